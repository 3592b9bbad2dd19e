/*
 * Wraps the Tp.Sys.Workbanch service. Each method builds a new ServiceCaller, sets operationType
 * and its own arguments, then executes under the same name as operationType. No state is kept
 * between calls, and exceptions from execute go to the caller.
 */
package com.meltevo.platform.homeitems.workbanch.action;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class WorkbanchBo {
	
	// init setup data
	public ServiceResult queryForSetup(String userid) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Workbanch");
		caller.addParameter("operationType", "queryForSetup");
		caller.addParameter("userid", userid);
		// Renaming an operation means changing both the operationType parameter and the execute
		// argument, since each method passes the same string to both.
		return caller.execute("queryForSetup");
	}
	
	// load existing workbanch data
	public ServiceResult queryViewInfo(String userid) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Workbanch");
		caller.addParameter("operationType", "queryViewInfo");
		caller.addParameter("userid", userid);
		return caller.execute("queryViewInfo");
	}
	
	// query records count by view id
	public ServiceResult queryViewRecords(String viewId) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Workbanch");
		caller.addParameter("operationType", "queryViewRecords");
		// viewId is added as given, with no null or format check here.
		caller.addParameter("viewId", viewId);
		return caller.execute("queryViewRecords");
	}
	
	// save workbanch item
	public ServiceResult saveWorkbanchItem(String configJson) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Workbanch");
		caller.addParameter("operationType", "saveWorkbanchItem");
		caller.addParameter("configJson", configJson);
		return caller.execute("saveWorkbanchItem");
	}
	
	// hide workbanch items
	public ServiceResult setItemUnDisplay(String ids) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Workbanch");
		caller.addParameter("operationType", "setItemUnDisplay");
		caller.addParameter("ids", ids);
		return caller.execute("setItemUnDisplay");
	}
	
	// setup displayed and hidden workbanch items
	public ServiceResult setupItem(String displayIds, String undisplayIds) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Workbanch");
		caller.addParameter("operationType", "setupItem");
		// Either id string may be null; each is added as given, and the service receives both in
		// one call.
		caller.addParameter("displayIds", displayIds);
		caller.addParameter("undisplayIds", undisplayIds);
		return caller.execute("setupItem");
	}
}
