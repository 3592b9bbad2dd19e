package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysRecentItems;

/**
 * 配置信息: Class TpSysRecentItems是最近操作记录表，表名：Tp_Sys_Recent_Items
 */
public class TpSysRecentItems extends _TpSysRecentItems {

}
