package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysActionsRelation;

/**
 * DBU 动作关系表
 */
@SuppressWarnings("serial")
public class TpSysActionsRelation extends _TpSysActionsRelation {

}
