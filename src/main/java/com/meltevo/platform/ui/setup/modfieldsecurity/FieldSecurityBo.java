/*
 * Sends query and save requests to the Tp.Sys.fieldsecurity service. It passes the operation name
 * both as operationType and as the execute argument, returns the ServiceResult unchanged, and lets
 * exceptions propagate.
 */
package com.meltevo.platform.ui.setup.modfieldsecurity;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class FieldSecurityBo {
	public ServiceResult querySecuruty(String id, String profileid) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.fieldsecurity");
		caller.addParameter("operationType", "query");
		caller.addParameter("id", id);
		caller.addParameter("profileid", profileid);
		ServiceResult result = caller.execute("query");
		return result;
	}

	/**
	 * The id argument carries the action's ids value, and proid is sent under the name profileid.
	 */
	public ServiceResult saveSecuruty(String id, String objid, String proid) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.fieldsecurity");
		caller.addParameter("operationType", "save");
		caller.addParameter("id", id);
		caller.addParameter("objid", objid);
		caller.addParameter("profileid", proid);
		ServiceResult result = caller.execute("save");
		return result;
	}

}
