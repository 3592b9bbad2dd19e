/*
 * Handles the custom buttons of one object. execute dispatches on the inherited m value to new,
 * save, edit, delete, detail or list; each of these calls CustomButtonsBo, copies the results into
 * fields that the view reads, and returns a result name. Every failure adds an action message,
 * using the service's getRtnInfo text when present, and returns "setuperror". The inherited id and
 * objid serve as request input, and some handlers write them back for the next page.
 */
package com.meltevo.platform.ui.setup.modcustomerbtns;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysButton;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.LocalUtils;

import java.util.List;

public class CustomButtonsAction extends BaseAction{

	private static final long serialVersionUID = 1L;
	/*业务类*/
	CustomButtonsBo bo = new CustomButtonsBo();
	/*自定义按钮*/
	private TpSysButton button;
	/*列表集合*/
	private List list;
	/*对象名称*/
	private String objname;
	/*前缀*/
	private String prefix;
	/*标准按钮*/
	private List standbutton;
	/*自定义按钮*/
	private List custbutton;
	/*保存标示*/
	private String sta;
	
	
	
	public TpSysButton getButton() {
		return button;
	}

	public void setButton(TpSysButton button) {
		this.button = button;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public String getObjname() {
		return objname;
	}

	public void setObjname(String objname) {
		this.objname = objname;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public List getStandbutton() {
		return standbutton;
	}

	public void setStandbutton(List standbutton) {
		this.standbutton = standbutton;
	}

	public List getCustbutton() {
		return custbutton;
	}

	public void setCustbutton(List custbutton) {
		this.custbutton = custbutton;
	}

	public String getSta() {
		return sta;
	}

	public void setSta(String sta) {
		this.sta = sta;
	}

	@Override
	public String execute(){
		String rtnStr = "input";
		// An unrecognised m keeps the default "input" result and only adds a message.
		if("new".equals(m)){
			rtnStr = newButton();
		}else if("save".equals(m)){
			rtnStr = saveButton();
		}else if("edit".equals(m)){
			rtnStr = editButton();
		}else if("delete".equals(m)){
			rtnStr = deleteButton();
		}else if("detail".equals(m)){
			rtnStr = detailButton();
		}else if("list".equals(m)){
			rtnStr = listButton();
		}else{
			addActionMessage("未知的操作");
		}
		return rtnStr;
	}
	/*新建自定义按钮method*/
	public String newButton(){
		try {	
			// A missing or empty objid returns before any service call is made.
			if(objid ==null || "".equals(objid)){
				return "setuperror";
			}
			ServiceResult sr = bo.queryObjectById(objid);
			if(sr.isSuccess()){	
				objname = (String) sr.get("objname");
				return "new";
			}else{
				if(sr.getRtnInfo() != null){
					addActionMessage(sr.getRtnInfo());
					return "setuperror";
				}else{
					addActionMessage("发生未知的错误，请联系管理员处理");
					return "setuperror";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage("新建失败");
			return "setuperror";
		}	
	}
	/*编辑自定义按钮method*/
	public String editButton(){
		try {
			ServiceResult sr = bo.queryButtonById(id);
			if (sr.isSuccess()) {
				objname = (String) sr.get("objname");	
				list = (List) sr.get("list");
				// Only the first element of the returned list is used; a null or empty list
				// throws, and the catch turns that into "setuperror".
				button = (TpSysButton) list.get(0);
				// Buttons whose category is StandardButton are refused, so only custom buttons
				// reach the edit page.
				if("StandardButton".equals(button.getCategory())){
					addActionMessage("当前版本不支持操作标准按钮和链接");
					return "setuperror";
				}else{
					return "edit";				
				}
			}else {
				if(sr.getRtnInfo() != null){
					addActionMessage(sr.getRtnInfo());
				}else{
					addActionMessage("发生未知的错误，请联系管理员处理");
				}
			}				
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage("编辑失败");
		}	
		// Reached after a failed query or a caught exception.
		return "setuperror";
	}
	/*查看自定义按钮method*/
	public String detailButton(){
		try {
			ServiceResult sr = bo.queryButtonById(id);
			if (sr.isSuccess()) {
				objname = (String) sr.get("objname");	
				// Unlike editButton, the detail view also receives objid and prefix from the
				// service.
				objid = (String) sr.get("objid");
				prefix = (String) sr.get("prefix");
				list = (List) sr.get("list");
				button = (TpSysButton) list.get(0);
				if("StandardButton".equals(button.getCategory())){
					addActionMessage("当前版本不支持操作标准按钮和链接");
					return "setuperror";
				}else{
					return "detail";				
				}
			}else {
				if(sr.getRtnInfo() != null){
					addActionMessage(sr.getRtnInfo());
				}else{
					addActionMessage("发生未知的错误，请联系管理员处理");
				}
			}				
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage("编辑失败");
		}	
		return "setuperror";
	}
	/*保存自定义按钮*/
	public String saveButton(){
		try {
			ServiceResult sr = new ServiceResult();
			// queryButtonByName works as a gate: only its success lets saveButton run, and any
			// other result reopens the form instead of saving.
			sr = bo.queryButtonByName(button,objid);
			if(sr.isSuccess()){
				sr = bo.saveButton(button,objid);
				if(sr.isSuccess()){
					return "redirectURL";
				}else{
					if(sr.getRtnInfo() != null){
						addActionMessage(sr.getRtnInfo());
						return "setuperror";
					}else{
						addActionMessage("发生未知的错误，请联系管理员处理");
						return "setuperror";
					}
				}
			}else{
				ServiceResult sr1 = bo.queryObjectById(objid);
				if(sr1.isSuccess()){
					objname = (String) sr1.get("objname");
					// sta carries a localized error label back to the reopened form.
					sta = LocalUtils.getMessage("label.custombutton.edit.error");
					String id = button.getId();
					// The button's own id picks the form: an id of null or "" reopens "new", and
					// any other value reopens "edit" for that button.
					if(id == null || "".equals(id)){
						return "new";
					}else{
						// this.id is required because the local id shadows the inherited field
						// that editButton and the edit page read.
						this.id  = id;
						return "edit";
					}
				}else{
					return "setuperror";
				}
				
			}			
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage("保存失败");
		}	
		return "setuperror";
	}
	/*删除自定义按钮*/
	public String deleteButton(){
		try {
			ServiceResult sr = bo.deleteButton(id);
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
			addActionMessage("保存失败");
		}
		return "setuperror";
	}
	/*列表method*/
	public String listButton(){
		try {
			// Listing is keyed by prefix alone; objid and objname come back from the service along
			// with the standard and custom button lists.
			ServiceResult sr = bo.listButton(prefix);
			if(sr.isSuccess()){
				objid = (String) sr.get("objid");
				objname = (String) sr.get("objname");
				standbutton = (List) sr.get("standbutton");
				custbutton = (List) sr.get("custbutton");
				rtnURL = getCurPageURL();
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
			addActionMessage("保存失败");
		}
		return "setuperror";
	}
}
