/*
 * Reads the job service address from configuration, calls registerJob on that web service with the
 * map and returns its reply.
 */
package com.meltevo.syseg.job;

import com.zentario.core.utils.ConfUtil;
import com.zentario.remoteservice.webservice.CCWSCaller;
import com.zentario.remoteservice.webservice.CCWService;

import java.util.Map;

public class JobUtils {
	public static String registerJob(Map jobmap) {
		try{
			String jobSysURI = ConfUtil.getCCPropertie("com.zentario.job.address");
			CCWSCaller logRecordSvc  = new CCWSCaller(jobSysURI);
			CCWService ccwsvc = logRecordSvc.getSvcMan();
			return ccwsvc.registerJob(jobmap);
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
	}
}
