/*
 * Plain mutable holder of one row of the role-assignment list; fields start null or false, and
 * setters store values without checks.
 */
package com.meltevo.platform.ui.setup.modrole;

/**
 * A user and its role in the role-assignment list.
 */
public class Assign {
	private String userid;
	private String username;
	private String roleid;
	private boolean isusing;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	/**
	 * Named isIsusing because bean naming prefixes the boolean property isusing with "is".
	 */
	public boolean isIsusing() {
		return isusing;
	}

	public void setIsusing(boolean isusing) {
		this.isusing = isusing;
	}
}
