/*
 * Reads the user-interface settings, saves a set of flags, reads them back, and then saves a
 * single flag and checks it on the action returned from that save.
 */
package com.meltevo.platform.ui.setup.moduserinterface;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 102: user-interface settings, kept per organization in MongoDB. */
public class UserInterfaceJobTest extends SetupTestCase {

	@Test
	public void readAndSave() throws Exception {
		loginAs(ADMIN);
		assertEquals("list", post("/getuisetup.action"));
		assertNotNull(((UserInterfaceAction) action()).getUiSetup());
		assertEquals("list", post("/uisetupSave.action", "uiSetup.inlineedit", "true", "uiSetup.enableHoverDetails", "true",
				"uiSetup.relatedList", "false", "uiSetup.chattershowall", "1"));
		assertEquals("list", post("/getuisetup.action"));
		UiSetupManage ui = ((UserInterfaceAction) action()).getUiSetup();
		assertEquals("true", ui.getInlineedit());
		assertEquals("false", ui.getRelatedList());
		assertEquals("1", ui.getChattershowall());
		// A save that posts only one setting is accepted, and the action's settings show the new
		// value straight away.
		assertEquals("list", post("/uisetupSave.action", "uiSetup.inlineedit", "false"));
		assertEquals("false", ((UserInterfaceAction) action()).getUiSetup().getInlineedit());
		// nothing posted: nothing to save
		assertEquals("error", post("/uisetupSave.action"));
	}
}
