/*
 * Gates Struts actions reached from WeChat links: when isWeiXinURL is "true" it checks access for
 * openId, weiXinGZId and authCode through WeiXinService, then logs the returned TpSysUser in
 * through LoginService before invoking the action. Any other value passes straight through. Each
 * failure stores a message in the returnMessage request attribute and returns "wx_error".
 */
package com.meltevo.platform.wechat.interceptor;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.LoginService;
import com.meltevo.platform.wechat.service.WeiXinService;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

public class WeiXinPermissionInterceptor extends AbstractInterceptor {
	private static final long serialVersionUID = 1L;
	     
	public String intercept(ActionInvocation actionInvocation) throws Exception {
		HttpServletRequest request = ServletActionContext.getRequest();
		String isWeiXinURL = request.getParameter("isWeiXinURL");
		// WeChat requests are checked and logged in before the action runs
		if("true".equals(isWeiXinURL)){
			try{
				WeiXinService wxs = new WeiXinService();
				String openId = request.getParameter("openId");
				String weiXinGZId = request.getParameter("weiXinGZId");
				String authCode = request.getParameter("authCode");
				// accessPermission needs both authCode and the cookie value derived from it, so
				// this lookup comes first.
				String cookieValue = wxs.getCookieValue(authCode);
				ServiceResult sr_wxPermission = wxs.accessPermission(openId, weiXinGZId, authCode, cookieValue);
				if(!sr_wxPermission.isSuccess()){
					String returnMessage = sr_wxPermission.getRtnInfo();
					request.setAttribute("returnMessage", returnMessage);
					return "wx_error";
				}
				// Reached only after a successful check, which must carry the user under the
				// "TpSysUser" key.
				TpSysUser tsUser = (TpSysUser) sr_wxPermission.get("TpSysUser");
				LoginService ls = new LoginService();
				ServiceResult sr_login = ls.simulatorInternerLogin(tsUser);
				if(sr_login.isSuccess()){
					// invoke() sits inside the try, so an exception from the action itself also
					// ends in the timeout message below.
					String result = actionInvocation.invoke();
					return result;
				}else{
					String returnMessage = sr_login.getRtnInfo();
					request.setAttribute("returnMessage", "CloudCC登录信息："+returnMessage);
					return "wx_error";
				}
			}catch(Exception e){
				e.printStackTrace();
				CCLog.wSystemErrorLogNoUser("LookAtRecentAction listRecently 微信访问权限",e);
				request.setAttribute("returnMessage", "本次请求超时，请重新点击微信图文消息链接。");
				return "wx_error";
			}
		}else{
			return actionInvocation.invoke();
		}
		
	}  
}
