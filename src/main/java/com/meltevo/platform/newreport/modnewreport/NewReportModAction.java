package com.meltevo.platform.newreport.modnewreport;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.WebUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

public class NewReportModAction extends BaseAction {

	private Object obj;

	private String currentStage;

	private String selectStage;

    private String hiddenValues;

	private String tableName;

	private String fieldValues;

	private String gatherValues;

	private String exportbuttonhiddenValues;

	private String relatefieldValues;

	private String dashboardTypeValues;

	private String fieldUpDown;

	private String tranoneValue;

	private String trantwoValue;

	private String tranthreeValue;

	private String lengthoneValue;

	private String lengthtwoValue;

	private String excuteId;

	private String xHz;

	private String yHz;

	private String xFz;

	private String reportList;

	private String scriptCode;

	private String totalRecord;

	private String[] zh;

	private String ct;

	private String cd0;

	private String cd1;

	private String cs;

	private String scope;

	private String colDt_c;

	private String colDt_s;

	private String colDt_e;

	private String showflag;

	private String but;

	private Map objName;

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

	private String fieldList;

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

	private Map objNameList;

	private List dateFieldList;

	private List relatedateFieldList;

	private List relateobjlist;

	private List totallist;

	private String mainObjValues;

	private String relatedObjValues;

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

	private String lastsetup;


	// Replaces '-', '\'' and '"' with placeholder tokens; get_r_Name reverses this.
	private String getreplaceName(String la_name)
    {
    	// replaceAll takes a regex, but none of these three characters is special, and the tokens
    	// hold no '$' or '\', so each is replaced literally. A null name throws
    	// NullPointerException.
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
     * Reverses getreplaceName one token at a time. A name that already contained a token before
     * encoding comes back with the plain character instead.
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
	 * Returns the HTML attribute text checked="checked" if the value is in the list, otherwise an
	 * empty string, so the result can be inserted straight into an input tag.
	 */
	private String getFieldChecked(String ObjValues,String obj_field_value)
	{
		String checked="";
		// The match is exact on each comma-separated piece, with no trimming. For "a, b", the
		// piece " b" does not match "b". An empty list yields one empty piece, so only an empty
		// value is checked. A null list throws.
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
	public String reportModSetWizard() {
		String retPath = "error";

		// This local shadows the field of the same name but reads it through the getter.
		String currentStage = getCurrentStage();

		// A missing stage counts as the first step. Values with no branch, including "6", fall
		// through and return "error".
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
			retPath = updateReportPage();
		} else if ("chart".equals(currentStage)) {
			retPath = reportSetStep7();
		} else if ("runSummaryReport".equals(currentStage)) {
			retPath = reportSetStep8();
		} else if ("runMatrixReport".equals(currentStage)) {
			retPath = reportSetStep8();
		}

		return retPath;
	}

	public String reportSetStep1() {
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);

       StringBuffer sb=new StringBuffer();
		
		Map session = WebUtils.getSession();
		
		// The session value is cast to String, so anything else stored under "reportTypeMod"
		// throws ClassCastException. A missing key just sets the report type to null.
		String reportTypeMod = (String)session.get("reportTypeMod");
		setReportType(reportTypeMod);
		
		// The hidden field makes the next submit of this form go to stage "1", which is step 2.
		sb.append("<input type='hidden' id='currentStage' name='currentStage' value='1'/>");
	    
		this.hiddenValues=sb.toString();
		
		// Only when lastsetup is "1" are the grouping, sort and date choices copied into the
		// session under "...Mod" keys, with the field list stored separately. Otherwise the stored
		// session values are left as they were.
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
			session.put("fieldListMod", this.getFieldList());
		}

        return "step1";
    }
}
