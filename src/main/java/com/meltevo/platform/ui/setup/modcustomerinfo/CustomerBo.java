/*
 * Thin client for the "Tp.Sys.Customer" service: each method builds a ServiceCaller, sets
 * operationType to the same name it passes to execute, and returns the ServiceResult unchanged.
 */
package com.meltevo.platform.ui.setup.modcustomerinfo;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.opcf.TblOpOrganization;

public class CustomerBo  {
	// 查询客户信息 返回
	public ServiceResult queryById(String id) throws Exception {

		ServiceCaller caller = new ServiceCaller(
				"Tp.Sys.Customer");
		caller.addParameter("operationType", "query");
		caller.addParameter("id", id);
		return caller.execute("query");
	}


	// 保存客户信息 返回
	public ServiceResult save(TblOpOrganization org) throws Exception {
		ServiceCaller caller = new ServiceCaller(
				"Tp.Sys.Customer");
		caller.addParameter("operationType", "save");
		caller.addParameter("org", org);
		return caller.execute("save");
	}
	/**
	 * CustomerAction counts the "list" entry of this result as the number of used licences.
	 */
	public ServiceResult queryUsedUser() throws Exception {
		ServiceCaller caller = new ServiceCaller(
				"Tp.Sys.Customer");
		caller.addParameter("operationType", "queryuser");
		return caller.execute("queryuser");
	}

}
