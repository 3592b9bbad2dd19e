/*
 * String identifiers that tell ThreadJobs which probe to run.
 */
package com.meltevo.common.monitor;

public class MonitorType {

	public static final String _TYPE_DOMAIN_DATABASE = "_TYPE_DOMAIN_DATABASE";
	public static final String _TYPE_MONGO_DATABASE = "_TYPE_MONGO_DATABASE";
	public static final String _TYPE_JOB_DATABASE = "_TYPE_JOB_DATABASE";
	
}
