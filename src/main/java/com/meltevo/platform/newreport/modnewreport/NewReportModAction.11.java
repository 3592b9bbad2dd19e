package com.meltevo.platform.newreport.modnewreport;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.util.WebUtils;
import java.util.HashMap;
import java.util.Map;

/**
 * Struts-style action that saves edits to an existing custom report. Every report setting is read
 * from the session, not from the fields below.
 */
public class NewReportModAction  extends BaseAction{
	// 总计记录条数.
	private String totalRecord;
	//展现范围  所有记录/我的记录
	private String scope;
	
	private String mainObjectId;
	
	private String relatedObjectId;
	//选择分析类型
	private String reportType;
	//报表id
	private String reportId;
	//汇总字段
	private String gatherField;
	//汇总页面选出的列表相关id
	private String gatherFieldId;
	//横轴选项
	private String transverseGroupOne;
	private String transverseGroupTwo;
	private String transverseGroupThree;
	//纵轴选项
	private String lengthwaysGroupOne;
	private String lengthwaysGroupTwo;
	//横轴排序
	private String transverseSortTypeOne;
	private String transverseSortTypeTwo;
	private String transverseSortTypeThree;
	//纵轴排序
	private String lengthwaysSortTypeOne;
	private String lengthwaysSortTypeTwo;
	//日期类型
	private String transverseDateTypeOne;
	private String transverseDateTypeTwo;
	private String transverseDateTypeThree;
	private String lengthwaysDateTypeOne;
	private String lengthwaysDateTypeTwo;
	//表格的记录
	private String fieldList;
	private String fieldListName;
	//仪表盘的排序字段
	private String dashboardsorttype;
	private String dashboardsortcondition;
	
	private String reportTimeType;
	
	/**
	 * 生成报表 更新修改后的自定义分析
	 */
	public String updateReport()  {
		ServiceResult sr= new ServiceResult();
		getRequest();
		Map session = WebUtils.getSession();
		ConditionUtilsService cs = new ConditionUtilsService(WebUtils.getLoginUserInfo());
		
		NewReportModBo bo = new NewReportModBo();
		// A null or empty "reportType" in the session selects the "...Mod" keys. Any other value
		// selects the plain keys and also makes the conditions be re-saved after the update.
		String Type =(String) session.get("reportType");
		try{
			// These locals shadow the same-named fields, so the fields are never read by this
			// method.
			String reportId = null,
			       mainObjectId = null,
			       relatedObjectId = null,
				   reportType = null;
			//表
			String fieldList = null,
				   fieldListName = null ;
			//过滤条件
			String scope = null,
				   dateCon = null,
				   startDate = null,
				   endDate = null;
			//汇总
			String gatherField = null,
				   gatherFieldId = null,
				   totalRecord = null,
				   transverseGroupOne = null,
				   transverseGroupTwo = null,
				   transverseGroupThree = null,
				   lengthwaysGroupOne = null,
				   lengthwaysGroupTwo = null,
				   transverseSortTypeOne = null,
				   transverseSortTypeTwo = null,
				   transverseSortTypeThree = null,
				   lengthwaysSortTypeOne = null,
				   lengthwaysSortTypeTwo = null,
				   dashboardType = null,
				   xCon = null,
				   xGather = null,
				   yCon = null,
				   transverseDateTypeOne = null,
				   transverseDateTypeTwo = null,
				   transverseDateTypeThree = null,
				   lengthwaysDateTypeOne = null,
				   lengthwaysDateTypeTwo = null,
				   
				   dashboardsortcondition = null,
				   dashboardsorttype = null,
				   
				   reportTimeType = null;
			
			
			// Keys without a "Mod" suffix (scope, dateCon, startDate, endDate, reportTimeType) and
			// the id keys are read the same way in both branches.
			if(Type == null || "".equals(Type)){
				reportId = (String) session.get("reportIdMod");
				mainObjectId = (String) session.get("mainObjectIdMod");
				relatedObjectId = (String) session.get("relatedObjectIdMod");
				reportType = (String) session.get("reportTypeMod");
				//表
				fieldList = (String) session.get("fieldListMod");
				fieldListName = (String) session.get("fieldListNameMod");
				//过滤条件
				scope = (String) session.get("scope");
				dateCon = (String) session.get("dateCon");
				startDate = (String) session.get("startDate");
				endDate = (String) session.get("endDate");
				//汇总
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
				reportTimeType = (String) session.get("reportTimeType");
			}
			else{
				reportId = (String) session.get("reportIdMod");
				mainObjectId = (String) session.get("mainObjectIdMod");
				relatedObjectId = (String) session.get("relatedObjectIdMod");
				// Here reportType comes from the same key as Type, so it always equals Type in
				// this branch.
				reportType = (String) session.get("reportType");
				//表
				fieldList = (String) session.get("fieldList");
				fieldListName = (String) session.get("fieldListName");
				//过滤条件
				scope = (String) session.get("scope");
				dateCon = (String) session.get("dateCon");
				startDate = (String) session.get("startDate");
				endDate = (String) session.get("endDate");
				//汇总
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
				reportTimeType = (String) session.get("reportTimeType");
			}
			// The session gets the name, description and folder id as submitted, before the
			// default below is applied, so an empty folder id stays empty in the session.
			Map temp = new HashMap();
			temp.put("reportNameMod", this.getReportName());
			temp.put("descriptionMod", this.getDescription());
			temp.put("reportFolderIdMod", this.getReportfolderid());
			session.putAll(temp);
			// An empty or missing folder id is replaced with a fixed default id before the update
			// call.
			if (getReportfolderid() == null || "".equals(getReportfolderid())) {
				setReportfolderid("baf00D90000000KQyr");
			}			
			// Only "Tabular", "Summary" and "Matrix" are accepted. Matching is exact and
			// case-sensitive.
			if("Tabular".equals(reportType)){
				 try {
					// A tabular report has no grouping, so every summary, group, sort, chart and
					// date-type argument is passed as "".
					sr = bo.updateReport(reportId, reportType, fieldList, fieldListName, "", "", getReportName(), getDescription(), getReportfolderid(),
								"", "", "", "", "", "", "","", "", "", "", 
								"", "", "", "", "", "",scope,dateCon,startDate,endDate ,"",
								"","","","","","",reportTimeType);
					
					if (sr.isSuccess()) {
						setReportId(reportId);
						// Conditions are touched only when Type is set. With the "...Mod" keys,
						// the stored conditions are left as they are.
						if(Type == null || "".equals(Type)){
							
						}else{
							// The delete runs before saveConditions for the same reportId.
							// Swapping the two calls would change which conditions remain.
							this.deleteReportCondition(reportId);
							cs.saveConditions(reportId,mainObjectId, relatedObjectId);
						}
						return "success";
					} else {
						return "error";
					}
				 } catch (Exception e) {
					// A failure inside a report branch is logged and returns "error" without the
					// user-facing action message that the outer catch adds.
					UserInfo ui = WebUtils.getLoginUserInfo();
					CCLog.wSystemErrorLog(ui, e.toString(), e);
					return "error";
				 }
			}
			else if("Summary".equals(reportType)){
				 try {
						// A summary report uses up to three transverse groups with their sorts and
						// date types. All lengthways arguments are "".
						sr = bo.updateReport(reportId, reportType, fieldList, fieldListName, "", "", getReportName(), getDescription(), getReportfolderid(),
								gatherField, gatherFieldId, totalRecord, transverseGroupOne, transverseGroupTwo, transverseGroupThree, "", "",
								transverseSortTypeOne, transverseSortTypeTwo, transverseSortTypeThree, "","", 
								dashboardType, xCon, xGather, yCon, scope,dateCon,startDate,endDate,
								transverseDateTypeOne,transverseDateTypeTwo,transverseDateTypeThree,"","",
								dashboardsortcondition,dashboardsorttype,reportTimeType);
						
						if (sr.isSuccess()){
							setReportId(reportId);
							if(Type == null || "".equals(Type)){
								
							}else{
								this.deleteReportCondition(reportId);
								cs.saveConditions(reportId,mainObjectId, relatedObjectId);
							}
							return "success";
						} else {
							return "error";
						}
					 } catch (Exception e) {
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e.toString(), e);
						return "error";
					 }
			}
			else if("Matrix".equals(reportType)){
				 try {
						// A matrix report uses two transverse and two lengthways groups. The third
						// transverse group, its sort and its date type are "".
						sr = bo.updateReport(reportId, reportType, fieldList, fieldListName, "", "", getReportName(), getDescription(), getReportfolderid(),
								gatherField, gatherFieldId, totalRecord, transverseGroupOne, transverseGroupTwo, "", lengthwaysGroupOne, lengthwaysGroupTwo,
								transverseSortTypeOne, transverseSortTypeTwo, "", lengthwaysSortTypeOne, lengthwaysSortTypeTwo, 
								dashboardType, xCon, xGather, yCon, scope,dateCon,startDate,endDate,
								transverseDateTypeOne,transverseDateTypeTwo,"",lengthwaysDateTypeOne,lengthwaysDateTypeTwo,
								dashboardsortcondition,dashboardsorttype,reportTimeType);
						
						
						if (sr.isSuccess()){
							setReportId(reportId);
							if(Type == null || "".equals(Type)){
							}
							else{
								this.deleteReportCondition(reportId);
								cs.saveConditions(reportId,mainObjectId, relatedObjectId);
							}
							return "success";
						} else {
							return "error";
						}
					 } catch (Exception e) {
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e.toString(), e);
						return "error";
					 }
			}
			else{
				// Any other report type, including null, fails without logging or a message.
				return "error";
			}
		}
		catch(Exception e){
			// Only failures outside the per-type try blocks reach here, for example a session
			// value that is not a String.
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			this.addActionMessage("操作失败,请联系系统管理员!");
			return "error";
		}
	}
}
