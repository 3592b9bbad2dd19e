/*
 * Starts one loopback HTTP server for the whole class, serving the log and job services over
 * Hessian at two paths, and starts the job scheduler. Each test calls a service through CCWSCaller
 * and checks the effect on the serving side: the stored log entries, or the job the scheduler now
 * holds.
 */
package standin.platform;

import static org.junit.Assert.assertEquals;

import com.meltevo.syseg.job.CCJobFactory;
import com.meltevo.syseg.job.JobInvoker;
import com.sun.net.httpserver.HttpServer;
import com.zentario.remoteservice.webservice.CCWSCaller;
import com.zentario.remoteservice.webservice.CCWService;

import java.net.InetSocketAddress;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.matchers.GroupMatcher;

import support.StandinServer;

/**
 * The log and job stand-ins answer CCWSCaller over Hessian (served here by a small loopback
 * HTTP server in place of the servlet container).
 */
public class PlatformStandinTest {

	private static HttpServer server;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port; base uses the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		StandinServer.serve(server, "/standin/log", new LogServer());
		StandinServer.serve(server, "/standin/job", new JobServer());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Started once here and shut down in stop(); the job test reads its job back from this
		// scheduler.
		CCJobFactory.getScheduler().start();
	}

	@AfterClass
	public static void stop() throws Exception {
		CCJobFactory.getScheduler().shutdown();
		server.stop(0);
	}

	@Test
	public void setupLogReachesLogServer() {
		CCWService log = new CCWSCaller(base + "/standin/log").getSvcMan();
		log.recordSetupLog("org1", "admin", "2026-12-14 10:00:00", "新建", "触发器", "新建触发器 T1", "成功");
		log.recordSetupLog("org2", "admin", "2026-12-14 10:01:00", "删除", "触发器", "删除触发器 T2", "成功");
		// Two entries go to different organizations, so asking for org1 and admin must give only
		// the first, with its time back as a Date although it was sent as a string.
		List<Map> entries = log.getSetupLog("org1", "admin");
		assertEquals(1, entries.size());
		assertEquals("新建触发器 T1", entries.get(0).get("doWhat"));
		assertEquals(Date.class, entries.get(0).get("operateTime").getClass());
	}

	@Test
	public void jobRegistrationReachesJobServer() throws Exception {
		Map job = new HashMap();
		job.put("job_type", "sms");
		job.put("cust_dblink", "OLTP");
		job.put("record_id", "0032013000000001");
		job.put("trigger_time", new Date(System.currentTimeMillis() + 3600 * 1000L));
		assertEquals("success", new CCWSCaller(base + "/standin/job").getSvcMan().registerJob(job));

		Scheduler scheduler = CCJobFactory.getScheduler();
		// The job is found by its group, the job_type sms, so no key name is assumed.
		JobKey key = scheduler.getJobKeys(GroupMatcher.jobGroupEquals("sms")).iterator().next();
		JobDetail detail = scheduler.getJobDetail(key);
		assertEquals(JobInvoker.class, detail.getJobClass());
		assertEquals("0032013000000001", detail.getJobDataMap().getString("record_id"));
	}
}
