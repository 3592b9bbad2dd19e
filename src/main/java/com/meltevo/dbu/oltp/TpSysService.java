package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysService;

/**
 * 配置信息: Class TpSysService是服务注册表，表名：Tp_Sys_Service
 */
public class TpSysService extends _TpSysService {

}
