package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysOutlookConfig;

/**
 * 配置信息: Class TpSysOutlookConfig是邮箱信息，表名：Tp_Sys_Outlook_Config
 */
public class TpSysOutlookConfig extends _TpSysOutlookConfig {

}
