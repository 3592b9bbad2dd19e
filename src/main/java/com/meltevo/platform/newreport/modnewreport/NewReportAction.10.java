package com.meltevo.platform.newreport.modnewreport;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.util.WebUtils;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Action that saves a report from the builder state kept in the HTTP session, for the Tabular,
 * Summary and Matrix types.
 */
public class NewReportAction extends BaseAction {
	private String totalRecord;
	private String scope;
	private String mainObjectId;
	private String relatedObjectId;
	private String reportType;
	private String reportId;
	private String gatherField;
	private String gatherFieldId;
	private String transverseGroupOne;
	private String transverseGroupTwo;
	private String transverseGroupThree;
	private String lengthwaysGroupOne;
	private String lengthwaysGroupTwo;
	private String transverseSortTypeOne;
	private String transverseSortTypeTwo;
	private String transverseSortTypeThree;
	private String lengthwaysSortTypeOne;
	private String lengthwaysSortTypeTwo;
	/**
	 * 报表横向日期类型1
	 */
	private String transverseDateTypeOne;
	/**
	 * 报表横向日期类型2
	 */
	private String transverseDateTypeTwo;
	/**
	 * 报表横向日期类型3
	 */
	private String transverseDateTypeThree;
	/**
	 * 报表纵向日期类型1
	 */
	private String lengthwaysDateTypeOne;
	/**
	 * 报表纵向日期类型2
	 */
	private String lengthwaysDateTypeTwo;
	private String fieldList;
	private String fieldListName;
	/**
	 * 图形排序方式
	 */
	private String dashboardsorttype;

	/**
	 * 图形排序条件
	 */
	private String dashboardsortcondition;
	/**
	 * 日期类型
	 */
	private String reportTimeType;
	/*
	 * 日期类别Id
	 */
	private String reportTimeTypeValues;
	/**
	 * 脚本
	 */
	private String scriptValues;
	
	/**
	 * 保存一个报表
	 * @return String
	 */
	public String saveReport() {
		ServiceResult sr = new ServiceResult();
		HttpServletRequest request = getRequest();
		Map session = WebUtils.getSession();
		ConditionUtilsService cs = new ConditionUtilsService(WebUtils.getLoginUserInfo());
		NewReportBo bo = new NewReportBo();
		String Type = (String)session.get("reportType");
		try {
			// These locals hide the action fields of the same names, so the save uses session
			// values, not request-bound fields. The exceptions are the name, description, folder
			// id and the time type read through getters.
			String reportId;
			String mainObjectId;
			String relatedObjectId;
			String reportType;
			String fieldList;
			String fieldListName;
			String scope;
			String dateCon;
			String startDate;
			String endDate;
			String gatherField;
			String gatherFieldId;
			String totalrecord;
			String transverseGroupOne;
			String transverseGroupTwo;
			String transverseGroupThree;
			String lengthwaysGroupOne;
			String lengthwaysGroupTwo;
			String transverseSortTypeOne;
			String transverseSortTypeTwo;
			String transverseSortTypeThree;
			String lengthwaysSortTypeOne;
			String lengthwaysSortTypeTwo;
			String dashboardType;
			String xCon;
			String xGather;
			String yCon;
			String transverseDateTypeOne;
			String transverseDateTypeTwo;
			String transverseDateTypeThree;
			String lengthwaysDateTypeOne;
			String lengthwaysDateTypeTwo;
			String dashboardsortcondition;
			String dashboardsorttype;
			String reportTimeType;
			// A non-empty session "reportType" selects the plain session keys; otherwise the
			// "Mod"-suffixed keys are read. scope, dateCon, startDate, endDate and reportTimeType
			// use the same key in both branches.
			if(Type!=null&&!"".equals(Type)){
				 reportId = (String)session.get("reportId");
				 mainObjectId = (String)session.get("mainObjectId");
				 relatedObjectId = (String)session.get("relatedObjectId");
				 reportType = (String)session.get("reportType");
				 fieldList = (String)session.get("fieldList");
				 fieldListName = (String)session.get("fieldListName");
				 scope = (String)session.get("scope");
				 dateCon = (String)session.get("dateCon");
				 startDate = (String)session.get("startDate");
				 endDate = (String)session.get("endDate");
				 gatherField = (String)session.get("gatherField");
				 gatherFieldId = (String)session.get("gatherFieldId");
				 totalrecord = (String)session.get("totalRecord");
				 transverseGroupOne = (String)session.get("transverseGroupOne");
				 transverseGroupTwo = (String)session.get("transverseGroupTwo");
				 transverseGroupThree = (String)session.get("transverseGroupThree");
				 lengthwaysGroupOne = (String)session.get("lengthwaysGroupOne");
				 lengthwaysGroupTwo = (String)session.get("lengthwaysGroupTwo");
				 transverseSortTypeOne = (String)session.get("transverseSortTypeOne");
				 transverseSortTypeTwo = (String)session.get("transverseSortTypeTwo");
				 transverseSortTypeThree = (String)session.get("transverseSortTypeThree");
				 lengthwaysSortTypeOne = (String)session.get("lengthwaysSortTypeOne");
				 lengthwaysSortTypeTwo = (String)session.get("lengthwaysSortTypeTwo");
				 dashboardType = (String)session.get("dashboardType");
				 xCon = (String)session.get("xCon");
				 xGather = (String)session.get("xGather");
				 yCon = (String)session.get("yCon");
				 transverseDateTypeOne = (String)session.get("transverseDateTypeOne");
				 transverseDateTypeTwo = (String)session.get("transverseDateTypeTwo");
				 transverseDateTypeThree = (String)session.get("transverseDateTypeThree");
				 lengthwaysDateTypeOne = (String)session.get("lengthwaysDateTypeOne");
				 lengthwaysDateTypeTwo = (String)session.get("lengthwaysDateTypeTwo");
				 dashboardsortcondition = (String)session.get("dashboardsortcondition");
				 dashboardsorttype = (String)session.get("dashboardsorttype");
				 reportTimeType = (String)session.get("reportTimeType");
			}else{
				 reportId = (String)session.get("reportIdMod");
				 mainObjectId = (String)session.get("mainObjectIdMod");
				 relatedObjectId = (String)session.get("relatedObjectIdMod");
				 reportType = (String)session.get("reportTypeMod");
				 fieldList = (String)session.get("fieldListMod");
				 fieldListName = (String)session.get("fieldListNameMod");
				 scope = (String)session.get("scope");
				 dateCon = (String)session.get("dateCon");
				 startDate = (String)session.get("startDate");
				 endDate = (String)session.get("endDate");
				 gatherField = (String)session.get("gatherFieldMod");
				 gatherFieldId = (String)session.get("gatherFieldIdMod");
				 totalrecord = (String)session.get("totalRecordMod");
				 transverseGroupOne = (String)session.get("transverseGroupOneMod");
				 transverseGroupTwo = (String)session.get("transverseGroupTwoMod");
				 transverseGroupThree = (String)session.get("transverseGroupThreeMod");
				 lengthwaysGroupOne = (String)session.get("lengthwaysGroupOneMod");
				 lengthwaysGroupTwo = (String)session.get("lengthwaysGroupTwoMod");
				 transverseSortTypeOne = (String)session.get("transverseSortTypeOneMod");
				 transverseSortTypeTwo = (String)session.get("transverseSortTypeTwoMod");
				 transverseSortTypeThree = (String)session.get("transverseSortTypeThreeMod");
				 lengthwaysSortTypeOne = (String)session.get("lengthwaysSortTypeOneMod");
				 lengthwaysSortTypeTwo = (String)session.get("lengthwaysSortTypeTwoMod");
				 dashboardType = (String)session.get("dashboardTypeMod");
				 xCon = (String)session.get("xConMod");
				 xGather = (String)session.get("xGatherMod");
				 yCon = (String)session.get("yConMod");
				 transverseDateTypeOne = (String)session.get("transverseDateTypeOneMod");
				 transverseDateTypeTwo = (String)session.get("transverseDateTypeTwoMod");
				 transverseDateTypeThree = (String)session.get("transverseDateTypeThreeMod");
				 lengthwaysDateTypeOne = (String)session.get("lengthwaysDateTypeOneMod");
				 lengthwaysDateTypeTwo = (String)session.get("lengthwaysDateTypeTwoMod");
				 dashboardsortcondition = (String)session.get("dashboardsortconditionMod");
				 dashboardsorttype = (String)session.get("dashboardsorttypeMod");
				 reportTimeType = (String)session.get("reportTimeType");
			}
			NewReportTime rt = new NewReportTime(reportTimeType);
			Map temp = new HashMap();
			temp.put("reportNameMod", getReportName());
			temp.put("descriptionMod", getDescription());
			temp.put("reportFolderIdMod", getReportfolderid());
           	// The session gets the folder id as submitted, before the default below is applied, so
           	// an empty folder id stays empty under "reportFolderIdMod".
           	session.putAll(temp);
			// These fields are filled before the save. They are therefore set on every path that
			// gets past this point, including the error returns.
			reportTimeTypeValues = rt.queryReportTimeType();
			scriptValues = rt.queryReportTime();
			// getReportTimeType() reads the action field, not the session value held in the local
			// reportTimeType.
			if (getReportTimeType() != null && !"".equals(getReportTimeType())) {
				setTimeType(getReportTimeType());
			}
			if (getReportfolderid()==null||"".equals(getReportfolderid())) {
				// A missing or empty folder id falls back to this fixed folder id.
				setReportfolderid("baf00D90000000KQyr");
			}
			// Only these three report types are saved. Any other value, including null, returns
			// "error" at the end.
			if ("Tabular".equals(reportType)) {
				try {
					// Tabular keeps only the fields, name, description, folder, scope, date range
					// and time type. Every grouping, sort, gather, dashboard and date-type slot is
					// passed as "".
					sr = bo.saveReport(reportType, mainObjectId,
							relatedObjectId, fieldList, fieldListName, 
							"", "", getReportName(),getDescription(),
							getReportfolderid(), "", "", "", "", "",
							"", "", "", "", "", "", "", "", "", "", 
							"", "", scope, dateCon, startDate, endDate, "","", "", "", "", "", "",reportTimeType);

					if (sr.isSuccess()) {

						// A result without "id" throws here and is turned into "error" by the
						// catch below.
						String Id = sr.get("id").toString();
						// The field now holds the new id, while the local reportId still holds the
						// id read from the session. That old id is the source for the condition
						// copy.
						this.setReportId(Id);
						// temp still holds the name, description and folder entries, so they are
						// written to the session again together with "reportIdMod".
						temp.put("reportIdMod", Id);
			           	session.putAll(temp);
						// A conditionVals of "null", "" or absent falls through to copying
						// conditions from the session report. The literal-first equals calls never
						// throw on null, so the order of the three tests is harmless.
						if (!"null".equals(request.getParameter("conditionVals"))
								&& !"".equals(request
										.getParameter("conditionVals"))
								&& request.getParameter("conditionVals") != null) {
							 cs.saveConditions(Id, mainObjectId, relatedObjectId);
							return "success";
						} else {
							sr = bo.queryAndSaveCondition(reportId, Id);
						}
						return "success";
					} else {
						return "error";
					}
				} catch (Exception e) {
					e.printStackTrace();
					UserInfo ui = WebUtils.getLoginUserInfo();
					CCLog.wSystemErrorLog(ui, e.toString(), e);
					return "error";
				}
			} else if ("Summary".equals(reportType)) {
				try {
					// Summary passes up to three transverse groups, sorts and date types. The
					// lengthways slots are "".
					sr = bo.saveReport(reportType, mainObjectId,relatedObjectId, 
							fieldList, fieldListName,"", "", getReportName(),
							getDescription(), getReportfolderid(), gatherField,
							gatherFieldId, totalrecord,transverseGroupOne,
							transverseGroupTwo, transverseGroupThree, "",
							"", transverseSortTypeOne,transverseSortTypeTwo,
							transverseSortTypeThree,"", "",dashboardType,
							xCon, xGather,yCon,scope, dateCon, startDate, endDate, transverseDateTypeOne,
							transverseDateTypeTwo, transverseDateTypeThree,"","",dashboardsortcondition,dashboardsorttype,reportTimeType);

					if (sr.isSuccess()) {

						String Id = sr.get("id").toString();
						this.setReportId(Id);
						temp.put("reportIdMod", Id);
			           	session.putAll(temp);
						if (!"null".equals(request.getParameter("conditionVals"))
								&& !"".equals(request
										.getParameter("conditionVals"))
								&& request.getParameter("conditionVals") != null) {
							cs.saveConditions(Id, mainObjectId,	relatedObjectId);
							return "success";
						} else {
							sr = bo.queryAndSaveCondition(reportId, Id);
						}
						return "success";
					} else {
						return "error";
					}
				} catch (Exception e) {
					e.printStackTrace();
					UserInfo ui = WebUtils.getLoginUserInfo();
					CCLog.wSystemErrorLog(ui, e.toString(), e);
					return "error";
				}
			} else if ("Matrix".equals(reportType)) {
				try {
					// Matrix passes two transverse and two lengthways groups, sorts and date
					// types. Each third transverse slot is "".
					sr = bo.saveReport(reportType, mainObjectId,relatedObjectId,
							fieldList, fieldListName,"", "", getReportName(), getDescription(),
							getReportfolderid(), gatherField,gatherFieldId,totalrecord, 
							transverseGroupOne,	transverseGroupTwo, "",lengthwaysGroupOne, 
							lengthwaysGroupTwo,transverseSortTypeOne,transverseSortTypeTwo, "", 
							lengthwaysSortTypeOne, lengthwaysSortTypeTwo,dashboardType,xCon, 
							xGather, yCon, scope, dateCon, startDate, endDate,transverseDateTypeOne,
							transverseDateTypeTwo, "",lengthwaysDateTypeOne,lengthwaysDateTypeTwo,
							dashboardsortcondition,dashboardsorttype,reportTimeType);

					if (sr.isSuccess()) {
						String Id = sr.get("id").toString();
						this.setReportId(Id);
						temp.put("reportIdMod", Id);
			           	session.putAll(temp);
						if (!"null".equals(request.getParameter("conditionVals"))
								&& !"".equals(request.getParameter("conditionVals"))
								&& request.getParameter("conditionVals") != null) {
							cs.saveConditions(Id, mainObjectId,	relatedObjectId);
						} else {
							sr = bo.queryAndSaveCondition(reportId, Id);
						}
					} else {
						return "error";
					}
				} catch (Exception e) {
					e.printStackTrace();
					UserInfo ui = WebUtils.getLoginUserInfo();
					CCLog.wSystemErrorLog(ui, e.toString(), e);
					return "error";
				}
				return "success";
			} else {
				return "error";
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return "error";
		}
	}
}
