/*
 * Mutable bean for one layout section with two field columns. addCol1Field and addCol2Field append
 * to col1List and col2List, which start empty, and the getters return those live lists. rowNum and
 * colNum are plain stored values and are not derived from the list sizes.
 */
package com.meltevo.platform.layout.model;

import java.util.ArrayList;
import java.util.List;

public class Selection {
	private String id;
	private String name;
	/**
	 * Never computed from the column lists; for example, adding three fields to col1List leaves
	 * rowNum and colNum at 0 until they are set.
	 */
	private int rowNum;
	private int colNum;
	private boolean detailShow;
	private boolean editShow;
	private String sectionType;
	public void addCol1Field(FieldProperty field){
		this.col1List.add(field);
	}
	public void addCol2Field(FieldProperty field){
		this.col2List.add(field);
	}
	/**
	 * Only two column lists exist, and each keeps fields in the order they were added.
	 */
	private List<FieldProperty> col1List = new ArrayList<FieldProperty>();
	private List<FieldProperty> col2List = new ArrayList<FieldProperty>();
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getRowNum() {
		return rowNum;
	}
	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}
	public int getColNum() {
		return colNum;
	}
	public void setColNum(int colNum) {
		this.colNum = colNum;
	}
	public List<FieldProperty> getCol1List() {
		return col1List;
	}
	public void setCol1List(List<FieldProperty> col1List) {
		this.col1List = col1List;
	}
	public List<FieldProperty> getCol2List() {
		return col2List;
	}
	public void setCol2List(List<FieldProperty> col2List) {
		this.col2List = col2List;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isDetailShow() {
		return detailShow;
	}
	public void setDetailShow(boolean detailShow) {
		this.detailShow = detailShow;
	}
	public boolean isEditShow() {
		return editShow;
	}
	public void setEditShow(boolean editShow) {
		this.editShow = editShow;
	}
	public String getSectionType() {
		return sectionType;
	}
	public void setSectionType(String sectionType) {
		this.sectionType = sectionType;
	}
}
