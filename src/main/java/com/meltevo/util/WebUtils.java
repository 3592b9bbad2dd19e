/*
 * Finds the current session and login user from whichever request context is active: the Struts 2
 * ActionContext first, then the Hessian ServiceContext request, then a thread-bound user. The user
 * and locale getters all go through getSession, so they behave the same in either context.
 */
package com.meltevo.util;

import com.caucho.services.server.ServiceContext;
import com.meltevo.common.UserInfo;
import com.meltevo.common.UserInfoContext;
import com.opensymphony.xwork2.ActionContext;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class WebUtils {
	/**
	 * 获取Session内所有的对象信息
	 * @return
	 */
	public static Map getSession() {
        if(ActionContext.getContext()!=null){
        	return ActionContext.getContext().getSession();
        }
        // Outside a Struts action, the session attributes are copied into a new map, so puts on
        // the result do not reach the HTTP session.
        if(ServiceContext.getContextRequest()!= null){
	        HttpServletRequest req = (HttpServletRequest)ServiceContext.getContextRequest();
	        HttpSession session = req.getSession();	        
	        Enumeration enums = session.getAttributeNames();	        
	        Map ssmap = new HashMap();
	        while(enums.hasMoreElements()){	
	        	String key = enums.nextElement().toString();
	        	ssmap.put(key, session.getAttribute(key));
	        }
	        return ssmap;
        }
        // Null when neither context is present, which the getters below check before reading.
        return null;
    }
	
	/**
	 * 获置取登录用户所属的domain
	 * @return
	 */
	public static String getLoginUserDomain(){
	    String dbindex=null;
		if(WebUtils.getLoginUserInfo()!=null){
			dbindex= WebUtils.getLoginUserInfo().getDbIndex();			
		}		
		return dbindex;		
	}
	/**
	 * 获取登录用户的userId
	 * @return
	 */
	public static String getLoginUserId(){		
		String loginUserId = null;
		if(WebUtils.getLoginUserInfo()!=null){
			loginUserId = WebUtils.getLoginUserInfo().getUserId();			
		}		
		return loginUserId;
	}
	/**
	 * 获取登录用户个人信息
	 * @return
	 */
	public static UserInfo getLoginUserInfo(){
		UserInfo userInfo = null;
		if(WebUtils.getSession() != null){
			userInfo = (UserInfo)WebUtils.getSession().get("COMMON_USERINFO");
		}
		if(userInfo == null)
			userInfo = UserInfoContext.getThreadUserInfo();
		return userInfo;
	}

	/**
	 * 多语化支持
	 */
	public static Localizer getLocale(){
		// Falls back to a Chinese locale unless the session stores a COMMON_LOCALE value.
		Localizer local = new Localizer(Locale.CHINA);
		if(WebUtils.getSession() != null && WebUtils.getSession().get("COMMON_LOCALE") != null){
			local = (Localizer) WebUtils.getSession().get("COMMON_LOCALE");
		}
		return local;
	}
	public static String getUserExplorer(String userAgent){
		userAgent = userAgent.toLowerCase();
		if(userAgent.contains("msie"))
		{
			// Appends the character position of msie in the lowered string, so "a msie" gives IE2;
			// a null agent throws NullPointerException.
			return "IE"+userAgent.indexOf("msie");
		}else
			return "Unknow";
	}

}
