package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysMultiLayout;

/**
 * 配置信息: Class TpSysMultiLayout是多布局配置表，表名：Tp_Sys_Multi_Layout
 */
public class TpSysMultiLayout extends _TpSysMultiLayout {

}
