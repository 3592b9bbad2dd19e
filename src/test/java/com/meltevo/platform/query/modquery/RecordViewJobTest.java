/*
 * Creates two accounts and views one through the detail action, checking name, phone and the
 * system object. It then prints the other and loads its related lists. An unknown id gives error
 * with messages.
 */
package com.meltevo.platform.query.modquery;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 18: view a record with its related lists, print page. */
public class RecordViewJobTest extends RecordJobTestCase {

	@Test
	public void viewAndPrintAccounts() throws Exception {
		loginAs(ADMIN);
		String initech = createAccount("Initech", "555-1111");
		String hooli = createAccount("Hooli", "555-2222");

		QueryAction a = run("/query.action", "m", "query", "id", initech);
		assertEquals("detail", result);
		assertEquals("Initech", a.getData().get("name"));
		// Data is keyed by field name, so the value saved as entity.strField1 reads back as phone.
		assertEquals("555-1111", a.getData().get("phone"));
		// The object id is account, while its prefix in the form is 001.
		assertEquals("account", a.getSysObj().getId());
		assertNotNull(a.getDataGrid());

		a = run("/queryPrint.action", "id", hooli);
		assertEquals("success", result);
		assertEquals("Hooli", a.getData().get("name"));

		a = run("/getAllRelatedlist.action", "id", hooli);
		assertEquals("getAllRelatedlist", result);
	}

	@Test
	public void unknownRecordGivesError() throws Exception {
		loginAs(ADMIN);
		QueryAction a = run("/query.action", "m", "query", "id", "001000000000000000zz");
		assertEquals("error", result);
		assertFalse(a.getActionMessages().isEmpty());
	}
}
