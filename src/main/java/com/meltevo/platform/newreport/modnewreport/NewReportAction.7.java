package com.meltevo.platform.newreport.modnewreport;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.newreport.NewReportHtmlView.NewReportHtml;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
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
	
	
	private String hiddenValues;
	private String exportbuttonhiddenValues;
	private String dateField;
	private String reportList ;
	
	private String totalRecord;
	
	
	/**
	 * 自定义过滤
	 */
	private String cs;
	
	
	/**
	 * 用来判断查询我的数据还是查询当前分类下的所有数据  user 表示我的 all表示全部
	 */
	private String scope;
	
	private String mainObjectId;  // 主对象
	private String relatedObjectId;   //关联对象
	private String reportType;   //报表类型
	private String gatherField;  //聚合字段名称
	private String gatherFieldId;     //聚合字段ID
	private String transverseGroupOne;        //行分组
	private String transverseGroupTwo;        //行分组
	private String transverseGroupThree;
	private String lengthwaysGroupOne;      //列分组
	private String lengthwaysGroupTwo;      //列分组
	
	private String transverseSortTypeOne;    //字段排序方式
	private String transverseSortTypeTwo;
	private String transverseSortTypeThree;
	private String lengthwaysSortTypeOne;
	private String lengthwaysSortTypeTwo;
	
	private String transverseDateTypeOne;    //字段时间分组方式
	private String transverseDateTypeTwo;
	private String transverseDateTypeThree;
	private String lengthwaysDateTypeOne;
	private String lengthwaysDateTypeTwo;
	
	private String fieldList;
	private String fieldListName;
	
	/*************仪表盘字段**************/
	private String dashboardsorttype;
	private String dashboardsortcondition;
	/*************仪表盘字段**************/
	
	private String reportTimeTypeValues;
	private String scriptValues;
	private String reportTimeType;

	private List relatenamelist;
	private List dateFieldList;
	private List relatedateFieldList;
	private List totallist;

	
	/**
	 * 用户选择报表保存最后一步
	 */
	public String reportSetStep8(){
		//为了加载自定义显示
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");//标识当前是在页签
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		
		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();
		QueryUtilService qus = new QueryUtilService();
		NewReportTime rt = new NewReportTime( reportTimeType);
		HttpServletRequest request1 = this.getRequest();
		String excuteId = this.getExcuteId();//为0时表示第一次进入步骤八

		//初始化用户信息
		String profileId = WebUtils.getLoginUserInfo().getProfileId();

		Map session = WebUtils.getSession();
		StringBuffer sb = new StringBuffer();//定义存放主键和关联主键源参数:hiddenValues
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();//定义导出查看参数：exportbuttonhiddenValues
		
		String url = "error";
		
		/*****仪表盘字段*****/
		String dashboardType = "";
		String xCon = "";
		String xGather = "";
		String yCon = "";
		String dashboardsortcondition = "";
		String dashboardsorttype = "";
		/*****仪表盘字段*****/
		
		try {
			String reportType=(String) session.get("reportType");
			String mainObjectId = (String) session.get("mainObjectId");
			String relatedObjectId = (String) session.get("relatedObjectId");
			
			String conditionVals = request1.getParameter("conditionVals");
			// 转义后放入隐藏域的属性值
			String escapedConditionVals = conditionVals == null ? null : conditionVals.replace("&", "&amp;")
					.replace("'", "&#39;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
			
			
			String scope = "";//用来判断查询我的数据还是查询当前分类下的所有数据  user 表示我的 all表示全部
			String dateCon ="";//日期条件
			String startDate = "";//开始日期
			String endDate = "";//结束日期
			if(excuteId != null && "0".equals(excuteId)){
				scope=(String)session.get("scope");
				dateCon=(String)session.get("dateCon");
				startDate=(String)session.get("startDate");
				endDate=(String)session.get("endDate");
				this.setScope(scope);
				this.setColDt_c(dateCon);
				this.setColDt_s(startDate!=null && !"".equals(startDate)?startDate.substring(0,10):startDate);
				this.setColDt_e(endDate!=null && !"".equals(endDate)?endDate.substring(0,10):endDate);
				
				/*****仪表盘字段*****/
				dashboardType = this.getCt();
				xCon = this.getCd0();
				xGather = this.getCd1();
				String[] cs = this.getCs().split("-");
				yCon = cs[0];
				dashboardsortcondition = getDashboardsortcondition();
				dashboardsorttype = getDashboardsorttype();
				session.put("dashboardType", dashboardType);
				session.put("xCon", xCon);
				session.put("xGather",xGather);
				session.put("yCon", yCon);
				session.put("dashboardsortcondition", dashboardsortcondition);
				session.put("dashboardsorttype", dashboardsorttype);
				/*****仪表盘字段*****/
			}else{
				scope=this.getScope();
				dateCon=this.getColDt_c();
				startDate=this.getColDt_s();
				endDate=this.getColDt_e();
				/*****仪表盘字段*****/
				dashboardType = (String) session.get("dashboardType");
				xCon = (String) session.get("xCon");
				xGather = (String) session.get("xGather");
				yCon = (String) session.get("yCon");
				dashboardsortcondition = (String) session.get("dashboardsortcondition");
				dashboardsorttype = (String) session.get("dashboardsorttype");
				/*****仪表盘字段*****/
			}
		
			
			
			//页面显示默认值
			Map<String,String> map = new HashMap<String,String>();
			if(!"user".equals(mainObjectId)){
				map.put("user", LocalUtils.getMessage("label.my")+qus.queryLabelByLanguage(mainObjectId).getLabelName());
			}
			map.put("all", LocalUtils.getMessage("label.all")+qus.queryLabelByLanguage(mainObjectId).getLabelName());
			this.setObjName(map);
			
			
			
			//初始化日期字段           
			try {
				sr = bo.queryObjectDateFieldList(mainObjectId,relatedObjectId,profileId);
				if (sr.isSuccess()) {
					dateFieldList = (List) sr.get("objList");
					relatedateFieldList = (List) sr.get("relateobjList");
					sb1.append("<select id=\"colDt_c\" name=\"colDt_c\">");
					if (relatedateFieldList != null && relatedateFieldList.size() > 0) {
						for (int i = 0; i < dateFieldList.size(); i++) {
							if(dateCon.equals("t0."+((Map)dateFieldList.get(i)).get("schemefieldName")))
								sb1.append("<option value=\"t0."+ ((Map)dateFieldList.get(i)).get("schemefieldName") +"\" selected=\"selected\" >"
										+qus.queryLabelByLanguage(mainObjectId).getLabelName()+"："+((Map)dateFieldList.get(i)).get("labelName").toString()+"</option>");
							else
								sb1.append("<option value=\"t0."+ ((Map)dateFieldList.get(i)).get("schemefieldName") +"\" >"
										+qus.queryLabelByLanguage(mainObjectId).getLabelName()+"："+((Map)dateFieldList.get(i)).get("labelName").toString()+"</option>");
							
						}
						for(int i=0;i<relatedateFieldList.size();i++){
							if(dateCon.equals("t1."+((Map)relatedateFieldList.get(i)).get("schemefieldName")))
								sb1.append("<option value=\"t1."+((Map)relatedateFieldList.get(i)).get("schemefieldName")+"\" selected=\"selected\">" + qus.queryLabelByLanguage(relatedObjectId).getLabelName() + "："+((Map) relatedateFieldList.get(i)).get("labelName").toString()+ "</option>");
							else
								sb1.append("<option value=\"t1."+ ((Map)relatedateFieldList.get(i)).get("schemefieldName") +"\">" + qus.queryLabelByLanguage(relatedObjectId).getLabelName() + "："+((Map) relatedateFieldList.get(i)).get("labelName").toString()+ "</option>");
						}
					}else{
						for (int i = 0; i < dateFieldList.size(); i++) {
							if(dateCon.equals("t0."+((Map)dateFieldList.get(i)).get("schemefieldName")))
								sb1.append("<option value=\"t0."+ ((Map)dateFieldList.get(i)).get("schemefieldName") +"\" selected=\"selected\">"+((Map)dateFieldList.get(i)).get("labelName").toString()+ "</option>");
							else
								sb1.append("<option value=\"t0."+ ((Map)dateFieldList.get(i)).get("schemefieldName") +"\">"+((Map)dateFieldList.get(i)).get("labelName").toString()+ "</option>");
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
		

			
			//报表定时执行
			reportTimeTypeValues = rt.queryReportTimeType();
			scriptValues = rt.queryReportTime();
			if(getReportTimeType() != null && !"".equals(getReportTimeType())){
				setTimeType(getReportTimeType());
			}
			
			//初始化报表打印及导出申请权限 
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
			
			String sortbyfield=request1.getParameter("sortbyfield");       // 排序字段
			String titlesorttype=request1.getParameter("titlesorttype");             // 排序方式
			
			//Summary 横向报表
			if("Summary".equals(reportType)){
				
				String gatherField=(String) session.get("gatherField");
				String gatherFieldId=(String) session.get("gatherFieldId");
				String totalRecord=(String) session.get("totalRecord");
				String transverseGroupOne=(String) session.get("transverseGroupOne");
				String transverseGroupTwo = (String) session.get("transverseGroupTwo");
				String transverseGroupThree = (String) session
						.get("transverseGroupThree");
				
				String transverseSortTypeOne=(String) session.get("transverseSortTypeOne");
				String transverseSortTypeTwo = (String) session.get("transverseSortTypeTwo");
				String transverseSortTypeThree = (String) session.get("transverseSortTypeThree");
				
				String transverseDateTypeOne = (String) session.get("transverseDateTypeOne");
				String transverseDateTypeTwo = (String) session.get("transverseDateTypeTwo");
				String transverseDateTypeThree = (String) session.get("transverseDateTypeThree");
				
				String fieldList=(String) session.get("fieldList");
				String fieldListName= (String) session.get("fieldListName");
				
				
				// 判断是否有csv的打印及导出权限 如果有则显示
							if(profilePermissionList!=null && profilePermissionList.size() >0 ){
								if("1".equals(((Map)profilePermissionList.get(1)).get("isenable"))){
									sb2.append(" <input value=\""+LocalUtils.getMessage("message.printable.view")+"\" class=\"input01\" name=\"csvsetup\" title=\""+LocalUtils.getMessage("message.printable.view")+"\" type=\"button\" onclick=\"copyToExcel()\">");
									sb2.append(" <input value=\""+LocalUtils.getMessage("label.exportdetail")+"\" class=\"input01\" name=\"csvsetup1\" title=\""+LocalUtils.getMessage("label.exportdetail")+"\" type=\"button\" onclick=\"copyDetailToExcel()\">");
									sb2.append("<script type=\"text/javascript\">");
									sb2.append("\tfunction copyToExcel(){");
									sb2.append("\t$$(\"#tableForm\").attr(\"action\",\"reportSaveExcel.action?currentStage=runSummaryReport&source=create\");$(\"#tableForm\").submit();}");
									sb2.append("   function copyDetailToExcel(){");
									sb2.append("   $(\"#tableForm\").attr(\"action\",\"reportDetailSaveExcel.action?currentStage=runSummaryReport\");$(\"#tableForm\").submit();}");
									sb2.append("</script>");
									exportbuttonhiddenValues=sb2.toString();
								}
							}
				
				//页面显示
				runSummaryReport(reportType,mainObjectId,relatedObjectId,
						gatherField,gatherFieldId,totalRecord,
						transverseGroupOne,transverseGroupTwo,transverseGroupThree,
						transverseSortTypeOne,transverseSortTypeTwo,transverseSortTypeThree,
						fieldList,fieldListName,dashboardType,xCon,xGather,yCon,null,scope,
						dateCon,startDate,endDate,transverseDateTypeOne,transverseDateTypeTwo,
						transverseDateTypeThree,dashboardsortcondition,dashboardsorttype,sortbyfield,titlesorttype);
				
				sb.append("<input type='hidden' id='conditionVals' name='conditionVals' value='"+escapedConditionVals+"'/>");
				hiddenValues=sb.toString();
				
				url = "Summarystep8";
				
			}else if("Matrix".equals(reportType)){ //Matrix 矩阵报表
				String gatherField=(String) session.get("gatherField");
				String gatherFieldId=(String) session.get("gatherFieldId");
				String totalRecord=(String) session.get("totalRecord");
				String transverseGroupOne=(String) session.get("transverseGroupOne");
				String transverseGroupTwo = (String) session.get("transverseGroupTwo");
				String lengthwaysGroupOne = (String) session.get("lengthwaysGroupOne");
				String lengthwaysGroupTwo = (String) session.get("lengthwaysGroupTwo");
				
				String transverseSortTypeOne=(String) session.get("transverseSortTypeOne");
				String transverseSortTypeTwo = (String) session.get("transverseSortTypeTwo");
				String lengthwaysSortTypeOne = (String) session.get("lengthwaysSortTypeOne");
				String lengthwaysSortTypeTwo = (String) session.get("lengthwaysSortTypeTwo");
				
				String transverseDateTypeOne = (String) session.get("transverseDateTypeOne");
				String transverseDateTypeTwo = (String) session.get("transverseDateTypeTwo");
				String lengthwaysDateTypeOne = (String) session.get("lengthwaysDateTypeOne");
				String lengthwaysDateTypeTwo = (String) session.get("lengthwaysDateTypeTwo");
				
				String fieldList=(String) session.get("fieldList");
				String fieldListName= (String) session.get("fieldListName");
				
				
				// 判断是否有csv的打印及导出权限 如果有则显示
							if(profilePermissionList!=null && profilePermissionList.size() >0 ){
								if("1".equals(((Map)profilePermissionList.get(1)).get("isenable"))){
									sb2.append(" <input value=\""+LocalUtils.getMessage("message.printable.view")+"\" class=\"input01\" name=\"csvsetup\" title=\""+LocalUtils.getMessage("message.printable.view")+"\" type=\"button\" onclick=\"copyToExcel()\">");
									sb2.append(" <input value=\""+LocalUtils.getMessage("label.exportdetail")+"\" class=\"input01\" name=\"csvsetup1\" title=\""+LocalUtils.getMessage("label.exportdetail")+"\" type=\"button\" onclick=\"copyDetailToExcel()\">");
									sb2.append("<script type=\"text/javascript\">");
									sb2.append("\tfunction copyToExcel(){");
									sb2.append("\t$$(\"#tableForm\").attr(\"action\",\"reportSaveExcel.action?currentStage=runMatrixReport&source=create\");$(\"#tableForm\").submit();}");
									sb2.append("   function copyDetailToExcel(){");
									sb2.append("   $(\"#tableForm\").attr(\"action\",\"reportDetailSaveExcel.action?currentStage=runMatrixReport\");$(\"#tableForm\").submit();}");
									sb2.append("</script>");
									exportbuttonhiddenValues=sb2.toString();
								}
							}
				
				//页面显示
				runMatrixReport(reportType,mainObjectId,relatedObjectId,
						gatherField,gatherFieldId,totalRecord,
						transverseGroupOne,transverseGroupTwo,
						lengthwaysGroupOne,lengthwaysGroupTwo,
						transverseSortTypeOne,transverseSortTypeTwo,
						lengthwaysSortTypeOne,lengthwaysSortTypeTwo,
						fieldList,fieldListName,dashboardType,xCon,xGather,yCon,null,scope,
						dateCon,startDate,endDate,transverseDateTypeOne,transverseDateTypeTwo,
						lengthwaysDateTypeOne,lengthwaysDateTypeTwo,dashboardsortcondition,
						dashboardsorttype,sortbyfield,titlesorttype);
				
				sb.append("<input type='hidden' id='conditionVals' name='conditionVals' value='"+escapedConditionVals+"'/>");
				hiddenValues=sb.toString();
				
				url = "Matrixstep8";
			}
		
		
		} catch ( Exception e) {
			e.printStackTrace();
		      UserInfo ui = WebUtils.getLoginUserInfo();
		      CCLog.wSystemErrorLog(ui, e.toString(), e);
		      addActionMessage("操作失败,请重新设置报表!");
		      return "error";
		}
		return url;
 	}
	
	
	
	
	/**
	 * 表格报表
	 * @param reportType   报表类型
	 * @param mainObjectId 主对象
	 * @param relatedObjectId 关联对象
	 * @param fieldList   显示字段
	 * @param fieldListName 显示字段名称
	 * @param reportId    预览时候报表ID
	 */
	public String runTabularReport(String reportType,String mainObjectId,String relatedObjectId,String fieldList,
			String fieldListName,String reportId,String scope,String dateCon,String startDate,String endDate,String sortbyfield,String titlesorttype){
		
		ServiceResult sr = new ServiceResult();
    	StringBuffer sb = new StringBuffer();
    	StringBuffer sb1 = new StringBuffer();
    	QueryUtils qu = new QueryUtils();
    	NewReportBo bo = new NewReportBo();
    	NewReportHtml rt = new NewReportHtml();
    	int toDetail = 0;
    	
    	
		String id="";
		if(reportId!=null){
			id=reportId;
		}else{
			id="";
		}
		
		String muticurrency = null;//该参数用来判断是否是多币种
		
		try {
			String[] reportTitle = fieldListName.split(",");
			
			String[] reportView = executeCZ(mainObjectId,relatedObjectId,fieldList);  //将显示字段转化成id集合
			String templefieldList ="";
			for (int i = 0; i < reportView.length; i++) {
				templefieldList+=reportView[i];
				if(i!=templefieldList.length()-1){
					templefieldList+=",";
				}
			}
			fieldList=templefieldList;
			
			
			//报表数据   list
			try {
				sr = bo.runTabularReport(mainObjectId,relatedObjectId,fieldList,id,scope,dateCon,startDate,endDate,sortbyfield,titlesorttype);
				if (sr.isSuccess()) {
					objlist = (List) sr.get("objList");
					totallist = (List) sr.get("totalList");
					relatenamelist = (List) sr.get("relatenameList");
					muticurrency = (String) sr.get("muticurrency");
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
			
				reportList=rt.reportHtml("Tabular", "", "", "", "", "", null, null, null, null, reportTitle, null, "", null, reportView, toDetail, objlist,null, null, null, null, relatenamelist, null, null,mainObjectId,totallist,sortbyfield,titlesorttype,muticurrency);
			

		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return "error";
			}
		return "error";
	}
	
}
