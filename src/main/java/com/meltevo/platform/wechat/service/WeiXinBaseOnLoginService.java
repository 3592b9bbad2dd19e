/*
 * Supplies a UserInfo for WeChat requests that have no session. The two-argument constructor logs
 * in as the first active user with a fixed profile in the tenant database chosen by dbIndex, and
 * keeps that UserInfo in userInfoOnLogin for subclasses to use.
 */
package com.meltevo.platform.wechat.service;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.LoginService;

import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

/**
 * 功能：基础业务逻辑服务。
 * 		包括获得通用的员工UserInfo.
 */
public class WeiXinBaseOnLoginService {
	
	/**
	 * This constructor leaves userInfoOnLogin null.
	 */
	public WeiXinBaseOnLoginService(){};
	
	//微信服务登录的帐号
	protected UserInfo userInfoOnLogin = null;  	

	/**
	 * 构造函数。
	 * 			在还没有session信息的情况下，
	 * 			在这里获得一个通用帐号信息。
	 */
	public WeiXinBaseOnLoginService(String dbIndex,String orgId){  
		userInfoOnLogin = getOneUserInfo_noLogin(dbIndex,orgId);
    }
	
	/**
	 * 返回非登录的UserInfo
	 * @param dbIndex
	 * @param orgId
	 * @return
	 */
	public static UserInfo getUserInfoOnLogin(String dbIndex,String orgId)   
    {  
		WeiXinBaseOnLoginService wx = new WeiXinBaseOnLoginService(dbIndex,orgId);
		return wx.userInfoOnLogin;
    }  
	

	/**
	 * 非登录的情况下，取profileId为aaa000001且启用的第一个用户，
	 * 以其身份通过程序登录并获得UserInfo。
	 * @param dbIndex
	 * @param orgId
	 */
	private UserInfo getOneUserInfo_noLogin(String dbIndex,String orgId)
	{
		// Cayenne expression text. Both values are fixed literals, so no caller input reaches the
		// query string.
		String sql = "profileId = 'aaa000001' and isusing='1'";
		Expression exp = Expression.fromString(sql);
		SelectQuery query = new SelectQuery(TpSysUser.class, exp);
		DataContext context = DButil.getUserContext(dbIndex);
		// The query sets no ordering, so which matching user counts as first depends on the
		// database.
		List<TpSysUser> ulist= context.performQuery(query);
		
		if(ulist.size()>0)
            {
  		    LoginService loginService = new LoginService();						    		
  		 //成功之后返回信息
  		ServiceResult sr_userInfo = loginService.setWSLogInfo(ulist.get(0),dbIndex,"",orgId,"","weixin");
		    UserInfo userInfo = (UserInfo) sr_userInfo.get("COMMON_USERINFO");       
		      return userInfo;		    				
            }
		
		// When no user matches, an empty UserInfo is returned rather than null.
		return new UserInfo();
	}  
}
