/*
 * Web action that lists, creates, edits, clones, activates and deletes workflows, and manages
 * their time triggers and recurrence schedules. Each action method calls WorkFlowBo, copies named
 * entries of the ServiceResult into fields, and returns a view name for the framework. "success"
 * renders a page, and "redirectURL" redirects to rtnURL. A create runs as selectObject, then
 * newWorkflow, then saveNewButton, with targetobjectid carried between these requests. Most
 * failures are printed and swallowed, so the method still returns its usual view name.
 */
package com.meltevo.platform.workflowandapproval.workflow.modworkflow;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysActionsRelation;
import com.meltevo.dbu.oltp.TpSysSchedular;
import com.meltevo.dbu.oltp.TpSysWorkflow;
import com.meltevo.dbu.oltp.TpSysWorkflowdepend;
import com.meltevo.platform.common.actions.StdBaseAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkFlowAction extends StdBaseAction {
	
	/**
	 * Id of the target object chosen from targetobjectmap; newWorkflow uses it for lookup and
	 * saveNewButton copies it onto the new workflow.
	 */
	private String targetobjectid;
	private String targetobject;//用来帮助显示所选中的对象的名称
	/**
	 * Id to label map of the objects a workflow can target, filled by selectObject from the
	 * "idlabelmap" entry.
	 */
	private Map<String,String> targetobjectmap;
	/**
	 * Return address from the request; redirect methods pass it through localReturnURL before
	 * using it.
	 */
	private String retURL;
	private List<TpSysActionsRelation> workflowactionlist;
	private List<WorkflowdependToken> workflowsdepend;//显示所有的工作流依赖
	private List<WorkflowdependToken> recurrencyworkflows;//显示所有的复发性触发器
	private String triggertimeid;//时间触发器或复发性触发器的id
	private TpSysWorkflowdepend workflowdepend;//时间触发器
	private Map<String,String> targetobjectfieldmap;//这里是在目标对象的字段集合中再加了一些
	private TpSysSchedular recurrencyWorkflow;//复发性触发器
	private List labellist;//用来存储冗余字段lable的list.
	
	public WorkFlowAction() {
		super(TpSysWorkflow.class, new WorkFlowBo());
	}
	/**
	 * Any failure is shown as an action message, and the view is "success" either way.
	 */
	public String listworkflows(){
		try {
			ServiceResult sr = ((WorkFlowBo)this.bo).queryAllworkflow();
			this.objlist = (List)sr.get("objlist");
			
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		
		return "success";
	}
	
	public String selectObject(){		
			try {
				// Preset to an empty map so the view gets an empty map, not null, when the service
				// reports failure or throws.
				this.targetobjectmap = new HashMap<String,String>();
				ServiceResult sr = ((WorkFlowBo)this.bo).displayallobject();
				if (sr.isSuccess()) {
					this.targetobjectmap = (Map<String,String>)sr.get("idlabelmap");
				}else {
					this.addActionMessage(sr.getRtnInfo());
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				this.addActionMessage(e.toString());
			}
		
		return "success";	
		
	}
	/**
	 * Loads the chosen target object's label and field lists for the new-workflow form; the
	 * evaluate rule type preset below only changes the form's default.
	 */
	public String newWorkflow(){		
			try {
				
				System.out.println(targetobjectmap+"==================>"+targetobjectid);
				ServiceResult sr = ((WorkFlowBo)this.bo).queryTargetObject(targetobjectid);		
				this.targetobject = (String)sr.get("targetobject");	
				((TpSysWorkflow)obj).setEvaluateRuleType("U");//默认选中的是 当记录满足了更新或者创建的条件时候才会触发，每次更改是否满足条件都会重新evaluate规则。
				this.objlist = (List)sr.get("objlist");
				this.labellist=(List)sr.get("labellist");
			} catch (Exception e) {
				e.printStackTrace();
				this.addActionMessage(e.toString());
			}
		
		return "success";	
	}
	public String deleteWorkflow(){
		try {
			((WorkFlowBo)this.bo).deleteWorkflow(objid);
			
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "success";
	}
	/**
	 * With no retURL given, it redirects to this workflow's detail page, e.g. objid 42 gives
	 * "detailWorkflow.action?objid=42".
	 */
	public String activeWorkflow(){
		
		try {
			((WorkFlowBo)this.bo).activeWorkflow(objid);
			
			if(retURL ==null || "".equals(retURL)){
				retURL = "detailWorkflow.action?objid="+objid;
			}
			this.rtnURL = localReturnURL(retURL);
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		
		return "redirectURL";
	}
	/**
	 * On success it chains straight into workflowActionEdit with the id returned by the service,
	 * so the user lands on the new workflow's action page. On an exception it falls through to
	 * "success" without loading that page.
	 */
	public String saveNewButton(){
		try {
			((TpSysWorkflow)obj).setTargetObjectId(targetobjectid);
			((TpSysWorkflow)obj).setTargetObject(targetobject);
			System.out.println("===============>"+this.conditionVals);
			ServiceResult sr = ((WorkFlowBo)this.bo).addNew(((TpSysWorkflow)obj), this.conditionVals);
			this.objid = (String)sr.get("id");
			return workflowActionEdit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "success";
	}
	/**
	 * Same loading as detailWorkflow. Only the first entry of objList is used, and an empty list
	 * throws, which is printed and leaves obj as it was.
	 */
	public String workflowActionEdit(){
		try {
			ServiceResult sr = ((WorkFlowBo)this.bo).detailWorkflow(objid);			
			this.obj =((List<TpSysWorkflow>)sr.get("objList")).get(0);
			this.workflowactionlist = (List<TpSysActionsRelation>)sr.get("actionlist");
			this.workflowsdepend = (List<WorkflowdependToken>)sr.get("workflowdepends");
			this.recurrencyworkflows = (List<WorkflowdependToken>)sr.get("recurrencyworkflows");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "success";
	}
	public String addRecurrenceWorkflow(){
		try {
			ServiceResult sr = ((WorkFlowBo)this.bo).queryRecurrenceWorkflow(objid,triggertimeid);
			this.obj = sr.get("obj");
			this.recurrencyWorkflow = (TpSysSchedular)sr.get("recurrencyWokflow");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}
	
	/**
	 * rtnURL is worked out before the save, so the redirect happens even when the save fails; a
	 * null retURL yields a null rtnURL.
	 */
	public String saveRecurrenceWorkflow(){
		this.rtnURL = localReturnURL(this.retURL);
		try {
			((WorkFlowBo)this.bo).saveRecurrenceWorkflow(objid,this.recurrencyWorkflow);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "redirectURL";
	}
	public String deleteRecurrenceWorkflow(){
		this.rtnURL = localReturnURL(this.retURL);
		try {
			((WorkFlowBo)this.bo).deleteRecurrenceWorkflow(triggertimeid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "redirectURL";
	}
	/**
	 * Loads the workflow, the trigger being edited (a new one when triggertimeid is empty, if the
	 * service does so) and the target object's field map for choosing a date field.
	 */
	public String addTimeTrigger(){
		try {
			ServiceResult sr = ((WorkFlowBo)this.bo).queryTimeTrigger(objid, triggertimeid);
			this.obj = sr.get("obj");
			this.workflowdepend = (TpSysWorkflowdepend)sr.get("timeTrigger");
			this.targetobjectfieldmap = (Map<String,String> )sr.get("idlabelmap");
			// Adds a triggerTime choice to the service's field map; if that map is missing, the
			// put throws and the exception is printed.
			this.targetobjectfieldmap.put("triggerTime","规则触发日期");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}
	public String saveTimeTrigger(){
		this.rtnURL = localReturnURL(this.retURL);
		try {
			((WorkFlowBo)this.bo).saveTimeTrigger(objid,this.workflowdepend);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "redirectURL";
	}
	public String deleteTimeTrigger(){
		this.rtnURL = localReturnURL(this.retURL);
		try {
			((WorkFlowBo)this.bo).deleteTimeTrigger(triggertimeid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "redirectURL";
	}
	public String editWorkflow(){
		try {
			ServiceResult sr = ((WorkFlowBo)this.bo).queryWorkflow(objid);
			this.obj = sr.get("workflow");
			this.objlist = (List)sr.get("objlist");
			this.labellist=(List)sr.get("labellist");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "success";
	}
	/**
	 * Redirects only when the update and reload succeed; on any exception it falls through to
	 * "success" and re-renders the form.
	 */
	public String saveWorkflow(){
		
		try {
			ServiceResult sr = ((WorkFlowBo)this.bo).updateWorkflow((TpSysWorkflow)obj,this.objid,this.conditionVals);
			this.obj =((List<TpSysWorkflow>)sr.get("objList")).get(0);
			this.workflowactionlist = (List<TpSysActionsRelation>)sr.get("actionlist");
			this.rtnURL = localReturnURL(this.retURL);
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "success";
	}
	/**
	 * Copies target id and label from the cloned workflow into this action's fields so the form
	 * works as it does after newWorkflow.
	 */
	public String cloneWorkflow(){
		try {
			ServiceResult sr = ((WorkFlowBo)this.bo).cloneWorkflow(this.objid);
			this.obj = sr.get("obj");
			this.objlist = (List)sr.get("objlist");
			this.labellist=(List)sr.get("labellist");
			this.setTargetobject(((TpSysWorkflow)obj).getTargetObject());
			this.setTargetobjectid(((TpSysWorkflow)obj).getTargetObjectId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "success";
	}
	public String detailWorkflow(){
		try {
			ServiceResult sr = ((WorkFlowBo)this.bo).detailWorkflow(this.objid);
			this.obj =((List<TpSysWorkflow>)sr.get("objList")).get(0); 
			this.workflowactionlist = (List<TpSysActionsRelation>)sr.get("actionlist");
			this.workflowsdepend = (List<WorkflowdependToken>)sr.get("workflowdepends");
			this.recurrencyworkflows = (List<WorkflowdependToken>)sr.get("recurrencyworkflows");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "success";
	}
	
	private String localReturnURL(String url) {
		if (url == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : url.toCharArray()) {
			if (c > ' ') {
				sb.append(c == '\\' ? '/' : c);
			}
		}
		String s = sb.toString();
		// The scheme test runs on the check string, so spaces or control characters inside "java
		// script:" cannot hide the colon.
		if (s.startsWith("//") || s.matches("^[^/?#]*:.*")) {
			return "detailWorkflow.action?objid=" + objid;
		}
		// Returns the url as given, not the check string, so an accepted value keeps its original
		// characters.
		return url;
	}
	
	public List<WorkflowdependToken> getRecurrencyworkflows() {
		return recurrencyworkflows;
	}
	public void setRecurrencyworkflows(List<WorkflowdependToken> recurrencyworkflows) {
		this.recurrencyworkflows = recurrencyworkflows;
	}
	public TpSysSchedular getRecurrencyWorkflow() {
		return recurrencyWorkflow;
	}
	public void setRecurrencyWorkflow(TpSysSchedular recurrencyWorkflow) {
		this.recurrencyWorkflow = recurrencyWorkflow;
	}
	public List getLabellist() {
		return labellist;
	}
	public void setLabellist(List labellist) {
		this.labellist = labellist;
	}
	public Map<String, String> getTargetobjectfieldmap() {
		return targetobjectfieldmap;
	}
	public void setTargetobjectfieldmap(Map<String, String> targetobjectfieldmap) {
		this.targetobjectfieldmap = targetobjectfieldmap;
	}
	public TpSysWorkflowdepend getWorkflowdepend() {
		return workflowdepend;
	}
	public void setWorkflowdepend(TpSysWorkflowdepend workflowdepend) {
		this.workflowdepend = workflowdepend;
	}
	public String getTriggertimeid() {
		return triggertimeid;
	}
	public void setTriggertimeid(String triggertimeid) {
		this.triggertimeid = triggertimeid;
	}
	
	public List<TpSysActionsRelation> getWorkflowactionlist() {
		return workflowactionlist;
	}
	public List<WorkflowdependToken> getWorkflowsdepend() {
		return workflowsdepend;
	}
	public void setWorkflowsdepend(List<WorkflowdependToken> workflowsdepend) {
		this.workflowsdepend = workflowsdepend;
	}
	public void setWorkflowactionlist(
			List<TpSysActionsRelation> workflowactionlist) {
		this.workflowactionlist = workflowactionlist;
	}
	public String getRetURL() {
		return retURL;
	}
	public void setRetURL(String retURL) {
		this.retURL = retURL;
	}
	
	public String getTargetobjectid() {
		return targetobjectid;
	}
	public void setTargetobjectid(String targetobjectid) {
		this.targetobjectid = targetobjectid;
	}
	public String getTargetobject() {
		return targetobject;
	}
	public void setTargetobject(String targetobject) {
		this.targetobject = targetobject;
	}
	public Map<String, String> getTargetobjectmap() {
		return targetobjectmap;
	}
	public void setTargetobjectmap(Map<String, String> targetobjectmap) {
		this.targetobjectmap = targetobjectmap;
	}
	
	
	

}
