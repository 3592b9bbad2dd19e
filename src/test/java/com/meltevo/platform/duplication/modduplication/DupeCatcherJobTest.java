/*
 * Drives the duplicate-rule screens at /dupeCatcher.action through the base class's run helper.
 * run takes a path and name/value request parameters, returns the action, and leaves the result
 * string in result and any redirect in response. The first test walks a filter on the account
 * object from creation through rules, detail, list, rule edit and delete, and filter delete, and
 * ends on the error for the deleted filter. The second turns on an active filter and saves records
 * through /query.action to see whether a clashing name is held back. The third compares seeded
 * records side by side and merges two of them. Later steps use ids read back from earlier ones, so
 * the order inside each test matters.
 */
package com.meltevo.platform.duplication.modduplication;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.query.modquery.QueryAction;
import com.meltevo.platform.workflowandapproval.SetupJobTestCase;

/** Job 63: duplicate rules (dupe catcher): filters and their field rules. */
public class DupeCatcherJobTest extends SetupJobTestCase {

	@Test
	public void filtersAndRules() throws Exception {
		loginAs(ADMIN);
		// The newfilter step fills a map from object keys to display labels, and the account key's
		// label is checked to show that the target list was loaded.
		DuplicationAction n = run("/dupeCatcher.action", "step", "newfilter");
		assertEquals("newfilter", result);
		assertEquals("客户", n.getTargetobjectsmap().get("account"));

		// Saving a filter redirects to its detail page. The generated id is taken from the action,
		// so the redirect URL can be matched exactly.
		DuplicationAction saved = run("/dupeCatcher.action", "step", "nsavefilter", "filter.objid", "account",
				"filter.insertoperation", "block", "filter.updateoperation", "allow", "filter.errormessage", "Duplicate account");
		assertEquals("redirect", result);
		String filterid = saved.getFilterid();
		assertEquals("/dupeCatcher.action?filterid=" + filterid + "&step=detailfilter", response.getRedirectedUrl());

		DuplicationAction nr = run("/dupeCatcher.action", "step", "newrule", "filterid", filterid);
		assertEquals("newrule", result);
		assertEquals("名称", nr.getTargetfieldsmap().get("fld001000002"));
		// This rule uses exact matching yet passes firstletters 3. The assertions below expect
		// that column to be null for it, and to hold 4 only for the firstNletters rule.
		run("/dupeCatcher.action", "step", "nsaverule", "filterid", filterid, "rule.fieldid", "fld001000002", "rule.matchoption", "exact", "rule.firstletters", "3");
		assertEquals("redirect", result);
		run("/dupeCatcher.action", "step", "nsaverule", "filterid", filterid, "rule.fieldid", "fld001000008", "rule.matchoption", "firstNletters", "rule.firstletters", "4");
		// Ordering by fieldid puts fld001000002 at index 0 and fld001000008 at index 1, which the
		// index-based checks rely on. Column keys come back in upper case.
		List<Map<String, Object>> rules = rows("select id, fieldid, firstletters from tp_sys_dupecatcherule where filterid='" + filterid + "' order by fieldid");
		assertEquals(2, rules.size());
		assertNull(rules.get(0).get("FIRSTLETTERS"));
		// String.valueOf accepts whatever numeric or string type the driver returns for the
		// column.
		assertEquals("4", String.valueOf(rules.get(1).get("FIRSTLETTERS")));

		DuplicationAction d = run("/dupeCatcher.action", "step", "detailfilter", "filterid", filterid);
		assertEquals("detailfilter", result);
		assertEquals(2, d.getRules().size());
		assertEquals("Duplicate account", d.getFilter().getErrormessage());
		// The setup list is expected to hold exactly this one filter, so the test assumes no other
		// filters are stored.
		DuplicationAction list = run("/dupeCatcher.action", "step", "setup");
		assertEquals("setlist", result);
		assertEquals(1, list.getListfilters().size());

		String ruleid = (String) rules.get(0).get("ID");
		// Passing a ruleid instead of a filterid to newrule gives the editrule result, and the
		// action recovers the owning filter's id from the rule.
		DuplicationAction er = run("/dupeCatcher.action", "step", "newrule", "ruleid", ruleid);
		assertEquals("editrule", result);
		assertEquals(filterid, er.getFilterid());
		// Deleting a rule returns to its filter's detail page, leaving one of the two rules.
		run("/dupeCatcher.action", "step", "deleterule", "ruleid", ruleid);
		assertEquals("/dupeCatcher.action?filterid=" + filterid + "&step=detailfilter", response.getRedirectedUrl());
		assertEquals(1, rows("select id from tp_sys_dupecatcherule where filterid='" + filterid + "'").size());

		// Deleting the filter also removes its remaining rule. Both tables being empty afterwards
		// assumes nothing else was stored in them.
		run("/dupeCatcher.action", "step", "deletefilter", "filterid", filterid);
		assertEquals("redirect", result);
		assertTrue(rows("select id from tp_sys_dupecatcher").isEmpty());
		assertTrue(rows("select id from tp_sys_dupecatcherule").isEmpty());

		// A filter id that no longer exists gives the error result.
		run("/dupeCatcher.action", "step", "detailfilter", "filterid", filterid);
		assertEquals("error", result);
	}

	@Test
	public void activeFilterChecksNewRecords() throws Exception {
		loginAs(ADMIN);
		// Seeds an existing account named Umbrella directly, so the record saved below has a name
		// to clash with. The test relies on account records being stored in tp_std_datatable1
		// under object prefix 001.
		exec("insert into tp_std_datatable1 (id, name, str_field1, ownerid, createbyid, createdate, lastmodifybyid, lastmodifydate, is_deleted, is_locked) values "
				+ "('001c00000000001', 'Umbrella', '555-1', '0050000000000000001', '0050000000000000001', sysdate, '0050000000000000001', sysdate, '0', '0')");
		// The filter is active and not per profile. It checks inserts and allows updates.
		DuplicationAction f = run("/dupeCatcher.action", "step", "nsavefilter", "filter.objid", "account", "filter.isactive", "true",
				"filter.isprofile", "false", "filter.insertoperation", "check", "filter.updateoperation", "allow", "filter.errormessage", "Duplicate account");
		// A single exact rule on fld001000002, the field whose label the first test checks, means
		// only the name decides; the differing phone values 555-1 and 555-9 play no part.
		run("/dupeCatcher.action", "step", "nsaverule", "filterid", f.getFilterid(), "rule.fieldid", "fld001000002", "rule.matchoption", "exact");

		// Saving a second Umbrella through the generic query action is stopped. The filter's error
		// message appears among the action messages, and the table still holds one Umbrella row.
		run("/query.action", "m", "save", "obj", "001", "fieldReltaion", "[]", "lkValue", "{}", "rtnURL", "/main.jsp", "entity.name", "Umbrella",
				"entity.strField1", "555-9");
		assertTrue(((QueryAction) action()).getActionMessages().contains("Duplicate account"));
		assertEquals(1, rows("select id from tp_std_datatable1 where name='Umbrella'").size());
		// A name with no match, Zenith, is stored normally.
		run("/query.action", "m", "save", "obj", "001", "fieldReltaion", "[]", "lkValue", "{}", "rtnURL", "/main.jsp", "entity.name", "Zenith",
				"entity.strField1", "555-8");
		assertEquals(1, rows("select id from tp_std_datatable1 where name='Zenith'").size());
		// The filter is removed at the end so it cannot catch records saved by other tests.
		run("/dupeCatcher.action", "step", "deletefilter", "filterid", f.getFilterid());
	}

	@Test
	public void duplicateRecordsSideBySide() throws Exception {
		loginAs(ADMIN);
		for (String[] a : new String[][] { { "001d00000000001", "Acme", "555-1" }, { "001d00000000002", "ACME", "555-2" },
				{ "001d00000000003", "Other", "555-3" } }) {
			exec("insert into tp_std_datatable1 (id, name, str_field1, ownerid, createbyid, createdate, lastmodifybyid, lastmodifydate, is_deleted, is_locked) values ('"
					+ a[0] + "', '" + a[1] + "', '" + a[2] + "', '0050000000000000001', '0050000000000000001', sysdate, '0050000000000000001', sysdate, '0', '0')");
		}
		// The jump step loads the listed ids of object prefix 001 for comparison. The checks
		// expect rows in the order of ids, with str_field1 exposed as phone.
		DuplicationAction j = run("/dupeCatcher.action", "step", "jump", "prefix", "001", "ids", "001d00000000001,001d00000000002");
		assertEquals("success", result);
		assertEquals(2, j.getListObj().size());
		assertEquals("Acme", j.getListObj().get(0).get("name"));
		assertEquals("555-2", j.getListObj().get(1).get("phone"));
		// The header labels carry the name field's id.
		assertTrue(j.getHeadLabel().contains("fld001000002"));

		// the first stays with the phone of the second; the second is deleted
		run("/dupeCatcher.action", "step", "merge", "prefix", "001", "mergeResult", "[{\"apiname\":\"majro1_alex\",\"value\":\"001d00000000001\"},"
				+ "{\"apiname\":\"othre1_alex\",\"value\":\"001d00000000002\"},{\"apiname\":\"phone\",\"value\":\"001d00000000002\"}]");
		// Each mergeResult entry pairs an api name with the id whose value is kept. Only phone
		// points at the second record, so the first record keeps name Acme and takes phone 555-2.
		assertEquals("merge", result);
		assertEquals("555-2", rows("select str_field1 from tp_std_datatable1 where id='001d00000000001'").get(0).get("STR_FIELD1"));
		assertEquals("Acme", rows("select name from tp_std_datatable1 where id='001d00000000001'").get(0).get("NAME"));
		// The losing record is soft-deleted with is_deleted '1' and gets one recycle-bin entry,
		// while the third, unrelated record keeps '0'.
		assertEquals("1", rows("select is_deleted from tp_std_datatable1 where id='001d00000000002'").get(0).get("IS_DELETED"));
		assertEquals("0", rows("select is_deleted from tp_std_datatable1 where id='001d00000000003'").get(0).get("IS_DELETED"));
		assertEquals(1, rows("select id from tp_sys_recycle where record_id='001d00000000002'").size());

		// An unknown object prefix and an unknown step both end in the error result.
		run("/dupeCatcher.action", "step", "jump", "prefix", "zzz", "ids", "001d00000000001");
		assertEquals("error", result);
		run("/dupeCatcher.action", "step", "nosuchstep");
		assertEquals("error", result);
	}
}
