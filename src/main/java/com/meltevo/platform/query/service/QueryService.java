/*
 * Serves the generic record pages of a metadata-driven platform. It resolves an object definition
 * (TpSysObject) from a record-id prefix, a prefix parameter or a table name, decodes the profile's
 * permission string, and picks a view or layout. From the field metadata it assembles SQL for
 * list, detail and related-list queries, then post-processes the rows with picklist labels,
 * currency codes, multi-lookup names and formula values. Save (addObj) and delete (deleteObj) run
 * through a TransactionManager and call validation rules, duplicate rules, before and after
 * triggers, workflow, assignment and escalation in a fixed order. All methods lean on the
 * inherited context, the query and queryBySQL helpers, and the totalCount field read right after
 * paged queries.
 */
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
import com.meltevo.platform.common.service.FormulaImgService;
import com.meltevo.syseg.dbmanage.DBMan;
import java.util.Iterator;
import com.meltevo.dbu.oltp.TpStdDatatable1;
import com.meltevo.dbu.oltp.TpSysRecentItems;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.layout.generator.LayoutGeneratorUtil;
import com.meltevo.platform.layout.model.DataGrid;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.security.CheckService;
import java.util.Date;
import net.sf.json.JSONArray;
import org.apache.cayenne.DataRow;
import org.apache.cayenne.query.SQLTemplate;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.util.TimeUtil;
import com.zentario.chatter.service.ChatterService;
import com.zentario.core.utils.ConfUtil;
import com.meltevo.common.exceptions.LackRequiredParamsException;
import com.meltevo.dbu.oltp.TpSysTask;
import com.meltevo.platform.activity.task.service.ActivityService;
import com.meltevo.platform.common.ParamsUtil;
import com.meltevo.platform.common.service.ObjectService;
import com.meltevo.platform.common.service.ValidateRule;
import com.meltevo.platform.develop.trigger.TriggerCaller;
import com.meltevo.platform.layout.component.FormValidation;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.object.field.AutoNumSingleton;
import com.meltevo.platform.publik.service.CCService;
import com.meltevo.platform.ui.setup.service.fieldtrack.FieldTrackService;
import com.meltevo.platform.ui.setup.service.sharerule.Calculate;
import com.meltevo.platform.workflowandapproval.workflow.service.WorkFlowProcessService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.IDGenerator;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Set;
import javax.servlet.http.HttpServletRequest;
import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.conf.DButil;
import com.meltevo.platform.ui.setup.modmonitor.MonitorUtils;
import java.util.Calendar;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.platform.workflowandapproval.approval.service.ApprovalService;
import java.util.Enumeration;
import java.util.HashSet;
import com.meltevo.platform.layout.model.CustomBtnProperty;
import com.meltevo.platform.layout.model.RelatedObject;
import com.meltevo.dbu.oltp.TpSysAssignRuleEntries;
import com.meltevo.dbu.oltp.TpSysAssignmentRule;
import com.meltevo.dbu.oltp.TpSysDupecatcher;
import com.meltevo.dbu.oltp.TpSysDupecatcherule;
import com.meltevo.platform.common.service.ConditionUtilsService;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SortOrder;
import com.meltevo.dbu.oltp.TpSysEscalationAction;
import com.meltevo.dbu.oltp.TpSysEscalationRule;
import com.meltevo.dbu.oltp.TpSysEscalationRuleEntries;
import com.meltevo.syseg.job.JobUtils;

public class QueryService extends BaseService {
    /**
     * One helper instance serves every method here for view field lists, paged SQL, picklist
     * options, list buttons and related-list metadata queries. listObj also builds a separate
     * local QueryUtilService just for formula values.
     */
    QueryUtilService queryUtilService = new QueryUtilService();
    /**
     * Timing lines for formula and summary work on list pages, and begin and end markers of the
     * detail and save steps, are written through this logger.
     */
    private Logger logger = Logger.getLogger(QueryService.class);


    /**
     * Routes a query by the table type of the object whose schemetableName equals query_object.
     * Type 1 goes to the raw-table listing in listSysObj and type 3 to the permission-checked
     * listObj. Only the first matching object row is looked at.
     */
    public ServiceResult queryDispatch(ValueSet vs) throws Exception{
        ServiceResult sr = new ServiceResult();
        SelectQuery selectQuery = new SelectQuery(TpSysObject.class);
        Expression qual = ExpressionFactory.matchAllExp("schemetableName", new Object[]{vs.get("query_object")});
        selectQuery.andQualifier(qual);
        List<TpSysObject> list = (List<TpSysObject>) context.performQuery(selectQuery);
        if(list.size()>=1){
            TpSysObject theObj = list.get(0);
            // Table type is compared as text. For any type other than the two dispatched below,
            // the new, unfilled result object is returned.
            if("1".equals(theObj.getTableType())){
                 return listSysObj(vs);
            }else if("2".equals(theObj.getTableType())){

            }else if("3".equals(theObj.getTableType())){
                return listObj(vs);
            }
        }else{
                 // No object with that table name: failure with the localized not-exists message
                 // and a return code.
                 sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
                 sr.setRtnCode("0001");
                 sr.setSuccess(false);
            }

        return sr;

    }


    /**
     * A missing conditions entry lists the whole table. Any list that is present, even an empty
     * one, goes to listSysObjByCondition, where an empty list leaves only the always-true filter.
     */
    public ServiceResult listSysObj(ValueSet vs){


         if((List)vs.get("conditions")==null){
               return listAllSysObj(vs);
         }else if((List)vs.get("conditions")!=null && ((List)vs.get("conditions")).size()>=0){
              return listSysObjByCondition(vs);
         }
         return null;
    }

    /**
     * Selects every column of the table named by query_object, with no paging, permission check or
     * soft-delete filter. Rows are returned under objList.
     */
    public ServiceResult listAllSysObj(ValueSet vs){


        ServiceResult sr = new ServiceResult();
        // The table name is taken from the ValueSet as is and becomes the FROM target.
        String sql = "select * from "+vs.get("query_object");
        List<Map> list = new ArrayList<Map>();
        list = this.queryBySQL(sql);
        sr.put("objList", list);
        sr.setSuccess(true);
        return sr;

    }

    /**
     * Turns a list of Qc entries into a WHERE clause by building a Cayenne expression and
     * rewriting its text form as SQL. It then runs the statement without paging. Rows go to
     * objList, as in listAllSysObj.
     */
    public ServiceResult listSysObjByCondition(ValueSet vs){

        ServiceResult sr = new ServiceResult();
        StringBuffer sql = new StringBuffer("select * from ");
        sql.append(vs.get("query_object") + " where ");
        List condlist = (List) vs.get("conditions");
        // Starting from an always-true expression lets every condition be joined with andExp, and
        // an empty list still yields a valid WHERE clause.
        Expression exp = Expression.fromString("1=1");
        String orderStr = "";
        for (int i = 0; i < condlist.size(); i++) {
            Qc qc = (Qc) condlist.get(i);
            // Only the four query types tested in this loop are recognised; a Qc with any other
            // type adds nothing.
            if (qc.getQueryType().equals("and_qualifier_equal")){
                exp = exp.andExp(ExpressionFactory.matchExp(qc.getColname(),qc.getValue()));
            }
            if (qc.getQueryType().equals("and_qualifier_like")){
                // The like pattern wraps the value in % on both sides, so value ab matches any
                // text containing ab.
                exp = exp.andExp(ExpressionFactory.likeExp(qc.getColname(),"%"+qc.getValue()+"%"));
            }
            // The ordering column is read from the ValueSet under the same key as the query type,
            // not from the Qc itself. A later ordering entry replaces an earlier one.
            if (qc.getQueryType().equals("orderingby_asc")){
                orderStr = " order by " + (String) vs.get("orderingby_asc");
            }
            if (qc.getQueryType().equals("orderingby_desc")){
                orderStr = " order by " + (String) vs.get("orderingby_desc");
            }

        }
        // The expression text becomes SQL by removing every parenthesis and turning double quotes
        // into single quotes, so string values end up as single-quoted SQL literals after where.
        String expStr = exp.toString();
        expStr = expStr.replaceAll("\\(", "");
        expStr = expStr.replaceAll("\\)", "");
        expStr = expStr.replaceAll("\"", "'");
        // The order clause, if any, is appended after the filter so it closes the statement.
        sql.append(expStr+orderStr);
        List<Map> list = new ArrayList<Map>();
        list = this.queryBySQL(sql.toString());
        sr.put("objList", list);
        sr.setSuccess(true);
        return sr;

    }

    /**
     * Reads one record either from an explicitly named table or, without scheme_name, from the
     * object found by the id's three-character prefix. In the second case the read is delegated to
     * listSysObjByCondition with one id-equality condition.
     */
    public ServiceResult queryObjectRecordById(ValueSet vs){
       ServiceResult sr = new ServiceResult();
       if((String)vs.get("scheme_name")!=null){
            // The label comes from the current-language multi-language row joined on the record
            // id, and falls back to the row marked isdefault '1' when no current-language row
            // exists.
            String sql = "select case when m.label_name is null then (select m0.label_name from tp_sys_multi_lang m0 where t1.id =m0.relation_id and m0.isdefault='1') else m.label_name end as label_name,t1.*\u3000"+ "" +
                    "from  " + (String) vs.get("scheme_name")+" t1" +
                    " left join tp_sys_multi_lang m on t1.id =m.relation_id and m.country='"+LocalUtils.getCurrentLanguage()+"' " +
                    " where t1.id ='"+(String) vs.get("query_record_id")+"'";
            List<Map> thisRecord = new ArrayList<Map>();
            thisRecord= this.queryBySQL(sql);
            sr.setSuccess(true);
            sr.setRtnCode("0000");
            // In this branch the row list is returned under thisRecord, while the delegated branch
            // returns it under objList, so callers must check both keys.
            sr.put("thisRecord", thisRecord);
       }else{
           String recordId = (String) vs.get("query_record_id");
           SelectQuery selectQuery = new SelectQuery(TpSysObject.class);
           // StringUtils.getPrefix derives the object prefix from the record id. The first object
           // with that prefix supplies the table name.
           Expression qual = ExpressionFactory.matchAllExp("prefix", new Object[]{StringUtils.getPrefix(recordId)});
           selectQuery.andQualifier(qual);
           List<TpSysObject> list = (List<TpSysObject>) context.performQuery(selectQuery);
           if(list.size()>=1){
               TpSysObject theObj = list.get(0);
               // The caller's ValueSet is changed in place: query_object and conditions are
               // overwritten before the delegated call.
               vs.put("query_object",theObj.getSchemetableName());
               List l = new ArrayList();
               Qc qc = new Qc("id",recordId);
               // Equality type makes listSysObjByCondition add id = recordId to the WHERE clause.
               qc.setQueryType("and_qualifier_equal");
               l.add(qc);
               vs.put("conditions",l);
               return listSysObjByCondition(vs);
           }else{
               // Unknown prefix: failure with the not-exists message and a return code.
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
        // Any method name not listed returns this empty result. queryList is served by
        // newqueryList as well.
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
            // Related-list rows for one record, for the detail page.
            sr = getReleatedlistById(vs);
        } else if ("getrelationlist".equals(operatorType)){
            // Fixed related-list catalogue used by the owner-change page.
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
        // Builds one page of a list view in a single call: object lookup by prefix, permission
        // decoding, view choice, field list, paged rows, formula and summary values, header
        // labels, currency prefixes and multi-select labels. page and pageSize must be present as
        // Integers, since they are unboxed without a null check.
        ServiceResult sr = new ServiceResult();
        try {
        CommonService cs = new CommonService();
        // The profile comes from the logged-in user here, not from the ValueSet as in listAjax.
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
            // The client's sort key is mapped back to a column name by
            // QueryUtils.restoreFieldName. dir is only read when a sort key is given and is
            // otherwise empty.
            sort = QueryUtils.restoreFieldName((String) vs.get("sort"));
        }
        // Exactly one object row per prefix is expected; only the first row is used from here on.
        List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + prefix + "'");
        if(objList.size()==0){
            sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
            sr.setSuccess(false);
            return sr;
        }
        String objid = objList.get(0).getId();
        // The fetched object's label is replaced in memory by the current-language label when one
        // exists, and that object is returned as sysObj.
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
        // Permissions are decoded only for objects whose isDeleted is '0'. For any other value,
        // query and queryAll stay false and the request is refused below. The profile needs an
        // enabled infoset row for the object, because the first row is read without a size check.
        if ("0".equals(objList.get(0).getIsDeleted())) {
            List<TpSysProfileInfoset> profileObjServiceList = query(TpSysProfileInfoset.class, "profileId='" + profileId + "' and relateId='" + objid + "' and isenable='1'");
            // objPermDecoder turns the profile's operation string into named Boolean flags; only
            // query and queryAll are used here.
            Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
            query = (Boolean) permMap.get("query");
            queryAll = (Boolean) permMap.get("queryAll");
        }
        // With neither flag set, the session's COMMON_TABLIST is refreshed from TabService for
        // this profile and the session's COMMON_APPID before the privilege message is returned.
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
        // An accessable value of 1 or 2 opens every record of the object, whatever the profile
        // flags say. With any other value, row visibility depends on sharing.
        if (accessable.equals("1") || accessable.equals("2")) {
            queryAll = true;
        }

        String shareSQL = "";
        // With query but not queryAll, the group service returns SQL that selects the ids shared
        // with this user and role. That text is handed to the paged SQL builder as a filter.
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
        // The view id compared here gets a bare TpSysView carrying only that id instead of a
        // stored view. It is also exempt from the view-permission check below, so canModify stays
        // false.
        if("00000000000000000000".equals(viewId)){
            curView = new TpSysView();
            curView.setId("00000000000000000000");
        }else{
            // A requested view must be among the views returned for the object; otherwise the
            // privilege message is returned with success left as the new result has it.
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
        // canModify follows the requested view, or the first view when none was requested. The
        // isdefault flag is not consulted here, unlike newqueryList.
        if(!"00000000000000000000".equals(viewId)) {
            if (viewId != null) {
                canModify = sec.getViewPermission(viewId);
            } else if (viewList.size() > 0) {
                canModify = sec.getViewPermission(viewList.get(0).getId());
            }
        }
        sr.put("canModify", canModify);
        // Visible columns come from the chosen view, the profile's field settings and the view
        // list.
        List<TpSysSchemetable> fieldList = queryUtilService.getFieldByViewId(objid, profileId, viewId, viewList);
        List<Map> summaryFields = new ArrayList<Map>();
        boolean containFunc = false;
        // Summary fields (type C) are gathered with their rule text so their values can be
        // computed over the page's record ids once the rows are fetched.
        for (TpSysSchemetable f : fieldList) {
            if ("C".equals(f.getSchemefieldType())) {
                Map m = new HashMap();
                m.put("summaryFieldApiName", f.getSchemefieldName());
                m.put("summaryFieldRule", FieldService.getSummaryRule(f));
                summaryFields.add(m);
                // aggregateField is split on ':' and a second part of Z marks a formula-based
                // summary. For example 'x:Z' sets containFunc, which picks the SummaryCalculation1
                // constructor that takes true.
                if (f.getAggregateField() != null && "Z".equals(f.getAggregateField().split(":")[1])) {
                    containFunc = true;
                }
            }
        }
        List<Map> listObj = new ArrayList<Map>();
        // Rows are fetched only when a view id was requested. With a null viewId the response
        // still carries headers, buttons and views, but listObj is empty.
        if (viewId != null) {
            String searchKeyWord = "";
            //用于搜索框的关键字查询
            if (vs.get("searchKeyWord") != null) {
                searchKeyWord = (String) vs.get("searchKeyWord");
            }
            // getPagedQuerySQL returns the data SQL first and the count SQL second, and both go to
            // the paged queryBySQL. The inherited totalCount is then reported alongside the rows.
            List<String> pagedSqls = queryUtilService.getPagedQuerySQL(fieldList, objList.get(0), profileId, curView, sort, dir, queryAll, shareSQL, searchKeyWord);
            sql=pagedSqls.get(0);
            listObj = this.queryBySQL(sql, pagedSqls.get(1),page, pageSize);
            sr.put("totalCount",totalCount);
            long t1 = System.currentTimeMillis();
            QueryUtilService qs = new QueryUtilService();
            // Formula values are written into the fetched row maps in place.
            qs.getFormulaVals(objid,listObj, fieldList);
            logger.info("------------[List页面公式计算耗时："+(System.currentTimeMillis()-t1)+"ms]------------");

            // The page's record ids are collected once, so each summary rule is computed for the
            // whole page in one call.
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
                    // caculation returns values keyed by record id, and each row receives the
                    // value for its own id, or null when the map lacks it. A null result leaves
                    // every row unchanged.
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
        // For each field, the default-label row (isdefault '1') is paired with its
        // current-language row, which wins when present. The IN list is built from the ids in
        // fieldList.
        List<Map> headLabel = this.queryBySQL(queryFieldLabelSQL);

        List<Map> headFieldList = new ArrayList<Map>();
        //多选
        boolean multiSelect = false;
        List<TpSysSchemetable> multiSelectField = new ArrayList<TpSysSchemetable>();
        //容器币种
        boolean containerCurrencyType = false;
        //币种字段
        List<TpSysSchemetable> currencyFields = new ArrayList<TpSysSchemetable>();
        // A field without a label row is left out of headLabel, though its values stay in the
        // rows. The same loop also flags multi-select (Q), currency container (ct) and currency
        // amount (c) fields.
        for (TpSysSchemetable field : fieldList) {
            for (Map label : headLabel) {
                if (field.getId().equals(label.get("relationId").toString())) {
                    field.setNameLabel(label.get("labelName").toString());
                    Map m = BeanUtils.beanToMap(field);
                    // Header names use the same lower-cased, parseFieldName form as the row keys,
                    // so the page can match a column to its values.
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
            // Currency decoration runs only when currency management is enabled; otherwise amounts
            // and codes stay as stored.
            if ("1".equals(currencySetup.getEnableCurrency())) {
                String val, fieldName;
                for (Map map : listObj) {
                    // The raw code is read before the currency column is rewritten, so amount
                    // prefixes use the bare code and not the 'code - name' text.
                    String currencyCode = (String) map.get("currency");
                    if (containerCurrencyType) {
                        // The container column becomes 'code - name', using the name Currency
                        // returns for that code.
                        map.put("currency", currencyCode + " - " + currency.getCurrencyName(currencyCode));
                    }
                    for (TpSysSchemetable field : currencyFields) {
                        fieldName = QueryUtils.parseFieldName(field.getSchemefieldName().toLowerCase());
                        val = (String) map.get(fieldName);
                        // Only non-empty amounts are prefixed. For example, code CNY with amount
                        // 100 becomes 'CNY 100', while an empty amount is written back as it was.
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
            // Stored multi-select values are ';'-separated option values, each replaced in place
            // by its option label. For example, '1;2' with options 1→Red and 2→Blue becomes
            // 'Red;Blue'.
            String fieldName;
            for (Map m : listObj) {
                for (TpSysSchemetable field : multiSelectField) {
                    fieldName = QueryUtils.parseFieldName(field.getSchemefieldName().toLowerCase());
                    // Option lists are looked up per field inside the row loop, so each row
                    // triggers one options query per multi-select field.
                    List<SelectOption> soList = queryUtilService.querySelectoption(field.getId());
                    if (StringUtils.isNotNullAndEmpty(m.get(fieldName))) {
                        String[] values = m.get(fieldName).toString().split(";");
                        for (String val : values) {
                            for (SelectOption s : soList) {
                                if (val.equals(s.getValue())) {
                                    // Only the first option whose value equals the stored item is
                                    // used, and its label is substituted into the field text.
                                    m.put(fieldName, m.get(fieldName).toString().replace(val, s.getLabel()));
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Buttons configured as list buttons for this object.
        List<Map> listBtn = queryUtilService.queryListBtns(objid);
        sr.put("headLabel", headFieldList);
        sr.put("listObj", listObj);
        sr.put("listBtn", listBtn);
        sr.put("viewList", viewList);
        sr.put("sysObj", objList.get(0));
        sr.put("listBtn", listBtn);
        // setAppContext records this object's id as the current application context on the base
        // service.
        super.setAppContext(objid);
        sr.setSuccess(true);
        SecurityService security = new SecurityService();
        // The profile's service flags for the object, with obj set to the prefix, are sent to the
        // page as a JSON string.
        Map services = security.getServices(objid, profileId);
        services.put("obj", prefix);
        sr.put("objServices", JSONObject.fromObject(services).toString());
        sr.put("objid", objid);
        sr.setSuccess(true);
        } catch (Exception e) {
            // The stack trace is printed and the same exception rethrown, so callers see the
            // original failure.
            e.printStackTrace();
            throw e;
        }
        return sr;
    }

	/**
	 * Doubles every single quote so the value stays within one SQL string literal; for example
	 * O'Neil becomes O''Neil. null passes through and, when concatenated, prints as the text null.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	
	
	//新动态参数查询 

	public ServiceResult newqueryList(ValueSet vs) throws Exception {
		// Prepares the list page shell without loading rows: object and tab label, the chosen
		// view, header fields, buttons and service flags. Unlike listObj, it takes profileId from
		// the ValueSet and checks no object permission. listAjax loads the rows for the view id
		// returned here.
		ServiceResult sr = new ServiceResult();
		try {
			String prefix = (String) vs.get("prefix");
			String profileId = (String) vs.get("profileId");
			String viewId = null;
			if (vs.get("viewId")!=null&&!vs.get("viewId").equals("")){
				viewId =  (String) vs.get("viewId");
			}
			// If the object has a tab, its name becomes tabname; otherwise the object label is
			// used.
			String tabsql="select t.tab_name from tp_sys_tab t where t.obj_id=(select id from tp_sys_object o where o.prefix='"+quoteLiteral(prefix)+"')";
			List<Map> tablist = queryBySQL(tabsql);
			// Label precedence: current-language tab label, then tab name, then the object's own
			// label. Several tabs for one object would give several rows, and only the first is
			// read.
			String objsql="select o.id ,o.datatable_name as tablename,case when m.label_name is null and t.tab_name is null then o.label when m.label_name is null then t.tab_name else  m.label_name end as label"
					+ " from tp_sys_object o  "
					+ "left join tp_sys_tab t on t.obj_id=o.id "
					+ "left join tp_sys_multi_lang m on m.relation_id=t.id and m.type='tab' and m.country='"+LocalUtils.getCurrentLanguage()+"'"
					+ " where o.prefix='"+quoteLiteral(prefix)+"'";
			List<Map> objlist = queryBySQL(objsql);
			if (objlist.size() == 0) {
				sr.setRtnInfo(LocalUtils
						.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;
			}
			// The object id and the resolved label are taken from the first row.
			String objid = (String) objlist.get(0).get("id");
			String lable = (String) objlist.get(0).get("label");

			
			ViewService viewService = new ViewService();
			List<TpSysView> viewList = viewService.getPerViewList(objid);
			TpSysView curView = null;

			// 标准对象的查询
			if ("00000000000000000000".equals(viewId)) {
				// As in listObj, the view id compared here gets a bare TpSysView carrying only
				// that id, and no permission is read for it.
				curView = new TpSysView();
				curView.setId("00000000000000000000");
			} else {
				if (viewId != null) {
					boolean flag = false;
					for (TpSysView view : viewList) {
						if (view.getId().equals(viewId)) {
							flag = true;
							curView = view;
							break;
						}
					}
					// A requested view that is not among the object's views yields the privilege
					// message and no other data.
					if (!flag) {
						sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
						return sr;
					}
				}
			}
			
			SecurityService sec = SecurityService.getIntance();

			boolean canModify = false;
			if (!"00000000000000000000".equals(viewId))
			{
				if (viewId != null)
					canModify = sec.getViewPermission(viewId);
				else{
					// With no view requested, the view flagged isdefault '1' is chosen, else the
					// first one. The chosen id is returned as viewId so the page asks for that
					// view's rows.
					if (viewList.size() > 0){
						viewId = viewList.get(0).getId();
						for(TpSysView t :viewList){
							if("1".equals(t.getIsdefault())){
								viewId=t.getId();
								break;
							}
						}
						canModify = sec.getViewPermission(viewId);
					}
				}
					
			}
			
			// manageSetup is always false in this response.
			boolean manageSetup= false;
			
			sr.put("manageSetup", manageSetup);
			sr.put("viewId", viewId);
			sr.put("canModify", canModify);
			// tabname prefers the tab row read at the start; label always carries the resolved
			// object label.
			if(tablist.size()>0){
				sr.put("tabname", tablist.get(0).get("tabName"));
			}
			else {
				sr.put("tabname", lable);
			}
			sr.put("viewList", viewList);
			sr.put("label", lable);

			// 根据标签获取表头显示的字段

			List<TpSysSchemetable> fieldList = queryUtilService.getFieldByViewId(
					objid, profileId, viewId, viewList);
			 // Header labels: the default-label row of each view field, replaced by the
			 // current-language row when one exists.
			 String queryFieldLabelSQL="  select t0.id,t0.relation_id, "
			 		+ "case when t1.label_name is null then t0.label_name else t1.label_name end as label_name  "
			 		+ " from tp_sys_multi_lang t0 "
			 		+ "left outer join  tp_sys_multi_lang t1  "
			 		+ " on t0.relation_id=t1.relation_id and t1.country='"+LocalUtils.getCurrentLanguage()+"'"
			 		+ " and t1.type='"+"field"+"'"
			 		+ " and t1.isdefault='0'"
			 		+ "  where t0.type='"+"field"+"'"
			 		+ " and t0.isdefault='1'"
			 		+ " and t0.relation_id in"+QueryUtils.convertListToIn(fieldList);
			List<Map> headLabel=queryBySQL(queryFieldLabelSQL);
			
			List<Map> headFieldList=new ArrayList<Map>();
			Map m=null;
			// Fields without a label row are left out of the header list. Header names use the
			// lower-cased parseFieldName form.
			for (TpSysSchemetable field : fieldList) {
				for (Map label:headLabel) {
					if(field.getId().equals(label.get("relationId").toString())){
						field.setNameLabel(label.get("labelName").toString());
						m=BeanUtils.beanToMap(field);
						m.put("schemefieldName", QueryUtils.parseFieldName(field.getSchemefieldName().toLowerCase()));
						headFieldList.add(m);
						break;
					}
				}
			}
			List<Map> listBtn = queryUtilService.queryListBtns(objid);

			sr.put("headLabel", headFieldList);
			sr.put("listBtn", listBtn);
			super.setAppContext(objid);
			
			SecurityService security=new SecurityService();
			// Service flags for the profile and object, with the prefix added under obj, go to the
			// page as JSON.
			Map services=security.getServices(objid, profileId);
			services.put("obj", prefix);
			sr.put("objServices", JSONObject.fromObject(services).toString());
		
			sr.put("objid", objid);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	

	// 执行列表查询
	  public ServiceResult listAjax(ValueSet vs) throws Exception {
	    // Fetches one page of list rows for a view and decorates them. It repeats listObj's
	    // permission and view checks, with profileId taken from the ValueSet, and builds the SQL
	    // through ViewQueryService. If the combined query fails, it falls back to per-row and then
	    // per-column queries so a page can still be shown.
	    ServiceResult sr = new ServiceResult();
	    try {
	      String profileId = (String)vs.get("profileId");
	      String prefix = (String)vs.get("prefix");
	      String viewId = null;
	      if ((vs.get("viewId") != null) && (!vs.get("viewId").equals(""))) {
	        viewId = (String)vs.get("viewId");
	      }
	      // page and pageSize are required Integers; a missing one fails on unboxing.
	      int page = ((Integer)vs.get("page")).intValue();
	      int pageSize = ((Integer)vs.get("pageSize")).intValue();
	      String dir = "";
	      String sort = "";
	      if ((vs.get("sort") != null) && (!vs.get("sort").equals(""))) {
	        dir = (String)vs.get("dir");
	        sort = QueryUtils.restoreFieldName((String)vs.get("sort"));
	      }

	      // The prefix is quote-doubled before it is placed into the qualifier text.
	      List<TpSysObject> objList = query(TpSysObject.class, 
	        "prefix='" + quoteLiteral(prefix) + "'");

	      if (objList.size() == 0) {
	        sr.setRtnInfo(LocalUtils
	          .getMessage("message.error.object.notexists"));
	        sr.setSuccess(false);
	        return sr;
	      }
	      String objid=objList.get(0).getId();
	      UserInfo ui = vs.getUserInfo();
	      String sql = "";

	      boolean query = false;
	      boolean queryAll = false;
	      

	      String accessable = objList.get(0).getAccessable();
	      boolean hierarchies = objList.get(0).getHierarchies();
	      if ("0".equals(objList.get(0).getIsDeleted()))
		      {
		    	  // The profile must have an enabled infoset row for this object; an empty result
		    	  // fails on get(0) and is rethrown by the outer catch.
		    	  List<TpSysProfileInfoset> profileObjServiceList = query(TpSysProfileInfoset.class, "profileId='" + quoteLiteral(profileId) + "' and relateId='"+objid+"'" + " and isenable='1'");
		    	  Map permMap =StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
		    	  query = ((Boolean)permMap.get("query")).booleanValue();
		    	  queryAll = ((Boolean)permMap.get("queryAll")).booleanValue();
		      }
	      // Both flags off: the session's visible tabs are refreshed for this profile and app
	      // before the privilege message is returned.
	      if ((!query)&&(!queryAll)) {
        ValueSet vs1=new ValueSet();
        Map session = WebUtils.getSession();
		vs1.put("profileId", profileId);
		vs1.put("appId", session.get("COMMON_APPID"));
        TabService tabService = new TabService();
		session.put("COMMON_TABLIST", tabService.getVisibleTabs(vs1).get("tabList"));
	        sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
	        sr.setSuccess(false);
	        return sr;
	      }
	      
	      // accessable 1 or 2 makes every record visible.
	      if ((accessable.equals("1")) || (accessable.equals("2"))) {
	        queryAll = true;
	      }
	
	      String shareSQL = "";
	      // Without queryAll, rows are limited to the ids selected by the group service's
	      // shared-record SQL.
	      if (!queryAll){
	    	  if (query){
	    		  GroupService groupService=new GroupService();
	    		  String tempsql = groupService.getQuerySharedRecordIdsSQL(ui.getUserId(),ui.getRoleId(), objList.get(0), null);
	          shareSQL = shareSQL + tempsql;
	    	  }
	    	  else {
		        sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
		        sr.setSuccess(false);
		        return sr;
	    	  }
	      }
	      //根据视图id取得对象中的字段列表
	      ViewService viewService = new ViewService();
	      List<TpSysView> viewList = viewService.getPerViewList(objid);
	      TpSysView curView = null;
	      // The view id compared here gets a bare TpSysView; any other requested id must be among
	      // the object's views.
	      if ("00000000000000000000".equals(viewId)) {
	        curView = new TpSysView();
	        curView.setId("00000000000000000000");
	      } else if (viewId != null){
	        boolean flag = false;
	        for (TpSysView view : viewList) {
	          if (view.getId().equals(viewId)) {
	            flag = true;
	            curView = view;
	            break;
	          }
	        }

	          if (!flag) {
	            sr.setRtnInfo(LocalUtils
	              .getMessage("message.error.view.badprevilege"));
	            return sr;
	          }
	        }
	      
	      SecurityService sec = SecurityService.getIntance();

		  boolean canModify = false;
		  // canModify follows the requested view, or the first view when none is requested; the
		  // compared special id gives false.
		  if (!"00000000000000000000".equals(viewId))
		  {
				if (viewId != null)
					canModify = sec.getViewPermission(viewId);
				else{
					if (viewList.size() > 0)
						canModify = sec.getViewPermission(viewList.get(0).getId());
				}
					
		  }
	      sr.put("canModify", canModify);
	     
	      List<TpSysSchemetable> fieldList = queryUtilService.getFieldByViewId(
	        objid, profileId, viewId, viewList);

	      List<Map> listObj=new ArrayList<Map>();
	      // Rows are loaded only for a known view id. With a null viewId only metadata, buttons
	      // and an empty listObj are returned.
	      if(viewId!=null){
	    	   String searchKeyWord="";
		    if(vs.get("searchKeyWord")!=null){
		          searchKeyWord=(String)vs.get("searchKeyWord");
		    }
		        // The final argument of getPagedQuerySQL selects the debug form; the normal form
		        // is tried first.
		        ViewQueryService vqs=new ViewQueryService(vs.getUserInfo());
		        Map map = vqs.getPagedQuerySQL(fieldList, objList.get(0),
		        		curView, sort, dir, shareSQL, searchKeyWord,
		        		false);
		        try{
		        	// The paged query is run with the count SQL so the inherited totalCount
		        	// reflects the whole filtered set.
		        	listObj=queryBySQL((String)map.get("sql"),(String)map.get("countsql"),page,pageSize);	
		        }
		        catch(Exception e){
		        	// On failure the query is rebuilt in debug form. That form supplies a base
		        	// query, debugsql (a per-record query prefix to which the quoted id is
		        	// appended) and debuglist (single column expressions).
		        	map=vqs.getPagedQuerySQL(fieldList, objList.get(0),
		        			curView, sort, dir, shareSQL, searchKeyWord,
		        			true);
		        	 listObj=queryBySQL((String)map.get("sql"),(String)map.get("countsql"),page,pageSize);	
		        	 String debugsql=(String)map.get("debugsql");
		        	 for(int i=0;i<listObj.size();i++){
		        		 try{
		        			 // Each row is re-read on its own, and every returned column is copied
		        			 // over the row's values.
		        			 List<Map> tlist=queryBySQL(debugsql+"'"+listObj.get(i).get("id")+"'");
		        			if(tlist.size()>0){
		        				for (Object o : tlist.get(0).keySet()) {
		        					listObj.get(i).put(o, tlist.get(0).get(o));
		        				}
		        				
		        			}
		        		 }
		        		 catch(Exception ex ){
		        			 // If even the per-row query fails, each expression in debuglist is
		        			 // run alone, so one bad column does not blank the others. The alias
		        			 // after ' as ' names the key: 'upper(t0.name) as name' fills name. No
		        			 // row gives an empty string and an error gives #ERROR.
		        			 List<String> fieldlist=(List<String>)map.get("debuglist");
		        			 for(int k=0;k<fieldlist.size();k++){
		        				String fieldapi=fieldlist.get(k).substring(fieldlist.get(k).indexOf(" as ")+4);
		        				try{
		        				List<Map> tlist=queryBySQL("select " +fieldlist.get(k)+" from "+objList.get(0).getSchemetableName()+" t0 where t0.id="+"'"+listObj.get(i).get("id")+"'" );
		        					if(tlist.size()>0){
			        					listObj.get(i).put(fieldapi, tlist.get(0).get(fieldapi));
			        				}
		        					else{
		        						listObj.get(i).put(fieldapi, "");
		        					}
		        				}catch(Exception ex1){
		        					listObj.get(i).put(fieldapi, "#ERROR");
		        				}
		        			 }
		        		 }
		        	 }
		        }
		        // Two post-passes follow. MR fields have their stored ids turned into names, and
		        // IMG fields with a ref expression get their formula result.
		        List<TpSysSchemetable> refimageFieldlist=new ArrayList();
		        // mutifiledmap starts as field name → lookup object id and is rewritten below to
		        // field name → table name of that object.
		        Map<String, String> mutifiledmap=new HashMap<String, String>();
		        String objids="(";
		        for(TpSysSchemetable sch:fieldList){
		        	if("MR".equals(sch.getSchemefieldType())){
		        		mutifiledmap.put(sch.getSchemefieldName(), sch.getLookupObj());
		        		objids+="'"+sch.getLookupObj()+"',";
		        	}
		        	else if ("IMG".equals(sch.getSchemefieldType())&&"ref".equals(sch.getExpressionType())){
		        		if(sch.getExpression()!=null&&!"".equals(sch.getExpression())){
		        			refimageFieldlist.add(sch);
		        		}
		        	}
		        }
		        // Drops the trailing comma so the IN list is well formed. With no MR field the
		        // text stays '()' and is not used.
		        if(objids.indexOf(",")!=-1){
		        	objids=objids.substring(0, objids.lastIndexOf(","));
		        }
		        objids=objids+")";
		        if(mutifiledmap.keySet().size()>0){
		        	// One query fetches every target object at once; for each MR field the id of
		        	// its target is replaced by that object's table name.
		        	List<TpSysObject> objs=query(TpSysObject.class, "id in"+objids);
			        	  for(String key:mutifiledmap.keySet()){
			        		  for(TpSysObject tp:objs){
			        			  if(tp.getId().equals(mutifiledmap.get(key))){
			        				  mutifiledmap.put(key, tp.getSchemetableName());
			        				  break;
			        			  }
			        		  }
			        	  }
	        	  // dtatamap gathers, per MR field, every id from every row, split on ';', so each
	        	  // lookup table is queried once for the whole page. Duplicate ids are kept.
	        	  Map<String,List<String>> dtatamap=new HashMap<String,List<String>>();
	        	  for(Map m:listObj){
	        		  for(String key:mutifiledmap.keySet()){
	        			  if(m.containsKey(key)){
	        				  if(m.get(key)==null||"".equals(m.get(key))){continue;}
	        				  String strsplit=m.get(key)+"";
	        				  String[] strarray=strsplit.split(";");
	        				  List<String> dtlist=null;
	        				  if(dtatamap.containsKey(key)){
	        					  dtlist=dtatamap.get(key);
	        				  }
	        				  else dtlist=new ArrayList<String>();
	        				  for(String str:strarray){
	        					  dtlist.add(str);
	        				  }
	        				  dtatamap.put(key, dtlist);
	        			  }
	        		  }
	        	  }
	        	  Map<String,List<Map>> namevaluemap=new HashMap<String,List<Map>>();
	        	  for(String key:dtatamap.keySet()){
	        		  if(dtatamap.get(key).size()>0){
	        			List<String> strlist=dtatamap.get(key);
	        			// Builds the id filter in groups. After every 900 ids past the first, the
	        			// IN list is closed and a new 'or id in(' group opens, seeded with the
	        			// literal '1' so a reopened group is never empty. Each group holds at most
	        			// 901 entries; 1,902 ids give three groups.
	        			String instancestr="(id in (";
	        			for(int i=0;i<strlist.size();i++){
	        				String his=strlist.get(i);
	        				instancestr+="'"+his+"'"+",";
	        				if(i%900==0&&i!=0){
	        					instancestr=instancestr.substring(0, instancestr.lastIndexOf(","));
	        					instancestr+=") or id in( '1', ";
	        				}
	        			}
	        			// Removes the last comma and closes both the inner IN list and the outer
	        			// parenthesis.
	        			instancestr=instancestr.substring(0, instancestr.lastIndexOf(","));
	        			 instancestr+="))";
	        			List<Map> namefields=null;
	        			if(namevaluemap.containsKey(key)){
	        				namefields=namevaluemap.get(key);
	        			}
	        			else namefields=new ArrayList<Map>();
	        			// Only non-deleted lookup records are named; deleted ones simply produce
	        			// no name.
	        			namefields.addAll(queryBySQL("select id,name from "+mutifiledmap.get(key)+" where is_deleted='0' and "+instancestr));
	        			namevaluemap.put(key, namefields);
	        		  }
	        	  }
	        	  // Names are joined with ';' in the order of the stored ids, with no separator
	        	  // after the last id. An id without a matching name adds nothing, so 'a;b' with
	        	  // names A and B gives 'A;B'. The result goes under <field>ccname and the raw ids
	        	  // stay in place.
	        	  for(Map m:listObj){
	        		  for(String key:namevaluemap.keySet()){
	        			  if(m.containsKey(key)){
	        				  if(m.get(key)==null||"".equals(m.get(key))){continue;}
	        				  String strsplit=m.get(key)+"";
	        				  String[] strarray=strsplit.split(";");
	        				  String namevalue="";
	        				  int i=0;
	        				  List<Map> namevalues=namevaluemap.get(key);
	        				  for(String s:strarray){
	        					  i++;
	        					  for(Map n:namevalues){
	        						  if(s.equals(n.get("id"))){
	        							  if(i==strarray.length){
	        								  namevalue+=n.get("name").toString();
	        							  }
	        							  else namevalue+=n.get("name")+";";
	        						  }
	        					  }
	        				  }
	        				  m.put(key+"ccname", namevalue);
	        			  }
	        		  }
	        	  }
	        	  
		        }
		        // Formula images are computed only when the page has rows and at least one IMG
		        // field with a ref expression is shown.
		        if(refimageFieldlist.size()>0&&listObj.size()>0){
		        	
		        	// idlist is the quoted, comma-separated list of page ids, for example
		        	// ('a1','b2'), used to fetch hidden field values for exactly these rows.
		        	String idlist="(";
		        	for(int i=0;i<listObj.size();i++){
		        		idlist+="\'"+listObj.get(i).get("id")+"\'";
		        		if(i!=listObj.size()-1){
		        			idlist+=",";
		        		}
		        	}
		        	idlist+=")";
		        	// newdatalist holds the same map objects as listObj, since addAll copies
		        	// references. The hidden field values added by addPageUnvisibleData therefore
		        	// also appear in the returned rows.
		        	List<Map> newdatalist=new ArrayList<Map>();
		        	newdatalist.addAll(listObj);
		        	this.addPageUnvisibleData(newdatalist, objList,idlist,ui);
		        	FormulaImgService vr = new FormulaImgService();
		        	for(Map  dd:newdatalist){
		        		String ddid=(String)dd.get("id");
		        		for(Map  dd1:listObj){
		        			// Each map is matched to the row with the same id and the formula is
		        			// evaluated against it. Only fields already present as keys in the row
		        			// are written.
		        			if(ddid.equals(dd1.get("id"))){
		        				for(TpSysSchemetable  f1:refimageFieldlist){
			        				if(dd.containsKey(f1.getSchemefieldName())){
			        					String values=vr.recordValidate(ui,objList.get(0).getId(), dd1,null, f1.getExpression());
			        					// A result containing # or = is treated as a failed
			        					// evaluation and blanked, so no formula text or error
			        					// marker reaches the page.
			        					if(values!=null&&(values.indexOf("#")!=-1||values.indexOf("=")!=-1)){
			        						values="";
			        					}
			        					dd.put(f1.getSchemefieldName(), values);
				        			}
			        			}
		        				break ;
		        			}
		        		}
		        		
		        	}
		        	
		        	
		        }
		        
		        // totalCount is the inherited value left by the paged query above, including the
		        // one run in the fallback path.
		        sr.put("totalCount", this.totalCount);
	      }
	      
	        List<Map> listBtn = queryUtilService.queryListBtns(objid);
	   
	    	List<Map> newlistObj =new ArrayList<Map>();
		    // For the task prefixes bef and bfa, whoid and relateid columns in the view get a
		    // display name. The first three characters of the stored id select the object, whose
		    // table is searched for the non-deleted record's name.
		    if("bef".equals(prefix)||"bfa".equals(prefix)){
		        boolean iswhoid=false;
		        boolean isrelateid=false;
		        if(fieldList!=null&&fieldList.size()>0){
		        	for(int m=0;m<fieldList.size();m++){
		        		TpSysSchemetable field=fieldList.get(m);
		        		String fieldid=field.getId();
		        		String fieldname=field.getSchemefieldName();
		        		if("whoid".equals(fieldname)){
		        			iswhoid=true;
		        		}
		        		if("relateid".equals(fieldname)){
		        			isrelateid=true;
		        		}
		        	}
		        }
		        // When neither column is in the view, or for any other prefix, the rows are
		        // returned as they are.
		        if(iswhoid||isrelateid){
		        	if(listObj!=null&&listObj.size()>0){
		        		for(int n=0;n<listObj.size();n++){
		        			Map map=listObj.get(n);
		        			if(iswhoid){
			        			 String whoid=map.get("whoid")==null?"":map.get("whoid").toString();
				        		 if(!"".equals(whoid)){
						        		// The related object is found from the id's
						        		// three-character prefix, the same convention used for
						        		// every record id here.
						        		String relateprefix=whoid.substring(0, 3);
										List<TpSysObject> recordIdobjList=query(TpSysObject.class, "prefix='"+relateprefix+"'");
										if(recordIdobjList!=null&&recordIdobjList.size()>0){
											String recordIdsql="select name from "+recordIdobjList.get(0).getDatatableName()+" where id='"+whoid+"' and is_deleted ='0'";
											List<Map> recordIdlist=queryBySQL(recordIdsql);
											if(recordIdlist!=null&&recordIdlist.size()>0){
												// The name goes under whoidccname and the raw id
												// stays under whoid; relateid gets relateidccname
												// the same way.
												map.put("whoidccname", recordIdlist.get(0).get("name"));
											}
										}
						        }
			        		}
		        			if(isrelateid){
		        				String relateid=map.get("relateid")==null?"":map.get("relateid").toString();
				        		if(!"".equals(relateid)){
						        		String relateprefix=relateid.substring(0, 3);
										List<TpSysObject> recordIdobjList=query(TpSysObject.class, "prefix='"+relateprefix+"'");
										if(recordIdobjList!=null&&recordIdobjList.size()>0){
											String recordIdsql="select name from "+recordIdobjList.get(0).getDatatableName()+" where id='"+relateid+"' and is_deleted ='0'";
											List<Map> recordIdlist=queryBySQL(recordIdsql);
											if(recordIdlist!=null&&recordIdlist.size()>0){
												map.put("relateidccname", recordIdlist.get(0).get("name"));
											}
										}
						        }
				        	}
		        			// Every row is carried over, whether or not a name was found.
		        			newlistObj.add(map);
		        		}
		        	}
		        }
		        else newlistObj=listObj;
		    }
		    else{
		    	newlistObj=listObj;
		    }
	      // listBtn, viewList, sysObj and objServices mirror what listObj returns, so both list
	      // paths give the page the same keys.
	      sr.put("listObj", newlistObj);
	      sr.put("listBtn", listBtn);

	      sr.put("viewList", viewList);
	      sr.put("sysObj", objList.get(0));

	      sr.put("listBtn", listBtn);

	      super.setAppContext(objid);
	      sr.setSuccess(true);
	      
	      SecurityService security=new SecurityService();
		  Map services=security.getServices(objid, profileId);
		  services.put("obj", prefix);
		  sr.put("objServices", JSONObject.fromObject(services).toString());
		  
	      sr.put("objid", objid);
	      	
	      sr.setSuccess(true);
	      return sr;
	    } catch (Exception e) {
	      e.printStackTrace();
	      throw e;
	    }
		
	  }

    /**
     * 增加隐藏字段数据值
     */
    public void addPageUnvisibleData(List<Map> datamaps, List<TpSysObject> objList, String idlist, UserInfo ui) {
        // Fills the given rows with the object's fields that the page query did not fetch. The
        // first row's keys stand for all rows, so datamaps must not be empty and its rows are
        // expected to share one key set.
        String tablename = objList.get(0).getDatatableName();
        Iterator it = datamaps.get(0).keySet().iterator();
        List<String> pageFields = new ArrayList<>();
        while (it.hasNext()) {
            // Keys are mapped back to column names and lower-cased so they can be compared with
            // lower(datafield_ref) in the SQL.
            pageFields.add(QueryUtils.restoreFieldName((String) it.next()).toLowerCase());
        }
        // 系统字段recordtype 在配置表里没有，如果是空，移除此字段，防止查不到
        if (datamaps.get(0).containsKey("recordtype") && "".equals(datamaps.get(0).get("recordtype"))) {
            pageFields.remove("recordtype");
        }
        // All field rows of the object MINUS those whose column is already on the page leaves
        // exactly the fields still missing. Their ids drive the second query.
        String sql = "select id,datafield_ref, default_value from TP_SYS_SCHEMETABLE where SCHEMETABLE_ID='" + objList.get(0).getId() + "'" +
                "    minus " +
                " select id,datafield_ref, default_value from TP_SYS_SCHEMETABLE where SCHEMETABLE_ID='" + objList.get(0).getId() + "'" +
                "    and lower(datafield_ref) in" + QueryUtils.convertStringListToIn(pageFields);

        List<Map> list = queryDataTableBySql(sql);
        List<String> ids = new ArrayList<>();
        for (Map m : list) {
            ids.add(String.valueOf(m.get("id")));
        }
        // When every field is already present, the rows are left unchanged.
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
        // The missing fields are loaded as TpSysSchemetable objects so QueryWidget can build their
        // select list.
        List<TpSysSchemetable> otherFiledList = this.query(TpSysSchemetable.class, "id in " + idstr);
        QueryWidget qw = new QueryWidget();
        String qrSql = qw.getQuerySQL(new DBMan(ui), objList.get(0).getSchemetableName(), otherFiledList);
        // The page's id list narrows the query to the rows being shown.
        qrSql += " and id in " + idlist;
        List<Map> oldData = queryBySQL(qrSql);
        // Each fetched row is merged into the row with the same id using putAll, which overwrites
        // any key the two share.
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
        // Prepares the page of an object's recent-items tab: object label, tab components from the
        // lookup layout, the default view and its modify permission. For prefix 009 it also adds
        // the pricebook object's views and insert and update flags.
        ServiceResult sr = new ServiceResult();
        try {

            String prefix = (String) vs.get("prefix");

            // The prefix is quote-doubled inline in the same way quoteLiteral does; label
            // precedence is localized tab label, tab name, object label.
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

            // Tab components are visual pages linked through tp_sys_lookuplayout rows of this
            // object with layout type tabcompent.
            String sql = "select v.id,v.label,v.name,v.page_url from tp_sys_visualpage v,tp_sys_lookuplayout l " +
                    "where v.id=l.field_id and l.obj_id='" + objid + "' and l.layout_type='tabcompent'";

            List<Map> list = queryBySQL(sql);
            sr.put("list", list);
            ViewService viewService = new ViewService();
            List<TpSysView> viewList = viewService.getPerViewList(objid);
            // Default view: the one flagged isdefault '1', else the first. With no views, viewId,
            // manageSetup and canModify are left out of the result.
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
                // The pricebook object is found by schemetable name pricebook and table type 2; if
                // it is missing, no pricebook keys are set.
                List<Map> objectlist = queryBySQL("select id from tp_sys_object where schemetable_name='" + "pricebook" + "' and table_type='2'");

                if (!objectlist.isEmpty()) {
                    // viewList is reused for the pricebook views; the object's own views were
                    // already stored in the result above.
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

                    // Permissions for the pricebook object come from the current user's profile
                    // via the inherited userInfo.
                    List<Map> infolist = queryBySQL("select * from tp_sys_profile_infoset where info_category='object' and relate_id='"
                            + objectlist.get(0).get("id") + "' and profile_id='" + userInfo.getProfileId() + "'");
                    // The operation string must be at least five characters for the two substrings
                    // below to work.
                    if (!infolist.isEmpty()) {
                        String objoperatetype = infolist.get(0).get("objOperateType") + "";
                        // the third and fifth characters hold the insert and update flags
                        String insertflag = objoperatetype.substring(2, 3);
                        String updateflag = objoperatetype.substring(4, 5);
                        sr.put("insPricebook", insertflag);
                        sr.put("updPricebook", updateflag);
                    } else {
                        // A profile with no infoset row for the pricebook object gets '0' for both
                        // flags.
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

	/**
	 * 查询记录详情
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryObj(ValueSet vs)throws Exception{
		// Loads one record for the detail or edit page. The object comes from the id's first three
		// characters, and the layout decides which fields are selected, each field type adding its
		// own SQL column. The method then checks the lock when editing, sends field metadata to
		// the client, converts multi-select values for display, and updates the user's recent
		// items.
		ServiceResult sr = new ServiceResult();

		try{
			// 记录唯一标识
			String id = (String) vs.get("id");
			logger.info(CCLog.setBeginInfo("查询记录详细信息:{" + id + "}", vs.getUserInfo()));

			String recordtype = (String)vs.get("recordtype");
			boolean editModel = false;
			if (vs.get("action") != null) {
				// editModel is on only for action 'edit'. It turns on the lock check and keeps
				// multi-select values raw for editing.
				editModel = vs.get("action").toString().equals("edit");
			}
			Map datamap;
			// 根据当前用户算出profile
			String profileId = new CommonService().getLoginUserProfileId();
			//根据ID前缀获得对象
			List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + id.substring(0, 3) + "'");
			// The prefix lookup requires id to have at least three characters. An unknown prefix
			// returns failure with the message placed in rtnCode.
			if(objList.size() == 0){
				sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));//对象不存在！
				sr.setSuccess(false);
				return sr;
			}
			// isoppPdt switches on the special column handling below. It is opportunitypdt for
			// every record of that object, and Opportunity or quote only when detail rows already
			// point at this record.
			String isoppPdt="";
			if("opportunitypdt".equals(objList.get(0).getSchemetableName())){
				isoppPdt="opportunitypdt";
			}else if("Opportunity".equals(objList.get(0).getSchemetableName())){
			    if (id != null && !"".equals(id)) {
			        // Any non-deleted row in that table whose s_lookup_field2 holds this id counts
			        // as a detail row.
			        List<Map> templs = queryBySQL("select t0.id from tp_std_datatable16 t0 where s_lookup_field2='" + id + "' and is_deleted='0'");
			        if (templs.size() > 0) {
			            isoppPdt = "Opportunity";
			        }
			    }

	            // For Opportunity the stage options are returned as knxlist, with value,
	            // probability, forecast type and status. A given record type narrows them to its
	            // dependency rows, and they are sorted numerically by sortorder.
	            String queryOptions = "select t0.codevalue,t0.probability,t0.forecasttype,t0.status from tp_sys_code t0 " +
	                " left outer join tp_sys_code t1 on t0.id=t1.render " +
	                " \tand t1.lang='" + LocalUtils.getCurrentLanguage() + "' and t1.isdefault='0'" +
	                " where t0.codetype =" + "'" + "ffe201100003943eFUc8" + "' ";
	            if (recordtype != null && !recordtype.equals("")) {
	                queryOptions += " and t0.id in(select dependency_field_value_id from tp_sys_field_dependency" +
                    " where control_field_value_id='" + recordtype + "')";
	            }
	            queryOptions += " and t0.isdefault='1' order by to_number(t0.sortorder)";
	            List<Map> allOptions = this.queryBySQL(queryOptions);
	            sr.put("knxlist",allOptions);
			}else if("quote".equals(objList.get(0).getSchemetableName())){
				if (id != null && !"".equals(id)) {
					List<Map> templs = queryBySQL("select t0.id from tp_std_datatable12 t0 where s_lookup_field1='" + id + "' and is_deleted='0'");
					if (templs.size() > 0) {
						isoppPdt = "quote";
					}

			    }
		    }
			String sql = "";
			// 对象ID
			String objid = objList.get(0).getId();
			//查询记录回写recordtype
			if (id != null && recordtype==null) {
			    // When the caller sends no record type, the stored one is read so the layout and
			    // picklist dependencies match the record.
			    String rtSQL = "select id,recordtype from " + objList.get(0).getDatatableName() + " where id='" + id + "'";
			    List<Map> recordmaps = queryBySQL(rtSQL);
			    if (recordmaps.size() > 0) {
			        String rtype = (String)recordmaps.get(0).get("recordtype");
			        if (rtype != null && !"".equals(rtype)) {
			            recordtype = rtype;
			        }
			    }
			}
			//获取当前记录所属的对象名称
			String tabsql="select o.id ,o.datatable_name as tablename,case when m.label_name is null and t.tab_name is null then o.label when m.label_name is null then t.tab_name else  m.label_name end as label "+
					 " from tp_sys_object o "+
					 " left join tp_sys_tab t on t.obj_id=o.id"+
					 " left join tp_sys_multi_lang m on m.relation_id=t.id and m.type='tab' and m.country='"+LocalUtils.getCurrentLanguage()+"' where o.prefix='"+id.substring(0, 3)+"'";
			// Label precedence: current-language tab label, then tab name, then object label.
			List<Map> tablist=queryBySQL(tabsql);
			//获取的对象标签
			String tablabel=(String)tablist.get(0).get("label");
			if(tablist.size()>0){			
				sr.put("label",tablabel);
			}else{				
				sr.put("label",objList.get(0).getLabel());
			}	
			SecurityService ss = SecurityService.getIntance();			
			// Modify permission on the record is checked even for viewing. A refusal prints the
			// cause and returns the privilege message.
			try {
				ss.getObjPermission(objList.get(0), "modify", id);
			} catch (Exception e) {
				e.printStackTrace();
				sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));//您没有访问权限！
				sr.setSuccess(false);
				return sr;
			}

			// For the task prefixes bfa and bef, the page also gets the list of non-system objects
			// and the task's who and related names, owner name, and reminder and begin times.
			if("bfa".equals(id.substring(0, 3))||"bef".equals(id.substring(0, 3))) {
				/**
				 * 该sql用于查询相关对象列表
				 */
				String relateobjsql="select *from tp_sys_object o where 1=1 and o.table_type !='1' order by o.iscustom ,o.label";
				List<Map> relateobjList=queryBySQL(relateobjsql);
				sr.put("relateobjList",relateobjList);
				// The task is joined to tp_sys_user through belongtoid, so a task whose assignee
				// is missing from the user table returns no row and none of these keys.
				String tasksql = "select t.whoid,t.whoobj,t.relate_id,t.relateobj,t.belongtoid,u.name,t.remindertime,t.begintime from tp_sys_task t,tp_sys_user u where t.belongtoid=u.id and t.id='"+id+"' ";
				List<Map> tasklist = queryBySQL(tasksql);
				if(tasklist!=null&&tasklist.size()>0){
					String whoid= tasklist.get(0).get("whoid")==null?"":tasklist.get(0).get("whoid").toString();
					String whoobj= tasklist.get(0).get("whoobj")==null?"":tasklist.get(0).get("whoobj").toString();
					String relateid= tasklist.get(0).get("relate_id")==null?"":tasklist.get(0).get("relate_id").toString();
					String relateobj= tasklist.get(0).get("relateobj")==null?"":tasklist.get(0).get("relateobj").toString();
					String remindertime=tasklist.get(0).get("remindertime")==null?"":tasklist.get(0).get("remindertime").toString();
					String begintime=tasklist.get(0).get("begintime")==null?"":tasklist.get(0).get("begintime").toString();
					sr.put("remindertime",remindertime);
					sr.put("begintime",begintime);
					sr.put("belongtoid",tasklist.get(0).get("belongtoid")==null?"":tasklist.get(0).get("belongtoid").toString());
					sr.put("belongtoname",tasklist.get(0).get("name")==null?"":tasklist.get(0).get("name").toString());
						String whoname="";				
					String relatename="";
					// whoobj and relateobj hold object prefixes; the name is read from that
					// object's table by whoid or relate_id. Empty values give empty names.
					if(!whoid.equals("")&&!whoobj.equals("")){
						List<TpSysObject> whoobjectlist = query(TpSysObject.class, "prefix='" +whoobj+ "'");
						String whosql = "select name from "+whoobjectlist.get(0).getDatatableName()+" where id='"+whoid+"'";
						List<Map> wholist = queryBySQL(whosql);
						if(wholist!=null&&wholist.size()>0){					
							whoname=wholist.get(0).get("name")==null?"":wholist.get(0).get("name").toString();
						}
						
					}
						sr.put("whoid", whoid);
						sr.put("whoname", whoname);
						sr.put("whoobj",whoobj);
				
					if(!relateid.equals("")&&!relateobj.equals("")){
						List<TpSysObject> relateobjectlist = query(TpSysObject.class, "prefix='" +relateobj+ "'");
						String relatesql = "select name from "+relateobjectlist.get(0).getDatatableName()+" where id='"+relateid+"'";
						List<Map> relatelist = queryBySQL(relatesql);
						if(relatelist!=null&&relatelist.size()>0){					
							relatename=relatelist.get(0).get("name")==null?"":relatelist.get(0).get("name").toString();
						}
					}
					sr.put("relateid", relateid);
					sr.put("relatename", relatename);
					sr.put("relateobj", relateobj);
				}			
			}

			// 获取对象相应的页面
			LayoutGeneratorUtil layoutUtil = new LayoutGeneratorUtil();
			long t1 = System.currentTimeMillis();
			String isweixinlayout = (String) vs.get("isweixin");
			Boolean isweixin = "true".equals(isweixinlayout)?true:false;
			// The layout is generated for the profile and record type; the isweixin flag selects
			// the alternate layout variant.
			DataGrid dataGrid = layoutUtil.generateDataGrid(profileId,
					recordtype,
					objList.get(0), null,isweixin);		
			System.out.println("-------------------[页面布局查询耗时："+(System.currentTimeMillis()-t1)+"ms]---------------------");
			List<FieldProperty> fieldPropertyList = dataGrid.getAllFields();			
			//查询对象字段信息列表			
			List<TpSysSchemetable> fieldList = query(TpSysSchemetable.class, "schemefieldName in"
					+ QueryUtils.convertListToIn(fieldPropertyList, "name")
					+ " and schemetableId='" + objid
					+ "' and isDeleted='0' and fieldState='enable'");
			// clobFieldList and blobFieldList start empty; only attach fields are added to the
			// second.
			List<TpSysSchemetable> clobFieldList=new ArrayList<TpSysSchemetable>();
			List<TpSysSchemetable> blobFieldList=new ArrayList<TpSysSchemetable>();

			// The id, owner and both timestamps always start the select, which guarantees a
			// trailing comma exists for the cut after the loop. Every field column below also ends
			// with a comma.
			sql = "select t0.id,t0.ownerid, to_char(t0.createdate,'yyyy-mm-dd hh24:mi:ss') createdate, to_char(t0.lastmodifydate,'yyyy-mm-dd hh24:mi:ss') lastmodifydate,";

			for (int i = 0; i < fieldList.size(); i++) {
																
				//若为商机产品，部分字段通过计算或关联查询得出
				if("opportunitypdt".equals(isoppPdt)){
					
					// For opportunity products, subtotal, total price, list price and product code
					// are computed or looked up in SQL instead of read from stored columns.
					if("subtotal".equals(fieldList.get(i).getSchemefieldName())){
						sql+=" t0.s_str_field4*t0.s_str_field3 as subtotal,";
							continue;
					}else if("totalprice".equals(fieldList.get(i).getSchemefieldName())){
						//若折扣为空
						sql+="  case when t0.s_str_field7 is null then  t0.s_str_field4*t0.s_str_field3 else (1-t0.s_str_field7/100)*(t0.s_str_field4*t0.s_str_field3) end as totalprice,";
							continue;
					}else if("listprice".equals(fieldList.get(i).getSchemefieldName())){
					    sql+=" (select list_price from tp_std_pricebook_item where id=t0.s_lookup_field3)  as listprice,";
					        continue;
					}else if("productcode".equals(fieldList.get(i).getSchemefieldName())){
					    sql+=" (select s_str_field2 from tp_std_datatable9 where id=t0.s_lookup_field1)  as productcode,";
					        continue;
					}
				}
				
				//若为商机且字段名称为金额
                if("Opportunity".equals(isoppPdt) && "jine".equals(fieldList.get(i).getSchemefieldName())) {
                    // When detail rows exist, the Opportunity jine column is read under the alias
                    // jineoaplpepxdt and the quote's currency under currencyreadonly, so the page
                    // receives them under those keys and not under the field names.
                    sql+="t0."+fieldList.get(i).getDatafieldRef() + " as " + fieldList.get(i).getSchemefieldName()+"oaplpepxdt,";//oaplpepxdt 货币字段
                    continue;
                }else if("quote".equals(isoppPdt) && "currency".equals(fieldList.get(i).getSchemefieldName())) {
                	//若为报价且字段名称为currency 货币字段
                    sql+="t0."+fieldList.get(i).getDatafieldRef() + " as " + fieldList.get(i).getSchemefieldName()+"readonly,";
                    continue;
                }
				
				//若为下拉列表
				if(fieldList.get(i).getSchemefieldType().equals("L")){					
					//若指定了记录类型
					if(!"".equals(recordtype)&&recordtype!=null){
						// Picklist fields (L) get two columns: <name>_name holding the
						// current-language label of the stored code, and the raw code under the
						// field name. With a record type, the label subquery only matches codes
						// allowed by that type's dependency rows.
						sql+="(select case when t2.codevalue is null then t1.codevalue else t2.codevalue end "+
								" from tp_sys_code t1 left outer join tp_sys_code t2 on t1.id=t2.render and t2.lang='"+LocalUtils.getCurrentLanguage()+"'" +
								" where t1.codevalue= t0."+fieldList.get(i).getDatafieldRef()+
								" and t1.codetype='"+fieldList.get(i).getId()+"'  and t1.isdefault='1'"+
								" and t1.id in(select dependency_field_value_id from tp_sys_field_dependency" +
								" where control_field_value_id='"+recordtype+"')"+
								" ) as "+fieldList.get(i).getSchemefieldName()+"_name,";
					}else{
						// Without a record type, any default code row of this field with the
						// stored value supplies the label.
						sql+="(select case when t2.codevalue is null then t1.codevalue else t2.codevalue end "+
								" from tp_sys_code t1 left outer join tp_sys_code t2 on t1.id=t2.render and t2.lang='"+LocalUtils.getCurrentLanguage()+"'" +
								" where t1.codevalue= t0."+fieldList.get(i).getDatafieldRef()+" and t1.codetype='"+fieldList.get(i).getId()+"'  and t1.isdefault='1') as "+fieldList.get(i).getSchemefieldName()+"_name,";
						
					}
						sql+=fieldList.get(i).getDatafieldRef()+" as "+fieldList.get(i).getSchemefieldName()+",";											
				}else{
					// Lookup and master-detail fields (Y, M) with a target object get <name>_name
					// from the target's name column, or from last_name||first_name when the target
					// table is tp_sys_user. The raw id is added by the general branch further
					// down.
					if(("Y".equals(fieldList.get(i).getSchemefieldType())||"M".equals(fieldList.get(i).getSchemefieldType()))
							&& fieldList.get(i).getLookupObj() != null && !fieldList.get(i).getLookupObj().equals("")){				
							List<TpSysObject> list = query(TpSysObject.class, "id='"+fieldList.get(i).getLookupObj()+"'");
							if(!list.get(0).getDatatableName().equals("tp_sys_user"))
							{
							sql+=" (select name from "+list.get(0).getDatatableName()+" where id=t0."+fieldList.get(i).getDatafieldRef()+") as "+fieldList.get(i).getSchemefieldName()+"_name,";
						}
						else
						{
							sql+=" (select last_name||first_name from "+list.get(0).getDatatableName()+" where id=t0."+fieldList.get(i).getDatafieldRef()+") as "+fieldList.get(i).getSchemefieldName()+"_name,";
						}
					}
					
					// Record-type fields (R) get <name>_name from the record type's localized
					// label. A known record type is looked up directly; otherwise the stored
					// column is used.
					if("R".equals(fieldList.get(i).getSchemefieldType())){
						if(recordtype!=null){
						//查询记录类型对应的本地名称
						String multiRecordTypeName=" (select ml3.label_name as label "+
								" from tp_sys_recordtype rt, " +
								" (select ml1.relation_id,ml1.label_name as label_name0, case when ml2.label_name is null then ml1.label_name else ml2.label_name end as label_name"+
								" from tp_sys_multi_lang ml1 left outer join tp_sys_multi_lang ml2 "+
								"  \ton ml1.relation_id=ml2.relation_id and ml2.country='"+ LocalUtils.getCurrentLanguage()+"'"+
								" and ml2.type='"+"recordtype"+"' and ml2.isdefault='0'"+
								"      where ml1.type='"+"recordtype"+"' and ml1.isdefault='1') ml3"+
								" where rt.id=ml3.relation_id and rt.id='"+recordtype+"'" +
								") as "+fieldList.get(i).getSchemefieldName()+"_name,";
						
						sql+=multiRecordTypeName;						
						}else{
							String multiRecordTypeName=" (select ml3.label_name as label "+
									" from tp_sys_recordtype rt, " +
									" (select ml1.relation_id,ml1.label_name as label_name0, case when ml2.label_name is null then ml1.label_name else ml2.label_name end as label_name"+
									" from tp_sys_multi_lang ml1 left outer join tp_sys_multi_lang ml2 "+
									"  \ton ml1.relation_id=ml2.relation_id and ml2.country='"+ LocalUtils.getCurrentLanguage()+"'"+
									" and ml2.type='"+"recordtype"+"' and ml2.isdefault='0'"+
									"      where ml1.type='"+"recordtype"+"' and ml1.isdefault='1') ml3"+
									" where rt.id=ml3.relation_id and rt.id=t0."+fieldList.get(i).getDatafieldRef()+
									") as "+fieldList.get(i).getSchemefieldName()+"_name,";
							
							sql+=multiRecordTypeName;
						}
					}
					
					
					// Dates use yyyy-mm-dd and date-times yyyy-mm-dd hh24:mi:ss, formatted in SQL
					// so the page receives text.
					if("D".equals(fieldList.get(i).getSchemefieldType())){
						//日期字段
						sql+="to_char(t0."+fieldList.get(i).getDatafieldRef()+",'yyyy-mm-dd')"+" as "+fieldList.get(i).getSchemefieldName()+",";
					}else if("F".equals(fieldList.get(i).getSchemefieldType())){
						//日期时间字段
						sql+="to_char(t0."+fieldList.get(i).getDatafieldRef()+",'yyyy-mm-dd hh24:mi:ss')"+" as "+fieldList.get(i).getSchemefieldName()+",";
					}else if("C".equals(fieldList.get(i).getSchemefieldType())||"Z".equals(fieldList.get(i).getSchemefieldType())){
						//C、Z类型字段不加入查询
					}else if("J".equals(fieldList.get(i).getSchemefieldType()) || "A".equals(fieldList.get(i).getSchemefieldType())){
						
						// Long text (J, A) is selected through a #result directive typed
						// java.sql.Clob under the field name.
						sql+="#result('t0."+fieldList.get(i).getDatafieldRef()+"' 'java.sql.Clob' '"+fieldList.get(i).getSchemefieldName()+"'),";
					}else if("attach".equals(fieldList.get(i).getSchemefieldType())){
						//附件字段不加入查询
						blobFieldList.add(fieldList.get(i));
					}else{
						// Every other type, including Y, M and R, is selected as its column under
						// the field name.
						sql+="t0."+fieldList.get(i).getDatafieldRef()+" as "+fieldList.get(i).getSchemefieldName()+",";
					}
				}
				
			}
			// Cuts the last comma so is_locked can be appended as the final column.
			sql = sql.substring(0, sql.length() - 1);
			
			sql+=" ,t0.is_locked from "+objList.get(0).getDatatableName()+" t0 ";

			// Soft-deleted records are filtered out, so a deleted id ends in the empty-result
			// branch.
			sql+=" where t0.id='" + id + "' and is_deleted='0'";			
			List<Map> dataList = queryBySQL(sql);
			// For every MR field whose value is present, the ';'-separated ids are resolved to
			// names of the target object and joined with ';' under <field>Name. Names follow the
			// database's row order rather than the stored order.
			List<Map> schemlist=queryBySQL("select id,s.lookup_obj,s.schemefield_name from tp_sys_schemetable s where s.schemetable_id='"+objid+"' and s.schemefield_type='"+"MR"+"'");
			if(schemlist.size()>0) {
				for (Map dd: dataList	) {
				   for (Map f1 : schemlist ) {
					   //多选参照维表转名称
					   if(dd.containsKey(f1.get("schemefieldName")) && dd.get(f1.get("schemefieldName")) !=null) {
						   List<TpSysObject> objjects=query(TpSysObject.class, "id='"+f1.get("lookupObj")+"'");
						   if(objjects.size()>0) {
							   String lookupmutistr=dd.get(f1.get("schemefieldName"))+"";
							   String[] arrays=lookupmutistr.split(";");
							   String sql_str="(";
							   for(int i=0;i<arrays.length;i++) {
								   sql_str+="'"+arrays[i]+"'";
								   if( i!=arrays.length-1) {
									   sql_str+=",";
								   }
							   }
							   sql_str+=")";
							   List<Map>lookupreds=queryBySQL("select id,name from "+objjects.get(0).getSchemetableName()+
									   " where id in "+sql_str);
							   String value_names="";
							   for(int i=0;i<lookupreds.size();i++) {
								   value_names+=lookupreds.get(i).get("name");
								   if(i!=lookupreds.size()-1) {
									   value_names+=";";
								   }
							   }
							   dd.put(f1.get("schemefieldName")+"Name",value_names);
						   }
					   }
				   }
				}
		   }
			
			//查询结果为空
			if(dataList.size() < 1){

				// No live record with this id: failure, with nothing else put in the result.
				sr.setRtnInfo(LocalUtils.getMessage(""));				
				sr.setSuccess(false);
				return sr;
			}
			// In edit mode a locked record (isLocked 'true') is refused unless CheckService lets
			// the current user through the approval lock.
			if (editModel) {
				CheckService checkService = new CheckService();
				if ("true".equals(dataList.get(0).get("isLocked"))) { //加锁
					if (!checkService.trustApprovalLocked(objList.get(0).getId(), id)) {
						sr.setRtnInfo(LocalUtils.getMessage("message.datalocked"));//数据被加锁
						sr.setSuccess(false);
						return sr;
					}
				}
			}
			//查询clob字段
			if(clobFieldList.size()>0){
				StringBuffer clobStr = new StringBuffer("select id,name") ;
				for(TpSysSchemetable field : clobFieldList){
					clobStr.append(","+field.getDatafieldRef());
				}
				clobStr.append(" from "+objList.get(0).getDatatableName()+" where id='"+id+"'");
				SQLTemplate query =  new SQLTemplate(TpStdDatatable1.class, clobStr.toString());
				query.setFetchingDataRows(true);
				List<DataRow> result = context.performQuery(query);
				DataRow clobRecord = result.get(0);
				for(TpSysSchemetable field : clobFieldList){
					dataList.get(0).put(field.getSchemefieldName(), clobRecord.get(field.getDatafieldRef().toUpperCase()));
				}
			}

			boolean multiSelect = false;
			List<FieldProperty> multiSelectField =new ArrayList<FieldProperty>();

			List<Map> fieldProperty = new ArrayList<Map>();

			String ids = "";

			//获取公式字段id
			for(FieldProperty field : fieldPropertyList){

				//非只读字段，以及只读的查找类字段（排除创建人、最后修改人、所有人）
				if( ((!field.getReadonly().equals("1")) && !field.getName().equals("createbyid")
						&& !field.getName().equals("lastmodifybyid") && !field.getName().equals("ownerid"))
						|| (field.getReadonly().equals("1") && !field.getName().equals("ownerid") && !field.getName().equals("createbyid")
						&& !field.getName().equals("lastmodifybyid") && ("Y".equals(field.getType()) || "M".equals(field.getType())|| "MR".equals(field.getType())))){
					// A field gets a client entry when it is editable, or when it is a read-only
					// lookup (Y, M, MR); creator, last modifier and owner are always left out.
					// Each entry carries id, entity name, type, lookup target, edit type, readonly
					// flag, length, decimal places and api name.
					Map fieldRelation = new HashMap();
					fieldRelation.put("id", field.getId());
					fieldRelation.put("fieldEntityName", QueryUtils.parseFieldName(field.getEntityFieldName()));
					fieldRelation.put("type", field.getType());
					if(field.getType().equals("Y") || "M".equals(field.getType()) || "MR".equals(field.getType())){//lookUp
						fieldRelation.put("lookupObj", field.getLookupObj());
					}
					if(field.getType().equals("L") || "Q".equals(field.getType()) || "U".equals(field.getType())){//picklist || multipick
						fieldRelation.put("edittype", field.getEdittype());
					}
					// Fields with expressionType 'true' are collected as a quoted, comma-separated
					// id list, for example 'f1','f2', so their expressions can be fetched in one
					// query.
					if("true".equals(field.getExpressionType())){
						fieldRelation.put("expressionType", field.getExpressionType());
						if("".equals(ids)){
							ids+="'"+field.getId()+"'";
						}else{
							ids+=",'"+field.getId()+"'";
						}
					}

                    //添加只读配置
                    fieldRelation.put("readonly", field.getReadonly());
                    fieldRelation.put("length", field.getLength());

					fieldRelation.put("decimalPlaces",field.getDecimalPlaces());
					//apiName
					System.out.println("=="+field.getName());
					fieldRelation.put("apiName",field.getName());
					fieldProperty.add(fieldRelation);
				}

				// Multi-select fields (Q) are gathered for display conversion whether or not they
				// passed the entry filter above.
				if(field.getType().equals("Q")){
					if(!multiSelect){
						multiSelect = true;
					}
					multiSelectField.add(field);
				}
			}


			String fieldListStr = "";
			if(!"".equals(ids)){
				String fieldListsql = "select t.id,t.expression_type,t.expression from tp_sys_schemetable t where t.id in("+ids+")";
				List<Map> fieldlist= queryBySQL(fieldListsql);

				// The expressions go to the client as a JSON array string; with no expression
				// rows, fieldList is an empty string.
				if(fieldList != null && fieldlist.size()>0){
					fieldListStr = JSONArray.fromObject(fieldlist).toString();
				}else {
					fieldListStr = "";
				}
			}
			sr.put("fieldList", fieldListStr);
			sr.put("fieldReltaion", JSONArray.fromObject(fieldProperty).toString());
			//若为编辑界面不对多选值进行转换
			if(!editModel){
				if(multiSelect){
					for(FieldProperty field : multiSelectField){
						// Each ';'-separated value of the single record is replaced by its option
						// label, the same substitution listObj applies to list rows.
						String fieldName = QueryUtils.parseFieldName(field.getName());
						//查询多值列表值
						List<SelectOption> soList = queryUtilService.querySelectoption(field.getId());
						if(StringUtils.isNotNullAndEmpty(dataList.get(0).get(fieldName))){
							String[] values = dataList.get(0).get(fieldName).toString().split(";");
							for(String val : values){
								for(SelectOption s : soList){
									if(val.equals(s.getValue())){
										dataList.get(0).put(fieldName,dataList.get(0).get(fieldName).toString().replace(val,s.getLabel()));
										break;
									}
								}
							}
						}
					}
				}
			}
			datamap = dataList.get(0);
			// A record type known from the request or the stored row is written into the data map
			// so the layout shows it.
			if (recordtype != null) {
				datamap.put("recordtype", recordtype);
			}

			// The layout receives the record data, and both are returned along with the object
			// definition.
			dataGrid.setData(datamap);
			sr.put("data", dataList.get(0));
			sr.put("dataGrid", dataGrid);
			sr.put("sysObj", objList.get(0));
			// 设置当前对象ID。
			super.setAppContext(objid);

			/**
			 * 添加或更新最近查看项目
			 */
			logger.info(CCLog.setBeginInfo("添加或更新最近查看项目:{" + id + "}", vs.getUserInfo()));
			if (dataList.size() > 0){
	            String sqlCacheInfo = "update tp_sys_recent_items set operate_time=sysdate where record_id='"+
	            		id+"'" + " and operator='"+WebUtils.getLoginUserId() +"'";
	            // One recent-items entry per record and user is looked for; an existing one only
	            // gets a new operate time.
	            List<TpSysRecentItems> recentItems = query(TpSysRecentItems.class,
				"recordId='" + id + "' and " + "operator='" + WebUtils.getLoginUserId() + "'");
				if(recentItems==null||recentItems.size()==0) {
	                // A first visit inserts an entry with the record's name, through DBMan for the
	                // user's domain with the 'bca' argument.
	                TpSysRecentItems item = new TpSysRecentItems();
	                item.setTargetObjectId(objid);
	                item.setRecordId(id);
	                item.setRecordName(String.valueOf(dataList.get(0).get("name")));
	                item.setOperateTime(new Date());
	                item.setOperator(WebUtils.getLoginUserId());
	                DBMan dm = new DBMan(WebUtils.getLoginUserDomain());
	                dm.insert(item, "bca");
				} else {
				    for (TpSysRecentItems recentItem : recentItems) {
				        recentItem.setOperateTime(new Date());
				        this.update(recentItem);
				    }
				}
			}
			logger.info(CCLog.setEndInfo("添加或更新最近查看项目:{" + id + "}", vs.getUserInfo()));

			sr.setSuccess(true);
			logger.info(CCLog.setEndInfo("查询记录详细信息:{" + id + "}", vs.getUserInfo()));
			return sr;
		}catch(Exception e){
			e.printStackTrace();
			// Errors are logged with the current user and rethrown unchanged.
			logger.error(CCLog.setErrorLog("执行服务时发生错误：", WebUtils.getLoginUserInfo(), e.toString()),e);
			throw e;
		}

	}

    /**
     * Returns every non-system object (table type not 1), ordered by custom flag then label, as
     * relateobjList. It also returns a fixed two-entry who-object list for prefixes 004 and 003
     * with their labels.
     */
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

    /**
     * Prepares the new-record page: names for a prefilled related record and assignee, the
     * add-permission check, the layout for the chosen record type, and the field metadata the
     * client sends back on save. It mirrors the metadata part of queryObj, but there is no stored
     * record to read.
     */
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
                // The related record's object comes from the first three characters of recordId;
                // an unknown prefix fails on get(0) and is rethrown.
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
            // Add permission for this profile and prefix is checked through SecurityService before
            // the layout is built.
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
            // For the task prefixes, the page lists objects a task may relate to: non-system
            // objects whose operation string for the current profile starts with 1, excluding
            // prefixes 003, 004, 005, bfa and bef.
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
                // Opportunity stage options are returned as knxlist, as in queryObj, narrowed by
                // the record type's dependency rows when one is given.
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
            // tablist must have at least one row, because the label is read before the size check.
            String tablabel = (String) tablist.get(0).get("label");
            if (tablist.size() > 0) {// 获取TAB的Label
                sr.put("label", tablabel);
            } else {
                sr.put("label", objList.get(0).getLabel());
            }

            LayoutGeneratorUtil layoutUtil = new LayoutGeneratorUtil();
            String isweixinlayout = (String) vs.get("isweixin");
            Boolean isweixin = "true".equals(isweixinlayout) ? true : false;

            // Layout for the profile and chosen record type; isweixin picks the alternate variant.
            DataGrid dataGrid = layoutUtil.generateDataGrid(profileId, recordtype, objList.get(0), null, isweixin);
            List<FieldProperty> fieldPropertyList = dataGrid.getAllFields();
            List<Map> fieldProperty = new ArrayList<Map>();
            String ids = "";
            for (FieldProperty field : fieldPropertyList) {
                // 跳过只读字段和创建人、修改人、所有人字段
                if (!field.getReadonly().equals("1")
                        && !field.getName().equals("createbyid")
                        && !field.getName().equals("lastmodifybyid") && !field.getName().equals("ownerid")) {
                    // Unlike queryObj, read-only lookups are not included here. decimalPlaces is
                    // sent only for N, P and c fields.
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
                    // Pure formula fields are collected for the expression query so the client can
                    // show their values.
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
                    // Expressions are sent as a JSON array string. An empty result leaves
                    // fieldList as an empty string.
                    fieldListStr = JSONArray.fromObject(fieldList).toString();
                } else {
                    fieldListStr = "";
                }

            }
            sr.put("fieldList", fieldListStr);
            if (recordtype != null) {
                // A given record type adds a type-R entry for the object's recordtype field to the
                // field relations.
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
                // The record type's current-language label, falling back to the default label, is
                // looked up by id.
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
                    // setData replaces the layout data with just the record type id and its name.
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
            // Errors are logged with the current user and rethrown; the end log line is written
            // only on success.
            throw e;
        }
        logger.info(TimeUtil.getTodayTime() + "[结束执行：进入新增记录页面]->"
                + WebUtils.getLoginUserInfo().getUserName() + "["
                + WebUtils.getLoginUserId() + "]");
        return sr;
    }

	/**
	 * 记录新增或更新保存
	 * @param vs
	 * @return
	 * @throws Exception 
	 */
	public ServiceResult addObj(ValueSet vs) throws Exception {
		// Saves a record: it inserts when the built data object has no id and updates otherwise.
		// Steps run in a fixed order: parse request, validate layout fields, resolve typed lookup
		// names, build the data object, validation rules, duplicate rules, before trigger, write,
		// field tracking, after trigger, assignment, workflow, escalation, share rows, commit.
		// Each early failure returns the DataGrid with messages, and a thrown exception rolls back
		// and is rethrown.
		logger.info(CCLog.setBeginInfo("记录新增或更新保存开始",vs.getUserInfo()));
		ServiceResult sr = new ServiceResult();
		String curentopr = "";
		// The transaction manager for this user wraps the write. It is rolled back on trigger
		// errors and exceptions, committed only after the share rows are written, and closed in
		// the finally block.
		TransactionManager tm = TransactionManager.getInstance(vs.getUserInfo());
		try{
			String prefix = (String)vs.get("obj");
			String lkValue = (String) vs.get("lkValue");
			String fieldReltaion = (String)vs.get("fieldReltaion");
			String selectedRecordType = vs.getString("selectedRecordType");//录入新记录时选择的recordType
			HttpServletRequest request = (HttpServletRequest)vs.get("request");
			// fieldReltaion is the JSON the detail and new pages produced; without it the save
			// cannot map form fields and throws LackRequiredParamsException.
			if (fieldReltaion==null){
				throw new LackRequiredParamsException(); 
			}
			
			// A request parameter case_assiGNment equal to 'true' runs the assignment rules after
			// the write.
			String isassigns=request.getParameter("case_assiGNment");
				
			// The prefix is escaped for the qualifier syntax with qualifierValue, while plain SQL
			// strings below use sqlValue.
			List<TpSysObject> objList  = query(TpSysObject.class, "prefix='"+qualifierValue(prefix)+"'");
			
			if(objList.size() == 0){
				sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;
			}
			String tabsql = "select o.id ,o.datatable_name as tablename,case when m.label_name is null then t.tab_name else m.label_name end as label from tp_sys_object o  left join tp_sys_tab t on t.obj_id=o.id left join tp_sys_multi_lang m on m.relation_id=t.id and m.type='tab' and m.country='"+LocalUtils.getCurrentLanguage()+"' where o.prefix='"+sqlValue(prefix)+"'";

			List<Map> tablist=queryBySQL(tabsql);
			// tablist must have at least one row, because its label is read before the size check.
			String tablabel = (String)tablist.get(0).get("label");
			if(tablist.size()>0){
				sr.put("label", tablabel);
			}else{
				sr.put("label", objList.get(0).getLabel());
			}
			// Only request parameters named entity.<field> become datamap entries.
			Map datamap=getRequestToMap(request);
			//系统活动站内信处理
			if("bfa".equals(prefix) || "bef".equals(prefix)){
				// For the task prefixes, who and related object, assignee and reminder come from
				// the ValueSet, and the subject is copied to name.
				datamap.put("whoobj", vs.getString("whoobj"));
				datamap.put("relateobj", vs.getString("relateobj"));
				datamap.put("belongtoid", vs.getString("belongtoid"));
				datamap.put("remindertime", vs.getString("remindertime"));
				datamap.put("name", datamap.get("subject")==null?"":datamap.get("subject").toString());
			}
			//包含隐藏字段
			if(datamap.get("id")!=null&&!"".equals(datamap.get("id"))){
				
				// For edits, fields the form did not submit are loaded from the stored record, so
				// validation rules and triggers see the whole record.
				addPageUnvisibleData(datamap, objList,vs.getUserInfo());
			
			}
			
			// Active validation rules of the object, each with either the field name where its
			// message belongs or top for a form-level message.
			String validatesql = "select v.function_code,v.error_message,v.msg_location,case when v.msg_location='top' then v.msg_location else (select s.schemefield_name from tp_sys_schemetable s where s.id=v.msg_location) end as datafield_ref from tp_sys_validaterule v where v.obj_id=(select id from tp_sys_object o where o.prefix='"+sqlValue(prefix)+"')  and v.isactive='true'";
			List<Map> rulelist = queryBySQL(validatesql);
			ValidateRule vr=new ValidateRule();
			Map mapValidateRule = new HashMap();
			String err ="";
			boolean b = false;
			String dblink=WebUtils.getLoginUserInfo().getDbIndex();
			//验证
			boolean tishi =false;
			CommonService cs = new CommonService();
			String profileId = cs.getLoginUserProfileId();
			LayoutGeneratorUtil layoutUtil = new LayoutGeneratorUtil();
			String recordtype = (String)datamap.get("recordtype");
			Map recordtypedata = new HashMap();
			//判断是否为微信布局
			String isweixinlayout = (String)vs.get("isweixin");
			Boolean isweixin = "true".equals(isweixinlayout);
			// A record type chosen when the new record was started fills in when the form carries
			// none.
			if(recordtype==null || "".equals(recordtype)){
				if(selectedRecordType!=null && !"".equals(selectedRecordType)){
					recordtype = selectedRecordType;
				}
			}
			DataGrid dataGrid;
			if(recordtype==null || "".equals(recordtype)){
				dataGrid = layoutUtil.generateDataGrid(profileId, null, objList.get(0), null,isweixin);
			}else{
				dataGrid = layoutUtil.generateDataGrid(profileId, recordtype, objList.get(0), null,isweixin);
				//获取名称
				String tempsql=" select ml3.label_name as name,rt.id  from tp_sys_recordtype rt, "+ " (select ml1.relation_id,ml1.label_name as label_name0, case when ml2.label_name is null then ml1.label_name else ml2.label_name end as label_name from tp_sys_multi_lang ml1 left outer join tp_sys_multi_lang ml2   \ton ml1.relation_id=ml2.relation_id and ml2.country='"+LocalUtils.getCurrentLanguage()+"' and ml2.type='"+"recordtype"+"' and ml2.isdefault='0'"+
				         "      where ml1.type='"+"recordtype"+"' and ml1.isdefault='1') ml3" +
				         " where rt.id=ml3.relation_id and rt.id='"+sqlValue(recordtype)+"'";
				// The type's localized name is kept in recordtypedata and merged into the layout
				// data below, so the form shows it if it is returned again.
				List<Map> recordtypes = queryBySQL(tempsql);
				if(recordtypes.size()>0){
					recordtypedata.put("recordtype", recordtypes.get(0).get("id"));
					recordtypedata.put("recordtypeName", recordtypes.get(0).get("name"));
				}
				//重新给recordtype赋值
				datamap.put("recordtype", recordtype);
			}
			// Sets the object as the base service's application context before validation and
			// triggers run.
			super.setAppContext(objList.get(0).getId());
			String isoppPdt="";
			//编辑时判断是否已存在明细记录
			if("Opportunity".equals(objList.get(0).getSchemetableName())){
				if(datamap.get("id")!=null && !"".equals(datamap.get("id"))){
					// An existing Opportunity that already has detail rows gets isoppPdt
					// Opportunity; a quote with detail rows gets quote.
					List<Map> templs = this.queryBySQL("select t0.id from tp_std_datatable16 t0 where s_lookup_field2='"+sqlValue(datamap.get("id"))+"' and is_deleted='0'");
					if(templs.size()>0){
						isoppPdt = "Opportunity";
					}
				}
			}else if("quote".equals(objList.get(0).getSchemetableName())){
				if(datamap.get("id")!=null && !"".equals(datamap.get("id"))){
					List<Map> templs = this.queryBySQL("select t0.id from tp_std_datatable12 t0 where s_lookup_field1='"+sqlValue(datamap.get("id"))+"' and is_deleted='0'");
					if(templs.size()>0){
						isoppPdt = "quote";
					}
				}
			}
			
			//保存布局也要进行字段验证
			boolean success  = FormValidation.validateFields(dataGrid,request,mapValidateRule,isoppPdt);
			// The layout's data after validation is the map returned to the form on any failure
			// below.
			Map data = dataGrid.getData();
			
			data.putAll(recordtypedata);
			// When detail rows exist, the stored amount or currency is reloaded into the form data
			// and into datamap, so the submitted values for them are replaced.
			if("Opportunity".equals(isoppPdt)){
				List<Map> opps = this.queryBySQL("select t0.jine as jineoaplpepxdt from Opportunity t0 where id='"+sqlValue(datamap.get("id"))+"'");
				if(opps.size()>0){
					data.put("jineoaplpepxdt", opps.get(0).get("jineoaplpepxdt"));
					data.put("jine", opps.get(0).get("jineoaplpepxdt"));
					datamap.put("sStrField2", opps.get(0).get("jineoaplpepxdt"));
				}
			}else if("quote".equals(isoppPdt)){
				List<Map> opps = this.queryBySQL("select t0.currency as currency from quote t0 where id='"+sqlValue(datamap.get("id"))+"'");
				if(opps.size()>0){
					data.put("currency", opps.get(0).get("currency"));
					data.put("currencyreadonly", opps.get(0).get("currency"));
					datamap.put("currency", opps.get(0).get("currency"));
				}
			}
			
			//获取拥有者名称
			if(datamap.get("id")!=null&&!"".equals(datamap.get("id"))){
				// For edits, the stored owner's name is added as owneridName so a returned form
				// can show it.
				String ownersql = "select t.ownerid from "+objList.get(0).getSchemetableName()+" t where t.id = '"+sqlValue(datamap.get("id"))+"'";
				List<Map> ownerlist = queryBySQL(ownersql);
				if(ownerlist!=null&&ownerlist.size()>0){
					String ownerid = (String)ownerlist.get(0).get("ownerid");
					String usersql = "select name from tp_sys_user where id = '"+ownerid+"'";
					List<Map> userlist = queryBySQL(usersql);
					if(userlist!=null&&userlist.size()>0){
						String owneridname = (String)userlist.get(0).get("name");
						data.put("owneridName", owneridname);
					}
				}
			}
			
			//系统活动站内信处理
			if("bfa".equals(prefix) || "bef".equals(prefix)){
				data.put("whoobj", vs.getString("whoobj"));
				data.put("relateobj", vs.getString("relateobj"));
				data.put("belongtoid", vs.getString("belongtoid"));
				data.put("remindertime", vs.getString("remindertime"));
				data.put("name", data.get("subject")==null?"":data.get("subject").toString());
			}
			
			
			
			
			
			dataGrid.setData(data);
			// Layout validation failures return here, before any lookup search or write; the
			// transaction is closed without a commit.
			if(!success){
				sr.put("dataGrid", dataGrid);
				sr.put("sysObj", objList.get(0));
				sr.setSuccess(false);
				tm.close();
				return sr;
			}

			//处理查找字段：只填了名称未选记录时按名称检索
			JSONArray fieldList = JSONArray.fromObject(fieldReltaion); 
			// lkValue maps field id to the typed text, and field id plus '_lkid' to the selected
			// record id.
			JSONObject lookup = JSONObject.fromObject(lkValue);
			LookupQueryService lookupService = new LookupQueryService();
			Map<String,String> lookupValue = new HashMap<String, String>();   //此map存放：字段名 = 查找到记录的id
			for(int i=0;i<fieldList.size();i++)
				
			{
				String type = fieldList.getJSONObject(i).getString("type"); //字段类型
				if("Y".equals(type)||"M".equals(type)){  //查找和主明细类型的field
					String fieldId = fieldList.getJSONObject(i).getString("id");  //取当前检索字段的id
					// Text typed without a chosen record triggers a name search. Exactly one match
					// is required: none or several adds a message to that field and returns
					// failure.
					if(lookup.containsKey(fieldId)&&!"".equals(lookup.getString(fieldId))&&"".equals(lookup.getString(fieldId+"_lkid"))){  //有名称但field_lkid为空

						ValueSet vs_ = new ValueSet();
						
						vs_.put("lktp",fieldList.getJSONObject(i).getString("lookupObj")); // lookup对象名称
						vs_.put("lknm", fieldList.getJSONObject(i).getString("id")); // loookup字段的id
						vs_.put("lksrch", lookup.getString(fieldId));
						// LookupQueryService searches the target object (lktp) by the typed text
						// (lksrch) for this lookup field (lknm).
						ServiceResult sr_ = lookupService.queryObj(vs_);  //查询数据库，获取结果
						List<Map> list = (List<Map>) sr_.get("objList");
						Map errorMsg = new HashMap();
						//将field对应存入errorMsg中，便于传送错误信息到前端
						if(list.size()==0){
							errorMsg.put(fieldList.getJSONObject(i).get("fieldEntityName"), "没有找到符合条件的数据");
							FormValidation.addFieldMessage(dataGrid, errorMsg);
						}else if(list.size()>1){
							errorMsg.put(fieldList.getJSONObject(i).get("fieldEntityName"), "检索到的数据有多条，请手动选择");
							FormValidation.addFieldMessage(dataGrid, errorMsg);
						}
						if(list.size()==0||list.size()>1){
							sr.put("dataGrid", dataGrid);
							sr.put("sysObj", objList.get(0));
							sr.setRtnInfo("查找时发生错误");
							sr.setSuccess(false);
							return sr;
						}else{
							// The found id is stored under both apiName and fieldEntityName so
							// both datamap and ParamsUtil see it.
							lookupValue.put(fieldList.getJSONObject(i).getString("apiName"), (String) list.get(0).get("id"));
							lookupValue.put(fieldList.getJSONObject(i).getString("fieldEntityName"), (String) list.get(0).get("id"));
						}
						
					}
				}
			}
			
			datamap.putAll(lookupValue);
			
			// The entity name is the data table name converted by parseFieldName with its first
			// letter upper-cased; ParamsUtil builds the data object of that entity from the
			// request.
			String entityName = QueryUtils.parseFieldName(objList.get(0).getDatatableName());
			entityName = entityName.substring(0,1).toString().toUpperCase() + entityName.substring(1);
			CayenneDataObject obj = null;
			if(datamap.get("id")!=null&&!"".equals(datamap.get("id"))){
				obj = ParamsUtil.setValue(request,entityName,lookupValue);
			}else{
				// New records also receive default values for fields the form did not send, as
				// computed by getDefaultValue.
				obj = ParamsUtil.setValue(request,entityName,lookupValue,getDefaultValue(datamap, objList));
			}
			
			// The chosen record type is written only when the request left it empty.
			if(recordtype!=null && !"".equals(recordtype)){
				Object temprecordtype = obj.readProperty("recordtype");
				if(temprecordtype==null || "".equals(temprecordtype)){
					obj.writeProperty("recordtype", recordtype);	
				}
			}
			
			//系统任务特例处理
			if("bfa".equals(prefix) || "bef".equals(prefix)){
				String reminderdate = vs.getString("remindertime");
				// Only a 19-character value, the length of yyyy-MM-dd HH:mm:ss, is parsed and
				// written as a Date; other values are left to ParamsUtil.
				if(reminderdate !=null && reminderdate.length() == 19){
				
				DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定义格式，不显示毫秒
				Date date1 = fmt.parse(reminderdate);
				obj.writeProperty("remindertime", date1);
				}
			}
			
			String id = "";
			// The id is read by reflection: present means update, absent means insert.
			if( obj.getClass().getMethod("getId").invoke(obj)!=null){
				id = (String) obj.getClass().getMethod("getId").invoke(obj);
			}
			
			/**
			 * 如果是销售机会，并且 forecast category 为空，取stage 所对应的预测类型。
			 */
			if("Opportunity".equals(objList.get(0).getSchemetableName())){
				// A missing forecast category is taken from the code row of the chosen stage that
				// has a forecast type. The value is written to the form data, datamap and the data
				// object.
				if((datamap.get("sStrField5")==null || "".equals(datamap.get("sStrField5")) )&&data.get("jieduan")!=null && !"".equals(data.get("jieduan"))){
					String foresql = "select c.forecasttype,c.codevalue,c.render from tp_sys_code c where c.codetype='ffe201100003943eFUc8' and c.render='-1' and c.forecasttype is not null and c.codevalue='"+sqlValue(data.get("jieduan"))+"'";
					List<Map> foremaps = this.queryBySQL(foresql);
					if(foremaps.size()>0){
						data.put("forecasttype",foremaps.get(0).get("forecasttype"));
						//装载进datamap
						datamap.put("sStrField5",foremaps.get(0).get("forecasttype"));
						obj.writeProperty("sStrField5", foremaps.get(0).get("forecasttype"));
					}
				}
			}
			
			boolean insertDDL = true;
			Map oldRecord = null;
			ObjectService os = new ObjectService(vs.getUserInfo());
			// datamap is re-keyed to api field names, which the validation rules and triggers use
			// to address fields.
			datamap = os.getApiKeyFieldValueMap(objList.get(0).getId(), datamap);
			FieldTrackService fts = new FieldTrackService();
			// For updates the stored row is read with every mapped column, long text as Clob, and
			// re-keyed by api name as oldRecord. oldRecord then feeds validation, triggers, field
			// tracking and the share update.
			if(id!=null&&!"".equals(id)){ //如果id不为空 为update操作
				String qrObjFieldStr = "select * from tp_sys_schemetable where schemetable_id='"+objList.get(0).getId()+"'";	
				List<Map> objFieldList = queryBySQL(qrObjFieldStr);
				
				StringBuffer t = new StringBuffer("id");
				for(int i=0;i<objFieldList.size();i++){
					// Columns mapped to none, and id itself, are not selected again.
					if(!objFieldList.get(i).get("datafieldRef").equals("id") && !"none".equalsIgnoreCase((String) objFieldList.get(i).get("datafieldRef"))){
						if(objFieldList.get(i).get("schemefieldType").equals("J") || objFieldList.get(i).get("schemefieldType").equals("A")){
							t.append(",#result('"+objFieldList.get(i).get("datafieldRef")+"' 'java.sql.Clob' '"+objFieldList.get(i).get("datafieldRef")+"')");
						}else{
							t.append(","+objFieldList.get(i).get("datafieldRef"));
						}
					}
				}
				String qrStr = "select "+t+" from "+objList.get(0).getDatatableName()+" where id='"+sqlValue(id)+"'";	
				List<Map> om = queryBySQL(qrStr);
				oldRecord = os.getApiKeyFieldValueMap(objFieldList, om.get(0));
			}
			
			// Rules are evaluated in order, and recordValidate returning false counts as a
			// violation. The first violation returns immediately; its message is attached to its
			// field unless its location is top.
			for(int i=0;i<rulelist.size();i++){
				if(!vr.recordValidate(WebUtils.getLoginUserInfo(), objList.get(0).getId(), datamap,  oldRecord,(String)rulelist.get(i).get("functionCode"))){
					if("top".equals(rulelist.get(i).get("datafieldRef"))){
						if(b){
							err+=";";
						}
						err+=rulelist.get(i).get("errorMessage");
						b =true;
						tishi = true;
					}else{
						if(b){
							err+=";";
						}
						err+=rulelist.get(i).get("errorMessage");
						b =true;
						tishi = true;
						String t = (String)rulelist.get(i).get("datafieldRef");
						mapValidateRule.put(t.toLowerCase(), rulelist.get(i).get("errorMessage"));
					}
					FormValidation.addFieldMessage(dataGrid, mapValidateRule);
					sr.put("dataGrid", dataGrid);
					sr.put("sysObj", objList.get(0));
					if(!"".equals(err)){
						sr.setRtnInfo(err);
					}
					sr.setSuccess(false);
					return sr;
				}

			} 
			//查重操作
			long t11 = System.currentTimeMillis();
			CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "info", TimeUtil.getTodayTime() + " 开始执行查重操作");
			// Duplicate rules run after validation and before any trigger, so a duplicate leaves
			// the record untouched.
			ServiceResult dupresult = dupecatcher(id, objList, datamap, vs);
			CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "info", TimeUtil.getTodayTime()+" 查重操作执行结束，所用的时间为:"+(System.currentTimeMillis()-t11)+"ms");
			
			if(!dupresult.isSuccess()){
				sr.put("dataGrid", dataGrid);
				sr.put("sysObj", objList.get(0));
				sr.setRtnInfo(dupresult.getRtnInfo());
				sr.setSuccess(false);
				return sr;
			}
			
			
			if(id!=null&& !id.equals("")){	
				curentopr="edit";
				logger.info(TimeUtil.getTodayTime()+"[开始执行：工作流：条件原先未达到现在满足]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				// Workflow rules matching the stored record are captured before any change, so
				// processWorkflow can tell which rules newly match after the update.
				Set<String> matchOlddata = new WorkFlowProcessService().trustWorkflow(id,objList);
				logger.info(TimeUtil.getTodayTime()+"[结束执行：工作流：条件原先未达到现在满足]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				//更新 - 触发器处理
				logger.info(TimeUtil.getTodayTime()+"[开始执行：触发器Before Update开始]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				TriggerCaller tc_before = new TriggerCaller(true);
				tc_before.addParameter("triggerTime", "beforeUpdate");
				tc_before.addParameter("userContext", context);
				tc_before.addParameter("userInfo", WebUtils.getLoginUserInfo());
				tc_before.addParameter("objectId", objList.get(0).getId());	
				tc_before.addParameter("record.old", oldRecord);
				tc_before.addParameter("record.new", datamap);
				ServiceResult triggerResult_before = tc_before.execute();
				
				// A trigger that succeeds reports the error message NOERROR_DEFAULT; anything else
				// rolls back and returns that message.
				if(triggerResult_before!=null&&!"NOERROR_DEFAULT".equals(triggerResult_before.getErrorMessage())){
					sr.put("dataGrid", dataGrid);
					sr.put("sysObj", objList.get(0));
					sr.setSuccess(false);
					sr.setRtnInfo(triggerResult_before.getErrorMessage());
					tm.rollback();
					tm.close();
					return sr;
				}
				Map record_new = null;
				if(triggerResult_before!=null){
					// fieldRelMap maps each field's api name to its camel-case column key, so
					// values the trigger changed can also be copied under column keys.
					List<Map> fieldRelMaps = 
						this.queryBySQL("select * from tp_sys_schemetable where schemetable_id='"+objList.get(0).getId()+"'");
					Map<String,String> fieldRelMap = new HashMap<String, String>();
					for(Map m:fieldRelMaps){
						String theKey = "";
						if(m.get("datafieldRef")!=null && !"none".equals(m.get("datafieldRef")) && !"".equals(m.get("datafieldRef"))){
							theKey = QueryUtils.parseFieldName(((String)m.get("datafieldRef")).toLowerCase());
							fieldRelMap.put((String)m.get("schemefieldName"), theKey);
						}
					}
					Map recordnew = (Map)triggerResult_before.get("record_new");
					recordnew.put("id", id);
					String name_new = (String) obj.getClass().getMethod("getName").invoke(obj);
					String recordtype_new = (String) obj.getClass().getMethod("getRecordtype").invoke(obj);
					// Trigger output wins for name unless the object's name is auto-numbered (data
					// type V). Record type falls back to the data object and then to the stored
					// record.
					if(!"".equals(recordnew.get("name"))&&recordnew.get("name")!=null){
						if(!"V".equals(objList.get(0).getDataType())){
							name_new = (String)recordnew.get("name");
						}
					}else{
						name_new = (String) obj.getClass().getMethod("getName").invoke(obj);
					}
					if(!"".equals(recordnew.get("recordtype"))&&recordnew.get("recordtype")!=null){
						recordtype_new =(String) recordnew.get("recordtype");
					}else{
						recordtype_new =(String) obj.getClass().getMethod("getRecordtype").invoke(obj);
						//如果recordnew里都没有，就取oldrecord里取
						if(recordtype_new==null){
							recordtype_new = (String)oldRecord.get("recordtype");
						}
					}
					recordnew.put("id", id);
					if(name_new!=null){
						recordnew.put("name", name_new);
					}
					if(recordtype_new!=null){
						recordnew.put("recordtype", recordtype_new);
					}
					// Every changed api field is also written under its column key. retriveObject
					// then copies the map onto the data object, and a failure there rolls back
					// with the saving error message.
					for(String key :fieldRelMap.keySet()){
						if(!"".equals(key)&&recordnew.get(key) != null){
							recordnew.put(fieldRelMap.get(key), recordnew.get(key));
						}
					}
					//将record_new回写到object当中
					try {
						obj =  ObjectService.retriveObject(obj, recordnew);
						record_new = recordnew;	
					} catch (Exception ex) {
						sr.put("dataGrid", dataGrid);
						sr.put("sysObj", objList.get(0));
						logger.error(ex.getMessage()+";");
						sr.setSuccess(false);
						sr.setRtnInfo(LocalUtils.getMessage("mesage.errorinsaving"));
						CCLog.wSystemErrorLog(userInfo, ex.toString(), ex);
						tm.rollback();
						return sr;
					} 
				}
				
				//已有明细时保留原金额和币种
				if("Opportunity".equals(isoppPdt)){					
					if(id!=null&&!"".equals(id)){
						// The stored amount goes back into sStrField2 and the stored currency into
						// currency, overriding anything the trigger or form set.
						obj.writeProperty("sStrField2",oldRecord.get("jine"));
						obj.writeProperty("currency",oldRecord.get("currency")+"");
					}
				}else if("quote".equals(isoppPdt)){
					obj.writeProperty("currency",oldRecord.get("currency")+"");
				}
				
				logger.info(TimeUtil.getTodayTime()+"[结束执行：触发器Before Update结束]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				
				logger.info(TimeUtil.getTodayTime()+"[开始执行：记录更新UPDATE]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				//更新
				update(obj);
				
				//业务机会产品修改了数量、单价或折扣后，重新计算业务机会总金额
				if("opportunitypdt".equals(objList.get(0).getSchemetableName())){
					// A change in quantity, unit price or discount (null compared as empty text)
					// recalculates the parent opportunity's jine as the sum of all its products'
					// totalprice. For example, 100 and 250.5 give '350.5'.
					boolean isupdateopp = false;
					String quntity = (String)oldRecord.get("quantity");
					String nquntity = (String)datamap.get("quantity");
					if(quntity==null){quntity = "";}
					if(nquntity==null){nquntity = "";}
					if(!nquntity.equals(quntity)){
						isupdateopp = true;
					}
					String unitprice = (String)oldRecord.get("unitprice");
					String nunitprice = (String)datamap.get("unitprice");
					if(unitprice==null){unitprice = "";}
					if(nunitprice==null){nunitprice = "";}
					if(!nunitprice.equals(unitprice)){
						isupdateopp = true;
					}
					String discount = (String)oldRecord.get("discount");
					String ndiscount = (String)datamap.get("discount");
					if(discount==null){discount = "";}
					if(ndiscount==null){ndiscount = "";}
					if(!ndiscount.equals(discount)){
						isupdateopp = true;
					}
					if(isupdateopp){
						CCService cs1 = new CCService(vs.getUserInfo());
						List<CCObject> opplist = cs1.cquery("opportunity", "id='"+oldRecord.get("opportunity")+"'");
						List<CCObject> yyopdts = cs1.cquery("opportunitypdt", "opportunity='"+oldRecord.get("opportunity")+"'");
						double jine = 0;
						for(CCObject c:yyopdts){
							double totalprice = 0;
							if(c.get("totalprice")!=null&&!"".equals(c.get("totalprice"))){
								totalprice = Double.valueOf(c.get("totalprice")+"");
							}
							jine+=totalprice;
						}
						opplist.get(0).put("jine", jine+"");
						cs1.update(opplist.get(0));
					}
				}
				logger.info(TimeUtil.getTodayTime()+"[结束执行：记录更新UPDATE]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				//记录跟踪
				if (!"insert".equals(curentopr)) {
					//如果非新建插入操作，则进行字段跟踪插入
					fts.insertFieldTrack(datamap, oldRecord,vs.getUserInfo().getUserId());	
					
					// Feed tracking and a sync entry marked edit are written from the old and new
					// maps after the field history.
					new ChatterService().recordFeedTrack(objList.get(0).getId(),datamap, oldRecord,vs);
					OutlookSyncDataService outlookSync = new	OutlookSyncDataService();
					outlookSync.insertSyncData(vs.getDbIndex(),objList.get(0).getSchemetableName(), id, "edit");
				}
				
				logger.info(TimeUtil.getTodayTime()+"[开始执行：触发器After Update开始]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				// If the before trigger returned nothing, datamap serves as the new record for the
				// checks below.
				if (record_new == null) {
					record_new = datamap;
				}
				//PricebookItem 同步状态更改
				if(record_new!=null&&record_new.get("yqy")!=null&&oldRecord.get("yqy")!=null&&!record_new.get("yqy").equals(oldRecord.get("yqy"))){
					try{
						// When the yqy value changes, pricebook items whose product_id is this
						// record get isenable set to the new value; a failure returns its message
						// after rollback.
						queryBySQL(" update tp_std_pricebook_item set isenable='"+sqlValue(record_new.get("yqy").toString())+"' where product_id='"+sqlValue(id)+"'");
					}catch(Exception ex){
						sr.setRtnInfo(ex.getMessage());
						tm.rollback();
						tm.close();
						return sr;
					}
				}
				//更新后
				TriggerCaller tc_after = new TriggerCaller(true);
				tc_after.addParameter("triggerTime", "afterUpdate");
				tc_after.addParameter("userContext", context);
				tc_after.addParameter("userInfo", WebUtils.getLoginUserInfo());
				tc_after.addParameter("objectId", objList.get(0).getId());	
				tc_after.addParameter("record.old", oldRecord);
				tc_after.addParameter("record.new", datamap);
				ServiceResult triggerResult_after = tc_after.execute();
				// An after-update trigger error rolls back the update already made in this
				// transaction.
				if(triggerResult_after!=null&&!"NOERROR_DEFAULT".equals(triggerResult_after.getErrorMessage())){
					sr.put("dataGrid", dataGrid);
					sr.put("sysObj", objList.get(0));
					sr.setSuccess(false);
					sr.setRtnInfo(triggerResult_after.getErrorMessage());
					tm.rollback();
					tm.close();
					return sr;
				}
				logger.info(TimeUtil.getTodayTime()+"[结束执行：触发器After Update结束]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				
				
				
				logger.info(TimeUtil.getTodayTime()+"[开始执行：记录更新工作流]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				
				//保存指派
				if("true".equals(isassigns)){
					// Assignment may write a new owner and save the object. The returned object is
					// kept so the share update below sees the new owner.
					obj=exceuteAssignment(objList.get(0),obj,id);
				}
				
				// processWorkflow gets the earlier match set and the old record to evaluate update
				// rules.
				new WorkFlowProcessService().processWorkflow("update", id, objList, matchOlddata,oldRecord);
				
				//客户服务升级规则处理
				excuteCaseEscalation(objList.get(0),id);
				logger.info(TimeUtil.getTodayTime()+"[结束执行：记录更新工作流]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				// Updates never create share rows; the branch after the write only moves the Owner
				// row.
				insertDDL = false;	//更新时只在下面更新share表的拥有者
				
				
				//if mark as current date then update the recently view
				logger.info("更新对象后查询是否更新最近查看begin");
				// Recent-item entries for this record are renamed for every user when the record's
				// name changed.
				List<TpSysRecentItems> recentlist = query(TpSysRecentItems.class,"recordId='"+qualifierValue(id)+"'");
				
				 List<String> ruleList= new ArrayList<String>();
				if(recentlist.size()>0){
					String oldname =(String) obj.getClass().getMethod("getName").invoke(obj);
					for(TpSysRecentItems itm : recentlist){
						if(oldname!=null&&!oldname.equals(itm.getRecordName())){
							String update = "update tp_sys_recent_items set record_name='"
									+oldname.replace("'", "''")+"' where record_id='"+sqlValue(id)+"'";
							queryNoneSelectBySQL(update);
						}
					}
				}
				logger.info("更新对象后查询是否更新最近查看end");
				
			}else{	//id为空，insert操作				
				curentopr="insert";
				//名称字段为自动编号时先获取编号
				if (objList.get(0).getDataType().equals("V")) {
					logger.info(CCLog.setBeginInfo("新增记录获取自动编号", WebUtils.getLoginUserInfo()));
					String autoNum = AutoNumSingleton.getNameFieldCurtNum(objList.get(0).getId(), dblink);
					logger.info(CCLog.setEndInfo("新增记录获取自动编号", WebUtils.getLoginUserInfo()));
					obj.getClass().getMethod("setName", String.class).invoke(obj, autoNum);
				}
				
				//主键获取
				String version = ConfUtil.getCCPropertie("com.zentario.app.version");
				
				// Ids are the prefix plus a generated string taken from the id sequence. The
				// PRIVATE version reads the sequence of the configured org node. Otherwise the
				// public sequence is used and the generated string is cut to 17 characters, giving
				// 20-character ids.
				if ("PRIVATE".equals(version.toUpperCase())) {
					String dbIndex = ConfUtil.getCCPropertie("zentario.private.orgnode");
					List id_seq = DButil.getUserContext(dbIndex).performQuery("select_id_seq", false);
					id = prefix+IDGenerator.generateIDForService(((BigDecimal)((DataRow)id_seq.get(0)).get("nextval")).longValue());
				}else{
					List id_seq = DButil.getPublicContext().performQuery("select_id_seq", false);
					id = prefix + IDGenerator.generateID(((BigDecimal)((DataRow)id_seq.get(0)).get("nextval")).longValue()).substring(0, 17);
				}
				
				obj.getClass().getMethod("setId",String.class).invoke(obj,id);		
				recordtype = (String) obj.getClass().getMethod("getRecordtype").invoke(obj);
				// A record type chosen at creation is applied when the built object has none.
				if(selectedRecordType!=null && !"".equals(selectedRecordType) && (recordtype==null || "".equals(recordtype)) ){
					obj.getClass().getMethod("setRecordtype",String.class ).invoke(obj,selectedRecordType);
				}
				// The transaction begins here, after the id is assigned and before the
				// before-insert trigger.
				tm.beginTransaction();
				
				logger.info(CCLog.setBeginInfo("触发器Before Insert", WebUtils.getLoginUserInfo()));
				TriggerCaller tc_before = new TriggerCaller(true);
				tc_before.addParameter("triggerTime", "beforeInsert");
				tc_before.addParameter("userContext", context);
				tc_before.addParameter("userInfo", WebUtils.getLoginUserInfo());
				tc_before.addParameter("objectId", objList.get(0).getId());	
				tc_before.addParameter("record.old", null);
				tc_before.addParameter("record.new", datamap);
				ServiceResult triggerResult_before = tc_before.execute();
				
				if(triggerResult_before!=null&&!"NOERROR_DEFAULT".equals(triggerResult_before.getErrorMessage())){
					sr.put("dataGrid", dataGrid);
					sr.put("sysObj", objList.get(0));
					sr.setSuccess(false);
					sr.setRtnInfo(triggerResult_before.getErrorMessage());
					tm.rollback();
					tm.close();
					return sr;
				}
				 
				if(triggerResult_before!=null){
					List<Map> fieldRelMaps = this.queryBySQL("select * from tp_sys_schemetable where schemetable_id='"+objList.get(0).getId()+"'");
					Map<String,String> fieldRelMap = new HashMap<String, String>();
					for(Map m:fieldRelMaps){
						//if system then don't handle the value
						if(!"Z".equals(m.get("schemefieldType")) && !"C".equals(m.get("schemefieldType"))){
							String theKey = QueryUtils.parseFieldName(((String)m.get("datafieldRef")).toLowerCase());
							fieldRelMap.put((String)m.get("schemefieldName"), theKey);
						}
					}
					Map recordnew = (Map)triggerResult_before.get("record_new");
					
					// Name and record type come from the trigger output when non-empty, except
					// that an auto-numbered name (V) is kept. The map is then written back onto
					// the data object.
					String name_new = (String) obj.getClass().getMethod("getName").invoke(obj);
					String recordtype_new = (String) obj.getClass().getMethod("getRecordtype").invoke(obj);
					if(!"".equals(recordnew.get("name"))&&recordnew.get("name")!=null){
						if(!"V".equals(objList.get(0).getDataType())){
							name_new = (String)recordnew.get("name");
						}
					}else{
						name_new = (String) obj.getClass().getMethod("getName").invoke(obj);
					}
					if(!"".equals(recordnew.get("recordtype"))&&recordnew.get("recordtype")!=null){
						recordtype_new =(String) recordnew.get("recordtype");
					}else{
						recordtype_new =(String) obj.getClass().getMethod("getRecordtype").invoke(obj);
					}
					recordnew.put("id", id);
					recordnew.put("name", name_new);
					recordnew.put("recordtype", recordtype_new);
					for(String key :fieldRelMap.keySet()){
						if(recordnew.get(key) != null){
							recordnew.put(fieldRelMap.get(key), recordnew.get(key));
						}
					}
					//将record_new回写到object当中
					try {
						obj =  ObjectService.retriveObject(obj, recordnew);
					} catch (Exception ex) {
						sr.put("dataGrid", dataGrid);
						sr.put("sysObj", objList.get(0));
						sr.setSuccess(false);
						sr.setRtnInfo(LocalUtils.getMessage("mesage.errorinsaving"));
						tm.rollback();
						tm.close();
						ex.printStackTrace();
						return sr;
					} 
				}
				logger.info(TimeUtil.getTodayTime()+"[结束执行：触发器Before Insert结束]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				
				logger.info(TimeUtil.getTodayTime()+"[开始执行：记录新增INSERT]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");				
				//新建
				
				//货币处理
				Currency currency = new Currency();
				// With currency management enabled, an empty currency is set to the current user's
				// default currency code.
				if ("1".equals(currency.getCurrencySetup().getEnableCurrency())){
					String currencyVal = (String) BeanUtils.accessBean(obj, "currency");
					if (StringUtils.isNullOrEmpty(currencyVal)){
						BeanUtils.setValue(obj, "currency", currency.getUserDefaultCurrencyCode(WebUtils.getLoginUserId()));
					}
				}
				
				//报价单关联了带价格表的业务机会时，带出价格表、币种和业务机会产品
				List<CCObject> oppPdts = null;
				if("quote".equals(objList.get(0).getSchemetableName())){
					// The opportunity id is read from sLookupField3. Its pricebook goes to
					// sLookupField4 and its currency to currency, and an opportunity without a
					// pricebook changes nothing.
					String ywjhid = (String) obj.readProperty("sLookupField3");
					CCService ccservice = new CCService(vs.getUserInfo());
					List<CCObject> opportunitys = ccservice.cquery("opportunity", " id='"+ywjhid+"' and pricebook2id is not null");
					if(opportunitys.size()>0){
						//获取销售机会产品
						oppPdts=ccservice.cquery("opportunitypdt", " opportunity='"+ywjhid+"'");
						obj.writeProperty("sLookupField4", opportunitys.get(0).get("pricebook2id")+"");
						obj.writeProperty("currency", opportunitys.get(0).get("currency")+"");
					}
					
				}
				//new insert
				id = insert(obj);
				/**
				 * 销售机会转报价单时，把销售机会产品复制给报价单详细
				 */
				try{
					// Each product becomes one quotedetail linked by bjdmc to the new quote, with
					// the quote's currency and the current user as owner. Errors are printed and
					// do not stop the save.
					if(oppPdts!=null && oppPdts.size()>0){
						CCService ccservice = new CCService(vs.getUserInfo());
						List<CCObject> pdts = new ArrayList<>();
						for(CCObject json:oppPdts){
							
							CCObject pdt = new CCObject("quotedetail");
							pdt.put("bjdmc", id);
							pdt.put("pricebookitem2id", json.get("pricebookitem2id"));
							pdt.put("chanpin", json.get("product2"));
							pdt.put("xsjg", json.get("unitprice"));
							pdt.put("shuliang", json.get("quantity"));
							pdt.put("zhekou", json.get("discount"));
							pdt.put("currency", obj.readProperty("currency"));
							pdt.put("ownerid", vs.getUserInfo().getUserId());
							pdt.put("seq",json.get("seq"));
							pdts.add(pdt);
						}
						ccservice.insert(pdts);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				logger.info(TimeUtil.getTodayTime()+"[结束执行：记录新增INSERT]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				// curentopr is always insert on this path, so the creation history and an add sync
				// entry are written.
				if("insert".equals(curentopr)){
					//记录跟踪,如果是第一次创建数据则执行下列方法
					fts.insertFieldTrack(id,vs.getUserInfo().getUserId());
					OutlookSyncDataService outlookSync = new	OutlookSyncDataService();
					outlookSync.insertSyncData(vs.getDbIndex(),objList.get(0).getSchemetableName(), id, "add");
				} 
				
				logger.info(TimeUtil.getTodayTime()+"[开始执行：触发器After Insert开始]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");	
				String qrObjFieldStr = "select * from tp_sys_schemetable where schemetable_id='"+objList.get(0).getId()+"'";	
				List<Map> objFieldList = this.queryBySQL(qrObjFieldStr);
				// The inserted row is read back so the after-insert trigger sees the stored
				// values. For objects with id task or event, mailcontent and Z/C columns are left
				// out of the select.
				String qrStr = "select * from "+objList.get(0).getDatatableName()+" where id='"+id+"'";	
				//系统任务处理：邮件内容和系统字段不查询
				if("task".equals(objList.get(0).getId()) || "event".equals(objList.get(0).getId()) ){
					qrStr = "select ";
					for(int m=0 ;m<objFieldList.size(); m++){
						String datafield = objFieldList.get(m).get("datafield_ref").toString();
						String fieldtype = objFieldList.get(m).get("schemefield_type").toString();
						if(!datafield.equals("mailcontent") && !fieldtype.equals("Z") && !fieldtype.equals("C") ){
							if(m == 0){
							qrStr = qrStr+ datafield;
							}else{
								qrStr = qrStr+","+datafield;
							}
						}
					}
					qrStr=qrStr+" from "+objList.get(0).getDatatableName()+" where id='"+id+"'";
				}
				
				List<Map> om = this.queryDataTableBySql(qrStr);
				Map newRecord = os.getApiKeyFieldValueMap(objFieldList, om.get(0));
				TriggerCaller tc = new TriggerCaller(true);
				tc.addParameter("triggerTime", "afterInsert");
				tc.addParameter("userContext", context);
				tc.addParameter("userInfo", WebUtils.getLoginUserInfo());
				tc.addParameter("objectId", objList.get(0).getId());	
				tc.addParameter("record.old", null);
				tc.addParameter("record.new", newRecord);
				// An after-insert trigger error rolls back the insert made in this transaction.
				ServiceResult triggerResult = tc.execute();
				
				if(triggerResult!=null&&!"NOERROR_DEFAULT".equals(triggerResult.getErrorMessage())){
					sr.put("dataGrid", dataGrid);
					sr.put("sysObj", objList.get(0));
					sr.setSuccess(false);
					sr.setRtnInfo(triggerResult.getErrorMessage());
					tm.rollback();
					tm.close();
					return sr;
				}
				logger.info(TimeUtil.getTodayTime()+"[结束执行：触发器After Insert结束]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				
				logger.info(TimeUtil.getTodayTime()+"[开始执行：工作流规则]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				//保存指派
				if("true".equals(isassigns)){
					// Assignment, workflow and escalation run after the insert triggers, in that
					// order.
					obj=exceuteAssignment(objList.get(0),obj,id);
				}
				//工作流程
				new WorkFlowProcessService().processWorkflow("insert", id, objList, null);
				//客户服务升级规则处理
				excuteCaseEscalation(objList.get(0), id);
				logger.info(TimeUtil.getTodayTime()+"[结束执行：工作流规则]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				
				//new record.add a mark as current date.
				UserInfo ui = WebUtils.getLoginUserInfo();
				logger.info(CCLog.setBeginInfo("添加或更新最近查看项目:{"+id+"}", ui));
				// Any existing recent entry for this user and record is removed before the new one
				// is inserted.
				deleteBySQL(TpSysRecentItems.class, "recordId='"+id+"' and operator='"+ui.getUserId()+"'");
				 TpSysRecentItems item = new TpSysRecentItems();
				 item.setTargetObjectId(objList.get(0).getId());//objectid
				 item.setRecordId(id);
				 //系统任务或活动特例处理
				 if("bfa".equals(id.substring(0, 3)) || "bef".equals(id.substring(0, 3))){
					 // The task prefixes take the recent-item name from the subject; other objects
					 // use the name.
					 String oldname =(String) obj.getClass().getMethod("getSubject").invoke(obj);
				 	item.setRecordName(oldname);
				 }else{
					 String oldname =(String) obj.getClass().getMethod("getName").invoke(obj);
					 item.setRecordName(oldname);
				 }
				 item.setOperateTime(new Date());
				 item.setOperator(ui.getUserId());
				 
				 insert(item,"bca");
				logger.info(CCLog.setEndInfo("添加或更新最近查看项目:{"+id+"}", ui));
			}
			System.out.println(TimeUtil.getTodayTime()+"[开始执行：插入share表开始]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
			//设置share表记录
			if(insertDDL){
				// New records get an Owner share row with All access for the owner, or for the
				// current user when ownerid is empty.
				String nownerid = WebUtils.getLoginUserId();
				if(obj.readProperty("ownerid") !=null && !"".equals(obj.readProperty("ownerid")) ){
					nownerid = (String)obj.readProperty("ownerid");
				}
				
				String shareTableName = "";
				if("1".equals(objList.get(0).getIscustom())){
					// Custom objects (iscustom 1) use tp_c_sharetable plus the data table name
					// from its fifteenth character, so tp_c_datatable12 gives tp_c_sharetable12;
					// other objects append share to the table name.
					shareTableName = "tp_c_sharetable"+objList.get(0).getDatatableName().substring(14);
				}else{
					shareTableName = (objList.get(0).getDatatableName()+"share");
				}
				shareTableName = shareTableName.substring(0,1).toString().toUpperCase() + shareTableName.substring(1);
				// The share class name comes from the table name with its first letter
				// upper-cased, passed through parseFieldName, in the generated-entity package.
				String shareTableClass = "com.meltevo.dbu.oltp."+QueryUtils.parseFieldName(shareTableName);
				CayenneDataObject share = (CayenneDataObject) Class.forName(shareTableClass).newInstance();
				share.getClass().getMethod("setParentid", String.class).invoke(share,id);
				share.getClass().getMethod("setAccesslevel", String.class).invoke(share,"All");
				share.getClass().getMethod("setRowcause", String.class).invoke(share,"Owner");
				share.getClass().getMethod("setUserorgroupid", String.class).invoke(share,nownerid);
				share.getClass().getMethod("setIsdeleted", Integer.class).invoke(share,0);
				insert(share);
				
				//系统活动或任务
				if(("bfa".equals(prefix) || "bef".equals(prefix)) && vs.getString("belongtoid")!=null && !vs.getString("belongtoid").equals(
						WebUtils.getLoginUserInfo().getUserId())){
					String shareTableName2 = "";
					if("1".equals(objList.get(0).getIscustom())){
						shareTableName2 = "tp_c_sharetable"+objList.get(0).getDatatableName().substring(14);
					}else{
						shareTableName2 = (objList.get(0).getDatatableName()+"share");
					}
					shareTableName2 = shareTableName2.substring(0,1).toString().toUpperCase() + shareTableName2.substring(1);
					String shareTableClass2 = "com.meltevo.dbu.oltp."+QueryUtils.parseFieldName(shareTableName);
					CayenneDataObject share2 = (CayenneDataObject) Class.forName(shareTableClass2).newInstance();
					share2.getClass().getMethod("setParentid", String.class).invoke(share2,id);
					share2.getClass().getMethod("setAccesslevel", String.class).invoke(share2,"Read");
					share2.getClass().getMethod("setRowcause", String.class).invoke(share2,"Manual");
					share2.getClass().getMethod("setUserorgroupid", String.class).invoke(share2,vs.getString("belongtoid"));
					share2.getClass().getMethod("setIsdeleted", Integer.class).invoke(share2,0);
					insert(share2);
				}
				
				
			}else{//更新share表记录
				String oldownerid = "";
				 if(oldRecord!=null){
					 oldownerid = (String)oldRecord.get("ownerid");
				 }
				 // On update the Owner share row moves to the new owner when the owner changed; an
				 // empty new owner keeps the old one.
				 if(oldownerid!=null&&!oldownerid.equals(obj.readProperty("ownerid"))){
					 String sharetablename = objList.get(0).getDatatableName();//对象表,更新share表需要改名
					 String newOwnerId = (String)obj.readProperty("ownerid");
					 if(newOwnerId==null||"".equals(newOwnerId)){
						 newOwnerId=oldownerid;
					 }
					 // Table type 3 swaps datatable for sharetable in the lower-cased name, and
					 // type 2 appends share.
					 if("3".equals(objList.get(0).getTableType())){//第三原型
						 sharetablename = sharetablename.toLowerCase().replace("datatable", "sharetable");
					 }else if("2".equals(objList.get(0).getTableType())){//第二原型
						 sharetablename = sharetablename.toLowerCase()+"share";
					 }
					 String sql = "update "+sharetablename+" t set t.userorgroupid='"+sqlValue(newOwnerId)+"',t.lastmodifydate=sysdate,t.lastmodifybyid='"
							 +WebUtils.getLoginUserId()+"' where t.rowcause='Owner' and t.parentid='"+sqlValue(id)+"'";
					 queryNoneSelectBySQL(sql);
				 }
			}

			sr.put("id", id);
			sr.setSuccess(true);
			// The commit comes before the sharing recalculation, which runs only for objects with
			// accessable 0, and before the task post-processing.
			tm.commit();
			if("0".equals(objList.get(0).getAccessable())){
				Calculate cal = new Calculate(vs.getUserInfo(), objList.get(0).getId(),  id);
				cal.calculateOne(objList.get(0).getId(), id);
			}
			System.out.println(TimeUtil.getTodayTime()+"[结束执行：插入share表结束]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
			
			//系统活动或任务
			if("bfa".equals(prefix) || "bef".equals(prefix)){
				// For the task prefixes, the saved task is reloaded and passed to
				// ActivityService's saveTask. isTask is 1 for bfa and 0 for bef, and the who,
				// related and assignee values come from the request.
				List<TpSysTask> taskaskList = query(TpSysTask.class, "id='"+qualifierValue(id)+"'");
				if(taskaskList!=null && taskaskList.size() > 0){
					TpSysTask task = taskaskList.get(0);
					if("bfa".equals(prefix)){
						task.setIsTask("1");
					}
					if("bef".equals(prefix)){
						task.setIsTask("0");
					}
					task.setWhoobj(vs.getString("whoobj"));
					task.setRelateobj(vs.getString("relateobj"));
					task.setBelongtoid(vs.getString("belongtoid"));
					ValueSet vs2 = new ValueSet();
					vs2.put("tpSysTask", task);
					vs2.put("is_add", vs.getString("is_add"));
					vs2.put("operation", "saveTask");
					//调用任务保存处理
					ActivityService activity = new ActivityService();
					activity.execute(vs2);
				}
			}
		}catch(Exception e){
			// Any exception rolls back and is rethrown; the finally block closes the transaction
			// on every path.
			tm.rollback();
			CCLog.wSystemErrorLog(WebUtils.getLoginUserInfo(), e.getMessage(), e);
			logger.error(CCLog.setErrorLog("保存数据时发生错误：", WebUtils.getLoginUserInfo(),  e.toString()),e);
			e.printStackTrace();
			throw e;
		}finally{
			tm.close();
		}
		logger.info(CCLog.setEndInfo("记录新增或更新保存开始",vs.getUserInfo()));
		return sr;
	}

	/**
	 * Text form of any value with single quotes doubled; a null value becomes the text null.
	 */
	private static String sqlValue(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Escapes for Cayenne qualifier strings with backslashes. Backslashes are doubled first so the
	 * ones added before quotes are not doubled again: O'Neil becomes O\'Neil.
	 */
	private static String qualifierValue(Object value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}

    /**
     * Loads the record name for the change-owner page after the modify-all permission check for
     * that record. An unknown prefix returns success with null data.
     */
    public ServiceResult changeOwner(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        String id = vs.getString("id");
        // 转义单引号，防止SQL注入
        id = id.replace("'", "''");
        Map data = null;

        logger.info(CCLog.setBeginInfo("进入更改Owner页面", WebUtils.getLoginUserInfo()));
        List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + id.substring(0, 3) + "'");
        if (objList.size() > 0) {
            // 检查权限
            SecurityService.getIntance().getModifyAllPermission(objList.get(0), id);

            String table = objList.get(0).getSchemetableName();
            // Soft-deleted records give no row, so data stays null.
            String sql = " select name from " + table + " where id='" + id + "' and is_deleted='0'";
            List<Map> mapList = this.queryBySQL(sql);
            if (mapList.size() > 0) {
                data = mapList.get(0);
            }
            // Makes the record's object the base service's application context.
            super.setAppContext(objList.get(0).getId());
        }

        sr.put("data", data);
        sr.setSuccess(true);

        logger.info(CCLog.setEndInfo("进入更改Owner页面", WebUtils.getLoginUserInfo()));
        return sr;
    }

    // 下划线转驼峰：将每个下划线及其后的字符替换为该字符的大写形式
    public String modifystring(String str) {
        // Recursion ends once no underscore is left. Each call replaces every occurrence of the
        // first underscore and its following character: tp_sys_user gives tpSys_user, then
        // tpSysUser.
        if (str.indexOf("_") == -1) {
            return str;
        } else {
            String t = str.substring(str.indexOf("_"), str.indexOf("_") + 2);
            String ta = t.replace("_", "");
            ta = ta.toUpperCase();
            // t is passed to replaceAll as a regular expression, so the match follows regex rules.
            str = str.replaceAll(t, ta);
            return this.modifystring(str);
        }
    }

    /**
     * Deletes a record in one transaction. The steps are: delete permission for the profile and
     * record, lock check, before-delete trigger, pending-approval check, cascade to detail records
     * or clearing of lookups, removal of related tasks and recent items, the delete with a log
     * row, the opportunity total update, the after-delete trigger and a sync entry.
     */
    public ServiceResult deleteObj(ValueSet vs) throws Exception {
        System.out.println(TimeUtil.getTodayTime()+"[开始执行：删除记录]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
        TransactionManager tm = TransactionManager.getInstance();
        tm.beginTransaction();
        ServiceResult sr = new ServiceResult();
        try {
            String id = (String) vs.get("id");
            // 转义单引号，防止SQL注入
            id = id.replace("'", "''");

            // 权限验证，有delete权限才可以删除记录
            String prefix = id.substring(0, 3);
            SecurityService security = new SecurityService();
            CommonService cs = new CommonService();
            String profileId = cs.getLoginUserProfileId();
            // Profile-level delete permission for the object is checked first, then record-level
            // permission through getObjPermission.
            security.validateQureyOperation(profileId, prefix, "delete");


            List<TpSysObject> objList = this.query(TpSysObject.class, "prefix='" + prefix + "'");
            if (objList.size() == 0) {
                sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
                sr.setSuccess(false);
                return sr;
            }

            try {
                SecurityService.getIntance().getObjPermission(objList.get(0), "delete", id);
            } catch (Exception ex) {
                sr.setSuccess(false);
                sr.setRtnInfo(ex.getMessage());
                logger.error("权限验证未通过" + ex);
                return sr;
            }
            String qrObjFieldStr = "select * from tp_sys_schemetable where schemetable_id='" + objList.get(0).getId() + "'";
            List<Map> objFieldList = this.queryBySQL(qrObjFieldStr);

            // The old record is read with every column, or for objects task and event with an
            // explicit list without mailcontent and Z/C fields. It is re-keyed by api name for the
            // triggers.
            String qrStr = "select * from " + objList.get(0).getDatatableName() + " where id='" + id + "'";
            if ("task".equals(objList.get(0).getId()) || "event".equals(objList.get(0).getId())) {
                qrStr = "select ";
                for (int m = 0; m < objFieldList.size(); m++) {
                    String datafield = objFieldList.get(m).get("datafield_ref").toString();
                    String fieldtype = objFieldList.get(m).get("schemefield_type").toString();
                    if (!datafield.equals("mailcontent")&&!fieldtype.equals("Z")&&!fieldtype.equals("C"))
                    {
                        if ("select ".equals(qrStr))
                            qrStr += datafield;
                        else
                            qrStr += ("," + datafield);
                    }
                }
                qrStr += (" from " + objList.get(0).getDatatableName() + " where id='" + id + "'");
            }
            List<Map> om = this.queryDataTableBySql(qrStr);

            CheckService checkService = new CheckService();
            // A locked record can be deleted only when CheckService lets the current user through
            // the approval lock.
            if ("true".equals(om.get(0).get("isLocked")) && !checkService.trustApprovalLocked(objList.get(0).getId(), id)) {
                sr.setRtnInfo(LocalUtils.getMessage("message.datalocked")); // 说明数据被锁定
                sr.setSuccess(false);
                return sr;
            }

            ObjectService os = new ObjectService(vs.getUserInfo());
            Map oldRecord = os.getApiKeyFieldValueMap(objFieldList, om.get(0));


            // 触发器，BeforeDelete---------------------------------------
            TriggerCaller tc_before = new TriggerCaller(true);
            tc_before.addParameter("triggerTime", "beforeDelete");
            tc_before.addParameter("userContext", context);
            tc_before.addParameter("userInfo", WebUtils.getLoginUserInfo());
            tc_before.addParameter("objectId", objList.get(0).getId());
            tc_before.addParameter("record.old", oldRecord);
            ServiceResult triggerResult_before = tc_before.execute();
            if (triggerResult_before != null && !"NOERROR_DEFAULT".equals(triggerResult_before.getErrorMessage())) {
                sr.setSuccess(false);
                sr.setRtnInfo(triggerResult_before.getErrorMessage());
                tm.rollback();
                return sr;
            }
            // -----------------------------------------------------------

            String entityName = QueryUtils.parseFieldName(objList.get(0).getDatatableName());
            entityName = String.valueOf(entityName.charAt(0)).toUpperCase() + entityName.substring(1);
            // A pending approval instance for the record stops the delete; the before-delete
            // trigger has already run by then.
            List<Map> approvallist = this.queryBySQL("select id,status from TP_SYS_APPROVAL_INSTANCE where target_object_id='" + id + "' and status='pending'");
            if(approvallist.size()>0){
                sr.setSuccess(false);
                sr.setRtnInfo(LocalUtils.getMessage("message.error.delete.pending"));
                return sr;
            }
            String ip = MonitorUtils.getIpAddr();
            Calendar cal = Calendar.getInstance();
            // 判断当前对象是否是master
            if ("master".equals(objList.get(0).getIsMaster())) {
                // For a master object, every detail object (a type M field looking up this object)
                // has its child rows soft-deleted, copied to the recycle bin and logged, and their
                // recent items removed.
                StringBuffer sbQr = new StringBuffer("select t0.id,t0.schemefield_name,t0.datafield_ref,t0.schemetable_id,t1.id as objid,t1.datatable_name,t1.is_master ");
                sbQr.append("from tp_sys_schemetable t0,tp_sys_object t1 ");
                sbQr.append("where lookup_obj='" + objList.get(0).getId() + "' and t1.id = t0.schemetable_id and t0.schemefield_type='M'");
                List<Map> mdInfo = this.queryBySQL(sbQr.toString());
                if (mdInfo.size() > 0) {
                    for (Map mdObj : mdInfo) {
                        // 当master被删除的时候，从表记录也放入回收站
                        // 删除从表记录的最近访问
                        String delrecentSQL = "delete from tp_sys_recent_items r where r.record_id in("
                                + "select id from " + mdObj.get("datatableName") + " where "
                                + mdObj.get("datafieldRef")
                                + " = '" + id + "')";
                        this.queryNoneSelectBySQL(delrecentSQL);

                        String delSql = "update " + mdObj.get("datatableName") + " set is_deleted='1' where " +
                                mdObj.get("datafieldRef") + " = '" + id + "'";
                        this.queryNoneSelectBySQL(delSql);

                        // Recycle and log ids are the current year, a letter (a or l), then two
                        // random numbers from TRUNC(1000+9000*random), each between 1000 and 9999.
                        String insertSql = "insert into tp_sys_recycle (ID, RECORD_NAME, RECORD_ID, TYPE, DELETEDBY, DELETION_DATE)" +
                                "select '" + cal.get(Calendar.YEAR) + "a'||TRUNC(1000+9000*dbms_random.value)||TRUNC(1000+9000*dbms_random.value)," +
                                "name,id,'" + mdObj.get("schemetableId") + "','" + vs.getUserInfo().getUserId() + "'" +
                                ",sysdate from " + mdObj.get("datatableName") + " where " + mdObj.get("datafieldRef") + " = '" + id + "'";
                        this.queryNoneSelectBySQL(insertSql);

                        try {
                            String deletelogsql = "insert into tp_sys_deleteLogs (ID,objId,recordId,recordName,deleteType,deletecause,deleteDateTime," +
                                    "operatorid,operatorip,loginName,lastmodifydate,lastmodifybyid,createbyid,createdate) " +
                                    "select '" + cal.get(Calendar.YEAR) + "l'||TRUNC(1000+9000*dbms_random.value)||TRUNC(1000+9000*dbms_random.value)," +
                                    "'" + mdObj.get("schemetableId") + "',id,name,'recycle','queryService',sysdate," +
                                    "'" + vs.getUserInfo().getUserId() + "'" + ",'" + ip + "','" + vs.getUserInfo().getLoginName() + "'," +
                                    "sysdate,'" + vs.getUserInfo().getUserId() + "','" + vs.getUserInfo().getUserId() + "',sysdate" +
                                    " from " + mdObj.get("datatableName") + " where " + mdObj.get("datafieldRef") + " = '" + id + "'";
                            // Log insertion failures are printed and do not stop the delete.
                            this.queryNoneSelectBySQL(deletelogsql);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // For prefix 001, contact rows whose khmc holds this id are also soft-deleted,
                // recycled, logged and removed from recent items.
                if ("001".equals(prefix)) {
                    String us = "update contact set is_deleted='1' where khmc='" + id + "'";
                    this.queryNoneSelectBySQL(us);

                    String rs = "delete from Tp_Sys_Recent_Items r where r.target_object_id = 'contact' and r.record_id in (select id from contact where khmc='" + id + "')";
                    this.queryNoneSelectBySQL(rs);

					String insertSql = "insert into tp_sys_recycle (ID, RECORD_NAME, RECORD_ID, TYPE, DELETEDBY, DELETION_DATE)" +
							"select '"+cal.get(Calendar.YEAR)+"a'||TRUNC(1000+9000*dbms_random.value)||TRUNC(1000+9000*dbms_random.value)," +
							"name,id,'contact','" + vs.getUserInfo().getUserId() + "'" +
							",sysdate from contact where khmc = '" + id + "'";
					this.queryNoneSelectBySQL(insertSql);

                    try {
                        String deletelogsql = "insert into tp_sys_deleteLogs (ID,objId,recordId,recordName,deleteType,deletecause,deleteDateTime," +
                                "operatorid,operatorip,loginName,lastmodifydate,lastmodifybyid,createbyid,createdate) " +
                                "select '" + cal.get(Calendar.YEAR) + "l'||TRUNC(1000+9000*dbms_random.value)||TRUNC(1000+9000*dbms_random.value)," +
                                "'contact',id,name,'recycle','queryService',sysdate," +
                                "'" + vs.getUserInfo().getUserId() + "'" + ",'" + ip + "','" + vs.getUserInfo().getLoginName() + "'," +
                                "sysdate,'" + vs.getUserInfo().getUserId() + "','" + vs.getUserInfo().getUserId() + "',sysdate" +
                                " from contact where khmc = '" + id + "'";
                        this.queryNoneSelectBySQL(deletelogsql);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                if (!"001".equals(prefix)) {
                    // For non-master objects, any field in another object that looks up this
                    // object is cleared in the rows that point at this record.
                    String sql = " select datafield_ref,datatable_name from tp_sys_schemetable t0,tp_sys_object t1  where t0.schemetable_id=t1.id  and lookup_obj='" + objList.get(0).getId() + "'";
                    List<Map> list = this.queryBySQL(sql);
                    for (int i = 0; i < list.size(); i++) {
                        String tableName = list.get(i).get("datatableName").toString();
                        String fieldName = list.get(i).get("datafieldRef").toString();
                        sql = "update " + tableName + " set " + fieldName + "=''" + " where " + fieldName + "='" + id + "'";
                        this.queryNoneSelectBySQL(sql);
                    }
                } else {
                    String us = "update contact set is_deleted='1' where khmc='" + id + "'";
                    this.queryNoneSelectBySQL(us);

                    String rs = "delete from Tp_Sys_Recent_Items r where r.target_object_id = 'contact' and r.record_id in (select id from contact where khmc='" + id + "')";
                    this.queryNoneSelectBySQL(rs);
					
					String insertSql = "insert into tp_sys_recycle (ID, RECORD_NAME, RECORD_ID, TYPE, DELETEDBY, DELETION_DATE)" +
							"select '"+cal.get(Calendar.YEAR)+"a'||TRUNC(1000+9000*dbms_random.value)||TRUNC(1000+9000*dbms_random.value)," +
							"name,id,'contact','" + vs.getUserInfo().getUserId() + "'" +
							",sysdate from contact where khmc = '" + id + "'";
					this.queryNoneSelectBySQL(insertSql);

                    try {
                        String deletelogsql = "insert into tp_sys_deleteLogs (ID,objId,recordId,recordName,deleteType,deletecause,deleteDateTime," +
                                "operatorid,operatorip,loginName,lastmodifydate,lastmodifybyid,createbyid,createdate) " +
                                "select '" + cal.get(Calendar.YEAR) + "l'||TRUNC(1000+9000*dbms_random.value)||TRUNC(1000+9000*dbms_random.value)," +
                                "'contact',id,name,'recycle','queryService',sysdate," +
                                "'" + vs.getUserInfo().getUserId() + "'" + ",'" + ip + "','" + vs.getUserInfo().getLoginName() + "'," +
                                "sysdate,'" + vs.getUserInfo().getUserId() + "','" + vs.getUserInfo().getUserId() + "',sysdate" +
                                " from contact where khmc = '" + id + "'";
                        this.queryNoneSelectBySQL(deletelogsql);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // 删除和记录关联的任务
            String delSql = "delete from tp_sys_task where relate_id = '" + id + "' or whoid='" + id + "'";
            // Tasks related to the record, by relate_id or whoid, are removed.
            this.queryNoneSelectBySQL(delSql);

            // 删除时需要删除最近访问
            deleteBySQL(TpSysRecentItems.class, "recordId='" + id + "'");

            // 操作数据
            if("opportunitypdt".equals(objList.get(0).getSchemetableName())){
                // Opportunity products are removed with deleteBySQL and logged as thorough; other
                // objects go through delete and are logged as recycle.
                this.deleteBySQL(Class.forName("com.meltevo.dbu.oltp." + entityName), "id='" + id + "'");

                try {
                    String deletelogsql = "insert into tp_sys_deleteLogs (ID,objId,recordId,recordName,deleteType,deletecause,deleteDateTime," +
                            "operatorid,operatorip,loginName,lastmodifydate,lastmodifybyid,createbyid,createdate) " +
                            "select '" + cal.get(Calendar.YEAR) + "l'||TRUNC(1000+9000*dbms_random.value)||TRUNC(1000+9000*dbms_random.value)," +
                            "'" + objList.get(0).getId() + "',id,name,'thorough','queryService',sysdate," +
                            "'" + vs.getUserInfo().getUserId() + "'" + ",'" + ip + "','" + vs.getUserInfo().getLoginName() + "'," +
                            "sysdate,'" + vs.getUserInfo().getUserId() + "','" + vs.getUserInfo().getUserId() + "',sysdate" +
                            " from " + objList.get(0).getDatatableName() + " where id = '" + id + "'";
                    this.queryNoneSelectBySQL(deletelogsql);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }else{
                this.delete(Class.forName("com.meltevo.dbu.oltp." + entityName), id);

                try {
                    String deletelogsql = "insert into tp_sys_deleteLogs (ID,objId,recordId,recordName,deleteType,deletecause,deleteDateTime," +
                            "operatorid,operatorip,loginName,lastmodifydate,lastmodifybyid,createbyid,createdate) " +
                            "select '" + cal.get(Calendar.YEAR) + "l'||TRUNC(1000+9000*dbms_random.value)||TRUNC(1000+9000*dbms_random.value)," +
                            "'" + objList.get(0).getId() + "',id,name,'recycle','queryService',sysdate," +
                            "'" + vs.getUserInfo().getUserId() + "'" + ",'" + ip + "','" + vs.getUserInfo().getLoginName() + "'," +
                            "sysdate,'" + vs.getUserInfo().getUserId() + "','" + vs.getUserInfo().getUserId() + "',sysdate" +
                            " from " + objList.get(0).getDatatableName() + " where id = '" + id + "'";
                    this.queryNoneSelectBySQL(deletelogsql);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // 如果是产品信息，需要更新商机中的总金额
            if("opportunitypdt".equals(objList.get(0).getSchemetableName())){

                // The opportunity total is rebuilt from its remaining products, excluding the
                // deleted id; one product of 100 left gives '100.0'.
                String quntity = (String) oldRecord.get("quantity");
                boolean isupdateopp = true;
                if (isupdateopp) {
                    CCService cs1 = new CCService(vs.getUserInfo());
                    List<CCObject> opplist = cs1.cquery("opportunity", "id='" + oldRecord.get("opportunity") + "'");
                    if (opplist.size() > 0) {
                        List<CCObject> yyopdts = cs1.cquery("opportunitypdt", "opportunity='" + oldRecord.get("opportunity") + "' and id!='" + id + "'");
                        double jine = 0;
                        for (CCObject c : yyopdts) {
                            double totalprice = 0;
                            if (c.get("totalprice") != null && !"".equals(c.get("totalprice"))) {
                                totalprice = Double.valueOf(c.get("totalprice") + "");
                            }
                            jine += totalprice;
                        }
                        opplist.get(0).put("jine", jine + "");
                        cs1.update(opplist.get(0));
                    }
                }
            }

            // 触发器，AfterDelete---------------------------------------
            TriggerCaller tc_after = new TriggerCaller(true);
            tc_after.addParameter("triggerTime", "afterDelete");
            tc_after.addParameter("userContext", context);
            tc_after.addParameter("userInfo", WebUtils.getLoginUserInfo());
            tc_after.addParameter("objectId", objList.get(0).getId());
            tc_after.addParameter("record.old", oldRecord);
            ServiceResult triggerResult_after = tc_after.execute();
            // An after-delete trigger error rolls back everything done above.
            if (triggerResult_after != null && !"NOERROR_DEFAULT".equals(triggerResult_after.getErrorMessage())) {
                sr.setSuccess(false);
                sr.setRtnInfo(triggerResult_after.getErrorMessage());
                tm.rollback();
                return sr;
            }
            // -----------------------------------------------------------
            //outlook同步操作
            new OutlookSyncDataService().insertSyncData(vs.getDbIndex(),objList.get(0).getSchemetableName(),id,"delete");
            sr.setSuccess(true);
            // The commit comes after the sync entry with operation delete is written.
            tm.commit();
        } catch (Exception e) {
            tm.rollback();
            e.printStackTrace();
            throw e;
        } finally {
            tm.close();
        }
        System.out.println(TimeUtil.getTodayTime()+"[结束执行：删除记录]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
        return sr;
    }
	
	
	/**
	 * Returns the related lists of the account object for the owner-change page, with
	 * current-language labels. It adds two fixed entries, task1 for open activities and task2 for
	 * activity history, and de-duplicates by field_id.
	 */
	public ServiceResult getrelationlist(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		try {
			String oid="account";
			
//			获取客户对象的关联列表
			String sql_rl="select distinct r.field_id,r.obj_id,r.name,ml3.label_name as label from tp_sys_relatedlist r ,"
					+ "(select ml1.relation_id,case when ml2.label_name is null then ml1.label_name else ml2.label_name end as label_name from tp_sys_multi_lang ml1 "
					+ "left outer join tp_sys_multi_lang ml2 on ml1.relation_id=ml2.relation_id and ml2.country='"+LocalUtils.getCurrentLanguage()+"' and ml2.type='relatedlist' and ml2.isdefault='0' "
					+ "where ml1.type='relatedlist' and ml1.isdefault='1') ml3 "
					+ "where r.id=ml3.relation_id and r.field_id in(select s.id from tp_sys_schemetable s where s.lookup_obj='"+oid+"') "
							+ "order by ml3.label_name";
			List<Map> rl_list1=queryBySQL(sql_rl);
			List<Map> rl_list=new ArrayList<>();
			Map m1=new HashMap<>();
			m1.put("field_id", "task1");
			m1.put("obj_id", "task1");
			m1.put("name", "task1");
			m1.put("label", "未处理活动");
			Map m2=new HashMap<>();
			m2.put("field_id", "task2");
			m2.put("obj_id", "task2");
			m2.put("name", "task2");
			m2.put("label", "活动历史");
			rl_list1.add(m1);
			rl_list1.add(m2);
			if(rl_list1.size()>0){
				Set<String> hasets=new HashSet<>();
				// The first entry for each field_id is kept and later ones are dropped.
				for(Map m:rl_list1){
					if(!hasets.contains(m.get("field_id")+"")){
						rl_list.add(m);	
						hasets.add(m.get("field_id")+"");
					}
				}
					
			}
			sr.put("relatedlist", rl_list);
		} catch (Exception e) {
			// Errors are printed and the result is returned without relatedlist.
			e.printStackTrace();
		}
	
		return sr;
	}

	/**
	 * 级联更新客户关联list的记录的负责人
	 * @param relatedids：关联list的objid，多个用逗号分割
	 * @param newOwnerId：新的负责人id
	 * @param oldownerId：旧的负责人id
	 * @param recordId：客户的记录id
	 */
	public void updaterelatedlistowner(String relatedids,String newOwnerId,String oldownerId,String recordId){
		// relatedids mixes the two task markers with schemetable field ids, comma-separated.
		try {
			String is_task1="";
			String is_task2="";
			String []ids=relatedids.split(",");		
			String f_obj_id="";
			for(int j=0;j<ids.length;j++){
				if("task1".equals(ids[j])){
					is_task1="task1";
				}else if("task2".equals(ids[j])){
					is_task2="task2";
				}else{
					// Field ids are collected as a quoted, comma-separated list for the IN clause
					// below.
					f_obj_id=f_obj_id+"'"+ids[j]+"',";
				}
				
			}
			if(f_obj_id.endsWith(",")){
				f_obj_id=f_obj_id.substring(0, f_obj_id.length()-1);
			}
			//更新负责人以后，级联更新活动
			String task_sql="select id from tp_sys_task where relateobj='001' "
					+ "and relate_id='"+recordId+"' and is_deleted='0' and ownerid='"+oldownerId+"'";
			String task_sql_update="update tp_sys_task set ownerid='"+newOwnerId+"',"
					+ "belongtoid='"+newOwnerId+"'  "
					+ "where relateobj='001' "
					+ "and relate_id='"+recordId+"' and is_deleted='0' and ownerid='"+oldownerId+"'";
			boolean falg=false;
			// task1 alone moves only open tasks (is_completed 0), task2 alone only completed ones,
			// and both move all; neither leaves tasks unchanged.
			if("task1".equals(is_task1)&&"task2".equals(is_task2)){
				falg=true;
			}else if("task1".equals(is_task1)&&"".equals(is_task2)){
				task_sql=task_sql+" and is_completed='0' ";
				task_sql_update=task_sql_update+" and is_completed='0' ";
				falg=true;
			}else if("".equals(is_task1)&&"task2".equals(is_task2)){
				task_sql=task_sql+" and is_completed='1' ";
				task_sql_update=task_sql_update+" and is_completed='1' ";
				falg=true;
			}
			if(falg){
				List<Map> t_list=queryBySQL(task_sql);
				if(t_list.size()>0){
					// Only not-deleted tasks of a 001 record owned by the old owner change owner
					// and assignee, and their Owner share rows follow.
					queryBySQL(task_sql_update);
					for(int s=0;s<t_list.size();s++){
						String r_id=(String) t_list.get(s).get("id");
						String up_taskshare_sql="update tp_sys_taskshare set userorgroupid='"+newOwnerId+"' where "
								+ "parentid='"+r_id+"' and rowcause='Owner'";
						queryBySQL(up_taskshare_sql);
						
					}
				}
			}
			
			//更新关联list更新其他负责人和共享（基础对象）
			String sql="select datafield_ref,schemetable_id from tp_sys_schemetable where id in("+f_obj_id+")";
			// For each field id, rows of the field's object that point at the record and belong to
			// the old owner get the new owner.
			List<Map> obj_list=queryBySQL(sql);
			if(obj_list.size()>0){
				for(int i=0;i<obj_list.size();i++){
					
					String oid=(String) obj_list.get(i).get("schemetable_id");
					String fid=(String) obj_list.get(i).get("datafield_ref");
					List<TpSysObject> object_list = queryById(TpSysObject.class, oid);
					if(object_list.size()>0){
						String dataTableName = object_list.get(0).getDatatableName();
						String datatype=object_list.get(0).getTableType();
						String sql_update_s="select id from "+dataTableName+" where ownerid='"+oldownerId+"' and "
								+ "is_deleted=0 and "+fid+"='"+recordId+"'";
						List<Map> r_list=queryBySQL(sql_update_s);
						if(r_list.size()>0){
							String sql_update="update "+dataTableName+" set ownerid='"+newOwnerId+"' where ownerid='"+oldownerId+"' and "
									+ "is_deleted=0 and "+fid+"='"+recordId+"'";
							queryBySQL(sql_update);
							//更新共享（基础对象的 共享）
							for(int s=0;s<r_list.size();s++){
								String r_id=(String) r_list.get(s).get("id");
								String s_sql="";
								// Share tables: type 2 uses <table>share, and type 3 uses
								// tp_c_sharetable plus the number after datatable in the third '_'
								// part, so tp_c_datatable12 gives tp_c_sharetable12.
								if("2".equals(datatype)){
									String sup_taskshare_sql="update "+dataTableName+"share set userorgroupid='"+newOwnerId+"' where "
											+ "parentid='"+r_id+"' and rowcause='Owner'";		
									s_sql=sup_taskshare_sql;
									
								}else if("3".equals(datatype)){//更新个人对象的共享
									String []type=dataTableName.split("_");
									String num=type[2].replaceAll("datatable","").trim();
									String p_taskshare_sql="update tp_c_sharetable"+num+" set userorgroupid='"+newOwnerId+"' where "
											+ "parentid='"+r_id+"' and rowcause='Owner'";	
									s_sql=p_taskshare_sql;
								}
								queryBySQL(s_sql);
								
							}
						}
						
					}
				}
				
			}
			
		} catch (Exception e) {
			// Errors are printed and swallowed, so the owner change itself stands.
			e.printStackTrace();
		}
			
	}
	
	/**
	 * 功能说明：客户管理-更改所有人保存方法
	 */
	public ServiceResult saveChangeOwner(ValueSet vs) throws BusiException{

		// Changes a record's owner through CCService. For prefix 001 with relatedids it cascades
		// to related lists, then starts background threads for the sharing recalculation and, when
		// sendMail is true, the notification email.
		String recordId = (String) vs.getString("recordId");
		String newOwnerId = (String) vs.getString("newOwnerId");
		ServiceResult sr = new ServiceResult();
		
		List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + recordId.substring(0, 3) + "'");
		if(objList.size()>0){

			String objapi = objList.get(0).getSchemetableName();

			CCService ccs = new CCService(WebUtils.getLoginUserInfo());
			List<CCObject> datalist = ccs.cquery(objapi, "id__c='"+recordId+"'");
			CCObject ccobj = datalist.get(0);
			// oldownerId is read before the change so the cascade can match records still owned by
			// the previous owner.
			String oldownerId=(String) ccobj.get("ownerid");
			
			
			ccobj.put("ownerid", newOwnerId);
			
			try {
				// An update failure is logged and returned as failure, but the cascade and
				// recalculation still run.
				sr=ccs.update(ccobj);
			} catch (Exception e) {
				CCLog.wSystemErrorLog(vs.getUserInfo(),e.toString(),e);
				sr.setSuccess(false);
				sr.setRtnInfo(e.getMessage());
			}
			
			//级联更新：更改客户所有人的同时级联更改 客户关联 list的所有人
			try {
				String pre=objList.get(0).getPrefix();
				if("001".equals(pre)){
					String relatedids=(String) vs.get("relatedids");
					if(relatedids!=null&&!"".equals(relatedids)){//判断级联列表是否有数据
						
						updaterelatedlistowner(relatedids, newOwnerId, oldownerId, recordId);//客户关联的各个list负责人的更新
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
				// 在后台线程中执行 Calculate 重新计算
				Calculate cal = new Calculate(vs.getUserInfo(),objList.get(0).getId(), recordId);
				// The recalculation runs on its own thread, so the method returns before it
				// finishes.
				Thread thcal = new Thread(cal);
				thcal.start();
			
			logger.info(CCLog.setEndInfo("保存更改Owner", WebUtils.getLoginUserInfo()));
			// sendMail must be present as a Boolean; the mail is sent on another thread with the
			// record name from recordname.
			if ((Boolean) vs.get("sendMail")) {
				logger.info(CCLog.setLogInfo("发送邮件通知", vs.getUserInfo(), "更改所有人后发送邮件通知"));
				// 发送邮件
				ChangeOwnerSendEmail se = new ChangeOwnerSendEmail(vs.getUserInfo(), objList.get(0).getId(), newOwnerId, recordId, vs.getString("recordname"));
				Thread th = new Thread(se);
				th.start();
			}
		}
		
		return sr;
	}
	
//将浏览器的请求放到map中去
		 public Map getRequestToMap(HttpServletRequest request){
			 // Keeps only parameters prefixed entity., keyed by the text after the first dot, so
			 // entity.name=Acme gives name → Acme. The recordtype entry falls back to the
			 // selectedRecordType parameter, which may be null.
			 Map map = new HashMap();
			 Enumeration enume = request.getParameterNames();
			 while(enume.hasMoreElements()){
				 String name = (String)enume.nextElement();
				if(name.startsWith("entity.")){
					String fieldName = name.substring(name.indexOf(".")+1);
					String value = (String)request.getParameter(name);
					map.put(fieldName, value);
				}
			 }
			 if(!map.containsKey("recordtype")){
				 map.put("recordtype", request.getParameter("selectedRecordType"));
			 }
			 return map;
		 }
	

	/**
	 * 功能说明：记录解锁
	 */
	public void recordUnlocked(String id) {
		//非系统管理员用户无法解锁
		if(!"aaa000001".equals(WebUtils.getLoginUserInfo().getProfileId())){
			return;
		}

		// The record's data object is selected by id from the entity named after the data table,
		// its isLocked set to 'false' and saved. Save errors are printed.
		List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + id.substring(0, 3) + "'");
		if(objList.size()>0) {
			Expression expobj = Expression.fromString("id='" + id + "'");
			SelectQuery slquery = new SelectQuery(ApprovalService.convertTabaleName(objList.get(0).getDatatableName()), expobj);
			List<CayenneDataObject> dataobjs = context.performQuery(slquery);
			CayenneDataObject obj = dataobjs.get(0);
			obj.writeProperty("isLocked", "false");
			try {
				update(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 获取自定义项
	 * layoutId布局ID
	 * recordId详细页面ID
	 * relatedlistId关联ID
	 * perPage 每页显示几条数据 
	 */
	public ServiceResult getReleatedlistById(ValueSet vs) throws Exception {
		// Loads one related list of a record: metadata from getRelatedObject, then, except for
		// approvalHistory and track lists, the child rows. The rows are filtered by list type,
		// sorted, optionally limited to the first page, and filled with multi-lookup names and
		// formula images.
		String layoutId=vs.getString("layoutId");
		String id=vs.getString("recordId");
		//转义单引号，防止拼接SQL注入
		if(id!=null){
			id=id.replace("'", "''");
		}
		String relatedlistId=vs.getString("relatedlistId");
		String perPage=vs.getString("perPage");
		// -1 means no paging; a missing or non-numeric perPage keeps it.
		int pageSize=-1;
		if(perPage!=null&&!perPage.equals("")){
			try{
				pageSize=Integer.parseInt(perPage);
			}catch(Exception e){
				
			}
		}
		
		RelatedObject relatedObject=getRelatedObject(layoutId,relatedlistId,vs.getUserInfo().getProfileId());
		StringBuffer sbsql=new StringBuffer();
		List<TpSysObject>objlist=new ArrayList();
		List<TpSysSchemetable>fieldList=new ArrayList<>();
		if(!"approvalHistory".equals(relatedObject.getRelatedlistType())&&!"track".equals(relatedObject.getRelatedlistType())){
			String childId=relatedObject.getObjid();
			List<TpSysObject> child = query(TpSysObject.class,"id='"+childId+"'");
			objlist=child;
			List<TpSysSchemetable> relatedFields=query(TpSysSchemetable.class,"id in"+QueryUtils.convertListToIn(relatedObject.getFieldList(), "id")+" and isDeleted='0' and fieldState='enable'");
			fieldList=relatedFields;
			// countSQL receives the same filters as the data query so the count matches the rows.
			String countSQL=" select t0.id from "+child.get(0).getSchemetableName()+" t0 where t0.is_deleted='0' ";	
			QueryWidget qw= new QueryWidget();
			String searchSQL=qw.getSearchQuerySQL(new DBMan(vs.getUserInfo()), vs.getUserInfo().getUserId(),child.get(0).getSchemetableName(), relatedFields, true);
			
			List<TpSysSchemetable> field=queryById(TpSysSchemetable.class,relatedObject.getFieldId());
			// Activity lists drop t0.name from the select and filter by completion flag and by
			// relateid or whoid; attachments filter by relatedid.
			if("openActivities".equals(relatedObject.getRelatedlistType())){
				sbsql.append(searchSQL.replace(",t0.name", ""));
				String activeSql=" and is_completed='0' and (relateid ='"+id+"' or whoid='"+id+"')";
				sbsql.append(activeSql);
				countSQL+=activeSql;
				
			}else if("activityHistory".equals(relatedObject.getRelatedlistType())){
				sbsql.append(searchSQL.replace(",t0.name", ""));
				String activeHisSql=" and is_completed='1' and (relateid ='"+id+"' or whoid='"+id+"')";
				sbsql.append(activeHisSql);
				countSQL+=activeHisSql;
			}else if("attachement".equals(relatedObject.getRelatedlistType())){
				sbsql.append(searchSQL);
				String attachSql=" and relatedid ='"+id+"'";
				sbsql.append(attachSql);
				countSQL+=attachSql;
			}else{
				// Other lists filter by the lookup field named by the list's field id, and by the
				// security service's record limit when it returns SQL.
				sbsql.append(searchSQL);
				if(field.size()>0){
					String objsql=" and "+field.get(0).getSchemefieldName()+"='"+id+"'";
					sbsql.append(objsql);
			        countSQL+=objsql;
				}
				
	    		SecurityService ss=SecurityService.getIntance();
	    		//如果没有sql语句不过滤
	    		String limitSql=ss.getRelationList(child.get(0),vs.getUserInfo().getUserId(),vs.getUserInfo().getRoleId());
	    		if(limitSql!=null&&!"".equals(limitSql)){
	    			 sbsql.append(" and t0.id in("+limitSql+")");
	    			 countSQL+=" and t0.id in("+limitSql+")";
	    		}

			}
			// Number fields sort by to_number, Z and C fields by their select alias without t0.,
			// others by the t0 column; direction comes from the list's sortDesc.
			if(relatedObject.getSortColumn()!=null&&!relatedObject.getSortColumn().equals("")){
				List<TpSysSchemetable> fld=queryById(TpSysSchemetable.class,relatedObject.getSortColumn() );
				if(fld.size()>0){
					if("N".equals(fld.get(0).getSchemefieldType())){
						sbsql.append(" order by to_number(t0."+fld.get(0).getSchemefieldName() +") "+(relatedObject.isSortDesc()? "desc":"asc"));
					}else if("Z".equals(fld.get(0).getSchemefieldType())||"C".equals(fld.get(0).getSchemefieldType())){
						sbsql.append(" order by "+fld.get(0).getSchemefieldName() +" "+(relatedObject.isSortDesc()? "desc":"asc"));
					}else{
						sbsql.append(" order by t0."+fld.get(0).getSchemefieldName() +" "+(relatedObject.isSortDesc()? "desc":"asc"));
					}
				}
			}
			List<Map> relatedData=null;
			int totalCount=0;
			
			if(pageSize==-1){
				relatedData=queryBySQL(sbsql.toString());
			}else{
				
				// Only page 1 is fetched, with pageSize rows.
				relatedData=queryBySQL(sbsql.toString(),countSQL,1,pageSize);
			}
			List<TpSysSchemetable>refimageFieldlist=new ArrayList<>();
		    Map<String,String> mutifiledmap=new HashMap<>();
		    String objids="(";
		    for(TpSysSchemetable sch:fieldList){
		    	if("MR".equals(sch.getSchemefieldType())){
		    		mutifiledmap.put(sch.getSchemefieldName(),sch.getLookupObj());
		    		objids+="'"+sch.getLookupObj()+"',";
		    	}else if("IMG".equals(sch.getSchemefieldType())&&"ref".equals(sch.getExpressionType())){
		    		if(sch.getExpression()!=null&&!"".equals(sch.getExpression())){
		    			refimageFieldlist.add(sch);
		    		}
		    	}
		    }
		    if(objids.indexOf(",")!=-1){
		    	objids=objids.substring(0, objids.lastIndexOf(","));
		    }
		    objids+=")";
		    if(mutifiledmap.keySet().size()>0){
		    	List<TpSysObject>objs=query(TpSysObject.class, "id in"+objids);
		    	for(String key:mutifiledmap.keySet()){
		    		for(TpSysObject tp:objs){
		    			if(tp.getId().equals(mutifiledmap.get(key))){
		    				mutifiledmap.put(key, tp.getSchemetableName());
		    				break;
		    			}
		    		}
		    	}	
		    	// As in listAjax, ids of each MR field are gathered from all rows so each lookup
		    	// table is queried once.
		    	Map<String,List<String>> dtatamap=new HashMap<>();
		    	for(Map m:relatedData){
		    		for(String key:mutifiledmap.keySet()){
		    			if(m.containsKey(key)&&m.get(key)!=null&&!"".equals(m.get(key))){
		    				String strsplit=""+m.get(key);
		    				String[] strarray=strsplit.split(";");
		    				List<String>dtlist=null;
		    				if(dtatamap.containsKey(key)){
		    					dtlist=dtatamap.get(key);
		    				}else{
		    					dtlist=new ArrayList<>();
		    				}
		    				for(String item:strarray){
		    					dtlist.add(item);
		    				}
		    				dtatamap.put(key, dtlist);
		    			}
		    		}
		    	}
		    	Map<String,List<Map>> namevaluemap=new HashMap<>();
		    	for(String key:dtatamap.keySet()){
		    		if(dtatamap.get(key).size()>0){
		    			List<String> strlist=dtatamap.get(key);
		    			String instancestr="(id in (";
		                // Groups close after every 900 ids past the first and reopen seeded with
		                // the literal '1', keeping each IN list at most 901 entries.
		                for(int i=0;i<strlist.size();i++){
		                	String his=strlist.get(i);
		                	instancestr+="'"+his+"',";
		                	if(i%900==0&&i!=0){
		                		instancestr=instancestr.substring(0, instancestr.lastIndexOf(","));
		                		instancestr+=") or id in( '1', ";
		                	}
		                }
		              //去掉最后一个逗号
						instancestr=instancestr.substring(0, instancestr.lastIndexOf(","));
						instancestr+="))";
						List<Map> namefields=null;
						 if(namevaluemap.containsKey(key)){
							 namefields=namevaluemap.get(key);
		    				}else{
		    					namefields=new ArrayList<>();
		    				}
		    		     namefields.addAll(queryBySQL("select id,name from "+mutifiledmap.get(key)+" where is_deleted='0' and "+instancestr));
		    		     namevaluemap.put(key, namefields);
		    		}
		    	}
		    	for(Map m:relatedData){
		    		for(String key:namevaluemap.keySet()){
    			            if(m.containsKey(key)&&m.get(key)!=null&&!"".equals(m.get(key))){
    			            	String strsplit=""+m.get(key);
    		    				String[] strarray=strsplit.split(";");
    		    				// Here each found name gets a trailing ';', so 'a;b' with names A
    		    				// and B gives 'A;B;'.
    		    				String namevalue="";
    		    				List<Map>namevalues=namevaluemap.get(key);
    		    				for(String value:strarray){
    		    					for(Map n:namevalues){
    		    						if(value.equals(n.get("id"))){
       		    						   namevalue+=n.get("name")+";";
       		    						   break;
       		    						}
    		    					}
       		    					
    		    				}
    		    				m.put(key+"ccname", namevalue);
    			            }
		    		}
		    	}
		    }
		  //查询公式结果
		    if(refimageFieldlist.size()>0&&relatedData.size()>0){
		    	// idlist is the quoted id list of the fetched rows, used to load their hidden
		    	// fields.
		    	String idlist="(";
		    	for(int i=0;i<relatedData.size();i++){
		    		idlist+="'"+relatedData.get(i).get("id")+"'";
		    		if(i!=relatedData.size()-1){
		    			idlist+=",";
		    		}
		    	}
		    	idlist+=")";
		    	
		    	List<Map>newdatalist=new ArrayList<>();
		    	newdatalist.addAll(relatedData);
				// newdatalist shares its maps with relatedData, so hidden values added here also
				// appear in the returned rows.
				addPageUnvisibleData(newdatalist,objlist,idlist,vs.getUserInfo());
				FormulaImgService vr=new FormulaImgService();
				for(Map dd:newdatalist){
					 String ddid=(String) dd.get("id");
					 for(Map dd1:relatedData){
						 if(ddid.equals(dd1.get("id"))){
							 for(TpSysSchemetable f1:refimageFieldlist){
								 if(dd.containsKey(f1.getSchemefieldName())){
									 String values=vr.recordValidate(vs.getUserInfo(),objlist.get(0).getId(), dd1,null,f1.getExpression());
									 //结果中含有#或=时视为公式未计算成功，置空
									   if(values!=null&&(values.indexOf("#")!=-1||values.indexOf("=")!=-1)){
										   values="";
									   }
									 dd.put(f1.getSchemefieldName(), values);
								 }
							 }
							 break;
						 }
					 }
					 
					
				}
		    }
		    // totalCount is the inherited count field and is copied to the related object.
		    totalCount=this.totalCount;			
			relatedObject.setTotalCount(totalCount);
			// Attachment type codes remark and attachment are replaced by localized labels.
			if("attachement".equals(relatedObject.getRelatedlistType())){
				for(Map m:relatedData){
					String type=(String) m.get("attachtype");
					if("remark".equals(type)){
						m.put("attachtype", LocalUtils.getMessage("label.description"));
					}else if("attachment".equals(type)){
						m.put("attachtype", LocalUtils.getMessage("label.attachment"));
					}
				}
			}
			relatedObject.setData(relatedData);
		}
		ServiceResult sr=new ServiceResult();
		sr.setSuccess(true);
		sr.put("relatedObject", relatedObject);
		return sr;
	}
	/**
	 * 获取指定的关联列表
	 * @param layoutId
	 * @param relatedlistId
	 * @param profileId
	 * @return
	 * @throws Exception
	 */
	public RelatedObject getRelatedObject(String layoutId,String relatedlistId,String profileId)throws Exception{
		//转义单引号，防止拼接SQL注入
		if(layoutId!=null){
			layoutId=layoutId.replace("'", "''");
		}
		if(relatedlistId!=null){
			relatedlistId=relatedlistId.replace("'", "''");
		}
		// Selects the related list by layout and id, only if shown, with its object's prefix, a
		// current-language label via outer join, and the object's table type.
		String sql=" select t0.*,t1.prefix,t3.label_name labelname,(select table_type from tp_sys_object where id=t0.obj_id) table_type "
				+ " from tp_sys_relatedlist t0, tp_sys_object t1,tp_sys_multi_lang t3 "
				+ " where t0.obj_id=t1.id "
				+ " and t0.id=t3.relation_id(+) "
				+ " and t3.country(+)='"+LocalUtils.getCurrentLanguage().trim()+"'"
				+ " and t0.layout_id='"+layoutId+"' and t0.is_show='1'"
				+ " and t0.id='"+relatedlistId+"'"
				+ " order by t0.seq";
		List<Map> relatedlist=queryUtilService.queryBySQL(sql);
		RelatedObject relatedObject=null;
		SecurityService securityService=new SecurityService();
		
		// A list is kept when the profile may query its object or its object is a system table
		// (type 1). The last kept row wins, and null is returned if none passes.
		for(int i=0;i<relatedlist.size();i++){
			Map services=securityService.getServices(relatedlist.get(i).get("objId").toString(), profileId);
			if((services.get("query")!=null&&(Boolean)services.get("query"))||relatedlist.get(i).get("tableType").equals("1")){
				relatedObject=new RelatedObject();
				relatedObject.setId(relatedlist.get(i).get("id").toString());
				relatedObject.setObjid(relatedlist.get(i).get("objId").toString());
				relatedObject.setFieldId(relatedlist.get(i).get("fieldId").toString());
				relatedObject.setType(relatedlist.get(i).get("relatedlistType").toString());
				relatedObject.setSortColumn((relatedlist.get(i).get("orderField")==null?"":(String)relatedlist.get(i).get("orderField")));
				// sortDesc is true only for order direction desc; an empty order field means no
				// sorting.
				relatedObject.setSortDesc("desc".equals(relatedlist.get(i).get("orderDir")));
				if(relatedlist.get(i).get("labelname")!=null){
					relatedObject.setObjLabel(relatedlist.get(i).get("labelname").toString());
				}else{
					relatedObject.setObjLabel(relatedlist.get(i).get("name").toString());
				}
				
				relatedObject.setPrefix(relatedlist.get(i).get("prefix").toString());
				relatedObject.setRelatedlistType(relatedlist.get(i).get("relatedlistType").toString());
				relatedObject.setServices(services);
				
				// For table types 2 and 3, fields the profile made invisible are excluded; type 1
				// lists show every configured field. Fields must be enabled and are ordered by
				// list position.
				if(relatedlist.get(i).get("tableType").equals("2")||relatedlist.get(i).get("tableType").equals("3")){
					sql=" select t1.*,t2.label_name from tp_sys_relatedlist_field t0,tp_sys_schemetable t1, "
							+ "(select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 "
							+ "left outer join tp_sys_multi_lang t2   "
							+ "	on t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.isdefault='0' and t2.type='field'"
							+ "      where t1.type='field' and t1.isdefault='1') t2"
							+ " where t0.field_id=t1.id and t1.id=t2.relation_id "
							+ " and t1.field_state='enable' "
							+ " and t0.relatedlist_id='"+relatedlist.get(i).get("id").toString()+"'"
							+ " and t0.field_id not in"
							+ " 	(select field_id from tp_sys_profile_field where profile_id='"+(profileId==null?null:profileId.replace("'", "''"))+"' and obj_id='"+relatedlist.get(i).get("objId")+"' and visible='0')"
							+ " order by t0.seq asc";
				}else if(relatedlist.get(i).get("tableType").equals("1")){
					sql=" select t1.*,t2.label_name from tp_sys_relatedlist_field t0,tp_sys_schemetable t1, "
							+ "(select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 "
							+ "left outer join tp_sys_multi_lang t2   "
							+ "	on t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.isdefault='0' and t2.type='field'"
							+ "      where t1.type='field' and t1.isdefault='1') t2"
							+ " where t0.field_id=t1.id and t1.id=t2.relation_id "
							+ " and t1.field_state='enable' "
							+ " and t0.relatedlist_id='"+relatedlist.get(i).get("id").toString()+"'"
							+ " order by t0.seq asc";
				}
				List<Map>relatedFieldList=queryUtilService.queryBySQL(sql);
				for(int j=0;j<relatedFieldList.size();j++){
					Map relatedField=relatedFieldList.get(j);
					FieldProperty field=new FieldProperty();
					field.setId(relatedField.get("id").toString());
					field.setLabel(relatedField.get("labelName").toString());
					field.setName(relatedField.get("schemefieldName").toString());
					field.setType(relatedField.get("schemefieldType").toString());
					field.setLength((String) relatedField.get("schemefieldLength"));
					field.setEdittype((String) relatedField.get("edittype"));
					field.setDecimalPlaces((String) relatedField.get("decimalPlaces"));
					field.setExpressionType((String) relatedField.get("expressionType"));
					
					// Summary fields (C) also carry their aggregate field, summarized object and
					// filter flag.
					if("C".equals((String) relatedField.get("schemefieldType"))){
						field.setExpressionType((String) relatedField.get("expressionType"));
						field.setAggregateField((String)relatedField.get("aggregateField"));
						field.setSummarizedObj((String)relatedField.get("summarizedObj"));
						field.setHasFilter((String)relatedField.get("hasFilter"));		
				}
					relatedObject.addFieldProperty(field);
				}
				// Every list button of the child object is joined to this list's button rows,
				// ordered by category descending, which puts StandardButton before CustomButton,
				// then by seq.
				sql=" select t0.*, t0.id relatedlist_btn_id, t1.id,t1.name  as buttonname,t1.url,case when t2.label is null then t1.label else t2.label end as label, t1.category,t1.event,t1.function_code,t1.behavior from tp_sys_button t1 "
						+ " 	left outer join tp_sys_relatedlist_button t0 on t0.btn_id=t1.id and relatedlist_id='"+relatedlistId+"'"	
						+ " left outer join (select m.relation_id,m.label_name as label from tp_sys_multi_lang m where m.country='"+LocalUtils.getCurrentLanguage()+"' and m.type='button') t2 on t1.id=t2.relation_id"
						+ " where t1.obj_id='"+relatedlist.get(i).get("objId")+"' "
						+ " and t1.btn_type='listBtn' "
						+ " order by t1.category desc, t0.seq";				
			List<Map>btns=queryUtilService.queryBySQL(sql);
				List<CustomBtnProperty> cbtnList=new ArrayList<>();
				for(int j=0;j<btns.size();j++){
					
					if("2013000001473776JtrA".equals(relatedlist.get(i).get("objId"))){
						 //该对象不显示标准按钮 Batch Added
						 String bt_name=(String) btns.get(j).get("buttonname");
						 String bt_type=(String) btns.get(j).get("category");
						if("Batch Added".equals(bt_name)&&"StandardButton".equals(bt_type)){
							continue;
						}
					}
					CustomBtnProperty btn=new CustomBtnProperty();
					btn.setId((String) btns.get(j).get("id"));
				btn.setName((String) btns.get(j).get("buttonname"));
				btn.setLabel((String) btns.get(j).get("label"));
				btn.setUrl((String) btns.get(j).get("url"));
				btn.setCategory((String) btns.get(j).get("category"));
				btn.setEvent((String) btns.get(j).get("event"));
				btn.setBehavior((String) btns.get(j).get("behavior"));
					// A standard button is shown when it is not linked to the list, a custom
					// button only when it is linked.
					if("StandardButton".equals(btns.get(j).get("category"))&&btns.get(j).get("relatedlistBtnId")==null){
						relatedObject.addStdBtn(btn);
						cbtnList.add(btn);
					}else if("CustomButton".equals(btns.get(j).get("category"))&&btns.get(j).get("relatedlistBtnId")!=null){
						relatedObject.addCustomBtn(btn);
						cbtnList.add(btn);
					}
				}
				relatedObject.setButtons(cbtnList);
			}
			
		}
		return relatedObject;
	}

	/***
	 * 将页面未提交字段的原有数据补充到datamap中
	 * 
	 * @param datamap 页面提交的数据
	 * @param objList 对象定义
	 * @param ui 当前用户
	 */
	@SuppressWarnings(
	{ "unchecked", "rawtypes" })
	public void addPageUnvisibleData(Map datamap, List<TpSysObject> objList, UserInfo ui) {

		// Same MINUS approach as the list version, for one record: fields not submitted are read
		// from the stored record and merged into datamap. The record must exist, because the first
		// row is read without a check.
		objList.get(0).getDatatableName();

		Iterator it = datamap.keySet().iterator();
		List<String> pageFields = new ArrayList<String>();

		while (it.hasNext())
		{
			String field = (String) it.next();
			// Submitted keys are mapped back to lower-case column names for the comparison in SQL.
			field = QueryUtils.restoreFieldName(field).toLowerCase();

			pageFields.add(field);

		}
		// An empty recordtype is dropped from the submitted set, so the stored record type is
		// reloaded.
		if (datamap.containsKey("recordtype")
				&& "".equals(datamap.get("recordtype")))
		{
			pageFields.remove("recordtype");
		}

		String sql = "select id,datafield_ref, default_value from TP_SYS_SCHEMETABLE where SCHEMETABLE_ID='"
				+ objList.get(0).getId()
				+ "'"
				+ "    minus "
				+ " select id,datafield_ref, default_value from TP_SYS_SCHEMETABLE where SCHEMETABLE_ID='"
				+ objList.get(0).getId()
				+ "'"
				+ "    and lower(datafield_ref) in" + QueryUtils.convertStringListToIn(pageFields);

		List<Map> list = this.queryDataTableBySql(sql);

		List<String> ids = new ArrayList<String>();
		for (Map m : list)
		{
			ids.add(String.valueOf(m.get("id")));
		}

		// The missing field ids become a Cayenne IN qualifier on TpSysSchemetable.
		Expression fieldexp = ExpressionFactory.inExp("id", ids);
		SelectQuery fieldquery = new SelectQuery(TpSysSchemetable.class,
				fieldexp);

		List<TpSysSchemetable> otherFiledList = context.performQuery(fieldquery);

		QueryWidget qw = new QueryWidget();

		String qrSql = qw.getQuerySQL(
				new DBMan(ui),
				objList.get(0).getSchemetableName(),
				otherFiledList);

		// The record id is quote-doubled into the extra filter.
		qrSql += " and id='" + String.valueOf(datamap.get("id")).replace("'", "''") + "'";
		List<Map> oldData = this.queryBySQL(qrSql);

		// putAll overwrites keys the stored row shares with the submitted ones.
		datamap.putAll((oldData.get(0)));

	}

	/***
	 * 查询页面未提交的启用字段及其默认值
	 * 
	 * @param datamap 页面提交的数据
	 * @param objList 对象定义
	 * @return 字段及默认值列表
	 */
	public List<Map> getDefaultValue(Map datamap, List<TpSysObject> objList) {

		objList.get(0).getDatatableName();

		Iterator it = datamap.keySet().iterator();
		List<String> pageFields = new ArrayList<String>();

		while (it.hasNext())
		{
			String field = (String) it.next();
			field = QueryUtils.restoreFieldName(field).toLowerCase();

			pageFields.add(field);

		}

		// Each enabled field that was not submitted is joined to its code rows flagged as default,
		// so a picklist with two default codes yields two rows for the same column.
		String sql = "select datafield_ref, default_value, codevalue from TP_SYS_SCHEMETABLE t "
				+ "left outer join tp_sys_code c on t.id=c.CODETYPE and c.ISDEFAULTVALUE='1' "
				+ "where SCHEMETABLE_ID='"
				+ objList.get(0).getId()
				+ "'"
				+ " and lower(datafield_ref) not in"
				+ QueryUtils.convertStringListToIn(pageFields)
				+ " and field_state='enable'";

		List<Map> list = this.queryDataTableBySql(sql);

		// Rows are grouped by column: the first row of a column becomes the record, and later rows
		// only add their codevalue to its childSet.
		Map dataMap = new HashMap();
		for (Map map : list)
		{
			if (!dataMap.containsKey(map.get("datafieldRef")))
			{
				Set childSet = new HashSet();
				Map child = new HashMap();
				child.put("codevalue", map.get("codevalue"));
				childSet.add(child);

				map.remove(map.get("codevalue"));
				map.put("childSet", childSet);
				dataMap.put(map.get("datafieldRef"), map);

			}
			else
			{
				Map record = (Map) dataMap.get(map.get("datafieldRef"));
				Set childSet = (Set) record.get("childSet");

				Map child = new HashMap();
				child.put("codevalue", map.get("codevalue"));
				childSet.add(child);
			}
		}

		List dataList = new ArrayList();
		it = dataMap.keySet().iterator();
		while (it.hasNext())
		{
			Map record = (Map) dataMap.get(it.next());
			Set<Map> childSet = (Set) record.get("childSet");
			String defaultValue = "";
			// Default code values are joined with ';' and the last separator dropped, so A and B
			// give 'A;B' in set order. A column with no default code keeps its row as fetched.
			for (Map map : childSet)
			{
				defaultValue += map.get("codevalue") == null ? "" : map.get("codevalue") + ";";
			}
			if (defaultValue != null && !defaultValue.equals("")
					&& defaultValue.length() > 0)
			{
				record.put("defaultValue",
						defaultValue.substring(0, defaultValue.length() - 1));
			}
			dataList.add(record);
		}

		return dataList;
	}

	/***
	 * 通过对象Id查询对应对象的recordtype
	 * 
	 * @param id 记录Id
	 */
	public ServiceResult queryRecordTypeById(String id) {

		ServiceResult sr = new ServiceResult();

		// The object is the one whose prefix is the id's first three characters.
		String prefix = id.substring(0, 3);

		List<TpSysObject> list = this.query(TpSysObject.class, "prefix='" + prefix
				+ "'");
		if (list.size() < 1)
		{
			sr.setSuccess(false);
			return sr;
		}

		String sql = "select recordtype from " + list.get(0).getSchemetableName()
				+ " where id='" + id.replace("'", "''") + "'";
		List<Map> datalist = this.queryBySQL(sql);
		// success is set true only when the stored record type is non-empty; otherwise it stays as
		// the new result has it.
		if (datalist.size() > 0
				&& datalist.get(0).get("recordtype") != null
				&& !"".equals(datalist.get(0).get("recordtype")))
		{
			sr.setSuccess(true);
			sr.put("recordtype", datalist.get(0).get("recordtype"));
		}
		return sr;
	}

	/*****
	 * 转化表字段名，将tp_sys_schemetable表id的字段转化生字段名方便后台使用api
	 * 
	 * @param map 需要转化的数据
	 * @return 转化后的数据
	 */
	public Map convertSchemetableIdToApi(Map map) {

		Map ret = new HashMap();

		// Every entry is copied. A 20-character key is also treated as a field id, and when that
		// field exists and its type is none of A, V, Y, M, Z, C, c, ct or R, its value is copied
		// again under the field's api name.
		for (Object obj : map.keySet())
		{

			ret.put(obj, map.get(obj));

			if (obj.toString().length() == 20)
			{
				try
				{
					List<TpSysSchemetable> list = this.queryByIdNoSession(
							TpSysSchemetable.class, obj);
					if (list.size() > 0
							&& !"A".equals(list.get(0).getSchemefieldType())
							&& !"V".equals(list.get(0).getSchemefieldType())
							&& !"Y".equals(list.get(0).getSchemefieldType())
							&& !"M".equals(list.get(0).getSchemefieldType())
							&& !"Z".equals(list.get(0).getSchemefieldType())
							&& !"C".equals(list.get(0).getSchemefieldType())
							&& !"c".equals(list.get(0).getSchemefieldType())
							&& !"ct".equals(list.get(0).getSchemefieldType())
							&& !"R".equals(list.get(0).getSchemefieldType()))
					{
						ret.put(list.get(0).getSchemefieldName(), map.get(obj));
					}

				}
				catch (Exception e)
				{
					// A failed field lookup is printed and the entry stays only under its original
					// key.
					e.printStackTrace();

				}
			}
		}
		return ret;

	}

	/***
	 * 按当前用户的简档权限和共享规则查询对象记录
	 */
	public ServiceResult listObjForPms(ValueSet vs) throws Exception {
		// Returns all records of the object named apiName that the user may read, as CCObjects
		// keyed by api name, optionally filtered by a condition expression. Permissions follow
		// listObj: profile flags, accessable 1 or 2 for all records, otherwise the shared-record
		// SQL.
		ServiceResult sr = new ServiceResult();
		try
		{
			UserInfo ui = vs.getUserInfo();
			String profileId = ui.getProfileId();
			String objectApiName = (String) vs.get("apiName");
			String condition = (String) vs.get("condition");

			Expression objexp = ExpressionFactory.matchExp("schemetableName", objectApiName);
			SelectQuery objquery = new SelectQuery(TpSysObject.class, objexp);
			List<TpSysObject> objList = context.performQuery(objquery);

			if (objList.size() == 0)
			{
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;
			}
			String objid = objList.get(0).getId();
			ui.getRoleId();
			ui.getUserId();
			boolean queryAll = false;
			String sql = "";
			boolean query = false;
			String accessable = objList.get(0).getAccessable();
			objList.get(0).getHierarchies().booleanValue();
			if ("0".equals(objList.get(0).getIsDeleted()))
			{
				List<TpSysProfileInfoset> profileObjServiceList = this.query(TpSysProfileInfoset.class,
						"profileId='" + profileId + "' and relateId='" + objid + "' and isenable='1'");
				// As elsewhere, the profile needs an enabled infoset row for the object or get(0)
				// fails.
				Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
				query = (boolean) permMap.get("query");
				queryAll = (boolean) permMap.get("queryAll");

			}
			if (query == false && queryAll == false)
			{

				sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
				sr.setSuccess(false);
				return sr;
			}
			if (accessable.equals("1") || accessable.equals("2"))
			{

				queryAll = true;
			}

			// 获取共享条件子句
			String shareSQL = "";
			if (queryAll == false && query == true)
			{
				GroupService groupService = new GroupService();
				String tempsql = groupService.getQuerySharedRecordIdsSQL(ui.getUserId(), ui.getRoleId(),
						objList.get(0), null);
				shareSQL += tempsql;

			}
			else if (queryAll == false && query == false)
			{
				sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
				sr.setSuccess(false);
				return sr;
			}

			SecurityService.getIntance();

			List<TpSysSchemetable> fieldList = this.query(TpSysSchemetable.class,
					"schemetableId='" + objid + "'");
			boolean containFunc = false;
			// DBMan and QueryWidget are built from the inherited userInfo, not from the ValueSet's
			// UserInfo.
			DBMan dm = new DBMan(userInfo);
			QueryWidget qw = new QueryWidget();
			// System tables (type 1) are queried without the is_deleted filter.
			if ("1".equals(objList.get(0).getTableType()))
			{
				sql = qw.getQuerySQLNoIsDeleted(dm, objectApiName, fieldList);
			}
			else
			{
				sql = qw.getQuerySQL(dm, userInfo.getUserId(), objectApiName, fieldList, true);
			}

			if (shareSQL != null && !"".equals(shareSQL))
			{
				sql += " and t0.id in( " + shareSQL + " )";
			}
			if (condition != null && !"".equals(condition))
			{
				// condition is converted by CCExpression before being appended.
				sql += " and " + CCExpression.fromString(condition);
			}

			List<Map> listObj = new ArrayList<Map>();
			listObj = dm.queryBySQL(sql);
			List<CCObject> cobjList = new ArrayList<CCObject>();
			// Each row's value is read under the parseFieldName form of the lower-cased api name
			// and stored under the api name.
			for (Map rm : listObj)
			{
				CCObject ccobj = new CCObject(objectApiName);
				for (TpSysSchemetable field : fieldList)
				{
					String apiname = field.getSchemefieldName();
					ccobj.put(apiname,
							rm.get(QueryUtils.parseFieldName(apiname.toLowerCase())));
				}
				cobjList.add(ccobj);
			}
			sr.put("ccobjList", cobjList);
			sr.setSuccess(true);
			return sr;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}
	/*
	 * 验证数据是否符合重复验证规则
	 */
	public ServiceResult dupecatcher(String id, List<TpSysObject> objList, Map datamap, ValueSet vs) throws Exception {

		// Checks the record against the object's active duplicate catchers for the current
		// operation (insertoperation or updateoperation 'check'). Each catcher's rules become
		// AND-ed conditions on the object's table. The first catcher finding a matching
		// non-deleted record, other than this record, fails with its error message.
		ServiceResult sr = new ServiceResult();
		sr.setSuccess(true);

		try {
			// 获取对象的所有字段
			List<TpSysSchemetable> fieldList = this.query(TpSysSchemetable.class,
					new StringBuilder(" schemetableId='").append(objList.get(0).getId()).append("'").toString());

			String sql = new StringBuilder("isactive='true' and objid='").append(objList.get(0).getId()).append("'")
					.toString();
			if (id != null && !id.equals("")) {
				sql += " and updateoperation='check'";
			} else {
				sql += " and insertoperation='check'";
			}
			List<TpSysDupecatcher> dupecatchers = this.query(TpSysDupecatcher.class, sql);

			UserInfo ui = vs.getUserInfo();

			boolean query = false;
			boolean queryAll = false;

			String accessable = objList.get(0).getAccessable();
			// 对象的Hierarchies
			boolean Hierarchies = objList.get(0).getHierarchies();

			// 非删除状态的对象
			if ("0".equals(objList.get(0).getIsDeleted())) {
				// 获取用户权限信息
				List<TpSysProfileInfoset> profileObjServiceList = this.query(TpSysProfileInfoset.class,
						new StringBuilder("profileId='").append(ui.getProfileId()).append("' and relateId='")
								.append(objList.get(0).getId()).append("' and isenable='1'").toString());

				Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());

				query = (Boolean) permMap.get("query");
				queryAll = (Boolean) permMap.get("queryAll");
			}

			// accessable 为 1 或 2 时可查看全部记录
			if (accessable.equals("1") || accessable.equals("2")) {
				queryAll = true;
			}
			// Without queryAll, catchers flagged isprofile search only records shared with the
			// user.
			String shareSQL = "";
			if (!queryAll) {
				// queryAll 为 false 时只在共享给当前用户的记录中查重
				if (!queryAll && query) {

					GroupService groupService = new GroupService();

					String tempsql = groupService.getQuerySharedRecordIdsSQL(ui.getUserId(), ui.getRoleId(),
							objList.get(0), null);

					shareSQL += tempsql;
				} else if (!query) {// query and queryAll both false,ERROR MSG
					sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
					sr.setSuccess(false);
					return sr;
				}
			} // 数据权限结束
			CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "info",
					TimeUtil.getTodayTime() + " 执行查重操作，权限检查结束.");

			String datasql = "select id from " + objList.get(0).getSchemetableName() + " t0 where is_deleted='0'";

			// nums holds the letter count used by firstNletters and lastNletters rules.
			int nums = 0;
			Map<String, String> lookupobjmap = new HashMap<String, String>();
			for (TpSysDupecatcher dup : dupecatchers) {
				List<TpSysDupecatcherule> duprules = this.query(TpSysDupecatcherule.class,
						new StringBuilder("filterid='").append(dup.getId()).append("'").toString());
				// 没有规则时不进行查重
				if (duprules.size() == 0) {
					continue;
				}

				StringBuffer sqlbuffer = new StringBuffer();
				for (TpSysDupecatcherule rule : duprules) {
					for (TpSysSchemetable field : fieldList) {
						// Each rule is matched to its field; the break statements leave the field
						// loop once the field is handled.
						if (field.getId().equals(rule.getFieldid())) {
							String value = (String) datamap.get(field.getSchemefieldName());
							// 对字符进行转义
							if (value != null) {
								// Quotes in the value are doubled before it is placed in the SQL
								// text.
								value = value.replaceAll("'", "''");
							}
							// 文本类字段
							if ("E".equals(field.getSchemefieldType()) || "H".equals(field.getSchemefieldType())
									|| "S".equals(field.getSchemefieldType()) || "X".equals(field.getSchemefieldType())
									|| "U".equals(field.getSchemefieldType()) || "L".equals(field.getSchemefieldType())
									|| "Q".equals(field.getSchemefieldType())) {

								// Text-like types compare by first N letters, last N letters,
								// contains, or exact value. A value of Shanghai with firstNletters
								// 3 adds like 'Sha%'.
								if (value != null && !"".equals(value)) {

									if (rule.getFirstletters() != null && !"".equals(rule.getFirstletters())) {
										nums = Integer.valueOf(rule.getFirstletters());
									}

									if ("firstNletters".equals(rule.getMatchoption())) {
										if (nums == 0) {
											break;
										}
										value = getSubString(value, nums, "first");
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName()).append(" like '")
												.append(value).append("%'");
									} else if ("lastNletters".equals(rule.getMatchoption())) {
										if (nums == 0) {
											break;
										}
										value = getSubString(value, nums, "last");
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName()).append(" like '%")
												.append(value).append("'");
									} else if ("contains".equals(rule.getMatchoption())) {
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName()).append(" like '%")
												.append(value).append("%'");
									} else {
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName()).append(" ='")
												.append(value).append("'");
									}
									break;
								} else {
									// An empty value adds 'is null' only when the rule's isblank
									// is set; otherwise the rule adds nothing.
									if (rule.getIsblank()) {
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName())
												.append(" is null");
									}
									break;
								}
							} else if ("B".equals(field.getSchemefieldType())) {
								// Booleans: 'true' matches exactly, and anything else matches
								// values that are not 'true' or are null.
								if ("true".equals(value)) {
									sqlbuffer.append(" and t0.").append(field.getSchemefieldName()).append(" ='")
											.append(value).append("'");
								} else {
									sqlbuffer.append(" and ( t0.").append(field.getSchemefieldName())
											.append(" <>'true' or t0.").append(field.getSchemefieldName())
											.append(" is null  )");
								}
								break;
							} else if ("Y".equals(field.getSchemefieldType()) || "M".equals(field.getSchemefieldType())) {// 查找对象类型
								if (value != null && !"".equals(value)) {

									// Lookups compare by the referenced record's name for partial
									// options, through a subquery on the target table, and by id
									// for an exact match. Table names are cached per lookup object
									// in lookupobjmap.
									String lookupkey = field.getLookupObj();
									String lookuptablename = "";
									// 查找对象表名先从本地缓存获取
									if (lookupobjmap.containsKey(lookupkey)) {

										lookuptablename = lookupobjmap.get(lookupkey);
									} else {
										String tsql = "select schemetable_name as tablename from tp_sys_object o where o.id='"
												+ lookupkey + "'";
										List<Map> tlist = this.queryBySQL(tsql);
										if (tlist.size() < 1) {
											// A target object that cannot be found skips this
											// field.
											continue;
										}
										lookuptablename = (String) tlist.get(0).get("tablename");
										lookupobjmap.put(lookupkey, lookuptablename);
									}

									String dsql = "select id from " + lookuptablename + " tx ";

									List<Map> lookvalues = this.queryBySQL("select name,id from " + lookuptablename
											+ " tx where id='" + value + "'");
									String valid = value;
									if (lookvalues.size() > 0) {
										valid = escapeLiteral((String) lookvalues.get(0).get("id"));
										value = escapeLiteral((String) lookvalues.get(0).get("name"));
									}

									if (rule.getFirstletters() != null && !"".equals(rule.getFirstletters())) {
										nums = Integer.valueOf(rule.getFirstletters());
									}

									if ("firstNletters".equals(rule.getMatchoption())) {

										if (nums == 0) {
											break;
										}
										value = getSubString(value, nums, "first");
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName()).append(" in (")
												.append(dsql).append(" where tx.name like '").append(value).append("%') ");
									} else if ("lastNletters".equals(rule.getMatchoption())) {

										if (nums == 0) {
											break;
										}
										value = getSubString(value, nums, "last");
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName()).append(" in (")
												.append(dsql).append(" where tx.name like '%").append(value).append("') ");
									} else if ("contains".equals(rule.getMatchoption())) {
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName()).append(" in (")
												.append(dsql).append(" where tx.name like '%").append(value).append("%') ");
									} else {
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName()).append(" ='")
												.append(valid).append("'");
									}

									break;
								} else {
									if (rule.getIsblank()) {
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName())
												.append(" is null");
									}
									break;
								}
							} else if ("N".equals(field.getSchemefieldType()) || "P".equals(field.getSchemefieldType())
									|| "c".equals(field.getSchemefieldType())) {
								// Numbers compare through to_number with null read as 0; dates and
								// date-times use to_date with the matching format.
								if (value != null && !"".equals(value)) {
									sqlbuffer.append(" and to_number(nvl(t0.").append(field.getSchemefieldName())
											.append(",'0')) ='").append(value).append("'");
									break;
								} else {
									if (rule.getIsblank()) {
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName())
												.append(" is null");
									}
									break;
								}
							} else if ("D".equals(field.getSchemefieldType())) {
								if (value != null && !"".equals(value)) {
									sqlbuffer.append(" and t0.").append(field.getSchemefieldName()).append(" =to_date('")
											.append(value).append("','yyyy-mm-dd')");
									break;
								} else {
									if (rule.getIsblank()) {
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName())
												.append(" is null");
									}
									break;
								}
							} else if ("F".equals(field.getSchemefieldType())) {
								if (value != null && !"".equals(value)) {
									sqlbuffer.append(" and t0.").append(field.getSchemefieldName())
											.append(" =to_date('").append(value).append("','yyyy-mm-dd hh24:mi:ss')");
									break;
								} else {
									if (rule.getIsblank()) {
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName())
												.append(" is null");
									}
									break;
								}
							} else {
								break;
							}
						}
					}
				}

				// A catcher whose rules add no condition ends the whole check with success.
				if (sqlbuffer.length() < 2) {
					return sr;
				}

				// The shared-record filter applies only to catchers flagged isprofile.
				if (dup.getIsprofile() && shareSQL != null && shareSQL.length() > 1) {
					sqlbuffer.append(" and t0.id in(").append(shareSQL).append(")");

				}

				if (id != null && !id.equals("")) {
					sqlbuffer.append(" and t0.id <>'").append(id.replaceAll("'", "''")).append("'");
				}
				// rownum<2 stops after one match, which is enough to report a duplicate.
				sqlbuffer.append(" and rownum<2");
				CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "info",
						TimeUtil.getTodayTime() + " 执行查重查询,sql=" + datasql + sqlbuffer.toString());

				List tempdatas = this.queryBySQL(datasql + sqlbuffer.toString());
				if (tempdatas.size() > 0) {
					sr.setSuccess(false);
					sr.setRtnInfo(dup.getErrormessage());
					return sr;
				}
			}
		} catch (Exception e) {
			sr.setSuccess(false);
			e.printStackTrace();
			CCLog.wSystemErrorLog(WebUtils.getLoginUserInfo(), "Exception", e);
			throw e;
		}
		return sr;

	}

	// 将字符串中的单引号转义为 SQL 字面量形式
	private static String escapeLiteral(String source) {
		if (source == null) {
			return null;
		}
		return source.replace("'", "''");
	}

	// 截取前 t 个或后 t 个字符
	public static String getSubString(String source, int t, String type) {
		// A source shorter than t is returned whole. ('Shanghai', 3, 'first') gives 'Sha', and any
		// other type gives 'hai'.
		if (source.length() < t) {
			return source;
		}
		if ("first".equals(type)) {
			return source.substring(0, t);
		} else {
			return source.substring(source.length() - t, source.length());
		}
	}
	
	
	/**
	 * Builds a select list. Long text (J, A) is included only when isLongText is true, and formula
	 * or summary fields (Z, C) become their translated expression with an alias. Other fields
	 * appear by name, and a comma follows every included field except the one at the last index.
	 */
	public static String getFieldSqlStr(List<TpSysSchemetable> fieldList, Boolean isLongText,DBMan dbman) {
		String fieldstr = " ";
		for (int i = 0; i < fieldList.size(); i++) {
			
			if((isLongText!=null&&isLongText) || (!"J".equals(fieldList.get(i).getSchemefieldType())&&!"A".equals(fieldList.get(i).getSchemefieldType()))){
					if("Z".equals(fieldList.get(i).getSchemefieldType())||"C".equals(fieldList.get(i).getSchemefieldType())) {
						//公式字段需要拼接SQL计算
						if(fieldList.get(i).getExecuteExpression()!=null) {
							fieldstr += "(" +com.meltevo.platform.query.service.QueryWidget.replaceFormulaOrSummary(dbman,fieldList.get(i).getExecuteExpression()) + ") as " + fieldList.get(i).getSchemefieldName();
						}
					}else {
						fieldstr += " " + fieldList.get(i).getSchemefieldName() ;
					}
				
			
				if (i != fieldList.size() - 1) {
					fieldstr += ",";
				}
			}
		}
		
		return fieldstr;
	}

	public CayenneDataObject exceuteAssignment(TpSysObject tpobject, CayenneDataObject obj, String recordid) {

		// Applies the object's first enabled assignment rule: its entries are tried in seq order,
		// and the first that matches changes the owner and may send an email alert. Errors are
		// printed and the object is returned so the save continues.
		try {
			String objid = tpobject.getId();

			List<TpSysAssignmentRule> rules = this.query(TpSysAssignmentRule.class,
					"isenabled='1' and ruletype='" + tpobject.getId() + "'");

			if (rules.size() > 0) {

				Expression exp = Expression.fromString("ruleid='" + rules.get(0).getId() + "'");

				List<TpSysAssignRuleEntries> alles = this.query(TpSysAssignRuleEntries.class, exp,
						new Ordering("seq", SortOrder.ASCENDING));
				if (alles.size() > 0) {

					List<TpSysSchemetable> fieldList = this.query(TpSysSchemetable.class," schemetableId='"+tpobject.getId()+"'");

					// 查询SQL
					String sqlstr = "select ";
					String fieldstr = getFieldSqlStr(fieldList,false,new DBMan(WebUtils.getLoginUserInfo())) ;
					sqlstr+=fieldstr;
					// The current record is read with all non-long-text columns for the condition
					// checks.
					sqlstr += " from " + tpobject.getSchemetableName() + " t0 where is_deleted ='0' and id='" + escapeLiteral(recordid)
							+ "'";


					for (TpSysAssignRuleEntries t : alles) {

						// An entry marked isnotassigned stops the evaluation with no change.
						if (t.getIsnotassigned()) {
							// 不变更
							return obj;
						}
						boolean isassign = false;

						// Filter type F evaluates the entry's formula with ValidateRule against
						// the stored record, and a false result counts as a match, as with
						// validation rules.
						if ("F".equals(t.getFiltertype())) {
							// 普通
							if (t.getConditions() != null && !"".equals(t.getConditions())) {
								ValidateRule vr = new ValidateRule();

								// 校验字段信息
								WebUtils.getLoginUserInfo().getDbIndex();
								List<Map> datalist = this.queryBySQL(sqlstr);
								if (datalist.size() == 0) {
									continue;
								}
								Map tempdatamap = datalist.get(0);

								ObjectService os = new ObjectService(WebUtils.getLoginUserInfo());
								tempdatamap = os.getApiKeyFieldValueMap(objid, tempdatamap);

								// validrule
								boolean isvalid = vr.recordValidate(WebUtils.getLoginUserInfo(), objid, tempdatamap,
										null, t.getConditions());

								if (!isvalid) {
									isassign = true;
								} else {
									continue;
								}

							} else {

								isassign = true;
							}
						} else {

							// Other filter types turn the entry's conditions into SQL and match
							// when the record satisfies it; no conditions always matches.
							ConditionUtilsService conditionService = new ConditionUtilsService(WebUtils.getLoginUserInfo());
							
							String conditioncode = conditionService.getWhereSQLFromConditions(t.getId() , objid);


							if (conditioncode != null && !"".equals(conditioncode.trim())) {
								String strtemp = sqlstr + " and ( " + conditioncode + " )";
								List datalist = this.queryBySQL(strtemp);
								if (datalist.size() == 0) {

									continue;
								}
							} else {
								isassign = true;
							}
							isassign = true;
						}

						if (isassign) {
							String nownerid = WebUtils.getLoginUserId();
							if (obj.readProperty("ownerid") != null && !"".equals(obj.readProperty("ownerid"))) {
								nownerid = (String) obj.readProperty("ownerid");
							}
							
							// The owner is written and saved only when it differs from the entry's
							// assignee.
							if (!nownerid.equals(t.getAssignedid())) {
								obj.writeProperty("ownerid", t.getAssignedid());
								
								this.update(obj);
							}

							// 如果邮件通知模板信息不为空时，需要发送邮件通知
							if (t.getTemplateid() != null && !"".equals(t.getTemplateid())) {
								// The alert template goes only to the assignee; the other
								// recipient sets stay empty.
								Set<String> usersets = new HashSet<String>();
								usersets.add(t.getAssignedid());

								WorkFlowProcessService wfs = new WorkFlowProcessService();
								wfs.excuteEmailAlert(t.getTemplateid(), recordid, usersets, new HashSet<String>(),
										new HashSet<String>(), new HashSet<String>());

							}

							break;
						}

					}

					return obj;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return obj;
	}

	public void excuteCaseEscalation(TpSysObject tpobject, String recordid) {
		// Only objects whose schemetable name is case are handled.
		if(!"case".equals(tpobject.getSchemetableName())) {
			return;
		}
		try {
			String objid = tpobject.getId();
			List<TpSysEscalationRule> rules = query(TpSysEscalationRule.class, "isenabled='1' and ruletype='" + tpobject.getId() + "'");
			if(rules.size() > 0){
				Expression exp = Expression.fromString("ruleid='" + rules.get(0).getId() + "'");
				List<TpSysEscalationRuleEntries> alles = query(TpSysEscalationRuleEntries.class, exp, new Ordering("seq", SortOrder.ASCENDING));
				if(alles.size() > 0){
					List<TpSysSchemetable> fieldList = query(TpSysSchemetable.class, " schemetableId='" + tpobject.getId() + "'");
					String sqlstr = "select ";
					String fieldstr = getFieldSqlStr(fieldList, false, new DBMan(WebUtils.getLoginUserInfo()));
					sqlstr += fieldstr + " from " + tpobject.getSchemetableName() + " t0 where is_deleted ='0' and id='" + String.valueOf(recordid).replace("'", "''") + "'";
					List<Map> datalist = null;
					Map<String, Date> esdateMap = new HashMap<String, Date>();
					// Entries are matched like assignment entries, and the first match selects its
					// actions.
					for(TpSysEscalationRuleEntries t : alles) {
						boolean isassign = false;
						if(t.getConditions() == null || "".equals(t.getConditions())) {
							isassign = true;
						} else {
							if("F".equals(t.getFiltertype())) {
								ValidateRule vr = new ValidateRule();
								WebUtils.getLoginUserInfo().getDbIndex();
								datalist = queryBySQL(sqlstr);
								if(datalist.size() == 0) {
									continue;
								}
								Map tempdatamap = (Map)datalist.get(0);
								ObjectService os = new ObjectService(WebUtils.getLoginUserInfo());
								tempdatamap = os.getApiKeyFieldValueMap(objid, tempdatamap);
								if(!vr.recordValidate(WebUtils.getLoginUserInfo(), objid, tempdatamap, null, t.getConditions())) {
									isassign = true;
								}
							} else {
								ConditionUtilsService conditionService = new ConditionUtilsService(WebUtils.getLoginUserInfo());
								String conditioncode = conditionService.getWhereSQLFromConditions(t.getId(), objid);
								if(conditioncode == null || "".equals(conditioncode.trim())) {
									isassign = true;
								} else {
									String strtemp = sqlstr + " and ( "  + conditioncode + " )";
									datalist = queryBySQL(strtemp);
									if(datalist.size() == 0) {
										continue;
									}
									isassign = true;
								}
								isassign = true;
							}
						}
						if(isassign) {
							exp = Expression.fromString("entryid='" + t.getId() + "'");
							List<TpSysEscalationAction> eactions = query(TpSysEscalationAction.class, exp, new Ordering("escalationtime", SortOrder.ASCENDING));
							if(eactions.size() > 0) {
								// entries without conditions never loaded the record
								if(datalist == null) {
									datalist = queryBySQL(sqlstr);
								}
								boolean isescalated = false;
								Date dependdate = null;
								// For createdate_first the base is the created date, but actions
								// are scheduled only when created equals last modified.
								// lastmodifydate uses the last-modified time, and any other
								// setting uses the created date.
								if("createdate_first".equals(t.getEscalationtime())) {
									Date createdate = (Date)datalist.get(0).get("createdate");
									Date lastmodifydate = (Date)datalist.get(0).get("lastmodifydate");
									if(createdate.compareTo(lastmodifydate) == 0) {
										isescalated = true;
									}
									dependdate = createdate;
								}  else if("lastmodifydate".equals(t.getEscalationtime())) {
									dependdate = (Date)datalist.get(0).get("lastmodifydate");
									isescalated = true;
								} else {
									dependdate = (Date)datalist.get(0).get("createdate");
									isescalated = true;
								}
								List<Map> headers = new ArrayList<Map>();
								Calendar dependcal = Calendar.getInstance();
								dependcal.setTime(dependdate);
								// Each action's time is the base plus its hours and minutes, so a
								// 10:00 base with 2 and 30 gives 12:30. A time before the base is
								// dropped, and a non-numeric hour or minute skips only that
								// action.
								for(TpSysEscalationAction e : eactions) {
									String esminute = e.getEscalationminute();
									String eshour = e.getEscalationhour();
									try {
										if(isescalated) {
											Calendar escalacal = Calendar.getInstance();
											escalacal.setTime(dependdate);
											escalacal.add(Calendar.HOUR, Integer.valueOf(eshour));
											escalacal.add(Calendar.MINUTE, Integer.valueOf(esminute));
											if(!escalacal.before(dependcal)) {
												esdateMap.put(e.getId(), escalacal.getTime());
											}
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}
							break;
						}
					}
					// A job is registered for the record even when no time was collected, with the
					// action times under workflow_id.
					Map jm = new HashMap();
					jm.put("cust_dblink", WebUtils.getLoginUserDomain());
					jm.put("job_type", "escalation");
					jm.put("workflow_id", esdateMap);
					jm.put("record_id", recordid);
					JobUtils.registerJob(jm);
					
				}
			}
		} catch (Exception ex) {
			// Errors are printed and swallowed, so the save that called this continues.
			ex.printStackTrace();
		}
	}
	
	
	public ServiceResult checkusers(ValueSet vs) {
		// keyWords is a comma-separated list of Type:id entries; with no ':' anywhere the returned
		// list stays empty.
		String keyWords = (String)vs.get("keyWords");
		String belongstasks =  keyWords;
		List<Map> userlist = new ArrayList<Map>();
		ServiceResult sr = new ServiceResult();
		try {
			// Only active users (isusing '1') are returned.
			String querysuersql = "select role,email,name,id,language_locale_key as languageLocaleKey from tp_sys_user where isusing='1' ";
			String strs = "";
			if(belongstasks.indexOf(":") != -1) {
				String[] belongids = belongstasks.split(",");
				Set<String> userids = new HashSet<String>();
				Set<String> roleids = new HashSet<String>();
				Set<String> rolesubids = new HashSet<String>();
				for(int i = 0; i < belongids.length; i++) {
					// User ids filter by id, Role ids by role, and RoleAndSub ids by roles whose
					// parent is the given role.
					String[] idstr = belongids[i].trim().split(":");
					if("User".equals(idstr[0])) {
						userids.add(idstr[1].trim());
					}  else if("Role".equals(idstr[0])) {
						roleids.add(idstr[1].trim());
					}  else if("RoleAndSub".equals(idstr[0])) {
						rolesubids.add(idstr[1].trim());
					}
				}
				List<String> conditionlist = new ArrayList<String>();
				String idstr = null;
				if(userids.size() > 0) {
					
					idstr = "(";
					Iterator<String> it = userids.iterator();
					int i = 0;
					while(it.hasNext()) {
						idstr += "'" + it.next().replace("'", "''") + "'";
						if(i != userids.size() - 1) {
							idstr +=",";
						}
						i++;
					}
					idstr += ")";
					conditionlist.add(" id in " + idstr);
				}
				if(rolesubids.size() > 0) {
					
					idstr = "(";
					Iterator<String> it = rolesubids.iterator();
					int i = 0;
					while(it.hasNext()) {
						idstr += "'" + it.next().replace("'", "''") + "'";
						if(i != rolesubids.size() - 1) {
							idstr +=",";
						}
						i++;
					}
					idstr += ")";
					String sql = "select r1.roleid from  tp_sys_role r1 where r1.parentrole_id in " + idstr;
					conditionlist.add(" role in (" + sql + ")");
				}
				if(roleids.size() > 0) {
					
					idstr = "(";
					Iterator<String> it = roleids.iterator();
					int i = 0;
					while(it.hasNext()) {
						idstr += "'" + it.next().replace("'", "''") + "'";
						if(i != roleids.size() - 1) {
							idstr +=",";
						}
						i++;
					}
					idstr += ")";
					conditionlist.add(" role in " + idstr);
				}
				// The groups are OR-ed in the order users, roles with subordinates, roles:
				// 'User:u1,Role:r1' gives and ( id in ('u1') or role in ('r1')).
				strs = " and (";
				for(int i = 0; i< conditionlist.size(); i++) {
					strs += conditionlist.get(i);
					if(i != conditionlist.size() - 1) {
						strs += " or ";
					}
				}
				strs += ")";
				userlist.addAll(queryBySQL(querysuersql + strs));
			}
		} catch (Exception ex) {
			// Errors, including a null keyWords, are printed and the list is returned empty.
			ex.printStackTrace();
		}
		sr.put("list", userlist);
		return sr;
	}
}
