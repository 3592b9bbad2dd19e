/*
 * Records one Outlook sync entry. It inserts a document with recordId, objApi and otype into the
 * outlookSyncData collection of the given database index, and any exception is printed and not
 * rethrown.
 */
package com.meltevo.platform.query.service;

import com.zentario.database.mongo.MongoDBService;
import com.mongodb.BasicDBObject;

public class OutlookSyncDataService {
		
	public void insertSyncData(String dbindex, String objApi, String id,String type){
		try{
			BasicDBObject dbo = new BasicDBObject("recordId", id);
			dbo.put("objApi", objApi);
			dbo.put("otype", type);
			MongoDBService mbs = new MongoDBService();
			mbs.insert(dbindex, "outlookSyncData", dbo);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
