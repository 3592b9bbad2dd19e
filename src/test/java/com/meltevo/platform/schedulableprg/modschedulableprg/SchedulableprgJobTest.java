package com.meltevo.platform.schedulableprg.modschedulableprg;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.matchers.GroupMatcher;

import com.meltevo.platform.ui.setup.SetupTestCase;
import com.meltevo.syseg.job.CCJobFactory;

import standin.platform.JobServer;
import support.StandinServer;

/** Job 106: schedulable programs — new, save (registers a cron job), edit, delete. */
public class SchedulableprgJobTest extends SetupTestCase {

	/**
	 * Set only by startJobServer, so it stays null in tests that do not call it.
	 */
	private StandinServer server;

	/** serves the job server stand-in on a loopback port and points the job address setting at it */
	private void startJobServer() throws Exception {
		server = new StandinServer("com.zentario.job.address", "/standin/job", new JobServer());
		// The scheduler is started here, before the saves that register jobs.
		CCJobFactory.getScheduler().start();
	}

	@After
	public void stopJobServer() throws Exception {
		if (server != null) {
			server.close();
		}
	}

	/**
	 * All steps post to the one action, with m choosing the step; sp() with no m returns the list.
	 */
	private String sp(String... params) throws Exception {
		return post("/schedulableprg.action", params);
	}

	/**
	 * getJobKeys returns a set, which is copied into a list for get(0); an id with no jobs gives
	 * an empty list.
	 */
	private List<JobKey> jobs(String id) throws Exception {
		Scheduler s = CCJobFactory.getScheduler();
		return new java.util.ArrayList<JobKey>(s.getJobKeys(GroupMatcher.jobGroupEquals("schedulePrg_" + id)));
	}

	@Test
	public void scheduleEditDelete() throws Exception {
		startJobServer();
		loginAs(ADMIN);
		assertEquals("new", sp("m", "new"));
		// executetime is the hour: 9 with weeks MON, WED gives 0 0 9 ? * MON,WED, with the space
		// dropped.
		assertEquals("redirectURL", sp("m", "save", "schedule.name", "夜间汇总", "schedule.prgid", "ccp001", "schedule.frequency", "weekly",
				"schedule.weeks", "MON, WED", "schedule.executetime", "9", "schedule.startdate", "2030-01-01", "schedule.enddate", "2030-12-31",
				"rtnURL", "/schedulableprg.action"));
		// Monthly by day with last puts L in the day-of-month field: 0 0 20 L * ? fires at 20:00
		// on the last day of each month.
		assertEquals("redirectURL", sp("m", "save", "schedule.name", "月底结算", "schedule.prgid", "ccp002", "schedule.frequency", "monthly",
				"schedule.monthtype", "day", "schedule.days", "last", "schedule.executetime", "20", "schedule.startdate", "2030-01-01",
				"schedule.enddate", "2031-01-01", "rtnURL", "/schedulableprg.action"));
		String nightly = (String) rows("select id from tp_sys_schedulable_prg where name='夜间汇总'").get(0).get("ID");
		String monthly = (String) rows("select id from tp_sys_schedulable_prg where name='月底结算'").get(0).get("ID");
		// each program is a cron job in its own group
		assertEquals(1, jobs(nightly).size());
		CronTrigger t = (CronTrigger) CCJobFactory.getScheduler().getTriggersOfJob(jobs(nightly).get(0)).get(0);
		assertEquals("0 0 9 ? * MON,WED", t.getCronExpression());
		t = (CronTrigger) CCJobFactory.getScheduler().getTriggersOfJob(jobs(monthly).get(0)).get(0);
		assertEquals("0 0 20 L * ?", t.getCronExpression());

		// With no m, the action lists every program, here the two just saved.
		assertEquals("success", sp());
		List<Map> list = ((SchedulableprgAction) action()).getScheduleprgs();
		assertEquals(2, list.size());

		assertEquals("new", sp("m", "edit", "scheduleId", nightly));
		assertEquals("ccp001", ((SchedulableprgAction) action()).getSchedule().getPrgid());
		// Posting schedule.id saves over the existing program; no rtnURL is sent, yet the result
		// is still redirectURL.
		assertEquals("redirectURL", sp("m", "save", "schedule.id", nightly, "schedule.name", "夜间汇总", "schedule.prgid", "ccp001",
				"schedule.frequency", "weekly", "schedule.weeks", "FRI", "schedule.executetime", "22", "schedule.startdate", "2030-01-01",
				"schedule.enddate", "2030-12-31"));
		// There is still one job after the edit, and its trigger now reads 0 0 22 ? * FRI.
		assertEquals(1, jobs(nightly).size());
		t = (CronTrigger) CCJobFactory.getScheduler().getTriggersOfJob(jobs(nightly).get(0)).get(0);
		assertEquals("0 0 22 ? * FRI", t.getCronExpression());

		// Delete removes the program's whole job group and its row.
		assertEquals("redirectURL", sp("m", "delete", "scheduleId", nightly));
		assertTrue(jobs(nightly).isEmpty());
		assertTrue(rows("select id from tp_sys_schedulable_prg where id='" + nightly + "'").isEmpty());

		// an end before the start is not saved
		assertEquals("redirectURL", sp("m", "save", "schedule.name", "反了", "schedule.prgid", "ccp003", "schedule.frequency", "weekly",
				"schedule.weeks", "MON", "schedule.executetime", "8", "schedule.startdate", "2030-12-31", "schedule.enddate", "2030-01-01"));
		// The save still returns redirectURL, so the refusal shows only as the missing row.
		assertTrue(rows("select id from tp_sys_schedulable_prg where name='反了'").isEmpty());
	}
}
