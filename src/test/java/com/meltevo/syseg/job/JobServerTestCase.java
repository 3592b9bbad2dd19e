package com.meltevo.syseg.job;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.quartz.JobKey;
import org.quartz.impl.matchers.GroupMatcher;

import standin.platform.JobServer;
import support.AppTestCase;
import support.StandinServer;

/**
 * Background jobs: the job server stand-in is served on a loopback port (in place of the servlet
 * container's /standin/job), the job address setting points at it and the Quartz scheduler runs, so
 * a job registered through the application's own path is run by JobInvoker in this JVM.
 */
public abstract class JobServerTestCase extends AppTestCase {

	private StandinServer server;

	@Before
	public void startJobServer() throws Exception {
		server = new StandinServer("com.zentario.job.address", "/standin/job", new JobServer());
		CCJobFactory.getScheduler().start();
	}

	/** Leaves no job and no row of the test behind for the tests that follow in this JVM. */
	@After
	public void stopJobServer() throws Exception {
		CCJobFactory.getScheduler().clear();
		server.close();
	}

	/** Runs one statement on the tenant database of the logged-in user. */
	protected void exec(String sql) {
		org.apache.cayenne.conf.DButil.getUserContext(tenant()).performNonSelectingQuery(
				new org.apache.cayenne.query.SQLTemplate(com.meltevo.dbu.oltp.TpSysObject.class, sql));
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
