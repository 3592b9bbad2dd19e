package com.meltevo.syseg.job;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.quartz.JobKey;
import org.quartz.impl.matchers.GroupMatcher;

import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpServer;
import com.zentario.core.utils.ConfUtil;
import com.zentario.remoteservice.webservice.CCWSCaller;
import com.zentario.remoteservice.webservice.CCWService;

import standin.platform.JobServer;
import support.AppTestCase;

/**
 * Background jobs: the job server stand-in is served on a loopback port (in place of the servlet
 * container's /standin/job), the job address setting points at it and the Quartz scheduler runs, so
 * a job registered through the application's own path is run by JobInvoker in this JVM.
 */
public abstract class JobServerTestCase extends AppTestCase {

	private HttpServer server;
	private String address;

	@Before
	public void startJobServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve(server, "/standin/job", new JobServer());
		server.start();
		CCJobFactory.getScheduler().start();
		address = settings().getProperty("com.zentario.job.address");
		settings().setProperty("com.zentario.job.address", "http://127.0.0.1:" + server.getAddress().getPort() + "/standin/job");
	}

	/** Serves a platform server stand-in over Hessian at path (in place of the servlet container). */
	public static void serve(HttpServer server, String path, CCWService service) {
		final HessianSkeleton skeleton = new HessianSkeleton(service, CCWService.class);
		final SerializerFactory factory = new SerializerFactory();
		factory.addFactory(new CCWSCaller.ContextSerializerFactory());
		server.createContext(path, exchange -> {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				skeleton.invoke(exchange.getRequestBody(), out, factory);
			} catch (Exception e) {
				throw new IOException(e);
			}
			exchange.sendResponseHeaders(200, out.size());
			exchange.getResponseBody().write(out.toByteArray());
			exchange.close();
		});
	}

	/** Leaves no job and no row of the test behind for the tests that follow in this JVM. */
	@After
	public void stopJobServer() throws Exception {
		CCJobFactory.getScheduler().clear();
		settings().setProperty("com.zentario.job.address", address);
		server.stop(0);
	}

	/** Runs one statement on the tenant database of the logged-in user. */
	protected void exec(String sql) {
		org.apache.cayenne.conf.DButil.getUserContext(tenant()).performNonSelectingQuery(
				new org.apache.cayenne.query.SQLTemplate(com.meltevo.dbu.oltp.TpSysObject.class, sql));
	}

	public static Properties settings() throws Exception {
		Field f = ConfUtil.class.getDeclaredField("PROPS");
		f.setAccessible(true);
		return (Properties) f.get(null);
	}

	/** The Quartz jobs of a group. */
	protected static List<JobKey> jobs(String group) throws Exception {
		return new ArrayList<JobKey>(CCJobFactory.getScheduler().getJobKeys(GroupMatcher.jobGroupEquals(group)));
	}

	/** Waits up to 20 s for the condition. */
	public static boolean await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			if (Boolean.TRUE.equals(condition.call())) {
				return true;
			}
			Thread.sleep(200);
		}
		return false;
	}
}
