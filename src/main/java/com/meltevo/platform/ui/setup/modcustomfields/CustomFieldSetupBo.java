/*
 * Wraps each custom-field operation as one call to the "Tp.Sys.CustomField" service. Every method
 * builds a fresh ServiceCaller, sets an operatorType parameter equal to the operation name later
 * passed to execute, adds its own named arguments and returns the ServiceResult as received. The
 * class keeps no state, so calls share nothing and can come in any order. Any exception from the
 * service call propagates to the caller. Parameter keys are spelled per operation (objid, objId,
 * objectId, fieldid, fieldId, id), so a renamed key must still match the operation it is sent
 * with.
 */
package com.meltevo.platform.ui.setup.modcustomfields;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysSchemetable;

public class CustomFieldSetupBo {
	
	/**
	 * No argument is checked before it is added. The schema-table object goes in as an object,
	 * while layout ids, profile permissions, list values and formula settings arrive as strings
	 * the caller has already built, and empty values are added as given.
	 */
	public ServiceResult addObj(TpSysSchemetable obj,String layoutIds,String profileFieldJson,String listValues,
							String formulaText,String formulaType,String defPl,String fdtype) throws Exception{
		
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.CustomField");
		serviceCaller.addParameter("operatorType","add");
		serviceCaller.addParameter("obj", obj);
		serviceCaller.addParameter("profileFieldJson", profileFieldJson);
		serviceCaller.addParameter("layoutIds", layoutIds);
		serviceCaller.addParameter("listValues", listValues);
		serviceCaller.addParameter("formulaText", formulaText);
		serviceCaller.addParameter("formulaType", formulaType);
		serviceCaller.addParameter("defPl", defPl);//默认值自定义页面
		serviceCaller.addParameter("fdtype", fdtype);//字段管理中字段数据类型
		return serviceCaller.execute("add");
	}
	
	/**
	 * 修改时，判断字段类型是否可以修改
	 */
	public ServiceResult checkFieldType(String objectId)throws Exception{
		// The id goes under the key objectId here, whereas the page and formula calls use objid or
		// objId.
		ServiceCaller serviceCaller=new ServiceCaller("Tp.Sys.CustomField");
		serviceCaller.addParameter("operatorType","checkFieldType");
		serviceCaller.addParameter("objectId", objectId);
		return serviceCaller.execute("checkFieldType");
	}
	
	/**
	 * 删除字段时，查询删除字段是父字段还是子字段。
	 * 若是父字段，还需要查询其子字段的信息。
	 * @param objectId
	 */
	public ServiceResult getChildInfo (String objectId)throws Exception{
		ServiceCaller serviceCaller=new ServiceCaller("Tp.Sys.CustomField");
		serviceCaller.addParameter("operatorType","getChildInfo");
		serviceCaller.addParameter("objectId", objectId);
		return serviceCaller.execute("getChildInfo");
	}
	
	/**
	 * 根据字段id查询查找字段的标签
	 * @param fieldid
	 */
	public ServiceResult getLookupLabelByFieldId(String fieldid)throws Exception{
		ServiceCaller serviceCaller=new ServiceCaller("Tp.Sys.CustomField");
		serviceCaller.addParameter("operatorType","getLookupLabelByFieldId");
		// The field id is sent under the plain key id, not fieldid.
		serviceCaller.addParameter("id", fieldid);
		return serviceCaller.execute("getLookupLabelByFieldId");
	}

	/**
	 * The method name differs from the operation it triggers: both operatorType and execute use
	 * queryForNewPage, with the object id under objid.
	 */
	public ServiceResult initNewPage(String objid) throws Exception {
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.CustomField");
		serviceCaller.addParameter("operatorType", "queryForNewPage");
		serviceCaller.addParameter("objid", objid);
		return serviceCaller.execute("queryForNewPage");
	}
	
	/**
	 * 自定义字段中，根据用户定义的公式，判断公式是否合法
	 * @param source
	 */
	public ServiceResult validateFunction(String source, String objId, String fdtype)throws Exception{
		// The formula source is sent under formulaText, the same key addObj uses when saving a
		// formula, together with the object id and the field data type.
		ServiceCaller serviceCaller=new ServiceCaller("Tp.Sys.CustomField");
		serviceCaller.addParameter("operatorType","validateFunction");
		serviceCaller.addParameter("objId", objId);
		serviceCaller.addParameter("formulaText", source);
		serviceCaller.addParameter("fdtype", fdtype);
		return serviceCaller.execute("validateFunction");
	}

	/**
	 * 删除自定义字段
	 * @param fieldId
	 */
	public ServiceResult deleteField(String fieldId)throws Exception{
		ServiceCaller serviceCaller=new ServiceCaller("Tp.Sys.CustomField");
		serviceCaller.addParameter("operatorType","delete");
		serviceCaller.addParameter("fieldId", fieldId);
		return serviceCaller.execute("delete");
	}

	/**
	 * Queries deleted fields of one object, keyed by objId, while deleteFieldCompletely and
	 * undeleteField below each act on a single field id.
	 */
	public ServiceResult queryDeletedField(String objId) throws Exception {
		ServiceCaller serviceCaller=new ServiceCaller("Tp.Sys.CustomField");
		serviceCaller.addParameter("operatorType","queryDeletedField");
		serviceCaller.addParameter("objId", objId);
		return serviceCaller.execute("queryDeletedField");
	}

	/**
	 * Sends deleteFieldCompletely, an operation separate from delete above, though both carry only
	 * fieldId.
	 */
	public ServiceResult deleteFieldCompletely(String fieldId) throws Exception {
		ServiceCaller serviceCaller=new ServiceCaller("Tp.Sys.CustomField");
		serviceCaller.addParameter("operatorType","deleteFieldCompletely");
		serviceCaller.addParameter("fieldId", fieldId);
		return serviceCaller.execute("deleteFieldCompletely");
	}

	public ServiceResult undeleteField(String fieldId) throws Exception {
		ServiceCaller serviceCaller=new ServiceCaller("Tp.Sys.CustomField");
		serviceCaller.addParameter("operatorType","undeleteField");
		serviceCaller.addParameter("fieldId", fieldId);
		return serviceCaller.execute("undeleteField");
	}

	/**
	 * Sends the object id and the proposed API name together. The method does no checking itself
	 * and leaves the verdict to the returned result.
	 */
	public ServiceResult validateApi(String objid,String apiname) throws Exception {
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.CustomField");
		serviceCaller.addParameter("operatorType", "validateApi");
		serviceCaller.addParameter("objid", objid);
		serviceCaller.addParameter("apiname", apiname);
		return serviceCaller.execute("validateApi");
	}

	/**
	 * choseObject and choseField below send the same two keys, objid and fieldType, and differ
	 * only in the operation name.
	 */
	public ServiceResult choseObject(String objid,String fieldType) throws Exception {
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.CustomField");
		serviceCaller.addParameter("operatorType", "choseObject");
		serviceCaller.addParameter("objid", objid);
		serviceCaller.addParameter("fieldType", fieldType);
		return serviceCaller.execute("choseObject");
	}

	public ServiceResult choseField(String objid,String fieldType) throws Exception {
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.CustomField");
		serviceCaller.addParameter("operatorType", "choseField");
		serviceCaller.addParameter("objid", objid);
		serviceCaller.addParameter("fieldType", fieldType);
		return serviceCaller.execute("choseField");
	}

	/**
	 * Passes the whole schema-table object rather than an id, the same way addObj does.
	 */
	public ServiceResult queryLookupObj(TpSysSchemetable obj) throws Exception {
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.CustomField");
		serviceCaller.addParameter("operatorType", "queryLookupObj");
		serviceCaller.addParameter("obj", obj);
		return serviceCaller.execute("queryLookupObj");
	}

	/**
	 * The key here is lowercase fieldid, unlike the fieldId used by the delete operations.
	 */
	public ServiceResult queryObject(String fieldid) throws Exception {
		ServiceCaller serviceCaller = new ServiceCaller("Tp.Sys.CustomField");
		serviceCaller.addParameter("operatorType", "queryObject");
		serviceCaller.addParameter("fieldid", fieldid);
		return serviceCaller.execute("queryObject");
	}

}
