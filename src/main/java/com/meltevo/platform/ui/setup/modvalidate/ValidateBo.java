/*
 * Wraps the calls to the Tp.Sys.Validate service. Each method builds a new ServiceCaller and adds
 * an operationType parameter equal to the name later passed to execute. It then adds its arguments
 * as named parameters and returns the ServiceResult unchanged. Exceptions are declared rather than
 * caught here, so callers such as ValidateAction's handlers must catch them.
 */
package com.meltevo.platform.ui.setup.modvalidate;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysValidaterule;

public class ValidateBo {
	
	/**
	 * Sends id, objid and prefix together under the query operation, each passed exactly as given.
	 */
	public ServiceResult query(String id, String objid, String prefix) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Validate");
		caller.addParameter("operationType","query");	
		caller.addParameter("id", id);	
		caller.addParameter("objid", objid);
		caller.addParameter("prefix", prefix);
		return caller.execute("query");
	}
	
	public ServiceResult newObj(String objid) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Validate");
		caller.addParameter("operationType","newOrEdit");	
		caller.addParameter("objid", objid);
		return caller.execute("newOrEdit");
	}
	
	/**
	 * newObj and editObj share the newOrEdit operation. They differ only in sending objid for a
	 * new rule or id for an existing one, and the handlers read the same slist, objlist and
	 * labellist keys from either result.
	 */
	public ServiceResult editObj(String id) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Validate");
		caller.addParameter("operationType","newOrEdit");	
		caller.addParameter("id", id);
		return caller.execute("newOrEdit");
	}
	
	public ServiceResult detail(String id) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Validate");
		caller.addParameter("operationType","detail");	
		caller.addParameter("id", id);
		return caller.execute("detail");
	}
	
	/**
	 * The operation string is spelled queryByPerfixOrObjid both here and in execute, so the
	 * parameter and the execute name stay identical.
	 */
	public ServiceResult queryByPerfixOrObjid(String objid, String prefix) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Validate");
		caller.addParameter("operationType","queryByPerfixOrObjid");	
		caller.addParameter("objid", objid);
		caller.addParameter("prefix", prefix);
		return caller.execute("queryByPerfixOrObjid");
	}
	public ServiceResult save(TpSysValidaterule validate) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Validate");
		caller.addParameter("operationType","save");	
		// The whole rule object is passed as one parameter value rather than as separate fields.
		caller.addParameter("validate",validate);
		return caller.execute("save");
	}
	
	/**
	 * The parameter is named ids, and ValidateAction passes its single id value into it.
	 */
	public ServiceResult delete(String ids) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Validate");
		caller.addParameter("operationType","delete");	
		caller.addParameter("ids", ids);
		return caller.execute("delete");
	}
	
	/**
	 * The string sent is chose, not the method name choseField; objid and id go along as given.
	 */
	public ServiceResult choseField(String objid, String id) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Validate");
		caller.addParameter("operationType","chose");	
		caller.addParameter("objid", objid);
		caller.addParameter("id", id);
		return caller.execute("chose");
	}
	
	/**
	 * objtype is sent next to objid under the choseObject operation, whose rows ValidateAction
	 * turns into five-key JSON objects.
	 */
	public ServiceResult choseObject(String objid, String objtype) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Validate");
		caller.addParameter("operationType","choseObject");	
		caller.addParameter("objid", objid);
		caller.addParameter("objtype", objtype);
		return caller.execute("choseObject");
	}	
}
