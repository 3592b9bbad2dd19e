/*
 * Inserts three account rows into tp_std_datatable1, all owned by the admin, then walks the
 * mass-delete pages: the object list, the delete page, the paged JSON list, an immediate delete of
 * one id and a recycle-bin delete of the other two. The checks accept either a removed row or an
 * is_deleted value other than "0".
 */
package com.meltevo.platform.ui.setup.batchdelete;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 115: mass delete of an object's records, at once or one by one into the recycle bin. */
public class BatchDeleteJobTest extends SetupTestCase {

	private static final String ADMIN_ID = "0050000000000000001";

	/**
	 * Runs the same query twice, once to test for an empty result and once to read the value. It
	 * returns "gone" when the row no longer exists, and String.valueOf turns a null column into
	 * "null".
	 */
	private String live(String id) {
		return String.valueOf(rows("select is_deleted from tp_std_datatable1 where id='" + id + "'").isEmpty() ? "gone"
				: rows("select is_deleted from tp_std_datatable1 where id='" + id + "'").get(0).get("IS_DELETED"));
	}

	@Test
	public void deleteAtOnceAndToRecycleBin() throws Exception {
		loginAs(ADMIN);
		String[] ids = { "001M16000000011", "001M16000000012", "001M16000000013" };
		for (int i = 0; i < ids.length; i++) {
			sql("insert into tp_std_datatable1 (id, name, ownerid, is_deleted, createbyid, createdate, lastmodifybyid, lastmodifydate) values ('"
					+ ids[i] + "', '批删客户" + i + "', '" + ADMIN_ID + "', '0', '" + ADMIN_ID + "', sysdate, '" + ADMIN_ID + "', sysdate)");
		}
		assertEquals("success", post("/queryObjList.action"));
		assertFalse(((BatchDeleteAction) action()).getObjlist().isEmpty());
		assertEquals("dataDelPage", post("/dataDelPage.action", "objid", "account", "objtype", "2"));
		assertEquals("account", ((BatchDeleteAction) action()).getObjid());

		// start 0 with limit 50 is the first page, which holds all three seeded rows.
		assertEquals("ajax_rtn", post("/dataDelList.action", "objid", "account", "objtype", "2", "start", "0", "limit", "50"));
		String json = ((BatchDeleteAction) action()).getAjax();
		assertTrue(json, json.contains("批删客户0") && json.contains("批删客户2"));

		assertEquals("ajax_rtn", post("/dataDel.action", "objid", "account", "objtype", "2", "deldataid", ids[0]));
		assertEquals("共有 1 条记录删除成功！", ((BatchDeleteAction) action()).getAjax());
		assertNotEquals("0", live(ids[0]));

		// deldataid takes a comma-separated list, so two ids give the count of 2 in the message.
		// No objid is sent for this step.
		assertEquals("ajax_rtn", post("/dataDelRecycle.action", "deldataid", ids[1] + "," + ids[2]));
		assertEquals("共有 2 条记录处理成功！", ((BatchDeleteAction) action()).getAjax());
		assertNotEquals("0", live(ids[1]));
		assertNotEquals("0", live(ids[2]));

		// a page size of 0 is refused
		assertEquals("error", post("/dataDelList.action", "objid", "account", "objtype", "2", "start", "0", "limit", "0"));
	}
}
