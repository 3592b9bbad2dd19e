/*
 * Seeds three deleted-record log rows straight into the database, logs in as administrator and
 * drives the monitor action twice: first with no filter, then filtered by object and a time
 * window. The deleted helper writes rows with raw SQL, so the log exists before any request runs.
 * The logs helper resets the request with next(), sets parameters from name/value pairs, runs the
 * action and returns its log list. The object pick list is read from the same action instance as
 * the last logs call.
 */
package com.meltevo.platform.ui.setup.modmonitor;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.platform.ui.setup.SecuritySetupTestCase;

/** Job 83: deleted-records log, by object and time. */
public class DeletedRecordsJobTest extends SecuritySetupTestCase {

	/** a log entry as a record delete writes it */
	private void deleted(String id, String objid, String name, String when) {
		// The statement is built by concatenating the arguments. The time is parsed by to_date in
		// yyyy-mm-dd hh24:mi:ss form, and the record id is derived as "rec" plus the given id.
		DButil.getUserContext("ORGDB001").performGenericQuery(new SQLTemplate(TpSysObject.class,
				"insert into tp_sys_deleteLogs (id, objid, recordid, recordname, deletetype, deletecause, deletedatetime, operatorid, operatorip, loginname)"
						+ " values ('" + id + "', '" + objid + "', 'rec" + id + "', '" + name + "', 'delete', 'manual', to_date('" + when
						+ "','yyyy-mm-dd hh24:mi:ss'), '0050000000000000001', '127.0.0.1', 'admin@example.com')"));
	}

	private List<Map> logs(String... params) throws Exception {
		next();
		// Parameters are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException on
		// the last name.
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		assertEquals("success", run("/monitor.action"));
		return ((MonitorAtion) action()).getLogs();
	}

	@Test
	public void listByObjectAndTime() throws Exception {
		deleted("dlg000000000001", "account", "甲公司", "2026-12-01 09:00:00");
		deleted("dlg000000000002", "account", "乙公司", "2026-12-10 09:00:00");
		deleted("dlg000000000003", "contact", "张三", "2026-12-11 09:00:00");
		loginAs(ADMIN);

		List<Map> all = logs();
		assertEquals(3, all.size());
		// The most recently deleted entry comes first, so index 0 is the contact deleted last.
		assertEquals("张三", all.get(0).get("recordname"));
		assertEquals("管理员", all.get(0).get("operatorname"));
		assertEquals("客户", all.get(1).get("objname"));
		List<Map> objects = ((MonitorAtion) action()).getObjects();
		// The first object entry is the "none" placeholder, and real objects follow it.
		assertEquals("--无--", objects.get(0).get("label"));
		assertTrue(objects.size() > 2);

		// Only the second account row lies in the window. The first is before startdate, and the
		// contact row has another objid, so one row remains.
		List<Map> accounts = logs("objid", "account", "startdate", "2026-12-05 00:00:00", "enddate", "2026-12-31 00:00:00");
		assertEquals(1, accounts.size());
		assertEquals("乙公司", accounts.get(0).get("recordname"));
	}
}
