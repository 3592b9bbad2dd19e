/*
 * Manages field update actions and the relation rows that attach them to a parent rule. execute
 * routes each request by its operateType to a save, delete, detail or listing method.
 * queryDisplayAll reuses displayallobject's id-to-label map of objects to label every field it
 * lists. discribeobject relies on getFieldsNottype, which builds its SQL with values passed
 * through quoteLiteral. The save and delete paths edit TpSysActionsRelation rows together with the
 * action record, so the action names and ids on both sides stay matched.
 */
package com.meltevo.platform.workflowandapproval.actionfieldupdate.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysActionsFieldupdate;
import com.meltevo.dbu.oltp.TpSysActionsRelation;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.layout.component.SelectOption;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.ui.setup.service.recordtype.RecordtypeService;
import com.meltevo.platform.workflowandapproval.ProcessManageUtils;
import com.meltevo.platform.workflowandapproval.actionfieldupdate.modactionfieldupdate.FieldUpdateToken;
import com.meltevo.syseg.servicecore.StdService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;

/**
 * 描述：字段更新
 */
@SuppressWarnings({ "unused", "rawtypes" })
public class ActionsFieldUpdateService extends StdService {

	private static final long serialVersionUID = 7269858256739419816L;

	public ActionsFieldUpdateService() {
		super(TpSysActionsFieldupdate.class);
	}

	// Each comparison calls equals on the literal, so a missing operateType (null) reaches the
	// failure result instead of throwing. Any value not listed also returns success false with an
	// error message.
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr=null;
		Object type= vs.get("operateType");
		CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "字段更新设置操作", TimeUtil.getTodayTime()+" 开始执行查重合并服务，执行的操作为:"+type);
		if ("add".equals(type)) {
			return savefieldupdate(vs);
		}else if ("delete".equals(type)) {
			return deletefieldupdate(vs);
			
		}else if ("modify".equals(type)) {
			return modifyObj(vs);
		}else if ("query".equals(type)) {
			return queryObj(vs);
		}else if ("displayall".equals(type)) {
			return queryDisplayAll(vs);
		}else if ("displayallobject".equals(type)) {
			return displayallobject(vs);
		}else if ("discribeobject".equals(type)) {
			return discribeobject(vs);
		}else if ("detail".equals(type)) {
			return detailfieldupdate(vs);
		}
		sr=new ServiceResult();
		sr.setSuccess(false);
		sr.setRtnInfo("输入的操作类型有误！");
		return sr;
	}
	
	
	// Starts from displayallobject's result, so the object id-to-label map "idlabelmap" and its
	// success flag are already in sr. Then it adds one FieldUpdateToken for each stored field
	// update.
	private ServiceResult queryDisplayAll(ValueSet vs)throws Exception{
		ServiceResult sr=new ServiceResult();
		sr =displayallobject(vs);
		List<TpSysActionsFieldupdate> fieldups = query(TpSysActionsFieldupdate.class);
		List<FieldUpdateToken> fieldtokens=new ArrayList<FieldUpdateToken>();
		QueryUtilService qu=new QueryUtilService();
		// Caches visible fields per target object id, so each object is fetched only once. For
		// example, three updates on the same object make one getObjectVisibleFields call.
		Map<String,List<Map>> objmapfields=new HashMap<String,List<Map>>();
		Map<String,String> objMap=(Map<String, String>) sr.get("idlabelmap");
		for (TpSysActionsFieldupdate tp : fieldups) {
			FieldUpdateToken tk=new FieldUpdateToken();
			tk.setName(tp.getName());
			tk.setId(tp.getId());
			tk.setCreatedate(tp.getCreatedate());
			tk.setValue(tp.getFieldValue());
			tk.setFieldid(tp.getUpdateField());
			// The field id is the default name. It is replaced by "ObjectLabel: FieldLabel" only
			// when the id matches a visible field, and only then is fieldtype set.
			tk.setFieldname(tp.getUpdateField());
			tk.setComments(tp.getDescription());
			tk.setFieldoprate(tp.getOperate());
			if(!objmapfields.containsKey(tp.getTargetObjectId())){
				List<Map> maplist = qu.getObjectVisibleFields(tp.getTargetObjectId());
				objmapfields.put(tp.getTargetObjectId(), maplist);
			}
			for(Map m:objmapfields.get(tp.getTargetObjectId())){
				// The null check skips updates without a field. The break stops at the first
				// visible field whose id matches.
				if(tp.getUpdateField()!=null&&tp.getUpdateField().equals((String)m.get("id"))){
					tk.setFieldname(objMap.get(tp.getTargetObjectId())+": "+m.get("labelName"));
					tk.setFieldtype((String) m.get("schemefieldType"));
					break;
				}
			}
			fieldtokens.add(tk);
			
		}
		sr.put("fieldtokens", fieldtokens);
		sr.setSuccess(true);
		return sr;
	}
	
	// Loads the record for objid, replaces its targetObject with the object label in the current
	// language, and adds the type and label of its update field. When objid is null, the result is
	// returned empty and not marked as a success.
	private ServiceResult detailfieldupdate(ValueSet vs)throws Exception{
		ServiceResult sr=new ServiceResult();
		String objid=(String) vs.get("objid");
		if(objid!=null){
			List objlist= queryById(TpSysActionsFieldupdate.class, objid);
			TpSysActionsFieldupdate tp=(TpSysActionsFieldupdate) objlist.get(0);
			QueryUtilService qu=new QueryUtilService();
			String objlabel=qu.queryLabelNameByLanguage(tp.getTargetObjectId());
			tp.setTargetObject(objlabel);
			List<Map> maplist = qu.getObjectVisibleFields(tp.getTargetObjectId());
			Map<String,String> idlabelmap=new HashMap<String,String>();
			String fieldid=tp.getUpdateField();
			for (Map m : maplist) {
				m.keySet();
				idlabelmap.put((String)m.get("id"), (String)m.get("labelName"));
				// If the update field is no longer visible, the fieldtype and fieldname keys are
				// left out of the result.
				if(fieldid!=null&&fieldid.equals((String)m.get("id"))){
					sr.put("fieldtype", m.get("schemefieldType"));
					sr.put("fieldname",m.get("labelName"));
				}
			}
			sr.put("obj", tp);
			sr.setSuccess(true);
			return sr;	
		}
		return sr;
	}
	
	// Deletes the relation rows whose actionId matches before deleting the action itself. It
	// reports success even when no objid was given.
	private ServiceResult deletefieldupdate(ValueSet vs)throws Exception{
		ServiceResult sr=new ServiceResult();
		String objid=(String)vs.get("objid");
		if(objid!=null){
			Expression exp=ExpressionFactory.matchExp("actionId", objid);
			List<TpSysActionsRelation> objlist = query(TpSysActionsRelation.class, exp);
			delete(objlist);
			delete(TpSysActionsFieldupdate.class, objid);
		}
		sr.setSuccess(true);
		return sr;
	}
	
	public ServiceResult displayallobject(ValueSet vs)throws Exception{
		ServiceResult sr=new ServiceResult();
		List<Map> maplist = new QueryUtilService().getAllObjects();
		// The LinkedHashMap keeps the order returned by getAllObjects. A repeated id overwrites
		// its label but keeps its first position.
		Map<String,String> idlabelmap=new LinkedHashMap<String,String>(); 
		for (Map m : maplist) {
			idlabelmap.put((String)m.get("id"), (String)m.get("label"));
			System.out.println("obj===========================>"+m);
		}
		sr.put("idlabelmap", idlabelmap);
		sr.setSuccess(true);
		return sr;
	}
	
	// For object objid, builds an id-to-label map of the fields the current profile may write.
	// When a fieldid is given, it also puts a FieldUpdateToken that describes that field.
	public ServiceResult discribeobject(ValueSet vs)throws Exception{
		System.out.println("==================1=======>");
		ServiceResult sr=new ServiceResult();
		QueryUtilService qu=new QueryUtilService();
		String profileId=userInfo.getProfileId();
		String objlabel=qu.queryLabelNameByLanguage((String) vs.get("objid"));
		
		List<Map> maplist = getFieldsNottype((String)vs.get("objid"),profileId);
		Map<String,String> idlabelmap=new HashMap<String,String>();
		String fieldid=(String)vs.get("fieldid");
		for (Map m : maplist) {
			m.keySet();
			// Leaves out fields whose scheme name is in setnowritefiels, whose type is in
			// settypefiels, and the id column. The check below is separate, so a selected field is
			// still described even when it is missing from the map.
			if(!ProcessManageUtils.setnowritefiels.contains((String)m.get("schemefieldName"))&&
					!ProcessManageUtils.settypefiels.contains((String)m.get("schemefieldType"))&&
					!"id".equals((String)m.get("schemefieldName"))){//基本字段不需要展示
				idlabelmap.put((String)m.get("id"), (String)m.get("labelName"));
			}
			if(fieldid!=null&&fieldid.equals((String)m.get("id"))){
				sr.put("fieldtype", m.get("schemefieldType"));
				sr.put("fieldlength", m.get("schemefieldLength"));
				FieldUpdateToken fieldtoken=new FieldUpdateToken();
				fieldtoken.setFieldid(fieldid);
				fieldtoken.setFieldname((String)m.get("labelName"));
				fieldtoken.setFieldtype((String)m.get("schemefieldType"));
				List<SelectOption> picklist=new ArrayList<SelectOption>();
				// Type L takes its choices from querySelectoption. Type R lists record types from
				// RecordtypeService.queryAll with the same vs, each as SelectOption(Id, name,
				// "true"). Other types get no picklist values.
				if("L".equals(m.get("schemefieldType"))){
					List<SelectOption> options = qu.querySelectoption(fieldid);
					for (SelectOption so:options) {
						picklist.add(so);
					}
					fieldtoken.setPicklistvalues(picklist);
				}else if("R".equals(m.get("schemefieldType"))){
					RecordtypeService rc=new RecordtypeService();
					ServiceResult tempsr = rc.queryAll(vs);
					List<Map<String,String>> rcresults = (List<Map<String, String>>) tempsr.get("recordList");
					for (Map<String, String> result : rcresults) {
						picklist.add(new SelectOption(result.get("Id"),result.get("name"),"true"));
					}
					fieldtoken.setPicklistvalues(picklist);
				}
				// For type Y, the prefix comes from the first TpSysObject with the lookup id. If
				// no such object exists, the prefix stays unset.
				if("Y".equals(m.get("schemefieldType"))){//关联字段：记录关联对象及其前缀
					fieldtoken.setRelationObject((String)m.get("lookupObj"));
					List<TpSysObject> list=query(TpSysObject.class, "id='"+(String)m.get("lookupObj")+"'");
					if(list.size()>0){
						fieldtoken.setRelationObjectPrex(list.get(0).getPrefix());
					}
				}
				sr.put("fieldtoken",fieldtoken);
			}
		}
		sr.put("objlabel", objlabel);
		sr.put("idlabelmap", idlabelmap);
		sr.setSuccess(true);
		return sr;
	}
	
	
	// Returns the scheme field rows of objid, each with a label_name in the current language that
	// falls back to the default label. It excludes fields marked visible='0' for the profile,
	// deleted fields, and the IMG and MR types, and orders the rows by label.
	public List<Map> getFieldsNottype(String objid,String profileId){
		String sql=" select t0.*,t1.label_name from tp_sys_schemetable t0, "+
				" (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2   "+
		         "	on t1.relation_id=t2.relation_id and t2.country='"+quoteLiteral(LocalUtils.getCurrentLanguage())+"' and t2.isdefault='0'"+
				"      where t1.type='"+"field"+"' and t1.isdefault='1') t1"+
				" where t0.id=t1.relation_id "+
				" and t0.id not in(select field_id from tp_sys_profile_field where visible='0' and profile_id='"+quoteLiteral(profileId)+"' and obj_id='"+quoteLiteral(objid)+"')"+
				" and t0.schemetable_id='"+quoteLiteral(objid)+"'"+
				" and t0.is_deleted='0' and t0.schemefield_type !='IMG' and t0.schemefield_type !='MR'"+
				" order by t1.label_name";
		List<Map> fieldList = queryBySQL(sql);
		return fieldList;
	}
	
	// Doubles each single quote so the value can sit inside a '...' SQL literal; for example, it's
	// becomes it''s. A null value is returned as null.
	private static String quoteLiteral(String value){
		return value==null?null:value.replace("'", "''");
	}
	
	// Operates P, N and X keep no value. A saveflag of 2 or 3 updates the existing record. With no
	// objid but a parentid, it inserts the action and a relation row linking it to the parent.
	// Otherwise it inserts the action alone. Every path reports success.
	public ServiceResult savefieldupdate(ValueSet vs)throws Exception{
		ServiceResult sr=new ServiceResult();
		TpSysActionsFieldupdate tps=(TpSysActionsFieldupdate) vs.get("obj");
		String objid=(String)vs.get("objid");
		String parentid=(String)vs.get("parentid");
		String ruletype=(String)vs.get("ruletype");
		String saveflag=(String)vs.get("saveflag");
		
		if("P".equals(tps.getOperate())||"N".equals(tps.getOperate())||"X".equals(tps.getOperate())){//操作为P/N/X时,value值为空
			tps.setFieldValue(null);
		}
		if("2".equals(saveflag)||"3".equals(saveflag)){//2、3：更新已有记录
			Expression exp1=ExpressionFactory.matchExp("actionId", objid);
			List<TpSysActionsRelation> tpActionsRelations= query(TpSysActionsRelation.class, exp1);
			// The relation rows hold their own copy of the action name, so a rename must be
			// written to them as well.
			for (TpSysActionsRelation t : tpActionsRelations) {
				t.setActionName(tps.getName());
			}
			update(tpActionsRelations);
			update(tps);
			
		}else if(objid==null&&parentid!=null){
			objid=insert(tps, "aca");
			TpSysActionsRelation tprelate=new TpSysActionsRelation();
			// The id returned by the insert above becomes the relation's actionId. The trigger
			// type is taken from ruletype.
			tprelate.setActionId(objid);
			tprelate.setRelatedId(parentid);
			tprelate.setActionType("fieldupdate");
			tprelate.setTriggerType(ruletype);
			tprelate.setActionName(tps.getName());
			insert(tprelate, "abf");
		}else{
			objid=insert(tps, "aca");	
		}
		sr.setSuccess(true);
		return sr;
	}
	
}
