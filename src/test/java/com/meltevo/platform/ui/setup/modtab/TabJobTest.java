/*
 * Exercises the custom tab action through its wizard, list, edit, delete and all-tabs pages,
 * checking the action's lists and the rows written to the tab and profile tables. The wizard moves
 * by currentStage: no stage gives step1, stage 1 gives step2, stage 2 gives step3, and DONE saves
 * the tab and redirects. Two objects get tabs with different profile settings so the per-profile
 * hide state can be checked. Bad input must give the error result.
 */
package com.meltevo.platform.ui.setup.modtab;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 98: custom tabs — list, object tab wizard, edit, delete, all tabs. */
public class TabJobTest extends SetupTestCase {

	private String tab(String... params) throws Exception {
		return post("/tab.action", params);
	}

	/**
	 * Reports whether any map in the list holds value under key. Value must not be null, because
	 * equals is called on it, and each element must be a Map or the cast fails.
	 */
	private boolean has(List<?> list, String key, Object value) {
		for (Object o : list) {
			if (value.equals(((Map<?, ?>) o).get(key))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void wizardListEditDelete() throws Exception {
		loginAs(ADMIN);
		String obj = createObject("tabjob1", "车辆");
		String obj2 = createObject("tabjob2", "合同书");

		assertEquals("step1", tab("m", "objectCustomTabWizard", "type", "object"));
		List<?> free = ((TabAction) action()).getObjlist();
		assertTrue(has(free, "id", obj) && has(free, "id", obj2));
		// p1 carries the chosen object, and step2 offers the profiles, quoted as they appear in
		// elemIds.
		assertEquals("step2", tab("m", "objectCustomTabWizard", "currentStage", "1", "type", "object", "p1", obj));
		assertTrue(((TabAction) action()).getElemIds().contains("'profile_aaa000001'"));
		assertEquals("step3", tab("m", "objectCustomTabWizard", "currentStage", "2", "type", "object", "p1", obj));
		assertTrue(has(((TabAction) action()).getObjlist(), "id", "app000001"));

		// allOrSome set to all shows the tab to every profile. The second tab uses some and sets
		// one profile to hide, which is read back below from the profile table.
		assertEquals("redirectURL", tab("m", "objectCustomTabWizard", "currentStage", "DONE", "type", "object", "p1", obj,
				"tabName", "车辆", "tabStyle", "custom1", "p3", "车辆管理", "allOrSome", "all", "overrideSelect", "show", "p20", "app000001"));
		assertEquals("redirectURL", tab("m", "objectCustomTabWizard", "currentStage", "DONE", "type", "object", "p1", obj2,
				"tabName", "合同书", "tabStyle", "custom2", "allOrSome", "some", "profile_aaa000001", "hide", "p20", "app000001"));
		// After the wizard, exactly one tab row exists for the object.
		List<Map<String, Object>> t = rows("select id, url from tp_sys_tab where obj_id='" + obj + "'");
		assertEquals(1, t.size());
		String tabId = (String) t.get(0).get("ID");
		assertEquals("hide", rows("select tab_state from tp_sys_profile_infoset where relate_id=(select id from tp_sys_tab where obj_id='"
				+ obj2 + "')").get(0).get("TAB_STATE"));

		assertEquals("list", tab("m", "list"));
		List<?> list = ((TabAction) action()).getObjlist();
		assertTrue(has(list, "tabLabel", "车辆") && has(list, "tabLabel", "合同书"));
		// an object with a tab is no longer offered
		assertEquals("step1", tab("m", "objectCustomTabWizard", "type", "object"));
		assertFalse(has(((TabAction) action()).getObjlist(), "id", obj));

		assertEquals("update", tab("m", "updatetab", "id", tabId, "type", "object"));
		assertEquals("车辆", ((TabAction) action()).getTabName());
		assertEquals("redirectURL", tab("m", "updatesavetab", "id", tabId, "type", "object", "tabName", "车辆档案", "tabStyle", "custom3", "p3", "x"));
		assertEquals("车辆档案", rows("select tab_name from tp_sys_tab where id='" + tabId + "'").get(0).get("TAB_NAME"));

		assertEquals("showAllTabs", tab("m", "showAllTabs", "p1", "app000001"));
		assertFalse(((TabAction) action()).getObjlist().isEmpty());

		assertEquals("list", tab("m", "delete", "id", tabId));
		assertTrue(rows("select id from tp_sys_tab where id='" + tabId + "'").isEmpty());
		// Deleting a tab also removes its profile rows.
		assertTrue(rows("select id from tp_sys_profile_infoset where relate_id='" + tabId + "'").isEmpty());
	}

	@Test
	public void mistakes() throws Exception {
		loginAs(ADMIN);
		// no type chosen on the last step, an unknown tab to edit, an unknown m
		assertEquals("error", tab("m", "objectCustomTabWizard", "currentStage", "DONE", "tabName", "x"));
		assertEquals("error", tab("m", "updatetab", "id", "nosuchtab", "type", "object"));
		assertEquals("error", tab("m", "nosuchstep"));
	}
}
