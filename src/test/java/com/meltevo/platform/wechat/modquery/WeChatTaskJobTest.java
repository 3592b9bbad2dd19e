/*
 * Covers the WeChat pages for tasks and events. Records entered through task.action for today are
 * split by isTask: "1" records appear in the task list and "0" records in the event list. The
 * second test creates records through wx_taskquery with prefix bfa for a task and bef for an
 * event, edits the task, and shows that a save with an empty subject returns the form. Its final
 * count of two rows means tp_sys_task holds only the records that test created.
 */
package com.meltevo.platform.wechat.modquery;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

import support.AppTestCase;

/** Job 125: the WeChat lists of today's tasks and events, a task's page, and new/edited tasks and events in WeChat. Tasks are also entered on the task page (job 53). */
public class WeChatTaskJobTest extends AppTestCase {

	/**
	 * Saves through the task page, taking when as "yyyy-MM-dd HH:mm". The first ten characters
	 * give the expiry date and the end time at 23:00, so "2030-05-06 09:00" yields expiry
	 * 2030-05-06 and end 2030-05-06 23:00. Every saved record belongs to the administrator.
	 */
	private void task(String subject, String isTask, String when) throws Exception {
		run("/task.action", "m", "save", "obj.subject", subject, "obj.isTask", isTask, "obj.status", "未开始",
				"obj.expireDate", when.substring(0, 10), "obj.begintime", when, "obj.endtime", when.substring(0, 10) + " 23:00",
				"obj.belongtoid", "0050000000000000001");
		assertEquals("save", result);
	}

	@Test
	public void todaysTasksAndEvents() throws Exception {
		loginAs(ADMIN);
		// Today is taken from the local clock so that the records fall inside the today filter.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		task("Ring Ada", "1", today + " 09:00");
		task("Quote Bob", "1", today + " 10:00");
		// isTask "0" makes Visit Cy an event, so it must be absent from the task list and present
		// in the event list.
		task("Visit Cy", "0", today + " 00:05");

		WeiXinTaskQueryAction a = run("/wx_taskquery.action", "m", "list", "objid", "task", "taskcondition", "today");
		assertEquals("tasklist", result);
		String tasks = String.valueOf(a.getList());
		assertTrue(tasks, tasks.contains("Ring Ada") && tasks.contains("Quote Bob") && !tasks.contains("Visit Cy"));
		assertTrue(a.getTotal() >= 2);

		a = run("/wx_taskquery.action", "m", "list", "objid", "event", "eventcondition", "today");
		assertEquals("eventlist", result);
		assertTrue(String.valueOf(a.getList()).contains("Visit Cy"));

		// a task entered on the task page opens as its WeChat page
		String ada = (String) rows("select id from tp_sys_task where subject='Ring Ada'").get(0).get("ID");
		// Ring Ada's id is read from tp_sys_task because task.action does not hand it back here.
		a = run("/wx_taskquery.action", "m", "query", "id", ada);
		assertEquals("detail", result);
		assertEquals("Ring Ada", a.getData().get("subject"));
		assertEquals("0050000000000000001", a.getBelongtoid());
	}

	@Test
	public void newTaskAndEventInWeChat() throws Exception {
		loginAs(ADMIN);
		// obj bfa opens the new task form, and belongtoid starts as the logged-in administrator.
		WeiXinTaskQueryAction a = run("/wx_taskquery.action", "m", "newpage", "obj", "bfa");
		assertEquals("newpage", result);
		assertEquals("任务", a.getTablabel());
		assertEquals("0050000000000000001", a.getBelongtoid());

		// After a save, getId holds the new id, which starts with bfa, and getRtnURL points to
		// that record's query page.
		a = run("/wx_taskquery.action", "m", "save", "obj", "bfa", "ismainpage", "", "fieldReltaion", "[]", "lkValue", "{}", "belongtoid", "0050000000000000001",
				"entity.subject", "Call Dee", "entity.status", "未开始", "entity.expireDate", "2030-05-06");
		assertEquals("redirectURL", result);
		String dee = a.getId();
		assertTrue(dee, dee.startsWith("bfa") && a.getRtnURL().startsWith("/wx_taskquery.action?id=" + dee + "&m=query"));

		a = run("/wx_taskquery.action", "m", "edit", "id", dee);
		assertEquals("newpage", result);
		assertEquals("Call Dee", a.getData().get("subject"));
		// The edit changes subject, status and expiry; the row check then shows is_task "1" kept
		// for a bfa record.
		run("/wx_taskquery.action", "m", "save", "id", dee, "entity.id", dee, "ismainpage", "", "fieldReltaion", "[]", "lkValue", "{}", "belongtoid", "0050000000000000001",
				"entity.subject", "Call Dee back", "entity.status", "进行中", "entity.expireDate", "2030-05-07");
		assertEquals("redirectURL", result);
		a = run("/wx_taskquery.action", "m", "query", "id", dee);
		assertEquals("detail", result);
		assertEquals("Call Dee back", a.getData().get("subject"));
		Map<String, Object> row = rows("select status, is_task, belongtoid from tp_sys_task where id='" + dee + "'").get(0);
		assertEquals("进行中 1 0050000000000000001", row.get("STATUS") + " " + row.get("IS_TASK") + " " + row.get("BELONGTOID"));

		// Prefix bef saves an event with begin and end times instead of an expiry date, and its
		// page carries a different tab label.
		a = run("/wx_taskquery.action", "m", "save", "obj", "bef", "ismainpage", "", "fieldReltaion", "[]", "lkValue", "{}", "belongtoid", "0050000000000000001",
				"entity.subject", "Lunch with Eve", "entity.begintime", "2030-05-06 12:00", "entity.endtime", "2030-05-06 13:00");
		assertEquals("redirectURL", result);
		assertTrue(a.getId().startsWith("bef"));
		a = run("/wx_taskquery.action", "m", "query", "id", a.getId());
		assertEquals("事件", a.getTablabel());
		assertEquals("Lunch with Eve", a.getData().get("subject"));

		// a task without its subject is not saved: the form comes back
		run("/wx_taskquery.action", "m", "save", "obj", "bfa", "ismainpage", "", "fieldReltaion", "[]", "lkValue", "{}", "belongtoid", "0050000000000000001",
				"entity.subject", "", "entity.expireDate", "2030-05-06");
		assertEquals("newpage", result);
		// Only Call Dee and Lunch with Eve exist, so the save with an empty subject added no row.
		assertEquals(2, rows("select id from tp_sys_task").size());
	}

	@Test
	public void listOfUnknownKindIsAnError() throws Exception {
		loginAs(ADMIN);
		// memo is neither task nor event, and the list answers with the general error result, not
		// wx_error.
		run("/wx_taskquery.action", "m", "list", "objid", "memo");
		assertEquals("error", result);
	}
}
