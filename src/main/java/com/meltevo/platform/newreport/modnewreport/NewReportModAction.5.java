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
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

/**
 * Struts action for step 5 of modifying a report. The report type stored in the session picks
 * which page to build: Tabular, Summary or Matrix. Any other type falls through to "error".
 */
public class NewReportModAction extends BaseAction {

	private String hiddenValues;
	private String exportbuttonhiddenValues;
	private String fieldUpDown;

	private String dateField; // 日期字段列表
	private String mainObjectId; // 主对象Id
	private String relatedObjectId; // 关联对象对象Id
	private String reportType;// 报表类型
	private String fieldList;// 指标当前选择的字段的Id,Name集合
	private String fieldListName;// 指标当前选择的字段名集合
	private String reportTimeTypeValues;
	private String scriptValues;

	private String reportTimeType;
	private String timeType;
	private List dateFieldList;
	private List relatedateFieldList;
	
	private String fieldOdering;// 表格字段排序脚本
	private String lastsetup;   //  判定上一步操作  是否保持之前过滤条件

	/**
	 * Builds the HTML fragments (date select, field list, hidden inputs, export buttons) that the
	 * step 5 page shows. Any exception in the steps below is caught at the end, logged, and turns
	 * into "error" with a message for the user.
	 */
	public String reportSetStep5() {
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request1 = ServletActionContext.getRequest();
		request1.setAttribute("appContext", appContext);	
		ServiceResult sr = new ServiceResult();
		NewReportModBo bo = new NewReportModBo();
		QueryUtilService qus = new QueryUtilService();
		NewReportTime rt = new NewReportTime(reportTimeType);
		HttpServletRequest request = this.getRequest();
		Map session = WebUtils.getSession();
		String profileId = WebUtils.getLoginUserInfo().getProfileId();
		Enumeration enume = request.getParameterNames();
		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		String value = "";
		// Stays "error" unless one of the report-type branches sets it.
		String url = "error";
		try {
			String reportType = (String) session.get("reportType");
			String mainObjectId = (String) session.get("mainObjectIdMod");
			String relatedObjectId = (String) session.get("relatedObjectIdMod");
			String fieldListMod = (String)session.get("fieldListMod");
			// If fieldListMod is missing from the session, this throws and the outer catch returns
			// "error".
			String filedId[] = fieldListMod.split(",");
			if ("Tabular".equals(reportType)) {
				String fieldList = (String) session.get("fieldList");
				String fieldListName = (String) session.get("fieldListName");
				String conditionVals = request.getParameter("conditionVals");
				this.getScope();
				String dateCon = this.getColDt_c();
				this.getColDt_s();
				this.getColDt_e();
				// The same dates are saved under both the plain keys and the Mod keys, so either
				// set of keys can be read later.
				session.put("scope", this.getScope());
				session.put("dateCon", this.getColDt_c());
				session.put("startDate", this.getColDt_s());
				session.put("endDate", this.getColDt_e());
				session.put("startDateMod", this.getColDt_s());
				session.put("endDateMod", this.getColDt_e());
				Map<String, String> map1 = new HashMap<String, String>();
				// The "my" scope is offered only when the main object is not user itself.
				if (!"user".equals(mainObjectId)) {
					map1.put("user",LocalUtils.getMessage("label.my")+ qus.queryLabelByLanguage(mainObjectId).getLabelName());
				}
				map1.put("all",LocalUtils.getMessage("label.all")+ qus.queryLabelByLanguage(mainObjectId).getLabelName());
				this.setObjName(map1);
				try {
					sr = bo.queryObjectDateFieldList(mainObjectId,relatedObjectId, profileId);
					if (sr.isSuccess()) {
						this.dateFieldList = (List) sr.get("objList");
						this.relatedateFieldList =(List) sr.get("relateobjList");
						sb1.append("<select id=\"colDt_c\" name=\"colDt_c\">");
						// When the related object also has date fields, each option is prefixed
						// with its object label. This tells main (t0) fields apart from related
						// (t1) fields.
						if(relatedateFieldList!=null&&relatedateFieldList.size()>0){
							for (int i = 0; i < dateFieldList.size(); i++) {
									// The option whose "t0."+schemefieldName equals the current
									// colDt_c is marked selected, so the earlier choice is kept.
									if (("t0."+((Map) dateFieldList.get(i)).get("schemefieldName")).toString().equals(dateCon)) {
										sb1.append("<option value=\"t0."+ ((Map) dateFieldList.get(i)).get("schemefieldName")+ "\" selected=\"selected\">"+ qus.queryLabelByLanguage(mainObjectId).getLabelName()+"："+((Map) dateFieldList.get(i)).get("labelName").toString()+ "</option>");
									} else {
										sb1.append("<option value=\"t0."+ ((Map) dateFieldList.get(i)).get("schemefieldName")+ "\">"+ qus.queryLabelByLanguage(mainObjectId).getLabelName()+"："+((Map) dateFieldList.get(i)).get("labelName").toString()+ "</option>");
									}
							}
							for (int i = 0; i < relatedateFieldList.size(); i++) {
								if (("t1."+((Map) relatedateFieldList.get(i)).get("schemefieldName")).toString().equals(dateCon)) {
									sb1.append("<option value=\"t1."+ ((Map) relatedateFieldList.get(i)).get("schemefieldName")+ "\" selected=\"selected\">"+ qus.queryLabelByLanguage(relatedObjectId).getLabelName()+"："+((Map) relatedateFieldList.get(i)).get("labelName").toString()+ "</option>");
								} else {
									sb1.append("<option value=\"t1."+ ((Map) relatedateFieldList.get(i)).get("schemefieldName")+ "\">"+ qus.queryLabelByLanguage(relatedObjectId).getLabelName()+"："+((Map) relatedateFieldList.get(i)).get("labelName").toString()+ "</option>");
								}
							}
						}else{
							for (int i = 0; i < dateFieldList.size(); i++) {
								if (("t0."+((Map) dateFieldList.get(i)).get("schemefieldName")).toString().equals(dateCon)) {
									sb1.append("<option value=\"t0."+ ((Map) dateFieldList.get(i)).get("schemefieldName")+ "\" selected=\"selected\">"+ ((Map) dateFieldList.get(i)).get("labelName").toString()+ "</option>");
								} else {
									sb1.append("<option value=\"t0."+ ((Map) dateFieldList.get(i)).get("schemefieldName")+ "\">"+ ((Map) dateFieldList.get(i)).get("labelName").toString()+ "</option>");
								}
							}
						}
						sb1.append("</select>");
						this.dateField = sb1.toString();	
					}
				} catch (Exception e) {
					e.printStackTrace();
					UserInfo ui = WebUtils.getLoginUserInfo();
					CCLog.wSystemErrorLog(ui, e.toString(), e);
				}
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
				if (profilePermissionList != null
						&& profilePermissionList.size() > 0) {
					// The export buttons appear only when the entry at index 1 of the permission
					// list has isenable "1".
					if ("1".equals(((Map) profilePermissionList.get(1)).get("isenable"))) {
						sb2.append(" <input value=\"可打印视图\" class=\"input01\" name=\"csvsetup\" title=\"可打印视图\" type=\"button\" onclick=\"copyToExcel()\">");
						sb2.append(" <input value=\""+LocalUtils.getMessage("label.exportdetail")+"\" class=\"input01\" name=\"csvsetup1\" title=\""+LocalUtils.getMessage("label.exportdetail")+"\" type=\"button\" onclick=\"copyDetailToExcel()\">");
						sb2.append("<script type=\"text/javascript\">");
						sb2.append("\tfunction copyToExcel(){");
						// Both buttons reuse tableForm and only change its action before
						// submitting.
						sb2.append("\t$(\"#tableForm\").attr(\"action\",\"reportUpdateExcel.action?currentStage=4&source=modify\");$(\"#tableForm\").submit();}");
						sb2.append("   function copyDetailToExcel(){");
						sb2.append("   $(\"#tableForm\").attr(\"action\",\"reportDetailUpdateExcel.action?currentStage=4\");$(\"#tableForm\").submit();}");
						sb2.append("</script>");
						this.exportbuttonhiddenValues =  sb2.toString();
					}
				}
				
				this.reportTimeTypeValues = rt.queryReportTimeType();
				this.scriptValues = rt.queryReportTime();
				// Time type precedence: reportTimeType from this request, then an existing
				// timeType, then reportTimeTypeMod from the session.
				if(this.getReportTimeType()!=null&&!"".equals(this.getReportTimeType())){
					this.setTimeType(this.getReportTimeType());
				}else{
					if(timeType==null||"".equals(timeType)){
						this.setTimeType((String)session.get("reportTimeTypeMod"));
					}
				}
				String sortbyfield = request.getParameter("sortbyfield");
				String titlesorttype = request.getParameter("titlesorttype");
				runTabularReport(reportType, mainObjectId, relatedObjectId,fieldList, fieldListName, null, this.getScope(),this.getColDt_c(), this.getColDt_s(), this.getColDt_e(),sortbyfield,titlesorttype); //执行主要代码段
				// escape the request value before writing it into the HTML attribute
				String safeConditionVals = conditionVals == null ? null : conditionVals.replace("&", "&amp;")
						.replace("'", "&#39;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
				// The attribute is single-quoted, which is why the single quote is escaped as
				// well. A null value is written as the text "null".
				sb.append("<input type='hidden' id='conditionVals' name='conditionVals' value='"+safeConditionVals+"'/>");
				this.hiddenValues = sb.toString();
				url = "Tabularstep5";
			} else if ("Summary".equals(reportType)) {
				sb1.append("<select id=\"duel_select_0\" multiple=\"multiple\" name=\"duel_select_0\" size=\"20\">");
				// A non-empty fieldOdering, posted from the page, takes priority over the request
				// parameters.
				if (fieldOdering != null && !"".equals(fieldOdering)) {
					String[] str = fieldOdering.split(",");
					for (int i = 0; i < str.length; i++) {
						// Each entry needs at least four dash-separated parts. The label at index
						// 1 is dropped from the value. For example, "a-Name-b-c" gives value
						// "a-b-c" and text get_r_Name("Name"). Fewer parts throw, and the outer
						// catch returns "error".
						String fieldvalue[] = str[i].split("-");
						String la_name = fieldvalue[1];
						la_name = get_r_Name(la_name);
						sb1.append("<option value='"+ escapeHtml(fieldvalue[0] + "-"+ fieldvalue[2] + "-"+ fieldvalue[3]) + "'>"+ escapeHtml(la_name) + "</option>");
					}
				} else {
					List<String> temps = new ArrayList<String>();
					// The parameter enumeration can be read only once, so its names are copied
					// into a list.
					while (enume.hasMoreElements()) {
						temps.add((String) enume.nextElement());
					}
					
					List<String> filterList = new ArrayList<String>();
					Map<String,String> matchsets= new HashMap<String,String>();
					// Options are emitted in fieldListMod order. A c_ or d_ parameter is added
					// when the first dash part of its value equals the field id. matchsets records
					// the parameter names already used.
					for (int f = 0;f <filedId.length;f++){
							boolean flag=false;
							String schemefieldName = "";
							for (String s : temps) {
								schemefieldName = s;
								value = request.getParameter(schemefieldName);
								if (schemefieldName.startsWith("c_")) {
										if ((filedId[f].split("-")[0]).equals(value.split("-")[0])) {
											String la_name = value.split("-")[1];
											la_name = get_r_Name(la_name);
											sb1.append("<option value='"+ escapeHtml(value.split("-")[0] + "-"+ value.split("-")[2] + "-"+ value.split("-")[3]) + "'>"+ escapeHtml(la_name) + "</option>");
											matchsets.put(schemefieldName, schemefieldName);
										}
								}else if (schemefieldName.startsWith("d_")) {
										if ((filedId[f].split("-")[0]).equals(value.split("-")[0])) {
											String la_name = value.split("-")[1];
											la_name = get_r_Name(la_name);
											sb1.append("<option value='"+ escapeHtml(value.split("-")[0] + "-"+ value.split("-")[2] + "-"+ value.split("-")[3]) + "'>"+ escapeHtml(la_name) + "</option>");
											matchsets.put(schemefieldName, schemefieldName);
										}
								}
							}
					}
					// The c_ and d_ parameters that matched no field are appended after the
					// matched ones, in request order.
					if(matchsets.size()<temps.size()){
						for(String s: temps){
							if(!matchsets.containsKey(s)){
								value = request.getParameter(s);
								if(s.startsWith("c_")){
									String la_name = value.split("-")[1];
									la_name = get_r_Name(la_name);
									sb1.append("<option value='"+ escapeHtml(value.split("-")[0] + "-"+ value.split("-")[2] + "-"+ value.split("-")[3]) + "'>"+ escapeHtml(la_name) + "</option>");
								}else if(s.startsWith("d_")){
									String la_name = value.split("-")[1];
									la_name = get_r_Name(la_name);
									sb1.append("<option value='"+ escapeHtml(value.split("-")[0] + "-"+ value.split("-")[2] + "-"+ value.split("-")[3]) + "'>"+ escapeHtml(la_name) + "</option>");
								}
							}
						}			
					}
				}
				sb1.append("</select>");
				this.fieldUpDown = sb1.toString();
				sb.append("<input type='hidden' id='currentStage' name='currentStage' value='5'/>");
				this.hiddenValues = sb.toString();
				// When lastsetup is "1", the filter dates from this request are written back into
				// the Mod session keys.
				if("1".equals(lastsetup)){    //	如果不修改过滤条件   仍然保持之前的 过滤条件
					session.put("startDateMod", this.getColDt_s());
					session.put("endDateMod", this.getColDt_e());
				}
				url = "Summarystep5";
			}else if ("Matrix".equals(reportType)) { 
				sb1.append("<select id=\"duel_select_0\" multiple=\"multiple\" name=\"duel_select_0\" size=\"20\">");
				// Same field-list building as in the Summary branch.
				if (fieldOdering != null && !"".equals(fieldOdering)) {
					String[] str = fieldOdering.split(",");
					for (int i = 0; i < str.length; i++) {
						String fieldvalue[] = str[i].split("-");
						String la_name = fieldvalue[1];
						la_name = get_r_Name(la_name);
						sb1.append("<option value='"+ escapeHtml(fieldvalue[0] + "-"+ fieldvalue[2] + "-"+ fieldvalue[3]) + "'>"+ escapeHtml(la_name) + "</option>");
					}
				} else {
					// The parameter enumeration can be read only once, so its names are copied
					// into a list.
					List<String> temps = new ArrayList<String>();
					while (enume.hasMoreElements()) {
						temps.add((String) enume.nextElement());
					}
					List<String> filterList = new ArrayList<String>();
					Map<String,String> matchsets= new HashMap<String,String>();
					// Options are emitted in fieldListMod order. matchsets records which
					// parameters were already used.
					for (int f = 0;f <filedId.length;f++){
							boolean flag=false;
							String schemefieldName = "";
							for (String s : temps) {	
								schemefieldName = s;
								value = request.getParameter(schemefieldName);
								if (schemefieldName.startsWith("c_")) {
										if ((filedId[f].split("-")[0]).equals(value.split("-")[0])) {
											String la_name = value.split("-")[1];
											la_name = get_r_Name(la_name);
											sb1.append("<option value='"+ escapeHtml(value.split("-")[0] + "-"+ value.split("-")[2] + "-"+ value.split("-")[3]) + "'>"+ escapeHtml(la_name) + "</option>");
											matchsets.put(schemefieldName, schemefieldName);
										}
								}else if (schemefieldName.startsWith("d_")) {
										if ((filedId[f].split("-")[0]).equals(value.split("-")[0])) {
											String la_name = value.split("-")[1];
											la_name = get_r_Name(la_name);
											sb1.append("<option value='"+ escapeHtml(value.split("-")[0] + "-"+ value.split("-")[2] + "-"+ value.split("-")[3]) + "'>"+ escapeHtml(la_name) + "</option>");
											matchsets.put(schemefieldName, schemefieldName);
										}
								}
							}
					}
					// Leftover c_ and d_ parameters are appended after the matched ones.
					if(matchsets.size()<temps.size()){
						for(String s: temps){
							if(!matchsets.containsKey(s)){
								value = request.getParameter(s);
								if(s.startsWith("c_")){
									String la_name = value.split("-")[1];
									la_name = get_r_Name(la_name);
									sb1.append("<option value='"+ escapeHtml(value.split("-")[0] + "-"+ value.split("-")[2] + "-"+ value.split("-")[3]) + "'>"+ escapeHtml(la_name) + "</option>");
								}else if(s.startsWith("d_")){
									String la_name = value.split("-")[1];
									la_name = get_r_Name(la_name);
									sb1.append("<option value='"+ escapeHtml(value.split("-")[0] + "-"+ value.split("-")[2] + "-"+ value.split("-")[3]) + "'>"+ escapeHtml(la_name) + "</option>");
								}
							}
						}			
					}
				}
				sb1.append("</select>");
				this.fieldUpDown = sb1.toString();
				sb.append("<input type='hidden' id='currentStage' name='currentStage' value='5'/>");
				this.hiddenValues = sb.toString();
				// When lastsetup is "1", the filter dates from this request are written back into
				// the Mod session keys.
				if("1".equals(lastsetup)){  //  如果不修改过滤条件  则仍然保持之前的过滤条件
					session.put("startDateMod", this.getColDt_s());
					session.put("endDateMod", this.getColDt_e());
				}
				url = "Matrixstep5";
			} 
			return url;
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			this.addActionMessage("操作失败,请重新修改报表!");
			return "error";
		}
	}

	/**
	 * Escapes text for HTML element content and for quoted attributes. "&" is replaced first so
	 * the entities added afterwards are not escaped again. For example, "<a'" becomes
	 * "&lt;a&#39;". Null is returned as null, which shows up as "null" when concatenated.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("'", "&#39;").replace("\"", "&quot;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}
	
}
