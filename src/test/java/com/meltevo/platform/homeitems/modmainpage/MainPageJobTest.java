/*
 * Walks the home-page setup action /mainpage.action through its m steps in one ordered test. It
 * covers components, whose custom content is written as a JSP under the web root; layouts built by
 * copying the default or starting empty; layout editing and component order; assigning a layout to
 * a profile; and the refusals. Later steps use ids produced earlier, looked up by name through
 * layoutId. The test relies on exactly two standard components, cmp000001 and cmp000002, and on a
 * profile aaa000001 being present.
 */
package com.meltevo.platform.homeitems.modmainpage;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysMainpageLayout;
import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 101: home page components and layouts, and which layout each profile sees. */
public class MainPageJobTest extends SetupTestCase {

	/**
	 * Parameters come as name/value pairs, and an odd count throws ArrayIndexOutOfBoundsException
	 * on the last name. next() is called before the pairs are set, ahead of each step.
	 */
	private String mp(String... params) throws Exception {
		next();
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		return run("/mainpage.action");
	}

	/**
	 * Returns null when no layout has the name, which the delete check uses to show the row is
	 * gone. If several layouts share the name, the first row's id is returned.
	 */
	private String layoutId(String name) {
		List<Map<String, Object>> r = rows("select id from tp_sys_mainpage_layout where name='" + name + "'");
		return r.isEmpty() ? null : (String) r.get(0).get("ID");
	}

	@Test
	public void layoutsAndProfiles() throws Exception {
		loginAs(ADMIN);
		assertEquals("componentlist", mp("m", "maincomponent"));
		assertEquals(2, ((MainPageAction) action()).getList().size());

		// a custom component is written as a JSP page under the web root
		assertEquals("componentnew", mp("m", "componentnew"));
		// The stored url column is a path relative to the web root, and it is used below to find
		// the written file.
		assertEquals("redirectURL", mp("m", "componentsave", "component.name", "notice", "component.type", "1",
				"component.content", "<p>本周公告</p>", "rtnURL", "mainpage.action?m=maincomponent"));
		String cmp = (String) rows("select id from tp_sys_mainpage_component where name='notice'").get(0).get("ID");
		java.io.File jsp = new java.io.File(servletContext.getRealPath("/"), (String) rows("select url from tp_sys_mainpage_component where id='" + cmp + "'").get(0).get("URL"));
		assertTrue(jsp.getPath(), jsp.isFile());
		// script in a component is refused
		assertEquals("setuperror", mp("m", "componentsave", "component.name", "bad", "component.type", "1", "component.content", "<% out.print(1); %>"));
		assertEquals("componentlist", mp("m", "maincomponent"));
		// The new component is listed among the custom ones, apart from the two standard ones
		// counted earlier.
		assertEquals(1, ((MainPageAction) action()).getCustlist().size());
		assertEquals("componentnew", mp("m", "componentedit", "id", cmp));
		assertEquals("notice", ((MainPageAction) action()).getComponent().getName());
		assertEquals("redirectURL", mp("m", "componentdelete", "id", cmp));
		// Deleting the component removes both its JSP file and its row.
		assertFalse(jsp.exists());
		assertTrue(rows("select id from tp_sys_mainpage_component where id='" + cmp + "'").isEmpty());

		assertEquals("layoutlist", mp("m", "mainlayout"));
		// before records the current layout count, so the check after two saves does not depend on
		// seed data.
		int before = ((MainPageAction) action()).getList().size();
		assertEquals("layoutnew", mp("m", "layoutnew"));
		// a copy of the default layout, and an empty one
		assertEquals("redirectURL", mp("m", "layoutsave", "id", "default", "name", "销售首页", "rtnURL", "mainpage.action?m=mainlayout"));
		assertEquals("redirectURL", mp("m", "layoutsave", "name", "空白首页", "rtnURL", "mainpage.action?m=mainlayout"));
		String sales = layoutId("销售首页");
		// Copying from default gives the new layout the default's two component links.
		assertEquals(2, rows("select id from tp_sys_mainpagelayoutcomponent where layout_id='" + sales + "'").size());
		assertEquals("layoutlist", mp("m", "mainlayout"));
		assertEquals(before + 2, ((MainPageAction) action()).getList().size());

		assertEquals("layoutedit", mp("m", "layoutedit", "id", sales));
		assertEquals("销售首页", ((MainPageAction) action()).getName());
		// keep only the task list, under a new name
		assertEquals("layouteditnext", mp("m", "layouteditnext", "id", sales, "name", "销售部首页", "objid", "cmp000001"));
		// objid lists the chosen component ids separated by semicolons. Choosing only cmp000001
		// leaves one selected and no custom ones, and the rename is already stored at this step.
		MainPageAction a = action();
		assertEquals(1, a.getList().size());
		assertTrue(a.getCustlist().isEmpty());
		assertEquals("销售部首页", rows("select name from tp_sys_mainpage_layout where id='" + sales + "'").get(0).get("NAME"));

		// the order of the chosen components is saved
		assertEquals("layouteditnext", mp("m", "layouteditnext", "id", sales, "name", "销售部首页", "objid", "cmp000002;cmp000001"));
		// The layout is saved with cmp000001 under ltt and cmp000002 under rt, and cmp000001 is
		// expected at seq 0.
		assertEquals("redirectURL", mp("m", "layouteditsave", "id", sales, "ltt", "cmp000001", "rt", "cmp000002", "rtnURL", "mainpage.action?m=mainlayout"));
		assertEquals(0, ((Number) rows("select seq from tp_sys_mainpagelayoutcomponent where layout_id='" + sales + "' and component_id='cmp000001'").get(0).get("SEQ")).intValue());

		assertEquals("pagelist", mp("m", "pagelist"));
		assertFalse(((MainPageAction) action()).getObjList().isEmpty());
		// lpname joins a layout id and a profile id with a colon. The assignment is stored in
		// tp_sys_profile_infoset under the mainlayout category.
		assertEquals("redirectURL", mp("m", "pagelistsave", "lpname", sales + ":aaa000001"));
		assertEquals(sales, rows("select relate_id from tp_sys_profile_infoset where info_category='mainlayout' and profile_id='aaa000001'").get(0).get("RELATE_ID"));
		assertEquals("pagelist", mp("m", "pagelist"));
		// ORs over every entry, so the check holds wherever in the list the checked layout and
		// profile pair appears.
		boolean checked = false;
		for (Object o : ((MainPageAction) action()).getLayoutlist()) {
			TpSysMainpageLayout l = (TpSysMainpageLayout) o;
			checked |= sales.equals(l.getId()) && "aaa000001".equals(l.getProfileid()) && l.getChecked();
		}
		assertTrue(checked);

		assertEquals("redirectURL", mp("m", "layoutdelete", "id", layoutId("空白首页")));
		assertNull(layoutId("空白首页"));
		// a layout without a name is not saved; an unknown step is refused
		assertEquals("setuperror", mp("m", "layoutsave", "name", ""));
		// An unknown layout id gives setuperror, while an unknown step gives the plain error
		// result.
		assertEquals("setuperror", mp("m", "layoutedit", "id", "nosuchlayout"));
		assertEquals("error", mp("m", "nosuchstep"));
	}
}
