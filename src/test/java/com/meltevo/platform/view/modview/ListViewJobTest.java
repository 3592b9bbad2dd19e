/*
 * Manages list views of object 001 through run(), which returns the action and sets result.
 * newView saves a view with comma-joined field ids, no condition and sharing with all. The test
 * counts each view's rows in tp_sys_view_field, edits one view down to one field, stores an order
 * of two view ids and deletes one view. A save with an empty label stays on the view page with an
 * error and adds no row.
 */
package com.meltevo.platform.view.modview;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.query.modquery.RecordJobTestCase;

/** Job 26: manage list views: new, edit, delete, column order. */
public class ListViewJobTest extends RecordJobTestCase {

	/**
	 * Condition JSON with one blank condition row and an empty filter expression, sent with every
	 * save here.
	 */
	private static final String NO_CONDITION = "{\"data\":[{\"fieldId\":\"\",\"op\":\"\",\"val\":\"\"}],\"filter\":\"\"}";

	/**
	 * Returns the new view's id from the action; the caller checks result for redirectURL.
	 */
	private String newView(String label, String fields) throws Exception {
		ViewAction a = run("/view.action", "m", "save", "obj", "001", "view.label", label, "selectedFields", fields,
				"fscope", "0", "fshare", "fshareall", "conditionVals", NO_CONDITION, "rtnURL", "/query.action?obj=001&m=list");
		return a.getViewId();
	}

	@Test
	public void newEditSortAndDeleteViews() throws Exception {
		loginAs(ADMIN);
		ViewAction page = run("/view.action", "m", "newpage", "obj", "001");
		assertEquals("view", result);
		// The action keeps the object as 001, while tp_sys_view stores it as account, as checked
		// below.
		assertEquals("001", page.getObj());

		// Two field ids give two view field rows; the next view, with one id, gives one.
		String mine = newView("My accounts", "fld001000002,fld001000008");
		assertEquals("redirectURL", result);
		String named = newView("Named only", "fld001000002");
		assertEquals("redirectURL", result);
		List<Map<String, Object>> v = rows("select label, obj_id from tp_sys_view where id='" + mine + "'");
		assertEquals("My accounts", v.get(0).get("LABEL"));
		assertEquals("account", v.get(0).get("OBJ_ID"));
		assertEquals(2, rows("select id from tp_sys_view_field where view_id='" + mine + "'").size());
		assertEquals(1, rows("select id from tp_sys_view_field where view_id='" + named + "'").size());

		ViewAction edit = run("/view.action", "m", "modifypage", "obj", "001", "viewId", mine);
		assertEquals("view", result);
		assertEquals("My accounts", edit.getView().getLabel());
		// With savetype save, and viewId and view.id set, the existing view is updated, and
		// view.name is carried over from the edit page. The field list is replaced, so its count
		// drops from 2 to 1.
		run("/view.action", "m", "save", "savetype", "save", "obj", "001", "viewId", mine, "view.id", mine,
				"view.label", "Phone book", "view.name", edit.getView().getName(), "view.addToWorkbanch", "0", "selectedFields", "fld001000008", "fscope", "0", "fshare", "fshareall", "conditionVals", NO_CONDITION,
				"rtnURL", "/query.action?obj=001&m=list");
		assertEquals("redirectURL", result);
		assertEquals("Phone book", rows("select label from tp_sys_view where id='" + mine + "'").get(0).get("LABEL"));
		assertEquals(1, rows("select id from tp_sys_view_field where view_id='" + mine + "'").size());

		run("/view.action", "m", "sortpage", "obj", "001");
		assertEquals("sort", result);
		// viewids is a semicolon-joined order, stored as sent in tp_sys_view_order under the
		// object's apiname, account.
		run("/view.action", "m", "savesort", "viewOrder.userid", "0050000000000000001", "viewOrder.objid", "account",
				"viewOrder.viewids", named + ";" + mine, "rtnURL", "/query.action?obj=001&m=list");
		assertEquals("redirectURL", result);
		assertEquals(named + ";" + mine,
				rows("select viewids from tp_sys_view_order where objid='account'").get(0).get("VIEWIDS"));

		run("/view.action", "m", "delete", "obj", "001", "viewId", named, "rtnURL", "/query.action?obj=001&m=list");
		assertEquals("redirectURL", result);
		assertTrue(rows("select id from tp_sys_view where id='" + named + "'").isEmpty());
	}

	@Test
	public void viewWithoutLabelIsRefused() throws Exception {
		loginAs(ADMIN);
		// The count is taken first, so an unchanged count shows that the refused save added no
		// view.
		int before = rows("select id from tp_sys_view").size();
		ViewAction a = run("/view.action", "m", "save", "obj", "001", "view.label", "", "selectedFields",
				"fld001000002", "fscope", "0", "fshare", "fshareall", "conditionVals", NO_CONDITION, "rtnURL", "/query.action?obj=001&m=list");
		assertEquals("view", result);
		assertNotNull(a.getErrorMsg());
		assertEquals(before, rows("select id from tp_sys_view").size());
	}
}
