package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysAssignRuleEntries;

/**
 * 分配规则条目
 */
@SuppressWarnings("serial")
public class TpSysAssignRuleEntries extends _TpSysAssignRuleEntries {
	
}
