/*
 * Field type codes held as short strings, summary aggregation names, and a method that turns a
 * type code into its localized display name through LocalUtils.getMessage.
 */
package com.meltevo.platform.common.constant;

import com.meltevo.util.LocalUtils;

/**
 * 
 * 字段类型
 * 
 * */
public class FieldType {
    /**
     * Codes are compared as exact strings: most are one letter, but LOOKUP_MUTI is "MR",
     * CURRENCYTYPE is "ct", and IMAGE and SCORE are whole words.
     */
    public static final String DATE = "D";//日期
    public static final String DATETIME = "F";//日期时间
    public static final String SELECT = "L";//下拉单选
    public static final String SELECT_MULTI = "Q";//下拉多选
    public static final String PERCENT = "P";//百分比
    public static final String CHECKBOX = "B";//复选框
    public static final String URL = "U";
    public static final String TEXT = "S";
    public static final String TEXT_AREA = "X";//文本资域
    public static final String TEXT_AREA_LONG = "J";//长文本资域
    public static final String TEXT_AREA_RICH = "A";//富文本域
    public static final String NUMBER = "N";
    public static final String AUTO_NUMBER = "V";
    public static final String LOOKUP = "Y";//查询带引关系
    public static final String LOOKUP_MD = "M";//主从带引关系
    public static final String LOOKUP_MUTI = "MR";//多选查询带引
    public static final String EMAIL = "E";
    public static final String PHONE = "H";
    public static final String FORMULA = "Z";
    public static final String SUMMARY = "C";//汇总字段
    /**
     * CURRENCY is lowercase "c" while SUMMARY is uppercase "C", so type codes must be compared
     * case-sensitively or these two types would collide.
     */
    public static final String CURRENCY = "c";
    public static final String CURRENCYTYPE = "ct";
    public static final String RECORDTYPE = "R";
    public static final String IMAGE = "IMG";
    public static final String SCORE = "SCORE";

    //汇总字段
    public static final String SUMMARY_COUNT = "count";//计数
    public static final String SUMMARY_SUM = "sum";//求和
    public static final String SUMMARY_MIN = "min";//最小
    public static final String SUMMARY_MAX = "max";//最大
    public static final String ATTACHMENT = "attach";


    /** 获取类型名称 */
    public static String getFieldTypeName(String key) {
        String value = null;
        // The type code itself is used as the message key, so the name returned is whatever the
        // message source holds for that key.
        value = LocalUtils.getMessage(key);
        return value;
    }
}
