/*
 * Builds an escalation rule, entry and action through the escalation action, then saves cases
 * through the generic query action. For each case it checks the Quartz jobs found right after the
 * save, and the owner change that running an escalation makes. The rule setup comes first because
 * the jobs are checked straight after each case is saved.
 */
package com.meltevo.platform.applicationsetup.crm.modcase.service;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;
import org.quartz.JobDetail;
import org.quartz.JobKey;

import com.meltevo.platform.query.modquery.QueryAction;
import com.meltevo.syseg.job.CCJobFactory;
import com.meltevo.syseg.job.JobServerTestCase;

/**
 * Job 142: a case saved through the record form that matches the entry of the active escalation rule
 * gets one escalation job per escalation action; running the escalation reassigns the case to the
 * action's user. A case matching no entry gets no job.
 */
public class CaseEscalationJobTest extends JobServerTestCase {

	/**
	 * Saves a record on object c25 with no related fields or lookups, puts the priority in
	 * strField1, and returns the id of the new record.
	 */
	private String saveCase(String name, String priority) throws Exception {
		QueryAction a = run("/query.action", "m", "save", "obj", "c25", "fieldReltaion", "[]", "lkValue", "{}",
				"rtnURL", "/main.jsp", "entity.name", name, "entity.strField1", priority);
		return a.getId();
	}

	@Test
	public void matchingCaseIsEscalatedToTheActionsUser() throws Exception {
		loginAs(ADMIN);
		// Adds the user that the escalation action will reassign to, so the owner check compares
		// against a real user row.
		exec("insert into tp_sys_user (id, login_name, name, email, profile_id, isusing, islocked, is_deleted, language_locale_key)"
				+ " values ('005M18000000002', 'agent@example.com', 'Agent', 'agent@example.com', 'aaa000001', '1', '0', '0', 'zh')");
		// no object chosen: the rule is for cases (the setup menu's entry)
		run("/escalation.action", "m", "saverule", "assignRule.name", "Urgent", "assignRule.isenabled", "true");
		String ruleid = (String) rows("select id from tp_sys_escalationrule where name='Urgent'").get(0).get("ID");
		run("/escalation.action", "m", "saveEntries", "objid", "201100000005024CxOSz", "ruleid", ruleid, "entries.filtertype", "C",
				"entries.escalationtime", "createdate", "conditionVals",
				"{\"data\":[{\"fieldId\":\"fldM18case08\",\"op\":\"e\",\"val\":\"high\"}],\"filter\":\"\"}");
		// The rule has only one entry, so the first row is that entry.
		String enid = (String) rows("select id from tp_sys_escalation_rule_entries where ruleid='" + ruleid + "'").get(0).get("ID");
		run("/escalation.action", "m", "saveaction", "enid", enid, "eaction.escalationhour", "2", "eaction.escalationminute", "0",
				"eaction.assignid", "005M18000000002");
		assertEquals("redirect", result);
		String actionid = (String) rows("select id from tp_sys_escalation_action where entryid='" + enid + "'").get(0).get("ID");

		String high = saveCase("Printer on fire", "high");
		// Job names are the escalation_ prefix followed by the case id, so each case's jobs can be
		// looked up on their own.
		List<JobKey> jobs = jobs("escalation_" + high);
		assertEquals(1, jobs.size());
		JobDetail d = CCJobFactory.getScheduler().getJobDetail(jobs.get(0));
		// The job data key is named workflow_id, but it carries the escalation action's id.
		assertEquals(actionid, d.getJobDataMap().getString("workflow_id"));

		String low = saveCase("Toner low", "low");
		assertTrue(jobs("escalation_" + low).isEmpty());

		// Runs the escalation directly with the tenant, case id and action id instead of waiting
		// for the scheduler.
		new EscalationMain().excuteEscalation(tenant(), high, actionid);
		assertEquals("005M18000000002", rows("select ownerid from tp_c_datatable125 where id='" + high + "'").get(0).get("OWNERID"));
		// The low-priority case keeps the owner it was saved with, because no job or escalation
		// touched it.
		assertEquals("0050000000000000001", rows("select ownerid from tp_c_datatable125 where id='" + low + "'").get(0).get("OWNERID"));
	}
}
