/*
 * Drives LoginAction_Baidu through its actions with mock servlet requests, then checks the result
 * strings, the action's properties and the database rows left behind. The first test runs the
 * whole path. A code login ends at a product-type choice, and the linked user is created from that
 * same session. A repeat code login then redirects straight to main.action, and main.action opens
 * a session for the linked user. The other tests cover an unknown code, a wrong signature, bd_user
 * 0 and a new-user request in a fresh session. clean runs after each test and removes the rows and
 * the demo-account document the tests add.
 */
package com.meltevo.platform.loginBaidu.modloginBaidu;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.After;
import org.junit.Test;

import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.dbu.opcf.TblOpUser;
import com.meltevo.util.FileUtil;
import com.mongodb.BasicDBObject;
import com.opensymphony.xwork2.ActionProxy;
import com.zentario.database.mongo.MongoDBService;

import md5.MD5;
import standin.baidu.BaiduOAuthStandIn;
import support.AppTestCase;

/**
 * Job 6: Baidu app login: Baidu's signature is checked, a user not signed in to Baidu is sent to Baidu's sign-in,
 * the authorization code is exchanged (Baidu's services are the stand-in's), a first-time user chooses a product
 * type and gets a Baidu-linked user, and the login is handed over to single sign-on.
 */
public class BaiduLoginJobTest extends AppTestCase {

	/**
	 * Baidu user id used by the tests. The created tenant user's login name is this id followed by
	 * a domain, so clean matches tp_sys_user by prefix.
	 */
	private static final String BD_USER = "88880001";

	@After
	public void clean() {
		// JUnit runs this after every test, failed or not. The first test leaves a tbl_op_user
		// row, a tenant user in ORGDB001 and a DemoAccountConfig document, and all three would
		// still be there for the next run.
		DButil.getPublicContext().performNonSelectingQuery(
				new SQLTemplate(TblOpUser.class, "delete from tbl_op_user where bd_user='" + BD_USER + "'"));
		DButil.getUserContext("ORGDB001").performNonSelectingQuery(
				new SQLTemplate(TpSysUser.class, "delete from tp_sys_user where login_name like '" + BD_USER + "%'"));
		new MongoDBService().delete("UNCONFIG", "DemoAccountConfig", new BasicDBObject("productType", "crm"));
	}

	/**
	 * Reads params as alternating name/value pairs; an odd count reads past the end and throws
	 * ArrayIndexOutOfBoundsException. It runs the action through its XWork ActionProxy, stores the
	 * result string in the shared result field and returns the action so its properties can be
	 * checked.
	 */
	private LoginAction_Baidu call(String action, String... params) throws Exception {
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		ActionProxy proxy = getActionProxy(action);
		result = proxy.execute();
		return (LoginAction_Baidu) proxy.getAction();
	}

	/**
	 * Builds the signature checkLogin accepts: the MD5 of "bd_user=" plus the user id plus the
	 * configured application secret key. For bd_user 0 the hashed text is bd_user=0 followed by
	 * the key.
	 */
	private static String sig(String bdUser) {
		return MD5.ToMD5("bd_user=" + bdUser + FileUtil.getSysPropertie("zentario.baidu.application.secretkey"));
	}

	@Test
	public void firstBaiduLoginCreatesTheLinkedUser() throws Exception {
		BaiduOAuthStandIn.start();
		new MongoDBService().insert("UNCONFIG", "DemoAccountConfig", new BasicDBObject("productType", "crm")
				.append("productName", "CRM").append("orgId", "ccorg0000000000001").append("profileId", "aaa000001").append("roleId", ""));
		// The first code login for this id finds no linked user yet. The action returns type,
		// fills the product list from DemoAccountConfig and stores the Baidu id as uid in the
		// session.
		LoginAction_Baidu page = call("/CodeLogin.action", "code", BaiduOAuthStandIn.authorize(BD_USER, "百度用户"));
		assertEquals("type", result);
		assertEquals("crm", page.getProductlist().get(0).get("productType"));
		assertEquals(BD_USER, request.getSession().getAttribute("uid"));

		// newbdUser needs the session that holds uid from the code login. initServletMockObjects
		// replaces the request, so the session is kept and set back on the new request.
		HttpSession session = request.getSession();
		initServletMockObjects();
		request.setSession(session);
		LoginAction_Baidu created = call("/newbdUser.action", "ptype", "crm");
		assertEquals("redirect", result);
		assertTrue(created.getRtnURL(), created.getRtnURL().startsWith("/main.action?loginnum="));
		assertTrue(created.getRtnURL(), created.getRtnURL().endsWith("&username=" + BD_USER + "@company.example"));
		SQLTemplate q = new SQLTemplate(TpSysUser.class, "select last_name, pwd from tp_sys_user where login_name='" + BD_USER + "@company.example'");
		q.setFetchingDataRows(true);
		List<?> rows = DButil.getUserContext("ORGDB001").performQuery(q);
		// The new user takes the Baidu display name as last name, and the MD5 of the Baidu id as
		// password.
		assertEquals("百度用户", ((Map) rows.get(0)).get("LAST_NAME"));
		assertEquals(MD5.ToMD5(BD_USER), ((Map) rows.get(0)).get("PWD"));

		initServletMockObjects();
		// The second code login for the same id finds the linked user, skips the product choice
		// and redirects directly.
		LoginAction_Baidu again = call("/CodeLogin.action", "code", BaiduOAuthStandIn.authorize(BD_USER, "百度用户"));
		assertEquals("redirect", result);
		assertTrue(again.getRtnURL(), again.getRtnURL().startsWith("/main.action?loginnum="));

		// the hand-off to single sign-on opens the linked user's session
		initServletMockObjects();
		// Copies each name=value pair of the redirect's query string into a fresh request. It
		// splits each pair at its first '=', so main.action receives exactly the parameters the
		// login handed over.
		for (String kv : again.getRtnURL().substring("/main.action?".length()).split("&")) {
			request.setParameter(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		}
		ActionProxy sso = getActionProxy("/main.action");
		result = sso.execute();
		assertEquals("redirectURL", result);
		UserInfo ui = (UserInfo) request.getSession().getAttribute("COMMON_USERINFO");
		assertEquals(BD_USER + "@company.example", ui.getLoginName());
		assertEquals("baidu", ui.getLoginType());
	}

	@Test
	public void unknownAuthorizationCodeIsRefused() throws Exception {
		BaiduOAuthStandIn.start();
		// No authorize call produced this code, so the exchange fails and the action returns error
		// with its fixed message.
		LoginAction_Baidu a = call("/CodeLogin.action", "code", "no-such-code");
		assertEquals("error", result);
		assertEquals("请求错误", a.getErrormass());
	}

	@Test
	public void badSignatureIsRefused() throws Exception {
		// This runs without BaiduOAuthStandIn.start(). The bd_sig is not sig(BD_USER), so
		// checkLogin returns error and sets the invalid-user message.
		LoginAction_Baidu a = call("/checkLogin.action", "bd_user", BD_USER, "bd_sig", "0123456789abcdef0123456789abcdef");
		assertEquals("error", result);
		assertEquals("用户不合法！", a.getErrormass());
	}

	@Test
	public void userNotSignedInToBaiduIsSentToBaidusLogin() throws Exception {
		// bd_user 0 with a correctly computed signature is redirected to the configured rtnu URL,
		// not refused.
		LoginAction_Baidu a = call("/checkLogin.action", "bd_user", "0", "bd_sig", sig("0"));
		assertEquals("redirect", result);
		assertEquals(FileUtil.getSysPropertie("zentario.baidu.application.rtnu"), a.getRtnURL());
	}

	@Test
	public void newUserWithoutAnAuthorizationCodeStartsOver() throws Exception {
		// The fresh request's session holds nothing from a code login, so newbdUser sends the user
		// back to the same rtnu URL.
		LoginAction_Baidu a = call("/newbdUser.action", "ptype", "crm");
		assertEquals("redirect", result);
		assertEquals(FileUtil.getSysPropertie("zentario.baidu.application.rtnu"), a.getRtnURL());
	}
}
