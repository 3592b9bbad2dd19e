/*
 * Holds a field id with read-only and required flags, both false by default. The layout model
 * Column extends this class to add the field's static data, so changes here reach that class too.
 */
package com.meltevo.platform.layout.model.editpage.layoutData;

/**
 * One field column of a layout-editor section.
 */
public class Column {
	private String id;
	private boolean readonly;
	private boolean required;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}
}
