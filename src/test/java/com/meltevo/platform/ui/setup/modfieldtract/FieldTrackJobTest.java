/*
 * Sets which fields of a new object keep change history. The track view lists the object's fields,
 * save marks the chosen ids tracked, and a later save with fewer ids clears the rest. The flag is
 * checked in tp_sys_schemetable, where it is stored as the strings true and false.
 */
package com.meltevo.platform.ui.setup.modfieldtract;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 94: field history tracking settings — choose the tracked fields of an object. */
public class FieldTrackJobTest extends SetupTestCase {

	@Test
	public void chooseTrackedFields() throws Exception {
		loginAs(ADMIN);
		String objid = createObject("ft_ship", "货轮");
		String tons = createField(objid, "N", "tons", "吨位");
		String port = createField(objid, "S", "port", "港口");

		next();
		request.setParameter("m", "track");
		request.setParameter("objid", objid);
		assertEquals("tracklist", run("/fieldtrack.action"));
		List<Map> track = ((FieldTrackManageAction) action()).getTracklist();
		assertTrue(track.stream().anyMatch(f -> tons.equals(f.get("id"))));
		assertTrue(track.stream().anyMatch(f -> port.equals(f.get("id"))));

		next();
		request.setParameter("m", "save");
		request.setParameter("objid", objid);
		// Field ids are sent as one comma-separated id parameter.
		request.setParameter("id", tons + "," + port);
		assertEquals("redirectURL", run("/fieldtrack.action"));
		assertEquals("customObjectSetup.action?objid=" + objid + "&m=detail", ((FieldTrackManageAction) action()).getRtnURL());
		assertEquals(2, rows("select id from tp_sys_schemetable where schemetable_id='" + objid + "' and is_tracked='true'").size());

		// tracking only the tonnage turns the port off again
		next();
		request.setParameter("m", "save");
		request.setParameter("objid", objid);
		// Save replaces the whole tracked set: port, left out here, turns from true to false.
		request.setParameter("id", tons);
		assertEquals("redirectURL", run("/fieldtrack.action"));
		assertEquals("false", rows("select is_tracked from tp_sys_schemetable where id='" + port + "'").get(0).get("IS_TRACKED"));

		// the history of a record needs its id
		next();
		request.setParameter("m", "query");
		// Without an id the query answers with ERROR in capitals, not the lower-case error used by
		// other actions.
		assertEquals("ERROR", run("/fieldtrack.action"));
	}
}
