/*
 * Drives standard object setup through request parameters. It covers the field, page layout and
 * search layout lists of the account object, then field detail and edit. It then creates a new
 * pick list field whose values are added, deleted and reordered with a default, and whose label is
 * renamed. Each call starts with next(), and later steps depend on earlier ones through the pick
 * list field id read back from tp_sys_schemetable. An unknown object prefix ends in the error
 * result.
 */
package com.meltevo.platform.applicationsetup.crm.modstdobj;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 85: standard object setup — field lists, field detail/edit, pick list values, order. */
public class StdObjJobTest extends SetupTestCase {

	@Test
	public void fieldsPickListsAndOrder() throws Exception {
		loginAs(ADMIN);
		// Prefix 001 resolves to the account object for each of the three views, and each lists at
		// least two standard fields.
		for (String m : new String[] { "field", "pagelayout", "searchlayout" }) {
			next();
			request.setParameter("m", m);
			request.setParameter("prefix", "001");
			assertEquals(m, run("/stdobj.action"));
			StdObjAction a = action();
			assertEquals("account", a.getObj().getId());
			assertTrue(a.getStdFields().size() >= 2);
		}

		next();
		request.setParameter("m", "detailField");
		// The same field id goes to detailField, editField and /editField.action, and each must
		// resolve it to the schema field "name".
		request.setParameter("fieldId", "fld001000002");
		request.setParameter("fdtype", "S");
		assertEquals("detailfield", run("/stdobj.action"));
		assertEquals("name", ((StdObjAction) action()).getFieldObj().getSchemefieldName());

		next();
		request.setParameter("m", "editField");
		request.setParameter("fieldId", "fld001000002");
		request.setParameter("fdtype", "S");
		assertEquals("editfield", run("/stdobj.action"));
		assertEquals("true", ((StdObjAction) action()).getDisplay());
		next();
		// The second route opens the same field with only its id, and no m or fdtype.
		request.setParameter("fieldId", "fld001000002");
		assertEquals("editfield", run("/editField.action"));
		assertEquals("name", ((com.meltevo.platform.object.field.FieldAction) action()).getFieldObj().getSchemefieldName());

		// a pick list field on account with two values
		next();
		request.setParameter("m", "save");
		request.setParameter("objid", "account");
		// fdtype L makes a pick list. ptext gives its values one per line, split on CRLF, so A and
		// B are created.
		request.setParameter("fdtype", "L");
		request.setParameter("obj.schemefieldName", "grade");
		request.setParameter("obj.nameLabel", "等级");
		request.setParameter("ptext", "A\r\nB");
		request.setParameter("profileFieldJson", "[]");
		request.setParameter("rtnURL", "/stdobj.action?m=field&prefix=001");
		assertEquals("redirectURL", run("/customFieldSetup.action"));
		// The new field's id is found by object and schema name. It is also the codetype of its
		// pick list values in tp_sys_code.
		String grade = (String) rows("select id from tp_sys_schemetable where schemetable_id='account' and schemefield_name='grade'").get(0).get("ID");

		next();
		request.setParameter("m", "addPickListValues");
		request.setParameter("fieldId", grade);
		// C and D are appended, giving four values.
		request.setParameter("fieldObj.pickListValues", "C\r\nD");
		assertEquals("detailfield", run("/stdobj.action"));
		assertEquals(4, ((StdObjAction) action()).getThePickList().size());
		// Ordered by numeric sortorder, so list indexes follow pick list order; to_number keeps 10
		// after 9.
		String codes = "select id, codevalue, isdefaultvalue from tp_sys_code where codetype='" + grade + "' order by to_number(sortorder)";
		List<Map<String, Object>> values = rows(codes);
		assertEquals(4, values.size());

		next();
		request.setParameter("m", "deletePickListValue");
		// Index 3 is the last value, D, so A, B and C remain.
		request.setParameter("id", (String) values.get(3).get("ID"));
		request.setParameter("pid", grade);
		assertEquals("detailfield", run("/stdobj.action"));
		values = rows(codes);
		assertEquals(3, values.size());

		// reorder C, B, A with B as default
		next();
		request.setParameter("m", "saveOrderAgain");
		request.setParameter("theFieldId", grade);
		request.setParameter("fdtype", "L");
		// The ids are given reversed, as C;B;A separated by semicolons; after the save, C sorts
		// first and A last.
		request.setParameter("ids", values.get(2).get("ID") + ";" + values.get(1).get("ID") + ";" + values.get(0).get("ID"));
		// isdefaultvalue carries B's id, so B, now in the middle, gets the flag "1".
		request.setParameter("isdefaultvalue", (String) values.get(1).get("ID"));
		assertEquals("detailfield", run("/stdobj.action"));
		values = rows(codes);
		assertEquals("C", values.get(0).get("CODEVALUE"));
		assertEquals("A", values.get(2).get("CODEVALUE"));
		assertEquals("1", values.get(1).get("ISDEFAULTVALUE"));

		// rename the field label
		next();
		// saveField stores the new label as a tp_sys_multi_lang row related to the field.
		request.setParameter("m", "saveField");
		request.setParameter("objid", "account");
		request.setParameter("fdtype", "L");
		request.setParameter("fieldObj.id", grade);
		request.setParameter("fieldObj.nameLabel", "客户等级");
		request.setParameter("profileFieldJson", "[]");
		assertEquals("redirectURL", run("/stdobj.action"));
		assertEquals(1, rows("select id from tp_sys_multi_lang where relation_id='" + grade + "' and label_name='客户等级'").size());

		// an unknown object prefix: no field list
		next();
		request.setParameter("m", "field");
		request.setParameter("prefix", "zzz");
		assertEquals("error", run("/stdobj.action"));
	}
}
