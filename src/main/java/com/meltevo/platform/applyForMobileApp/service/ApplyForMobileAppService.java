/*
 * Builds a four-digit numeric verification code and looks up the organization's database index.
 * With that index it loads the organization's login user into the web session and sends the code
 * by SMS. The code is cached under the mobile number only when the send succeeds. If the
 * organization lookup fails, that lookup's result is returned and no SMS is sent.
 */
package com.meltevo.platform.applyForMobileApp.service;

import com.zentario.core.service.CCCached;
import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.applicationsetup.crm.service.WebtoleadService;
import com.meltevo.platform.common.service.SendSMSService;
import com.meltevo.platform.wechat.service.WeiXinBaseOnLoginService;
import com.meltevo.util.WebUtils;

import java.security.SecureRandom;
import java.util.Random;

public class ApplyForMobileAppService {
	
	public static void main(String[] args) {

	}
	/**
	 * 发送手机验证码
	 * @param mobileNumber
	 * @param orgId
	 * @return
	 * @throws Exception
	 */
	public ServiceResult sendAuthCode(String mobileNumber,String orgId)throws Exception{
		//生成验证码
		String code ="";
		// SecureRandom yields each digit from 0 to 9, and appending the digits as text keeps
		// leading zeros; for example, 0, 7, 3, 9 gives "0739".
		Random random = new SecureRandom();
		for(int i=0;i<4;i++){
			code +=random.nextInt(10);
		}
		String content ="【示例科技】验证码："+code+",有效时间5分钟，请您尽快完成操作。如非本人操作，请忽略本短信。";
		/**根据orgId获取数据库索引号*/
		WebtoleadService ws = new WebtoleadService();
		ServiceResult sr_orgId=ws.queryOrgDatabase(orgId);
		String dbIndex="";
		if(sr_orgId.isSuccess()){
			dbIndex=sr_orgId.get("orgDbindex").toString();
			/**根据索引号获取用户信息并放入会话************/
			WeiXinBaseOnLoginService wbosw = new WeiXinBaseOnLoginService();
			UserInfo userInfo=wbosw.getUserInfoOnLogin(dbIndex, orgId);
			WebUtils.getSession().put("COMMON_USERINFO", userInfo);
			//发送短信
			SendSMSService sendmsg = new SendSMSService(userInfo);
			ServiceResult sr= sendmsg.sendSms(mobileNumber, content);
			if(sr.isSuccess()){
				//将手机验证码保存在缓存中
				CCCached ccc = CCCached.getInstance();
				// Caching happens only after a successful send, so a failed SMS leaves no code to
				// match against.
				ccc.add(mobileNumber, code);
			}
			return sr;
		}	
		return sr_orgId;
	}
}
