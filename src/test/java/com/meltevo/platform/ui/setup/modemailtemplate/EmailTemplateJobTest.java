/*
 * Drives the e-mail template action through one admin session: open the new-template page, save
 * two templates, reject a repeated api code, edit, update, show the body, list for choosing, and
 * delete. Each request is started by next() and filled with parameters before run() returns the
 * view name. rows() then checks the stored table directly, reading columns by upper-case keys such
 * as ID and NAME.
 */
package com.meltevo.platform.ui.setup.modemailtemplate;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysEmailtemplate;
import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 37: e-mail templates — new, list, edit, copy, preview, choose, delete. */
public class EmailTemplateJobTest extends SetupTestCase {

	/**
	 * Starts a fresh request and fills a save form. A null id leaves template.id unset so a new
	 * template is saved, while a given id updates that row. The subject is derived from the name,
	 * e.g. Welcome gives Welcome subject.
	 */
	private void save(String id, String name, String api, String body) throws Exception {
		next();
		request.setParameter("m", "save");
		if (id != null) {
			request.setParameter("template.id", id);
		}
		request.setParameter("template.name", name);
		request.setParameter("template.apiCode", api);
		request.setParameter("template.title", name + " subject");
		request.setParameter("template.mainbody", body);
		request.setParameter("template.isText", "true");
		request.setParameter("template.isEnable", "true");
	}

	/**
	 * Joins the names as |A|B| so that contains("|Welcome|") matches a whole name and not a longer
	 * name such as Welcome 2.
	 */
	private static String names(List<?> list) {
		StringBuilder b = new StringBuilder("|");
		for (Object t : list) {
			b.append(((TpSysEmailtemplate) t).getName()).append('|');
		}
		return b.toString();
	}

	@Test
	public void emailTemplates() throws Exception {
		loginAs(ADMIN);
		next();
		request.setParameter("m", "toinsert");
		assertEquals("totxt", run("/emailtemplate.action"));

		save(null, "Welcome", "welcome_t", "Dear {!today}");
		assertEquals("list", run("/emailtemplate.action"));
		save(null, "Offer", "offer_t", "Our offer");
		assertEquals("list", run("/emailtemplate.action"));
		List<?> list = ((EmailTemplateAction) action()).getList();
		assertTrue(names(list).contains("|Welcome|"));
		assertTrue(names(list).contains("|Offer|"));
		// The generated id is looked up by its api code so that later requests can address this
		// row.
		String id = rows("select id from tp_sys_emailtemplate where api_code='welcome_t'").get(0).get("ID").toString();

		// the unique name is taken
		save(null, "Again", "offer_t", "x");
		assertEquals("setuperror", run("/emailtemplate.action"));

		next();
		request.setParameter("m", "edit");
		request.setParameter("id", id);
		assertEquals("edit", run("/emailtemplate.action"));
		assertEquals("Welcome", ((EmailTemplateAction) action()).getTemplate().getName());

		save(id, "Welcome 2", "welcome_t", "Hello");
		assertEquals("list", run("/emailtemplate.action"));
		assertEquals("Welcome 2", rows("select name from tp_sys_emailtemplate where id='" + id + "'").get(0).get("NAME"));

		next();
		request.setParameter("m", "detail");
		request.setParameter("id", id);
		assertEquals("detail", run("/emailtemplate.action"));
		assertEquals("Hello", ((EmailTemplateAction) action()).getMainbody());

		next();
		request.setParameter("m", "chose");
		assertEquals("chose", run("/emailtemplate.action"));
		assertTrue(names(((EmailTemplateAction) action()).getList()).contains("|Welcome 2|"));

		next();
		request.setParameter("m", "delete");
		request.setParameter("id", id);
		assertEquals("list", run("/emailtemplate.action"));
		// Of the two api codes only offer_t is left, so the delete removed just the Welcome 2 row.
		assertEquals(1, rows("select id from tp_sys_emailtemplate where api_code in ('welcome_t','offer_t')").size());

		// a missing id
		next();
		request.setParameter("m", "delete");
		assertEquals("setuperror", run("/emailtemplate.action"));
	}
}
