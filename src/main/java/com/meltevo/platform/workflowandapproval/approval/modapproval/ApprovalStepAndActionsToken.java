/*
 * Bundles one approval step with the three lists of action relations attached to it: approve,
 * reject and previous. It is a plain holder whose setters store the given references as they are.
 * Nothing here fills or checks the lists, so any of them may be null until a caller sets it.
 */
package com.meltevo.platform.workflowandapproval.approval.modapproval;

import com.meltevo.dbu.oltp.TpSysActionsRelation;
import com.meltevo.dbu.oltp.TpSysApprovalStep;

import java.util.List;

public class ApprovalStepAndActionsToken {
	
	private TpSysApprovalStep tpstep;
	private List<TpSysActionsRelation> approveActionlist;
	private List<TpSysActionsRelation> rejectActionlist;
	private List<TpSysActionsRelation> previousActionlist;
	
	public List<TpSysActionsRelation> getPreviousActionlist() {
		return previousActionlist;
	}
	public void setPreviousActionlist(List<TpSysActionsRelation> previousActionlist) {
		this.previousActionlist = previousActionlist;
	}
	public TpSysApprovalStep getTpstep() {
		return tpstep;
	}
	public void setTpstep(TpSysApprovalStep tpstep) {
		this.tpstep = tpstep;
	}
	public List<TpSysActionsRelation> getApproveActionlist() {
		return approveActionlist;
	}
	public void setApproveActionlist(List<TpSysActionsRelation> approveActionlist) {
		this.approveActionlist = approveActionlist;
	}
	public List<TpSysActionsRelation> getRejectActionlist() {
		return rejectActionlist;
	}
	public void setRejectActionlist(List<TpSysActionsRelation> rejectActionlist) {
		this.rejectActionlist = rejectActionlist;
	}
	

}
