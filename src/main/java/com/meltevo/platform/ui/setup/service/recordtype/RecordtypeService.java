/*
 * Serves the setup screens for the record types of a metadata object. One dispatcher picks a
 * handler from the request's "operatetype" value, and each handler reads or writes
 * tp_sys_recordtype and the rows tied to it: profile infosets, profile layouts, field dependencies
 * and multi-language labels. Most reads build SQL text, with values passed through sqlText, and
 * run it through the inherited queryBySQL, while most writes use the inherited insert, update and
 * delete on entity objects. Several handlers that touch more than one table begin a
 * TransactionManager transaction, commit at the end, roll back on an exception and close it in
 * finally. Display names prefer the label of LocalUtils' current language over the stored name.
 */
package com.meltevo.platform.ui.setup.service.recordtype;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysDatatablestate;
import com.meltevo.dbu.oltp.TpSysFieldDependency;
import com.meltevo.dbu.oltp.TpSysLayout;
import com.meltevo.dbu.oltp.TpSysLayoutSection;
import com.meltevo.dbu.oltp.TpSysMultiLang;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysProfileLayout;
import com.meltevo.dbu.oltp.TpSysRecordtype;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysSectionField;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.service.CommonService;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.ui.setup.modrecordtype.ProfileSecurity;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.LocalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.cayenne.query.SQLTemplate;
import org.apache.log4j.Logger;

public class RecordtypeService extends BaseService {

	/**
	 * Used to log the generated SQL of the sort handlers and the message of a failed sort save.
	 */
	private Logger logger = Logger.getLogger(RecordtypeService.class);

	/**
	 * Doubles every single quote so the value can sit inside a quoted SQL literal, for example
	 * O'Neil becomes O''Neil. String.valueOf turns a null argument into the text null, so the
	 * caller never gets null back.
	 */
	private static String sqlText(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Routes the request by the "operatetype" string. Earlier branches store their result in sr
	 * and later ones return at once, which gives the same outcome. An unknown or missing
	 * operatetype falls through and returns a fresh ServiceResult with none of its fields set.
	 */
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String operatetype = (String) vs.get("operatetype");
		String id = (String) (vs.get("id"));
		// A query that carries an "id" returns that one record type with the lookup fields of its
		// object. Without an id it returns the list of record types for the "objid" value.
		if ("query".equals(operatetype)) {
			if (id != null) {
				sr = queryObjById(vs);
			} else {
				sr = queryAll(vs);
			}
		} else if ("modify".equals(operatetype)) {
			sr = modifyObj(vs);
		} else if ("delete".equals(operatetype)) {
			sr = deleteObj(vs);
		} else if ("newpage".equals(operatetype)) {
			sr = newPage(vs);
		} else if ("addobj".equals(operatetype)) {
			return addObj(vs);
		} else if ("editDependencyField".equals(operatetype)) {
			return editDependencyField(vs);
		} else if ("editDependencySave".equals(operatetype)) {
			return editDependencySave(vs);
		}else if("editsave".equals(operatetype)){
			return editsave(vs);
		}else if("queryByPrefix".equals(operatetype)){
			return queryByPrefix(vs);
		}else if("validDelete".equals(operatetype)){
			return validDelete(vs);
		}else if("profilelayouteditSave".equals(operatetype)){
			return profilelayouteditSave(vs);
		}else if("profilelayoutedit".equals(operatetype)){
			return profilelayoutedit(vs);
		}else if("profilelayout".equals(operatetype)){
			return profilelayout(vs);
		}else if("profilerecordtypeeditSave".equals(operatetype)){
			return profilerecordtypeeditSave(vs);
		}else if("profilerecordtypeedit".equals(operatetype)){
			return profilerecordtypeedit(vs);
		}else if("sort".equals(operatetype)){
			return sortOrder(vs);
		}else if("sortSave".equals(operatetype)){
			return sortOrderSave(vs);
		}
		return sr;
	}

	/**
	 * Lists the object's record types in sortorder, each with id, name, stored sortorder and a
	 * display label for the current language. The objid is echoed back in the result so the sort
	 * page can post it again with sortSave.
	 */
	public ServiceResult sortOrder(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String objid = vs.getString("objid");
		String sql = "select decode(t1.label_name,'',t0.name,t1.label_name) label_name,t0.id,t0.name,t0.sortorder from tp_sys_recordtype t0 left outer join tp_sys_multi_lang t1  on (t1.relation_id=t0.id and t1.country='"
				+ LocalUtils.getCurrentLanguage()+"') where t0.related_object='"+sqlText(objid)+"'  order by t0.sortorder ";
		logger.info(new StringBuilder("query recordtype info :").append(sql).toString());
		List<Map> recordtypes = this.queryBySQL(sql);
		sr.setSuccess(true);
		sr.put("objid", objid);
		sr.put("recordtypes", recordtypes);
		return sr;
	}
	
	/**
	 * Expects "saveList" to be a JSON array of objects with "id" and "index" strings, for example
	 * [{"id":"a","index":"1"},{"id":"b","index":"2"}], which issues two updates. No transaction is
	 * opened here, and each element sends its own statement through queryBySQL. An exception is
	 * logged and rethrown after any earlier updates have already been sent.
	 */
	public ServiceResult sortOrderSave(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try{
			String saveList = vs.getString("saveList");
			String objid = vs.getString("objid");
			JSONArray saveArr = JSONArray.fromObject(saveList);
			for(int i=0;i<saveArr.size();i++){
				JSONObject jo = saveArr.getJSONObject(i);
				String id = jo.getString("id");
				String index = jo.getString("index");
				// The index is written as a quoted literal, so sortorder receives whatever text
				// the client sent for that element.
				String sql = " update tp_sys_recordtype set sortorder='"+sqlText(index)+"' where id='"+sqlText(id)+"'";
				logger.info(new StringBuilder("update recordtype order:").append(sql).toString());
				this.queryBySQL(sql);
			}
			sr.setSuccess(true);
			sr.put("objid", objid);
			return sr;
		}catch(Exception e){
			logger.error(e.getMessage());
			throw e;
		}
		
	}
	/**
	 * Gathers the data for the profile-to-layout grid in five queries: one page of record types,
	 * all profiles, the existing profile/layout pairs of the object, every record type of the
	 * object for the count, and the object's top-level layouts (parentid null). "pagesize" must be
	 * present as an Integer because of the cast. Any exception in the queries clears the success
	 * flag and returns whatever had already been put into the result.
	 */
	private ServiceResult profilelayout(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String objid = vs.getString("objid");
		int pagenum = Integer.valueOf(vs.getString("pagenum"));
		int pagesize = (Integer)vs.get("pagesize");
		String totalcount = "select * from tp_sys_recordtype where related_object='"+sqlText(objid)+"'";
		String recordSQL = "select t.* from (select rownum as rownumber,t0.id,case when t1.label_name is null then t0.name else t1.label_name end as name,t0.related_object relatedobj,t0.isenable from tp_sys_recordtype t0 left outer join tp_sys_multi_lang t1   on t1.relation_id=t0.id and t1.country='"
				+ LocalUtils.getCurrentLanguage()+"'";
		// Rows are chosen by rownum, keeping the window above (pagenum-1)*4 and up to pagenum*4.
		// For example, pagenum 2 selects rownumbers 5 to 8.
		recordSQL+= "  where t0.related_object='"+sqlText(objid)+"') t where t.rownumber<="+(pagenum*4)+" and t.rownumber>"+((pagenum-1)*4);
		String profileSQL = "select t0.id,case when t1.label_name is null then t0.profilename else t1.label_name end as profilename from tp_sys_profile t0 left outer join tp_sys_multi_lang t1   on t1.relation_id=t0.id and t1.country='"+ LocalUtils.getCurrentLanguage()+"'";
		// The key column concatenates profile_id and recordtype_id. Under Oracle's || a null
		// recordtype_id adds nothing, so a main-record-type row is keyed by the profile id alone.
		// The multi_lang join only filters rows on the object's label existing in the current
		// language and adds no columns.
		String profilerecordtypeSQL = "select t.* from (select rownum as rownumber,profile_id || recordtype_id as profilerecordtypeid,t1.name as name,t1.id from tp_sys_profile_layout t0,tp_sys_layout t1,tp_sys_multi_lang m where t0.layout_id=t1.id and t1.parentid is null and t0.obj_id='"+sqlText(objid)+"' and m.relation_id='"+sqlText(objid)+"' and m.country='"+ LocalUtils.getCurrentLanguage()+"' order by t0.recordtype_id) t order by rownumber";
		try{
			List<Map> recordtypes = this.queryBySQL(recordSQL);
			List<Map> profiles = this.queryBySQL(profileSQL);
			List<Map> layouts = this.queryBySQL(profilerecordtypeSQL);
			List<Map> totalrecordtypes = this.queryBySQL(totalcount);
			List<Map> layoutsList = this.queryBySQL("select * from tp_sys_layout where obj_id='"+sqlText(objid)+"' and parentid is null");
			sr.setSuccess(true);
			sr.put("recordtypes", recordtypes);
			sr.put("profiles", profiles);
			// Ceiling division of the record type count by pagesize. For example, 9 rows with
			// pagesize 4 give 2 + 1 = 3 pages, and 8 rows give 2 + 0 = 2. A pagesize of zero
			// throws ArithmeticException, which the catch turns into a failed result.
			int total = totalrecordtypes.size()/pagesize +(totalrecordtypes.size()%pagesize>0?1:0);
			sr.put("totalpagecount", total);
			sr.put("totalcount", totalrecordtypes.size());
			sr.put("layoutsList", layoutsList);
			// Maps each profile+recordtype key to a bare layout that carries only its id and name.
			// A later row with the same key replaces the earlier one.
			Map<String,TpSysLayout> layoutinfo = new HashMap<String,TpSysLayout>();
			for(Map m :layouts){
				TpSysLayout layout = new TpSysLayout();
				layout.setId((String)m.get("id"));
				layout.setName((String)m.get("name"));
				layoutinfo.put((String)m.get("profilerecordtypeid"), layout);
			}
			sr.put("layoutsinfo", layoutinfo);
		}catch(Exception e){
			sr.setSuccess(false);
		}
		return sr;
	}
	private ServiceResult profilelayoutedit(ValueSet vs) {
		return null;
	}

	/**
	 * Expects "saveContent" to be a JSON array of objects with profileid, recordtypeid and
	 * layoutid. Each element is matched against the object's existing profile-layout rows, and
	 * only the rows whose layout changes are updated, all in one transaction. No rows are created,
	 * so a pair that has no stored row is ignored. On any exception the transaction is rolled back
	 * and the method returns null instead of the result object.
	 */
	private ServiceResult profilelayouteditSave(ValueSet vs) {
		ServiceResult sr =new ServiceResult();
		String saveContent = vs.getString("saveContent");
		String objid = vs.getString("objid");
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		try{
			JSONArray jarray = JSONArray.fromObject(saveContent);
			// Loads all of the object's profile-layout rows once, so every JSON element is
			// compared against this in-memory list.
			List<TpSysProfileLayout> pls = this.query(TpSysProfileLayout.class, "objId='"+objid+"'");
			List<TpSysProfileLayout> plsforupdate = new ArrayList<TpSysProfileLayout>();
			for(int i=0;i<jarray.size();i++){
				JSONObject jobj = jarray.getJSONObject(i);
				String profileid = (String) jobj.get("profileid");
				String recordtypeid = (String)jobj.get("recordtypeid");
				String layoutid = (String)jobj.get("layoutid");
				
				for(TpSysProfileLayout t:pls){
					// "0000000000" stands for the main record type, stored without a record type id
					if(!"0000000000".equals(recordtypeid)){
						if(profileid.equals(t.getProfileId())&&recordtypeid.equals(t.getRecordtypeId())){
							if(!layoutid.equals(t.getLayoutId())){
								t.setLayoutId(layoutid);
								// A row that two JSON elements both match is added once per match,
								// and its layoutId ends up as the value of the last element that
								// differed.
								plsforupdate.add(t);
							}
						}
					}else{
						if(profileid.equals(t.getProfileId())&&t.getRecordtypeId()==null){
							if(!layoutid.equals(t.getLayoutId())){
								t.setLayoutId(layoutid);
								plsforupdate.add(t);
							}
						}
					}
				}
				
			}
			// Skips the update call when nothing differs, but the transaction is still committed.
			if(plsforupdate.size()>0){
				this.update(plsforupdate);
			}
			tm.commit();
			sr.setSuccess(true);
			return sr;
		}catch(Exception e){
			tm.rollback();
			sr.setSuccess(false);
			e.printStackTrace();
			return null;
		}finally{
			tm.close();
		}
	}

	/**
	 * Resolves the object from its prefix through CommonService and makes its id the application
	 * context. It then reuses queryAll with that id and the optional profileId, so passing a
	 * profileId limits the list to record types enabled for that profile. The queryAll result
	 * replaces the prefix lookup result, which is why the object is put back under "sysobj". Any
	 * exception is swallowed and only clears the success flag.
	 */
	private ServiceResult queryByPrefix(ValueSet vs) throws Exception {
		CommonService cs = new CommonService();
		ServiceResult sr = new ServiceResult();
		try{
			sr = cs.getObjByPrefix(vs);
			String profileId = (String)vs.get("profileId");
			if(sr.isSuccess()){
				TpSysObject obj = (TpSysObject) sr.get("thisObj");
				this.setAppContext(obj.getId());
				ValueSet vs1 = new ValueSet();
				vs1.put("objid", obj.getId());
				vs1.put("profileId", profileId);
				sr = this.queryAll(vs1);
				sr.put("sysobj", obj);
				// The label takes the current-language tab label first, then the tab's own name,
				// and then the object's label. Only the first row is used when the object has
				// several tabs, and the query sets no order.
				String tabsql = "select o.id ,o.datatable_name as tablename,"
						+ "case when m.label_name is null and t.tab_name is null then o.label when m.label_name is null then t.tab_name else "+
						" m.label_name end as label  from tp_sys_object o  "
						+ "left join tp_sys_tab t on t.obj_id=o.id "
						+ "left join tp_sys_multi_lang m on m.relation_id=t.id and m.type='tab' "
						+ "and m.country='"+LocalUtils.getCurrentLanguage()+"' "
						+ "where o.prefix='"+sqlText((String)vs.get("prefix"))+"'";
				List<Map> tablist = this.queryBySQL(tabsql);
				if(tablist.size()>0){
					String tablabel = (String) tablist.get(0).get("label");
					sr.put("label", tablabel);
				}else{
					sr.put("label", obj.getLabel());
				}
			}
			
			
		}catch(Exception e){
			sr.setSuccess(false);
		}
		
		return sr;
	}

	/**
	 * Saves an edited record type entity taken from vs "obj". When the edit switches a stored
	 * "true" isenable to any other value, the method first refuses if any profile uses the type as
	 * its default, returning the profile list and a message. Otherwise it disables that profile's
	 * enabled infoset rows before saving. The current-language label is then set to the new name.
	 * Exceptions roll back and return a failed result with the action-failed message.
	 */
	private ServiceResult editsave(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		TransactionManager tm = TransactionManager.getInstance();
		
		TpSysRecordtype obj = (TpSysRecordtype)vs.get("obj");
		String id = obj.getId();
		String isenableflag = obj.getIsenable();
		tm.beginTransaction();
		try{
			// The infoset checks run only on a transition from enabled to not enabled. Enabling,
			// or saving a type that was already disabled, goes straight to the update.
			if(!"true".equals(isenableflag)){
				List<TpSysRecordtype> oldrecords = this.query(TpSysRecordtype.class, "id='"+id+"'");
				if(oldrecords.size()>0){
					if("true".equals(oldrecords.get(0).getIsenable())){
						String sql = "select t0.id,t1.id as infoid,t0.related_object relatedobject ,t0.isenable,"
								+ "t1.isenable as infoenable,t1.profile_id profileId,t1.isdefault,t2.profilename from "
								+ "tp_sys_recordtype t0,tp_sys_profile_infoset t1,tp_sys_profile t2 "
								+ "where t2.id=t1.profile_id and t1.relate_id=t0.id and t0.id='"+sqlText(id)+"'";
						// Returns one row per profile infoset that points at this record type,
						// together with the profile's name and the infoset's default and enable
						// flags.
						List<Map> list = this.queryBySQL(sql);
						
						boolean isenable = false;
						
						List<Map> profiles = new ArrayList<Map>();
						List<String> proifids = new ArrayList<String>();
						// a record type that is the default of a profile cannot be disabled
						for(Map  m: list ){
							if("true".equals(m.get("isdefault"))){
								Map m1 = new HashMap();
								m1.put("profileId", m.get("profileid"));
								m1.put("profilename", m.get("profilename"));
								profiles.add(m1);
							}
							if("true".equals(m.get("infoenable"))){
								proifids.add((String)m.get("infoid"));
							}
						}
						if(profiles.size()>0){
							sr.setSuccess(false);
							sr.put("errormsg", LocalUtils.getMessage("message.notdesable.type"));
							sr.put("profiles", profiles);
							return sr;
						}

						if(proifids.size()>0){
							// Builds a quoted IN list from the infoset ids. For example, ids a and
							// b give ('a','b'). The check above guarantees the list is never empty
							// here.
							String idstr = "(";
							for(int i=0;i<proifids.size();i++){
								idstr+=("'"+proifids.get(i)+"'");
								if(i!=proifids.size()-1){
									idstr+=",";
								}
							}
							idstr+=")";
							this.queryNoneSelectBySQL("update tp_sys_profile_infoset set isenable='false' where id in "+idstr);
						}
					}
				}
				this.update(obj);
			}else{
				this.update(obj);
			}
			// Only an existing label row for the current language is renamed. If there is none, no
			// label row is created.
			String lang = LocalUtils.getCurrentLanguage();
			List<TpSysMultiLang> multiList = this.query(TpSysMultiLang.class, "relationId='"+obj.getId()+"' and country='"+lang+"'");
			if(multiList.size()>0){
				multiList.get(0).setLabelName(obj.getName());
				this.update(multiList.get(0));
			}
			sr.setSuccess(true);
			tm.commit();
		}catch(Exception e){
			tm.rollback();
			sr.setSuccess(false);
			sr.setRtnInfo(LocalUtils.getMessage("message.actionfailed"));
			return sr;
		}finally{
			tm.close();
		}
		
		return sr;
	}

	/**
	 * Saves which values of one dependent field stay allowed for a record type.
	 * "selectedCodeValues" is a comma-separated list of code ids. Codes in the list that are not
	 * yet linked get new dependency rows, and linked codes missing from the list are deleted. For
	 * example, with c1 and c2 already linked and the list "c2,c3", c3 is inserted and c1 is
	 * removed. The steps run without a transaction here, and any exception becomes a failed result
	 * with the action-failed message.
	 */
	public ServiceResult editDependencySave(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try{
			TpSysRecordtype obj = (TpSysRecordtype)vs.get("obj");
			TpSysSchemetable dependField = (TpSysSchemetable)vs.get("dependField");
			String selectedCodeValues = (String)vs.get("selectedCodeValues");
			String defaultCodeValues = (String)vs.get("defaultCodeValues");
			String selectedCodeList[] = selectedCodeValues.split(",");
			
			List<Map> selectedValues = new ArrayList<Map>();
			List<Map> allValues = new ArrayList<Map>();
			List<String> unMapedValues = new ArrayList<String>();
			
			// The first branch returns the codes already linked to this record type for this
			// field, marked 'in'. The union adds the codes whose codetype is the field id and that
			// have no dependency for this record type, marked 'notin'.
			String selectSQL = "select t1.id dependid,t2.id, t2.codevalue,'in' as status "+
			"from tp_sys_field_dependency t1, tp_sys_code t2 "+
			"  where  t2.id = t1.dependency_field_value_id "+
			" and t1.control_field_value_id='"+sqlText(obj.getId())+"'"+
			"  and t1.dependency_field_id='"+sqlText(dependField.getId())+"'"+
			"  union all("+
			"  select '' as dependid, t3.id,t3.codevalue,'notin' as status"+
			"  from tp_sys_code t3"+
			"  where not exists("+
			"  select t4.dependency_field_value_id"+
			"  from tp_sys_field_dependency t4"+
			"  where t4.dependency_field_value_id = t3.id"+
			"  and t4.control_field_value_id='"+sqlText(obj.getId())+"'"+
			"  )"+
			" and t3.codetype='"+sqlText(dependField.getId())+"'"+
			" )";
			
			// Finds the object's field of type R. The first match becomes the control field id of
			// new dependency rows, or an empty id when none exists.
			String recordTypeFieldSQL = "Select id,schemefield_name name from tp_sys_schemetable " +
					"where schemetable_id='"+sqlText(obj.getRelatedObject())+"' and schemefield_type='"+"R"+"'";
			List<Map> recordTypeFields = this.queryBySQL(recordTypeFieldSQL);
			String recordTypeFieldId = "";
			if(recordTypeFields.size()>0){
				recordTypeFieldId = (String)recordTypeFields.get(0).get("id");
			}
			List<Map> selectValues = this.queryBySQL(selectSQL);
			for(Map m:selectValues){
				allValues.add(m);
				if("in".equals(m.get("status"))){
					selectedValues.add(m);
				}
			}
			// Each selected code id that is not among the 'in' rows is queued for insert. Codes
			// that are already linked are left untouched.
			for(String codeid:selectedCodeList){
				 boolean flag = false;
				 for(Map m:selectedValues){
					 if(m.get("id").equals(codeid) ){
						 flag = true;
					 }
				 }
				if(!flag){
					unMapedValues.add(codeid);
				}
			}
			if(unMapedValues.size()>0){
				List<TpSysFieldDependency> dependencylist = new ArrayList<TpSysFieldDependency>();
				
				for(String id:unMapedValues){
					TpSysFieldDependency dependency = new TpSysFieldDependency();
					dependency.setControlFieldId(recordTypeFieldId);
					dependency.setControlFieldType("R");
					dependency.setControlFieldValueId(obj.getId());
					dependency.setDependencyFieldId(dependField.getId());
					dependency.setDependencyFieldType(dependField.getSchemefieldType());
					dependency.setDependencyFieldValueId(id);
					dependencylist.add(dependency);
				}
				this.insert(dependencylist);
				
			}
			//删除多余的关联关系
			String deleteSQl="delete from tp_sys_field_dependency where dependency_field_value_id not in(";
			for(String id:selectedCodeList){
				deleteSQl+="'"+sqlText(id)+"',";
			}
			deleteSQl = deleteSQl.substring(0,deleteSQl.lastIndexOf(","));
			deleteSQl+=")";
			deleteSQl+=" and dependency_field_id='"+sqlText(dependField.getId())+"'";
			deleteSQl+=" and control_field_value_id='"+sqlText(obj.getId())+"'";
			this.queryBySQL(deleteSQl);
			
			
			sr.setSuccess(true);
		}catch(Exception e){
			sr.setSuccess(false);
			sr.setRtnInfo(LocalUtils.getMessage("message.actionfailed"));
		}
		
		return sr;
	}

	/**
	 * Loads the data for the dependency editor of one record type ("id") and one dependent field
	 * ("dFieldId"). Each code value is shown in the current language when a code row whose render
	 * points at it and whose lang matches exists. The values are sorted by sortorder and split
	 * into linked and unlinked lists. Success is set only when both the record type and the field
	 * row are found, and each missing case has its own message. An exception's message is returned
	 * as the info text.
	 */
	public ServiceResult editDependencyField(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String id = (String)vs.get("id");//record type id
		String dfieldid = (String)vs.get("dFieldId");//get the select dependency field 
		List<Map> selectedValues = new ArrayList<Map>();
		List<Map> allValues = new ArrayList<Map>();
		List<Map> unSelectedValues = new ArrayList<Map>();
		String lang = LocalUtils.getCurrentLanguage();
		//get the records values form the select
		String selectSQL ="select * from (select t1.id dependid,t2.id, case when t6.codevalue is null then t2.codevalue else t6.codevalue end as codevalue,'in' as status,t2.sortorder "
				+ "from tp_sys_field_dependency t1 left outer join tp_sys_code t6 on t6.render=t1.dependency_field_value_id and t6.lang='"+lang+"', tp_sys_code t2 "+
					"  where  t2.id = t1.dependency_field_value_id "+
					"and (t2.isdefault='1' or t2.isdefault='true')"
					+"  and t1.control_field_value_id='"+sqlText(id)+"' "+
					"  and t1.dependency_field_id='"+sqlText(dfieldid)+"'"+
					"  union all("+
					"  select '' as dependid, t3.id,case when t5.codevalue is null then t3.codevalue else t5.codevalue end as codevalue,'notin' as status,t3.sortorder"+
					"  from tp_sys_code t3 left outer join tp_sys_code t5 on t5.render=t3.id and t5.lang='"+lang+"'"+
					"  where not exists("+
					"  select t4.dependency_field_value_id"+
					"  from tp_sys_field_dependency t4"+
					"  where t4.dependency_field_value_id = t3.id"+
					"  and t4.control_field_value_id='"+sqlText(id)+"'"+
					"  )"+
					" and t3.codetype='"+sqlText(dfieldid)+"'"+
					" and (t3.isdefault='1' or t3.isdefault='true' )"+
					" )) order by sortorder";
		// The inner join to m2 needs a default label row (isdefault '1') for the field. Without
		// one the query is empty and the result reports that no field exists.
		String fieldSQL = "select c1.id,c1.schemefield_type fieldtype,to_char(c1.lastmodifydate,'yyyy-MM-dd hh24:mi') lastmodifydate,"
				+ "case when ml.label_name is null then m2.label_name else ml.label_name end as labelname from tp_sys_schemetable c1 "
				+ "left outer join tp_sys_multi_lang ml on ml.country='"+LocalUtils.getCurrentLanguage()+"'"+" and ml.relation_id=c1.id "
				+ " ,tp_sys_multi_lang m2"
				+ " where  m2.relation_id=c1.id and m2.isdefault='1'"
				+ " and c1.id = '"+sqlText(dfieldid)+"' ";
		try{
			List<Map> selectValues = this.queryBySQL(selectSQL);
			List<Map> fieldInfo = this.queryBySQL(fieldSQL);
			List<TpSysRecordtype> recordtypes = this.query(TpSysRecordtype.class, "id='"+id+"'");
			//return from select form dependency field
			for(Map m:selectValues){
				allValues.add(m);
				if("in".equals(m.get("status"))){
					selectedValues.add(m);
				}else{
					unSelectedValues.add(m);
				}
			}
			
			if(recordtypes.size()>0){
				sr.put("recordinfo", recordtypes.get(0));
				if(fieldInfo.size()>0){
					sr.put("fieldInfo", fieldInfo.get(0));
					sr.put("allValues", allValues);
					sr.put("selectedValues", selectedValues);
					sr.put("unSelectedValues", unSelectedValues);
					sr.setSuccess(true);
				}else{
					sr.setSuccess(false);
					sr.setRtnInfo("No Field Exists!");
				}
				
			}else{
				sr.setSuccess(false);
				sr.setRtnInfo("No Recordtype Exists!");
			}
		}catch(Exception e){
			sr.setSuccess(false);
			sr.setRtnInfo(e.getMessage());
		}
		
		return sr;
	}

	/**
	 * Collects the data for the new-record-type page: every profile, left-joined to its enabled
	 * recordtype infosets for this object, plus the object's top-level layouts and its record
	 * types. A profile with several matching infosets appears once per infoset, and a profile with
	 * none appears once with empty infoset columns. Exceptions become a failed result carrying the
	 * message.
	 */
	public ServiceResult newPage(ValueSet vs) throws Exception {
		String objid = (String) vs.get("objid");
		ServiceResult sr = new ServiceResult();
		try{
			String sql = "select t2.profilename,t2.id profileid,t3.* from tp_sys_profile t2 "
					+ "left outer join  (select t0.*, t1.name relatename from Tp_Sys_Profile_Infoset t0, tp_sys_recordtype t1 "
					+ "where t0.relate_id = t1.id and t0.info_category = 'recordtype' and "
					+ "(t0.isenable='1' or t0.isenable='true' or t0.isenable='enable') and t1.related_object='"+sqlText(objid)+"') t3 "
					+ "on (t2.id=t3.profile_id)";
			List<Map> tspiList = this.queryBySQL(sql);
			List<Map> recordtypes=new ArrayList<Map>();
			
			List<Map> layouts = this.queryBySQL("select * from tp_sys_layout where obj_id='"+sqlText(objid)+"' and parentid is null");
			List<Map> trecordtypes = this.queryBySQL("select id,name from tp_sys_recordtype where related_object='"+sqlText(objid)+"'");
			
			
			sr.setSuccess(true);
			// Puts a synthetic main record type entry, named by the label.recordtype.main message,
			// ahead of the object's own record types in the list.
			Map mainrec = new HashMap();
			mainrec.put("id", "");
			mainrec.put("name", LocalUtils.getMessage("label.recordtype.main"));
			recordtypes.add(mainrec);
			recordtypes.addAll(trecordtypes);
			sr.put("tspiList", tspiList);
			sr.put("recordtypes", recordtypes);
			sr.put("layouts", layouts);
		}catch(Exception ex){
			sr.setSuccess(false);
			sr.setRtnInfo(ex.getMessage());
		}
		
		return sr;
	}

	/**
	 * query the record types of an object, only the enabled ones of the profile when a profileId is given
	 * @param vs contains query condition
	 * @return the record type list
	 */
	public ServiceResult queryAll(ValueSet vs) throws Exception{
		// With a profileId the query inner-joins the profile's enabled recordtype infosets and
		// keeps only enabled record types, adding each infoset's isdefault. Without one it returns
		// every record type of the object. Both order by sortorder and then the stored name.
		String objid = (String) vs.get("objid");
		ServiceResult sr = new ServiceResult();
		try{
			String profileId = (String)vs.get("profileId");
			String sql ;
			if(profileId != null){
				sql = "select t0.*,decode(ml.label_name,'',t0.name,ml.label_name) as name,"
						+"u1.name as lastmodifyname,t1.isdefault from tp_sys_recordtype t0 "
						+ "left outer join tp_sys_multi_lang ml on (ml.relation_id=t0.id and ml.country='"+LocalUtils.getCurrentLanguage()+"' ) "
						+ "left outer join tp_sys_user u1 on (u1.id=t0.lastmodifybyid),"
						+ "tp_sys_profile_infoset t1 where t1.relate_id=t0.id "
						+ "and (t1.isenable='1' or t1.isenable='true') and t1.info_category='recordtype' "
						+" and t1.profile_id='"+sqlText(profileId)+"'"
						+" and t0.related_object='"+sqlText(objid)+"' and t0.isenable='true' "
						+ "order by t0.sortorder,t0.name ";
			}else{
				sql = "select t0.*,decode(ml.label_name,'',t0.name,ml.label_name) as name,"
						+"u1.name as lastmodifyname  from tp_sys_recordtype t0 "
						+ "left outer join tp_sys_multi_lang ml on (ml.relation_id=t0.id and ml.country='"+LocalUtils.getCurrentLanguage()+"' ) "
						+ "left outer join tp_sys_user u1 on (u1.id=t0.lastmodifybyid) "
						+ "where t0.related_object='"+sqlText(objid)+"' "
						+ "order by t0.sortorder,t0.name ";
			}
			
			List<Map> list = this.queryBySQL(sql);
			List<Map<String, String>> result = new ArrayList<Map<String, String>>();
			// Copies each row into a string map for the page. The id goes under "Id" and both
			// dates are formatted as yyyy-MM-dd HH:mm. The isdefault key is added only when the
			// row has a value, which happens only in the profile branch.
			for (Map rt : list) {
				Map<String, String> recordtype = new HashMap<String, String>();
				recordtype.put("Id", (String)rt.get("id"));
				recordtype.put("name", (String)rt.get("name"));
				recordtype.put("relatedobject", (String)rt.get("relatedObject"));
				recordtype.put("createbyid", (String)rt.get("createbyid"));
				recordtype.put("lastmodifyid", (String)rt.get("lastmodifybyid"));
				recordtype.put("lastmodifyname", (String)rt.get("lastmodifyname"));
				recordtype.put("createdate", TimeUtil.formatDate((Date)rt.get("createdate"), "yyyy-MM-dd HH:mm"));
				recordtype.put("lastmodifydate", TimeUtil.formatDate((Date)rt.get("lastmodifydate"), "yyyy-MM-dd HH:mm"));
				recordtype.put("isenable", (String)rt.get("isenable"));
				if(rt.get("isdefault")!=null){
					recordtype.put("isdefault", (String)rt.get("isdefault"));
				}
				recordtype.put("description", (String)rt.get("description"));
				result.add(recordtype);
			}
			sr.put("recordList", result);
			sr.setSuccess(true);
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		return sr;
	}
	
	/**
	 * query a record type by id, with the lookup fields of its object
	 * @param vs contains query condition
	 * @return the record type and its dependency fields
	 */
	public ServiceResult queryObjById(ValueSet vs) throws Exception{
		// Returns the record type entity for "id" together with the lookup fields (types L and Q)
		// of "objid" that have a label in the current language. One fixed field id is excluded.
		// When no record type matches, nothing is put into the result and the success flag is left
		// unset. Exceptions clear the flag and are rethrown.
		ServiceResult sr = new ServiceResult();
		try{
			String id = (String) vs.get("id");
			String objid = (String)vs.get("objid");
			String sql = "select t0.*,u1.name as createbyname,u2.name as lastmodifyname from tp_sys_recordtype t0, tp_sys_user u1,tp_sys_user u2 where t0.createbyid = u1.id and t0.lastmodifybyid = u2.id and t0.id='"+sqlText(id)+"'";
			List<TpSysRecordtype> datamapList=this.query(TpSysRecordtype.class,"id='"+id+"'");
			if(datamapList.size()>0){
				String dependsql = "select c1.id,to_char(c1.lastmodifydate,'yyyy-MM-dd hh24:mi') lastmodifydate,ml.label_name labelname "
						+ "from tp_sys_schemetable c1, tp_sys_multi_lang ml "
						+ "where ml.country='"+LocalUtils.getCurrentLanguage()+"'"+" and ml.relation_id=c1.id "
						+ " and (c1.schemefield_type ='"+"L"+"' or c1.schemefield_type ='"+"Q"+"')"
						+ " and c1.schemetable_id = '"+sqlText(objid)+"' and c1.id!='ffe201320292aalexYM' ";
				List<Map> maplist = this.queryBySQL(dependsql);
				sr.put("recordinfo", datamapList.get(0));
				sr.put("dependlist", maplist);
				sr.setSuccess(true);
			}
		}catch(Exception e){
			e.printStackTrace();
			sr.setSuccess(false);
			throw e;
		}
		return sr;
	}
	
	/**
	 * query an object and the label of its name field in order to update them
	 * @param vs contains query condition
	 * @return the object and the name label
	 */
	public ServiceResult queryForUpdate(ValueSet vs) throws Exception{
		// Returns the object for "objid" and the current-language label of its field named name,
		// for an edit form. A missing object returns the empty result without setting success, and
		// a missing label just leaves "nameLabel" out.
		ServiceResult sr = new ServiceResult();
		try{
			String objid = (String)vs.get("objid");
			List<TpSysObject> objList=this.queryById(TpSysObject.class,objid);
			if(objList.size() == 0){
				return sr;
			}
			TpSysObject obj = objList.get(0);
			String sql =" select label_name from tp_sys_multi_lang t0,tp_sys_schemetable t1 "
				+" where t0.relation_id=t1.id and country='"+LocalUtils.getCurrentLanguage()+"' and t1.schemefield_name='name'"
				+" and t1.schemetable_id='"+obj.getId()+"'";
			List<Map> list=this.queryBySQL(sql);
			if(list.size()>0){
				sr.put("nameLabel", list.get(0).get("labelName"));
			}
			sr.put("obj", obj);
			sr.setSuccess(true);
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		return sr;
	}
	
	/**
	 * update an object, its label and the label of its name field
	 * @param vs contains the object and the name label
	 * @return if the update is success
	 */
	public ServiceResult modifyObj(ValueSet vs) throws Exception{
		 // Updates an object and its labels in one transaction. The object is rejected when
		 // another object already uses the same schemetableName. Otherwise the current-language
		 // object label is updated if it changed, every field row of the object gets the new
		 // schemetable name, the entity is saved and the labels of its name field are set to
		 // "nameLabel". Exceptions roll back and are rethrown.
		 String language =  LocalUtils.getCurrentLanguage();
		 TransactionManager tm = TransactionManager.getInstance();
		 tm.beginTransaction();
		 ServiceResult sr = new ServiceResult();
		 try{
			 TpSysObject obj = (TpSysObject)vs.get("obj");
			 List objlist = this.query(TpSysObject.class, "id!='"+obj.getId()+"' and schemetableName='"+obj.getSchemetableName()+"'");
			 if(objlist.size()>0){
				 sr.setRtnInfo(LocalUtils.getMessage("message.objapiexists"));
				 sr.setSuccess(false);
				 return sr;
			 }
			List<TpSysObject> old = this.queryById(TpSysObject.class, obj.getId());
			List<TpSysMultiLang> mllist = this.query(TpSysMultiLang.class, "type='object' and country='"+language+"' and relationId='"+obj.getId()+"'");
			// Assumes a current-language label row of type object exists. Without one, get(0)
			// throws and the whole change is rolled back.
			if(!mllist.get(0).getLabelName().equals(obj.getLabel())){
				mllist.get(0).setLabelName(obj.getLabel());
				this.update(mllist.get(0));
			}
			 
			// The two raw updates use Cayenne SQLTemplate #bind placeholders, so their values are
			// sent as parameters. That is why these values are not passed through sqlText.
			String sql=" update tp_sys_schemetable set schemetable_name=#bind($schemetableName) "
					+" where schemetable_id=#bind($schemetableId)";
			SQLTemplate selectQuery = new SQLTemplate(TpSysUser.class,sql);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("schemetableName", obj.getSchemetableName());
			params.put("schemetableId", old.get(0).getId());
			selectQuery.setParameters(params);
			context.performNonSelectingQuery(selectQuery);
			this.update(obj);
			sql= "update tp_sys_multi_lang set label_name=#bind($nameLabel)"
					+" where id in("
					+" 		select t0.id from tp_sys_multi_lang t0,tp_sys_schemetable t1 "
					+" 		where t0.relation_id=t1.id and country=#bind($language) and t1.schemefield_name='name'"
					+" 		and t1.schemetable_id=#bind($objid))";
			selectQuery = new SQLTemplate(TpSysUser.class,sql);
			params = new HashMap<String, Object>();
			params.put("nameLabel", (String)vs.get("nameLabel"));
			params.put("language", language);
			params.put("objid", obj.getId());
			selectQuery.setParameters(params);
			context.performNonSelectingQuery(selectQuery);
			tm.commit();
			sr.setSuccess(true);
		 }catch(Exception e){
			 tm.rollback();
			 e.printStackTrace();
			 throw e;
		 }finally{
			 tm.close();
		 }
		 return sr;
	}
	
	/**
	 * assign a free datatable and mark it as used
	 * @return the datatable's name, if assign is success
	 */
	public ServiceResult assignDataTableForObject() throws Exception{
		// Hands out the first data table whose state is '0' and marks it '1', returning its name.
		// When none is free, success is false. Exceptions are only printed, so the result then
		// comes back with success unset.
		ServiceResult sr = new ServiceResult();
		try{
			List<TpSysDatatablestate> list = this.query(TpSysDatatablestate.class, "state='0'");
			if(list.size()>0){
				sr.put("datatableName", list.get(0).getDatatableName());
				list.get(0).setState("1");
				this.update(list.get(0));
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
	 * Builds the two lists for choosing which record types a profile may use on an object. Only
	 * enabled record types that have a recordtype infoset for the profile are read, and each row
	 * goes to selected or unselected by the infoset's isenable. The profile row and the object's
	 * localized name are added when found. Any exception becomes a failed result.
	 */
	public ServiceResult profilerecordtypeedit(ValueSet vs)throws Exception {
		ServiceResult sr = new ServiceResult();
		try{
			
			List<Map> selectedValues = new ArrayList<Map>();
			List<Map> selectedRecordtypes = new ArrayList<Map>();
			List<Map> unSelectedValues = new ArrayList<Map>();
			List<Map> unSelectedRecordtypes = new ArrayList<Map>();
			String recordtypeSQL = "select t2.*,t3.isdefault,t3.isenable"
					+" from (select t0.id,t0.related_object relatedObject,"
					+"case when t1.label_name is null then t0.name else t1.label_name end as name "
					+"from tp_sys_recordtype t0 left outer join tp_sys_multi_lang t1  on t1.relation_id = t0.id and t1.country='"+LocalUtils.getCurrentLanguage()+"' "
					+"where  t0.isenable='true'"
					+" ) t2,tp_sys_profile_infoset t3"
					+" where  t2.id=t3.relate_id and t3.info_category='"+"recordtype"
					+"' and t3.profile_id='"+sqlText(vs.get("profileId"))+"'"
					+" and t2.relatedobject='"+sqlText(vs.getString("objid"))+"'";
			List<Map> resultList = this.queryBySQL(recordtypeSQL);
			List<Map> profileList = this.queryBySQL("select * from tp_sys_profile where id='"+sqlText(vs.get("profileId"))+"'");
			String objSQL = "select t0.id,case when t1.label_name is null then t0.schemetable_name else t1.label_name end as objname "
					+"from tp_sys_object t0 left outer join tp_sys_multi_lang t1  on t1.relation_id=t0.id and t1.country='"+LocalUtils.getCurrentLanguage()+"' "
					+"where t0.id='"+sqlText(vs.getString("objid"))+"'";
			List<Map> objmap = this.queryBySQL(objSQL);
			for(Map m:resultList){
				if("true".equals(m.get("isenable"))){
					selectedValues.add(m);
				}else{
					unSelectedValues.add(m);
				}
			}
			//create main recordtypeinfo
			Map main = new HashMap();
			main.put("id", "0000000000");
			main.put("name", LocalUtils.getMessage("label.recordtype.main"));
			if(selectedValues.size()<1){
				selectedRecordtypes.add(main);
			}else {
				unSelectedRecordtypes.add(main);
			}
			
			selectedRecordtypes.addAll(selectedValues);
			unSelectedRecordtypes.addAll(unSelectedValues);
			if(profileList.size()>0){
				sr.put("profileinfo", profileList.get(0));
			}
			if(objmap.size()>0){
				sr.put("objectinfo", objmap.get(0));
			}
			sr.put("unSelectedValues", unSelectedRecordtypes);
			sr.put("selectedValues", selectedRecordtypes);
			sr.setSuccess(true);
		}catch(Exception e){
			sr.setSuccess(false);
		}
		return sr;
	}
	
	/**
	 * Rewrites the enable and default flags of every recordtype infoset that the profile has for
	 * the object's record types, in one transaction. Ids in the comma list "selectedCodeValues"
	 * become enabled, and the single id in "defaultCodeValues" becomes the default. For example,
	 * rows r1, r2 and r3 with "r1,r3" and default "r3" give r1 true/false, r2 false/false and r3
	 * true/true. Exceptions roll back and return a failed result.
	 */
	public ServiceResult profilerecordtypeeditSave(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		try{
			String selectedValues = vs.getString("selectedCodeValues");
			String profileId = vs.getString("profileId");
			String objid = vs.getString("objid");
			String defaultCodeValues = vs.getString("defaultCodeValues");
			String selectedRecordtyeps[] = selectedValues.split(",");
			List<TpSysProfileInfoset> tspiflist = new ArrayList<TpSysProfileInfoset>();
			
			String sql = "select t0.* from tp_sys_profile_infoset t0,tp_sys_recordtype t1 "
					+"where t1.id=t0.relate_id and t1.related_object='"+sqlText(objid)+"'"
					+" and t0.info_category='"+"recordtype"+"' and t0.profile_id='"+sqlText(profileId)+"'";
			List<Map> result = this.queryBySQL(sql);

			
			for(Map t:result){
				// Each update entity is built fresh with only id, relateId, isenable and isdefault
				// set, rather than loaded from the database.
				TpSysProfileInfoset tspis = new TpSysProfileInfoset();
				tspis.setId((String)t.get("id"));
				tspis.setIsenable("false");
				tspis.setRelateId((String)t.get("relateId"));
				boolean flag = false;
				for(int i=0;i<selectedRecordtyeps.length;i++){
					if(t.get("relateId").equals(selectedRecordtyeps[i])){
						flag = true;
					}
					if(t.get("relateId").equals(defaultCodeValues)){
						tspis.setIsdefault("true");
					}else{
						tspis.setIsdefault("false");
					}
				}
				if(!flag){
					tspis.setIsenable("false");
				}else{
					tspis.setIsenable("true");
				}
				tspiflist.add(tspis);
			}
			this.update(tspiflist);
			tm.commit();
			sr.setSuccess(true);
		}catch(Exception e){
			tm.rollback();
			sr.setSuccess(false);
		}finally{
			tm.close();
		}
		return sr;
	}
	/**
	 * add a record type with its profile settings, profile layouts, field dependencies and label
	 * @param vs contains the values of request param
	 * @return if the add is success
	 */
	public ServiceResult addObj(ValueSet vs) throws Exception{
		 // Creates a record type and everything it needs in one transaction: one infoset and one
		 // profile-layout row per ProfileSecurity entry, default-flag cleanup, enabling record
		 // types on the object and its R field, dependency rows and a label. Any exception rolls
		 // back, clears success and is rethrown.
		 ServiceResult sr = new ServiceResult();
		 TransactionManager tm = TransactionManager.getInstance();
		 tm.beginTransaction();
		 try{

			 TpSysRecordtype obj = (TpSysRecordtype)vs.get("obj");
			 List<ProfileSecurity> pslist = (List)vs.get("pslist");
			 String objectid = (String)vs.get("objid");
			 String existid = (String)vs.get("existid");
			 List<TpSysProfileLayout> layoutList = new ArrayList<TpSysProfileLayout>();
			 List<TpSysProfileInfoset> infoList = new ArrayList<TpSysProfileInfoset>();
			 
			 obj.setRelatedObject(objectid);
			 // A form checkbox sends "on" when ticked, so "on" is stored as "true" and anything
			 // else, including null, as "false".
			 if("on".equals(obj.getIsenable())){
				 obj.setIsenable("true");
			 }else{
				 obj.setIsenable("false");
			 }
			 // The id returned by insert is used as relateId, recordtypeId and controlFieldValueId
			 // in all child rows created below.
			 String id = this.insert(obj);

			 List<String> checkdefaults = new ArrayList<String>();
			 for(ProfileSecurity ps :pslist){
				 TpSysProfileInfoset info = new TpSysProfileInfoset();
				 info.setProfileId(ps.getProfileid());
				 info.setInfoCategory("recordtype");
				 info.setIsCustom("1");
				 String isdefault = "";
				 String isactive = "";
				 
				 // Both "true" and "on" count as set for the default and active flags. Every
				 // profile that marks this type as default is remembered for the cleanup below.
				 if("true".equals(ps.getIsDefault())||"on".equals(ps.getIsDefault())){
					 isdefault = "true";
					 checkdefaults.add(ps.getProfileid());
				 }else{
					 isdefault = "false";
				 }
				 if("true".equals(ps.getIsActive())||"on".equals(ps.getIsActive())){
					isactive = "true";
				 }else{
					isactive = "false";
				 }
				 info.setIsdefault(isdefault);
				 info.setIsenable(isactive);
				 info.setRelateId(id);
				 infoList.add(info);
				 TpSysProfileLayout layoutrelation = new TpSysProfileLayout();
				 layoutrelation.setRecordtypeId(id);
				 layoutrelation.setLayoutId(ps.getLayoutid());
				 layoutrelation.setProfileId(ps.getProfileid());
				 layoutrelation.setObjId(obj.getRelatedObject());
				 layoutList.add(layoutrelation);
			 }
			 //清楚已有的默认配置文件
			 if(checkdefaults.size()>0){
				 // Clears isdefault on the infosets of the object's other record types for the
				 // remembered profiles, so that the new type becomes the only default among this
				 // object's record types for those profiles. For example, profiles p1 and p2 give
				 // the list ('p1','p2'). Errors here are only printed, and the outer transaction
				 // goes on.
				 try{
					 List<TpSysRecordtype> rectypes = this.query(TpSysRecordtype.class, 
						 "relatedObject='"+obj.getRelatedObject()+"' and id!='"+id+"'");
					 if(rectypes.size()>0){
						 String profilestr = "(";
						 for(int i=0;i<checkdefaults.size();i++){
							 profilestr+=("'"+checkdefaults.get(i)+"'");
							 if(i!=checkdefaults.size()-1){
								 profilestr+=",";
							 }
						 }
						 profilestr+=")";
						 String recstr = "(";
						 for(int i=0;i<rectypes.size();i++){
							 recstr+=("'"+rectypes.get(i).getId()+"'");
							 if(i!=rectypes.size()-1){
								 recstr+=",";
							 }
						 }
						 recstr+=")";
						 List<TpSysProfileInfoset> otherpros = this.query(TpSysProfileInfoset.class, 
								 "isdefault ='true' and profileId in "+profilestr+" and relateId in "+recstr); 
						 if(otherpros.size()>0){
							 for(TpSysProfileInfoset t : otherpros){
								 t.setIsdefault("false");
							 }
							 this.update(otherpros);
						 }
					 }
				 }catch(Exception ex){
					 ex.printStackTrace();
				 }
			 }
			 
			 // The infosets and layout links are inserted only after the old defaults are cleared.
			 this.insert(infoList);
			 this.insert(layoutList);
			 
	    	// The object must exist. Otherwise the exception below rolls back everything inserted
	    	// so far.
	    	List<TpSysObject> objectList = this.query(TpSysObject.class,"id='"+objectid+"'");
	    	if(objectList.size()>0){
	    		String enableRecordtype = objectList.get(0).getEnableRecordtype();
	    		if(!"enable".equals(enableRecordtype)){
	    			objectList.get(0).setEnableRecordtype("enable");
		    		this.update(objectList.get(0));
	    		}
	    		
	    		
	    		//change object recrodtype field status
	    		List<TpSysSchemetable> recordtypefields = this.query(TpSysSchemetable.class, "schemetableId='"+objectid+"' and" +
	    				" schemefieldName='"+"recordtype"+"'");
	    		String recordTypeFieldId = "";
	    		if(recordtypefields.size()>0){
	    			TpSysSchemetable recordtypefield = recordtypefields.get(0);
	    			recordTypeFieldId = recordtypefield.getId();
	    			if(!"enable".equals(recordtypefield.getFieldState())){
		    			recordtypefield.setFieldState("enable");
		    			this.update(recordtypefield);
		    		}
	    		}
	    		
	    		List<TpSysFieldDependency> dependencylist = new ArrayList<TpSysFieldDependency>();
	    		//新建记录类型时  如果字段依赖选择的为保存则复制其 的字段选择来设置依赖关系
	    		if(existid!=null&&!"".equals(existid)){ 
	    			// Copies every dependency of the record type given as existid, pointing the
	    			// copies at the new record type.
	    			List<TpSysFieldDependency> exist_dependencylist = this.query(TpSysFieldDependency.class, "controlFieldValueId='"+existid+"'");
	    			for(TpSysFieldDependency t:exist_dependencylist){
	    				TpSysFieldDependency dependency = new TpSysFieldDependency();
	    				dependency.setControlFieldId(recordTypeFieldId);
	    				dependency.setControlFieldType("R");
	    				dependency.setControlFieldValueId(id);
	    				dependency.setDependencyFieldId(t.getDependencyFieldId());
	    				dependency.setDependencyFieldType(t.getDependencyFieldType());
	    				dependency.setDependencyFieldValueId(t.getDependencyFieldValueId());
	    				dependencylist.add(dependency);
	    			}
	    		}else{
	    			// Without existid, the new type is linked to every code of every L or Q field
	    			// of the object, so all of their values start out allowed.
	    			String sql = "select t0.*,t1.codevalue,t1.id codeid from tp_sys_schemetable t0,tp_sys_code t1"
		    				+" where t1.codetype=t0.id and schemetable_id='"+sqlText(objectid)+"'"
		    				+" and (schemefield_type='"+"L"+"' or schemefield_type='"+"Q"+"')";
		    		List<Map> fieldlist = this.queryBySQL(sql);
		    		for(Map m:fieldlist){
		    			TpSysFieldDependency dependency = new TpSysFieldDependency();
		    			dependency.setControlFieldId(recordTypeFieldId);
		    			dependency.setControlFieldType("R");
		    			dependency.setControlFieldValueId(id);
		    			dependency.setDependencyFieldId((String)m.get("id"));
		    			dependency.setDependencyFieldType((String)m.get("schemefield_type"));
		    			dependency.setDependencyFieldValueId((String)m.get("codeid"));
		    			dependencylist.add(dependency);
		    		}
	    		}
	    		
	    		this.insert(dependencylist);
	    		
	    		//save the label into tp_sys_multi_lang
	    		TpSysMultiLang mullang = new TpSysMultiLang();
	    		// Saves the name as the current-language label, flagged as the default label, and
	    		// related to the new record type id.
	    		mullang.setCountry(LocalUtils.getCurrentLanguage());
	    		mullang.setLabelName(obj.getName());
	    		mullang.setType("recordtype");
	    		mullang.setIsdefault("1");
	    		mullang.setRelationId(id);
	    		this.insert(mullang);
	    		tm.commit();
		    	sr.setSuccess(true);
		    	return sr;
	    	}else{
	    		throw new Exception("object not exists, or the value of objectid is null");
	    	}
		 }catch(Exception e){
			 tm.rollback();
			 e.printStackTrace();
			 sr.setSuccess(false);
			 throw e;
		 }finally{
			 tm.close();
		 }
    }
	
    /**
	 * create a default layout with 2 standard sections,
	 * 1.basic information and 2.system information, and 3 fields
	 * 1.name, 2.create by id, 3.last modify by id 
	 * @return the id of the new layout
	 */
    public String createLayout(BaseService baseService,String objid,String objName,TpSysSchemetable name,String createbyidFieldId,String lastmodifybyidFieldId) throws Exception{
    	// The layout is inserted first because both sections need its id, and the sections are
    	// inserted before the fields because the fields need the section ids. The layout and
    	// sections go through the passed baseService, while the three field rows go through this
    	// service's own insert.
    	String layoutId = "";
    	TpSysLayout layout = new TpSysLayout();
		layout.setName(objName);
		layout.setObjId(objid);
		layoutId = baseService.insert(layout,"add");

		TpSysLayoutSection section1 = new TpSysLayoutSection();
		section1.setName(LocalUtils.getMessage("page.layout.binfo"));
		section1.setLayoutId(layoutId);
		section1.setCols(new BigDecimal(2));
		section1.setDetailShow("1");
		section1.setEditShow("1");
		section1.setSeq(new BigDecimal(1));
		section1.setIsSystemInfo("0");
		
		TpSysLayoutSection section2 = new TpSysLayoutSection();
		section2.setName(LocalUtils.getMessage("page.layout.sysinfo"));
		section2.setLayoutId(layoutId);
		section2.setCols(new BigDecimal(2));
		section2.setDetailShow("1");
		section2.setEditShow("1");
		section2.setSeq(new BigDecimal(2));
		section2.setIsSystemInfo("1");
		String sectionId1 = baseService.insert(section1,"adf");
		String sectionId2 = baseService.insert(section2,"adf");
		
		TpSysSectionField nameField = new TpSysSectionField();
		nameField.setSectionId(sectionId1);
		nameField.setFieldId(name.getId());
		nameField.setRowIndex(new BigDecimal(1));
		nameField.setColIndex(new BigDecimal(1));
		// A name field of type V is made read-only and optional. Any other type is editable and
		// required.
		if(name.getSchemefieldType().equals("V")){
			nameField.setReadonly("1");
			nameField.setRequired("0");
		} else {
			nameField.setReadonly("0");
			nameField.setRequired("1");
		}
		nameField.setSeq(new BigDecimal(1));
		
		TpSysSectionField createbyidField = new TpSysSectionField();
		createbyidField.setSectionId(sectionId2);
		createbyidField.setFieldId(createbyidFieldId);
		createbyidField.setRowIndex(new BigDecimal(1));
		createbyidField.setColIndex(new BigDecimal(1));
		createbyidField.setRequired("0");
		createbyidField.setReadonly("1");
		
		// Sits on the same first row as the creator field, in the second of the section's two
		// columns.
		TpSysSectionField lastmodifybyidField = new TpSysSectionField();
		lastmodifybyidField.setSectionId(sectionId2);
		lastmodifybyidField.setFieldId(lastmodifybyidFieldId);
		lastmodifybyidField.setRowIndex(new BigDecimal(1));
		lastmodifybyidField.setColIndex(new BigDecimal(2));
		lastmodifybyidField.setRequired("0");
		lastmodifybyidField.setReadonly("1");
		

		this.insert(nameField,"aea");
		this.insert(createbyidField,"aea");
		this.insert(lastmodifybyidField,"aea");
		
		return layoutId;
    }

	/**
	 * check whether a record type can be deleted and list the record types that can replace it
	 * @param vs contains the values of request param
	 * @return if the record type can be deleted
	 */
	public ServiceResult validDelete(ValueSet vs) throws Exception{
		 // Decides whether a record type may be deleted and, if so, lists the candidates that can
		 // replace it. Deletion is refused when a joined infoset row shows the record type itself
		 // enabled, or when any profile uses it as its default. A record type with no infoset rows
		 // produces no rows, so neither check stops it. A missing record type makes get(0) throw,
		 // and the exception is rethrown.
		 ServiceResult sr = new ServiceResult();
		 String id = vs.getString("id");
		 String objid = vs.getString("objid");
		 try{
			 String sql = "select t0.id,t0.related_object relatedobject ,t0.isenable,t1.profile_id profileId,"
					 +"t1.isdefault,t2.profilename from tp_sys_recordtype t0,tp_sys_profile_infoset t1,tp_sys_profile t2 "
					 +"where t2.id=t1.profile_id and t1.relate_id=t0.id and t0.id='"+sqlText(id)+"'";
			 List<TpSysRecordtype> recordtypes = this.query(TpSysRecordtype.class, "id='"+id+"'");
			 sr.put("obj", recordtypes.get(0));
			 List<Map> list = this.queryBySQL(sql);
			 
			 boolean isenable = false;
			 
			 List<Map> profiles=new ArrayList<Map>();
			 //判断是否可删除 如果有一条记录存在可用  那就不可以删除
			 for(Map  m: list ){
				// isenable here is the record type's own flag from t0, repeated on every joined
				// row. The first enabled row settles the refusal, so the default list stops
				// growing at that point.
				if("true".equals(m.get("isenable"))){
						isenable = true;
						break;
					}
				if("true".equals(m.get("isdefault"))){
					Map m1 = new HashMap();
					m1.put("profileId", m.get("profileid"));
					m1.put("profilename", m.get("profilename"));
					profiles.add(m1);
				}
			 }
			 if(isenable){
				 sr.setSuccess(false);
				 sr.put("errormsg", LocalUtils.getMessage("message.onlydelete.type"));
				 return sr;
			 }
			 if(profiles.size()>0){
				sr.setSuccess(false);
				sr.put("profiles", profiles);
				sr.put("errormsg", LocalUtils.getMessage("message.notdelete.type"));
				
				return sr;
			 }
			 String rtSQL = "select case when t2.label_name is null then t0.name else t2.label_name end as name,t0.id  from " +
			 		"tp_sys_recordtype t0 left outer join tp_sys_multi_lang t2 on t2.relation_id=t0.id and t2.country='zh' " +
			 		"where t0.related_object='"+sqlText(objid)+"'";
			 List<Map> results = this.queryBySQL(rtSQL);
			 List<Map> recordtyps = new ArrayList<Map>();
			 // The replacement list starts with a blank choice, and the record type being deleted
			 // is left out of it. Its id and name are kept in a new entity that replaces the "obj"
			 // put earlier.
			 Map blankMap = new HashMap();
			blankMap.put("id", "");
			blankMap.put("name", LocalUtils.getMessage("select.nullvalue"));
			recordtyps.add(blankMap);
			TpSysRecordtype obj = new TpSysRecordtype();
			for(Map m : results){
				if(id.equals(m.get("id"))){
					obj.setName((String)m.get("name"));
					obj.setId((String)m.get("id"));
				}else{
					recordtyps.add(m);
				}
			}
			
			sr.put("recordtyps", recordtyps);
			sr.put("obj", obj);
			sr.setSuccess(true);
		 }catch(Exception e){
			 e.printStackTrace();
			 sr.setSuccess(false);
			 throw e;
		 }
		 return sr;
	}

	/**
	 * delete a record type with its settings and replace it in the data of its object
	 * @param vs contains the values of request param
	 * @return if the delete is success
	 */
	public ServiceResult deleteObj(ValueSet vs) throws Exception{
		 // Deletes a record type in one transaction. The infosets, labels, profile layouts and
		 // dependencies that point at it are removed first, then the record type itself. After
		 // that the object's data table rows are moved to replaceId. If the object has no record
		 // types left, its R field and its enable_recordtype flag are set to disable. Exceptions
		 // roll back and are rethrown.
		 ServiceResult sr = new ServiceResult();
		 String id = vs.getString("id");
		 String objid = vs.getString("objid");
		 String replaceId = (String)vs.get("replaceId");
		 TransactionManager tm = TransactionManager.getInstance();
		 tm.beginTransaction();
		 try{
			 String sql = "delete from tp_sys_profile_infoset where relate_id='"+sqlText(id)+"'";
			 this.queryBySQL(sql);
			 sql = "delete from tp_sys_multi_lang where relation_id='"+sqlText(id)+"'";
			 this.queryBySQL(sql);
			 sql = "delete from tp_sys_profile_layout where recordtype_id='"+sqlText(id)+"'";
			 this.queryBySQL(sql);
			 sql = "delete from tp_sys_field_dependency where control_field_value_id='"+sqlText(id)+"'";
			 this.queryBySQL(sql);
			 this.delete(TpSysRecordtype.class, id);
			 List<TpSysObject> objects = this.query(TpSysObject.class, "id='"+objid+"'");
			 if(objects.size()>0){
				 String datatablename = objects.get(0).getDatatableName();
				 // The table name comes from the object's datatableName and is placed in the
				 // statement as it is. Every data row whose recordtype equals the deleted id takes
				 // the replacement id.
				 String sql1 = "update "+datatablename+" set recordtype='"+sqlText(replaceId)+"' where recordtype='"+sqlText(id)+"'";
				 this.queryBySQL(sql1);
			 }
			 
			//更新系统字段的状态
        	List<TpSysRecordtype> exists = this.query(TpSysRecordtype.class, "relatedObject='"+objid+"'");
        	if(exists.size()==0){
        		String sql1 = "update tp_sys_schemetable set field_state='disable' where schemetable_id='"+sqlText(objid)+"'" +
        				" and schemefield_type='"+ "R"+"'";
        		this.queryBySQL(sql1);
        		sql1 = "update tp_sys_object set enable_recordtype='disable' where id='"+sqlText(objid)+"'";
        		this.queryBySQL(sql1);
        	}
			tm.commit();
			sr.setSuccess(true);
		 }catch(Exception e){
			 tm.rollback();
			 e.printStackTrace();
			 sr.setSuccess(false);
			 throw e;
		 }finally{
			 tm.close();
		 }
		 return sr;
	}
	
	/**
	 * delete the record type unless its object is marked as deleted
	 * @param vs contains the values of request param
	 * @return if the delete is success
	 */
	public ServiceResult deleteObjCompletely(ValueSet vs) throws Exception{
		 // Reads the object id from "objid". It returns a not-found message when the object is
		 // missing, and an empty result when its isDeleted flag is "1". Otherwise it delegates to
		 // deleteObj with the same request values. deleteObj begins, commits and closes its own
		 // transaction through TransactionManager.getInstance() while this one is still open.
		 ServiceResult sr = new ServiceResult();
		 String id = vs.getString("objid");
		 TransactionManager tm = TransactionManager.getInstance();
		 tm.beginTransaction();
		 try{
			 List<TpSysObject> objList=this.queryByIdNoSession(TpSysObject.class,id);
			 if(objList.size() == 0){
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
				return sr;
			 }
			TpSysObject obj = objList.get(0);
			if("1".equals(obj.getIsDeleted())){
				return sr;
			}else{
				sr = this.deleteObj(vs);
			}
		 }catch(Exception e){
			 e.printStackTrace();
			 tm.rollback();
			 throw e;
		 }finally{
			 tm.close();
		 }
		 return sr;
	}
	
	/**
	 * query the deleted objects
	 * @return the list of deleted objects
	 */
	public ServiceResult queryDeletedObjList(ValueSet vs) throws Exception{
		// Returns the deleted entities that the QueryUtilService instance reports, under
		// "objlist". Exceptions are printed and rethrown.
		ServiceResult sr = new ServiceResult();
		try{
			QueryUtilService qs = QueryUtilService.getIntance();
			List<Map> list = qs.getDeletedEntities();
			sr.put("objlist", list);
			sr.setSuccess(true);
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		return sr;
	}
}
