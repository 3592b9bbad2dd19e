package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysReportgather;

/**
 * 配置信息: Class TpSysReportgather是热点文件排行表，表名：Tp_Sys_Reportgather
 */
public class TpSysReportgather extends _TpSysReportgather {

}
