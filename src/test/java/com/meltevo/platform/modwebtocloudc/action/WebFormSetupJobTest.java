/*
 * Runs the admin web-form setup as one sequence. It fetches the field list for contacts, generates
 * HTML from two chosen fields and saves it as page signup, and a second save under the same name
 * must be refused. It then lists, views and deletes that page by the id read back from the table.
 * Each step is a fresh request from next(), and the m parameter chooses the branch. removePages
 * clears the customize folder afterwards with WebFormJobTest.deleteTree.
 */
package com.meltevo.platform.modwebtocloudc.action;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysWeb2ZentarioPage;
import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 40: web form setup — choose the fields of contacts, generate the form, save, list, view, delete. */
public class WebFormSetupJobTest extends SetupTestCase {

	@After
	public void removePages() {
		WebFormJobTest.deleteTree(new File(servletContext.getRealPath("/") + "customize"));
	}

	@Test
	public void webFormSetup() throws Exception {
		loginAs(ADMIN);
		next();
		request.setParameter("m", "new");
		request.setParameter("objid", "contact");
		assertEquals("changefields", run("/webToZentaRioSetup.action"));
		List<Map> fields = ((WebToZentarioAction) action()).getFieldlist();
		// email must be offered as a field, while createdate must not.
		assertTrue(fields.toString().contains("name=email"));
		assertFalse(fields.toString().contains("name=createdate"));

		next();
		request.setParameter("m", "shengcheng");
		request.setParameter("objid", "contact");
		request.setParameter("selectedfields", "name,email");
		request.setParameter("pagetype", "pc");
		request.setParameter("geturl", "http://127.0.0.1/thanks.html");
		assertEquals("generate", run("/webToZentaRioSetup.action"));
		// The generated source is kept and posted back unchanged on save.
		String html = ((WebToZentarioAction) action()).getPagedetail().getPagesource();
		assertTrue(html, html.contains("name='email'"));
		assertTrue(html.contains("name='name'"));

		next();
		request.setParameter("m", "save");
		// The pagedetail.* parameters fill the properties of the action's pagedetail bean.
		request.setParameter("pagedetail.name", "signup");
		request.setParameter("pagedetail.label", "Sign up");
		request.setParameter("pagedetail.objid", "contact");
		request.setParameter("pagedetail.pagetype", "pc");
		request.setParameter("pagedetail.rtnurl", "http://127.0.0.1/thanks.html");
		request.setParameter("pagedetail.pagesource", html);
		request.setParameter("rtnURL", "webToZentaRioSetup.action?m=list&id=contact");
		assertEquals("redirectURL", run("/webToZentaRioSetup.action"));
		List<Map<String, Object>> pages = rows("select id, pageurl from tp_sys_web2cloudccpage where name='signup'");
		assertEquals(1, pages.size());
		// Saving stores a public URL that points at webToZentario.action with an orgId.
		assertTrue(((String) pages.get(0).get("PAGEURL")).contains("/webToZentario.action?orgId="));
		String id = (String) pages.get(0).get("ID");

		// the same name again is refused
		request.setParameter("pagedetail.id", "");
		next();
		request.setParameter("m", "save");
		request.setParameter("pagedetail.name", "signup");
		request.setParameter("pagedetail.objid", "contact");
		request.setParameter("pagedetail.pagesource", "<form></form>");
		// A duplicate name returns to generate instead of redirecting. The count covers the whole
		// table and must still be one.
		assertEquals("generate", run("/webToZentaRioSetup.action"));
		assertEquals(1, rows("select id from tp_sys_web2cloudccpage").size());

		next();
		request.setParameter("m", "list");
		request.setParameter("id", "contact");
		assertEquals("list", run("/webToZentaRioSetup.action"));
		List<TpSysWeb2ZentarioPage> list = ((WebToZentarioAction) action()).getWtclist();
		assertEquals(1, list.size());
		assertEquals("signup", list.get(0).getName());

		next();
		request.setParameter("m", "detail");
		request.setParameter("id", id);
		assertEquals("detail", run("/webToZentaRioSetup.action"));
		assertEquals("signup", ((WebToZentarioAction) action()).getPagedetail().getName());

		next();
		request.setParameter("m", "delete");
		request.setParameter("id", id);
		// Delete answers with the list view, and the table is empty again.
		assertEquals("list", run("/webToZentaRioSetup.action"));
		assertEquals(0, rows("select id from tp_sys_web2cloudccpage").size());
	}
}
