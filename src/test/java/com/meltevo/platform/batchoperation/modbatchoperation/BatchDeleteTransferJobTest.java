/*
 * Changes owner, transfers and deletes selected accounts by comma-separated id lists. Three
 * accounts are created. The transfer moves two of them to a second user, and with the owner field
 * tracked for that call it writes field history for each. A delete of two accounts then flags them
 * deleted while the third stays. A delete with no ids gives error.
 */
package com.meltevo.platform.batchoperation.modbatchoperation;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.query.modquery.RecordJobTestCase;

/** Job 29: delete / transfer / change owner of many selected records. */
public class BatchDeleteTransferJobTest extends RecordJobTestCase {

	@Test
	public void deleteAndTransferSelectedAccounts() throws Exception {
		loginAs(ADMIN);
		String a1 = createAccount("Batch One", "555-0101");
		String a2 = createAccount("Batch Two", "555-0102");
		String keep = createAccount("Batch Keep", "555-0103");

		// The change owner step only shows its page for the selection.
		run("/batchChangeOwner.action", "oid", "001", "ids", a1 + "," + a2, "rtnURL", "/query.action?obj=001&m=list");
		assertEquals("changeOwner", result);

		// The second user is inserted only if missing, so a repeated run does not add the same id
		// twice.
		if (rows("select id from tp_sys_user where id='005M9000000000000002'").isEmpty()) {
			rows("insert into tp_sys_user (id, login_name, name, email, profile_id, isusing, islocked, is_deleted) values "
					+ "('005M9000000000000002', 'owner2@example.com', 'Second Owner', 'owner2@example.com', 'aaa000001', '1', '0', '0')");
		}
		rows("update tp_sys_schemetable set is_tracked='true' where id='fld001000003'"); // owner field tracked: the transfer writes its history
		// Tracking is reset in finally even if the transfer throws, so other tests see the owner
		// field untracked.
		try {
			// The transfer names a1 and keep, not a2, and sends no email.
			run("/batchtransferbyids.action", "oid", "001", "ids", a1 + "," + keep, "ownId", "005M9000000000000002", "sendemail", "false", "rtnURL", "/query.action?obj=001&m=list");
		} finally {
			rows("update tp_sys_schemetable set is_tracked=null where id='fld001000003'");
		}
		assertEquals("ransfer", result);
		for (String id : new String[] { a1, keep }) {
			assertEquals("005M9000000000000002", rows("select ownerid from tp_std_datatable1 where id='" + id + "'").get(0).get("OWNERID"));
			// History stores the new owner with a lookup# prefix.
			assertEquals("lookup#005M9000000000000002", rows("select new_value from tp_sys_fieldhistory where fieldid='fld001000003' and recordid='" + id + "'").get(0).get("NEW_VALUE"));
		}
		// a2 was not in the transfer list and keeps the admin owner.
		assertEquals("0050000000000000001", rows("select ownerid from tp_std_datatable1 where id='" + a2 + "'").get(0).get("OWNERID"));

		// Deletion is soft: listed rows stay with is_deleted '1', while keep, not listed, stays
		// '0'.
		run("/batchdelbyids.action", "oid", "001", "ids", a1 + "," + a2, "rtnURL", "/query.action?obj=001&m=list");
		assertEquals("redirect", result);
		for (String id : new String[] { a1, a2 }) {
			assertEquals("1", rows("select is_deleted from tp_std_datatable1 where id='" + id + "'").get(0).get("IS_DELETED"));
		}
		assertEquals("0", rows("select is_deleted from tp_std_datatable1 where id='" + keep + "'").get(0).get("IS_DELETED"));
	}

	@Test
	public void deleteWithoutSelectionGivesError() throws Exception {
		loginAs(ADMIN);
		run("/batchdelbyids.action", "oid", "001", "rtnURL", "/query.action?obj=001&m=list");
		assertEquals("error", result);
	}
}
