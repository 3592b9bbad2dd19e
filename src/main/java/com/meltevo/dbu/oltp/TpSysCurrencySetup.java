package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysCurrencySetup;

/**
 * 货币转换
 */
@SuppressWarnings("serial")
public class TpSysCurrencySetup extends _TpSysCurrencySetup {
	
}
