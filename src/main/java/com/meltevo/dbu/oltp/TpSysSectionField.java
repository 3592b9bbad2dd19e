package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysSectionField;

/**
 * 配置信息: Class TpSysSectionField是模块自定义字段分区配置表，表名：Tp_Sys_Section_Field
 */
public class TpSysSectionField extends _TpSysSectionField {

}
