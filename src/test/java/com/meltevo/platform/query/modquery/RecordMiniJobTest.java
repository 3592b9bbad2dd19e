/*
 * Opens the mini detail of two created accounts by id and checks each name. It then calls hover,
 * which writes straight to the response with no result, and expects minierror for an id with no
 * record.
 */
package com.meltevo.platform.query.modquery;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 19: hover / mini detail of a record. */
public class RecordMiniJobTest extends RecordJobTestCase {

	@Test
	public void miniDetailOfAccounts() throws Exception {
		loginAs(ADMIN);
		String a1 = createAccount("Cyberdyne", "555-1212");
		String a2 = createAccount("Tyrell", "555-3434");
		QueryAction a = run("/query.action", "m", "mini", "id", a1);
		assertEquals("mini", result);
		assertEquals("Cyberdyne", a.getData().get("name"));
		a = run("/query.action", "m", "mini", "id", a2);
		assertEquals("mini", result);
		assertEquals("Tyrell", a.getData().get("name"));

		// No id is passed, yet hover still writes a non-empty body.
		run("/query.action", "m", "hover");
		assertNull(result);
		assertTrue(response.getContentAsString().length() > 0);
	}

	@Test
	public void miniOfUnknownRecord() throws Exception {
		loginAs(ADMIN);
		run("/query.action", "m", "mini", "id", "001000000000000000zz");
		assertEquals("minierror", result);
	}
}
