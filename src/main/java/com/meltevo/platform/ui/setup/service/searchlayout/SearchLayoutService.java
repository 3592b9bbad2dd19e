/*
 * Backs the settings that choose which fields and buttons appear in an object's search bar and
 * which fields appear in its search filter. Choices are stored as tp_sys_lookuplayout rows tagged
 * by layout_type (searchField, searchButton or searchFilterField), with a seq giving their order.
 * The two query methods list every candidate and split the candidates into selected and
 * unselected, depending on whether a layout row joins to each one. The two save methods delete the
 * object's rows of the relevant types and reinsert the posted ids inside one transaction. execute
 * picks the method from the operateType value.
 */
package com.meltevo.platform.ui.setup.service.searchlayout;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysLookuplayout;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.LocalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchLayoutService extends BaseService {

    private static final long serialVersionUID = 1L;
    /**
    * 方法执行
    * @param vs  访问参数
    */
    @Override
    public ServiceResult execute(ValueSet vs) throws Exception {

        ServiceResult sr = new ServiceResult();

        // 前端操作类型，querySetupInfo:查询搜索栏设置初始化信息；save:搜索栏设置保存；querySearchLayoutFilterFields:查询过滤器搜索栏设置初始化信息；saveFilterFields:搜索栏设置保存
        String operationType = (String) vs.get("operateType");
        // An unmatched or missing operateType returns the new, unfilled result.
        if ("querySetupInfo".equals(operationType)) {
            sr = querySetupInfo(vs);
        } else if ("save".equals(operationType)) {
            sr = save(vs);
        } else if ("querySearchLayoutFilterFields".equals(operationType)) {
            sr = querySearchLayoutFilterFields(vs);
        } else if ("saveFilterFields".equals(operationType)) {
            sr = saveFilterFields(vs);
        }
        return sr;
    }

    /**
     * 加载搜索栏设置初始化信息
     * @param vs
     * @return ServiceResult
     * @throws Exception
     */
    public ServiceResult querySetupInfo(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        String objid = vs.getString("objid");
        // The escaped copy goes into SQL literals, while the raw objid is passed to the label
        // lookup.
        String objidSql = escapeSql(objid);

        // 得到对象名称
        QueryUtilService util = new QueryUtilService();
        // Gets the object's display name for the result.
        String objLabel = util.queryLabelNameByLanguage(objid);

        // 得到搜索字段列表
        String sql = "select " + 
                        "\tt0.id, " +
                        "\tlabel,  t1.field_id from tp_sys_schemetable t0 left join tp_sys_lookuplayout t1 " +
                        "\t\ton t1.field_id=t0.id and t1.obj_id='" + objidSql + "' and t1.layout_type='searchField' " +
                        "left outer join (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label " +
                        "  \t\tfrom tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " +
                        "  \t\ton t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "' and t1.type='field' and t1.isdefault='0'" +
                        "  \t\twhere t0.type='field' and t0.isdefault='1') t2 " +
                        " \t\ton t0.id=t2.relation_id " +
                        " where t0.schemetable_id='" + objidSql + "' " +
                        " and t0.is_deleted='0' " +
                        " order by t1.seq, label";
        // For this one objid, the candidate fields come instead from two other schema tables, with
        // a fixed list of field names excluded from the second. The join to saved layout rows
        // still uses the requested objid.
        if ("2013000001473776JtrA".equals(objid)) {
            sql = "select " +
                "\tt0.id, " +
                "\tlabel,  t1.field_id from tp_sys_schemetable t0 left join tp_sys_lookuplayout t1 " +
                "\t\ton t1.field_id=t0.id and t1.obj_id='" + objidSql + "' and t1.layout_type='searchField' " +
                "left outer join (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label " +
                "  \t\tfrom tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " +
                "  \t\ton t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "' and t1.type='field' and t1.isdefault='0'" +
                "  \t\twhere t0.type='field' and t0.isdefault='1') t2 " +
                " \t\ton t0.id=t2.relation_id " +
                " where (t0.schemetable_id='201100000006339JMl6w' or (t0.schemetable_id='201300000145876gX8Ej' and t0.schemefield_name not in ('name','productid','createbyid','createdate','currency','id','lastmodifybyid','lastmodifydate','ownerid','recordtype') )) " +
                " and t0.is_deleted='0' " +
                " order by t1.seq, label";
            }
        // Each row is a non-deleted field with its id and a label, taken from the current
        // language's entry when one exists and otherwise from the default entry. field_id is
        // non-null only when a searchField layout row for this object points at the field. Rows
        // are ordered by saved seq, then label.
        List<Map> fieldList = queryBySQL(sql);
        List<Map> selectedFieldList = new ArrayList<Map>(); // 已选取的搜索列表
        List<Map> unselectedFieldList = new ArrayList<Map>(); // 未选取的搜索列表
        // Rows are read with the key fieldId, and a non-null value marks a field as already
        // chosen: a field with a layout row lands in selectedFieldList, and one without lands in
        // unselectedFieldList.
        for (Map field : fieldList) {
            if (field.get("fieldId") != null) {
                selectedFieldList.add(field);
            } else {
                unselectedFieldList.add(field);
            }
        }

        // 得到所有按钮列表，已选取和未选取的列表
        sql = "select " + 
                "\tt0.id, " +
                "  t0.name, " +
                "\tcase when t2.label_name is null then t0.label else t2.label_name end as label, " +
                "\tt0.category, " +
                "\tt0.url, " +
                "  t1.field_id from tp_sys_button t0 left join tp_sys_lookuplayout t1 " +
                "\t\ton t1.field_id=t0.id and t1.obj_id='" + objidSql + "' and t1.layout_type='searchButton' " +
                "left outer join tp_sys_multi_lang t2 " +
                "\t\ton t0.id=t2.relation_id and t2.country='" + LocalUtils.getCurrentLanguage() + "' " +
                "where t0.obj_id='" + objidSql + "' " +
                "and t0.btn_type='listBtn' " +
                "order by t0.category, t1.seq";
        // Lists the object's listBtn buttons with a localized label where one exists. field_id
        // marks those already saved as searchButton rows, and rows are ordered by category, then
        // seq.
        List<Map> btnList = queryBySQL(sql);
        List<Map> stdButtonList = new ArrayList<Map>(); // 标准按钮列表
        List<Map> stdSelectedButtonList = new ArrayList<Map>(); // 已选取的标准按钮列表
        List<Map> customSelectedButtonList = new ArrayList<Map>(); // 已选取的自定义按钮列表
        List<Map> customUnselectedButtonList = new ArrayList<Map>(); // 未选取的自定义按钮列表
        // Buttons whose category is neither StandardButton nor CustomButton are dropped from every
        // list.
        for (Map btn : btnList) {
            if ("StandardButton".equals(btn.get("category"))) {
                stdButtonList.add(btn);
                if (btn.get("fieldId") != null) {
                    stdSelectedButtonList.add(btn);
                }
            } else if ("CustomButton".equals(btn.get("category"))) {
                if (btn.get("fieldId") != null) {
                    customSelectedButtonList.add(btn);
                } else {
                    customUnselectedButtonList.add(btn);
                }
            }
        }

        // Only the label, the two field lists and the two custom button lists go into the result.
        sr.put("objLabel", objLabel);
        sr.put("selectedFieldList", selectedFieldList);
        sr.put("unselectedFieldList", unselectedFieldList);
        sr.put("customSelectedButtonList", customSelectedButtonList);
        sr.put("customUnselectedButtonList", customUnselectedButtonList);
        
        sr.setSuccess(true);
        return sr;
    }

    /**
     * 保存基本设置
     * @param vs
     * @return ServiceResult
     * @throws Exception
     */
    public ServiceResult save(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        String objid = vs.getString("objid");
        // Both values are comma-separated id lists whose order becomes the saved seq.
        String selectedFields = vs.getString("selectedFields");
        String customSelectedButtons = vs.getString("customSelectedButtons");
        
        // String.split drops trailing empty strings, so "f1,f2," gives two ids, while an empty
        // string gives one empty id.
        String[] fieldArr = selectedFields.split(",");
        String[] customBtnArr = customSelectedButtons.split(",");
        
        TransactionManager tm = TransactionManager.getInstance();
        // The delete and all inserts share this transaction, so a failure part way leaves the
        // previous layout in place.
        tm.beginTransaction();
        try {
            // 删除原有的搜索字段和搜索按钮
            queryNoneSelectBySQL("delete from tp_sys_lookuplayout " +
            "where obj_id='" + escapeSql(objid) + "' " +
            "and (layout_type='searchField' or layout_type='searchButton')");

            // 插入已选中搜索字段
            for (int i=0; i<fieldArr.length; i++) {
                // Fields and buttons are numbered from zero separately. For example,
                // selectedFields "f1,f2" gives f1 seq 0 and f2 seq 1, and the first button also
                // gets seq 0; layout_type tells the two kinds apart.
                TpSysLookuplayout layout = new TpSysLookuplayout();
                layout.setObjId(objid);
                layout.setFieldId(fieldArr[i]);
                layout.setSeq(new BigDecimal(i));
                layout.setLayoutType("searchField");
                insert(layout, "aeb");
            }

            // 插入已选中自定义搜索按钮
            for (int i=0; i<customBtnArr.length; i++) {
                TpSysLookuplayout layout = new TpSysLookuplayout();
                layout.setObjId(objid);
                layout.setFieldId(customBtnArr[i]);
                layout.setSeq(new BigDecimal(i));
                layout.setLayoutType("searchButton");
                insert(layout, "aeb");
            }

            tm.commit();
            sr.setSuccess(true);
            
        } catch (Exception e) {
            // Rolls back and rethrows, so the caller sees the original exception rather than a
            // failed result.
            tm.rollback();
            throw e;
        } finally {
            // Runs after both commit and rollback.
            tm.close();
        }

        return sr;
    }

    /**
     * 加载搜索栏过滤器设置初始化信息
     * @param vs
     * @return ServiceResult
     * @throws Exception
     */
    public ServiceResult querySearchLayoutFilterFields(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        String objid = vs.getString("objid");
        String objidSql = escapeSql(objid);

        // 得到对象名称
        QueryUtilService util = new QueryUtilService();
        String objLabel = util.queryLabelNameByLanguage(objid);

        // 得到搜索字段列表
        String sql = "select " + 
                        "\tt0.id, " +
                        "\tlabel,  t1.field_id from tp_sys_schemetable t0 left join tp_sys_lookuplayout t1 " +
                        "\t\ton t1.field_id=t0.id and t1.obj_id='" + objidSql + "' and t1.layout_type='searchFilterField' " +
                        "left outer join (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label " +
                        "  \t\tfrom tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " +
                        "  \t\ton t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "' and t1.type='field' and t1.isdefault='0'" +
                        "  \t\twhere t0.type='field' and t0.isdefault='1') t2 " +
                        " \t\ton t0.id=t2.relation_id " +
                        " where t0.schemetable_id='" + objidSql + "' " +
                        " and t0.is_deleted='0' " +
                        " order by t1.seq, label";
        // Same field query as querySetupInfo, but joined to searchFilterField rows, with no
        // special objid branch and no button lists.
        List<Map> fieldList = queryBySQL(sql);
        List<Map> selectedFieldList = new ArrayList<Map>(); // 已选取的搜索列表
        List<Map> unselectedFieldList = new ArrayList<Map>(); // 未选取的搜索列表
        for (Map field : fieldList) {
            if (field.get("fieldId") != null) {
                selectedFieldList.add(field);
            } else {
                unselectedFieldList.add(field);
            }
        }

        sr.put("objLabel", objLabel);
        sr.put("selectedFieldList", selectedFieldList);
        sr.put("unselectedFieldList", unselectedFieldList);
        
        sr.setSuccess(true);
        return sr;
    }

    /**
     * 保存搜索栏过滤器设置
     * @param vs
     * @return ServiceResult
     * @throws Exception
     */
    public ServiceResult saveFilterFields(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        String objid = vs.getString("objid");
        String selectedFields = vs.getString("selectedFields");
        
        String[] fieldArr = selectedFields.split(",");
        
        TransactionManager tm = TransactionManager.getInstance();
        tm.beginTransaction();
        // Only searchFilterField rows are replaced, so the search bar's field and button choices
        // are left as they were.
        try {
            // 删除原有的筛选字段
            queryNoneSelectBySQL("delete from tp_sys_lookuplayout " +
            "where obj_id='" + escapeSql(objid) + "' " +
            "and layout_type='searchFilterField'");

            // 插入已选中的筛选字段
            for (int i=0; i<fieldArr.length; i++) {
                TpSysLookuplayout layout = new TpSysLookuplayout();
                layout.setObjId(objid);
                layout.setFieldId(fieldArr[i]);
                // seq follows the posted order, starting from zero.
                layout.setSeq(new BigDecimal(i));
                layout.setLayoutType("searchFilterField");
                insert(layout, "aeb");
            }

            tm.commit();
            sr.setSuccess(true);
            
        } catch (Exception e) {
            // Same rollback-and-rethrow handling as save.
            tm.rollback();
            throw e;
        } finally {
            tm.close();
        }

        return sr;
    }

    // 转义SQL字符串字面量中的单引号
    private static String escapeSql(String value) {
        // Doubles each single quote, so a value such as O'Neil becomes O''Neil inside a quoted
        // literal. null is returned as null, which string concatenation then writes as the text
        // null.
        return value == null ? null : value.replace("'", "''");
    }
}
