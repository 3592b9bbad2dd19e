/*
 * Runs dashboard folders and dashboards through their actions against data seeded with
 * DashboardComponentJobTest's static helpers. Two folders are created, and one of them is renamed
 * and deleted. A dashboard with one list-table component is then saved into the other folder,
 * listed, viewed, edited and deleted, with tp_sys_folder, tp_sys_dashboard and
 * tp_sys_dashboard_report checked along the way. A second case shows that viewing an unknown
 * dashboard id still returns success, with a message.
 */
package com.meltevo.platform.dashboard.moddashboard;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.dashboard.moddashboardreport.DashboardComponentJobTest;
import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 61: dashboard folders and dashboards — list, view, new, edit, delete. */
public class DashboardJobTest extends SetupTestCase {

	String dash(String action, String... params) throws Exception {
		return post("/" + action + ".action", params);
	}

	/** the fields of one list-table component on the given report */
	String[] component(String report, String... more) {
		// Fixed name/value pairs for a list-table component grouped by t0.ownerid and counting
		// totalRecord, the same grouping as the seeded summary report; the remaining fields are
		// posted empty.
		String[] p = { "reportId", report, "dashboardReportName", "按所有人", "dashboardType", "listtable", "unit", "integral",
				"dashboardSortCondition", "label", "dashboardSortType", "asc", "recordnum", "10", "dashboardX", "", "dashboardY", "",
				"xcon", "t0.ownerid", "ycon", "totalRecord", "xgather", "", "min", "", "mid1", "", "mid2", "", "max", "",
				"isshowmainpage", "0", "seq", "1", "isurl", "0", "ybb", "" };
		// more is appended after the fixed pairs: the 40 fixed entries plus the 6 passed at the
		// first save give 46. Both parts must hold whole name/value pairs.
		String[] all = new String[p.length + more.length];
		System.arraycopy(p, 0, all, 0, p.length);
		System.arraycopy(more, 0, all, p.length, more.length);
		return all;
	}

	@Test
	public void foldersAndDashboards() throws Exception {
		DashboardComponentJobTest.account("001D61000000001", "壬公司");
		DashboardComponentJobTest.summaryReport("rptD610000000001", "客户统计");
		loginAs(ADMIN);
		assertEquals("createFolder", dash("createDashboardFolderPage"));
		assertEquals("success", dash("saveDashboardFolder", "folderName", "销售仪表板", "purview", "1", "viewType", "0", "folderUser", "",
				"folderDashboard", ""));
		assertEquals("success", dash("saveDashboardFolder", "folderName", "临时", "purview", "0", "viewType", "1", "folderUser", "",
				"folderDashboard", ""));
		String folder = (String) rows("select id from tp_sys_folder where name='销售仪表板'").get(0).get("ID");
		String temp = (String) rows("select id from tp_sys_folder where name='临时'").get(0).get("ID");
		assertEquals("success", dash("queryDashboardFolderList"));
		String folders = ((DashboardAction) action()).getFolderList().toString();
		assertTrue(folders, folders.contains("销售仪表板") && folders.contains("临时"));
		// The edit page takes the folder id as dashboardFolder, while update and delete take it as
		// dashboardfolderid.
		assertEquals("modiFolder", dash("modiDashboardFolderPage", "dashboardFolder", temp));
		assertEquals("临时", ((DashboardAction) action()).getFolderName());
		assertEquals("success", dash("updateDashboardFolder", "dashboardfolderid", temp, "folderName", "临时2", "purview", "0",
				"viewType", "0", "folderUser", ""));
		assertEquals("临时2", rows("select name from tp_sys_folder where id='" + temp + "'").get(0).get("NAME"));
		assertEquals("success", dash("deleteDashboardFolder", "dashboardfolderid", temp));
		assertTrue(rows("select id from tp_sys_folder where id='" + temp + "'").isEmpty());

		assertEquals("newDashboard", dash("newDashboard"));
		String[] c = component("rptD610000000001", "dashboardName", "销售看板", "dashboardFolderId", folder, "description", "每周");
		assertEquals("success", dash("saveDashboard", c));
		Map<String, Object> d = rows("select id, dashboardfolderid from tp_sys_dashboard where name='销售看板'").get(0);
		String id = (String) d.get("ID");
		assertEquals(folder, d.get("DASHBOARDFOLDERID"));
		// One component was posted, so exactly one report row is linked to the new dashboard.
		assertEquals(1, rows("select id from tp_sys_dashboard_report where dashboardid='" + id + "'").size());

		assertEquals("success", dash("dashboardList", "dashboardFolder", folder));
		assertTrue(((DashboardAction) action()).getHiddenValues().contains("销售看板"));
		assertEquals("success", dash("viewDashboard", "dashboardId", id));
		DashboardAction a = action();
		assertEquals("销售看板", a.getDashboardName());
		// The seeded account is owned by user 0050000000000000001, so the owner-grouped
		// component's script includes that user's name.
		assertTrue(a.getScriptCode(), a.getScriptCode().contains("管理员"));

		assertEquals("success", dash("editDashboard", "dashboardId", id));
		assertEquals("每周", ((DashboardAction) action()).getDescription());
		// The update posts the whole component again, this time with dashboardId added.
		c = component("rptD610000000001", "dashboardId", id, "dashboardName", "销售看板2", "dashboardFolderId", folder, "description", "");
		assertEquals("success", dash("updateDashboard", c));
		assertEquals("销售看板2", rows("select name from tp_sys_dashboard where id='" + id + "'").get(0).get("NAME"));

		assertEquals("success", dash("deleteDashboard", "dashboardId", id));
		assertTrue(rows("select id from tp_sys_dashboard where id='" + id + "'").isEmpty());
	}

	@Test
	public void viewUnknownDashboard() throws Exception {
		loginAs(ADMIN);
		assertEquals("success", dash("viewDashboard", "dashboardId", "dshNONE"));
		assertEquals("没有符合条件的信息，尚未配置仪表板！", ((DashboardAction) action()).getMes());
	}
}
