/*
 * Thin client for the Tp.Sys.ListLayout service. Each method builds a ServiceCaller, adds its
 * arguments plus an operateType equal to the operation name it then executes, and returns the
 * ServiceResult unchanged; exceptions are left to reach the action.
 */
package com.meltevo.platform.ui.setup.modlistlayout;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class ListLayoutBo {

	public ServiceResult queryLookupLayout(String objid) throws Exception {

		ServiceCaller caller = new ServiceCaller("Tp.Sys.ListLayout");

		caller.addParameter("objid", objid);
		caller.addParameter("operateType", "queryLookupLayout");
		return caller.execute("queryLookupLayout");
	}

	public ServiceResult lookupLayoutSave(String objid, String duel1, String duel3) throws Exception {

		ServiceCaller caller = new ServiceCaller("Tp.Sys.ListLayout");

		caller.addParameter("objid", objid);
		caller.addParameter("duel1", duel1);
		caller.addParameter("duel3", duel3);
		caller.addParameter("operateType", "lookupLayoutSave");
		return caller.execute("lookupLayoutSave");
	}
}
