/*
 * Exercises the trigger action through post(). A full save compiles the trigger's source first:
 * good source returns success and a row in tp_sys_trigger, while bad or blank source returns the
 * new page with no row. Quick save also stores the trigger but returns to the new page with a
 * success message. The test then opens, edits and deletes one trigger, checking the list size of
 * two and then one.
 */
package com.meltevo.platform.ui.setup.trigger;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 104: triggers — new, save (compiled first), quick save, detail, edit, delete. */
public class TriggerJobTest extends SetupTestCase {

	/**
	 * Posts the given name and value pairs to the trigger action; with no parameters the action
	 * answers with the list, result success.
	 */
	private String tr(String... params) throws Exception {
		return post("/trigger.action", params);
	}

	/**
	 * Returns the first matching row's ID, so the name is expected to be unique.
	 */
	private String idOf(String name) {
		return (String) rows("select id from tp_sys_trigger where name='" + name + "'").get(0).get("ID");
	}

	@Test
	public void triggers() throws Exception {
		loginAs(ADMIN);
		assertEquals("new", tr("m", "new"));
		// The new page offers target objects; account and contact are the ones used below.
		assertFalse(((TriggerAction) action()).getTargetObjList().isEmpty());
		assertEquals("success", tr("m", "save", "trigger.name", "checkName", "trigger.targetObjectId", "account", "trigger.triggerTime", "before insert",
				"trigger.isactive", "true", "trigger.version", "2",
				"trigger.triggerSource", "if (record_new.get(\"name\") == null) result.addErrorMessage(\"name is required\");"));
		assertEquals("new", tr("m", "quickSave", "trigger.name", "logUpdate", "trigger.targetObjectId", "contact", "trigger.triggerTime", "after update",
				"trigger.isactive", "false", "trigger.version", "2", "trigger.triggerSource", "int n = record_new.size();"));
		// Quick save reports its success in an action message, not through the result.
		assertTrue(((TriggerAction) action()).getActionMessages().iterator().next().contains("保存成功"));
		assertEquals("success", tr());
		assertEquals(2, ((TriggerAction) action()).getList().size());

		String check = idOf("checkName");
		assertEquals("detail", tr("m", "detail", "id", check));
		TriggerAction a = action();
		assertEquals("before insert", a.getTrigger().getTriggerTime());
		assertEquals("account", a.getTargetObj().getId());
		assertEquals("new", tr("m", "edit", "id", check));
		assertEquals("success", tr("m", "save", "trigger.id", check, "trigger.name", "checkName", "trigger.targetObjectId", "account",
				"trigger.triggerTime", "before update", "trigger.isactive", "true", "trigger.version", "2", "trigger.triggerSource", "result.addErrorMessage(\"locked\");"));
		// Saving with trigger.id updates the same row, so trigger_time changes in place from
		// before insert to before update.
		assertEquals("before update", rows("select trigger_time from tp_sys_trigger where id='" + check + "'").get(0).get("TRIGGER_TIME"));

		// code that does not compile is not saved, and the compiler's message is shown
		assertEquals("new", tr("m", "save", "trigger.name", "broken", "trigger.targetObjectId", "account", "trigger.version", "2",
				"trigger.triggerSource", "int x = ;"));
		assertTrue(((TriggerAction) action()).getActionMessages().iterator().next().startsWith("触发器语法检查失败"));
		assertTrue(rows("select id from tp_sys_trigger where name='broken'").isEmpty());
		// no code at all
		assertEquals("new", tr("m", "save", "trigger.name", "empty", "trigger.triggerSource", " "));

		// Delete answers with the list, which now holds only the quick-saved trigger.
		assertEquals("success", tr("m", "delete", "id", check));
		assertEquals(1, ((TriggerAction) action()).getList().size());
	}
}
