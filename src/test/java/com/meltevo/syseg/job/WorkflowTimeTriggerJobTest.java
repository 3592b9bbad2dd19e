/*
 * Builds an active workflow rule on accounts. The rule has a one-day time trigger and a field
 * update that sets a value of "Stamped". The test inserts three account rows directly and
 * registers workflow jobs through JobUtils.registerJob, due one to one and a half seconds ahead.
 * It waits until the two rows bound to the real trigger read "Stamped", then checks that the row
 * bound to an unknown trigger id keeps its name. Cleanup removes the rule, its relations, the
 * field update and the rows.
 */
package com.meltevo.syseg.job;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.platform.workflowandapproval.workflow.modworkflow.WorkFlowAction;

/**
 * Job 140: a time trigger of an active workflow rule, registered as a job of the job server the way
 * WorkFlowProcessService registers it on a record save, fires at its time: JobInvoker runs the
 * trigger's field update on the record as the administrator.
 */
public class WorkflowTimeTriggerJobTest extends JobServerTestCase {

	private void account(String id, String name) {
		// Writes straight into the tenant table, bypassing the save path, with the administrator
		// as owner, creator and modifier; sysdate is Oracle's current date.
		DButil.getUserContext(tenant()).performNonSelectingQuery(new SQLTemplate(TpSysObject.class,
				"insert into tp_std_datatable1 (id, name, ownerid, is_deleted, createbyid, createdate, lastmodifybyid, lastmodifydate) values ('"
						+ id + "', '" + name + "', '0050000000000000001', '0', '0050000000000000001', sysdate, '0050000000000000001', sysdate)"));
	}

	private void register(String triggerId, String recordId, long inMillis) {
		// The job map carries the tenant, the type, the trigger and the record. trigger_time is
		// absolute: with inMillis 1000 it is now plus one second.
		Map job = new HashMap();
		job.put("cust_dblink", tenant());
		job.put("job_type", "workflow");
		job.put("workflow_id", triggerId);
		job.put("record_id", recordId);
		job.put("trigger_time", new Date(System.currentTimeMillis() + inMillis));
		// registerJob reports its outcome as a string, and the test requires "success".
		assertEquals("success", JobUtils.registerJob(job));
	}

	private String name(String id) throws Exception {
		return (String) rows("select name from tp_std_datatable1 where id='" + id + "'").get(0).get("NAME");
	}

	@Test
	public void timeTriggerUpdatesTheRecordAtItsTime() throws Exception {
		loginAs(ADMIN);
		WorkFlowAction wf = run("/saveNewButton.action", "targetobjectid", "account", "targetobject", "客户", "obj.name", "M18 timed",
				"obj.evaluateRuleType", "C", "obj.condtionOption", "F", "obj.functionCode", "false");
		String workflow = wf.getObjid();
		run("/activeWorkflow.action", "objid", workflow);
		run("/saveTimeTrigger.action", "objid", workflow, "workflowdepend.nums", "1", "workflowdepend.unit", "day",
				"workflowdepend.fieldid", "triggerTime", "workflowdepend.operator", "+", "retURL", "detailWorkflow.action?objid=" + workflow);
		// The saved trigger's id is read back from the workflow detail, taking the first
		// time-trigger entry.
		String trigger = ((WorkFlowAction) run("/detailWorkflow.action", "objid", workflow)).getWorkflowsdepend().get(0).getWorkflowdepend().getId();
		// parentid attaches this field update to the trigger. The test later expects the name
		// column to read "Stamped".
		run("/savefieldupdate.action", "targetobjectid", "account", "obj.name", "M18 stamp", "obj.updateField", "fld001000002",
				"obj.operate", "V", "obj.fieldValue", "Stamped", "parentid", trigger, "ruletype", "workflow");

		account("001M18000000001", "Acme");
		account("001M18000000002", "Globex");
		account("001M18000000003", "Initech");
		register(trigger, "001M18000000001", 1000);
		register(trigger, "001M18000000002", 1500);
		// a trigger that is not there updates nothing
		register("wfd-none", "001M18000000003", 1000);
		// Both matching rows must change within await's 20 seconds.
		assertTrue(await(() -> "Stamped".equals(name("001M18000000001")) && "Stamped".equals(name("001M18000000002"))));
		// Gives the unknown-trigger job, due at one second like the first, extra time to run
		// before its row is checked.
		Thread.sleep(500);
		assertEquals("Initech", name("001M18000000003"));
		// The workflow is deleted through its action before the rows it left behind are removed
		// directly.
		run("/deleteWorkflow.action", "objid", workflow);
		exec("delete from tp_sys_actions_relation where related_id='" + trigger + "'");
		exec("delete from tp_sys_actions_fieldupdate where name='M18 stamp'");
		exec("delete from tp_std_datatable1 where id like '001M18%'");
	}
}
