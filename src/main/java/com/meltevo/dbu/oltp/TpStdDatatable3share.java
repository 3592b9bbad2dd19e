package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpCSharetable;

/**
 * 标准数据表3共享表
 */
@SuppressWarnings("serial")
public class TpStdDatatable3share extends _TpCSharetable {

}
