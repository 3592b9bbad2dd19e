/*
 * Prepares a field for editing: editField loads the tp_sys_schemetable record for fieldId, copies
 * it into fieldObj and collects objList from CustomFieldSetupBo. The other members are accessors
 * for properties that are set or read around that call.
 */
package com.meltevo.platform.object.field;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysCode;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.query.modquery.QueryBo;
import com.meltevo.platform.ui.setup.modcustomfields.CustomFieldSetupBo;
import com.meltevo.util.BeanUtils;

import java.util.List;
import java.util.Map;

public class FieldAction extends BaseAction {
	private String fdtype;//字段数据类型
	private String fieldId;//字段ID
	private TpSysSchemetable fieldObj;
	private TpSysCode pickListObj;
	List<TpSysObject> objList;
	public FieldAction(){
		super();
	}

	/**
	 * Requires fieldId to be set first. Any exception is printed and swallowed, so the result is
	 * always "editfield" even when fieldObj or objList were not filled.
	 */
	public String editField() {
		QueryBo qb = new QueryBo();
		try {
			ServiceResult sr = qb.getRecordByIdWithNoPrefix(this.getFieldId(),"tp_sys_schemetable");
			// Only the first record of thisRecord is used; an empty list throws and ends the
			// method early with fieldObj unchanged.
			Map recordMap = ((List<Map>)sr.get("thisRecord")).get(0);
			this.setFieldObj((TpSysSchemetable)BeanUtils.mapToBean(recordMap, TpSysSchemetable.class));
			this.fieldObj.setNameLabel((String) recordMap.get("labelName"));
			
			CustomFieldSetupBo bo = new CustomFieldSetupBo();
			sr = bo.initNewPage(this.getFieldId());
			if(sr.isSuccess()){
				// objList is set only when initNewPage succeeds; otherwise it keeps its earlier
				// value.
				objList = (List<TpSysObject>)sr.get("objList");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "editfield";
	}

	public String getFdtype() {
		return fdtype;
	}

	public void setFdtype(String fdtype) {
		this.fdtype = fdtype;
	}

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public TpSysSchemetable getFieldObj() {
		return fieldObj;
	}

	public void setFieldObj(TpSysSchemetable fieldObj) {
		this.fieldObj = fieldObj;
	}

	public TpSysCode getPickListObj() {
		return pickListObj;
	}

	public void setPickListObj(TpSysCode pickListObj) {
		this.pickListObj = pickListObj;
	}

	public List<TpSysObject> getObjList() {
		return objList;
	}

	public void setObjList(List<TpSysObject> objList) {
		this.objList = objList;
	}
	
	
}
