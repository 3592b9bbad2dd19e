/*
 * Walks one file document through upload into a new folder, listing, detail view, metadata edit,
 * content replacement, download, owner change, history and deletion. A URL document kept in the
 * same folder shows that deletion removes only the chosen document. Each action runs through doc,
 * which can hand a temp file to the action before it executes. Ids are recovered by scanning the
 * list page's hidden HTML. A second case shows that a reused fileAPI value is refused on save.
 */
package com.meltevo.platform.ccdocument.action;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 55: documents — upload, list, view, edit, replace, download, change owner, history, delete. */
public class DocumentJobTest extends SetupTestCase {

	/** runs a document action; file stands for what the upload interceptor hands the action */
	private String doc(String action, File file, String... params) throws Exception {
		// Params are read as name/value pairs two at a time, so an odd-length array throws
		// ArrayIndexOutOfBoundsException at its last name.
		next();
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		proxy = getActionProxy("/" + action + ".action");
		// The proxy is built first so that setFile reaches the same action instance that execute
		// then runs.
		if (file != null) {
			((CCDocumentAction) proxy.getAction()).setFile(file);
		}
		return proxy.execute();
	}

	private File text(String content) throws Exception {
		File f = File.createTempFile("doc", ".txt");
		// Content is written as UTF-8, so each of these CJK characters takes three bytes.
		f.deleteOnExit();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private String idOf(String html, String filename) {
		// Finds the list link whose text is exactly the filename and captures the lowercase hex id
		// from its documentId value; on failure the assert prints the whole HTML.
		Matcher m = Pattern.compile("documentId=([0-9a-f]+)\" >" + filename + "<").matcher(html);
		assertTrue(html, m.find());
		return m.group(1);
	}

	@Test
	public void uploadListEditReplaceOwnerDelete() throws Exception {
		loginAs(ADMIN);
		// Inserts a second user straight into the database so that the owner change below has a
		// target.
		SQLTemplate add = new SQLTemplate(com.meltevo.dbu.oltp.TpSysObject.class, "insert into tp_sys_user (id, login_name, name, "
				+ "profile_id, isusing) values ('005DOC0000000000002', 'clerk@example.com', '文员', 'aaa000001', '1')");
		DButil.getUserContext("ORGDB001").performNonSelectingQuery(add);
		assertEquals("success", doc("saveDocumentFolder", null, "folderName", "资料", "purview", "1", "viewType", "0", "folderUser", ""));
		String folder = (String) rows("select id from tp_sys_folder where name='资料'").get(0).get("ID");

		assertEquals("success", doc("createDocumentFile", null));
		assertTrue(((CCDocumentAction) action()).getFolderList().toString().contains("资料"));
		assertEquals("success", doc("saveNewDocument", text("第一版"), "recordType", "file", "contentType", "txt", "filename", "报价单",
				"fileAPI", "quote1", "documentfolderid", folder, "description", "报价", "keywords", "q", "documentId", ""));
		assertEquals("success", doc("saveNewDocument", null, "recordType", "URL", "URL", "http://127.0.0.1/doc", "filename", "链接",
				"fileAPI", "link1", "documentfolderid", folder, "description", "", "keywords", "", "documentId", ""));

		assertEquals("success", doc("queryDocumentList", null, "documentfolderid", folder));
		String html = ((CCDocumentAction) action()).getHiddenValues();
		String quote = idOf(html, "报价单");
		idOf(html, "链接");

		assertEquals("success", doc("queryDocumentById", null, "documentId", quote));
		CCDocumentAction a = action();
		assertEquals("资料", a.getFolderName());
		assertEquals("管理员", a.getAuthorname());
		// The three characters written as UTF-8 take 9 bytes, shown as 9B.
		assertEquals("9B", a.getDocumentlength());

		assertEquals("success", doc("editDocument", null, "documentId", quote));
		assertEquals("quote1", ((CCDocumentAction) action()).getFileAPI());
		assertEquals("success", doc("updateDocumentFile", null, "documentId", quote, "filename", "报价单2", "fileAPI", "quote1",
				"documentfolderid", folder, "description", "新报价", "keywords", "q"));
		assertEquals("报价单2", ((CCDocumentAction) action()).getFilename());

		assertEquals("success", doc("replaceDocument", null, "documentId", quote, "documentfolderid", folder));
		assertEquals("success", doc("replaceDocumentFile", text("第二版内容"), "documentId", quote, "recordType", "file",
				"contentType", "txt"));
		// Download writes the file to the response and returns null instead of a result name; the
		// body is the content of the replacement file.
		assertEquals(null, doc("downloadDocumentFile", null, "documentId", quote));
		assertEquals("第二版内容", response.getContentAsString());

		assertEquals("success", doc("documentChangeOwner", null, "documentId", quote));
		assertEquals("success", doc("saveChangeOwner", null, "documentId", quote, "newOwn_lkid", "005DOC0000000000002",
				"authorId", "0050000000000000001", "filename", "报价单2"));
		assertEquals("文员", ((CCDocumentAction) action()).getAuthorname());

		assertEquals("success", doc("getTrackHistory", null, "documentId", quote));
		List<?> history = ((CCDocumentAction) action()).getDocumentTrackHistoryList();
		assertEquals(history.toString(), 4, history.size());
		// The owner change is recorded, so the new owner's name appears in the history.
		assertTrue(history.toString(), history.toString().contains("文员"));

		assertEquals("success", doc("deleteDocumentById", null, "documentId", quote));
		assertEquals("success", doc("queryDocumentList", null, "documentfolderid", folder));
		html = ((CCDocumentAction) action()).getHiddenValues();
		// After deletion the quote document is gone from the list while the URL document in the
		// same folder remains.
		assertFalse(html.contains("报价单"));
		assertTrue(html.contains("链接"));
	}

	@Test
	public void uniqueNameTaken() throws Exception {
		loginAs(ADMIN);
		assertEquals("success", doc("saveNewDocument", null, "recordType", "URL", "URL", "http://127.0.0.1/a", "filename", "甲",
				"fileAPI", "dup1", "documentfolderid", "0050000000000000001", "description", "", "keywords", "", "documentId", ""));
		// Same fileAPI as the first save but a different filename and URL, so the uniqueness check
		// is made on fileAPI.
		assertEquals("error", doc("saveNewDocument", null, "recordType", "URL", "URL", "http://127.0.0.1/b", "filename", "乙",
				"fileAPI", "dup1", "documentfolderid", "0050000000000000001", "description", "", "keywords", "", "documentId", ""));
		assertTrue(((CCDocumentAction) action()).getActionMessages().contains("文档唯一名称已经存在!"));
	}
}
