/*
 * Exercises the WeChat recent-records page for object prefix 001 through the shared run helper,
 * which drives an action by path and leaves its outcome in result. Each test logs in first.
 * recentAccounts creates two accounts and views only one of them. It then checks the recent list,
 * its keyword filter and the list view.
 */
package com.meltevo.platform.wechat.lookAtRecent;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.wechat.modquery.WeiQueryAction;

import support.AppTestCase;

/** Job 124: the WeChat page of recently created / viewed records of an object, and its list view. */
public class WeChatRecentJobTest extends AppTestCase {

	/**
	 * Saves an account through the WeChat record page with an empty fieldReltaion array and an
	 * empty lkValue object beside the entity fields. A redirectURL result marks a stored record,
	 * and getId then yields its new id.
	 */
	private String account(String name) throws Exception {
		WeiQueryAction a = run("/weiquery.action", "m", "save", "obj", "001", "fieldReltaion", "[]", "lkValue", "{}",
				"rtnURL", "/weiquery.action?m=list&obj=001", "entity.name", name, "entity.strField1", "555-2400");
		assertEquals("redirectURL", result);
		return a.getId();
	}

	@Test
	public void recentAccounts() throws Exception {
		loginAs(ADMIN);
		String kiwi = account("Kiwi Freight");
		account("Lime Couriers");
		// Opening Kiwi Freight in query mode is the viewing step, while Lime Couriers is only
		// created, so the next check expects both created and viewed records in one list.
		run("/weiquery.action", "m", "query", "id", kiwi);

		LookAtRecentAction a = run("/wx_lookAtRecent.action", "m", "wx_lookAtRecent", "obj", "001");
		assertEquals("lookAtRecent", result);
		assertEquals("客户", a.getTablabel());
		String recent = String.valueOf(a.getValue_l());
		assertTrue(recent, recent.contains("Kiwi Freight") && recent.contains("Lime Couriers"));
		assertEquals("/WeiXin_getUserTabList.action?appId=" + request.getSession().getAttribute("COMMON_APPID"), a.getRtnURL());

		// searchKeyWord narrows the same list, and with "Lime" only Lime Couriers may remain.
		a = run("/wx_lookAtRecent.action", "m", "wx_lookAtRecent", "obj", "001", "searchKeyWord", "Lime");
		recent = String.valueOf(a.getValue_l());
		assertTrue(recent, recent.contains("Lime Couriers") && !recent.contains("Kiwi Freight"));

		a = run("/wx_lookAtRecent.action", "m", "showView", "obj", "001");
		assertEquals("showView", result);
		assertTrue(String.valueOf(a.getListObj()).contains("Kiwi Freight"));
	}

	@Test
	public void unknownModeGivesWeChatError() throws Exception {
		loginAs(ADMIN);
		// Without an m parameter the action has no mode to run and answers with the WeChat error
		// result.
		run("/wx_lookAtRecent.action", "obj", "001");
		assertEquals("wx_error", result);
	}
}
