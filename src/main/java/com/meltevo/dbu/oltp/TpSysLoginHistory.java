package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysLoginHistory;

/**
 * 登录历史
 */
@SuppressWarnings("serial")
public class TpSysLoginHistory extends _TpSysLoginHistory {
	
	
}
