package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysUserQuotas;

/**
 * 配置信息: Class TpSysUserQuotas是配额管理配置表，表名：Tp_Sys_User_quotas
 */
public class TpSysUserQuotas extends _TpSysUserQuotas {

}
