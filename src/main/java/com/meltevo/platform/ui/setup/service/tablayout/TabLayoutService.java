/*
 * Backs a settings screen that picks which fields and embedded pages appear on an object's tab
 * layout, and which fields appear in its quick-create dialog. Each request is routed by
 * operateType to one of four handlers. The two query handlers load the object row with a
 * language-resolved label and stop with a failed result if it is absent. They then split the
 * object's live fields into available and already-chosen lists using tp_sys_lookuplayout rows. The
 * two save handlers replace those rows inside one transaction: they delete the object's rows of
 * the relevant layout types, then insert one row per submitted id with a 1-based seq, so
 * submission order becomes display order.
 */
package com.meltevo.platform.ui.setup.service.tablayout;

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

public class TabLayoutService extends BaseService {
	/**
	 * An unknown or missing operateType matches no branch and returns the new ServiceResult
	 * untouched, with no success flag set here.
	 */
	public ServiceResult  execute(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		String operateType = (String)vs.get("operateType");
		if("queryTabLayoutFieldList".equals(operateType)){
			sr = queryTabLayoutFieldList(vs);	
		}else if("tabLayoutSave".equals(operateType)){
			sr = tabLayoutSave(vs);
		}else if("quickCreateLayoutEdit".equals(operateType)){//弹出框
			sr = quickCreateLayoutEdit(vs);
		}else if("quickCreateLayoutSave".equals(operateType)){//弹出框保存
			sr = quickCreateLayoutSave(vs);
		}
		return sr;
	}
	
	//查询选项卡属性列表
	public ServiceResult  queryTabLayoutFieldList( ValueSet vs)throws Exception{
		ServiceResult sr = new ServiceResult();
		try{
			// Escaped once here and reused in every query below; a null objid stays null and is
			// concatenated as the literal text null inside the quotes.
			String objid = escapeSql((String)vs.get("objid"));//对象主键
			// The profile id hides fields marked visible='0' for the caller's profile from the
			// available list.
			String profileId=WebUtils.getLoginUserInfo().getProfileId();
			// The derived table takes each default-language label (isdefault='1') and, through the
			// outer join, a current-language translation (isdefault='0'). label_name prefers the
			// translation, and the outer CASE falls back to o.label when no default label row
			// exists.
			String sqlobj="select o.*,case when m.label_name is null then o.label else m.label_name end as label_name from tp_sys_object o " +
					"left join (select t1.relation_id,t1.label_name as label_name0, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name " +
					"from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 on t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.type='field' and t2.isdefault='0' " +
					"where t1.type='field' and t1.isdefault='1') m " +
					"on m.relation_id=o.id where o.id='"+objid+"'";
			List<Map> objList = queryBySQL(sqlobj);
			// Returns before any field list is built, so the caller gets only the message and a
			// false flag.
			if(objList.size()==0){
				sr.setRtnInfo("对象不存在");
				sr.setSuccess(false);
				return sr;
			}
			//获取未选字段
			String sql=" select t0.*,ml.label_name from tp_sys_schemetable t0,"+
					"(select t1.relation_id,t1.label_name as label_name0, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name "+
					"from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 on t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.type='field' and t2.isdefault='0' "+
					"where t1.type='field' and t1.isdefault='1') ml "+
					"where ml.relation_id=t0.id "+
					"and t0.id not in(select field_id from tp_sys_profile_field where visible='0' and obj_id='"+objid+"' and profile_id='"+profileId+"') "+
					"and t0.schemetable_id='"+objid+"' "+
					"and t0.id not in(select field_id from tp_sys_lookuplayout where obj_id='"+objid+"' and  layout_type='tab') "+  //去除已选键值
					"and t0.is_deleted='0' "+
					"order by ml.label_name asc ";
			// Because the label table is inner-joined, a field with no default-language label row
			// is left out of this list even when it is otherwise available.
			List<Map> fieldList = queryBySQL(sql);
			//查询已选字段列表
			sql=" select t0.*,t1.label_name from tp_sys_lookuplayout t0,tp_sys_schemetable t2,"+
					"(select t1.relation_id,t1.label_name as label_name0, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name "+
					"from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 on t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.type='field' and t2.isdefault='0' "+
					"where t1.type='field' and t1.isdefault='1') t1 "+
					"where t0.field_id=t1.relation_id "+
					"and t0.obj_id='"+objid+"' "+
					"and t0.field_id=t2.id and t2.is_deleted='0' "+
					"and t0.layout_type ='tab' " +
					"order by seq asc";
			// Only tab rows whose field still exists undeleted are returned, so a deleted field
			// drops out of the chosen list while its layout row stays until the next save.
			List<Map> selectedFieldList=queryBySQL(sql);
			// For tabcompent rows field_id holds a visual page id, not a field id; only
			// detailEmbed pages are listed, in their seq order.
			String pageSetupSql="select l.id,l.obj_id,l.field_id,v.label from tp_sys_lookuplayout l,tp_sys_visualpage v where l.field_id=v.id and l.layout_type='tabcompent' and l.obj_id='"+objid+"' and v.page_type='detailEmbed' order by seq asc";
			List<Map> pageSetupList =queryBySQL(pageSetupSql);
			// Lists every detailEmbed page not yet attached to this object; the subquery's alias v
			// names its own inner table, not the outer one.
			String pageSql="select v.id,v.label from tp_sys_visualpage v where v.id not in(select l.field_id from tp_sys_lookuplayout l,tp_sys_visualpage v where l.field_id=v.id and l.layout_type='tabcompent' and l.obj_id='"+objid+"')" +
					" and v.page_type='detailEmbed' order by v.label";
			List<Map> pageList = queryBySQL(pageSql);
			
			sr.setSuccess(true);
			sr.put("fieldList",fieldList);
			sr.put("selectedFieldList",selectedFieldList);
			sr.put("pageSetupList",pageSetupList);
			sr.put("pageList",pageList);
			// Takes the first row, relying on the object id matching at most one object.
			sr.put("obj",objList.get(0));
		} catch (Exception e) {
			e.printStackTrace();
			// The trace is printed and the exception rethrown, so the partly filled result is
			// never returned.
			throw e;
		}
		return sr;
	}
	
	//保存选项卡属性(先删除，后保存)
	public ServiceResult tabLayoutSave( ValueSet vs) throws Exception {
		// The transaction is begun before the try, so a failure inside beginTransaction is not
		// rolled back by the catch below.
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		ServiceResult sr = new ServiceResult();
		try {
			String objid = (String)vs.get("objid");//对象主键
			String duel1 = (String)vs.get("duel1");//被选属性
			String page1 = (String)vs.get("page1");//被选页面
			// Rows of both tab and tabcompent types are removed together, so each save must resend
			// both lists; anything left out is dropped.
			List<TpSysLookuplayout> list=query(TpSysLookuplayout.class, "objId='"+escapeSql(objid)+"' and (layoutType = 'tab' or layoutType = 'tabcompent')");
			delete(list);
			// For example, duel1 "f1,f2,f3" yields rows f1 with seq 1, f2 with seq 2 and f3 with
			// seq 3. An empty duel1 splits into one empty string, giving one row with an empty
			// field id, and a null duel1 throws and rolls back.
			String[] fields=duel1.split(",");
			for(int i = 0;i<fields.length;i++){
				TpSysLookuplayout obj = new TpSysLookuplayout();
				obj.setFieldId(fields[i]);
				obj.setObjId(objid);
				obj.setLayoutType("tab");
				obj.setSeq(new BigDecimal(i+1));
				insert(obj, "aeb");
			}
			// Pages are handled only when page1 is non-empty, unlike duel1. Their seq restarts at
			// 1 because pages and fields are ordered separately by layout type.
			if(!page1.equals("")){
				String[]pages=page1.split(",");
				for(int i = 0;i<pages.length;i++){
					TpSysLookuplayout obj = new TpSysLookuplayout();
					obj.setFieldId(pages[i]);
					obj.setObjId(objid);
					obj.setLayoutType("tabcompent");
					obj.setSeq(new BigDecimal(i+1));
					insert(obj, "aeb");
				}
			}
			sr.setSuccess(true);
			// Commit comes only after every insert, so any exception rolls back the delete as
			// well.
			tm.commit();
		} catch (Exception e) {
			tm.rollback();
			e.printStackTrace();
			throw e;
		}
		return sr;
	}
	
	
	
	//查询快速创建选项卡弹出框
	public ServiceResult  quickCreateLayoutEdit( ValueSet vs)throws Exception{
		ServiceResult sr = new ServiceResult();
		try{
			String objid = escapeSql((String)vs.get("objid"));
			String profileId=WebUtils.getLoginUserInfo().getProfileId();
			String sqlobj="select o.*,case when m.label_name is null then o.label else m.label_name end as label_name from tp_sys_object o " +
					"left join (select t1.relation_id,t1.label_name as label_name0, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name " +
					"from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 on t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.type='field' and t2.isdefault='0' " +
					"where t1.type='field' and t1.isdefault='1') m " +
					"on m.relation_id=o.id where o.id='"+objid+"'";
			List<Map> objList = queryBySQL(sqlobj);
			if(objList.size()==0){
				sr.setRtnInfo("对象不存在");
				sr.setSuccess(false);
				return sr;
			}
			//是否启用
			String isquickcreated=(String)objList.get(0).get("isquickcreated");
			sr.put("isquickcreated", isquickcreated);
			// Besides the tab-list filters, this excludes the listed system columns by name and
			// every field whose type code is in the listed set.
			String sql=" select t0.*,t1.label_name from tp_sys_schemetable t0,"+
					//对象属性
					"(select t1.relation_id,t1.label_name as label_name0, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name "+              
					"from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 on t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.type='field' and t2.isdefault='0' "+
					"where t1.type='field' and t1.isdefault='1') t1 "+
					"where t1.relation_id=t0.id"+
					//该安全控制模式下可用属性
					" and t0.id not in(select field_id from tp_sys_profile_field where visible='0' and obj_id='"+objid+"' and profile_id='"+profileId+"')"+
					//对象id
					" and t0.schemetable_id='"+objid+"'"+
					//去除已选快速创建键值
					" and t0.id not in(select field_id from tp_sys_lookuplayout where obj_id='"+objid+"' and  layout_type='quickCreateLayout')"+
					//是否删除
					" and t0.is_deleted='0'"+
					//是否可放到快速创建选项卡字段
					" and t0.schemefield_name!='ownerid' and t0.schemefield_name!='lastmodifydate' and t0.schemefield_name!='lastmodifybyid'" +
					" and t0.schemefield_name!='createdate' and t0.schemefield_name!='createbyid' and t0.schemefield_name!='id' and t0.schemefield_name!='recordtype'"+
					" and t0.schemefield_type!='"+"V"+"' and t0.schemefield_type!='"+"Z"+"' and t0.schemefield_type!='"+"C"+"'" +
					" and t0.schemefield_type!='"+"J"+"' and t0.schemefield_type!='"+"A"+"' "+
					" and t0.schemefield_type!='"+"Y"+"' and t0.schemefield_type!='"+"M"+"' "+
					" and t0.schemefield_type!='"+"MR"+"' and t0.schemefield_type!='"+"IMG"+"' "+
					//排序
					" order by t1.label_name asc ";
			List<Map> fieldList = queryBySQL(sql);
			//查询已选快速创建字段列表
			sql=" select t0.*,t1.label_name from tp_sys_lookuplayout t0,tp_sys_schemetable t2,"+
					//对象属性
					"(select t1.relation_id,t1.label_name as label_name0, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name "+
					"from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 on t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.type='field' and t2.isdefault='0' "+
					"where t1.type='field' and t1.isdefault='1') t1 "+
					"where t1.relation_id=t0.field_id"+
					" and t0.obj_id='"+objid+"'"+
					" and t0.field_id=t2.id and t2.is_deleted='0'"+
					" and t0.layout_type ='quickCreateLayout' "+
					" order by seq asc";
			// As with the tab list, rows whose field was deleted are skipped, and the order
			// follows the saved seq.
			List<Map> selectedFieldList=queryBySQL(sql);
			sr.setSuccess(true);
			sr.put("fieldList",fieldList);
			sr.put("selectedFieldList",selectedFieldList);
			sr.put("obj",objList.get(0));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return sr;
	}
	
	//保存快速创建选项卡弹出框中的编辑(先删除，后保存)
	public ServiceResult quickCreateLayoutSave( ValueSet vs) throws Exception {
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		ServiceResult sr = new ServiceResult();
		try {
			String objid = (String)vs.get("objid");//对象主键
			String duel1 = (String)vs.get("duel1");//被选属性
			// Only quickCreateLayout rows are deleted, so tab and tabcompent rows for the same
			// object are left untouched.
			List<TpSysLookuplayout> list=query(TpSysLookuplayout.class, "objId='"+escapeSql(objid)+"' and layoutType = 'quickCreateLayout'");
			delete(list);
			//先删除，再保存
			String[] fields=duel1.split(",");
			for(int i = 0;i<fields.length;i++){
				TpSysLookuplayout obj = new TpSysLookuplayout();
				obj.setFieldId(fields[i]);
				obj.setObjId(objid);
				obj.setLayoutType("quickCreateLayout");
				obj.setSeq(new BigDecimal(i+1));
				insert(obj, "aeb");
			}
			//快速创建按钮是否启用
			String isquickcreated=(String)vs.get("isquickcreated");
			// The flag is updated only when a non-blank value is sent; otherwise the stored value
			// is kept. The update runs after the layout rows and before commit.
			if(isquickcreated!=null && !"".equals(isquickcreated)){
				String sql="update tp_sys_object set isquickcreated='"+escapeSql(isquickcreated)+"' where id='"+escapeSql(objid)+"'";
				queryBySQL(sql);
			}
			sr.setSuccess(true);
			tm.commit();
		} catch (Exception e) {
			tm.rollback();
			e.printStackTrace();
			throw e;
		}
		return sr;
	}
	
	//转义单引号，防止拼接SQL时被注入
	private static String escapeSql(String value){
		// Doubles each single quote, so O'Neil becomes O''Neil and the value stays inside one SQL
		// string literal; null passes through as null.
		return value == null ? null : value.replace("'", "''");
	}
}
