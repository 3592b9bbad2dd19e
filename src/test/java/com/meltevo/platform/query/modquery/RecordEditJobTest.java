/*
 * Creates accounts through the query action's save step, edits one, saves-and-news another and
 * clones a third, checking the action state and the account table after each. Saves go through a
 * helper that adds the fixed form parameters, so calls pass only the entity fields. A second test
 * posts an empty name and expects the new page back with an error on the name field and no new
 * row.
 */
package com.meltevo.platform.query.modquery;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.layout.model.FieldProperty;

/** Job 20: create, edit or clone a record of a standard object (account, prefix 001). */
public class RecordEditJobTest extends RecordJobTestCase {

	/**
	 * Builds m=save for object 001 with empty field-relation and lookup JSON and a return URL,
	 * then appends fields, e.g. save("entity.name", "X") posts 12 values; returns the id the
	 * action holds after the save.
	 */
	private String save(String... fields) throws Exception {
		String[] p = new String[] { "m", "save", "obj", "001", "fieldReltaion", "[]", "lkValue", "{}", "rtnURL",
				"/main.jsp" };
		String[] all = new String[p.length + fields.length];
		System.arraycopy(p, 0, all, 0, p.length);
		System.arraycopy(fields, 0, all, p.length, fields.length);
		QueryAction a = run("/query.action", all);
		return a.getId();
	}

	@Test
	public void createEditAndCloneAccounts() throws Exception {
		loginAs(ADMIN);
		QueryAction page = run("/query.action", "m", "newpage", "obj", "001");
		assertEquals("newpage", result);
		assertEquals("001", page.getSysObj().getPrefix());
		assertNotNull(page.getDataGrid());

		String acme = save("entity.name", "Acme Ltd", "entity.strField1", "555-0101");
		assertEquals("redirectURL", result);
		String globex = save("entity.name", "Globex", "entity.strField1", "555-0202");
		assertEquals("redirectURL", result);
		// New ids start with the object's 001 prefix and differ per save.
		assertTrue(acme.startsWith("001") && globex.startsWith("001") && !acme.equals(globex));
		List<Map<String, Object>> r = rows("select name, str_field1 from tp_std_datatable1 where id='" + acme + "'");
		assertEquals("Acme Ltd", r.get(0).get("NAME"));
		assertEquals("555-0101", r.get(0).get("STR_FIELD1"));

		QueryAction edit = run("/query.action", "m", "edit", "id", globex);
		assertEquals("newpage", result);
		assertEquals("Globex", edit.getData().get("name"));
		// Passing id and entity.id makes this save update globex, as the table read below shows,
		// instead of inserting.
		save("id", globex, "entity.id", globex, "entity.name", "Globex Corp", "entity.strField1", "555-0303");
		assertEquals("redirectURL", result);
		r = rows("select name, str_field1 from tp_std_datatable1 where id='" + globex + "'");
		assertEquals("Globex Corp", r.get(0).get("NAME"));
		assertEquals("555-0303", r.get(0).get("STR_FIELD1"));

		// saveandnew stores the record and then returns the new page instead of redirecting;
		// exactly one Initrode row shows a single insert.
		run("/query.action", "m", "saveandnew", "obj", "001", "fieldReltaion", "[]", "lkValue", "{}", "rtnURL",
				"/main.jsp", "entity.name", "Initrode", "entity.strField1", "555-0505");
		assertEquals("newpage", result);
		assertEquals(1, rows("select id from tp_std_datatable1 where name='Initrode'").size());

		// clone returns the new page prefilled with the source record's data.
		QueryAction clone = run("/query.action", "m", "clone", "id", acme);
		assertEquals("newpage", result);
		assertEquals("Acme Ltd", clone.getData().get("name"));
	}

	@Test
	public void emptyRequiredNameIsRefused() throws Exception {
		loginAs(ADMIN);
		// All account rows are counted beforehand, so the refusal shows as an unchanged count.
		int before = rows("select id from tp_std_datatable1").size();
		QueryAction a = run("/query.action", "m", "save", "obj", "001", "fieldReltaion", "[]", "lkValue", "{}",
				"rtnURL", "/main.jsp", "entity.name", "", "entity.strField1", "555-0404");
		assertEquals("newpage", result);
		assertEquals("true", a.getIssaveerror());
		String error = null;
		// The error message is read from the name field of the returned grid.
		for (FieldProperty f : a.getDataGrid().getAllFields()) {
			if ("name".equals(f.getName())) {
				error = f.getErrorMsg();
			}
		}
		assertNotNull(error);
		assertEquals(before, rows("select id from tp_std_datatable1").size());
	}
}
