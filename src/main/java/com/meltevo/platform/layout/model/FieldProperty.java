/*
 * Describes one field placed on a layout: its identity, label and type, entry rules, lookup and
 * summary settings, select options, and the section it sits in. Nearly every member is a plain
 * get/set pair. The exception is getHelpText, which escapes the stored help text in place before
 * returning it. Flags such as required and readonly are held as text, and the class never parses
 * or validates them.
 */
package com.meltevo.platform.layout.model;

import com.meltevo.platform.layout.component.SelectOption;

import java.util.List;

public class FieldProperty {

	private String id;
	private String name;
	private String entityFieldName;
	private String lookupObj;
	private String label;
	private String type;
	/**
	 * Kept as a String rather than a boolean, so any value can be stored; nothing here checks it.
	 */
	private String required;
	private String readonly;
	/**
	 * A primitive boolean, so it is false until setVisible(true) is called.
	 */
	private boolean visible;// 是否可见
	private String visiblelines;// 多行字段，可以配置显示几行
	private String length;
	private String decimalPlaces;
	private String helpText;
	private String errorMsg;
	/**
	 * Stays null until set; no empty list is created here.
	 */
	private List<SelectOption> selectOptions;
	// 汇总字段信息
	private String expressionType;
	private String summarizedObj;
	private String aggregateField;
	private String hasFilter;
	private String isenableFilter;
	private List<String> currentObjFields;
	/**
	 * Written by both setContrField and setIsContrField, and read only through getIsContrField.
	 */
	private boolean isContrField;
	/**
	 * Back-reference to the containing section. Nothing here checks that this section actually
	 * lists the field.
	 */
	private Selection section;
	private String typeArgs;
	private String defaultvalue;
	private String datafieldRef;
	private String ismylookup;
	
	private String edittype;
	

	public String getEdittype() {
		return edittype;
	}

	public void setEdittype(String edittype) {
		this.edittype = edittype;
	}

	public String getDatafieldRef() {
		return datafieldRef;
	}

	public void setDatafieldRef(String datafieldRef) {
		this.datafieldRef = datafieldRef;
	}

	

	/**
	 * Under JavaBeans naming this setter forms a property "contrField" with no getter.
	 * setIsContrField is the one that pairs with getIsContrField.
	 */
	public void setContrField(boolean isContrField) {
		this.isContrField = isContrField;
	}

	public String getExpressionType() {
		return expressionType;
	}

	public void setExpressionType(String expressionType) {
		this.expressionType = expressionType;
	}

	public String getSummarizedObj() {
		return summarizedObj;
	}

	public void setSummarizedObj(String summarizedObj) {
		this.summarizedObj = summarizedObj;
	}

	public String getAggregateField() {
		return aggregateField;
	}

	public void setAggregateField(String aggregateField) {
		this.aggregateField = aggregateField;
	}

	public String getHasFilter() {
		return hasFilter;
	}

	public void setHasFilter(String hasFilter) {
		this.hasFilter = hasFilter;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public String getReadonly() {
		return readonly;
	}

	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}

	public String getLength() {
		return length;
	}

	public String getDecimalPlaces() {
		return decimalPlaces;
	}

	public void setDecimalPlaces(String decimalPlaces) {
		this.decimalPlaces = decimalPlaces;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getHelpText() {
		// Null and empty text are returned unchanged. Any other text is rewritten and saved back
		// into the field, so after the first call the original characters are gone. The
		// placeholders contain no quotes or line breaks, so repeated calls give the same result.
		if(helpText != null && !"".equals(helpText)){
			// For example, say "hi" becomes say #quoteDoublehi#quoteDouble.
			helpText = helpText.replace("\"", "#quoteDouble");
			helpText = helpText.replace("\'", "#quoteSingle");
			// CRLF is replaced before a lone LF, so a Windows line break becomes one #enter token
			// rather than leaving a stray carriage return.
			helpText = helpText.replace("\r\n", "#enter");
			helpText = helpText.replace("\n", "#enter");
		}
		return helpText;
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	public String getTypeArgs() {
		return typeArgs;
	}

	public void setTypeArgs(String typeArgs) {
		this.typeArgs = typeArgs;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getVisiblelines() {
		return visiblelines;
	}

	public void setVisiblelines(String visiblelines) {
		this.visiblelines = visiblelines;
	}

	public String getEntityFieldName() {
		return entityFieldName;
	}

	public void setEntityFieldName(String entityFieldName) {
		this.entityFieldName = entityFieldName;
	}

	public String getLookupObj() {
		return lookupObj;
	}

	public void setLookupObj(String lookupObj) {
		this.lookupObj = lookupObj;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public List<SelectOption> getSelectOptions() {
		return selectOptions;
	}

	public void setSelectOptions(List<SelectOption> selectOptions) {
		this.selectOptions = selectOptions;
	}

	public Selection getSection() {
		return section;
	}

	public void setSection(Selection section) {
		this.section = section;
	}

	public String getDefaultvalue() {
		return defaultvalue;
	}

	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}

	public String getIsenableFilter() {
		return isenableFilter;
	}

	public void setIsenableFilter(String isenableFilter) {
		this.isenableFilter = isenableFilter;
	}

	public List<String> getCurrentObjFields() {
		return currentObjFields;
	}

	public void setCurrentObjFields(List<String> currentObjFields) {
		this.currentObjFields = currentObjFields;
	}

	public boolean getIsContrField() {
		return isContrField;
	}

	public void setIsContrField(boolean isContrField) {
		this.isContrField = isContrField;
	}

	public String getIsmylookup() {
		return ismylookup;
	}

	public void setIsmylookup(String ismylookup) {
		this.ismylookup = ismylookup;
	}
	

}
