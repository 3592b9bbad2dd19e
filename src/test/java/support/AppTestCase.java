package support;

import java.lang.reflect.Method;
import java.util.List;

import java.util.Map;
import java.util.function.Consumer;

import javax.servlet.http.HttpSession;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SQLTemplate;
import org.apache.cayenne.query.SelectQuery;
import org.apache.struts2.dispatcher.SessionMap;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Before;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionProxy;

import com.meltevo.common.InitCayenne;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.dbu.opcf.TblOpOrganization;
import com.meltevo.dbu.opcf.TblOpUser;
import com.meltevo.platform.common.LoginService;
import com.zentario.core.service.ServiceResult;

/**
 * Drives jobs through the real struts.xml, interceptors, Bo and services, against the stand-ins (H2 for Oracle,
 * the in-memory MongoDB server), with the application started by its own InitCayenne servlet.
 */
public abstract class AppTestCase extends StrutsJUnit4TestCase<Object> {

	public static final String ADMIN = "admin@example.com";
	private static boolean started;

	@Before
	public void startApp() throws Exception {
		synchronized (AppTestCase.class) {
			if (!started) {
				standin.oracle.OracleStandIn.start();
				standin.mongo.MongoStandIn.start();
				new InitCayenne().init(new MockServletConfig(servletContext));
				started = true;
			}
		}
	}

	/**
	 * Puts the seeded user into the session the way LoginAction does after LoginService has passed its
	 * user, password and licence checks; the session content comes from LoginService's own setLogInfo.
	 */
	protected void loginAs(String loginName) throws Exception {
		DataContext pub = DButil.getPublicContext();
		TblOpUser opUser = (TblOpUser) pub.performQuery(new SelectQuery(TblOpUser.class,
				ExpressionFactory.matchExp("username", loginName))).get(0);
		TblOpOrganization org = opUser.getOrganization();
		String dbName = org.getDbindex().get(0).getDbindexname();
		List<?> users = DButil.getUserContext(dbName).performQuery(new SelectQuery(TpSysUser.class,
				ExpressionFactory.matchExp("loginName", loginName)));
		LoginService ls = new LoginService();
		ls.setUserContext(DButil.getUserContext(dbName));
		ls.setPublicContext(pub);
		Method setLogInfo = LoginService.class.getDeclaredMethod("setLogInfo", TpSysUser.class, String.class,
				String.class, String.class, String.class, String.class);
		setLogInfo.setAccessible(true);
		ServiceResult sr = (ServiceResult) setLogInfo.invoke(ls, users.get(0), dbName, org.getOrgname(), org.getId(),
				org.getOrgPackage(), org.getTimeZone());
		HttpSession session = request.getSession();
		for (String key : new String[] { "COMMON_USERINFO", "COMMON_PERMIT_SERVICE", "COMMON_APP_LIST", "COMMON_APPID",
				"COMMON_APPNAME", "COMMON_TABLIST", "COMMON_TABLELIST", "SYSTEMINFO", "COMMON_LOCALE", "DATA_LINK_CF",
				"DATA_LINK_TP" }) {
			session.setAttribute(key, sr.get(key));
		}
	}

	/** The result of the last run(). */
	protected String result;

	/** Keeps the request's own session in the action context (the plugin would put a new, empty one there). */
	@Override
	protected void initSession(ActionContext context) {
		context.setSession(new SessionMap<String, Object>(request));
	}

	/** The proxy of the last run (its action: action()). */
	protected ActionProxy proxy;

	/** Set by a test to fill, before the next run executes, fields a page posts other than by plain parameters. */
	protected Consumer<Object> beforeExecute;

	/** Runs uri through struts.xml with the name/value pairs as request parameters and the session of loginAs. */
	public <T> T run(String uri, String... params) throws Exception {
		request.removeAllParameters();
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		result = execute(uri);
		return action();
	}

	/** Runs uri with the parameters already set on request, in a new response; returns the result name. */
	protected String execute(String uri) throws Exception {
		response = new MockHttpServletResponse();
		proxy = getActionProxy(uri);
		if (beforeExecute != null) {
			beforeExecute.accept(proxy.getAction());
			beforeExecute = null;
		}
		return proxy.execute();
	}

	/** The action of the last run. */
	@SuppressWarnings("unchecked")
	protected <T> T action() {
		return (T) proxy.getAction();
	}

	/** Rows of a query on the tenant database of the logged-in user. */
	@SuppressWarnings("unchecked")
	protected List<Map<String, Object>> rows(String sql) {
		SQLTemplate q = new SQLTemplate(TpSysUser.class, sql);
		q.setFetchingDataRows(true);
		return DButil.getUserContext(tenant()).performQuery(q);
	}

	/** The tenant database of the logged-in user; before a login (public pages), that of the seeded users. */
	protected String tenant() {
		Object user = request.getSession().getAttribute("COMMON_USERINFO");
		return user == null ? "ORGDB001" : ((com.meltevo.common.UserInfo) user).getDbIndex();
	}
}
