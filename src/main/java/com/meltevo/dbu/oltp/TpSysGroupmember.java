package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysGroupmember;

/**
 * 组成员表
 */
@SuppressWarnings("serial")
public class TpSysGroupmember extends _TpSysGroupmember {
	
	
}
