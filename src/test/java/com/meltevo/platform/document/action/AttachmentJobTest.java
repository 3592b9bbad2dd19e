/*
 * Exercises remarks and file attachments on one account through /document.action, with behaviour
 * chosen by the m and type parameters. Two remarks are saved and one is read back. A temp file is
 * handed to the action through the beforeExecute hook, and the stored row, the downloaded content
 * and a remark delete are checked in tp_sys_attachement. A second case shows that an attachment
 * save without a file stays on the form with a message and stores nothing.
 */
package com.meltevo.platform.document.action;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.query.modquery.RecordJobTestCase;

/** Job 30: attachments and remarks on a record. */
public class AttachmentJobTest extends RecordJobTestCase {

	@Test
	public void remarksAndAttachmentOnAnAccount() throws Exception {
		loginAs(ADMIN);
		String acct = createAccount("Paper Co", "555-2020");

		run("/document.action", "objid", acct, "type", "remark");
		assertEquals("newRemark", result);
		for (String n : new String[] { "First call", "Second call" }) {
			run("/document.action", "m", "save", "objid", acct, "type", "remark", "attachement.name", n,
					"attachement.description", n + " notes", "rtnURL", "/query.action?m=query&id=" + acct);
			assertEquals("redirectURL", result);
		}
		List<Map<String, Object>> remarks = rows(
				"select id, name from tp_sys_attachement where related_id='" + acct + "' and attach_type='remark' order by name");
		assertEquals(2, remarks.size());
		// Rows are ordered by name, so index 0 is the remark named First call.
		String remarkId = (String) remarks.get(0).get("ID");
		DocumentAction d = run("/document.action", "m", "detail", "id", remarkId);
		assertEquals("detailRemark", result);
		assertEquals("First call", d.getAttachement().getName());

		final File f = File.createTempFile("contract", ".txt");
		Files.write(f.toPath(), "signed contract".getBytes("UTF-8"));
		// The hook puts the file and its original name on the action before it executes.
		beforeExecute = a -> {
			((DocumentAction) a).setFile(f);
			((DocumentAction) a).setFileFileName("contract.txt");
		};
		run("/document.action", "m", "save", "objid", acct, "type", "attachment", "attachement.description", "the contract");
		assertEquals("newAttachment", result);
		List<Map<String, Object>> files = rows(
				"select id, name, suffix, attachement_size from tp_sys_attachement where related_id='" + acct + "' and attach_type='attachment'");
		assertEquals(1, files.size());
		// The uploaded name is split: contract goes to NAME and .txt to SUFFIX.
		assertEquals("contract", files.get(0).get("NAME"));
		assertEquals(".txt", files.get(0).get("SUFFIX"));
		String fileId = (String) files.get(0).get("ID");

		d = run("/document.action", "m", "getdown", "id", fileId);
		assertEquals("down", result);
		// The getdown step only returns down; the bytes are written by calling the static
		// downAttachement on the mock response.
		DocumentAction.downAttachement(response, fileId);
		assertEquals("signed contract", response.getContentAsString());

		run("/document.action", "m", "delete", "id", remarkId, "rtnURL", "/query.action?m=query&id=" + acct);
		assertEquals("redirectURL", result);
		assertTrue(rows("select id from tp_sys_attachement where id='" + remarkId + "'").isEmpty());
	}

	@Test
	public void attachmentWithoutFileIsRefused() throws Exception {
		loginAs(ADMIN);
		String acct = createAccount("No File Co", "555-2021");
		DocumentAction d = run("/document.action", "m", "save", "objid", acct, "type", "attachment", "attachement.description", "");
		assertEquals("newAttachment", result);
		assertFalse(d.getActionMessages().isEmpty());
		assertTrue(rows("select id from tp_sys_attachement where related_id='" + acct + "'").isEmpty());
	}
}
