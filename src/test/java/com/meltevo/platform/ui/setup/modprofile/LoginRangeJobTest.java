/*
 * Drives the login-restriction actions of profile aaa000001. IP ranges are validated, added,
 * listed as JSON, edited by id and deleted. Login hours are then saved, listed and replaced by a
 * second save. The ranges helper reads the stored rows ordered by ip_begin, so index 0 is always
 * the range whose start sorts lowest. Validation answers through the action's ajax string as ipsu
 * ok or no, and the second test covers the refused cases.
 */
package com.meltevo.platform.ui.setup.modprofile;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SecuritySetupTestCase;

/** Job 75: login IP ranges and login hours of a profile. */
public class LoginRangeJobTest extends SecuritySetupTestCase {

	private List<Map<String, Object>> ranges() throws Exception {
		// ip_begin is compared as text, and here the range starting with "10." sorts before the
		// one starting with "192.". rows() returns column keys in upper case, as ID and IP_END
		// show.
		return rows("select id, ip_begin, ip_end from tp_sys_profile_infoset where profile_id='aaa000001' and info_category='ipRange' order by ip_begin");
	}

	@Test
	public void ipRangesAndHours() throws Exception {
		loginAs(ADMIN);
		assertEquals("newip", post("/newLoginIP.action", "pid", "aaa000001"));
		assertEquals("ajax_rtn", post("/getvalidate.action", "beginip", "10.0.0.1", "endip", "10.0.0.255"));
		// getvalidate only checks the pair and stores nothing. The ranges are added by the two
		// saveLoginIP posts below.
		assertEquals("{\"ipsu\":\"ok\"}", ((ProfileAction) action()).getAjax());

		assertEquals("detailPage", post("/profile.action", "m", "saveLoginIP", "pid", "aaa000001", "beginip", "10.0.0.1", "endip", "10.0.0.255"));
		assertEquals("detailPage", post("/profile.action", "m", "saveLoginIP", "pid", "aaa000001", "beginip", "192.168.1.1", "endip", "192.168.1.100"));
		List<Map<String, Object>> r = ranges();
		assertEquals(2, r.size());
		String ipid = (String) r.get(0).get("ID");

		assertEquals("ajax_rtn", post("/profile.action", "m", "getIPListBypid", "pid", "aaa000001"));
		String json = ((ProfileAction) action()).getAjax();
		assertTrue(json, json.contains("\"ipBegin\":\"10.0.0.1\"") && json.contains("\"ipEnd\":\"192.168.1.100\""));

		assertEquals("newip", post("/editipbyid.action", "ipid", ipid));
		assertEquals("10.0.0.255", ((ProfileAction) action()).getGetip().getIpEnd());
		// Posting ipid with saveLoginIP updates that range instead of adding one, and its last
		// octet moves from 255 to 100.
		assertEquals("detailPage", post("/profile.action", "m", "saveLoginIP", "pid", "aaa000001", "ipid", ipid, "beginip", "10.0.0.1", "endip", "10.0.0.100"));
		assertEquals("10.0.0.100", ranges().get(0).get("IP_END"));

		assertEquals("detailPage", post("/deleteLoginIP.action", "pid", "aaa000001", "ipid", ipid));
		// Deleting by ipid leaves only the other range.
		assertEquals(1, ranges().size());

		// login hours: Monday and Tuesday 08:00-18:00
		assertEquals("detailPage", post("/profile.action", "m", "saveLoginTime", "pid", "aaa000001", "dayandtime", "1/0800/1800,2/0800/1800"));
		assertEquals("newtime", post("/newLoginDayTime.action", "pid", "aaa000001"));
		List<?> hours = ((ProfileAction) action()).getTimelist();
		// dayandtime holds comma-separated day/begin/end items, so the two items saved above give
		// two hours entries.
		assertEquals(2, hours.size());
		assertEquals("ajax_rtn", post("/profile.action", "m", "getTimeListBypid", "pid", "aaa000001"));
		// The hours JSON keeps the begin time as the four-digit string it was posted as.
		assertTrue(((ProfileAction) action()).getAjax().contains("\"beginhour\":\"0800\""));
		// saving again replaces the hours
		assertEquals("detailPage", post("/profile.action", "m", "saveLoginTime", "pid", "aaa000001", "dayandtime", "3/0900/1700"));
		// The second save carries a single item and leaves exactly one loginTime row, so a save
		// replaces the hours instead of appending to them.
		assertEquals(1, rows("select id from tp_sys_profile_infoset where profile_id='aaa000001' and info_category='loginTime'").size());
	}

	@Test
	public void badRangesAreRejected() throws Exception {
		loginAs(ADMIN);
		// A begin address above the end address is refused.
		assertEquals("ajax_rtn", post("/getvalidate.action", "beginip", "10.0.0.9", "endip", "10.0.0.1"));
		assertEquals("{\"ipsu\":\"no\"}", ((ProfileAction) action()).getAjax());
		// An octet above 255 is refused even though begin sorts below end.
		assertEquals("ajax_rtn", post("/getvalidate.action", "beginip", "10.0.0.300", "endip", "10.0.1.1"));
		assertEquals("{\"ipsu\":\"no\"}", ((ProfileAction) action()).getAjax());
	}
}
