package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysApprovalRequest;

/**
 * 审批请求
 */
@SuppressWarnings("serial")
public class TpSysApprovalRequest extends _TpSysApprovalRequest {
	
}
