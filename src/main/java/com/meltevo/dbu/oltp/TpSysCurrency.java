package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysCurrency;

/**
 * 货币
 */
@SuppressWarnings("serial")
public class TpSysCurrency extends _TpSysCurrency {
	
}
