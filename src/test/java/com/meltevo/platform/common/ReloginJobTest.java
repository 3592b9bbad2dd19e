/*
 * Checks the expired-session path. An action requested without a login ends in relogin, with its
 * path and query saved as rtnURL. That rtnURL still reaches the login action when the login fails.
 * Logout is not saved as a return URL, and a logged-in session reaches the action normally.
 */
package com.meltevo.platform.common;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.login.modlogin.LoginAction;
import com.opensymphony.xwork2.ActionProxy;

import support.AppTestCase;

/** Job 2: an expired session is sent to the login form, which keeps the requested URL to return to. */
public class ReloginJobTest extends AppTestCase {

	private String call(String path, String query) throws Exception {
		request.setServletPath(path);
		request.setQueryString(query);
		// The query is split on & and each pair at its first =, so m=list&del_scope=2 gives m=list
		// and del_scope=2. A pair without = makes substring throw.
		for (String pair : query == null ? new String[0] : query.split("&")) {
			request.setParameter(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		}
		return getActionProxy(path).execute();
	}

	@Test
	public void expiredSessionGoesToReloginWithTheRequestedUrl() throws Exception {
		assertEquals("relogin", call("/recycle.action", "m=list&del_scope=2"));
		assertEquals("/recycle.action?m=list&del_scope=2", request.getAttribute("rtnURL"));

		initServletMockObjects();
		request.setParameter("tblOpUser.username", ADMIN);
		request.setParameter("tblOpUser.pwd", "111111");
		request.setParameter("rtnURL", "/recycle.action?m=list&del_scope=2");
		ActionProxy proxy = getActionProxy("/login.action");
		assertEquals("input", proxy.execute());
		LoginAction login = (LoginAction) proxy.getAction();
		assertTrue(login.getActionMessages().contains("未经授权的组织，请联系管理员！"));
		assertEquals("/recycle.action?m=list&del_scope=2", login.getRtnURL());
	}

	@Test
	public void logoutIsNotKeptAsTheReturnUrl() throws Exception {
		assertEquals("relogin", call("/Logout.action", null));
		assertNull(request.getAttribute("rtnURL"));
	}

	@Test
	public void aLiveSessionPassesThrough() throws Exception {
		loginAs(ADMIN);
		assertEquals("list", call("/recycle.action", "m=list"));
	}
}
