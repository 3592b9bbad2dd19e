/*
 * Seeds a contact row and two e-mail templates by plain SQL, then calls the two template actions
 * in turn, with next() before each request. The list call returns the enabled templates as JSON.
 * The selection call returns the chosen template's body filled from the contact named by whoid.
 * Both results are read from the action's ajax value.
 */
package com.meltevo.platform.activity.task.modtask;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 33: pick an e-mail template while e-mailing a task; the chosen one comes back filled for the contact. */
public class TaskEmailTemplateJobTest extends SetupTestCase {

	@Test
	public void pickTemplate() throws Exception {
		loginAs(ADMIN);
		String me = "0050000000000000001";
		sql("insert into tp_std_datatable3 (id, name, str_field1, ownerid, createbyid, lastmodifybyid, createdate, lastmodifydate, is_deleted)"
				+ " values ('003M10000000021', 'Ann Li', 'ann@example.com', '" + me + "', '" + me + "', '" + me + "', sysdate, sysdate, '0')");
		sql("insert into tp_sys_emailtemplate (id, name, api_code, title, mainbody, is_text, is_enable, is_system)"
				+ " values ('bccM10000000031', 'Visit', 'visit_m10', 'Our visit', 'Dear {!contact.name}, see you soon.', 'true', 'true', 'false')");
		// This template has is_text 'false', while the first has 'true'; the list's uCkedit flag
		// is expected to mirror that column.
		sql("insert into tp_sys_emailtemplate (id, name, api_code, title, mainbody, is_text, is_enable, is_system)"
				+ " values ('bccM10000000032', 'Thanks', 'thanks_m10', 'Thank you', '<p>Thanks</p>', 'false', 'true', 'false')");

		next();
		assertEquals("ajax_rtn", run("/getlistEmailTemplate.action"));
		String list = ((ActivityManageAction) action()).getAjax();
		assertTrue(list.contains("\"id\":\"bccM10000000031\",\"name\":\"Visit\",\"uCkedit\":\"true\""));
		assertTrue(list.contains("\"name\":\"Thanks\",\"uCkedit\":\"false\""));
		assertFalse(list.contains("RWTZ"));

		next();
		request.setParameter("teid", "bccM10000000031");
		request.setParameter("whoid", "003M10000000021");
		assertEquals("ajax_rtn", run("/getselectedEmailTemplate.action"));
		String chosen = ((ActivityManageAction) action()).getAjax();
		// The {!contact.name} placeholder is replaced from the row whoid points to, so "Dear
		// {!contact.name}, see you soon." becomes "Dear Ann Li, see you soon."
		assertTrue(chosen, chosen.contains("Dear Ann Li, see you soon."));

		// an id that names no template: nothing comes back
		next();
		request.setParameter("teid", "bccNOSUCH");
		assertEquals("ajax_rtn", run("/getselectedEmailTemplate.action"));
		assertNull(((ActivityManageAction) action()).getAjax());
	}
}
