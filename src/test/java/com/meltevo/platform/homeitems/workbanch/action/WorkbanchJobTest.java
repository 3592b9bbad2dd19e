/*
 * Tests the workbench action /workbanch.action, where the admin user puts list views on a
 * workbench and reads their record counts by AJAX. Before each test, two views are inserted
 * straight into tp_sys_view, one on account and one on contact, along with three accounts, two of
 * them owned by the admin user. clean runs first and again afterwards, removing these rows and the
 * user's workbench items. wb sends one step with fresh mocks and a login, stores the result string
 * and returns the action. The tests search that action's getAjax JSON for substrings.
 */
package com.meltevo.platform.homeitems.workbanch.action;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysView;
import com.opensymphony.xwork2.ActionProxy;

import support.AppTestCase;

/** Job 14: put list views on my workbench and see their record counts. */
public class WorkbanchJobTest extends AppTestCase {

	private static void sql(String sql) {
		DButil.getUserContext("ORGDB001").performNonSelectingQuery(new SQLTemplate(TpSysView.class, sql));
	}

	/**
	 * Inserts an unshared view owned by the first seeded user and flagged add_to_workbanch. The
	 * label doubles as the name, and mine goes into the filter column: '1' for the account view,
	 * '0' for contacts.
	 */
	private static void view(String id, String label, String obj, String mine) {
		sql("insert into tp_sys_view (id, name, label, filter, obj_id, isdefault, ownerid, createbyid, createdate, accesstype, lastmodifybyid, lastmodifydate, add_to_workbanch, share_workbanch)"
				+ " values ('" + id + "', '" + label + "', '" + label + "', '" + mine + "', '" + obj + "', '0', '0050000000000000001', '0050000000000000001', sysdate, 'fsharenone', '0050000000000000001', sysdate, '1', '0')");
	}

	private static void account(String id, String name, String owner) {
		sql("insert into tp_std_datatable1 (id, name, ownerid, createbyid, lastmodifybyid, createdate, lastmodifydate, is_deleted, is_locked)"
				+ " values ('" + id + "', '" + name + "', '" + owner + "', '" + owner + "', '" + owner + "', sysdate, sysdate, '0', '0')");
	}

	@Before
	public void views() {
		clean();
		view("vewM80000000001", "我的客户", "account", "1");
		view("vewM80000000002", "全部联系人", "contact", "0");
		account("001M80000000011", "工作台客户甲", "0050000000000000001");
		account("001M80000000012", "工作台客户乙", "0050000000000000001");
		account("001M80000000013", "别人的客户", "0050000000000000099");
	}

	@After
	public void clean() {
		sql("delete from tp_sys_workbanch where shared_userid='0050000000000000001'");
		sql("delete from tp_sys_view where id like 'vewM8%'");
		sql("delete from tp_std_datatable1 where id in ('001M80000000011', '001M80000000012', '001M80000000013')");
	}

	private WorkbanchAction wb(String... params) throws Exception {
		initServletMockObjects();
		loginAs(ADMIN);
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		ActionProxy proxy = getActionProxy("/workbanch.action");
		result = proxy.execute();
		return (WorkbanchAction) proxy.getAction();
	}

	/**
	 * Returns the entry whose viewId matches, or null when none does.
	 */
	private static Map view(List<Map> list, String viewId) {
		for (Map m : list) {
			if (viewId.equals(m.get("viewId"))) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Reads the count from column C, so the query must alias its count as c, since keys come back
	 * in upper case.
	 */
	private static int count(String sql) {
		SQLTemplate q = new SQLTemplate(TpSysView.class, sql);
		q.setFetchingDataRows(true);
		return ((Number) ((Map) DButil.getUserContext("ORGDB001").performQuery(q).get(0)).get("C")).intValue();
	}

	@Test
	public void setUpTheWorkbenchAndCountRecords() throws Exception {
		Map mine = view(wb("m", "setup").getList(), "vewM80000000001");
		assertEquals("setup", result);
		// display '0' means the view is offered but not yet shown. setupItem with both ids then
		// turns the contact view's flag to '1'.
		assertEquals("0", mine.get("display"));
		assertNotNull(view(wb("m", "setup").getList(), "vewM80000000002"));

		assertTrue(wb("m", "setupItem", "displayIds", "vewM80000000001,vewM80000000002", "undisplayIds", "").getAjax().contains("\"success\":true"));
		assertEquals("ajax_rtn", result);
		assertEquals("1", view(wb("m", "setup").getList(), "vewM80000000002").get("display"));

		String info = wb("m", "queryViewInfo").getAjax();
		assertTrue(info, info.contains("我的客户") && info.contains("全部联系人") && info.contains("/query.action?obj\\u003d001\\u0026m\\u003dlist"));

		String count = wb("m", "queryViewRecords", "viewId", "vewM80000000001").getAjax();
		// The account view's count is compared with a direct count of the admin user's non-deleted
		// accounts. That count includes both seeded ones and leaves out the third, which is owned
		// by another user.
		assertTrue(count, count.contains("\"count\":" + count("select count(*) c from account where ownerid='0050000000000000001' and is_deleted='0'")));
		String contacts = wb("m", "queryViewRecords", "viewId", "vewM80000000002").getAjax();
		assertTrue(contacts, contacts.contains("\"success\":true"));

		// configJson is a list of columns, each a list of view ids. Putting the contact view first
		// moves it ahead of the account view in the info JSON.
		assertTrue(wb("m", "saveWorkbanchItem", "configJson", "[[\"vewM80000000002\"],[\"vewM80000000001\"]]").getAjax().contains("\"success\":true"));
		info = wb("m", "queryViewInfo").getAjax();
		assertTrue(info, info.indexOf("全部联系人") < info.indexOf("我的客户"));

		// setItemUnDisplay takes the workbench item's own id, not the view id, so the id is looked
		// up by related_item_id.
		SQLTemplate item = new SQLTemplate(TpSysView.class, "select id from tp_sys_workbanch where related_item_id='vewM80000000002'");
		item.setFetchingDataRows(true);
		String itemId = (String) ((Map) DButil.getUserContext("ORGDB001").performQuery(item).get(0)).get("ID");
		assertTrue(wb("m", "setItemUnDisplay", "ids", itemId).getAjax().contains("\"success\":true"));
		assertFalse(wb("m", "queryViewInfo").getAjax().contains("全部联系人"));
	}

	@Test
	public void countOfAnUnknownViewFails() throws Exception {
		// An unknown view id still returns ajax_rtn but reports success false.
		String ajax = wb("m", "queryViewRecords", "viewId", "vewNoSuchView").getAjax();
		assertEquals("ajax_rtn", result);
		assertTrue(ajax, ajax.contains("\"success\":false"));
	}
}
