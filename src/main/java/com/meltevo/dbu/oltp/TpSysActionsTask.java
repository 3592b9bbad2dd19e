/*
 * Task action entity that adds an owner-name string to its generated base, exposed through plain
 * accessors.
 */
package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysActionsTask;

/**
 * 任务动作
 */
@SuppressWarnings("serial")
public class TpSysActionsTask extends _TpSysActionsTask {
	private String ownername;
	
	public String getOwnername() {
		return ownername;
	}

	public void setOwnername(String ownername) {
		this.ownername = ownername;
	}
}
