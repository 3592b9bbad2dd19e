package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpCSharetable;

/**
 * 自定义数据表110共享表（tp_c_sharetable110），按表名反射加载。
 */
@SuppressWarnings("serial")
public class TpCSharetable110 extends _TpCSharetable {

}
