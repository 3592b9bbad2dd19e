/*
 * Exercises the search action as admin, with accounts inserted straight into the table: the search
 * page, the per-object tab and list JSON, and the condition check. Its static sql and account
 * helpers write through the ORGDB001 context and are also used by RecentJobTest. Each search call
 * builds fresh mocks and logs in again, so parameters never carry over. The rows the first test
 * inserts are deleted by id after every test.
 */
package com.meltevo.platform.query.modquery;

import static org.junit.Assert.*;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.After;
import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysObject;
import com.opensymphony.xwork2.ActionProxy;

import support.AppTestCase;

/** Job 13: global search over the objects: search page, results per object, condition check. */
public class SearchJobTest extends AppTestCase {

	@After
	public void dropAccounts() {
		sql("delete from tp_std_datatable1 where id in ('001M80000000001', '001M80000000002', '001M80000000003')");
	}

	/**
	 * Runs a non-selecting statement in the ORGDB001 context; TpSysObject is the template's root
	 * class whatever table the statement touches.
	 */
	static void sql(String sql) {
		DButil.getUserContext("ORGDB001").performNonSelectingQuery(new SQLTemplate(TpSysObject.class, sql));
	}

	/**
	 * Inserts an unlocked, undeleted account with the phone in str_field1, owned and created by
	 * one fixed user id and dated sysdate.
	 */
	static void account(String id, String name, String phone) {
		sql("insert into tp_std_datatable1 (id, name, str_field1, ownerid, createbyid, lastmodifybyid, createdate, lastmodifydate, is_deleted, is_locked)"
				+ " values ('" + id + "', '" + name + "', '" + phone + "', '0050000000000000001', '0050000000000000001', '0050000000000000001', sysdate, sysdate, '0', '0')");
	}

	/**
	 * params alternate name and value; an odd count throws ArrayIndexOutOfBoundsException at the
	 * last name.
	 */
	private SearchAction search(String... params) throws Exception {
		initServletMockObjects();
		loginAs(ADMIN);
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		ActionProxy proxy = getActionProxy("/search.action");
		result = proxy.execute();
		return (SearchAction) proxy.getAction();
	}

	@Test
	public void searchAccountsByName() throws Exception {
		account("001M80000000001", "星河科技", "010-1111");
		account("001M80000000002", "星河贸易", "010-2222");
		account("001M80000000003", "远山物流", "010-3333");
		// searchInfo needs at least two characters, and 星河 has two; the page echoes the term as
		// the search keyword.
		SearchAction page = search("m", "searchInfo", "searchTextBox", "星河", "prefix", "001");
		assertEquals("search", result);
		assertEquals("客户", page.getLabel());
		assertTrue(page.getFieldList(), page.getFieldList().contains("\"schemefield_name\":\"phone\""));
		assertEquals("星河", page.getSearchKeyWord());

		// tablist for prefix 001 counts matches: 星河 matches two of the three names, so totalSize
		// is 2 and the third name is absent.
		String json = search("m", "tablist", "searchKeyWord", "星河", "prefix", "001").getAjax();
		assertEquals("ajax_rtn", result);
		assertTrue(json, json.contains("\"totalSize\":2") && json.contains("星河科技") && json.contains("010-2222"));
		assertFalse(json, json.contains("远山物流"));

		json = search("m", "list", "searchKeyWord", "远山", "prefix", "001").getAjax();
		assertTrue(json, json.contains("\"totalSize\":1") && json.contains("远山物流"));
		// Prefix 003 searches another object, where no row matches, so totalSize is 0.
		json = search("m", "tablist", "searchKeyWord", "星河", "prefix", "003").getAjax();
		assertTrue(json, json.contains("\"totalSize\":0"));
	}

	@Test
	public void aOneCharacterSearchIsNotRun() throws Exception {
		// A one-character term returns the search page with searchStatus false and a message,
		// without running the search.
		search("m", "searchInfo", "searchTextBox", "星", "prefix", "001");
		assertEquals("search", result);
		assertEquals(false, request.getAttribute("searchStatus"));
		assertEquals("请输入至少两个字符", request.getAttribute("infoMessage"));
	}

	@Test
	public void filterConditionsAreChecked() throws Exception {
		String row1 = "{\"fieldId\":\"fld001000002\",\"op\":\"c\",\"val\":\"星河\"}";
		String row2 = "{\"fieldId\":\"fld001000008\",\"op\":\"e\",\"val\":\"010-1111\"}";
		// The filter refers to condition rows by position: 1 AND 2 names both rows and passes,
		// while 1 AND 3 names a row that is not there and fails.
		String ok = search("m", "checkc", "conditions", "{\"data\":[" + row1 + "," + row2 + "],\"filter\":\"1 AND 2\"}").getAjax();
		String bad = search("m", "checkc", "conditions", "{\"data\":[" + row1 + "," + row2 + "],\"filter\":\"1 AND 3\"}").getAjax();
		assertTrue(ok, ok.contains("\"success\":true"));
		assertTrue(bad, bad.contains("\"success\":false"));
	}
}
