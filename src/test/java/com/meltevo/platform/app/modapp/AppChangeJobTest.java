package com.meltevo.platform.app.modapp;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.opensymphony.xwork2.ActionProxy;

import support.AppTestCase;

/** Job 10: switch the current app; the tab bar follows the app. */
public class AppChangeJobTest extends AppTestCase {

	/** The names of the seeded tabs in the session's tab bar, in its order (tabs other tests add are left out). */
	private List<Object> tabNames() {
		List<Object> names = new ArrayList<Object>();
		for (Object tab : (List<?>) request.getSession().getAttribute("COMMON_TABLIST")) {
			names.add(((Map<?, ?>) tab).get("tabName"));
		}
		names.retainAll(Arrays.asList("主页", "客户", "业务机会", "联系人", "潜在客户", "产品"));
		return names;
	}

	private AppAction change(String appId) throws Exception {
		request.setParameter("appId", appId);
		ActionProxy proxy = getActionProxy("/appChange.action");
		assertEquals("success", proxy.execute());
		return (AppAction) proxy.getAction();
	}

	@Test
	public void switchingTheAppSwitchesTheTabs() throws Exception {
		loginAs(ADMIN);
		assertTrue(((List<?>) request.getSession().getAttribute("COMMON_APP_LIST")).size() >= 2);
		assertEquals("app000001", request.getSession().getAttribute("COMMON_APPID"));

		AppAction action = change("app000002");
		assertEquals("app000002", request.getSession().getAttribute("COMMON_APPID"));
		assertEquals("[主页, 联系人, 客户]", tabNames().toString());
		assertFalse(action.getLeftlist().isEmpty());

		initServletMockObjects();
		loginAs(ADMIN);
		change("app000001");
		assertEquals("[主页, 客户, 业务机会, 联系人, 潜在客户, 产品]", tabNames().toString());
	}
}
