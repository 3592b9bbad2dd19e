/*
 * Serves a duplicate-record screen: execute picks a method by the operatorType string to save or
 * delete filters (TpSysDupecatcher) and their rules (TpSysDupecatcherule), to load filter and rule
 * data for setup pages, to list candidate records for a merge, and to merge records. Rules belong
 * to a filter through their filterid. listObj checks the login profile's rights on the object,
 * builds its select through getQuerySql and fills lookup placeholders afterwards, then adds
 * multi-select names and reference image values, the latter with help from addPageUnvisibleData.
 * mergeRecords copies the chosen values onto one major record, moves references to it and
 * soft-deletes the rest in one transaction.
 */
package com.meltevo.platform.duplication.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysDupecatcher;
import com.meltevo.dbu.oltp.TpSysDupecatcherule;
import com.meltevo.dbu.oltp.TpSysMultiLang;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.CommonService;
import com.meltevo.platform.common.service.FormulaImgService;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.publik.service.CCService;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.query.service.QueryWidget;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.platform.ui.setup.modmonitor.MonitorUtils;
import com.meltevo.platform.ui.setup.service.group.GroupService;
import com.meltevo.platform.ui.setup.service.tab.TabService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.cayenne.exp.Expression;
import org.apache.log4j.Logger;

/**
 * Inherits the insert, update, delete, query, queryById, queryBySQL and setAppContext calls that
 * every method here uses for persistence.
 */
public class DuplicationService extends BaseService {
	
	private Logger logger = Logger.getLogger(DuplicationService.class);
	private static final long serialVersionUID = 1L;
	/**
	 * Shared instance used by the newrule and editrule branches of query; the allobjects branch
	 * creates its own QueryUtilService instead.
	 */
	QueryUtilService queryUtilService = new QueryUtilService();

	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String operatorType = vs.getString("operatorType");
		long t1 = System.currentTimeMillis();
		CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "info", TimeUtil.getTodayTime()+" 开始执行查重合并服务，执行的操作为:"+operatorType);
		if ("queryList".equals(operatorType)) {
			sr = listObj(vs);
	    }else if("mergeRecords".equals(operatorType)){ // 执行合并操作
	    	sr = mergeRecords(vs);
	    }else if("query".equals(operatorType)){
	    	sr = query(vs);
	    }else if("saveFilter".equals(operatorType)){
	    	sr = saveFilter(vs);
	    }else if("deletfilter".equals(operatorType)){
	    	sr = deletfilter(vs);
	    }else if("deleteRule".equals(operatorType)){
	    	sr = deleteRule(vs);
	    }else if("saveRule".equals(operatorType)){
	    	sr = saveRule(vs);
	    }
		CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "info", TimeUtil.getTodayTime()+" 查重合并服务执行结束，所用的时间为:"+(System.currentTimeMillis() - t1)+"ms");
		return sr;
	}
	
	/**
	 * The rule entity arrives whole under the key "rule". An id that is null or empty means a new
	 * row, and any other id means an update; exceptions are logged and rethrown to the caller.
	 */
	private ServiceResult saveRule(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			TpSysDupecatcherule rule =(TpSysDupecatcherule) vs.get("rule");
			// 匹配方式不是前N位或后N位时，清空firstletters
			if(!"firstNletters".equals(rule.getMatchoption())  &&!"lastNletters".equals(rule.getMatchoption())){
				// firstletters only has meaning for the first-N and last-N match options, so any
				// other option saves it as null rather than keeping a stale count.
				rule.setFirstletters(null);
			}
			CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "info", TimeUtil.getTodayTime() + " 开始执行查重规则保存操作,规则id="+rule.getId());
			if(rule.getId() != null && !"".equals(rule.getId())){
				super.update(rule);
			}else{
				super.insert(rule);
			}
			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			CCLog.wSystemErrorLog(WebUtils.getLoginUserInfo(), "Exception", e);
			throw e;
		}
		return sr;
	}

	/**
	 * A rule id that no longer exists is only logged as a businessError, and success is still
	 * true, so repeated deletes do not fail.
	 */
	private ServiceResult deleteRule(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		try {
			String ruleid = (String)vs.get("ruleid");
			CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "info", TimeUtil.getTodayTime() + " 开始执行查重规则删除操作,规则id="+ruleid);
			List<TpSysDupecatcherule> rules = super.queryById(TpSysDupecatcherule.class, ruleid);
			if(rules.size() >0){
				// The owning filter id is read before the delete and returned so the caller can go
				// back to that filter's page.
				sr.put("filterid", rules.get(0).getFilterid());
				super.delete(rules);
			}else{
				CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "businessError",
						"删除查重过滤器规则时该数据已不存在,查重过滤器规则id："+ruleid);
			}
			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			CCLog.wSystemErrorLog(WebUtils.getLoginUserInfo(), "Exception", e);
			throw e;
		}
		return sr;
	}

	/**
	 * Deletes the filter and then every rule whose filterid matches it. A missing filter is logged
	 * and still reported as success, and its rules are then left as they are.
	 */
	private ServiceResult deletfilter(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		String filterid = (String)vs.get("filterid"); // 过滤器id
		try {
			CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "info", TimeUtil.getTodayTime() + " 开始执行查重过滤器删除操作,规则id="+filterid);
			List<TpSysDupecatcher> listobj = super.queryById(TpSysDupecatcher.class, filterid);
			if(listobj.size()>0){
				// The app context is taken from the filter's object before the row is deleted,
				// while the object id can still be read.
				super.setAppContext(listobj.get(0).getObjid());
				super.delete(listobj);
				List<TpSysDupecatcherule> rules = super.query(TpSysDupecatcherule.class, "filterid='"+filterid+"'");
				if(rules.size()>0){
					super.delete(rules);
				}
			}else{
				CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "businessError","删除查重过滤器时该数据已不存在,查重过滤器id："+filterid);
			}
			sr.setSuccess(true);
		} catch (Exception ex) {
			ex.printStackTrace();
			CCLog.wSystemErrorLog(WebUtils.getLoginUserInfo(), "Exception", ex);
			throw ex;
		}
		return sr;
	}
	
	/**
	 * Returns the filter id under "filterid" in both cases: the id produced by insert for a new
	 * filter, or the entity's own id on update. Unlike saveRule, only a null id means insert, so
	 * an empty-string id goes to update.
	 */
	private ServiceResult saveFilter(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		TpSysDupecatcher filter = (TpSysDupecatcher)vs.get("filter"); // 过滤器实体
		try {
			String objid = filter.getObjid();
			CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "info", TimeUtil.getTodayTime() + " 开始执行查重过滤器保存操作,过滤器id="+objid);
			if(filter.getId() == null){
				String filterid = super.insert(filter);
				sr.put("filterid", filterid);
			}else{
				super.update(filter);
				sr.put("filterid", filter.getId());
			}
			sr.setSuccess(true);
		} catch (Exception ex) {
			ex.printStackTrace();
			CCLog.wSystemErrorLog(WebUtils.getLoginUserInfo(), "Exception", ex);
			throw ex;
		}
		return sr;
	}

	// 查重合并服务中的query操作 , 用来查询对应的数据
	private ServiceResult query(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		// 查询的过滤器id
		String filterid = (String)vs.get("filterid");
		String objid = (String)vs.get("objid");
		// 查重合并服务要做的操作的标志，可能是allobjects , filterlist等
		String queryflag = (String)vs.get("queryflag");
		try {
			CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "info", TimeUtil.getTodayTime() + " 开始执行查重过滤器设置查询操作,查询类型="+queryflag);
			// 所有的对象
			if("allobjects".equals(queryflag)){
				// A LinkedHashMap keeps objects in the order getAllObjects returned them, so the
				// drop-down on the page shows them in that order.
				List<Map> maplist = new QueryUtilService().getAllObjects();	
				Map<String,String> objlabelmap = new LinkedHashMap<String,String>();
				for(Map m : maplist){
					objlabelmap.put((String)m.get("id"), (String)m.get("label"));
				}
				sr.put("objlabelmap", objlabelmap);
				sr.setSuccess(true); // 成功标志
				return sr;
			}
			else if("filterlist".equals(queryflag)){
		    	// The subquery t3 gives each object its default label (isdefault='1') and replaces
		    	// it with the current-language label (isdefault='0') when one exists. Filters
		    	// whose object has no default label row drop out of this inner join.
		    	String sql = "select t0.* ," +
						"  t3.label_name as objname" +
						"  from tp_sys_dupecatcher t0, "+
						// 查询对象的label值.也就是名字
						" (select t1.relation_id, case when t2.label_name is null" +
						" then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1"+
						" left outer join tp_sys_multi_lang t2   "+ 
						"\ton t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.type='object' and t2.isdefault='0'"+
						"      where t1.type='object' and t1.isdefault='1') t3"+
						" where t0.objid=t3.relation_id order by objid , lastmodifydate ";
				List listobj = super.queryBySQL(sql);
				sr.put("listobj", listobj); // 对应的过滤器list
				sr.setSuccess(true);
			}else if("detailfilter".equals(queryflag)){ // 详情页面
				// The detail page needs the filter with its object name, plus every rule with its
				// field label.
				List<TpSysDupecatcher> listobj = super.queryById(TpSysDupecatcher.class,filterid);
				if(listobj.size()>0){ // 设置对象名称
					String sql = "select t3.label_name as objname" +
							"  from tp_sys_dupecatcher t0, "+
							// 查询对象的label值,也就是名字
							" (select t1.relation_id, case when t2.label_name is null" +
							" then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1"+
							" left outer join tp_sys_multi_lang t2   "+ 
							"\ton t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.type='object' and t2.isdefault='0'"+
							"      where t1.type='object' and t1.isdefault='1') t3"+
							" where t0.objid=t3.relation_id and t0.id='"+filterid+"'";
					List<Map> listobjlabel = super.queryBySQL(sql);
					// The object name is set only if a label row was found; otherwise objname
					// keeps whatever the entity already held.
					if(listobjlabel.size()>0)
						listobj.get(0).setObjname((String)listobjlabel.get(0).get("objname"));
					sr.put("filter", listobj.get(0));
					// Uses the same label fallback as above, but for type='field'. The join is on
					// fieldid, so a rule whose field has no default label row is left out of the
					// list.
					String rulesql="select t0.*, t3.label_name as fieldname"+
					"  from tp_sys_dupecatcherule t0, "+
					// 查询字段的label值,也就是名字
					" (select t1.relation_id, case when t2.label_name is null" +
					" then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1"+
					" left outer join tp_sys_multi_lang t2   "+ 
					"on t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.type='field' and t2.isdefault='0'"+
					"  where t1.type='field' and t1.isdefault='1') t3"+
					" where t0.fieldid=t3.relation_id and t0.filterid='"+filterid+"'";
					List rules = super.queryBySQL(rulesql);
					sr.put("rules", rules);
					super.setAppContext(listobj.get(0).getObjid());
					sr.setSuccess(true);
				}
			}else if("editfilter".equals(queryflag)){ // 编辑的时候
				// Same as the detail branch, but without the rule list.
				List<TpSysDupecatcher> listobj = super.queryById(TpSysDupecatcher.class, filterid);
				if(listobj.size()>0){
					String sql = "select   t3.label_name as objname" +
							"  from tp_sys_dupecatcher t0, "+
							// 查询对象的label值,也就是名字
							" (select t1.relation_id, case when t2.label_name is null" +
							" then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1"+
							" left outer join tp_sys_multi_lang t2   "+ 
							"\ton t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.type='object' and t2.isdefault='0'"+
							"      where t1.type='object' and t1.isdefault='1') t3"+
							" where t0.objid=t3.relation_id and t0.id='"+filterid+"'";
					List<Map> listobjlabel = super.queryBySQL(sql);
					if(listobjlabel.size()>0)
						listobj.get(0).setObjname((String)listobjlabel.get(0).get("objname"));
					sr.put("filter", listobj.get(0));
					super.setAppContext(listobj.get(0).getObjid());
					sr.setSuccess(true);
				}
			}else if("newrule".equals(queryflag)){
				// Loads the filter plus the object's fields that a new rule may match on, both as
				// an id-to-label map and as a JSON array of type and id pairs.
				List<TpSysDupecatcher> listobj = super.queryById(TpSysDupecatcher.class, filterid);
				if(listobj.size()>0){ // 该规则需要的数据
					// 用来显示对应的字段列表
					List<Map> maplist = queryUtilService.getObjectVisibleFields(listobj.get(0).getObjid());
					Map<String,String> idlabelmap = new HashMap<String,String>();
					JSONArray jsons = new JSONArray();
					// 过滤几种不要的字段类型
					for(Map m : maplist){
						if("C".equals(m.get("schemefieldType")) || // 计算字段
							"count".equals(m.get("schemefieldType")) || // 子对象总数
							"max".equals(m.get("schemefieldType")) || // 子对象累计最大值
							"min".equals(m.get("schemefieldType")) || // 子对象累计最小值
							"sum".equals(m.get("schemefieldType")) || // 子对象累计求和
							"Z".equals(m.get("schemefieldType")) || // 零值字段,不需要
							"attach".equals(m.get("schemefieldType")) || // 附件，不需要
							"J".equals(m.get("schemefieldType")) || // 富文本，不需要
							"A".equals(m.get("schemefieldType")) || // 双向引用的子引用，不需要
							"R".equals(m.get("schemefieldType")) || // 记录类型，不需要
							"ct".equals(m.get("schemefieldType")) || // 混合字段，不需要
							"id".equals(m.get("schemefieldName")) || // id不需要
							"createbyid".equals(m.get("schemefieldName")) || 
							"ownerid".equals(m.get("schemefieldName")) ||
							"lastmodifybyid".equals(m.get("schemefieldName")))
							continue;
						// idlabelmap is a HashMap and does not keep field order, while the JSON
						// array keeps the order given by getObjectVisibleFields.
						idlabelmap.put((String)m.get("id"), (String)m.get("labelName"));
						JSONObject json = new JSONObject();
						json.put("type", m.get("schemefieldType"));
						json.put("id", m.get("id"));
						jsons.add(json);
					}
					// "fieldjsons" is put only when at least one field survives the exclusions, so
					// the page must handle the key being absent.
					if(jsons.size()>0){
						sr.put("fieldjsons",jsons.toString());
					}
					// 获取对象的名称
					String sql = "select   t3.label_name as objname" +
					"  from tp_sys_dupecatcher t0, "+
					// 对应的objid 对应的label值
					" (select t1.relation_id, case when t2.label_name is null" +
					" then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1"+
					" left outer join tp_sys_multi_lang t2   "+ 
					"\ton t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.type='object' and t2.isdefault='0'"+
					"      where t1.type='object' and t1.isdefault='1') t3"+
					" where t0.objid=t3.relation_id and t0.id='"+filterid+"'";
					List<Map> listobjlabel = super.queryBySQL(sql);
					if(listobjlabel.size()>0)
						listobj.get(0).setObjname((String)listobjlabel.get(0).get("objname"));
					sr.put("filter", listobj.get(0));
					sr.put("idlabelmap", idlabelmap);
					super.setAppContext(listobj.get(0).getObjid());
					sr.setSuccess(true);
				}
			}else if("editrule".equals(queryflag)){
				// 编辑规则的详情
				List<TpSysDupecatcherule> listrules = super.queryById(TpSysDupecatcherule.class, filterid);
				if(listrules.size()>0){
					List<TpSysDupecatcher> listobj = super.queryById(TpSysDupecatcher.class, listrules.get(0).getFilterid());
					if(listobj.size()>0){
						// 过滤器所属对象的可见字段
						List<Map> maplist = queryUtilService.getObjectVisibleFields(listobj.get(0).getObjid());
						Map<String,String> idlabelmap = new HashMap<String,String>();
						JSONArray jsons = new JSONArray();
						// 过滤
						for(Map m : maplist){
							if("C".equals(m.get("schemefieldType")) || // 计算字段
								"count".equals(m.get("schemefieldType")) || // 子对象总数
								"max".equals(m.get("schemefieldType")) || // 子对象累计最大值
								"min".equals(m.get("schemefieldType")) || // 子对象累计最小值
								"sum".equals(m.get("schemefieldType")) || // 子对象累计求和
								"Z".equals(m.get("schemefieldType")) || // 零值字段,不需要
								"attach".equals(m.get("schemefieldType")) || // 附件，不需要
								"J".equals(m.get("schemefieldType")) || // 富文本，不需要
								"A".equals(m.get("schemefieldType")) || // 双向引用的子引用，不需要
								"R".equals(m.get("schemefieldType")) || // 记录类型，不需要
								"ct".equals(m.get("schemefieldType")) || // 混合字段，不需要
								"id".equals(m.get("schemefieldName")) || // id不需要
								"createbyid".equals(m.get("schemefieldName")) || 
								"ownerid".equals(m.get("schemefieldName")) ||
								"lastmodifybyid".equals(m.get("schemefieldName")))
								continue;
							idlabelmap.put((String)m.get("id"), (String)m.get("labelName"));
							JSONObject json = new JSONObject();
							json.put("type", m.get("schemefieldType"));
							json.put("id", m.get("id"));
							jsons.add(json);
						}
						if(jsons.size()>0){
							sr.put("fieldjsons",jsons.toString());
						}
						String sql = "select   t3.label_name as objname" +
								"  from tp_sys_dupecatcher t0, "+
								// 查询对象的label值,也就是名字
								" (select t1.relation_id, case when t2.label_name is null" +
								" then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1"+
								" left outer join tp_sys_multi_lang t2   "+ 
								"\ton t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.type='object' and t2.isdefault='0'"+
								"      where t1.type='object' and t1.isdefault='1') t3"+
								" where t0.objid=t3.relation_id and t0.id='"+listrules.get(0).getFilterid()+"'";
								List<Map> listobjlabel = super.queryBySQL(sql);
						if(listobjlabel.size()>0)
							listobj.get(0).setObjname((String)listobjlabel.get(0).get("objname"));
						sr.put("filter", listobj.get(0));
						sr.put("rule", listrules.get(0));
						sr.put("idlabelmap", idlabelmap);
						super.setAppContext(listobj.get(0).getObjid());
						sr.setSuccess(true);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			CCLog.wSystemErrorLog(WebUtils.getLoginUserInfo(), "Exception", ex);
			throw ex;
		}
		return sr;
	}
	
	@SuppressWarnings("unused")
	private ServiceResult mergeRecords(ValueSet vs)throws Exception{
		ServiceResult sr = new ServiceResult();
		TransactionManager tm = TransactionManager.getInstance();
		long t1 = System.currentTimeMillis();
		try {
			CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "合并记录", TimeUtil.getTodayTime() + "[开始执行：合并记录操作]");
			tm.beginTransaction();
			String mergeResults = (String)vs.get("mergeResult"); 
			// 合并结果：每个字段选用哪条记录的值
			JSONArray jlist = JSONArray.fromObject(mergeResults);  
			CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "合并记录", TimeUtil.getTodayTime() + " 要合并的数据有"+jlist.size()+"个");	
			if(jlist.size()>0){
				String prefix = (String)vs.get("prefix");
				List<TpSysObject> objList = super.query(TpSysObject.class, "prefix='"+prefix+"'");
				Map<String,String> datafieldmap = new HashMap<String,String>();// 数据字段值
				for(int i=0;i<jlist.size();i++){
					JSONObject json = jlist.getJSONObject(i);
					datafieldmap.put(json.getString("apiname"), json.getString("value"));
				}
				String major_id = datafieldmap.get("majro1_alex"); // 主记录id
				// The ids to merge away are separated by ';'.
				String[] other_ids = datafieldmap.get("othre1_alex").split(";");
				String datasqlstr = "select * from "+objList.get(0).getSchemetableName()+" where id in";
				String idsqstr="(";
				// Builds a quoted SQL in-list; for example, "a;b" gives ('a','b') and "a" gives
				// ('a').
				for(int i=0;i<other_ids.length;i++){
					idsqstr+="'"+other_ids[i]+"'";
					if(i!=other_ids.length-1){
						idsqstr+=",";
					}
				}
				idsqstr+=")";
				datasqlstr+=idsqstr;
				Expression expobjfields = Expression.fromString("schemetableId='"+objList.get(0).getId()+"'");	
				// 对应的字段
				List<TpSysSchemetable> fieldList = super.query(TpSysSchemetable.class, expobjfields);		
				CCService ccservice = new CCService(WebUtils.getLoginUserInfo());
				CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并记录", TimeUtil.getTodayTime() + " 查询数据condition:" +
						" ( id in " +
						idsqstr+
						" or id='"+major_id+"')");
				// Loads the major record and every record being merged in one query, so field
				// values can be taken from any of them.
				List<CCObject> listobjs = ccservice.cquery(objList.get(0).getSchemetableName(), " ( id in " +
						idsqstr+
						" or id='"+major_id+"')");
				// 将数据对应成Map<id,obj> 的形式
				Map<String,CCObject> datamap = new HashMap<String,CCObject>();
				for(CCObject cc : listobjs){
					datamap.put((String)cc.get("id"), cc);
				}
				// 用合并结果中选定记录的字段值覆盖主记录
				List<CCObject> majorlist = new ArrayList<CCObject>();
				CCObject majorObject = datamap.get(major_id);
				
				// For each field of the object named in the merge result, the major record takes
				// that field's value from the record whose id the entry names. For example,
				// name→"b" copies record b's name onto the major record. An id that is not among
				// the loaded records throws here, which rolls the whole merge back.
				for(TpSysSchemetable tp : fieldList){
					if(datafieldmap.containsKey(tp.getSchemefieldName())){ // 如果包含
						majorObject.put(tp.getSchemefieldName(), datamap.get(datafieldmap.get(tp.getSchemefieldName())).get(tp.getSchemefieldName()));
					}
				}
				majorlist.add(majorObject);
				CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并记录", TimeUtil.getTodayTime() + " 更新合并的数据id="+major_id);
				// 更新主记录数据
				if(majorlist.size()>0){
					ccservice.update(majorObject);
				}
				// 查询所有引用该对象的lookup字段及其数据表
				String childobjsql = "select t0.datafield_ref as tblfieldname ,t0.schemefield_name as apiname ,t1.schemetable_name as " +
				"objname,t1.datatable_name as tablename  from tp_sys_schemetable t0,tp_sys_object t1 where t1.id=t0.schemetable_id and t0.lookup_obj='"+objList.get(0).getId()+"'";
				CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并记录", TimeUtil.getTodayTime() + " 处理被合并掉的记录的相关列表,childobjsql="+childobjsql);
				List<Map> childobjlist = super.queryBySQL(childobjsql);// 得到对应的子对象列表
				for(Map m : childobjlist){
					// 将引用被合并记录的数据改为引用主记录
					queryNoneSelectBySQL("update "+m.get("tablename")+" set "+m.get("tblfieldname")+"='"+major_id+"' where "+m.get("tblfieldname")+" in "+idsqstr);
				}
				CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并记录", TimeUtil.getTodayTime() + " 处理被合并掉的记录的活动相关列表");
				// 处理对应的活动 
				queryNoneSelectBySQL("update tp_sys_task set relate_id='"+major_id+"' where relate_id in "+idsqstr );
				CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并记录", TimeUtil.getTodayTime() + " 处理被合并掉的记录的备注及附件相关列表");
				// 处理对应的备注及附件
				queryNoneSelectBySQL("update tp_sys_attachement set related_id='"+major_id+"' where related_id in "+idsqstr );
				// 处理最近查看数据，直接删除掉
				String delerecentlyitemsstr = "delete from tp_sys_recent_items where target_object_id ='"+objList.get(0).getId()+"' and record_id in "+idsqstr;
				CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并记录", TimeUtil.getTodayTime() + " 删除掉要被合并掉的记录的最近查看数据,sql="+delerecentlyitemsstr);
				// 删除掉要被合并掉的记录的最近查看数据
				queryNoneSelectBySQL(delerecentlyitemsstr);
				// 删除掉要被合并掉的记录的共享数据的sql
				String delesharestr = "delete from "+objList.get(0).getDatatableName()+"share" +" where parentid in "+idsqstr ;
				if("1".equals(objList.get(0).getIscustom())){// 如果是自定义对象的话，共享表名不同
					String[] objstr = objList.get(0).getDatatableName().split("_");
					delesharestr = "delete from "+objstr[0]+"_"+objstr[1]+"_"+"share"+objstr[2].replace("data", "")+" where parentid in "+idsqstr;
				}
				CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并记录", TimeUtil.getTodayTime() + " 删除掉要被合并掉的记录的共享数据,sql="+delesharestr);
				// 处理需要删除的记录
				Calendar cal = Calendar.getInstance();
				CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并记录", TimeUtil.getTodayTime() + " 删除掉要被合并掉的记录,sql=");
				// Records are soft-deleted by setting is_deleted to '1', which keeps the rows the
				// recycle and log inserts read next.
				String delestr = "update "+objList.get(0).getSchemetableName()+" set is_deleted='1' where id in "+idsqstr;
				queryNoneSelectBySQL(delestr); // 将数据中数据删除表字段设置为1 
				// 同时将数据放入到回收站
				String insertSql = "insert into tp_sys_recycle (ID, RECORD_NAME, RECORD_ID, TYPE, DELETEDBY, DELETION_DATE)" +
						"select '"+cal.get(Calendar.YEAR)+"e'||TRUNC(1000+9000*dbms_random.value)||TRUNC(1000+9000*dbms_random.value),"+
							"name,id,'"+objList.get(0).getId()+"','"+vs.getUserInfo().getUserId()+"'"+",sysdate" +
							" from "+objList.get(0).getSchemetableName()+" where id in "+idsqstr;
				// 执行放入到回收站的操作
				queryNoneSelectBySQL(insertSql);
				String ip = MonitorUtils.getIpAddr();
				// The delete-log insert has its own catch, so a failure there is only printed and
				// the merge still commits.
				try{
					// 同时将数据放入到删除日志中
				    String deletelogsql = "insert into tp_sys_deleteLogs (ID,objId,recordId,recordName,deleteType,deletecause," +
								"deleteDateTime,operatorid,operatorip,loginName,lastmodifydate,lastmodifybyid,createbyid,createdate) " +
							"select '"+cal.get(Calendar.YEAR)+"l'||TRUNC(1000+9000*dbms_random.value)||TRUNC(1000+9000*dbms_random.value),"+
								"'"+objList.get(0).getId()+"',id,name,'recycle','merge',sysdate,'"+vs.getUserInfo().getUserId()+"'"+",'" +
										ip+"','" +vs.getUserInfo().getLoginName()+"',sysdate,'"+vs.getUserInfo().getUserId()+"','"+vs.getUserInfo().getUserId()+"',sysdate" +
								" from "+objList.get(0).getDatatableName()+" where id in "+idsqstr;
					    queryNoneSelectBySQL(deletelogsql);
				}catch (Exception ex) {
					    ex.printStackTrace();
				}
				sr.setSuccess(true);
				// Commit happens only after every step has succeeded; if anything threw earlier,
				// control goes to the rollback below.
				tm.commit(); // 合并操作提交事务
			}		
		} catch (Exception e) {
			tm.rollback();
			e.printStackTrace();
			sr.setRtnInfo(e.getMessage());
			CCLog.wSystemErrorLog(WebUtils.getLoginUserInfo(), "Exception", e);
		} finally{
			tm.close();
		}	
		CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "info", "------------[List页面合并记录耗时："+(System.currentTimeMillis()-t1)+"ms]------------");
		return sr;
	}
	/**
	 * Prepares the merge page. It resolves the object from its prefix, checks delete and query
	 * rights, selects the records whose ids are listed in searchKeyWord, fills in names and
	 * formula values, and adds the header fields and service rights. Exceptions are logged and
	 * rethrown.
	 */
	private ServiceResult listObj(ValueSet vs) throws Exception { 
		ServiceResult sr = new ServiceResult();
		try {
			logger.info(TimeUtil.getTodayTime()+"[开始执行：进入合并记录页面]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
			CommonService cs = new CommonService();
			String profileId = cs.getLoginUserProfileId();
			String prefix = (String)vs.get("prefix");
			String viewId = null;
			if(vs.get("viewId") != null && !vs.get("viewId").equals("")){
				viewId = (String) vs.get("viewId");
			}
			List<TpSysObject> objList = super.query(TpSysObject.class,"prefix='"+prefix+"'");
			// An unknown prefix returns a not-exists message with success false before any other
			// work is done.
			if (objList.size()==0){		// invalid prefix
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;
			}
			String objid= objList.get(0).getId();
			//get object name
			List<TpSysMultiLang> mlist=super.query(TpSysMultiLang.class,"country='"+ LocalUtils.getCurrentLanguage() +"' and type='object' and relationId='"+objid+"'");
			if(mlist.size()>0){
				objList.get(0).setLabel(mlist.get(0).getLabelName());
			}
			UserInfo ui = vs.getUserInfo();
			CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并", TimeUtil.getTodayTime() + " 合并页面查询时，执行权限校验");
			boolean query = false;
			boolean queryAll = false;
			String accessable = objList.get(0).getAccessable();
			boolean hierarchies = objList.get(0).getHierarchies();
			boolean deleteflag = false;
			// Rights are read only when the object is not deleted; otherwise all three flags stay
			// false and the delete check below refuses. The code expects at least one enabled
			// profile row for this object.
			if("0".equals(objList.get(0).getIsDeleted())){
				List<TpSysProfileInfoset> profileObjServiceList = super.query(TpSysProfileInfoset.class, "profileId='"+profileId+"'" +
				" and relateId='"+objid+"' and isenable='1'");
				Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
				query = (boolean) permMap.get("query");
				queryAll = (boolean)permMap.get("queryAll");
				deleteflag = (boolean)permMap.get("delete");
			}
			// Merging deletes records, so a profile without delete rights is refused first.
			if(!deleteflag){
				sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
				sr.setSuccess(false);
				return sr;
			}
			// Without query or queryAll rights, the visible tab list in the session is reloaded
			// before refusing, so the page drops its selection.
			if(!query && !queryAll) {
				// 重新加载列表,以取消选中状态
				ValueSet vs1 = new ValueSet();
				Map session = WebUtils.getSession();
				vs1.put("profileId", profileId);
				vs1.put("appId", session.get("COMMON_APPID"));
				TabService tabService = new TabService();
				session.put("COMMON_TABLIST", tabService.getVisibleTabs(vs1).get("tabList"));
				sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
				sr.setSuccess(false);
				return sr;
			}
			// 无共享规则和共享表
			if(accessable.equals("1")|| accessable.equals("2")) {
				queryAll=true;         
			}
			String shareSQL = "";
			// At this point, queryAll false means query is true, so the record ids are limited to
			// the shared-record subquery GroupService builds for this user and role.
			if(!queryAll){
				if (!queryAll && query) { 
					// 同职能和下属
					GroupService groupService = new GroupService();
					String tempsql = groupService.getQuerySharedRecordIdsSQL(ui.getUserId(),ui.getRoleId(),objList.get(0),null);
					shareSQL += tempsql;
				} else if (!query) {
					sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
					sr.setSuccess(false);
					return sr;
				}
			}
			CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并", TimeUtil.getTodayTime() + " 合并页面查询时，权限校验通过");
			//通过搜索进入此方法
			String searchKeyWord = (String)vs.get("searchKeyWord");
			List<TpSysSchemetable> fieldList = super.query(TpSysSchemetable.class, "schemetableId='"+objid+"'");		
			List<String> debuglist = new ArrayList<String>(); // 储存一些特殊的字段
			// The two selects are built side by side. debugsql leaves out formula and summary
			// columns and currency formatting, so it can serve as a fallback when the full query
			// fails.
			StringBuffer sql = new StringBuffer("select * from(select t0.id ");
			StringBuffer debugsql = new StringBuffer("select * from(select t0.id ");
			Map sqlMaps = getQuerySql(ui.getUserId(), fieldList);
			sql.append(sqlMaps.get("sql"));
			debugsql.append(sqlMaps.get("debugsql"));
			String objids = (String) sqlMaps.get("objids");
			debuglist = (List<String>) sqlMaps.get("debuglist");
			sql.append(" from " + objList.get(0).getSchemetableName()+" t0"
					+ " where t0.is_deleted='0' ");
			debugsql.append(" from " + objList.get(0).getSchemetableName()+" t0"
					+ " where t0.is_deleted='0' ");
			// searchKeyWord is a comma-separated id list; for example, "a,b" becomes ('a','b'). A
			// null keyword yields "()", but the query is then never run, because of the check
			// further down.
			String[] idsarry = searchKeyWord == null ? new String[0] : searchKeyWord.split(",");
			String idsstr = "(";
			for(int i=0;i<idsarry.length;i++){
				idsstr+="'"+idsarry[i]+"'";
				if(i!=idsarry.length-1){
					idsstr+=",";
				}
			}
			idsstr+=")";
			sql.append("and id in "+idsstr);
			debugsql.append("and id in "+idsstr);
			if (shareSQL!=null && shareSQL.length()>1 ) {
				sql.append( " and t0.id in(" + shareSQL + ")");
				debugsql.append( " and t0.id in(" + shareSQL + ")");
			}
		    sql.append(") ");
		    debugsql.append(") ");
			String ret = sql.toString();
			List<Map> listObj = new ArrayList<Map>();
			String debugtempsql = debugsql.toString();
			// Each lookup placeholder "lookup#<objectId>" becomes "select tt0i.name from <table>
			// tt0i where tt0i.id=", which completes the following t0 column into a scalar
			// subquery. The index i keeps the aliases distinct, and replace swaps every
			// occurrence, so repeated object ids are harmless.
			if (!"".equalsIgnoreCase(objids)){
				List<Map> objlist1  = super.queryBySQL("select o.id,o.schemetable_name as apiname from tp_sys_object o where o.id in("+objids+")");
				
				for(int i = 0; i < objlist1.size(); i++){ // 将lookup字段的占位符替换为查询名称的子查询
					String ssql = "select tt0"+i+".name from "+ objlist1.get(i).get("apiname") +" tt0"+i+" where tt0"+i+".id=";
					ret = ret.replace("lookup#"+ objlist1.get(i).get("id"), ssql);
					
					debugtempsql = debugtempsql.replace("lookup#"+ objlist1.get(i).get("id"),ssql);
				 }
			}
			CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并", "合并页面查询数据sql："+ret);	
			// 执行搜索查询
			if (searchKeyWord != null && searchKeyWord.length() >=1) {
				try{
					listObj = super.queryBySQL(ret);
				}catch (Exception e) {
					CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并", "合并页面查询数据时异常debugsql："+debugtempsql);	
					listObj = super.queryBySQL(debugtempsql) ;
					for(int i = 0; i < listObj.size(); i++){ // 逐条查询公式字段和汇总字段的值，出错时填#ERROR
						for(int k=0;k<debuglist.size();k++){
							// The column key is the text after " as ", which is the alias
							// getQuerySql appended to each debuglist entry.
							String fieldapi = debuglist.get(k).substring(debuglist.get(k).indexOf(" as ")+4);
							try{
								List<Map> tlist = super.queryBySQL("select "+debuglist.get(k)+" from "+objList.get(0).getSchemetableName()+" t0 where t0.id='"+listObj.get(i).get("id")+"'");
								if(tlist.size()>0){
									listObj.get(i).put(fieldapi, tlist.get(0).get(fieldapi));
								}else{
									listObj.get(i).put(fieldapi, "");
								}
							}catch (Exception e2) {
								listObj.get(i).put(fieldapi, "#ERROR");
							}
						}
					}
				}
				
				
				List<TpSysSchemetable> refimageFieldlist = new ArrayList<TpSysSchemetable>();
				Map<String,String> mutifiledmap = new HashMap<String,String>();
					String objids1 = "(";
					for(TpSysSchemetable sch : fieldList){ 
						// Multi-select fields ("MR") collect their lookup object ids. Image fields
						// with a "ref" expression are kept so their formula can be evaluated per
						// row later.
						if("MR".equals(sch.getSchemefieldType())) {
									// 多选字段
							mutifiledmap.put(sch.getSchemefieldName(),sch.getLookupObj());
							objids1+="'"+sch.getLookupObj()+"',";
						}else if("IMG".equals(sch.getSchemefieldType()) && 
								// 公式类型字段，查询对应的数据
								"ref".equals(sch.getExpressionType()) &&sch.getExpression()!=null && !"".equals(sch.getExpression())){
							refimageFieldlist.add(sch);
						}
					}
					// Drops the trailing comma; for example, "('x','y'," becomes "('x','y')".
					if(objids1.indexOf(",")!=-1){
						objids1 = objids1.substring(0,objids1.lastIndexOf(","));
					}
					objids1+=")";
					if(mutifiledmap.keySet().size()>0){
						List<TpSysObject> objs = super.query(TpSysObject.class, "id in"+objids1);
						// Replaces each field's lookup object id with that object's table name,
						// which the name query below needs.
						for(String key : mutifiledmap.keySet()){ // 对于每个多选的字段
							for(TpSysObject tp : objs){
								if(tp.getId().equals(mutifiledmap.get(key))){
									mutifiledmap.put(key, tp.getSchemetableName());// 对应的表名称
									break;
								}
							}
						}
					
					Map<String,List<String>> dtatamap = new HashMap<String,List<String>>(); // 对于多选字段的id的list
					// Collects every selected id per multi-select field across all rows, so each
					// field's names are fetched in a single query.
					for(Map m : listObj){
						for(String key : mutifiledmap.keySet()){
							if(m.containsKey(key) && m.get(key)!=null && !"".equals(m.get(key))){
								String strsplit = ""+m.get(key); // 多选字段的值以;分隔
								String[] strarray = strsplit.split(";");
								List<String> dtlist = null;
								// 将多选字段的id存储起来
								if(dtatamap.containsKey(key)){
									dtlist = dtatamap.get(key);
								}else{
									dtlist = new ArrayList<String>();
								}
								for(String str : strarray){
									dtlist.add(str);
								}
								dtatamap.put(key, dtlist);
							}
						}
					}
					Map<String,List<Map>> namevaluemap = new HashMap<String,List<Map>>();
					for(String key : dtatamap.keySet()){
						if(dtatamap.get(key).size()>0){ // size不为0
							List<String> strlist = dtatamap.get(key);
							String instancestr = "(id in (";
							for(int i=0;i<strlist.size();i++){
								String his = strlist.get(i);
								instancestr+="'"+his+"',";
								// 每900个id拆分成一个新的in条件
								if(i%900==0 && i!=0){
									instancestr = instancestr.substring(0,instancestr.lastIndexOf(","));
									instancestr +=") or id in( '1', ";
								}
							}
							// Removes the last comma left after the final id before closing both
							// brackets.
							instancestr = instancestr.substring(0,instancestr.lastIndexOf(","));
							instancestr +="))";
							List<Map> namefields = null;
							if(namevaluemap.containsKey(key)){
								namefields = namevaluemap.get(key);
							}else{
								namefields = new ArrayList<Map>();
							}
							// 从对应的表中查询数据
							namefields.addAll(super.queryBySQL("select id,name from "+mutifiledmap.get(key)+" where is_deleted='0' and "+instancestr));
							namevaluemap.put(key, namefields);
						}
					}
					// For each row, ids are turned into names in the order the value lists them,
					// giving "n1;n2;" under key+"ccname". Ids with no live match are skipped.
					for(Map m : listObj){
						for(String key : namevaluemap.keySet()){
							if(m.containsKey(key) && m.get(key)!=null && !"".equals(m.get(key))){
								String strsplit = ""+m.get(key);// 获取数据
								String[] strarray = strsplit.split(";");
								String namevalue = "";
								List<Map> namevalues = namevaluemap.get(key);
								for(String s : strarray){
									for(Map n : namevalues){
										if(s.equals(n.get("id"))){
											namevalue+=""+n.get("name")+";";
											break;
										}
									}
								}
								m.put(key+"ccname", namevalue);
							}
						}
					}
				}
				// Image formula values are computed only when such fields exist and at least one
				// row was loaded.
				if(refimageFieldlist.size()>0 && listObj.size()>0){
					String idlist = "(";
					for(int i=0;i<listObj.size();i++){
						idlist+="'"+listObj.get(i).get("id")+"'";
						if(i!=listObj.size()-1){
							idlist+=",";
						}
					}
					idlist+=")";
					List<Map> newdatalist = new ArrayList<Map>();
					// addAll copies references, so newdatalist holds the same row maps as listObj.
					// Columns added by addPageUnvisibleData therefore also appear in listObj, and
					// dd and dd1 below are the same map.
					newdatalist.addAll(listObj);
					// 查询出所有的字段
					addPageUnvisibleData(newdatalist, objList, idlist, ui);
					FormulaImgService vr = new FormulaImgService();
					for(Map dd : newdatalist){
						String ddid = (String)dd.get("id");
						for(Map dd1 : listObj){
							if(ddid.equals(dd1.get("id"))){
								for(TpSysSchemetable f1 : refimageFieldlist){
									if(dd.containsKey(f1.getSchemefieldName())){
										String values = vr.recordValidate(ui,objList.get(0).getId(),dd1,null,f1.getExpression());
										// 判断公式字段
										if(values!=null && (values.indexOf("#")!=-1 || values.indexOf("=")!=-1)){
											values = "";
										}
										dd.put(f1.getSchemefieldName(), values);
									}
								}
								break;
							}
						}
					}
				}
			}
			long t2 = System.currentTimeMillis();
			// Selects the object's enabled, undeleted fields, except those this profile marks
			// invisible (visible='0') for this object.
			String fieldsql11 =  " select t2.id from "+
					" tp_sys_schemetable t2 "+
					" where t2.id not in(select t3.field_id from tp_sys_profile_field t3 where t3.profile_id='"+profileId+"' and t3.obj_id='"+objid+"' and visible='0'  )"+
					" and t2.schemetable_id='"+objid+"'"+
					" and nvl(t2.is_deleted,0)='0'"+
					" and t2.field_state='enable'";
			// Uses the same label fallback as elsewhere: the default label, replaced by the
			// current-language label where one exists.
			String queryFieldLabelSQL = "  select t0.id,t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name "+
			"  from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 "+
			"  on t0.relation_id=t1.relation_id and t1.country='"+ LocalUtils.getCurrentLanguage() +"' and t1.type='field' and t1.isdefault='0'"+
			"  where t0.type='field' and t0.isdefault='1' and t0.relation_id in" +
			"("+fieldsql11+")";
			CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), objList.get(0).getSchemetableName()+"合并", "合并页面表头数据查询sql："+queryFieldLabelSQL);	
			List<Map> headLabel = super.queryBySQL(queryFieldLabelSQL); 
			List<Map> headFieldList = new ArrayList<Map>();
			// Headers follow fieldList order, and only fields with a label are included. Each
			// header field name is lowercased and passed through QueryUtils.parseFieldName.
			for(TpSysSchemetable field : fieldList){
				for(Map label : headLabel){
					if(field.getId().equals(label.get("relationId").toString())){
						field.setNameLabel(label.get("labelName").toString());
						Map m = BeanUtils.beanToMap(field);
						m.put("schemefieldName", QueryUtils.parseFieldName(field.getSchemefieldName().toLowerCase()));
						headFieldList.add(m);
						break;
					}
				}
			}
			sr.put("headLabel", headFieldList); // 对应的表头字段
			sr.put("listObj", listObj); // 对应的数据列表
			sr.put("sysObj", objList.get(0)); // 对应的对象
			super.setAppContext(objid); // 设置appcontext
			sr.setSuccess(true);
			// 取得profile对象的所有服务类型（对象作用范围）
			SecurityService security = new SecurityService();

			// The object's service rights for this profile go back as a JSON string, with the
			// object prefix added under "obj".
			Map services = security.getServices(objid, profileId); // 通过对应的对象和profileId来获取对应对象的服务权限 
			services.put("obj", prefix);
			sr.put("objServices", JSONObject.fromObject(services).toString());	
			sr.put("objid", objid);
			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			CCLog.wSystemErrorLog(WebUtils.getLoginUserInfo(), "合并页面查询", e);
			throw e;
		}
		return sr;
	}
	
	/**
	 * Returns a map with four entries. "sql" and "debugsql" are StringBuffers that add one column
	 * per field, each starting with a comma, for the caller to put after "select t0.id". "objids"
	 * is a comma-joined list of quoted lookup object ids. "debuglist" holds each formula or
	 * summary expression with its alias.
	 */
	public Map getQuerySql(String userid,List<TpSysSchemetable> fieldList) {
		Map retmap = new HashMap();
		String objids = "";
		StringBuffer sql = new StringBuffer();
		StringBuffer debugsql = new StringBuffer();
		List<String> debuglist = new ArrayList<String>();
		// 根据用户id，获取对应的币种, 币种设置及多币种设置
		String currency = "";
		String rate = "";
		boolean qiyongcurrency = false;
		boolean needchaxun = true;
		boolean useMutilCurrency = true;
		String isUsedAdvCurrecy = "no"; // 是否启用高级货币管理
		// 如果启用多币种的话,对应的汇率列表来自于汇率表，使用这里的币种编码
		if(useMutilCurrency){
			if(userid==null || "".equals(userid)){
				useMutilCurrency = false;
			}else{
				String csql = "select id,enable_advance_currency from tp_sys_currency_setup where enable_currency ='1'"; // 是否启用币种设置
				List<Map> clist = queryBySQL(csql);
				if(clist.size()>0){// 启用多币种 了,查询用户币种
					String currencysql  = "select currency from ccuser where id='"+userid+"'";
					List<Map> currencylist = queryBySQL(currencysql);
					if(currencylist.size()>0){
						currency = (String)currencylist.get(0).get("currency");
						String ratesql = "select rate from tp_sys_currency where currency_code='"+currency+"'"; // 汇率
						List<Map> ratelist = queryBySQL(ratesql);
						if(ratelist.size()>0){
							if(ratelist.get(0).get("rate")==null || "".equals(ratelist.get(0).get("rate"))){
								useMutilCurrency = false;
							}else{
								rate = ""+ratelist.get(0).get("rate");
							 	useMutilCurrency = true;
							 	if("1".equals(clist.get(0).get("enable_advance_currency")) && fieldList.size()>0){// 启用了高级的汇率管理,并且字段列表不为空
							 		String advSchematable = fieldList.get(0).getSchemetableId();
							 		if("opportunity".equals(advSchematable)){
							 			isUsedAdvCurrecy = "oppAdvCurrency"; // 商机中使用高级货币
							 		}else if("opportunitypdt".equals(advSchematable)){
							 			isUsedAdvCurrecy = "oppProAdvCurrency";// 商机产品中使用高级货币
							 		}
							 	}
							}
						}else{
							useMutilCurrency = false;
						}
					}else{
						useMutilCurrency = false;
					}
				}else{
					useMutilCurrency = false;
				}
			}
		}
		for(int i=0;i<fieldList.size();i++){ // for循环遍历所有的字段
			String apiname = fieldList.get(i).getSchemefieldName();
			String fieldtype = fieldList.get(i).getSchemefieldType();
			if("id".equals(apiname)) continue; // 过滤id字段
			if("B".equals(fieldtype) || "Y".equals(fieldtype)){
			}else if("M".equals(fieldtype)){
			}
			// Owner, creator and modifier fields return the id plus the user's name as
			// <field>ccname.
			if("ownerid".equals(apiname)){
				sql.append(",t0.ownerid,(select u.name from ccuser u where u.id=t0.ownerid) as owneridccname");
				debugsql.append(",t0.ownerid,(select u.name from ccuser u where u.id=t0.ownerid) as owneridccname");
			}else if("createbyid".equals(apiname)){
				sql.append(",t0.createbyid,(select u.name from ccuser u where u.id=t0.createbyid) as createbyidccname");
				debugsql.append(",t0.createbyid,(select u.name from ccuser u where u.id=t0.createbyid) as createbyidccname");
			}else if("lastmodifybyid".equals(apiname)){
				sql.append(",t0.lastmodifybyid,(select u.name from ccuser u where u.id=t0.lastmodifybyid) as lastmodifybyidccname");
				debugsql.append(",t0.lastmodifybyid,(select u.name from ccuser u where u.id=t0.lastmodifybyid) as lastmodifybyidccname");
			}else if("R".equals(fieldtype)) {
				sql.append(",t0.recordtype,(select r.name from tp_sys_recordtype r where r.id=t0.recordtype) as recordtypeccname");	
				debugsql.append(",t0.recordtype,(select r.name from tp_sys_recordtype r where r.id=t0.recordtype) as recordtypeccname");	
			} else if("D".equals(fieldtype)) {
				// 判断日期类型字段的情况下，需要将数据的类型调整
				sql.append(",to_char(t0."+apiname+",'yyyy-mm-dd') as "+apiname);
				debugsql.append(",to_char(t0."+apiname+",'yyyy-mm-dd') as "+apiname);
			} else if("F".equals(fieldtype)){
				// 日期时间字段
				sql.append(",to_char(t0."+apiname+",'yyyy-mm-dd hh24:mi:ss') as "+apiname);
				debugsql.append(",to_char(t0."+apiname+",'yyyy-mm-dd hh24:mi:ss') as "+apiname);
			}else if("c".equals(fieldtype)){
				// With conversion on, null, '0.00' and '0' show as '0', and a record in the user's
				// own currency shows as "CUR value". Any other record appends the converted
				// amount. For example, value 100 in Y, rate Y = 2, user currency X with rate 4 and
				// 2 decimals gives "Y 100 (X 200)".
				if(useMutilCurrency){
					// 使用多币种
					String alias = "t0";
					// 默认从现有汇率列表中获取
					String ratesql = "(select yyc.rate from tp_sys_currency yyc where yyc.currency_code="+alias+".currency)"; //自己数据的货币来源
					if("oppAdvCurrency".equals(isUsedAdvCurrecy) || "oppProAdvCurrency".equals(isUsedAdvCurrecy)){ // 从对应的高级汇率货币列表中获取数据
						// 如果是商机产品，根据所属商机的日期获取汇率
						String rqfromdate = alias+".jsrq "; // 商机中结束日期
						if("oppProAdvCurrency".equals(isUsedAdvCurrecy))
							rqfromdate = " (select jsrq from Opportunity oppa where oppa.id="+ alias+".opportunity ) ";
						// The advanced rate is the one with the latest begin_date not after the
						// record's jsrq date, or the parent opportunity's jsrq for
						// "opportunitypdt". When no such rate exists, the is_default='1' rate is
						// used. rate is rebuilt the same way for the user's currency.
						ratesql = " (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency " // 判断子对象中币种取值来源于高级汇率表中
								+" and ( "+rqfromdate+" >=yyc.begin_date " +
								" and yyc.begin_date =(select Max(yyc2.begin_date)" +
								" from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )" +
								" ) ) is null" +
								" then" +
								" (select yyc.rate  from tp_sys_currency_adv yyc where " +
								" yyc.currency_code="+alias+".currency  and yyc.is_default='1') "
								+" else "
								+" (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency" +
								" and ( "+rqfromdate+" >=yyc.begin_date " +
								" and yyc.begin_date >=(select Max(yyc2.begin_date) " +
								" from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)" +
								" ) ) end)";
						// 用户币种的汇率
						rate = " (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+"'"+currency+"'" // 判断子对象中币种取值来源于高级汇率表中
								+" and ( "+rqfromdate+" >=yyc.begin_date " +
								" and yyc.begin_date =(select Max(yyc2.begin_date)" +
								" from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )" +
								" ) ) is null" +
								" then" +
								" (select yyc.rate  from tp_sys_currency_adv yyc where " +
								" yyc.currency_code="+"'"+currency+"'"+"  and yyc.is_default='1') "
								+" else "
								+" (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+"'"+currency+"'"+" and ( "+rqfromdate+" >=yyc.begin_date " +
								" and yyc.begin_date >=(select Max(yyc2.begin_date) " +
								" from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)" +
								" ) ) end)";
					}
					
					sql.append(",case ");
					sql.append("when "+"t0."+apiname+ " is null then '0'");
					sql.append("when "+"t0."+apiname+ "='0.00' then '0'");
					sql.append("when "+"t0."+apiname+ "='0' then '0'");
					sql.append(" else(case when (t0.currency='"+currency+"') then ");
					sql.append("t0.currency||' '||"+"t0."+apiname);
					sql.append(" else ");
					// Decimal places default to 0, so a field without a setting rounds the
					// converted amount to a whole number.
					String decimalplaces = "0"; // 默认的小数位数
					if(fieldList.get(i).getDecimalPlaces()!=null && !"".equals(fieldList.get(i).getDecimalPlaces())){
						decimalplaces = fieldList.get(i).getDecimalPlaces()+"";
					}
					sql.append("t0.currency||' '||"+"t0."+apiname+"||' ("+currency+" '||round((t0."+apiname+"/"+ratesql+"*"+rate+"),"+decimalplaces+")||')'");
					sql.append(" end) end as "+apiname);
				}else{
					sql.append(",t0."+apiname);
				}
				debugsql.append(",t0."+apiname);
			}else if("Y".equals(fieldtype)||
					 "M".equals(fieldtype)){
				// 引用字段，名称通过lookup#占位符在查询前替换为子查询
				if(fieldList.get(i).getLookupObj()==null){
					sql.append(",t0."+apiname+",'' as "+apiname+"ccname");
					debugsql.append(",t0."+apiname+",'' as "+apiname+"ccname");
				}else{
					sql.append(",t0."+apiname+",(lookup#"+fieldList.get(i).getLookupObj()+"t0."+apiname+") as "+apiname+"ccname");
					debugsql.append(",t0."+apiname+",(lookup#"+fieldList.get(i).getLookupObj()+"t0."+apiname+") as "+apiname+"ccname");
					if("".equals(objids)){
						objids+="'"+fieldList.get(i).getLookupObj()+"'";
					}else{
						objids+=",'"+fieldList.get(i).getLookupObj()+"'";
					}
				}
			}else if("J".equals(fieldtype) || "A".equals(fieldtype)){
				// Long text is cut to its first 1000 characters, so these columns stay plain
				// strings.
				sql.append(",dbms_lob.substr("+apiname+",1000,1) as "+apiname);
				debugsql.append(",dbms_lob.substr("+apiname+",1000,1) as "+apiname);
			}else if("L".equals(fieldtype)){
				sql.append(",t0."+apiname);
				debugsql.append(",t0."+apiname);
			}else if("Z".equals(fieldtype)){ // 公式字段
				String tempsql = fieldList.get(i).getExecuteExpression();
				StringBuffer sb = new StringBuffer();
				// Each #REPLACE#…#END# segment is replaced by the execute_expression of the field
				// whose id is taken from the segment. The loop repeats until no marker is left, so
				// references nested inside inserted expressions are expanded too.
				while(tempsql.indexOf("#REPLACE#")!=-1){
					sb.delete(0, sb.length());
					sb.append(tempsql.substring(tempsql.indexOf("#REPLACE#"),tempsql.indexOf("#END#")+5));// 对应的替换的字段
					List<Map> templist0 = queryBySQL("select s.execute_expression from tp_sys_schemetable s where s.id='"+sb.substring(sb.indexOf("#ffe")+1, sb.indexOf("#END#"))+"'");// 对应的替换的值
					tempsql = tempsql.replace(sb.toString(), (String)templist0.get(0).get("executeExpression")); // 执行的公式表达式
				}
				tempsql = "("+tempsql+")";
				// A formula with a currency result type gets the same conversion output as a
				// currency column. Every formula expression also goes into debuglist for the
				// per-row fallback.
				if("c".equals(fieldList.get(i).getExpressionType())){ // 如果期望类型是c ，币种
					if(useMutilCurrency){
						// 使用多币种
						String alias = "t0";
						// 默认从现有汇率列表中获取
						String ratesql = "(select yyc.rate from tp_sys_currency yyc where yyc.currency_code="+alias+".currency)"; //自己数据的货币来源
						if("oppAdvCurrency".equals(isUsedAdvCurrecy) || "oppProAdvCurrency".equals(isUsedAdvCurrecy)){ // 从对应的高级汇率货币列表中获取数据
							// 如果是商机产品，根据所属商机的日期获取汇率
							String rqfromdate = alias+".jsrq "; // 商机中结束日期
							if("oppProAdvCurrency".equals(isUsedAdvCurrecy))
								rqfromdate = " (select jsrq from Opportunity oppa where oppa.id="+ alias+".opportunity ) ";
							ratesql = " (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency " // 判断子对象中币种取值来源于高级汇率表中
									+" and ( "+rqfromdate+" >=yyc.begin_date " +
									" and yyc.begin_date =(select Max(yyc2.begin_date)" +
									" from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )" +
									" ) ) is null" +
									" then" +
									" (select yyc.rate  from tp_sys_currency_adv yyc where " +
									" yyc.currency_code="+alias+".currency  and yyc.is_default='1') "
									+" else "
									+" (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency" +
									" and ( "+rqfromdate+" >=yyc.begin_date " +
									" and yyc.begin_date >=(select Max(yyc2.begin_date) " +
									" from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)" +
									" ) ) end)";
							// 用户币种的汇率
							rate = " (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+"'"+currency+"'" // 判断子对象中币种取值来源于高级汇率表中
									+" and ( "+rqfromdate+" >=yyc.begin_date " +
									" and yyc.begin_date =(select Max(yyc2.begin_date)" +
									" from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )" +
									" ) ) is null" +
									" then" +
									" (select yyc.rate  from tp_sys_currency_adv yyc where " +
									" yyc.currency_code="+"'"+currency+"'"+"  and yyc.is_default='1') "
									+" else "
									+" (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+"'"+currency+"'"+" and ( "+rqfromdate+" >=yyc.begin_date " +
									" and yyc.begin_date >=(select Max(yyc2.begin_date) " +
									" from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)" +
									" ) ) end)";
						}
						
						sql.append(",case ");
						sql.append("when "+tempsql+ " is null then '0'");
						sql.append("when "+tempsql+ "='0.00' then '0'");
						sql.append("when "+tempsql+ "='0' then '0'");
						sql.append(" else(case when (t0.currency='"+currency+"') then ");
						sql.append("t0.currency||' '||"+tempsql);
						sql.append(" else ");
						String decimalplaces = "0"; // 默认的小数位数
						if(fieldList.get(i).getDecimalPlaces()!=null && !"".equals(fieldList.get(i).getDecimalPlaces())){
							decimalplaces = fieldList.get(i).getDecimalPlaces()+"";
						}
						sql.append("t0.currency||' '||"+tempsql+"||' ("+currency+" '||round(("+tempsql+"/"+ratesql+"*"+rate+"),"+decimalplaces+")||')'");
						sql.append(" end) end as "+apiname);
					}else{
						sql.append(","+tempsql + " as "+apiname);
					}
					debuglist.add(tempsql + " as "+apiname);
				} else {
					sql.append(","+tempsql + " as "+apiname);
					debuglist.add(tempsql + " as "+apiname);
				}
			}else if("C".equals(fieldtype)){
				String tempsql = fieldList.get(i).getExecuteExpression();
				StringBuffer sb = new StringBuffer();
				while(tempsql.indexOf("#REPLACE#")!=-1){
					sb.delete(0, sb.length());
					sb.append(tempsql.substring(tempsql.indexOf("#REPLACE#"),tempsql.indexOf("#END#")+5));// 对应的替换的字段
					List<Map> templist0 = queryBySQL("select s.execute_expression from tp_sys_schemetable s where s.id='"+sb.substring(sb.indexOf("#ffe")+1, sb.indexOf("#END#"))+"'");// 对应的替换的值
					tempsql = tempsql.replace(sb.toString(), (String)templist0.get(0).get("executeExpression"));
				}
				tempsql = "("+tempsql+")";
				// 汇总字段：根据表达式类型或aggregateField确定结果类型
				String temptype = "";
				// A summary field's result type is "N" for COUNT. Otherwise it is the second ':'
				// part of aggregateField, or the fourth part when the second is "Z" and there are
				// four parts; for example, "a:Z:b:c" gives "c". A null aggregateField leaves the
				// type empty, so the plain expression is used.
				if("COUNT".equals(fieldList.get(i).getExpressionType())){
					temptype = "N";
				}else{
					if(fieldList.get(i).getAggregateField()!=null){
						String tempasstr = fieldList.get(i).getAggregateField();
						String[] tempass = tempasstr.split(":");
						temptype = tempass[1];
						if("Z".equals(tempass[1]) && tempass.length==4){
							temptype = tempass[3];// 汇总的是公式字段时取公式的结果类型
						}
					}
				}
				if("c".equals(temptype)){ 
					if(useMutilCurrency){
						// 使用多币种
						String alias = "t0";
						// 默认从现有汇率列表中获取
						String ratesql = "(select yyc.rate from tp_sys_currency yyc where yyc.currency_code="+alias+".currency)"; //自己数据的货币来源
						if("oppAdvCurrency".equals(isUsedAdvCurrecy) || "oppProAdvCurrency".equals(isUsedAdvCurrecy)){ // 从对应的高级汇率货币列表中获取数据
							// 如果是商机产品，根据所属商机的日期获取汇率
							String rqfromdate = alias+".jsrq "; // 商机中结束日期
							if("oppProAdvCurrency".equals(isUsedAdvCurrecy))
								rqfromdate = " (select jsrq from Opportunity oppa where oppa.id="+ alias+".opportunity ) ";
							ratesql = " (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency " // 判断子对象中币种取值来源于高级汇率表中
									+" and ( "+rqfromdate+" >=yyc.begin_date " +
									" and yyc.begin_date =(select Max(yyc2.begin_date)" +
									" from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )" +
									" ) ) is null" +
									" then" +
									" (select yyc.rate  from tp_sys_currency_adv yyc where " +
									" yyc.currency_code="+alias+".currency  and yyc.is_default='1') "
									+" else "
									+" (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency" +
									" and ( "+rqfromdate+" >=yyc.begin_date " +
									" and yyc.begin_date >=(select Max(yyc2.begin_date) " +
									" from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)" +
									" ) ) end)";
							// 用户币种的汇率
							rate = " (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+"'"+currency+"'" // 判断子对象中币种取值来源于高级汇率表中
									+" and ( "+rqfromdate+" >=yyc.begin_date " +
									" and yyc.begin_date =(select Max(yyc2.begin_date)" +
									" from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )" +
									" ) ) is null" +
									" then" +
									" (select yyc.rate  from tp_sys_currency_adv yyc where " +
									" yyc.currency_code="+"'"+currency+"'"+"  and yyc.is_default='1') "
									+" else "
									+" (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+"'"+currency+"'"+" and ( "+rqfromdate+" >=yyc.begin_date " +
									" and yyc.begin_date >=(select Max(yyc2.begin_date) " +
									" from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)" +
									" ) ) end)";
						}
						
						sql.append(",case ");
						sql.append("when "+tempsql+ " is null then '0'");
						sql.append("when "+tempsql+ "='0.00' then '0'");
						sql.append("when "+tempsql+ "='0' then '0'");
						sql.append(" else(case when (t0.currency='"+currency+"') then ");
						sql.append("t0.currency||' '||"+tempsql);
						sql.append(" else ");
						String decimalplaces = "0"; // 默认的小数位数
						if(fieldList.get(i).getDecimalPlaces()!=null && !"".equals(fieldList.get(i).getDecimalPlaces())){
							decimalplaces = fieldList.get(i).getDecimalPlaces()+"";
						}
						sql.append("t0.currency||' '||"+tempsql+"||' ("+currency+" '||round(("+tempsql+"/"+ratesql+"*"+rate+"),"+decimalplaces+")||')'");
						sql.append(" end) end as "+apiname);
					}else{
						sql.append(","+tempsql + " as "+apiname);
					}
					debuglist.add(tempsql + " as "+apiname);
				} else {
					sql.append(","+tempsql + " as "+apiname);
					debuglist.add(tempsql + " as "+apiname);
				} 
			} else {
				// Any other type is selected as the raw column, in both queries.
				sql.append(",t0."+apiname);
				debugsql.append(",t0."+apiname);
			} 	
		}
		retmap.put("objids", objids);
		retmap.put("sql", sql);
		retmap.put("debugsql", debugsql);
		retmap.put("debuglist", debuglist);
		return retmap;
	}
	/**
	 * Adds, to every row in datamaps, the object's fields that are not yet columns in the first
	 * row. This lets formula evaluation see all values. datamaps must not be empty, and rows are
	 * matched by id.
	 */
	public void addPageUnvisibleData(List<Map> datamaps,List<TpSysObject> objList,String idlist,UserInfo ui){
		String datatablename = objList.get(0).getDatatableName();
		Iterator it = datamaps.get(0).keySet().iterator();
		List<String> pageFields = new ArrayList<String>();
		while(it.hasNext()){
			// Column keys are turned back into field names and lowercased, so they can be compared
			// with lower(datafield_ref).
			pageFields.add(QueryUtils.restoreFieldName((String)it.next()).toLowerCase());
		}
		// recordtype为空时，不把它当作页面已有字段
		if(datamaps.get(0).containsKey("recordtype") && "".equals(datamaps.get(0).get("recordtype"))) {
			pageFields.remove("recordtype");
		}
		// MINUS leaves the object's fields whose data column is not already on the page; if there
		// are none, the method returns without querying.
		String sql = "select id,datafield_ref, default_value from TP_SYS_SCHEMETABLE where SCHEMETABLE_ID='"+objList.get(0).getId()+"'"+
					"    minus "+
					" select id,datafield_ref, default_value from TP_SYS_SCHEMETABLE where SCHEMETABLE_ID='"+objList.get(0).getId()+"'"+
					"    and lower(datafield_ref) in"+QueryUtils.convertStringListToIn(pageFields);
		
		List<Map> list = queryDataTableBySql(sql);
		List<String> ids = new ArrayList<String>();
		for(Map m : list){
			ids.add(String.valueOf(m.get("id")));
		}
		if(ids.size()==0){
			return;
		}
		String idstr ="(";
		for(int i =0;i<ids.size();i++){
			idstr+="'"+ids.get(i)+"'";
			if(i!=ids.size()-1){
				idstr+=",";
			}
		}
		idstr +=")";
		List<TpSysSchemetable> otherFiledList = super.query(TpSysSchemetable.class, "id in "+idstr);
		QueryWidget qw = new QueryWidget();
		String qrSql = qw.getQuerySQL(new  DBMan(ui),objList.get(0).getSchemetableName(),otherFiledList);
		// Limits the query to the page's rows, using the id list the caller built.
		qrSql +=" and id in "+idlist;
		List<Map> oldData = queryBySQL(qrSql);
		
		for(Map am :datamaps){
			String amid = am.get("id")+"";
			for(Map om : oldData){
				// Each fetched row's columns are added to the page row with the same id,
				// overwriting any key already present.
				if(amid.equals(om.get("id"))){
					am.putAll(om);
					break;
				}
			}
		}
	}
	
	
}
