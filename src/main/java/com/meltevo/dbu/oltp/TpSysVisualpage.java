package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysVisualpage;

/**
 * 配置信息: Class TpSysVisualpage是可视化页面配置表，表名：Tp_Sys_Visualpage
 */
public class TpSysVisualpage extends _TpSysVisualpage {

}
