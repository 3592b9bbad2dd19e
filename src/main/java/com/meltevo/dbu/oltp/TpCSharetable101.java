package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpCSharetable;

/**
 * 自定义数据表101共享表（tp_c_sharetable101），按表名反射加载。
 */
@SuppressWarnings("serial")
public class TpCSharetable101 extends _TpCSharetable {

}
