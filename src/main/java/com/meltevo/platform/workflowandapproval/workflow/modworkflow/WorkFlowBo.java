/*
 * Exposes each workflow operation as one remote call on a single service key. Every method builds
 * a fresh ServiceCaller for that key, adds an "operateType" parameter naming the operation plus
 * its own arguments, then calls execute with the same operation name and returns the
 * ServiceResult. The calls share no state except the key, so this class imposes no order among
 * them. Any ordering, such as saving a trigger before deleting it, is left to the service behind
 * the key.
 */
package com.meltevo.platform.workflowandapproval.workflow.modworkflow;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysSchedular;
import com.meltevo.dbu.oltp.TpSysWorkflow;
import com.meltevo.dbu.oltp.TpSysWorkflowdepend;
import com.meltevo.platform.common.actions.NsBaseBo;

/**
 * Every public method returns the raw ServiceResult and declares Exception, so checking results
 * and handling failures falls to the caller.
 */
public class WorkFlowBo extends NsBaseBo {

    /**
     * The same key goes to the NsBaseBo constructor and to every ServiceCaller below, so changing
     * it redirects the base class and all calls together.
     */
    private static String serviceindex = "Tp.Sys.WorkFlow";

    public WorkFlowBo() {
        super(serviceindex);
    }

    /**
     * 显示所有当前可以调用的对象
     *
     * @throws Exception
     */
    public ServiceResult displayallobject() throws Exception {
        // A new caller is built per request, so parameters added in one call never carry over into
        // another.
        ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
        // The operation name is written twice, as the operateType value and as the execute
        // argument; the two literals are independent, so renaming an operation means changing
        // both.
        serviceCaller.addParameter("operateType", "displayallobject");
        ServiceResult serviceResult = serviceCaller.execute("displayallobject");
        return serviceResult;

    }

    /**
     * 新增工作流对象的函数
     *
     * @param obj
     * @param conditionVals
     * @throws Exception
     */
    public ServiceResult addNew(TpSysWorkflow obj, String conditionVals) throws Exception {
        ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
        serviceCaller.addParameter("operateType", "addNew");
        serviceCaller.addParameter("obj", obj);
        // conditionVals travels as one String beside obj; this method neither parses nor checks
        // it.
        serviceCaller.addParameter("conditionVals", conditionVals);
        return serviceCaller.execute("addNew");

    }

    /**
     * 查看所有工作流
     */
    public ServiceResult queryAllworkflow() throws Exception {
        ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
        serviceCaller.addParameter("operateType", "queryAllworkflow");
        ServiceResult serviceResult = serviceCaller.execute("queryAllworkflow");
        return serviceResult;

    }

    /**
     * 查询目标对象
     */
    public ServiceResult queryTargetObject(String targetid) throws Exception {
        ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
        serviceCaller.addParameter("operateType", "queryTargetObject");
        // Unlike the other methods, this one guards its argument: a null targetid leaves the
        // parameter out entirely instead of adding it with a null value.
        if (targetid != null) {
            serviceCaller.addParameter("targetid", targetid);
        }
        ServiceResult serviceResult = serviceCaller.execute("queryTargetObject");
        return serviceResult;

    }

    /**
     * 查询指定对象
     *
     * @throws Exception
     */
    public ServiceResult queryWorkflow(String objid) throws Exception {
        // This and the activate, delete, clone and detail methods share one shape: objid is the
        // only argument, and only the operation name differs.
        ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
        serviceCaller.addParameter("operateType", "queryWorkflow");
        serviceCaller.addParameter("objid", objid);
        ServiceResult serviceResult = serviceCaller.execute("queryWorkflow");
        return serviceResult;

    }

    /**
     * 激活
     */
    public ServiceResult activeWorkflow(String objid) throws Exception {
        ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
        serviceCaller.addParameter("operateType", "activeWorkflow");
        serviceCaller.addParameter("objid", objid);
        ServiceResult serviceResult = serviceCaller.execute("activeWorkflow");
        return serviceResult;

    }

    /**
     * 修改工作流定义
     */
    public ServiceResult updateWorkflow(TpSysWorkflow obj, String objid, String conditionVals) throws Exception {
        ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
        serviceCaller.addParameter("operateType", "updateWorkflow");
        // The workflow object and its objid are sent as separate parameters; nothing here checks
        // that they refer to the same workflow.
        serviceCaller.addParameter("obj", obj);
        serviceCaller.addParameter("objid", objid);
        serviceCaller.addParameter("conditionVals", conditionVals);
        ServiceResult serviceResult = serviceCaller.execute("updateWorkflow");
        return serviceResult;

    }

    /**
     * 删除
     *
     * @throws Exception
     */
    public ServiceResult deleteWorkflow(String objid) throws Exception {
        ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
        serviceCaller.addParameter("operateType", "deleteWorkflow");
        serviceCaller.addParameter("objid", objid);
        ServiceResult serviceResult = serviceCaller.execute("deleteWorkflow");
        return serviceResult;

    }

    /**
     * 克隆
     *
     * @throws Exception
     */
    public ServiceResult cloneWorkflow(String objid) throws Exception {
        ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
        serviceCaller.addParameter("operateType", "cloneWorkflow");
        serviceCaller.addParameter("objid", objid);
        ServiceResult serviceResult = serviceCaller.execute("cloneWorkflow");
        return serviceResult;

    }

    /**
     * 查看详细资料
     *
     * @throws Exception
     */
    public ServiceResult detailWorkflow(String objid) throws Exception {
        ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
        serviceCaller.addParameter("operateType", "detailWorkflow");
        serviceCaller.addParameter("objid", objid);
        ServiceResult serviceResult = serviceCaller.execute("detailWorkflow");
        return serviceResult;

    }

    /**
     * 查看定时
     *
     * @throws Exception
     */
    public ServiceResult queryRecurrenceWorkflow(String objid, String triggertimeid) throws Exception {
        ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
        serviceCaller.addParameter("operateType", "queryRecurrenceWorkflow");
        serviceCaller.addParameter("objid", objid);
        // queryRecurrenceWorkflow and queryTimeTrigger send identical parameter keys, so only the
        // operation name tells the two requests apart.
        serviceCaller.addParameter("triggertimeid", triggertimeid);
        ServiceResult serviceResult = serviceCaller.execute("queryRecurrenceWorkflow");
        return serviceResult;

    }

    /**
     * 查询工作流定时触发器
     *
     * @throws Exception
     */
    public ServiceResult queryTimeTrigger(String objid, String triggertimeid) throws Exception {
        ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
        serviceCaller.addParameter("operateType", "queryTimeTrigger");
        serviceCaller.addParameter("objid", objid);
        serviceCaller.addParameter("triggertimeid", triggertimeid);
        ServiceResult serviceResult = serviceCaller.execute("queryTimeTrigger");
        return serviceResult;

    }

    /**
     * 保存时间模式
     */
    public ServiceResult saveTimeTrigger(String objid, TpSysWorkflowdepend workflowdepend) throws Exception {
        ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
        serviceCaller.addParameter("operateType", "saveTimeTrigger");
        serviceCaller.addParameter("objid", objid);
        // The time-trigger record goes under the key "workflowdepend", beside the owning objid.
        serviceCaller.addParameter("workflowdepend", workflowdepend);
        ServiceResult serviceResult = serviceCaller.execute("saveTimeTrigger");
        return serviceResult;

    }

    /**
     * 删除工作流定时触发器
     *
     * @throws Exception
     */
    public ServiceResult deleteTimeTrigger(String triggertimeid) throws Exception {
        ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
        serviceCaller.addParameter("operateType", "deleteTimeTrigger");
        // Deleting a time trigger sends only triggertimeid, with no objid, so the trigger is named
        // by that id alone.
        serviceCaller.addParameter("triggertimeid", triggertimeid);
        ServiceResult serviceResult = serviceCaller.execute("deleteTimeTrigger");
        return serviceResult;

    }

    /**
     * 保存定时设置
     */
    public ServiceResult saveRecurrenceWorkflow(String objid, TpSysSchedular recurrencyWorkflow) throws Exception {
        ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
        serviceCaller.addParameter("operateType", "saveRecurrenceWorkflow");
        serviceCaller.addParameter("objid", objid);
        // The recurrence record is a TpSysSchedular rather than the TpSysWorkflowdepend used for
        // time triggers, and it goes under the key "recurrencyWorkflow", spelled exactly as the
        // literal.
        serviceCaller.addParameter("recurrencyWorkflow", recurrencyWorkflow);
        ServiceResult serviceResult = serviceCaller.execute("saveRecurrenceWorkflow");
        return serviceResult;

    }

    /**
     * 删除工作流定时
     */
    public ServiceResult deleteRecurrenceWorkflow(String triggertimeid) throws Exception {
        ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
        serviceCaller.addParameter("operateType", "deleteRecurrenceWorkflow");
        // This takes the same single triggertimeid as deleteTimeTrigger; only the operation name
        // separates a recurrence delete from a trigger delete.
        serviceCaller.addParameter("triggertimeid", triggertimeid);
        ServiceResult serviceResult = serviceCaller.execute("deleteRecurrenceWorkflow");
        return serviceResult;

    }
}
