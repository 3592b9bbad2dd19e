/*
 * Creates two accounts through the record form and opens the change-owner page for each. It then
 * inserts a new active user directly and moves both records to that user, confirming in the
 * account table that ownerid changed for both. A second test checks that saving without a record
 * id yields error.
 */
package com.meltevo.platform.query.modquery;

import static org.junit.Assert.*;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysUser;

/** Job 22: change a record's owner (the page, then saving the new owner through CCService.cquery/update). */
public class ChangeOwnerJobTest extends RecordJobTestCase {

	@Test
	public void changeOwnerOfAccounts() throws Exception {
		loginAs(ADMIN);
		String wayne = createAccount("Wayne Enterprises", "555-8888");
		String stark = createAccount("Stark Industries", "555-9999");
		for (String id : new String[] { wayne, stark }) {
			QueryAction page = run("/query.action", "m", "changeOwner", "id", id);
			assertEquals("changeOwner", result);
			// Page data is keyed by field name; each id is checked against the name it was created
			// with.
			assertEquals(id.equals(wayne) ? "Wayne Enterprises" : "Stark Industries", page.getData().get("name"));
		}
		// The new owner must exist before the save, so it is inserted through the tenant's context
		// with isusing 1 and is_deleted 0.
		DButil.getUserContext(tenant()).performNonSelectingQuery(new SQLTemplate(TpSysUser.class,
				"insert into tp_sys_user (id, login_name, name, profile_id, isusing, is_deleted) values ('005T22OWNER00000001', 'owner22@example.com', '李四', 'aaa000001', '1', '0')"));
		for (String id : new String[] { wayne, stark }) {
			// newOwn_lkid carries the target user id, and a successful save redirects.
			run("/query.action", "m", "saveChangeOwner", "recordId", id, "newOwn_lkid", "005T22OWNER00000001");
			assertEquals("redirectURL", result);
		}
		// Only the two test ids are counted, so other rows owned by that user cannot change the
		// result.
		assertEquals(2, rows("select id from tp_std_datatable1 where ownerid='005T22OWNER00000001' and id in ('" + wayne + "','" + stark + "')").size());
	}

	@Test
	public void saveWithoutRecordGivesError() throws Exception {
		loginAs(ADMIN);
		QueryAction a = run("/query.action", "m", "saveChangeOwner", "newOwn_lkid", "0050000000000000001");
		assertEquals("error", result);
	}
}
