/*
 * Callable that returns the next value of the named sequence for the user's database index from
 * AutoNumSingleton, letting the lookup be submitted to an executor.
 */
package com.meltevo.platform.publik.service;

import com.meltevo.common.UserInfo;
import com.meltevo.platform.object.field.AutoNumSingleton;

import java.util.concurrent.Callable;

public class CallableService implements Callable<String> {

	private UserInfo userInfo;

	private String sequenceName;

	public CallableService(String sequenceName, UserInfo userInfo) {
		this.userInfo = userInfo;
		this.sequenceName = sequenceName;
	}

	// 重写call方法
	@Override
	public String call() throws Exception {
		// 生成下一个序列号
		String nextSeq = AutoNumSingleton.getZentaRioNextSeq(sequenceName,userInfo.getDbIndex());
		return nextSeq;

	}
}
