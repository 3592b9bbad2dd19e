package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysApralRellistFields;

/**
 * 相关列表字段.
 */
@SuppressWarnings("serial")
public class TpSysApralRellistFields extends _TpSysApralRellistFields {
	
}
