/*
 * Stand-in for the MongoDB server (service registry GlobalDB.GlobalService, tenant documents,
 * GridFS files): an in-memory mongo-java-server bound to 127.0.0.1 at the port of the setting
 * com.zentario.mongodb.port in zentario.properties.
 */
package standin.mongo;

import com.zentario.core.utils.ConfUtil;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class MongoStandIn {

	private static MongoServer server;

	/** Starts the server once; later calls do nothing. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		int port = Integer.parseInt(ConfUtil.getCCPropertie("com.zentario.mongodb.port").trim());
		MongoServer s = new MongoServer(new MemoryBackend());
		try {
			s.bind("127.0.0.1", port);
		} catch (Exception e) {
			// another process on this machine (a running jetty:run, another test JVM) serves the port already
			System.err.println("MongoDB stand-in: port " + port + " is taken, using the server there: " + e);
		}
		server = s;
	}
}
