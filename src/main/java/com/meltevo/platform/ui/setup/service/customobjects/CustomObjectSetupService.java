/*
 * Backs the custom-object setup screens: it routes read requests by operateType, lists custom
 * objects, builds one object's setup summary, creates an object with its default metadata rows,
 * edits it, and soft-deletes it. Creation and editing run inside a TransactionManager transaction.
 * After commit they regenerate the object's database view through ViewManage. Listing, summary and
 * creation refresh RefreshQuery caches so later lookups see current metadata. Requests arrive as a
 * ValueSet carrying objid, operateType, obj, nameLabel and profileFieldJson. They pass through SQL
 * built by concatenation and the query/insert/update helpers inherited from BaseService, and
 * results go back as a ServiceResult map with keys the UI reads. addObj uses createLayout for both
 * its main layout and its child layout.
 */
package com.meltevo.platform.ui.setup.service.customobjects;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysAppTab;
import com.meltevo.dbu.oltp.TpSysButton;
import com.meltevo.dbu.oltp.TpSysDatatablestate;
import com.meltevo.dbu.oltp.TpSysLayout;
import com.meltevo.dbu.oltp.TpSysLayoutButton;
import com.meltevo.dbu.oltp.TpSysLayoutSection;
import com.meltevo.dbu.oltp.TpSysLookuplayout;
import com.meltevo.dbu.oltp.TpSysMultiLang;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfile;
import com.meltevo.dbu.oltp.TpSysProfileField;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysProfileLayout;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysSectionField;
import com.meltevo.dbu.oltp.TpSysTab;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.dbu.oltp.TpSysValidaterule;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.dbu.oltp.TpSysViewField;
import com.meltevo.platform.common.service.Currency;
import com.meltevo.platform.layout.generator.LayoutGeneratorUtil;
import com.meltevo.platform.object.service.FieldService;
import com.meltevo.platform.query.cachedquery.RefreshQuery;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.ui.setup.service.searchlayout.SearchLayoutService;
import com.meltevo.platform.ui.setup.service.tab.TabService;
import com.meltevo.platform.ui.setup.service.viewbutton.ViewButtonService;
import com.meltevo.platform.view.service.ViewManage;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.cayenne.query.SQLTemplate;

/**
 * Relies on BaseService for query, queryById, queryBySQL, insert, update, deleteBySQL and the
 * context used to run non-selecting SQLTemplate statements.
 */
public class CustomObjectSetupService extends BaseService {

	/**
	 * Routes by objid and operateType. With objid: "forUpdate" goes to queryForUpdate, "deleteObj"
	 * to deleteObj, "listOperateType" to listOperateType, and a missing or empty operateType to
	 * queryObjById. Without objid: "queryDeletedObjList" goes to queryDeletedObjList, and anything
	 * else to queryAll.
	 */
	public ServiceResult query(ValueSet vs)throws Exception{
		ServiceResult sr=new ServiceResult();
		if(vs.get("objid")!=null){
			if(vs.get("operateType")!=null&&"forUpdate".equals(vs.get("operateType"))){
				sr=queryForUpdate(vs);
			}else if(vs.get("operateType")!=null&&!"".equals(vs.get("operateType"))){
				if ("deleteObj".equals(vs.get("operateType"))) {
					sr = deleteObj(vs);
				}else if("listOperateType".equals(vs.get("operateType"))){
					sr = listOperateType(vs);
				}
			}else{
				sr=queryObjById(vs);
			}
		}else{
			if("queryDeletedObjList".equals(vs.get("operateType"))){
				sr=queryDeletedObjList(vs);
			}else{
				sr=queryAll(vs);
			}
			
		}
		return sr;
	}
	
	/**
	 * 列出自定义对象的操作权限
	 * @param vs
	 * @return
	 */
	public ServiceResult listOperateType(ValueSet vs){
		// Returns one row per profile that has an 'object' infoset for this object. Each row
		// carries the profile columns, the infoset's obj_operate_type, and the infoset id aliased
		// as inforsetid, sorted by profile name.
		ServiceResult sr2 = new ServiceResult();
		// objid goes through escapeSqlLiteral, so a quote inside it is doubled rather than ending
		// the literal early.
		String sql = new StringBuilder("select p.*, t.obj_operate_type, t.id as inforsetid  from tp_sys_profile p, ")
			.append("tp_sys_profile_infoset t, tp_sys_object o where ").append("o.id = t.relate_id and p.id = t.profile_id and ")
			.append("t.info_category = 'object' and o.id = '").append(escapeSqlLiteral(vs.get("objid"))).append("' order by p.profilename").toString();
		List<Map> list = this.queryBySQL(sql);
		sr2.put("objList", list);
		sr2.setSuccess(true);
		return sr2;
	}
	/**
	 * 查询全部自定义对象，并统计已删除对象的个数
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryAll(ValueSet vs)throws Exception{
		// Returns the custom objects that are not deleted, in label order, under objList, plus
		// deleteCount. The schema caches are refreshed afterwards whether or not the query
		// succeeded.
		ServiceResult sr=new ServiceResult();
		try{
			// Picks each custom object (iscustom='1') and left-joins its master-detail fields
			// (schemefield_type 'M') to read the English label of each looked-up object as
			// main_obj. obj_label takes the current-language, non-default translation when one
			// exists and otherwise the default label. An object with two 'M' fields therefore
			// comes back as two rows.
			String sql=new StringBuilder(
					" select t0.*,obj_label,(select m.label_name from tp_sys_object o " +
					"left join tp_sys_multi_lang m on m.relation_id=o.id and m.country='en' and m.type='object' " +
					"where o.id=t1.lookup_obj) main_obj from tp_sys_object t0 " +
					"left join tp_sys_schemetable t1 on t0.id=t1.schemetable_id and t1.schemefield_type='M' " +
					"left join (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as obj_label from tp_sys_multi_lang t1 " +
						"left outer join tp_sys_multi_lang t2 " +
						" on t1.relation_id=t2.relation_id and t2.country='")
				.append(LocalUtils.getCurrentLanguage()).append("' and t2.isdefault='0' and t2.type='").append("object").append("'")
				
				.append("      where t1.type='").append("object").append("' and t1.isdefault='1') t2")
				
				.append(" on t0.id=t2.relation_id")
				.append(" where t0.iscustom='1'")
				.append(" order by obj_label")
			.toString();
			
			// Values are read below by camel-case keys such as isDeleted and mainObj, while the
			// SQL names columns in snake case, so this code depends on queryBySQL returning keys
			// in camel case.
			List<Map>list=queryBySQL(sql);
			
			// 同一对象有多个主对象时合并为一条记录
			Map temp = new LinkedHashMap();
			int deleteCount = 0;
			for(int i = 0; i < list.size(); i++){
				// Only rows whose isDeleted is exactly "0" are listed. Every other row, including
				// a null flag, adds one to deleteCount, and the count is taken per row, not per
				// distinct object.
				if("0".equals(list.get(i).get("isDeleted"))){
				if(temp.get((String)list.get(i).get("id")) == null){
					temp.put(list.get(i).get("id"), list.get(i));
				}else{
					Map record = (Map)temp.get((String)list.get(i).get("id"));
					record.put("mainObj", record.get("mainObj") + "," + list.get(i).get("mainObj"));
				}
				}else{
					deleteCount++;
				}
			}
			// Copies the merged records into a list in the map's insertion order, so the label
			// sort from the SQL survives.
			List<Map> result = new ArrayList<Map>();
			Set set = temp.keySet();
			for(Iterator it = set.iterator(); it.hasNext();){
				result.add((Map)temp.get(it.next()));
			}
			
			sr.put("objList",result);
			sr.put("deleteCount", deleteCount);
			sr.setSuccess(true);
			
		}catch(Exception e){
			// The stack trace is printed and the exception rethrown, so the caller still sees the
			// failure; the finally block refreshes the caches first.
			e.printStackTrace();
			throw e;
		}finally{
			// These three refreshes reload the cached maps of tables, objects and their
			// combination, so the setup list and later lookups agree with the database.
			RefreshQuery rQr=new RefreshQuery(vs.getUserInfo());
			rQr.getAllSchemetableMapRefresh();//最新的表信息
			rQr.getAllSysObjectMapRefresh();
			rQr.getAllSchemetableWithSysObjectRefresh();
			
		}
		return sr;
		
	}
	/**
	 * 查询可编辑的对象属性以及关联的表字段信息
	 * objId
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryObjById(ValueSet vs)throws Exception{
		// Builds the summary for a single object's setup page: fields, validation rules, layouts,
		// record types, comma-joined label lists for the lookup, tab, quick-create, view-button
		// and search layouts, and buttons split into standard and custom.
		ServiceResult sr=new ServiceResult();
		try{
			String objid=(String)vs.get("objid");
			
			List<TpSysObject> objList=queryById(TpSysObject.class,objid);
			// An unknown id returns an empty result that is not marked successful, and no cache
			// refresh happens.
			if(objList.size()==0){
				return sr;
			}
			TpSysObject obj=objList.get(0);
			String prefix=obj.getPrefix();
			// When a current-language label row exists, it replaces the label on the object that
			// is returned in the result; otherwise the stored label stays.
			List<TpSysMultiLang> mlist=query(TpSysMultiLang.class, "country='"+LocalUtils.getCurrentLanguage()+"' and relationId='"+objid+"' and type='object'");
			if(mlist.size()>0) obj.setLabel(mlist.get(0).getLabelName());
			//刷新
			
			RefreshQuery rQr=new RefreshQuery(vs.getUserInfo());
			rQr.getTargetObjectFieldsMapRefresh(obj.getId());
			rQr.getTargetSysObjectMapRefresh(obj.getSchemetableName());
			rQr.getAllSchemetableMapRefresh();//最新的表信息
			rQr.getAllSysObjectMapRefresh();
			rQr.getAllSchemetableWithSysObjectRefresh();
			//标准字段
			String sql=new StringBuilder("select t0.id,t0.schemefield_type,t0.schemefield_name,case when m.label_name is null then t0.schemetable_name else m.label_name end as label_name from tp_sys_schemetable t0" +
					" left join tp_sys_multi_lang m on  t0.id=m.relation_id and m.country='").append(LocalUtils.getCurrentLanguage()).append("' and type='field'  " +
					"where t0.schemetable_id='").append(obj.getId())
					
					.append("'  and t0.iscustom in('0','s')  and t0.schemefield_name<>'id' and t0.field_state='enable' order by t0.id asc")
					.toString();
			List<Map>stdFields=queryBySQL(sql);
			//自定义字段
			sql=new StringBuilder("select t0.*,t5.controlfieldlabel,case when m.label_name is null then t1.label_name else m.label_name end as label_name from tp_sys_schemetable t0 left join tp_sys_multi_lang m on " +
					"t0.id=m.relation_id and m.country='"+LocalUtils.getCurrentLanguage()+"' and  m.type='field' " +
					"left outer join (select distinct t2.dependency_field_id,t2.control_field_id ,case when t3.label_name is null then t4.label_name else t3.label_name end as controlfieldlabel " +
					" from tp_sys_field_dependency t2 left outer join tp_sys_multi_lang t3 on t3.relation_id = t2.control_field_id and t3.country = '"+LocalUtils.getCurrentLanguage()+"', tp_sys_multi_lang t4" + 
					" where t4.relation_id = t2.control_field_id and t4.isdefault = '1'  and t2.control_field_type <> 'R' and t4.type='field') t5 on t0.id=t5.dependency_field_id," +
					"tp_sys_multi_lang t1" +
					" where t0.id=t1.relation_id and t1.isdefault='1' and  t1.type='field' and t0.schemetable_id='")
					.append(obj.getId())
			.append("'  and nvl(t0.is_deleted,0)='0' and t0.field_state='enable' and t0.iscustom='1' order by t0.id asc").toString();
			List<Map>cusFields=queryBySQL(sql);
			//被删除的字段
			sql=new StringBuilder("select count(*) c from tp_sys_schemetable where is_deleted='1' and schemetable_id='").append(obj.getId()).append("' ").toString();
			// count(*) always returns exactly one row. The value is cast to Number because the
			// JDBC driver decides the concrete numeric type.
			int deletedFieldCount=((Number)queryBySQL(sql).get(0).get("c")).intValue();
			// 验证规则
			List<TpSysValidaterule>validateRule=query(TpSysValidaterule.class, "objId='"+obj.getId()+"'");
			for(int i=0;i<validateRule.size();i++){
				if(!"top".equals(validateRule.get(i).getMsgLocation())){
					for(int j=0;j<stdFields.size();j++){
						if(stdFields.get(j).get("id").equals(validateRule.get(i).getMsgLocation())){
							validateRule.get(i).setLocationname("字段："+stdFields.get(j).get("labelName"));
						}
					}
				}else{
					validateRule.get(i).setLocationname("页首");
				}
			}
			// This second pass runs over every rule, including "top" ones. It only changes a rule
			// whose msgLocation equals a custom field id, so custom-field matches are applied
			// after the standard-field pass.
			for(int i=0;i<validateRule.size();i++){
				for(int j=0;j<cusFields.size();j++){
					if(cusFields.get(j).get("id").equals(validateRule.get(i).getMsgLocation())){
						validateRule.get(i).setLocationname("字段："+cusFields.get(j).get("labelName"));
					}
				}
			}
			// 页面布局
			sql=new StringBuilder("select * from tp_sys_layout where obj_id='")
			.append(obj.getId()).append("' and parentid is null order by id asc").toString();
			List<Map>layouts=queryBySQL(sql);
			
			//查询记录类型
			String recordtypessql=new StringBuilder("select t0.* from tp_sys_recordtype t0  where t0.related_object='")
								.append(objid).append("'")
								.toString();
			// Record types are matched on related_object equal to the raw objid, with no join to
			// labels.
			List<Map> recordtypes= queryBySQL(recordtypessql);
			
			//Lookup布局
			sql = new StringBuilder(
			" select t0.*,t1.label_name from tp_sys_lookuplayout t0,tp_sys_multi_lang t1 ")
			 .append(" where t0.field_id=t1.relation_id and t1.country='")
			 .append(LocalUtils.getCurrentLanguage()).append("' and type='field'")
			 .append(" and t0.obj_id='").append(objid).append("' and t0.layout_type='lookup' ")
			 .append(" order by seq asc")
			 .toString();
			List<Map> selectedLookupFieldList = queryBySQL(sql);
			String selectedLookupFields = "";
			if(selectedLookupFieldList!=null&&selectedLookupFieldList.size()>0){
				for(int i = 0;i<selectedLookupFieldList.size();i++){
					selectedLookupFields += selectedLookupFieldList.get(i).get("labelName").toString()+",";
				}
				// Strips the trailing comma from the joined list. Example: labels Name and Owner
				// give "Name,Owner,", which becomes "Name,Owner". An empty list leaves "".
				selectedLookupFields = selectedLookupFields.substring(0,selectedLookupFields.length()-1);
			}
			//Tab布局
			String sql1 = new StringBuilder(
			" select t0.*,t1.label_name from tp_sys_lookuplayout t0,tp_sys_multi_lang t1 ")
			 .append(" where t0.field_id=t1.relation_id and t1.country='")
			 .append(LocalUtils.getCurrentLanguage()).append("' and type='field'")
			 .append(" and t0.obj_id='").append(objid).append("' and t0.layout_type='tab' ")
			 .append(" order by seq asc")
			 .toString();
			List<Map> selectedTabFieldList = queryBySQL(sql1);
			String selectedTabFields = "";
			if(selectedTabFieldList!=null&&selectedTabFieldList.size()>0){
				for(int i = 0;i<selectedTabFieldList.size();i++){
					selectedTabFields += selectedTabFieldList.get(i).get("labelName")+",";
				}
				selectedTabFields = selectedTabFields.substring(0,selectedTabFields.length()-1);
			}
			//快速创建
			String sql2 = new StringBuilder(
			" select t0.*,t1.label_name from tp_sys_lookuplayout t0,tp_sys_multi_lang t1 ")
			 .append(" where t0.field_id=t1.relation_id and t1.country='")
			 .append(LocalUtils.getCurrentLanguage()).append("' and type='field'")
			 .append(" and t0.obj_id='").append(objid).append("' and t0.layout_type='quickCreateLayout' ")
			 .append(" order by seq asc")
			 .toString();
			List<Map> quickCreateFieldList = queryBySQL(sql2);
			String quickCreateFields = "";
			if(quickCreateFieldList!=null&&quickCreateFieldList.size()>0){
				for(int i = 0;i<quickCreateFieldList.size();i++){
					quickCreateFields += quickCreateFieldList.get(i).get("labelName").toString()+",";
				}
				quickCreateFields = quickCreateFields.substring(0,quickCreateFields.length()-1);
			}
			//自定义列表按钮
			String selectedViewButtons = "";
			// ViewButtonService supplies the list buttons already chosen for this object. Their
			// label values are comma-joined the same way as the layout lists.
			ViewButtonService vbs = new ViewButtonService();
			List<Map> seletedViewButtons = vbs.querySeletedViewButtonList(objid);
			for(int i = 0; i < seletedViewButtons.size(); i++){
				selectedViewButtons += seletedViewButtons.get(i).get("label") + ",";
			}
			if(selectedViewButtons.length()>0){
				selectedViewButtons = selectedViewButtons.substring(0, selectedViewButtons.length()-1);
			}

			//按钮
			String sqlbut=new StringBuilder("select b.*,case when m.label_name is null then b.label else m.label_name end as lablename from tp_sys_button b left join tp_sys_multi_lang m on b.id=m.relation_id where b.obj_id='")
			.append(objid).append("' and m.country='").append(LocalUtils.getCurrentLanguage()).append("'").toString();
				List<Map>buttonlist=queryBySQL(sqlbut);
				List standbutton = new ArrayList();
				List custbutton = new ArrayList();
				// A button counts as standard only when its category is exactly "StandardButton".
				// Every other category, including null, goes to custbutton.
				for(int i = 0; i < buttonlist.size(); i++){
					if("StandardButton".equals(buttonlist.get(i).get("category"))){
						standbutton.add(buttonlist.get(i));
					}else{
						custbutton.add(buttonlist.get(i));
					}
				}
			sr.put("standbutton",standbutton);
			sr.put("custbutton",custbutton);
			//搜索布局 
			
			String searchLayoutFields = "";
			String searchLayoutBtns = "";
			// SearchLayoutService receives a fresh ValueSet carrying only objid. If querySetupInfo
			// does not succeed, searchLayoutFields and searchLayoutBtns stay empty strings.
			SearchLayoutService sl = new SearchLayoutService(); 
			ValueSet vs1 = new ValueSet();
			vs1.put("objid", objid);
			  ServiceResult sr1 = sl.querySetupInfo(vs1);
			  if(sr1.isSuccess()){
				  List<Map> fields = (List<Map>)sr1.get("selectedFieldList");
				  List<Map> btns = (List<Map>)sr1.get("customSelectedButtonList");
				  for(Map field:fields){
					  searchLayoutFields += field.get("label") + ","; 
				  }
				  if(searchLayoutFields.length() > 0){
					  searchLayoutFields = searchLayoutFields.substring(0, searchLayoutFields.length() - 1);
				  }
				  for(Map btn:btns){
					  searchLayoutBtns += btn.get("label") + ",";
				  }
				  if(searchLayoutBtns.length() > 0){
					  searchLayoutBtns = searchLayoutBtns.substring(0, searchLayoutBtns.length() - 1);
				  }
			  }
			  //搜索字段
			  String searchLayoutFilterFields = "";
			  // Reuses the same one-key ValueSet to fetch the search filter fields. Their labels
			  // are comma-joined, and the string stays empty if that call fails.
			  ServiceResult sr2 = sl.querySearchLayoutFilterFields(vs1);
			  if(sr2.isSuccess()){
				  List<Map> fields = (List<Map>)sr2.get("selectedFieldList");
				  for(Map field:fields){
					  searchLayoutFilterFields += field.get("label") + ","; 
				  }
				  if(searchLayoutFilterFields.length() > 0){
					  searchLayoutFilterFields = searchLayoutFilterFields.substring(0, searchLayoutFilterFields.length() - 1);
				  }
			  }
			// The result keys below are the names the setup page reads. selectedViewButtons and
			// the layout lists are plain comma-separated label strings, not lists.
			sr.put("prefix",prefix);
			sr.put("obj",obj);
			sr.put("stdFields", stdFields);
			sr.put("cusFields", cusFields);
			sr.put("deletedFieldCount",deletedFieldCount);
			sr.put("validateRule",validateRule);
			sr.put("layouts",layouts);
			sr.put("recordtypes",recordtypes);
			sr.put("selectedLookupFields",selectedLookupFields);
			sr.put("selectedTabFields",selectedTabFields);
			sr.put("selectedViewButtons",selectedViewButtons);
			sr.put("searchLayoutFields",searchLayoutFields);
			sr.put("searchLayoutBtns",searchLayoutBtns);
			sr.put("searchLayoutFilterFields",searchLayoutFilterFields);
			sr.put("quickCreateFields",quickCreateFields);
			sr.setSuccess(true);
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		return sr;
	}
	
	/**
	 * Loads the object for the edit form, together with the current-language label of its name
	 * field under nameLabel. That key is absent when no such label exists, and an unknown id
	 * returns an unsuccessful empty result.
	 */
	public ServiceResult queryForUpdate(ValueSet vs)throws Exception{
		ServiceResult sr=new ServiceResult();
		try{
			String objid=(String)vs.get("objid");
			List<TpSysObject> objList=queryById(TpSysObject.class,objid);
			if(objList.size()==0){
				return sr;
			}
			TpSysObject obj=objList.get(0);
			String sql=new StringBuilder(" select label_name from tp_sys_multi_lang t0,tp_sys_schemetable t1 ")
									.append(" where t0.relation_id=t1.id and country='").append(LocalUtils.getCurrentLanguage()).append("' and t1.schemefield_name='name'")
									.append(" and t1.schemetable_id='").append(obj.getId()).append("'").toString();
			List<Map>list=queryBySQL(sql);
			if(list.size()>0) sr.put("nameLabel", list.get(0).get("labelName"));
			sr.put("obj",obj);
			sr.setSuccess(true);
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		return sr;
	}
	// 修改自定义对象
	public ServiceResult modifyObj(ValueSet vs)throws Exception{
		String language=LocalUtils.getCurrentLanguage();
		TransactionManager tm=TransactionManager.getInstance();
		tm.beginTransaction();
		ServiceResult sr=new ServiceResult();
		try{
			TpSysObject obj=(TpSysObject)vs.get("obj");
			String profileFieldJson = (String)vs.get("profileFieldJson");
			// The API name check is case-insensitive and skips the object's own row. Example:
			// renaming to "invoice" fails if another object is already named "Invoice". The early
			// return skips commit, and the finally block closes the transaction.
			List tlist = queryBySQL("select * from tp_sys_object where id!='"+escapeSqlLiteral(obj.getId())+"' and upper(schemetable_Name)='"+escapeSqlLiteral(obj.getSchemetableName().toUpperCase())+"'");
			if(tlist.size()>0){
				sr.setRtnInfo("对象api已存在");
				sr.setSuccess(false);
				return sr;
			}
			// The stored row must exist, because every step below reads old.get(0); an unknown id
			// throws and triggers the rollback path.
			List<TpSysObject> old=queryById(TpSysObject.class,obj.getId());
			if("V".equals(obj.getDataType())){ // 如果name类型为 自动编号
				//原对象没有起始索引时，从0开始
				if(old.get(0).getBeginIndex()==null||("").equals(old.get(0).getBeginIndex())){
					obj.setBeginIndex("0");
				}
				// 更新数据库自动编号字段
				FieldService fieldService= new FieldService(vs.getUserInfo());
				// The name column's auto-number settings are updated with the object's display
				// format and begin index on the user's database index.
				fieldService.updateAutoNumField(obj.getId(),"name", obj.getShowFormat(),obj.getBeginIndex(),vs.getUserInfo().getDbIndex());
			}
			List<TpSysMultiLang> mllist=query(TpSysMultiLang.class, "type='object' and country='"+language+"' and relationId='"+obj.getId()+"'");
			// The label row is written only when a current-language row exists and its text
			// differs ignoring case. Example: changing "Order" to "order" writes nothing.
			if(mllist.size()>0&&!mllist.get(0).getLabelName().equalsIgnoreCase(obj.getLabel())){
				mllist.get(0).setLabelName(obj.getLabel());
				update(mllist.get(0));
			}
			//修改字段（name）的类型
			String sqlname=new StringBuilder(" update tp_sys_schemetable set schemefield_type='")
			.append(escapeSqlLiteral(obj.getDataType())).append("' ")
			.append(" where schemetable_id='")
			.append(old.get(0).getId()).append("' and schemefield_name='name'")
			.toString();
			SQLTemplate nameQuery = new SQLTemplate(TpSysUser.class, sqlname);
			context.performNonSelectingQuery(nameQuery);
			String o_type = old.get(0).getDataType();
			String type = obj.getDataType();
			// 如果类型改变，将布局中的 name字段的 必填或只读属性改变
			if(!o_type.equals(type)){
				List<TpSysSchemetable> s_list= query(TpSysSchemetable.class, "schemefieldName='name' and schemetableId='"+old.get(0).getId()+"'");
				if(s_list.size()>0){
					String f_id = s_list.get(0).getId();
					if("S".equals(type)){ // 改为文本类型
						String sf_sql = "update tp_sys_section_field set required='1',readonly='0' where field_id='"+f_id+"'";
						queryBySQL(sf_sql);
					}else if("V".equals(type)){
						String sf_sql = "update tp_sys_section_field set required='0',readonly='1' where field_id='"+f_id+"'";
						queryBySQL(sf_sql);
					}
				}
			}
			//更改对象对应的表名
			String sql=new StringBuilder(" update tp_sys_schemetable set schemetable_name='")
					.append(escapeSqlLiteral(obj.getSchemetableName())).append("' ")
					.append(" where schemetable_id='")
					.append(old.get(0).getId()).append("'").toString();
			SQLTemplate selectQuery = new SQLTemplate(TpSysUser.class, sql);
			context.performNonSelectingQuery(selectQuery);
			update(obj);
			// 对应修改当前对象的profile权限
			List<TpSysProfile> profileList = query(TpSysProfile.class);
			
			JSONArray array = JSONArray.fromObject(profileFieldJson);
			String id = obj.getId();
			for(TpSysProfile tp : profileList){
				TpSysProfileInfoset objPermission = new TpSysProfileInfoset();
				objPermission.setProfileId(tp.getId());
				objPermission.setInfoCategory("object");
				objPermission.setRelateId(id);
				objPermission.setIsenable("1");
				objPermission.setIsCustom("1");
				for(int i = 0; i < array.size(); i++){
					JSONObject el = (JSONObject)array.getJSONObject(i);
					if(tp.getId().equals(el.getString("profileid"))){
						// A permission string with fewer than seven parts throws
						// ArrayIndexOutOfBoundsException, which rolls the edit back. A profile
						// with no JSON entry is passed to update with no id and no operate type.
						objPermission.setId(el.getString("permission").split(",")[0]);
						objPermission.setObjOperateType(el.getString("permission").split(",")[1] + "," + el.getString("permission").split(",")[2] + "," + el.getString("permission").split(",")[3] + "," + el.getString("permission").split(",")[4] + "," + el.getString("permission").split(",")[5] + "," + el.getString("permission").split(",")[6]);
						break;
					}
				}
				update(objPermission);
			}
			// Sets the name field's current-language label to nameLabel. escapeSqlLiteral uses
			// String.valueOf, so a missing nameLabel is written as the text "null".
			sql=new StringBuilder("update tp_sys_multi_lang set label_name='").append(escapeSqlLiteral((String)vs.get("nameLabel"))).append("'")
			.append(" where id in(")
			.append(" 		select t0.id from tp_sys_multi_lang t0,tp_sys_schemetable t1 ")
			.append(" 		where t0.relation_id=t1.id and country='").append(language).append("' and t1.schemefield_name='name'")
			.append(" 		and t1.schemetable_id='").append(obj.getId()).append("')").toString();
			selectQuery = new SQLTemplate(TpSysUser.class, sql);
			context.performNonSelectingQuery(selectQuery);
			
			// Adds the lbsaddress field with zh and en labels only when the object has no field of
			// that name, so repeated edits do not duplicate it. The field settings match those
			// used in addObj.
			String sqlLBS= new StringBuilder("select t.schemefield_name from tp_sys_schemetable t where t.schemetable_id = '").append(old.get(0).getId()).append("' and t.schemefield_name='")
			.append("lbsaddress").append("'")
			.toString(); 
			List lbs_l = queryBySQL(sqlLBS);
			if (lbs_l.size() == 0) {
				TpSysSchemetable islbs = new TpSysSchemetable();
				islbs.setSchemetableId(id);
				islbs.setSchemetableName(obj.getSchemetableName());
				islbs.setSchemefieldName("lbsaddress");
				islbs.setSchemefieldType("S");
				islbs.setSchemefieldLength("255");
				islbs.setDatafieldRef("lbsaddress");
				islbs.setRequire("1");
				islbs.setIsonly("0");
				islbs.setIscustom("0");
				islbs.setFieldState("enable");
				String feildId1 = insert(islbs, "ffe");
				String[] fieldLabel_zh = new String[] { "zh", "定位服务地址" };
				String[] fieldLabel_en = new String[] { "en", "lbsaddress" };
				List<String[]> langs = new ArrayList<String[]>();
				langs.add(fieldLabel_zh);
				langs.add(fieldLabel_en);

				String[] fieldId = new String[] { feildId1 };
				// Each array is [country, label]. Label i is paired with fieldId[i-1], and only
				// the zh row is marked default.
				for (String[] fieldLabel : langs) {
					for (int i = 1; i < fieldLabel.length; i++) {
						TpSysMultiLang lang = new TpSysMultiLang();
						lang.setLabelName(fieldLabel[i]);
						lang.setRelationId(fieldId[i - 1]);
						lang.setType("field");
						lang.setCountry(fieldLabel[0]);
						if (fieldLabel[0].equals("zh")) {
							lang.setIsdefault("1");
						} else {
							lang.setIsdefault("0");
						}
						insert(lang, "bcb");
					}
				}
			}
			
			// createView runs only after commit, so the view is built from committed metadata. An
			// exception it throws still reaches the catch block and is rethrown.
			tm.commit();
			ViewManage vm=new ViewManage(vs.getUserInfo());
			vm.createView(obj.getId());
			sr.setSuccess(true);
			
		}catch(Exception e){
			// Rolls back, prints the trace and rethrows; the finally block always closes the
			// transaction manager.
			tm.rollback();
			e.printStackTrace();
			throw e;
		}finally{
			tm.close();
		}
		return sr;
	}
	/**
	 *分配可用的物理表名称
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ServiceResult assignDataTableForObject()throws Exception{
		// Takes the first datatable-state row with state '0', marks it "1" and returns its
		// datatableName. Exceptions are printed and swallowed, so the caller only sees success
		// false. addObj marks the slot it takes with "2" instead.
		ServiceResult sr=new ServiceResult();
		try{
			List<TpSysDatatablestate> list=query(TpSysDatatablestate.class,"state='0'");
			if(list.size()>0){
				sr.put("datatableName",list.get(0).getDatatableName());
				list.get(0).setState("1");
				update(list.get(0));
				sr.setSuccess(true);
			}else{
				sr.setSuccess(false);
			}
		}catch(Exception e){
			e.printStackTrace();
			
		}
		return sr;
	}
	/**
	 * 开事务
	 * 新建对象及其默认字段、权限、布局、按钮和视图
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public ServiceResult addObj(ValueSet vs)throws Exception{
		// Creates a custom object end to end. The steps are: take a free data-table slot, insert
		// the object and its ten default fields with zh/en labels, permissions per profile, a main
		// layout and a child layout, eleven standard buttons, the default view, and the lookup,
		// tab, search and quick-create entries. Then commit, build the database view, and register
		// the id in the custom-search table.
		ServiceResult sr=new ServiceResult();
		TransactionManager tm=TransactionManager.getInstance();
		tm.beginTransaction();
		// Declared outside the try so the finally block can refresh this object's caches. It stays
		// "" if the object is never inserted.
		String newObjectId = "";
		TpSysObject obj=(TpSysObject)vs.get("obj");
		try{
			
			String nameLabel=(String)vs.get("nameLabel");
			String profileFieldJson = (String)vs.get("profileFieldJson");
			// Requests ascending id order for the slot query below, so list.get(0) is a
			// predictable choice among the free slots.
			addOrdering("id","asc");
			//分配对象
			List<TpSysDatatablestate> list=query(TpSysDatatablestate.class,"state='0'");
			// No slot in state '0' means the limit on objects is reached. The method returns that
			// message without writing anything.
			if(list.size()==0){
				sr.setSuccess(false);
				sr.setRtnInfo("对象已达到限定个数");
				return sr;
			}
			
			// The duplicate check is case-insensitive, so "INVOICE" is refused when "Invoice"
			// exists. Names ending in "_del" left behind by deleteObj do not collide.
			List ls = queryBySQL("select * from tp_sys_object where upper(schemetable_name)='"+escapeSqlLiteral(obj.getSchemetableName().toUpperCase())+"'");
			if(ls.size()>0){
				sr.setSuccess(false);
				sr.setRtnInfo("对象api名称已存在，请更改api名称");
				return sr;
			}
			
			// The physical table is "tp_c_" followed by the slot's name, and the prefix is copied
			// from the slot. The other flags fix access, custom status, table type and hierarchy
			// for every new object.
			obj.setDatatableName("tp_c_"+list.get(0).getDatatableName());
			obj.setAccessable("2");
			obj.setPrefix(list.get(0).getPrefix());
			obj.setIscustom("1");
			obj.setTableType("3");
			obj.setHierarchies(true);
			// insertObject returns the stored object; its id is then used as the owner of every
			// row created below.
			obj=(TpSysObject)insertObject(obj);
			// The object's label is stored once, as the default zh row; addObj writes no en object
			// label.
			TpSysMultiLang objLang=new TpSysMultiLang();

			objLang.setCountry("zh");
			objLang.setRelationId(obj.getId());
			objLang.setLabelName(obj.getLabel());
			objLang.setIsdefault("1");
			objLang.setType("object");
			insert(objLang,"bcb");
			String id=obj.getId();
			newObjectId = id;
			// 占用状态为：2
			list.get(0).setState("2");
			update(list.get(0));
			// Built here but inserted later with the other fields, which places its id last in the
			// fieldId array.
			TpSysSchemetable islbs = new TpSysSchemetable();
			islbs.setSchemetableId(id);
			islbs.setSchemetableName(obj.getSchemetableName());
			islbs.setSchemefieldName("lbsaddress");
			islbs.setSchemefieldType("S");
			islbs.setSchemefieldLength("255");
			islbs.setDatafieldRef("lbsaddress");
			islbs.setRequire("1");
			islbs.setIsonly("0");
			islbs.setIscustom("0");
			islbs.setFieldState("enable");
			
			
			//创建字段  name
			TpSysSchemetable nameField=new TpSysSchemetable();
			nameField.setSchemetableId(id);
			nameField.setSchemetableName(obj.getSchemetableName());
			nameField.setSchemefieldName("name");
			nameField.setSchemefieldLength("255");
			
			// The name field's type is copied only for "S" or "V". Any other data type leaves it
			// unset, and createLayout later reads that type.
			if(obj.getDataType().equals("S")){
				nameField.setSchemefieldType("S");
			}else if(obj.getDataType().equals("V")){
				nameField.setSchemefieldType("V");
			}
			nameField.setSchemefieldLength("255");
			nameField.setDatafieldRef("name");
			nameField.setRequire("1");
			nameField.setIsonly("0");
			nameField.setIscustom("0");
			nameField.setFieldState("enable");
			//创建字段 createdate
			TpSysSchemetable createdateField=new TpSysSchemetable();
			createdateField.setSchemetableId(id);
			createdateField.setSchemetableName(obj.getSchemetableName());
			createdateField.setSchemefieldName("createdate");
			createdateField.setSchemefieldType("F");//日期时间
			createdateField.setDatafieldRef("createdate");
			createdateField.setRequire("0");
			createdateField.setIsonly("0");
			createdateField.setIscustom("0");
			createdateField.setFieldState("enable");
			//创建字段 createbyid
			TpSysSchemetable createbyid=new TpSysSchemetable();
			createbyid.setSchemetableId(id);
			createbyid.setSchemetableName(obj.getSchemetableName());
			createbyid.setSchemefieldName("createbyid");
			createbyid.setSchemefieldType("Y");//查找
			createbyid.setDatafieldRef("createbyid");
			createbyid.setLookupObj("user");
			createbyid.setRequire("0");
			createbyid.setIsonly("0");
			createbyid.setIscustom("0");
			createbyid.setFieldState("enable");
			//创建字段 lastmodifydate
			TpSysSchemetable lastmodifydate=new TpSysSchemetable();
			lastmodifydate.setSchemetableId(id);
			lastmodifydate.setSchemetableName(obj.getSchemetableName());
			lastmodifydate.setSchemefieldName("lastmodifydate");
			lastmodifydate.setSchemefieldType("F");//日期时间
			lastmodifydate.setDatafieldRef("lastmodifydate");
			lastmodifydate.setRequire("0");
			lastmodifydate.setIsonly("0");
			lastmodifydate.setIscustom("0");
			lastmodifydate.setFieldState("enable");
			//创建字段  lastmodifybyid
			TpSysSchemetable lastmodifybyid=new TpSysSchemetable();
			lastmodifybyid.setSchemetableId(id);
			lastmodifybyid.setSchemetableName(obj.getSchemetableName());
			lastmodifybyid.setSchemefieldName("lastmodifybyid");
			lastmodifybyid.setSchemefieldType("Y");//查找
			lastmodifybyid.setDatafieldRef("lastmodifybyid");
			lastmodifybyid.setLookupObj("user");
			lastmodifybyid.setRequire("0");
			lastmodifybyid.setIsonly("0");
			lastmodifybyid.setIscustom("0");
			lastmodifybyid.setFieldState("enable");
			//创建字段  ownerid
			TpSysSchemetable ownerid=new TpSysSchemetable();
			ownerid.setSchemetableId(id);
			ownerid.setSchemetableName(obj.getSchemetableName());
			ownerid.setSchemefieldName("ownerid");
			ownerid.setSchemefieldType("Y");//查找
			ownerid.setDatafieldRef("ownerid");
			ownerid.setLookupObj("user");
			ownerid.setRequire("0");
			ownerid.setIsonly("0");
			ownerid.setIscustom("0");
			ownerid.setFieldState("enable");
			//创建字段  id
			TpSysSchemetable objectId=new TpSysSchemetable();
			objectId.setSchemetableId(id);
			objectId.setSchemetableName(obj.getSchemetableName());
			objectId.setSchemefieldLength("20");
			objectId.setSchemefieldName("id");
			objectId.setSchemefieldType("S");
			objectId.setDatafieldRef("id");
			objectId.setRequire("1");
			objectId.setIsonly("1");
			objectId.setIscustom("0");
			objectId.setFieldState("enable");
			//创建字段  recordtype
			TpSysSchemetable recordtype=new TpSysSchemetable();
			recordtype.setSchemetableId(id);
			recordtype.setSchemetableName(obj.getSchemetableName());
			recordtype.setSchemefieldLength("20");
			recordtype.setSchemefieldName("recordtype");
			recordtype.setSchemefieldType("R");
			recordtype.setDatafieldRef("recordtype");
			recordtype.setRequire("1");
			recordtype.setIsonly("1");
			recordtype.setIscustom("0");
			// The recordtype field is created disabled.
			recordtype.setFieldState("disable");
			//创建字段  currency
			TpSysSchemetable currency=new TpSysSchemetable();
			currency.setSchemetableId(id);
			currency.setSchemetableName(obj.getSchemetableName());
			currency.setSchemefieldLength("10");
			currency.setSchemefieldName("currency");
			currency.setSchemefieldType("ct");
			currency.setDatafieldRef("currency");
			currency.setRequire("1");
			currency.setIsonly("0");
			currency.setIscustom("0");
			Currency cy = new Currency();
			// The currency field is enabled only when the currency setup's enableCurrency flag is
			// "1".
			if("1".equals(cy.getCurrencySetup().getEnableCurrency())){
				currency.setFieldState("enable");
			}else{
				currency.setFieldState("disable");
			}
			
			// The insert order fixes the ids that the label and permission code below pair by
			// position.
			String nameFieldId=insert(nameField,"ffe");
			String feildId2=insert(createdateField,"ffe");
			String feildId3=insert(createbyid,"ffe");
			String feildId4=insert(lastmodifydate,"ffe");
			String feildId5=insert(lastmodifybyid,"ffe");
			String feildId6=insert(ownerid,"ffe");
			String feildId7=insert(objectId,"ffe");
			String feildId8=insert(recordtype,"ffe");
			String feildId9=insert(currency,"ffe");
			String feildId10=insert(islbs,"ffe");
			// createLayout reads the name field's id from this object, so it is set from the
			// returned id.
			nameField.setId(nameFieldId);
			// Auto-number names need their counter set up with the chosen format and start index.
			if(obj.getDataType().equals("V")){
				UserInfo userInfo = vs.getUserInfo();
				FieldService fieldService= new FieldService(userInfo);
				fieldService.initAutoNum(obj.getId(),nameFieldId,obj.getShowFormat(),obj.getBeginIndex(),userInfo.getDbIndex());
			}	
			// Index i from 1 pairs with fieldId[i-1]. Example: fieldLabel_zh[2] "创建时间" labels
			// fieldId[1], the createdate field. Both languages use nameLabel for the name field.
			String[] fieldLabel_zh=new String[]{"zh",nameLabel,"创建时间","创建人","最后修改时间","最后修改人","所有人","记录ID","记录类型","币种","定位服务地址"};
			String[] fieldLabel_en=new String[]{"en",nameLabel,"createdate","createdby","lastmodifydate","lastmodifiedby","Owner","Record ID","record type","Currency","lbsaddress"};
			List<String[]> langs=new ArrayList<String[]>();
			langs.add(fieldLabel_zh);
			langs.add(fieldLabel_en);
			String[] fieldId=new String[]{nameFieldId,feildId2,feildId3,feildId4,feildId5,feildId6,feildId7,feildId8,feildId9,feildId10};
			for(String[] fieldLabel:langs){
				for(int i=1;i<fieldLabel.length;i++){
					TpSysMultiLang lang=new TpSysMultiLang();
					lang.setLabelName(fieldLabel[i]);
					
					lang.setRelationId(fieldId[i-1]);
					lang.setType("field");
					lang.setCountry(fieldLabel[0]);
					if(fieldLabel[0].equals("zh")){
						lang.setIsdefault("1");
					}else{
						lang.setIsdefault("0");
					}
					insert(lang,"bcb");
				}
			}
			//增加对应的对象的权限
			List<TpSysProfile> profileList = this.query(TpSysProfile.class);
			
			JSONArray array = JSONArray.fromObject(profileFieldJson);
			// id--新添对象的 id
			
			for(TpSysProfile tp : profileList){
				TpSysProfileInfoset objPermission = new TpSysProfileInfoset();
				objPermission.setProfileId(tp.getId());
				objPermission.setInfoCategory("object");
				objPermission.setRelateId(id);
				objPermission.setIsenable("1");
				objPermission.setIsCustom("1");
				if(!"aaa000001".equals(tp.getId())){
					objPermission.setObjOperateType("0,0,0,0,0,0");
					for(int i = 0; i < array.size(); i++){
						JSONObject el = (JSONObject)array.getJSONObject(i);
						if(tp.getId().equals(el.getString("profileid"))){
							objPermission.setObjOperateType(el.getString("permission"));
							break;
						}
					}
				}else{
					objPermission.setObjOperateType("1,1,1,1,1,1");
				}
				insert(objPermission,"aab");
				
				// For each profile, the system fields are made visible and read-only; currency is
				// visible and editable. The name field gets a read-only entry only when it is
				// auto-numbered.
				TpSysProfileField createbyid_p=new TpSysProfileField();
				createbyid_p.setProfileId(tp.getId());
				createbyid_p.setObjId(id);
				createbyid_p.setFieldId(feildId3);
				createbyid_p.setVisible("1");
				createbyid_p.setReadonly("1");
				TpSysProfileField lastmodifybyid_p=new TpSysProfileField();
				lastmodifybyid_p.setProfileId(tp.getId());
				lastmodifybyid_p.setObjId(id);
				lastmodifybyid_p.setFieldId(feildId5);
				lastmodifybyid_p.setVisible("1");
				lastmodifybyid_p.setReadonly("1");
				TpSysProfileField createdateField_p=new TpSysProfileField();
				createdateField_p.setProfileId(tp.getId());
				createdateField_p.setObjId(id);
				createdateField_p.setFieldId(feildId2);
				createdateField_p.setVisible("1");
				createdateField_p.setReadonly("1");
				TpSysProfileField lastmodifydate_p=new TpSysProfileField();
				lastmodifydate_p.setProfileId(tp.getId());
				lastmodifydate_p.setObjId(id);
				lastmodifydate_p.setFieldId(feildId4);
				lastmodifydate_p.setVisible("1");
				lastmodifydate_p.setReadonly("1");
				TpSysProfileField ownerid_p=new TpSysProfileField();
				ownerid_p.setProfileId(tp.getId());
				ownerid_p.setObjId(id);
				ownerid_p.setFieldId(feildId6);
				ownerid_p.setVisible("1");
				ownerid_p.setReadonly("1");
				TpSysProfileField currency_p=new TpSysProfileField();
				currency_p.setProfileId(tp.getId());
				currency_p.setObjId(id);
				currency_p.setFieldId(feildId9);
				currency_p.setVisible("1");
				currency_p.setReadonly("0");
				if(obj.getDataType().equals("V")){
					TpSysProfileField name_p = new TpSysProfileField();
					name_p.setProfileId(tp.getId());
					name_p.setObjId(id);
					name_p.setFieldId(nameFieldId);
					name_p.setVisible("1");
					name_p.setReadonly("1");
					insert(name_p,"aab");
				}
				insert(lastmodifybyid_p,"aab");
				insert(createbyid_p,"aab");
				insert(createdateField_p,"aab");
				insert(lastmodifydate_p,"aab");
				insert(currency_p,"aab");
			}
			//创建布局，新建布局，新建字段分区name，createbyid，lastmodifybyid
			String layoutId=createLayout(this, id,obj.getLabel(),nameField, feildId3, feildId5);
			//设置name字段为列表待选字段 
			TpSysLookuplayout tplooklaycout = new TpSysLookuplayout();
			tplooklaycout.setLayoutType("searchField");
			tplooklaycout.setObjId(id);
			tplooklaycout.setSeq(new BigDecimal(1));
			tplooklaycout.setFieldId(nameFieldId);
			this.insert(tplooklaycout); 
			TpSysLookuplayout tpquciklaycout = new TpSysLookuplayout();
			tpquciklaycout.setLayoutType("quickCreateLayout");
			tpquciklaycout.setObjId(id);
			tpquciklaycout.setSeq(new BigDecimal(1));
			tpquciklaycout.setFieldId(nameFieldId);
			this.insert(tpquciklaycout);
			// 增加关系列表
			LayoutGeneratorUtil layoutUtil = new LayoutGeneratorUtil();
			// The main layout receives the standard related lists.
			layoutUtil.createStandardRelatedList(layoutId);
			//创建标准按钮
			//new
			TpSysButton newBtn = new TpSysButton();
			newBtn.setName("New");
			newBtn.setLabel("新建");
			newBtn.setObjId(id);
			newBtn.setCategory("StandardButton");
			newBtn.setVisible("0");
			newBtn.setSeq(new BigDecimal(1));
			newBtn.setBtnType("listBtn");
			newBtn.setEvent("URL");
			newBtn.setBehavior("self");
			//edit
			TpSysButton editBtn=new TpSysButton();
			editBtn.setName("Edit");
			editBtn.setLabel("编辑");
			editBtn.setObjId(id);
			editBtn.setCategory("StandardButton");
			editBtn.setSeq(new BigDecimal(1));
			editBtn.setVisible("1");
			editBtn.setBtnType("detailBtn");
			editBtn.setEvent("URL");
			editBtn.setBehavior("self");
			//del
			TpSysButton deleteBtn=new TpSysButton();
			deleteBtn.setName("Delete");
			deleteBtn.setLabel("删除");
			deleteBtn.setObjId(id);
			deleteBtn.setCategory("StandardButton");
			deleteBtn.setSeq(new BigDecimal(2));
			deleteBtn.setVisible("1");
			deleteBtn.setBtnType("detailBtn");
			deleteBtn.setEvent("URL");
			deleteBtn.setBehavior("self");
			//clone
			TpSysButton cloneBtn=new TpSysButton();
			cloneBtn.setName("Clone");
			cloneBtn.setLabel("复制");
			cloneBtn.setObjId(id);
			cloneBtn.setCategory("StandardButton");
			cloneBtn.setSeq(new BigDecimal(3));
			cloneBtn.setVisible("1");
			cloneBtn.setBtnType("detailBtn");
			cloneBtn.setEvent("URL");
			cloneBtn.setBehavior("self");
			//share
			TpSysButton shareBtn=new TpSysButton();
			shareBtn.setName("Share");
			shareBtn.setLabel("共享");
			shareBtn.setObjId(id);
			shareBtn.setCategory("StandardButton");
			shareBtn.setSeq(new BigDecimal(4));
			shareBtn.setVisible("1");
			shareBtn.setBtnType("detailBtn");
			shareBtn.setEvent("URL");
			shareBtn.setBehavior("self");
			//submit
			TpSysButton submitBtn=new TpSysButton();
			submitBtn.setName("Submit");
			submitBtn.setLabel("提交待审批");
			submitBtn.setObjId(id);
			submitBtn.setCategory("StandardButton");
			submitBtn.setSeq(new BigDecimal(5));
			submitBtn.setVisible("1");
			submitBtn.setBtnType("detailBtn");
			submitBtn.setEvent("URL");
			submitBtn.setBehavior("self");
			
			// 合并
			TpSysButton mergeBtn = new TpSysButton();
			mergeBtn.setName("Merge");
			mergeBtn.setLabel("合并");
			mergeBtn.setObjId(id);
			mergeBtn.setCategory("StandardButton");
			mergeBtn.setVisible("0");
			mergeBtn.setSeq(new BigDecimal(1));
			mergeBtn.setBtnType("listBtn");
			mergeBtn.setEvent("URL");
			mergeBtn.setBehavior("self");
			
			// 批量编辑
			TpSysButton batchediBtn = new TpSysButton();
			batchediBtn.setName("Batch Editor");
			batchediBtn.setLabel("批量编辑");
			batchediBtn.setObjId(id);
			batchediBtn.setCategory("StandardButton");
			batchediBtn.setVisible("0");
			batchediBtn.setSeq(new BigDecimal(2));
			batchediBtn.setBtnType("listBtn");
			batchediBtn.setEvent("URL");
			batchediBtn.setBehavior("self");
			
			// 批量转移
			TpSysButton batchtraBtn = new TpSysButton();
			batchtraBtn.setName("Batch Transfer");
			batchtraBtn.setLabel("批量转移");
			batchtraBtn.setObjId(id);
			batchtraBtn.setCategory("StandardButton");
			batchtraBtn.setVisible("0");
			batchtraBtn.setSeq(new BigDecimal(3));
			batchtraBtn.setBtnType("listBtn");
			batchtraBtn.setEvent("URL");
			batchtraBtn.setBehavior("self");
			// 批量删除
			TpSysButton batchdelBtn = new TpSysButton();
			batchdelBtn.setName("Batch Delete");
			batchdelBtn.setLabel("批量删除");
			batchdelBtn.setObjId(id);
			batchdelBtn.setCategory("StandardButton");
			batchdelBtn.setVisible("0");
			batchdelBtn.setSeq(new BigDecimal(4));
			batchdelBtn.setBtnType("listBtn");
			batchdelBtn.setEvent("URL");
			batchdelBtn.setBehavior("self");
			// 批量新增
			TpSysButton batchaddBtn = new TpSysButton();
			batchaddBtn.setName("Batch Added");
			batchaddBtn.setLabel("批量新增");
			batchaddBtn.setObjId(id);
			batchaddBtn.setCategory("StandardButton");
			batchaddBtn.setVisible("0");
			batchaddBtn.setSeq(new BigDecimal(5));
			batchaddBtn.setBtnType("listBtn");
			batchaddBtn.setEvent("URL");
			batchaddBtn.setBehavior("self");
			
			String btnId1=insert(newBtn,"adc");
			String btnId2=insert(editBtn,"adc");
			String btnId3=insert(deleteBtn,"adc");
			String btnId4=insert(cloneBtn,"adc");
			String btnId5=insert(shareBtn,"adc");
			String btnId6=insert(submitBtn,"adc");
			String btnId7=insert(mergeBtn,"adc");
			String btnId8=insert(batchediBtn,"adc");
			String btnId9=insert(batchtraBtn,"adc");
			String btnId10=insert(batchdelBtn,"adc");
			String btnId11=insert(batchaddBtn,"adc");
			// The two arrays share one order, so btnIds[i] is the id of btns[i].
			TpSysButton[] btns={newBtn,editBtn,deleteBtn,cloneBtn,shareBtn,submitBtn,mergeBtn,batchediBtn,batchtraBtn,batchdelBtn,batchaddBtn};
			String[] btnIds=new String[]{btnId1,btnId2,btnId3,btnId4,btnId5,btnId6,btnId7,btnId8,btnId9,btnId10,btnId11};
			// Each button gets a default zh label row with its Chinese label and an en row with
			// its English name.
			for(int i=0;i<btns.length;i++){
				TpSysButton btn=btns[i];
				TpSysMultiLang lang=new TpSysMultiLang();
				lang.setLabelName(btn.getLabel());
				lang.setRelationId(btnIds[i]);
				lang.setType("button");
				lang.setCountry("zh");
				lang.setIsdefault("1");
				insert(lang,"bcb");
				TpSysMultiLang langen=new TpSysMultiLang();
				langen.setLabelName(btn.getName());
				langen.setRelationId(btnIds[i]);
				langen.setType("button");
				langen.setCountry("en");
				langen.setIsdefault("0");
				insert(langen,"bcb");
			}
			//布局按钮
			//edit
			TpSysLayoutButton eidtLB=new TpSysLayoutButton();
			eidtLB.setLayoutId(layoutId);
			eidtLB.setButtonId(editBtn.getId());
			eidtLB.setSeq(new BigDecimal(1));
			//del
			TpSysLayoutButton delelteLB=new TpSysLayoutButton();
			delelteLB.setLayoutId(layoutId);
			delelteLB.setButtonId(deleteBtn.getId());
			delelteLB.setSeq(new BigDecimal(2));
			//clone
			TpSysLayoutButton cloneLB=new TpSysLayoutButton();
			cloneLB.setLayoutId(layoutId);
			cloneLB.setButtonId(cloneBtn.getId());
			cloneLB.setSeq(new BigDecimal(3));
			// 私有对象时，才加 共享按钮
			if(obj.getAccessable().equals("1")){
				TpSysLayoutButton shareLB=new TpSysLayoutButton();
				shareLB.setLayoutId(layoutId);
				shareLB.setButtonId(shareBtn.getId());
				shareLB.setSeq(new BigDecimal(4));
			}
			// The Submit button is attached to the main layout with no seq.
			TpSysLayoutButton submitLB = new TpSysLayoutButton();
			submitLB.setLayoutId(layoutId);
			submitLB.setButtonId(submitBtn.getId());
			insert(submitLB,"ade");
			// Every profile is assigned the main layout for the new object.
			for(int i = 0; i < profileList.size(); i++){
				TpSysProfileLayout profileLayout = new TpSysProfileLayout();
				profileLayout.setLayoutId(layoutId);
				profileLayout.setProfileId(profileList.get(i).getId());
				profileLayout.setObjId(id);
				insert(profileLayout,"aae");
			}
			
			//创建视图 all
			TpSysView view = new TpSysView();
			view.setName("all");
			view.setLabel("全部");
			view.setFilter("0");
			view.setObjId(id);
			view.setIsdefault("1");
			view.setAccesstype("fshareall");//所有用户使用
			String viewId=insert(view,"aec");
			new TpSysMultiLang();
			//创建默认视图对应的字段
			TpSysViewField vField=new TpSysViewField();
			vField.setViewId(viewId);
			vField.setFieldId(nameFieldId);
			insert(vField,"aed");
			//插入name字段到查找列表
			TpSysLookuplayout lookup=new TpSysLookuplayout();
			lookup.setFieldId(nameFieldId);
			lookup.setObjId(id);
			lookup.setLayoutType("lookup");
			insert(lookup,"aeb");
			//插入name字段到tab
			TpSysLookuplayout tablayout=new TpSysLookuplayout();
			tablayout.setFieldId(nameFieldId);
			tablayout.setObjId(id);
			tablayout.setLayoutType("tab");
			insert(tablayout,"aeb");
			//插入子布局
			String wlayoutId = createLayout(this, layoutId, id, obj.getLabel(), nameField, feildId3, feildId5);
			layoutUtil.createStandardRelatedList(wlayoutId);
			TpSysLayoutButton wsubmitLB = new TpSysLayoutButton();
			wsubmitLB.setLayoutId(wlayoutId);
			wsubmitLB.setButtonId(submitBtn.getId());
			insert(wsubmitLB,"ade");
			
			// Commit happens before the view is built and before the custom-search update, so
			// neither of those is part of the rolled-back unit.
			tm.commit();
			ViewManage vm=new ViewManage(vs.getUserInfo());
			vm.createView(id);
			
			sr.put("objid", id);
			// Appends "," plus the new id to objids in every row of tp_sys_CustomSearchObjects.
			// Example: "a1,a2" becomes "a1,a2,<new id>".
			String sql="update tp_sys_CustomSearchObjects  "
					+"set objids = objids||',"+obj.getId()+"'";
			queryNoneSelectBySQL(sql);
			sr.setSuccess(true);
			
		}catch(Exception e){
			// The result is marked failed and the exception rethrown, after the whole metadata
			// insert is rolled back.
			tm.rollback();
			e.printStackTrace();
			sr.setSuccess(false);
			throw e;
		}finally{
			// Caches are refreshed even on failure. newObjectId is then "" if the object row was
			// never created.
			tm.close();
			RefreshQuery rQr=new RefreshQuery(vs.getUserInfo());
			rQr.getTargetObjectFieldsMapRefresh(newObjectId);
			rQr.getTargetSysObjectMapRefresh(obj.getSchemetableName());
			rQr.getAllSchemetableMapRefresh();//最新的表信息
			rQr.getAllSysObjectMapRefresh();
			rQr.getAllSchemetableWithSysObjectRefresh();
		}
		return sr;
	}
	/**
	 * 创建布局
	 * @param objid tp_sys_schemetable 中 schemetable_id 对应的 id 或 tp_sys_object 表的 ID
	 */
	public String createLayout(BaseService baseService,String objid,String objName,TpSysSchemetable name,String createbyidFieldId,String lastmodifybyidFieldId)throws Exception{
		// Passing a null parent id creates a top-level layout, which gets two-column sections.
		return createLayout(baseService,null,objid,objName,name,createbyidFieldId,lastmodifybyidFieldId);
	}
	
	/**
	 * 创建布局，parentid 不为空时创建子布局（单列分区）
	 * @param baseService
	 * @param parentid
	 * @param objid
	 * @param objName
	 * @param name
	 * @param createbyidFieldId
	 * @param lastmodifybyidFieldId
	 * @return
	 * @throws Exception
	 */
	public String createLayout(BaseService baseService,String parentid,String objid,String objName,TpSysSchemetable name,String createbyidFieldId,String lastmodifybyidFieldId)throws Exception{
		// 插入布局
		TpSysLayout layout=new TpSysLayout();
		// Inserts the layout, a basic-info section and a system-info section, then places the name
		// field in the first section and createbyid and lastmodifybyid in the second. Sections
		// have 1 column when parentid is non-empty and 2 otherwise. Returns the new layout id.
		layout.setName(objName);
		layout.setObjId(objid);
		layout.setParentid(parentid);
		// Layout and section rows are inserted through the passed service, so they join whatever
		// transaction that service's caller opened.
		String layoutId=baseService.insert(layout,"add");
		// 插入分区
		TpSysLayoutSection section1=new TpSysLayoutSection();
		section1.setName(LocalUtils.getMessage("page.layout.binfo"));
		section1.setLayoutId(layoutId);
		if(parentid!=null&&!"".equals(parentid)){
			section1.setCols(new BigDecimal(1));
		}else{
			section1.setCols(new BigDecimal(2));
		}
		section1.setDetailShow("1");
		section1.setEditShow("1");
		section1.setSeq(new BigDecimal(1));
		section1.setIsSystemInfo("0");
		TpSysLayoutSection section2=new TpSysLayoutSection();
		section2.setName(LocalUtils.getMessage("page.layout.sysinfo"));
		section2.setLayoutId(layoutId);
		if(parentid!=null&&!"".equals(parentid)){
			section2.setCols(new BigDecimal(1));
		}else{
			section2.setCols(new BigDecimal(2));
		}
		section2.setDetailShow("1");
		section2.setEditShow("1");
		section2.setSeq(new BigDecimal(2));
		section2.setIsSystemInfo("1");
		String sectionId1=baseService.insert(section1,"adf");
		String sectionId2=baseService.insert(section2,"adf");

		// 插入分区字段（name）
		TpSysSectionField nameField=new TpSysSectionField(); 
		nameField.setSectionId(sectionId1);
		nameField.setFieldId(name.getId());
		nameField.setRowIndex(new BigDecimal(1));
		nameField.setColIndex(new BigDecimal(1));
		
		// name must have a schemefield type set. "V" makes the placement read-only and not
		// required; any other type makes it required and editable.
		if(name.getSchemefieldType().equals("V")){
			// 自动编号
			nameField.setReadonly("1");
			nameField.setRequired("0");
		}else{
			nameField.setReadonly("0");
			nameField.setRequired("1");
		}
		nameField.setSeq(new BigDecimal(1));
		// 插入分区字段（createbyid）
		TpSysSectionField createbyidField=new TpSysSectionField();
		// createbyid and lastmodifybyid sit side by side in row 1 of the system section, in
		// columns 1 and 2.
		createbyidField.setSectionId(sectionId2);
		createbyidField.setFieldId(createbyidFieldId);
		createbyidField.setRowIndex(new BigDecimal(1));
		createbyidField.setColIndex(new BigDecimal(1));
		createbyidField.setRequired("0");
		createbyidField.setReadonly("1");
		// 插入分区字段（lastmodifybyid）
		TpSysSectionField lastmodifybyidField=new TpSysSectionField();
		lastmodifybyidField.setSectionId(sectionId2);
		lastmodifybyidField.setFieldId(lastmodifybyidFieldId);
		lastmodifybyidField.setRowIndex(new BigDecimal(1));
		lastmodifybyidField.setColIndex(new BigDecimal(2));
		lastmodifybyidField.setRequired("0");
		lastmodifybyidField.setReadonly("1");
		insert(nameField,"aea");
		insert(createbyidField,"aea");
		insert(lastmodifybyidField,"aea");
		return layoutId;
	}
	
	/**
	 * 删除自定义对象
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult deleteObj(ValueSet vs) throws Exception {
		// Soft-deletes the object. It refuses while live fields of other objects still look it up.
		// Otherwise it flags the object deleted, renames its API name, removes its tab, and
		// removes its permission, profile-field and profile-layout rows.
		ServiceResult sr = new ServiceResult();
		String id = vs.getString("objid");
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		try {
			List<TpSysObject> objList = queryByIdNoSession(TpSysObject.class,id);
			// An unknown id returns an unsuccessful result carrying only a message.
			if (objList.size() == 0) {
				sr.setRtnInfo("对象不存在");
				return sr;
			}
			// 查找引用了该对象的其他对象字段
			String sql = new StringBuilder(" select obj_label,t3.field_label ")
					.append(
							"from tp_sys_object t0,"
									+ " tp_sys_schemetable t1,"
									+
									// 通过 object ID 映射 label

									" (select t1.relation_id, "
									+ " case when t2.label_name is null then t1.label_name else t2.label_name end as obj_label"
									+ " from tp_sys_multi_lang t1 "
									+ " left outer join tp_sys_multi_lang t2   "
									+ "	on t1.relation_id=t2.relation_id and t2.country='")
					.append(LocalUtils.getCurrentLanguage())
					.append("' and t2.isdefault='0' and t2.type='")
					.append("object")
					.append("'")
					.append(
							"      where t1.type='").append("object").append(
							"' and t1.isdefault='1') t2,")
					.append(
							" (select t1.relation_id, "
									+ " case when t2.label_name is null then t1.label_name else t2.label_name end as field_label"
									+ " from tp_sys_multi_lang t1 "
									+ " left outer join tp_sys_multi_lang t2 ")
					.append(
							"  	on t1.relation_id=t2.relation_id and t2.country='")
					.append(LocalUtils.getCurrentLanguage()).append(
							"' and t2.isdefault='0' and t2.type='").append(
							"field").append("'").append(
							"      where t1.type='").append("field").append(
							"' and t1.isdefault='1') t3").append(
							" where t0.id=t2.relation_id and t0.id=t1.schemetable_id and t1.id=t3.relation_id ")
					.append(" and t1.lookup_obj='").append(id).append("' and t1.is_deleted='0'")
					.toString();

			List<Map> list = queryBySQL(sql);
			// Each blocking reference becomes an "object label, field label<br>" line in rtnInfo,
			// and nothing is changed.
			if (list.size() > 0) {
				StringBuffer sb = new StringBuffer();
				sb
						.append("无法完成对象的删除尝试，因为它与同其他对象的以下关系相关联。<br>\r");
				for (int i = 0; i < list.size(); i++) {
					sb.append(list.get(i).get("objLabel") + ", "
							+ list.get(i).get("fieldLabel") + "<br>\r");
				}
				sr.setRtnInfo(sb.toString());
				return sr;
			}
			TpSysObject obj = objList.get(0);
			obj.setIsDeleted("1");
			// The "_del" suffix frees the API name. Example: "Invoice" becomes "Invoice_del", so
			// addObj's equality check will accept "Invoice" again.
			obj.setSchemetableName(obj.getSchemetableName() + "_del");
			obj.setDeletedDate(new Date());

			update(obj);
			List<TpSysTab> tabList = query(TpSysTab.class, "objId='" + id
					+ "'");
			// Only the first tab found for the object is removed, together with its permission
			// rows and app-tab links.
			if (tabList.size() > 0) {
				TpSysTab tab = tabList.get(0);
				deleteBySQL(TpSysProfileInfoset.class, "relateId='"
						+ tab.getId() + "'");
				deleteBySQL(TpSysAppTab.class, "tabId='" + tab.getId() + "'");
				deleteBySQL(TpSysTab.class, "id='" + tab.getId() + "'");
				// 重新加载页签
				TabService tabService = new TabService();

				// Reads the current app from the web session and the login user's profile, so this
				// branch needs an active request session. The reloaded tab list is returned as
				// COMMON_TABLIST.
				String curAppId = (String)WebUtils.getSession().get("COMMON_APPID");
				
				vs.put("profileId", WebUtils.getLoginUserInfo().getProfileId());
				vs.put("appId", curAppId);
				
				sr.put("COMMON_TABLIST", tabService.getVisibleTabs(vs).get("tabList"));
			}

			// Only permission-related rows are deleted. Fields, layouts, buttons and views of the
			// object are untouched by this method.
			deleteBySQL(TpSysProfileInfoset.class, "relateId='" + id + "'");
			deleteBySQL(TpSysProfileField.class, "objId='" + id + "'");
			deleteBySQL(TpSysProfileLayout.class, "objId='" + id + "'");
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
	 * 删除对象，已删除的对象不再处理
	 * @param vs
	 * @return
	 * @throws Exception 
	 */
	public ServiceResult deleteObjCompletely(ValueSet vs) throws Exception {
		// Skips objects already flagged deleted, returning an unsuccessful result with no message.
		// Otherwise it delegates to deleteObj and returns its result.
		ServiceResult sr = new ServiceResult();
		String id = vs.getString("objid");
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		try {
			try {
				List<TpSysObject> objList = queryByIdNoSession(TpSysObject.class, id);
				if (objList.size() == 0) {
					sr.setRtnInfo("对象不存在");
					return sr;
				}
				TpSysObject obj = objList.get(0);
				if ("1".equals(obj.getIsDeleted())) {
					return sr;
				}
				sr = deleteObj(vs);
				if (!sr.isSuccess()) {
					return sr;
				}
			} catch (Exception e) {
				e.printStackTrace();
				tm.rollback();
				throw e;
			}
		} finally {
			tm.close();
		}
		return sr;
	}
	/**
	 * Converts with String.valueOf and doubles single quotes. Example: O'Brien becomes O''Brien,
	 * and null becomes the text "null".
	 */
	private static String escapeSqlLiteral(Object value){
		return String.valueOf(value).replace("'", "''");
	}
	/**
	 * Delegates to the QueryUtilService singleton. The list goes under the key "objlist", all
	 * lower case, unlike queryAll's "objList".
	 */
	public ServiceResult queryDeletedObjList(ValueSet vs)throws Exception{
		ServiceResult sr=new ServiceResult();
		try{
			
			QueryUtilService qs = QueryUtilService.getIntance();
			List<Map> list =  qs.getDeletedEntities();

			sr.put("objlist", list);
			sr.setSuccess(true);
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		return sr;
		
	}
}
