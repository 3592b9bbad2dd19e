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
 * Struts action behind the report-edit pages. The fields hold the lists and HTML fragments the
 * action methods produce for the page.
 */
@SuppressWarnings({ "rawtypes", "unchecked", "unused" })
public class NewReportModAction extends BaseAction {

	private String hiddenValues;//隐藏域值
	private String reportList;
	private String scriptCode;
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
	private List dashboardgatherlist1;
	private List dashboardgatherlist2;
	private List dashboardgatherlist3;
	private List dashboardgatherlist4;
	private List dashboardgathervaluelist1;
	private List dashboardgathervaluelist2;
	private List dashboardgathervaluelist3;
	private List dashboardgathervaluelist4;
	private List totallist;

	/**
	 * 运行矩阵报表
	 * @param reportType
	 * @param mainObjectId
	 * @param relatedObjectId
	 * @param fieldList
	 * @param reportId
	 */
	public String runMatrixReport(String reportType,
			String mainObjectId, String relatedObjectId, String gatherField,String gatherFieldId,
			String totalRecord, String transverseGroupOne, String transverseGroupTwo, String lengthwaysGroupOne,
			String lengthwaysGroupTwo,String transverseSortTypeOne,String transverseSortTypeTwo,
			String lengthwaysSortTypeOne,String lengthwaysSortTypeTwo, String  fieldList, String fieldListName,String dashboardType, 
			String xCon,String xGather,String yCon,String reportId,String scope,String dateCon,String startDate,String endDate,
			String transverseDateTypeOne,String transverseDateTypeTwo,String lengthwaysDateTypeOne,String lengthwaysDateTypeTwo,
			String dashboardsortcondition,String dashboardsorttype,String sortbyfield,String titlesorttype) {
		// Renders a summary, matrix or tabular report plus an optional dashboard. The layout is
		// chosen only by which of the four group fields are non-empty.
		QueryUtils to = new QueryUtils();
		HttpServletRequest request = this.getRequest();
		ServiceResult sr = new ServiceResult();
		StringBuffer sb=new StringBuffer();
		StringBuffer sbHidden=new StringBuffer();
		StringBuffer sbMatrix=new StringBuffer();
		NewReportModBo bo = new NewReportModBo();
		NewReportHtml rt = new NewReportHtml();
		NewReportDashboardHtml rdh = new NewReportDashboardHtml();
        String path = request.getContextPath();
        //字段标签,横向列
        Map labelrecord1 = null;
        Map labelrecord2 = null;
        Map labelrecord3 = null;
        Map labelrecord4 = null;
        //字段标签,汇总字段
        String[] gf = null;
        String[] gfn = null;
        //仪表盘
        Map dashboardLabelrecord1 = null;
        Map dashboardLabelrecord2 = null;
        Map dashboardLabelrecord3 = null;
        String totaloutput ="";
        String totaloutputsum = "";
        String showflag = this.getShowflag();
        String muticurrency = null;
		// Missing parameters become "" so the empty checks and splits below treat absent and empty
		// the same way.
		if(gatherField ==null){
			gatherField = "";
		}
		if(totalRecord ==null){
			totalRecord = "";
		}
		if(transverseGroupOne ==null){
			transverseGroupOne = "";
		}
		if(transverseGroupTwo ==null){
			transverseGroupTwo = "";
		}
		if(lengthwaysGroupOne ==null){
			lengthwaysGroupOne = "";
		}
		if(lengthwaysGroupTwo ==null){
			lengthwaysGroupTwo = "";
		}
		if(transverseSortTypeOne ==null){
			transverseSortTypeOne = "";
		}
		if(transverseSortTypeTwo ==null){
			transverseSortTypeTwo = "";
		}
		if(lengthwaysSortTypeOne ==null){
			lengthwaysSortTypeOne = "";
		}
		if(lengthwaysSortTypeTwo ==null){
			lengthwaysSortTypeTwo = "";
		}
		if(transverseDateTypeOne ==null){
			transverseDateTypeOne = "";
		}
		if(transverseDateTypeTwo ==null){
			transverseDateTypeTwo = "";
		}
		if(lengthwaysDateTypeOne ==null){
			lengthwaysDateTypeOne = "";
		}
		if(lengthwaysDateTypeTwo ==null){
			lengthwaysDateTypeTwo = "";
		}
		String id = "";
		if(reportId != null){
			id =reportId;
		}else{
			id = "";
		}
		int listcols = 0;
		try {
			String[] reportTitle = fieldListName.split(",");//报表头
			//执行自定义字段公式，并返回字段
			String[] reportView = executeCZ(mainObjectId,relatedObjectId,fieldList);
			// fieldList is replaced by the fields executeCZ returns. The bo call and the Matrix
			// branch then work on that list, not the raw request value.
			String templefieldList = "";
			for(int i=0;i<reportView.length;i++){
				templefieldList = templefieldList+reportView[i];
				if(i!=templefieldList.length()-1){
					templefieldList = templefieldList +",";
				}
			}
			fieldList = templefieldList;

			// A failure here is only logged. Rendering still goes on, using whatever values the
			// list fields already hold.
			try {
				sr = bo.runMatrixReport(mainObjectId, relatedObjectId,
						gatherField, totalRecord, fieldList, transverseGroupOne,
						transverseGroupTwo, lengthwaysGroupOne, lengthwaysGroupTwo,transverseSortTypeOne,
						transverseSortTypeTwo, lengthwaysSortTypeOne, lengthwaysSortTypeTwo, id,scope,dateCon,
						startDate,endDate,transverseDateTypeOne,transverseDateTypeTwo,lengthwaysDateTypeOne,
						lengthwaysDateTypeTwo,yCon,dashboardsortcondition,dashboardsorttype,xGather,xCon,dashboardType,sortbyfield,titlesorttype);
				if (sr.isSuccess()) {
					objlist1 = (List) sr.get("objList1");
					objlist2 = (List) sr.get("objList2");
					objlist3 = (List) sr.get("objList3");
					objlist4 = (List) sr.get("objList4");
					relatenamelist = (List) sr.get("relatenameList");
					viewlist = (List) sr.get("viewList");
					dashboardlist1 = (List)sr.get("dashboardlist1");
					dashboardlist2 = (List)sr.get("dashboardlist2");
					dashboardlist3 = (List)sr.get("dashboardlist3");
					dashboardlist4 = (List)sr.get("dashboardlist4");
					dashboardgatherlist1 = (List)sr.get("dashboardgatherlist1");
					dashboardgatherlist2 = (List)sr.get("dashboardgatherlist2");
					dashboardgatherlist3 = (List)sr.get("dashboardgatherlist3");
					dashboardgatherlist4 = (List)sr.get("dashboardgatherlist4");
					dashboardgathervaluelist1 = (List)sr.get("dashboardgathervaluelist1");
					dashboardgathervaluelist2 = (List)sr.get("dashboardgathervaluelist2");
					dashboardgathervaluelist3 = (List)sr.get("dashboardgathervaluelist3");
					dashboardgathervaluelist4 = (List)sr.get("dashboardgathervaluelist4");
					totallist = (List)sr.get("totallist");	
					muticurrency = (String)sr.get("muticurrency");
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui,e.toString(),e);
			}
		//根据横向列名ID确定该字段的标签，还有汇总字标签		
		if(transverseGroupOne!=null && !"".equals(transverseGroupOne)||lengthwaysGroupOne!=null && !"".equals(lengthwaysGroupOne)){
			try {
				sr = bo.queryGroupFieldLabel(mainObjectId, relatedObjectId, transverseGroupOne, transverseGroupTwo,"",lengthwaysGroupOne,lengthwaysGroupTwo);
				if (sr.isSuccess()) {
					labellist = (List)sr.get("objList");
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui,e.toString(),e);
			}
			// Each returned label row fills the matching labelrecordN. An empty list, or more than
			// four rows, leaves all four null.
			if(labellist.size()>0&&labellist.size()==1){
				labelrecord1 = (Map)labellist.get(0);
			}else if(labellist.size()>0&&labellist.size()==2){
				labelrecord1 = (Map)labellist.get(0);
				labelrecord2 = (Map)labellist.get(1);
			}else if(labellist.size()>0&&labellist.size()==3){
				labelrecord1 = (Map)labellist.get(0);
				labelrecord2 = (Map)labellist.get(1);
				labelrecord3 = (Map)labellist.get(2);
			}else if(labellist.size()>0&&labellist.size()==4){
				labelrecord1 = (Map)labellist.get(0);
				labelrecord2 = (Map)labellist.get(1);
				labelrecord3 = (Map)labellist.get(2);
				labelrecord4 = (Map)labellist.get(3);
			}
			if(yCon!=null&&!"".equals(yCon) && dashboardType!=null&&!"none".equals(dashboardType)){
				try {
					String field = "";
					// "totalRecord" means a record count, not a field, so an empty field is passed
					// for the label lookup.
					if(!"totalRecord".equals(yCon)){
						field = yCon;
					}
					sr = bo.queryGroupFieldLabel(mainObjectId,relatedObjectId,xCon,field,xGather,"","");
					if (sr.isSuccess()) {
						dashboardLabellist = (List)sr.get("objList");
					}
				} catch (Exception e) {
					e.printStackTrace();
					UserInfo ui = WebUtils.getLoginUserInfo();
					CCLog.wSystemErrorLog(ui,e.toString(),e);
				}
				// Only one to three dashboard label rows are used. Any other count leaves all
				// three dashboard label records null.
				if(dashboardLabellist.size()>0&&dashboardLabellist.size()==1){
					dashboardLabelrecord1 = (Map)dashboardLabellist.get(0);
				}else if(dashboardLabellist.size()>0&&dashboardLabellist.size()==2){
					dashboardLabelrecord1 = (Map)dashboardLabellist.get(0);
					dashboardLabelrecord2 = (Map)dashboardLabellist.get(1);
				}else if(dashboardLabellist.size()>0&&dashboardLabellist.size()==3){
					dashboardLabelrecord1 = (Map)dashboardLabellist.get(0);
					dashboardLabelrecord2 = (Map)dashboardLabellist.get(1);
					dashboardLabelrecord3 = (Map)dashboardLabellist.get(2);
				}
			}
			// Both splits need a non-null gatherFieldId. Example: 5 report titles and 2 gather ids
			// give listcols = 3. Without a group, gf and gfn stay null and listcols stays 0.
			gf = gatherField.split(",");
			gfn = gatherFieldId.split(",");			
			listcols = reportTitle.length - gfn.length;		
		}
			//showflag为no时按钮状态设为2，否则设为1
			if(showflag!=null&&!"".equals(showflag)&&"no".equals(showflag)){
				this.setBut("2");
			}else{
				this.setBut("1");
			}
						
			//只有横向组1，没有横向组2和纵向组
			if((transverseGroupOne!=null&&!"".equals(transverseGroupOne))&&(transverseGroupTwo==null||"".equals(transverseGroupTwo))&&(lengthwaysGroupOne==null||"".equals(lengthwaysGroupOne))&&(lengthwaysGroupTwo==null||"".equals(lengthwaysGroupTwo))){
				reportList = rt.reportHtml("Summary",transverseGroupOne,"","","","",labelrecord1,labelrecord2,labelrecord3,null,reportTitle,null,gatherFieldId,gf,reportView,0,null,objlist1,objlist2,objlist3,null,relatenamelist,viewlist,showflag,mainObjectId,totallist,sortbyfield,titlesorttype,muticurrency);
			//横向组1,2都有，没有纵向组
			}else if((transverseGroupOne!=null&&!"".equals(transverseGroupOne))&&(transverseGroupTwo!=null&&!"".equals(transverseGroupTwo))&&(lengthwaysGroupOne==null||"".equals(lengthwaysGroupOne))&&(lengthwaysGroupTwo==null||"".equals(lengthwaysGroupTwo))){
				reportList = rt.reportHtml("Summary",transverseGroupOne,transverseGroupTwo,"","","",labelrecord1,labelrecord2,labelrecord3,null,reportTitle,null,gatherFieldId,gf,reportView,0,null,objlist1,objlist2,objlist3,null,relatenamelist,viewlist,showflag,mainObjectId,totallist,sortbyfield,titlesorttype,muticurrency);
			}else if((lengthwaysGroupOne!=null&&!"".equals(lengthwaysGroupOne))&&(lengthwaysGroupTwo==null||"".equals(lengthwaysGroupTwo))&&(transverseGroupOne==null||"".equals(transverseGroupOne))&&(transverseGroupTwo==null||"".equals(transverseGroupTwo))){
				reportList = rt.reportHtml("Summary",lengthwaysGroupOne,"","","","",labelrecord1,labelrecord2,labelrecord3,null,reportTitle,null,gatherFieldId,gf,reportView,0,null,objlist3,objlist4,null,null,relatenamelist,viewlist,showflag,mainObjectId,totallist,sortbyfield,titlesorttype,muticurrency);
			}else if((lengthwaysGroupOne!=null&&!"".equals(lengthwaysGroupOne))&&(lengthwaysGroupTwo!=null&&!"".equals(lengthwaysGroupTwo))&&(transverseGroupOne==null||"".equals(transverseGroupOne))&&(transverseGroupTwo==null||"".equals(transverseGroupTwo))){
				reportList = rt.reportHtml("Summary",lengthwaysGroupOne,lengthwaysGroupTwo,"","","",labelrecord1,labelrecord2,labelrecord3,null,reportTitle,null,gatherFieldId,gf,reportView,0,null,objlist3,objlist4,null,null,relatenamelist,viewlist,showflag,mainObjectId,totallist,sortbyfield,titlesorttype,muticurrency);
			}else if((transverseGroupOne!=null&&!"".equals(transverseGroupOne))||(transverseGroupTwo!=null&&!"".equals(transverseGroupTwo))||(lengthwaysGroupOne!=null&&!"".equals(lengthwaysGroupOne))||(lengthwaysGroupTwo!=null&&!"".equals(lengthwaysGroupTwo))){
					String[] tempfiels = fieldList.split(",");
					for(int i=0;i<gf.length;i++){
						for(String s:tempfiels){
							if(gf[i].equals(s.split("-")[0])){
								gf[i] = s;
								break;
							}
						}
					}					
					reportList = rt.reportHtml("Matrix",transverseGroupOne,transverseGroupTwo,"",lengthwaysGroupOne,lengthwaysGroupTwo,labelrecord1,labelrecord2,labelrecord3,labelrecord4,reportTitle,gfn,gatherField,gf,reportView,listcols,null,objlist1,objlist2,objlist3,objlist4,relatenamelist,viewlist,showflag,mainObjectId,totallist,sortbyfield,titlesorttype,muticurrency);
			}else{				
				// No group field at all falls back to a plain tabular report.
				runTabularReport(reportType,mainObjectId, relatedObjectId, fieldList,fieldListName, reportId,scope,dateCon,startDate,endDate,sortbyfield,titlesorttype);
			}

			// A dashboard is built only when both axes are set and the type is not "none". The
			// group field that matches xCon decides which of the four dashboard list sets is used.
			if(yCon!=null&&!"".equals(yCon)&&xCon!=null&&!"".equals(xCon)&&!"none".equals(dashboardType)){
				List dashList = null;
				List dashgatherList = null;
				List dashgathervalueList = null;
				if(to.parseFieldNameAL(xCon).equals(to.parseFieldNameAL(transverseGroupOne))){
					dashList = dashboardlist1;
					// Gather lists are attached only when xGather resolves to a field name.
					// Otherwise only the grouped values are charted.
					if(to.parseFieldNameAL(xGather)!=null){
						dashgatherList = dashboardgatherlist1;
						dashgathervalueList = dashboardgathervaluelist1;
					}
				}else if(to.parseFieldNameAL(xCon).equals(to.parseFieldNameAL(transverseGroupTwo))){
					dashList = dashboardlist2;
					if(to.parseFieldNameAL(xGather)!=null){
						dashgatherList = dashboardgatherlist2;
						dashgathervalueList = dashboardgathervaluelist2;
					}
				}else if(to.parseFieldNameAL(xCon).equals(to.parseFieldNameAL(lengthwaysGroupOne))){
					dashList = dashboardlist3;
					if(to.parseFieldNameAL(xGather)!=null){
						dashgatherList = dashboardgatherlist3;
						dashgathervalueList = dashboardgathervaluelist3;
					}
				}else if(to.parseFieldNameAL(xCon).equals(to.parseFieldNameAL(lengthwaysGroupTwo))){
					dashList = dashboardlist4;
					if(to.parseFieldNameAL(xGather)!=null){
						dashgatherList = dashboardgatherlist4;
						dashgathervalueList = dashboardgathervaluelist4;
					}
				}
				scriptCode = rdh.reportDashboardHtml(dashboardType,yCon,xCon,xGather,dashboardLabelrecord1,dashboardLabelrecord2,dashboardLabelrecord3,dashList,dashgatherList,dashgathervalueList,relatenamelist);				
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui,e.toString(),e);
			this.addActionMessage("操作失败,请联系系统管理员!");
			return "error";
		}
		return "error";
	}

	/**
	 * 跳转到步骤七
	 */
	public String updateReportPage() {
		// Prepares step seven with the tab context, the folder list and the hidden condition
		// values.
		AppContext appContext = new AppContext();
	    appContext.setTabId("acf100000");
	    HttpServletRequest request1 = ServletActionContext.getRequest(); 
	    request1.setAttribute("appContext",appContext);
		NewReportModBo bo = new NewReportModBo();
		StringBuffer sb=new StringBuffer();
		ServiceResult sr = new ServiceResult();
		HttpServletRequest request = this.getRequest();
		String conditionVals = request.getParameter("conditionVals");
		Map session = WebUtils.getSession();
		// The scope and date range chosen on this step are kept in the session for the later
		// steps.
		session.put("scope", this.getScope());
		session.put("dateCon", this.getColDt_c());
		session.put("startDate", this.getColDt_s());
		session.put("endDate", this.getColDt_e());
		session.put("reportTimeType", this.getReportTimeType());
		// Name, description and folder are whatever an earlier step put in the session. They are
		// null if it did not.
		String reportNameMod = (String)session.get("reportNameMod");
		String descriptionMod = (String)session.get("descriptionMod");
		String reportFolderIdMod = (String)session.get("reportFolderIdMod");
		this.setReportName(reportNameMod);
		this.setDescription(descriptionMod);
		this.setReportfolderid(reportFolderIdMod);
		
		String owner = WebUtils.getLoginUserId();
		String role = WebUtils.getLoginUserInfo().getRoleId();
		String roleid = "";
		if(role !=null && !"".equals(role)){
		  roleid = role;
		} else {
			roleid = "";
		}
		String profileid = WebUtils.getLoginUserInfo().getProfileId();
		try {
		   // Folders are listed for the current user, role and profile. A missing role is passed
		   // as "".
		   sr = bo.saveReportFolderList(owner,roleid,profileid);
			if(sr.isSuccess()){
				folderlist = (List)sr.get("folderList");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui,e.toString(),e);
		}
		if(conditionVals!=null&&!"".equals(conditionVals)){
            //转义后写入隐藏域属性值
            String safeConditionVals = conditionVals.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    .replace("'", "&#39;").replace("\"", "&quot;");
            // No hidden input is produced when conditionVals is null or empty, and hiddenValues
            // then keeps its previous value.
            sb.append("<input type='hidden' id='conditionVals' name='conditionVals' value='"+safeConditionVals+"'/>");
            hiddenValues=sb.toString();		
		}		
		return "step7";
	}

}
