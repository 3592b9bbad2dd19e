/*
 * Drives the setup pages for the field dependencies of one object. execute picks a handler from
 * the method value. Each handler calls FieldDependencyMangeBo with the ids bound on this instance,
 * copies named entries of the returned ServiceResult into fields for the view to read, and returns
 * a result name. The request values method, objid, controlFieldId, depFieldId and saveContent must
 * be set before execute runs. setM stores the selector in method.
 */
package com.meltevo.platform.ui.setup.modfielddependency;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.LocalUtils;

import java.util.List;
import java.util.Map;

public class FieldDependencyManageAction extends BaseAction {
	/**
	 * Filled by list from the service's fieldDepList entry; stays null until list succeeds.
	 */
	private List<Map> fieldDepList;
	private List<Map> controlList;
	/**
	 * Filled only by newPage, together with controlList, from the depends entry.
	 */
	private List<Map> dependList;
	/**
	 * Selector read by execute; written through the overridden setM rather than the inherited m
	 * field.
	 */
	private String method;
	private String controlFieldId;
	private String depFieldId;
	private List<Map> fields;
	private Map controlFieldInfo;
	private Map depFieldInfo;
	private String saveContent;

	private Map objectinfo;

	private String controlFieldStr;
	private String dependFieldStr;
	/**
	 * Set from the service entry jdepR in newPage but from jrst in editPage, so the same view
	 * field carries whichever page was loaded.
	 */
	private String contrdep2json;
	private String rtn_url;

	/**
	 * Sets the inherited setupId to CustomObjects on every instance, before any request value is
	 * bound.
	 */
	public FieldDependencyManageAction() {
		setupId = "CustomObjects";
	}

	/**
	 * Compares with "x".equals(method) so a null method is allowed; it and any unknown value fall
	 * through every branch and return the empty string.
	 */
	@Override
	public String execute() {
		String rtnStr = "";
		if ("list".equals(method)) {
			rtnStr = this.list();
		} else if ("newpage".equals(method)) {
			rtnStr = this.newPage();
		} else if ("save".equals(method)) {
			rtnStr = this.saveButton();
		} else if ("editsave".equals(method)) {
			rtnStr = this.editSave();
		} else if ("modifypage".equals(method)) {
			rtnStr = this.editPage();
		} else if ("delete".equals(method)) {
			rtnStr = this.deleteObj();
		}
		return rtnStr;
	}

	public String saveButton() {
		@SuppressWarnings("unused")
		ServiceResult sr = new ServiceResult();
		FieldDependencyMangeBo bo = new FieldDependencyMangeBo();
		return "error";
	}

	public String detail() {
		rtnURL = getCurPageURL();
		@SuppressWarnings("unused")
		ServiceResult sr = new ServiceResult();
		FieldDependencyMangeBo bo = new FieldDependencyMangeBo();
		return "error";
	}

	/**
	 * Sets rtnURL from the current page before the query. A failed query returns redirectURL,
	 * success returns list with fieldDepList and objectinfo filled, and an exception adds its text
	 * as an action message and returns error.
	 */
	public String list() {
		FieldDependencyMangeBo bo = new FieldDependencyMangeBo();
		ServiceResult sr = null;
		rtnURL = getCurPageURL();
		try {
			sr = bo.query(objid);

			if (sr.isSuccess()) {
				// Unchecked casts: a service entry of another type fails here and is caught below
				// as an exception, giving error.
				this.fieldDepList = (List<Map>) sr.get("fieldDepList");
				this.objectinfo = (Map) sr.get("objectinfo");

			} else {
				return "redirectURL";
			}

			return "list";

		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
		}
		return "error";
	}

	/**
	 * Returns new even when the service reports failure, leaving controlList, dependList and
	 * contrdep2json null. Only an exception yields error, and that path prints the message instead
	 * of adding an action message.
	 */
	public String newPage() {
		FieldDependencyMangeBo bo = new FieldDependencyMangeBo();
		ServiceResult sr = null;

		try {
			sr = bo.newPage(objid);

			if (sr.isSuccess()) {
				this.controlList = (List<Map>) sr.get("controls");
				this.dependList = (List<Map>) sr.get("depends");
				this.contrdep2json = (String) sr.get("jdepR");

			}
			return "new";
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println(ex.getMessage());
		}
		return "error";
	}

	/**
	 * Loads one dependency, identified by the pair depFieldId and controlFieldId. The five view
	 * fields are set only when the service succeeds; a failure or an exception returns error.
	 */
	public String editPage() {
		ServiceResult sr = new ServiceResult();
		FieldDependencyMangeBo bo = new FieldDependencyMangeBo();
		try {
			sr = bo.editDependencyField(this.depFieldId, this.controlFieldId);
			this.objid = objid;
			if (sr.isSuccess()) {
				this.contrdep2json = (String) sr.get("jrst");
				this.depFieldInfo = (Map) sr.get("depFieldInfo");
				this.controlFieldInfo = (Map) sr.get("controlFieldInfo");
				this.controlFieldStr = (String) sr.get("controlFieldStr");
				this.dependFieldStr = (String) sr.get("dependFieldStr");

				return "edit";
			} else {

				return "error";

			}

		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
		}
		return "error";
	}

	/**
	 * Sends saveContent for the pair to the service. Success redirects, a reported failure returns
	 * edit with the view fields as bound from the request, and an exception adds a localized
	 * generic message rather than the exception text.
	 */
	public String editSave() {
		ServiceResult sr = new ServiceResult();
		FieldDependencyMangeBo bo = new FieldDependencyMangeBo();
		try {
			sr = bo.editDependencySave(this.depFieldId, this.controlFieldId, this.saveContent);
			if (sr.isSuccess()) {

				return "redirectURL";
			} else {
				return "edit";

			}

		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
		}
		return "error";
	}

	/**
	 * A reported failure falls back to list(), which re-queries by objid and resets rtnURL, so the
	 * result is whatever list returns: list, redirectURL or error.
	 */
	public String deleteObj() {
		FieldDependencyMangeBo bo = new FieldDependencyMangeBo();
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.deleteObj(depFieldId, controlFieldId);
			if (sr.isSuccess()) {
				return "redirectURL";
			} else {
				return this.list();
			}

		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
		}
		return "error";
	}

	public List<Map> getFieldDepList() {
		return fieldDepList;
	}

	public void setFieldDepList(List<Map> objList) {
		this.fieldDepList = objList;
	}

	/**
	 * These overrides keep the selector in this class's method field, which execute reads, instead
	 * of the inherited storage.
	 */
	@Override
	public String getM() {
		return method;
	}

	@Override
	public void setM(String m) {
		this.method = m;
	}

	@Override
	public String getCreateObj() {
		return createObj;
	}

	@Override
	public void setCreateObj(String createObj) {
		this.createObj = createObj;
	}

	public String getControlFieldId() {
		return controlFieldId;
	}

	public void setControlFieldId(String controlFieldId) {
		this.controlFieldId = controlFieldId;
	}

	public String getDepFieldId() {
		return depFieldId;
	}

	public void setDepFieldId(String depFieldId) {
		this.depFieldId = depFieldId;
	}

	public String getSaveContent() {
		return saveContent;
	}

	public void setSaveContent(String saveContent) {
		this.saveContent = saveContent;
	}

	public Map getObjectinfo() {
		return objectinfo;
	}

	public void setObjectinfo(Map objectinfo) {
		this.objectinfo = objectinfo;
	}

	public List<Map> getFields() {
		return fields;
	}

	public void setFields(List<Map> fields) {
		this.fields = fields;
	}

	public Map getControlFieldInfo() {
		return controlFieldInfo;
	}

	public void setControlFieldInfo(Map controlFieldInfo) {
		this.controlFieldInfo = controlFieldInfo;
	}

	public Map getDepFieldInfo() {
		return depFieldInfo;
	}

	public void setDepFieldInfo(Map depFieldInfo) {
		this.depFieldInfo = depFieldInfo;
	}

	public List<Map> getControlList() {
		return controlList;
	}

	public void setControlList(List<Map> controlList) {
		this.controlList = controlList;
	}

	public List<Map> getDependList() {
		return dependList;
	}

	public void setDependList(List<Map> dependList) {
		this.dependList = dependList;
	}

	public String getControlFieldStr() {
		return controlFieldStr;
	}

	public void setControlFieldStr(String controlFieldStr) {
		this.controlFieldStr = controlFieldStr;
	}

	public String getDependFieldStr() {
		return dependFieldStr;
	}

	public void setDependFieldStr(String dependFieldStr) {
		this.dependFieldStr = dependFieldStr;
	}

	public String getContrdep2json() {
		return contrdep2json;
	}

	public void setContrdep2json(String contrdep2json) {
		this.contrdep2json = contrdep2json;
	}

	public String getRtn_url() {
		return rtn_url;
	}

	public void setRtn_url(String rtn_url) {
		this.rtn_url = rtn_url;
	}

}
