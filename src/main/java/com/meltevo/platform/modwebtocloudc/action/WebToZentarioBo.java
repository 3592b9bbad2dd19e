/*
 * Thin wrapper over the platform's service layer: every method builds a ServiceCaller for the
 * Tp.Sys.Web2ZentarioPage service, sets operationType plus its arguments and returns the
 * ServiceResult unchanged. It keeps no state, and any exception from the call passes to the
 * caller; WebToZentarioAction catches these and maps them to an error view.
 */
package com.meltevo.platform.modwebtocloudc.action;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysWeb2ZentarioPage;

public class WebToZentarioBo {
	
	/**
	 * The action reads the entries pagelist and objname from this result.
	 */
	public ServiceResult getpagelist(String objid) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Web2ZentarioPage");
		caller.addParameter("operationType", "getpagelist");
		caller.addParameter("objid", objid);
		return caller.execute("getpagelist"); 
	}
	public ServiceResult queryById(String id) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Web2ZentarioPage");
		caller.addParameter("operationType", "queryById");
		caller.addParameter("id", id);
		return caller.execute("queryById"); 
	}
	/**
	 * The page id is sent under the parameter name rid here and in detail.
	 */
	public ServiceResult delete(String rid) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Web2ZentarioPage");
		caller.addParameter("operationType", "delete");
		caller.addParameter("rid", rid);
		return caller.execute("delete"); 
	}
	public ServiceResult detail(String rid) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Web2ZentarioPage");
		caller.addParameter("operationType", "detail");
		caller.addParameter("rid", rid);
		return caller.execute("detail"); 
	}
	
	public ServiceResult getfieldlist(String objid) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Web2ZentarioPage");
		caller.addParameter("operationType", "getfieldlist");
		caller.addParameter("objid", objid);
		return caller.execute("getfieldlist"); 
	}
	
	
	
	/**
	 * The action reads the generated markup from the entry pageSource; selectedfields is passed on
	 * as the single string received from the request.
	 */
	public ServiceResult parseResurce(String domin,String objid,String selectedfields,String pagetype,String rtnUrl) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Web2ZentarioPage");
		caller.addParameter("operationType", "parseResurce");
		caller.addParameter("domin", domin);
		caller.addParameter("objid", objid);
		caller.addParameter("selectedfields", selectedfields);
		caller.addParameter("pagetype", pagetype);
		caller.addParameter("rtnUrl", rtnUrl);
		return caller.execute("getfieldlist"); 
	}
	
	
	public ServiceResult savePage(TpSysWeb2ZentarioPage pagedetail) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Web2ZentarioPage");
		caller.addParameter("operationType", "savePage");
		caller.addParameter("pagedetail", pagedetail);
		return caller.execute("savePage"); 
	}
	
	/**
	 * The organization id is sent as oid, and the action reads the entry domain from the result.
	 */
	public ServiceResult getorgdomain(String oid) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Web2ZentarioPage");
		caller.addParameter("operationType", "getorgdomain");
		caller.addParameter("oid", oid);
		return caller.execute("getorgdomain"); 
	}
}
