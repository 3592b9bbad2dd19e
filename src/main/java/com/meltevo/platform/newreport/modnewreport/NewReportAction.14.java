package com.meltevo.platform.newreport.modnewreport;
import com.meltevo.platform.common.actions.BaseAction;
import java.util.List;
import java.util.Map;

/**
 * Plain state holder built on BaseAction, read and written only through the getter and setter
 * pairs below. Nothing here checks, copies, trims or defaults a value. Every field starts as null
 * and stays null until its setter runs, so code that reads a getter must allow for null. For
 * JavaBeans introspection, each pair must keep the same name suffix and the same type, or the two
 * methods stop forming one read-write property.
 */
public class NewReportAction extends BaseAction{
	
	private String selectStage;
	private String tableName;
	private String relatetableName;
	private String fieldValues;
	private String relatefieldValues;
	private String fieldUpDown;
	private String dateField;
	private String excuteId;
	private String xHz;
	private String yHz;
	private String reportList;
	private String scriptCode;
	/**
	 * Held as text, and no parsing happens here. Any numeric use must convert it and deal with a
	 * blank or non-numeric value itself.
	 */
	private String totalRecord;
	/**
	 * Unlike the other plain values, this is kept as an array of Strings. Its getter and setter
	 * hand over this same array object.
	 */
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
	
	private String fieldList;
	private String fieldListName;
	
	/**
	 * Raw Map with no key or value types. Callers must cast what they read, and the compiler
	 * checks nothing they put in.
	 */
	private Map objName;
	private String searchReportName;
	private String description;
	private String reportfolderid;
	
	private String publicreportId;
	
	private String transverseSortTypeThree;
	private String lengthwaysSortTypeOne;
	private String lengthwaysSortTypeTwo;
	private String transverseDateTypeOne;
	private String transverseDateTypeTwo;
	private String transverseDateTypeThree;
	private String lengthwaysDateTypeOne;
	private String lengthwaysDateTypeTwo;
	private String dashboardsorttype;
	private String dashboardsortcondition;
	private String folderName;
	private String purview;
	private String viewType;
	private String folderReport;
	private String folderUser;
	private String findName;
	private String type;
	private String flag;
	private String reporFolderMan;
	private String source;
	private String todaytime;
	private String excelOwner;
	private String orgName;
	private String reportTimeTypeValues;
	private String scriptValues;
	private String reportTimeType;
	private String timeType;
	
	/**
	 * The lists from here down are raw types, so element types are not enforced at compile time,
	 * and callers must cast what they read. Each numbered list is held on its own. Nothing here
	 * keeps lists 1 to 4 of a group the same size or in step.
	 */
	private List objlist1;
	private List objlist2;
	private List objlist3;
	private List objlist4;
	private List folderlist;
	private List reportfoldermanage;
	private List searchfolderlist;
	private List rolelist;
	private List selectrolelist;
	private List userlist;
	private List selectuserlist;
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
	/**
	 * Typed as Map, and its getter and setter also use Map. That shared type is what lets them
	 * pair as one property.
	 */
	private Map objNameList;
	private List relatenamelist;
	
	private String gatherFieldId;
	private List dateFieldList;
	private List relatedateFieldList;
	private List fieldValue;
	private List fieldValue1;
	private List selectlist ;
	private List totallist;
	
	private String reportdetailName;
	
	private List relateobjlist;
	
	private List muticurrencylist;
	
	private String selReptype; //报表类型
	private String mainObjValues; //主对象
	private String relatedObjValues; //关联对象
	private String fieldOdering; //可选字段
	private String selectedShow; //横向切换值
	private String selectColValue; //纵向切换值
	private String transverseGroupOneValue; //横向第一组排序
	private String transverseGroupTwoValue; //横向第二组排序
	private String transverseGroupThreeValue; //横向第三组排序
	
	private String dashboardSelectedType;
	private String dashboardSelectedX;
	private String dashboardSelectedY;
	private String dashboardSelectedFZ;
	private String lengthwaysGroupOneValue; //纵向第一组排序
	private String lengthwaysGroupTwoValue; //纵向第二组排序
	
	
	
	public String getTransverseSortTypeThree() {
		return transverseSortTypeThree;
	}
	public void setTransverseSortTypeThree(String transverseSortTypeThree) {
		this.transverseSortTypeThree = transverseSortTypeThree;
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
	public String getFieldList() {
		return fieldList;
	}
	public void setFieldList(String fieldList) {
		this.fieldList = fieldList;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getRelatetableName() {
		return relatetableName;
	}
	public void setRelatetableName(String relatetableName) {
		this.relatetableName = relatetableName;
	}
	public String getFieldValues() {
		return fieldValues;
	}
	public void setFieldValues(String fieldValues) {
		this.fieldValues = fieldValues;
	}
	public String getRelatefieldValues() {
		return relatefieldValues;
	}
	public void setRelatefieldValues(String relatefieldValues) {
		this.relatefieldValues = relatefieldValues;
	}
	public String getFieldUpDown() {
		return fieldUpDown;
	}
	public void setFieldUpDown(String fieldUpDown) {
		this.fieldUpDown = fieldUpDown;
	}
	public String getReportList() {
		return reportList;
	}
	public void setReportList(String reportList) {
		this.reportList = reportList;
	}
	public String getScriptCode() {
		return scriptCode;
	}
	public void setScriptCode(String scriptCode) {
		this.scriptCode = scriptCode;
	}
	public String getFieldListName() {
		return fieldListName;
	}
	public void setFieldListName(String fieldListName) {
		this.fieldListName = fieldListName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getReportfolderid() {
		return reportfolderid;
	}
	public void setReportfolderid(String reportfolderid) {
		this.reportfolderid = reportfolderid;
	}
	public String getTotalRecord() {
		return totalRecord;
	}
	public void setTotalRecord(String totalRecord) {
		this.totalRecord = totalRecord;
	}
	/**
	 * Returns the stored array itself, not a copy. Writing into the returned array changes this
	 * object's state.
	 */
	public String[] getZh() {
		return zh;
	}
	/**
	 * Keeps a reference to the caller's array. Later changes the caller makes to that array show
	 * up here. Passing null clears the value.
	 */
	public void setZh(String[] zh) {
		this.zh = zh;
	}
	/**
	 * The two letters after "get" are both capitals, so JavaBeans introspection names this
	 * property XHz, not xHz. Anything that binds values by property name has to use that spelling.
	 * The same rule makes the pair below the property YHz.
	 */
	public String getXHz() {
		return xHz;
	}
	/**
	 * The parameter is named hz, not xHz, and that is why the bare assignment reaches the field.
	 * Renaming the parameter to xHz would make this line assign the parameter to itself, and the
	 * field would never be written.
	 */
	public void setXHz(String hz) {
		xHz = hz;
	}
	public String getYHz() {
		return yHz;
	}
	/**
	 * As in setXHz, the parameter name must stay different from yHz for this assignment to reach
	 * the field. The alternative is to write this.yHz.
	 */
	public void setYHz(String hz) {
		yHz = hz;
	}
	/**
	 * Returns the stored list, not a copy. A caller that adds or removes entries changes what
	 * every later call sees. The same holds for every List and Map getter in this class.
	 */
	public List getObjlist1() {
		return objlist1;
	}
	/**
	 * Stores the caller's list reference as is. Null is accepted and replaces any earlier list.
	 */
	public void setObjlist1(List objlist1) {
		this.objlist1 = objlist1;
	}
	public List getObjlist2() {
		return objlist2;
	}
	public void setObjlist2(List objlist2) {
		this.objlist2 = objlist2;
	}
	public List getObjlist3() {
		return objlist3;
	}
	public void setObjlist3(List objlist3) {
		this.objlist3 = objlist3;
	}
	public List getObjlist4() {
		return objlist4;
	}
	public void setObjlist4(List objlist4) {
		this.objlist4 = objlist4;
	}
	public List getLabellist() {
		return labellist;
	}
	public void setLabellist(List labellist) {
		this.labellist = labellist;
	}
	public List getViewlist() {
		return viewlist;
	}
	public void setViewlist(List viewlist) {
		this.viewlist = viewlist;
	}
	public String getSelectStage() {
		return selectStage;
	}
	public void setSelectStage(String selectStage) {
		this.selectStage = selectStage;
	}
	public String getCt() {
		return ct;
	}
	public void setCt(String ct) {
		this.ct = ct;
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
	public String getCs() {
		return cs;
	}
	public void setCs(String cs) {
		this.cs = cs;
	}
	public List getDashboardLabellist() {
		return dashboardLabellist;
	}
	public void setDashboardLabellist(List dashboardLabellist) {
		this.dashboardLabellist = dashboardLabellist;
	}
	public List getDashboardlist2() {
		return dashboardlist2;
	}
	public void setDashboardlist2(List dashboardlist2) {
		this.dashboardlist2 = dashboardlist2;
	}
	public List getDashboardlist3() {
		return dashboardlist3;
	}
	public void setDashboardlist3(List dashboardlist3) {
		this.dashboardlist3 = dashboardlist3;
	}
	public List getDashboardlist4() {
		return dashboardlist4;
	}
	public void setDashboardlist4(List dashboardlist4) {
		this.dashboardlist4 = dashboardlist4;
	}
	public String getSearchReportName() {
		return searchReportName;
	}
	public void setSearchReportName(String searchReportName) {
		this.searchReportName = searchReportName;
	}
	public Map getObjNameList() {
		return objNameList;
	}
	public void setObjNameList(Map objNameList) {
		this.objNameList = objNameList;
	}
	public List getDateFieldList() {
		return dateFieldList;
	}
	public void setDateFieldList(List dateFieldList) {
		this.dateFieldList = dateFieldList;
	}
	public List getRelatedateFieldList() {
		return relatedateFieldList;
	}
	public void setRelatedateFieldList(List relatedateFieldList) {
		this.relatedateFieldList = relatedateFieldList;
	}
	public Map getObjName() {
		return objName;
	}
	public void setObjName(Map objName) {
		this.objName = objName;
	}
	public String getScope() {
		return scope;
	}
	public void setScope(String scope) {
		this.scope = scope;
	}
	/**
	 * The underscore is part of the accessor names, so the bean property is colDt_c. The getter,
	 * the setter and any binding must use that spelling. The same applies to colDt_s and colDt_e.
	 */
	public String getColDt_c() {
		return colDt_c;
	}
	public void setColDt_c(String colDt_c) {
		this.colDt_c = colDt_c;
	}
	public String getColDt_s() {
		return colDt_s;
	}
	public void setColDt_s(String colDt_s) {
		this.colDt_s = colDt_s;
	}
	public String getColDt_e() {
		return colDt_e;
	}
	public void setColDt_e(String colDt_e) {
		this.colDt_e = colDt_e;
	}
	public String getDateField() {
		return dateField;
	}
	public void setDateField(String dateField) {
		this.dateField = dateField;
	}
	public String getExcuteId() {
		return excuteId;
	}
	public void setExcuteId(String excuteId) {
		this.excuteId = excuteId;
	}
	public List getFieldValue() {
		return fieldValue;
	}
	public void setFieldValue(List fieldValue) {
		this.fieldValue = fieldValue;
	}
	public List getFieldValue1() {
		return fieldValue1;
	}
	public void setFieldValue1(List fieldValue1) {
		this.fieldValue1 = fieldValue1;
	}
	public String getShowflag() {
		return showflag;
	}
	public void setShowflag(String showflag) {
		this.showflag = showflag;
	}
	public String getBut() {
		return but;
	}
	public void setBut(String but) {
		this.but = but;
	}
	public String getTransverseDateTypeOne() {
		return transverseDateTypeOne;
	}
	public void setTransverseDateTypeOne(String transverseDateTypeOne) {
		this.transverseDateTypeOne = transverseDateTypeOne;
	}
	public String getTransverseDateTypeTwo() {
		return transverseDateTypeTwo;
	}
	public void setTransverseDateTypeTwo(String transverseDateTypeTwo) {
		this.transverseDateTypeTwo = transverseDateTypeTwo;
	}
	public String getTransverseDateTypeThree() {
		return transverseDateTypeThree;
	}
	public void setTransverseDateTypeThree(String transverseDateTypeThree) {
		this.transverseDateTypeThree = transverseDateTypeThree;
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
	public List getFolderlist() {
		return folderlist;
	}
	public void setFolderlist(List folderlist) {
		this.folderlist = folderlist;
	}
	public String getPublicreportId() {
		return publicreportId;
	}
	public void setPublicreportId(String publicreportId) {
		this.publicreportId = publicreportId;
	}
	public List getRolelist() {
		return rolelist;
	}
	public void setRolelist(List rolelist) {
		this.rolelist = rolelist;
	}
	public List getUserlist() {
		return userlist;
	}
	public void setUserlist(List userlist) {
		this.userlist = userlist;
	}
	public String getFolderName() {
		return folderName;
	}
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	public String getPurview() {
		return purview;
	}
	public void setPurview(String purview) {
		this.purview = purview;
	}
	public String getViewType() {
		return viewType;
	}
	public void setViewType(String viewType) {
		this.viewType = viewType;
	}
	public String getFolderReport() {
		return folderReport;
	}
	public void setFolderReport(String folderReport) {
		this.folderReport = folderReport;
	}
	public String getFolderUser() {
		return folderUser;
	}
	public void setFolderUser(String folderUser) {
		this.folderUser = folderUser;
	}
	public String getFindName() {
		return findName;
	}
	public void setFindName(String findName) {
		this.findName = findName;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public List getSelectrolelist() {
		return selectrolelist;
	}
	public void setSelectrolelist(List selectrolelist) {
		this.selectrolelist = selectrolelist;
	}
	public List getSelectuserlist() {
		return selectuserlist;
	}
	public void setSelectuserlist(List selectuserlist) {
		this.selectuserlist = selectuserlist;
	}
	public List getSelectlist() {
		return selectlist;
	}
	public void setSelectlist(List selectlist) {
		this.selectlist = selectlist;
	}
	public List getSearchfolderlist() {
		return searchfolderlist;
	}
	public void setSearchfolderlist(List searchfolderlist) {
		this.searchfolderlist = searchfolderlist;
	}
	public List getReportfoldermanage() {
		return reportfoldermanage;
	}
	public void setReportfoldermanage(List reportfoldermanage) {
		this.reportfoldermanage = reportfoldermanage;
	}
	public String getReporFolderMan() {
		return reporFolderMan;
	}
	public void setReporFolderMan(String reporFolderMan) {
		this.reporFolderMan = reporFolderMan;
	}
	public String getDashboardsorttype() {
		return dashboardsorttype;
	}
	public void setDashboardsorttype(String dashboardsorttype) {
		this.dashboardsorttype = dashboardsorttype;
	}
	public String getDashboardsortcondition() {
		return dashboardsortcondition;
	}
	public void setDashboardsortcondition(String dashboardsortcondition) {
		this.dashboardsortcondition = dashboardsortcondition;
	}
	public List getDashboardlist1() {
		return dashboardlist1;
	}
	public void setDashboardlist1(List dashboardlist1) {
		this.dashboardlist1 = dashboardlist1;
	}
	public String getTodaytime() {
		return todaytime;
	}
	public void setTodaytime(String todaytime) {
		this.todaytime = todaytime;
	}
	public String getExcelOwner() {
		return excelOwner;
	}
	public void setExcelOwner(String excelOwner) {
		this.excelOwner = excelOwner;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}

	public List getDashboardgatherlist1() {
		return dashboardgatherlist1;
	}
	public void setDashboardgatherlist1(List dashboardgatherlist1) {
		this.dashboardgatherlist1 = dashboardgatherlist1;
	}
	public List getDashboardgatherlist2() {
		return dashboardgatherlist2;
	}
	public void setDashboardgatherlist2(List dashboardgatherlist2) {
		this.dashboardgatherlist2 = dashboardgatherlist2;
	}
	public List getDashboardgatherlist3() {
		return dashboardgatherlist3;
	}
	public void setDashboardgatherlist3(List dashboardgatherlist3) {
		this.dashboardgatherlist3 = dashboardgatherlist3;
	}
	public List getDashboardgatherlist4() {
		return dashboardgatherlist4;
	}
	public void setDashboardgatherlist4(List dashboardgatherlist4) {
		this.dashboardgatherlist4 = dashboardgatherlist4;
	}
	public List getDashboardgathervaluelist1() {
		return dashboardgathervaluelist1;
	}
	public void setDashboardgathervaluelist1(List dashboardgathervaluelist1) {
		this.dashboardgathervaluelist1 = dashboardgathervaluelist1;
	}
	public List getDashboardgathervaluelist2() {
		return dashboardgathervaluelist2;
	}
	public void setDashboardgathervaluelist2(List dashboardgathervaluelist2) {
		this.dashboardgathervaluelist2 = dashboardgathervaluelist2;
	}
	public List getDashboardgathervaluelist3() {
		return dashboardgathervaluelist3;
	}
	public void setDashboardgathervaluelist3(List dashboardgathervaluelist3) {
		this.dashboardgathervaluelist3 = dashboardgathervaluelist3;
	}
	public List getDashboardgathervaluelist4() {
		return dashboardgathervaluelist4;
	}
	public void setDashboardgathervaluelist4(List dashboardgathervaluelist4) {
		this.dashboardgathervaluelist4 = dashboardgathervaluelist4;
	}
	public List getRelatenamelist() {
		return relatenamelist;
	}
	public void setRelatenamelist(List relatenamelist) {
		this.relatenamelist = relatenamelist;
	}
	public String getReportdetailName() {
		return reportdetailName;
	}
	public void setReportdetailName(String reportdetailName) {
		this.reportdetailName = reportdetailName;
	}
	public String getGatherFieldId() {
		return gatherFieldId;
	}
	public void setGatherFieldId(String gatherFieldId) {
		this.gatherFieldId = gatherFieldId;
	}
	public String getReportTimeTypeValues() {
		return reportTimeTypeValues;
	}
	public void setReportTimeTypeValues(String reportTimeTypeValues) {
		this.reportTimeTypeValues = reportTimeTypeValues;
	}
	public String getScriptValues() {
		return scriptValues;
	}
	public void setScriptValues(String scriptValues) {
		this.scriptValues = scriptValues;
	}
	public String getReportTimeType() {
		return reportTimeType;
	}
	public void setReportTimeType(String reportTimeType) {
		this.reportTimeType = reportTimeType;
	}
	public String getTimeType() {
		return timeType;
	}
	public void setTimeType(String timeType) {
		this.timeType = timeType;
	}
	public List getRelateobjlist() {
		return relateobjlist;
	}
	public void setRelateobjlist(List relateobjlist) {
		this.relateobjlist = relateobjlist;
	}
	public List getTotallist() {
		return totallist;
	}
	public void setTotallist(List totallist) {
		this.totallist = totallist;
	}
	public List getMuticurrencylist() {
		return muticurrencylist;
	}
	public void setMuticurrencylist(List muticurrencylist) {
		this.muticurrencylist = muticurrencylist;
	}
	public String getSelReptype() {
		return selReptype;
	}
	public void setSelReptype(String selReptype) {
		this.selReptype = selReptype;
	}
	public String getMainObjValues() {
		return mainObjValues;
	}
	public void setMainObjValues(String mainObjValues) {
		this.mainObjValues = mainObjValues;
	}
	public String getRelatedObjValues() {
		return relatedObjValues;
	}
	public void setRelatedObjValues(String relatedObjValues) {
		this.relatedObjValues = relatedObjValues;
	}
	public String getFieldOdering() {
		return fieldOdering;
	}
	public void setFieldOdering(String fieldOdering) {
		this.fieldOdering = fieldOdering;
	}
	public String getSelectedShow() {
		return selectedShow;
	}
	public void setSelectedShow(String selectedShow) {
		this.selectedShow = selectedShow;
	}
	public String getSelectColValue() {
		return selectColValue;
	}
	public void setSelectColValue(String selectColValue) {
		this.selectColValue = selectColValue;
	}
	public String getTransverseGroupOneValue() {
		return transverseGroupOneValue;
	}
	public void setTransverseGroupOneValue(String transverseGroupOneValue) {
		this.transverseGroupOneValue = transverseGroupOneValue;
	}
	public String getTransverseGroupTwoValue() {
		return transverseGroupTwoValue;
	}
	public void setTransverseGroupTwoValue(String transverseGroupTwoValue) {
		this.transverseGroupTwoValue = transverseGroupTwoValue;
	}
	public String getTransverseGroupThreeValue() {
		return transverseGroupThreeValue;
	}
	public void setTransverseGroupThreeValue(String transverseGroupThreeValue) {
		this.transverseGroupThreeValue = transverseGroupThreeValue;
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
	public String getDashboardSelectedFZ() {
		return dashboardSelectedFZ;
	}
	public void setDashboardSelectedFZ(String dashboardSelectedFZ) {
		this.dashboardSelectedFZ = dashboardSelectedFZ;
	}
	public String getLengthwaysGroupOneValue() {
		return lengthwaysGroupOneValue;
	}
	public void setLengthwaysGroupOneValue(String lengthwaysGroupOneValue) {
		this.lengthwaysGroupOneValue = lengthwaysGroupOneValue;
	}
	public String getLengthwaysGroupTwoValue() {
		return lengthwaysGroupTwoValue;
	}
	public void setLengthwaysGroupTwoValue(String lengthwaysGroupTwoValue) {
		this.lengthwaysGroupTwoValue = lengthwaysGroupTwoValue;
	}
	 
}
