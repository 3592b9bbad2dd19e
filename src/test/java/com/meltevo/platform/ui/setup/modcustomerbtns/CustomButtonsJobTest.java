/*
 * Drives the custom button setup action through one admin session: it creates an object, opens the
 * new-button form, and saves a detail button and a list button. It then checks that a repeated
 * name sends the form back, and lists, shows, edits and deletes buttons. In between it saves which
 * standard and custom buttons the object's list view shows, and counts the layout rows this
 * writes. Each request starts with next(), and its result is read from action() after run().
 */
package com.meltevo.platform.ui.setup.modcustomerbtns;

import static org.junit.Assert.*;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;
import com.meltevo.platform.ui.setup.modviewbutton.ViewButtonAction;

/** Job 96: custom buttons and links, and the buttons a list view shows. */
public class CustomButtonsJobTest extends SetupTestCase {

	/**
	 * Posts m=save for one button of objid and returns the action's result. A null id makes it a
	 * new button. Otherwise both button.id and button.objId are sent, so the existing button is
	 * updated, as the label check after the edit shows. Behavior is always self, and the return
	 * URL is the button list.
	 */
	private String save(String objid, String id, String name, String label, String type, String event, String code) throws Exception {
		next();
		request.setParameter("m", "save");
		request.setParameter("objid", objid);
		if (id != null) {
			request.setParameter("button.id", id);
			request.setParameter("button.objId", objid);
		}
		request.setParameter("button.name", name);
		request.setParameter("button.label", label);
		request.setParameter("button.btnType", type);
		request.setParameter("button.event", event);
		request.setParameter("button.behavior", "self");
		request.setParameter("button.functionCode", code);
		request.setParameter("rtnURL", "/custombtns.action?m=list");
		return run("/custombtns.action");
	}

	@Test
	public void newListEditDeleteAndViewButtons() throws Exception {
		loginAs(ADMIN);
		String objid = createObject("cb_taxi", "出租车");
		// The list request selects buttons by prefix, not by object id, so the prefix is read from
		// the object's row here.
		String prefix = (String) rows("select prefix from tp_sys_object where id='" + objid + "'").get(0).get("PREFIX");

		next();
		request.setParameter("m", "new");
		request.setParameter("objid", objid);
		assertEquals("new", run("/custombtns.action"));
		assertEquals("出租车", ((CustomButtonsAction) action()).getObjname());

		assertEquals("redirectURL", save(objid, null, "call", "打电话", "detailBtn", "URL", "http://127.0.0.1/call"));
		assertEquals("redirectURL", save(objid, null, "printall", "批量打印", "listBtn", "javascript", "window.print();"));
		// Button ids are looked up by object and name, and only the ID column of the first
		// matching row is used.
		String call = (String) rows("select id, url from tp_sys_button where obj_id='" + objid + "' and name='call'").get(0).get("ID");
		String print = (String) rows("select id from tp_sys_button where obj_id='" + objid + "' and name='printall'").get(0).get("ID");
		assertEquals("http://127.0.0.1/call", rows("select url from tp_sys_button where id='" + call + "'").get(0).get("URL"));

		// a second button with a name the object already has: the form comes back with the message
		assertEquals("new", save(objid, null, "call", "又一个", "detailBtn", "URL", "http://127.0.0.1/x"));
		// getSta holds the message that sent the form back; the test only checks that it is set.
		assertNotNull(((CustomButtonsAction) action()).getSta());

		next();
		request.setParameter("m", "list");
		request.setParameter("prefix", prefix);
		assertEquals("list", run("/custombtns.action"));
		// Two custom buttons remain, so the refused duplicate left no third row behind.
		assertEquals(2, ((CustomButtonsAction) action()).getCustbutton().size());
		assertFalse(((CustomButtonsAction) action()).getStandbutton().isEmpty());

		next();
		request.setParameter("m", "detail");
		request.setParameter("id", call);
		assertEquals("detail", run("/custombtns.action"));
		next();
		request.setParameter("m", "edit");
		request.setParameter("id", call);
		assertEquals("edit", run("/custombtns.action"));
		// The edit renames call to call2 and changes its label. The id stays the same, so the
		// lookup by id below still finds the row.
		assertEquals("redirectURL", save(objid, call, "call2", "呼叫", "detailBtn", "URL", "http://127.0.0.1/call2"));
		assertEquals("呼叫", rows("select label from tp_sys_button where id='" + call + "'").get(0).get("LABEL"));

		// the list view shows the standard New button and the custom print button
		next();
		request.setParameter("m", "editPage");
		request.setParameter("objid", objid);
		assertEquals("editPage", run("/viewbutton.action"));
		ViewButtonAction v = action();
		assertEquals(1, v.getDuel_select_0().size());
		String newBtn = (String) rows("select id from tp_sys_button where obj_id='" + objid + "' and name='New'").get(0).get("ID");
		next();
		request.setParameter("m", "save");
		request.setParameter("objid", objid);
		// stdBtns carries the standard New button and duel1 the print button. Saving writes one
		// viewButton layout row for each, hence the count of 2.
		request.setParameter("stdBtns", newBtn);
		request.setParameter("duel1", print);
		request.setParameter("rtnURL", "/customObjectSetup.action?m=detail&objid=" + objid);
		assertEquals("redirectURL", run("/viewbutton.action"));
		assertEquals(2, rows("select id from tp_sys_lookuplayout where obj_id='" + objid + "' and layout_type='viewButton'").size());

		next();
		request.setParameter("m", "delete");
		request.setParameter("id", print);
		assertEquals("redirectURL", run("/custombtns.action"));
		// Delete removes the row itself rather than flagging it, so the id no longer matches any
		// row.
		assertTrue(rows("select id from tp_sys_button where id='" + print + "'").isEmpty());

		// a new button needs its object
		next();
		request.setParameter("m", "new");
		assertEquals("setuperror", run("/custombtns.action"));
	}
}
