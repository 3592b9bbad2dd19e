/*
 * Holds one palette button's id and texts plus a removable flag and an order. There is no logic,
 * and every string starts null.
 */
package com.meltevo.platform.layout.model.editpage.troughData;

/**
 * A button offered in the layout-editor palette.
 */
public class Button {
	private String id;
	private String label;
	private String category;
	private String name;
	/**
	 * Kept apart from category, so the grouping shown in the palette can differ from the stored
	 * category.
	 */
	private String displayCategory;
	/**
	 * False by default, so a new button counts as not removable until set.
	 */
	private boolean removable;
	/**
	 * A primitive int, so an unset order reads as 0 and ties with any button explicitly given
	 * order 0.
	 */
	private int btnOrder;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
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

	public boolean isRemovable() {
		return removable;
	}

	public void setRemovable(boolean removable) {
		this.removable = removable;
	}

	public int getBtnOrder() {
		return btnOrder;
	}

	public void setBtnOrder(int btnOrder) {
		this.btnOrder = btnOrder;
	}
}
