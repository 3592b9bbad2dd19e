/*
 * Logs in as administrator, reads the password policy through the action's edit mode, saves new
 * values with mode save and reads them back. Then it checks passwords against the stored policy by
 * calling the validator directly with the admin user loaded through Cayenne. The m parameter
 * chooses the mode, and a request without it answers error. next() before each later request
 * clears the previous parameters so earlier values don't leak into the next call.
 */
package com.meltevo.platform.ui.setup.modpasswordPolicy;

import static org.junit.Assert.*;

import org.junit.Test;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;

import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.ui.setup.SecuritySetupTestCase;

/** Job 80: password policy — edit, save; new passwords are checked against it. */
public class PasswordPolicyJobTest extends SecuritySetupTestCase {

	@Test
	public void editSaveAndCheck() throws Exception {
		loginAs(ADMIN);
		// loginAs stores the user info in the session as COMMON_USERINFO. Its orgId is posted as
		// policy.orgId, so the save applies to the administrator's organization.
		String orgId = ((UserInfo) request.getSession().getAttribute("COMMON_USERINFO")).getOrgId();
		request.setParameter("m", "edit");
		assertEquals("edit", run("/passwordPolicy.action"));
		PasswordPolicy p = ((PasswordPolicyAction) action()).getPolicy();
		// These are the stored values before any save: minimum length 5 and lockout period 15.
		assertEquals("5", p.getMinPswLength());
		assertEquals("15", p.getLockoutPeriod());

		next();
		request.setParameter("m", "save");
		request.setParameter("policy.orgId", orgId);
		request.setParameter("policy.expireDate", "90");
		request.setParameter("policy.enforcePswHis", "0");
		request.setParameter("policy.minPswLength", "8");
		request.setParameter("policy.pswComplexReq", "0");
		request.setParameter("policy.maxFailTimes", "3");
		request.setParameter("policy.lockoutPeriod", "30");
		// A successful save answers redirectURL rather than returning to the edit page.
		assertEquals("redirectURL", run("/passwordPolicy.action"));
		// with expiry switched on, users without a password date get today's
		assertTrue(rows("select id from tp_sys_user where latest_psw_date is null").isEmpty());

		next();
		request.setParameter("m", "edit");
		assertEquals("edit", run("/passwordPolicy.action"));
		p = ((PasswordPolicyAction) action()).getPolicy();
		assertEquals("8", p.getMinPswLength());
		assertEquals("3", p.getMaxFailTimes());
		assertEquals("30", p.getLockoutPeriod());

		TpSysUser admin = (TpSysUser) DButil.getUserContext("ORGDB001").performQuery(new SelectQuery(TpSysUser.class,
				ExpressionFactory.matchExp("loginName", ADMIN))).get(0);
		// With a minimum length of 8 stored, "abc1234" (7 characters) is refused and "abcd12345"
		// (9 characters) passes. Any result other than "success" counts as a refusal.
		assertNotEquals("success", PasswordPolicyValidate.checkedPasswordInput("abc1234", orgId, admin));
		assertEquals("success", PasswordPolicyValidate.checkedPasswordInput("abcd12345", orgId, admin));
	}

	@Test
	public void noOperationIsAnError() throws Exception {
		loginAs(ADMIN);
		assertEquals("error", run("/passwordPolicy.action"));
	}
}
