/*
 * Handles the setup screens for validation rules. execute picks a handler from the m value, and
 * each handler calls ValidateBo. On success the handler copies the returned lists or record into
 * fields that the getters expose to the view, then returns a result name. Page handlers report
 * failure through action messages and return ERROR, while chose, choseObject and validateFunction
 * write a JSON string into ajax and return ajax_rtn. The handlers read objid, id, prefix, objtype
 * and validate, so these fields must hold the request's values before execute runs.
 */
package com.meltevo.platform.ui.setup.modvalidate;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysTask;
import com.meltevo.dbu.oltp.TpSysValidaterule;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.common.function.CodeUtil;
import com.meltevo.util.WebUtils;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ValidateAction extends BaseAction{

	private static final long serialVersionUID = 1L;
	
	public ValidateAction(){
		super();
		// Set in the constructor, so setupId is the same for every request this action serves.
		setupId = "CallBoard";	//指定首页模块
	}

	/**
	 * Compares m with fixed operation names, putting the literal first so a null m does not throw.
	 * Null or any unmatched value falls to the last branch, which adds a message and returns
	 * ERROR.
	 */
	public String execute() {	
		
		if("new".equals(m)){
			return newObj();
		}else if("save".equals(m)){
			return save();
		}else if("detail".equals(m)){
			return detail();
		}else if("edit".equals(m)){
			return editObj();
		}else if("delete".equals(m)){
			return delete();
		}else if("chose".equals(m)){
			return chose();
		}else if("choseobject".equals(m)){
			return choseObject();
		}else if("validateFunction".equals(m)){
			return validateFunction();
		}else  if("list".equals(m)){
			return queryByPrefix();
		}else{
			addActionMessage("不知道进行什么样的操作，请指定操作参数。");
			return ERROR;
		}
		
	}
	
	private String newObj(){
		try {
			// A new rule has to belong to an object, so a null or empty objid stops here before
			// any service call is made.
			if(objid == null || "".equals(objid)){
				addActionMessage("未知的对象，请在对象下面新建");
				return ERROR;
			}
			// On success the result carries three lists under slist, objlist and labellist. Both
			// new and edit load them into list, objlist and labellist and return the shared "new"
			// view.
			ServiceResult sr = bo.newObj(objid);
			if(sr.isSuccess()){
				list = (List)sr.get("slist");
				objlist = (List)sr.get("objlist");
				labellist = (List)sr.get("labellist");
				return "new";
			}else{
				if(sr.getRtnInfo() != null){
					addActionMessage(sr.getRtnInfo());
				}else{
					addActionMessage("发生未知的错误，请联系管理员处理");	
				}
			}
		} catch (Exception e) {
			// The exception is only printed, so control falls through to return ERROR without
			// adding any action message.
			e.printStackTrace();
		}
		return ERROR;
	}
	
	private String editObj(){
		try {
			ServiceResult sr = bo.editObj(id);
			if(sr.isSuccess()){
				// The edit lookup returns the rule inside a list and only element 0 is used. Its
				// objId replaces objid so the form gets the same object context as when a new rule
				// is created.
				List<TpSysValidaterule> templist =  (List<TpSysValidaterule>)sr.get("list");
				validate = templist.get(0);
				objid = validate.getObjId();
				list = (List)sr.get("slist");
				objlist = (List)sr.get("objlist");
				labellist = (List)sr.get("labellist");
				return "new";
			}else{
				if(sr.getRtnInfo() != null){
					addActionMessage(sr.getRtnInfo());
				}else{
					addActionMessage("发生未知的错误，请联系管理员处理");	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return ERROR;
	}

	private String detail(){
		try {
			ServiceResult sr = bo.detail(id);
			if(sr.isSuccess()){
				// As in editObj, the single rule is taken from index 0 of the returned list, and
				// only validate is filled for the detail view.
				List<TpSysValidaterule> templist =  (List<TpSysValidaterule>)sr.get("list");
				validate = templist.get(0);
				return "detail";
			}else{
				if(sr.getRtnInfo() != null){
					addActionMessage(sr.getRtnInfo());
				}else{
					addActionMessage("发生未知的错误，请联系管理员处理");	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return ERROR;
	}
	
	private String queryByPrefix(){
		try {
			// Either objid or prefix narrows the listing. The objid returned by the service
			// overwrites the field, and the current page URL is kept in rtnURL for the list view.
			ServiceResult sr = bo.queryByPerfixOrObjid(objid, prefix);
			if(sr.isSuccess()){
				rtnURL = getCurPageURL();
				list = (List)sr.get("list");
				objid = (String)sr.get("objid");
				return "list";
			}else{
				if(sr.getRtnInfo() != null){
					addActionMessage(sr.getRtnInfo());
				}else{
					addActionMessage("发生未知的错误，请联系管理员处理");	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return ERROR;
	}
	
	private String save(){
		try {
			// validate holds the submitted rule. A failure with a service message returns INPUT so
			// the form is shown again with that message; a failure without a message, or an
			// exception, returns ERROR.
			ServiceResult sr = bo.save(validate);
			if(sr.isSuccess()){
				return "redirectURL";
			}else{
				if(sr.getRtnInfo() != null){
					addActionMessage(sr.getRtnInfo());
					return INPUT;
				}else{
					addActionMessage("发生未知的错误，请联系管理员处理");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return ERROR;
	}
	
	private String delete(){
		try {
			// id is sent to the service as its ids parameter. Like save, a successful delete
			// leaves by the redirectURL result.
			ServiceResult sr = bo.delete(id);
			if(sr.isSuccess()){
				return "redirectURL";
			}else{
				if(sr.getRtnInfo() != null){
					addActionMessage(sr.getRtnInfo());
				}else{
					addActionMessage("发生未知的错误，请联系管理员处理");	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}
	
	private String chose(){
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.choseField(objid, id);
			if(sr.isSuccess()){
				// Each map from the service becomes one JSON object carrying only six keys, so two
				// matching fields give a two-element array. A failed call sends {}, an exception
				// leaves ajax unchanged and adds the exception text as a message, and every path
				// returns ajax_rtn.
				List<Map> templist = (List<Map>)sr.get("list");	
				JSONArray jsonList = new JSONArray();
				for(int i = 0; i < templist.size(); i++){               
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("objid",templist.get(i).get("objid"));
					jsonObj.put("id", templist.get(i).get("id"));
					jsonObj.put("schemefieldName", templist.get(i).get("schemefieldName"));
					jsonObj.put("schemefieldType", templist.get(i).get("schemefieldType"));
					jsonObj.put("labelName", templist.get(i).get("labelName"));
					jsonObj.put("datafieldRef", templist.get(i).get("datafieldRef"));
					jsonList.add(jsonObj);
				}
				ajax = jsonList.toString();
				return "ajax_rtn";
			}else{
				ajax=  "{}";
			}
		} catch (Exception e) {
			addActionMessage(e.toString());
		}
		return "ajax_rtn";	
	}
	
	private String choseObject(){
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.choseObject(objid, objtype);
			if(sr.isSuccess()){
				// Same shape as chose but without the objid key, so each array element has five
				// keys.
				List<Map> templist = (List<Map>)sr.get("list");	
				JSONArray jsonList = new JSONArray();
				for(int i = 0; i < templist.size(); i++){               
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("id", templist.get(i).get("id"));
					jsonObj.put("schemefieldName", templist.get(i).get("schemefieldName"));
					jsonObj.put("schemefieldType", templist.get(i).get("schemefieldType"));
					jsonObj.put("labelName", templist.get(i).get("labelName"));
					jsonObj.put("datafieldRef", templist.get(i).get("datafieldRef"));
					jsonList.add(jsonObj);
				}
				ajax = jsonList.toString();
				return "ajax_rtn";
			}else{
				ajax=  "{}";
			}
		} catch (Exception e) {
			addActionMessage(e.toString());
		}
		return "ajax_rtn";	
	}
	
	private void convertTaskToJson(List<TpSysTask> list){
	}
	
	public String validateFunction(){
		CodeUtil cu = new CodeUtil();
		String ret;
		try {
			// The formula is read straight from the request parameter and stored in formulaText
			// before the grammar check.
			formulaText = getRequest().getParameter("formulaText");
			ret = cu.grammarCheck(WebUtils.getLoginUserInfo(), objid, formulaText);
			// status and message are separated by "#="
			String[] result = ret.split("#=");
		     // For example, a return of success#=ok gives result[0] "success" and
		     // {"success":true}. A return with any other status before #= puts the text after it
		     // into the message field of a false result.
		     if("success".equals(result[0])){
                 ajax = "{\"success\":true}";          
              }else{
            	 ajax = "{\"success\":false, \"message\":\""+result[1]+"\"}";
              }             
		} catch (Exception e) {			
			addActionMessage(e.toString());
		}
		return "ajax_rtn";		
	}
	
	/**
	 * ValidateBo keeps no fields, and each of its methods builds its own ServiceCaller, so one
	 * instance serves every handler.
	 */
	private ValidateBo bo = new ValidateBo();	
	/**
	 * Holds the rule loaded by edit or detail and the rule bound from the form for save.
	 */
	private TpSysValidaterule validate;
	/**
	 * Holds different contents per handler: the slist field list for new and edit, and rule rows
	 * for list.
	 */
	private List list;
	private List labellist;
	private String formulaText;
	private String prefix;
	private String objtype;
	
	public TpSysValidaterule getValidate() {
		return validate;
	}
	public void setValidate(TpSysValidaterule validate) {
		this.validate = validate;
	}
	public List getList() {
		return list;
	}
	public void setList(List list) {
		this.list = list;
	}

	public List getLabellist() {
		return labellist;
	}


	public void setLabellist(List labellist) {
		this.labellist = labellist;
	}
	public String getFormulaText() {
		return formulaText;
	}
	public void setFormulaText(String formulaText) {
		this.formulaText = formulaText;
	}
	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	public String getObjtype() {
		return objtype;
	}
	public void setObjtype(String objtype) {
		this.objtype = objtype;
	}	
	
}
