/*
 * Handles administration of escalation rules, their entries and the timed actions under each
 * entry, choosing a handler by the request's method name. Entries keep a seq numbered 1..n within
 * their rule. Every handler that saves, deletes or reorders entries renumbers them afterward.
 * Saving and deleting entries run inside a TransactionManager transaction. Each handler catches
 * its own exceptions and returns a ServiceResult.
 */
package com.meltevo.platform.applicationsetup.crm.modcase.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysCondition;
import com.meltevo.dbu.oltp.TpSysEscalationAction;
import com.meltevo.dbu.oltp.TpSysEscalationRule;
import com.meltevo.dbu.oltp.TpSysEscalationRuleEntries;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SortOrder;

public class EscalationService extends BaseService {

	/**
	 * Method names are matched exactly and case-sensitively; an unknown name returns null rather
	 * than a ServiceResult.
	 */
	@Override
	public ServiceResult excute(ValueSet vs) {
		String operation = vs.getMethod();
		if("queryList".equals(operation)){
			return queryList(vs);
		}else if("saveRule".equals(operation)){
			return saveRule(vs);
		}else if("detail".equals(operation)){
			return detail(vs);
		}else if("deleteRule".equals(operation)){
			return deleteRule(vs);
		}else if("saveEntries".equals(operation)){
			return saveEntries(vs);
		}else if("deleteentries".equals(operation)){
			return deleteentries(vs);
		}else if("editentries".equals(operation)){
			return editentries(vs);
		}else if("resort".equals(operation)){
			return resort(vs);
		}else if("saveAction".equals(operation)){
			return saveAction(vs);
		}else if("deleteaction".equals(operation)){
			return deleteaction(vs);
		}else if("editaction".equals(operation)){
			return editaction(vs);
		}
		return null;
	}
	
	/**
	 * Success is set before the lookup, so a missing action still returns success with no
	 * "eaction" key.
	 */
	private ServiceResult editaction(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		String actionid = (String)vs.get("actionid");
		
		try {
			sr.setSuccess(true);
			List<TpSysEscalationAction> actions = this.queryById(TpSysEscalationAction.class, actionid);
			if(actions.size()>0){
				sr.put("eaction", actions.get(0));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			sr.setRtnInfo(ex+"");
			sr.setSuccess(false);
		}
		return sr;
	}

	private ServiceResult deleteaction(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		String actionid = (String)vs.get("actionid");
		
		try {
			sr.setSuccess(true);
			List<TpSysEscalationAction> actions = this.queryById(TpSysEscalationAction.class, actionid);
			if(actions.size()>0){
				this.delete(actions);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			sr.setRtnInfo(ex+"");
			sr.setSuccess(false);
		}
		return sr;
	}

	/**
	 * escalationtime is built as hour + "." + minute, so 2 and 30 give "2.30". An action is
	 * rejected when another action on the same entry already has that time.
	 */
	private ServiceResult saveAction(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		TpSysEscalationAction eaction = (TpSysEscalationAction)vs.get("eaction");
		try {
			sr.setSuccess(true);
			eaction.setEscalationtime(eaction.getEscalationhour()+"."+eaction.getEscalationminute());
			
			String sql = "escalationtime='"+eaction.getEscalationtime()+"' and entryid='"+eaction.getEntryid()+"'";
			
			// A non-empty id means an existing action, so it is excluded from the duplicate check
			// and would not conflict with itself.
			if(eaction.getId()!=null && !"".equals(eaction.getId())){
				sql+=(" and id !='"+eaction.getId()+"'");
			}
			List<TpSysEscalationAction> acs = this.query(TpSysEscalationAction.class, sql);
			if(acs.size()>0){
				sr.setSuccess(false);
				sr.setRtnInfo("错误：通知时间重复");
				return sr;
			}
			if(eaction.getId()!=null && !"".equals(eaction.getId())){
				this.update(eaction);
			}else{
				this.insert(eaction);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			sr.setRtnInfo(ex+"");
			sr.setSuccess(false);
		}
		return sr;
		
	}
	
	/**
	 * Applies a JSON array of {id, seq} pairs to the rule's entries, sorts by the new seq, then
	 * renumbers 1..n. ServiceResult success is never set here.
	 */
	@SuppressWarnings("unchecked")
	private ServiceResult resort(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		String ruleid = vs.get("ruleid")+"";
		String sortstr = vs.get("sortstr")+"";
		
		try {
			Expression exp = ExpressionFactory.matchExp("ruleid", ruleid);
			List<TpSysEscalationRuleEntries> alles = query(TpSysEscalationRuleEntries.class, exp, new Ordering("seq", SortOrder.ASCENDING));

			if (alles.size() > 0 && sortstr != null && !"".equals(sortstr)) {
				JSONArray jsones = JSONArray.fromObject(sortstr);
				for (int i = 0; i < jsones.size(); i++) {
					JSONObject json = (JSONObject) jsones.get(i);
					for (TpSysEscalationRuleEntries t : alles) {
						if (t.getId().equals(json.get("id"))) {
							try {
								// A seq that does not parse as an integer is ignored, and that
								// entry keeps its old seq.
								int seq = Integer.valueOf(json.get("seq")+"");
								t.setSeq(seq);
							} catch (Exception e) {
							}
							break;
						}
					}
				}
				// This is a bubble sort by seq that swaps only on strictly greater, so ties keep
				// their order. Renumbering then closes gaps: seqs 5,2,2 sort to 2,2,5 and become
				// 1,2,3.
				if (alles.size() > 1) {
					for (int i = alles.size() - 1; i >= 1; i--) {
						for (int j = 0; j <= i - 1; j++) {
							if (alles.get(j).getSeq()> alles.get(j + 1).getSeq()) {
								TpSysEscalationRuleEntries temp = alles.get(j);
								alles.set(j, alles.get(j + 1));
								alles.set(j + 1, temp);
							}
						}
					}
					int i = 1;
					for (TpSysEscalationRuleEntries t : alles) {
						t.setSeq(i);
						i++;
					}
					this.update(alles);
				} else {
					// A rule with a single entry just has that entry's seq reset to 1.
					alles.get(0).setSeq(1);
					this.update(alles);
				}
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return sr;
	}

	/**
	 * Returns the entry, its rule, and the entry's actions ordered by escalationtime, but only
	 * when both the entry and its rule are found.
	 */
	private ServiceResult editentries(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		String enid = vs.get("enid")+"";
		try{
			List<TpSysEscalationRuleEntries> entries = this.queryById(TpSysEscalationRuleEntries.class, enid);
			if(entries.size()>0){
				List<TpSysEscalationRule> rules = this.queryById(TpSysEscalationRule.class, entries.get(0).getRuleid());
				if(rules.size()>0){
					sr.put("entries", entries.get(0));
					sr.put("rule", rules.get(0));
					Expression exp = Expression.fromString("entryid='"+entries.get(0).getId()+"'");
					List<TpSysEscalationAction> eactions = this.query(TpSysEscalationAction.class, exp, new Ordering("escalationtime",SortOrder.ASCENDING));
					sr.put("eactions", eactions);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

		return sr;
	}

	/**
	 * This runs in one transaction. Deletion happens only when exactly one entry matches. The
	 * rule's remaining entries are then renumbered, and the entry's conditions are removed.
	 * Success is never set to true.
	 */
	private ServiceResult deleteentries(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		String enid = vs.get("enid")+"";
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		try{
			List<TpSysEscalationRuleEntries> entries = this.queryById(TpSysEscalationRuleEntries.class, enid);
			if(entries.size()==1){
				//先删除
				this.delete(entries);
				//然后对排序字段进行重排
				Expression exp = Expression.fromString("ruleid='"+entries.get(0).getRuleid()+"'");
				List<TpSysEscalationRuleEntries> alles = this.query(TpSysEscalationRuleEntries.class, exp , new Ordering("seq" , SortOrder.ASCENDING));
				int i = 1;
				for(TpSysEscalationRuleEntries t : alles){
					t.setSeq(i);
					i++;
				}
				if(alles.size()>0){
					this.update(alles);
				}
				//最后要删除对应的条件
				List<TpSysCondition> conditions = this.query(TpSysCondition.class, "relatedId='"+enid+"'");
				this.delete(conditions);
			}
			tm.commit();
		}catch(Exception ex){
			tm.rollback();
			ex.printStackTrace();
			sr.setRtnInfo(ex+"");
		}finally{
			tm.close();
		}
		return sr;
	}

	/**
	 * Filter type "F" stores the raw conditions as the condition string. Any other type saves the
	 * conditions through ConditionUtilsService under the entry id. It then writes the generated
	 * SQL into conditions and the readable description into conditionstr. A new entry is inserted
	 * first so that id exists.
	 */
	private ServiceResult saveEntries(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		String objid= vs.get("objid")+"";
		TpSysEscalationRuleEntries entries = (TpSysEscalationRuleEntries)vs.get("entries");
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		try{
			sr.setSuccess(true);
			
			String id = entries.getId();
			boolean isupdate = false;
			if(entries.getId()!=null && !"".equals(entries.getId())){
				//先指定初步的where 值
				if("F".equals(entries.getFiltertype())){
					entries.setConditionstr(entries.getConditions());
				}
				isupdate = true;
			}else{
				if("F".equals(entries.getFiltertype())){
					entries.setConditionstr(entries.getConditions());
				}
				id = this.insert(entries);
			}
			if(!"F".equals(entries.getFiltertype())){
				//如果是高级编辑 那么要把条件插入数据表中
				ConditionUtilsService cutil = new ConditionUtilsService(vs.getUserInfo());
				// sr is replaced by the result of saveConditions, so the later "id" put and the
				// final success flag land on that object.
				sr = cutil.saveConditions(id,objid, null);
				if(!sr.isSuccess()){
					sr.put("errorMsg", sr.getRtnInfo());
					sr.setSuccess(false);
					// The error path rolls back, and the thrown BusiException then reaches the
					// catch below, which rolls back again and overwrites rtnInfo with the
					// exception text. "errorMsg" is kept.
					tm.rollback();
					throw new BusiException("BusinessException-CC276");
				}
				//然后刷新whereconditions
				String sqlstr = cutil.getWhereSQLFromConditions(id, objid);
				String displaystr = cutil.getWhereSQLDescriptionFromConditions(id, objid);
				entries.setConditionstr(displaystr);
				entries.setConditions(sqlstr);
				isupdate = true;
			}
			if(isupdate){
				this.update(entries);
			}
			//最后要对排序字段进行重排
			Expression exp = Expression.fromString("ruleid='"+entries.getRuleid()+"'");
			List<TpSysEscalationRuleEntries> alles = this.query(TpSysEscalationRuleEntries.class, exp , new Ordering("seq" , SortOrder.ASCENDING));
			int i = 1;
			for(TpSysEscalationRuleEntries t : alles){
				t.setSeq(i);
				i++;
			}
			if(alles.size()>0){
				this.update(alles);
			}
			
			sr.put("id", id);
			tm.commit();
		}catch(Exception ex){
			tm.rollback();
			ex.printStackTrace();
			sr.setRtnInfo(ex+"");
			sr.setSuccess(false);
		}finally{
			tm.close();
		}
		return sr;
	}

	/**
	 * Deletes the rule and then its entries with no transaction, so a failure partway can leave
	 * entries without their rule.
	 */
	private ServiceResult deleteRule(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		String ruleid = (String)vs.get("ruleid");
		
		try{
			List<TpSysEscalationRule> rules = this.queryById(TpSysEscalationRule.class, ruleid);
			this.delete(rules);
			List<TpSysEscalationRuleEntries> ruleentries = this.query(TpSysEscalationRuleEntries.class, ExpressionFactory.matchExp("ruleid", ruleid), new Ordering("seq", SortOrder.ASCENDING));
			this.delete(ruleentries);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return sr;
	}

	/**
	 * The rule goes under "assignRule" and its entries under "ruleentries" in seq order. Nothing
	 * is added when the id matches no rule.
	 */
	private ServiceResult detail(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		String ruleid = (String)vs.get("ruleid");
		
		try{
			List<TpSysEscalationRule> rules = this.queryById(TpSysEscalationRule.class, ruleid);
			if(rules.size()>0){
				sr.put("assignRule", rules.get(0));
				Ordering order = new Ordering("seq",SortOrder.ASCENDING);
				Expression exp = ExpressionFactory.matchExp("ruleid", ruleid);
				List<TpSysEscalationRuleEntries> ruleentries = this.query(TpSysEscalationRuleEntries.class, exp,order);
				sr.put("ruleentries", ruleentries);
			}
		
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return sr;
	}

	private ServiceResult queryList(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		try{
			// objid has single quotes doubled before insertion, so O'Neil becomes O''Neil. The
			// creator's name comes from a correlated subquery on ccuser.
			String sql = "select id,t1.name , t1.isenabled , to_char(t1.createdate,'yyyy-mm-dd hh24:mi:ss') as createdate,"
					+ "t1.createbyid,(select u.name from ccuser u where u.id=t1.createbyid) as createbyname  "
					+ "from tp_sys_escalationrule t1 "
					+ "where ruletype='"+String.valueOf(vs.get("objid")).replace("'", "''")+"' order by name ";
			List<Map> objlist = this.queryBySQL(sql);
			sr.put("assigns", objlist);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return sr;
	}
	
	/**
	 * Updates when the id is non-empty, otherwise inserts and uses the generated id.
	 */
	private ServiceResult saveRule(ValueSet vs){
		ServiceResult sr = new ServiceResult();
		TpSysEscalationRule assignrule = (TpSysEscalationRule)vs.get("assignRule");
		try{
			String id = "";
			if(assignrule.getId()!=null && !"".equals(assignrule.getId())){
				id = assignrule.getId();
				this.update(assignrule);
			}else{
				id = this.insert(assignrule);
			}
			sr.put("ruleid", id);
			// The disabling query has no ruletype filter, so enabling one rule disables the
			// enabled rules of every type. At most one rule is then left enabled.
			if(assignrule.getIsenabled()){
				//当前规则被启用时，其余已启用的规则都设为不启用
				List<TpSysEscalationRule> rules = this.query(TpSysEscalationRule.class,"isenabled='1' and id != '"+id+"'");
				for(TpSysEscalationRule r:rules){
					r.setIsenabled(false);
					this.update(r);
				}
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return sr;
	}

}
