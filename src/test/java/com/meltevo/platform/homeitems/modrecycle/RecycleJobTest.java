/*
 * Checks the recycle-bin action /recycle.action against three deleted records seeded before each
 * test: two deleted by ME and one by OTHER, a second user inserted for the purpose. names runs one
 * step and reduces the action's list to these three record names, so other rows in the bin do not
 * disturb the checks. The tests then compare these lists and read the source tables through stored
 * to see what restore and emptying did. fill calls clean first, so rows left by an interrupted run
 * do not collide with the inserts.
 */
package com.meltevo.platform.homeitems.modrecycle;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysRecycle;
import com.opensymphony.xwork2.ActionProxy;

import support.AppTestCase;

/** Job 15: recycle bin: list, restore, empty mine / the organisation's. */
public class RecycleJobTest extends AppTestCase {

	/**
	 * The default list shows only ME's entries, so the checks take ME to be the id of the ADMIN
	 * user that loginAs signs in.
	 */
	private static final String ME = "0050000000000000001";
	private static final String OTHER = "0050000000000000002";

	private static void sql(String sql) {
		DButil.getUserContext("ORGDB001").performNonSelectingQuery(new SQLTemplate(TpSysRecycle.class, sql));
	}

	/**
	 * Returns data rows as maps keyed by upper-case column names; an empty list means no row
	 * matched.
	 */
	private static List<Map> stored(String sql) {
		SQLTemplate q = new SQLTemplate(TpSysRecycle.class, sql);
		q.setFetchingDataRows(true);
		return DButil.getUserContext("ORGDB001").performQuery(q);
	}

	/** A deleted record of the given table and its recycle-bin entry. */
	private static void deleted(String recycleId, String table, String type, String recordId, String name, String by) {
		// The record row gets is_deleted '1' and the same user as owner, creator and modifier, and
		// the bin entry names that user as deletedby.
		sql("insert into " + table + " (id, name, ownerid, createbyid, lastmodifybyid, createdate, lastmodifydate, is_deleted, is_locked)"
				+ " values ('" + recordId + "', '" + name + "', '" + by + "', '" + by + "', '" + by + "', sysdate, sysdate, '1', '0')");
		sql("insert into tp_sys_recycle (id, deletedby, deletion_date, record_id, record_name, type) values ('" + recycleId + "', '" + by
				+ "', sysdate, '" + recordId + "', '" + name + "', '" + type + "')");
	}

	@Before
	public void fill() {
		clean();
		// OTHER owns the third entry and is removed again by clean.
		sql("insert into tp_sys_user (id, login_name, last_name, first_name, name, isusing, is_deleted) values ('" + OTHER
				+ "', 'sales@example.com', '销售', '一', '销售一', '1', '0')");
		deleted("rcyM80000000001", "tp_std_datatable3", "contact", "003M80000000001", "Alice Wang", ME);
		deleted("rcyM80000000002", "tp_std_datatable4", "lead", "004M80000000001", "Bob Li", ME);
		deleted("rcyM80000000003", "tp_std_datatable4", "lead", "004M80000000002", "Carl Zhou", OTHER);
	}

	@After
	public void clean() {
		sql("delete from tp_sys_recycle where id like 'rcyM8%'");
		sql("delete from tp_std_datatable3 where id like '003M8%'");
		sql("delete from tp_std_datatable4 where id like '004M8%'");
		sql("delete from tp_sys_user where id='" + OTHER + "'");
	}

	/** The names of this test's records in the recycle bin list, in its order. */
	private List<Object> names(String... params) throws Exception {
		// Each call starts from new servlet mocks and a fresh login before the name/value pairs
		// are set.
		initServletMockObjects();
		loginAs(ADMIN);
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		ActionProxy proxy = getActionProxy("/recycle.action");
		result = proxy.execute();
		List<Object> names = new ArrayList<Object>();
		for (Object row : ((RecycleAction) proxy.getAction()).getObjlist()) {
			names.add(((Map) row).get("recordName"));
		}
		// retainAll keeps the action's order and any duplicates, but drops every name outside this
		// test's three.
		names.retainAll(Arrays.asList("Alice Wang", "Bob Li", "Carl Zhou"));
		return names;
	}

	@Test
	public void listRestoreAndEmpty() throws Exception {
		// With the default scope, only ME's two entries are listed; del_scope 2 widens the list to
		// include OTHER's.
		assertEquals("[Alice Wang, Bob Li]", names("m", "list", "lsi", "2").toString());
		assertEquals("list", result);
		assertEquals("[Alice Wang, Bob Li, Carl Zhou]", names("m", "list", "del_scope", "2", "lsi", "2").toString());
		// The search is case-insensitive: bo matches Bob Li, while Carl Zhou, which has no bo, is
		// left out.
		assertEquals("[Bob Li]", names("m", "list", "recycleSearch", "bo").toString());

		// Restoring Alice sets her record's is_deleted back to '0' and drops her from the list.
		assertEquals("[Bob Li]", names("m", "undelete", "ids", "rcyM80000000001").toString());
		assertEquals("0", stored("select is_deleted from tp_std_datatable3 where id='003M80000000001'").get(0).get("IS_DELETED"));

		// clearMineRecycle deletes ME's remaining entry and its record row outright. OTHER's Carl
		// stays, even with del_scope 2 showing everyone's entries.
		assertEquals("[Carl Zhou]", names("m", "clearMineRecycle", "del_scope", "2").toString());
		assertTrue(stored("select id from tp_std_datatable4 where id='004M80000000001'").isEmpty());
		assertFalse(stored("select id from tp_std_datatable4 where id='004M80000000002'").isEmpty());

		// clearOrgRecycle empties the rest and deletes Carl's record row too.
		assertEquals("[]", names("m", "clearOrgRecycle", "del_scope", "2").toString());
		assertTrue(stored("select id from tp_std_datatable4 where id='004M80000000002'").isEmpty());
	}

	@Test
	public void restoreWithNothingChosenChangesNothing() throws Exception {
		// undelete with no ids leaves both entries listed and still returns list.
		assertEquals("[Alice Wang, Bob Li]", names("m", "undelete", "lsi", "2").toString());
		assertEquals("list", result);
	}
}
