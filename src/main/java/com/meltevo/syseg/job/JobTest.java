/*
 * Sends one workflow_cycle registration through JobUtils, using the same key names that JobMan
 * reads.
 */
package com.meltevo.syseg.job;

import org.quartz.DateBuilder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class JobTest {
	public static void main(String[] args) throws Exception{
		Map jm = new HashMap();
		jm.put("cust_dblink", "OLTP");
		jm.put("job_type", "workflow_cycle");
		Calendar cal = Calendar.getInstance();
		// Calendar months count from zero, so 10 is November; evenMinuteDate rounds 01:01:01 up to
		// 01:02:00.
		cal.set(2013, 10, 1, 1, 1, 1);
		jm.put("trigger_time",DateBuilder.evenMinuteDate(cal.getTime()));
		jm.put("workflow_id","201100000073102f2gTM");
		jm.put("record_id","0022011000000743447k");
		JobUtils.registerJob(jm);
	}
}
