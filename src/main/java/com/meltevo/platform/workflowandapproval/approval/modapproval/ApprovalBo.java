/*
 * Client-side facade for the approval-definition service registered under "Tp.Sys.approval". Each
 * public method builds a fresh ServiceCaller for that index, adds an "operateType" parameter and
 * its own arguments, and returns whatever the named remote operation yields. No state is kept
 * between calls beyond the constant index, so methods can be called in any order. Operation names
 * mostly match method names, but a few differ, such as "delete" and "deleteStep".
 */
package com.meltevo.platform.workflowandapproval.approval.modapproval;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysApproval;
import com.meltevo.dbu.oltp.TpSysApprovalStep;
import com.meltevo.platform.common.actions.NsBaseBo;

/**
 * Extends NsBaseBo, whose constructor receives the same service index that every call below uses.
 */
public class ApprovalBo extends NsBaseBo {

	/**
	 * Static and shared by all instances. The superclass constructor and each ServiceCaller built
	 * here read it, so changing it retargets every operation at once.
	 */
	private static String serviceindex = "Tp.Sys.approval";

	public ApprovalBo() {
		super(serviceindex);
	}

	/**
	 * Looks up by an object id, sent under the "objid" key that most methods here use.
	 */
	public ServiceResult queryByobject(String objid) throws Exception {
		ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
		serviceCaller.addParameter("operateType", "queryByobject");
		serviceCaller.addParameter("objid", objid);
		return serviceCaller.execute("queryByobject");

	}

	/**
	 * Sends the approval record and a whole TpSysApprovalStep object, plus the target object id,
	 * condition values and relation list string. Unlike addstandnew, it sends no objid or step
	 * number.
	 */
	public ServiceResult addtznew(TpSysApproval obj, TpSysApprovalStep approvalstep, String targetobjectid,
			String conditionVals, String obj_relationlist) throws Exception {

		ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
		serviceCaller.addParameter("operateType", "addtznew");
		serviceCaller.addParameter("obj", obj);
		serviceCaller.addParameter("approvalstep", approvalstep);
		serviceCaller.addParameter("targetobjectid", targetobjectid);
		serviceCaller.addParameter("conditionVals", conditionVals);
		serviceCaller.addParameter("obj_relationlist", obj_relationlist);

		return serviceCaller.execute("addtznew");

	}

	/**
	 * Variant of addtznew that names the approval by objid and sends the step as the
	 * approvalstepnum string instead of a TpSysApprovalStep object.
	 */
	public ServiceResult addstandnew(TpSysApproval obj, String objid, String targetobjectid, String approvalstepnum,
			String conditionVals, String obj_relationlist) throws Exception {
		ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
		serviceCaller.addParameter("operateType", "addstandnew");
		serviceCaller.addParameter("obj", obj);
		serviceCaller.addParameter("objid", objid);
		serviceCaller.addParameter("approvalstepnum", approvalstepnum);
		serviceCaller.addParameter("targetobjectid", targetobjectid);
		serviceCaller.addParameter("conditionVals", conditionVals);
		serviceCaller.addParameter("obj_relationlist", obj_relationlist);
		return serviceCaller.execute("addstandnew");
	}

	/**
	 * The spelling "qeuryApprovalById" is sent as both operateType and the execute name, so the
	 * string must stay exactly as written.
	 */
	public ServiceResult qeuryApprovalById(String objid) throws Exception {
		ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
		serviceCaller.addParameter("operateType", "qeuryApprovalById");
		serviceCaller.addParameter("objid", objid);
		return serviceCaller.execute("qeuryApprovalById");
	}

	/**
	 * The remote operation is "delete", not the method name, and the approval is keyed by objid.
	 */
	public ServiceResult deleteapproval(String objid) throws Exception {
		ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
		serviceCaller.addParameter("operateType", "delete");
		serviceCaller.addParameter("objid", objid);
		ServiceResult sr = serviceCaller.execute("delete");

		return sr;
	}

	/**
	 * Removes a single step by stepid through "deleteStep", so steps and whole approvals are
	 * deleted by separate operations.
	 */
	public ServiceResult deletestep(String stepid) throws Exception {
		ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
		serviceCaller.addParameter("operateType", "deleteStep");
		serviceCaller.addParameter("stepid", stepid);
		ServiceResult sr = serviceCaller.execute("deleteStep");
		return sr;

	}

	/**
	 * Carries both the approval objid and the stepid, with the step number as a string and the
	 * step's data in an ApprovalStepToken object.
	 */
	public ServiceResult saveapprovalstep(String objid, String targetobjectid, String approvalstepnum, String stepid,
			ApprovalStepToken steptoken) throws Exception {
		ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
		serviceCaller.addParameter("operateType", "saveapprovalstep");
		serviceCaller.addParameter("objid", objid);
		serviceCaller.addParameter("targetobjectid", targetobjectid);
		serviceCaller.addParameter("approvalstepnum", approvalstepnum);
		serviceCaller.addParameter("stepid", stepid);
		serviceCaller.addParameter("steptoken", steptoken);
		ServiceResult sr = serviceCaller.execute("saveapprovalstep");
		return sr;
	}

	/**
	 * Reads one step back by the same stepid that saveapprovalstep and deletestep take.
	 */
	public ServiceResult queryapprovalstep(String stepid) throws Exception {
		ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
		serviceCaller.addParameter("operateType", "queryapprovalstep");
		serviceCaller.addParameter("stepid", stepid);
		ServiceResult sr = serviceCaller.execute("queryapprovalstep");
		return sr;
	}

	/**
	 * Sends only the approval objid; what enabling changes is left to the remote "approvalenable"
	 * operation.
	 */
	public ServiceResult approvalenable(String objid) throws Exception {
		ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
		serviceCaller.addParameter("operateType", "approvalenable");
		serviceCaller.addParameter("objid", objid);
		ServiceResult sr = serviceCaller.execute("approvalenable");
		return sr;
	}

        /**
         * Keyed by actionrelateid, an id distinct from the objid and stepid used elsewhere.
         */
        public ServiceResult deleteaction(String actionrelateid) throws Exception{
            	ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
		serviceCaller.addParameter("operateType", "deleteaction");
		serviceCaller.addParameter("actionrelateid", actionrelateid);
		ServiceResult sr = serviceCaller.execute("deleteaction");
		return sr;
        }
        /**
         * Queries by targetobjectid, the same key that the add and save methods send.
         */
        public ServiceResult queryLookUpUser(String targetobjectid) throws Exception{
            	ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
		serviceCaller.addParameter("operateType", "queryLookUpUser");
		serviceCaller.addParameter("targetobjectid", targetobjectid);
		ServiceResult sr = serviceCaller.execute("queryLookUpUser");
		return sr;
        }

        /**
         * Filters by rule type as well as approval objid and target object id; saveExistingAction
         * takes the same ruletype and objid.
         */
        public ServiceResult queryExistAction(String ruletype,String objid,String targetobjectid) throws Exception{
            	ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
                serviceCaller.addParameter("operateType", "queryExistAction");
                serviceCaller.addParameter("ruletype", ruletype);
		serviceCaller.addParameter("objid", objid);
                serviceCaller.addParameter("targetobjectid", targetobjectid);
		ServiceResult sr = serviceCaller.execute("queryExistAction");
		return sr;
        }
        /**
         * Looks up actions of one actiontype for a target object; no approval id is sent.
         */
        public ServiceResult queryActionByType(String actiontype,String targetobjectid) throws Exception{
            	ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
                serviceCaller.addParameter("operateType", "queryActionByType");
                serviceCaller.addParameter("actiontype", actiontype);
		serviceCaller.addParameter("targetobjectid", targetobjectid);
		ServiceResult sr = serviceCaller.execute("queryActionByType");
		return sr;
        }
        /**
         * The actions travel as one JSON string under "actionJsonStr", so the caller must
         * serialize them before calling.
         */
        public ServiceResult saveExistingAction(String ruletype,String objid,String actionJsonStr) throws Exception{
            	ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
		serviceCaller.addParameter("operateType", "saveExistingAction");
                serviceCaller.addParameter("ruletype", ruletype);
		serviceCaller.addParameter("objid", objid);
		serviceCaller.addParameter("actionJsonStr", actionJsonStr);
		ServiceResult sr = serviceCaller.execute("saveExistingAction");
		return sr;
        }
        /**
         * Takes obj as a plain Object, so any type reaches the service without a type check here.
         */
        public ServiceResult cloneApproval(Object obj,String objid) throws Exception{
             	ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
                 serviceCaller.addParameter("operateType", "cloneApproval");
                	serviceCaller.addParameter("obj", obj);
                   serviceCaller.addParameter("objid",objid);
                                                     	ServiceResult sr = serviceCaller.execute("cloneApproval");


            return sr;
        }
    	/**
    	 * Stores one action name against objid; queryLockedAction reads back by the same objid.
    	 */
    	public ServiceResult saveLockedAction(String actionName, String objid)throws Exception{
		ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
                 serviceCaller.addParameter("operateType", "saveLockedAction");
                	serviceCaller.addParameter("actionName", actionName);
                  serviceCaller.addParameter("objid", objid);


		return serviceCaller.execute("saveLockedAction");
        }
        public ServiceResult queryLockedAction(String objid)throws Exception{
         	ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
                 serviceCaller.addParameter("operateType", "queryLockedAction");
                  serviceCaller.addParameter("objid", objid);
		return serviceCaller.execute("queryLockedAction");
        }
    public ServiceResult searchSubmitter(String type) throws Exception {
         ServiceCaller serviceCaller = new ServiceCaller(serviceIndex);
         serviceCaller.addParameter("operateType", "searchSubmitter");
         serviceCaller.addParameter("type", type);
         return serviceCaller.execute("searchSubmitter");

   }
    /**
     * Sends two ids, objid and approvalid. This is a different input from the relation list string
     * passed to the add methods.
     */
    public ServiceResult getrelationlist(String objid, String approvalid) throws Exception {
        ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
        serviceCaller.addParameter("operateType", "getrelationlist");
        serviceCaller.addParameter("objid", objid);
        serviceCaller.addParameter("approvalid", approvalid);
        return serviceCaller.execute("getrelationlist");
    }

}
