/*
 * Reads and writes the weiorg collection in the UNCONFIG MongoDB database, which maps an
 * organization id or a WeChat account id to a dbindex and app credentials before any user has
 * logged in. Each lookup gets the shared GlobalDB connection, queries one field and uses only the
 * first match. If no document matches, it logs and rethrows. insertWeiorg adds one fixed test
 * record and showWeiorgList prints the whole collection.
 */
package com.meltevo.platform.wechat.service;

import com.zentario.database.mongo.GlobalDB;
import com.meltevo.platform.common.CCLog;
import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.Mongo;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：微信组织服务
 */
public class WeiOrgService {	
	/**
	 * 表名
	 */
	public static final String TABLENAME = "weiorg";

	/**
	 * 字段
	 */
	public static final String FIELD_ORGID = "orgId",
			FIELD_DBINDEX = "dbindex",
			FIELD_CREATEDATE = "createDate",
			FIELD_APPID = "appId",
			FIELD_APPSECRET = "appSecret",
			FIELD_WEIXINGZID = "weixinGZId";

	/**
	 * Prints every weiorg document, then builds a BaiduLocation through an outer GPSToBaiduService
	 * instance, as the inner class requires.
	 */
	public static void main(String[] args) {		
		try{
			WeiOrgService weiorg = new WeiOrgService();
			weiorg.showWeiorgList();
			
			GPSToBaiduService bb = new GPSToBaiduService();
			GPSToBaiduService.BaiduLocation baiduLocation = bb.new BaiduLocation();
		}catch(Exception e){
			e.printStackTrace();
		}		
		
	}
	

	/**
	 * 根据orgId获得weiorg信息。
	 * 该方法使用UNCONFIG库，在尚未登录情况下获得dbindex等信息。
	 * @throws Exception 
	 */
	public Map<String,String> getWeiorgByOrgId(String orgId) throws Exception
	{
		Map<String,String> weiorg_m = null;
		try{
			Mongo mongo = GlobalDB.getInstance();
			DB db = mongo.getDB("UNCONFIG");

			DBCollection dbc = db.getCollection(TABLENAME);
			
			//定义查询条件
			BasicDBObject query = new BasicDBObject();
			query.put(FIELD_ORGID,orgId);

			List<DBObject> list = dbc.find(query).toArray();

			// The map is created only after the query runs. When nothing matches, the method
			// throws instead of returning an empty map.
			weiorg_m = new HashMap<String,String>();
			if(list.size()>0)
			{
				// With several matching documents, only the first one returned by the cursor is
				// used. getString yields null for a field the document lacks, so map values can be
				// null.
				BasicDBObject dbindex_o = (BasicDBObject) list.get(0);				
				weiorg_m.put(FIELD_DBINDEX, dbindex_o.getString(FIELD_DBINDEX));
				weiorg_m.put(FIELD_ORGID, dbindex_o.getString(FIELD_ORGID));
				// insertWeiorg stores createDate as a Date, so this value is that Date's toString
				// text, not the stored object.
				weiorg_m.put(FIELD_CREATEDATE, dbindex_o.getString(FIELD_CREATEDATE));
				weiorg_m.put(FIELD_APPID, dbindex_o.getString(FIELD_APPID));
				weiorg_m.put(FIELD_APPSECRET, dbindex_o.getString(FIELD_APPSECRET));
				weiorg_m.put(FIELD_WEIXINGZID, dbindex_o.getString(FIELD_WEIXINGZID));
			}else
			{
				// The exception is caught just below, logged and rethrown, so the caller receives
				// this message.
				throw new Exception("没有获得dbindex。orgId:"+orgId);
			}		

		}catch(Exception e){
			CCLog.wSystemErrorLogNoUser("getDBIndexByWeiXinGZId orgId:"+orgId, e);
			throw e;
		}
		return weiorg_m;
	}
	
	
	/**
	 * 根据weiXinGZId获得dbindex。
	 * 该方法使用UNCONFIG库，在尚未登录情况下获得dbindex。
	 * @throws Exception 
	 */
	public String getDBIndexByWeiXinGZId(String weiXinGZId) throws Exception
	{
		// The empty string is only an initial value. Every path either assigns the found field,
		// which may be null, or throws.
		String dbIndex = "";
		try{
			Mongo mongo = GlobalDB.getInstance();
			DB db = mongo.getDB("UNCONFIG");

			DBCollection dbc = db.getCollection(TABLENAME);
			
			//定义查询条件
			BasicDBObject query = new BasicDBObject();
			query.put(FIELD_WEIXINGZID,weiXinGZId);

			List<DBObject> list = dbc.find(query).toArray();
			
			if(list.size()>0)
			{
				BasicDBObject dbindex_o = (BasicDBObject) list.get(0);	
				// The literal "dbindex" is the same key as FIELD_DBINDEX.
				dbIndex = dbindex_o.getString("dbindex");
			}else
			{
				throw new Exception("没有获得dbindex。weiXinGZId:"+weiXinGZId);
			}		

		}catch(Exception e){
			CCLog.wSystemErrorLogNoUser("getDBIndexByWeiXinGZId weiXinGZId:"+weiXinGZId, e);
			throw e;
		}
		return dbIndex;
	}
	
	
	/**
	 * 根据weiXinGZId获得weiorg信息。
	 * 该方法使用UNCONFIG库，在尚未登录情况下获得dbindex等信息。
	 * @throws Exception 
	 */
	public Map<String,String> getWeiorgByWeiXinGZId(String weiXinGZId) throws Exception
	{
		Map<String,String> weiorg_m = null;
		try{
			Mongo mongo = GlobalDB.getInstance();
			DB db = mongo.getDB("UNCONFIG");

			DBCollection dbc = db.getCollection(TABLENAME);
			
			//定义查询条件
			BasicDBObject query = new BasicDBObject();
			query.put(FIELD_WEIXINGZID,weiXinGZId);

			List<DBObject> list = dbc.find(query).toArray();

			// Unlike getWeiorgByOrgId, this map has no weixinGZId entry, so get("weixinGZId") on
			// it returns null.
			weiorg_m = new HashMap<String,String>();
			if(list.size()>0)
			{
				BasicDBObject dbindex_o = (BasicDBObject) list.get(0);				
				weiorg_m.put(FIELD_DBINDEX, dbindex_o.getString(FIELD_DBINDEX));
				weiorg_m.put(FIELD_ORGID, dbindex_o.getString(FIELD_ORGID));
				weiorg_m.put(FIELD_CREATEDATE, dbindex_o.getString(FIELD_CREATEDATE));
				weiorg_m.put(FIELD_APPID, dbindex_o.getString(FIELD_APPID));
				weiorg_m.put(FIELD_APPSECRET, dbindex_o.getString(FIELD_APPSECRET));
			}else
			{
				throw new Exception("没有获得dbindex。weiXinGZId:"+weiXinGZId);
			}		

		}catch(Exception e){
			CCLog.wSystemErrorLogNoUser("getDBIndexByWeiXinGZId weiXinGZId:"+weiXinGZId, e);
			throw e;
		}
		return weiorg_m;
	}
	

	/**
	 * 添加一条测试用的weiorg记录。
	 * @return 是否成功
	 */
	public boolean insertWeiorg()
	{
		// The connection and database are obtained outside the try, so failures there propagate
		// instead of returning false.
		Mongo mongo = GlobalDB.getInstance();
		DB db = mongo.getDB("UNCONFIG");
		try{
			DBCollection customColl = db.getCollection(TABLENAME);
			DBObject dbo_insert = new BasicDBObject();
			dbo_insert.put(FIELD_ORGID,"cloudcctest");
			dbo_insert.put(FIELD_WEIXINGZID,"weixinGZId02");
			dbo_insert.put(FIELD_DBINDEX,"OLTP");
			// The test record has no appId or appSecret. The lookups therefore map those keys to
			// null for it.
			dbo_insert.put(FIELD_CREATEDATE,new Date());
			customColl.insert(dbo_insert);
		}catch(Exception e)
		{
			// Any insert failure is swallowed and reported only as false, with no logging.
			return false;
		}		
		return true;
	}
	
	/**
	 * 遍历列表
	 */
	public void showWeiorgList()
	{
		try{
			Mongo mongo = GlobalDB.getInstance();
			DB db = mongo.getDB("UNCONFIG");

			DBCollection dbc = db.getCollection(TABLENAME);
			
			//定义查询条件
			BasicDBObject query = new BasicDBObject();

			// An empty query matches every document in the collection.
			List<DBObject> list = dbc.find(query).toArray();
			System.out.println(list);

		}catch(Exception e){
			CCLog.wSystemErrorLogNoUser("getWeiorgList", e);
			e.printStackTrace();	
		}
	}
}
