/*
 * Exercises the validation-rule action on a freshly created object with one numeric field. It
 * opens the new form, checks formulas through the ajax validateFunction call, saves two rules,
 * then lists, shows, edits and deletes one of them. The save helper posts a full active rule and
 * expects a redirect, and passing an id turns the save into an update of that rule. A save that
 * lacks its object must return the input result with messages.
 */
package com.meltevo.platform.ui.setup.modvalidate;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 95: validation rules — new, formula check, save, list, detail, edit, delete. */
public class ValidateRuleJobTest extends SetupTestCase {

	/**
	 * The error message is built from the name followed by 不对, so 座位上限 gives 座位上限不对.
	 */
	private void save(String objid, String id, String name, String code) throws Exception {
		next();
		request.setParameter("m", "save");
		// Without an id, the save creates a new rule.
		if (id != null) {
			request.setParameter("validate.id", id);
		}
		request.setParameter("validate.objId", objid);
		request.setParameter("validate.name", name);
		request.setParameter("validate.isactive", "1");
		request.setParameter("validate.functionCode", code);
		request.setParameter("validate.errorMessage", name + "不对");
		request.setParameter("rtnURL", "/validaterule.action?m=list&objid=" + objid);
		assertEquals("redirectURL", run("/validaterule.action"));
	}

	@Test
	public void newCheckSaveListEditDelete() throws Exception {
		loginAs(ADMIN);
		String objid = createObject("vr_boat", "小船");
		// Formulas refer to this field as seats__c.
		createField(objid, "N", "seats", "座位");

		next();
		request.setParameter("m", "new");
		request.setParameter("objid", objid);
		assertEquals("new", run("/validaterule.action"));
		assertFalse(((ValidateAction) action()).getLabellist().isEmpty());

		next();
		request.setParameter("m", "validateFunction");
		request.setParameter("objid", objid);
		request.setParameter("formulaText", "seats__c > 50");
		assertEquals("ajax_rtn", run("/validaterule.action"));
		assertEquals("{\"success\":true}", ((ValidateAction) action()).getAjax());
		next();
		request.setParameter("m", "validateFunction");
		request.setParameter("objid", objid);
		request.setParameter("formulaText", "nosuch__c > 50");
		assertEquals("ajax_rtn", run("/validaterule.action"));
		// A formula naming a field the object lacks is still answered through ajax, but with
		// success false.
		assertTrue(((ValidateAction) action()).getAjax().contains("\"success\":false"));

		save(objid, null, "座位上限", "seats__c > 50");
		save(objid, null, "名称必填", "name == null");

		next();
		request.setParameter("m", "list");
		request.setParameter("objid", objid);
		assertEquals("list", run("/validaterule.action"));
		assertEquals(2, ((ValidateAction) action()).getList().size());
		String id = (String) rows("select id from tp_sys_validaterule where obj_id='" + objid + "' and name='座位上限'").get(0).get("ID");

		next();
		request.setParameter("m", "detail");
		request.setParameter("id", id);
		assertEquals("detail", run("/validaterule.action"));
		assertEquals("seats__c > 50", ((ValidateAction) action()).getValidate().getFunctionCode());

		next();
		request.setParameter("m", "edit");
		request.setParameter("id", id);
		// Editing answers with the same result name as the new form.
		assertEquals("new", run("/validaterule.action"));
		// Saving with the rule's id changes its formula rather than adding a third rule.
		save(objid, id, "座位上限", "seats__c > 60");
		assertEquals("seats__c > 60", rows("select function_code from tp_sys_validaterule where id='" + id + "'").get(0).get("FUNCTION_CODE"));

		// a rule without its object is refused and the form comes back
		next();
		request.setParameter("m", "save");
		request.setParameter("validate.name", "x");
		assertEquals("input", run("/validaterule.action"));
		assertFalse(((ValidateAction) action()).getActionMessages().isEmpty());

		next();
		request.setParameter("m", "delete");
		request.setParameter("id", id);
		request.setParameter("rtnURL", "/validaterule.action?m=list&objid=" + objid);
		assertEquals("redirectURL", run("/validaterule.action"));
		// Of the two rules, only the other one remains.
		assertEquals(1, rows("select id from tp_sys_validaterule where obj_id='" + objid + "'").size());
	}
}
