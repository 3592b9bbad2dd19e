/*
 * Loads, per user profile, the navigation tabs of an application as maps keyed by the tab's object
 * prefix and its label. getQuickListMap runs a Cayenne SQLTemplate with bound parameters against
 * the user's own database context and turns the rows into ordered maps through addMapResult.
 * getQuickCreateTab2 splices quoted values into a SQL string, runs it through the inherited
 * queryBySQL, and puts three fixed entries in front of the result. getQuickListMap also stores its
 * result in the instance field tabMapList, so the instance keeps the last list it built.
 */
package com.meltevo.platform.common;

import com.zentario.core.utils.ConfUtil;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysApp;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cayenne.DataRow;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;

@SuppressWarnings({"rawtypes", "unchecked"})
public class QuickCreateUtilService extends BaseService{
	// Read once from configuration when the class is loaded and shared by all instances.
	public static String authDomain=ConfUtil.getCCPropertie("com.zentario.domain.load.unauth.name");
 	// Replaced, not appended to, on each getQuickListMap call, so it only ever holds the most
 	// recent result.
 	List<Map> tabMapList = new ArrayList<Map>();
 	// The label comes from the user's language row (isdefault='0') when one exists, else from the
 	// default row (isdefault='1'). A tab is kept only if the profile shows it and its object is
 	// one whose operate type starts with '1' for that profile, or it has no object. Rows come back
 	// ordered by the application's tab sequence.
 	public List<Map> getQuickListMap(UserInfo userInfo,SQLTemplate sqlQuery,String defaultAppId){
 		DataContext context = DButil.getUserContext(userInfo.getDbIndex());
 		//查询导航上的标签页
 		String tabSql = new StringBuilder(" select (select prefix from tp_sys_object o where o.id=t2.obj_id) as id,t3.label_name as tab_name")
 						.append(" from tp_sys_app_tab t1, tp_sys_tab t2,tp_sys_object ob,")
 						.append("  (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name ")
 						.append("  from tp_sys_multi_lang t0 left outer join ")
 						.append("  tp_sys_multi_lang t1  ")
 						.append(" on t0.relation_id=t1.relation_id and t1.country=#bind($language) and t1.type='").append("tab").append("' and t1.isdefault='0'")
 						.append("  where t0.type='").append("tab").append("' and t0.isdefault='1') t3 ")
 						.append(" where t1.tab_id=t2.id and t1.app_id=#bind($appId)")
						.append(" and t2.id in ").append(" (select relate_id from tp_sys_profile_infoset ")
						.append(" where profile_id=#bind($profileId)")
						.append(" and info_category='tab' and tab_state='show') ")
						.append(" and t2.id=t3.relation_id")
						.append(" and (t2.obj_id in (select relate_id from tp_sys_profile_infoset where info_category = 'object' and obj_operate_type like '1%' and profile_id = #bind($profileId)) or t2.obj_id is null) ")
						.append(" and ob.id=t2.obj_id")
						.append(" order by t1.seq asc").toString();
 		// The #bind markers make language, appId and profileId go to the database as bind
 		// parameters rather than text in the SQL.
 		sqlQuery=new SQLTemplate(TpSysApp.class,tabSql.toString());
 		Map<String, Object> params = new HashMap<String, Object>();
 		params.put("language", userInfo.getLanguage());
 		params.put("appId", defaultAppId);
 		params.put("profileId", userInfo.getProfileId());
 		sqlQuery.setParameters(params);
		tabMapList = addMapResult(context, sqlQuery);
		return tabMapList;
	}
 	
	// Unlike getQuickListMap, labels follow LocalUtils' current language and fall back to the
	// tab's own name. Caller values are inlined after quoteLiteral. If the query returns 2 tabs,
	// the list has 5 entries in the order new, event, task, tab 1, tab 2.
	public List<Map> getQuickCreateTab2(String profileId,String currentAppId){
		String sql = new StringBuilder(" select (select prefix from tp_sys_object o where o.id=t2.obj_id) as id,case when t3.label_name is null then t2.tab_name  else t3.label_name end as tab_name")
						.append(" from tp_sys_app_tab t1, tp_sys_tab t2,tp_sys_object ob, (select m.relation_id,m.label_name from tp_sys_multi_lang m  ") 
						.append(" where m.country='").append(quoteLiteral(LocalUtils.getCurrentLanguage())).append("') t3 ")
						.append(" where t1.tab_id=t2.id and t1.app_id='").append(quoteLiteral(currentAppId)).append("'")
						.append(" and t2.id in ").append(" (select relate_id from tp_sys_profile_infoset ")
						.append(" where profile_id='").append(quoteLiteral(profileId)).append("'")
						.append(" and tab_state='show') ")
						.append(" and (t2.obj_id in (select relate_id from tp_sys_profile_infoset where info_category = 'object' and obj_operate_type like '1%' and profile_id = '").append(quoteLiteral(profileId)).append("') or t2.obj_id is null) ")
						.append(" and ob.id = t2.obj_id and t2.id=t3.relation_id")
						.append(" order by t1.seq asc").toString();
		// Runs through the queryBySQL method inherited from BaseService, not through a
		// user-specific context as in getQuickListMap.
		List tabList = queryBySQL(sql);
		List newList = new ArrayList();
		Map map = new HashMap();
		map.put("id", "new");
		map.put("tabName", LocalUtils.getMessage("label.createnew"));
		Map eventMap = new HashMap();
		eventMap.put("id", "event");
		eventMap.put("tabName",LocalUtils.getMessage("label.event"));
		Map taskMap = new HashMap();
		taskMap.put("id", "task");
		taskMap.put("tabName", LocalUtils.getMessage("label.task"));
		newList.add(map);
		newList.add(eventMap);
		newList.add(taskMap);
		newList.addAll(tabList);
		return newList;
	}
	
	// Doubles each single quote so the value stays inside its SQL literal, e.g. O'Neil becomes
	// O''Neil. A null result is appended by StringBuilder as the text "null".
	private static String quoteLiteral(String value){
		return value == null ? null : value.replace("'", "''");
	}

	// Returns an empty list when the query finds no rows. Each map keeps the row's key order, and
	// its keys are lowercased before QueryUtils.parseFieldName, so a column returned as TAB_NAME
	// is looked up as tab_name.
	private List<Map> addMapResult(DataContext context,SQLTemplate query){
		List<Map> mapList=new ArrayList<Map>();
		// Makes performQuery return DataRow objects instead of TpSysApp objects, which the cast in
		// the loop relies on.
		query.setFetchingDataRows(true);
		List<DataRow> result=context.performQuery(query);
		for(int i=0;i<result.size();i++){
			Map map=new LinkedHashMap();
			DataRow row=(DataRow)result.get(i);
			Set<String> set=row.keySet();
			Iterator<String> it=set.iterator();
			while(it.hasNext()){
				String key=it.next();
				Object o=row.get(key);
				map.put(QueryUtils.parseFieldName(key.toLowerCase()),o);
			}
			mapList.add(map);
		}
		return mapList;
	}
}
