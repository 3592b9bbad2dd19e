package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysEscalationRule;

/**
 * 升级规则
 */
@SuppressWarnings("serial")
public class TpSysEscalationRule extends _TpSysEscalationRule {

}
