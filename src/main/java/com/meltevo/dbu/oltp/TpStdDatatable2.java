package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpStdDatatable;

/**
 * 标准数据表2
 */
@SuppressWarnings("serial")
public class TpStdDatatable2 extends _TpStdDatatable {

}
