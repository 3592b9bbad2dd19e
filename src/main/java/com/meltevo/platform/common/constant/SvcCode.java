/*
 * Service result codes, permission ids and label ids. Result codes are four-digit strings, with
 * "0000" meaning success. Permission ids begin with "aab" and label ids with "afe", the same
 * strings as StdObj.PREFIX_PROFILE_FIELD and StdObj.PREFIX_LABEL.
 */
package com.meltevo.platform.common.constant;

public class SvcCode {
    public static final String _SUCCESS = "0000";
    public static final String _OBJ_NOT_EXIST = "0001";
    public static final String _QUERY_ERROR = "0002";
    public static final String _UPDATE_ERROR = "0003";
    /** 
     * 查看设置
     */
    public static final String _PERMISSION_VIEWSETUP = "aab010002";
    /** 
     * 管理用户
     */
    public static final String _PERMISSION_MANAGEUSER = "aab010006";
    /** 
     * 管理设置
     */
    public static final String _PERMISSION_MANAGESETUP = "aab010008";
    /** 
     * 管理数据
     */
    public static final String _PERMISSION_MANAGEDATA = "aab010009";
    /** 
     * 归档导出数据
     */
    public static final String _PERMISSION_DERIVEDDATA = "aab010010";
    /** 
     * 导入客户联系人Leads
     */
    public static final String _PERMISSION_IMPORTCUSTOMER = "aab020004";


    public static final String _LABEL_APPSETUP = "afe00000";
    
    public static final String _LABEL_MANAGE = "afe00011";
    /**用户相关**/
    /** 管理用户(TUser) */
    public static final String _USER_MANAGE = "afe00012";
    /**数据相关**/
    public static final String _DATA_MANAGE = "afe00022";
    /**
     * This value is _DATA_MANAGE's value with "99" appended, so a prefix check against the
     * data-manage label also matches it.
     */
    public static final String _DATA_DERIVED = "afe0002299";
    public static final String _CUSTOMER_IMPORT = "afe000063";

}
