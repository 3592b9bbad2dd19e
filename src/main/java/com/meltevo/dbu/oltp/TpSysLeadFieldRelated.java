package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysLeadFieldRelated;

/**
 * 线索相关字段
 */
@SuppressWarnings("serial")
public class TpSysLeadFieldRelated extends _TpSysLeadFieldRelated {
	
}
