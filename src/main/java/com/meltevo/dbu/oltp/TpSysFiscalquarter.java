package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysFiscalquarter;

/**
 * 财务季度
 */
@SuppressWarnings("serial")
public class TpSysFiscalquarter extends _TpSysFiscalquarter {
	
}
