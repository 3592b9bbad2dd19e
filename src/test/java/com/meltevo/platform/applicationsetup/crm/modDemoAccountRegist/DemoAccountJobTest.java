package com.meltevo.platform.applicationsetup.crm.modDemoAccountRegist;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.applicationsetup.crm.modwebtolead.WebToLeadJobTest;
import com.meltevo.platform.ui.setup.SetupTestCase;

/**
 * Job 42: register for a demo account (no login) — the visitor is kept as a lead and sent on to the return page;
 * the account mail itself is sent by a background thread from the product's demo configuration.
 */
public class DemoAccountJobTest extends SetupTestCase {

	private void register(String org, String name, String company, String email) {
		next();
		if (org != null) {
			request.setParameter("orgid", org);
		}
		request.setParameter("ownerid", WebToLeadJobTest.OWNER);
		request.setParameter("returl", "http://127.0.0.1/welcome.html");
		request.setParameter("gzdcp", "crm");
		request.setParameter("name", name);
		request.setParameter("company", company);
		request.setParameter("email", email);
		request.setParameter("dianhua", "010-1234");
		request.setParameter("zhiwu", "Manager");
	}

	@Test
	public void registerDemo() throws Exception {
		String org = WebToLeadJobTest.orgId();
		register(org, "Jin Wei", "Cedar", "jin@example.com");
		assertEquals("success", run("/demoAccountRegist.action"));
		assertEquals("http://127.0.0.1/welcome.html", ((DemoAccountRegistAction) action()).getRtnURL());
		register(org, "Kai Zhou", "Delta", "kai@example.com");
		assertEquals("success", run("/demoAccountRegist.action"));
		assertEquals(2, rows("select id from tp_std_datatable4 where name in ('Jin Wei','Kai Zhou')").size());
		assertEquals("Delta", rows("select str_field1 from tp_std_datatable4 where name='Kai Zhou'").get(0).get("STR_FIELD1"));

		// no organization given: the visitor still goes on, but no lead is kept
		register(null, "Lu Xin", "Elm", "lu@example.com");
		assertEquals("success", run("/demoAccountRegist.action"));
		assertEquals(0, rows("select id from tp_std_datatable4 where name='Lu Xin'").size());
	}
}
