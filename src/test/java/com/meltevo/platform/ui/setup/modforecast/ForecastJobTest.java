/*
 * Covers forecast setup end to end: organization settings, a role with two users inserted by SQL,
 * enabling those users, naming a forecast manager, sharing the manager's forecast with another
 * user, editing quotas, and clearing the manager. Every step posts to an action and checks the
 * returned view name, then either an action getter or the stored table. Later steps reuse the role
 * id and user ids created earlier, so their order matters.
 */
package com.meltevo.platform.ui.setup.modforecast;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 111: forecast settings, users enabled for forecasts, forecast managers and sharing. */
public class ForecastJobTest extends SetupTestCase {

	/**
	 * Written as creator and last modifier of the users inserted below.
	 */
	private static final String ADMIN_ID = "0050000000000000001";

	@Test
	public void settingsUsersManagerSharing() throws Exception {
		loginAs(ADMIN);
		// settings are kept per organization
		assertEquals("setting", post("/forecasts.action"));
		// Settings are posted with an s_ prefix and read back from getList() under the bare key,
		// e.g. s_defaultRangeDuration=3 comes back as defaultRangeDuration "3".
		assertEquals("redirectURL", post("/forecastSave.action", "s_forecastRevenue", "true", "s_forecastQuantity", "false",
				"s_forecastPeriod", "0", "s_forecastDate", "1", "s_forecastType", "1", "s_defaultProductFa", "",
				"s_defaultRangeStar", "0", "s_defaultRangeDuration", "3", "s_defaultForecastNumbers", "1", "s_enableForecastSharing", "true"));
		assertEquals("/forecasts.action?issucc=OK", ((ForecastAction) action()).getRtnURL());
		assertEquals("setting", post("/forecasts.action"));
		Map settings = ((ForecastAction) action()).getList();
		assertEquals("true", settings.get("forecastRevenue"));
		assertEquals("3", settings.get("defaultRangeDuration"));

		// a role with two users
		assertEquals("redirectURL", post("/role.action", "m", "save", "rolename", "预测销售组"));
		// The new role's id is read back by the name just saved.
		String rid = (String) rows("select roleid from tp_sys_role where rolename='预测销售组'").get(0).get("ROLEID");
		for (String[] u : new String[][] { { "005M16000000021", "预测甲" }, { "005M16000000022", "预测乙" } }) {
			// Users are inserted straight into tp_sys_user with the new role, so that the
			// role-based pages below have members to list.
			sql("insert into tp_sys_user (id, login_name, name, role, profile_id, isusing, is_deleted, createbyid, createdate, lastmodifybyid, lastmodifydate)"
					+ " values ('" + u[0] + "', '" + u[0] + "@example.com', '" + u[1] + "', '" + rid + "', 'aaa000001', '1', '0', '" + ADMIN_ID
					+ "', sysdate, '" + ADMIN_ID + "', sysdate)");
		}
		assertEquals("tree", post("/queryRole.action"));
		assertTrue(((ForecastAction) action()).getJsonString().contains("预测销售组"));

		assertEquals("enablepage", post("/userenable.action", "rid", rid));
		assertEquals(2, ((ForecastAction) action()).getLeftlist().size());
		// Both user ids go in one comma-separated objids value, and both are flagged
		// isforecast='true'.
		assertEquals("redirectURL", post("/saveuserforecast.action", "rid", rid, "objids", "005M16000000021,005M16000000022"));
		assertEquals(2, rows("select id from tp_sys_user where role='" + rid + "' and isforecast='true'").size());

		assertEquals("roleuser", post("/getRoleuser.action", "rid", rid));
		// The first user becomes the role's forecast manager, and getForecastSHare then reports it
		// as getMid().
		assertEquals("redirectURL", post("/saveforemanager.action", "rid", rid, "objids", "005M16000000021", "usershre", "true"));
		assertEquals("005M16000000021", rows("select userid from tp_sys_forecastmanager where roleid='" + rid + "'").get(0).get("USERID"));

		assertEquals("shre", post("/getForecastSHare.action", "rid", rid));
		assertEquals("005M16000000021", ((ForecastAction) action()).getMid());
		assertEquals("add", post("/addForecastSHare.action", "rid", rid));
		// selectedItems names the grantee as User:<id>, and ycqx holds the access level: read
		// here, and write after the edit below.
		assertEquals("redirectURL", post("/saveForecastSHare.action", "rid", rid, "selectedItems", "User:005M16000000022", "ycqx", "read", "tj", "false"));
		String share = (String) rows("select id from tp_sys_forecastshare where roleid='" + rid + "' and userorothid='005M16000000022'").get(0).get("ID");
		assertEquals("edit", post("/editshre.action", "rid", rid, "shreid", share));
		assertEquals("redirectURL", post("/saveeditshre.action", "rid", rid, "shreid", share, "ycqx", "write", "tj", "true"));
		assertEquals("write", rows("select forecastaccess from tp_sys_forecastshare where id='" + share + "'").get(0).get("FORECASTACCESS"));
		assertEquals("redirectURL", post("/deleteshre.action", "rid", rid, "shreid", share));
		assertTrue(rows("select id from tp_sys_forecastshare where id='" + share + "'").isEmpty());

		// quotas of a forecast user
		assertEquals("edit", post("/quotasedit.action", "userid", "005M16000000021"));
		assertNotNull(((ForecastAction) action()).getListmap());
		assertEquals("redirectURL", post("/saveQuotas.action", "userid", "005M16000000021", "type", "0", "sel_c", "", "quotasaction", "quotasedit.action",
				"conditonstr", "[{\"quotasid\":\"\",\"quotasyear\":\"2030\",\"quotasmonth\":\"3\",\"quotasrevenue\":\"50000\",\"quotasquantity\":\"20\"}]"));
		assertEquals("/quotasedit.action", ((ForecastAction) action()).getRtnURL());
		java.util.List<Map<String, Object>> q = rows("select revenue, periodnumber from tp_sys_userquotas where userid='005M16000000021'");
		assertEquals("50000", q.get(0).get("REVENUE"));
		assertEquals(203003, ((Number) q.get(0).get("PERIODNUMBER")).intValue());
		// quotas that are not a list are refused
		assertEquals("error", post("/saveQuotas.action", "userid", "005M16000000021", "type", "0", "conditonstr", "not json"));

		// no manager chosen: the role's manager and sharing are cleared
		assertEquals("redirectURL", post("/saveforemanager.action", "rid", rid, "objids", ""));
		assertTrue(rows("select id from tp_sys_forecastmanager where roleid='" + rid + "'").isEmpty());
	}
}
