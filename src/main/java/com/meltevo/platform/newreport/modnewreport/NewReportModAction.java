/*
 * Runs a multi-step Struts 2 wizard that edits a saved Tabular, Summary or Matrix report, then
 * runs, saves or exports it. reportModSetWizard reads the posted currentStage and calls one step
 * method. Each step reads settings from the HTTP session, fetches field metadata through
 * NewReportModBo, and builds HTML fragments such as checkbox grids, selects and hidden inputs into
 * fields the result page reads through getters. Each step writes a hidden currentStage input that
 * names the next stage, so the wizard advances on the next post. Session keys ending in Mod
 * prefill the controls, and keys without the suffix are written as steps complete; updateReport
 * and updateRunReport choose between the two sets. The run methods fetch rows and render them
 * through NewReportHtml into reportList, with an optional chart script in scriptCode.
 */
package com.meltevo.platform.newreport.modnewreport;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.WebUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.util.LocalUtils;
import java.util.ArrayList;
import java.util.Enumeration;
import com.meltevo.platform.newreport.NewReportHtmlView.NewReportHtml;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.newreport.NewReportHtmlView.NewReportDashboardHtml;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.util.TimeUtil;

public class NewReportModAction extends BaseAction {

	private Object obj;

	/**
	 * The stage key that reportModSetWizard dispatches on. Each step renders a hidden input with
	 * this name that holds the key of the step to run on the next post, so this value moves
	 * forward one step per submit.
	 */
	private String currentStage;

	private String selectStage;

    /**
     * HTML for the page's hidden inputs, such as the next currentStage or the escaped
     * conditionVals. Each step that sets it replaces the whole string instead of appending to it.
     */
    private String hiddenValues;

	private String tableName;

	/**
	 * Checkbox grid for the main object's fields, with ids c_0, c_1 and so on. Step 2 builds it
	 * for Tabular, and step 4 builds it for Summary and Matrix.
	 */
	private String fieldValues;

	/**
	 * Table rows of summation checkboxes, all named zh. Step 2 builds them for Summary and step 3
	 * builds them for Matrix.
	 */
	private String gatherValues;

	/**
	 * The export buttons plus a small script that retargets tableForm and submits it. It is filled
	 * only when the profile permission check passes, so without that permission the page gets no
	 * export controls.
	 */
	private String exportbuttonhiddenValues;

	/**
	 * Checkbox grid for the related object's fields, with ids d_0, d_1 and so on. It is built next
	 * to fieldValues with the same four-per-row layout.
	 */
	private String relatefieldValues;

	/**
	 * Option list for the chart type select. Step 7 builds it with the saved type preselected, or
	 * none when no type is saved.
	 */
	private String dashboardTypeValues;

	/**
	 * Multi-select duel_select_0 that lists the chosen columns in display order. Step 3 builds it
	 * for Tabular and step 5 builds it for Summary and Matrix.
	 */
	private String fieldUpDown;

	/**
	 * These hold the select elements for the horizontal groupings one to three and the vertical
	 * groupings one and two. tranthreeValue is built only by step 3 Summary, and the lengthways
	 * pair only by step 2 Matrix.
	 */
	private String tranoneValue;

	private String trantwoValue;

	private String tranthreeValue;

	private String lengthoneValue;

	private String lengthtwoValue;

	/**
	 * When this equals 0, reportSetStep8 takes the date filter from the session and the chart
	 * choice from the request. Any other value, including null, makes it take the filter from the
	 * request and the chart from the session.
	 */
	private String excuteId;

	/**
	 * Options for the chart's value axis: one option per summation field plus a totalRecord
	 * option. Step 7 builds them.
	 */
	private String xHz;

	/**
	 * Options for the chart's grouping axis, drawn from the report's group fields. Step 7 builds
	 * them.
	 */
	private String yHz;

	/**
	 * Options for the chart's secondary grouping. These are the same group fields with an empty
	 * first option, so the user can choose no secondary grouping.
	 */
	private String xFz;

	/**
	 * Rendered report HTML that NewReportHtml.reportHtml returns inside the run methods.
	 */
	private String reportList;

	/**
	 * Chart script from NewReportDashboardHtml. It is set only when both axis fields are given and
	 * the chart type is not none.
	 */
	private String scriptCode;

	private String totalRecord;

	private String[] zh;

	/**
	 * Chart type value. Step 7 fills it from the session key dashboardTypeMod, and step 8 reads it
	 * as dashboardType when excuteId is 0.
	 */
	private String ct;

	/**
	 * Carries the chart's X field into step 8 as xCon. Step 7 fills it from xConMod.
	 */
	private String cd0;

	/**
	 * Carries the chart's X gather field into step 8 as xGather. Step 7 fills it from xGatherMod.
	 */
	private String cd1;

	/**
	 * Chart Y value in the form field-id, for example t0.amount-a1. Step 8 keeps only the part
	 * before the first dash as yCon. Step 7 fills it from yConMod.
	 */
	private String cs;

	private String scope;

	/**
	 * colDt_c is the date field, written as t0. or t1. followed by the field name. colDt_s and
	 * colDt_e are the start and end dates. Steps copy stored dates into these after keeping only
	 * the first ten characters.
	 */
	private String colDt_c;

	private String colDt_s;

	private String colDt_e;

	/**
	 * When this is no, the run methods set but to 2; for any other value, null included, they set
	 * it to 1.
	 */
	private String showflag;

	private String but;

	/**
	 * Scope labels keyed user and all. The user entry is left out when the main object is the user
	 * object itself.
	 */
	private Map objName;

	/**
	 * HTML of the colDt_c select of date fields. Each step that shows the date filter rebuilds it,
	 * with the current date field preselected.
	 */
	private String dateField;

	private String searchReportName;

	private String reportName;

	private String description;

	private String reportfolderid;

	private String mainObjectId;

	private String relatedObjectId;

	private String reportType;

	private String reportId;

	private String columField;

	private String gatherField;

	private String gatherFieldId;

	/**
	 * updateRunReport sets this to 1 or 0 from the first listed folder's id, owner and purview
	 * flag.
	 */
	private String purview;

	private String reportdetailName;

	private String transverseGroupOne;

	private String transverseGroupTwo;

	private String transverseGroupThree;

	private String lengthwaysGroupOne;

	private String lengthwaysGroupTwo;

	private String groupType;

	private String transverseSortTypeOne;

	private String transverseSortTypeTwo;

	private String transverseSortTypeThree;

	private String lengthwaysSortTypeOne;

	private String lengthwaysSortTypeTwo;

	private String transverseDateTypeOne;

	private String transverseDateTypeTwo;

	private String transverseDateTypeThree;

	private String lengthwaysDateTypeOne;

	private String lengthwaysDateTypeTwo;

	/**
	 * Comma-separated column list posted by the ordering step. executeCZ later splits each entry
	 * on a dash and reads the second part as the field type.
	 */
	private String fieldList;

	/**
	 * Comma-separated column titles. The run methods split it into reportTitle, which must line up
	 * with the columns.
	 */
	private String fieldListName;

	private String dashboardsorttype;

	private String dashboardsortcondition;

	private String timeType;

	private String source;

	private String todaytime;

	private String excelOwner;

	private String orgName;

	private String reportTimeTypeValues;

	private String scriptValues;

	private String reportTimeType;

	/**
	 * Result row lists from the Summary and Matrix queries. Which of them reach reportHtml depends
	 * on which groupings are set.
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

	/**
	 * Chart data per grouping level, from the same queries. The run methods pass on the set whose
	 * grouping field matches the chart X field.
	 */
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

	private Map objNameList;

	private List dateFieldList;

	private List relatedateFieldList;

	private List relateobjlist;

	private List totallist;

	/**
	 * Comma-separated Fvalue strings posted back with the main field grid. getFieldChecked uses
	 * them to keep boxes ticked that are not in the saved column list.
	 */
	private String mainObjValues;

	/**
	 * Same as mainObjValues, but for the related object's grid.
	 */
	private String relatedObjValues;

	/**
	 * Comma-separated alias.field-label-id-type entries that give the user's column order. When
	 * present, it replaces the order derived from the request's checkbox parameters.
	 */
	private String fieldOdering;

	private String selectedShow;

	private String selectColValue;

	private String transverseGroupOneValue;

	private String transverseGroupTwoValue;

	private String transverseGroupThreeValue;

	private String dashboardSelectedType;

	private String dashboardSelectedX;

	private String dashboardSelectedY;

	private String dashboardSelectedFZ;

	private String dashboardsort1;

	private String dashboardsort2;

	private String lengthwaysGroupOneValue;

	private String lengthwaysGroupTwoValue;

	/**
	 * Flag posted by the form. Several steps copy values bound from the current request into
	 * session keys when it is 1, and some do so only when it is empty.
	 */
	private String lastsetup;


	// Replaces '-', '\'' and '"' with placeholder tokens; get_r_Name reverses this.
	private String getreplaceName(String la_name)
    {
    	// Labels are packed into dash-separated values such as t0.name-label-id-type, which later
    	// steps split on '-'. A dash inside a label would shift the parts, so it is swapped for a
    	// token first. For example, A-B becomes A&#&8211B and stays in one part.
    	if(la_name.indexOf("-")!=-1)
    	{
    		la_name=la_name.replaceAll("-", "&#&8211");
    	}
    	if(la_name.indexOf("\'")!=-1)
    	{
    		la_name=la_name.replaceAll("\'", "&#&39");
    	}
    	
    	if(la_name.indexOf("\"")!=-1)
    	{
    		la_name=la_name.replaceAll("\"", "&#&35");
    	}
    	return la_name;
    }
    /**
     * Used after a posted value has been split on '-', to restore the label's dash and quotes for
     * display. A&#&8211B becomes A-B again. The tokens contain no regex metacharacters, so
     * replaceAll matches them literally.
     */
    private String get_r_Name(String la_name)
    {
    	if(la_name.indexOf("&#&8211")!=-1)
    	{
    		la_name=la_name.replaceAll("&#&8211","-");
    	}
    	if(la_name.indexOf("&#&39")!=-1)
    	{
    		la_name=la_name.replaceAll("&#&39","\'");
    	}
    	if(la_name.indexOf("&#&35")!=-1)
    	{
    		la_name=la_name.replaceAll("&#&35","\"");
    	}
    	return la_name;
    }
	/**
	 * Returns the attribute text checked="checked" when obj_field_value equals one entry of the
	 * comma-separated ObjValues, and an empty string otherwise. Matching is exact and
	 * case-sensitive: for ObjValues a,b and value b, the loop stops at the second entry. Callers
	 * pass this only a non-empty ObjValues.
	 */
	private String getFieldChecked(String ObjValues,String obj_field_value)
	{
		String checked="";
		String str[]=ObjValues.split(",");
		for(int sr=0;sr<str.length;sr++)
		{
			if(str[sr].equals(obj_field_value))
			{
				checked="checked=\"checked\"";
				break;
				
			}
		}
		return checked;
	}
	/**
	 * Single entry point of the wizard. It maps the posted stage to a step method and returns that
	 * step's result name, or error when no branch matches.
	 */
	public String reportModSetWizard() {
		String retPath = "error";

		String currentStage = getCurrentStage();

		// A null stage counts as the first step, so a request without the hidden input starts at
		// step 1.
		if ("0".equals(currentStage) || currentStage == null) {
			retPath = reportSetStep1();
		} else if ("1".equals(currentStage)) {
			retPath = reportSetStep2();
		} else if ("2".equals(currentStage)) {
			retPath = reportSetStep3();
		} else if ("3".equals(currentStage)) {
			retPath = reportSetStep4();
		} else if ("4".equals(currentStage)) {
			retPath = reportSetStep5();
		} else if ("5".equals(currentStage)) {
			retPath = reportSetStep6();
		} else if ("7".equals(currentStage)) {
			// Stage 7 opens the save page. No branch handles 6, so that value leaves the result as
			// error.
			retPath = updateReportPage();
		} else if ("chart".equals(currentStage)) {
			retPath = reportSetStep7();
		} else if ("runSummaryReport".equals(currentStage)) {
			// Both run stages go to step 8, which chooses between Summary and Matrix from the
			// session reportType, not from this stage value.
			retPath = reportSetStep8();
		} else if ("runMatrixReport".equals(currentStage)) {
			retPath = reportSetStep8();
		}

		return retPath;
	}

	/**
	 * Prepares the first page. The report type comes from the session key reportTypeMod, and the
	 * hidden stage value 1 sends the next post to step 2. This step builds no field HTML.
	 */
	public String reportSetStep1() {
		AppContext appContext = new AppContext();
		// Every step stores an AppContext with this same tab id as the request attribute
		// appContext before it builds its page.
		appContext.setTabId("acf100000");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);

       StringBuffer sb=new StringBuffer();
		
		Map session = WebUtils.getSession();
		
		String reportTypeMod = (String)session.get("reportTypeMod");
		setReportType(reportTypeMod);
		
		sb.append("<input type='hidden' id='currentStage' name='currentStage' value='1'/>");
	    
		this.hiddenValues=sb.toString();
		
		// With lastsetup 1, the grouping, sort and date-type values bound from this request are
		// copied into the Mod session keys. Step 2 reads those keys to preselect its Matrix
		// dropdowns.
		if ("1".equals(lastsetup)) {
			Map temp = new HashMap();
			
			temp.put("transverseGroupOneMod", this.getTransverseGroupOne());
			temp.put("transverseGroupTwoMod", this.getTransverseGroupTwo());
			temp.put("lengthwaysGroupOneMod", this.getLengthwaysGroupOne());
			temp.put("lengthwaysGroupTwoMod", this.getLengthwaysGroupTwo());
			
			temp.put("transverseSortTypeOneMod",this.getTransverseSortTypeOne());
			temp.put("transverseSortTypeTwoMod",this.getTransverseSortTypeTwo());
			temp.put("lengthwaysSortTypeOneMod",this.getLengthwaysSortTypeOne());
			temp.put("lengthwaysSortTypeTwoMod",this.getLengthwaysSortTypeTwo());
			
			temp.put("transverseDateTypeOneMod",this.getTransverseDateTypeOne());
			temp.put("transverseDateTypeTwoMod",this.getTransverseDateTypeTwo());
			temp.put("lengthwaysDateTypeOneMod",this.getLengthwaysDateTypeOne());
			temp.put("lengthwaysDateTypeTwoMod",this.getLengthwaysDateTypeTwo());
			
			session.putAll(temp);
			// fieldListMod is the list that step 2 splits to precheck Tabular columns, so storing
			// the posted fieldList here keeps the current column choice.
			session.put("fieldListMod", this.getFieldList());
		}

        return "step1";
    }
	
	/**
	 * Second page. It builds the control that suits the report type: a Tabular column grid,
	 * Summary summation boxes or Matrix grouping selects. Each is built from the field lists
	 * fetched for the session's main and related object. Returns Tabularstep2, Summarystep2,
	 * Matrixstep2 or error.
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
		 // Steps 3 to 6, updateReport and updateRunReport read the report type from this plain
		 // session key, not from the request.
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
		 String url = "error";
		try {
			if ("Tabular".equals(reportType)) {
				String fieldListMod = (String)session.get("fieldListMod");
				// Each fieldListMod entry starts with alias.field before its first dash, and only
				// that part is compared below. If fieldListMod is missing from the session, the
				// split throws and the outer catch returns error.
				String[] filedId  = fieldListMod.split(",");
				//明细
			    try {
			    	// A failed query is logged and swallowed so the page can still render. objlist
			    	// and relateobjlist are then not reassigned, and the size checks below skip
			    	// any empty section.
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
				// The select-all and clear-all links pass objlist.size(), so the page script can
				// walk ids c_0 to c_(size-1). These are the ids the loop below gives the
				// checkboxes.
				fieldsb.append("<span><a href=\"javascript:c_selectCol('c_', 0, " + objlist.size() + ", true);cleanOdering();\">"+LocalUtils.getMessage("label.selectall")+"</a><b>|</b><a href=\"javascript:c_selectCol('c_', 0, " + objlist.size() + ", false);cleanOdering();\">"+LocalUtils.getMessage("label.cancelall")+"</a></span>");
				fieldsb.append("</div>");
				fieldsb.append("<div class=\"titledesc\"><h3>"+htmlText(qus.queryLabelByLanguage(mainObjectId).getLabelName())+LocalUtils.getMessage("label.outline")+LocalUtils.getMessage("label.newreport.self")+"\uff1a</h3><span id=\"c_checkedfield\"></span></div>");
				
				fieldsb.append("<hr/><br/>");
				// Four checkboxes per row: a row opens when i%4 is 0 and closes after i%4 is 3.
				// With six fields, indices 0 to 3 fill the first row and indices 4 and 5 the
				// second.
				for (int i=0;i<objlist.size();i++)
				{
					if(i%4==0){
						fieldsb.append(" <tr height=\"25\">");
					}
					
					boolean flag = false;
					for(int e=0;e<filedId.length;e++)
					{
						// A field is prechecked when t0. plus its schemefieldName equals the part
						// before the first dash of any saved entry. For example, a saved entry
						// t0.name-Name-7-S prechecks the name field.
						if(("t0."+((Map) objlist.get(i)).get("schemefieldName")).toString().equals(filedId[e].split("-")[0])){
							String la_name = (String)(((Map) objlist.get(i))).get("labelName");			
							la_name = getreplaceName(la_name);
							// Fvalue joins alias.field, label, id and type with dashes. The label
							// has been through getreplaceName, so its own dashes cannot split it:
							// label A-B gives t0.x-A&#&8211B-7-S.
							String Fvalue = "t0."+((Map) objlist.get(i)).get("schemefieldName")+"-"+la_name+"-"+((Map) objlist.get(i)).get("id")+"-"+((Map) objlist.get(i)).get("schemefieldType");
							fieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_"+i+"\" name=\"c_"+i+"\" onclick=\"c_sel('c_', 0, " + objlist.size() + ");cleanOdering();\" type=\"checkbox\" checked=\"checked\" value=\""+htmlText(Fvalue)+"\"><label for=\"c_"+i+"\">"+htmlText(((Map) objlist.get(i)).get("labelName"))+"</label></td>");
							flag = true;
							break;
						}
					}
					if(!flag){
							String la_name = (String)(((Map) objlist.get(i))).get("labelName");			
							la_name = getreplaceName(la_name);
						String Fvalue = "t0."+((Map) objlist.get(i)).get("schemefieldName")+"-"+la_name+"-"+((Map) objlist.get(i)).get("id")+"-"+((Map) objlist.get(i)).get("schemefieldType");
						// Boxes that are not in the saved list keep the state posted back in
						// mainObjValues, compared as whole Fvalue strings, so a re-rendered page
						// keeps new ticks.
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
				// The related object's grid uses the same layout with the prefix d_ and the alias
				// t1., and it is checked against the same saved list.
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
				// Stage 2 sends the next post to reportSetStep3.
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
				// gatherFieldMod is a comma list of alias.field names such as t0.amount,t1.cost.
				// When it is absent, gatherId stays null and every box renders unticked.
				if(gatherFieldMod!=null){
					gatherId  = gatherFieldMod.split(",");
				}
				if(objlist != null && objlist.size()>0)
				{
					for (int i=0;i<objlist.size();i++)
					{
						// This branch runs whenever gatherFieldMod was present. A box is
						// prechecked only if its t0.-prefixed name equals one entry exactly.
						if(gatherId != null && !("".equals(gatherId))){
							boolean flag = false;
							for(int e=0;e<gatherId.length;e++)
							{
								if(("t0."+((Map) objlist.get(i)).get("schemefieldName")).toString().equals(gatherId[e])){
									gsb.append("<tr height=\"20\">");
									gsb.append("  <th class=\"dataCell\">"+htmlText(((Map) objlist.get(i)).get("labelName"))+"</th>");
									// All summation boxes share the id and name zh, so they post
									// as one multi-valued parameter. Each value is alias.field-id.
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
				// Related-object fields follow in the same run of rows with the t1. alias and the
				// same precheck rule.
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
		    	// With lastsetup 1, the three horizontal grouping, sort and date-type settings
		    	// bound from this request go back into the Mod keys. Step 3 Summary reads those
		    	// keys to preselect its selects.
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
				// Saved Matrix choices come from the Mod keys. A group value is an alias.field
				// name without the type suffix that the option values below carry.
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
				
				// The sort and date-type choices are only copied onto the action so the page can
				// preselect them. The selects built below cover only the group fields.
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
				// Option values are alias.field-type, for example t0.created-D, while the saved
				// value is alias.field. The comparison therefore prefixes the bare
				// schemefieldName. An optgroup labelled with the main object opens only when
				// related fields exist too.
				if(objlist != null && objlist.size()>0)
				{
				if(relateobjlist != null && relateobjlist.size()>0){
					tranonesb.append("<optgroup label='"+htmlText(qus.queryLabelByLanguage(mainObjectId).getLabelName())+"'>");
				}
				for (int i=0;i<objlist.size();i++)
				{
					if(transverseGroupOneMod!=null&&!"".equals(transverseGroupOneMod)){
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
					// Closes the main group and opens the related one. The main group has been
					// opened here whenever both lists are non-empty.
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
					// The second horizontal select starts disabled only when no first grouping is
					// saved (null, not merely empty) and no second grouping is saved either. A
					// saved second grouping keeps it enabled.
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
					// The second vertical select uses the same enable rule as the second
					// horizontal one, keyed on the vertical groupings.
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
			
				// The four fragments go into fields that the Matrixstep2 page reads, and stage 2
				// sends the next post to step 3.
				tranoneValue = tranonesb.toString();
				trantwoValue = trantwosb.toString();
				lengthoneValue = lengthonesb.toString();
				lengthtwoValue = lengthtwosb.toString();
				  sb.append("<input type='hidden' id='currentStage' name='currentStage' value='2'/>");
			    	hiddenValues = sb.toString();
			    	url = "Matrixstep2";
			}
			// A report type other than Tabular, Summary or Matrix leaves url as error.
			return url;
		}catch (Exception e) {
			// Any unexpected exception in this step, including a missing session value, is logged,
			// reported as an action message and returned as error.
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

    /**
     * Third page. For Tabular it builds the column-ordering list from the boxes ticked on step 2.
     * For Summary it stores the posted summation choices and builds up to three horizontal
     * grouping selects. For Matrix it stores the grouping choices posted from step 2 and builds
     * the summation boxes.
     */
    public String reportSetStep3(){

        AppContext appContext = new AppContext();
        appContext.setTabId("acf100000");

        HttpServletRequest request1 = ServletActionContext.getRequest();
        request1.setAttribute("appContext", appContext);

        ServiceResult sr = new ServiceResult();
        NewReportModBo bo = new NewReportModBo();
        QueryUtilService qus = new QueryUtilService();
        HttpServletRequest request = getRequest();
        Map session = WebUtils.getSession();
        String profileId = WebUtils.getLoginUserInfo().getProfileId();
        // All request parameter names are read once. The Tabular ordering logic keeps only the c_
        // and d_ prefixes of the step 2 checkboxes, and since browsers submit only ticked
        // checkboxes, each such parameter is a chosen field.
        Enumeration enume = request.getParameterNames();
        StringBuffer sb =  new StringBuffer();  //隐藏标签
        StringBuffer gsb = new StringBuffer();
        StringBuffer tranonesb = new StringBuffer();
        StringBuffer trantwosb = new StringBuffer();
        StringBuffer tranthreesb = new StringBuffer();
        StringBuffer sb1 = new StringBuffer();
        String value = "";
        String url = "error";
        try {
            String reportType = (String) session.get("reportType");
            String mainObjectId = (String) session.get("mainObjectIdMod");  // mainObject
            String relatedObjectId = (String) session.get("relatedObjectIdMod"); //relatedObject
            String fieldListMod = (String) session.get("fieldListMod");
            // fieldListMod must be in the session for every report type, because the split runs
            // before the type check.
            String[] filedId = fieldListMod.split(",");
            if ("Tabular".equals(reportType)) {
                sb1.append("<select id=\"duel_select_0\" multiple=\"multiple\" name=\"duel_select_0\" size=\"20\">");
                // A non-empty fieldOdering takes priority: its entries give both the order and the
                // content of the list, and the checkbox parameters are ignored.
                if (fieldOdering != null && !"".equals(fieldOdering)) {
                    String[] str = fieldOdering.split(",");
                    for (int i = 0; i < str.length; i++) {
                        // Each entry splits into alias.field, encoded label, id and type. The
                        // option value drops the label, and the label is decoded for display.
                        // Entry t0.x-A&#&8211B-7-S gives value t0.x-7-S and text A-B. An entry
                        // with fewer than four parts throws.
                        String[] fieldvalue = str[i].split("-");
                        String la_name = fieldvalue[1];
                        la_name = this.get_r_Name(la_name);
                        sb1.append("<option value='" + escapeHtml(fieldvalue[0] + "-" + fieldvalue[2] + "-" + fieldvalue[3]) + "'>" + escapeHtml(la_name) + "</option>");

                    }
                } else {
                    List<String> temps = new ArrayList<String>();

                    while (enume.hasMoreElements()) {
                        temps.add((String) enume.nextElement());
                    }
                    List  selectList = new ArrayList();
                    Map<String, String> matchsets = new HashMap<String, String>();
                    // Saved columns come first, in saved order. For each fieldListMod entry, every
                    // ticked box whose alias.field matches is emitted, and matchsets records the
                    // parameter names already used.
                    for (int f = 0; f < filedId.length; f++) { //字段排序
                        boolean flag = false;
                        String schemefieldName = "";
                        for (String s : temps) {
                            schemefieldName = s;
                            value = request.getParameter(schemefieldName);       // 选中的字段
                            if (schemefieldName.startsWith("c_")) {
                                // value is the posted Fvalue of that checkbox. Its first dash part
                                // is compared with the first part of the saved entry.
                                if (filedId[f].split("-")[0].equals(value.split("-")[0])) {
                                    String la_name = value.split("-")[1];
                                    la_name = this.get_r_Name(la_name);
                                    sb1.append("<option value='" + escapeHtml(value.split("-")[0] + "-" + value.split("-")[2] + "-" + value.split("-")[3]) + "'>" + escapeHtml(la_name) + "</option>");
                                    matchsets.put(schemefieldName, schemefieldName);
                                }
                            } else if (schemefieldName.startsWith("d_")) {
                                if (filedId[f].split("-")[0].equals(value.split("-")[0])) {
                                    String la_name = value.split("-")[1];
                                    la_name = this.get_r_Name(la_name);
                                    sb1.append("<option value='" + escapeHtml(value.split("-")[0] + "-" + value.split("-")[2] + "-" + value.split("-")[3]) + "'>" + escapeHtml(la_name) + "</option>");
                                    matchsets.put(schemefieldName, schemefieldName);
                                }
                            }
                        }

                    }
                    // Ticked boxes that match no saved entry are appended afterwards, in the order
                    // getParameterNames returns them. The size test skips this pass only when
                    // every parameter was matched, and the prefix tests below drop non-field
                    // parameters such as currentStage.
                    if (matchsets.size() < temps.size()) {
                        for (String s : temps) {
                            if ( ! matchsets.containsKey(s)) {
                                value = request.getParameter(s);       // 选中的字段
                                if (s.startsWith("c_")) {
                                    String la_name = value.split("-")[1];
                                    la_name = get_r_Name(la_name);
                                    sb1.append("<option value='" + escapeHtml(value.split("-")[0] + "-" + value.split("-")[2] + "-" + value.split("-")[3]) + "'>" + escapeHtml(la_name) + "</option>");
                                } else if (s.startsWith("d_")) {
                                    String la_name = value.split("-")[1];
                                    la_name = get_r_Name(la_name);
                                    sb1.append("<option value='" + escapeHtml(value.split("-")[0] + "-" + value.split("-")[2] + "-" + value.split("-")[3]) + "'>" + escapeHtml(la_name) + "</option>");
                                }
                            }
                        }
                    }

                }

                sb1.append("</select>");
                fieldUpDown = sb1.toString();
                sb.append("<input type='hidden' id='currentStage' name='currentStage' value='3'/>");
                hiddenValues = sb.toString();

                // With lastsetup 1, the posted date range is kept in the Mod keys that step 4
                // reads back.
                if ("1".equals(lastsetup)) {
                    session.put("startDateMod", this.getColDt_s());
                    session.put("endDateMod", this.getColDt_e());
                }

                url = "Tabularstep3";
            } else if ("Summary".equals(reportType)) {
                // With lastsetup 1 the posted column list replaces fieldListMod. The posted
                // summation fields, their ids and totalRecord always go under plain keys that step
                // 7, step 8 and updateReport read.
                if ("1".equals(lastsetup)) {
                    session.put("fieldListMod", this.getFieldList());
                }
                session.put("gatherField", this.getGatherField());
                session.put("gatherFieldId", this.getGatherFieldId());
                session.put("totalRecord", this.getTotalRecord());
                // Saved groupings from the Mod keys preselect the three selects. They are
                // alias.field values, compared with t0. or t1. plus schemefieldName.
                String transverseGroupOneMod = (String) session.get("transverseGroupOneMod");
                String transverseGroupTwoMod = (String) session.get("transverseGroupTwoMod");
                String transverseGroupThreeMod = (String) session.get("transverseGroupThreeMod");
                String transverseSortTypeOneMod = (String) session.get("transverseSortTypeOneMod");
                String transverseSortTypeTwoMod = (String) session.get("transverseSortTypeTwoMod");
                String transverseSortTypeThreeMod = (String) session.get("transverseSortTypeThreeMod");
                String transverseDateTypeOneMod = (String) session.get("transverseDateTypeOneMod");
                String transverseDateTypeTwoMod = (String) session.get("transverseDateTypeTwoMod");
                String transverseDateTypeThreeMod = (String) session.get("transverseDateTypeThreeMod");

                try {
                    sr = bo.queryHzFieldList(mainObjectId, relatedObjectId, profileId);
                    if (sr.isSuccess()) {
                        objlist = (List) sr.get("objList");
                        relateobjlist = (List) sr.get("relateobjList");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UserInfo ui = WebUtils.getLoginUserInfo();
                    CCLog.wSystemErrorLog(ui, e.toString(), e);
                }
                this.setTransverseSortTypeOne(transverseSortTypeOneMod);
                this.setTransverseSortTypeTwo(transverseSortTypeTwoMod);
                this.setTransverseSortTypeThree(transverseSortTypeThreeMod);
                this.setTransverseDateTypeOne(transverseDateTypeOneMod);
                this.setTransverseDateTypeTwo(transverseDateTypeTwoMod);
                this.setTransverseDateTypeThree(transverseDateTypeThreeMod);
                tranonesb.append("<select id=\"tOne\" name=\"tOne\" onchange=\"check()\" style=\"width: 150px\">");
                tranonesb.append("<option value=\"\">" + LocalUtils.getMessage("select.nullvalue") + "</option>");

                // Only null is tested here, so an empty main list simply adds no options.
                if (objlist != null) {
                    if (relateobjlist != null && relateobjlist.size() > 0) {
                        tranonesb.append("<optgroup label='" + qus.queryLabelByLanguage(mainObjectId).getLabelName() + "'>");
                    }
                    for (int i = 0; i < objlist.size(); i++) {
                        if (null != transverseGroupOneMod && !"".equals(transverseGroupOneMod) && ("t0." + ((Map) objlist.get(i)).get("schemefieldName")).equals(transverseGroupOneMod)) {
                            tranonesb.append("<option value=\"t0." + ((Map) objlist.get(i)).get("schemefieldName") + "-" + ((Map) objlist.get(i)).get("schemefieldType") + "\" selected>" + ((Map) objlist.get(i)).get("labelName") + "</option>");
                        } else {
                            tranonesb.append("<option value=\"t0." + ((Map) objlist.get(i)).get("schemefieldName") + "-" + ((Map) objlist.get(i)).get("schemefieldType") + "\">" + ((Map) objlist.get(i)).get("labelName") + "</option>");
                        }

                    }
                }
                if (null != relateobjlist && relateobjlist.size() > 0) {
                    tranonesb.append("</optgroup><optgroup label='" + qus.queryLabelByLanguage(relatedObjectId).getLabelName() + "'>");
                    for (int i = 0; i < relateobjlist.size(); i++) {
                        if (null != transverseGroupOneMod && !"".equals(transverseGroupOneMod) && ("t1." + ((Map) relateobjlist.get(i)).get("schemefieldName")).equals(transverseGroupOneMod)) {
                            tranonesb.append("<option value=\"t1." + ((Map) relateobjlist.get(i)).get("schemefieldName") + "-" + ((Map) relateobjlist.get(i)).get("schemefieldType") + "\" selected>" + ((Map) relateobjlist.get(i)).get("labelName") + "</option>");
                        } else {
                            tranonesb.append("<option value=\"t1." + ((Map) relateobjlist.get(i)).get("schemefieldName") + "-" + ((Map) relateobjlist.get(i)).get("schemefieldType") + "\">" + ((Map) relateobjlist.get(i)).get("labelName") + "</option>");
                        }
                    }
                    tranonesb.append("</optgroup>");
                }
                tranonesb.append("</select>");
                // The second select is disabled only when the first grouping is null and the
                // second is null or empty. An empty-string first grouping still leaves it enabled.
                if ((null == transverseGroupOneMod) && (null == transverseGroupTwoMod || "".equals(transverseGroupTwoMod))) {
                    trantwosb.append("<select id=\"tTwo\" name=\"tTwo\" disabled=\"\" onchange=\"datecheck2()\" style=\"width: 150px\">");
                } else {
                    trantwosb.append("<select id=\"tTwo\" name=\"tTwo\" onchange=\"datecheck2()\" style=\"width: 150px\">");
                }
                trantwosb.append("<option value=\"\">" + LocalUtils.getMessage("select.nullvalue") + "</option>");
                if ((null != objlist && objlist.size() > 0)) {
                    if ((null != relateobjlist && relateobjlist.size() > 0)) {
                        trantwosb.append("<optgroup label='" + qus.queryLabelByLanguage(mainObjectId).getLabelName() + "'>");
                    }
                    for (int i = 0; i < objlist.size(); i++) {
                        if (null != transverseGroupTwoMod && !"".equals(transverseGroupTwoMod) && ("t0." + ((Map) objlist.get(i)).get("schemefieldName")).equals(transverseGroupTwoMod)) {
                            trantwosb.append("<option value=\"t0." + ((Map) objlist.get(i)).get("schemefieldName") + "-" + ((Map) objlist.get(i)).get("schemefieldType") + "\" selected>" + ((Map) objlist.get(i)).get("labelName") + "</option>");
                        } else {
                            trantwosb.append("<option value=\"t0." + ((Map) objlist.get(i)).get("schemefieldName") + "-" + ((Map) objlist.get(i)).get("schemefieldType") + "\">" + ((Map) objlist.get(i)).get("labelName") + "</option>");
                        }
                    }
                }
                if (null != relateobjlist && relateobjlist.size() > 0) {
                    trantwosb.append("</optgroup><optgroup label='" + qus.queryLabelByLanguage(relatedObjectId).getLabelName() + "'>");
                    for (int i = 0; i < relateobjlist.size(); i++) {
                        if (null != transverseGroupTwoMod && !"".equals(transverseGroupTwoMod) && ("t1." + ((Map) relateobjlist.get(i)).get("schemefieldName")).equals(transverseGroupTwoMod)) {
                            trantwosb.append("<option value=\"t1." + ((Map) relateobjlist.get(i)).get("schemefieldName") + "-" + ((Map) relateobjlist.get(i)).get("schemefieldType") + "\" selected>" + ((Map) relateobjlist.get(i)).get("labelName") + "</option>");
                        } else {
                            trantwosb.append("<option value=\"t1." + ((Map) relateobjlist.get(i)).get("schemefieldName") + "-" + ((Map) relateobjlist.get(i)).get("schemefieldType") + "\">" + ((Map) relateobjlist.get(i)).get("labelName") + "</option>");
                        }
                    }
                    trantwosb.append("</optgroup>");
                }
                trantwosb.append("</select>");

                // The third select's enable rule looks at the first grouping and the third, not
                // the second. It is enabled whenever a first grouping or a third grouping is
                // saved.
                if ((null == transverseGroupOneMod) && (null == transverseGroupThreeMod || "".equals(transverseGroupThreeMod))) {
                    tranthreesb.append("<select id=\"tThree\" name=\"tThree\" disabled=\"\" onchange=\"datecheck3()\" style=\"width: 150px\">");
                } else {
                    tranthreesb.append("<select id=\"tThree\" name=\"tThree\" onchange=\"datecheck3()\" style=\"width: 150px\">");
                }
                tranthreesb.append("<option value=\"\">" + LocalUtils.getMessage("select.nullvalue") + "</option>");

                if (objlist != null) {
                    if (null != relateobjlist && relateobjlist.size() > 0) {
                        tranthreesb.append("<optgroup label='" + qus.queryLabelByLanguage(mainObjectId).getLabelName() + "'>");
                    }
                    for (int i = 0; i < objlist.size(); i++) {
                        if (null != transverseGroupThreeMod && !"".equals(transverseGroupThreeMod) && ("t0." + ((Map) objlist.get(i)).get("schemefieldName")).equals(transverseGroupThreeMod)) {
                            tranthreesb.append("<option value=\"t0." + ((Map) objlist.get(i)).get("schemefieldName") + "-" + ((Map) objlist.get(i)).get("schemefieldType") + "\" selected>" + ((Map) objlist.get(i)).get("labelName") + "</option>");
                        } else {
                            tranthreesb.append("<option value=\"t0." + ((Map) objlist.get(i)).get("schemefieldName") + "-" + ((Map) objlist.get(i)).get("schemefieldType") + "\">" + ((Map) objlist.get(i)).get("labelName") + "</option>");
                        }
                    }
                }
                if (null != relateobjlist && relateobjlist.size() > 0) {
                    tranthreesb.append("</optgroup><optgroup label='" + qus.queryLabelByLanguage(relatedObjectId).getLabelName() + "'>");
                    for (int i = 0; i < relateobjlist.size(); i++) {
                        if (null != transverseGroupThreeMod && !"".equals(transverseGroupThreeMod) && ("t1." + ((Map) relateobjlist.get(i)).get("schemefieldName")).equals(transverseGroupThreeMod)) {
                            tranthreesb.append("<option value=\"t1." + ((Map) relateobjlist.get(i)).get("schemefieldName") + "-" + ((Map) relateobjlist.get(i)).get("schemefieldType") + "\" selected>" + ((Map) relateobjlist.get(i)).get("labelName") + "</option>");
                        } else {
                            tranthreesb.append("<option value=\"t1." + ((Map) relateobjlist.get(i)).get("schemefieldName") + "-" + ((Map) relateobjlist.get(i)).get("schemefieldType") + "\">" + ((Map) relateobjlist.get(i)).get("labelName") + "</option>");
                        }
                    }
                    tranthreesb.append("</optgroup>");
                }
                tranthreesb.append("</select>");
                this.tranoneValue = tranonesb.toString();
                this.trantwoValue = trantwosb.toString();
                this.tranthreeValue = tranthreesb.toString();

                sb.append("<input type='hidden' id='currentStage' name='currentStage' value='3'/>");
                hiddenValues = sb.toString();
                url = "Summarystep3";
            } else if ("Matrix".equals(reportType)) {

                // When lastsetup is absent, the Matrix grouping, sort and date-type values bound
                // from step 2's form are stored twice. The plain keys are read by later steps and
                // by updateReport, and the Mod keys preselect step 2 when the user goes back.
                if (lastsetup == null || "".equals(lastsetup)) {
                    Map temp = new HashMap();

                    temp.put("transverseGroupOne", this.getTransverseGroupOne());
                    temp.put("transverseGroupTwo", this.getTransverseGroupTwo());
                    temp.put("lengthwaysGroupOne", this.getLengthwaysGroupOne());
                    temp.put("lengthwaysGroupTwo", this.getLengthwaysGroupTwo());
                    temp.put("transverseSortTypeOne", this.getTransverseSortTypeOne());
                    temp.put("transverseSortTypeTwo", this.getTransverseSortTypeTwo());
                    temp.put("lengthwaysSortTypeOne", this.getLengthwaysSortTypeOne());
                    temp.put("lengthwaysSortTypeTwo", this.getLengthwaysSortTypeTwo());
                    temp.put("transverseDateTypeOne", this.getTransverseDateTypeOne());
                    temp.put("transverseDateTypeTwo", this.getTransverseDateTypeTwo());
                    temp.put("lengthwaysDateTypeOne", this.getLengthwaysDateTypeOne());
                    temp.put("lengthwaysDateTypeTwo", this.getLengthwaysDateTypeTwo());

                    temp.put("transverseGroupOneMod", this.getTransverseGroupOne());
                    temp.put("transverseGroupTwoMod", this.getTransverseGroupTwo());
                    temp.put("lengthwaysGroupOneMod", this.getLengthwaysGroupOne());
                    temp.put("lengthwaysGroupTwoMod", this.getLengthwaysGroupTwo());
                    temp.put("transverseSortTypeOneMod", this.getTransverseSortTypeOne());
                    temp.put("transverseSortTypeTwoMod", this.getTransverseSortTypeTwo());
                    temp.put("lengthwaysSortTypeOneMod", this.getLengthwaysSortTypeOne());
                    temp.put("lengthwaysSortTypeTwoMod", this.getLengthwaysSortTypeTwo());
                    temp.put("transverseDateTypeOneMod", this.getTransverseDateTypeOne());
                    temp.put("transverseDateTypeTwoMod", this.getTransverseDateTypeTwo());
                    temp.put("lengthwaysDateTypeOneMod", this.getLengthwaysDateTypeOne());
                    temp.put("lengthwaysDateTypeTwoMod", this.getLengthwaysDateTypeTwo());

                    session.putAll(temp);

                }

                // The summation boxes are prechecked from gatherFieldMod exactly as in step 2
                // Summary.
                String gatherFieldMod = (String) session.get("gatherFieldMod");

                try {
                    sr = bo.queryObjectSummaryFieldList(mainObjectId, relatedObjectId, profileId);
                    if (sr.isSuccess()) {
                        objlist = (List) sr.get("objList");
                        relateobjlist = (List) sr.get("relateobjList");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UserInfo ui = WebUtils.getLoginUserInfo();
                    CCLog.wSystemErrorLog(ui, e.toString(), e);
                }
                String[] gatherId = null;

                if (null != gatherFieldMod) {
                    gatherId = gatherFieldMod.split(",");
                }

                if (objlist != null && objlist.size() > 0) {
                    for (int i = 0; i < objlist.size(); i++) {
                        if (null != gatherId && !"".equals(gatherId)) {
                            boolean flag = false;
                            int e = 0;
                            // The loop stops at the first match. When nothing matches, e reaches
                            // gatherId.length and the unticked box is written instead.
                            while (e < gatherId.length) {
                                if (("t0." + ((Map) objlist.get(i)).get("schemefieldName")).equals(gatherId[e])) {
                                    gsb.append("<tr height=\"20\">");
                                    gsb.append("  <th class=\"dataCell\">" + ((Map) objlist.get(i)).get("labelName") + "</th>");
                                    gsb.append("  <td class=\"dataCell\" style=\"padding-top: 3px\"><input id=\"zh\" name=\"zh\" onclick=\"cleanOdering();\"  title=\"" + LocalUtils.getMessage("label.summation") + ((Map) objlist.get(i)).get("labelName") + "\" type=\"checkbox\" checked=\"checked\" value=\"t0." + ((Map) objlist.get(i)).get("schemefieldName") + "-" + ((Map) objlist.get(i)).get("id") + "\"></td>");
                                    gsb.append("</tr>");
                                    flag = true;
                                    break;
                                } else {
                                    e++;
                                }
                            }
                            if (!flag) {
                                gsb.append("<tr height=\"20\">");
                                gsb.append("  <th class=\"dataCell\">" + ((Map) objlist.get(i)).get("labelName") + "</th>");
                                gsb.append("  <td class=\"dataCell\" style=\"padding-top: 3px\"><input id=\"zh\" name=\"zh\" onclick=\"cleanOdering();\"  title=\"" + LocalUtils.getMessage("label.summation") + ((Map) objlist.get(i)).get("labelName") + "\" type=\"checkbox\" value=\"t0." + ((Map) objlist.get(i)).get("schemefieldName") + "-" + ((Map) objlist.get(i)).get("id") + "\"></td>");
                                gsb.append("</tr>");
                            }
                        } else {
                            gsb.append("<tr height=\"20\">");
                            gsb.append("  <th class=\"dataCell\">" + ((Map) objlist.get(i)).get("labelName") + "</th>");
                            gsb.append("  <td class=\"dataCell\" style=\"padding-top: 3px\"><input id=\"zh\" name=\"zh\" onclick=\"cleanOdering();\"  title=\"" + LocalUtils.getMessage("label.summation") + ((Map) objlist.get(i)).get("labelName") + "\" type=\"checkbox\" value=\"t0." + ((Map) objlist.get(i)).get("schemefieldName") + "-" + ((Map) objlist.get(i)).get("id") + "\"></td>");
                            gsb.append("</tr>");
                        }
                    }
                }
                if (null != relateobjlist && relateobjlist.size() > 0) {
                    for (int i = 0; i < relateobjlist.size(); i++) {

                        if (null != gatherId && !"".equals(gatherId)) {
                            boolean flag = false;
                            int e = 0;
                            while (e < gatherId.length) {
                                if (("t1." + ((Map) relateobjlist.get(i)).get("schemefieldName")).equals(gatherId[e])) {
                                    gsb.append("<tr height=\"20\">");
                                    gsb.append("  <th class=\"dataCell\">" + ((Map) relateobjlist.get(i)).get("labelName") + "</th>");
                                    gsb.append("  <td class=\"dataCell\" style=\"padding-top: 3px\"><input id=\"zh\" onclick=\"cleanOdering();\"  name=\"zh\" title=\"" + LocalUtils.getMessage("label.summation") + ((Map) relateobjlist.get(i)).get("labelName") + "\" type=\"checkbox\" checked=\"checked\" value=\"t1." + ((Map) relateobjlist.get(i)).get("schemefieldName") + "-" + ((Map) relateobjlist.get(i)).get("id") + "\"></td>");
                                    gsb.append("</tr>");
                                    flag = true;
                                    break;
                                } else {
                                    e++;
                                }
                            }
                            if (!flag) {
                                gsb.append("<tr height=\"20\">");
                                gsb.append("  <th class=\"dataCell\">" + ((Map) relateobjlist.get(i)).get("labelName") + "</th>");
                                gsb.append("  <td class=\"dataCell\" style=\"padding-top: 3px\"><input id=\"zh\" onclick=\"cleanOdering();\"  name=\"zh\" title=\"" + LocalUtils.getMessage("label.summation") + ((Map) relateobjlist.get(i)).get("labelName") + "\" type=\"checkbox\" value=\"t1." + ((Map) relateobjlist.get(i)).get("schemefieldName") + "-" + ((Map) relateobjlist.get(i)).get("id") + "\"></td>");
                                gsb.append("</tr>");
                            }
                        } else {
                            gsb.append("<tr height=\"20\">");
                            gsb.append("  <th class=\"dataCell\">" + ((Map) relateobjlist.get(i)).get("labelName") + "</th>");
                            gsb.append("  <td class=\"dataCell\" style=\"padding-top: 3px\"><input id=\"zh\" onclick=\"cleanOdering();\"  name=\"zh\" title=\"" + LocalUtils.getMessage("label.summation") + ((Map) relateobjlist.get(i)).get("labelName") + "\" type=\"checkbox\" value=\"t1." + ((Map) relateobjlist.get(i)).get("schemefieldName") + "-" + ((Map) relateobjlist.get(i)).get("id") + "\"></td>");
                            gsb.append("</tr>");
                        }
                    }
                }
                // Stage 3 sends the next post to step 4.
                this.gatherValues = gsb.toString();

                sb.append("<input type='hidden' id='currentStage' name='currentStage' value='3'/>");
                hiddenValues = sb.toString();
                url = "Matrixstep3";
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
     * Overload resolution picks this version for String arguments such as split parts, and Object
     * arguments such as raw map values go to the other overload. Both produce the same output.
     */
    private static String escapeHtml(String s) {
        String text = String.valueOf(s);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Each character is replaced on its own, so an entity already present in the input is
            // escaped again: &amp; becomes &amp;amp;.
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
   * Fourth page. For Tabular it stores the ordered columns and shows the filter page with date
   * field and date range. For Summary and Matrix it stores step 3's choices and shows the column
   * grid again, with saved columns, summation fields and grouping fields prechecked. Returns
   * Tabularstep4, Summarystep4, Matrixstep4 or error.
   */
  public String reportSetStep4() {
    AppContext appcontext = new AppContext();
    appcontext.setTabId("acf100000");
    HttpServletRequest request = ServletActionContext.getRequest();
    request.setAttribute("appContext", appcontext);
    ServiceResult sr = new ServiceResult();
    NewReportModBo module = new NewReportModBo();
    QueryUtilService qus = new QueryUtilService();
    String profileId = WebUtils.getLoginUserInfo().getProfileId();

//    Session data setting
    Map session = WebUtils.getSession();
    StringBuffer sb = new StringBuffer();
    StringBuffer sb1 = new StringBuffer();
    StringBuffer fieldsb = new StringBuffer();
    StringBuffer relatefieldsb = new StringBuffer();
    String url = "error";
    try {
      String reportType = (String)session.get("reportType");
      String mainObjectId = (String)session.get("mainObjectIdMod");
      String relatedObjectId = (String)session.get("relatedObjectIdMod");
      String reportIdMod = (String)session.get("reportIdMod");

      if ("Tabular".equals(reportType)) {
        // The ordered columns from step 3's form go under three keys: fieldList and fieldListName
        // for running the report, and fieldListMod for prechecking when the user steps back.
        session.put("fieldList", getFieldList());
        session.put("fieldListName", getFieldListName());
        session.put("fieldListMod", getFieldList());

        setMainObjectId(mainObjectId);
        setRelatedObjectId(relatedObjectId);
        setReportId(reportIdMod);
        // With lastsetup 1, the posted range overwrites the Mod range before it is read back just
        // below.
        if ("1".equals(lastsetup)) {
          session.put("startDateMod", getColDt_s());
          session.put("endDateMod", getColDt_e());
        }
        String scopeMod = (String)session.get("scopeMod");
        String dateConMod = (String)session.get("dateConMod");
        String startDateMod = (String)session.get("startDateMod");
        String endDateMod = (String)session.get("endDateMod");
        Map<String, String> map1 = new HashMap<String, String>();
        // Scope labels: user maps to label.my plus the object label, and all maps to label.all
        // plus it. The user object itself gets only all.
        if (!"user".equals(mainObjectId))
          //"My "
          map1.put("user", LocalUtils.getMessage("label.my")
               + qus.queryLabelByLanguage(mainObjectId).getLabelName());
        //"all "
        map1.put("all", LocalUtils.getMessage("label.all")
             + qus.queryLabelByLanguage(mainObjectId).getLabelName());
        setObjName(map1);
//      Date Time Field List
        try {
          // The date fields of both objects feed the colDt_c select. The option whose alias.field
          // equals the saved dateConMod is preselected.
          sr = module.queryObjectDateFieldList(mainObjectId, relatedObjectId,
              profileId);
          if (sr.isSuccess()) {
            dateFieldList = (List)sr.get("objList");
            relatedateFieldList = (List)sr.get("relateobjList");

            sb1.append("<select id=\"colDt_c\" name=\"colDt_c\">");

            // When related date fields exist, each option text is prefixed with its object's label
            // so fields of the two objects can be told apart. Otherwise only the field label is
            // shown.
            if ((relatedateFieldList != null) && (relatedateFieldList.size() > 0)) {

              for (int i = 0; i < dateFieldList.size(); i++) {
                if (("t0." + ((Map)dateFieldList.get(i)).
                    get("schemefieldName")).toString().equals(dateConMod))
                  sb1.append("<option value=\"t0." + ((Map)dateFieldList.get(i)).get("schemefieldName") +
                               "\" selected=\"selected\">" +
                               qus.queryLabelByLanguage(mainObjectId).getLabelName() +
                                                "：" +
                                                escapeHtml(((Map)dateFieldList.get(i)).get("labelName").toString()) +
                               "</option>");
                else {
                  sb1.append("<option value=\"t0." + ((Map)dateFieldList.get(i)).get("schemefieldName") +
                              "\">" + qus.queryLabelByLanguage(mainObjectId).getLabelName() +
                              "：" +
                              escapeHtml(((Map)dateFieldList.get(i)).get("labelName").toString()) + "</option>");
                }
              }
              for (int i = 0; i < relatedateFieldList.size(); i++) {
                if (("t1." + ((Map)relatedateFieldList.get(i)).
                         get("schemefieldName")).toString().equals(dateConMod))
                  sb1.append("<option value=\"t1." + ((Map)relatedateFieldList.get(i)).get("schemefieldName") +
                              "\" selected=\"selected\">" +
                              qus.queryLabelByLanguage(relatedObjectId).getLabelName() + "：" +
                              escapeHtml(((Map)relatedateFieldList.get(i)).get("labelName").toString()) + "</option>");
                else {
                  sb1.append("<option value=\"t1." + ((Map)relatedateFieldList.get(i)).get("schemefieldName") +
                              "\">" +
                              qus.queryLabelByLanguage(relatedObjectId).getLabelName() + "：" +
                              escapeHtml(((Map)relatedateFieldList.get(i)).get("labelName").toString()) + "</option>");
                }
              }
            }
            else
              for (int i = 0; i < dateFieldList.size(); i++) {
                if (("t0." + ((Map)dateFieldList.get(i)).
                    get("schemefieldName")).toString().equals(dateConMod))
                  sb1.append("<option value=\"t0." + ((Map)dateFieldList.get(i)).get("schemefieldName") +
                              "\" selected=\"selected\">" +
                               escapeHtml(((Map)dateFieldList.get(i)).get("labelName").toString()) +
                              "</option>");
                else {
                  sb1.append("<option value=\"t0." + ((Map)dateFieldList.get(i)).get("schemefieldName") +
                              "\">" + escapeHtml(((Map)dateFieldList.get(i)).get("labelName").toString()) + "</option>");
                }
              }
            sb1.append("</select>");
            dateField = sb1.toString();
          }
        }
        catch (Exception e) {
          e.printStackTrace();
          UserInfo ui = WebUtils.getLoginUserInfo();
          CCLog.wSystemErrorLog(ui, e.toString(), e);
        }
//          Date Time Scope
        setScope(scopeMod);
//        Date Condition Field
        setColDt_c(dateConMod);
        // Stored dates are cut to their first ten characters, the yyyy-MM-dd part. A non-empty
        // value shorter than ten characters throws and ends in the error result.
        setColDt_s( (startDateMod != null && !"".equals(startDateMod))
                    ? startDateMod.substring(0, 10) : startDateMod);
        setColDt_e( (endDateMod != null && !"".equals(endDateMod))
                    ? endDateMod.substring(0, 10) : endDateMod);

//        Get Profile Permission
        List profilePermissionList = new ArrayList();
        try {
          sr = module.queryProfilePermissionList();
          if (sr.isSuccess()) {
            profilePermissionList = (List)sr.get("profilePermissionList");
          }
        }
        catch (Exception e) {
          e.printStackTrace();
          UserInfo ui = WebUtils.getLoginUserInfo();
          CCLog.wSystemErrorLog(ui, e.toString(), e);
        }

        sb.append("<input type='hidden' id='currentStage' name='currentStage' value='4'/>");

        hiddenValues = sb.toString();

        url = "Tabularstep4";
      }
      else if ("Summary".equals(reportType)) {

        String fieldListMod = (String)session.get("fieldListMod");
        String gatherField = (String) session.get("gatherField");
        // The precheck candidates are the saved columns plus the summation string, so t0.a-A-1-S
        // and t0.amount become two entries. If gatherField was never stored, string concatenation
        // appends the text null as an entry.
        String field = fieldListMod + "," + gatherField;
        String[] filedId = field.split(",");
        try {
          sr = module.queryObjectFieldList(mainObjectId, relatedObjectId,
                                          profileId);
          if (sr.isSuccess()) {
            objlist = (List)sr.get("objList");
            relateobjlist = (List)sr.get("relateobjList");
          }
        }
        catch (Exception e) {
          e.printStackTrace();
          UserInfo ui = WebUtils.getLoginUserInfo();
          CCLog.wSystemErrorLog(ui, e.toString(), e);
        }

        // Query the selected field
        int e = 0;

        boolean falg = false;

        if ( (objlist != null) && (objlist.size() > 0)) {
          fieldsb.append("<table width=\"100%\" >");
          fieldsb.append("<tbody>");
          fieldsb.append("<div class=\"biaoqian\" >");
          fieldsb.append("<h3>" + qus.queryLabelByLanguage(mainObjectId).getLabelName() +
                         LocalUtils.getMessage("label.outline") + "</h3>");
          fieldsb.append("<span><a href=\"javascript:c_selectCol('c_', 0, " +
                              objlist.size() + ", true);cleanOdering();\">" +
                         LocalUtils.getMessage("label.selectall") + "</a><b>|</b><a href=\"javascript:c_selectCol('c_', 0, " +
                              objlist.size() + ", false);cleanOdering();\">" +
                         LocalUtils.getMessage("label.cancelall") + "</a></span>");
          fieldsb.append("</div>");
          fieldsb.append("<div class=\"titledesc\"><h3>" +
                         qus.queryLabelByLanguage(mainObjectId).getLabelName() +
                         LocalUtils.getMessage("label.outline") +
                         LocalUtils.getMessage("label.newreport.self") +
                         "：</h3><span id=\"c_checkedfield\"></span></div>");
          fieldsb.append("<hr/><br/>");

          for (int i = 0; i < objlist.size(); i++) {
            if ( (i) % 4 == 0) {
              fieldsb.append(" <tr height=\"25\">");

            }
            falg = false;
            for (e = 0; e < filedId.length; e++) {
              // A main field is prechecked if it is a saved column, equals the whole gatherField
              // string, or is one of the three horizontal groupings posted from step 3. Summation
              // and grouping fields are therefore offered as columns already ticked.
              if (("t0." + ((Map)objlist.get(i)).get("schemefieldName"))
                  .equals(filedId[e].split("-")[0]) ||
                  ("t0." + ((Map)objlist.get(i)).get("schemefieldName"))
                  .equals(gatherField) ||
                  ("t0." + ((Map)objlist.get(i)).get("schemefieldName"))
                  .equals(getTransverseGroupOne()) ||
                  ("t0." + ((Map)objlist.get(i)).get("schemefieldName")).
                  equals(getTransverseGroupTwo()) ||
                  ("t0." + ((Map)objlist.get(i)).get("schemefieldName")).
                  equals(getTransverseGroupThree())) {

                String la_name = null;

                la_name = (String)((Map)objlist.get(i)).get("labelName");

                la_name = getreplaceName(la_name);

                String Fvalue = "t0." + ((Map)objlist.get(i)).get("schemefieldName") + "-" +
                                la_name + "-" + ((Map)objlist.get(i)).get("id") +
                                "-" + ((Map)objlist.get(i)).get("schemefieldType");
                fieldsb.append(
                             "  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_" + i +
                             "\" name=\"c_" + i +
                             "\" onclick=\"c_sel('c_', 0, " + objlist.size() +
                             ");cleanOdering();\" type=\"checkbox\" " +
                             "checked=\"checked\" value=\"" + escapeHtml(Fvalue) +
                             "\"><label for=\"c_" + (i) + "\">" +
                             escapeHtml(((Map)objlist.get(i)).get("labelName")) +
                             "</label></td>");
                falg = true;
                break;
              }
            }
            if (!falg) {
              String la_name = null;

              la_name = (String)((Map)objlist.get(i)).get("labelName");

              la_name = getreplaceName(la_name);

              String Fvalue = "t0." +
                              ((Map)objlist.get(i)).get("schemefieldName") + "-" +
                              la_name + "-" + ((Map)objlist.get(i)).get("id") +
                              "-" + ((Map)objlist.get(i)).get("schemefieldType");
              // As in step 2, fields that are not prechecked keep the state posted back in
              // mainObjValues.
              if ( (mainObjValues != null) && (!"".equals(mainObjValues))) {
                String checked = getFieldChecked(mainObjValues, Fvalue);
                fieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_" +
                               (i) + "\" name=\"c_" + (i) +
                               "\" onclick=\"c_sel('c_', 0, " +
                               objlist.size() + ");cleanOdering();\" type=\"checkbox\" " +
                               checked + " value=\"" + escapeHtml(Fvalue) +
                               "\"><label for=\"c_" + (i) + "\">" +
                               escapeHtml(((Map)objlist.get(i)).get("labelName")) +
                               "</label></td>");
              }
              else {
                fieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_" + (i) +
                               "\" name=\"c_" + (i) +
                               "\" onclick=\"c_sel('c_', 0, " +
                               objlist.size() + ");cleanOdering();\" type=\"checkbox\" " +
                               " value=\"" + escapeHtml(Fvalue) + "\"><label for=\"c_" +
                               (i) + "\">" +
                               escapeHtml(((Map)objlist.get(i)).get("labelName")) +
                               "</label></td>");
              }
            }

            if ( (i + 1) % 4 == 0) {
              fieldsb.append("</tr>");
            }

          }

          fieldsb.append("</tbody></table>");
          fieldValues = fieldsb.toString();

        }

        if ( (relateobjlist != null) && (relateobjlist.size() > 0)) {
          relatefieldsb.append("<table width=\"100%\" >");
          relatefieldsb.append("<tbody>");
          relatefieldsb.append("<div class=\"biaoqian\" >");
          relatefieldsb.append("<h3>" +
                               qus.queryLabelByLanguage(relatedObjectId).getLabelName() +
                               LocalUtils.getMessage("label.outline") + "</h3>");
          relatefieldsb.append("<span><a href=\"javascript:d_selectCol('d_', 0, " +
                              relateobjlist.size() + ", true);cleanOdering();\">" +
                               LocalUtils.getMessage("label.selectall") +
                               "</a><b>|</b><a href=\"javascript:d_selectCol('d_', 0, " +
                              relateobjlist.size() + ", false);cleanOdering();\">" +
                               LocalUtils.getMessage("label.cancelall") +
                                "</a></span>");
          relatefieldsb.append("</div>");
          relatefieldsb.append("<div class=\"titledesc\"><h3>" +
                               qus.queryLabelByLanguage(relatedObjectId).getLabelName() +
                               LocalUtils.getMessage("label.outline") +
                               "选中的字段：</h3><span id=\"d_checkedfield\"></span></div>");
          relatefieldsb.append("<hr/><br/>");

          for (int j = 0; j < relateobjlist.size(); j++) {
            if ( (j) % 4 == 0) {
              relatefieldsb.append(" <tr height=\"25\">");
            }
            falg = false;
            for (e = 0; e < filedId.length; e++) {
              if (("t1." + ((Map)relateobjlist.get(j)).
                  get("schemefieldName")).equals(filedId[e].split("-")[0]) ||
                  ("t1." + ((Map)relateobjlist.get(j)).
                  get("schemefieldName")).equals(gatherField) ||
                  ("t1." + ((Map)relateobjlist.get(j)).
                  get("schemefieldName")).equals(getTransverseGroupOne()) ||
                  ("t1." + ((Map)relateobjlist.get(j)).
                  get("schemefieldName")).equals(getTransverseGroupTwo()) ||
                  ("t1." + ((Map)relateobjlist.get(j)).
                  get("schemefieldName")).equals(getTransverseGroupThree())) {
                String la_name = null;

                la_name = (String)((Map)relateobjlist.get(j)).get("labelName");

                la_name = getreplaceName(la_name);
                String Fvalue = "t1." +
                                ((Map)relateobjlist.get(j)).get(
                    "schemefieldName") + "-" + la_name + "-" +
                                ((Map)relateobjlist.get(j)).get("id") + "-" +
                                ((Map)relateobjlist.get(j)).get("schemefieldType");
                relatefieldsb.append(
                             "  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_" + (j) +
                             "\" name=\"d_" + (j) +
                             "\" onclick=\"d_sel('d_', 0, " +
                             relateobjlist.size() + ");cleanOdering();\" type=\"checkbox\" " +
                             "checked=\"checked\" value=\"" + escapeHtml(Fvalue) +
                             "\"><label for=\"d_" + (j) + "\">" +
                             escapeHtml(((Map)relateobjlist.get(j)).get("labelName")) +
                             "</label></td>");
                falg = true;
                break;
              }
            }
            if (!falg) {
              String la_name = null;

              la_name = (String)((Map)relateobjlist.get(j)).get("labelName");

              la_name = getreplaceName(la_name);
              String Fvalue = "t1." +
                              ((Map)relateobjlist.get(j)).get("schemefieldName") + "-" +
                              la_name + "-" + ((Map)relateobjlist.get(j)).get("id") +
                              "-" + ((Map)relateobjlist.get(j)).get("schemefieldType");
              if ( (relatedObjValues != null) && (!"".equals(relatedObjValues))) {
                String checked = getFieldChecked(relatedObjValues, Fvalue);
                relatefieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_" +
                                     (j) + "\" name=\"d_" + (j) +
                                     "\" onclick=\"d_sel('d_', 0, " +
                                     relateobjlist.size() + ");cleanOdering();\" type=\"checkbox\" " +
                                     checked + " value=\"" + escapeHtml(Fvalue) +
                                     "\"><label for=\"d_" + (j) + "\">" +
                                     escapeHtml(((Map)relateobjlist.get(j)).get("labelName")) +
                                     "</label></td>");
              }
              else {
                relatefieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_" +
                                     (j) + "\" name=\"d_" + (j) +
                                     "\" onclick=\"d_sel('d_', 0, " +
                                     relateobjlist.size() + ");cleanOdering();\" type=\"checkbox\" " +
                                     " value=\"" + escapeHtml(Fvalue) + "\"><label for=\"d_" +
                                     (j) + "\">" +
                                     escapeHtml(((Map)relateobjlist.get(j)).get("labelName")) +
                                     "</label></td>");
              }
            }
            if ( (j + 1) % 4 == 0) {
              relatefieldsb.append("</tr>");
            }
          }
          relatefieldsb.append("</tbody></table>");
          relatefieldValues = relatefieldsb.toString();
        }
        // When lastsetup is absent, the groupings posted from step 3 are stored under plain keys
        // for the run and for updateReport. They are also stored under Mod keys to preselect step
        // 3 if the user returns.
        if ((lastsetup == null) || ("".equals(lastsetup))) {
          Map temp = new HashMap();
          temp.put("transverseGroupOne", getTransverseGroupOne());
          temp.put("transverseGroupTwo", getTransverseGroupTwo());
          temp.put("transverseGroupThree", getTransverseGroupThree());

          temp.put("transverseSortTypeOne", getTransverseSortTypeOne());
          temp.put("transverseSortTypeTwo", getTransverseSortTypeTwo());
          temp.put("transverseSortTypeThree", getTransverseSortTypeThree());

          temp.put("transverseDateTypeOne", getTransverseDateTypeOne());
          temp.put("transverseDateTypeTwo", getTransverseDateTypeTwo());
          temp.put("transverseDateTypeThree", getTransverseDateTypeThree());

          temp.put("transverseGroupOneMod", getTransverseGroupOne());
          temp.put("transverseGroupTwoMod", getTransverseGroupTwo());
          temp.put("transverseGroupThreeMod", getTransverseGroupThree());

          temp.put("transverseSortTypeOneMod", getTransverseSortTypeOne());
          temp.put("transverseSortTypeTwoMod", getTransverseSortTypeTwo());
          temp.put("transverseSortTypeThreeMod", getTransverseSortTypeThree());

          temp.put("transverseDateTypeOneMod", getTransverseDateTypeOne());
          temp.put("transverseDateTypeTwoMod", getTransverseDateTypeTwo());
          temp.put("transverseDateTypeThreeMod", getTransverseDateTypeThree());

          session.putAll(temp);
        }

          sb.append("<input type='hidden' id='currentStage' name='currentStage' value='4'/>");
                 url = "Summarystep4";

        hiddenValues = sb.toString();
      }
      else if ("Matrix".equals(reportType)) {
        //*保存当前设置
        if ("1".equals(lastsetup)) {
          // With lastsetup 1, the posted column list replaces fieldListMod before it is read back
          // below.
          session.put("fieldListMod", getFieldList());
        }
        // The summation settings from step 3's boxes go under plain keys for steps 7 and 8 and for
        // updateReport.
        session.put("gatherField", getGatherField());
        session.put("gatherFieldId",getGatherFieldId());
        session.put("totalRecord",getTotalRecord());

        //*查询对象字段
        String fieldListMod = (String)session.get("fieldListMod");
        // Here gatherField comes from the request. The Summary branch reads it from the session
        // instead.
        String gatherField = getGatherField();
        String field = fieldListMod + "," + gatherField;
        String[] filedId = field.split(",");
        // The groupings come from the plain keys that step 3 Matrix stored, so their fields are
        // prechecked too.
        String transverseGroupOne = (String)session.get("transverseGroupOne");
        String transverseGroupTwo = (String)session.get("transverseGroupTwo");
        String lengthwaysGroupOne = (String)session.get("lengthwaysGroupOne");
        String lengthwaysGroupTwo = (String)session.get("lengthwaysGroupTwo");
        try {
          sr = module.queryObjectFieldList(mainObjectId, relatedObjectId,
                                          profileId);
          if (sr.isSuccess()) {
            objlist = (List)sr.get("objList");
            relateobjlist = (List)sr.get("relateobjList");
          }
        }
        catch (Exception e) {
          e.printStackTrace();
          UserInfo ui = WebUtils.getLoginUserInfo();
          CCLog.wSystemErrorLog(ui, e.toString(), e);
        }

        //*查询已选字段
        int e = 0;
        boolean falg = false;
        if ( (objlist != null) && (objlist.size() > 0)) {
          fieldsb.append("<table width=\"100%\" >");
          fieldsb.append("<tbody>");
          fieldsb.append("<div class=\"biaoqian\" >");
          fieldsb.append("<h3>" + qus.queryLabelByLanguage(mainObjectId).getLabelName() +
                         LocalUtils.getMessage("label.outline") + "</h3>");
          fieldsb.append("<span><a href=\"javascript:c_selectCol('c_', 0, " +
                              objlist.size() + ", true);cleanOdering();\">" +
                         LocalUtils.getMessage("label.selectall") + "</a><b>|</b><a href=\"javascript:c_selectCol('c_', 0, " +
                              objlist.size() + ", false);cleanOdering();\">" +
                         LocalUtils.getMessage("label.cancelall") +"</a></span>");
          fieldsb.append("</div>");
          fieldsb.append("<div class=\"titledesc\"><h3>" +
                         qus.queryLabelByLanguage(mainObjectId).getLabelName() +
                         LocalUtils.getMessage("label.outline") +
                         "选中的字段：</h3><span id=\"c_checkedfield\"></span></div>");
          fieldsb.append("<hr/><br/>");

          for (int i = 0; i < objlist.size(); i++) {
            if ( (i) % 4 == 0) {
              fieldsb.append(" <tr height=\"25\">");

            }
            falg = false;
            for (e = 0; e < filedId.length; e++) {
              if (("t0." + ((Map)objlist.get(i)).get("schemefieldName"))
                  .equals(filedId[e].split("-")[0]) ||
                  ("t0." + ((Map)objlist.get(i)).get("schemefieldName"))
                  .equals(gatherField) ||
                  ("t0." + ((Map)objlist.get(i)).get("schemefieldName")).
                  equals(transverseGroupOne) ||
                  ("t0." + ((Map)objlist.get(i)).get("schemefieldName")).
                  equals(transverseGroupTwo) ||
                  ("t0." + ((Map)objlist.get(i)).get("schemefieldName")).
                  equals(lengthwaysGroupOne) ||
                  ("t0." + ((Map)objlist.get(i)).get("schemefieldName"))
                  .equals(lengthwaysGroupTwo)) {
                String la_name = null;

                la_name = (String)((Map)objlist.get(i)).get("labelName");

                la_name = getreplaceName(la_name);
                String Fvalue = "t0." + ((Map)objlist.get(i)).get("schemefieldName") + "-" +
                                la_name + "-" + ((Map)objlist.get(i)).get("id") +
                                "-" + ((Map)objlist.get(i)).get("schemefieldType");
                fieldsb.append(
                             "  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_" + (i) +
                             "\" name=\"c_" + (i) +
                             "\" onclick=\"c_sel('c_', 0, " + objlist.size() +
                             ");cleanOdering();\" type=\"checkbox\" " +
                             "checked=\"checked\" value=\"" + escapeHtml(Fvalue) +
                             "\"><label for=\"c_" + (i) + "\">" +
                             escapeHtml(((Map)objlist.get(i)).get("labelName")) +
                             "</label></td>");
                falg = true;
                break;
              }
            }
            if (!falg) {

              String la_name = null;

              la_name = (String)((Map)objlist.get(i)).get("labelName");

              la_name = getreplaceName(la_name);

              String Fvalue = "t0." + ((Map)objlist.get(i)).get("schemefieldName") + "-" +
                              la_name + "-" + ((Map)objlist.get(i)).get("id") +
                              "-" + ((Map)objlist.get(i)).get("schemefieldType");
              if ( (mainObjValues != null) && (!"".equals(mainObjValues))) {
                String checked = getFieldChecked(mainObjValues, Fvalue);
                fieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_" +
                               (i) + "\" name=\"c_" + (i) +
                               "\" onclick=\"c_sel('c_', 0, " +
                               objlist.size() + ");cleanOdering();\" type=\"checkbox\" " +
                               checked + " value=\"" + escapeHtml(Fvalue) +
                               "\"><label for=\"c_" + (i) + "\">" +
                               escapeHtml(((Map)objlist.get(i)).get("labelName")) +
                               "</label></td>");
              }
              else {

                fieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"c_" + (i) +
                               "\" name=\"c_" + (i) +
                               "\" onclick=\"c_sel('c_', 0, " +
                               objlist.size() + ");cleanOdering();\" type=\"checkbox\" " +
                               " value=\"" + escapeHtml(Fvalue) + "\"><label for=\"c_" +
                               (i) + "\">" +
                               escapeHtml(((Map)objlist.get(i)).get("labelName")) +
                               "</label></td>");
              }
            }
            if ( (i + 1) % 4 == 0) {
              fieldsb.append("</tr>");
            }
          }
          fieldsb.append("</tbody></table>");
          fieldValues = fieldsb.toString();
        }

        if ( (relateobjlist != null) && (relateobjlist.size() > 0)) {
          relatefieldsb.append("<table width=\"100%\" >");
          relatefieldsb.append("<tbody>");
          relatefieldsb.append("<div class=\"biaoqian\" >");
          relatefieldsb.append("<h3>" +
                               qus.queryLabelByLanguage(relatedObjectId).getLabelName() +
                               LocalUtils.getMessage("label.outline") + "</h3>");
          relatefieldsb.append("<span><a href=\"javascript:d_selectCol('d_', 0, " +
                              relateobjlist.size() + ", true);cleanOdering();\">" +
                               LocalUtils.getMessage("label.selectall") + "</a><b>|</b><a href=\"javascript:d_selectCol('d_', 0, " +
                              relateobjlist.size() + ", false);cleanOdering();\">" +
                               LocalUtils.getMessage("label.cancelall") +
                               "</a></span>");
          relatefieldsb.append("</div>");
          relatefieldsb.append("<div class=\"titledesc\"><h3>" +
                               qus.queryLabelByLanguage(relatedObjectId).getLabelName() +
                               LocalUtils.getMessage("label.outline") +
                               "选中的字段：</h3><span id=\"d_checkedfield\"></span></div>");
          relatefieldsb.append("<hr/><br/>");

          for (int j = 0; j < relateobjlist.size(); j++) {
            if ( (j) % 4 == 0) {
              relatefieldsb.append(" <tr height=\"25\">");

            }
            falg = false;
            for (e = 0; e < filedId.length; e++) {
              if (("t1." + ((Map)relateobjlist.get(j)).
                   get("schemefieldName")).equals(filedId[e].split("-")[0]) ||
                  ("t1." + ((Map)relateobjlist.get(j)).
                  get("schemefieldName")).equals(gatherField) ||
                  ("t1." + ((Map)relateobjlist.get(j)).
                  get("schemefieldName")).equals(transverseGroupOne) ||
                  ("t1." + ((Map)relateobjlist.get(j)).
                  get("schemefieldName")).equals(transverseGroupTwo) ||
                  ("t1." + ((Map)relateobjlist.get(j)).
                  get("schemefieldName")).equals(lengthwaysGroupOne) ||
                  ("t1." + ((Map)relateobjlist.get(j)).
                  get("schemefieldName")).equals(lengthwaysGroupTwo)) {
                String la_name = null;

                la_name = (String)((Map)relateobjlist.get(j)).get("labelName");

                la_name = getreplaceName(la_name);
                String Fvalue = "t1." +
                                ((Map)relateobjlist.get(j)).get(
                    "schemefieldName") + "-" + la_name + "-" +
                                ((Map)relateobjlist.get(j)).get("id") + "-" +
                                ((Map)relateobjlist.get(j)).get("schemefieldType");
                relatefieldsb.append(
                             "  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_" + (j) +
                             "\" name=\"d_" + (j) +
                             "\" onclick=\"d_sel('d_', 0, " +
                             relateobjlist.size() + ");cleanOdering();\" type=\"checkbox\" " +
                             "checked=\"checked\" value=\"" + escapeHtml(Fvalue) +
                             "\"><label for=\"d_" + (j) + "\">" +
                             escapeHtml(((Map)relateobjlist.get(j)).get("labelName")) +
                             "</label></td>");
                falg = true;
                break;
              }
            }
            if (!falg) {
              String la_name = null;

              la_name = (String)((Map)relateobjlist.get(j)).get("labelName");

              la_name = getreplaceName(la_name);
              String Fvalue = "t1." +
                              ((Map)relateobjlist.get(j)).get("schemefieldName") + "-" +
                              la_name + "-" + ((Map)relateobjlist.get(j)).get("id") +
                              "-" + ((Map)relateobjlist.get(j)).get("schemefieldType");
              if ( (relatedObjValues != null) && (!"".equals(relatedObjValues))) {
                String checked = getFieldChecked(relatedObjValues, Fvalue);
                relatefieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_" +
                                     (j) + "\" name=\"d_" + (j) +
                                     "\" onclick=\"d_sel('d_', 0, " +
                                     relateobjlist.size() + ");cleanOdering();\" type=\"checkbox\" " +
                                     checked + " value=\"" + escapeHtml(Fvalue) +
                                     "\"><label for=\"d_" + (j) + "\">" +
                                     escapeHtml(((Map)relateobjlist.get(j)).get("labelName")) +
                                     "</label></td>");
              }
              else {
                relatefieldsb.append("  <td>&nbsp;&nbsp;&nbsp;<input id=\"d_" +
                                     (j) + "\" name=\"d_" + (j) +
                                     "\" onclick=\"d_sel('d_', 0, " +
                                     relateobjlist.size() + ");cleanOdering();\" type=\"checkbox\" " +
                                     " value=\"" + escapeHtml(Fvalue) + "\"><label for=\"d_" +
                                     (j) + "\">" +
                                     escapeHtml(((Map)relateobjlist.get(j)).get("labelName")) +
                                     "</label></td>");
              }
            }

            if ( (j + 1) % 4 == 0) {
              relatefieldsb.append("</tr>");
            }
          }
          relatefieldsb.append("</tbody></table>");
          relatefieldValues = relatefieldsb.toString();
        }
               sb.append("<input type='hidden' id='currentStage' name='currentStage' value='4'/>");
                url = "Matrixstep4";
        hiddenValues = sb.toString();

      }
    } catch (Exception e) {
      e.printStackTrace();
      UserInfo ui = WebUtils.getLoginUserInfo();
      CCLog.wSystemErrorLog(ui, e.toString(), e);
      addActionMessage("操作失败,请重新修改报表!");
      return "error";
    }
    return url;
  }

  /**
   * Escapes the five characters significant in HTML text and in quoted attribute values, so it can
   * be used in both. For example, a"b<c becomes a&quot;b&lt;c. A null value becomes the text
   * "null" through String.valueOf, so a missing label renders as "null".
   */
  private static String escapeHtml(Object value) {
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

	/**
	 * Fifth page. For Tabular it stores step 4's filter and runs the report as a preview, with
	 * export buttons when permitted. For Summary and Matrix it builds the ordering list the same
	 * way step 3 does for Tabular. Returns Tabularstep5, Summarystep5, Matrixstep5 or error.
	 */
	public String reportSetStep5() {
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request1 = ServletActionContext.getRequest();
		request1.setAttribute("appContext", appContext);	
		ServiceResult sr = new ServiceResult();
		NewReportModBo bo = new NewReportModBo();
		QueryUtilService qus = new QueryUtilService();
		// NewReportTime is built from the posted reportTimeType. It supplies the time-type options
		// and the script that the run pages show.
		NewReportTime rt = new NewReportTime(reportTimeType);
		HttpServletRequest request = this.getRequest();
		Map session = WebUtils.getSession();
		String profileId = WebUtils.getLoginUserInfo().getProfileId();
		Enumeration enume = request.getParameterNames();
		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		String value = "";
		String url = "error";
		try {
			String reportType = (String) session.get("reportType");
			String mainObjectId = (String) session.get("mainObjectIdMod");
			String relatedObjectId = (String) session.get("relatedObjectIdMod");
			String fieldListMod = (String)session.get("fieldListMod");
			// fieldListMod must exist for every type. Summary and Matrix use it to order the
			// ordering list.
			String filedId[] = fieldListMod.split(",");
			if ("Tabular".equals(reportType)) {
				String fieldList = (String) session.get("fieldList");
				String fieldListName = (String) session.get("fieldListName");
				// conditionVals is carried through unchanged and is escaped into a hidden input
				// after the run.
				String conditionVals = request.getParameter("conditionVals");
				this.getScope();
				String dateCon = this.getColDt_c();
				this.getColDt_s();
				this.getColDt_e();
				// The filter goes under the plain keys that the run and updateReport read, and its
				// dates also go under the Mod keys for stepping back.
				session.put("scope", this.getScope());
				session.put("dateCon", this.getColDt_c());
				session.put("startDate", this.getColDt_s());
				session.put("endDate", this.getColDt_e());
				session.put("startDateMod", this.getColDt_s());
				session.put("endDateMod", this.getColDt_e());
				Map<String, String> map1 = new HashMap<String, String>();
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
						if(relatedateFieldList!=null&&relatedateFieldList.size()>0){
							for (int i = 0; i < dateFieldList.size(); i++) {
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
				// Export buttons appear only when the permission entry at index 1 has isenable
				// equal to 1.
				if (profilePermissionList != null
						&& profilePermissionList.size() > 0) {
					if ("1".equals(((Map) profilePermissionList.get(1)).get("isenable"))) {
						// copyToExcel posts the form to reportUpdateExcel with currentStage=4 and
						// source=modify. That action then sends the post back through the wizard
						// to this step to rebuild reportList before exporting. copyDetailToExcel
						// posts to reportDetailUpdateExcel.
						sb2.append(" <input value=\"可打印视图\" class=\"input01\" name=\"csvsetup\" title=\"可打印视图\" type=\"button\" onclick=\"copyToExcel()\">");
						sb2.append(" <input value=\""+LocalUtils.getMessage("label.exportdetail")+"\" class=\"input01\" name=\"csvsetup1\" title=\""+LocalUtils.getMessage("label.exportdetail")+"\" type=\"button\" onclick=\"copyDetailToExcel()\">");
						sb2.append("<script type=\"text/javascript\">");
						sb2.append("\tfunction copyToExcel(){");
						sb2.append("\t$(\"#tableForm\").attr(\"action\",\"reportUpdateExcel.action?currentStage=4&source=modify\");$(\"#tableForm\").submit();}");
						sb2.append("   function copyDetailToExcel(){");
						sb2.append("   $(\"#tableForm\").attr(\"action\",\"reportDetailUpdateExcel.action?currentStage=4\");$(\"#tableForm\").submit();}");
						sb2.append("</script>");
						this.exportbuttonhiddenValues =  sb2.toString();
					}
				}
				
				// These give the page its time-dimension options and the script that drives them.
				this.reportTimeTypeValues = rt.queryReportTimeType();
				this.scriptValues = rt.queryReportTime();
				// Time type precedence: a posted reportTimeType wins. Otherwise a timeType already
				// set stays. Otherwise the saved reportTimeTypeMod is taken from the session.
				if(this.getReportTimeType()!=null&&!"".equals(this.getReportTimeType())){
					this.setTimeType(this.getReportTimeType());
				}else{
					if(timeType==null||"".equals(timeType)){
						this.setTimeType((String)session.get("reportTimeTypeMod"));
					}
				}
				String sortbyfield = request.getParameter("sortbyfield");
				String titlesorttype = request.getParameter("titlesorttype");
				// Runs with reportId null, so the query gets an empty id. The results land in
				// reportList for the Tabularstep5 page.
				runTabularReport(reportType, mainObjectId, relatedObjectId,fieldList, fieldListName, null, this.getScope(),this.getColDt_c(), this.getColDt_s(), this.getColDt_e(),sortbyfield,titlesorttype); //执行主要代码段
				// escape the request value before writing it into the HTML attribute
				String safeConditionVals = conditionVals == null ? null : conditionVals.replace("&", "&amp;")
						.replace("'", "&#39;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
				sb.append("<input type='hidden' id='conditionVals' name='conditionVals' value='"+safeConditionVals+"'/>");
				this.hiddenValues = sb.toString();
				url = "Tabularstep5";
			} else if ("Summary".equals(reportType)) {
				// Summary and Matrix repeat step 3's Tabular ordering logic: fieldOdering when
				// posted, otherwise saved columns first and the remaining ticked boxes after them.
				sb1.append("<select id=\"duel_select_0\" multiple=\"multiple\" name=\"duel_select_0\" size=\"20\">");
				if (fieldOdering != null && !"".equals(fieldOdering)) {
					String[] str = fieldOdering.split(",");
					for (int i = 0; i < str.length; i++) {
						String fieldvalue[] = str[i].split("-");
						String la_name = fieldvalue[1];
						la_name = get_r_Name(la_name);
						sb1.append("<option value='"+ escapeHtml(fieldvalue[0] + "-"+ fieldvalue[2] + "-"+ fieldvalue[3]) + "'>"+ escapeHtml(la_name) + "</option>");
					}
				} else {
					List<String> temps = new ArrayList<String>();
					while (enume.hasMoreElements()) {
						temps.add((String) enume.nextElement());
					}
					
					List<String> filterList = new ArrayList<String>();
					Map<String,String> matchsets= new HashMap<String,String>();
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
				if("1".equals(lastsetup)){    //	如果不修改过滤条件   仍然保持之前的 过滤条件
					session.put("startDateMod", this.getColDt_s());
					session.put("endDateMod", this.getColDt_e());
				}
				url = "Summarystep5";
			}else if ("Matrix".equals(reportType)) { 
				sb1.append("<select id=\"duel_select_0\" multiple=\"multiple\" name=\"duel_select_0\" size=\"20\">");
				if (fieldOdering != null && !"".equals(fieldOdering)) {
					String[] str = fieldOdering.split(",");
					for (int i = 0; i < str.length; i++) {
						String fieldvalue[] = str[i].split("-");
						String la_name = fieldvalue[1];
						la_name = get_r_Name(la_name);
						sb1.append("<option value='"+ escapeHtml(fieldvalue[0] + "-"+ fieldvalue[2] + "-"+ fieldvalue[3]) + "'>"+ escapeHtml(la_name) + "</option>");
					}
				} else {
					List<String> temps = new ArrayList<String>();
					while (enume.hasMoreElements()) {
						temps.add((String) enume.nextElement());
					}
					List<String> filterList = new ArrayList<String>();
					Map<String,String> matchsets= new HashMap<String,String>();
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
     * 第六步仪表盘
     */
    public String reportSetStep6() {
        AppContext appContext = new AppContext();
        appContext.setTabId("acf100000");
        HttpServletRequest request = ServletActionContext.getRequest();
        request.setAttribute("appContext", appContext);
        ServiceResult sr = new ServiceResult();
        NewReportModBo bo = new NewReportModBo();
        QueryUtilService qus = new QueryUtilService();
        Map session = WebUtils.getSession();
        String profileId = WebUtils.getLoginUserInfo().getProfileId();
        StringBuffer sb = new StringBuffer();
        StringBuffer sb1 = new StringBuffer();
        String url = "error";
        try {
            String reportType = (String) session.get("reportType"); // 报表类型
            String mainObjectId = (String) session.get("mainObjectIdMod");// 主对象ID
            String relatedObjectId = (String) session.get("relatedObjectIdMod");// 相关对象ID
            String reportIdMod = (String) session.get("reportIdMod");// 报表id
            String scopeMod = (String) session.get("scopeMod");
            String dateConMod = (String) session.get("dateConMod");
            String startDateMod =(String) session.get("startDateMod");
            String endDateMod =(String) session.get("endDateMod");
            
            // 添加仪表盘信息
            if ("1".equals(lastsetup)) {
                // These Mod keys are what step 7 reads to preselect the chart controls, and
                // reportSetStep7 reverses the axis swap when it loads them.
                session.put("dashboardTypeMod", getDashboardSelectedType());
                // X轴与Y轴的选择互换存储
                session.put("xConMod", getDashboardSelectedY());
                session.put("xGatherMod", getDashboardSelectedFZ());// 分组
                session.put("yConMod", getDashboardSelectedX());
                session.put("dashboardsortconditionMod", getDashboardsortcondition());//排序字段
                session.put("dashboardsorttypeMod", getDashboardsorttype());//排序(升序/降序)
            }
            // The filter saved in the Mod keys is put back on the action so the filter controls
            // show it again.
            setScope(scopeMod);
            setColDt_c(dateConMod);
            // 只保留日期部分(yyyy-MM-dd)
            setColDt_s(startDateMod!=null && !"".equals(startDateMod)?startDateMod.substring(0, 10):startDateMod);
            setColDt_e(endDateMod!=null && !"".equals(endDateMod)?endDateMod.substring(0, 10):endDateMod);
            // 存储范围:例如:客户（我的）
            Map<String,String> map1 = new HashMap<String,String>();
            // user 对象不添加"我的"范围
            if(!"user".equals(mainObjectId)){  
                map1.put("user", LocalUtils.getMessage("label.my") + qus.queryLabelByLanguage(mainObjectId).getLabelName());
            }
            map1.put("all", LocalUtils.getMessage("label.all") + qus.queryLabelByLanguage(mainObjectId).getLabelName());//全部
            setObjName(map1);
            try{
                sr = bo.queryObjectDateFieldList(mainObjectId, relatedObjectId, profileId);
                if(sr.isSuccess()){
                    dateFieldList = (List)sr.get("objList");
                    relatedateFieldList = (List)sr.get("relateobjList");
                    sb1.append("<select id=\"colDt_c\" name=\"colDt_c\">");
                    if (relatedateFieldList != null && relatedateFieldList.size() > 0) { // 判断是否组合报表
                        for (int i = 0; i < dateFieldList.size(); i++) {
                            if (("t0." + (((Map) dateFieldList.get(i)).get("schemefieldName"))).toString().equals(dateConMod)) {
                                sb1.append("<option value=\"t0."+((Map)dateFieldList.get(i)).get("schemefieldName")+"\" selected=\"selected\">"+
                                        qus.queryLabelByLanguage(mainObjectId).getLabelName()+"："+((Map)dateFieldList.get(i)).get("labelName").toString()+"</option>");
                            } else {
                                sb1.append("<option value=\"t0."+((Map)dateFieldList.get(i)).get("schemefieldName")+"\">"+
                                        qus.queryLabelByLanguage(mainObjectId).getLabelName()+"："+((Map)dateFieldList.get(i)).get("labelName").toString()+"</option>");
                            }
                        }
                        for (int i = 0; i < relatedateFieldList.size(); i++) {
                            if (("t1." + (((Map) relatedateFieldList.get(i)).get("schemefieldName"))).toString().equals(dateConMod)) {
                                sb1.append("<option value=\"t1."+((Map)relatedateFieldList.get(i)).get("schemefieldName")+"\" selected=\"selected\">"+
                                        qus.queryLabelByLanguage(relatedObjectId).getLabelName()+"："+((Map)relatedateFieldList.get(i)).get("labelName").toString()+"</option>");
                            } else {
                                sb1.append("<option value=\"t1."+((Map)relatedateFieldList.get(i)).get("schemefieldName")+"\">"+
                                        qus.queryLabelByLanguage(relatedObjectId).getLabelName()+"："+((Map)relatedateFieldList.get(i)).get("labelName").toString()+"</option>");
                            }
                        }
                    } else {
                        for (int i = 0; i < dateFieldList.size(); i++) {
                            if (("t0." + (((Map) dateFieldList.get(i)).get("schemefieldName"))).toString().equals(dateConMod)) {
                                sb1.append("<option value=\"t0."+((Map)dateFieldList.get(i)).get("schemefieldName")+"\" selected=\"selected\">"+
                                        qus.queryLabelByLanguage(mainObjectId).getLabelName()+"："+((Map)dateFieldList.get(i)).get("labelName").toString()+"</option>");
                            } else {
                                sb1.append("<option value=\"t0."+((Map)dateFieldList.get(i)).get("schemefieldName")+"\">"+
                                        ((Map)dateFieldList.get(i)).get("labelName").toString()+"</option>");
                            }
                        }
                    }
                    sb1.append("</select>");
                    dateField = sb1.toString();
                }
            }catch(Exception e){
                e.printStackTrace();
                UserInfo ui = WebUtils.getLoginUserInfo();
                CCLog.wSystemErrorLog(ui, e.toString(), e);
            }
            
            if (("Summary").equals(reportType)) { // Summary
                // The column order posted from step 5 goes under fieldList, fieldListName and
                // fieldListMod. The ids are copied to the action for the page, and stage chart
                // sends the next post to step 7.
                session.put("fieldList", getFieldList());
                session.put("fieldListName", getFieldListName());
                session.put("fieldListMod", getFieldList());
                setMainObjectId(mainObjectId);
                setReportId(reportIdMod);
                setRelatedObjectId(relatedObjectId);
                sb.append("<input type='hidden' id='currentStage' name='currentStage' value='chart'/>");
                hiddenValues = sb.toString();
                url = "Summarystep6";
            } else if (("Matrix").equals(reportType)) { // Matrix
                session.put("fieldList", getFieldList());
                session.put("fieldListName", getFieldListName());
                session.put("fieldListMod", getFieldList());
                setMainObjectId(mainObjectId);
                setReportId(reportIdMod);
                setRelatedObjectId(relatedObjectId);
                sb.append("<input type='hidden' id='currentStage' name='currentStage' value='chart'/>");
                hiddenValues = sb.toString();
                url = "Matrixstep6";
            }
            // Tabular has no sixth page, so url stays error for that type.
            return url;
        } catch (Exception e) {
            e.printStackTrace();
            UserInfo ui = WebUtils.getLoginUserInfo();
            CCLog.wSystemErrorLog(ui, e.toString(), e);
            addActionMessage("操作失败,请重新修改报表!");
            return "error";
        }
    }

	/**
	 * 基础报表展示形式界面的构造
	 */
	public String reportSetStep7() {
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest actionRequest = ServletActionContext.getRequest();
		actionRequest.setAttribute("appContext", appContext);

		ServiceResult sr = new ServiceResult();
		NewReportModBo bo = new NewReportModBo();
		QueryUtilService qus = new QueryUtilService();

		HttpServletRequest request = this.getRequest();
		Map session = WebUtils.getSession();

		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		StringBuffer xz = new StringBuffer();
		StringBuffer yz = new StringBuffer();
		StringBuffer fz = new StringBuffer();
		String url = "error";
		String reportType, mainObjectIdMod, relatedObjectIdMod;
		String conditionVals, dashboardTypeMod, xConMod, yConMod, xGatherMod;
		String dashboardsortconditionMod, dashboardsorttypeMod;

		// Chart page for Summary and Matrix. It stores the filter posted from step 6 and fills the
		// chart type, value-axis and grouping selects from the saved chart choice. It then sets
		// stage runSummaryReport or runMatrixReport so the next post runs step 8.
		try {
			reportType = (String) session.get("reportType");
			mainObjectIdMod = (String) session.get("mainObjectIdMod");
			relatedObjectIdMod = (String) session.get("relatedObjectIdMod");
			conditionVals = request.getParameter("conditionVals");
			// 写入隐藏域前转义HTML特殊字符
			if (conditionVals != null) {
				// The value is written into a single-quoted value attribute of a hidden input, so
				// quotes and angle brackets must be escaped. The & replacement runs first so the
				// entities added by later replacements are not escaped again. For example, a<'b
				// becomes a&lt;&#39;b.
				conditionVals = conditionVals.replace("&", "&amp;").replace("'", "&#39;")
						.replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
			}

			// 获得范围的值
			session.put("scope", getScope());
			// 获得日期条件的值
			session.put("dateCon", getColDt_c());
			// 获得开始日期的值
			session.put("startDate", getColDt_s());
			// 获得结束日期的值
			session.put("endDate", getColDt_e());
			session.put("startDateMod", getColDt_s());
			session.put("endDateMod", getColDt_e());

			dashboardTypeMod = (String) session.get("dashboardTypeMod");
			xConMod = (String) session.get("xConMod");
			yConMod = (String) session.get("yConMod");
			xGatherMod = (String) session.get("xGatherMod");
			dashboardsortconditionMod = (String) session
					.get("dashboardsortconditionMod");
			dashboardsorttypeMod = (String) session.get("dashboardsorttypeMod");

			// setDashboardSelectedX takes yConMod and setDashboardSelectedY takes xConMod, which
			// undoes the swap that step 6 and step 8 apply when they store these values.
			setDashboardSelectedType(dashboardTypeMod);
			setDashboardSelectedX(yConMod);
			setDashboardSelectedY(xConMod);
			setDashboardSelectedFZ(xGatherMod);

			setDashboardsort1(dashboardsortconditionMod);
			setDashboardsort2(dashboardsorttypeMod);

			// ct, cd0, cd1 and cs are what reportSetStep8 reads as chart type, X field, X gather
			// and Y value when excuteId is 0, so the first run starts from the saved chart.
			setCt(dashboardTypeMod);
			setCd0(xConMod);
			setCd1(xGatherMod);
			setCs(yConMod);
			setDashboardsortcondition(dashboardsortconditionMod);
			setDashboardsorttype(dashboardsorttypeMod);

			// A missing chart type is shown as none, the first option.
			if ((dashboardTypeMod == null) || "".equals(dashboardTypeMod)) {
				dashboardTypeMod = "none";
			}
			// Each option is selected when its value equals the saved type. The value the user
			// keeps is what step 8 later passes as dashboardType to the chart renderer.
			sb1.append("<option value=\"none\" ");
			if ("none".equals(dashboardTypeMod)) {
				sb1.append("selected=\"selected\"");
			}
			sb1
					.append(">" + LocalUtils.getMessage("select.nullvalue")
							+ "</option>");

			sb1.append("<option value=\"bar_0\" ");
			if ("bar_0".equals(dashboardTypeMod)) {
				sb1.append("selected=\"selected\"");
			}
			sb1.append(">" + LocalUtils.getMessage("label.horizontalbar")
					+ "</option>");

			sb1.append("<option value=\"bar_1\" ");
			if ("bar_1".equals(dashboardTypeMod)) {
				sb1.append("selected=\"selected\"");
			}
			sb1
					.append(">"
							+ LocalUtils
									.getMessage("label.horizontalbar-group")
							+ "</option>");

			sb1.append("<option value=\"column_0\" ");
			if ("column_0".equals(dashboardTypeMod)) {
				sb1.append("selected=\"selected\"");
			}
			sb1.append(">" + LocalUtils.getMessage("label.verticalline")
					+ "</option>");

			sb1.append("<option value=\"column_1\" ");
			if ("column_1".equals(dashboardTypeMod)) {
				sb1.append("selected=\"selected\"");
			}
			sb1.append(">" + LocalUtils.getMessage("label.verticalline-group")
					+ "</option>");

			sb1.append("<option value=\"line_0\" ");
			if ("line_0".equals(dashboardTypeMod)) {
				sb1.append("selected=\"selected\"");
			}
			sb1.append(">" + LocalUtils.getMessage("label.linellae")
					+ "</option>");

			sb1.append("<option value=\"line_1\" ");
			if ("line_1".equals(dashboardTypeMod)) {
				sb1.append("selected=\"selected\"");
			}
			sb1.append(">" + LocalUtils.getMessage("label.linellae-group")
					+ "</option>");

			sb1.append("<option value=\"pie\" ");
			if ("pie".equals(dashboardTypeMod)) {
				sb1.append("selected=\"selected\"");
			}
			sb1.append(">" + LocalUtils.getMessage("label.pie") + "</option>");

			sb1.append("<option value=\"donut\" ");
			if ("donut".equals(dashboardTypeMod)) {
				sb1.append("selected=\"selected\"");
			}
			sb1.append(">" + LocalUtils.getMessage("label.circle") + "</option>");

			sb1.append("<option value=\"funnel\" ");
			if ("funnel".equals(dashboardTypeMod)) {
				sb1.append("selected=\"selected\"");
			}
			sb1
					.append(">" + LocalUtils.getMessage("label.funnel")
							+ "</option>");

			dashboardTypeValues = sb1.toString();

			if ("Summary".equals(reportType)) {
				String gatherField = (String) session.get("gatherField");
				String gatherFieldId = (String) session.get("gatherFieldId");
				String totalRecord = (String) session.get("totalRecord");
				String transverseGroupOne = (String) session.get("transverseGroupOne");
				String transverseGroupTwo = (String) session.get("transverseGroupTwo");
				String transverseGroupThree = (String) session
						.get("transverseGroupThree");
				// Group labels are fetched only when at least one horizontal grouping is set.
				// Otherwise the branch is empty and objlist is not reassigned.
				if (((transverseGroupOne == null) || ""
						.equals(transverseGroupOne))
						&& ((transverseGroupTwo == null) || ""
								.equals(transverseGroupTwo))
						&& ((transverseGroupThree == null) || ""
								.equals(transverseGroupThree))) {

				} else {
					try {
						// The label query takes three horizontal and two vertical groupings, and
						// Summary passes empty strings for the vertical ones.
						sr = bo.queryGroupFieldLabel(mainObjectIdMod,
								relatedObjectIdMod, transverseGroupOne,
								transverseGroupTwo, transverseGroupThree, "",
								"");
						if (sr.isSuccess()) {
							objlist = (List) sr
									.get("objList");
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e.toString(), e);
					}
				}
				if (!"".equals(gatherField) && (gatherField != null)) {
					// gatherField and gatherFieldId are parallel comma lists. Entry i of each
					// forms the option value field-id, and the id also looks up the label.
					// gatherFieldId needs at least as many entries as gatherField.
					String[] value = gatherField.split(",");
					String[] label = gatherFieldId.split(",");
					String[] idvalue = gatherFieldId.split(",");
					for (int i = 0; i < value.length; i++) {
						if (value[i].equals(xConMod)) {
							xz.append("<option value=\"" + value[i] + "-"
									+ idvalue[i] + "\" selected>"
									+ qus.queryLabelByLanguage(label[i])
											.getLabelName() + "</option>");
						} else {
							xz.append("<option value=\"" + value[i] + "-"
									+ idvalue[i] + "\">"
									+ qus.queryLabelByLanguage(label[i])
											.getLabelName() + "</option>");
						}
					}
				}
				// The totalRecord option is always offered and is never marked selected.
				xz.append(" <option value=\"totalRecord\">"
						+ LocalUtils.getMessage("label.recordamount")
						+ "</option>");
				xHz = xz.toString();
				if ((((transverseGroupOne != null) && !""
						.equals(transverseGroupOne))
						|| ((transverseGroupTwo != null) && !""
								.equals(transverseGroupTwo)) || ((transverseGroupThree != null) && !""
						.equals(transverseGroupThree)))
						&& (objlist != null)) {
					for (int i = 0; i < objlist.size(); i++) {
						Map record = (Map) objlist.get(i);
						// substring(3) drops the t0. or t1. alias, so t1.owner is matched against
						// owner in the label records. Each grouping adds one option per matching
						// record.
						if ((transverseGroupOne != null)
								&& !"".equals(transverseGroupOne)
								&& transverseGroupOne.substring(3).equals(
										record.get("schemefieldName"))) {
							if (transverseGroupOne.equals(xConMod)) {
								yz.append("<option value=\""
										+ transverseGroupOne + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								yz.append("<option value=\""
										+ transverseGroupOne + "\">"
										+ record.get("labelName") + "</option>");
							}
						}
						if ((transverseGroupTwo != null)
								&& !"".equals(transverseGroupTwo)
								&& transverseGroupTwo.substring(3).equals(
										record.get("schemefieldName"))) {
							if (transverseGroupTwo.equals(xConMod)) {
								yz.append("<option value=\""
										+ transverseGroupTwo + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								yz.append("<option value=\""
										+ transverseGroupTwo + "\" >"
										+ record.get("labelName") + "</option>");
							}
						}
						if ((transverseGroupThree != null)
								&& !"".equals(transverseGroupThree)
								&& transverseGroupThree.substring(3).equals(
										record.get("schemefieldName"))) {
							if (transverseGroupThree.equals(xConMod)) {
								yz.append("<option value=\""
										+ transverseGroupThree + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								yz.append("<option value=\""
										+ transverseGroupThree + "\" >"
										+ record.get("labelName") + "</option>");
							}
						}
					}
				}
				yHz = yz.toString();

				if ((((transverseGroupOne != null) && !""
						.equals(transverseGroupOne))
						|| ((transverseGroupTwo != null) && !""
								.equals(transverseGroupTwo)) || ((transverseGroupThree != null) && !""
						.equals(transverseGroupThree)))
						&& (objlist != null)) {
					// The secondary grouping may be left empty, which is why an empty option comes
					// first.
					fz.append(" <option value=\"\">"
							+ LocalUtils.getMessage("select.nullvalue")
							+ "</option>");
					for (int i = 0; i < objlist.size(); i++) {
						Map record = (Map) objlist.get(i);
						if ((transverseGroupOne != null)
								&& !"".equals(transverseGroupOne)
								&& transverseGroupOne.substring(3).equals(
										record.get("schemefieldName"))) {
							if (transverseGroupOne.equals(xGatherMod)) {
								fz.append("<option value=\""
										+ transverseGroupOne + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								fz.append("<option value=\""
										+ transverseGroupOne + "\">"
										+ record.get("labelName") + "</option>");
							}
						}
						if ((transverseGroupTwo != null)
								&& !"".equals(transverseGroupTwo)
								&& transverseGroupTwo.substring(3).equals(
										record.get("schemefieldName"))) {
							if (transverseGroupTwo.equals(xGatherMod)) {
								fz.append("<option value=\""
										+ transverseGroupTwo + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								fz.append("<option value=\""
										+ transverseGroupTwo + "\" >"
										+ record.get("labelName") + "</option>");
							}
						}
						if ((transverseGroupThree != null)
								&& !"".equals(transverseGroupThree)
								&& transverseGroupThree.substring(3).equals(
										record.get("schemefieldName"))) {
							if (transverseGroupThree.equals(xGatherMod)) {
								fz.append("<option value=\""
										+ transverseGroupThree + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								fz.append("<option value=\""
										+ transverseGroupThree + "\" >"
										+ record.get("labelName") + "</option>");
							}
						}
					}
				}
				xFz = fz.toString();
				// conditionVals was escaped above and reaches step 8 through this hidden input.
				// Stage runSummaryReport sends the next post there.
				sb.append("<input type='hidden' id='conditionVals' name='conditionVals' value='"
						+ conditionVals + "'/>");
				sb.append("<input type='hidden' id='currentStage' name='currentStage' value='runSummaryReport'/>");
				hiddenValues = sb.toString();
				url = "Summarystep7";
			} else if ("Matrix".equals(reportType)) {
				String gatherField = (String) session.get("gatherField");
				String gatherFieldId = (String) session.get("gatherFieldId");
				String totalRecord = (String) session.get("totalRecord");
				String transverseGroupOne = (String) session.get("transverseGroupOne");
				String transverseGroupTwo = (String) session.get("transverseGroupTwo");
				String lengthwaysGroupOne = (String) session.get("lengthwaysGroupOne");
				String lengthwaysGroupTwo = (String) session.get("lengthwaysGroupTwo");
				if (((transverseGroupOne == null) || ""
						.equals(transverseGroupOne))
						&& ((transverseGroupTwo == null) || ""
								.equals(transverseGroupTwo))
						&& ((lengthwaysGroupOne == null) || ""
								.equals(lengthwaysGroupOne))
						&& ((lengthwaysGroupTwo == null) || ""
								.equals(lengthwaysGroupTwo))) {
				} else {
					try {
						// Matrix passes its two horizontal and two vertical groupings and leaves
						// the third horizontal slot empty.
						sr = bo.queryGroupFieldLabel(mainObjectIdMod,
								relatedObjectIdMod, transverseGroupOne,
								transverseGroupTwo, "", lengthwaysGroupOne,
								lengthwaysGroupTwo);
						if (sr.isSuccess()) {
							objlist = (List) sr
									.get("objList");
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e.toString(), e);
					}
				}
				if (!"".equals(gatherField) && (gatherField != null)) {
					String[] value = gatherField.split(",");
					String[] label = gatherFieldId.split(",");
					String[] idvalue = gatherFieldId.split(",");
					for (int i = 0; i < value.length; i++) {
						if (value[i].equals(xConMod)) {
							xz.append("<option value=\"" + value[i] + "-"
									+ idvalue[i] + "\" selected>"
									+ qus.queryLabelByLanguage(label[i])
											.getLabelName() + "</option>");
						} else {
							xz.append("<option value=\"" + value[i] + "-"
									+ idvalue[i] + "\">"
									+ qus.queryLabelByLanguage(label[i])
											.getLabelName() + "</option>");
						}
					}
				}
				xz.append(" <option value=\"totalRecord\">"
						+ LocalUtils.getMessage("label.recordamount")
						+ "</option>");
				xHz = xz.toString();
				if ((((transverseGroupOne != null) && !""
						.equals(transverseGroupOne))
						|| ((transverseGroupTwo != null) && !""
								.equals(transverseGroupTwo))
						|| ((lengthwaysGroupOne != null) && !""
								.equals(lengthwaysGroupOne)) || ((lengthwaysGroupTwo != null) && !""
						.equals(lengthwaysGroupTwo)))
						&& (objlist != null)) {
					for (int i = 0; i < objlist.size(); i++) {
						Map record = (Map) objlist.get(i);
						if ((transverseGroupOne != null)
								&& !"".equals(transverseGroupOne)
								&& transverseGroupOne.substring(3).equals(
										record.get("schemefieldName"))) {
							if (transverseGroupOne.equals(xConMod)) {
								yz.append("<option value=\""
										+ transverseGroupOne + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								yz.append("<option value=\""
										+ transverseGroupOne + "\">"
										+ record.get("labelName") + "</option>");
							}
						}
						if ((transverseGroupTwo != null)
								&& !"".equals(transverseGroupTwo)
								&& transverseGroupTwo.substring(3).equals(
										record.get("schemefieldName"))) {
							if (transverseGroupTwo.equals(xConMod)) {
								yz.append("<option value=\""
										+ transverseGroupTwo + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								yz.append("<option value=\""
										+ transverseGroupTwo + "\" >"
										+ record.get("labelName") + "</option>");
							}
						}
						if ((lengthwaysGroupOne != null)
								&& !"".equals(lengthwaysGroupOne)
								&& lengthwaysGroupOne.substring(3).equals(
										record.get("schemefieldName"))) {
							if (lengthwaysGroupOne.equals(xConMod)) {
								yz.append("<option value=\""
										+ lengthwaysGroupOne + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								yz.append("<option value=\""
										+ lengthwaysGroupOne + "\" >"
										+ record.get("labelName") + "</option>");
							}
						}
						if ((lengthwaysGroupTwo != null)
								&& !"".equals(lengthwaysGroupTwo)
								&& lengthwaysGroupTwo.substring(3).equals(
										record.get("schemefieldName"))) {
							if (lengthwaysGroupTwo.equals(xConMod)) {
								yz.append("<option value=\""
										+ lengthwaysGroupTwo + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								yz.append("<option value=\""
										+ lengthwaysGroupTwo + "\" >"
										+ record.get("labelName") + "</option>");
							}
						}
					}
				}
				yHz = yz.toString();

				if ((((transverseGroupOne != null) && !""
						.equals(transverseGroupOne))
						|| ((transverseGroupTwo != null) && !""
								.equals(transverseGroupTwo))
						|| ((lengthwaysGroupOne != null) && !""
								.equals(lengthwaysGroupOne)) || ((lengthwaysGroupTwo != null) && !""
						.equals(lengthwaysGroupTwo)))
						&& (objlist != null)) {
					fz.append(" <option value=\"\">"
							+ LocalUtils.getMessage("select.nullvalue")
							+ "</option>");
					for (int i = 0; i < objlist.size(); i++) {
						Map record = (Map) objlist.get(i);
						if ((transverseGroupOne != null)
								&& !"".equals(transverseGroupOne)
								&& transverseGroupOne.substring(3).equals(
										record.get("schemefieldName"))) {
							if (transverseGroupOne.equals(xGatherMod)) {
								fz.append("<option value=\""
										+ transverseGroupOne + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								fz.append("<option value=\""
										+ transverseGroupOne + "\">"
										+ record.get("labelName") + "</option>");
							}
						}
						if ((transverseGroupTwo != null)
								&& !"".equals(transverseGroupTwo)
								&& transverseGroupTwo.substring(3).equals(
										record.get("schemefieldName"))) {
							if (transverseGroupTwo.equals(xGatherMod)) {
								fz.append("<option value=\""
										+ transverseGroupTwo + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								fz.append("<option value=\""
										+ transverseGroupTwo + "\" >"
										+ record.get("labelName") + "</option>");
							}
						}
						if ((lengthwaysGroupOne != null)
								&& !"".equals(lengthwaysGroupOne)
								&& lengthwaysGroupOne.substring(3).equals(
										record.get("schemefieldName"))) {
							if (lengthwaysGroupOne.equals(xGatherMod)) {
								fz.append("<option value=\""
										+ lengthwaysGroupOne + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								fz.append("<option value=\""
										+ lengthwaysGroupOne + "\" >"
										+ record.get("labelName") + "</option>");
							}
						}
						if ((lengthwaysGroupTwo != null)
								&& !"".equals(lengthwaysGroupTwo)
								&& lengthwaysGroupTwo.substring(3).equals(
										record.get("schemefieldName"))) {
							if (lengthwaysGroupTwo.equals(xGatherMod)) {
								fz.append("<option value=\""
										+ lengthwaysGroupTwo + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								fz.append("<option value=\""
										+ lengthwaysGroupTwo + "\" >"
										+ record.get("labelName") + "</option>");
							}
						}
					}
				}
				xFz = fz.toString();
				sb.append("<input type='hidden' id='conditionVals' name='conditionVals' value='"
						+ conditionVals + "'/>");
				sb.append("<input type='hidden' id='currentStage' name='currentStage' value='runMatrixReport'/>");
				hiddenValues = sb.toString();
				url = "Matrixstep7";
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
	 * 
	 * @Title: reportSetStep8
	 * @Description: 报表启动-展示报表详情
	 * @return String
	 */
	public String reportSetStep8() {
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request1 = ServletActionContext.getRequest();
		request1.setAttribute("appContext", appContext);
		ServiceResult sr = new ServiceResult();
		NewReportModBo bo = new NewReportModBo();
		QueryUtilService qus = new QueryUtilService();
		NewReportTime rt = new NewReportTime(reportTimeType);
		HttpServletRequest request = this.getRequest();
		String excuteId = getExcuteId();
		Map session = WebUtils.getSession();
		String profileId = WebUtils.getLoginUserInfo().getProfileId();
		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		String url = "error";
		try {
			String reportType = (String) session.get("reportType");
			String mainObjectId = (String) session.get("mainObjectIdMod");
			String relatedObjectId = (String) session.get("relatedObjectIdMod");
			String conditionVals = request.getParameter("conditionVals");
			// 写入 HTML 属性前转义
			String safeConditionVals = String.valueOf(conditionVals).replace("&", "&amp;").replace("'", "&#39;")
					.replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");

			/*
			 * 获取步骤1 上下文环境参数
			 * 
			 * @param scope 显示数据范围
			 * 
			 * @param dateCon 日期字段 startDate 开始日期 endDate结束日期
			 */
			String scope = "";
			String dateCon = "";
			String startDate = "";
			String endDate = "";
			String dashboardType = "";
			String xCon = "";
			String xGather = "";
			String yCon = "";
			String dashboardsortcondition = "";
			String dashboardsorttype = "";
			// excuteId 0 marks the run that follows step 7. The filter comes from the session and
			// the chart choice from the request, and both chart sets are stored: plain keys for
			// later runs and Mod keys for step 7's preselection. Otherwise the filter comes from
			// the request, so the run page can change it, and the chart comes from the session.
			if (excuteId != null && "0".equals(excuteId)) {
				scope = (String) session.get("scope");
				dateCon = (String) session.get("dateCon");
				startDate = (String) session.get("startDate");
				endDate = (String) session.get("endDate");
				setScope(scope);
				setColDt_c(dateCon);
				// 用于初始化
				setColDt_s(startDate != null && !"".equals(startDate) ? startDate.substring(0, 10) : startDate);
				setColDt_e(endDate != null && !"".equals(endDate) ? endDate.substring(0, 10) : endDate);
				// 仪表盘 图表类型
				dashboardType = getCt();
				// X轴分组字段
				xCon = getCd0();
				// X轴汇总方式
				xGather = getCd1();
				// Y轴分组字段
				String[] cs = getCs().split("-");
				// cs holds field-id, for example t0.amount-a1, and only t0.amount is kept.
				// totalRecord has no dash and stays whole. A null cs throws and ends in error.
				yCon = cs[0];
				// 仪表盘
				dashboardsortcondition = getDashboardsortcondition();
				dashboardsorttype = getDashboardsorttype();
				session.put("dashboardType", dashboardType);
				session.put("xCon", xCon);
				session.put("xGather", xGather);
				session.put("yCon", yCon);
				session.put("dashboardsortcondition", dashboardsortcondition);
				session.put("dashboardsorttype", dashboardsorttype);
				session.put("dashboardTypeMod", getDashboardSelectedType());
				// The Mod chart keys are written with the axes swapped, X from the selected Y and
				// Y from the selected X, which matches how step 6 stores them and how step 7 reads
				// them back.
				session.put("xConMod", getDashboardSelectedY());
				session.put("xGatherMod", getDashboardSelectedFZ());
				session.put("yConMod", getDashboardSelectedX());
				session.put("dashboardsortconditionMod", getDashboardsortcondition());
				session.put("dashboardsorttypeMod", getDashboardsorttype());
			} else {
				scope = this.getScope();
				dateCon = this.getColDt_c();
				startDate = this.getColDt_s();
				endDate = this.getColDt_e();
				dashboardType = (String) session.get("dashboardType");
				xCon = (String) session.get("xCon");
				xGather = (String) session.get("xGather");
				yCon = (String) session.get("yCon");
				dashboardsortcondition = (String) session.get("dashboardsortcondition");
				dashboardsorttype = (String) session.get("dashboardsorttype");

			}

			Map<String, String> map1 = new HashMap<String, String>();
			if (!"user".equals(mainObjectId)) {
				map1.put("user", LocalUtils.getMessage("label.my") + qus.queryLabelByLanguage(mainObjectId).getLabelName());
			}
			map1.put("all", LocalUtils.getMessage("label.all") + qus.queryLabelByLanguage(mainObjectId).getLabelName());
			this.setObjName(map1);
			try {
				sr = bo.queryObjectDateFieldList(mainObjectId, relatedObjectId, profileId);
				if (sr.isSuccess()) {
					this.dateFieldList = (List) sr.get("objList");
					this.relatedateFieldList = (List) sr.get("relateobjList");
					sb1.append("<select id=\"colDt_c\" name=\"colDt_c\">");
					if (relatedateFieldList != null && relatedateFieldList.size() > 0) {
						for (int i = 0; i < dateFieldList.size(); i++) {
							if (("t0." + ((Map) dateFieldList.get(i)).get("schemefieldName")).toString().equals(dateCon)) {
								sb1.append("<option value=\"" + "t0." + ((Map) dateFieldList.get(i)).get("schemefieldName")
										+ "\" selected=\"selected\">" + qus.queryLabelByLanguage(mainObjectId).getLabelName()
										+ "：" + ((Map) dateFieldList.get(i)).get("labelName").toString() + "</option>");
							} else {
								sb1.append("<option value=\"" + "t0." + ((Map) dateFieldList.get(i)).get("schemefieldName")
										+ "\">" + qus.queryLabelByLanguage(mainObjectId).getLabelName() + "："
										+ ((Map) dateFieldList.get(i)).get("labelName").toString() + "</option>");
							}

						}
						for (int i = 0; i < relatedateFieldList.size(); i++) {
							if (("t1." + ((Map) relatedateFieldList.get(i)).get("schemefieldName")).toString().equals(dateCon)) {
								sb1.append("<option value=\"" + "t1." + ((Map) relatedateFieldList.get(i)).get("schemefieldName")
										+ "\" selected=\"selected\">" + qus.queryLabelByLanguage(relatedObjectId).getLabelName()
										+ "：" + ((Map) relatedateFieldList.get(i)).get("labelName").toString() + "</option>");
							} else {
								sb1.append("<option value=\"" + "t1." + ((Map) relatedateFieldList.get(i)).get("schemefieldName")
										+ "\">" + qus.queryLabelByLanguage(relatedObjectId).getLabelName() + "："
										+ ((Map) relatedateFieldList.get(i)).get("labelName").toString() + "</option>");
							}
						}
					} else {
						for (int i = 0; i < dateFieldList.size(); i++) {
							if (("t0." + ((Map) dateFieldList.get(i)).get("schemefieldName")).toString().equals(dateCon)) {
								sb1.append("<option value=\"" + "t0." + ((Map) dateFieldList.get(i)).get("schemefieldName")
										+ "\" selected=\"selected\">" + qus.queryLabelByLanguage(mainObjectId).getLabelName()
										+ "：" + ((Map) dateFieldList.get(i)).get("labelName").toString() + "</option>");
							} else {
								sb1.append("<option value=\"" + "t0." + ((Map) dateFieldList.get(i)).get("schemefieldName")
										+ "\">" + ((Map) dateFieldList.get(i)).get("labelName").toString() + "</option>");
							}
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

			// The date controls get the ten-character date part, while startDate and endDate go to
			// the run methods as read.
			this.setScope(scope);
			this.setColDt_c(dateCon);
			// 用于初始化
			this.setColDt_s(startDate != null && !"".equals(startDate) ? startDate.substring(0, 10) : startDate);
			this.setColDt_e(endDate != null && !"".equals(endDate) ? endDate.substring(0, 10) : endDate);
			// 配置故事版 配置类型
			// 故事板配置 列表数据
			reportTimeTypeValues = rt.queryReportTimeType();
			// 故事板配置 核心js 数据
			scriptValues = rt.queryReportTime();
			if (this.getReportTimeType() != null && !"".equals(this.getReportTimeType())) {
				this.setTimeType(getReportTimeType());
			} else {
				if (timeType == null || "".equals(timeType)) {
					// 查看是否有保存过时间维度
					this.setTimeType((String) session.get("reportTimeTypeMod"));
				}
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
			// The sort column and direction posted by the run page's headers pass straight to the
			// queries and the renderer.
			String sortbyfield = request.getParameter("sortbyfield");
			String titlesorttype = request.getParameter("titlesorttype");

			if ("Summary".equals(reportType)) {
				// 汇总字段
				String gatherField = (String) session.get("gatherField");
				String gatherFieldId = (String) session.get("gatherFieldId");
				String totalRecord = (String) session.get("totalRecord");
				// 横向分组一
				String transverseGroupOne = (String) session.get("transverseGroupOne");
				// 横向分组二
				String transverseGroupTwo = (String) session.get("transverseGroupTwo");
				// 横向分组三
				String transverseGroupThree = (String) session.get("transverseGroupThree");
				// 横向排序方式一
				String transverseSortTypeOne = (String) session.get("transverseSortTypeOne");
				// 横向排序方式二
				String transverseSortTypeTwo = (String) session.get("transverseSortTypeTwo");
				// 横向排序方式三
				String transverseSortTypeThree = (String) session.get("transverseSortTypeThree");
				// 横向按日期类型一
				String transverseDateTypeOne = (String) session.get("transverseDateTypeOne");
				// 横向按日期类型二
				String transverseDateTypeTwo = (String) session.get("transverseDateTypeTwo");
				// 横向按日期类型三
				String transverseDateTypeThree = (String) session.get("transverseDateTypeThree");
				// 展示字段对象解析参数列表 字段ID,表别名|字段ID,表别名
				String fieldList = (String) session.get("fieldList");

				// 展示字段对象参数列表 字段ID|字段ID
				String fieldListName = (String) session.get("fieldListName");
				// 我的权限
				if (profilePermissionList != null && profilePermissionList.size() > 0
						&& "1".equals(((Map) profilePermissionList.get(1)).get("isenable"))) {
					// copyToExcel posts with currentStage=runSummaryReport and source=modify, so
					// reportUpdateExcel sends that post back through the wizard to this step
					// before exporting.
					sb2.append(
							" <input value=\"可打印视图\" class=\"input01\" name=\"csvsetup\" title=\"可打印视图\" type=\"button\" onclick=\"copyToExcel()\">");
					sb2.append(" <input value=\"" + LocalUtils.getMessage("label.exportdetail") + "\" class=\"input01\" name=\"csvsetup1\" title=\""
							+ LocalUtils.getMessage("label.exportdetail") + "\" type=\"button\" onclick=\"copyDetailToExcel()\">");
					sb2.append("<script type=\"text/javascript\">");
					sb2.append("	function copyToExcel(){");
					sb2.append(
							"	$(\"#tableForm\").attr(\"action\",\"reportUpdateExcel.action?currentStage=runSummaryReport&source=modify\"); $(\"#tableForm\").submit();}");
					sb2.append("   function copyDetailToExcel(){");
					sb2.append(
							"   $(\"#tableForm\").attr(\"action\",\"reportDetailUpdateExcel.action?currentStage=runSummaryReport\");$(\"#tableForm\").submit();}");
					sb2.append("</script>");
					exportbuttonhiddenValues = sb2.toString();
				}
				// 进入汇总报表的初始化数据，可采用串改过得数据
				this.runSummaryReport(reportType, mainObjectId, relatedObjectId, gatherField, gatherFieldId, totalRecord,
						transverseGroupOne, transverseGroupTwo, transverseGroupThree, transverseSortTypeOne, transverseSortTypeTwo,
						transverseSortTypeThree, fieldList, fieldListName, dashboardType, xCon, xGather, yCon, null, scope, dateCon,
						startDate, endDate, transverseDateTypeOne, transverseDateTypeTwo, transverseDateTypeThree,
						dashboardsortcondition, dashboardsorttype, sortbyfield, titlesorttype);
				sb.append("<input type='hidden' id='conditionVals' name='conditionVals' value='" + safeConditionVals + "'/>");
				this.hiddenValues = sb.toString();
				url = "Summarystep8";
			} else if ("Matrix".equals(reportType)) {
				// 汇总字段
				String gatherField = (String) session.get("gatherField");
				String gatherFieldId = (String) session.get("gatherFieldId");
				String totalRecord = (String) session.get("totalRecord");
				// 横向分组一
				String transverseGroupOne = (String) session.get("transverseGroupOne");
				// 横向分组二
				String transverseGroupTwo = (String) session.get("transverseGroupTwo");
				// 纵向分组一
				String lengthwaysGroupOne = (String) session.get("lengthwaysGroupOne");
				// 纵向分组二
				String lengthwaysGroupTwo = (String) session.get("lengthwaysGroupTwo");
				// 横向排序方式一
				String transverseSortTypeOne = (String) session.get("transverseSortTypeOne");
				// 横向排序方式二
				String transverseSortTypeTwo = (String) session.get("transverseSortTypeTwo");
				// 纵向排序方式一
				String lengthwaysSortTypeOne = (String) session.get("lengthwaysSortTypeOne");
				// 纵向排序方式二
				String lengthwaysSortTypeTwo = (String) session.get("lengthwaysSortTypeTwo");
				// 横向按日期类型一
				String transverseDateTypeOne = (String) session.get("transverseDateTypeOne");
				// 横向按日期类型二
				String transverseDateTypeTwo = (String) session.get("transverseDateTypeTwo");
				// 纵向按日期类型一
				String lengthwaysDateTypeOne = (String) session.get("lengthwaysDateTypeOne");
				// 纵向按日期类型二
				String lengthwaysDateTypeTwo = (String) session.get("lengthwaysDateTypeTwo");
				// 展示字段
				String fieldList = (String) session.get("fieldList");
				// 展示字段列名
				String fieldListName = (String) session.get("fieldListName");
				if (profilePermissionList != null && profilePermissionList.size() > 0
						&& "1".equals(((Map) profilePermissionList.get(1)).get("isenable"))) {
					sb2.append(
							" <input value=\"可打印视图\" class=\"input01\" name=\"csvsetup\" title=\"可打印视图\" type=\"button\" onclick=\"copyToExcel()\">");
					sb2.append(" <input value=\"" + LocalUtils.getMessage("label.exportdetail") + "\" class=\"input01\" name=\"csvsetup1\" title=\""
							+ LocalUtils.getMessage("label.exportdetail") + "\" type=\"button\" onclick=\"copyDetailToExcel()\">");
					sb2.append("<script type=\"text/javascript\">");
					sb2.append("	function copyToExcel(){");
					sb2.append(
							"	$(\"#tableForm\").attr(\"action\",\"reportUpdateExcel.action?currentStage=runMatrixReport&source=modify\");$(\"#tableForm\").submit();}");
					sb2.append("   function copyDetailToExcel(){");
					sb2.append(
							"   $(\"#tableForm\").attr(\"action\",\"reportDetailUpdateExcel.action?currentStage=runMatrixReport\");$(\"#tableForm\").submit();}");
					sb2.append("</script>");
					exportbuttonhiddenValues = sb2.toString();
				}
				// 进入矩阵报表的初始化数据，可采用串改过得数据
				this.runMatrixReport(reportType, mainObjectId, relatedObjectId, gatherField, gatherFieldId, totalRecord,
						transverseGroupOne, transverseGroupTwo, lengthwaysGroupOne, lengthwaysGroupTwo, transverseSortTypeOne,
						transverseSortTypeTwo, lengthwaysSortTypeOne, lengthwaysSortTypeTwo, fieldList, fieldListName, dashboardType,
						xCon, xGather, yCon, null, scope, dateCon, startDate, endDate, transverseDateTypeOne, transverseDateTypeTwo,
						lengthwaysDateTypeOne, lengthwaysDateTypeTwo, dashboardsortcondition, dashboardsorttype, sortbyfield,
						titlesorttype);
				sb.append("<input type='hidden' id='conditionVals' name='conditionVals' value='" + safeConditionVals + "'/>");
				this.hiddenValues = sb.toString();
				url = "Matrixstep8";
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			this.addActionMessage("操作失败,请重新修改报表!");
			return "error";
		}
		// url stays error for Tabular, which has no step-8 page.
		return url;
	}

	/**
	 * 
	 * @Title: runTabularReport
	 * @Description: 执行 Tabular 类型报表
	 * @param reportId
	 * @param mainObjectId
	 * @param scope
	 * @param dateCon
	 * @param startDate
	 * @param endDate
	 * @param sortbyfield
	 *            排序字段ID
	 * @param titlesorttype
	 *            排序字段类型
	 * @return String 返回类型
	 */
	public String runTabularReport(String reportType, String mainObjectId, String relatedObjectId, String fieldList,
			String fieldListName, String reportId, String scope, String dateCon, String startDate, String endDate,
			String sortbyfield, String titlesorttype) {
		ServiceResult sr = new ServiceResult();
		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		QueryUtils qu = new QueryUtils();
		NewReportModBo bo = new NewReportModBo();
		NewReportHtml rt = new NewReportHtml();
		String id = "";
		// A null reportId becomes an empty id for the query.
		if (reportId != null) {
			id = reportId;
		} else {
			id = "";
		}
		String muticurrency = null;
		try {
			String[] reportTitle = fieldListName.split(",");
			// executeCZ appends extra type suffixes to program and computed columns. fieldList is
			// rebuilt from its output so the query and the renderer see the same entries.
			String[] reportView = executeCZ(mainObjectId, relatedObjectId, fieldList);
			String templefieldList = "";
			// The entries are joined with commas and none after the last one, so the array [a, b]
			// gives a,b.
			for (int i = 0; i < reportView.length; i++) {
				templefieldList = templefieldList + reportView[i];
				if (i != reportView.length - 1) {
					templefieldList = templefieldList + ",";
				}
			}
			fieldList = templefieldList;
			try {
				sr = bo.runTabularReport(mainObjectId, relatedObjectId, fieldList, id, scope, dateCon, startDate, endDate,
						sortbyfield, titlesorttype);
				if (sr.isSuccess()) {
					this.objlist = (List) sr.get("objList");
					this.totallist = (List) sr.get("totalList");
					this.relatenamelist = (List) sr.get("relatenameList");
					muticurrency = (String) sr.get("muticurrency");
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
			// Rendering runs even when the query failed and uses whatever the lists hold. Tabular
			// passes the rows as objlist and leaves every grouping slot empty.
			reportList = rt.reportHtml("Tabular", "", "", "", "", "", null, null, null, null, reportTitle, null, "", null,
					reportView, 0, objlist, null, null, null, null, relatenamelist, null, null, mainObjectId, totallist,
					sortbyfield, titlesorttype, muticurrency);
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			this.addActionMessage("操作失败,请联系系统管理员!");
			return "error";
		}
		// Callers in this class ignore this string and read reportList and the result lists
		// instead.
		return "error";
	}
	

	/**
	 * [输入说明]：fieldList 需要处理的字段列表
	 * [业务逻辑]：为fieldList中“来自于程序”和“来自于计算”类型的字段，
	 * 在字段后面追加对应的字段类型
	 * @return 追加类型后的字段列表
	 * @throws Exception
	 */
	public String[] executeCZ(String mainObjectId,String relatedObjectId,String fieldList) throws Exception {
		String[] reportView = fieldList.split(",");
		if (reportView.length > 0) {//判断字段列表是否有数据
			String fsandhz = "(";//定于主表的字段集合
			String relationfsandhz = "(";//定于关联表的字段集合
			for (int i = 0; i < reportView.length; i++) {
				// Each entry must contain a dash, with alias.field before it and the type after
				// it. An entry without a dash makes split("-")[1] throw, and the exception reaches
				// the caller.
				String fieldapi = reportView[i].split("-")[0];
				String fieldtype = reportView[i].split("-")[1];
				// Only the types Z and C need extra metadata, and every other type is skipped
				// here.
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
			// The trailing comma is cut off. When no Z or C field is present, the list is just (
			// and becomes () after closing.
			if (fsandhz.indexOf(",") != -1)
				fsandhz = fsandhz.substring(0,fsandhz.lastIndexOf(","));
			if (relationfsandhz.indexOf(",") != -1)
				relationfsandhz = relationfsandhz.substring(0,relationfsandhz.lastIndexOf(","));
			fsandhz += ")";
			relationfsandhz += ")";
			NewReportBo bo = new NewReportBo();
			// One query returns the metadata for the collected main and related names, as
			// mainfieldlist and relatfieldlist.
			ServiceResult sr = bo.queryFieldListForCZ(mainObjectId,relatedObjectId,fsandhz,relationfsandhz);
			List<Map> mainfieldlist = (List<Map>)sr.get("mainfieldlist");//获取主表字段
			List<Map> relatfieldlist = (List<Map>)sr.get("relatfieldlist");//获取关联表的字段
			if(mainfieldlist != null && mainfieldlist.size() >0)
			for (Map m : mainfieldlist) {
				someloop://给内循环打上标签
				for (int i = 0; i < reportView.length; i++) {
					String fieldapi = reportView[i].split("-")[0];
					if (fieldapi.startsWith("t0.")) {
						// For each metadata row, only the first matching entry is extended, so a
						// field that is listed twice gets the suffix only once.
						if (fieldapi.substring(3).equals(m.get("fieldname"))) {//如果字段名称与名称唯一标识相等，那么将该类型拼装到字段列表的字段后面，如spanish_name_c-S
							String fieldtype = reportView[i].split("-")[1];
							if("Z".equals(fieldtype))
							{//来自程序类型的处理
								// A program field gets its exptype appended: t0.code-Z becomes
								// t0.code-Z-S when exptype is S.
								reportView[i] += "-"+m.get("exptype");
								break someloop;
							}
							else if("C".equals(fieldtype))
							{//来自计算类型的处理
								// A computed field takes its type from aggfield split on colons:
								// the second part, or the fourth when the second is Z and there
								// are exactly four parts. a:N gives N, a:Z:b:D gives D, and a
								// missing or colon-free aggfield gives N.
								String tempasstr = (String)m.get("aggfield");
								String temptype="N";//默认类型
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
			// Related fields get the same treatment under the t1. alias.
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
	 * Runs a Summary report. Null settings become empty strings, the columns get executeCZ
	 * suffixes, and NewReportModBo returns rows per grouping level plus chart data. The result is
	 * rendered into reportList, or handed to runTabularReport when no grouping is set. scriptCode
	 * gets the chart when one is configured.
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
		// Missing settings become empty strings, so the equals checks and the query below need no
		// null handling.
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
			String[] reportTitle = fieldListName.split(",");
			/**模块来自程序字段的处理*/
			String[] reportView = executeCZ(mainObjectId,relatedObjectId,fieldList);
			// The entries are joined with commas, none after the last, just as in
			// runTabularReport.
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
			try {
				// The results are spread over fields: objlist1 to objlist3 hold the rows per
				// grouping level, and dashboardlist1 to 3 and their gather lists hold the chart
				// data per level.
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
			
		// The labels of up to three groupings, and the chart labels, are read only when the first
		// horizontal grouping is set.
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
			
			// Up to three label records are kept, one per grouping in order. Any other count
			// leaves all of them null.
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
					// totalRecord is not a field, so the label query gets an empty name for it.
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
				
			// gf is the list of summation field names. It is built only in this branch.
			gf = gatherField.split(",");
			}
			
			// The page reads but: 2 when showflag is no, 1 otherwise.
			if(showflag != null && !"".equals(showflag) && "no".equals(showflag))
			{
				setBut("2");
			}
			else
			{
				setBut("1");
			}
			
			// After the normalisation above, the groupings are never null, so this tests the
			// no-grouping case, which is rendered as a plain table.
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
						// The chart uses the data of the grouping whose field name equals the
						// chart X field, compared through parseFieldNameAL. The gather lists are
						// attached only when xGather parses to a non-null field.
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
			
			// The callers in this class ignore the result name and read reportList and scriptCode.
			return "error";
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(),e);
			addActionMessage("操作失败,请联系系统管理员!");
			return "error";
		}

	}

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
		// Runs a Matrix report in the same way as runSummaryReport, but with two horizontal and
		// two vertical groupings. Depending on which groupings are set, it renders a one-axis
		// Summary layout or a two-axis Matrix layout, or hands over to runTabularReport when none
		// is set.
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
		// Missing settings become empty strings, so the comparisons below need no null handling.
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
		// listcols counts the non-summation columns: the number of titles minus the number of
		// summation ids. Five titles and two ids give 3. Without any grouping it stays 0.
		int listcols = 0;
		try {
			String[] reportTitle = fieldListName.split(",");//报表头
			//执行自定义字段公式，并返回字段
			String[] reportView = executeCZ(mainObjectId,relatedObjectId,fieldList);
			String templefieldList = "";
			for(int i=0;i<reportView.length;i++){
				templefieldList = templefieldList+reportView[i];
				if(i!=templefieldList.length()-1){
					templefieldList = templefieldList +",";
				}
			}
			fieldList = templefieldList;

			try {
				// The query returns rows for each axis level in objlist1 to objlist4 and chart
				// data for each grouping in dashboardlist1 to 4. totals come under the key
				// totallist.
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
			// Labels are read when the first horizontal or first vertical grouping is set, in the
			// order horizontal one, horizontal two, vertical one, vertical two. Up to four records
			// are kept.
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
			// Chart labels are read only when a Y value and a chart type other than none are set.
			if(yCon!=null&&!"".equals(yCon) && dashboardType!=null&&!"none".equals(dashboardType)){
				try {
					String field = "";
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
			// gf and gfn are the summation fields and their ids, split from parallel comma lists.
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
				// With only vertical groupings, the vertical rows objlist3 and objlist4 are
				// rendered as a Summary grouped by the vertical fields.
				reportList = rt.reportHtml("Summary",lengthwaysGroupOne,"","","","",labelrecord1,labelrecord2,labelrecord3,null,reportTitle,null,gatherFieldId,gf,reportView,0,null,objlist3,objlist4,null,null,relatenamelist,viewlist,showflag,mainObjectId,totallist,sortbyfield,titlesorttype,muticurrency);
			}else if((lengthwaysGroupOne!=null&&!"".equals(lengthwaysGroupOne))&&(lengthwaysGroupTwo!=null&&!"".equals(lengthwaysGroupTwo))&&(transverseGroupOne==null||"".equals(transverseGroupOne))&&(transverseGroupTwo==null||"".equals(transverseGroupTwo))){
				reportList = rt.reportHtml("Summary",lengthwaysGroupOne,lengthwaysGroupTwo,"","","",labelrecord1,labelrecord2,labelrecord3,null,reportTitle,null,gatherFieldId,gf,reportView,0,null,objlist3,objlist4,null,null,relatenamelist,viewlist,showflag,mainObjectId,totallist,sortbyfield,titlesorttype,muticurrency);
			}else if((transverseGroupOne!=null&&!"".equals(transverseGroupOne))||(transverseGroupTwo!=null&&!"".equals(transverseGroupTwo))||(lengthwaysGroupOne!=null&&!"".equals(lengthwaysGroupOne))||(lengthwaysGroupTwo!=null&&!"".equals(lengthwaysGroupTwo))){
					// Each summation name is replaced by its full fieldList entry, so t0.amount
					// becomes t0.amount-N when fieldList holds that entry. This gives the Matrix
					// renderer the types.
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
				// With no grouping at all, the report is rendered as a plain table.
				runTabularReport(reportType,mainObjectId, relatedObjectId, fieldList,fieldListName, reportId,scope,dateCon,startDate,endDate,sortbyfield,titlesorttype);
			}

			// The chart data come from the grouping that matches the X field: horizontal one and
			// two use lists 1 and 2, and vertical one and two use lists 3 and 4.
			if(yCon!=null&&!"".equals(yCon)&&xCon!=null&&!"".equals(xCon)&&!"none".equals(dashboardType)){
				List dashList = null;
				List dashgatherList = null;
				List dashgathervalueList = null;
				if(to.parseFieldNameAL(xCon).equals(to.parseFieldNameAL(transverseGroupOne))){
					dashList = dashboardlist1;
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
		// The filter posted from the run page goes under the plain keys, together with the time
		// type, so updateReport saves what the user last ran.
		session.put("scope", this.getScope());
		session.put("dateCon", this.getColDt_c());
		session.put("startDate", this.getColDt_s());
		session.put("endDate", this.getColDt_e());
		session.put("reportTimeType", this.getReportTimeType());
		// Name, description and folder come back from the Mod keys that updateReport fills, so
		// coming back here shows the values entered last.
		String reportNameMod = (String)session.get("reportNameMod");
		String descriptionMod = (String)session.get("descriptionMod");
		String reportFolderIdMod = (String)session.get("reportFolderIdMod");
		this.setReportName(reportNameMod);
		this.setDescription(descriptionMod);
		this.setReportfolderid(reportFolderIdMod);
		
		// The folder list for the save form depends on the user, the role and the profile. A
		// missing role is passed as an empty string.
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
		   sr = bo.saveReportFolderList(owner,roleid,profileid);
			if(sr.isSuccess()){
				folderlist = (List)sr.get("folderList");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui,e.toString(),e);
		}
		// conditionVals is written only when present. Otherwise no hidden input is built.
		if(conditionVals!=null&&!"".equals(conditionVals)){
            //转义后写入隐藏域属性值
            String safeConditionVals = conditionVals.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    .replace("'", "&#39;").replace("\"", "&quot;");
            sb.append("<input type='hidden' id='conditionVals' name='conditionVals' value='"+safeConditionVals+"'/>");
            hiddenValues=sb.toString();		
		}		
		return "step7";
	}
	
	/**
	 * 生成报表 更新修改后的自定义分析
	 */
	public String updateReport()  {
		ServiceResult sr= new ServiceResult();
		getRequest();
		Map session = WebUtils.getSession();
		// The filter conditions are written through this service, and only after the report update
		// succeeds.
		ConditionUtilsService cs = new ConditionUtilsService(WebUtils.getLoginUserInfo());
		
		NewReportModBo bo = new NewReportModBo();
		// Step 2 writes the session key reportType, so when it is set the plain keys hold the
		// wizard's edits. Without it, the Mod keys are used.
		String Type =(String) session.get("reportType");
		try{
			String reportId = null,
			       mainObjectId = null,
			       relatedObjectId = null,
				   reportType = null;
			//表
			String fieldList = null,
				   fieldListName = null ;
			//过滤条件
			String scope = null,
				   dateCon = null,
				   startDate = null,
				   endDate = null;
			//汇总
			String gatherField = null,
				   gatherFieldId = null,
				   totalRecord = null,
				   transverseGroupOne = null,
				   transverseGroupTwo = null,
				   transverseGroupThree = null,
				   lengthwaysGroupOne = null,
				   lengthwaysGroupTwo = null,
				   transverseSortTypeOne = null,
				   transverseSortTypeTwo = null,
				   transverseSortTypeThree = null,
				   lengthwaysSortTypeOne = null,
				   lengthwaysSortTypeTwo = null,
				   dashboardType = null,
				   xCon = null,
				   xGather = null,
				   yCon = null,
				   transverseDateTypeOne = null,
				   transverseDateTypeTwo = null,
				   transverseDateTypeThree = null,
				   lengthwaysDateTypeOne = null,
				   lengthwaysDateTypeTwo = null,
				   
				   dashboardsortcondition = null,
				   dashboardsorttype = null,
				   
				   reportTimeType = null;
			
			
			if(Type == null || "".equals(Type)){
				reportId = (String) session.get("reportIdMod");
				mainObjectId = (String) session.get("mainObjectIdMod");
				relatedObjectId = (String) session.get("relatedObjectIdMod");
				reportType = (String) session.get("reportTypeMod");
				//表
				fieldList = (String) session.get("fieldListMod");
				fieldListName = (String) session.get("fieldListNameMod");
				//过滤条件
				scope = (String) session.get("scope");
				dateCon = (String) session.get("dateCon");
				startDate = (String) session.get("startDate");
				endDate = (String) session.get("endDate");
				//汇总
				gatherField = (String) session.get("gatherFieldMod");
				gatherFieldId = (String) session.get("gatherFieldIdMod");
				totalRecord = (String) session.get("totalRecordMod");
				transverseGroupOne = (String) session.get("transverseGroupOneMod");
				transverseGroupTwo = (String) session.get("transverseGroupTwoMod");
				transverseGroupThree = (String) session.get("transverseGroupThreeMod");
				lengthwaysGroupOne = (String) session.get("lengthwaysGroupOneMod");
				lengthwaysGroupTwo = (String) session.get("lengthwaysGroupTwoMod");
				transverseSortTypeOne = (String) session.get("transverseSortTypeOneMod");
				transverseSortTypeTwo = (String) session.get("transverseSortTypeTwoMod");
				transverseSortTypeThree = (String) session.get("transverseSortTypeThreeMod");
				lengthwaysSortTypeOne = (String) session.get("lengthwaysSortTypeOneMod");
				lengthwaysSortTypeTwo = (String) session.get("lengthwaysSortTypeTwoMod");
				dashboardType = (String) session.get("dashboardTypeMod");
				xCon = (String) session.get("xConMod");
				xGather = (String) session.get("xGatherMod");
				yCon = (String) session.get("yConMod");
				transverseDateTypeOne = (String) session.get("transverseDateTypeOneMod");
				transverseDateTypeTwo = (String) session.get("transverseDateTypeTwoMod");
				transverseDateTypeThree = (String) session.get("transverseDateTypeThreeMod");
				lengthwaysDateTypeOne = (String) session.get("lengthwaysDateTypeOneMod");
				lengthwaysDateTypeTwo = (String) session.get("lengthwaysDateTypeTwoMod");
				dashboardsortcondition = (String) session.get("dashboardsortconditionMod");
				dashboardsorttype = (String) session.get("dashboardsorttypeMod");
				// The time type comes from the same key in both branches; updateReportPage writes
				// it.
				reportTimeType = (String) session.get("reportTimeType");
			}
			else{
				reportId = (String) session.get("reportIdMod");
				mainObjectId = (String) session.get("mainObjectIdMod");
				relatedObjectId = (String) session.get("relatedObjectIdMod");
				reportType = (String) session.get("reportType");
				//表
				fieldList = (String) session.get("fieldList");
				fieldListName = (String) session.get("fieldListName");
				//过滤条件
				scope = (String) session.get("scope");
				dateCon = (String) session.get("dateCon");
				startDate = (String) session.get("startDate");
				endDate = (String) session.get("endDate");
				//汇总
				gatherField = (String) session.get("gatherField");
				gatherFieldId = (String) session.get("gatherFieldId");
				totalRecord = (String) session.get("totalRecord");
				transverseGroupOne = (String) session.get("transverseGroupOne");
				transverseGroupTwo = (String) session.get("transverseGroupTwo");
				transverseGroupThree = (String) session.get("transverseGroupThree");
				lengthwaysGroupOne = (String) session.get("lengthwaysGroupOne");
				lengthwaysGroupTwo = (String) session.get("lengthwaysGroupTwo");
				transverseSortTypeOne = (String) session.get("transverseSortTypeOne");
				transverseSortTypeTwo = (String) session.get("transverseSortTypeTwo");
				transverseSortTypeThree = (String) session.get("transverseSortTypeThree");
				lengthwaysSortTypeOne = (String) session.get("lengthwaysSortTypeOne");
				lengthwaysSortTypeTwo = (String) session.get("lengthwaysSortTypeTwo");
				dashboardType = (String) session.get("dashboardType");
				xCon = (String) session.get("xCon");
				xGather = (String) session.get("xGather");
				yCon = (String) session.get("yCon");
				transverseDateTypeOne = (String) session.get("transverseDateTypeOne");
				transverseDateTypeTwo = (String) session.get("transverseDateTypeTwo");
				transverseDateTypeThree = (String) session.get("transverseDateTypeThree");
				lengthwaysDateTypeOne = (String) session.get("lengthwaysDateTypeOne");
				lengthwaysDateTypeTwo = (String) session.get("lengthwaysDateTypeTwo");
				dashboardsortcondition = (String) session.get("dashboardsortcondition");
				dashboardsorttype = (String) session.get("dashboardsorttype");
				reportTimeType = (String) session.get("reportTimeType");
			}
			// Name, description and folder posted from the save form go to the Mod keys before the
			// folder default below is applied, so an empty folder stays empty there.
			Map temp = new HashMap();
			temp.put("reportNameMod", this.getReportName());
			temp.put("descriptionMod", this.getDescription());
			temp.put("reportFolderIdMod", this.getReportfolderid());
			session.putAll(temp);
			// An empty folder choice falls back to a fixed folder id.
			if (getReportfolderid() == null || "".equals(getReportfolderid())) {
				setReportfolderid("baf00D90000000KQyr");
			}			
			if("Tabular".equals(reportType)){
				 try {
					// updateReport takes positional arguments. Tabular passes empty strings for
					// every summation, grouping, sort, date-type and chart slot, and sets only the
					// columns, name, description, folder, filter and time type.
					sr = bo.updateReport(reportId, reportType, fieldList, fieldListName, "", "", getReportName(), getDescription(), getReportfolderid(),
								"", "", "", "", "", "", "","", "", "", "", 
								"", "", "", "", "", "",scope,dateCon,startDate,endDate ,"",
								"","","","","","",reportTimeType);
					
					if (sr.isSuccess()) {
						setReportId(reportId);
						// Conditions are replaced only after a wizard edit: the stored ones are
						// deleted and the current ones saved, in that order. Without a wizard edit
						// they stay as they are.
						if(Type == null || "".equals(Type)){
							
						}else{
							this.deleteReportCondition(reportId);
							cs.saveConditions(reportId,mainObjectId, relatedObjectId);
						}
						return "success";
					} else {
						return "error";
					}
				 } catch (Exception e) {
					UserInfo ui = WebUtils.getLoginUserInfo();
					CCLog.wSystemErrorLog(ui, e.toString(), e);
					return "error";
				 }
			}
			else if("Summary".equals(reportType)){
				 try {
						// Summary fills the three horizontal slots and the chart slots, and leaves
						// the vertical grouping, sort and date slots empty.
						sr = bo.updateReport(reportId, reportType, fieldList, fieldListName, "", "", getReportName(), getDescription(), getReportfolderid(),
								gatherField, gatherFieldId, totalRecord, transverseGroupOne, transverseGroupTwo, transverseGroupThree, "", "",
								transverseSortTypeOne, transverseSortTypeTwo, transverseSortTypeThree, "","", 
								dashboardType, xCon, xGather, yCon, scope,dateCon,startDate,endDate,
								transverseDateTypeOne,transverseDateTypeTwo,transverseDateTypeThree,"","",
								dashboardsortcondition,dashboardsorttype,reportTimeType);
						
						if (sr.isSuccess()){
							setReportId(reportId);
							if(Type == null || "".equals(Type)){
								
							}else{
								this.deleteReportCondition(reportId);
								cs.saveConditions(reportId,mainObjectId, relatedObjectId);
							}
							return "success";
						} else {
							return "error";
						}
					 } catch (Exception e) {
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e.toString(), e);
						return "error";
					 }
			}
			else if("Matrix".equals(reportType)){
				 try {
						// Matrix fills two horizontal and two vertical slots and leaves the third
						// horizontal grouping, sort and date slots empty.
						sr = bo.updateReport(reportId, reportType, fieldList, fieldListName, "", "", getReportName(), getDescription(), getReportfolderid(),
								gatherField, gatherFieldId, totalRecord, transverseGroupOne, transverseGroupTwo, "", lengthwaysGroupOne, lengthwaysGroupTwo,
								transverseSortTypeOne, transverseSortTypeTwo, "", lengthwaysSortTypeOne, lengthwaysSortTypeTwo, 
								dashboardType, xCon, xGather, yCon, scope,dateCon,startDate,endDate,
								transverseDateTypeOne,transverseDateTypeTwo,"",lengthwaysDateTypeOne,lengthwaysDateTypeTwo,
								dashboardsortcondition,dashboardsorttype,reportTimeType);
						
						
						if (sr.isSuccess()){
							setReportId(reportId);
							if(Type == null || "".equals(Type)){
							}
							else{
								this.deleteReportCondition(reportId);
								cs.saveConditions(reportId,mainObjectId, relatedObjectId);
							}
							return "success";
						} else {
							return "error";
						}
					 } catch (Exception e) {
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e.toString(), e);
						return "error";
					 }
			}
			else{
				// An unknown report type saves nothing.
				return "error";
			}
		}
		catch(Exception e){
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			this.addActionMessage("操作失败,请联系系统管理员!");
			return "error";
		}
	}
	
 

	/***
	 * 还原成报表运行的界面
	 * 
	 * */
	public String updateRunReport() {
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		String profileId = WebUtils.getLoginUserInfo().getProfileId();
		QueryUtilService qus = new QueryUtilService();
		// Saves the edits through updateReport first, then rebuilds the run page from the same
		// session keys. This method goes on whatever result name updateReport returns.
		updateReport();
		ServiceResult sr = new ServiceResult();
		Map session = WebUtils.getSession();
		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		String back = "error";
		NewReportModBo bo = new NewReportModBo();
		String owner = WebUtils.getLoginUserId();
		try {
			try {
				sr = bo.queryReportFolderList(getReportfolderid(), owner, "",profileId);
				if (sr.isSuccess()) {
					folderlist = (List) sr.get("folderList");
					if (folderlist != null) { 
						// Purview is 1 when the first listed folder is the fixed default folder,
						// is owned by the user, or has purview 1. Otherwise it is 0.
						if ("baf00D90000000KQyr".equals(((Map) folderlist.get(0))
								.get("id"))
								|| (((Map) folderlist.get(0)).get("ownid")).equals(owner)
								|| "1".equals(((Map) folderlist.get(0)).get(
										"purview"))) {
							setPurview("1");
						}else{   
							setPurview("0");
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui  = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
			String reportId, mainObjectId, relatedObjectId, reportType, fieldList, fieldListName, scope, dateCon, startDate, endDate, gatherField, gatherFieldId, totalRecord, transverseGroupOne, transverseGroupTwo, transverseGroupThree, lengthwaysGroupOne, lengthwaysGroupTwo, transverseSortTypeOne, transverseSortTypeTwo, transverseSortTypeThree, lengthwaysSortTypeOne, lengthwaysSortTypeTwo, dashboardType, xCon, xGather, yCon, transverseDateTypeOne, transverseDateTypeTwo, transverseDateTypeThree, lengthwaysDateTypeOne, lengthwaysDateTypeTwo, dashboardsortcondition, dashboardsorttype;

			String Type = (String) session.get("reportType");
			
			setReportdetailName(getReportName());
			
			// Same key choice as updateReport: plain keys after a wizard edit, Mod keys otherwise.
			if (Type != null && !"".equals(Type)) {
				reportId = (String) session.get("reportIdMod");
				mainObjectId = (String) session.get("mainObjectIdMod");
				relatedObjectId = (String) session.get("relatedObjectIdMod");
				reportType = (String) session.get("reportType");
				fieldList = (String) session.get("fieldList");
				fieldListName = (String) session.get("fieldListName");
				scope = (String) session.get("scope");
				dateCon = (String) session.get("dateCon");
				startDate = (String) session.get("startDate");
				endDate = (String) session.get("endDate");
				gatherField = (String) session.get("gatherField");
				gatherFieldId = (String) session.get("gatherFieldId");
				totalRecord = (String) session.get("totalRecord");
				transverseGroupOne = (String) session.get("transverseGroupOne");
				transverseGroupTwo = (String) session.get("transverseGroupTwo");
				transverseGroupThree = (String) session.get("transverseGroupThree");
				lengthwaysGroupOne = (String) session.get("lengthwaysGroupOne");
				lengthwaysGroupTwo = (String) session.get("lengthwaysGroupTwo");
				transverseSortTypeOne = (String) session.get("transverseSortTypeOne");
				transverseSortTypeTwo = (String) session.get("transverseSortTypeTwo");
				transverseSortTypeThree = (String) session.get("transverseSortTypeThree");
				lengthwaysSortTypeOne = (String) session.get("lengthwaysSortTypeOne");
				lengthwaysSortTypeTwo = (String) session.get("lengthwaysSortTypeTwo");
				dashboardType = (String) session.get("dashboardType");
				xCon = (String) session.get("xCon");
				xGather = (String) session.get("xGather");
				yCon = (String) session.get("yCon");
				transverseDateTypeOne = (String) session.get("transverseDateTypeOne");
				transverseDateTypeTwo = (String) session.get("transverseDateTypeTwo");
				transverseDateTypeThree = (String) session.get("transverseDateTypeThree");
				lengthwaysDateTypeOne = (String) session.get("lengthwaysDateTypeOne");
				lengthwaysDateTypeTwo = (String) session.get("lengthwaysDateTypeTwo");
				dashboardsortcondition = (String) session.get("dashboardsortcondition");
				dashboardsorttype = (String) session.get("dashboardsorttype");
			} else {
				reportId = (String) session.get("reportIdMod");
				mainObjectId = (String) session.get("mainObjectIdMod");
				relatedObjectId = (String) session.get("relatedObjectIdMod");
				reportType = (String) session.get("reportTypeMod");
				fieldList = (String) session.get("fieldListMod");
				fieldListName = (String) session.get("fieldListNameMod");
				scope = (String) session.get("scope");
				dateCon = (String) session.get("dateCon");
				startDate = (String) session.get("startDate");
				endDate = (String) session.get("endDate");
				gatherField = (String) session.get("gatherFieldMod");
				gatherFieldId = (String) session.get("gatherFieldIdMod");
				totalRecord = (String) session.get("totalRecordMod");
				transverseGroupOne = (String) session.get("transverseGroupOneMod");
				transverseGroupTwo = (String) session.get("transverseGroupTwoMod");
				transverseGroupThree = (String) session.get("transverseGroupThreeMod");
				lengthwaysGroupOne = (String) session.get("lengthwaysGroupOneMod");
				lengthwaysGroupTwo = (String) session.get("lengthwaysGroupTwoMod");
				transverseSortTypeOne = (String) session.get("transverseSortTypeOneMod");
				transverseSortTypeTwo = (String) session.get("transverseSortTypeTwoMod");
				transverseSortTypeThree = (String) session.get("transverseSortTypeThreeMod");
				lengthwaysSortTypeOne = (String) session.get("lengthwaysSortTypeOneMod");
				lengthwaysSortTypeTwo = (String) session.get("lengthwaysSortTypeTwoMod");
				dashboardType = (String) session.get("dashboardTypeMod");
				xCon = (String) session.get("xConMod");
				xGather = (String) session.get("xGatherMod");
				yCon = (String) session.get("yConMod");
				transverseDateTypeOne = (String) session.get("transverseDateTypeOneMod");
				transverseDateTypeTwo = (String) session.get("transverseDateTypeTwoMod");
				transverseDateTypeThree = (String) session.get("transverseDateTypeThreeMod");
				lengthwaysDateTypeOne = (String) session.get("lengthwaysDateTypeOneMod");
				lengthwaysDateTypeTwo = (String) session.get("lengthwaysDateTypeTwoMod");
				dashboardsortcondition = (String) session.get("dashboardsortconditionMod");
				dashboardsorttype = (String) session.get("dashboardsorttypeMod");
			}

			setScope(scope);  //记录范围

			setColDt_c(dateCon);  //日期字段 

			setColDt_s((startDate != null && !"".equals(startDate)) ? startDate.substring(0, 10) : startDate); //开始日期

			setColDt_e((endDate != null && !"".equals(endDate)) ? endDate.substring(0, 10) : endDate); //结束日期
			
			Map<String,String> map1 = new HashMap<String,String>();
			if(!"user".equals(mainObjectId)){
				map1.put("user", LocalUtils.getMessage("label.my")+qus.queryLabelByLanguage(mainObjectId).getLabelName());
			}
			map1.put("all", LocalUtils.getMessage("label.all")+qus.queryLabelByLanguage(mainObjectId).getLabelName());
			setObjName(map1);

			
			try {
				sr = bo.queryObjectDateFieldList(mainObjectId, relatedObjectId,profileId);
				if (sr.isSuccess()) {
					dateFieldList = (List) sr.get("objList");
					relatedateFieldList = (List) sr.get("relateobjList");
					sb1.append("<select id=\"colDt_c\" name=\"colDt_c\">");
					 
					if (relatedateFieldList != null
							&& relatedateFieldList.size() > 0) {
						for (int i = 0; i < dateFieldList.size(); i++) {
							// dateCon must be set here. A null dateCon throws inside this try,
							// which logs it and leaves dateField unset.
							if (dateCon.equals("t0."
									+ ((Map) dateFieldList.get(i))
											.get("schemefieldName"))) {
								sb1.append("<option value=\"t0."
										+ (((Map) dateFieldList.get(i))
												.get("schemefieldName"))
										+ "\" selected=\"selected\" >"
										+ qus.queryLabelByLanguage(mainObjectId).getLabelName() + "："
										+ ((Map) dateFieldList.get(i))
												.get("labelName").toString()
										+ "</option>");
							} else {
								sb1.append("<option value=\"t0."
										+ ((Map) dateFieldList.get(i))
												.get("schemefieldName")
										+ "\" >"
										+ qus.queryLabelByLanguage(mainObjectId).getLabelName() + "："
										+ ((Map) dateFieldList.get(i))
												.get("labelName").toString()
										+ "</option>");
							}
						}
						for (int i = 0; i < relatedateFieldList.size(); i++) {
							if (dateCon.equals("t1."
									+ ((Map) relatedateFieldList.get(i))
											.get("schemefieldName"))) {
								sb1.append("<option value=\"t1."
										+ ((Map) relatedateFieldList.get(i))
												.get("schemefieldName")
										+ "\" selected=\"selected\">"
										+ qus.queryLabelByLanguage(relatedObjectId).getLabelName()
										+ "："
										+ ((Map) relatedateFieldList.get(i))
												.get("labelName").toString()
										+ "</option>");
							} else {
								sb1.append("<option value=\"t1."
										+ ((Map) relatedateFieldList.get(i))
												.get("schemefieldName")
										+ "\">"
										+ qus.queryLabelByLanguage(relatedObjectId).getLabelName()
										+ "："
										+ ((Map) relatedateFieldList.get(i))
												.get("labelName").toString()
										+ "</option>");
							}
						}
					} else {
						for (int i = 0; i < dateFieldList.size(); i++) {
							if (dateCon.equals("t0."
									+ (((Map) dateFieldList.get(i))
											.get("schemefieldName")))) {
								sb1.append("<option value=\"t0."
										+ (((Map) dateFieldList.get(i))
												.get("schemefieldName"))
										+ "\" selected=\"selected\">"
										+ ((Map) dateFieldList.get(i))
												.get("labelName").toString()
										+ "</option>");
							} else {
								sb1.append("<option value=\"t0."
										+ (((Map) dateFieldList.get(i))
												.get("schemefieldName"))
										+ "\">"
										+ ((Map) dateFieldList.get(i))
												.get("labelName").toString()
										+ "</option>");
							}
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
			String sortbyfield = request
	        .getParameter("sortbyfield");
			String titlesorttype = request
	        .getParameter("titlesorttype");
			// Each report type maps to its own saveRun result name. Any other type keeps back at
			// error.
			if ("Tabular".equals(reportType)) { //运行表格报表

				runTabularReport(reportType, mainObjectId, relatedObjectId, fieldList, fieldListName, reportId, scope, dateCon, startDate, endDate,sortbyfield,titlesorttype);

				back = "saveRunTabularReport";

			} else if ("Summary".equals(reportType)) { //运行摘要报表

				runSummaryReport(reportType, mainObjectId, relatedObjectId, gatherField, gatherFieldId, totalRecord, transverseGroupOne, transverseGroupTwo, transverseGroupThree, 
						transverseSortTypeOne, transverseSortTypeTwo, transverseSortTypeThree, 
						fieldList, fieldListName, dashboardType, xCon, xGather, 
						yCon, reportId, scope, dateCon, startDate, endDate,
						transverseDateTypeOne, transverseDateTypeTwo, transverseDateTypeThree, 
						dashboardsortcondition, dashboardsorttype, sortbyfield, titlesorttype);

				back = "saveRunSummaryReport";

			} else if ("Matrix".equals(reportType)) { //运行矩阵报表
				runMatrixReport(reportType, mainObjectId, relatedObjectId, gatherField, gatherFieldId, totalRecord, transverseGroupOne, transverseGroupTwo, lengthwaysGroupOne, lengthwaysGroupTwo, 
						transverseSortTypeOne, transverseSortTypeTwo, lengthwaysSortTypeOne, lengthwaysSortTypeTwo, 
						fieldList, fieldListName, dashboardType, xCon, xGather, yCon, reportId, scope, dateCon, startDate, endDate,
						transverseDateTypeOne, transverseDateTypeTwo, lengthwaysDateTypeOne, lengthwaysDateTypeTwo,
						dashboardsortcondition, dashboardsorttype, sortbyfield, titlesorttype);
				back = "saveRunMatrixReport";
				
			} 

			return back;
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return "error";
		}

	}

	/**
	 * 删除查询条件
	 * */
	public String deleteReportCondition(String reportId) {
		// Deletes the saved conditions of the report. On failure, the service's message becomes an
		// action message.
		ServiceResult sr = new ServiceResult();
		NewReportModBo bo = new NewReportModBo();
		try {
			sr = bo.deleteReportCondition(reportId);
			if (sr.isSuccess()) {
				return "success";
			} else {
				addActionMessage(sr.getRtnInfo());
				return "error";
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return "error";
		}

	}	
	/**
	 * 导出表格报表
	 * */
	public String reportUpdateExcel() {
		
	 
		// Export of the rendered report. When source is modify, it sends the stage posted by the
		// export button back through the wizard to rebuild reportList. It then sets the
		// organisation, the user's name and today's time for the export page.
		HttpServletRequest request = getRequest();
 
		try {

			String source = getSource();
			// For example, the Tabular preview button posts stage 4, so reportSetStep5 runs again
			// and fills reportList.
			if(source!=null&&"modify".equals(source)){
				reportModSetWizard();  //重新设置
			} 			
		 
			setOrgName(WebUtils.getLoginUserInfo().getOrgName());
			setExcelOwner(WebUtils.getLoginUserInfo().getRealName());
			setTodaytime(TimeUtil.getTodayTime());
			return "success";

		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return "error";
		}

	}
	
	/*
	 * 导出明细报表
	 */
	public String reportDetailUpdateExcel(){
		// Detail export. It runs the detail query for the columns of the session's report, with
		// the filter taken from the request, and renders the rows as a table into reportList.
		ServiceResult sr = new ServiceResult();
		NewReportModBo bo = new NewReportModBo();
		 
		HttpServletRequest request = getRequest();
		
		Map session = WebUtils.getSession();

		NewReportHtml rt = new NewReportHtml(); 
		
		String Type = (String) session.get("reportType");
		
		String muticurrency = null;
		

		
		String reportId, mainObjectId, relatedObjectId, reportType, fieldList, fieldListName, totalRecord;

		String[] reportTitle; //标题
		 
		String[] reportView; // 字段
		
		try{			
			// Same key choice as updateRunReport: plain keys after a wizard edit, Mod keys
			// otherwise.
			if (Type != null && !"".equals(Type)) {
				reportId = (String) session.get("reportIdMod");
				mainObjectId = (String) session.get("mainObjectIdMod");
				relatedObjectId = (String) session.get("relatedObjectIdMod");
				reportType = (String) session.get("reportType");
				fieldList = (String) session.get("fieldList");
				fieldListName = (String) session.get("fieldListName");
			} else {
				reportId = (String) session.get("reportIdMod");
				mainObjectId = (String) session.get("mainObjectIdMod");
				relatedObjectId = (String) session.get("relatedObjectIdMod");
				reportType = (String) session.get("reportTypeMod");
				fieldList = (String) session.get("fieldListMod");
				fieldListName = (String) session.get("fieldListNameMod");  
				totalRecord = (String) session.get("totalRecordMod");
			}

			// A missing fieldListName throws here and ends in error.
			reportTitle = fieldListName.split(",");
			reportView = executeCZ(mainObjectId,relatedObjectId,fieldList);   //获取字段	
			
			try {
				
					sr = bo.runDetailReport(mainObjectId,relatedObjectId, fieldList, reportId, getScope(),
							getColDt_c(), getColDt_s(), getColDt_e());
					if (sr.isSuccess()) {
						objlist = (List) sr.get("objList");
						relatenamelist = (List) sr.get("relatenameList");
						muticurrency = (String)sr.get("muticurrency");
						 
					}  
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
			} 
			 // Rendered as Tabular with no sort and no totals, whatever the report type is.
			 reportList = rt.reportHtml("Tabular", "", "", "", "", "", null, null, null, null, reportTitle, null, "", null, reportView, 0, objlist, 
					null, null, null, null, relatenamelist, null, null, mainObjectId, null, null, null,muticurrency);
		 
			setOrgName(WebUtils.getLoginUserInfo().getOrgName());
			setExcelOwner(WebUtils.getLoginUserInfo().getRealName());
			setTodaytime(TimeUtil.getTodayTime());
			return "success";
			
		}catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请联系系统管理员!");
			return "error";
		}
		
	}

	
	/**
	 * reportModSetWizard reads this to choose the step, and the hidden currentStage input that
	 * each step writes posts back into it.
	 */
	public String getCurrentStage() {
		return currentStage;
	}

	public void setCurrentStage(String currentStage) {
		this.currentStage = currentStage;
	}

	public String getHiddenValues() {
		return hiddenValues;
	}

	public void setHiddenValues(String hiddenValues) {
		this.hiddenValues = hiddenValues;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	} 

	public String getReportList() {
		return reportList;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getMainObjectId() {
		return mainObjectId;
	}

	public void setMainObjectId(String mainObjectId) {
		this.mainObjectId = mainObjectId;
	}

	public String getRelatedObjectId() {
		return relatedObjectId;
	}

	public void setRelatedObjectId(String relatedObjectId) {
		this.relatedObjectId = relatedObjectId;
	}

	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getColumField() {
		return columField;
	}

	public void setColumField(String columField) {
		this.columField = columField;
	}

	public String getTransverseGroupOne() {
		return transverseGroupOne;
	}

	public void setTransverseGroupOne(String transverseGroupOne) {
		this.transverseGroupOne = transverseGroupOne;
	}

	public String getTransverseGroupTwo() {
		return transverseGroupTwo;
	}

	public void setTransverseGroupTwo(String transverseGroupTwo) {
		this.transverseGroupTwo = transverseGroupTwo;
	}

	public String getTransverseGroupThree() {
		return transverseGroupThree;
	}

	public void setTransverseGroupThree(String transverseGroupThree) {
		this.transverseGroupThree = transverseGroupThree;
	}

	public String getLengthwaysGroupOne() {
		return lengthwaysGroupOne;
	}

	public void setLengthwaysGroupOne(String lengthwaysGroupOne) {
		this.lengthwaysGroupOne = lengthwaysGroupOne;
	}

	public String getLengthwaysGroupTwo() {
		return lengthwaysGroupTwo;
	}

	public String getCd0() {
		return cd0;
	}

	public void setCd0(String cd0) {
		this.cd0 = cd0;
	}

	public String getCd1() {
		return cd1;
	}

	public void setCd1(String cd1) {
		this.cd1 = cd1;
	}

	public String getColDt_c() {
		return colDt_c;
	}

	public void setColDt_c(String colDt_c) {
		this.colDt_c = colDt_c;
	}

	public String getColDt_e() {
		return colDt_e;
	}

	public void setColDt_e(String colDt_e) {
		this.colDt_e = colDt_e;
	}

	public String getColDt_s() {
		return colDt_s;
	}

	public void setColDt_s(String colDt_s) {
		this.colDt_s = colDt_s;
	}

	/**
	 * Step 8 splits this value on a dash and keeps the first part as yCon.
	 */
	public String getCs() {
		return cs;
	}

	public void setCs(String cs) {
		this.cs = cs;
	}

	public String getCt() {
		return ct;
	}

	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getDashboardSelectedFZ() {
		return dashboardSelectedFZ;
	}

	public void setDashboardSelectedFZ(String dashboardSelectedFZ) {
		this.dashboardSelectedFZ = dashboardSelectedFZ;
	}

	public String getDashboardSelectedType() {
		return dashboardSelectedType;
	}

	public void setDashboardSelectedType(String dashboardSelectedType) {
		this.dashboardSelectedType = dashboardSelectedType;
	}

	public String getDashboardSelectedX() {
		return dashboardSelectedX;
	}

	public void setDashboardSelectedX(String dashboardSelectedX) {
		this.dashboardSelectedX = dashboardSelectedX;
	}

	public String getDashboardSelectedY() {
		return dashboardSelectedY;
	}

	public void setDashboardSelectedY(String dashboardSelectedY) {
		this.dashboardSelectedY = dashboardSelectedY;
	}

	public String getDashboardsortcondition() {
		return dashboardsortcondition;
	}

	public void setDashboardsortcondition(String dashboardsortcondition) {
		this.dashboardsortcondition = dashboardsortcondition;
	}

	public String getDashboardsorttype() {
		return dashboardsorttype;
	}

	public void setDashboardsorttype(String dashboardsorttype) {
		this.dashboardsorttype = dashboardsorttype;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Step 8 compares this with 0 to decide where the filter and the chart settings come from.
	 */
	public String getExcuteId() {
		return excuteId;
	}

	public void setExcuteId(String excuteId) {
		this.excuteId = excuteId;
	}

	public String getFieldList() {
		return fieldList;
	}

	public void setFieldList(String fieldList) {
		this.fieldList = fieldList;
	}

	public String getFieldListName() {
		return fieldListName;
	}

	public void setFieldListName(String fieldListName) {
		this.fieldListName = fieldListName;
	}

	public String getGatherField() {
		return gatherField;
	}

	public void setGatherField(String gatherField) {
		this.gatherField = gatherField;
	}

	public String getGatherFieldId() {
		return gatherFieldId;
	}

	public void setGatherFieldId(String gatherFieldId) {
		this.gatherFieldId = gatherFieldId;
	}

	public String getLengthwaysDateTypeOne() {
		return lengthwaysDateTypeOne;
	}

	public void setLengthwaysDateTypeOne(String lengthwaysDateTypeOne) {
		this.lengthwaysDateTypeOne = lengthwaysDateTypeOne;
	}

	public String getLengthwaysDateTypeTwo() {
		return lengthwaysDateTypeTwo;
	}

	public void setLengthwaysDateTypeTwo(String lengthwaysDateTypeTwo) {
		this.lengthwaysDateTypeTwo = lengthwaysDateTypeTwo;
	}

	public String getLengthwaysSortTypeOne() {
		return lengthwaysSortTypeOne;
	}

	public void setLengthwaysSortTypeOne(String lengthwaysSortTypeOne) {
		this.lengthwaysSortTypeOne = lengthwaysSortTypeOne;
	}

	public String getLengthwaysSortTypeTwo() {
		return lengthwaysSortTypeTwo;
	}

	public void setLengthwaysSortTypeTwo(String lengthwaysSortTypeTwo) {
		this.lengthwaysSortTypeTwo = lengthwaysSortTypeTwo;
	}

	public String getReportTimeType() {
		return reportTimeType;
	}

	public void setReportTimeType(String reportTimeType) {
		this.reportTimeType = reportTimeType;
	}

	public String getReportfolderid() {
		return reportfolderid;
	}

	public void setReportfolderid(String reportfolderid) {
		this.reportfolderid = reportfolderid;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getShowflag() {
		return showflag;
	}

	public void setShowflag(String showflag) {
		this.showflag = showflag;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTotalRecord() {
		return totalRecord;
	}

	public void setTotalRecord(String totalRecord) {
		this.totalRecord = totalRecord;
	}

	public String getTransverseDateTypeOne() {
		return transverseDateTypeOne;
	}

	public void setTransverseDateTypeOne(String transverseDateTypeOne) {
		this.transverseDateTypeOne = transverseDateTypeOne;
	}

	public String getTransverseDateTypeThree() {
		return transverseDateTypeThree;
	}

	public void setTransverseDateTypeThree(String transverseDateTypeThree) {
		this.transverseDateTypeThree = transverseDateTypeThree;
	}

	public String getTransverseDateTypeTwo() {
		return transverseDateTypeTwo;
	}

	public void setTransverseDateTypeTwo(String transverseDateTypeTwo) {
		this.transverseDateTypeTwo = transverseDateTypeTwo;
	}

	public String getTransverseSortTypeOne() {
		return transverseSortTypeOne;
	}

	public void setTransverseSortTypeOne(String transverseSortTypeOne) {
		this.transverseSortTypeOne = transverseSortTypeOne;
	}

	public String getTransverseSortTypeThree() {
		return transverseSortTypeThree;
	}

	public void setTransverseSortTypeThree(String transverseSortTypeThree) {
		this.transverseSortTypeThree = transverseSortTypeThree;
	}

	public String getTransverseSortTypeTwo() {
		return transverseSortTypeTwo;
	}

	public void setTransverseSortTypeTwo(String transverseSortTypeTwo) {
		this.transverseSortTypeTwo = transverseSortTypeTwo;
	}

	/**
	 * The run methods set this to 1 or 2 from showflag.
	 */
	public void setBut(String but) {
		this.but = but;
	}

	public void setExcelOwner(String excelOwner) {
		this.excelOwner = excelOwner;
	}

	public void setObjName(Map objName) {
		this.objName = objName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	/**
	 * updateRunReport sets this from the folder check.
	 */
	public void setPurview(String purview) {
		this.purview = purview;
	}

	public void setReportdetailName(String reportdetailName) {
		this.reportdetailName = reportdetailName;
	}

	public void setTimeType(String timeType) {
		this.timeType = timeType;
	}

	public void setTodaytime(String todaytime) {
		this.todaytime = todaytime;
	}

	public void setDashboardsort1(String dashboardsort1) {
		this.dashboardsort1 = dashboardsort1;
	}

	public void setDashboardsort2(String dashboardsort2) {
		this.dashboardsort2 = dashboardsort2;
	}

}
