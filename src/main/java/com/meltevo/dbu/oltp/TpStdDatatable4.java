package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpStdDatatable;

/**
 * 标准数据表4
 */
@SuppressWarnings("serial")
public class TpStdDatatable4 extends _TpStdDatatable {

}
