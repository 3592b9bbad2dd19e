package com.meltevo.platform.wechat.modquery;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import support.AppTestCase;

/** Job 125: the WeChat lists of today's tasks and events, and a task's page. Tasks are entered on the task page (job 53). */
public class WeChatTaskJobTest extends AppTestCase {

	private void task(String subject, String isTask, String when) throws Exception {
		run("/task.action", "m", "save", "obj.subject", subject, "obj.isTask", isTask, "obj.status", "未开始",
				"obj.expireDate", when.substring(0, 10), "obj.begintime", when, "obj.endtime", when.substring(0, 10) + " 23:00",
				"obj.belongtoid", "0050000000000000001");
		assertEquals("save", result);
	}

	@Test
	public void todaysTasksAndEvents() throws Exception {
		loginAs(ADMIN);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		task("Ring Ada", "1", today + " 09:00");
		task("Quote Bob", "1", today + " 10:00");
		task("Visit Cy", "0", today + " 00:05");

		WeiXinTaskQueryAction a = run("/wx_taskquery.action", "m", "list", "objid", "task", "taskcondition", "today");
		assertEquals("tasklist", result);
		String tasks = String.valueOf(a.getList());
		assertTrue(tasks, tasks.contains("Ring Ada") && tasks.contains("Quote Bob") && !tasks.contains("Visit Cy"));
		assertTrue(a.getTotal() >= 2);

		a = run("/wx_taskquery.action", "m", "list", "objid", "event", "eventcondition", "today");
		assertEquals("eventlist", result);
		assertTrue(String.valueOf(a.getList()).contains("Visit Cy"));

	}

	@Test
	public void listOfUnknownKindIsAnError() throws Exception {
		loginAs(ADMIN);
		run("/wx_taskquery.action", "m", "list", "objid", "memo");
		assertEquals("error", result);
	}
}
