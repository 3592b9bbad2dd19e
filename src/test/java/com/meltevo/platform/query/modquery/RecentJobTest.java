/*
 * Seeds accounts and recent-item rows directly, then opens the query action's object tab page as
 * admin and checks which recorded views appear in its recent list. Data is written through
 * SearchJobTest's static SQL helpers and removed by id after each test. Each open call builds
 * fresh mock servlet objects and logs in again, so calls share no request parameters.
 */
package com.meltevo.platform.query.modquery;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import com.opensymphony.xwork2.ActionProxy;

import support.AppTestCase;

/** Job 16: an object's tab page lists the records I viewed recently; products have their own home page. */
public class RecentJobTest extends AppTestCase {

	@After
	public void clean() {
		// Deletes by the rciM8 id prefix, so every seeded recent item is removed whatever a test
		// inserted.
		SearchJobTest.sql("delete from tp_sys_recent_items where id like 'rciM8%'");
		SearchJobTest.sql("delete from tp_std_datatable1 where id in ('001M80000000021', '001M80000000022', '001M80000000023')");
	}

	/**
	 * operate_time is sysdate minus minutesAgo/1440 days, i.e. minutes: 5 gives five minutes ago,
	 * so the row with 1 is the newer view.
	 */
	private static void viewed(String id, String recordId, String name, int minutesAgo) {
		SearchJobTest.sql("insert into tp_sys_recent_items (id, operate_time, operator, record_id, record_name, target_object_id)"
				+ " values ('" + id + "', sysdate - " + minutesAgo + "/1440, '0050000000000000001', '" + recordId + "', '" + name + "', 'account')");
	}

	/**
	 * selvalue is set only when given; passing null leaves the parameter out, which selects a
	 * different list.
	 */
	private QueryAction open(String obj, String selvalue) throws Exception {
		initServletMockObjects();
		loginAs(ADMIN);
		request.setParameter("obj", obj);
		if (selvalue != null) {
			request.setParameter("selvalue", selvalue);
		}
		ActionProxy proxy = getActionProxy("/query.action");
		result = proxy.execute();
		return (QueryAction) proxy.getAction();
	}

	@Test
	public void recentlyViewedAccounts() throws Exception {
		SearchJobTest.account("001M80000000021", "青松酒店", "021-1000");
		SearchJobTest.account("001M80000000022", "白云航空", "021-2000");
		SearchJobTest.account("001M80000000023", "未看过的客户", "021-3000");
		viewed("rciM80000000001", "001M80000000021", "青松酒店", 5);
		viewed("rciM80000000002", "001M80000000022", "白云航空", 1);

		// With selvalue 0, the tab lists only viewed records, with name and phone columns, and
		// leaves out the account never viewed.
		QueryAction tab = open("001", "0");
		assertEquals("recently", result);
		assertEquals("客户", tab.getTablabel());
		assertEquals("<td>名称</td><td>电话</td>", tab.getHiddenTabFieldValues());
		String values = tab.getHiddenRecentValues();
		assertTrue(values, values.contains("青松酒店") && values.contains("白云航空") && values.contains("021-2000"));
		assertFalse(values, values.contains("未看过的客户"));

		// Without selvalue, the list also holds the unviewed account.
		String newest = open("001", null).getHiddenRecentValues();
		assertTrue(newest, newest.contains("未看过的客户") && newest.contains("青松酒店"));
	}

	@Test
	public void productsHaveTheirOwnHomePage() throws Exception {
		// Object 009 does not return the recently page but its own product_main result.
		open("009", "0");
		assertEquals("product_main", result);
	}

	@Test
	public void unknownObjectIsReported() throws Exception {
		// An unknown prefix gives error with the record-not-found message.
		QueryAction a = open("zz9", "0");
		assertEquals("error", result);
		assertTrue(a.getActionMessages().toString(), a.getActionMessages().contains("记录不存在"));
	}
}
