/*
 * Wraps each role operation in one remote service call. Every method creates its own ServiceCaller
 * for the "Tp.Sys.Role" service and sets "operationType" to the same name it later passes to
 * execute. It then adds its arguments as named parameters and returns the ServiceResult as
 * received. The class has no fields, so calls need no order, and any exception from the caller
 * goes straight to whoever invoked the method.
 */
package com.meltevo.platform.ui.setup.modrole;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysRole;

public class RoleBo {


	/**
	 * Sends only the operation type, so the service receives no role data with the add.
	 */
	public ServiceResult addRole() throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Role");
		caller.addParameter("operationType", "add");
		return caller.execute("add");
	}

	public ServiceResult deleteRole(String id) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Role");
		caller.addParameter("id", id);
		caller.addParameter("operationType", "delete");
		return caller.execute("delete");
	}

	/**
	 * Sends the whole role object under the "role" key; saveRole below sends the same key and
	 * differs only in the operation name.
	 */
	public ServiceResult modifyRole(TpSysRole role) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Role");
		caller.addParameter("operationType", "modify");
		caller.addParameter("role", role);
		return caller.execute("modify");
	}

	public ServiceResult saveRole(TpSysRole role) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Role");
		caller.addParameter("operationType", "save");
		caller.addParameter("role", role);
		return caller.execute("save");
	}

	/**
	 * Without an id the query carries just the operation type; the overloads below reuse the same
	 * "query" operation and narrow it only by the extra keys they add.
	 */
	public ServiceResult queryRole() throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Role");
		caller.addParameter("operationType", "query");
		return caller.execute("query");
	}
	
	public ServiceResult queryRoleTree() throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Role");
		caller.addParameter("operationType", "querytree");
		return caller.execute("querytree");
	}

	public ServiceResult queryRole(String id) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Role");
		caller.addParameter("operationType", "query");
		caller.addParameter("id", id);
		return caller.execute("query");
	}

	/**
	 * Puts the same id value under both the "gap" and the "id" keys of a "query" call.
	 */
	public ServiceResult queryRoleGap0(String id) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Role");
		caller.addParameter("operationType", "query");
		caller.addParameter("gap", id);
		caller.addParameter("id", id);
		return caller.execute("query");
	}

	/**
	 * b must not be null, because the if statement unboxes it. "gap" is sent as "1" only when b is
	 * true and is left out otherwise, so for parent "p1" and false the call carries just
	 * operationType and parentroleid.
	 */
	public ServiceResult queryRole(String parentroleid,Boolean b) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Role");
		caller.addParameter("operationType", "query");
		caller.addParameter("parentroleid", parentroleid);
		if(b){
			caller.addParameter("gap", "1");	
		}
		return caller.execute("query");		
	}
	public ServiceResult assignRole(String id) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Role");
		caller.addParameter("operationType", "assignRole");
		caller.addParameter("id", id);
		return caller.execute("assignRole");
	}

	public ServiceResult saveAssign(String objid,String id,String selectRoleid) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Role");
		caller.addParameter("operationType", "saveAssign");
		caller.addParameter("objid", objid);
		caller.addParameter("id",id);
		caller.addParameter("selectRoleid",selectRoleid);
		return caller.execute("saveAssign");
	}
	public ServiceResult popup(String value) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Role");
		caller.addParameter("operationType", "popup");
		caller.addParameter("value", value);
		return caller.execute("popup");
	}

	/**
	 * page and pageSize are autoboxed ints passed on as given, with no range check; for example,
	 * page 2 and pageSize 20 reach the service unchanged.
	 */
	public ServiceResult getUserByAjax(String roleid,int page, int pageSize) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Role");
		caller.addParameter("operationType", "getUserByAjax");
		caller.addParameter("roleid",roleid);
		caller.addParameter("page", page);
		caller.addParameter("pageSize", pageSize);
		return caller.execute("getUserByAjax");
	}

}
