package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysSchedular;

/**
 * 配置信息: Class TpSysSchedular是计划任务表，表名：Tp_Sys_Schedular
 */
public class TpSysSchedular extends _TpSysSchedular {

}
