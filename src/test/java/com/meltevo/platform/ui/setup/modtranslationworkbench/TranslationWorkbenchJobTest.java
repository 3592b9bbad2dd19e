/*
 * Exercises the translation workbench action: adding a language and making it the default, saving
 * label translations through the ajax saveMul call, reading them back, and refusing an import file
 * of the wrong type. Each step is a post whose result name is checked, with database rows read to
 * confirm what was stored. The import step builds the action proxy by hand so that the uploaded
 * file can be set on the action before it runs.
 */
package com.meltevo.platform.ui.setup.modtranslationworkbench;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 112: translation workbench — languages, translating labels, importing language files. */
public class TranslationWorkbenchJobTest extends SetupTestCase {

	private String tw(String... params) throws Exception {
		return post("/translationWorkbench.action", params);
	}

	@Test
	public void languagesAndTranslations() throws Exception {
		loginAs(ADMIN);
		assertEquals("list", tw("m", "list"));
		int before = ((TranslationWorkbenchAction) action()).getList().size();
		assertEquals("setup", tw("m", "setup"));
		assertEquals("list", tw("m", "save", "lang.value", "ja", "lang.isenable", "true", "lang.isdefault", "false"));
		assertEquals(before + 1, ((TranslationWorkbenchAction) action()).getList().size());
		String ja = (String) rows("select id from tp_sys_lang where value='ja'").get(0).get("ID");
		// No encoding was posted, yet the saved language carries UTF-8.
		assertEquals("UTF-8", rows("select encoding from tp_sys_lang where id='" + ja + "'").get(0).get("ENCODING"));
		// made the default: the earlier default gives way
		assertEquals("setup", tw("m", "setup", "id", ja));
		assertEquals("ja", ((TranslationWorkbenchAction) action()).getLang().getValue());
		assertEquals("list", tw("m", "save", "lang.id", ja, "lang.value", "ja", "lang.isenable", "true", "lang.isdefault", "true", "lang.encoding", "UTF-8"));
		// Saving a second default leaves exactly one language marked as default.
		assertEquals(1, rows("select id from tp_sys_lang where isdefault='true'").size());

		assertEquals("translation", tw("m", "translation"));
		assertFalse(((TranslationWorkbenchAction) action()).getObjlist().isEmpty());
		// translate an object's label into Japanese, then change the translation
		assertNull(tw("m", "saveMul", "queryType", "object&object", "language", "ja", "savestr", "account&取引先"));
		assertEquals("success", response.getContentAsString());
		assertEquals("取引先", rows("select label_name from tp_sys_multi_lang where relation_id='account' and country='ja'").get(0).get("LABEL_NAME"));
		assertNull(tw("m", "saveMul", "queryType", "object&object", "language", "ja", "savestr", "account&顧客"));
		// Saving again for the same id and language updates the row rather than adding a second
		// one.
		assertEquals(1, rows("select id from tp_sys_multi_lang where relation_id='account' and country='ja'").size());
		assertEquals("顧客", rows("select label_name from tp_sys_multi_lang where relation_id='account' and country='ja'").get(0).get("LABEL_NAME"));
		assertNull(tw("m", "components", "queryType", "object&object", "objectid", "", "language", "ja"));
		assertTrue(response.getContentAsString().contains("顧客"));

		// a language file of another format is refused
		next();
		request.setParameter("m", "import");
		proxy = getActionProxy("/translationWorkbench.action");
		TranslationWorkbenchAction a = (TranslationWorkbenchAction) proxy.getAction();
		// The upload is set directly on the action, because a request parameter cannot carry a
		// file. A .txt name is outside the accepted zip and property formats.
		a.setFile(File.createTempFile("lang", ".txt"));
		a.setFileFileName("lang.txt");
		assertEquals("import", proxy.execute());
		assertEquals("false", a.getState());
		assertEquals("不支持的格式，多语言只支持zip和property格式", a.getActionMessages().iterator().next());
	}
}
