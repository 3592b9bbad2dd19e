/*
 * Backs a layout setup screen by reading, editing, creating, cloning, deleting and reassigning
 * page layouts in tp_sys_layout, together with their compact field lists in tp_sys_minilayout and
 * the profile-to-layout assignments in tp_sys_profile_layout. Each public method reads request
 * values from a ValueSet and answers with a ServiceResult holding a success flag, an optional
 * message and named entries. Request values are joined straight into query conditions and SQL text
 * run through inherited BaseService helpers. modifyObj, addObj, replaceLayout and
 * layoutMappingSave wrap their writes in a TransactionManager transaction, while saveMiniLayout
 * and deleteLayout write without starting one. Building and changing the layout structure itself
 * is delegated to LayoutGeneratorUtil.
 */
package com.meltevo.platform.ui.setup.service.layout;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysLayout;
import com.meltevo.dbu.oltp.TpSysMiniLayout;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileField;
import com.meltevo.dbu.oltp.TpSysProfileLayout;
import com.meltevo.dbu.oltp.TpSysRelatedlist;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.service.CommonService;
import com.meltevo.platform.layout.generator.LayoutGenerator;
import com.meltevo.platform.layout.generator.LayoutGeneratorUtil;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.LocalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.cayenne.query.SQLTemplate;

/**
 * Declares no fields of its own; the Cayenne context used by replaceLayout and layoutMappingSave
 * is inherited from BaseService, and each call creates its own CommonService and
 * LayoutGeneratorUtil.
 */
public class LayoutService extends BaseService {
	/**
	 * 保存紧凑布局内容
	 */
	public ServiceResult saveMiniLayout(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// selectedFieldIds must be present, because a null value fails at the split below.
		String selectedFieldIds = vs.getString("selectedFieldIds");
		String layoutid = vs.getString("id");
		String[] fields = selectedFieldIds.split(",");
		
		
		// All existing compact rows for the layout are deleted first, so a save replaces the whole
		// list instead of merging with it.
		String delsql = "delete from tp_sys_minilayout where layoutid='"+layoutid+"'";
		queryNoneSelectBySQL(delsql);
		List<TpSysMiniLayout> list = new ArrayList<TpSysMiniLayout>();
		// Empty entries are skipped but still use up an index, so seq is the position in the
		// submitted string. For "a,,b", a gets seq 0 and b gets seq 2; for ",a", a gets seq 1.
		for(int i=0;i<fields.length;i++){
			if(!"".equals(fields[i])){
				TpSysMiniLayout tp = new TpSysMiniLayout();
				tp.setLayoutid(layoutid);
				tp.setFieldid(fields[i]);
				BigDecimal seq = new BigDecimal(i);
				tp.setSeq(seq);
				list.add(tp);
			}			
		}
		insert(list,"bfb");
		return sr;
	}
	/**
	 * 查询对象布局
	 */
	public ServiceResult queryObj(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			// When parentid is given, the layout is looked up by parentid instead of id, and only
			// the first match is used.
			String id = (String) vs.get("id");
			String type = vs.getString("type");
			String prefix = (String) vs.get("obj");
			String parentid = (String) vs.get("parentid");
			String condition = "id='"+id+"'";
			if(parentid!=null&&!"".equals(parentid)){
				condition = "parentid='"+parentid+"'";
			}
			List<TpSysLayout> layoutList = query(TpSysLayout.class, condition);
			if(layoutList.size()==0){
				sr.setRtnInfo("布局不存在");
				sr.setSuccess(false);
				return sr;
			}
			// id is replaced with the found row's id, so the mini queries and trough data below
			// use the child layout whenever the lookup went through parentid.
			id = layoutList.get(0).getId();
			CommonService cs = new CommonService();
			String profileId = cs.getLoginUserProfileId(); // 获取当前用户的简档
			String objid = layoutList.get(0).getObjId(); // 获取layout对象对应的对象id
			new LayoutGenerator();
			query(TpSysProfileField.class,
					"profileId='" + profileId + "' and objId='" + objid
							+ "' and (visible='0' or (visible='1' and readonly='1'))"); // 获取不可见字段（字段级权限），处理方式与不可编辑一致。

			// saveMiniLayout reads the raw "id" value from the same ValueSet, not the id resolved
			// above. The result returned here carries no entries.
			if("minisave".equals(type)){
				saveMiniLayout(vs);
				return sr;
			}
			if("mini".equals(type)){
				// Lists the object's undeleted fields other than id and name that are not yet in
				// this compact layout, ordered by label. Each label is taken from the
				// current-language row of tp_sys_multi_lang and falls back to the default row when
				// no translation exists.
				String selectablesql = " select a.id,a.label_name,a.schemefield_name from (select t0.*,t1.label_name from tp_sys_schemetable t0, "
						+" (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2  "
						+" \ton t1.relation_id=t2.relation_id and t2.country='"
						+ LocalUtils.getCurrentLanguage() + "' and t2.isdefault='0'"+
				"      where t1.type='"+"field"+"' and t1.isdefault='1') t1"+
						" where t0.id=t1.relation_id "+
						" and t0.schemetable_id='"+objid+"'"+//所有字段，剔除id、name
						" and t0.is_deleted='0' "+
						" and t0.schemefield_name!='id' "+
						" and t0.schemefield_name!='name' ";
				selectablesql=selectablesql+" order by t1.label_name) a where  a.id not in( select b.fieldid from tp_sys_minilayout b where b.layoutid='"+id+"')";
				// The name field is always listed with seq 0, followed through a union by the
				// fields saved in the compact layout with their stored seq. The whole result is
				// ordered by seq, so it comes back in the saved order.
				String selectedsql =  " select c.id,c.label_name,c.schemefield_name,0 as seq from (select t0.*,t1.label_name from tp_sys_schemetable t0, "
						+" (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2  "
						+" on t1.relation_id=t2.relation_id and t2.country='"
						+LocalUtils.getCurrentLanguage()
						+"' and t2.isdefault='0'"+
				"      where t1.type='"+"field"+"' and t1.isdefault='1') t1"+
						" where t0.id=t1.relation_id "
						+ " and t0.schemetable_id='"+objid+"'"+//仅name字段
						" and t0.is_deleted='0' "+
						" and t0.schemefield_name ='name' ) c"+
						" union "+
						" select * from (select a.id,a.label_name,a.schemefield_name,b.seq from (select t0.*,t1.label_name from tp_sys_schemetable t0, "
						+" (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 "
						+"  on t1.relation_id=t2.relation_id and t2.country='"
						+ LocalUtils.getCurrentLanguage()
						+ "' and t2.isdefault='0'"+
				"  where t1.type='"+"field"+"' and t1.isdefault='1') t1"+
						" where t0.id=t1.relation_id "
						+ " and t0.schemetable_id='"+objid+"'"+//所有字段，剔除id、name
						" and t0.is_deleted='0' "+
						" and t0.schemefield_name!='id' "+
						" and t0.schemefield_name!='name' "+
						" ) a,tp_sys_minilayout b where  a.id = b.fieldid  and b.layoutid='"+id+"' )order by seq";
				List<Map> selectableList = queryBySQL(selectablesql);
				List<Map> selectedList = queryBySQL(selectedsql); // 获取已选字段（没有关联字段）
				sr.setSuccess(true);
				sr.put("selectableList", selectableList);
				sr.put("selectedList", selectedList);
				return sr;
			}
			// 生成layout数据
			LayoutGeneratorUtil  layoutUtil= new LayoutGeneratorUtil();
			String header = layoutUtil.createLayoutHeader(layoutList.get(0));
			String data = layoutUtil.generateTroughData(profileId,objid,id);
			sr.put("layoutid", id);
			sr.put("layoutData", header);
			sr.put("troughData", data);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			// The exception is printed and then rethrown, so the caller still sees the failure.
			e.printStackTrace();
			throw e;
		}

	}
	
	/**
	 * 修改对象布局，包括详细布局和紧凑布局
	 */
	public ServiceResult modifyObj(ValueSet vs) throws Exception {
		TransactionManager tm = TransactionManager.getInstance();
		// The transaction is begun before the existence check, so the not-found return leaves it
		// without a commit or a rollback.
		tm.beginTransaction();
		ServiceResult sr = new ServiceResult();
		try {
			String layoutJson = (String) vs.get("layoutJson");//json格式
			String id = (String) vs.get("id");  //布局ID
			List<TpSysLayout> layoutList = query(TpSysLayout.class, "id='"+id+"'");
			if(layoutList.size()==0){
				sr.setRtnInfo("布局不存在");
				sr.setSuccess(false);
				return sr;
			}
			CommonService cs = new CommonService();
			cs.getLoginUserProfileId(); // 获取当前用户的简档
			LayoutGeneratorUtil layoutUtil = new LayoutGeneratorUtil();
			// modifyLayout applies the JSON to the layout first. Only after that is the layout row
			// stamped with the modification date, and both writes commit together.
			layoutUtil.modifyLayout(id, layoutJson);
			layoutList.get(0).setLastmodifydate(new Date());
			update(layoutList.get(0));
			sr.setSuccess(true);
			tm.commit(); //提交事务
			return sr;
		} catch (Exception e) {
			tm.rollback(); //回滚事务
			e.printStackTrace();
			throw e;
		} 
	}

	
	

	/**
	 * 新增布局
	 */
	public ServiceResult addObj(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String layoutId = vs.getString("layoutId");
		// "obj" must be a TpSysLayout that supplies the object id and the new name. layoutId
		// decides between creating a new layout and cloning an existing one.
		TpSysLayout layout = (TpSysLayout) vs.get("obj");
		LayoutGeneratorUtil util = new LayoutGeneratorUtil();
		String id = null;
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		try{
			// These are field rows whose lookupObj points at this object, that is, lookups from
			// other objects to it. Only the create branch uses them, to add one related list per
			// lookup.
			List<TpSysSchemetable> tsstList = query(TpSysSchemetable.class,"lookupObj='"+layout.getObjId()+"'") ;
			
			if(layoutId == null || "".equals(layoutId)){ //若未提供layoutid，则新建页面
				id = util.createDefaultLayout(layout.getObjId(), layout.getName());
				util.createStandardRelatedList(id);		
				for(TpSysSchemetable tsst:tsstList){ //创建关联关系
					// When a child relation name is present, it goes to the four-argument
					// overload; otherwise the three-argument form is called.
					if(tsst.getChildrelationName()!=null){
						util.createRelatedList(id, tsst.getSchemetableId(), tsst.getId(),tsst.getChildrelationName());
					}else{
						util.createRelatedList(id, tsst.getSchemetableId(), tsst.getId());
					}
				}
			}else{ //若提供layoutid，则为克隆
				List<TpSysLayout> origLaypoutList = queryByIdNoSession(TpSysLayout.class, layoutId);
				if(origLaypoutList.size()==0){
					sr.setRtnInfo("布局不存在");
					sr.setSuccess(false);
					return sr;
				}
				// cloneLayout returns the new layout's id. The source's compact rows are then
				// copied with the same field and seq but the new layoutid, and copying is skipped
				// when the source has none or the clone returned null.
				id = util.cloneLayout(layoutId, layout.getName());
				List<TpSysMiniLayout> minilist = query(TpSysMiniLayout.class,"layoutid='"+layoutId+"'") ;
				List<TpSysMiniLayout> minilist2 = new ArrayList<TpSysMiniLayout>();
				if(minilist!=null&&id!=null&&minilist.size()>0){
					for(int i=0;i<minilist.size();i++){
						TpSysMiniLayout mini = minilist.get(i);
						TpSysMiniLayout mini2 = new TpSysMiniLayout();
						mini2.setFieldid(mini.getFieldid());
						mini2.setLayoutid(id);
						mini2.setSeq(mini.getSeq());
						minilist2.add(mini2);
					}
					insert(minilist2,"bfb");
				}
			}
			sr.setSuccess(true);
			sr.put("objid", layout.getObjId());
			sr.put("id", id);
			tm.commit();
		}catch(Exception e){
			e.printStackTrace();
			tm.rollback();
			throw e;
		}finally{
			// close runs on every path, including the not-found return inside the try, which skips
			// both commit and rollback.
			tm.close();
		}
		
		return sr;
		
	}
	
	/**
	 * 删除布局
	 */
	public ServiceResult deleteObj(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String operateType = (String)vs.get("operateType");
		// Any operateType other than delete or replace returns an empty result whose success flag
		// is never set.
		if("delete".equals(operateType)){
			sr = deleteLayout(vs);
		}else if("replace".equals(operateType)){
			sr = replaceLayout(vs);
		}
		return sr;
	}
	
	/**
	 * 删除布局
	 */
	public ServiceResult deleteLayout(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try{
			String id = (String)vs.get("id");
			List<TpSysLayout> layout = queryById(TpSysLayout.class, id);
			if(layout.size()==0){
				sr.setRtnInfo("布局不存在");
				sr.setSuccess(false);
				return sr;
			}
			String objid = layout.get(0).getObjId();
			List<TpSysProfileLayout> profileLayoutList = query(TpSysProfileLayout.class,"layoutId='"+id+"'");
			// Counts the object's top-level layouts, those with a null parentid. When only one is
			// left, deletion is refused, so an object always keeps at least one top-level layout.
			List<Map> layoutList = queryBySQL("select * from tp_sys_layout t0 where t0.obj_id='"+objid+"' and t0.parentid is null order by t0.id desc ");
			if(layoutList.size()==1){
				sr.setRtnInfo("布局最后一个不允许删除");
				sr.put("layoutobj", layout);
				sr.setSuccess(false);
				return sr;
			}
			// While profiles still point at the layout, the layout itself is kept and the other
			// top-level layouts are returned with replace=true, so the caller can choose a target
			// for replaceLayout. Child layouts are deleted on this path as well.
			if(profileLayoutList.size()>0){
				List<Map> otherLayoutList = queryBySQL("select * from tp_sys_layout t0 where t0.id !='"+id+"' and t0.obj_id ='"+objid+"' and t0.parentid is null order by t0.id desc ");
				sr.put("otherLayoutList", otherLayoutList);
				sr.put("layoutobj", layout);
				sr.put("replace", true);
				//删除其子布局
				deleteBySQL(TpSysLayout.class,"parentid='"+id+"'");
			}else{
				// With no profile assignment, the layout, its child layouts and its compact field
				// rows are all deleted, without a transaction of their own.
				delete(TpSysLayout.class, id);
				//删除其子布局
				deleteBySQL(TpSysLayout.class,"parentid='"+id+"'");
				//删除紧凑布局中所选相关字段
				deleteBySQL(TpSysMiniLayout.class,"layoutid='"+id+"'");
			}
			sr.setSuccess(true);
			return sr;
			
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * 替换布局
	 */
	public ServiceResult replaceLayout(ValueSet vs) throws Exception {
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		ServiceResult sr = new ServiceResult();
		try {
			String id = (String) vs.get("id");
			String layoutId = (String) vs.get("layoutId");
			// Every profile assignment pointing at the old layout is moved to layoutId before the
			// old layout is deleted. Both steps run in one transaction, so a failed delete also
			// undoes the reassignment.
			String sql = "update tp_sys_profile_layout set layout_id='"+ layoutId+ "' where layout_id='"+id+"'";
			SQLTemplate query = new SQLTemplate(TpSysProfileLayout.class, sql);
			context.performNonSelectingQuery(query);
			delete(TpSysLayout.class, id);
			tm.commit();
			sr.setSuccess(true);
		} catch (Exception e) {
			tm.rollback();
			e.printStackTrace();
			throw e;
		} finally {
			tm.close();
		}
		return sr;
	}

	/**
	 * 布局映射查询：简档级别设置各简档所使用布局以及页面布局分配
	 */
	public ServiceResult layoutMapping(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			String objid = (String) vs.get("objid");
			// Returns the profile assignments whose layout is a top-level layout of the object,
			// adding the profile name and the layout name through scalar subqueries.
			String sql = " select t0.*,(select profileName from tp_sys_profile where id=t0.profile_id) profile_name, (select name from tp_sys_layout where id=t0.layout_id) layout_name  from tp_sys_profile_layout t0 "
					+" where layout_id in(select id from tp_sys_layout where obj_id='"+objid+"' and parentid is null )";
			List<Map> objList = queryBySQL(sql);
			sr.put("objList", objList);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}
	
	/**
	 * 布局映射的编辑跳转：简档级别设置各简档所使用布局以及页面布局分配
	 */
	public ServiceResult layoutMappingEdit(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			String objid = (String) vs.get("objid");
			String sql = " select t0.*,(select profileName from tp_sys_profile where id=t0.profile_id) profile_name, (select name from tp_sys_layout where id=t0.layout_id) layout_name  from tp_sys_profile_layout t0 "
					+" where layout_id in(select id from tp_sys_layout where obj_id='"+objid+"' and parentid is null)";
			List<Map> objList = queryBySQL(sql);
			List<TpSysLayout> layoutList = query(TpSysLayout.class,"objId='"+objid+"'");
			List<TpSysLayout> layouts = new ArrayList<TpSysLayout>();
			for(TpSysLayout lay:layoutList){
				// The filter keeps layouts whose parentid is null or empty, which is wider than
				// the SQL above, where only a null parentid counts.
				if(lay.getParentid()==null || "".equals(lay.getParentid())){
					layouts.add(lay);
				}
			}
			sr.put("objList", objList);
			sr.put("layoutList", layouts);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 布局映射保存：简档级别设置各简档所使用布局以及页面布局分配
	 */
	public ServiceResult layoutMappingSave(ValueSet vs) throws Exception {
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		ServiceResult sr = new ServiceResult();
		try {
			String layoutId = (String) vs.get("layoutId");
			String profileId = (String) vs.get("profileId");
			String objid = (String) vs.get("objid");
			// Both parameters are parallel lists separated by a comma and a space, and the i-th
			// profile gets the i-th layout. For "L1, L2" and "P1, P2", P1 gets L1 and P2 gets L2.
			// With fewer layouts than profiles the array index fails and the transaction is rolled
			// back.
			String[] layoutIds = layoutId.split(", ");
			String[] profileIds = profileId.split(", ");
			for (int i = 0; i < profileIds.length; i++) {
				// Only assignments that currently point at a top-level layout of objid are
				// updated, so the same profile's assignments for other objects stay as they are.
				String sql = " update tp_sys_profile_layout set layout_id='"+layoutIds[i]+"' "
						+" where profile_id='"+profileIds[i]+"' "
						+" and layout_id in(select id from tp_sys_layout where obj_id='"+objid+"' and parentid is null)";
				SQLTemplate query = new SQLTemplate(TpSysProfileLayout.class, sql);
				context.performNonSelectingQuery(query);
			}
			sr.setSuccess(true);
			tm.commit();
			return sr;
		} catch (Exception e) {
			tm.rollback();
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 获取关联表字段信息
	 */
	public ServiceResult getRelatedlistFields(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
        try{
        	// The first four characters are dropped, which matches the "RL__" prefix added back
        	// below. For example, "RL__abc" becomes "abc".
        	String relatelistId = vs.get("RelatedListId").toString().substring(4);
        	CommonService cs = new CommonService();
    		String profileId = cs.getLoginUserProfileId(); // 获取当前用户的简档
    		// The related list must exist, because get(0) throws on an empty result. Its objId
    		// names the object whose fields are offered.
    		List<TpSysRelatedlist> relatedlist = query(TpSysRelatedlist.class,"id='"+relatelistId+"'");
    		String objid = relatedlist.get(0).getObjId();
    		List<TpSysObject> objList = queryById(TpSysObject.class,objid);
    		// Selects the target object's fields with localized labels, leaving out fields that
    		// the current profile marks as invisible (visible='0').
    		String sql  =new StringBuilder(	" select t0.*,t1.label_name from tp_sys_schemetable t0, ")
    		.append(" (select t0.relation_id, ")
    		.append(" case when t1.label_name is null ")
    		.append("       then t0.label_name ")
    		.append("       else t1.label_name end as label_name ")
    		.append("         from tp_sys_multi_lang t0 left outer join ")
    		.append(" tp_sys_multi_lang t1 ")
    		.append("    on t0.relation_id=t1.relation_id and t1.country='")
    		.append(LocalUtils.getCurrentLanguage())
    		.append("' ")
    		.append(" and t1.type='field' and t1.isdefault='0' ")
    		.append(" where t0.type='field' and t0.isdefault='1') t1 ")
    		.append(" where schemetable_id='")
    		.append(objid)
    		.append("' ")
    		.append(" and t0.id=t1.relation_id ")
    		.append(" and t0.id not in(select field_id from tp_sys_profile_field where profile_id='")
    		.append(profileId)
    		.append("' and obj_id='").append(objid).append("' and visible='0')")
    		.append(" order by t1.label_name asc").toString();
    		List<Map> fieldList = queryBySQL(sql);
    		sql = "select * from tp_sys_relatedlist_field where relatedlist_id='"+relatelistId+"' order by seq";
    		// The saved columns, in seq order, become defaultColumns by their fieldId.
    		List<Map> selectedFieldList=queryBySQL(sql);
            Map item = new HashMap();
            item.put("label", objList.get(0).getLabel());
            item.put("isSortCustomizable", true);
            item.put("id","RL__"+relatelistId);
            item.put("category", "CustomRelatedList");
            List<String> defaultColumnList=new ArrayList<String>();
            for(int i=0;i<selectedFieldList.size();i++){
            	defaultColumnList.add(selectedFieldList.get(i).get("fieldId").toString());
            }
            item.put("defaultColumns",  defaultColumnList );
            item.put("columnsLoaded", true);
            item.put("displayCategory", "RelatedList");
            // nameColumn is set only when a field named "name" is among the visible fields;
            // otherwise the key is absent.
            for(int i=0;i<fieldList.size();i++){
            	if("name".equals(fieldList.get(i).get("schemefieldName").toString())){
            		item.put("nameColumn", fieldList.get(i).get("id").toString());
            	}
            }
            item.put("listCustomizable", true);
            
            List<Map> selectableColumns = new ArrayList<Map>();
            // A LinkedHashMap keeps this fixed ID column's keys in insertion order, and the column
            // is added ahead of every field column.
            Map idColumn = new LinkedHashMap();
            idColumn.put("filterColumn", "OBJECT_ID");
            idColumn.put("label", LocalUtils.getMessage("label.record") +" ID");
            idColumn.put("isSortable", true);
            idColumn.put("type", "Y");
            selectableColumns.add(idColumn);
            for(int i=0;i<fieldList.size();i++){
            	Map column = new HashMap();
            	column.put("filterColumn", fieldList.get(i).get("id").toString());
            	// Concatenating with an empty string turns a null label into the text "null"
            	// rather than failing.
            	column.put("label", "" + fieldList.get(i).get("labelName"));
            	column.put("isSortable", true);
            	column.put("type", fieldList.get(i).get("schemefieldType").toString());
            	selectableColumns.add(column);
            }
            item.put("selectableColumns", selectableColumns );
           
            Map data = new HashMap();
            data.put("item", item);
            // The item is wrapped under the key "item" and serialized with json-lib before being
            // returned as fieldJson.
            String fieldJson = JSONObject.fromObject(data).toString();
    		
    		sr.put("fieldJson", fieldJson);
    		sr.setSuccess(true);
    		return sr;
        }catch(Exception e){
        	e.printStackTrace();
			throw e;
        }
	}

	
}
