/*
 * Tests building a dashboard component from a summary report. Accounts and a report are inserted
 * with plain SQL. The gather-object lookup then returns option tags for the report's grouping and
 * total. The setup save renders a list table whose count for the owner matches the database. An
 * unknown report id gives an empty ajax string. DashboardJobTest also uses the static seeding
 * helpers.
 */
package com.meltevo.platform.dashboard.moddashboardreport;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 62: set up a dashboard component from a summary report (chart type, grouping, units). */
public class DashboardComponentJobTest extends SetupTestCase {

	/** a saved summary report on accounts, grouped by owner, counting records */
	public static void summaryReport(String id, String name) {
		// Ids and names are joined into the SQL inside single quotes, so callers must pass values
		// without apostrophes. The report always uses the fixed folder and user ids written here.
		sql("insert into tp_sys_report (id, name, reporttype, mainobjectid, relatedobjectid, mainobjectcolumn, mainobjectcolumnid, scope, "
				+ "transversegroupone, transversesorttypeone, totalrecord, reportfolderid, createbyid, createdate, lastmodifybyid, lastmodifydate) values ('"
				+ id + "', '" + name + "', 'Summary', 'account', '', 't0.name-S', 'fld001000002', 'all', 't0.ownerid', 'asc', '1', 'baf00D90000000KQyr', "
				+ "'0050000000000000001', sysdate, '0050000000000000001', sysdate)");
	}

	public static void account(String id, String name) {
		sql("insert into tp_std_datatable1 (id, name, ownerid, createbyid, lastmodifybyid, createdate, lastmodifydate, is_deleted, is_locked)"
				+ " values ('" + id + "', '" + name + "', '0050000000000000001', '0050000000000000001', '0050000000000000001', sysdate, sysdate, '0', '0')");
	}

	String dash(String action, String... params) throws Exception {
		return post("/" + action + ".action", params);
	}

	@Test
	public void componentFromSummaryReport() throws Exception {
		account("001D62000000001", "庚公司");
		account("001D62000000002", "辛公司");
		summaryReport("rptD620000000001", "客户按所有人");
		loginAs(ADMIN);
		assertEquals("success", dash("dashboardReportList"));
		assertEquals("dashboardSetup", dash("dashboardSetupPage"));

		assertEquals("ajax_rtn", dash("queryReportGatherObject", "reportId", "rptD620000000001"));
		String options = ((DashboardReportAction) action()).getAjax();
		assertTrue(options, options.contains("value=\"totalRecord\"") && options.contains("value=\"t0.ownerid\""));

		assertEquals("ajax_rtn", dash("dashboardSetupSave", "reportId", "rptD620000000001", "dashboardType", "listtable", "chartindex", "c1",
				"xcon", "t0.ownerid", "ycon", "totalRecord", "xgather", "", "unit", "integral", "dashboardSortCondition", "",
				"dashboardSortType", "", "recordnum", "10"));
		String table = ((DashboardReportAction) action()).getAjax();
		// Counts every live account of that owner instead of assuming two, since other rows may
		// already exist; with 5 such rows, for example, the cell must read 5&nbsp;.
		int n = rows("select id from tp_std_datatable1 where is_deleted='0' and ownerid='0050000000000000001'").size();
		assertTrue(n >= 2);
		assertTrue(table, table.contains("管理员</td><td align='right'>" + n + "&nbsp;"));
	}

	@Test
	public void unknownReport() throws Exception {
		loginAs(ADMIN);
		assertEquals("ajax_rtn", dash("queryReportGatherObject", "reportId", "rptNONE"));
		assertEquals("", ((DashboardReportAction) action()).getAjax());
	}
}
