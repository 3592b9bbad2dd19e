/*
 * Adds a location name to the generated validation rule record, read and written only through its
 * plain getter and setter.
 */
package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysValidaterule;

/**
 * 配置信息: Class TpSysValidaterule是验证规则配置表，表名：Tp_Sys_Validaterule
 */
public class TpSysValidaterule extends _TpSysValidaterule {
	
	//位置名称
	private String locationname; 

	public String getLocationname() {
		return locationname;
	}

	public void setLocationname(String locationname) {
		this.locationname = locationname;
	}
	
	
}
