/*
 * Web action that picks one of three handlers from the request's method parameter m, and each
 * handler works through a new WeiXinChannelBo. createQrCodeForever saves a permanent channel QR
 * code for the record id and then redirects to that record's query view. insertWqd creates a
 * default follow channel for the official account named by weixinGZId. insertWqdgzmx looks up the
 * lead behind a follower's openId. The constants name the channel table, the follow-detail table
 * and their fields.
 */
package com.meltevo.platform.wechat.channel;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.SysConstant;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.object.CCObject;

public class WeiXinChannelAction extends BaseAction {

	public static final String TABLENAME_WQD = "cloudccweiqudao";

	public static final String FIELDNAME_WQD_CJID = "cjid";// 场景ID

	public static final String FIELDNAME_WQD_CJMC = "name";// 场景名称

	public static final String FIELDNAME_WQD_CJFL = "cjfl";// 场景分类

	public static final String FIELDNAME_WQD_CJMS = "cjms";// 场景描述

	public static final String FIELDNAME_WQD_EWMTP = "ewmtp";// 渠道二维码图片永久

	public static final String FIELDNAME_WQD_TICKET = "ewmtppj";// 微信二维码ticket

	public static final String TABLENAME_WQDGZMX = "cloudccwqdgzmx";

	public static final String FIELDNAME_WQDGZMX_WQD = "wqd";// 渠道

	public static final String FIELDNAME_WQDGZMX_WXH = "wxh";// 微信号

	public static final String FIELDNAME_WQDGZMX_QZKH = "qzkh";// 潜在客户

	private static final long serialVersionUID = 1L;

	@Override
	public String execute() {
		// Any other value of m, null included, falls through to return null.
		if("createQrCodeForever".equals(m)){
			return createQrCodeForever();
		}else if("insertWqdgzmx".equals(m)){
			return insertWqdgzmx();
		}else if("insertWqd".equals(m)){
			return insertWqd();
		}
		return null;
	}
	
	public String createQrCodeForever(){
		try {
			System.out.println("###############################createQrCodeForever");
			//保存渠道
			WeiXinChannelBo channelBo = new WeiXinChannelBo();
			channelBo.saveQrCodeForever(getId());
			// For id 42 the redirect target is APPPATH + "/query.action?id=42&m=query".
			this.rtnURL = SysConstant.APPPATH + "/query.action?id=" + getId() + "&m=query";
			return "redirectURL";
		} catch (Exception e) {
			// A failure is logged without a user context and shown to the user as an action
			// message, and then "error" is returned.
			CCLog.wSystemErrorLogNoUser("WeiXinChannelAction createQrCodeForever",e);
			this.addActionMessage("操作失败，请先刷新重试，如不成功请联系系统管理员获取帮助。");
			e.printStackTrace();
			return "error";
		}
	}
	
	public String insertWqdgzmx(){//用户关注后
		try {
			System.out.println("####################saveWqdgzmx");
			//渠道id可不传
			String cjid = this.getRequest().getParameter("cjid");	
			//*** openId-用户id ***
			String openId =  this.getRequest().getParameter("openId");
			String weixinGZId = this.getRequest().getParameter("weixinGZId");//微信公众号id，正式使用一定要传
			WeiXinChannelBo channelBo = new WeiXinChannelBo();
			// The lookup runs in the database and organisation that WeiXinChannelBo resolves from
			// weixinGZId.
			CCObject lead = channelBo.getLeadByOpenId_noLogin(openId,weixinGZId);
			String qzkh = "";
			// qzkh stays empty when the returned lead has no id entry.
			if(lead.get("id") != null)
			{
				qzkh = (String)lead.get("id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String insertWqd(){//渠道添加
		try {
			System.out.println("####################saveWqd");
			//微信公众号id
			String weixinGZId = this.getRequest().getParameter("weixinGZId");
			WeiXinChannelBo channelBo = new WeiXinChannelBo();
			// Every field of the new channel is fixed here: scene id "1", name "关注", category
			// "写字楼" and a description of direct follows. Only the official account varies.
			ServiceResult sr_insert = channelBo.insertWqd_noLogin("1", "关注", "写字楼", "扫描无场景ID值的二维码和通过公众号名称搜索直接加关注。",weixinGZId);
			System.out.println("##########sr_insert:"+sr_insert.isSuccess());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
}
