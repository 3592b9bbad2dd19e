/*
 * Covers duplicate handling through two actions. dupicatecheck groups records that match the rules
 * and merges a chosen group. repeatMerge lists duplicates, shows the records of one group and
 * merges them. Records are inserted straight into tp_std_datatable1, and rules are JSON arrays of
 * objects with fieldname, matchonly and chars. A merge names the record to keep, the records to
 * drop and, for each field, the record whose value wins; the stored rows are then checked.
 */
package com.meltevo.platform.dupicatecheck.action;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.workflowandapproval.SetupJobTestCase;

/** Job 64: the condition pages of both entry points, the duplicate groups by rule, one group's detail and its merge. */
public class DuplicateSearchJobTest extends SetupJobTestCase {

	@Test
	public void conditionPages() throws Exception {
		loginAs(ADMIN);
		// Prefix 001 gives the account object and 003 gives contact; an unknown prefix such as zzz
		// returns error.
		DupicateCheckAction d = run("/dupicatecheck.action", "m", "setcondition", "prefix", "001");
		assertEquals("setcondition", result);
		assertEquals("account", d.getObj());
		List<Object> fields = new ArrayList<Object>();
		// Field entries are maps, and only their schemefieldName values are collected.
		for (Map<?, ?> f : d.getFieldList()) {
			fields.add(f.get("schemefieldName"));
		}
		assertTrue(fields.contains("name") && fields.contains("phone"));

		RepeatMergeAction r = run("/repeatMerge.action", "m", "setcondition", "prefix", "003");
		assertEquals("repeatCondition", result);
		assertEquals("contact", r.getObj());
		assertEquals("联系人", r.getObjLabel());

		run("/repeatMerge.action", "m", "setcondition", "prefix", "zzz");
		assertEquals("error", result);
	}
	@Test
	public void findAndMergeGroupByGroup() throws Exception {
		loginAs(ADMIN);
		// Three records share one name and the fourth differs, so matching on name alone gives one
		// group of three.
		for (String[] a : new String[][] { { "001g00000000001", "Initech", "555-1" }, { "001g00000000002", "Initech", "555-2" },
				{ "001g00000000003", "Initech", "555-3" }, { "001g00000000004", "Hooli", "555-4" } }) {
			exec("insert into tp_std_datatable1 (id, name, str_field1, ownerid, createbyid, createdate, lastmodifybyid, lastmodifydate, is_deleted, is_locked) values ('"
					+ a[0] + "', '" + a[1] + "', '" + a[2] + "', '0050000000000000001', '0050000000000000001', sysdate, '0050000000000000001', sysdate, '0', '0')");
		}
		run("/dupicatecheck.action", "m", "setcondition", "prefix", "001");
		String rules = "[{\"fieldname\":\"name\",\"matchonly\":\"true\",\"chars\":\"\"}]";
		DupicateCheckAction d = run("/dupicatecheck.action", "m", "sucgetdata", "prefix", "001", "rules", rules, "conditions", "");
		assertEquals("success", result);
		List<?> groups = (List<?>) d.getGroupsMap().get("groupdata");
		assertEquals(1, groups.size());
		assertEquals(3, ((List<?>) ((Map<?, ?>) groups.get(0)).get("data")).size());
		// An empty rules array is refused with error.
		run("/dupicatecheck.action", "m", "sucgetdata", "prefix", "001", "rules", "[]", "conditions", "");
		assertEquals("error", result);
		// cur_group 0 selects the first group found with the same rules and conditions.
		run("/dupicatecheck.action", "m", "groupDetail", "prefix", "001", "rules", rules, "conditions", "", "pagenum", "", "pagesize", "", "cur_group", "0");
		assertEquals("sucgroupdetail", result);

		// the first stays with the phone of the third; the other two are deleted, and no group is left
		run("/dupicatecheck.action", "m", "merge", "prefix", "001", "rules", rules, "conditions", "", "pagenum", "", "pagesize", "", "cur_group", "0",
				"mergeResult", "[{\"apiname\":\"majro1_alex\",\"value\":\"001g00000000001\"},{\"apiname\":\"othre1_alex\",\"value\":\"001g00000000002;001g00000000003\"},"
						+ "{\"apiname\":\"phone\",\"value\":\"001g00000000003\"}]");
		// After the merge the action returns to the condition page.
		assertEquals("setcondition", result);
		// Rows are ordered by id, so rows 0 to 3 are records 1 to 4; record 4 had a different name
		// and stays undeleted.
		List<Map<String, Object>> rs = rows("select str_field1, is_deleted from tp_std_datatable1 where id like '001g%' order by id");
		assertEquals("555-3", rs.get(0).get("STR_FIELD1"));
		assertEquals("0", rs.get(0).get("IS_DELETED"));
		assertEquals("1", rs.get(1).get("IS_DELETED"));
		assertEquals("1", rs.get(2).get("IS_DELETED"));
		assertEquals("0", rs.get(3).get("IS_DELETED"));
	}

	@Test
	public void showAndMergeOneGroup() throws Exception {
		loginAs(ADMIN);
		for (String[] a : new String[][] { { "001r00000000001", "Globex", "555-1" }, { "001r00000000002", "Globex", "555-2" } }) {
			exec("insert into tp_std_datatable1 (id, name, str_field1, ownerid, createbyid, createdate, lastmodifybyid, lastmodifydate, is_deleted, is_locked) values ('"
					+ a[0] + "', '" + a[1] + "', '" + a[2] + "', '0050000000000000001', '0050000000000000001', sysdate, '0050000000000000001', sysdate, '0', '0')");
		}
		RepeatMergeAction l = run("/repeatMerge.action", "m", "getReDataList", "prefix", "001", "rules",
				"[{\"fieldname\":\"name\",\"matchonly\":\"true\",\"chars\":\"\"}]", "conditionVals", "");
		assertEquals("getReDataList", result);
		// Two records with one shared name form one group, so the total count is 1; reData_str
		// holds the group's ids and is posted back on merge.
		assertEquals(1, l.getTotalCount());
		assertTrue(l.getReData_str().contains("001r00000000002"));
		// ids are posted as single-quoted values joined by commas.
		String ids = "'001r00000000001','001r00000000002'";
		RepeatMergeAction r = run("/repeatMerge.action", "m", "showReDataDetail", "obj", "account", "ids", ids);
		assertEquals("showReDataDetail", result);
		assertEquals(2, r.getReDataDetails().size());

		// the first record stays with the phone of the second; the second is deleted
		run("/repeatMerge.action", "m", "mergeReData", "obj", "account", "ids", ids, "jsonStr", "{\"id\":\"001r00000000001\",\"phone\":\"555-2\"}",
				"cur_group", "0", "reData_str", l.getReData_str());
		// mergeReData returns to the group view instead of success.
		assertEquals("getOneGroupData", result);
		assertEquals("555-2", rows("select str_field1 from tp_std_datatable1 where id='001r00000000001'").get(0).get("STR_FIELD1"));
		assertEquals("1", rows("select is_deleted from tp_std_datatable1 where id='001r00000000002'").get(0).get("IS_DELETED"));
	}
}
