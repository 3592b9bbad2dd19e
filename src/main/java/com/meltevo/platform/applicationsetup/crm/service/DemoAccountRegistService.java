/*
 * Starts demo account registration for a user on a separate thread and answers at once: success
 * means only that the thread was started, while a null user gets a failure message.
 */
package com.meltevo.platform.applicationsetup.crm.service;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.CCLog;

/**
 * DemoAccountRegistService
 *启动注册demo账号的线程
 */
public class DemoAccountRegistService{
	
	public ServiceResult addUser(TpSysUser user,String type) throws Exception{
		ServiceResult sr=new ServiceResult();
		if(user!=null){
			CCLog.wSystemErrorLogNoUser("注册开户", new BusiException("用户信息不为空"));
			//在新线程中处理注册
			DemoAccountRegistThreadService darts=new DemoAccountRegistThreadService(user,type);
			Thread th=new Thread(darts);
			th.start();
			sr.setSuccess(true);
		}else{
			CCLog.wSystemErrorLogNoUser("注册开户", new BusiException("用户信息为空"));
			sr.setRtnInfo("保存失败，数据不能为空");
			sr.setSuccess(false);
		}
		return sr;
	}


}
