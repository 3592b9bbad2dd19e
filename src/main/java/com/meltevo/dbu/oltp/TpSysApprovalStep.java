package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysApprovalStep;

/**
 * 审批步骤
 */
@SuppressWarnings("serial")
public class TpSysApprovalStep extends _TpSysApprovalStep {
	
}
