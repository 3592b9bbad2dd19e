package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysTab;

/**
 * 配置信息: Class TpSysTab是标签分组配置表，表名：Tp_Sys_Tab
 */
public class TpSysTab extends _TpSysTab {

}
