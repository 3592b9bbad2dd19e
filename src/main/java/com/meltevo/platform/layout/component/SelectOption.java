/*
 * Holds one picklist option as plain strings plus an optional sort position. The constructors fill
 * only value, label and the active flag, plus the default flag in the four-argument form.
 * Everything else stays null until a setter runs.
 */
package com.meltevo.platform.layout.component;

import java.io.Serializable;

/**
 * One option of a picklist field: stored value, shown label, whether it is active ("1"),
 * whether it is the default ("1") and its place in the list.
 */
public class SelectOption implements Serializable {

	/**
	 * An explicit serial version keeps serialized options readable after recompiling, since Java
	 * would otherwise derive one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String value;
	private String label;
	private String isActive;
	private String isDefault;
	/**
	 * Integer rather than int, so an option with no position stays null instead of reading as 0.
	 */
	private Integer sortorder;

	public SelectOption() {
	}

	public SelectOption(String value, String label, String isActive) {
		this.value = value;
		this.label = label;
		this.isActive = isActive;
	}

	public SelectOption(String value, String label, String isActive, String isDefault) {
		// Reuses the three-argument constructor, so both forms set value, label and the active
		// flag the same way.
		this(value, label, isActive);
		this.isDefault = isDefault;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public Integer getSortorder() {
		return sortorder;
	}

	public void setSortorder(Integer sortorder) {
		this.sortorder = sortorder;
	}
}
