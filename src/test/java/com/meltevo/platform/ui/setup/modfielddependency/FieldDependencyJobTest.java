/*
 * Exercises the field dependency action on a fresh object with two picklist fields: the candidate
 * lists, the value matrix editor, saving, listing, deletion, and a refused save. After the new
 * page, control and dependent field ids travel as controlFieldId and depFieldId on each request.
 * Results are checked both through the action's getters and through rows of
 * tp_sys_field_dependency.
 */
package com.meltevo.platform.ui.setup.modfielddependency;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 93: field dependencies — list, new, edit the value matrix, delete. */
public class FieldDependencyJobTest extends SetupTestCase {

	@Test
	public void newEditListDelete() throws Exception {
		loginAs(ADMIN);
		String objid = createObject("fd_car", "车辆");
		// Picklist values are separated by CRLF, giving two kind values and three colour values.
		String kind = createField(objid, "L", "kind", "类型", "轿车\r\n货车");
		String color = createField(objid, "L", "color", "颜色", "红\r\n蓝\r\n白");

		next();
		request.setParameter("m", "newpage");
		request.setParameter("objid", objid);
		assertEquals("new", run("/fielddependency.action"));
		FieldDependencyManageAction a = action();
		assertEquals(2, a.getControlList().size());
		assertEquals(2, a.getDependList().size());

		next();
		request.setParameter("m", "modifypage");
		request.setParameter("objid", objid);
		request.setParameter("controlFieldId", kind);
		request.setParameter("depFieldId", color);
		assertEquals("edit", run("/fielddependency.action"));

		next();
		request.setParameter("m", "editsave");
		request.setParameter("objid", objid);
		request.setParameter("controlFieldId", kind);
		request.setParameter("depFieldId", color);
		// Each control value lists the dependent values it allows: two for the first and one for
		// the second, so 2 + 1 = 3 rows are expected.
		request.setParameter("saveContent", "[{\"controlField\":\"轿车\",\"dependFields\":[{\"name\":\"红\"},{\"name\":\"蓝\"}]},"
				+ "{\"controlField\":\"货车\",\"dependFields\":[{\"name\":\"白\"}]}]");
		request.setParameter("rtnURL", "/fielddependency.action?m=list&objid=" + objid);
		assertEquals("redirectURL", run("/fielddependency.action"));
		assertEquals(3, rows("select id from tp_sys_field_dependency where control_field_id='" + kind + "' and dependency_field_id='" + color + "'").size());

		next();
		request.setParameter("m", "list");
		request.setParameter("objid", objid);
		assertEquals("list", run("/fielddependency.action"));
		// The three stored rows form a single control/dependent pair, which the list shows as one
		// entry.
		assertEquals(1, ((FieldDependencyManageAction) action()).getFieldDepList().size());

		// the dependent field is taken: it is no longer offered
		next();
		request.setParameter("m", "newpage");
		request.setParameter("objid", objid);
		assertEquals("new", run("/fielddependency.action"));
		assertEquals(1, ((FieldDependencyManageAction) action()).getDependList().size());

		next();
		request.setParameter("m", "delete");
		request.setParameter("objid", objid);
		request.setParameter("controlFieldId", kind);
		request.setParameter("depFieldId", color);
		assertEquals("redirectURL", run("/fielddependency.action"));
		// Delete is keyed by the field pair and removes every matrix row of that pair.
		assertTrue(rows("select id from tp_sys_field_dependency where dependency_field_id='" + color + "'").isEmpty());

		// saving without the value matrix is refused: the edit page comes back, nothing is stored
		next();
		request.setParameter("m", "editsave");
		request.setParameter("objid", objid);
		request.setParameter("controlFieldId", kind);
		request.setParameter("depFieldId", color);
		// The table is checked again for rows, since the delete just before left it empty.
		assertEquals("edit", run("/fielddependency.action"));
		assertTrue(rows("select id from tp_sys_field_dependency where dependency_field_id='" + color + "'").isEmpty());
	}
}
