package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysFieldDependency;

/**
 * 字段依赖
 */
@SuppressWarnings("serial")
public class TpSysFieldDependency extends _TpSysFieldDependency {
	
	
}
