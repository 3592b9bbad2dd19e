/*
 * Mutable bean describing one related list on an edit page: its label, id, category, name column,
 * column lists, buttons and three display flags. Fields are only stored and returned; no method
 * checks or derives a value, and setColumnsLoaded does not touch the column lists.
 */
package com.meltevo.platform.layout.model.editpage.troughData;

import com.meltevo.platform.layout.model.editpage.layoutData.SelectableColumn;

import java.util.ArrayList;
import java.util.List;

public class Related {
	private String label; //关联标签
	private String id;
	private String category;
	private String nameColumn;
	private String displayCategory;
	/**
	 * Starts null, as does customListButtons; only selectableColumns gets a list up front.
	 */
	private List<String> defaultColumns;
	private List<String> customListButtons;
	private List<SelectableColumn> selectableColumns = new ArrayList<>();
	private StdListButton stdListButton;
	/**
	 * Exposed through isSortCustomizable and setSortCustomizable, so the bean property is
	 * sortCustomizable, not isSortCustomizable.
	 */
	private boolean isSortCustomizable;
	private boolean listCustomizable;
	private boolean columnsLoaded;

	/**
	 * Appends to the current list and keeps duplicates; after setSelectableColumns(null) this
	 * throws NullPointerException.
	 */
	public void addSelectableColumn (SelectableColumn selectableColumn) {
		selectableColumns.add(selectableColumn);
	}

	public StdListButton getStdListButton() {
		return stdListButton;
	}

	public void setStdListButton(StdListButton stdListButton) {
		this.stdListButton = stdListButton;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isSortCustomizable() {
		return isSortCustomizable;
	}

	public void setSortCustomizable(boolean sortCustomizable) {
		isSortCustomizable = sortCustomizable;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public List<String> getDefaultColumns() {
		return defaultColumns;
	}

	public void setDefaultColumns(List<String> defaultColumns) {
		this.defaultColumns = defaultColumns;
	}

	public List<String> getCustomListButtons() {
		return customListButtons;
	}

	public void setCustomListButtons(List<String> customListButtons) {
		this.customListButtons = customListButtons;
	}

	public boolean isColumnsLoaded() {
		return columnsLoaded;
	}

	public void setColumnsLoaded(boolean columnsLoaded) {
		this.columnsLoaded = columnsLoaded;
	}

	public String getDisplayCategory() {
		return displayCategory;
	}

	public void setDisplayCategory(String displayCategory) {
		this.displayCategory = displayCategory;
	}

	public String getNameColumn() {
		return nameColumn;
	}

	public void setNameColumn(String nameColumn) {
		this.nameColumn = nameColumn;
	}

	public boolean isListCustomizable() {
		return listCustomizable;
	}

	public void setListCustomizable(boolean listCustomizable) {
		this.listCustomizable = listCustomizable;
	}

	/**
	 * Returns the field's own list, so changes the caller makes show up in this bean.
	 */
	public List<SelectableColumn> getSelectableColumns() {
		return selectableColumns;
	}

	/**
	 * Replaces the list outright, dropping columns added earlier; the given list is kept as is,
	 * not copied.
	 */
	public void setSelectableColumns(List<SelectableColumn> selectableColumns) {
		this.selectableColumns = selectableColumns;
	}
}
