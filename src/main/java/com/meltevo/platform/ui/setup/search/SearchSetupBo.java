/*
 * Wraps the remote "Tp.Sys.SearchSetup" service: each method creates a fresh ServiceCaller, sets
 * operationType to the same name it executes, and returns the ServiceResult unchanged, letting
 * exceptions propagate to the action.
 */
package com.meltevo.platform.ui.setup.search;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class SearchSetupBo {
	public ServiceResult getSearchSetup() throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.SearchSetup");
		caller.addParameter("operationType", "getSearchSetup");
		return caller.execute("getSearchSetup");
	}
	public ServiceResult saveSearchSetup(String ids) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.SearchSetup");
		caller.addParameter("operationType", "saveSearchSetup");
		caller.addParameter("ids", ids);
		return caller.execute("saveSearchSetup");
	}
}
