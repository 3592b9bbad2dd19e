/*
 * Holds one palette field: identifying strings, a sample value and six boolean flags, all false on
 * a new instance. There is no logic tying these values together.
 */
package com.meltevo.platform.layout.model.editpage.troughData;

/**
 * A field offered in the layout-editor palette.
 */
public class Field {
	private String id;
	private String type;
	private String label;
	private String name;
	/**
	 * displayCategory is separate from category, so the grouping shown in the palette can differ
	 * from the stored one.
	 */
	private String displayCategory;
	private String category;
	/**
	 * Free text kept exactly as given.
	 */
	private String sampleData;
	/**
	 * required and readonly are the field's current settings. The class stores each flag
	 * independently and never reconciles it with the always* flags below.
	 */
	private boolean required;
	private boolean readonly;
	/**
	 * alwaysReadonly is independent of readonly, so code reading a field has to combine the two
	 * itself.
	 */
	private boolean alwaysReadonly;
	private boolean alwaysDisplayed;
	/**
	 * alwaysRequired and alwaysNotRequired are two separate booleans rather than one three-way
	 * value. This class accepts any combination of them, including both true or both false.
	 */
	private boolean alwaysRequired;
	private boolean alwaysNotRequired;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayCategory() {
		return displayCategory;
	}

	public void setDisplayCategory(String displayCategory) {
		this.displayCategory = displayCategory;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSampleData() {
		return sampleData;
	}

	public void setSampleData(String sampleData) {
		this.sampleData = sampleData;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public boolean isAlwaysReadonly() {
		return alwaysReadonly;
	}

	public void setAlwaysReadonly(boolean alwaysReadonly) {
		this.alwaysReadonly = alwaysReadonly;
	}

	public boolean isAlwaysDisplayed() {
		return alwaysDisplayed;
	}

	public void setAlwaysDisplayed(boolean alwaysDisplayed) {
		this.alwaysDisplayed = alwaysDisplayed;
	}

	public boolean isAlwaysRequired() {
		return alwaysRequired;
	}

	public void setAlwaysRequired(boolean alwaysRequired) {
		this.alwaysRequired = alwaysRequired;
	}

	public boolean isAlwaysNotRequired() {
		return alwaysNotRequired;
	}

	public void setAlwaysNotRequired(boolean alwaysNotRequired) {
		this.alwaysNotRequired = alwaysNotRequired;
	}
}
