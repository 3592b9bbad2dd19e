/*
 * Runs the search operations of an object picked by its prefix. One operation loads the search
 * page's layout: filter fields with their options, buttons, grid columns and the profile's
 * services. Two operations run paged searches: they decide whether the user may see all records,
 * then build a row SQL and a count SQL with the same filter fragments, and retry with the
 * getDebugSearchQuerySQL variant when anything throws. Both then turn multi-reference ids into
 * names and fill computed image values. Condition JSON is checked and renumbered the same way by
 * queryTabList and checkCondtions. The code relies on the inherited userInfo and the inherited
 * query helpers.
 */
package com.meltevo.platform.query.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.ListRange;
import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysCondition;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.common.service.Currency;
import com.meltevo.platform.common.service.FormulaImgService;
import com.meltevo.platform.layout.component.SelectOption;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.platform.ui.setup.service.group.GroupService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.MathUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * 查询相关
 */
public class SearchService extends BaseService {
    /**
     * Log4j logger named after the runtime class; only queryList writes to it, to log the
     * generated condition SQL.
     */
    private Logger logger = Logger.getLogger(this.getClass());

    /**
     * Picks the operation by the operatorType string; queryMutilObject and addPageUnvisibleData
     * cannot be reached through it.
     */
    @Override
    public ServiceResult execute(ValueSet vs) throws Exception {
        // Stays null and is returned as null when operatorType is missing or matches none of the
        // four names.
        ServiceResult sr = null;
        String operatorType = vs.getString("operatorType");
        if ("querySearchLayoutInfo".equals(operatorType)) {
            sr = querySearchLayoutInfo(vs);
        } else if ("queryList".equals(operatorType)) {
            sr = queryList(vs);
        } else if ("queryTabList".equals(operatorType)) {
            sr = queryTabList(vs);
        } else if ("checkCondtions".equals(operatorType)) {
            sr = checkCondtions(vs);
        }
        return sr;
    }

    
    /**
    * 方法功能描述说明   多线程搜索功能实现过程函数
      */
     public ServiceResult queryMutilObject() throws Exception {
            // Splits a fixed list of five object names into canWorkThread slices, sends each slice
            // with the keyword to a CallableObjectSearch task, and joins every task's results into
            // one list under searchResult.
            ServiceResult sr = new ServiceResult();
            List<ServiceResult> resultList = new ArrayList<ServiceResult>();
            String searchKeyword = "szyd";
            List<String> searchableObjects = new ArrayList<String>();
            searchableObjects.add("aaa");
            searchableObjects.add("bbb");
            searchableObjects.add("ccc");
            searchableObjects.add("ddd");
            searchableObjects.add("eee");
            int canWorkThread = 1 ;
            // With canWorkThread set to 1, the pool has one thread and the loop below builds a
            // single task for all five names.
            ExecutorService exec = Executors.newFixedThreadPool(canWorkThread);
            List<Callable<List<ServiceResult>>> callList = new ArrayList<Callable<List<ServiceResult>>>();
            System.out.println("开始执行" + canWorkThread
                    + "线程并发查询...");
            System.currentTimeMillis();
            // The loop reads everyPartionSize[0..canWorkThread-1], so the array needs at least
            // canWorkThread entries, and their sum must not pass the list size or subList throws.
            int[] everyPartionSize = MathUtils.getPartions(
                    searchableObjects.size(), canWorkThread);
            System.out.print("分组：");
            for (int j = 0; j < everyPartionSize.length; j++) {
                System.out.print(everyPartionSize[j] + " ");
            }
            System.out.println("");
            int partToken = 0;
            List<String> subObjects = null;
            for (int i = 0; i < canWorkThread; i++) {
                // subList returns a view over searchableObjects, and partToken moves past each
                // slice, so the slices are contiguous and do not overlap.
                subObjects = searchableObjects.subList(partToken,
                        partToken + everyPartionSize[i]);
                partToken = partToken + everyPartionSize[i];
                callList.add(new CallableObjectSearch(subObjects, "szyd"));
                
            }
            try {
                // invokeAll blocks until every task ends. future.get rethrows a task failure as
                // ExecutionException, which leaves the method, because only InterruptedException
                // is caught here.
                List<Future<List<ServiceResult>>> futureList = exec.invokeAll(callList);
                for (Future<List<ServiceResult>> future : futureList) {
                    resultList.addAll(future.get());
            }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The pool is shut down only on the normal path; an ExecutionException from future.get
            // leaves the method before this line.
            exec.shutdown();
            // Success is set even after an interrupt; in that case resultList may be empty.
            sr.setSuccess(true);
            sr.put("searchResult", resultList);
            System.out.println(resultList);
            return sr;
    }
    
    
    /**
     * Builds the search page metadata for the object named by prefix. An unknown prefix throws
     * BusiException before any query runs.
     */
    public ServiceResult querySearchLayoutInfo(ValueSet vs)throws Exception {
        ServiceResult sr = new ServiceResult();
        String prefix = vs.getString("prefix");
        QueryUtilService util = new QueryUtilService();
        TpSysObject obj=util.getObjectByPrefix(prefix);
        if(obj==null){
            throw new BusiException("对象不存在");
        }
        String objid=obj.getId();
        // 1、查询页面上显示的对象名
        String label = util.queryLabelNameByLanguage(objid);
        // 2、查询搜索过滤字段
        String sql = "select "+"\t"+"t0.*, "+"\t"+"label name_label" + " from tp_sys_schemetable t0 inner join tp_sys_lookuplayout t1 "+"\t\t"
                + "on t1.field_id=t0.id and t1.obj_id='" + objid + "' and t1.layout_type='searchFilterField' "
                + "left outer join (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label " + "  \t\tfrom tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 "
                + "  \t\ton t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "' and t1.type='" + "field" + "' and t1.isdefault='0'" + "  \t\twhere t0.type='"
                + "field" + "' and t0.isdefault='1') t2 " + " \t\ton t0.id=t2.relation_id "
                + " where t0.schemetable_id='" + objid + "' " // 数据表
                + " and t0.is_deleted='0' " + " order by t1.seq";
        // Filter fields are the object's undeleted schema fields placed in the searchFilterField
        // layout, in layout seq order. Each label comes from the current-language multi_lang row
        // when one exists, else from the default row.
        List<Map> filterFieldList = queryBySQL(sql);
        for (Map filterField : filterFieldList) {
            // Rows come back with camel-cased keys: schemefield_type is read as schemefieldType,
            // and the field_id alias below is read as fieldId.
            String type = (String) filterField.get("schemefieldType");
            // Record-type filters get the object's enabled record types as options, sorted by
            // sortorder and then by the translated label.
            if ("R".equals(type)) {
                // 记录类型，需要查询出各个可选值
                String queryRT = "select t0.id, label from  tp_sys_recordtype t0 left outer join (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label " + "  \t\tfrom tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 "
                        + "  \t\ton t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "' and t1.type='" + "recordtype" + "' and t1.isdefault='0'" + "  \t\twhere t0.type='"
                        + "recordtype" + "' and t0.isdefault='1') t1 " + " \t\ton t0.id=t1.relation_id " + " where related_object='" + objid + "' and isenable='true'" + " order by sortorder,label ";
                List<Map> rtLlist = queryBySQL(queryRT);
                List<SelectOption> opList = new ArrayList<SelectOption>();
                for (Map rt : rtLlist) {
                    SelectOption option = new SelectOption((String) rt.get("id"), (String) rt.get("label"), "1");
                    opList.add(option);
                }
                filterField.put("$opList", opList);
            } else if ("ct".equals(type)) {
                List<Map> currencyList = Currency.getCurrencyList();
                List<SelectOption> opList = new ArrayList<SelectOption>();
                for (Map currency : currencyList) {
                    SelectOption option = new SelectOption((String) currency.get("currencyCode"), (String) currency.get("currencyCode") + " - " + (String) currency.get("currencyName"), "1");
                    opList.add(option);
                }
                filterField.put("$opList", opList);
            }
        }
        // A single query fetches the active default-language code values of every filter field at
        // once, using the translated codevalue when present. to_number makes the sort numeric, so
        // sortorder 10 comes after 9.
        String queryOptions = "select t0.sortorder,t0.codevalue as key, t0.isactive, t0.isdefaultvalue, t0.codetype field_id, case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue from tp_sys_code t0 " 
     + " left outer join tp_sys_code t1 on t0.id=t1.render "+" \t"+"and t1.lang='" + LocalUtils.getCurrentLanguage() + "' and t1.isdefault='0'"
        + " where t0.codetype in" + QueryUtils.convertListToIn(filterFieldList, "id")+" ";
        queryOptions += " and t0.isdefault='1' and t0.isactive='1' order by to_number(t0.sortorder)";
        List<Map> allOptions = queryBySQL(queryOptions);
        for (Map filterField : filterFieldList) {
            // Only L and Q fields take options from allOptions, matched on codetype (aliased
            // fieldId) equal to the field id. R and ct fields already got their lists above; the
            // other types get none.
            if ("L".equals(filterField.get("schemefieldType")) || "Q".equals(filterField.get("schemefieldType"))) {// 加载选项
                List<SelectOption> opList = new ArrayList<SelectOption>();
                for (Map option : allOptions) {
                    if (((String) option.get("fieldId")).equals(filterField.get("id"))) {
                        SelectOption op = new SelectOption((String) option.get("key"), (String) option.get("codevalue"), "1");
                        opList.add(op);
                    }
                }
                filterField.put("$opList", opList);
            }
        }

        // 3、按钮信息
        List<Map> cusBtns = util.querySearchLayoutBtns(objid);

        // 4、查询queryTabList返回Grid的字段
        sql = "select "+"t0.schemefield_name,t0.expression_type ,label name_label," +
        		"case when t0.schemefield_type='IMG' then 'IMG' when t0.schemefield_type='SCORE' then 'SCORE' when t0.schemefield_type='U' then 'U'  when t0.schemefield_type = 'Y' then 'Y' when t0.schemefield_type = 'M' then 'M' when t0.schemefield_type = 'R' then 'R' else '' "
        		+"end schemefield_type ," +
        		"t0.schemefield_length,t0.edittype from tp_sys_schemetable t0 inner join tp_sys_lookuplayout t1 "+"\t\t"
                + "on t1.field_id=t0.id and t1.obj_id='" + objid + "' and t1.layout_type='searchField' "
                + "left outer join (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label " + "  \t\tfrom tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 "
                + "  \t\ton t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "' and t1.type='" + "field" + "' and t1.isdefault='0'" + "  \t\twhere t0.type='"
                + "field" + "' and t0.isdefault='1') t2 " + " \t\ton t0.id=t2.relation_id "  
                + " where t0.schemetable_id='" + objid + "' " 
                + " and t0.is_deleted='0' " 
                + " order by t1.seq";
        List<Map> fieldList = queryBySQL(sql);
        SecurityService security=new SecurityService();
        // Services the current profile has on this object, for the client to enable actions.
        Map services=security.getServices(objid, vs.getUserInfo().getProfileId());
        sr.put("objServices", services);
        sr.put("filterFieldList", filterFieldList);
        sr.put("cusBtns", cusBtns);
        sr.put("fieldList", fieldList);
        sr.put("label", label);
        sr.setSuccess(true);
        return sr;
    }

    /**
     * Home-page search. It checks permissions, then builds a row SQL and a count SQL with the same
     * shared, owner, condition, deletion and keyword filters. It runs them paged, falling back
     * once to the debug select on any exception, then rewrites multi-reference and reference-image
     * columns in the returned rows.
     */
    public ServiceResult queryList(ValueSet vs)throws Exception {
        ServiceResult sr = new ServiceResult();

        // page and pageSize must be Integer values in vs: a null fails on unboxing and another
        // type fails the cast.
        int page = (int) vs.get("page");
        int pageSize = (int) vs.get("pageSize");
        String searchKeyWord = vs.getString("searchKeyWord");
        String prefix = vs.getString("prefix");
        String myself = vs.getString("myself");
        String conditions = vs.getString("conditions");
        String sort = vs.getString("sort");
        String dir = vs.getString("dir");

        QueryUtilService util = new QueryUtilService();
        TpSysObject obj = util.getObjectByPrefix(prefix);
        if (obj == null) {
            throw new BusiException("对象不存在");
        }
        String objid = obj.getId();
        // 查询该用户的记录查看权限
        boolean queryAll = false;
        String accessable = obj.getAccessable();
        // For an object whose isDeleted is "0", queryAll comes from the enabled profile infoset
        // row of this profile and object. get(0) throws when no such row exists, and the decoded
        // map must hold a Boolean under queryAll.
        if ("0".equals(obj.getIsDeleted())) {// 未删除
            // 该角色该对象含有的服务及其操作
            List<TpSysProfileInfoset> profileObjServiceList = query(TpSysProfileInfoset.class, "profileId='" + userInfo.getProfileId() + "' and " + "relateId='" + objid + "' and isenable='1'");

            Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
            queryAll = (boolean) permMap.get("queryAll");
        }
        // Accessibility "1" or "2" lets everyone see all records, whatever the profile says. A
        // null accessable throws here.
        if (accessable.equals("1") || accessable.equals("2")) {
            queryAll = true;
        }

        // fields holds every schema field of the object and feeds operator choice and keyword
        // matching. fieldList below holds only searchField layout columns and feeds the select
        // list, ordering and post-processing.
        List<TpSysSchemetable> fields = query(TpSysSchemetable.class, "schemetableId='" + objid + "'");
        String querySql = "select * from tp_sys_schemetable where id in" + "(select field_id from tp_sys_lookuplayout where obj_id='" + objid + "' and layout_type='searchField')";
        List<Map> fieldMaplList = queryBySQL(querySql);
        List<TpSysSchemetable> fieldList = new ArrayList<TpSysSchemetable>();
        for (Map field : fieldMaplList) {
            fieldList.add((TpSysSchemetable)BeanUtils.mapToBean(field, TpSysSchemetable.class));
        }
        StringBuffer sql = new StringBuffer();
        // 计算总数用到的SQL语句
        StringBuffer countSql = new StringBuffer("select t0.id from " + obj.getSchemetableName() + " t0 where t0.is_deleted='0' ");

        QueryWidget qw = new QueryWidget();
        sql.append(qw.getSearchQuerySQL(new DBMan(userInfo), userInfo.getUserId(), obj.getSchemetableName(), fieldList, false));

        // 是否有权限查看所有
        String sharedSql = "";
        // Without see-all rights, rows are limited to the ids the group service returns as shared
        // with this user and role.
        if (!queryAll) {
            SecurityService security=new SecurityService();
            GroupService groupService=new GroupService();
            String tempsql=groupService.getQuerySharedRecordIdsSQL(userInfo.getUserId(), userInfo.getRoleId(), obj,null);
            sharedSql += " and id in (" + tempsql + ")";
        }
        sql.append(sharedSql);
        countSql.append(sharedSql);

        String myselfSql = "";
        // myself "1" limits both statements to records owned by the current user.
        if ("1".equals(myself)) {
            myselfSql = " and ownerid='" + userInfo.getUserId() + "' ";
        }
        sql.append(myselfSql);
        countSql.append(myselfSql);

        String conditionSQL = "";
        // conditions here is a flat JSON object mapping field id to value. Empty values are
        // skipped, and each other entry becomes one condition.
        if (conditions != null && !"".equals(conditions)) {
            List<TpSysCondition> condList = new ArrayList<TpSysCondition>();
            JSONObject json = JSONObject.fromObject(conditions);
            Iterator it = json.keys();
            while (it.hasNext()) {
                String fieldId = (String) it.next();
                String value = json.getString(fieldId);
                if ("".equals(value)) {
                    continue;
                }
                // 对于数字、日期、下拉框类型等，等号才有意义
                String op = "c";
                // The effective type is worked out for every field before the id check. A formula
                // Z field uses its expression type (default S), and a COUNT C field becomes N.
                // Another C field takes the second ":" segment of its aggregate field, e.g. "a:L"
                // gives L. When that segment is Z, a four-part value gives the fourth segment
                // ("a:Z:b:N" gives N), and any other length gives S.
                for (TpSysSchemetable field : fields) {
                    String fieldType = field.getSchemefieldType();
                    if ("Z".equals(fieldType)) {
                        fieldType = field.getExpressionType();
                        if (fieldType == null) {
                            fieldType = "S";
                        }
                    } else if ("C".equals(fieldType)) {
                        if ("COUNT".equals(field.getExpressionType())) {
                            fieldType = "N";
                        } else {
                            if (field.getAggregateField() != null) {
                                String tempasstr = field.getAggregateField();
                                String[] tempass = tempasstr.split(":");
                                // An aggregate field with no ":" throws
                                // ArrayIndexOutOfBoundsException here, for any field of the
                                // object, even one the condition does not name.
                                fieldType = tempass[1];
                                if ("Z".equals(tempass[1])) {
                                    if (tempass.length == 4) {
                                        fieldType = tempass[3];
                                    } else {
                                        fieldType = "S";
                                    }

                                }
                            }
                        }
                    }

                    if (field.getId().equals(fieldId) && ("c".equals(fieldType) || "P".equals(fieldType) || "N".equals(fieldType) || "L".equals(fieldType) 
                          || "Q".equals(fieldType) || "ct".equals(fieldType) || "R".equals(fieldType) || "B".equals(fieldType))) {
                        op = "e";
                        break;
                    }
                    

                }

                TpSysCondition condition = new TpSysCondition();
                condition.setFieldId(fieldId);
                condition.setOperator(op);
                condition.setValue(value);
                condList.add(condition);
            }
            // The conditions are turned into SQL against alias t0 and ANDed onto both statements.
            if (condList.size() > 0) {
                ConditionUtilsService conditionService = new ConditionUtilsService(userInfo);
                conditionSQL = " and " + conditionService.generateConditions(condList, "t0");
                logger.info(CCLog.setLogInfo("首页搜索过滤条件sql", userInfo, "----------------------> conditionSQL: " + conditionSQL));
            }

        }
        sql.append(conditionSQL);
        countSql.append(conditionSQL);


        DBMan dbman = new DBMan(userInfo);
        // Ordering is worked out once, outside the try, so the fallback path uses the same ORDER
        // BY.
        String orderby = QueryUtilService.getOrderBySQL(dbman, userInfo.getUserId(), fieldList, sort, dir,null);
        List<Map> list = new ArrayList();
       
        try {
            // The keyword clause is always appended here, even for an empty keyword. It is built
            // from all object fields with the last flag false; the fallback passes true.
            String searchKeySQL = QueryUtilService.getSearchKeySQL(dbman, userInfo.getUserId(), fields, searchKeyWord,null,false);
            sql.append(" and is_deleted='0'");
            sql.append(" and (" + searchKeySQL + ")");
            countSql.append(" and is_deleted='0'");
            countSql.append(" and (" + searchKeySQL + ")");
            sql.append(orderby);
            // Paged run: the row SQL gives the page, and countSql is passed along for the total.
            list = queryBySQL(sql.toString(), countSql.toString(), page, pageSize);
        } catch (Exception e) {
           
            sql.delete(0, sql.length());
            sql.append(qw.getDebugSearchQuerySQL(new DBMan(userInfo), userInfo.getUserId(), obj.getSchemetableName(), fieldList, false));
           

            countSql.delete(0, countSql.length());
            countSql.append("select t0.id from " + obj.getSchemetableName() + " t0 where t0.is_deleted='0' ");
            sql.append(sharedSql);
            countSql.append(sharedSql);

            sql.append(myselfSql);
            countSql.append(myselfSql);

           
            sql.append(conditionSQL);
            countSql.append(conditionSQL);

            String searchKeySQL = QueryUtilService.getSearchKeySQL(dbman, userInfo.getUserId(), fields, searchKeyWord,null,true);
            sql.append(" and is_deleted='0'");
            sql.append(" and (" + searchKeySQL + ")");
            countSql.append(" and is_deleted='0'");
            countSql.append(" and (" + searchKeySQL + ")");
            sql.append(orderby);
            list = queryBySQL(sql.toString(), countSql.toString(), page, pageSize);

        }
        
        
        
        
        // Post-processing sorts layout columns into two groups. MR columns map field name to
        // lookup object id. IMG columns of expression type ref with a non-empty expression are
        // collected for formula evaluation.
        List<TpSysSchemetable> refimageFieldlist=new ArrayList<TpSysSchemetable>();
        Map<String, String>mutifiledmap=new HashMap<String, String>();
        
        // Builds an IN list such as "('o1','o2'" and then drops the trailing comma, giving
        // "('o1','o2')". It stays "()" without MR columns, but is only used when some exist.
        String objids="(";
        for (TpSysSchemetable sch : fieldList) {
        	String ss=sch.getSchemefieldName();
            if("MR".equals(sch.getSchemefieldType())){
            mutifiledmap.put(ss, sch.getLookupObj());
            objids+="'"+sch.getLookupObj()+"',";
            continue;
            } 
            if("IMG".equals(sch.getSchemefieldType())&& "ref".equals(sch.getExpressionType()) && sch.getExpression()!=null && !"".equals(sch.getExpression())){
            	refimageFieldlist.add(sch);
            	continue;
            } 
        }
        if(objids.indexOf(",")!=-1) objids=objids.substring(0, objids.lastIndexOf(","));
        objids+=")";
        if(mutifiledmap.keySet().size()>0){
        	// Each MR entry's value changes from the lookup object id to that object's table name.
        	// An id with no matching object keeps its id as the value.
        	List<TpSysObject> objs=query(TpSysObject.class, "id in"+objids);
        	for (String key : mutifiledmap.keySet()) {
				for (TpSysObject tp : objs) {
					if(tp.getId().equals(mutifiledmap.get(key))){
						mutifiledmap.put(key, tp.getSchemetableName());
						break;
					}
				}
				
			}
        	
        	// Collects, per MR column, every id found in the page rows by splitting on ";".
        	// Duplicates across rows are kept.
        	Map<String, List<String>> dtatamap=new HashMap<String, List<String>>();
        	for (Map m : list) {
        		for (String key : mutifiledmap.keySet()) {
        			 if(m.containsKey(key)&& m.get(key)!=null && !"".equals(m.get(key))){
        				 String strsplit=m.get(key)+"";
        				 String[] strarray=strsplit.split(";");
        				 List<String> dtlist=null;
					     if(dtatamap.containsKey(key)){
					    	 dtlist=dtatamap.get(key);
					    }else{
					    	 dtlist=new ArrayList<String>();
					    }
						for (String str : strarray) {
							dtlist.add(str);
						}
						dtatamap.put(key, dtlist);
        				
        			 }
        			
				}
			}
        	//按多选字段批量查询名称，in条件每900个id拆分一组
        	Map<String, List<Map>> namevaluemap=new HashMap<String, List<Map>>();
        	// Builds "(id in (...) or id in( '1', ...))" per column. A list is closed at i=900,
        	// 1800, and so on, so the first holds 901 ids and each later one 900. The '1' seed
        	// keeps a list non-empty: with exactly 901 ids, the final comma strip leaves "or id
        	// in( '1'" before "))" is added.
        	for (String key : dtatamap.keySet()) {
        		if(dtatamap.get(key).size()>0){
        			List<String> strlist=dtatamap.get(key);
        			String instancestr="(id in (";
        			for(int i=0;i<strlist.size();i++){
        				String his=strlist.get(i);
        			    instancestr+="'"+his+"',";
        			    if(i%900==0 && i!=0){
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
        			// Names are read from the lookup table resolved above, only for undeleted
        			// records.
        			namefields.addAll(queryBySQL("select id,name from "+mutifiledmap.get(key)+" where is_deleted='0' and "+instancestr));
        			namevaluemap.put(key, namefields);
        		}
        		
			}
        	//重新将名称放回list中
        	for (Map m : list) {
        		// Each row's MR value is rebuilt as names in the original id order, joined by ";".
        		// Ids without a name are dropped. The separator is left out only at the last id
        		// position, so when the last id has no name the text ends in ";".
        		for (String key : namevaluemap.keySet()) {
        			 if(m.containsKey(key)&& m.get(key)!=null && !"".equals(m.get(key))){
        				 String strsplit=m.get(key)+"";
        				 String[] strarray=strsplit.split(";");
        				 String namevalue="";
        				 List<Map> namevalues=namevaluemap.get(key);
        				 int i=0;
        				 for (String s : strarray) {
        					 i++;
							 for (Map n : namevalues) {
								if(s.equals(n.get("id"))){
									if(i==strarray.length){
										namevalue+=n.get("name").toString();
									}else{
										namevalue+=n.get("name")+";";
									}
								}
							}
						}
        				 m.put(key, namevalue);
        			 }
        			
				}
			}
        }
        
        // Runs only when there are reference-image columns and at least one row. idlist becomes
        // "('id1','id2')".
        if(refimageFieldlist.size()>0 && list.size()>0){
        	String idlist="(";
        for (int i=0;i<list.size();i++) {
        	idlist+="'"+list.get(i).get("id")+"'";
        	if(i!=list.size()-1){
        		idlist+=",";
        	}
		}
        idlist+=")";
        List<Map> newdatalist=new ArrayList<Map>();
        // newdatalist holds the same Map objects as list, so the columns addPageUnvisibleData
        // merges in also show up in the returned rows.
        newdatalist.addAll(list);
        List<TpSysObject> objlist=new ArrayList<TpSysObject>();
        objlist.add(obj);
        addPageUnvisibleData(newdatalist, objlist, idlist, vs.getUserInfo());
        
          FormulaImgService vr=new FormulaImgService ();
          for (Map dd : newdatalist) {
        	  String ddid=(String)dd.get("id");
        	  for (Map  dd1 : list) {
        		  if(ddid.equals(dd1.get("id"))){
        			 
        			  for (TpSysSchemetable f1 : refimageFieldlist) {
                          if(dd.containsKey(f1.getSchemefieldName())){
                        	  // The image expression is evaluated against the row. A result
                        	  // containing "#" or "=" is stored as an empty string, and only
                        	  // columns the row already has are overwritten.
                        	  String values=vr.recordValidate(vs.getUserInfo(), obj.getId(),dd1, null, f1.getExpression());
                        	 if(values!=null && (values.indexOf("#")!=-1 || values.indexOf("=")!=-1)){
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
        
        
        
        // totalCount is not a local variable; it is inherited state read after the paged query.
        ListRange<Map> returnList = new ListRange<Map>();
        returnList.setList(list);
        returnList.setTotalSize(totalCount);
        sr.put("list", returnList);
        sr.setSuccess(true);
        return sr;
    }
    
    
    /**
     * 添加页面布局上未显示的字段的值
     * @param datamaps map结果集合
     * @param objList 对象集合
     * @param idlist 对象的id字符串集合
     * @param ui 
     */
    public  void addPageUnvisibleData(List<Map> datamaps,List<TpSysObject> objList,String idlist,UserInfo ui){
    	 
        // Loads the values of the object's schema fields that are not columns of the given rows,
        // and merges them into each row by id. datamaps and objList must be non-empty, because
        // element 0 of each is read.
        String sql;
        List<Map> list;
        String datatableName=objList.get(0).getDatatableName();   
        
        // The first row's keys are taken as the page columns for every row, after
        // QueryUtils.restoreFieldName and lowercasing, so that they match lower(datafield_ref).
        Iterator it= datamaps.get(0).keySet().iterator();
        List<String> pageFields=new ArrayList<String>();
        while(it.hasNext()){
        	pageFields.add(QueryUtils.restoreFieldName((String) it.next()).toLowerCase());
        }
        //recordtype 为空串时不算作页面上的字段
        if(datamaps.get(0).containsKey("recordtype")&&"".equals(datamaps.get(0).get("recordtype"))){
        	// A recordtype column holding an empty string does not count as shown, so it is loaded
        	// from the database below.
        	pageFields.remove("recordtype");
        }
        
        // Uses the set difference MINUS: all fields of the object, minus those whose datafield_ref
        // is on the page. The result lists only the missing fields, without duplicate rows.
        sql="select id,datafield_ref, default_value from TP_SYS_SCHEMETABLE where SCHEMETABLE_ID='"+objList.get(0).getId()+"'"
		+"    minus "
		+" select id,datafield_ref, default_value from TP_SYS_SCHEMETABLE where SCHEMETABLE_ID='"+objList.get(0).getId()+"'"
		+"    and lower(datafield_ref) in"+QueryUtils.convertStringListToIn(pageFields);
        
        list=this.queryDataTableBySql(sql);
        List<String> ids=new ArrayList<String>();
        for(Map m:list){
        	ids.add(String.valueOf(m.get("id")));
        }
        // Nothing is missing, so the rows are left unchanged.
        if(ids.size()==0) return;
        String idstr="(";
        for(int i=0;i<ids.size();i++){
        	idstr+="'"+ids.get(i)+"'";
        	if(i!=ids.size()-1){
        		idstr+=",";
        	}
        }
        idstr+=")";
        List<TpSysSchemetable> otherFiledList=query(TpSysSchemetable.class, "id in "+idstr);
        QueryWidget qw=new QueryWidget();
        String qrSql=qw.getQuerySQL(new DBMan(ui), objList.get(0).getSchemetableName(), otherFiledList);
        // Limits the select to the given row ids; idlist must already be a parenthesized, quoted
        // list.
        qrSql+=" and id in "+idlist;
        List<Map> oldData=queryBySQL(qrSql);
        // Rows are matched on id as text (a missing id becomes "null"). putAll overwrites any
        // same-named keys with the database values.
        for(Map am:datamaps){
        	String amid= am.get("id")+"";
        	for(Map om:oldData){
        		if(amid.equals(om.get("id"))){
        			am.putAll(om);
        			break;
        		}
        	}
        	
        }
        
        
    }
    
    
    
    /**
     * Tab-list search. It follows queryList but reads structured conditions and validates them,
     * returning the failing result early. It adds the keyword clause only for a non-empty keyword,
     * built from the layout columns, and does not append is_deleted itself.
     */
    private ServiceResult queryTabList(ValueSet vs)throws Exception {
        ServiceResult sr = new ServiceResult();
        int page = (int) vs.get("page");
        int pageSize = (int) vs.get("pageSize");
        String searchKeyWord = vs.getString("searchKeyWord");
        String prefix = vs.getString("prefix");
        String myself = vs.getString("myself");
        String conditionVals = vs.getString("conditions");
        String sort = vs.getString("sort");
        String dir = vs.getString("dir"); 
        QueryUtilService util = new QueryUtilService();
        TpSysObject obj = util.getObjectByPrefix(prefix);
        if(obj==null){
            throw new BusiException("对象不存在");
        }
        String objid = obj.getId();       
        // 查询该用户的记录查看权限
        boolean queryAll = false;
        String accessable=obj.getAccessable();
        if ("0".equals(obj.getIsDeleted())) {
        	//该角色该对象含有的服务及其操作
	        List<TpSysProfileInfoset> profileObjServiceList = query(TpSysProfileInfoset.class, 
	        		"profileId='"+userInfo.getProfileId()+"' and "+"relateId='"+objid+"' and isenable='1'"); 
        		
        	// Same rule as queryList: it needs one enabled profile infoset row, or get(0) throws.
        	Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
	        queryAll = (boolean)permMap.get("queryAll");
        }
        if(accessable.equals("1") || accessable.equals("2")){
        	queryAll = true;
        }      
                
        // Only searchField layout columns are loaded; they drive the select, the keyword clause,
        // ordering and post-processing.
        String querySql = "select * from tp_sys_schemetable where id in"
        + "(select field_id from tp_sys_lookuplayout where obj_id='"+objid+"' and layout_type='searchField')";
        List<Map> fieldMaplList = queryBySQL(querySql);
        List<TpSysSchemetable> fieldList=new ArrayList<TpSysSchemetable>();
        for(Map field:fieldMaplList){
        	fieldList.add((TpSysSchemetable)BeanUtils.mapToBean(field,TpSysSchemetable.class));     	
        }
        StringBuffer sql = new StringBuffer();
        //计算总数用到的SQL语句
        StringBuffer countSql = new StringBuffer("select t0.id from "+obj.getSchemetableName()+" t0 where t0.is_deleted='0' ");


        QueryWidget qw = new QueryWidget();
        sql.append(qw.getSearchQuerySQL(new DBMan(userInfo),userInfo.getUserId(),obj.getSchemetableName(), fieldList, false));
        
        // 是否有权限查看所有
        String sharedSql = "";
        if (!queryAll) {   
        	GroupService groupService=new GroupService();        	
        	String tempsql=groupService.getQuerySharedRecordIdsSQL(userInfo.getUserId(), userInfo.getRoleId(), obj,null);       
        	sharedSql += " and id in ("+tempsql+")";
        }
        sql.append(sharedSql);
        countSql.append(sharedSql);
        
        String myselfSql="";
        if("1".equals(myself)){         
        	myselfSql=" and ownerid='"+userInfo.getUserId()+"' ";            
        }  
        sql.append(myselfSql);
        countSql.append(myselfSql);
        
        String conditionSQL = "";
        // conditions is a JSON object with a data array of {fieldId, op, val} rows and a filter
        // expression string.
        if(conditionVals!=null&&!"".equals(conditionVals)){   
        	if (StringUtils.isNotNullAndEmpty(conditionVals)) {
        		JSONObject conditions = JSONObject.fromObject(conditionVals);
        		JSONArray data = conditions.getJSONArray("data");
        		String filterValue = conditions.getString("filter");
        		
        		ConditionUtilsService cutil = new ConditionUtilsService(vs.getUserInfo());
        		
        		// Static structure check on the raw JSON; a failure is returned as it is.
        		sr = ConditionUtilsService.checkCondition(conditionVals);
        		if (!sr.isSuccess()) return sr;
        		
        		List<TpSysCondition> condList = new ArrayList<TpSysCondition>();

        		filterValue = ConditionUtilsService.repalceNumber(filterValue);
        		String _filterValue = null;
        		int index = 0;
        		// Renumbers placeholders "_{n}_", where n is a 1-based row position, to run over
        		// valid rows only. Rows with an empty fieldId or op are skipped. If row 2 of 3 is
        		// blank, "_{1}_" becomes 1 and "_{3}_" becomes 2. The closing "}_" keeps "_{1}_"
        		// from matching inside "_{11}_".
        		for(int i = 0;i < data.size();i++){
        			JSONObject row = (JSONObject)data.getJSONObject(i);
        			String fieldId = row.getString("fieldId");
        			String op = row.getString("op");
        			if(fieldId.equals("") || op.equals("")){
        				continue;
        			}
        			index++;
        			filterValue = filterValue.replace("_{"+(i+1)+"}_", String.valueOf(index));
        		}
        		_filterValue = filterValue;
        		
        		index = 0;
        		// The second pass counts in the same way, so each condition's seq equals the
        		// number its placeholder was given above. Every condition carries the whole
        		// renumbered filter.
        		for(int i = 0;i < data.size();i++){
        			JSONObject row = (JSONObject)data.getJSONObject(i);
        			String fieldId = row.getString("fieldId");
        			String op = row.getString("op");
        			String val = row.getString("val");
        			if(fieldId.equals("") || op.equals("")){
        				continue;
        			}
        			index++;
        		
        			TpSysCondition cond = new TpSysCondition();
        			cond.setFieldId(fieldId);
        			cond.setSeq(new BigDecimal(index));
        			cond.setOperator(op);
        			cond.setValue(val);
        			if(_filterValue != null && !"".equals(_filterValue)){
        				cond.setBoolFilter(_filterValue);
        			}
        			condList.add(cond);
        		}
        		List<TpSysSchemetable> tempfieldList = query(TpSysSchemetable.class, 
        			"id in"+fieldIdsToIn(condList)
        		);
				// Checks the conditions against the schema rows of the fields they name. On
				// failure it returns valid_sr, with rtnInfo set from its conderrs entry.
				ServiceResult valid_sr = cutil.validCondition(tempfieldList, condList);
				if (!valid_sr.isSuccess()) {
					sr.setSuccess(false);
					sr = valid_sr;
					sr.setRtnInfo(valid_sr.get("conderrs") + "");
					return sr;
				} else {
					sr.setSuccess(true);
				}
        		if (condList.size() > 0) {
        			// The condition SQL uses alias t0 and is ANDed onto both statements.
        			conditionSQL = cutil.generateConditions(condList, "t0");
        			conditionSQL = " and " + conditionSQL;
        		} 
        	}
        }
        sql.append(conditionSQL);
        countSql.append(conditionSQL);
        DBMan dbman = new DBMan(userInfo);
        String orderby=QueryUtilService.getOrderBySQL(dbman, userInfo.getUserId(), fieldList, sort, dir,null);    
        List<Map> list=new ArrayList<Map>();
        try{
        	// The keyword clause is added only for a non-empty keyword, and it is built from the
        	// layout columns.
        	if (searchKeyWord != null && !"".equals(searchKeyWord)) {  
        		String searchKeySQL=QueryUtilService.getSearchKeySQL(dbman, userInfo.getUserId(), fieldList, searchKeyWord,null,false);
        		sql.append(" and ("+searchKeySQL+")");
        		countSql.append(" and ("+searchKeySQL+")");
        	}        	
        	sql.append(orderby);           
        	list=queryBySQL(sql.toString(),countSql.toString(),page,pageSize);        	
        }catch(Exception e){                              
        	sql.delete(0, sql.length());         
        	sql.append(qw.getDebugSearchQuerySQL(new DBMan(userInfo),userInfo.getUserId(),obj.getSchemetableName(), fieldList, false)); 
        	countSql.delete(0, countSql.length());
        	countSql.append("select t0.id from "+obj.getSchemetableName()+" t0 where t0.is_deleted='0' ");
        	sql.append(sharedSql);
        	countSql.append(sharedSql);
        	sql.append(myselfSql);	
            countSql.append(myselfSql);
        	sql.append(conditionSQL);
        	countSql.append(conditionSQL);
        	if (searchKeyWord != null && !"".equals(searchKeyWord)) {
        		String searchKeySQL=QueryUtilService.getSearchKeySQL(dbman, userInfo.getUserId(), fieldList, searchKeyWord,null,true);
        		sql.append(" and ("+searchKeySQL+")");
        		countSql.append(" and ("+searchKeySQL+")");
        	}
        	sql.append(orderby);           
        	list=queryBySQL(sql.toString(),countSql.toString(),page,pageSize);
        	
        }
        // Same post-processing as queryList: MR ids are turned into ";"-joined names with the
        // 900-id split, then ref image formulas are evaluated on rows filled in by
        // addPageUnvisibleData.
        List<TpSysSchemetable> refimageFieldlist=new ArrayList<TpSysSchemetable>();
        Map<String, String>mutifiledmap=new HashMap<String, String>();
        
        String objids="(";
        for (TpSysSchemetable sch : fieldList) {
        	String ss=sch.getSchemefieldName();
            if("MR".equals(sch.getSchemefieldType())){
            mutifiledmap.put(ss, sch.getLookupObj());
            objids+="'"+sch.getLookupObj()+"',";
            continue;
            } 
            if("IMG".equals(sch.getSchemefieldType())&& "ref".equals(sch.getExpressionType()) && sch.getExpression()!=null && !"".equals(sch.getExpression())){
            	refimageFieldlist.add(sch);
            	continue;
            } 
        }
        // Drops the trailing comma so the list reads "('o1','o2')".
        if(objids.indexOf(",")!=-1) objids=objids.substring(0, objids.lastIndexOf(","));
        objids+=")";
        if(mutifiledmap.keySet().size()>0){
        	List<TpSysObject> objs=query(TpSysObject.class, "id in"+objids);
        	for (String key : mutifiledmap.keySet()) {
				for (TpSysObject tp : objs) {
					if(tp.getId().equals(mutifiledmap.get(key))){
						mutifiledmap.put(key, tp.getSchemetableName());
						break;
					}
				}
				
			}
        	
        	Map<String, List<String>> dtatamap=new HashMap<String, List<String>>();
        	for (Map m : list) {
        		for (String key : mutifiledmap.keySet()) {
        			 if(m.containsKey(key)&& m.get(key)!=null && !"".equals(m.get(key))){
        				 String strsplit=m.get(key)+"";
        				 String[] strarray=strsplit.split(";");
        				 List<String> dtlist=null;
					     if(dtatamap.containsKey(key)){
					    	 dtlist=dtatamap.get(key);
					    }else{
					    	 dtlist=new ArrayList<String>();
					    }
						for (String str : strarray) {
							dtlist.add(str);
						}
						dtatamap.put(key, dtlist);
        				
        			 }
        			
				}
			}
        	//按多选字段批量查询名称，in条件每900个id拆分一组
        	Map<String, List<Map>> namevaluemap=new HashMap<String, List<Map>>();
        	for (String key : dtatamap.keySet()) {
        		if(dtatamap.get(key).size()>0){
        			List<String> strlist=dtatamap.get(key);
        			// The '1' seed after each split at i=900, 1800, and so on keeps every id list
        			// non-empty when the final comma is stripped.
        			String instancestr="(id in (";
        			for(int i=0;i<strlist.size();i++){
        				String his=strlist.get(i);
        			    instancestr+="'"+his+"',";
        			    if(i%900==0 && i!=0){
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
        	//重新将名称放回list中
        	for (Map m : list) {
        		// Names follow the stored id order. Ids with no name are dropped, and ";" is left
        		// out only after the last position.
        		for (String key : namevaluemap.keySet()) {
        			 if(m.containsKey(key)&& m.get(key)!=null && !"".equals(m.get(key))){
        				 String strsplit=m.get(key)+"";
        				 String[] strarray=strsplit.split(";");
        				 String namevalue="";
        				 List<Map> namevalues=namevaluemap.get(key);
        				 int i=0;
        				 for (String s : strarray) {
        					 i++;
							 for (Map n : namevalues) {
								if(s.equals(n.get("id"))){
									if(i==strarray.length){
										namevalue+=n.get("name").toString();
									}else{
										namevalue+=n.get("name")+";";
									}
								}
							}
						}
        				 m.put(key, namevalue);
        			 }
        			
				}
			}
        }
        if(refimageFieldlist.size()>0 && list.size()>0){
        	String idlist="(";
        for (int i=0;i<list.size();i++) {
        	idlist+="'"+list.get(i).get("id")+"'";
        	if(i!=list.size()-1){
        		idlist+=",";
        	}
		}
        idlist+=")";
        List<Map> newdatalist=new ArrayList<Map>();
        // Shares the row maps with list, so merged columns and formula results change the returned
        // rows.
        newdatalist.addAll(list);
        List<TpSysObject> objlist=new ArrayList<TpSysObject>();
        objlist.add(obj);
        addPageUnvisibleData(newdatalist, objlist, idlist, vs.getUserInfo());
        
         
          FormulaImgService vr=new FormulaImgService ();
          for (Map dd : newdatalist) {
        	  String ddid=(String)dd.get("id");
        	  for (Map  dd1 : list) {
        		  if(ddid.equals(dd1.get("id"))){
        			 
        			  for (TpSysSchemetable f1 : refimageFieldlist) {
                          if(dd.containsKey(f1.getSchemefieldName())){
                        	  // A formula result containing "#" or "=" is shown as an empty
                        	  // string.
                        	  String values=vr.recordValidate(vs.getUserInfo(), obj.getId(),dd1, null, f1.getExpression());
                        	 if(values!=null && (values.indexOf("#")!=-1 || values.indexOf("=")!=-1)){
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
        
        
        
        ListRange<Map> returnList = new ListRange<Map>();
        returnList.setList(list);
        // totalCount is inherited state, not set in this method.
        returnList.setTotalSize(totalCount);
        // The success flag is also set on the list itself here, which queryList does not do.
        returnList.setSuccess(true);
        sr.put("list", returnList);
        sr.setSuccess(true);     
        return sr;
    }
    
    /**
     * 校验筛选条件
     * @param vs
     * @return
     * @throws Exception
     */
    private ServiceResult checkCondtions(ValueSet vs) throws Exception {
    	 // Runs the same parse, renumbering and validation as queryTabList without building SQL.
    	 // Empty or missing conditions count as valid.
    	 ServiceResult sr = new ServiceResult();
    	 String conditionVals = vs.getString("conditions"); 
    	 if(conditionVals!=null&&!"".equals(conditionVals)){   
          	if (StringUtils.isNotNullAndEmpty(conditionVals)) {
          		JSONObject conditions = JSONObject.fromObject(conditionVals); 
          		JSONArray data = conditions.getJSONArray("data");
          		String filterValue = conditions.getString("filter");
          		
          		ConditionUtilsService cutil = new ConditionUtilsService(vs.getUserInfo());
          		
          		// A failed structure check is returned at once, with its own message.
          		sr = ConditionUtilsService.checkCondition(conditionVals);
          		if (!sr.isSuccess()) return sr;
          		
          		List<TpSysCondition> condList = new ArrayList<TpSysCondition>();

          		filterValue = ConditionUtilsService.repalceNumber(filterValue);
          		String _filterValue = null;
          		int index = 0;
          		// Placeholders "_{n}_" are renumbered in sequence over the valid rows, skipping
          		// rows with an empty fieldId or op, exactly as in queryTabList.
          		for(int i = 0;i < data.size();i++){
          			JSONObject row = (JSONObject)data.getJSONObject(i);
          			String fieldId = row.getString("fieldId");
          			String op = row.getString("op");
          			if(fieldId.equals("") || op.equals("")){
          				continue;
          			}
          			index++;
          			filterValue = filterValue.replace("_{"+(i+1)+"}_", String.valueOf(index));
          		}
          		_filterValue = filterValue;
          		
          		index = 0;
          		// Sequence numbers count valid rows in the same way, so each seq matches its
          		// renumbered placeholder.
          		for(int i = 0;i < data.size();i++){
          			JSONObject row = (JSONObject)data.getJSONObject(i);
          			String fieldId = row.getString("fieldId");
          			String op = row.getString("op");
          			String val = row.getString("val");
          			if(fieldId.equals("") || op.equals("")){
          				continue;
          			}
          			index++;
          		
          			TpSysCondition cond = new TpSysCondition();
          			cond.setFieldId(fieldId);
          			cond.setSeq(new BigDecimal(index));
          			cond.setOperator(op);
          			cond.setValue(val);
          			if(_filterValue != null && !"".equals(_filterValue)){
          				cond.setBoolFilter(_filterValue);
          			}
          			condList.add(cond);
          		}
          		List<TpSysSchemetable> tempfieldList = query(TpSysSchemetable.class, 
          			"id in"+fieldIdsToIn(condList)
          		);
  				// On failure the validator's result is returned, with rtnInfo taken from its
  				// conderrs entry.
  				ServiceResult valid_sr = cutil.validCondition(tempfieldList, condList);
  				if (!valid_sr.isSuccess()) {
  					sr.setSuccess(false);
  					sr = valid_sr;
  					sr.setRtnInfo(valid_sr.get("conderrs") + "");
  					return sr;
  				} else {
  					sr.setSuccess(true);
  				}
          	  }
    	 }
    	 // Reached when the conditions validated or were empty.
    	 sr.setSuccess(true);
    	 return sr;
    }

    /**
     * 将条件中的字段id拼成in条件，字段id按字符串常量转义
     */
    private static String fieldIdsToIn(List<TpSysCondition> condList) throws Exception {
        // An empty list is passed to QueryUtils.convertListToIn. Otherwise each field id is quoted
        // with its single quotes doubled, and a null id becomes ''. For example, ids a and o'b
        // give ('a','o''b').
        if (condList.isEmpty()) {
            return QueryUtils.convertListToIn(condList, "fieldId");
        }
        StringBuilder in = new StringBuilder("(");
        for (int i = 0; i < condList.size(); i++) {
            if (i > 0) {
                in.append(",");
            }
            String fieldId = condList.get(i).getFieldId();
            in.append("'").append(fieldId == null ? "" : fieldId.replace("'", "''")).append("'");
        }
        in.append(")");
        return in.toString();
    }
 
}
