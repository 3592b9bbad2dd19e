/*
 * Struts action for listing, viewing, creating, editing and deleting email alert rules, where each
 * handler calls ActionsEmailBo and copies entries of the ServiceResult into fields the view reads.
 * Creation runs in steps: selectobjPage offers target objects, newPage1 loads the chosen object's
 * label and users, and SaveNew stores the alert against that target. Failures and exceptions
 * become action messages, not errors. Save and delete handlers redirect through rtnURL, and a
 * caller-supplied retURL is used only when isRelativeURL accepts it.
 */
package com.meltevo.platform.workflowandapproval.actionemail.modactionemail;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysActionsEmail;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.actions.StdBaseAction;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

/**
 * 邮件告警Action
 * 
 */
public class ActionEamilAction extends StdBaseAction {
	private String targetobjectid; //邮件告警监控对象ID
	private String targetobject;  //邮件告警监控对象
	/**
	 * Filled by selectobjPage from the service's "idlabelmap"; the cast to LinkedHashMap keeps the
	 * service's ordering for the page.
	 */
	private Map<String,String> targetobjectmap;  //邮件告警监控对象列表，包括标准和自定义
	private Map<String,String> targetobjectfieldmap;  //邮件告警监控对象的字段列表
	private String retURL;
	private String type;
	private String jstr;
	private List<TpSysUser> userlist;
	private String ruletype;

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	private String parentid;

	/**
	 * Binds the base action to the email alert entity class and a new business object, which every
	 * handler reaches through bo after casting it back to ActionsEmailBo.
	 */
	public ActionEamilAction() {
		super(TpSysActionsEmail.class, new ActionsEmailBo());
	}

	/**
	 * 列表
	 */
	@Override
	@SuppressWarnings("unchecked")
	public String listPage() {
		// Returns SUCCESS on every path, so the list page renders even when the query fails and
		// shows the error as an action message.
		try {
			ServiceResult sr = bo.queryAll();
			if (sr.isSuccess()) {
				objlist = (List<TpSysActionsEmail>) sr
						.get("objList");
				return SUCCESS;
			} else {
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return SUCCESS;
	}

	/**
	 * 查看邮件告警
	 * @return
	 * @throws Exception
	 */
	public String detailEmailAlert() throws Exception {
		try {
			ServiceResult sr = ((ActionsEmailBo) bo).detailEmailAlert(objid);
			if (sr.isSuccess()) {
				obj = sr.get("obj");
				return SUCCESS;
			} else {
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return SUCCESS;
	}

	/**
	 * 选择规则目标对象
	 * @return
	 */
	public String selectobjPage(){
		try {
			// Starts empty so the page still has a map to iterate when the service call fails or
			// throws; only a successful call replaces it.
			targetobjectmap = new LinkedHashMap<String,String>();
			ServiceResult sr = ((ActionsEmailBo) bo).displayallobject();
			if (sr.isSuccess()) {
				targetobjectmap = (LinkedHashMap<String,String>) sr.get("idlabelmap");
				return SUCCESS;
			} else {
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return SUCCESS;
	}
	
	/***
	 * 选择自定义对象之后，为邮件告警读取自定义对象信息
	 * @return
	 * @throws Exception 
	 */
	public String newPage1() throws Exception{
		try {
			// Looks up the object named by targetobjectid; its label and user list feed the
			// new-alert form.
			ServiceResult sr = ((ActionsEmailBo) bo).discribeobject(targetobjectid);
			if (sr.isSuccess()) {
				this.targetobject = (String) sr.get("objlabel");
				this.userlist = (List<TpSysUser>)sr.get("userlist");
				return SUCCESS;
			} else {
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return SUCCESS;
	}
	
	/**
	 * 编辑邮件告警预处理
	 * @return
	 * @throws Exception
	 */
	public String editPage1() throws Exception {
		try {
			ServiceResult sr = ((ActionsEmailBo) bo).queryEmailAlert(objid);
			if (sr.isSuccess()) {
				obj = sr.get("obj");
				this.targetobject = ((TpSysActionsEmail)obj).getTargetObject();
				this.targetobjectid = ((TpSysActionsEmail)obj).getTargetObjectId();
			this.userlist = (List<TpSysUser>)sr.get("userlist");
				return SUCCESS;
			} else {
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return SUCCESS;
	}

	/**
	 * 保存邮件告警
	 * @return
	 * @throws Exception
	 */
	public String SaveNew() throws Exception {
		try {
			// The service gets the bound obj plus the target, parent and rule type held on this
			// action, and returns the new record's id as "objid".
			ServiceResult sr=((ActionsEmailBo) bo).saveNew(obj,targetobjectid,targetobject,parentid,ruletype);
			// A missing or non-relative retURL is replaced by the new alert's detail page.
			if(!isRelativeURL(retURL)){
				retURL = "detailEmailAlert.action?objid="+sr.get("objid");
			}
			// rtnURL is set before the success check, so a failed save redirects to the same
			// place.
			rtnURL = retURL;
			if (sr.isSuccess()) {
				return "redirectURL";
			} else {
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "redirectURL";
	}

	/***
	 * 保存编辑邮件告警
	 * @return
	 * @throws Exception
	 */
	public String SaveEdit() throws Exception{
		try {
			ServiceResult sr=((ActionsEmailBo) bo).saveEdit(obj);
			if(!isRelativeURL(retURL)){
				retURL = "detailEmailAlert.action?objid="+((TpSysActionsEmail)obj).getId();
			}
			rtnURL = retURL;
			if (sr.isSuccess()) {
				return "redirectURL";
			} else {
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "redirectURL";
	}
	/***
	 * 删除邮件告警
	 * @return
	 * @throws Exception
	 */
	public String deleteEmailAlert() throws Exception{
		try {
			ServiceResult sr=((ActionsEmailBo) bo).deleteEmailAlert(objid);
			// Only a successful delete redirects to the list; a failed one returns "success" with
			// the error added as an action message.
			rtnURL = "emailactionlist.action";
			if (sr.isSuccess()) {
				return "redirectURL";
			} else {
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "success";
	}
	/***
	 * Ajax带出邮件告警接收人
	 * @return
	 */
	public String searchRecipient(){
		// The encoding is set before getWriter is called, because a servlet writer's charset is
		// fixed once the writer is obtained.
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setCharacterEncoding("UTF-8");
		try {
			ServiceResult sr = ((ActionsEmailBo)bo).searchRecipient(type,targetobjectid);
			this.jstr = (String) sr.get("jsonmsg");
			response.getWriter().print(jstr); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning null makes Struts render no result, since the JSON has already been written to
		// the response.
		return null;
	}
	/**
	 * Reports whether url is a plain relative reference: null, text with control characters, and
	 * text starting with "//", "/\" or "\" are rejected before the scheme test.
	 */
	private static boolean isRelativeURL(String url) {
		if (url == null) {
			return false;
		}
		for (int i = 0; i < url.length(); i++) {
			// Control characters are checked on the untrimmed text, because trim would strip
			// leading ones and hide them.
			if (url.charAt(i) < 0x20 || url.charAt(i) == 0x7f) {
				return false;
			}
		}
		String u = url.trim();
		if (u.startsWith("//") || u.startsWith("/\\") || u.startsWith("\\")) {
			return false;
		}
		// With no colon at all there can be no scheme, so the URL counts as relative.
		int colon = u.indexOf(':');
		if (colon == -1) {
			return true;
		}
		int end = u.length();
		for (char c : new char[] {'/', '?', '#'}) {
			int idx = u.indexOf(c);
			if (idx != -1 && idx < end) {
				end = idx;
			}
		}
		return colon > end;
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

	public Map<String,String> getTargetobjectmap() {
		return targetobjectmap;
	}

	public void setTargetobjectmap(Map<String,String> targetobjectmap) {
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
