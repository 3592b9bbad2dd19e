/*
 * Adds seven display strings to the user row object, each an ordinary Java field with its own
 * getter and setter. None of them touches the inherited property map or another field, so each
 * reads null until a caller sets it and changes only when its own setter runs.
 */
package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysUser;

/**
 * 配置信息: 用户表，表名：tp_sys_user
 */
@SuppressWarnings("serial")
public class TpSysUser extends _TpSysUser {

	/**
	 * Display values carried with the record alongside its table columns; they are not mapped.
	 */
	private String rolename;
	private String profilename;
	/**
	 * The field is spelled mangername, and getMangername and setMangername follow that spelling,
	 * so bean-style access by property name has to use mangername.
	 */
	private String mangername;
	private String createbyname;
	private String lastmodifybyname;
	private String approvername;
	private String realname;

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getProfilename() {
		return profilename;
	}

	public void setProfilename(String profilename) {
		this.profilename = profilename;
	}

	public String getMangername() {
		return mangername;
	}

	public void setMangername(String mangername) {
		this.mangername = mangername;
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

	public String getApprovername() {
		return approvername;
	}

	public void setApprovername(String approvername) {
		this.approvername = approvername;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

}
