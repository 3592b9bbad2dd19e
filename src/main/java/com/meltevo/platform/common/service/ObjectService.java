/*
 * Converts record values between field API names and database column keys using an object's field
 * metadata, and builds and runs the SQL that reads that object's records. Field metadata arrives
 * either as maps with keys such as schemefieldName, schemefieldType and datafieldRef, or as
 * TpSysSchemetable beans. Each map-conversion method changes the map it is given and returns that
 * same map. queryListBySql and queryDataById select from the object's table under alias t0, add
 * subselects for code labels and lookup names, keep only rows whose is_deleted is '0', and run the
 * query through DBMan; type C fields are filled by SummaryCalculation rather than read from a
 * column.
 */
package com.meltevo.platform.common.service;

import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.object.service.FieldService;
import com.meltevo.platform.object.service.SummaryCalculation;
import com.meltevo.platform.query.cachedquery.CachedQuery;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.util.TimeUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;

public class ObjectService {
	/**
	 * Every CachedQuery and DBMan built here receives this user, and its db index selects the user
	 * context that summary calculations use.
	 */
	private UserInfo userInfo;
	
	public ObjectService(UserInfo userInfo){
		this.userInfo = userInfo;
	}

    /**
     * 根据2个map 映射
     * @param apiKeyFieldMap
     * @return
     */
    public Map getRealKeyFieldValueMap(String objectId,Map apiKeyFieldMap){
        //获取对象下的字段名称
        CachedQuery cq = new CachedQuery(userInfo);
        // All four conversion methods skip fields typed Z or C and fields without a datafieldRef.
        List<Map> fieldList = cq.getTargetObjectFieldsMap(objectId);
        for(Map m : fieldList){
            if(!"Z".equals(m.get("schemefieldType")) && !"C".equals(m.get("schemefieldType")) && m.get("datafieldRef")!=null){
                // The presence test uses the parsed, lower-cased column reference, but the value
                // is read under schemefieldName and stored under the raw datafieldRef.
                if(apiKeyFieldMap.containsKey(QueryUtils.parseFieldName(((String)m.get("datafieldRef")).toLowerCase()))){
                    apiKeyFieldMap.put(m.get("datafieldRef"),apiKeyFieldMap.get(m.get("schemefieldName")));
                }
            }
        }

        return apiKeyFieldMap;
    }

    public Map getApiKeyFieldValueMap(String objectId,Map realKeyFieldMap){
        //获取对象下的字段名称
        CachedQuery cq = new CachedQuery(userInfo);
        String theKey = "";
        List<Map> fieldList = cq.getTargetObjectFieldsMap(objectId);
        for(Map m : fieldList){
            if(!"Z".equals(m.get("schemefieldType")) && !"C".equals(m.get("schemefieldType")) && m.get("datafieldRef")!=null){
            	// The column key is the lower-cased datafieldRef passed through
            	// QueryUtils.parseFieldName. Existing keys are not removed, so the returned map
            	// holds both the column key and the API name.
            	theKey = QueryUtils.parseFieldName(((String)m.get("datafieldRef")).toLowerCase());
                if(realKeyFieldMap.containsKey(theKey)){
                    realKeyFieldMap.put(m.get("schemefieldName"),realKeyFieldMap.get(theKey));
                }
            }
        }

        return realKeyFieldMap;
    }
    /**
     * Takes field maps that are already loaded, so no CachedQuery lookup is made. Each API-name
     * value is copied under its parsed column key.
     */
    public Map getRealKeyFieldValueMap(List<Map> fieldList,Map apiKeyFieldMap){
        for(Map m : fieldList){
            if(!"Z".equals(m.get("schemefieldType")) && !"C".equals(m.get("schemefieldType")) && m.get("datafieldRef")!=null){
            	String theKey = QueryUtils.parseFieldName(((String)m.get("datafieldRef")).toLowerCase());
            	String fieldApi = String.valueOf(m.get("schemefieldName"));
                if(apiKeyFieldMap.containsKey(fieldApi)){
                    apiKeyFieldMap.put(theKey,apiKeyFieldMap.get(fieldApi));
                }
                // Formatting runs after the copy above. The column key therefore keeps the
                // original Date, while the API-name entry is replaced by a string:
                // formatDateNoHour for D fields, formatDate for F fields.
                if(apiKeyFieldMap.containsKey(fieldApi)){
					if("D".equals(m.get("schemefieldType")) && apiKeyFieldMap.get(fieldApi) instanceof  Date){
					    if(apiKeyFieldMap.get(fieldApi) != null) {
							apiKeyFieldMap.put(m.get("schemefieldName"), TimeUtil.formatDateNoHour((Date) apiKeyFieldMap.get(fieldApi)));
						}
					}else if("F".equals(m.get("schemefieldType")) && apiKeyFieldMap.get(fieldApi) instanceof  Date){
                        if(apiKeyFieldMap.get(fieldApi) != null) {
                            apiKeyFieldMap.put(m.get("schemefieldName"), TimeUtil.formatDate((Date) apiKeyFieldMap.get(fieldApi)));
                        }
                    }
				}
            }
        }

        return apiKeyFieldMap;
    }

    /**
     * Copies column-key values to API names. For a D field holding a Date, a date-only string is
     * written. For an F field holding a Date, a date-time string is written. An F field holding a
     * non-null value that is not a Date is not copied at all. A null value of any type is copied
     * as null through the final else.
     */
    public Map getApiKeyFieldValueMap(List<Map> fieldList,Map realKeyFieldMap){
        String theKey = "";
        for(Map m : fieldList){
            if(!"Z".equals(m.get("schemefieldType")) && !"C".equals(m.get("schemefieldType")) && m.get("datafieldRef")!=null){
            	theKey = QueryUtils.parseFieldName(((String)m.get("datafieldRef")).toLowerCase());
                if(realKeyFieldMap.containsKey(theKey)){
                    if("D".equals(m.get("schemefieldType")) && realKeyFieldMap.get(theKey) != null && realKeyFieldMap.get(theKey) instanceof Date){
                        realKeyFieldMap.put(m.get("schemefieldName"), TimeUtil.formatDateNoHour((Date)realKeyFieldMap.get(theKey)));
                    }else {
                        if("F".equals(m.get("schemefieldType")) && realKeyFieldMap.get(theKey)!=null){
                            if(realKeyFieldMap.get(theKey) instanceof Date) {
                                realKeyFieldMap.put(m.get("schemefieldName"), TimeUtil.formatDate((Date) realKeyFieldMap.get(theKey)));
                            }
                        }else{
                            realKeyFieldMap.put(m.get("schemefieldName"),realKeyFieldMap.get(theKey));
                        }
                    }
                }
            }
        }
        return realKeyFieldMap;
    }
    
    /**
     * Copies map entries onto obj through its setters, found by reflection, and returns the same
     * object. A String value goes to setX(String); if that setter is missing, it goes to
     * setX(Date) with the text parsed by TimeUtil.parseString2Date. A Date value goes only to
     * setX(Date). Values of any other type, and every invocation failure, are silently skipped.
     */
    public static CayenneDataObject retriveObject(CayenneDataObject obj, Map<String, ?> m){
    	for(String key : m.keySet()){
    		// The setter name is "set" plus the key with its first character upper-cased, e.g.
    		// "createDate" → "setCreateDate". An empty key makes charAt(0) throw.
    		String methodName = "set"+new StringBuilder(String.valueOf(key.charAt(0))).toString().toUpperCase()+(key.length()>1?key.substring(1):"");
    		Method method = null;
    		if(m.get(key) instanceof String){
    			try {
					method = obj.getClass().getMethod(methodName, String.class);
					method.invoke(obj, m.get(key));
				} catch (NoSuchMethodException ex) {
                    // no String setter: try a Date setter with the parsed value
                    try {
                        method = obj.getClass().getMethod(methodName, Date.class);
                        method.invoke(obj, TimeUtil.parseString2Date((String) m.get(key)));
                    } catch (Exception e) {
                        continue;
                    }
                } catch (IllegalArgumentException | IllegalAccessException
						| InvocationTargetException e) {
				}
    		}else if(m.get(key) instanceof Date){
                try {
                    method = obj.getClass().getMethod(methodName, Date.class);
                    method.invoke(obj, m.get(key));
                } catch (SecurityException | NoSuchMethodException
                        | IllegalArgumentException | IllegalAccessException
                        | InvocationTargetException e) {

                }
            }

    	}
    	return obj;
    }
    
    /**
     * 根据父对象查询子对象数据
     * 返回查询的List<Map>
     * @param obj_api, String searchField searchvalue
     * @return 
     * @throws Exception 
     */
    public List<Map> queryListBySql(String obj_api,String searchField,String relateid) throws Exception{
    	// Stays null when no object matches obj_api, so callers get null rather than an empty
    	// list.
    	List<Map> datamap = null;
		CachedQuery cq = new CachedQuery(userInfo);
		DBMan dbman = new DBMan(userInfo);
		List<TpSysObject> objList = cq.getTargetSysObjectBean(obj_api);
		if(objList.size()>0){
			List<TpSysSchemetable> fieldList=cq.getTargetObjectFields(objList.get(0).getId());
			String sql = "";
			String searchFieldId = "";
			List<Map> summaryFields = new ArrayList<Map>();
			for(TpSysSchemetable f: fieldList){
				// Summary (C) fields are gathered with their rules so they can be calculated per
				// row after the query has run.
				if("C".equals(f.getSchemefieldType())) {
					Map m= new HashMap<String, String>();
					m.put("summaryFieldApiName", f.getSchemefieldName());
					m.put("summaryFieldRule", FieldService.getSummaryRule(f));
					summaryFields.add(m);
				}
				// The search field is matched by API name. Its id is then used to reload the field
				// so that the WHERE clause can use its datafieldRef column.
				if(searchField.equals(f.getSchemefieldName())){
					searchFieldId = f.getId();
				}
			}
			sql = getQuerySQLByFields(fieldList, objList.get(0));
			List<TpSysSchemetable> field = dbman.queryById(TpSysSchemetable.class, searchFieldId);
			 // Single quotes in relateid are doubled. A null relateid concatenates as the text
			 // null, so the filter compares against 'null'.
			 sql +=  " where "+field.get(0).getDatafieldRef()+"='"+(relateid == null ? null : relateid.replace("'", "''"))+"'";
			 sql += " and is_deleted='0'";
			 datamap = dbman.queryBySQL(sql);
	//汇总字段计算
	 if(summaryFields.size()>0){
	        // One SummaryCalculation serves every row and every summary field. Each result is
	        // keyed by the row's "id" column, which getQuerySQLByFields always selects last.
	        SummaryCalculation sc=new SummaryCalculation(DButil.getUserContext(userInfo.getDbIndex()));
         for(Map rm:datamap){
         for(Map summaryField:summaryFields)
         {
    String summaryValue	 =sc.caculation((String)rm.get("id"), (String)summaryField.get("summaryFieldRule"));
    rm.put(summaryField.get("summaryFieldApiName"), summaryValue);
         }
	 }
	 }
		}
		return datamap;
	}
 /**
  * 组装成查询的sql
  * @param fieldList
  * @param obj
  * @return
  */
 public String getQuerySQLByFields(List<TpSysSchemetable> fieldList,TpSysObject obj){
  // Builds only the select list and FROM clause; callers append the WHERE. Every entry ends with a
  // comma, and the trailing " id" closes the list. Columns are read by schemefieldName, not
  // datafieldRef.
  DBMan dbman = new DBMan(userInfo);
	String sql = "select  ";
	for(int i=0; i<fieldList.size(); i++){
		// An L field is replaced by its label: the tp_sys_code row with this field's id as
		// codetype and isdefault '1', preferring its linked 'zh' row (render = t1.id) when one
		// exists. The raw code value is not selected.
		if(fieldList.get(i).getSchemefieldType().equals("L")){
			sql += "(select case when t2.codevalue is null then t1.codevalue else t2.codevalue end  from tp_sys_code t1 left outer join tp_sys_code t2 on t1.id=t2.render and t2.lang='zh' where t1.codevalue= t0."+fieldList.get(i).getSchemefieldName()+
			" and t1.codetype='"+fieldList.get(i).getId()+"' and t1.isdefault='1') as "+fieldList.get(i).getSchemefieldName()+",";
		}else{
			if(fieldList.get(i).getSchemefieldType().equals("Y") && fieldList.get(i).getLookupObj() !=null){
				// The lookup target table is queried once per Y or M field, and its name column is
				// aliased as <field>_name. The raw id column is still selected by the branch
				// below.
				List<TpSysObject> list = dbman.query(TpSysObject.class, "id='"+fieldList.get(i).getLookupObj()+"'");
				sql += " (select name from "+list.get(0).getSchemetableName() + " where id=t0."+fieldList.get(i).getSchemefieldName() +") as "+fieldList.get(i).getSchemefieldName()+"_name,";
			}else if(fieldList.get(i).getSchemefieldType().equals("M") && fieldList.get(i).getLookupObj() != null){
				List<TpSysObject> list = dbman.query(TpSysObject.class, "id='"+fieldList.get(i).getLookupObj()+"'");
				sql += " (select name from "+list.get(0).getSchemetableName() + " where id=t0."+fieldList.get(i).getSchemefieldName() +") as "+fieldList.get(i).getSchemefieldName()+"_name,";
			}else if(fieldList.get(i).getSchemefieldType().equals("R") && fieldList.get(i).getSchemefieldName() != null){
				sql += " (select name from tp_sys_recordtype rt where rt.id=t0."+fieldList.get(i).getSchemefieldName()+") as "+fieldList.get(i).getSchemefieldName()+"_name,";
			}
			if("D".equals(fieldList.get(i).getSchemefieldType())){
				sql += "to_char(t0."+fieldList.get(i).getSchemefieldName()+",'yyyy-mm-dd')"+" as "+fieldList.get(i).getSchemefieldName()+",";
			}else if("F".equals(fieldList.get(i).getSchemefieldType())){
				sql += "to_char(t0."+fieldList.get(i).getSchemefieldName()+",'yyyy-mm-dd hh24:mi:ss')"+" as "+fieldList.get(i).getSchemefieldName()+",";
			}else{
				sql += "t0."+fieldList.get(i).getSchemefieldName()+" as "+fieldList.get(i).getSchemefieldName()+",";
			}
		}
	}
    sql+=" id from "+ obj.getSchemetableName() +" t0 ";
	return sql;
 }
    
    /**
     * Turns underscore-separated names into camel case: each "_" plus the next non-whitespace
     * character becomes that character upper-cased. For example, "owner_id" → "ownerId", and
     * "a__b" → "ab" because the second underscore is consumed as the matched character.
     */
    public static String parseFieldName(String fieldName) {
		Pattern pattern = Pattern.compile("_\\S{1}", Pattern.CASE_INSENSITIVE);
		Matcher match = pattern.matcher(fieldName);
		StringBuffer sb = new StringBuffer("");
		while (match.find()) {
			match.appendReplacement(sb, match.group().replace("_", "").toUpperCase());
		}
		match.appendTail(sb);
		return sb.toString();
	}



	/**
	 * Finds the object whose prefix equals the first three characters of id, so ids shorter than
	 * three characters throw. Returns null when no object matches.
	 */
	public List<Map> queryDataById(String id) throws ClassNotFoundException{
		DBMan dbman = new DBMan(userInfo);
		List<Map> datamap = null;
		Expression exp = ExpressionFactory.matchExp("prefix", id.substring(0,3));
		List<TpSysObject> objList = dbman.query(TpSysObject.class, exp);
		if(objList.size()>0){
			new QueryUtils();
			CachedQuery cq = new CachedQuery(userInfo);
			List<Map> fieldList= cq.getTargetObjectFieldsMap(objList.get(0).getId());
			String sql = "select ";
			for(Map m : fieldList){
				if(!m.get("schemefieldType").equals("L")){
					// Lookup names are aliased as <schemefieldName>ccname. This differs from the
					// _name suffix used by getQuerySQLByFields.
					if(m.get("lookupObj") != null && !m.get("lookupObj").equals("")){
						List<TpSysObject> list = dbman.query(TpSysObject.class, "id='"+m.get("lookupObj")+"'");
						sql += " (select name from "+list.get(0).getSchemetableName() + " where id=t0."+m.get("datafieldRef") +") as "+m.get("schemefieldName")+"ccname,";
					}
					if("D".equals(m.get("schemefieldType"))){
						sql += "to_char(t0."+m.get("datafieldRef")+",'yyyy-mm-dd')"+" as "+m.get("schemefieldName")+",";
					}else if("F".equals(m.get("schemefieldType"))){
						sql += "to_char(t0."+m.get("datafieldRef")+",'yyyy-mm-dd hh24:mi:ss')"+" as "+m.get("schemefieldName")+",";
					}else if("C".equals(m.get("schemefieldType"))){

						String sumValue="";
						// The summary is calculated for this record id when the query is built and
						// is embedded as a quoted literal, so its column always comes back as
						// text.
						SummaryCalculation summaryCalculation = new SummaryCalculation((String)m.get("expressionType"),(String)m.get("summarizedObj"),(String)m.get("aggregateField"),(String)m.get("hasFilter"),id,DButil.getUserContext(userInfo.getDbIndex()));
						sumValue = summaryCalculation.caculation();
				    sql +="'"+sumValue+"' as "+m.get("schemefieldName")+",";
					}else if("J".equals(m.get("schemefieldType")) || "A".equals(m.get("schemefieldType")) || "attach".equals(m.get("schemefieldType"))){
						// attachment fields are not selected
					}
					else{
						sql += "t0."+m.get("datafieldRef")+" as "+m.get("schemefieldName")+",";			
					}
				}else{
					sql +="(select case when t2.codevalue is null then t1.codevalue else t2.codevalue end  from tp_sys_code t1 left outer join tp_sys_code t2 on t1.id=t2.render and t2.lang='zh' where t1.codevalue= t0."+m.get("datafieldRef")+
					" and t1.codetype='"+m.get("id")+"'  and t1.isdefault='1') as "+m.get("schemefieldName")+"_name,";
					// L fields yield two columns: the label as <name>_name and the raw value,
					// which is read without the t0 prefix.
					sql +=m.get("datafieldRef")+" as "+m.get("schemefieldName")+",";
				}

			}
			// Drops the trailing comma left by the last selected column.
			sql = sql.substring(0, sql.length()-1);
			sql += " from "+ objList.get(0).getSchemetableName() +" t0 ";
			sql += " where t0.id='"+id.replace("'", "''")+"' and is_deleted='0'";
			datamap = dbman.queryBySQL(sql);
		}
		return datamap;
	}
}
