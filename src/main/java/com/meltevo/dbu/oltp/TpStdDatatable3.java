package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpStdDatatable;

/**
 * 标准数据表3
 */
@SuppressWarnings("serial")
public class TpStdDatatable3 extends _TpStdDatatable {

}
