/*
 * Edits a saved report through the modify wizard, then checks the stored change, the run and both
 * exports. ReportTestCase supplies account, buildAndSave, rep and rows. mod adds the stage so that
 * each call advances one step of reportModSetWizard. The report is renamed and given a phone
 * column, run, exported and finally deleted.
 */
package com.meltevo.platform.newreport.modnewreport;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 60: change a saved report through the edit wizard, run and export the change, delete the report. */
public class ModiReportJobTest extends ReportTestCase {

	/**
	 * Puts currentStage and its value before params. For example, mod("1", "reportType",
	 * "Tabular") passes currentStage, 1, reportType, Tabular to rep.
	 */
	String mod(String stage, String... params) throws Exception {
		String[] p = new String[params.length + 2];
		p[0] = "currentStage";
		p[1] = stage;
		System.arraycopy(params, 0, p, 2, params.length);
		return rep("reportModSetWizard", p);
	}

	@Test
	public void changeRunExportDelete() throws Exception {
		account("001R60000000001", "戊公司");
		account("001R60000000002", "己公司");
		loginAs(ADMIN);
		String id = buildAndSave("旧报表");

		// Opens the saved report for editing; the wizard calls below start at stage 0.
		assertEquals("success", rep("listModiReport", "reportId", id, "returnId", "0", "currentStage", "0"));
		assertEquals("step1", mod("0"));
		assertEquals("Tabularstep2", mod("1", "reportType", "Tabular"));
		assertEquals("Tabularstep3", mod("2", "c_2", "t0.name-名称-fld001000002-S", "c_6", "t0.phone-电话-fld001000008-S"));
		assertEquals("Tabularstep4", mod("3", "fieldList", "t0.name-S,t0.phone-S", "fieldListName", "fld001000002,fld001000008"));
		assertEquals("Tabularstep5", mod("4", "scope", "all", "colDt_c", "t0.createdate", "colDt_s", "", "colDt_e", ""));
		// The preview at this step already lists the accounts inserted above.
		assertTrue(((NewReportModAction) action()).getReportList().contains("己公司"));
		assertEquals("step7", mod("7", "scope", "all", "colDt_c", "t0.createdate", "colDt_s", "", "colDt_e", ""));
		assertEquals("success", rep("updateReport", "reportName", "新报表", "description", "", "reportfolderid", ""));
		// The stored column list is the fieldList sent at stage 3, and the row is found only under
		// the new name.
		assertEquals("t0.name-S,t0.phone-S",
				rows("select mainobjectcolumn from tp_sys_report where id='" + id + "' and name='新报表'").get(0).get("MAINOBJECTCOLUMN"));

		// Saving and running answers with the run page, whose HTML still lists the accounts.
		assertEquals("saveRunTabularReport", rep("updateRunReport", "reportName", "新报表", "description", "", "reportfolderid", ""));
		assertTrue(((NewReportModAction) action()).getReportList().contains("戊公司"));
		assertEquals("success", rep("reportUpdateExcel", "reportId", id));
		assertEquals("success", rep("reportDetailUpdateExcel", "reportId", id, "scope", "all", "colDt_c", "t0.createdate", "colDt_s", "", "colDt_e", ""));
		assertTrue(((NewReportModAction) action()).getReportList().contains("戊公司"));

		// After deleteReport no row with this id remains.
		assertEquals("success", rep("deleteReport", "reportId", id));
		assertTrue(rows("select id from tp_sys_report where id='" + id + "'").isEmpty());
	}
}
