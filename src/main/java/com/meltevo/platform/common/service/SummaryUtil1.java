/*
 * Computes per-parent aggregates (row count, sum, max, min) over child-table rows that point at a
 * set of parent ids through a lookup column, counting only rows with is_deleted='0'. There are two
 * families of methods. caculationCount, caculationSum and caculationMaxOrMin (reached through
 * caculationMax/caculationMin) read the summary column straight from the child table in one SQL
 * query. The *Func methods first fetch the child ids, then resolve the summary field through
 * ExpressionResolve so that cross-object references and expressions are evaluated. The *Func
 * methods need the three-argument constructor, because resolve and allFieldList are set only
 * there.
 */
package com.meltevo.platform.common.service;

import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.platform.common.expression.ExpressionResolve;
import com.meltevo.platform.common.expression.FieldConfig;
import com.meltevo.platform.common.expression.parse.FunctionParse;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.util.TimeUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.access.DataContext;

public class SummaryUtil1 {

	private static final long serialVersionUID = -656279861637658568L;
	private DataContext userContext;
	private DBMan dm;
	
	/**
	 * Field configuration rows. The max/min *Func methods scan them by schemetableId and
	 * datafieldRef to read expressionType.
	 */
	private List<Map> allFieldList;
	private Map<String, TpSysObject> objMap = new HashMap<String, TpSysObject>();
	/**
	 * Child-id query results keyed by the full SQL text, shared by the *Func methods for the life
	 * of this instance. The same parent set is queried only once, and later changes to child rows
	 * are not seen by this instance.
	 */
	private Map<String, List> cachedSQL = new HashMap<String, List>();
	
	/**
	 * Stays null when the single-argument constructor is used, so the *Func methods can only run
	 * on an instance built with field list and object map.
	 */
	ExpressionResolve resolve = null;

	public SummaryUtil1(DataContext userContext) {
		this.userContext = userContext;
		this.dm = new DBMan(userContext);
	}
	
	public SummaryUtil1(DataContext userContext, List<Map> allFieldList, Map<String, TpSysObject> objMap) {
		this.userContext = userContext;
		this.dm = new DBMan(userContext);
		this.allFieldList = allFieldList;
		this.objMap = objMap;
		resolve = new ExpressionResolve(FunctionParse.class, allFieldList, objMap);
	}
	/**
	 * 计算关联表引用的子表行数
	 * @param childDataTable
	 * @param childLookupField
	 * @param recordIds
	 * @return
	 */
	public Map caculationCount(String childDataTable, String childLookupField, String[] recordIds) {
		// Groups live child rows by lookup value. Parents with no child rows are absent from the
		// result (caculationSum prefills 0 instead). Example: parents A, B with children A, A, B
		// gives {A=2, B=1}.
		StringBuffer sql = new StringBuffer("select "
				+ childLookupField + ", count(*) " + "as recordnum from "
				+ childDataTable + " where " + childLookupField + " in"
				+ QueryUtils.convertArrayToIn(recordIds)
				+ " and is_deleted='0'");
		sql.append( " group by " + childLookupField);
		List<Map> l = dm.queryBySQL(sql.toString());
		
		Map returnData = new HashMap();
		for(Map map : l){
			// parseFieldName turns the column expression into the key the row map uses, so the
			// same call is needed wherever a column is read back.
			String key = (String)map.get(QueryUtils.parseFieldName(childLookupField));
			returnData.put(key, (Object)map.get("recordnum"));
		}
		
		return returnData;
	}
	
	/**
	 * 计算关联表引用的子表某一字段值总和
	 * @param childSummaryField
	 * @param childDataTable
	 * @param childLookupField
	 * @param recordIds
	 * @return
	 */
	public Map<String, Double> caculationSumFunc(String childSummaryField, String childDataTable, String childLookupField, String[] recordIds, String objid) {
		//获取子表记录ID
		String sql = ("select id, "	+ childLookupField + " from "
				+ childDataTable + " where " + childLookupField + " in"
				+ QueryUtils.convertArrayToIn(recordIds)
				+ " and is_deleted='0'");
		List<Map> l = null;
		// A repeat call with the same table, lookup column and parent ids reuses the earlier
		// child-id list instead of querying again.
		if(cachedSQL.containsKey(sql)){
			l = cachedSQL.get(sql);
		}else{
			l = dm.queryBySQL(sql);
			cachedSQL.put(sql, l);
		}
		String[] ids = new String[l.size()];
		for(int i=0; i<l.size(); i++){
			ids[i] = (String)l.get(i).get("id");
		}
		//跨对象引用属性的值
		FieldConfig config = new FieldConfig();
		// Asks the resolver to return the lookup column as well, so each resolved row below can be
		// tied back to its parent id.
		config.addAdditionItems(childLookupField);
		List<Map> returnList = resolve.executeByFieldRefName(objid, Arrays.asList(new String[]{childSummaryField}), ids, config);
		Map<String, Double> group = new HashMap<String, Double>();
		
		// Prefills every requested parent with 0.0, so parents with no child rows still appear in
		// the result.
		for(String id : recordIds){
			group.put(id, 0.0);
		}
		
		for(Map map : returnList){
			//按主表ID汇总子表字段值
			String mainId = (String) map.get(QueryUtils.parseFieldName(childLookupField));
			double val = (double)0;
			// Values that are not Double (null or any other type) count as 0. Example: children
			// 2.5, null, 4.0 of one parent sum to 6.5.
			if(map.get(QueryUtils.parseFieldName(childSummaryField)) instanceof Double){
				val = (double)map.get(QueryUtils.parseFieldName(childSummaryField));
			}		
			// The else branch is reached only when a resolved row carries a lookup value that was
			// not among recordIds.
			if(group.containsKey(mainId)){
				double oldVal = (double)group.get(mainId);
				group.put(mainId, oldVal + val);
			}else{
				group.put(mainId, val);
			}
		}
		return group;
	}
	
	public Map caculationMaxFunc(String childSummaryFieldType, String childSummaryField,
			String childDataTable, String childLookupField, String[] recordIds, String objid) {
		//获取子表记录ID
		String sql = ("select id, "	+ childLookupField + " from "
				+ childDataTable + " where " + childLookupField + " in"
				+ QueryUtils.convertArrayToIn(recordIds)
				+ " and is_deleted='0'");
		String returnType = "";
		//从字段配置中取汇总字段的表达式类型
		for(Map map:allFieldList){
			if(objid.equals(map.get("schemetableId")) && childSummaryField.equals(map.get("datafieldRef"))){
				returnType = (String)map.get("expressionType");
			}
		}
		// The configured type replaces whatever type the caller passed in.
		childSummaryFieldType = returnType;
		List<Map> l = null;
		if(cachedSQL.containsKey(sql)){
			l = cachedSQL.get(sql);
		}else{
			l = dm.queryBySQL(sql);
			cachedSQL.put(sql, l);
		}
		String[] ids = new String[l.size()];
		for(int i=0; i<l.size(); i++){
			ids[i] = (String)l.get(i).get("id");
		}
		//跨对象引用属性的值
		FieldConfig config = new FieldConfig();
		config.addAdditionItems(childLookupField);
		List<Map> returnList = resolve.executeByFieldRefName(objid, Arrays.asList(new String[]{childSummaryField}), ids, config);
		Map group = new HashMap();
		
		// Date types: D is formatted without time and F with time. Values arrive as strings and
		// are parsed first. The first value seen for a parent is stored even if null, and any
		// later non-null value replaces a null.
		if("D".equals(childSummaryFieldType) || "F".equals(childSummaryFieldType)){
			for(Map map : returnList){
				//按主表ID取子表字段最大值
				String mainId = (String)map.get(QueryUtils.parseFieldName(childLookupField));
				Date val = TimeUtil.parseString2Date((String)map.get(QueryUtils.parseFieldName(childSummaryField)));
				if(group.containsKey(mainId)){
					Date oldVal = (Date)group.get(mainId);
					if(val != null){
						if(oldVal == null){
							group.put(mainId, val);
						}else{
							if(val.compareTo(oldVal) > 0){
								group.put(mainId, val);
							}
						}
					}
				}else{
					group.put(mainId, val);
				}
			}
			// Only values of existing keys are replaced while iterating, which is not a structural
			// change to the HashMap, so the iteration stays valid.
			Iterator it = group.keySet().iterator();
			while(it.hasNext()){
				Object key = (Object)it.next();
				if(group.get(key) != null){
					if("D".equals(childSummaryFieldType)){
						group.put(key, TimeUtil.formatDateNoHour((Date)group.get(key)));
					}else{
						group.put(key, TimeUtil.formatDate(((Date)group.get(key))));
					}
				}
			}
		}
		// Numeric types N and P. A missing or non-Double value counts as 0. Unlike the sum,
		// parents without child rows are absent from the result.
		if("N".equals(childSummaryFieldType) || "P".equals(childSummaryFieldType)){
			for(Map map : returnList){
				//按主表ID取子表字段最大值
				String mainId = (String)map.get(QueryUtils.parseFieldName(childLookupField));
				double val = (double)0;
				if(map.get(QueryUtils.parseFieldName(childSummaryField)) instanceof Double){
					Double boxedVal = (Double)map.get(QueryUtils.parseFieldName(childSummaryField));
					if(boxedVal != null){
						val = boxedVal;
					}
				}		
				if(group.containsKey(mainId)){
					double oldVal = (double)group.get(mainId);
					if(val > oldVal){
						group.put(mainId, val);
					}
				}else{
					group.put(mainId, val);
				}
			}
		}
		return group;
	}
	
	public Map caculationMinFunc(String childSummaryFieldType, String childSummaryField,
			String childDataTable, String childLookupField, String[] recordIds, String objid) {
		//获取子表记录ID
		String sql = ("select id, "	+ childLookupField + " from "
				+ childDataTable + " where " + childLookupField + " in"
				+ QueryUtils.convertArrayToIn(recordIds)
				+ " and is_deleted='0'");
		String returnType = "";
		//从字段配置中取汇总字段的表达式类型
		for(Map map:allFieldList){
			if(objid.equals(map.get("schemetableId")) && childSummaryField.equals(map.get("datafieldRef"))){
				returnType = (String)map.get("expressionType");
			}
		}
		// Same type lookup as in caculationMaxFunc: the configured type overrides the argument.
		childSummaryFieldType = returnType;
		List<Map> l = null;
		if(cachedSQL.containsKey(sql)){
			l = cachedSQL.get(sql);
		}else{
			l = dm.queryBySQL(sql);
			cachedSQL.put(sql, l);
		}
		String[] ids = new String[l.size()];
		for(int i=0; i<l.size(); i++){
			ids[i] = (String)l.get(i).get("id");
		}
		//跨对象引用属性的值
		FieldConfig config = new FieldConfig();
		config.addAdditionItems(childLookupField);
		List<Map> returnList = resolve.executeByFieldRefName(objid, Arrays.asList(new String[]{childSummaryField}), ids, config);
		
		Map group = new HashMap();
		
		// Same date handling as the max variant, but it keeps the earlier date. Example:
		// 2020-03-01 and 2019-12-31 leave 2019-12-31.
		if("D".equals(childSummaryFieldType) || "F".equals(childSummaryFieldType)){
			for(Map map : returnList){
				//按主表ID取子表字段最小值
				String mainId = (String)map.get(QueryUtils.parseFieldName(childLookupField));
				Date val = TimeUtil.parseString2Date((String)map.get(QueryUtils.parseFieldName(childSummaryField)));
				if(group.containsKey(mainId)){
					Date oldVal = (Date)group.get(mainId);
					if(val != null){
						if(oldVal == null){
							group.put(mainId, val);
						}else{
							if(val.compareTo(oldVal) < 0){
								group.put(mainId, val);
							}
						}
					}
				}else{
					group.put(mainId, val);
				}
			}
			Iterator it = group.keySet().iterator();
			while(it.hasNext()){
				Object key = (Object)it.next();
				if(group.get(key) != null){
					if("D".equals(childSummaryFieldType)){
						group.put(key, TimeUtil.formatDateNoHour((Date)group.get(key)));
					}else{
						group.put(key, TimeUtil.formatDate(((Date)group.get(key))));
					}
				}
			}
		}
		// A missing value counts as 0 here too, so it can become the minimum. Example: 5.0 and
		// null give 0.0.
		if("N".equals(childSummaryFieldType) || "P".equals(childSummaryFieldType)){
			for(Map map : returnList){
				//按主表ID取子表字段最小值
				String mainId = (String)map.get(QueryUtils.parseFieldName(childLookupField));
				double val = (double)0;
				if(map.get(QueryUtils.parseFieldName(childSummaryField)) instanceof Double){
					Double boxedVal = (Double)map.get(QueryUtils.parseFieldName(childSummaryField));
					if(boxedVal != null){
						val = boxedVal;
					}
				}		
				if(group.containsKey(mainId)){
					double oldVal = (double)group.get(mainId);
					if(val < oldVal){
						group.put(mainId, val);
					}
				}else{
					group.put(mainId, val);
				}
			}
		}
		return group;
	}
	
	/**
	 * 计算关联表引用的子表某一字段值总和
	 * @param childSummaryField
	 * @param childDataTable
	 * @param childLookupField
	 * @param recordIds
	 * @return
	 */
	public Map caculationSum(String childSummaryField,
			String childDataTable, String childLookupField,
			String[] recordIds) {
		
		// nvl replaces null column values with 0 before summing. Parents without child rows keep
		// the Integer 0 prefilled below, while others hold whatever numeric type the query layer
		// returns.
		StringBuffer sql = new StringBuffer(" select "
				+ childLookupField + ", sum(nvl(" + childSummaryField + ",0)) " + "as sumvalue from "
				+ childDataTable + " where " + childLookupField + " in"
				+ QueryUtils.convertArrayToIn(recordIds)
				+ " and is_deleted='0'");
		sql.append(" group by " + childLookupField);
		List<Map> l = dm.queryBySQL(sql.toString());
		
		Map returnData = new HashMap();
		for(String id : recordIds){
			returnData.put(id, 0);
		}
		
		for(Map map : l){
			String key = (String)map.get(QueryUtils.parseFieldName(childLookupField));
			returnData.put(key, map.get("sumvalue"));
		}
		return returnData;
	}
	
	/**
	 * 计算关联表引用的子表字段值最大值
	 * @param childSummaryFieldType 汇总字段类型
	 * @param childDataTable
	 * @param childLookupField
	 * @param recordIds
	 * @return
	 */
	public Map caculationMax(String childSummaryFieldType, String childSummaryField,
			String childDataTable, String childLookupField, String[] recordIds) {
		
		return caculationMaxOrMin(childSummaryFieldType, childSummaryField, childDataTable, childLookupField, recordIds, "max");
	}
	
	/**
	 * 计算关联表引用的子表字段值最小值
	 * @param childSummaryFieldType 汇总字段类型
	 * @param childDataTable
	 * @param childLookupField
	 * @param recordIds
	 * @return
	 */
	public Map caculationMin(String childSummaryFieldType, String childSummaryField,
			String childDataTable, String childLookupField, String[] recordIds) {
		
		return caculationMaxOrMin(childSummaryFieldType, childSummaryField, childDataTable, childLookupField, recordIds, "min");
	}

	/**
	 * Reads the summary column directly, with the type taken from the caller rather than from
	 * field configuration. Any maxOrMin other than "max" is treated as min.
	 */
	public Map caculationMaxOrMin(String childSummaryFieldType, String childSummaryField, String childDataTable, String childLookupField, String[] recordIds, String maxOrMin){
		StringBuffer sql = new StringBuffer("select ");
		
		sql.append(childLookupField + ", " + childSummaryField + " from " +
				childDataTable + " where " + childLookupField + " in"
				+ QueryUtils.convertArrayToIn(recordIds)+" and is_deleted='0'");
		
		List<Map> list = dm.queryBySQL(sql.toString());
		Map group = new HashMap();
		
		if("D".equals(childSummaryFieldType) || "F".equals(childSummaryFieldType)){
			for(Map map : list){
				String id = (String)map.get(QueryUtils.parseFieldName(childLookupField));
				// Date columns are cast directly, so the query layer must return Date objects here
				// (the *Func variants parse strings instead).
				Date val = (Date)map.get(QueryUtils.parseFieldName(childSummaryField));
				if(group.containsKey(id)){
					if(val != null){
						Date oldVal = (Date)group.get(id);
						if(oldVal != null){
							if("max".equals(maxOrMin)){
								if(val.compareTo(oldVal) > 0){
									group.put(id, val);
								}
							}else{
								if(val.compareTo(oldVal) < 0){
									group.put(id, val);
								}
							}
						}else{
							group.put(id, val);
						}
					}
				}else{
					group.put(id, val);
				}
			}
			Iterator it = group.keySet().iterator();
			while(it.hasNext()){
				Object key = (Object)it.next();
				if(group.get(key) != null){
					if("D".equals(childSummaryFieldType)){
						group.put(key, TimeUtil.formatDateNoHour((Date)group.get(key)));
					}else{
						group.put(key, TimeUtil.formatDate(((Date)group.get(key))));
					}
				}
			}
		}else if("N".equals(childSummaryFieldType) || "P".equals(childSummaryFieldType)){
			for(Map map : list){
				
				String mainId = (String)map.get(QueryUtils.parseFieldName(childLookupField));
				double val = 0;
				Double boxedVal = null;
				// Null values are skipped entirely, so a parent whose values are all null is
				// absent. Non-null values are cast to String and parsed. Example: "12.5" and "3"
				// give max 12.5, min 3.0.
				if(map.get(QueryUtils.parseFieldName(childSummaryField)) != null) {
					boxedVal = Double.parseDouble(((String)map.get(QueryUtils.parseFieldName(childSummaryField))));
				}else {
					continue;
				}
				if(boxedVal != null){
					val = boxedVal;
				}
				if(group.containsKey(mainId)){
					double oldVal = (double)group.get(mainId);
					if("max".equals(maxOrMin)){
						if(val > oldVal){
							group.put(mainId, val);
						}
					}else{
						if(val < oldVal){
							group.put(mainId, val);
						}
					}
				}else{
					group.put(mainId, val);
				}
			}
		}
		return group;
	}
}
