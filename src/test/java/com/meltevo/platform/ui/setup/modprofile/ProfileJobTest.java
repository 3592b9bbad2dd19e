/*
 * Tests profile management through /profile.action, where the m parameter picks the operation.
 * newProfile copies the administrator profile aaa000001 under a new name and returns the new id
 * from the action's obj map. The main test opens the copy page, makes two copies, checks the
 * detail and edit pages, and saves an edit that keeps one permission and limits accounts. It then
 * lists all profiles and searches the popup. Two separate tests delete a copied profile and check
 * that the administrator profile refuses deletion. Database queries confirm what each action
 * wrote.
 */
package com.meltevo.platform.ui.setup.modprofile;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SecuritySetupTestCase;

/** Job 74: profiles — list, view, new (copy of another), edit, clone page, delete, popup picker. */
public class ProfileJobTest extends SecuritySetupTestCase {

	private String profile(String... params) throws Exception {
		// A thin wrapper whose params are posted as name/value pairs to the profile action.
		return post("/profile.action", params);
	}

	private String newProfile(String name) throws Exception {
		assertEquals("detailPage", profile("m", "newProfile", "copyFromId", "aaa000001", "newProfileName", name));
		// action() takes its type from the assignment target, so no cast is needed here.
		ProfileAction a = action();
		assertEquals(name, a.getObj().get("profilename"));
		return (String) a.getObj().get("id");
	}

	@Test
	public void newViewEditListDelete() throws Exception {
		loginAs(ADMIN);
		assertEquals("copyPage", profile("m", "copyProfile", "type", "copy", "id", "aaa000001"));
		// copyProfile with type copy only opens the copy page and sets the isCopy flag; it creates
		// no profile.
		assertEquals("isCopy", ((ProfileAction) action()).getNewFlag());

		String sales = newProfile("销售");
		newProfile("客服部");
		// the copy takes over the administrator's settings (objects, permissions)
		assertEquals(rows("select id from tp_sys_profile_infoset where profile_id='aaa000001'").size(),
				rows("select id from tp_sys_profile_infoset where profile_id='" + sales + "'").size());

		assertEquals("detailPage", profile("m", "detailInfo", "id", sales));
		ProfileAction a = action();
		// The detail page renders permissions as readable text, which the test searches by name.
		assertTrue(a.getManagePermission(), a.getManagePermission().contains("管理用户"));
		assertTrue(a.getStdObjPermissionInfo().contains("客户"));

		assertEquals("editPage", profile("m", "editProfile", "id", sales));
		// The edit page renders the permission checkboxes as markup, so the test looks for the
		// checkbox carrying aab010001.
		assertTrue(((ProfileAction) action()).getManagePermission().contains("name='permission' value='aab010001'"));

		// only "Manage Users" stays granted; accounts become read-only
		next();
		request.setParameter("m", "saveProfile");
		request.setParameter("id", sales);
		request.setParameter("obj.profilename", "销售代表");
		request.setParameter("obj.description", "外勤");
		request.setParameter("permission", "aab010001");
		// objPermission uses the form flag#objectId. With flag 0 on account, the stored operate
		// type becomes "1,0,0,0,0,0", as asserted below.
		request.setParameter("objPermission", "0#account");
		// the edit page always posts every tab's state and the default app
		List<String> tabs = new java.util.ArrayList<String>();
		// Each tab id is read from the copied profile's own rows and posted with the suffix #show,
		// which builds a multi-valued tab parameter.
		for (Map<String, Object> t : rows("select relate_id from tp_sys_profile_infoset where profile_id='" + sales + "' and info_category='tab'")) {
			tabs.add(t.get("RELATE_ID") + "#show");
		}
		request.setParameter("tab", tabs.toArray(new String[0]));
		// The default app is the app row with app_state 1. get(0) throws IndexOutOfBoundsException
		// if the copy has none.
		request.setParameter("appState", (String) rows("select relate_id from tp_sys_profile_infoset where profile_id='" + sales
				+ "' and info_category='app' and app_state='1'").get(0).get("RELATE_ID"));
		assertEquals("rtnurl", run("/profile.action"));
		List<Map<String, Object>> p = rows("select profilename, description from tp_sys_profile where id='" + sales + "'");
		assertEquals("销售代表", p.get(0).get("PROFILENAME"));
		assertEquals("外勤", p.get(0).get("DESCRIPTION"));
		List<Map<String, Object>> perms = rows("select relate_id from tp_sys_profile_infoset where profile_id='" + sales
				+ "' and info_category='permission' and isenable='1'");
		// Only one permission remains enabled, and it is the one that was posted.
		assertEquals(1, perms.size());
		assertEquals("aab010001", perms.get(0).get("RELATE_ID"));
		assertEquals("1,0,0,0,0,0", rows("select obj_operate_type from tp_sys_profile_infoset where profile_id='" + sales
				+ "' and relate_id='account'").get(0).get("OBJ_OPERATE_TYPE"));

		assertEquals("ajax_rtn", profile("m", "listAll"));
		String json = ((ProfileAction) action()).getAjax();
		// The listAll JSON includes both the second copy and the built-in administrator profile.
		assertTrue(json, json.contains("客服部") && json.contains("系统管理员"));

		assertEquals("popup", profile("m", "popup", "searchvalue", "客服部"));
		List<?> found = ((ProfileAction) action()).getList();
		// The search value matches exactly one profile: the second copy made in this test.
		assertEquals(1, found.size());

	}

	@Test
	public void deleteProfile() throws Exception {
		loginAs(ADMIN);
		String service = newProfile("客服");
		// Deleting a copy answers the list page and removes both the profile row and all of its
		// infoset rows.
		assertEquals("listPage", profile("m", "delProfile", "id", service));
		assertTrue(rows("select id from tp_sys_profile where id='" + service + "'").isEmpty());
		assertTrue(rows("select id from tp_sys_profile_infoset where profile_id='" + service + "'").isEmpty());
	}

	@Test
	public void administratorProfileCannotBeDeleted() throws Exception {
		loginAs(ADMIN);
		// For the administrator profile, the delete answers the detail page with a message, and
		// the row stays.
		assertEquals("detailPage", profile("m", "delProfile", "id", "aaa000001"));
		assertFalse(((ProfileAction) action()).getActionMessages().isEmpty());
		assertEquals(1, rows("select id from tp_sys_profile where id='aaa000001'").size());
	}
}
