package com.meltevo.common.monitor;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

import com.meltevo.syseg.job.JobServerTestCase;
import com.sun.net.httpserver.HttpServer;

import standin.platform.LogServer;
import support.AppTestCase;

/** Job 145: the status report the minute timer runs reaches the log server with the state of cache and MongoDB. */
public class StatusReportJobTest extends AppTestCase {

	@Test
	public void statusReportReachesTheLogServer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		JobServerTestCase.serve(server, "/standin/log", new LogServer());
		server.start();
		Properties settings = JobServerTestCase.settings();
		String address = settings.getProperty("com.zentario.log.address");
		settings.setProperty("com.zentario.log.address", "http://127.0.0.1:" + server.getAddress().getPort() + "/standin/log");
		try {
			int before = LogServer.entries("CCAPPSVRRunningLog").size();
			new CCMonitor().run();
			List<Map> entries = LogServer.entries("CCAPPSVRRunningLog");
			assertEquals(before + 1, entries.size());
			Map report = entries.get(entries.size() - 1);
			assertEquals("正常", report.get("localCacheStatus"));
			assertEquals("正常", report.get("mongoDBStatus"));
			assertTrue(String.valueOf(report.get("serverId")).startsWith("127.0.0.1#"));
		} finally {
			settings.setProperty("com.zentario.log.address", address);
			server.stop(0);
		}
	}
}
