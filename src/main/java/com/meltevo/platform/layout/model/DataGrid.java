/*
 * Holds one data grid's contents: action buttons, revoked buttons, field sections, related lists,
 * a raw data map, and the layout's id and name. Sections keep fields in two columns, which
 * getAllFields flattens and setFieldUnvisible edits. Getters return the live lists, so changes
 * callers make to them show up here.
 */
package com.meltevo.platform.layout.model;

import com.meltevo.dbu.oltp.TpSysButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 数据列表
 */
public class DataGrid {
	private List<TpSysButton> buttons = new java.util.ArrayList<TpSysButton>();// 按钮
	/**
	 * Revoked buttons are kept apart from buttons; nothing here moves entries between the two
	 * lists.
	 */
	private List<TpSysButton> buttonsRevoked = new java.util.ArrayList<TpSysButton>();// 按钮
	private List<Selection> sections = new java.util.ArrayList<Selection>();// 字段

	private List<RelatedObject> relatedList = new java.util.ArrayList<RelatedObject>();// 相关列表
	/**
	 * Raw map with no type parameters; the class only stores and returns it.
	 */
	private Map data;



	private String layoutId;
	private String layoutName;
	
	
	/**
	 * 获取字段清单
	 */
	public List<FieldProperty> getAllFields(){
		// Walks the sections in order and adds each section's column-one fields before its
		// column-two fields. For example, col1 a,b and col2 c give a,b,c. Every entry is cast to
		// FieldProperty, so any other type throws ClassCastException.
		List<FieldProperty>  fieldPropertyList = new ArrayList<>();
		for(int i=0;i<this.getSections().size();i++){
			for(int j=0;j<this.getSections().get(i).getCol1List().size();j++) {
				FieldProperty field = (FieldProperty)this.getSections().get(i).getCol1List().get(j);
				fieldPropertyList.add(field);
			}
			for(int j=0;j<this.getSections().get(i).getCol2List().size();j++) {
				FieldProperty field = (FieldProperty)this.getSections().get(i).getCol2List().get(j);
				fieldPropertyList.add(field);
			}
		}
		return fieldPropertyList;
	}
	
	/**
	 * Removes the field from its column list rather than calling setVisible. Every field checked
	 * before the match needs a non-null name, or equals throws.
	 */
	public void setFieldUnvisible(String fieldAPIName){
		boolean flag=true;
		for(int i=0;i<this.getSections().size();i++){
			for(int j=0;j<this.getSections().get(i).getCol1List().size();j++) {
				FieldProperty field = (FieldProperty)this.getSections().get(i).getCol1List().get(j);
				if(field.getName().equals(fieldAPIName)==true){
					this.getSections().get(i).getCol1List().remove(j);
					flag=false;
					break;
				}
			}
			// Column two is searched only when column one had no match, so a name in both columns
			// of a section loses just the column-one entry.
			if(flag==true){
				for(int j=0;j<this.getSections().get(i).getCol2List().size();j++) {
					FieldProperty field = (FieldProperty)this.getSections().get(i).getCol2List().get(j);
					if(field.getName().equals(fieldAPIName)==true){
						this.getSections().get(i).getCol2List().remove(j);
						flag=false;
						break;
					}
				}
			}
			// The row count becomes the longer column. Removing one of 3 from col1 beside 2 in
			// col2 gives 2 and 2, so rowNum is 2. The break leaves later sections untouched.
			if(flag==false){
				Selection section = this.getSections().get(i);
				int row1 = this.getSections().get(i).getCol1List().size();
				int row2 = this.getSections().get(i).getCol2List().size();
				section.setRowNum((row1>row2 ? row1: row2));
				break;
			}
		}
	}

	/**
	 * Appends to whichever list the matching setter last installed.
	 */
	public void addSelection(Selection selection) {
		sections.add(selection);
	}

	public void addRelatedObject(RelatedObject relatedObject) {
		relatedList.add(relatedObject);
	}

	public void addButton(TpSysButton button) {
		buttons.add(button);
	}

	public void addButtonsRevoked(TpSysButton buttonRevoked) {
		buttonsRevoked.add(buttonRevoked);
	}

	public List<TpSysButton> getButtons() {
		return buttons;
	}

	public void setButtons(List<TpSysButton> buttons) {
		this.buttons = buttons;
	}

	public List<Selection> getSections() {
		return sections;
	}

	public void setSections(List<Selection> sections) {
		this.sections = sections;
	}

	/* 相关列表 */
	public List<RelatedObject> getRelatedList() {
		return relatedList;
	}

	public void setRelatedList(List<RelatedObject> relatedList) {
		this.relatedList = relatedList;
	}

	public Map getData() {
		return data;
	}

	public void setData(Map data) {
		this.data = data;
	}

	public List<TpSysButton> getButtonsRevoked() {
		return buttonsRevoked;
	}

	public void setButtonsRevoked(List<TpSysButton> buttonsRevoked) {
		this.buttonsRevoked = buttonsRevoked;
	}

	public String getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(String layoutId) {
		this.layoutId = layoutId;
	}

	public String getLayoutName() {
		return layoutName;
	}

	public void setLayoutName(String layoutName) {
		this.layoutName = layoutName;
	}
	

}
