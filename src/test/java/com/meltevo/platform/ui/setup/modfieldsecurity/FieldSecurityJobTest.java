/*
 * Checks field-level security of one profile on the account object. The edit view starts from
 * defaults, a save stores overrides, the list view reflects them, and restoring a default removes
 * its stored row. Settings travel in ids as comma-separated fieldId:visible:readonly triples.
 */
package com.meltevo.platform.ui.setup.modfieldsecurity;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysProfileField;
import com.meltevo.platform.ui.setup.SecuritySetupTestCase;

/** Job 78: field-level security of a profile — list, edit, save. */
public class FieldSecurityJobTest extends SecuritySetupTestCase {

	/**
	 * Linear search by field id. It returns null when the field is absent, which the test uses to
	 * prove a field is left out.
	 */
	private TpSysProfileField field(List<?> list, String id) {
		for (Object o : list) {
			if (id.equals(((TpSysProfileField) o).getId())) {
				return (TpSysProfileField) o;
			}
		}
		return null;
	}

	/**
	 * Opens the list or edit view for the same profile and object. A null m expects the list view
	 * name.
	 */
	private List<?> show(String m) throws Exception {
		next();
		request.setParameter("m", m);
		request.setParameter("objid", "account");
		request.setParameter("id", "aaa000001");
		assertEquals(m == null ? "list" : m, run("/fieldSecurity.action"));
		return ((FieldSecurityAction) action()).getList();
	}

	@Test
	public void editSaveList() throws Exception {
		loginAs(ADMIN);
		List<?> fields = show("edit");
		// audit fields are left out; every other field starts visible and editable
		assertNull(field(fields, "fld001000004"));
		assertEquals("1", field(fields, "fld001000002").getVisible());
		assertEquals("0", field(fields, "fld001000008").getReadonly());

		next();
		request.setParameter("m", "save");
		request.setParameter("objid", "account");
		request.setParameter("id", "aaa000001");
		// fld001000002 becomes visible and read-only, and fld001000008 becomes hidden and
		// editable. Each differs from the default and gets its own row, giving the two rows
		// counted below.
		request.setParameter("ids", "fld001000002:1:1,fld001000008:0:0");
		assertEquals("rtnurl", run("/fieldSecurity.action"));
		assertEquals("fieldSecurity.action?objid=account&id=aaa000001", ((FieldSecurityAction) action()).getRtnURL());

		fields = show(null);
		assertEquals("1", field(fields, "fld001000002").getReadonly());
		assertEquals("0", field(fields, "fld001000008").getVisible());
		assertEquals(2, rows("select id from tp_sys_profile_field where profile_id='aaa000001' and obj_id='account'").size());

		// back to visible and editable: the override goes
		next();
		request.setParameter("m", "save");
		request.setParameter("objid", "account");
		request.setParameter("id", "aaa000001");
		// Only fld001000008 is sent, so the fld001000002 override stays, while 1:0, the default,
		// drops the other row.
		request.setParameter("ids", "fld001000008:1:0");
		assertEquals("rtnurl", run("/fieldSecurity.action"));
		List<Map<String, Object>> left = rows("select field_id from tp_sys_profile_field where profile_id='aaa000001' and obj_id='account'");
		assertEquals(1, left.size());
		assertEquals("fld001000002", left.get(0).get("FIELD_ID"));
	}

	@Test
	public void saveWithoutSettingsIsRefused() throws Exception {
		loginAs(ADMIN);
		request.setParameter("m", "save");
		request.setParameter("objid", "account");
		request.setParameter("id", "aaa000001");
		assertEquals("setuperror", run("/fieldSecurity.action"));
	}
}
