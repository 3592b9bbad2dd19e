/*
 * Column names of the system fields: creator, creation date, last modifier and modification date,
 * owner, id, name, record type, currency and location address.
 */
package com.meltevo.platform.common.constant;

/**
 * 系统字段常量值
 * 
 * 系统自带字段
 * */
public class SysField {
    /**
     * All names are lowercase and are compared as exact strings.
     */
    public static final String SYS_CREATEBYID = "createbyid";
    public static final String SYS_CREATEDATE = "createdate";
    public static final String SYS_LASTMODIFYBYID = "lastmodifybyid";
    public static final String SYS_LASTMODIFYDATE = "lastmodifydate";
    public static final String SYS_OWNERID = "ownerid";
    public static final String SYS_ID = "id";
    public static final String SYS_NAME = "name";
    public static final String SYS_RECORDTYPE = "recordtype";
    public static final String SYS_CURRENCY = "currency";
    public static final String SYS_LBSADDRESS = "lbsaddress";
}
