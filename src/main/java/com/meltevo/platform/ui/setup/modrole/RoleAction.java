/*
 * Web action for the role setup pages that dispatches on the inherited m value to one private
 * handler per mode, falling back to the role tree or list. Each handler calls RoleBo, copies
 * entries from the ServiceResult into fields the view reads, and returns a result name such as
 * add, edit, view, tree, list, assign or popup. On a failed result or an exception, most handlers
 * add an action message and return setuperror. Some handlers chain: a save with ret=add reloads
 * the add form, delete reloads the query view and saveAssign reloads the view page. getUserByAjax
 * sits outside the dispatch, writes JSON into the inherited ajax field and returns ajax_rtn.
 */
package com.meltevo.platform.ui.setup.modrole;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.DateJsonValueProcessor;
import com.meltevo.common.ListRange;
import com.meltevo.common.SystemInfo;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysRole;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

public class RoleAction extends BaseAction {
	
	/**
	 * Any m value not listed, including null, falls through to queryRole, so a request with no
	 * mode shows the role tree or list depending on display.
	 */
	@Override
	public String execute() {
		/**
		 * add 新增角色跳转
		 * save 新增保存
		 * delete 删除角色信息
		 * edit 修改角色
		 * editsave 修改角色保存
		 */
		if("add".equals(m)){
			return addRole();
		}else if("save".equals(m)){
			return saveRole();
		}else if("delete".equals(m)){
			return deleteRole();
		}else if("edit".equals(m)){
			return editRole();
		}else if("editsave".equals(m)){
			return editSaveRole();
		}else if("assign".equals(m)){
			return assignRole();
		}else if("saveassign".equals(m)){
			return saveAssign();
		}else if("view".equals(m)){
			return viewRole();
		}else if("popup".equals(m)){
			return popup();
		}
		else 
			return queryRole();
		
	}
	
	private static final long serialVersionUID = 1L;
	/**
	 * Every service call in this action goes through this one RoleBo instance.
	 */
	private RoleBo bo=new RoleBo();
	/**
	 * Reused by several handlers: it holds the rows from queryRoleGap0 or queryRole(objid), the
	 * assignable list in assignRole, or the search results in popup.
	 */
	private List list;
	private List rlist;
	private String display;//更改显示模式显示不同界面
	private String jsonString;
	private String parentid;//上级角色id
	private String rolename;//角色名称
	private String roleid;
	private String orgname;
	private String ret;
	private TpSysRole role;
	private List ulist;
	private String selectRoleid;
	
	public List getUlist() {
		return ulist;
	}
	public void setUlist(List ulist) {
		this.ulist = ulist;
	}
	public String getOrgname() {
		return orgname;
	}
	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}
	public List getRlist() {
		return rlist;
	}
	public void setRlist(List rlist) {
		this.rlist = rlist;
	}
	public TpSysRole getRole() {
		return role;
	}
	public void setRole(TpSysRole role) {
		this.role = role;
	}
	/**
	 * Starts as an empty array and is replaced by the service's jsonList when the tree view loads.
	 */
	JSONArray jsonList=new JSONArray();
	private List flist;
	private String searchvalue;
	
	
	public String getRet() {
		return ret;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	public String getParentid() {
		return parentid;
	}
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	public String getRolename() {
		return rolename;
	}
	public void setRolename(String rolename) {
		this.rolename = rolename;
	}
	public List getList() {
		return list;
	}
	public void setList(List list) {
		this.list = list;
	}
	public String getDisplay() {
		return display;
	}
	public void setDisplay(String display) {
		this.display = display;
	}
	public String getJsonString() {
		return jsonString;
	}
	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}
	
	public String getRoleid() {
		return roleid;
	}
	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}
	public List getFlist() {
		return flist;
	}
	public void setFlist(List flist) {
		this.flist = flist;
	}
	
	

	public String getSearchvalue() {
		return searchvalue;
	}
	public void setSearchvalue(String searchvalue) {
		this.searchvalue = searchvalue;
	}
	
	/**
	 * @description 异步加载数据函数
	 */
	@SuppressWarnings("unchecked")
	public String getUserByAjax(){
		try {
			// Turns the row offset into a 1-based page number: start 20 with limit 10 gives page
			// 3, and limit 0 would throw ArithmeticException, which the catch below reports.
			ServiceResult sr=bo.getUserByAjax(this.id,(start/limit + 1), limit);
			if(sr.isSuccess()){
				List userlist = (List)sr.get("list");
				totalCount = (Integer)sr.get("totalCount");
				ListRange<Map> list=new ListRange<Map>();
				list.setList(userlist);
				list.setTotalSize(totalCount);
				
				//设置pagesize
				SystemInfo sysInfo=(SystemInfo)WebUtils.getSession().get("SYSTEMINFO");
				// Copies the inherited pageSize into the session's SystemInfo; if the session has
				// no SYSTEMINFO entry this throws and ends in the catch.
				sysInfo.setPageSize(pageSize);
				
				//JsonConfig用于解决Date的转换问题
				JsonConfig config = new JsonConfig();   
				config.registerJsonValueProcessor(Date.class, new DateJsonValueProcessor(   
				                    "yyyy-MM-dd HH:mm:ss"));
				
				// Serializes the ListRange with dates formatted as yyyy-MM-dd HH:mm:ss and stores
				// the text in the inherited ajax field.
				ajax = JSONObject.fromObject(list,config).toString();
			}else{
				if(sr.getRtnInfo()!=null){
					super.addActionMessage(sr.getRtnInfo());
				}else{
					super.addActionMessage("发生未知的错误，请联系管理员处理");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			super.addActionMessage(e.toString());
		}
		// Returns ajax_rtn even on failure, and in that case ajax keeps its earlier value and the
		// error is left only in the action messages.
		return "ajax_rtn";
	}

	/**
	 * @description 添加角色并进入添加页面
	 */
	private String addRole(){
		ServiceResult sr ;
		try {
			// Loads the role rows and flist for the add form; if list is empty, role is left as it
			// was.
			sr = bo.queryRoleGap0(objid);
			if(sr.isSuccess()){
				list = (List)sr.get("list");
				flist =(List)sr.get("flist");
				if(list.size()!=0)
					role = (TpSysRole)list.get(0);	
				 
				return "add";
				
			}else{
				if(sr.getRtnInfo()!=null){
					super.addActionMessage(sr.getRtnInfo());
				}else{
					super.addActionMessage(LocalUtils.getMessage("message.error.unknown"));
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			super.addActionMessage(e.toString());
		}
		// Reached only when the service fails or throws.
		return "setuperror";
	}
	
	/**
	 * @description 保存新增角色返回新增界面
	 */
	private String saveRole(){
		UserInfo info=WebUtils.getLoginUserInfo();
		ServiceResult sr = new ServiceResult();
		try {
			// A fresh TpSysRole is built from only rolename and parentid, so no other bound role
			// fields reach the service.
			TpSysRole temprole = new TpSysRole();
			temprole.setRolename(rolename);
			temprole.setParentroleId(parentid);
			sr = bo.saveRole(temprole);
			if(sr.isSuccess()){
				// With ret=add the success log is written and addRole reloads the form; otherwise
				// the service's new id becomes objid for the view redirect.
				if("add".equals(ret)){//保存后继续新建
					CCLog.wSetupLog(info,LocalUtils.getMessage("label.new"),LocalUtils.getMessage("label.role"),
							LocalUtils.getMessage("label.new.role")+CCLog.setChangeInfo(String.valueOf(rolename)), LocalUtils.getMessage("label.systemlog.s"));
					
					return this.addRole();
				}else{
					objid = (String)sr.get("id");//返回objid
					
					// For example, an id of 12 gives role.action?m=view&objid=12&setupId=Role.
					rtnURL="role.action?m=view&objid="+objid+"&setupId=Role";
					CCLog.wSetupLog(info,LocalUtils.getMessage("label.new"),LocalUtils.getMessage("label.role"),
							LocalUtils.getMessage("label.new.role")+CCLog.setChangeInfo(String.valueOf(rolename)), LocalUtils.getMessage("label.systemlog.s"));
					return "redirectURL";
				}
			}else{
				// This path returns setuperror without adding a message or writing a log entry,
				// whereas the exception path writes a failure log.
				return "setuperror";
			}
		} catch (Exception e) {
			CCLog.wSetupLog(info,LocalUtils.getMessage("label.new"),LocalUtils.getMessage("label.role"),
					LocalUtils.getMessage("label.new.role")+CCLog.setChangeInfo(String.valueOf(rolename)), LocalUtils.getMessage("label.systemlog.f"));
			e.printStackTrace();
			super.addActionMessage(e.toString());
		}
		return "setuperror";
	}
	
	/**
	 * @description 删除角色
	 */
	private String deleteRole(){
		ServiceResult sr = new ServiceResult(); 
		try {
			// On success the query view is rebuilt in place, as tree or list depending on display,
			// instead of redirecting.
			sr = bo.deleteRole(objid);
			if(sr.isSuccess()){
				return queryRole();
			}else{
				if(sr.getRtnInfo()!=null){
					super.addActionMessage(sr.getRtnInfo());
				}else{
					super.addActionMessage(LocalUtils.getMessage("message.error.unknown"));
				}	
			}	
		} catch (Exception e) {
			e.printStackTrace();
			super.addActionMessage(e.toString());
		}
		
		return "setuperror";
	}
	
	/**
	 * @description 修改角色
	 */
	private String editRole(){
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.queryRole(objid);
			if(sr.isSuccess()){
				list = (List)sr.get("list");
				flist = (List)sr.get("flist");
				// Takes the first row as the role to edit; an empty list throws
				// IndexOutOfBoundsException, which is caught and shown as a message.
				role = (TpSysRole)list.get(0);//查询这个角色
				return "edit";
			}else{
				if(sr.getRtnInfo()!=null){
					super.addActionMessage(sr.getRtnInfo());

				}else{
					super.addActionMessage(LocalUtils.getMessage("message.error.unknown"));
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
			super.addActionMessage(e.toString());
		}
		return "setuperror";
	}
	
	/**
	 * @description 修改角色界面保存
	 */
	private String editSaveRole(){
		ServiceResult sr = new ServiceResult();
		UserInfo info=WebUtils.getLoginUserInfo();
		// Defaults the return URL to the tree view only when none was bound from the request.
		if(rtnURL==null)
			rtnURL="/role.action?display=tree&setupId=Role";
		// If no role was bound, the save is skipped and setuperror is returned with no message or
		// log entry.
		if(role!=null){
			// The name is read before the call so every log entry below can include it.
			String name = role.getRolename();
			try {
				role.getId();
				
				sr = bo.modifyRole(role);
				if(sr.isSuccess()){
					if("add".equals(ret)){//保存后继续新建
						CCLog.wSetupLog(info,LocalUtils.getMessage("label.change"),LocalUtils.getMessage("label.role"),
								LocalUtils.getMessage("label.edit.role")+CCLog.setChangeInfo(String.valueOf(name)), LocalUtils.getMessage("label.systemlog.s"));
						return this.addRole();
						
					}else{
						// Builds the redirect from the bound objid, not from role.getId(), so the
						// request must carry objid.
						rtnURL="role.action?m=view&objid="+objid+"&setupId=Role";
						CCLog.wSetupLog(info,LocalUtils.getMessage("label.change"),LocalUtils.getMessage("label.role"),
								LocalUtils.getMessage("label.edit.role")+CCLog.setChangeInfo(String.valueOf(name)), LocalUtils.getMessage("label.systemlog.s"));
						return "redirectURL";
					}
					
				}else{
					if(sr.getRtnInfo()!=null){
						super.addActionMessage(sr.getRtnInfo());
					}else{
						super.addActionMessage(LocalUtils.getMessage("message.error.unknown"));
					}
					CCLog.wSetupLog(info,LocalUtils.getMessage("label.change"), LocalUtils.getMessage("label.role"),
							LocalUtils.getMessage("label.edit.role")+CCLog.setChangeInfo(String.valueOf(name)), LocalUtils.getMessage("label.systemlog.f"));
					return "setuperror";
				}
			} catch (Exception e) {
				CCLog.wSetupLog(info, LocalUtils.getMessage("label.change"),LocalUtils.getMessage("label.role"),
						LocalUtils.getMessage("label.edit.role")+CCLog.setChangeInfo(String.valueOf(name)), LocalUtils.getMessage("label.systemlog.f"));
				e.printStackTrace();
				super.addActionMessage(e.toString());
			}
		}
		return "setuperror";

		
	}
	
	/**
	 * @description 角色树显示角色信息
	 */
	
	private String queryRole(){
		ServiceResult sr = new ServiceResult();
		try {
			// display=list loads a flat list and returns list even when the service fails, with
			// the message attached; any other display value, including null, loads the tree.
			if("list".equals(display)){
				sr = bo.queryRole();
				if(sr.isSuccess()){
					list = (List)sr.get("list");
					return "list";
				}else{
					if(sr.getRtnInfo()!=null){
						super.addActionMessage(sr.getRtnInfo());
						return "list";
					}else{
						super.addActionMessage(LocalUtils.getMessage("message.error.unknown"));
						return "list";
					}	
				}
				
			}else{
				rtnURL = getCurPageURL();//获取当前页面的URL拼成字符串
				sr = bo.queryRoleTree();
				if(sr.isSuccess()){
					// The service's JSONArray is turned into the jsonString the tree page reads,
					// along with the org name.
					jsonList = (JSONArray)sr.get("jsonList");
					jsonString = jsonList.toString();
					orgname = (String)sr.get("orgname");
					return "tree";
				}else{
					if(sr.getRtnInfo()!=null){
						super.addActionMessage(sr.getRtnInfo());
					}else{
						super.addActionMessage(LocalUtils.getMessage("message.error.unknown"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			super.addActionMessage(e.toString());
		}
		
		return "setuperror";
	}
	
	/**
	 * @description 根据搜索值查询用户列表
	 */
	private String popup(){
		ServiceResult sr=new ServiceResult();
		try {
			// Returns popup whether or not the search succeeds, and an exception is only printed,
			// with no message added.
			sr=bo.popup(searchvalue);
			if(sr.isSuccess()){
				list=(List)sr.get("list");
			}else{
				if(sr.getRtnInfo()!=null){
					super.addActionMessage(sr.getRtnInfo());
				}else{
					super.addActionMessage(LocalUtils.getMessage("message.error.unknown"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "popup";
		
	}
	
	/**
	 * @description 根据角色查询可分配和被分配列表
	 */
	private String assignRole(){
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.assignRole(objid);
			if(sr.isSuccess()){
				list = (List)sr.get("assignlist");
				// Fills the role name and id, the role list and the user list beside the
				// assignable list; on failure a fixed message is used instead of the service's
				// rtnInfo.
				rolename = (String)sr.get("rolename");
				roleid = (String)sr.get("roleid");
				rlist = (List)sr.get("list");
				ulist = (List)sr.get("ulist");
				return "assign";
			}else{
				super.addActionMessage("查询角色失败"); 
				return "setuperror";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			super.addActionMessage(e.toString());
		}
		return "setuperror";
	}
	
	/**
	 * Paging inputs for getUserByAjax: start is a row offset and limit is the page size, so the
	 * defaults ask for the first 10 rows.
	 */
	private int start=0;
	private int limit=10;
	

	
	public int getStart() {
		return start;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public int getLimit() {
		return limit;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	
	public String getSelectRoleid() {
		return selectRoleid;
	}
	public void setSelectRoleid(String selectRoleid) {
		this.selectRoleid = selectRoleid;
	}




	/**
	 * @description 角色分配用户保存
	 */
	private String saveAssign(){
		ServiceResult sr = new ServiceResult();
		try {
			// Sends roleid, the inherited id and selectRoleid; on success viewRole reloads by
			// objid, so objid must still be bound.
			sr = bo.saveAssign(roleid,id,selectRoleid);
			if(sr.isSuccess()){
				return this.viewRole();
			}else{
				if(sr.getRtnInfo()!=null){
					super.addActionMessage(sr.getRtnInfo());
				}else{
					super.addActionMessage(LocalUtils.getMessage("message.error.unknown"));
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
			super.addActionMessage(e.toString());
		}
		
		return "setuperror";
		
		
	}
	
	
	
	/**
	 * Loads one role by objid for the view page; unlike editRole it does not set flist.
	 */
	private String viewRole(){
		ServiceResult sr = new ServiceResult();
		
		try {
			sr = bo.queryRole(objid);
			if(sr.isSuccess()){
				list = (List)sr.get("list");
				// An empty list throws IndexOutOfBoundsException here, which the catch turns into
				// an action message and a setuperror result.
				role = (TpSysRole)list.get(0);//查询这个角色
				
				return "view";
			}else{
				if(sr.getRtnInfo()!=null){
					addActionMessage(sr.getRtnInfo());
				}else{
					addActionMessage(LocalUtils.getMessage("message.error.unknown"));
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			super.addActionMessage(e.toString());
		}
		
		return "setuperror";
	}
	
	
	
	
}
