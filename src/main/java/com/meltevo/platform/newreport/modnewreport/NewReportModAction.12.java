package com.meltevo.platform.newreport.modnewreport;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.newreport.NewReportHtmlView.NewReportHtml;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

/**
 * Struts action that re-runs an edited report from values kept in the HTTP session and prepares
 * the export pages. Each method returns a result string that names the view to show, or "error".
 */
public class NewReportModAction extends BaseAction {


	private Object obj;
	private String currentStage;
	private String hiddenValues;
	private String reportList; 	//报表字符串
	private String totalRecord; //总记录数
	private String scope;//记录范围
	private String dateField;//日期字段字符串	
	
	private String reportName;
	private String mainObjectId;
	private String relatedObjectId;
	private String reportType;
	private String reportId;
	private String columField;//列的字段

	private String gatherField;//字段一下面的下拉框
	private String gatherFieldId;//人员汇总的时候，字段二下面的字段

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
	
	private String transverseDateTypeOne;
	private String transverseDateTypeTwo;
	private String transverseDateTypeThree;
	private String lengthwaysDateTypeOne;
	private String lengthwaysDateTypeTwo; 

	private String fieldList;
	private String fieldListName;
	
	private String dashboardsorttype;//图形报表的 正序倒序
	private String dashboardsortcondition; //图形报表的 排序条件
	private String source;
	
	private List relatenamelist;
	private List folderlist;
	private List dateFieldList;
	private List relatedateFieldList;
	
 

	/***
	 * 还原成报表运行的界面
	 * 
	 * */
	public String updateRunReport() {
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		String profileId = WebUtils.getLoginUserInfo().getProfileId();
		QueryUtilService qus = new QueryUtilService();
		// This is called before the session is read below, so anything it stores there is already
		// in place for this run.
		updateReport();
		ServiceResult sr = new ServiceResult();
		Map session = WebUtils.getSession();
		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		String back = "error";
		NewReportModBo bo = new NewReportModBo();
		String owner = WebUtils.getLoginUserId();
		try {
			// A failure in the folder lookup is only logged. The report still runs, and purview
			// keeps whatever value it had before.
			try {
				sr = bo.queryReportFolderList(getReportfolderid(), owner, "",profileId);
				if (sr.isSuccess()) {
					folderlist = (List) sr.get("folderList");
					if (folderlist != null) { 
						// Only the first folder decides. Purview is "1" when its id is this fixed
						// id, its owner is the logged-in user, or its own purview is "1"; any
						// other case gives "0". An empty list fails at get(0), and that failure is
						// logged by the catch below.
						if ("baf00D90000000KQyr".equals(((Map) folderlist.get(0))
								.get("id"))
								|| (((Map) folderlist.get(0)).get("ownid")).equals(owner)
								|| "1".equals(((Map) folderlist.get(0)).get(
										"purview"))) {
							setPurview("1");
						}else{   
							setPurview("0");
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui  = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
			// These locals shadow the fields of the same names, so the assignments below never
			// change the action's fields. The getters still return the request-bound values.
			String reportId, mainObjectId, relatedObjectId, reportType, fieldList, fieldListName, scope, dateCon, startDate, endDate, gatherField, gatherFieldId, totalRecord, transverseGroupOne, transverseGroupTwo, transverseGroupThree, lengthwaysGroupOne, lengthwaysGroupTwo, transverseSortTypeOne, transverseSortTypeTwo, transverseSortTypeThree, lengthwaysSortTypeOne, lengthwaysSortTypeTwo, dashboardType, xCon, xGather, yCon, transverseDateTypeOne, transverseDateTypeTwo, transverseDateTypeThree, lengthwaysDateTypeOne, lengthwaysDateTypeTwo, dashboardsortcondition, dashboardsorttype;

			String Type = (String) session.get("reportType");
			
			setReportdetailName(getReportName());
			
			// A non-empty "reportType" in the session selects the unsuffixed keys; otherwise the
			// "Mod" keys are used. Report id, both object ids, scope, date condition and the start
			// and end dates come from the same keys in both branches.
			if (Type != null && !"".equals(Type)) {
				reportId = (String) session.get("reportIdMod");
				mainObjectId = (String) session.get("mainObjectIdMod");
				relatedObjectId = (String) session.get("relatedObjectIdMod");
				reportType = (String) session.get("reportType");
				fieldList = (String) session.get("fieldList");
				fieldListName = (String) session.get("fieldListName");
				scope = (String) session.get("scope");
				dateCon = (String) session.get("dateCon");
				startDate = (String) session.get("startDate");
				endDate = (String) session.get("endDate");
				gatherField = (String) session.get("gatherField");
				gatherFieldId = (String) session.get("gatherFieldId");
				totalRecord = (String) session.get("totalRecord");
				transverseGroupOne = (String) session.get("transverseGroupOne");
				transverseGroupTwo = (String) session.get("transverseGroupTwo");
				transverseGroupThree = (String) session.get("transverseGroupThree");
				lengthwaysGroupOne = (String) session.get("lengthwaysGroupOne");
				lengthwaysGroupTwo = (String) session.get("lengthwaysGroupTwo");
				transverseSortTypeOne = (String) session.get("transverseSortTypeOne");
				transverseSortTypeTwo = (String) session.get("transverseSortTypeTwo");
				transverseSortTypeThree = (String) session.get("transverseSortTypeThree");
				lengthwaysSortTypeOne = (String) session.get("lengthwaysSortTypeOne");
				lengthwaysSortTypeTwo = (String) session.get("lengthwaysSortTypeTwo");
				dashboardType = (String) session.get("dashboardType");
				xCon = (String) session.get("xCon");
				xGather = (String) session.get("xGather");
				yCon = (String) session.get("yCon");
				transverseDateTypeOne = (String) session.get("transverseDateTypeOne");
				transverseDateTypeTwo = (String) session.get("transverseDateTypeTwo");
				transverseDateTypeThree = (String) session.get("transverseDateTypeThree");
				lengthwaysDateTypeOne = (String) session.get("lengthwaysDateTypeOne");
				lengthwaysDateTypeTwo = (String) session.get("lengthwaysDateTypeTwo");
				dashboardsortcondition = (String) session.get("dashboardsortcondition");
				dashboardsorttype = (String) session.get("dashboardsorttype");
			} else {
				reportId = (String) session.get("reportIdMod");
				mainObjectId = (String) session.get("mainObjectIdMod");
				relatedObjectId = (String) session.get("relatedObjectIdMod");
				reportType = (String) session.get("reportTypeMod");
				fieldList = (String) session.get("fieldListMod");
				fieldListName = (String) session.get("fieldListNameMod");
				scope = (String) session.get("scope");
				dateCon = (String) session.get("dateCon");
				startDate = (String) session.get("startDate");
				endDate = (String) session.get("endDate");
				gatherField = (String) session.get("gatherFieldMod");
				gatherFieldId = (String) session.get("gatherFieldIdMod");
				totalRecord = (String) session.get("totalRecordMod");
				transverseGroupOne = (String) session.get("transverseGroupOneMod");
				transverseGroupTwo = (String) session.get("transverseGroupTwoMod");
				transverseGroupThree = (String) session.get("transverseGroupThreeMod");
				lengthwaysGroupOne = (String) session.get("lengthwaysGroupOneMod");
				lengthwaysGroupTwo = (String) session.get("lengthwaysGroupTwoMod");
				transverseSortTypeOne = (String) session.get("transverseSortTypeOneMod");
				transverseSortTypeTwo = (String) session.get("transverseSortTypeTwoMod");
				transverseSortTypeThree = (String) session.get("transverseSortTypeThreeMod");
				lengthwaysSortTypeOne = (String) session.get("lengthwaysSortTypeOneMod");
				lengthwaysSortTypeTwo = (String) session.get("lengthwaysSortTypeTwoMod");
				dashboardType = (String) session.get("dashboardTypeMod");
				xCon = (String) session.get("xConMod");
				xGather = (String) session.get("xGatherMod");
				yCon = (String) session.get("yConMod");
				transverseDateTypeOne = (String) session.get("transverseDateTypeOneMod");
				transverseDateTypeTwo = (String) session.get("transverseDateTypeTwoMod");
				transverseDateTypeThree = (String) session.get("transverseDateTypeThreeMod");
				lengthwaysDateTypeOne = (String) session.get("lengthwaysDateTypeOneMod");
				lengthwaysDateTypeTwo = (String) session.get("lengthwaysDateTypeTwoMod");
				dashboardsortcondition = (String) session.get("dashboardsortconditionMod");
				dashboardsorttype = (String) session.get("dashboardsorttypeMod");
			}

			setScope(scope);  //记录范围

			setColDt_c(dateCon);  //日期字段 

			// Keeps the first 10 characters, so a value shaped "yyyy-MM-dd HH:mm:ss" becomes
			// "yyyy-MM-dd". A non-empty value shorter than 10 characters throws, and the whole run
			// then returns "error".
			setColDt_s((startDate != null && !"".equals(startDate)) ? startDate.substring(0, 10) : startDate); //开始日期

			setColDt_e((endDate != null && !"".equals(endDate)) ? endDate.substring(0, 10) : endDate); //结束日期
			
			Map<String,String> map1 = new HashMap<String,String>();
			// The "my" choice is left out when the main object is the user object itself; "all" is
			// always offered. Each label is a localized prefix followed by the object's label.
			if(!"user".equals(mainObjectId)){
				map1.put("user", LocalUtils.getMessage("label.my")+qus.queryLabelByLanguage(mainObjectId).getLabelName());
			}
			map1.put("all", LocalUtils.getMessage("label.all")+qus.queryLabelByLanguage(mainObjectId).getLabelName());
			setObjName(map1);

			
			// Failures here are only logged. dateField then keeps its earlier value and the report
			// still runs.
			try {
				sr = bo.queryObjectDateFieldList(mainObjectId, relatedObjectId,profileId);
				if (sr.isSuccess()) {
					dateFieldList = (List) sr.get("objList");
					relatedateFieldList = (List) sr.get("relateobjList");
					sb1.append("<select id=\"colDt_c\" name=\"colDt_c\">");
					 
					// With related date fields, both lists are shown, and each label is prefixed
					// with its object's label and a full-width colon. Without them, only
					// main-object fields appear, with no prefix.
					if (relatedateFieldList != null
							&& relatedateFieldList.size() > 0) {
						for (int i = 0; i < dateFieldList.size(); i++) {
							// An option value is "t0." plus the field name. The option equal to
							// dateCon is marked selected, so dateCon must be non-null whenever
							// there is at least one date field.
							if (dateCon.equals("t0."
									+ ((Map) dateFieldList.get(i))
											.get("schemefieldName"))) {
								sb1.append("<option value=\"t0."
										+ (((Map) dateFieldList.get(i))
												.get("schemefieldName"))
										+ "\" selected=\"selected\" >"
										+ qus.queryLabelByLanguage(mainObjectId).getLabelName() + "："
										+ ((Map) dateFieldList.get(i))
												.get("labelName").toString()
										+ "</option>");
							} else {
								sb1.append("<option value=\"t0."
										+ ((Map) dateFieldList.get(i))
												.get("schemefieldName")
										+ "\" >"
										+ qus.queryLabelByLanguage(mainObjectId).getLabelName() + "："
										+ ((Map) dateFieldList.get(i))
												.get("labelName").toString()
										+ "</option>");
							}
						}
						// The "t1." prefix marks fields of the related object, labelled with that
						// object's name.
						for (int i = 0; i < relatedateFieldList.size(); i++) {
							if (dateCon.equals("t1."
									+ ((Map) relatedateFieldList.get(i))
											.get("schemefieldName"))) {
								sb1.append("<option value=\"t1."
										+ ((Map) relatedateFieldList.get(i))
												.get("schemefieldName")
										+ "\" selected=\"selected\">"
										+ qus.queryLabelByLanguage(relatedObjectId).getLabelName()
										+ "："
										+ ((Map) relatedateFieldList.get(i))
												.get("labelName").toString()
										+ "</option>");
							} else {
								sb1.append("<option value=\"t1."
										+ ((Map) relatedateFieldList.get(i))
												.get("schemefieldName")
										+ "\">"
										+ qus.queryLabelByLanguage(relatedObjectId).getLabelName()
										+ "："
										+ ((Map) relatedateFieldList.get(i))
												.get("labelName").toString()
										+ "</option>");
							}
						}
					} else {
						for (int i = 0; i < dateFieldList.size(); i++) {
							if (dateCon.equals("t0."
									+ (((Map) dateFieldList.get(i))
											.get("schemefieldName")))) {
								sb1.append("<option value=\"t0."
										+ (((Map) dateFieldList.get(i))
												.get("schemefieldName"))
										+ "\" selected=\"selected\">"
										+ ((Map) dateFieldList.get(i))
												.get("labelName").toString()
										+ "</option>");
							} else {
								sb1.append("<option value=\"t0."
										+ (((Map) dateFieldList.get(i))
												.get("schemefieldName"))
										+ "\">"
										+ ((Map) dateFieldList.get(i))
												.get("labelName").toString()
										+ "</option>");
							}
						}
					}
					sb1.append("</select>");

					dateField = sb1.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
			// Column sorting comes from the request, not the session, so it applies only to this
			// run.
			String sortbyfield = request
	        .getParameter("sortbyfield");
			String titlesorttype = request
	        .getParameter("titlesorttype");
			// A report type other than these three leaves back as "error", and no message is
			// added.
			if ("Tabular".equals(reportType)) { //运行表格报表

				runTabularReport(reportType, mainObjectId, relatedObjectId, fieldList, fieldListName, reportId, scope, dateCon, startDate, endDate,sortbyfield,titlesorttype);

				back = "saveRunTabularReport";

			} else if ("Summary".equals(reportType)) { //运行摘要报表

				runSummaryReport(reportType, mainObjectId, relatedObjectId, gatherField, gatherFieldId, totalRecord, transverseGroupOne, transverseGroupTwo, transverseGroupThree, 
						transverseSortTypeOne, transverseSortTypeTwo, transverseSortTypeThree, 
						fieldList, fieldListName, dashboardType, xCon, xGather, 
						yCon, reportId, scope, dateCon, startDate, endDate,
						transverseDateTypeOne, transverseDateTypeTwo, transverseDateTypeThree, 
						dashboardsortcondition, dashboardsorttype, sortbyfield, titlesorttype);

				back = "saveRunSummaryReport";

			} else if ("Matrix".equals(reportType)) { //运行矩阵报表
				runMatrixReport(reportType, mainObjectId, relatedObjectId, gatherField, gatherFieldId, totalRecord, transverseGroupOne, transverseGroupTwo, lengthwaysGroupOne, lengthwaysGroupTwo, 
						transverseSortTypeOne, transverseSortTypeTwo, lengthwaysSortTypeOne, lengthwaysSortTypeTwo, 
						fieldList, fieldListName, dashboardType, xCon, xGather, yCon, reportId, scope, dateCon, startDate, endDate,
						transverseDateTypeOne, transverseDateTypeTwo, lengthwaysDateTypeOne, lengthwaysDateTypeTwo,
						dashboardsortcondition, dashboardsorttype, sortbyfield, titlesorttype);
				back = "saveRunMatrixReport";
				
			} 

			return back;
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return "error";
		}

	}

	/**
	 * 删除查询条件
	 * */
	public String deleteReportCondition(String reportId) {
		ServiceResult sr = new ServiceResult();
		NewReportModBo bo = new NewReportModBo();
		try {
			// On failure the service's own message is shown; on an exception a generic one is
			// shown instead.
			sr = bo.deleteReportCondition(reportId);
			if (sr.isSuccess()) {
				return "success";
			} else {
				addActionMessage(sr.getRtnInfo());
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
	/**
	 * 导出表格报表
	 * */
	public String reportUpdateExcel() {
		
	 
		HttpServletRequest request = getRequest();
 
		try {

			String source = getSource();
			// The wizard settings are reapplied only when the export starts from the modify page,
			// that is, when source is "modify".
			if(source!=null&&"modify".equals(source)){
				reportModSetWizard();  //重新设置
			} 			
		 
			setOrgName(WebUtils.getLoginUserInfo().getOrgName());
			setExcelOwner(WebUtils.getLoginUserInfo().getRealName());
			setTodaytime(TimeUtil.getTodayTime());
			return "success";

		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return "error";
		}

	}
	
	/*
	 * 导出明细报表
	 */
	public String reportDetailUpdateExcel(){
		ServiceResult sr = new ServiceResult();
		NewReportModBo bo = new NewReportModBo();
		 
		HttpServletRequest request = getRequest();
		
		Map session = WebUtils.getSession();

		NewReportHtml rt = new NewReportHtml(); 
		
		String Type = (String) session.get("reportType");
		
		String muticurrency = null;
		

		
		String reportId, mainObjectId, relatedObjectId, reportType, fieldList, fieldListName, totalRecord;

		String[] reportTitle; //标题
		 
		String[] reportView; // 字段
		
		try{			
			// This uses the same key choice as updateRunReport: unsuffixed keys when the session
			// "reportType" is non-empty, otherwise the "Mod" keys.
			if (Type != null && !"".equals(Type)) {
				reportId = (String) session.get("reportIdMod");
				mainObjectId = (String) session.get("mainObjectIdMod");
				relatedObjectId = (String) session.get("relatedObjectIdMod");
				reportType = (String) session.get("reportType");
				fieldList = (String) session.get("fieldList");
				fieldListName = (String) session.get("fieldListName");
			} else {
				reportId = (String) session.get("reportIdMod");
				mainObjectId = (String) session.get("mainObjectIdMod");
				relatedObjectId = (String) session.get("relatedObjectIdMod");
				reportType = (String) session.get("reportTypeMod");
				fieldList = (String) session.get("fieldListMod");
				fieldListName = (String) session.get("fieldListNameMod");  
				totalRecord = (String) session.get("totalRecordMod");
			}

			// Column titles are the comma-separated names. A null fieldListName throws, and the
			// export returns "error".
			reportTitle = fieldListName.split(",");
			reportView = executeCZ(mainObjectId,relatedObjectId,fieldList);   //获取字段	
			
			try {
				
					// Scope and date filters come from this action's getters, not from the
					// session. If the query fails or reports failure, rendering below still runs
					// with whatever objlist and relatenamelist already hold, and muticurrency
					// stays null.
					sr = bo.runDetailReport(mainObjectId,relatedObjectId, fieldList, reportId, getScope(),
							getColDt_c(), getColDt_s(), getColDt_e());
					if (sr.isSuccess()) {
						objlist = (List) sr.get("objList");
						relatenamelist = (List) sr.get("relatenameList");
						muticurrency = (String)sr.get("muticurrency");
						 
					}  
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
			} 
			 // The export is always rendered as a tabular report, whatever report type the session
			 // holds.
			 reportList = rt.reportHtml("Tabular", "", "", "", "", "", null, null, null, null, reportTitle, null, "", null, reportView, 0, objlist, 
					null, null, null, null, relatenamelist, null, null, mainObjectId, null, null, null,muticurrency);
		 
			setOrgName(WebUtils.getLoginUserInfo().getOrgName());
			setExcelOwner(WebUtils.getLoginUserInfo().getRealName());
			setTodaytime(TimeUtil.getTodayTime());
			return "success";
			
		}catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return "error";
		}
		
	}

	
	public String getCurrentStage() {
		return currentStage;
	}

	public void setCurrentStage(String currentStage) {
		this.currentStage = currentStage;
	}

	public String getHiddenValues() {
		return hiddenValues;
	}

	public void setHiddenValues(String hiddenValues) {
		this.hiddenValues = hiddenValues;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	} 

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getMainObjectId() {
		return mainObjectId;
	}

	public void setMainObjectId(String mainObjectId) {
		this.mainObjectId = mainObjectId;
	}

	public String getRelatedObjectId() {
		return relatedObjectId;
	}

	public void setRelatedObjectId(String relatedObjectId) {
		this.relatedObjectId = relatedObjectId;
	}

	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getColumField() {
		return columField;
	}

	public void setColumField(String columField) {
		this.columField = columField;
	}

	public String getTransverseGroupOne() {
		return transverseGroupOne;
	}

	public void setTransverseGroupOne(String transverseGroupOne) {
		this.transverseGroupOne = transverseGroupOne;
	}

	public String getTransverseGroupTwo() {
		return transverseGroupTwo;
	}

	public void setTransverseGroupTwo(String transverseGroupTwo) {
		this.transverseGroupTwo = transverseGroupTwo;
	}

	public String getTransverseGroupThree() {
		return transverseGroupThree;
	}

	public void setTransverseGroupThree(String transverseGroupThree) {
		this.transverseGroupThree = transverseGroupThree;
	}

	public String getLengthwaysGroupOne() {
		return lengthwaysGroupOne;
	}

	public void setLengthwaysGroupOne(String lengthwaysGroupOne) {
		this.lengthwaysGroupOne = lengthwaysGroupOne;
	}

	public String getLengthwaysGroupTwo() {
		return lengthwaysGroupTwo;
	}

}
