/*
 * HashMap with typed accessors for the called service, called method and an operations string,
 * stored under "callService", "callMethod" and "operatoins". Each getter returns null when its key
 * is absent and throws ClassCastException if a non-String was put there directly.
 */
package com.zentario.cclog;

import java.util.HashMap;


public class LogInfos extends HashMap{
	/**
	 * LogThread reads the service and method only when the operate type equals this value;
	 * otherwise it reads the operations string.
	 */
	public static final String _LOGTYPE_CALLSERVICE="CALLSERVICE";
	
	
	public void setCalledService(String serviceName){
		this.put("callService", serviceName);
	}
	
	public void setCalledMethod(String callMethod){
		this.put("callMethod", callMethod);
	}
	
	public String getCalledService(){
		return this.get("callService")!=null?(String)this.get("callService"):null;
	}
	
	public String getCalledMethod(){
		return this.get("callMethod")!=null?(String)this.get("callMethod"):null;
	}
	
	
	public void setOperations(String setOperations){
		this.put("operatoins", setOperations);
	}
	public String getOperations(){
		return this.get("operatoins")!=null?(String)this.get("operatoins"):null;
	}
	
}
