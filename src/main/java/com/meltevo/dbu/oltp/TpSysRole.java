package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysRole;

/**
 * 配置信息: Class TpSysRole是角色配置表，表名：Tp_Sys_Role
 */
public class TpSysRole extends _TpSysRole {

}
