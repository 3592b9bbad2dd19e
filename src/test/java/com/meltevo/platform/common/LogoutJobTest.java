package com.meltevo.platform.common;

import static org.junit.Assert.*;

import org.apache.struts2.dispatcher.SessionMap;
import org.junit.Test;

import com.opensymphony.xwork2.ActionContext;

import com.meltevo.common.UserInfo;

import support.AppTestCase;

/** Job 4: log out; a user who came in by single sign-on is sent to the single sign-on page. */
public class LogoutJobTest extends AppTestCase {

	/** Keeps the request's own session (the plugin's initSession would put a new, empty one in its place). */
	@Override
	protected void initSession(ActionContext context) {
		context.setSession(new SessionMap<String, Object>(request));
	}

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
