package com.meltevo.platform.newreport.modnewreport;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.newreport.NewReportHtmlView.NewReportDashboardHtml;
import com.meltevo.platform.newreport.NewReportHtmlView.NewReportHtml;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.WebUtils;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

/**
 * Struts action that builds report markup into reportList and chart script into scriptCode. It
 * keeps the lists the view reads as fields.
 */
public class NewReportAction extends BaseAction {
	
	private String hiddenValues;
	private String reportList;
	/**
	 * Set only when yCon and xCon are non-empty and dashboardType is not "none". Otherwise it
	 * keeps its earlier value.
	 */
	private String scriptCode;
	/**
	 * These lists are assigned only when the service call succeeds. On a fresh instance they stay
	 * null otherwise.
	 */
	private List objlist1;
	private List objlist2;
	private List objlist3;
	private List objlist4;
	private List relatenamelist;
	private List folderlist;
	private List labellist;
	private List dashboardLabellist;
	private List viewlist;
	private List dashboardlist1;
	private List dashboardlist2;
	private List dashboardlist3;
	private List dashboardlist4;

	/**
	 * Suffixes 1 to 4 match transverseGroupOne, transverseGroupTwo, lengthwaysGroupOne and
	 * lengthwaysGroupTwo, in that order, when the chart lists are chosen below.
	 */
	private List dashboardgatherlist1;
	private List dashboardgatherlist2;
	private List dashboardgatherlist3;
	private List dashboardgatherlist4;
	
	private List dashboardgathervaluelist1;
	private List dashboardgathervaluelist2;
	private List dashboardgathervaluelist3;
	private List dashboardgathervaluelist4;
	
	private List totallist;

	//运行矩阵报表,生成报表及图表内容
	public String runMatrixReport(String reportType,
			String mainObjectId,
			String relatedObjectId,
			String gatherField,
			String gatherFieldId,
			String totalRecord,
			String transverseGroupOne,
			String transverseGroupTwo,
			String lengthwaysGroupOne,
			String lengthwaysGroupTwo,
			String transverseSortTypeOne,
			String transverseSortTypeTwo,
			String lengthwaysSortTypeOne,
			String lengthwaysSortTypeTwo,
			String fieldList,
			String fieldListName,
			String dashboardType,
			String xCon,
			String xGather,
			String yCon,
			String reportId,
			String scope,
			String dateCon,
			String startDate,
			String endDate,
			String transverseDateTypeOne,
			String transverseDateTypeTwo,
			String lengthwaysDateTypeOne,
			String lengthwaysDateTypeTwo,
			String dashboardsortcondition,
			String dashboardsorttype,
			String sortbyfield,
			String titlesorttype){
		new QueryUtils();
		HttpServletRequest request=this.getRequest();
		ServiceResult sr = new ServiceResult();
		
		StringBuffer runSql = new StringBuffer();
		StringBuffer totalRunSql = new StringBuffer();
		StringBuffer totalColsSql = new StringBuffer();

		NewReportBo bo = new NewReportBo();
		NewReportHtml rt = new NewReportHtml();
		NewReportDashboardHtml rdh = new NewReportDashboardHtml();
		
		String root = request.getContextPath();
		Map labelrecord1 = null;
		Map labelrecord2 = null;
		Map labelrecord3 = null;
		Map labelrecord4 = null;
		
		String[] gf = null;
		String[] gfn = null;
		Map dashboardLabelrecord1 = null;
		Map dashboardLabelrecord2 = null;
		Map dashboardLabelrecord3 = null;
		String totaloutput = "";
		String totaloutputsum = "";
		String showflag = this.getShowflag();//是否 显示图表
		String muticurrency = null;
		// Null groupings, sorts and date types become empty strings so the later "".equals checks
		// and the split of gatherField work. gatherFieldId and fieldListName are not normalized,
		// so a null there ends in the outer catch and ERROR.
		if(gatherField == null){
			gatherField = "";
		}
		if(totalRecord == null){
			totalRecord = "";
		}
		
		if(transverseGroupOne == null){
			transverseGroupOne = "";
		}
		if(transverseGroupTwo == null){
			transverseGroupTwo = "";
		}
		if(lengthwaysGroupOne == null){
			lengthwaysGroupOne = "";
		}
		if(lengthwaysGroupTwo == null){
			lengthwaysGroupTwo = "";
		}
		if(transverseSortTypeOne == null){
			transverseSortTypeOne = "";
		}
		if(transverseSortTypeTwo == null){
			transverseSortTypeTwo = "";
		}
		if(lengthwaysSortTypeOne == null){
			lengthwaysSortTypeOne = "";
		}

		if(lengthwaysSortTypeTwo == null){
			lengthwaysSortTypeTwo = "";
		}
		if(transverseDateTypeOne == null){
			transverseDateTypeOne = "";
		}
		if(transverseDateTypeTwo == null){
			transverseDateTypeTwo = "";
		}
		if(lengthwaysDateTypeOne == null){
			lengthwaysDateTypeOne = "";
		}
		if(lengthwaysDateTypeTwo == null){
			lengthwaysDateTypeTwo = "";
		}
		String id = "";
		if(reportId != null){
			id = reportId;
		}
		else{
			id = "";
		}
		int listcols=0;
		try{
			// Each comma-separated display name is one title column. The number of titles drives
			// listcols.
			String[] reportTitle = fieldListName.split(",");
			
			String[] reportView = null;
			//fieldList处理
			reportView = this.executeCZ(mainObjectId, relatedObjectId, fieldList);
			
			String templefieldList = "";
			for(int i=0;i<reportView.length;i++){
				templefieldList += reportView[i];
				if(i!=templefieldList.length()-1){
					templefieldList += ",";
				}
			}
			fieldList = templefieldList;
			// A failing service call is only logged. Rendering continues with whatever the lists
			// already hold.
			try{
				sr = bo.runMatrixReport(mainObjectId,relatedObjectId,gatherField,totalRecord,fieldList,transverseGroupOne,transverseGroupTwo,
						lengthwaysGroupOne,lengthwaysGroupTwo,transverseSortTypeOne,transverseSortTypeTwo,lengthwaysSortTypeOne,lengthwaysSortTypeTwo,
						id,scope,dateCon,startDate,endDate,
						transverseDateTypeOne,transverseDateTypeTwo,lengthwaysDateTypeOne,lengthwaysDateTypeTwo,
						yCon,dashboardsortcondition,dashboardsorttype,
						xGather,xCon,dashboardType,sortbyfield,titlesorttype);
				if(sr.isSuccess()){
					objlist1 = (List) sr.get("objList1");
					objlist2 = (List) sr.get("objList2");
					objlist3 = (List) sr.get("objList3");
					objlist4 = (List) sr.get("objList4");
					relatenamelist = (List) sr.get("relatenameList");
					
					viewlist = (List) sr.get("viewList");
					
					dashboardlist1 = (List) sr.get("dashboardlist1");
					dashboardlist2 = (List) sr.get("dashboardlist2");
					dashboardlist3 = (List) sr.get("dashboardlist3");
					dashboardlist4 = (List) sr.get("dashboardlist4");
					
					dashboardgatherlist1 = (List) sr.get("dashboardgatherlist1");
					dashboardgatherlist2 = (List) sr.get("dashboardgatherlist2");
					dashboardgatherlist3 = (List) sr.get("dashboardgatherlist3");
					dashboardgatherlist4 = (List) sr.get("dashboardgatherlist4");
					
					dashboardgathervaluelist1 = (List) sr.get("dashboardgathervaluelist1");
					dashboardgathervaluelist2 = (List) sr.get("dashboardgathervaluelist2");
					dashboardgathervaluelist3 = (List) sr.get("dashboardgathervaluelist3");
					
					dashboardgathervaluelist4 = (List) sr.get("dashboardgathervaluelist4");
					totallist = (List) sr.get("totalList");
					muticurrency = (String) sr.get("muticurrency");
				}
			}catch(Exception e){
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
			
			// Group labels are fetched only when a first-level grouping exists on either axis.
			if((transverseGroupOne != null && !"".equals(transverseGroupOne)) || (lengthwaysGroupOne != null && !"".equals(lengthwaysGroupOne))){
				try{
					sr = bo.queryGroupFieldLabel(mainObjectId,relatedObjectId,transverseGroupOne,transverseGroupTwo,"",lengthwaysGroupOne,lengthwaysGroupTwo);
					if(sr.isSuccess()){
						labellist = (List)sr.get("objList");
					}
				}catch(Exception e){
					e.printStackTrace();
					UserInfo ui = WebUtils.getLoginUserInfo();
					CCLog.wSystemErrorLog(ui, e.toString(), e);
				}
				
				// Only 1 to 4 label rows are mapped. Any other count leaves all label records
				// null.
				if(labellist.size() > 0 && labellist.size() == 1){
					labelrecord1 = (Map)labellist.get(0);
				}else if(labellist.size() > 0 && labellist.size() == 2){
					labelrecord1 = (Map)labellist.get(0);
					labelrecord2 = (Map)labellist.get(1);
				}else if(labellist.size() > 0 && labellist.size() == 3){
					labelrecord1 = (Map)labellist.get(0);
					labelrecord2 = (Map)labellist.get(1);
					labelrecord3 = (Map)labellist.get(2);
				}else if(labellist.size() > 0 && labellist.size() == 4){
					labelrecord1 = (Map)labellist.get(0);
					labelrecord2 = (Map)labellist.get(1);
					labelrecord3 = (Map)labellist.get(2);
					labelrecord4 = (Map)labellist.get(3);
				}
				
				
				// A yCon of "totalRecord" is passed as an empty field, so only xCon and xGather
				// are looked up.
				if(yCon != null && !"".equals(yCon) && dashboardType != null && !"none".equals(dashboardType)){
					try{
						String field = "";
						if(!"totalRecord".equals(yCon)){
							field = yCon;
						}
						sr = bo.queryGroupFieldLabel(mainObjectId,relatedObjectId,xCon,field,xGather,"","");
						if(sr.isSuccess()){
							dashboardLabellist = (List)sr.get("objList");
						}
					}catch(Exception e){
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e.toString(), e);
					}
					
					// At most three dashboard label records are used. Other counts leave them
					// null.
					if(dashboardLabellist.size() > 0 && dashboardLabellist.size() == 1){
						dashboardLabelrecord1 = (Map)dashboardLabellist.get(0);
					}else if(dashboardLabellist.size() > 0 && dashboardLabellist.size() == 2){
						dashboardLabelrecord1 = (Map)dashboardLabellist.get(0);
						dashboardLabelrecord2 = (Map)dashboardLabellist.get(1);
					}else if(dashboardLabellist.size() > 0 && dashboardLabellist.size() == 3){
						dashboardLabelrecord1 = (Map)dashboardLabellist.get(0);
						dashboardLabelrecord2 = (Map)dashboardLabellist.get(1);
						dashboardLabelrecord3 = (Map)dashboardLabellist.get(2);
					}
				}
				
				// gf and gfn are assigned only in this branch. The Matrix branch below reads gf.
				gf = gatherField.split(",");
				gfn = gatherFieldId.split(",");
				// Non-gather title columns. For example, 6 titles and 2 gather field ids give
				// listcols = 4.
				listcols = reportTitle.length-gfn.length;
			}
			
			//自定义报表列表页面的按钮
            if(showflag != null && !"".equals(showflag) && "no".equals(showflag)){
            	// showflag "no" selects button "2". Null, empty or any other value selects "1".
            	this.setBut("2");//显示图表的按钮 
            }
            else{
            	this.setBut("1");//显示列表的按钮
            }
            
            // Branch choice: transverse grouping only gives a Summary over objlist1 to objlist3.
            // Lengthways grouping only gives a Summary with objlist3 and objlist4 in the first
            // list slots. Any other non-empty mix gives a Matrix. No grouping falls back to a
            // tabular report.
            if((transverseGroupOne != null && !"".equals(transverseGroupOne)) && (transverseGroupTwo == null || "".equals(transverseGroupTwo))
            	&& (lengthwaysGroupOne == null || "".equals(lengthwaysGroupOne)) && (lengthwaysGroupTwo == null || "".equals(lengthwaysGroupTwo))){
            	//仅数据汇总第一属性
            	reportList = rt.reportHtml("Summary",transverseGroupOne,"","","","",
    					labelrecord1,labelrecord2,labelrecord3,null,
    					reportTitle,null,gatherFieldId,gf,
    					reportView,0,
    					null,objlist1,objlist2,
    					objlist3,null,relatenamelist,
    					viewlist,showflag,mainObjectId,totallist,sortbyfield,titlesorttype,muticurrency);
            }else if((transverseGroupOne != null && !"".equals(transverseGroupOne)) && (transverseGroupTwo != null && !"".equals(transverseGroupTwo))
            	&& (lengthwaysGroupOne == null || "".equals(lengthwaysGroupOne)) && (lengthwaysGroupTwo == null || "".equals(lengthwaysGroupTwo))){
            	//第一第二属性
            	reportList = rt.reportHtml("Summary",transverseGroupOne,transverseGroupTwo,"",
    					"","",
    					labelrecord1,labelrecord2,labelrecord3,null,
    					reportTitle,null,gatherFieldId,gf,
    					reportView,0,
    					null,objlist1,objlist2,
    					objlist3,null,relatenamelist,
    					viewlist,showflag,mainObjectId,totallist,sortbyfield,titlesorttype,muticurrency);
            }else if((lengthwaysGroupOne != null && !"".equals(lengthwaysGroupOne)) && (lengthwaysGroupTwo == null || "".equals(lengthwaysGroupTwo))
            		&& (transverseGroupOne == null || "".equals(transverseGroupOne)) && (transverseGroupTwo == null || "".equals(transverseGroupTwo))){
            	reportList = rt.reportHtml("Summary",lengthwaysGroupOne,"","",
            			"","",
            			labelrecord1,labelrecord2,labelrecord3,null,
            			reportTitle,null,gatherFieldId,gf,
            			reportView,0,
            			null,objlist3,objlist4,
            			null,null,relatenamelist,
            			viewlist,showflag,mainObjectId,totallist,sortbyfield,titlesorttype,muticurrency);
            }else if((lengthwaysGroupOne != null && !"".equals(lengthwaysGroupOne)) && (lengthwaysGroupTwo != null && !"".equals(lengthwaysGroupTwo))
            		&& (transverseGroupOne == null || "".equals(transverseGroupOne)) && (transverseGroupTwo == null || "".equals(transverseGroupTwo))){
            	reportList = rt.reportHtml("Summary",lengthwaysGroupOne,lengthwaysGroupTwo,"",
            			"","",
            			labelrecord1,labelrecord2,labelrecord3,null,
            			reportTitle,null,gatherFieldId,gf,
            			reportView,0,
            			null,objlist3,objlist4,
            			null,null,relatenamelist,
            			viewlist,showflag,mainObjectId,totallist,sortbyfield,titlesorttype,muticurrency);
            }else if((transverseGroupOne != null && !"".equals(transverseGroupOne)) || (transverseGroupTwo != null && !"".equals(transverseGroupTwo))
            	|| (lengthwaysGroupOne != null && !"".equals(lengthwaysGroupOne)) || (lengthwaysGroupTwo != null && !"".equals(lengthwaysGroupTwo))){
            	
            	//汇总字段替换为字段列表中的完整字段
            	String[] tempfiels = fieldList.split(",");
            	// Each gather name is swapped for the first fieldList entry whose text before the
            	// first "-" equals it. For example, "f1" becomes "f1-x". Names with no match stay
            	// unchanged.
            	for(int j=0;j<gf.length;j++){
            		for(String temp : tempfiels){
            			String[] leFields = temp.split("-");
            			if(gf[j].equals(leFields[0])){
            				gf[j] = temp;
            				break;
            			}
            		}
            	}
            	
            	// Only the Matrix call passes gfn, listcols and the fourth label record. The
            	// Summary calls pass null, 0 and null.
            	reportList = rt.reportHtml("Matrix",transverseGroupOne,transverseGroupTwo,"",
            			lengthwaysGroupOne,lengthwaysGroupTwo,
            			labelrecord1,labelrecord2,labelrecord3,labelrecord4,
            			reportTitle,gfn,gatherField,gf,
            			reportView,listcols,
            			null,objlist1,objlist2,
            			objlist3,objlist4,relatenamelist,
            			viewlist,showflag,mainObjectId,totallist,sortbyfield,titlesorttype,muticurrency);
            }else{
            	// With no grouping, the report is rendered through runTabularReport instead of
            	// reportList.
            	this.runTabularReport(reportType,mainObjectId,relatedObjectId,fieldList,fieldListName,
            			reportId,scope,dateCon,startDate,endDate,sortbyfield,titlesorttype);
            }
            
            // The chart is built even when the grouping branches above fell back to tabular. In
            // that case the list selection below may match nothing.
            if(yCon != null && !"".equals(yCon) && xCon != null && !"".equals(xCon) && !"none".equals(dashboardType)){
            	
            	List dashList = null;
            	List dashgatherList = null;
            	List dashgathervalueList = null;
            	// The first grouping whose parsed field name equals the parsed xCon supplies the
            	// chart data. If none match, all three lists stay null.
            	if(QueryUtils.parseFieldNameAL(xCon).equals(QueryUtils.parseFieldNameAL(transverseGroupOne))){
            		dashList = dashboardlist1;
            		// Gather lists are used only when xGather parses to a field name. Otherwise
            		// only dashList is passed.
            		if(QueryUtils.parseFieldNameAL(xGather) != null){
            			dashgatherList = dashboardgatherlist1;
            			dashgathervalueList = dashboardgathervaluelist1;
            		}
            	}else if(QueryUtils.parseFieldNameAL(xCon).equals(QueryUtils.parseFieldNameAL(transverseGroupTwo))){
            		dashList = dashboardlist2;
            		if(QueryUtils.parseFieldNameAL(xGather) != null){
            			dashgatherList = dashboardgatherlist2;
            			dashgathervalueList = dashboardgathervaluelist2;
            		}
            	}else if(QueryUtils.parseFieldNameAL(xCon).equals(QueryUtils.parseFieldNameAL(lengthwaysGroupOne))){
            		dashList = dashboardlist3;
            		if(QueryUtils.parseFieldNameAL(xGather) != null){
            			dashgatherList = dashboardgatherlist3;
            			dashgathervalueList = dashboardgathervaluelist3;
            		}
            	}else if(QueryUtils.parseFieldNameAL(xCon).equals(QueryUtils.parseFieldNameAL(lengthwaysGroupTwo))){
            		dashList = dashboardlist4;
            		if(QueryUtils.parseFieldNameAL(xGather) != null){
            			dashgatherList = dashboardgatherlist4;
            			dashgathervalueList = dashboardgathervaluelist4;
            		}
            	}
            	
            	scriptCode = rdh.reportDashboardHtml(dashboardType,yCon,xCon,xGather,dashboardLabelrecord1,dashboardLabelrecord2,dashboardLabelrecord3,dashList,dashgatherList,dashgathervalueList,relatenamelist);
            }
			
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			this.addActionMessage("操作失败,请联系系统管理员!");
			return ERROR;
		}
		return "error";
	}
	
	//选择文件夹页面跳转
	public String saveReportPage(){
		// The fixed tab id is exposed to the folder-selection page through the request attribute
		// "appContext".
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request1=ServletActionContext.getRequest();
		request1.setAttribute("appContext", appContext);
		
		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();
		StringBuffer sb = new StringBuffer();
		
		HttpServletRequest request = this.getRequest();
		String conditionVals = request.getParameter("conditionVals");
		Map session = WebUtils.getSession();
		
		//取登录用户 用户ID
		String owner = WebUtils.getLoginUserId() ;
		
		//读取登录用户角色ID
		String role = WebUtils.getLoginUserInfo().getRoleId() ;
		// A missing or empty role id is passed to the folder query as an empty string.
		String roleid = "";
		if(role != null && !"".equals(role)){
			roleid = role;
		}else{
			roleid = "";
		}
		String profileid = WebUtils.getLoginUserInfo().getProfileId();
		try{
			//查询出当前登陆用户下的文件夹
			try{
				 // Failure to load folders is only logged. The page still renders with folderlist
				 // left as it was.
				 sr = bo.saveReportFolderList(owner,roleid,profileid);
				 if(sr.isSuccess()){
					 folderlist = (List) sr.get("folderList");
				 }
			}catch(Exception e){
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
			
			//把筛选条件的数据放到页面的session
			session.put("scope", this.getScope());
			// The filter values are stored in the session under fixed keys. Any reader must use
			// the same keys.
			session.put("dateCon", this.getColDt_c());
			session.put("startDate", this.getColDt_s());
			session.put("endDate", this.getColDt_e());
			session.put("reportTimeType", this.getReportTimeType());
			
			//转义后写入隐藏域的属性值
			String safeConditionVals = conditionVals == null ? null : conditionVals.replace("&", "&amp;")
					.replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
			// The value is HTML-escaped, including single quotes, because the attribute is
			// single-quoted. A null conditionVals becomes the literal text "null" through string
			// concatenation.
			sb.append("<input type='hidden' id='conditionVals' name='conditionVals' value='"+safeConditionVals+"'/>");
			hiddenValues = sb.toString();
			
			// "step7" is the result name for the folder-selection page.
			return "step7";
		}catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			this.addActionMessage("操作失败,请联系系统管理员!");
			return ERROR;
		}
	}
	
}
