/*
 * Holds objects in one static map keyed by identifier. releaseLocker stores null instead of
 * removing the key, so later lookups return null.
 */
package com.meltevo.util;

import java.util.HashMap;
import java.util.Map;

public class CCLocker {
	private static Map mm=new HashMap();
	
	public static void setLocker(Object keyObject,String identifier){
		mm.put(identifier, keyObject);
	}
	
	public static Object getLockerObject(String identifier){
		return mm.get(identifier);
	}
	
	public static void releaseLocker(String identifier){
		mm.put(identifier, null);
	}
	
}
