/*
 * Repeats the e-mail alert flow for SMS alerts. SMS alerts are stored in tp_sys_actions_email with
 * actiontype 'sms', and every query here filters on that value to tell them apart from e-mail
 * alerts. The two saves create the rows that list, edit, detail and delete then reach through the
 * id read back. Deletion must leave one SMS row.
 */
package com.meltevo.platform.workflowandapproval.actionsms.modactionsms;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysActionsEmail;
import com.meltevo.platform.workflowandapproval.SetupJobTestCase;

/** Job 68: SMS alert actions: choose object, new, edit, detail, delete, recipient search. */
public class SmsAlertJobTest extends SetupJobTestCase {

	@Test
	public void smsAlertsFromNewToDelete() throws Exception {
		loginAs(ADMIN);
		ActionSmsAction sel = run("/smsactionselectobj.action");
		assertEquals("客户", sel.getTargetobjectmap().get("account"));
		ActionSmsAction n = run("/smsactionnew.action", "targetobjectid", "account");
		assertEquals("客户", n.getTargetobject());

		// The first save has no parentid. The second sends parentid and ruletype, and only that
		// one is expected to get a relation row.
		run("/smsactionsavenew.action", "targetobjectid", "account", "targetobject", "客户", "obj.actiontype", "sms",
				"obj.description", "Text the owner", "obj.emailTemplateId", "smstpl1");
		assertEquals("redirectURL", result);
		run("/smsactionsavenew.action", "targetobjectid", "account", "targetobject", "客户", "obj.actiontype", "sms",
				"obj.description", "Text sales", "parentid", "wfl000000000003", "ruletype", "0");
		List<Map<String, Object>> saved = rows("select id, description from tp_sys_actions_email where actiontype='sms' order by description");
		assertEquals(2, saved.size());
		// Sorting by description puts "Text sales" before "Text the owner", so index 0 is the
		// alert linked to the workflow.
		String sales = (String) saved.get(0).get("ID");
		// SMS links are written with the relation action type "sms", not "emailaction".
		assertEquals("sms", rows("select action_type from tp_sys_actions_relation where action_id='" + sales + "'").get(0).get("ACTION_TYPE"));

		ActionSmsAction list = run("/smsactionlist.action");
		assertEquals(2, list.getObjlist().size());
		ActionSmsAction e = run("/smsactionedit.action", "objid", sales);
		assertEquals("account", e.getTargetobjectid());
		run("/smsactionsaveedit.action", "obj.id", sales, "obj.actiontype", "sms", "obj.description", "Text all sales");
		assertEquals("redirectURL", result);
		ActionSmsAction d = run("/detailsmsAlert.action", "objid", sales);
		assertEquals("Text all sales", ((TpSysActionsEmail) d.getObj()).getDescription());

		run("/smsactionsearchRecipient.action", "type", "user", "targetobjectid", "account");
		// A search of type "user" must list the admin user's id in the response body.
		assertTrue(response.getContentAsString().contains("0050000000000000001"));

		run("/deletesmsAlert.action", "objid", sales);
		assertEquals("redirectURL", result);
		assertEquals(1, rows("select id from tp_sys_actions_email where actiontype='sms'").size());

		// An unknown id renders a null obj instead of failing.
		ActionSmsAction none = run("/detailsmsAlert.action", "objid", "acc000000000000");
		assertNull(none.getObj());
	}
}
