/*
 * Checks the personal-information action. The edit form shows the logged-in admin's record, a save
 * updates the user row and the session's user info, and an unknown user id is refused.
 * storedAdmin, which PasswordJobTest also uses, reads the admin's user row by login name from the
 * ORGDB001 context, so the assertions see what was actually written.
 */
package com.meltevo.platform.ui.setup.moduserself;

import static org.junit.Assert.*;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;
import org.junit.Test;

import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysUser;
import com.opensymphony.xwork2.ActionProxy;

import support.AppTestCase;

/** Job 7: view and edit my personal information. */
public class UserSelfJobTest extends AppTestCase {

	/**
	 * Fails with an index error if no user with the ADMIN login exists.
	 */
	static TpSysUser storedAdmin() {
		return (TpSysUser) DButil.getUserContext("ORGDB001")
				.performQuery(new SelectQuery(TpSysUser.class, ExpressionFactory.matchExp("loginName", ADMIN))).get(0);
	}

	@Test
	public void editAndSaveMyInformation() throws Exception {
		loginAs(ADMIN);
		request.setParameter("m", "edit");
		ActionProxy proxy = getActionProxy("/userselfmodify.action");
		assertEquals("edit", proxy.execute());
		TpSysUser shown = ((UserSelfAction) proxy.getAction()).getUser();
		assertEquals(ADMIN, shown.getLoginName());
		assertEquals("admin", shown.getAlias());

		// The save runs as a second request, set up and logged in anew.
		initServletMockObjects();
		loginAs(ADMIN);
		String[][] form = { { "m", "save" }, { "user.id", shown.getId() }, { "user.loginName", ADMIN }, { "user.lastName", "管理员" },
				{ "user.firstName", "" }, { "user.alias", "boss" }, { "user.email", ADMIN }, { "user.languageLocaleKey", "zh" },
				{ "user.title", "总经理" }, { "user.mobile", "13800000000" } };
		for (String[] p : form) {
			request.setParameter(p[0], p[1]);
		}
		proxy = getActionProxy("/userselfmodify.action");
		assertEquals("redirectURL", proxy.execute());
		assertEquals("userselfmodify.action", ((UserSelfAction) proxy.getAction()).getRtnURL());
		TpSysUser saved = storedAdmin();
		assertEquals("boss", saved.getAlias());
		assertEquals("总经理", saved.getTitle());
		assertEquals("13800000000", saved.getMobile());
		// No password is posted, so the stored hash must keep its expected value.
		assertEquals("96e79218965eb72c92a549dd5a330112", saved.getPwd());
		// The session's user info is updated along with the row.
		assertEquals("boss", ((UserInfo) request.getSession().getAttribute("COMMON_USERINFO")).getAlias());
	}

	@Test
	public void editOfAnUnknownUserIsRefused() throws Exception {
		loginAs(ADMIN);
		request.setParameter("m", "edit");
		request.setParameter("objid", "005nobody");
		ActionProxy proxy = getActionProxy("/userselfmodify.action");
		assertEquals("setuperror", proxy.execute());
		assertTrue(((UserSelfAction) proxy.getAction()).getActionMessages().contains("查询的用户不存在"));
	}
}
