/*
 * Walks the trial application without a login, in order. The number page keeps orgid and gzdcp as
 * request attributes. The picture code is checked against the session attribute "rand". The SMS
 * code is sent only after the picture code matches and the organization has SMS account values,
 * and registerStart accepts a sent code once. The SMS gateway URL setting points at a local HTTP
 * server meanwhile, and is restored and the server stopped in finally so later tests see the old
 * setting. Each mobile number serves one case, so the messages read per number belong to that case
 * alone.
 */
package com.meltevo.platform.applyForMobileApp.action;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;

import com.meltevo.dbu.opcf.TblOpOrganization;
import com.sun.net.httpserver.HttpServer;

import net.sf.json.JSONObject;
import standin.sms.SmsGatewayServer;
import support.AppTestCase;
import support.StandinServer;

/**
 * Job 134: applying for the mobile app trial without a login: the number page, the picture code (session "rand"),
 * the SMS code sent to the number (through the SMS gateway stand-in) and its check.
 */
public class MobileTrialJobTest extends AppTestCase {

	/**
	 * Serves the steps that answer by writing the response body themselves: the action returns no
	 * result name, and the body text is handed back.
	 */
	private String say(String... params) throws Exception {
		run("/applyForMobileApp.action", params);
		assertNull(result);
		return response.getContentAsString();
	}

	/**
	 * First organization id from the public context; get(0) throws on an empty table.
	 */
	private String orgId() {
		SQLTemplate q = new SQLTemplate(TblOpOrganization.class, "select id from tbl_op_organization");
		q.setFetchingDataRows(true);
		return (String) ((java.util.Map<?, ?>) DButil.getPublicContext().performQuery(q).get(0)).get("ID");
	}

	@Test
	public void numberPagePictureCodeAndSmsCode() throws Exception {
		run("/applyForMobileApp.action", "m", "inputMobileNumber", "orgid", "org9", "gzdcp", "gh_1");
		assertEquals("inputMobileNumber", result);
		assertEquals("org9", request.getAttribute("orgid"));
		assertEquals("gh_1", request.getAttribute("gzdcp"));

		// The picture code is put in the session directly. The check ignores case, so "k7wq"
		// passes and "K7wX" does not.
		request.getSession().setAttribute("rand", "K7wQ");
		assertEquals("success", say("m", "verifyRandomCode", "randomCode", "k7wq"));
		assertEquals("error", say("m", "verifyRandomCode", "randomCode", "K7wX"));

		// A wrong picture code fails before any SMS is sent, with isSuccess false.
		JSONObject j = JSONObject.fromObject(say("m", "sendAuthCode", "mobileNumber", "13900000001", "randomCode", "nope", "orgid", orgId()));
		assertFalse(j.getBoolean("isSuccess"));
		assertEquals("图中字符输入不正确。", j.getString("message"));

		// the organization's SMS account; the gateway (its stand-in on this machine) keeps what it is sent
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/sms", new SmsGatewayServer());
		gateway.start();
		String setting = StandinServer.settings().getProperty("zentario.sms.dsf.url");
		StandinServer.settings().setProperty("zentario.sms.dsf.url", "http://127.0.0.1:" + gateway.getAddress().getPort() + "/sms");
		try {
			DataContext pub = DButil.getPublicContext();
			// The organization row gets SMS account values, committed so the action reads them
			// when it sends.
			TblOpOrganization org = (TblOpOrganization) pub.performQuery(new SelectQuery(TblOpOrganization.class,
					ExpressionFactory.matchDbExp("id", orgId()))).get(0);
			org.setSmsUid("trial");
			org.setSmsEid("7");
			org.setSmsPwd("0cc175b9c0f1b6a831c399e269772661");
			pub.commitChanges();

			j = JSONObject.fromObject(say("m", "sendAuthCode", "mobileNumber", "13900000002", "randomCode", "K7wQ", "orgid", orgId()));
			assertTrue(j.toString(), j.getBoolean("isSuccess"));
			assertEquals("发送成功！", j.getString("message"));
			List<String> sms = SmsGatewayServer.messages("13900000002");
			assertEquals(1, sms.size());
			// Captures the four digits that follow the label in the message text.
			Matcher code = Pattern.compile("验证码：(\\d{4}),").matcher(sms.get(0));
			assertTrue(sms.get(0), code.find());

			j = JSONObject.fromObject(say("m", "registerStart", "mobileNumber", "13900000002", "authCode", code.group(1)));
			assertTrue(j.getBoolean("isSuccess"));
			assertEquals("13900000002", j.getString("mobileNumber"));
			// a code serves once
			j = JSONObject.fromObject(say("m", "registerStart", "mobileNumber", "13900000002", "authCode", code.group(1)));
			assertFalse(j.getBoolean("isSuccess"));
			assertEquals("手机验证码错误。", j.getString("message"));

			// a wrong code is refused
			say("m", "sendAuthCode", "mobileNumber", "13900000003", "randomCode", "K7wQ", "orgid", orgId());
			code = Pattern.compile("验证码：(\\d{4}),").matcher(SmsGatewayServer.messages("13900000003").get(0));
			assertTrue(code.find());
			// Picks a code sure to differ from the one sent: 0001 if the sent code is 0000, else
			// 0000.
			String wrong = code.group(1).equals("0000") ? "0001" : "0000";
			j = JSONObject.fromObject(say("m", "registerStart", "mobileNumber", "13900000003", "authCode", wrong));
			assertFalse(j.getBoolean("isSuccess"));
			assertEquals("手机验证码错误。", j.getString("message"));
		} finally {
			StandinServer.settings().setProperty("zentario.sms.dsf.url", setting);
			gateway.stop(0);
		}
	}

	@Test
	public void unknownStepIsAnError() throws Exception {
		// registerEnd gives the error result.
		run("/applyForMobileApp.action", "m", "registerEnd");
		assertEquals("error", result);
	}
}
