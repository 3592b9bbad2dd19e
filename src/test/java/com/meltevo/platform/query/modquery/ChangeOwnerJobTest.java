package com.meltevo.platform.query.modquery;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 22: change a record's owner. The owner page runs; saving the new owner goes through
 * CCService.cquery/update, which have no body yet (object API), so only its refusal is checked.
 */
public class ChangeOwnerJobTest extends RecordJobTestCase {

	@Test
	public void changeOwnerOfAccounts() throws Exception {
		loginAs(ADMIN);
		String wayne = createAccount("Wayne Enterprises", "555-8888");
		String stark = createAccount("Stark Industries", "555-9999");
		for (String id : new String[] { wayne, stark }) {
			QueryAction page = run("/query.action", "m", "changeOwner", "id", id);
			assertEquals("changeOwner", result);
			assertEquals(id.equals(wayne) ? "Wayne Enterprises" : "Stark Industries", page.getData().get("name"));
		}
	}

	@Test
	public void saveWithoutRecordGivesError() throws Exception {
		loginAs(ADMIN);
		QueryAction a = run("/query.action", "m", "saveChangeOwner", "newOwn_lkid", "0050000000000000001");
		assertEquals("error", result);
	}
}
