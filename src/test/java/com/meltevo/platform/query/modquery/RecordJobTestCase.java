package com.meltevo.platform.query.modquery;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.apache.struts2.dispatcher.SessionMap;
import org.springframework.mock.web.MockHttpServletResponse;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionProxy;

import support.AppTestCase;

/**
 * Runs an action through struts.xml with the logged-in session and hands back the action, so that a job test can
 * check what the action puts out for its page.
 */
public abstract class RecordJobTestCase extends AppTestCase {

	protected String result;

	@Override
	protected void initActionContext(ActionContext context) {
		super.initActionContext(context);
		context.setSession(new SessionMap<String, Object>(request));
	}

	/** Runs uri with the name/value pairs as request parameters; the session of loginAs goes along. */
	@SuppressWarnings("unchecked")
	protected <T> T run(String uri, String... params) throws Exception {
		HttpSession login = request.getSession();
		request.removeAllParameters();
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		response = new MockHttpServletResponse();
		ActionProxy proxy = getActionProxy(uri);
		for (String k : Collections.list(login.getAttributeNames())) {
			request.getSession().setAttribute(k, login.getAttribute(k));
		}
		result = proxy.execute();
		if (proxy.getAction() instanceof com.opensymphony.xwork2.ActionSupport) {
			System.out.println("RUN " + uri + " -> " + result + " "
					+ ((com.opensymphony.xwork2.ActionSupport) proxy.getAction()).getActionMessages());
		}
		return (T) proxy.getAction();
	}

	/** Saves a new account through the record form, as job 20 does; returns its id. */
	protected String createAccount(String name, String phone) throws Exception {
		QueryAction a = run("/query.action", "m", "save", "obj", "001", "fieldReltaion", "[]", "lkValue", "{}",
				"rtnURL", "/main.jsp", "entity.name", name, "entity.strField1", phone);
		return a.getId();
	}

	/** Rows of a query on the tenant database of the seeded administrator. */
	@SuppressWarnings("unchecked")
	protected List<Map<String, Object>> rows(String sql) throws Exception {
		SQLTemplate q = new SQLTemplate(com.meltevo.dbu.oltp.TpSysUser.class, sql);
		q.setFetchingDataRows(true);
		return DButil.getUserContext(tenant()).performQuery(q);
	}

	protected String tenant() throws Exception {
		return com.meltevo.common.UserInfo.class.cast(request.getSession().getAttribute("COMMON_USERINFO")).getDbIndex();
	}
}
