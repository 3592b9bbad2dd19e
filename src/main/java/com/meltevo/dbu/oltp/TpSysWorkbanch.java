package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysWorkbanch;

/**
 * 配置信息: Class TpSysWorkbanch是工作导航配置表，表名：Tp_sys_Workbanch
 */
public class TpSysWorkbanch extends _TpSysWorkbanch {

}
