package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysLookupFilterCondition;

/**
 * 查找过滤条件
 */
@SuppressWarnings("serial")
public class TpSysLookupFilterCondition extends _TpSysLookupFilterCondition {
	
	
}
