package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysDataTemplate;

/**
 * 数据模板
 */
@SuppressWarnings("serial")
public class TpSysDataTemplate extends _TpSysDataTemplate {
	
}
