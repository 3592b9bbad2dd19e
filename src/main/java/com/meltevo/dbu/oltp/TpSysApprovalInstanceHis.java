/*
 * Approval history entity that adds four values to its generated base: two display names and two
 * Boolean flags, each with a plain getter and setter.
 */
package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysApprovalInstanceHis;

/**
 * 审批历史
 */
@SuppressWarnings("serial")
public class TpSysApprovalInstanceHis extends _TpSysApprovalInstanceHis {
	/**
	 * Both flags are boxed Booleans: unset they stay null, and unboxing them to boolean then
	 * throws NullPointerException.
	 */
	private Boolean isRight;
	private Boolean isDelegated;
	private String assigntoName;
	private String actualName;
	
	public String getAssigntoName() {
		return assigntoName;
	}

	public void setAssigntoName(String assigntoName) {
		this.assigntoName = assigntoName;
	}

	public String getActualName() {
		return actualName;
	}

	public void setActualName(String actualName) {
		this.actualName = actualName;
	}

	public Boolean getIsDelegated() {
		return isDelegated;
	}

	public void setIsDelegated(Boolean isDelegated) {
		this.isDelegated = isDelegated;
	}

	public Boolean getIsRight() {
		return isRight;
	}

	public void setIsRight(Boolean isRight) {
		this.isRight = isRight;
	}
	
}
