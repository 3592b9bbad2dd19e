package com.meltevo.platform.workflowandapproval;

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

/** Runs a workflow, approval or duplicate-rule page through struts.xml with the session of loginAs. */
public abstract class SetupJobTestCase extends AppTestCase {

	protected String result;

	@Override
	protected void initActionContext(ActionContext context) {
		super.initActionContext(context);
		context.setSession(new SessionMap<String, Object>(request));
	}

	@SuppressWarnings("unchecked")
	public <T> T run(String uri, String... params) throws Exception {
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
		return (T) proxy.getAction();
	}

	/** Runs one insert/update on the tenant database of the logged-in user. */
	protected void exec(String sql) throws Exception {
		SQLTemplate q = new SQLTemplate(com.meltevo.dbu.oltp.TpSysUser.class, sql);
		DButil.getUserContext(tenant()).performNonSelectingQuery(q);
	}

	protected String tenant() {
		return ((com.meltevo.common.UserInfo) request.getSession().getAttribute("COMMON_USERINFO")).getDbIndex();
	}

	@SuppressWarnings("unchecked")
	protected List<Map<String, Object>> rows(String sql) throws Exception {
		SQLTemplate q = new SQLTemplate(com.meltevo.dbu.oltp.TpSysUser.class, sql);
		q.setFetchingDataRows(true);
		return DButil.getUserContext(tenant()).performQuery(q);
	}
}
