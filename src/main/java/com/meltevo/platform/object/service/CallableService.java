/*
 * Wraps one next-sequence lookup as a Callable: call passes the stored sequence name and the
 * user's database index to AutoNumSingleton, so userInfo must be non-null by then.
 */
package com.meltevo.platform.object.service;

import com.meltevo.common.UserInfo;
import com.meltevo.platform.object.field.AutoNumSingleton;

import java.util.concurrent.Callable;

public class CallableService implements Callable<String> {

	private UserInfo userInfo;
	
    private String sequenceName;

	public CallableService(String sequenceName,UserInfo userInfo) {
		this.userInfo = userInfo;
		this.sequenceName = sequenceName;
	}

    @Override
    public String call() throws Exception {
    	String nextSeq = AutoNumSingleton.getZentaRioNextSeq(sequenceName, userInfo.getDbIndex());
        return nextSeq;
    }
    
}
