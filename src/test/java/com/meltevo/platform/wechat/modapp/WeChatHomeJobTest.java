package com.meltevo.platform.wechat.modapp;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.common.UserInfo;
import com.meltevo.platform.wechat.action.WeiXinMenuAction;
import com.meltevo.platform.wechat.wxtools.vo.send.WxSendNewsMsgItem;
import com.mongodb.BasicDBObject;
import com.zentario.database.mongo.GlobalDB;

import support.AppTestCase;

/** Job 122: the WeChat home page lists the user's apps; an app shows its tabs that the mobile pages can open. */
public class WeChatHomeJobTest extends AppTestCase {

	@Test
	public void appsAndTheirTabs() throws Exception {
		loginAs(ADMIN);
		WeiXinAppAction a = run("/WeiXin_index.action");
		assertEquals("success", result);
		List<Map> apps = a.getApplist();
		assertTrue(apps.toString(), apps.size() >= 2);
		String appId = (String) apps.get(0).get("id");
		a = run("/WeiXin_getUserTabList.action", "appId", appId);
		assertEquals("success", result);
		assertNotNull(a.getAppName());
		for (Map tab : a.getTabList()) {
			assertTrue(String.valueOf(tab.get("url")).matches(".*/(query|controller|reportList)\\.action.*"));
		}
		assertEquals("销售", a.getAppName());
		assertEquals("客户", a.getTabList().get(0).get("tabName"));
		a = run("/WeiXin_getAllTabs.action");
		assertEquals("success", result);
		assertTrue(a.getTabList().size() >= 2);
	}

	/** wx_menu: the news messages of the official account's menu, with a one-time link code per link. */
	@Test
	public void menuMessages() throws Exception {
		loginAs(ADMIN);
		UserInfo ui = (UserInfo) request.getSession().getAttribute("COMMON_USERINFO");
		GlobalDB.getInstance().getDB("UNCONFIG").getCollection("weiorg").update(new BasicDBObject("weixinGZId", "gh_menu01"),
				new BasicDBObject("weixinGZId", "gh_menu01").append("dbindex", ui.getDbIndex()).append("orgId", ui.getOrgId()), true, false);
		WeiXinMenuAction m = run("/wx_menu.action", "a", "gh_menu01");
		assertEquals("newsMenu", result);
		List<WxSendNewsMsgItem> news = (List<WxSendNewsMsgItem>) request.getAttribute("news");
		String all = "";
		for (WxSendNewsMsgItem n : news) {
			all += n.getTitle() + "|" + n.getUrl() + "\n";
		}
		// binding, the apps (销售, 服务), approvals, tasks, events, binding / unbinding / my information
		assertTrue(all, all.contains("销售") && all.contains("服务") && all.contains("WeiXin_getmangeAllAppRequest.action?")
				&& all.contains("wx_taskquery.action?m=list&objid=task") && all.contains("wx_personSetup.action?m=getPersonInfor"));
		java.util.Set<String> codes = new java.util.HashSet<String>();
		java.util.regex.Matcher c = java.util.regex.Pattern.compile("authCode=([0-9a-fA-F]{32})").matcher(all);
		while (c.find()) {
			codes.add(c.group(1));
		}
		assertEquals(news.size(), codes.size()); // every link has its own code
	}

	@Test
	public void withoutLoginWeChatPagesSayTheSessionHasExpired() throws Exception {
		run("/WeiXin_index.action");
		assertEquals("wx_error", result);
	}
}
