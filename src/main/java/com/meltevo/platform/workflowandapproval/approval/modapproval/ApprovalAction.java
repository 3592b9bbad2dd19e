/*
 * Struts 2 action behind the approval-process admin pages: it lists approvals per target object,
 * runs a numbered create wizard, shows a detail page, clones, enables and deletes approvals, edits
 * steps, and attaches follow-up actions. Request parameters fill the private fields through the
 * setters, a handler calls ApprovalBo (the bo given to StdBaseAction in the constructor) and
 * copies keyed values out of the returned ServiceResult into fields, and the view reads them back
 * through the getters. Redirecting handlers put a target in the inherited rtnURL and return
 * "redirectURL", and the JSON handlers write straight to the response and return null. Most
 * handlers catch and print any exception and still return their normal result, leaving unset
 * fields null.
 */
package com.meltevo.platform.workflowandapproval.approval.modapproval;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysActionsRelation;
import com.meltevo.dbu.oltp.TpSysActionsTask;
import com.meltevo.dbu.oltp.TpSysApproval;
import com.meltevo.dbu.oltp.TpSysApprovalStep;
import com.meltevo.platform.common.actions.StdBaseAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

/**
 * Besides its own fields, the handlers use bo, obj, objid, rtnURL and ajax, which are not declared
 * here and so come from the StdBaseAction hierarchy; obj is cast to TpSysApproval throughout.
 */
public class ApprovalAction extends StdBaseAction {

	private String targetobjectid;
	private String targetobject;
	/**
	 * Object id to display label, read from the "idlabelmap" result; targetobject is always looked
	 * up in it by targetobjectid.
	 */
	private Map<String, String> targetobjectmap;
	private Map<String, String> targetobjectfieldmap;
	/**
	 * Filled by listpage together with inactiveobjlist, so every approval of the target object
	 * lands in exactly one of the two.
	 */
	private List<TpSysApproval> activeobjlist;
	private List<TpSysApproval> inactiveobjlist;	
	/**
	 * Read as a wizard step number and also returned by newprocess as the Struts result name; the
	 * value "5" additionally triggers the page-field layout.
	 */
	private String newprocessnextnum;
	private String emailTemplatename;
	private String actionrelateid;
	private List labellist;
	private List objlabellist;
	private String approvalname;
	
	private TpSysApprovalStep approvalstep;
	private List<ApprovalStepAndActionsToken> steplist;
	private ApprovalStepToken stepToken;
	private String approvalstepnum;
	private String conditionVals;
	/**
	 * On the detail page this is the position a new step will take, steplist size plus one;
	 * savestep copies the submitted value into the step token.
	 */
	private String indexnum;
	private String stepid;
	private String retURL;
	private String parenid;
	private String actiontype;
	private String ruletype;
	private String actionName;
	
	/**
	 * The four lists below split the approval's action relations by trigger type in
	 * detailapprovalPage.
	 */
	private List<TpSysActionsRelation> submitactionlist;
	private List<TpSysActionsRelation> approvalactionlist;
	private List<TpSysActionsRelation> rejectactionlist;
	private List<TpSysActionsRelation> recallactionlist;
	
	private List lookupFields;
	
	private List<TpSysActionsRelation> existActions;
	private List<TpSysActionsTask> taskActions;
	private String actionJsonStr;
	private String errorCode;
	private String isapprovalenable;
	
	private Boolean isClone;
	
	/**
	 * Fields not yet placed on the approval page; objrightfields holds the placed ones in their
	 * saved order.
	 */
	private List<Map> objleftfields;
	private List<Map> objrightfields;
	private List<Map> relationlist;
	/**
	 * Passed unparsed to addtznew and addstandnew.
	 */
	private String obj_relationlist;
	
	public ApprovalAction(){	
		super(TpSysApproval.class, new ApprovalBo());
	}
	
	/**
	 * If targetobjectid is not submitted, the service's "objid" result chooses the object to show.
	 * The test compares the literal "true" with getIsactive, so a null or "false" flag both count
	 * as inactive. On a failed result the lists stay null and the page still gets "success".
	 */
	public String listpage(){
		
		try {
			ServiceResult sr = ((ApprovalBo) bo).queryByobject(targetobjectid);
			
			targetobjectmap = new HashMap<String, String>();
			if (sr.isSuccess()) {
				targetobjectmap  = (Map<String, String>) sr.get("idlabelmap");
				if(targetobjectid == null){
					targetobjectid = (String)sr.get("objid");
				}
				targetobject = targetobjectmap.get(targetobjectid);
				List<TpSysApproval> objlist = (List<TpSysApproval>)sr.get("objlist");
				activeobjlist = new ArrayList();
				inactiveobjlist = new ArrayList();
				
				// Iterating a null objlist would throw here, which the catch below turns into a
				// plain "success".
				System.out.println("------------------>"+objlist);
		        for(TpSysApproval approval:objlist){
		        	if("true".equals(approval.getIsactive())){
		        		activeobjlist.add(approval);
		        	}else{
		        		inactiveobjlist.add(approval);
		        	}
		        }
				return "success";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "success";
	}

	
	/**
	 * No isSuccess check here: a missing "idlabelmap" throws on the lookup, is caught, and leaves
	 * the label lists unset.
	 */
	public String tznewpage(){
		try {
			ServiceResult sr = ((ApprovalBo) bo).queryByobject(targetobjectid);
		
			targetobjectmap  = (Map<String, String>) sr.get("idlabelmap");
			
			targetobject = targetobjectmap.get(targetobjectid);
			
			objlabellist = (List)sr.get("objlabellist");
			
			labellist = (List)sr.get("labellist");
			lookupFields = (List)sr.get("lookupFields");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}
	
	/**
	 * The target object must be set on the approval before addtznew, and the new id goes into
	 * objid so detailapprovalPage reloads the saved record; if the save throws, objid keeps its
	 * old value.
	 */
	public String tzsavenewbutton(){
		try {
			((TpSysApproval)obj).setTargetObject(targetobjectid);
			System.out.println("objid==========================<>" + approvalstep);
			ServiceResult sr = ((ApprovalBo) bo).addtznew((TpSysApproval)obj,approvalstep,targetobjectid,conditionVals,obj_relationlist);
			objid = (String)sr.get("id");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return detailapprovalPage();
	}
	
	/**
	 * Loads the approval, its steps and action relations for objid. With three steps, indexnum
	 * becomes "4". Each trigger type string matches at most one of the four tests, so a relation
	 * goes into one list or, for any other trigger type, none.
	 */
	public String detailapprovalPage(){
		try {

			ServiceResult sr = ((ApprovalBo) bo).qeuryApprovalById(objid);
			obj = ((List<Object>) sr.get("objList")).get(0);
			steplist = ((List<ApprovalStepAndActionsToken>) sr.get("steplist"));
			
			// Stored back so later links and the trailing print refer to the loaded approval's
			// target object.
			targetobjectid = ((TpSysApproval)obj).getTargetObject();
			
			indexnum = String.valueOf(steplist.size()+1);
			
			targetobject = (String)sr.get("objlabel");
			approvalname = ((TpSysApproval)obj).getName();
			List<TpSysActionsRelation> actionlist = (List<TpSysActionsRelation>)sr.get("actionlist");
			submitactionlist = new ArrayList();
			approvalactionlist = new ArrayList();
			rejectactionlist = new ArrayList();
			recallactionlist = new ArrayList();
			for(TpSysActionsRelation tr:actionlist){
				if(("approvalfirstsubmit").equals(tr.getTriggerType())){
					submitactionlist.add(tr);
				}
				if(("approvalapproved").equals(tr.getTriggerType())){
					approvalactionlist.add(tr);
				}
				if(("approvalrejected").equals(tr.getTriggerType())){
					rejectactionlist.add(tr);
				}
				if(("approvalrecalled").equals(tr.getTriggerType())){
					recallactionlist.add(tr);
				}
			}
			System.out.println("submitactionlist=============>"+submitactionlist);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.out.println(indexnum + "==============================>" +targetobjectid);
		return "success";
	}
	
	/**
	 * With an empty objid nothing is deleted and the submitted retURL is redirected to after
	 * passing through localRetURL. A nonblank errorCode from the service stops here with "error"
	 * and no redirect.
	 */
	public String deleteapproval(){
		ServiceResult sr = null;
		
		try {
				
			if (objid != null && !objid.equals("")) {
				sr = ((ApprovalBo) bo).deleteapproval(objid);
				targetobjectid = (String)sr.get("targetobjectid");	
				System.out.println("=======================>"+targetobjectid);
				errorCode = (String)sr.get("errorCode");
				if(errorCode != null && !"".equals(errorCode.trim())){
					return "error";
				}
				retURL = "approvallist.action?targetobjectid="+targetobjectid;
			}
			rtnURL = localRetURL(retURL);
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "success";
	}
	
	/**
	 * Whitespace and control characters 0x00 to 0x1f are removed before testing, so " //host" or
	 * "/\t/host" are judged as "//host". A leading "//", "\" or "/\", or a scheme such as "http:"
	 * or "mailto:" (a letter, then letters, digits, "+", "." or "-", then a colon) falls back to
	 * the approval list page. Anything else, e.g. "approvaldetail.action?objid=7", is returned as
	 * given, unstripped.
	 */
	private String localRetURL(String url) {
		if (url == null) {
			return null;
		}
		String u = url.replaceAll("[\\s\\x00-\\x1f]", "");
		if (u.startsWith("//") || u.startsWith("\\") || u.startsWith("/\\")
				|| u.matches("^[A-Za-z][A-Za-z0-9+.\\-]*:.*")) {
			return targetobjectid == null ? "approvallist.action" : "approvallist.action?targetobjectid=" + targetobjectid;
		}
		return url;
	}
	
	/**
	 * Prepares data for one wizard step and returns newprocessnextnum as the result, so the step
	 * number picks the view. When objid is given but the form posted no approval name, the
	 * approval is reloaded; if no targetobject label was posted, the target object and return page
	 * come from that record.
	 */
	public String newprocess(){
        
		ServiceResult sr = null;
		
		try {
			// Default return page is the list for the current target object; the reload branch
			// below can replace it with the detail page.
			if(retURL == null){
				retURL = "approvallist.action?targetobjectid="+targetobjectid;
			}
			System.out.println("obj=================================>"+obj);
			// load the approval by id when it was not submitted with the request
			if(objid != null &&!"".equals(objid.trim())){
				if(obj == null||((TpSysApproval)obj).getName() == null){
					
					sr = ((ApprovalBo) bo).qeuryApprovalById(objid);
					obj = ((List<Object>) sr.get("objList")).get(0);
					if(targetobject == null){
						targetobjectid = ((TpSysApproval)obj).getTargetObject();
						retURL = "approvaldetail.action?objid="+objid;
					}
					
				}
				System.out.println("obj=================================>"+obj);
			}
			
			
			sr = ((ApprovalBo) bo).queryByobject(targetobjectid);
			objlabellist = (List)sr.get("objlabellist");
			labellist = (List)sr.get("labellist");
			targetobjectmap  = (Map<String, String>) sr.get("idlabelmap");
			targetobject = targetobjectmap.get(targetobjectid);
			// Step "5" splits the object's fields into placed and unplaced ones using the
			// approval's semicolon-separated page field list.
			if("5".equals(newprocessnextnum)){
				List<Map> objfields =  (List<Map>)sr.get("objfield");
				// With no approval or no saved page field, every field is offered as unplaced and
				// objrightfields stays unset.
				if(obj == null || "".equals(obj)){
					objleftfields = objfields;
				}else{
					TpSysApproval app = (TpSysApproval)obj;
		            String pagefield = app.getApprovalPageField();
		            if(pagefield == null || "".equals(pagefield)){
		            	objleftfields = objfields;
		            }else{
		            	// Example: page field "b;a" and fields with ids a, b, c give left [c], and
		            	// right is then reordered by the saved list to [b, a].
		            	String[] s = pagefield.split(";");
		                List<Map> left = new ArrayList<Map>();
		                List<Map> right = new ArrayList<Map>();
		                for(int i=0;i<objfields.size();i++){
		                	boolean flag = true;
		                	for(int j=0;j<s.length;j++){
		                		if(s[j].equals(objfields.get(i).get("id"))){
		                			right.add(objfields.get(i));
		                			flag = false;
		                			break;
		                		}
		                		
		                	}
		                	if(flag){left.add(objfields.get(i));}
		                }
		                objleftfields = left;
		                List<Map> ml = new ArrayList<Map>();
		                // The second pass puts the placed fields in the order of the saved string
		                // rather than the order returned by the service.
		                for(int i=0;i<s.length;i++){
		                	for(int j=0;j<right.size();j++){
		                		if(s[i].equals(right.get(j).get("id"))){
		                			ml.add(right.get(j));
		                			break;
		                		}
		                	}
		                }
		                objrightfields = ml;
		            }
		            // Relations are loaded only in this branch, that is, only when an approval is
		            // present.
		            if(targetobjectid != null && !"".equals(targetobjectid.trim())){
		            	sr = ((ApprovalBo) bo).getrelationlist(targetobjectid,objid);
		            	relationlist = (List<Map>)sr.get("relationlist");
			        }
				}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return newprocessnextnum;
	}
	
	/**
	 * Prefills a new, unsaved TpSysApproval with only the api name, name and comments of the
	 * source; objid still points at the source for saveCloneApproval.
	 */
	public String cloneApproval(){
		ServiceResult sr = null;
		try {
			
			sr = bo.queryById(objid);
			TpSysApproval tempapp = ((List<TpSysApproval>) sr.get("objList")).get(0);
			obj = new TpSysApproval();
			((TpSysApproval)obj).setApiName(tempapp.getApiName());
			((TpSysApproval)obj).setName(tempapp.getName());
			((TpSysApproval)obj).setComments(tempapp.getComments());
			isClone = true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "success";
	}
	
	/**
	 * The service copies from the approval objid and returns the new id, and detailapprovalPage
	 * then fills the page from the copy; isClone stays true for the view.
	 */
	public String saveCloneApproval(){
		ServiceResult sr = null;
		try {
			
			sr = ((ApprovalBo) bo).cloneApproval(obj,objid);
			objid = (String) sr.get("objid");
			detailapprovalPage();
	        isClone = true;
	        
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "success";
	}
	
	/**
	 * On success this redirects to the new approval's detail page; if anything throws, the detail
	 * page is built in place for the current objid instead.
	 */
	public String savestandnewbutton(){
		try {
			((TpSysApproval)obj).setTargetObject(targetobjectid);
			System.out.println("objid==========================<>" + approvalstep);
			ServiceResult sr = ((ApprovalBo) bo).addstandnew((TpSysApproval)obj,objid,targetobjectid,approvalstepnum,conditionVals,obj_relationlist);
			objid = (String)sr.get("id");
			retURL = "approvaldetail.action?objid="+objid;
			rtnURL = retURL;
			return "redirectURL";
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return detailapprovalPage();
	}
	
	/**
	 * Redirects to the list page when a targetobjectid was submitted, otherwise to the approval's
	 * detail page, whether or not the enable ran.
	 */
	public String approvalenable(){
		ServiceResult sr = null;
		try {
			
			if (objid != null && !objid.equals("")) {
				sr = ((ApprovalBo) bo).approvalenable(objid);
			}
			
			retURL = "approvaldetail.action?objid="+objid;
			if (targetobjectid != null){
				retURL = "approvallist.action?targetobjectid="+targetobjectid;
			}
			rtnURL = retURL;
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "success";
	}
	
	/**
	 * The step is fetched only when stepid is given and no stepToken came with the request, so a
	 * token already bound from submitted fields is not overwritten.
	 */
	public String approvalstep1(){
		ServiceResult sr = null;
		try {
			if (stepid != null && !"".equals(stepid.trim())&&stepToken == null) {
				sr = ((ApprovalBo) bo).queryapprovalstep(stepid);
				stepToken = new ApprovalStepToken((TpSysApprovalStep)sr.get("step"));
				isapprovalenable = (String)sr.get("isapprovalenable");
				approvalname = (String)sr.get("approvalname");
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "success";
	}
	
	/**
	 * Supplies the label lists the step's condition editor needs for the target object.
	 */
	public String approvalstep2(){
		ServiceResult sr = null;
		try {
			

			System.out.println("=======================>"+objid);
			
			sr = ((ApprovalBo) bo).queryByobject(targetobjectid);
			objlabellist = (List)sr.get("objlabellist");
			labellist = (List)sr.get("labellist");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "success";
	}
	
	public String approvalstep3(){
		ServiceResult sr = null;
		try {
			

			System.out.println("=======================>"+objid);
			
			sr = ((ApprovalBo) bo).queryLookUpUser(targetobjectid);
			lookupFields = (List)sr.get("lookupFields");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "success";
	}
	
	/**
	 * With no objid nothing is saved and null is returned, so no result is rendered. A null
	 * stepToken throws on the next line and ends in "success" via the catch.
	 */
	public String savestep(){
		ServiceResult sr = null;
		try {
			

			System.out.println("=======================>"+objid);
			if (objid == null) {
				return null;
			}
			stepToken.setIndexNum(indexnum);
			sr = ((ApprovalBo) bo).saveapprovalstep(objid,targetobjectid,approvalstepnum,stepid,stepToken);
			retURL = "approvaldetail.action?objid="+objid;
			
			rtnURL = retURL;
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "success";
	}
	
	public String deletestep(){
		ServiceResult sr = null;
		try {
			

			System.out.println("=======================>"+objid);
			sr = ((ApprovalBo) bo).deletestep(stepid);
			retURL = "approvaldetail.action?objid="+objid;
			rtnURL = retURL;
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "success";
	}
	
	/**
	 * The redirect target is the submitted retURL filtered through localRetURL.
	 */
	public String deleteaction(){
		ServiceResult sr = null;
		try {
			

			sr = ((ApprovalBo) bo).deleteaction(actionrelateid);
			rtnURL = localRetURL(retURL);
			
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "success";
	}
	
	/**
	 * Maps the action type to its edit page, passing objid, parenid (as "parentid"), ruletype and
	 * retURL along; for any other type rtnURL is left as it was and "redirectURL" is still
	 * returned.
	 */
	public String editaction(){
		if("fieldupdate".equals(actiontype)){
			rtnURL = "editfieldupdate.action?objid="+objid+"&parentid="+parenid+"&ruletype="+ruletype+"&retURL="+retURL;
		}else if("taskaction".equals(actiontype)){
			rtnURL = "taskactionedit.action?objid="+objid+"&parentid="+parenid+"&ruletype="+ruletype+"&retURL="+retURL;
		}else if("emailaction".equals(actiontype)){
			rtnURL = "emailactionedit.action?objid="+objid+"&parentid="+parenid+"&ruletype="+ruletype+"&retURL="+retURL;
		}else if("sms".equals(actiontype)){
			rtnURL = "smsactionedit.action?objid="+objid+"&parentid="+parenid+"&ruletype="+ruletype+"&retURL="+retURL;		
		}else if("aLocked".equals(actiontype)){
			rtnURL = "lockedactionedit.action?objid="+objid+"&parentid="+parenid+"&ruletype="+ruletype+"&retURL="+retURL;
		}
		
		return "redirectURL";
	}
	
	/**
	 * For a type not listed, including "aLocked", the submitted retURL is used unchanged as the
	 * redirect target.
	 */
	public String detailaction(){
		if("fieldupdate".equals(actiontype)){
			retURL = "detailfieldupdate.action?objid="+objid;
		}else if("taskaction".equals(actiontype)){
			retURL = "taskactiondetail.action?objid="+objid;
		}else if("emailaction".equals(actiontype)){
			retURL = "detailEmailAlert.action?objid="+objid;
		}else if("sms".equals(actiontype)){
			retURL = "detailsmsAlert.action?objid="+objid;
		}
		rtnURL = retURL;
		return "redirectURL";
	}
	
	/**
	 * Loads the existing action relations and task actions that can be attached for this rule
	 * type, approval and object.
	 */
	public String selectExistingAction(){
		ServiceResult sr = null;
		try {
			
			sr = ((ApprovalBo) bo).queryExistAction(ruletype,objid,targetobjectid);
			existActions = (List<TpSysActionsRelation>)sr.get("existActions");			
			taskActions = (List<TpSysActionsTask>)sr.get("taskActions");
			System.out.println("taskActions===>"+taskActions.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}
	
	public String queryActionByType(){
		ServiceResult sr = null;
		try {
			
			// The charset is set before getWriter is called, since the servlet API ignores it once
			// the writer exists.
			HttpServletResponse response = ServletActionContext.getResponse();
			response.setCharacterEncoding("UTF-8");
			sr = ((ApprovalBo) bo).queryActionByType(actiontype,targetobjectid);
			String jsonstr = (String)sr.get("jsonmsg");
			response.getWriter().print(jsonstr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null tells Struts no result page follows, because the JSON has already been written.
		return null;
	}
	
	public String saveExistingAction(){
		ServiceResult sr = null;
		try {
			
			sr = ((ApprovalBo) bo).saveExistingAction(ruletype,objid,actionJsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Computed outside the try, so the redirect happens even when the save threw.
		rtnURL = localRetURL(retURL);
		return "redirectURL";
	}
	
	public String lockedactionedit(){
		ServiceResult sr = null;
		try {
			
			sr = ((ApprovalBo) bo).queryLockedAction(objid);
			
			actionName =(String) sr.get("actionName");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "success";
	}
	
	public String savelockedaction(){
		ServiceResult sr = null;
		try {
			sr = ((ApprovalBo) bo).saveLockedAction(actionName,objid);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// As in saveExistingAction, the redirect is built after the try whether or not the save
		// succeeded.
		rtnURL = localRetURL(retURL);
		return "redirectURL";
	}
	
	/**
	 * The JSON is also kept in the inherited ajax field before being written; null again means no
	 * result page.
	 */
	public String searchSubmitter(){
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setCharacterEncoding("UTF-8");
		        
		try {
			ServiceResult sr = ((ApprovalBo) bo).searchSubmitter(ruletype);
			ajax = (String)sr.get("jsonmsg");	
			response.getWriter().print(ajax);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * The accessors below are the properties Struts binds request parameters to and the views read
	 * from.
	 */
	public String getIsapprovalenable() {
		return isapprovalenable;
	}

	public void setIsapprovalenable(String isapprovalenable) {
		this.isapprovalenable = isapprovalenable;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public Boolean getIsClone() {
		return isClone;
	}

	public void setIsClone(Boolean isClone) {
		this.isClone = isClone;
	}

	public List getObjlabellist() {
		return objlabellist;
	}

	public void setObjlabellist(List objlabellist) {
		this.objlabellist = objlabellist;
	}

	public List getLabellist() {
		return labellist;
	}

	public void setLabellist(List labellist) {
		this.labellist = labellist;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getActionJsonStr() {
		return actionJsonStr;
	}

	public void setActionJsonStr(String actionJsonStr) {
		this.actionJsonStr = actionJsonStr;
	}

	public List<TpSysActionsRelation> getExistActions() {
		return existActions;
	}

	public void setExistActions(List<TpSysActionsRelation> existActions) {
		this.existActions = existActions;
	}

	public List<TpSysActionsTask> getTaskActions() {
		return taskActions;
	}

	public void setTaskActions(List<TpSysActionsTask> taskActions) {
		this.taskActions = taskActions;
	}

	public List getLookupFields() {
		return lookupFields;
	}

	public void setLookupFields(List lookupFields) {
		this.lookupFields = lookupFields;
	}

	public String getParenid() {
		return parenid;
	}

	public void setParenid(String parenid) {
		this.parenid = parenid;
	}

	public String getActiontype() {
		return actiontype;
	}

	public void setActiontype(String actiontype) {
		this.actiontype = actiontype;
	}

	public String getRuletype() {
		return ruletype;
	}

	public void setRuletype(String ruletype) {
		this.ruletype = ruletype;
	}

	public String getActionrelateid() {
		return actionrelateid;
	}

	public void setActionrelateid(String actionrelateid) {
		this.actionrelateid = actionrelateid;
	}

	public List<TpSysActionsRelation> getSubmitactionlist() {
		return submitactionlist;
	}

	public void setSubmitactionlist(List<TpSysActionsRelation> submitactionlist) {
		this.submitactionlist = submitactionlist;
	}

	public List<TpSysActionsRelation> getApprovalactionlist() {
		return approvalactionlist;
	}

	public void setApprovalactionlist(List<TpSysActionsRelation> approvalactionlist) {
		this.approvalactionlist = approvalactionlist;
	}

	public List<TpSysActionsRelation> getRejectactionlist() {
		return rejectactionlist;
	}

	public void setRejectactionlist(List<TpSysActionsRelation> rejectactionlist) {
		this.rejectactionlist = rejectactionlist;
	}

	public List<TpSysActionsRelation> getRecallactionlist() {
		return recallactionlist;
	}

	public void setRecallactionlist(List<TpSysActionsRelation> recallactionlist) {
		this.recallactionlist = recallactionlist;
	}

	public String getEmailTemplatename() {
		return emailTemplatename;
	}

	public void setEmailTemplatename(String emailTemplatename) {
		this.emailTemplatename = emailTemplatename;
	}

	public String getNewprocessnextnum() {
		return newprocessnextnum;
	}

	public void setNewprocessnextnum(String newprocessnextnum) {
		this.newprocessnextnum = newprocessnextnum;
	}

	public String getRetURL() {
		return retURL;
	}

	public void setRetURL(String retURL) {
		this.retURL = retURL;
	}

	public String getStepid() {
		return stepid;
	}

	public void setStepid(String stepid) {
		this.stepid = stepid;
	}

	public String getApprovalname() {
		return approvalname;
	}

	public void setApprovalname(String approvalname) {
		this.approvalname = approvalname;
	}

	public String getIndexnum() {
		return indexnum;
	}

	public void setIndexnum(String indexnum) {
		this.indexnum = indexnum;
	}

	public ApprovalStepToken getStepToken() {
		return stepToken;
	}

	public void setStepToken(ApprovalStepToken stepToken) {
		this.stepToken = stepToken;
	}

	/**
	 * Overrides an accessor declared higher in the hierarchy, so code reaching conditionVals
	 * through the base type gets this class's field.
	 */
	@Override
	public String getConditionVals() {
		return conditionVals;
	}

	@Override
	public void setConditionVals(String conditionVals) {
		this.conditionVals = conditionVals;
	}

	public String getApprovalstepnum() {
		return approvalstepnum;
	}

	public void setApprovalstepnum(String approvalstepnum) {
		this.approvalstepnum = approvalstepnum;
	}

	public List<ApprovalStepAndActionsToken> getSteplist() {
		return steplist;
	}

	public void setSteplist(List<ApprovalStepAndActionsToken> steplist) {
		this.steplist = steplist;
	}

	public TpSysApprovalStep getApprovalstep() {
		return approvalstep;
	}

	public void setApprovalstep(TpSysApprovalStep approvalstep) {
		this.approvalstep = approvalstep;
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

	public Map<String, String> getTargetobjectfieldmap() {
		return targetobjectfieldmap;
	}

	public void setTargetobjectfieldmap(Map<String, String> targetobjectfieldmap) {
		this.targetobjectfieldmap = targetobjectfieldmap;
	}

	public List<TpSysApproval> getActiveobjlist() {
		return activeobjlist;
	}

	public void setActiveobjlist(List<TpSysApproval> activeobjlist) {
		this.activeobjlist = activeobjlist;
	}

	public List<TpSysApproval> getInactiveobjlist() {
		return inactiveobjlist;
	}

	public void setInactiveobjlist(List<TpSysApproval> inactiveobjlist) {
		this.inactiveobjlist = inactiveobjlist;
	}

	public List<Map> getObjleftfields() {
		return objleftfields;
	}

	public void setObjleftfields(List<Map> objleftfields) {
		this.objleftfields = objleftfields;
	}

	public List<Map> getObjrightfields() {
		return objrightfields;
	}

	public void setObjrightfields(List<Map> objrightfields) {
		this.objrightfields = objrightfields;
	}

	public List<Map> getRelationlist() {
		return relationlist;
	}

	public void setRelationlist(List<Map> relationlist) {
		this.relationlist = relationlist;
	}

	public String getObj_relationlist() {
		return obj_relationlist;
	}

	public void setObj_relationlist(String obj_relationlist) {
		this.obj_relationlist = obj_relationlist;
	}
	
}
