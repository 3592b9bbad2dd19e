/*
 * Maps each custom-button operation onto the Tp.Sys.CustomButton service. Every method creates its
 * own ServiceCaller, adds operationType plus its arguments, and executes with the same name as
 * operationType. The ServiceResult is returned unchanged, and exceptions propagate. The save and
 * list methods use the operation names "save" and "query" rather than their method names.
 */
package com.meltevo.platform.ui.setup.modcustomerbtns;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysButton;

public class CustomButtonsBo {
	/*查询对象method*/
	public ServiceResult queryObjectById(String objid) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.CustomButton");
		sc.addParameter("operationType", "queryObjectById");
		sc.addParameter("objid", objid);
		return sc.execute("queryObjectById");
	}
	/*根据按钮名称查询按钮method*/
	public ServiceResult queryButtonByName(TpSysButton button, String objid) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.CustomButton");
		sc.addParameter("operationType", "queryButtonByName");
		sc.addParameter("button", button);
		sc.addParameter("objid", objid);
		return sc.execute("queryButtonByName");
	}
	/*保存按钮method*/
	public ServiceResult saveButton(TpSysButton button, String objid) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.CustomButton");
		sc.addParameter("operationType", "save");
		sc.addParameter("button", button);
		sc.addParameter("objid", objid);
		return sc.execute("save");
	}
	/*删除按钮method*/
	public ServiceResult deleteButton(String id) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.CustomButton");
		sc.addParameter("operationType", "delete");
		sc.addParameter("id", id);
		return sc.execute("delete");
	}
	/*根据id查询按钮method*/
	public ServiceResult queryButtonById(String id) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.CustomButton");
		sc.addParameter("operationType", "queryButtonById");
		sc.addParameter("id", id);
		return sc.execute("queryButtonById");
	}
	/*列表method*/
	public ServiceResult listButton(String prefix) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.CustomButton");
		sc.addParameter("operationType", "query");
		sc.addParameter("prefix", prefix);
		return sc.execute("query");
	}
}
