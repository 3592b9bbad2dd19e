/*
 * Thin client for the "Tp.Sys.Tab" service: each method builds a new ServiceCaller, sets
 * operationType to the same name it then passes to execute, adds its arguments as named parameters
 * and returns the ServiceResult unchanged. No state is kept between calls, and any exception from
 * a call reaches the caller; TabAction catches and logs them.
 */
package com.meltevo.platform.ui.setup.modtab;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

import java.util.List;

public class TabBo {

	/**
	 * TabAction reads objlist, pagelist and objectlist from this result.
	 */
	public ServiceResult queryTabs() throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Tab");
		caller.addParameter("operationType", "queryTabs");
		return caller.execute("queryTabs");
	}
	
	/**
	 * TabAction reads the vpagelist entry of this result for wizard stage 1 when type is "page".
	 */
	public ServiceResult queryVisualpage() throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Tab");
		caller.addParameter("operationType", "queryVisualpage");
		return caller.execute("queryVisualpage");
	}
	
	/**
	 * The three stage queries take no arguments, and TabAction reads each result through its
	 * objlist entry.
	 */
	public ServiceResult queryForStage1() throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Tab");
		caller.addParameter("operationType", "queryForStage1");
		return caller.execute("queryForStage1");
	}
	
	public ServiceResult queryForStage2() throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Tab");
		caller.addParameter("operationType", "queryForStage2");
		return caller.execute("queryForStage2");
	}
	
	public ServiceResult queryForStage3() throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Tab");
		caller.addParameter("operationType", "queryForStage3");
		return caller.execute("queryForStage3");
	}
	
	/**
	 * Object-tab save: TabAction passes p1 as objId, p3 as description and p20 as appIds, and
	 * profileIds holds "<id>_<value>" strings built from the profile_ parameters. This overload
	 * sends no pname.
	 */
	public ServiceResult tabSetDone(String type,String tabName,String objId,String tabStyle,String description,
			String allOrSome,String overrideSelect,List<String> profileIds,String appIds,String currentAppId) 	throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Tab");
		caller.addParameter("operationType", "saveTab");
		caller.addParameter("type", type);
		caller.addParameter("tabName", tabName);
		caller.addParameter("objId", objId);
		caller.addParameter("tabStyle", tabStyle);
		caller.addParameter("description", description);
		
		caller.addParameter("allOrSome", allOrSome);
		caller.addParameter("overrideSelect", overrideSelect);
		caller.addParameter("profileIds", profileIds);
		caller.addParameter("appIds", appIds);
		
		caller.addParameter("currentAppId", currentAppId);
	
		
		return caller.execute("saveTab");
	}
	
	/**
	 * Page-tab save with the same parameters plus pname in third place; since both overloads are
	 * all Strings up to profileIds, that extra argument shifts every position after tabName, and
	 * only the count of arguments selects the overload.
	 */
	public ServiceResult tabSetDone(String type,String tabName,String pname,String objId,String tabStyle,String description,
			String allOrSome,String overrideSelect,List<String> profileIds,String appIds,String currentAppId) 	throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Tab");
		caller.addParameter("operationType", "saveTab");
		caller.addParameter("type", type);
		caller.addParameter("tabName", tabName);
		caller.addParameter("pname", pname);
		caller.addParameter("objId", objId);
		caller.addParameter("tabStyle", tabStyle);
		caller.addParameter("description", description);
		
		caller.addParameter("allOrSome", allOrSome);
		caller.addParameter("overrideSelect", overrideSelect);
		caller.addParameter("profileIds", profileIds);
		caller.addParameter("appIds", appIds);	
		
		caller.addParameter("currentAppId", currentAppId);
		
		return caller.execute("saveTab");
	}
	
	/**
	 * Deletes by id within the current app; TabAction copies COMMON_TABLIST from the result into
	 * the session.
	 */
	public ServiceResult deleteById(String id,String currentAppId)
		throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Tab");
		caller.addParameter("operationType", "deleteById");
		caller.addParameter("id", id);
		
		caller.addParameter("currentAppId", currentAppId);
		
		return caller.execute("deleteById");
	}
	
	/**
	 * TabAction shows the tabList entry of this result, and appId receives its p1.
	 */
	public ServiceResult showAllTabs(String profileId,String appId)
		throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Tab");
		caller.addParameter("operationType", "showAllTabs");
		caller.addParameter("profileId", profileId);		
		caller.addParameter("appId", appId);
		
		return caller.execute("showAllTabs");
	}
	
	/**
	 * Sends profileId, id and type under the newsave operation.
	 */
	public ServiceResult newsave(String profileId,String id,String type)
		throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Tab");
		caller.addParameter("operationType", "newsave");
		caller.addParameter("profileId", profileId);
		caller.addParameter("id", id);
		caller.addParameter("type", type);

		return caller.execute("newsave");
	}
	
	/**
	 * TabAction expects a list whose first row holds pname, tabname, tabstyle and p3, plus an
	 * objlist entry, to fill its edit form.
	 */
	public ServiceResult updatetab(String id,String type)
		throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Tab");
		caller.addParameter("operationType", "updatetab");
		caller.addParameter("id", id);
		caller.addParameter("type", type);
	
		return caller.execute("updatetab");
	}
	
	/**
	 * pageName goes out under the key pname, the same key the page-tab save uses.
	 */
	public ServiceResult updatesavetab(String id,String type,String pageName,
			String tabName,String tabStyle,String p3,String currentAppId)
		throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Tab");
		caller.addParameter("operationType", "updatesavetab");
		caller.addParameter("id", id);
		caller.addParameter("type", type);
		caller.addParameter("pname", pageName);		
		caller.addParameter("tabName", tabName);
		caller.addParameter("tabStyle", tabStyle);
		caller.addParameter("p3", p3);
		
		caller.addParameter("currentAppId", currentAppId);
		
		return caller.execute("updatesavetab");
	}
	
	/**
	 * Sends a single id under the getTabStyle operation.
	 */
	public ServiceResult getTabStyle(String id)
		throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Tab");
		caller.addParameter("operationType", "getTabStyle");
		caller.addParameter("id", id);		
		
		return caller.execute("getTabStyle");
	}
	
	
}
