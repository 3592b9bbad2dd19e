package com.meltevo.common;

import java.io.Serializable;

/**
 * Per-session page state, kept in the session under "SYSTEMINFO" (created at login):
 * the list page size, the last list URL with its label, and the current object id.
 */
public class SystemInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int pageSize;
	private String lastURL;
	private String label;
	private String curObjid;

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getLastURL() {
		return lastURL;
	}

	public void setLastURL(String lastURL) {
		this.lastURL = lastURL;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getCurObjid() {
		return curObjid;
	}

	public void setCurObjid(String curObjid) {
		this.curObjid = curObjid;
	}
}
