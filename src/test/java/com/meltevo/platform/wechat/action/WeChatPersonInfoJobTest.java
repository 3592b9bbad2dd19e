/*
 * Opens the WeChat personal-information page for the logged-in admin and checks the user record
 * put on the request against the session user put there as ui. A mode the action does not serve
 * answers wx_error.
 */
package com.meltevo.platform.wechat.action;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.common.UserInfo;
import com.meltevo.platform.object.CCObject;

import support.AppTestCase;

/** Job 131: the WeChat page of the user's own information (the user record of the object API, ccuser). */
public class WeChatPersonInfoJobTest extends AppTestCase {

	@Test
	public void ownInformation() throws Exception {
		loginAs(ADMIN);
		run("/wx_personSetup.action", "m", "getPersonInfor");
		assertEquals("personInfor", result);
		// Both the session user and the user record are request attributes, and their name and
		// email must agree.
		UserInfo ui = (UserInfo) request.getAttribute("ui");
		assertEquals(ADMIN, ui.getLoginName());
		CCObject user = (CCObject) request.getAttribute("user");
		assertEquals(ui.getUserName(), user.get("name"));
		assertEquals(ADMIN, user.get("email"));
		assertEquals("系统管理员", user.get("profileccname"));
	}

	@Test
	public void unknownModeIsAWeChatError() throws Exception {
		loginAs(ADMIN);
		// setPersonInfor is not served, so the action falls back to wx_error.
		run("/wx_personSetup.action", "m", "setPersonInfor");
		assertEquals("wx_error", result);
	}
}
