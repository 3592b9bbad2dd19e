package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysMainpageComponent;

/**
 * 配置信息: Class TpSysMainpageComponent是组件配置表，表名：Tp_Sys_Mainpage_component
 */
public class TpSysMainpageComponent extends _TpSysMainpageComponent {

}
