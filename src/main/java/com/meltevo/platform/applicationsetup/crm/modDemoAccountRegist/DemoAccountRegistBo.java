/*
 * Passes the user and type straight to a new DemoAccountRegistService and returns its result
 * unchanged, letting any exception propagate.
 */
package com.meltevo.platform.applicationsetup.crm.modDemoAccountRegist;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.applicationsetup.crm.service.DemoAccountRegistService;

public class DemoAccountRegistBo
{
	public ServiceResult addUser(TpSysUser user,String type) throws Exception
	{
		DemoAccountRegistService das=new DemoAccountRegistService();
		ServiceResult sr= das.addUser(user, type);
    	return sr;
	}
}
