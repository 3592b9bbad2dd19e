/*
 * Walks one custom object through the life of its fields. It opens the type list and the new page,
 * creates two fields with createField and checks their data columns, then calls the API name and
 * formula checks, which answer with JSON through getAjax. It saves a formula field and an image
 * field with direct save requests, and shows that an API name repeated in other case is refused.
 * It then deletes, lists, undeletes and finally erases fields. The number field survives the last
 * step because the formula refers to it, while the image field is erased.
 */
package com.meltevo.platform.ui.setup.modcustomfields;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 86: custom fields — type list, new (text, number, formula, image), formula check, delete/undelete/erase. */
public class CustomFieldJobTest extends SetupTestCase {

	@Test
	public void newCheckDeleteUndeleteErase() throws Exception {
		loginAs(ADMIN);
		String objid = createObject("cf_car", "汽车");

		next();
		request.setParameter("m", "typelist");
		request.setParameter("objid", objid);
		assertEquals("typelist", run("/customFieldSetup.action"));

		next();
		request.setParameter("m", "newpage");
		request.setParameter("objid", objid);
		request.setParameter("dtype", "S");
		assertEquals("newpage", run("/customFieldSetup.action"));

		String plate = createField(objid, "S", "plate", "车牌");
		String seats = createField(objid, "N", "seats", "座位");
		// ISCUSTOM is 1 for fields made here. The two fields must not share DATAFIELD_REF, which
		// names the data column each one is mapped to.
		Map<String, Object> f = rows("select datafield_ref, iscustom from tp_sys_schemetable where id='" + plate + "'").get(0);
		assertTrue(String.valueOf(f.get("DATAFIELD_REF")).startsWith("str_field"));
		assertEquals("1", f.get("ISCUSTOM"));
		assertNotEquals(f.get("DATAFIELD_REF"),
				rows("select datafield_ref from tp_sys_schemetable where id='" + seats + "'").get(0).get("DATAFIELD_REF"));

		// the api name check and the formula check answer by AJAX
		next();
		request.setParameter("objid", objid);
		request.setParameter("apiname", "plate");
		// Both checks answer with the result name ajax_rtn and put their JSON text in getAjax.
		assertEquals("ajax_rtn", run("/validateApi.action"));
		assertEquals("{\"success\":true}", ((CustomFieldSetupAction) action()).getAjax());

		next();
		request.setParameter("m", "validateFunction");
		request.setParameter("objid", objid);
		request.setParameter("formulaType", "formula");
		// seats__c refers to the seats field by its API name with the __c suffix added.
		request.setParameter("formulaText", "seats__c * 2");
		assertEquals("ajax_rtn", run("/customFieldSetup.action"));
		assertEquals("{\"success\":true}", ((CustomFieldSetupAction) action()).getAjax());

		// a formula field (no data column, its SQL expression built from the formula) and an image field
		next();
		request.setParameter("m", "save");
		request.setParameter("objid", objid);
		request.setParameter("fdtype", "Z");
		request.setParameter("obj.schemefieldName", "doubleseats");
		request.setParameter("obj.nameLabel", "双倍座位");
		request.setParameter("formulaType", "N");
		request.setParameter("formulaText", "seats__c * 2");
		// profileFieldJson is an empty JSON array, so no profile permissions are sent with the
		// field.
		request.setParameter("profileFieldJson", "[]");
		request.setParameter("rtnURL", "/customObjectSetup.action?m=detail&objid=" + objid);
		assertEquals("redirectURL", run("/customFieldSetup.action"));
		Map<String, Object> z = rows("select datafield_ref, execute_expression from tp_sys_schemetable where schemetable_id='" + objid
				+ "' and schemefield_name='doubleseats'").get(0);
		assertEquals("none", z.get("DATAFIELD_REF"));
		assertTrue(String.valueOf(z.get("EXECUTE_EXPRESSION")).contains("*"));
		next();
		request.setParameter("m", "save");
		request.setParameter("objid", objid);
		request.setParameter("fdtype", "IMG");
		request.setParameter("obj.schemefieldName", "photo");
		request.setParameter("obj.nameLabel", "照片");
		// For the image field, formulaType upload ends up in EXPRESSION_TYPE, which is the column
		// the check below reads.
		request.setParameter("formulaType", "upload");
		request.setParameter("profileFieldJson", "[]");
		request.setParameter("rtnURL", "/customObjectSetup.action?m=detail&objid=" + objid);
		assertEquals("redirectURL", run("/customFieldSetup.action"));
		assertEquals("upload", rows("select expression_type from tp_sys_schemetable where schemetable_id='" + objid
				+ "' and schemefield_name='photo'").get(0).get("EXPRESSION_TYPE"));

		// the same api name again is refused
		next();
		request.setParameter("m", "save");
		request.setParameter("objid", objid);
		request.setParameter("fdtype", "S");
		// PLATE differs from plate only in case and is still refused, so the API name check
		// ignores case.
		request.setParameter("obj.schemefieldName", "PLATE");
		request.setParameter("obj.nameLabel", "x");
		request.setParameter("profileFieldJson", "[]");
		// A refused save returns error instead of redirecting, and leaves its message text in the
		// action messages.
		assertEquals("error", run("/customFieldSetup.action"));
		assertTrue(((CustomFieldSetupAction) action()).getActionMessages().contains("字段API已存在"));

		next();
		request.setParameter("m", "delete");
		request.setParameter("id", plate);
		request.setParameter("rtnURL", "/customObjectSetup.action?m=detail&objid=" + objid);
		assertEquals("redirectURL", run("/customFieldSetup.action"));
		// Delete only sets IS_DELETED to 1 and keeps the row, which is why the deleted list can
		// find it and undelete can restore it.
		assertEquals("1", rows("select is_deleted from tp_sys_schemetable where id='" + plate + "'").get(0).get("IS_DELETED"));

		next();
		request.setParameter("m", "deletedFieldList");
		request.setParameter("objid", objid);
		assertEquals("deletedFieldList", run("/customFieldSetup.action"));
		// Only plate is deleted at this point, so the deleted list holds exactly one field.
		assertEquals(1, ((CustomFieldSetupAction) action()).getObjlist().size());

		next();
		request.setParameter("m", "undeleteField");
		request.setParameter("id", plate);
		assertEquals("redirectURL", run("/customFieldSetup.action"));
		assertEquals("0", rows("select is_deleted from tp_sys_schemetable where id='" + plate + "'").get(0).get("IS_DELETED"));

		// the seats are used by the formula field: they cannot be erased; the photo field can
		next();
		request.setParameter("m", "deleteFieldCompletely");
		request.setParameter("id", seats);
		assertEquals("error", run("/customFieldSetup.action"));
		assertFalse(((CustomFieldSetupAction) action()).getActionMessages().isEmpty());
		assertEquals(1, rows("select id from tp_sys_schemetable where id='" + seats + "'").size());
		// The photo id is looked up by object and API name because the save request did not return
		// it.
		String photo = (String) rows("select id from tp_sys_schemetable where schemetable_id='" + objid + "' and schemefield_name='photo'").get(0).get("ID");
		next();
		request.setParameter("m", "deleteFieldCompletely");
		request.setParameter("id", photo);
		assertEquals("redirectURL", run("/customFieldSetup.action"));
		// Erasing removes the row itself, unlike delete, which only flags it.
		assertTrue(rows("select id from tp_sys_schemetable where id='" + photo + "'").isEmpty());
	}
}
