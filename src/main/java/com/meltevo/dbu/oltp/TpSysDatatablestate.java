package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysDatatablestate;

/**
 * 数据表状态
 */
@SuppressWarnings("serial")
public class TpSysDatatablestate extends _TpSysDatatablestate {
	
}
