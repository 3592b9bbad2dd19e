/*
 * Tests record type management for a custom object made by createObject. Every step resets the
 * request with next(), sets m and its parameters, runs /recordtype.action and checks the result
 * name. newType saves a record type assigned to profile aaa000001 with the object's root layout
 * and returns its id from the database. The test creates one active and one inactive type and
 * narrows the pick-list values of the active one. It then lists, views, renames and reorders the
 * types and opens the profile assignment pages. Finally the delete check refuses the active type,
 * and the inactive one is deleted with the active one named as replacement.
 */
package com.meltevo.platform.ui.setup.modrecordtype;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 88: record types — list, new, detail, edit, pick list values per type, sort, profile assignment, delete with check. */
public class RecordtypeJobTest extends SetupTestCase {

	/**
	 * The active flag drives obj.isenable and the profile's isActive and isDefault flags together.
	 * rtnURL is posted encoded and read back decoded: "%2Frecordtype.action%3Fm%3Dlist%26objid%3D"
	 * plus the object id becomes "/recordtype.action?m=list&objid=" plus the id.
	 */
	private String newType(String objid, String layout, String name, boolean active) throws Exception {
		next();
		request.setParameter("m", "save");
		request.setParameter("objid", objid);
		request.setParameter("obj.name", name);
		request.setParameter("obj.description", name + "说明");
		if (active) {
			// This is a checkbox value, sent only when true, so leaving it out saves the type as
			// not enabled.
			request.setParameter("obj.isenable", "on");
		}
		request.setParameter("psList[0].profileid", "aaa000001");
		request.setParameter("psList[0].isActive", String.valueOf(active));
		request.setParameter("psList[0].isDefault", String.valueOf(active));
		request.setParameter("psList[0].layoutid", layout);
		request.setParameter("rtnURL", "%2Frecordtype.action%3Fm%3Dlist%26objid%3D" + objid);
		assertEquals("redirectURL", run("/recordtype.action"));
		assertEquals("/recordtype.action?m=list&objid=" + objid, ((RecordtypeManageAction) action()).getRtnURL());
		// The id is looked up by object and name, so type names must differ within one object for
		// get(0) to find the right row.
		return (String) rows("select id from tp_sys_recordtype where related_object='" + objid + "' and name='" + name + "'")
				.get(0).get("ID");
	}

	@Test
	public void newEditSortAssignDelete() throws Exception {
		loginAs(ADMIN);
		String objid = createObject("rt_truck", "卡车");
		// The root layout is the object's layout row with no parentid.
		String layout = (String) rows("select id from tp_sys_layout where obj_id='" + objid + "' and parentid is null").get(0).get("ID");

		next();
		request.setParameter("m", "newpage");
		request.setParameter("objid", objid);
		assertEquals("new", run("/recordtype.action"));

		String small = newType(objid, layout, "小型", true);
		String big = newType(objid, layout, "大型", false);

		// pick list values per record type: the small type offers only one of the three sizes
		String size = createField(objid, "L", "size", "尺寸", "小\r\n中\r\n大");
		// The field is created as a pick list with three CRLF-separated values. Each value gets a
		// dependency row for the existing small type, so it starts with three.
		assertEquals(3, rows("select id from tp_sys_field_dependency where control_field_value_id='" + small + "' and dependency_field_id='" + size + "'").size());
		next();
		request.setParameter("m", "editDependencyField");
		request.setParameter("id", small);
		request.setParameter("DFieldId", size);
		assertEquals("seldependment", run("/recordtype.action"));
		assertEquals(3, ((RecordtypeManageAction) action()).getSelectedFieldValues().size());
		// A code's codetype holds the id of its field, which is how the row for "小" is found.
		String little = (String) rows("select id from tp_sys_code where codetype='" + size + "' and codevalue='小'").get(0).get("ID");
		next();
		request.setParameter("m", "editDependencySave");
		request.setParameter("objid", objid);
		request.setParameter("obj.id", small);
		request.setParameter("obj.relatedObject", objid);
		request.setParameter("dependencyField.id", size);
		request.setParameter("dependencyField.schemefieldType", "L");
		// Only that one code is selected and made default, so after the save the small type keeps
		// a single dependency row.
		request.setParameter("selectedCodeValues", little);
		request.setParameter("defaultCodeValues", little);
		assertEquals("detail", run("/recordtype.action"));
		assertEquals(1, rows("select id from tp_sys_field_dependency where control_field_value_id='" + small + "' and dependency_field_id='" + size + "'").size());

		next();
		request.setParameter("m", "list");
		request.setParameter("objid", objid);
		assertEquals("list", run("/recordtype.action"));
		assertEquals(2, ((RecordtypeManageAction) action()).getRecordtypes().size());

		next();
		request.setParameter("m", "detail");
		request.setParameter("objid", objid);
		request.setParameter("id", small);
		assertEquals("detail", run("/recordtype.action"));
		assertEquals("小型", ((RecordtypeManageAction) action()).getObj().getName());

		next();
		request.setParameter("m", "modifypage");
		request.setParameter("objid", objid);
		request.setParameter("id", big);
		assertEquals("edit", run("/recordtype.action"));

		next();
		request.setParameter("m", "editsave");
		request.setParameter("objid", objid);
		request.setParameter("obj.id", big);
		request.setParameter("obj.relatedObject", objid);
		request.setParameter("obj.name", "重型");
		// This rtnURL encodes a list address without the objid, unlike the one newType posts.
		request.setParameter("rtnURL", "%2Frecordtype.action%3Fm%3Dlist");
		assertEquals("redirectURL", run("/recordtype.action"));
		assertEquals("重型", rows("select name from tp_sys_recordtype where id='" + big + "'").get(0).get("NAME"));

		next();
		request.setParameter("m", "sortSave");
		request.setParameter("objid", objid);
		// saveContent is a JSON array of id/index pairs. The big type gets index 1, so the sort
		// page lists it first, as checked below.
		request.setParameter("saveContent", "[{\"id\":\"" + big + "\",\"index\":\"1\"},{\"id\":\"" + small + "\",\"index\":\"2\"}]");
		assertEquals("redirectURL", run("/recordtype.action"));
		next();
		request.setParameter("m", "sort");
		request.setParameter("objid", objid);
		assertEquals("sort", run("/recordtype.action"));
		assertEquals(big, ((RecordtypeManageAction) action()).getRecordtypes().get(0).get("id"));

		next();
		request.setParameter("m", "profilerecordtypeedit");
		request.setParameter("objid", objid);
		request.setParameter("profileId", "aaa000001");
		assertEquals("profilerecordtypeedit", run("/recordtype.action"));

		next();
		request.setParameter("m", "profilelayout");
		request.setParameter("objid", objid);
		assertEquals("profilelayout", run("/recordtype.action"));

		// an active record type cannot be deleted: the check answers with the detail page and a message
		next();
		request.setParameter("m", "validDelete");
		request.setParameter("objid", objid);
		request.setParameter("id", small);
		// The small type was saved active, so the check answers detailinfo with a message. The
		// inactive big type answers delete in the next step.
		assertEquals("detailinfo", run("/recordtype.action"));
		assertFalse(((RecordtypeManageAction) action()).getActionMessages().isEmpty());

		next();
		request.setParameter("m", "validDelete");
		request.setParameter("objid", objid);
		request.setParameter("id", big);
		assertEquals("delete", run("/recordtype.action"));

		next();
		request.setParameter("m", "delete");
		request.setParameter("objid", objid);
		request.setParameter("id", big);
		// replaceId passes the remaining small type together with the id being deleted. This
		// rtnURL is posted unencoded.
		request.setParameter("replaceId", small);
		request.setParameter("rtnURL", "/recordtype.action?m=list&objid=" + objid);
		assertEquals("redirectURL", run("/recordtype.action"));
		assertTrue(rows("select id from tp_sys_recordtype where id='" + big + "'").isEmpty());
	}
}
