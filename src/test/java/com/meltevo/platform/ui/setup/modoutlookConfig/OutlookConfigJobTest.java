/*
 * Exercises the e-mail configuration actions in one administrator session. First comes the
 * personal mailbox, which is read, created, then updated by id. Then come the standard sync
 * configurations, which are created, opened, copied and deleted. Each post replaces the request,
 * and the following action() call reads the action that handled it, so every assertion on action
 * state must follow its own post directly. Queries through rows() confirm what the actions wrote,
 * including the conflict behaviours stored alongside the sync directions.
 */
package com.meltevo.platform.ui.setup.modoutlookConfig;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 117: e-mail (Outlook/SMTP) configuration — my mailbox and the standard configurations. */
public class OutlookConfigJobTest extends SetupTestCase {

	@Test
	public void mailboxAndConfigurations() throws Exception {
		loginAs(ADMIN);
		// my mailbox starts from the user's own address
		assertEquals("list", post("/getusermyemail.action"));
		// Before any save, the mailbox address is filled from the logged-in user's own address.
		assertEquals("admin@example.com", ((OutlookConfigAction) action()).getTsemail().getAcceptableEmail());
		assertEquals("list", post("/savemyemail.action", "tsemail.acceptableEmail", "sales@example.com", "tsemail.relatedObject", "lead",
				"tsemail.conflictBehavior", "1", "tsemail.isattachment", "1"));
		assertEquals("sales@example.com", ((OutlookConfigAction) action()).getTsemail().getAcceptableEmail());
		// The id created by the first save is posted with the second one, so that save updates the
		// same record instead of adding another. Exactly one row then holds the new address.
		String mine = ((OutlookConfigAction) action()).getTsemail().getId();
		assertEquals("list", post("/savemyemail.action", "tsemail.id", mine, "tsemail.acceptableEmail", "sales2@example.com",
				"tsemail.relatedObject", "lead,contacts", "tsemail.conflictBehavior", "3", "tsemail.isattachment", "0"));
		assertEquals(1, rows("select id from tp_sys_email2zentario_cfg where acceptable_email='sales2@example.com'").size());

		// standard configurations
		assertEquals("new", post("/newoutlook.action"));
		// A full configuration posts the accessible user set as comma-separated Type:id entries, a
		// field mapping per record kind, and a sync direction for each of contacts, events, tasks
		// and leads.
		assertEquals("list", post("/saveoutlook.action", "outlook.accessibleuserset", "Profile:aaa000001,User:0050000000000000001", "outlook.contactFieldMappings", "name:FullName", "outlook.leadFieldMappings", "name:FullName", "outlook.eventFieldMappings", "subject:Subject", "outlook.taskFieldMappings", "subject:Subject", "outlook.name", "销售部同步", "outlook.isenabled", "1", "outlook.contactSyncDir", "2",
				"outlook.eventSyncDir", "4", "outlook.taskSyncDir", "1", "outlook.leadSyncDir", "1"));
		// A second configuration posts only a name, the enabled flag and one direction, and the
		// returned list then holds both.
		assertEquals("list", post("/saveoutlook.action", "outlook.name", "服务部同步", "outlook.isenabled", "0", "outlook.contactSyncDir", "1"));
		assertEquals(2, ((OutlookConfigAction) action()).getOllist().size());
		// The id is taken from the first row matching the name. The two checks after it expect
		// contact direction 2 to have been stored with conflict behaviour 1, and event direction 4
		// with behaviour 2.
		String sales = (String) rows("select id from tp_sys_outlook_config where name='销售部同步'").get(0).get("ID");
		// the conflict behaviour follows the sync direction
		assertEquals("1", rows("select contact_conflict_behavior from tp_sys_outlook_config where id='" + sales + "'").get(0).get("CONTACT_CONFLICT_BEHAVIOR"));
		assertEquals("2", rows("select event_conflict_behavior from tp_sys_outlook_config where id='" + sales + "'").get(0).get("EVENT_CONFLICT_BEHAVIOR"));

		assertEquals("edit", post("/getoutlookbyid.action", "olid", sales));
		assertEquals("销售部同步", ((OutlookConfigAction) action()).getOutlook().getName());
		// Opening the configuration for edit fills the lists read through getOluplm and getDelist
		// besides the configuration itself.
		assertEquals(2, ((OutlookConfigAction) action()).getOluplm().size());
		assertEquals(4, ((OutlookConfigAction) action()).getDelist().size());
		assertEquals("edit", post("/getoutlookinfobyid.action", "olid", sales));
		// save as a copy
		assertEquals("list", post("/saveoutlook.action", "butn", "fuzhi", "outlook.id", sales, "outlook.name", "销售部同步副本", "outlook.contactSyncDir", "1"));
		// With butn set to fuzhi and an existing id, the save adds a copy under the new name
		// instead of overwriting, so the list grows from two to three. Deleting the original then
		// brings it back to two.
		assertEquals(3, ((OutlookConfigAction) action()).getOllist().size());
		assertEquals("list", post("/deloutlook.action", "olid", sales));
		assertEquals(2, ((OutlookConfigAction) action()).getOllist().size());

		// no configuration chosen
		assertEquals("error", post("/getoutlookinfobyid.action"));
		// With no olid and no configuration fields posted, both the info lookup and the save
		// answer error.
		assertEquals("error", post("/saveoutlook.action"));
	}
}
