/*
 * Builds two account approval processes with quick setup, then works on one: it adds a step, looks
 * at its lock action, links and unlinks an existing field-update action, deletes the step, enables
 * the process and clones it. The other process is deleted. ApprovalProcessJobTest reuses
 * quickProcess and ADMIN_ID. The steps share one session and build on each other: the step and
 * action counts asserted later depend on the earlier additions and removals.
 */
package com.meltevo.platform.workflowandapproval.approval.modapproval;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysActionsRelation;

import com.meltevo.dbu.oltp.TpSysApproval;
import com.meltevo.platform.workflowandapproval.SetupJobTestCase;

/** Job 70: approval processes: quick setup, steps, lock action, enable, clone, delete. */
public class ApprovalJobTest extends SetupJobTestCase {

	/**
	 * The admin user's id. It serves as approver, as the id expected in submitter searches, and,
	 * via ApprovalProcessJobTest, as record owner.
	 */
	static final String ADMIN_ID = "0050000000000000001";

	/** Quick setup of an account process with one step approved by approvers; returns its id. */
	static String quickProcess(SetupJobTestCase t, String name, String approvers) throws Exception {
		// The call goes through the caller's run, so the caller's session and its result field
		// reflect this save. The id comes from the action's objid after saving.
		ApprovalAction a = t.run("/tzsavenewbutton.action", "targetobjectid", "account", "obj.name", name, "obj.apiName", name,
				"approvalstep.name", "Manager", "approvalstep.approvers", approvers);
		return a.getObjid();
	}

	@Test
	public void processesFromSetupToDelete() throws Exception {
		loginAs(ADMIN);
		ApprovalAction page = run("/tznewpage.action", "targetobjectid", "account");
		assertEquals("客户", page.getTargetobject());

		String big = quickProcess(this, "Big discounts", ADMIN_ID);
		String other = quickProcess(this, "Credit limit", ADMIN_ID);
		assertEquals("success", result);
		ApprovalAction list = run("/approvallist.action", "targetobjectid", "account");
		// Quick-setup processes start inactive, so both appear only in the inactive list.
		assertEquals(2, list.getInactiveobjlist().size());
		assertEquals(0, list.getActiveobjlist().size());

		// With indexnum 2, "Director" follows the quick-setup "Manager" step, which is why it is
		// at index 1 of the step list.
		run("/savestep.action", "objid", big, "targetobjectid", "account", "indexnum", "2", "stepToken.stepname", "Director",
				"stepToken.approvers", ADMIN_ID, "stepToken.apprfirstrouting", "first");
		assertEquals("redirectURL", result);
		ApprovalAction d = run("/approvaldetail.action", "objid", big);
		assertEquals(2, d.getSteplist().size());
		assertEquals("Director", d.getSteplist().get(1).getTpstep().getName());
		// Setup gives the process exactly one submit action, the record lock, whose edit page
		// shows its fixed name.
		assertEquals(1, d.getSubmitactionlist().size());
		String lockId = d.getSubmitactionlist().get(0).getId();
		ApprovalAction lock = run("/lockedactionedit.action", "objid", lockId);
		assertEquals("锁定记录", lock.getActionName());

		// This creates a field update in the same session so it can be offered and linked as an
		// existing action.
		run("/savefieldupdate.action", "targetobjectid", "account", "obj.name", "Mark approved", "obj.updateField",
				"fld001000002", "obj.operate", "V", "obj.fieldValue", "OK");
		String update = (String) rows("select id from tp_sys_actions_fieldupdate where name='Mark approved'").get(0).get("ID");
		ApprovalAction ex = run("/selectExistingAction.action", "objid", big, "ruletype", "approvalapproved", "targetobjectid", "account");
		List<String> existing = new ArrayList<String>();
		for (TpSysActionsRelation r : ex.getExistActions()) {
			existing.add(r.getActionId());
		}
		assertTrue(existing.contains(update));
		run("/queryActionByType.action", "actiontype", "fieldupdate", "targetobjectid", "account");
		assertTrue(response.getContentAsString().contains(update));
		// actionJsonStr is a JSON array of objects with id, type and name. Here it links the one
		// field update to the approved outcome.
		run("/saveExistingAction.action", "objid", big, "ruletype", "approvalapproved", "retURL", "approvaldetail.action?objid=" + big,
				"actionJsonStr", "[{\"id\":\"" + update + "\",\"type\":\"fieldupdate\",\"name\":\"Mark approved\"}]");
		assertEquals("redirectURL", result);
		ApprovalAction withAction = run("/approvaldetail.action", "objid", big);
		// The count is two: the approved action already present plus the linked field update. The
		// loop below finds the relation id of the latter by matching its action id.
		assertEquals(2, withAction.getApprovalactionlist().size());
		String added = null;
		for (TpSysActionsRelation r : withAction.getApprovalactionlist()) {
			if (update.equals(r.getActionId())) {
				added = r.getId();
			}
		}
		assertNotNull(added);
		// deleteaction takes the relation id, not the action id, so only the link is removed.
		run("/deleteaction.action", "actionrelateid", added, "retURL", "approvaldetail.action?objid=" + big);
		assertEquals(1, ((ApprovalAction) run("/approvaldetail.action", "objid", big)).getApprovalactionlist().size());
		run("/searchSubmitter.action", "ruletype", "user");
		assertTrue(response.getContentAsString().contains(ADMIN_ID));

		// The Director id is taken from the detail fetched before the step list changed. It is
		// still valid here because nothing has deleted it yet.
		String director = d.getSteplist().get(1).getTpstep().getId();
		ApprovalAction s1 = run("/approvalstep1.action", "stepid", director);
		assertEquals("Director", s1.getStepToken().getStepname());
		run("/deletestep.action", "objid", big, "stepid", director);
		assertEquals(1, ((ApprovalAction) run("/approvaldetail.action", "objid", big)).getSteplist().size());

		run("/approvalenable.action", "objid", big, "targetobjectid", "account");
		assertEquals("redirectURL", result);
		// isactive is stored as the string "true", not a boolean.
		assertEquals("true", rows("select isactive from tp_sys_approval where id='" + big + "'").get(0).get("ISACTIVE"));

		ApprovalAction cloning = run("/cloneApproval.action", "objid", big);
		assertEquals("Big discounts", ((TpSysApproval) cloning.getObj()).getName());
		ApprovalAction clone = run("/saveCloneApproval.action", "objid", big, "obj.name", "Big discounts 2", "obj.apiName", "big2");
		String copy = clone.getObjid();
		assertNotEquals(big, copy);
		assertEquals("Big discounts 2", ((TpSysApproval) clone.getObj()).getName());
		// The clone copies the steps present at cloning time, which is one after the Director
		// deletion. It starts inactive even though its source is enabled.
		assertEquals(1, clone.getSteplist().size());
		assertEquals("false", rows("select isactive from tp_sys_approval where id='" + copy + "'").get(0).get("ISACTIVE"));

		run("/deleteapproval.action", "objid", other);
		assertEquals("redirectURL", result);
		assertTrue(rows("select id from tp_sys_approval where id='" + other + "'").isEmpty());
		// Deleting a process also removes every relation row that points to it.
		assertTrue(rows("select id from tp_sys_actions_relation where related_id='" + other + "'").isEmpty());

		// Without objid, savestep returns a null result and stores no step.
		run("/savestep.action", "stepToken.stepname", "No process");
		assertNull(result);
		assertTrue(rows("select id from tp_sys_approval_step where name='No process'").isEmpty());
	}
}
