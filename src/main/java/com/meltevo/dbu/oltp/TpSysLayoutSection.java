package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysLayoutSection;

/**
 * 页面布局部分
 */
@SuppressWarnings("serial")
public class TpSysLayoutSection extends _TpSysLayoutSection {
	
}
