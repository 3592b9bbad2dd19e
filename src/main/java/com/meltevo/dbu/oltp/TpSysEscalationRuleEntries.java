package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysEscalationRuleEntries;

/**
 * 升级规则条目
 */
@SuppressWarnings("serial")
public class TpSysEscalationRuleEntries extends _TpSysEscalationRuleEntries {
	
	
}
