/*
 * String constants whose values equal their names: operation kinds (insert, query, update, delete,
 * command) and record types. LogThread.run handles only setup, system info, system error and user
 * operation, so a LogThread built with ENTERY or WARNING sends nothing.
 */
package com.zentario.cclog;


public class LogConstant {
	
	public static final String _LOG_INFO_INSERT="_LOG_INFO_INSERT";
	public static final String _LOG_INFO_QUERY="_LOG_INFO_QUERY";
	public static final String _LOG_INFO_UPDATE="_LOG_INFO_UPDATE";
	public static final String _LOG_INFO_DELETE="_LOG_INFO_DELETE";
	public static final String _LOG_INFO_COMMAND="_LOG_INFO_COMMAND";
	
	public static final String _LOG_TYPE_RECORD_SETUP="_LOG_TYPE_RECORD_SETUP";
	public static final String _LOG_TYPE_RECORD_ENTERY="_LOG_TYPE_RECORD_ENTERY";
	public static final String _LOG_TYPE_RECORD_SYSTEM_INFO="_LOG_TYPE_RECORD_SYSTEM_INFO";
	public static final String _LOG_TYPE_RECORD_SYSTEM_WARNING="_LOG_TYPE_RECORD_SYSTEM_WARNING";
	public static final String _LOG_TYPE_RECORD_SYSTEM_ERROR="_LOG_TYPE_RECORD_SYSTEM_ERROR";
	public static final String _LOG_TYPE_RECORD_USER_OPERATION="_LOG_TYPE_RECORD_USER_OPERATION";
	
}
