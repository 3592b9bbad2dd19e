package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpStdDatatable;

/**
 * 标准数据表9
 */
@SuppressWarnings("serial")
public class TpStdDatatable9 extends _TpStdDatatable {

}
