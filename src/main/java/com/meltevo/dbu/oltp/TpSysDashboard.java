package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysDashboard;

/**
 * 仪表板
 */
@SuppressWarnings("serial")
public class TpSysDashboard extends _TpSysDashboard {
	
}
