/*
 * Mutable bean that carries one field-update action together with details of the field it updates
 * to the field-update pages; each property is set on its own through its setter and read back
 * unchanged, with nothing validated or derived between them.
 */
package com.meltevo.platform.workflowandapproval.actionfieldupdate.modactionfieldupdate;

import com.meltevo.platform.layout.component.SelectOption;

import java.util.Date;
import java.util.List;

/**
 * A field-update action and the field it updates, as shown on the field-update pages.
 */
public class FieldUpdateToken {
	private String id;
	private String name;
	/**
	 * A mutable java.util.Date; the getter and setter hand over the same object, so a caller
	 * changing it changes this token too.
	 */
	private Date createdate;
	/**
	 * Kept as a plain string whatever fieldtype says; no conversion happens here.
	 */
	private String value;
	private String comments;
	private String fieldoprate;
	private String fieldid;
	private String fieldname;
	private String fieldtype;
	private String relationObject;
	private String relationObjectPrex;
	/**
	 * Holds SelectOption entries; the list is stored and returned as given, so callers share it,
	 * and it stays null until set.
	 */
	private List<SelectOption> picklistvalues;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getFieldoprate() {
		return fieldoprate;
	}

	public void setFieldoprate(String fieldoprate) {
		this.fieldoprate = fieldoprate;
	}

	public String getFieldid() {
		return fieldid;
	}

	public void setFieldid(String fieldid) {
		this.fieldid = fieldid;
	}

	public String getFieldname() {
		return fieldname;
	}

	public void setFieldname(String fieldname) {
		this.fieldname = fieldname;
	}

	public String getFieldtype() {
		return fieldtype;
	}

	public void setFieldtype(String fieldtype) {
		this.fieldtype = fieldtype;
	}

	public String getRelationObject() {
		return relationObject;
	}

	public void setRelationObject(String relationObject) {
		this.relationObject = relationObject;
	}

	public String getRelationObjectPrex() {
		return relationObjectPrex;
	}

	public void setRelationObjectPrex(String relationObjectPrex) {
		this.relationObjectPrex = relationObjectPrex;
	}

	public List<SelectOption> getPicklistvalues() {
		return picklistvalues;
	}

	public void setPicklistvalues(List<SelectOption> picklistvalues) {
		this.picklistvalues = picklistvalues;
	}
}
