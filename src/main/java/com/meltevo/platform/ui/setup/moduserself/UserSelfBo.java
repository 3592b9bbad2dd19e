/*
 * Client for the self-service endpoints: password calls go to "Tp.Sys.UserSelf.ModifyPW" and
 * profile calls to "Tp.Sys.UserSelf.Modify". Each call uses a new ServiceCaller and execute() with
 * no action name.
 */
package com.meltevo.platform.ui.setup.moduserself;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysUser;

public class UserSelfBo {
	public ServiceResult UserPWModify() throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.UserSelf.ModifyPW");
		return sc.execute();
	}

	/**
	 * UserSelfAction passes null for id and oldpw when it replaces an expired password.
	 */
	public ServiceResult UserPWModify(String id, String oldpw, String newpw)
			throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.UserSelf.ModifyPW");
		sc.addParameter("id", id);
		sc.addParameter("newpw", newpw);
		sc.addParameter("oldpw", oldpw);
		return sc.execute();
	}

	public ServiceResult QueryBySession() throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.UserSelf.Modify");
		return sc.execute();
	}
	
	public ServiceResult ModifyAndSave(TpSysUser user) throws Exception{
		ServiceCaller sc = new ServiceCaller("Tp.Sys.UserSelf.Modify");
		sc.addParameter("user", user);
		return sc.execute();
	}
}
