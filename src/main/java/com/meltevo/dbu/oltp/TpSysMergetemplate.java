/*
 * Adds a creator, a last modifier, creation and modification times and a folder name to the
 * generated template record. Each is a plain field with a getter and setter that only store and
 * return the value.
 */
package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysMergetemplate;

/**
 * 配置信息: Class TpSysMergetemplate是字段栏目配置表，表名：Tp_Sys_Mergetemplate
 */
public class TpSysMergetemplate extends _TpSysMergetemplate {

	
	private String createuser; //创建人Id
	
	private String lastmodifyuser; //最后修改人Id
	
	/**
	 * Both time fields are typed Object, so they accept any value type, and readers must cast to
	 * whatever type the setter stored.
	 */
	private Object createdDate; //创建时间
	private Object lastmodifyDate; //修改时间
	
	private String foldername;//分类文件夹

	public String getCreateuser() {
		return createuser;
	}

	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}

	public String getLastmodifyuser() {
		return lastmodifyuser;
	}

	public void setLastmodifyuser(String lastmodifyuser) {
		this.lastmodifyuser = lastmodifyuser;
	}

	/**
	 * Returns the stored Object unchanged, or null until setCreatedDate has been called.
	 */
	public Object getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Object createdDate) {
		this.createdDate = createdDate;
	}

	public Object getLastmodifyDate() {
		return lastmodifyDate;
	}

	public void setLastmodifyDate(Object lastmodifyDate) {
		this.lastmodifyDate = lastmodifyDate;
	}

	public String getFoldername() {
		return foldername;
	}

	public void setFoldername(String foldername) {
		this.foldername = foldername;
	}

	
}
