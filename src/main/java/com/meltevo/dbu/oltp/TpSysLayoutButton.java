package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysLayoutButton;

/**
 * 页面布局按钮
 */
@SuppressWarnings("serial")
public class TpSysLayoutButton extends _TpSysLayoutButton {
	
}
