package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysRelatedlistField;

/**
 * 配置信息: Class TpSysRelatedlistField是关联列表字段配置表，表名：Tp_Sys_Relatedlist_Field
 */
public class TpSysRelatedlistField extends _TpSysRelatedlistField {

}
