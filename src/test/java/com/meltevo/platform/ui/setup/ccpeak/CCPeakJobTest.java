/*
 * Saves script records through ccpeak.action and checks that save compiles the source first. Code
 * that compiles is stored and answers "success". Code that fails stays on the "new" page with a
 * message and is not stored. quickSave also stores a record, yet it answers "new", which the list
 * count of two confirms.
 */
package com.meltevo.platform.ui.setup.ccpeak;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 105: CCPeak scripts — new, save (compiled first), quick save, detail, edit, delete. */
public class CCPeakJobTest extends SetupTestCase {

	private String cp(String... params) throws Exception {
		return post("/ccpeak.action", params);
	}

	private String idOf(String name) {
		return (String) rows("select id from tp_sys_ccpeak where name='" + name + "'").get(0).get("ID");
	}

	@Test
	public void scripts() throws Exception {
		loginAs(ADMIN);
		assertEquals("new", cp("m", "new"));
		assertEquals("success", cp("m", "save", "trigger.name", "sum", "trigger.remark", "adds up",
				"trigger.source", "int s = 0; for (int i = 1; i <= 10; i++) s += i;"));
		// quickSave returns to the new page, but the list of two on 327 shows that the record was
		// stored.
		assertEquals("new", cp("m", "quickSave", "trigger.name", "hello", "trigger.source", "String who = userInfo.getLoginName();"));
		assertEquals("success", cp());
		assertEquals(2, ((CCPeakAction) action()).getList().size());

		String sum = idOf("sum");
		assertEquals("detail", cp("m", "detail", "id", sum));
		assertEquals("adds up", ((CCPeakAction) action()).getTrigger().getRemark());
		assertEquals("new", cp("m", "edit", "id", sum));
		// A save with trigger.id replaces that record's source. No remark is sent this time.
		assertEquals("success", cp("m", "save", "trigger.id", sum, "trigger.name", "sum", "trigger.source", "long s = 1L;"));
		assertEquals("long s = 1L;", rows("select source from tp_sys_ccpeak where id='" + sum + "'").get(0).get("SOURCE"));

		// code that does not compile is not saved
		assertEquals("new", cp("m", "save", "trigger.name", "broken", "trigger.source", "undefinedCall();"));
		// The first action message starts with the syntax-check failure text.
		assertTrue(((CCPeakAction) action()).getActionMessages().iterator().next().startsWith("语法检查失败"));
		assertTrue(rows("select id from tp_sys_ccpeak where name='broken'").isEmpty());

		// Delete answers "success" with the list, which now holds one script.
		assertEquals("success", cp("m", "delete", "id", sum));
		assertEquals(1, ((CCPeakAction) action()).getList().size());
	}
}
