/*
 * Follows one account through field history. Tracking is turned on for a field, the account is
 * created, and its strField1 is changed through the query action. The history view must then show
 * both the creation and the old>new change. run() returns the action and leaves the view name in
 * result.
 */
package com.meltevo.platform.ui.setup.modfieldtract;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.query.modquery.QueryAction;
import com.meltevo.platform.query.modquery.RecordJobTestCase;

/** Job 31: field change history of a record. */
public class FieldHistoryJobTest extends RecordJobTestCase {

	@Test
	public void historyOfCreatedAndEditedAccount() throws Exception {
		loginAs(ADMIN);
		run("/fieldtrack.action", "m", "save", "objid", "account", "id", "fld001000008");
		assertEquals("redirectURL", result);

		String id = createAccount("History Inc", "555-4000");
		QueryAction save = run("/query.action", "m", "save", "obj", "001", "id", id, "entity.id", id, "fieldReltaion",
				"[]", "lkValue", "{}", "rtnURL", "/main.jsp", "entity.name", "History Inc", "entity.strField1", "555-4001");
		assertEquals("redirectURL", result);

		FieldTrackManageAction a = run("/fieldtrack.action", "m", "query", "id", id);
		assertEquals("detaillist", result);
		// Each history row is flattened to type:old>new; so the checks below can search one
		// string, which also serves as the failure message.
		String ops = "";
		for (Map<?, ?> row : a.getTracklist()) {
			ops += row.get("operatetype") + ":" + row.get("old") + ">" + row.get("new") + ";";
		}
		assertTrue(ops, ops.contains("create"));
		assertTrue(ops, ops.contains("555-4000>555-4001"));
		assertTrue(a.getObjname().contains("History Inc"));
	}
}
