package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysLabel;

/**
 * 标签
 */
@SuppressWarnings("serial")
public class TpSysLabel extends _TpSysLabel {
	
	
}
