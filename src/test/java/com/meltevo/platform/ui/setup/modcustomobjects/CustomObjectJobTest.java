/*
 * Covers the custom object setup action: the new page, two saves through create, and the detail
 * and list pages. It also covers the edit page and an edit that changes one profile's permissions,
 * a refused duplicate API name, delete, the deleted list, and a detail request for an id that does
 * not exist. Database rows are checked after each change, including the data table each object
 * takes and the field rows it is given.
 */
package com.meltevo.platform.ui.setup.modcustomobjects;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 84: custom objects — list, new, detail, edit, delete, deleted objects. */
public class CustomObjectJobTest extends SetupTestCase {

	/**
	 * Saves a new object with the given API name and label, asserts that the redirect goes to its
	 * detail page, and returns the id the action assigned. The name field's label is the label
	 * followed by a fixed suffix, and no profile permissions are sent.
	 */
	private String create(String api, String label) throws Exception {
		next();
		request.setParameter("m", "save");
		request.setParameter("obj.schemetableName", api);
		request.setParameter("obj.label", label);
		request.setParameter("obj.dataType", "S");
		request.setParameter("nameLabel", label + "名称");
		request.setParameter("profileFieldJson", "[]");
		assertEquals("redirectURL", run("/customObjectSetup.action"));
		CustomObjectSetupAction a = action();
		assertTrue(a.getRtnURL().contains("&m=detail"));
		return a.getObjid();
	}

	@Test
	public void newDetailListEditDelete() throws Exception {
		loginAs(ADMIN);
		request.setParameter("m", "newpage");
		assertEquals("newpage", run("/customObjectSetup.action"));

		String id1 = create("co_ship", "船舶");
		String id2 = create("co_port", "港口");
		// each new object is given its own free data table, whose state becomes 2 (taken)
		List<Map<String, Object>> objs = rows("select o.datatable_name, s.state from tp_sys_object o, tp_sys_datatablestate s"
				+ " where 'tp_c_'||s.datatable_name = o.datatable_name and o.id in ('" + id1 + "','" + id2 + "')");
		// The join matches each object's datatable_name against tp_c_ plus the state row's name.
		// Two rows with different names show the objects did not share a table.
		assertEquals(2, objs.size());
		assertNotEquals(objs.get(0).get("DATATABLE_NAME"), objs.get(1).get("DATATABLE_NAME"));
		assertEquals("2", objs.get(0).get("STATE"));
		// Each new object gets ten field rows in tp_sys_schemetable.
		assertEquals(10, rows("select id from tp_sys_schemetable where schemetable_id='" + id1 + "'").size());

		next();
		request.setParameter("m", "detail");
		request.setParameter("objid", id1);
		assertEquals("detail", run("/customObjectSetup.action"));
		CustomObjectSetupAction a = action();
		assertEquals("co_ship", a.getObj().getSchemetableName());
		assertFalse(a.getStdFields().isEmpty());

		next();
		request.setParameter("m", "list");
		assertEquals("list", run("/customObjectSetup.action"));
		a = action();
		// The check uses >= 2 so that other objects already in the database do not break it.
		assertTrue(a.getObjList().size() >= 2);

		next();
		request.setParameter("m", "modifypage");
		request.setParameter("objid", id2);
		// modifypage answers with the result name editpage, not modifypage.
		assertEquals("editpage", run("/customObjectSetup.action"));
		next();
		request.setParameter("m", "save");
		request.setParameter("objid", id2);
		request.setParameter("obj.id", id2);
		request.setParameter("obj.schemetableName", "co_port");
		request.setParameter("obj.label", "码头");
		request.setParameter("obj.dataType", "S");
		request.setParameter("nameLabel", "码头名称");
		// The infoset row linking this object to profile aaa000001 already exists after create, so
		// its id can be sent back with new flags.
		String infoset = (String) rows("select id from tp_sys_profile_infoset where relate_id='" + id2 + "' and profile_id='aaa000001'").get(0).get("ID");
		// The permission string is the infoset id followed by six flags. The save writes those six
		// flags to OBJ_OPERATE_TYPE of that infoset row.
		request.setParameter("profileFieldJson", "[{\"profileid\":\"aaa000001\",\"permission\":\"" + infoset + ",1,1,1,1,0,0\"}]");
		assertEquals("redirectURL", run("/customObjectSetup.action"));
		assertEquals("码头", rows("select label from tp_sys_object where id='" + id2 + "'").get(0).get("LABEL"));
		assertEquals("1,1,1,1,0,0", rows("select obj_operate_type from tp_sys_profile_infoset where id='" + infoset + "'").get(0).get("OBJ_OPERATE_TYPE"));

		// the same api name again is refused, the new page comes back with the message
		next();
		request.setParameter("m", "save");
		// CO_SHIP in upper case still collides with co_ship, so this check ignores case. The
		// refusal returns the new page with a message mentioning api.
		request.setParameter("obj.schemetableName", "CO_SHIP");
		request.setParameter("obj.label", "x");
		request.setParameter("obj.dataType", "S");
		request.setParameter("nameLabel", "x");
		request.setParameter("profileFieldJson", "[]");
		assertEquals("newpage", run("/customObjectSetup.action"));
		a = action();
		assertTrue(a.getActionMessages().iterator().next().contains("api"));

		next();
		request.setParameter("m", "delete");
		request.setParameter("objid", id2);
		// Delete returns the list page and only flags the object, setting IS_DELETED to 1.
		assertEquals("list", run("/customObjectSetup.action"));
		assertEquals("1", rows("select is_deleted from tp_sys_object where id='" + id2 + "'").get(0).get("IS_DELETED"));

		next();
		request.setParameter("m", "deletedObjList");
		assertEquals("deletedObjList", run("/customObjectSetup.action"));

		// a missing id: the detail cannot be shown
		next();
		request.setParameter("m", "detail");
		request.setParameter("objid", "nosuchobj");
		assertEquals("error", run("/customObjectSetup.action"));
	}
}
