/*
 * Runs the submit, approve, reject, recall and reassign cycle on three account records against one
 * two-step process. Each step checks the newest instance status in tp_sys_approval_instance, the
 * open work items in tp_sys_approval_request, and the record's is_locked flag. The helpers read
 * that state straight from the tables. The test is one ordered sequence: each step relies on who
 * holds a work item and whether a record is locked after the steps before it.
 */
package com.meltevo.platform.workflowandapproval.approval.modapproval;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.workflowandapproval.SetupJobTestCase;

/** Jobs 71 and 72: submit records for approval, approve, reject, recall, reassign, history and pending items. */
public class ApprovalProcessJobTest extends SetupJobTestCase {

	private static final String ADMIN_ID = ApprovalJobTest.ADMIN_ID;
	/**
	 * Id of a second user inserted by the test, used as the other actor in reassignments and
	 * manual allocation.
	 */
	private static final String CLERK_ID = "0050000000000000913";

	/**
	 * Inserts an account straight into tp_std_datatable1, owned and created by the admin, with
	 * is_deleted and is_locked both '0'.
	 */
	private void account(String id, String name) throws Exception {
		exec("insert into tp_std_datatable1 (id, name, ownerid, createbyid, createdate, lastmodifybyid, lastmodifydate, is_deleted, is_locked) values ('"
				+ id + "', '" + name + "', '" + ADMIN_ID + "', '" + ADMIN_ID + "', sysdate, '" + ADMIN_ID + "', sysdate, '0', '0')");
	}

	private String locked(String id) throws Exception {
		return (String) rows("select is_locked from tp_std_datatable1 where id='" + id + "'").get(0).get("IS_LOCKED");
	}

	/**
	 * Work items are joined through their instance to the record and sorted by actorid. With one
	 * open item, get(0) is that item.
	 */
	private List<Map<String, Object>> items(String recordId) throws Exception {
		return rows("select r.id, r.actorid from tp_sys_approval_request r, tp_sys_approval_instance i where r.process_instance_id=i.id and i.target_object_id='"
				+ recordId + "' order by r.actorid");
	}

	/**
	 * The newest instance comes first, with id as tiebreaker for equal dates. After a
	 * resubmission, the status is that of the latest run.
	 */
	private String status(String recordId) throws Exception {
		return (String) rows("select status from tp_sys_approval_instance where target_object_id='" + recordId
				+ "' order by createdate desc, id desc").get(0).get("STATUS");
	}

	@Test
	public void submitApproveRejectRecallReassign() throws Exception {
		loginAs(ADMIN);
		exec("insert into tp_sys_user (id, login_name, name, profile_id, isusing, is_deleted, createbyid, createdate, lastmodifybyid, lastmodifydate) values ('"
				+ CLERK_ID + "', 'clerk@example.com', 'Clerk', 'aaa000001', '1', '0', '" + ADMIN_ID + "', sysdate, '" + ADMIN_ID + "', sysdate)");
		account("001a00000000071", "Acme");
		account("001a00000000072", "Globex");
		account("001a00000000073", "Initech");

		// job 71: contacts have no process -> the code's "no rule" error
		ApprovalProcessAction none = run("/submitForApproval.action", "relatedId", "003a00000000071");
		assertEquals("error", result);
		assertEquals("001", none.getErrorCode());

		// Every existing process is switched off so that only the one created next can match
		// account records.
		exec("update tp_sys_approval set isactive='false'");
		String process = ApprovalJobTest.quickProcess(this, "Big deals", ADMIN_ID);
		// The second step's approver type is "Manual". Approving step one therefore answers
		// "allocation" until an approver is chosen.
		run("/savestep.action", "objid", process, "targetobjectid", "account", "indexnum", "2", "stepToken.stepname", "Anyone",
				"stepToken.approverType", "Manual");
		run("/approvalenable.action", "objid", process);

		run("/submitForApproval.action", "relatedId", "001a00000000071");
		assertEquals("redirectURL", result);
		assertEquals("pending", status("001a00000000071"));
		// Submitting locks the record, setting is_locked to "1".
		assertEquals("1", locked("001a00000000071"));
		run("/submitForApproval.action", "relatedId", "001a00000000072");
		run("/submitForApproval.action", "relatedId", "001a00000000073");
		assertEquals(1, items("001a00000000072").size());

		// job 72: my pending items, reassign one, approve (the next step wants a chosen approver), reject, recall
		ApprovalProcessAction mine = run("/listHistoryPending.action");
		assertTrue(mine.jsonmsg.contains("Acme") && mine.jsonmsg.contains("Globex"));
		String acmeItem = (String) items("001a00000000071").get(0).get("ID");
		run("/reassignWorkitem.action", "workItemId", acmeItem, "fprId", CLERK_ID, "relatedId", "001a00000000071");
		assertEquals("redirectURL", result);
		assertEquals(CLERK_ID, items("001a00000000071").get(0).get("ACTORID"));
		// The item is handed back to the admin so the logged-in user can process it next.
		run("/reassignWorkitem.action", "workItemId", acmeItem, "fprId", ADMIN_ID, "relatedId", "001a00000000071");

		ApprovalProcessAction page = run("/processInstanceWorkitem.action", "workItemId", acmeItem, "relatedId", "001a00000000071");
		assertEquals("Acme", page.getRname());
		assertEquals(1, page.getHistorylist().size());
		ApprovalProcessAction re = run("/processReassignWorkitem.action", "workItemId", acmeItem, "relatedId", "001a00000000071");
		assertEquals(ADMIN_ID, re.getFprId());
		run("/process.action", "actionType", "Approved", "workItemId", acmeItem, "relatedId", "001a00000000071", "comments", "ok");
		assertEquals("allocation", result);
		// The allocation assigns the second step to the clerk. The single open item then belongs
		// to the clerk and has a new id.
		run("/allocationSp.action", "optiontype", "approval", "workItemId", acmeItem, "fprId", CLERK_ID, "relatedId", "001a00000000071");
		assertEquals("redirectURL", result);
		assertEquals(CLERK_ID, items("001a00000000071").get(0).get("ACTORID"));
		String clerkItem = (String) items("001a00000000071").get(0).get("ID");
		run("/process.action", "actionType", "Approved", "workItemId", clerkItem, "relatedId", "001a00000000071");
		assertEquals("Approved", status("001a00000000071"));
		// Approving the last step closes the instance with no open items left.
		assertTrue(items("001a00000000071").isEmpty());

		String globexItem = (String) items("001a00000000072").get(0).get("ID");
		run("/process.action", "actionType", "Rejected", "workItemId", globexItem, "relatedId", "001a00000000072", "comments", "too big");
		assertEquals("redirectURL", result);
		assertEquals("Rejected", status("001a00000000072"));
		// A rejection unlocks the record again.
		assertEquals("0", locked("001a00000000072"));

		// A recall needs no work item id, only the record.
		run("/process.action", "actionType", "Recalled", "relatedId", "001a00000000073", "comments", "wrong amount");
		assertEquals("Recalled", status("001a00000000073"));
		assertEquals("0", locked("001a00000000073"));

		ApprovalProcessAction h = run("/listHistory.action", "relatedId", "001a00000000072");
		assertEquals(1, h.getHistorylist().size());
		List<?> steps = h.getHistorylist().get(0).getInstancehis();
		// The instance history for the rejected record holds two entries, one of them the
		// rejection carrying its comment.
		assertEquals(2, steps.size());
		assertEquals("Rejected", rows("select step_status from tp_sys_approval_instance_his where target_object_id='001a00000000072' and comments='too big'").get(0).get("STEP_STATUS"));

		// mass reassign and mass reject of two resubmitted records
		run("/submitForApproval.action", "relatedId", "001a00000000072");
		run("/submitForApproval.action", "relatedId", "001a00000000073");
		// Mass actions take work item ids joined by commas, here one per resubmitted record.
		String two = items("001a00000000072").get(0).get("ID") + "," + items("001a00000000073").get(0).get("ID");
		// The mass page answers with the reassign view for optiontype "reassign" and lists both
		// items.
		ApprovalProcessAction mass = run("/massAtion.action", "workItemId", two, "optiontype", "reassign");
		assertEquals("reassign", result);
		assertEquals(2, mass.getListmap().size());
		run("/massReassign.action", "workItemId", two, "fprId", CLERK_ID);
		assertEquals(CLERK_ID, items("001a00000000073").get(0).get("ACTORID"));
		ApprovalProcessAction all = run("/listAllHistoryPending.action");
		assertEquals(2, all.getListmap().size());
		run("/processMass.action", "actionType", "Rejected", "workItemId", two, "comments", "no");
		assertEquals("redirectURL", result);
		assertEquals("Rejected", status("001a00000000073"));

		run("/deleteapproval.action", "objid", process);
		// A process that still has instances cannot be deleted: the result is "error" and its row
		// remains.
		assertEquals("error", result);
		assertEquals(1, rows("select id from tp_sys_approval where id='" + process + "'").size());

		// a work item that no longer exists
		run("/process.action", "actionType", "Approved", "workItemId", globexItem, "relatedId", "001a00000000072");
		assertEquals("error", result);
	}
}
