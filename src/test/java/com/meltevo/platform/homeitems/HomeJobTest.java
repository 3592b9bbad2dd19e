/*
 * Exercises the home page action: its component panels, the side-panel collapse flag kept in the
 * session, and the AJAX task and event lists. The AJAX lists read rows that the tests insert
 * straight into tp_sys_task. Seeded ids start with tsk00000000000009, so the @After hook can
 * delete them by prefix whatever a test left behind.
 */
package com.meltevo.platform.homeitems;

import static org.junit.Assert.*;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.After;
import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysTask;
import com.opensymphony.xwork2.ActionProxy;

import support.AppTestCase;

/** Job 9: home page with its component panels; side panel collapse; events and tasks by AJAX. */
public class HomeJobTest extends AppTestCase {

	/**
	 * Runs a non-selecting SQL statement in the ORGDB001 context, with TpSysTask as the template's
	 * root.
	 */
	private static void sql(String sql) {
		DButil.getUserContext("ORGDB001").performNonSelectingQuery(new SQLTemplate(TpSysTask.class, sql));
	}

	@After
	public void dropTasks() {
		sql("delete from tp_sys_task where id like 'tsk00000000000009%'");
	}

	/**
	 * Inserts a task or event for the first seeded user, who is both owner and belongtoid. The
	 * status text follows completed: '1' gives the finished status, anything else the not-started
	 * one. begin and end are spliced in raw as SQL, so pass 'null' or an expression such as
	 * 'sysdate + 1'.
	 */
	private static void task(String id, String subject, String isTask, String completed, String begin, String end) {
		sql("insert into tp_sys_task (id, subject, belongtoid, ownerid, is_task, is_completed, is_deleted, status, priority, expire_date, begintime, endtime)"
				+ " values ('" + id + "', '" + subject + "', '0050000000000000001', '0050000000000000001', '" + isTask + "', '" + completed
				+ "', '0', '" + ("1".equals(completed) ? "已结束" : "未开始") + "', '高', trunc(sysdate), " + begin + ", " + end + ")");
	}

	@Test
	public void homePageShowsTheComponentPanels() throws Exception {
		loginAs(ADMIN);
		ActionProxy proxy = getActionProxy("/home_mainPage.action");
		// The left and right lists are checked through their toString for the components' url and
		// name entries, and that string is shown if a check fails.
		assertEquals("mainPage", proxy.execute());
		homeAction action = (homeAction) proxy.getAction();
		assertTrue(action.getLeftlist().toString(), action.getLeftlist().toString().contains("url=/home_queryTask.action"));
		assertTrue(action.getLeftlist().toString(), action.getLeftlist().toString().contains("name=我的任务"));
		assertTrue(action.getRightlist().toString(), action.getRightlist().toString().contains("name=日历"));
	}

	@Test
	public void sidePanelStateIsKeptInTheSession() throws Exception {
		loginAs(ADMIN);
		// A zhedie value of close must land in the session under the same attribute name.
		request.setParameter("zhedie", "close");
		assertEquals("ajax_rtn", getActionProxy("/home_openorclose.action").execute());
		assertEquals("close", request.getSession().getAttribute("zhedie"));
	}

	@Test
	public void openTasksAreListedAsJson() throws Exception {
		task("tsk0000000000000901", "打电话给客户", "1", "0", "null", "null");
		task("tsk0000000000000902", "发送报价", "1", "0", "null", "null");
		task("tsk0000000000000903", "已完成的任务", "1", "1", "null", "null");
		loginAs(ADMIN);
		// condition unsolve lists open tasks only, so of the three seeded rows the completed one
		// must be missing.
		request.setParameter("condition", "unsolve");
		ActionProxy proxy = getActionProxy("/home_queryTask.action");
		assertEquals("ajax_rtn", proxy.execute());
		String json = ((homeAction) proxy.getAction()).getAjax();
		assertTrue(json, json.contains("打电话给客户") && json.contains("发送报价"));
		assertFalse(json, json.contains("已完成的任务"));
	}

	@Test
	public void eventsOfTheComingWeekAreListedAsJson() throws Exception {
		// Events (is_task '0') starting one day ahead fall inside the listed window, and those
		// starting 30 days ahead do not.
		task("tsk0000000000000904", "客户拜访", "0", "0", "sysdate + 1", "sysdate + 1.1");
		task("tsk0000000000000905", "下月会议", "0", "0", "sysdate + 30", "sysdate + 30.1");
		loginAs(ADMIN);
		ActionProxy proxy = getActionProxy("/home_queryEvent.action");
		assertEquals("ajax_rtn", proxy.execute());
		String json = ((homeAction) proxy.getAction()).getAjax();
		assertTrue(json, json.contains("客户拜访"));
		assertFalse(json, json.contains("下月会议"));
	}
}
