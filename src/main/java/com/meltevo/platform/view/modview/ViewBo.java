/*
 * Wraps the view service "Tp.Sys.View" for ViewAction. Each method builds a new ServiceCaller and
 * adds an operationType equal to the name it passes to execute. It then adds its arguments as
 * named parameters and returns the ServiceResult as is. No state is kept between calls, and
 * exceptions from execute propagate to ViewAction, which catches them.
 */
package com.meltevo.platform.view.modview;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.dbu.oltp.TpSysViewOrder;

public class ViewBo {
	
	/**
	 * The object goes under the key objId here, while the other operations use obj.
	 */
	public ServiceResult deleteView(String viewId, String objId) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.View");
		caller.addParameter("operationType", "deleteView");
		caller.addParameter("viewId", viewId);
		caller.addParameter("objId", objId);
		return caller.execute("deleteView");
	}
	
	/**
	 * Selected fields travel under "selectedFiledIds" as spelled here, while modifyObj and addObj
	 * use "selectedFields", so the service reads different keys per operation.
	 */
	public ServiceResult modifyPage(String obj, String viewId, String selectedFields, TpSysView view) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.View");
		caller.addParameter("operationType", "modifyPage");
		caller.addParameter("viewId", viewId);
		caller.addParameter("obj", obj);
		caller.addParameter("view", view);
		caller.addParameter("selectedFiledIds", selectedFields);
		return caller.execute("modifyPage");
	}
	
	/**
	 * obj is sent twice, as obj and as prefix.
	 */
	public ServiceResult modifyObj(String obj, String viewId, String selectedFields, TpSysView view, String fscope,
			String fshare, String groupIds, String hasSelected) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.View");
		caller.addParameter("operationType", "modifyObj");
		caller.addParameter("viewId", viewId);
		caller.addParameter("obj", obj);
		caller.addParameter("selectedFields", selectedFields);
		caller.addParameter("view", view);
		caller.addParameter("prefix", obj);
		caller.addParameter("fscope", fscope);
		caller.addParameter("fshare", fshare);
		caller.addParameter("groupIds", groupIds);
		caller.addParameter("hasSelected",hasSelected);
		return caller.execute("modifyObj");
	}

	/**
	 * Takes the same parameters as modifyObj; ViewAction passes a null viewId when creating a
	 * view.
	 */
	public ServiceResult addObj(String obj, String viewId, String selectedFields, TpSysView view, String fscope,
			String fshare, String groupIds, String hasSelected) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.View");
		caller.addParameter("operationType", "addObj");
		caller.addParameter("viewId", viewId);
		caller.addParameter("obj", obj);
		caller.addParameter("selectedFields", selectedFields);
		caller.addParameter("view", view);
		caller.addParameter("prefix", obj);
		caller.addParameter("fscope", fscope);
		caller.addParameter("fshare", fshare);
		caller.addParameter("groupIds", groupIds);
		caller.addParameter("hasSelected",hasSelected);
		
		return caller.execute("addObj");
	}

	public ServiceResult newPage(String obj) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.View");
		caller.addParameter("operationType", "newPage");
		caller.addParameter("obj", obj);
		return caller.execute("newPage");
	}
	
	public ServiceResult queryView(String obj) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.View");
		caller.addParameter("operationType", "queryView");
		caller.addParameter("obj", obj);
		return caller.execute("queryView");
	}

	/**
	 * The whole TpSysViewOrder is passed as one parameter.
	 */
	public ServiceResult saveSort(TpSysViewOrder viewOrder) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.View");
		caller.addParameter("operationType", "saveSort");
		caller.addParameter("viewOrder", viewOrder);
		return caller.execute("saveSort");
	}
}
