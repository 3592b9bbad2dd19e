/*
 * Data holder for one approval history entry: its status, step name, instance id and record, lists
 * of history records, and a URL for the approval screen. Fields are public and also exposed
 * through getters and setters, so callers can bypass the setters.
 * ApprovalProcessAction.listHistory receives a list of these tokens under the "hislist" key and
 * exposes it as historylist.
 */
package com.meltevo.platform.workflowandapproval.approval.modapproval;

import com.meltevo.dbu.oltp.TpSysApprovalInstance;
import com.meltevo.dbu.oltp.TpSysApprovalInstanceHis;

import java.util.List;

public class ApprovalHistoryToken {

	public String status;
	public String stepName;
	public String instanceid;
	public TpSysApprovalInstance instance;
	public List<TpSysApprovalInstanceHis> instancehis;
	/**
	 * Child tokens of this same type, so entries can nest into a tree. Nothing in this class fills
	 * it or limits its depth.
	 */
	public List<ApprovalHistoryToken> historytokens;
	public List<TpSysApprovalInstanceHis> unpendinginstancehis;
        //流程或者节点审批界面的URL
        public String approvalurl;

    public String getApprovalurl() {
        return approvalurl;
    }

    public void setApprovalurl(String approvalurl) {
        this.approvalurl = approvalurl;
    }

       public List<TpSysApprovalInstanceHis> getUnpendinginstancehis() {
		return unpendinginstancehis;
	}

	public void setUnpendinginstancehis(
			List<TpSysApprovalInstanceHis> unpendinginstancehis) {
		this.unpendinginstancehis = unpendinginstancehis;
	}

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	public TpSysApprovalInstance getInstance() {
		return instance;
	}

	public void setInstance(TpSysApprovalInstance instance) {
		this.instance = instance;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<TpSysApprovalInstanceHis> getInstancehis() {
		return instancehis;
	}

	public void setInstancehis(List<TpSysApprovalInstanceHis> instancehis) {
		this.instancehis = instancehis;
	}

	public String getInstanceid() {
		return instanceid;
	}

	public void setInstanceid(String instanceid) {
		this.instanceid = instanceid;
	}

	public List<ApprovalHistoryToken> getHistorytokens() {
		return historytokens;
	}

	public void setHistorytokens(List<ApprovalHistoryToken> historytokens) {
		this.historytokens = historytokens;
	}

}
