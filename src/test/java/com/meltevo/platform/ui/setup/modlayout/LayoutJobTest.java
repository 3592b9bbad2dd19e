/*
 * Runs a new object's page layouts through the layout editor. It opens the default layout, creates
 * a blank layout and a clone, saves a full layout JSON, renames, sets the mini layout, maps a
 * layout to a profile, and deletes a mapped layout with a replacement. Layout and field ids are
 * read from the database by name, and each later step works on ids found earlier, so the order of
 * steps matters.
 */
package com.meltevo.platform.ui.setup.modlayout;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 89: page layouts — edit, new, clone, rename, save, mini layout, profile mapping, delete with replacement. */
public class LayoutJobTest extends SetupTestCase {

	/**
	 * Finds a top-level layout (parentid is null) of the object by name. get(0) throws if none
	 * matches, which also fails the test.
	 */
	private String layoutOf(String objid, String name) {
		return (String) rows("select id from tp_sys_layout where obj_id='" + objid + "' and name='" + name + "' and parentid is null")
				.get(0).get("ID");
	}

	@Test
	public void newCloneSaveMapDelete() throws Exception {
		loginAs(ADMIN);
		String objid = createObject("lo_bus", "巴士");
		// The object's first layout carries the object's own label as its name.
		String first = layoutOf(objid, "巴士");
		String nameField = (String) rows("select id from tp_sys_schemetable where schemetable_id='" + objid + "' and schemefield_name='name'").get(0).get("ID");
		// The name and ownerid fields exist on the new object and are the two fields placed in the
		// saved layout.
		String ownerField = (String) rows("select id from tp_sys_schemetable where schemetable_id='" + objid + "' and schemefield_name='ownerid'").get(0).get("ID");

		next();
		request.setParameter("m", "modify");
		request.setParameter("id", first);
		request.setParameter("objid", objid);
		assertEquals("editpage", run("/layoutEdit.action"));
		assertTrue(((LayoutAction) action()).getLayoutData().contains("巴士"));

		next();
		request.setParameter("m", "newpage");
		request.setParameter("objid", objid);
		assertEquals("newpage", run("/layoutEdit.action"));

		// new (no layoutId) and clone (layoutId of the first)
		next();
		request.setParameter("m", "cloneLayout");
		request.setParameter("obj.objId", objid);
		request.setParameter("obj.name", "第二布局");
		assertEquals("editpage", run("/layoutEdit.action"));
		String second = layoutOf(objid, "第二布局");
		next();
		request.setParameter("m", "cloneLayout");
		request.setParameter("layoutId", first);
		request.setParameter("obj.objId", objid);
		request.setParameter("obj.name", "副本");
		assertEquals("editpage", run("/layoutEdit.action"));
		String copy = layoutOf(objid, "副本");
		// A clone made from the first layout must already carry sections.
		assertFalse(rows("select s.id from tp_sys_layout_section s where s.layout_id='" + copy + "'").isEmpty());

		// save the second one with a renamed section holding two fields
		next();
		request.setParameter("m", "save");
		request.setParameter("id", second);
		// The section's columns are an array of arrays, with one field in each of two columns, so
		// two tp_sys_section_field rows are expected. layoutName also renames the layout.
		request.setParameter("layoutJson", "{\"layoutName\":\"第二布局改\",\"buttonsRevoked\":[],\"buttonsAdded\":[],\"relatedLists\":[],"
				+ "\"sections\":[{\"sectionName\":\"信息\",\"showEditHeader\":true,\"showDetailHeader\":true,\"columns\":[["
				+ "{\"id\":\"" + nameField + "\",\"required\":true,\"readonly\":false,\"staticData\":{\"label\":\"名称\",\"type\":\"S\",\"name\":\"name\"}}],["
				+ "{\"id\":\"" + ownerField + "\",\"required\":false,\"readonly\":true,\"staticData\":{\"label\":\"所有人\",\"type\":\"Y\",\"name\":\"ownerid\"}}]]}]}");
		assertEquals("ajax_rtn", run("/layoutEdit.action"));
		// The save answers through the ajax view with a fixed success string rather than a
		// redirect.
		assertEquals("{success:true}", ((LayoutAction) action()).getAjax());
		assertEquals(2, rows("select f.id from tp_sys_section_field f, tp_sys_layout_section s where f.section_id=s.id and s.layout_id='" + second + "'").size());
		assertEquals("第二布局改", rows("select name from tp_sys_layout where id='" + second + "'").get(0).get("NAME"));

		next();
		request.setParameter("m", "modifyName");
		request.setParameter("id", second);
		request.setParameter("objid", objid);
		request.setParameter("layoutName", "新名");
		assertEquals("editpage", run("/layoutEdit.action"));
		assertTrue(((LayoutAction) action()).getLayoutData().contains("新名"));

		// mini layout: owner field shown in the hover
		next();
		request.setParameter("m", "minimodify");
		request.setParameter("id", first);
		request.setParameter("objid", objid);
		assertEquals("minilayout", run("/layoutEdit.action"));
		next();
		request.setParameter("m", "minisave");
		request.setParameter("id", first);
		// One id with a trailing comma yields one mini layout row. The next save, with no ids, is
		// refused with error.
		request.setParameter("selectedFieldIds", ownerField + ",");
		assertEquals("redirectURL", run("/layoutEdit.action"));
		assertEquals(1, rows("select id from tp_sys_minilayout where layoutid='" + first + "'").size());
		next();
		request.setParameter("m", "minisave");
		request.setParameter("id", first);
		assertEquals("error", run("/layoutEdit.action"));

		// the administrator profile gets the second layout
		next();
		request.setParameter("m", "layoutMapping");
		request.setParameter("objid", objid);
		assertEquals("layoutMapping", run("/layoutEdit.action"));
		next();
		request.setParameter("m", "layoutMappingEdit");
		request.setParameter("objid", objid);
		assertEquals("layoutMappingEdit", run("/layoutEdit.action"));
		// Three layouts exist now: the first, the second and the clone.
		assertEquals(3, ((LayoutAction) action()).getLayoutList().size());
		next();
		request.setParameter("m", "layoutMappingSave");
		request.setParameter("objid", objid);
		request.setParameter("profileId", "aaa000001");
		request.setParameter("layoutId", second);
		assertEquals("redirectURL", run("/layoutEdit.action"));
		assertEquals(second, rows("select layout_id from tp_sys_profile_layout where profile_id='aaa000001' and obj_id='" + objid + "'").get(0).get("LAYOUT_ID"));

		// deleting an assigned layout asks for a replacement
		next();
		request.setParameter("m", "delete");
		request.setParameter("id", second);
		// The second layout is mapped to the profile, so delete stops at the replacement page.
		assertEquals("layoutreplace", run("/layoutEdit.action"));
		next();
		request.setParameter("m", "layoutreplace");
		request.setParameter("id", second);
		request.setParameter("layoutId", first);
		// Replacing moves the profile mapping to the first layout before the second one is
		// removed, as the two checks below confirm.
		assertEquals("redirectURL", run("/layoutEdit.action"));
		assertEquals(first, rows("select layout_id from tp_sys_profile_layout where profile_id='aaa000001' and obj_id='" + objid + "'").get(0).get("LAYOUT_ID"));
		assertTrue(rows("select id from tp_sys_layout where id='" + second + "'").isEmpty());
	}
}
