/*
 * Thin client for the Tp.Sys.PasswordPolicy service. Each call builds a new ServiceCaller, tags it
 * with a serviceType of query or save, runs it, and returns the ServiceResult unchanged, so any
 * exception passes up to the caller.
 */
package com.meltevo.platform.ui.setup.modpasswordPolicy;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

/**
 * 配置密码策略
 */

public class PasswordPolicyBo {
	private static String serviceindex = "Tp.Sys.PasswordPolicy";

	/**
	 * @description 查询密码策略
	 * @return ServiceResult
	 * @exception Exception
	 */
	public ServiceResult query() throws Exception {
		ServiceResult sr = null;
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("serviceType", "query");

		// The operation name given to execute matches the serviceType parameter.
		sr = caller.execute("query");

		return sr;
	}

	/**
	 * @description 将密码策略保存
	 * @return ServiceResult
	 * @exception Exception
	 */
	public ServiceResult save(PasswordPolicy policy) throws Exception {
		ServiceResult sr = null;
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("policy", policy);
		caller.addParameter("serviceType", "save");
		sr = caller.execute("save");

		return sr;
	}
}
