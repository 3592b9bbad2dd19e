/*
 * Holds a related-list button's label and id with two flags, custom and defaultOff, both false on
 * a new instance.
 */
package com.meltevo.platform.layout.model.editpage.troughData;

/**
 * A standard button of a related list in the layout-editor palette.
 */
public class StdListButton {
	private String label;
	private String id;
	private boolean custom;
	/**
	 * Stored as its own flag, so false is the state every button has until a setter changes it.
	 */
	private boolean defaultOff;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isCustom() {
		return custom;
	}

	public void setCustom(boolean custom) {
		this.custom = custom;
	}

	public boolean isDefaultOff() {
		return defaultOff;
	}

	public void setDefaultOff(boolean defaultOff) {
		this.defaultOff = defaultOff;
	}
}
