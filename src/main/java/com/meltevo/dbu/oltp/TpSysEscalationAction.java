package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysEscalationAction;

/**
 * 升级操作
 */
@SuppressWarnings("serial")
public class TpSysEscalationAction extends _TpSysEscalationAction {

}
