/*
 * Handles the escalation-rule setup screens. excute1 reads the request selector m and routes it to
 * one handler for rules, for their entries, or for the actions under an entry. Each handler builds
 * a fresh EscalationBo and passes it request-bound fields such as ruleid, enid, actionid, objid,
 * sortstr and the bound rule, entry or action objects. It then copies named values out of the
 * returned ServiceResult into fields for the view and returns a view name. Writes set the
 * inherited rtnURL and return "redirect", and exceptions are printed and mapped to "error", except
 * in detail and editRule.
 */
package com.meltevo.platform.applicationsetup.crm.modcase.escalation;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysEscalationAction;
import com.meltevo.dbu.oltp.TpSysEscalationRule;
import com.meltevo.dbu.oltp.TpSysEscalationRuleEntries;
import com.meltevo.platform.common.actions.BaseAction;

import java.util.List;
import java.util.Map;

public class EscalationAction extends BaseAction {

    private String m;
    private String objid;
    private TpSysEscalationRule assignRule;
    /**
     * Rows for the list view, read as raw maps from the "assigns" key of the queryList result.
     */
    private List<Map> assigns;
    private String ruleid;
    private List<TpSysEscalationRuleEntries> ruleentries;
    private TpSysEscalationRuleEntries entries;
    /**
     * Entry id: selects the entry to load or delete, and becomes the entryid of any action saved
     * under it.
     */
    private String enid;
    private String sortstr;
    /**
     * Condition errors from a failed entry save, taken from the "conderrs" result key.
     */
    private String condErrMsg;
    private TpSysEscalationAction eaction;
    private List<TpSysEscalationAction> eactions;
    private String actionid;

    /**
     * Matching is exact and case-sensitive, and any unmatched value, including null, falls through
     * to listRule; for example "Detail" shows the list, not the rule detail. The "newaction"
     * branch loads nothing, so the form starts from whatever eaction was bound.
     */
    public String excute1() {
        if ("newRule".equals(m)) {
            return newRule();
        } else if ("saverule".equals(m)) {
            return saverule();
        } else if ("detail".equals(m)) {
            return detail();
        } else if ("editRule".equals(m)) {
            return editRule();
        } else if ("deleterule".equals(m)) {
            return deleteRule();
        } else if ("newentries".equals(m)) {
            return newentries();
        } else if ("editentries".equals(m)) {
            return editentries();
        } else if ("deleteentries".equals(m)) {
            return deleteentries();
        } else if ("saveEntries".equals(m)) {
            return saveEntries();
        } else if ("resort".equals(m)) {
            return resort();
        } else if ("entrydetail".equals(m)) {
            return entrydetail();
        } else if ("newaction".equals(m)) {
            return "newaction";
        } else if ("saveaction".equals(m)) {
            return saveaction();
        } else if ("deleteaction".equals(m)) {
            return deleteaction();
        } else if ("editaction".equals(m)) {
            return editaction();
        } else {
            return listRule();
        }

    }

    /**
     * Loads the action into eaction and reuses the "newaction" form, so one form serves both
     * create and edit.
     */
    private String editaction() {
        ServiceResult sr = new ServiceResult();
        try {
            sr = new EscalationBo().editaction(actionid);
            eaction = (TpSysEscalationAction) sr.get("eaction");
            return "newaction";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "error";
        }
    }

    /**
     * Deletes by actionid but redirects using enid, so both must be bound for the user to land
     * back on the parent entry's detail page.
     */
    private String deleteaction() {
        ServiceResult sr = new ServiceResult();
        try {
            sr = new EscalationBo().deleteaction(actionid);
            rtnURL = "/escalation.action?enid=" + this.enid + "&m=entrydetail";
            return "redirect";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "error";
        }
    }

    /**
     * The entry link comes from enid in the request, not from the form. If eaction was not bound,
     * setEntryid throws, and the exception is caught as "error". A failed save re-shows the form
     * with the service's message.
     */
    private String saveaction() {
        ServiceResult sr = new ServiceResult();
        try {
            eaction.setEntryid(enid);
            sr = new EscalationBo().saveAction(eaction);
            if (!sr.isSuccess()) {
                addActionMessage(sr.getRtnInfo());
                return "newaction";
            }
            rtnURL = "/escalation.action?enid=" + this.enid + "&m=entrydetail";
            return "redirect";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "error";
        }
    }

    /**
     * Uses the same service call as editentries, and also reads "eactions" so the detail view can
     * list the entry's actions next to the entry and its parent rule.
     */
    private String entrydetail() {
        ServiceResult sr = new ServiceResult();
        try {
            sr = new EscalationBo().editentries(enid);
            this.entries = (TpSysEscalationRuleEntries) sr.get("entries");
            this.assignRule = (TpSysEscalationRule) sr.get("rule");
            this.eactions = (List<TpSysEscalationAction>) sr.get("eactions");
            return "entrydetail";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "error";
        }
    }

    /**
     * A bound rtnURL takes precedence; otherwise, for example, ruleid=R1 redirects to
     * /escalation.action?ruleid=R1&m=detail.
     */
    private String resort() {
        ServiceResult sr = new ServiceResult();
        try {
            sr = new EscalationBo().resort(this.ruleid, this.sortstr);
            if (this.rtnURL == null) {
                rtnURL = "/escalation.action?ruleid=" + this.ruleid + "&m=detail";
            }
            return "redirect";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "error";
        }
    }

    /**
     * Deletes by enid but redirects using ruleid, so both ids must be in the request to return to
     * the parent rule.
     */
    private String deleteentries() {
        ServiceResult sr = new ServiceResult();
        try {
            sr = new EscalationBo().deleteentries(enid);
            rtnURL = "/escalation.action?ruleid=" + this.ruleid + "&m=detail";
            return "redirect";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "error";
        }
    }

    /**
     * Loads the entry and its parent rule, then reuses the "newentries" form for editing.
     */
    private String editentries() {
        ServiceResult sr = new ServiceResult();
        try {
            sr = new EscalationBo().editentries(enid);
            this.entries = (TpSysEscalationRuleEntries) sr.get("entries");
            this.assignRule = (TpSysEscalationRule) sr.get("rule");
            return "newentries";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "error";
        }
    }

    private String saveEntries() {
        ServiceResult sr = new ServiceResult();
        try {
            // The entry's ruleid is overwritten from the request before saving, and objid is
            // passed alongside it.
            entries.setRuleid(this.ruleid);
            sr = new EscalationBo().saveEntries(entries, objid);
            // A failure keeps the user on the form. Field errors are added only for the keys
            // present, and only when "errorMsg" is set. Condition errors are checked
            // independently, so a result may carry either kind or both.
            if (!sr.isSuccess()) {
                if (sr.get("errorMsg") != null) {
                    this.errorMsg = (String) sr.get("errorMsg");
                    if (sr.get("name.error") != null) {
                        this.addFieldError("name.error", (String) sr.get("name.error"));
                    }
                    if (sr.get("label.error") != null) {
                        this.addFieldError("label.error", (String) sr.get("label.error"));
                    }
                    addActionMessage(sr.getRtnInfo());
                }
                if (sr.get("conderrs") != null) {
                    this.condErrMsg = (String) sr.get("conderrs");
                }
                return "newentries";
            }
            // When the service returns an id, the user goes to that entry's detail page; without
            // one, the redirect uses whatever rtnURL was already bound.
            if (sr.get("id") != null) {
                rtnURL = "/escalation.action?enid=" + sr.get("id") + "&m=entrydetail";
            }
            return "redirect";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "error";
        }
    }

    private String newentries() {
        return "newentries";
    }

    /**
     * After deleting, returns to the rule list filtered by the same objid that listRule reads.
     */
    private String deleteRule() {
        ServiceResult sr = new ServiceResult();
        try {
            sr = new EscalationBo().deleteRule(ruleid);
            rtnURL = "/escalation.action?objid=" + this.objid;
            return "redirect";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "error";
        }
    }

    /**
     * Catches failures and still returns "detail", so assignRule and ruleentries then keep
     * whatever values were bound.
     */
    private String detail() {
        ServiceResult sr = new ServiceResult();

        try {
            sr = new EscalationBo().detail(ruleid);
            this.assignRule = (TpSysEscalationRule) sr.get("assignRule");
            this.ruleentries = (List<TpSysEscalationRuleEntries>) sr.get("ruleentries");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "detail";
    }

    private String saverule() {
        ServiceResult sr = new ServiceResult();
        try {
            // fall back to the default rule type when no object id is given
            if (objid == null || "".equals(objid)) {
                objid = "201100000005024CxOSz";
            }
            // objid becomes the rule type on the bound rule, so assignRule must be bound; if it is
            // null, this throws and the result is "error".
            assignRule.setRuletype(objid);
            sr = new EscalationBo().saveRule(assignRule);
            // A bound rtnURL takes precedence; otherwise the redirect targets the saved rule's
            // detail page, using the "ruleid" returned by the service.
            if (rtnURL == null) {
                rtnURL = "/Escalation.action?ruleid=" + sr.get("ruleid") + "&m=detail";
            }
            return "redirect";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "error";
        }
    }

    /**
     * Uses the same detail call but keeps only assignRule, then reuses the "newRule" form; like
     * detail, it still shows the form on failure.
     */
    private String editRule() {
        ServiceResult sr = new ServiceResult();
        try {
            sr = new EscalationBo().detail(ruleid);
            this.assignRule = (TpSysEscalationRule) sr.get("assignRule");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "newRule";
    }

    private String newRule() {
        return "newRule";
    }

    /**
     * Default branch: lists rules filtered by objid as received, which is null when no parameter
     * was sent.
     */
    private String listRule() {
        ServiceResult sr = new ServiceResult();
        try {
            sr = new EscalationBo().queryList(objid);
            this.assigns = (List<Map>) sr.get("assigns");
            return "list";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "error";
        }
    }

    public String getActionid() {
        return actionid;
    }

    public void setActionid(String actionid) {
        this.actionid = actionid;
    }

    public List<TpSysEscalationAction> getEactions() {
        return eactions;
    }

    public void setEactions(List<TpSysEscalationAction> eactions) {
        this.eactions = eactions;
    }

    public TpSysEscalationAction getEaction() {
        return eaction;
    }

    public void setEaction(TpSysEscalationAction eaction) {
        this.eaction = eaction;
    }

    public String getCondErrMsg() {
        return condErrMsg;
    }

    public void setCondErrMsg(String condErrMsg) {
        this.condErrMsg = condErrMsg;
    }

    public String getSortstr() {
        return sortstr;
    }

    public void setSortstr(String sortstr) {
        this.sortstr = sortstr;
    }

    public String getEnid() {
        return enid;
    }

    public void setEnid(String enid) {
        this.enid = enid;
    }

    public TpSysEscalationRuleEntries getEntries() {
        return entries;
    }

    public void setEntries(TpSysEscalationRuleEntries entries) {
        this.entries = entries;
    }

    public String getRuleid() {
        return ruleid;
    }

    public void setRuleid(String ruleid) {
        this.ruleid = ruleid;
    }

    public List<TpSysEscalationRuleEntries> getRuleentries() {
        return ruleentries;
    }

    public void setRuleentries(List<TpSysEscalationRuleEntries> ruleentries) {
        this.ruleentries = ruleentries;
    }

    public List<Map> getAssigns() {
        return assigns;
    }

    public void setAssigns(List<Map> assigns) {
        this.assigns = assigns;
    }

    public TpSysEscalationRule getAssignRule() {
        return assignRule;
    }

    public void setAssignRule(TpSysEscalationRule assignRule) {
        this.assignRule = assignRule;
    }

    @Override
    public String getM() {
        return m;
    }

    @Override
    public void setM(String m) {
        this.m = m;
    }

    @Override
    public String getObjid() {
        return objid;
    }

    @Override
    public void setObjid(String objid) {
        this.objid = objid;
    }
}
