/*
 * Wraps calls to the Tp.Sys.Fielddependency service. Each method builds a fresh ServiceCaller,
 * adds its arguments as named parameters, runs it and returns the ServiceResult unchanged, letting
 * any exception reach the caller. Every method except modifyObj passes the same operation name
 * both as the operatetype parameter and as the execute argument. The class holds no fields, so
 * calls are independent of each other.
 */
package com.meltevo.platform.ui.setup.modfielddependency;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysRecordtype;

public class FieldDependencyMangeBo {

	/**
	 * Backs the action's list page; the caller reads fieldDepList and objectinfo from the result.
	 */
	public ServiceResult query(String objid) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Fielddependency");
		caller.addParameter("operatetype", "query");
		caller.addParameter("objid", objid);
		ServiceResult result = caller.execute("query");
		return result;
	}

	public ServiceResult addObj(TpSysRecordtype obj, String objid, String existobj) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Fielddependency");
		caller.addParameter("obj", obj);
		caller.addParameter("objid", objid);
		caller.addParameter("existobj", existobj);
		caller.addParameter("operatetype", "addobj");
		ServiceResult result = caller.execute("addobj");
		return result;
	}

	/**
	 * Unlike the other methods, sets no operatetype and calls execute with no operation name.
	 */
	public ServiceResult modifyObj(TpSysObject obj, String nameLabel) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Fielddependency");
		caller.addParameter("obj", obj);
		caller.addParameter("nameLabel", nameLabel);
		ServiceResult result = caller.execute();
		return result;

	}

	/**
	 * Takes depFieldId first, but the parameters are added by name, so the pair reaches the
	 * service as controlFieldId and depFieldId.
	 */
	public ServiceResult deleteObj(String depFieldId, String controlFieldId) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Fielddependency");
		caller.addParameter("controlFieldId", controlFieldId);
		caller.addParameter("depFieldId", depFieldId);
		caller.addParameter("operatetype", "delete");
		ServiceResult result = caller.execute("delete");
		return result;

	}

	public ServiceResult newPage(String objid) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Fielddependency");
		caller.addParameter("operatetype", "newpage");
		caller.addParameter("objid", objid);
		ServiceResult result = caller.execute("newpage");
		return result;
	}

	/**
	 * The action reads jrst, depFieldId info, controlFieldInfo, controlFieldStr and dependFieldStr
	 * from the result.
	 */
	public ServiceResult editDependencyField(String depFieldId, String controlFieldId) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Fielddependency");
		caller.addParameter("operatetype", "editDependencyField");
		caller.addParameter("controlFieldId", controlFieldId);
		caller.addParameter("depFieldId", depFieldId);
		ServiceResult result = caller.execute("editDependencyField");
		return result;
	}

	/**
	 * saveContent is passed as given, with no parsing or checking on this side.
	 */
	public ServiceResult editDependencySave(String depFieldId, String controlFieldId, String saveContent)
			throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Fielddependency");
		caller.addParameter("operatetype", "editDependencySave");
		caller.addParameter("depFieldId", depFieldId);
		caller.addParameter("controlFieldId", controlFieldId);
		caller.addParameter("saveContent", saveContent);
		ServiceResult result = caller.execute("editDependencySave");
		return result;
	}

	/**
	 * Runs the editsave operation with the record type object and objid.
	 */
	public ServiceResult saveObj(TpSysRecordtype obj, String objid) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Fielddependency");
		caller.addParameter("operatetype", "editsave");
		caller.addParameter("obj", obj);
		caller.addParameter("objid", objid);
		ServiceResult result = caller.execute("editsave");
		return result;
	}

}
