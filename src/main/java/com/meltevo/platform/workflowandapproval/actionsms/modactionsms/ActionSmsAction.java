/*
 * Struts action for SMS alert records, which are held as TpSysActionsEmail objects. Each page
 * method calls one ActionsSmsBo operation, copies named entries of the returned ServiceResult into
 * fields the view reads, and returns "success" even when the call fails, turning the failure or
 * exception into an action message. A new rule goes through selectobjPage, newPage1 and SaveNew,
 * and an edit goes through editPage1 and SaveEdit. Saves redirect through rtnURL. The obj, objid,
 * objlist, rtnURL and bo fields are not declared here and come from StdBaseAction.
 */
package com.meltevo.platform.workflowandapproval.actionsms.modactionsms;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysActionsEmail;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.actions.StdBaseAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

public class ActionSmsAction extends StdBaseAction{

	private String targetobjectid;
	private String targetobject;
	/**
	 * Filled by selectobjPage from the idlabelmap entry; it is first reset to an empty map so the
	 * view still gets a map when the call fails or throws.
	 */
	private Map<String,String> targetobjectmap;
	private Map<String,String> targetobjectfieldmap;
	/**
	 * Return address requested for after a save; it is used only when isLocalUrl accepts it,
	 * otherwise it is replaced by the record's detail page.
	 */
	private String retURL;
	
	private String type;
	private String jstr;
	
	private List<TpSysUser> userlist;
	private String ruletype;
	private String parentid;

	public ActionSmsAction() {
		// Binds the action to TpSysActionsEmail and a new ActionsSmsBo held as bo; the methods
		// below cast bo back to ActionsSmsBo to reach its SMS calls.
		super(TpSysActionsEmail.class, new ActionsSmsBo());
	}
	
	@Override
	public String listPage() {
		try {
			ServiceResult sr = bo.queryAll();
			if (sr.isSuccess()) {
				objlist = (List<?>) sr.get("objList");
				return "success";
			}
			this.addActionMessage(sr.getRtnInfo());
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "success";		
	}
	
	
	public String detailsmsAlert() throws Exception{
		try {
			ServiceResult sr = ((ActionsSmsBo)bo).detailEmailAlert(objid);
			if (sr.isSuccess()) {
				obj = sr.get("obj");
				return "success";
			}
			this.addActionMessage(sr.getRtnInfo());
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "success";
	}
	
	public String selectobjPage() {
		try {
			targetobjectmap=new HashMap<String,String>();
			ServiceResult sr = ((ActionsSmsBo)bo).displayallobject();
			if (sr.isSuccess()) {
				targetobjectmap = (Map<String,String>) sr.get("idlabelmap");
				return "success";
			}
			this.addActionMessage(sr.getRtnInfo());
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "success";
	}

	public String newPage1() throws Exception{
		try {
			// targetobjectid must already be bound from the request; the service answers with the
			// object's label and the users offered as recipients.
			ServiceResult sr = ((ActionsSmsBo)bo).discribeobject(targetobjectid);
			if (sr.isSuccess()) {
				targetobject = (String) sr.get("objlabel");
				userlist=(List<TpSysUser>) sr.get("userlist");
				return "success";
			}
			this.addActionMessage(sr.getRtnInfo());
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "success";
	}
	
	public String editPage1() throws Exception{
		try {
			ServiceResult sr = ((ActionsSmsBo)bo).queryEmailAlert(objid);
			if (sr.isSuccess()) {
				obj = sr.get("obj");
				// The stored record names its own target object, so the edit page takes these from
				// it rather than from the request.
				targetobject=((TpSysActionsEmail)obj).getTargetObject();
				targetobjectid=((TpSysActionsEmail)obj).getTargetObjectId();
				userlist=(List<TpSysUser>) sr.get("userlist");
				return "success";
			}
			this.addActionMessage(sr.getRtnInfo());
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "success";
	}
	
	public String SaveNew() throws Exception{
		try {
			// The new record's id comes back as objid and is used only to build the default
			// redirect.
			ServiceResult sr = ((ActionsSmsBo)bo).saveNew(obj,targetobjectid,targetobject,parentid,ruletype);
			// A missing or rejected retURL falls back to the detail page, e.g. objid 42 gives
			// detailsmsAlert.action?objid=42.
			if(retURL==null || !isLocalUrl(retURL)){
				retURL="detailsmsAlert.action?objid="+sr.get("objid");
			}
			// rtnURL is set before the success check, so a failed save redirects to the same
			// target with the message added below.
			rtnURL=retURL;
			if (sr.isSuccess()) {
				return "redirectURL";
			}
			this.addActionMessage(sr.getRtnInfo());
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "redirectURL";
	}
	
	public String SaveEdit() throws Exception{
		try {
			ServiceResult sr = ((ActionsSmsBo)bo).saveEdit(obj);
			if(retURL==null || !isLocalUrl(retURL)){
				// The id comes from the bound obj itself, since saveEdit returns no objid here.
				retURL="detailsmsAlert.action?objid="+((TpSysActionsEmail)obj).getId();
			}
			rtnURL=retURL;
			if (sr.isSuccess()) {
				return "redirectURL";
			}
			this.addActionMessage(sr.getRtnInfo());
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "redirectURL";
	}
	public String deletesmsAlert() throws Exception{
		try {
			ServiceResult sr = ((ActionsSmsBo)bo).deleteEmailAlert(objid);
			// Success redirects to the list; a failure or exception renders the "success" view
			// with the message instead.
			rtnURL = "smsactionlist.action";
			if (sr.isSuccess()) {
				return "redirectURL";
			}
			this.addActionMessage(sr.getRtnInfo());
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "success";
	} 
	
	
	private static boolean isLocalUrl(String url) {
		for (int i = 0; i < url.length(); i++) {
			if (url.charAt(i) < 0x20) {
				return false;
			}
		}
		// The control-character scan ran on the untrimmed string, so a leading or trailing newline
		// or tab is rejected rather than trimmed away.
		String u = url.trim();
		if (u.startsWith("//") || u.startsWith("/\\") || u.startsWith("\\")) {
			return false;
		}
		for (int i = 0; i < u.length(); i++) {
			char c = u.charAt(i);
			if (c == '/' || c == '?' || c == '#') {
				break;
			}
			if (c == ':') {
				return false;
			}
		}
		return true;
	}
	
	public String searchRecipient(){
		HttpServletResponse response=ServletActionContext.getResponse();
		// Set before getWriter is called, since the servlet API applies the encoding only to
		// writers obtained afterwards.
		response.setCharacterEncoding("UTF-8");
		try {
			ServiceResult sr=((ActionsSmsBo)bo).searchRecipient(type,targetobjectid);
			jstr=(String) sr.get("jsonmsg");
			response.getWriter().print(jstr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null tells Struts to render no result because the JSON is already written; after an
		// exception the response body stays empty.
		return null;
	}
	
	
	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getRuletype() {
		return ruletype;
	}

	public void setRuletype(String ruletype) {
		this.ruletype = ruletype;
	}

	public List<TpSysUser> getUserlist() {
		return userlist;
	}

	public void setUserlist(List<TpSysUser> userlist) {
		this.userlist = userlist;
	}

	public String getJstr() {
		return jstr;
	}

	public void setJstr(String jstr) {
		this.jstr = jstr;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
	
	public Map<String, String> getTargetobjectmap() {
		return targetobjectmap;
	}

	public void setTargetobjectmap(Map<String, String> targetobjectmap) {
		this.targetobjectmap = targetobjectmap;
	}

	public String getTargetobject() {
		return targetobject;
	}
	public void setTargetobject(String targetobject) {
		this.targetobject = targetobject;
	}
	public Map<String, String> getTargetobjectfieldmap() {
		return targetobjectfieldmap;
	}
	public void setTargetobjectfieldmap(Map<String, String> targetobjectfieldmap) {
		this.targetobjectfieldmap = targetobjectfieldmap;
	}

}
