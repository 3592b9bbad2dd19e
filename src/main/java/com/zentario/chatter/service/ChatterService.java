package com.zentario.chatter.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.zentario.database.mongo.MongoDBService;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity feed ("chatter") kept in the tenant's MongoDB database, collection "FeedTrack".
 * A feed entry names the object and record, and lists the changed fields as
 * {field, oldvalue, newvalue}; its author is the createById that MongoDBService stamps.
 */
public class ChatterService {

	static final String FEED_TRACK = "FeedTrack";

	/**
	 * serviceType "updateUser" (with "userid"): a user's data changed. Feed entries refer to
	 * users by id only, so they stay valid and nothing is rewritten.
	 */
	public ServiceResult execute(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		sr.setSuccess("updateUser".equals(vs.get("serviceType")));
		return sr;
	}

	/**
	 * Writes a feed entry for the fields of oldRecord whose values differ in newRecord.
	 * Nothing is written when no field changed.
	 */
	public void recordFeedTrack(String objectId, Map newRecord, Map oldRecord, ValueSet vs) {
		List<Map> changes = new ArrayList<Map>();
		for (Object key : oldRecord.keySet()) {
			if ("id".equals(key) || !newRecord.containsKey(key)) {
				continue;
			}
			String oldValue = oldRecord.get(key) == null ? "" : String.valueOf(oldRecord.get(key));
			String newValue = newRecord.get(key) == null ? "" : String.valueOf(newRecord.get(key));
			if (!oldValue.equals(newValue)) {
				Map<String, String> change = new HashMap<String, String>();
				change.put("field", String.valueOf(key));
				change.put("oldvalue", oldValue);
				change.put("newvalue", newValue);
				changes.add(change);
			}
		}
		if (changes.isEmpty()) {
			return;
		}
		DBObject entry = new BasicDBObject();
		entry.put("objectId", objectId);
		entry.put("recordId", newRecord.get("id") == null ? oldRecord.get("id") : newRecord.get("id"));
		entry.put("trackHistory", changes);
		new MongoDBService(vs.getUserInfo()).insert(vs.getDbIndex(), FEED_TRACK, entry);
	}
}
