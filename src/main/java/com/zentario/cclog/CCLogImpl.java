/*
 * Implements the logging contract by packing each write call's arguments into a LogThread tagged
 * with a record type and handing it to CCThreadPool.executeActivity; LogThread.run then sends it
 * to the log service. The type literals here must equal the LogConstant values, because run
 * matches on them and sends nothing for any other string. The two query methods return null.
 */
package com.zentario.cclog;

import com.zentario.core.service.CCThreadPool;
import com.meltevo.util.TimeUtil;

import java.util.List;
import java.util.Map;

public class CCLogImpl implements CCLog {

	
	
	private static final String logSysURI = "http://logs.acmeapp.example";
	
	
	@Override
	public void recordSetupLog(String orgID, String operateUser,
			String operateTime, String operateType, String targetSection,
			String doWhat, String result) {
		
	
		LogThread lt = new LogThread("_LOG_TYPE_RECORD_SETUP", orgID, operateUser, operateTime,
				operateType,  targetSection, doWhat, result);
		CCThreadPool.executeActivity(lt);
		

	}

	@Override
	public void wSystemLogInfo(String orgID, String operateUser,
			String operateTime, String infotype, String logInfo) {
		
		// With typed String arguments this picks LogThread's info constructor; the error
		// constructor differs only by its Throwable last parameter.
		LogThread lt = new LogThread("_LOG_TYPE_RECORD_SYSTEM_INFO", orgID, operateUser, operateTime,
				infotype,  logInfo);
		CCThreadPool.executeActivity(lt);
		
	}

	@Override
	public void wSystemLogError(String orgID, String operateUser,
			String operateTime, String errorType, Throwable errorPrint) {
		
		LogThread lt = new LogThread("_LOG_TYPE_RECORD_SYSTEM_ERROR", orgID, operateUser, operateTime,
				errorType,  errorPrint);
		CCThreadPool.executeActivity(lt);
		
		
	}

	public static void main(String[] args) {
		
		System.out.println(TimeUtil.getTodayTime());
		String operateTime=TimeUtil.getTodayTime();
		CCLogImpl ccl=new CCLogImpl();
		
		
		
	}

	@Override
	public List<Map> getSystemLogInfo(String orgID, String userID) {
		
		return null;
	}

	@Override
	public List<Map> getSystemLogError(String orgID, String userID) {
		
		return null;
	}

	@Override
	public void wUserOperationLog(String orgId, String userName,
			String operateType, LogInfos operatoins, String timeSpend,
			String result) {
		
		// No operate time is passed here; LogThread stamps the record with the current date when
		// it runs.
		LogThread lt = new LogThread("_LOG_TYPE_RECORD_USER_OPERATION", orgId, userName, operateType,
				operatoins, timeSpend, result);
		CCThreadPool.executeActivity(lt);
	}

}
