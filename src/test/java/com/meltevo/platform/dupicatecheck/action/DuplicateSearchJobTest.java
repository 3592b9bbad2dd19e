package com.meltevo.platform.dupicatecheck.action;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.workflowandapproval.SetupJobTestCase;

/**
 * Job 64, as far as it runs here: the condition pages of both entry points, one group's detail and its merge. (The grouping
 * queries select columns that only a customer's own account/contact/opportunity fields have.)
 */
public class DuplicateSearchJobTest extends SetupJobTestCase {

	@Test
	public void conditionPages() throws Exception {
		loginAs(ADMIN);
		DupicateCheckAction d = run("/dupicatecheck.action", "m", "setcondition", "prefix", "001");
		assertEquals("setcondition", result);
		assertEquals("account", d.getObj());
		List<Object> fields = new ArrayList<Object>();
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
	public void showAndMergeOneGroup() throws Exception {
		loginAs(ADMIN);
		for (String[] a : new String[][] { { "001r00000000001", "Globex", "555-1" }, { "001r00000000002", "Globex", "555-2" } }) {
			exec("insert into tp_std_datatable1 (id, name, str_field1, ownerid, createbyid, createdate, lastmodifybyid, lastmodifydate, is_deleted, is_locked) values ('"
					+ a[0] + "', '" + a[1] + "', '" + a[2] + "', '0050000000000000001', '0050000000000000001', sysdate, '0050000000000000001', sysdate, '0', '0')");
		}
		String ids = "'001r00000000001','001r00000000002'";
		RepeatMergeAction r = run("/repeatMerge.action", "m", "showReDataDetail", "obj", "account", "ids", ids);
		assertEquals("showReDataDetail", result);
		assertEquals(2, r.getReDataDetails().size());

		// the first record stays with the phone of the second; the second is deleted
		run("/repeatMerge.action", "m", "mergeReData", "obj", "account", "ids", ids, "jsonStr", "{\"id\":\"001r00000000001\",\"phone\":\"555-2\"}",
				"cur_group", "0", "reData_str", "{}");
		assertEquals("getOneGroupData", result);
		assertEquals("555-2", rows("select str_field1 from tp_std_datatable1 where id='001r00000000001'").get(0).get("STR_FIELD1"));
		assertEquals("1", rows("select is_deleted from tp_std_datatable1 where id='001r00000000002'").get(0).get("IS_DELETED"));
	}
}
