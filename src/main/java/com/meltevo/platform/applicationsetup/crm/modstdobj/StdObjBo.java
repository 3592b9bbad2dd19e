/*
 * Forwards standard-object setup operations to remote services. Each method builds a fresh
 * ServiceCaller for "Tp.Sys.Common" or "Tp.Sys.Field" and sets an "action" parameter naming the
 * server-side operation, plus that operation's arguments. It then executes the call and returns
 * the ServiceResult unchanged, so callers must check success themselves. No state is kept between
 * calls, and exceptions from execute propagate to the caller.
 */
package com.meltevo.platform.applicationsetup.crm.modstdobj;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysCode;
import com.meltevo.dbu.oltp.TpSysCondition;
import com.meltevo.dbu.oltp.TpSysSchemetable;

/**
 * 标准对象，非自定义对象配置界面
 *
 */
public class StdObjBo {

	/**
	 * Looks up an object by its prefix through the common service's "getObjByPrefix" action.
	 */
	public ServiceResult getObjByPrefix(String prefix) throws Exception {
		
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Common");
		sc.addParameter("action", "getObjByPrefix");
		sc.addParameter("prefix", prefix);
		ServiceResult sr = sc.execute();
		return sr;
	}
	
	/**
	 * Sends the whole TpSysSchemetable to the generic single-object update, with has_namefield
	 * "yes" and nameValue taken from theObj.getNameLabel(). A null theObj therefore throws
	 * NullPointerException before any call is made.
	 */
	public ServiceResult updateField(TpSysSchemetable theObj,String objid,String profileFieldJson)
				throws Exception{
		
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Common");
		sc.addParameter("action", "commonUpdateSingleObj");
		sc.addParameter("theObj", theObj);
		sc.addParameter("objid",objid);
		sc.addParameter("profileFieldJson",profileFieldJson);
		sc.addParameter("has_namefield", "yes");
		sc.addParameter("nameValue", theObj.getNameLabel());
		ServiceResult sr = sc.execute();
		return sr;
	}
	
	/**
	 * 更新single型选择列表的那个列表值
	 * @param theObj
	 * @return
	 * @throws Exception
	 */
	public ServiceResult updatePickListValue(TpSysCode theObj)throws Exception{
		// Uses the same generic update as updateField but with has_namefield "no" and no
		// nameValue, since a code row carries no name label here.
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Common");
		sc.addParameter("action", "commonUpdateSingleObj");
		sc.addParameter("theObj", theObj);
		sc.addParameter("has_namefield", "no");
		ServiceResult sr = sc.execute();
		return sr;
	}

	public ServiceResult getPickList(String codeType) throws Exception{
		
		// Fetches the pick-list entries for the given codeType from the field service.
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Field");
		sc.addParameter("action", "getPlickList");
		sc.addParameter("codeType", codeType);
		ServiceResult serviceResult=sc.execute();
		return serviceResult;
	}
	
	/**
	 * listValues travels as one raw string; splitting and parsing it is left to the field service.
	 */
	public ServiceResult addPickListValue(String listValues,String fieldId) throws Exception{
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Field");
		sc.addParameter("action", "addPlickListValue");
		sc.addParameter("listValues", listValues);
		sc.addParameter("fieldId", fieldId);
		ServiceResult serviceResult=sc.execute();
		return serviceResult;
	}
	/**
	 * 为业务机会阶段选择列表增加一个列表值
	 * @param fieldId
	 * @param codevalue
	 * @return
	 * @throws Exception
	 */
	public ServiceResult addPickListValuebyoppo(String fieldId,String codevalue,String isdefaultvalue,String probability,String status ,String forecasttype) throws Exception{
		// All stage attributes, including probability, are passed as strings, with no conversion
		// or validation done here.
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Field");
		sc.addParameter("action", "addPlickListValuebyoppo");
		sc.addParameter("fieldId", fieldId);
		sc.addParameter("codevalue", codevalue);
		sc.addParameter("isdefaultvalue", isdefaultvalue);
		sc.addParameter("probability", probability);
		sc.addParameter("status", status);
		sc.addParameter("forecasttype", forecasttype);
		// Passes the action name again to execute(String), as executeOppJieduan does; the other
		// methods call execute() with no argument.
		ServiceResult serviceResult=sc.execute("addPlickListValuebyoppo");
		return serviceResult;
	}
	
	
	
	public ServiceResult deletePickListValue(String objectId) throws Exception{
		
		// Generic delete: objClass TpSysCode.class tells the common service which table objectId
		// belongs to.
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Common");
		sc.addParameter("action", "deleteObject");
		sc.addParameter("objClass", TpSysCode.class);
		sc.addParameter("objectId", objectId);
		ServiceResult serviceResult=sc.execute();
		return serviceResult;
	}
	
	public ServiceResult queryLookUpConditions(String fieldId) throws Exception{
		
		// Also passes TpSysCode.class as objClass alongside the fieldId whose lookup conditions
		// are read.
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Field");
		sc.addParameter("action", "queryLookUpConditions");
		sc.addParameter("objClass", TpSysCode.class);
		sc.addParameter("fieldId", fieldId);
		ServiceResult serviceResult=sc.execute();
		return serviceResult;
	}
	
	/**
	 * The conditions to save travel inside fieldObj rather than as separate parameters.
	 */
	public ServiceResult saveLookUpConditions(TpSysSchemetable fieldObj) throws Exception{
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Field");
		sc.addParameter("action", "saveLookUpConditions");
		sc.addParameter("fieldObj",fieldObj);
		ServiceResult serviceResult=sc.execute();
		return serviceResult;
	}
	public ServiceResult deleteConditionValue(String relatedId) throws Exception{
		
		// Deletes TpSysCondition rows by relatedId, not by a condition's own id, so every
		// condition linked to that id is targeted in a single call.
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Common");
		sc.addParameter("action", "deleteCondition");
		sc.addParameter("objClass", TpSysCondition.class);
		sc.addParameter("relatedId", relatedId);
		ServiceResult serviceResult=sc.execute();
		return serviceResult;
	}
	
	/**
	 * The summary settings are carried in fieldObj and sent under the action string exactly as
	 * written.
	 */
	public ServiceResult updateSummaryObj(TpSysSchemetable fieldObj) throws Exception{
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Field");
		sc.addParameter("action", "uadateSummary");
		sc.addParameter("fieldObj",fieldObj);
		ServiceResult serviceResult=sc.execute();
		return serviceResult;
	}
	
	public ServiceResult executeOppJieduan(String fieldId,String id) throws Exception{
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Field");
		sc.addParameter("action", "executeOppJieduan");
		sc.addParameter("fieldId", fieldId);
		sc.addParameter("id", id);
		ServiceResult serviceResult=sc.execute("executeOppJieduan");
		return serviceResult;
	}

	/**
	 * The new order travels as a single ids string together with the field id and isdefaultvalue
	 * flag.
	 */
	public ServiceResult saveOrderAgain(String ids,String theFieldId,String isdefaultvalue) throws Exception {
		
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Field");
		sc.addParameter("action", "saveOrderAgain");
		sc.addParameter("objClass", TpSysCode.class);
		sc.addParameter("ids", ids);
		sc.addParameter("fieldId",theFieldId);
		sc.addParameter("isdefaultvalue", isdefaultvalue);
		ServiceResult serviceResult=sc.execute();
		return serviceResult;
	}

	/**
	 * isReplaceNull is sent as a string flag together with the old and new code values, the prefix
	 * and the field id.
	 */
	public ServiceResult replaceSave(String codeValue, String theFieldId,
			String oldValue, String prefix, String isReplaceNull) throws Exception {
		
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Field");
		sc.addParameter("action", "replaceSave");
		sc.addParameter("objClass", TpSysCode.class);
		sc.addParameter("codeValue", codeValue);
		sc.addParameter("prefix", prefix);
		sc.addParameter("fieldId",theFieldId);
		sc.addParameter("oldValue", oldValue);
		sc.addParameter("isReplaceNull", isReplaceNull);
		ServiceResult serviceResult=sc.execute();
		return serviceResult;
	}
	
}
