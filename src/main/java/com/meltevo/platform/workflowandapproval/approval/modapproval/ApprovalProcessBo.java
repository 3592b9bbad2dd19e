/*
 * Sends approval operations to the service named by serviceindex and returns its ServiceResult
 * unchanged. Each public method builds a fresh ServiceCaller and sets "operateType" to the same
 * string it passes to execute. It then adds its arguments under fixed keys. The only state is the
 * static service index, which the constructor also hands to the superclass. Exceptions from
 * building or executing a call are not caught and reach the caller.
 */
package com.meltevo.platform.workflowandapproval.approval.modapproval;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.NsBaseBo;

public class ApprovalProcessBo extends NsBaseBo {
	/**
	 * Service name used both by the superclass constructor and by every per-call ServiceCaller;
	 * being static, it is shared by all instances.
	 */
	private static String serviceindex = "Tp.Sys.approval";
	public ApprovalProcessBo() {
		super(serviceindex);
	}
	/**
	 * This overload sends no fprId key at all, while the three-argument overload below adds fprId
	 * after appPath; both use the same operateType.
	 */
	public ServiceResult submitForApproval( String relateId,String appPath) throws Exception {		
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "submitForApproval");
		caller.addParameter("relateId", relateId);
		caller.addParameter("appPath", appPath);
		return caller.execute("submitForApproval");
	}
	public ServiceResult submitForApproval( String relateId,String fprId,String appPath) throws Exception {		
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "submitForApproval");
		caller.addParameter("relateId", relateId);
		caller.addParameter("appPath", appPath);
		caller.addParameter("fprId", fprId);
		return caller.execute("submitForApproval");
	}

	/**
	 * Keyed by relateId, the related record id, rather than by a work item id.
	 */
	public ServiceResult processInstanceWorkitem(String relateId) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "processInstanceWorkitem");
		caller.addParameter("relateId", relateId);		
		return caller.execute("processInstanceWorkitem");
	}
	/**
	 * Like submitForApproval this is keyed by relateId; the approve, reject and reassign calls
	 * below are keyed by workItemId instead.
	 */
	public ServiceResult recall(String relateId,String comments) throws Exception{		
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "recall");
		caller.addParameter("relateId", relateId);
		caller.addParameter("comments", comments);
		return caller.execute("recall");	
	}
	/**
	 * approved, rejected, reassign, massReassign, massApproved and massRejected all send the same
	 * four keys and differ only in the operation name, so a key added to one usually belongs in
	 * all six.
	 */
	public ServiceResult approved(String workItemId,String comments,String fprId,String appPath) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "approved");
		caller.addParameter("workItemId", workItemId);
		caller.addParameter("comments", comments);
		caller.addParameter("fprId", fprId);
		caller.addParameter("appPath", appPath);
		return caller.execute("approved");	
		
	}
	public ServiceResult rejected(String workItemId,String comments,String fprId,String appPath) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "rejected");
		caller.addParameter("workItemId", workItemId);
		caller.addParameter("comments", comments);
		caller.addParameter("fprId", fprId);
		caller.addParameter("appPath", appPath);
		return caller.execute("rejected");		
	}

	/**
	 * The key here is spelled "relatedId", unlike the "relateId" key used by submitForApproval and
	 * recall; keys are passed verbatim, so the spelling must match what the receiving side
	 * expects.
	 */
	public ServiceResult displayHistory(String relatedId) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "displayHistory");
		caller.addParameter("relatedId", relatedId);
		return caller.execute("displayHistory");
	}
	/**
	 *显示某一用户当前待审的记录
	 */
	public ServiceResult showPendingHis(String actorId) throws Exception {
		// Sends only the actor id, with no paging or time range, unlike showAllPendingHis.
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "showPendingHis");
		caller.addParameter("actorId", actorId);
		return caller.execute("showPendingHis");
	}
	/**
	 * 显示某一时间段内该用户的所有审批历史记录
	 */
	public ServiceResult showAllPendingHis(String one,String two,String s_time,String e_time,String sv_num,int page) throws Exception {
		// one, two, the two time bounds and sv_num are passed through as strings exactly as given,
		// with no parsing or validation here.
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "showAllPendingHis");
		caller.addParameter("one", one);
		caller.addParameter("two", two);
		caller.addParameter("s_time", s_time);
		caller.addParameter("e_time", e_time);
		caller.addParameter("sv_num", sv_num);
		// page is boxed to an Integer, making it the only non-String parameter this class sends.
		caller.addParameter("page", Integer.valueOf(page));		
		return caller.execute("showAllPendingHis");
	}
	public ServiceResult processReassignWorkitem(String workItemId) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "processReassignWorkitem");
		caller.addParameter("workItemId", workItemId);		
		return caller.execute("processReassignWorkitem");
	}
	public ServiceResult reassign(String workItemId,String comments,String fprId,String appPath) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "reassign");
		caller.addParameter("workItemId", workItemId);
		caller.addParameter("comments", comments);
		caller.addParameter("fprId", fprId);
		caller.addParameter("appPath", appPath);
		return caller.execute("reassign");
	}
	public ServiceResult massReassign(String workItemId,String comments,String fprId,String appPath) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "massReassign");
		caller.addParameter("workItemId", workItemId);
		caller.addParameter("comments", comments);
		caller.addParameter("fprId", fprId);
		caller.addParameter("appPath", appPath);
		return caller.execute("massReassign");
	}
	/**
	 * Despite the mass prefix, the work item argument is still a single String and is forwarded
	 * untouched, so any list formatting is the caller's job.
	 */
	public ServiceResult massApproved(String workItemId,String comments,String fprId,String appPath) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "massApproved");
		caller.addParameter("workItemId", workItemId);
		caller.addParameter("comments", comments);
		caller.addParameter("fprId", fprId);
		caller.addParameter("appPath", appPath);
		return caller.execute("massApproved");	
		
	}
	public ServiceResult massRejected(String workItemId,String comments,String fprId,String appPath) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "massRejected");
		caller.addParameter("workItemId", workItemId);
		caller.addParameter("comments", comments);
		caller.addParameter("fprId", fprId);
		caller.addParameter("appPath", appPath);
		return caller.execute("massRejected");	
		
	}
	/**
	 * queryobjpagefield and queryobjpagerelationlist send the same workItemId and relatedId pair
	 * and differ only in operation name.
	 */
	public ServiceResult queryobjpagefield(String workItemId,String relatedId) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "queryobjpagefield");
		caller.addParameter("workItemId", workItemId);
		caller.addParameter("relatedId", relatedId);
		return caller.execute("queryobjpagefield");
	}
	public ServiceResult queryobjpagerelationlist(String workItemId,String relatedId) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "queryobjpagerelationlist");
		caller.addParameter("workItemId", workItemId);
		caller.addParameter("relatedId", relatedId);
		return caller.execute("queryobjpagerelationlist");
	}
	/**
	 * Sends two separate keys, "relatid" and "relatedId", so both arguments reach the service
	 * under distinct names.
	 */
	public ServiceResult queryrelatedlist(String relatid,String relatedId) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "queryrelatedlist");
		caller.addParameter("relatid", relatid);
		caller.addParameter("relatedId", relatedId);
		return caller.execute("queryrelatedlist");
	}
	public ServiceResult queryDataList(String workItemId) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("operateType", "queryDataList");
		caller.addParameter("workItemId", workItemId);
		return caller.execute("queryDataList");
	}
}
