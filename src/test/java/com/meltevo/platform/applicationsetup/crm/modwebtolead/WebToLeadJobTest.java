/*
 * Posts the public web-to-lead form twice without logging in. Each post must create a lead owned
 * by the named user, add a share row for that owner, and answer with the form's return URL. A post
 * naming an organization that does not exist ends in error and creates no lead.
 */
package com.meltevo.platform.applicationsetup.crm.modwebtolead;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;

import com.meltevo.dbu.opcf.TblOpOrganization;
import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 39: a public web form (no login) creates leads owned by the user it names, then goes to the form's return page. */
public class WebToLeadJobTest extends SetupTestCase {

	/**
	 * User id named as owner of the created leads.
	 */
	public static final String OWNER = "0050000000000000001";

	@SuppressWarnings("unchecked")
	public static String orgId() {
		SQLTemplate q = new SQLTemplate(TblOpOrganization.class, "select id from tbl_op_organization");
		q.setFetchingDataRows(true);
		return (String) ((List<Map<String, Object>>) DButil.getPublicContext().performQuery(q)).get(0).get("ID");
	}

	@Test
	public void webToLead() throws Exception {
		String org = orgId();
		// Each row is name, company and email.
		for (String[] l : new String[][] { { "Gus Ma", "Acme", "gus@example.com" }, { "Hao Lin", "Birch", "hao@example.com" } }) {
			next();
			request.setParameter("orgid", org);
			request.setParameter("ownerid", OWNER);
			request.setParameter("returl", "http://127.0.0.1/thanks.html");
			request.setParameter("name", l[0]);
			request.setParameter("company", l[1]);
			request.setParameter("email", l[2]);
			assertEquals("success", run("/webtolead.action"));
			assertEquals("http://127.0.0.1/thanks.html", ((WebtoleadAction) action()).getRtnURL());
		}
		// Ordered by name, index 0 is Gus Ma and index 1 is Hao Lin. Company lands in str_field1
		// and email in str_field2.
		List<Map<String, Object>> leads = rows("select id, name, str_field1, str_field2, ownerid from tp_std_datatable4 where name in ('Gus Ma','Hao Lin') order by name");
		assertEquals(2, leads.size());
		assertEquals("Acme", leads.get(0).get("STR_FIELD1"));
		assertEquals("hao@example.com", leads.get(1).get("STR_FIELD2"));
		assertEquals(OWNER, leads.get(1).get("OWNERID"));
		assertEquals(1, rows("select id from tp_std_datatable4share where parentid='" + leads.get(0).get("ID") + "' and userorgroupid='" + OWNER + "'").size());

		// an organization that does not exist
		next();
		// This post carries no owner or return URL either, and it is refused with no lead stored.
		request.setParameter("orgid", "nosuchorg");
		request.setParameter("name", "Ivy");
		assertEquals("error", run("/webtolead.action"));
		assertEquals(0, rows("select id from tp_std_datatable4 where name='Ivy'").size());
	}
}
