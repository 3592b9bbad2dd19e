package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysRelatedlist;

/**
 * 配置信息: Class TpSysRelatedlist是关联列表表，表名：Tp_Sys_Relatedlist
 */
public class TpSysRelatedlist extends _TpSysRelatedlist {

}
