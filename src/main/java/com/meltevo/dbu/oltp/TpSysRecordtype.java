package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysRecordtype;

/**
 * 配置信息: Class TpSysRecordtype是业务类型，表名：Tp_sys_Recordtype
 */
public class TpSysRecordtype extends _TpSysRecordtype {

}
