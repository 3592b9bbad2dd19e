package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysProfile;

/**
 * 配置信息: Class TpSysProfile是用户权限配置表，表名：Tp_Sys_Profile
 */
public class TpSysProfile extends _TpSysProfile {

}
