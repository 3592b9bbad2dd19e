/*
 * Tests the two steps of password recovery. /Verification.action checks a username and code
 * against the cache, and /updatepass.action stores the new password's MD5 and removes the cache
 * entry. mailedCode puts the code in place as the class comment describes. The @After hook
 * restores the seeded password and clears latest_psw_date, so each test starts from the same user.
 */
package com.meltevo.platform.login.modfindpass;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.After;
import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysUser;
import com.opensymphony.xwork2.ActionProxy;
import com.zentario.core.service.CCCached;

import md5.MD5;
import support.AppTestCase;

/**
 * Job 5: recover a forgotten password with the verification code that FindPWService.getemail mails out (here put
 * into the cache the way getemail does), then set a new one. The login that follows meets the licence refusal.
 */
public class FindPasswordJobTest extends AppTestCase {

	@After
	public void restorePassword() {
		DButil.getUserContext("ORGDB001").performNonSelectingQuery(new SQLTemplate(TpSysUser.class,
				"update tp_sys_user set pwd='" + MD5.ToMD5("111111") + "', latest_psw_date=null where login_name='" + ADMIN + "'"));
	}

	/**
	 * The cache key is the login name followed by the code. The map carries the send time, which
	 * decides expiry, and the database index.
	 */
	private static void mailedCode(String code, Date sent) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("Date", sent);
		m.put("DBindex", "ORGDB001");
		CCCached.getInstance().add(ADMIN + code, m);
	}

	/**
	 * Each call gets fresh mocks and no login, since recovery happens before sign-in.
	 */
	private FindPWAction call(String action, String... params) throws Exception {
		initServletMockObjects();
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		ActionProxy proxy = getActionProxy(action);
		result = proxy.execute();
		return (FindPWAction) proxy.getAction();
	}

	private static String storedPwd() {
		SQLTemplate q = new SQLTemplate(TpSysUser.class, "select pwd from tp_sys_user where login_name='" + ADMIN + "'");
		q.setFetchingDataRows(true);
		return (String) ((Map) DButil.getUserContext("ORGDB001").performQuery(q).get(0)).get("PWD");
	}

	@Test
	public void checkTheCodeAndSetANewPassword() throws Exception {
		mailedCode("482913", new Date());
		call("/Verification.action", "username", ADMIN, "v", "482913");
		assertEquals("updatePW", result);

		// The same username and code must be sent again. Success redirects to the home page,
		// carrying the licence refusal message from the login that follows.
		FindPWAction done = call("/updatepass.action", "username", ADMIN, "v", "482913", "userpass", "new12345");
		assertEquals("redirectURL", result);
		assertEquals("home_mainPage.action", done.getRtnURL());
		assertEquals(MD5.ToMD5("new12345"), storedPwd());
		assertTrue(done.getActionMessages().contains("未经授权的组织，请联系管理员！"));
		// Using the code removes it from the cache, so it cannot serve twice.
		assertNull(CCCached.getInstance().get(ADMIN + "482913"));
	}

	@Test
	public void wrongOrStaleCodeIsRefused() throws Exception {
		FindPWAction wrong = call("/Verification.action", "username", ADMIN, "v", "000000");
		assertEquals("input", result);
		assertTrue(wrong.getActionMessages().contains("验证码错误！"));

		// A code sent 20 minutes ago (20 * 60 * 1000 ms) counts as stale and gets the expiry
		// message, while the unknown code above gets the wrong-code message.
		mailedCode("771100", new Date(System.currentTimeMillis() - 20 * 60 * 1000L));
		FindPWAction stale = call("/Verification.action", "username", ADMIN, "v", "771100");
		assertEquals("input", result);
		assertTrue(stale.getActionMessages().contains("验证码过期，请重新领取"));
	}

	@Test
	public void newPasswordWithoutAVerifiedCodeIsRefused() throws Exception {
		// With no cache entry for the code, the update returns updatePW with a failure message,
		// and the stored hash stays that of 111111.
		FindPWAction a = call("/updatepass.action", "username", ADMIN, "v", "123123", "userpass", "new12345");
		assertEquals("updatePW", result);
		assertTrue(a.getActionMessages().contains("密码修改失败,请联系系统管理员!"));
		assertEquals(MD5.ToMD5("111111"), storedPwd());
	}
}
