/*
 * Wraps the "Tp.Sys.Fiscalyear" service. Each method builds its own ServiceCaller, names the
 * operation under "operationType" and again in execute, adds its arguments and returns the
 * ServiceResult, propagating any exception.
 */
package com.meltevo.platform.ui.setup.modfiscalyear;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class FiscalyearBo {
	/**
	 * Sends only the operation name, with no filter parameters.
	 */
	public ServiceResult queryFiscalyear() throws Exception{
		
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Fiscalyear");
		caller.addParameter("operationType", "queryFiscalyear");
		
		return caller.execute("queryFiscalyear");
	}
	
	/**
	 * Also sends nothing beyond the operation name; FiscalyearAction reads the first row of its
	 * "objlist" as the range to check new dates against.
	 */
	public ServiceResult chkFiscalyear() throws Exception{
		
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Fiscalyear");
		caller.addParameter("operationType", "chkFiscalyear");

		return caller.execute("chkFiscalyear");
	}
	
	/**
	 * Dates are forwarded as unparsed strings, and no id parameter is sent.
	 */
	public ServiceResult saveFiscalyear(String fiscalyearname,
			String fiscalyearStartdate,String fiscalyearEnddate,String fiscalyeardescription) throws Exception{
	
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Fiscalyear");
		caller.addParameter("operationType", "saveFiscalyear");
		caller.addParameter("fiscalyearname", fiscalyearname);
		caller.addParameter("fiscalyearStartdate", fiscalyearStartdate);
		caller.addParameter("fiscalyearEnddate", fiscalyearEnddate);
		caller.addParameter("fiscalyeardescription", fiscalyeardescription);
		return caller.execute("saveFiscalyear");
	}
	
	public ServiceResult queryFiscalyearDetail(String id) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Fiscalyear");
		// The operation name here is "fiscalyearDetail", which differs from the method name.
		caller.addParameter("operationType", "fiscalyearDetail");
		caller.addParameter("id", id);
		return caller.execute("fiscalyearDetail");
	}
	
	public ServiceResult deleteById(String id) throws Exception{
		
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Fiscalyear");
		caller.addParameter("operationType", "deleteFiscalyear");
		caller.addParameter("id", id);
		return caller.execute("deleteFiscalyear");
		}
}
