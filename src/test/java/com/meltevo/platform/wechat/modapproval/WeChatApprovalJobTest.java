/*
 * Drives the WeChat approval pages against rows seeded with raw SQL, using helpers that read back
 * a record's latest approval status or its work item. The main test first switches every process
 * off to show that submitting fails. It then creates and enables a one-step process whose approver
 * is the administrator and submits three contacts. Each contact is taken through one outcome:
 * reassign and approve, reject, or recall. The test ends with the history page and the delete
 * rule. The order matters, since a work item exists only after its record has been submitted.
 */
package com.meltevo.platform.wechat.modapproval;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;

import com.meltevo.platform.workflowandapproval.approval.modapproval.ApprovalAction;

import support.AppTestCase;

/** Job 126: WeChat approvals: submit records, the approval centre, approve, reject, recall, reassign and history. */
public class WeChatApprovalJobTest extends AppTestCase {

	/**
	 * The administrator's user id is used as owner and creator of every seeded row and as the sole
	 * approver of the process.
	 */
	private static final String ME = "0050000000000000001";
	/**
	 * A second user, inserted by the test, receives the reassigned work item.
	 */
	private static final String CLERK = "0050000000000000926";

	/**
	 * Runs a non-selecting statement in the tenant's user context. TpSysUser serves as the
	 * SQLTemplate root, while the SQL itself names its own table.
	 */
	private void exec(String sql) {
		DButil.getUserContext(tenant()).performNonSelectingQuery(new SQLTemplate(com.meltevo.dbu.oltp.TpSysUser.class, sql));
	}

	/**
	 * Inserts a contact owned and created by ME, marked not deleted and not locked, with sysdate
	 * stamps.
	 */
	private void contact(String id, String name) {
		exec("insert into tp_std_datatable3 (id, name, ownerid, createbyid, createdate, lastmodifybyid, lastmodifydate, is_deleted, is_locked) values ('"
				+ id + "', '" + name + "', '" + ME + "', '" + ME + "', sysdate, '" + ME + "', sysdate, '0', '0')");
	}

	/**
	 * Sorting newest first by createdate and then id makes get(0) the latest instance. A record
	 * that was never submitted has no row, so get(0) throws.
	 */
	private String status(String id) throws Exception {
		return (String) rows("select status from tp_sys_approval_instance where target_object_id='" + id + "' order by createdate desc, id desc").get(0).get("STATUS");
	}

	/**
	 * Joins request to instance by process_instance_id and returns the first work item of the
	 * record, or null when the record has none.
	 */
	private String item(String id) throws Exception {
		List<Map<String, Object>> r = rows("select r.id from tp_sys_approval_request r, tp_sys_approval_instance i where r.process_instance_id=i.id and i.target_object_id='" + id + "'");
		return r.isEmpty() ? null : (String) r.get(0).get("ID");
	}

	@Test
	public void submitApproveRejectRecallReassign() throws Exception {
		loginAs(ADMIN);
		exec("insert into tp_sys_user (id, login_name, name, profile_id, isusing, is_deleted, createbyid, createdate, lastmodifybyid, lastmodifydate) values ('"
				+ CLERK + "', 'wxclerk@example.com', 'WX Clerk', 'aaa000001', '1', '0', '" + ME + "', sysdate, '" + ME + "', sysdate)");
		contact("003w00000000261", "Fig Farms");
		contact("003w00000000262", "Date Docks");
		contact("003w00000000263", "Yam Yards");

		// With every process inactive, the next submission finds none and answers wx_error with
		// message 001.
		exec("update tp_sys_approval set isactive='false'");
		WeiApprovalProcessAction none = run("/wx_submitForApproval.action", "relatedId", "003w00000000261");
		assertEquals("wx_error", result); // no active process for contacts
		assertEquals("001", none.getReturnMessage());

		// Creates a process on contacts with a single step named Manager whose approver is ME;
		// getObjid yields its id for enabling.
		ApprovalAction p = run("/tzsavenewbutton.action", "targetobjectid", "contact", "obj.name", "WX deals", "obj.apiName", "wxdeals",
				"approvalstep.name", "Manager", "approvalstep.approvers", ME);
		String process = p.getObjid();
		run("/approvalenable.action", "objid", process);

		for (String id : new String[] { "003w00000000261", "003w00000000262", "003w00000000263" }) {
			run("/wx_submitForApproval.action", "relatedId", id);
			assertEquals("redirectURL", result);
			// A successful submission redirects to the record's WeChat page and leaves the
			// instance pending.
			assertEquals("/weiquery.action?id=" + id + "&m=query", response.getRedirectedUrl());
			assertEquals("pending", status(id));
		}

		WeiXinApprovalAction c = run("/WeiXin_getlist.action");
		assertEquals("ajax_rtn", result);
		assertTrue(c.getAjax(), c.getAjax().contains("Fig Farms") && c.getAjax().contains("Date Docks"));
		run("/WeiXin_getmangeAllAppRequest.action");
		assertEquals("success", result);

		String fig = item("003w00000000261");
		c = run("/WeiXin_processInstanceWorkitem.action", "workItemId", fig, "relatedId", "003w00000000261");
		assertEquals("success", result);
		assertEquals("Fig Farms", c.getRname());
		// The reassign page reports the current actor, ME, before the work item moves to CLERK;
		// the actorid query confirms the move.
		c = run("/WeiXin_reassign.action", "workItemId", fig, "relatedId", "003w00000000261");
		assertEquals(ME, c.getFprId());
		run("/WeiXin_reassignWorkitem.action", "workItemId", fig, "fprId", CLERK, "relatedId", "003w00000000261");
		assertEquals("redirectURL", result);
		assertEquals(CLERK, rows("select actorid from tp_sys_approval_request where id='" + fig + "'").get(0).get("ACTORID"));

		// The administrator still approves the work item after it was reassigned, and the instance
		// status becomes Approved.
		run("/WeiXin_process.action", "actionType", "Approved", "workItemId", fig, "relatedId", "003w00000000261", "comments", "fine");
		assertEquals("redirectURL", result);
		assertEquals("Approved", status("003w00000000261"));
		run("/WeiXin_process.action", "actionType", "Rejected", "workItemId", item("003w00000000262"), "relatedId", "003w00000000262", "comments", "no");
		assertEquals("Rejected", status("003w00000000262"));
		// Recall passes no workItemId, so only relatedId identifies the pending instance.
		run("/WeiXin_process.action", "actionType", "Recalled", "relatedId", "003w00000000263", "comments", "oops");
		assertEquals("Recalled", status("003w00000000263"));

		c = run("/WeiXin_listHistory.action", "relatedId", "003w00000000262");
		assertEquals("success", result);
		// The rejected record's history holds exactly one entry.
		assertEquals(1, c.getHistorylist().size());

		// a process in use is not deleted; it is switched off
		run("/deleteapproval.action", "objid", process);
		assertEquals("error", result);
		// A second approvalenable call toggles the active process, so its isactive column reads
		// false.
		run("/approvalenable.action", "objid", process);
		assertEquals("false", rows("select isactive from tp_sys_approval where id='" + process + "'").get(0).get("ISACTIVE"));
	}

	@Test
	public void foreignReturnAddressIsReplaced() throws Exception {
		loginAs(ADMIN);
		// The outside retURL is not followed; the redirect is built from relatedId as the record's
		// WeChat page.
		run("/WeiXin_allocationSp.action", "relatedId", "003w00000000999", "retURL", "http://elsewhere.example/x");
		assertEquals("redirectURL", result);
		assertEquals("/weiquery.action?id=003w00000000999&m=query", response.getRedirectedUrl());
	}
}
