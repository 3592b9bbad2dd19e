package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysReport;

/**
 * 配置信息: Class TpSysReport是报表查询数据表，表名：Tp_Sys_Report
 */
public class TpSysReport extends _TpSysReport {

}
