package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysAutonum;

/**
 * 自动编号
 */
@SuppressWarnings("serial")
public class TpSysAutonum extends _TpSysAutonum {

}
