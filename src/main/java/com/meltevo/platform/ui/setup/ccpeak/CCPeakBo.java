/*
 * Wraps the Tp.Sys.CCPeak service. Each method builds a new ServiceCaller on serviceIndex, sets
 * operationType to the name it passes to execute, adds its argument and returns the result
 * unchanged.
 */
package com.meltevo.platform.ui.setup.ccpeak;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysCCPeak;

public class CCPeakBo {
	private String serviceIndex = "Tp.Sys.CCPeak";
	public ServiceResult query(String id) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceIndex);
		caller.addParameter("operationType", "query");
		caller.addParameter("id", id);
		return caller.execute("query");
	}
	
	/**
	 * With no id, the result carries both entries the action reads, list and objList.
	 */
	public ServiceResult query() throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceIndex);
		caller.addParameter("operationType", "query");
		return caller.execute("query");
	}
	
	public ServiceResult save(TpSysCCPeak trigger) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceIndex);
		caller.addParameter("operationType", "save");
		// The record travels under the key trigger.
		caller.addParameter("trigger", trigger);
		return caller.execute("save");
	}
	
	public ServiceResult delete(String id) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceIndex);
		caller.addParameter("operationType", "delete");
		caller.addParameter("id", id);
		return caller.execute("delete");
	}
}
