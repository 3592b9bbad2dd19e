/*
 * Walks the app wizard through its stages by currentStage, with each post carrying the values of
 * the earlier steps. It then views, edits, reorders and deletes the created app through separate
 * actions, checking tp_sys_app and tp_sys_app_tab after each step. A second test checks that blank
 * name fields keep the wizard on its first step.
 */
package com.meltevo.platform.app.modapp;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 99: apps (tab sets) — list, creation wizard, edit, sort, delete. */
public class AppJobTest extends SetupTestCase {

	private String appId(String name) {
		// Gives null when no app has that appname, so the absence after a rename or delete can be
		// asserted.
		List<Map<String, Object>> r = rows("select id from tp_sys_app where appname='" + name + "'");
		return r.isEmpty() ? null : (String) r.get(0).get("ID");
	}

	@Test
	public void wizardEditSortDelete() throws Exception {
		loginAs(ADMIN);
		assertEquals("step1", post("/tabSetWizard.action"));
		assertEquals("step2", post("/tabSetWizard.action", "currentStage", "1", "p1", "市场", "p2", "market"));
		assertTrue(((AppAction) action()).getHiddenValues().contains("value='市场'"));
		assertEquals("step3", post("/tabSetWizard.action", "currentStage", "2", "p1", "市场", "p2", "market"));
		// duel1 carries the chosen tab ids, separated by commas. Two are sent here, so two app-tab
		// rows are expected after the save.
		assertEquals("step4", post("/tabSetWizard.action", "currentStage", "3", "p1", "市场", "p2", "market", "duel1", "tab00100001,tab00200001"));
		assertFalse(((AppAction) action()).getObjlist().isEmpty());
		next();
		request.setParameter("currentStage", "DONE");
		request.setParameter("p1", "市场");
		request.setParameter("p2", "market");
		request.setParameter("p3", "市场活动");
		request.setParameter("duel1", "tab00100001,tab00200001");
		request.setParameter("p8", "tab00100001");
		request.setParameter("p12", "aaa000001");
		request.setParameter("rtnURL", "/appList.action");
		assertEquals("redirectURL", run("/tabSetWizard.action"));
		// The lookup is by p2's value, so p2 is stored as appname and p1 is not.
		String market = appId("market");
		assertNotNull(market);
		assertEquals(2, rows("select id from tp_sys_app_tab where app_id='" + market + "'").size());
		// the app's name is taken now
		assertEquals("step1", post("/tabSetWizard.action", "currentStage", "1", "p1", "市场", "p2", "market"));
		// The error is keyed to p2, the field holding the app name.
		assertTrue(((AppAction) action()).getFieldErrors().containsKey("p2.error"));

		assertEquals("success", post("/appList.action"));
		List<?> apps = ((AppAction) action()).getObjlist();
		assertTrue(apps.size() >= 2);
		assertEquals("success", post("/queryAppById.action", "id", market));
		assertEquals("market", ((AppAction) action()).getApp().get("appname"));
		assertEquals("success", post("/queryModifyPage.action", "id", market));
		assertEquals(2, ((AppAction) action()).getSelectedTabList().size());

		assertEquals("redirectURL", post("/modifyApp.action", "id", market, "obj.appname", "market2", "obj.applabel", "市场部",
				"obj.description", "d", "duel1", "tab00100001", "obj.defaultLaunchTabId", "tab00100001", "selected_in_profile", "aaa000001",
				"rtnURL", "/appList.action"));
		assertNotNull(appId("market2"));
		// Only tab00100001 is sent now, so the edit replaces the tab set and two rows become one.
		assertEquals(1, rows("select id from tp_sys_app_tab where app_id='" + market + "'").size());

		assertEquals("success", post("/queryAppSort.action"));
		// ids lists apps in their new order; market, placed first, gets seq 1.
		assertEquals("redirectURL", post("/SaveAppSort.action", "ids", market + ",app000001"));
		assertEquals("1", String.valueOf(rows("select seq from tp_sys_app where id='" + market + "'").get(0).get("SEQ")));
		assertEquals("ajax_rtn", post("/getJsonapplicationlist.action"));
		// The JSON list follows the saved order, so market's entry comes first.
		assertTrue(((AppAction) action()).getAjax().startsWith("[{\"id\":\"" + market + "\""));

		assertEquals("redirectURL", post("/deleteApp.action", "id", market, "rtnURL", "/appList.action"));
		// Looked up by the renamed appname, since the edit changed it.
		assertNull(appId("market2"));
		// the default app of a profile stays
		assertEquals("error", post("/deleteApp.action", "id", "app000001"));
		// Reads app000001's own name and looks it up again, showing that the refused delete left
		// the row in place.
		assertNotNull(appId(((String) rows("select appname from tp_sys_app where id='app000001'").get(0).get("APPNAME"))));
	}

	@Test
	public void emptyNameStaysOnStepOne() throws Exception {
		loginAs(ADMIN);
		assertEquals("step1", post("/tabSetWizard.action", "currentStage", "1", "p1", "", "p2", ""));
		// Blank p1 and p2 each get their own field error.
		assertEquals(2, ((AppAction) action()).getFieldErrors().size());
	}
}
