/*
 * Computes summary values (sum, max, min or count) of child records for a set of parent record
 * ids. It parses a '#'-separated spec of summary type, child object info and child field info, and
 * hands the pieces to a SummaryUtil1 helper. Each constructor builds that helper last, after the
 * user context and any loaded field list and object map are set, so the helper receives them. The
 * five-argument caculation wraps one record id into the array form and returns its value as text.
 */
package com.meltevo.platform.object.service;

import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.platform.common.service.SummaryUtil1;
import com.meltevo.platform.query.cachedquery.CachedQuery;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.util.WebUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.access.DataContext;

public class SummaryCalculation1 {

	private static final long serialVersionUID = -1226877827766379900L;
	DataContext userContext;
	String caulaType;// 1:汇总方式简称
	/**
	 * Colon-separated child object info; the six-argument constructor takes its parts 1 and 2 as
	 * childDataTable and lookupField.
	 */
	String caulaObj;
	String caulaDataFieldName;// 例如：AMT
	String caulaFieldType;// 例如：N
	String recordId;
	DBMan dm;
	String childDataTable;
	String lookupField;
	String caulaField;
	private List<Map> allFieldList;
	/**
	 * Starts as an empty map, so constructors that load no field data still pass a non-null map to
	 * SummaryUtil1.
	 */
	private Map<String,TpSysObject> objMap=new HashMap<String,TpSysObject>();
	private SummaryUtil1 su = null;

	public SummaryCalculation1(DataContext userContext, List<Map> allFieldList, Map<String,TpSysObject> objMap) {
		this.userContext = userContext;
		this.allFieldList = allFieldList;
		this.objMap = objMap;
		su = new SummaryUtil1(userContext, allFieldList, objMap);

	}

	public SummaryCalculation1(DataContext userContext) {
		this.userContext = userContext;
		su = new SummaryUtil1(userContext, allFieldList, objMap);
	}
	
	public SummaryCalculation1(DataContext userContext, boolean containFuncField) {
		this.userContext = userContext;
		if(containFuncField)
			this.intAllFields();
		su = new SummaryUtil1(userContext, allFieldList, objMap);
	}
	
	public SummaryCalculation1(String caulaType, String caulaObj, String caulaField, String hasFilter, String recordId, DataContext userContext) {
		this.caulaType = caulaType.toLowerCase();
		this.caulaObj = caulaObj;
		this.recordId = recordId;
		this.userContext = userContext;
		dm = new DBMan(userContext);
		// caulaObj needs at least three ':' parts: 'o:childTab:parentId' gives childDataTable
		// 'childTab' and lookupField 'parentId', and fewer parts throw
		// ArrayIndexOutOfBoundsException.
		childDataTable = caulaObj.split(":")[1];
		lookupField = caulaObj.split(":")[2];
		this.caulaField = caulaField;
		if (caulaField != null) {
			// caulaField is read with part 1 as type and part 2 as name, so 'x:N:AMT' gives type N
			// and name AMT; a null caulaField leaves both unset.
			caulaDataFieldName = caulaField.split(":")[2];
			caulaFieldType = caulaField.split(":")[1];
		}
		intAllFields();
		su = new SummaryUtil1(userContext, allFieldList, objMap);
	}

	/**
	 * Replaces allFieldList and objMap with data from CachedQuery for the logged-in user; objMap
	 * is keyed by object id, so a repeated id keeps the last object.
	 */
	public void intAllFields() {
		CachedQuery cq = new CachedQuery(WebUtils.getLoginUserInfo());
		long startTime = System.currentTimeMillis();
		allFieldList = cq.getAllSchemetableWithSysObject();
		objMap = new HashMap<String, TpSysObject>();
		startTime = System.currentTimeMillis();
		List<TpSysObject> objList = cq.getAllSysObjectBean();
		for (TpSysObject obj : objList) {
			objMap.put(obj.getId(), obj);
		}
	}

	/**
	 * A null or blank spec, or an unknown summary type, yields an empty map. The third '#' segment
	 * must be present because summaryInfo[2] is read unconditionally.
	 */
	public Map caculation(String[] recordIds, String SummaryFieldValue) {
		if (SummaryFieldValue == null || "".equals(SummaryFieldValue.trim()))
			return new HashMap();

		// 格式：汇总方式#子对象信息#汇总字段信息
		String summaryInfo[] = SummaryFieldValue.split("#");
		String summaryType = summaryInfo[0].toLowerCase();
		String childDataTable = summaryInfo[1].split(":")[1];
		String childLookupField = summaryInfo[1].split(":")[2];
		String childSummaryField = "";
		String childSummaryFieldType = "";
		// The literal text null in the third segment leaves field type and name empty, which is
		// how count specs carry no field.
		if (summaryInfo[2] != null && !"null".equals(summaryInfo[2])) {
			childSummaryFieldType = summaryInfo[2].split(":")[1];
			childSummaryField = summaryInfo[2].split(":")[2];
		}
		if ("sum".equals(summaryType)) {
			// Type Z selects the helper's Func variant, which also gets part 0 of the child object
			// info: 'SUM#o:childTab:parentId#x:N:AMT' calls caculationSum('AMT', 'childTab',
			// 'parentId', recordIds), while 'x:Z:AMT' calls caculationSumFunc with 'o' last.
			if ("Z".equals(childSummaryFieldType)) {
				return su.caculationSumFunc(childSummaryField, childDataTable, childLookupField, recordIds, summaryInfo[1].split(":")[0]);
			} else {
				return su.caculationSum(childSummaryField, childDataTable, childLookupField, recordIds);
			}
		} else if ("max".equals(summaryType)) {
			if ("Z".equals(childSummaryFieldType)) {
				return su.caculationMaxFunc(childSummaryFieldType, childSummaryField, childDataTable, childLookupField, recordIds, summaryInfo[1].split(":")[0]);
			} else {
				return su.caculationMax(childSummaryFieldType, childSummaryField, childDataTable, childLookupField, recordIds);
			}
		} else if ("min".equals(summaryType)) {
			if ("Z".equals(childSummaryFieldType)) {
				return su.caculationMinFunc(childSummaryFieldType, childSummaryField, childDataTable, childLookupField, recordIds, summaryInfo[1].split(":")[0]);
			} else {
				return su.caculationMin(childSummaryFieldType, childSummaryField, childDataTable, childLookupField, recordIds);
			}
		} else if ("count".equals(summaryType)) {
			// Count uses only the child table and lookup field.
			return su.caculationCount(childDataTable, childLookupField, recordIds);
		} else {
			return new HashMap();
		}
	}

	public String caculation(String caulaType, String caulaObj, String caulaField, String hasFilter, String recordId) {
		String summaryType = caulaType;
		// A null caulaField becomes the text null in this spec, which the parser above treats as
		// no field. The type needs no lower-casing, since the parser does that.
		String summaryFieldValue = summaryType + "#" + caulaObj + "#" + caulaField;
		StringBuilder sb = new StringBuilder("");
		String recordIds[] = new String[1];
		recordIds[0] = recordId;
		Map map = caculation(recordIds, summaryFieldValue);
		// Returns '' when the helper's map has no entry for recordId, otherwise that entry's
		// string form.
		return map.get(recordId) == null ? "" : sb.append(map.get(recordId)).toString();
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
