/*
 * Plain holder for one layout section: its id, name, label key, header flags, row and column
 * counts, and two field lists. Fields go into the lists in top-to-bottom display order.
 */
package com.meltevo.platform.ui.components;

import java.util.ArrayList;
import java.util.List;

public class Section {

	private String sectionId;

	private String sectionName;

	private String labelKey;

	private boolean showEditHeader;

	private boolean showDetailHeader;
	//共几行
	private int rows;
	//共几列
	private int cols;
	
	//本区域的第1列，依次由上到下排列
	private List<Field> col1List = new ArrayList<Field>();
	//本区域的第2列，依次由上到下排列
	private List<Field> col2List = new ArrayList<Field>();
	
	/**
	 * Appends in call order, so the order of calls is the vertical order; duplicates are kept.
	 */
	public void addCol1Field(Field field){
		col1List.add(field);
	}
	
	public void addCol2Field(Field field){
		col2List.add(field);
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getLabelKey() {
		return labelKey;
	}

	public void setLabelKey(String labelKey) {
		this.labelKey = labelKey;
	}

	public boolean isShowEditHeader() {
		return showEditHeader;
	}

	public void setShowEditHeader(boolean showEditHeader) {
		this.showEditHeader = showEditHeader;
	}

	public boolean isShowDetailHeader() {
		return showDetailHeader;
	}

	public void setShowDetailHeader(boolean showDetailHeader) {
		this.showDetailHeader = showDetailHeader;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getCols() {
		return cols;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	public List<Field> getCol1List() {
		return col1List;
	}

	/**
	 * Replaces the list reference itself, so later addCol1Field calls write into the passed list,
	 * and passing null makes them throw NullPointerException.
	 */
	public void setCol1List(List<Field> col1List) {
		this.col1List = col1List;
	}

	public List<Field> getCol2List() {
		return col2List;
	}

	/**
	 * Like setCol1List, this swaps the reference that addCol2Field appends to.
	 */
	public void setCol2List(List<Field> col2List) {
		this.col2List = col2List;
	}

	
}
