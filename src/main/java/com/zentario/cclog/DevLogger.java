/*
 * Developer logging API built from a user's info; the constructor and every method have empty
 * bodies.
 */
package com.zentario.cclog;

import com.meltevo.common.UserInfo;

public class DevLogger{
	
	public DevLogger(UserInfo userInfo){
	}
	
	public void devLogInfo(String info){
	}
	
	public void devLogError(String msg){
	}
	
	public void devLogError(String msg,Throwable throwable){
		
	}
	
	public void devLogDebug(String msg){
		
	}

}
