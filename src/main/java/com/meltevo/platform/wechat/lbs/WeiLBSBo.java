/*
 * Sits between WeiLBSAction and WeiLBSService: the constructor maps a WeChat account id to a
 * database index and organisation id, and later calls go to the one service built from them. It
 * lets record lists be read only for LBS-enabled objects and turns a missing lead into a failure
 * result.
 */
package com.meltevo.platform.wechat.lbs;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.wechat.service.WeiOrgService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WeiLBSBo {
	public static void main(String args[]){
		
	}
	private WeiLBSService weiLBSService = null;

	/**
	 * The resolved dbindex and orgId fix which database and organisation every later query uses.
	 */
	public WeiLBSBo(String weixinGZId) throws Exception{
		WeiOrgService weiOrgService = new WeiOrgService();
		Map<String, String> weiOrg_m = weiOrgService.getWeiorgByWeiXinGZId(weixinGZId);
		String dbIndex = weiOrg_m.get("dbindex");
		String orgId = weiOrg_m.get("orgId");
		this.weiLBSService = new WeiLBSService(dbIndex,orgId);
	}

	public List getLBSList_noLogin(String apiName) throws Exception{
		if(!isLbsObject(apiName)){
			return new ArrayList();
		}
		return weiLBSService.getLBSList_noLogin(apiName);
	}

	@SuppressWarnings("unchecked")
	private boolean isLbsObject(String apiName) throws Exception{
		if(apiName == null){
			return false;
		}
		ServiceResult sr = weiLBSService.showLbsTabs();
		if(!sr.isSuccess()){
			return false;
		}
		List<Map> tabList = (List<Map>) sr.get("tabList");
		if(tabList == null){
			return false;
		}
		for(Map tab_m : tabList){
			if(apiName.equals(tab_m.get("schemetableName"))){
				return true;
			}
		}
		return false;
	}
	
	public ServiceResult updateLead_noLogin(String openId,double longitude,double latitude) throws Exception{
		CCObject lead = weiLBSService.getLeadByOpendId_noLogin(openId);
		// An empty lead means no openid match: nothing is updated and a failure result is
		// returned.
		if(lead.size()>0){
			lead.put(WeiLBSAction.LONGITUDE, longitude);
			lead.put(WeiLBSAction.LATITUDE, latitude);
			return weiLBSService.updateLead(lead);
		}else{
			ServiceResult sr = new ServiceResult();
			sr.setSuccess(false);
			sr.setRtnInfo("根据微信号没有获得潜在客户");
			return sr;
		}
		
	}

	public CCObject getLead_noLogin(String openId) throws Exception {
		CCObject lead = weiLBSService.getLeadByOpendId_noLogin(openId);
		return lead;
	}

	public ServiceResult showLbsTabs() throws Exception{
		return weiLBSService.showLbsTabs();
	}

	public ServiceResult getNameLabel(String apiName) {
		return weiLBSService.getNameLabel(apiName);
	}
}
