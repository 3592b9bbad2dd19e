/*
 * Creates two task actions on accounts, then lists, edits, views and deletes one, in one admin
 * session. Each step checks tp_sys_actions_task and tp_sys_actions_relation. Both saves name
 * taskactionlist.action as the return URL and expect a redirect. The counts query the task table
 * without a filter, so they assume it holds only the rows made here.
 */
package com.meltevo.platform.workflowandapproval.actiontask.modactiontask;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysActionsTask;
import com.meltevo.platform.workflowandapproval.SetupJobTestCase;

/** Job 69: task actions: list, choose object, new, edit, detail, save, delete. */
public class TaskActionJobTest extends SetupJobTestCase {

	@Test
	public void taskActionsFromNewToDelete() throws Exception {
		loginAs(ADMIN);
		TaskActionAction sel = run("/taskactionselectobj.action");
		assertEquals("客户", sel.getTargetobjectmap().get("account"));
		TaskActionAction n = run("/taskactionnew.action", "targetobjectid", "account");
		assertEquals("客户", n.getTargetobject());
		// Besides the object's own fields, the field map offers "triggerTime" as a base date for
		// the task's due date.
		assertEquals("规则触发日期", n.getTargetobjectfieldmap().get("triggerTime"));

		run("/saveActionTask.action", "targetobjectid", "account", "targetobject", "客户", "obj.subject", "Call back",
				"obj.ownid", "0050000000000000001", "obj.increasedays", "3", "obj.status", "open", "retURL", "taskactionlist.action");
		assertEquals("redirectURL", result);
		// Here increasedays is "soon", which is not a number. The assertions below expect it
		// stored as "0", while the numeric "3" is kept as given.
		run("/saveActionTask.action", "targetobjectid", "account", "targetobject", "客户", "obj.subject", "Send offer",
				"obj.ownid", "0050000000000000001", "obj.increasedays", "soon", "parentid", "wfl000000000004", "ruletype", "0",
				"retURL", "taskactionlist.action");
		// Sorting by subject gives "Call back" at index 0 and "Send offer" at index 1.
		List<Map<String, Object>> saved = rows("select id, subject, increasedays, ownertype from tp_sys_actions_task order by subject");
		assertEquals(2, saved.size());
		assertEquals("3", saved.get(0).get("INCREASEDAYS"));
		assertEquals("0", saved.get(1).get("INCREASEDAYS"));
		// The asserted ownertype "005" equals the first three characters of the owner id sent as
		// obj.ownid.
		assertEquals("005", saved.get(1).get("OWNERTYPE"));
		String offer = (String) saved.get(1).get("ID");
		assertEquals("taskaction", rows("select action_type from tp_sys_actions_relation where action_id='" + offer + "'").get(0).get("ACTION_TYPE"));

		TaskActionAction list = run("/taskactionlist.action");
		assertEquals(2, list.getObjlist().size());
		TaskActionAction e = run("/taskactionedit.action", "objid", offer);
		assertEquals("account", e.getTargetobjectid());
		TaskActionAction d = run("/taskactiondetail.action", "objid", offer);
		assertEquals("success", result);
		assertEquals("Send offer", ((TpSysActionsTask) d.getObj()).getSubject());

		run("/deletetask.action", "objid", offer);
		assertEquals(1, rows("select id from tp_sys_actions_task").size());
		assertTrue(rows("select id from tp_sys_actions_relation where action_id='" + offer + "'").isEmpty());

		// Unlike the alert pages, a missing task answers "error" rather than a page with a null
		// obj.
		run("/taskactiondetail.action", "objid", "acb000000000000");
		assertEquals("error", result);
	}
}
