/*
 * Exercises the public web-form actions without logging in. A page row is inserted straight into
 * the tenant table. webToZentario.action then writes that page as a JSP under
 * customize/web2cloudcc/page/<org>/ and redirects to it, and two posts to record2Zentario.action
 * each create a contact. A name that climbs out of that folder must return error. removePages
 * deletes the whole customize tree after each test.
 */
package com.meltevo.platform.modwebtocloudc.action;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.After;
import org.junit.Test;

import com.meltevo.dbu.opcf.TblOpOrganization;
import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 41: the public web form, without login — its page is written on first call, and a post creates a contact. */
public class WebFormJobTest extends SetupTestCase {

	/**
	 * Deletes depth first, children before their folder, because File.delete removes only empty
	 * directories. listFiles returns null for a plain file or a missing path, which ends the
	 * recursion.
	 */
	static void deleteTree(File f) {
		File[] c = f.listFiles();
		if (c != null) {
			for (File x : c) {
				deleteTree(x);
			}
		}
		f.delete();
	}

	@After
	public void removePages() {
		deleteTree(new File(servletContext.getRealPath("/") + "customize")); // the code appends to the real path as it is
	}

	@SuppressWarnings("unchecked")
	@Test
	public void publicForm() throws Exception {
		SQLTemplate q = new SQLTemplate(TblOpOrganization.class, "select id from tbl_op_organization");
		q.setFetchingDataRows(true);
		// Takes the first organization's id; the page folder and the form requests are keyed by
		// it.
		String org = (String) ((List<Map<String, Object>>) DButil.getPublicContext().performQuery(q)).get(0).get("ID");
		rows("select id from tp_sys_object"); // tenant database started
		DButil.getUserContext("ORGDB001").performNonSelectingQuery(new SQLTemplate(com.meltevo.dbu.oltp.TpSysObject.class,
				"insert into tp_sys_web2cloudccpage (id, name, label, objid, pagetype, pagesource, rtnurl) values ('w2cM10000000001', 'contactus', 'Contact us', 'contact', 'pc', '<form action=\"record2Zentario.action\"></form>', 'http://127.0.0.1/thanks.html')"));

		next();
		request.setParameter("orgId", org);
		request.setParameter("name", "contactus");
		assertEquals("redirectURL", run("/webToZentario.action"));
		String url = ((Web2ZentarioAction) action()).getRtnURL();
		// The redirect is relative to the web root and carries a query string after contactus.jsp.
		assertTrue(url, url.startsWith("customize/web2cloudcc/page/" + org + "/contactus.jsp?"));
		assertTrue(new File(servletContext.getRealPath("/") + "customize/web2cloudcc/page/" + org + "/contactus.jsp").exists());

		for (String[] c : new String[][] { { "Eve Chen", "eve@example.com" }, { "Dan Wu", "dan@example.com" } }) {
			next();
			request.setParameter("orgId", org);
			request.setParameter("objApiName", "contact");
			request.setParameter("name", c[0]);
			request.setParameter("email", c[1]);
			request.setParameter("rtnURL", "http://127.0.0.1/thanks.html");
			assertEquals("redirectURL", run("/record2Zentario.action"));
		}
		// Ordered by name so Dan Wu comes first; str_field1 holds the posted email.
		List<Map<String, Object>> made = rows("select name, str_field1 from tp_std_datatable3 where name in ('Eve Chen','Dan Wu') order by name");
		assertEquals(2, made.size());
		assertEquals("dan@example.com", made.get(0).get("STR_FIELD1"));

		// a page outside the form folder is refused
		next();
		request.setParameter("orgId", org);
		request.setParameter("name", "../../../WEB-INF/web");
		// The name walks up out of the page folder, and the action answers error instead of
		// writing a file there.
		assertEquals("error", run("/webToZentario.action"));
	}
}
