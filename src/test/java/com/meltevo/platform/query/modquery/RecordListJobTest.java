/*
 * Creates two accounts and browses them through the list, AJAX list, print and export views of the
 * query action, plus the querySearch entry. The view id from the first list call is reused for the
 * AJAX and export calls, so the list call must come first. An unknown object prefix yields error.
 */
package com.meltevo.platform.query.modquery;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 17: browse records through a list view (page, AJAX grid, print and export views). */
public class RecordListJobTest extends RecordJobTestCase {

	@Test
	public void listAccounts() throws Exception {
		loginAs(ADMIN);
		createAccount("Umbrella", "555-3333");
		createAccount("Soylent", "555-4444");

		QueryAction a = run("/query.action", "m", "list", "obj", "001");
		// Kept in a local because a is reassigned, and the export call needs the id from the list
		// call.
		String viewId = a.getViewId();
		assertEquals("list", result);
		assertNotNull(a.getViewId());
		assertFalse(a.getViewList().isEmpty());

		a = run("/query.action", "m", "listAjax", "obj", "001", "viewId", a.getViewId());
		assertEquals("ajax_rtn", result);
		assertTrue(a.getAjax().contains("Umbrella"));
		assertTrue(a.getAjax().contains("Soylent"));

		a = run("/query.action", "m", "printview", "obj", "001");
		assertEquals("printview", result);
		// The print view's head labels use field names such as phone.
		assertTrue(a.getHeadLabel().contains("phone"));

		a = run("/query.action", "m", "exportview", "obj", "001", "viewId", viewId, "pageSize", "100");
		assertEquals("exportview", result);
		assertTrue(a.getListObj().toString().contains("Umbrella"));

		a = run("/querySearch.action", "obj", "001");
		assertEquals("list", result);
	}

	@Test
	public void unknownObjectGivesError() throws Exception {
		loginAs(ADMIN);
		run("/query.action", "m", "list", "obj", "zzz");
		assertEquals("error", result);
	}
}
