package com.meltevo.common.monitor;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import standin.platform.LogServer;
import support.AppTestCase;
import support.StandinServer;

/** Job 145: the status report the minute timer runs reaches the log server with the state of cache and MongoDB. */
public class StatusReportJobTest extends AppTestCase {

	@Test
	public void statusReportReachesTheLogServer() throws Exception {
		try (StandinServer server = new StandinServer("com.zentario.log.address", "/standin/log", new LogServer())) {
			int before = LogServer.entries("CCAPPSVRRunningLog").size();
			new CCMonitor().run();
			List<Map> entries = LogServer.entries("CCAPPSVRRunningLog");
			assertEquals(before + 1, entries.size());
			Map report = entries.get(entries.size() - 1);
			assertEquals("正常", report.get("localCacheStatus"));
			assertEquals("正常", report.get("mongoDBStatus"));
			assertTrue(String.valueOf(report.get("serverId")).startsWith("127.0.0.1#"));
		}
	}
}
