/*
 * Stand-in for the SMS gateway that SendSMSService sends its messages to over HTTP (the address in the setting
 * zentario.sms.dsf.url). It takes the gateway's GET request (x_eid, x_uid, x_pwd_md5, x_ac, x_gate_id,
 * x_target_no = comma-separated numbers, x_memo = the text), keeps each message for its number instead of
 * delivering it, and answers with one line: the number of messages sent, or a negative code when the account or
 * a required parameter is missing. Served as a servlet (mvn jetty:run) or as a handler of a JDK HTTP server (tests).
 */
package standin.sms;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class SmsGatewayServer extends HttpServlet implements HttpHandler {

	private static final long serialVersionUID = 1L;

	/** number -> texts sent to it, oldest first */
	private static final Map<String, List<String>> inbox = new HashMap<String, List<String>>();

	/** The texts sent to number, oldest first. */
	public static synchronized List<String> messages(String number) {
		List<String> texts = inbox.get(number);
		return texts == null ? new ArrayList<String>() : new ArrayList<String>(texts);
	}

	/** Sends the message of one gateway request; the answer line. */
	static synchronized String send(Map<String, String> p) {
		if (empty(p.get("x_uid")) || empty(p.get("x_pwd_md5")) || empty(p.get("x_eid"))) {
			return "-1";
		}
		if (empty(p.get("x_target_no")) || empty(p.get("x_memo"))) {
			return "-4";
		}
		int count = 0;
		for (String number : p.get("x_target_no").split(",")) {
			if (!empty(number)) {
				List<String> texts = inbox.get(number.trim());
				if (texts == null) {
					inbox.put(number.trim(), texts = new ArrayList<String>());
				}
				texts.add(p.get("x_memo"));
				count++;
			}
		}
		return String.valueOf(count);
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		resp.setContentType("text/plain");
		resp.getWriter().println(send(params(req.getQueryString())));
	}

	public void handle(HttpExchange ex) throws IOException {
		byte[] answer = (send(params(ex.getRequestURI().getRawQuery())) + "\n").getBytes("UTF-8");
		ex.sendResponseHeaders(200, answer.length);
		ex.getResponseBody().write(answer);
		ex.close();
	}

	private static Map<String, String> params(String query) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : (query == null ? "" : query).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}
}
