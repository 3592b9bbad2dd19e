/*
 * Sends dashboard-report requests to the service "Tp.Sys.DashboardReport". Each method builds a
 * new ServiceCaller, sets an operationType equal to the name it later passes to execute, adds its
 * arguments as named parameters and returns the raw ServiceResult. No fields are kept, so calls
 * need no particular order. Reads send a few string keys, while saveDashboardReport sends one
 * dashboard id with twenty string arrays.
 */
package com.meltevo.platform.dashboard.moddashboardreport;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class DashboardReportBo {
/**
 * Sends only the operation tag, with no filter. Here, as in every method of this class, the
 * operationType value and the execute argument are the same string, so keep them equal when
 * renaming.
 */
public ServiceResult queryReportList() throws Exception{
	ServiceCaller bc = new ServiceCaller("Tp.Sys.DashboardReport");
	bc.addParameter("operationType", "reportList");
	return bc.execute("reportList");
}
/**
 * dashboardId is passed through unchanged; no null or empty check is made here.
 */
public ServiceResult queryAllDashboardReport(String dashboardId) throws Exception {
	ServiceCaller bc = new ServiceCaller("Tp.Sys.DashboardReport");
	bc.addParameter("operationType", "queryAllDashboardReport");
	bc.addParameter("dashboardId", dashboardId);
	return bc.execute("queryAllDashboardReport");
}

/**
 * This is a single-key lookup by reportId. Any exception from execute propagates to the caller,
 * since nothing here catches it.
 */
public ServiceResult getreportfolderidandpurview(String reportId) throws Exception {
	ServiceCaller bc = new ServiceCaller("Tp.Sys.DashboardReport");
	bc.addParameter("operationType", "getreportfolderidandpurview");
	bc.addParameter("reportId", reportId);
	return bc.execute("getreportfolderidandpurview");
}

/**
 * Sends the same eight keys, in the same order, as queryNewReportByDashboard; only the operation
 * name differs. Every value, including recordnum, travels as a string, so any number parsing
 * happens in the service.
 */
public ServiceResult queryReportByDashboard(String reportId, String dashboardsortcondition, String dashboardsorttype,
		String recordnum,String  unit,String xcon,String ycon,String xgather) throws Exception {
	ServiceCaller bc = new ServiceCaller("Tp.Sys.DashboardReport");
	bc.addParameter("operationType", "queryReportByDashboard");
	bc.addParameter("reportId", reportId);
	bc.addParameter("dashboardsortcondition", dashboardsortcondition);
	bc.addParameter("dashboardsorttype", dashboardsorttype);
	bc.addParameter("recordnum", recordnum);
	bc.addParameter("unit", unit);
	bc.addParameter("xcon", xcon);
	bc.addParameter("ycon", ycon);
	bc.addParameter("xgather", xgather);
	return bc.execute("queryReportByDashboard");
}

public ServiceResult queryNewReportByDashboard(String reportId, String dashboardsortcondition, String dashboardsorttype,
		String recordnum,String  unit,String xcon,String ycon,String xgather) throws Exception {
	ServiceCaller bc = new ServiceCaller("Tp.Sys.DashboardReport");
	bc.addParameter("operationType", "queryNewReportByDashboard");
	bc.addParameter("reportId", reportId);
	bc.addParameter("dashboardsortcondition", dashboardsortcondition);
	bc.addParameter("dashboardsorttype", dashboardsorttype);
	bc.addParameter("recordnum", recordnum);
	bc.addParameter("unit", unit);
	bc.addParameter("xcon", xcon);
	bc.addParameter("ycon", ycon);
	bc.addParameter("xgather", xgather);
	return bc.execute("queryNewReportByDashboard");
}

/**
 * Keyed only by reportId, like getreportfolderidandpurview, but under its own operation name.
 */
public ServiceResult queryReportGatherObject(String reportId) throws Exception {
	ServiceCaller bc = new ServiceCaller("Tp.Sys.DashboardReport");
	bc.addParameter("operationType", "queryReportGatherObject");
	bc.addParameter("reportId", reportId);
	return bc.execute("queryReportGatherObject");
}

/**
 * Saves in one call one dashboardId plus twenty arrays, each added whole under its own key. Array
 * lengths are not compared and no element is read here.
 */
public ServiceResult saveDashboardReport(String dashboardId, String[] reportId, String[] dashboardReportName,
		String[] dashboardType, String[] unit, String[] dashboardSortCondition, String[] dashboardSortType,
		String[] recordnum, String[] dashboardX, String[] dashboardY,String[] xcon,String[] ycon,
		String[] xgather,String[] min,String[] mid1,String[] mid2,String[] max,
		String[] isshowmainpage,String[] seq,String[] isurl,String[] ybb) throws Exception {
	ServiceCaller bc = new ServiceCaller("Tp.Sys.DashboardReport");
	bc.addParameter("operationType", "saveDashboardReport");
	bc.addParameter("dashboardId", dashboardId);
	bc.addParameter("reportId", reportId);
	bc.addParameter("dashboardReportName", dashboardReportName);
	bc.addParameter("dashboardType", dashboardType);
	bc.addParameter("unit", unit);
	bc.addParameter("dashboardSortCondition", dashboardSortCondition);
	bc.addParameter("dashboardSortType", dashboardSortType);
	bc.addParameter("recordnum", recordnum);
	bc.addParameter("dashboardX", dashboardX);
	bc.addParameter("dashboardY", dashboardY);
	bc.addParameter("xcon", xcon);
	bc.addParameter("ycon", ycon);
	bc.addParameter("xgather", xgather);
	bc.addParameter("min", min);
	bc.addParameter("mid1", mid1);
	bc.addParameter("mid2", mid2);
	bc.addParameter("max", max);
	bc.addParameter("isshowmainpage", isshowmainpage);
	bc.addParameter("seq", seq);
	bc.addParameter("isurl", isurl);
	bc.addParameter("ybb", ybb);	
	return bc.execute("saveDashboardReport");
}

/**
 * The operation name is "reportObjectList", not the method name, so search for that string when
 * tracing this call. The only filter is profileId.
 */
public ServiceResult queryReportObjectList(String profileId) throws Exception {
	
	ServiceCaller bc = new ServiceCaller("Tp.Sys.DashboardReport");
	bc.addParameter("operationType", "reportObjectList");
	bc.addParameter("profileId", profileId);
	return bc.execute("reportObjectList");
}

/**
 * The key is "dashid", not the "dashboardId" used elsewhere in this class.
 */
public ServiceResult getDashboardbyId(String dashid) throws Exception {
	ServiceCaller bc = new ServiceCaller("Tp.Sys.DashboardReport");
	bc.addParameter("operationType", "getDashboardbyId");
	bc.addParameter("dashid", dashid);
	return bc.execute("getDashboardbyId");
}
/**
 * Like queryReportList, takes no argument and sends only the operation tag.
 */
public ServiceResult getDashboardlist() throws Exception {
	ServiceCaller bc = new ServiceCaller("Tp.Sys.DashboardReport");
	bc.addParameter("operationType", "getDashboardlist");
	return bc.execute("getDashboardlist");
}



}
