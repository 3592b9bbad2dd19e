/*
 * Builds the edit-mode layout of a dashboard as an HTML table fragment. Each saved report becomes
 * a cell with a title input, a chart container and a hidden-field container, laid out three cells
 * per row. queryDashboardReportMod loads the dashboard's reports and calls
 * queryNewReportByDashboardMod once per cell. That method loads the report's data and hands it to
 * NeworModDashboardHtml, which produces the chart script or list markup. It stores its query
 * results in instance fields, so each call overwrites the previous one's lists. Both methods read
 * the request from ServletActionContext, so they run inside a Struts action invocation.
 */
package com.meltevo.platform.dashboard.moddashboardreport;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.dashboard.moddashboard.DashboardHtml;
import com.meltevo.platform.dashboard.moddashboard.NeworModDashboardHtml;
import com.meltevo.platform.newreport.modnewreport.NewReportBo;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.LocalUtils;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

public class DashboardReportModAction extends BaseAction{
	/**
	 * Of these fields, only the five lists relatenamelist, dashboardlist, dashboardgatherlist,
	 * dashboardgathervaluelist and dashboardLabellist are assigned by this class's methods, all
	 * inside queryNewReportByDashboardMod. The rest change only through their setters, because the
	 * locals and parameters of the same names in both methods shadow them.
	 */
	private List reportList;								//自定义报表下拉框
	private List relatenamelist;						//当前报表主从对象对应
	private List dashboardlist;							//查询dashboard饼图，柱状图时使用List存放数据	
	private List dashboardgatherlist;						//查询dashboard有汇总的条件，存放汇总条件类型
	private List dashboardgathervaluelist;					//根据汇总条件重新组装的Map
	private List dashboardLabellist;						//执行查询后的标签
	private List reportgatherobjectlist;					//根据自定义报表id，查询相应的汇总条件
	private String reportId;								//报表ID
	private String unit;									//单位
	private String dashboardSortCondition;					//排序字段
	private String dashboardSortType;						//排序类型
	private String recordnum;								//显示记录数
	private String dashboardType;							//报表类型
	private String dashboardName;							//dashboard名称
	private String dashboardScriptCode;						//脚本代码
	private String xcon;									//字段名字
	private String ycon;									//报表关联的字段
	private String xgather;									//报表关联的汇总条件
	private String min;										//最小值
	private String mid1;									//中间值1
	private String mid2;									//中间值2
	private String max;										//最大值
	private String chartindex;								//char索引
	private String scriptCode;								//脚本代码
	/**
	 * 查询当前dashboard布局信息
	 * @param dashboardId   dashboardid
	 */
	public String queryDashboardReportMod(String dashboardId){
		// Sets two request attributes: a new AppContext carrying tab id acf100009, and the
		// dashboard id.
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100009");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		
		request.setAttribute("dashboardId", dashboardId);
		
		ServiceResult sr = new ServiceResult();
		DashboardReportModBo bo = new DashboardReportModBo();
		// Collects the whole fragment. It is returned only on the success path; every other path
		// returns "" or "error".
		StringBuffer sc = new StringBuffer();
		// These locals are reassigned for every report row, so each cell is built only from its
		// own row's values. Empty defaults keep the later concatenation and equals calls free of
		// null.
		String reportId = "";		//所做dashbroad在该页面上的报表ID
		String dashboardName = "";  //dashboard名称    
		String dashboardtype = "";   // 对应上的报表类型   
		String dashboardsortcondition = ""; //排序字段
		String dashboardsorttype = "";   // 排序类型
		String recordnum = "";           //显示记录数
		String unit = ""; 
		String xcon = "";
		String ycon = "";
		String xgather = "";
		String min = "";
		String mid1 = "";
		String mid2 = "";	
		String max = "";
		String dashboardx = "";
		String dashboardy = "";
		String isshowmainpage = "";
		String seq = "";
		String isurl = "";
		String ybb="";
		
		try {
			/** 查询当前 dashboard下所有Report **/
			sr = bo.queryAllDashboardReport(dashboardId);
			// A failed lookup returns the literal "error", the same string returned after an
			// exception, instead of markup.
			if(!sr.isSuccess()){
				return "error";
			}
			// Stores the rows in the inherited objlist field, so they stay on the action after
			// this method returns.
			objlist = (List) sr.get("objList");
			// A null or empty list returns "" through the else branch, and no rowseq attribute is
			// set.
			if(objlist!=null && objlist.size()>0){
				// rowseq numbers the table rows from 1, and colseq gives the column from 1 to 3
				// within a row. Together they form the element ids NewChart{row}-{col} and
				// dvalue{row}-{col}.
				int rowseq = 0;
				int colseq = 1;
				for(int i=0;i<objlist.size();i++){
					// colseq is incremented before the row check, and every third item resets it.
					// Trace: i=0 goes to 2 and is reset to 1 in row 1. i=1 gives 2, and i=2 gives
					// 3. i=3 goes to 4 and is reset to 1 in row 2.
					colseq = colseq + 1;
					// reportId is read without the null-or-empty check the other columns get. A
					// null here is passed on to the report query as is, and escapeHtml turns it
					// into "" in the hidden field.
					reportId = (String) ((Map)objlist.get(i)).get("reportid");
					// Each block below copies one column and maps both null and "" to "". Most
					// columns are cast to String, so they must already hold strings.
					if(((Map)objlist.get(i)).get("name")!=null && !((Map)objlist.get(i)).get("name").equals("")){
						dashboardName = (String) ((Map)objlist.get(i)).get("name");
					}else{
						dashboardName = "";
					}
					if(((Map)objlist.get(i)).get("dashboardtype")!=null && !((Map)objlist.get(i)).get("dashboardtype").equals("")){
						dashboardtype = (String) ((Map)objlist.get(i)).get("dashboardtype");
					}else{
						dashboardtype = "";
					}
					if(((Map)objlist.get(i)).get("dashboardsortcondition")!=null && !((Map)objlist.get(i)).get("dashboardsortcondition").equals("")){
						dashboardsortcondition = (String) ((Map)objlist.get(i)).get("dashboardsortcondition");
					}else{
						dashboardsortcondition = "";
					}
					if(((Map)objlist.get(i)).get("dashboardsorttype")!=null && !((Map)objlist.get(i)).get("dashboardsorttype").equals("")){
						dashboardsorttype = (String) ((Map)objlist.get(i)).get("dashboardsorttype");
					}else{
						dashboardsorttype = "";
					}
					if(((Map)objlist.get(i)).get("recordnum")!=null && !((Map)objlist.get(i)).get("recordnum").equals("")){
						recordnum = (String)((Map)objlist.get(i)).get("recordnum");
					}else{
						recordnum = "";
					}
					if(((Map)objlist.get(i)).get("unit")!=null && !((Map)objlist.get(i)).get("unit").equals("")){
						unit = (String)((Map)objlist.get(i)).get("unit");
					}else{
						unit = "";
					}
					if(((Map)objlist.get(i)).get("xcon")!=null && !((Map)objlist.get(i)).get("xcon").equals("")){
						xcon = (String)((Map)objlist.get(i)).get("xcon");
					}else{
						xcon = "";
					}
					if(((Map)objlist.get(i)).get("ycon")!=null && !((Map)objlist.get(i)).get("ycon").equals("")){
						ycon = (String)((Map)objlist.get(i)).get("ycon");
					}else{
						ycon = "";
					}
					if(((Map)objlist.get(i)).get("xgather")!=null && !((Map)objlist.get(i)).get("xgather").equals("")){
						xgather = (String)((Map)objlist.get(i)).get("xgather");
					}else{
						xgather = "";
					}
					if(((Map)objlist.get(i)).get("min")!=null && !((Map)objlist.get(i)).get("min").equals("")){
						min = (String)((Map)objlist.get(i)).get("min");
					}else{
						min = "";
					}
					if(((Map)objlist.get(i)).get("mid1")!=null && !((Map)objlist.get(i)).get("mid1").equals("")){
						mid1 = (String)((Map)objlist.get(i)).get("mid1");
					}else{
						mid1 = "";
					}
					if(((Map)objlist.get(i)).get("mid2")!=null && !((Map)objlist.get(i)).get("mid2").equals("")){
						mid2 = (String)((Map)objlist.get(i)).get("mid2");
					}else{
						mid2 = "";
					}
					if(((Map)objlist.get(i)).get("max")!=null && !((Map)objlist.get(i)).get("max").equals("")){
						max = (String)((Map)objlist.get(i)).get("max");
					}else{
						max = "";
					}
					if(((Map)objlist.get(i)).get("isshowmainpage")!=null && !((Map)objlist.get(i)).get("isshowmainpage").equals("")){
						isshowmainpage = (String)((Map)objlist.get(i)).get("isshowmainpage");
					}else{
						isshowmainpage = "";
					}
					// seq, isurl and ybb are converted with +"" instead of a cast, so a non-string
					// column value such as a number is accepted and turned into its text form.
					if(((Map)objlist.get(i)).get("seq")!=null && !((Map)objlist.get(i)).get("seq").equals("")){
						seq = ((Map)objlist.get(i)).get("seq")+"";
					}else{
						seq ="";
					}
					if(((Map)objlist.get(i)).get("isurl")!=null && !((Map)objlist.get(i)).get("isurl").equals("")){
						isurl = ((Map)objlist.get(i)).get("isurl")+"";
					}else{
						isurl ="";
					}
					if(((Map)objlist.get(i)).get("ybb")!=null && !((Map)objlist.get(i)).get("ybb").equals("")){
						ybb = ((Map)objlist.get(i)).get("ybb")+"";
					}else{
						ybb ="";
					}
					if(((Map)objlist.get(i)).get("dashboardx")!=null && !((Map)objlist.get(i)).get("dashboardx").equals("")){
						dashboardx = (String)((Map)objlist.get(i)).get("dashboardx");
					}else{
						dashboardx = "";
					}
					if(((Map)objlist.get(i)).get("dashboardy")!=null && !((Map)objlist.get(i)).get("dashboardy").equals("")){
						dashboardy = (String)((Map)objlist.get(i)).get("dashboardy");
					}else{
						dashboardy = "";
					}

					// Every third report starts a new row: a 20-pixel spacer row spanning six
					// columns (three spacer cells plus three content cells), then an open <tr>.
					if(i%3==0){
						sc.append("<tr height=\"20\">");
						sc.append("<td colspan=\"6\" ></td>");
						sc.append("</tr>");
						sc.append("<tr> ");
						rowseq = rowseq + 1;
						colseq = 1;
					}
					
						// Each report adds a narrow spacer cell followed by a 30%-wide cell
						// holding its own nested table.
						sc.append("<td>&nbsp;&nbsp;&nbsp;</td>");
						sc.append("<td width=\"30%\" >");
						sc.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"cloudtablestyle\" id=\"table\" >");
						sc.append("<tbody>");
						sc.append("<tr class=\"tabtitle\">");
						// The edit link passes this cell's chart div id, value div id and the
						// row's id column. The delete link passes only the two div ids. Both link
						// labels are localized through LocalUtils.
						sc.append(" <td class=\"tdTitle\"><a href=\"javascript:void(0)\" onClick=\"edit('NewChart"+rowseq+"-"+colseq+"','dvalue"+rowseq+"-"+colseq+"','"+(String)(((Map)objlist.get(i)).get("id"))+"')\">"+LocalUtils.getMessage("label.modify")+"</a>&nbsp;&nbsp;|&nbsp;&nbsp;" +
								"<a href=\"javascript:void(0)\" onClick=\"del('NewChart"+rowseq+"-"+colseq+"','dvalue"+rowseq+"-"+colseq+"')\">"+LocalUtils.getMessage("label.delete")+"</a></td>");
						sc.append("</tr>");
						sc.append("<tr class=\"dataRow\" height=\"300\">");
						// For every type except listtable, the returned code is inserted raw into
						// a script element and followed by myChart.render on this cell's div. The
						// generated code must therefore define myChart. For listtable, the
						// returned text becomes the chart div's innerHTML inside a double-quoted
						// JavaScript string literal.
						if(!dashboardtype.equals("listtable")){
							sc.append("<td  class=\"dataCell\" align=\"center\" ><input style=\"width: 300px;border:1px solid #000000;border-left:0px;border-right:0px;border-top:0px;padding-top: 9px;text-align: center\" align=\"center\"  id=\"dashboardReportName\" name=\"dashboardReportName\" value=\""+escapeHtml(dashboardName)+"\" type=\"text\" >" +
									"<br><br><div id=\"NewChart"+rowseq+"-"+colseq+"\" ></div>" +
									"<div id=\"dvalue"+rowseq+"-"+colseq+"\" ></div>");
							// This call overwrites the list fields with this report's data, so the
							// cells are rendered strictly one after another.
							sc.append("<script>"+queryNewReportByDashboardMod(reportId,dashboardtype,dashboardsortcondition,dashboardsorttype,recordnum,unit,xcon,ycon,xgather
									,min,mid1,mid2,max)+"");
							sc.append("myChart.render(\"NewChart"+rowseq+"-"+colseq+"\");</script>");
						}else{
							sc.append("<td  class=\"dataCell\" align=\"center\" width=\"400\"><input style=\"width: 300px;border:1px solid #000000;border-left:0px;border-right:0px;border-top:0px;padding-top: 9px;text-align: center\" align=\"center\"  id=\"dashboardReportName\" name=\"dashboardReportName\" value=\""+escapeHtml(dashboardName)+"\" type=\"text\" >" +
									"<br><br><div id=\"NewChart"+rowseq+"-"+colseq+"\" ></div>" +
									"<div id=\"dvalue"+rowseq+"-"+colseq+"\" ></div>");
							sc.append("<script>document.getElementById(\"NewChart"+rowseq+"-"+colseq+"\").innerHTML=\""+queryNewReportByDashboardMod(reportId,dashboardtype,dashboardsortcondition,dashboardsorttype,recordnum,unit,xcon,ycon,xgather
									,min,mid1,mid2,max)+"\";</script>");
						}
						sc.append("</td>");
						sc.append(" </tr>");
						sc.append("</tbody>");
						sc.append("</table>");
						sc.append("</td>");
						
						// Each value is escaped twice. escapeHtml runs first because the value
						// lands in a single-quoted HTML attribute. escapeJs runs second because
						// that markup sits inside a double-quoted script string. After escapeHtml
						// no quotes or angle brackets remain, so escapeJs only has backslashes and
						// line breaks left to handle. Example: a'b becomes a&#39;b and passes
						// escapeJs unchanged.
						sc.append("	<script> var value=\"<input type='hidden' id='reportId' name='reportId' value='"+escapeJs(escapeHtml(reportId))+"' >\";");
						sc.append("value+=\"<input type='hidden' id='dashboardType' name='dashboardType' value='"+escapeJs(escapeHtml(dashboardtype))+"' >\";");
						sc.append("value+=\"<input type='hidden' id='unit' name='unit' value='"+escapeJs(escapeHtml(unit))+"' >\";");
						sc.append("value+=\"<input type='hidden' id='dashboardSortCondition' name='dashboardSortCondition' value='"+escapeJs(escapeHtml(dashboardsortcondition))+"' >\";");
						sc.append("value+=\"<input type='hidden' id='dashboardSortType' name='dashboardSortType' value='"+escapeJs(escapeHtml(dashboardsorttype))+"' >\";");
						sc.append("value+=\"<input type='hidden' id='recordnum' name='recordnum' value='"+escapeJs(escapeHtml(recordnum))+"' >\";");
						sc.append("value+=\"<input type='hidden' id='dashboardX' name='dashboardX' value='"+escapeJs(escapeHtml(dashboardx))+"' >\";");
						sc.append("value+=\"<input type='hidden' id='dashboardY' name='dashboardY' value='"+escapeJs(escapeHtml(dashboardy))+"' >\";");
						sc.append("value+=\"<input type='hidden' id='xcon' name='xcon' value='"+escapeJs(escapeHtml(xcon))+"' >\";");
						sc.append("value+=\"<input type='hidden' id='ycon' name='ycon' value='"+escapeJs(escapeHtml(ycon))+"' >\";");
						sc.append("value+=\"<input type='hidden' id='xgather' name='xgather' value='"+escapeJs(escapeHtml(xgather))+"' >\";");
						sc.append("value+=\"<input type='hidden' id='min' name='min' value='"+escapeJs(escapeHtml(min))+"' >\";");
						sc.append("value+=\"<input type='hidden' id='mid1' name='mid1' value='"+escapeJs(escapeHtml(mid1))+"' >\";");
						sc.append("value+=\"<input type='hidden' id='mid2' name='mid2' value='"+escapeJs(escapeHtml(mid2))+"' >\";");
						sc.append("value+=\"<input type='hidden' id='max' name='max' value='"+escapeJs(escapeHtml(max))+"' >\";");
						sc.append("value+=\"<input type='hidden' id='isshowmainpage' name='isshowmainpage' value='"+escapeJs(escapeHtml(isshowmainpage))+"' >\";");
						sc.append("value+=\"<input type='hidden' id='seq' name='seq' value='"+escapeJs(escapeHtml(seq))+"' >\";");
						sc.append("value+=\"<input type='hidden' id='isurl' name='isurl' value='"+escapeJs(escapeHtml(isurl))+"' >\";");
						sc.append("value+=\"<input type='hidden' id='ybb' name='ybb' value='"+escapeJs(escapeHtml(ybb))+"' >\";");
						// When the script runs, the hidden inputs built above replace the contents
						// of this cell's dvalue div. The report's stored settings then sit beside
						// its chart in the page.
						sc.append(" document.getElementById(\"dvalue"+rowseq+"-"+colseq+"\").innerHTML=value;</script>");
				}
				/** 是否补齐显示布局DIV **/
				if (objlist.size()%3==2) {
					sc.append("<td>&nbsp;&nbsp;&nbsp; </td>");
					sc.append("<td width=\"30%\">");
					sc.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"cloudtablestyle\" id=\"table\">");
					sc.append("<tbody>");
					sc.append("<tr class=\"tabtitle\">");
					sc.append("<td class=\"tdTitle\"><a href=\"javascript:void(0)\" onClick=\"edit('NewChart"+rowseq+"-3','dvalue"+rowseq+"-3')\">"+LocalUtils.getMessage("label.modify")+"</a>&nbsp;&nbsp;|&nbsp;&nbsp;" +
							   "<a href=\"javascript:void(0)\" onClick=\"del('NewChart"+rowseq+"-3','dvalue"+rowseq+"-3')\">"+LocalUtils.getMessage("label.delete")+"</a></td>");
					sc.append("</tr>");
					sc.append("<tr class=\"dataRow\" height=\"300\">");
					sc.append("<td class=\"dataCell\" align=\"center\" ><input style=\"width: 300px;border:1px solid #000000;border-left:0px;border-right:0px;border-top:0px;padding-top: 9px;text-align: center\" align=\"center\"  id=\"dashboardReportName\" name=\"dashboardReportName\" value=\"                   "+LocalUtils.getMessage("label.newdashboardpage.edittitle")+"\" type=\"text\">" +
							"<br><br><div id=\"NewChart"+rowseq+"-3\" ></div>" +
							"<div id=\"dvalue"+rowseq+"-3\" ></div></td>");
					sc.append("</tr>");
					sc.append("</tbody>");
					sc.append("</table>");
					sc.append("</td>");
				}
				if (objlist.size()%3==1){
					sc.append("<td>&nbsp;&nbsp;&nbsp; </td>");
					sc.append("<td width=\"30%\">");
					sc.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"cloudtablestyle\" id=\"table\">");
					sc.append("<tbody>");
					sc.append("<tr class=\"tabtitle\">");
					sc.append("<td class=\"tdTitle\"><a href=\"javascript:void(0)\" onClick=\"edit('NewChart"+rowseq+"-2','dvalue"+rowseq+"-2')\">"+LocalUtils.getMessage("label.modify")+"</a>&nbsp;&nbsp;|&nbsp;&nbsp;" +
							   "<a href=\"javascript:void(0)\" onClick=\"del('NewChart"+rowseq+"-2','dvalue"+rowseq+"-2')\">"+LocalUtils.getMessage("label.delete")+"</a></td>");
					sc.append("</tr>");
					sc.append("<tr class=\"dataRow\" height=\"300\">");
					sc.append("<td class=\"dataCell\" align=\"center\" ><input style=\"width: 300px;border:1px solid #000000;border-left:0px;border-right:0px;border-top:0px;padding-top: 9px;text-align: center\" align=\"center\"  id=\"dashboardReportName\" name=\"dashboardReportName\" value=\"                   "+LocalUtils.getMessage("label.newdashboardpage.edittitle")+"\" type=\"text\">" +
							"<br><br><div id=\"NewChart"+rowseq+"-2\" ></div>" +
							"<div id=\"dvalue"+rowseq+"-2\" ></div></td>");
					sc.append("</tr>");
					sc.append("</tbody>");
					sc.append("</table>");
					sc.append("</td>");
					sc.append("<td>&nbsp;&nbsp;&nbsp; </td>");
					sc.append("<td width=\"30%\">");
					sc.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"cloudtablestyle\" id=\"table\">");
					sc.append("<tbody>");
					sc.append("<tr class=\"tabtitle\">");
					sc.append("<td class=\"tdTitle\"><a href=\"javascript:void(0)\" onClick=\"edit('NewChart"+rowseq+"-3','dvalue"+rowseq+"-3')\">"+LocalUtils.getMessage("label.modify")+"</a>&nbsp;&nbsp;|&nbsp;&nbsp;" +
							   "<a href=\"javascript:void(0)\" onClick=\"del('NewChart"+rowseq+"-3','dvalue"+rowseq+"-3')\">"+LocalUtils.getMessage("label.delete")+"</a></td>");
					sc.append("</tr>");
					sc.append("<tr class=\"dataRow\" height=\"300\">");
					sc.append("<td class=\"dataCell\" align=\"center\" ><input style=\"width: 300px;border:1px solid #000000;border-left:0px;border-right:0px;border-top:0px;padding-top: 9px;text-align: center\" align=\"center\"  id=\"dashboardReportName\" name=\"dashboardReportName\" value=\"                   "+LocalUtils.getMessage("label.newdashboardpage.edittitle")+"\" type=\"text\">" +
							"<br><br><div id=\"NewChart"+rowseq+"-3\" ></div>" +
							"<div id=\"dvalue"+rowseq+"-3\" ></div></td>");
					sc.append("</tr>");
					sc.append("</tbody>");
					sc.append("</table>");
					sc.append("</td>");
				}
				// The trailing spacer cell closes the last row, and a 20-pixel spacer row follows
				// the grid.
				sc.append(" <td>&nbsp;&nbsp;&nbsp; </td>");
				sc.append(" </tr>");
				sc.append("<tr height=\"20\">");
				sc.append("<td colspan=\"6\" ></td>");
				sc.append("</tr>");
			    
				// rowseq equals the number of rows, ceil(n/3) for n reports. The attribute is set
				// only for fewer than 8 rows, that is at most 21 reports. With 22 or more reports
				// it stays unset.
				if(rowseq<8){
					request.setAttribute("rowseq", rowseq);
				}
				return sc.toString();
			}else{
				sc.append("");
				return sc.toString();
			}	
			
		} catch (Exception e) {
			// The exception is only printed; control falls through to return "error".
			e.printStackTrace();
		}
		return "error";
	}
	
	/*****
	 * 根据dashboard查询生成图形脚本代码
	 * 
	 * ****/
	public String queryNewReportByDashboardMod(String reportId,String dashboardtype,String dashboardsortcondition,String dashboardsorttype,String recordnum,String unit,
			String xcon, String ycon, String xgather,String min,String mid1,String mid2,String max){
		// This runs once per cell, so the AppContext attribute is replaced on every call with an
		// equal new one.
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100009");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		
		ServiceResult sr = new ServiceResult();
		DashboardReportModBo bo = new DashboardReportModBo();
		NewReportBo rbo = new NewReportBo();
		DashboardHtml dh = new DashboardHtml();
		NeworModDashboardHtml noddh = new NeworModDashboardHtml();
		// These locals start empty and are set only when the report query succeeds. After a
		// failure or an exception, yCon stays "", so the label lookup below is skipped and the
		// renderer receives empty field names.
		String xCon = "";					//查询条件的字段名字
		String yCon = "";					//报表所关联的字段
		String mainObjectId = "";			//主对象ID
		String relatedObjectId = "";		// 从对象ID
		String xGather = "";				//报表所关联的汇总条件
		
		Map dashboardLabelrecord1 = null;
		Map dashboardLabelrecord2 = null;
		Map dashboardLabelrecord3 = null;
		
		try{
			// **根据reportid查询报表信息*//
			sr = bo.queryNewReportByDashboard(reportId,dashboardsortcondition,dashboardsorttype,recordnum,unit,xcon,ycon,xgather);
			// Only a successful result writes the list fields. Otherwise they keep the lists of
			// the previous call, and an exception from the query is ignored in the same way.
			if(sr.isSuccess()){	
				relatenamelist = (List)sr.get("relatenameList");		
				dashboardlist = (List)sr.get("dashboardlist");
				dashboardgatherlist = (List)sr.get("dashboardgatherlist");
				dashboardgathervaluelist = (List)sr.get("dashboardgathervaluelist");
				
				xCon = xcon;
				yCon = ycon;
				xGather = xgather;
				mainObjectId = (String)sr.get("mainObjectId");
				relatedObjectId = (String)sr.get("relatedObjectId");
			}
		}catch(Exception e){
			
		}
		
       /**非仪表盘类型且有Y字段时，查询相应字段标签**/
		if(!dashboardtype.equals("gauge") && (yCon!=null && !yCon.equals(""))){
			String field = "";
			// A Y value of totalRecord is sent to the label query as an empty field name; any
			// other Y value is sent unchanged.
			if(!yCon.equals("totalRecord")){
				field = yCon;
			}
			try {
				// The last two arguments are always empty strings here.
				sr = rbo.queryGroupFieldLabel(mainObjectId, relatedObjectId, xCon, field, xGather,"","");
				if(sr.isSuccess()){
					// On failure dashboardLabellist is not reassigned, so the size checks below
					// read the list left by an earlier call.
					dashboardLabellist = (List)sr.get("objList");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A list of one to three entries fills that many label records, in order. Size 0 or
			// more than 3 leaves all three null. The records are locals, so they are also null for
			// gauge charts and when no Y field is set.
			if(dashboardLabellist.size()>0 && dashboardLabellist.size()==1){
				dashboardLabelrecord1 = (Map)dashboardLabellist.get(0);
			}else if(dashboardLabellist.size()>0 && dashboardLabellist.size()==2){
				dashboardLabelrecord1 = (Map)dashboardLabellist.get(0);
				dashboardLabelrecord2 = (Map)dashboardLabellist.get(1);
			}else if(dashboardLabellist.size()>0 && dashboardLabellist.size()==3){
				dashboardLabelrecord1 = (Map)dashboardLabellist.get(0);
				dashboardLabelrecord2 = (Map)dashboardLabellist.get(1);
				dashboardLabelrecord3 = (Map)dashboardLabellist.get(2);
			}
		}
		
		List dashList = null;
		List dashgatherList = null;
		List dashgathervalueList = null;
		/** 定义变量存放当前统计脚本 */
		
		dashList  = dashboardlist;
		if(xGather!=null && !xGather.equals("")){
			dashgatherList  = dashboardgatherlist;
			dashgathervalueList  = dashboardgathervaluelist;
		}
		
		
		String scriptCode = "";
		
		// The renderer receives the chart type, the field names, up to three label records, the
		// data, gather and relation lists, and min, mid1, mid2 and max as given. Its result is
		// returned unchanged as this cell's script or list markup.
		scriptCode =  noddh.newormoddashboardHtml(dashboardtype,yCon,xCon,xGather,dashboardLabelrecord1,dashboardLabelrecord2,
				dashboardLabelrecord3,dashList,dashgatherList,dashgathervalueList,relatenamelist,min,mid1,mid2,max
				);
		return scriptCode;
	} 
	/**
	 * @return the dashboardScriptCode
	 */
	public String getDashboardScriptCode() {
		return dashboardScriptCode;
	}
	/**
	 * @param dashboardScriptCode the dashboardScriptCode to set
	 */
	public void setDashboardScriptCode(String dashboardScriptCode) {
		this.dashboardScriptCode = dashboardScriptCode;
	}
	/**
	 * @return the dashboardName
	 */
	public String getDashboardName() {
		return dashboardName;
	}
	/**
	 * @param dashboardName the dashboardName to set
	 */
	public void setDashboardName(String dashboardName) {
		this.dashboardName = dashboardName;
	}
	/**
	 * @return the reportId
	 */
	public String getReportId() {
		return reportId;
	}
	/**
	 * @param reportId the reportId to set
	 */
	public void setReportId(String reportId) {
		this.reportId = reportId;
	}
	/**
	 * @return the unit
	 */
	public String getUnit() {
		return unit;
	}
	/**
	 * @param unit the unit to set
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}
	/**
	 * @return the dashboardSortCondition
	 */
	public String getDashboardSortCondition() {
		return dashboardSortCondition;
	}
	/**
	 * @param dashboardSortCondition the dashboardSortCondition to set
	 */
	public void setDashboardSortCondition(String dashboardSortCondition) {
		this.dashboardSortCondition = dashboardSortCondition;
	}
	/**
	 * @return the dashboardSortType
	 */
	public String getDashboardSortType() {
		return dashboardSortType;
	}
	/**
	 * @param dashboardSortType the dashboardSortType to set
	 */
	public void setDashboardSortType(String dashboardSortType) {
		this.dashboardSortType = dashboardSortType;
	}
	/**
	 * @return the recordnum
	 */
	public String getRecordnum() {
		return recordnum;
	}
	/**
	 * @param recordnum the recordnum to set
	 */
	public void setRecordnum(String recordnum) {
		this.recordnum = recordnum;
	}
	/**
	 * @return the dashboardType
	 */
	public String getDashboardType() {
		return dashboardType;
	}
	/**
	 * @param dashboardType the dashboardType to set
	 */
	public void setDashboardType(String dashboardType) {
		this.dashboardType = dashboardType;
	}
	/**
	 * @return the reportList
	 */
	public List getReportList() {
		return reportList;
	}
	/**
	 * @param reportList the reportList to set
	 */
	public void setReportList(List reportList) {
		this.reportList = reportList;
	}
	/**
	 * @return the relatenamelist
	 */
	public List getRelatenamelist() {
		return relatenamelist;
	}
	/**
	 * @param relatenamelist the relatenamelist to set
	 */
	public void setRelatenamelist(List relatenamelist) {
		this.relatenamelist = relatenamelist;
	}
	/**
	 * @return the reportgatherobjectlist
	 */
	public List getReportgatherobjectlist() {
		return reportgatherobjectlist;
	}
	/**
	 * @param reportgatherobjectlist the reportgatherobjectlist to set
	 */
	public void setReportgatherobjectlist(List reportgatherobjectlist) {
		this.reportgatherobjectlist = reportgatherobjectlist;
	}
	/**
	 * @return the dashboardlist
	 */
	public List getDashboardlist() {
		// After queryDashboardReportMod has run, this holds the data list of the last report
		// rendered, since each cell overwrites it.
		return dashboardlist;
	}
	/**
	 * @param dashboardlist the dashboardlist to set
	 */
	public void setDashboardlist(List dashboardlist) {
		this.dashboardlist = dashboardlist;
	}
	/**
	 * @return the dashboardgatherlist
	 */
	public List getDashboardgatherlist() {
		return dashboardgatherlist;
	}
	/**
	 * @param dashboardgatherlist the dashboardgatherlist to set
	 */
	public void setDashboardgatherlist(List dashboardgatherlist) {
		this.dashboardgatherlist = dashboardgatherlist;
	}
	/**
	 * @return the dashboardgathervaluelist
	 */
	public List getDashboardgathervaluelist() {
		return dashboardgathervaluelist;
	}
	/**
	 * @param dashboardgathervaluelist the dashboardgathervaluelist to set
	 */
	public void setDashboardgathervaluelist(List dashboardgathervaluelist) {
		this.dashboardgathervaluelist = dashboardgathervaluelist;
	}
	/**
	 * @return the dashboardLabellist
	 */
	public List getDashboardLabellist() {
		// Holds the list from the most recent successful label lookup in
		// queryNewReportByDashboardMod.
		return dashboardLabellist;
	}
	/**
	 * @param dashboardLabellist the dashboardLabellist to set
	 */
	public void setDashboardLabellist(List dashboardLabellist) {
		this.dashboardLabellist = dashboardLabellist;
	}
	/**
	 * @return the chartindex
	 */
	public String getChartindex() {
		return chartindex;
	}
	/**
	 * @param chartindex the chartindex to set
	 */
	public void setChartindex(String chartindex) {
		this.chartindex = chartindex;
	}
	/**
	 * @return the xcon
	 */
	public String getXcon() {
		return xcon;
	}
	/**
	 * @param xcon the xcon to set
	 */
	public void setXcon(String xcon) {
		this.xcon = xcon;
	}
	/**
	 * @return the ycon
	 */
	public String getYcon() {
		return ycon;
	}
	/**
	 * @param ycon the ycon to set
	 */
	public void setYcon(String ycon) {
		this.ycon = ycon;
	}
	/**
	 * @return the xgather
	 */
	public String getXgather() {
		return xgather;
	}
	/**
	 * @param xgather the xgather to set
	 */
	public void setXgather(String xgather) {
		this.xgather = xgather;
	}
	/**
	 * @return the min
	 */
	public String getMin() {
		return min;
	}
	/**
	 * @param min the min to set
	 */
	public void setMin(String min) {
		this.min = min;
	}
	/**
	 * @return the mid1
	 */
	public String getMid1() {
		return mid1;
	}
	/**
	 * @param mid1 the mid1 to set
	 */
	public void setMid1(String mid1) {
		this.mid1 = mid1;
	}
	/**
	 * @return the mid2
	 */
	public String getMid2() {
		return mid2;
	}
	/**
	 * @param mid2 the mid2 to set
	 */
	public void setMid2(String mid2) {
		this.mid2 = mid2;
	}
	/**
	 * @return the max
	 */
	public String getMax() {
		return max;
	}
	/**
	 * @param max the max to set
	 */
	public void setMax(String max) {
		this.max = max;
	}
	/**
	 * @return the scriptCode
	 */
	public String getScriptCode() {
		return scriptCode;
	}
	/**
	 * @param scriptCode the scriptCode to set
	 */
	public void setScriptCode(String scriptCode) {
		this.scriptCode = scriptCode;
	}
	
	/**
	 * Escapes the five HTML-significant characters so the result can sit in text or in single- or
	 * double-quoted attributes; null becomes "". Example: a<b&"c" becomes
	 * a&lt;b&amp;&quot;c&quot;.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(s.length() + 16);
		// A single pass over the input, so the & inside an emitted entity is never escaped again.
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
	
	/**
	 * Escapes a string for a JavaScript string literal in either quote style. Backslash, both
	 * quotes, CR, LF and the two Unicode line-separator characters become escape sequences. < and
	 * > become \x3C and \x3E, so the output never contains a literal </script>. Null becomes "".
	 * Example: a\b"c becomes a\\b\"c.
	 */
	private static String escapeJs(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				// The backslash has its own case because it must be doubled before any other
				// escape sequence is read. Otherwise an input ending in a backslash would swallow
				// the closing quote.
				case '\\': out.append("\\\\"); break;
				case '"': out.append("\\\""); break;
				case '\'': out.append("\\'"); break;
				case '\n': out.append("\\n"); break;
				case '\r': out.append("\\r"); break;
				case '<': out.append("\\x3C"); break;
				case '>': out.append("\\x3E"); break;
				case '\u2028': out.append("\\u2028"); break;
				case '\u2029': out.append("\\u2029"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
	
}
