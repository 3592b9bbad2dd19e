/*
 * Handles setup actions for visual pages. `execute` picks one handler per value of `m`, and an
 * unmatched or missing `m` falls through to `listPage`. Each handler calls `VisualPageBo`, copies
 * results into fields that the getters expose, and returns a result name. Failures add an action
 * message or print the stack trace, then return "new", "setuperror" or "error" depending on the
 * handler. Saving, deleting and the two assignment saves set `rtnURL` and return "redirectURL" on
 * success.
 */
package com.meltevo.platform.ui.setup.modvisualpage;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysVisualpage;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class VisualPageAction extends BaseAction{

	private static final long serialVersionUID = 1L;

	/**
	 * Fixes `setupId` to "Page" for every instance, matching the `setupId=Page` in the return URLs
	 * below.
	 */
	public VisualPageAction(){
		setupId = "Page";
	}
	
	@Override
	public String execute() throws Exception {
		if("new".equals(m)){
			return newPage();
		}else if("save".equals(m)){
			return savePage();
		}else if("quickSave".equals(m)){
			return quickSave();
		}else if("detail".equals(m)){
			// Detail and edit share `queryPage`, which differs only in the result name returned on
			// success, so edit renders the "new" form filled with the loaded page.
			return queryPage("detail");
		}else if("edit".equals(m)){
			return queryPage("new");
		}else if("delete".equals(m)){
			return deletePage();
		}else if("checkError".equals(m)){
			return checkError();
		}else if ("getPermissionVPList".equals(m)) {
			return getPermissionVPList();
		}else if ("isEnableCP".equals(m)) {
			return isEnableCP();
		}else if ("savetenableVP".equals(m)) {
			return savetenableVP();
		}else if ("jiandangfenpei".equals(m)) {
			return jiandangfenpei();
		}else if ("saveAccessAuthority".equals(m)) {
			return saveAccessAuthority();
		}else {
			return listPage();
		}
		
		
	}
	
	private String newPage(){
		
		return "new";
	}
	
	private String savePage(){
		try {
			// Set before the call, but it only takes effect when "redirectURL" is returned.
			this.rtnURL = "page.action?m=list&setupId=Page";
			ServiceResult sr = bo.savePage(visualPage);
			if(sr.isSuccess()){
				return "redirectURL";
			}else{
				// Prefers the service's own `rtnInfo` and falls back to a fixed message when it is
				// null.
				if(sr.getRtnInfo() != null) {
					addActionMessage(sr.getRtnInfo());
				} else {
					addActionMessage("发生未知错误，请联系管理员处理");
				}
			}
		} catch (Exception e) {
			addActionMessage("发生错误，请联系管理员处理");
			e.printStackTrace();
		}
		
		// Every failure returns to the "new" form with the submitted `visualPage` still in its
		// field.
		return "new";
	}
	
	private String quickSave(){
		try {
			// Makes the same save as `savePage` but stays on the form, adding a green success
			// message instead of redirecting.
			ServiceResult sr = bo.savePage(visualPage);
			this.rtnURL = "page.action?m=edit&setupId=Page";
			if(sr.isSuccess()){
				addActionMessage("<font color=\"green\">保存成功！</font>");
				return "new";
			}else{
				if(sr.getRtnInfo() != null) {
					addActionMessage(sr.getRtnInfo());
				} else {
					addActionMessage("发生未知错误，请联系管理员处理");
				}
			}
		} catch (Exception e) {
			addActionMessage("发生错误，请联系管理员处理");
			e.printStackTrace();
		}
		
		return "new";
		
	}
	
	private String queryPage(String ret){
		try {
			ServiceResult sr = bo.query(id);
			if(sr.isSuccess()){
				list = (List)sr.get("list");
				// Takes the first row. An empty list throws `IndexOutOfBoundsException`, which the
				// catch below turns into "setuperror".
				visualPage = (TpSysVisualpage)list.get(0);
				return ret;
			}else{
				if(sr.getRtnInfo() != null) {
					addActionMessage(sr.getRtnInfo());
				} else {
					addActionMessage("发生未知错误，请联系管理员处理");
				}
			}
		} catch (Exception e) {
			addActionMessage("发生错误，请联系管理员处理");
			e.printStackTrace();
		}
		
		return "setuperror";
	}
	
	private String deletePage(){
		try {
			this.rtnURL = "page.action?m=list&setupId=Page";
			// The current application id is read from the session key `COMMON_APPID` and sent
			// along with the page id.
			String currentAppId = (String)WebUtils.getSession().get("COMMON_APPID");
			ServiceResult sr = bo.delete(id,currentAppId);
			if(sr.isSuccess()){
				Map session = WebUtils.getSession();
				// On success the session's `COMMON_TABLIST` is replaced by the list the delete
				// returned, so later requests see the updated tabs.
				session.put("COMMON_TABLIST", sr.get("COMMON_TABLIST"));
				return "redirectURL";
			}else{
				if(sr.getRtnInfo() != null) {
					addActionMessage(sr.getRtnInfo());
				} else {
					addActionMessage("发生未知的错误，请联系管理员处理");
				}
			}
		} catch (Exception e) {
			// An exception here adds no action message, only a stack trace, before returning
			// "setuperror".
			e.printStackTrace();
		}
		return "setuperror";
	}
	
	private String listPage(){
		ServiceResult sr = new ServiceResult();
		try {
			// Calls the no-argument query, so no id parameter is sent.
			sr = bo.query();
			if(sr.isSuccess()){
				list = (List)sr.get("list");
				return "list";
			}
			return "setuperror";
			
		} catch (Exception e) {
			e.printStackTrace();
			return "setuperror";
		}
		
	}
	
	public String checkError(){
		addActionMessage(LocalUtils.getMessage("label.visualpageaction.errordesc"));
		return "error";
	}
	
	public String getPermissionVPList(){
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.getPermissionVPList(editpid);
			
			if(sr.isSuccess()){
				// This local list shadows the field `list`, which this method leaves unchanged.
				List<Map> list = (List)sr.get("list");
				JSONArray jsonList = new JSONArray();
				JSONObject jsonObj = null;
				if(list.size()>0){

					// Copies only `id`, `label` and `name` from each row. For example, two rows
					// give a two-element JSON array, and an empty list gives "[]".
					for(int i=0;i<list.size();i++){
						jsonObj = new JSONObject();
						jsonObj.put("id", list.get(i).get("id"));
						jsonObj.put("label", list.get(i).get("label"));
						jsonObj.put("name", list.get(i).get("name"));
						
						jsonList.add(jsonObj);
					}
					
				}
				ajax = jsonList.toString();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// Returned in every case, so on failure or exception `ajax` keeps whatever value it
		// already had.
		return "ajax_rtn";
	}
	
	public String isEnableCP(){
		ServiceResult sr = new ServiceResult();
		try {
			
			sr = bo.isEnableCP(editpid);
			
			
			if(sr.isSuccess()){
		    	// Both lists feed the "new" view, and a failed result adds the service's `rtnInfo`
		    	// as the message instead.
		    	leftlist = (List)sr.get("leftlist");
		    	rightlist = (List)sr.get("rightlist");
		    	return "new";
	        }
			 addActionMessage(sr.getRtnInfo());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "error";
	}
	
	public String savetenableVP(){
		ServiceResult sr = new ServiceResult();
		try {
			
			sr = bo.savetenableVP(vpageids,editpid);
			
			
			if(sr.isSuccess()){
		    	
		    	// Redirects to the profile detail page for the same `editpid` that was saved.
		    	rtnURL = "/profile.action?m=detailInfo&id="+editpid;
		    	return "redirectURL";
	        }
			 // A failed save shows a localized message looked up by key, not the service's
			 // `rtnInfo`.
			 addActionMessage(LocalUtils.getMessage("approval_process_errore"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "error";
	}
	
	public String jiandangfenpei(){
		ServiceResult sr = new ServiceResult();
		try {
			
			sr = bo.jiandangfenpei(vid);
			
			
			if(sr.isSuccess()){
		    	leftlist = (List)sr.get("leftlist");
		    	rightlist = (List)sr.get("rightlist");
				// Alongside the two lists it also loads `vpname`, which `isEnableCP` does not set.
				vpname = (String)sr.get("vpname");
		    	return "new";
	        }
			 addActionMessage(sr.getRtnInfo());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "error";
	}
	
	public String saveAccessAuthority(){
		ServiceResult sr = new ServiceResult();
		try {
			
			// `pids` and `vid` are both passed as received, with no parsing here.
			sr = bo.saveAccessAuthority(pids,vid);
			
			if(sr.isSuccess()){
		    	
		    	rtnURL = "/page.action?m=list&setupId=Page";
		    	return "redirectURL";
	        }
			 addActionMessage(LocalUtils.getMessage("approval_process_errore"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "error";
	}
	
	
	
	/**
	 * One Bo per action instance, shared by all handlers.
	 */
	private VisualPageBo bo = new VisualPageBo();
	private TpSysVisualpage visualPage;
	private List list;
	private String editpid;
	private List<Map> leftlist;
	private List<Map> rightlist;
	private String vpageids;
	private String vid;
	private String pids;
	private String vpname;
	
	/**
	 * @return the visualPage
	 */
	public TpSysVisualpage getVisualPage() {
		return visualPage;
	}

	/**
	 * @param visualPage the visualPage to set
	 */
	public void setVisualPage(TpSysVisualpage visualPage) {
		this.visualPage = visualPage;
	}

	/**
	 * @return the list
	 */
	public List getList() {
		return list;
	}

	/**
	 * @param list the list to set
	 */
	public void setList(List list) {
		this.list = list;
	}

	public String getEditpid() {
		return editpid;
	}

	public void setEditpid(String editpid) {
		this.editpid = editpid;
	}

	public List<Map> getLeftlist() {
		return leftlist;
	}

	public void setLeftlist(List<Map> leftlist) {
		this.leftlist = leftlist;
	}

	public List<Map> getRightlist() {
		return rightlist;
	}

	public void setRightlist(List<Map> rightlist) {
		this.rightlist = rightlist;
	}

	public String getVpageids() {
		return vpageids;
	}

	public void setVpageids(String vpageids) {
		this.vpageids = vpageids;
	}


	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getPids() {
		return pids;
	}

	public void setPids(String pids) {
		this.pids = pids;
	}

	public String getVpname() {
		return vpname;
	}

	public void setVpname(String vpname) {
		this.vpname = vpname;
	}

	
	
}
