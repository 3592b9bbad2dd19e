package com.meltevo.platform.newreport.modnewreport;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.newreport.NewReportHtmlView.NewReportDashboardHtml;
import com.meltevo.platform.newreport.NewReportHtmlView.NewReportHtml;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.util.WebUtils;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Builds a summary report: the report HTML is stored in reportList and the dashboard script in
 * scriptCode, and the query results are kept in the list fields below. The method's return value
 * is only a result name.
 */
@SuppressWarnings("unchecked")
public class NewReportModAction extends BaseAction {
	
	private String reportList; //动态报表值
	
	private String scriptCode;	//JS脚本值
	
	private List objlist1;
	private List objlist2;
	private List objlist3;
	private List relatenamelist;
	private List labellist;
	private List dashboardLabellist;
	
	private List viewlist;//下面的子表记录
	private List dashboardlist1;
	private List dashboardlist2;
	private List dashboardlist3;
	private List dashboardgatherlist1;
	private List dashboardgatherlist2;
	private List dashboardgatherlist3;
	private List dashboardgathervaluelist1;
	private List dashboardgathervaluelist2;
	private List dashboardgathervaluelist3;
	private List totallist;
	

	/**
	 * [输入说明]：fieldList 需要处理的字段列表
	 * [业务逻辑]：为fieldList中“来自于程序”和“来自于计算”类型的字段，
	 * 在字段后面追加对应的字段类型
	 * @return 追加类型后的字段列表
	 * @throws Exception
	 */
	public String[] executeCZ(String mainObjectId,String relatedObjectId,String fieldList) throws Exception {
		// Each entry must have the form "t0.name-TYPE" or "t1.name-TYPE". An entry without "-"
		// throws at split("-")[1]. The name cannot contain "-", because only the text before the
		// first "-" is kept.
		String[] reportView = fieldList.split(",");
		if (reportView.length > 0) {//判断字段列表是否有数据
			String fsandhz = "(";//定于主表的字段集合
			String relationfsandhz = "(";//定于关联表的字段集合
			for (int i = 0; i < reportView.length; i++) {
				String fieldapi = reportView[i].split("-")[0];
				String fieldtype = reportView[i].split("-")[1];
				if ("Z".equals(fieldtype)||"C".equals(fieldtype))//来自于程序、 来自于计算
				{
					if (fieldapi.startsWith("t0."))//如果改字段为主表字段，则获取该字段的名称存入主表集合中
					{
						//去掉"t0."并用','进行拼装
						fsandhz += "'"+fieldapi.substring(3).replace("'", "''")+"'";
						fsandhz += ",";
					}//end if
					if (fieldapi.startsWith("t1."))//如果改字段为关联表字段，则获取该字段的名称存入关联表的集合中
					{
						//去掉"t1."并用','进行拼装
						relationfsandhz += "'"+fieldapi.substring(3).replace("'", "''")+"'";
						relationfsandhz += ",";
					}//end if
					
				}//end if
			}//end for
			// This drops the trailing comma: "('a','b',". becomes "('a','b')". When no Z or C
			// field matches a prefix, the list stays "()".
			if (fsandhz.indexOf(",") != -1)
				fsandhz = fsandhz.substring(0,fsandhz.lastIndexOf(","));
			if (relationfsandhz.indexOf(",") != -1)
				relationfsandhz = relationfsandhz.substring(0,relationfsandhz.lastIndexOf(","));
			fsandhz += ")";
			relationfsandhz += ")";
			NewReportBo bo = new NewReportBo();
			ServiceResult sr = bo.queryFieldListForCZ(mainObjectId,relatedObjectId,fsandhz,relationfsandhz);
			List<Map> mainfieldlist = (List<Map>)sr.get("mainfieldlist");//获取主表字段
			List<Map> relatfieldlist = (List<Map>)sr.get("relatfieldlist");//获取关联表的字段
			if(mainfieldlist != null && mainfieldlist.size() >0)
			for (Map m : mainfieldlist) {
				// The labelled break means each returned field record tags only the first entry
				// whose name matches. A second occurrence of the same field in the list gets no
				// type appended.
				someloop://给内循环打上标签
				for (int i = 0; i < reportView.length; i++) {
					String fieldapi = reportView[i].split("-")[0];
					if (fieldapi.startsWith("t0.")) {
						// The match is exact and case-sensitive. A t0 entry is only ever compared
						// against mainfieldlist records, and a t1 entry only against
						// relatfieldlist records.
						if (fieldapi.substring(3).equals(m.get("fieldname"))) {//如果字段名称与名称唯一标识相等，那么将该类型拼装到字段列表的字段后面，如spanish_name_c-S
							String fieldtype = reportView[i].split("-")[1];
							if("Z".equals(fieldtype))
							{//来自程序类型的处理
								// The type is appended in place, so "t0.x-Z" becomes "t0.x-Z-"
								// followed by exptype. A missing exptype appends the text "null".
								reportView[i] += "-"+m.get("exptype");
								break someloop;
							}
							else if("C".equals(fieldtype))
							{//来自计算类型的处理
								String tempasstr = (String)m.get("aggfield");
								String temptype="N";//默认类型
								// The second colon segment of aggfield is the type. When that
								// segment is "Z" and there are exactly four segments, the fourth
								// one is used instead. Examples: "p:S" gives S, "p:Z:q:D" gives D,
								// and null or a value without a colon gives N. When a colon is
								// present, text must follow it, or tempass[1] throws.
								if(tempasstr !=null && tempasstr.indexOf(":") != -1)
								{
									String[] tempass = tempasstr.split(":");
									temptype = tempass[1];
									if("Z".equals(tempass[1]) && tempass.length == 4)
									{
										temptype = tempass[3];
									}
								}
								reportView[i] += "-"+temptype;
							}
							//只处理第一个匹配的字段
							break someloop;
						}//end if
					}//end if
				}//end for
			}//end for
			if(relatfieldlist != null && relatfieldlist.size() >0)
			for (Map m : relatfieldlist) {
				t1loop://给内循环打上标签
				for (int i = 0; i < reportView.length; i++) {
					String fieldapi = reportView[i].split("-")[0];
					if (fieldapi.startsWith("t1.")) {
						if (fieldapi.substring(3).equals(m.get("fieldname"))) {//如果字段名称与名称唯一标识相等，那么将该类型拼装到字段列表的字段后面，如spanish_name_c-S
							String fieldtype = reportView[i].split("-")[1];
							if("Z".equals(fieldtype))
							{//来自程序类型的处理
								reportView[i] += "-"+m.get("exptype");
								break t1loop;
							}
							else if("C".equals(fieldtype))
							{//来自计算类型的处理
								String tempasstr = (String)m.get("aggfield");
								String temptype="N";
								if(tempasstr !=null && tempasstr.indexOf(":") != -1)
								{
									String[] tempass = tempasstr.split(":");
									temptype = tempass[1];
									if("Z".equals(tempass[1]) && tempass.length == 4)
									{
										temptype = tempass[3];
									}
								}
								reportView[i] += "-"+temptype;
							}
							//只处理第一个匹配的字段
							break t1loop;
						}//end if
					}//end if
				}//end for
			}//end for
		}//end if
		return reportView;
	}

	/**
	 * Empty group, sort and date-type arguments select a tabular report instead of a summary. A
	 * null fieldList or fieldListName ends in the outer catch, which logs the error and adds the
	 * failure message.
	 */
	public String runSummaryReport(String reportType, String mainObjectId,
			String relatedObjectId, String gatherField, String gatherFieldId,String totalRecord,String transverseGroupOne,
			String transverseGroupTwo, String transverseGroupThree,
			String transverseSortTypeOne, String transverseSortTypeTwo,
			String transverseSortTypeThree, String fieldList, String fieldListName,String dashboardType,
			String xCon, String xGather, String yCon,String reportId, String scope,
			String dateCon, String startDate, String endDate,String transverseDateTypeOne,String transverseDateTypeTwo,String transverseDateTypeThree,
			String dashboardsortcondition,String dashboardsorttype,String sortbyfield,String titlesorttype) {
		
		QueryUtils qu = new QueryUtils();
		HttpServletRequest request = getRequest();
		ServiceResult sr = new ServiceResult();
		StringBuffer objsb1 = new StringBuffer();
		StringBuffer objsb2 = new StringBuffer();
		StringBuffer objsb3 = new StringBuffer();
		List dashList = null;
		List dashgatherList = null;
		List dashgathervalueList = null;
		NewReportModBo bo = new NewReportModBo();
		NewReportHtml rt = new NewReportHtml();
		NewReportDashboardHtml rdh = new NewReportDashboardHtml();
		String cp = request.getContextPath();
		Map labelrecord1 = null;
		Map labelrecord2 = null;
		Map labelrecord3 = null;
		Map dashboardLabelrecord1= null;
		Map dashboardLabelrecord2= null;
		Map dashboardLabelrecord3= null;
		String[] gf = null;
		String showflag = getShowflag();
		String id = "";
		if(reportId != null) 
			id = reportId;
		else 
			id = "";
		/*判断这些参数是否为空*/
		String muticurrency = null;
		// Null arguments are turned into "" so that the equals checks below and the
		// tabular/summary choice treat missing and empty values the same way.
		if(gatherField == null)
		{
			gatherField ="";
		}
		if(totalRecord == null)
		{
			totalRecord ="";
		}
		if(transverseGroupOne == null)
		{
			transverseGroupOne ="";
		}
		if(transverseGroupTwo == null)
		{
			transverseGroupTwo ="";
		}
		if(transverseGroupThree == null)
		{
			transverseGroupThree ="";
		}
		if(transverseSortTypeOne == null)
		{
			transverseSortTypeOne ="";
		}
		if(transverseSortTypeTwo == null)
		{
			transverseSortTypeTwo ="";
		}
		if(transverseSortTypeThree == null)
		{
			transverseSortTypeThree ="";
		}
		if(transverseDateTypeOne == null)
		{
			transverseDateTypeOne ="";
		}
		if(transverseDateTypeTwo == null)
		{
			transverseDateTypeTwo ="";
		}
		if(transverseDateTypeThree == null)
		{
			transverseDateTypeThree ="";
		}
		try {
			// reportTitle keeps the original field order. It must line up with reportView, which
			// executeCZ only extends in place.
			String[] reportTitle = fieldListName.split(",");
			/**模块来自程序字段的处理*/
			String[] reportView = executeCZ(mainObjectId,relatedObjectId,fieldList);
			// The entries are joined back with commas, so the query receives field entries that
			// already carry their appended types.
			String templefieldList = "";
			for(int i=0;i<reportView.length;i++)
			{
				templefieldList += reportView[i];
				if(i != reportView.length-1)
				{
					templefieldList += ",";
				}
			}
			fieldList = templefieldList;
			// If the query fails, the error is only logged. Rendering then continues with whatever
			// the list fields already hold.
			try {
				sr = bo.runSummaryReport(mainObjectId, relatedObjectId,
						gatherField,totalRecord, fieldList, transverseGroupOne, transverseGroupTwo,
						transverseGroupThree, transverseSortTypeOne, transverseSortTypeTwo,
						transverseSortTypeThree,id,scope, dateCon,startDate, endDate,
						transverseDateTypeOne,transverseDateTypeTwo, transverseDateTypeThree,
						yCon,dashboardsortcondition,dashboardsorttype,xGather,xCon,dashboardType,sortbyfield,titlesorttype);
				
				if (sr.isSuccess()) {					
					objlist1 = (List)sr.get("objList1");
					objlist2 = (List)sr.get("objList2");
					objlist3 = (List)sr.get("objList3");
					relatenamelist  = (List)sr.get("relatenameList");
					viewlist = (List)sr.get("viewList");
					dashboardlist1 = (List)sr.get("dashboardlist1");
					dashboardlist2 = (List)sr.get("dashboardlist2");
					dashboardlist3 = (List)sr.get("dashboardlist3");
					dashboardgatherlist1 = (List)sr.get("dashboardgatherlist1");
					dashboardgathervaluelist1 = (List)sr.get("dashboardgathervaluelist1");
					dashboardgatherlist2 = (List)sr.get("dashboardgatherlist2");
					dashboardgathervaluelist2 = (List)sr.get("dashboardgathervaluelist2");
					dashboardgatherlist3 = (List)sr.get("dashboardgatherlist3");
					dashboardgathervaluelist3 = (List)sr.get("dashboardgathervaluelist3");
					totallist = (List)sr.get("totalList");
					muticurrency = (String)sr.get("muticurrency");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(),e);
			}
			
		if (transverseGroupOne != null && !"".equals(transverseGroupOne)) {
			try {
				sr = bo.queryGroupFieldLabel(mainObjectId, relatedObjectId,
						transverseGroupOne, transverseGroupTwo, transverseGroupThree,"","");
				
				if (sr.isSuccess()) {	
					labellist = (List)sr.get("objList");
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(),e);
			}
			
			// Label records are positional and match group levels one to three. More than three
			// labels leaves all of them null.
			if(labellist.size() > 0 && labellist.size() == 1) {
				labelrecord1 = (Map) labellist.get(0);
			} else if(labellist.size() > 0 && labellist.size() == 2) {
				labelrecord1 = (Map) labellist.get(0);
				labelrecord2 = (Map) labellist.get(1);
			} else if(labellist.size() > 0 && labellist.size() == 3) {
				labelrecord1 = (Map) labellist.get(0);
				labelrecord2 = (Map) labellist.get(1);
				labelrecord3 = (Map) labellist.get(2);
			}
		
			if (yCon != null && !"".equals(yCon)) {
				try {
					String  field = "";
					// "totalRecord" stands for a record count, so an empty field is passed instead
					// of a field name whose label would be looked up.
					if(!"totalRecord".equals(yCon))
					{
						field = yCon;
					}
					sr = bo.queryGroupFieldLabel(mainObjectId, relatedObjectId,
							xCon, field, xGather, "","");
					if (sr.isSuccess()) {	
						dashboardLabellist =(List) sr.get("objList");
					}
				} catch (Exception e) {
					e.printStackTrace();
					UserInfo ui = WebUtils.getLoginUserInfo();
					CCLog.wSystemErrorLog(ui, e.toString(),e);
				}
				
				if(dashboardLabellist.size() > 0 && dashboardLabellist.size() == 1) {
					dashboardLabelrecord1= (Map) dashboardLabellist.get(0);
				} else if(dashboardLabellist.size() > 0 && dashboardLabellist.size() == 2) {
					dashboardLabelrecord1= (Map) dashboardLabellist.get(0);
					dashboardLabelrecord2= (Map) dashboardLabellist.get(1);
				} else if(dashboardLabellist.size() > 0 && dashboardLabellist.size() == 3) {
					dashboardLabelrecord1= (Map) dashboardLabellist.get(0);
					dashboardLabelrecord2= (Map) dashboardLabellist.get(1);
					dashboardLabelrecord3= (Map) dashboardLabellist.get(2);
				}			
			}
				
			// gf is only set when grouping is present. The tabular path does not use it.
			gf = gatherField.split(",");
			}
			
			// A showflag of "no" selects button mode 2. Anything else, including null, selects
			// mode 1.
			if(showflag != null && !"".equals(showflag) && "no".equals(showflag))
			{
				setBut("2");
			}
			else
			{
				setBut("1");
			}
			
			if(transverseGroupOne != null && ("".equals(transverseGroupOne) && "".equals(transverseGroupTwo) && "".equals(transverseGroupThree)))
			{
				runTabularReport(reportType, mainObjectId, relatedObjectId, fieldList, fieldListName, reportId, scope, dateCon, startDate, endDate,sortbyfield,titlesorttype);
			}
			else
			{
				reportList = rt
					.reportHtml("Summary", transverseGroupOne,
							transverseGroupTwo, transverseGroupThree, "", "",
							labelrecord1, labelrecord2, labelrecord3, null,
							reportTitle, null, gatherFieldId,gf, reportView, 0, null,
							objlist1, objlist2, objlist3, null, relatenamelist,viewlist,showflag,mainObjectId,totallist,sortbyfield,titlesorttype,
							muticurrency);
			}
			if (yCon != null && !"".equals(yCon)) {				
				if (xCon != null && !"".equals(xCon)) {					
					if (dashboardType != null && !"none".equals(dashboardType)) {						
						// The dashboard uses the data of whichever group level has the same parsed
						// field name as xCon. If no level matches, dashList stays null. The gather
						// lists are only taken when xGather parses to a non-null name.
						if ((qu.parseFieldNameAL(xCon)).equals(qu.parseFieldNameAL(transverseGroupOne))) {
							dashList = dashboardlist1;
							if((qu.parseFieldNameAL(xGather))!=null){
								dashgatherList = dashboardgatherlist1;
								dashgathervalueList = dashboardgathervaluelist1;
							}
						} else if ((qu.parseFieldNameAL(xCon)).equals(qu.parseFieldNameAL(transverseGroupTwo))) {
							dashList = dashboardlist2;
							if((qu.parseFieldNameAL(xGather))!=null){
								dashgatherList = dashboardgatherlist2;	
								dashgathervalueList = dashboardgathervaluelist2;
							}
						} else if ((qu.parseFieldNameAL(xCon)).equals(qu.parseFieldNameAL(transverseGroupThree))) {
							dashList = dashboardlist3;
							if((qu.parseFieldNameAL(xGather))!=null){
								dashgatherList = dashboardgatherlist3;
								dashgathervalueList = dashboardgathervaluelist3;
							}
						} 							
						scriptCode = rdh.reportDashboardHtml(dashboardType, yCon, xCon, xGather, 
										dashboardLabelrecord1, dashboardLabelrecord2,	dashboardLabelrecord3, dashList,dashgatherList,
										dashgathervalueList,relatenamelist);
					}
				}
			}
			
			return "error";
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(),e);
			addActionMessage("操作失败,请联系系统管理员!");
			return "error";
		}

	}

}
