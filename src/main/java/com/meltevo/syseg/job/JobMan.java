/*
 * Turns a map of job parameters into Quartz jobs and schedules them. Callers fill the map through
 * addParameter before calling run. run reads job_type and picks one branch. Each branch builds a
 * JobDetail that always runs JobInvoker, copies chosen parameters into the job data map, and hands
 * it to the scheduler from CCJobFactory. The workflow, sms, email and push types get a one-shot
 * trigger at trigger_time. Escalation binds one job per workflow entry, and schedulePrg binds one
 * cron trigger between a start and an end date; both first delete the jobs they bound before for
 * the same record or workflow.
 */
package com.meltevo.syseg.job;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.matchers.GroupMatcher;

/**
 * 任务处理类
 *
 */

public class JobMan  {
	 
	/**
	 * Keys shared by the parameter map filled through addParameter and the job data maps that run
	 * builds for JobInvoker.
	 */
	public static final String JOB_TYPE = "job_type";
	public static final String CUST_DBLINK = "cust_dblink";
	public static final String WORKFLOW_ID ="workflow_id";
	public static final String TASK_ID ="task_id";
	public static final String RECORD_ID ="record_id";
	public static final String TRIGGER_TIME = "trigger_time";
	public static final String ISNOTJOB ="isnotjob";
	public static final String STARTDATE ="startdate";
	public static final String ENDDATE ="enddate";
	public static final String CRONEXPRESSION ="cronExpression";

	/**
	 * Values of the job_type parameter that select a branch in run; any other value, or none,
	 * schedules nothing.
	 */
	public static final String JOB_TYPE_WORKFLOW ="workflow";
	public static final String JOB_TYPE_WORKFLOW_CYCLE ="workflow_cycle";
	public static final String JOB_TYPE_TASK ="task";
	public static final String JOB_TYPE_SMS ="sms";
	public static final String JOB_TYPE_SENDEMAIL ="sendemail";
	public static final String JOB_TYPE_BAIDUPUSH ="baidupush";
	public static final String JOB_TYPE_ESCALATION ="escalation";
	public static final String JOB_TYPE_SCHEDULEPRG = "schedulePrg";

	public void run() throws Exception {

		Logger log = Logger.getLogger(JobMan.class);
		Scheduler sched= CCJobFactory.getScheduler();
		// trigger_time must hold a java.util.Date, or this cast throws ClassCastException; only
		// the one-shot branches use it.
		Date startTime = (Date)inParams.get(this.TRIGGER_TIME);
		 Date dt = new Date();
		 
		 // Identity suffix made of the epoch milliseconds followed by a rounded random number from
		 // 0 to 1000, e.g. 1383267661000 and 457 give "1383267661000457".
		 String subId = String.valueOf(dt.getTime())+String.valueOf(Math.round(Math.random()*1000));
		 // Both workflow types get the same job in group "workFlow"; a trigger built without
		 // withSchedule fires once at its start time.
		 if(JOB_TYPE_WORKFLOW.equals(inParams.get(this.JOB_TYPE))||JOB_TYPE_WORKFLOW_CYCLE.equals(inParams.get(this.JOB_TYPE))){
			 JobDetail workFlowJob = JobBuilder.newJob(JobInvoker.class)
					                           .withIdentity("JOB_"+subId,"workFlow").build();
			 Trigger workFlowTrigger = TriggerBuilder.newTrigger().withIdentity("TRIGGER_"+subId,"workFlow")
			 										 .startAt(startTime).build(); 
		
			 // Only these four parameters travel with the job; other entries of inParams are not
			 // copied.
			 workFlowJob.getJobDataMap().put(this.JOB_TYPE, inParams.get(this.JOB_TYPE));
			 workFlowJob.getJobDataMap().put(this.CUST_DBLINK, inParams.get(this.CUST_DBLINK));
			 workFlowJob.getJobDataMap().put(this.WORKFLOW_ID, inParams.get(this.WORKFLOW_ID));
			 workFlowJob.getJobDataMap().put(this.RECORD_ID, inParams.get(this.RECORD_ID));
			 
			 sched.scheduleJob(workFlowJob, workFlowTrigger);
		}
		else
		 if(JOB_TYPE_TASK.equals(inParams.get(this.JOB_TYPE))){ 
			 
			 JobDetail taskJob = JobBuilder.newJob(JobInvoker.class)
	                   					   .withIdentity("JOB_"+subId,JOB_TYPE_TASK).build();
			 Trigger TaskTrigger = TriggerBuilder.newTrigger().withIdentity("TRIGGER_"+subId,JOB_TYPE_TASK)
											     .startAt(startTime).build(); 
			 taskJob.getJobDataMap().put(this.JOB_TYPE, inParams.get(this.JOB_TYPE));

		 }else{
			 
			 if(!JOB_TYPE_TASK.equals(inParams.get(this.JOB_TYPE))){
				
				 // The sms job uses its type as group name and carries job_type, cust_dblink and
				 // record_id.
				 if(JOB_TYPE_SMS.equals(inParams.get(this.JOB_TYPE))){

					 System.out.println("开始绑定定时短信提醒任务>>>>>>>>>>>>>>>>>>>");
					 log.info("===============开始绑定定时短信提醒任务===============at:"+new Date());

					 JobDetail smsJob = JobBuilder.newJob(JobInvoker.class)
	                                              .withIdentity("JOB_"+subId,JOB_TYPE_SMS).build();
					 Trigger smsTrigger = TriggerBuilder.newTrigger().withIdentity("TRIGGER_"+subId,JOB_TYPE_SMS).startAt(startTime).build(); 
					 smsJob.getJobDataMap().put(this.JOB_TYPE, inParams.get(this.JOB_TYPE));
					 smsJob.getJobDataMap().put(this.CUST_DBLINK, inParams.get(this.CUST_DBLINK));
					 smsJob.getJobDataMap().put(this.RECORD_ID, inParams.get(this.RECORD_ID));
					 sched.scheduleJob(smsJob,smsTrigger);
					 
					 log.info("===============绑定定时短信提醒任务结束===============at:"+new Date());	 
					 System.out.println("绑定定时短信提醒任务结束>>>>>>>>>>>>>>>>>>>");
						 
				 }else
					 if(JOB_TYPE_SENDEMAIL.equals(inParams.get(this.JOB_TYPE))){

						 System.out.println("开始绑定定时邮件提醒任务>>>>>>>>>>>>>>>>>>>");
						 log.info("===============开始绑定定时邮件提醒任务===============at:"+new Date());

						 // The group here is "sendmail", which differs from the job_type value
						 // "sendemail".
						 JobDetail sendmailJob = JobBuilder.newJob(JobInvoker.class)
								 .withIdentity("JOB_"+subId,"sendmail").build();
						 Trigger sendmailTrigger = TriggerBuilder.newTrigger().withIdentity("TRIGGER_"+subId,"sendmail").startAt(startTime).build();
						 sendmailJob.getJobDataMap().put(this.JOB_TYPE, inParams.get(this.JOB_TYPE));
						 sendmailJob.getJobDataMap().put(this.CUST_DBLINK, inParams.get(this.CUST_DBLINK));
						 sendmailJob.getJobDataMap().put(this.RECORD_ID, inParams.get(this.RECORD_ID));
						 sched.scheduleJob(sendmailJob,sendmailTrigger);

						 log.info("===============绑定定时邮件提醒任务结束===============at:"+new Date());
						 System.out.println("绑定定时邮件提醒任务结束>>>>>>>>>>>>>>>>>>>");

					 }
					 else
						 if(JOB_TYPE_BAIDUPUSH.equals(inParams.get(this.JOB_TYPE))){ //延迟推送

							 System.out.println("开始绑定定时baidupush提醒任务>>>>>>>>>>>>>>>>>>>");
							 log.info("===============开始绑定定时baidupush提醒任务===============at:"+new Date());

							 // Same one-shot pattern as sms and email, in group "baidupush".
							 JobDetail pushJob = JobBuilder.newJob(JobInvoker.class)
	                                                       .withIdentity("JOB_"+subId,"baidupush").build();
							 Trigger pushTrigger = TriggerBuilder.newTrigger().withIdentity("TRIGGER_"+subId,"baidupush").startAt(startTime).build();
							 pushJob.getJobDataMap().put(this.JOB_TYPE, inParams.get(this.JOB_TYPE));
							 pushJob.getJobDataMap().put(this.CUST_DBLINK, inParams.get(this.CUST_DBLINK));
							 pushJob.getJobDataMap().put(this.RECORD_ID, inParams.get(this.RECORD_ID));
							 sched.scheduleJob(pushJob,pushTrigger);

							 log.info("===============绑定定时baidupush提醒任务结束===============at:"+new Date());
							 System.out.println("绑定定时baidupush提醒任务结束>>>>>>>>>>>>>>>>>>>");

						 }
					 else
						 if(JOB_TYPE_ESCALATION.equals(inParams.get(this.JOB_TYPE))){

							 //先删除
							 String group = JOB_TYPE_ESCALATION+"_"+inParams.get(this.RECORD_ID);
							 // Matches every job whose group name ends with
							 // "escalation_<record_id>", so the jobs bound earlier for this record
							 // are removed first and a repeated call replaces them rather than
							 // adding to them.
							 GroupMatcher<JobKey> gms = GroupMatcher.groupEndsWith(group);
							 List<JobKey> jobkeys = new ArrayList<JobKey>();
							 jobkeys.addAll(sched.getJobKeys(gms));
							 sched.deleteJobs(jobkeys);
							 //自动升级的信息绑定
							 Map<String,Date> datemap = (Map<String,Date>)inParams.get("workflow_id");
							 for(String s : datemap.keySet()){
								 // Keys depend only on record and workflow, e.g. record R1 and
								 // workflow W1 give "JOB_R1_W1" and "TRIGGER_R1_W1" in group
								 // "escalation_R1"; each job stores its own workflow id under
								 // workflow_id.
								 String jobkey = "JOB_"+inParams.get(this.RECORD_ID)+"_"+s;
								 String triggerkey = "TRIGGER_"+inParams.get(this.RECORD_ID)+"_"+s;
								 JobDetail escalationJob = JobBuilder.newJob(JobInvoker.class)
		                                                     .withIdentity(jobkey,group).build();
								 Trigger workFlowTrigger = TriggerBuilder.newTrigger().withIdentity(triggerkey,group)
	                                     		.startAt(datemap.get(s)).build();
								 escalationJob.getJobDataMap().put(this.JOB_TYPE, inParams.get(this.JOB_TYPE));
								 escalationJob.getJobDataMap().put(this.CUST_DBLINK, inParams.get(this.CUST_DBLINK));
								 escalationJob.getJobDataMap().put(this.WORKFLOW_ID, s);
								 escalationJob.getJobDataMap().put(this.RECORD_ID, inParams.get(this.RECORD_ID));

								 sched.scheduleJob(escalationJob, workFlowTrigger);
							 }
						 }
						 else if (JOB_TYPE_SCHEDULEPRG.equals(inParams.get(this.JOB_TYPE))) {
							 //先删除
							 String key = JOB_TYPE_SCHEDULEPRG+"_"+inParams.get(this.WORKFLOW_ID);
							 GroupMatcher<JobKey> gms = GroupMatcher.groupEndsWith(key);
							 List<JobKey> jobkeys = new ArrayList<>();
							 jobkeys.addAll(sched.getJobKeys(gms));
							 sched.deleteJobs(jobkeys);
							 //按cron表达式在起止时间内绑定定时任务
							 if(inParams.get(this.STARTDATE) != null) {
								 String jobkey = "JOB_"+inParams.get(this.WORKFLOW_ID);
								 String triggerkey = "TRIGGER_"+inParams.get(this.WORKFLOW_ID);
								 JobDetail escalationJob = JobBuilder.newJob(JobInvoker.class)
														.withIdentity(jobkey,key).build();
								 // The expression is turned into a string with +"", so a missing
								 // one becomes "null", which cronSchedule rejects with a runtime
								 // exception; the cron fires only between startdate and enddate.
								 Trigger workFlowTrigger = TriggerBuilder.newTrigger().withIdentity(triggerkey,key)
														.withSchedule(CronScheduleBuilder.cronSchedule(inParams.get(this.CRONEXPRESSION)+""))
														.startAt((Date)inParams.get(this.STARTDATE)).endAt((Date)inParams.get(this.ENDDATE)).build();
								 escalationJob.getJobDataMap().put(this.JOB_TYPE, inParams.get(this.JOB_TYPE));
								 escalationJob.getJobDataMap().put(this.CUST_DBLINK, inParams.get(this.CUST_DBLINK));
								 escalationJob.getJobDataMap().put(this.WORKFLOW_ID, inParams.get(this.WORKFLOW_ID));
								 escalationJob.getJobDataMap().put(this.RECORD_ID, inParams.get(this.RECORD_ID));

								 sched.scheduleJob(escalationJob, workFlowTrigger);
							 }

						 }

			 }
			
		 }
	} 
	/**
	 * Parameters for this instance; a repeated key keeps the last value, and run never clears the
	 * map, so a reused instance keeps earlier entries.
	 */
	@SuppressWarnings("rawtypes")
	private Map inParams = new HashMap();
    /**
     * Public way to fill inParams, delegating to the private setter.
     */
    public void addParameter(String key,Object value){
    	setParameter(key, value);
    }
    @SuppressWarnings("unchecked")
	private void setParameter(String key,Object value){
    	inParams.put(key,value);
    	
    }
}
