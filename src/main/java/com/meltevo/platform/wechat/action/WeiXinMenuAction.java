/*
 * Builds one news-style menu for the public account named by request parameter a. It asks
 * WeiXinService for four menus (binding, wdyy, dbzx, grsz) as a fixed "zh" user with profile
 * aaa000001 and the literal openId "openId". It merges their items into the news attribute for the
 * newsMenu view.
 */
package com.meltevo.platform.wechat.action;

import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.wechat.service.WeiXinService;
import com.meltevo.platform.wechat.wxtools.vo.send.WxSendMsg;
import com.meltevo.platform.wechat.wxtools.vo.send.WxSendNewsMsg;
import com.meltevo.platform.wechat.wxtools.vo.send.WxSendNewsMsgItem;

import java.util.ArrayList;
import java.util.List;

public class WeiXinMenuAction extends BaseAction {

	private static final long serialVersionUID = 1L;
	
	public WeiXinMenuAction(){
		
	}

	@Override
	public String excute() {
		
		try {
			WeiXinService wxs = new WeiXinService();
			WxSendMsg sendMsg = new WxSendMsg("","", "","");//设置被动消息
			
			TpSysUser tpuser = new TpSysUser();
			
			tpuser.setLanguageLocaleKey("zh");//设置消息语言
			tpuser.setProfileId("aaa000001");//设置某个用户的权限
			String weiXinGZId = getRequest().getParameter("a");
			WxSendNewsMsg binding= wxs.createNewsMenu("binding", tpuser, sendMsg, "openId", weiXinGZId);
			WxSendNewsMsg wdyy = wxs.createNewsMenu("wdyy", tpuser, sendMsg, "openId", weiXinGZId);
			WxSendNewsMsg dbzx = wxs.createNewsMenu("dbzx", tpuser, sendMsg, "openId", weiXinGZId);
			WxSendNewsMsg grsz = wxs.createNewsMenu("grsz", tpuser, sendMsg, "openId", weiXinGZId);
			// Items keep the order of the four calls, so binding entries come first and grsz
			// entries last.
			List<WxSendNewsMsgItem> news = new ArrayList<WxSendNewsMsgItem>();
			news.addAll(binding.getItems());
			news.addAll(wdyy.getItems());
			news.addAll(dbzx.getItems());
			news.addAll(grsz.getItems());
			
			getRequest().setAttribute("news", news);
			setReturnMessage("createMenu 成功！");
			
			return "newsMenu";
		} catch (Exception e) {
			e.printStackTrace();
			return "wx_error";
		}
	}

}
