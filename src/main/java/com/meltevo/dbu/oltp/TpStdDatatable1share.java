package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpCSharetable;

/**
 * 标准数据表1共享表
 */
@SuppressWarnings("serial")
public class TpStdDatatable1share extends _TpCSharetable {

}
