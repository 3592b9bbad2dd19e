/*
 * Adds a profile id and a checked flag to the generated layout record, each with a plain getter
 * and setter.
 */
package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysMainpageLayout;

/**
 * 配置信息: Class TpSysMainpageLayout是首页布局配置表，表名：Tp_Sys_Mainpage_Layout
 */
public class TpSysMainpageLayout extends _TpSysMainpageLayout {

	private String profileid;

	/**
	 * Boxed Boolean, so it starts as null, and callers must check for null before unboxing.
	 */
	private Boolean checked;
	
	public String getProfileid() {
		return profileid;
	}

	public void setProfileid(String profileid) {
		this.profileid = profileid;
	}

	public Boolean getChecked() {
		return checked;
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
	}

	
}
