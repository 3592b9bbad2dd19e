/*
 * Flattens the settings of one approval step into plain strings for display of the approval
 * process. The copying constructor reads each value from a TpSysApprovalStep, and the no-argument
 * constructor leaves every field null for setters to fill. The object holds no reference to the
 * source step, so later changes to that step do not show up here.
 */
package com.meltevo.platform.workflowandapproval.approval.modapproval;

import com.meltevo.dbu.oltp.TpSysApprovalStep;

/*
 * 主要用于存储审批过程步骤详细信息，并展示审批过程
 */
public class ApprovalStepToken {
	private String  stepname; 
	private String  uniquename;
	private String comments;
	private String rejectaction;
	private String approverType;
	/**
	 * Filled from the step's MultipleApproverOperation value, not from a field of the same name.
	 */
	private String apprfirstrouting;
	private String approvers;
	/**
	 * Filled from the step's EnterCriteria value.
	 */
	private String filtrad;
	/**
	 * The copying constructor never sets indexNum, so it stays null until setIndexNum is called.
	 */
	private String indexNum;
	private String delegateCanApprove;
	private String ifConditionUnmet;
	private String condtionOption;
	private String functionCode;
	
	public ApprovalStepToken() {
		super();
	}
	/**
	 * Copies twelve of the thirteen fields, all except indexNum; a null step throws
	 * NullPointerException on the first getter.
	 */
	public ApprovalStepToken(TpSysApprovalStep step){
		this.stepname=step.getName();
		this.uniquename=step.getUniqueName();
		this.comments=step.getComments();
		this.rejectaction=step.getRejectaction();
		this.approverType=step.getApproverType();
		this.apprfirstrouting=step.getMultipleApproverOperation();
		this.approvers=step.getApprovers();
		this.filtrad=step.getEnterCriteria();
		this.delegateCanApprove=step.getDelegateCanApprove();
		this.ifConditionUnmet=step.getIfConditionUnmet();
		this.condtionOption=step.getCondtionOption();
		this.functionCode=step.getFunctionCode();
	}
	
	public String getCondtionOption() {
		return condtionOption;
	}
	public void setCondtionOption(String condtionOption) {
		this.condtionOption = condtionOption;
	}
	public String getFunctionCode() {
		return functionCode;
	}
	public void setFunctionCode(String functionCode) {
		this.functionCode = functionCode;
	}
	public String getIfConditionUnmet() {
		return ifConditionUnmet;
	}
	public void setIfConditionUnmet(String ifConditionUnmet) {
		this.ifConditionUnmet = ifConditionUnmet;
	}
	public String getDelegateCanApprove() {
		return delegateCanApprove;
	}
	public void setDelegateCanApprove(String delegateCanApprove) {
		this.delegateCanApprove = delegateCanApprove;
	}
	public String getIndexNum() {
		return indexNum;
	}
	public void setIndexNum(String indexNum) {
		this.indexNum = indexNum;
	}
	public String getFiltrad() {
		return filtrad;
	}
	public void setFiltrad(String filtrad) {
		this.filtrad = filtrad;
	}
	public String getStepname() {
		return stepname;
	}
	public void setStepname(String stepname) {
		this.stepname = stepname;
	}
	public String getUniquename() {
		return uniquename;
	}
	public void setUniquename(String uniquename) {
		this.uniquename = uniquename;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getRejectaction() {
		return rejectaction;
	}
	public void setRejectaction(String rejectaction) {
		this.rejectaction = rejectaction;
	}
	public String getApprovers() {
		return approvers;
	}
	public void setApprovers(String approvers) {
		this.approvers = approvers;
	}
	public String getApproverType() {
		return approverType;
	}
	public void setApproverType(String approverType) {
		this.approverType = approverType;
	}
	public String getApprfirstrouting() {
		return apprfirstrouting;
	}
	public void setApprfirstrouting(String apprfirstrouting) {
		this.apprfirstrouting = apprfirstrouting;
	}
	

}
