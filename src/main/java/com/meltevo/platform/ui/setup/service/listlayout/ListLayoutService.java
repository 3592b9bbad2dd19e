/*
 * Builds the data behind a setup screen that picks which fields of one object show in its lookup
 * list and which serve as its search conditions. execute routes on operateType to a read path or a
 * save path. The read path returns the object row plus four field lists, each labelled in the
 * current language and falling back to the default label. The save path replaces the stored
 * 'lookup' and 'condition' rows inside one transaction and then sets the object's
 * enable_multicond_query flag from the number and kind of condition fields.
 */
package com.meltevo.platform.ui.setup.service.listlayout;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysLookuplayout;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class ListLayoutService extends BaseService {
	
	/**
	 * An operateType matching neither name returns the fresh ServiceResult untouched, with no
	 * success flag or data set.
	 */
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		
		String operateType = (String) vs.get("operateType");
		if ("queryLookupLayout".equals(operateType)) {
			sr = queryLookupLayout(vs);
		}else if("lookupLayoutSave".equals(operateType)){
			sr = lookupLayoutSave(vs);
		}
		
		return sr;
	}
	
	public ServiceResult queryLookupLayout(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		
		try{
			String objid = (String) vs.get("objid");
			String profileId = WebUtils.getLoginUserInfo().getProfileId();
			// The label prefers a tp_sys_multi_lang row for the current language with
			// isdefault='0', then the default row with isdefault='1', then the object's own label
			// column.
			String sqlobj = "select o.*"
					+ ",case when ml.label_name is null then o.label else ml.label_name end as label_name "
					+ " from tp_sys_object o "
					+ " left join (select t1.relation_id,t1.label_name as label_name0,"
					+ " case when t2.label_name is null then t1.label_name else t2.label_name end as label_name "
					+ " from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 on t1.relation_id=t2.relation_id and t2.country='"
					+ LocalUtils.getCurrentLanguage() + "' and t2.type='field' and t2.isdefault='0' "
					+ " where t1.type='field' and t1.isdefault='1') ml on ml.relation_id=o.id "
					+ " where o.id='" + objid + "'";
			List<Map> objList = super.queryBySQL(sqlobj);
			// An unknown objid returns a failure with a message before any field query runs, so
			// callers get no field lists in that case.
			if(objList.size() == 0){
				sr.setRtnInfo("对象不存在");
				sr.setSuccess(false);
				return sr;
			}
			
			// The inner join with the default label subquery drops any field that has no
			// isdefault='1', type='field' row in tp_sys_multi_lang, so such fields appear in none
			// of the lists.
			String sql = " select t0.*,t1.label_name from tp_sys_schemetable t0 "
					+ " ,(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name"
					+ "    from tp_sys_multi_lang t0 left outer join "
					+ " tp_sys_multi_lang t1 "
					+ "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage()
					+ "' and t1.type='field' and t1.isdefault='0' "
					+ " where t0.type='field' and t0.isdefault='1') t1 ";
			// Available display fields are those not hidden for the login user's profile, not yet
			// used as 'lookup' or 'result', not deleted, and not of type J or A, sorted by
			// translated label.
			sql += " where t0.id not in(select field_id from tp_sys_profile_field where visible='0' and obj_id='" + objid + "' and profile_id='"+profileId+"')"
					+ " and t0.id=t1.relation_id "
					+ " and t0.schemetable_id='" + objid + "'"
					+ " and t0.id not in(select field_id from tp_sys_lookuplayout where obj_id='"+objid+"' and (layout_type ='lookup' or layout_type='result'))"
					+ " and t0.is_deleted='0' and t0.schemefield_type<>'" + "J" + "'"
					+ " and t0.schemefield_type<>'" + "A" + "'"
					+ " order by t1.label_name";
			List<Map> fieldList = super.queryBySQL(sql);
			
			// Chosen display fields come back in saved seq order; layout rows whose field is
			// deleted are left out.
			sql = " select t0.*,t1.label_name from tp_sys_lookuplayout t0,tp_sys_schemetable t2 "
					+ "  ,(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name"
					+ "    from tp_sys_multi_lang t0 left outer join "
					+ " tp_sys_multi_lang t1 "
					+ "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage()
					+ "' and t1.type='field' and t1.isdefault='0' "
					+ " where t0.type='field' and t0.isdefault='1') t1 ";
			sql += " where t0.field_id=t1.relation_id"
					+ " and t0.obj_id='" + objid +  "'"
					+ " and t0.field_id=t2.id and t2.is_deleted='0'"
					+ " and (t0.layout_type ='lookup' or t0.layout_type='result')"
					+ " order by seq asc";
			List<Map> selectedFieldList = super.queryBySQL(sql);
			
			// Same as the display query, but for 'condition' rows, giving the chosen search fields
			// in seq order.
			sql = " select t0.*,t1.label_name from tp_sys_lookuplayout t0,tp_sys_schemetable t2 "
					+ "  ,(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name"
					+ "    from tp_sys_multi_lang t0 left outer join "
					+ " tp_sys_multi_lang t1 "
					+ "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage()
					+ "' and t1.type='field' and t1.isdefault='0' "
					+ " where t0.type='field' and t0.isdefault='1') t1 ";
			sql += " where t0.field_id=t1.relation_id"
					+ " and t0.obj_id='" + objid +  "'"
					+ " and t0.field_id=t2.id and t2.is_deleted='0'"
					+ " and t0.layout_type ='condition'"
					+ " order by seq asc";
			List<Map> selectedCondFieldList = super.queryBySQL(sql);
			
			sql = " select t0.*,t1.label_name from tp_sys_schemetable t0 "
					+ " ,(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name"
					+ "    from tp_sys_multi_lang t0 left outer join "
					+ " tp_sys_multi_lang t1 "
					+ "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage()
					+ "' and t1.type='field' and t1.isdefault='0' "
					+ " where t0.type='field' and t0.isdefault='1') t1 ";
			// The hidden-field filter here has no profile_id, so a field hidden for any profile is
			// excluded; types Z and C are also excluded, and the field_id is not null guard is
			// needed because NOT IN against a subquery containing NULL matches no rows.
			sql += " where t0.id not in(select field_id from tp_sys_profile_field where visible='0' and obj_id='" + objid + "')"
					+ " and t0.id=t1.relation_id "
					+ " and t0.schemetable_id='" + objid + "'"
					+ " and t0.id not in(select field_id from tp_sys_lookuplayout where obj_id='"+objid+"' and layout_type ='condition' and field_id is not null)"
					+ " and t0.is_deleted='0' and t0.schemefield_type<>'" + "J" + "'"
					+ " and t0.schemefield_type<>'" + "A" + "'"
					+ " and t0.schemefield_type<>'" + "Z" + "'"
					+ " and t0.schemefield_type<>'" + "C" + "'"
					+ " order by t1.label_name";
			List<Map> unSelectedCondFieldList = super.queryBySQL(sql);
			
			sr.setSuccess(true);
			sr.put("fieldList", fieldList);
			sr.put("selectedFieldList", selectedFieldList);
			sr.put("selectedCondFieldList", selectedCondFieldList);
			sr.put("unSelectedCondFieldList", unSelectedCondFieldList);
			sr.put("obj", objList.get(0));
		
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		return sr;
	}
	
	/**
	 * duel1 and duel3 are comma-separated field ids for the lookup list and the condition list,
	 * and their order becomes seq. All work runs in one transaction: any exception rolls back and
	 * is rethrown, and a missing duel1 or duel3 fails on split the same way.
	 */
	public ServiceResult lookupLayoutSave(ValueSet vs) throws Exception {
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		ServiceResult sr = new ServiceResult();
		
		try{
			String objid = (String) vs.get("objid");
			String duel1 = (String) vs.get("duel1");
			String duel3 = (String) vs.get("duel3");
			// Only 'lookup' rows are cleared; 'result' rows stay in place.
			List<TpSysLookuplayout> list = (List<TpSysLookuplayout>)query(TpSysLookuplayout.class ,
					"objId='"+objid+"' and layoutType = 'lookup'");
			delete(list);
			/**查询与添加字段关系*/
			String[] fields = duel1.split(",");
			for(int i = 0;i<fields.length;i++){
				TpSysLookuplayout obj = new TpSysLookuplayout();
				obj.setFieldId(fields[i]);
				obj.setObjId(objid);
				obj.setLayoutType("lookup");
				obj.setSeq(new BigDecimal(i+1));
				insert(obj,"aeb");
			}
			
			List<TpSysLookuplayout> list1 = (List<TpSysLookuplayout>)query(TpSysLookuplayout.class ,
					"objId='"+objid+"' and layoutType = 'condition'");
			delete(list1);
			String[] fields1= duel3.split(",");
			for(int i = 0;i<fields1.length;i++){
				TpSysLookuplayout obj = new TpSysLookuplayout();
				obj.setFieldId(fields1[i]);
				obj.setObjId(objid);
				obj.setLayoutType("condition");
				obj.setSeq(new BigDecimal(i+1));
				insert(obj,"aeb");
			}
			
			// With two or more condition fields the flag is set to 'true'. With one field it is
			// 'true' only when that field is not the name field; in every other case it is
			// 'false'.
			if(fields1.length>1){
				super.queryBySQL(" update tp_sys_object set enable_multicond_query='true' where id='"+objid+"'");
			}else{
				boolean istrue = false;
				if(fields1.length==1){
					// A failing name lookup is printed and swallowed, which leaves istrue false,
					// so the flag becomes 'false' and the save still commits.
					try{
						List<Map> namelists = super.queryBySQL("select id from tp_sys_schemetable where schemefield_name='name'"
								+" and id='"+fields1[0]+"'");
						if(namelists.size()==0){//选择的不是name字段
							istrue = true;
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
				// Concatenating the boolean writes the string 'true' or 'false', matching the
				// literal used for the multi-field case.
				super.queryBySQL(" update tp_sys_object set enable_multicond_query='"+istrue+"'  where id='"+objid+"'");
			}
			
			sr.setSuccess(true);
			tm.commit();
		}catch(Exception e){
			tm.rollback();
			e.printStackTrace();
			throw e;
		}
		return sr;
	}
	
}
