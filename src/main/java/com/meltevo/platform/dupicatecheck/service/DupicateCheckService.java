/*
 * Finds groups of records in one object's table that share a field value, either exactly or by a
 * leading prefix, lists them, and merges a chosen group into one kept record. execute dispatches
 * on the ValueSet method name; getReDataList sorts rules into exact and prefix rules, delegates to
 * getReDataExactMatch and getReDataSubMatch, and adds up their groups. reCheckObjList, getObjNum
 * and getObjGroupNum give a second, join-based grouped listing. mergeReDate merges through
 * CCService and updateRelatedList, while mergeRecords merges with direct SQL, soft deletes and
 * recycle rows. listObj builds the side-by-side view from getQuerySql expressions and fills
 * further columns through addPageUnvisibleData.
 */
package com.meltevo.platform.dupicatecheck.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysCondition;
import com.meltevo.dbu.oltp.TpSysMultiLang;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.CommonService;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.common.service.FormulaImgService;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.publik.service.CCService;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.query.service.QueryWidget;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.platform.ui.setup.modmonitor.MonitorUtils;
import com.meltevo.platform.ui.setup.service.group.GroupService;
import com.meltevo.platform.ui.setup.service.tab.TabService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.OracleSpecialCharUtils;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.cayenne.exp.Expression;
import org.apache.log4j.Logger;

public class DupicateCheckService extends BaseService {
	
	/**
	 * Used only by listObj to log entry into the merge page.
	 */
	private Logger logger = Logger.getLogger(DupicateCheckService.class);
	/**
	 * Maps an object id to the select list used for detail rows; the literal '##' is replaced with
	 * the matched rule's field name, so each row carries which rule found it. Only the account,
	 * contact and opportunity ids have entries.
	 */
	private static Map<String,String> objectField = new HashMap<String,String>();
	static
	{
		objectField.put("account", " t.id,t.name,t.khdd,t.dianhua,t.wangzhi,'##' as fieldname ");
		objectField.put("contact", " t.id,t.name,t.khmc,t.shouji,t.dianhua,t.email,t.yjdz,'##' as fieldname ");
		// The khmcccname column resolves the related account's name with a scalar subquery, so
		// opportunity detail rows show a readable account.
		objectField.put("opportunity", " t.id,t.name,t.khmc,(select name as khmcccname from Account  where id in (t.khmc)) as khmcccname,'##' as fieldname ");
	}
	
	
	/**
	 * Each recognised method name runs exactly one handler. An unknown name returns the fresh
	 * ServiceResult built on the first line, unchanged. The early returns in the last three
	 * branches have the same effect as assigning sr.
	 */
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String operatorType = vs.getMethod();
		if("queryFieldsAndValuesList".equals(operatorType)) {
			sr = queryFieldsAndValuesList(vs);
			
		} else if("reCheckObjList".equals(operatorType)) {
			sr = reCheckObjList(vs);
		} else if("queryList".equals(operatorType)) {
			sr = listObj(vs);
		} else if("merge".equals(operatorType)) {
			sr = mergeRecords(vs);
		} else if("getReDataList".equals(operatorType)) {
			sr = getReDataList(vs);
		} else if("getObjectInfo".equals(operatorType)) {
			return getObjectInfo(vs);
		} else if("getReDataDetailOneGroup".equals(operatorType)) {
			return getReDataDetailOneGroup(vs);
		 } else if("mergeReDate".equals(operatorType)) {
			 return mergeReDate(vs);
		}
		return sr;
	}
	
	/**
	 * 更新关系（主子）
	 * @param strObjApi
	 * @param strMainObjId
	 * @param listDeleteObjIds
	 * @return
	 */
	private boolean updateRelatedList(String strObjApi, String strMainObjId, List<CCObject> listDeleteObjIds) {
		// 取得对象ID
		String strSqlObjId = new StringBuilder()
				.append("select t.id from tp_sys_object t ")
				.append("where t.schemetable_name = '")
		        .append(strObjApi).append("'")
		        .toString();
		// Resolves the object's id from its API name, then finds every field of any object whose
		// lookup points at it, with that field's data table, column and type. For each such field,
		// a handler that Factory returns for the field type repoints rows from the removed records
		// to strMainObjId. Attachments and activities are then handled by their own handlers.
		List<Map> listObjId = super.queryBySQL(strSqlObjId);
		// Stays empty when no object row matches, and the foreign-key query below then compares
		// lookup_obj with the empty string.
		String strObjId = "";
		if (listObjId.size() > 0) {
			strObjId = (String)(listObjId.get(0)).get("id");
		}
		
		// query找出外键
		String strGetForeignKey = new StringBuilder()
				.append("select t1.datatable_name as tablename, t2.datafield_ref    as tblfieldname, t2.schemefield_type as fieldtype from tp_sys_object t1, ")
				.append("(select * from tp_sys_schemetable t where t.lookup_obj = '").append(strObjId)
				.append("') t2 ")
				.append("where t2.schemetable_id = t1.id").toString();
		String strDeleteObjIds = "(";
		// Builds a quoted IN list in reverse list order; ids a and b give "('b','a')" once the
		// trailing comma is cut and the bracket added. With an empty list, the cut removes the
		// opening bracket and the text becomes ")".
		for (int i = listDeleteObjIds.size() - 1; i >= 0; i--) {
			// 取得id
			CCObject ccoReDataDetail = (CCObject)listDeleteObjIds.get(i);
			strDeleteObjIds += new StringBuilder().append("'").append(ccoReDataDetail.get("id")).append("',").toString();
		}
		// 拼检索条件
		strDeleteObjIds = strDeleteObjIds.substring(0, strDeleteObjIds.length() - 1);
		strDeleteObjIds += ")";
		List<Map> listForeignKeys = super.queryBySQL(strGetForeignKey);
		for (Map mapForeignKey : listForeignKeys) {
			String strTableName = (String)mapForeignKey.get("tablename");
			String strFieldName = (String)mapForeignKey.get("tblfieldname");
			String strFieldType = (String)mapForeignKey.get("fieldtype");
			// The handler is picked by schemefield_type and receives the main id, the records
			// being removed, the child table, the child column and the ready-made IN list.
			RelatedListMargenIF ifRelatedListMargen = (RelatedListMargenIF)Factory.getObject(strFieldType);
			ifRelatedListMargen.updateRelatedList(strMainObjId, listDeleteObjIds, strTableName, strFieldName, strDeleteObjIds);
		}
		// 附件
		RelatedListMargenIF rlmAttachement = (RelatedListMargenIF)Factory.getObject("attachement");
		// Attachments and activities are not found through lookup-field metadata, so their
		// handlers get empty table and column names and rely on the ids alone.
		rlmAttachement.updateRelatedList(strMainObjId, listDeleteObjIds, "", "", strDeleteObjIds);
		// 活动
		RelatedListMargenIF rlmTaskAndEvent = (RelatedListMargenIF)Factory.getObject("taskAndEvent");
		rlmTaskAndEvent.updateRelatedList(strMainObjId, listDeleteObjIds, "", "", strDeleteObjIds);
		
		// Returns true on every path that completes; a failing query or handler ends the method by
		// exception instead.
		return true;
	}
	
	/**
	 * 合并重复数据：更新主记录，转移相关列表，删除其余记录
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	private ServiceResult mergeReDate(ValueSet vs) throws Exception{
		 // Inputs are mainRecord, a JSON object of chosen field values that must include id; ids,
		 // text placed as-is inside "id in(...)", so it must already be quoted SQL literals; and
		 // obj, the object API name.
		 TransactionManager tm = TransactionManager.getInstance(vs.getUserInfo());
		 ServiceResult sr = new ServiceResult();
		 try{
			 String mainRecord = vs.getString("mainRecord");
			 String ids = vs.getString("ids");
			 String obj = vs.getString("obj");
			JSONObject mainRecordJSON = JSONObject.fromObject(mainRecord);
			 String mainRecordId=mainRecordJSON.getString("id");
			 CCService ccservice=new CCService(vs.getUserInfo());
			 List<CCObject>  reDataDetail_l = ccservice.cquery(obj, "id in("+ids+")");
			 CCObject mainCCObject=null;
			 // Walks backwards so that removing an element does not shift entries not yet visited;
			 // afterwards the list holds only the records to delete. If no fetched record has the
			 // main id, mainCCObject stays null, and the copy loop below throws, which the catch
			 // turns into a rollback.
			 for(int i=reDataDetail_l.size()-1;i>=0;i--){
				 CCObject reDataDetail = reDataDetail_l.get(i);
				 if(mainRecordId!=null && mainRecordId.equals(reDataDetail.get("id"))){
					 reDataDetail_l.remove(i);
					 mainCCObject=reDataDetail;
				 }
			 }
			 // The transaction starts after the reads and covers the update, the relation moves
			 // and the deletes, so a failure in any of them undoes all.
			 tm.beginTransaction();
			 // Copies every key of the submitted JSON, id included, onto the stored main record
			 // before it is updated.
			 Iterator<String> fieldKeys = mainRecordJSON.keys();
			 while (fieldKeys.hasNext()) {
				 String fieldKey = (String) fieldKeys.next();
				 mainCCObject.put(fieldKey,mainRecordJSON.get(fieldKey));
			}
			 ccservice.update(mainCCObject);
			 //更新子关系
			 updateRelatedList(obj, mainRecordId,reDataDetail_l);
			 for(int i=reDataDetail_l.size()-1;i>=0;i--){
				 CCObject reDataDetail = reDataDetail_l.get(i);
				 ccservice.delete(reDataDetail);
			 }
			 tm.commit();
			 sr.setSuccess(true);
			 return sr;
		 }catch(Exception ex){
			 // Marks the result as failed, undoes the transaction and rethrows, so the caller sees
			 // the exception; close in the finally block runs on every path.
			 sr.setSuccess(false);
			 tm.rollback();
			 throw ex;
		 }finally{
			 tm.close();
		 }
	}
	
   
   /**
    * Looks up the object by its record prefix and returns its id, API name and label; when no
    * object matches, it returns a failed result with a message and no object keys.
    */
   private ServiceResult getObjectInfo(ValueSet vs){
	   ServiceResult sr = new ServiceResult();
	   String prefix = (String) vs.get("prefix");
		QueryUtilService util = new QueryUtilService();
		TpSysObject obj = util.getObjectByPrefix(prefix);
		if (obj != null) {
			sr.put("objId", obj.getId());
			sr.put("obj", obj.getSchemetableName());
			sr.put("objLabel", obj.getLabel());
			sr.setSuccess(true);
			return sr;
		} else{
			  sr.setRtnInfo("没有查到对象信息。");
			  sr.setSuccess(false);
			  return sr;
		}
   }
   
    
   /**
    * 精确匹配 
    * @param obj
    * @param conSql
    * @param rules
    * @param start
    * @param end
    * @param shareSQL
    * @return
    */
   private ServiceResult getReDataExactMatch(TpSysObject obj,String conSql,List<Map<String,Object>> rules,int start,int end,String shareSQL){
	   
	   // Template for one exact-match rule: every ## becomes the field name, so the query counts
	   // non-null values of that field among not-deleted rows, grouped by value, labelled with the
	   // field name. With shareSQL, rows are restricted to the ids it selects; conSql adds the
	   // user's conditions on alias t0.
	   String ruleSql_template_all = "";
	   if(shareSQL!=null && !"".equals(shareSQL)){
		   ruleSql_template_all = "select ## as fieldValue,count(##) as count01,'##' as fieldName from "+obj.getSchemetableName()+" t0"+
			   						" where ## is not null and is_deleted = '0' and id in( "+shareSQL+" ) "+conSql+" group by ##" ;
	   }else{
		   //生成精确匹配的基础sql模板
		   ruleSql_template_all = "select ## as fieldValue,count(##) as count01,'##' as fieldName from "+obj.getSchemetableName()+" t0"+
											" where ## is not null and is_deleted = '0' "+conSql+" group by ##";
	   }
		
		//拼接精确匹配的规则sql
		StringBuffer ruleSql_sb = new StringBuffer();
		// Builds one grouped SELECT per rule and joins them with " union ", so groups from all
		// rules come back in one result, told apart by the fieldName column.
		for(int i=0;i<rules.size();i++){
			Map<String, Object> rule_m = rules.get(i);
			String fieldName = (String) rule_m.get("fieldname");
			String chars = (String) rule_m.get("chars");
			String sql = ruleSql_template_all.replace("##", fieldName);
			ruleSql_sb.append(sql).append(" union ");
		}
		
		//得到精确匹配的所有规则组数
		String _ruleSql = ruleSql_sb.toString().substring(0,ruleSql_sb.length()-6);	
		
		//取得重复组总数
		String groupSql_count = "select * from (###) a where a.count01 > 1";  
		// Cuts six characters from the trailing " union ", leaving one harmless space.
		// getReDataList only calls this with a non-empty rule list; an empty one would give a
		// negative substring length and throw.
		groupSql_count = groupSql_count.replace("###", _ruleSql);
		// Counts every duplicate group (count01 greater than 1) across all rules, independent of
		// the page bounds.
		int groupCount = queryCountBySQL(groupSql_count);
		
		//取得该页面规则重复组
		String groupSql = "select * from(select a.*, rownum as rnum from (###) a where a.count01 > 1) b where b.rnum>="+start+" and b.rnum<="+end+"" ;
		// Pages the groups with Oracle rownum: rnum is assigned in the inner query and filtered
		// outside, which gives a 1-based inclusive window; start 11 and end 20 return groups
		// eleven to twenty.
		groupSql = groupSql.replace("###", _ruleSql);
		List<Map> group_l = queryBySQL(groupSql);
		
		//组合出明细数据的sql
		Map<String,String> fieldAndValue_m = new HashMap<String, String>();
		// Collects, per field, a comma list of quoted group values with single quotes escaped for
		// Oracle; name groups Acme and Beta give "'Acme','Beta'".
		for (Map<String, Object> group_m : group_l) {
			String fieldName = (String)group_m.get("fieldname");
			String fieldValue = (String)group_m.get("fieldvalue");
			fieldValue = OracleSpecialCharUtils.operateSingleQuote(fieldValue);
			if(fieldAndValue_m.containsKey(fieldName)){
				String fieldValueAll = fieldAndValue_m.get(fieldName);
				fieldValueAll += ",'"+fieldValue+"'";
				fieldAndValue_m.put(fieldName, fieldValueAll);
			}else{
				String fieldValueAll = "'"+fieldValue+"'";
				fieldAndValue_m.put(fieldName, fieldValueAll);
			}
		}
		
		// 取得重复对象项
		String duplcateRecordSql_template = "select "+objectField.get(obj.getId())+" from " +
											obj.getSchemetableName()+" t where t.## in (@@) and t.is_deleted ='0'";
		// For each field on this page, one detail SELECT using the object's column list picks rows
		// whose value is in that field's list; replaceAll fills both the t.## column and the '##'
		// label, and the selects are joined with " union ".
		Iterator<String> fieldName_i = fieldAndValue_m.keySet().iterator();
		StringBuffer duplcateRecordSql_sb = new StringBuffer();
		while(fieldName_i.hasNext()){
			String fieldName_key = fieldName_i.next();
			String fieldValues = fieldAndValue_m.get(fieldName_key);
			String sql = duplcateRecordSql_template.replaceAll("##", fieldName_key);
			sql = sql.replace("@@", fieldValues);
			duplcateRecordSql_sb.append(sql).append(" union ");
		}
		ServiceResult sr = new ServiceResult();
		// When the page holds no groups, no detail query runs, and the result reports a count of 0
		// instead of the total computed above.
		if(fieldAndValue_m.size() > 0){
			String duplcateRecordSql = duplcateRecordSql_sb.toString().substring(0,duplcateRecordSql_sb.length()-6);
			List<Map> duplcateRecord_l = queryBySQL(duplcateRecordSql);
			
			// Result shape: field name, then a key of field name, underscore and value, then the
			// list of detail rows; group name=Acme gets key "name_Acme". The first loop creates
			// one inner map per field, the second an empty list per group.
			Map<String,Map<String,List<Map>>> fieldName_m = new HashMap<String, Map<String,List<Map>>>();
			for(int i=0;i<group_l.size();i++){
				Map<String, Object> group_m = group_l.get(i);
				String fieldName = (String) group_m.get("fieldname");
				if(!fieldName_m.containsKey(fieldName)){
					fieldName_m.put(fieldName, new HashMap<String, List<Map>>());
				}else{
					continue;
				}
			}
			
			for(int i=0;i<group_l.size();i++){
				Map<String, Object> group_m = group_l.get(i);
				String fieldName = (String) group_m.get("fieldname");
				String fieldValue = (String) group_m.get("fieldvalue");
				fieldName_m.get(fieldName).put(fieldName+"_"+fieldValue,new ArrayList<Map>());
			}
			
			// Each detail row is filed under its fieldname label and its own value for that field.
			// The IN lists were built only from values in group_l, so the key exists; a record
			// matching two rules appears under both fields.
			for(Map duplcateRecord_m : duplcateRecord_l){
				String fieldName = (String) duplcateRecord_m.get("fieldname");
				String value = (String) duplcateRecord_m.get(fieldName);
				String key = fieldName+"_"+value;
				fieldName_m.get(fieldName).get(key).add(duplcateRecord_m);
			}
			sr.put("groupCount", groupCount);
			sr.put("fieldName_m", fieldName_m);
			return sr;
		}else{
			sr.put("groupCount", 0);
			sr.put("fieldName_m", new HashMap<String, Map<String,List<Map>>>());
			return sr;
		}
   
   }
   
   
   /**
    * 子匹配 
    * @param obj
    * @param conSql
    * @param rules
    * @param start
    * @param end
    * @param shareSQL
    * @return
    */
   private ServiceResult getReDataSubMatch(TpSysObject obj,String conSql,List<Map<String,Object>> rules,int start,int end,String shareSQL){
	  
	   
	   // Template for one prefix rule: substr(field, 0, n) is the first n characters, because
	   // Oracle treats start position 0 as 1. Rows are then grouped by that prefix; with n = 3,
	   // "Acme Ltd" and "Acme Inc" both fall into the group "Acm".
	   String ruleSql_template_sub = "";
	   if(shareSQL!=null && !"".equals(shareSQL)){
		   ruleSql_template_sub = "select t00.fieldValue,count(t00.fieldValue) as count01,'##' as fieldName from (select substr(##, 0, @@) as fieldValue from "+
				                        obj.getSchemetableName()+" t0"+
												" where ## is not null and is_deleted = '0' and id in( "+shareSQL+" ) "+
									conSql+") t00 group by fieldValue";
	   }else{
		   ruleSql_template_sub = "select t00.fieldValue,count(t00.fieldValue) as count01,'##' as fieldName from (select substr(##, 0, @@) as fieldValue from "+
					                       obj.getSchemetableName()+" t0"+
												" where ## is not null and is_deleted = '0' "+
									conSql+") t00 group by fieldValue";
	   }
	   
	   
		//拼接子匹配的规则sql
		StringBuffer ruleSql_sb = new StringBuffer();
		// Besides the field name, @@ is replaced by the rule's chars text, which is placed in the
		// SQL as-is and must be a number.
		for(int i=0;i<rules.size();i++){
			Map<String, Object> rule_m = rules.get(i);
			String fieldName = (String) rule_m.get("fieldname");
			String chars = (String) rule_m.get("chars");
			String sql = ruleSql_template_sub.replace("##", fieldName);
			sql = sql.replace("@@", chars);
			ruleSql_sb.append(sql).append(" union ");
		}
		
		//得到子匹配的所有规则组数
		String _ruleSql = ruleSql_sb.toString().substring(0,ruleSql_sb.length()-6);	
		
		//取得重复组总数（现在取出的是所有）
		String groupSql_count = "select * from (###) a where a.count01 > 1";
		groupSql_count = groupSql_count.replace("###", _ruleSql);
		int groupCount = queryCountBySQL(groupSql_count);
		
		//取得该页面规则重复组
		String groupSql = "select * from(select a.*, rownum as rnum from (###) a where a.count01 > 1) b where b.rnum>="+start+" and b.rnum<="+end+"" ;
		groupSql = groupSql.replace("###", _ruleSql);
		List<Map> group_l = queryBySQL(groupSql);
		
		//组合出明细数据的like条件
		Map<String,String> field_condition = new HashMap<String, String>();
		// Builds, per field, an OR chain of prefix LIKE tests; groups Acm and Bet on name give "
		// t.name like 'Acm%' or t.name like 'Bet%' or ".
		for(Map<String, Object> group_m : group_l){
			String fieldName = (String)group_m.get("fieldname");
			String fieldValue = (String)group_m.get("fieldvalue");
			fieldValue = OracleSpecialCharUtils.operateSingleQuote(fieldValue);
			if(field_condition.containsKey(fieldName)){
				String sql_condition = field_condition.get(fieldName);
				sql_condition += "t."+fieldName+" like '"+fieldValue+"%' or ";
				field_condition.put(fieldName, sql_condition);
			}else{
				String sql_condition = " t."+fieldName+" like '"+fieldValue+"%' or ";
				field_condition.put(fieldName, sql_condition);
			}
		}
		
		String duplcateRecordSql = "";
		Iterator fieldKeys = field_condition.keySet().iterator();
		// Cuts the trailing "or " from each chain, appends one detail SELECT per field and joins
		// them with " union ". The replace runs over the whole text so far, but only the newly
		// appended part still holds ##.
		while(fieldKeys.hasNext()){
			String fieldName = (String)fieldKeys.next();
			String sql_condition = field_condition.get(fieldName);
			sql_condition = sql_condition.toString().substring(0, sql_condition.length()-3);
			duplcateRecordSql += "select "+objectField.get(obj.getId())+" from "+
			                         obj.getSchemetableName()+" t where "+sql_condition+" union ";
			duplcateRecordSql = duplcateRecordSql.replace("##", fieldName);
		}
		List<Map> duplcateRecord_l = new ArrayList<Map>();	 
		// With no groups on this page, no detail query runs and the detail list stays empty.
		if(duplcateRecordSql.length()>0){
			duplcateRecordSql = duplcateRecordSql.substring(0,duplcateRecordSql.length()-6);
			duplcateRecord_l = queryBySQL(duplcateRecordSql);
		}
		
			//取得重复对象项
			Map<String,Map<String,List<Map>>> fieldName_m = new HashMap<String, Map<String,List<Map>>>();
			for(int i=0;i<group_l.size();i++){
				Map<String, Object> group_m = group_l.get(i);
				String fieldName = (String) group_m.get("fieldname");
				if(!fieldName_m.containsKey(fieldName)){
					fieldName_m.put(fieldName, new HashMap<String, List<Map>>());
				}else{
					continue;
				}
			}
			
			for(int i=0;i<group_l.size();i++){
				Map<String, Object> group_m = group_l.get(i);
				String fieldName = (String) group_m.get("fieldname");
				String fieldValue = (String) group_m.get("fieldvalue");
				fieldName_m.get(fieldName).put(fieldName+"_"+fieldValue,new ArrayList<Map>());
			}
			
			// Maps each field to its prefix length, so a detail row's value can be cut back to the
			// group key that selected it.
			Map subNumber = new HashMap();
			for(int i=0;i<rules.size();i++){
				Map<String, Object> rule_m = rules.get(i);
				String fieldName = (String) rule_m.get("fieldname");
				String chars = (String) rule_m.get("chars");
				subNumber.put(fieldName, chars);
			}
			for(Map duplcateRecord_m : duplcateRecord_l){
				String fieldName = (String) duplcateRecord_m.get("fieldname");
				String value = (String) duplcateRecord_m.get(fieldName);
				int chars = Integer.parseInt((String)subNumber.get(fieldName));
				// Values shorter than the prefix length are used whole. The containsKey test drops
				// rows that a LIKE matched but whose prefix group is not on this page: group "Ab"
				// from the value "Ab" also pulls "Abc", whose key "name_Abc" is not present.
				String subValue = value.length() > chars ? value.substring(0, chars) : value;
				String key = fieldName+"_"+subValue;
				if(fieldName_m.get(fieldName).containsKey(key)){
					fieldName_m.get(fieldName).get(key).add(duplcateRecord_m);
				}
			}
		ServiceResult sr = new ServiceResult();
		sr.put("groupCount", groupCount);
		sr.put("fieldName_m", fieldName_m);
		return sr;
   }
   
	// 重复数据检查列表
	private ServiceResult getReDataList(ValueSet vs) throws Exception {

		ServiceResult sr = new ServiceResult();
		
		// Each rule map carries fieldname, chars and matchonly. start and end arrive as strings
		// and are parsed here, so a missing value throws NumberFormatException before any query
		// runs.
		List<Map<String,Object>> rules = (List<Map<String,Object>>)vs.get("rules");
		int start = Integer.parseInt((String) vs.get("start"));
		int end = Integer.parseInt((String) vs.get("end"));
		
		String prefix = (String) vs.get("prefix");
		
		QueryUtilService util = new QueryUtilService();
		TpSysObject obj = util.getObjectByPrefix(prefix);
		if (obj == null) {
			throw new BusiException("对象不存在");
		}
		
		Map<String,Map<String,List<Map>>> fieldName_m = new HashMap<String, Map<String,List<Map>>>();
		String shareSQL = "";
		// Without view rights, the method still returns success, with an empty group map and zero
		// counts, so the page shows an empty list instead of an error.
		ServiceResult sr_shareSQL = getRepeatMergeRight(obj);
		if(!sr_shareSQL.isSuccess()){
			sr.setSuccess(true);
			sr.put("fieldName_m", fieldName_m);
			sr.put("obj", obj.getSchemetableName());
			sr.put("objLabel", obj.getLabel());
			sr.put("totalRecord", "0");
			sr.put("groupsnum", "0");
			return sr;
		}else{
			// An empty shareSQL means the user may see all records, so the queries below add no id
			// restriction.
			shareSQL = (String)sr_shareSQL.getString("shareSQL");
		}
		
		
		// 取得对象的总记录数
		String totalRecordSql = "";
		if(shareSQL!=null && !"".equals(shareSQL)){
			totalRecordSql = "select id from "+ obj.getSchemetableName() + " where is_deleted ='0' and id in( "+shareSQL+" )";
		}else{
			totalRecordSql = "select id from "+ obj.getSchemetableName() + " where is_deleted ='0'";
		}
		
		// The total counts visible, not-deleted records before the user's conditions are applied.
		int totalRecord = queryCountBySQL(totalRecordSql);
		
		// 获取查询条件
		String conditionVals = (String)vs.get("conditions");
		String conditionSQL = "";

		// conditions is JSON with a data array of rows (fieldId, op, val) and a boolean filter
		// text; the text is checked first, and a failed check is returned as it is.
		if (conditionVals != null && !"".equals(conditionVals)
				&& StringUtils.isNotNullAndEmpty(conditionVals)) {
			// 解析查询条件
			JSONObject conditions = JSONObject.fromObject(conditionVals);
			JSONArray data = conditions.getJSONArray("data");
			String filterValue = conditions.getString("filter");

			ConditionUtilsService cutil = new ConditionUtilsService(
					vs.getUserInfo());

			sr = ConditionUtilsService.checkCondition(conditionVals);

			if (sr.isSuccess() == false) {
				return sr;
			}

			List<TpSysCondition> condList = new ArrayList<TpSysCondition>();

			filterValue = ConditionUtilsService.repalceNumber(filterValue);
			String _filterValue = null;

			int index = 0;
			// Rows with a blank field or operator are skipped, and each _{n}_ token for a kept row
			// n is replaced with that row's position among kept rows; with rows 1 to 3 and row 2
			// blank, "_{1}_ and _{3}_" becomes "1 and 2".
			for (int i = 0; i < data.size(); i++) {
				JSONObject row = data.getJSONObject(i);
				String fieldId = row.getString("fieldId");
				String op = row.getString("op");
				if (fieldId.equals("") || op.equals("")) {
					continue;
				}
				index++;
				filterValue = filterValue.replace("_{" + (i + 1) + "}_",
						index + "");
			}
			_filterValue = filterValue;

			index = 0;

			// Builds the condition objects with seq equal to the same renumbered positions, so the
			// sequence numbers match the numbers in the filter; each condition carries the whole
			// filter text.
			for (int i = 0; i < data.size(); i++) {
				JSONObject row = data.getJSONObject(i);
				String fieldId = row.getString("fieldId");
				String op = row.getString("op");
				String val = row.getString("val");
				if (fieldId.equals("") || op.equals("")) {
					continue;
				}

				index++;
				TpSysCondition cond = new TpSysCondition();
				cond.setFieldId(fieldId);
				cond.setSeq(new BigDecimal(index));
				cond.setOperator(op);
				cond.setValue(val);

				if (_filterValue != null && !"".equals(_filterValue)) {
					cond.setBoolFilter(_filterValue);
				}
				condList.add(cond);
			}

			// Loads the field definitions named by the conditions, so the validator can check each
			// operator and value against its field.
			List<TpSysSchemetable> tempfieldList = query(
					TpSysSchemetable.class,
					"id in" + QueryUtils.convertListToIn(condList, "fieldId"));
			ServiceResult valid_sr = cutil.validCondition(tempfieldList,
					condList);
			// On invalid conditions, the validator's result is returned with its errors as the
			// message, plus empty group data and zero counts so the page can still render.
			if (valid_sr.isSuccess() == false) {
				sr.setSuccess(false);
				sr = valid_sr;
				sr.setRtnInfo(valid_sr.get("conderrs") + "");
				sr.put("conditionSQL", "conditionSQL");
				sr.put("fieldName_m", new HashMap<String, Map<String,List<Map>>>());
				sr.put("obj", obj.getSchemetableName());
				sr.put("objLabel", obj.getLabel());
				sr.put("totalRecord", "0");
				sr.put("groupsnum", "0");
				return sr;
			} else {
				sr.setSuccess(true);
			}

			// 生成"where ..."条件SQL
			if (condList.size() > 0) {
				// The alias t0 matches the alias used in both match templates; the leading " and "
				// lets the text follow their existing WHERE clauses.
				conditionSQL = cutil.generateConditions(condList, "t0");
				conditionSQL = " and " + conditionSQL;
			}
		}
		
		//对规则分类
		List<Map<String,Object>> rulesExactMatch = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> rulesSubMatch = new ArrayList<Map<String,Object>>();
		// A rule is exact only when matchonly is the string "true"; any other value, including a
		// missing one, makes it a prefix rule.
		for(int i=0;i<rules.size();i++){
			Map<String, Object> rule_m = rules.get(i);
			String matchonly = (String) rule_m.get("matchonly");
			if("true".equals(matchonly)){
				rulesExactMatch.add(rule_m);
			}else{
				rulesSubMatch.add(rule_m);
			}
		}
		// The two match types are paged separately with the same start and end, so one page can
		// hold up to twice end - start + 1 groups; start 1 and end 10 can give 20. groupsnum is
		// the sum of both totals.
		int groupCount = 0;
		//分别按精确匹配和子匹配取得重复数据
		if(rulesExactMatch.size()>0){
			ServiceResult sr_exactMatch = getReDataExactMatch(obj, conditionSQL, rulesExactMatch, start, end,shareSQL);
			// If one field appears in both exact and prefix rules, the prefix result's map for
			// that field replaces the exact one.
			fieldName_m.putAll((Map<String,Map<String,List<Map>>>)sr_exactMatch.get("fieldName_m"));
			groupCount += (Integer)sr_exactMatch.get("groupCount");
		}	
		
		if(rulesSubMatch.size()>0){
			ServiceResult sr_SubMatch = getReDataSubMatch(obj, conditionSQL, rulesSubMatch, start, end,shareSQL);
			fieldName_m.putAll((Map<String,Map<String,List<Map>>>)sr_SubMatch.get("fieldName_m"));
			groupCount += (Integer)sr_SubMatch.get("groupCount");
		}
		
		sr.setSuccess(true);
		sr.put("fieldName_m", fieldName_m);
		sr.put("obj", obj.getSchemetableName());
		sr.put("objLabel", obj.getLabel());
		sr.put("totalRecord", totalRecord+"");
		sr.put("groupsnum", groupCount+"");
		return sr;
	}
	
	
	//取得一组重复数据的明细
	private ServiceResult getReDataDetailOneGroup(ValueSet vs) {
		// ids is placed as-is in the IN clause; the result carries the full records and the
		// display fields labelled in the user's language.
		String objectAPI = (String)vs.getString("objectAPI");
		String ids = (String)vs.getString("ids");
		UserInfo ui = vs.getUserInfo();
		CCService ccservice = new CCService(ui);
		List<CCObject>  reDataDetail_l = ccservice.cquery(objectAPI, "id in("+ids+")");
		ServiceResult sr = new ServiceResult(); 
		List<Map> fieldName_l = getFieldNames(objectAPI,ui.getLanguage());
		sr.put("fieldName_l", fieldName_l);
		sr.setSuccess(true);
		sr.put("reDataDetail_l", reDataDetail_l);
		return sr;
	}
	
	
	//通过sql查询显示字段
	private List<Map> getFieldNames(String ObjectAPI,String language){
		// Lists the object's not-deleted fields, leaving out the types V, C, A, Z and IMG. The
		// inner join on the language table drops any field with no label in the given language and
		// gives one row per matching label.
		String sql_getField = "select t3.label_name, t2.SCHEMETABLE_ID,t2.id,t2.schemefield_type,t2.SCHEMEFIELD_NAME,t2.datafield_ref,t2.lookup_obj " +   
							"from tp_sys_object t1 join " + 
							"(select SCHEMETABLE_ID, id, schemefield_type, SCHEMEFIELD_NAME,datafield_ref,lookup_obj from tp_sys_schemetable " + 
							"where schemefield_type not in ('V', 'C', 'A', 'Z', 'IMG') and is_deleted = '0') t2 " + 
							"on t1.id = t2.SCHEMETABLE_ID " + 
							"and t1.schemetable_name = '"+ObjectAPI+"' join TP_SYS_MULTI_LANG t3" + 
							" on t2.id = t3.relation_id and t3.country = '"+language+"'";
		List<Map> fieldNames = queryBySQL(sql_getField);				
		return fieldNames;
	}
	
		/**
		 * Works out which records of an object the current user may see. The permission is decoded
		 * from the user's profile entry for the object; a deleted object, or no view right, gives
		 * an unsuccessful result. Access types 1 and 2 count as see-all; otherwise GroupService
		 * supplies a SQL query of shared record ids, returned as shareSQL, which stays empty when
		 * all records are visible. The first profile entry is read directly, so a missing entry
		 * throws.
		 */
		public ServiceResult getRepeatMergeRight(TpSysObject sysObject) throws Exception {
			
			String objid = sysObject.getId();
			boolean query = false; // 查看权限
			boolean queryAll = false; // 查看所有权限
			// 查询对象权限
			String accessable = sysObject.getAccessable();
			if ("0".equals(sysObject.getIsDeleted())) {
				List<TpSysProfileInfoset> profileObjServiceList = query(TpSysProfileInfoset.class, "profileId='"
						+ userInfo.getProfileId() + "' and relateId='" + objid
						+ "' and isenable='1'");
				Map permMap = StringUtils.objPermDecoder(profileObjServiceList
						.get(0).getObjOperateType());
				query = (Boolean) permMap.get("query");
				queryAll = (Boolean) permMap.get("queryAll");
			}
			
			ServiceResult sr = new ServiceResult();
			//判断是否有对象查看权限
			if(queryAll == false && query == false){
				sr.setSuccess(false);
				return sr;
			}
			
			// 判断该对象共享类型
			if (accessable.equals("1") || accessable.equals("2")) {
				queryAll = true;
			}
			
			//如果没有查看所有权限，则判断查看读写权限
			String shareSQL = "";
			if (queryAll == false) {
				if (queryAll == false && query == true) {
					// 查看共享记录权限
					GroupService groupService = new GroupService();
					String tempsql = groupService.getQuerySharedRecordIdsSQL(
							userInfo.getUserId(), userInfo.getRoleId(), sysObject, null);
					shareSQL += tempsql;
				} else if (queryAll == false && query == false) {
					sr.setSuccess(false);
					return sr;
				}
			}
			sr.setSuccess(true);
			sr.put("shareSQL", shareSQL);
			return sr;
		}
		
		
		// 通过对象id获取该对象所有字段信息
		//@param tableAPI 对象id
		public List<Map> getTableFields(String tableAPI){
			// tableAPI is compared with tp_sys_object.id. The query returns the object's enabled,
			// not-deleted fields other than types J, A, Z and C, each with its 'zh' label, or null
			// when that label is missing.
			String sql = "select t.id,t.schemefield_name,t.schemefield_type,t.datafield_ref," +
					"(select tl.label_name from tp_sys_multi_lang tl where tl.relation_id = t.id and tl.country = 'zh')" +
					" label_name" +
					" from tp_sys_schemetable t " +
					"where t.is_deleted <> '1' and t.schemetable_id = " +
					"(select ts.id from tp_sys_object ts where ts.id = '"+tableAPI+"')" +
					" and t.field_state = " +
					"'enable' and" +
					" t.schemefield_type not in ('J','A','Z','C')";
			System.out.println("sql====="+sql);
			List<Map> fieldList = queryBySQL(sql);
			System.out.println(fieldList);
			return fieldList;
		}
		
		//获取下拉类型字段的所有选项值
		public List<Map> getSelectFieldValues(String tableAPI,String fieldAPI){
			// The option list of a pick-list field is the set of code rows whose codetype is that
			// field's id; tableAPI is compared with the object's schemetable_name, and 'zh'
			// options come back in sortorder.
			String sql = "select tc.codevalue from tp_sys_code tc where tc.codetype ="+
					     " (select t.id from tp_sys_schemetable t where t.schemefield_name = '"+fieldAPI+"' " +
					     "and t.schemetable_id =" +
					     " (select ts.id from tp_sys_object ts" +
					     " where ts.schemetable_name = '"+tableAPI+"'))" +
					    " and tc.lang = 'zh' order by tc.sortorder asc";
			System.out.println("--===SQL:"+sql.toString());
			System.out.println(sql.toString());
			List<Map> fieldValuesList = queryBySQL(sql);
			return fieldValuesList;
		}
		
		/**
		 * Returns the object's field list for building search conditions. Type L fields get their
		 * option values under "data", and type Y fields have "ccname" added to their name so the
		 * caller targets the lookup's display column. Any exception is printed and ends in a
		 * failed result without rethrowing.
		 */
		public ServiceResult queryFieldsAndValuesList(ValueSet vs) {

			ServiceResult sr = new ServiceResult();
			List<Map> fieldList = null;
			try {
				String prefix = (String) vs.get("prefix");
				// 取得当前对象信息
				QueryUtilService util = new QueryUtilService();
				TpSysObject obj = util.getObjectByPrefix(prefix);
				if (obj == null) {
					throw new BusiException("对象不存在");
				}
				
				String objid = obj.getId();
				
				fieldList = getTableFields(objid); 
				
				for(Map<String,Object> f : fieldList){
					
					String fieldAPI = String.valueOf(f.get("schemefield_name"));
					String fieldType = String.valueOf(f.get("schemefield_type"));
					if(fieldType.equals("L")){
						
						List<Map> values = getSelectFieldValues(objid,fieldAPI);
						List<String> select_values = new ArrayList<String>();
						for(Map<String,Object> v : values){
							
							select_values.add(String.valueOf(v.get("codevalue")));
						}
						f.put("data", select_values);
					 
					}else if(fieldType.equals("Y")){
						
						 f.put("schemefield_name",fieldAPI+"ccname");
					}
				}
				sr.put("objid", objid);	
				sr.put("fieldList", fieldList);
				sr.setSuccess(true);
				return sr;
			}catch (Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
				sr.setSuccess(false);
			}
			return sr;
		}

		
		/**
		 * Returns the field name once for each code row whose codetype equals the given field id,
		 * so a pick list with five options yields five identical rows.
		 */
		public List<Map> getSelectField(String id){
			
			String sql = "select ts.schemefield_name from tp_sys_code tc,tp_sys_schemetable ts where tc.codetype=ts.id"+
					     " and ts.id='"+id+"'";
			System.out.println("getSelectField SQL:"+sql.toString());
			System.out.println(sql.toString());
			List<Map> fieldList = queryBySQL(sql);
			return fieldList;
		}
		
		//普通查询搜索--获取总数据量
		public int getObjNum(String selectSql,String conditionVals){
			// Wraps selectSql as t0 and counts its ids; a non-empty conditionVals is appended as
			// the WHERE clause and must already use the alias t0.
			StringBuffer sql = new StringBuffer("select count(t0.id) num");
			sql.append(" from ("); 
			sql.append(selectSql);
			sql.append(") t0");
			if(!"".equals(conditionVals)){
				sql.append(" where ");
				sql.append(conditionVals);
			}
			System.out.println("--SQL:");
			System.out.println(sql.toString());
			List<Map> rs = queryBySQL(sql.toString());
			int num = Integer.parseInt(String.valueOf(rs.get(0).get("num")));
			return num;					
			
		}
		//重复数据组数总数
		public int getObjGroupNum(String selectSql,String conditionVals,List<Map<String,Object>> rules){
			
			// Counts duplicate groups: the inner query selects one key per rule (the column, or
			// its substr prefix), groups by all keys and keeps groups whose count on the first
			// rule's key exceeds 1. Rules name (exact) and dianhua (4 chars) give "select count(*)
			// num from (select t0.name name, substr(t0.dianhua, 0, 4) dianhua from (...) t0 group
			// by t0.name, substr(t0.dianhua, 0, 4) having count(t0.name) > 1)".
			String expr = "";
			StringBuffer sql = new StringBuffer("select count(*) num from (");
			if(!rules.isEmpty()){
				sql.append("select ");
				for (Map<String, Object> r : rules) {
					boolean matchonly = Boolean.parseBoolean(String.valueOf(r.get("matchonly")));
					String fieldname = String.valueOf(r.get("fieldname"));
					int chars = r.get("chars").equals("") ? 0 : Integer.parseInt(String.valueOf(r.get("chars")));
					if(matchonly){
						sql.append("t0."+fieldname+" "+fieldname+",");
					}else{
						sql.append("substr(t0."+fieldname+", 0, "+chars+") "+fieldname+",");
					}			
				}
				// The trailing comma is cut before selectSql is appended, so lastIndexOf finds the
				// comma of the last key and not one inside the inner query.
				sql = new StringBuffer(sql.substring(0,sql.lastIndexOf(",")));
				sql.append(" from (");
				sql.append(selectSql);
				sql.append(") t0");
				if(!"".equals(conditionVals)){
					sql.append(" where ");
					sql.append(conditionVals);
				}
				sql.append(" group by ");
				for (Map<String, Object> r : rules) {
					boolean matchonly = Boolean.parseBoolean(String.valueOf(r.get("matchonly")));
					String fieldname = String.valueOf(r.get("fieldname"));
					int chars = r.get("chars").equals("") ? 0 : Integer.parseInt(String.valueOf(r.get("chars")));
					if(matchonly){
						sql.append("t0."+fieldname+",");
					}else{
						sql.append("substr(t0."+fieldname+", 0, "+chars+")"+",");
					}			
				}
				// The GROUP BY list is the last text appended, so its trailing comma is the last
				// comma in the buffer even when selectSql or conditionVals contain commas.
				sql = new StringBuffer(sql.substring(0,sql.lastIndexOf(",")));
				
				sql.append(" having count("); // 默认匹配第一个规则
				if(Boolean.parseBoolean(String.valueOf(rules.get(0).get("matchonly")))){
					sql.append("t0."+String.valueOf(rules.get(0).get("fieldname")));					
				}else{
					sql.append("substr(t0."+String.valueOf(rules.get(0).get("fieldname"))+", 0, "+Integer.parseInt(String.valueOf(rules.get(0).get("chars")))+")");
				}
				sql.append(") > 1");
				
			
				sql.append(")");
			}
			
			System.out.println("--SQL:");
			System.out.println(sql.toString());
			List<Map> rs = queryBySQL(sql.toString());
			int num = Integer.parseInt(String.valueOf(rs.get(0).get("num")));
			return num;					
		}
		
		
		
	/**
	 * 重新查询对象列表数据
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	private ServiceResult reCheckObjList(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// 获取查询条件
		String conditionVals = (String)vs.get("conditions");
		// Builds one query joining two parts: t0, the detail rows after the user's conditions,
		// with a column list chosen by object id; and t1, one page of duplicate group keys. Rows
		// of t0 whose keys equal a t1 group are returned, ordered by group, with record and group
		// totals alongside.
		List<Map<String,Object>> rules = (List<Map<String,Object>>)vs.get("rules");
		List<CCObject> ccobjs = new ArrayList<CCObject>();
		int start = Integer.parseInt((String) vs.get("start"));
		int end = Integer.parseInt((String) vs.get("end"));
		String prefix = (String) vs.get("prefix");
		
		QueryUtilService util = new QueryUtilService();
		TpSysObject obj = util.getObjectByPrefix(prefix);
		if (obj == null) {
			throw new BusiException("对象不存在");
		}
		
		String conditionSQL1 = "";
		String conditionSQL2 = "";
		String objid = obj.getId();
		//查询条件中字段
		String querySql = "select * from tp_sys_schemetable where id in(select field_id from tp_sys_lookuplayout where obj_id='"+objid+"' and layout_type='searchField') and schemefield_type not in('Z','C')";
		List<Map> fieldMaplList = queryBySQL(querySql);
		List<TpSysSchemetable> fieldList = new ArrayList<TpSysSchemetable>();
		for (Map<String, Object> f : fieldMaplList) {
			fieldList.add((TpSysSchemetable)BeanUtils.mapToBean(f, TpSysSchemetable.class));
		}
		
		QueryWidget qw = new QueryWidget();
		StringBuffer sql = new StringBuffer();
		String wherecondition=" where schemefield_type not in('Z','C') and schemetable_id='"+objid+"'";
		// The inner select comes from QueryWidget's detail-page query for this object, leaving out
		// fields of types Z and C; the same text is used for t0, for t1, and again in both count
		// methods.
		String selectSql = qw.getDetailPageQuerySQL(new DBMan(userInfo), userInfo.getUserId(), obj.getSchemetableName(), wherecondition);
		
		sql.append("select t0.* from (select");		
		if("account".equals(objid)){
			sql.append("  t0.id,t0.name,t0.khdd,t0.dianhua,t0.wangzhi ");
		}else if("contact".equals(objid)){
			sql.append("  t0.id,t0.name,t0.khmcccname,t0.shouji,t0.dianhua,t0.email,t0.yjdz ");
		}else if("opportunity".equals(objid)){
			sql.append("  t0.id,t0.name,t0.khmcccname ");
		}
		sql.append("from (");
		sql.append(selectSql);
		sql.append(") t0");
		
		// Parses and validates conditions exactly as getReDataList does, but with alias t0 and
		// without the leading " and ", since it becomes the WHERE clause of the detail part.
		if (conditionVals != null && !"".equals(conditionVals)
				&& StringUtils.isNotNullAndEmpty(conditionVals)) {
			// 解析查询条件
			JSONObject conditions = JSONObject.fromObject(conditionVals);
			JSONArray data = conditions.getJSONArray("data");
			String filterValue = conditions.getString("filter");

			ConditionUtilsService cutil = new ConditionUtilsService(
					vs.getUserInfo());

			sr = ConditionUtilsService.checkCondition(conditionVals);

			if (sr.isSuccess() == false) {
				return sr;
			}

			List<TpSysCondition> condList = new ArrayList<TpSysCondition>();

			filterValue = ConditionUtilsService.repalceNumber(filterValue);
			String _filterValue = null;

			int index = 0;
			for (int i = 0; i < data.size(); i++) {
				JSONObject row = data.getJSONObject(i);
				String fieldId = row.getString("fieldId");
				String op = row.getString("op");
				if (fieldId.equals("") || op.equals("")) {
					continue;
				}
				index++;
				filterValue = filterValue.replace("_{" + (i + 1) + "}_",
						index + "");
			}
			_filterValue = filterValue;

			index = 0;

			for (int i = 0; i < data.size(); i++) {
				JSONObject row = data.getJSONObject(i);
				String fieldId = row.getString("fieldId");
				String op = row.getString("op");
				String val = row.getString("val");
				if (fieldId.equals("") || op.equals("")) {
					continue;
				}

				index++;
				TpSysCondition cond = new TpSysCondition();
				cond.setFieldId(fieldId);
				cond.setSeq(new BigDecimal(index));
				cond.setOperator(op);
				cond.setValue(val);

				if (_filterValue != null && !"".equals(_filterValue)) {
					cond.setBoolFilter(_filterValue);
				}
				condList.add(cond);
			}

			List<TpSysSchemetable> tempfieldList = query(
					TpSysSchemetable.class,
					"id in" + QueryUtils.convertListToIn(condList, "fieldId"));
			ServiceResult valid_sr = cutil.validCondition(tempfieldList,
					condList);
			if (valid_sr.isSuccess() == false) {
				sr.setSuccess(false);
				sr = valid_sr;
				sr.setRtnInfo(valid_sr.get("conderrs") + "");
				return sr;
			} else {
				sr.setSuccess(true);
			}

			// 生成"where ..."条件SQL
			if (condList.size() > 0) {
				conditionSQL1 = cutil.generateConditions(condList, "t0");
			}
		}
		if(!"".equals(conditionSQL1)){
			sql.append(" where ");
			sql.append(conditionSQL1);
		}
		// After t0 is closed, the comma starts an implicit cross join with t1, narrowed to
		// matching keys by the WHERE clause built further down.
		sql.append(") t0,");
		if(!rules.isEmpty()){
			// The group subquery uses the usual Oracle paging pattern: rownum is captured as rn
			// below a "rownum <= end" filter, and rn >= start is applied one level out, because a
			// direct rownum >= start filter above 1 returns nothing.
			sql.append("(select t1.* from (select t1.*,rownum rn from (");
			sql.append("select ");
			for (Map<String, Object> r : rules) {
				boolean matchonly = Boolean.parseBoolean(String.valueOf(r.get("matchonly")));
				String fieldname = String.valueOf(r.get("fieldname"));
				int chars = r.get("chars").equals("") ? 0 : Integer.parseInt(String.valueOf(r.get("chars")));
				if(matchonly){
					sql.append("t1."+fieldname+" "+fieldname+",");
				}else{
					sql.append("substr(t1."+fieldname+", 0, "+chars+") "+fieldname+",");
				}			
			}
			sql = new StringBuffer(sql.substring(0,sql.lastIndexOf(",")));
			sql.append(" from (");
			sql.append(selectSql);
			sql.append(") t1");
			// The conditions are parsed a second time with alias t1, so the groups are counted
			// over the same filtered rows as the details.
			if (conditionVals != null && !"".equals(conditionVals)
					&& StringUtils.isNotNullAndEmpty(conditionVals)) {
				// 解析查询条件
				JSONObject conditions = JSONObject.fromObject(conditionVals);
				JSONArray data = conditions.getJSONArray("data");
				String filterValue = conditions.getString("filter");

				ConditionUtilsService cutil = new ConditionUtilsService(
						vs.getUserInfo());

				sr = ConditionUtilsService.checkCondition(conditionVals);

				if (sr.isSuccess() == false) {
					return sr;
				}

				List<TpSysCondition> condList = new ArrayList<TpSysCondition>();

				filterValue = ConditionUtilsService.repalceNumber(filterValue);
				String _filterValue = null;

				int index = 0;
				for (int i = 0; i < data.size(); i++) {
					JSONObject row = data.getJSONObject(i);
					String fieldId = row.getString("fieldId");
					String op = row.getString("op");
					if (fieldId.equals("") || op.equals("")) {
						continue;
					}
					index++;
					filterValue = filterValue.replace("_{" + (i + 1) + "}_",
							index + "");
				}
				_filterValue = filterValue;

				index = 0;

				for (int i = 0; i < data.size(); i++) {
					JSONObject row = data.getJSONObject(i);
					String fieldId = row.getString("fieldId");
					String op = row.getString("op");
					String val = row.getString("val");
					if (fieldId.equals("") || op.equals("")) {
						continue;
					}

					index++;
					TpSysCondition cond = new TpSysCondition();
					cond.setFieldId(fieldId);
					cond.setSeq(new BigDecimal(index));
					cond.setOperator(op);
					cond.setValue(val);

					if (_filterValue != null && !"".equals(_filterValue)) {
						cond.setBoolFilter(_filterValue);
					}
					condList.add(cond);
				}

				List<TpSysSchemetable> tempfieldList = query(
						TpSysSchemetable.class,
						"id in"
								+ QueryUtils
										.convertListToIn(condList, "fieldId"));
				ServiceResult valid_sr = cutil.validCondition(tempfieldList,
						condList);
				if (valid_sr.isSuccess() == false) {
					sr.setSuccess(false);
					sr = valid_sr;
					sr.setRtnInfo(valid_sr.get("conderrs") + "");
					return sr;
				} else {
					sr.setSuccess(true);
				}

				// 生成"where ..."条件SQL
				if (condList.size() > 0) {
					conditionSQL2 = cutil.generateConditions(condList, "t1");
				}
			}
			if(!"".equals(conditionSQL2)){
				sql.append(" where ");
				sql.append(conditionSQL2);
			}
			sql.append(" group by ");
			for (Map<String, Object> r : rules) {
				boolean matchonly = Boolean.parseBoolean(String.valueOf(r.get("matchonly")));
				String fieldname = String.valueOf(r.get("fieldname"));
				int chars = r.get("chars").equals("") ? 0 : Integer.parseInt(String.valueOf(r.get("chars")));
				if(matchonly){
					sql.append("t1."+fieldname+",");
				}else{
					sql.append("substr(t1."+fieldname+", 0, "+chars+"),");
				}			
			}
			sql = new StringBuffer(sql.substring(0,sql.lastIndexOf(",")));
			
			// Only the first rule's key is counted in HAVING; rows with a null in the first key
			// are not counted, so such groups fall below the limit.
			sql.append(" having count("); // 默认匹配第一个规则
			if(Boolean.parseBoolean(String.valueOf(rules.get(0).get("matchonly")))){
				sql.append("t1."+String.valueOf(rules.get(0).get("fieldname")));					
			}else{
				sql.append("substr(t1."+String.valueOf(rules.get(0).get("fieldname"))+", 0, "+Integer.parseInt(String.valueOf(rules.get(0).get("chars")))+")");
			}
			sql.append(") > 1");

			// Ordering by the group keys before rownum is applied gives each page a fixed set of
			// groups.
			sql.append(" order by ");
			for (Map<String, Object> r : rules) {
				if(Boolean.parseBoolean(String.valueOf(r.get("matchonly")))){
					sql.append("t1."+String.valueOf(r.get("fieldname"))+", ");
				}else{
					sql.append("substr(t1."+String.valueOf(r.get("fieldname"))+", 0, "+(Integer.parseInt(String.valueOf(r.get("chars"))))+"), ");
				} 
			}
			sql = new StringBuffer(sql.substring(0,sql.lastIndexOf(", ")));
			sql.append(") t1 where rownum <= "+end+") t1 where t1.rn >= "+start+"");
		
			// Joins details to groups: exact keys compare with nvl(..., 0) on both sides, so null
			// matches null; prefix keys compare the detail's substr with the group key, which is
			// already cut. With 3 chars, t0.name "Acme" gives "Acm", which equals t1.name "Acm".
			sql.append(") t1 where ");
			for (Map<String, Object> r : rules) {
				boolean matchonly = Boolean.parseBoolean(String.valueOf(r.get("matchonly")));
				String fieldname = String.valueOf(r.get("fieldname"));
				int chars = r.get("chars").equals("") ? 0 : Integer.parseInt(String.valueOf(r.get("chars")));
				if(matchonly){
					sql.append("nvl(t0."+fieldname+", 0) = nvl(t1."+fieldname+", 0) and ");
				}else{
					sql.append("substr(nvl(t0."+fieldname+", 0), 0, "+chars+")"+" = nvl(t1."+fieldname+", 0) and ");
				}			
			}
			sql = new StringBuffer(sql.substring(0,sql.lastIndexOf(" and ")));
			// Ordering by the t1 keys keeps the members of each group next to each other in the
			// result.
			sql.append(" order by ");
			for (Map<String, Object> r : rules) {
				String fieldname = String.valueOf(r.get("fieldname"));
				sql.append("t1."+fieldname+", ");
			}
			sql = new StringBuffer(sql.substring(0,sql.lastIndexOf(", ")));
		}
		
		
		
		
		
		System.out.println("--SQL:");
		System.out.println(sql.toString());
		List<Map> resultList = queryBySQL(sql.toString());
		
		
		// Uses the object id as the table name; the counts reuse conditionSQL1, whose t0 alias
		// matches the wrapper alias that getObjNum and getObjGroupNum put around selSql.
		String selSql = "select * from "+objid+" where is_deleted='0'";
		int num = getObjNum(selSql,conditionSQL1); 
		
		int groupsnum = getObjGroupNum(selSql,conditionSQL1,rules);
		
		sr.put("obj", objid);
		sr.put("resultList", resultList);
		sr.put("num", String.valueOf(num));
		sr.put("groupsnum", String.valueOf(groupsnum));
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Merges records with direct SQL. mergeResult is a JSON array of apiname/value pairs: the key
	 * majro1_alex holds the kept id, othre1_alex holds the merged-away ids joined by ';', and any
	 * other key is a field name whose value is the id of the record that field is taken from.
	 * Child lookups, tasks and attachments are repointed, recent items removed, and the others
	 * soft-deleted with recycle and log rows. Errors are logged and returned as the message, not
	 * rethrown.
	 */
	private ServiceResult mergeRecords(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		TransactionManager tm = TransactionManager.getInstance();
		long t1=System.currentTimeMillis();
		try {
			CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "合并记录", TimeUtil.getTodayTime()+"[开始执行：合并记录操作]");
			tm.beginTransaction();
			String mergeResults = (String) vs.get("mergeResult");
			JSONArray jlist=JSONArray.fromObject(mergeResults);
			CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "合并记录", TimeUtil.getTodayTime()+" 要合并的数据有"+jlist.size()+"个");
			if(jlist.size()>0){
				String prefix = (String) vs.get("prefix");
				// Resolves the object by prefix; the code reads objList.get(0) directly, so an
				// unknown prefix throws and lands in the catch, which rolls back.
				List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + prefix + "'");
				Map<String,String> datafieldmap=new HashMap<String,String>();
				for(int i=0;i<jlist.size();i++){
					JSONObject json=jlist.getJSONObject(i);
					datafieldmap.put(json.getString("apiname"), json.getString("value"));
				}
				
				String major_id = datafieldmap.get("majro1_alex");
				String[] other_ids = datafieldmap.get("othre1_alex").split(";");
				String datasqlstr="select * from "+objList.get(0).getSchemetableName()+" where id in";
				String idsqstr="(";
				// Quotes and joins the other ids; "a;b" gives "('a','b')", reused in every
				// statement below.
				for(int i=0;i<other_ids.length;i++){
					idsqstr+="'"+other_ids[i]+"'";
					if(i!=other_ids.length-1){
						idsqstr+=",";
					}
				}
				idsqstr+=")";
				datasqlstr+=idsqstr;
				
				// 合并逻辑，1.合并数据，2.合并确认从属关系，3.删除没用的目标数据
				//查询字段，为下一步，赋值准备
				Expression expobjfields= Expression.fromString("schemetableId='"+objList.get(0).getId()+"'");
				List<TpSysSchemetable> fieldList=query(TpSysSchemetable.class, expobjfields);
				CCService ccservice=new CCService(WebUtils.getLoginUserInfo());
				CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并记录", TimeUtil.getTodayTime()+" 查询数据condition:"+" ( id in "+idsqstr+" or id='"+major_id+"')");
				// Fetches the kept record and the others in one query and indexes them by id, so
				// field values can be taken from any of them.
				List<CCObject> listobjs=ccservice.cquery(objList.get(0).getSchemetableName(), " ( id in "+idsqstr+" or id='"+major_id+"')");
				Map<String,CCObject> datamap=new HashMap<String,CCObject>();
				for(CCObject cc:listobjs){
					datamap.put((String)cc.get("id"), cc);
				}
				List<CCObject> majorlist=new ArrayList<CCObject>();
				
				CCObject majorObject=datamap.get(major_id);
				// For each object field named in the request, copies that field's value from the
				// chosen source record onto the kept record; name mapped to "b" takes record b's
				// name. A source id that was not fetched makes datamap.get return null and the
				// copy throws.
				for(TpSysSchemetable tp:fieldList){
					if(datafieldmap.containsKey(tp.getSchemefieldName())){
						majorObject.put(tp.getSchemefieldName(), datamap.get(datafieldmap.get(tp.getSchemefieldName())).get(tp.getSchemefieldName()));
					}
				}
				
				majorlist.add(majorObject);
				CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并记录", TimeUtil.getTodayTime()+" 更新合并的数据id="+major_id);
				// majorlist holds the one object added just above, so this test passes whenever
				// the code gets here.
				if(majorlist.size()>0){
					ccservice.update(majorObject);
				}
				//处理子SQL
				String childobjsql="select t0.datafield_ref as tblfieldname ," +
						"t0.schemefield_name as apiname ," +
						"t1.schemetable_name as objname,t1.datatable_name as tablename " +
						" from tp_sys_schemetable t0,tp_sys_object t1 where t1.id=t0.schemetable_id " +
						"and t0.lookup_obj='"+objList.get(0).getId()+"'";
				CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并记录", TimeUtil.getTodayTime()+" 处理被合并掉的记录的相关列表,childobjsql="+childobjsql);
				List<Map> childobjlist=queryBySQL(childobjsql);
				// Every lookup column of any object that points at this object is set to the kept
				// id wherever it held a merged-away id.
				for(Map m:childobjlist){
					queryNoneSelectBySQL("update "+m.get("tablename")+" set "+m.get("tblfieldname")+"='"+major_id+"' where "+m.get("tblfieldname")+" in "+idsqstr);
				}
				CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并记录", TimeUtil.getTodayTime()+" 处理被合并掉的记录的活动相关列表");
				// Activities and attachments are matched by their related-record column alone,
				// without an object filter.
				queryNoneSelectBySQL("update tp_sys_task set relate_id='"+major_id+"' where relate_id in "+idsqstr);
				CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并记录", TimeUtil.getTodayTime()+" 处理被合并掉的记录的备注及附件相关列表");
				queryNoneSelectBySQL("update tp_sys_attachement set related_id='"+major_id+"' where related_id in "+idsqstr);
				String delerecentlyitemsstr="delete from tp_sys_recent_items where target_object_id ='"+objList.get(0).getId()+"' and record_id in "+idsqstr;
				CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并记录", TimeUtil.getTodayTime()+" 删除掉要被合并掉的记录的最近查看数据,sql="+delerecentlyitemsstr);
				queryNoneSelectBySQL(delerecentlyitemsstr);
				// Builds the share-table delete statement: standard objects append "share" to the
				// data table name; custom objects split the name on '_' and rebuild it, so
				// "x_y_data12" becomes "x_y_share12", which needs at least three parts.
				String delesharestr="delete from "+objList.get(0).getDatatableName()+"share where parentid in "+idsqstr;
				if("1".equals(objList.get(0).getIscustom())){
					String[] objstr=objList.get(0).getDatatableName().split("_");
					delesharestr="delete from "+objstr[0]+"_"+objstr[1]+"_"+"share"+objstr[2].replace("data", "")+" where parentid in "+idsqstr;
				}
				CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并记录", TimeUtil.getTodayTime()+" 删除掉要被合并掉的记录的共享数据,sql="+delesharestr);
				Calendar cal=Calendar.getInstance();
				CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并记录", TimeUtil.getTodayTime()+" 删除掉要被合并掉的记录,sql=");
				// Soft delete: rows stay in the table with is_deleted '1', which lets the recycle
				// insert below still select their names by id.
				String delestr="update "+objList.get(0).getSchemetableName()+" set is_deleted='1' where id in "+idsqstr;
				queryNoneSelectBySQL(delestr);
				// Recycle ids are the current year, a literal 'e', then two numbers from 1000 to
				// 9999 drawn with dbms_random, so ids are random rather than sequential.
				String insertSql = "insert into tp_sys_recycle (ID, RECORD_NAME, RECORD_ID, TYPE, DELETEDBY, DELETION_DATE)"
						+ "select '"+cal.get(Calendar.YEAR)+"e'||TRUNC(1000+9000*dbms_random.value)||TRUNC(1000+9000*dbms_random.value),"
						+ "name,id,'"
						+ objList.get(0).getId()
						+ "','"
						+ vs.getUserInfo().getUserId()
						+ "'"
						+ ",sysdate from "
						+ objList.get(0).getSchemetableName() + " where id in "+idsqstr;
				queryNoneSelectBySQL(insertSql);
				String ip=MonitorUtils.getIpAddr();
				// The delete-log insert has its own try, so a failure there is printed and the
				// merge still commits.
				try {
					String deletelogsql="insert into tp_sys_deleteLogs (ID,objId," +
							"recordId,recordName,deleteType,deletecause,deleteDateTime" +
							",operatorid,operatorip,loginName,lastmodifydate,lastmodifybyid," +
							"createbyid,createdate)" +
							" select '"+cal.get(Calendar.YEAR)+"l'||TRUNC(1000+9000*dbms_random.value)||TRUNC(1000+9000*dbms_random.value)," +
							"'"+objList.get(0).getId()+"',id,name,'recycle','merge',sysdate,'"
							+ vs.getUserInfo().getUserId() + "'"
							+ ",'" + ip + "','"+vs.getUserInfo().getLoginName()+"',"
							+ "sysdate,'"+vs.getUserInfo().getUserId()+"','" + vs.getUserInfo().getUserId()+ "',sysdate from "
							+ objList.get(0).getDatatableName() + " where id in "+idsqstr;
					queryNoneSelectBySQL(deletelogsql);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			
				sr.setSuccess(true);
				// The commit sits inside the non-empty branch; an empty mergeResult array goes
				// straight to close and returns without setting success.
				tm.commit();
			}
			
		} catch (Exception e) {
			// The failure is rolled back, printed and logged, and its message goes back in the
			// result; the exception is not rethrown.
			tm.rollback();
			e.printStackTrace();
			sr.setRtnInfo(e.getMessage());
			CCLog.wSystemErrorLog(WebUtils.getLoginUserInfo(), "Exception", e);
		} finally {
			tm.close();
		}
		CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "info", "------------[List页面合并记录耗时："+(System.currentTimeMillis()-t1)+"ms]------------");
		return sr;
	}

	// 查询对象功能列表
	private ServiceResult listObj(ValueSet vs) throws Exception {
		// Builds the side-by-side merge view for the comma-separated ids in searchKeyWord. It
		// checks delete and view rights, selects per-type column expressions for the object's
		// fields, resolves lookup, multi-reference and image-formula display values, and returns
		// the rows with column headers and the object's allowed services.
		ServiceResult sr = new ServiceResult();
		try {
			logger.info(TimeUtil.getTodayTime()+"[开始执行：进入合并记录页面]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
			CommonService cs = new CommonService();
			String profileId = cs.getLoginUserProfileId();
			String prefix = (String) vs.get("prefix");// 对象key
			String viewId = null; //视图
			if(vs.get("viewId") != null && !vs.get("viewId").equals("")){
				
				viewId = (String) vs.get("viewId");
			}
			// 取得当前对象信息
			List<TpSysObject> objList = query(TpSysObject.class, "prefix='"
					+ prefix + "'");
			if(objList.size() == 0) {
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;
			}
			// 当前对象ID
			String objid = objList.get(0).getId();
			// Replaces the object label with its label in the current language when one exists.
			List<TpSysMultiLang> mlist=query(TpSysMultiLang.class, "country='"+LocalUtils.getCurrentLanguage()+"' and type='object' and relationId='"+objid+"'");
			if(mlist.size()>0){
				objList.get(0).setLabel(mlist.get(0).getLabelName());
			}
			
			UserInfo ui = vs.getUserInfo();
			CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并", TimeUtil.getTodayTime()+" 合并页面查询时，执行权限校验");
			// 访问权限
			boolean query = false; // 查看权限
			boolean queryAll = false; // 查看所有权限
			// 查询对象权限
			String accessable = objList.get(0).getAccessable();
			boolean hierarchies = objList.get(0).getHierarchies();
			boolean deleteflag=false;
			// Decodes the profile's rights for the object. Merging needs the delete right, so a
			// missing delete right is rejected before the view rights are checked.
			if ("0".equals(objList.get(0).getIsDeleted())) {
				List<TpSysProfileInfoset> profileObjServiceList = query(TpSysProfileInfoset.class, "profileId='"
						+ profileId + "' and relateId='" + objid
						+ "' and isenable='1'");
				Map permMap = StringUtils.objPermDecoder(profileObjServiceList
						.get(0).getObjOperateType());
				query = (Boolean) permMap.get("query");
				queryAll = (Boolean) permMap.get("queryAll");
				deleteflag=(Boolean) permMap.get("delete");
			}
			//没有删除权限后不能做重复合并
			if(!deleteflag){
				sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
				sr.setSuccess(false);
				return sr;
			}
			
			// With no view right at all, the visible-tab list in the session is refreshed for the
			// profile and app before the request is refused.
			if(queryAll == false && query == false){
				ValueSet vs1 = new ValueSet();
				Map session = WebUtils.getSession();
				vs1.put("profileId", profileId);
				vs1.put("appId", session.get("COMMON_APPID"));
				TabService tabService = new TabService();
				session.put("COMMON_TABLIST", tabService.getVisibleTabs(vs1).get(
						"tabList"));
				sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
				sr.setSuccess(false);
				return sr;
			}
			
			
			// 判断该对象共享类型
			if (accessable.equals("1") || accessable.equals("2")) {
				queryAll = true;
			}
			String shareSQL = "";
			if (queryAll == false) {
				if (queryAll == false && query == true) {
					// 查看共享记录权限
					GroupService groupService = new GroupService();
					String tempsql = groupService.getQuerySharedRecordIdsSQL(ui.getUserId(), ui.getRoleId(), objList.get(0), null);
					shareSQL += tempsql;
				} else if (query == false) {
					sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
					sr.setSuccess(false);
					return sr;
				}
			}
			CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并", TimeUtil.getTodayTime()+" 合并页面查询时，权限校验通过");
			String searchKeyWord = (String) vs.get("searchKeyWord");

			List<TpSysSchemetable> fieldList=query(TpSysSchemetable.class, "schemetableId='"+objid+"'");
			List fieldlist=new ArrayList();
			// sql holds the full expressions, including currency formatting and formulas; debugsql
			// holds the same columns without formula columns, which debuglist keeps so they can be
			// read row by row if the full query fails.
			StringBuffer sql = new StringBuffer("select * from(select t0.id ");
			StringBuffer debugsql=new StringBuffer("select * from(select t0.id ");
			Map sqlMaps=getQuerySql(ui.getUserId(),fieldList);
			sql.append(sqlMaps.get("sql"));
			debugsql.append(sqlMaps.get("debugsql"));
			String objids=(String)sqlMaps.get("objids");
			List<String> debuglist=(List<String>)sqlMaps.get("debuglist");
			
			sql.append(" from "+objList.get(0).getSchemetableName()+" t0 where t0.is_deleted='0' ");
			debugsql.append(" from "+objList.get(0).getSchemetableName()+" t0 where t0.is_deleted='0' ");
			// Turns the comma-separated ids into a quoted IN list; "a,b" gives "('a','b')".
			String[] idsarry=searchKeyWord.split(",");
			String idsstr="(";
			for(int i=0;i<idsarry.length;i++){
				idsstr+="'"+idsarry[i]+"'";
				if(i!=idsarry.length-1){
					idsstr+=",";
				}
			}
			idsstr+=")";
			sql.append("and id in "+idsstr);
			debugsql.append("and id in " + idsstr);
			// The shared-records restriction is added only when shareSQL holds more than one
			// character, that is, when the user cannot see all records.
			if(shareSQL!=null&&shareSQL.length()>1){
				sql.append(" and t0.id in("+shareSQL+")");
				debugsql.append(" and t0.id in(" + shareSQL + ")");
			}
			sql.append(") ");
			debugsql.append(") ");
			String ret = sql.toString();
			List<Map> listObj = new ArrayList<Map>();
			String debugtempsql=debugsql.toString();
			// Each "lookup#" placeholder for a lookup object becomes a scalar name subquery on
			// that object's table; with apiname Account, "(lookup#accountt0.khmc)" becomes
			// "(select tt00.name from Account tt00 where tt00.id=t0.khmc)". A distinct alias per
			// object keeps nested subqueries apart.
			if(!"".equalsIgnoreCase(objids)){
				List<Map> objlist1=queryBySQL("select o.id,o.schemetable_name as apiname from tp_sys_object o where o.id in("+objids+")");
				for(int i=0;i<objlist1.size();i++){
					String ssql="select tt0"+i+".name from "+objlist1.get(i).get("apiname")+" tt0"+i+" where tt0"+i+".id=";
					ret=ret.replace("lookup#"+objlist1.get(i).get("id"),ssql);
					debugtempsql=debugtempsql.replace("lookup#"+objlist1.get(i).get("id"),ssql);
				}
			}
			CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并", "合并页面查询数据sql："+ret);
			if (searchKeyWord == null || searchKeyWord.length() < 1)
				listObj = new ArrayList<Map>();
			else{
				// If the full query fails, the simpler query runs instead, and each formula from
				// debuglist is then evaluated per row on its own. Its column name is the text
				// after " as "; a row it cannot find gets "", and a formula that fails gets
				// "#ERROR", so one broken formula does not empty the page.
				try{
					listObj = queryBySQL(ret);
				}catch(Exception e){
					CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并", "合并页面查询数据时异常debugsql："+debugtempsql);
					listObj = queryBySQL(debugtempsql);
					for(int i=0;i<listObj.size();i++){
						for(int k=0;k<debuglist.size();k++){
							String fieldapi=debuglist.get(k).substring(debuglist.get(k).indexOf(" as ")+4);
							try{
								List<Map> tlist=queryBySQL("select "+debuglist.get(k)+" from "+objList.get(0).getSchemetableName()+" t0 where t0.id='"+listObj.get(i).get("id")+"'");
								if(tlist.size()>0){
									listObj.get(i).put(fieldapi, tlist.get(0).get(fieldapi));
								}else{
									listObj.get(i).put(fieldapi, "");
								}
							}catch(Exception e2){
								listObj.get(i).put(fieldapi, "#ERROR");
							}
						}
					}
				
				}
				//前面查询为了速度快，这里昵称显示需要重新查询
				List<TpSysSchemetable> refimageFieldlist=new ArrayList<TpSysSchemetable>();
				Map<String,String>  mutifiledmap=new HashMap<String,String>();
				String objids1="(";
				// Collects multi-reference (MR) fields with their lookup object, and image fields
				// whose expression type is ref and whose expression is set, for the display passes
				// below.
				for(TpSysSchemetable sch:fieldList){
					if("MR".equals(sch.getSchemefieldType())){
						mutifiledmap.put(sch.getSchemefieldName(), sch.getLookupObj());
						objids1+="'"+sch.getLookupObj()+"',";
					}else if("IMG".equals(sch.getSchemefieldType())&&"ref".equals(sch.getExpressionType())&&sch.getExpression()!=null&&!"".equals(sch.getExpression())){
						refimageFieldlist.add(sch);
					}
				}
				
				// Cuts the trailing comma from the object id list; with no MR fields the text is
				// "()" but is not used, because the next block needs a non-empty map.
				if(objids1.indexOf(",")!=-1){
					objids1=objids1.substring(0, objids1.lastIndexOf(","));
				}
				objids1+=")";
				if(mutifiledmap.keySet().size()>0){
					List<TpSysObject> objs=query(TpSysObject.class, "id in"+objids1);
					// Replaces each MR field's lookup object id with that object's API name, which
					// the name queries below use as the table.
					for(String key:mutifiledmap.keySet()){
						for(TpSysObject tp:objs){
							if(tp.getId().equals(mutifiledmap.get(key))){
								mutifiledmap.put(key, tp.getSchemetableName());
								break;
							}
						}
					}
					
					// Gathers, per MR field, every id from all rows, split on ';', so that one
					// name query per field covers the whole page.
					Map<String,List<String>> dtatamap=new HashMap<String,List<String>>();
					for(Map m:listObj){
						for(String key:mutifiledmap.keySet()){
							if(m.containsKey(key)&&m.get(key)!=null&&!"".equals(m.get(key))){
								String strsplit=m.get(key)+"";
								String[] strarray=strsplit.split(";");
								List<String> dtlist=null;
								if(dtatamap.containsKey(key)){
									dtlist=dtatamap.get(key);
								}else{
									dtlist=new ArrayList<String>();
								}
								for(String str:strarray){
									dtlist.add(str);
								}
								dtatamap.put(key, dtlist);
							}
						}
					}
					
					Map<String,List<Map>> namevaluemap=new HashMap<String,List<Map>>();
					for(String key:dtatamap.keySet()){
						if(dtatamap.get(key).size()>0){
							List<String> strlist=dtatamap.get(key);
							// Splits the id list into separate IN lists within the limit of 1000
							// Oracle places on one IN list: after index 900 the list closes and
							// "or id in( '1', " starts the next. 1902 ids give lists of 901, 901
							// and 102 entries, the later ones counting the '1' filler, which keeps
							// a list non-empty when its last comma is cut.
							String instancestr="(id in (";
							for(int i=0;i<strlist.size();i++){
								String his=strlist.get(i);
								instancestr+="'"+his+"',";
								if(i%900==0&&i!=0){
									instancestr=instancestr.substring(0, instancestr.lastIndexOf(","));
									instancestr+=") or id in( '1', ";
								}
							}
							instancestr=instancestr.substring(0, instancestr.lastIndexOf(","));
							instancestr+="))";
							List<Map> namefields=null;
							if(namevaluemap.containsKey(key)){
								namefields=namevaluemap.get(key);
							}else{
								namefields=new ArrayList<Map>();
							}
							namefields.addAll(queryBySQL("select id,name from "+mutifiledmap.get(key)+" where is_deleted='0' and "+instancestr));
							namevaluemap.put(key, namefields);
						}
					}
					// Writes key plus "ccname" as the names of the row's referenced records, in id
					// order, each followed by ';'; ids with no matching not-deleted record are
					// skipped.
					for(Map m:listObj){
						for(String key:namevaluemap.keySet()){
							if(m.containsKey(key)&&m.get(key)!=null&&!"".equals(m.get(key))){
								String strsplit=m.get(key)+"";
								String[] strarray=strsplit.split(";");
								String namevalue="";
								List<Map> namevalues=namevaluemap.get(key);
								for(String s:strarray){
									for(Map n:namevalues){
										if(s.equals(n.get("id"))){
											namevalue+=n.get("name")+";";
											break;
										}
									}
								}
								m.put(key+"ccname", namevalue);
								
							}
						}
					}
				}
				
				// The new list holds the same row maps as listObj, so columns that
				// addPageUnvisibleData merges in also appear in listObj. Each ref image formula is
				// evaluated against the row, and results containing '#' or '=' are blanked.
				if(refimageFieldlist.size()>0&&listObj.size()>0){
					String idlist="(";
					for(int i=0;i<listObj.size();i++){
						idlist+="'"+listObj.get(i).get("id")+"'";
						if(i!=listObj.size()-1){
							idlist+=",";
						}
					}
					idlist+=")";
					List<Map> newdatalist=new ArrayList<Map>();
					newdatalist.addAll(listObj);
					addPageUnvisibleData(newdatalist,objList,idlist,ui);
					FormulaImgService vr=new FormulaImgService();
					
					for(Map dd:newdatalist){
						String ddid=(String)dd.get("id");
						for(Map dd1:listObj){
							if(ddid.equals(dd1.get("id"))){
								for(TpSysSchemetable f1:refimageFieldlist){
									if(dd.containsKey(f1.getSchemefieldName())){
										String values=vr.recordValidate(ui, objList.get(0).getId(), dd1, null, f1.getExpression());
										if(values!=null&&(values.indexOf("#")!=-1||values.indexOf("=")!=-1)){
											values="";
										}
										dd.put(f1.getSchemefieldName(), values);
									}
								}
								break;
							}
						}
					}
				}
				
			}
			long t2=System.currentTimeMillis();
			// Visible fields are the object's enabled, not-deleted fields minus those the profile
			// marks with visible '0'.
			String fieldsql11=" select t2.id from  tp_sys_schemetable t2 "+
			                " where t2.id not in(select t3.field_id from tp_sys_profile_field t3 where t3.profile_id='"+profileId+"' " +
			   		     "and t3.obj_id='"+objid+"' and visible='0'  )" +
			   		" and t2.schemetable_id='"+objid+"'"+
			   		" and nvl(t2.is_deleted,0)='0'" +
			   		" and t2.field_state='enable'";
			
			// Each visible field gets its label in the current language from a non-default row, or
			// the default label when none exists.
			String queryFieldLabelSQL="  select t0.id,t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name  "
					+" from tp_sys_multi_lang t0 left outer join " 
					+ " tp_sys_multi_lang t1 " 
					+ "  on t0.relation_id=t1.relation_id and t1.country='"+LocalUtils.getCurrentLanguage()+"' and t1.type='"+"field"+"' " 
					+ "and t1.isdefault='0' "
					+ " where t0.type='"+"field"+"' and t0.isdefault='1' and t0.relation_id in"
					+ "("+fieldsql11+")";
			
			CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并", "合并页面表头数据查询sql："+queryFieldLabelSQL);
			List<Map> headLabel = queryBySQL(queryFieldLabelSQL);
			List<Map> headFieldList=new ArrayList<Map>();
			// Only fields that have a label become column headers; each header's field name is
			// lowercased and passed through parseFieldName.
			for(TpSysSchemetable field:fieldList){
				for(Map label:headLabel){
					if(field.getId().equals(label.get("relationId").toString())){
						field.setNameLabel(label.get("labelName").toString()); 
						Map m=BeanUtils.beanToMap(field);
						m.put("schemefieldName", QueryUtils.parseFieldName(field.getSchemefieldName().toLowerCase()));
						headFieldList.add(m);
						break;
					}
				}
			}
			sr.put("headLabel", headFieldList);
			sr.put("listObj", listObj);
			sr.put("sysObj", objList.get(0));
			super.setAppContext(objid);
			sr.setSuccess(true);
			// 查询对象功能
			SecurityService security = new SecurityService();
			Map services = security.getServices(objid, profileId);
			services.put("obj", prefix);
			sr.put("objServices", JSONObject.fromObject(services).toString());
			sr.put("objid", objid);
			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			CCLog.wSystemErrorLog(WebUtils.getLoginUserInfo(), "合并页面查询", 
					e);
			throw e;
		}
		return sr;
	}
	
		// 按字段类型拼接列表查询的select字段
		public Map getQuerySql(String userid,List<TpSysSchemetable> fieldList) {
			// Builds comma-prefixed select expressions for the fields, for appending after "select
			// t0.id". It returns sql (full expressions), debugsql (without formula columns),
			// objids (quoted lookup object ids for the lookup# placeholders) and debuglist
			// (formula expressions with their aliases).
			Map retmap=new HashMap();
			String objids="";
			StringBuffer sql = new StringBuffer();
			StringBuffer debugsql=new StringBuffer();
			List<String> debuglist=new ArrayList();
			String currency="";
			String rate="";
			boolean qiyongcurrency=false;
			boolean needchaxun=true;
			boolean useMutilCurrency=true;
			//是否开启高级币种
			  String isUsedAdvCurrecy = "no";
			    //判断多币种功能是否使用
		     if(useMutilCurrency){ 
		    	 // Multi-currency display needs an enabled currency setup, the user's currency and
		    	 // a non-empty rate for it; if any step finds nothing, useMutilCurrency becomes
		    	 // false and amounts are shown raw. With the advanced setup, the first field's
		    	 // object picks the date source: opportunity or opportunitypdt.
		    	 if(userid!=null&&!"".equals(userid)){
		    	 //判断多币种现在是否可用
		    	 String csql="select id,enable_advance_currency from tp_sys_currency_setup where enable_currency ='1'";
		    	 List<Map> clist=queryBySQL(csql);
		    	 if(clist.size()>0){
				    		String currencysql="select currency from ccuser where id='" + userid + "'";
				    		List<Map> currencylist = queryBySQL(currencysql);
				    		if(currencylist.size()>0){
				    			currency=(String)currencylist.get(0).get("currency");
				    			String ratesql="select rate from tp_sys_currency where currency_code='"+currency+"'";
				    			List<Map> ratelist=queryBySQL(ratesql);
				    			if(ratelist.size()>0){
				    				if(ratelist.get(0).get("rate")!=null&&!"".equals(ratelist.get(0).get("rate"))){
				    					 rate=ratelist.get(0).get("rate")+"";
				    					 useMutilCurrency=true;
				    					 //判断是否开启高级汇率，并根据schematable_id判断字段属于哪个对象，判断应该取什么日期所对应的汇率
				    					 if("1".equals(clist.get(0).get("enable_advance_currency"))){
				    						 //如果开启高级汇率，取汇率时需要注意
				    						 if(fieldList.size()>0){
				    							String advSchematable=  fieldList.get(0).getSchemetableId();
				    							if("opportunity".equals(advSchematable)){
				    							   isUsedAdvCurrecy="oppAdvCurrency";
				    							}else if("opportunitypdt".equals(advSchematable)){
				    							   isUsedAdvCurrecy="oppProAdvCurrency";
				    							}
				    		     	         }  
				    					 }
				    				}else{
				    					useMutilCurrency=false;
				    				}
			    			     }else{
			    			    	 useMutilCurrency=false;
			    			     }
				    		}else{
				    			useMutilCurrency=false;
				    		}
			    	 }else{
			    		 useMutilCurrency=false;
			    	 }
		    	 }else{
		    		 useMutilCurrency=false;
		    	 }
		     }
			
			for (int i = 0; i < fieldList.size(); i++) {
				String apiname = fieldList.get(i).getSchemefieldName();
				String fieldtype = fieldList.get(i).getSchemefieldType();
				// id is skipped because the caller already selects it; owner, creator and modifier
				// fields add a user-name column named with "ccname".
				if ("id".equals(apiname)) {
					// id 已在外层查询中取出
				} else if ("ownerid".equals(apiname)) {
					sql.append(",t0."+apiname+",(select u.name from ccuser u where u.id=t0."+apiname+") as "+(apiname+"ccname"));
					debugsql.append(",t0."+apiname+",(select u.name from ccuser u where u.id=t0."+apiname+") as "+(apiname+"ccname"));
				} else if ("createbyid".equals(apiname)) {
					sql.append(",t0." + apiname+",(select u.name from ccuser u where u.id=t0."+apiname+") as "+(apiname+"ccname"));
					debugsql.append(",t0." + apiname+",(select u.name from ccuser u where u.id=t0."+apiname+") as "+(apiname+"ccname"));
				} else if ("lastmodifybyid".equals(apiname)) {
					sql.append(",t0."+apiname+",(select u.name from ccuser u where u.id=t0."+apiname+") as "+(apiname+"ccname"));
					debugsql.append(",t0."+apiname+",(select u.name from ccuser u where u.id=t0."+apiname+") as "+(apiname+"ccname"));
				}else if ("R".equals(fieldtype)) {
					sql.append(",t0.recordtype,(select r.name from tp_sys_recordtype r where r.id=t0.recordtype) as recordtypeccname");
					debugsql.append(",t0.recordtype,(select r.name from tp_sys_recordtype r where r.id=t0.recordtype) as recordtypeccname");
				} else if ("D".equals(fieldtype)) {
					// Dates of type D are formatted as yyyy-mm-dd, and type F adds the time of day
					// on a 24-hour clock, so they reach the page as text.
					sql.append(",to_char(t0."+apiname+",'yyyy-mm-dd') as "+apiname);
					debugsql.append(",to_char(t0."+apiname+",'yyyy-mm-dd') as "+apiname);
				} else if ("F".equals(fieldtype)) {
					sql.append(",to_char(t0."+apiname+",'yyyy-mm-dd hh24:mi:ss') as "+apiname);
					debugsql.append(",to_char(t0."+apiname+",'yyyy-mm-dd hh24:mi:ss') as "+apiname);
				}  else if ("c".equals(fieldtype)) {
					// Currency amounts are shown as text: null, '0.00' and '0' become '0'; an
					// amount in the user's currency shows as "EUR 100"; any other amount adds the
					// converted value, amount / record rate * user rate, rounded to the field's
					// decimals. With record rate 2, user rate 1.5 and USD as the user's currency,
					// "EUR 100" becomes "EUR 100 (USD 75)".
					if(useMutilCurrency){
			 				 String alias="t0";
							 String ratesql="(select yyc.rate from tp_sys_currency yyc where yyc.currency_code="+alias+".currency)";
							 //如果开启高级汇率，这里需要根据不同的对象取不同的计算日期
							 if("oppAdvCurrency".equals(isUsedAdvCurrecy)||"oppProAdvCurrency".equals(isUsedAdvCurrecy)){
								String rqfromdate= alias+".jsrq ";
								if("oppProAdvCurrency".equals(isUsedAdvCurrecy)){
									rqfromdate=" (select jsrq from Opportunity oppa where oppa.id="+alias+".opportunity ) "; 
								}
								ratesql=" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency "+
						            		" and ( " +rqfromdate+" >=yyc.begin_date "+
						            	    " and yyc.begin_date =(select Max(yyc2.begin_date)"+
						            		" from tp_sys_currency_adv yyc2 where  "+
						            	  	   rqfromdate+" >= yyc2.begin_date )"+
						                   " ) ) is null"+ 
						                   " then"+
						                   " (select yyc.rate  from tp_sys_currency_adv yyc where "+
						                   " yyc.currency_code="+alias+".currency  and yyc.is_default='1') "+
						                   " else "+
						                   " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency"+
						                   " and ( " +rqfromdate+" >=yyc.begin_date "+
						                   " and yyc.begin_date >=(select Max(yyc2.begin_date) "+
						                   " from tp_sys_currency_adv yyc2 where  "+
						                   rqfromdate+" >= yyc2.begin_date)"+" ) ) end)";
								
								
								rate=" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"+currency +"'"+    
				            		" and ( " + rqfromdate + " >=yyc.begin_date "+ 
				            	    " and yyc.begin_date =(select Max(yyc2.begin_date)"+
				            		" from tp_sys_currency_adv yyc2 where  "+
				            	    rqfromdate+" >= yyc2.begin_date )"+
				                   " ) ) is null"+
				                   " then"+
				                   " (select yyc.rate  from tp_sys_currency_adv yyc where "+
				                   " yyc.currency_code="+"'"+currency+"'"+"  and yyc.is_default='1') "+
				                   " else "+
				                   " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+"'"+currency+"'"+
				                   " and ( " + rqfromdate+" >=yyc.begin_date "+
				                   " and yyc.begin_date >=(select Max(yyc2.begin_date) "+
				                   " from tp_sys_currency_adv yyc2 where  "+
				                   rqfromdate+" >= yyc2.begin_date)"+" ) ) end)";
							}
							 sql.append(",case ");
							 sql.append("when t0."+apiname+" is null then '0'");
							 sql.append("when t0."+apiname+"='0.00' then '0'");
							 sql.append("when t0."+apiname+"='0' then '0'");
							 sql.append(" else(case when (t0.currency='"+currency+"') then ");
							 sql.append("t0.currency||' '||t0."+apiname);
							 sql.append(" else ");
							 String decimalplaces="0";
							 if(fieldList.get(i).getDecimalPlaces()!=null&&!"".equals(fieldList.get(i).getDecimalPlaces())){
								 decimalplaces=fieldList.get(i).getDecimalPlaces()+"";
							 }
							 sql.append("t0.currency||' '||t0."+apiname+"||' ("+currency+" '||round((t0."+apiname+"/"+ratesql+"*"+rate+"),"+decimalplaces+")||')'");
							 sql.append(" end) end as "+ apiname);
					}else{
						 sql.append(",t0." + apiname );
					}
					debugsql.append(",t0." + apiname);
				 }else if ("Y".equals(fieldtype) || "M".equals(fieldtype)) {
					// A lookup field with no lookup object gets an empty name column; otherwise a
					// "lookup#" placeholder is written, which listObj replaces, and the object id
					// is added to objids.
					if(fieldList.get(i).getLookupObj()==null){
						sql.append(",t0." + apiname+",'' as "+(apiname+"ccname"));
						debugsql.append(",t0." + apiname+",'' as "+(apiname+"ccname"));
					}else{
						sql.append(",t0." + apiname+",(lookup#"+fieldList.get(i).getLookupObj()+"t0."+apiname+") as "+(apiname+"ccname"));
						debugsql.append(",t0." + apiname+",(lookup#"+fieldList.get(i).getLookupObj()+"t0."+apiname+") as "+(apiname+"ccname"));
						if("".equals(objids)){
							objids+="'"+fieldList.get(i).getLookupObj()+"'";
						}else{
							objids+=",'"+fieldList.get(i).getLookupObj()+"'";
						}
					}
				}  else if("J".equals(fieldtype)||"A".equals(fieldtype)){
					// Long text fields are cut to their first 1000 characters with
					// dbms_lob.substr.
					sql.append(",dbms_lob.substr("+apiname+",1000,1) as "+apiname);
					debugsql.append(",dbms_lob.substr("+apiname+",1000,1) as "+apiname);
				}else if("L".equals(fieldtype)){
					sql.append(",t0."+apiname);
					debugsql.append(",t0."+apiname);
				}else if("Z".equals(fieldtype)){
					String tempsql="";
					tempsql=fieldList.get(i).getExecuteExpression();
					StringBuffer sb=new StringBuffer();
					// 逐个展开引用的其他公式字段
					while(tempsql.indexOf("#REPLACE#")!=-1){
						sb.delete(0, sb.length());
						sb.append(tempsql.substring(tempsql.indexOf("#REPLACE#"), tempsql.indexOf("#END#")+5));
						List<Map> templist0=queryBySQL("select s.execute_expression from tp_sys_schemetable s where s.id='"+sb.substring(sb.indexOf("#ffe")+1, sb.indexOf("#END#"))+"'");
						tempsql=tempsql.replace(sb.toString(), (String)templist0.get(0).get("executeExpression"));
						
					}
					tempsql="("+tempsql+")";
					// Currency formulas get the same text formatting as currency fields; every
					// formula is also added to debuglist but kept out of debugsql.
					if("c".equals(fieldList.get(i).getExpressionType())){
						if(useMutilCurrency){
				 				 String alias="t0";
								 String ratesql="(select yyc.rate from tp_sys_currency yyc where yyc.currency_code="+alias+".currency)";
								//如果开启高级汇率，这里需要根据不同的对象取不同的计算日期
								 if("oppAdvCurrency".equals(isUsedAdvCurrecy)||"oppProAdvCurrency".equals(isUsedAdvCurrecy)){
									String rqfromdate= alias+".jsrq ";
									if("oppProAdvCurrency".equals(isUsedAdvCurrecy)){
										rqfromdate=" (select jsrq from Opportunity oppa where oppa.id="+alias+".opportunity ) "; 
									}
									ratesql=" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency "+
							            		" and ( " +rqfromdate+" >=yyc.begin_date "+
							            	    " and yyc.begin_date =(select Max(yyc2.begin_date)"+
							            		" from tp_sys_currency_adv yyc2 where  "+
							            	  	   rqfromdate+" >= yyc2.begin_date )"+
							                   " ) ) is null"+ 
							                   " then"+
							                   " (select yyc.rate  from tp_sys_currency_adv yyc where "+
							                   " yyc.currency_code="+alias+".currency  and yyc.is_default='1') "+
							                   " else "+
							                   " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency"+
							                   " and ( " +rqfromdate+" >=yyc.begin_date "+
							                   " and yyc.begin_date >=(select Max(yyc2.begin_date) "+
							                   " from tp_sys_currency_adv yyc2 where  "+
							                   rqfromdate+" >= yyc2.begin_date)"+" ) ) end)";
									
									
									rate=" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"+currency +"'"+    
					            		" and ( " + rqfromdate + " >=yyc.begin_date "+ 
					            	    " and yyc.begin_date =(select Max(yyc2.begin_date)"+
					            		" from tp_sys_currency_adv yyc2 where  "+
					            	    rqfromdate+" >= yyc2.begin_date )"+
					                   " ) ) is null"+
					                   " then"+
					                   " (select yyc.rate  from tp_sys_currency_adv yyc where "+
					                   " yyc.currency_code="+"'"+currency+"'"+"  and yyc.is_default='1') "+
					                   " else "+
					                   " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+"'"+currency+"'"+
					                   " and ( " + rqfromdate+" >=yyc.begin_date "+
					                   " and yyc.begin_date >=(select Max(yyc2.begin_date) "+
					                   " from tp_sys_currency_adv yyc2 where  "+
					                   rqfromdate+" >= yyc2.begin_date)"+" ) ) end)";
								}
								 sql.append(",case ");
								 sql.append("when "+tempsql+" is null then '0'");
								 sql.append("when "+tempsql+"='0.00' then '0'");
								 sql.append("when "+tempsql+"='0' then '0'");
								 sql.append(" else(case when (t0.currency='"+currency+"') then ");
								 sql.append("t0.currency||' '||"+tempsql);
								 sql.append(" else ");
								 String decimalplaces="0";
								 if(fieldList.get(i).getDecimalPlaces()!=null&&!"".equals(fieldList.get(i).getDecimalPlaces())){
									 decimalplaces=fieldList.get(i).getDecimalPlaces()+"";
								 }
								 sql.append("t0.currency||' '||"+tempsql+"||' ("+currency+" '||round(("+tempsql+"/"+ratesql+"*"+rate+"),"+decimalplaces+")||')'");
								 sql.append(" end) end as "+ apiname);
						}else{
							 sql.append(","+tempsql+" as "+apiname);
						}
						debuglist.add(tempsql+" as "+apiname);
					}else{
						sql.append(","+tempsql+" as "+apiname);
						debuglist.add(tempsql+" as "+apiname);
					}
				}else if("C".equals(fieldtype)){
					String tempsql1="";
					tempsql1=fieldList.get(i).getExecuteExpression();
					StringBuffer sb=new StringBuffer();
					// 逐个展开引用的其他公式字段
					while(tempsql1.indexOf("#REPLACE#")!=-1){
						sb.delete(0, sb.length());
						sb.append(tempsql1.substring(tempsql1.indexOf("#REPLACE#"), tempsql1.indexOf("#END#")+5));
						List<Map> templist0=queryBySQL("select s.execute_expression from tp_sys_schemetable s where s.id='"+sb.substring(sb.indexOf("#ffe")+1, sb.indexOf("#END#"))+"'");
						tempsql1=tempsql1.replace(sb.toString(), (String)templist0.get(0).get("executeExpression"));
						
					}
					tempsql1="("+tempsql1+")";
					String temptype="";
					// A summary field's result type is N for COUNT; otherwise it is the second ':'
					// part of aggregateField, or the fourth part when the second is Z and there
					// are four parts, so "a:Z:b:c" gives "c".
					if("COUNT".equals(fieldList.get(i).getExpressionType())){
						temptype="N";
					}else if(fieldList.get(i).getAggregateField()!=null){
						String tempasstr=fieldList.get(i).getAggregateField();
						String[] tempass=tempasstr.split(":");
						temptype=tempass[1];
						if("Z".equals(tempass[1])&&tempass.length==4){
							temptype=tempass[3];
						}
					}
					
					if("c".equals(temptype)){
						
						if(useMutilCurrency){
				 				 String alias="t0";
								 String ratesql="(select yyc.rate from tp_sys_currency yyc where yyc.currency_code="+alias+".currency)";
								//如果开启高级汇率，这里需要根据不同的对象取不同的计算日期
								 if("oppAdvCurrency".equals(isUsedAdvCurrecy)||"oppProAdvCurrency".equals(isUsedAdvCurrecy)){
									String rqfromdate= alias+".jsrq ";
									if("oppProAdvCurrency".equals(isUsedAdvCurrecy)){
										rqfromdate=" (select jsrq from Opportunity oppa where oppa.id="+alias+".opportunity ) "; 
									}
									ratesql=" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency "+
							            		" and ( " +rqfromdate+" >=yyc.begin_date "+
							            	    " and yyc.begin_date =(select Max(yyc2.begin_date)"+
							            		" from tp_sys_currency_adv yyc2 where  "+
							            	  	   rqfromdate+" >= yyc2.begin_date )"+
							                   " ) ) is null"+ 
							                   " then"+
							                   " (select yyc.rate  from tp_sys_currency_adv yyc where "+
							                   " yyc.currency_code="+alias+".currency  and yyc.is_default='1') "+
							                   " else "+
							                   " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency"+
							                   " and ( " +rqfromdate+" >=yyc.begin_date "+
							                   " and yyc.begin_date >=(select Max(yyc2.begin_date) "+
							                   " from tp_sys_currency_adv yyc2 where  "+
							                   rqfromdate+" >= yyc2.begin_date)"+" ) ) end)";
									
									
									rate=" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"+currency +"'"+    
					            		" and ( " + rqfromdate + " >=yyc.begin_date "+ 
					            	    " and yyc.begin_date =(select Max(yyc2.begin_date)"+
					            		" from tp_sys_currency_adv yyc2 where  "+
					            	    rqfromdate+" >= yyc2.begin_date )"+
					                   " ) ) is null"+
					                   " then"+
					                   " (select yyc.rate  from tp_sys_currency_adv yyc where "+
					                   " yyc.currency_code="+"'"+currency+"'"+"  and yyc.is_default='1') "+
					                   " else "+
					                   " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+"'"+currency+"'"+
					                   " and ( " + rqfromdate+" >=yyc.begin_date "+
					                   " and yyc.begin_date >=(select Max(yyc2.begin_date) "+
					                   " from tp_sys_currency_adv yyc2 where  "+
					                   rqfromdate+" >= yyc2.begin_date)"+" ) ) end)";
								}
								 sql.append(",case ");
								 sql.append("when "+tempsql1+" is null then '0'");
								 sql.append("when "+tempsql1+"='0.00' then '0'");
								 sql.append("when "+tempsql1+"='0' then '0'");
								 sql.append(" else(case when (t0.currency='"+currency+"') then ");
								 sql.append("t0.currency||' '||"+tempsql1);
								 sql.append(" else ");
								 String decimalplaces="0";
								 if(fieldList.get(i).getDecimalPlaces()!=null&&!"".equals(fieldList.get(i).getDecimalPlaces())){
									 decimalplaces=fieldList.get(i).getDecimalPlaces()+"";
								 }
								 sql.append("t0.currency||' '||"+tempsql1+"||' ("+currency+" '||round(("+tempsql1+"/"+ratesql+"*"+rate+"),"+decimalplaces+")||')'");
								 sql.append(" end) end as "+ apiname);
						}else{
							 sql.append(","+tempsql1+" as "+apiname);
						}
						
						debuglist.add(tempsql1+" as "+apiname);
					}else{
						sql.append(","+tempsql1+" as "+apiname);
						debuglist.add(tempsql1+" as "+apiname);
					}
				}else{
					sql.append(",t0."+apiname);
					debugsql.append(",t0."+apiname);
				}  
			}
			retmap.put("objids", objids);
			retmap.put("sql", sql);
			retmap.put("debugsql", debugsql);
			retmap.put("debuglist",debuglist);
			return retmap;
		}
		
		public void addPageUnvisibleData(List<Map> datamaps,List<TpSysObject> objList,String idlist,UserInfo ui){
			// Finds the object's fields missing from the page rows and loads them for the given
			// ids. Page columns are read from the first row's keys, restored to column names and
			// lowercased; the MINUS query returns fields whose column is not among them. datamaps
			// must not be empty, since its first row is read directly.
			String tablename=objList.get(0).getDatatableName();
			Iterator it=datamaps.get(0).keySet().iterator();
			List<String> pageFields=new ArrayList<String>();
			while(it.hasNext()){
				pageFields.add(QueryUtils.restoreFieldName((String)it.next()).toLowerCase());
			}
			// An empty recordtype value is dropped from the page columns, so recordtype is fetched
			// again below.
			if(datamaps.get(0).containsKey("recordtype")&&"".equals(datamaps.get(0).get("recordtype"))){
				pageFields.remove("recordtype");
			}
			String sql="select id,datafield_ref, default_value from TP_SYS_SCHEMETABLE where SCHEMETABLE_ID='"+objList.get(0).getId()+"'"+
					"    minus "+ 
					" select id,datafield_ref, default_value from TP_SYS_SCHEMETABLE where SCHEMETABLE_ID='"+objList.get(0).getId()+"'"+
					"    and lower(datafield_ref) in"+QueryUtils.convertStringListToIn(pageFields);
			List<Map> list=queryDataTableBySql(sql);
			List<String> ids=new ArrayList<String>();
			for(Map m:list){
				ids.add(m.get("id")+"");
			}
			if(ids.size()==0)return;
			String idstr="(";
			for(int i=0;i<ids.size();i++){
				idstr+="'"+ids.get(i)+"'";
				if(i!=ids.size()-1){
					idstr+=",";
				}
			}
			idstr+=")";
			List<TpSysSchemetable> otherFiledList=query(TpSysSchemetable.class, "id in "+idstr);
			QueryWidget qw = new QueryWidget();
			String qrSql=qw.getQuerySQL(new DBMan(ui), objList.get(0).getSchemetableName(), otherFiledList);
			// The id restriction is appended to QueryWidget's query text as-is, so only rows on
			// this page are loaded.
			qrSql+=" and id in "+idlist;
			List<Map> oldData=queryBySQL(qrSql);
			
			for(Map am:datamaps){
				String amid=am.get("id")+"";
				for(Map om:oldData){
					if(amid.equals(om.get("id"))){
						// Loaded columns are merged into the matching row by id and overwrite any
						// value the row already had under the same key.
						am.putAll(om);
						break;
					}
				}
			}
			
		}
	
}
