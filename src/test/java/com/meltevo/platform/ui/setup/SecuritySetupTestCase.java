package com.meltevo.platform.ui.setup;

import java.util.Collections;

import javax.servlet.http.HttpSession;

import org.springframework.mock.web.MockHttpServletResponse;

import com.opensymphony.xwork2.ActionProxy;

import support.AppTestCase;

/**
 * Jobs 73-83 (users and security setup): a request is built up with request.setParameter (several values
 * for one name where a form posts them) and run through struts.xml in the session of loginAs.
 */
public abstract class SecuritySetupTestCase extends AppTestCase {

	private Object action;

	/** starts the next request of the same session */
	protected void next() {
		request.removeAllParameters();
	}

	/** runs uri with the parameters set on request; returns the result name */
	protected String run(String uri) throws Exception {
		HttpSession login = request.getSession();
		response = new MockHttpServletResponse();
		ActionProxy proxy = getActionProxy(uri);
		for (String k : Collections.list(login.getAttributeNames())) {
			request.getSession().setAttribute(k, login.getAttribute(k));
		}
		action = proxy.getAction();
		return proxy.execute();
	}

	/** the action of the last run */
	@SuppressWarnings("unchecked")
	protected <T> T action() {
		return (T) action;
	}
}
