package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpCSharetable;

/**
 * 自定义数据表133共享表（tp_c_sharetable133），按表名反射加载。
 */
@SuppressWarnings("serial")
public class TpCSharetable133 extends _TpCSharetable {

}
