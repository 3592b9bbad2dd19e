/*
 * Business layer that turns a WeChat official account id into a tenant scope before it calls
 * WeiXinChannelService. The four methods that take weixinGZId first ask WeiOrgService for the
 * account's map, read its "dbindex" and "orgId" entries and build a service bound to them. A new
 * service is built for every call. saveQrCodeForever uses the service's no-argument constructor
 * instead. Exceptions from the services pass straight up to the caller.
 */
package com.meltevo.platform.wechat.channel;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.wechat.service.WeiOrgService;
import com.meltevo.platform.wechat.service.WeiXinChannelService;

import java.util.Map;

public class WeiXinChannelBo {
	public static void main(String[] args) {
		new WeiXinChannelBo();
	}
	/**
	 * 微信渠道二维码生成
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public ServiceResult saveQrCodeForever(String id) throws Exception{
		WeiXinChannelService channelService = new WeiXinChannelService();
		// The result from the unscoped service is returned unchanged.
		return channelService.saveQrCodeForever(id);
	}
	
	/**
	 * 添加关注明细
	 * @param wqdId
	 * @param openId
	 * @param weixinGZId
	 * @param qzkh
	 * @return
	 * @throws Exception 
	 */
	public ServiceResult insertWqdgzmxWithWqd_noLogin(String wqdId,String openId,String weixinGZId,String qzkh) throws Exception{
		//先获取dbindex，orgId
		WeiOrgService weiOrgService = new WeiOrgService();
		Map<String, String> weiOrg_m = weiOrgService.getWeiorgByWeiXinGZId(weixinGZId);
		String dbIndex = weiOrg_m.get("dbindex");
		String orgId = weiOrg_m.get("orgId");
		// The service is bound to the tenant found for this account, so the follow detail is
		// written to that account's database and organisation.
		WeiXinChannelService channelService = new WeiXinChannelService(dbIndex,orgId);
		ServiceResult sr_insert = channelService.insertWqdgzmx_noLogin(wqdId,openId,qzkh);
		// The result is set to successful whenever the insert returns without throwing, whatever
		// flag the service set.
		sr_insert.setSuccess(true);
		return sr_insert;
	}
	
	/**
	 * 添加渠道
	 * @param cjid
	 * @param cjmc
	 * @param cjfl
	 * @param cjms
	 * @param weixinGZId
	 * @return
	 * @throws Exception 
	 */
	public ServiceResult insertWqd_noLogin(String cjid,String cjmc,String cjfl,String cjms,String weixinGZId) throws Exception{
		//先获取dbindex，orgId
		WeiOrgService weiOrgService = new WeiOrgService();
		Map<String, String> weiOrg_m = weiOrgService.getWeiorgByWeiXinGZId(weixinGZId);
		String dbIndex =  weiOrg_m.get("dbindex");
		String orgId =  weiOrg_m.get("orgId");
		WeiXinChannelService channelService = new WeiXinChannelService(dbIndex,orgId);
		// The ServiceResult is returned as the service built it, unlike
		// insertWqdgzmxWithWqd_noLogin, which overrides the success flag.
		ServiceResult sr_insert = channelService.insertWqd_noLogin(cjid, cjmc, cjfl, cjms);
		return sr_insert;
	}
	
	/**
	 * 根据openId返回CCObject潜在CCObject
	 * @param openId
	 * @param weixinGZId
	 * @return
	 * @throws Exception 
	 */
	public CCObject getLeadByOpenId_noLogin(String openId,String weixinGZId) throws Exception {
		//先获取dbindex，orgId
		WeiOrgService weiOrgService = new WeiOrgService();
		Map<String, String> weiOrg_m = weiOrgService.getWeiorgByWeiXinGZId(weixinGZId);
		String dbIndex =  weiOrg_m.get("dbindex");
		String orgId =  weiOrg_m.get("orgId");
		
		WeiXinChannelService channelService = new WeiXinChannelService(dbIndex,orgId);
		// The lead comes from the account's own tenant. The action reads its "id" entry as the
		// lead id.
		return channelService.getLeadByOpenId_noLogin(openId);
	}
	
	/**
	 * 根据cjid返回渠道id
	 * @param cjid
	 * @param weixinGZId
	 * @return
	 * @throws Exception 
	 */
	public String getWqdIdByCjid_onLogin(String cjid,String weixinGZId) throws Exception {
		//先获取dbindex，orgId
		WeiOrgService weiOrgService = new WeiOrgService();
		Map<String, String> weiOrg_m = weiOrgService.getWeiorgByWeiXinGZId(weixinGZId);
		String dbIndex =  weiOrg_m.get("dbindex");
		String orgId =  weiOrg_m.get("orgId");
		
		WeiXinChannelService channelService = new WeiXinChannelService(dbIndex,orgId);
		// The channel id is resolved in three steps. First comes the channel whose cjid matches
		// (size() 0 means none was found). Next comes the catch-all channel stored under cjid "0".
		// Last, a new "关注" channel is inserted. Example: cjid "15" with no match but an existing
		// "0" channel returns the "0" channel's id. If neither exists, a channel is inserted under
		// cjid "15" and the "id" from its insert result is returned.
		CCObject wqd_cco = channelService.getWqdByCjid_onLogin(cjid);
		String wqdId = "";
		if(wqd_cco.size() == 0){
			CCObject wqd_0 = channelService.getWqdByCjid_onLogin("0");
			if(wqd_0.size() == 0){
				// The fallback channel is inserted with the requested cjid, not "0", an empty
				// category and the direct-follow description.
				ServiceResult sr_gzmx = channelService.insertWqd_noLogin(cjid, "关注", "", "扫描无场景ID值的二维码和通过公众号名称搜索直接加关注。");
				wqdId = (String)sr_gzmx.get("id");
			}else{
				wqdId = (String)wqd_0.get("id");
			}
		}else{
			wqdId = (String)wqd_cco.get("id");
		}
		return wqdId;
	}
}
