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

public class NewReportAction extends BaseAction {
	private String exportbuttonhiddenValues;//导出按钮及脚本的HTML，实现视图导出excel
	private String dateField;//日期字段下拉框HTML
	private String reportTimeTypeValues;//数据范围类型Mapping
	private String scriptValues;//数据范围映射
	private List folderlist;//报表分类列表
	private List dateFieldList;//主对象日期字段
	private List relatedateFieldList;//相关对象日期字段
	
	/**
	 * 预览，打开报表
	 * @return 结果视图名称
	 */
	public String listRunReport(){
			
			//设置TabId
			AppContext appCtx = new AppContext();
			appCtx.setTabId("acf100000");
			HttpServletRequest req = ServletActionContext.getRequest();
			req.setAttribute("appContext", appCtx);
			
			HttpServletRequest request = this.getRequest();
			
			Map session = WebUtils.getSession();
			QueryUtilService qus = new QueryUtilService();
			ServiceResult sr=new ServiceResult();
			StringBuffer reportDescription = new StringBuffer();
			//存储日期字段下拉框
			StringBuffer sb1 = new StringBuffer();
			//存储放大预览
			StringBuffer exportbuttonHtml = new StringBuffer();
			String profileId = WebUtils.getLoginUserInfo().getProfileId();
			String reportId = request.getParameter("reportId");
			String returnId = request.getParameter("returnId");
			//查询出来的数据
			String reportType="";
			String mainObjectId="";
			String relatedObjectId = "";
			String fieldList="";
			String fieldListName="";
			String gatherField = "";//汇总字段
			String gatherFieldId = "";//汇总字段ID
			String totalRecord = "";
			String transverseGroupOne = "";
			String transverseGroupTwo = "";
			String transverseGroupThree = "";
			String lengthwaysGroupOne = "";
			String lengthwaysGroupTwo = "";
			String transverseSortTypeOne = "";
			String transverseSortTypeTwo = "";
			String transverseSortTypeThree = "";
			String lengthwaysSortTypeOne = "";
			String lengthwaysSortTypeTwo = "";
			String dashboardType = "";
			String xCon = "";
			String xGather = "";
			String yCon = "";
			String scope = "";
			String dateCon = "";
			String startDate = "";
			String endDate = "";
			String name="";
			String description="";
			String reportFolderId="";
			String transverseDateTypeOne="";
			String transverseDateTypeTwo="";
			String transverseDateTypeThree="";
			String lengthwaysDateTypeOne="";
			String lengthwaysDateTypeTwo="";
			String dashboardsortcondition = "";//下拉框的名称
			String dashboardsorttype = "";//下拉框的顺序
			String reportTimeType ="";
			String back="error";
			NewReportBo bo = new NewReportBo();
		try {
			try {
				sr = bo.listReportView(reportId);
				if(sr.isSuccess()) {
					objlist = (List) sr.get("objList");
					Map record = (Map)objlist.get(0);
					//取值
					name = record.get("name").toString();
					setReportdetailName(name);
					if(record.get("description")!=null&&!"".equals(record.get("description"))){
						description = record.get("description").toString();
					}
					reportFolderId = record.get("reportfolderid")==null?"":record.get("reportfolderid").toString();
					reportType = record.get("reporttype").toString();
					mainObjectId = record.get("mainobjectid").toString();
					if(record.get("relatedobjectid")!=null&&!"".equals(record.get("relatedobjectid"))){
						relatedObjectId = record.get("relatedobjectid").toString();
					}
					fieldList = record.get("mainobjectcolumn").toString();
					fieldListName = record.get("mainobjectcolumnid").toString();
					scope = record.get("scope").toString();
					if(record.get("datecon")!=null&&!"".equals(record.get("datecon"))){
						dateCon = record.get("datecon").toString();
					}
					if(record.get("startdate")!=null&&!"".equals(record.get("startdate"))){
						startDate = record.get("startdate").toString();
					}
					if(record.get("enddate")!=null&&!"".equals(record.get("enddate"))){
						endDate = record.get("enddate").toString();
					}
					if(record.get("dashboardtype")!=null){
						dashboardType = record.get("dashboardtype").toString();
						xCon = record.get("xcon").toString();
						if(record.get("xgather")!=null){
							xGather = record.get("xgather").toString();
						}
						yCon = record.get("ycon").toString();
						if(record.get("dashboardsortcondition")!=null&&!"".equals(record.get("dashboardsortcondition"))){
							dashboardsortcondition = record.get("dashboardsortcondition").toString();
							dashboardsorttype = record.get("dashboardsorttype").toString();
						}
					}
					if(record.get("gatherfield")!=null){
						gatherField = record.get("gatherfield").toString();
					}
					if(record.get("datarange")!=null){
						reportTimeType=(String)record.get("datarange");
					}
					if(record.get("gatherfieldname")!=null){
						gatherFieldId = record.get("gatherfieldname").toString();
					}
					if(record.get("totalrecord")!=null){
						totalRecord = record.get("totalrecord").toString();
					}
					if(record.get("transversegroupone")!=null){
						transverseGroupOne = record.get("transversegroupone").toString();
						transverseSortTypeOne = record.get("transversesorttypeone").toString();
						if(record.get("transversedatetypeone")!=null){
						transverseDateTypeOne = record.get("transversedatetypeone").toString();
						}
					}
					if(record.get("transversegrouptwo")!=null){
						transverseGroupTwo = record.get("transversegrouptwo").toString();
						transverseSortTypeTwo = record.get("transversesorttypetwo").toString();
						if(record.get("transversedatetypetwo")!=null){
							transverseDateTypeTwo = record.get("transversedatetypetwo").toString();
						}
					}
					if(record.get("transversegroupthree")!=null){
						transverseGroupThree = record.get("transversegroupthree").toString();
						transverseSortTypeThree = record.get("transversesorttypethree").toString();
						if(record.get("transversedatetypethree")!=null){
							transverseDateTypeThree = record.get("transversedatetypethree").toString();
							}
					}
					if(record.get("lengthwaysgroupone")!=null){
						lengthwaysGroupOne = record.get("lengthwaysgroupone").toString();
						lengthwaysSortTypeOne = record.get("lengthwayssorttypeone").toString();
						if(record.get("lengthwaysdatetypeone")!=null){
							lengthwaysDateTypeOne = record.get("lengthwaysdatetypeone").toString();
						}
					}
					if(record.get("lengthwaysgrouptwo")!=null){
						lengthwaysGroupTwo = record.get("lengthwaysgrouptwo").toString();
						lengthwaysSortTypeTwo = record.get("lengthwayssorttypetwo").toString();
						if(record.get("lengthwaysdatetypetwo")!=null){
							lengthwaysDateTypeTwo = record.get("lengthwaysdatetypetwo").toString();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
    			CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
			
			//修改显示我的
			Map<String,String> objNameMap = new HashMap();
			if(!"user".equals(mainObjectId)){
				objNameMap.put("user",LocalUtils.getMessage("label.my")+qus.queryLabelByLanguage(mainObjectId).getLabelName());
			}
			objNameMap.put("all",LocalUtils.getMessage("label.all")+qus.queryLabelByLanguage(mainObjectId).getLabelName());
			setObjName(objNameMap);
			setReportTimeType(reportTimeType);
			NewReportTime reportTime = new NewReportTime(reportTimeType);
			//查询 该业务对象的日期字段 用于排期使用
			try {
				sr = bo.queryObjectDateFieldList(mainObjectId,relatedObjectId,profileId);
				if(sr.isSuccess()){
					dateFieldList=(List) sr.get("objList");
					relatedateFieldList=(List)sr.get("relateobjList");
					sb1.append("<select id=\"colDt_c\" name=\"colDt_c\">");
					if(relatedateFieldList!=null&&relatedateFieldList.size()>0){
						for (int i = 0; i < dateFieldList.size() ; i++) {
							if(getColDt_c()!=null && !"".equals(getColDt_c())
									&& getColDt_c().equals("t0."+((Map) dateFieldList.get(i)).get("schemefieldName"))){
								sb1.append("<option value=\"t0."+((Map) dateFieldList.get(i)).get("schemefieldName")+
										"\" selected=\"selected\" >" +
										qus.queryLabelByLanguage(mainObjectId).getLabelName()+"："+((Map) dateFieldList.get(i)).get("labelName").toString()+"</option>");
							}else if(getColDt_c()!=null && !"".equals(getColDt_c())
									|| !dateCon.equals("t0."+((Map) dateFieldList.get(i)).get("schemefieldName"))){
								sb1.append("<option value=\"t0."+((Map) dateFieldList.get(i)).get("schemefieldName")+"\" >" +
										qus.queryLabelByLanguage(mainObjectId).getLabelName()+"："
										+((Map) dateFieldList.get(i)).get("labelName").toString()+"</option>");
							}else{
								sb1.append("<option value=\"t0."+((Map) dateFieldList.get(i)).get("schemefieldName")+
										"\" selected=\"selected\" >" +
										qus.queryLabelByLanguage(mainObjectId).getLabelName()+"："+((Map) dateFieldList.get(i)).get("labelName").toString()+"</option>");
							}
							
						}
						 for (int i = 0; i < relatedateFieldList.size() ; i++) {
							 if(getColDt_c()!=null && !"".equals(getColDt_c())
										&& getColDt_c().equals("t1."+((Map) relatedateFieldList.get(i)).get("schemefieldName"))){
								 sb1.append("<option value=\"t1."+((Map) relatedateFieldList.get(i)).get("schemefieldName")+
											"\" selected=\"selected\">" +
										qus.queryLabelByLanguage(relatedObjectId).getLabelName()+
										"："+((Map) relatedateFieldList.get(i)).get("labelName").toString()+
										"</option>");
							 }else if(getColDt_c()!=null && !"".equals(getColDt_c()) || !dateCon.equals("t1."+((Map) relatedateFieldList.get(i)).get("schemefieldName"))){
								 sb1.append("<option value=\"t1."+((Map) relatedateFieldList.get(i)).get("schemefieldName")+
											"\">" +
										qus.queryLabelByLanguage(relatedObjectId).getLabelName()+
										"："+((Map) relatedateFieldList.get(i)).get("labelName").toString()+
										"</option>");
							 }else{
								 sb1.append("<option value=\"t1."+((Map) relatedateFieldList.get(i)).get("schemefieldName")+
											"\" selected=\"selected\">" +
										qus.queryLabelByLanguage(relatedObjectId).getLabelName()+
										"："+((Map) relatedateFieldList.get(i)).get("labelName").toString()+
										"</option>");
							 }   
						}
					 }else{
						 for (int i = 0; i < dateFieldList.size() ; i++) {
								if(getColDt_c()!=null && !"".equals(getColDt_c())
										&& getColDt_c().equals("t0."+((Map) dateFieldList.get(i)).get("schemefieldName"))){
									sb1.append("<option value=\"t0."+((Map) dateFieldList.get(i)).get("schemefieldName")+
											"\" selected=\"selected\">" +
											((Map) dateFieldList.get(i)).get("labelName").toString()+"</option>");
								}else if(getColDt_c()!=null && !"".equals(getColDt_c())
										|| !dateCon.equals("t0."+((Map) dateFieldList.get(i)).get("schemefieldName"))){
									sb1.append("<option value=\"t0."+((Map) dateFieldList.get(i)).get("schemefieldName")+
											"\">" +
											((Map) dateFieldList.get(i)).get("labelName").toString()+"</option>");
								}else{
									 sb1.append("<option value=\"t0."+((Map) dateFieldList.get(i)).get("schemefieldName")+
											"\" selected=\"selected\">" +
											((Map) dateFieldList.get(i)).get("labelName").toString()+"</option>");
								}
						 }
					 }
					 sb1.append("</select>");
					 dateField  = sb1.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
    			CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
			 
			String owner = WebUtils.getLoginUserId();
			String folderId = request.getParameter("folderId");
			if(folderId!=null && !"".equals(folderId)){
				try {
					sr = bo.queryReportFolderList(folderId,owner,"",profileId);
						if(sr.isSuccess()) {
							folderlist = (List) sr.get("folderList");
							if(folderlist!=null){
								if("baf00D90000000KQyr".equals(((Map)folderlist.get(0)).get("id")) || ((Map)folderlist.get(0)).get("ownid").equals(owner) || "1".equals(((Map)folderlist.get(0)).get("purview"))){
									setPurview("1");
								}else{
									setPurview("0");
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
		    			CCLog.wSystemErrorLog(ui, e.toString(), e);
					}
				
			}
			
			reportTimeTypeValues=reportTime.queryReportTimeType();
			scriptValues=reportTime.queryReportTime();
			if(getReportTimeType()!=null){
				"".equals(getReportTimeType());
			}
			 
			 //查询profile权限，放大预览打开excel开关
			List profilePermissionList = new ArrayList();
			try {
				sr  = bo.queryProfilePermissionList();
				if(sr.isSuccess()){
					profilePermissionList = (List)sr.get("profilePermissionList");
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
    			CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
			//excel功能及图标控制显示
			if(profilePermissionList!=null&&profilePermissionList.size()>0){
				if("1".equals((((Map)profilePermissionList.get(1)).get("isenable")))){
					exportbuttonHtml.append(" <input value=\""+LocalUtils.getMessage("message.printable.view")+"\" class=\"input01\" name=\"csvsetup\" title=\""+LocalUtils.getMessage("message.printable.view")+"\" type=\"button\" onclick=\"copyToExcel()\">");
					exportbuttonHtml.append(" <input value=\""+LocalUtils.getMessage("label.exportdetail")+"\" class=\"input01\" name=\"csvsetup1\" title=\""+LocalUtils.getMessage("label.exportdetail")+"\" type=\"button\" onclick=\"copyDetailToExcel()\">");
					exportbuttonHtml.append("<script type=\"text/javascript\">");
					exportbuttonHtml.append("\t\tfunction copyToExcel(){");
					exportbuttonHtml.append("var Id=document.getElementById(\"reportId\").value; ");
					exportbuttonHtml.append("$(\"#tableForm\").attr(\"action\",\"reportSaveExcel.action?reportId=\"+Id+\"&returnId=1&source=list\");$(\"#tableForm\").submit();}");
					exportbuttonHtml.append("   function copyDetailToExcel(){");
					exportbuttonHtml.append("   $(\"#tableForm\").attr(\"action\",\"reportDetailSaveExcel.action?currentStage=4&returnId=1\");$(\"#tableForm\").submit();}");
					exportbuttonHtml.append("</script>");
					exportbuttonhiddenValues=exportbuttonHtml.toString();
				}
			}
			String sortbyfield=request.getParameter("sortbyfield");
			String titlesorttype=request.getParameter("titlesorttype");
			if("Tabular".equals(reportType)){//表格报表
				Map temp = new HashMap();
				temp.put("reportNameMod",name);
				temp.put("descriptionMod",description);
				temp.put("reportFolderIdMod",reportFolderId);
				temp.put("reportIdMod",reportId);
				temp.put("reportTypeMod",reportType);
				temp.put("mainObjectIdMod",mainObjectId);
				temp.put("relatedObjectIdMod", relatedObjectId);
				temp.put("fieldListMod",fieldList);
				temp.put("fieldListNameMod",fieldListName);
				temp.put("scopeMod",scope);
				temp.put("dateConMod",dateCon);
				temp.put("startDateMod",startDate);
				temp.put("endDateMod",endDate);
				temp.put("reportTimeType",reportTimeType);
				session.putAll(temp);
				
				//加入 再次编辑
				setReportId(reportId);
				if("0".equals(returnId)||returnId==null ||"".equals(returnId)){
					setScope(scope);
					setColDt_c(dateCon);
					setColDt_s(startDate!=null && !"".equals(startDate)?startDate.substring(0,10):startDate);
					setColDt_e(endDate!=null && !"".equals(endDate)?endDate.substring(0,10):endDate);
				}
				runTabularReport(reportType,mainObjectId,relatedObjectId,fieldList,fieldListName,reportId,getScope(),getColDt_c(),getColDt_s(),getColDt_e(),sortbyfield,titlesorttype);
				back ="saveRunTabularReport";
			}else if("Summary".equals(reportType)){//摘要报表
				Map temp = new HashMap();
				temp.put("reportNameMod",name);
				temp.put("descriptionMod",description);
				temp.put("reportFolderIdMod",reportFolderId);
				temp.put("reportIdMod",reportId);
				temp.put("reportTypeMod",reportType);
				temp.put("mainObjectIdMod",mainObjectId);
				temp.put("relatedObjectIdMod", relatedObjectId);
				temp.put("fieldListMod",fieldList);
				temp.put("fieldListNameMod",fieldListName);
				temp.put("gatherFieldMod",gatherField);
				temp.put("gatherFieldIdMod",gatherFieldId);
				temp.put("totalRecordMod",totalRecord);
				temp.put("transverseGroupOneMod", transverseGroupOne);
				temp.put("transverseGroupTwoMod", transverseGroupTwo);
				temp.put("transverseGroupThreeMod",transverseGroupThree);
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
				temp.put("reportTimeType",reportTimeType);
				session.putAll(temp);
				
				//加入 再次编辑
				setReportId(reportId);
				if("0".equals(returnId)||returnId==null ||"".equals(returnId)){
					setScope(scope);
					setColDt_c(dateCon);
					setColDt_s(startDate!=null && !"".equals(startDate)?startDate.substring(0,10):startDate);
					setColDt_e(endDate!=null && !"".equals(endDate)?endDate.substring(0,10):endDate);
				}
				runSummaryReport(reportType,mainObjectId,relatedObjectId,gatherField,gatherFieldId,totalRecord,transverseGroupOne,transverseGroupTwo,transverseGroupThree,transverseSortTypeOne,transverseSortTypeTwo,transverseSortTypeThree,fieldList,fieldListName,dashboardType,xCon,xGather,yCon,reportId,getScope(),getColDt_c(),getColDt_s(),getColDt_e(),transverseDateTypeOne,transverseDateTypeTwo,transverseDateTypeThree,dashboardsortcondition,dashboardsorttype,sortbyfield,titlesorttype);
				back ="saveRunSummaryReport";
			}else if("Matrix".equals(reportType)){//矩阵报表
				Map temp = new HashMap();
				temp.put("reportNameMod",name);
				temp.put("descriptionMod",description);
				temp.put("reportFolderIdMod",reportFolderId);
				temp.put("reportIdMod",reportId);
				temp.put("reportTypeMod",reportType);
				temp.put("mainObjectIdMod",mainObjectId);
				temp.put("relatedObjectIdMod", relatedObjectId);
				temp.put("fieldListMod",fieldList);
				temp.put("fieldListNameMod",fieldListName);
				temp.put("gatherFieldMod",gatherField);
				temp.put("gatherFieldIdMod",gatherFieldId);
				temp.put("totalRecordMod",totalRecord);
				temp.put("transverseGroupOneMod", transverseGroupOne);
				temp.put("transverseGroupTwoMod", transverseGroupTwo);
				temp.put("lengthwaysGroupOneMod",lengthwaysGroupOne);
				temp.put("lengthwaysGroupTwoMod",lengthwaysGroupTwo);
				temp.put("transverseSortTypeOneMod", transverseSortTypeOne);
				temp.put("transverseSortTypeTwoMod", transverseSortTypeTwo);
				temp.put("lengthwaysSortTypeOneMod",lengthwaysSortTypeOne);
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
				temp.put("lengthwaysDateTypeOneMod",lengthwaysDateTypeOne);
				temp.put("lengthwaysDateTypeTwoMod", lengthwaysDateTypeTwo);
				temp.put("dashboardsortconditionMod", dashboardsortcondition);
				temp.put("dashboardsorttypeMod", dashboardsorttype);
				temp.put("reportTimeType",reportTimeType);
				session.putAll(temp);
				
				//加入 再次编辑
				setReportId(reportId);
				if("0".equals(returnId)||returnId==null ||"".equals(returnId)){
					setScope(scope);
					setColDt_c(dateCon);
					setColDt_s(startDate!=null && !"".equals(startDate)?startDate.substring(0,10):startDate);
					setColDt_e(endDate!=null && !"".equals(endDate)?endDate.substring(0,10):endDate);
				}
				runMatrixReport(reportType,mainObjectId,relatedObjectId,gatherField,gatherFieldId,totalRecord,transverseGroupOne,transverseGroupTwo,lengthwaysGroupOne,lengthwaysGroupTwo,transverseSortTypeOne,transverseSortTypeTwo,lengthwaysSortTypeOne,lengthwaysSortTypeTwo,fieldList,fieldListName,dashboardType,xCon,xGather,yCon,reportId,getScope(),getColDt_c(),getColDt_s(),getColDt_e(),transverseDateTypeOne,transverseDateTypeTwo,lengthwaysDateTypeOne,lengthwaysDateTypeTwo,dashboardsortcondition,dashboardsorttype,sortbyfield,titlesorttype);
				back ="saveRunMatrixReport";
			}
			return back;
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			this.addActionMessage("操作失败,请联系系统管理员!");
			
			return "error";
		}
		
	}

}
