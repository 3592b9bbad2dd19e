package com.meltevo.platform.object;

import java.util.HashMap;

/**
 * One record of a standard or custom object: field api name to value. The object's api
 * name travels in the record under "CCObjectAPI" (CCService reads it there to find the
 * object); a record of an object's share table carries "isShared".
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class CCObject extends HashMap {

	private static final long serialVersionUID = 1L;

	public CCObject() {
	}

	public CCObject(String objectApiName) {
		put("CCObjectAPI", objectApiName);
	}

	public CCObject(String objectApiName, String isShared) {
		this(objectApiName);
		put("isShared", isShared);
	}

	public String getObjectApiName() {
		return (String) get("CCObjectAPI");
	}
}
