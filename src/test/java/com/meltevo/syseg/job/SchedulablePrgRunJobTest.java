package com.meltevo.syseg.job;

import static org.junit.Assert.*;

import org.junit.Test;
import org.quartz.JobKey;

/**
 * Job 143: a schedulable program saved on its page is a cron job of the job server; when it fires,
 * JobInvoker runs the program (a CCPeak script) as the administrator.
 */
public class SchedulablePrgRunJobTest extends JobServerTestCase {

	private String program(String name, String property) throws Exception {
		run("/ccpeak.action", "m", "save", "trigger.name", name,
				"trigger.source", "System.setProperty(\"" + property + "\", userInfo.getLoginName());");
		return (String) rows("select id from tp_sys_ccpeak where name='" + name + "'").get(0).get("ID");
	}

	private String schedule(String name, String prgid) throws Exception {
		run("/schedulableprg.action", "m", "save", "schedule.name", name, "schedule.prgid", prgid, "schedule.frequency", "weekly",
				"schedule.weeks", "MON,TUE,WED,THU,FRI,SAT,SUN", "schedule.executetime", "3", "schedule.startdate", "2026-01-01",
				"schedule.enddate", "2099-12-31");
		return (String) rows("select id from tp_sys_schedulable_prg where name='" + name + "'").get(0).get("ID");
	}

	@Test
	public void scheduledProgramsRunAsTheAdministrator() throws Exception {
		loginAs(ADMIN);
		String first = schedule("m18 first", program("m18 sets a", "m18.prg.a"));
		String second = schedule("m18 second", program("m18 sets b", "m18.prg.b"));
		// a schedule whose program is not there runs nothing
		String none = schedule("m18 none", "ccp-none");
		for (String id : new String[] { first, second, none }) {
			assertEquals(1, jobs("schedulePrg_" + id).size());
		}
		// one at a time: each run is awaited before the next fires
		CCJobFactory.getScheduler().triggerJob(jobs("schedulePrg_" + first).get(0));
		assertTrue(await(() -> ADMIN.equals(System.getProperty("m18.prg.a"))));
		CCJobFactory.getScheduler().triggerJob(jobs("schedulePrg_" + second).get(0));
		assertTrue(await(() -> ADMIN.equals(System.getProperty("m18.prg.b"))));
		CCJobFactory.getScheduler().triggerJob(jobs("schedulePrg_" + none).get(0));

		// the job of a deleted schedule is gone
		JobKey key = jobs("schedulePrg_" + second).get(0);
		run("/schedulableprg.action", "m", "delete", "scheduleId", second);
		assertFalse(CCJobFactory.getScheduler().checkExists(key));
		exec("delete from tp_sys_schedulable_prg where name like 'm18 %'");
		exec("delete from tp_sys_ccpeak where name like 'm18 %'");
	}
}
