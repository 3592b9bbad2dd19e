/*
 * Thin callers for the "Tp.Sys.WeixinResearch" service. Each method creates a `ServiceCaller` for
 * it, sets "operatorType" to the operation's name and runs that same operation, returning the
 * `ServiceResult` as it comes back and letting any exception propagate.
 */
package com.meltevo.platform.wechat.modresearch;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class WeixinResearchBo {
	public ServiceResult queryList() throws Exception{
		ServiceCaller sc= new ServiceCaller("Tp.Sys.WeixinResearch");
		sc.addParameter("operatorType", "queryList");
		return sc.execute("queryList");
	}
	public ServiceResult save() throws Exception{
		ServiceCaller sc = new ServiceCaller("Tp.Sys.WeixinResearch");
		sc.addParameter("operatorType", "save");
		return sc.execute("save");
	}
	/**
	 * The call is built only from the service name and the operation name, so the `id` argument
	 * does not reach the service.
	 */
	public ServiceResult detail(String id) throws Exception{
		ServiceCaller sc = new ServiceCaller("Tp.Sys.WeixinResearch");
		sc.addParameter("operatorType", "detail");
		return sc.execute("detail");
	}
	public ServiceResult modify(String id) throws Exception{
		ServiceCaller sc = new ServiceCaller("Tp.Sys.WeixinResearch");
		sc.addParameter("operatorType", "modify");
		return sc.execute("modify");
	}
	public ServiceResult delete(String id) throws Exception{
		ServiceCaller sc = new ServiceCaller("Tp.Sys.WeixinResearch");
		sc.addParameter("operatorType", "delete");
		return sc.execute("delete");
	}
}
