/*
 * Checks that saving a user's global-search objects changes which objects the search setup page
 * shows as selected. The page is shown once, the choice account,contact is saved, and the page is
 * shown again. The @After step deletes the saved rows for the user, so each run starts with no
 * choice. Each request gets fresh servlet mocks and a new login before its action proxy is built.
 */
package com.meltevo.platform.ui.setup.modcustomsearchobjects;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.After;
import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysCustomSearchObjects;
import com.opensymphony.xwork2.ActionProxy;

import support.AppTestCase;

/** Job 12: choose the objects my global search covers. */
public class CustomSearchObjectsJobTest extends AppTestCase {

	@After
	public void dropMySetup() {
		// Without this cleanup, the choice saved by the test would be found by the next run and
		// the first check would fail.
		DButil.getUserContext("ORGDB001").performNonSelectingQuery(new SQLTemplate(TpSysCustomSearchObjects.class,
				"delete from tp_sys_customsearchobjects where userid='0050000000000000001'"));
	}

	/**
	 * Collects the id entry of each map in list order, so the selected list's order can be
	 * compared as text.
	 */
	private static List<Object> ids(List<Map> objs) {
		List<Object> ids = new ArrayList<Object>();
		for (Map o : objs) {
			ids.add(o.get("id"));
		}
		return ids;
	}

	private CustomSearchObjectsAction show() throws Exception {
		initServletMockObjects();
		loginAs(ADMIN);
		ActionProxy proxy = getActionProxy("/customsearchobjects.action");
		assertEquals("change", proxy.execute());
		return (CustomSearchObjectsAction) proxy.getAction();
	}

	@Test
	public void chooseMySearchObjects() throws Exception {
		CustomSearchObjectsAction before = show();
		assertEquals(1, before.getSelectedObjList().size());
		assertEquals("", before.getSelectedObjList().get(0).get("id"));
		assertTrue(ids(before.getUnselectedObjList()).containsAll(Arrays.asList("account", "opportunity", "contact", "lead", "201100000006339JMl6w")));

		initServletMockObjects();
		loginAs(ADMIN);
		request.setParameter("objids", "account,contact");
		ActionProxy proxy = getActionProxy("/saveobjs.action");
		assertEquals("redirectURL", proxy.execute());
		assertEquals("customsearchobjects.action?stu=OK", ((CustomSearchObjectsAction) proxy.getAction()).getRtnURL());

		CustomSearchObjectsAction after = show();
		// The selected ids come back as account then contact, the order in which they were sent in
		// objids.
		assertEquals("[account, contact]", ids(after.getSelectedObjList()).toString());
		List<Object> rest = ids(after.getUnselectedObjList());
		// The list's text is the failure message, so a failing check shows what the list held.
		assertTrue(rest.toString(), rest.containsAll(Arrays.asList("opportunity", "lead", "201100000006339JMl6w")));
		assertFalse(rest.toString(), rest.contains("account") || rest.contains("contact"));
	}
}
