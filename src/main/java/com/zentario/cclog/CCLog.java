/*
 * Logging contract for setup, system info, system error and user operation records, plus two
 * queries returning system info and error entries for an organisation and user as lists of maps.
 */
package com.zentario.cclog;

import java.util.List;
import java.util.Map;

public interface CCLog {

	void recordSetupLog(String orgID,String operateUser,String operateTime,
			String operateType,String targetSection,String doWhat,String result);
	
	void wSystemLogInfo(String orgID,String operateUser,String operateTime,
			String infotype,String logInfo);
	
	void wSystemLogError(String orgID,String operateUser,String operateTime,
			String errorType,Throwable errorPrint);
	
	List<Map> getSystemLogInfo(String orgID,String userID);
	
	List<Map> getSystemLogError(String orgID,String userID);
	
	void wUserOperationLog(String orgId,String userName,String operateType,
			LogInfos operatoins,String timeSpend,String result);
}
