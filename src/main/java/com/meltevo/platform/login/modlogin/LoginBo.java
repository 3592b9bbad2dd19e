/*
 * Wraps the login services for the actions. Each checkLogin overload creates a new LoginService
 * and calls loginDistribute with the fixed argument 'common'; the overloads differ only in whether
 * the user arrives as a TblOpUser or as two strings, and whether a history record is passed.
 * userLogin instead calls the 'Sys.User.Login' service by name through ServiceCaller.
 */
package com.meltevo.platform.login.modlogin;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysLoginHistory;
import com.meltevo.dbu.opcf.TblOpUser;
import com.meltevo.platform.common.LoginService;

public class LoginBo {
	
	public ServiceResult checkLogin(TblOpUser tblOpUser) throws Exception{
		LoginService loginService = new LoginService();
		// No history record is passed here, unlike the two-argument TblOpUser overload.
		ServiceResult sr = loginService.loginDistribute(tblOpUser.getUsername(), tblOpUser.getPwd(),null,"common");
		return sr;
	}
	
	public ServiceResult checkLogin(String username,String pwd) throws Exception{
		LoginService loginService = new LoginService();
		ServiceResult sr = loginService.loginDistribute(username,pwd,null,"common");
		return sr;
	}
	
	public ServiceResult checkLogin(TblOpUser tblOpUser,TpSysLoginHistory loginhistory) throws Exception{
		LoginService loginService = new LoginService();
		// The history record built by LoginAction.generateLoginHistory reaches the service through
		// this overload.
		ServiceResult sr = loginService.loginDistribute(tblOpUser.getUsername(), tblOpUser.getPwd(),loginhistory,"common");
		return sr;
	}
	
	public ServiceResult userLogin(String userName, String password) throws Exception {
		ServiceCaller sc = new ServiceCaller("Sys.User.Login");
		sc.addParameter("userName", userName);
		sc.addParameter("password", password);
		return sc.execute();
	}
	
	public ServiceResult recordLoginHistory(TpSysLoginHistory tpSysLoginHistory,UserInfo userInfo) throws Exception {
    	LoginService loginService = new LoginService();
	    ServiceResult sr = null;
		return sr;
	}

}
