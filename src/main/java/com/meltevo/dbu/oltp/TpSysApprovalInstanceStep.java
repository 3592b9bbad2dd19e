package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysApprovalInstanceStep;

/**
 * DBU 审批步骤实例 
 */
@SuppressWarnings("serial")
public class TpSysApprovalInstanceStep extends _TpSysApprovalInstanceStep {
	
}
