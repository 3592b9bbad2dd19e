/*
 * Gives the mobile entry pages for the app list and each app's tabs. index loads the sorted apps
 * and shortens their labels for display. getUserTabList loads the tabs the user's profile can see
 * in the chosen appId, together with that app's name. getAllTabs loads every tab for the profile
 * and repairs the encoding of appName. Both tab methods keep only tabs whose URL points at a
 * query, controller or report list action, and any failure sends the user to wx_error.
 */
package com.meltevo.platform.wechat.modapp;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.app.modapp.AppBo;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.ui.setup.modtab.TabBo;
import com.meltevo.platform.ui.setup.service.tab.TabService;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiXinAppAction extends BaseAction {
	private String appId;//规定的appId
	private String appName;//app名称
	private List<Map> tabList;//tab页签
	private List<Map> applist;//app列表
	
	/**
	 * Builds a new list of small maps with id, the full label as appname, and a display label. Any
	 * exception, for example from a null label, falls through to wx_error.
	 */
	public String index(){
		ServiceResult sr = new ServiceResult();
		try{
		    AppBo bo = new AppBo();
		    sr = bo.queryAppSortList();
		    if(sr.isSuccess()){
		    	List<Map> list = (List<Map>)sr.get("list");
		    	List<Map> alist = new ArrayList<Map>();
		    	for(int i=0; i<list.size();i++){
		    		Map m = new HashMap();
		    		m.put("id",list.get(i).get("id"));
		    		m.put("appname",list.get(i).get("label"));
		    		String label = (String)list.get(i).get("label");
		    		// Labels longer than six characters are cut to their first six plus "...", so
		    		// a ten-character label becomes nine characters. Labels of six or fewer are
		    		// kept as they are.
		    		if(label.length()>6){
		    			label = label.substring(0,6)+"...";
		    		}
		    		m.put("label",label);
		    		alist.add(m); 
		    	}
		    	applist = alist;
		    	return "success";
		    }else{
				this.addActionMessage(sr.getRtnInfo());
		        this.setReturnMessage(sr.getRtnInfo());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	    return "wx_error";
	}
	
	public String getUserTabList(){
		ServiceResult sr = new ServiceResult();
		TabService tab = new TabService();
		try{
			ValueSet vs = new ValueSet();
			UserInfo ui = WebUtils.getLoginUserInfo();
			vs.put("profileId", ui.getProfileId());
			vs.put("appId", appId);
			sr = tab.getVisibleTabs(vs); 
			if(!sr.isSuccess()){
				return "wx_error";
			}
			// The app name is looked up only when an appId was given, and only the applabel of the
			// first matching row is used.
			if(appId!=null && !"".equals(appId)){
				AppBo abo = new AppBo();
				ServiceResult sr1 = new ServiceResult();
			    sr1 = abo.queryAppName(appId);
			    if(sr1.isSuccess()){
			    	// This local applist shadows the field of the same name, so the field is left
			    	// unchanged.
			    	List<Map> applist = (List<Map>)sr1.get("theApp");
			    	if(applist.size()>0){
			    		appName = (String)applist.get(0).get("applabel");
			    	}
			    }
			}
			List<Map> list = (List<Map>)sr.get("tabList");
			List<Map> list1 = new ArrayList<Map>();
			if(list.size()>0){
				for(int i=0;i<list.size();i++){
					String url = (String)list.get(i).get("url");
					// Keeps only tabs whose URL contains /query.action, /controller.action or
					// /reportList.action. Tabs without a URL are skipped.
					if(url!=null && (url.indexOf("/query.action")!=-1 || url.indexOf("/controller.action")!=-1 || url.indexOf("/reportList.action")!=-1)){
						list1.add(list.get(i));
					}
				}
			}
			tabList = list1;
		}catch(Exception e){
			e.printStackTrace();
			return "wx_error";
		}
		return "success";
		
	}
	
	public String getAllTabs(){
		ServiceResult sr = new ServiceResult();
		TabBo bo = new TabBo();
		try {
			String profileId = WebUtils.getLoginUserInfo().getProfileId();
			sr = bo.showAllTabs(profileId,"");
			if(!sr.isSuccess()){
				return "wx_error";
			}
			// appName comes straight from the request here, so its encoding is repaired before it
			// is shown.
			appName = encodingVal(appName);
			List<Map> list = (List<Map>)sr.get("tabList");
			List<Map> list1 = new ArrayList<Map>();
			if(list.size()>0){
				for(int i=0;i<list.size();i++){
					String url = (String)list.get(i).get("url");
					if(url!=null && (url.indexOf("/query.action")!=-1 || url.indexOf("/controller.action")!=-1 || url.indexOf("/reportList.action")!=-1)){
						list1.add(list.get(i));
					}
				}
			}
			tabList = list1;
		} catch (Exception e) {
			e.printStackTrace();
			return "wx_error";
		}
		return "success";
	}
	/**
	 * If every character survives a round trip through ISO-8859-1, the string is taken to be UTF-8
	 * bytes that were read as Latin-1, and those bytes are decoded again as UTF-8. A null or empty
	 * value is returned unchanged, and a string containing any character above 0xFF fails the
	 * check and is kept as is.
	 */
	private String encodingVal(String parameter){
		try {
			if (parameter == null || parameter.length() == 0)
				return parameter;
			else if (parameter.equals(new String(parameter.getBytes("ISO-8859-1"), "ISO-8859-1"))){
				parameter = new String(parameter.getBytes("ISO-8859-1"), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parameter;
	}

	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public List<Map> getTabList() {
		return tabList;
	}
	public void setTabList(List<Map> tabList) {
		this.tabList = tabList;
	}

	public List<Map> getApplist() {
		return applist;
	}

	public void setApplist(List<Map> applist) {
		this.applist = applist;
	}
	
}
