/*
 * Walks field-update actions through choosing the object, the two-stage new page, saving, listing,
 * detail, edit and delete, in one admin session. Each step checks the page model and the
 * tp_sys_actions_fieldupdate and tp_sys_actions_relation tables. The new page answers "new1" with
 * the object's field map until a field is chosen. With obj.updateField set, it answers "new2" and
 * the field's type. Later steps use the id of "Clear name", which is read back from the database
 * after the saves.
 */
package com.meltevo.platform.workflowandapproval.actionfieldupdate.modactionfieldupdate;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysActionsFieldupdate;
import com.meltevo.platform.workflowandapproval.SetupJobTestCase;

/** Job 66: field-update actions: list, choose object and field, save, detail, edit, delete. */
public class FieldUpdateJobTest extends SetupJobTestCase {

	@Test
	public void fieldUpdatesFromNewToDelete() throws Exception {
		loginAs(ADMIN);
		ActionFieldUpdateAction sel = run("/fieldupdateselectobj.action");
		assertEquals("客户", sel.getTargetobjectmap().get("account"));
		ActionFieldUpdateAction n1 = run("/fieldupdatenewpage.action", "targetobjectid", "account");
		assertEquals("new1", result);
		assertEquals("名称", n1.getTargetobjectfieldmap().get("fld001000002"));
		// Choosing the field in the second call is what moves the page to its second stage. It
		// reports type "S" for the name field.
		ActionFieldUpdateAction n2 = run("/fieldupdatenewpage.action", "targetobjectid", "account", "obj.updateField", "fld001000002");
		assertEquals("new2", result);
		assertEquals("S", n2.getFieldtype());

		run("/savefieldupdate.action", "targetobjectid", "account", "obj.name", "Set name", "obj.updateField",
				"fld001000002", "obj.operate", "V", "obj.fieldValue", "ACME");
		assertEquals("redirectURL", result);
		// With operate "N", the field value sent is not stored: field_value is asserted null
		// below, while the "V" save keeps "ACME". The parentid links this action to a workflow.
		run("/savefieldupdate.action", "targetobjectid", "account", "obj.name", "Clear name", "obj.updateField",
				"fld001000002", "obj.operate", "N", "obj.fieldValue", "ignored", "parentid", "wfl000000000001", "ruletype", "0");
		// Sorting by name puts "Clear name" at index 0 and "Set name" at index 1.
		List<Map<String, Object>> saved = rows("select id, name, field_value from tp_sys_actions_fieldupdate where name in ('Set name', 'Clear name') order by name");
		assertEquals(2, saved.size());
		assertEquals("Clear name", saved.get(0).get("NAME"));
		assertNull(saved.get(0).get("FIELD_VALUE"));
		assertEquals("ACME", saved.get(1).get("FIELD_VALUE"));
		String clear = (String) saved.get(0).get("ID");
		// The relation's related_id is the parentid sent with the save.
		assertEquals("wfl000000000001", rows("select related_id from tp_sys_actions_relation where action_id='" + clear + "'").get(0).get("RELATED_ID"));

		ActionFieldUpdateAction list = run("/fieldupdateactionlist.action");
		List<String> names = new java.util.ArrayList<String>();
		// Each list token pairs the action name with a field label built as object label, colon,
		// field label.
		for (FieldUpdateToken t : list.getFieldtokens()) {
			names.add(t.getName() + "/" + t.getFieldname());
		}
		assertTrue(names.contains("Set name/客户: 名称"));
		assertTrue(names.contains("Clear name/客户: 名称"));
		ActionFieldUpdateAction d = run("/detailfieldupdate.action", "objid", clear);
		assertEquals("名称", d.getFieldname());
		ActionFieldUpdateAction e = run("/editfieldupdate.action", "objid", clear);
		assertEquals("Clear name", ((TpSysActionsFieldupdate) e.getObj()).getName());
		assertEquals("名称", e.getFieldname());

		run("/deletefieldupdate.action", "objid", clear);
		assertEquals("redirectURL", result);
		assertEquals(1, rows("select id from tp_sys_actions_fieldupdate where name in ('Set name', 'Clear name')").size());
		assertTrue(rows("select id from tp_sys_actions_relation where action_id='" + clear + "'").isEmpty());

		// A missing id still answers "success". The failure is reported only as an action message,
		// not through the result.
		ActionFieldUpdateAction missing = run("/editfieldupdate.action", "objid", "aca000000000000");
		assertEquals("success", result);
		assertFalse(missing.getActionMessages().isEmpty());
	}
}
