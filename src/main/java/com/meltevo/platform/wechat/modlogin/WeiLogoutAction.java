/*
 * Logs a WeChat user out by choosing the post-logout URL, clearing all session data and returning
 * "success". The URL is switched to a local relative address when the configured app version is
 * PRIVATE.
 */
package com.meltevo.platform.wechat.modlogin;

import com.zentario.core.utils.ConfUtil;
import com.meltevo.common.SessionManage;
import com.meltevo.platform.common.actions.BaseAction;

public class WeiLogoutAction extends BaseAction {
	/**
	 * 用户登出后清除session，返回不同的页面<br>
	 * 参数：loginnum值为logout标识用户主动登出
	 * @return 
	 */
	public String logout() {
		String rtnPage = "success";
		rtnURL = "https://login.vendor.example/weixinlogin.action?loginnum=logout";
		try {
			String appVersion = "public";
			// If reading the property throws, rtnURL keeps the external login address and the
			// session is still cleared.
			appVersion = ConfUtil.getCCPropertie("com.zentario.app.version");
			if ("PRIVATE".equalsIgnoreCase(appVersion)) {// 私有化部署，注销后跳转到本地
				rtnURL = "/weixinlogin.action?loginnum=logout";
			}		
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
		SessionManage.clearAllSession();

		return rtnPage;
	}
}
