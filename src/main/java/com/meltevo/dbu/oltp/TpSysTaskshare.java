package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpCSharetable;

/**
 * 配置信息: Class TpSysTaskshare是活动共享表，表名：Tp_C_Sharetable
 */
public class TpSysTaskshare extends _TpCSharetable {

}
