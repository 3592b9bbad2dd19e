package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysForecastSHare;

/**
 * 预测共享
 */
@SuppressWarnings("serial")
public class TpSysForecastSHare extends _TpSysForecastSHare {
	
	
}
