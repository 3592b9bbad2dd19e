/*
 * Client for the Tp.Sys.ActionEmail service used by ActionSmsAction. Each method builds a fresh
 * ServiceCaller, adds an operateType equal to the operation name it passes to execute, attaches
 * its arguments as named parameters, and returns the ServiceResult unchanged for the action to
 * unpack. No state is kept between calls, so the methods may be called in any order.
 */
package com.meltevo.platform.workflowandapproval.actionsms.modactionsms;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.NsBaseBo;

public class ActionsSmsBo extends NsBaseBo {


	/**
	 * Passed to the base constructor and used directly by every method except queryAll, which
	 * reads the inherited serviceIndex field instead.
	 */
	private static String serviceindex="Tp.Sys.ActionEmail";
	public ActionsSmsBo() {
		super(serviceindex);
	}

	@Override
	public ServiceResult queryAll() throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceIndex);
		caller.addParameter("operateType", "query");
		caller.addParameter("type", "sms");
		return caller.execute("query");
	}

	public ServiceResult displayallobject() throws Exception{
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "displayallobject");
		return caller.execute("displayallobject");
	}
	
	public ServiceResult discribeobject(String objid) throws Exception{
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "discribeobject");
		caller.addParameter("objid", objid);
		return caller.execute("discribeobject");
	}
	
	public ServiceResult searchRecipient(String type,String targetobjectid) throws Exception{
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "searchRecipient");
		caller.addParameter("type", type);
		caller.addParameter("targetobjectid", targetobjectid);
		return caller.execute("searchRecipient");
	}
	
	/**
	 * All five arguments are forwarded as given, nulls included; SaveNew reads the new record's id
	 * from the result's objid entry.
	 */
	public ServiceResult saveNew(Object obj,String targetobjectid,String targetobject,String parentid,String ruletype) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "saveNew");
		caller.addParameter("obj", obj);
		caller.addParameter("targetobjectid", targetobjectid);
		caller.addParameter("targetobject", targetobject);
		caller.addParameter("parentid", parentid);
		caller.addParameter("ruletype", ruletype);
		return caller.execute("saveNew");
	}
	
	/**
	 * Only obj is sent, so anything needed to locate the record must travel inside it; SaveEdit
	 * also reads its id for the redirect.
	 */
	public ServiceResult saveEdit(Object obj) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "saveEdit");
		caller.addParameter("obj", obj);
		return caller.execute("saveEdit");
	}
	
	/**
	 * Sends the same objid parameter as detailEmailAlert; editPage1 reads obj and userlist from
	 * this result, while the detail page reads only obj.
	 */
	public ServiceResult queryEmailAlert(String objid) throws Exception{
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "queryEmailAlert");
		caller.addParameter("objid", objid);
		return caller.execute("queryEmailAlert");
	}
	public ServiceResult detailEmailAlert(String objid) throws Exception{
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "detailEmailAlert");
		caller.addParameter("objid", objid);
		return caller.execute("detailEmailAlert");
	}
	/**
	 * deletesmsAlert redirects to the list only when this result reports success.
	 */
	public ServiceResult deleteEmailAlert(String objid) throws Exception{
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "deleteEmailAlert");
		caller.addParameter("objid", objid);
		return caller.execute("deleteEmailAlert");
	}
}
