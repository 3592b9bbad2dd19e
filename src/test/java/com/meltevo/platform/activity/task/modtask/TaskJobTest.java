/*
 * Drives /task.action through the operations chosen by the m parameter, checking result names,
 * action getters, the raw response body and rows of tp_sys_task. The order of steps matters. The
 * id of the first row read back is used for view, edit and delete. The 'Send offer' task is then
 * reopened for the reminder checks. The mail step depends on the organization's mail settings
 * changed at the start. Operations that write to the response themselves, such as checknotice and
 * checkusers, return no result name.
 */
package com.meltevo.platform.activity.task.modtask;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;

import com.meltevo.dbu.opcf.TblOpOrganization;
import com.meltevo.platform.ui.setup.SetupTestCase;

/**
 * Job 32: tasks and events — new, save, view, edit, delete, list. The organization's SMTP host is this
 * machine, where no mail server listens, so the notice mails are refused without leaving it.
 */
public class TaskJobTest extends SetupTestCase {

	/**
	 * Prepares a fresh request for saving a task (isTask 1) owned by the fixed user id. The caller
	 * runs the action so that it can check the result.
	 */
	private void task(String subject, String status) {
		next();
		request.setParameter("m", "save");
		request.setParameter("obj.subject", subject);
		request.setParameter("obj.isTask", "1");
		request.setParameter("obj.status", status);
		request.setParameter("obj.expireDate", "2027-03-01");
		request.setParameter("obj.belongtoid", "0050000000000000001");
	}

	@Test
	public void tasksAndEvents() throws Exception {
		loginAs(ADMIN);
		// The update has no where clause, so every organization row gets these mail settings.
		DButil.getPublicContext().performNonSelectingQuery(new SQLTemplate(TblOpOrganization.class,
				"update tbl_op_organization set emailaddress='127.0.0.1', emailname='crm@localhost', emailpw='pw'"));
		next();
		request.setParameter("m", "toadd");
		assertEquals("new", run("/task.action"));
		// The new form presets the owner to the same fixed user id that the saves use.
		assertEquals("0050000000000000001", ((ActivityManageAction) action()).getObj().getBelongtoid());

		task("Call Ann", "未开始");
		assertEquals("save", run("/task.action"));
		task("Send offer", "已结束");
		assertEquals("save", run("/task.action"));
		next();
		request.setParameter("m", "save");
		request.setParameter("obj.subject", "Team meeting");
		request.setParameter("obj.isTask", "0");
		request.setParameter("obj.begintime", "2027-03-02 09:00");
		request.setParameter("obj.endtime", "2027-03-02 10:00");
		request.setParameter("obj.belongtoid", "0050000000000000001");
		assertEquals("save", run("/task.action"));

		// Ordered by subject, so index 0 is Call Ann, 1 is Send offer and 2 is Team meeting. The
		// status sent with each save decides is_completed: Call Ann's status gives 0 and Send
		// offer's gives 1.
		List<Map<String, Object>> t = rows("select id, subject, is_task, is_completed from tp_sys_task where subject in ('Call Ann','Send offer','Team meeting') order by subject");
		assertEquals(3, t.size());
		assertEquals("0", t.get(0).get("IS_COMPLETED"));
		assertEquals("1", t.get(1).get("IS_COMPLETED"));
		assertEquals("0", t.get(2).get("IS_TASK"));
		String id = (String) t.get(0).get("ID");

		// open tasks of mine: the one ended is left out
		next();
		request.setParameter("m", "queryTaskList");
		// With the unsolve condition a single entry is expected. The ended task and the event
		// (isTask 0) are both absent.
		request.setParameter("condition", "unsolve");
		assertEquals("tasklist", run("/task.action"));
		List<?> open = ((ActivityManageAction) action()).getTasklist();
		assertEquals(1, open.size());
		assertTrue(open.get(0).toString().contains("Call Ann"));

		next();
		request.setParameter("m", "view");
		request.setParameter("id", id);
		assertEquals("view", run("/task.action"));
		assertEquals("Call Ann", ((ActivityManageAction) action()).getObj().getSubject());

		next();
		request.setParameter("m", "edit");
		request.setParameter("id", id);
		assertEquals("edit", run("/task.action"));

		next();
		request.setParameter("m", "delete");
		request.setParameter("id", id);
		assertEquals("delete", run("/task.action"));
		// Both counts filter on is_deleted='0', so they hold whether the row is flagged or
		// removed. Two of the three saved subjects stay live.
		assertEquals(0, rows("select id from tp_sys_task where id='" + id + "' and is_deleted='0'").size());
		assertEquals(2, rows("select id from tp_sys_task where subject in ('Call Ann','Send offer','Team meeting') and is_deleted='0'").size());


		// the calendar of that week
		next();
		request.setParameter("m", "type");
		request.setParameter("calendarview", "week");
		// The week containing this date must include the meeting saved for 09:00 to 10:00 that
		// day.
		request.setParameter("calendardate", "2027-03-02");
		assertEquals("type", run("/task.action"));
		assertTrue(((ActivityManageAction) action()).getJsonmsg().contains("Team meeting"));

		// reminders: the page's polling asks with the token its page put into the session
		String call = (String) rows("select id from tp_sys_task where subject='Send offer'").get(0).get("ID");
		// 20/86400 of a day is 20 seconds, so the reopened task's reminder lies just ahead of now.
		sql("update tp_sys_task set isremider='true', is_completed='0', remindertime=sysdate+20/86400 where id='" + call + "'");
		next();
		// The session token matches the parameter, so checknotice writes "true" straight to the
		// response.
		request.getSession().setAttribute("checknoticeToken", "tok1");
		request.setParameter("m", "checknotice");
		request.setParameter("checknoticeToken", "tok1");
		assertNull(run("/task.action"));
		assertEquals("true", response.getContentAsString());
		next();
		request.setParameter("m", "checknotice");
		// A parameter token other than the session's tok1 answers "unnotice" instead.
		request.setParameter("checknoticeToken", "other");
		assertNull(run("/task.action"));
		assertEquals("unnotice", response.getContentAsString());
		next();
		request.setParameter("m", "notice");
		assertEquals("notice", run("/task.action"));
		// The notice list holds one task, the one reopened with a reminder.
		assertEquals(1, ((ActivityManageAction) action()).getObjlist().size());

		// invitees: how many active users the chosen users and roles hold
		next();
		request.setParameter("m", "checkusers");
		// keyWords names the single administrator user, which counts as one active user.
		request.setParameter("keyWords", "User:0050000000000000001");
		assertNull(run("/task.action"));
		assertEquals("1", response.getContentAsString());

		// e-mail from a contact's page: the form is filled for the contact; with no mail server the send is refused and no history kept
		sql("insert into tp_std_datatable3 (id, name, str_field1, ownerid, createbyid, lastmodifybyid, createdate, lastmodifydate, is_deleted)"
				+ " values ('003M10000000051', 'Mia Sun', 'mia@example.com', '0050000000000000001', '0050000000000000001', '0050000000000000001', sysdate, sysdate, '0')");
		next();
		request.setParameter("m", "toemail");
		request.setParameter("objid", "003M10000000051");
		assertEquals("email", run("/task.action"));
		// The recipient name is preset to the contact row's name.
		assertEquals("Mia Sun", ((ActivityManageAction) action()).getObj().getWhoname());
		next();
		request.setParameter("m", "send");
		request.setParameter("obj.whoid", "003M10000000051");
		request.setParameter("obj.whoobj", "003");
		request.setParameter("obj.subject", "Hello {!contact.name}");
		request.setParameter("obj.mailcontent", "See you");
		// The send is refused at the local SMTP host, so the result is error and no task row is
		// written for the contact.
		assertEquals("error", run("/task.action"));
		assertEquals(0, rows("select id from tp_sys_task where whoid='003M10000000051'").size());

		// nothing to save
		next();
		request.setParameter("m", "save");
		// A save with no record fields at all answers error.
		assertEquals("error", run("/task.action"));
	}
}
