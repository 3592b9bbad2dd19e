package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysGroup;

/**
 * 用户或工作组
 */
@SuppressWarnings("serial")
public class TpSysGroup extends _TpSysGroup {
	
	
}
