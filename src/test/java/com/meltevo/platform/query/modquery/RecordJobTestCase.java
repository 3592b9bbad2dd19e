package com.meltevo.platform.query.modquery;

import java.util.Collections;

import javax.servlet.http.HttpSession;

import org.springframework.mock.web.MockHttpServletResponse;

import com.opensymphony.xwork2.ActionProxy;

import support.AppTestCase;

/** Record jobs: AppTestCase.run with a hook for fields a page posts other than by plain parameters. */
public abstract class RecordJobTestCase extends AppTestCase {

	/** Set by a test to fill fields the page posts other than by plain parameters (uploaded files). */
	protected java.util.function.Consumer<Object> beforeExecute;

	@Override
	@SuppressWarnings("unchecked")
	protected <T> T run(String uri, String... params) throws Exception {
		if (beforeExecute == null) {
			return super.run(uri, params);
		}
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
		beforeExecute.accept(proxy.getAction());
		beforeExecute = null;
		result = proxy.execute();
		return (T) proxy.getAction();
	}

	/** Saves a new account through the record form, as job 20 does; returns its id. */
	protected String createAccount(String name, String phone) throws Exception {
		QueryAction a = run("/query.action", "m", "save", "obj", "001", "fieldReltaion", "[]", "lkValue", "{}",
				"rtnURL", "/main.jsp", "entity.name", name, "entity.strField1", phone);
		return a.getId();
	}
}
