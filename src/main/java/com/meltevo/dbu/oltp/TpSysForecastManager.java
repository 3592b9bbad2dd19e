package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysForecastManager;

/**
 * 预测管理者
 */
@SuppressWarnings("serial")
public class TpSysForecastManager extends _TpSysForecastManager {
	
	
}
