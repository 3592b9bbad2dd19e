/*
 * Tests role hierarchy actions on /role.action. Per the comment below, a role is stored as one row
 * for itself and one row under its parent. top() picks the row the tree shows and returns both its
 * row ID and its ROLEID. The test builds a two-level hierarchy, checks the tree JSON, views and
 * renames the child, and assigns the admin user to it. It then shows that delete is refused while
 * a sub-role or a user remains, and succeeds once the user is unassigned.
 */
package com.meltevo.platform.ui.setup.modrole;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SecuritySetupTestCase;

/** Job 76: roles — hierarchy tree, add, edit, delete, assign users. */
public class RoleJobTest extends SecuritySetupTestCase {

	private String role(String... params) throws Exception {
		return post("/role.action", params);
	}

	/** the row the tree shows for a role: its own row at the top level, else the row under its direct parent */
	private Map<String, Object> top(String name) throws Exception {
		// get(0) throws if no row matches. rows() keys columns in upper case: ID is passed to
		// view, edit and assign, while ROLEID is passed as parentid, to delete and in user
		// assignment.
		return rows("select id, roleid from tp_sys_role where rolename='" + name + "' and (currentlevel=0 or gap=1)").get(0);
	}

	@Test
	public void treeAddEditAssignDelete() throws Exception {
		loginAs(ADMIN);
		assertEquals("add", role("m", "add"));
		assertEquals("redirectURL", role("m", "save", "rolename", "总经理"));
		Map<String, Object> ceo = top("总经理");
		// Without ret, the save redirects to the new role's view page, whose address is built from
		// the row ID plus setupId=Role.
		assertEquals("role.action?m=view&objid=" + ceo.get("ID") + "&setupId=Role", ((RoleAction) action()).getRtnURL());
		// With ret=add, the save answers the add page again so another role can be entered.
		assertEquals("add", role("m", "save", "rolename", "销售经理", "parentid", (String) ceo.get("ROLEID"), "ret", "add"));
		Map<String, Object> sales = top("销售经理");
		// the new role is stored once for itself (gap 0) and once under its parent (gap 1)
		assertEquals(2, rows("select id from tp_sys_role where roleid='" + sales.get("ROLEID") + "'").size());

		assertEquals("tree", role("display", "tree"));
		String tree = ((RoleAction) action()).getJsonString();
		assertTrue(tree, tree.contains("总经理") && tree.contains("销售经理") && tree.contains("\"parentid\":\"" + ceo.get("ROLEID") + "\""));

		assertEquals("view", role("m", "view", "objid", (String) sales.get("ID")));
		assertEquals("销售经理", ((RoleAction) action()).getRole().getRolename());
		assertEquals("edit", role("m", "edit", "objid", (String) sales.get("ID")));

		assertEquals("redirectURL", role("m", "editsave", "objid", (String) sales.get("ID"), "role.id", (String) sales.get("ID"),
				"role.roleid", (String) sales.get("ROLEID"), "role.rolename", "华东销售经理", "role.parentroleId", (String) ceo.get("ROLEID")));
		// The rename reaches both stored rows of the role.
		assertEquals(2, rows("select id from tp_sys_role where rolename='华东销售经理'").size());
		// The child is looked up again by its new name, because top() searches by name.
		sales = top("华东销售经理");

		assertEquals("assign", role("m", "assign", "objid", (String) sales.get("ID")));
		assertEquals("华东销售经理", ((RoleAction) action()).getRolename());
		assertEquals("view", role("m", "saveassign", "objid", (String) sales.get("ID"), "roleid", (String) sales.get("ROLEID"),
				"id", "0050000000000000001"));
		// The user's role column holds the ROLEID, not the row ID.
		assertEquals(sales.get("ROLEID"), rows("select role from tp_sys_user where id='0050000000000000001'").get(0).get("ROLE"));

		next();
		request.setParameter("id", (String) sales.get("ROLEID"));
		request.setParameter("start", "0");
		request.setParameter("limit", "10");
		// This paged request, with start 0 and limit 10, lists the users of the role by ROLEID.
		assertEquals("ajax_rtn", run("/getUserByAjax.action"));
		assertTrue(((RoleAction) action()).getAjax().contains("admin@example.com"));

		// a role with a sub-role, or with users, stays
		assertEquals("setuperror", role("m", "delete", "objid", (String) ceo.get("ROLEID")));
		// The child role now has the admin user assigned, so its delete is refused too.
		assertEquals("setuperror", role("m", "delete", "objid", (String) sales.get("ROLEID")));
		// Posting saveassign with empty id and selectRoleid removes the assignment, after which
		// the child can be deleted and the action answers the tree.
		assertEquals("view", role("m", "saveassign", "objid", (String) sales.get("ID"), "roleid", (String) sales.get("ROLEID"),
				"id", "", "selectRoleid", ""));
		assertEquals("tree", role("m", "delete", "objid", (String) sales.get("ROLEID")));
		// The delete removes every row carrying that ROLEID.
		assertTrue(rows("select id from tp_sys_role where roleid='" + sales.get("ROLEID") + "'").isEmpty());

		assertEquals("popup", role("m", "popup", "searchvalue", "总"));
		List<?> found = ((RoleAction) action()).getList();
		// The search value matches only the remaining parent role.
		assertEquals(1, found.size());
	}

	@Test
	public void editSaveWithoutRoleIsRefused() throws Exception {
		loginAs(ADMIN);
		// An editsave with no objid and no role fields answers setuperror.
		assertEquals("setuperror", role("m", "editsave"));
	}
}
