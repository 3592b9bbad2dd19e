package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpCSharetable;

/**
 * 自定义数据表141共享表（tp_c_sharetable141），按表名反射加载。
 */
@SuppressWarnings("serial")
public class TpCSharetable141 extends _TpCSharetable {

}
