package com.meltevo.platform.newreport.modnewreport;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

/**
 * Struts action for step 2 of modifying a report. The HTML it builds is handed to the view through
 * the String fields below.
 */
public class NewReportModAction extends BaseAction {
	//公共属性
	private String hiddenValues;
		
	//明细报表 参数
	private String fieldValues;
	
	//汇总报表 参数
	private String gatherValues;

	//关联对象字段
	private String relatefieldValues;
	
	//矩阵报表 参数
	private String tranoneValue;
	private String trantwoValue;
	private String lengthoneValue;
	private String lengthtwoValue;
	private List relateobjlist;
	
	/**
	 * mainObjValues and relatedObjValues are posted checkbox values. They decide the checked state
	 * only for fields not found in the saved fieldListMod. A lastsetup of "1" makes the Summary
	 * branch copy transverse choices into the session.
	 */
	private String mainObjValues;
	private String relatedObjValues;
	private String lastsetup;
	
	/**
	 * Builds the HTML fragments for step 2 of editing a report. Tabular gets field checkboxes,
	 * Summary gets summation checkboxes, and Matrix gets four grouping selects. Object ids and
	 * earlier choices are read from session keys ending in Mod. The result name depends on the
	 * report type.
	 */
	public String reportSetStep2(){	    
	    AppContext appContext = new AppContext();
	    appContext.setTabId("acf100000"); 
	    HttpServletRequest request = ServletActionContext.getRequest();
        request.setAttribute("appContext", appContext);
	    ServiceResult sr = new ServiceResult();
		String profileId = WebUtils.getLoginUserInfo().getProfileId();
		Map session = WebUtils.getSession();
		QueryUtilService qus = new QueryUtilService();
		 //获取主对象、关联对象
		 String mainObjectId = (String)session.get("mainObjectIdMod");
		 String relatedObjectId = (String)session.get("relatedObjectIdMod");
		 //获取报表类型
		 String reportType = this.getReportType();
		 // The report type is put in the session before any branch runs, so it is stored even when
		 // building the page later fails.
		 session.put("reportType",this.getReportType());
		 StringBuffer sb = new StringBuffer();
		 StringBuffer gsb = new StringBuffer();
		 StringBuffer fieldsb = new StringBuffer();
		 StringBuffer tranonesb = new StringBuffer();//横轴分组一
		 StringBuffer trantwosb = new StringBuffer();
		 StringBuffer lengthonesb = new StringBuffer();//纵轴分组一
		 StringBuffer lengthtwosb = new StringBuffer();
		 StringBuffer relatefieldsb = new StringBuffer();
		 NewReportModBo bo = new NewReportModBo();
		 // The result stays "error" for any report type other than Tabular, Summary or Matrix.
		 // That path adds no action message.
		 String url = "error";
		try {
			if ("Tabular".equals(reportType)) {
				String fieldListMod = (String)session.get("fieldListMod");
				// A Tabular report needs fieldListMod in the session. When it is null, the split
				// throws and the outer catch returns "error" with a message.
				String[] filedId  = fieldListMod.split(",");
				//明细
			    try {
			    	// If the field query throws, it is logged and the page is still built. The
			    	// sections use whatever objlist and relateobjlist hold, and a null or empty
			    	// list leaves its section out.
			    	sr = bo.queryObjectFieldList(mainObjectId,relatedObjectId, profileId);
					if (sr.isSuccess()) {
						objlist = (List) sr.get("objList");
						relateobjlist = (List) sr.get("relateobjList");
					}
				} catch (Exception e) {			
					e.printStackTrace();
					UserInfo ui = WebUtils.getLoginUserInfo();
					CCLog.wSystemErrorLog(ui,e.toString(),e);
				}
				 
				if(objlist != null && objlist.size()>0)
				{
				fieldsb.append("<table width=\"100%\" >");
				fieldsb.append("<tbody>");
				
				fieldsb.append("<div class=\"biaoqian\" >");
				fieldsb.append("<h3>" + htmlText(qus.queryLabelByLanguage(mainObjectId).getLabelName()) + LocalUtils.getMessage("label.outline") +"</h3>");
				// The select-all and cancel-all links pass the list size, so the script covers ids
				// c_0 up to c_(size-1). The ids must stay numbered by list position.
				fieldsb.append("<span><a href=\"javascript:c_selectCol('c_', 0, " + objlist.size() + ", true);cleanOdering();\">"+LocalUtils.getMessage("label.selectall")+"</a><b>|</b><a href=\"javascript:c_selectCol('c_', 0, " + objlist.size() + ", false);cleanOdering();\">"+LocalUtils.getMessage("label.cancelall")+"</a></span>");
				fieldsb.append("</div>");
				fieldsb.append("<div class=\"titledesc\"><h3>"+htmlText(qus.queryLabelByLanguage(mainObjectId).getLabelName())+LocalUtils.getMessage("label.outline")+LocalUtils.getMessage("label.newreport.self")+"\uff1a</h3><span id=\"c_checkedfield\"></span></div>");
				
				fieldsb.append("<hr/><br/>");
				for (int i=0;i<objlist.size();i++)
				{
					// Four checkboxes go in each table row: a row opens at indexes 0, 4, 8 and
					// closes after 3, 7, 11. With 6 fields, cells 0 to 3 form a closed row, and
					// cells 4 and 5 open a second row that only the closing tbody ends.
					if(i%4==0){
						fieldsb.append(" <tr height=\"25\">");
					}
					
					boolean flag = false;
					for(int e=0;e<filedId.length;e++)
					{
						// A saved entry in fieldListMod has the form "t0.name-label-id-type". Only
						// the part before the first dash is compared, so a field stays checked
						// even when its label, id or type in the saved entry differs from the
						// current one.
						if(("t0."+((Map) objlist.get(i)).get("schemefieldName")).toString().equals(filedId[e].split("-")[0])){
							String la_name = (String)(((Map) objlist.get(i))).get("labelName");			
							la_name = getreplaceName(la_name);
							// The checkbox value is rebuilt in the same four-part, dash-separated
							// form as the saved entries. The label is passed through
							// getreplaceName first.
							String Fvalue = "t0."+((Map) objlist.get(i)).get("schemefieldName")+"-"+la_name+"-"+((Map) objlist.get(i)).get("id")+"-"+((Map) objlist.get(i)).get("schemefieldType");
							fieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_"+i+"\" name=\"c_"+i+"\" onclick=\"c_sel('c_', 0, " + objlist.size() + ");cleanOdering();\" type=\"checkbox\" checked=\"checked\" value=\""+htmlText(Fvalue)+"\"><label for=\"c_"+i+"\">"+htmlText(((Map) objlist.get(i)).get("labelName"))+"</label></td>");
							flag = true;
							break;
						}
					}
					// A field not found in the saved list takes its checked state from the posted
					// mainObjValues when they are present, so the saved list wins over posted
					// values. With no posted values, the box starts unchecked.
					if(!flag){
							String la_name = (String)(((Map) objlist.get(i))).get("labelName");			
							la_name = getreplaceName(la_name);
						String Fvalue = "t0."+((Map) objlist.get(i)).get("schemefieldName")+"-"+la_name+"-"+((Map) objlist.get(i)).get("id")+"-"+((Map) objlist.get(i)).get("schemefieldType");
						if(mainObjValues!=null&&!"".equals(mainObjValues)){
							String checked = getFieldChecked(mainObjValues,Fvalue);
							fieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_"+i+"\" name=\"c_"+i+"\" onclick=\"c_sel('c_', 0, " + objlist.size() + ");cleanOdering();\" type=\"checkbox\" "+checked+" value=\""+htmlText(Fvalue)+"\"><label for=\"c_"+i+"\">"+htmlText(((Map) objlist.get(i)).get("labelName"))+"</label></td>");
						}else{
							fieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_"+i+"\" name=\"c_"+i+"\" onclick=\"c_sel('c_', 0, " + objlist.size() + ");cleanOdering();\" type=\"checkbox\"  value=\""+htmlText(Fvalue)+"\"><label for=\"c_"+i+"\">"+htmlText(((Map) objlist.get(i)).get("labelName"))+"</label></td>");
						}
					}
					if((i+1)%4 == 0){
						fieldsb.append("</tr>");
					}
				}
				fieldsb.append("</tbody></table>");
				fieldValues = fieldsb.toString();
				}
				// Related-object fields use the t1 prefix and ids d_0 onward. They are matched
				// against the same saved fieldListMod as the main object's fields.
				if(relateobjlist != null && relateobjlist.size()>0)
				{
					relatefieldsb.append("<table width=\"100%\" >");
					relatefieldsb.append("<tbody>");
					
					relatefieldsb.append("<div class=\"biaoqian\" >");
					relatefieldsb.append("<h3>" + htmlText(qus.queryLabelByLanguage(relatedObjectId).getLabelName()) + LocalUtils.getMessage("label.outline") +"</h3>");
					relatefieldsb.append("<span><a href=\"javascript:d_selectCol('d_', 0, " + relateobjlist.size() + ", true);cleanOdering();\">"+LocalUtils.getMessage("label.selectall")+"</a><b>|</b><a href=\"javascript:d_selectCol('d_', 0, " + relateobjlist.size() + ", false);cleanOdering();\">"+LocalUtils.getMessage("label.cancelall")+"</a></span>");
					relatefieldsb.append("</div>");
					relatefieldsb.append("<div class=\"titledesc\"><h3>"+htmlText(qus.queryLabelByLanguage(relatedObjectId).getLabelName())+LocalUtils.getMessage("label.outline")+LocalUtils.getMessage("label.newreport.self")+"\uff1a</h3><span id=\"d_checkedfield\"></span></div>");
					
					relatefieldsb.append("<hr/><br/>");
					for (int j=0;j<relateobjlist.size();j++)
					{
						if(j%4==0){
							relatefieldsb.append(" <tr height=\"25\">");
						}
						boolean flag = false;
						for(int e=0;e<filedId.length;e++)
						{
							if(("t1."+((Map) relateobjlist.get(j)).get("schemefieldName")).toString().equals(filedId[e].split("-")[0])){
								String la_name = (String)(((Map) relateobjlist.get(j))).get("labelName");
								la_name = getreplaceName(la_name);
								String Fvalue = "t1."+((Map) relateobjlist.get(j)).get("schemefieldName")+"-"+la_name+"-"+((Map) relateobjlist.get(j)).get("id")+"-"+((Map) relateobjlist.get(j)).get("schemefieldType");
								relatefieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_"+j+"\" name=\"d_"+j+"\" onclick=\"d_sel('d_', 0, " + relateobjlist.size() + ");cleanOdering();\" type=\"checkbox\" checked=\"checked\"  value=\""+htmlText(Fvalue)+"\"><label for=\"d_"+j+"\">"+htmlText(((Map) relateobjlist.get(j)).get("labelName"))+"</label></td>");
								flag = true;
								break;
							}
						}
						if(!flag){
								String la_name = (String)(((Map) relateobjlist.get(j))).get("labelName");
								la_name = getreplaceName(la_name);
							String Fvalue = "t1."+((Map) relateobjlist.get(j)).get("schemefieldName")+"-"+la_name+"-"+((Map) relateobjlist.get(j)).get("id")+"-"+((Map) relateobjlist.get(j)).get("schemefieldType");
							if(relatedObjValues!=null&&!"".equals(relatedObjValues)){
								String checked = getFieldChecked(relatedObjValues,Fvalue);
								relatefieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_"+j+"\" name=\"d_"+j+"\" onclick=\"d_sel('d_', 0, " + relateobjlist.size() + ");cleanOdering();\" type=\"checkbox\" "+checked+" value=\""+htmlText(Fvalue)+"\"><label for=\"d_"+j+"\">"+htmlText(((Map) relateobjlist.get(j)).get("labelName"))+"</label></td>");
							}else{
								relatefieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_"+j+"\" name=\"d_"+j+"\" onclick=\"d_sel('d_', 0, " + relateobjlist.size() + ");cleanOdering();\" type=\"checkbox\"  value=\""+htmlText(Fvalue)+"\"><label for=\"d_"+j+"\">"+htmlText(((Map) relateobjlist.get(j)).get("labelName"))+"</label></td>");
							}
						 }
						if((j+1)%4 == 0){
							relatefieldsb.append("</tr>");
						}
					}
					relatefieldsb.append("</tbody></table>");
					
					relatefieldValues = relatefieldsb.toString();
				}
				// Each branch writes the same hidden currentStage field, with value 2, into
				// hiddenValues.
				sb.append("<input type='hidden' id='currentStage' name='currentStage' value='2'/>");
		    	hiddenValues = sb.toString();
		    	url = "Tabularstep2";
			}else if ("Summary".equals(reportType)) {
				//汇总
				String gatherFieldMod = (String)session.get("gatherFieldMod");
				try {
					sr = bo.queryObjectSummaryFieldList(mainObjectId,relatedObjectId, profileId);
					if (sr.isSuccess()) {
						objlist = (List) sr.get("objList");
						relateobjlist = (List) sr.get("relateobjList");
					}
				} catch (Exception e) {			
					e.printStackTrace();
					UserInfo ui = WebUtils.getLoginUserInfo();
					CCLog.wSystemErrorLog(ui,e.toString(),e);
				}
				String[] gatherId  = null;
				// Without gatherFieldMod in the session, every summation checkbox starts
				// unchecked.
				if(gatherFieldMod!=null){
					gatherId  = gatherFieldMod.split(",");
				}
				if(objlist != null && objlist.size()>0)
				{
					for (int i=0;i<objlist.size();i++)
					{
						if(gatherId != null && !("".equals(gatherId))){
							boolean flag = false;
							for(int e=0;e<gatherId.length;e++)
							{
								// Summary entries in gatherFieldMod are compared whole, with no
								// splitting, against "t0." plus the field name. The checkbox value
								// adds only the id, giving "t0.name-id".
								if(("t0."+((Map) objlist.get(i)).get("schemefieldName")).toString().equals(gatherId[e])){
									gsb.append("<tr height=\"20\">");
									gsb.append("  <th class=\"dataCell\">"+htmlText(((Map) objlist.get(i)).get("labelName"))+"</th>");
									// Every summation checkbox shares the name zh, so the form
									// posts them as one multi-valued parameter.
									gsb.append("  <td class=\"dataCell\" style=\"padding-top: 3px\"><input id=\"zh\" onclick=\"cleanOdering();\" name=\"zh\" title=\""+LocalUtils.getMessage("label.summation")+htmlText(((Map) objlist.get(i)).get("labelName"))+"\" type=\"checkbox\" checked=\"checked\" value=\"t0."+((Map) objlist.get(i)).get("schemefieldName")+"-"+((Map) objlist.get(i)).get("id")+"\"></td>");
									gsb.append("</tr>");
									flag = true;
									break;
								}
							}
							if(!flag){
								gsb.append("<tr height=\"20\">");
								gsb.append("  <th class=\"dataCell\">"+htmlText(((Map) objlist.get(i)).get("labelName"))+"</th>");
								gsb.append("  <td class=\"dataCell\" style=\"padding-top: 3px\"><input id=\"zh\" name=\"zh\" onclick=\"cleanOdering();\"  title=\""+LocalUtils.getMessage("label.summation")+htmlText(((Map) objlist.get(i)).get("labelName"))+"\" type=\"checkbox\" value=\"t0."+((Map) objlist.get(i)).get("schemefieldName")+"-"+((Map) objlist.get(i)).get("id")+"\"></td>");
								gsb.append("</tr>");
							}
						 }else{
								gsb.append("<tr height=\"20\">");
								gsb.append("  <th class=\"dataCell\">"+htmlText(((Map) objlist.get(i)).get("labelName"))+"</th>");
								gsb.append("  <td class=\"dataCell\" style=\"padding-top: 3px\"><input id=\"zh\" name=\"zh\" onclick=\"cleanOdering();\"  title=\""+LocalUtils.getMessage("label.summation")+htmlText(((Map) objlist.get(i)).get("labelName"))+"\" type=\"checkbox\" value=\"t0."+((Map) objlist.get(i)).get("schemefieldName")+"-"+((Map) objlist.get(i)).get("id")+"\"></td>");
								gsb.append("</tr>");
						 }
					}
				 }
				if(relateobjlist != null && relateobjlist.size()>0)
				{
					for (int i=0;i<relateobjlist.size();i++)
					{
						if(gatherId != null && !("".equals(gatherId))){
							boolean flag = false;
							for(int e=0;e<gatherId.length;e++)
							{
								if(("t1."+((Map) relateobjlist.get(i)).get("schemefieldName")).toString().equals(gatherId[e])){
									gsb.append("<tr height=\"20\">");
									gsb.append("  <th class=\"dataCell\">"+htmlText(((Map) relateobjlist.get(i)).get("labelName"))+"</th>");
									gsb.append("  <td class=\"dataCell\" style=\"padding-top: 3px\"><input id=\"zh\" name=\"zh\" onclick=\"cleanOdering();\"  title=\""+LocalUtils.getMessage("label.summation")+htmlText(((Map) relateobjlist.get(i)).get("labelName"))+"\" type=\"checkbox\" checked=\"checked\" value=\"t1."+((Map) relateobjlist.get(i)).get("schemefieldName")+"-"+((Map) relateobjlist.get(i)).get("id")+"\"></td>");
									gsb.append("</tr>");
									flag = true;
									break;
								}
							}
							if(!flag){
								gsb.append("<tr height=\"20\">");
								gsb.append("  <th class=\"dataCell\">"+htmlText(((Map) relateobjlist.get(i)).get("labelName"))+"</th>");
								gsb.append("  <td class=\"dataCell\" style=\"padding-top: 3px\"><input id=\"zh\" name=\"zh\" onclick=\"cleanOdering();\"  title=\""+LocalUtils.getMessage("label.summation")+htmlText(((Map) relateobjlist.get(i)).get("labelName"))+"\" type=\"checkbox\" value=\"t1."+((Map) relateobjlist.get(i)).get("schemefieldName")+"-"+((Map) relateobjlist.get(i)).get("id")+"\"></td>");
								gsb.append("</tr>");
							}
						 }else{
							 
								gsb.append("<tr height=\"20\">");
								gsb.append("  <th class=\"dataCell\">"+htmlText(((Map) relateobjlist.get(i)).get("labelName"))+"</th>");
								gsb.append("  <td class=\"dataCell\" style=\"padding-top: 3px\"><input id=\"zh\" name=\"zh\" onclick=\"cleanOdering();\"  title=\""+LocalUtils.getMessage("label.summation")+htmlText(((Map) relateobjlist.get(i)).get("labelName"))+"\" type=\"checkbox\" value=\"t1."+((Map) relateobjlist.get(i)).get("schemefieldName")+"-"+((Map) relateobjlist.get(i)).get("id")+"\"></td>");
								gsb.append("</tr>");
						 }
					}
				 }
				gatherValues = gsb.toString();
				sb.append("<input type='hidden' id='currentStage' name='currentStage' value='2'/>");
		    	hiddenValues = sb.toString();
		    	// When lastsetup is "1", the three transverse grouping, sort and date choices held
		    	// on this action are copied into the session. They go under the keys named below
		    	// and replace any earlier values there. The Matrix branch reads its group, sort
		    	// and date selections from session keys with the same naming.
		    	if("1".equals(lastsetup)){
		    		Map temp = new HashMap();
		    		temp.put("transverseGroupOneMod",getTransverseGroupOne());	//上次选中的横轴分组一
			    	temp.put("transverseGroupTwoMod",getTransverseGroupTwo());
			    	temp.put("transverseGroupThreeMod",getTransverseGroupThree());
			    	
			    	temp.put("transverseSortTypeOneMod",getTransverseSortTypeOne());//横轴分组一 方式
			    	temp.put("transverseSortTypeTwoMod",getTransverseSortTypeTwo());
			    	temp.put("transverseSortTypeThreeMod",getTransverseSortTypeThree());
			    	
			    	temp.put("transverseDateTypeOneMod",getTransverseDateTypeOne());
			    	temp.put("transverseDateTypeTwoMod",getTransverseDateTypeTwo());
			    	temp.put("transverseDateTypeThreeMod",getTransverseDateTypeThree());
			    	
		    		session.putAll(temp);
		    	}
		    	url = "Summarystep2";
			}else if ("Matrix".equals(reportType)) {
				// Earlier Matrix selections come only from the session. A null or empty value
				// leaves every option in that select unselected.
				String transverseGroupOneMod = (String)session.get("transverseGroupOneMod");
				String transverseGroupTwoMod = (String)session.get("transverseGroupTwoMod");
				String lengthwaysGroupOneMod = (String)session.get("lengthwaysGroupOneMod");
				String lengthwaysGroupTwoMod = (String)session.get("lengthwaysGroupTwoMod");
				
				String transverseSortTypeOneMod = (String)session.get("transverseSortTypeOneMod");
				String transverseSortTypeTwoMod = (String)session.get("transverseSortTypeTwoMod");
				
				String lengthwaysSortTypeOneMod = (String)session.get("lengthwaysSortTypeOneMod");
				String lengthwaysSortTypeTwoMod = (String)session.get("lengthwaysSortTypeTwoMod");
				
		    	String transverseDateTypeOneMod = (String)session.get("transverseDateTypeOneMod");
		    	String transverseDateTypeTwoMod = (String)session.get("transverseDateTypeTwoMod");
		    	
		    	String lengthwaysDateTypeOneMod = (String)session.get("lengthwaysDateTypeOneMod");
		    	String lengthwaysDateTypeTwoMod = (String)session.get("lengthwaysDateTypeTwoMod");
				
				
				// If the field query throws, it is logged and the selects are still built from
				// whatever objlist and relateobjlist hold.
				try {
					sr = bo.queryHzFieldList(mainObjectId,relatedObjectId, profileId);
					if (sr.isSuccess()) {
						objlist = (List) sr.get("objList");
						relateobjlist = (List) sr.get("relateobjList");
					}
				} catch (Exception e) {			
					e.printStackTrace();
					UserInfo ui = WebUtils.getLoginUserInfo();
					CCLog.wSystemErrorLog(ui,e.toString(),e);
				}
				
				// Sort and date types are set on this action exactly as read from the session,
				// nulls included.
				setTransverseSortTypeOne(transverseSortTypeOneMod);
				setTransverseSortTypeTwo(transverseSortTypeTwoMod);
				setLengthwaysSortTypeOne(lengthwaysSortTypeOneMod);
				setLengthwaysSortTypeTwo(lengthwaysSortTypeTwoMod);
				setTransverseDateTypeOne(transverseDateTypeOneMod);
				setTransverseDateTypeTwo(transverseDateTypeTwoMod);
				setLengthwaysDateTypeOne(lengthwaysDateTypeOneMod);
				setLengthwaysDateTypeTwo(lengthwaysDateTypeTwoMod);
				//横轴分组一
				tranonesb.append("<select id=\"tOne\" name=\"tOne\" onchange=\"transcheck()\" style=\"width: 150px\">");//横轴分组一
				tranonesb.append("<option value=\"\">"+LocalUtils.getMessage("select.nullvalue")+"</option>");
				if(objlist != null && objlist.size()>0)
				{
				// Option groups labelled with the object names are written only when the related
				// object also has fields. With main-object fields alone, the select is a flat list
				// of options.
				if(relateobjlist != null && relateobjlist.size()>0){
					tranonesb.append("<optgroup label='"+htmlText(qus.queryLabelByLanguage(mainObjectId).getLabelName())+"'>");
				}
				for (int i=0;i<objlist.size();i++)
				{
					if(transverseGroupOneMod!=null&&!"".equals(transverseGroupOneMod)){
						// Options carry "t0.name-type", but only "t0.name" is compared with the
						// stored value. The stored selection therefore holds no type suffix.
						if(("t0."+((Map) objlist.get(i)).get("schemefieldName")).toString().equals(transverseGroupOneMod)){
							tranonesb.append("<option value=\"t0."+((Map) objlist.get(i)).get("schemefieldName")+"-"+((Map) objlist.get(i)).get("schemefieldType")+"\" selected>"+htmlText(((Map) objlist.get(i)).get("labelName"))+"</option>");
						}else{
							tranonesb.append("<option value=\"t0."+((Map) objlist.get(i)).get("schemefieldName")+"-"+((Map) objlist.get(i)).get("schemefieldType")+"\">"+htmlText(((Map) objlist.get(i)).get("labelName"))+"</option>");
						}
						
					}else{
						tranonesb.append("<option value=\"t0."+((Map) objlist.get(i)).get("schemefieldName")+"-"+((Map) objlist.get(i)).get("schemefieldType")+"\">"+htmlText(((Map) objlist.get(i)).get("labelName"))+"</option>");
					}
				}
				}
				if(relateobjlist != null && relateobjlist.size()>0)
				{
					// Ends the main-object group and opens a group labelled with the related
					// object's name.
					tranonesb.append("</optgroup><optgroup label='"+htmlText(qus.queryLabelByLanguage(relatedObjectId).getLabelName())+"'>");
					for (int i=0;i<relateobjlist.size();i++)
					{
						if(transverseGroupOneMod!=null&&!"".equals(transverseGroupOneMod)){
							if(("t1."+((Map) relateobjlist.get(i)).get("schemefieldName")).toString().equals(transverseGroupOneMod)){
								tranonesb.append("<option value=\"t1."+((Map) relateobjlist.get(i)).get("schemefieldName")+"-"+((Map) relateobjlist.get(i)).get("schemefieldType")+"\" selected>"+htmlText(((Map) relateobjlist.get(i)).get("labelName"))+"</option>");
							}else{
								tranonesb.append("<option value=\"t1."+((Map) relateobjlist.get(i)).get("schemefieldName")+"-"+((Map) relateobjlist.get(i)).get("schemefieldType")+"\">"+htmlText(((Map) relateobjlist.get(i)).get("labelName"))+"</option>");
							}
						}else{
							tranonesb.append("<option value=\"t1."+((Map) relateobjlist.get(i)).get("schemefieldName")+"-"+((Map) relateobjlist.get(i)).get("schemefieldType")+"\">"+htmlText(((Map) relateobjlist.get(i)).get("labelName"))+"</option>");
						}
					}
					tranonesb.append("</optgroup>");
				}
				tranonesb.append("</select>");
				
				
				//横轴分组二
				if(transverseGroupOneMod == null && (transverseGroupTwoMod == null||"".equals(transverseGroupTwoMod))){
					trantwosb.append("<select id=\"tTwo\" name=\"tTwo\" disabled=\"\" onchange=\"transdatecheck()\" style=\"width: 150px\">");
				}else{
					trantwosb.append("<select id=\"tTwo\" name=\"tTwo\" onchange=\"transdatecheck()\" style=\"width: 150px\">");
				}
				 
				trantwosb.append("<option value=\"\">"+LocalUtils.getMessage("select.nullvalue")+"</option>");
				if(objlist != null && objlist.size()>0)
				{
				if(relateobjlist != null && relateobjlist.size()>0){
					trantwosb.append("<optgroup label='"+htmlText(qus.queryLabelByLanguage(mainObjectId).getLabelName())+"'>");
				}
				for (int i=0;i<objlist.size();i++)
				{
					if(transverseGroupTwoMod!=null&&!"".equals(transverseGroupTwoMod)){
						if(("t0."+((Map) objlist.get(i)).get("schemefieldName")).toString().equals(transverseGroupTwoMod)){
							trantwosb.append("<option value=\"t0."+((Map) objlist.get(i)).get("schemefieldName")+"-"+((Map) objlist.get(i)).get("schemefieldType")+"\" selected>"+htmlText(((Map) objlist.get(i)).get("labelName"))+"</option>");
						}else{
							trantwosb.append("<option value=\"t0."+((Map) objlist.get(i)).get("schemefieldName")+"-"+((Map) objlist.get(i)).get("schemefieldType")+"\">"+htmlText(((Map) objlist.get(i)).get("labelName"))+"</option>");
						}
					}else{
						trantwosb.append("<option value=\"t0."+((Map) objlist.get(i)).get("schemefieldName")+"-"+((Map) objlist.get(i)).get("schemefieldType")+"\">"+htmlText(((Map) objlist.get(i)).get("labelName"))+"</option>");
					}
				}
				}
				if(relateobjlist != null && relateobjlist.size()>0)
				{
					trantwosb.append("</optgroup><optgroup label='"+htmlText(qus.queryLabelByLanguage(relatedObjectId).getLabelName())+"'>");
					for (int i=0;i<relateobjlist.size();i++)
					{
						if(transverseGroupTwoMod!=null&&!"".equals(transverseGroupTwoMod)){
							if(("t1."+((Map) relateobjlist.get(i)).get("schemefieldName")).toString().equals(transverseGroupTwoMod)){
								trantwosb.append("<option value=\"t1."+((Map) relateobjlist.get(i)).get("schemefieldName")+"-"+((Map) relateobjlist.get(i)).get("schemefieldType")+"\" selected>"+htmlText(((Map) relateobjlist.get(i)).get("labelName"))+"</option>");
							}else{
								trantwosb.append("<option value=\"t1."+((Map) relateobjlist.get(i)).get("schemefieldName")+"-"+((Map) relateobjlist.get(i)).get("schemefieldType")+"\">"+htmlText(((Map) relateobjlist.get(i)).get("labelName"))+"</option>");
							}
						}else{
							trantwosb.append("<option value=\"t1."+((Map) relateobjlist.get(i)).get("schemefieldName")+"-"+((Map) relateobjlist.get(i)).get("schemefieldType")+"\">"+htmlText(((Map) relateobjlist.get(i)).get("labelName"))+"</option>");
						}
					}
					trantwosb.append("</optgroup>");
				}
				trantwosb.append("</select>");
				
				//纵轴分组一
				lengthonesb.append("<select id=\"lOne\" name=\"lOne\" onchange=\"lengcheck()\" style=\"width: 150px\">");
				lengthonesb.append("<option value=\"\">"+LocalUtils.getMessage("select.nullvalue")+"</option>");
				if(objlist != null && objlist.size()>0)
				{
				if(relateobjlist != null && relateobjlist.size()>0){
					lengthonesb.append("<optgroup label='"+htmlText(qus.queryLabelByLanguage(mainObjectId).getLabelName())+"'>");
				}
				for (int i=0;i<objlist.size();i++)
				{
					if(lengthwaysGroupOneMod!=null&&!"".equals(lengthwaysGroupOneMod)){
						if(("t0."+((Map) objlist.get(i)).get("schemefieldName")).toString().equals(lengthwaysGroupOneMod)){
							lengthonesb.append("<option value=\"t0."+((Map) objlist.get(i)).get("schemefieldName")+"-"+((Map) objlist.get(i)).get("schemefieldType")+"\" selected>"+htmlText(((Map) objlist.get(i)).get("labelName"))+"</option>");
						}else{
							lengthonesb.append("<option value=\"t0."+((Map) objlist.get(i)).get("schemefieldName")+"-"+((Map) objlist.get(i)).get("schemefieldType")+"\">"+htmlText(((Map) objlist.get(i)).get("labelName"))+"</option>");
						}
					}else{
						lengthonesb.append("<option value=\"t0."+((Map) objlist.get(i)).get("schemefieldName")+"-"+((Map) objlist.get(i)).get("schemefieldType")+"\">"+htmlText(((Map) objlist.get(i)).get("labelName"))+"</option>");
					}
				}
				}
				if(relateobjlist != null && relateobjlist.size()>0)
				{
					lengthonesb.append("</optgroup><optgroup label='"+htmlText(qus.queryLabelByLanguage(relatedObjectId).getLabelName())+"'>");
					for (int i=0;i<relateobjlist.size();i++)
					{
						if(lengthwaysGroupOneMod!=null&&!"".equals(lengthwaysGroupOneMod)){
							if(("t1."+((Map) relateobjlist.get(i)).get("schemefieldName")).toString().equals(lengthwaysGroupOneMod)){
								lengthonesb.append("<option value=\"t1."+((Map) relateobjlist.get(i)).get("schemefieldName")+"-"+((Map) relateobjlist.get(i)).get("schemefieldType")+"\" selected>"+htmlText(((Map) relateobjlist.get(i)).get("labelName"))+"</option>");
							}else{
								lengthonesb.append("<option value=\"t1."+((Map) relateobjlist.get(i)).get("schemefieldName")+"-"+((Map) relateobjlist.get(i)).get("schemefieldType")+"\">"+htmlText(((Map) relateobjlist.get(i)).get("labelName"))+"</option>");
							}
						}else{
							lengthonesb.append("<option value=\"t1."+((Map) relateobjlist.get(i)).get("schemefieldName")+"-"+((Map) relateobjlist.get(i)).get("schemefieldType")+"\">"+htmlText(((Map) relateobjlist.get(i)).get("labelName"))+"</option>");
						}
					}
					lengthonesb.append("</optgroup>");
				}
				lengthonesb.append("</select>");
				
				
				//纵轴分组二
				if(lengthwaysGroupOneMod == null && (lengthwaysGroupTwoMod == null||"".equals(lengthwaysGroupTwoMod))){
					lengthtwosb.append("<select id=\"lTwo\" name=\"lTwo\" disabled=\"\" onchange=\"lengdatecheck()\" style=\"width: 150px\">");
				}else{
					lengthtwosb.append("<select id=\"lTwo\" name=\"lTwo\" onchange=\"lengdatecheck()\" style=\"width: 150px\">");
				}
				
				lengthtwosb.append("<option value=\"\">"+LocalUtils.getMessage("select.nullvalue")+"</option>");
				if(objlist != null && objlist.size()>0)
				{
				if(relateobjlist != null && relateobjlist.size()>0){
					lengthtwosb.append("<optgroup label='"+htmlText(qus.queryLabelByLanguage(mainObjectId).getLabelName())+"'>");
				}
				for (int i=0;i<objlist.size();i++)
				{
					if(lengthwaysGroupTwoMod!=null&&!"".equals(lengthwaysGroupTwoMod)){
						if(("t0."+((Map) objlist.get(i)).get("schemefieldName")).toString().equals(lengthwaysGroupTwoMod)){
							lengthtwosb.append("<option value=\"t0."+((Map) objlist.get(i)).get("schemefieldName")+"-"+((Map) objlist.get(i)).get("schemefieldType")+"\" selected>"+htmlText(((Map) objlist.get(i)).get("labelName"))+"</option>");
						}else{
							lengthtwosb.append("<option value=\"t0."+((Map) objlist.get(i)).get("schemefieldName")+"-"+((Map) objlist.get(i)).get("schemefieldType")+"\">"+htmlText(((Map) objlist.get(i)).get("labelName"))+"</option>");
						}
					}else{
						lengthtwosb.append("<option value=\"t0."+((Map) objlist.get(i)).get("schemefieldName")+"-"+((Map) objlist.get(i)).get("schemefieldType")+"\">"+htmlText(((Map) objlist.get(i)).get("labelName"))+"</option>");
					}
				}
				}
				if(relateobjlist != null && relateobjlist.size()>0)
				{
					lengthtwosb.append("</optgroup><optgroup label='"+htmlText(qus.queryLabelByLanguage(relatedObjectId).getLabelName())+"'>");
					for (int i=0;i<relateobjlist.size();i++)
					{
						if(lengthwaysGroupTwoMod!=null&&!"".equals(lengthwaysGroupTwoMod)){
							if(("t1."+((Map) relateobjlist.get(i)).get("schemefieldName")).toString().equals(lengthwaysGroupTwoMod)){
								lengthtwosb.append("<option value=\"t1."+((Map) relateobjlist.get(i)).get("schemefieldName")+"-"+((Map) relateobjlist.get(i)).get("schemefieldType")+"\" selected>"+htmlText(((Map) relateobjlist.get(i)).get("labelName"))+"</option>");
							}else{
								lengthtwosb.append("<option value=\"t1."+((Map) relateobjlist.get(i)).get("schemefieldName")+"-"+((Map) relateobjlist.get(i)).get("schemefieldType")+"\">"+htmlText(((Map) relateobjlist.get(i)).get("labelName"))+"</option>");
							}
						}else{
							lengthtwosb.append("<option value=\"t1."+((Map) relateobjlist.get(i)).get("schemefieldName")+"-"+((Map) relateobjlist.get(i)).get("schemefieldType")+"\">"+htmlText(((Map) relateobjlist.get(i)).get("labelName"))+"</option>");
						}
					}
					lengthtwosb.append("</optgroup>");
				}
				lengthtwosb.append("</select>");
			
				tranoneValue = tranonesb.toString();
				trantwoValue = trantwosb.toString();
				lengthoneValue = lengthonesb.toString();
				lengthtwoValue = lengthtwosb.toString();
				  sb.append("<input type='hidden' id='currentStage' name='currentStage' value='2'/>");
			    	hiddenValues = sb.toString();
			    	url = "Matrixstep2";
			}
			return url;
		}catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui,e.toString(),e);
			addActionMessage("操作失败,请重新修改报表!");
			return "error";}
		}

	/**
	 * Escapes the five HTML-special characters so a value can sit in element text and in
	 * attributes quoted with either double or single quotes. The optgroup labels use single
	 * quotes, which is why the apostrophe is escaped. A null value becomes the text "null". Each
	 * character is replaced once, so the input "&lt;" comes out as "&amp;lt;".
	 */
	private static String htmlText(Object value) {
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder(text.length());
		for (int k = 0; k < text.length(); k++) {
			char c = text.charAt(k);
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
	
}
