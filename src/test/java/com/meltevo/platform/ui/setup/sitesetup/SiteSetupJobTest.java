/*
 * Sets up a public site as admin from two visual pages: one is shown while the site is available
 * and the other while it is not. open() then requests the site as a visitor with a fresh request
 * and checks which JSP the open action picks. Because open() replaces the request, the test logs
 * in again before each later admin post. It ends by renaming the site, deleting it and checking
 * that tp_sys_site is empty.
 */
package com.meltevo.platform.ui.setup.sitesetup;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.opensite.action.OpenSiteAction;
import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 118: public sites — new, list, edit, enable/disable, delete; a site opened without login. */
public class SiteSetupJobTest extends SetupTestCase {

	/**
	 * Page source prefix that marks a page as a site page; each page saved below appends its own
	 * heading to it.
	 */
	private static final String SITE = "<cc:page type=\"sitepage\" title=\"t\" style=\"standard\" showSidebar=\"false\" showHeader=\"false\" />";

	/** opens a site page as a visitor: a new session with nobody logged in */
	private String open(String odbid, String page) throws Exception {
		// A new request carries no session, so the site is opened with nobody logged in, and the
		// caller must log in again before any further admin post.
		request = new org.springframework.mock.web.MockHttpServletRequest(servletContext);
		response = new org.springframework.mock.web.MockHttpServletResponse();
		request.setParameter("odbid", odbid);
		request.setParameter("page", page);
		return run("/opensite.action");
	}

	/**
	 * Takes the ID of the first row, so a name is expected to match one visual page.
	 */
	private String pageId(String name) {
		return (String) rows("select id from tp_sys_visualpage where name='" + name + "'").get(0).get("ID");
	}

	@Test
	public void siteOpenAndClosed() throws Exception {
		loginAs(ADMIN);
		assertEquals("redirectURL", post("/page.action", "m", "save", "visualPage.name", "shop", "visualPage.label", "网店", "visualPage.pageSource", SITE + "<h1>欢迎光临</h1>"));
		assertEquals("redirectURL", post("/page.action", "m", "save", "visualPage.name", "closed", "visualPage.label", "关闭", "visualPage.pageSource", SITE + "<h1>暂停营业</h1>"));
		// newSite lists the pages that can be chosen, and the two pages saved just above give a
		// size of 2.
		assertEquals("success", post("/newSite.action"));
		assertEquals(2, ((SiteSetupAction) action()).getList().size());
		// enable_page is opened while available is 1 and disabled_page while it is 0, as the opens
		// below check.
		assertEquals("success", post("/saveSite.action", "site_name", "门户", "description", "对外门户", "available", "1",
				"enable_page", pageId("shop"), "disabled_page", pageId("closed")));
		assertEquals("success", post("/siteSetup.action"));
		SiteSetupAction a = action();
		assertEquals(1, a.getList().size());
		assertEquals("shop", a.getList().get(0).get("pageName"));
		// The site id is passed as odbid when the site is opened.
		String odbid = a.getSiteid();

		// a visitor opens the site page; once the site is off, the closed page
		assertEquals("success", open(odbid, "shop"));
		assertTrue(((OpenSiteAction) action()).getUrl().endsWith("/shop.jsp"));
		loginAs(ADMIN);
		// Setting available to 0 makes the same shop request open the disabled page, closed.jsp.
		assertEquals("success", post("/updateAvailable.action", "available", "0"));
		assertEquals("success", open(odbid, "shop"));
		assertTrue(((OpenSiteAction) action()).getUrl().endsWith("/closed.jsp"));
		// a page that is not a site page
		assertEquals("error", open(odbid, "nosuchpage"));

		loginAs(ADMIN);
		assertEquals("success", post("/querySiteById.action"));
		assertEquals("门户", ((SiteSetupAction) action()).getSite_name());
		// The update sends only enable_page besides the name, and the new name is read back from
		// tp_sys_site.
		assertEquals("success", post("/updateSite.action", "site_name", "新门户", "available", "1", "enable_page", pageId("shop")));
		assertEquals("新门户", rows("select name from tp_sys_site").get(0).get("NAME"));
		assertEquals("success", post("/deleteSite.action", "id", "bee201300333202FRG7H"));
		assertTrue(rows("select id from tp_sys_site").isEmpty());
	}
}
