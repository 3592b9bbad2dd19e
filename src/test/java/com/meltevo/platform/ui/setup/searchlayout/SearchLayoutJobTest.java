/*
 * Drives the search layout action through one admin session: it creates an object with two custom
 * fields and finds the id of its built-in name field. It then saves all three fields as result
 * columns and two as filter fields, counting the rows in tp_sys_lookuplayout after each save. It
 * ends by saving lookup auto-complete settings and reading them back from the generated setup
 * HTML.
 */
package com.meltevo.platform.ui.setup.searchlayout;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;
import com.meltevo.platform.ui.setup.search.SearchSetupAction;

/** Job 92: search layouts (result columns, buttons, filter fields) and search auto-complete settings. */
public class SearchLayoutJobTest extends SetupTestCase {

	@Test
	public void searchLayoutsAndSettings() throws Exception {
		loginAs(ADMIN);
		// createObject returns the new object's id, and each createField returns a field id; these
		// ids are joined below as the selected fields.
		String objid = createObject("sl_plane", "飞机");
		String model = createField(objid, "S", "model", "型号");
		String seats = createField(objid, "N", "seats", "座位");
		// The name field comes with the object and not from createField, so its id is read from
		// the schema table by object id and field name.
		String name = (String) rows("select id from tp_sys_schemetable where schemetable_id='" + objid + "' and schemefield_name='name'").get(0).get("ID");

		next();
		request.setParameter("m", "editPage");
		request.setParameter("objid", objid);
		assertEquals("editPage", run("/searchlayout.action"));
		// Before any save, the new fields are offered as unselected, so this list is not empty.
		assertFalse(((SearchLayoutAction) action()).getUnselectedFieldList().isEmpty());

		next();
		request.setParameter("m", "save");
		request.setParameter("objid", objid);
		// Three comma-joined field ids become three searchField rows, as the count below checks.
		request.setParameter("selectedFieldIds", name + "," + model + "," + seats);
		request.setParameter("duel1", "");
		request.setParameter("rtnURL", "/customObjectSetup.action?m=detail&objid=" + objid);
		assertEquals("redirectURL", run("/searchlayout.action"));
		assertEquals(3, rows("select id from tp_sys_lookuplayout where obj_id='" + objid + "' and layout_type='searchField'").size());

		next();
		request.setParameter("m", "editPage");
		request.setParameter("objid", objid);
		assertEquals("editPage", run("/searchlayout.action"));
		// Reopening the edit page shows the three saved columns as selected.
		assertEquals(3, ((SearchLayoutAction) action()).getSelectedFieldList().size());

		next();
		request.setParameter("m", "querySearchLayoutFilterFields");
		request.setParameter("objid", objid);
		assertEquals("editFilterFieldPage", run("/searchlayout.action"));
		next();
		request.setParameter("m", "saveFilterField");
		request.setParameter("objid", objid);
		// For filter fields the ids travel in duel1, and two ids give two searchFilterField rows.
		request.setParameter("duel1", model + "," + seats);
		request.setParameter("rtnURL", "/customObjectSetup.action?m=detail&objid=" + objid);
		assertEquals("redirectURL", run("/searchlayout.action"));
		assertEquals(2, rows("select id from tp_sys_lookuplayout where obj_id='" + objid + "' and layout_type='searchFilterField'").size());

		// saving without the field list is refused
		next();
		// With no selectedFieldIds the save answers error.
		request.setParameter("m", "save");
		request.setParameter("objid", objid);
		assertEquals("error", run("/searchlayout.action"));

		// auto-complete in lookups: on for the new object, off for accounts
		next();
		// Each entry is an object id, then _searchsetup_, then true or false; the HTML checks
		// below show the true entry rendered checked and the false one without checked.
		request.setParameter("ids", objid + "_searchsetup_true,account_searchsetup_false");
		assertEquals("success", run("/saveSearchSetup.action"));
		next();
		assertEquals("success", run("/searchSetup.action"));
		String html = ((SearchSetupAction) action()).getHtmlstr();
		assertTrue(html.contains("id=\"" + objid + "_searchsetup\" name=\"searchsetup\" checked"));
		assertTrue(html.contains("id=\"account_searchsetup\" name=\"searchsetup\">"));
	}
}
