package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysSchedulablePrg;

/**
 * 配置信息: Class TpSysSchedulablePrg是可调度程序配置表，表名：Tp_Sys_Schedulable_prg
 */
public class TpSysSchedulablePrg extends _TpSysSchedulablePrg {

}
