package com.meltevo.platform.ui.setup.modmainsetup;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 103: setup home page and the setup menu tree. */
public class MainSetupJobTest extends SetupTestCase {

	private String nodes(String node) throws Exception {
		next();
		if (node != null) {
			request.setParameter("node", node);
		}
		assertEquals("getNodes", run("/loadLabel.action"));
		return ((MainSetupAction) action()).getMenuMessage();
	}

	@Test
	public void homeAndMenuTree() throws Exception {
		loginAs(ADMIN);
		assertEquals("success", run("/uiSetup.action"));
		// top level: the sections, not leaves
		String top = nodes("-1");
		assertTrue(top, top.startsWith("[{id:'afe00001',text:'个人设置',leaf:false}"));
		assertTrue(top, top.contains("{id:'afe00004',text:'管理设置',leaf:false}") && !top.contains("afe00005"));
		// a section's entries are leaves with their URL
		String manage = nodes("afe00004");
		assertTrue(manage, manage.contains("{id:'afe00005',text:'用户',url:'/user.action',leaf:true}"));
		assertTrue(manage, manage.contains("{id:'afe00007',text:'角色',url:'/role.action',leaf:true}"));
		// no node asked for: an empty tree
		assertEquals("[]", nodes(null));
	}
}
