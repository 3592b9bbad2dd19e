package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysViewField;

/**
 * 配置信息: Class TpSysViewField是字段配置表，表名：Tp_Sys_View_Field
 */
public class TpSysViewField extends _TpSysViewField {

}
