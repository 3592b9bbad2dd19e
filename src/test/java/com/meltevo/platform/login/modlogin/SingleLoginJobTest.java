package com.meltevo.platform.login.modlogin;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;

import com.meltevo.common.UserInfo;
import com.meltevo.util.KeyUtil;
import com.opensymphony.xwork2.ActionProxy;
import com.zentario.core.service.CCCached;

import support.AppTestCase;

/**
 * Job 3: single sign-on with an encrypted loginnum token. The user's information is taken from the cache, where the
 * platform's own sign-on (e.g. the web-service login) leaves it after its checks; the test leaves it there from the
 * session that loginAs set up.
 */
public class SingleLoginJobTest extends AppTestCase {

	private SingleLoginAction sso(String... params) throws Exception {
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		ActionProxy proxy = getActionProxy("/main.action");
		result = proxy.execute();
		return (SingleLoginAction) proxy.getAction();
	}

	@Test
	public void signOnWithAValidToken() throws Exception {
		int second = Calendar.getInstance().get(Calendar.SECOND);
		if (second == 29 || second == 59) {
			Thread.sleep(1500); // the cache key changes on the half minute
		}
		loginAs(ADMIN);
		UserInfo signedOn = (UserInfo) request.getSession().getAttribute("COMMON_USERINFO");
		CCCached.getInstance().add(KeyUtil.getKey(ADMIN), signedOn);
		initServletMockObjects();

		SingleLoginAction action = sso("loginnum", new DesUtils("DES_KEY_PLACEHOLDER").encrypt("123456cclogin"), "username", ADMIN);
		assertEquals("redirectURL", result);
		assertEquals("/home_mainPage.action", action.getRtnURL());
		UserInfo ui = (UserInfo) request.getSession().getAttribute("COMMON_USERINFO");
		assertEquals(ADMIN, ui.getLoginName());
		assertEquals("singlelogin", ui.getLoginType());
		assertNotNull(request.getSession().getAttribute("COMMON_LOCALE"));
		assertNull(CCCached.getInstance().get(KeyUtil.getKey(ADMIN)));
	}

	@Test
	public void missingOrForgedTokenIsRefused() throws Exception {
		SingleLoginAction none = sso("username", ADMIN);
		assertEquals("loginpage", result);
		assertTrue(none.getActionMessages().contains("非法登录！"));

		initServletMockObjects();
		SingleLoginAction forged = sso("loginnum", new DesUtils("DES_KEY_PLACEHOLDER").encrypt("123456other"), "username", ADMIN);
		assertEquals("loginpage", result);
		assertTrue(forged.getActionMessages().contains("非法登录！"));
		assertNull(request.getSession().getAttribute("COMMON_USERINFO"));
	}

	@Test
	public void tokenWithoutAPriorSignOnGetsNoSession() throws Exception {
		sso("loginnum", new DesUtils("DES_KEY_PLACEHOLDER").encrypt("123456cclogin"), "username", "nobody@example.com");
		assertEquals("loginpage", result);
		assertNull(request.getSession().getAttribute("COMMON_USERINFO"));
	}
}
