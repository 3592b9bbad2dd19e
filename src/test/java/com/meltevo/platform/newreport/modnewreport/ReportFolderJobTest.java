/*
 * Drives the report-folder actions end to end as an admin through posted requests, then checks
 * each outcome both on the action object left by the request and directly in the tp_sys_folder
 * table. Two folders are created, listed and opened, one is renamed, and deletion is tried on a
 * folder that holds a report and on an empty one. Folder ids are not returned by the save, so they
 * are looked up by name, which needs the names to be unique among report folders.
 */
package com.meltevo.platform.newreport.modnewreport;

import static org.junit.Assert.*;

import java.util.Map;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 57: report folders — list, manage, create, edit, delete; the report list shows them. */
public class ReportFolderJobTest extends SetupTestCase {

	/**
	 * Maps an action name to its path, e.g. rep("reportList", ...) posts to /reportList.action,
	 * passing params on to post as given.
	 */
	private String rep(String action, String... params) throws Exception {
		return post("/" + action + ".action", params);
	}

	/**
	 * Takes the first row of the name match, so it throws IndexOutOfBoundsException when no report
	 * folder has that name; the result map is read with the upper-case key ID.
	 */
	private String folderId(String name) {
		return (String) rows("select id from tp_sys_folder where name='" + name + "' and foldertype='report'").get(0).get("ID");
	}

	@Test
	public void createListEditDelete() throws Exception {
		loginAs(ADMIN);
		assertEquals("createFolder", rep("createReportFolderPage"));
		// The admin's user list must offer the user id that the second folder is then shared with.
		assertTrue(((NewReportAction) action()).getUserlist().toString().contains("user-0050000000000000001"));
		assertEquals("success", rep("saveReportFolder", "folderName", "销售报表", "purview", "1", "viewType", "0", "folderUser", "",
				"folderReport", ""));
		// The second folder is saved with purview 0, viewType 2 and one user, which the edit page
		// later reads back as viewType "2" and one selected user.
		assertEquals("success", rep("saveReportFolder", "folderName", "服务报表", "purview", "0", "viewType", "2",
				"folderUser", "user-0050000000000000001", "folderReport", ""));
		String sales = folderId("销售报表"), service = folderId("服务报表");

		assertEquals("success", rep("queryReportFolderList"));
		String folders = ((NewReportAction) action()).getFolderlist().toString();
		assertTrue(folders, folders.contains("销售报表") && folders.contains("服务报表"));
		assertEquals("success", rep("queryReportFolderManage"));

		assertEquals("modiFolder", rep("modiReportFolderPage", "reportfolderid", service));
		NewReportAction a = action();
		assertEquals("服务报表", a.getFolderName());
		assertEquals("2", a.getViewType());
		assertEquals(1, a.getSelectuserlist().size());
		// The update targets sales, not the service folder just opened, and sets purview 0, which
		// is then read back from the table.
		assertEquals("success", rep("updateReportFolder", "reportfolderid", sales, "folderName", "销售报表2", "purview", "0",
				"viewType", "0", "folderUser", ""));
		// Column names come back in upper case, hence NAME and PURVIEW.
		Map<String, Object> row = rows("select name, purview from tp_sys_folder where id='" + sales + "'").get(0);
		assertEquals("销售报表2", row.get("NAME"));
		assertEquals("0", row.get("PURVIEW"));

		assertEquals("success", rep("reportList", "reportfolderid", sales));
		assertTrue(((NewReportAction) action()).getHiddenValues().contains("销售报表2"));

		// a folder that still holds a report stays
		DButil.getUserContext("ORGDB001").performNonSelectingQuery(new SQLTemplate(com.meltevo.dbu.oltp.TpSysObject.class,
				"insert into tp_sys_report (id, name, reporttype, mainobjectid, reportfolderid) values ('rptF0000000000001', '月报', 'tabular', 'account', '"
						+ service + "')"));
		// The report inserted just above points at service, so its delete returns error with the
		// message and the row stays; sales holds no report and its row is gone afterwards.
		assertEquals("error", rep("deleteReportFolder", "reportfolderid", service));
		assertTrue(((NewReportAction) action()).getActionMessages().contains("当前文件夹中含有报表，无法删除！"));
		assertEquals("success", rep("deleteReportFolder", "reportfolderid", sales));
		assertTrue(rows("select id from tp_sys_folder where id='" + sales + "'").isEmpty());
	}
}
