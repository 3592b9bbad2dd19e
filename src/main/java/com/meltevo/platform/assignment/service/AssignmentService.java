/*
 * Handles assignment rules and their ordered entries, choosing a handler by the operation name
 * carried in the ValueSet. excute passes each known operation string to a private handler. Each
 * handler reads its parameters from the ValueSet, reads or writes Cayenne entities through
 * BaseService helpers, and returns a ServiceResult holding the data it loaded. Entries of one rule
 * are ordered by their seq field, which resort, saveEntries and deleteentries renumber to 1..n
 * after each change. Only deleteentries and saveEntries run inside a TransactionManager
 * transaction; the raw SQL in queryList and detail quotes request values through escapeSql.
 */
package com.meltevo.platform.assignment.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysAssignRuleEntries;
import com.meltevo.dbu.oltp.TpSysAssignmentRule;
import com.meltevo.dbu.oltp.TpSysCondition;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.LocalUtils;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SortOrder;

/**
 * 分配规则ServiceImpl Service定义
 * 
 */

public class AssignmentService extends BaseService {
	@SuppressWarnings("rawtypes")
	@Override
	public ServiceResult excute(ValueSet vs) {
		// Matching is exact and case-sensitive, so callers must send the lowercase names
		// "deleteentries" and "editentries" exactly as written.
		String operation=vs.getMethod();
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
		}
		
		// Any other operation name returns null rather than an empty ServiceResult, so callers
		// must handle null.
		return null;
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(Object value) {
		// Doubles each single quote so the value stays inside a quoted SQL literal, e.g. O'Brien
		// becomes O''Brien; a null value becomes the text "null" through String.valueOf.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 规则排序
	 * @param vs
	 * @return
	 */
	private ServiceResult resort(ValueSet vs) {
		ServiceResult sr=new ServiceResult();
		// Appending "" turns a missing parameter into the text "null" rather than a Java null.
		String ruleid=vs.get("ruleid")+"";
		String sortstr=vs.get("sortstr")+"";
		try{
			Expression exp=ExpressionFactory.matchExp("ruleid", ruleid);
			// Loading in current seq order means entries that get no new seq from the JSON keep
			// their relative place after sorting.
			List<TpSysAssignRuleEntries> alles=query(TpSysAssignRuleEntries.class, exp, new Ordering("seq",SortOrder.ASCENDING));
			if(alles.size()>0 && sortstr!=null && !"".equals(sortstr)){
				// sortstr is expected as a JSON array of objects with id and seq, e.g.
				// [{"id":"a","seq":2},{"id":"b","seq":1}].
				JSONArray jsones=JSONArray.fromObject(sortstr);
				for (int i = 0; i < jsones.size(); i++) {
					JSONObject json=(JSONObject) jsones.get(i);
					for(TpSysAssignRuleEntries t:alles){
						// Each JSON item changes at most the first entry with the same id; ids not
						// belonging to this rule are ignored.
						if(t.getId().equals(json.get("id"))){
							try{
								// A seq that does not parse as an integer is skipped silently and
								// the entry keeps its old seq.
								int seq=Integer.valueOf(json.get("seq")+"");
								t.setSeq(seq);
							}catch(Exception ex){}
							break;
						}
					}
				}
				//以冒泡法进行重新排序
				if(alles.size()>1){
					// Bubble sort by seq that swaps only on strictly greater, so equal seqs keep
					// their loaded order; e.g. A(2), B(1), C(2) ends as B, A, C.
					for(int i = alles.size()-1; i >= 1; i--)
					{
						for(int j = 0; j <= i-1; j++)
						{
							if(alles.get(j).getSeq()>alles.get(j+1).getSeq())
							{
								TpSysAssignRuleEntries temp = alles.get(j);
								alles.set(j, alles.get(j+1));
								alles.set(j+1, temp);
							}
						}
					}
					//重新排序
					int i=1;
					// Rewrites seq as 1..n so gaps and duplicates from the JSON disappear; B, A, C
					// above get 1, 2, 3.
					for(TpSysAssignRuleEntries t:alles){
						t.setSeq(i++);
					}
					update(alles);
				}else{
					// With a single entry its seq is reset to 1, whatever value the JSON gave.
					alles.get(0).setSeq(1);
					update(alles);
				}
			}
			
		}catch(Exception ex){
			// Errors are only printed; the returned result carries no failure information.
			ex.printStackTrace();
		}
		return sr;
	}
	
	/**
	 * 编辑entries
	 * @param vs
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private ServiceResult editentries(ValueSet vs) {
		ServiceResult sr=new ServiceResult();
		String enid=vs.get("enid")+"";
		try{
			// Only the first match is put under "entries"; when nothing matches, the result has no
			// "entries" key.
			List<TpSysAssignRuleEntries> entries=queryById(TpSysAssignRuleEntries.class, enid);
			if(entries.size()>0){
				sr.put("entries", entries.get(0));
			}
		}catch(Exception ex){ex.printStackTrace();}
		return sr;
	}
	/**
	 * 删除分配规则条目
	 * @param vs
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private ServiceResult deleteentries(ValueSet vs) {
		ServiceResult sr=new ServiceResult();
		String enid=vs.get("enid")+"";
		// Deleting the entry, renumbering its siblings and removing its conditions commit or roll
		// back together.
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		try{
			List<TpSysAssignRuleEntries> entries=queryById(TpSysAssignRuleEntries.class, enid);
			// Anything other than exactly one match deletes nothing, yet the transaction still
			// commits.
			if(entries.size()==1){
				delete(entries);
				Expression exp=ExpressionFactory.matchExp("ruleid", entries.get(0).getRuleid());
				// Renumbers the rule's remaining entries 1..n in seq order so no gap is left where
				// the deleted one was.
				List<TpSysAssignRuleEntries> alles=query(TpSysAssignRuleEntries.class, exp, new Ordering("seq",SortOrder.ASCENDING));
				int i=1;
				for(TpSysAssignRuleEntries t:alles){
					t.setSeq(i++);
				}
				if(alles.size()>0){
					update(alles);
				}
				// Conditions whose relatedId equals the entry id are removed along with the entry.
				List<TpSysCondition> conditions=query(TpSysCondition.class, ExpressionFactory.matchExp("relatedId", enid), new Ordering("id",SortOrder.ASCENDING));
				delete(conditions);
			}
			tm.commit();
		}catch(Exception ex){
			tm.rollback();
			ex.printStackTrace();
			// On failure the exception text goes into rtnInfo; the success flag is not set here.
			sr.setRtnInfo(ex+"");
		}finally{
			tm.close();
		}
		return sr;
	}
	/**
	 * 保存分配规则条目
	 * @param vs
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private ServiceResult saveEntries(ValueSet vs) {
		ServiceResult sr=new ServiceResult();
		String objid=vs.get("objid")+"";
		// This cast runs before the try block, so a value of another type throws to the caller
		// without starting a transaction.
		TpSysAssignRuleEntries entries=(TpSysAssignRuleEntries) vs.get("entries");
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		try{
			sr.setSuccess(true);
			String id=entries.getId();
			boolean isupdate=false;
			// A non-empty id marks an existing entry, to be updated later; otherwise insert
			// returns the new id that its conditions are keyed to.
			if(entries.getId()!=null && !"".equals(entries.getId())){
				if("F".equals(entries.getFiltertype())){
					// For filtertype "F" the display string is taken directly from the entity's
					// conditions field.
					entries.setConditionstr(entries.getConditions());
				}
				isupdate=true;
			}else{
				if("F".equals(entries.getFiltertype())){
					entries.setConditionstr(entries.getConditions());
				}
				id=insert(entries);
			}
			// For any other filter type, conditions are saved through ConditionUtilsService under
			// the entry id and conditionstr becomes their generated description; this also forces
			// an update of a just-inserted entry.
			if(!"F".equals(entries.getFiltertype())){
				//保存条件
				ConditionUtilsService cutil = new ConditionUtilsService(vs.getUserInfo());
				// sr is replaced by the result of saveConditions, so from here on the success flag
				// comes from that call.
				sr=cutil.saveConditions(id, objid, null);
				if(!sr.isSuccess()){
					sr.put("errorMsg", sr.getRtnInfo());
					sr.setSuccess(false);
					tm.rollback();
					// The throw reaches the catch block, which rolls back again and overwrites
					// rtnInfo with the BusiException text, while errorMsg keeps the original
					// message.
					throw new BusiException("BusinessException-CC276");
				}
				String displaystr = cutil.getWhereSQLDescriptionFromConditions(id, objid);
				entries.setConditionstr(displaystr);
				isupdate=true;
			}
			
			if(isupdate){
				update(entries);
			}
			
			//重新排序
			Expression exp=ExpressionFactory.matchExp("ruleid", entries.getRuleid());
			// After the save, entries are renumbered 1..n in seq order, so the saved entry's seq
			// decides where it lands.
			List<TpSysAssignRuleEntries> alles=query(TpSysAssignRuleEntries.class, exp, new Ordering("seq",SortOrder.ASCENDING));
			int i=1;
			for(TpSysAssignRuleEntries t:alles){
				t.setSeq(i++);
			}
			if(alles.size()>0){
				update(alles);
			}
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
	 * 删除分配规则
	 * @param vs
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private ServiceResult deleteRule(ValueSet vs) {
		ServiceResult sr=new ServiceResult();
		// ruleid must arrive as a String or this cast throws outside the try block.
		String ruleid=(String) vs.get("ruleid");
		try{
			List<TpSysAssignmentRule> rules=query(TpSysAssignmentRule.class, ExpressionFactory.matchExp("id", ruleid), new Ordering("id",SortOrder.ASCENDING));
			// Deletes the matching rule, then every entry with that ruleid; conditions linked to
			// those entries are not touched here.
			delete(rules);
			//一并删除规则项
			List<TpSysAssignRuleEntries> ruleentries=query(TpSysAssignRuleEntries.class, ExpressionFactory.matchExp("ruleid", ruleid), new Ordering("seq",SortOrder.ASCENDING));
			delete(ruleentries);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return sr;
	}
	
	/**
	 * 分配规则明细
	 * @param vs
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private ServiceResult detail(ValueSet vs) {
		ServiceResult sr=new ServiceResult();
		String ruleid=(String) vs.get("ruleid");
		String objid=(String) vs.get("objid");
		try{
			// Entries, sorted by seq, are loaded only when the rule exists; the object label is
			// looked up either way.
			List<TpSysAssignmentRule> rules=query(TpSysAssignmentRule.class, ExpressionFactory.matchExp("id", ruleid), new Ordering("id",SortOrder.ASCENDING));
			if(rules.size()>0){
				sr.put("assignRule", rules.get(0));
				Ordering order=new Ordering("seq", SortOrder.ASCENDING);
				Expression exp = ExpressionFactory.matchExp("ruleid", ruleid);
				List<TpSysAssignRuleEntries> ruleentries=query(TpSysAssignRuleEntries.class, exp, order);
				sr.put("ruleentries", ruleentries);
			}
			// The translated label_name for the current language is preferred, else the object's
			// base label; the filter on m.country keeps only rows that have a translation for that
			// language.
			String sqlobj = "select case when m.label_name is null then o.label else m.label_name end as label from tp_sys_object o left join tp_sys_multi_lang m on o.id=m.relation_id where o.id ='" + escapeSql(objid)+ "' and m.country='"+escapeSql(LocalUtils.getCurrentLanguage())+"'";
			List<Map> map = queryBySQL(sqlobj);
			// If no row matches, get(0) throws, the exception is printed and the result has no
			// "label".
			sr.put("label", map.get(0).get("label"));
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return sr;
	}
	@SuppressWarnings("unchecked")
	/*
	 * Description:
	 * 查询所有分配规则
	 */

	private ServiceResult queryList(ValueSet vs) {
		ServiceResult sr=new ServiceResult();
		try{
			//查询现有分配规则列表
			String sql = "select id,t1.name , t1.isenabled , to_char(t1.createdate,'yyyy-mm-dd hh24:mi:ss') as createdate,t1.createbyid,(select u.name from ccuser u where u.id=t1.createbyid) as createbyname"
					+ "  from tp_sys_assignmentrule t1 where ruletype='"
					+ escapeSql(vs.get("objid"))
					+ "' order by name ";
			// Each row has id, name, isenabled, createdate as yyyy-mm-dd hh24:mi:ss text,
			// createbyid and the creator's name; rules are those whose ruletype equals objid,
			// ordered by name.
			List<Map> objlist = queryBySQL(sql);
			//查询对象label
			String sqlobj = "select case when m.label_name is null then o.label else m.label_name end as label from tp_sys_object o left join tp_sys_multi_lang m on o.id=m.relation_id where o.id ='" + escapeSql(vs.get("objid")) + "' and m.country='"+escapeSql(LocalUtils.getCurrentLanguage())+"'";
			List<Map> map = queryBySQL(sqlobj);
		
			sr.put("assigns", objlist);
			// "assigns" is already set, so when the label query finds no row the result still
			// carries the list but no "label".
			sr.put("label", map.get(0).get("label"));
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return sr;
	}
	
	/**
	 * 保存分配规则(包含了启用和禁用功能)
	 */
	private ServiceResult saveRule(ValueSet vs) {
		ServiceResult sr=new ServiceResult();
		TpSysAssignmentRule assignrule=(TpSysAssignmentRule) vs.get("assignRule");
		try{
			String id="";
			// A non-empty id updates the rule; otherwise insert supplies the new id, which is
			// returned as "ruleid" in both cases.
			if(assignrule.getId()!=null && !"".equals(assignrule.getId())){
				id=assignrule.getId();
				update(assignrule);
			}else{
				id=insert(assignrule);
			}
			sr.put("ruleid", id);
			// Enabling a rule disables every other enabled rule of the same ruletype, so this path
			// leaves at most one enabled rule per type.
			if(assignrule.getIsenabled()){
				//若更改启用状态为启用，判断同规则类型下是否有其他的规则启用，若有，进行停用
				Expression exp=Expression.fromString("isenabled='1'")
						.andExp(ExpressionFactory.noMatchExp("id", id))
						.andExp(ExpressionFactory.matchExp("ruletype", assignrule.getRuletype()));
				List<TpSysAssignmentRule> rules=query(TpSysAssignmentRule.class, exp, new Ordering("id",SortOrder.ASCENDING));
				for(TpSysAssignmentRule r:rules){
					r.setIsenabled(false);
					update(r);
				}
			}
		}catch(Exception ex){
			// Errors are only printed; "ruleid" may already be in the result even when a later
			// step failed.
			ex.printStackTrace();
		}
		
		return sr;
	}
	
}
