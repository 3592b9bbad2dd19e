package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysRecycle;

/**
 * 配置信息: Class TpSysRecycle是回收站配置表，表名：Tp_Sys_Recycle
 */
public class TpSysRecycle extends _TpSysRecycle {

}
