package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysApproval;

/**
 * dbu自定义审批
 */
@SuppressWarnings("serial")
public class TpSysApproval extends _TpSysApproval {
	
	
}
