/*
 * Adds a target object API name to the generated trigger record, held as a plain field with a
 * getter and setter.
 */
package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysTrigger;

/**
 * 配置信息: Class TpSysTrigger是触发器配置表，表名：Tp_Sys_Trigger
 */
public class TpSysTrigger extends _TpSysTrigger {

	private String targetObjectApiName;

	public String getTargetObjectApiName() {
		return targetObjectApiName;
	}

	public void setTargetObjectApiName(String targetObjectApiName) {
		this.targetObjectApiName = targetObjectApiName;
	}

	
}
