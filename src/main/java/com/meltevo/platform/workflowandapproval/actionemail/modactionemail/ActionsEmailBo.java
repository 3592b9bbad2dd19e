/*
 * Thin client for the "Tp.Sys.ActionEmail" service. Each method opens a new ServiceCaller on that
 * service, passes an operateType parameter equal to the operation it executes along with that
 * operation's inputs, and returns the ServiceResult unchanged. Nothing is kept between calls.
 * Failures reach the action either as thrown exceptions or as an unsuccessful result it reports.
 */
package com.meltevo.platform.workflowandapproval.actionemail.modactionemail;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.NsBaseBo;

/**
 * 邮件告警操作接口
 *
 */
public class ActionsEmailBo extends NsBaseBo{
	/**
	 * The base class and every caller use the same service name, so changing it moves every
	 * operation together.
	 */
	private static String serviceindex="Tp.Sys.ActionEmail";
	
	public ActionsEmailBo() {
		super(serviceindex);
	}
	

	/**
	 * 获取所有可以选择的对象
	 * @return
	 * @throws Exception
	 */
	public ServiceResult displayallobject() throws Exception{
		// Takes no input; the action reads the id-to-label map of selectable objects from
		// "idlabelmap".
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "displayallobject");
		return  caller.execute("displayallobject");
	}
	/**
	 * 获取选中对象字段
	 * @param objid
	 * @return
	 * @throws Exception
	 */
	public ServiceResult discribeobject(String objid) throws Exception{
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "discribeobject");
		caller.addParameter("objid", objid);
		return  caller.execute("discribeobject");
	}
	
	/**
	 * 邮件告警接受人
	 * @return
	 * @throws Exception
	 */
	public ServiceResult searchRecipient(String type,String targetobjectid)throws Exception{
        // type and targetobjectid are passed on as given, and the action writes the result's
        // "jsonmsg" text straight to the HTTP response.
        ServiceCaller caller = new ServiceCaller(serviceindex);
        caller.addParameter("operateType", "searchRecipient");
        caller.addParameter("type", type);
        caller.addParameter("targetobjectid", targetobjectid);
        return  caller.execute("searchRecipient");
	}
	
	/**
	 * 保存新邮件告警
	 * @return
	 * @throws Exception
	 */
    public ServiceResult saveNew(Object obj, String targetobjectid,String targetobject,String parentid,String ruletype) throws Exception{
    	ServiceCaller caller = new ServiceCaller(serviceindex);
        caller.addParameter("operateType", "saveNew");
        // The entity travels untyped alongside its target, parent and rule type; the action reads
        // the new record's id back from "objid".
        caller.addParameter("obj", obj);
        caller.addParameter("targetobjectid", targetobjectid);
        caller.addParameter("targetobject", targetobject);
        caller.addParameter("parentid", parentid);
        caller.addParameter("ruletype", ruletype);
        return caller.execute("saveNew");
    }
    
    /***
     * 保存编辑邮件告警
     * @return
     * @throws Exception
     */
    public ServiceResult saveEdit(Object obj)throws Exception{
    	ServiceCaller caller=new ServiceCaller(serviceindex);
    	caller.addParameter("operateType", "saveEdit");
    	caller.addParameter("obj", obj);
    	return caller.execute("saveEdit");
    }
    
    /***
     * 查找某邮件告警
     * @return
     */
    public ServiceResult queryEmailAlert(String objid)throws Exception{
    	// Used before editing: the action expects the alert under "obj" and a user list under
    	// "userlist".
    	ServiceCaller caller = new ServiceCaller(serviceindex);
    	caller.addParameter("operateType", "queryEmailAlert");
    	caller.addParameter("objid", objid);
    	return caller.execute("queryEmailAlert");
    }

	/**
	 * 查看邮件告警
	 * @return
	 * @throws Exception
	 */
	public ServiceResult detailEmailAlert(String objid) throws Exception{
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "detailEmailAlert");
		caller.addParameter("objid", objid);
		return caller.execute("detailEmailAlert");
	}
	/***
	 * 删除某邮件告警
	 * @return
	 */
	public ServiceResult deleteEmailAlert(String objid)throws Exception{
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "deleteEmailAlert");
		caller.addParameter("objid", objid);
		return caller.execute("deleteEmailAlert");
	}
}
