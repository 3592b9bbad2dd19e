package com.meltevo.platform.newreport.modnewreport;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

/**
 * Saves a report and then runs it in the chosen layout (tabular, summary or matrix),
 * preparing the date-field, time and export-button values the report page needs.
 */
@SuppressWarnings("serial")
public class NewReportAction extends BaseAction {

	private String exportbuttonhiddenValues;

	private String dateField;
	
	private String totalRecord;
	
	private String scope;
	
	private String mainObjectId;
	
	private String relatedObjectId;
	
	private String reportType;
	
	private String reportId;
	
	/**统计字段**/
	private String gatherField;
	
	/**统计字段ID**/
	private String gatherFieldId;
	
	/**横向分组一**/
	private String transverseGroupOne;
	
	/**横向分组二**/
	private String transverseGroupTwo;
	
	/**横向分组三**/
	private String transverseGroupThree;
	
	/**纵向分组一**/
	private String lengthwaysGroupOne;
	
	/**纵向分组二**/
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
	
	private String dashboardsorttype;
	
	private String dashboardsortcondition;
	
	@SuppressWarnings({ "rawtypes" })
	private List folderlist;

	@SuppressWarnings("rawtypes")
	private List dateFieldList;

	@SuppressWarnings("rawtypes")
	private List relatedateFieldList;
	
	private String reportTimeTypeValues;

	private String scriptValues;
	
	private String reportTimeType;

	
	
	/**
	 * 保存并运行报表
	 * 
	 * @return 结果视图名
	 */
	public String saveRunReport() {
		// The tab id is set on a fresh AppContext and placed on the request as "appContext" before
		// any other work, so the page has it even when the action ends in "error".
		AppContext appContext=new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request1 = ServletActionContext.getRequest();
		request1.setAttribute("appContext", appContext);
		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();
		QueryUtilService qus = new QueryUtilService();
		String profileId = WebUtils.getLoginUserInfo().getProfileId();
		// This stays "error" unless reportType is one of Tabular, Summary or Matrix. Any other
		// type falls through with no exception and still returns "error".
		String back = "error";
		try {
			//保存新建和修改报表的基本信息（名称，描述等）
			saveReport();
			
			// saveReport() has already run at this point. If it throws, the outer catch returns
			// "error" and nothing below runs.
			String owner = WebUtils.getLoginUserId();
			try {
				//如果检查报表在公用文件夹或可编辑就不设置只读
					sr = bo.queryReportFolderList(this.getReportfolderid(), owner,"", profileId);
					if (sr.isSuccess()) {
						folderlist = (List) sr.get("folderList");
						if (folderlist != null) {
							// An empty folder list or a null ownid throws inside this inner try.
							// The exception is only logged, and purview keeps whatever value it
							// already had.
							if (!"baf00D90000000KQyr".equals(((Map) folderlist.get(0)).get("id"))
									&& !((Map) folderlist.get(0)).get("ownid").equals(owner)
									&& !"1".equals(((Map) folderlist.get(0)).get("purview"))) {
								this.setPurview("0");
							} else {
								this.setPurview("1");
							}
						} 
					}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
		        CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
			HttpServletRequest request = getRequest();

			Map session = WebUtils.getSession();

			StringBuffer sbf = new StringBuffer();
			
			StringBuffer sb1 = new StringBuffer("");
			StringBuffer sb2 = new StringBuffer("");
			
			// A non-empty "reportType" in the session selects the plain session keys. Null or
			// empty selects the keys with the "Mod" suffix.
			String Type = (String) session.get("reportType");

			// 报表保留的刷新报表名称
			setReportdetailName(getReportName());
			
			// These locals hide the request-bound fields of the same names. Everything below reads
			// the session values, not the submitted ones.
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
			
			/**统计字段**/
			String gatherField;
			
			/**统计字段ID**/
			String gatherFieldId;
			
			String totalRecord;
			
			/**横向分组一**/
			String transverseGroupOne;
			
			/**横向分组二**/
			String transverseGroupTwo;
			
			/**横向分组三**/
			String transverseGroupThree;
			
			/**纵向分组一**/
			String lengthwaysGroupOne;
			
			/**纵向分组二**/
			String lengthwaysGroupTwo;
			
			String transverseSortTypeOne;

			String transverseSortTypeTwo;

			String transverseSortTypeThree;

			String lengthwaysSortTypeOne;

			String lengthwaysSortTypeTwo;
			
			/**仪表盘类型**/
			String dashboardType;
			
			/**x轴条件**/
			String xCon;
			
			/**x轴统计**/
			String xGather;
			
			/**y轴条件**/
			String yCon;
			
			String transverseDateTypeOne;

			String transverseDateTypeTwo;

			String transverseDateTypeThree;

			String lengthwaysDateTypeOne;

			String lengthwaysDateTypeTwo;
			
			String dashboardsortcondition;
			
			String dashboardsorttype;
			
			//从修改报表中过来的标记为空；直接运行报表和新建保存便运行报表为Null
			if(Type!=null && !"".equals(Type)){//新建报表运行or保存并运行
				reportId = (String) session.get("reportId");
				mainObjectId = (String) session.get("mainObjectId");
				relatedObjectId = (String) session.get("relatedObjectId");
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
			}else{//修改报表中运行
				reportId = (String) session.get("reportIdMod");
				mainObjectId = (String) session.get("mainObjectIdMod");
				relatedObjectId = (String) session.get("relatedObjectIdMod");
				reportType = (String) session.get("reportTypeMod");
				
				fieldList = (String) session.get("fieldListMod");
				fieldListName = (String) session.get("fieldListNameMod");
				scope = (String) session.get("scopeMod");
				dateCon = (String) session.get("dateConMod");
				startDate = (String) session.get("startDateMod");
				endDate = (String) session.get("endDateMod");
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
			
			
			// The time type comes from the reportTimeType field, not from the session.
			NewReportTime rt = new NewReportTime(reportTimeType);

			//日期报表数据值
			setScope(scope);
			setColDt_c(dateCon);
			// This keeps only the first ten characters, the date part, of a date-time string. A
			// non-empty value shorter than ten characters throws, and the whole action then
			// returns "error".
			setColDt_s(startDate!=null && !"".equals(startDate)?startDate.substring(0, 10):startDate);
			setColDt_e(endDate!=null && !"".equals(endDate)?endDate.substring(0, 10):endDate);
			
			
			Map<String, String> map1 = new HashMap<String, String>();
			// The "my" scope option is left out when the main object is "user" itself. The "all"
			// option is always added.
			if (!"user".equals(mainObjectId))
				map1.put("user", LocalUtils.getMessage("label.my")
						+ qus.queryLabelByLanguage(mainObjectId).getLabelName());
			map1.put("all", LocalUtils.getMessage("label.all")
					+ qus.queryLabelByLanguage(mainObjectId).getLabelName());
			setObjName(map1);

			// 时间段条件框
			try {
				sr = bo.queryObjectDateFieldList(mainObjectId, relatedObjectId, profileId);
				if (sr.isSuccess()) {
					dateFieldList = (List) sr.get("objList");
					relatedateFieldList = (List) sr.get("relateobjList");

					// Option values are "t0.<field>" for main-object date fields and "t1.<field>"
					// for related-object ones. The option whose value equals dateCon is marked
					// selected.
					sb1.append("<select id=\"colDt_c\" name=\"colDt_c\">");

					// When related date fields exist, each label is prefixed with its object's
					// label so the two sets can be told apart. Otherwise bare field labels are
					// shown.
					if (relatedateFieldList != null && relatedateFieldList.size() > 0) {
						for (int i = 0; i < dateFieldList.size(); i++) {
							// A null dateCon throws here. The inner catch only logs it, so
							// dateField is left without a new value and the report still runs.
							if (dateCon.equals("t0." + ((Map) dateFieldList.get(i)).get("schemefieldName"))) {
								sb1.append("<option value=\"t0." + ((Map) dateFieldList.get(i)).get("schemefieldName")
										+ "\" selected=\"selected\" >"
										+ qus.queryLabelByLanguage(mainObjectId).getLabelName() + "："
										+ ((Map) dateFieldList.get(i)).get("labelName").toString() + "</option>");
							} else {
								sb1.append("<option value=\"t0." + ((Map) dateFieldList.get(i)).get("schemefieldName")
										+ "\" >" + qus.queryLabelByLanguage(mainObjectId).getLabelName() + "："
										+ ((Map) dateFieldList.get(i)).get("labelName").toString() + "</option>");
							}

						}
						for (int i = 0; i < relatedateFieldList.size(); i++) {
							if (dateCon.equals("t1." + ((Map) relatedateFieldList.get(i)).get("schemefieldName"))) {
								sb1.append("<option value=\"t1." + ((Map) relatedateFieldList.get(i)).get("schemefieldName")
										+ "\" selected=\"selected\">"
										+ qus.queryLabelByLanguage(relatedObjectId).getLabelName() + "："
										+ ((Map) relatedateFieldList.get(i)).get("labelName").toString() + "</option>");
							} else {
								sb1.append("<option value=\"t1." + ((Map) relatedateFieldList.get(i)).get("schemefieldName")
										+ "\">" + qus.queryLabelByLanguage(relatedObjectId).getLabelName() + "："
										+ ((Map) relatedateFieldList.get(i)).get("labelName").toString() + "</option>");
							}
						}						
					} else {
						for (int i = 0; i < dateFieldList.size(); i++) {
							if (dateCon.equals("t0." + ((Map) dateFieldList.get(i)).get("schemefieldName"))) {
								sb1.append("<option value=\"t0." + ((Map) dateFieldList.get(i)).get("schemefieldName")
										+ "\" selected=\"selected\">" + ((Map) dateFieldList.get(i)).get("labelName").toString()
										+ "</option>");
							} else {
								sb1.append("<option value=\"t0." + ((Map) dateFieldList.get(i)).get("schemefieldName") + "\">"
										+ ((Map) dateFieldList.get(i)).get("labelName").toString() + "</option>");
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

			// 时间类型下拉框
			reportTimeTypeValues = rt.queryReportTimeType();

			// 要执行的脚本
			scriptValues = rt.queryReportTime();

			// The time type is overridden only by a non-empty reportTimeType. Otherwise the
			// current value is kept.
			if (getReportTimeType() != null && !"".equals(getReportTimeType())) {
				setTimeType(getReportTimeType());
			}

			// This starts as an empty list, so a failed query yields no export buttons rather than
			// an error.
			List profilePermissionList = new ArrayList();
			try {
				sr = bo.queryProfilePermissionList();
				if (sr.isSuccess()) {
					profilePermissionList = (List) sr.get("profilePermissionList");
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
		        CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
			//添加到Excel的导出按钮
			if (profilePermissionList != null && profilePermissionList.size() > 1
					&& "1".equals(((Map) profilePermissionList.get(1)).get("isenable"))) {
				// The export buttons appear only when the permission list has at least two entries
				// and the entry at index 1 has isenable "1". The check depends on that position in
				// the list.
				sb2.append(" <input value=\"" + LocalUtils.getMessage("message.printable.view")
						+ "\" class=\"input01\" name=\"csvsetup\" title=\""
						+ LocalUtils.getMessage("message.printable.view")
						+ "\" type=\"button\" onclick=\"copyToExcel()\">");
				sb2.append(" <input value=\"" + LocalUtils.getMessage("label.exportdetail")
						+ "\" class=\"input01\" name=\"csvsetup1\" title=\""
						+ LocalUtils.getMessage("label.exportdetail")
						+ "\" type=\"button\" onclick=\"copyDetailToExcel()\">");
				// The script defines the two handlers the buttons call. Both re-point tableForm's
				// action and submit it. copyToExcel also reads the page element with id
				// "reportId".
				sb2.append("<script type=\"text/javascript\">");
				sb2.append("\t\tfunction copyToExcel(){");
				sb2.append("var Id=document.getElementById(\"reportId\").value; ");
				sb2.append(
						"$(\"#tableForm\").attr(\"action\",\"reportSaveExcel.action?reportId=\"+Id+\"&returnId=0&source=list\");$(\"#tableForm\").submit();}");
				sb2.append("   function copyDetailToExcel(){");
				sb2.append("   $(\"#tableForm\").attr(\"action\",\"reportDetailSaveExcel.action?currentStage=4\");$(\"#tableForm\").submit();}");
				sb2.append("</script>");
				
				// This is set only on the permitted path. Otherwise exportbuttonhiddenValues keeps
				// its previous value, null for a new action.
				exportbuttonhiddenValues = sb2.toString();
			}
			
			// Column sorting is taken from the current request for every report type, not from the
			// session.
			String sortbyfield=request.getParameter("sortbyfield");
			String titlesorttype=request.getParameter("titlesorttype");
			
			if ("Tabular".equals(reportType)) {
				
				// The values used for this run are written back under the "Mod" keys so a
				// refreshed page can rebuild the report from the session. reportIdMod and
				// relatedObjectIdMod are not written, so a later run on the Mod path reads
				// whatever they already held.
				Map temp=new HashMap();
				//设置新报表修改参数，因为运行时刷新页面传递的参数
				
				temp.put("reportTypeMod", reportType);
				temp.put("mainObjectIdMod", mainObjectId);
				temp.put("fieldListMod", fieldList);
				temp.put("fieldListNameMod", fieldListName);
				temp.put("scopeMod", scope);
				temp.put("dateConMod", dateCon);
				temp.put("startDateMod", startDate);
				temp.put("endDateMod", endDate);
				
				session.putAll(temp);
				
				runTabularReport(reportType,mainObjectId,relatedObjectId,fieldList,fieldListName,reportId,scope,dateCon,startDate,endDate,sortbyfield,titlesorttype);
				back = "saveRunTabularReport";
				
			}else if ("Summary".equals(reportType)) {
				
				// Summary stores three transverse groups with their sort and date types. No
				// lengthways keys are written.
				Map temp=new HashMap();
				
				temp.put("reportTypeMod", reportType);
				temp.put("mainObjectIdMod", mainObjectId);
				temp.put("fieldListMod", fieldList);
				temp.put("fieldListNameMod", fieldListName);
				temp.put("gatherFieldMod", gatherField);
				temp.put("gatherFieldIdMod", gatherFieldId);
				temp.put("totalRecordMod", totalRecord);
				temp.put("transverseGroupOneMod", transverseGroupOne);
				temp.put("transverseGroupTwoMod", transverseGroupTwo);
				temp.put("transverseGroupThreeMod", transverseGroupThree);
				temp.put("transverseSortTypeOneMod", transverseSortTypeOne);
				temp.put("transverseSortTypeTwoMod", transverseSortTypeTwo);
				temp.put("transverseSortTypeThreeMod", transverseSortTypeThree);
				temp.put("dashboardTypeMod", dashboardType);
				temp.put("xConMod", xCon);
				temp.put("xGatherMod", xGather);
				temp.put("yConMod", yCon);
				temp.put("scopeMod", scope);
				temp.put("dateConMod", dateCon);
				temp.put("startDateMod", startDate);
				temp.put("endDateMod", endDate);
				temp.put("transverseDateTypeOneMod", transverseDateTypeOne);
				temp.put("transverseDateTypeTwoMod", transverseDateTypeTwo);
				temp.put("transverseDateTypeThreeMod", transverseDateTypeThree);
				temp.put("dashboardsortconditionMod", dashboardsortcondition);
				temp.put("dashboardsorttypeMod", dashboardsorttype);
				
				session.putAll(temp);
				
				
				runSummaryReport(reportType,mainObjectId,relatedObjectId,gatherField,gatherFieldId,totalRecord,transverseGroupOne,transverseGroupTwo,transverseGroupThree,transverseSortTypeOne,transverseSortTypeTwo,transverseSortTypeThree,fieldList,fieldListName,dashboardType,xCon,xGather,yCon,reportId,scope,dateCon,startDate,endDate,transverseDateTypeOne, transverseDateTypeTwo, transverseDateTypeThree,dashboardsortcondition,dashboardsorttype,sortbyfield,titlesorttype);
				back = "saveRunSummaryReport";
				
			}else if("Matrix".equals(reportType)){
				// Matrix stores two transverse and two lengthways groups. transverseGroupThreeMod
				// and its sort and date keys are not written here.
				Map temp=new HashMap();
				
				temp.put("reportTypeMod", reportType);
				temp.put("mainObjectIdMod", mainObjectId);
				temp.put("fieldListMod", fieldList);
				temp.put("fieldListNameMod", fieldListName);
				temp.put("gatherFieldMod", gatherField);
				temp.put("gatherFieldIdMod", gatherFieldId);
				temp.put("totalRecordMod", totalRecord);
				temp.put("transverseGroupOneMod", transverseGroupOne);
				temp.put("transverseGroupTwoMod", transverseGroupTwo);
				temp.put("lengthwaysGroupOneMod", lengthwaysGroupOne);
				temp.put("lengthwaysGroupTwoMod", lengthwaysGroupTwo);
				temp.put("transverseSortTypeOneMod", transverseSortTypeOne);
				temp.put("transverseSortTypeTwoMod", transverseSortTypeTwo);
				temp.put("lengthwaysSortTypeOneMod", lengthwaysSortTypeOne);
				temp.put("lengthwaysSortTypeTwoMod", lengthwaysSortTypeTwo);
				temp.put("dashboardTypeMod", dashboardType);
				temp.put("xConMod", xCon);
				temp.put("xGatherMod", xGather);
				temp.put("yConMod", yCon);
				temp.put("scopeMod", scope);
				temp.put("dateConMod", dateCon);
				temp.put("startDateMod", startDate);
				temp.put("endDateMod", endDate);
				temp.put("transverseDateTypeOneMod", transverseDateTypeOne);
				temp.put("transverseDateTypeTwoMod", transverseDateTypeTwo);
				temp.put("lengthwaysDateTypeOneMod", lengthwaysDateTypeOne);
				temp.put("lengthwaysDateTypeTwoMod", lengthwaysDateTypeTwo);
				temp.put("dashboardsortconditionMod", dashboardsortcondition);
				temp.put("dashboardsorttypeMod", dashboardsorttype);
				
				session.putAll(temp);
				
				runMatrixReport(reportType,mainObjectId,relatedObjectId,gatherField,gatherFieldId,totalRecord,transverseGroupOne,transverseGroupTwo,lengthwaysGroupOne,lengthwaysGroupTwo,transverseSortTypeOne,transverseSortTypeTwo,lengthwaysSortTypeOne,lengthwaysSortTypeTwo,fieldList,fieldListName,dashboardType,xCon,xGather,yCon,reportId,scope,dateCon,startDate,endDate,transverseDateTypeOne, transverseDateTypeTwo,lengthwaysDateTypeOne,lengthwaysDateTypeTwo,dashboardsortcondition,dashboardsorttype,sortbyfield,titlesorttype);
				back = "saveRunMatrixReport";
				
			}	

		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
	        CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return "error";
		}
		return back;
	}

}
