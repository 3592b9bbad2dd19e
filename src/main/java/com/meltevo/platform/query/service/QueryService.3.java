package com.meltevo.platform.query.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.platform.view.service.ViewService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QueryService extends BaseService {

    /**
     * 增加隐藏字段数据值
     */
    public void addPageUnvisibleData(List<Map> datamaps, List<TpSysObject> objList, String idlist, UserInfo ui) {
        String tablename = objList.get(0).getDatatableName();
        Iterator it = datamaps.get(0).keySet().iterator();
        List<String> pageFields = new ArrayList<>();
        while (it.hasNext()) {
            pageFields.add(QueryUtils.restoreFieldName((String) it.next()).toLowerCase());
        }
        // 系统字段recordtype 在配置表里没有，如果是空，移除此字段，防止查不到
        if (datamaps.get(0).containsKey("recordtype") && "".equals(datamaps.get(0).get("recordtype"))) {
            pageFields.remove("recordtype");
        }
        String sql = "select id,datafield_ref, default_value from TP_SYS_SCHEMETABLE where SCHEMETABLE_ID='" + objList.get(0).getId() + "'" +
                "    minus " +
                " select id,datafield_ref, default_value from TP_SYS_SCHEMETABLE where SCHEMETABLE_ID='" + objList.get(0).getId() + "'" +
                "    and lower(datafield_ref) in" + QueryUtils.convertStringListToIn(pageFields);

        List<Map> list = queryDataTableBySql(sql);
        List<String> ids = new ArrayList<>();
        for (Map m : list) {
            ids.add(String.valueOf(m.get("id")));
        }
        if (ids.size() == 0) {
            return;
        }
        String idstr = "(";
        for (int i = 0; i < ids.size(); i++) {
            idstr += "'" + ids.get(i) + "'";
            if (i != ids.size() - 1) {
                idstr += ",";
            }
        }
        idstr += ")";
        List<TpSysSchemetable> otherFiledList = this.query(TpSysSchemetable.class, "id in " + idstr);
        QueryWidget qw = new QueryWidget();
        String qrSql = qw.getQuerySQL(new DBMan(ui), objList.get(0).getSchemetableName(), otherFiledList);
        qrSql += " and id in " + idlist;
        List<Map> oldData = queryBySQL(qrSql);
        for (Map am : datamaps) {
            String amid = am.get("id") + "";
            for (Map om : oldData) {
                if (amid.equals(om.get("id"))) {
                    am.putAll(om);
                    break;
                }
            }
        }
    }
/**
     * 获取 最近使用。 （相关记录）
     */
    public ServiceResult queryRecently(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        try {

            String prefix = (String) vs.get("prefix");

            String objsql = "select o.id ,o.datatable_name as tablename,case when m.label_name is null and t.tab_name is null then o.label when m.label_name is null then t.tab_name else " +
                    " m.label_name end as label from tp_sys_object o  left join tp_sys_tab t on t.obj_id=o.id left join tp_sys_multi_lang m on m.relation_id=t.id and m.type='tab' and m.country='"
                    + LocalUtils.getCurrentLanguage() + "' where o.prefix='" + (prefix == null ? null : prefix.replace("'", "''")) + "'";

            List<Map> objlist = queryBySQL(objsql);

            if (objlist.size() == 0) {
                sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
                sr.setSuccess(false);
                return sr;
            }
            String objid = (String) objlist.get(0).get("id");
            String lable = (String) objlist.get(0).get("label");

            String sql = "select v.id,v.label,v.name,v.page_url from tp_sys_visualpage v,tp_sys_lookuplayout l " +
                    "where v.id=l.field_id and l.obj_id='" + objid + "' and l.layout_type='tabcompent'";

            List<Map> list = queryBySQL(sql);
            sr.put("list", list);
            ViewService viewService = new ViewService();
            List<TpSysView> viewList = viewService.getPerViewList(objid);
            if (viewList.size() > 0) {
                String viewId = viewList.get(0).getId();
                for (TpSysView t : viewList) {
                    if ("1".equals(t.getIsdefault())) {
                        viewId = t.getId();
                        break;
                    }
                }
                sr.put("viewId", viewId);
                SecurityService sec = new SecurityService();
                boolean manageSetup = false;
                sr.put("manageSetup", manageSetup);
                boolean canModify = false;
                canModify = sec.getViewPermission(viewId);
                sr.put("canModify", canModify);
            }
            sr.put("viewList", viewList);

            if ("009".equals(prefix)) {
                List<Map> objectlist = queryBySQL("select id from tp_sys_object where schemetable_name='" + "pricebook" + "' and table_type='2'");

                if (!objectlist.isEmpty()) {
                    viewList = viewService.getPerViewList((String) objectlist.get(0).get("id"));
                    if (viewList.size() > 0) {
                        String pricebookViewId = viewList.get(0).getId();
                        for (TpSysView t : viewList) {
                            if ("1".equals(t.getIsdefault())) {
                                pricebookViewId = t.getId();
                                break;
                            }
                        }
                        sr.put("pricebookViewId", pricebookViewId);
                        SecurityService sec = new SecurityService();
                        boolean manageSetup = false;
                        sr.put("manageSetup", manageSetup);
                        boolean canModify = false;
                        canModify = sec.getViewPermission(pricebookViewId);
                        sr.put("canModidfyPricebookView", canModify);
                    }
                    sr.put("pricebookViewList", viewList);

                    List<Map> infolist = queryBySQL("select * from tp_sys_profile_infoset where info_category='object' and relate_id='"
                            + objectlist.get(0).get("id") + "' and profile_id='" + userInfo.getProfileId() + "'");
                    if (!infolist.isEmpty()) {
                        String objoperatetype = infolist.get(0).get("objOperateType") + "";
                        // the third and fifth characters hold the insert and update flags
                        String insertflag = objoperatetype.substring(2, 3);
                        String updateflag = objoperatetype.substring(4, 5);
                        sr.put("insPricebook", insertflag);
                        sr.put("updPricebook", updateflag);
                    } else {
                        sr.put("insPricebook", "0");
                        sr.put("updPricebook", "0");
                    }
                }
            }

            sr.put("label", lable);

            super.setAppContext(objid);

            sr.setSuccess(true);

            return sr;

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

}
