/*
 * Extends the generated scheme-table record with values such as pick-list values, labels, table
 * and field names, a path, an API name, control-field settings and aggregate-filter settings. All
 * are plain String fields with getter and setter pairs. The schemetable name accessors override
 * the base class versions, so they read and write a field on this subclass.
 */
package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysSchemetable;

/**
 * 配置信息: Class TpSysSchemetable是方案关联配置表，表名：Tp_Sys_Schemetable
 */
public class TpSysSchemetable extends _TpSysSchemetable {

	/**
	 * 字段下拉列表值
	 */
	private String pickListValues;
	/*
	 * 中文名
	 */
	private String nameLabel;
	/*
	 * 数据表名
	 */
	private String datatableName;
	/*
	 * 多数据库标签表名
	 */
	private String schemetableName;   
	/*
	 * 字段名
	 */
	private String fieldName;
	/**
	 * 关联下拉配置表字段名称
	 */
	private String schemefieldName_;
	/*
	 * 路径
	 */
	private String tablePath;
	/**
	 * 连表api
	 */
	private String apiName;
	/**
	 * 控制字段标签名
	 */
	private String controlFieldlabel;
	/**
	 * 控制字段ID
	 */
	private String controlFieldId;
	
	/**是否启用聚合过滤*/
	private String isAggFilter;
	
	/**聚合过滤条件*/
	private String aggCondition;
	
	/**
	 * Has no comment of its own. Like the other fields, it is only stored and returned, and
	 * nothing here ties its value to aggCondition.
	 */
	private String aggConditiondis;
	
	
	
	public String getPickListValues() {
		return pickListValues;
	}
	public void setPickListValues(String pickListValues) {
		this.pickListValues = pickListValues;
	}
	public String getNameLabel() {
		return nameLabel;
	}
	public void setNameLabel(String nameLabel) {
		this.nameLabel = nameLabel;
	}
	public String getDatatableName() {
		return datatableName;
	}
	public String getTablePath() {
		return tablePath;
	}
	public void setTablePath(String tablePath) {
		this.tablePath = tablePath;
	}
	public void setDatatableName(String datatableName) {
		this.datatableName = datatableName;
	}
	public String getApiName() {
		return apiName;
	}
	public void setApiName(String apiName) {
		this.apiName = apiName;
	}
	/**
	 * Overrides the inherited getter, so a call through the base type also returns this subclass
	 * field, not the base class value. It stays null until the overriding setter below is called.
	 */
	@Override
	public String getSchemetableName() {
		return schemetableName;
	}
	/**
	 * Stores only into the subclass field and does not call super, so the base class value is left
	 * unchanged.
	 */
	@Override
	public void setSchemetableName(String schemetableName) {
		this.schemetableName = schemetableName;
	}
	public String getControlFieldlabel() {
		return controlFieldlabel;
	}
	public void setControlFieldlabel(String controlFieldlabel) {
		this.controlFieldlabel = controlFieldlabel;
	}
	public String getControlFieldId() {
		return controlFieldId;
	}
	public void setControlFieldId(String controlFieldId) {
		this.controlFieldId = controlFieldId;
	}
	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public String getSchemefieldName_() {
		return schemefieldName_;
	}
	public void setSchemefieldName_(String schemefieldName_) {
		this.schemefieldName_ = schemefieldName_;
	}
	/**
	 * isAggFilter is a String, not a Boolean, and nothing here checks which text values it holds.
	 */
	public String getIsAggFilter() {
		return isAggFilter;
	}
	public void setIsAggFilter(String isAggFilter) {
		this.isAggFilter = isAggFilter;
	}
	public String getAggCondition() {
		return aggCondition;
	}
	public void setAggCondition(String aggCondition) {
		this.aggCondition = aggCondition;
	}
	public String getAggConditiondis() {
		return aggConditiondis;
	}
	public void setAggConditiondis(String aggConditiondis) {
		this.aggConditiondis = aggConditiondis;
	}
	
	
}
