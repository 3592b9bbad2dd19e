/*
 * Stores approval processes and runs records through them; execute dispatches on operateType to
 * either a setup branch or a run branch. The setup branch writes processes, their numbered steps
 * and the TpSysActionsRelation rows that tie steps, lock rows and other actions to a process or
 * step. The run branch works on instances, work items and history rows, reading step order from
 * those relation rows and locking or unlocking the record at process events. All persistence goes
 * through the StdService query, insert, update and delete methods, and raw SQL goes through its
 * Cayenne context. A process is picked by submitForApproval only once it is active and has at
 * least one step; decide, reassign and recall then act on the work items and the pending instance
 * that submit created.
 */
package com.meltevo.platform.workflowandapproval.approval.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysActionsRelation;
import com.meltevo.dbu.oltp.TpSysApproval;
import com.meltevo.dbu.oltp.TpSysApprovalInstance;
import com.meltevo.dbu.oltp.TpSysApprovalInstanceHis;
import com.meltevo.dbu.oltp.TpSysApprovalRequest;
import com.meltevo.dbu.oltp.TpSysApprovalStep;
import com.meltevo.dbu.oltp.TpSysCondition;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.workflowandapproval.approval.modapproval.ApprovalErrorMessage;
import com.meltevo.platform.workflowandapproval.approval.modapproval.ApprovalHistoryToken;
import com.meltevo.platform.workflowandapproval.approval.modapproval.ApprovalStepAndActionsToken;
import com.meltevo.platform.workflowandapproval.approval.modapproval.ApprovalStepToken;
import com.meltevo.syseg.servicecore.StdService;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SQLTemplate;

/**
 * Approval processes (service index Tp.Sys.approval): their setup for ApprovalBo and their run (submit, approve,
 * reject, recall, reassign, history, pending items) for ApprovalProcessBo. operateType names the operation.
 *
 * The steps of a process are tied to it by TpSysActionsRelation rows (actionType "approvalstep", relatedId = the
 * process, actionId = the step, triggerType = the step's number); the actions of a process hang on it the same way,
 * their triggerType saying when they run (approvalfirstsubmit, approvalapproved, approvalrejected, approvalrecalled),
 * and the actions of a step hang on the step (stepapproved, steprejected). A running process is a
 * TpSysApprovalInstance (status pending/Approved/Rejected/Recalled) with one TpSysApprovalRequest (work item) per
 * approver of its current step and a TpSysApprovalInstanceHis row per event (Started, Pending, Approved, Rejected,
 * Recalled, NoResponse), as CheckService and ApprovalHisTag read them.
 */
public class ApprovalService extends StdService {

	/**
	 * actionType of the relation rows that place a step in a process. qeuryApprovalById also uses
	 * it to keep step rows out of the process's action list.
	 */
	private static final String STEP = "approvalstep";
	/**
	 * actionType of the four lock/unlock rows that insertApproval creates per process. runLock
	 * reads their actionName, and cloneApproval points their actionId at the copy, since on these
	 * rows it is the process's own id.
	 */
	private static final String LOCK = "aLocked";
	/** Step approver type for which the submitter or approver picks the next approver himself. */
	private static final String MANUAL = "Manual";

	public ApprovalService() {
		// Hands TpSysApproval to StdService as the entity class of this service.
		super(TpSysApproval.class);
	}

	/**
	 * Cayenne entity name of a data table: "tp_c_datatable1" becomes "TpCDatatable1".
	 */
	public static String convertTabaleName(String datatableName) {
		// The whole name is lower-cased before only its first letter is raised, so mixed-case
		// input gives the same result as lower-case input. An empty name fails at charAt(0).
		String name = datatableName.toLowerCase();
		return QueryUtils.parseFieldName(Character.toUpperCase(name.charAt(0)) + name.substring(1));
	}

	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {
		// Each literal's equals is called with the request value, so a missing operateType matches
		// no branch and falls through to the failure result at the end. Some operation pairs share
		// one handler and differ only by the flag they pass.
		Object type = vs.get("operateType");
		if ("query".equals(type)) {
			return queryObj(vs);
		} else if ("queryByobject".equals(type)) {
			return queryByobject(vs);
		} else if ("addtznew".equals(type)) {
			return addtznew(vs);
		} else if ("addstandnew".equals(type)) {
			return addstandnew(vs);
		} else if ("qeuryApprovalById".equals(type)) {
			return qeuryApprovalById(vs);
		} else if ("delete".equals(type)) {
			return deleteApproval(vs);
		} else if ("deleteStep".equals(type)) {
			return deleteStep(vs);
		} else if ("saveapprovalstep".equals(type)) {
			return saveapprovalstep(vs);
		} else if ("queryapprovalstep".equals(type)) {
			return queryapprovalstep(vs);
		} else if ("approvalenable".equals(type)) {
			return approvalenable(vs);
		} else if ("deleteaction".equals(type)) {
			return deleteaction(vs);
		} else if ("queryLookUpUser".equals(type)) {
			return queryLookUpUser(vs);
		} else if ("cloneApproval".equals(type)) {
			return cloneApproval(vs);
		} else if ("saveLockedAction".equals(type)) {
			return saveLockedAction(vs);
		} else if ("queryLockedAction".equals(type)) {
			return queryLockedAction(vs);
		} else if ("queryExistAction".equals(type)) {
			return queryExistAction(vs);
		} else if ("queryActionByType".equals(type)) {
			return queryActionByType(vs);
		} else if ("saveExistingAction".equals(type)) {
			return saveExistingAction(vs);
		} else if ("searchSubmitter".equals(type)) {
			return searchSubmitter(vs);
		} else if ("submitForApproval".equals(type)) {
			return submitForApproval(vs);
		} else if ("approved".equals(type) || "rejected".equals(type)) {
			// The approve flag is true for "approved" only. The decision comment and the optional
			// next approver come straight from the request.
			return decide((String) vs.get("workItemId"), "approved".equals(type), (String) vs.get("comments"),
					(String) vs.get("fprId"));
		} else if ("massApproved".equals(type) || "massRejected".equals(type)) {
			return decideMass(vs, "massApproved".equals(type));
		} else if ("recall".equals(type)) {
			return recall(vs);
		} else if ("reassign".equals(type) || "massReassign".equals(type)) {
			return reassign(vs);
		} else if ("processReassignWorkitem".equals(type)) {
			return processReassignWorkitem(vs);
		} else if ("displayHistory".equals(type)) {
			return displayHistory(vs);
		} else if ("showPendingHis".equals(type)) {
			return showPendingHis(vs);
		} else if ("showAllPendingHis".equals(type)) {
			return showAllPendingHis(vs);
		} else if ("queryDataList".equals(type)) {
			return queryDataList(vs);
		} else if ("queryobjpagefield".equals(type)) {
			return queryobjpagefield(vs);
		}
		// An unknown or missing operateType yields a failed result with a message instead of an
		// exception.
		ServiceResult sr = new ServiceResult();
		sr.setSuccess(false);
		sr.setRtnInfo("输入的操作类型有误！");
		return sr;
	}

	// ---------------------------------------------------------------- setup

	private ServiceResult queryByobject(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		QueryUtilService qu = new QueryUtilService();
		// LinkedHashMap keeps the order that getAllObjects returns, so the default object chosen
		// below is the first one listed.
		Map<String, String> idlabelmap = new LinkedHashMap<String, String>();
		for (Map m : qu.getAllObjects()) {
			idlabelmap.put((String) m.get("id"), (String) m.get("label"));
		}
		String objid = (String) vs.get("objid");
		// With no objid in the request, the first object is used. If there are no objects, objid
		// stays null and the field lists below are empty.
		if (objid == null && !idlabelmap.isEmpty()) {
			objid = idlabelmap.keySet().iterator().next();
		}
		sr.put("idlabelmap", idlabelmap);
		sr.put("objid", objid);
		sr.put("objlist", query(TpSysApproval.class, ExpressionFactory.matchExp("targetObject", objid)));
		List<Map> fields = objid == null ? new ArrayList<Map>() : qu.getObjectVisibleFields(objid);
		List<Map> lookupFields = new ArrayList<Map>();
		for (Map m : fields) {
			// Lookup candidates are the fields whose schemefieldType is "Y" and whose lookupObj is
			// "user".
			if ("Y".equals(m.get("schemefieldType")) && "user".equals(m.get("lookupObj"))) {
				lookupFields.add(m);
			}
		}
		// The same field list is returned under three keys.
		sr.put("objlabellist", fields);
		sr.put("labellist", fields);
		sr.put("objfield", fields);
		sr.put("lookupFields", lookupFields);
		sr.setSuccess(true);
		return sr;
	}

	private ServiceResult queryLookUpUser(ValueSet vs) throws Exception {
		// Writes into the caller's ValueSet so that queryByobject resolves targetobjectid. Only
		// the lookup fields from that full result are passed on.
		vs.put("objid", vs.get("targetobjectid"));
		ServiceResult all = queryByobject(vs);
		ServiceResult sr = new ServiceResult();
		sr.put("lookupFields", all.get("lookupFields"));
		sr.setSuccess(true);
		return sr;
	}

	/** Quick setup: the process with its one step, its entry conditions and the default lock actions. */
	private ServiceResult addtznew(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		TpSysApproval approval = (TpSysApproval) vs.get("obj");
		String targetobjectid = (String) vs.get("targetobjectid");
		// The process is inserted first because the step relation needs its id.
		String id = insertApproval(approval, targetobjectid, (String) vs.get("conditionVals"));
		TpSysApprovalStep step = (TpSysApprovalStep) vs.get("approvalstep");
		if (step != null) {
			// A blank step name takes the process name, so the relation's actionName is not empty.
			if (step.getName() == null || "".equals(step.getName().trim())) {
				step.setName(approval.getName());
			}
			// The quick setup's single step gets number 1. Without a step, the process has none,
			// and submitForApproval answers errorCode 001 for it.
			insertStep(id, step, 1);
		}
		sr.put("id", id);
		sr.setSuccess(true);
		return sr;
	}

	/** Standard wizard: saves a new process, or the name/page fields of an existing one (objid). */
	private ServiceResult addstandnew(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		TpSysApproval approval = (TpSysApproval) vs.get("obj");
		String objid = (String) vs.get("objid");
		String id;
		// A blank or whitespace-only objid is handled as a new process.
		if (objid != null && !"".equals(objid.trim())) {
			// get(0) throws IndexOutOfBoundsException when no process has this id.
			TpSysApproval old = (TpSysApproval) queryById(TpSysApproval.class, objid).get(0);
			old.setName(approval.getName());
			old.setApiName(approval.getApiName());
			old.setComments(approval.getComments());
			// Name, apiName and comments are overwritten even when null. The edit pattern and page
			// fields change only when given.
			if (approval.getRecordEditPattern() != null) {
				old.setRecordEditPattern(approval.getRecordEditPattern());
			}
			if (approval.getApprovalPageField() != null) {
				old.setApprovalPageField(approval.getApprovalPageField());
			}
			update(old);
			id = objid;
		} else {
			id = insertApproval(approval, (String) vs.get("targetobjectid"), (String) vs.get("conditionVals"));
		}
		sr.put("id", id);
		sr.setSuccess(true);
		return sr;
	}

	private String insertApproval(TpSysApproval approval, String targetobjectid, String conditionVals) throws Exception {
		approval.setTargetObject(targetobjectid);
		// New processes start inactive. submitForApproval looks only at processes whose isactive
		// is "true", and approvalenable switches that flag.
		approval.setIsactive("false");
		// A missing or empty edit pattern defaults to "radlock".
		if (approval.getRecordEditPattern() == null || "".equals(approval.getRecordEditPattern())) {
			approval.setRecordEditPattern("radlock");
		}
		String id = insert(approval);
		// Conditions are saved only when conditionVals is longer than three characters. An empty
		// JSON array "[]", at two characters, skips them.
		if (conditionVals != null && conditionVals.length() > 3) {
			new ConditionUtilsService(WebUtils.getLoginUserInfo()).saveConditions(id, targetobjectid, null);
		}
		// Each pair gives a process event and the name of its lock row. On submit and on approval
		// the record gets the lock name; on rejection and recall it gets the unlock name. runLock
		// later turns the lock name into is_locked 1 and any other name into 0.
		String[][] locks = { { "approvalfirstsubmit", "锁定记录" }, { "approvalapproved", "锁定记录" },
				{ "approvalrejected", "解锁记录" }, { "approvalrecalled", "解锁记录" } };
		for (String[] l : locks) {
			// Lock rows use the process id both as actionId and as relatedId.
			relate(id, id, LOCK, l[0], l[1]);
		}
		return id;
	}

	private void insertStep(String approvalId, TpSysApprovalStep step, int num) throws Exception {
		// The step row is inserted before its relation so that the relation can carry the new step
		// id. The step number is stored as text in triggerType.
		String stepId = insert(step);
		relate(stepId, approvalId, STEP, String.valueOf(num), step.getName());
	}

	private void relate(String actionId, String relatedId, String actionType, String triggerType, String name)
			throws Exception {
		TpSysActionsRelation r = new TpSysActionsRelation();
		r.setActionId(actionId);
		r.setRelatedId(relatedId);
		r.setActionType(actionType);
		r.setTriggerType(triggerType);
		r.setActionName(name);
		insert(r, "abf");
	}

	/** The steps of a process in their order, each with the relation row that places it. */
	@SuppressWarnings("unchecked")
	private List<TpSysActionsRelation> stepRelations(String approvalId) {
		// Picks every relation of the process with actionType approvalstep. Lock and action rows
		// of the same process are left out.
		List<TpSysActionsRelation> rels = query(TpSysActionsRelation.class, ExpressionFactory.matchExp("relatedId",
				approvalId).andExp(ExpressionFactory.matchExp("actionType", STEP)));
		Collections.sort(rels, new Comparator<TpSysActionsRelation>() {
			public int compare(TpSysActionsRelation a, TpSysActionsRelation b) {
				// The order is numeric, not textual: triggerTypes "2", "10", "1" sort as 1, 2, 10.
				// A non-numeric triggerType throws NumberFormatException.
				return Integer.parseInt(a.getTriggerType()) - Integer.parseInt(b.getTriggerType());
			}
		});
		return rels;
	}

	@SuppressWarnings("unchecked")
	private ServiceResult qeuryApprovalById(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String objid = (String) vs.get("objid");
		List<TpSysApproval> list = queryById(TpSysApproval.class, objid);
		sr.put("objList", list);
		List<ApprovalStepAndActionsToken> steplist = new ArrayList<ApprovalStepAndActionsToken>();
		// A relation whose step row no longer exists is skipped, so the list can hold fewer steps
		// than there are relations.
		for (TpSysActionsRelation rel : stepRelations(objid)) {
			List<TpSysApprovalStep> steps = queryById(TpSysApprovalStep.class, rel.getActionId());
			if (steps.isEmpty()) {
				continue;
			}
			ApprovalStepAndActionsToken token = new ApprovalStepAndActionsToken();
			token.setTpstep(steps.get(0));
			// A step's actions hang on the step id, and their triggerType splits approve actions
			// from reject actions.
			token.setApproveActionlist(actionsOf(rel.getActionId(), "stepapproved"));
			token.setRejectActionlist(actionsOf(rel.getActionId(), "steprejected"));
			steplist.add(token);
		}
		sr.put("steplist", steplist);
		// Everything that hangs on the process other than its steps, meaning the four lock rows
		// plus any attached actions.
		List<TpSysActionsRelation> actionlist = query(TpSysActionsRelation.class, ExpressionFactory.matchExp(
				"relatedId", objid).andExp(ExpressionFactory.noMatchExp("actionType", STEP)));
		sr.put("actionlist", actionlist);
		// objlabel is added only when the process exists.
		if (!list.isEmpty()) {
			sr.put("objlabel", new QueryUtilService().queryLabelNameByLanguage(list.get(0).getTargetObject()));
		}
		sr.setSuccess(true);
		return sr;
	}

	@SuppressWarnings("unchecked")
	private List<TpSysActionsRelation> actionsOf(String relatedId, String triggerType) {
		// Matches on relatedId and triggerType only, whatever the actionType.
		return query(TpSysActionsRelation.class, ExpressionFactory.matchExp("relatedId", relatedId).andExp(
				ExpressionFactory.matchExp("triggerType", triggerType)));
	}

	@SuppressWarnings("unchecked")
	private ServiceResult deleteApproval(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String objid = (String) vs.get("objid");
		List<TpSysApproval> list = queryById(TpSysApproval.class, objid);
		// An unknown id counts as a success with nothing deleted.
		if (list.isEmpty()) {
			sr.setSuccess(true);
			return sr;
		}
		sr.put("targetobjectid", list.get(0).getTargetObject());
		// A process that records went through stays, so that their history keeps its process.
		if (!query(TpSysApprovalInstance.class, ExpressionFactory.matchExp("approvalId", objid)).isEmpty()) {
			// This refusal still sets success to true, so callers have to check errorCode "002" to
			// tell it apart from a deletion.
			sr.put("errorCode", "002");
			sr.setRtnInfo("该审批过程已被使用，不能删除");
			sr.setSuccess(true);
			return sr;
		}
		// Steps are deleted through their relations before the remaining process relations are
		// removed, because stepRelations finds the steps through those very rows.
		for (TpSysActionsRelation rel : stepRelations(objid)) {
			deleteStepById(rel.getActionId());
		}
		// Removes what is left on the process: its lock rows and its attached actions.
		delete(query(TpSysActionsRelation.class, ExpressionFactory.matchExp("relatedId", objid)));
		delete(query(TpSysCondition.class, ExpressionFactory.matchExp("relatedId", objid)));
		delete(list);
		sr.setSuccess(true);
		return sr;
	}

	private ServiceResult deleteStep(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		deleteStepById((String) vs.get("stepid"));
		sr.setSuccess(true);
		return sr;
	}

	@SuppressWarnings("unchecked")
	private void deleteStepById(String stepid) throws Exception {
		// Removes the relation that places the step, then the actions hanging on the step, its
		// conditions and finally the step row. The other steps keep their numbers, so deleting
		// step 2 of 1, 2, 3 leaves 1 and 3; stepRelations still orders them correctly.
		delete(query(TpSysActionsRelation.class, ExpressionFactory.matchExp("actionId", stepid).andExp(
				ExpressionFactory.matchExp("actionType", STEP))));
		delete(query(TpSysActionsRelation.class, ExpressionFactory.matchExp("relatedId", stepid)));
		delete(query(TpSysCondition.class, ExpressionFactory.matchExp("relatedId", stepid)));
		delete(queryById(TpSysApprovalStep.class, stepid));
	}

	/** Saves a step from the step wizard: a new one is placed at steptoken.indexNum (after the last by default). */
	@SuppressWarnings("unchecked")
	private ServiceResult saveapprovalstep(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String objid = (String) vs.get("objid");
		String stepid = (String) vs.get("stepid");
		ApprovalStepToken t = (ApprovalStepToken) vs.get("steptoken");
		TpSysApprovalStep step;
		// A blank stepid creates a step. Otherwise the stored step is loaded, and get(0) throws
		// when it does not exist.
		boolean isNew = stepid == null || "".equals(stepid.trim());
		if (isNew) {
			step = new TpSysApprovalStep();
		} else {
			step = (TpSysApprovalStep) queryById(TpSysApprovalStep.class, stepid).get(0);
		}
		// Every step field is overwritten from the token. apprfirstrouting goes into
		// multipleApproverOperation, which decide compares with "all", and filtrad goes into
		// enterCriteria.
		step.setName(t.getStepname());
		step.setUniqueName(t.getUniquename());
		step.setComments(t.getComments());
		step.setRejectaction(t.getRejectaction());
		step.setApproverType(t.getApproverType());
		step.setMultipleApproverOperation(t.getApprfirstrouting());
		step.setApprovers(t.getApprovers());
		step.setEnterCriteria(t.getFiltrad());
		step.setDelegateCanApprove(t.getDelegateCanApprove());
		step.setIfConditionUnmet(t.getIfConditionUnmet());
		step.setCondtionOption(t.getCondtionOption());
		step.setFunctionCode(t.getFunctionCode());
		if (isNew) {
			List<TpSysActionsRelation> rels = stepRelations(objid);
			// By default a new step goes after the last one, at the current step count plus one.
			int num = rels.size() + 1;
			// Only an all-digit indexNum counts, and it is clamped to the range 1..count+1. With 3
			// steps, "7" becomes 4 and "0" becomes 1.
			if (t.getIndexNum() != null && t.getIndexNum().matches("\\d+")) {
				num = Math.min(Math.max(Integer.parseInt(t.getIndexNum()), 1), num);
			}
			// Frees the slot by moving each step at or after it up by one. For steps 1, 2, 3 and
			// slot 2, the old 2 and 3 become 3 and 4 and the new step takes 2. After a gap such as
			// 1, 3 the default slot 3 moves the old 3 to 4.
			for (TpSysActionsRelation r : rels) {
				int n = Integer.parseInt(r.getTriggerType());
				if (n >= num) {
					r.setTriggerType(String.valueOf(n + 1));
					update(r);
				}
			}
			insertStep(objid, step, num);
			// The returned stepid is read from the step object after insertStep.
			stepid = step.getId();
		} else {
			update(step);
			// When a step is renamed, the relation rows placing it take the new name.
			for (TpSysActionsRelation r : (List<TpSysActionsRelation>) query(TpSysActionsRelation.class,
					ExpressionFactory.matchExp("actionId", stepid).andExp(ExpressionFactory.matchExp("actionType", STEP)))) {
				r.setActionName(step.getName());
				update(r);
			}
		}
		sr.put("stepid", stepid);
		sr.setSuccess(true);
		return sr;
	}

	@SuppressWarnings("unchecked")
	private ServiceResult queryapprovalstep(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String stepid = (String) vs.get("stepid");
		List<TpSysApprovalStep> steps = queryById(TpSysApprovalStep.class, stepid);
		if (steps.isEmpty()) {
			sr.setSuccess(false);
			return sr;
		}
		sr.put("step", steps.get(0));
		List<TpSysActionsRelation> rels = query(TpSysActionsRelation.class, ExpressionFactory.matchExp("actionId",
				stepid).andExp(ExpressionFactory.matchExp("actionType", STEP)));
		// When the step is placed in a process, the result also gets that process's active flag
		// and its name.
		if (!rels.isEmpty()) {
			TpSysApproval a = (TpSysApproval) queryById(TpSysApproval.class, rels.get(0).getRelatedId()).get(0);
			sr.put("isapprovalenable", a.getIsactive());
			sr.put("approvalname", a.getName());
		}
		sr.setSuccess(true);
		return sr;
	}

	private ServiceResult approvalenable(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		List<?> list = queryById(TpSysApproval.class, vs.get("objid"));
		if (!list.isEmpty()) {
			TpSysApproval a = (TpSysApproval) list.get(0);
			// "true" becomes "false"; any other value, null included, becomes "true".
			a.setIsactive("true".equals(a.getIsactive()) ? "false" : "true");
			update(a);
		}
		sr.setSuccess(true);
		return sr;
	}

	private ServiceResult deleteaction(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// actionrelateid is the id of the relation row itself, so the action stays and only its
		// attachment is removed.
		delete(queryById(TpSysActionsRelation.class, vs.get("actionrelateid")));
		sr.setSuccess(true);
		return sr;
	}

	private ServiceResult saveLockedAction(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		List<?> list = queryById(TpSysActionsRelation.class, vs.get("objid"));
		if (!list.isEmpty()) {
			TpSysActionsRelation r = (TpSysActionsRelation) list.get(0);
			// On a lock row this name decides whether runLock locks or unlocks the record.
			r.setActionName((String) vs.get("actionName"));
			update(r);
		}
		sr.setSuccess(true);
		return sr;
	}

	private ServiceResult queryLockedAction(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		List<?> list = queryById(TpSysActionsRelation.class, vs.get("objid"));
		if (!list.isEmpty()) {
			sr.put("actionName", ((TpSysActionsRelation) list.get(0)).getActionName());
		}
		sr.setSuccess(true);
		return sr;
	}

	/** Copies a process with its steps, conditions and actions under the name etc. given in obj; inactive. */
	@SuppressWarnings("unchecked")
	private ServiceResult cloneApproval(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String objid = (String) vs.get("objid");
		// get(0) throws when the source process does not exist.
		TpSysApproval src = (TpSysApproval) queryById(TpSysApproval.class, objid).get(0);
		// The caller's object supplies name and similar fields. Target object, edit pattern and
		// page fields come from the source, and the copy starts inactive.
		TpSysApproval copy = (TpSysApproval) vs.get("obj");
		copy.setTargetObject(src.getTargetObject());
		copy.setRecordEditPattern(src.getRecordEditPattern());
		copy.setApprovalPageField(src.getApprovalPageField());
		copy.setIsactive("false");
		// Inserted directly rather than through insertApproval, so no default lock rows are
		// created; the source's own lock rows are copied in the loop below.
		String id = insert(copy);
		for (TpSysCondition c : (List<TpSysCondition>) query(TpSysCondition.class, ExpressionFactory.matchExp(
				"relatedId", objid))) {
			TpSysCondition n = new TpSysCondition();
			// Copies condition properties by name into a fresh row, so the copy gets its own id,
			// and then points it at the new process.
			for (String p : new String[] { "fieldId", "seq", "operator", "value", "boolFilter", "mainObjId", "relatedObjId", "belongCategory", "control" }) {
				n.writeProperty(p, c.readProperty(p));
			}
			n.setRelatedId(id);
			insert(n);
		}
		for (TpSysActionsRelation r : (List<TpSysActionsRelation>) query(TpSysActionsRelation.class,
				ExpressionFactory.matchExp("relatedId", objid))) {
			if (STEP.equals(r.getActionType())) {
				// Each step becomes a new step row at the same number. Its actions are attached
				// again to the new step and still point to the same action ids.
				TpSysApprovalStep s = (TpSysApprovalStep) queryById(TpSysApprovalStep.class, r.getActionId()).get(0);
				TpSysApprovalStep ns = new TpSysApprovalStep();
				for (String p : new String[] { "name", "uniqueName", "comments", "rejectaction", "approverType",
						"multipleApproverOperation", "approvers", "enterCriteria", "delegateCanApprove", "ifConditionUnmet",
						"condtionOption", "functionCode" }) {
					ns.writeProperty(p, s.readProperty(p));
				}
				insertStep(id, ns, Integer.parseInt(r.getTriggerType()));
				for (TpSysActionsRelation sa : (List<TpSysActionsRelation>) query(TpSysActionsRelation.class,
						ExpressionFactory.matchExp("relatedId", s.getId()))) {
					relate(sa.getActionId(), ns.getId(), sa.getActionType(), sa.getTriggerType(), sa.getActionName());
				}
			} else {
				// Lock rows take the copy's id as actionId, because a lock row's actionId is its
				// process. Other actions keep pointing to the shared action.
				relate(LOCK.equals(r.getActionType()) ? id : r.getActionId(), id, r.getActionType(), r.getTriggerType(),
						r.getActionName());
			}
		}
		sr.put("objid", id);
		sr.setSuccess(true);
		return sr;
	}

	/** The actions of the object (targetobjectid) that process or step objid does not run at ruletype yet. */
	@SuppressWarnings("unchecked")
	private ServiceResult queryExistAction(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String objid = (String) vs.get("objid");
		String ruletype = (String) vs.get("ruletype");
		String targetobjectid = (String) vs.get("targetobjectid");
		List<String> taken = new ArrayList<String>();
		// taken holds the action ids already hanging on objid at this trigger, so these are not
		// offered again.
		for (TpSysActionsRelation r : actionsOf(objid, ruletype)) {
			taken.add(r.getActionId());
		}
		List<TpSysActionsRelation> existActions = new ArrayList<TpSysActionsRelation>();
		for (Map<String, Object> a : actionsOfObject(targetobjectid)) {
			// Task actions are kept out of existActions because they are returned separately below
			// as TpSysActionsTask rows.
			if (!taken.contains(a.get("id")) && !"taskaction".equals(a.get("type"))) {
				TpSysActionsRelation r = new TpSysActionsRelation();
				r.setActionId((String) a.get("id"));
				r.setActionType((String) a.get("type"));
				r.setActionName((String) a.get("name"));
				existActions.add(r);
			}
		}
		List<com.meltevo.dbu.oltp.TpSysActionsTask> tasks = new ArrayList<com.meltevo.dbu.oltp.TpSysActionsTask>();
		for (com.meltevo.dbu.oltp.TpSysActionsTask t : (List<com.meltevo.dbu.oltp.TpSysActionsTask>) query(
				com.meltevo.dbu.oltp.TpSysActionsTask.class, ExpressionFactory.matchExp("targetObjectId", targetobjectid))) {
			// Tasks already hanging at this trigger are left out here too.
			if (!taken.contains(t.getId())) {
				tasks.add(t);
			}
		}
		sr.put("existActions", existActions);
		sr.put("taskActions", tasks);
		sr.setSuccess(true);
		return sr;
	}

	/** The actions of one type (fieldupdate, emailaction, sms, taskaction) of an object, as JSON [{id, name}]. */
	private ServiceResult queryActionByType(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		JSONArray list = new JSONArray();
		for (Map<String, Object> a : actionsOfObject((String) vs.get("targetobjectid"))) {
			// type is never null, since action() gets it from fixed literals; a missing actiontype
			// therefore matches nothing.
			if (a.get("type").equals(vs.get("actiontype"))) {
				JSONObject o = new JSONObject();
				o.put("id", a.get("id"));
				o.put("name", a.get("name"));
				list.add(o);
			}
		}
		sr.put("jsonmsg", list.toString());
		sr.setSuccess(true);
		return sr;
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> actionsOfObject(String targetobjectid) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Lists field updates, then emails, then tasks, each as an {id, type, name} map.
		for (com.meltevo.dbu.oltp.TpSysActionsFieldupdate f : (List<com.meltevo.dbu.oltp.TpSysActionsFieldupdate>) query(
				com.meltevo.dbu.oltp.TpSysActionsFieldupdate.class, ExpressionFactory.matchExp("targetObjectId", targetobjectid))) {
			list.add(action(f.getId(), "fieldupdate", f.getName()));
		}
		for (com.meltevo.dbu.oltp.TpSysActionsEmail e : (List<com.meltevo.dbu.oltp.TpSysActionsEmail>) query(
				com.meltevo.dbu.oltp.TpSysActionsEmail.class, ExpressionFactory.matchExp("targetObjectId", targetobjectid))) {
			// An email action whose actiontype is "sms" is listed as "sms", any other as
			// "emailaction". Its name is the description.
			list.add(action(e.getId(), "sms".equals(e.getActiontype()) ? "sms" : "emailaction", e.getDescription()));
		}
		for (com.meltevo.dbu.oltp.TpSysActionsTask t : (List<com.meltevo.dbu.oltp.TpSysActionsTask>) query(
				com.meltevo.dbu.oltp.TpSysActionsTask.class, ExpressionFactory.matchExp("targetObjectId", targetobjectid))) {
			list.add(action(t.getId(), "taskaction", t.getSubject()));
		}
		return list;
	}

	private Map<String, Object> action(String id, String type, String name) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("id", id);
		m.put("type", type);
		m.put("name", name);
		return m;
	}

	/** Hangs existing actions (actionJsonStr: [{id, type, name}]) on process or step objid at ruletype. */
	private ServiceResult saveExistingAction(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String json = (String) vs.get("actionJsonStr");
		// A null or blank actionJsonStr attaches nothing and still succeeds.
		if (json != null && !"".equals(json.trim())) {
			JSONArray list = JSONArray.fromObject(json);
			for (int i = 0; i < list.size(); i++) {
				JSONObject o = list.getJSONObject(i);
				// Each entry becomes a relation: actionId id, relatedId objid, actionType type,
				// triggerType ruletype. An entry without a name gets a null actionName.
				relate(o.getString("id"), (String) vs.get("objid"), o.getString("type"), (String) vs.get("ruletype"),
						o.optString("name", null));
			}
		}
		sr.setSuccess(true);
		return sr;
	}

	/** Who may submit (type user or role), as JSON [{id, name}]. */
	@SuppressWarnings("unchecked")
	private ServiceResult searchSubmitter(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		JSONArray list = new JSONArray();
		if ("role".equals(vs.get("type"))) {
			// A raw SQL data row, read with upper-case column keys.
			for (Map<String, Object> r : rows("select roleid, rolename from tp_sys_role")) {
				JSONObject o = new JSONObject();
				o.put("id", r.get("ROLEID"));
				o.put("name", r.get("ROLENAME"));
				list.add(o);
			}
		} else {
			// Users are offered only when isusing is true.
			for (TpSysUser u : (List<TpSysUser>) query(TpSysUser.class, ExpressionFactory.matchExp("isusing", true))) {
				JSONObject o = new JSONObject();
				o.put("id", u.getId());
				o.put("name", u.getName());
				list.add(o);
			}
		}
		sr.put("jsonmsg", list.toString());
		sr.setSuccess(true);
		return sr;
	}

	// ---------------------------------------------------------------- run

	/**
	 * Submits record relateId to the first active process of its object whose entry conditions it meets. errorCode
	 * "001": no such process; "Manual": the first step lets the submitter choose the approver (call again with fprId).
	 */
	@SuppressWarnings("unchecked")
	private ServiceResult submitForApproval(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String relateId = (String) vs.get("relateId");
		String fprId = (String) vs.get("fprId");
		TpSysObject object = objectOf(relateId);
		// A record with a pending instance cannot be submitted again. The result carries errorCode
		// "003" and success is not set.
		if (!query(TpSysApprovalInstance.class, ExpressionFactory.matchExp("targetObjectId", relateId).andExp(
				ExpressionFactory.matchExp("status", "pending"))).isEmpty()) {
			sr.put("errorCode", "003");
			sr.setRtnInfo("该记录正在审批中");
			return sr;
		}
		TpSysApproval approval = null;
		// When no object matches the record id's prefix, no process is found and the result is
		// errorCode 001.
		if (object != null) {
			// Active processes of the object are tried in the order the query returns them, and
			// the first whose conditions the record meets is used.
			for (TpSysApproval a : (List<TpSysApproval>) query(TpSysApproval.class, ExpressionFactory.matchExp(
					"targetObject", object.getId()).andExp(ExpressionFactory.matchExp("isactive", "true")))) {
				if (meets(a.getId(), object, relateId)) {
					approval = a;
					break;
				}
			}
		}
		List<TpSysActionsRelation> steps = approval == null ? null : stepRelations(approval.getId());
		// An active process without steps also counts as not found.
		if (approval == null || steps.isEmpty()) {
			sr.put("errorCode", "001");
			sr.setRtnInfo(ApprovalErrorMessage.NO_FOUND_RULE);
			return sr;
		}
		TpSysApprovalStep first = (TpSysApprovalStep) queryById(TpSysApprovalStep.class, steps.get(0).getActionId()).get(0);
		// A given fprId replaces the step's approvers. An empty list, from a manual step or a
		// blank approvers field, returns "Manual" before anything is written, so the call can be
		// repeated with fprId.
		List<String> approvers = approversOf(first, fprId);
		if (approvers.isEmpty()) {
			sr.put("errorCode", MANUAL);
			return sr;
		}
		String me = WebUtils.getLoginUserId();
		// The instance is inserted first so that its id can go on the work items. The Started row
		// comes before the Pending rows, and the submit lock runs last.
		TpSysApprovalInstance instance = new TpSysApprovalInstance();
		instance.setApprovalId(approval.getId());
		instance.setStatus("pending");
		instance.setTargetObjectId(relateId);
		String instanceId = insert(instance);
		history(relateId, "Started", me, me, null);
		open(instanceId, relateId, first, approvers);
		runLock(approval.getId(), "approvalfirstsubmit", object, relateId);
		sr.put("instanceId", instanceId);
		sr.setSuccess(true);
		return sr;
	}

	/** Whether the record meets the entry conditions of the process (none: always). */
	private boolean meets(String approvalId, TpSysObject object, String recordId) throws Exception {
		// Turns the process's conditions into SQL for the record table under alias t0.
		String where = new ConditionUtilsService(WebUtils.getLoginUserInfo()).getWhereSQLFromConditions(approvalId,
				object.getId(), "t0");
		if (where == null || "".equals(where.trim())) {
			return true;
		}
		where = where.trim();
		// Drops a leading "where" of any case so the text can sit inside the query's own where
		// clause.
		if (where.toLowerCase().startsWith("where")) {
			where = where.substring(5);
		}
		// The record id is bound as p0, and any row returned means the conditions are met. For
		// example "WHERE t0.amount>100" gives "... where t0.id=#bind($p0) and ( t0.amount>100)".
		return !rows("select t0.id from " + object.getSchemetableName() + " t0 where t0.id=#bind($p0) and (" + where + ")",
				recordId).isEmpty();
	}

	/** Approver user ids of a step: the chosen one for a manual step, else its approvers list (ids split by , or ;). */
	private List<String> approversOf(TpSysApprovalStep step, String fprId) {
		List<String> ids = new ArrayList<String>();
		// fprId wins even for a step that names its approvers.
		if (fprId != null && !"".equals(fprId.trim())) {
			ids.add(fprId.trim());
		} else if (!MANUAL.equalsIgnoreCase(step.getApproverType()) && step.getApprovers() != null) {
			// Splits on commas and semicolons, trims, and drops blanks and repeats: "u1; u2,,u1"
			// gives [u1, u2]. A manual step without fprId gives an empty list.
			for (String s : step.getApprovers().split("[,;]")) {
				if (!"".equals(s.trim()) && !ids.contains(s.trim())) {
					ids.add(s.trim());
				}
			}
		}
		return ids;
	}

	/** Opens a step: one work item and one Pending history row per approver. */
	private void open(String instanceId, String relateId, TpSysApprovalStep step, List<String> approvers)
			throws Exception {
		// Each approver gets a work item on this step and a Pending row in which actor and
		// original actor are both that approver; reassign later changes only the actor.
		for (String actor : approvers) {
			TpSysApprovalRequest req = new TpSysApprovalRequest();
			req.setProcessInstanceId(instanceId);
			req.setActorid(actor);
			req.setStepid(step.getId());
			insert(req);
			history(relateId, "Pending", actor, actor, null);
		}
	}

	private void history(String relateId, String status, String actor, String original, String comments)
			throws Exception {
		// History rows carry the record id, not the instance id.
		TpSysApprovalInstanceHis his = new TpSysApprovalInstanceHis();
		his.setTargetObjectId(relateId);
		his.setStepStatus(status);
		his.setActorid(actor);
		his.setOriginalActorid(original);
		his.setComments(comments);
		insert(his);
	}

	/** Closes the Pending history rows of a record for the given actors (all when null) with a status. */
	@SuppressWarnings("unchecked")
	private void closePending(String relateId, String actor, String status, String comments) throws Exception {
		List<TpSysApprovalInstanceHis> pending = query(TpSysApprovalInstanceHis.class, ExpressionFactory.matchExp(
				"targetObjectId", relateId).andExp(ExpressionFactory.matchExp("stepStatus", "Pending")));
		for (TpSysApprovalInstanceHis h : pending) {
			// With an actor, only that actor's Pending rows change and they take the comments.
			// With null, every Pending row of the record changes and its comments are left as they
			// are.
			if (actor == null || actor.equals(h.getActorid())) {
				h.setStepStatus(status);
				if (actor != null) {
					h.setComments(comments);
				}
				update(h);
			}
		}
	}

	/**
	 * Approves or rejects work item workItemId as the logged-in user. Approval moves on to the next step once the step
	 * is decided (at the first answer, or when every approver has answered if the step says "all"); after the last step,
	 * or on a rejection, the process ends.
	 */
	@SuppressWarnings("unchecked")
	private ServiceResult decide(String workItemId, boolean approve, String comments, String fprId) throws Exception {
		ServiceResult sr = new ServiceResult();
		// An unknown work item returns errorCode "004" without setting success.
		List<TpSysApprovalRequest> items = queryById(TpSysApprovalRequest.class, workItemId);
		if (items.isEmpty()) {
			sr.put("errorCode", "004");
			sr.setRtnInfo("该审批请求不存在");
			return sr;
		}
		TpSysApprovalRequest item = items.get(0);
		TpSysApprovalInstance instance = (TpSysApprovalInstance) queryById(TpSysApprovalInstance.class,
				item.getProcessInstanceId()).get(0);
		String relateId = instance.getTargetObjectId();
		TpSysObject object = objectOf(relateId);
		TpSysApprovalStep step = (TpSysApprovalStep) queryById(TpSysApprovalStep.class, item.getStepid()).get(0);
		List<TpSysActionsRelation> steps = stepRelations(instance.getApprovalId());
		TpSysApprovalStep next = null;
		if (approve) {
			// The next step is found by locating the current step in the ordered relations. The
			// loop stops before the last one, so the last step has no next. A rejection never
			// looks for a next step.
			for (int i = 0; i < steps.size() - 1; i++) {
				if (steps.get(i).getActionId().equals(step.getId())) {
					next = (TpSysApprovalStep) queryById(TpSysApprovalStep.class, steps.get(i + 1).getActionId()).get(0);
				}
			}
		}
		List<TpSysApprovalRequest> stepItems = query(TpSysApprovalRequest.class, ExpressionFactory.matchExp(
				"processInstanceId", instance.getId()).andExp(ExpressionFactory.matchExp("stepid", step.getId())));
		// A rejection always ends the step, and so does an approval on any step not set to "all".
		// On an "all" step, only the approval of the last remaining item ends it: with 3
		// approvers, the first two approvals just delete their items, and the third finds a single
		// item left.
		boolean stepDone = !approve || !"all".equalsIgnoreCase(step.getMultipleApproverOperation()) || stepItems.size() == 1;
		List<String> nextApprovers = next == null ? null : approversOf(next, fprId);
		// The missing-approver check comes before any write, so a repeat call with fprId still
		// finds the work item.
		if (stepDone && next != null && nextApprovers.isEmpty()) {
			sr.put("errorCode", MANUAL);
			return sr;
		}
		// The decider's Pending row gets the result and the comments, and the decider's work item
		// is removed.
		closePending(relateId, item.getActorid(), approve ? "Approved" : "Rejected", comments);
		delete(item);
		if (stepDone) {
			// The other approvers of the finished step are marked NoResponse and their work items
			// are deleted.
			closePending(relateId, null, "NoResponse", null);
			// The decided item was already deleted above, so it is taken out of the list before
			// the list is deleted.
			stepItems.remove(item);
			delete(stepItems);
			if (next != null) {
				open(instance.getId(), relateId, next, nextApprovers);
			} else {
				// After the last step, or on a rejection, the instance gets its final status and
				// the matching lock action runs.
				instance.setStatus(approve ? "Approved" : "Rejected");
				update(instance);
				runLock(instance.getApprovalId(), approve ? "approvalapproved" : "approvalrejected", object, relateId);
			}
		}
		sr.setSuccess(true);
		return sr;
	}

	private ServiceResult decideMass(ValueSet vs, boolean approve) throws Exception {
		ServiceResult sr = new ServiceResult();
		sr.setSuccess(true);
		// Ids are split on commas and blanks are skipped. The first failing item stops the loop
		// and its result is returned, while decisions already made stay in place.
		for (String id : ((String) vs.get("workItemId")).split(",")) {
			if (!"".equals(id.trim())) {
				ServiceResult one = decide(id.trim(), approve, (String) vs.get("comments"), (String) vs.get("fprId"));
				if (!one.isSuccess()) {
					return one;
				}
			}
		}
		return sr;
	}

	/** The submitter takes back the pending process of record relateId. */
	@SuppressWarnings("unchecked")
	private ServiceResult recall(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String relateId = (String) vs.get("relateId");
		List<TpSysApprovalInstance> instances = query(TpSysApprovalInstance.class, ExpressionFactory.matchExp(
				"targetObjectId", relateId).andExp(ExpressionFactory.matchExp("status", "pending")));
		// When nothing is pending, a message is returned without success being set.
		if (instances.isEmpty()) {
			sr.setRtnInfo("该记录没有进行中的审批");
			return sr;
		}
		TpSysApprovalInstance instance = instances.get(0);
		// Every work item of the instance goes, every Pending row becomes NoResponse, and a
		// Recalled row by the current user records the comments.
		delete(query(TpSysApprovalRequest.class, ExpressionFactory.matchExp("processInstanceId", instance.getId())));
		closePending(relateId, null, "NoResponse", null);
		String me = WebUtils.getLoginUserId();
		history(relateId, "Recalled", me, me, (String) vs.get("comments"));
		instance.setStatus("Recalled");
		update(instance);
		runLock(instance.getApprovalId(), "approvalrecalled", objectOf(relateId), relateId);
		sr.setSuccess(true);
		return sr;
	}

	/** Hands work items (one id or several separated by ,) to user fprId. */
	@SuppressWarnings("unchecked")
	private ServiceResult reassign(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String fprId = (String) vs.get("fprId");
		// Ids are split on commas and trimmed, and unknown work items are skipped.
		for (String id : ((String) vs.get("workItemId")).split(",")) {
			List<TpSysApprovalRequest> items = queryById(TpSysApprovalRequest.class, id.trim());
			if (items.isEmpty()) {
				continue;
			}
			TpSysApprovalRequest item = items.get(0);
			TpSysApprovalInstance instance = (TpSysApprovalInstance) queryById(TpSysApprovalInstance.class,
					item.getProcessInstanceId()).get(0);
			// The old actor's Pending rows for this record move to fprId with the new comments.
			// originalActorid stays, which keeps the first approver visible.
			for (TpSysApprovalInstanceHis h : (List<TpSysApprovalInstanceHis>) query(TpSysApprovalInstanceHis.class,
					ExpressionFactory.matchExp("targetObjectId", instance.getTargetObjectId()).andExp(
							ExpressionFactory.matchExp("stepStatus", "Pending")).andExp(
							ExpressionFactory.matchExp("actorid", item.getActorid())))) {
				h.setActorid(fprId);
				h.setComments((String) vs.get("comments"));
				update(h);
			}
			item.setActorid(fprId);
			update(item);
		}
		sr.setSuccess(true);
		return sr;
	}

	@SuppressWarnings("unchecked")
	private ServiceResult processReassignWorkitem(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		List<TpSysApprovalRequest> items = queryById(TpSysApprovalRequest.class, vs.get("workItemId"));
		if (!items.isEmpty()) {
			TpSysApprovalRequest item = items.get(0);
			TpSysApprovalInstance instance = (TpSysApprovalInstance) queryById(TpSysApprovalInstance.class,
					item.getProcessInstanceId()).get(0);
			// Returns the current actor and the original actor of the item's Pending row. When
			// there are several such rows, the last one read sets oractorid.
			sr.put("actorid", item.getActorid());
			for (TpSysApprovalInstanceHis h : (List<TpSysApprovalInstanceHis>) query(TpSysApprovalInstanceHis.class,
					ExpressionFactory.matchExp("targetObjectId", instance.getTargetObjectId()).andExp(
							ExpressionFactory.matchExp("stepStatus", "Pending")).andExp(
							ExpressionFactory.matchExp("actorid", item.getActorid())))) {
				sr.put("oractorid", h.getOriginalActorid());
			}
		}
		sr.setSuccess(true);
		return sr;
	}

	/** Approval history of a record, newest process first; isRecalled: the user may take back its pending process. */
	@SuppressWarnings("unchecked")
	private ServiceResult displayHistory(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String relatedId = (String) vs.get("relatedId");
		List<TpSysApprovalInstance> instances = query(TpSysApprovalInstance.class, ExpressionFactory.matchExp(
				"targetObjectId", relatedId));
		// Instances are sorted newest first, which claimed relies on.
		Collections.sort(instances, new Comparator<TpSysApprovalInstance>() {
			public int compare(TpSysApprovalInstance a, TpSysApprovalInstance b) {
				return b.getCreatedate().compareTo(a.getCreatedate());
			}
		});
		List<TpSysApprovalInstanceHis> his = query(TpSysApprovalInstanceHis.class, ExpressionFactory.matchExp(
				"targetObjectId", relatedId));
		Collections.sort(his, new Comparator<TpSysApprovalInstanceHis>() {
			public int compare(TpSysApprovalInstanceHis a, TpSysApprovalInstanceHis b) {
				// Rows created at the same time are ordered by id, descending.
				int c = b.getCreatedate().compareTo(a.getCreatedate());
				return c != 0 ? c : b.getId().compareTo(a.getId());
			}
		});
		List<ApprovalHistoryToken> hislist = new ArrayList<ApprovalHistoryToken>();
		boolean isRecalled = false;
		for (TpSysApprovalInstance instance : instances) {
			ApprovalHistoryToken token = new ApprovalHistoryToken();
			token.setInstance(instance);
			token.setInstanceid(instance.getId());
			token.setStatus(instance.getStatus());
			List<TpSysApproval> a = queryById(TpSysApproval.class, instance.getApprovalId());
			token.setStepName(a.isEmpty() ? null : a.get(0).getName());
			List<TpSysApprovalInstanceHis> mine = new ArrayList<TpSysApprovalInstanceHis>();
			List<TpSysApprovalInstanceHis> done = new ArrayList<TpSysApprovalInstanceHis>();
			for (TpSysApprovalInstanceHis h : his) {
				// History rows carry the record, not the process: a row belongs to the newest process started before it.
				if (!h.getCreatedate().before(instance.getCreatedate()) && !claimed(h, instances, instance)) {
					mine.add(h);
					if (!"Pending".equals(h.getStepStatus())) {
						done.add(h);
					}
				}
			}
			token.setInstancehis(mine);
			token.setUnpendinginstancehis(done);
			hislist.add(token);
			// isRecalled becomes true when any pending instance of the record was created by the
			// current user.
			if ("pending".equals(instance.getStatus()) && WebUtils.getLoginUserId().equals(instance.getCreatebyid())) {
				isRecalled = true;
			}
		}
		sr.put("hislist", hislist);
		sr.put("isRecalled", isRecalled);
		sr.setSuccess(true);
		return sr;
	}

	private boolean claimed(TpSysApprovalInstanceHis h, List<TpSysApprovalInstance> newestFirst,
			TpSysApprovalInstance instance) {
		// Walks the newer processes first. If it reaches the given instance, the row is free; if a
		// newer process started at or before the row, that process owns the row.
		for (TpSysApprovalInstance other : newestFirst) {
			if (other == instance) {
				return false;
			}
			if (!h.getCreatedate().before(other.getCreatedate())) {
				return true;
			}
		}
		return false;
	}

	/** Work items waiting for user actorId, as JSON: workItemId, relatedId, record name, process, submitted. */
	private ServiceResult showPendingHis(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		sr.put("jsonmsg", JSONArray.fromObject(pending((String) vs.get("actorId"))).toString());
		sr.setSuccess(true);
		return sr;
	}

	/** All open work items of the organisation (filter one: process name part, two: record name part), 20 a page. */
	private ServiceResult showAllPendingHis(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String one = (String) vs.get("one");
		String two = (String) vs.get("two");
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : pending(null)) {
			// Filters are plain substring tests on the text form of each value, so a null name is
			// tested as "null".
			if ((one == null || String.valueOf(m.get("approvalName")).contains(one))
					&& (two == null || String.valueOf(m.get("recordName")).contains(two))) {
				all.add(m);
			}
		}
		// Defaults to page 1. A given page must be an Integer.
		int page = vs.get("page") == null ? 1 : (Integer) vs.get("page");
		int size = 20;
		// Bounds are clamped to the list size: with 45 items, page 3 is items 40 to 44 and page 5
		// is empty.
		sr.put("jsonmsg", all.subList(Math.min((page - 1) * size, all.size()), Math.min(page * size, all.size())));
		// The page count rounds up: (45 + 19) / 20 = 3.
		sr.put("allpage", Integer.valueOf((all.size() + size - 1) / size));
		sr.put("isActiveNewApproval", "false");
		sr.setSuccess(true);
		return sr;
	}

	/** The chosen work items (ids separated by ,) for the mass approve/reassign pages. */
	private ServiceResult queryDataList(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		List<String> ids = new ArrayList<String>();
		String workItemId = (String) vs.get("workItemId");
		if (workItemId != null) {
			for (String s : workItemId.split(",")) {
				ids.add(s.trim());
			}
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : pending(null)) {
			// Items keep the order of pending(), not the order of the given ids. Ids without an
			// open work item are left out.
			if (ids.contains(m.get("workItemId"))) {
				list.add(m);
			}
		}
		sr.put("jsonmsg", list);
		sr.setSuccess(true);
		return sr;
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> pending(String actorId) throws Exception {
		// A null actor means every open work item.
		List<TpSysApprovalRequest> items = actorId == null ? query(TpSysApprovalRequest.class) : query(
				TpSysApprovalRequest.class, ExpressionFactory.matchExp("actorid", actorId));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (TpSysApprovalRequest item : items) {
			// get(0) throws when a work item's instance is missing.
			TpSysApprovalInstance instance = (TpSysApprovalInstance) queryById(TpSysApprovalInstance.class,
					item.getProcessInstanceId()).get(0);
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("workItemId", item.getId());
			m.put("relatedId", instance.getTargetObjectId());
			m.put("recordName", recordName(instance.getTargetObjectId()));
			List<TpSysApproval> a = queryById(TpSysApproval.class, instance.getApprovalId());
			m.put("approvalName", a.isEmpty() ? null : a.get(0).getName());
			List<TpSysUser> actor = queryById(TpSysUser.class, item.getActorid());
			m.put("actorName", actor.isEmpty() ? null : actor.get(0).getName());
			List<TpSysUser> by = queryById(TpSysUser.class, instance.getCreatebyid());
			m.put("submitter", by.isEmpty() ? null : by.get(0).getName());
			// The submission time is the instance's creation date in its text form.
			m.put("submitted", String.valueOf(instance.getCreatedate()));
			// the same item under the names the WeChat approval centre reads
			m.put("objid", m.get("relatedId"));
			m.put("workItemid", m.get("workItemId"));
			m.put("objname", m.get("recordName"));
			TpSysObject object = objectOf(instance.getTargetObjectId());
			m.put("objtype", object == null ? null : object.getLabel());
			m.put("status", instance.getStatus());
			m.put("actor", m.get("actorName"));
			m.put("actdate", m.get("submitted"));
			list.add(m);
		}
		return list;
	}

	/** The page an approver sees: the record's name and the fields the process shows (approvalPageField, ;-separated). */
	@SuppressWarnings("unchecked")
	private ServiceResult queryobjpagefield(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String relatedId = (String) vs.get("relatedId");
		TpSysObject object = objectOf(relatedId);
		sr.put("rname", recordName(relatedId));
		List<Map> showlist = new ArrayList<Map>();
		List<TpSysApprovalInstance> instances = query(TpSysApprovalInstance.class, ExpressionFactory.matchExp(
				"targetObjectId", relatedId).andExp(ExpressionFactory.matchExp("status", "pending")));
		// Fields are shown only while the record has a pending instance, and the first such
		// instance chooses the process.
		if (object != null && !instances.isEmpty()) {
			TpSysApproval a = (TpSysApproval) queryById(TpSysApproval.class, instances.get(0).getApprovalId()).get(0);
			List<Map<String, Object>> record = rows("select * from " + object.getSchemetableName() + " where id=#bind($p0)",
					relatedId);
			if (a.getApprovalPageField() != null && !record.isEmpty()) {
				Map<String, Map> fields = new HashMap<String, Map>();
				for (Map f : new QueryUtilService().getObjectVisibleFields(object.getId())) {
					fields.put((String) f.get("id"), f);
				}
				// Field ids are separated by semicolons and shown in the listed order. Ids that
				// are not visible fields of the object are skipped.
				for (String fid : a.getApprovalPageField().split(";")) {
					Map f = fields.get(fid);
					if (f != null) {
						Map<String, Object> row = new HashMap<String, Object>();
						row.put("id", fid);
						row.put("label", f.get("labelName"));
						// The data row's keys are upper case, so the column is looked up by its
						// upper-cased schemefieldName.
						row.put("value", record.get(0).get(((String) f.get("schemefieldName")).toUpperCase()));
						showlist.add(row);
					}
				}
			}
		}
		sr.put("showlist", showlist);
		// The same list goes out under two keys.
		sr.put("sortflist", showlist);
		sr.setSuccess(true);
		return sr;
	}

	// ---------------------------------------------------------------- helpers

	/** The object a record belongs to, by the prefix its id starts with. */
	private TpSysObject objectOf(String recordId) {
		// Ids shorter than three characters belong to no object, and null is returned.
		if (recordId == null || recordId.length() < 3) {
			return null;
		}
		// The first three characters of the id are the object prefix: "a01xyz" is looked up as
		// "a01".
		return new QueryUtilService().getObjectByPrefix(recordId.substring(0, 3));
	}

	private String recordName(String recordId) {
		TpSysObject object = objectOf(recordId);
		if (object == null) {
			return null;
		}
		List<Map<String, Object>> r = rows("select name from " + object.getSchemetableName() + " where id=#bind($p0)",
				recordId);
		// The data row's column key is upper case.
		return r.isEmpty() ? null : (String) r.get(0).get("NAME");
	}

	/** Locks or unlocks the record as the lock action of the process for this event says (is_locked 1/0). */
	@SuppressWarnings("unchecked")
	private void runLock(String approvalId, String trigger, TpSysObject object, String recordId) {
		List<TpSysActionsRelation> locks = query(TpSysActionsRelation.class, ExpressionFactory.matchExp("relatedId",
				approvalId).andExp(ExpressionFactory.matchExp("actionType", LOCK)).andExp(
				ExpressionFactory.matchExp("triggerType", trigger)));
		// When the process has no lock row for this event, or the record's object is unknown, the
		// record is left as it is.
		if (locks.isEmpty() || object == null) {
			return;
		}
		// Only the first lock row counts. Its lock name sets 1; any other name sets 0.
		String flag = "锁定记录".equals(locks.get(0).getActionName()) ? "1" : "0";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("p0", flag);
		params.put("p1", recordId);
		// Updates the table named by datatableName, while the reading queries in this class use
		// schemetableName.
		SQLTemplate q = new SQLTemplate(TpSysApproval.class, "update " + object.getDatatableName()
				+ " set is_locked=#bind($p0) where id=#bind($p1)");
		q.setParameters(params);
		context.performNonSelectingQuery(q);
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> rows(String sql, Object... values) {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < values.length; i++) {
			// Values are bound as p0, p1 and so on in argument order, matching the #bind($pN)
			// markers in the SQL.
			params.put("p" + i, values[i]);
		}
		SQLTemplate q = new SQLTemplate(TpSysApproval.class, sql);
		q.setParameters(params);
		// Returns plain column maps rather than entity objects, which is why callers read
		// upper-case keys.
		q.setFetchingDataRows(true);
		return context.performQuery(q);
	}
}
