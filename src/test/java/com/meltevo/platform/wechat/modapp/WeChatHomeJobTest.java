package com.meltevo.platform.wechat.modapp;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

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

	@Test
	public void withoutLoginWeChatPagesSayTheSessionHasExpired() throws Exception {
		run("/WeiXin_index.action");
		assertEquals("wx_error", result);
	}
}
