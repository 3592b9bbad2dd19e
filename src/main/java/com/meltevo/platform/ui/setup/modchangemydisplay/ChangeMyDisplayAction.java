/*
 * Drives the screen where a user chooses which tabs appear for an application. changemytabs loads
 * the application list and the selected and unselected tab lists into fields that the view reads
 * through getters. savetabs stores the chosen tabs, reloads tab data for the application held in
 * the session under COMMON_APPID, refreshes the session's tab entries, and redirects to
 * changemydisplay.action. All service work goes through the ChangeMyDisplayBo held by the action
 * instance.
 */
package com.meltevo.platform.ui.setup.modchangemydisplay;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.platform.app.service.AppService;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.WebUtils;

import java.util.List;
import java.util.Map;

public class ChangeMyDisplayAction extends BaseAction {

	ChangeMyDisplayBo bo = new ChangeMyDisplayBo();
	
	/**
	 * 主页面
	 * @return
	 */
	public String changemydisplay(){
		return "list";
	}
	
	/**
	 * 获取标签
	 * @return
	 */
	public String changemytabs(){
		ServiceResult sr = new ServiceResult() ;
		try {
			sr = bo.changeapp() ;
			if(!sr.isSuccess()){
				return "error" ;
			}
			
			applist = (List<Map>)sr.get("applist") ;
			
			// With no appid supplied, the session's COMMON_APPID is used and stored back into
			// appid, so the view also sees which application was picked.
			if(appid==null||"".equals(appid)){
				Map session = WebUtils.getSession() ;
				appid = (String)session.get("COMMON_APPID") ;
				
				sr = bo.changetabs(appid) ;
				
			}else{
				sr = bo.changetabs(appid) ;
			}
			
			// A failed tab query leaves both tab lists unset but still returns "change"; only a
			// failed application list query or an exception returns "error".
			if(sr.isSuccess()){
				selectedTabList = (List<Map>)sr.get("seltablist") ;
				unselectedTabList = (List<Map>)sr.get("nstablist") ;
			}
			
			return "change" ;
		} catch (Exception e) {
			e.printStackTrace() ;
			return "error" ;
		}
		
	}
	
	/**
	 * 保存标签
	 * @return
	 */
	public String savetabs(){
		ServiceResult sr = new ServiceResult() ;
		try {
			sr = bo.savetabs(tabs,appid) ;
			if(!sr.isSuccess()){
				return "error" ;
			}
			
			// The reload uses the session's COMMON_APPID, not the appid just saved, so the session
			// tab lists are refreshed for the application that is currently active.
			Map session = WebUtils.getSession() ;
			String appid_n=(String)session.get("COMMON_APPID");
			ValueSet vs = new ValueSet() ;
			vs.put("appId",appid_n) ;
			AppService appService = new AppService() ;
			sr = appService.appChange(vs) ;
			// If the reload fails, the session keeps its old tab lists and the redirect still
			// happens.
			if(sr.isSuccess()){
				session.put("COMMON_APPID",appid_n) ;
				session.put("COMMON_TABLIST", sr.get("COMMON_TABLIST") ) ;
				session.put("COMMON_TABLELIST", sr.get("COMMON_TABLELIST") ) ;
			}
			
			rtnURL="changemydisplay.action" ;
			return "redirectURL" ;
		} catch (Exception e) {
			e.printStackTrace() ;
			return "error" ;
		}
		
	}
	
	/**
	 * 应用列表
	 */
	private List<Map> applist;
	/**
	 * 右侧标签列表
	 */
	private List<Map> selectedTabList;
	
	/**
	 * 左侧标签列表
	 */
	private List<Map> unselectedTabList;
	/**
	 * 应用ID
	 */
	private String appid;
	
	/**
	 * 标签
	 */
	private String tabs;
	
	public List<Map> getApplist() {
		return applist;
	}

	public void setApplist(List<Map> applist) {
		this.applist = applist;
	}

	public List<Map> getSelectedTabList() {
		return selectedTabList;
	}

	public void setSelectedTabList(List<Map> selectedTabList) {
		this.selectedTabList = selectedTabList;
	}

	public List<Map> getUnselectedTabList() {
		return unselectedTabList;
	}

	public void setUnselectedTabList(List<Map> unselectedTabList) {
		this.unselectedTabList = unselectedTabList;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getTabs() {
		return tabs;
	}

	public void setTabs(String tabs) {
		this.tabs = tabs;
	}

}
