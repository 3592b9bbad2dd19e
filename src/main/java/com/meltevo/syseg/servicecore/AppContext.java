/*
 * A serializable holder of seven strings naming the current object (name, label, id, prefix) and
 * tab (id, name, style). Values come in through the full constructor or the setters, and the
 * getters hand them back unchanged, with no checks.
 */
package com.meltevo.syseg.servicecore;

import java.io.Serializable;

/**
 * Where the current page stands: the object (name, label, id, key prefix) and the tab
 * (id, name, style). Built by AppContextService and put in the request as "appContext".
 */
public class AppContext implements Serializable {

	/**
	 * Fixed at 1L, so serialized instances still read back after fields change; changing it makes
	 * older serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String objName;
	private String objLabel;
	private String objId;
	private String prefix;
	private String tabId;
	private String tabName;
	private String tabStyle;

	/**
	 * Leaves every field null until the setters fill them.
	 */
	public AppContext() {
	}

	/**
	 * All seven parameters are strings, so swapped arguments still compile; keep the call order
	 * matching object name, label, id, prefix, tab id, name, style.
	 */
	public AppContext(String objName, String objLabel, String objId, String prefix, String tabId, String tabName, String tabStyle) {
		this.objName = objName;
		this.objLabel = objLabel;
		this.objId = objId;
		this.prefix = prefix;
		this.tabId = tabId;
		this.tabName = tabName;
		this.tabStyle = tabStyle;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getObjLabel() {
		return objLabel;
	}

	public void setObjLabel(String objLabel) {
		this.objLabel = objLabel;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getTabId() {
		return tabId;
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public String getTabStyle() {
		return tabStyle;
	}

	public void setTabStyle(String tabStyle) {
		this.tabStyle = tabStyle;
	}
}
