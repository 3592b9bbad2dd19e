package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpCSharetable;

/**
 * 自定义数据表129共享表（tp_c_sharetable129），按表名反射加载。
 */
@SuppressWarnings("serial")
public class TpCSharetable129 extends _TpCSharetable {

}
