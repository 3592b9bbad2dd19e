/*
 * Struts2 interceptor that requires a logged-in session for every action except a fixed set of
 * public ones. It prints each request URL, lets the exempt actions run unchecked, and otherwise
 * needs both the COMMON_USERINFO and COMMON_LOCALE session entries. If either is missing, it
 * returns "relogin", or "wx_error" for certain WeChat actions, and remembers the page to return
 * to. For checked actions that run, it closes the logged-in user's current transaction afterwards.
 * Exempt actions return before that step, so no transaction is closed for them here.
 */
package com.meltevo.platform.common;

import com.zentario.remoteservice.httpservice.CCHTTPAction;
import com.meltevo.common.CCMonitor;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.applicationsetup.crm.modDemoAccountRegist.DemoAccountRegistAction;
import com.meltevo.platform.applicationsetup.crm.modwebtolead.WebtoleadAction;
import com.meltevo.platform.applyForMobileApp.action.ApplyForMobileAppAction;
import com.meltevo.platform.login.modfindpass.FindPWAction;
import com.meltevo.platform.login.modlogin.LoginAction;
import com.meltevo.platform.login.modlogin.SingleLoginAction;
import com.meltevo.platform.loginBaidu.modloginBaidu.LoginAction_Baidu;
import com.meltevo.platform.modwebtocloudc.action.Web2ZentarioAction;
import com.meltevo.platform.opensite.action.OpenSiteAction;
import com.meltevo.platform.query.modquery.QuerySomeTypeAction;
import com.meltevo.platform.wechat.action.LoginAction_WeChat;
import com.meltevo.platform.wechat.action.WeiXinBindingAction;
import com.meltevo.platform.wechat.lbs.WeiLBSAction;
import com.meltevo.platform.wechat.modresearch.WeixinResearchAction;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.WebUtils;
import com.opensymphony.xwork2.Action;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

public class SessionInterceptor extends AbstractInterceptor {

	/**
	 * Used only for the start-up message in init.
	 */
	Logger logger = Logger.getAnonymousLogger();

	@Override
	public void destroy() {

	}

	@Override
	public void init() {
		logger.info("======================CloudCC应用程序-开始启动！=========================");
	}

	@Override
	public String intercept(ActionInvocation actionInvocation) throws Exception {
		HttpServletRequest request = ServletActionContext.getRequest();
		// The query string is added only when non-empty, so a bare URL is printed without a
		// trailing "?".
		String requestURL = request.getRequestURL().toString();
		if (request.getQueryString() != null && !request.getQueryString().equals("")) {
			requestURL+="?" + request.getQueryString();
		}
		System.out.println("Request URL: " + requestURL);
		
		Map session = actionInvocation.getInvocationContext().getSession();
		Action action = (Action) actionInvocation.getAction();
		// Matched with instanceof, so subclasses of these actions are also let through without a
		// login check.
		if (action instanceof LoginAction
				|| action instanceof WebtoleadAction
				|| action instanceof SingleLoginAction
				|| action instanceof CCMonitor
				|| action instanceof DemoAccountRegistAction
				||action instanceof LoginAction_Baidu
				||action instanceof LoginAction_WeChat
				||action instanceof OpenSiteAction
				||action instanceof FindPWAction
				||action instanceof CCHTTPAction
				||action instanceof QuerySomeTypeAction
				||action instanceof WeiXinBindingAction
				||action instanceof Web2ZentarioAction
				||action instanceof WeixinResearchAction
				||action instanceof WeiLBSAction
				||action instanceof ApplyForMobileAppAction) {
			//这些action不需要登录校验，直接放行
			return actionInvocation.invoke();
		} else {
			// Either entry missing is treated as an expired login.
			Object userInfoObj = session.get("COMMON_USERINFO");
			Object localeObj = session.get("COMMON_LOCALE");
			if (userInfoObj == null || localeObj == null) {
				// Logout is left out so that logging in again never returns the user to the logout
				// action.
				if (!request.getServletPath().equals("/Logout.action")){
					// Uses the servlet path instead of the full URL, e.g. /Foo.action?id=1, and
					// the login page can redirect there after a new login.
					String rtnURL=request.getServletPath();
					if (request.getQueryString() != null && !request.getQueryString().equals("")) {
						rtnURL+="?" + request.getQueryString();
					}
					request.setAttribute("rtnURL", rtnURL);//传递重新登录后要转向的初始页面以及初始参数
				}
				//对微信有单独的超时提示
				boolean isWeiXinAction=trustWeixinAction(action);
				// The message tells the user the login has expired after inactivity and to go back
				// to the WeChat message home page and use the menu to get a new link.
				if(isWeiXinAction){
					request.setAttribute("returnMessage", "由于您长时间不操作，您的登录状态已失效，请返回微信消息主页面，点击菜单获取新的消息链接重新进入系统。");
					return "wx_error";
				}
				return "relogin";
			}
		}
		
		// The finally block closes the transaction even when the action throws.
		try{
			return actionInvocation.invoke();
		}
		finally{
			// Reads the user through WebUtils rather than the session map; when it yields null, no
			// transaction is closed.
			UserInfo userInfo =	WebUtils.getLoginUserInfo();
			if(userInfo != null){
				TransactionManager tm = TransactionManager.getInstance(userInfo);
				tm.closeCurrentTransaction();
			}
		}
	}

	
	/**
	 * Unlike the instanceof list above, this compares exact class names, so subclasses do not
	 * match. A null action gives false. WeiXinBindingAction is listed here but is exempt above, so
	 * this check is never reached for it.
	 */
	public Boolean trustWeixinAction(Action action){
		boolean flag=false;
		if(action!=null){
			String  classname=action.getClass().getName();
			if(classname.equals("com.meltevo.platform.wechat.modfieldtrack.WeiFieldTrackManageAction")//微信现场跟踪模块
					||classname.equals("com.meltevo.platform.wechat.modquery.WeiQueryAction")//微信查询数据action
					||classname.equals("com.meltevo.platform.wechat.modapproval.WeiApprovalProcessAction")//微信审批流action
					||classname.equals("com.meltevo.platform.wechat.modattachment.WeiAttachmentAction")//微信附件模块actoin
					||classname.equals("com.meltevo.platform.wechat.modapp.WeiXinAppAction") //微信首页链接action
					||classname.equals("com.meltevo.platform.wechat.modapproval.WeiXinApprovalAction")//微信审批流action
					||classname.equals("com.meltevo.platform.wechat.modquery.WeiXinTaskQueryAction")//微信待办查询action
					||classname.equals("com.meltevo.platform.wechat.action.PersonSetupAction")//微信个人设置action
					||classname.equals("com.meltevo.platform.wechat.action.WeiXinBindingAction")//微信绑定action
					||classname.equals("com.meltevo.platform.wechat.lookAtRecent.LookAtRecentAction") //微信最近浏览界面
					){
				flag=true;
			}
		}
		return flag;
	}
}
