package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysApprovalInstance;

/**
 * 审批实例
 */
@SuppressWarnings("serial")
public class TpSysApprovalInstance extends _TpSysApprovalInstance {
	
	
}
