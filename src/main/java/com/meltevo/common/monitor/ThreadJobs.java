/*
 * Background probe run by CCMonitor through the thread pool: it writes its result into the shared
 * local cache under a key built from the job type and the caller's random suffix, which CCMonitor
 * then polls.
 */
package com.meltevo.common.monitor;

import com.zentario.core.service.CCCached;
import com.zentario.database.mongo.MongoDB;
import com.mongodb.Mongo;

public class ThreadJobs extends Thread{

	private String jobType;
	private String randomStr;

	public ThreadJobs(String jobType,String randomStr){
		this.jobType = jobType;
		this.randomStr = randomStr;
	}
	public void run(){
		CCCached ccc = CCCached.getInstance();
		if(MonitorType._TYPE_DOMAIN_DATABASE.equals(jobType)){
			// The domain job touches no database and only stores "--", so CCMonitor reports "--"
			// when it finishes in time.
			ccc.add("domainDatabase"+randomStr, "--");
		}
		if(MonitorType._TYPE_MONGO_DATABASE.equals(jobType)){
	    	Mongo mongo = MongoDB.getInstance();
			//检测Mongo数据库情况
			try{
				// Dropping database "abc" serves as the round trip to the server: success stores
				// "正常", and any exception stores "异常".
				mongo.dropDatabase("abc");
				ccc.add("mongoDB"+randomStr, "正常");
				
			}catch(Exception e){
				ccc.add("mongoDB"+randomStr, "异常");
			}
		}
	}
}
