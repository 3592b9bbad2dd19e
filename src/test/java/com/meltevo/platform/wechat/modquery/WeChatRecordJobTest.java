/*
 * Runs two account records of prefix 001 through each WeChat record mode in turn: new page, save,
 * list, view, edit and delete. The stored state is checked directly in tp_std_datatable1. The save
 * helper builds each request, and the caller checks result itself. A second test covers a missing
 * id and an unknown mode.
 */
package com.meltevo.platform.wechat.modquery;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import support.AppTestCase;

/** Job 123: WeChat record pages of a standard object (account, prefix 001): new, save, list, view, edit, delete. */
public class WeChatRecordJobTest extends AppTestCase {

	/**
	 * Prepends ten fixed parameters to the given name/value pairs. For example,
	 * save("entity.name", "Pear Mobile") builds a twelve-element array: the ten fixed values
	 * followed by the two given ones.
	 */
	private String save(String... fields) throws Exception {
		String[] p = { "m", "save", "obj", "001", "fieldReltaion", "[]", "lkValue", "{}", "rtnURL", "/weiquery.action?m=list&obj=001" };
		String[] all = new String[p.length + fields.length];
		System.arraycopy(p, 0, all, 0, p.length);
		System.arraycopy(fields, 0, all, p.length, fields.length);
		WeiQueryAction a = run("/weiquery.action", all);
		return a.getId();
	}

	@Test
	public void newSaveListViewEditDelete() throws Exception {
		loginAs(ADMIN);
		WeiQueryAction a = run("/weiquery.action", "m", "newpage", "obj", "001");
		assertEquals("newpage", result);
		assertEquals("001", a.getSysObj().getPrefix());

		String pear = save("entity.name", "Pear Mobile", "entity.strField1", "555-1201");
		assertEquals("redirectURL", result);
		assertEquals("/weiquery.action?id=" + pear + "&m=query", response.getRedirectedUrl());
		String plum = save("entity.name", "Plum Telecom", "entity.strField1", "555-1202");
		// Each new id starts with the object prefix 001, and the two saves yield distinct ids.
		assertTrue(pear.startsWith("001") && plum.startsWith("001") && !pear.equals(plum));

		a = run("/weiquery.action", "m", "list", "obj", "001");
		assertEquals("showView", result);
		String list = String.valueOf(a.getListObj());
		assertTrue(list, list.contains("Pear Mobile") && list.contains("Plum Telecom"));

		a = run("/weiquery.action", "m", "query", "id", pear);
		assertEquals("detail", result);
		assertEquals("Pear Mobile", a.getData().get("name"));

		a = run("/weiquery.action", "m", "edit", "id", plum);
		assertEquals("newpage", result);
		assertEquals("Plum Telecom", a.getData().get("name"));
		// Sending plum's id as both id and entity.id updates the record instead of creating a
		// third one.
		save("id", plum, "entity.id", plum, "entity.name", "Plum Networks", "entity.strField1", "555-1203");
		assertEquals("redirectURL", result);
		List<Map<String, Object>> r = rows("select name, str_field1 from tp_std_datatable1 where id='" + plum + "'");
		assertEquals("Plum Networks", r.get(0).get("NAME"));

		// Delete is soft: is_deleted becomes "1" for pear, while plum keeps "0".
		run("/weiquery.action", "m", "delete", "id", pear, "rtnURL", "/weiquery.action?m=list&obj=001");
		assertEquals("redirectURL", result);
		assertEquals("1", rows("select is_deleted from tp_std_datatable1 where id='" + pear + "'").get(0).get("IS_DELETED"));
		assertEquals("0", rows("select is_deleted from tp_std_datatable1 where id='" + plum + "'").get(0).get("IS_DELETED"));
	}

	@Test
	public void viewWithoutIdAndUnknownModeGiveWeChatError() throws Exception {
		loginAs(ADMIN);
		run("/weiquery.action", "m", "query");
		assertEquals("wx_error", result);
		run("/weiquery.action", "m", "nosuch");
		assertEquals("wx_error", result);
	}
}
