/*
 * Maps each sharing-rule operation onto one call of the "Tp.Sys.ShareRule" service. Every method
 * builds a fresh ServiceCaller and sets "operationType" to the same name as the operation it
 * executes. It then adds its arguments under fixed keys and returns the ServiceResult without
 * inspecting it. The class has no fields, so the shared instance in ShareRuleAction and the
 * per-call instances behave alike. Calls need no order, and thrown exceptions pass straight to the
 * caller.
 */
package com.meltevo.platform.ui.setup.modsharerule;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysGroup;
import com.meltevo.dbu.oltp.TpSysSharerule;

import java.util.List;

/**
 * 共享规则BO
 */
public class ShareRuleBo{	



	public ServiceResult toinsert(String objid) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.ShareRule");
		caller.addParameter("operationType","toinsert");
		caller.addParameter("objid",objid);
		return caller.execute("toinsert");
	}
	/**
	 * Both groups are sent as whole objects under "groupa" and "groupb", and the three strings
	 * travel under keys of the same names as the parameters.
	 */
	public ServiceResult insertRule(TpSysGroup groupa,TpSysGroup groupb,String accesslevel,String condition,String objid) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.ShareRule");
		caller.addParameter("operationType","insert");
		caller.addParameter("groupa",groupa);
		caller.addParameter("groupb",groupb);	
		caller.addParameter("accesslevel",accesslevel);
		caller.addParameter("condition",condition);	
		caller.addParameter("objid",objid);	
		return caller.execute("insert");

	}
	/**
	 * deleteRule and deleteRules share the "delete" operation and differ only in the key: a single
	 * "id" here, and below one "ids" string whose format is left to the service.
	 */
	public ServiceResult deleteRule(String id) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.ShareRule");
		caller.addParameter("id",id);
		caller.addParameter("operationType","delete");		
		return caller.execute("delete");

	}
	public ServiceResult deleteRules(String ids) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.ShareRule");
		caller.addParameter("ids",ids);
		caller.addParameter("operationType","delete");		
		return caller.execute("delete");
	}
	public ServiceResult updateRule(TpSysSharerule rule) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.ShareRule");
		caller.addParameter("operationType","update");
		caller.addParameter("rule",rule);	
		return caller.execute("update");

	}
	/**
	 * Both query overloads use the "query" operation; the one with an id adds only that key, and
	 * ShareRuleAction reads the rows from the result's "list" entry.
	 */
	public ServiceResult queryRule() throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.ShareRule");
		caller.addParameter("operationType","query");

		return caller.execute("query");

	}
	public ServiceResult queryRule(String id) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.ShareRule");
		caller.addParameter("operationType","query");
		caller.addParameter("id",id);

		return caller.execute("query");
	}
	/**
	 * The list goes as one parameter, so all rows collected by ShareRuleAction.saveobj reach the
	 * service in a single call.
	 */
	public ServiceResult updateObject(List list) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.ShareRule");
		caller.addParameter("operationType","updateObject");
		caller.addParameter("list",list);
		return caller.execute("updateObject");
	}
	/**
	 * The value is sent under the "objid" key; ShareRuleAction supplies it from its id field.
	 */
	public ServiceResult reCalculate(String objid) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.ShareRule");
		caller.addParameter("operationType","reCalculate");
		caller.addParameter("objid",objid);
		return caller.execute("reCalculate");

	}

	//查询自定义对象共享详细信息
	public ServiceResult queryCustomObjectSharingDetail(String parentId) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.ShareRule");
		caller.addParameter("operationType","queryCustomObjectSharingDetail");
		caller.addParameter("parentId",parentId);
		return caller.execute("queryCustomObjectSharingDetail");

	}

	//查询自定义对象共享编辑信息
	public ServiceResult queryCustomObjectSharingEdit(String parentId,String id) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.ShareRule");
		caller.addParameter("operationType","queryCustomObjectSharingEdit");
		caller.addParameter("parentId",parentId);
		caller.addParameter("id", id);
		return caller.execute("queryCustomObjectSharingEdit");

	}

	//保存自定义对象共享详细信息
	public ServiceResult saveCustomObjectSharingEdit(String parentId,String id,String selected,String accessLevel) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.ShareRule");
		caller.addParameter("operationType","saveCustomObjectSharingEdit");
		caller.addParameter("parentId",parentId);
		caller.addParameter("id", id);
		caller.addParameter("selected", selected);
		caller.addParameter("accessLevel", accessLevel);
		return caller.execute("saveCustomObjectSharingEdit");

	}

	//删除自定义对象共享详细信息
	public ServiceResult deleteCustomObjectSharing(String parentId,String id) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.ShareRule");
		caller.addParameter("operationType","deleteCustomObjectSharing");
		caller.addParameter("parentId",parentId);
		caller.addParameter("id", id);
		return caller.execute("deleteCustomObjectSharing");

	}

	/**
	 * Sends only the parent id; the action reads "objlist" and "recordName" from the result.
	 */
	public ServiceResult queryUserShareAccessLevel(String parentId) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.ShareRule");
		caller.addParameter("operationType","queryUserShareAccessLevel");
		caller.addParameter("parentId",parentId);
		return caller.execute("queryUserShareAccessLevel");

	}
}
