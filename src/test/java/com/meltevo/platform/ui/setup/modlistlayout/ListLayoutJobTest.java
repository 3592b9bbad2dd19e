/*
 * Sets three list layouts of a new object: the lookup dialog through the list layout action, and
 * the tab list and quick-create layouts through the tab layout action. Each save takes chosen
 * field ids as a comma-separated duel1. The resulting rows are counted in tp_sys_lookuplayout by
 * layout_type.
 */
package com.meltevo.platform.ui.setup.modlistlayout;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;
import com.meltevo.platform.ui.setup.modtablayout.TabLayoutAction;

/** Job 91: lookup dialog layout, tab list layout and quick-create layout of an object. */
public class ListLayoutJobTest extends SetupTestCase {

	/**
	 * Counts layout rows of one object and one layout type, such as lookup, condition, tab or
	 * quickCreateLayout.
	 */
	private int count(String objid, String type) {
		return rows("select id from tp_sys_lookuplayout where obj_id='" + objid + "' and layout_type='" + type + "'").size();
	}

	@Test
	public void lookupTabAndQuickCreateLayouts() throws Exception {
		loginAs(ADMIN);
		String objid = createObject("ll_train", "火车");
		String no = createField(objid, "S", "trainno", "车次");
		String cars = createField(objid, "N", "cars", "车厢");
		String name = (String) rows("select id from tp_sys_schemetable where schemetable_id='" + objid + "' and schemefield_name='name'").get(0).get("ID");

		next();
		request.setParameter("m", "lookupLayoutEdit");
		request.setParameter("objid", objid);
		assertEquals("lookupEdit", run("/listLayout.action"));
		// Before any save, the lookup editor already offers one selected field.
		assertEquals(1, ((ListLayoutAction) action()).getDuel_select_1().size());

		next();
		request.setParameter("m", "lookupLayoutSave");
		request.setParameter("objid", objid);
		// Three ids in duel1 give three lookup rows, and the single id in duel3 gives one
		// condition row.
		request.setParameter("duel1", name + "," + no + "," + cars);
		request.setParameter("duel3", no);
		request.setParameter("rtnURL", "/customObjectSetup.action?m=detail&objid=" + objid);
		assertEquals("redirectURL", run("/listLayout.action"));
		assertEquals(3, count(objid, "lookup"));
		assertEquals(1, count(objid, "condition"));

		next();
		request.setParameter("m", "tabLayoutEdit");
		request.setParameter("objid", objid);
		assertEquals("tabLayoutEdit", run("/tabLayout.action"));
		next();
		request.setParameter("m", "tabLayoutSave");
		request.setParameter("objid", objid);
		request.setParameter("duel1", name + "," + cars);
		request.setParameter("page1", "");
		request.setParameter("rtnURL", "/customObjectSetup.action?m=detail&objid=" + objid);
		assertEquals("redirectURL", run("/tabLayout.action"));
		// Two ids in duel1 give two tab rows, while page1 is sent empty.
		assertEquals(2, count(objid, "tab"));

		next();
		request.setParameter("m", "quickCreateLayoutEdit");
		request.setParameter("objid", objid);
		assertEquals("quickCreateLayoutEdit", run("/tabLayout.action"));
		// The quick-create editor also starts with one selected field.
		assertEquals(1, ((TabLayoutAction) action()).getDuel_select_1().size());
		next();
		request.setParameter("m", "quickCreateLayoutSave");
		request.setParameter("objid", objid);
		request.setParameter("duel1", name + "," + no);
		// isquickcreated is written to the object itself, as the tp_sys_object check below shows.
		request.setParameter("isquickcreated", "0");
		request.setParameter("rtnURL", "/customObjectSetup.action?m=detail&objid=" + objid);
		assertEquals("redirectURL", run("/tabLayout.action"));
		assertEquals(2, count(objid, "quickCreateLayout"));
		assertEquals("0", rows("select isquickcreated from tp_sys_object where id='" + objid + "'").get(0).get("ISQUICKCREATED"));

		// the tab list needs its columns
		next();
		request.setParameter("m", "tabLayoutSave");
		request.setParameter("objid", objid);
		assertEquals("error", run("/tabLayout.action"));
		// The refused save leaves the earlier two tab rows in place.
		assertEquals(2, count(objid, "tab"));
	}
}
