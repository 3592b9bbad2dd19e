package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysProfileField;

/**
 * 简档字段权限表，表名：tp_sys_profile_field
 */
@SuppressWarnings("serial")
public class TpSysProfileField extends _TpSysProfileField {

	/**
	 * Display values carried with the record alongside its table columns; they are not mapped.
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
