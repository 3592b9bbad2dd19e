/*
 * Mutable bean that describes one related list: identity strings, sort settings, an untyped
 * services map, a total count, row data as a list of maps, and lists of field columns and buttons.
 * The add methods append to lists that start as empty ArrayLists, so they work on a new instance
 * without any setter being called first. If a setter replaces one of those lists with null, the
 * matching add method then throws NullPointerException. Getters return the live lists and maps, so
 * a caller that changes them changes this object; data, services and applyToOtherLayoutsData stay
 * null until set.
 */
package com.meltevo.platform.layout.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RelatedObject {
	private String id;
	private String objid;
	private String prefix;
	private String objLabel;
	private String objName;
	private String fieldId;
	private String type;
	private boolean sortDesc;
	private String sortColumn;
	/**
	 * Raw Map, so no key or value types are checked; getServices returns whatever the caller
	 * stored.
	 */
	private Map services;
	/**
	 * Stored on its own and never computed from data, so it need not equal data.size(); for
	 * example, setData with 10 rows leaves totalCount at 0 until setTotalCount is called.
	 */
	private int totalCount;
	/**
	 * Each row is a raw map; null until setData is called.
	 */
	private List<Map> data;
	
	private String relatedlistType;
	
	public String getRelatedlistType() {
		return relatedlistType;
	}
	public void setRelatedlistType(String relatedlistType) {
		this.relatedlistType = relatedlistType;
	}
	/**
	 * fieldList is created by its field initializer when the object is built, so this works even
	 * though the field is declared further down.
	 */
	public void addFieldProperty(FieldProperty fieldProperty){
		this.fieldList.add(fieldProperty);
	}
	/**
	 * Each of the three button methods appends to its own list, so the same button object can sit
	 * in both an added list and the revoked list at once.
	 */
	public void addCustomBtn(CustomBtnProperty btn){
		this.customListButtonsAdded.add(btn);
	}
	public void addStdBtnRevoked(CustomBtnProperty btn){
		this.stdListButtonsRevoked.add(btn);
	}
	public void addStdBtn(CustomBtnProperty btn){
		this.stdListButtonsAdded.add(btn);
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public List<CustomBtnProperty> getButtons() {
		return buttons;
	}
	public void setButtons(List<CustomBtnProperty> buttons) {
		this.buttons = buttons;
	}
	public List<FieldProperty> getFieldList() {
		return fieldList;
	}
	public void setFieldList(List<FieldProperty> fieldList) {
		this.fieldList = fieldList;
	}
	public String getObjLabel() {
		return objLabel;
	}
	public void setObjLabel(String objLabel) {
		this.objLabel = objLabel;
	}
	public String getObjName() {
		return objName;
	}
	public void setObjName(String objName) {
		this.objName = objName;
	}
	public boolean isSortDesc() {
		return sortDesc;
	}
	public void setSortDesc(boolean sortDesc) {
		this.sortDesc = sortDesc;
	}
	public String getSortColumn() {
		return sortColumn;
	}
	public void setSortColumn(String sortColumn) {
		this.sortColumn = sortColumn;
	}
	public Map<String, Boolean> getApplyToOtherLayoutsData() {
		return applyToOtherLayoutsData;
	}
	public void setApplyToOtherLayoutsData(
			Map<String, Boolean> applyToOtherLayoutsData) {
		this.applyToOtherLayoutsData = applyToOtherLayoutsData;
	}
	/**
	 * buttons has no add method; it is filled only through setButtons or by changing the list that
	 * getButtons returns.
	 */
	private List<CustomBtnProperty> buttons = new ArrayList<CustomBtnProperty>();
	private List<FieldProperty> fieldList = new ArrayList<FieldProperty>();
	public String getObjid() {
		return objid;
	}
	public void setObjid(String objid) {
		this.objid = objid;
	}
	public Map getServices() {
		return services;
	}
	public void setServices(Map services) {
		this.services = services;
	}
	public String getFieldId() {
		return fieldId;
	}
	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}
	public List<Map> getData() {
		return data;
	}
	public void setData(List<Map> data) {
		this.data = data;
	}
	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	public List<CustomBtnProperty> getCustomListButtonsAdded() {
		return customListButtonsAdded;
	}
	public void setCustomListButtonsAdded(
			List<CustomBtnProperty> customListButtonsAdded) {
		this.customListButtonsAdded = customListButtonsAdded;
	}
	public List<CustomBtnProperty> getStdListButtonsAdded() {
		return stdListButtonsAdded;
	}
	public void setStdListButtonsAdded(List<CustomBtnProperty> stdListButtonsAdded) {
		this.stdListButtonsAdded = stdListButtonsAdded;
	}
	public List<CustomBtnProperty> getStdListButtonsRevoked() {
		return stdListButtonsRevoked;
	}
	public void setStdListButtonsRevoked(
			List<CustomBtnProperty> stdListButtonsRevoked) {
		this.stdListButtonsRevoked = stdListButtonsRevoked;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	/**
	 * Targets of addCustomBtn, addStdBtn and addStdBtnRevoked; each starts empty and keeps buttons
	 * in call order.
	 */
	private List<CustomBtnProperty> customListButtonsAdded = new ArrayList<CustomBtnProperty>();
	private List<CustomBtnProperty> stdListButtonsAdded = new ArrayList<CustomBtnProperty>();
	private List<CustomBtnProperty> stdListButtonsRevoked = new ArrayList<CustomBtnProperty>();
	/**
	 * Null until set, so a caller of getApplyToOtherLayoutsData must handle null.
	 */
	private Map<String,Boolean> applyToOtherLayoutsData;
}
