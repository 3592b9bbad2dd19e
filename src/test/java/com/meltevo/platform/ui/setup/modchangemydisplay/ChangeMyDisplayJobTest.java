/*
 * Checks the per-user tab choice of an app: which tabs are selected and which are not, and that
 * saving a comma-separated tab list sets their order and updates the session's COMMON_TABLIST.
 * names reduces a tab list to the six seeded tab names in list order. sorted puts unselected names
 * into the seeded order, since their order from the action is not asserted. The @After deletes the
 * admin's tp_sys_mytabs rows, so each test starts from the default tabs.
 */
package com.meltevo.platform.ui.setup.modchangemydisplay;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.After;
import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysMyTabs;
import com.opensymphony.xwork2.ActionProxy;

import support.AppTestCase;

/** Job 11: choose which tabs my apps show, and in which order. */
public class ChangeMyDisplayJobTest extends AppTestCase {

	@After
	public void dropMyTabs() {
		// Runs after each test and removes the saved choice, leaving the defaults for the next
		// test.
		DButil.getUserContext("ORGDB001").performNonSelectingQuery(
				new SQLTemplate(TpSysMyTabs.class, "delete from tp_sys_mytabs where userid='0050000000000000001'"));
	}

	/** The names of the seeded tabs in the list, in its order (tabs other tests add are left out). */
	private static List<Object> names(List<?> tabs) {
		List<Object> names = new ArrayList<Object>();
		for (Object tab : tabs) {
			names.add(((Map<?, ?>) tab).get("tabName"));
		}
		// retainAll keeps the remaining names in their list order.
		names.retainAll(Arrays.asList("主页", "客户", "业务机会", "联系人", "潜在客户", "产品"));
		return names;
	}

	private static String sorted(List<Object> names) {
		List<String> order = Arrays.asList("主页", "客户", "业务机会", "联系人", "潜在客户", "产品");
		// The comparator orders by position in the seeded list. Every name left is in that list,
		// since names has already removed the others.
		names.sort((a, b) -> order.indexOf(a) - order.indexOf(b));
		return names.toString();
	}

	private ChangeMyDisplayAction tabsOf(String appid) throws Exception {
		// Each call starts from initServletMockObjects and a new login, so the proxy sees only the
		// appid set here.
		initServletMockObjects();
		loginAs(ADMIN);
		if (appid != null) {
			request.setParameter("appid", appid);
		}
		ActionProxy proxy = getActionProxy("/changemytabs.action");
		assertEquals("change", proxy.execute());
		return (ChangeMyDisplayAction) proxy.getAction();
	}

	@Test
	public void chooseAndOrderMyTabs() throws Exception {
		loginAs(ADMIN);
		assertEquals("list", getActionProxy("/changemydisplay.action").execute());

		ChangeMyDisplayAction service = tabsOf("app000002");
		assertTrue(service.getApplist().size() >= 2);
		assertEquals("[主页, 联系人, 客户]", names(service.getSelectedTabList()).toString());
		assertEquals("[业务机会, 潜在客户, 产品]", sorted(names(service.getUnselectedTabList())));

		initServletMockObjects();
		loginAs(ADMIN);
		request.setParameter("appid", "app000001");
		// The three tab ids come back as 主页, 产品, 客户 in that order, so the saved order follows this
		// list.
		request.setParameter("tabs", "acf000001,tab00900001,tab00100001");
		ActionProxy proxy = getActionProxy("/savetabs.action");
		assertEquals("redirectURL", proxy.execute());
		assertEquals("[主页, 产品, 客户]", names((List<?>) request.getSession().getAttribute("COMMON_TABLIST")).toString());

		ChangeMyDisplayAction sales = tabsOf("app000001");
		assertEquals("[主页, 产品, 客户]", names(sales.getSelectedTabList()).toString());
		assertEquals("[业务机会, 联系人, 潜在客户]", sorted(names(sales.getUnselectedTabList())));
	}

	@Test
	public void withoutAnAppTheCurrentAppIsShown() throws Exception {
		ChangeMyDisplayAction action = tabsOf(null);
		// With no appid, the action shows the current app, app000001.
		assertEquals("app000001", action.getAppid());
		assertEquals("[主页, 客户, 业务机会, 联系人, 潜在客户, 产品]", names(action.getSelectedTabList()).toString());
		// With no saved choice, all six seeded tabs are selected and none are left unselected.
		assertTrue(names(action.getUnselectedTabList()).isEmpty());
	}
}
