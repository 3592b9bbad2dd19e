package com.meltevo.platform.wechat.modlogin;

import static org.junit.Assert.*;

import org.junit.Test;

import support.AppTestCase;

/**
 * Job 120: WeChat login and logout. No licence is seeded, so the seeded user's login ends at the organization's
 * licence refusal and nothing enters the session; logout clears the session and sends the user back to the login page.
 */
public class WeChatLoginJobTest extends AppTestCase {

	@Test
	public void seededUserIsRefusedForWantOfALicence() throws Exception {
		WeixinLoginAction a = run("/weixinlogin.action", "tblOpUser.username", ADMIN, "tblOpUser.pwd", "111111");
		assertEquals("success", result);
		assertTrue(a.getActionMessages().toString(), a.getActionMessages().contains("未经授权的组织，请联系管理员！"));
		assertNull(request.getSession().getAttribute("COMMON_USERINFO"));
		a = run("/weixinlogin.action", "tblOpUser.username", "nobody@example.com", "tblOpUser.pwd", "111111");
		assertTrue(a.getActionMessages().toString(), a.getActionMessages().contains("用户不存在！"));
	}

	@Test
	public void withoutUserTheLoginPageIsShown() throws Exception {
		WeixinLoginAction a = run("/weixinlogin.action", "loginnum", "logout");
		assertEquals("success", result);
		assertTrue(a.getActionMessages().isEmpty());
	}

	@Test
	public void logoutClearsTheSession() throws Exception {
		loginAs(ADMIN);
		run("/wx_logout.action");
		assertEquals("success", result);
		assertTrue(response.getRedirectedUrl(), response.getRedirectedUrl().endsWith("weixinlogin.action?loginnum=logout"));
		assertNull(request.getSession().getAttribute("COMMON_USERINFO"));
	}
}
