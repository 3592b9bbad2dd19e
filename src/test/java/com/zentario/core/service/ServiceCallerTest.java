/*
 * Tests how ServiceCaller turns a service index into a class and method and invokes it with a
 * ValueSet. Indexes are looked up in one of two places. The first is a list of ServiceContext
 * stored in the Struts session under "COMMON_PERMIT_SERVICE". The second is a list cached in
 * CCCached under the thread user's org id followed by "ALL_SERVICE_MAP". EchoService sends back
 * what it received, so the assertions show what reached it. Each cached-registry test uses its own
 * org id so their cache entries do not collide.
 */
package com.zentario.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import com.meltevo.common.UserInfo;
import com.meltevo.common.UserInfoContext;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.common.exceptions.ServiceException;
import com.opensymphony.xwork2.ActionContext;

public class ServiceCallerTest {

	/** A registered service: a new instance per call, its method named by the registry. */
	public static class EchoService {
		/**
		 * Returns the "name" parameter, the method name given to execute and the org id of the
		 * ValueSet's user. The method "fail" throws instead, to check propagation.
		 */
		public ServiceResult echo(ValueSet vs) throws Exception {
			if ("fail".equals(vs.getMethod())) {
				throw new BusiException("refused by the service");
			}
			ServiceResult sr = new ServiceResult();
			sr.put("name", vs.get("name"));
			sr.put("method", vs.getMethod());
			sr.put("orgId", vs.getUserInfo() == null ? null : vs.getUserInfo().getOrgId());
			sr.setSuccess(true);
			return sr;
		}
	}

	/**
	 * The action context and the thread user are both bound to the thread; clearing them keeps one
	 * test's session or user from steering the lookup in the next.
	 */
	@After
	public void clear() {
		ActionContext.setContext(null);
		UserInfoContext.bindThreadUserInfo(null);
	}

	/**
	 * Registry row shape: "serviceobject" names the method to call and "servicepath" the class to
	 * instantiate.
	 */
	private static Map<String, Object> registryEntry(String index) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("servicename", "EchoService");
		m.put("servicepath", EchoService.class.getName());
		m.put("serviceobject", "echo");
		m.put("serviceindex", index);
		return m;
	}

	private static UserInfo user(String orgId) {
		UserInfo ui = new UserInfo();
		ui.setOrgId(orgId);
		return ui;
	}

	@Test
	public void callsTheServiceInTheSessionList() throws Exception {
		// the session list as LoginService.setLogInfo builds it from the registry
		List<ServiceContext> permitted = new ArrayList<ServiceContext>();
		Map<String, Object> svc = registryEntry("Test.Echo");
		// Copies the registry row into a ServiceContext field by field, mapping serviceobject to
		// the service method.
		ServiceContext ctx = new ServiceContext();
		ctx.setServiceName(String.valueOf(svc.get("servicename")));
		ctx.setServiceClassPath(String.valueOf(svc.get("servicepath")));
		ctx.setServiceIndex(String.valueOf(svc.get("serviceindex")));
		ctx.setServiceMethod(String.valueOf(svc.get("serviceobject")));
		permitted.add(ctx);
		Map<String, Object> session = new HashMap<String, Object>();
		session.put("COMMON_PERMIT_SERVICE", permitted);
		// The session's user supplies the org id "orgS", which must reach the ValueSet.
		session.put("COMMON_USERINFO", user("orgS"));
		ActionContext ac = new ActionContext(new HashMap<String, Object>());
		ac.setSession(session);
		ActionContext.setContext(ac);

		ServiceCaller caller = new ServiceCaller("Test.Echo");
		caller.addParameter("name", "Acme");
		ServiceResult sr = caller.execute("save");

		assertTrue(sr.isSuccess());
		assertEquals("Acme", sr.get("name"));
		assertEquals("save", sr.get("method"));
		assertEquals("orgS", sr.get("orgId"));
	}

	@Test
	public void callsTheServiceInTheCachedRegistry() throws Exception {
		UserInfoContext.bindThreadUserInfo(user("orgR"));
		List<Map> all = new ArrayList<Map>();
		all.add(registryEntry("Test.Echo.Registry"));
		// The cache key becomes "orgRALL_SERVICE_MAP", matching the org id bound above.
		CCCached.getInstance().add("orgR" + "ALL_SERVICE_MAP", all);

		ServiceCaller caller = new ServiceCaller("Test.Echo.Registry");
		caller.addParameter("name", "Beta");
		// execute() with no argument leaves the ValueSet's method null, as the assertion below
		// expects.
		ServiceResult sr = caller.execute();

		assertEquals("Beta", sr.get("name"));
		assertEquals(null, sr.get("method"));

		try {
			// A fresh caller with method "fail": the BusiException must arrive unwrapped.
			new ServiceCaller("Test.Echo.Registry").execute("fail");
			fail("the service's exception must reach the caller");
		} catch (BusiException e) {
			// passed on unchanged
		}
	}

	/**
	 * The registry holds only "Test.Echo", so looking up any other index must throw
	 * ServiceException.
	 */
	@Test(expected = ServiceException.class)
	public void anUnknownIndexFails() throws Exception {
		UserInfoContext.bindThreadUserInfo(user("orgU"));
		List<Map> all = new ArrayList<Map>();
		all.add(registryEntry("Test.Echo"));
		CCCached.getInstance().add("orgU" + "ALL_SERVICE_MAP", all);

		new ServiceCaller("Tp.Sys.NoSuchService").execute("query");
	}
}
