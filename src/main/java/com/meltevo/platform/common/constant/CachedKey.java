/*
 * Names of cache keys, and each value matches its field name, so code that writes and reads a
 * cache entry must use these same constants for lookups to hit.
 */
package com.meltevo.platform.common.constant;

/** 缓存键常量
 * */
public class CachedKey {
    public static final String ALL_SERVICE_MAP = "ALL_SERVICE_MAP";
    /**
     * The value keeps the mixed-case spelling "All_OBJECTS_MAP", and string keys match
     * case-sensitively.
     */
    public static final String All_OBJECTS_MAP = "All_OBJECTS_MAP";
    public static final String TARGET_OBJECT_MAP = "TARGET_OBJECT_MAP";
    public static final String TARGET_OBJECT_FIELDS_MAP = "TARGET_OBJECT_FIELDS_MAP";
    public static final String ALL_OBJECT_FIELDS_MAP = "ALL_OBJECT_FIELDS_MAP";
    public static final String ALL_OBJECTS_AND_FIELDS_MAP = "ALL_OBJECTS_AND_FIELDS_MAP";
    public static final String TARGET_ORG_SMSINFO="TARGET_ORG_SMSINFO";
}
