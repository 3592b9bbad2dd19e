package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysFieldHistory;

/**
 * 字段历史表
 */
@SuppressWarnings("serial")
public class TpSysFieldHistory extends _TpSysFieldHistory {
	
	
}
