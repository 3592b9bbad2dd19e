/*
 * Serves a dashboard setup screen. It filters the report drop-down by the login profile's objects,
 * renders saved dashboard entries as an HTML table of chart cells with their scripts, answers ajax
 * requests with field options for one report, and builds a one-chart preview script. Request
 * values arrive through the setters. Ajax handlers put their text in the inherited ajax field and
 * return "ajax_rtn". Both chart builders write the shared list fields from one service query, then
 * read them back to choose labels and data before calling a chart HTML generator.
 */
package com.meltevo.platform.dashboard.moddashboardreport;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysDashboardReport;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.dashboard.moddashboard.DashboardHtml;
import com.meltevo.platform.dashboard.moddashboard.NeworModDashboardHtml;
import com.meltevo.platform.newreport.modnewreport.NewReportBo;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

/**
 *  主要功能:仪表盘设置ACTION
 */

public class DashboardReportAction extends BaseAction {

	/**
	 * Replaced by a new list on each successful queryReportList call. It holds only the report
	 * rows that call selected for the login profile.
	 */
	private List reportList;// 该用户的报表清单


	/*临时查询的list */
	private List relatenamelist;// 相关对象list;
	/**
	 * These lists and relatenamelist are overwritten by each queryReportByDashboard or
	 * queryNewReportByDashboard call and read back within that same call. A failed query leaves
	 * whatever an earlier call on this action stored.
	 */
	private List dashboardlist;// 二维list grop查询list;
	private List dashboardgatherlist;// 二维list 统计list;
	private List dashboardgathervaluelist; // 一维list 统计标签list；
	private List dashboardLabellist; // dashboardLabel list;
	/*临时查询的list */

	private List reportgatherobjectlist;// 统计对象list

	/**
	 * Posted chart settings: dashboardSetupSave passes them unchanged to
	 * queryNewReportByDashboard, and reportId alone drives queryReportGatherObject.
	 */
	private String reportId; // reportId
	private String unit;
	private String dashboardSortCondition;
	private String dashboardSortType;
	private String recordnum;
	private String dashboardType;
	private String dashboardName;
	private String dashboardScriptCode;

	private String xcon;
	private String ycon;
	private String xgather;

	/**
	 * Kept as text and forwarded to the chart HTML generators without being parsed here.
	 */
	private String min; // 最小值
	private String mid1;// 中间值1
	private String mid2;// 中间值2
	private String max;// 最大值
	/**
	 * Id of the page element the preview targets; it is escaped before being placed in a
	 * JavaScript string.
	 */
	private String chartindex;

	/**
	 * When non-empty, dashboardSetupPage loads the matching record into dashboardreportlist.
	 */
	private String dashid;
	/**
	 * Holds the single record returned by getDashboardbyId. It stays null when dashid is empty or
	 * the lookup fails.
	 */
	TpSysDashboardReport dashboardreportlist;
	/**
	 * Rows from getdashboardlist, set by dashboardSetupPage.
	 */
	private List<Map> dblist;

	/**
	 * 查询报表下拉清单
	 */
	@SuppressWarnings("unchecked")
	public String queryReportList() {
		// Builds reportList in two queries, profile objects first and then all reports.
		// profileobjectlist stays null when the first query does not succeed, which leaves any
		// filtered profile with an empty report list.
		List profileobjectlist=null; //简档对象List

		ServiceResult sr = new ServiceResult();
		DashboardReportBo bo = new DashboardReportBo();
		// The login profile id selects the profile objects and also decides whether filtering
		// applies at all.
		String profileId=WebUtils.getLoginUserInfo().getProfileId();

		try {
			sr=bo.queryReportObjectList(profileId);
			if (sr.isSuccess()){
				profileobjectlist = (List)sr.get("objList");
			}
		} catch (Exception e) {
			// A failure in this first query is logged with the user and shown as an action
			// message; a failure in the second query only prints a stack trace before returning
			// error.
			e.printStackTrace();
			UserInfo ui =WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return "error";
		}


		try {
			sr=bo.queryReportList();
			if (!sr.isSuccess()) {
				return "error";
			}
			// objlist is inherited, so the unfiltered report rows remain in it after this method
			// returns.
			objlist = (List)sr.get("reportList");
			reportList = new ArrayList();

			// Every profile except this fixed id gets only reports whose mainobjectid equals the
			// id of one of its profile objects; the fixed id gets every report. Example: profile
			// object ids [A, B] and report main objects [A, C, B] yield the A report then the B
			// report, ordered by profile object first.
			if(!profileId.equals("aaa000001")){
				if(profileobjectlist!=null&&profileobjectlist.size()>0){

					// Each profile object is compared against every report, so a profile id listed
					// twice adds its matching reports twice.
					for(int i=0;i<profileobjectlist.size();i++){
						if(objlist!=null&&objlist.size()>0){
							for(int j=0;j<objlist.size();j++){
								if(((Map) profileobjectlist.get(i)).get("id").equals(((Map)objlist.get(j)).get("mainobjectid"))){
									reportList.add(objlist.get(j));
								}
							}
						}

					}
				}else{
					// No profile objects: success with reportList left empty.
					return "success";
				}

			}else{
				if(objlist!=null&&objlist.size()>0){
					for(int j=0;j<objlist.size();j++){
						reportList.add(objlist.get(j));
					}
				}else{
					return "success";
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return "success";
	}


	/**
	 * Returns HTML rather than a result name, except the literal text "error" when the query fails
	 * or anything throws. A dashboard with no entries yields an empty string.
	 */
	public String queryDashboardReport(String dashboardId) {
		AppContext appContext = new AppContext();
		// Each handler first puts a new AppContext with this fixed tab id on the request.
		appContext.setTabId("acf100009");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);

		ServiceResult sr=new ServiceResult();
		DashboardReportBo bo=new DashboardReportBo();
		StringBuffer sc = new StringBuffer();

		StringBuffer s = new StringBuffer();
		StringBuffer bs = new StringBuffer();
		String reportId="";
		String dashboardName="";
		String dashboardtype="";
		String dashboardsortcondition="";
		String dashboardsorttype="";
		String recordnum="";
		String unit="";
		String xcon="";
		String ycon="";
		String xgather="";
		String min="";
		String mid1="";
		String mid2="";
		String max="";
		String isurl="";
		String ybb="";
		String viewunit="";

		try {
			sr=bo.queryAllDashboardReport(dashboardId);
			if (!sr.isSuccess()) {
				return "error";
			}
			// One map per saved chart entry, rendered in the order the service returns them.
			objlist = (List)sr.get("objList");
			if (objlist!=null&&objlist.size()>0) {
				sc.append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
				sc.append("<tbody> ");

				for (int i = 0; i < objlist.size(); i++) {
					// Reset per entry so a missing or unknown unit shows no suffix instead of the
					// previous entry's.
					viewunit = "";
					reportId = (String)((Map) objlist.get(i)).get("reportid");
					if(((Map) objlist.get(i)).get("name")!=null){
						dashboardName = (String)((Map) objlist.get(i)).get("name");
					}else{
						dashboardName ="";
					}
					dashboardtype = (String)((Map) objlist.get(i)).get("dashboardtype");
					dashboardsortcondition = (String)((Map) objlist.get(i)).get("dashboardsortcondition");
					dashboardsorttype = (String)((Map) objlist.get(i)).get("dashboardsorttype");
					recordnum = (String)((Map) objlist.get(i)).get("recordnum");

					// The unit code becomes a bracketed suffix after the chart name; for example
					// "million" gives "(单位：百万)", and any code outside the five listed gives none.
					if(((Map) objlist.get(i)).get("unit")!=null){
						unit = (String)((Map) objlist.get(i)).get("unit");
						if(unit!=null&&!unit.equals("")){
							if(unit.equals("ten thousand")){//万
								viewunit ="(单位：万)";
							}else if(unit.equals("million")){//百万
								viewunit ="(单位：百万)";
							}else if(unit.equals("integral")){//整数
								viewunit ="(单位：整数单位)";
							}else if(unit.equals("ten million")){//千万
								viewunit ="(单位：千万)";
							}else if(unit.equals("billion")){//亿
								viewunit ="(单位：亿)";
							}else{
								viewunit ="";
							}
						}
					}else{
						unit = "";
					}


					xcon = (String)((Map) objlist.get(i)).get("xcon");
					ycon = (String)((Map) objlist.get(i)).get("ycon");

					xgather = (String)((Map) objlist.get(i)).get("xgather");

					min = (String)((Map) objlist.get(i)).get("min");
					mid1 = (String)((Map) objlist.get(i)).get("mid1");
					mid2 = (String)((Map) objlist.get(i)).get("mid2");
					max = (String)((Map) objlist.get(i)).get("max");
					isurl = (String)((Map) objlist.get(i)).get("isurl");
					ybb = (String)((Map) objlist.get(i)).get("ybb");
					String tz_url="";

					// isurl picks the click-through target: "1" links to the report run page with
					// folder id and purview from the first folder row, "2" links to the dashboard
					// whose id is in ybb, anything else leaves tz_url empty. Example: reportId r1,
					// folder f2, purview p give
					// /listRunReport.action?reportId=r1&returnId=0&folderId=f2&purview=p.
					if("1".equals(isurl)){
						//跳转到报表
			        	ServiceResult sr1=new ServiceResult();
			        	sr1=bo.getreportfolderidandpurview(reportId);
			        	List<Map> rflist=(List<Map>)sr1.get("rflist");
			        	// With no folder row the chart gets no link even though isurl is "1".
			        	if(rflist.size()>0){
			        		String folderId=(String)rflist.get(0).get("id");
			        		String purview=(String)rflist.get(0).get("purview");

			        		tz_url="/listRunReport.action?reportId="+reportId+"&returnId=0&folderId="+folderId+"&purview="+purview+"";
			        	}
					}else if("2".equals(isurl)){
						if(ybb!=null&&!"".equals(ybb)){
							tz_url="/viewDashboard.action?dashboardId="+ybb+"";
						}
					}


					// Entries 0, 3, 6 and so on start a new row after a blank spacer row, so each
					// row carries three charts.
					if (i%3==0) {
						sc.append("<tr><td colspan=\"6\">&nbsp;&nbsp;</td></tr> ");
						sc.append("<tr> ");
					}

					// Every chart cell sits between two spacer cells.
					sc.append("<td>&nbsp;&nbsp;&nbsp;</td>");

					// Non-listtable charts get their generated text followed by myChart.render on
					// this entry's ChartN div and a closing script tag. The text from
					// queryReportByDashboard is therefore expected to end inside an open script
					// element.
					if(!dashboardtype.equals("listtable")){
						sc.append("<td><b>"+dashboardName+viewunit+"</b><br><div id=\"Chart"+i+"\" onclick=\"aaa();\" ></div>");
						sc.append(queryReportByDashboard(reportId,dashboardtype,dashboardsortcondition,dashboardsorttype,recordnum,unit,xcon,ycon,xgather,min,mid1,mid2,max,tz_url));
						sc.append("myChart.render(\"Chart"+i+"\");" + "</script>");
					}else{
						// A listtable entry gets a 400-wide cell and no render call or closing
						// script tag.
						sc.append("<td width=\"400\"><b>"+dashboardName+viewunit+"</b><br><div id=\"Chart"+i+"\" onclick=\"aaa();\" ></div>");
						sc.append(queryReportByDashboard(reportId,dashboardtype,dashboardsortcondition,dashboardsorttype,recordnum,unit,xcon,ycon,xgather,min,mid1,mid2,max,tz_url));
					}
					sc.append("</td>");


					sc.append("<td>&nbsp;&nbsp;&nbsp;</td>");
				}
				sc.append("</tr> ");
				sc.append("</tbody> ");
				sc.append("</table>");

			} else {
				sc.append("");
			}
		}catch(Exception e){
			return "error";
		}
		return sc.toString();
	}


	/**
	 * Builds the script for one saved chart. It queries grouped data, resolves up to three group
	 * labels, and passes them to DashboardHtml with the bounds and click-through URL.
	 * queryDashboardReport calls it once per entry.
	 */
	@SuppressWarnings("unchecked")
	public String queryReportByDashboard(String reportId,String dashboardtype,String dashboardsortcondition,
			String dashboardsorttype,String recordnum,String unit,String xcon,String ycon,String xgather,
			String min,String mid1,String mid2,String max,String tz_url){
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100009");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);

		ServiceResult sr = new ServiceResult();
		DashboardReportBo bo = new DashboardReportBo();
		NewReportBo rbo = new NewReportBo();

		DashboardHtml dh= new DashboardHtml();
		NeworModDashboardHtml noddh= new NeworModDashboardHtml();


		String xCon = "";
		String yCon = "";
		String mainObjectId="";
		String relatedObjectId="";
		String xGather="";

		List   dashList  = null;      //二维list Label+数据
		List   dashgatherList  = null;//二维list 统计信息
		List   dashgathervalueList=null; //一维list 统计标签list

		Map dashboardLabelrecord1=null;
		Map dashboardLabelrecord2=null;
		Map dashboardLabelrecord3=null;


		//取得统计信息
		try{
			// A failed or throwing query is ignored. xCon, yCon and xGather then stay empty, which
			// skips the label lookup and the gather lists, while the shared list fields keep their
			// earlier values.
			sr = bo.queryNewReportByDashboard(reportId, dashboardsortcondition,dashboardsorttype,recordnum,unit,xcon,ycon,xgather); // 根据报表id查询报表
			if (sr.isSuccess()) {
				relatenamelist = (List) sr.get("relatenameList");
				dashboardlist = (List) sr.get("dashboardlist");
				dashboardgatherlist = (List) sr.get("dashboardgatherlist");
				dashboardgathervaluelist = (List) sr.get("dashboardgathervaluelist");
				xCon = xcon;
				yCon = ycon;
				xGather = xgather;
				mainObjectId = (String) sr.get("mainObjectId");
				relatedObjectId = (String) sr.get("relatedObjectId");
			}
		} catch (Exception e) {
		}

		//取得标签
		 if(!dashboardtype.equals("gauge")){
			 // Gauge charts and charts with no y setting skip the label lookup, leaving all three
			 // label records null.
			 if(yCon!=null&&!yCon.equals("")){
				 String field="";

				 // totalRecord stands for a row count rather than a field, so an empty field name
				 // is sent in its place.
				 if(!yCon.equals("totalRecord")){
					 field=yCon;
				 }
				// The x group, the y field and the gather group fill the first three group slots
				// of the label query; the last two slots are empty.
				try{
					sr = rbo.queryGroupFieldLabel(mainObjectId,relatedObjectId,xCon,
							field,xGather,"","");
					if (sr.isSuccess()) {
						dashboardLabellist = (List) sr.get("objList");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				 // Labels are handed over by position. A list of one, two or three entries sets
				 // that many records in order; for example size 2 sets records 1 and 2 and leaves
				 // record 3 null. Any other size sets none.
				 if(dashboardLabellist.size()>0&&dashboardLabellist.size()==1){
					dashboardLabelrecord1=(Map)dashboardLabellist.get(0);
				}else if(dashboardLabellist.size()>0&&dashboardLabellist.size()==2){
					dashboardLabelrecord1=(Map)dashboardLabellist.get(0);
					dashboardLabelrecord2=(Map)dashboardLabellist.get(1);
				}else if(dashboardLabellist.size()>0&&dashboardLabellist.size()==3){
					dashboardLabelrecord1=(Map)dashboardLabellist.get(0);
					dashboardLabelrecord2=(Map)dashboardLabellist.get(1);
					dashboardLabelrecord3=(Map)dashboardLabellist.get(2);
				}
			 }
		 }

		 dashList=dashboardlist;

		 // Gather lists reach the generator only when a gather group is set; otherwise both are
		 // passed as null.
		 if(xGather!=null&&!xGather.equals("")){
			 dashgatherList=dashboardgatherlist;
			 dashgathervalueList=dashboardgathervaluelist;

		 }

		 String scriptCode = "";

		 scriptCode=dh.dashboardHtml(dashboardtype,yCon,xCon,xGather,dashboardLabelrecord1,dashboardLabelrecord2,dashboardLabelrecord3,dashList,dashgatherList,dashgathervalueList,relatenamelist,min,mid1,mid2,max,tz_url);


		return scriptCode;
	}




	/**
	 * Runs the same query and label steps as queryReportByDashboard but renders through
	 * NeworModDashboardHtml and takes no click-through URL. dashboardSetupSave uses it for the
	 * preview.
	 */
	public String queryNewReportByDashboard(String reportId,String dashboardtype,String dashboardsortcondition,
			String dashboardsorttype,String recordnum,String unit,String xcon,String ycon,String xgather,
			String min,String mid1,String mid2,String max){
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100009");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);

		ServiceResult sr = new ServiceResult();
		DashboardReportBo bo = new DashboardReportBo();
		NewReportBo rbo = new NewReportBo();

		DashboardHtml dh= new DashboardHtml();
		NeworModDashboardHtml noddh= new NeworModDashboardHtml();

		String xCon = "";
		String yCon = "";
		String mainObjectId="";
		String relatedObjectId="";
		String xGather="";

		List   dashList  = null;      //二维list Label+数据
		List   dashgatherList  = null;//二维list 统计信息
		List   dashgathervalueList=null; //一维list 统计标签list

		Map dashboardLabelrecord1=null;
		Map dashboardLabelrecord2=null;
		Map dashboardLabelrecord3=null;


		//取得统计信息
		try{
			// Failures are swallowed here too, so the preview falls back to empty x, y and gather
			// settings.
			sr = bo.queryNewReportByDashboard(reportId, dashboardsortcondition,dashboardsorttype,recordnum,unit,xcon,ycon,xgather); // 根据报表id查询报表
			if (sr.isSuccess()) {
				relatenamelist = (List) sr.get("relatenameList");
				dashboardlist = (List) sr.get("dashboardlist");
				dashboardgatherlist = (List) sr.get("dashboardgatherlist");
				dashboardgathervaluelist = (List) sr.get("dashboardgathervaluelist");
				xCon = xcon;
				yCon = ycon;
				xGather = xgather;
				mainObjectId = (String) sr.get("mainObjectId");
				relatedObjectId = (String) sr.get("relatedObjectId");
			}
		} catch (Exception e) {
		}

		//取得标签
		 if(!dashboardtype.equals("gauge")){
			 if(yCon!=null&&!yCon.equals("")){
				 String field="";
				 if(!yCon.equals("totalRecord")){
					 field=yCon;
				 }
				try{
					sr = rbo.queryGroupFieldLabel(mainObjectId,relatedObjectId,xCon,
							field,xGather,"","");
					if (sr.isSuccess()) {
						dashboardLabellist = (List) sr.get("objList");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				 if(dashboardLabellist.size()>0&&dashboardLabellist.size()==1){
					dashboardLabelrecord1=(Map)dashboardLabellist.get(0);
				}else if(dashboardLabellist.size()>0&&dashboardLabellist.size()==2){
					dashboardLabelrecord1=(Map)dashboardLabellist.get(0);
					dashboardLabelrecord2=(Map)dashboardLabellist.get(1);
				}else if(dashboardLabellist.size()>0&&dashboardLabellist.size()==3){
					dashboardLabelrecord1=(Map)dashboardLabellist.get(0);
					dashboardLabelrecord2=(Map)dashboardLabellist.get(1);
					dashboardLabelrecord3=(Map)dashboardLabellist.get(2);
				}
			 }
		 }

		 dashList=dashboardlist;

		 if(xGather!=null&&!xGather.equals("")){
			 dashgatherList=dashboardgatherlist;
			 dashgathervalueList=dashboardgathervaluelist;

		 }

		 String scriptCode = "";

		 scriptCode=noddh.newormoddashboardHtml(dashboardtype,yCon,xCon,xGather,dashboardLabelrecord1,dashboardLabelrecord2,dashboardLabelrecord3,dashList,dashgatherList,dashgathervalueList,relatenamelist,min,mid1,mid2,max);


		return scriptCode;
	}


	/** 仪表盘设置 */
	public String dashboardSetupPage() {
		// Always returns dashboardSetup. The outcomes of queryReportList and of the record lookup
		// are not checked, so the page can open with an empty report list or a null record.
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100009");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);

		// Called directly to fill reportList for the drop-down; its result name is discarded.
		queryReportList();//报表清单下拉列表
		dblist=getdashboardlist();//仪表盘改造list

		if(dashid!=null&&!"".equals(dashid)){
			ServiceResult sr=new ServiceResult();
			DashboardReportBo bo = new DashboardReportBo();
			try {
				//根据id查询仪表盘相关信息
				sr=bo.getDashboardbyId(dashid);
				if(sr.isSuccess()){
					dashboardreportlist=(TpSysDashboardReport)sr.get("dashlist");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return "dashboardSetup";
	}




	/**仪表盘list查询*/
	public List<Map> getdashboardlist(){
		// Returns the dblist entry of the service result, or an empty list if the call throws.
		ServiceResult sr=new ServiceResult();
		DashboardReportBo bo = new DashboardReportBo();
		List<Map> list=new ArrayList<Map>();

		try {
			sr=bo.getDashboardlist();
			list=(List<Map>)sr.get("dblist");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}






	/**
	 * 查询报表详细
	 */
	public String queryReportGatherObject() {
		// Answers an ajax request for the report in reportId with option tags. The order is a
		// record-count option, one option per gather field, a "-" separator, then one option per
		// group field found among the label rows.
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100009");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);

		StringBuffer s = new StringBuffer();
		StringBuffer bs = new StringBuffer();
		ServiceResult sr = new ServiceResult();
		QueryUtilService qus=new QueryUtilService();
		DashboardReportBo bo = new DashboardReportBo();
		NewReportBo rbo = new NewReportBo();
		String gatherobjectcode="";
		String mainObjectId="";
		String relatedObjectId="";

		String transverseGroupOne="";
		String transverseGroupTwo="";
		String transverseGroupThree="";
		String lengthwaysGroupOne="";
		String lengthwaysGroupTwo="";

		String gatherfieldid="";
		String gatherfield="";
		String value[]=null;
		String label[]=null;
		try {
			sr = bo.queryReportGatherObject(reportId); // 根据报表id查询报表
			if (sr.isSuccess()) {
				reportgatherobjectlist = (List) sr.get("reportGatherObjectList");
				// Only the first row of the result is read. Each optional column becomes an empty
				// string when it is null or empty.
				mainObjectId=((Map)reportgatherobjectlist.get(0)).get("mainobjectid").toString();
				if(((Map)reportgatherobjectlist.get(0)).get("relatedobjectid")!=null &&
				    !((Map)reportgatherobjectlist.get(0)).get("relatedobjectid").equals("")){
					relatedObjectId=((Map)reportgatherobjectlist.get(0)).get("relatedobjectid").toString();
				}

				if(((Map)reportgatherobjectlist.get(0)).get("transversegroupone")!=null &&
					    !((Map)reportgatherobjectlist.get(0)).get("transversegroupone").equals("")){
					transverseGroupOne=((Map)reportgatherobjectlist.get(0)).get("transversegroupone").toString();
				}

				if(((Map)reportgatherobjectlist.get(0)).get("transversegrouptwo")!=null &&
					    !((Map)reportgatherobjectlist.get(0)).get("transversegrouptwo").equals("")){
					transverseGroupTwo=((Map)reportgatherobjectlist.get(0)).get("transversegrouptwo").toString();
				}
				if(((Map)reportgatherobjectlist.get(0)).get("transversegroupthree")!=null &&
					    !((Map)reportgatherobjectlist.get(0)).get("transversegroupthree").equals("")){
					transverseGroupThree=((Map)reportgatherobjectlist.get(0)).get("transversegroupthree").toString();
				}
				if(((Map)reportgatherobjectlist.get(0)).get("lengthwaysgroupone")!=null &&
					    !((Map)reportgatherobjectlist.get(0)).get("lengthwaysgroupone").equals("")){
					lengthwaysGroupOne=((Map)reportgatherobjectlist.get(0)).get("lengthwaysgroupone").toString();
				}
				if(((Map)reportgatherobjectlist.get(0)).get("lengthwaysgrouptwo")!=null &&
					    !((Map)reportgatherobjectlist.get(0)).get("lengthwaysgrouptwo").equals("")){
					lengthwaysGroupTwo=((Map)reportgatherobjectlist.get(0)).get("lengthwaysgrouptwo").toString();
				}

				if(((Map)reportgatherobjectlist.get(0)).get("gatherfieldname")!=null &&
					    !((Map)reportgatherobjectlist.get(0)).get("gatherfieldname").equals("")){
					// gatherfieldname supplies the label keys and gatherfield the option values.
					gatherfieldid=((Map)reportgatherobjectlist.get(0)).get("gatherfieldname").toString();
				}

				if(((Map)reportgatherobjectlist.get(0)).get("gatherfield")!=null &&
					    !((Map)reportgatherobjectlist.get(0)).get("gatherfield").equals("")){
					gatherfield=((Map)reportgatherobjectlist.get(0)).get("gatherfield").toString();
				}

				try {

					sr = rbo.queryGroupFieldLabel(mainObjectId,relatedObjectId,transverseGroupOne,
												  transverseGroupTwo,transverseGroupThree,lengthwaysGroupOne,lengthwaysGroupTwo);
					if (sr.isSuccess()) {
						objlist = (List) sr.get("objList");
					}
				} catch (Exception e) {
					e.printStackTrace();
					UserInfo ui = WebUtils.getLoginUserInfo();
					CCLog.wSystemErrorLog(ui, e.toString(), e);
				}
				// The record-count option always comes first, labelled from the message key
				// label.recordamount.
				gatherobjectcode ="<option value=\"totalRecord\">"+LocalUtils.getMessage("label.recordamount")+"</option>";

				if(!gatherfieldid.equals("")&&gatherfieldid!=null){
					// Values and labels are paired by index after splitting on commas, so label
					// needs at least as many items as value. Example: gatherfield "f1,f2" with
					// gatherfieldname "l1,l2" gives two options, f1 shown with l1's language text
					// and f2 with l2's.
					value=gatherfield.split(",");
					label=gatherfieldid.split(",");

					for(int i=0;i<value.length;i++){
						gatherobjectcode+= "<option value=\""+value[i]+"\" >"+qus.queryLabelByLanguage(label[i]).getLabelName()+"</option>";
					}
				}
				// A single "-" separates the gather options from the group options in the returned
				// text.
				gatherobjectcode+="-";

				// objlist holds the label rows from queryGroupFieldLabel, or its earlier content
				// if that call failed.
				if(objlist!=null){
							for(int i = 0; i < objlist.size(); i++){
								Map record = (Map) objlist.get(i);


								// Each set group value is compared to schemefieldName without its
								// first three characters; for example "abcamount" matches
								// "amount". Options follow label-row order, and a value matching
								// several rows yields several options.
								if(!transverseGroupOne.equals("")&&transverseGroupOne.substring(3).equals(record.get("schemefieldName"))){
									gatherobjectcode += "<option value=\"" +transverseGroupOne + "\" >" + record.get("labelName") + "</option>";
								}

								if(!transverseGroupTwo.equals("")&&transverseGroupTwo.substring(3).equals(record.get("schemefieldName"))){
									gatherobjectcode += "<option value=\"" +transverseGroupTwo + "\" >" + record.get("labelName") + "</option>";
								}

								if(!transverseGroupThree.equals("")&&transverseGroupThree.substring(3).equals(record.get("schemefieldName"))){
									gatherobjectcode += "<option value=\"" +transverseGroupThree + "\" >" + record.get("labelName") + "</option>";
								}

								if(!lengthwaysGroupOne.equals("")&&lengthwaysGroupOne.substring(3).equals(record.get("schemefieldName"))){
									gatherobjectcode += "<option value=\"" +lengthwaysGroupOne + "\" >" + record.get("labelName") + "</option>";
								}

								if(!lengthwaysGroupTwo.equals("")&&lengthwaysGroupTwo.substring(3).equals(record.get("schemefieldName"))){
									gatherobjectcode += "<option value=\"" +lengthwaysGroupTwo + "\" >" + record.get("labelName") + "</option>";
								}

							}
				 }

			}
		} catch (Exception e) {
		}




		// An exception in the outer block is swallowed, so the response carries the text built
		// before it, or an empty string if the first query did not succeed.
		ajax = gatherobjectcode;
		return "ajax_rtn";
	}






	/**仪表盘能设置保存*/
	public String dashboardSetupSave() {
		// Builds the preview script for one chart from the posted fields and returns it through
		// ajax.
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100009");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);

		StringBuffer scriptCode =new StringBuffer();
		StringBuffer dashboardCode =new StringBuffer();
		String viewunit="";
		if(unit!=null&&!unit.equals("")){
			if(unit.equals("ten thousand")){//万
				viewunit ="(单位：万)";
			}else if(unit.equals("million")){//百万
				viewunit ="(单位：百万)";
			}else if(unit.equals("integral")){//整数
				viewunit ="(单位：整数单位)";
			}else if(unit.equals("ten million")){//千万
				viewunit ="(单位：千万)";
			}else if(unit.equals("billion")){//亿
				viewunit ="(单位：亿)";
			}else{
				viewunit ="";
			}
		}


		// Charts get their generated script followed by a render call on the element named by
		// chartindex. listtable output is instead assigned as innerHTML of that element inside a
		// double-quoted JavaScript string.
		if(!dashboardType.equals("listtable")){
			scriptCode=scriptCode.append(queryNewReportByDashboard(reportId,dashboardType,dashboardSortCondition,dashboardSortType,recordnum,unit,xcon,ycon,xgather,min,mid1,mid2,max));
			// chartindex goes through escapeJsString so any quote or markup character in it stays
			// inside the string literal.
			scriptCode.append( "myChart.render(\""+escapeJsString(chartindex)+"\");");
		}else{
			scriptCode=scriptCode.append( "document.getElementById(\""+escapeJsString(chartindex)+"\").innerHTML="+
					"\""+queryNewReportByDashboard(reportId,dashboardType,dashboardSortCondition,dashboardSortType,recordnum,unit,xcon,ycon,xgather,min,mid1,mid2,max)+
					"\";");
		}
		dashboardCode.append(scriptCode);
		// Also stored in dashboardScriptCode, so getDashboardScriptCode returns the same text that
		// was sent back.
		dashboardScriptCode = dashboardCode.toString();

		ajax = dashboardScriptCode;
		return "ajax_rtn";
	}

	/** JavaScript字符串字面量转义 */
	private static String escapeJsString(String s) {
		String str = String.valueOf(s);
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>'
					|| c == '&' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}



	/**
	 * Script last built by dashboardSetupSave on this action.
	 */
	public String getDashboardScriptCode() {
		return dashboardScriptCode;
	}

	public void setDashboardScriptCode(String dashboardScriptCode) {
		this.dashboardScriptCode = dashboardScriptCode;
	}

	public String getDashboardName() {
		return dashboardName;
	}


	public void setDashboardName(String dashboardName) {
		this.dashboardName = dashboardName;
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getDashboardSortCondition() {
		return dashboardSortCondition;
	}

	public void setDashboardSortCondition(String dashboardSortCondition) {
		this.dashboardSortCondition = dashboardSortCondition;
	}

	public String getDashboardSortType() {
		return dashboardSortType;
	}

	public void setDashboardSortType(String dashboardSortType) {
		this.dashboardSortType = dashboardSortType;
	}

	public String getRecordnum() {
		return recordnum;
	}

	public void setRecordnum(String recordnum) {
		this.recordnum = recordnum;
	}

	public String getDashboardType() {
		return dashboardType;
	}

	public void setDashboardType(String dashboardType) {
		this.dashboardType = dashboardType;
	}

	/**
	 * Report rows selected by queryReportList for the login profile.
	 */
	public List getReportList() {
		return reportList;
	}

	public void setReportList(List reportList) {
		this.reportList = reportList;
	}


	public List getRelatenamelist() {
		return relatenamelist;
	}

	public void setRelatenamelist(List relatenamelist) {
		this.relatenamelist = relatenamelist;
	}

	public List getReportgatherobjectlist() {
		return reportgatherobjectlist;
	}


	public void setReportgatherobjectlist(List reportgatherobjectlist) {
		this.reportgatherobjectlist = reportgatherobjectlist;
	}


	public List getDashboardlist() {
		return dashboardlist;
	}


	public void setDashboardlist(List dashboardlist) {
		this.dashboardlist = dashboardlist;
	}


	public List getDashboardgatherlist() {
		return dashboardgatherlist;
	}


	public void setDashboardgatherlist(List dashboardgatherlist) {
		this.dashboardgatherlist = dashboardgatherlist;
	}


	public List getDashboardgathervaluelist() {
		return dashboardgathervaluelist;
	}


	public void setDashboardgathervaluelist(List dashboardgathervaluelist) {
		this.dashboardgathervaluelist = dashboardgathervaluelist;
	}


	public List getDashboardLabellist() {
		return dashboardLabellist;
	}


	public void setDashboardLabellist(List dashboardLabellist) {
		this.dashboardLabellist = dashboardLabellist;
	}

	public String getChartindex() {
		return chartindex;
	}

	public void setChartindex(String chartindex) {
		this.chartindex = chartindex;
	}

	public String getXcon() {
		return xcon;
	}


	public void setXcon(String xcon) {
		this.xcon = xcon;
	}


	public String getYcon() {
		return ycon;
	}


	public void setYcon(String ycon) {
		this.ycon = ycon;
	}

	public String getXgather() {
		return xgather;
	}

	public void setXgather(String xgather) {
		this.xgather = xgather;
	}


	public String getMin() {
		return min;
	}


	public void setMin(String min) {
		this.min = min;
	}


	public String getMid1() {
		return mid1;
	}


	public void setMid1(String mid1) {
		this.mid1 = mid1;
	}


	public String getMid2() {
		return mid2;
	}


	public void setMid2(String mid2) {
		this.mid2 = mid2;
	}


	public String getMax() {
		return max;
	}


	public void setMax(String max) {
		this.max = max;
	}

	public String getDashid() {
		return dashid;
	}

	public void setDashid(String dashid) {
		this.dashid = dashid;
	}

	/**
	 * Record loaded by dashboardSetupPage when dashid was set.
	 */
	public TpSysDashboardReport getDashboardreportlist() {
		return dashboardreportlist;
	}


	public void setDashboardreportlist(TpSysDashboardReport dashboardreportlist) {
		this.dashboardreportlist = dashboardreportlist;
	}


	/**
	 * Dashboard rows loaded by dashboardSetupPage.
	 */
	public List<Map> getDblist() {
		return dblist;
	}


	public void setDblist(List<Map> dblist) {
		this.dblist = dblist;
	}



}
