package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysAssignmentRule;

/**
 * 分配规则
 */
@SuppressWarnings("serial")
public class TpSysAssignmentRule extends _TpSysAssignmentRule {
	
}
