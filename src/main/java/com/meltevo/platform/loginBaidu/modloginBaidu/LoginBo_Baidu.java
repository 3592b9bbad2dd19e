/*
 * Business layer for Baidu logins: each method creates a new LoginService_Baidu, passes its
 * arguments on and returns the ServiceResult unchanged, with exceptions left to the caller.
 */
package com.meltevo.platform.loginBaidu.modloginBaidu;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.loginBaidu.service.LoginService_Baidu;

/**
 * 注册和登录业务层
 *
 */
public class LoginBo_Baidu {
	
	/**
	 * 首次登陆创建的默认用户
	 * @return
	 * @throws Exception
	 */
	public ServiceResult newBaiduUser(String uid,String ptype,String uname)throws Exception{
		
		// A new service object is made on every call, so no state is kept between calls.
		LoginService_Baidu loginservice = new LoginService_Baidu();
		ServiceResult sr= loginservice.newBaiduUser(uid,ptype,uname);
		
		return sr;
	}

	/**
	 * 是否登录过用户
	 * @param userid 
	 * @return  结果中的sta 是：true;否：false
	 * @throws Exception
	 */
	public ServiceResult checkLogin(String userid)throws Exception{

		LoginService_Baidu loginservice = new LoginService_Baidu();
		// The returned result carries a Boolean under "sta", which CodeLogin unboxes to choose
		// between logging in and the product-type page.
		ServiceResult sr= loginservice.checkLogin(userid);
		
		return sr;
		
	}
	
	/**
	 * 获取登录用户信息
	 * @param uid 百度用户ID
	 * @return
	 * @throws Exception
	 */
	public ServiceResult LoginUserInfo(String uid)throws Exception{
		
		LoginService_Baidu loginservice = new LoginService_Baidu();
		ServiceResult sr= loginservice.LoginUserInfo(uid);
		
		return sr;
	}
	
	
	/**
	 * 获取百度产品类型
	 * @return
	 * @throws Exception
	 */
	public ServiceResult getProductType()throws Exception{
		LoginService_Baidu loginservice = new LoginService_Baidu();
		ServiceResult sr= loginservice.getProductType();
		
		return sr;
	}
}
