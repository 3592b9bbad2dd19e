/*
 * Inserts lead rows straight into the lead table, then drives the lead-conversion query and
 * convert actions and checks the account, contact and opportunity rows they produce. The query
 * action loads the form defaults for a lead. The convert action takes a fixed set of base
 * parameters plus extras for each case. The first test converts one lead into a new account and
 * then attaches a second lead to that account; the second test checks that an unknown lead id is
 * rejected.
 */
package com.meltevo.platform.applicationsetup.crm.modleadconvers;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;

import support.AppTestCase;

/** Job 47: convert a lead into a new account (with contact and opportunity) or into an existing account. */
public class LeadConversJobTest extends AppTestCase {

	/**
	 * Inserts a lead with its company name in s_str_field3, and the values go into the SQL text as
	 * they are, so they must not contain single quotes.
	 */
	private void lead(String id, String name, String company) {
		DButil.getUserContext(tenant()).performNonSelectingQuery(new SQLTemplate(com.meltevo.dbu.oltp.TpSysTask.class,
				"insert into tp_std_datatable4 (id, name, s_str_field3, s_str_field2, ownerid, createbyid, createdate, lastmodifybyid, lastmodifydate, is_deleted) values ('"
						+ id + "', '" + name + "', '" + company + "', 'ann@acme.test', '0050000000000000001', '0050000000000000001', sysdate, '0050000000000000001', sysdate, '0')"));
	}

	private String[] convert(String id, String... more) {
		// These are the base parameters every conversion sends: the task fields are left empty and
		// both mail flags are off.
		String[] base = { "id", id, "ownerId", "0050000000000000001", "subject", "", "endDate", "", "remark", "", "taskState", "",
				"taskLevel", "", "conversmail", "false", "taskdmail", "false", "isnote", "false", "noteDate", "", "newopp", "true" };
		// The extras go after the base pairs, so a key given in both places, like newopp in the
		// first conversion, is sent twice.
		String[] all = new String[base.length + more.length];
		System.arraycopy(base, 0, all, 0, base.length);
		System.arraycopy(more, 0, all, base.length, more.length);
		return all;
	}

	@Test
	public void convertLeads() throws Exception {
		loginAs(ADMIN);
		lead("00400000000000M1101", "Ann Lee", "Acme Ltd");
		lead("00400000000000M1102", "Bob Kim", "Acme Ltd");

		LeadConversAction a = run("/leadConversQuery.action", "id", "00400000000000M1101");
		assertEquals("success", result);
		assertEquals("Ann Lee", a.getLeadName());
		assertEquals("Acme Ltd", a.getCompanyName());
		// The default opportunity name is the company name followed by a dash.
		assertEquals("Acme Ltd—", a.getOppName());

		// Type 1 makes a new account from companyName, and with newopp false the opportunity named
		// by oppName is created as well.
		a = run("/leadConvers.action", convert("00400000000000M1101", "type", "1", "companyName", "Acme Ltd", "oppName", "Acme deal", "newopp", "false"));
		assertEquals("success", result);
		List<Map<String, Object>> acc = rows("select id from tp_std_datatable1 where name='Acme Ltd'");
		assertEquals(1, acc.size());
		String accid = (String) acc.get(0).get("ID");
		// After the conversion, the return URL opens the new account's detail page.
		assertEquals("query.action?id=" + accid + "&m=query", a.getRtnURL());
		assertEquals(1, rows("select id from tp_std_datatable3 where name='Ann Lee' and s_lookup_field1='" + accid + "'").size());
		assertEquals(1, rows("select id from tp_std_datatable2 where name='Acme deal'").size());

		// the second lead joins the account now there, without an opportunity (newopp: "no opportunity" ticked)
		a = run("/leadConversQuery.action", "id", "00400000000000M1102");
		// The account made by the first conversion is now offered as a choice for the second lead.
		assertEquals(1, a.getAccountlist().size());
		// Type 0 attaches the lead to the account given by accountId, and the base newopp true
		// means no opportunity is made.
		run("/leadConvers.action", convert("00400000000000M1102", "type", "0", "accountId", accid, "oppName", ""));
		assertEquals("success", result);
		assertEquals(1, rows("select id from tp_std_datatable1 where name='Acme Ltd'").size());
		assertEquals(1, rows("select id from tp_std_datatable3 where name='Bob Kim' and s_lookup_field1='" + accid + "'").size());
	}

	@Test
	public void unknownLeadIsRefused() throws Exception {
		loginAs(ADMIN);
		run("/leadConvers.action", convert("00400000000000M11XX", "type", "1", "companyName", "Nobody Inc"));
		// An unknown lead id yields error and creates no account.
		assertEquals("error", result);
		assertEquals(0, rows("select id from tp_std_datatable1 where name='Nobody Inc'").size());
	}
}
