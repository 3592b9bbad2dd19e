package com.meltevo.application.deployment;

import static org.junit.Assert.*;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;

import com.meltevo.dbu.oltp.TpCDatatable9;

import support.AppTestCase;

/**
 * Job 137: the deployment console's logs. Updating, committing and deploying command the dev
 * host's and the servers' Subversion and batch scripts at addresses and Windows paths written into
 * DeploymentService, so they are not run here.
 */
public class DeploymentJobTest extends AppTestCase {

	private void log(String table, String id, String kind, String server, String text, String date) {
		DButil.getUserContext(tenant()).performNonSelectingQuery(new SQLTemplate(TpCDatatable9.class,
				"insert into " + table + " (id, name, str_field1, str_field2, clob_field1, createdate, is_deleted) values ('" + id + "', '"
						+ id + "', '" + kind + "', " + (server == null ? "null" : "'" + server + "'") + ", '" + text + "', to_date('"
						+ date + "','yyyy-mm-dd'), '0')"));
	}

	@Test
	public void consoleShowsTheLatestLogs() throws Exception {
		loginAs(ADMIN);
		run("/deployment.action");
		assertEquals("mainpage", result);
		log("tp_c_datatable9", "a09M18000000001", "提交日志", null, "r11 committed", "2026-01-01");
		log("tp_c_datatable9", "a09M18000000002", "提交日志", null, "r12 committed", "2026-02-01");
		log("tp_c_datatable9", "a09M18000000003", "开发机更新日志", null, "dev at r40", "2026-02-01");
		log("tp_c_datatable7", "a07M18000000001", "更新日志", "A", "A at r12", "2026-02-01");
		log("tp_c_datatable7", "a07M18000000002", "更新日志", "B", "B at r11", "2026-02-02");

		DeploymentAction a = run("/deployment.action", "process", "showCommitLogs");
		assertEquals("ajax_rtn", result);
		assertEquals("r12 committed", a.getAjax());
		assertEquals("dev at r40", ((DeploymentAction) run("/deployment.action", "process", "viewDevUpdateLog")).getAjax());
		assertEquals("A at r12", ((DeploymentAction) run("/deployment.action", "process", "showUpdateLogs", "serverID", "A")).getAjax());

		// nothing chosen to copy
		a = run("/deployment.action", "process", "copyChangesToWWWLocalCopy", "updates", "");
		assertEquals("没有选择任何更新的文件，请选择！", a.getAjax());
		for (String table : new String[] { "tp_c_datatable9", "tp_c_datatable7" }) {
			DButil.getUserContext(tenant()).performNonSelectingQuery(new SQLTemplate(TpCDatatable9.class,
					"delete from " + table + " where id like 'a0_M18%'"));
		}
	}
}
