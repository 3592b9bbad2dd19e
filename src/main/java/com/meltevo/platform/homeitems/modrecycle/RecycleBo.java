/*
 * Turns each recycle-bin operation into a call on the "Tp.Sys.Recycle" service. Each method
 * creates a new ServiceCaller, sets operationType to the same name it passes to execute, adds its
 * own arguments and returns the ServiceResult unchanged. Exceptions from the caller are not caught
 * here and propagate to the action.
 */
package com.meltevo.platform.homeitems.modrecycle;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

/**
 * 回收站业务层操作(Bo)
 */
public class RecycleBo {
	
	/**
	 * 
	 * @param delScope 删除对象
	 * @param reseachName 搜索信息
	 * @param lsi limit使用值
	 * @param lsc count使用值
	 */
	public ServiceResult queryRecycleList(String delScope,String reseachName,String lsi,String lsc ) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Recycle");
		caller.addParameter("operationType", "list");
		caller.addParameter("delScope", delScope);
		caller.addParameter("reseachName", reseachName);
		caller.addParameter("lsi", lsi);
		caller.addParameter("lsc", lsc);
		return caller.execute("list");		
	}
	
	public ServiceResult undelete(String ids) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Recycle");
		caller.addParameter("operationType", "undelete");
		caller.addParameter("ids", ids);
		return caller.execute("undelete");		
	}
	
	public ServiceResult clearRecycle(String delScope) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Recycle");
		caller.addParameter("operationType", "clearRecycle");
		// RecycleAction passes only "mine" or "org" here.
		caller.addParameter("delScope", delScope);
		return caller.execute("clearRecycle");		
	}
}
