/*
 * Serves per-organization lookup lists of schema objects, their fields, global services and
 * organization SMS settings, reading them first from the shared CCCached store. On a miss the
 * matching RefreshQuery method queries the database, stores the rows under the same key and
 * returns them. Keys join the user's org id, a fixed tag and, for targeted lookups, the object id
 * or API name, so each organization and target gets its own entry. Bean-returning methods turn
 * every cached row map into a typed bean with BeanUtils.mapToBean.
 */
package com.meltevo.platform.query.cachedquery;

import com.zentario.core.service.CCCached;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.opcf.TblOpOrganization;
import com.meltevo.util.BeanUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 缓存查询结果的类，缓存为空时通过RefreshQuery刷新
 * 注意：不去判断dblink是否为空
 */
public class CachedQuery {

	/**
	 * Holds the same org id that every cache key below reads from userInfo.getOrgId().
	 */
	private String orgCode;
	private String dblink;
	private UserInfo userInfo;
	/**
	 * Process-wide singleton that RefreshQuery also writes to, so an entry stored during a refresh
	 * is what later lookups here find.
	 */
	private CCCached ccc = CCCached.getInstance();
	/**
	 * Built for the same user, so a refresh stores rows under the same org prefix that the lookups
	 * here read.
	 */
	private RefreshQuery rQr;
	
	private Logger logger = Logger.getLogger(CachedQuery.class);
	
	/**
	 * userInfo must not be null, since getOrgId() is called on it at once.
	 */
	public CachedQuery(UserInfo userInfo){
		this.userInfo = userInfo;
		this.dblink = dblink;
		this.orgCode = userInfo.getOrgId();
		rQr = new RefreshQuery(userInfo);
	}
	
	/**
	 * Only a null result counts as a miss; an empty list already in the cache is returned as is
	 * and does not trigger a refresh.
	 */
	public List<Map> getAllService(){
		// 获取所有服务
		List<Map> allService = (List<Map>) ccc.get(userInfo.getOrgId() + "ALL_SERVICE_MAP");
		// 缓存中为空则刷新缓存
		if(null == allService)allService = rQr.getAllServiceRefresh();
		return allService;
	}
	
	/**
	 * 得到目标对象的所有字段，返回字段bean 
	 * 对应于getTargetObjectFieldsMap
	 * 字段bean转换错误时该项为空的字段bean
	 * @param objectId,对象id
	 * @return list<TpSysSchemetable>
	 */
	public List<TpSysSchemetable> getTargetObjectFields(String objectId){
		
		// 查询字段map数据
		List<Map> objectFields = (List<Map>) ccc.get(userInfo.getOrgId() + "TARGET_OBJECT_FIELDS_MAP" + objectId);
		// 缓存中为空则刷新缓存
		if(null == objectFields)objectFields = rQr.getTargetObjectFieldsMapRefresh(objectId);
		
		// 将查询结果转换成field list，方便直接用
		List<TpSysSchemetable> objFieldsList = new ArrayList<TpSysSchemetable>();
		
		for (Map map : objectFields) {
			// Each row gets a new empty bean; if mapToBean throws, that empty bean is still added,
			// so the result has one entry per row in the same order.
			TpSysSchemetable objFileds = new TpSysSchemetable();
			// 将map转换成bean
			try {
				objFileds = (TpSysSchemetable)BeanUtils.mapToBean(map, objFileds.getClass());
			} catch (Exception e) {
				e.printStackTrace();
				logger.error("Map转换成Bean-TpSysSchemetable失败，请检查查询结果");
			}
			objFieldsList.add(objFileds);
		}
		return objFieldsList;
	}
	

	/**
	 * 得到目标对象的所有字段，返回字段map 
	 * @param objectId,对象id
	 * @return
	 */
	public List<Map> getTargetObjectFieldsMap(String objectId){
		
		// Uses the same key as getTargetObjectFields, so both share one entry per object: org "A1"
		// with objectId "42" gives key "A1TARGET_OBJECT_FIELDS_MAP42".
		List<Map> fieldList = (List<Map>) ccc.get(userInfo.getOrgId() + "TARGET_OBJECT_FIELDS_MAP" + objectId);
		if(null == fieldList){
			fieldList = rQr.getTargetObjectFieldsMapRefresh(objectId);
		}
		return fieldList;
	}
	
	/**
	 * 得到所有对象相关表、存储表的信息，包括id、name等
	 * @return
	 */
	public List<Map> getAllSchemetableWithSysObject(){
		
		// Entry holds the joined field-and-object rows, so each field row also carries its
		// object's datatable_name and schemetable_name.
		List<Map> allObjectsAndObjFields = (List<Map>) ccc.get(userInfo.getOrgId() + "ALL_OBJECTS_AND_FIELDS_MAP");
		if(null == allObjectsAndObjFields){
			allObjectsAndObjFields = rQr.getAllSchemetableWithSysObjectRefresh();
		}
		return allObjectsAndObjFields;
	}
	
	/**
	 * 得到所有对象的字段
	 * @return
	 */
	public List<Map> getAllObjectFields(){
		
		// A miss loads every row of tp_sys_schemetable, unfiltered by object.
		List<Map> allObjectFields = (List<Map>) ccc.get(userInfo.getOrgId() + "ALL_OBJECT_FIELDS_MAP");
		if(null == allObjectFields){
			allObjectFields = rQr.getAllSchemetableMapRefresh();
		}
		return allObjectFields;
	}
	
	/**
	 * 得到所有对象集合，对象，返回对象bean
	 * @return list<TpSysObject>
	 */
	public List<TpSysObject> getAllSysObjectBean(){
		
		// The mixed-case tag is part of the key and must match the one getAllSysObjectMapRefresh
		// writes; getAllSysObjectMap reads the same entry.
		List<Map> allObjects = (List<Map>) ccc.get(userInfo.getOrgId() + "All_OBJECTS_MAP");
		if(null == allObjects){
			allObjects = rQr.getAllSysObjectMapRefresh();
		}
		// 将查询结果转换成obj list，方便直接用
		List<TpSysObject> allObjectList = new ArrayList<TpSysObject>();
		
		for (Map map : allObjects) {
			TpSysObject objBean = new TpSysObject();
			// 将map转换成bean
			try {
				// A row that fails to convert stays as the empty TpSysObject created above, and
				// the error is logged.
				objBean = (TpSysObject)BeanUtils.mapToBean(map, objBean.getClass());
			} catch (Exception e) {
				e.printStackTrace();
				logger.error("Map转换成Bean-TpSysObject失败，请检查查询结果");
			}
			allObjectList.add(objBean);
		}
		return allObjectList;
	}
	
	/**
	 * 得到所有对象集合，对象，返回对象map
	 * @return list<map>
	 */
	public List<Map> getAllSysObjectMap(){
		
		List<Map> allObjects = (List<Map>) ccc.get(userInfo.getOrgId() + "All_OBJECTS_MAP");
		if(null == allObjects){
			allObjects = rQr.getAllSysObjectMapRefresh();
		}
		return allObjects;
	}
	
	/**
	 * 通过key值（对象api名、objectApiName）得到对象（数据表）的所有相关信息，返回对象bean
	 * @param objectApiName
	 * @return list<TpSysObject>
	 */
	public List<TpSysObject> getTargetSysObjectBean(String objectApiName){
		
		// Keyed by API name rather than id, so the same object cached by id elsewhere is a
		// separate entry.
		List<Map> targetObject = (List<Map>) ccc.get(userInfo.getOrgId() + "TARGET_OBJECT_MAP" + objectApiName);
		
		if(null == targetObject){
			targetObject = rQr.getTargetSysObjectMapRefresh(objectApiName);
		}
		// 将查询结果转换成obj list，方便直接用
		List<TpSysObject> targetObjectList = new ArrayList<TpSysObject>();
		
		for (Map map : targetObject) {
			TpSysObject objBean = new TpSysObject();
			// 将map转换成bean
			try {
				objBean = (TpSysObject)BeanUtils.mapToBean(map, objBean.getClass());
			} catch (Exception e) {
				e.printStackTrace();
				logger.error("Map转换成Bean-TpSysObject失败，请检查查询结果");
			}
			targetObjectList.add(objBean);
		}
		
		return targetObjectList;
	}
	
	/**
	 * 得到目标Org实例集合，对象，通过id查询，返回OrganizationBean
	 * @return list<TblOpOrganization>
	 */
	public List<TblOpOrganization> getSmsInfo(String orgId, String dblink){
		
		List<Map> orgSmsInfo = (List<Map>) ccc.get(userInfo.getOrgId() + "TARGET_ORG_SMSINFO");
		if(null == orgSmsInfo){
			orgSmsInfo = rQr.getSmsInfoRefresh(orgId, dblink);
		}
		// 将查询结果转换成obj list，方便直接用
		List<TblOpOrganization> targetOrgInfo = new ArrayList<TblOpOrganization>();
		
		for (Map map : orgSmsInfo) {
			TblOpOrganization orgBean = new TblOpOrganization();
			// 将map转换成bean
			try {
				// Each row carries the id and SMS columns selected by getSmsInfoRefresh; a failed
				// conversion leaves an empty TblOpOrganization in its place.
				orgBean = (TblOpOrganization)BeanUtils.mapToBean(map, orgBean.getClass());
			} catch (Exception e) {
				e.printStackTrace();
				logger.error("Map转换成Bean-TblOpOrganization失败，请检查查询结果");
			}
			targetOrgInfo.add(orgBean);
		}
		
		return targetOrgInfo;
	}
	
	// 私有方法
	
	/**
	 * 使用ccc缓存引擎得到目标对象的所有字段
	 * @param ccObjectId 对象id
	 * @return
	 */
	private List<TpSysSchemetable> getFieldList(String ccObjectId) {
		// Builds a new CachedQuery for the same user and delegates to getTargetObjectFields, so
		// the fields come from the shared cache or a refresh.
		CachedQuery cq = new CachedQuery(userInfo);
		
		List<TpSysSchemetable> fieldList = cq.getTargetObjectFields(ccObjectId);
		
		return fieldList;
	}

}
