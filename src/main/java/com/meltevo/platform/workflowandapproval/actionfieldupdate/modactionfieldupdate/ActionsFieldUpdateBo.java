/*
 * Turns each field-update operation into one remote call on the service index
 * "Tp.Sys.ActionFieldUpdate" and returns the ServiceResult unchanged. Each method builds a new
 * ServiceCaller, sets "operateType" to the same name it then executes, and adds its arguments as
 * named parameters. Nothing is kept between calls except the shared static index, which the
 * constructor also passes to the base class.
 */
package com.meltevo.platform.workflowandapproval.actionfieldupdate.modactionfieldupdate;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysActionsFieldupdate;
import com.meltevo.platform.common.actions.NsBaseBo;

public class ActionsFieldUpdateBo extends NsBaseBo {

    /**
     * Shared by the constructor and every ServiceCaller below, so all operations reach the same
     * service.
     */
    private static String serviceindex = "Tp.Sys.ActionFieldUpdate";

    /**
     * 构造函数
     */
    public ActionsFieldUpdateBo() {
        super(serviceindex);
    }

    /**
     * 列出所有对象列表
     */
    public ServiceResult displayallobject() throws Exception {
        ServiceCaller caller = new ServiceCaller(serviceindex);
        caller.addParameter("operateType", "displayallobject");
        ServiceResult sr = caller.execute("displayallobject");
        return sr;
    }

    /**
     * 选中对象描述字段
     */
    public ServiceResult discribeobject(String objid) throws Exception {
        ServiceCaller caller = new ServiceCaller(serviceindex);
        caller.addParameter("operateType", "discribeobject");
        caller.addParameter("objid", objid);
        ServiceResult sr = caller.execute("discribeobject");
        return sr;
    }

    /**
     * 选中对象描述字段
     */
    public ServiceResult discribeobject(String objid, String fieldid) throws Exception {
        ServiceCaller caller = new ServiceCaller(serviceindex);
        caller.addParameter("operateType", "discribeobject");
        caller.addParameter("objid", objid);
        caller.addParameter("fieldid", fieldid);
        ServiceResult sr = caller.execute("discribeobject");
        return sr;
    }

    /**
     * 保存
     */
    public ServiceResult savefieldupdate(TpSysActionsFieldupdate obj, String objid, String parentid, String ruletype,
            String saveflag) throws Exception {
        ServiceCaller caller = new ServiceCaller(serviceindex);
        // Saving always runs "add"; objid, parentid, ruletype and saveflag are passed through as
        // given, null included.
        caller.addParameter("operateType", "add");
        caller.addParameter("obj", obj);
        caller.addParameter("parentid", parentid);
        caller.addParameter("objid", objid);
        caller.addParameter("ruletype", ruletype);
        caller.addParameter("saveflag", saveflag);
        ServiceResult sr = caller.execute("add");
        return sr;
    }

    /**
     * 删除
     */
    public ServiceResult deletefieldupdate(String objid) throws Exception {
        ServiceCaller caller = new ServiceCaller(serviceindex);
        caller.addParameter("operateType", "delete");
        // ActionFieldUpdateAction ignores this result and redirects to the list page unless an
        // exception is thrown.
        caller.addParameter("objid", objid);
        ServiceResult sr = caller.execute("delete");
        return sr;
    }

    /**
     * 详情
     */
    public ServiceResult detailfieldupdate(String objid) throws Exception {
        ServiceCaller caller = new ServiceCaller(serviceindex);
        caller.addParameter("operateType", "detail");
        caller.addParameter("objid", objid);
        ServiceResult sr = caller.execute("detail");
        return sr;
    }

    /**
     * 用于展示页面展示的方法
     */
    public ServiceResult queryDisplayAll() throws Exception {
        ServiceCaller caller = new ServiceCaller(serviceindex);
        caller.addParameter("operateType", "displayall");
        ServiceResult sr = caller.execute("displayall");
        return sr;
    }
}
