package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysReportgroup;

/**
 * 配置信息: Class TpSysReportgroup是报表分组数据表，表名：Tp_Sys_Reportgroup
 */
public class TpSysReportgroup extends _TpSysReportgroup {

}
