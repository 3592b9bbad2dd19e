package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysActionsFieldupdate;

/**
 * 字段更新动作
 */
@SuppressWarnings("serial")
public class TpSysActionsFieldupdate extends _TpSysActionsFieldupdate {

}
