/*
 * Turns each report-module operation into one remote call: a method creates a fresh ServiceCaller
 * bound to Tp.Sys.NewReport, adds an operationType parameter plus its own arguments as named
 * parameters, calls execute with an operation name and returns the ServiceResult untouched. The
 * class has no fields, so calls share no state and need no particular order as far as this class
 * is concerned. Folder management, report definition, field lookup, report runs and lookup-value
 * queries all follow that same path. Any exception raised while building or executing a call
 * propagates out through the declared throws Exception.
 */
package com.meltevo.platform.newreport.modnewreport;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

import java.util.List;

/**
 * A stateless wrapper with no fields, so a new instance per use and one shared instance behave
 * alike. Each public method is an independent request whose outcome depends on its arguments and
 * on what the remote service returns.
 */
public class NewReportBo {
	/**
	 * 根据报表文件夹Id、登录用户姓名、登录用户角色查询报表文件夹列表
	 * 
	 * @param folderId
	 *            报表文件夹Id
	 * @param owner
	 *            登录用户姓名
	 * @param role
	 *            登录用户角色
	 * @param profileid
	 *            登录用户配置
	 * @return 返回ServiceResult
	 * @throws Exception
	 *             抛出异常信息
	 */
	public ServiceResult queryReportFolderList(String folderId, String owner, String role, String profileid)
			throws Exception {
		// A new caller is built for each request rather than kept in a field, so parameters added
		// here cannot carry over into another method's call.
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		// operationType repeats the name later passed to execute. In this class the two match in
		// every method except queryxgxReportList, so a new method should set both values together.
		svc.addParameter("operationType", "reportFolderList");
		// folderId, owner, role and profileid are forwarded exactly as given, with no null or
		// empty check, so this class applies no filtering of its own to them.
		svc.addParameter("folderId", folderId);
		svc.addParameter("owner", owner);
		svc.addParameter("role", role);
		svc.addParameter("profileid", profileid);
		// The ServiceResult is returned as is. This method neither inspects nor wraps it, so the
		// caller must read success or failure from it.
		ServiceResult sr = svc.execute("reportFolderList");
		return sr;
	}

	/**
	 * 保存报表文件夹列表
	 * 
	 * @param owner
	 *            登录用户姓名
	 * @param role
	 *            登录用户角色
	 * @param profileid
	 *            登录用户配置
	 * @return 返回ServiceResult
	 * @throws Exception
	 *             抛出异常信息
	 */
	public ServiceResult saveReportFolderList(String owner, String role, String profileid)throws Exception{
		// Unlike queryReportFolderList, this save call sends no folderId. The request identifies
		// its folder list to the service only through owner, role and profileid, all under the
		// same keys as the query.
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "saveReportFolderList");
		svc.addParameter("owner", owner);
		svc.addParameter("role", role);
		svc.addParameter("profileid", profileid);
		ServiceResult sr = svc.execute("saveReportFolderList");
		return sr;
	}
	
	
	
	/**
	 * Takes a single profile identifier under the key profileId, while the folder list and save
	 * methods use profileid in lowercase. The keys are literal strings, so renaming or unifying
	 * one changes what the service receives for that operation.
	 */
	public ServiceResult queryReportFolderManage(String profileId) throws Exception {
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "reportFolderManage");
		svc.addParameter("profileId", profileId);
		ServiceResult sr = svc.execute("reportFolderManage");
		return sr;
	}
	
	public ServiceResult queryReportList(String searchReportName, String reportFolder,String publicReportFolderId)
			throws Exception {
		// The three search values are sent under keys identical to their Java parameter names, and
		// reportList is used both as operationType and as the executed name.
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "reportList");
		svc.addParameter("searchReportName", searchReportName);
		svc.addParameter("reportFolder", reportFolder);
		svc.addParameter("publicReportFolderId", publicReportFolderId);
		ServiceResult sr = svc.execute("reportList");
		return sr;
	}
	public ServiceResult queryxgxReportList(String searchReportName, String reportFolder,String publicReportFolderId,String prefix)
			throws Exception {
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		// Here operationType carries xgxreportList, yet execute below receives reportList. This
		// variant therefore shares its executed name with queryReportList and differs from it by
		// the operationType value and the extra prefix key.
		svc.addParameter("operationType", "xgxreportList");
		svc.addParameter("searchReportName", searchReportName);
		svc.addParameter("reportFolder", reportFolder);
		svc.addParameter("publicReportFolderId", publicReportFolderId);
		// prefix is the only parameter sent here that queryReportList does not send.
		svc.addParameter("prefix", prefix);
		ServiceResult sr = svc.execute("reportList");
		return sr;
	}
	/**
	 * roleid is a raw List handed directly to addParameter alongside the rolename string. The
	 * signature does not fix its element type, so callers decide what it holds.
	 */
	public ServiceResult queryRoleList(String rolename, List roleid)throws Exception {
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "roleList");
		svc.addParameter("rolename", rolename);
		svc.addParameter("roleid", roleid);
		ServiceResult sr = svc.execute("roleList");
		return sr;
	}
	
	/**
	 * Same shape as queryRoleList with user keys: a name string under username and a raw List of
	 * ids under userid.
	 */
	public ServiceResult queryUserList(String username, List userid)throws Exception {
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "userList");
		svc.addParameter("username", username);
		svc.addParameter("userid", userid);
		ServiceResult sr = svc.execute("userList");
		return sr;
	}
	
	/**
	 * Creates a folder from owner plus name, purview, viewType and folderUser. updateReportFolder
	 * sends the same four descriptive keys but swaps owner for id.
	 */
	public ServiceResult saveReportFolder(String owner,String folderName,String purview,String viewType,String folderUser)throws Exception {
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "saveReportFolder");
		svc.addParameter("owner", owner);
		svc.addParameter("folderName", folderName);
		svc.addParameter("purview", purview);
		svc.addParameter("viewType", viewType);
		svc.addParameter("folderUser", folderUser);
		ServiceResult sr = svc.execute("saveReportFolder");
		return sr;
	}
	
	
	
	/**
	 * id selects the folder to change. No owner key is sent, so this request carries nothing about
	 * the folder's owner.
	 */
	public ServiceResult updateReportFolder(String id, String folderName,String purview,String viewType,String folderUser)throws Exception {
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "updateReportFolder");
		svc.addParameter("id", id);
		svc.addParameter("folderName", folderName);
		svc.addParameter("purview", purview);
		svc.addParameter("viewType", viewType);
		svc.addParameter("folderUser", folderUser);
		ServiceResult sr = svc.execute("updateReportFolder");
		return sr;
	}
	
	
	
	/**
	 * Takes no arguments, so the request carries only the operationType key.
	 */
	public ServiceResult queryProfilePermissionList()throws Exception {
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "queryProfilePermissionList");
		ServiceResult sr = svc.execute("queryProfilePermissionList");
		return sr;
	}
	
	
	
	
	
	/**
	 * folderId and folderReport are passed as plain strings. This method does not check the
	 * content or format of folderReport.
	 */
	public ServiceResult updateReportFolderId(String folderId, String folderReport)throws Exception {
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "updateReportFolderId");
		svc.addParameter("folderId", folderId);
		svc.addParameter("folderReport", folderReport);
		ServiceResult sr = svc.execute("updateReportFolderId");
		return sr;
	}
	
	
	/**
	 * Sends the folder id under the key id, whereas deleteReport sends its argument under
	 * reportId.
	 */
	public ServiceResult deleteReportFolder(String id)throws Exception {
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "deleteReportFolder");
		svc.addParameter("id", id);
		ServiceResult sr = svc.execute("deleteReportFolder");
		return sr;
	}
	
	
	/**
	 * reportId is the sole argument, sent under a key of the same name, and the outcome of
	 * listReportView comes back only inside the returned ServiceResult.
	 */
	public ServiceResult listReportView(String reportId)throws Exception {
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "listReportView");
		svc.addParameter("reportId", reportId);
		ServiceResult sr = svc.execute("listReportView");
		return sr;
	}
	
	

	/**
	 * 根据登录用户配置查询报表对象列表
	 * 
	 * @param profileId
	 *            登录用户配置
	 * @return 返回ServiceResult
	 * @throws Exception
	 *             抛出异常信息
	 */
	public ServiceResult queryReportObjectList(String profileId) throws Exception {
		// Uses the key profileId, the same spelling as queryReportFolderManage and the field-list
		// queries, not the lowercase profileid of the folder list and save methods.
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "reportObjectList");
		svc.addParameter("profileId", profileId);
		ServiceResult sr = svc.execute("reportObjectList");
		return sr;
	}

	/**
	 * 保存报表
	 * 
	 * @return 返回ServiceResult
	 * @throws Exception
	 *             抛出异常信息
	 */
	public ServiceResult saveReport(String reportType, String mainObjectId, String relatedObjectId,
			String mainObjectColumn, String mainObjectColumnId, String relatedObjectColumn,
			String relatedObjectColumnId, String reportName, String description, String reportfolderid,
			String gatherField, String gatherFieldName, String totalRecord, String transverseGroupOne,
			String transverseGroupTwo, String transverseGroupThree, String lengthwaysGroupOne,
			String lengthwaysGroupTwo, String transverseSortTypeOne, String transverseSortTypeTwo,
			String transverseSortTypeThree, String lengthwaysSortTypeOne, String lengthwaysSortTypeTwo,
			String dashboardType, String xCon, String xGather, String yCon, String scope, String dateCon,
			String startDate, String endDate, String transverseDateTypeOne, String transverseDateTypeTwo,
			String transverseDateTypeThree, String lengthwaysDateTypeOne, String lengthwaysDateTypeTwo,String dashboardsortcondition,
			String dashboardsorttype, String reportTimeType)throws Exception {
		// All thirty-nine arguments are Strings taken by position, so the compiler cannot catch
		// two swapped arguments. Each one is sent under a key equal to its Java parameter name, so
		// reordering the signature without updating every caller silently changes what each call
		// sends.
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "saveReport");
		// After reportType and the object ids come the column lists. Grouping, sort-type and
		// date-type keys then follow in a transverse set numbered One to Three and a lengthways
		// set numbered One to Two. runSummaryReport and runMatrixReport each take part of these
		// sets.
		svc.addParameter("reportType", reportType);
		svc.addParameter("mainObjectId", mainObjectId);
		svc.addParameter("relatedObjectId", relatedObjectId);
		svc.addParameter("mainObjectColumn", mainObjectColumn);
		svc.addParameter("mainObjectColumnId", mainObjectColumnId);
		svc.addParameter("relatedObjectColumn", relatedObjectColumn);
		svc.addParameter("relatedObjectColumnId", relatedObjectColumnId);
		svc.addParameter("reportName", reportName);
		svc.addParameter("description", description);
		svc.addParameter("reportfolderid", reportfolderid);
		svc.addParameter("gatherField", gatherField);
		svc.addParameter("gatherFieldName", gatherFieldName);		
		svc.addParameter("totalRecord", totalRecord);
		svc.addParameter("transverseGroupOne", transverseGroupOne);
		svc.addParameter("transverseGroupTwo", transverseGroupTwo);
		svc.addParameter("transverseGroupThree", transverseGroupThree);
		svc.addParameter("lengthwaysGroupOne", lengthwaysGroupOne);
		svc.addParameter("lengthwaysGroupTwo", lengthwaysGroupTwo);
		svc.addParameter("transverseSortTypeOne", transverseSortTypeOne);
		svc.addParameter("transverseSortTypeTwo", transverseSortTypeTwo);
		svc.addParameter("transverseSortTypeThree", transverseSortTypeThree);
		svc.addParameter("lengthwaysSortTypeOne", lengthwaysSortTypeOne);
		svc.addParameter("lengthwaysSortTypeTwo", lengthwaysSortTypeTwo);
		svc.addParameter("dashboardType", dashboardType);
		// xCon, xGather and yCon are sent with dashboardType and the dashboard sort pair, the same
		// dashboard keys that the summary and matrix run methods pass with every run.
		svc.addParameter("xCon", xCon);
		svc.addParameter("xGather", xGather);
		svc.addParameter("yCon", yCon);
		svc.addParameter("scope", scope);
		svc.addParameter("dateCon", dateCon);
		svc.addParameter("startDate", startDate);
		svc.addParameter("endDate", endDate);
		svc.addParameter("transverseDateTypeOne", transverseDateTypeOne);
		svc.addParameter("transverseDateTypeTwo", transverseDateTypeTwo);
		svc.addParameter("transverseDateTypeThree", transverseDateTypeThree);
		svc.addParameter("lengthwaysDateTypeOne", lengthwaysDateTypeOne);
		svc.addParameter("lengthwaysDateTypeTwo", lengthwaysDateTypeTwo);
		svc.addParameter("dashboardsortcondition", dashboardsortcondition);
		svc.addParameter("dashboardsorttype", dashboardsorttype);
		// In this class only saveReport accepts reportTimeType; none of the run methods send it.
		svc.addParameter("reportTimeType", reportTimeType);
		ServiceResult sr = svc.execute("saveReport");
		return sr;
	}

	/**
	 * 根据主对象id、关联对象id和登录用户配置查询字段信息
	 * 
	 * @param mainObjectId
	 *            主对象id
	 * @param relatedObjectId
	 *            关联对象id
	 * @param profileId
	 *            登录用户配置
	 * @return 返回ServiceResult
	 * @throws Exception
	 *             抛出异常信息
	 */
	public ServiceResult queryObjectFieldList(String mainObjectId, String relatedObjectId, String profileId)
			throws Exception {
		// objectFieldList, hzFieldList, objectSummaryFieldList and objectDateFieldList all send
		// the same three keys, mainObjectId, relatedObjectId and profileId, and differ only in the
		// operation name.
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "objectFieldList");
		svc.addParameter("mainObjectId", mainObjectId);
		svc.addParameter("relatedObjectId", relatedObjectId);
		svc.addParameter("profileId", profileId);
		ServiceResult sr = svc.execute("objectFieldList");
		return sr;
	}
	
	/**
	 * 根据主对象id、关联对象id和登录用户配置查询hz字段信息
	 * 
	 * @param mainObjectId
	 *            主对象id
	 * @param relatedObjectId
	 *            关联对象id
	 * @param profileId
	 *            登录用户配置
	 * @return 返回ServiceResult
	 * @throws Exception
	 *             抛出异常信息
	 */
	public ServiceResult queryHzFieldList(String mainObjectId, String relatedObjectId, String profileId)
			throws Exception {
		// Same three keys as queryObjectFieldList; only the operation name hzFieldList differs.
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "hzFieldList");
		svc.addParameter("mainObjectId", mainObjectId);
		svc.addParameter("relatedObjectId", relatedObjectId);
		svc.addParameter("profileId", profileId);
		ServiceResult sr = svc.execute("hzFieldList");
		return sr;
	}
	
	/**
	 * Sends only the two object ids and no profileId, so this request does not vary with the
	 * caller's profile.
	 */
	public ServiceResult queryObjectName(String mainObjectId, String relatedObjectId)throws Exception {
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "objectName");
		svc.addParameter("mainObjectId", mainObjectId);
		svc.addParameter("relatedObjectId", relatedObjectId);
		ServiceResult sr = svc.execute("objectName");
		return sr;
	}
	
	/**
	 * 根据主对象id、关联对象id和登录用户配置查询汇总统计用的字段信息
	 * 
	 * @param mainObjectId
	 *            主对象id
	 * @param relatedObjectId
	 *            关联对象id
	 * @param profileId
	 *            登录用户配置
	 * @return 返回ServiceResult
	 * @throws Exception
	 *             抛出异常信息
	 */
	public ServiceResult queryObjectSummaryFieldList(String mainObjectId, String relatedObjectId, String profileId)
			throws Exception {
		// Same keys as the other field-list queries, executed under objectSummaryFieldList.
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "objectSummaryFieldList");
		svc.addParameter("mainObjectId", mainObjectId);
		svc.addParameter("relatedObjectId", relatedObjectId);
		svc.addParameter("profileId", profileId);
		ServiceResult sr = svc.execute("objectSummaryFieldList");
		return sr;
	}

	/**
	 * 根据主对象id、关联对象id和登录用户配置查询日期型字段信息
	 * 
	 * @param mainObjectId
	 *            主对象id
	 * @param relatedObjectId
	 *            关联对象id
	 * @param profileId
	 *            登录用户配置
	 * @return 返回ServiceResult
	 * @throws Exception
	 *             抛出异常信息
	 */
	public ServiceResult queryObjectDateFieldList(String mainObjectId, String relatedObjectId, String profileId)
			throws Exception {
		// Same keys as the other field-list queries, executed under objectDateFieldList.
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "objectDateFieldList");
		svc.addParameter("mainObjectId", mainObjectId);
		svc.addParameter("relatedObjectId", relatedObjectId);
		svc.addParameter("profileId", profileId);
		ServiceResult sr = svc.execute("objectDateFieldList");
		return sr;
	}
	
    public ServiceResult queryFieldListForCZ(String mainObjectId, String relatedObjectId,String t0fieldstr,String t1fieldstr)
					throws Exception {
		// t0fieldstr and t1fieldstr are passed through as strings alongside the two object ids.
		// Unlike the field-list queries above, no profileId is sent.
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "queryFieldListForCZ");
		svc.addParameter("mainObjectId", mainObjectId);
		svc.addParameter("relatedObjectId", relatedObjectId);
		svc.addParameter("t0fieldstr", t0fieldstr);
		svc.addParameter("t1fieldstr", t1fieldstr);
		ServiceResult sr = svc.execute("queryFieldListForCZ");
		return sr;
    }
	
	/**
	 * 运行表格报表查询
	 * 
	 * @return 返回ServiceResult
	 * @throws Exception
	 *             抛出异常信息
	 */
	public ServiceResult runTabularReport(String mainObjectId, String relatedObjectId, String mainObjectColumn,
			String reportId, String scope,String dateCon,String startDate,String endDate, String sortbyfield, String titlesorttype) throws Exception {
		// A tabular run sends the object ids, column list, report id, scope, date condition and
		// date range, plus sortbyfield and titlesorttype. runDetailReport sends the same set
		// except those two sort keys.
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "runTabularReport");
		svc.addParameter("mainObjectId", mainObjectId);
		svc.addParameter("relatedObjectId", relatedObjectId);
		svc.addParameter("mainObjectColumn", mainObjectColumn);
		svc.addParameter("reportId", reportId);
		svc.addParameter("scope", scope);
		svc.addParameter("dateCon", dateCon);
		svc.addParameter("startDate", startDate);
		svc.addParameter("endDate", endDate);
		svc.addParameter("sortbyfield", sortbyfield);
		svc.addParameter("titlesorttype", titlesorttype);
		ServiceResult sr = svc.execute("runTabularReport");
		return sr;
	}

	/**
	 * 运行汇总报表查询
	 * 
	 * @return 返回ServiceResult
	 * @throws Exception
	 *             抛出异常信息
	 */
	public ServiceResult runSummaryReport(String mainObjectId, String relatedObjectId, String gatherField,
			String totalRecord, String mainObjectColumn, String transverseGroupOne, String transverseGroupTwo,
			String transverseGroupThree, String transverseSortTypeOne, String transverseSortTypeTwo,
			String transverseSortTypeThree, String reportId, String scope,String dateCon,String startDate,
			String endDate,String transverseDateTypeOne,String transverseDateTypeTwo,String transverseDateTypeThree,
			String yCon, String dashboardsortcondition, String dashboardsorttype,
			String xGather, String xCon, String dashboardType, String sortbyfield, String titlesorttype) throws Exception {
		// A summary run carries three transverse groups, each with its sort type and date type,
		// and no lengthways keys. The dashboard keys yCon, xGather, xCon and dashboardType, and
		// the dashboard sort pair, travel with the run alongside sortbyfield and titlesorttype.
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "runSummaryReport");
		svc.addParameter("mainObjectId", mainObjectId);
		svc.addParameter("relatedObjectId", relatedObjectId);
		svc.addParameter("gatherField", gatherField);
		svc.addParameter("totalRecord", totalRecord);
		svc.addParameter("mainObjectColumn", mainObjectColumn);
		svc.addParameter("transverseGroupOne", transverseGroupOne);
		svc.addParameter("transverseGroupTwo", transverseGroupTwo);
		svc.addParameter("transverseGroupThree", transverseGroupThree);
		svc.addParameter("transverseSortTypeOne", transverseSortTypeOne);
		svc.addParameter("transverseSortTypeTwo", transverseSortTypeTwo);
		svc.addParameter("transverseSortTypeThree", transverseSortTypeThree);
		svc.addParameter("reportId", reportId);
		svc.addParameter("scope", scope);
		svc.addParameter("dateCon", dateCon);
		svc.addParameter("startDate", startDate);
		svc.addParameter("endDate", endDate);
		svc.addParameter("transverseDateTypeOne", transverseDateTypeOne);
		svc.addParameter("transverseDateTypeTwo", transverseDateTypeTwo);
		svc.addParameter("transverseDateTypeThree", transverseDateTypeThree);
		svc.addParameter("yCon", yCon);	
		svc.addParameter("dashboardsortcondition", dashboardsortcondition);
		svc.addParameter("dashboardsorttype", dashboardsorttype);
		svc.addParameter("xGather", xGather);
		svc.addParameter("xCon", xCon);
		svc.addParameter("dashboardType", dashboardType);
		svc.addParameter("sortbyfield", sortbyfield);
		svc.addParameter("titlesorttype", titlesorttype);
		ServiceResult sr = svc.execute("runSummaryReport");
		return sr;
	}

	/**
	 * 运行矩阵报表查询
	 * 
	 * @return 返回ServiceResult
	 * @throws Exception
	 *             抛出异常信息
	 */
	public ServiceResult runMatrixReport(String mainObjectId, String relatedObjectId, String gatherField,
			String totalRecord, String mainObjectColumn, String transverseGroupOne, String transverseGroupTwo,
			String lengthwaysGroupOne, String lengthwaysGroupTwo, String transverseSortTypeOne,
			String transverseSortTypeTwo, String lengthwaysSortTypeOne, String lengthwaysSortTypeTwo, String reportId,
			String scope,String dateCon,String startDate,String endDate,String transverseDateTypeOne,
			String transverseDateTypeTwo,String lengthwaysDateTypeOne,String lengthwaysDateTypeTwo,
			String yCon, String dashboardsortcondition, String dashboardsorttype,
			String xGather, String xCon, String dashboardType, String sortbyfield, String titlesorttype) throws Exception {
		// A matrix run carries two transverse and two lengthways groups, each with its own sort
		// type and date type, and sends no third transverse group. All its remaining keys are the
		// same ones runSummaryReport sends.
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "runMatrixReport");
		svc.addParameter("mainObjectId", mainObjectId);
		svc.addParameter("relatedObjectId", relatedObjectId);
		svc.addParameter("gatherField", gatherField);
		svc.addParameter("totalRecord", totalRecord);
		svc.addParameter("mainObjectColumn", mainObjectColumn);
		svc.addParameter("transverseGroupOne", transverseGroupOne);
		svc.addParameter("transverseGroupTwo", transverseGroupTwo);
		svc.addParameter("lengthwaysGroupOne", lengthwaysGroupOne);
		svc.addParameter("lengthwaysGroupTwo", lengthwaysGroupTwo);
		svc.addParameter("transverseSortTypeOne", transverseSortTypeOne);
		svc.addParameter("transverseSortTypeTwo", transverseSortTypeTwo);
		svc.addParameter("lengthwaysSortTypeOne", lengthwaysSortTypeOne);
		svc.addParameter("lengthwaysSortTypeTwo", lengthwaysSortTypeTwo);
		svc.addParameter("reportId", reportId);
		svc.addParameter("scope", scope);
		svc.addParameter("dateCon", dateCon);
		svc.addParameter("startDate", startDate);
		svc.addParameter("endDate", endDate);
		svc.addParameter("transverseDateTypeOne", transverseDateTypeOne);
		svc.addParameter("transverseDateTypeTwo", transverseDateTypeTwo);
		svc.addParameter("lengthwaysDateTypeOne", lengthwaysDateTypeOne);
		svc.addParameter("lengthwaysDateTypeTwo", lengthwaysDateTypeTwo);
		svc.addParameter("yCon", yCon);		
		svc.addParameter("dashboardsortcondition", dashboardsortcondition);
		svc.addParameter("dashboardsorttype", dashboardsorttype);
		svc.addParameter("xGather", xGather);
		svc.addParameter("xCon", xCon);
		svc.addParameter("dashboardType", dashboardType);
		svc.addParameter("sortbyfield", sortbyfield);
		svc.addParameter("titlesorttype", titlesorttype);
		ServiceResult sr = svc.execute("runMatrixReport");
		return sr;
	}

	/**
	 * 运行明细报表查询
	 * 
	 * @return 返回ServiceResult
	 * @throws Exception
	 *             抛出异常信息
	 */
	public ServiceResult runDetailReport(String mainObjectId, String relatedObjectId, String mainObjectColumn,
			String reportId, String scope,String dateCon,String startDate,String endDate) throws Exception {
		// A detail run omits sortbyfield and titlesorttype, so this request sets no ordering for
		// the result.
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "runDetailReport");
		svc.addParameter("mainObjectId", mainObjectId);
		svc.addParameter("relatedObjectId", relatedObjectId);
		svc.addParameter("mainObjectColumn", mainObjectColumn);
		svc.addParameter("reportId", reportId);
		svc.addParameter("scope", scope);
		svc.addParameter("dateCon", dateCon);
		svc.addParameter("startDate", startDate);
		svc.addParameter("endDate", endDate);
		ServiceResult sr = svc.execute("runDetailReport");
		return sr;
	}

	/**
	 * 查询分组字段显示的label
	 * 
	 * @param mainObjectId
	 *            主对象id
	 * @param relatedObjectId
	 *            关联对象id
	 * @return 返回ServiceResult
	 * @throws Exception
	 *             抛出异常信息
	 */
	public ServiceResult queryGroupFieldLabel(String mainObjectId, String relatedObjectId, String transverseGroupOne,
			String transverseGroupTwo, String transverseGroupThree, String lengthwaysGroupOne,
			String lengthwaysGroupTwo) throws Exception {
		// Takes the same five group keys that saveReport sends, so a single call covers both the
		// transverse and the lengthways groups. Groups a report does not use are still sent, with
		// whatever value the caller passes.
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "queryGroupFieldLabel");
		svc.addParameter("mainObjectId", mainObjectId);
		svc.addParameter("relatedObjectId", relatedObjectId);
		svc.addParameter("transverseGroupOne", transverseGroupOne);
		svc.addParameter("transverseGroupTwo", transverseGroupTwo);
		svc.addParameter("transverseGroupThree", transverseGroupThree);
		svc.addParameter("lengthwaysGroupOne", lengthwaysGroupOne);
		svc.addParameter("lengthwaysGroupTwo", lengthwaysGroupTwo);
		ServiceResult sr = svc.execute("queryGroupFieldLabel");
		return sr;
	}
	
	
	
	public ServiceResult deleteReport(String id)throws Exception {
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "deleteReport");
		// The Java parameter is named id, but the key sent is reportId, the same key the run
		// methods use to identify a report.
		svc.addParameter("reportId", id);
		ServiceResult sr = svc.execute("deleteReport");
		return sr;
	}
	
	
	
	/**
	 * 根据数据记录、表名和字段查询关联字段的值
	 * 
	 * @param dataRecord
	 *            数据记录
	 * @param tableName
	 *            表名
	 * @param vField
	 *            字段
	 * @return 返回ServiceResult
	 * @throws Exception
	 *             抛出异常信息
	 */
	public ServiceResult queryRelatedFieldValue(List dataRecord, String tableName, String vField)
			throws Exception {
		// dataRecord is a raw List sent as one parameter. This three-argument form adds no type
		// key at all, rather than adding one with a null value.
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "queryRelatedFieldValue");
		svc.addParameter("dataRecord", dataRecord);
		svc.addParameter("vField", vField);		
		svc.addParameter("tableName", tableName);
		ServiceResult sr = svc.execute("queryRelatedFieldValue");
		return sr;
	}
	
	
	/**
	 * 根据数据记录、表名、字段和类型查询关联字段的值
	 * 
	 * @param dataRecord
	 *            数据记录
	 * @param tableName
	 *            表名
	 * @param vField
	 *            字段
	 * @param type
	 *            类型
	 * @return 返回ServiceResult
	 * @throws Exception
	 *             抛出异常信息
	 */
	public ServiceResult queryRelatedFieldValue(List dataRecord, String tableName, String vField, String type)
			throws Exception {
		// Same operation as the three-argument overload, with a type key added after tableName.
		// Both overloads execute queryRelatedFieldValue.
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "queryRelatedFieldValue");
		svc.addParameter("dataRecord", dataRecord);
		svc.addParameter("vField", vField);		
		svc.addParameter("tableName", tableName);
		svc.addParameter("type", type);
		ServiceResult sr = svc.execute("queryRelatedFieldValue");
		return sr;
	}
	
	/**
	 * Takes no arguments, so the request carries only operationType.
	 */
	public ServiceResult queryFiscalyear()throws Exception {
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "queryFiscalyear");
		ServiceResult sr = svc.execute("queryFiscalyear");
		return sr;
	}
	
	/**
	 * Sends two report ids, reportId and newReportId, in one request. Beyond forwarding them, this
	 * method does nothing with the conditions and only returns the service's result.
	 */
	public ServiceResult queryAndSaveCondition(String reportId,String newReportId)throws Exception {
		ServiceCaller svc = new ServiceCaller("Tp.Sys.NewReport");
		svc.addParameter("operationType", "queryAndSaveCondition");
		svc.addParameter("reportId", reportId);
		svc.addParameter("newReportId", newReportId);
		
		ServiceResult sr = svc.execute("queryAndSaveCondition");
		return sr;
	}
}
