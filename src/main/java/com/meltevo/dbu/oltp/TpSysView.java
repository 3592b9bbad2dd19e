package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysView;

/**
 * 配置信息: Class TpSysView是视图配置表，表名：Tp_Sys_View
 */
public class TpSysView extends _TpSysView {

}
