package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysDashboardReport;

/**
 * 仪表板报表
 */
@SuppressWarnings("serial")
public class TpSysDashboardReport extends _TpSysDashboardReport {
	
}
