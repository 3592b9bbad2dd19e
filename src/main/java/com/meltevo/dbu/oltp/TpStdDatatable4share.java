package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpCSharetable;

/**
 * 标准数据表4共享表
 */
@SuppressWarnings("serial")
public class TpStdDatatable4share extends _TpCSharetable {

}
