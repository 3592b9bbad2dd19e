package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysLayout;

/**
 * 页面布局
 */
@SuppressWarnings("serial")
public class TpSysLayout extends _TpSysLayout {
	
}
