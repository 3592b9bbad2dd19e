/*
 * Builds lead assignment rules through the assignment action. Two rules are saved enabled, and
 * saving the second leaves only one enabled. The enabled rule gets two entries, one with a JSON
 * condition list and one with a filter text. These are listed in detail, reordered by seq, and
 * deleted with their conditions before the rule itself is deleted. A second test saves an entry
 * whose condition has an empty operator and checks that the form comes back and no entry is
 * stored.
 */
package com.meltevo.platform.assignment.modassignment;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import support.AppTestCase;

/** Job 53: assignment rules of leads — rules, entries with conditions, reorder, delete. */
public class AssignmentJobTest extends AppTestCase {

	@Test
	public void rulesAndEntries() throws Exception {
		loginAs(ADMIN);
		run("/assignment.action", "m", "newRule", "objid", "lead");
		assertEquals("newRule", result);
		run("/assignment.action", "m", "saverule", "objid", "lead", "assignRule.name", "North", "assignRule.isenabled", "true");
		assertEquals("redirect", result);
		run("/assignment.action", "m", "saverule", "objid", "lead", "assignRule.name", "South", "assignRule.isenabled", "true");
		// Ordered by name, index 0 is North and index 1 is South, the rule saved last.
		List<Map<String, Object>> r = rows("select id, name, isenabled from tp_sys_assignmentrule where name in ('North','South') order by name");
		assertEquals(2, r.size());
		// enabling South disabled North: one enabled rule per object
		assertNotEquals(r.get(1).get("ISENABLED"), r.get(0).get("ISENABLED"));
		String ruleid = (String) r.get(1).get("ID");

		AssignmentAction a = run("/assignment.action", "objid", "lead");
		assertEquals("list", result);
		assertTrue(a.getAssigns().size() >= 2);
		assertEquals("潜在客户", a.getObjlabelname());

		// Filter type C takes its conditions as JSON. Here one condition on field fld004000008
		// with op "e" is stored as a tp_sys_condition row related to the entry.
		run("/assignment.action", "m", "saveEntries", "objid", "lead", "ruleid", ruleid, "entries.filtertype", "C",
				"entries.assignedid", "0050000000000000001", "conditionVals",
				"{\"data\":[{\"fieldId\":\"fld004000008\",\"op\":\"e\",\"val\":\"Acme\"}],\"filter\":\"\"}");
		assertEquals("redirect", result);
		// Filter type F takes the condition text directly, here "1".
		run("/assignment.action", "m", "saveEntries", "objid", "lead", "ruleid", ruleid, "entries.filtertype", "F",
				"entries.conditions", "1", "entries.assignedid", "0050000000000000001");
		a = run("/assignment.action", "m", "detail", "objid", "lead", "ruleid", ruleid);
		assertEquals("detail", result);
		assertEquals("South", a.getAssignRule().getName());
		List<?> en = a.getRuleentries();
		assertEquals(2, en.size());
		// The first listed entry is the one with the condition row, as the next check shows.
		String first = ((com.meltevo.dbu.oltp.TpSysAssignRuleEntries) en.get(0)).getId();
		String second = ((com.meltevo.dbu.oltp.TpSysAssignRuleEntries) en.get(1)).getId();
		assertEquals(1, rows("select id from tp_sys_condition where related_id='" + first + "'").size());

		// Swaps the order: first gets seq 2 and second seq 1, so second is the entry found at seq
		// 1.
		run("/assignment.action", "m", "resort", "ruleid", ruleid, "sortstr",
				"[{\"id\":\"" + first + "\",\"seq\":\"2\"},{\"id\":\"" + second + "\",\"seq\":\"1\"}]");
		assertEquals("redirect", result);
		assertEquals(second, rows("select id from tp_sys_assign_rule_entries where ruleid='" + ruleid + "' and seq=1").get(0).get("ID"));

		// Deleting the first entry also removes its condition rows and leaves one entry on the
		// rule.
		run("/assignment.action", "m", "deleteentries", "ruleid", ruleid, "enid", first);
		assertEquals(0, rows("select id from tp_sys_condition where related_id='" + first + "'").size());
		assertEquals(1, rows("select id from tp_sys_assign_rule_entries where ruleid='" + ruleid + "'").size());
		// Deleting South leaves only North of the two names.
		run("/assignment.action", "m", "deleterule", "objid", "lead", "ruleid", ruleid);
		assertEquals(1, rows("select id from tp_sys_assignmentrule where name in ('North','South')").size());
	}

	@Test
	public void entryWithUnknownFieldIsRefused() throws Exception {
		loginAs(ADMIN);
		run("/assignment.action", "m", "saverule", "objid", "lead", "assignRule.name", "West", "assignRule.isenabled", "false");
		String ruleid = (String) rows("select id from tp_sys_assignmentrule where name='West'").get(0).get("ID");
		// The condition's op is empty, and its filter "1 AND 2" names a second condition that is
		// not given. The action shows newentries again and stores nothing for the rule.
		run("/assignment.action", "m", "saveEntries", "objid", "lead", "ruleid", ruleid, "entries.filtertype", "C",
				"conditionVals", "{\"data\":[{\"fieldId\":\"fld004000008\",\"op\":\"\",\"val\":\"x\"}],\"filter\":\"1 AND 2\"}");
		assertEquals("newentries", result);
		assertEquals(0, rows("select id from tp_sys_assign_rule_entries where ruleid='" + ruleid + "'").size());
	}
}
