/*
 * Pairs a field id with two flags that both default to false, so a new instance is hidden and
 * editable until set.
 */
package com.meltevo.platform.layout.model;

/**
 * Profile-level visibility and read-only setting of one layout field.
 */
public class ProfileField {
	/**
	 * The id string is the only link to the field.
	 */
	private String fieldId;
	private boolean visible;
	private boolean readonly;

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}
}
