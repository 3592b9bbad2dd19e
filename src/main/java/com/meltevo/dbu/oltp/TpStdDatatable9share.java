package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpCSharetable;

/**
 * 标准数据表9共享表
 */
@SuppressWarnings("serial")
public class TpStdDatatable9share extends _TpCSharetable {

}
