package com.meltevo.platform.query.service;
import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.layout.generator.LayoutGeneratorUtil;
import com.meltevo.platform.layout.model.DataGrid;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import org.apache.log4j.Logger;

public class QueryService extends BaseService {

    private Logger logger = Logger.getLogger(QueryService.class);

    public ServiceResult getRelateobjList() throws Exception {
        ServiceResult sr = new ServiceResult();
        String relateobjsql = "select *"
                + "from tp_sys_object o "
                + "where 1=1 and o.table_type !='1'"
                + " order by o.iscustom ,o.label";
        List<Map> relateobjList = queryBySQL(relateobjsql);
        Map map = new HashMap();
        map.put("prefix", "004");
        map.put("label", "潜在客户");
        Map map2 = new HashMap();
        map2.put("prefix", "003");
        map2.put("label", "联系人");
        List list = new ArrayList();
        list.add(map);
        list.add(map2);
        sr.put("relateobjList", relateobjList);
        sr.put("whoobjList", list);
        return sr;
    }

    public ServiceResult predAddObj(ValueSet vs)
            throws Exception {
        ServiceResult sr = new ServiceResult();
        try {
            logger.info(TimeUtil.getTodayTime() + "[开始执行：进入新增记录页面]->"
                    + WebUtils.getLoginUserInfo().getUserName() + "["
                    + WebUtils.getLoginUserId() + "]");
            String profileId = (String) vs.get("profileId");
            String prefix = (String) vs.get("obj");
            String recordtype = (String) vs.get("recordtype");
            String recordId = (String) vs.get("recordId");
            String belongtoid = (String) vs.get("belongtoid");
            // 拼入SQL前转义单引号
            String prefixSql = prefix == null ? null : prefix.replace("'", "''");
            if (recordId != null && !"".equals(recordId)) {
                String relateprefix = recordId.substring(0, 3);
                List<TpSysObject> recordIdobjList = query(
                        TpSysObject.class,
                        "prefix='" + relateprefix.replace("'", "''") + "'");
                String recordIdsql = "select name from "
                        + recordIdobjList.get(0).getDatatableName()
                        + " where id='" + recordId.replace("'", "''") + "' and is_deleted ='0'";
                List<Map> recordIdlist = queryBySQL(recordIdsql);
                if (recordIdlist != null && recordIdlist.size() > 0) {
                    sr.put("relatename", recordIdlist.get(0).get("name"));
                }
            }
            if (belongtoid != null && !"".equals(belongtoid)) {
                List<TpSysUser> userlist = query(
                        TpSysUser.class, "id='" + belongtoid.replace("'", "''") + "'");
                if (userlist != null && userlist.size() > 0) {
                    String belongtoname = userlist.get(0).getName();
                    sr.put("belongtoname", belongtoname);
                }
            }
            SecurityService security = new SecurityService();
            security.validateQureyOperation(profileId, prefix,
                    "add");
            List<TpSysObject> objList = query(TpSysObject.class,
                    "prefix='" + prefixSql + "'");
            if (objList.size() == 0) {
                sr.setRtnCode(LocalUtils
                        .getMessage("message.error.object.notexists"));
                sr.setSuccess(false);
                return sr;
            }
            if ("bfa".equals(prefix) || "bef".equals(prefix)) {
                String relateobjsql = "select o.*,p.obj_operate_type "
                        + "from tp_sys_object o,tp_sys_profile_infoset p "
                        + "where 1 = 1 "
                        + "and o.id = p.relate_id and p.obj_operate_type like '1%'  and o.table_type != '1' and o.prefix != '003' and o.prefix != '004' and o.prefix != '005' and o.prefix != 'bfa' and o.prefix != 'bef' "
                        + "and p.profile_id='"
                        + WebUtils.getLoginUserInfo()
                        .getProfileId()
                        + "'"
                        + " order by o.iscustom, o.label ";
                List<Map> relateobjList = queryBySQL(relateobjsql);
                sr.put("relateobjList", relateobjList);
            }

            if ("Opportunity".equals(objList.get(0).getSchemetableName())) {
                String queryOptions = "select t0.codevalue,t0.probability,t0.status,t0.forecasttype from tp_sys_code t0  "
                        + "left outer join tp_sys_code t1 on t0.id=t1.render  \tand t1.lang='"
                        + LocalUtils.getCurrentLanguage() + "' and t1.isdefault='0'"
                        + " where t0.codetype ='ffe201100003943eFUc8' ";
                if (recordtype != null && !recordtype.equals("")) {
                    queryOptions += " and t0.id in(select dependency_field_value_id from tp_sys_field_dependency " +
                            "where control_field_value_id='" + recordtype.replace("'", "''") + "')";
                }
                queryOptions += " and t0.isdefault='1' order by to_number(t0.sortorder)";
                List<Map> allOptions = queryBySQL(queryOptions);
                sr.put("knxlist", allOptions);
            }


            String objid = objList.get(0).getId();//取对象Id
            String tabsql = "select o.id "
                    + ",o.datatable_name as tablename,case when (m.label_name is null and t.tab_name is null) then o.label else (case when m.label_name is null then t.tab_name else m.label_name end) end as label "
                    + "from tp_sys_object o " + "left join tp_sys_tab t on t.obj_id=o.id "
                    + "left join tp_sys_multi_lang m on m.relation_id=t.id and m.type='tab' and m.country='"
                    + LocalUtils.getCurrentLanguage() + "'" + " where o.prefix='" + prefixSql + "'";
            List<Map> tablist = queryBySQL(tabsql);
            String tablabel = (String) tablist.get(0).get("label");
            if (tablist.size() > 0) {// 获取TAB的Label
                sr.put("label", tablabel);
            } else {
                sr.put("label", objList.get(0).getLabel());
            }

            LayoutGeneratorUtil layoutUtil = new LayoutGeneratorUtil();
            String isweixinlayout = (String) vs.get("isweixin");
            Boolean isweixin = "true".equals(isweixinlayout) ? true : false;

            DataGrid dataGrid = layoutUtil.generateDataGrid(profileId, recordtype, objList.get(0), null, isweixin);
            List<FieldProperty> fieldPropertyList = dataGrid.getAllFields();
            List<Map> fieldProperty = new ArrayList<Map>();
            String ids = "";
            for (FieldProperty field : fieldPropertyList) {
                // 跳过只读字段和创建人、修改人、所有人字段
                if (!field.getReadonly().equals("1")
                        && !field.getName().equals("createbyid")
                        && !field.getName().equals("lastmodifybyid") && !field.getName().equals("ownerid")) {
                    Map fieldRelation = new HashMap();
                    fieldRelation.put("id", field.getId());
                    fieldRelation.put("fieldEntityName",
                            QueryUtils.parseFieldName(field.getEntityFieldName()));
                    fieldRelation.put("type", field.getType());
                    if (field.getType().equals("Y") || "M".equals(field.getType())) {
                        fieldRelation.put("lookupObj", field.getLookupObj());
                    }
                    if (field.getType().equals("N") || field.getType().equals("P") || field.getType().equals("c")) {
                        fieldRelation.put("decimalPlaces", field.getDecimalPlaces());
                    }
                    fieldRelation.put("length", field.getLength());
                    fieldRelation.put("apiName", field.getName());
                    if (field.getType().equals("L") || "Q".equals(field.getType())) {
                        fieldRelation.put("edittype", field.getEdittype());
                    }
                    if ("true".equals(field.getExpressionType())) {//判断纯公式，做回显
                        fieldRelation.put("expressionType", field.getExpressionType());
                        if ("".equals(ids)) {
                            ids += "'" + field.getId() + "'";
                        } else {
                            ids += ",'" + field.getId() + "'";
                        }
                    }
                    fieldProperty.add(fieldRelation);
                }

            }
            String fieldListStr = "";
            if (!"".equals(ids)) {
                String sql = "select t.id,t.expression_type,t.expression from tp_sys_schemetable t where t.id in("
                        + ids + ")";
                List<Map> fieldList = queryBySQL(sql);
                if (fieldList != null && fieldList.size() > 0) {
                    for (int i = 0; i < fieldList.size(); i++) {

                    }
                    fieldListStr = JSONArray.fromObject(fieldList).toString();
                } else {
                    fieldListStr = "";
                }

            }
            sr.put("fieldList", fieldListStr);
            if (recordtype != null) {
                String sql = "select id from tp_sys_schemetable where schemetable_id='"
                        + objList.get(0).getId()
                        + "' and schemefield_name='recordtype'";
                List<Map> list = queryBySQL(sql);
                if (list.size() > 0) {
                    Map fieldRelation = new HashMap();
                    fieldRelation.put("id", list.get(0).get("id"));
                    fieldRelation.put("fieldEntityName", "recordtype");
                    fieldRelation.put("type", "R");
                    fieldProperty.add(fieldRelation);
                }
            }
            if (recordtype != null) {
                String tempsql = " select ml3.label_name as name  "
                        + "from tp_sys_recordtype rt, " +
                        " (select ml1.relation_id,ml1.label_name as label_name0, case when ml2.label_name is null then ml1.label_name else ml2.label_name end as label_name from tp_sys_multi_lang ml1 "
                        + "left outer join tp_sys_multi_lang ml2   \t"
                        + "on ml1.relation_id=ml2.relation_id and ml2.country='" + LocalUtils.getCurrentLanguage() + "' and ml2.type='" + "recordtype" + "' and ml2.isdefault='0'"
                        + "      where ml1.type='" + "recordtype" + "' and ml1.isdefault='1') ml3" +
                        " where rt.id=ml3.relation_id and rt.id='" + recordtype.replace("'", "''") + "'";
                List<Map> recordtypes = queryBySQL(tempsql);
                if (recordtypes.size() > 0) {
                    Map data = new HashMap();
                    data.put("recordtype", recordtype);
                    data.put("recordtypeName", recordtypes.get(0).get("name"));
                    dataGrid.setData(data);
                }
            }
            sr.put("fieldReltaion", JSONArray.fromObject(fieldProperty).toString());
            sr.put("dataGrid", dataGrid);
            sr.put("sysObj", objList.get(0));
            super.setAppContext(objid);
            sr.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(
                    CCLog.setErrorLog("进入新增页面发生错误：",
                            WebUtils.getLoginUserInfo(), e.toString()), e);
            throw e;
        }
        logger.info(TimeUtil.getTodayTime() + "[结束执行：进入新增记录页面]->"
                + WebUtils.getLoginUserInfo().getUserName() + "["
                + WebUtils.getLoginUserId() + "]");
        return sr;
    }

}
