package com.meltevo.platform.query.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysCurrencySetup;
import com.meltevo.dbu.oltp.TpSysMultiLang;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.platform.common.Qc;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.CommonService;
import com.meltevo.platform.common.service.Currency;
import com.meltevo.platform.layout.component.SelectOption;
import com.meltevo.platform.object.service.FieldService;
import com.meltevo.platform.object.service.SummaryCalculation1;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.platform.ui.setup.service.group.GroupService;
import com.meltevo.platform.ui.setup.service.tab.TabService;
import com.meltevo.platform.view.service.ViewService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.sf.json.JSONObject;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;
import org.apache.log4j.Logger;

public class QueryService extends BaseService {
    QueryUtilService queryUtilService = new QueryUtilService();
    private Logger logger = Logger.getLogger(QueryService.class);


    public ServiceResult queryDispatch(ValueSet vs) throws Exception{
        ServiceResult sr = new ServiceResult();
        SelectQuery selectQuery = new SelectQuery(TpSysObject.class);
        Expression qual = ExpressionFactory.matchAllExp("schemetableName", new Object[]{vs.get("query_object")});
        selectQuery.andQualifier(qual);
        List<TpSysObject> list = (List<TpSysObject>) context.performQuery(selectQuery);
        if(list.size()>=1){
            TpSysObject theObj = list.get(0);
            if("1".equals(theObj.getTableType())){
                 return listSysObj(vs);
            }else if("2".equals(theObj.getTableType())){

            }else if("3".equals(theObj.getTableType())){
                return listObj(vs);
            }
        }else{
                 sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
                 sr.setRtnCode("0001");
                 sr.setSuccess(false);
            }

        return sr;

    }


    public ServiceResult listSysObj(ValueSet vs){


         if((List)vs.get("conditions")==null){
               return listAllSysObj(vs);
         }else if((List)vs.get("conditions")!=null && ((List)vs.get("conditions")).size()>=0){
              return listSysObjByCondition(vs);
         }
         return null;
    }

    public ServiceResult listAllSysObj(ValueSet vs){


        ServiceResult sr = new ServiceResult();
        String sql = "select * from "+vs.get("query_object");
        List<Map> list = new ArrayList<Map>();
        list = this.queryBySQL(sql);
        sr.put("objList", list);
        sr.setSuccess(true);
        return sr;

    }

    public ServiceResult listSysObjByCondition(ValueSet vs){

        ServiceResult sr = new ServiceResult();
        StringBuffer sql = new StringBuffer("select * from ");
        sql.append(vs.get("query_object") + " where ");
        List condlist = (List) vs.get("conditions");
        Expression exp = Expression.fromString("1=1");
        String orderStr = "";
        for (int i = 0; i < condlist.size(); i++) {
            Qc qc = (Qc) condlist.get(i);
            if (qc.getQueryType().equals("and_qualifier_equal")){
                exp = exp.andExp(ExpressionFactory.matchExp(qc.getColname(),qc.getValue()));
            }
            if (qc.getQueryType().equals("and_qualifier_like")){
                exp = exp.andExp(ExpressionFactory.likeExp(qc.getColname(),"%"+qc.getValue()+"%"));
            }
            if (qc.getQueryType().equals("orderingby_asc")){
                orderStr = " order by " + (String) vs.get("orderingby_asc");
            }
            if (qc.getQueryType().equals("orderingby_desc")){
                orderStr = " order by " + (String) vs.get("orderingby_desc");
            }

        }
        String expStr = exp.toString();
        expStr = expStr.replaceAll("\\(", "");
        expStr = expStr.replaceAll("\\)", "");
        expStr = expStr.replaceAll("\"", "'");
        sql.append(expStr+orderStr);
        List<Map> list = new ArrayList<Map>();
        list = this.queryBySQL(sql.toString());
        sr.put("objList", list);
        sr.setSuccess(true);
        return sr;

    }

    public ServiceResult queryObjectRecordById(ValueSet vs){
       ServiceResult sr = new ServiceResult();
       if((String)vs.get("scheme_name")!=null){
            String sql = "select case when m.label_name is null then (select m0.label_name from tp_sys_multi_lang m0 where t1.id =m0.relation_id and m0.isdefault='1') else m.label_name end as label_name,t1.*\u3000"+ "" +
                    "from  " + (String) vs.get("scheme_name")+" t1" +
                    " left join tp_sys_multi_lang m on t1.id =m.relation_id and m.country='"+LocalUtils.getCurrentLanguage()+"' " +
                    " where t1.id ='"+(String) vs.get("query_record_id")+"'";
            List<Map> thisRecord = new ArrayList<Map>();
            thisRecord= this.queryBySQL(sql);
            sr.setSuccess(true);
            sr.setRtnCode("0000");
            sr.put("thisRecord", thisRecord);
       }else{
           String recordId = (String) vs.get("query_record_id");
           SelectQuery selectQuery = new SelectQuery(TpSysObject.class);
           Expression qual = ExpressionFactory.matchAllExp("prefix", new Object[]{StringUtils.getPrefix(recordId)});
           selectQuery.andQualifier(qual);
           List<TpSysObject> list = (List<TpSysObject>) context.performQuery(selectQuery);
           if(list.size()>=1){
               TpSysObject theObj = list.get(0);
               vs.put("query_object",theObj.getSchemetableName());
               List l = new ArrayList();
               Qc qc = new Qc("id",recordId);
               qc.setQueryType("and_qualifier_equal");
               l.add(qc);
               vs.put("conditions",l);
               return listSysObjByCondition(vs);
           }else{
               sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
               sr.setRtnCode("0001");
               sr.setSuccess(false);
           }

       }
       return sr;

    }

    /**
     * 按方法名分发请求
     *
     * @param vs
     * @return
     */
    public ServiceResult execute(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        String operatorType = vs.getMethod();
        if ("queryList".equals(operatorType)){
            sr = newqueryList(vs);
        } else
        if ("newqueryList".equals(operatorType)){
            sr = newqueryList(vs);
        } else if ("listAjax".equals(operatorType)) {
            sr = listAjax(vs);
        }else if ("queryRecently".equals(operatorType)){
            sr = queryRecently(vs);
        } else if ("changeOwner".equals(operatorType)){
            sr = changeOwner(vs);
        } else if ("saveChangeOwner".equals(operatorType)){
            sr = saveChangeOwner(vs);
        }else if ("getReleatedlistById".equals(operatorType)){
            sr = getReleatedlistById(vs);
        } else if ("getrelationlist".equals(operatorType)){
            sr = getrelationlist(vs);
        }
        return sr;
    }



    /**
     * 获取列表对象及其字段
     *
     * @param vs
     * @return
     * @throws Exception
     */
    public ServiceResult listObj(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        try {
        CommonService cs = new CommonService();
        String profileId = cs.getLoginUserProfileId();
        String prefix = (String) vs.get("prefix");
        String viewId = null;
        if (vs.get("viewId") != null && !vs.get("viewId").equals("")) {
            viewId = (String) vs.get("viewId");
        }
        int page = (Integer) vs.get("page");
        int pageSize = (Integer) vs.get("pageSize");
        String dir = "";
        String sort = "";
        if (vs.get("sort") != null && !vs.get("sort").equals("")) {
            dir = (String) vs.get("dir");
            sort = QueryUtils.restoreFieldName((String) vs.get("sort"));
        }
        List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + prefix + "'");
        if(objList.size()==0){
            sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
            sr.setSuccess(false);
            return sr;
        }
        String objid = objList.get(0).getId();
        List<TpSysMultiLang> mlist = query(TpSysMultiLang.class, "country='" + LocalUtils.getCurrentLanguage() + "' and type='object' and relationId='" + objid + "'");
        if (mlist.size() > 0) {
            objList.get(0).setLabel(mlist.get(0).getLabelName());
        }
        UserInfo ui = vs.getUserInfo();
        String sql = "";
        boolean query = false;
        boolean queryAll = false;
        String accessable = objList.get(0).getAccessable();
        objList.get(0).getHierarchies().booleanValue();
        if ("0".equals(objList.get(0).getIsDeleted())) {
            List<TpSysProfileInfoset> profileObjServiceList = query(TpSysProfileInfoset.class, "profileId='" + profileId + "' and relateId='" + objid + "' and isenable='1'");
            Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
            query = (Boolean) permMap.get("query");
            queryAll = (Boolean) permMap.get("queryAll");
        }
        if (!query && !queryAll) {
            ValueSet vs1 = new ValueSet();
            Map session = WebUtils.getSession();
            vs1.put("profileId",profileId);
            vs1.put("appId",session.get("COMMON_APPID"));
            TabService tabService = new TabService();
            session.put("COMMON_TABLIST",tabService.getVisibleTabs(vs1).get("tabList"));

            sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));

            sr.setSuccess(false);
            return sr;
        }
        if (accessable.equals("1") || accessable.equals("2")) {
            queryAll = true;
        }

        String shareSQL = "";
        if (!queryAll && query) {
            GroupService groupService = new GroupService();
            String tempsql = groupService.getQuerySharedRecordIdsSQL(ui.getUserId(), ui.getRoleId(), objList.get(0), null);
            shareSQL += tempsql;

        } else if (!queryAll && !query) {
            sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
            sr.setSuccess(false);
            return sr;
        }
        ViewService viewService = new ViewService();
        List<TpSysView> viewList = viewService.getPerViewList(objid);
        TpSysView curView = null;
        if("00000000000000000000".equals(viewId)){
            curView = new TpSysView();
            curView.setId("00000000000000000000");
        }else{
            if (viewId != null) {
                boolean flag = false;
                for (TpSysView view : viewList) {
                    if (view.getId().equals(viewId)) {
                        flag = true;
                        curView = view;
                        break;
                    }
                }
                if (!flag) {
                    sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
                    return sr;
                }
            }
        }
        SecurityService sec = SecurityService.getIntance();
        boolean canModify = false;
        if(!"00000000000000000000".equals(viewId)) {
            if (viewId != null) {
                canModify = sec.getViewPermission(viewId);
            } else if (viewList.size() > 0) {
                canModify = sec.getViewPermission(viewList.get(0).getId());
            }
        }
        sr.put("canModify", canModify);
        List<TpSysSchemetable> fieldList = queryUtilService.getFieldByViewId(objid, profileId, viewId, viewList);
        List<Map> summaryFields = new ArrayList<Map>();
        boolean containFunc = false;
        for (TpSysSchemetable f : fieldList) {
            if ("C".equals(f.getSchemefieldType())) {
                Map m = new HashMap();
                m.put("summaryFieldApiName", f.getSchemefieldName());
                m.put("summaryFieldRule", FieldService.getSummaryRule(f));
                summaryFields.add(m);
                if (f.getAggregateField() != null && "Z".equals(f.getAggregateField().split(":")[1])) {
                    containFunc = true;
                }
            }
        }
        List<Map> listObj = new ArrayList<Map>();
        if (viewId != null) {
            String searchKeyWord = "";
            //用于搜索框的关键字查询
            if (vs.get("searchKeyWord") != null) {
                searchKeyWord = (String) vs.get("searchKeyWord");
            }
            List<String> pagedSqls = queryUtilService.getPagedQuerySQL(fieldList, objList.get(0), profileId, curView, sort, dir, queryAll, shareSQL, searchKeyWord);
            sql=pagedSqls.get(0);
            listObj = this.queryBySQL(sql, pagedSqls.get(1),page, pageSize);
            sr.put("totalCount",totalCount);
            long t1 = System.currentTimeMillis();
            QueryUtilService qs = new QueryUtilService();
            qs.getFormulaVals(objid,listObj, fieldList);
            logger.info("------------[List页面公式计算耗时："+(System.currentTimeMillis()-t1)+"ms]------------");

            String[] ids = new String[listObj.size()];
            for (int i = 0; i < listObj.size(); i++) {
                ids[i] = (String) listObj.get(i).get("id");
            }
            //汇总计算
            t1 = System.currentTimeMillis();
            if (listObj.size() > 0 && summaryFields.size() > 0) {
                SummaryCalculation1 sc = null;
                if (containFunc) {
                    sc = new SummaryCalculation1(context, true);
                } else {
                    sc = new SummaryCalculation1(context);
                }
                for (Map summaryField : summaryFields) {
                    Map summaryValue = sc.caculation(ids, (String) summaryField.get("summaryFieldRule"));
                    if (summaryValue != null) {
                        for (Map rm : listObj) {
                            rm.put(summaryField.get("summaryFieldApiName"), summaryValue.get(rm.get("id")));
                        }
                    }
                }
                logger.info("------------[List页面累计汇总计算耗时："+(System.currentTimeMillis()-t1)+"ms]------------");
            }
        }
        //多语言列标题
        String queryFieldLabelSQL="  select t0.id,t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name  " +
                " from tp_sys_multi_lang t0" +
                " left outer join  tp_sys_multi_lang t1  " +
                " on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "' and t1.type='" + "field" + "' and t1.isdefault='0' "
                + " where t0.type='" + "field" + "' and t0.isdefault='1' and t0.relation_id in" + QueryUtils.convertListToIn(fieldList);
        List<Map> headLabel = this.queryBySQL(queryFieldLabelSQL);

        List<Map> headFieldList = new ArrayList<Map>();
        //多选
        boolean multiSelect = false;
        List<TpSysSchemetable> multiSelectField = new ArrayList<TpSysSchemetable>();
        //容器币种
        boolean containerCurrencyType = false;
        //币种字段
        List<TpSysSchemetable> currencyFields = new ArrayList<TpSysSchemetable>();
        for (TpSysSchemetable field : fieldList) {
            for (Map label : headLabel) {
                if (field.getId().equals(label.get("relationId").toString())) {
                    field.setNameLabel(label.get("labelName").toString());
                    Map m = BeanUtils.beanToMap(field);
                    m.put("schemefieldName",QueryUtils.parseFieldName(field.getSchemefieldName().toLowerCase()));
                    headFieldList.add(m);
                    break;
                }
            }
            //多选
            if (field.getSchemefieldType().equals("Q")) {
                if (!multiSelect) {
                    multiSelect = true;
                }
                multiSelectField.add(field);
            }
            //容器币种
            if ("ct".equals(field.getSchemefieldType())) {
                containerCurrencyType = true;
            }
            //币种字段
            if ("c".equals(field.getSchemefieldType())) {
                currencyFields.add(field);
            }
        }
        //处理币种数据，在金额前加上币种代码
        if (containerCurrencyType || currencyFields.size() > 0) {
            Currency currency = new Currency();
            //查看币种管理是否启用
            TpSysCurrencySetup currencySetup = currency.getCurrencySetup();
            if ("1".equals(currencySetup.getEnableCurrency())) {
                String val, fieldName;
                for (Map map : listObj) {
                    String currencyCode = (String) map.get("currency");
                    if (containerCurrencyType) {
                        map.put("currency", currencyCode + " - " + currency.getCurrencyName(currencyCode));
                    }
                    for (TpSysSchemetable field : currencyFields) {
                        fieldName = QueryUtils.parseFieldName(field.getSchemefieldName().toLowerCase());
                        val = (String) map.get(fieldName);
                        if (StringUtils.isNotNullAndEmpty(val)) {
                            val = currencyCode + " " + val;
                        }
                        map.put(fieldName, val);
                    }
                }
            }
        }
        //处理多选
        if (multiSelect) {
            String fieldName;
            for (Map m : listObj) {
                for (TpSysSchemetable field : multiSelectField) {
                    fieldName = QueryUtils.parseFieldName(field.getSchemefieldName().toLowerCase());
                    List<SelectOption> soList = queryUtilService.querySelectoption(field.getId());
                    if (StringUtils.isNotNullAndEmpty(m.get(fieldName))) {
                        String[] values = m.get(fieldName).toString().split(";");
                        for (String val : values) {
                            for (SelectOption s : soList) {
                                if (val.equals(s.getValue())) {
                                    m.put(fieldName, m.get(fieldName).toString().replace(val, s.getLabel()));
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        List<Map> listBtn = queryUtilService.queryListBtns(objid);
        sr.put("headLabel", headFieldList);
        sr.put("listObj", listObj);
        sr.put("listBtn", listBtn);
        sr.put("viewList", viewList);
        sr.put("sysObj", objList.get(0));
        sr.put("listBtn", listBtn);
        super.setAppContext(objid);
        sr.setSuccess(true);
        SecurityService security = new SecurityService();
        Map services = security.getServices(objid, profileId);
        services.put("obj", prefix);
        sr.put("objServices", JSONObject.fromObject(services).toString());
        sr.put("objid", objid);
        sr.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return sr;
    }
}
