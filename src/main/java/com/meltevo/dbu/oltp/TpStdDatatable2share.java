package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpCSharetable;

/**
 * 标准数据表2共享表
 */
@SuppressWarnings("serial")
public class TpStdDatatable2share extends _TpCSharetable {

}
