/*
 * Keeps a raw HashMap whose keys are operation names and whose values are service ids, written and
 * read through two wrapper methods.
 */
package com.meltevo.application.common;

import java.util.HashMap;

public class ProfileInfo extends HashMap{

	private static final long serialVersionUID = -4150325112270191405L;
	
	public void setService(String operation, String serviceId){
		
		put(operation, serviceId);
	}
	
	public Object getService(String operation){
		
		return get(operation);
	}
	
	public void setPublicService(){
		
	}
}
