package com.meltevo.platform.newreport.modnewreport;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

/**
 * Handles the steps of report setup: builds the field-selection HTML for the
 * second and third setup steps and stores the related session values.
 */
public class NewReportAction extends BaseAction{

	private String hiddenValues;
	private String tableName;
	private String relatetableName;
	private String fieldValues;
	private String relatefieldValues;
	private String fieldUpDown;
	
	private String reportType;//报表类型
	private List relateobjlist;//关联对象的表结构
	private List muticurrencylist;
	private String mainObjValues;//主对象选中字段值
	private String relatedObjValues;//关联对象选中字段值
	private String fieldOdering;//选中字段以及排序
	
	
	
	@SuppressWarnings("unchecked")
	public String reportSetStep2() {
		
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
	
		ServiceResult sr = new ServiceResult();
		QueryUtilService qus = new QueryUtilService();
		UserInfo loginUser = WebUtils.getLoginUserInfo();
		String profileId = loginUser.getProfileId();
		Map session = WebUtils.getSession();
		String mainObjectId = (String) session.get("mainObjectId");
		String relatedObjectId = (String) session.get("relatedObjectId");
		session.put("reportType", getReportType());
		StringBuffer sb = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		StringBuffer sb3 = new StringBuffer();
		StringBuffer fieldsb = new StringBuffer();
		StringBuffer relatefieldsb = new StringBuffer();
		NewReportBo bo = new NewReportBo();
		int seq=0;
		String url = "error";

		try{
		if("Tabular".equals(reportType)){
			try {
				sr = bo.queryObjectFieldList(mainObjectId, relatedObjectId, profileId);
				if(sr.isSuccess()){
					objlist = (List) sr.get("objList");
					relateobjlist = (List) sr.get("relateobjList");
					muticurrencylist = (List) sr.get("muticurrencyList");
				}
			   
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog( ui,  e.toString(), e); 
			}
		
			if(objlist != null && objlist.size() > 0){
					fieldsb.append("<table width=\"100%\" >");
					fieldsb.append("<tbody>");
					fieldsb.append("<div class=\"biaoqian\" >");
					fieldsb.append("<h3>"+ qus.queryLabelByLanguage(mainObjectId).getLabelName()+LocalUtils.getMessage("label.outline")+"</h3>");
					fieldsb.append("<span><a href=\"javascript:c_selectCol('c_', 0, "+objlist.size()+", true);cleanOdering();\">"+LocalUtils.getMessage("label.selectall")+"</a><b>|</b><a href=\"javascript:c_selectCol('c_', 0, "+objlist.size()+", false);cleanOdering();\">"+LocalUtils.getMessage("label.cancelall")+"</a></span>");
					fieldsb.append("</div>");
					fieldsb.append("<div class=\"titledesc\"><h3>"+ qus.queryLabelByLanguage(mainObjectId).getLabelName()+LocalUtils.getMessage("label.outline")+LocalUtils.getMessage("label.newreport.self")+"：</h3><span id=\"c_checkedfield\"></span></div>");
					fieldsb.append("<hr/><br/>");
				     for (int i = 0; i < objlist.size(); i++) {
				    	 String la_name = (String) ((Map)objlist.get(i)).get("labelName");
				    	 la_name = getreplaceName(la_name);
						 if (i % 4 == 0) {
							 fieldsb.append(" <tr height=\"25\">");
						 }
						 
						 if (!("name").equals(((Map)objlist.get(i)).get("schemefieldName")) && !("ownerid").equals(((Map)objlist.get(i)).get("schemefieldName"))
								 && !("lastmodifydate").equals(((Map)objlist.get(i)).get("schemefieldName"))){
							 String Fvalue = "";
							 String checked = "";
							 //多币种字段赋值方式
							 if(muticurrencylist !=null&&muticurrencylist.size()>0&&"c".equals(((Map)objlist.get(i)).get("schemefieldType"))){
								 Fvalue = "t0."+((Map)objlist.get(i)).get("schemefieldName")+"-"+la_name+"-"+((Map)objlist.get(i)).get("id")+"-c";
								 //当前网页历史回退数据保存
									if (mainObjValues!=null&&!"".equals(mainObjValues)) {
										checked = getFieldChecked(mainObjValues,Fvalue);
									}
								 fieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_"+i+"\" name=\"c_"+i+"\" onclick=\"c_sel('c_', 0, "+objlist.size()+");cleanOdering();\" type=\"checkbox\" "+checked+" value=\""+Fvalue+"\"><label for=\"c_"+i+"\">"+((Map)objlist.get(i)).get("labelName")+"</label></td>");
							 }
							 else{
								 Fvalue = "t0."+((Map)objlist.get(i)).get("schemefieldName")+"-"+la_name+"-"+((Map)objlist.get(i)).get("id")+"-"+((Map)objlist.get(i)).get("schemefieldType");
								//当前网页历史回退数据保存
									if (mainObjValues!=null&&!"".equals(mainObjValues)) {
										checked = getFieldChecked(mainObjValues,Fvalue);
									}
								 fieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_"+i+"\" name=\"c_"+i+"\" onclick=\"c_sel('c_', 0, "+objlist.size()+");cleanOdering();\" type=\"checkbox\" "+checked+" value=\""+Fvalue+"\"><label for=\"c_"+i+"\">"+((Map)objlist.get(i)).get("labelName")+"</label></td>");
							 }
						 }else{
							 String Fvalue = "t0."+((Map)objlist.get(i)).get("schemefieldName")+"-"+la_name+"-"+((Map)objlist.get(i)).get("id")+"-"+((Map)objlist.get(i)).get("schemefieldType");
							//当前网页历史回退数据保存
							 if (mainObjValues!=null&&!"".equals(mainObjValues)) {
								 String checked = getFieldChecked(mainObjValues,Fvalue);
		
								 fieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_"+i+"\" name=\"c_"+i+"\" onclick=\"c_sel('c_', 0, "+objlist.size()+");cleanOdering();\" type=\"checkbox\" "+checked+" value=\""+Fvalue+"\"><label for=\"c_"+i+"\">"+((Map)objlist.get(i)).get("labelName")+"</label></td>");
							 } else {
							     fieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_"+i+"\" name=\"c_"+i+"\" onclick=\"c_sel('c_', 0, "+objlist.size()+");cleanOdering();\" type=\"checkbox\" checked=\"checked\" value=\""+Fvalue+"\"><label for=\"c_"+i+"\">"+((Map)objlist.get(i)).get("labelName")+"</label></td>");				
							 }
						 }
				    	 if ((i + 1) % 4 == 0) {
								fieldsb.append("</tr>");
					    }
				     }
				     fieldsb.append("</tbody></table>");
				     fieldValues = fieldsb.toString();
			}
			if(relateobjlist != null && relateobjlist.size() > 0){
				relatefieldsb.append("<table width=\"100%\" >");
				relatefieldsb.append("<tbody>");
				relatefieldsb.append("<div class=\"biaoqian\" >");
				relatefieldsb.append("<h3>"+ qus.queryLabelByLanguage(relatedObjectId).getLabelName()+LocalUtils.getMessage("label.outline")+"</h3>");
				relatefieldsb.append("<span><a href=\"javascript:d_selectCol('d_', 0, "+relateobjlist.size()+", true);cleanOdering();\">"+LocalUtils.getMessage("label.selectall")+"</a><b>|</b><a href=\"javascript:d_selectCol('d_', 0, "+relateobjlist.size()+", false);cleanOdering();\">"+LocalUtils.getMessage("label.cancelall")+"</a></span>");
				relatefieldsb.append("</div>");
				relatefieldsb.append("<div class=\"titledesc\"><h3>"+ qus.queryLabelByLanguage(relatedObjectId).getLabelName()+LocalUtils.getMessage("label.outline")+LocalUtils.getMessage("label.newreport.self")+"：</h3><span id=\"d_checkedfield\"></span></div>");
				relatefieldsb.append("<hr/><br/>");
			     for (int j = 0; j < relateobjlist.size(); j++) {
			    	 String la_name = (String) ((Map)relateobjlist.get(j)).get("labelName");
			    	 la_name = getreplaceName(la_name);
			    	 if (j % 4 == 0) {
			    		 relatefieldsb.append(" <tr height=\"25\">");
			    	 }
			    	 
			    	 String Fvalue = "t1."+((Map)relateobjlist.get(j)).get("schemefieldName")+"-"+la_name+"-"+((Map)relateobjlist.get(j)).get("id")+"-"+((Map)relateobjlist.get(j)).get("schemefieldType");
						//当前网页历史回退数据保存
			    	 String	checked = "";
						if (relatedObjValues!=null&&!"".equals(relatedObjValues)) {
							 checked = getFieldChecked(relatedObjValues,Fvalue);
		
						}
			    	 relatefieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_"+j+"\" name=\"d_"+j+"\" onclick=\"d_sel('d_', 0, "+relateobjlist.size()+");cleanOdering();\" type=\"checkbox\" "+checked+" value=\""+Fvalue+"\"><label for=\"d_"+j+"\">"+((Map)relateobjlist.get(j)).get("labelName")+"</label></td>");
			    	 
			    	 if ((j + 1) % 4 == 0) {
							relatefieldsb.append("</tr>");
				      }
			     }
			     relatefieldsb.append("</tbody></table>");
			     relatefieldValues = relatefieldsb.toString();
			}
		
			sb.append("<input type='hidden' id='currentStage' name='currentStage' value='2'/>");
		   
		    hiddenValues = sb.toString();
			url = "Tabularstep2";
	
		}else if("Summary".equals(reportType)){
			try {
				sr = bo.queryObjectSummaryFieldList(mainObjectId, relatedObjectId, profileId);
				if(sr.isSuccess()){
					objlist = (List) sr.get("objList");
					relateobjlist = (List) sr.get("relateobjList");
				}
			   
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog( ui,  e.toString(), e); 
			}
			
			sb.append("<input type='hidden' id='currentStage' name='currentStage' value='2'/>");
		 
		    hiddenValues = sb.toString();
			url = "Summarystep2";
		
		}else if("Matrix".equals(reportType)){
			try {
				sr = bo.queryHzFieldList(mainObjectId, relatedObjectId, profileId);
				if(sr.isSuccess()){
					objlist = (List) sr.get("objList");
					relateobjlist = (List) sr.get("relateobjList");
				}
			   
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog( ui,  e.toString(), e); 
			}

			if(relateobjlist != null && relateobjlist.size() > 0){
				
				sb2.append("<optgroup label='"+ qus.queryLabelByLanguage(mainObjectId).getLabelName()+"'>");				
				sb3.append("</optgroup><optgroup label='"+ qus.queryLabelByLanguage(relatedObjectId).getLabelName()+"'>");
				tableName = sb2.toString();
				relatetableName = sb3.toString();
			}
			sb.append("<input type='hidden' id='currentStage' name='currentStage' value='2'/>");	   
			hiddenValues = sb.toString();
			url = "Matrixstep2";
		 }
		return url;
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog( ui,  e.toString(), e); 
			this.addActionMessage("操作失败,请重新设置报表!");
			return "error";
		}
	}
	
	@SuppressWarnings("unchecked")
	public String reportSetStep3() {
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request1 = ServletActionContext.getRequest();
		request1.setAttribute("appContext", appContext);
	
		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();
		UserInfo loginUser = WebUtils.getLoginUserInfo();
		String profileId = loginUser.getProfileId();
		HttpServletRequest request = getRequest();
		Map session = WebUtils.getSession();
		QueryUtilService qus = new QueryUtilService();
		Enumeration enume = request.getParameterNames();
		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		StringBuffer sb3 = new StringBuffer();
	    String value = "";
	    String url = "error";
		String reportType = (String) session.get("reportType");
		String mainObjectId = (String) session.get("mainObjectId");
		String relatedObjectId = (String) session.get("relatedObjectId");
		
		try{
		if("Tabular".equals(reportType)){
			sb1.append("<select id='duel_select_0' multiple=\"true\" size=\"20\" name=\"duel_select_0\" list=\"selectedFieldList\" listKey=\"fieldId\" listValue=\"labelName\" cssClass=\"select1\" >");
			if(fieldOdering != null && !"".equals(fieldOdering)){
				String[] str = fieldOdering.split(",");
				for(int i=0;i<str.length;i++){
					String la_name = "";
					String[] fieldvalue = str[i].split("-");
					la_name = (String) fieldvalue[1];
					//翻译字段标签
		        	la_name = get_r_Name(la_name);
			    	sb1.append("<option value='"+escapeHtml(fieldvalue[0]+"-"+fieldvalue[2]+"-"+fieldvalue[3])+"'>"+escapeHtml(la_name)+"</option>");
				}
			}else{
				while (enume.hasMoreElements()) {
					String schemefieldName = (String) enume.nextElement(); //请求参数名称
					value = request.getParameter(schemefieldName);  // value : “t0.xxxxx-标签”
					// 主对象字段
		    		if (schemefieldName.startsWith("c_")){
		    			String la_name = "";	
						la_name = value.split("-")[1];					
						//翻译字段标签
			        	la_name = get_r_Name(la_name);	
		    			sb1.append("<option value='"+escapeHtml(value.split("-")[0]+"-"+value.split("-")[2]+"-"+value.split("-")[3])+"'>"+escapeHtml(la_name)+"</option>");
		    		}
					// 相关对象字段 (字段所属表“t1.xxxxx-标签”)
		    		else if (schemefieldName.startsWith("d_")) {	    			
		    			String la_name = "";					
						la_name = value.split("-")[1];							
						//翻译字段标签
			        la_name = get_r_Name(la_name);	
		    			sb1.append("<option value='"+escapeHtml(value.split("-")[0]+"-"+value.split("-")[2]+"-"+value.split("-")[3])+"'>"+escapeHtml(la_name)+"</option>");
		    		}
				}
			}
			sb1.append("</select>");

			fieldUpDown = sb1.toString();
			sb.append("<input type='hidden' id='currentStage' name='currentStage' value='3'/>");
		   
		    hiddenValues = sb.toString();
			url = "Tabularstep3";
	
		}else if("Summary".equals(reportType)){
			session.put("gatherField",getGatherField());
			session.put("gatherFieldId",getGatherFieldId());
			session.put("totalRecord",getTotalRecord());		
		try {
				sr = bo.queryHzFieldList(mainObjectId, relatedObjectId, profileId);
				if(sr.isSuccess()){
					objlist = (List) sr.get("objList");
					relateobjlist = (List) sr.get("relateobjList");
				}
			   
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog( ui,  e.toString(), e); 
			}

			if(relateobjlist != null && relateobjlist.size() > 0){
				
				sb2.append("<optgroup label='"+ qus.queryLabelByLanguage(mainObjectId).getLabelName()+"'>");				
				sb3.append("</optgroup><optgroup label='"+ qus.queryLabelByLanguage(relatedObjectId).getLabelName()+"'>");
				tableName = sb2.toString();
				relatetableName = sb3.toString();
			}
			sb.append("<input type='hidden' id='currentStage' name='currentStage' value='3'/>");	   
			hiddenValues = sb.toString();
			url = "Summarystep3";
		
		}else if("Matrix".equals(reportType)){

			session.put("transverseGroupOne",getTransverseGroupOne());
			session.put("transverseGroupTwo",getTransverseGroupTwo());
			session.put("lengthwaysGroupOne",getLengthwaysGroupOne());
			session.put("lengthwaysGroupTwo",getLengthwaysGroupTwo());
			session.put("transverseSortTypeOne", getTransverseSortTypeOne());
			session.put("transverseSortTypeTwo", getTransverseSortTypeTwo());
			session.put("lengthwaysSortTypeOne", getLengthwaysSortTypeOne());
			session.put("lengthwaysSortTypeTwo", getLengthwaysSortTypeTwo());
			session.put("transverseDateTypeOne", getTransverseDateTypeOne());
			session.put("transverseDateTypeTwo", getTransverseDateTypeTwo());
			session.put("lengthwaysDateTypeOne", getLengthwaysDateTypeOne());
			session.put("lengthwaysDateTypeTwo", getLengthwaysDateTypeTwo());
			try {
				sr = bo.queryObjectSummaryFieldList(mainObjectId, relatedObjectId, profileId);
				if(sr.isSuccess()){
					objlist = (List) sr.get("objList");
					relateobjlist = (List) sr.get("relateobjList");
				}
			   
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog( ui,  e.toString(), e); 
			}
			sb.append("<input type='hidden' id='currentStage' name='currentStage' value='3'/>");
		    hiddenValues = sb.toString();
			url = "Matrixstep3";
		 }		
		 return url;
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog( ui,  e.toString(), e); 
				this.addActionMessage("操作失败,请重新设置报表!");
				return "error";
			}
	}

	private static String escapeHtml(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(s.length());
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
  
}
