/*
 * Web action that drives approval work on a record: submitting, approving, rejecting, recalling
 * and reassigning work items, singly or in bulk, and loading history and summary lists for
 * display. Request values arrive through setters into fields. Each handler passes them to an
 * ApprovalProcessBo, copies results back into fields for the view, and returns a result name such
 * as "success", "error", "allocation" or "redirectURL". When the service answers with error code
 * "Manual", the handler records the pending action in optiontype and shows the allocation view;
 * allocationSp then repeats that action with the chosen fprId.
 */
package com.meltevo.platform.workflowandapproval.approval.modapproval;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysApprovalInstanceHis;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.layout.model.RelatedObject;
import com.meltevo.util.WebUtils;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

public class ApprovalProcessAction extends BaseAction {
	/**
	 * One service object per action instance. Every handler below delegates to it and reads
	 * results out of the returned ServiceResult by string keys.
	 */
	ApprovalProcessBo bo = new ApprovalProcessBo();
	/**
	 * Id of the record under approval. It also builds the fallback return URL
	 * "query.action?id=<relatedId>&m=query".
	 */
	private String relatedId;
	private String retURL;
	private String workItemId;
	private String actionType;
	private String processInstanceId;
	private String comments;

	/**
	 * Actor id sent with submit, approve, reject and reassign calls. processReassignWorkitem fills
	 * it from the "actorid" key, and orfprId from "oractorid".
	 */
	private String fprId;
	private String orfprId;
	/**
	 * Remembers which action got a "Manual" result ("submit", "approval" or "reject") so
	 * allocationSp can resume it; massAtion also checks it for "reassign".
	 */
	private String optiontype;
	private Boolean isRecalled;
	private String errorCode;
	private String errorMessage;

	// 审批解释信息列表
	private List<ApprovalHistoryToken> historylist;

	// 审批历史列表
	public List<TpSysApprovalInstanceHis> approvalInsHisList;

	// 返回list集合为ajax格式
	public String jsonmsg;
	private List<Map> showlist;
	private List<Map> sortflist;
	private List<Map> relist;

	private String relatid;

	private List<Map> listmap;

	private String rname;

	private String one;
	private String two;
	private String s_time;
	private String e_time;
	private String sv_num;
	/**
	 * Page number for listAllHistoryPending; a null value becomes 1 there.
	 */
	private Integer sv_page;
	private Integer allpage;

	/**
	 * Copied as a string from the service result for the view.
	 */
	private String isActiveNewApproval;

	// 汇总列表显示。
	public String listHistoryPending() {
		try {
			ServiceResult sr = bo.showPendingHis(WebUtils.getLoginUserId());
			this.jsonmsg = (String) sr.get("jsonmsg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}

	// 获取汇总 列表信息
	public String listAllHistoryPending() {
		try {
			if (this.sv_page == null) {
				this.sv_page = 1;
			}
			ServiceResult sr = bo.showAllPendingHis(this.one, this.two, this.s_time, this.e_time, this.sv_num,
					this.sv_page);
			// Here the "jsonmsg" key is read as a list of maps, while listHistoryPending reads the
			// same key as a String.
			this.listmap = (List<Map>) sr.get("jsonmsg");
			this.allpage = (Integer) sr.get("allpage");
			isActiveNewApproval = (String) sr.get("isActiveNewApproval");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}


	public String convertToJson(List<TpSysApprovalInstanceHis> olist) {
		JSONArray array = new JSONArray();

		for (TpSysApprovalInstanceHis instanceHis : olist) {
		}
		return null;

	}

	/**
	 * Also called from processInstanceWorkitem. It catches its own exceptions, so a history
	 * failure never aborts that page load.
	 */
	public String listHistory() {
		try {
			ServiceResult sr = bo.displayHistory(relatedId);
			historylist = (List<ApprovalHistoryToken>) sr.get("hislist");
			isRecalled = (Boolean) sr.get("isRecalled");// 是否撤回

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}


	/**
	 * "Manual" leads to the allocation view with optiontype "submit", and any other non-empty code
	 * leads to the error view. An exception stores its message and also goes to the error view;
	 * otherwise the user is redirected.
	 */
	public String submitForApproval() {
		try {
			ServiceResult sr = bo.submitForApproval(relatedId, getAppPath());
			// Always overwritten before the result is read, so this handler ignores any incoming
			// retURL.
			this.retURL = "query.action?id=" + this.relatedId + "&m=query";

			String errorcode = (String) sr.get("errorCode");
			if ("Manual".equals(errorcode)) {
                this.optiontype="submit";
				return "allocation";
			} else if (errorcode != null && !"".equals(errorcode)) {
				this.errorCode = errorcode;
				return "error";
			}

		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = e.getMessage();
			return "error";
		}
		// retURL was just built from relatedId, so it is used directly rather than through
		// redirectTarget.
		super.rtnURL = this.retURL;
		return "redirectURL";
	}

	/**
	 * Second half of a "Manual" outcome: replays the chosen action with the fprId picked in the
	 * allocation view. An unknown optiontype does nothing, and exceptions are only printed, so the
	 * user is redirected either way.
	 */
	public String allocationSp() {
		try {
			if ("submit".equals(this.optiontype)) {
				bo.submitForApproval(this.relatedId, this.fprId, getAppPath());
			} else if ("approval".equals(this.optiontype)) {
				bo.approved(this.workItemId, this.comments, this.fprId, getAppPath());
			} else if ("reject".equals(this.optiontype)) {
				bo.rejected(this.workItemId, this.comments, this.fprId, getAppPath());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.rtnURL = redirectTarget();
		return "redirectURL";

	}

	/**
	 * Defaults retURL and loads the current and proposed actor ids for the reassign form;
	 * reassignWorkitem then submits the choice.
	 */
	public String processReassignWorkitem() {
		try {
			if ("".equals(this.retURL) || this.retURL == null) {
				this.retURL = "query.action?id=" + this.relatedId + "&m=query";
			}
			ServiceResult sr = bo.processReassignWorkitem(this.workItemId);
			this.orfprId = (String) sr.get("oractorid");
			this.fprId = (String) sr.get("actorid");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}

	public String reassignWorkitem() {
		try {
			// Without an fprId no reassignment happens, yet the user is still redirected.
			if (fprId != null) {
				bo.reassign(this.workItemId, this.comments, this.fprId, getAppPath());
			}
			super.rtnURL = redirectTarget();
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when an exception was thrown, so the user lands on the success view instead
		// of being redirected.
		return "success";
	}

	public String processInstanceWorkitem() {
		try {
			if ("".equals(this.retURL) || this.retURL == null) {
				this.retURL = "query.action?id=" + this.relatedId + "&m=query";
			}
			ServiceResult sr = bo.queryobjpagefield(workItemId, relatedId);
			this.sortflist = (List<Map>) sr.get("sortflist");
			this.showlist = (List<Map>) sr.get("showlist");
			this.rname = (String) sr.get("rname");

			// Fields and relation lists come from two calls. relist is set only when the second
			// call reports success; otherwise it keeps its prior value.
			sr = bo.queryobjpagerelationlist(this.workItemId, this.relatedId);
			if (sr.isSuccess()) {
				this.relist = (List<Map>) sr.get("relist");
			}
			this.listHistory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}

	/**
	 * Serializes the related object into the inherited ajax field. On failure or an unsuccessful
	 * result, ajax is left unchanged and "ajax_rtn" is still returned.
	 */
	public String getrelatedlistbyid() {
		try {
			ServiceResult sr = bo.queryrelatedlist(this.relatid, this.relatedId);
			if (sr.isSuccess()) {
				RelatedObject relatedObject = (RelatedObject) sr.get("relatedObject");
				Gson gson = new Gson();
				super.ajax = gson.toJson(relatedObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "ajax_rtn";
	}

	public String process() {
		try {
			if (this.retURL == null || "".equals(this.retURL)) {
				this.retURL = "query.action?id=" + this.relatedId + "&m=query";
			}
			// The actionType checks are separate ifs, but their values are distinct, so at most
			// one branch runs. "Recalled" or an unmatched type goes straight to the redirect.
			if ("Recalled".equals(this.actionType)) {
				bo.recall(this.relatedId, this.comments);
			}
			if ("Approved".equals(this.actionType)) {
				// fprId is passed as null here; if the service answers "Manual", allocationSp
				// later repeats the call with the chosen fprId.
				ServiceResult sr = bo.approved(this.workItemId, this.comments, null, this.getAppPath());
				String errorcode = (String) sr.get("errorCode");
				if ("Manual".equals(errorcode)) {
		                       this.optiontype="approval";
					return "allocation";
				} else if (errorcode != null && !"".equals(errorcode)) {
					this.errorCode = errorcode;
					return "error";
				}
			}
			if ("Rejected".equals(this.actionType)) {
				ServiceResult sr = bo.rejected(this.workItemId, this.comments, null, this.getAppPath());
				String errorcode = (String) sr.get("errorCode");
				if ("Manual".equals(errorcode)) {
		                       this.optiontype="reject";
					return "allocation";
				} else if (errorcode != null && !"".equals(errorcode)) {
					this.errorCode = errorcode;
					return "error";
				}
			}
			super.rtnURL = redirectTarget();

		    } catch (Exception e) {
			    // Unlike the other handlers, failures here are also written through CCLog together
			    // with the logged-in user.
			    CCLog.wSystemErrorLog(WebUtils.getLoginUserInfo(), e.getMessage(), e);
			    e.printStackTrace();
			    errorMessage = e.getMessage();
			    return "error";
		    }
		return "redirectURL";
	}

	public String processMass() {
		try {
			if ("Approved".equals(this.actionType)) {

				// fprId is sent up front. In this branch any non-empty code, "Manual" included,
				// goes to the error view, while the Rejected branch routes "Manual" to allocation.
				ServiceResult sr = bo.massApproved(this.workItemId, this.comments, this.fprId, this.getAppPath());
				String errorcode = (String) sr.get("errorCode");
				if (errorcode != null && !"".equals(errorcode)) {
					this.errorCode = errorcode;
					return "error";
				}
			}
			if ("Rejected".equals(this.actionType)) {
				ServiceResult sr = bo.massRejected(this.workItemId, this.comments, this.fprId, this.getAppPath());
				String errorcode = (String) sr.get("errorCode");
				if ("Manual".equals(errorcode)) {
                                    this.optiontype="reject";
					return "allocation";
				} else if (errorcode != null && !"".equals(errorcode)) {
					this.errorCode = errorcode;
					return "error";
				}
			}
			super.rtnURL = redirectTarget();
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = e.getMessage();
			return "error";
		}
		return "redirectURL";
	}

	public String manageAll() {
		return "success";
	}

	/**
	 * Loads the rows for workItemId, then returns the reassign view when optiontype is "reassign"
	 * and the process view for any other value, including null, even if the load failed.
	 */
	public String massAtion() {
		try {
			ServiceResult sr = bo.queryDataList(this.workItemId);
			this.listmap = (List<Map>) sr.get("jsonmsg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ("reassign".equals(this.optiontype)) {
			return "reassign";
		}
		return "process";
	}

	/**
	 * Exceptions are only printed, so the user is redirected whether or not the reassignment
	 * succeeded.
	 */
	public String massReassign() {
		try {
			bo.massReassign(this.workItemId, this.comments, this.fprId, this.getAppPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.rtnURL = redirectTarget();
		return "redirectURL";
	}

	private String redirectTarget() {
		if (isLocalURL(this.retURL)) {
			return this.retURL;
		}
		return "query.action?id=" + this.relatedId + "&m=query";
	}

	/**
	 * Checks the trimmed value, but redirectTarget returns retURL untrimmed. Empty strings, a
	 * leading "//", "\" or "/\", and any character below 0x20 are rejected. Without a colon the
	 * URL is local, e.g. "query.action?id=7&m=query". With a colon it is local only when '/', '?'
	 * or '#' comes before it, so "/a:b" passes while "http:..." fails because its colon ends a
	 * scheme.
	 */
	private static boolean isLocalURL(String url) {
		if (url == null) {
			return false;
		}
		String u = url.trim();
		if (u.isEmpty() || u.startsWith("//") || u.startsWith("\\") || u.startsWith("/\\")) {
			return false;
		}
		for (int i = 0; i < u.length(); i++) {
			if (u.charAt(i) < 0x20) {
				return false;
			}
		}
		int colon = u.indexOf(':');
		if (colon < 0) {
			return true;
		}
		for (int i = 0; i < colon; i++) {
			char c = u.charAt(i);
			if (c == '/' || c == '?' || c == '#') {
				return true;
			}
		}
		return false;
	}

	public String getOrfprId() {
		return orfprId;
	}

	public void setOrfprId(String orfprId) {
		this.orfprId = orfprId;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Boolean getIsRecalled() {
		return isRecalled;
	}

	public void setIsRecalled(Boolean isRecalled) {
		this.isRecalled = isRecalled;
	}

	public String getOptiontype() {
		return optiontype;
	}

	public void setOptiontype(String optiontype) {
		this.optiontype = optiontype;
	}

	public String getFprId() {
		return fprId;
	}

	public void setFprId(String fprId) {
		this.fprId = fprId;
	}

	/**
	 * Second property name for approvalInsHisList; this pair and
	 * getApprovalInsHisList/setApprovalInsHisList read and write the same field.
	 */
	public List<TpSysApprovalInstanceHis> getApprovalHisList() {
		return approvalInsHisList;
	}

	public void setApprovalHisList(List<TpSysApprovalInstanceHis> approvalHisList) {
		this.approvalInsHisList = approvalHisList;
	}

	public List<ApprovalHistoryToken> getHistorylist() {
		return historylist;
	}

	public void setHistorylist(List<ApprovalHistoryToken> historylist) {
		this.historylist = historylist;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getWorkItemId() {
		return workItemId;
	}

	public void setWorkItemId(String workItemId) {
		this.workItemId = workItemId;
	}

	public String getRetURL() {
		return retURL;
	}

	public void setRetURL(String retURL) {
		this.retURL = retURL;
	}

	public String getRelatedId() {
		return relatedId;
	}

	public void setRelatedId(String relatedId) {
		this.relatedId = relatedId;
	}

	public List<TpSysApprovalInstanceHis> getApprovalInsHisList() {
		return approvalInsHisList;
	}

	public void setApprovalInsHisList(List<TpSysApprovalInstanceHis> approvalInsHisList) {
		this.approvalInsHisList = approvalInsHisList;
	}

	public String getJsonmsg() {
		return jsonmsg;
	}

	public void setJsonmsg(String jsonmsg) {
		this.jsonmsg = jsonmsg;
	}

	public List<Map> getShowlist() {
		return showlist;
	}

	public void setShowlist(List<Map> showlist) {
		this.showlist = showlist;
	}

	public List<Map> getSortflist() {
		return sortflist;
	}

	public void setSortflist(List<Map> sortflist) {
		this.sortflist = sortflist;
	}

	public List<Map> getRelist() {
		return relist;
	}

	public void setRelist(List<Map> relist) {
		this.relist = relist;
	}

	public String getRelatid() {
		return relatid;
	}

	public void setRelatid(String relatid) {
		this.relatid = relatid;
	}

	public List<Map> getListmap() {
		return listmap;
	}

	public void setListmap(List<Map> listmap) {
		this.listmap = listmap;
	}

	public String getOne() {
		return one;
	}

	public void setOne(String one) {
		this.one = one;
	}

	public String getTwo() {
		return two;
	}

	public void setTwo(String two) {
		this.two = two;
	}

	public String getS_time() {
		return s_time;
	}

	public void setS_time(String s_time) {
		this.s_time = s_time;
	}

	public String getE_time() {
		return e_time;
	}

	public void setE_time(String e_time) {
		this.e_time = e_time;
	}

	public String getSv_num() {
		return sv_num;
	}

	public void setSv_num(String sv_num) {
		this.sv_num = sv_num;
	}

	public Integer getSv_page() {
		return sv_page;
	}

	public void setSv_page(Integer sv_page) {
		this.sv_page = sv_page;
	}

	public Integer getAllpage() {
		return allpage;
	}

	public void setAllpage(Integer allpage) {
		this.allpage = allpage;
	}

	public String getRname() {
		return rname;
	}

	public void setRname(String rname) {
		this.rname = rname;
	}

	public String getIsActiveNewApproval() {
		return isActiveNewApproval;
	}

	public void setIsActiveNewApproval(String isActiveNewApproval) {
		this.isActiveNewApproval = isActiveNewApproval;
	}

}
