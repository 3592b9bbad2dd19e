/*
 * Bundles a workflow dependency record, its schedule record and a list of action relations into
 * one holder with plain getters and setters. Nothing is validated or copied, so each getter
 * returns the reference last set, or null before any set.
 */
package com.meltevo.platform.workflowandapproval.workflow.modworkflow;

import com.meltevo.dbu.oltp.TpSysActionsRelation;
import com.meltevo.dbu.oltp.TpSysSchedular;
import com.meltevo.dbu.oltp.TpSysWorkflowdepend;

import java.util.List;

public class WorkflowdependToken {
    /**
     * This field is public, so it can be read or replaced directly as well as through its
     * accessors; the other two can be reached only through accessors.
     */
    public TpSysWorkflowdepend workflowdepend;
    private TpSysSchedular workflowschedule;
    private List<TpSysActionsRelation> workflowdependactionlist;

    public TpSysWorkflowdepend getWorkflowdepend() {
        return workflowdepend;
    }

    public void setWorkflowdepend(TpSysWorkflowdepend workflowdepend) {
        this.workflowdepend = workflowdepend;
    }

    public TpSysSchedular getWorkflowschedule() {
        return workflowschedule;
    }

    public void setWorkflowschedule(TpSysSchedular workflowschedule) {
        this.workflowschedule = workflowschedule;
    }

    public List<TpSysActionsRelation> getWorkflowdependactionlist() {
        return workflowdependactionlist;
    }

    /**
     * The list is stored as given, so later changes the caller makes to it show through the
     * getter.
     */
    public void setWorkflowdependactionlist(List<TpSysActionsRelation> workflowdependactionlist) {
        this.workflowdependactionlist = workflowdependactionlist;
    }

}
