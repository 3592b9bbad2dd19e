package com.zentario.database.mongo;

import com.zentario.core.utils.ConfUtil;
import com.mongodb.Mongo;
import com.mongodb.MongoClient;
import com.mongodb.ServerAddress;

import java.net.InetSocketAddress;

/**
 * The one MongoDB client of the application. Every database (the tenant databases named by
 * their dbIndex, "GlobalDB" and "UNCONFIG") is reached through it. The server comes from the
 * settings com.zentario.mongodb.host and com.zentario.mongodb.port in zentario.properties.
 * The first call (InitCayenne at start) also loads the service registry into GlobalDB.
 */
public class MongoDB {

	private static Mongo mongo;

	public static synchronized Mongo getInstance() {
		if (mongo == null) {
			String host = ConfUtil.getCCPropertie("com.zentario.mongodb.host");
			String port = ConfUtil.getCCPropertie("com.zentario.mongodb.port");
			Mongo client = new MongoClient(new ServerAddress(new InetSocketAddress(host, Integer.parseInt(port.trim()))));
			GlobalDB.loadGlobalService(client);
			mongo = client;
		}
		return mongo;
	}
}
