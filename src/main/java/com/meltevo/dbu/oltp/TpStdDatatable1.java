package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpStdDatatable;

/**
 * 标准数据表1
 */
@SuppressWarnings("serial")
public class TpStdDatatable1 extends _TpStdDatatable {

}
