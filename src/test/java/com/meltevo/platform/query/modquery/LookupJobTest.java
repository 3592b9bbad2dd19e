/*
 * Creates three accounts, then searches them through the single and multiple lookup actions for
 * object prefix 001, and quick-creates a record from the lookup. Results are read from the
 * action's object list and from the account table. The names are chosen so that Z matches two of
 * them and Ze only one.
 */
package com.meltevo.platform.query.modquery;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;

/** Job 24: pick a related record in a lookup dialog. */
public class LookupJobTest extends RecordJobTestCase {

	@Test
	public void lookupAccounts() throws Exception {
		loginAs(ADMIN);
		String zorg = createAccount("Zorg Industries", "555-0001");
		String zeta = createAccount("Zeta Freight", "555-0002");
		createAccount("Acme Lookup", "555-0003");

		run("/platform/lookup/lookup.action", "lktp", "001");
		// The plain lookup entry may return either page name, so both are accepted.
		assertTrue("lookupPage".equals(result) || "lookupsPage".equals(result));

		LooupQueryAction a = run("/platform/lookup/lookup.action", "m", "lookupResults", "lktp", "001", "lksrch", "Z");
		assertEquals("lookupResults", result);
		String found = "";
		for (Object o : a.getObjlist()) {
			Map<?, ?> row = (Map<?, ?>) o;
			// Joins the row ids with semicolons so that a single contains check per id works.
			found += row.get("id") + ";";
		}
		assertTrue(found, found.contains(zorg) && found.contains(zeta));
		assertFalse(found.contains("Acme"));

		LookupMutiQueryAction multi = run("/platform/lookup/lookupmuti.action", "m", "lookupResults", "lktp", "001",
				"lksrch", "Ze");
		assertEquals("lookupResults", result);
		// The multiple-lookup action with Ze must return exactly one row, the Zeta account.
		assertEquals(1, multi.getObjlist().size());
		assertEquals(zeta, ((Map<?, ?>) multi.getObjlist().get(0)).get("id"));

		a = run("/platform/lookup/lookup.action", "m", "quickCreate", "lktp", "001");
		assertEquals("quickCreate", result);
		assertFalse(a.getFieldPropertys().isEmpty());
		// fld001000002 carries the name and fld001000008 the value stored in str_field1; the new
		// record's id comes back as linkid.
		a = run("/platform/lookup/lookup.action", "m", "quickCreateSave", "lktp", "001", "fld001000002", "Quick Co",
				"fld001000008", "555-0009");
		assertEquals("true", a.getQuicksaveflag());
		assertEquals("Quick Co", rows("select name from tp_std_datatable1 where id='" + a.getLinkid() + "'").get(0).get("NAME"));
	}

	@Test
	public void quickCreateWithoutNameIsRefused() throws Exception {
		loginAs(ADMIN);
		// An empty name keeps the quick-create page with quicksaveflag false, and no row with that
		// str_field1 value is written.
		LooupQueryAction a = run("/platform/lookup/lookup.action", "m", "quickCreateSave", "lktp", "001",
				"fld001000002", "", "fld001000008", "555-0010");
		assertEquals("quickCreate", result);
		assertEquals("false", a.getQuicksaveflag());
		assertTrue(rows("select id from tp_std_datatable1 where str_field1='555-0010'").isEmpty());
	}
}
