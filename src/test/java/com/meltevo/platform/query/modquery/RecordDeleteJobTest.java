/*
 * Deletes two accounts through the query action and checks in the table that each is marked
 * is_deleted 1 while a third stays 0, so delete flags rows rather than removing them. A request
 * with no id yields error with messages.
 */
package com.meltevo.platform.query.modquery;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 21: delete a record. */
public class RecordDeleteJobTest extends RecordJobTestCase {

	@Test
	public void deleteAccounts() throws Exception {
		loginAs(ADMIN);
		String a1 = createAccount("Vandelay", "555-5555");
		String a2 = createAccount("Kramerica", "555-6666");
		String keep = createAccount("Pendant", "555-7777");
		for (String id : new String[] { a1, a2 }) {
			// Each delete is given a return URL to the account list and redirects there.
			run("/query.action", "m", "delete", "id", id, "rtnURL", "/query.action?obj=001&m=list");
			assertEquals("redirectURL", result);
			assertEquals("1", rows("select is_deleted from tp_std_datatable1 where id='" + id + "'").get(0).get("IS_DELETED"));
		}
		assertEquals("0", rows("select is_deleted from tp_std_datatable1 where id='" + keep + "'").get(0).get("IS_DELETED"));
	}

	@Test
	public void deleteWithoutIdGivesError() throws Exception {
		loginAs(ADMIN);
		QueryAction a = run("/query.action", "m", "delete");
		assertEquals("error", result);
		assertFalse(a.getActionMessages().isEmpty());
	}
}
