/*
 * String constants naming two service packages and two services addressed in Class.method form.
 */
package com.meltevo.common;

public class ServiceRegister {

	public static final String OPERATION="com.meltevo.application.operation.service";
	public static final String TALENTMANAGE="com.meltevo.application.talentmanage.service";
	public static final String CHECKLOGIN="LoginService.checkLogin";
	public static final String JOBSERVICETEST="TestJobService.print";
	
	
	
	
	
}
