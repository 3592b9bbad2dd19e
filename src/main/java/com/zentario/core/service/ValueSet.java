package com.zentario.core.service;

import com.meltevo.common.UserInfo;
import com.meltevo.util.WebUtils;

import java.util.HashMap;

/**
 * The parameters of one service call (ServiceCaller.addParameter puts them), with the calling
 * user, its database index and the operation name given to ServiceCaller.execute(String).
 */
public class ValueSet extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	private UserInfo userInfo;
	private String dbIndex;
	private String method;

	/** The user set on this ValueSet, else the logged-in user (session, then the thread's user). */
	public UserInfo getUserInfo() {
		return userInfo != null ? userInfo : WebUtils.getLoginUserInfo();
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/** The database index set here, else the user's. */
	public String getDbIndex() {
		if (dbIndex != null) {
			return dbIndex;
		}
		UserInfo ui = getUserInfo();
		return ui == null ? null : ui.getDbIndex();
	}

	public void setDbIndex(String dbIndex) {
		this.dbIndex = dbIndex;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	/** The value under key as text, null when there is none. */
	public String getString(String key) {
		Object v = get(key);
		return v == null ? null : v.toString();
	}
}
