/*
 * Walks fiscal years and their quarters through save, overlap refusal, listing, detail and
 * deletion. post() sends one request with name/value pairs and returns the view name, after which
 * action() exposes the handled action. Quarters hang off a year through fiscalyearid, and the
 * detail view of a year lists them.
 */
package com.meltevo.platform.ui.setup.modfiscalyear;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 110: fiscal years and fiscal quarters. */
public class FiscalyearJobTest extends SetupTestCase {

	@Test
	public void yearsAndQuarters() throws Exception {
		loginAs(ADMIN);
		assertEquals("newfiscalyear", post("/fiscalyear.action", "m", "newfiscalyear"));
		// The two years touch but do not overlap, and an empty description is accepted.
		assertEquals("redirectURL", post("/fiscalyear.action", "m", "fiscalyearsave", "fiscalyearname", "FY2030",
				"fiscalyearStartdate", "2030-01-01", "fiscalyearEnddate", "2030-12-31", "fiscalyeardescription", "第一年"));
		assertEquals("redirectURL", post("/fiscalyear.action", "m", "fiscalyearsave", "fiscalyearname", "FY2031",
				"fiscalyearStartdate", "2031-01-01", "fiscalyearEnddate", "2031-12-31", "fiscalyeardescription", ""));
		// a year reaching into an existing one is refused with a message
		assertEquals("newfiscalyear", post("/fiscalyear.action", "m", "fiscalyearsave", "fiscalyearname", "FYX",
				"fiscalyearStartdate", "2031-06-01", "fiscalyearEnddate", "2032-05-31"));
		// FYX begins 2031-06-01, inside FY2031, so the save returns to the form and nothing is
		// added, as the count of two below shows.
		assertNotNull(((FiscalyearAction) action()).getMes());

		assertEquals("list", post("/fiscalyear.action", "m", "query"));
		List<?> years = ((FiscalyearAction) action()).getObjlist();
		assertEquals(2, years.size());
		String fy = (String) rows("select id from tp_sys_fiscalyear where name='FY2030'").get(0).get("ID");

		assertEquals("newfiscalquarter", post("/fiscalquarter.action", "m", "newfiscalquarter", "fiscalyearid", fy));
		assertEquals("redirectURL", post("/fiscalquarter.action", "m", "fiscalquartersave", "fiscalyearid", fy, "fiscalquartername", "Q1",
				"fiscalquarterStartdate", "2030-01-01", "fiscalquarterEnddate", "2030-03-31", "fiscalquarterdescription", ""));
		assertEquals("redirectURL", post("/fiscalquarter.action", "m", "fiscalquartersave", "fiscalyearid", fy, "fiscalquartername", "Q2",
				"fiscalquarterStartdate", "2030-04-01", "fiscalquarterEnddate", "2030-06-30", "fiscalquarterdescription", ""));
		// Qx runs 2030-06-15 to 2030-07-15 and so overlaps Q2, which ends 2030-06-30. The form
		// comes back instead of a redirect.
		assertEquals("newfiscalquarter", post("/fiscalquarter.action", "m", "fiscalquartersave", "fiscalyearid", fy, "fiscalquartername", "Qx",
				"fiscalquarterStartdate", "2030-06-15", "fiscalquarterEnddate", "2030-07-15"));

		assertEquals("detail", post("/fiscalyear.action", "m", "detail", "id", fy));
		FiscalyearAction a = action();
		assertEquals("FY2030", a.getFiscalyearname());
		assertEquals("2030-01-01", a.getFiscalyearStartdate());
		List<?> quarters = a.getObjlist();
		assertEquals(2, quarters.size());

		// The last quarter in the detail list is taken as Q2, and the delete checks below depend
		// on that order.
		String q2 = (String) ((Map<?, ?>) quarters.get(quarters.size() - 1)).get("id");
		assertEquals("redirectURL", post("/fiscalquarter.action", "m", "delete", "id", q2));
		assertEquals("detail", post("/fiscalyear.action", "m", "detail", "id", fy));
		assertEquals(1, ((FiscalyearAction) action()).getObjlist().size());

		// Deleting FY2030 leaves only FY2031 in the list.
		assertEquals("redirectURL", post("/fiscalyear.action", "m", "delete", "id", fy));
		assertEquals("list", post("/fiscalyear.action", "m", "query"));
		assertEquals(1, ((FiscalyearAction) action()).getObjlist().size());
		// a year that is not there
		assertEquals("error", post("/fiscalyear.action", "m", "detail", "id", fy));
	}
}
