/*
 * Extends the generated area record with three plain String fields kept on the Java object, each
 * read and written through its own getter and setter, beside the column accessors inherited from
 * _TpSysArea.
 */
package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysArea;

/**
 * 区域表，表名：tp_sys_area
 */
@SuppressWarnings("serial")
public class TpSysArea extends _TpSysArea {

	/**
	 * Display values carried with the record alongside its table columns; they are not mapped.
	 */
	private String parentname;
	private String createbyname;
	private String lastmodifybyname;

	/**
	 * Returns null until setParentname is called, because nothing in this class fills the field.
	 */
	public String getParentname() {
		return parentname;
	}

	public void setParentname(String parentname) {
		this.parentname = parentname;
	}

	public String getCreatebyname() {
		return createbyname;
	}

	public void setCreatebyname(String createbyname) {
		this.createbyname = createbyname;
	}

	public String getLastmodifybyname() {
		return lastmodifybyname;
	}

	public void setLastmodifybyname(String lastmodifybyname) {
		this.lastmodifybyname = lastmodifybyname;
	}

}
