/*
 * Shared string keys and paths used across the application, plus one mutable static APPPATH that
 * constructing a SysConstant with a path sets for the whole JVM.
 */
package com.meltevo.common;

public class SysConstant {

	public static final String COMMON_USERINFO = "COMMON_USERINFO";
	public static final String COMMON_PERMIT_SERVICE = "COMMON_PERMIT_SERVICE";
	public static final String COMMON_DBNAME = "COMMON_DBNAME";
	public static final String COMMON_ROOT_LABEL ="COMMON_ROOT_LABEL";
	public static final String COMMON_CHILD_LABEL ="COMMON_CHILD_LABEL";
	public static final String DATA_LINK_CF = "DATA_LINK_CF";
	public static final String DATA_LINK_TP = "DATA_LINK_TP";
	public static final String PERSISTENT_BEAN = "PERSISTENT_BEAN";
	public static final String COMMON_LOCALE = "COMMON_LOCALE";
	public static final String COMMON_APP_LIST = "COMMON_APP_LIST";
	public static final String COMMON_APPNAME = "COMMON_APPNAME";
	public static final String COMMON_APPID = "COMMON_APPID";
	public static final String COMMON_TEMP_USER = "COMMON_TEMP_USER";
	public static final String COMMON_TABLIST = "COMMON_TABLIST";
	public static final String COMMON_TABLELIST = "COMMON_TABLELIST";
	public static final String SYSTEMINFO = "SYSTEMINFO";
	/**
	 * Not final and static, so one value is shared by every caller; it stays null until the path
	 * constructor runs.
	 */
	public static String APPPATH;
	public static final String RETURN_MODULE = "RETURN_MODULE";
	public static final String SYS_TYPE = "SYSTYPE";
	public static final String OPERATION = "OPERATION";
	public static final String CUSTOMER = "CUSTOMER";
	public static final String TALENTMANAGE = "TALENTMANAGE";
	/**
	 * Resource path in slash-separated package form with a trailing slash, so a file name can be
	 * appended directly.
	 */
	public static final String DBCONFIGPATH = "com/meltevo/syseg/dbmanage/sqlmapconfig/";
	public static final String LABEL_LIST = "labe_list";
	public static final String ZENTARIO_APPLICATION_VERSION = "ZENTARIO_APPLICATION_VERSION";
	public static final String ZENTARIO_APPLICATION_CLOG_STATUS = "ZENTARIO_APPLICATION_CLOG_STATUS";

	public SysConstant(String appPath) {
		// Writes the static field through an instance, so each new SysConstant(path) replaces
		// APPPATH globally and the last call wins.
		this.APPPATH = appPath;
	}

	/**
	 * Leaves APPPATH untouched.
	 */
	public SysConstant() {

	}
}
