package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysProfileInfoset;

/**
 * 配置信息: Class TpSysProfileInfoset是信息集权限配置表，表名：Tp_Sys_Profile_Infoset
 */
public class TpSysProfileInfoset extends _TpSysProfileInfoset {

}
