/*
 * Serves a per-profile field visibility and read-only screen, with execute sending each request to
 * a query or a save according to operationType. The query lists one table's fields with labels in
 * the current language and overlays any stored profile settings. The save parses submitted triples
 * and deletes, updates or inserts profile rows so that default settings leave no row behind. Both
 * paths build SQL or filter text with quotes doubled by escapeSql.
 */
package com.meltevo.platform.ui.setup.service.fieldsecurity;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysProfileField;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FieldSecurityService extends BaseService {
    private static final long serialVersionUID = 1L;
 
	/**
	 * Any operationType other than query or save returns an unsuccessful result carrying a
	 * localized error message instead of throwing.
	 */
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
        String operationType = vs.get("operationType").toString();
        if ("query".equals(operationType)) {
            sr = queryFieldSecurity(vs);
        } else if ("save".equals(operationType)) {
            sr = saveFieldSecurity(vs);
        } else {
            sr.setSuccess(false);
            sr.setRtnCode(LocalUtils.getMessage("message.error.operationType"));
        }
        return sr;
	}

    /**
     * 初始化数据视图
     */
	public ServiceResult queryFieldSecurity(final ValueSet vs)  throws Exception {
        ServiceResult sr = new ServiceResult();
        try {
        	// The t1 join picks the non-default label row for the current language, and the case
        	// expression falls back to the default t0 label when none exists; audit columns such
        	// as objectid and createdate are excluded and rows are ordered by the resolved name.
        	String sql = new StringBuilder("select t3.label_name name,t2.* from  tp_sys_schemetable t2, " +
        			"(select t0.relation_id,t0.isdefault,t0.country ,t0.type,case when t1.label_name is null then t0.label_name else t1.label_name end as label_name from tp_sys_multi_lang t0 "
        			+ "left outer join  tp_sys_multi_lang t1 on t0.relation_id=t1.relation_id "
        			+ " "
        			+ "and  t1.country='")
            		.append(LocalUtils.getCurrentLanguage())
            		.append("'  and t1.isdefault='0' and t1.type='field' where  t0.type='field' and t0.isdefault='1') t3 where t2.id = t3.relation_id and t2.schemetable_id='")
            		.append(escapeSql(vs.get("id"))).append("'")
            .append(" and t2.schemefield_name!='objectid' and t2.schemefield_name!='createbyid' and t2.schemefield_name!='createdate' and t2.schemefield_name!='lastmodifybyid' and t2.schemefield_name!='lastmodifydate' order by name").toString();
            List<Map> list = queryBySQL(sql);
            // Stored settings for this profile and object, with field_id aliased to fid so it can
            // be matched against the schemetable id below.
            List<Map> tlist = queryBySQL("select t.id,t.field_id fid,t.visible,t.readonly from tp_sys_profile_field t where t.profile_id='"+escapeSql(vs.get("profileid"))+"' and t.obj_id='"+escapeSql(vs.get("id"))+"'");
            List<TpSysProfileField> rlist = new ArrayList<TpSysProfileField>();
            for (int i = 0; i < list.size(); i++) {
            	TpSysProfileField tpSysProfileField = new TpSysProfileField();
            	tpSysProfileField.setName((String)list.get(i).get("name"));
            	//判断该id是否在tlist中
            	int ret = -1;
            	// Linear search for the field's stored row; the first match wins and ret stays -1
            	// when there is none.
            	for (int j = 0; j < tlist.size(); j++) {
					if (list.get(i).get("id").equals(tlist.get(j).get("fid"))) {
						ret = j;
						break;
					}
				}
            	tpSysProfileField.setId((String)list.get(i).get("id"));
            	if (ret!=-1) {
            		tpSysProfileField.setVisible((String)tlist.get(ret).get("visible"));
            		tpSysProfileField.setReadonly((String)tlist.get(ret).get("readonly"));
				}else {
	            	// A field with no stored row shows the defaults visible "1" and readonly "0",
	            	// the same pair the save path deletes instead of storing.
	            	tpSysProfileField.setVisible("1");
	            	tpSysProfileField.setReadonly("0");
				}
            	rlist.add(tpSysProfileField);
			}
            sr.put("list", rlist);
            sr.setSuccess(true);
        } catch (Exception e) {
        	e.printStackTrace();
            throw e;
        }
        return sr;


	}

	/**
	 * 保存权限
	 */
	public ServiceResult saveFieldSecurity(final ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		try {
			String ids = (String)vs.get("id");
			// Input like "f1:1:0,f2:0:1" gives f1 with defaults (its row deleted if present) and
			// f2 hidden and read-only (updated or inserted); each entry needs all three parts or
			// indexing in[2] throws.
			String[] out = ids.split(",");
			for (int i = 0; i < out.length; i++) {
				String[] in = out[i].split(":");
				if ("1".equals(in[1]) && "0".equals(in[2])) {
					// The row is found by field and profile only, not by object, and only the
					// first match is acted on.
					List<TpSysProfileField> list = query(TpSysProfileField.class, "fieldId='"+escapeSql(in[0])+"' and profileId='"+escapeSql(vs.get("profileid"))+"'");
					if (list.size()>0) {
						//delete
						delete(list.get(0));
					}
				}else {
					List<TpSysProfileField> list = query(TpSysProfileField.class, "fieldId='"+escapeSql(in[0])+"'  and profileId='"+escapeSql(vs.get("profileid"))+"'");
					if (list.size()>0) {
						//update
						if (!in[1].equals(list.get(0).getVisible())||!in[2].equals(list.get(0).getReadonly())) {
							list.get(0).setVisible(in[1]);
							list.get(0).setReadonly(in[2]);
							update(list.get(0));
						}
					}else {
						//insert
						TpSysProfileField tpSysProfileField = new TpSysProfileField();
						tpSysProfileField.setFieldId(in[0]);
						tpSysProfileField.setVisible(in[1]);
						tpSysProfileField.setReadonly(in[2]);
						// The object id comes from the objid key because the id key carries the
						// triple list.
						tpSysProfileField.setObjId((String)vs.get("objid"));
						tpSysProfileField.setProfileId((String)vs.get("profileid"));
						insert(tpSysProfileField, "aab");
					}
				}
			}
			sr.setSuccess(true);
		} catch (Exception e) {
			// The exception is printed and rethrown, so the caller never receives a partly
			// successful result.
			e.printStackTrace();
		    throw e;
		}
		return sr;
	}

	/**
	 * Doubles single quotes so a value can be embedded in a quoted SQL literal.
	 */
	private static String escapeSql(Object value) {
		// A null value stays null, which string concatenation then writes as the text null.
		if (value == null) {
			return null;
		}
		return value.toString().replace("'", "''");
	}
}
