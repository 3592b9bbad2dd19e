/*
 * Exercises document folders through their actions: the create form, two saves with different
 * purview and viewType values, the list and manage pages, loading one folder for edit, then update
 * and delete, each checked against tp_sys_folder. The doc helper posts to the named action and
 * returns its result string. folderId looks a row up by name, so folder names must be unique
 * within a run. A second case shows that editing with an empty id is refused with a message.
 */
package com.meltevo.platform.ccdocument.action;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 54: document folders — list, manage, create/edit/delete with role/user access. */
public class DocumentFolderJobTest extends SetupTestCase {

	private String doc(String action, String... params) throws Exception {
		return post("/" + action + ".action", params);
	}

	/**
	 * Takes the first matching row, so an unknown name makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	private String folderId(String name) {
		return (String) rows("select id from tp_sys_folder where name='" + name + "'").get(0).get("ID");
	}

	@Test
	public void createListEditDelete() throws Exception {
		loginAs(ADMIN);
		assertEquals("success", doc("createDocumentFolder"));
		List<?> users = ((CCDocumentAction) action()).getUserlist();
		assertTrue(users.toString(), users.toString().contains("user-0050000000000000001"));

		assertEquals("success", doc("saveDocumentFolder", "folderName", "合同", "purview", "1", "viewType", "0", "folderUser", ""));
		assertEquals("success", doc("saveDocumentFolder", "folderName", "方案", "purview", "0", "viewType", "2",
				"folderUser", "user-0050000000000000001"));
		String contracts = folderId("合同"), plans = folderId("方案");
		// Newly saved folder ids carry the baf prefix.
		assertTrue(contracts.startsWith("baf"));

		assertEquals("success", doc("queryDocumentFolderList"));
		String names = ((CCDocumentAction) action()).getFolderList().toString();
		assertTrue(names, names.contains("合同") && names.contains("方案"));
		assertEquals("success", doc("queryDocumentFolderManage"));

		assertEquals("modiFolder", doc("modiDocumentFolder", "documentfolderid", plans));
		CCDocumentAction a = action();
		assertEquals("方案", a.getFolderName());
		assertEquals("2", a.getViewType());
		// The second folder was saved with one user in folderUser, so its edit form lists exactly
		// one selected user.
		assertEquals(1, a.getSelectuserlist().size());

		assertEquals("success", doc("updateDocumentFolder", "documentfolderid", contracts, "folderName", "合同2", "purview", "0",
				"viewType", "0", "folderUser", ""));
		Map<String, Object> row = rows("select name, purview from tp_sys_folder where id='" + contracts + "'").get(0);
		assertEquals("合同2", row.get("NAME"));
		assertEquals("0", row.get("PURVIEW"));

		assertEquals("success", doc("deleteDocumentFolder", "documentfolderid", plans));
		assertTrue(rows("select id from tp_sys_folder where id='" + plans + "'").isEmpty());
		assertEquals(1, rows("select id from tp_sys_folder where id='" + contracts + "'").size());
	}

	@Test
	public void editWithoutFolderId() throws Exception {
		loginAs(ADMIN);
		assertEquals("error", doc("modiDocumentFolder", "documentfolderid", ""));
		assertTrue(((CCDocumentAction) action()).getActionMessages().contains("该文件夹不可编辑!"));
	}
}
