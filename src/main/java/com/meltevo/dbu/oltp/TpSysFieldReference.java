package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysFieldReference;

/**
 * 字段对应
 */
@SuppressWarnings("serial")
public class TpSysFieldReference extends _TpSysFieldReference {
	
}
