/*
 * Carries one log record and, when run, sends it to the remote log service. Each of the four
 * constructors fills the fields for one record type and leaves the rest null. run picks its branch
 * from logType, opens a CCWSCaller on the configured log address and calls the matching CCWService
 * method. The user operation record is built as a map and sent through wCommonLog, while the error
 * record first turns its Throwable into a stack trace string.
 */
package com.zentario.cclog;

import com.zentario.core.utils.ConfUtil;
import com.zentario.remoteservice.webservice.CCWSCaller;
import com.zentario.remoteservice.webservice.CCWService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LogThread extends Thread {

	String logType;
	
	String orgID;
	String operateUser;
	String operateTime;
	String operateType;
	String targetSection;
	String doWhat;
	String result;
	String infotype;
	String logInfo;
	String errorType;
	Throwable errorPrint;
	LogInfos operations;
	String timeSpend;

	// The same log server the setup log is read from (SystemAuditLogService).
	private static final String logSysURI = ConfUtil.getCCPropertie("com.zentario.log.address");

	/**
	 * Setup record: the only constructor that sets targetSection and doWhat.
	 */
	public LogThread(String logType,String orgID, String operateUser,
			String operateTime, String operateType,
			String targetSection, String doWhat, String result){
		
		this.logType=logType;
		this.orgID = orgID;
		this.operateUser = operateUser;
		this.operateTime = operateTime;
		this.operateType = operateType;
		this.targetSection = targetSection;
		this.doWhat = doWhat;
		this.result = result;
	}
	
	/**
	 * User operation record; operateTime stays null because run stamps new Date() instead, and
	 * operations must be non-null since run reads from it.
	 */
	public LogThread(String logType,String orgId, String userName,
			String operateType, LogInfos operations,String timeSpend,
			String result){
		
		this.logType=logType;
		this.orgID = orgId;
		this.operateUser = userName;
		this.operateType = operateType;
		this.operations=operations;
		this.timeSpend= timeSpend;
		this.result = result;
	}
	
	/**
	 * System info record; it and the error constructor share their first five parameter types and
	 * differ only in whether the last is a String or a Throwable.
	 */
	public LogThread(String logType,String orgID, String operateUser,
			String operateTime, String infotype,
			String logInfo){
		
		this.logType=logType;
		this.orgID = orgID;
		this.operateUser = operateUser;
		this.operateTime = operateTime;
		this.infotype= infotype;
		this.logInfo = logInfo;
	}
	
	public LogThread(String logType,String orgID, String operateUser,
			String operateTime, String errorType,
			Throwable errorPrint){
		
		this.logType=logType;
		this.orgID = orgID;
		this.operateUser = operateUser;
		this.operateTime = operateTime;
		this.errorType= errorType;
		this.errorPrint = errorPrint;
	}
	
	public void run(){
		// The branches are separate ifs, but the record type constants differ, so at most one
		// runs; an unmatched logType sends nothing.
		if(LogConstant._LOG_TYPE_RECORD_SETUP.equals(logType)){
			
			CCWSCaller logRecordSvc=new CCWSCaller(logSysURI);
			CCWService ccwsvc=logRecordSvc.getSvcMan();
			ccwsvc.recordSetupLog(orgID, operateUser, operateTime,
					operateType, targetSection, doWhat, result);
		 
		}
		if(LogConstant._LOG_TYPE_RECORD_SYSTEM_INFO.equals(logType)){
			CCWSCaller logRecordSvc=new CCWSCaller(logSysURI); 
			CCWService ccwsvc=logRecordSvc.getSvcMan();
    		ccwsvc.wSystemLogInfo(orgID, operateUser, operateTime,
    				infotype, logInfo);
	    }
		if(LogConstant._LOG_TYPE_RECORD_USER_OPERATION.equals(logType)){
			CCWSCaller logRecordSvc=new CCWSCaller(logSysURI); 
			CCWService ccwsvc=logRecordSvc.getSvcMan();
			try {
				// appLocation is this host's address; if it cannot be resolved, the
				// UnknownHostException is printed and the record is not sent.
				InetAddress address=InetAddress.getLocalHost();  
				String appSN=ConfUtil.getCCPropertie("com.zentario.app.sn");
				Map m=new HashMap();
				m.put("orgId", orgID);
				m.put("userName", operateUser);
				m.put("appLocation", address.getHostAddress());
				m.put("appSN", appSN);
				m.put("operateTime", new Date());
				m.put("operateType", operateType);
				if(LogInfos._LOGTYPE_CALLSERVICE.equals(operateType)){
					m.put("callService", operations.getCalledService());
					m.put("callMethod", operations.getCalledMethod());
				}else{
					m.put("operations", operations.getOperations());
				}	
				// timeSpend must be a decimal integer string: "250" is stored as 250, while a
				// non-numeric value throws NumberFormatException, which this catch does not
				// handle.
				m.put("timeSpend", Integer.parseInt(timeSpend));
				m.put("result", result);
				
				ccwsvc.wCommonLog("UserOperationLog", m);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		if(LogConstant._LOG_TYPE_RECORD_SYSTEM_ERROR.equals(logType)){
			
			CCWSCaller logRecordSvc=new CCWSCaller(logSysURI); 
			CCWService ccwsvc=logRecordSvc.getSvcMan();
			try {
				// A null Throwable gives a null trace string, which is still sent.
				String errorPrintToString=exception(errorPrint);
				ccwsvc.wSystemLogError(orgID, operateUser, operateTime,
						errorType, errorPrintToString);
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
	}
	
	// Renders the stack trace of t as a string, or null when t is null.
	private static String exception(Throwable t) throws IOException {

		if (t == null) return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
		t.printStackTrace(new PrintStream(baos));
		} finally {
		// Closing a ByteArrayOutputStream keeps its bytes, so toString after close still returns
		// the trace, decoded with the platform charset.
		baos.close();
		}
		return baos.toString();
		
	}
}
