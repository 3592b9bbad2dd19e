package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysFiscalyear;

/**
 * 财务年度
 */
@SuppressWarnings("serial")
public class TpSysFiscalyear extends _TpSysFiscalyear {
	
}
