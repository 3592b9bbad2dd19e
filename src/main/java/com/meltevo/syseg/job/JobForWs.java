/*
 * Registers a job by handing every map entry to JobMan as a parameter and running it. Returns
 * "success", or "error" when the map is null or the run throws.
 */
package com.meltevo.syseg.job;

import java.util.Map;

/**
 * 定时作业注册入口程序
 *
 */
public class JobForWs {
	public String register(Map jobmap){
		if(jobmap == null) return "error";
		JobMan jm = new JobMan();
		// Keys are cast to String, so a non-String key throws here, outside the try.
		for(Object key:jobmap.keySet()){
			jm.addParameter((String)key, jobmap.get(key));
		}
		try {
			jm.run();
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		
		return "success";
		
	}
}
