/*
 * Administers validation rules attached to objects. execute routes each request by operationType
 * to a handler. The handlers save or delete rules, load a rule with its object's field lists for
 * editing, list an object's rules with a readable message location, list objects, list fields, or
 * show one rule. Labels come from tp_sys_multi_lang, joined on the current language, and are built
 * by string-concatenated SQL with escapeSql on the ids. A message location of "top" or empty means
 * the page header. Any other value is a tp_sys_schemetable field id, whose label is shown after a
 * field prefix.
 */
package com.meltevo.platform.ui.setup.service.validate;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysValidaterule;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;

import java.util.List;
import java.util.Map;

public class ValidateService extends BaseService {

	private static final long serialVersionUID = 1L;

	/**
	 * operationType must be present, since toString is called on it directly. An unrecognised type
	 * returns the freshly created result with no handler run.
	 */
	public ServiceResult execute(ValueSet vs) throws Exception {

		ServiceResult sr = new ServiceResult();
		
		String operationType = vs.get("operationType").toString();

		if ("save".equals(operationType)) {
			sr = save(vs);
		} else if ("delete".equals(operationType)) {
			sr = delete(vs);
		} else if ("chose".equals(operationType)) {
			sr = chose(vs);
		} else if ("newOrEdit".equals(operationType)) {
			sr = newOrEdit(vs);
		} else if ("queryByPerfixOrObjid".equals(operationType)) {
			sr = queryByPerfixOrObjid(vs);
		} else if ("choseObject".equals(operationType)) {
			sr = choseObject(vs);
		} else if ("detail".equals(operationType)) {
			sr = detail(vs);
		}
		
		return sr;
	}

	/**
	 * 新建或编辑时查询规则、字段和对象
	 * 
	 * 
	 * @param vs
	 *            传入模型对象
	 * @return ServiceResult 返回结果集 成功与否标志
	 * @throws Exception
	 */
	private ServiceResult newOrEdit(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String objid = (String) vs.get("objid");
		// When editing, the rule is loaded, and its objId is used if no objid was passed. This
		// assumes the id matches a rule.
		if(vs.get("id")!=null){
			List<TpSysValidaterule> list = queryByIdNoSession(TpSysValidaterule.class, vs.get("id"));
			sr.put("list", list);
			if(objid==null||"".equals(objid)){
				objid = list.get(0).getObjId();
			}
		}

		// Lists the object's fields with current-language labels, sorted by label. Type V fields
		// and the id, creator and last-modifier audit columns are left out.
		String sql = " select t0.id,t1.label_name from tp_sys_schemetable t0,tp_sys_multi_lang t1  "+
				 "where t0.id=t1.relation_id and t1.country='"+LocalUtils.getCurrentLanguage() +"' and type='field' "+
				 " and t0.schemetable_id='"+escapeSql(objid)+"' and t0.schemefield_type!='"+ "V" +"'"+
				 " and t0.schemefield_type!='" + "V" +"' and t0.schemefield_name!='id' and t0.schemefield_name!='lastmodifybyid' "+
				 "and t0.schemefield_name!='lastmodifydate' and t0.schemefield_name!='createbyid' "+
				 "and t0.schemefield_name!='createdate' order by t1.label_name";
		List<Map> slist = queryBySQL(sql);
		sr.put("slist", slist);
		
		List<TpSysObject> objlist =  queryByIdNoSession(TpSysObject.class, objid);
		sr.put("objlist", objlist);
		
		// 获取字段名称（名称需要取语言的显示名称）
		sql = " select case when t0.schemefield_type='Y' "
				+ "then t0.lookup_obj "
				+ "else t0.id "
				+ "end as id,"
				+ "t1.label_name,"
				+ "t0.schemefield_type,"
				+ "t0.schemefield_name,"
				+ "t0.schemetable_id,"
				+ "t0.datafield_ref "
				+ "from "
				+ "tp_sys_schemetable t0,"
				+ "tp_sys_multi_lang t1 "
				+ " where "
				+ "t0.id=t1.relation_id "
				+ "and t1.country='"+LocalUtils.getCurrentLanguage()
				+ "' and type='field' "
				+ " and t0.schemetable_id='"+escapeSql(objid)+"'";
		List<Map> labellist = queryBySQL(sql);
		sr.put("labellist", labellist);
		
		sr.setSuccess(true);
		
		return sr;
	}

	/**
	 * 特定查询定位字段和显示位置
	 * 
	 * 
	 * @param vs
	 *            传入模型对象
	 * @return ServiceResult 返回结果集 成功与否标志
	 * @throws Exception
	 */
	private ServiceResult queryByPerfixOrObjid(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String objid = (String) vs.get("objid");
		String prefix = (String) vs.get("prefix");
		// A prefix is used only when no objid was given, and the first object with that prefix
		// supplies the id.
		if(prefix!=null && objid == null){//通过前缀查对应的id
			List<Map> olist  = queryBySQL("select id from tp_sys_object where prefix='"+escapeSql(prefix)+"'");
			if(olist.size()<1){
				sr.setRtnInfo("未知的前缀，请输入正确的前缀");
				sr.setSuccess(false);
				return sr;
			}
			objid =  (String)olist.get(0).get("id");
		}
		sr.put("objid", objid);
		List<TpSysValidaterule> list= query(TpSysValidaterule.class, "objId='"+escapeSql(objid)+"'");
		for(int i=0 ;i<list.size();i++){
			if(!"top".equals(list.get(i).getMsgLocation())&&
					list.get(i).getMsgLocation() != null&&
					!"".equals(list.get(i).getMsgLocation())){
				
				// 获取字段名称（名称需要取语言的显示名称）
				String sql = "select case when m.label_name is null then (select ml.label_name from tp_sys_multi_lang ml where ml.isdefault='1' and ml.type='field' and ml.relation_id=t0.id) else m.label_name end as label_name "
						+ "from tp_sys_schemetable t0 "
						+ "left join tp_sys_multi_lang m  "
						+ "on t0.id=m.relation_id "
						+ "and m.country='"+LocalUtils.getCurrentLanguage()
						+ "' and m.type='field' "
						+ "where t0.id='"+ escapeSql(list.get(i).getMsgLocation())+"'";
				List<Map> tlist = queryBySQL(sql);
			
				// This assumes the location id still names an existing field, since the first row
				// is read without a size check.
				list.get(i).setLocationname("字段："+tlist.get(0).get("labelName"));	
			}else{
				list.get(i).setLocationname("页首");	
			}
		}
		sr.put("list", list);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * 查询对象列表
	 * 
	 * 
	 * @param vs
	 *            传入模型对象
	 * @return ServiceResult 返回结果集 成功与否标志
	 * @throws Exception
	 */
	private ServiceResult choseObject(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// objid must be present. Escaping happens before the commas are replaced, so for "a,b" the
		// text becomes a','b, and wrapped as ('a','b') it forms an IN list.
		String objids =  escapeSql((String) vs.get("objid"));
		if(objids.indexOf(",")!=-1){
			objids = objids.replace(",", "','");
		}
		String sql = "select t0.id,case when m.label_name is null then (select ml.label_name from tp_sys_multi_lang ml where " +
				"ml.isdefault='1' and ml.type='object' and ml.relation_id=t0.id) else m.label_name end as label_name "
				+ "from tp_sys_object t0 " 
				+ "left join tp_sys_multi_lang m  "
				+ "on t0.id=m.relation_id and m.country='"+LocalUtils.getCurrentLanguage()
				+ "' and m.type='object'";
		// objtype "all" applies no filter, and "except" excludes the listed ids. Any other value
		// keeps only the listed ids.
		if(!"all".equals(vs.get("objtype"))){
			if("except".equals(vs.get("objtype"))){
				sql = sql+" where t0.id not in ('"+objids+"')";
			}else{
				sql = sql+" where t0.id in ('"+objids+"')";
			}
		}
		List<Map> list  = queryBySQL(sql);
		sr.put("list", list);
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * 保存验证规则（新建或更新）
	 * 
	 * @param vs
	 *            传入模型对象
	 * @return ServiceResult 返回结果集 成功与否标志
	 * @throws Exception
	 */
	private ServiceResult save(ValueSet vs) throws Exception {

		ServiceResult sr = new ServiceResult();
		
		TpSysValidaterule rule = (TpSysValidaterule) vs.get("validate");
		
		if(rule!=null){
			// A rule must name its object. A missing message location defaults to "top", the page
			// header. A non-empty id updates the existing rule, and an empty one inserts a new
			// rule.
			if(rule.getObjId()==null|| "".equals(rule.getObjId())){
				sr.setRtnInfo("没有指定验证规则对应的对象，请指定");
				sr.setSuccess(false);
				return sr;
			}
			if(rule.getMsgLocation()==null||"".equals(rule.getMsgLocation())){
				rule.setMsgLocation("top");
			}
			if(rule.getId()!=null && !"".equals(rule.getId())){
				update(rule);
			}else{
				insert(rule);
			}
			
		}else{
			sr.setRtnInfo("保存失败，数据不能为空");
	    	sr.setSuccess(false);
			return sr;
		}
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * 批量删除
	 * 
	 * 
	 * @param vs
	 *            传入模型对象
	 * @return ServiceResult 返回结果集 成功与否标志
	 * @throws Exception
	 */
	private ServiceResult delete(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String ids = (String) vs.get("ids");
		if(ids!=null){
			// ids is a comma-separated list, and each element is deleted on its own call.
			String id[] = ids.split(",");
			for(int i=0;i<id.length;i++){
				delete(TpSysValidaterule.class,id[i]);
			}
	    	sr.setSuccess(true);
			return sr;
		}else{
			sr.setRtnInfo("删除失败，数据不存在");
	    	sr.setSuccess(false);
			return sr;
		}
	}

	/**
	 * 查询对象的字段列表
	 * 
	 * @param vs
	 *            传入模型对象
	 * @return ServiceResult 返回结果集 成功与否标志
	 * @throws Exception
	 */
	public ServiceResult chose(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
			// With objid, it lists every field of that object. Lookup types Y and M expose their
			// target object as objid, and a missing translation falls back to schemetable_name.
			// Types J and A are excluded from both queries.
			if(vs.getString("objid")!=null){
		    String sql = "select case when t0.schemefield_type='Y' or t0.schemefield_type='M' then t0.lookup_obj end as objid,t0.id as id,case when m.label_name is null then t0.schemetable_name else m.label_name end as label_name,t0.schemefield_type,t0.schemefield_name,"+
				"t0.schemetable_id,t0.datafield_ref from tp_sys_schemetable t0 "+ 
				"left join tp_sys_multi_lang m on t0.id=m.relation_id and m.country='"+LocalUtils.getCurrentLanguage()+ 
				"' where  t0.schemetable_id='"+escapeSql(vs.getString("objid"))+"'"+
				" and t0.schemefield_type!='"+ "J" +"'"+
				" and t0.schemefield_type!='"+ "A" +"'"+" order by label_name" ;
				List<Map> list = queryBySQL(sql);
				sr.put("list", list);
	    		sr.setSuccess(true);
				return sr;
			}
			// Without objid, a field id is required. With neither, the call fails with no message.
			String id = vs.getString("id");
			if(id==null||"".equals(id)){
		    	sr.setSuccess(false);
				return sr;
			}
			// 获取字段名称（名称需要取语言的显示名称）
			String sql = " select t0.id,"
					+ "t1.label_name,"
					+ "t0.schemefield_type,"
					+ "t0.schemefield_name,"
					+ "t0.schemetable_id,"
					+ "t0.datafield_ref "
					+ "from "
					+ "tp_sys_schemetable t0,"
					+ "tp_sys_multi_lang t1 "
					+ " where "
					+ "t0.id=t1.relation_id "
					+ "and t1.country='"+LocalUtils.getCurrentLanguage()
					+ "' and type='field' "
					+ " and t0.schemetable_id=(select t11.schemetable_id from  tp_sys_schemetable t11 where t11.id='"+escapeSql(id)+"')"
					+" and t0.schemefield_type!='"+ "J" +"'"+
					" and t0.schemefield_type!='"+ "A" +"'"+
					" order by label_name";
					List<Map> list = queryBySQL(sql);
					sr.put("list", list);
			    	sr.setSuccess(true);
					return sr;
				}

	/**
	 * 特定查询显示位置
	 * 
	 * @param vs
	 *            传入模型对象
	 * @return ServiceResult 返回结果集 成功与否标志
	 * @throws Exception
	 */
	private ServiceResult detail(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		List<TpSysValidaterule> list = queryByIdNoSession(TpSysValidaterule.class, vs.get("id"));
			// 获取字段名称（名称需要取语言的显示名称）
			if(!"top".equals(list.get(0).getMsgLocation())&&
					list.get(0).getMsgLocation() != null&&
					!"".equals(list.get(0).getMsgLocation())){
				// Unlike queryByPerfixOrObjid, this uses an inner join on the current language.
				// There is no default-language fallback, so a missing translation leaves tlist
				// empty.
				String sql = " select t1.label_name from "
						+ "tp_sys_schemetable t0,"
						+ "tp_sys_multi_lang t1 "
						+ " where "
						+ "t0.id=t1.relation_id "
						+ "and t1.country='"+LocalUtils.getCurrentLanguage()
						+ "' and type='field' "
						+" and t0.id='"+ escapeSql(list.get(0).getMsgLocation())+"'";
				List<Map> tlist = queryBySQL(sql);
				list.get(0).setLocationname("字段："+tlist.get(0).get("labelName"));	
			}else{
				list.get(0).setLocationname("页首");	
			}
			
		
			sr.put("list", list);
	    	sr.setSuccess(true);
			return sr;
		}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
