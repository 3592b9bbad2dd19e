package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysApralRellist;

/**
 * 相关列表.
 */
@SuppressWarnings("serial")
public class TpSysApralRellist extends _TpSysApralRellist {
	
}
