package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysLang;

/**
 * 翻译
 */
@SuppressWarnings("serial")
public class TpSysLang extends _TpSysLang {
	
	
}
