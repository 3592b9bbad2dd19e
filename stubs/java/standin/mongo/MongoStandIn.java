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
			// the port is taken (a running jetty:run, another test JVM): serve on a free port and point this
			// JVM's copy of the setting at it, so that each JVM keeps its own server
			s = new MongoServer(new MemoryBackend());
			s.bind("127.0.0.1", 0);
			setPort(s.getLocalAddress().getPort());
		}
		server = s;
	}

	private static void setPort(int port) {
		try {
			java.lang.reflect.Field f = ConfUtil.class.getDeclaredField("PROPS");
			f.setAccessible(true);
			((java.util.Properties) f.get(null)).setProperty("com.zentario.mongodb.port", String.valueOf(port));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
