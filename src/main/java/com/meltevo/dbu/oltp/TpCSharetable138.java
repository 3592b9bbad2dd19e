package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpCSharetable;

/**
 * 自定义数据表138共享表（tp_c_sharetable138），按表名反射加载。
 */
@SuppressWarnings("serial")
public class TpCSharetable138 extends _TpCSharetable {

}
