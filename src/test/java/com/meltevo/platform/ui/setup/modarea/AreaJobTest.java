/*
 * Builds a two-level area tree, a parent and a child, through area.action, then checks the JSON
 * tree, list, view, edit, rename, user assignment and delete. An area can hold more than one
 * tp_sys_area row under one area_id, as the count of 2 for the child shows. node picks the row the
 * tree shows, the one with currentlevel 0 or gap 1. An area with sub-areas can't be deleted, while
 * deleting the leaf removes its rows and its tp_sys_group rows. A second test covers a save with
 * no data and an edit with no id.
 */
package com.meltevo.platform.ui.setup.modarea;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SecuritySetupTestCase;

/** Job 77: areas (territories) — tree, add, edit, delete, assign users. */
public class AreaJobTest extends SecuritySetupTestCase {

	private String area(String... params) throws Exception {
		return post("/area.action", params);
	}

	/** the row the tree shows for an area */
	private Map<String, Object> node(String name) throws Exception {
		// get(0) throws when no row matches, so node is used only after the area has been saved.
		return rows("select id, area_id from tp_sys_area where name='" + name + "' and (currentlevel=0 or gap=1)").get(0);
	}

	@Test
	public void treeAddEditAssignDelete() throws Exception {
		loginAs(ADMIN);
		assertEquals("add", area("m", "add"));
		// An empty parentId makes a top-level area.
		assertEquals("redirectURL", area("m", "save", "area.name", "华东", "area.parentId", "", "rtnURL", "area.action"));
		Map<String, Object> east = node("华东");
		assertEquals("redirectURL", area("m", "saveandnew", "area.name", "上海", "area.parentId", (String) east.get("AREA_ID"),
				"rtnURL", "area.action"));
		// saveandnew points the return URL back at the add page.
		assertTrue(((AreaAction) action()).getRtnURL().startsWith("area.action?m=add"));
		Map<String, Object> sh = node("上海");
		// The child has two rows sharing its AREA_ID.
		assertEquals(2, rows("select id from tp_sys_area where area_id='" + sh.get("AREA_ID") + "'").size());

		assertEquals("tree", area());
		String tree = ((AreaAction) action()).getJsonString();
		assertTrue(tree, tree.contains("华东") && tree.contains("\"parentid\":\"" + east.get("AREA_ID") + "\""));
		assertEquals("list", area("display", "list"));
		assertEquals(2, ((AreaAction) action()).getList().size());

		assertEquals("view", area("m", "view", "id", (String) sh.get("ID"), "rtnURL", "area.action"));
		assertEquals("上海", ((AreaAction) action()).getArea().getName());
		assertEquals("edit", area("m", "edit", "id", (String) sh.get("ID")));
		// The edit page preselects the parent's AREA_ID as checkedid.
		assertEquals(east.get("AREA_ID"), ((AreaAction) action()).getCheckedid());

		assertEquals("redirectURL", area("m", "save", "area.id", (String) sh.get("ID"), "area.areaId", (String) sh.get("AREA_ID"),
				"area.name", "上海市", "area.parentId", (String) east.get("AREA_ID"), "rtnURL", "area.action"));
		assertEquals(2, rows("select id from tp_sys_area where name='上海市'").size());
		sh = node("上海市");

		assertEquals("assign", area("m", "assign", "id", (String) sh.get("ID")));
		// checkedid pairs a user id with true, separated by a colon.
		assertEquals("redirectURL", area("m", "assignSave", "id", (String) sh.get("ID"), "checkedid", "0050000000000000001:true",
				"rtnURL", "area.action"));
		next();
		request.setParameter("id", (String) sh.get("ID"));
		assertEquals("ajax_rtn", run("/getAssigedUserListByAjax.action"));
		assertTrue(((AreaAction) action()).getAjax(), ((AreaAction) action()).getAjax().contains("admin@example.com"));
		next();
		request.setParameter("id", (String) sh.get("ID"));
		assertEquals("ajax_rtn", run("/getUserListByAjax.action"));
		assertTrue(((AreaAction) action()).getAjax().contains("admin@example.com"));

		// "华" matches only the parent, because the child is now named 上海市.
		assertEquals("popup", area("m", "popup", "searchvalue", "华"));
		assertEquals(1, ((AreaAction) action()).getList().size());

		// an area with sub-areas stays
		assertEquals("setuperror", area("m", "delete", "id", (String) east.get("AREA_ID"), "rtnURL", "area.action"));
		// Delete takes the AREA_ID, not the row id, and refuses while a sub-area exists.
		assertTrue(((AreaAction) action()).getActionMessages().contains("无法删除区域，因为当前区域有下级区域"));
		assertEquals("redirectURL", area("m", "delete", "id", (String) sh.get("AREA_ID"), "rtnURL", "area.action"));
		assertTrue(rows("select id from tp_sys_area where area_id='" + sh.get("AREA_ID") + "'").isEmpty());
		// Deleting an area also removes the groups tied to it through related_id.
		assertTrue(rows("select id from tp_sys_group where related_id='" + sh.get("AREA_ID") + "'").isEmpty());
	}

	@Test
	public void saveWithoutAreaOrEditWithoutId() throws Exception {
		loginAs(ADMIN);
		// A save without area fields is refused with an action message.
		assertEquals("setuperror", area("m", "save"));
		assertTrue(((AreaAction) action()).getActionMessages().contains("不能保存空数据"));
		assertEquals("setuperror", area("m", "edit"));
	}
}
