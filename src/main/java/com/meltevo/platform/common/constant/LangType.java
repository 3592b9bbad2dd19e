/*
 * String tags for where multilingual text is shown, plus the names of the permission groups of a
 * profile.
 */
package com.meltevo.platform.common.constant;

public class LangType {
    
    /** 多语言信息展现位置. */
    public static final String FIELD = "field";
    public static final String TAB = "tab";
    public static final String PROFILE = "profile";
    public static final String APP = "app";
    public static final String OBJECT = "object";
    public static final String DESCRIPTION = "description";
    public static final String VIEW = "view";
    public static final String RECORDTYPE = "recordtype";
    
    /**
     * 服务权限分组.
     */
    public static final String PROFILE_SERVICE = "service";
    /**
     * PROFILE_APP, PROFILE_TAB and PROFILE_OBJECT hold the same strings as APP, TAB and OBJECT, so
     * a bare value does not tell which of the two groups it came from.
     */
    public static final String PROFILE_APP = "app";
    public static final String PROFILE_LABEL = "label";
    public static final String PROFILE_TAB = "tab";
    public static final String PROFILE_OBJECT = "object";
    public static final String PROFILE_LAYOUT = "layout";
    public static final String PROFILE_PERMISSION = "permission";
    
  
}
