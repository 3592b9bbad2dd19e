package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysLookuplayout;

/**
 * 查找布局
 */
@SuppressWarnings("serial")
public class TpSysLookuplayout extends _TpSysLookuplayout {
	
	
}
