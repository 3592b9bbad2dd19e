package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysMyTabs;

/**
 * 配置信息: Class TpSysMyTabs是自定义Tab标签配置表，表名：Tp_Sys_My_Tabs
 */
public class TpSysMyTabs extends _TpSysMyTabs {

}
