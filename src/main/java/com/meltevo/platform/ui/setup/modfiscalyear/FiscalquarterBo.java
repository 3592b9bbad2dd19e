/*
 * Wraps the "Tp.Sys.Fiscalquarter" service. Each method builds a new ServiceCaller, sends its
 * operation under the "operationType" key, adds its arguments as named parameters and returns the
 * ServiceResult from execute, letting exceptions propagate to the action.
 */
package com.meltevo.platform.ui.setup.modfiscalyear;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class FiscalquarterBo {

	/**
	 * Fetches the existing quarter data for one fiscal year; FiscalquarterAction reads "objlist"
	 * from this result to test new dates for overlap.
	 */
	public ServiceResult chkFiscalquarter(String fiscalyearid) throws Exception {

		ServiceCaller caller = new ServiceCaller("Tp.Sys.Fiscalquarter");
		caller.addParameter("operationType", "chkFiscalquarter");
		caller.addParameter("fiscalyearid", fiscalyearid);
		return caller.execute("chkFiscalquarter");
	}

	/**
	 * Dates are forwarded as the strings the caller gave, without parsing here; the overlap check
	 * runs before this call, in FiscalquarterAction.
	 */
	public ServiceResult saveFiscalquarter(String fiscalyearid, String fiscalquartername,
			String fiscalquarterStartdate, String fiscalquarterEnddate, String fiscalquarterdescription)
			throws Exception {

		ServiceCaller caller = new ServiceCaller("Tp.Sys.Fiscalquarter");
		caller.addParameter("operationType", "saveFiscalquarter");
		caller.addParameter("fiscalyearid", fiscalyearid);
		caller.addParameter("fiscalquartername", fiscalquartername);
		caller.addParameter("fiscalquarterStartdate", fiscalquarterStartdate);
		caller.addParameter("fiscalquarterEnddate", fiscalquarterEnddate);
		caller.addParameter("fiscalquarterdescription", fiscalquarterdescription);

		return caller.execute("saveFiscalquarter");
	}

	public ServiceResult queryFiscalquarterDetail(String id) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Fiscalquarter");
		// The operationType sent here is "fiscalquarterDetail", which differs from the method
		// name.
		caller.addParameter("operationType", "fiscalquarterDetail");
		caller.addParameter("id", id);
		return caller.execute("fiscalquarterDetail");
	}

	public ServiceResult deleteById(String id) throws Exception {

		ServiceCaller caller = new ServiceCaller("Tp.Sys.Fiscalquarter");
		caller.addParameter("operationType", "deleteFiscalquarter");
		caller.addParameter("id", id);
		return caller.execute("deleteFiscalquarter");
	}
}
