package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysProperties;

/**
 * 配置信息: Class TpSysProperties是系统数据表，表名：Tp_Sys_Properties
 */
public class TpSysProperties extends _TpSysProperties {

}
