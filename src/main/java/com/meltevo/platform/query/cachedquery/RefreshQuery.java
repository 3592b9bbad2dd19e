/*
 * Reloads each lookup list from its store, writes it into the shared CCCached under the org id
 * plus a fixed tag (and the target id or name where given), and returns the same list. Services
 * come from the GlobalService collection of the GlobalDB MongoDB database and are copied into
 * plain maps. The other lists come from SQL run through DBMan.queryBySqlWithSharedCacheRefresh.
 * String arguments placed into SQL have single quotes doubled, and String.valueOf turns a null
 * argument into the text "null".
 */
package com.meltevo.platform.query.cachedquery;

import com.zentario.chatter.service.datebase.DBUtils;
import com.zentario.core.service.CCCached;
import com.zentario.database.mongo.GlobalDB;
import com.meltevo.common.UserInfo;
import com.meltevo.syseg.dbmanage.DBMan;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.Mongo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 刷新缓存并返回查询结果的类
 */
public class RefreshQuery {
	
	private UserInfo userInfo;
	/**
	 * Same singleton that CachedQuery reads, which is how a refresh becomes visible to later
	 * lookups.
	 */
	private CCCached ccc = CCCached.getInstance();
	
	public RefreshQuery(UserInfo userInfo){
		this.userInfo = userInfo;
	}

	/**
	 * 刷新得到所有Service，并返回结果
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public List<Map> getAllServiceRefresh() {
		DBCursor cursor = null;
		
		Mongo mongo = GlobalDB.getInstance();
		DB db = mongo.getDB("GlobalDB");
		
		DBCollection dbc = db.getCollection("GlobalService");
		boolean querySuccess = false;
		// 执行查询，失败则重试直到成功
		
		while(!querySuccess){
			
			try{
				cursor = dbc.find();
				querySuccess = true;
			}catch(Exception e){
				querySuccess = false;
				e.printStackTrace();
			}
			
		}
		// The loop ends only after a successful find, so cursor is set here.
		List<DBObject> dbobjlist = DBUtils.cursorToList(cursor);
		List<Map> dblist = new ArrayList<Map>();
		
		// Copies every key of each document into a HashMap, so cached service rows are plain maps
		// like the SQL results.
		for (DBObject db1 : dbobjlist) {
			Map m = new HashMap();
			Set<String> s = db1.keySet();
			for (String o : s) {
				m.put(o, db1.get(o));
			}
			dblist.add(m);
		}
		ccc.add(userInfo.getOrgId()+"ALL_SERVICE_MAP", dblist);
		return dblist;
	}
	
	/**
	 * 刷新得到目标对象的所有字段，存储缓存，并返回查询结果
	 * @param objectId 对象id
	 * @return
	 */
	public List<Map> getTargetObjectFieldsMapRefresh(String objectId){
		
		DBMan dbman = new DBMan(userInfo);
		// Doubling quotes keeps the id inside one SQL literal: ab'c becomes 'ab''c'.
		String qrStr = "select * from tp_sys_schemetable where schemetable_id='"+String.valueOf(objectId).replace("'", "''")+"'";
		List<Map> fieldList = dbman.queryBySqlWithSharedCacheRefresh(qrStr);
		
		// 存储结果，并返回
		ccc.add(userInfo.getOrgId()+"TARGET_OBJECT_FIELDS_MAP" + objectId, fieldList);
		return fieldList;
	}
	
	/**
	 * 刷新得到所有对象相关表、存储表的信息，包括id、name等
	 * @return
	 */
	public List<Map> getAllSchemetableWithSysObjectRefresh(){
		
		DBMan dm = new DBMan(userInfo);
		// Pairs each field row with its owning object through t0.schemetable_id = t1.id, adding
		// the object's table and API names to the row.
		String sql = "select t0.*,t1.datatable_name, t1.schemetable_name from tp_sys_schemetable t0, tp_sys_object t1  where t0.schemetable_id=t1.id";
		List<Map> allObjectsAndObjFields = dm.queryBySqlWithSharedCacheRefresh(sql);
		
		// 存入ccc以方便下次取用
		ccc.add(userInfo.getOrgId()+"ALL_OBJECTS_AND_FIELDS_MAP", allObjectsAndObjFields);
		return allObjectsAndObjFields;
	}
	
	/**
	 * 刷新得到所有对象的字段，并返回list集合map
	 * @return
	 */
	public List<Map> getAllSchemetableMapRefresh(){
		
		DBMan dm = new DBMan(userInfo);
		String sql = "select * from tp_sys_schemetable";
		List<Map> allObjectFields = dm.queryBySqlWithSharedCacheRefresh(sql);
		
		// 存入ccc以方便下次取用
		ccc.add(userInfo.getOrgId()+"ALL_OBJECT_FIELDS_MAP", allObjectFields);
		return allObjectFields;
	}
	
	/**
	 * 刷新得到所有对象集合，对象，并返回result集合map
	 * @return list<map>
	 */
	public List<Map> getAllSysObjectMapRefresh(){
		DBMan dm = new DBMan(userInfo);
		String sql = "select * from tp_sys_object";
		// Loads every object row unfiltered; the result goes under the mixed-case key that
		// CachedQuery reads back.
		List<Map> allObjects = dm.queryBySqlWithSharedCacheRefresh(sql);
		
		ccc.add(userInfo.getOrgId()+"All_OBJECTS_MAP", allObjects);
		return allObjects;
	}
	
	/**
	 * 刷新得到目标对象，通过key，objectApiName
	 * @param objectApiName
	 * @return list<map>
	 */
	public List<Map> getTargetSysObjectMapRefresh(String objectApiName){
		
		DBMan dm = new DBMan(userInfo);
		// The API name is matched against the schemetable_name column, with quotes doubled as in
		// the other queries.
		String sql = "select * from tp_sys_object where schemetable_name='"+String.valueOf(objectApiName).replace("'", "''")+"'";
		List<Map> targetObject = dm.queryBySqlWithSharedCacheRefresh(sql);
		
		ccc.add(userInfo.getOrgId()+"TARGET_OBJECT_MAP" + objectApiName, targetObject);
		return targetObject;
	}
	
	/**
	 * 得到目标Org实例信息对象，通过id查询，return<map>
	 * @return list<map>
	 */
	public List<Map> getSmsInfoRefresh(String orgId, String dblink){
		
		// Built from dblink rather than userInfo, so the query runs against the connection that
		// dblink selects.
		DBMan dbman = new DBMan(dblink);
		String qrStr = "select id,sms_uid,sms_eid,sms_pwd from tbl_op_organization where id='"+String.valueOf(orgId).replace("'", "''")+"'";
		// Only id and the three sms_ columns are selected, so beans built from these rows have
		// only those fields filled.
		List<Map> infoList = dbman.queryBySqlWithSharedCacheRefresh(qrStr);
		
		// 存储结果，并返回
		ccc.add(userInfo.getOrgId()+"TARGET_ORG_SMSINFO", infoList);
		return infoList;

	}

}
