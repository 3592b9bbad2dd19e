/*
 * Sends dashboard-report calls to "Tp.Sys.DashboardReport" in the same way as DashboardReportBo.
 * Each call gets a new ServiceCaller and an operationType equal to its execute name, adds its
 * arguments as named parameters and returns the raw ServiceResult. Two methods repeat
 * DashboardReportBo queries with the same operation names and keys. updateDashboardReport takes
 * the same twenty-one arguments as saveDashboardReport but sends "updateDashboardReport".
 */
package com.meltevo.platform.dashboard.moddashboardreport;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class DashboardReportModBo {
	/**
	 * Sends the same request as DashboardReportBo.queryAllDashboardReport, so a change to its key
	 * or operation name must be made in both classes to keep them in step.
	 */
	public ServiceResult queryAllDashboardReport(String dashboardId) throws Exception {
		ServiceCaller bc = new ServiceCaller("Tp.Sys.DashboardReport");
		bc.addParameter("operationType", "queryAllDashboardReport");
		bc.addParameter("dashboardId", dashboardId);
		return bc.execute("queryAllDashboardReport");
	}
	
	/**
	 * Sends the same eight string parameters, in the same order, as
	 * DashboardReportBo.queryNewReportByDashboard. Nothing is checked or converted here.
	 */
	public ServiceResult queryNewReportByDashboard(String reportId, String dashboardsortcondition, String dashboardsorttype,
			String recordnum,String  unit,String xcon,String ycon,String xgather) throws Exception{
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
	 * The keys match saveDashboardReport one for one, so an update sends the service the same
	 * shape as a save. The twenty arrays are added whole, with no length check.
	 */
	public ServiceResult updateDashboardReport(String dashboardId, String[] reportId, String[] dashboardReportName,
			String[] dashboardType, String[] unit, String[] dashboardSortCondition, String[] dashboardSortType,
			String[] recordnum, String[] dashboardX, String[] dashboardY,String[] xcon,String[] ycon,
			 String[] xgather,String[] min,String[] mid1,String[] mid2,String[] max,
			 String[] isshowmainpage,String[] seq,String[] isurl,String[] ybb) throws Exception {
		ServiceCaller bc = new ServiceCaller("Tp.Sys.DashboardReport");
		bc.addParameter("operationType", "updateDashboardReport");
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
		return bc.execute("updateDashboardReport");
	}
}
