/*
 * Drives the batch edit of two accounts from start to end. The two ids are joined with a comma and
 * used to open the edit form, fetch the chosen field's values for those ids, and post a JSON array
 * of id/phone pairs. The new phones are then checked straight in the table. A second case shows
 * that fetching values with no selectedFieldIds gives an error.
 */
package com.meltevo.platform.batchoperation.modbatchoperation;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.query.modquery.RecordJobTestCase;

/** Job 28: edit chosen fields on many selected records. */
public class BatchEditJobTest extends RecordJobTestCase {

	@Test
	public void editPhoneOfTwoAccounts() throws Exception {
		loginAs(ADMIN);
		String a1 = createAccount("Edit One", "555-6001");
		String a2 = createAccount("Edit Two", "555-6002");
		// Ids travel as one comma-separated string, such as "idA,idB", and the same string is
		// passed to every batch action below.
		String ids = a1 + "," + a2;

		BatchOperationAction a = run("/batchEditByIds.action", "oid", "001", "ids", ids);
		assertEquals("success", result);
		assertTrue(a.getFieldList().toString().contains("fld001000008"));

		a = run("/getDataByIdsAndFields.action", "oid", "001", "ids", ids, "selectedFieldIds", "fld001000008");
		assertEquals("success", result);
		assertTrue(a.getTableStrValue().contains("555-6001"));
		assertTrue(a.getTableStrValue().contains("555-6002"));

		// The save ends in a redirect to rtnURL instead of success, and the phone key of each JSON
		// object is stored in str_field1 of the matching row.
		run("/saveDataByIdsAndFields.action", "oid", "001", "rtnURL", "/query.action?obj=001&m=list", "jsonstr",
				"[{\"id\":\"" + a1 + "\",\"phone\":\"555-7001\"},{\"id\":\"" + a2 + "\",\"phone\":\"555-7002\"}]");
		assertEquals("redirect", result);
		assertEquals("555-7001", rows("select str_field1 from tp_std_datatable1 where id='" + a1 + "'").get(0).get("STR_FIELD1"));
		assertEquals("555-7002", rows("select str_field1 from tp_std_datatable1 where id='" + a2 + "'").get(0).get("STR_FIELD1"));
	}

	@Test
	public void noFieldChosenGivesError() throws Exception {
		loginAs(ADMIN);
		String a1 = createAccount("Edit Three", "555-6003");
		run("/getDataByIdsAndFields.action", "oid", "001", "ids", a1);
		assertEquals("error", result);
	}
}
