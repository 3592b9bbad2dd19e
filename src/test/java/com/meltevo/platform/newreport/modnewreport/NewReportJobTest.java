/*
 * Builds reports through the new-report wizard of NewReportAction and checks the result names, the
 * rendered HTML and the saved tp_sys_report rows. Accounts are inserted first with account, so the
 * previews have known names to look for. The tests cover a tabular report that is saved and
 * saved-and-run, and summary and matrix reports grouped by owner with a chart. A last test checks
 * that the wizard refuses a missing report type and stage 9. Each wizard call names its stage, and
 * the expected answer names the report type and the next step.
 */
package com.meltevo.platform.newreport.modnewreport;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;

/** Job 58: build a tabular report through the wizard, then save, and save &amp; run it. */
public class NewReportJobTest extends ReportTestCase {

	@Test
	public void buildSaveAndRunTabular() throws Exception {
		account("001R50000000001", "甲公司");
		account("001R50000000002", "乙公司");
		loginAs(ADMIN);
		// After tabularWizard, the action holds preview HTML that must show both accounts and the
		// bold column headings.
		tabularWizard();
		String html = ((NewReportAction) action()).getReportList();
		assertTrue(html, html.contains("甲公司") && html.contains("乙公司"));
		assertTrue(html, html.contains("<b>名称 </b>") && html.contains("<b>创建时间 </b>"));

		String id = buildAndSave("客户清单");
		// The row records the tabular type, the account object, the two columns with their type
		// suffixes and the folder id.
		Map<String, Object> row = rows("select reporttype, mainobjectid, mainobjectcolumn, reportfolderid from tp_sys_report where id='" + id + "'").get(0);
		assertEquals("Tabular", row.get("REPORTTYPE"));
		assertEquals("account", row.get("MAINOBJECTID"));
		assertEquals("t0.name-S,t0.createdate-F", row.get("MAINOBJECTCOLUMN"));
		assertEquals("baf00D90000000KQyr", row.get("REPORTFOLDERID"));

		// A second pass feeds saveRunReport, which answers with the run page and stores exactly
		// one report under the new name.
		tabularWizard();
		assertEquals("saveRunTabularReport", rep("saveRunReport", "reportName", "客户清单2", "description", "", "reportfolderid", ""));
		assertTrue(((NewReportAction) action()).getReportList().contains("乙公司"));
		assertEquals(1, rows("select id from tp_sys_report where name='客户清单2'").size());

		// reportList carries the saved reports in its hidden values, including both names.
		assertEquals("success", rep("reportList"));
		String list = ((NewReportAction) action()).getHiddenValues();
		assertTrue(list, list.contains("客户清单") && list.contains("客户清单2"));
	}

	@Test
	public void buildSummaryWithChart() throws Exception {
		account("001R58000000001", "癸公司");
		loginAs(ADMIN);
		assertEquals("step1", wizard("0", "mainObjectId", "account", "relatedObjectId", ""));
		assertEquals("Summarystep2", wizard("1", "reportType", "Summary"));
		// Summary asks for the totals before the grouping, while the matrix below asks for them
		// after; totalRecord 1 selects the record count.
		assertEquals("Summarystep3", wizard("2", "gatherField", "", "gatherFieldId", "", "totalRecord", "1"));
		assertEquals("Summarystep4", wizard("3", "transverseGroupOne", "t0.ownerid", "transverseSortTypeOne", "asc"));
		assertEquals("Summarystep5", wizard("4", "c_2", "t0.name-名称-fld001000002-S"));
		assertEquals("Summarystep6", wizard("5", "fieldList", "t0.name-S", "fieldListName", "fld001000002"));
		// The chart stage comes before the run, and runSummaryReport draws a bar chart over
		// t0.ownerid.
		assertEquals("Summarystep7", wizard("chart", "scope", "all", "colDt_c", "t0.createdate", "colDt_s", "", "colDt_e", ""));
		assertEquals("Summarystep8", wizard("runSummaryReport", "excuteId", "0", "ct", "bar", "cd0", "t0.ownerid", "cd1", "",
				"cs", "totalRecord", "dashboardsortcondition", "label", "dashboardsorttype", "asc"));
		String html = ((NewReportAction) action()).getReportList();
		// The expected count is read from the database, so the check holds however many accounts
		// the admin owns.
		int n = rows("select id from tp_std_datatable1 where is_deleted='0' and ownerid='0050000000000000001'").size();
		// The group header shows the owner's name followed by that count.
		assertTrue(html, html.contains("<b>所有人：</b>管理员<b>(" + n + " 条记录)</b>"));
		assertTrue(((NewReportAction) action()).getScriptCode().contains("FusionCharts"));
		assertEquals("step7", wizard("7", "scope", "all", "colDt_c", "t0.createdate", "colDt_s", "", "colDt_e", ""));
		assertEquals("success", rep("saveReport", "reportName", "按所有人汇总", "description", "", "reportfolderid", ""));
		// The saved row keeps the report type, the chart type and the first grouping column.
		Map<String, Object> row = rows("select reporttype, transversegroupone, dashboardtype from tp_sys_report where name='按所有人汇总'").get(0);
		assertEquals("Summary", row.get("REPORTTYPE"));
		assertEquals("bar", row.get("DASHBOARDTYPE"));
		assertEquals("t0.ownerid", row.get("TRANSVERSEGROUPONE"));
	}

	@Test
	public void buildMatrix() throws Exception {
		account("001R58000000002", "子公司");
		loginAs(ADMIN);
		assertEquals("step1", wizard("0", "mainObjectId", "account", "relatedObjectId", ""));
		assertEquals("Matrixstep2", wizard("1", "reportType", "Matrix"));
		assertEquals("Matrixstep3", wizard("2", "transverseGroupOne", "t0.ownerid", "transverseSortTypeOne", "asc",
				"lengthwaysGroupOne", "t0.createbyid", "lengthwaysSortTypeOne", "asc"));
		assertEquals("Matrixstep4", wizard("3", "gatherField", "", "gatherFieldId", "", "totalRecord", "1"));
		assertEquals("Matrixstep5", wizard("4", "c_2", "t0.name-名称-fld001000002-S"));
		assertEquals("Matrixstep6", wizard("5", "fieldList", "t0.name-S", "fieldListName", "fld001000002"));
		assertEquals("Matrixstep7", wizard("chart", "scope", "all", "colDt_c", "t0.createdate", "colDt_s", "", "colDt_e", ""));
		// The matrix run uses a column chart over the same owner grouping.
		assertEquals("Matrixstep8", wizard("runMatrixReport", "excuteId", "0", "ct", "column", "cd0", "t0.ownerid", "cd1", "",
				"cs", "totalRecord", "dashboardsortcondition", "label", "dashboardsorttype", "asc"));
		String html = ((NewReportAction) action()).getReportList();
		int n = rows("select id from tp_std_datatable1 where is_deleted='0' and ownerid='0050000000000000001'").size();
		// Here the count is checked as the whole text of an element, between > and <, not in the
		// summary's header form.
		assertTrue(html, html.contains("管理员") && html.contains(">" + n + " 条记录<"));
	}

	@Test
	public void wizardWithoutReportType() throws Exception {
		loginAs(ADMIN);
		assertEquals("step1", wizard("0", "mainObjectId", "account", "relatedObjectId", ""));
		// An empty reportType at stage 1 is refused, and so is stage 9.
		assertEquals("error", wizard("1", "reportType", ""));
		assertEquals("error", wizard("9"));
	}
}
