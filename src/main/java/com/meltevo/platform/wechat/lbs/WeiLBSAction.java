/*
 * Struts action that renders location-based pages for WeChat users. execute picks a handler by
 * comparing m with four names and returns null when none matches. Each handler builds a WeiLBSBo
 * from a WeChat account id, then either exposes the LBS tab list through tabList or puts the lead,
 * record list, tab name and name label into request attributes for the view. Errors are printed
 * and mapped to "wx_error".
 */
package com.meltevo.platform.wechat.lbs;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.object.CCObject;

import java.util.List;
import java.util.Map;

public class WeiLBSAction extends BaseAction{
	private static final long serialVersionUID = 1L;
	/**
	 * Map keys under which WeiLBSBo.updateLead_noLogin stores a lead's coordinates.
	 */
	public static final String LONGITUDE = "longitude";
	public static final String LATITUDE = "latitude";
	public static final String LBSADDRESS = "lbsaddress";
	/**
	 * Filled by getLBSTabs and read by the view through getTabList.
	 */
	private List<Map> tabList;
	@Override
	public String execute() {
		if("getLBSTabs".equals(this.m)){
			return getLBSTabs();
		}
		if("showLBS".equals(this.m)){
			return showLBS();
		}
		if("updateLead".equals(this.m)){
			return updateLead();
		}
		if("showLBS01".equals(this.m)){
			return showLBS01();
		}
		return null;
	}
	
	/**
	 * Writes longitude 114.404 and latitude 39.905 to the lead whose openid matches the openId
	 * parameter, under the fixed account id below. The result is only printed and null is
	 * returned, so no view result is selected.
	 */
	public String updateLead(){
		try{
			String openId = this.getRequest().getParameter("openId");
			String weixinGZId="weixinGZId02";
			//更新Lead的经纬度信息
			double longitude = 114.404;
			double latitude = 39.905;
			WeiLBSBo lbsBo = new WeiLBSBo(weixinGZId);
			ServiceResult sr = lbsBo.updateLead_noLogin(openId, longitude, latitude);
			System.out.println("#########################sr:"+sr.isSuccess()+" "+sr.getRtnInfo());
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public String getLBSTabs(){
		try{
			WeiLBSBo lbsBo = new WeiLBSBo(weiXinGZId);
			ServiceResult sr = lbsBo.showLbsTabs();
			if(sr.isSuccess()){
				tabList = (List<Map>) sr.get("tabList");
				for(Map tab_m:tabList){
					String s= (String) tab_m.get("schemetableName");
				}
				return "getLBSTabs";
			}else{
				return "wx_error";
			}
			
		}catch(Exception e){
			e.printStackTrace();
			return "wx_error";
		}
	}
	
	/**
	 * The tab name comes from the tab whose schemetableName equals apiName; if several match the
	 * last wins, and if none match it stays "". Example: tabs [a→"Accounts", b→"Sites"] with
	 * apiName "b" give "Sites".
	 */
	public String showLBS() {
		try{
			String apiName = this.getRequest().getParameter("apiName");
			String opendId = this.getRequest().getParameter("openId");
			String tabName = "";
			WeiLBSBo lbsBo = new WeiLBSBo(weiXinGZId);
			
			
			ServiceResult sr = lbsBo.showLbsTabs();
			if(sr.isSuccess()){
				List<Map> tabList = (List<Map>) sr.get("tabList");
				for(int i=0;i<tabList.size();i++){
					Map tab_m = tabList.get(i);
					String apiName_m = (String) tab_m.get("schemetableName");
					if(apiName_m!=null&&apiName_m.equals(apiName)){
						tabName = (String) tab_m.get("tabName");
					}
				}
			}
			
			// An empty CCObject means no lead has this openid, so the lead attribute is set only
			// on a match.
			CCObject lead = lbsBo.getLead_noLogin(opendId);
			if(lead.size()>0){
				getRequest().setAttribute("lead", lead);
			}
			// Empty unless apiName names an LBS-enabled object.
			List lbs_l = lbsBo.getLBSList_noLogin(apiName);
			ServiceResult sr_nameLabel = lbsBo.getNameLabel(apiName);
			if(sr_nameLabel.isSuccess()){
				List name_l = (List) sr_nameLabel.get("list");
				String nameLabel="";
				// Only the first row's labelName is used; no rows or a failed lookup give "".
				if(name_l.size()>0){
					Map name_m = (Map) name_l.get(0);
					nameLabel = (String)name_m.get("labelName");
				}
				getRequest().setAttribute("nameLabel", nameLabel);
			}else{
				getRequest().setAttribute("nameLabel", "");
			}
			
			
			getRequest().setAttribute("lbs_l", lbs_l);
			getRequest().setAttribute("tabName", tabName);
			return "showLBS";
		}catch(Exception e){
			e.printStackTrace();
			return "wx_error";
		}
	}
	
	/**
	 * Same steps as showLBS; only the result name differs, so the two can select different views.
	 */
	public String showLBS01() {
		try{
			String apiName = this.getRequest().getParameter("apiName");
			String opendId = this.getRequest().getParameter("openId");
			String tabName = "";
			WeiLBSBo lbsBo = new WeiLBSBo(weiXinGZId);
			
			
			ServiceResult sr = lbsBo.showLbsTabs();
			if(sr.isSuccess()){
				List<Map> tabList = (List<Map>) sr.get("tabList");
				for(int i=0;i<tabList.size();i++){
					Map tab_m = tabList.get(i);
					String apiName_m = (String) tab_m.get("schemetableName");
					if(apiName_m!=null&&apiName_m.equals(apiName)){
						tabName = (String) tab_m.get("tabName");
					}
				}
			}
			
			CCObject lead = lbsBo.getLead_noLogin(opendId);
			if(lead.size()>0){
				getRequest().setAttribute("lead", lead);
			}
			List lbs_l = lbsBo.getLBSList_noLogin(apiName);
			ServiceResult sr_nameLabel = lbsBo.getNameLabel(apiName);
			if(sr_nameLabel.isSuccess()){
				List name_l = (List) sr_nameLabel.get("list");
				String nameLabel="";
				if(name_l.size()>0){
					Map name_m = (Map) name_l.get(0);
					nameLabel = (String)name_m.get("labelName");
				}
				getRequest().setAttribute("nameLabel", nameLabel);
			}else{
				getRequest().setAttribute("nameLabel", "");
			}
			
			
			getRequest().setAttribute("lbs_l", lbs_l);
			getRequest().setAttribute("tabName", tabName);
			return "showLBS01";
		}catch(Exception e){
			e.printStackTrace();
			return "wx_error";
		}
	}

	public List<Map> getTabList() {
		return tabList;
	}

	public void setTabList(List<Map> tabList) {
		this.tabList = tabList;
	}

}
