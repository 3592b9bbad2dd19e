/*
 * Stand-in for Baidu's account services that the Baidu app login (LoginAction_Baidu) uses: the sign-in page a
 * user not signed in to Baidu is sent to, the OAuth 2.0 authorization that hands a code back to the app, the
 * token service that exchanges the code for an access token, and the user-information service. A JDK HTTP
 * server on 127.0.0.1 at the port of the addresses in sysconstant.properties.
 */
package standin.baidu;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.meltevo.util.FileUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.sf.json.JSONObject;

public class BaiduOAuthStandIn {

	private static HttpServer server;
	/** authorization code -> Baidu user {uid, uname} */
	private static final Map<String, String[]> codes = new ConcurrentHashMap<String, String[]>();
	/** access token -> Baidu user {uid, uname} */
	private static final Map<String, String[]> tokens = new ConcurrentHashMap<String, String[]>();

	/** Starts the server once at the port of the token address; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		URI token = URI.create(FileUtil.getSysPropertie("zentario.baidu.application.token"));
		String base = token.getPath().substring(0, token.getPath().indexOf("/oauth/"));
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", token.getPort()), 0);
		s.createContext(base + "/login", ex -> send(ex, "text/html", "<html><body><form method='post' action='" + base
				+ "/oauth/2.0/authorize'>Baidu user id <input name='uid'/> name <input name='uname'/>"
				+ "<input type='submit' value='sign in'/></form></body></html>"));
		s.createContext(base + "/oauth/2.0/authorize", ex -> {
			Map<String, String> p = params(ex);
			String redirect = FileUtil.getSysPropertie("zentario.baidu.application.rtul");
			ex.getResponseHeaders().add("Location", redirect + "?code=" + URLEncoder.encode(authorize(p.get("uid"), p.get("uname")), "UTF-8"));
			ex.sendResponseHeaders(302, -1);
			ex.close();
		});
		s.createContext(token.getPath(), ex -> send(ex, "application/json", token(params(ex)).toString()));
		s.createContext(URI.create(FileUtil.getSysPropertie("zentario.baidu.application.userinfo")).getPath(),
				ex -> send(ex, "application/json", userInfo(params(ex).get("access_token")).toString()));
		s.start();
		server = s;
	}

	/** A Baidu user signs in and agrees: the code the app is sent back with. */
	public static String authorize(String uid, String uname) {
		String code = UUID.randomUUID().toString().replace("-", "");
		codes.put(code, new String[] { uid, uname });
		return code;
	}

	static JSONObject token(Map<String, String> p) {
		JSONObject json = new JSONObject();
		String[] user = p.get("code") == null ? null : codes.remove(p.get("code"));
		if (!"authorization_code".equals(p.get("grant_type"))
				|| !FileUtil.getSysPropertie("zentario.baidu.application.apikey").equals(p.get("client_id"))
				|| !FileUtil.getSysPropertie("zentario.baidu.application.secretkey").equals(p.get("client_secret"))) {
			json.put("error", "invalid_client");
			json.put("error_description", "unknown client id or secret");
		} else if (user == null) {
			json.put("error", "invalid_grant");
			json.put("error_description", "authorization code is invalid or used");
		} else {
			String access = UUID.randomUUID().toString().replace("-", "");
			tokens.put(access, user);
			json.put("access_token", access);
			json.put("expires_in", 2592000);
			json.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
			json.put("scope", "basic");
			json.put("session_key", UUID.randomUUID().toString().replace("-", ""));
			json.put("session_secret", UUID.randomUUID().toString().replace("-", ""));
		}
		return json;
	}

	static JSONObject userInfo(String accessToken) {
		JSONObject json = new JSONObject();
		String[] user = accessToken == null ? null : tokens.get(accessToken);
		if (user == null) {
			json.put("error_code", "110");
			json.put("error_msg", "Access token invalid or no longer valid");
		} else {
			json.put("uid", user[0]);
			json.put("uname", user[1]);
		}
		return json;
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		String all = (query == null ? "" : query) + "&" + body.toString("UTF-8");
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : all.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	private static void send(HttpExchange ex, String type, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		ex.getResponseHeaders().add("Content-Type", type + ";charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
