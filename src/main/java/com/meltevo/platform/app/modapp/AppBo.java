/*
 * Thin client for the Tp.Sys.App service. Every method creates a fresh ServiceCaller, sets an
 * operationType, copies its arguments into named parameters and returns the ServiceResult of
 * execute, whose action name always equals that operationType. The class has no fields, so calls
 * share no state and can be made in any order. Three methods reach the same list operation and
 * differ only in whether a profileId or a translateAll flag is added. Exceptions from the caller
 * are not caught here and pass straight to whoever called the method.
 */
package com.meltevo.platform.app.modapp;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

import java.io.File;

public class AppBo {
	/** 
	 * @Description:App列表页面
	 */
	public ServiceResult queryAppList() throws Exception{
		// With only operationType set, the service gets no profile or translation filter, unlike
		// the two other list variants below.
		ServiceCaller caller = new ServiceCaller("Tp.Sys.App");
		caller.addParameter("operationType", "list");
		return caller.execute("list");		
	}
	/** 
	 * @Description: 查询该简档的应用
	 */
	public ServiceResult queryAppListWithProfile (String profileId) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.App");
		caller.addParameter("operationType", "list");
		// Same list operation as queryAppList(), with the profileId added as an extra named
		// parameter.
		caller.addParameter("profileId", profileId);
		return caller.execute("list");		
	}
	/**
	 * Third variant of the list operation; the boolean is autoboxed and sent as translateAll, not
	 * as a string.
	 */
	public ServiceResult queryAppList(boolean translateAll) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.App");
		caller.addParameter("operationType", "list");
		caller.addParameter("translateAll", translateAll);
		return caller.execute("list");
	}
	/**
	 * @Description:根据选择的对象查询关联的App
	 */
	public ServiceResult queryById(String id) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.App");
		caller.addParameter("operationType", "queryById");
		return caller.execute("queryById");
	}
	/** 
	 * @Description:查询选项卡
	 */
	public ServiceResult queryTabs(String appId,String duel0,String duel1) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.App");
		caller.addParameter("operationType", "queryTabs");
		// duel0 and duel1 are forwarded under their own names with no checks; this class gives
		// them no meaning.
		caller.addParameter("appId",appId);
		caller.addParameter("duel0", duel0);
		caller.addParameter("duel1", duel1);
		return caller.execute("queryTabs");
	}
	/** 
	 * @Description: 查询简档
	 */
	public ServiceResult queryProfiles(String appId) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.App");
		caller.addParameter("operationType", "queryProfiles");
		caller.addParameter("appId",appId);
		return caller.execute("queryProfiles");
	}
	/**
	 * @Description: 保存新建应用
	 * @param imgURL 图片
	 * @param tabIds 应用下带的选项卡
	 * @param defaultTabId 默认选项卡
	 * @param isvisible 是否显示
	 * @param isdefault 是否默认
	 */
	public ServiceResult saveNewApp(String appLabel,String appName,String description,String imgURL,String tabIds,String defaultTabId,String isvisible,String isdefault)throws Exception
	{
		// The signature takes appLabel before appName; both are strings, so callers that swap them
		// still compile and send the values under the wrong keys.
		ServiceCaller caller = new ServiceCaller("Tp.Sys.App");
		caller.addParameter("operationType", "saveNewApp");
		caller.addParameter("appName", appName);
		caller.addParameter("appLabel", appLabel);
		caller.addParameter("description",description);
		caller.addParameter("imgURL", imgURL);
		caller.addParameter("tabIds", tabIds);
		caller.addParameter("defaultTabId", defaultTabId);
		// isvisible and isdefault travel as strings, unlike translateAll in queryAppList(boolean).
		caller.addParameter("isvisible", isvisible);
		caller.addParameter("isdefault", isdefault);
		return caller.execute("saveNewApp");
	}
	/** 
	 * @Description:查看应用
	 */
	public ServiceResult queryAppById(String id) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.App");
		caller.addParameter("operationType", "queryAppById");
		// The id argument goes under the key appId, the same key used by queryModifyPage,
		// queryAppName, modifyApp and deleteApp.
		caller.addParameter("appId", id);
		return caller.execute("queryAppById");
	}
	/**
	 * @Description:修改应用，查看修改页面
	 */
	public ServiceResult queryModifyPage(String id) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.App");
		caller.addParameter("operationType", "queryModifyPage");
		caller.addParameter("appId", id);
		return caller.execute("queryModifyPage");
	}
	/** 
	 * @Description:查询应用名字
	 */
	public ServiceResult queryAppName(String id) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.App");
		caller.addParameter("operationType", "queryAppName");
		caller.addParameter("appId", id);
		return caller.execute("queryAppName");
	}
	/**
	 * @Description:保存修改好的APP
	 */
	public ServiceResult modifyApp(String id,String appLabel,String appName,String description,File imgURL,String tabIds,String defaultTabId,String isvisible,String isdefault,String fugai) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.App");
		caller.addParameter("operationType", "modifyApp");
		caller.addParameter("appId", id);
		caller.addParameter("appName", appName);
		caller.addParameter("appLabel", appLabel);
		caller.addParameter("description", description);
		// Here the image argument is a File object, passed as-is under the same imgURL key that
		// saveNewApp fills with a String.
		caller.addParameter("imgURL", imgURL);
		caller.addParameter("tabIds", tabIds);
		caller.addParameter("defaultTabId", defaultTabId);
		caller.addParameter("isvisible", isvisible);
		caller.addParameter("isdefault", isdefault);
		// fugai is forwarded untouched; this method does not interpret it.
		caller.addParameter("fugai", fugai);
		return caller.execute("modifyApp");
	}
	/**
	 * @Description:删除APP
	 */
	public ServiceResult deleteApp(String id) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.App");
		caller.addParameter("operationType", "deleteApp");
		caller.addParameter("appId", id);
		return caller.execute("deleteApp");
	}
	/**
	 * @Description:验证APP的名字和标签是否被占用了
	 */
	public ServiceResult checkAppName(String name,String label) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.App");
		caller.addParameter("operationType", "checkAppName");
		// The keys here are name and label, not the appName and appLabel keys used by saveNewApp
		// and modifyApp.
		caller.addParameter("name", name);
		caller.addParameter("label", label);
		return caller.execute("checkAppName");
	}
	/**
	 * @Description: 初始化排序
	 */
	public ServiceResult queryAppSortList() throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.App");
		caller.addParameter("operationType", "queryAppSortList");
		return caller.execute("queryAppSortList");
	}
	/**
	 * @Description: 保存排序
	 */
	public ServiceResult SaveAppSort(String ids) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.App");
		// The method is named SaveAppSort, but both the operation and the action are saveSort; ids
		// is a single string, so any number of ids must already be encoded in it.
		caller.addParameter("operationType", "saveSort");
		caller.addParameter("ids", ids);
		return caller.execute("saveSort");
	}
	public ServiceResult getlogobyappid(String appid) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.App");
		caller.addParameter("operationType", "getlogobyappid");
		// This is the only method whose key is lowercase appid rather than appId.
		caller.addParameter("appid", appid);
		return caller.execute("getlogobyappid");
	}
}
