/*
 * Wraps a set of report-management operations (folder listing and creation, report saving, field
 * and label lookups, running tabular, summary, matrix and detail reports, deleting conditions, and
 * a permission list) as calls to the "Tp.Sys.NewReport" service. Every method follows one pattern:
 * build a fresh ServiceCaller for that service, add an "operationType" parameter, add each
 * argument under a fixed key, and return the result of execute with a name equal to the
 * operationType value. The class holds no state, so the methods share nothing and can be called in
 * any order. Any exception from the caller passes straight out through "throws Exception".
 */
package com.meltevo.platform.newreport.modnewreport;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

/**
 * Has no fields, so one instance can serve any number of callers; all request data lives in the
 * local ServiceCaller of each method.
 */
public class NewReportModBo {

	/**
	 * Sends the folder id together with owner, role and profile id. The service therefore receives
	 * both the folder and the identity it should filter by.
	 */
	public ServiceResult queryReportFolderList(String folderId,String owner,String role,String profileid) throws Exception {
		// A new caller per invocation keeps parameters from one request out of the next, since
		// nothing is reused between methods.
		ServiceCaller sc = new ServiceCaller("Tp.Sys.NewReport");
		// The operationType value and the string passed to execute below are the same literal;
		// when adding or renaming an operation, both must change together.
		sc.addParameter("operationType", "reportFolderList");//查询文件夹列表
		// Keys are plain string literals, so a typo in a key compiles fine and only shows up as a
		// missing value at the service.
		sc.addParameter("folderId", folderId);
		sc.addParameter("owner", owner);
		sc.addParameter("role", role);
		// The key is lower-case "profileid" here, while the field-list methods use "profileId";
		// keep each spelling exactly as written, because the key string is what gets sent.
		sc.addParameter("profileid", profileid);
		// The ServiceResult comes back unchanged; this class neither inspects it nor catches
		// failures.
		return sc.execute("reportFolderList");
	}
	/**
	 * Sends only owner, role and profileid, with no folder id or name argument, so whatever the
	 * new folder needs beyond these is not supplied by this method.
	 */
	public ServiceResult saveReportFolderList(String owner,String role,String profileid) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.NewReport");
		sc.addParameter("operationType", "saveReportFolderList");//新增文件夹
		sc.addParameter("owner", owner);
		sc.addParameter("role", role);
		sc.addParameter("profileid", profileid);
		return sc.execute("saveReportFolderList");
	}
	/**
	 * Forwards all 38 arguments, plus operationType, under keys spelled like the parameter names.
	 * Every argument is a String in one long positional list, so swapping two neighbours, for
	 * example transverseSortTypeOne and transverseSortTypeTwo, still compiles and silently sends
	 * wrong values.
	 */
	public ServiceResult updateReport(String reportId,String reportType,String mainObjectColumn,String mainObjectColumnId
			,String relatedObjectColumn,String relatedObjectColumnId,String reportName,String description,
			String reportfolderid,String gatherField,String gatherFieldName,String totalRecord,String transverseGroupOne,
			String transverseGroupTwo,String transverseGroupThree,String lengthwaysGroupOne,String lengthwaysGroupTwo,
			String transverseSortTypeOne,String transverseSortTypeTwo,String transverseSortTypeThree,String lengthwaysSortTypeOne,
			String lengthwaysSortTypeTwo,String dashboardType,String xCon,String xGather,String yCon,String scope,String dateCon,
			String startDate,String endDate,String transverseDateTypeOne,String transverseDateTypeTwo,String transverseDateTypeThree,
			String lengthwaysDateTypeOne,String lengthwaysDateTypeTwo,String dashboardsortcondition,String dashboardsorttype,
			String reportTimeType) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.NewReport");
		sc.addParameter("operationType", "updateReport");//添加报表，新增报表，重命名
		sc.addParameter("reportId", reportId);//报表ID
		sc.addParameter("reportType", reportType);//报表类型
		sc.addParameter("mainObjectColumn", mainObjectColumn);
		sc.addParameter("mainObjectColumnId", mainObjectColumnId);
		sc.addParameter("relatedObjectColumn", relatedObjectColumn);
		sc.addParameter("relatedObjectColumnId", relatedObjectColumnId);
		sc.addParameter("reportName", reportName);
		sc.addParameter("description", description);
		// This key is lower-case "reportfolderid", unlike the camel-case keys around it; it must
		// stay as written.
		sc.addParameter("reportfolderid", reportfolderid);
		sc.addParameter("gatherField", gatherField);
		sc.addParameter("gatherFieldName", gatherFieldName);
		sc.addParameter("totalRecord", totalRecord);
		// Transverse settings come in three slots (group, sort type, date type, each One to
		// Three), while lengthways settings come in two. The run methods reuse the same keys, so a
		// saved layout and a run request name the same slots.
		sc.addParameter("transverseGroupOne", transverseGroupOne);
		sc.addParameter("transverseGroupTwo", transverseGroupTwo);
		sc.addParameter("transverseGroupThree", transverseGroupThree);
		sc.addParameter("lengthwaysGroupOne", lengthwaysGroupOne);
		sc.addParameter("lengthwaysGroupTwo", lengthwaysGroupTwo);
		sc.addParameter("transverseSortTypeOne", transverseSortTypeOne);
		sc.addParameter("transverseSortTypeTwo", transverseSortTypeTwo);
		sc.addParameter("transverseSortTypeThree", transverseSortTypeThree);
		sc.addParameter("lengthwaysSortTypeOne", lengthwaysSortTypeOne);
		sc.addParameter("lengthwaysSortTypeTwo", lengthwaysSortTypeTwo);
		sc.addParameter("dashboardType", dashboardType);
		sc.addParameter("xCon", xCon);
		sc.addParameter("xGather", xGather);
		sc.addParameter("yCon", yCon);
		sc.addParameter("scope", scope);
		sc.addParameter("dateCon", dateCon);
		sc.addParameter("startDate", startDate);
		sc.addParameter("endDate", endDate);
		sc.addParameter("transverseDateTypeOne", transverseDateTypeOne);
		sc.addParameter("transverseDateTypeTwo", transverseDateTypeTwo);
		sc.addParameter("transverseDateTypeThree", transverseDateTypeThree);
		sc.addParameter("lengthwaysDateTypeOne", lengthwaysDateTypeOne);
		sc.addParameter("lengthwaysDateTypeTwo", lengthwaysDateTypeTwo);
		sc.addParameter("dashboardsortcondition", dashboardsortcondition);
		sc.addParameter("dashboardsorttype", dashboardsorttype);
		// reportTimeType is sent only by this method; none of the run methods pass it.
		sc.addParameter("reportTimeType", reportTimeType);
		return sc.execute("updateReport");
	}
	/**
	 * Sends main and related object ids plus profileId. The sibling lookups that follow (summary
	 * fields, combined fields, date fields) send the same three keys and differ only in
	 * operationType.
	 */
	public ServiceResult queryObjectFieldList(String mainObjectId,String relatedObjectId,String profileId) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.NewReport");
		sc.addParameter("operationType", "objectFieldList");//获取对象的属性字段
		sc.addParameter("mainObjectId", mainObjectId);
		sc.addParameter("relatedObjectId", relatedObjectId);
		sc.addParameter("profileId", profileId);
		return sc.execute("objectFieldList");
	}
	public ServiceResult queryHzFieldList(String mainObjectId,String relatedObjectId,String profileId) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.NewReport");
		sc.addParameter("operationType", "hzFieldList");//获取对象的汇总字段
		sc.addParameter("mainObjectId", mainObjectId);
		sc.addParameter("relatedObjectId", relatedObjectId);
		sc.addParameter("profileId", profileId);
		return sc.execute("hzFieldList");
	}
	/**
	 * Unlike its siblings, this lookup sends no profileId, only the two object ids.
	 */
	public ServiceResult queryObjectName(String mainObjectId,String relatedObjectId) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.NewReport");
		sc.addParameter("operationType", "objectName");//获取对象名称
		sc.addParameter("mainObjectId", mainObjectId);
		sc.addParameter("relatedObjectId", relatedObjectId);
		return sc.execute("objectName");
	}
	public ServiceResult queryObjectSummaryFieldList(String mainObjectId,String relatedObjectId,String profileId) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.NewReport");
		sc.addParameter("operationType", "objectSummaryFieldList");//获取报表对象的属性和汇总字段
		sc.addParameter("mainObjectId", mainObjectId);
		sc.addParameter("relatedObjectId", relatedObjectId);
		sc.addParameter("profileId", profileId);
		return sc.execute("objectSummaryFieldList");
	}
	public ServiceResult queryObjectDateFieldList(String mainObjectId,String relatedObjectId,String profileId) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.NewReport");
		sc.addParameter("operationType", "objectDateFieldList");//获取对象的日期字段
		sc.addParameter("mainObjectId", mainObjectId);
		sc.addParameter("relatedObjectId", relatedObjectId);
		sc.addParameter("profileId", profileId);
		return sc.execute("objectDateFieldList");
	}
	/**
	 * The tabular run sends no group, gather or chart keys, only object ids, column, report id,
	 * the scope/date filter and the two sort keys.
	 */
	public ServiceResult runTabularReport(String mainObjectId,String relatedObjectId,String mainObjectColumn,
			String reportId,String scope,String dateCon,String startDate,String endDate,String sortbyfield,String titlesorttype) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.NewReport");
		sc.addParameter("operationType", "runTabularReport");//运行表格报表
		sc.addParameter("mainObjectId", mainObjectId);
		sc.addParameter("relatedObjectId", relatedObjectId);
		sc.addParameter("mainObjectColumn", mainObjectColumn);
		// reportId travels alongside the explicit column and filter values, so the run request
		// carries both the report id and the settings passed in by the caller.
		sc.addParameter("reportId", reportId);
		sc.addParameter("scope", scope);
		sc.addParameter("dateCon", dateCon);
		sc.addParameter("startDate", startDate);
		sc.addParameter("endDate", endDate);
		sc.addParameter("sortbyfield", sortbyfield);
		sc.addParameter("titlesorttype", titlesorttype);
		return sc.execute("runTabularReport");
	}
	/**
	 * The summary run uses up to three transverse groupings and no lengthways ones, plus the chart
	 * keys (xCon, xGather, yCon, dashboardType and dashboard sort). Its argument order differs
	 * from updateReport, for example reportId sits after the sort types, so callers must follow
	 * this method's own order.
	 */
	public ServiceResult runSummaryReport(String mainObjectId,String relatedObjectId,String gatherField,String totalRecord,
			String mainObjectColumn,String transverseGroupOne,String transverseGroupTwo,String transverseGroupThree,
			String transverseSortTypeOne,String transverseSortTypeTwo,String transverseSortTypeThree,String reportId,
			String scope,String dateCon,String startDate,String endDate,String transverseDateTypeOne,String transverseDateTypeTwo,
			String transverseDateTypeThree,String yCon,String dashboardsortcondition,String dashboardsorttype,String xGather,
			String xCon,String dashboardType,String sortbyfield,String titlesorttype) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.NewReport");
		sc.addParameter("operationType", "runSummaryReport");//运行汇总报表,统计图
		sc.addParameter("mainObjectId", mainObjectId);
		sc.addParameter("relatedObjectId", relatedObjectId);
		sc.addParameter("gatherField", gatherField);
		sc.addParameter("totalRecord", totalRecord);
		sc.addParameter("mainObjectColumn", mainObjectColumn);
		sc.addParameter("transverseGroupOne", transverseGroupOne);
		sc.addParameter("transverseGroupTwo", transverseGroupTwo);
		sc.addParameter("transverseGroupThree", transverseGroupThree);
		sc.addParameter("transverseSortTypeOne", transverseSortTypeOne);
		sc.addParameter("transverseSortTypeTwo", transverseSortTypeTwo);
		sc.addParameter("transverseSortTypeThree", transverseSortTypeThree);
		sc.addParameter("reportId", reportId);
		sc.addParameter("scope", scope);
		sc.addParameter("dateCon", dateCon);
		sc.addParameter("startDate", startDate);
		sc.addParameter("endDate", endDate);
		sc.addParameter("transverseDateTypeOne", transverseDateTypeOne);
		sc.addParameter("transverseDateTypeTwo", transverseDateTypeTwo);
		sc.addParameter("transverseDateTypeThree", transverseDateTypeThree);
		sc.addParameter("yCon", yCon);
		sc.addParameter("dashboardsortcondition", dashboardsortcondition);
		sc.addParameter("dashboardsorttype", dashboardsorttype);
		sc.addParameter("xGather", xGather);
		sc.addParameter("xCon", xCon);
		sc.addParameter("dashboardType", dashboardType);
		sc.addParameter("sortbyfield", sortbyfield);
		sc.addParameter("titlesorttype", titlesorttype);
		return sc.execute("runSummaryReport");
	}
	/**
	 * The matrix run sends two transverse and two lengthways groups, each with a sort type and a
	 * date type. There is no transverseGroupThree key, so a third transverse grouping is never
	 * sent here.
	 */
	public ServiceResult runMatrixReport(String mainObjectId,String relatedObjectId,String gatherField,String totalRecord,
			String mainObjectColumn,String transverseGroupOne,String transverseGroupTwo,String lengthwaysGroupOne,String lengthwaysGroupTwo,
			String transverseSortTypeOne,String transverseSortTypeTwo,String lengthwaysSortTypeOne,String lengthwaysSortTypeTwo,
			String reportId,String scope,String dateCon,String startDate,String endDate,String transverseDateTypeOne,String transverseDateTypeTwo,
			String lengthwaysDateTypeOne,String lengthwaysDateTypeTwo,String yCon,String dashboardsortcondition,String dashboardsorttype,
			String xGather,String xCon,String dashboardType,String sortbyfield,String titlesorttype) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.NewReport");
		sc.addParameter("operationType", "runMatrixReport");//运行矩阵报表
		sc.addParameter("mainObjectId", mainObjectId);
		sc.addParameter("relatedObjectId", relatedObjectId);
		sc.addParameter("gatherField", gatherField);
		sc.addParameter("totalRecord", totalRecord);
		sc.addParameter("mainObjectColumn", mainObjectColumn);
		sc.addParameter("transverseGroupOne", transverseGroupOne);
		sc.addParameter("transverseGroupTwo", transverseGroupTwo);
		sc.addParameter("lengthwaysGroupOne", lengthwaysGroupOne);
		sc.addParameter("lengthwaysGroupTwo", lengthwaysGroupTwo);
		sc.addParameter("transverseSortTypeOne", transverseSortTypeOne);
		sc.addParameter("transverseSortTypeTwo", transverseSortTypeTwo);
		sc.addParameter("lengthwaysSortTypeOne", lengthwaysSortTypeOne);
		sc.addParameter("lengthwaysSortTypeTwo", lengthwaysSortTypeTwo);
		sc.addParameter("reportId", reportId);
		sc.addParameter("scope", scope);
		sc.addParameter("dateCon", dateCon);
		sc.addParameter("startDate", startDate);
		sc.addParameter("endDate", endDate);
		sc.addParameter("transverseDateTypeOne", transverseDateTypeOne);
		sc.addParameter("transverseDateTypeTwo", transverseDateTypeTwo);
		sc.addParameter("lengthwaysDateTypeOne", lengthwaysDateTypeOne);
		sc.addParameter("lengthwaysDateTypeTwo", lengthwaysDateTypeTwo);
		sc.addParameter("yCon", yCon);
		sc.addParameter("dashboardsortcondition", dashboardsortcondition);
		sc.addParameter("dashboardsorttype", dashboardsorttype);
		sc.addParameter("xGather", xGather);
		sc.addParameter("xCon", xCon);
		sc.addParameter("dashboardType", dashboardType);
		sc.addParameter("sortbyfield", sortbyfield);
		sc.addParameter("titlesorttype", titlesorttype);
		return sc.execute("runMatrixReport");
	}
	/**
	 * Sends the grouping field keys without sort or date types; all five slots are always added,
	 * whatever their values.
	 */
	public ServiceResult queryGroupFieldLabel(String mainObjectId,String relatedObjectId,
			 String transverseGroupOne,String transverseGroupTwo,String transverseGroupThree,
			 String lengthwaysGroupOne,String lengthwaysGroupTwo) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.NewReport");
		sc.addParameter("operationType", "queryGroupFieldLabel");//获取分组字段属性Label
		sc.addParameter("mainObjectId", mainObjectId);
		sc.addParameter("relatedObjectId", relatedObjectId);
		sc.addParameter("transverseGroupOne", transverseGroupOne);
		sc.addParameter("transverseGroupTwo", transverseGroupTwo);
		sc.addParameter("transverseGroupThree", transverseGroupThree);
		sc.addParameter("lengthwaysGroupOne", lengthwaysGroupOne);
		sc.addParameter("lengthwaysGroupTwo", lengthwaysGroupTwo);
		return sc.execute("queryGroupFieldLabel");
	}
	
	/**
	 * 删除筛选条件
	 */
	public ServiceResult deleteReportCondition(String id) throws Exception {
		// The single argument is sent under the key "reportId", so the service receives it as a
		// report id, not under a key named for a condition.
		ServiceCaller sc = new ServiceCaller("Tp.Sys.NewReport");
		sc.addParameter("operationType", "deleteReportCondition");
		sc.addParameter("reportId", id);
		return sc.execute("deleteReportCondition");
	}
	/**
	 * Same keys as the tabular run except sortbyfield and titlesorttype, so a detail run sends no
	 * sort settings.
	 */
	public ServiceResult runDetailReport(String mainObjectId,String relatedObjectId,String mainObjectColumn,
			String reportId,String scope,String dateCon,String startDate,String endDate) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.NewReport");
		sc.addParameter("operationType", "runDetailReport");//运行明细报表
		sc.addParameter("mainObjectId", mainObjectId);
		sc.addParameter("relatedObjectId", relatedObjectId);
		sc.addParameter("mainObjectColumn", mainObjectColumn);
		sc.addParameter("reportId", reportId);
		sc.addParameter("scope", scope);
		sc.addParameter("dateCon", dateCon);
		sc.addParameter("startDate", startDate);
		// The date filter is sent as three independent values (dateCon, startDate, endDate); no
		// check here ties them together or compares start with end.
		sc.addParameter("endDate", endDate);
		return sc.execute("runDetailReport");
	}
	
	/**
	 * Takes no arguments: the request carries only operationType, so the result cannot be narrowed
	 * by owner, role or profile from this side.
	 */
	public ServiceResult queryProfilePermissionList() throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.NewReport");
		sc.addParameter("operationType", "queryProfilePermissionList");//查询模板权限列表
		// Like every other method, the execute name is the same literal as operationType.
		return sc.execute("queryProfilePermissionList");
	}
}
