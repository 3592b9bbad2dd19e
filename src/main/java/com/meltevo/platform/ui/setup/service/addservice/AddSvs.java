/*
 * Maintains service entries in the GlobalService collection of the Mongo GlobalDB database: add
 * inserts, getAllServiceRefresh, edit and search read, modify replaces and delete removes,
 * matching entries by the string field id. Reads convert every returned document into a plain
 * HashMap, including Mongo's _id. add, edit, modify and search write into the one dbObject field,
 * and edit stores into the sr field, so keys and results set by one call remain for later calls on
 * the same instance.
 */
package com.meltevo.platform.ui.setup.service.addservice;

import com.zentario.chatter.service.datebase.DBUtils;
import com.zentario.core.service.ServiceResult;
import com.zentario.database.mongo.GlobalDB;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.platform.common.CCLog;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.WebUtils;
import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.Mongo;
import com.mongodb.WriteResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AddSvs extends BaseService{

	ServiceResult sr = new ServiceResult();
	DBCursor cursor = null;
	
	/**
	 * The connection, collection and shared query document are resolved when the instance is
	 * created.
	 */
	Mongo mongo=GlobalDB.getInstance();
	DB db= mongo.getDB("GlobalDB");
	DBCollection dbc= db.getCollection("GlobalService");
	DBObject dbObject = new BasicDBObject();
	
	public ServiceResult add(String id,String name,String index,String obj,String path,String type,String status) throws Exception{
		ServiceResult sr = new ServiceResult();
		try{
		// Appending "" turns each argument into a string, so a null id is stored as the text
		// "null"; status and description are written as empty strings.
		dbObject.put("id", id+"");
		dbObject.put("servicename", name+"");
		dbObject.put("serviceindex", index+"");
		dbObject.put("serviceobject", obj+"");
		dbObject.put("servicepath", path+"");
		dbObject.put("servicetype", type+"");
		dbObject.put("status", "");
		dbObject.put("description", "");
		// A non-null error on the WriteResult becomes a BusiException; every exception is logged
		// with the login user and rethrown.
		WriteResult wr=dbc.insert(dbObject);
		System.out.println("id==>"+dbObject.get("_id"));
		if(wr.getError()!=null){
            throw new BusiException(wr.getError());
        }
		return sr;
		}catch(Exception e){
			e.printStackTrace();
			CCLog.wSystemErrorLog(WebUtils.getLoginUserInfo(),"Exception",e);
			throw e;
		}
	}
	
	public List<Map> getAllServiceRefresh(){
		
		cursor=dbc.find();
		List<DBObject> dbobjlist=DBUtils.cursorToList(cursor);
		List<Map>  dblist = new ArrayList<Map>();
		for(DBObject db:dbobjlist){
			Map m=new HashMap();
			for(String key:db.keySet()){
				m.put(key, db.get(key));
			}
			dblist.add(m);
		}
		return dblist;
	}
	
	public ServiceResult edit(String id){
		
		dbObject.put("id", id+"");
		// The query is the whole shared dbObject, so besides id it also matches any other keys
		// earlier calls left there.
		cursor=dbc.find(dbObject);
		List<DBObject> dbobjlist=DBUtils.cursorToList(cursor);
		List<Map>  dblist = new ArrayList<Map>();
		for(DBObject db:dbobjlist){
			Map m=new HashMap();
			for(String key:db.keySet()){
				m.put(key, db.get(key));
			}
			dblist.add(m);
		}
		sr.put("list", dblist);
		return sr;
	}

	public ServiceResult modify(String id,String name,String index,String obj,String path,String type,String status) throws Exception{
		ServiceResult sr = new ServiceResult();
		try{
		DBObject dbObject2 = new BasicDBObject();
		dbObject2.put("id", id+"");
		dbObject.put("id", id+"");
		dbObject.put("servicename", name+"");
		dbObject.put("serviceindex", index+"");
		dbObject.put("serviceobject", obj+"");
		dbObject.put("servicepath", path+"");
		dbObject.put("servicetype", type+"");
		dbObject.put("status", "");
		dbObject.put("description", "");
		// findOne locates the first document with this id, and update replaces it with all fields
		// of dbObject.
		WriteResult wr=dbc.update(dbc.findOne(dbObject2), dbObject);
		if(wr.getError()!=null){
			throw new BusiException(wr.getError());
		}
		return sr;
		}catch(Exception e){
			e.printStackTrace();
			CCLog.wSystemErrorLog(WebUtils.getLoginUserInfo(),"Exception",e);
			throw e;
		}
	}
	
	public ServiceResult delete(String id){
		ServiceResult sr = new ServiceResult();
		try{
			DBObject dbObject2 = new BasicDBObject();
			dbObject2.put("id", id+"");
			// Removes every document whose id matches; failures are only printed, and an empty
			// result is returned either way.
			dbc.remove(dbObject2);
		}catch(Exception e){
			e.printStackTrace();
		}
		return sr;
	}
	
	public ServiceResult search(String search){
		ServiceResult sr = new ServiceResult();
		try{
			// An empty search adds no name filter; a null search is not empty, and String.valueOf
			// makes it the literal text "null".
			if(!"".equals(search)){
				// the search text is matched literally as a substring of the service name
				Pattern pattern = Pattern.compile("^.*"+Pattern.quote(String.valueOf(search))+".*$");
		        dbObject.put("servicename", pattern);
			}
			cursor=dbc.find(dbObject);
			List<DBObject> dbobjlist=DBUtils.cursorToList(cursor);
			List<Map>  dblist = new ArrayList<Map>();
			for(DBObject db:dbobjlist){
				Map m=new HashMap();
				for(String key:db.keySet()){
					m.put(key, db.get(key));
				}
				dblist.add(m);
			}
			sr.put("list", dblist);
			return sr;
		}catch(Exception e){
			e.printStackTrace();
		}
		return sr;
	}
}
