/*
 * Helpers that empty the current user's session map from WebUtils, either entirely or keeping
 * chosen keys.
 */
package com.meltevo.common;

import com.meltevo.util.WebUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.cayenne.access.Transaction;

public class SessionManage {

	public static void clearAllSession(){
		Map session=WebUtils.getSession();
		session.clear();
	}
	
	public static void clearSessionExcept(String[] remain){
		// Each listed key's value, null when absent, is copied aside before clear() and written
		// back afterwards, so only keys not in remain are dropped.
		Map temp=new HashMap();
		Map session=WebUtils.getSession();
		
		for(int i=0;i<remain.length;i++){
			temp.put(remain[i], session.get(remain[i]));
		}

		session.clear();
		
		session.putAll(temp);
	}
	
	public static void clearSession() {

		Map temp=new HashMap();
		Map session=WebUtils.getSession();
		// Keeps the login, permission, app, table, locale and system-info entries across the
		// reset; every other key is removed.
		temp.put("COMMON_USERINFO", session.get("COMMON_USERINFO"));
		temp.put("COMMON_PERMIT_SERVICE", session.get("COMMON_PERMIT_SERVICE"));
		temp.put("PERSISTENT_BEAN", session.get("PERSISTENT_BEAN"));
		temp.put("DATA_LINK_TP",session.get("DATA_LINK_TP"));
		temp.put("DATA_LINK_CF",session.get("DATA_LINK_CF"));
		temp.put("COMMON_APP_LIST",session.get("COMMON_APP_LIST"));
		temp.put("COMMON_APPID",session.get("COMMON_APPID"));
		temp.put("COMMON_APPNAME",session.get("COMMON_APPNAME"));
		temp.put("COMMON_TEMP_USER",session.get("COMMON_TEMP_USER"));
		temp.put("COMMON_TABLIST",session.get("COMMON_TABLIST"));
		temp.put("COMMON_TABLELIST" ,session.get("COMMON_TABLELIST" ));
		temp.put("SYSTEMINFO",session.get("SYSTEMINFO"));
		temp.put("COMMON_LOCALE",session.get("COMMON_LOCALE"));

		session.clear();
		
		session.putAll(temp);
		
		
		
		// After the session reset, binding null detaches any Cayenne transaction from the current
		// thread.
		Transaction.bindThreadTransaction(null); 	
	}
}
