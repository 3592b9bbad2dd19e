/*
 * Passes calls from LayoutAction to the layout services. Each method packs its arguments as named
 * parameters, returns the ServiceResult unchanged, and lets exceptions reach the caller. Most
 * methods call a service by name through ServiceCaller; layoutMappingEdit, layoutMappingSave and
 * getRelatedlistFields build a ValueSet and call LayoutService directly. The service name
 * Tp.Sys.Layout.Query serves three operations told apart by the type parameter.
 * Tp.Sys.Layout.Delete serves both delete and replace, told apart by operateType.
 */
package com.meltevo.platform.ui.setup.modlayout;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysLayout;
import com.meltevo.platform.ui.setup.service.layout.LayoutService;

public class LayoutBo {

	/**
	 * @function 保存迷你布局
	 * @param id
	 *            布局Id
	 * @param selectedFieldIds
	 *            选定的字段信息
	 * @throws Exception
	 */
	public ServiceResult saveMiniLayout(String id, String selectedFieldIds) throws Exception {
		// This save goes through the query service. Its type value minisave is what separates it
		// from queryMiniLayout and queryObj, which send mini and nomini.
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Layout.Query");
		caller.addParameter("id", id);
		caller.addParameter("selectedFieldIds", selectedFieldIds);
		caller.addParameter("type", "minisave");
		
		ServiceResult sr = caller.execute();

		return sr;
	}
	
	/**
	 * @function 查询迷你布局
	 * @param id
	 *            布局Id
	 * @param objid
	 *            系统对象Id
	 * @throws Exception
	 */
	public ServiceResult queryMiniLayout(String id, String objid) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Layout.Query");
		caller.addParameter("id", id);
		caller.addParameter("objid", objid);
		caller.addParameter("type", "mini");
		
		ServiceResult sr = caller.execute();

		return sr;
	}

	/**
	 * @function 查询布局信息
	 * @param id
	 *            布局Id
	 * @param objid
	 *            系统对象Id
	 * @throws Exception
	 */
	public ServiceResult queryObj(String id, String objid) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Layout.Query");
		caller.addParameter("id", id);
		caller.addParameter("objid", objid);
		caller.addParameter("type", "nomini");
		
		ServiceResult sr = caller.execute();

		return sr;
	}

	/**
	 * @function 修改布局信息
	 * @param id
	 *            布局Id
	 * @param layoutJson
	 *            待修改的布局信息Json
	 * @throws Exception
	 */
	public ServiceResult modifyObj(String id, String layoutJson) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Layout.Modify");
		caller.addParameter("id", id);
		caller.addParameter("layoutJson", layoutJson);

		ServiceResult sr = caller.execute();
		return sr;
	}

	/**
	 * @function 新增布局信息
	 * @param layoutId
	 *            布局Id
	 * @param obj
	 *            待新增的布局信息
	 * @throws Exception
	 */
	public ServiceResult addObj(String layoutId, TpSysLayout obj) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Layout.Add");
		caller.addParameter("layoutId", layoutId);
		caller.addParameter("obj", obj);

		ServiceResult sr = caller.execute();
		return sr;
	}

	/**
	 * @function 删除布局信息(若布局正在使用，则显示替换界面信息)
	 * @param id
	 *            布局Id
	 * @throws Exception
	 */
	public ServiceResult deleteObj(String id) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Layout.Delete");
		caller.addParameter("id", id);
		// operateType delete separates this call from repalceLayout, which uses the same service
		// with replace.
		caller.addParameter("operateType", "delete");

		ServiceResult sr = caller.execute();
		return sr;
	}

	/**
	 * @function 替换布局信息
	 * @param id
	 *            待替换的布局Id
	 * @param layoutId
	 *            替换布局Id
	 * @throws Exception
	 */
	public ServiceResult repalceLayout(String id, String layoutId) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Layout.Delete");
		caller.addParameter("id", id);
		caller.addParameter("layoutId", layoutId);
		caller.addParameter("operateType", "replace");
		// Unlike every other call here, execute is given an argument, the string replace.
		return caller.execute("replace");
	}

	/**
	 * @function 获取指定对象的所有布局和权限组信息
	 * @param objid
	 *            指定系统对象Id
	 * @throws Exception
	 */
	public ServiceResult layoutMapping(String objid) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Layout.Mapping");
		caller.addParameter("objid", objid);

		ServiceResult sr = caller.execute();
		return sr;
	}

	public ServiceResult layoutMappingEdit(String objid) throws Exception {
		// LayoutService is called directly instead of through ServiceCaller. LayoutAction.newPage
		// also calls this method, only to obtain layoutList.
		ValueSet vs = new ValueSet();
		vs.put("objid", objid);
		LayoutService service = new LayoutService();
		ServiceResult sr = service.layoutMappingEdit(vs);
		return sr;
	}

	public ServiceResult layoutMappingSave(String profileId, String layoutId, String objid) throws Exception {
		ValueSet vs = new ValueSet();
		vs.put("profileId", profileId);
		vs.put("layoutId", layoutId);
		vs.put("objid", objid);
		LayoutService service = new LayoutService();
		ServiceResult sr = service.layoutMappingSave(vs);
		return sr;
	}

	// 获取相关列表中字段信息
	public ServiceResult getRelatedlistFields(String RelatedListId) throws Exception {
		ValueSet vs = new ValueSet();
		// The key keeps the capitalised spelling RelatedListId, the same as the action's field.
		vs.put("RelatedListId", RelatedListId);
		LayoutService service = new LayoutService();
		ServiceResult sr = service.getRelatedlistFields(vs);
		return sr;
	}
}
