/*
 * Runs as a Quartz job that reads job_type from the job detail's data map and hands the run to one
 * handler. The types workflow and workflow_cycle go to WorkFlowMan, task to TaskMan, sms to
 * SendSms, sendemail and baidupush to sendEmailOrPushByJob, escalation to EscalationMain, and
 * schedulePrg to SchedulablePrgMain. Each branch reads cust_dblink and, depending on the handler,
 * record_id and workflow_id from the same map. In every branch except task, handler exceptions are
 * logged and not rethrown, so Quartz sees a normal finish. An unrecognised job_type does nothing.
 */
package com.meltevo.syseg.job;

import com.meltevo.platform.activity.task.modtask.SendSms;
import com.meltevo.platform.activity.task.modtask.sendEmailOrPushByJob;
import com.meltevo.platform.applicationsetup.crm.modcase.service.EscalationMain;
import com.meltevo.platform.jobworker.TaskMan;
import com.meltevo.platform.schedulableprg.service.SchedulablePrgMain;
import com.meltevo.platform.workflowandapproval.workflow.service.WorkFlowMan;

import java.util.Date;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 定时作业执行入口，按job_type分发到不同的处理类
 */

public class JobInvoker implements Job {
	private Logger logger = Logger.getLogger(JobInvoker.class.getName());
	@Override
	public void execute(JobExecutionContext context)
			throws JobExecutionException {
		JobDataMap data = context.getJobDetail().getJobDataMap();
		this.logger.info("===============开始执行定时作业===============at:"+new Date());
		// job_type must be present. If it is missing, getString returns null and the equals call
		// throws NullPointerException.
		if(data.getString("job_type").equals("workflow")||data.getString("job_type").equals("workflow_cycle")){
			//在这里分支调用 ，是启动WorkFlowMan，还是启动其他的什么CLASS的方法。
			
			
			//dblink名称（必须有，这个是系统的多单位关键号）
			String dblink=data.getString("cust_dblink");
			
			//recordId，自动化任务表的ID,其中比如workflow,sql,javaClass类型的任务有这个ID
			String recordId = data.getString("record_id");
			
			String workFlowId = data.getString("workflow_id");
			
			// The job type is passed along so that WorkFlowMan can tell workflow from
			// workflow_cycle.
			String workFlowType = data.getString("job_type");
			
			//细化调用方法，封装在WorkFlowMan里面，这里统一调用一个WorkFlowMan中的启动方法
			
			WorkFlowMan wfm = new WorkFlowMan();
			
			// A failure is only logged, so the job is not marked as failed for Quartz.
			try {
				//to trust the workflow 信任工作流
				wfm.trustWorkflow(dblink, recordId, workFlowId,workFlowType);
			} catch (Exception e) {
					this.logger.error("定时作业执行失败：\n"+e);
					e.printStackTrace();
			}  
	
		}else if(data.getString("job_type").equals("task")){
			String dblink=data.getString("cust_dblink");
			TaskMan tm = new TaskMan();
			// This branch has no catch, so an unchecked exception from testMan propagates out of
			// execute, unlike in the other branches.
			tm.testMan(dblink);
		}else if(data.getString("job_type").equals("sms")){
			String dblink=data.getString("cust_dblink");
			String recordId = data.getString("record_id");
			SendSms sendsms = new SendSms();
			try {
				this.logger.info("===============短信提醒任务开始===============at:"+new Date());
			    System.out.println("短信提醒任务开始>>>>>>>>>>>>>>>>>>>");
			    // Only record_id and the dblink reach SendSms; workflow_id is not read for this
			    // type.
			    sendsms.SendSms(dblink,recordId);
			} catch (Exception e) {
				this.logger.error("短信发送失败：\n"+e);
				e.printStackTrace();
			} 	
		}else if(data.getString("job_type").equals("sendemail")){
			String dblink=data.getString("cust_dblink");
			String recordId = data.getString("record_id");
			// sendemail and baidupush share this class and differ only in calling SendEmail or
			// SendPush.
			sendEmailOrPushByJob sendemail = new sendEmailOrPushByJob();
			try {
				this.logger.info("===============发送电子邮件提醒任务开始===============at:"+new Date());
			    System.out.println("发送电子邮件任务开始>>>>>>>>>>>>>>>>>>>");
			    sendemail.SendEmail(dblink,recordId);
			} catch (Exception e) {
				this.logger.error("发送电子邮件失败：\n"+e);
				e.printStackTrace();
			} 	
		}else if(data.getString("job_type").equals("baidupush")){
			String dblink=data.getString("cust_dblink");
			String recordId = data.getString("record_id");
			sendEmailOrPushByJob sendpush = new sendEmailOrPushByJob();
			try {
				this.logger.info("===============百度push通知提醒任务开始===============at:"+new Date());
			    System.out.println("百度push通知任务开始>>>>>>>>>>>>>>>>>>>");
			    sendpush.SendPush(dblink,recordId);
			} catch (Exception e) {
				this.logger.error("百度push通知失败：\n"+e);
				e.printStackTrace();
			} 	
		}else if(data.getString("job_type").equals("escalation")){
				
				//dblink名称（必须有，这个是系统的多单位关键号）
				String dblink=data.getString("cust_dblink");
				
				//recordId，自动化任务表的ID,其中比如workflow,sql,javaClass类型的任务有这个ID
				String recordId = data.getString("record_id");
				
				String workFlowId = data.getString("workflow_id");
				
				EscalationMain wfm = new EscalationMain();
				
				try {
					// Escalation also takes workflow_id, in the same order as the workflow branch
					// except for the job type.
					wfm.excuteEscalation(dblink, recordId, workFlowId);
				} catch (Exception e) {
						this.logger.error("定时作业执行失败：\n"+e);
						e.printStackTrace();
				}  
		} else if(data.getString("job_type").equals("schedulePrg")){
			String dblink=data.getString("cust_dblink");
			String workFlowId = data.getString("workflow_id");
			// Here record_id holds the program id, and it is passed after workflow_id, the reverse
			// of the escalation call's order.
			String prgid = data.getString("record_id");
			SchedulablePrgMain wfm = new SchedulablePrgMain();
			
			try {
				wfm.excuteSchedulablePrg(dblink, workFlowId,prgid);
			} catch (Exception e) {
					this.logger.error("定时作业执行失败：\n"+e);
					e.printStackTrace();
			}  
		}
		
		
	}

	


}
