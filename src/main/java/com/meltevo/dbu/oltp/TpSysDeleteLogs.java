package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysDeleteLogs;

/**
 * 删除日志
 */
@SuppressWarnings("serial")
public class TpSysDeleteLogs extends _TpSysDeleteLogs {
	
}
