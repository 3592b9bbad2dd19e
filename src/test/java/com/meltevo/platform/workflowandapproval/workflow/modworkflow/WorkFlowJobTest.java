/*
 * Manages workflow rules on accounts in one admin session: selecting the object, creating two
 * rules, activating, editing, cloning, adding and removing a time trigger, adding a recurrence,
 * and deleting. Each step is checked through the page model and the tp_sys_workflow and
 * tp_sys_schedular tables. The first rule carries the trigger and the schedule. Its deletion must
 * take the schedule row with it while leaving the second rule.
 */
package com.meltevo.platform.workflowandapproval.workflow.modworkflow;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysWorkflow;
import com.meltevo.platform.workflowandapproval.SetupJobTestCase;

/** Job 65: workflow rules: list, choose object, new/edit/clone/activate/delete, time triggers, recurrence. */
public class WorkFlowJobTest extends SetupJobTestCase {

	/**
	 * Saves a rule with evaluateRuleType "C", condtionOption "F" and function code "true". It
	 * asserts success and returns the new rule's id.
	 */
	private String newWorkflow(String name) throws Exception {
		WorkFlowAction a = run("/saveNewButton.action", "targetobjectid", "account", "targetobject", "客户",
				"obj.name", name, "obj.evaluateRuleType", "C", "obj.condtionOption", "F", "obj.functionCode", "true");
		assertEquals("success", result);
		return a.getObjid();
	}

	@Test
	public void workflowRulesFromNewToDelete() throws Exception {
		loginAs(ADMIN);
		WorkFlowAction sel = run("/selectObject.action");
		assertEquals("客户", sel.getTargetobjectmap().get("account"));
		WorkFlowAction n = run("/newWorkflow.action", "targetobjectid", "account");
		assertEquals("客户", n.getTargetobject());

		String first = newWorkflow("Big deals");
		String second = newWorkflow("New accounts");
		assertNotNull(first);
		Map<String, Object> row = rows("select name, target_object_id, isactive from tp_sys_workflow where id='" + first + "'").get(0);
		assertEquals("Big deals", row.get("NAME"));
		assertEquals("account", row.get("TARGET_OBJECT_ID"));
		WorkFlowAction list = run("/listworkflows.action");
		// The check is "at least two" rather than exactly two, so rules already in the table do
		// not fail it.
		assertTrue(list.getObjlist().size() >= 2);

		run("/activeWorkflow.action", "objid", first);
		assertEquals("redirectURL", result);
		// isactive is passed through String.valueOf and upper-cased, so any letter case of "true"
		// passes.
		assertEquals("TRUE", String.valueOf(rows("select isactive from tp_sys_workflow where id='" + first + "'").get(0).get("ISACTIVE")).toUpperCase());

		run("/saveWorkflow.action", "objid", second, "obj.name", "Renamed", "obj.evaluateRuleType", "U",
				"obj.condtionOption", "F", "obj.functionCode", "true", "retURL", "listworkflows.action");
		assertEquals("redirectURL", result);
		assertEquals("Renamed", rows("select name from tp_sys_workflow where id='" + second + "'").get(0).get("NAME"));

		WorkFlowAction c = run("/cloneWorkflow.action", "objid", second);
		assertEquals("Renamed", ((TpSysWorkflow) c.getObj()).getName());
		assertEquals("account", c.getTargetobjectid());

		// The time trigger fires two "D" units after the record's triggerTime.
		run("/saveTimeTrigger.action", "objid", first, "workflowdepend.nums", "2", "workflowdepend.unit", "D", "workflowdepend.fieldid", "triggerTime", "workflowdepend.operator", "after", "retURL", "detailWorkflow.action?objid=" + first);
		assertEquals("redirectURL", result);
		WorkFlowAction d = run("/detailWorkflow.action", "objid", first);
		assertEquals(1, d.getWorkflowsdepend().size());
		// The trigger's id can only be read from the detail page, and the delete below needs it.
		String trigger = d.getWorkflowsdepend().get(0).getWorkflowdepend().getId();
		run("/deleteTimeTrigger.action", "triggertimeid", trigger, "retURL", "detailWorkflow.action?objid=" + first);
		assertEquals(0, ((WorkFlowAction) run("/detailWorkflow.action", "objid", first)).getWorkflowsdepend().size());

		// A daily recurrence with interval 1 creates a tp_sys_schedular row whose job_type is
		// "workflow".
		run("/saveRecurrenceWorkflow.action", "objid", first, "recurrencyWorkflow.name", "Nightly", "recurrencyWorkflow.frequencyType", "D",
				"recurrencyWorkflow.interval", "1", "retURL", "detailWorkflow.action?objid=" + first);
		assertEquals("redirectURL", result);
		WorkFlowAction r = run("/workflowActionEdit.action", "objid", first);
		assertEquals(1, r.getRecurrencyworkflows().size());
		String schedule = r.getRecurrencyworkflows().get(0).getWorkflowschedule().getId();
		assertEquals("workflow", rows("select job_type from tp_sys_schedular where id='" + schedule + "'").get(0).get("JOB_TYPE"));
		WorkFlowAction ar = run("/addRecurrenceWorkflow.action", "objid", first, "triggertimeid", schedule);
		assertEquals("Nightly", ar.getRecurrencyWorkflow().getName());
		WorkFlowAction ed = run("/editWorkflow.action", "objid", first);
		assertEquals("Big deals", ((TpSysWorkflow) ed.getObj()).getName());

		run("/deleteWorkflow.action", "objid", first);
		// Deleting the rule also removes its schedule row.
		assertTrue(rows("select id from tp_sys_schedular where id='" + schedule + "'").isEmpty());
		assertTrue(rows("select id from tp_sys_workflow where id='" + first + "'").isEmpty());
		assertEquals(1, rows("select id from tp_sys_workflow where id='" + second + "'").size());

		// a detail page for a rule that is not there shows no rule
		WorkFlowAction none = run("/detailWorkflow.action", "objid", "wfl000000000000");
		assertNull(none.getWorkflowactionlist());
	}
}
