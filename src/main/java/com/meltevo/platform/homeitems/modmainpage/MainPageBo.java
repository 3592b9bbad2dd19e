/*
 * Acts as a thin, stateless facade over the "Tp.Sys.MainPage" service. Each method creates a new
 * ServiceCaller, sets operationType to the same name it passes to execute, adds its arguments as
 * named parameters, and returns the ServiceResult unchanged. Exceptions from the call propagate to
 * the caller. Callers read the output by key, such as list, custlist, tsmc, leftlist, rightlist,
 * name, objList and layoutlist.
 */
package com.meltevo.platform.homeitems.modmainpage;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysMainpageComponent;

public class MainPageBo {

	public MainPageBo() {
		
	}
	/**
	 * MainPageAction reads "list" and "custlist" from this result.
	 */
	public ServiceResult componentlist() throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.MainPage");
		caller.addParameter("operationType", "componentlist");
		return caller.execute("componentlist");
	}

	/**
	 * The whole component object is passed as a single parameter named "component".
	 */
	public ServiceResult componentsave(TpSysMainpageComponent component)
			throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.MainPage");
		caller.addParameter("operationType", "componentsave");
		caller.addParameter("component",component);
		return caller.execute("componentsave");
	}
	/**
	 * MainPageAction reads the component from the key "tsmc".
	 */
	public ServiceResult componentedit(String id)throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.MainPage");
		caller.addParameter("operationType", "componentedit");
		caller.addParameter("id",id);
		return caller.execute("componentedit");
	}

	public ServiceResult layoutlist() throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.MainPage");
		caller.addParameter("operationType", "layoutlist");
		return caller.execute("layoutlist");
	}
	/**
	 * Takes no arguments and differs from layoutlist only in the operation name.
	 */
	public ServiceResult layoutlistAll() throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.MainPage");
		caller.addParameter("operationType", "layoutlistAll");
		return caller.execute("layoutlistAll");
	}
	public ServiceResult layoutsave(String id,String name) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.MainPage");
		caller.addParameter("operationType", "layoutsave");
		caller.addParameter("id",id);
		caller.addParameter("name",name);
		return caller.execute("layoutsave");
	}
	/**
	 * MainPageAction reads "leftlist", "rightlist" and "name" from this result.
	 */
	public ServiceResult layoutedit(String id)throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.MainPage");
		caller.addParameter("operationType", "layoutedit");
		caller.addParameter("id", id);
		return caller.execute("layoutedit");
	}
	/**
	 * The third argument is sent under the key "ids"; MainPageAction supplies the inherited objid.
	 */
	public ServiceResult layouteditnext(String id,String name,String ids)throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.MainPage");
		caller.addParameter("operationType", "layouteditnext");
		caller.addParameter("id", id);
		caller.addParameter("name", name);
		caller.addParameter("ids",ids);
		return caller.execute("layouteditnext");
	}
	/**
	 * Used by homeAction.mainPage, which reads "leftlist" and "rightlist" only when the call
	 * succeeds.
	 */
	public ServiceResult queryDisplay()throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.MainPage");
		caller.addParameter("operationType", "queryDisplay");
		return caller.execute("queryDisplay");
	}
 
	/**
	 * The parameter keys are "lt", "rt" and "id"; MainPageAction passes its ltt field as lt.
	 */
	public ServiceResult layouteditseqsave(String lt,String rt,String id)throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.MainPage");
		caller.addParameter("operationType", "layouteditseqsave");
		caller.addParameter("lt", lt);
		caller.addParameter("rt", rt);
		caller.addParameter("id",id);
		return caller.execute("layouteditseqsave");
	}
	/**
	 * MainPageAction reads "objList" and "layoutlist" from this result.
	 */
	public ServiceResult pagelist()throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.MainPage");
		caller.addParameter("operationType", "pagelist");
		return caller.execute("pagelist");
	}
	
	/**
	 * The single argument is sent under the key "lpname".
	 */
	public ServiceResult pagelistsave(String lpname)throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.MainPage");
		caller.addParameter("operationType", "pagelistsave");
		caller.addParameter("lpname", lpname);
		return caller.execute("pagelistsave");
	}
	
	/**
	 * Deletes by id only; the caller then redirects to the layout list.
	 */
	public ServiceResult layoutdelete(String id)throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.MainPage");
		caller.addParameter("operationType", "layoutdelete");
		caller.addParameter("id", id);
		return caller.execute("layoutdelete");
	}
	
	/**
	 * Deletes by id only; the caller then redirects to the component list.
	 */
	public ServiceResult componentdelete(String id)throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.MainPage");
		caller.addParameter("operationType", "componentdelete");
		caller.addParameter("id", id);
		return caller.execute("componentdelete");
	}

}
