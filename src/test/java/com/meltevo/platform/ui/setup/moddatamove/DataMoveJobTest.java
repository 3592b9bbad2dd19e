/*
 * Moves two accounts from one owner to another through the data move actions. The test inserts a
 * second user and two accounts owned by ADMIN_ID with plain SQL. It then walks the object list,
 * the move page and the query, moves both records by id, and checks their new owner in the table.
 * A query for an owner with no records ends with a message instead of a list.
 */
package com.meltevo.platform.ui.setup.moddatamove;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 114: move records from one owner to another. */
public class DataMoveJobTest extends SetupTestCase {

	/**
	 * Owner of the inserted rows, and the current owner sent with each query and move.
	 */
	private static final String ADMIN_ID = "0050000000000000001";

	@Test
	public void moveAccountsToAnotherOwner() throws Exception {
		loginAs(ADMIN);
		// a second user, and two accounts of the administrator
		sql("insert into tp_sys_user (id, login_name, name, profile_id, isusing, is_deleted, createbyid, createdate, lastmodifybyid, lastmodifydate)"
				+ " values ('005M16000000001', 'move@example.com', '接手人', 'aaa000001', '1', '0', '" + ADMIN_ID + "', sysdate, '" + ADMIN_ID + "', sysdate)");
		// Each pair is an account id and name. Both rows are owned by ADMIN_ID and not deleted, so
		// the query can find them.
		for (String[] a : new String[][] { { "001M16000000001", "转移客户一" }, { "001M16000000002", "转移客户二" } }) {
			sql("insert into tp_std_datatable1 (id, name, ownerid, is_deleted, createbyid, createdate, lastmodifybyid, lastmodifydate) values ('"
					+ a[0] + "', '" + a[1] + "', '" + ADMIN_ID + "', '0', '" + ADMIN_ID + "', sysdate, '" + ADMIN_ID + "', sysdate)");
		}

		assertEquals("success", post("/allObjectList.action"));
		assertFalse(((DataMoveAction) action()).getObjlist().isEmpty());
		assertEquals("dataMovePage", post("/dataMovePage.action", "objid", "account", "objtype", "2"));
		assertEquals("account", ((DataMoveAction) action()).getObjid());

		assertEquals("success", post("/queryDataList.action", "objid", "account", "objtype", "2", "owner", ADMIN_ID, "newowner", "005M16000000001"));
		DataMoveAction a = action();
		List<Map> found = a.getDatalist();
		// The check uses >= 2 to allow for other accounts of the same owner.
		assertTrue(found.size() >= 2);

		assertEquals("success", post("/moveData.action", "objid", "account", "objtype", "2", "owner", ADMIN_ID, "newowner", "005M16000000001",
				"movedataid", "001M16000000001,001M16000000002", "label", "客户", "relatedids", ""));
		assertEquals("共有2条记录转移成功！", ((DataMoveAction) action()).getMes());
		// Exactly two rows now have the new owner, which was inserted above with no accounts of
		// its own.
		assertEquals(2, rows("select id from tp_std_datatable1 where ownerid='005M16000000001'").size());

		// nobody's records: nothing to move
		assertEquals("success", post("/queryDataList.action", "objid", "account", "objtype", "2", "owner", "nobody"));
		assertEquals("查询结束，没有符合条件的记录！", ((DataMoveAction) action()).getQuerymes());
	}
}
