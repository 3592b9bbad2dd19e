/*
 * Wraps each area operation as a call to the Tp.Sys.Area service. Every method builds a fresh
 * ServiceCaller, adds its arguments as named parameters plus an operationType, and executes with
 * the same string as the action name, so the two values must stay equal when operations are added.
 * No state is kept between calls. The ServiceResult is returned unchanged, and any exception from
 * building or executing the call propagates to the caller.
 */
package com.meltevo.platform.ui.setup.modarea;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysArea;

public class AreaBo {
	
	/**
	 * Only the id is sent, so the caller must already know which area to remove.
	 */
	public ServiceResult deleteArea(String id) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Area");
		sc.addParameter("id", id);
		sc.addParameter("operationType", "delete");
		return sc.execute("delete");
		
	}
	/**
	 * Sends the whole TpSysArea under the key "area" as a "modify" operation, with no
	 * new-or-existing switch of the kind saveArea has.
	 */
	public ServiceResult modifyRole(TpSysArea area) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Area");
		sc.addParameter("operationType", "modify");
		sc.addParameter("area", area);
		return sc.execute("modify");
	}
	/**
	 * The area parameter is added before the branch, so both operations carry it, and newEntity
	 * picks the operation: saveArea(area, true) runs "saveArea", while saveArea(area, false) runs
	 * "updateArea".
	 */
	public ServiceResult saveArea(TpSysArea area, boolean newEntity) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Area");
		sc.addParameter("area", area);
		if(newEntity){
			sc.addParameter("operationType", "saveArea");		
			return sc.execute("saveArea");
		}else{
			sc.addParameter("operationType", "updateArea");		
			return sc.execute("updateArea");			
		}
	}

	/**
	 * The overload chosen by argument count decides the operation: this no-argument form runs
	 * "query", while queryArea(id) runs "viewquery".
	 */
	public ServiceResult queryArea() throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Area");
		sc.addParameter("operationType", "query");
		return sc.execute("query");
	}
	
	public ServiceResult queryAreaTree() throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Area");
		sc.addParameter("operationType", "querytree");
		return sc.execute("querytree");
	}

	/**
	 * Sends the id under the same key that editquery uses, but as a different operation.
	 */
	public ServiceResult queryArea(String id) throws Exception{
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Area");
		sc.addParameter("operationType", "viewquery");
		sc.addParameter("id", id);
		return sc.execute("viewquery");
	}
	
	public ServiceResult editquery(String id) throws Exception{
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Area");
		sc.addParameter("operationType", "editquery");
		sc.addParameter("id", id);
		return sc.execute("editquery");
	}
	
	public ServiceResult queryUser(String id)throws Exception{
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Area");
		sc.addParameter("operationType", "userQuery");
		sc.addParameter("id", id);
		return sc.execute("userQuery");
	}

	/**
	 * The argument order (checkedid, id) differs from the order the parameters are added, so
	 * callers must pass checkedid first.
	 */
	public ServiceResult assignSave(String checkedid, String id) throws Exception{
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Area");
		sc.addParameter("operationType", "assignSave");
		sc.addParameter("id", id);
		sc.addParameter("checkedid", checkedid);
		return sc.execute("assignSave");
	}
	
	/**
	 * The argument is sent under the key "value".
	 */
	public ServiceResult popup(String v) throws Exception{
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Area");
		sc.addParameter("operationType", "popup");
		sc.addParameter("value", v);
		return sc.execute("popup");
	}

	/**
	 * page and pageSize are passed on as ints with no range check here.
	 */
	public ServiceResult getAssigedUserListByAjax(String searchvalue, String areaid,
		int page, int pageSize)throws Exception{
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Area");
		sc.addParameter("operationType", "getAssigedUserListByAjax");
		sc.addParameter("searchvalue", searchvalue);
		sc.addParameter("areaid", areaid);
		sc.addParameter("page", page);
		sc.addParameter("pageSize", pageSize);
		return sc.execute("getAssigedUserListByAjax");		
	}

	/**
	 * Takes the same parameters as getAssigedUserListByAjax but runs the getUserListByAjax
	 * operation.
	 */
	public ServiceResult getUserListByAjax(String searchvalue, String areaid,
		int page, int pageSize)throws Exception{
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Area");
		sc.addParameter("operationType", "getUserListByAjax");
		sc.addParameter("searchvalue", searchvalue);
		sc.addParameter("areaid", areaid);
		sc.addParameter("page", page);
		sc.addParameter("pageSize", pageSize);
		return sc.execute("getUserListByAjax");			
	}

}
