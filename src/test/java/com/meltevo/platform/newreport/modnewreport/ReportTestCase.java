/*
 * Base for the report tests: inserts accounts straight into the account table and walks the report
 * wizard stage by stage through posted actions, asserting each stage's result and some action
 * output along the way. buildAndSave runs the whole wizard and then saves, so tests get a saved
 * report id without repeating the steps. The stages are posted in increasing order, and each is
 * asserted to return the next step's result.
 */
package com.meltevo.platform.newreport.modnewreport;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Report job tests (jobs 58-60): accounts to report on, the tabular wizard, saving a report. */
public abstract class ReportTestCase extends SetupTestCase {

	/**
	 * Writes an undeleted, unlocked account row whose owner, creator and last modifier are one
	 * fixed user id, with both dates set to sysdate; the id must be unused or the insert fails.
	 */
	static void account(String id, String name) {
		sql("insert into tp_std_datatable1 (id, name, ownerid, createbyid, lastmodifybyid, createdate, lastmodifydate, is_deleted, is_locked)"
				+ " values ('" + id + "', '" + name + "', '0050000000000000001', '0050000000000000001', '0050000000000000001', sysdate, sysdate, '0', '0')");
	}

	String rep(String action, String... params) throws Exception {
		return post("/" + action + ".action", params);
	}

	/**
	 * Puts currentStage and the stage in the first two slots and copies params after them, e.g.
	 * wizard("1", "reportType", "Tabular") posts currentStage, 1, reportType, Tabular to
	 * reportSetWizard.
	 */
	String wizard(String stage, String... params) throws Exception {
		String[] p = new String[params.length + 2];
		p[0] = "currentStage";
		p[1] = stage;
		System.arraycopy(params, 0, p, 2, params.length);
		return rep("reportSetWizard", p);
	}

	/** walks the tabular wizard on accounts up to the preview (step 5) */
	void tabularWizard() throws Exception {
		assertEquals("success", rep("newReport"));
		assertTrue(((NewReportAction) action()).getPCusthiddenValues().contains("value=\"account\""));
		assertEquals("step1", wizard("0", "mainObjectId", "account", "relatedObjectId", ""));
		assertEquals("Tabularstep2", wizard("1", "reportType", "Tabular"));
		String fields = ((NewReportAction) action()).getFieldValues();
		assertTrue(fields, fields.contains("t0.name-名称-fld001000002-S"));
		// c_2 and c_1 carry column-label-field-type strings taken from the step 2 field list; step
		// 3 then lists them for ordering without the label.
		assertEquals("Tabularstep3", wizard("2", "c_2", "t0.name-名称-fld001000002-S", "c_1", "t0.createdate-创建时间-fld001000005-F"));
		assertTrue(((NewReportAction) action()).getFieldUpDown().contains("t0.name-fld001000002-S"));
		// fieldList and fieldListName name the same two columns in the same order, the first as
		// column and type, the second as field ids.
		assertEquals("Tabularstep4", wizard("3", "fieldList", "t0.name-S,t0.createdate-F", "fieldListName", "fld001000002,fld001000005"));
		assertEquals("Tabularstep5", wizard("4", "scope", "all", "colDt_c", "t0.createdate", "colDt_s", "", "colDt_e", ""));
	}

	/** saves the report built by the wizard into a new folder; returns its id */
	String buildAndSave(String name) throws Exception {
		tabularWizard();
		// Stage 7 is posted with the same scope and date-column filter as stage 4 and must return
		// step7 before the save.
		assertEquals("step7", wizard("7", "scope", "all", "colDt_c", "t0.createdate", "colDt_s", "", "colDt_e", ""));
		assertEquals("success", rep("saveReport", "reportName", name, "description", "月度", "reportfolderid", ""));
		// Looks the report up by name, so the name must be unique among reports; no match throws
		// IndexOutOfBoundsException.
		return (String) rows("select id from tp_sys_report where name='" + name + "'").get(0).get("ID");
	}

}
