/*
 * Routes each request by its "operateType" value to a handler that reads or writes workflow
 * records (TpSysWorkflow) and the rows linked to them: filter conditions, action relations,
 * time-trigger dependencies (TpSysWorkflowdepend) and schedules (TpSysSchedular). An action
 * relation points to its owner through relatedId, and that owner may be a workflow, a dependency
 * or a schedule. Dependencies point back to their workflow through workflowid, and schedules
 * through relatedId. When a workflow is created it is inserted first, so that its generated id can
 * key its conditions. Updates replace all conditions stored for that id. Each handler returns a
 * ServiceResult whose map entries carry the entities and the field-label lists the caller renders.
 */
package com.meltevo.platform.workflowandapproval.workflow.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysActionsRelation;
import com.meltevo.dbu.oltp.TpSysCondition;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchedular;
import com.meltevo.dbu.oltp.TpSysWorkflow;
import com.meltevo.dbu.oltp.TpSysWorkflowdepend;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.workflowandapproval.workflow.modworkflow.WorkflowdependToken;
import com.meltevo.syseg.servicecore.StdService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SortOrder;

/**
 * Unprefixed calls such as query, queryById, insert, update, delete and queryBySQL resolve to
 * helpers inherited from StdService.
 */
public class WorkFlowService extends StdService {

	private static final long serialVersionUID = -4505700059786070451L;

	public WorkFlowService() {
		// Passes TpSysWorkflow as the entity class handed to the StdService base.
		super(TpSysWorkflow.class);
	}

	/**
	 * operateType为固定参数，区分操作类型
	 */
	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {
		// Each branch compares as "literal".equals(type), so a null or non-String operateType
		// matches no branch and falls through to the failure result instead of throwing.
		Object type = vs.get("operateType");

		if ("add".equals(type)) {
			// Only the "add" branch writes into the incoming ValueSet, setting prefix to "acd"
			// before delegating to the inherited addObj. "delete", "modify" and "query" likewise
			// go to inherited methods.
			vs.put("prefix", "acd");
			return addObj(vs);
		} else if ("delete".equals(type)) {
			return deleteObj(vs);
		} else if ("modify".equals(type)) {
			return modifyObj(vs);
		} else if ("query".equals(type)) {
			return queryObj(vs);
		} else if ("queryAllworkflow".equals(type)) {
			return queryAllworkflow(vs);
		} else if ("displayallobject".equals(type)) {
			return displayallobject(vs);
		} else if ("addNew".equals(type)) {
			return addNew(vs);
		} else if ("queryTargetObject".equals(type)) {
			return queryTargetObject(vs);
		} else if ("activeWorkflow".equals(type)) {
			return activeWorkflow(vs);
		} else if ("deleteWorkflow".equals(type)) {
			return deleteWorkflow(vs);
		} else if ("updateWorkflow".equals(type)) {
			return updateWorkflow(vs);
		} else if ("cloneWorkflow".equals(type)) {
			return cloneWorkflow(vs);
		} else if ("detailWorkflow".equals(type)) {
			return detailWorkflow(vs);
		} else if ("queryTimeTrigger".equals(type)) {
			return queryTimeTrigger(vs);
		} else if ("saveTimeTrigger".equals(type)) {
			return saveTimeTrigger(vs);
		} else if ("deleteTimeTrigger".equals(type)) {
			return deleteTimeTrigger(vs);
		} else if ("queryWorkflow".equals(type)) {
			return queryWorkflow(vs);
		} else if ("queryRecurrenceWorkflow".equals(type)) {
			return queryRecurrenceWorkflow(vs);
		} else if ("saveRecurrenceWorkflow".equals(type)) {
			return saveRecurrenceWorkflow(vs);
		} else if ("deleteRecurrenceWorkflow".equals(type)) {
			return deleteRecurrenceWorkflow(vs);
		}

		/**
		 * 未查询到操作类型，返回错误
		 */
		ServiceResult sr = new ServiceResult();
		sr.setSuccess(false);
		sr.setRtnInfo("输入的操作类型有误！");
		return sr;
	}

	/**
	 * Removes one schedule together with its action relations. It acts only when exactly one
	 * schedule matches triggertimeid, and it reports success even when nothing matched. The action
	 * relations are deleted before the schedule they reference.
	 */
	private ServiceResult deleteRecurrenceWorkflow(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String triggertimeid = (String) vs.get("triggertimeid");
		List<TpSysSchedular> workflowdepends = queryById(TpSysSchedular.class, triggertimeid);
		if (workflowdepends.size() == 1) {
			Expression exp3 = ExpressionFactory.matchExp("relatedId", triggertimeid);
			@SuppressWarnings("unchecked")
			List<TpSysActionsRelation> actionlistdepend = (List<TpSysActionsRelation>) this.query(TpSysActionsRelation.class, exp3);
			// The size check means delete is called only when there are action relations to
			// remove.
			if (actionlistdepend.size() > 0)
				this.delete(actionlistdepend);
			this.delete(workflowdepends);
		}
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Chooses between update and insert by the incoming schedule's id. A non-blank id updates the
	 * existing row; a null or blank id inserts a new schedule tied to workflow objid.
	 */
	private ServiceResult saveRecurrenceWorkflow(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		String objid = (String) vs.get("objid");
		TpSysSchedular recurrencyWorkflow = (TpSysSchedular) vs.get("recurrencyWorkflow");
		try {
			// The trim means an id of "  " counts as blank, so that schedule takes the insert
			// branch.
			if (recurrencyWorkflow.getId() != null && !"".equals(recurrencyWorkflow.getId().trim())) {
				this.update(recurrencyWorkflow);
			} else {
				// Setting relatedId to the workflow id is what lets detailWorkflow and
				// deleteWorkflow find this schedule later. Its job type is fixed to "workflow".
				recurrencyWorkflow.setRelatedId(objid);
				recurrencyWorkflow.setJobType("workflow");
				this.insert(recurrencyWorkflow);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Returns the workflow under "obj". When triggertimeid is longer than 10 characters, it also
	 * returns the schedule under the key "recurrencyWokflow", spelled as in the code. Null, empty
	 * or shorter ids skip the schedule lookup.
	 */
	private ServiceResult queryRecurrenceWorkflow(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String objid = (String) vs.get("objid");
		String triggertimeid = (String) vs.get("triggertimeid");

		QueryUtilService queryutil = new QueryUtilService();
		List<TpSysWorkflow> workflows = queryById(TpSysWorkflow.class, objid);
		if (workflows.size() > 0) {
			sr.put("obj", workflows.get(0));
		}
		if (triggertimeid != null && triggertimeid.length() > 10) {
			List<TpSysSchedular> recurrencyWorkflows = queryById(TpSysSchedular.class, triggertimeid);
			if (recurrencyWorkflows.size() > 0) {
				sr.put("recurrencyWokflow", recurrencyWorkflows.get(0));
			}
		}
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Returns the workflow together with the field labels and object record of its target object.
	 * The SQL is the same one built in cloneWorkflow and queryTargetObject. An unknown objid
	 * yields success with none of these keys set.
	 */
	private ServiceResult queryWorkflow(ValueSet vs) throws Exception {
		String objid = (String) vs.get("objid");
		ServiceResult sr = new ServiceResult();
		List<TpSysWorkflow> tws = queryById(TpSysWorkflow.class, objid);
		if (tws.size() > 0) {
			TpSysWorkflow workf = tws.get(0);
			// Selects the fields of the target's schema table, labelled in the current language.
			// For fields whose schemefield_type is 'Y', the returned id is lookup_obj rather than
			// the field's own id. The target id passes through sqlLiteral, which turns a'b into
			// a''b so it stays inside the quoted literal.
			String sql = new StringBuilder(
					" select case when t0.schemefield_type='Y' then t0.lookup_obj else t0.id end as id,t1.label_name,t0.schemefield_type,t0.schemefield_name,t0.schemetable_id,t0.datafield_ref from tp_sys_schemetable t0,tp_sys_multi_lang t1  where t0.id=t1.relation_id and t1.country='")
							.append(LocalUtils.getCurrentLanguage()).append("' and type='field' ").append(" and t0.schemetable_id='")
							.append(sqlLiteral(workf.getTargetObjectId())).append("'").toString();
			List<Map> labellist = queryBySQL(sql);
			// The object record for the target id is returned as objlist alongside labellist.
			List<TpSysObject> objlist = queryByIdNoSession(TpSysObject.class, workf.getTargetObjectId());
			sr.put("labellist", labellist);
			sr.put("objlist", objlist);
			sr.put("workflow", workf);
		}
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Works like deleteRecurrenceWorkflow but on a time-trigger dependency. It needs exactly one
	 * match, deletes the dependency's action relations first and then the dependency.
	 */
	private ServiceResult deleteTimeTrigger(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String triggertimeid = (String) vs.get("triggertimeid");
		List<TpSysWorkflowdepend> workflowdepends = queryById(TpSysWorkflowdepend.class, triggertimeid);
		if (workflowdepends.size() == 1) {
			Expression exp3 = ExpressionFactory.matchExp("relatedId", triggertimeid);
			@SuppressWarnings("unchecked")
			List<TpSysActionsRelation> actionlistdepend = (List<TpSysActionsRelation>) this.query(TpSysActionsRelation.class, exp3);
			if (actionlistdepend.size() > 0)
				this.delete(actionlistdepend);
			this.delete(workflowdepends);
		}
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Uses the same blank-id rule as saveRecurrenceWorkflow. A new dependency links to its
	 * workflow through workflowid rather than relatedId. Exceptions from update or insert
	 * propagate to the caller.
	 */
	private ServiceResult saveTimeTrigger(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String objid = (String) vs.get("objid");
		TpSysWorkflowdepend workflowdepend = (TpSysWorkflowdepend) vs.get("workflowdepend");
		if (workflowdepend.getId() != null && !"".equals(workflowdepend.getId().trim())) {
			this.update(workflowdepend);
		} else {
			workflowdepend.setWorkflowid(objid);
			this.insert(workflowdepend);
		}
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Returns the workflow under "obj" and an idlabelmap of field id to label. The map is
	 * restricted to the target object's visible fields whose schemefieldType is "D" or "F". When
	 * triggertimeid is longer than 10 characters, the dependency is also returned under
	 * "timeTrigger".
	 */
	private ServiceResult queryTimeTrigger(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String objid = (String) vs.get("objid");
		String triggertimeid = (String) vs.get("triggertimeid");

		QueryUtilService qu = new QueryUtilService();
		List<TpSysWorkflow> workflows = queryById(TpSysWorkflow.class, objid);
		if (workflows.size() > 0) {
			sr.put("obj", workflows.get(0));
			List<Map> maplist = qu.getObjectVisibleFields(workflows.get(0).getTargetObjectId());
			// A HashMap does not keep field order, unlike the LinkedHashMap built in
			// displayallobject. Two fields with the same id keep the later label.
			Map<String, String> idlabelmap = new HashMap<String, String>();
			for (Map m : maplist) {
				m.keySet();
				if ("D".equals(m.get("schemefieldType")) || "F".equals(m.get("schemefieldType"))) {
					idlabelmap.put((String) m.get("id"), (String) m.get("labelName"));
				}
			}
			sr.put("idlabelmap", idlabelmap);
		}
		if (triggertimeid != null && triggertimeid.length() > 10) {
			List<TpSysWorkflowdepend> workflowdepends = queryById(TpSysWorkflowdepend.class, triggertimeid);
			if (workflowdepends.size() > 0) {
				sr.put("timeTrigger", workflowdepends.get(0));
			}
		}
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Collects everything shown for one workflow. This covers its own actions, each time-trigger
	 * dependency with that dependency's actions, and each schedule with that schedule's actions.
	 * Dependencies and schedules are each wrapped in a WorkflowdependToken.
	 */
	private ServiceResult detailWorkflow(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String objid = (String) vs.get("objid");
		List<TpSysWorkflow> workflows = queryById(TpSysWorkflow.class, objid);
		Expression exp1 = ExpressionFactory.matchExp("relatedId", objid);
		@SuppressWarnings("unchecked")
		List<Ordering> orderings1 = new ArrayList<Ordering>();
		Ordering ordering1 = new Ordering("actionType", SortOrder.ASCENDING);
		orderings1.add(ordering1);
		@SuppressWarnings("unchecked")
		List<TpSysActionsRelation> actionlist = query(TpSysActionsRelation.class, exp1);
		// The query runs without an ordering, so Ordering.orderList sorts the fetched list in
		// memory, ascending by actionType.
		Ordering.orderList(actionlist, orderings1);
		sr.put("actionlist", actionlist);
		sr.put("objList", workflows);

		List<WorkflowdependToken> workflowdepends = new ArrayList<WorkflowdependToken>();
		Expression exp2 = ExpressionFactory.matchExp("workflowid", objid);
		@SuppressWarnings("unchecked")
		List<TpSysWorkflowdepend> workflowsdepend = query(TpSysWorkflowdepend.class, exp2);
		for (TpSysWorkflowdepend tps : workflowsdepend) {
			Expression exp3 = ExpressionFactory.matchExp("relatedId", tps.getId());
			@SuppressWarnings("unchecked")
			List<TpSysActionsRelation> actionlistdepend = query(TpSysActionsRelation.class, exp3);
			WorkflowdependToken work = new WorkflowdependToken();
			work.setWorkflowdepend(tps);
			work.setWorkflowdependactionlist(actionlistdepend);
			workflowdepends.add(work);
		}
		// 获得定时触发工作流
		List<WorkflowdependToken> recurrencyworkflows = new ArrayList<WorkflowdependToken>();
		Expression exp4 = ExpressionFactory.matchExp("relatedId", objid);
		@SuppressWarnings("unchecked")
		List<TpSysSchedular> recurrencys = query(TpSysSchedular.class, exp4);
		// Schedule tokens fill setWorkflowschedule where dependency tokens fill setWorkflowdepend.
		// Both kinds carry their actions through setWorkflowdependactionlist.
		for (TpSysSchedular tps : recurrencys) {
			Expression exp3 = ExpressionFactory.matchExp("relatedId", tps.getId());
			@SuppressWarnings("unchecked")
			List<TpSysActionsRelation> actionlistdepend = query(TpSysActionsRelation.class, exp3);
			WorkflowdependToken work = new WorkflowdependToken();
			work.setWorkflowschedule(tps);
			work.setWorkflowdependactionlist(actionlistdepend);
			recurrencyworkflows.add(work);
		}
		sr.put("workflowdepends", workflowdepends);
		sr.put("recurrencyworkflows", recurrencyworkflows);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Builds an unsaved copy of the workflow. The copy has no id and is not inserted here, and its
	 * conditions, actions, dependencies and schedules are not copied. The function code is copied
	 * only when the condition option is "F". If objid matches nothing, get(0) throws
	 * IndexOutOfBoundsException.
	 */
	private ServiceResult cloneWorkflow(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String objid = (String) vs.get("objid");
		List<TpSysWorkflow> workflows = queryById(TpSysWorkflow.class, objid);
		TpSysWorkflow oldobj = workflows.get(0);
		TpSysWorkflow obj = new TpSysWorkflow();
		obj.setName(oldobj.getName());
		obj.setCondtionOption(oldobj.getCondtionOption());
		if ("F".equals(oldobj.getCondtionOption())) {
			obj.setFunctionCode(oldobj.getFunctionCode());
		}
		obj.setAdvanceOptions(oldobj.getAdvanceOptions());
		obj.setDescription(oldobj.getDescription());
		obj.setEvaluateRuleType(oldobj.getEvaluateRuleType());
		obj.setTargetObject(oldobj.getTargetObject());
		obj.setTargetObjectId(oldobj.getTargetObjectId());
		sr.put("obj", obj);
		String sql = new StringBuilder(
				" select case when t0.schemefield_type='Y' then t0.lookup_obj else t0.id end as id,t1.label_name,t0.schemefield_type,t0.schemefield_name,t0.schemetable_id,t0.datafield_ref from tp_sys_schemetable t0,tp_sys_multi_lang t1  where t0.id=t1.relation_id and t1.country='")
						.append(LocalUtils.getCurrentLanguage()).append("' and type='field' ").append(" and t0.schemetable_id='")
						.append(sqlLiteral(oldobj.getTargetObjectId())).append("'").toString();
		List<Map> labellist = queryBySQL(sql);
		List<TpSysObject> objlist = queryByIdNoSession(TpSysObject.class, oldobj.getTargetObjectId());
		sr.put("labellist", labellist);
		sr.put("objlist", objlist);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Copies name, description and evaluation rule type onto the stored workflow. It then deletes
	 * every condition tied to objid and, unless the option is "F", rebuilds the conditions through
	 * ConditionUtilsService. The rebuilt conditions are rendered into a display string and an SQL
	 * string that are stored on the workflow. The delete runs first, so the SQL and description
	 * are read after the old condition rows are gone.
	 */
	private ServiceResult updateWorkflow(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		TpSysWorkflow obj = (TpSysWorkflow) vs.get("obj");
		String conditionVals = (String) vs.get("conditionVals");
		String objid = (String) vs.get("objid");

		List<TpSysWorkflow> workflows = queryById(TpSysWorkflow.class, objid);
		TpSysWorkflow updateobj = workflows.get(0);
		updateobj.setName(obj.getName());
		updateobj.setDescription(obj.getDescription());
		updateobj.setEvaluateRuleType(obj.getEvaluateRuleType());

		Expression exp = ExpressionFactory.matchExp("relatedId", objid);
		List<TpSysCondition> tpconditon = this.query(TpSysCondition.class, exp);
		if (tpconditon != null && tpconditon.size() > 0) {
			this.delete(tpconditon);
		}

		if (!"F".equals(obj.getCondtionOption())) {
			ConditionUtilsService cutil = new ConditionUtilsService(WebUtils.getLoginUserInfo());
			// The result object is replaced by the one saveConditions returns, so every later put
			// goes into that object. With option "F", the conditions are deleted, but the stored
			// condition and conditionCode values are left unchanged.
			sr = cutil.saveConditions(objid, updateobj.getTargetObjectId(), null);
			String sqlstr = cutil.getWhereSQLFromConditions(objid, updateobj.getTargetObjectId());
			String displaystr = cutil.getWhereSQLDescriptionFromConditions(objid, updateobj.getTargetObjectId());
			updateobj.setCondition(displaystr);
			updateobj.setConditionCode(sqlstr);
		}
		// The option and function code are copied after the condition step, whichever branch ran.
		updateobj.setCondtionOption(obj.getCondtionOption());
		updateobj.setFunctionCode(obj.getFunctionCode());
		this.update(updateobj);
		// objList holds the same list whose first element was just updated.
		sr.put("objList", workflows);
		Expression exp1 = ExpressionFactory.matchExp("relatedId", objid);
		List<Ordering> orderings1 = new ArrayList<Ordering>();
		Ordering ordering1 = new Ordering("actionType", SortOrder.ASCENDING);
		orderings1.add(ordering1);
		@SuppressWarnings("unchecked")
		List<TpSysActionsRelation> actionlist = query(TpSysActionsRelation.class, exp1);
		Ordering.orderList(actionlist, orderings1);
		sr.put("actionlist", actionlist);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Deletes children before parents. The order is: the workflow's conditions, its direct action
	 * relations, the actions of each dependency and of each schedule, the schedules, the
	 * dependencies, and finally the workflow row itself.
	 */
	private ServiceResult deleteWorkflow(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String objid = (String) vs.get("objid");
		Expression exp = ExpressionFactory.matchExp("relatedId", objid);
		List<TpSysCondition> tpconditon = this.query(TpSysCondition.class, exp);
		if (tpconditon != null && tpconditon.size() > 0) {
			this.delete(tpconditon);
		}

		Expression exp2 = ExpressionFactory.matchExp("relatedId", objid);
		List<TpSysActionsRelation> actionlist = this.query(TpSysActionsRelation.class, exp2);
		this.delete(actionlist);

		Expression exp3 = ExpressionFactory.matchExp("workflowid", objid);
		List<TpSysWorkflowdepend> workflowsdepend = this.query(TpSysWorkflowdepend.class, exp3);
		for (TpSysWorkflowdepend td : workflowsdepend) {
			Expression exp4 = ExpressionFactory.matchExp("relatedId", td.getId());
			List<TpSysActionsRelation> actionlistdepend = this.query(TpSysActionsRelation.class, exp4);
			if (actionlistdepend.size() > 0)
				this.delete(actionlistdepend);
		}

		Expression exp5 = ExpressionFactory.matchExp("relatedId", objid);
		List<TpSysSchedular> schedulars = this.query(TpSysSchedular.class, exp5);
		for (TpSysSchedular td : schedulars) {
			Expression exp4 = ExpressionFactory.matchExp("relatedId", td.getId());
			List<TpSysActionsRelation> actionlistdepend = this.query(TpSysActionsRelation.class, exp4);
			if (actionlistdepend.size() > 0)
				this.delete(actionlistdepend);
		}
		if (schedulars.size() > 0)
			this.delete(schedulars);

		if (workflowsdepend.size() > 0)
			this.delete(workflowsdepend);
		Expression exp1 = ExpressionFactory.matchExp("id", objid);
		List<TpSysWorkflow> tpsysworkflows = this.query(TpSysWorkflow.class, exp1);
		this.delete(tpsysworkflows);
		return sr;
	}

	/**
	 * Flips isactive and saves the change. Traced cases: true becomes false, false becomes true,
	 * and null is treated as inactive, so it becomes true. An unknown objid changes nothing and
	 * still reports success.
	 */
	private ServiceResult activeWorkflow(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		List<TpSysWorkflow> list = this.queryById(TpSysWorkflow.class, vs.get("objid"));
		if (list.size() > 0) {
			TpSysWorkflow obj = list.get(0);
			if (obj.getIsactive() != null && obj.getIsactive()) {
				if (obj.getIsactive()) {
					obj.setIsactive(false);
				}
			} else {
				obj.setIsactive(true);
			}
			this.update(obj);
		}
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Returns three things for the target id: its label in the current language under
	 * "targetobject", its field-label list, and its object record. These are the same lists the
	 * other handlers build for a workflow's target.
	 */
	private ServiceResult queryTargetObject(ValueSet vs) throws Exception {
		String targetid = (String) vs.get("targetid");
		ServiceResult sr = new ServiceResult();
		sr.setSuccess(true);

		sr.put("targetobject", new QueryUtilService().queryLabelNameByLanguage(targetid));
		String sql = new StringBuilder(
				" select case when t0.schemefield_type='Y' then t0.lookup_obj else t0.id end as id,t1.label_name,t0.schemefield_type,t0.schemefield_name,t0.schemetable_id,t0.datafield_ref from tp_sys_schemetable t0,tp_sys_multi_lang t1  where t0.id=t1.relation_id and t1.country='")
						.append(LocalUtils.getCurrentLanguage()).append("' and type='field' ").append(" and t0.schemetable_id='")
						.append(sqlLiteral(targetid)).append("'").toString();
		List<Map> labellist = queryBySQL(sql);
		List<TpSysObject> objlist = queryByIdNoSession(TpSysObject.class, targetid);
		sr.put("labellist", labellist);
		sr.put("objlist", objlist);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Returns every workflow without a filter.
	 */
	private ServiceResult queryAllworkflow(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		sr.setSuccess(true);
		sr.put("objlist", query(TpSysWorkflow.class));
		return sr;
	}

	/**
	 * Saves a new workflow as inactive. The insert happens before any condition work because the
	 * id it returns is the key under which saveConditions stores the rows. Conditions are built
	 * only when the option is not "F" and conditionVals is longer than 3 characters. For example,
	 * "[]" (length 2) skips them. When conditions are built, the workflow is saved a second time
	 * with their display and SQL text.
	 */
	private ServiceResult addNew(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		TpSysWorkflow obj = (TpSysWorkflow) vs.get("obj");
		String conditionVals = (String) vs.get("conditionVals");
		obj.setIsactive(false);

		String objid = insert(obj);
		if (!"F".equals(obj.getCondtionOption()) && conditionVals != null && conditionVals.length() > 3) {
			ConditionUtilsService cutil = new ConditionUtilsService(WebUtils.getLoginUserInfo());
			sr = cutil.saveConditions(objid, obj.getTargetObjectId(), null);
			String sqlstr = cutil.getWhereSQLFromConditions(objid, obj.getTargetObjectId());
			String displaystr = cutil.getWhereSQLDescriptionFromConditions(objid, obj.getTargetObjectId());
			obj.setCondition(displaystr);
			obj.setConditionCode(sqlstr);
			this.update(obj);
		}
		sr.put("id", objid);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Doubles each single quote, so O'Neil becomes O''Neil, and returns null for null. A null
	 * passed on to StringBuilder.append is written as the text "null".
	 */
	private static String sqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Maps each object id to its label, keeping the order getAllObjects returns. When an id
	 * repeats, the later label overwrites the earlier one while keeping the first position.
	 */
	public ServiceResult displayallobject(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		QueryUtilService qu = new QueryUtilService();
		List<Map> maplist = qu.getAllObjects();
		Map<String, String> idlabelmap = new LinkedHashMap<String, String>();
		for (Map m : maplist) {
			idlabelmap.put((String) m.get("id"), (String) m.get("label"));
		}
		sr.put("idlabelmap", idlabelmap);
		sr.setSuccess(true);
		return sr;
	}
}
