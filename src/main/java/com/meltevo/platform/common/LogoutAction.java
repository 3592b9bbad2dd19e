/*
 * Logs the user out and picks the result page from the login type, reading that type before all
 * session data is cleared.
 */
package com.meltevo.platform.common;

import com.meltevo.common.SessionManage;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.WebUtils;

public class LogoutAction extends BaseAction {
	
	public String logout(){
		String rtnPage = "input";
		if("singlelogin".equals(WebUtils.getLoginUserInfo().getLoginType())){
			rtnPage = "singlelogin";
		}else{
			rtnPage = "success";
		}
		SessionManage.clearAllSession();
		return rtnPage;
	}

}
