/*
 * Drives the escalation action through request parameters as an administrator, then checks the
 * result string and the rows left in the escalation tables. One test runs a rule's whole life in
 * order: two rules, two entries on the enabled rule, actions on the first entry, a reorder, an
 * entry delete and a rule delete. Each later step reuses ids that an earlier step read back from
 * the database. The other test checks that a condition entry with an empty operator is rejected
 * before anything is stored.
 */
package com.meltevo.platform.applicationsetup.crm.modcase.escalation;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysEscalationRuleEntries;

import support.AppTestCase;

/** Job 52: case escalation rules — rules, entries, escalation actions, reorder, delete. */
public class EscalationJobTest extends AppTestCase {

	@Test
	public void rulesEntriesAndActions() throws Exception {
		loginAs(ADMIN);
		run("/escalation.action", "m", "saverule", "objid", "lead", "assignRule.name", "Gold", "assignRule.isenabled", "true");
		assertEquals("redirect", result);
		run("/escalation.action", "m", "saverule", "objid", "lead", "assignRule.name", "Silver", "assignRule.isenabled", "false");
		// Without m the action gives the list view, and both rules count, so the list holds
		// disabled rules as well as enabled ones.
		EscalationAction a = run("/escalation.action", "objid", "lead");
		assertEquals("list", result);
		assertEquals(2, a.getAssigns().size());
		// Ids are generated, so the rule is found by its name, and the row map's column key comes
		// back upper-cased.
		String ruleid = (String) rows("select id from tp_sys_escalationrule where name='Gold'").get(0).get("ID");

		// Filter type F takes a raw condition string, while type C below takes its conditions as
		// JSON in conditionVals.
		a = run("/escalation.action", "m", "saveEntries", "objid", "lead", "ruleid", ruleid, "entries.filtertype", "F",
				"entries.conditions", "priority='high'", "entries.escalationtime", "1");
		assertEquals("redirect", result);
		// After an entry is saved, the action redirects to that entry's detail page rather than to
		// the rule list.
		assertTrue(a.getRtnURL().contains("m=entrydetail"));
		run("/escalation.action", "m", "saveEntries", "objid", "lead", "ruleid", ruleid, "entries.filtertype", "C",
				"conditionVals", "{\"data\":[{\"fieldId\":\"fld004000008\",\"op\":\"e\",\"val\":\"Acme\"}],\"filter\":\"\"}");
		a = run("/escalation.action", "m", "detail", "ruleid", ruleid);
		assertEquals("detail", result);
		assertEquals("Gold", a.getAssignRule().getName());
		List<TpSysEscalationRuleEntries> en = a.getRuleentries();
		assertEquals(2, en.size());
		// Entries come back in the order they were made, so index 0 is the F entry that holds the
		// raw condition.
		String first = en.get(0).getId(), second = en.get(1).getId();
		assertEquals("priority='high'", en.get(0).getConditionstr());

		run("/escalation.action", "m", "saveaction", "enid", first, "eaction.escalationhour", "2", "eaction.escalationminute", "30",
				"eaction.assignid", "0050000000000000001");
		assertEquals("redirect", result);
		run("/escalation.action", "m", "saveaction", "enid", first, "eaction.escalationhour", "4", "eaction.escalationminute", "0");
		// the same time twice is refused
		run("/escalation.action", "m", "saveaction", "enid", first, "eaction.escalationhour", "2", "eaction.escalationminute", "30");
		// The refused duplicate sends the user back to the new-action form instead of redirecting,
		// and no third action is stored.
		assertEquals("newaction", result);
		a = run("/escalation.action", "m", "entrydetail", "enid", first);
		assertEquals("entrydetail", result);
		assertEquals(2, a.getEactions().size());
		// Hour 2 and minute 30 are stored together as the string 2.30, and this earlier time is
		// listed first.
		assertEquals("2.30", a.getEactions().get(0).getEscalationtime());

		run("/escalation.action", "m", "resort", "ruleid", ruleid, "sortstr",
				"[{\"id\":\"" + first + "\",\"seq\":\"2\"},{\"id\":\"" + second + "\",\"seq\":\"1\"}]");
		// The resort JSON gives each entry id a new seq, so afterwards the second entry holds seq
		// 1.
		assertEquals(second, rows("select id from tp_sys_escalation_rule_entries where ruleid='" + ruleid + "' and seq=1").get(0).get("ID"));

		run("/escalation.action", "m", "deleteentries", "ruleid", ruleid, "enid", second);
		// Deleting an entry also removes its condition rows, which point at the entry through
		// related_id.
		assertEquals(0, rows("select id from tp_sys_condition where related_id='" + second + "'").size());
		run("/escalation.action", "m", "deleterule", "objid", "lead", "ruleid", ruleid);
		assertEquals("redirect", result);
		List<Map<String, Object>> left = rows("select name from tp_sys_escalationrule where ruletype='lead'");
		// Only the disabled lead rule is left, so the delete removes just the rule it names.
		assertEquals(1, left.size());
	}

	@Test
	public void entryWithoutOperatorIsRefused() throws Exception {
		loginAs(ADMIN);
		run("/escalation.action", "m", "saverule", "objid", "account", "assignRule.name", "Bronze", "assignRule.isenabled", "false");
		String ruleid = (String) rows("select id from tp_sys_escalationrule where name='Bronze'").get(0).get("ID");
		run("/escalation.action", "m", "saveEntries", "objid", "account", "ruleid", ruleid, "entries.filtertype", "C",
				"conditionVals", "{\"data\":[{\"fieldId\":\"fld004000008\",\"op\":\"\",\"val\":\"x\"}],\"filter\":\"1 AND 2\"}");
		// With an empty op the save returns to the new-entry form and writes no entry row.
		assertEquals("newentries", result);
		assertEquals(0, rows("select id from tp_sys_escalation_rule_entries where ruleid='" + ruleid + "'").size());
	}
}
