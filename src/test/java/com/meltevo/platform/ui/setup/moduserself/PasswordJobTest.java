/*
 * Checks the password-change and expired-password-change actions for the admin user, reading the
 * stored hash back through UserSelfJobTest.storedAdmin. The post helper starts a fresh request,
 * logs in, sets the given name/value pairs and executes the action without rendering its result,
 * leaving the result name in result. After each test, the admin's password hash and change date
 * are reset, so the tests do not depend on one another's order.
 */
package com.meltevo.platform.ui.setup.moduserself;

import static org.junit.Assert.*;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.After;
import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysUser;
import com.opensymphony.xwork2.ActionProxy;

import md5.MD5;
import support.AppTestCase;

/** Job 8: change my password; change an expired password. */
public class PasswordJobTest extends AppTestCase {

	@After
	public void restorePassword() {
		DButil.getUserContext("ORGDB001").performNonSelectingQuery(new SQLTemplate(TpSysUser.class,
				"update tp_sys_user set pwd='" + MD5.ToMD5("111111") + "', latest_psw_date=null where login_name='" + ADMIN + "'"));
	}

	private UserSelfAction post(String action, String... params) throws Exception {
		initServletMockObjects();
		loginAs(ADMIN);
		// params alternates names and values, so an odd count fails on the missing value.
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		ActionProxy proxy = getActionProxy(action);
		// Only the result name is needed, so the result itself is not executed.
		proxy.setExecuteResult(false);
		result = proxy.execute();
		return (UserSelfAction) proxy.getAction();
	}

	@Test
	public void changeMyPassword() throws Exception {
		UserSelfAction form = post("/UserPWModify.action");
		assertEquals("success", result);
		assertEquals("0050000000000000001", form.getObjid());

		UserSelfAction done = post("/UserPWModify.action", "objid", "0050000000000000001", "oldpw", "111111", "newpw", "abc12345");
		assertEquals(done.getActionMessages().toString(), "success", result);
		assertEquals("1", done.getIsSuccess());
		assertEquals("密码修改成功！", done.getReturnMessage());
		assertEquals(MD5.ToMD5("abc12345"), UserSelfJobTest.storedAdmin().getPwd());
		// A successful change also records the date of the change.
		assertNotNull(UserSelfJobTest.storedAdmin().getLatestPswDate());
	}

	@Test
	public void wrongOldPasswordIsRefused() throws Exception {
		UserSelfAction a = post("/UserPWModify.action", "objid", "0050000000000000001", "oldpw", "999999", "newpw", "abc12345");
		assertEquals("input", result);
		assertTrue(a.getActionMessages().contains("输入的旧密码不正确"));
		// A refused change leaves the stored hash as it was.
		assertEquals(MD5.ToMD5("111111"), UserSelfJobTest.storedAdmin().getPwd());
	}

	@Test
	public void changeAnExpiredPasswordAndGoOn() throws Exception {
		UserSelfAction a = post("/UserExpirePWModify.action", "newpw", "xyz98765", "rtnURL", "/home_mainPage.action");
		assertEquals("redirectURL", result);
		assertEquals(MD5.ToMD5("xyz98765"), UserSelfJobTest.storedAdmin().getPwd());
	}
}
