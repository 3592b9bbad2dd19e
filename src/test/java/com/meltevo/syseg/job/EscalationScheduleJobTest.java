package com.meltevo.syseg.job;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.quartz.JobDetail;
import org.quartz.JobKey;

/**
 * Job 142: a case's escalation times, sent to the job server the way QueryService sends them on a
 * case save, are one job per escalation action; sending them again for the case replaces the earlier
 * ones. (The run itself on a saved case: CaseEscalationJobTest.)
 */
public class EscalationScheduleJobTest extends JobServerTestCase {

	private void register(String caseId, Map<String, Date> times) {
		Map job = new HashMap();
		job.put("cust_dblink", "ORGDB001");
		job.put("job_type", "escalation");
		job.put("workflow_id", times);
		job.put("record_id", caseId);
		assertEquals("success", JobUtils.registerJob(job));
	}

	@Test
	public void escalationsOfACaseAreReplacedOnEachSave() throws Exception {
		long hour = 3600 * 1000L;
		Map<String, Date> times = new HashMap<String, Date>();
		times.put("esa000000000001", new Date(System.currentTimeMillis() + 2 * hour));
		times.put("esa000000000002", new Date(System.currentTimeMillis() + 4 * hour));
		register("500M18000000001", times);
		List<JobKey> jobs = jobs("escalation_500M18000000001");
		assertEquals(2, jobs.size());
		JobDetail d = CCJobFactory.getScheduler().getJobDetail(new JobKey("JOB_500M18000000001_esa000000000002", "escalation_500M18000000001"));
		assertEquals("esa000000000002", d.getJobDataMap().getString("workflow_id"));
		assertEquals(JobInvoker.class, d.getJobClass());

		Map<String, Date> later = new HashMap<String, Date>();
		later.put("esa000000000003", new Date(System.currentTimeMillis() + 8 * hour));
		register("500M18000000001", later);
		jobs = jobs("escalation_500M18000000001");
		assertEquals(1, jobs.size());
		assertEquals("JOB_500M18000000001_esa000000000003", jobs.get(0).getName());

		// a case with no escalation left has no jobs
		register("500M18000000001", new HashMap<String, Date>());
		assertTrue(jobs("escalation_500M18000000001").isEmpty());
	}
}
