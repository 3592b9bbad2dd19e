package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysWeb2ZentarioPage;

/**
 * 配置信息: Class TpSysWeb2ZentarioPage是Web线索表单配置表，表名：Tp_Sys_Web2ccpage
 */
public class TpSysWeb2ZentarioPage extends _TpSysWeb2ZentarioPage {

}
