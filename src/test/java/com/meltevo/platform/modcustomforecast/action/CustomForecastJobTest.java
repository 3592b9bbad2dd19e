/*
 * Checks the custom forecast actions against two opportunities inserted directly into the tenant
 * tables. forecast marks the admin as a forecast user and puts both close dates in the current
 * month. It then reads the overview, drills into this month's commit figure, submits the forecast
 * and reads it back from the history. The later calls reuse the year and month the overview
 * returned. notAForecastUser expects error once the flag is false, and lookUpForecastUsers
 * searches forecast users by name.
 */
package com.meltevo.platform.modcustomforecast.action;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;

import support.AppTestCase;

/** Job 48: custom forecast — view, edit totals, history, drill-down, submit, adjust opportunities. */
public class CustomForecastJobTest extends AppTestCase {

	/**
	 * Runs a write statement in the logged-in tenant's database. The TpSysTask root only chooses
	 * the data map the template runs under; the SQL itself may touch any table.
	 */
	private void sql(String sql) {
		DButil.getUserContext(tenant()).performNonSelectingQuery(new SQLTemplate(com.meltevo.dbu.oltp.TpSysTask.class, sql));
	}

	/**
	 * Inserts an opportunity owned, created and last changed by the admin. The amount goes in
	 * str_field1, the stage in str_field2 and the close date (yyyy-mm-dd) in date_field1. The
	 * parameters are ordered stage then amount, while the columns take amount then stage.
	 */
	private void opp(String id, String name, String stage, String amount, String close) {
		sql("insert into tp_std_datatable2 (id, name, str_field1, str_field2, date_field1, ownerid, createbyid, createdate, lastmodifybyid, lastmodifydate, is_deleted) values ('"
				+ id + "', '" + name + "', '" + amount + "', '" + stage + "', to_date('" + close
				+ "','yyyy-mm-dd'), '0050000000000000001', '0050000000000000001', sysdate, '0050000000000000001', sysdate, '0')");
	}

	@Test
	public void forecast() throws Exception {
		loginAs(ADMIN);
		// forecast setup (another job) made the administrator a forecast user
		sql("update tp_sys_user set isforecast='true' where id='0050000000000000001'");
		// Day 10 of the current month keeps both close dates inside this month whatever today's
		// date is.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 10);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		String thisMonth = f.format(c.getTime());
		opp("00220260000000M1201", "Forecast A", "谈判审核", "80000", thisMonth);
		opp("00220260000000M1202", "Forecast B", "方案报价", "60000", thisMonth);

		CustomForecastAction a = run("/customforecast.action");
		assertEquals("success", result);
		com.meltevo.dbu.oltp.TpSysForecastdata first = a.getForecastdatas().get(0);
		// the current month: both opportunities in it, commit 80000, best case adds the 60000 one
		assertTrue(first.getCommits(), first.getCommits().contains("80,000.00"));
		assertTrue(first.getBests(), first.getBests().contains("140,000.00"));
		int periods = Integer.parseInt(a.getForeper()) + 1; // this month and the ones the forecast setup asks for
		assertEquals(periods, a.getForecastdatas().size());
		// The start year and month the action chose are passed back below so the later calls
		// address the same periods.
		String y = a.getForeyear(), mon = a.getForemon();

		// drill-down into the commit figure of this month lists its opportunity
		a = run("/customforecast.action", "m", "viewDetail", "userid", "0050000000000000001", "foreyear", y, "foremon", mon,
				"foreperiod", "0", "forenum", "2", "totalType", "commit", "foredis", "0");
		// Two rows: the one opportunity counted in commit, then a row whose owner is total.
		assertEquals("viewDetail", result);
		assertEquals("Forecast A", a.getDetaillist().get(0).get("name"));
		assertEquals("total", a.getDetaillist().get(1).get("owner"));
		assertEquals(2, a.getDetaillist().size());

		// submit the forecast: it is kept in the history
		a = run("/customforecast.action", "m", "submit", "userid", "0050000000000000001", "foreyear", y, "foremon", mon,
				"foreper", String.valueOf(periods - 1), "forenum", "2", "foreperiod", "0", "foredis", "0");
		assertEquals("rtnURL", result);
		a = run("/customforecast.action", "m", "viewHistory", "userid", "0050000000000000001", "foreyear", y, "foremon", mon, "foreper", String.valueOf(periods - 1));
		assertEquals("viewHistory", result);
		// The history has one entry per period. Each entry's list holds the submitted figures, and
		// this month's first entry carries the 80000 commit.
		assertEquals(periods, a.getDetaillist().size());
		Map submitted = (Map) ((List) a.getDetaillist().get(0).get("list")).get(0);
		assertTrue(String.valueOf(submitted.get("commitamt")).contains("80,000.00"));
	}

	@Test
	public void notAForecastUser() throws Exception {
		loginAs(ADMIN);
		// With isforecast false, the plain overview request already ends in error.
		sql("update tp_sys_user set isforecast='false' where id='0050000000000000001'");
		run("/customforecast.action");
		assertEquals("error", result);
	}

	@Test
	public void lookUpForecastUsers() throws Exception { // LookupForecastAction: choose whose forecast to view
		loginAs(ADMIN);
		// lktp 005 with lkdp forecastuser opens the lookup page. Adding lksrch searches among
		// forecast users, and only the admin's name matches.
		LookupForecastAction l = run("/lookupforecast.action", "lktp", "005", "lkdp", "forecastuser");
		assertEquals("lookupPage", result);
		l = run("/lookupforecast.action", "m", "lookupResults", "lktp", "005", "lkdp", "forecastuser", "lksrch", "管理");
		assertEquals("lookupResults", result);
		assertEquals(1, l.getObjlist().size());
		assertEquals("管理员", ((Map) l.getObjlist().get(0)).get("name"));
	}
}
