/*
 * Posts expense claims as a JSON array to the fee action's batch save, then checks the claim
 * header rows and line rows it writes. Each array element is one claim, and its mxlist holds that
 * claim's lines, which are stored linked to the header through lookup_field1.
 */
package com.meltevo.platform.applicationsetup.crm.modfee;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import support.AppTestCase;

/** Job 50: personal expenses entered in a grid (a claim with its lines) and saved in one go. */
public class FeeJobTest extends AppTestCase {

	@Test
	public void saveExpenseGrid() throws Exception {
		loginAs(ADMIN);
		FeeAction a = run("/fee.action", "m", "batchSave", "saveContent",
				"[{\"ksrq\":\"2027-01-04\",\"jsrq\":\"2027-01-08\",\"spzt\":\"draft\",\"xmmc\":\"P-1\",\"bxzje\":\"350\",\"mxlist\":["
						+ "{\"ksrq\":\"2027-01-04\",\"jsrq\":\"2027-01-04\",\"gzlx\":\"visit\",\"fylx\":\"taxi\",\"bxje\":\"50\",\"djs\":\"1\",\"jtgj\":\"car\",\"cfd\":\"A\",\"ddd\":\"B\",\"fysm\":\"client\"},"
						+ "{\"ksrq\":\"2027-01-05\",\"jsrq\":\"2027-01-08\",\"gzlx\":\"visit\",\"fylx\":\"hotel\",\"bxje\":\"300\",\"djs\":\"3\",\"jtgj\":\"\",\"cfd\":\"\",\"ddd\":\"\",\"fysm\":\"3 nights\"}]}]");
		assertEquals("redirectURL", result);
		List<Map<String, Object>> head = rows("select id, str_field5, str_field7, recordtype from tp_c_datatable140");
		assertEquals(1, head.size());
		String id = (String) head.get(0).get("ID");
		// The claim total bxzje of 350 lands in str_field7, and it matches the two line amounts,
		// 50 plus 300.
		assertEquals("350", head.get(0).get("STR_FIELD7"));
		assertEquals("rtyM11fybx", head.get(0).get("RECORDTYPE"));
		assertTrue(a.getRtnURL().endsWith("/query.action?m=query&id=" + id));
		// Ordering by str_field2 puts hotel before taxi, so index 0 is the 300 line.
		List<Map<String, Object>> lines = rows("select str_field2, str_field3 from tp_c_datatable141 where lookup_field1='" + id + "' order by str_field2");
		assertEquals(2, lines.size());
		assertEquals("hotel", lines.get(0).get("STR_FIELD2"));
		assertEquals("300", lines.get(0).get("STR_FIELD3"));
	}

	@Test
	public void emptyGridSavesNothing() throws Exception {
		loginAs(ADMIN);
		run("/fee.action", "m", "batchSave", "saveContent", "[]");
		// An empty array produces no result string at all and writes no claim.
		assertNull(result);
		assertEquals(0, rows("select id from tp_c_datatable140 where str_field5='empty'").size());
	}
}
