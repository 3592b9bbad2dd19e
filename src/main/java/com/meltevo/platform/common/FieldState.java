package com.meltevo.platform.common;

/**
 * State of one physical data column (str_field1, date_field1, ...) while AssignField looks for a free one.
 */
public class FieldState {
	private String fieldName;
	private String type;
	private boolean used;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}
}
