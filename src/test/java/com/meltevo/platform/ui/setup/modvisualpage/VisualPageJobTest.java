/*
 * Exercises the visual page action: saving pages, which also writes a JSP under the web root,
 * quick-saving, showing and editing a page, refusing bad markup and duplicate names, granting a
 * profile access, opening a page through the controller, and deleting it. idOf and jsp read the
 * stored page's id and the file it was written to, so the test can check that the file appears on
 * save and disappears on delete.
 */
package com.meltevo.platform.ui.setup.modvisualpage;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 100: visual pages — new, save (written as a JSP), quick save, detail, edit, delete, access, open. */
public class VisualPageJobTest extends SetupTestCase {

	/**
	 * Every page source begins with this page tag, so the pages differ only in the markup that
	 * follows.
	 */
	private static final String HEAD = "<cc:page type=\"normal\" title=\"t\" style=\"standard\" showSidebar=\"false\" showHeader=\"false\" />";

	private String pg(String... params) throws Exception {
		return post("/page.action", params);
	}

	private String idOf(String name) {
		return (String) rows("select id from tp_sys_visualpage where name='" + name + "'").get(0).get("ID");
	}

	/**
	 * The stored page_url is resolved against the servlet context's real root path.
	 */
	private File jsp(String id) {
		return new File(servletContext.getRealPath("/") + (String) rows("select page_url from tp_sys_visualpage where id='" + id + "'").get(0).get("PAGE_URL"));
	}

	@Test
	public void pages() throws Exception {
		loginAs(ADMIN);
		int before = rows("select id from tp_sys_visualpage").size();
		assertEquals("new", pg("m", "new"));
		assertEquals("redirectURL", pg("m", "save", "visualPage.name", "welcome", "visualPage.label", "欢迎页",
				"visualPage.pageSource", HEAD + "<h2>欢迎</h2>"));
		// quickSave stores the page but stays on the new form instead of redirecting.
		assertEquals("new", pg("m", "quickSave", "visualPage.name", "faq", "visualPage.label", "常见问题",
				"visualPage.pageSource", HEAD + "<p>问答</p>"));
		String welcome = idOf("welcome");
		File f = jsp(welcome);
		assertTrue(f.getPath(), f.isFile());
		assertEquals("list", pg());
		assertEquals(before + 2, ((VisualPageAction) action()).getList().size());
		assertEquals("detail", pg("m", "detail", "id", welcome));
		assertEquals("欢迎页", ((VisualPageAction) action()).getVisualPage().getLabel());
		assertEquals("new", pg("m", "edit", "id", welcome));
		assertEquals("redirectURL", pg("m", "save", "visualPage.id", welcome, "visualPage.name", "welcome", "visualPage.label", "欢迎",
				"visualPage.pageSource", HEAD + "<h2>你好</h2>"));
		assertEquals("欢迎", rows("select label from tp_sys_visualpage where id='" + welcome + "'").get(0).get("LABEL"));

		// page markup that hides script is refused; a second page of the same name too
		assertEquals("new", pg("m", "save", "visualPage.name", "bad", "visualPage.label", "x", "visualPage.pageSource", HEAD + "<% int a; %>"));
		// faq was already stored by the quick save, so the name is taken.
		assertEquals("new", pg("m", "save", "visualPage.name", "faq", "visualPage.label", "x", "visualPage.pageSource", HEAD + "<p/>"));
		assertEquals("文件名称已经存在", ((VisualPageAction) action()).getActionMessages().iterator().next());

		// access: the pages a profile may open
		assertEquals("new", pg("m", "jiandangfenpei", "vid", welcome));
		assertEquals("welcome", ((VisualPageAction) action()).getVpname());
		assertEquals("new", pg("m", "isEnableCP", "editpid", "aaa000001"));
		// Grants profile aaa000001 the welcome page, which the permission list then names.
		assertEquals("redirectURL", pg("m", "savetenableVP", "editpid", "aaa000001", "vpageids", welcome));
		next();
		request.setParameter("m", "getPermissionVPList");
		request.setParameter("editpid", "aaa000001");
		assertEquals("ajax_rtn", run("/page.action"));
		assertTrue(((VisualPageAction) action()).getAjax().contains("\"name\":\"welcome\""));

		// opening a page goes to its JSP
		next();
		request.setParameter("name", "welcome");
		run("/controller.action");
		// The controller redirects to the page's JSP under customize/page/.
		assertTrue(response.getRedirectedUrl(), response.getRedirectedUrl().startsWith("customize/page/") && response.getRedirectedUrl().contains("/welcome.jsp"));

		assertEquals("redirectURL", pg("m", "delete", "id", welcome));
		// Deleting the page removes its JSP file as well as its row.
		assertFalse(f.exists());
		assertTrue(rows("select id from tp_sys_visualpage where name='welcome'").isEmpty());
	}
}
