/*
 * Calls the "Tp.Sys.Log" service, sending an operationType equal to the operation name passed to
 * execute, plus the login-history filters as extra parameters.
 */
package com.meltevo.platform.systemlog.modsystemlog;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class LogBo {
	public ServiceResult queryLogList() throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Log");
		caller.addParameter("operationType","queryLogList");
		return caller.execute("queryLogList");
	}
	
	public ServiceResult queryLoginHistory(String logtype, String lgname,String userid)
	throws Exception {		
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Log");
		caller.addParameter("operationType","queryLoginHistory");	
		caller.addParameter("logtype", logtype);
		caller.addParameter("lgname", lgname);
		caller.addParameter("userid", userid);
		return caller.execute("queryLoginHistory");
	}
}
