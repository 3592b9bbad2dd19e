package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysCurrencyAdv;

/**
 * 高级货币
 */
@SuppressWarnings("serial")
public class TpSysCurrencyAdv extends _TpSysCurrencyAdv {
	
}
