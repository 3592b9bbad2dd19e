/*
 * Wraps each site operation as one call to the Tp.Sys.SiteSetup service. Every method builds a
 * fresh ServiceCaller, sets operationType to the same name it then executes, adds that operation's
 * arguments and returns the ServiceResult unchanged. Exceptions from the caller propagate to the
 * action, which turns them into ERROR. Nothing is kept between calls, so one instance may be
 * reused or discarded freely.
 */
package com.meltevo.platform.ui.setup.sitesetup;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysSite;

public class SiteSetupBo
{
	/**
	 * Takes no arguments; the result's "list" entry is what the action shows on the new and lookup
	 * screens.
	 */
	public ServiceResult newSite() throws Exception 
	{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.SiteSetup");
		caller.addParameter("operationType", "newSite");
		return caller.execute("newSite");
	}
	
	public ServiceResult deleteSite(String id) throws Exception 
	{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.SiteSetup");
		caller.addParameter("operationType", "deleteSite");
		caller.addParameter("id",id);
		return caller.execute("deleteSite");
	}
	
	public ServiceResult updateAvailable(String id, String available) throws Exception 
	{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.SiteSetup");
		caller.addParameter("operationType", "updateAvailable");
		caller.addParameter("id",id);
		caller.addParameter("available",available);
		return caller.execute("updateAvailable");
	}
	
	
	/**
	 * The whole TpSysSite is sent as the single "site" parameter, so every field set on it,
	 * including empty strings, reaches the service.
	 */
	public ServiceResult updateSite(TpSysSite site) throws Exception 
	{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.SiteSetup");
		caller.addParameter("operationType", "updateSite");
		caller.addParameter("site",site);
		return caller.execute("updateSite");
	}
	
	
	public ServiceResult query() throws Exception 
	{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.SiteSetup");
		caller.addParameter("operationType", "query");
		return caller.execute("query");
	}
	
	public ServiceResult querySiteById(String id) throws Exception 
	{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.SiteSetup");
		caller.addParameter("operationType", "querySiteById");
		caller.addParameter("id", id);
		return caller.execute("querySiteById");
	}
	
	
	public ServiceResult saveSite(TpSysSite site) throws Exception 
	{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.SiteSetup");
		caller.addParameter("operationType", "saveSite");
		caller.addParameter("site", site);
		return caller.execute("saveSite");
	}
	
	/**
	 * The odbid and page values are forwarded as given, with no checking here.
	 */
	public ServiceResult openSite(String odbid, String page) throws Exception 
	{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.SiteSetup");
		caller.addParameter("operationType", "openSite");
		caller.addParameter("page", page);
		caller.addParameter("odbid", odbid);
		return caller.execute("openSite");
	}
}
