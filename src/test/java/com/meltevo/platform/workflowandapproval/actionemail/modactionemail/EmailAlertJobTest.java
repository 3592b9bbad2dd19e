/*
 * Drives the e-mail alert pages through their struts actions in one admin session, checking both
 * the action's model and the tp_sys_actions_email and tp_sys_actions_relation tables after each
 * step. The single test is order-dependent: the two saves create the rows that the later list,
 * edit, detail and delete calls address, using the id read back from the database. The last delete
 * must leave exactly one alert whose description starts with "Tell".
 */
package com.meltevo.platform.workflowandapproval.actionemail.modactionemail;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysActionsEmail;
import com.meltevo.platform.workflowandapproval.SetupJobTestCase;

/** Job 67: e-mail alert actions: choose object, new, edit, detail, delete, recipient search. */
public class EmailAlertJobTest extends SetupJobTestCase {

	@Test
	public void emailAlertsFromNewToDelete() throws Exception {
		loginAs(ADMIN);
		ActionEamilAction sel = run("/emailactionselectobj.action");
		assertEquals("客户", sel.getTargetobjectmap().get("account"));
		ActionEamilAction n = run("/emailactionnew.action", "targetobjectid", "account");
		assertEquals("客户", n.getTargetobject());
		assertEquals(1, n.getUserlist().size());

		// This first save sends no parentid, while the second sends parentid and ruletype, so only
		// the second one is checked for a relation row.
		run("/emailactionsavenew.action", "targetobjectid", "account", "targetobject", "客户", "obj.description",
				"Tell the owner", "obj.emailTemplateId", "tpl1", "obj.recipientSet", "u:0050000000000000001");
		assertEquals("redirectURL", result);
		run("/emailactionsavenew.action", "targetobjectid", "account", "targetobject", "客户", "obj.description",
				"Tell sales", "obj.addtionalEmail", "sales@example.com", "parentid", "wfl000000000002", "ruletype", "0");
		List<Map<String, Object>> saved = rows("select id, description from tp_sys_actions_email where description like 'Tell%' order by description");
		assertEquals(2, saved.size());
		// Rows are sorted by description, and "Tell sales" sorts before "Tell the owner" because
		// 's' comes before 't'. Index 0 is therefore the alert tied to the workflow.
		String sales = (String) saved.get(0).get("ID");
		assertEquals("Tell sales", saved.get(0).get("DESCRIPTION"));
		// The relation row written for the linked alert carries the action type "emailaction".
		assertEquals("emailaction", rows("select action_type from tp_sys_actions_relation where action_id='" + sales + "'").get(0).get("ACTION_TYPE"));

		ActionEamilAction list = run("/emailactionlist.action");
		assertEquals(2, list.getObjlist().size());
		ActionEamilAction e = run("/emailactionedit.action", "objid", sales);
		assertEquals("account", e.getTargetobjectid());
		run("/emailactionsaveedit.action", "obj.id", sales, "obj.description", "Tell all sales", "obj.targetObjectId", "account");
		assertEquals("redirectURL", result);
		ActionEamilAction d = run("/detailEmailAlert.action", "objid", sales);
		assertEquals("Tell all sales", ((TpSysActionsEmail) d.getObj()).getDescription());
		// The edited description is also copied into the relation's action_name, so the two tables
		// must stay in step on every edit.
		assertEquals("Tell all sales", rows("select action_name from tp_sys_actions_relation where action_id='" + sales + "'").get(0).get("ACTION_NAME"));

		run("/emailactionsearchRecipient.action", "type", "relateuser", "targetobjectid", "account");
		// The recipient search is judged only by the response body, which must list the
		// related-user field id of the account object.
		assertTrue(response.getContentAsString().contains("fld001000003"));

		run("/deleteEmailAlert.action", "objid", sales);
		assertEquals("redirectURL", result);
		assertEquals(1, rows("select id from tp_sys_actions_email where description like 'Tell%'").size());
		// Deleting an alert also removes its relation row, so no dangling link to the workflow is
		// left.
		assertTrue(rows("select id from tp_sys_actions_relation where action_id='" + sales + "'").isEmpty());

		// An id with no stored alert still renders the detail page, with a null obj rather than an
		// error result.
		ActionEamilAction none = run("/detailEmailAlert.action", "objid", "acc000000000000");
		assertNull(none.getObj());
	}
}
