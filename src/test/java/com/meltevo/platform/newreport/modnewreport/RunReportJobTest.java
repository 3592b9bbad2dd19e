/*
 * Builds and saves a tabular account report over two inserted accounts, runs it and exports it two
 * ways, checking each time that the account names reach the report output. A second test runs an
 * id with no report and expects the error result.
 */
package com.meltevo.platform.newreport.modnewreport;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 59: run a saved report and export it to Excel (summary and detail). */
public class RunReportJobTest extends ReportTestCase {

	@Test
	public void runAndExport() throws Exception {
		account("001R59000000001", "丙公司");
		account("001R59000000002", "丁公司");
		loginAs(ADMIN);
		String id = buildAndSave("运行报表");

		// For this tabular report, the run returns saveRunTabularReport, and both inserted account
		// names must be in the rendered list.
		assertEquals("saveRunTabularReport", rep("listRunReport", "reportId", id, "returnId", "0"));
		NewReportAction a = action();
		assertEquals("运行报表", a.getReportdetailName());
		assertTrue(a.getReportList(), a.getReportList().contains("丙公司") && a.getReportList().contains("丁公司"));

		assertEquals("success", rep("reportSaveExcel", "reportId", id, "returnId", "0", "source", "list"));
		a = action();
		assertTrue(a.getReportList().contains("丁公司"));
		// The export carries the logged-in admin's display name as its owner.
		assertEquals("管理员", a.getExcelOwner());

		// The detail export takes the same scope and date-column filter as the wizard's step 4,
		// not returnId.
		assertEquals("success", rep("reportDetailSaveExcel", "reportId", id, "scope", "all", "colDt_c", "t0.createdate", "colDt_s", "", "colDt_e", ""));
		assertTrue(((NewReportAction) action()).getReportList().contains("丙公司"));
	}

	@Test
	public void runUnknownReport() throws Exception {
		loginAs(ADMIN);
		assertEquals("error", rep("listRunReport", "reportId", "rptNONE", "returnId", "0"));
	}
}
