package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysObject;

/**
 * 配置信息: Class TpSysObject是应用、对象主表，表名：Tp_Sys_Object
 */
public class TpSysObject extends _TpSysObject {

}
