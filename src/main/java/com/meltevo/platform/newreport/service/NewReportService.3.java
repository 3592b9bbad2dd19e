package com.meltevo.platform.newreport.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import java.util.List;
import java.util.Map;

// Report service methods that build SQL for the main and related objects' fields and return them
// in a ServiceResult.
public class NewReportService extends BaseService {

    public ServiceResult queryObjectSummaryFieldList(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        String profileId = escapeLiteral(vs.get("profileId").toString());
        String objId = vs.get("mainObjectId").toString();
        String relatedobjId = vs.get("relatedObjectId").toString();
        String mainObjectId = escapeLiteral((String) vs.get("mainObjectId"));
        String relatedObjectId = escapeLiteral((String) vs.get("relatedObjectId"));
        String sql = " select distinct a.id,a.schemefield_name,a.datafield_ref,t1.label_name from tp_sys_schemetable a,tp_sys_profile_field c " +
                "  ,(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name " +
                "   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " +
                "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "'  and t1.type='field' and t1.isdefault='0'  " +
                "  where t0.type='field' and t0.isdefault='1') t1 " +
                "where a.id=t1.relation_id and (a.schemefield_type='N' or a.schemefield_type='SCORE' or " +
                " (a.schemefield_type='Z' and a.expression_type='N') or a.schemefield_type='c' or a.schemefield_type='C' " +
                " or (a.schemefield_type='Z' and a.expression_type='c'))";
        if (!objId.equals("activity")) {
            sql += " and a.id not in (select c.field_id from tp_sys_profile_field c where c.obj_id='" + mainObjectId + "' and c.profile_id='" + profileId + "' and visible=0) ";
        }
        sql += " and a.schemetable_id='" + mainObjectId + "' and a.is_deleted=0 ";
        sql += "order by t1.label_name ";
        List<Map> list = queryBySQL(sql);
        sr.put("objList", list);
        if (relatedobjId != null && !relatedobjId.equals("")) {
            String relatesql = " select distinct a.id,a.schemefield_name,a.datafield_ref,t1.label_name from tp_sys_schemetable a,tp_sys_profile_field c " +
                    "  ,(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name " +
                    "   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " +
                    "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "'  and t1.type='field' and t1.isdefault='0'  " +
                    "  where t0.type='field' and t0.isdefault='1') t1 " +
                    "where a.id=t1.relation_id and (a.schemefield_type='N' or a.schemefield_type='SCORE' " +
                    " or (a.schemefield_type='Z' and a.expression_type='N') or (a.schemefield_type='Z' and a.expression_type='c') " +
                    " or a.schemefield_type='c' or a.schemefield_type='C')  ";
            if (!relatedobjId.equals("activity")) {
                relatesql += " and a.id not in (select c.field_id from tp_sys_profile_field c where c.obj_id='" + relatedObjectId + "' and c.profile_id='" + profileId + "' and visible=0) ";
            }
            relatesql += " and a.schemetable_id='" + relatedObjectId + "'  and a.is_deleted=0 ";
            relatesql += "order by t1.label_name ";
            List<Map> relatelist = queryBySQL(relatesql);
            sr.put("relateobjList", relatelist);
        }
        sr.setSuccess(true);
        return sr;
    }

    public ServiceResult queryObjectDateFieldList(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        String profileId = escapeLiteral(vs.get("profileId").toString());
        String objId = vs.get("mainObjectId").toString();
        String relatedobjId = vs.get("relatedObjectId").toString();
        String mainObjectId = escapeLiteral((String) vs.get("mainObjectId"));
        String relatedObjectId = escapeLiteral((String) vs.get("relatedObjectId"));
        String sql = " select distinct a.id,a.schemefield_name,a.datafield_ref,t1.label_name,d.schemetable_name  from tp_sys_schemetable a,tp_sys_profile_field c,tp_sys_object d " +
                "  ,(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name " +
                "   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " +
                "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "'  and t1.type='field' and t1.isdefault='0'  " +
                "  where t0.type='field' and t0.isdefault='1') t1 " +
                "where a.id=t1.relation_id and (a.schemefield_type='D' or a.schemefield_type='F' or (a.schemefield_type='Z' and (a.expression_type='D' or a.expression_type='F'))) " +
                " and a.schemetable_id=d.id ";
        if (!objId.equals("activity")) {
            sql += "and a.id not in (select c.field_id from tp_sys_profile_field c where c.obj_id='" + mainObjectId + "' and c.profile_id='" + profileId + "' and visible=0) ";
        }
        sql += "and a.schemetable_id='" + mainObjectId + "' and a.is_deleted=0 ";
        sql += "order by t1.label_name ";
        List<Map> list = queryBySQL(sql);
        sr.put("objList", list);
        if (relatedobjId != null && !relatedobjId.equals("")) {
            String relatesql = " select distinct a.id,a.schemefield_name,a.datafield_ref,t1.label_name,d.schemetable_name  from tp_sys_schemetable a,tp_sys_profile_field c,tp_sys_object d " +
                    " ,(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name " +
                    "   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " +
                    "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "'  and t1.type='field' and t1.isdefault='0'  " +
                    "  where t0.type='field' and t0.isdefault='1') t1 " +
                    "where a.id=t1.relation_id and (a.schemefield_type='D' or a.schemefield_type='F' or (a.schemefield_type='Z' and (a.expression_type='D' or a.expression_type='F'))) " +
                    " and a.schemetable_id=d.id ";
            if (!relatedobjId.equals("activity")) {
                relatesql += "and a.id not in (select c.field_id from tp_sys_profile_field c where c.obj_id='" + relatedObjectId + "' and c.profile_id='" + profileId + "' and visible=0) ";
            }
            relatesql += "and a.schemetable_id='" + relatedObjectId + "' and a.is_deleted=0 ";
            relatesql += "order by t1.label_name ";
            List<Map> relatelist = queryBySQL(relatesql);
            sr.put("relateobjList", relatelist);
        }
        sr.setSuccess(true);
        return sr;
    }

    public ServiceResult queryObjectFieldList(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        String profileId = escapeLiteral(vs.get("profileId").toString());
        String objId = vs.get("mainObjectId").toString();
        String mainObjectId = escapeLiteral((String) vs.get("mainObjectId"));
        String relatedObjectId = escapeLiteral((String) vs.get("relatedObjectId"));
        String muticurrencysql = "select * from tp_sys_currency_setup ";
        List<Map> muticurrencylist = queryBySQL(muticurrencysql);
        sr.put("muticurrencyList", muticurrencylist);
        String sql = "select distinct a.id,t1.label_name,a.datafield_ref,c.schemetable_name,a.schemefield_type,a.schemefield_name from tp_sys_schemetable a,tp_sys_object c " +
                "  ,(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name " +
                "   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " +
                "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "'  and t1.type='field' and t1.isdefault='0'  " +
                "  where t0.type='field' and t0.isdefault='1') t1 " +
                "where a.id=t1.relation_id and a.schemefield_type !='J' and a.schemefield_type !='A' and a.schemetable_id=c.id ";
        if (!objId.equals("activity")) {
            sql += " and a.id not in (select c.field_id from tp_sys_profile_field c where c.obj_id='" + mainObjectId + "' and c.profile_id='" + profileId + "' and visible=0) ";
        }
        sql += " and a.schemetable_id='" + mainObjectId + "' and a.is_deleted=0 and a.schemefield_type!='IMG' ";
        sql += "order by t1.label_name ";
        List<Map> list = queryBySQL(sql);
        sr.put("objList", list);
        if (!"".equals((String) vs.get("relatedObjectId")) && ((String) vs.get("relatedObjectId") != null)) {
            String relatesql = "select distinct a.id,t1.label_name,a.datafield_ref,c.schemetable_name,a.schemefield_type,a.schemefield_name from tp_sys_schemetable a,tp_sys_object c " +
                    "  ,(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name " +
                    "   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " +
                    "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "'  and t1.type='field' and t1.isdefault='0'  " +
                    "  where t0.type='field' and t0.isdefault='1') t1 " +
                    "where a.id=t1.relation_id and a.schemefield_type !='J' and a.schemefield_type !='A' and a.schemetable_id=c.id";
            if (!vs.get("relatedObjectId").equals("activity")) {
                relatesql += " and a.id not in (select c.field_id from tp_sys_profile_field c where c.obj_id='" + relatedObjectId + "' and c.profile_id='" + profileId + "' and visible=0)  ";
            }
            relatesql += " and a.schemetable_id='" + relatedObjectId + "' and a.schemefield_name!='name' and a.schemefield_type!='IMG'  and a.is_deleted=0 ";
            relatesql += "order by t1.label_name ";
            List<Map> relatelist = queryBySQL(relatesql);
            sr.put("relateobjList", relatelist);
        }
        sr.setSuccess(true);
        return sr;
    }

    public ServiceResult queryHzFieldList(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        String profileId = escapeLiteral(vs.get("profileId").toString());
        String objId = vs.get("mainObjectId").toString();
        String relatedobjId = vs.get("relatedObjectId").toString();
        String mainObjectId = escapeLiteral((String) vs.get("mainObjectId"));
        String relatedObjectId = escapeLiteral((String) vs.get("relatedObjectId"));
        String sql = "select distinct a.id,t1.label_name,a.schemefield_name,a.schemetable_id,a.schemefield_type from tp_sys_schemetable a,tp_sys_profile_field c " +
                " ,(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name " +
                "   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " +
                "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "'  and t1.type='field' and t1.isdefault='0'  " +
                "  where t0.type='field' and t0.isdefault='1') t1 " +
                "where a.id=t1.relation_id  and a.schemefield_type!='J' and a.schemefield_type!='A'  ";
        if (!objId.equals("activity")) {
            sql += " and a.id not in (select c.field_id from tp_sys_profile_field c where c.obj_id='" + mainObjectId + "' and c.profile_id='" + profileId + "' and visible=0) ";
        }
        sql += " and a.schemetable_id='" + mainObjectId + "' and a.is_deleted=0 ";
        sql += "order by t1.label_name ";
        List<Map> list = queryBySQL(sql);
        sr.put("objList", list);
        if (!"".equals((String) vs.get("relatedObjectId")) && ((String) vs.get("relatedObjectId") != null)) {
            String relatesql = "select distinct a.id,t1.label_name,a.schemefield_name,a.schemetable_id,a.schemefield_type from tp_sys_schemetable a,tp_sys_profile_field c " +
                    " ,(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name " +
                    "   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " +
                    "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "'  and t1.type='field' and t1.isdefault='0'  " +
                    "  where t0.type='field' and t0.isdefault='1') t1 " +
                    "where a.id=t1.relation_id  and a.schemefield_type!='J' and a.schemefield_type!='A' ";
            if (!relatedobjId.equals("activity")) {
                relatesql += " and a.id not in (select c.field_id from tp_sys_profile_field c where c.obj_id='" + relatedObjectId + "' and c.profile_id='" + profileId + "' and visible=0) ";
            }
            relatesql += " and a.schemetable_id='" + relatedObjectId + "' and a.schemefield_name!='name' and a.is_deleted=0 ";
            relatesql += "order by t1.label_name ";
            List<Map> relatelist = queryBySQL(relatesql);
            sr.put("relateobjList", relatelist);
        }
        sr.setSuccess(true);
        return sr;
    }

    public ServiceResult queryGroupFieldLabel(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        QueryUtilService qs = new QueryUtilService();

        sr.put("objList", qs.getGroupFieldLabel((String) vs.get("mainObjectId"), (String) vs.get("relatedObjectId"), (String) vs.get("transverseGroupOne"), (String) vs.get("transverseGroupTwo"),
                (String) vs.get("transverseGroupThree"), (String) vs.get("lengthwaysGroupOne"), (String) vs.get("lengthwaysGroupTwo")));
        sr.setSuccess(true);
        return sr;
    }

    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }


}
