package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysSite;

/**
 * 配置信息: Class TpSysSite是网站信息表，表名：Tp_Sys_Site
 */
public class TpSysSite extends _TpSysSite {

}
