/*
 * Keeps one UserInfo per thread, so code on the same request thread can fetch it without passing
 * it along.
 */
package com.meltevo.common;

public class UserInfoContext {

	private static final ThreadLocal threadLocal = new ThreadLocal();
	
	public static void bindThreadUserInfo(UserInfo userInfo) {
		threadLocal.set(userInfo);
	}
	
	public static UserInfo getThreadUserInfo() {
		return (UserInfo) threadLocal.get();
	}
	
	protected static void removeThreadUserInfo() {
		threadLocal.remove();
	}
}
