/*
 * Creates two accounts, marks them locked in the table, unlocks each through the query action and
 * checks that is_locked becomes false. A request without an id yields error.
 */
package com.meltevo.platform.query.modquery;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 23: unlock a record locked by an approval. */
public class UnlockRecordJobTest extends RecordJobTestCase {

	@Test
	public void unlockAccounts() throws Exception {
		loginAs(ADMIN);
		String a1 = createAccount("Oscorp", "555-5656");
		String a2 = createAccount("Gringotts", "555-7878");
		// The lock flag is set directly to the string true, so unlock has something to clear.
		rows("update tp_std_datatable1 set is_locked='true' where id in ('" + a1 + "','" + a2 + "')");
		for (String id : new String[] { a1, a2 }) {
			// The return URL points at the record's own detail page, and a successful unlock
			// redirects.
			run("/query.action", "m", "unlocked", "id", id, "rtnURL", "/query.action?m=query&id=" + id);
			assertEquals("redirectURL", result);
			assertEquals("false", rows("select is_locked from tp_std_datatable1 where id='" + id + "'").get(0).get("IS_LOCKED"));
		}
	}

	@Test
	public void unlockWithoutIdGivesError() throws Exception {
		loginAs(ADMIN);
		run("/query.action", "m", "unlocked");
		assertEquals("error", result);
	}
}
