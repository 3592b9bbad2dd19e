/*
 * Server side of the layout field editor: execute routes on operationType to a query or a save
 * over the tp_sys_multilayout table, whose rows link a layout id to field ids with a sequence
 * number and a required flag. The query resolves an object from its prefix, then runs three SQL
 * statements over that object's field definitions. Each field is labelled in the current language
 * when such a label exists and otherwise with its default label. The save replaces every row of a
 * layout with the submitted field lists.
 */
package com.meltevo.platform.ui.setup.multiLayout.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysMultiLayout;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiLayoutService extends BaseService {

	public MultiLayoutService(){}

	/**
	 * Any other operationType, including null, returns a fresh ServiceResult with nothing set.
	 */
	public ServiceResult execute( ValueSet vs ) throws Exception{

		ServiceResult sr = new ServiceResult();
		String operationType = (String) vs.get("operationType");
		if("queryMultiLayout".equals(operationType)){
			sr = queryMultiLayout(vs);
		} else if("saveMultiLayout".equals(operationType)){
			sr = saveMultiLayout(vs);
		}
		return sr;
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal; null stays null.
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}

	public ServiceResult queryMultiLayout(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		// Both request values are escaped because they are concatenated into quoted SQL literals
		// below.
		String layoutid = escapeSql(vs.getString("layoutid"));
		String prefix = escapeSql(vs.getString("prefix"));
		vs.getString("profileId");
		String hql = "prefix='"+prefix+"'";
		List<TpSysObject> objList = query(TpSysObject.class, hql);
		// Only the first matching object is used. With none, the result carries the localized
		// not-exists message and a false success flag, and no field SQL runs.
		if(objList.size() == 0){
			sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
			sr.setSuccess(false);
			return sr;
		}

		String objid = objList.get(0).getId();

		// Fields of the object not yet placed in this layout, sorted by label. The
		// schemefield_Type and schemefield_name exclusions here are repeated in the other two
		// queries and must stay in step with them. The name field is left out because the required
		// query below always returns it.
		String selectablesql = " select a.id,a.label_name,a.schemefield_name from (select t0.*,t1.label_name from tp_sys_schemetable t0, "  +
			" (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2  " +
									" \ton t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.isdefault='0'" +
									"      where t1.type='"+"field"+"' and t1.isdefault='1') t1" +
			" where t0.id=t1.relation_id "+
			" and t0.schemetable_id='"+objid+"'"+
			" and t0.is_deleted='0' "+
			" and t0.schemefield_Type!='Z' "+
			" and t0.schemefield_Type!='C' "+
			" and t0.schemefield_Type!='A' "+
			" and t0.schemefield_Type!='J' "+
			" and t0.schemefield_Type!='Q' "+
			" and t0.schemefield_Type!='R' "+
			" and t0.schemefield_Type!='MR' "+
			" and t0.schemefield_Type!='IMG' "+
			" and t0.schemefield_name!='createbyid' "+
			" and t0.schemefield_name!='ownerid' "+
			" and t0.schemefield_name!='id' "+
			" and t0.schemefield_name!='name' "+
			" and t0.schemefield_name!='lastmodifybyid' "+
			" and t0.schemefield_name!='createdate' "+
			" and t0.schemefield_name!='lastmodifydate' "+
			" order by t1.label_name) a"+
			" where  a.id not in( select b.fieldid from tp_sys_multilayout b where b.layoutid='"+layoutid+"')";

		// Required fields: the object's name field with a fixed seq of 0, united with the layout's
		// rows flagged required='1', all ordered by seq.
		String selectedrequiredsql = " select c.id,c.label_name,c.schemefield_name,0 as seq from (select t0.*,t1.label_name from tp_sys_schemetable t0, "  +
			" (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2  " +
									" on t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.isdefault='0'" +
									"      where t1.type='"+"field"+"' and t1.isdefault='1') t1" +
			" where t0.id=t1.relation_id "+
			" and t0.schemetable_id='"+objid+"'"+
			" and t0.is_deleted='0' "+
			" and t0.schemefield_name ='name' ) c"+
			" union "+
            " select * from (select a.id,a.label_name,a.schemefield_name,b.seq from (select t0.*,t1.label_name from tp_sys_schemetable t0, " +
			" (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 " +
			"  on t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.isdefault='0'" +
			"  where t1.type='"+"field"+"' and t1.isdefault='1') t1" +
			" where t0.id=t1.relation_id "+
			" and t0.schemetable_id='"+objid+"'"+
			" and t0.is_deleted='0' "+
			" and t0.schemefield_Type!='Z' "+
			" and t0.schemefield_Type!='C' "+
			" and t0.schemefield_Type!='A' "+
			" and t0.schemefield_Type!='J' "+
			" and t0.schemefield_Type!='Q' "+
			" and t0.schemefield_Type!='R' "+
			" and t0.schemefield_Type!='MR' "+
			" and t0.schemefield_Type!='IMG' "+
			" and t0.schemefield_name!='createbyid' "+
			" and t0.schemefield_name!='ownerid' "+
			" and t0.schemefield_name!='id' "+
			" and t0.schemefield_name!='name' "+
			" and t0.schemefield_name!='lastmodifybyid' "+
			" and t0.schemefield_name!='createdate' "+
			" and t0.schemefield_name!='lastmodifydate' "+
			" ) a,tp_sys_multilayout b where  a.id = b.fieldid  and b.layoutid='"+layoutid+"' and b.required='1' )order by seq";

		// Non-required fields of the layout, meaning any required value other than '1' as well as
		// null, ordered by their stored seq.
		String selectedsql = " select * from (select a.id,a.label_name,a.schemefield_name,b.seq from (select t0.*,t1.label_name from tp_sys_schemetable t0, " +
			" (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 " +
			"  on t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.isdefault='0'" +
			"  where t1.type='"+"field"+"' and t1.isdefault='1') t1" +
			" where t0.id=t1.relation_id "+
			" and t0.schemetable_id='"+objid+"'"+
			" and t0.is_deleted='0' "+
			" and t0.schemefield_Type!='Z' "+
			" and t0.schemefield_Type!='C' "+
			" and t0.schemefield_Type!='A' "+
			" and t0.schemefield_Type!='J' "+
			" and t0.schemefield_Type!='Q' "+
			" and t0.schemefield_Type!='R' "+
			" and t0.schemefield_Type!='MR' "+
			" and t0.schemefield_Type!='IMG' "+
			" and t0.schemefield_name!='createbyid' "+
			" and t0.schemefield_name!='ownerid' "+
			" and t0.schemefield_name!='id' "+
			" and t0.schemefield_name!='name' "+
			" and t0.schemefield_name!='lastmodifybyid' "+
			" and t0.schemefield_name!='createdate' "+
			" and t0.schemefield_name!='lastmodifydate' "+
			" ) a,tp_sys_multilayout b where  a.id = b.fieldid  and b.layoutid='"+layoutid+"' and (b.required !='1' or b.required is null) )order by seq";
		// The result keys must match the names the action reads back.
		List<Map> selectableList = queryBySQL(selectablesql);
		List<Map> selectedrequiredList = queryBySQL(selectedrequiredsql);
		List<Map> selectedList = queryBySQL(selectedsql);
		sr.setSuccess(true);
		sr.put("selectableList",selectableList);
		sr.put("selectedrequiredList",selectedrequiredList);
		sr.put("selectedList",selectedList);
		return sr;
	}

    public ServiceResult saveMultiLayout(ValueSet vs) throws Exception{
        ServiceResult sr = new ServiceResult();
        String selectedFieldIds = vs.getString("selectedFieldIds");
        String selectedrequiredFields = vs.getString("selectedrequiredFields");
        String layoutid = vs.getString("layoutid");
        // split drops trailing empty strings but keeps an empty first element, so "" yields one
        // empty id, which the check below skips for optional fields.
        String[] fields = selectedFieldIds.split(",");
        String[] requiredFields = selectedrequiredFields.split(",");
        // The layout's old rows are deleted before the new list is built, so the save is a full
        // replacement rather than a merge.
        String delsql = "delete from tp_sys_multilayout where layoutid='"+escapeSql(layoutid)+"'";
        queryNoneSelectBySQL(delsql);
        List<TpSysMultiLayout> list = new ArrayList<TpSysMultiLayout>();
        for(int i=0;i<fields.length;i++){
        	if(!"".equals(fields[i])) {
		        TpSysMultiLayout tp = new TpSysMultiLayout();
		        tp.setLayoutid(layoutid);
		        tp.setFieldid(fields[i]);
		        // Optional fields are numbered after all required ones. With required "r1,r2" and
		        // fields "f1,f2", r1 and r2 get seq 0 and 1, and f1 and f2 get 2 and 3. An empty
		        // entry still uses up its index, so ",f1" gives f1 seq 3.
		        BigDecimal seq = new BigDecimal(i+requiredFields.length);
		        tp.setSeq(seq);
		        tp.setRequired("0");
		        list.add(tp);
        	}
        }
        // Required ids are added in submitted order with no empty-entry check, each with seq equal
        // to its position.
        for(int j=0;j<requiredFields.length;j++) {
        	TpSysMultiLayout tp = new TpSysMultiLayout();
	        tp.setLayoutid(layoutid);
	        tp.setFieldid(requiredFields[j]);
	        BigDecimal seq = new BigDecimal(j);
	        tp.setSeq(seq);
	        tp.setRequired("1");
	        list.add(tp);
        }
        // Rows are written only after both loops have built them, in a single insert call.
        insert(list, "bec");
        return sr;
    }
}
