/*
 * Seeds three login-history rows straight into the tenant database, then drives the log list, the
 * per-user JSON history and the CSV form of that history in one admin session. The rows are 30, 20
 * and 10 minutes old, so the newest one should lead the list. next() here only clears the
 * parameters, so the same request and response objects carry over from one call to the next.
 */
package com.meltevo.platform.systemlog.modsystemlog;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysLoginHistory;
import com.meltevo.platform.ui.setup.SecuritySetupTestCase;

/** Job 81: login history, with CSV download. */
public class LoginHistoryJobTest extends SecuritySetupTestCase {

	/** a login record as the login writes it */
	private void login(String id, String user, String userid, String status, int minutesAgo) {
		// The SQL is built by concatenation: a null userid becomes an SQL null instead of a quoted
		// string. login_time is sysdate minus minutesAgo/1440 of a day, so 30 gives sysdate -
		// 30.0/1440, about 0.0208 day.
		DButil.getUserContext("ORGDB001").performGenericQuery(new SQLTemplate(TpSysLoginHistory.class,
				"insert into tp_sys_login_history (id, login_user, userid, login_time, source_ip, login_type, status, explorer, operating_system)"
						+ " values ('" + id + "', '" + user + "', " + (userid == null ? "null" : "'" + userid + "'")
						+ ", sysdate - " + minutesAgo + ".0/1440, '127.0.0.1', 'Application', '" + status + "', 'Firefox', 'Linux')"));
	}

	@Test
	public void listJsonAndCsv() throws Exception {
		login("lgh000000000001", "admin@example.com", "0050000000000000001", "Success", 30);
		// This row and the next have no user id.
		login("lgh000000000002", "admin@example.com", null, "FAIL-Invalid Password", 20);
		login("lgh000000000003", "nobody@example.com", null, "FAIL-User Not Exist", 10);
		loginAs(ADMIN);

		assertEquals("success", run("/queryLogList.action"));
		List<Map> list = ((LogAction) action()).getObjlist();
		assertEquals(3, list.size());
		// The 10-minute-old record comes first, so the list is ordered by login time, newest
		// first.
		assertEquals("nobody@example.com", list.get(0).get("loginUser"));
		// a record without a user id gets it from the login name
		assertEquals("0050000000000000001", list.get(1).get("userid"));

		// the user's last logins, as JSON written straight to the response
		next();
		request.setParameter("lgname", "admin@example.com");
		request.setParameter("userid", "0050000000000000001");
		// A null result name means the action wrote its answer to the response instead of going
		// through a result.
		assertNull(run("/getLoginHistory.action"));
		String json = response.getContentAsString();
		// The row of the other login name must be missing, so the history is filtered by lgname.
		assertTrue(json, json.contains("FAIL-Invalid Password") && json.contains("Success") && !json.contains("nobody"));

		next();
		// next() has cleared lgname and userid, so the CSV request carries only logtype, and all
		// three seeded records come back.
		request.setParameter("logtype", "csv");
		assertEquals("success", run("/getLoginHistory.action"));
		assertEquals(3, ((LogAction) action()).getObjlist().size());
	}
}
