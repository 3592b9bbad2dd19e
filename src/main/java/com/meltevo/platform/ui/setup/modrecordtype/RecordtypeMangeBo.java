/*
 * Thin client for the "Tp.Sys.Recordtype" service that covers listing, creating, editing,
 * deleting, sorting and profile layout work for record types. Each method builds a new
 * ServiceCaller, adds its arguments as named parameters and returns the ServiceResult from
 * execute, with any exception passed straight to the caller. Every method except modifyObj also
 * sends an operatetype parameter whose value equals the operation name given to execute, so the
 * two must be changed together. The class has no fields, so calls share no state and can be made
 * in any order.
 */
package com.meltevo.platform.ui.setup.modrecordtype;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysRecordtype;
import com.meltevo.dbu.oltp.TpSysSchemetable;

import java.util.List;

public class RecordtypeMangeBo {

	/**
	 * 查询当前Record Type列表
	 * @return
	 * @throws Exception
	 */
	public ServiceResult query()throws Exception{
		// Only operatetype is sent, with no objid, which is what sets this apart from the
		// query(String) overload below.
		ServiceCaller caller=new ServiceCaller("Tp.Sys.Recordtype");
		caller.addParameter("operatetype", "query");
		return caller.execute("query");
	}
	
	/**
	 * 根据对象前缀和简档查询Record Type列表
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryByPrefix(String obj,String profileId)throws Exception{
		ServiceCaller caller=new ServiceCaller("Tp.Sys.Recordtype");
		caller.addParameter("operatetype", "queryByPrefix");
		// The obj argument goes under the key prefix, not objid, alongside the profile id.
		caller.addParameter("prefix", obj);
		caller.addParameter("profileId", profileId);
		return caller.execute("queryByPrefix");
	}
	
	/**
	 * 根据对象查询Record Type列表
	 * @param objid
	 * @return
	 * @throws Exception
	 */
	public ServiceResult query(String objid)throws Exception{
		// Same query operation as query(), with objid added as the only extra key.
		ServiceCaller caller=new ServiceCaller("Tp.Sys.Recordtype");
		caller.addParameter("operatetype", "query");
		caller.addParameter("objid", objid);
		return caller.execute("query");
	}
	
	/**
	 * 删除前检查校验
	 * @param id
	 * @param objid
	 * @return
	 * @throws Exception
	 */
	public ServiceResult validDelete(String id,String objid)throws Exception{
		ServiceCaller caller=new ServiceCaller("Tp.Sys.Recordtype");
		caller.addParameter("operatetype", "validDelete");
		caller.addParameter("id", id);
		caller.addParameter("objid", objid);
		return caller.execute("validDelete");
	}
	
	
	/**
	 * 查询当前Record Type信息
	 * @param objid
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryById(String objid,String id)throws Exception{
		ServiceCaller caller=new ServiceCaller("Tp.Sys.Recordtype");
		// Uses the same query operation as query(String) and differs only by also sending id.
		caller.addParameter("operatetype", "query");
		caller.addParameter("objid", objid);
		caller.addParameter("id", id);
		return caller.execute("query");
	}
	
	/**
	 * 查询编辑所需信息
	 * @param objid
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryForUpdate(String objid)throws Exception{
		ServiceCaller caller=new ServiceCaller("Tp.Sys.Recordtype");
		caller.addParameter("objid", objid);
		// The operation name here is forUpdate, not the method's name.
		caller.addParameter("operatetype", "forUpdate");
		return caller.execute("forUpdate");
	}
	
	/**
	 * 添加记录类型
	 * @param obj
	 * @param objid
	 * @return
	 * @throws Exception
	 */
	public ServiceResult addObj(TpSysRecordtype obj,String objid,List<ProfileSecurity> pslist,String existobj)
	throws Exception{
		ServiceCaller caller=new ServiceCaller("Tp.Sys.Recordtype");
		// Sends the new record type, its object id, the existobj string and the ProfileSecurity
		// list, each under its own key, in one addobj call.
		caller.addParameter("obj", obj);
		caller.addParameter("objid", objid);
		caller.addParameter("existobj",existobj);
		caller.addParameter("pslist", pslist);
		caller.addParameter("operatetype", "addobj");
		return caller.execute("addobj");
	}
	
	/**
	 * 更改Record type
	 * @param obj
	 * @param nameLabel
	 * @return
	 * @throws Exception
	 */
	public ServiceResult modifyObj(TpSysObject obj,String nameLabel)throws Exception{
		// Unlike every other method here, no operatetype is added and execute is called with no
		// operation name, and the payload is a TpSysObject rather than a TpSysRecordtype.
		ServiceCaller caller=new ServiceCaller("Tp.Sys.Recordtype");
		caller.addParameter("obj", obj);
		caller.addParameter("nameLabel",nameLabel);
		return caller.execute();
	}
	
	/**
	 * 删除记录类型
	 * @param objid
	 * @param replaceId
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public ServiceResult deleteObj(String objid,String replaceId,String id)throws Exception{
		ServiceCaller caller=new ServiceCaller("Tp.Sys.Recordtype");
		caller.addParameter("objid", objid);
		// replaceId travels with the id being removed; validDelete takes the same id and objid and
		// serves as the pre-delete check.
		caller.addParameter("replaceId", replaceId);
		caller.addParameter("id", id);
		caller.addParameter("operatetype", "delete");
		return caller.execute("delete");
	}
	
	/**
	 * 查询已经删除对象列表
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryDeletedObjList()throws Exception{
		ServiceCaller caller=new ServiceCaller("Tp.Sys.Recordtype");
		// Sends no object id, only the operation type.
		caller.addParameter("operatetype", "queryDeletedObjList");
		return caller.execute("queryDeletedObjList");
	}
	
	/**
	 * 初始化新建页面
	 * @param objid
	 * @return
	 * @throws Exception
	 */
	public ServiceResult newPage(String objid)throws Exception{
		ServiceCaller caller=new ServiceCaller("Tp.Sys.Recordtype");
		// Operation name is the lowercase newpage.
		caller.addParameter("operatetype", "newpage");
		caller.addParameter("objid", objid);
		return caller.execute("newpage");
	}
	
	/**
	 * 依赖项目编辑
	 * @param dFieldId
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public ServiceResult editDependencyField(String dFieldId,String id)throws Exception{
		ServiceCaller caller=new ServiceCaller("Tp.Sys.Recordtype");
		caller.addParameter("operatetype", "editDependencyField");
		// Both the record type id and the dependent field id go as plain strings.
		caller.addParameter("id", id);
		caller.addParameter("dFieldId", dFieldId);
		return caller.execute("editDependencyField");
	}
	
	/**
	 * 保存依赖选项编辑
	 * @param obj
	 * @param defaultCodeValues
	 * @param selectedCodeValues
	 * @param dependField
	 * @return
	 * @throws Exception
	 */
	public ServiceResult editDependencySave(TpSysRecordtype obj,String defaultCodeValues,String selectedCodeValues,TpSysSchemetable dependField)throws Exception{
		ServiceCaller caller=new ServiceCaller("Tp.Sys.Recordtype");
		caller.addParameter("operatetype", "editDependencySave");
		// The record type and dependent field go as entity objects, while both code value lists go
		// as single strings.
		caller.addParameter("obj", obj);
		caller.addParameter("dependField", dependField);
		caller.addParameter("selectedCodeValues",selectedCodeValues);
		caller.addParameter("defaultCodeValues",defaultCodeValues);
		return caller.execute("editDependencySave");
	}
	
	
	/**
	 * 保存记录类型
	 * @param obj
	 * @param objid
	 * @return
	 * @throws Exception
	 */
	public ServiceResult saveObj(TpSysRecordtype obj,String objid)throws Exception{
		ServiceCaller caller=new ServiceCaller("Tp.Sys.Recordtype");
		// Unlike addObj, no existobj or profile list is sent, only the record type and its object
		// id, under the operation editsave.
		caller.addParameter("operatetype", "editsave");
		caller.addParameter("obj", obj);
		caller.addParameter("objid", objid);
		return caller.execute("editsave");
	}
	
	/**
	 * 根据Record Type查询Profile Layout列表
	 * @param objid
	 * @param num
	 * @param pagesize
	 * @return
	 * @throws Exception
	 */
	public ServiceResult profilelayout(String objid,String num,int pagesize)throws Exception{
		ServiceCaller caller=new ServiceCaller("Tp.Sys.Recordtype");
		caller.addParameter("operatetype", "profilelayout");
		caller.addParameter("objid", objid);
		// The page number goes as the string num under the key pagenum, while pagesize is boxed
		// with Integer.valueOf, so the two paging values reach the service with different types.
		caller.addParameter("pagenum", num);
		caller.addParameter("pagesize",Integer.valueOf(pagesize));
		return caller.execute("profilelayout");
	}
	
	/**
	 * Sends only objid under the profilelayoutedit operation.
	 */
	public ServiceResult profilelayoutedit(String objid)throws Exception{
		ServiceCaller caller=new ServiceCaller("Tp.Sys.Recordtype");
		caller.addParameter("operatetype", "profilelayoutedit");
		caller.addParameter("objid", objid);
		return caller.execute("profilelayoutedit");
	}
	
	/**
	 * The edited layout is sent as one saveContent string with the object id.
	 */
	public ServiceResult profilelayouteditSave(String objid,String saveContent)throws Exception{
		ServiceCaller caller=new ServiceCaller("Tp.Sys.Recordtype");
		caller.addParameter("operatetype", "profilelayouteditSave");
		caller.addParameter("objid", objid);
		caller.addParameter("saveContent",saveContent);
		return caller.execute("profilelayouteditSave");
	}
	
	
	/**
	 * 初始化Profile RecordType编辑页面
	 * @param profileId
	 * @param objid
	 * @return
	 * @throws Exception
	 */
	public ServiceResult profilerecordtypeedit(String profileId,String objid)throws Exception{
		ServiceCaller caller=new ServiceCaller("Tp.Sys.Recordtype");
		// Profile id and object id are both sent for the profilerecordtypeedit operation.
		caller.addParameter("operatetype", "profilerecordtypeedit");
		caller.addParameter("objid", objid);
		caller.addParameter("profileId", profileId);
		return caller.execute("profilerecordtypeedit");
	}
	
	
	/**
	 * 保存Profile RecordType编辑页面
	 * @param profileId
	 * @param objid
	 * @return
	 * @throws Exception
	 */
	public ServiceResult profilerecordtypeeditSave(String profileId,String objid,String selectedCodeValues,String defaultCodeValues)throws Exception{
		ServiceCaller caller=new ServiceCaller("Tp.Sys.Recordtype");
		caller.addParameter("operatetype", "profilerecordtypeeditSave");
		caller.addParameter("objid", objid);
		caller.addParameter("profileId", profileId);
		// The signature takes selectedCodeValues before defaultCodeValues, the reverse of
		// editDependencySave, so callers must match each signature on its own.
		caller.addParameter("defaultCodeValues", defaultCodeValues);
		caller.addParameter("selectedCodeValues", selectedCodeValues);
		return caller.execute("profilerecordtypeeditSave");
	}
	
	/**
	 * 记录类型排序
	 * @param objid
	 * @return
	 * @throws Exception
	 */
	public ServiceResult sortOrder(String objid)throws Exception{
		ServiceCaller caller=new ServiceCaller("Tp.Sys.Recordtype");
		// The operation name is sort, not sortOrder.
		caller.addParameter("operatetype", "sort");
		caller.addParameter("objid", objid);
		return caller.execute("sort");
	}
	
	/**
	 * 记录类型排序保存
	 * @param objid
	 * @return
	 * @throws Exception
	 */
	public ServiceResult sortOrderSave(String objid,String saveContent)throws Exception{
		ServiceCaller caller=new ServiceCaller("Tp.Sys.Recordtype");
		caller.addParameter("operatetype", "sortSave");
		caller.addParameter("objid", objid);
		// The content argument is sent under the key saveList, not saveContent as in
		// profilelayouteditSave.
		caller.addParameter("saveList",saveContent);
		return caller.execute("sortSave");
	}
	
}
