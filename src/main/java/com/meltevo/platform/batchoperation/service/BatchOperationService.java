/*
 * Serves the batch screens for platform objects: deleting records, transferring ownership,
 * bulk-editing chosen fields of existing records, and entering several new records at once.
 * execute sends each request to one public method according to its operationType, and each method
 * returns a ServiceResult that the page reads by key. Batch add runs in two rounds:
 * getfieldlistbylayout and gettable render an HTML grid, then batchsaverecord inserts each JSON
 * row in its own transaction through validation, a duplicate check, triggers, field tracking,
 * workflow and a share row, and it re-renders the failed rows through gettable with their error
 * text. The bulk-edit methods pass values to each other by key: getparameter yields record ids and
 * getFieldsByProfileId yields field ids for getDataByIdsAndFields, whose grid
 * saveDataByIdsAndFields saves. SQL is built by string concatenation, and the inherited context
 * and userInfo supply the data context and the session user.
 */
package com.meltevo.platform.batchoperation.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.zentario.core.utils.ConfUtil;
import com.meltevo.common.SysConstant;
import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysRelatedlist;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.Currency;
import com.meltevo.platform.common.service.ObjectService;
import com.meltevo.platform.common.service.ValidateRule;
import com.meltevo.platform.common.service.emailservice.SendEmail;
import com.meltevo.platform.develop.trigger.TriggerCaller;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.object.field.AutoNumSingleton;
import com.meltevo.platform.publik.service.CCService;
import com.meltevo.platform.query.cachedquery.CachedQuery;
import com.meltevo.platform.query.service.OutlookSyncDataService;
import com.meltevo.platform.query.service.QueryService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.query.service.QueryWidget;
import com.meltevo.platform.security.CheckService;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.platform.ui.setup.service.datamove.DataMoveService;
import com.meltevo.platform.ui.setup.service.fieldtrack.FieldTrackService;
import com.meltevo.platform.ui.setup.service.role.RoleService;
import com.meltevo.platform.workflowandapproval.workflow.service.WorkFlowProcessService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.taglib.StarUtil;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.IDGenerator;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.DataRow;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;
import org.apache.struts2.ServletActionContext;

/**
 * 批量操作service
 */
@SuppressWarnings("unchecked")
public class BatchOperationService extends BaseService {
	/**
	 * Looked up once, when the class is initialised, rather than per request;
	 * getDataByIdsAndFields attaches this text to every record row that throws while being checked
	 * or rendered, whatever the actual cause.
	 */
	public static final String objectDenyErrorMessage=LocalUtils.getMessage("message.error.system.service.permissiondeny");
	/**
	 * A separate BaseService instance, not this object; batchtransferbyids and changeOwner run
	 * their profile and record queries through it, while the other methods query through the
	 * inherited methods of this.
	 */
	BaseService baseService = new BaseService();
	/**
	 * Compares operationType against fixed names with equals, so matching is case-sensitive. An
	 * unknown name returns an empty ServiceResult with nothing set. A missing operationType throws
	 * NullPointerException out of this method, because nothing here catches it.
	 */
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr=new ServiceResult();
		String operationType=vs.get("operationType").toString();
		if("batchdelbyids".equals(operationType)){
			sr=batchdelbyids(vs);
		}else if("batchtransferbyids".equals(operationType)){
			sr=batchtransferbyids(vs);
		}else if("changeOwner".equals(operationType)){
			sr=changeOwner(vs);
		}else if("getFieldsByProfileId".equals(operationType)){
			sr=getFieldsByProfileId(vs);
		}else if("getDataByIdsAndFields".equals(operationType)){
			sr=getDataByIdsAndFields(vs);
		}else if("saveDataByIdsAndFields".equals(operationType)){
			sr=saveDataByIdsAndFields(vs);

		}else if("getparameter".equals(operationType)){
			sr=getparameter(vs);
		}else if("selrecordtypebyobj".equals(operationType)){
			sr=selrecordtypebyobj(vs);
		}else if("batchaddrecord".equals(operationType)){
			sr=batchaddrecord(vs);
		}else if("getuserRights".equals(operationType)){
			sr=getuserRights(vs);
		}else if("batchsaverecord".equals(operationType)){
			sr=batchsaverecord(vs);
		}else if("getbatchaddParameter".equals(operationType)){
			sr=getbatchaddParameter(vs);
		}
		return sr;
	}

	/**
	 * Looks up the object whose prefix is the "oid" value and reads the caller's profile row for
	 * it. objOperateType is a comma-separated flag string, and only its second entry is tested.
	 * Example: "1,1,0" splits to ["1","1","0"] and part 1 is "1", so success is true; "1,0,1"
	 * fails with the bad-privilege message. getbatchaddParameter tests the same position.
	 */
	public ServiceResult getuserRights(ValueSet vs) throws Exception {
		ServiceResult sr=new ServiceResult();

		try {
			String pre=(String)vs.get("oid");
			String pid = vs.getUserInfo().getProfileId();

			// queryObjectsByPrefix matches exactly, and only the first returned object is used if
			// several share a prefix.
			List<TpSysObject> objlist=queryObjectsByPrefix(pre);
			if(objlist.size()>0){
				String objid=objlist.get(0).getId();
				//根据登录用户获取profile
				List<TpSysProfileInfoset> pifo =this.query(TpSysProfileInfoset.class, "profileId='"+pid+"' and relateId='"+objid+"'");
				if(pifo.size()>0){
					String operate =pifo.get(0).getObjOperateType();
					// A flag string with fewer than two entries makes operateParts[1] throw; the
					// catch then marks failure without adding any message.
					String[] operateParts=operate.split(",");
					if("1".equals(operateParts[1])){
						sr.setSuccess(true);
					}else{
						sr.setSuccess(false);
						sr.addErrorMessage(LocalUtils.getMessage("message.error.view.badprevilege"));
					}
				}else{
					sr.setSuccess(false);
					sr.addErrorMessage(LocalUtils.getMessage("message.error.view.badprevilege"));
				}
			}else{
				sr.setSuccess(false);
				sr.addErrorMessage(LocalUtils.getMessage("message.error.object.notexists"));
			}
		} catch (Exception e) {

			sr.setSuccess(false);
			e.printStackTrace();
		}
		return sr;
	}

	/**
	 * Answers the record-type chooser. It resolves the object by prefix together with its
	 * localized label, then lists the record types that are enabled both on the object and in the
	 * caller's profile. The "sta" key tells the page how to proceed: "false" for exactly one type,
	 * "true" for several, and "" for none, in which case "rtlist" is absent. An unknown prefix
	 * gives success false; an exception is only printed and leaves whatever keys were already put.
	 */
	public ServiceResult selrecordtypebyobj(ValueSet vs) throws Exception {
		ServiceResult sr=new ServiceResult();
		try {
			String pre=(String)vs.get("obj");
			// ml1 holds the default-language label and ml2 the current-language one. The case
			// expression takes ml2 when it exists, so an untranslated object still shows its
			// default label. The same pattern labels record types and fields further down.
			String objsql ="select o.id,ml3.label_name as name from tp_sys_object o,(select ml1.relation_id,case when ml2.label_name is null then ml1.label_name else ml2.label_name end as label_name from tp_sys_multi_lang ml1 left outer join tp_sys_multi_lang ml2 on ml1.relation_id=ml2.relation_id and ml2.country='"+LocalUtils.getCurrentLanguage()+"' " +
					"and ml2.type='object' and ml2.isdefault='0' where ml1.type='object' and ml1.isdefault='1') ml3 " +
					"where o.id=ml3.relation_id and o.prefix='"+sqlLiteral(pre)+"'";
			List<Map> objlist= this.queryBySQL(objsql);
			if(objlist.size()>0){
				//返回标签
				sr.put("tablabel", (String)objlist.get(0).get("name"));
				sr.put("objid", (String)objlist.get(0).get("id"));
				String oid=(String)objlist.get(0).get("id");
				// Called with the resolved object id before the record-type query runs; the method
				// is inherited from BaseService.
				super.setAppContext(oid);
				String pid = vs.getUserInfo().getProfileId();
				//根据登录用户获取profile 和 对象取 记录类型
				String sql ="select r.id,ml3.label_name as name,r.description,p.isdefault from tp_sys_recordtype r,tp_sys_profile_infoset p ,(select ml1.relation_id,case when ml2.label_name is null then ml1.label_name else ml2.label_name end as label_name from tp_sys_multi_lang ml1 left outer join tp_sys_multi_lang ml2 on ml1.relation_id=ml2.relation_id and ml2.country='"+LocalUtils.getCurrentLanguage()+"' " +
						"and ml2.type='recordtype' and ml2.isdefault='0' where ml1.type='recordtype' and ml1.isdefault='1') ml3 " +
						"where r.id=ml3.relation_id and  p.relate_id=r.id  and r.related_object='"+oid+"' and r.isenable='true' " +
						"and p.profile_id='"+pid+"' and p.isenable='true' "	;
				List<Map> list = this.queryBySQL(sql);
				if(list.size()>0){
					if(list.size()==1){
						sr.put("sta", "false");
					}else{
						sr.put("sta", "true");
					}
					sr.put("rtlist", list);
				}else{
					sr.put("sta", "");
				}
				sr.setSuccess(true);
			}else{
				sr.setSuccess(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}
	/**
	 * Renders a blank entry grid for batch add. number defaults to 5. gettable draws rows 0 to
	 * number-1 plus one hidden template row, so "num" is the index of the last visible row.
	 * Example: number "3" gives tr_0, tr_1, tr_2 and tr_replace_tem, with num 2. A non-numeric
	 * number throws NumberFormatException, which is caught as a failure. An empty field list
	 * leaves the result without success, maplist or table.
	 */
	public ServiceResult batchaddrecord(ValueSet vs) throws Exception {
		ServiceResult sr=new ServiceResult();
		try {
			String dtid=(String)vs.get("dtid");
			String oid=(String)vs.get("oid");
			String pid = vs.getUserInfo().getProfileId();
			String rlfname=(String)vs.get("rlfname");
			
			// Both the object id and the caller's profile id must be present; otherwise nothing is
			// rendered and the result stays empty.
			if(oid!=null && !"".equals(oid) && pid!=null && !"".equals(pid)){
				
				List<Map> flist = new ArrayList<Map>();
				flist=getfieldlistbylayout(dtid,oid,pid);
				if(flist.size()>0){
					int number = 5;
					if((String)vs.get("number")!=null && !"".equals((String)vs.get("number"))){
						number = Integer.parseInt((String)vs.get("number"));
						
					}
					ServiceResult sr1 = new ServiceResult();
					// An empty value list tells gettable to use the field defaults and to leave
					// out the error column.
					List<Map> fv=new ArrayList<Map>();
					String uid = vs.getUserInfo().getUserId();
					sr1=gettable(number,flist,dtid,fv,rlfname,uid);
					
					List<Map> maplist = (List<Map>)sr1.get("maplist");
					String tableStrValue = (String)sr1.get("tableStrValue");
					
					sr.put("maplist", maplist);
					sr.put("tableStrValue", tableStrValue);
					sr.put("num", number-1);
					sr.setSuccess(true);
				}
			}
			
		} catch (Exception e) {
			sr.setSuccess(false);
			e.printStackTrace();
		}
		return sr;
	}
	/**
	 * Returns the field metadata for a grid in layout order. It first reads the layout rows for
	 * the profile, object and record type; with no record type, only layouts whose recordtype_id
	 * is empty or null count. It then reads the enabled, undeleted fields of the object with their
	 * localized label and the profile's readonly flag. These are limited to the layout's fields,
	 * or to the name field when there is no layout, and never include fields the profile marks
	 * invisible. Any exception is printed, and the list gathered so far, possibly empty, is
	 * returned.
	 */
	public List<Map> getfieldlistbylayout(String dtid,String oid,String pid){
		List<Map> flist = new ArrayList<Map>();
		try {
			String sql="select * from tp_sys_MultiLayout ml,tp_sys_profile_layout p where ml.layoutid=p.layout_id and profile_id='"+pid+"' and obj_id='"+sqlLiteral(oid)+"'";
			if(dtid!=null && !"".equals(dtid)){
				sql+=" and recordtype_id ='"+sqlLiteral(dtid)+"'";
			}else{
				sql+=" and (recordtype_id ='' or recordtype_id is null)";
			}
			sql+=" order by ml.seq";
			List<Map> list=this.queryBySQL(sql);
			// The profile_field join supplies readonly; a field with no profile row gets null
			// there, which gettable treats as editable.
			String selfid="select s.id,s.schemefield_name,s.schemefield_length,ml3.label_name,s.schemefield_type,s.default_value,s.lookup_obj,s.datafield_ref,p.readonly from tp_sys_schemetable s left join tp_sys_profile_field p on s.id =p.field_id and p.profile_id='"+pid+"' and p.obj_id ='"+sqlLiteral(oid)+"' " +
					"left join (select ml1.relation_id,case when ml2.label_name is null then ml1.label_name else ml2.label_name end as label_name " +
					"from tp_sys_multi_lang ml1 left outer join tp_sys_multi_lang ml2 on ml1.relation_id=ml2.relation_id and ml2.country='"+LocalUtils.getCurrentLanguage()+"' " +
					"and ml2.type='field' and ml2.isdefault='0' where ml1.type='field' and ml1.isdefault='1') ml3 on s.id=ml3.relation_id " +
					"where s.schemetable_id='"+sqlLiteral(oid)+"' and s.is_deleted='0' and s.field_state='enable' ";
			if(list.size()>0){
				// Builds a quoted, comma-separated id list; layout field ids a and b give
				// "'a','b'".
				String fid ="";
				for(int o=0;o<list.size();o++){
					String fids=(String)list.get(o).get("fieldid");
					if(o == list.size()-1){
						fid+="'"+fids+"'";
					}else{
						fid+="'"+fids+"',";
					}
				}
				if(!"".equals(fid)){
					
					selfid+=" and s.id in("+fid+") ";
				}else{
					selfid+=" and s.schemefield_name='name' ";
				}
			}else{
				selfid+=" and s.schemefield_name='name' ";
			}
			// Applied in both branches, so a layout cannot show a field that the profile hides.
			selfid +=" and s.id not in (select pf.field_id from tp_sys_profile_field pf where pf.visible='0' and pf.profile_id='"+pid+"' and pf.obj_id ='"+sqlLiteral(oid)+"')";
			List<Map> listmap=this.queryBySQL(selfid);

			// keep the layout order and carry the required flag of each layout field
			if(list.size()>0){
				// Walks the layout rows in seq order, picks the matching field map and copies the
				// layout's required flag onto it. A layout field removed by the filters above is
				// skipped. A layout that lists one field twice adds the same map twice.
				for(Map ml:list){
					String ml_fid=(String)ml.get("fieldid");
					// A null required column counts as "0", meaning not required.
					String required=(ml.get("required")==null)?"0":ml.get("required").toString();
					for(Map mf:listmap){
						String mf_fid=(String)mf.get("id");
						if(ml_fid.equals(mf_fid)){
							mf.put("required", required);
							flist.add(mf);
							break;
						}
					}
				}
			}else{
				// Without a layout, the name-field rows are returned in query order with no
				// required flag; gettable still marks the name field as required.
				flist=listmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flist;
	}
	
	/**
	 * Builds the batch-add grid as one HTML string. flist gives the columns, fvalue the values of
	 * rows to redisplay, dtid the record type for picklist dependencies, rlfname a "field-value"
	 * pair that presets a lookup, and uid the user whose currency is the fallback. Rows 0 to
	 * number-1 are data rows. Row number is a hidden template whose ids end in replace_tem, and it
	 * always shows defaults. The result carries tableStrValue and maplist, the field maps each
	 * tagged with datafieldRef.
	 */
	public ServiceResult gettable(int number,List<Map> flist,String dtid,List<Map> fvalue,String rlfname,String uid){
		ServiceResult sr=new ServiceResult();
		try {
			// Makes one pass over the fields. temp notes whether any currency column exists, so
			// the currency list is fetched only when needed. fa records whether the name field is
			// of type V, which makes its cells show the auto-number label instead of an input.
			boolean temp = false;
			boolean fa=false;
			for(int i=0;i<flist.size();i++){
				Map schemeMap = flist.get(i);
				String type = schemeMap.get("schemefield_type")==null?"":schemeMap.get("schemefield_type").toString();
				if("ct".equals(type)){
					temp = true;
				}
				if("name".equals(flist.get(i).get("schemefield_name"))){
					if("V".equals(flist.get(i).get("schemefield_type"))){
						fa=true;
					}else{
						fa=false;
					}
				}
			}
			List currencyList = null;
			if(temp){
				Currency currency = new Currency();
				currencyList = currency.getCurrencyList();
			}
			String dcurr="";
			// The user's currency is shown in read-only currency cells whose stored code is not
			// found, and in every currency cell when the currency list is unavailable.
			List<TpSysUser> ulist = this.queryById(TpSysUser.class, uid);
			if(ulist.size()>0){
				dcurr=ulist.get(0).getCurrency();
			}
			// Picklist codes are keyed by a codetype equal to the field id, so the options for
			// every column are fetched in one query. An empty field list becomes "''" to keep the
			// IN clause valid SQL.
			String ctid="";
			for(int idx=0;idx<flist.size();idx++){
				String fieldId = (String)flist.get(idx).get("id");
				if(idx==flist.size()-1){
					ctid+="'"+fieldId+"'";
				}else{
					ctid+="'"+fieldId+"',";
				}
			}
			if("".equals(ctid)){
				ctid="''";
			}
			//fill dropdown lists
			String queryOptions = "select t0.sortorder,t0.codevalue as key, t0.isactive, t0.isdefaultvalue, t0.codetype field_id, " +
					"case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue " +
					"from tp_sys_code t0  left outer join tp_sys_code t1 on t0.id=t1.render  " +
					"\tand t1.lang='"+LocalUtils.getCurrentLanguage()+"' and t1.isdefault='0'" +
					" where t0.codetype in ("+ctid+") ";
			// With a record type, only option values linked to it in tp_sys_field_dependency are
			// offered, plus every option whose codetype equals the fixed literal.
			if(dtid != null && !"".equals(dtid)){
				queryOptions+=" and (t0.id in(select dependency_field_value_id from tp_sys_field_dependency " +
						"where control_field_value_id='"+sqlLiteral(dtid)+"') " +
						"or t0.codetype='ffe201320292aalexYM')";
			}
			// Only base rows with isdefault '1' are listed; translations come from the t1 join.
			// to_number makes sortorder "10" sort after "9" rather than after "1".
			queryOptions+=" and t0.isdefault='1' order by to_number(t0.sortorder)";

			List<Map> selectList=this.queryBySQL(queryOptions);
			
			// rlfname "account-abc" splits into field "account" and value "abc". A value
			// containing more hyphens is cut at the second one. A string without a hyphen makes
			// rlParts[1] throw, which sends control to the outer catch and renders no table.
			String rl_field="";
			String rl_value="";
			if(rlfname != null && !"".equals(rlfname)){
				String[] rlParts=rlfname.split("-");
				rl_field=rlParts[0];
				rl_value=rlParts[1];
			}
			
			// fltb is the table id. The first header is the operation column, which holds the
			// delete links.
			String tableStrValue="<table id=\"fltb\" class=\"cloudtablestyle\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">" +
			"<thead><tr class=\"tabtitle\">";	
			tableStrValue+="<td class=\"tdTitle\">"+LocalUtils.getMessage("label.operate")+"</td>";
			boolean isexistname=false;
			if(flist.size()>0){
				String tbl="";
				for(int j=0;j<flist.size();j++){
					Map schemeMap=flist.get(j);
					if("name".equals( schemeMap.get("schemefield_name"))){
						isexistname=true;
					}
					tbl+="<td class=\"tdTitle\">"+schemeMap.get("label_name")+"</td>";
				}
				tableStrValue+=tbl;
			}
			// The extra message column appears only when rows are being redisplayed, that is when
			// fvalue is non-empty. It matches the errorinfo cell added at the end of each data
			// row.
			if(fvalue.size()>0){
				tableStrValue+="<td class=\"tdTitle\">"+LocalUtils.getMessage("label.vlidaterule.message")+"</td>";
			}
			
			tableStrValue+="</tr></thead>";
			SecurityService security = new SecurityService();
			// The bound is inclusive, giving number data rows plus one template row.
			for(int rowIdx=0;rowIdx<=number;rowIdx++){

				Map mfv = new HashMap();
				// fvalue must hold at least number entries. batchsaverecord passes number equal to
				// the size of its error list, so row i shows error entry i.
				if(fvalue.size()>0 && rowIdx!=number){
					mfv=fvalue.get(rowIdx);
				}
				// A failure inside one row is printed and the loop moves on, so later rows still
				// render. The success flag set after the loop replaces the false recorded here.
				try {
				   if(rowIdx==number){
					  tableStrValue += "<tr class=\"dataRow\" id=\"tr_replace_tem\"  style=\"display: none;\">";
					  tableStrValue += "<td class=\"operateColumn\" style=\"vertical-align:middle\" align=\"left\"><a href=\"javascript:removetr('tr_replace_tem')\">"+LocalUtils.getMessage("label.delete")+"</a></td>";
				   }else{
					   tableStrValue += "<tr class=\"dataRow\" id=\"tr_"+rowIdx+"\">";
					   tableStrValue += "<td class=\"operateColumn\" style=\"vertical-align:middle\" align=\"left\"><a href=\"javascript:removetr('tr_"+rowIdx+"')\">"+LocalUtils.getMessage("label.delete")+"</a></td>";
				   }
				   // This list is rebuilt for every row and stored under "maplist" each time, so
				   // the caller receives the list from the template row. Each map is the shared
				   // flist entry, so datafieldRef is also written into the caller's maps.
				   List<Map> maplist = new ArrayList<Map>();
				   
				   	for(int colIdx=0;colIdx<flist.size();colIdx++){
					   Map schemeMap = flist.get(colIdx);
					   String datafield_ref=(String)schemeMap.get("datafield_ref");
					   // ref is the key used to look up redisplayed values in mfv. It is also
					   // compared with the rlfname field to preset lookups.
					   String ref=QueryUtils.parseFieldName(datafield_ref);
					   schemeMap.put("datafieldRef", ref);
					   maplist.add(schemeMap);
					   String schemefield_readonly =(schemeMap.get("readonly")==null)?"":schemeMap.get("readonly").toString();
					   String schemefield_length=(schemeMap.get("schemefield_length")==null)?"":schemeMap.get("schemefield_length").toString();
					   String schemefield_Name = (schemeMap.get("schemefield_name")==null)?"":schemeMap.get("schemefield_name").toString();
					   String schemefield_Type = (schemeMap.get("schemefield_type")==null)?"":schemeMap.get("schemefield_type").toString();
					   String required = (schemeMap.get("required")==null)?"0":schemeMap.get("required").toString();
					   String codetype = (schemeMap.get("id")==null) ? "" : schemeMap.get("id").toString();
					   String toustr="";
					   String weistr="";
					   String toustr2="";
					   // Required columns and the name column get the marker wrappers; toustr2 is
					   // the variant used around select elements.
					   if("1".equals(required) ||"name".equals(schemefield_Name)){
							toustr="<div class=\"requiredInput\"><div class=\"requiredinfo2\"></div>";
							weistr="</div>";
							toustr2="<div class=\"requiredInput\"><div class=\"requiredinfo3\"></div>";
					   }
					   // Element ids follow the pattern fieldName_rowIndex, for example phone_2,
					   // or phone_replace_tem in the template row. Inputs are named with the
					   // suffix _input, selects with _select and lookups with _lookup.
					   String idsuffix=schemefield_Name+"_"+rowIdx;
					   if(rowIdx==number){
						   idsuffix=schemefield_Name+"_"+"replace_tem";
					   }
					   String strvalue = "";
					   // Blank grids and the template row take the field default; redisplayed rows
					   // take the value submitted earlier.
					   if(fvalue.size()==0 || rowIdx==number){
						   strvalue = (schemeMap.get("default_value")==null)?"":schemeMap.get("default_value").toString();
					   }else{
						   strvalue = (String)mfv.get(ref);
					   }
					   // Both "1" and "true" count as checked. Read-only checkboxes show an image
					   // and keep the value in a hidden input as "true" or "false".
					   if("B".equals(schemefield_Type)){
							if("1".equals(schemefield_readonly)){
								tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\" align=\"left\">";
									String fag = "false";
								if("1".equals(strvalue) || "true".equals(strvalue)){
									tableStrValue += "<img src=\"/images/zentario/classic/checkbox_checked.gif\"  width=\"21\" height=\"16\" class=\"checkImg\" title=\"Not Checked\">";
									fag = "true";
								}else{
									tableStrValue += "<img src=\"/images/zentario/classic/checkbox_unchecked.gif\"  width=\"21\" height=\"16\" class=\"checkImg\" title=\"Not Checked\">";
								}
									tableStrValue += "<input type=\"hidden\" name=\""+idsuffix+"_input\" id=\""+idsuffix+"\" value=\""+fag+"\" >";
									tableStrValue += "</td>";
							}else{
									   if("1".equals(strvalue) || "true".equals(strvalue)){
										tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\" align=\"left\"><input type=\"checkbox\" name=\""+idsuffix+"_input\" id=\""+idsuffix+"\" value=\"true\" checked=checked onchange=\"checkboxChange('"+idsuffix+"')\">";
										
									}else{
										tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\" align=\"left\"><input type=\"checkbox\" name=\""+idsuffix+"_input\" id=\""+idsuffix+"\" value=\"false\" onchange=\"checkboxChange('"+idsuffix+"')\">";
									}
									tableStrValue+="</td>";
							}
					   }else if("D".equals(schemefield_Type)){
						   // A default of "Today()" becomes the current date. Any other value is
						   // reparsed with yyyy-MM-dd, which drops any text after the date part,
						   // and an unparsable or null value becomes empty.
						   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						   if("Today()".equals(strvalue)){
							   strvalue = sdf.format(new Date());
						   }else{
							   try {
								strvalue = sdf.format(sdf.parse(strvalue));
								} catch (Exception e) {
									strvalue = "";
								}
						   }
						   tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\">";
					   if(!"1".equals(schemefield_readonly)){
						   tableStrValue += toustr;
						   tableStrValue += "<input type=\"text\" name=\""+idsuffix+"_input\" id=\""+idsuffix+"\" class=\"datepicker\" value=\""+strvalue+"\" >";
						   tableStrValue += weistr;
						   
						   }else{
							   tableStrValue += "<input type=\"hidden\" name=\""+idsuffix+"_input\" id=\""+idsuffix+"\" value=\""+strvalue+"\" >";
							   tableStrValue += strvalue;
						   }
					   tableStrValue+="</td>";
					   }else if("c".equals(schemefield_Type)){
						   tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\">";
						   if(strvalue!=null && !"".equals(strvalue)){
							   strvalue = strvalue.replaceAll("[A-Za-z]", "").replaceAll("\\([\\s0-9.,]*\\)", "").trim(); 
						   }
						   if(!"1".equals(schemefield_readonly)){
							   tableStrValue += toustr;
							   tableStrValue += "<input type=\"text\" name=\""+idsuffix+"_input\" id=\""+idsuffix+"\" value=\""+strvalue+"\" onblur=\"numberCheck('"+idsuffix+"')\" >";
							   tableStrValue += weistr;
						   }else{
							   tableStrValue += "<input type=\"hidden\" name=\""+idsuffix+"_input\" id=\""+idsuffix+"\" value=\""+strvalue+"\" >";
							   tableStrValue += strvalue;
						   }
						   tableStrValue+="</td>";
					   }else if("N".equals(schemefield_Type)){
						   tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\">";
						 //Numerical type field
					   if(!"1".equals(schemefield_readonly)){
						   tableStrValue += toustr;
						   tableStrValue += "<input type=\"text\" name=\""+idsuffix+"_input\" id=\""+idsuffix+"\" value=\""+strvalue+"\" onblur=\"numberCheck('"+idsuffix+"')\" >";
						   tableStrValue += weistr;
						   }else{
							   tableStrValue += "<input type=\"hidden\" name=\""+idsuffix+"_input\" id=\""+idsuffix+"\" value=\""+strvalue+"\" >";
							   tableStrValue += strvalue;
						   }
						   tableStrValue+="</td>";
					   }else if("SCORE".equals(schemefield_Type)){
						   tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\"><nobr>";
						   String star = "";
						   if(!"1".equals(schemefield_readonly)){
							 
							   star = StarUtil.getStarComponent(idsuffix+"_input", idsuffix+"_input", schemefield_length, strvalue, "true");
								tableStrValue +=star;
							  
						   }else{
							   
								star = StarUtil.getStarComponent(idsuffix+"_input", idsuffix+"_input", schemefield_length, strvalue, "false");
								tableStrValue +=star;
	                       
						   }
						   tableStrValue+="</nobr></td>";
					   }else if("P".equals(schemefield_Type)){
						   tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\">";
					   if(!"1".equals(schemefield_readonly)){
						   tableStrValue += toustr;
						   tableStrValue += "<input type=\"text\" name=\""+idsuffix+"_input\" id=\""+idsuffix+"\" value=\""+strvalue+"\" onblur=\"numberCheck('"+idsuffix+"')\" >";
						   tableStrValue += weistr;
						   }else{
							   tableStrValue += "<input type=\"hidden\" name=\""+idsuffix+"_input\" id=\""+idsuffix+"\" value=\""+strvalue+"\" >";
							   tableStrValue += strvalue;
						   }
					   tableStrValue+="</td>";
					   }else if("E".equals(schemefield_Type)){
						   
						   tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\">";
						   if(!"1".equals(schemefield_readonly)){
						   tableStrValue += toustr;
						   tableStrValue += "<input type=\"text\" name=\""+idsuffix+"_input\" id=\""+idsuffix+"\" value=\""+strvalue+"\" onblur=\"emailCheck('"+idsuffix+"')\" >";
						   tableStrValue += weistr;
						   }else{
							   tableStrValue += "<input type=\"hidden\" name=\""+idsuffix+"_input\" id=\""+idsuffix+"\" value=\""+strvalue+"\" >";
							   tableStrValue += strvalue;
						   }
						   tableStrValue+="</td>";
					   }else if("H".equals(schemefield_Type)){
						   tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\">";
					   if(!"1".equals(schemefield_readonly)){
						   tableStrValue += toustr;
						   tableStrValue += "<input type=\"text\" name=\""+idsuffix+"_input\" id=\""+idsuffix+"\" value=\""+strvalue+"\" onblur=\"telCheck('"+idsuffix+"')\" >";
						   tableStrValue += weistr;
						   }else{
							   tableStrValue += "<input type=\"hidden\" name=\""+idsuffix+"_input\" id=\""+idsuffix+"\" value=\""+strvalue+"\" >";
							   tableStrValue += strvalue;
						   }
					   tableStrValue+="</td>";
					   }else if("ct".equals(schemefield_Type)){
						   tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\">";
						   if(currencyList!=null && currencyList.size()>0){
							   String currencyKey = "";
							   String currencyText = "";
							   if(!"1".equals(schemefield_readonly)){
								   tableStrValue += toustr2;
								   tableStrValue += "<select name=\""+idsuffix+"_select\" id=\""+idsuffix+"\">";
								   for(int currencyIdx=0;currencyIdx<currencyList.size();currencyIdx++){
									   Map currencyMap = (Map)currencyList.get(currencyIdx);
									   currencyKey = (String)currencyMap.get("currency_code");
									   currencyText = (String)currencyMap.get("currency_name");
									   if(strvalue.equals(currencyKey)){
										   tableStrValue += "<option value=\""+currencyKey+"\" selected >"+currencyKey+"--"+currencyText+"</option>";
									   }else{
										   tableStrValue += "<option value=\""+currencyKey+"\" >"+currencyKey+"--"+currencyText+"</option>";
									   }
								   }
								   tableStrValue += "</select>";
								   tableStrValue+=weistr;
							   }else{
								   boolean ff = false;
								   for(int currencyIdx=0;currencyIdx<currencyList.size();currencyIdx++){
										Map currencyMap = (Map)currencyList.get(currencyIdx);
										currencyKey = (String)currencyMap.get("currency_code");
										currencyText = (String)currencyMap.get("currency_name");
										if(strvalue.equals(currencyKey)){
											ff = true;
											break;
										}
									}
								   if(ff){
									    tableStrValue += currencyKey+"--"+currencyText;
									    tableStrValue += "<input type=\"hidden\" name=\""+idsuffix+"_select\" id=\""+idsuffix+"\" value=\""+strvalue+"\" >";
								   }else{
									   	tableStrValue += dcurr;
									   	tableStrValue += "<input type=\"hidden\" name=\""+idsuffix+"_select\" id=\""+idsuffix+"\" value=\""+dcurr+"\" >";
								   }
								   
							   }
						   }else{
							   tableStrValue += dcurr;
							   	tableStrValue += "<input type=\"hidden\" name=\""+idsuffix+"_select\" id=\""+idsuffix+"\" value=\""+dcurr+"\" >";
						   }
						   tableStrValue += "</td>";
					   }else if("F".equals(schemefield_Type)){
						   // Handled like the date column, but with the pattern yyyy-MM-dd
						   // HH:mm:ss, so the time is kept.
						   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						   if("Today()".equals(strvalue)){
							   strvalue = sdf.format(new Date());
						   }else{
							   try {
								strvalue = sdf.format(sdf.parse(strvalue));
							   } catch (Exception e) {
								strvalue = "";
							    }
						  }
						   tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\">";
						   if(!"1".equals(schemefield_readonly)){
							   tableStrValue += toustr;
							   tableStrValue += "<input type=\"text\" name=\""+idsuffix+"_input\" id=\""+idsuffix+"\" class=\"datetimepicker\" value=\""+strvalue+"\" >";
							   tableStrValue += weistr;
						   }else{
							   tableStrValue += strvalue;
							   tableStrValue += "<input type=\"hidden\" name=\""+idsuffix+"_input\" id=\""+idsuffix+"\" value=\""+strvalue+"\" >";
						   }
						   tableStrValue+="</td>";
					   }else if("L".equals(schemefield_Type)){
						   tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\">";

							   String optionvalue="";
							   String optiontext="";
						   if(!"1".equals(schemefield_readonly)){
							   String defva = "";
							   //Preparing the data
							   
							   tableStrValue += toustr2;
							   tableStrValue += "<select name=\""+idsuffix+"_select\" id=\""+idsuffix+"\">";
							   tableStrValue += "<option value=\"\">"+LocalUtils.getMessage("select.nullvalue")+"</option>";
							   
							   if(selectList.size()>0){
								   boolean ff = false;
								   for(int selIdx=0;selIdx<selectList.size();selIdx++){
										String ct = (String)selectList.get(selIdx).get("field_id");
										if(ct.equals(codetype)){
											Map selectMap=selectList.get(selIdx);
											   
											   optiontext=selectMap.get("codevalue").toString();
											   optionvalue=selectMap.get("key").toString();
											   defva=selectMap.get("isdefaultvalue")+"";
											    String selected="";
												   if(fvalue.size()!=0 && rowIdx!=number){
													   if(optionvalue.equals(strvalue)){
														   selected="selected";
													   }
												   }else{
													   if("1".equals(defva)){
														   selected="selected";
													   }
												   }
												   tableStrValue +="<option value=\""+optionvalue+"\" "+selected+" >"+optiontext+"</option>";
										   
										}
									}
							   }
							   tableStrValue +="</select>";
							   tableStrValue +=weistr;
						   }else{
							   
							   String defva ="";
							   String deftext="";
							   String defkey="";
							       if(selectList.size()>0){
									   boolean ff = false;
									   for(int selIdx=0;selIdx<selectList.size();selIdx++){
											String ct = (String)selectList.get(selIdx).get("field_id");
											if(ct.equals(codetype)){
												Map selectMap=selectList.get(selIdx);
												   optiontext=selectMap.get("codevalue").toString();
												   optionvalue=selectMap.get("key").toString();
												   defva=selectMap.get("isdefaultvalue")+"";
												    if("1".equals(defva)){
													deftext=optiontext;
													defkey=optionvalue;
													}
												   if(optionvalue.equals(strvalue)){
													ff = true;
													break;
												   }
											   }
										   }
									   if(ff){
										   tableStrValue += optiontext;
										   tableStrValue += "<input type=\"hidden\" name=\""+idsuffix+"_select\" id=\""+idsuffix+"\" value=\""+strvalue+"\" >";
									   }else{
										    tableStrValue += deftext;
										    tableStrValue += "<input type=\"hidden\" name=\""+idsuffix+"_select\" id=\""+idsuffix+"\" value=\""+defkey+"\" >";
									   }
							    }
						   }
						   tableStrValue+="</td>";
					   }else if("Y".equals(schemefield_Type)||"M".equals(schemefield_Type)){
						   String lookup_obj = (String)schemeMap.get("lookup_obj");
						   String label="";
						   String lookupPrefix="";
						   
						   if(ref.equals(rl_field) && !"".equals(rl_field) && rl_value!=null && !"".equals(rl_value)){
							   strvalue=rl_value;
						   }
						   
						   if(lookup_obj != null && !lookup_obj.equals("")){
							   List<TpSysObject> objlist=this.query(TpSysObject.class, "id='" + lookup_obj +"'");
							
							   // An empty object query throws here, and the row's catch handles
							   // it.
							   lookupPrefix=objlist.get(0).getPrefix();//获取lookup所关联的对象的prefix
							   String lookupsql = "" ;
							   if(objlist.get(0).getDatatableName().equals("tp_sys_user")){
								   lookupsql = " select last_name||first_name from "+objlist.get(0).getDatatableName()+" where id='"+sqlLiteral(strvalue)+"'";
							   }else{
								   lookupsql = "select name from "+objlist.get(0).getDatatableName()+" where id = '"+sqlLiteral(strvalue)+"'";
							   }
							   
							   List<Map> lookupList =this.queryBySQL(lookupsql);
							   if(lookupList!=null && lookupList.size()>0){
								   label = lookupList.get(0).get("name")==null?"":lookupList.get(0).get("name").toString();
							   }
						   }
						   tableStrValue += "<td class=\"dataCell\" style='width: 200px;vertical-align:middle' ><nobr>";
						   if(!"1".equals(schemefield_readonly)){
							   tableStrValue += toustr;
							   // The visible text box is read-only, and editing it clears _lkid
							   // and sets _mod to 1. _lkid holds the chosen id and _lktp the
							   // target prefix. The _lookup hidden input, whose id is the column
							   // id, holds the name of the _lkid element. The link calls
							   // openLookup with the prefix and the first 80 characters of the box
							   // as search text.
							   tableStrValue += "<input type='text' name='"+idsuffix+"_"+codetype+"' id='"+idsuffix+"_"+codetype+"' value='"+label+"' readonly onchange=\"getElementByIdCS('"+idsuffix+"_"+codetype+"_lkid').value='';getElementByIdCS('"+idsuffix+"_"+codetype+"_mod').value='1';\"/>";
							   tableStrValue += weistr;
							   tableStrValue += "<input type='hidden' name='"+idsuffix+"_"+codetype+"_lkid' id='"+idsuffix+"_"+codetype+"_lkid' value='"+strvalue+"' />" 
								   +"<input type='hidden' name='"+idsuffix+"_"+codetype+"_lkold' id='"+idsuffix+"_"+codetype+"_lkold' value='' />" 
								   +"<input type='hidden' name='"+idsuffix+"_"+codetype+"_lktp' id='"+idsuffix+"_"+codetype+"_lktp' value='"+lookupPrefix+"' />"  
								   +"<input type='hidden' name='"+idsuffix+"_"+codetype+"_lspf' id='"+idsuffix+"_"+codetype+"_lspf' value='0' />"  
								   +"<input type='hidden' name='"+idsuffix+"_"+codetype+"_lspfsub' id='"+idsuffix+"_"+codetype+"_lspfsub' value='0' />" 
								   +"<input type='hidden' name='"+idsuffix+"_"+codetype+"_mod' id='"+idsuffix+"_"+codetype+"_mod' value='0' />" 
								   +"<input type='hidden' name=\""+idsuffix+"_lookup\" id='"+idsuffix+"' value='"+idsuffix+"_"+codetype+"_lkid' />" 
								   +"<a href=\"javascript:openLookup('" + SysConstant.APPPATH + "/platform/lookup/lookup.action?lkfm=editPage&lknm="+idsuffix+"_"+codetype+"&lktp=' + getElementByIdCS('"+idsuffix+"_"+codetype+"_lktp').value,670,'1','&lksrch=' + escapeUTF(getElementByIdCS('"+idsuffix+"_"+codetype+"').value.substring(0, 80)))\">[" +
									   LocalUtils.getMessage("label.lookup")+"]</a>";
						   }else{
							   tableStrValue += label;
							   tableStrValue += "<input type='hidden' name='"+idsuffix+"_"+codetype+"_lkid' id='"+idsuffix+"_"+codetype+"_lkid' value='"+strvalue+"' />";
							   tableStrValue += "<input type='hidden' name=\""+idsuffix+"_lookup\" id='"+idsuffix+"' value='"+idsuffix+"_"+codetype+"_lkid' />";
						   }
						   tableStrValue+="&nbsp;</nobr></td>";
					   }else if("name".equals(schemefield_Name)){
							   String nvalue ="";
							   if(fvalue.size()!=0 && rowIdx!=number){
								   nvalue=(String)mfv.get("name");
							   }
							   String nameid ="name_"+rowIdx;
							   if(rowIdx==number){
								   nameid="name_replace_tem";
							   }
							   if(isexistname){
								   if(fa){
									   tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\" align=\"left\">"+LocalUtils.getMessage("label.autonumber")+"</td>";
								   }else{
									   if(!"1".equals(schemefield_readonly)){
										   tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\" align=\"left\"> "+toustr+"<input type=\"text\" id=\""+nameid+"\" name=\""+nameid+"_input\" value=\""+nvalue+"\" >" ;   
										   tableStrValue += weistr+"</td>";
									   }else{
										   tableStrValue +=strvalue; 
										   tableStrValue +="<td class=\"dataCell\" style=\"vertical-align:middle\" align=\"left\"><input type=\"hidden\" name=\""+nameid+"_input\" id=\""+nameid+"\" value=\""+strvalue+"\" ></td>";
									   }
								   }
							   }
					   }else{
						   tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\">";
						   if(!"1".equals(schemefield_readonly)){
							   tableStrValue += toustr;
							   tableStrValue += "<input type=\"text\" name=\""+idsuffix+"_input\" id=\""+idsuffix+"\" value=\""+strvalue+"\" >";
							   tableStrValue += weistr;
						   }else{
							   tableStrValue += strvalue;
							   tableStrValue += "<input type=\"hidden\" name=\""+idsuffix+"_input\" id=\""+idsuffix+"\" value=\""+strvalue+"\" >";
						   }
						   tableStrValue+="</td>";
					   }
				   }
					// The error text is the errorinfo entry that batchsaverecord added to the
					// failed row.
					if(fvalue.size()>0 && rowIdx!=number){
						String erif=(String)mfv.get("errorinfo");
						 tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\"><nobr><font style=\"color: red;\">"+erif+"</font>&nbsp;</nobr></td>";
					}
				   tableStrValue+="</tr>";
				   sr.put("maplist", maplist);
				   }catch(Exception e){
					   sr.setSuccess(false);
					   e.printStackTrace();
				   }
			}
			tableStrValue+="</table>";
			sr.put("tableStrValue", tableStrValue);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			sr.setSuccess(false);
			e.printStackTrace();
		}
		return sr;
	}
	/**
	 * Saves the rows entered in the batch-add grid. jsonstr is a JSON array of objects keyed by
	 * field name, and each key is written through a setter found by reflection on the object's
	 * data class. Each row is validated, checked for duplicates and inserted in its own
	 * transaction. Rows that fail are collected with an errorinfo text and re-rendered through
	 * gettable. The result reports "suc" for successful inserts, "sta" for failed rows, and the
	 * redisplay table.
	 */
	public ServiceResult batchsaverecord(ValueSet vs) throws Exception {
		ServiceResult sr=new ServiceResult();
		try {
			  String jsonstr=(String)vs.get("jsonstr");
			  String objid=(String)vs.get("objid");//obj主表的id
			  String dtid=(String)vs.get("dtid");
			  String rlfname=(String)vs.get("rlfname");
			   // objid is the object's id, not its prefix; an unknown id stops the whole batch
			   // before any row is read.
			   List<TpSysObject> objList = queryById(TpSysObject.class, objid);
				if (objList.size() == 0) {
					sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
					sr.setSuccess(false);
					return sr;
				}
			//获取更新数据的session
			String dblink =  WebUtils.getLoginUserInfo().getDbIndex();
	    	String entityName = "";
	    	// The entity class name is the parsed datatable name with its first letter
	    	// capitalised, loaded from the data-object package. A table without a matching class
	    	// throws ClassNotFoundException into the outer catch.
	    	entityName = QueryUtils.parseFieldName(objList.get(0).getDatatableName());
	    	entityName = (entityName.charAt(0)+"").toUpperCase() + entityName.substring(1);
	    	//反射机制
	    	CayenneDataObject obj = (CayenneDataObject)Class.forName("com.meltevo.dbu.oltp."+entityName).newInstance(); 
	    	UserInfo ui =vs.getUserInfo();
			//根据model的前缀得到Id的应有前缀
			String prefix=objList.get(0).getPrefix();
			String oid=objList.get(0).getId();
			
			List<Map> errorlist = new ArrayList<Map>();
			
			// With an empty jsonstr, no row is processed and the method returns the result without
			// success set.
			if(com.meltevo.platform.common.StringUtils.isNotNullAndEmpty(jsonstr)){
				JSONArray jsonarray=JSONArray.fromObject(jsonstr);
				//判断名字的类型
				List<TpSysSchemetable> slist = this.query(TpSysSchemetable.class, "schemetableId='"+oid+"' and schemefieldName='name'");
				String nametype = "S";
				if(slist.size()>0){
					nametype=slist.get(0).getSchemefieldType();
				}
				int suc = 0;
				//解析json
				for(int i=0;i<jsonarray.size();i++){
					TransactionManager tm = TransactionManager.getInstance(vs.getUserInfo());
					JSONObject json = jsonarray.getJSONObject(i);
					Map datamap = new HashMap();
					Map em = new HashMap();
					Method method = null; 
					String namev =(String)json.get("name");
					// Rows with an empty name are skipped silently and counted neither as saved
					// nor as failed, unless the name is auto-numbered.
					if((namev != null && !"".equals(namev))||"V".equals(nametype)){
					for (Object o : json.keySet()) {  
					        String field =  o.toString();  
					        // Values are cast to String, so the JSON must carry strings. A number
					        // or boolean value throws ClassCastException, which escapes the row
					        // loop into the outer catch and ends the batch; rows already committed
					        // stay saved.
					        String value =  (String)json.get(field); 
					        datamap.put(field, value);
					       
					        // A key "phone" maps to setPhone. A String setter is tried first and a
					        // Date setter second, with the value parsed by TimeUtil. A key with
					        // neither setter throws NoSuchMethodException out of the row loop into
					        // the outer catch, which ends the batch.
					        String methodName = "set" + (field.charAt(0)+"").toUpperCase() + field.substring(1);
					        //重新给name赋值两种类型的name
					        if("name".equals(field) && "V".equals(nametype)){
					        	//这里是自动生成的编号
					        	String autoNum =AutoNumSingleton.getNameFieldCurtNum(oid, dblink);  
								obj.getClass().getMethod("setName",String.class).invoke(obj,autoNum); 
					        }else{
					        	 try {
					        		  method=obj.getClass().getMethod(methodName,String.class);
										method.invoke(obj,value);
									} catch (NoSuchMethodException e) {
									   method=obj.getClass().getMethod(methodName,Date.class);
									   method.invoke(obj,TimeUtil.parseString2Date(value));	
									}
					        	
					        }
					        
					      } 
					//recordtype赋值
					if(dtid!=null && !"".equals(dtid)&& !"null".equals(dtid)){
						method=obj.getClass().getMethod("setRecordtype",String.class);
						method.invoke(obj,dtid);
					}
					Currency currency = new Currency();
					//currency start
					if("1".equals(currency.getCurrencySetup().getEnableCurrency())){
						String currencyVal = (String) BeanUtils.accessBean(obj, "currency");
						if(StringUtils.isNullOrEmpty(currencyVal)){
							BeanUtils.setValue(obj, "currency", currency.getUserDefaultCurrencyCode(WebUtils.getLoginUserId()));
						}
					}
					//currency end
					//主从明细 关联赋值
					if(rlfname!=null && !"".equals(rlfname)){
						String[] rlParts = rlfname.split("-");
						String field=rlParts[0];
						String value=rlParts[1];
						datamap.put(field, value);
						 String relate_value =(String) obj.getClass().getMethod("get" + (field.charAt(0)+"").toUpperCase() + field.substring(1)).invoke(obj);
						 if(relate_value==null || "".equals(relate_value)){
							 String methodName = "set" + (field.charAt(0)+"").toUpperCase() + field.substring(1);
							 method=obj.getClass().getMethod(methodName,String.class);
							 method.invoke(obj,value);
							 }
					}
					//生成id
					String id="";
					 String version = ConfUtil.getCCPropertie("com.zentario.app.version");
					 if("PRIVATE".equals(version.toUpperCase())){
						 String dbIndex = ConfUtil.getCCPropertie("zentario.private.orgnode");
						 List id_seq = DButil.getUserContext(dbIndex).performQuery("select_id_seq", false);
						 id = prefix + IDGenerator.generateIDForService(((BigDecimal) ((DataRow) id_seq.get(0)).get("nextval")).longValue());
					}else{
				        List id_seq = DButil.getPublicContext().performQuery("select_id_seq", false);
				        id = prefix + IDGenerator.generateID(((BigDecimal) ((DataRow) id_seq.get(0)).get("nextval")).longValue()).substring(0, 17);
					}
				   obj.getClass().getMethod("setId", new Class[] { String.class }).invoke(obj, id); 
					
					
					ServiceResult sr1 =new ServiceResult();
					try {
					ObjectService os=new ObjectService(ui);
					// From here on, datamap is the map returned by getApiKeyFieldValueMap, and
					// this is the map that validation and the duplicate check see.
					datamap =os.getApiKeyFieldValueMap(oid, datamap);
					//验证规则
					sr1=this.getvalidate(ui,prefix,oid, datamap);
					if(sr1.isSuccess()){
						//不通过写入
						em=datamap;
						em.put("errorinfo", LocalUtils.getMessage("label.vlidaterule")+"："+sr1.get("error"));
						errorlist.add(em);
						continue;
					}
					//判断重复
					sr1=this.getdupresult(null,objList,datamap,vs);
					if(sr1.isSuccess()){
						em=datamap;
						em.put("errorinfo", LocalUtils.getMessage("message.duplication.label.filtertitle")+"："+sr1.get("error"));
						errorlist.add(em);
						continue;
					}
					//事务开启
					tm.beginTransaction();
					//Before Insert trigger
					sr1=this.getBeforeInsert(objList, datamap,obj, id);
					if(!sr1.isSuccess()){
						em=datamap;
						em.put("errorinfo", LocalUtils.getMessage("lable.batchadd.service.cfq.before")+"："+sr1.get("error"));
						errorlist.add(em);
						tm.rollback();
						tm.close();
						continue;
					}
					//插入
					id = this.insert(obj);
					//插入 fieldtrack
					this.addfieldtrack(id,objList,vs);
					//after Insert trigger
					sr1=this.getAfterInsert(objList, id,os);
					if(!sr1.isSuccess()){
						em=datamap;
						em.put("errorinfo", LocalUtils.getMessage("lable.batchadd.service.cfq.after")+"："+sr1.get("error"));
						errorlist.add(em);
						tm.rollback();
						tm.close();
						continue;
					}
					//workflow 任务升级
					this.getWorkFlow(objList, id);
					//插入 share表
					try {
						// addShare rethrows, so a failed share row rolls back the whole record.
						this.addShare(objList, obj, id);
					} catch (Exception e) {
						em=datamap;
						em.put("errorinfo", LocalUtils.getMessage("label.batchadd.save"));
						errorlist.add(em);
						e.printStackTrace();
						tm.rollback();
						tm.close();
						continue;
					}
					// suc counts committed rows only.
					tm.commit();
					suc=suc+1;
					} catch (Exception e) {
						em=datamap;
						em.put("errorinfo", LocalUtils.getMessage("message.error.user.service.common") );
						errorlist.add(em);
						e.printStackTrace();
						tm.rollback();
						tm.close();
					}finally{
						tm.close();
					}
				      } 
				 }
				// Failed rows are redrawn with their submitted values and messages. Example: 5
				// rows are sent, one with an empty name and one breaking a rule. suc is 3, sta is
				// 1 and num is 0, and the table holds tr_0 with the rule message plus the template
				// row.
				if(errorlist.size()>0){
					List<Map> flist = new ArrayList<Map>();
					String pid = vs.getUserInfo().getProfileId();
					flist=getfieldlistbylayout(dtid,oid,pid);
					int number = errorlist.size();
					
					ServiceResult srt=new ServiceResult();
					String uid = vs.getUserInfo().getUserId();
					srt=gettable(number,flist,dtid,errorlist,rlfname,uid);
					List<Map> maplist = (List<Map>)srt.get("maplist");
					String tableStrValue = (String)srt.get("tableStrValue");
					
					sr.put("maplist", maplist);
					sr.put("tableStrValue", tableStrValue);
					sr.put("num", number-1);
					sr.put("sta", number);
					
				}else{
					sr.put("sta", 0);
					sr.put("num", 0);
				}
				sr.put("suc", suc);
				sr.setSuccess(true);
				return sr;
				
			} 
		} catch (Exception e) {
			sr.setSuccess(false);
			e.printStackTrace();
		}
		return sr;
	}
	
	/**
	 * Uses an inverted result: success true means a rule failed, with that rule's message under
	 * "error". The rules are the active ones for the object with the given prefix. Each is checked
	 * by ValidateRule.recordValidate against the new values only, with no old record, and the
	 * first failing rule ends the check. Reaching the end sets success false.
	 */
	public ServiceResult getvalidate(UserInfo ui,String prefix,String oid, Map datamap){ 
		ServiceResult sr=new ServiceResult();
		try {
			String validatesql = "select v.function_code,v.error_message,v.msg_location,case when v.msg_location='top' then v.msg_location else (select s.schemefield_name from tp_sys_schemetable s where s.id=v.msg_location) end as datafield_ref from tp_sys_validaterule v where v.obj_id=(select id from tp_sys_object o where o.prefix='"+prefix+"')  and v.isactive='true'";
		  	 List<Map> rulelist= this.queryBySQL(validatesql);
		  	 ValidateRule vr = new ValidateRule();
		  	for(int i=0;i<rulelist.size();i++){
				// validate the function code
				//如果没有通过验证那么返回。
				if(!vr.recordValidate(WebUtils.getLoginUserInfo(),oid, datamap, null, (String) rulelist.get(i).get("functionCode"))){
					sr.setSuccess(true);
					sr.put("error", (String) rulelist.get(i).get("errorMessage"));
					return sr;
				}
			}
		  }catch (Exception e) {
			sr.setSuccess(true);
			sr.put("error", e.getMessage());
			e.printStackTrace();
		}
		  sr.setSuccess(false);
		  return sr;
	}
	/**
	 * Wraps QueryService.dupecatcher and inverts its result: a false from dupecatcher becomes
	 * success true, with its return info as "error", meaning a duplicate. An exception also yields
	 * success true, so a failing duplicate check rejects the row. The elapsed time is logged in
	 * milliseconds.
	 */
	public ServiceResult getdupresult(String id,List<TpSysObject> objList,Map datamap,ValueSet vs){
		ServiceResult sr=new ServiceResult();
		try {
			  long t11 = System.currentTimeMillis();
			  CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "info", TimeUtil.getTodayTime() + " 开始执行查重操作");
				QueryService qs = new QueryService();
			   sr=qs.dupecatcher(id, objList, datamap, vs);
			   CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "info", TimeUtil.getTodayTime() + " 查重操作执行结束，所用的时间为:" + (System.currentTimeMillis() - t11) + "ms");
			   if(!sr.isSuccess()){
					sr.setSuccess(true);
					sr.put("error", sr.getRtnInfo());
					return sr;
				}
			   sr.setSuccess(false);
		} catch (Exception e) {
			sr.setSuccess(true);
			sr.put("error", e.getMessage());
			e.printStackTrace();
		}
		return sr;
	}
	
	/**
	 * Runs the before-insert trigger with the new values and no old record. When the trigger
	 * returns a record, its values are written back to the entity. Name and record type fall back
	 * to the entity's own values when blank, and the id is fixed to the generated one. Each field
	 * value is copied from its API key to its data-field key before retriveObject applies the map.
	 */
	public ServiceResult getBeforeInsert(List<TpSysObject> objList,Map datamap,CayenneDataObject obj,String id){
		ServiceResult sr=new ServiceResult();
		try {
			 CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(),"Before Insert 开始",TimeUtil.getTodayTime() + "触发器Before Insert" );
			 TriggerCaller tc_before = new TriggerCaller(true);  
	         tc_before.addParameter("triggerTime", "beforeInsert");  
	         tc_before.addParameter("userContext", context);  
	         tc_before.addParameter("userInfo", WebUtils.getLoginUserInfo());  
	         tc_before.addParameter("objectId", objList.get(0).getId());  
	         tc_before.addParameter("record.old", null);  
	         tc_before.addParameter("record.new", datamap);  
	         ServiceResult triggerResult_before = tc_before.execute();  
	         
	         // Any message other than NOERROR_DEFAULT, including null, is treated as an error, and
	         // that message fails the row.
	         if(triggerResult_before != null && !"NOERROR_DEFAULT".equals(triggerResult_before.getErrorMessage())) {
	        	 sr.setSuccess(false);
	        	 sr.put("error", triggerResult_before.getErrorMessage());
	        	 return sr;
	         }
	         
	         if(triggerResult_before != null) {
	        	 List<Map> fieldRelMaps = queryBySQL("select * from tp_sys_schemetable where schemetable_id='"+objList.get(0).getId()+"'");
	        	 Map<String, String> fieldRelMap = new HashMap<String, String>();
	        	 for(Map m : fieldRelMaps) {
	        		 // Types Z and C are left out of the key map, so values the trigger returns
	        		 // for them are not copied to data-field keys.
	        		 if(!"Z".equals(m.get("schemefieldType")) && !"C".equals(m.get("schemefieldType"))) {
	        			 String theKey = QueryUtils.parseFieldName(((String)m.get("datafieldRef")).toLowerCase());
	        			 fieldRelMap.put((String)m.get("schemefieldName"), theKey);
	        		 }
	        	 }
	        	 
	        	 // A trigger result without record_new makes the following lines throw, and the
	        	 // outer catch reports this as a saving error.
	        	 Map recordnew = (Map) triggerResult_before.get("record_new");
	        	 String name_new = (String)obj.getClass().getMethod("getName").invoke(obj);
	        	 String recordtype_new = (String)obj.getClass().getMethod("getRecordtype").invoke(obj);
	        	 
	        	 // For objects whose data type is V, a name returned by the trigger is ignored and
	        	 // the entity's name is kept.
	        	 if(!"".equals(recordnew.get("name")) && recordnew.get("name") != null) {
	        		 if(!"V".equals(objList.get(0).getDataType())){
		        		 name_new = (String) recordnew.get("name");
	        		 }
	        	 }else {
	        		 name_new = (String) obj.getClass().getMethod("getName").invoke(obj);
                 }
	        	 
	        	 if(!"".equals(recordnew.get("recordtype")) && recordnew.get("recordtype") != null) {
	        		 recordtype_new = (String) recordnew.get("recordtype");
	        	 }else {
                	 recordtype_new = (String)obj.getClass().getMethod("getRecordtype").invoke(obj);
                 }
	        	 recordnew.put("id", id);
	        	 recordnew.put("name", name_new);
	        	 recordnew.put("recordtype", recordtype_new);
	        	 for(String key : fieldRelMap.keySet()) {
	        		 if(recordnew.get(key) != null) {
	        			 recordnew.put(fieldRelMap.get(key), recordnew.get(key));
	        		 }
	        	 }
	        	 try {
	        		 // The returned object replaces only this method's local reference.
	        		 obj = ObjectService.retriveObject(obj, recordnew);
	        	 } catch(Exception ex) {
	        		 sr.setSuccess(false);
	        	     sr.put("error", LocalUtils.getMessage("mesage.errorinsaving")); 
	        	     ex.printStackTrace();	 
	        	 }
	         }else {
	  
	        	 // A null trigger result means there is nothing to stop, so the row proceeds.
	        	 sr.setSuccess(true); 
	        	 }
	         CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(),"Before Insert 结束",TimeUtil.getTodayTime() + "结束执行：触发器Before Insert结束");
	         
	         }catch(Exception e) {
	        	 sr.setSuccess(false);
	        	 sr.put("error", LocalUtils.getMessage("mesage.errorinsaving"));
	        	 e.printStackTrace();
	         }
		return sr;
	}
	/**
	 * Records the new record for field tracking under the current user, then queues an "add" entry
	 * for the object's schemetable name with the sync-data service. Exceptions are not caught
	 * here, so they reach the row catch in batchsaverecord and roll the row back.
	 */
	public void addfieldtrack(String id,List<TpSysObject> objList,ValueSet vs){
		 //插入fieldtrack
		   FieldTrackService fts = new FieldTrackService();
		   fts.insertFieldTrack(id,vs.getUserInfo().getUserId());
		   
		 //向队列表中插入数据
			OutlookSyncDataService outlookSyncDataService = new OutlookSyncDataService();
			outlookSyncDataService.insertSyncData(vs.getDbIndex(), objList.get(0).getSchemetableName(), id,"add");
	}
	/**
	 * Reads the freshly inserted row back inside the open transaction, converts it to API keys and
	 * runs the after-insert trigger on it. Any message other than NOERROR_DEFAULT, or any
	 * exception, makes success false with the message under "error".
	 */
	public ServiceResult getAfterInsert(List<TpSysObject> objList,String id,ObjectService os){
		ServiceResult sr = new ServiceResult();
    	try {
		CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(),"After Insert 开始",TimeUtil.getTodayTime() + "开始执行：触发器After Insert开始");
		String qrObjFieldStr = "select * from tp_sys_schemetable where schemetable_id='"+objList.get(0).getId()+"'";
		
		List<Map> objFieldList = queryBySQL(qrObjFieldStr);

		
		String qrStr = "select * from " + objList.get(0).getDatatableName() + " where id='"+id+"'";
		// For the objects with ids task and event, the query lists its columns explicitly and
		// leaves out mailcontent and fields of types Z and C.
		if("task".equals(objList.get(0).getId()) || "event".equals(objList.get(0).getId())) {
			qrStr = "select ";
			for(int m=0;m<objFieldList.size();m++) {
				
			    String datafield = objFieldList.get(m).get("datafield_ref").toString();
			    String fieldtype = objFieldList.get(m).get("schemefield_type").toString();
			    if(datafield.equals("mailcontent") || fieldtype.equals("Z") || fieldtype.equals("C")) {
			    	continue;
			    }else {
				if(m==0) {
				qrStr+=datafield;
			    }else {
      			qrStr+=","+datafield;
		    	}
			    }
		     }
			qrStr+=" from "+objList.get(0).getDatatableName() + " where id='"+id+"'";
		}
		
		List<Map> om= queryDataTableBySql(qrStr);
		
		// If the row is not found, om.get(0) throws, and the catch turns this into a failed
		// result.
		Map newRecord=os.getApiKeyFieldValueMap(objFieldList, om.get(0));

		TriggerCaller tc = new TriggerCaller(true);
		tc.addParameter("triggerTime", "afterInsert");  
		tc.addParameter("userContext", context);  
		tc.addParameter("userInfo", WebUtils.getLoginUserInfo());  
		tc.addParameter("objectId", objList.get(0).getId());  
		tc.addParameter("record.old", null);  
		tc.addParameter("record.new", newRecord);  
		
		ServiceResult triggerResult = tc.execute();
		 if(triggerResult!=null){	
		 		if(!"NOERROR_DEFAULT".equals(triggerResult.getErrorMessage())){
		 			sr.setSuccess(false);
		 			sr.put("error", triggerResult.getErrorMessage());
		 			return sr;
		 		}
		   }
		 sr.setSuccess(true);
    	 CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(),"After Insert 结束",TimeUtil.getTodayTime() + "结束执行：触发器After Insert结束");
		 }catch (Exception e) {
			 sr.setSuccess(false);
			 sr.put("error", e.getMessage());
			e.printStackTrace();
		}
    	return sr;
	}
	/**
	 * Applies the assignment rule through QueryService.exceuteAssignment. Exceptions are only
	 * printed, and the returned object replaces just the local parameter.
	 */
	public void fenpei(List<TpSysObject> objList,CayenneDataObject obj,String id){
		try {
			 QueryService qs = new QueryService();
	            //Assignment Rule
	            obj = qs.exceuteAssignment(objList.get(0), obj, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Runs the insert-time workflow and then case escalation for the new record; exceptions are
	 * printed and swallowed.
	 */
	public void getWorkFlow(List<TpSysObject> objList,String id){
		
		try {
			 QueryService qs = new QueryService();
			WorkFlowProcessService wfp = new WorkFlowProcessService(); //Workflow
	        wfp.processWorkflow("insert", id, objList, null);
	       
	        qs.excuteCaseEscalation(objList.get(0), id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Inserts the owner's share row for a new record. The owner is the entity's ownerid when set,
	 * and the logged-in user otherwise. Custom objects (iscustom "1") use tp_c_sharetable plus the
	 * datatable name from its fifteenth character on, so tp_c_datatable012 gives
	 * tp_c_sharetable012. Other objects append "share", so account gives accountshare. The name is
	 * capitalised and parsed into a class name in the data-object package. The row grants access
	 * level All with row cause Owner.
	 */
	public void addShare(List<TpSysObject> objList,CayenneDataObject obj,String id) throws Exception{
		try {
			CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "插入share表开始", TimeUtil.getTodayTime() + "插入share表开始");
			String nownerid=WebUtils.getLoginUserId();
		    if(obj.readProperty("ownerid")!=null && !"".equals(obj.readProperty("ownerid"))){
		    	nownerid = (String) obj.readProperty("ownerid");
		    }
		    	//插入tp_c_sharetablexxxx
				String shareTableName = "";
				if("1".equals(objList.get(0).getIscustom())){
					shareTableName = "tp_c_sharetable" + objList.get(0).getDatatableName().substring(14);
				}else{
					shareTableName = objList.get(0).getDatatableName() + "share";
				}
				shareTableName = (shareTableName.charAt(0)+"").toUpperCase() + shareTableName.substring(1);
				 String shareTableClass = "com.meltevo.dbu.oltp."+QueryUtils.parseFieldName(shareTableName);
				 CayenneDataObject share = (CayenneDataObject)Class.forName(shareTableClass).newInstance(); 
				 share.getClass().getMethod("setParentid", new Class[] { String.class }).invoke(share, id);
				 share.getClass().getMethod("setAccesslevel", new Class[] { String.class }).invoke(share, "All");
				 share.getClass().getMethod("setRowcause", new Class[] { String.class }).invoke(share, "Owner");
				 share.getClass().getMethod("setUserorgroupid", new Class[] { String.class }).invoke(share, nownerid);
				 share.getClass().getMethod("setIsdeleted", new Class[] { Integer.class }).invoke(share, 0); 
				this.insert(share);
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown so that batchsaverecord rolls the record back.
			throw e;
		}
	}
	/**
	 * Prepares batch add from a related list. The related list gives the child object and its link
	 * field, and the caller's profile must have the second flag of objOperateType set, as in
	 * getuserRights. "rlfmap" is "fieldRef-recordId", the rlfname form that is later split on "-",
	 * and "oid" is the child object's prefix. Success is never set here, and problems go into the
	 * message list.
	 */
	public ServiceResult getbatchaddParameter(ValueSet vs)  throws Exception {
		ServiceResult sr=new ServiceResult();
		try {
			String relatedlistId=(String)vs.get("relatedlistId");
			String recordId=(String)vs.get("recordId");
			String pid = vs.getUserInfo().getProfileId();
			List<TpSysRelatedlist> relatedlist=this.queryByIdNoSession(TpSysRelatedlist.class, relatedlistId);
			if(relatedlist.size()>0){
				String objid=relatedlist.get(0).getObjId();
				String fid=relatedlist.get(0).getFieldId();
				//根据登录用户获取profile
				List<TpSysProfileInfoset> pifo =this.query(TpSysProfileInfoset.class, "profileId='"+pid+"' and relateId='"+objid+"'");
				if(pifo.size()>0){
					String operate =pifo.get(0).getObjOperateType();
					String[] operateParts=operate.split(",");
					if("1".equals(operateParts[1])){
						//获取关联字段
						List<TpSysSchemetable> scheme=this.queryById(TpSysSchemetable.class, fid);
						if (scheme.size()>0){
							// Uses the parsed datafieldRef, since gettable compares rlfname
							// against parsed references and batchsaverecord builds accessor names
							// from it.
							String fn=scheme.get(0).getDatafieldRef();
							String fname = QueryUtils.parseFieldName(fn);
							String rlfmap =fname+"-"+recordId;
							sr.put("rlfmap", rlfmap);
							List<TpSysObject> objlist=this.queryByIdNoSession(TpSysObject.class, objid);
							if(objlist.size()>0){
								String sname=objlist.get(0).getSchemetableName();
								String pre =objlist.get(0).getPrefix();
								sr.put("oid", pre);
							}else{
								sr.addErrorMessage(LocalUtils.getMessage("message.error.object.notexists"));
							}
						}
						
					}else{
						sr.addErrorMessage(LocalUtils.getMessage("message.error.view.badprevilege"));
					}
				}else{
					sr.addErrorMessage(LocalUtils.getMessage("message.error.view.badprevilege"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}
	/**
	 * Prepares bulk edit from a related list. When the third flag of the caller's objOperateType
	 * is set, it lists up to 200 undeleted child records whose link field equals recordId. "ids"
	 * is a quoted list such as "'id1','id2'" and "oid" is the child prefix. When there are no
	 * children, a message is returned instead of ids.
	 */
	public ServiceResult getparameter(ValueSet vs)  throws Exception {
		ServiceResult sr=new ServiceResult();
		try {
			String relatedlistId=(String)vs.get("relatedlistId");
			String recordId=(String)vs.get("recordId");
			String pid = vs.getUserInfo().getProfileId();
			List<TpSysRelatedlist> relatedlist=this.queryByIdNoSession(TpSysRelatedlist.class, relatedlistId);
			if(relatedlist.size()>0){
				String objid=relatedlist.get(0).getObjId();
				String fid=relatedlist.get(0).getFieldId();
				//根据登录用户获取profile
				List<TpSysProfileInfoset> pifo =this.query(TpSysProfileInfoset.class, "profileId='"+pid+"' and relateId='"+objid+"'");
				if(pifo.size()>0){
					String operate =pifo.get(0).getObjOperateType();
					String[] operateParts=operate.split(",");
					if("1".equals(operateParts[2])){
						//获取关联字段
						List<TpSysSchemetable> scheme=this.queryById(TpSysSchemetable.class, fid);
						if (scheme.size()>0){
							String fname=scheme.get(0).getSchemefieldName();
							List<TpSysObject> objlist=this.queryByIdNoSession(TpSysObject.class, objid);
							if(objlist.size()>0){
								String sname=objlist.get(0).getSchemetableName();
								String pre =objlist.get(0).getPrefix();
								
								sr.put("oid", pre);
								// The filter uses the link field's schemefieldName as the column
								// name, and rownum caps the count at 200.
								String sql="select id from "+sname+ " where "+fname+"='"+sqlLiteral(recordId)+"' and is_deleted='0' and rownum <="+200 ;
								List<Map> listmap=this.queryBySQL(sql);
								if(listmap.size()>0){
									String ids="";
									for(int i=0;i<listmap.size();i++){
										if(i==listmap.size()-1){
											ids+="'"+listmap.get(i).get("id")+"'";
										}else{
										ids+="'"+listmap.get(i).get("id")+"',";
										}
									}
									sr.put("ids", ids);
								}else{
									sr.addErrorMessage("没有可编辑的记录！");
								}
							}else{
								sr.addErrorMessage(LocalUtils.getMessage("message.error.object.notexists"));
							}
						}
						
					}else{
						sr.addErrorMessage(LocalUtils.getMessage("message.error.view.badprevilege"));
					}
				}else{
					sr.addErrorMessage(LocalUtils.getMessage("message.error.view.badprevilege"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}
	/**
	 * Deletes each comma-separated id through QueryService.deleteObj, writing it into vs under
	 * "id" first, so vs keeps the last id afterwards. Failures, whether reported or thrown, are
	 * kept with their messages. Their names are then read from the table of the object given by
	 * the "obj" prefix. Ids not found there are left out of "list" but still counted in
	 * "delerrorlength". The final result is always success true.
	 */
	public ServiceResult batchdelbyids(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		QueryService querySerivce = new QueryService();
		CCLog.wSystemInfoLog(vs.getUserInfo(), "批量删除", TimeUtil.getTodayTime() + "开始执行批量删除操作");
		String ids = vs.get("ids").toString();
		String [] idstr=ids.split(",");
		List<Map> maplist = new ArrayList<Map>();
		Map errormap = new HashMap();
		List<String> errorids = new ArrayList<String>();
		for(String id : idstr){
				vs.put("id", id);
				try {
					// sr is replaced by each delete's result; only the keys set after the loop
					// matter to the caller.
					sr = querySerivce.deleteObj(vs);
					if(!sr.isSuccess()){
						errormap.put(id, sr.getRtnInfo());
						errorids.add(id);
					}
				} catch (Exception ex) {
					errormap.put(id, ex.getMessage());
					errorids.add(id);		
				}
			}	 
					
		  if(errorids.size()>0) {
			   CCLog.wSystemInfoLog(vs.getUserInfo(), "批量删除", "有未删除成功的数据" + errorids.size() + "条");
			   CCLog.wSystemInfoLog(vs.getUserInfo(), "批量删除", "查询未删除成功数据的name");
			   String prefix = (String)vs.get("obj");
			   List<TpSysObject> tso = queryObjectsByPrefix(prefix);
			   String instr = "(";
				for(int i=0;i<errorids.size();i++){
					if(i==errorids.size()-1){
						instr+="'"+sqlLiteral(errorids.get(i))+"'";
					}else{
						instr+="'"+sqlLiteral(errorids.get(i))+"'";
						instr+=",";
					}
				}
				instr = instr + ")";
				String sql = "select id,name from "+tso.get(0).getDatatableName()+" where id in "+instr;
				List<Map> list = this.queryBySQL(sql);
				for(String id : errorids){
					for(Map m:list){
						if(id.equals(m.get("id"))){
							Map m1 = new HashMap();
							m1.put("id", id);
							m1.put("name", m.get("name"));
						    m1.put("message", errormap.get(id));
						     maplist.add(m1);
						     break;
						}
					}
				}
		  }
		sr.put("delerrorlength", errorids.size()+"");
		sr.put("list", maplist);
		sr.setSuccess(true);
		CCLog.wSystemInfoLog(vs.getUserInfo(), "批量删除", TimeUtil.getTodayTime()+"批量删除操作结束");
		return sr;
	}
	//批量转移
	public ServiceResult batchtransferbyids(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String canChangeOwner = "";
		List<Map> record = new ArrayList<Map>();
		List<String> strlist = new ArrayList<String>();
		String ids = vs.get("movedataid") + "";
		String [] idstr=ids.split(",");

		try {
			CCLog.wSystemInfoLog(vs.getUserInfo(), "批量转移", "查询具体对象");
			// An id shorter than three characters throws here, and the outer catch returns
			// failure.
			String prefix = idstr[0].substring(0,3);
			   List<TpSysObject> objlist=queryObjectsByPrefix(prefix);
			   if(objlist.size()<1){
				   CCLog.wSystemInfoLog(vs.getUserInfo(), "批量转移", "无此对象");
					sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
					sr.setSuccess(false);
					return sr;
			   }
				CCLog.wSystemInfoLog(vs.getUserInfo(), "批量转移", "查询当前用户简档是否有修改权限");
			try {
				boolean modifyAll=false;
				boolean modify=false;
				// A deleted object leaves canChangeOwner empty. This passes the "no" test but
				// yields no ids, so the method ends with zydata "no".
				if ("0".equals(objlist.get(0).getIsDeleted())) {// 查询当前用户简档是否有修改权限
					String profileId = vs.getUserInfo().getProfileId();//取得当前用户简档
					String objid=objlist.get(0).getId();
					// A missing or disabled profile row makes get(0) throw; the catch below then
					// refuses the transfer with the bad-privilege message.
					List<TpSysProfileInfoset> profileObjServiceList = baseService.query(TpSysProfileInfoset.class, "profileId='"+profileId+"' and relateId='"+objid+"' and isenable='1'");
					Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());//取得当前用户简档的权限
					modifyAll = (Boolean) permMap.get("modifyAll");
					boolean fg=false;
					if (modifyAll) {
						 CCLog.wSystemInfoLog(vs.getUserInfo(), "批量转移", "操作对象有修改全部的权限");
						 canChangeOwner="all";
					}else{
						modify = (Boolean) permMap.get("modify");
						if(modify){
							 CCLog.wSystemInfoLog(vs.getUserInfo(), "批量转移", "操作对象有修改权限");
							 boolean hierarchiesEnable=objlist.get(0).getHierarchies();
							 String userRole =  vs.getUserInfo().getRoleId();
							 String userid = vs.getUserInfo().getUserId();
							 RoleService roleService = new RoleService();
							 String userids="";
							  if(hierarchiesEnable) {
								  // The result goes inside IN(...) below, in the same place as the
								  // quoted single id of the other branch.
								  userids = roleService.getUsersByRole(userRole);
						      } else {
						    	  userids = "'"+userid+"'";
						      }
							 // Builds "('a','b')" from the selected ids for the ownership query.
							 String recordId="(";
							 for(int i=0;i<idstr.length;i++){
								 if(i==idstr.length-1){
									 recordId+="'"+sqlLiteral(idstr[i])+"'";
								 }else{
									 recordId+="'"+sqlLiteral(idstr[i])+"',";
								 }
							 }
							 recordId+=")";
							 CCLog.wSystemInfoLog(vs.getUserInfo(), "批量转移", "查询选中的记录是否有修改的权限");
							 String stt="";
							 String pid = vs.getUserInfo().getProfileId();
							 String proid ="aaa000001";
							  // Every profile except the fixed literal excludes records whose
							  // is_locked is 'true'; a null is_locked counts as unlocked.
							  if(!proid.equals(pid)){
								  stt = " and (is_locked <> 'true' or is_locked is null)";
							  }
							 record = baseService.queryBySQL("select id,is_locked from "+objlist.get(0).getDatatableName()+" where id in "+recordId +" and ownerid in("+userids+")"+stt);
							 
							 // record holds only the ids that pass the owner and lock filters;
							 // strlist receives every selected id that is not among them.
							 for(String currentId : idstr){
									 boolean flag=true;
									 for(Map m:record){
										 if(currentId.equals(m.get("id"))){
											 flag=false;
											 break;
										 }
									 }
									 if(flag){
										 strlist.add(currentId);
									 }
									 }
							 // canChangeOwner is "edit" when at least one record may move and "no"
							 // when none may.
							 if(record.size()<1){
								 canChangeOwner="no";
							 }else{
								 canChangeOwner="edit";
							 }
						}else{
							canChangeOwner="no";
						}
					}
				}
			} catch (Exception e) {
				canChangeOwner="no";
				e.printStackTrace();
				sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
				sr.setSuccess(false);
			}
				if(!"no".equals(canChangeOwner)){
					CCLog.wSystemInfoLog(vs.getUserInfo(), "批量转移", TimeUtil.getTodayTime() + "开始执行批量转移操作");
						try {
							
									String movedataid="";
									// "edit" moves only the filtered records; "all" passes the
									// original id string through unchanged.
									if("edit".equals(canChangeOwner)){
										for(int j=0;j<record.size();j++){
											if(j==record.size()-1){
												movedataid+=(record.get(j).get("id")).toString();
											}else{
												movedataid+=(record.get(j).get("id")).toString()+",";
											}
										}
									}else if("all".equals(canChangeOwner)){
										movedataid=ids;
									}
									 if(!"".equals(movedataid)){
										 DataMoveService dms = new DataMoveService();
											// DataMoveService reads its inputs from vs, so
											// movedataid is overwritten with the filtered list and
											// the object details are added.
											vs.put("movedataid", movedataid);
										    vs.put("objid", objlist.get(0).getId());
											vs.put("objtype", objlist.get(0).getTableType());
											vs.put("label", objlist.get(0).getLabel());
											vs.put("moveopenopp", vs.get("moveopenopp")+"");
											vs.put("movecloseopp", vs.get("movecloseopp")+"");
											vs.put("relatedids", vs.get("relatedids")+"");
											
											 sr=dms.moveData(vs);
										if (sr.isSuccess()) {// 批量转移成功
											CCLog.wSystemInfoLog(vs.getUserInfo(), "批量转移", "批量转移操作成功");
											String[] mdid = movedataid.split(",");
											
											// The notice goes to the user under "newowner", with
											// the moved count and the object label. sr becomes the
											// email result, and success is set true again below,
											// so a failed email shows only in "sendemail".
											if("true".equals(vs.get("sendemail")+"")){//发送邮件通知
												CCLog.wSystemInfoLog(vs.getUserInfo(), "批量转移", "更改所有人后发送邮件通知");
												List<TpSysUser> userlist = this.queryById(TpSysUser.class, vs.get("newowner"));
												if(userlist.size()>0){
													// 发送邮件通知。
													SendEmail se = new SendEmail(vs.getUserInfo());
													//邮件的收信人，被转移的记录条数，对象名字
													sr=se.sendMassTransferRecords(userlist.get(0), mdid.length+"", objlist.get(0).getLabel()+"");
													if(sr.isSuccess()){
														sr.put("sendemail", LocalUtils.getMessage("batch.sendemail.s"));
													}else{
														sr.put("sendemail", LocalUtils.getMessage("batch.sendemail.f"));
													}
												}
											}
										 	// Names of the excluded ids are looked up so the page
										 	// can list them with the batch.nochange.owner message;
										 	// ids missing from the table are dropped.
										 	if(strlist.size()>0){
										 		CCLog.wSystemInfoLog(vs.getUserInfo(), "批量转移", "返回无权限操作的数据");
										 		String wqxid="(";
										 		for(int o7=0;o7<strlist.size();o7++){
										 			if(o7==strlist.size()-1){
										 				wqxid+="'"+sqlLiteral(strlist.get(o7))+"'";
										 			}else{
										 				wqxid+="'"+sqlLiteral(strlist.get(o7))+"',";
										 			}
										 		}
										 		wqxid+=")";
										 		String sql ="select id,name from "+objlist.get(0).getDatatableName()+" where id in "+wqxid ;
										 		List<Map> list= this.queryBySQL(sql);
										 		List<Map> wqxlist=new ArrayList<Map>();
										 		
										 		for(Map m:list){
										 			Map p = new HashMap();
										 			p.put("id", m.get("id"));
										 			p.put("name", m.get("name"));
										 			p.put("batcherror", LocalUtils.getMessage("batch.nochange.owner"));
										 			wqxlist.add(p);
										 		}
										 		
										 		sr.put("wqxlist", wqxlist);
										 		sr.put("wqxlength",wqxlist.size()+"");
											 }
											// zydata counts the ids passed to the move, which for
											// "all" is every selected id.
											sr.put("zydata", mdid.length+"");
											sr.setSuccess(true);
										} else {// 批量转移else
											CCLog.wSystemInfoLog(vs.getUserInfo(), "批量转移", "批量转移操作失败");
											sr.setSuccess(false);
											sr.put("zydata","error");
										}
									}else{// 批量转移else
										sr.setSuccess(false);
										sr.put("zydata","no");
									 }
						} catch (Exception e) {// 批量转移catch
							sr.setSuccess(false);
						}
					}else{
						sr.setSuccess(false);
						sr.put("zydata","no");
						return sr;
					}
				CCLog.wSystemInfoLog(vs.getUserInfo(), "批量转移", TimeUtil.getTodayTime()+"批量转移操作结束");
				return sr;
		} catch (Exception e) {
			sr.setSuccess(false);
			e.printStackTrace();
			return sr;
		}
	}
	//更改所有人
	public ServiceResult changeOwner(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
				String oid = vs.get("objid") +"";
				String prefix = oid.substring(0,3);
				try {
					List<TpSysObject> objlist=queryObjectsByPrefix(prefix);
					if(objlist.size()<1){
						CCLog.wSystemInfoLog(vs.getUserInfo(), "批量转移", "无此对象");
						sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
						sr.setSuccess(false);
						return sr;
				   }
					boolean modify=false;
					if ("0".equals(objlist.get(0).getIsDeleted())) {// 查询当前用户简档是否有修改权限
						String profileId = vs.getUserInfo().getProfileId();
						String objid=objlist.get(0).getId();
						List<TpSysProfileInfoset> profileObjServiceList = baseService.query(TpSysProfileInfoset.class, "profileId='"+profileId+"' and relateId='"+objid+"' and isenable='1'");
						// objPermDecoder turns the flag string into a map, and only its "modify"
						// entry is read here.
						Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
						modify = (Boolean) permMap.get("modify");
						if (modify) {
								sr.setSuccess(true);
						}
					}
				} catch (Exception e) {
					sr.setSuccess(false);
					e.printStackTrace();
				}
		return sr;
	}
	/**
	 * Lists the fields a profile may bulk-edit on the object whose prefix comes under "objid".
	 * These are the localized, undeleted fields, minus those with a profile_field row for this
	 * profile, minus the listed system types and the id and audit fields, sorted by label.
	 */
	public ServiceResult getFieldsByProfileId(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			String prefix = vs.get("objid").toString();
			String profileId = vs.get("profileId").toString();
			List<TpSysObject> objList = queryObjectsByPrefix(prefix);
			if(objList.size()==0){
				sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;
			}
			String objid = objList.get(0).getId();
	    	String sql="";
			//获取字段的label，用lang！！
			sql= " select t0.*,t1.label_name from tp_sys_schemetable t0,"
			+"  (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1"
			+" left outer join tp_sys_multi_lang t2   " 
			+"\ton t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.isdefault='0'"
			+"      where t1.type='"+"field"+"' and t1.isdefault='1') t1"
			+" where t0.id=t1.relation_id "
			+" and t0.id not in(select field_id from tp_sys_profile_field where  profile_id='"+sqlLiteral(profileId)+"' and profile_id !='005000001' and obj_id='"+objid+"')"
			+" and t0.schemetable_id='"+objid+"'"
			+" and t0.is_deleted='0' "
			+" and t0.schemefield_Type!='Z' "
			+" and t0.schemefield_Type!='C' "
			+ " and t0.schemefield_Type!='X' "
			+" and t0.schemefield_Type!='A' "
			+" and t0.schemefield_Type!='J' "
			+" and t0.schemefield_Type!='Q' "
			+" and t0.schemefield_Type!='V' "
			+" and t0.schemefield_Type!='R' "
            +" and t0.schemefield_Type!='MR' "
            +" and t0.schemefield_Type!='IMG' "
            +" and t0.schemefield_name!='createbyid' "
            +" and t0.schemefield_name!='ownerid' "
            +" and t0.schemefield_name!='id' "
            +" and t0.schemefield_name!='lastmodifybyid' "
            +" and t0.schemefield_name!='createdate' "
            +" and t0.schemefield_name!='lastmodifydate' ";
			sql+=" order by t1.label_name";
			List<Map> fieldList = this.queryBySQL(sql);
			sr.setSuccess(true);
			sr.put("fieldList", fieldList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}
	
	/**
	 * Renders the bulk-edit grid, with one row per record in "ids" and one column per field in
	 * "selectedFieldIds". Both are comma lists, quoted or not, passed through sqlLiteralList. Each
	 * record must pass the query-or-edit permission check and, when locked, the approval-lock
	 * check. A record that throws is left out of the table and listed in "errorlist" with the
	 * fixed deny message. The row of the first returned record gets copy-value buttons beside each
	 * cell.
	 */
	public ServiceResult getDataByIdsAndFields(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			String ids = vs.get("ids").toString();
			String selectedFieldIds = vs.get("selectedFieldIds").toString();
			String prefix = vs.get("objid").toString();
			List<TpSysObject> objList = queryObjectsByPrefix(prefix);
			if(objList.size()==0){
				sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;
			}
			String fieldSql = " select t0.*,t1.label_name from tp_sys_schemetable t0,"
			+"  (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1"
			+" left outer join tp_sys_multi_lang t2   " 
			+"\ton t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.isdefault='0'"
			+"      where t1.type='"+"field"+"' and t1.isdefault='1') t1"
			+" where t0.id=t1.relation_id "
			+" and t0.id in("+sqlLiteralList(selectedFieldIds)+")";
			List<Map> fieldList = this.queryBySQL(fieldSql);
			System.out.println(objList.get(0).getSchemetableName());
			String fields = "";
			boolean temp = false;
			// fields is the comma list of selected field names used as columns, for example
			// phone,email. temp again notes whether a currency column needs the currency list.
			for(int i=0;i<fieldList.size();i++){
				Map schemeMap = fieldList.get(i);
				String type = schemeMap.get("schemefield_type")==null?"":schemeMap.get("schemefield_type").toString();
				if("ct".equals(type)){
					temp = true;
				}
				if(i==fieldList.size()-1){
					fields+=schemeMap.get("schemefield_name");
				}else{
					fields+=schemeMap.get("schemefield_name")+",";
				}
			}
			List currencyList = null;
			if(temp){
				Currency currency = new Currency();
				currencyList = currency.getCurrencyList();
			}
			// Reads from the schemetable name. id, name, is_locked and recordtype are always
			// fetched, and the selected field names become columns directly.
			String sql = "select t.id,t.name,t.is_locked," + fields + ",t.recordtype from " + objList.get(0).getSchemetableName() + " t where t.id in (" + sqlLiteralList(ids) +")" ;
			List<Map> List1 = this.queryBySQL(sql);
			
			String tableStrValue="<table width=\"100%\" class=\"cloudtablestyle\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">" +
			"<thead><tr class=\"tabtitle\">";
			tableStrValue+="<td class=\"tdTitle\">"+LocalUtils.getMessage("label.name")+"</td>";
			for(int j=0;j<fieldList.size();j++){
				Map schemeMap = fieldList.get(j);
				tableStrValue+="<td class=\"tdTitle\">"+schemeMap.get("label_name")+"</td>";
			}
			tableStrValue+="</tr></thead>";
			SecurityService security = new SecurityService();
			List<Map> errorlist = new ArrayList<Map>();
			for(int a=0;a<List1.size();a++){
				Map map = List1.get(a);
				String id = (String)map.get("id");
				String name = (String)map.get("name");
				String recordtype = (String)map.get("recordtype");
				String is_locked = (String)map.get("is_locked");
				try {
				   // Runs before anything is written for the row, so a record that throws here or
				   // in the lock check below adds nothing to the HTML.
				   security.getQueryOrEditPermission(objList.get(0), true, map.get("id").toString());
					CheckService checkService = new CheckService();
					if ("true".equals(is_locked)) {//审批锁定的记录在不属于审批流程中时不支持编辑
						if(!checkService.trustApprovalLocked(objList.get(0).getId(), id)){
							throw new BusiException(LocalUtils.getMessage("message.datalocked"));
						}
					}
				   tableStrValue += "<tr class=\"dataRow\">";
				   tableStrValue += "<td class=\"dataCell\" align=\"left\">" + name + "</td>";
				   boolean isFirstRecord=false;
				   if(a==0){
					   isFirstRecord=true;
				   }
					for(int b=0;b<fieldList.size();b++){
						Map schemeMap = fieldList.get(b);
						String schemeTableName = schemeMap.get("schemefield_name")==null?"":schemeMap.get("schemefield_name").toString();
						String schemefield_Type = schemeMap.get("schemefield_type")==null?"":schemeMap.get("schemefield_type").toString();
						String codetype = (schemeMap.get("id")==null) ? "" : schemeMap.get("id").toString();
						String strvalue = (map.get(schemeTableName)==null)?"":map.get(schemeTableName).toString();
						String schemefield_length = schemeMap.get("schemefield_length")==null?"":schemeMap.get("schemefield_length").toString();
						// Inputs are named recordId_input and have ids of the form
						// recordId_fieldName.
						if("B".equals(schemefield_Type)){
							//checkbox
							if("true".equals(strvalue)){
								String copyValue=isFirstRecord?"<input type=\"button\" class=\"input02\" value=\""+LocalUtils.getMessage("label.batchedit.copyValue")+"\" onclick=\"copyValueCheckbox('"+id+"','"+schemeTableName+"')\">":"";
								tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\" align=\"left\"><input type=\"checkbox\" name=\""+id+"_input\" id=\""+id+"_"+schemeTableName+"\" value=\"true\" checked=checked onchange=\"checkboxChange('"+id+"_"+schemeTableName+"')\">"+copyValue+"<br></td>";
							}else{
								String copyValue=isFirstRecord?"<input type=\"button\" class=\"input02\" value=\""+LocalUtils.getMessage("label.batchedit.copyValue")+"\" onclick=\"copyValueCheckbox('"+id+"','"+schemeTableName+"')\">":"";
								tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\" align=\"left\"><input type=\"checkbox\" name=\""+id+"_input\" id=\""+id+"_"+schemeTableName+"\" value=\"false\" onchange=\"checkboxChange('"+id+"_"+schemeTableName+"')\">"+copyValue+"<br></td>";
							}
						   }else if("D".equals(schemefield_Type)){
						   // Dates are cut to their first 10 characters and date-times to 19. A
						   // shorter stored value makes substring throw, which moves the record
						   // into errorlist.
						   if(strvalue!=null && !"".equals(strvalue)){
							   strvalue = strvalue.substring(0,10);
						   }
						   //date type
						   String copyValue=isFirstRecord?"<input type=\"button\" class=\"input02\" value=\""+LocalUtils.getMessage("label.batchedit.copyValue")+"\" onclick=\"copyValueNormal('"+id+"','"+schemeTableName+"')\">":"";
						   tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\"><input type=\"text\" name=\""+id+"_input\" id=\""+id+"_"+schemeTableName+"\" class=\"datepicker\" value=\""+strvalue+"\" >"+copyValue+"<br></td>"; 
					   }else if("c".equals(schemefield_Type)){
						   if(strvalue!=null && !"".equals(strvalue)){
							   strvalue = strvalue.replaceAll("[A-Za-z]", "").replaceAll("\\([\\s0-9.,]*\\)", "").trim(); 
						   }
						   String copyValue=isFirstRecord?"<input type=\"button\" class=\"input02\" value=\""+LocalUtils.getMessage("label.batchedit.copyValue")+"\" onclick=\"copyValueNormal('"+id+"','"+schemeTableName+"')\">":"";
						   tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\"><input type=\"text\" name=\""+id+"_input\" id=\""+id+"_"+schemeTableName+"\" value=\""+strvalue+"\" onblur=\"numberCheck('"+id+"_"+schemeTableName+"')\" >"+copyValue+"<br></td>";		
					   }else if("N".equals(schemefield_Type)){
						//Numerical type field
						   String copyValue=isFirstRecord?"<input type=\"button\" class=\"input02\" value=\""+LocalUtils.getMessage("label.batchedit.copyValue")+"\" onclick=\"copyValueNormal('"+id+"','"+schemeTableName+"')\">":"";
						   tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\"><input type=\"text\" name=\""+id+"_input\" id=\""+id+"_"+schemeTableName+"\" value=\""+strvalue+"\" onblur=\"numberCheck('"+id+"_"+schemeTableName+"')\" >"+copyValue+"<br></td>";
					   }else if("SCORE".equals(schemefield_Type)){
						   tableStrValue += "<td style=\"vertical-align:middle\"><nobr>";
						  
						   String star = "";
						  
								star = StarUtil.getStarComponent(id+"_"+schemeTableName, id+"_input", schemefield_length, strvalue, "true");
								tableStrValue +=star;
								
	                       
						   String copyValue=isFirstRecord?"<input type=\"button\" class=\"input02\" class=\"input02\" value=\""+LocalUtils.getMessage("label.batchedit.copyValue")+"\" onclick=\"copyValueScore('"+id+"',"+schemefield_length+",'"+schemeTableName+"')\">":"";

						   tableStrValue +="</nobr>"+copyValue+"<br></td>";
					   }else if("P".equals(schemefield_Type)){
						   String copyValue=isFirstRecord?"<input type=\"button\" class=\"input02\" value=\""+LocalUtils.getMessage("label.batchedit.copyValue")+"\" onclick=\"copyValueNormal('"+id+"','"+schemeTableName+"')\">":"";
						   tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\"><input type=\"text\" name=\""+id+"_input\" id=\""+id+"_"+schemeTableName+"\" value=\""+strvalue+"\" onblur=\"numberCheck('"+id+"_"+schemeTableName+"')\" >"+copyValue+"<br></td>";
					   }else if("E".equals(schemefield_Type)){
						   String copyValue=isFirstRecord?"<input type=\"button\" class=\"input02\" value=\""+LocalUtils.getMessage("label.batchedit.copyValue")+"\" onclick=\"copyValueNormal('"+id+"','"+schemeTableName+"')\">":"";
						   tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\"><input type=\"text\" name=\""+id+"_input\" id=\""+id+"_"+schemeTableName+"\" value=\""+strvalue+"\" onblur=\"emailCheck('"+id+"_"+schemeTableName+"')\" >"+copyValue+"<br></td>";
					   }else if("H".equals(schemefield_Type)){
						   String copyValue=isFirstRecord?"<input type=\"button\" class=\"input02\" value=\""+LocalUtils.getMessage("label.batchedit.copyValue")+"\" onclick=\"copyValueNormal('"+id+"','"+schemeTableName+"')\">":"";
						   tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\"><input type=\"text\" name=\""+id+"_input\" id=\""+id+"_"+schemeTableName+"\" value=\""+strvalue+"\" onblur=\"telCheck('"+id+"_"+schemeTableName+"')\" >"+copyValue+"<br></td>";
					   }else if("ct".equals(schemefield_Type)){
						   if(currencyList!=null && currencyList.size()>0){
							   String currencyKey = "";
							   String currencyText = "";
							   tableStrValue+="<td class=\"dataCell\"><select name=\""+id+"_select\" id=\""+id+"_"+schemeTableName+"\">";
							   for(int currencyIdx=0;currencyIdx<currencyList.size();currencyIdx++){
								   Map currencyMap = (Map)currencyList.get(currencyIdx);
								   currencyKey = (String)currencyMap.get("currency_code");
								   currencyText = (String)currencyMap.get("currency_name");
								   if(strvalue.equals(currencyKey)){
									   tableStrValue+="<option value=\""+currencyKey+"\" selected >"+currencyKey+"--"+currencyText+"</option>";
								   }else{
									   tableStrValue+="<option value=\""+currencyKey+"\" >"+currencyKey+"--"+currencyText+"</option>";
								   }
							   }
						   }
						    String copyValue=isFirstRecord?"<input type=\"button\" class=\"input02\" value=\""+LocalUtils.getMessage("label.batchedit.copyValue")+"\" onclick=\"copyValueSelect('"+id+"','"+schemeTableName+"')\">":"";

						    tableStrValue+="</select>"+copyValue+"<br></td>";
					   }else if("F".equals(schemefield_Type)){
						   if(strvalue!=null && !"".equals(strvalue)){
						   strvalue = strvalue.substring(0,19);
						   }
						   String copyValue=isFirstRecord?"<input type=\"button\" class=\"input02\" value=\""+LocalUtils.getMessage("label.batchedit.copyValue")+"\" onclick=\"copyValueNormal('"+id+"','"+schemeTableName+"')\">":"";
						   tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\"><input type=\"text\" name=\""+id+"_input\" id=\""+id+"_"+schemeTableName+"\" class=\"datetimepicker\" value=\""+strvalue+"\" >"+copyValue+"<br></td>";
					   }else if("L".equals(schemefield_Type)){
						   // get select
							   //Preparing the data
							   String queryOptions = "select t0.sortorder,t0.codevalue as key, t0.isactive, t0.isdefaultvalue, t0.codetype field_id, " +
							   		"case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue " +
							   		"from tp_sys_code t0  left outer join tp_sys_code t1 on t0.id=t1.render  \tand t1.lang='"+LocalUtils.getCurrentLanguage()+"' and t1.isdefault='0'" +
							   		" where t0.codetype ='"+codetype+"' ";
							   // Options are queried per cell, restricted by this record's type
							   // through tp_sys_field_dependency, plus the options of the fixed
							   // codetype.
							   if(recordtype != null && !recordtype.equals("")){
								   queryOptions+=" and (t0.id in(select dependency_field_value_id from tp_sys_field_dependency " +
										"where control_field_value_id='"+recordtype+"') " +
										"or t0.codetype='ffe201320292aalexYM')";
							   }queryOptions+=" and t0.isdefault='1' order by to_number(t0.sortorder)";
							   
							   List<Map> selectList=this.queryBySQL(queryOptions);
							   tableStrValue+="<td class=\"dataCell\"><select name=\""+id+"_select\" id=\""+id+"_"+schemeTableName+"\">";
							   tableStrValue+="<option value=\"\">--无--</option>";
							  
							   String optionvalue="";
							   String optiontext="";
							   for(int m=0;m<selectList.size();m++){
								   Map selectMap=selectList.get(m);
								   optiontext=selectMap.get("codevalue").toString();
								   optionvalue=selectMap.get("key").toString();
								   if(optionvalue.equals(strvalue)){
									   tableStrValue+="<option value=\""+optionvalue+"\" selected >"+optiontext+"</option>";
								   }else{
									   tableStrValue+="<option value=\""+optionvalue+"\">"+optiontext+"</option>";
								   }
							   }
							   String copyValue=isFirstRecord?"<input type=\"button\" class=\"input02\" value=\""+LocalUtils.getMessage("label.batchedit.copyValue")+"\" onclick=\"copyValueSelect('"+id+"','"+schemeTableName+"')\">":"";
							   tableStrValue+="</select>"+copyValue+"<br></td>";
					   }else if("Y".equals(schemefield_Type)||"M".equals(schemefield_Type)){
						   String lookup_obj = (String)schemeMap.get("lookup_obj");
						   String datafield_ref = (String)schemeMap.get("datafield_ref");
						   String label="";
						   String lookupPrefix="";
						   
						   if(lookup_obj != null && !lookup_obj.equals("")){
							   List<TpSysObject> objlist=this.query(TpSysObject.class, "id='" + lookup_obj +"'");
							   lookupPrefix=objlist.get(0).getPrefix();//获取lookup所关联的对象的prefix
							   String lookupsql = "" ;
							   if(objlist.get(0).getDatatableName().equals("tp_sys_user")){
								   lookupsql = " select last_name||first_name from "+objlist.get(0).getDatatableName()+" where id='"+sqlLiteral(strvalue)+"'";
							   }else{
								   lookupsql = "select name from "+objlist.get(0).getDatatableName()+" where id = '"+sqlLiteral(strvalue)+"'";
							   }
							   
							   List<Map> lookupList =this.queryBySQL(lookupsql);
							   if(lookupList!=null && lookupList.size()>0){
								   label = lookupList.get(0).get("name")==null?"":lookupList.get(0).get("name").toString();
							   }
						   }
						   
						   // The lookup cell uses the same hidden inputs as the batch-add grid,
						   // but keyed by record id and field id.
						   String copyValue=isFirstRecord?"<input type=\"button\" class=\"input02\" value=\""+LocalUtils.getMessage("label.batchedit.copyValue")+"\" onclick=\"copyValueLookup('"+id+"','"+codetype+"')\">":"";

						   tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\">";
						   tableStrValue += "<input type='text' name='"+id+"_"+codetype+"' id='"+id+"_"+codetype+"' value='"+label+"' readonly onchange=\"getElementByIdCS('"+id+"_"+codetype+"_lkid').value='';getElementByIdCS('"+id+"_"+codetype+"_mod').value='1';\"/>";
						   tableStrValue += "<input type='hidden' name='"+id+"_"+codetype+"_lkid' id='"+id+"_"+codetype+"_lkid' value='"+strvalue+"' />" 
							   +"<input type='hidden' name='"+id+"_"+codetype+"_lkold' id='"+id+"_"+codetype+"_lkold' value='' />" 
							   +"<input type='hidden' name='"+id+"_"+codetype+"_lktp' id='"+id+"_"+codetype+"_lktp' value='"+lookupPrefix+"' />"  
							   +"<input type='hidden' name='"+id+"_"+codetype+"_lspf' id='"+id+"_"+codetype+"_lspf' value='0' />"  
							   +"<input type='hidden' name='"+id+"_"+codetype+"_lspfsub' id='"+id+"_"+codetype+"_lspfsub' value='0' />" 
							   +"<input type='hidden' name='"+id+"_"+codetype+"_mod' id='"+id+"_"+codetype+"_mod' value='0' />" 
							   +"<input type='hidden' name=\""+id+"_lookup\" id='"+id+"_"+schemeTableName+"' value='"+id+"_"+codetype+"_lkid' />" 
							   +"<a href=\"javascript:openLookup('" + SysConstant.APPPATH + "/platform/lookup/lookup.action?lkfm=editPage&lknm="+id+"_"+codetype+"&lktp=' + getElementByIdCS('"+id+"_"+codetype+"_lktp').value,670,'1','&lksrch=' + escapeUTF(getElementByIdCS('"+id+"_"+codetype+"').value.substring(0, 80)))\">[" +
								   LocalUtils.getMessage("label.lookup")+"]</a>"+copyValue+"<br></td>";
					   
					}else{
						   String copyValue=isFirstRecord?"<input type=\"button\" class=\"input02\" value=\""+LocalUtils.getMessage("label.batchedit.copyValue")+"\" onclick=\"copyValueNormal('"+id+"','"+schemeTableName+"')\">":"";
						   tableStrValue += "<td class=\"dataCell\" style=\"vertical-align:middle\"><input type=\"text\" name=\""+id+"_input\" id=\""+id+"_"+schemeTableName+"\" value=\""+strvalue+"\" >"+copyValue+"<br></td>";
					   }
					}
				   tableStrValue+="</tr>";
				} catch (Exception e) {
					Map errormap=new HashMap();
					errormap.put("message", objectDenyErrorMessage);
					errormap.put("name", map.get("name")+"");
					errormap.put("id", id);
					errorlist.add(errormap);
				}
			}
			tableStrValue+="</table>";
			sr.setSuccess(true);
			sr.put("tableStrValue", tableStrValue);
			sr.put("errorlist", errorlist);
			sr.put("editerrorlength", errorlist.size()+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}
	
	/**
	 * Saves the bulk-edit grid. For each JSON row, the current record is read with the query
	 * QueryWidget builds for all non-Z, non-C fields, and the JSON values are laid over it.
	 * checkrule then runs the validation rules against that map and the stored record. A fresh
	 * entity receives the values through setters, the before-update trigger may rewrite them, and
	 * DBMan updates the row. Rows that fail at any step are listed in "errorlist" with the
	 * exception message and the record's name.
	 */
	public ServiceResult saveDataByIdsAndFields(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		QueryService qs = new QueryService();
		try {
			String jsonstr = vs.get("jsonstr").toString();
			String prefix = vs.get("objid").toString();
			List<TpSysObject> objList = queryObjectsByPrefix(prefix);
			if(objList.size()==0){
				sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;
			}
			String fieldsql="select t.* from tp_sys_schemetable t where   t.schemefield_Type!='Z' and t.schemefield_Type!='C' and t.schemetable_id='"+objList.get(0).getId()+"' and t.is_deleted='0'";
			List<Map> list=this.queryBySQL(fieldsql);
			List<String> ids=new ArrayList<String>();
			for(Map m:list){
				ids.add(String.valueOf(m.get("id")));
				
			}
			Expression fieldexp=ExpressionFactory.inExp("id", ids);
			SelectQuery fieldquery =new SelectQuery(TpSysSchemetable.class, fieldexp);
			// These beans are the fields found above; qrSql is the select built from them, and
			// each row appends its own id condition.
			List<TpSysSchemetable> otherFiledList = context.performQuery(fieldquery);
			QueryWidget qw=new QueryWidget();
			String qrSql=qw.getQuerySQL(new DBMan(userInfo), objList.get(0).getSchemetableName(), otherFiledList);
			List<Map> errorlist= new ArrayList<Map>();
			if(com.meltevo.platform.common.StringUtils.isNotNullAndEmpty(jsonstr)){
				JSONArray jsonarray=JSONArray.fromObject(jsonstr);
				for(int i=0;i<jsonarray.size();i++){
					Map ccobj=new HashMap();
					String dataname="";
					JSONObject jsonobject=jsonarray.getJSONObject(i);
					// A row without an id queries the id 'null', finds nothing, and continues with
					// only its JSON values.
					String sql=qrSql+ " and id='"+sqlLiteral(jsonobject.get("id"))+"'";
					List<Map> qrlist = this.queryBySQL(sql);
					if(qrlist!=null && qrlist.size()>0){
						ccobj = qrlist.get(0);
						dataname=ccobj.get("name")+"";
					}
					Set jsonset = jsonobject.keySet();
					for(Object key:jsonset){
						ccobj.put(key, jsonobject.get(key));	
					}
					// CCObjectAPI carries the object's schemetable name to getTargetSysObject.
					ccobj.put("CCObjectAPI", objList.get(0).getSchemetableName());
					try {
							// checkrule throws on the first broken rule, which skips everything
							// below for this row.
							this.checkrule(prefix, ccobj, objList,jsonobject.get("id")+"");
							if (userInfo == null) {
								// no active session for current user
								throw new BusiException("未知的用户，请检查用户登录状态！");
							}
							TransactionManager tm = TransactionManager.getInstance(userInfo);
					    	CCService ccService = new CCService(userInfo);
							tm.beginTransaction();
							if (ccobj.get("CCObjectAPI") == null) {
								throw new BusiException("不正确的对象API名称");
							}
							TpSysObject sysObject = getTargetSysObject((String) ccobj.get("CCObjectAPI"));
							if (sysObject == null) {
								throw new BusiException("未找到需要更新的对象，请检查传入的对象API名称");
							}
							// Save the object of corresponding data
							DBMan dm = new DBMan(DButil.getUserContext(userInfo.getDbIndex()),userInfo.getUserId());
							String schemetablename = (sysObject.getDatatableName().charAt(0)+"").toUpperCase() + sysObject.getDatatableName().substring(1);
					    	CayenneDataObject obj = (CayenneDataObject)Class.forName("com.meltevo.dbu.oltp."+QueryUtils.parseFieldName(schemetablename)).newInstance(); 
							List<TpSysSchemetable> fieldList = getFieldList(sysObject.getId());
							// Fields of types Z and C are skipped, as are fields absent from the
							// merged map and fields with neither a String nor a Date setter.
							for (TpSysSchemetable field : fieldList) {
								if ("Z".equals(field.getSchemefieldType()) || "C".equals(field.getSchemefieldType())) {
									continue;
								}
								else if(ccobj.get(field.getSchemefieldName()) != null) {
									// Get the corresponding get & the set method otherwise it will miss field
									String dataFieldName = ObjectService.parseFieldName(field.getDatafieldRef());
									String methodName = "set"+(dataFieldName.charAt(0)+"").toUpperCase() + dataFieldName.substring(1);									
									String value =  String.valueOf(ccobj.get(field.getSchemefieldName()));	
									Method method = null;
									try {
										method=obj.getClass().getMethod(methodName,String.class);
										method.invoke(obj,value);
									}catch (NoSuchMethodException e) {
										try {
											method=obj.getClass().getMethod(methodName,Date.class);
											method.invoke(obj,TimeUtil.parseString2Date(value));	
										} catch (NoSuchMethodException e1) {
											continue;
										}
									}
								}
							}
		// --------------------------------------------记录更新前数据
							Map oldRecord = null;
							String qrObjFieldStr = "select * from tp_sys_schemetable where schemetable_id='"+sysObject.getId()+"'";
							
							List<Map> objFieldList = dm.queryBySQL(qrObjFieldStr);
					
							String qrStr = "select * from " + sysObject.getDatatableName() + " where id='"+sqlLiteral(ccobj.get("id"))+"'";
							// For the object with id activity, the old record is read with an
							// explicit column list. qrStr is rebuilt on each pass, so after the
							// last pass it holds every column.
							if("activity".equals(sysObject.getId())) {
								String sqlfieldstr = "";
								for(int s=0;s<objFieldList.size();s++) {
									Map m = objFieldList.get(s);
									sqlfieldstr=sqlfieldstr+" "+m.get("datafieldRef");
									if(s!=objFieldList.size()-1) {
										sqlfieldstr=sqlfieldstr+",";
									}
									qrStr="select id,"+sqlfieldstr+" from "+sysObject.getDatatableName()+" where id='"+sqlLiteral(ccobj.get("id"))+"'"; 
								}
							}
							List<Map> om= dm.queryDataTableBySql(qrStr);
							
							ObjectService os=new ObjectService(userInfo);
							// oldRecord is the stored row in API-key form. It is passed to the
							// trigger as record.old and used in the price comparison below.
							oldRecord=os.getApiKeyFieldValueMap(objFieldList, om.get(0));
							
							//Before update trigger 
							TriggerCaller tc_before = new TriggerCaller(true);  
					        tc_before.addParameter("triggerTime", "beforeUpdate");  
					        tc_before.addParameter("userContext", DButil.getUserContext(userInfo.getDbIndex()));  
					        tc_before.addParameter("userInfo", userInfo);  
					        tc_before.addParameter("objectId", sysObject.getId());  
					        tc_before.addParameter("record.old", oldRecord);  
					        tc_before.addParameter("record.new", ccobj);  
					        ServiceResult triggerResult_before = tc_before.execute();  
					        if( triggerResult_before!=null){	
					        	if(!"NOERROR_DEFAULT".equals(triggerResult_before.getErrorMessage())){
					        		// The trigger's message is printed and then thrown, so the row
					        		// appears in errorlist with that message.
					        		System.out.println(triggerResult_before.getErrorMessage());
					        		throw new BusiException(triggerResult_before.getErrorMessage());
					        	}
					        }
					        
					        // Trigger values are copied from API keys to data-field keys before
					        // retriveObject applies them, as in getBeforeInsert but for every
					        // field type.
					        if( triggerResult_before!=null){
					        	 List<Map> fieldRelMaps = dm.queryBySQL("select * from tp_sys_schemetable where schemetable_id='"+sysObject.getId()+"'");
					        	 Map<String, String> fieldRelMap = new HashMap<String, String>();
					        	 for(Map m : fieldRelMaps) {
					        		 String theKey = QueryUtils.parseFieldName(((String)m.get("datafieldRef")).toLowerCase());
					        		 fieldRelMap.put((String)m.get("schemefieldName"), theKey);
					        	 }
					        	 Map recordnew = (Map) triggerResult_before.get("record_new");
					        	 for(String key : fieldRelMap.keySet()) {
					        		 if(recordnew.get(key) != null) {
					        			 recordnew.put(fieldRelMap.get(key), recordnew.get(key));
					        		 }
					        	 }
					        	 obj = ObjectService.retriveObject(obj, recordnew);
					        }
// ---------------------------------------------更新主对象记录
							obj.writeProperty("id", ccobj.get("id"));
							dm.update(obj);
							
  // ---------------------------------------------处理记录附属信息	 
	     						HttpServletRequest request=ServletActionContext.getRequest();
	     						Map datamap= qs.getRequestToMap(request);

	     						// For these two prefixes, extra values are copied from vs and name
	     						// is taken from subject.
	     						if("bfa".equals(prefix) ||"bef".equals(prefix)){
	     							datamap.put("whoobj", vs.getString("whoobj"));
	     							datamap.put("relateobj", vs.getString("relateobj"));
	     							datamap.put("belongtoid", vs.getString("belongtoid"));
	     							datamap.put("remindertime", vs.getString("remindertime"));
	     							datamap.put("name", datamap.get("subject")==null? "" : datamap.get("subject") +"");
	     						}
	     						
					        	//更新商机产品的数量单价
					        	if("opportunitypdt".equals(objList.get(0).getSchemetableName())){
					        		boolean isupdateopp=false;
					        		String quntity = (String)oldRecord.get("quantity");
					        		String nquntity = (String)datamap.get("quantity");
					        		if(quntity==null){quntity="";}
					        		if(nquntity==null){nquntity="";}
					        		if(!nquntity.equals(quntity)){isupdateopp=true;}
					        		
					        		String unitprice = (String)oldRecord.get("unitprice");
					        		String nunitprice = (String)datamap.get("unitprice");
					        		if(unitprice==null){unitprice="";}
					        		if(nunitprice==null){nunitprice="";}
					        		if(!nunitprice.equals(unitprice)){isupdateopp=true;}
					        		
					        		//增加金额的更新!
					        		String discount = (String)oldRecord.get("discount");
					        		String ndiscount = (String)datamap.get("discount");
					        		if(discount==null){discount="";}
					        		if(ndiscount==null){ndiscount="";}
					        		if(!ndiscount.equals(discount)){isupdateopp=true;}
					        		
					        		if(isupdateopp){
					        			CCService cs1 = new CCService(vs.getUserInfo());
					        			List<CCObject>  opplist =cs1.cquery("opportunity", "id='" + oldRecord.get("opportunity") +"'");
					        			
					        			//计算jine  
					        			List<CCObject> yyopdts = cs1.cquery("opportunitypdt", "opportunity='" + oldRecord.get("opportunity") +"'");
					        			
					        			double jine=0;
					        			for(CCObject c:yyopdts ){
					        				double totalprice=0;
					        				if(c.get("totalprice")==null || "".equals(c.get("totalprice"))){
					        				}else{
					        					totalprice=Double.valueOf(c.get("totalprice")+"");
					        				}
					        				jine=jine+totalprice;
					        			}
					        			
					        			opplist.get(0).put("jine",jine+"");
					        			cs1.update(opplist.get(0));
					        		}
					        	}
					} catch (Exception e) {
						// The row's failure message is the exception message. The name comes from
						// the stored record and is empty when that record was not found.
						Map errormap=new HashMap();
						errormap.put("message", e.getMessage());
						errormap.put("name", dataname);
						errormap.put("id", ccobj.get("id")+"");
						errorlist.add(errormap);
					}
				}
			}
			sr.setSuccess(true);
			sr.put("errorlist", errorlist);
			sr.put("editerrorlength", errorlist.size()+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}
	
	/**
	 * Get the schemetable object corresponding to a discretionary object api name
	 * @param objectApiName
	 */
    public TpSysObject getTargetSysObject(String objectApiName) {
    	CachedQuery cq = new CachedQuery(userInfo);
    	TpSysObject sysobj= new TpSysObject();
		try {
	    	List<TpSysObject> objs = cq.getTargetSysObjectBean(objectApiName);
	    	sysobj=objs.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return sysobj;
    }
	/**
	 * Get a list of fields corresponding to an object id
	 * @param ccObjectId CCObject's id
	 */
    private List<TpSysSchemetable> getFieldList (String ccObjectId) {
    	CachedQuery cq = new CachedQuery(userInfo);
    	List<TpSysSchemetable> fieldList = cq.getTargetObjectFields(ccObjectId);
    	return fieldList;
    }
    /**
     * Matches the prefix exactly through the inherited context and returns an empty list when
     * nothing matches.
     */
    private List<TpSysObject> queryObjectsByPrefix(String prefix) {
    	SelectQuery objectQuery = new SelectQuery(TpSysObject.class, ExpressionFactory.matchExp("prefix", prefix));
    	return context.performQuery(objectQuery);
    }
    /**
     * Doubles single quotes for use inside a string literal, so O'Brien becomes O''Brien; null
     * becomes the text "null".
     */
    private static String sqlLiteral(Object value) {
    	return String.valueOf(value).replace("'", "''");
    }
    /**
     * Turns "a, 'b', c'd" into "'a','b','c''d'": each item is trimmed, one surrounding pair of
     * quotes is removed, and any quotes inside are doubled. An empty input gives "''", so the IN
     * list still parses.
     */
    private static String sqlLiteralList(String values) {
    	StringBuilder list = new StringBuilder();
    	for (String item : String.valueOf(values).split(",")) {
    		String value = item.trim();
    		if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
    			value = value.substring(1, value.length() - 1);
    		}
    		if (list.length() > 0) {
    			list.append(",");
    		}
    		list.append("'").append(sqlLiteral(value)).append("'");
    	}
    	return list.toString();
    }
    /**
     * Validates a bulk-edit row and throws BusiException with the first failing rule's message.
     * datamap is first converted to API keys. When an id is given, the stored record is read with
     * every data field and converted too, so rules can compare old and new values. A missing
     * record makes om.get(0) throw before any rule runs.
     */
    private void checkrule(String prefix,Map datamap,List<TpSysObject> objList,String id) throws Exception{
		// get the validation rules
      	String validatesql = "select v.function_code,v.error_message,v.msg_location,case when v.msg_location='top' then v.msg_location else (select s.schemefield_name from tp_sys_schemetable s where s.id=v.msg_location) end as datafield_ref from tp_sys_validaterule v where v.obj_id=(select id from tp_sys_object o where o.prefix='"+prefix+"')  and v.isactive='true'";
	  	 List<Map> rulelist= this.queryBySQL(validatesql);
	  	 ValidateRule vr = new ValidateRule();
		Map newRecord = new HashMap();        

		String err="";// error message
		boolean hasError = false;//if we have error
  
		String dblink = WebUtils.getLoginUserInfo().getDbIndex();
  	  
		boolean tishi = false; //tip
		Map oldRecord = null;  
		ObjectService os = new ObjectService(userInfo);
		datamap=os.getApiKeyFieldValueMap(objList.get(0).getId(), datamap);
		FieldTrackService qs = new FieldTrackService();
		if (id != null && !"".equals(id)) {
			String qrObjFieldStr = "select * from tp_sys_schemetable where schemetable_id='"+objList.get(0).getId()+"'";
			List<Map> objFieldList = this.queryBySQL(qrObjFieldStr);
			StringBuffer fieldsBuf = new StringBuffer("id");
			for (int i = 0; i < objFieldList.size(); i++) {
				// The id column is already first in the list, and fields mapped to none have no
				// column, so both are skipped.
				if (objFieldList.get(i).get("datafieldRef").equals("id") || "none".equalsIgnoreCase((String)objFieldList.get(i).get("datafieldRef"))) continue;
				// Types J and A are wrapped in a Cayenne #result directive that binds the column
				// as java.sql.Clob.
				if (objFieldList.get(i).get("schemefieldType").equals("J") || objFieldList.get(i).get("schemefieldType").equals("A")) {
					fieldsBuf.append(",#result('"
							+objFieldList.get(i).get("datafieldRef")
							+"' 'java.sql.Clob' '"+objFieldList.get(i).get("datafieldRef")+"')");
				} else {
					fieldsBuf.append(","+objFieldList.get(i).get("datafieldRef"));
				}
			}
			String qrStr = "select " +fieldsBuf+ " from " + objList.get(0).getDatatableName() + " where id='"+sqlLiteral(id)+"'";
			// Get the old object data
			List<Map> om= this.queryBySQL(qrStr);
			Map eachObj = null;
			eachObj = om.get(0);
			oldRecord =os.getApiKeyFieldValueMap(objFieldList, eachObj);		
		}
		for(int i=0;i<rulelist.size();i++){
			// validate the function code
			//验证规则在这步用到了
			if(!vr.recordValidate(WebUtils.getLoginUserInfo(),objList.get(0).getId(), datamap, oldRecord, (String) rulelist.get(i).get("functionCode"))){
				  if(hasError){
				   	err= err + ";";
				  }
				  err = err + (String) rulelist.get(i).get("errorMessage");
				  hasError = true;
				  tishi=true;
				  	//返回到field错误信息
				if(!"".equals(err)){
					// The throw happens on the first failure, so err never collects more than one
					// message.
					throw new BusiException(err);
				}
			}
		}
  }
}
