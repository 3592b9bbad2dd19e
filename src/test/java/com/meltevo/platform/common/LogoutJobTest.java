package com.meltevo.platform.common;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.common.UserInfo;

import support.AppTestCase;

/** Job 4: log out; a user who came in by single sign-on is sent to the single sign-on page. */
public class LogoutJobTest extends AppTestCase {

	@Test
	public void logoutClearsTheSession() throws Exception {
		loginAs(ADMIN);
		assertEquals("success", getActionProxy("/Logout.action").execute());
		assertNull(request.getSession().getAttribute("COMMON_USERINFO"));
		assertNull(request.getSession().getAttribute("COMMON_LOCALE"));
	}

	@Test
	public void singleSignOnUserGoesToTheSingleSignOnPage() throws Exception {
		loginAs(ADMIN);
		((UserInfo) request.getSession().getAttribute("COMMON_USERINFO")).setLoginType("singlelogin");
		assertEquals("singlelogin", getActionProxy("/Logout.action").execute());
		assertNull(request.getSession().getAttribute("COMMON_USERINFO"));
	}
}
