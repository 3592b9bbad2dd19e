/*
 * Walks the massmail action through its four stages in one admin session. Stage 1 picks the
 * contact object by its 003 prefix, stage 2 lists templates, stage 3 counts the chosen ids, and
 * stage 4 sends the mail and records one task per recipient. Before that, the organization's mail
 * host is pointed at this machine and the contacts and the template are inserted. Stage 4 runs
 * while a daemon thread from ReminderJobTest takes the SMTP conversation and collects the
 * recipient addresses. A last stage-4 request without objectId checks that no further task is
 * recorded.
 */
package com.meltevo.platform.massmail.modmassemail;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;

import com.meltevo.dbu.opcf.TblOpOrganization;
import com.meltevo.platform.ui.setup.SetupTestCase;
import com.meltevo.syseg.job.ReminderJobTest;

/**
 * Job 35: mass e-mail to contacts — choose recipients, a template, send and keep the activity history.
 * The organization's SMTP host is set to this machine, where the test takes the mail.
 */
public class MassMailJobTest extends SetupTestCase {

	static final String ME = "0050000000000000001";

	@Test
	public void massMail() throws Exception {
		loginAs(ADMIN);
		// The update has no where clause, so every organization row gets this mail host, sender
		// and password. Mail sent in stage 4 therefore reaches the listener opened below.
		DButil.getPublicContext().performNonSelectingQuery(new SQLTemplate(TblOpOrganization.class,
				"update tbl_op_organization set emailaddress='127.0.0.1', emailname='crm@localhost', emailpw='pw'"));
		// str_field1 of tp_std_datatable3 holds the e-mail address, and the send step mails
		// exactly these two addresses. The ids start with 003M1 so the task queries below can find
		// them by prefix.
		for (String[] c : new String[][] { { "003M10000000011", "Ann Li", "ann@example.com" }, { "003M10000000012", "Bo Wu", "bo@example.com" } }) {
			sql("insert into tp_std_datatable3 (id, name, str_field1, ownerid, createbyid, lastmodifybyid, createdate, lastmodifydate, is_deleted)"
					+ " values ('" + c[0] + "', '" + c[1] + "', '" + c[2] + "', '" + ME + "', '" + ME + "', '" + ME + "', sysdate, sysdate, '0')");
		}
		// Stage 2 must list this template, and its title becomes the subject stored on each task.
		sql("insert into tp_sys_emailtemplate (id, name, api_code, title, mainbody, is_text, is_enable, is_system)"
				+ " values ('bccM10000000001', 'News', 'news_m10', 'Spring news', 'Dear {!contact.name}', 'true', 'true', 'false')");

		next();
		request.setParameter("stage", "1");
		request.setParameter("prefix", "003");
		assertEquals("mailToSelect", run("/massmail.action"));
		assertEquals("003", ((MassMailAction) action()).getObjectId());

		next();
		request.setParameter("stage", "2");
		assertEquals("templateSelect", run("/massmail.action"));
		List<?> templates = ((MassMailAction) action()).getTemplateList();
		assertTrue(templates.toString().contains("bccM10000000001"));

		next();
		request.setParameter("stage", "3");
		request.setParameter("idSelected", "003M10000000011,003M10000000012");
		request.setParameter("templateId", "bccM10000000001");
		assertEquals("sendMail", run("/massmail.action"));
		assertEquals(2, ((MassMailAction) action()).getSelcount());

		// Stage 4 gets objectId, the ids and the template again as parameters of its own request.
		next();
		request.setParameter("stage", "4");
		request.setParameter("objectId", "003");
		request.setParameter("idSelected", "003M10000000011,003M10000000012");
		request.setParameter("templateId", "bccM10000000001");
		request.setParameter("saveActivity", "true");
		// Synchronized because the listener thread adds to it while this thread reads it
		// afterwards.
		List<String> recipients = Collections.synchronizedList(new ArrayList<String>());
		// try-with-resources closes the server socket once the action has returned. The daemon
		// flag keeps the listener thread from holding the JVM open.
		try (ServerSocket smtp = ReminderJobTest.smtpPort()) {
			Thread server = new Thread(() -> ReminderJobTest.takeMail(smtp, recipients));
			server.setDaemon(true);
			server.start();
			assertEquals("submitpage", run("/massmail.action"));
		}
		// The collected entries are compared in the <address> form, and both contacts must appear.
		assertTrue(recipients.toString(), recipients.contains("<ann@example.com>") && recipients.contains("<bo@example.com>"));
		// Ordering by whoid fixes the indexes: row 0 is 003M10000000011 (Ann Li), row 1 is
		// 003M10000000012. The subject is the template title.
		List<Map<String, Object>> tasks = rows("select whoid, subject, emailtemplateid from tp_sys_task where whoid like '003M1%' order by whoid");
		assertEquals(2, tasks.size());
		assertEquals("003M10000000011", tasks.get(0).get("WHOID"));
		assertEquals("Spring news", tasks.get(1).get("SUBJECT"));

		// no object chosen: nothing is sent or recorded
		next();
		request.setParameter("stage", "4");
		request.setParameter("idSelected", "003M10000000011");
		request.setParameter("templateId", "bccM10000000001");
		request.setParameter("saveActivity", "true");
		assertEquals("submitpage", run("/massmail.action"));
		// The count for the 003M1 ids is still the two from the first send, so this request added
		// none.
		assertEquals(2, rows("select id from tp_sys_task where whoid like '003M1%'").size());
	}
}
