/*
 * Drives DeploymentAction through run() against Subversion repositories created once for the class
 * in a temp folder. The setup builds a dev repository and an app repository, and checks out
 * working copies for the dev host, the WWW copy and server A. It stores their URLs and paths as
 * zentario.deployment.* settings, then commits a page into the dev repository. One test walks
 * update, copy, commit, deploy and rollback, checking files and log rows. The other inserts log
 * rows directly and checks that the console shows the newest entry of each kind.
 */
package com.meltevo.application.deployment;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.BeforeClass;
import org.junit.Test;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;

import com.meltevo.dbu.oltp.TpCDatatable9;

import support.AppTestCase;
import support.StandinServer;

/**
 * Job 137: the deployment console against Subversion repositories and working copies in a temp
 * folder (the settings point DeploymentService and DoDeploy at them), and its logs. Starting,
 * stopping and cleaning servers run Windows batch scripts, so they are not run here.
 */
public class DeploymentJobTest extends AppTestCase {

	/**
	 * Shared by both tests: dir is the temp root and dev is the page committed in the setup.
	 */
	private static File dir, dev;
	private static SVNURL devRepo;
	private static final SVNClientManager svn = SVNClientManager.newInstance();

	@BeforeClass
	public static void repositories() throws Exception {
		dir = Files.createTempDirectory("deployment").toFile();
		// The dev setting points straight at the branches folder that the next line creates; for
		// the app repository both the root and its branches folder are used.
		devRepo = SVNRepositoryFactory.createLocalRepository(new File(dir, "dev-repo"), true, false).appendPath("branches", false);
		SVNURL appRepo = SVNRepositoryFactory.createLocalRepository(new File(dir, "app-repo"), true, false);
		// Each mkdir is revision r1 of its repository, so the page commit and the later WWW commit
		// both become r2, which the expected messages rely on.
		svn.getCommitClient().doMkDir(new SVNURL[] { devRepo }, "branches");
		svn.getCommitClient().doMkDir(new SVNURL[] { appRepo.appendPath("branches", false) }, "branches");
		// Server B gets no setting, so its deployment later fails.
		String[][] settings = { { "svn.dev.url", devRepo.toString() }, { "svn.app.url", appRepo.appendPath("branches", false).toString() },
				{ "svn.app.root.url", appRepo.toString() }, { "dev.local", checkout(devRepo, "DEV") },
				{ "www.local", checkout(appRepo.appendPath("branches", false), "WWW") }, { "server.A", checkout(appRepo.appendPath("branches", false), "A") } };
		for (String[] s : settings) {
			StandinServer.settings().setProperty("zentario.deployment." + s[0], s[1]);
		}
		// the developers' own working copy of the dev host, where a page is committed (r2)
		checkout(devRepo, "developer");
		// The page lives in a platform folder of the developers' copy, matching the "jsp_platform"
		// selection used in the copy step.
		dev = new File(dir, "developer/platform/home.jsp");
		dev.getParentFile().mkdirs();
		Files.write(dev.toPath(), "<p>home</p>".getBytes());
		// Adding the folder with infinite depth schedules both the folder and the page.
		svn.getWCClient().doAdd(dev.getParentFile(), false, false, false, SVNDepth.INFINITY, false, false);
		svn.getCommitClient().doCommit(new File[] { new File(dir, "developer") }, false, "home page", null, null, false, false, SVNDepth.INFINITY);
	}

	private static String checkout(SVNURL url, String name) throws Exception {
		File wc = new File(dir, name);
		// The copies are checked out at r1, before the page commit, so each update step has r2 to
		// pull.
		svn.getUpdateClient().doCheckout(url, wc, SVNRevision.HEAD, SVNRevision.HEAD, SVNDepth.INFINITY, false);
		return wc.getPath();
	}

	@Test
	public void updateCopyCommitAndDeployToAServer() throws Exception {
		loginAs(ADMIN);
		try {
			DeploymentAction a = run("/deployment.action", "process", "updateFromDevHost");
			assertTrue(a.getAjax(), a.getAjax().contains("已更新到版本：r2"));
			assertTrue(new File(dir, "DEV/platform/home.jsp").isFile());
			assertTrue(((DeploymentAction) run("/deployment.action", "process", "viewDevUpdateLog")).getAjax().contains("platform/home.jsp"));

			a = run("/deployment.action", "process", "copyChangesToWWWLocalCopy", "updates", "jsp_platform");
			assertEquals("复制成功，请继续下一步操作！", a.getAjax());
			assertTrue(new File(dir, "WWW/platform/home.jsp").isFile());

			// Commits the WWW copy into the app repository, where it becomes r2.
			a = run("/deployment.action", "process", "commitChanges");
			assertTrue(a.getAjax(), a.getAjax().contains("生成最新版本：r2"));
			assertTrue(((DeploymentAction) run("/deployment.action", "process", "showCommitLogs")).getAjax().contains("Adding"));

			a = run("/deployment.action", "process", "deployToServer", "serverID", "A");
			assertTrue(a.getAjax(), a.getAjax().contains("已更新到版本：r2"));
			assertEquals("<p>home</p>", new String(Files.readAllBytes(new File(dir, "A/platform/home.jsp").toPath())));
			// Rolling server A back to r1 removes the platform folder, since it was only added in
			// r2.
			a = run("/deployment.action", "process", "serverUpdateToRevision", "serverID", "A", "version", "1");
			assertTrue(a.getAjax(), a.getAjax().contains("已更新到版本：r1"));
			assertFalse(new File(dir, "A/platform").exists());
			String log = ((DeploymentAction) run("/deployment.action", "process", "showUpdateLogs", "serverID", "A")).getAjax();
			assertTrue(log, log.contains("at revision：r1"));
			// The deploy and the rollback each write one log row for A whose name contains
			// "-Revision-".
			assertEquals(2, rows("select id from tp_c_datatable7 where str_field2='A' and name like '%-Revision-%'").size());

			// server B has no working copy: the update's error comes back and no log is written
			a = run("/deployment.action", "process", "deployToServer", "serverID", "B");
			assertFalse(a.getAjax().contains("已更新到版本"));
			assertEquals(0, rows("select id from tp_c_datatable7 where str_field2='B'").size());
		} finally {
			// Removes the rows this test created, from both log tables, even when an assertion
			// fails.
			for (String table : new String[] { "tp_c_datatable9", "tp_c_datatable7" }) {
				DButil.getUserContext(tenant()).performNonSelectingQuery(new SQLTemplate(TpCDatatable9.class,
						"delete from " + table + " where name like '%-Revision-%'"));
			}
		}
	}

	/**
	 * The kind goes to str_field1, the server to str_field2 (SQL null when none) and the text to
	 * clob_field1; the id also serves as the name.
	 */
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
		// A request with no process shows the console page.
		assertEquals("mainpage", result);
		log("tp_c_datatable9", "a09M18000000001", "提交日志", null, "r11 committed", "2026-01-01");
		log("tp_c_datatable9", "a09M18000000002", "提交日志", null, "r12 committed", "2026-02-01");
		log("tp_c_datatable9", "a09M18000000003", "开发机更新日志", null, "dev at r40", "2026-02-01");
		log("tp_c_datatable7", "a07M18000000001", "更新日志", "A", "A at r12", "2026-02-01");
		log("tp_c_datatable7", "a07M18000000002", "更新日志", "B", "B at r11", "2026-02-02");

		DeploymentAction a = run("/deployment.action", "process", "showCommitLogs");
		assertEquals("ajax_rtn", result);
		// Of the two commit entries, the one with the later createdate is returned.
		assertEquals("r12 committed", a.getAjax());
		assertEquals("dev at r40", ((DeploymentAction) run("/deployment.action", "process", "viewDevUpdateLog")).getAjax());
		// Only A's entries count, so B's later entry is not shown.
		assertEquals("A at r12", ((DeploymentAction) run("/deployment.action", "process", "showUpdateLogs", "serverID", "A")).getAjax());

		// nothing chosen to copy
		a = run("/deployment.action", "process", "copyChangesToWWWLocalCopy", "updates", "");
		assertEquals("没有选择任何更新的文件，请选择！", a.getAjax());
		// In LIKE, "_" matches any one character, so "a0_M18%" removes both the a09M18… and the
		// a07M18… rows inserted above.
		for (String table : new String[] { "tp_c_datatable9", "tp_c_datatable7" }) {
			DButil.getUserContext(tenant()).performNonSelectingQuery(new SQLTemplate(TpCDatatable9.class,
					"delete from " + table + " where id like 'a0_M18%'"));
		}
	}
}
