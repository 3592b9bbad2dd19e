package com.meltevo.platform.wechat.modvisualpage;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.wechat.modreport.ReportAction;
import com.meltevo.platform.wechat.modweilayout.InitZentarioAppliaction;
import com.meltevo.platform.wechat.modweilayout.WeiLayoutAction;

import support.AppTestCase;

/** Job 128: WeChat visual pages (opened as their mobile JSP) and the report list. */
public class WeChatPagesJobTest extends AppTestCase {

	private static final String HEAD = "<cc:page type=\"normal\" title=\"t\" style=\"standard\" showSidebar=\"false\" showHeader=\"false\" />";

	@Test
	public void visualPagesReportsAndLayout() throws Exception {
		loginAs(ADMIN);
		for (String name : new String[] { "wxhello", "wxprices" }) {
			run("/page.action", "m", "save", "visualPage.name", name, "visualPage.label", name, "visualPage.pageSource", HEAD + "<p>" + name + "</p>");
			assertEquals("redirectURL", result);
			WeixinController c = run("/weixincontroller.action", "name", name, "x", "1");
			assertEquals("wx_error", result); // the code answers so after its redirect
			assertTrue(response.getRedirectedUrl(), response.getRedirectedUrl().matches("/customize/page/[^/]+/wei_" + name + "\\.jsp\\?.*"));
			assertTrue(response.getRedirectedUrl().contains("x=1"));
			assertEquals(name, c.getPageLabel());
		}
		ReportAction r = run("/wx_reportList.action");
		assertEquals("success", result);
		assertNotNull(r.getHiddenValues());

	}

	/** A login copies every page layout into its mobile layout (parentid); the WeChat layout page opens that copy. */
	@Test
	public void mobileLayoutOfAnObject() throws Exception {
		loginAs(ADMIN);
		java.util.Map<String, String> init = new java.util.HashMap<String, String>();
		init.put("dblink", tenant());
		new InitZentarioAppliaction().execute("initWeiLayoutFS", init); // what the login starts (in its own thread)
		assertEquals(2, rows("select s.id from tp_sys_layout l, tp_sys_layout_section s where s.layout_id=l.id and l.parentid='lay001000001'").size());

		WeiLayoutAction a = run("/wx_layout.action", "m", "modify", "layoutid", "lay001000001");
		assertEquals("editpage", result);
		assertEquals(rows("select id from tp_sys_layout where parentid='lay001000001'").get(0).get("ID"), a.getId());
		assertTrue(a.getTroughData(), a.getTroughData().contains("fld001000008"));
		assertNotNull(a.getLayoutData());
		// a layout without its mobile copy has nothing to open
		run("/wx_layout.action", "m", "modify", "layoutid", "lay_none");
		assertEquals("error", result);
	}

	@Test
	public void unknownPageAndNoPermission() throws Exception {
		loginAs(ADMIN);
		WeixinController c = run("/weixincontroller.action", "name", "../etc");
		assertEquals("wx_error", result);
		assertEquals("您访问的页面不存在", c.getReturnMessage());
		c = run("/checkNoPermission.action");
		assertEquals("wx_error", result);
		assertEquals(com.meltevo.util.LocalUtils.getMessage("label.visualpageaction.errordesc"), c.getReturnMessage());
		run("/wx_layout.action", "m", "view");
		assertEquals("error", result);
	}
}
