/*
 * Runs the masssms action through its four stages as the admin. Contacts first get a new phone
 * field and two records holding numbers. Stage 1 returns the contact list columns, stage 2 the
 * template list, and stage 3 the count of chosen ids. Stage 4 queues one message per contact in
 * tp_sys_mass_email_sms. A last stage-4 request without objectId must queue nothing.
 */
package com.meltevo.platform.masssms.modsms;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 36: mass SMS to contacts — choose recipients, a template, then schedule the messages. */
public class MassSmsJobTest extends SetupTestCase {

	static final String ME = "0050000000000000001";

	@Test
	public void massSms() throws Exception {
		loginAs(ADMIN);
		// createField returns the id of the new field's scheme row. The physical column it was
		// mapped to is read from datafield_ref, and the inserts write the numbers into that column
		// rather than into a column named here.
		String phone = createField("contact", "S", "phone", "手机");
		String col = (String) rows("select datafield_ref from tp_sys_schemetable where id='" + phone + "'").get(0).get("DATAFIELD_REF");
		sql("insert into tp_std_datatable3 (id, name, " + col + ", ownerid, createbyid, lastmodifybyid, createdate, lastmodifydate, is_deleted)"
				+ " values ('003M10000000001', 'Ann Li', '13800000001', '" + ME + "', '" + ME + "', '" + ME + "', sysdate, sysdate, '0')");
		sql("insert into tp_std_datatable3 (id, name, " + col + ", ownerid, createbyid, lastmodifybyid, createdate, lastmodifydate, is_deleted)"
				+ " values ('003M10000000002', 'Bo Wu', '13800000002', '" + ME + "', '" + ME + "', '" + ME + "', sysdate, sysdate, '0')");

		next();
		request.setParameter("stage", "1");
		request.setParameter("prefix", "003");
		assertEquals("smsToSelect", run("/masssms.action"));
		MassSmsAction a = action();
		assertEquals("003", a.getObjectId()); // the list columns of contacts; the page loads the rows itself
		// headLabel is JSON text describing the list columns; the check looks for the name column
		// in it.
		assertTrue(a.getHeadLabel().contains("\"schemefieldName\":\"name\""));

		next();
		request.setParameter("stage", "2");
		assertEquals("templateSelect", run("/masssms.action"));
		assertNotNull(((MassSmsAction) action()).getTemplateList());

		next();
		request.setParameter("stage", "3");
		request.setParameter("idSelected", "003M10000000001,003M10000000002");
		assertEquals("sendSms", run("/masssms.action"));
		assertEquals(2, ((MassSmsAction) action()).getSelcount());

		// scheduled sending: one queued message per recipient with a phone number
		next();
		request.setParameter("stage", "4");
		request.setParameter("objectId", "003");
		request.setParameter("idSelected", "003M10000000001,003M10000000002");
		// With an empty templateId, custMsg becomes the content of each queued message, as row 1's
		// scontent shows.
		request.setParameter("templateId", "");
		request.setParameter("custMsg", "Meeting at 10");
		// sendoption 0 is stored as sendtype 0, and scheduleplandate gives the planned time.
		request.setParameter("sendoption", "0");
		request.setParameter("scheduleplandate", "2027-01-05 10:00");
		assertEquals("submitpage", run("/masssms.action"));
		// Ordered by related_id so that row 0 is 003M10000000001.
		List<Map<String, Object>> q = rows("select related_id, scontent, sendtype from tp_sys_mass_email_sms order by related_id");
		assertEquals(2, q.size());
		assertEquals("003M10000000001", q.get(0).get("RELATED_ID"));
		assertEquals("Meeting at 10", q.get(1).get("SCONTENT"));
		assertEquals("0", q.get(1).get("SENDTYPE"));

		// no object prefix: nothing is queued
		next();
		request.setParameter("stage", "4");
		request.setParameter("idSelected", "003M10000000001");
		request.setParameter("custMsg", "x");
		request.setParameter("sendoption", "0");
		assertEquals("submitpage", run("/masssms.action"));
		// The count covers the whole table, so it holds only if the table had no other rows before
		// this test.
		assertEquals(2, rows("select id from tp_sys_mass_email_sms").size());
	}
}
