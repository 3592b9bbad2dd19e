/*
 * Validates field expressions against an object's schema. Each expression is split on "__r.":
 * plain names must be fields of the object, while chained names go to checkRelatedField.
 * checkRelatedField walks each segment with checkRelatedFieldOneByOne, requiring every
 * intermediate segment to be a lookup field (type Y) whose lookupObj becomes the object searched
 * for the next segment, and the last segment to exist on the final object. Results travel as maps
 * holding "result" plus lists or maps of String[] field-info arrays.
 */
package com.meltevo.platform.common.service;

import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.query.cachedquery.CachedQuery;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;

public class UtilsService {

	protected BaseService baseService = new BaseService();

	public BaseService getBaseService() {
		return baseService;
	}

	//----------------------------------------------
	//表达式合法性校验
	//----------------------------------------------
	public Map expressionFieldCheck(UserInfo userInfo,
			String objectId, List<String> fieldList) {
		
		Map checkResult = new HashMap();
		
		List<String[]> passedFieldList = new ArrayList<String[]>();//校验通过的信息
		
		List<String[]> relatedFieldList = new ArrayList<String[]>();//查找字段跨表引用字段
		
		List<String> unPassedField = new ArrayList<String>();//校验不通过的信息
		
		// Loads every field row of the object from the user's database; only their names are
		// matched below.
		DataContext userContext = DButil.getUserContext(userInfo.getDbIndex());
		//取出对应表达式字段集合
		Expression exp = ExpressionFactory.matchExp("schemetableId", objectId);
		SelectQuery query = new SelectQuery(TpSysSchemetable.class, exp);
		List<TpSysSchemetable> objFields = userContext.performQuery(query);
		
		if (objFields.size() > 0) {//当前对象有字段
			String[] fieldsArray = null;//存放单条字段表达式
			boolean checked = false;//校验成功标志
			for (int i = 0; i < fieldList.size(); i++) {
				checked = false;
				// split takes a regular expression, so the dot matches any character. Example:
				// "owner__r.name" splits to ["owner", "name"].
				fieldsArray = fieldList.get(i).split("__r.");//存放单条字段表达式
				// An expression made only of one separator splits to an empty array and is skipped
				// without failing.
				if(fieldsArray.length >= 1 ){
					Iterator iterator = objFields.iterator();
					while (iterator.hasNext()) {
						TpSysSchemetable field = (TpSysSchemetable) iterator
								.next();
						// The loop does not stop at the first match, so duplicate field names
						// would add one entry each.
						if (field.getSchemefieldName().equals(fieldsArray[0])) {
							checked = true;
							if(fieldsArray.length == 1 ){
								// The info array holds table id, field name, field type, field id,
								// and the field name again in the expression slot.
								passedFieldList.add(new String[]{field.getSchemetableId(),field.getSchemefieldName(),field.getSchemefieldType(),field.getId(),field.getSchemefieldName()});
							}
							if(fieldsArray.length > 1){
								// Only the head segment is checked here. The full chain is kept
								// with the starting object id for checkRelatedField.
								relatedFieldList.add(new String[]{fieldList.get(i),objectId});
							}
						}
					}
					// The first unmatched head fails the whole check at once; fieldList then holds
					// only that name and rtnInfo is empty.
					if(!checked){
						unPassedField.add(fieldsArray[0]);
						checkResult.put("result", "fail");
						checkResult.put("rtnInfo", "");
						checkResult.put("fieldList", unPassedField);
						return checkResult;
					}
				}
			}
			// Related lookups are validated only after every head segment has passed.
			if(relatedFieldList != null && relatedFieldList.size() > 0){//查找引用字段
				Map relatedFieldCheckResult = checkRelatedField(userInfo, relatedFieldList);
				if(!"pass".equals(relatedFieldCheckResult.get("result"))){//查找引用字段失败
					unPassedField.add((String)relatedFieldCheckResult.get("unPassedField"));
					checkResult.put("result", "fail");
					checkResult.put("rtnInfo", (String)relatedFieldCheckResult.get("rtnInfo"));
					checkResult.put("fieldList", unPassedField);
					return checkResult;
				}else{//查找引用字段成功
					passedFieldList.addAll((List<String[]>)relatedFieldCheckResult.get("passedFieldList"));
					checkResult.put("lookupFieldMap", (Map<String,String[]>)relatedFieldCheckResult.get("lookupFieldMap"));
				}
			}
		}
		// An object with no field rows at all reports success with an empty list, whatever was
		// passed in.
		checkResult.put("result", "success");
		checkResult.put("fieldList", passedFieldList);
		return checkResult;
	}

	public Map checkRelatedField(UserInfo userInfo, List<String[]> relatedFieldList){
		new DBMan(userInfo);
		// Field and object lists come from CachedQuery, so each segment check below scans these
		// lists rather than querying.
		CachedQuery cq = new CachedQuery(userInfo);
		Map checkResult = new HashMap();
		List<String[]> passedRelateFieldList = new ArrayList<String[]>();
		Map<String, String[]> lookupFieldMap = new HashMap<String,String[]>();
		List<Map> allRelatedFiledList = cq.getAllObjectFields();
		List<Map> allObjectList = cq.getAllSysObjectMap();
		String[] relatedFields = null;
		String currentFieldObjectId = "";
		Map rtnMap = null;
		String[] rtnFieldInfo = null;
		for(String[] fieldExpression: relatedFieldList){
			relatedFields = fieldExpression[0].split("__r.");
			currentFieldObjectId = fieldExpression[1];
			for(int i=0; i<relatedFields.length; i++){
				// The last segment is checked as "NR", meaning it may be any field type.
				if(i+1 == relatedFields.length){//最后一个字段
					rtnMap = checkRelatedFieldOneByOne(allRelatedFiledList, allObjectList, new String[]{currentFieldObjectId,relatedFields[i],fieldExpression[0],"NR"});
					if(!"pass".equals(rtnMap.get("result"))){
						checkResult.put("result", "unpass");
						checkResult.put("unPassedField", (String)rtnMap.get("unPassedField"));
						return checkResult;
					}else{
						rtnFieldInfo = (String[])rtnMap.get("fieldInfo");
						passedRelateFieldList.add(rtnFieldInfo);
					}
				}else{
					// An intermediate segment is checked as "R", meaning it must be a lookup
					// field.
					rtnMap = checkRelatedFieldOneByOne(allRelatedFiledList, allObjectList, new String[]{currentFieldObjectId,relatedFields[i],fieldExpression[0],"R"});
					if(!rtnMap.get("result").equals("pass")){
						checkResult.put("result", "unpass");
						checkResult.put("unPassedField", (String)rtnMap.get("unPassedField"));
						return checkResult;
					}else{
						// The next segment is searched on the object this lookup points to.
						currentFieldObjectId = (String)rtnMap.get("lookupObjectId");
						//保存查找字段是第几级查找
						lookupFieldMap.put(fieldExpression[0]+"#="+(i+1)+"#="+relatedFields[i] , (String[])rtnMap.get("fieldInfo"));
					}
				}
			}
		}
		checkResult.put("result", "pass");
		checkResult.put("passedFieldList", passedRelateFieldList);
		checkResult.put("lookupFieldMap", lookupFieldMap);
		return checkResult;
	}
	
	/**
	 * checkFieldInfo holds object id, field name, full expression, and "R" or "NR". The first row
	 * matching object id and field name decides the outcome.
	 */
	public Map checkRelatedFieldOneByOne( List<Map> allRelatedFiledList, List<Map> allObjectList,String[] checkFieldInfo){
		Map rtnInfo = new HashMap();
		Iterator iterator = allRelatedFiledList.iterator();
		while(iterator.hasNext()){
			Map fieldmap = (Map)iterator.next();
			if(checkFieldInfo[0].equals(fieldmap.get("schemetableId"))
					&&checkFieldInfo[1].equals(fieldmap.get("schemefieldName"))
					&& !checkFieldInfo[3].equals("R")){//查找字段
				String dataTableName = "";
				// Resolves the object's table name. The last object with a matching id wins.
				for(Map obj:allObjectList){
					if(obj.get("id").equals(checkFieldInfo[0])){
						dataTableName = obj.get("schemetableName")+"";
					}
				}
				String datafieldRef = fieldmap.get("schemefieldName")+"";
				//如果字段为公式或计算则将Datafield_Reference设置为表达式
				if("Z".equals(fieldmap.get("schemefieldType")) || "C".equals(fieldmap.get("schemefieldType"))){
					datafieldRef = fieldmap.get("executeExpression")+"";
				}
				rtnInfo.put("result", "pass");
				rtnInfo.put("fieldInfo",
						new String[] { (String) fieldmap.get("schemetableId"),							//字段所在表ID
								 (String) fieldmap.get("schemefieldName"),							//字段名称
								 (String) fieldmap.get("schemefieldType"),							//字段数据类型
								 (String) fieldmap.get("id"),										//字段ID
								 checkFieldInfo[2],													//字段表达式
								 datafieldRef,														//Datafield_Reference
								 dataTableName});													//表名
				return rtnInfo;
			}else if(checkFieldInfo[0].equals(fieldmap.get("schemetableId"))
					 && checkFieldInfo[1].equals(fieldmap.get("schemefieldName"))
					 && checkFieldInfo[3].equals("R") && fieldmap.get("schemefieldType").equals("Y")){//查找属性
				String dataTableName = "";
				for(Map obj:allObjectList){
					if(obj.get("id").equals(checkFieldInfo[0])){
						dataTableName = obj.get("schemetableName")+"";
					}
				}
				rtnInfo.put("result", "pass");
				rtnInfo.put("lookupObjectId",fieldmap.get("lookupObj"));
				rtnInfo.put("fieldInfo", new String[]{ (String) fieldmap.get("schemetableId"),
						(String) fieldmap.get("schemefieldName"),
						(String) fieldmap.get("schemefieldType"),
						(String) fieldmap.get("id"),
						checkFieldInfo[2],
						(String) fieldmap.get("schemefieldName"),
						dataTableName});
				return rtnInfo;
			}else if( checkFieldInfo[0].equals(fieldmap.get("schemetableId"))
					  && checkFieldInfo[1].equals(fieldmap.get("schemefieldName"))
					  && checkFieldInfo[3].equals("R") && !fieldmap.get("schemefieldType").equals("Y")	){//按查找引用但字段不是查找类型
				// A non-lookup field used as a chain link fails with fieldTypeError; its info
				// array has only four entries.
				rtnInfo.put("result", "fieldTypeError");
				rtnInfo.put("unPassedField", checkFieldInfo[1]);
				rtnInfo.put("fieldInfo", new String[]{(String)fieldmap.get("schemetableId"),(String)fieldmap.get("schemefieldName"),(String)fieldmap.get("schemefieldType"),(String)fieldmap.get("id")});
				return rtnInfo;
			}
		}
		// No row with this object id and field name was found.
		rtnInfo.put("result", "unknowfield");
		rtnInfo.put("unPassedField", checkFieldInfo[1]);
		return rtnInfo;
	}
}
