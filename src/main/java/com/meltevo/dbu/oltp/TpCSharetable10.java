package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpCSharetable;

/**
 * 自定义数据表10共享表（tp_c_sharetable10），按表名反射加载。
 */
@SuppressWarnings("serial")
public class TpCSharetable10 extends _TpCSharetable {

}
