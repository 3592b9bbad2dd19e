package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpCSharetable;

/**
 * 自定义数据表135共享表（tp_c_sharetable135），按表名反射加载。
 */
@SuppressWarnings("serial")
public class TpCSharetable135 extends _TpCSharetable {

}
