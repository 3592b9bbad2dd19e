/*
 * Duplicate-check entity that adds an object name string to its generated base, with a plain
 * getter and setter.
 */
package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysDupecatcher;

/**
 * DBU 查重和阻止
 */
@SuppressWarnings("serial")
public class TpSysDupecatcher extends _TpSysDupecatcher {
	private String objname;

	public String getObjname() {
		return objname;
	}

	public void setObjname(String objname) {
		this.objname = objname;
	}
	
	
	
}
