package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysButton;

/**
 * 按钮配置
 */
@SuppressWarnings("serial")
public class TpSysButton extends _TpSysButton {

}
