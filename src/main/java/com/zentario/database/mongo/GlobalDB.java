package com.zentario.database.mongo;

import com.mongodb.BasicDBList;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.Mongo;
import com.mongodb.util.JSON;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

/**
 * Global configuration: database "GlobalDB" (collection "GlobalService", the service registry)
 * and "UNCONFIG". Served by the same client as the tenant databases.
 */
public class GlobalDB {

	private static final Logger logger = Logger.getLogger(GlobalDB.class.getName());

	public static Mongo getInstance() {
		return MongoDB.getInstance();
	}

	/**
	 * Fills GlobalDB.GlobalService from the classpath file GlobalService.json (a JSON array of
	 * {servicename, servicepath, serviceobject, serviceindex}) when the collection is empty.
	 */
	static void loadGlobalService(Mongo mongo) {
		DBCollection dbc = mongo.getDB("GlobalDB").getCollection("GlobalService");
		if (dbc.count() > 0) {
			return;
		}
		InputStream in = GlobalDB.class.getClassLoader().getResourceAsStream("GlobalService.json");
		if (in == null) {
			logger.warning("GlobalService.json not found on the classpath, service registry left empty");
			return;
		}
		try {
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			BasicDBList list = (BasicDBList) JSON.parse(text);
			for (Object o : list) {
				dbc.insert((DBObject) o);
			}
			logger.info("service registry loaded: " + list.size() + " services");
		} catch (java.io.IOException e) {
			throw new IllegalStateException("cannot read GlobalService.json", e);
		} finally {
			try {
				in.close();
			} catch (java.io.IOException e) {
			}
		}
	}
}
