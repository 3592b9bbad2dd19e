/*
 * Describes one column a related list may show: the column to filter on, its label and its type as
 * text, plus a sortable flag.
 */
package com.meltevo.platform.layout.model.editpage.layoutData;

/**
 * A column that can be chosen for a related list in the layout editor.
 */
public class SelectableColumn {
	private String filterColumn;
	private String label;
	private String type;
	/**
	 * Defaults to false, so a column is unsortable until a caller marks it.
	 */
	private boolean sortable;

	public String getFilterColumn() {
		return filterColumn;
	}

	public void setFilterColumn(String filterColumn) {
		this.filterColumn = filterColumn;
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

	public boolean isSortable() {
		return sortable;
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}
}
