/*
 * Thin client that forwards each schedulable-program operation to the Tp.Sys.SchedulablePrg
 * service, creating a fresh ServiceCaller per call and passing the method name plus at most one
 * named parameter.
 */
package com.meltevo.platform.schedulableprg.modschedulableprg;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysSchedulablePrg;

public class SchedulableprgBo {
	private String serviceIndex = "Tp.Sys.SchedulablePrg";
	
	public SchedulableprgBo(){
	}
	public ServiceResult list()throws Exception{
		ServiceCaller caller = new ServiceCaller(serviceIndex);
		return caller.execute("list");
	}
	public ServiceResult save(TpSysSchedulablePrg scheduleprg)throws Exception{
		ServiceCaller caller = new ServiceCaller(serviceIndex);
		// These parameter names and method strings match the keys SchedulablePrgService reads and
		// the names it dispatches on, so renaming one side alone breaks the call.
		caller.addParameter("scheduleprg", scheduleprg);
		return caller.execute("save");
	}
	public ServiceResult queryById(String scheduleId) throws Exception {
		ServiceCaller caller  = new ServiceCaller(serviceIndex);
		caller.addParameter("scheduleId", scheduleId);
		return caller.execute("queryById");
	}
	public ServiceResult delete(String scheduleId) throws Exception {
		ServiceCaller caller  = new ServiceCaller(serviceIndex);
		caller.addParameter("scheduleId", scheduleId);
		return caller.execute("delete");
	}
	
}
