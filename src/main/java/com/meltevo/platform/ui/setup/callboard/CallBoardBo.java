/*
 * Wraps the Tp.Sys.CallBoard service. Each method builds a new ServiceCaller, sets operationType
 * to the same name it passes to execute, adds its argument and returns the ServiceResult as is,
 * letting exceptions reach the action.
 */
package com.meltevo.platform.ui.setup.callboard;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysCallboard;

public class CallBoardBo
{
	public ServiceResult query(String id) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.CallBoard");
		caller.addParameter("operationType", "query");
		caller.addParameter("id", id);
		return caller.execute("query");
	}
	
	/**
	 * Omits id entirely; the action uses this form to fetch the full list.
	 */
	public ServiceResult query() throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.CallBoard");
		caller.addParameter("operationType", "query");
		return caller.execute("query");
	}
	
	public ServiceResult save(TpSysCallboard board) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.CallBoard");
		caller.addParameter("operationType", "save");
		caller.addParameter("board", board);
		return caller.execute("save");
	}
	
	public ServiceResult delete(String ids) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.CallBoard");
		caller.addParameter("operationType", "delete");
		// The argument is sent under the key ids, not id.
		caller.addParameter("ids", ids);
		return caller.execute("delete");
	}

}
