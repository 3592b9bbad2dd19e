/*
 * Wraps calls to the "Tp.Sys.ActionTask" service. Each method builds a new ServiceCaller, sets an
 * operateType parameter plus its own arguments, and executes under that same name. It returns the
 * ServiceResult as received, without checking whether it succeeded. The operateType strings match
 * branches in ActionsTaskService.execute, so renaming one side requires renaming the other.
 */
package com.meltevo.platform.workflowandapproval.actiontask.modactiontask;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysActionsTask;
import com.meltevo.platform.common.actions.NsBaseBo;

public class ActionsTaskBo extends NsBaseBo {
    /**
     * Static so it can be passed to super() in the constructor, where instance fields cannot be
     * referenced; every call below reuses the same id.
     */
    private static String serviceindex = "Tp.Sys.ActionTask";// 服务id
    public ActionsTaskBo() {
        super(serviceindex);
    }

    public ServiceResult displayallobject() throws Exception {
        ServiceCaller sc = new ServiceCaller(serviceindex);
        sc.addParameter("operateType", "displayallobject");
        ServiceResult sr = sc.execute("displayallobject");
        return sr;
    }
    public ServiceResult discribeobject(String objid) throws Exception {
        ServiceCaller sc = new ServiceCaller(serviceindex);
        sc.addParameter("operateType", "discribeobject");
        sc.addParameter("objid", objid);
        ServiceResult sr = sc.execute("discribeobject");
        return sr;
    }
    public ServiceResult saveactiontask(TpSysActionsTask obj, String parentid,String ruletype) throws Exception {
        ServiceCaller sc = new ServiceCaller(serviceindex);
        sc.addParameter("operateType", "saveactiontask");
        sc.addParameter("obj", obj);
        sc.addParameter("parentid", parentid);
        sc.addParameter("ruletype", ruletype);
        ServiceResult sr = sc.execute("saveactiontask");
        return sr;
    }
    /**
     * Sends "delete" rather than "deletetask"; the service maps that value to removing the task
     * together with its relation rows.
     */
    public ServiceResult deletetask(String objid) throws Exception {
        ServiceCaller sc = new ServiceCaller(serviceindex);
        sc.addParameter("operateType", "delete");
        sc.addParameter("objid", objid);
        ServiceResult sr = sc.execute("delete");
        return sr;
    }
}
