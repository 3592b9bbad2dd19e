/*
 * Saves a time sheet through batchSave as JSON: a header with a date range and its list of lines.
 * It then reads back the one header from tp_c_datatable137 and its lines from tp_c_datatable138,
 * linked by lookup_field1. A rate row in tp_c_datatable139 is matched to the user by department
 * and level, and each line's value is its hours times that rate. A line whose hours are not a
 * number stores nothing and yields no result name.
 */
package com.meltevo.platform.applicationsetup.crm.modworkhour;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;

import support.AppTestCase;

/** Job 51: work hours entered in a grid (a time sheet with its lines) and saved; each line is valued at the user's rate. */
public class WorkhourJobTest extends AppTestCase {

	private void sql(String sql) {
		DButil.getUserContext(tenant()).performNonSelectingQuery(new SQLTemplate(com.meltevo.dbu.oltp.TpSysTask.class, sql));
	}

	@Test
	public void saveTimeSheet() throws Exception {
		loginAs(ADMIN);
		// The department and level set here equal str_field1 and str_field2 of the rate row below,
		// so its rate 1.5 applies.
		sql("update tp_sys_user set department='Delivery', str_field1='L2' where id='0050000000000000001'");
		sql("insert into tp_c_datatable139 (id, name, str_field1, str_field2, str_field3, ownerid, is_deleted) values ('c3920260000000M1101', 'rate', 'Delivery', 'L2', '1.5', '0050000000000000001', '0')");
		// Two lines: 8 hours for task "build" and 4 hours for task "test".
		WorkhourAction a = run("/workhour.action", "m", "batchSave", "saveContent",
				"[{\"bgksrq\":\"2027-08-02\",\"bgjsrq\":\"2027-08-06\",\"mxlist\":["
						+ "{\"bgrq\":\"2027-08-02\",\"khjl\":\"Ann\",\"xmmc\":\"P-1\",\"zz\":\"dev\",\"rw\":\"build\",\"cpfa\":\"A\",\"xs\":\"8\",\"gznr\":\"coding\"},"
						+ "{\"bgrq\":\"2027-08-03\",\"khjl\":\"Ann\",\"xmmc\":\"P-1\",\"zz\":\"dev\",\"rw\":\"test\",\"cpfa\":\"A\",\"xs\":\"4\",\"gznr\":\"testing\"}]}]");
		assertEquals("redirectURL", result);
		// Exactly one header is expected, so the header table must be empty before this test.
		List<Map<String, Object>> head = rows("select id from tp_c_datatable137");
		assertEquals(1, head.size());
		String id = (String) head.get(0).get("ID");
		// The return URL leads to the new header's detail page.
		assertTrue(a.getRtnURL().endsWith("/query.action?m=query&id=" + id));
		// str_field5 holds the task, so ordering by it puts "build" before "test".
		List<Map<String, Object>> lines = rows("select str_field1, str_field5, str_field9 from tp_c_datatable138 where lookup_field1='" + id + "' order by str_field5");
		assertEquals(2, lines.size());
		assertEquals("3", lines.get(0).get("STR_FIELD1")); // August: third quarter
		assertEquals("12.0", lines.get(0).get("STR_FIELD9")); // 8 hours at rate 1.5
		// 4 hours at rate 1.5.
		assertEquals("6.0", lines.get(1).get("STR_FIELD9"));
	}

	@Test
	public void hoursThatAreNoNumberSaveNoLines() throws Exception {
		loginAs(ADMIN);
		// The hours "eight" cannot be parsed, so no result name comes back and no line with task
		// "bad" is stored.
		run("/workhour.action", "m", "batchSave", "saveContent",
				"[{\"bgksrq\":\"2027-09-06\",\"mxlist\":[{\"bgrq\":\"2027-09-06\",\"xmmc\":\"P-2\",\"rw\":\"bad\",\"xs\":\"eight\"}]}]");
		assertNull(result);
		assertEquals(0, rows("select id from tp_c_datatable138 where str_field5='bad'").size());
	}
}
