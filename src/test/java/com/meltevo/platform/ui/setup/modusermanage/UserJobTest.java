/*
 * Walks the user management action through add, save, save-and-new, listing, view, edit, password
 * reset, unlocking and the welcome e-mail. It also covers the refusals for an active user, a taken
 * login name and missing input. Users are created through the save helper, which fills in one full
 * user form and returns the result name, and their ids are then read from the user table by login
 * name. Where success is expected, users are saved as inactive, because activeUserNeedsALicence
 * shows that an active user is refused.
 */
package com.meltevo.platform.ui.setup.modusermanage;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SecuritySetupTestCase;

/** Job 73: users — list, new, save, edit, view, reset password. */
public class UserJobTest extends SecuritySetupTestCase {

	/**
	 * Posts a complete user form with the given method, login (also used as the e-mail), last name
	 * and active flag, always with the same profile.
	 */
	private String save(String m, String login, String last, String active) throws Exception {
		next();
		request.setParameter("m", m);
		request.setParameter("user.lastName", last);
		request.setParameter("user.firstName", "");
		request.setParameter("user.email", login);
		request.setParameter("user.loginName", login);
		request.setParameter("user.profileId", "aaa000001");
		request.setParameter("user.isusing", active);
		request.setParameter("sendemail", "false");
		return run("/user.action");
	}

	@Test
	public void listAddSaveViewEdit() throws Exception {
		loginAs(ADMIN);
		request.setParameter("m", "add");
		assertEquals("add", run("/user.action"));

		// inactive users need no licence seat
		assertEquals("success", save("save", "zhang@example.com", "张三", "false"));
		// saveandnew stores the user and returns to the add form.
		assertEquals("add", save("saveandnew", "li@example.com", "李四", "false"));
		List<Map<String, Object>> rows = rows("select id, name, isusing from tp_sys_user where login_name in ('zhang@example.com','li@example.com') order by name");
		assertEquals(2, rows.size());
		// Ordering by name makes the first row a fixed choice, and the view check below compares
		// against that same row.
		String id = (String) rows.get(0).get("ID");

		next();
		request.setParameter("m", "queryUserList");
		request.setParameter("viewId", "aec201205285194prysE");
		request.setParameter("start", "0");
		request.setParameter("limit", "20");
		// The list query answers through getAjax as JSON rather than as a page.
		assertEquals("ajax_rtn", run("/user.action"));
		String json = ((UserMangeAction) action()).getAjax();
		assertTrue(json, json.contains("zhang@example.com") && json.contains("li@example.com"));

		next();
		request.setParameter("m", "view");
		request.setParameter("objid", id);
		assertEquals("view", run("/user.action"));
		assertEquals(rows.get(0).get("NAME"), ((UserMangeAction) action()).getUser().getName());

		next();
		request.setParameter("m", "edit");
		request.setParameter("objid", id);
		assertEquals("edit", run("/user.action"));

		next();
		// The stored name is the last name followed by the first name, which gives the combined
		// value checked below.
		request.setParameter("m", "editandsave");
		request.setParameter("user.id", id);
		request.setParameter("user.lastName", "王");
		request.setParameter("user.firstName", "五");
		request.setParameter("user.email", "zhang@example.com");
		request.setParameter("user.loginName", "zhang@example.com");
		request.setParameter("user.profileId", "aaa000001");
		request.setParameter("user.isusing", "false");
		String r = run("/user.action");
		assertEquals("redirectURL", r);
		assertEquals("王五", rows("select name from tp_sys_user where id='" + id + "'").get(0).get("NAME"));

		next();
		request.setParameter("m", "resetpw");
		request.setParameter("checkedid", id);
		r = run("/user.action");
		assertEquals("success", r);
	}

	@Test
	public void activeUserNeedsALicence() throws Exception {
		loginAs(ADMIN);
		// An active user is refused before anything is written, so no row exists for the login.
		assertEquals("setuperror", save("save", "zhao@example.com", "赵六", "true"));
		assertTrue(((UserMangeAction) action()).getActionMessages().contains("未知的许可证书，无法创建用户，请联系系统管理员！"));
		assertTrue(rows("select id from tp_sys_user where login_name='zhao@example.com'").isEmpty());
	}

	@Test
	public void loginNameTakenOrUserMissing() throws Exception {
		loginAs(ADMIN);
		// ADMIN is an existing login, so reusing it is refused.
		assertEquals("setuperror", save("save", ADMIN, "重名", "false"));
		assertTrue(((UserMangeAction) action()).getActionMessages().contains("登录用户名已经存在！"));

		next();
		// A save with no user fields posted is rejected as an invalid operation.
		request.setParameter("m", "save");
		assertEquals("setuperror", run("/user.action"));
		assertTrue(((UserMangeAction) action()).getActionMessages().contains("非法操作，请重试"));
	}

	@Test
	public void unlockAndWelcomeMail() throws Exception {
		loginAs(ADMIN);
		assertEquals("success", save("save", "wu@example.com", "吴七", "false"));
		assertEquals("success", save("save", "zheng@example.com", "郑八", "false"));
		String wu = (String) rows("select id from tp_sys_user where login_name='wu@example.com'").get(0).get("ID");
		String zheng = (String) rows("select id from tp_sys_user where login_name='zheng@example.com'").get(0).get("ID");

		// a user locked out by failed logins is unlocked from the user page
		org.apache.cayenne.conf.DButil.getUserContext("ORGDB001").performGenericQuery(new org.apache.cayenne.query.SQLTemplate(
				com.meltevo.dbu.oltp.TpSysUser.class, "update tp_sys_user set islocked='1' where id='" + wu + "'"));
		next();
		request.setParameter("m", "unlocked");
		request.setParameter("objid", wu);
		assertEquals("redirectURL", run("/user.action"));
		// After unlocking, the action sends the browser back to that user's view page.
		assertEquals("user.action?m=view&objid=" + wu, ((UserMangeAction) action()).getRtnURL());
		assertFalse(((com.meltevo.dbu.oltp.TpSysUser) org.apache.cayenne.conf.DButil.getUserContext("ORGDB001").performQuery(
				new org.apache.cayenne.query.SelectQuery(com.meltevo.dbu.oltp.TpSysUser.class,
						org.apache.cayenne.exp.ExpressionFactory.matchExp("id", wu))).get(0)).getIslocked());

		// welcome e-mail: recipients, then a template (here a text of one's own)
		next();
		request.setParameter("m", "setSendFrom");
		// checkedid takes a comma-separated list of user ids.
		request.setParameter("checkedid", wu + "," + zheng);
		assertEquals("setSendFrom", run("/user.action"));
		List<Map> to = ((UserMangeAction) action()).getUlist();
		assertEquals(2, to.size());
		next();
		request.setParameter("m", "sendemail");
		request.setParameter("checkedid", wu + "," + zheng);
		// Without emailid, the action asks for a template to be chosen first.
		assertEquals("choseemailid", run("/user.action"));
		next();
		request.setParameter("m", "sendemail");
		request.setParameter("checkedid", wu + "," + zheng);
		// This emailid makes the action use the posted subject and body in place of a stored
		// template.
		request.setParameter("emailid", "zidingyi");
		request.setParameter("biaoti", "欢迎");
		request.setParameter("zhengwen", "欢迎使用");
		assertEquals("sendsuccess", run("/user.action"));

		next();
		request.setParameter("m", "choseemail");
		// choseemail with no checked users is refused.
		assertEquals("setuperror", run("/user.action"));
		assertTrue(((UserMangeAction) action()).getActionMessages().contains("未选择用户"));
		next();
		request.setParameter("m", "choseemail");
		request.setParameter("checkedid", wu);
		assertEquals("list", run("/user.action"));
	}
}
