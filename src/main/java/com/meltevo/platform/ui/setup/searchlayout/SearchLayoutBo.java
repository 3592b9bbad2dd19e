/*
 * Builds calls to the "Tp.Sys.SearchLayout" service for one object: every method passes objid and
 * an operateType, then executes, returning the raw ServiceResult and letting exceptions reach the
 * caller.
 */
package com.meltevo.platform.ui.setup.searchlayout;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class SearchLayoutBo {

	public ServiceResult querySetupInfo(String objid) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.SearchLayout");
		// Layout calls use the key operateType, not the operationType key of the search-setup
		// calls.
		caller.addParameter("objid", objid);
		caller.addParameter("operateType", "querySetupInfo");
		return caller.execute("querySetupInfo");
	}

	public ServiceResult save(String objid, String selectedFields,
			String customSelectedButtons) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.SearchLayout");
		caller.addParameter("objid", objid);
		caller.addParameter("operateType", "save");
		caller.addParameter("selectedFields", selectedFields);
		// customSelectedButtons comes from the action's duel1 field.
		caller.addParameter("customSelectedButtons", customSelectedButtons);
		return caller.execute("save");
	}
	
	public ServiceResult querySearchLayoutFilterFields(String objid) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.SearchLayout");
		caller.addParameter("objid", objid);
		caller.addParameter("operateType", "querySearchLayoutFilterFields");
		return caller.execute("querySearchLayoutFilterFields");
	}
	
	public ServiceResult saveFilterField(String objid,
			String selectedFields) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.SearchLayout");
		caller.addParameter("objid", objid);
		// operateType and the execute name are both "saveFilterFields", plural unlike the Bo and
		// action method names.
		caller.addParameter("operateType", "saveFilterFields");
		caller.addParameter("selectedFields", selectedFields);
		return caller.execute("saveFilterFields");
	}

}
