/*
 * Sets the fields of a new object's multi-record entry layout. It queries the selectable and
 * already-chosen fields, saves one required and one optional field, and checks that the lists and
 * stored rows change to match. A save that posts no required field must fail and leave the saved
 * rows untouched.
 */
package com.meltevo.platform.ui.setup.multiLayout;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 90: the fields of a layout used for entering several records at once (required and optional). */
public class MultiLayoutJobTest extends SetupTestCase {

	@Test
	public void chooseMultiLayoutFields() throws Exception {
		loginAs(ADMIN);
		String objid = createObject("ml_ferry", "渡轮");
		String route = createField(objid, "S", "route", "航线");
		String cap = createField(objid, "N", "capacity", "载客");
		String prefix = (String) rows("select prefix from tp_sys_object where id='" + objid + "'").get(0).get("PREFIX");
		// The object's top-level layout, the one without a parent.
		String layout = (String) rows("select id from tp_sys_layout where obj_id='" + objid + "' and parentid is null").get(0).get("ID");

		next();
		request.setParameter("layoutid", layout);
		request.setParameter("prefix", prefix);
		assertEquals("success", run("/queryMultiLayout.action"));
		MultiLayoutAction a = action();
		// Counted before saving so it can be compared afterwards.
		int selectable = a.getSelectableList().size();
		assertTrue(a.getSelectableList().stream().anyMatch(f -> route.equals(f.get("id"))));
		assertTrue(a.getSelectableList().stream().anyMatch(f -> cap.equals(f.get("id"))));
		assertEquals(1, a.getSelectedrequiredList().size()); // the record name is always required

		next();
		request.setParameter("layoutid", layout);
		request.setParameter("selectedrequiredFields", route);
		request.setParameter("selectedFieldIds", cap);
		assertEquals("success", run("/saveMultiLayout.action"));
		// One row per chosen field: the required route and the optional capacity.
		assertEquals(2, rows("select id from tp_sys_multilayout where layoutid='" + layout + "'").size());

		next();
		request.setParameter("layoutid", layout);
		request.setParameter("prefix", prefix);
		assertEquals("success", run("/queryMultiLayout.action"));
		a = action();
		// Both chosen fields leave the selectable list, and route joins the required field that
		// was already there.
		assertEquals(selectable - 2, a.getSelectableList().size());
		assertEquals(2, a.getSelectedrequiredList().size());
		assertEquals(1, a.getSelectedList().size());

		// without required fields nothing is saved
		next();
		request.setParameter("layoutid", layout);
		request.setParameter("selectedFieldIds", cap);
		// Only an optional field is posted.
		assertEquals("error", run("/saveMultiLayout.action"));
		assertEquals(2, rows("select id from tp_sys_multilayout where layoutid='" + layout + "'").size());
	}
}
