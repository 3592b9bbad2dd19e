package com.meltevo.platform.ui.setup;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;

import support.AppTestCase;

/** Setup job tests (jobs 84–97): runs an action through struts.xml with the parameters set on request. */
public abstract class SetupTestCase extends AppTestCase {

	/** runs the mapped action with the parameters set on request; returns its result name */
	protected String run(String action) throws Exception {
		return execute(action);
	}

	/** starts the next request with the name/value pairs as parameters and runs uri; returns its result name */
	protected String post(String uri, String... params) throws Exception {
		next();
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		return run(uri);
	}

	/** creates a custom object through customObjectSetup m=save; returns its id */
	protected String createObject(String api, String label) throws Exception {
		next();
		request.setParameter("m", "save");
		request.setParameter("obj.schemetableName", api);
		request.setParameter("obj.label", label);
		request.setParameter("obj.dataType", "S");
		request.setParameter("nameLabel", label + "名称");
		request.setParameter("profileFieldJson", "[]");
		if (!"redirectURL".equals(run("/customObjectSetup.action"))) {
			throw new IllegalStateException("custom object not created: " + api);
		}
		return ((com.meltevo.platform.common.actions.BaseAction) proxy.getAction()).getObjid();
	}

	/** creates a custom field through customFieldSetup m=save; returns its id */
	protected String createField(String objid, String type, String api, String label) throws Exception {
		return createField(objid, type, api, label, null);
	}

	/** the same, with pick list values (one a line) for types L and Q */
	protected String createField(String objid, String type, String api, String label, String values) throws Exception {
		next();
		if (values != null) {
			request.setParameter("ptext", values);
		}
		request.setParameter("m", "save");
		request.setParameter("objid", objid);
		request.setParameter("fdtype", type);
		request.setParameter("dtype", type);
		request.setParameter("obj.schemefieldName", api);
		request.setParameter("obj.nameLabel", label);
		request.setParameter("obj.schemefieldLength", "100");
		request.setParameter("profileFieldJson", "[]");
		request.setParameter("rtnURL", "/customObjectSetup.action?m=detail&objid=" + objid);
		if (!"redirectURL".equals(run("/customFieldSetup.action"))) {
			throw new IllegalStateException("field not created: " + api);
		}
		return (String) rows("select id from tp_sys_schemetable where schemetable_id='" + objid
				+ "' and schemefield_name='" + api + "'").get(0).get("ID");
	}

	/** starts a new request with the same session */
	protected void next() {
		javax.servlet.http.HttpSession s = request.getSession();
		request = new org.springframework.mock.web.MockHttpServletRequest(servletContext);
		request.setSession(s);
		response = new org.springframework.mock.web.MockHttpServletResponse();
	}

	/** runs one statement on the seeded tenant database */
	protected static void sql(String sql) {
		DButil.getUserContext("ORGDB001").performNonSelectingQuery(new SQLTemplate(com.meltevo.dbu.oltp.TpSysObject.class, sql));
	}
}
