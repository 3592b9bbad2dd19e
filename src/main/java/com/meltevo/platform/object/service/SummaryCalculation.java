/*
 * Computes roll-up values (count, sum, min, max) over the child rows whose lookup column equals
 * one parent record id, returning each result as a string. The full constructor parses the object
 * and field specs into fields, and the no-argument methods then build SQL through a DBMan on the
 * DataContext. caculation(recordId, rule) instead parses a getSummaryRule string and delegates to
 * SummaryUtil. Spec parts are ':'-separated: part 1 is the child table and part 2 the lookup
 * column, or the type and column name for field specs. Rows with is_deleted other than '0' are
 * left out.
 */
package com.meltevo.platform.object.service;

import com.meltevo.platform.common.service.SummaryUtil;
import com.meltevo.syseg.dbmanage.DBMan;

import java.util.List;
import java.util.Map;

import org.apache.cayenne.access.DataContext;

public class SummaryCalculation {
	
	private static final long serialVersionUID = -1226877827766379900L;
	
	DataContext userContext;
	
	String caulaType;
	
	String caulaObj;
	
	String caulaDataFieldName;
	
	String caulaFieldType;
	
	String recordId;
	
	DBMan dm;
	String childDataTable;
	String lookupField;
	/**
	 * Sets only the context, leaving dm and the spec fields null, so only caculation(recordId,
	 * rule) can run on an instance built this way.
	 */
	public SummaryCalculation(DataContext userContext) {
		this.userContext=userContext;
	}
	
	/**
	 * caulaType is lower-cased to match the literals in caculation(). caulaObj needs at least
	 * three ':' parts or indexing throws. A null caulaField leaves the field name and type null,
	 * which count does not need.
	 */
	public SummaryCalculation(String caulaType, String caulaObj, String caulaField,String hasFilter,String recordId,DataContext userContext) {
		this.caulaType=caulaType.toLowerCase();
		this.caulaObj=caulaObj;
		this.recordId=recordId;
		this.userContext=userContext;
		String splitStr = ":";
		dm = new DBMan(userContext);
		childDataTable=caulaObj.split(splitStr)[1];
		lookupField=caulaObj.split(splitStr)[2];
		// caulaField 的第 2 段为字段类型，第 3 段为字段名
		if(caulaField!=null){
			caulaDataFieldName=caulaField.split(splitStr)[2];
			caulaFieldType=caulaField.split(splitStr)[1];
		}
	}

	/**
	 * Parses a rule of the form type#childObj#aggField#hasFilter. For
	 * "sum#o:order_line:order_id#f:N:amount#0" it sums amount over the order_line rows whose
	 * order_id equals recordId. An aggregate part of "null" leaves the field and type empty, as
	 * count requires. An unknown type returns "".
	 */
	public String caculation(String recordId,String SummaryFieldValue){
		if(SummaryFieldValue==null || "".equals(SummaryFieldValue.trim()) )
			return "";
		String[] summaryInfo = SummaryFieldValue.split("#");
		String summaryType = summaryInfo[0].toLowerCase();
		String childDataTable = summaryInfo[1].split(":")[1];
		String childLookupField = summaryInfo[1].split(":")[2];
		String childSummaryField = "";
		String childSummaryFieldType = "";
		if(summaryInfo[2]!=null && !"null".equals(summaryInfo[2])){
			childSummaryFieldType=summaryInfo[2].split(":")[1];
			childSummaryField=summaryInfo[2].split(":")[2];
		}
		SummaryUtil su = new SummaryUtil(userContext); 

		if ("count".equals(summaryType))  return su.caculationCount(childDataTable,childLookupField,recordId);
		
		if ("sum".equals(summaryType))  return su.caculationSum(childSummaryField,childDataTable,childLookupField,recordId);
		
		if ("min".equals(summaryType))  return su.caculationMin(childSummaryFieldType,childSummaryField,childDataTable,childLookupField,recordId);
		
		if ("max".equals(summaryType))  return su.caculationMax(childSummaryFieldType,childSummaryField,childDataTable,childLookupField,recordId);

		return "";
	}

	//初始化时设置
	public String caculation(){
		if ("count".equals(caulaType))  return caculationCount();
		
		if ("sum".equals(caulaType))  return caculationSum();

		if ("min".equals(caulaType))  return caculationMin();

		if ("max".equals(caulaType))  return caculationMax();

		return "";
	}
	
	
	/**
	 * count(*) returns one row even when there are no children, so the result is "0" rather than
	 * empty.
	 */
	public String caculationCount(){	
		StringBuffer sql = new StringBuffer(
				"select count(*) as recordnum from "+childDataTable+" where "+lookupField+"='"+escapeSql(recordId)+"' and is_deleted='0'");
		List<Map> l = dm.queryBySQL(sql.toString()) ;
		return l.get(0).get("recordnum").toString();
	}

	public String caculationSum(){
		// nvl maps null values to '0' before to_number, so nulls add nothing. With no child rows
		// the sum is null and "" is returned.
		StringBuffer sql = new StringBuffer(
				" select sum(to_number(nvl("+caulaDataFieldName+",'0'))) ")
				.append(  "as sumvalue from "+childDataTable+" where "+lookupField+"='"+escapeSql(recordId)+"' and is_deleted='0'");
		List<Map> l = dm.queryBySQL(sql.toString());
		String rtnStr="";
		if(l.get(0).get("sumvalue")!=null){
			rtnStr=l.get(0).get("sumvalue").toString();
		}
		return rtnStr;
	}

	public String caculationMax(){
		StringBuffer sql =  new StringBuffer("select ");
		// Types N and P compare numerically, D returns the latest date as yyyy-mm-dd, and F also
		// includes the time.
		if("N".equals(caulaFieldType) || "P".equals(caulaFieldType)){
			sql.append("Max(to_number(nvl("+caulaDataFieldName+",'0'))) ");
		}else if("D".equals(caulaFieldType)){
			sql.append("to_char(Max("+caulaDataFieldName+"),'yyyy-mm-dd')");//日期
		}else if("F".equals(caulaFieldType)){
			sql.append("to_char(Max("+caulaDataFieldName+"),'yyyy-mm-dd HH24:MI:SS')");//时间
		}
		sql.append(" as maxvalue from "+childDataTable+" where "+lookupField+"='"+escapeSql(recordId)+"' and is_deleted='0'");
		
		List<Map> l = dm.queryBySQL(sql.toString());
		String rtnStr="";
		if(l.get(0).get("maxvalue")!=null){
			rtnStr=l.get(0).get("maxvalue").toString();
		}
		return rtnStr;
	}

	public String caculationMin(){
		StringBuffer sql = new StringBuffer("select ");
		if("N".equals(caulaFieldType) || "P".equals(caulaFieldType)){
			sql.append("Min(to_number(nvl("+caulaDataFieldName+",'0'))) ");
		}else if("D".equals(caulaFieldType) || "F".equals(caulaFieldType)){
			sql.append("to_char(Min("+caulaDataFieldName+"),'yyyy-mm-dd HH24:MI:SS')");//时间
		}
		sql.append(" as minvalue from "+childDataTable+" where "+lookupField+"='"+escapeSql(recordId)+"' and is_deleted='0'");
		
		List<Map> l = dm.queryBySQL(sql.toString());
		String rtnStr="";
		if(l.get(0).get("minvalue")!=null){
			rtnStr=l.get(0).get("minvalue").toString();
		}
		return rtnStr;
	}

	/**
	 * Same quote doubling as FieldService.escapeSql, applied to recordId.
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public String getCaulaType() {
		return caulaType;
	}

	public void setCaulaType(String caulaType) {
		this.caulaType = caulaType;
	}

	public String getCaulaObj() {
		return caulaObj;
	}

	public void setCaulaObj(String caulaObj) {
		this.caulaObj = caulaObj;
	}

	public String getCaulaFieldType() {
		return caulaFieldType;
	}

	public void setCaulaFieldType(String caulaFieldType) {
		this.caulaFieldType = caulaFieldType;
	}

	public String getCaulaDataFieldName() {
		return caulaDataFieldName;
	}

	public void setCaulaDataFieldName(String caulaDataFieldName) {
		this.caulaDataFieldName = caulaDataFieldName;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getChildDataTable() {
		return childDataTable;
	}

	public void setChildDataTable(String childDataTable) {
		this.childDataTable = childDataTable;
	}

	public String getLookupField() {
		return lookupField;
	}

	public void setLookupField(String lookupField) {
		this.lookupField = lookupField;
	}
	
	
}
