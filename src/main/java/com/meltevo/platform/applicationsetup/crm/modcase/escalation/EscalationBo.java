/*
 * Thin client for the "Tp.Sys.EscalationRule" service, used by EscalationAction. Each method
 * builds a new ServiceCaller on that service and adds an "operatorType" parameter equal to the
 * operation name it executes. It then adds its arguments under fixed keys and returns the
 * ServiceResult unchanged. The class holds no state beyond the service name, and any exception
 * from a call propagates to the caller, which the action turns into the "error" view.
 */
package com.meltevo.platform.applicationsetup.crm.modcase.escalation;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysEscalationAction;
import com.meltevo.dbu.oltp.TpSysEscalationRule;
import com.meltevo.dbu.oltp.TpSysEscalationRuleEntries;

public class EscalationBo {

    /**
     * Shared by every method; changing it points all operations at another service.
     */
    private String serviceIndex = "Tp.Sys.EscalationRule";

    /**
     * The objid filter is passed as received, including null when the action got none.
     */
    public ServiceResult queryList(String objid) throws Exception {
        ServiceCaller caller = new ServiceCaller(serviceIndex);
        caller.addParameter("operatorType", "queryList");
        caller.addParameter("objid", objid);
        return caller.execute("queryList");
    }

    public ServiceResult saveRule(TpSysEscalationRule assignRule) throws Exception {
        ServiceCaller caller = new ServiceCaller(serviceIndex);
        caller.addParameter("operatorType", "saveRule");
        caller.addParameter("assignRule", assignRule);
        return caller.execute("saveRule");
    }

    public ServiceResult detail(String ruleid) throws Exception {
        ServiceCaller caller = new ServiceCaller(serviceIndex);
        caller.addParameter("operatorType", "detail");
        caller.addParameter("ruleid", ruleid);
        return caller.execute("detail");
    }

    public ServiceResult deleteRule(String ruleid) throws Exception {
        ServiceCaller caller = new ServiceCaller(serviceIndex);
        caller.addParameter("operatorType", "deleteRule");
        caller.addParameter("ruleid", ruleid);
        return caller.execute("deleteRule");
    }

    /**
     * objid travels as a separate parameter beside the entry, whose ruleid the action has already
     * set.
     */
    public ServiceResult saveEntries(TpSysEscalationRuleEntries entries, String objid) throws Exception {
        ServiceCaller caller = new ServiceCaller(serviceIndex);
        caller.addParameter("operatorType", "saveEntries");
        caller.addParameter("entries", entries);
        caller.addParameter("objid", objid);
        return caller.execute("saveEntries");
    }

    public ServiceResult deleteentries(String enid) throws Exception {
        ServiceCaller caller = new ServiceCaller(serviceIndex);
        caller.addParameter("operatorType", "deleteentries");
        caller.addParameter("enid", enid);
        return caller.execute("deleteentries");
    }

    /**
     * Serves both the edit form and the entry detail page; the action reads "entries" and "rule"
     * from the result, and also "eactions" for the detail page.
     */
    public ServiceResult editentries(String enid) throws Exception {
        ServiceCaller caller = new ServiceCaller(serviceIndex);
        caller.addParameter("operatorType", "editentries");
        caller.addParameter("enid", enid);
        return caller.execute("editentries");
    }

    /**
     * sortstr is forwarded without any parsing here, together with the rule it applies to.
     */
    public ServiceResult resort(String ruleid, String sortstr) throws Exception {
        ServiceCaller caller = new ServiceCaller(serviceIndex);
        caller.addParameter("operatorType", "resort");
        caller.addParameter("ruleid", ruleid);
        caller.addParameter("sortstr", sortstr);
        return caller.execute("resort");
    }

    /**
     * The action sets entryid on eaction before calling, which links the saved action to its
     * entry.
     */
    public ServiceResult saveAction(TpSysEscalationAction eaction) throws Exception {
        ServiceCaller caller = new ServiceCaller(serviceIndex);
        caller.addParameter("operatorType", "saveAction");
        caller.addParameter("eaction", eaction);
        return caller.execute("saveAction");
    }

    public ServiceResult deleteaction(String actionid) throws Exception {
        ServiceCaller caller = new ServiceCaller(serviceIndex);
        caller.addParameter("operatorType", "deleteaction");
        caller.addParameter("actionid", actionid);
        return caller.execute("deleteaction");
    }

    public ServiceResult editaction(String actionid) throws Exception {
        ServiceCaller caller = new ServiceCaller(serviceIndex);
        caller.addParameter("operatorType", "editaction");
        caller.addParameter("actionid", actionid);
        return caller.execute("editaction");
    }

}
