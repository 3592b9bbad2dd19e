package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysWorkflow;

/**
 * 配置信息: Class TpSysWorkflow是工作流配置表，表名：Tp_Sys_Workflow
 */
public class TpSysWorkflow extends _TpSysWorkflow {

}
