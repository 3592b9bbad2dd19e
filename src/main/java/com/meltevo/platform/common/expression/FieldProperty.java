package com.meltevo.platform.common.expression;

/**
 * 字段属性
 */
public class FieldProperty {
    /**
     * 字段名称
     */
    private String fieldName;

    /**
     * 数据核心字段名称
     */
    private String dataFieldName;

    /**
     * 字段所属的表列表
     */
    private String belongTables;

    /**
     * 字段所属的数据表
     */
    private String dataTableName;

    /**
     * 字段别名
     */
    private String fieldAlias;

    /**
     * 表别名
     */
    private String tableAlias;

    /**
     * @return the fieldName
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * @param fieldName the fieldName to set
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * @return the dataFieldName
     */
    public String getDataFieldName() {
        return dataFieldName;
    }

    /**
     * @param dataFieldName the dataFieldName to set
     */
    public void setDataFieldName(String dataFieldName) {
        this.dataFieldName = dataFieldName;
    }

    /**
     * @return the belongTables
     */
    public String getBelongTables() {
        return belongTables;
    }

    /**
     * @param belongTables the belongTables to set
     */
    public void setBelongTables(String belongTables) {
        this.belongTables = belongTables;
    }

    /**
     * @return the dataTableName
     */
    public String getDataTableName() {
        return dataTableName;
    }

    /**
     * @param dataTableName the dataTableName to set
     */
    public void setDataTableName(String dataTableName) {
        this.dataTableName = dataTableName;
    }

    /**
     * @return the fieldAlias
     */
    public String getFieldAlias() {
        return fieldAlias;
    }

    /**
     * @param fieldAlias the fieldAlias to set
     */
    public void setFieldAlias(String fieldAlias) {
        this.fieldAlias = fieldAlias;
    }

    /**
     * @return the tableAlias
     */
    public String getTableAlias() {
        return tableAlias;
    }

    /**
     * @param tableAlias the tableAlias to set
     */
    public void setTableAlias(String tableAlias) {
        this.tableAlias = tableAlias;
    }
}
