/*
 * Drives the setup audit-log action against a log server started for the test. Setup log entries
 * are recorded through the web-service client, and then the action is asked to list them and to
 * export them filtered by operator. The server field links startLogServer to the @After method,
 * which closes the server after each test. An operation name the action does not know must give
 * the error result.
 */
package com.meltevo.platform.ui.setup.modsystemauditlog;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import com.meltevo.common.UserInfo;
import com.meltevo.platform.ui.setup.SecuritySetupTestCase;
import com.zentario.remoteservice.webservice.CCWSCaller;
import com.zentario.remoteservice.webservice.CCWService;

import standin.platform.LogServer;
import support.StandinServer;

/** Job 82: setup audit trail, read from the log server, with export. */
public class SystemAuditLogJobTest extends SecuritySetupTestCase {

	/**
	 * Null until startLogServer runs, so a test that never starts a server skips the close.
	 */
	private StandinServer server;

	/** serves the log server stand-in on a loopback port and points the log address setting at it */
	private String startLogServer() throws Exception {
		server = new StandinServer("com.zentario.log.address", "/standin/log", new LogServer());
		return server.url;
	}

	@After
	public void stopLogServer() throws Exception {
		if (server != null) {
			server.close();
		}
	}

	@Test
	public void listAndExport() throws Exception {
		String url = startLogServer();
		loginAs(ADMIN);
		String orgId = ((UserInfo) request.getSession().getAttribute("COMMON_USERINFO")).getOrgId();
		CCWService log = new CCWSCaller(url).getSvcMan();
		log.recordSetupLog(orgId, "admin@example.com", "2026-12-14 10:00:00", "新建", "角色", "新建角色[总经理]", "成功");
		log.recordSetupLog(orgId, "li@example.com", "2026-12-14 11:00:00", "删除", "区域", "删除区域[华东]", "失败");
		// Recorded for another organization, so it must not appear in the logged-in admin's list
		// below.
		log.recordSetupLog("another-org", "admin@example.com", "2026-12-14 12:00:00", "新建", "角色", "新建角色[别家]", "成功");

		request.setParameter("m", "list");
		assertEquals("list", run("/systemauditlog.action"));
		List<Map> list = ((SystemAuditLogAction) action()).getList();
		// Two of the three entries belong to the logged-in organization, and the later of the two
		// comes first.
		assertEquals(2, list.size());
		assertEquals("删除区域[华东]", list.get(0).get("doWhat"));
		// The stored time comes back reformatted with three spaces and hour, minute and second
		// markers.
		assertEquals("2026-12-14   11时00分00秒", list.get(0).get("operateTime"));

		next();
		request.setParameter("m", "export");
		// Filtering on the operator leaves only the entry recorded under the admin's login.
		request.setParameter("operateUser", "admin@example.com");
		assertEquals("success", run("/systemauditlog.action"));
		list = ((SystemAuditLogAction) action()).getList();
		assertEquals(1, list.size());
		assertEquals("新建角色[总经理]", list.get(0).get("doWhat"));
	}

	@Test
	public void unknownOperationIsAnError() throws Exception {
		loginAs(ADMIN);
		request.setParameter("m", "show");
		assertEquals("error", run("/systemauditlog.action"));
	}
}
