package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysWorkflowdepend;

/**
 * 配置信息: Class TpSysWorkflowdepend是工作流规则依赖关系配置表，表名：Tp_Sys_Workflowdepend
 */
public class TpSysWorkflowdepend extends _TpSysWorkflowdepend {

}
