package com.meltevo.common;

import static org.junit.Assert.*;

import org.junit.Test;

import support.AppTestCase;

/** Job 139: the server monitor endpoint answers without a login: status, reloading domain nodes. */
public class CCMonitorJobTest extends AppTestCase {

	@Test
	public void monitorEndpoint() throws Exception {
		// no login: a request from elsewhere is refused the status
		request.setLocalAddr("10.1.2.3");
		CCMonitor status = run("/ccmonitor.action", "monitorType", "getAppServerStatus");
		assertEquals("monitorInfo", result);
		assertEquals("AcmeApp: Sorry! Your request is not allowed!", status.getMonitorInfo());
		request.setLocalAddr("127.0.0.1");
		assertNull(((CCMonitor) run("/ccmonitor.action", "monitorType", "getAppServerStatus")).getMonitorInfo());

		// the tenant's node is dropped and loaded again on its next use
		CCMonitor reload = run("/ccmonitor.action", "monitorType", "reloadNodes", "domainNode", "ORGDB001");
		assertEquals("1#DomainNodeORGDB001 has been removed!", reload.getMonitorInfo());
		loginAs(ADMIN);
		assertEquals(1, rows("select id from tp_sys_user where login_name='" + ADMIN + "'").size());

		assertEquals("none", ((CCMonitor) run("/ccmonitor.action")).getMonitorInfo());
	}
}
