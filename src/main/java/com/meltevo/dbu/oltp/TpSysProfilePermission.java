package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysProfilePermission;

/**
 * 配置信息: Class TpSysProfilePermission是配置表相关的权限接口表
 */
public class TpSysProfilePermission extends _TpSysProfilePermission {

}
