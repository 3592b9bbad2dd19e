package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpCDatatable;

/**
 * exported OLTP table stored in this table.
 *
 */
public class TpCDatatable15 extends _TpCDatatable {

}
