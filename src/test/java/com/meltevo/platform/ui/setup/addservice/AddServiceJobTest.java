/*
 * Registers two services, then checks list growth, text search, edit, modify and delete through
 * addService.action, with the m parameter choosing the step. named runs the search step, asserts
 * the "list" result and returns the action's list. Counts are compared with the count taken before
 * the saves, so entries already in the registry don't affect the test.
 */
package com.meltevo.platform.ui.setup.addservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import support.AppTestCase;

/** Job 119: the service registry kept in MongoDB (GlobalDB.GlobalService), through addService.action. */
public class AddServiceJobTest extends AppTestCase {

	private List<Map> named(String text) throws Exception {
		AddServiceAction a = run("/addService.action", "m", "search", "search", text);
		assertEquals("list", result);
		return a.getList2();
	}

	@Test
	public void addSearchEditModifyDelete() throws Exception {
		loginAs(ADMIN);
		int before = ((AddServiceAction) run("/addService.action")).getList2().size();
		for (String n : new String[] { "RegTestOne", "RegTestTwo" }) {
			run("/addService.action", "m", "save", "serviceid", n, "servicename", n + "Service", "serviceindex",
					"Tp.Test." + n, "serviceobject", "execute", "servicepath", "com.example." + n);
		}
		AddServiceAction list = run("/addService.action");
		assertEquals(before + 2, list.getList2().size());
		// "RegTest" matches both new services, whether the match is on id, name or index.
		assertEquals(2, named("RegTest").size());
		assertEquals("Tp.Test.RegTestOne", named("RegTestOneService").get(0).get("serviceindex"));

		AddServiceAction edit = run("/addService.action", "m", "edit", "id", "RegTestOne");
		assertEquals("edit", result);
		assertEquals("com.example.RegTestOne", edit.getList2().get(0).get("servicepath"));

		// modify is keyed by serviceid and changes servicepath, which the next search by name
		// reads back.
		run("/addService.action", "m", "modify", "serviceid", "RegTestOne", "servicename", "RegTestOneService",
				"serviceindex", "Tp.Test.RegTestOne", "serviceobject", "excute", "servicepath", "com.example.Changed");
		assertEquals("com.example.Changed", named("RegTestOneService").get(0).get("servicepath"));

		run("/addService.action", "m", "delete", "id", "RegTestTwo");
		assertEquals(1, named("RegTest").size());
		// A text that matches nothing gives an empty list, not null.
		assertTrue(named("Tp.Sys.Nothing").isEmpty());

		// An m value the action doesn't know yields the "error" result.
		run("/addService.action", "m", "nothing");
		assertEquals("error", result);
	}
}
