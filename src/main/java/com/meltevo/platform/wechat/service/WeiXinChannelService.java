/*
 * Manages WeChat channel records of type cloudccweiqudao, along with their follow details and
 * leads. saveQrCodeForever acts as the web-logged-in user and runs a chain: load channel, read
 * cjid, get weiorg credentials, get access_token, get QR ticket, download image, upload image,
 * update channel. Every failure step returns early. The other methods use userInfoOnLogin from the
 * superclass, so they need the two-argument constructor.
 */
package com.meltevo.platform.wechat.service;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.publik.service.CCService;
import com.meltevo.platform.query.service.QuerySomeTypeService;
import com.meltevo.platform.wechat.common.ApiTools;
import com.meltevo.util.WebUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 功能：微信渠道业务逻辑服务。
 */
public class WeiXinChannelService extends WeiXinBaseOnLoginService {

	/**
	 * constructor
	 * 
	 */
	public WeiXinChannelService() {
		// userInfoOnLogin stays null here, so the methods that pass it to CCService get a null
		// user.
		super();
	}
	
	/**
	 * constructor
	 * @param dbIndex
	 * @param orgId
	 */
	public WeiXinChannelService(String dbIndex,String orgId)
	{
		super(dbIndex,orgId);
	}

	/**
	 * 生成渠道二维码，并且写入数据库。
	 * @param wqdId
	 * @throws Exception
	 */
	public ServiceResult saveQrCodeForever(String wqdId) throws Exception
	{
		System.out.println("#####################saveQrCodeForever");
		UserInfo userInfo = WebUtils.getLoginUserInfo();
		CCService ccService = new CCService(userInfo);
		// wqdId is quote-escaped because it sits inside a single-quoted condition.
		String where = "id='"+quoteValue(wqdId)+"'";
		List<CCObject> wqd_l = ccService.cquery("cloudccweiqudao", where);
		System.out.println("wqd_l:"+wqd_l);
		if(wqd_l.size()>0)
		{
			CCObject wqd_o = wqd_l.get(0);
			
			//cjid为渠道号，去掉千分位逗号后转为数字
			String cjid_str = (String) wqd_o.get("cjid");
			// Strips thousands separators, so "1,024" becomes 1024. A missing cjid becomes "",
			// which makes Long.parseLong throw NumberFormatException out of this method.
			cjid_str = cjid_str==null ? "" : cjid_str.replaceAll(",", "");
			System.out.println("cjid_str:"+cjid_str);
			long cjid = Long.parseLong(cjid_str);
    		WeiOrgService weiOrgService = new WeiOrgService();
    		
    		//获得微营销相关参数
    		Map weiorgInfo = weiOrgService.getWeiorgByOrgId(userInfo.getOrgId());
    		System.out.println("weiorgInfo:"+weiorgInfo);
    		String appId = (String) weiorgInfo.get("appId");
    		String appSecret = (String) weiorgInfo.get("appSecret");  
    		String weixinGZId = (String) weiorgInfo.get("weixinGZId");  
    		
    		//获得access_token
    		ServiceResult sr_at = ApiTools.getAccess_token(weixinGZId,appId,appSecret);
    		System.out.println("sr_at:"+sr_at.isSuccess());
    		// Failed results from ApiTools are returned to the caller unchanged.
    		if(!sr_at.isSuccess()) return sr_at;
    		String access_token = (String) sr_at.getString("access_token");    		
    		System.out.println("access_token:"+access_token);
    		
    		//调用接口获得永久二维码的ticket
    		ServiceResult sr_ticket = ApiTools.getQrCodeForeverForSR(access_token,cjid);
    		System.out.println("sr_ticket:"+sr_ticket.isSuccess());
    		if(!sr_ticket.isSuccess()) return sr_ticket;
    		String ticket = sr_ticket.getString("ticket");
    		System.out.println("ticket:"+ticket);
    		
    		//调用接口获得二维码图片文件
    		File ticketFile = ApiTools.getQrImage(ticket);
    		System.out.println("ticketFile:"+ticketFile.length());
    		
    		//上传二维码图片文件，返回fileId
    		if(ticketFile.length()!=0)
    		{
    			//上传文件
				QuerySomeTypeService qsts = new QuerySomeTypeService();
				// The image name is cjid followed directly by the channel name, so cjid 1024 and
				// name "Shop" give "1024Shop".
				ServiceResult sr_image = qsts.uploadImgForWs(userInfo, cjid+(String)wqd_o.get("name"),
						"jpg", ticketFile, null, null, null);
	    		
	    		//获得图片id，写入渠道表单
	    		String fileId = (String) sr_image.get("fileid");
	    		System.out.println("fileId:"+fileId);
				// ewmtp stores the uploaded image id and ewmtppj stores the ticket the image came
				// from.
				wqd_o.put("ewmtp", fileId);
				wqd_o.put("ewmtppj", ticket);
	    		
	    		//更新渠道表单
	    		ServiceResult sr_update = ccService.update(wqd_o);
	    		
	    		return sr_update;
    		}else
    		{
    			ServiceResult sr = new ServiceResult();
    			sr.setSuccess(false);
    			sr.setRtnInfo("没有生成二维码图片。请联系管理员获取帮助。");
    			return sr;
    		}
		}else
		{
			ServiceResult sr = new ServiceResult();
			sr.setSuccess(false);
			sr.setRtnInfo("没有找到微渠道信息。请联系管理员获取帮助。");
			return sr;
		}
	}
	
	/**
	 * 根据渠道id获得cloudccweiqudao对象。
	 * @param cjid
	 * @return CCObject
	 */
	public CCObject getWqdByCjid_onLogin(String cjid)
	{
		// A non-numeric cjid returns an empty CCObject instead of throwing. Parsing also means
		// only digits reach the query text.
		long cjidValue;
		try {
			cjidValue = Long.parseLong(cjid);
		} catch (NumberFormatException e) {
			return new CCObject();
		}
		CCService ccService = new CCService(this.userInfoOnLogin);
		// The value is compared as a number, without quotes.
		String sql = "cjid = "+cjidValue;
		List<CCObject> wqd_l = ccService.cquery("cloudccweiqudao", sql);
		//如果有多个记录，使用第一个。
		if(wqd_l!=null && wqd_l.size()>0)
		{
			CCObject wqd = wqd_l.get(0);
			return wqd;
		}
		return new CCObject();
	}
	
	/**
	 * 根据渠道id，微信openID，未登录状态下写入一条关注情况。
	 * @param wqdId
	 * @param openId
	 * @param qzkh
	 * @throws Exception
	 */
	public ServiceResult insertWqdgzmx_noLogin(String wqdId,String openId,String qzkh)
			throws Exception{ 
		CCService ccService = new CCService(this.userInfoOnLogin); 
		CCObject ccObject = new CCObject(); 
		// The CCObjectAPI key selects the object type the insert targets. Here it is the follow
		// detail linked to channel wqdId.
		ccObject.put("CCObjectAPI","cloudccwqdgzmx"); 
		ccObject.put("wqd",wqdId);
		ccObject.put("wxh",openId);
		ccObject.put("qzkh",qzkh);  
		ServiceResult sr_insert = ccService.insert(ccObject);
		return sr_insert; }
	
	/** 
	 * 未登录状态下写入一条记录到渠道中。 
	 * @param cjid
	 * @param cjmc
	 * @param cjfl
	 * @param cjms
	 * @throws Exception 
	 */ 
	public ServiceResult insertWqd_noLogin(String cjid,String cjmc,String cjfl,String cjms) throws Exception{ 
		CCService ccService = new CCService(this.userInfoOnLogin); 
		CCObject ccObject = new CCObject(); 
		ccObject.put("CCObjectAPI","cloudccweiqudao"); 
		// cjid is stored as the given string with no numeric check.
		ccObject.put("cjid",cjid);
		ccObject.put("name",cjmc);
		ccObject.put("cjfl",cjfl);
		ccObject.put("cjms",cjms);
		ServiceResult sr_insert = ccService.insert(ccObject);
		return sr_insert; }
	
	
	/**
	 * 根据openId未登录状态查找潜在客户信息。
	 * @param openId
	 * @return
	 */
	public CCObject getLeadByOpenId_noLogin(String openId)
	{
		CCService ccService = new CCService(this.userInfoOnLogin); 
		// Leads are matched on the openid field. Several matches fall back to the first, and no
		// match yields an empty CCObject.
		List<CCObject> lead_l = ccService.cquery("lead", "openid = '"+quoteValue(openId)+"'");
		//如果有多个记录，使用第一个。
		if(lead_l!=null && lead_l.size()>0)
		{
			CCObject lead = lead_l.get(0);
			return lead;
		}
		return new CCObject();
	}

	/**
	 * 将字符串中的单引号转义，用于单引号括起的查询条件值。
	 */
	private static String quoteValue(String value)
	{
		// Doubles each single quote, so O'Brien becomes O''Brien. Null passes through as null.
		return value == null ? null : value.replace("'", "''");
	}
}
