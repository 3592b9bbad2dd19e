package com.meltevo.platform.login.modlogin;

import static org.junit.Assert.*;

import org.junit.Test;

import com.opensymphony.xwork2.ActionProxy;

import support.AppTestCase;

/**
 * Job 1: log in. No licence is seeded, so the seeded user's login passes the user check and ends at the
 * organization-licence refusal; nothing is put into the session.
 */
public class LoginJobTest extends AppTestCase {

	private LoginAction login(String user, String pwd) throws Exception {
		request.setParameter("tblOpUser.username", user);
		request.setParameter("tblOpUser.pwd", pwd);
		request.setParameter("rtnURL", "/home_mainPage.action");
		ActionProxy proxy = getActionProxy("/login.action");
		assertEquals("input", proxy.execute());
		assertNull(request.getSession().getAttribute("COMMON_USERINFO"));
		return (LoginAction) proxy.getAction();
	}

	@Test
	public void seededUserIsRefusedForWantOfALicence() throws Exception {
		LoginAction action = login(ADMIN, "111111");
		assertTrue(action.getActionMessages().toString(), action.getActionMessages().contains("未经授权的组织，请联系管理员！"));
		assertNull(request.getSession().getAttribute("COMMON_LOCALE"));
	}

	@Test
	public void unknownUserIsRefused() throws Exception {
		LoginAction action = login("nobody@example.com", "111111");
		assertTrue(action.getActionMessages().toString(), action.getActionMessages().contains("用户不存在！"));
	}

	/** LoginService checks the organization's licence before the password, so a wrong password meets the same refusal. */
	@Test
	public void wrongPasswordGetsNoFurtherThanTheLicenceCheck() throws Exception {
		LoginAction action = login(ADMIN, "wrong");
		assertTrue(action.getActionMessages().toString(), action.getActionMessages().contains("未经授权的组织，请联系管理员！"));
	}

	@Test
	public void userNameWithSurroundingBlanksIsTrimmed() throws Exception {
		LoginAction action = login("  " + ADMIN + " ", "111111");
		assertTrue(action.getActionMessages().toString(), action.getActionMessages().contains("未经授权的组织，请联系管理员！"));
	}
}
