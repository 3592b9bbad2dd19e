/*
 * Wraps the four trigger operations as calls to the Tp.Sys.Trigger service. Each method builds a
 * new ServiceCaller, sets operationType to the name it then executes, adds an id or the trigger,
 * and returns the ServiceResult, letting exceptions propagate. Both overloads run "query".
 */
package com.meltevo.platform.ui.setup.trigger;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysTrigger;

public class TriggerBo
{
    /**
     * TriggerAction reads a single trigger from this result's "list" along with its "targetObj".
     */
    public ServiceResult query(String id) throws Exception
    {
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Trigger");
        caller.addParameter("operationType", "query");
        caller.addParameter("id", id);
        return caller.execute("query");
    }

	public ServiceResult query() throws Exception
	{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Trigger");
    	caller.addParameter("operationType", "query");
    	return caller.execute("query");
	}
	
	public ServiceResult save(TpSysTrigger trigger) throws Exception
	{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Trigger");
    	caller.addParameter("operationType", "save");
    	caller.addParameter("trigger", trigger);
    	return caller.execute("save");
	}
	
	public ServiceResult delete(String id) throws Exception
	{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Trigger");
    	caller.addParameter("operationType", "delete");
    	caller.addParameter("id", id);
    	return caller.execute("delete");
	}
}
