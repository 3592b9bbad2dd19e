package support;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Properties;

import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpServer;
import com.zentario.core.utils.ConfUtil;
import com.zentario.remoteservice.webservice.CCWSCaller;
import com.zentario.remoteservice.webservice.CCWService;

/**
 * Serves a platform server stand-in over Hessian on a free loopback port (in place of the servlet container's
 * /standin/...) and points a setting at it; close() puts the setting back and stops the server.
 */
public class StandinServer implements AutoCloseable {

	private final HttpServer server;
	private final String setting;
	private final String before;
	public final String url;

	public StandinServer(String setting, String path, CCWService service) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve(server, path, service);
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
		this.setting = setting;
		before = settings().getProperty(setting);
		settings().setProperty(setting, url);
	}

	/** Serves service over Hessian at path of server. */
	public static void serve(HttpServer server, String path, CCWService service) {
		final HessianSkeleton skeleton = new HessianSkeleton(service, CCWService.class);
		final SerializerFactory factory = new SerializerFactory();
		factory.addFactory(new CCWSCaller.ContextSerializerFactory());
		server.createContext(path, exchange -> {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				skeleton.invoke(exchange.getRequestBody(), out, factory);
			} catch (Exception e) {
				throw new IOException(e);
			}
			exchange.sendResponseHeaders(200, out.size());
			exchange.getResponseBody().write(out.toByteArray());
			exchange.close();
		});
	}

	/** The settings ConfUtil reads. */
	public static Properties settings() throws Exception {
		Field f = ConfUtil.class.getDeclaredField("PROPS");
		f.setAccessible(true);
		return (Properties) f.get(null);
	}

	@Override
	public void close() throws Exception {
		settings().setProperty(setting, before);
		server.stop(0);
	}
}
