package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysViewOrder;

/**
 * 配置信息: Class TpSysViewOrder是视图排序表，表名：Tp_Sys_View_Order
 */
public class TpSysViewOrder extends _TpSysViewOrder {

}
