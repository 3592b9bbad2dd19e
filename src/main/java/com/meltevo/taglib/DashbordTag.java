/*
 * Renders a page of dashboard charts as one HTML table written straight into the JSP output.
 * doStartTag loads the dashboard rows flagged for the main page, ordered by seq, only when isMain
 * is "true", and passes them to getMainpageDashboard. That method lays out the rows three to a
 * table row. For each it builds an optional click-through URL and asks queryReportByDashboard for
 * the chart markup. queryReportByDashboard stores report data in the list fields, which are reused
 * and overwritten for every chart, and hands them to a DashboardHtml renderer.
 */
package com.meltevo.taglib;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.dashboard.moddashboard.NeworModDashboardHtml;
import com.meltevo.platform.dashboard.moddashboardreport.DashboardReportBo;
import com.meltevo.platform.newreport.modnewreport.NewReportBo;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.syseg.servicecore.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.struts2.ServletActionContext;

public class DashbordTag extends BodyTagSupport {

	/**
	 * Assigned afresh in doStartTag and getreportfolderidandpurview rather than injected.
	 */
	private QueryUtilService queryUtilService;

	private String scriptCode; // 仪表盘JS签即为客户端所执行的代码
	private List dashboardlist;// 获取查询报表数据的List
	private List dashboardLabellist;
	private List dashboardgatherlist;
	private List dashboardgathervaluelist;
	private List reportgatherobjectlist;
	private List relatenamelist;// 关联对象名称list

	private String isMain;
	private String dashboardId;

	/**
	 * Writes the generated table, or an empty string, and returns 1, which is the value of
	 * EVAL_BODY_INCLUDE, so any tag body is still evaluated.
	 */
	public int doStartTag() throws JspException {
		queryUtilService = new QueryUtilService();
		List<Map> objlist = null;
		try {
			// Any other isMain value leaves objlist null, so getMainpageDashboard writes nothing.
			if ("true".equals(isMain)) {
				ServiceResult sr = new ServiceResult();
				String sql = "select * from tp_sys_dashboard_report where isShowmainpage='true' order by seq ";
				objlist = queryUtilService.queryBySQL(sql);
			} 
			String code = getMainpageDashboard(objlist);
			pageContext.getOut().write(code);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * Each row map supplies the chart settings by column name, and each chart gets a div with id
	 * Chart plus its list index. An empty or null list yields an empty string.
	 */
	public String getMainpageDashboard(List<Map> objlist) throws Exception {
		StringBuffer sc = new StringBuffer();
		StringBuffer fsql = new StringBuffer();
		StringBuffer ssql = new StringBuffer();
		String reportId = "";
		String dashboardName = "";
		String dashboardtype = "";
		String dashboardsortcondition = "";
		String dashboardsorttype = "";
		String recordnum = "";
		String unit = "";
		String xcon = "";
		String ycon = "";
		String xgather = "";
		String min = "";
		String mid1 = "";
		String mid2 = "";
		String max = "";
		String isurl = "";
		String ybb = "";
		String viewunit = "";

		if (objlist != null && objlist.size() > 0) {
			sc.append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
			sc.append("<tbody> ");
			for (int i = 0; i < objlist.size(); i++) {
				reportId = (String) objlist.get(i).get("reportid");
				if (objlist.get(i).get("name") != null) {
					dashboardName = (String) objlist.get(i).get("name");
				} else {
					dashboardName = "";
				}
				dashboardtype = (String) objlist.get(i).get("dashboardtype");
				dashboardsortcondition = (String) objlist.get(i).get("dashboardsortcondition");
				dashboardsorttype = (String) objlist.get(i).get("dashboardsorttype");
				recordnum = (String) objlist.get(i).get("recordnum");
				// viewunit is a caption appended to the chart title, while unit itself is passed
				// on unchanged to the report query.
				if (objlist.get(i).get("unit") != null) {
					unit = (String) objlist.get(i).get("unit");
					if (unit != null && !unit.equals("")) {
						if (unit.equals("ten thousand")) {
							viewunit = "(单位：万)";
						} else if (unit.equals("million")) {
							viewunit = "(单位：百万)";
						} else if (unit.equals("integral")) {
							viewunit = "(单位：整数单位)";
						} else if (unit.equals("ten million")) {
							viewunit = "(单位：千万)";
						} else if (unit.equals("billion")) {
							viewunit = "(单位：亿)";
						} else {
							viewunit = "";
						}
					}
				} else {
					unit = "";
				}
				xcon = (String) objlist.get(i).get("xcon");
				ycon = (String) objlist.get(i).get("ycon");
				xgather = (String) objlist.get(i).get("xgather");
				min = (String) objlist.get(i).get("min");
				mid1 = (String) objlist.get(i).get("mid1");
				mid2 = (String) objlist.get(i).get("mid2");
				max = (String) objlist.get(i).get("max");
				isurl = (String) objlist.get(i).get("isurl");
				ybb = (String) objlist.get(i).get("ybb");
				String tz_url = "";
				// An isurl of "1" links to running the report, with the folder id and purview
				// taken from the first folder row. If no folder is found the URL stays empty. An
				// isurl of "2" links to another dashboard whose id is in ybb. Any other value
				// gives no link.
				if ("1".equals(isurl)) {
					List<Map> rflist = getreportfolderidandpurview(reportId);
					if (rflist.size() > 0) {
						String folderId = (String) rflist.get(0).get("id");
						String purview = (String) rflist.get(0).get("purview");
						tz_url = "/listRunReport.action?reportId=" + reportId + "&returnId=0&folderId=" + folderId
								+ "&purview=" + purview;
					}
				} else if ("2".equals(isurl)) {
					if (ybb != null && !"".equals(ybb)) {
						tz_url = "/viewDashboard.action?dashboardId=" + ybb;
					}
				}
				// Three charts share a table row: indexes 0, 3 and 6 each open a new row, preceded
				// by a blank spacer row spanning six cells. Each chart fills two spacer cells plus
				// its own cell.
				if (i % 3 == 0) {
					sc.append("<tr><td colspan=\"6\">&nbsp;&nbsp;</td></tr> ");
					sc.append("<tr> ");
				}
				sc.append("<td>&nbsp;&nbsp;&nbsp;</td>");
				// For charts other than listtable, the script text returned is followed by a call
				// that renders myChart into this chart's div and by a closing script tag.
				// Listtable output is appended with neither, and its cell is fixed at 350 wide.
				if (!dashboardtype.equals("listtable")) {
					sc.append("<td><b>" + dashboardName + viewunit + "</b><br><div id=\"Chart" + i + "\" ></div>");
					sc.append(queryReportByDashboard(reportId, dashboardtype, dashboardsortcondition,
							dashboardsorttype, recordnum, unit, xcon, ycon, xgather, min, mid1, mid2, max, tz_url));
					sc.append("myChart.render(\"Chart" + i + "\");</script>");
				} else {
					sc.append("<td width=\"350\"><b>" + dashboardName + viewunit + "</b><br><div id=\"Chart" + i
							+ "\" ></div>");
					sc.append(queryReportByDashboard(reportId, dashboardtype, dashboardsortcondition, dashboardsorttype,
							recordnum, unit, xcon, ycon, xgather, min, mid1, mid2, max, tz_url));
				}
				sc.append("</td>");
				sc.append("<td>&nbsp;&nbsp;&nbsp;</td>");
			}
			sc.append("</tr> ");
			sc.append("</tbody> ");
			sc.append("</table>");
		} else {
			sc.append("");
		}

		return sc.toString();
	}

	/**
	 * Resolves a report's folder in two queries: first the report row by id, then the folder row
	 * by that report's reportfolderid. It returns the folder rows, or an empty list when the
	 * report is missing or a query throws.
	 */
	public List<Map> getreportfolderidandpurview(String reportId) throws Exception {
		queryUtilService = new QueryUtilService();
		List<Map> replist;
		List<Map> rflist = new ArrayList<Map>();
		try {
			// 单引号转义，防止SQL注入
			String sql = "select * from tp_sys_report where id='" + String.valueOf(reportId).replace("'", "''") + "'";
			replist = queryUtilService.queryBySQL(sql);
			if (replist.size() > 0) {
				String reportfolderid = (String) replist.get(0).get("reportfolderid");
				String rfsql = "select * from tp_sys_folder where id='"
						+ String.valueOf(reportfolderid).replace("'", "''") + "'";
				rflist = queryUtilService.queryBySQL(rfsql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rflist;
	}

	/**
	 * Publishes an AppContext with a fixed tab id as the request attribute appContext before
	 * calling the report business objects. It then returns the script markup built by
	 * DashboardHtml from the queried lists.
	 */
	public String queryReportByDashboard(String reportId, String dashboardtype, String dashboardsortcondition,
			String dashboardsorttype, String recordnum, String unit, String xcon, String ycon, String xgather,
			String min, String mid1, String mid2, String max, String tz_url) {
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100009");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);

		ServiceResult sr = new ServiceResult();
		DashboardReportBo bo = new DashboardReportBo();
		NewReportBo rbo = new NewReportBo();
		DashboardHtml dh = new DashboardHtml();
		NeworModDashboardHtml ddh = new NeworModDashboardHtml();
		String xCon = "";
		String yCon = "";
		String mainObjectId = "";
		String relatedObjectId = "";
		String xGather = "";
		Map dashboardLabelrecord1 = null;
		Map dashboardLabelrecord2 = null;
		Map dashboardLabelrecord3 = null;
		// The list fields and the object ids are assigned only when the query succeeds. On failure
		// or an exception the ids and axis settings stay empty, and the list fields keep whatever
		// an earlier chart in the same loop left in them.
		try {
			sr = bo.queryNewReportByDashboard(reportId, dashboardsortcondition, dashboardsorttype, recordnum, unit,
					xcon, ycon, xgather);
			if (sr.isSuccess()) {
				relatenamelist = (List) sr.get("relatenameList");
				dashboardlist = (List) sr.get("dashboardlist");
				dashboardgatherlist = (List) sr.get("dashboardgatherlist");
				dashboardgathervaluelist = (List) sr.get("dashboardgathervaluelist");
				xCon = xcon;
				yCon = ycon;
				xGather = xgather;
				mainObjectId = (String) sr.get("mainObjectId");
				relatedObjectId = (String) sr.get("relatedObjectId");
			}
		} catch (Exception e) {
		}

		// Gauges skip the label lookup, so all three label records stay null for them.
		if (!dashboardtype.equals("gauge")) {
			if (yCon != null && !yCon.equals("")) {
				String field = "";
				// totalRecord means a record count, so no y field is sent to the label lookup.
				if (yCon.equals("totalRecord")) {
					field = "";
				} else {
					field = yCon;
				}
				try {
					sr = rbo.queryGroupFieldLabel(mainObjectId, relatedObjectId, xCon, field, xGather, "", "");
					if (sr.isSuccess()) {
						dashboardLabellist = (List) sr.get("objList");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only label lists of size one to three fill records in order. Any other size
				// leaves all three null.
				if (dashboardLabellist.size() > 0 && dashboardLabellist.size() == 1) {
					dashboardLabelrecord1 = (Map) dashboardLabellist.get(0);
				} else if (dashboardLabellist.size() > 0 && dashboardLabellist.size() == 2) {
					dashboardLabelrecord1 = (Map) dashboardLabellist.get(0);
					dashboardLabelrecord2 = (Map) dashboardLabellist.get(1);
				} else if (dashboardLabellist.size() > 0 && dashboardLabellist.size() == 3) {
					dashboardLabelrecord1 = (Map) dashboardLabellist.get(0);
					dashboardLabelrecord2 = (Map) dashboardLabellist.get(1);
					dashboardLabelrecord3 = (Map) dashboardLabellist.get(2);
				}
			}

		}
		List dashList = null;
		List dashgatherList = null;
		List dashgathervalueList = null;
		dashList = dashboardlist;
		// Gather lists reach the renderer only when an x gather field is set. Otherwise null is
		// passed for both.
		if (xGather != null && !xGather.equals("")) {
			dashgatherList = dashboardgatherlist;
			dashgathervalueList = dashboardgathervaluelist;
		}
		String scriptCode = "";
		scriptCode = dh.dashboardHtml(dashboardtype, yCon, xCon, xGather, dashboardLabelrecord1, dashboardLabelrecord2,
				dashboardLabelrecord3, dashList, dashgatherList, dashgathervalueList, relatenamelist, min, mid1, mid2,
				max, tz_url);
		return scriptCode;
	}

	public String getIsMain() {
		return isMain;
	}

	public void setIsMain(String isMain) {
		this.isMain = isMain;
	}

	public String getDashboardId() {
		return dashboardId;
	}

	public void setDashboardId(String dashboardId) {
		this.dashboardId = dashboardId;
	}

	public String getScriptCode() {
		return scriptCode;
	}

	public void setScriptCode(String scriptCode) {
		this.scriptCode = scriptCode;
	}
}
