package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpCSharetable;

/**
 * 自定义数据表123共享表（tp_c_sharetable123），按表名反射加载。
 */
@SuppressWarnings("serial")
public class TpCSharetable123 extends _TpCSharetable {

}
