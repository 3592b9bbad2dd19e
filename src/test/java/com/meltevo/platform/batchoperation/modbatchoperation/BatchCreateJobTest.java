/*
 * Creates accounts in bulk through the chain batchselnum, batchadd, batchaddrecord and
 * batchsaverecord. These are the number page, a redirect that resolves prefix 001 to the account
 * object, the entry grid for two rows, and the save of those rows as JSON. The count of saved rows
 * comes back as the suc string. A row with an empty name is not saved and adds no record.
 */
package com.meltevo.platform.batchoperation.modbatchoperation;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.query.modquery.RecordJobTestCase;

/** Job 27: create many records at once. */
public class BatchCreateJobTest extends RecordJobTestCase {

	@Test
	public void createTwoAccountsAtOnce() throws Exception {
		loginAs(ADMIN);
		run("/batchselnum.action", "oid", "001");
		assertEquals("selpage", result);
		// number 2 asks for two rows. The redirect leads to batchaddrecord carrying the resolved
		// object id.
		BatchOperationAction a = run("/batchadd.action", "oid", "001", "number", "2", "rtnURL", "/query.action?obj=001&m=list");
		assertEquals("redirectURL", result);
		assertTrue(a.getRtnURL().startsWith("batchaddrecord.action?"));
		assertEquals("account", a.getObjid());
		a = run("/batchaddrecord.action", "objid", a.getObjid(), "number", "2", "def_typeId", "");
		assertEquals("newbatchpage", result);
		assertTrue(a.getJsonstr().contains("fld001000002"));
		// Grid inputs are named per row, as in name_1.
		assertTrue(a.getTableStrValue().contains("name_1"));

		// Each JSON object is one row keyed by field name. Both rows are saved, so suc is "2".
		a = run("/batchsaverecord.action", "objid", "account", "def_typeId", "",
				"jsonstr", "[{\"name\":\"Bulk Alpha\"},{\"name\":\"Bulk Beta\"}]");
		assertEquals("newbatchpage", result);
		assertEquals("2", a.getSuc());
		assertEquals(1, rows("select id from tp_std_datatable1 where name='Bulk Alpha' and is_deleted='0'").size());
		assertEquals(1, rows("select id from tp_std_datatable1 where name='Bulk Beta' and is_deleted='0'").size());
	}

	@Test
	public void rowWithoutNameIsNotSaved() throws Exception {
		loginAs(ADMIN);
		// Counts all account rows, deleted or not, so any insert would change the number.
		int before = rows("select id from tp_std_datatable1").size();
		BatchOperationAction a = run("/batchsaverecord.action", "objid", "account", "def_typeId", "",
				"jsonstr", "[{\"name\":\"\"}]");
		assertEquals("0", a.getSuc());
		assertEquals(before, rows("select id from tp_std_datatable1").size());
	}
}
