/*
 * Chinese display labels for operation log entries: the operation type (new, edit, view, delete,
 * export, import, transfer), the settings section acted on, and the outcome.
 */
package com.meltevo.platform.common.constant;

public class CLog {
    public static final String _TYPE_NEW = "新建";
    public static final String _TYPE_EDIT = "修改";
    public static final String _TYPE_QUERY = "查看";
    public static final String _TYPE_DELETE = "删除";
    public static final String _TYPE_DERIVED = "导出";
    public static final String _TYPE_IMPORT = "导入";
    public static final String _TYPE_TRANSFER = "转移";

    public static final String _SECTION_PROFILE = "简档";
    public static final String _SECTION_PAGELAYOUT = "页面布局";
    public static final String _SECTION_PROFILE_COMPANY = "公司简档";
    public static final String _SECTION_MANAGEDATA = "数据管理";
    public static final String _SECTION_USER = "用户";
    public static final String _SECTION_ROLE = "角色";
    
    /**
     * These share their names with SvcCode._SUCCESS, but here they are text labels rather than
     * numeric codes, so the class qualifier decides which value is used.
     */
    public static final String _SUCCESS = "成功";
    public static final String _FAILURE = "失败";
}
