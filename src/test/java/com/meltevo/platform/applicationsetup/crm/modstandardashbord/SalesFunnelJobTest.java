/*
 * Checks the sales funnel dashboard. Three opportunities are inserted directly with amount, stage,
 * probability and close date. The xsld view is then asked for a range covering all close dates,
 * and its per-stage sums, counts and expected revenue are compared. Finally, the xsldview
 * drill-down must return JSON naming only the opportunities of one stage.
 */
package com.meltevo.platform.applicationsetup.crm.modstandardashbord;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;

import support.AppTestCase;

/** Job 49: the sales funnel dashboard — opportunities summed by stage, totals, expected revenue, drill-down list. */
public class SalesFunnelJobTest extends AppTestCase {

	/**
	 * Columns as the funnel reads them: str_field1 is the amount, str_field2 the stage name,
	 * str_field3 the probability in percent, and date_field1 the close date parsed as yyyy-mm-dd.
	 * The admin user is owner.
	 */
	private void opp(String id, String name, String stage, String amount, String knx, String close) {
		DButil.getUserContext(tenant()).performNonSelectingQuery(new SQLTemplate(com.meltevo.dbu.oltp.TpSysTask.class,
				"insert into tp_std_datatable2 (id, name, str_field1, str_field2, str_field3, date_field1, ownerid, createbyid, createdate, lastmodifybyid, lastmodifydate, is_deleted) values ('"
						+ id + "', '" + name + "', '" + amount + "', '" + stage + "', '" + knx + "', to_date('" + close
						+ "','yyyy-mm-dd'), '0050000000000000001', '0050000000000000001', sysdate, '0050000000000000001', sysdate, '0')"));
	}

	@Test
	public void funnelByStage() throws Exception {
		loginAs(ADMIN);
		opp("00220260000000M1101", "Funnel A", "需求分析", "30000", "30", "2031-03-10");
		opp("00220260000000M1102", "Funnel B", "需求分析", "10000", "30", "2031-04-10");
		opp("00220260000000M1103", "Funnel C", "谈判审核", "80000", "80", "2031-05-10");

		// The range spans all three close dates, so every inserted opportunity is counted.
		StandardashbordAction a = run("/standardashbord.action", "m", "xsld", "startdate", "2031-01-01", "enddate", "2031-12-31");
		assertEquals("xsld", result);
		assertEquals(6, a.getJieduanoptions().size());
		// amounts per stage in units of 10000
		assertEquals(0, new java.math.BigDecimal("4.00").compareTo((java.math.BigDecimal) a.getYoppmap().get("需求分析")));
		assertEquals(0, new java.math.BigDecimal("8.00").compareTo((java.math.BigDecimal) a.getYoppmap().get("谈判审核")));
		List<Map> stages = a.getOpp_list1();
		// Finds the stage entry by its jdmc name, since the position of stages in the list is not
		// relied on.
		Map neg = null;
		for (Map s : stages) {
			if ("谈判审核".equals(s.get("jdmc"))) neg = s;
		}
		assertNotNull(neg);
		assertEquals("1", String.valueOf(neg.get("jhsl")));
		// Expected revenue is the amount weighted by probability: 80000 × 80 / 100 = 64000.
		assertEquals(0, new java.math.BigDecimal("64000").compareTo(new java.math.BigDecimal(String.valueOf(neg.get("yqsr")))));

		// drill-down: the list of one stage (the action passes conditions, the stage code id, as the stage)
		String json = ((StandardashbordAction) run("/standardashbord.action", "m", "xsldview", "conditions", "codM11stg2", "startdate", "2031-01-01", "enddate", "2031-12-31")).getAjax();
		assertEquals("ajax_rtn", result);
		// Both opportunities of the first stage appear in the JSON, and the negotiation one does
		// not.
		assertTrue(json, json.contains("Funnel A") && json.contains("Funnel B"));
		assertFalse(json.contains("Funnel C"));
	}
}
