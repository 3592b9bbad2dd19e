/*
 * Keys used in a query header map: condition qualifiers, ascending and descending sort fields, the
 * queried object, the record id and the scheme name, plus the names of trigger timings.
 */
package com.meltevo.platform.common.constant;

/**
 * 查询信息头中的常量值
 * */
public class Qr {//查询信息头中的常量值
    /**
     * Each qualifier key sets how its conditions combine: AND with equality, AND with LIKE, or OR
     * with equality.
     */
    public static final String AND_QUALIFIER_EQUAL = "and_qualifier_equal";
    public static final String AND_QUALIFIER_LIKE = "and_qualifier_like";
    public static final String OR_QUALIFIER_EQUAL = "or_qualifier_equal";
    public static final String ORDERINGBY_ASC = "orderingby_asc";//升序的field
    public static final String ORDERINGBY_DESC = "orderingby_desc";//降序的field
    public static final String QUERY_OBJECT = "query_object";//查询对象的信息
    public static final String QUERY_RECORD_ID = "query_record_id";
    public static final String SCHEME_NAME = "scheme_name";//用户名
    /** Trigger */
    public static final String TRIGGER_TIME = "triggerTime";//触发时机
    /**
     * Trigger timings come in before and after pairs for insert, update, upsert and delete, and
     * the camelCase values must be matched exactly.
     */
    public static final String TRIGGER_BEFOREINSERT = "beforeInsert";//插入前事件
    public static final String TRIGGER_BEFOREUPDATE = "beforeUpdate";//更新前事件
    public static final String TRIGGER_BEFOREUPSERT = "beforeUpsert";//插入/更新前事件
    public static final String TRIGGER_BEFOREDELETE = "beforeDelete";//删除前事件
    public static final String TRIGGER_AFTERINSERT = "afterInsert";//插入后事件
    public static final String TRIGGER_AFTERUPDATE = "afterUpdate";//更新后事件
    public static final String TRIGGER_AFTERUPSERT = "afterUpsert";//插入/更新后事件
    public static final String TRIGGER_AFTERDELETE = "afterDelete";//删除后事件


}
