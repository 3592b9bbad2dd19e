/*
 * Drives callboard.action through new, save, detail, edit, re-save, delete and list, and checks
 * the table with SQL between steps. idOf looks a row up by subject and takes the first match, so
 * subjects must be unique in the table. Saving a second active announcement turns the first one
 * inactive, and a save that carries board.id updates that row in place.
 */
package com.meltevo.platform.ui.setup.callboard;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysCallboard;
import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 116: announcements (call board) — new, save, detail, edit, delete; one is active at a time. */
public class CallBoardJobTest extends SetupTestCase {

	private String cb(String... params) throws Exception {
		return post("/callboard.action", params);
	}

	private String idOf(String subject) {
		return (String) rows("select id from tp_sys_callboard where subject='" + subject + "'").get(0).get("ID");
	}

	@Test
	public void announcements() throws Exception {
		loginAs(ADMIN);
		assertEquals("new", cb("m", "new"));
		// The new page carries no board object.
		assertNull(((CallBoardAction) action()).getBoard());
		assertEquals("list", cb("m", "save", "board.subject", "放假通知", "board.callboardcontent", "国庆放假七天", "board.isactive", "true"));
		assertEquals("list", cb("m", "save", "board.subject", "系统升级", "board.callboardcontent", "周六晚升级", "board.isactive", "true"));
		assertEquals(2, ((CallBoardAction) action()).getList().size());
		// only the last activated announcement stays active
		assertEquals("false", rows("select isactive from tp_sys_callboard where subject='放假通知'").get(0).get("ISACTIVE"));
		assertEquals("true", rows("select isactive from tp_sys_callboard where subject='系统升级'").get(0).get("ISACTIVE"));

		String holiday = idOf("放假通知");
		assertEquals("detail", cb("m", "detail", "id", holiday));
		TpSysCallboard b = ((CallBoardAction) action()).getBoard();
		assertEquals("国庆放假七天", b.getCallboardcontent());
		assertEquals("new", cb("m", "edit", "id", holiday));
		// Because board.id is set, this save rewrites the existing row, both its content and
		// isactive.
		assertEquals("list", cb("m", "save", "board.id", holiday, "board.subject", "放假通知", "board.callboardcontent", "国庆放假八天", "board.isactive", "false"));
		assertEquals("国庆放假八天", rows("select callboardcontent from tp_sys_callboard where id='" + holiday + "'").get(0).get("CALLBOARDCONTENT"));

		// Delete answers with a redirect, so the next line fetches the list with a request that
		// has no parameters.
		assertEquals("redirectURL", cb("m", "delete", "id", holiday));
		assertEquals("list", cb());
		assertEquals(1, ((CallBoardAction) action()).getList().size());
		// nothing to save, nothing to delete
		assertEquals("setuperror", cb("m", "save"));
		assertEquals("setuperror", cb("m", "delete"));
	}
}
