package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysProfileLayout;

/**
 * 配置信息: Class TpSysProfileLayout是用户权限分配布局配置表，表名：Tp_Sys_Profile_Layout
 */
public class TpSysProfileLayout extends _TpSysProfileLayout {

}
