package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysForecasthistory;

/**
 * 预测数据历史表
 */
@SuppressWarnings("serial")
public class TpSysForecasthistory extends _TpSysForecasthistory {
	
	
}
