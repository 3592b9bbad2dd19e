/*
 * Wraps one remote call: getLoglist asks the "Tp.Sys.SystemAuditLog" service for its getLoglist
 * operation with operateUser as a parameter and returns the ServiceResult as is, letting
 * exceptions reach the caller.
 */
package com.meltevo.platform.ui.setup.modsystemauditlog;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;

public class SystemAuditLogBo extends BaseAction{
	
	public ServiceResult getLoglist(String operateUser) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.SystemAuditLog");
		caller.addParameter("operationType", "getLoglist");
		caller.addParameter("operateUser", operateUser);
		return caller.execute("getLoglist");
	}
}
