/*
 * Business layer that wraps four operations of the "Tp.Sys.Lead" service through ServiceCaller.
 * Each method builds a new caller, sets an "operationType" parameter equal to the operation name
 * it passes to execute, and adds its inputs as named parameters. It returns the ServiceResult
 * unchanged and lets any exception pass to the calling action.
 */
package com.meltevo.platform.applicationsetup.crm.modleadconvers;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

/** 页面业务逻辑层  */
public class LeadConversBo {

	public ServiceResult queryLead(String leadId) throws Exception{

        //service 调用
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Lead");
        // The operationType value and the name passed to execute are kept identical in every
        // method here.
        caller.addParameter("operationType", "leadList");
        caller.addParameter("leadId", leadId);
        return caller.execute("leadList");

    }

    public ServiceResult queryLeadFieldRelated() throws Exception {
        //service 调用
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Lead");
        caller.addParameter("operationType", "queryLeadFieldRelated");
        return caller.execute("queryLeadFieldRelated");
    }

    public ServiceResult saveLeadFieldRelated(String fields) throws Exception {
        //service 调用
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Lead");
        caller.addParameter("operationType", "saveLeadFieldRelated");
        // The field-mapping text is forwarded as is, without parsing or checks.
        caller.addParameter("fields", fields);
        return caller.execute("saveLeadFieldRelated");
    }

    public ServiceResult leadConvers(String leadId, String ownerId, String accountId, String companyName, String oppName, String subject, String endDate, String remark, String taskState, String taskLevel, String conversmail, String taskdmail, String isnote, String noteDate,String type,String newopp)throws Exception{
         // service 调用 线索转换
        ServiceCaller caller = new ServiceCaller("Tp.Sys.Lead");
        // Each of the sixteen arguments is sent under a parameter name matching its Java name, so
        // the service receives them by name, not by position.
        caller.addParameter("operationType", "leadConvers");
        caller.addParameter("leadId", leadId);
        caller.addParameter("ownerId", ownerId);
        caller.addParameter("accountId", accountId);
        caller.addParameter("companyName", companyName);
        caller.addParameter("oppName", oppName);
        caller.addParameter("subject", subject);
        caller.addParameter("endDate", endDate);
        caller.addParameter("remark", remark);
        caller.addParameter("taskState", taskState);
        caller.addParameter("taskLevel", taskLevel);
        caller.addParameter("conversmail", conversmail);
        caller.addParameter("taskdmail", taskdmail);
        caller.addParameter("isnote", isnote);
        caller.addParameter("noteDate", noteDate);
        caller.addParameter("type", type);
        caller.addParameter("newopp", newopp);
        return caller.execute("leadConvers");
    }
}
