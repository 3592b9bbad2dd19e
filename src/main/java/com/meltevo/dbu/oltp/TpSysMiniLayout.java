package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysMiniLayout;

/**
 * 配置信息: Class TpSysMiniLayout是小布局配置表，表名：Tp_Sys_Mini_Layout
 */
public class TpSysMiniLayout extends _TpSysMiniLayout {

}
