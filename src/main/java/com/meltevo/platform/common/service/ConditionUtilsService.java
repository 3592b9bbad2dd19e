/*
 * Turns a user's filter definition into stored condition records, SQL WHERE fragments and readable
 * descriptions. The definition is JSON whose "data" rows carry fieldId/op/val and whose "filter"
 * is a boolean expression over 1-based row numbers. checkCondition and validCondition check the
 * definition. saveConditions renumbers the valid rows without gaps, rewrites the expression to
 * match and saves the rows in one transaction. generateConditions later reloads the rows, turns
 * each into SQL with value2condition and places them into the expression with parseExpression. The
 * helpers fetchNumber, repalceNumber and parseExpression share the `_{n}_` placeholder form, and
 * the request-reading methods need a Struts request bound to the current thread.
 */
package com.meltevo.platform.common.service;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysCondition;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.query.service.QueryWidget;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.LocalUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts2.ServletActionContext;

/**
 * 筛选条件相关服务
 */
public class ConditionUtilsService extends UtilsService {
    /**
     * Current user. value2condition receives it to turn "mine" into the user name and to build
     * DBMan, and error logging records it.
     */
    private UserInfo userInfo;

    public ConditionUtilsService(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Ignores filterValue and returns a result already marked successful.
     */
    public ServiceResult checkFilterGrammer(String filterValue) throws Exception {

        ServiceResult sr = new ServiceResult();
        sr.setSuccess(true);
        return sr;
    }

    /**
     * Runs checkCondition on a sample definition whose four rows are all valid and all referenced,
     * so it succeeds. Then it shows how the whitespace-bounded keyword patterns also used in
     * parseExpression rewrite and/or.
     */
    public static void main(String args[]) throws Exception {
        String json = "{'data':[{'fieldId':'201100000025594rEkhC','op':'n','val':'随便'},{'fieldId':'201100000025594rEkhC','op':'n','val':'等着瞧'},{'fieldId':'201100000025506FUOSa','op':'n','val':'qq'},{'fieldId':'201100000025594rEkhC','op':'k','val':'mo'}],'filter':'1 AND 2 AND 3 AND 4','rows':10,'errorMsg':''}";
        checkCondition(json);

        String and = "与";
        String or = "或";
        String sql = "select ' and' recordtpe from user where 1=1 or 2=2 and 3=3";
        // `' and'` stays unchanged because a quote, not whitespace, follows the keyword. The
        // printed line ends in `where 1=1 或 2=2 与 3=3`.
        sql = sql.replaceAll("\\s+and\\s+", " " + and + " ");
        sql = sql.replaceAll("\\s+or\\s+", " " + or + " ");
        System.out.println(sql);


    }

    /**
     * Cross-checks the expression against the rows. A row counts as valid only when both fieldId
     * and op are non-empty, and it keeps its 1-based position as its number. Every number in the
     * expression must name a valid row, and every valid row must appear in the expression. An
     * empty filter succeeds with no checks. Example: rows [valid, op empty, valid] give valid
     * numbers [1,3]. Filter "1 and 2" then fails, because 2 is not valid and 3 is unreferenced.
     */
    public static ServiceResult checkCondition(String conditionVals) throws Exception {
        ServiceResult sr = new ServiceResult();
        String errorMsg = null;

        JSONObject conditions = JSONObject.fromObject(conditionVals);
        JSONArray data = conditions.getJSONArray("data");
        String filterValue = conditions.getString("filter");
        if (filterValue.equals("")) {
            sr.setSuccess(true);
            return sr;
        }
        // Takes every digit run in order, repeats included. "(1 or 2) and 3" gives [1,2,3].
        List<Integer> filterNum = fetchNumber(filterValue);
        List<Integer> conditionNum = new ArrayList<Integer>();
        for (int i = 0; i < data.size(); i++) {
            JSONObject row = data.getJSONObject(i);
            String fieldId = row.getString("fieldId");
            String op = row.getString("op");
            if (!fieldId.equals("") && !op.equals("")) {
                // Positions of skipped rows still use up numbers, so the valid numbers can have
                // gaps. This is the form the user typed the expression in.
                conditionNum.add(i + 1);
            }
        }
        for (int filterNo : filterNum) {
            boolean flag = false;
            for (int conditionNo : conditionNum) {
                if (filterNo == conditionNo) {
                    flag = true;
                    break;
                }
            }
            // Each failure overwrites errorMsg, so the result carries only the last message found.
            if (!flag) {
                errorMsg = LocalUtils.getMessage("label.service.one") + filterNo + ".";
            }
        }

        // Reverse check: a valid row that the expression never mentions is rejected with the
        // second message.
        for (int conditionNo : conditionNum) {
            boolean flag = false;
            for (int filterNo : filterNum) {
                if (conditionNo == filterNo) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                errorMsg = LocalUtils.getMessage("label.service.two");
            }
        }
        // Success only when neither loop set a message.
        sr.setSuccess(errorMsg != null ? false : true);
        sr.setRtnInfo(errorMsg);
        return sr;
    }

    /**
     * Replaces the saved conditions of relatedId with those in the request parameter
     * conditionVals. The three arguments are copied onto every new record. The transaction opens
     * before the request is read. Any exception is logged, rolled back and rethrown, and close
     * runs in every case. If the parameter is absent or empty, the fresh ServiceResult is returned
     * with nothing deleted or committed.
     */
    public ServiceResult saveConditions(String relatedId, String mainObjId, String relatedObjId) throws Exception {
        ServiceResult sr = new ServiceResult();

        TransactionManager tm = TransactionManager.getInstance();
        tm.beginTransaction();
        try {
            HttpServletRequest request = ServletActionContext.getRequest();
            String conditionVals = request.getParameter("conditionVals");
            if (StringUtils.isNotNullAndEmpty(conditionVals)) {
                JSONObject conditions = JSONObject.fromObject(conditionVals);
                JSONArray data = conditions.getJSONArray("data");
                String filterValue = conditions.getString("filter");
                // sr is replaced by the structural check. If that fails, nothing is deleted and
                // its message is returned.
                sr = checkCondition(conditionVals);
                if (sr.isSuccess()) {
                    // The delete runs in the same transaction as the later insert. The commit
                    // happens only after validCondition passes, so the old rows are only committed
                    // away together with their replacements.
                    baseService.deleteBySQL(TpSysCondition.class, "relatedId='" + relatedId + "'");
                    List<TpSysCondition> condList = new ArrayList<TpSysCondition>();
                    /**先将表达式中的序号包括起来**/
                    filterValue = this.repalceNumber(filterValue);
                    /**用临时串记录表达式**/
                    String _filterValue = null;
                    /**重新排序，生成新的表达式**/
                    int index = 0;
                    // First pass: renames each valid row's placeholder to its new contiguous
                    // number. The markers from repalceNumber stop a number written earlier from
                    // being matched again and stop "1" from hitting the inside of "12". Example:
                    // rows [valid, empty, valid] and "1 and 3" become "_{1}_ and _{3}_", then "1
                    // and 2".
                    for (int i = 0; i < data.size(); i++) {
                        JSONObject row = data.getJSONObject(i);
                        String fieldId = row.getString("fieldId");
                        String op = row.getString("op");
                        if (!fieldId.equals("") && !op.equals("")) {
                            index++;
                            filterValue = filterValue.replace("_{" + (i + 1) + "}_", index + "");
                        }
                    }
                    // The renumbered expression is stored on every record. Each record's seq
                    // equals its new number, which generateConditions uses to pair numbers with
                    // records.
                    _filterValue = filterValue;
                    /**遍历索引，将有效条件通过表达式替换为新序号**/
                    index = 0;
                    // Second pass uses the same validity test in the same order, so index here
                    // repeats the number given to the row in the first pass.
                    for (int i = 0; i < data.size(); i++) {
                        JSONObject row = data.getJSONObject(i);
                        String fieldId = row.getString("fieldId");
                        String op = row.getString("op");
                        String val = row.getString("val");
                        if (!fieldId.equals("") && !op.equals("")) {
                            index++;
                            TpSysCondition cond = new TpSysCondition();
                            //设置 fieldId  relatedId   mainObjId   relatedObjId  seq(排序号) 操作符 值
                            cond.setFieldId(fieldId);
                            cond.setRelatedId(relatedId);
                            cond.setMainObjId(mainObjId);
                            cond.setRelatedObjId(relatedObjId);
                            cond.setSeq(new BigDecimal(index));
                            cond.setOperator(op);
                            cond.setValue(val);
                            cond.setBoolFilter(_filterValue);
                            condList.add(cond);
                        }
                    }
                    //调用验证方法验证 
                    List<TpSysSchemetable> fieldList = baseService.query(TpSysSchemetable.class, "id in" + QueryUtils.convertListToIn(condList, "fieldId"));
                    // The TpSysSchemetable field rows are loaded first so validCondition can check
                    // each value against its field's type.
                    ServiceResult valid_sr = validCondition(fieldList, condList);
                    if (valid_sr.isSuccess()) {
                        // Records are inserted and committed only when every value check passed.
                        baseService.insert(condList, "adb");
                        tm.commit();
                        sr.setSuccess(true);
                    } else {
                        sr.setSuccess(false);
                        // valid_sr already carries the failure and the conderrs detail, so it
                        // becomes the returned result.
                        sr = valid_sr;
                    }
                }

            }
        } catch (Exception e) {
            CCLog.wSystemErrorLog(userInfo, e.toString(), e);
            e.printStackTrace();
            tm.rollback();
            throw e;
        } finally {
            tm.close();
        }

        return sr;
    }

    /**
     * Checks each condition's value against the effective type of its field, matched by fieldId.
     * Problems go into conderrs as {index, errmsg}, where index is the condition's 0-based
     * position in condList. A common errorMsg is also set. Fields of other types pass with no
     * check. conderrs is attached as a JSON string even when empty.
     */
    public ServiceResult validCondition(List<TpSysSchemetable> fieldList, List<TpSysCondition> condList) {
        ServiceResult sr = new ServiceResult();
        JSONArray conderrs = new JSONArray();
        boolean isDigital = true;
        if (fieldList == null || fieldList.size() == 0) {
            sr.setSuccess(true);
        }
        if (condList == null || condList.size() == 0) {
            sr.setSuccess(true);
        }
        for (int i = 0; i < condList.size(); i++) {
            for (int j = 0; j < fieldList.size(); j++) {
                if (fieldList.get(j).getId().equals(condList.get(i).getFieldId())) {
                    TpSysSchemetable v_field = fieldList.get(j);
                    TpSysCondition v_cond = condList.get(i);
                    String type = v_field.getSchemefieldType();
                    String lookupObj = v_field.getLookupObj();
                    // Effective type for Z is its expressionType, defaulting to "S". For C it is
                    // "N" when expressionType is "COUNT". Otherwise it is the second
                    // colon-separated part of aggregateField, and when that part is "Z" it is the
                    // fourth part, or "S" if there are not exactly four parts. Example: "a:Z:b:D"
                    // gives "D" and "a:N" gives "N".
                    if ("Z".equals(type)) {
                        type = v_field.getExpressionType();
                        if (type == null) {
                            type = "S";
                        }
                    } else if ("C".equals(type)) {
                        if ("COUNT".equals(v_field.getExpressionType())) {
                            type = "N";
                        } else if (v_field.getAggregateField() != null) {
                            String tempasstr = v_field.getAggregateField();
                            String[] tempass = tempasstr.split(":");
                            type = tempass[1];
                            if ("Z".equals(tempass[1])) {
                                if (tempass.length == 4) {
                                    type = tempass[3];
                                } else {
                                    type = "S";
                                }
                            }
                        }
                    }
                    String value = v_cond.getValue();
                    String op = v_cond.getOperator();
                    if (type.equals("D") || type.equals("F")) {
                        // Date and datetime conditions accept only the comparison operators l, g,
                        // m, h, e and n. Any other operator sets the operator message on the
                        // result.
                        if (!(op.equals("l") || op.equals("g") || op.equals("m") || op.equals("h") || op.equals("e") || op.equals("n"))) {
                            sr.setSuccess(false);
                            sr.setRtnInfo(LocalUtils.getMessage("message.error.view.operator.validerr"));
                        }
                        // Relative words and the empty string are accepted here as they are.
                        // value2condition later turns them into concrete dates or date ranges.
                        if ("今天".equals(value) || "today".equalsIgnoreCase(value)
                                || "昨天".equals(value) || "yestoday".equalsIgnoreCase(value)
                                || "明天".equals(value) || "tomorrow".equalsIgnoreCase(value)
                                || "上星期".equals(value) || "last week".equalsIgnoreCase(value)
                                || "本星期".equals(value) || "this week".equalsIgnoreCase(value)
                                || "下星期".equals(value) || "next week".equalsIgnoreCase(value)
                                || "上个月".equals(value) || "last month".equalsIgnoreCase(value)
                                || "本月".equals(value) || "this month".equalsIgnoreCase(value)
                                || "下个月".equals(value) || "next month".equalsIgnoreCase(value)
                                || "".equalsIgnoreCase(value)) {
                            sr.setSuccess(true);
                        } else {
                            /**判断日期格式**/
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            sdf.setLenient(false);  //这句要加上，否则2008-02-53也能解析
                            try {
                                // parse(String) may stop before the end of the text, so a value
                                // that begins with a valid yyyy-MM-dd date is accepted.
                                Date d = sdf.parse(value);
                                sr.setSuccess(true);
                            } catch (Exception ex) {
                                sr.setSuccess(false);
                                JSONObject cerr = new JSONObject();
                                cerr.put("index", i);
                                cerr.put("errmsg", LocalUtils.getMessage("message.error.view.date.validerr"));
                                sr.put("errorMsg", LocalUtils.getMessage("message.error.view.validerr.common"));
                                conderrs.add(cerr);
                            }
                        }
                    } else if (type.equals("B")) {
                        // Boolean values may be empty, exactly "true" or "false" (case-sensitive
                        // here), or 真/假.
                        if (("".equalsIgnoreCase(value)) || ("true".equals(value) || "false".equals(value)) || ("真".equals(value) || "假".equals(value))) {
                            sr.setSuccess(true);
                        } else {
                            sr.setSuccess(false);
                            JSONObject cerr = new JSONObject();
                            cerr.put("index", i);
                            cerr.put("errmsg", LocalUtils.getMessage("message.error.view.checkbox.validerr"));
                            sr.put("errorMsg", LocalUtils.getMessage("message.error.view.validerr.common"));
                            conderrs.add(cerr);
                        }
                    } else if (type.equals("N") || type.equals("P") || type.equals("SCORE")) {
                        if (!("".equalsIgnoreCase(value))) {
                            isDigital = isNumber(value);
                            if (!isDigital) {
                                sr.setSuccess(false);
                                JSONObject cerr = new JSONObject();
                                cerr.put("index", i);
                                cerr.put("errmsg", LocalUtils.getMessage("message.validation.isnotnumber"));
                                sr.put("errorMsg", LocalUtils.getMessage("message.error.view.validerr.common"));
                                conderrs.add(cerr);

                            } else {
                                sr.setSuccess(true);
                            }
                        } else {
                            sr.setSuccess(true);
                        }
                    } else {
                        sr.setSuccess(true);
                    }
                }
            }
        }
        // The array is serialized so the caller can mark each failing row by its index.
        sr.put("conderrs", conderrs.toString());
        return sr;
    }

    /**
     * Builds unsaved condition records from the request parameter conditionVals for a main object
     * and a related object. It renumbers the rows and the expression the same way saveConditions
     * does. It runs neither checkCondition nor validCondition, and it sets no relatedId. It
     * returns an empty list when the parameter is absent or empty.
     */
    public List<TpSysCondition> getConditionListFromConditionVals(String mainObjId, String relateObjId) {
        /**
         *
         * 此处未做条件有效性验证，
         *
         * 建议 加上一个方法，还要预防恶意注入的
         *
         *
         */
        HttpServletRequest request = ServletActionContext.getRequest();
        String conditionVals = request.getParameter("conditionVals");
        // The raw parameter is printed to standard output on each call.
        System.out.println("conditionVals====>" + conditionVals);
        if (StringUtils.isNotNullAndEmpty(conditionVals)) {
            JSONObject conditions = JSONObject.fromObject(conditionVals);
            JSONArray data = conditions.getJSONArray("data");
            String filterValue = conditions.getString("filter");
            List<TpSysCondition> condList = new ArrayList<TpSysCondition>();
            /**先将表达式中的序号包括起来**/
            filterValue = this.repalceNumber(filterValue);

            int index = 0;
            for (int i = 0; i < data.size(); i++) {
                JSONObject row = data.getJSONObject(i);
                String fieldId = row.getString("fieldId");
                String op = row.getString("op");
                if (!fieldId.equals("") && !op.equals("")) {
                    index++;
                    filterValue = filterValue.replace("_{" + (i + 1) + "}_", index + "");
                }
            }

            // An empty expression is stored as null. generateConditions then joins all conditions
            // with AND instead of taking the expression path.
            if ("".equals(filterValue)) {
                filterValue = null;
            }
            /**遍历索引，将有效条件通过表达式替换为新序号**/
            index = 0;
            for (int i = 0; i < data.size(); i++) {
                JSONObject row = data.getJSONObject(i);
                String fieldId = row.getString("fieldId");
                String op = row.getString("op");
                String val = row.getString("val");
                if (!fieldId.equals("") && !op.equals("")) {
                    index++;
                    TpSysCondition cond = new TpSysCondition();
                    //设置 fieldId  mainObjId   relatedObjId  seq(排序号) 操作符 值
                    cond.setFieldId(fieldId);
                    cond.setSeq(new BigDecimal(index));
                    cond.setOperator(op);
                    cond.setValue(val);
                    // mainObjId and relatedObjId set here let generateConditions(list, alias)
                    // choose "t1" for fields on tables other than the main object.
                    cond.setBoolFilter(filterValue);
                    cond.setMainObjId(mainObjId);
                    cond.setRelatedObjId(relateObjId);
                    condList.add(cond);
                }
            }
            return condList;
        }
        return new ArrayList<TpSysCondition>();
    }

    /**
     * Same construction as the two-argument overload but without object ids.
     * generateConditions(list, alias) therefore uses the given alias, or "t0", for every field.
     */
    public List<TpSysCondition> getConditionListFromConditionVals() {
        /**
         *
         * 此处未做条件有效性验证，
         *
         * 建议 加上一个方法，还要预防恶意注入的
         *
         *
         */
        HttpServletRequest request = ServletActionContext.getRequest();
        String conditionVals = request.getParameter("conditionVals");
        if (StringUtils.isNotNullAndEmpty(conditionVals)) {
            JSONObject conditions = JSONObject.fromObject(conditionVals);
            JSONArray data = conditions.getJSONArray("data");
            String filterValue = conditions.getString("filter");
            List<TpSysCondition> condList = new ArrayList<TpSysCondition>();
            /**先将表达式中的序号包括起来**/
            filterValue = this.repalceNumber(filterValue);

            int index = 0;
            for (int i = 0; i < data.size(); i++) {
                JSONObject row = data.getJSONObject(i);
                String fieldId = row.getString("fieldId");
                String op = row.getString("op");
                if (!fieldId.equals("") && !op.equals("")) {
                    index++;
                    filterValue = filterValue.replace("_{" + (i + 1) + "}_", index + "");
                }
            }

            if ("".equals(filterValue)) {
                filterValue = null;
            }
            /**遍历索引，将有效条件通过表达式替换为新序号**/
            index = 0;
            for (int i = 0; i < data.size(); i++) {
                JSONObject row = data.getJSONObject(i);
                String fieldId = row.getString("fieldId");
                String op = row.getString("op");
                String val = row.getString("val");
                if (!fieldId.equals("") && !op.equals("")) {
                    index++;
                    TpSysCondition cond = new TpSysCondition();
                    //设置 fieldId  seq(排序号) 操作符 值
                    cond.setFieldId(fieldId);
                    cond.setSeq(new BigDecimal(index));
                    cond.setOperator(op);
                    cond.setValue(val);
                    cond.setBoolFilter(filterValue);
                    condList.add(cond);
                }
            }
            return condList;
        }
        return new ArrayList<TpSysCondition>();
    }

    /**
     * Returns "" without calling generateConditions when nothing is stored.
     * generateConditions(List) builds its table-id list by cutting at the last comma, which needs
     * at least one matched field.
     */
    public String getWhereSQLFromConditions(String relatedId) throws Exception {

        List<TpSysCondition> conditionList = baseService.query(TpSysCondition.class, "relatedId='" + relatedId + "'");
        if (conditionList.size() > 0) {
            String whereSQL = generateConditions(conditionList);
            return whereSQL;
        }
        return "";

    }

    public String getWhereSQLFromConditions(String relatedId, String objId) throws Exception {
        // A null alias makes generateConditions choose "t0" or "t1" per field. The result is
        // returned unchanged.
        String conditionstr = getWhereSQLFromConditions(relatedId, objId, null);
        if (conditionstr != null && "".equals(conditionstr.trim())) {
        }
        return conditionstr;

    }

    public String getWhereSQLFromConditions(String relatedId, String objId, String tableAlias) throws Exception {
        // Unlike the one-argument overload, it filters on mainObjId as well and has no empty-list
        // guard before generating.
        List<TpSysCondition> conditionList = baseService.query(TpSysCondition.class, "relatedId='" + relatedId + "' and mainObjId='" + objId + "'");
        String whereSQL = generateConditions(conditionList, tableAlias);
        return whereSQL;

    }

    /**
     * 获取条件SQL,对用户界面友好显示
     *
     * @param relatedId
     * @param objId
     */
    @SuppressWarnings("unchecked")
    public String getWhereSQLDescriptionFromConditions(String relatedId, String objId) throws Exception {
        // Loads the same records as the SQL path but renders them with field labels and localized
        // operator words instead of columns.
        List<TpSysCondition> conditionList = baseService.query(TpSysCondition.class, "relatedId='" + relatedId + "' and mainObjId='" + objId + "'");

        String whereSQLDescription = generateConditionsDescription(conditionList, objId);
        return whereSQLDescription;

    }

    /**
     * Builds a parenthesized SQL condition from stored records, qualifying each column with the
     * table name of its field's object. The expression is read from the first record, since every
     * record of a set carries the same one. With a null expression, each matched condition becomes
     * "( sql )" joined by AND in list order. Otherwise condArr is filled in the order numbers
     * appear in the expression, pairing each number with the record whose seq equals it. condArr
     * has one slot per record, so the expression may hold at most that many numbers.
     */
    public String generateConditions(List<TpSysCondition> conditionList) throws Exception {
        String condition = "";
        String[] condArr = new String[conditionList.size()];
        String boolFilter = null;
        if (conditionList.size() > 0) {
            boolFilter = conditionList.get(0).getBoolFilter();
        }

        if (boolFilter != null) {
            // Rejects any expression holding characters other than digits, parentheses, whitespace
            // and and/or/not before it is placed into SQL.
            checkBoolFilter(boolFilter);
        }

        List<TpSysSchemetable> fieldList = baseService.query(TpSysSchemetable.class, "id in" + QueryUtils.convertListToIn(conditionList, "fieldId"));

        Map<String, String> tblAliasMap = new HashMap<String, String>();
        // Collects the distinct table ids of the matched fields as a quoted, comma-separated list,
        // checking membership by substring. The last comma is then cut, which needs fieldList to
        // be non-empty.
        String objids = "";
        for (TpSysSchemetable field : fieldList) {
            String tblid = field.getSchemetableId();
            if (objids.indexOf(tblid) == -1) {
                objids += "'" + tblid + "',";
            }
        }
        objids = objids.substring(0, objids.lastIndexOf(","));
        // Maps each object id to its schemetableName, which value2condition then uses as the
        // column qualifier for fields of that table.
        List<TpSysObject> objList = baseService.query(TpSysObject.class, " id in (" + objids + ")");
        for (TpSysObject oid : objList) {
            tblAliasMap.put(oid.getId(), oid.getSchemetableName());
        }

        if (boolFilter == null || "".equals(boolFilter)) {
            for (int i = 0; i < conditionList.size(); i++) {
                for (int j = 0; j < fieldList.size(); j++) {
                    if (fieldList.get(j).getId().equals(conditionList.get(i).getFieldId())) {
                        String schemetableId = fieldList.get(j).getSchemetableId();
                        if (boolFilter == null) {
                            condition += " and ( " + this.value2condition(fieldList.get(j), conditionList.get(i), tblAliasMap.get(schemetableId), this.userInfo) + " )";
                        } else {
                            condArr[i] = "( " + this.value2condition(fieldList.get(j), conditionList.get(i), tblAliasMap.get(schemetableId), this.userInfo) + " )";
                        }
                        break;
                    }
                }
            }
        } else {
            List<Integer> filterList = fetchNumber(boolFilter);
            for (int k = 0; k < filterList.size(); k++) {
                for (int i = 0; i < conditionList.size(); i++) {
                    // Numbers in the expression refer to seq, not list position. The k-th number's
                    // condition goes into slot k, matching the order in which parseExpression uses
                    // the slots.
                    if (conditionList.get(i).getSeq().intValue() == filterList.get(k).intValue()) {
                        for (int j = 0; j < fieldList.size(); j++) {
                            if (fieldList.get(j).getId().equals(conditionList.get(i).getFieldId())) {
                                String schemetableId = fieldList.get(j).getSchemetableId();
                                if (boolFilter == null) {
                                    condition += " and ( " + this.value2condition(fieldList.get(j), conditionList.get(i), tblAliasMap.get(schemetableId), this.userInfo) + " )";
                                } else {
                                    condArr[k] = "( " + this.value2condition(fieldList.get(j), conditionList.get(i), tblAliasMap.get(schemetableId), this.userInfo) + " )";
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }


        if (boolFilter != null) {
            // parseExpression swaps each number for its condition. Example: "1 or 2" with slots
            // ["( A )","( B )"] gives " and ( A ) or ( B )".
            condition += " and " + parseExpression(boolFilter, condArr, " and ", " or ");
        }
        if (condition.length() > 0) {
            // Drops the leading " and" (4 characters) and wraps the rest. " and ( A ) and ( B )"
            // becomes "( ( A ) and ( B ))".
            condition = condition.substring(4);
            condition = "(" + condition + ")";
        }
        return condition;
    }

    /**
     * Same assembly as generateConditions(List), but with fixed aliases and no object lookup. If a
     * record has a relatedObjId and the field's table differs from its mainObjId, the column is
     * qualified with "t1". Otherwise the given alias is used, or "t0" when that is null or empty.
     */
    public String generateConditions(List<TpSysCondition> conditionList, String tableAlias) throws Exception {
        String condition = "";
        String[] condArr = new String[conditionList.size()];
        String boolFilter = null;
        /**
         *
         * 因为一组筛选条件中 设置的筛选逻辑的内容 都是一致的 所以设置一次就行
         *
         */
        if (conditionList.size() > 0) {
            boolFilter = conditionList.get(0).getBoolFilter();
        }

        if (boolFilter != null) {
            checkBoolFilter(boolFilter);
        }

        List<TpSysSchemetable> fieldList = baseService.query(TpSysSchemetable.class, "id in" + QueryUtils.convertListToIn(conditionList, "fieldId"));

        if (boolFilter == null || "".equals(boolFilter)) {
            for (int i = 0; i < conditionList.size(); i++) {
                for (int j = 0; j < fieldList.size(); j++) {
                    if (fieldList.get(j).getId().equals(conditionList.get(i).getFieldId())) {
                        String tableAlias_ = tableAlias;
                        if (conditionList.get(i).getRelatedObjId() != null && !fieldList.get(j).getSchemetableId().equals(conditionList.get(i).getMainObjId())) {
                            tableAlias_ = "t1";
                        } else if (tableAlias_ == null || "".equals(tableAlias_)) {
                            tableAlias_ = "t0";
                        }
                        if (boolFilter == null) {
                            condition += " and ( " + this.value2condition(fieldList.get(j), conditionList.get(i), tableAlias_, this.userInfo) + " )";
                        } else {
                            condArr[i] = "( " + this.value2condition(fieldList.get(j), conditionList.get(i), tableAlias_, this.userInfo) + " )";
                        }
                        break;
                    }
                }
            }
        } else {
            List<Integer> filterList = fetchNumber(boolFilter);
            for (int k = 0; k < filterList.size(); k++) {
                for (int i = 0; i < conditionList.size(); i++) {
                    if (conditionList.get(i).getSeq().intValue() == filterList.get(k).intValue()) {
                        for (int j = 0; j < fieldList.size(); j++) {
                            if (fieldList.get(j).getId().equals(conditionList.get(i).getFieldId())) {
                                String tableAlias_ = tableAlias;
                                if (conditionList.get(i).getRelatedObjId() != null && !fieldList.get(j).getSchemetableId().equals(conditionList.get(i).getMainObjId())) {
                                    tableAlias_ = "t1";
                                } else if (tableAlias_ == null || "".equals(tableAlias_)) {
                                    tableAlias_ = "t0";
                                }
                                if (boolFilter == null) {
                                    condition += " and ( " + this.value2condition(fieldList.get(j), conditionList.get(i), tableAlias_, this.userInfo) + " )";
                                } else {
                                    condArr[k] = "( " + this.value2condition(fieldList.get(j), conditionList.get(i), tableAlias_, this.userInfo) + " )";
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

        if (boolFilter != null) {
            condition += " and " + parseExpression(boolFilter, condArr, " and ", " or ");
        }
        if (condition.length() > 0) {
            condition = condition.substring(4);
            condition = "(" + condition + ")";
        }
        return condition;
    }

    /**
     * 生成更清晰明了的条件表达式,用于浏览界面 generateConditions方法依赖于字段名用于后台逻辑使用<br>
     * @param conditionList
     * @param objId
     */
    @SuppressWarnings("unchecked")
    public String generateConditionsDescription(List<TpSysCondition> conditionList, String objId) throws Exception {
        String condition = "";
        String[] condArr = new String[conditionList.size()];
        String boolFilter = null;
        /**
         * 因为一组筛选条件中 设置的筛选逻辑的内容 都是一致的 所以设置一次就行
         */
        if (conditionList.size() > 0) {
            boolFilter = conditionList.get(0).getBoolFilter();
        }
        // Each field's label is taken from its row in the current language (isdefault '0') when
        // present, else from its default row (isdefault '1'). Rows are ordered by field id.
        String sql = " select t0.*, field_label "
                + " from tp_sys_schemetable t0, "
                + " (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as field_label from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2  "
                + " \ton t1.relation_id=t2.relation_id and t2.country='" + LocalUtils.getCurrentLanguage() + "' and t2.isdefault='0'"
                + "      where t1.type='" + "field" + "' and t1.isdefault='1') t3"
                + " where t0.id=t3.relation_id"
                + " and t0.schemetable_id='" + objId + "'"
                + " order by t0.id asc";
        List<Map> fieldList = baseService.queryBySQL(sql);

        if (boolFilter == null || "".equals(boolFilter)) {
            for (int i = 0; i < conditionList.size(); i++) {
                for (int j = 0; j < fieldList.size(); j++) {

                    // Rows are maps, so the id is read by key and compared as a string with the
                    // condition's fieldId.
                    if (fieldList.get(j).get("id").toString().equals(conditionList.get(i).getFieldId())) {
                        if (boolFilter == null) {
                            condition += LocalUtils.getMessage("and") + value2conditionDescription(fieldList.get(j), conditionList.get(i));
                        } else {
                            condArr[i] = value2conditionDescription(fieldList.get(j), conditionList.get(i));
                        }
                        break;
                    }
                }
            }
        } else {
            List<Integer> filterList = fetchNumber(boolFilter);
            for (int k = 0; k < filterList.size(); k++) {
                for (int i = 0; i < conditionList.size(); i++) {
                    if (conditionList.get(i).getSeq().intValue() == filterList.get(k).intValue()) {
                        for (int j = 0; j < fieldList.size(); j++) {
                            if (fieldList.get(j).get("id").toString().equals(conditionList.get(i).getFieldId())) {
                                if (boolFilter == null) {
                                    condition += LocalUtils.getMessage("and") + value2conditionDescription(fieldList.get(j), conditionList.get(i));
                                } else {
                                    condArr[k] = value2conditionDescription(fieldList.get(j), conditionList.get(i));
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

        if (boolFilter != null) {
            // Joins with the localized words, so spaced lowercase and/or in the expression and in
            // each description are shown in the user's language.
            condition += LocalUtils.getMessage("and") + parseExpression(boolFilter, condArr, LocalUtils.getMessage("and"), LocalUtils.getMessage("or"));
        }
        if (condition.length() > 0) {
            // Removes the leading localized "and" that the join left in front of the first part.
            if (condition.startsWith(LocalUtils.getMessage("and"))) {
                condition = condition.substring(LocalUtils.getMessage("and").length());
            }
        }
        return condition;
    }

    /**
     * 筛选逻辑表达式只能由序号、括号、空白以及 and/or/not 组成
     */
    private static void checkBoolFilter(String boolFilter) {
        // Removes the keywords in any letter case first, then digits, parentheses and whitespace.
        // Anything left means a disallowed character. "1 and (2 or 3)" leaves nothing. "1 and 2
        // xor 3" leaves "x" and throws.
        String rest = boolFilter.replaceAll("(?i)and|or|not", " ").replaceAll("[0-9()\\s]", "");
        if (rest.length() > 0) {
            throw new IllegalArgumentException("Invalid filter expression: " + boolFilter);
        }
    }

    /**
     * Places condition texts into the expression by position. It first wraps each number as
     * `_{n}_`. Then, for each placeholder found in order, it replaces every copy of that
     * placeholder with cond[index++]. The matcher scans the wrapped text, so the inserted
     * conditions are never scanned. Finally, lowercase whitespace-bounded and/or, including those
     * inside the inserted conditions, become the given words. Uppercase AND/OR stay as written.
     * Example: "1 or 2" with ["A","B"] gives "A or B", re-spaced by the or argument.
     */
    public static String parseExpression(String boolFilter, String[] cond, String and, String or) {
        Pattern pattern = Pattern.compile("[0-9]++", Pattern.CASE_INSENSITIVE);
        Matcher match = pattern.matcher(boolFilter);
        List<String> numList = new ArrayList<String>();
        StringBuffer sb = new StringBuffer();
        while (match.find()) {
            String number = match.group();
            match.appendReplacement(sb, "_{" + number + "}_");
            numList.add(number);
        }
        match.appendTail(sb);
        boolFilter = sb.toString();
        pattern = Pattern.compile("_\\{[0-9]++\\}_", Pattern.CASE_INSENSITIVE);
        match = pattern.matcher(boolFilter);

        int index = 0;
        while (match.find()) {
            boolFilter = boolFilter.replace(match.group(), cond[index++]);
        }
        boolFilter = boolFilter.replaceAll("\\s+and\\s+", " " + and + " ");
        boolFilter = boolFilter.replaceAll("\\s+or\\s+", " " + or + " ");
        return boolFilter;
    }

    /**
     * Returns every digit run as an int in order of appearance. "(1 or 2) and 10" gives [1,2,10].
     * A run too large for int makes parseInt throw NumberFormatException.
     */
    public static List<Integer> fetchNumber(String boolFilter) {
        Pattern pattern = Pattern.compile("[0-9]++", Pattern.CASE_INSENSITIVE);
        Matcher match = pattern.matcher(boolFilter);
        List<Integer> list = new ArrayList<Integer>();
        while (match.find()) {
            list.add(Integer.parseInt(match.group()));
        }
        return list;
    }

    /**
     * 将筛选逻辑表达式中的序号包括起来
     *
     * @param filter
     */
    public static String repalceNumber(String filter) {
        Pattern pattern = Pattern.compile("[0-9]++", Pattern.CASE_INSENSITIVE);
        Matcher match = pattern.matcher(filter);
        StringBuffer sb = new StringBuffer();
        while (match.find()) {
            String s = match.group();
            match.appendReplacement(sb, "_{" + s + "}_");
        }
        match.appendTail(sb);
        return sb.toString();
    }

    /**
     * 将字符串中<对应值以逗号分隔部分值返回>
     *
     * @param s
     */

    public static List<String> getvaluebylqr(String s) {
        String[] strings = s.split(",");
        String stp = "";
        List<String> list = new ArrayList<String>();
        boolean isdh = false;
        for (int i = 0; i < strings.length; i++) {
            String str = strings[i];
            if (str.startsWith("[")) {
                stp = str.replace("[", "");
                isdh = true;
            } else if (isdh) {
                if (str.endsWith("]")) {
                    stp = stp + "," + str.substring(0, str.lastIndexOf("]"));
                    isdh = false;
                } else {
                    stp = stp + "," + str;
                }
            } else {
                stp = stp + str;
            }
            if (!isdh) {
                list.add(stp);
                stp = "";
            }
        }
        return list;
    }

    /**
     * 根据field和单个的condition返回一个SQL查询where子句。
     */
    @SuppressWarnings("deprecation")
    public static String value2condition(TpSysSchemetable field, TpSysCondition condition, String tableAlias, UserInfo userInfo) {
        // Builds one SQL predicate for one condition. Steps in order: find the column or
        // expression and effective type; turn "mine" and relative date words into dates or a
        // date_start/date_end range; qualify the column; treat an empty value as a null test;
        // double single quotes; map op to an SQL operator; assemble by type. An unmatched type or
        // operator leaves the result empty.
        String value = "";
        String tableName = null;
        if (StringUtils.isNullOrEmpty(tableAlias)) {
            tableAlias = "t0";
        }
        DBMan dbman = null;
        String fieldName = field.getSchemefieldName();
        if ("user".equals(field.getSchemetableId())) {
            if ("profile".equals(fieldName)) {
            }
        }
        String type = field.getSchemefieldType();
        // For Z the column becomes the SQL that replaceFormulaOrSummary builds from
        // executeExpression, with no alias. If that SQL contains the text yyyy-mm-dd, it is
        // wrapped in to_date so date comparisons apply. The effective type comes from
        // expressionType and defaults to "S".
        if ("Z".equals(type)) {
            tableAlias = "";
            type = field.getExpressionType();
            if (type == null) {
                type = "S";
            }
            if (dbman == null) {
                dbman = new DBMan(userInfo);
            }
            fieldName = QueryWidget.replaceFormulaOrSummary(dbman, field.getExecuteExpression());
            if ("D".equals(type) && fieldName.indexOf("yyyy-mm-dd") != -1) {
                fieldName = "to_date((" + fieldName + "),'yyyy-mm-dd')";
            } else if ("F".equals(type) && fieldName.indexOf("yyyy-mm-dd") != -1) {
                fieldName = "to_date((" + fieldName + "),'yyyy-mm-dd hh24:mi:ss')";
            }
        } else if ("C".equals(type)) {
            if ("COUNT".equals(field.getExpressionType())) {
                type = "N";
            } else if (field.getAggregateField() != null) {
                String tempasstr = field.getAggregateField();
                String[] tempass = tempasstr.split(":");
                type = tempass[1];
                if ("Z".equals(tempass[1])) {
                    if (tempass.length == 4) {
                        type = tempass[3];
                    } else {
                        type = "S";
                    }
                }
            }
            if (dbman == null) {
                dbman = new DBMan(userInfo);
            }
            fieldName = QueryWidget.replaceFormulaOrSummary(dbman, field.getExecuteExpression());
            tableAlias = "";
            if ("D".equals(type) && fieldName.indexOf("yyyy-mm-dd") != -1) {
                fieldName = "to_date((" + fieldName + "),'yyyy-mm-dd')";
            } else if ("F".equals(type) && fieldName.indexOf("yyyy-mm-dd") != -1) {
                fieldName = "to_date((" + fieldName + "),'yyyy-mm-dd hh24:mi:ss')";
            }
        }


        String lookupObj = field.getLookupObj();
        String op = condition.getOperator();
        value = condition.getValue();

        String lookupObjId = field.getLookupObj();
        String date_start = null;
        String date_end = null;

        // For type Y fields whose lookup object is "user", the value 我的 or "mine" is replaced by
        // the current user's user name.
        if (type.equals("Y") && "user".equals(lookupObj) && ("我的".equals(value) || "mine".equals(value))) {
            value = userInfo.getUserName();
        }
        if (type.equals("D") || type.equals("F")) {

            // Single-day words replace value with a yyyy-MM-dd date (today, or one day back or
            // ahead) and leave date_start/date_end null. The date is then compared like a typed
            // one.
            if ("今天".equals(value) || "today".equalsIgnoreCase(value)) {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                String tday = sdf.format(new Date());

                value = tday;

            }
            if ("昨天".equals(value) || "yestoday".equalsIgnoreCase(value)) {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, -1);
                String thday = sdf.format(c.getTime());

                value = thday;

            }
            if ("明天".equals(value) || "tomorrow".equalsIgnoreCase(value)) {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE, 1);
                String tmday = sdf.format(c.getTime());

                value = tmday;

            }
            // Last week runs Monday to Sunday. With Sunday as the calendar's first day,
            // set(DAY_OF_WEEK, 1) on a Wednesday moves back three days to Sunday, which becomes
            // date_end. One week back plus one day gives the Monday before it as date_start. On a
            // Sunday, the week shift first makes that Sunday count as the end of its own week.
            if ("上周".equals(value) || "上星期".equals(value) || "last week".equalsIgnoreCase(value)) {// 格式化日期

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();

                // 周日算作上一周的最后一天
                if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    c.add(Calendar.WEEK_OF_YEAR, -1);
                }

                c.set(Calendar.DAY_OF_WEEK, 1);

                date_end = sdf.format(c.getTime());

                c.add(Calendar.WEEK_OF_YEAR, -1);
                c.add(Calendar.DAY_OF_MONTH, 1);
                date_start = sdf.format(c.getTime());



            }

            // This week: Monday through the following Sunday. On a Wednesday, the start is two
            // days back and the end four days ahead. A Sunday is moved into the week before, so it
            // stays the last day of its week.
            if ("本周".equals(value) || "本星期".equals(value) || "this week".equalsIgnoreCase(value)) {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();

                if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    c.add(Calendar.WEEK_OF_YEAR, -1);
                }

                c.set(Calendar.DAY_OF_WEEK, 2);

                date_start = sdf.format(c.getTime());

                c.add(Calendar.WEEK_OF_YEAR, 1);
                c.add(Calendar.DAY_OF_MONTH, -1);
                date_end = sdf.format(c.getTime());


            }
            // Next week: moves one week ahead, takes its Monday as start, then the Monday after
            // minus one day as end.
            if ("下周".equals(value) || "下星期".equals(value) || "next week".equalsIgnoreCase(value)) {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();

                if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    c.add(Calendar.WEEK_OF_YEAR, -1);
                }

                c.add(Calendar.WEEK_OF_YEAR, 1);//加一周
                c.set(Calendar.DAY_OF_WEEK, 2);

                date_start = sdf.format(c.getTime());

                c.add(Calendar.WEEK_OF_YEAR, 1);
                c.set(Calendar.DAY_OF_WEEK, 2);
                c.add(Calendar.DAY_OF_MONTH, -1);
                date_end = sdf.format(c.getTime());



            }

            // Day 1 minus one day lands on the last day of the previous month, which becomes
            // date_end. Setting day 1 again gives that month's first day as date_start.
            if ("上个月".equals(value) || "last month".equalsIgnoreCase(value)) {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                c.set(Calendar.DATE, 1);

                c.add(Calendar.DATE, -1);

                date_end = sdf.format(c.getTime());

                c.set(Calendar.DATE, 1);

                date_start = sdf.format(c.getTime());

            }
            // This month: day 1 as start. Day 1 of next month minus one day gives the last day,
            // which works for every month length.
            if ("本月".equals(value) || "this month".equalsIgnoreCase(value)) {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                c.set(Calendar.DATE, 1);

                date_start = sdf.format(c.getTime());

                c.add(Calendar.MONTH, 1);
                c.set(Calendar.DATE, 1);
                c.add(Calendar.DATE, -1);
                date_end = sdf.format(c.getTime());

            }
            // Moving the month before setting day 1 gives next month's first day even when today
            // is a day that month lacks. The end is found the same way as for this month.
            if ("下个月".equals(value) || "next month".equalsIgnoreCase(value)) {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c = Calendar.getInstance();
                c.add(Calendar.MONTH, 1);
                c.set(Calendar.DATE, 1);

                date_start = sdf.format(c.getTime());

                c.add(Calendar.MONTH, 1);
                c.set(Calendar.DATE, 1);
                c.add(Calendar.DATE, -1);
                date_end = sdf.format(c.getTime());

            }
        }
        // Example: alias t0 and column name give "(t0.name)". Z and C types have an empty alias,
        // so their expression is only wrapped in parentheses.
        if (tableAlias != null && !"".equals(tableAlias)) {
            fieldName = "(" + tableAlias + "." + fieldName + ")";
        } else {
            fieldName = "(" + fieldName + ")";
        }
        // The lookup table name is needed by the Y/M subqueries that match on a name column.
        if (lookupObjId != null) {
            QueryUtilService queryUtilService = new QueryUtilService();
            tableName = queryUtilService.getTableNameByObjId(lookupObjId);
        }
        // An empty value, except for types still Z or C, becomes a null test. Op "n" gives "(t0.c)
        // is not  null ", and any other op gives "(t0.c) is  null ".
        if (StringUtils.isNullOrEmpty(value)) {
            if (type.equals("Z") || type.equals("C")) {
                value = "";
            } else {

                return fieldName + (op.equals("n") ? " is not " : " is ") + " null ";


            }
        }

        /**
         * 将值中的单引号替换为两个单引号
         * **/
        if (value.indexOf("'") != -1) {
            // Doubling quotes keeps the value inside its SQL string literal. O'Neil becomes
            // O''Neil.
            value = value.replace("'", "''");
        }
        String conditionSQL = "";
        String op1 = "";
        // Plain comparison operators only set op1 here: e is =, n is !=, l is <, g is >, m is <=
        // and h is >=. The type blocks below combine op1 with the value. s (starts with), c
        // (contains), k (does not contain), u (in list) and x (not in list) build the full
        // predicate in this chain.
        if (op.equals("e")) {
            op1 = "=";
        } else if (op.equals("n")) {
            op1 = "!=";

        } else if (op.equals("s")) {
            if (type.equals("D")) {
                conditionSQL = fieldName + " like to_date('" + value + "','yyyy-mm-dd')";
            } else if (type.equals("Q") || type.equals("L")) {
                // Each value from getvaluebylqr becomes its own LIKE prefix test, joined with OR.
                // "a,b" gives "(t0.c)like 'a%' or (t0.c)like 'b%'". The closing parenthesis of the
                // column makes the missing space valid SQL.
                List<String> liststr = getvaluebylqr(value);
                String val = "";
                for (int i = 0; i < liststr.size(); i++) {
                    if (i == liststr.size() - 1) {
                        val = val + fieldName + "like '" + liststr.get(i) + "%'";
                    } else {
                        val = val + fieldName + "like '" + liststr.get(i) + "%' or ";
                    }
                }
                conditionSQL = val;
            } else if (type.equals("R")) {
                List<String> liststr = getvaluebylqr(value);
                String val = "";
                for (int i = 0; i < liststr.size(); i++) {
                    if (i == liststr.size() - 1) {
                        val = val + " recordtypeName like '" + liststr.get(i) + "%'";
                    } else {
                        val = val + " recordtypeName like '" + liststr.get(i) + "%' or ";
                    }
                }
                op1 = val;
                conditionSQL = fieldName + op1;
            } else {
                op1 = " like '" + value + "%'";
                conditionSQL = fieldName + op1;
            }


        } else if (op.equals("c")) {
            if (type.equals("D") || type.equals("F")) {
                conditionSQL = fieldName + " like to_date('" + value + "','yyyy-mm-dd')";
            } else if (type.equals("Q") || type.equals("L")) {
                List<String> liststr = getvaluebylqr(value);
                String val = "";
                for (int i = 0; i < liststr.size(); i++) {
                    if (i == liststr.size() - 1) {
                        val = val + fieldName + "like '%" + liststr.get(i) + "%'";
                    } else {
                        val = val + fieldName + "like '%" + liststr.get(i) + "%' or ";
                    }
                }
                conditionSQL = val;
            } else if (type.equals("R")) {
                List<String> liststr = getvaluebylqr(value);
                String val = "";
                for (int i = 0; i < liststr.size(); i++) {
                    if (i == liststr.size() - 1) {
                        val = val + " recordtypeName like '%" + liststr.get(i) + "%'";
                    } else {
                        val = val + " recordtypeName like '%" + liststr.get(i) + "%' or ";
                    }
                }
                op1 = val;
                conditionSQL = fieldName + op1;
            } else {
                op1 = " like '%" + value + "%'";
                conditionSQL = fieldName + op1;
            }
        } else if (op.equals("u")) {// 在

            if (value != null) {
                // Comma-separated values become a quoted IN list. "a,b" gives " in('a','b')".
                // Commas inside a value are not kept.
                String[] vals = value.split(",");
                op1 = " in(";
                if (vals.length > 0) {
                    for (String v : vals) {
                        op1 += "'" + v + "',";
                    }
                }
                if (op1.indexOf(",") != -1) {
                    // Cuts the comma after the last quoted value and closes the list.
                    op1 = op1.substring(0, op1.lastIndexOf(",")) + ")";
                } else {
                    op1 = op1 + ")";
                }
            }
            conditionSQL = fieldName + op1;

        } else if (op.equals("x")) {// 不在

            if (value != null) {
                String[] vals = value.split(",");
                op1 = " not in(";
                if (vals.length > 0) {
                    for (String v : vals) {
                        op1 += "'" + v + "',";

                    }
                }
                if (op1.indexOf(",") != -1) {
                    op1 = op1.substring(0, op1.lastIndexOf(",")) + ")";
                } else {
                    op1 = op1 + ")";
                }
            }
            conditionSQL = fieldName + op1;

        } else if (op.equals("k")) {
            if (type.equals("D")) {
                conditionSQL = fieldName + " not like to_date('" + value + "','yyyy-mm-dd')";
            } else if (type.equals("Q") || type.equals("L")) {
                // For "does not contain" on Q/L values, every value must be absent, so the tests
                // are joined with AND.
                List<String> liststr = getvaluebylqr(value);
                String val = "";
                for (int i = 0; i < liststr.size(); i++) {
                    if (i == liststr.size() - 1) {
                        val = val + fieldName + " not like '%" + liststr.get(i) + "%'";
                    } else {
                        val = val + fieldName + " not like '%" + liststr.get(i) + "%' and ";
                    }
                }
                conditionSQL = val;
            } else if (type.equals("R")) {
                List<String> liststr = getvaluebylqr(value);
                String val = "";
                for (int i = 0; i < liststr.size(); i++) {
                    if (i == liststr.size() - 1) {
                        val = val + " recordtypeName like '%" + liststr.get(i) + "%'";
                    } else {
                        val = val + " recordtypeName like '%" + liststr.get(i) + "%' or ";
                    }
                }
                op1 = val;
                conditionSQL = fieldName + op1;
            } else {
                op1 = " not like '%" + value + "%'";
                conditionSQL = fieldName + op1;
            }
        } else if (op.equals("l")) {
            op1 = "<";
        } else if (op.equals("g")) {
            op1 = ">";
        } else if (op.equals("m")) {
            op1 = "<=";
        } else if (op.equals("h")) {
            op1 = ">=";
        }

        // String-like, date, boolean and list types. This block handles only the comparison
        // operators, because the pattern and list operators already built the predicate.
        if (type.equals("S") || type.equals("E") || type.equals("D") || type.equals("F") || type.equals("V") || type.equals("B") || type.equals("Q") || type.equals("H") || type.equals("L") || type.equals("ct") || type.equals("U") || type.equals("X")) {
            if (!(op.equals("s") || op.equals("c") || op.equals("k") || op.equals("u") || op.equals("x"))) {
                if (type.equals("D")) {
                    // A typed date is compared through to_date. For relative ranges, l and m
                    // compare with the start and g and h with the end. e becomes an inclusive
                    // range and n becomes outside the range. Example: "this week" with e gives
                    // column >= Monday and column <= Sunday.
                    conditionSQL = fieldName + op1 + "to_date('" + value + "','yyyy-mm-dd')";
                    if (date_end != null && date_start != null) {
                        if (op.equals("l")) {
                            conditionSQL = fieldName + op1 + "to_date('" + date_start + "','yyyy-mm-dd')";
                        } else if (op.equals("g")) {
                            conditionSQL = fieldName + op1 + "to_date('" + date_end + "','yyyy-mm-dd')";
                        } else if (op.equals("m")) {
                            conditionSQL = fieldName + op1 + "to_date('" + date_start + "','yyyy-mm-dd')";
                        } else if (op.equals("h")) {
                            conditionSQL = fieldName + op1 + "to_date('" + date_end + "','yyyy-mm-dd')";
                        } else if (op.equals("e")) {
                            conditionSQL = fieldName + " >= to_date('" + date_start + "','yyyy-mm-dd') and " + fieldName + " <= to_date('" + date_end + "','yyyy-mm-dd')";
                        } else if (op.equals("n")) {
                            conditionSQL = fieldName + " < to_date('" + date_start + "','yyyy-mm-dd') or " + fieldName + " > to_date('" + date_end + "','yyyy-mm-dd')";
                        }
                    }
                } else if (type.equals("F")) {
                    // Datetime columns are cut to the day with trunc before comparison. Typed
                    // values use the datetime format, while range bounds use the date format.
                    conditionSQL = "trunc(" + fieldName + ",'dd')" + op1 + "to_date('" + value + "','yyyy-mm-dd hh24:mi:ss')";
                    if (date_end != null && date_start != null) {
                        if (op.equals("l")) {

                            conditionSQL = "trunc(" + fieldName + ",'dd')" + op1 + "to_date('" + date_start + "','yyyy-mm-dd')";

                        } else if (op.equals("g")) {

                            conditionSQL = "trunc(" + fieldName + ",'dd')" + op1 + "to_date('" + date_end + "','yyyy-mm-dd')";

                        } else if (op.equals("m")) {

                            conditionSQL = "trunc(" + fieldName + ",'dd')" + op1 + "to_date('" + date_start + "','yyyy-mm-dd')";

                        } else if (op.equals("h")) {

                            conditionSQL = "trunc(" + fieldName + ",'dd')" + op1 + "to_date('" + date_end + "','yyyy-mm-dd')";
                        } else if (op.equals("e")) {
                            conditionSQL = "trunc(" + fieldName + ",'dd')" + " >= to_date('" + date_start + "','yyyy-mm-dd') and trunc(" + fieldName + ",'dd')" + " <= to_date('" + date_end + "','yyyy-mm-dd')";
                        }
                    }
                } else if (type.equals("B")) {
                    // For the field id checked here, true and false are stored as 1 and 0. Every
                    // other field uses the text true/false. Nulls count as false: they match "=
                    // false" and "!= true" through the added is null test.
                    if ("真".equals(value) || "true".equalsIgnoreCase(value)) {
                        if ("ffe201212041212DdimA".equalsIgnoreCase(field.getId().toString())) {
                            value = "1";
                        } else {
                            value = "true";
                        }
                        if (op.equals("n")) {
                            conditionSQL = fieldName + op1 + "'" + value + "'" + " or " + fieldName + " is null";
                        } else {
                            conditionSQL = fieldName + op1 + "'" + value + "'";
                        }
                    } else if ("假".equals(value) || "false".equalsIgnoreCase(value)) {
                        if ("ffe201212041212DdimA".equalsIgnoreCase(field.getId().toString())) {
                            value = "0";
                        } else {
                            value = "false";
                        }
                        if (op.equals("n")) {
                            conditionSQL = fieldName + op1 + "'" + value + "'";
                        } else {
                            conditionSQL = fieldName + op1 + "'" + value + "'" + " or " + fieldName + " is null";
                        }
                    }
                } else if (type.equals("Q") || type.equals("L")) {
                    // Several values: for n, each value must differ (AND) and nulls match as well.
                    // For other operators, matching any one value is enough (OR). Example: e with
                    // "a,b" gives "(t0.c)='a' or (t0.c)='b'".
                    List<String> liststr = getvaluebylqr(value);
                    String val = "";
                    if (op.equals("n")) {
                        for (int i = 0; i < liststr.size(); i++) {
                            if (i == liststr.size() - 1) {
                                val = val + fieldName + op1 + "'" + liststr.get(i) + "'";
                            } else {
                                val = val + fieldName + op1 + "'" + liststr.get(i) + "' and ";
                            }
                        }
                        conditionSQL = val + " or " + fieldName + " is null";
                    } else {
                        for (int i = 0; i < liststr.size(); i++) {
                            if (i == liststr.size() - 1) {
                                val = val + fieldName + op1 + "'" + liststr.get(i) + "'";
                            } else {
                                val = val + fieldName + op1 + "'" + liststr.get(i) + "' or ";
                            }
                        }
                        conditionSQL = val;
                    }
                } else {
                    // For n, null columns also match, because SQL != alone does not match null.
                    if (op.equals("n")) {
                        conditionSQL = fieldName + op1 + "'" + value + "'" + " or " + fieldName + " is null";
                    } else {
                        conditionSQL = fieldName + op1 + "'" + value + "'";
                    }
                }
            }
        } else if (type.equals("N") || type.equals("P") || type.equals("c") || type.equals("SCORE")) {

            // Numeric comparison: nvl makes a null column compare as 0. Example: op g, value 5
            // gives "to_number(nvl((t0.c),'0'))>to_number('5')".
            conditionSQL = "to_number(nvl(" + fieldName + ",'0'))" + op1 + "to_number('" + value + "')";

        } else if (type.equals("Z")) {
            // Expression types: the expression is rebuilt without alias. For s, c and k the
            // pattern text in op1 is appended as it is, where k is turned into a prefix LIKE. For
            // other operators, op1 and the quoted value are appended, and n also matches a null
            // result.
            String c = "";
            if (op.equals("n")) {
                op1 = "!=";
            } else if (op.equals("k")) {
                op1 = " like '" + value + "%'";
            }

            if (op.equals("s") || op.equals("c") || op.equals("k")) {
                c = op1;
            } else {
                c = op1 + "'" + value + "'";
            }
            if (dbman == null) {
                dbman = new DBMan(userInfo);
            }
            fieldName = QueryWidget.replaceFormulaOrSummary(dbman, field.getExecuteExpression());
            conditionSQL = "(" + fieldName + c + ")";
            if (op.equals("n")) {
                conditionSQL = conditionSQL + " or (" + fieldName + ") is null";
            }
        } else if (type.equals("C")) {
            // Same as the Z branch, except the comparison goes outside the parentheses around the
            // expression instead of inside them.
            String c = "";
            if (op.equals("n")) {
                op1 = "!=";
            } else if (op.equals("k")) {
                op1 = " like '" + value + "%'";
            }

            if (op.equals("s") || op.equals("c") || op.equals("k")) {
                c = op1;
            } else {
                c = op1 + "'" + value + "'";
            }
            if (dbman == null) {
                dbman = new DBMan(userInfo);
            }
            fieldName = QueryWidget.replaceFormulaOrSummary(dbman, field.getExecuteExpression());
            conditionSQL = "(" + fieldName + ")" + c;
            if (op.equals("n")) {
                conditionSQL = conditionSQL + " or (" + fieldName + ") is null";
            }
        } else if (type.equals("Y") || type.equals("M")) {
            // Lookup types match on the referenced row's display column through an IN subquery.
            // The table decides the columns: roleid/rolename for tp_sys_role, id/profilename for
            // tp_sys_profile, id/name otherwise. n is turned into "=" combined with "not in", so
            // "not equal" means not any row named that value. k likewise negates a prefix LIKE.
            String c = "";
            if (op.equals("n")) {
                op1 = "=";
            } else if (op.equals("k")) {
                op1 = " like '" + value + "%'";
            }

            if (op.equals("s") || op.equals("c") || op.equals("k")) {
                c = op1;
            } else {
                c = op1 + "'" + value + "'";
            }

            // tableName comes from the lookup object, so these types need a lookup object set on
            // the field.
            if ("tp_sys_role".equals(tableName.toLowerCase())) {
                conditionSQL = fieldName + (op.equals("n") || op.equals("k") ? " not " : "") + " in(select roleid from " + tableName + " where roleid=" + fieldName + " and rolename" + c + ")";
            } else {
                if ("tp_sys_profile".equals(tableName.toLowerCase())) {
                    conditionSQL = fieldName + (op.equals("n") || op.equals("k") ? " not " : "") + " in(select id from " + tableName + " where id=" + fieldName + " and profilename" + c + ")";
                } else {
                    conditionSQL = fieldName + (op.equals("n") || op.equals("k") ? " not " : "") + " in(select id from " + tableName + " where id=" + fieldName + " and name" + c + ")";
                }
            }
        } else if (type.equals("R")) {
            // Record types match on the record type's label in the current language, falling back
            // to its name. Each value from getvaluebylqr is ORed in the inner where. n and k wrap
            // the subquery in "not in".
            List<String> liststr = getvaluebylqr(value);
            String c = "";
            if (op.equals("n")) {
                op1 = "=";
            } else if (op.equals("k")) {
                String val = "";
                for (int i = 0; i < liststr.size(); i++) {
                    if (i == liststr.size() - 1) {
                        val = val + " recordtypeName like '" + liststr.get(i) + "%' ";
                    } else {
                        val = val + " recordtypeName like '" + liststr.get(i) + "%' or ";
                    }
                }
                op1 = val;
            }
            if (!op.equals("s") && !op.equals("c") && !op.equals("k")) {
                String va = "";
                for (int i = 0; i < liststr.size(); i++) {
                    if (i == liststr.size() - 1) {
                        va = va + " recordtypeName " + op1 + " '" + liststr.get(i) + "' ";
                    } else {
                        va = va + " recordtypeName " + op1 + " '" + liststr.get(i) + "' or ";
                    }
                }
                c = va;
            } else {
                c = op1;
            }
            conditionSQL = fieldName + (op.equals("n") || op.equals("k") ? " not " : "") + " in( select id from (select rt.id,case when ml.label_name is null then rt.name else ml.label_name end as recordtypeName from tp_sys_recordtype rt left outer join tp_sys_multi_lang ml on ml.relation_id=rt.id and ml.country='" + LocalUtils.getCurrentLanguage() + "' and ml.type='recordtype') where " + c + ")";
        }


        return conditionSQL;
    }

    /**
     * 根据field和单个的condition返回用于界面显示的条件描述。
     *
     * @param field
     * @param condition
     */
    public static String value2conditionDescription(Map field, TpSysCondition condition) {
        String conditionSQL = "";
        conditionSQL += field.get("fieldLabel").toString() + " ";


        String op = condition.getOperator();


        String value = condition.getValue();

        if (op.equals("e")) {
            conditionSQL += LocalUtils.getMessage("equal");
        } else if (op.equals("n")) {
            conditionSQL += LocalUtils.getMessage("noequal");
        } else if (op.equals("s")) {
            conditionSQL += LocalUtils.getMessage("startwith");
        } else if (op.equals("c")) {
            conditionSQL += LocalUtils.getMessage("contain");
        } else if (op.equals("k")) {
            conditionSQL += LocalUtils.getMessage("nocontain");
        } else if (op.equals("l")) {
            conditionSQL += LocalUtils.getMessage("less");
        } else if (op.equals("g")) {
            conditionSQL += LocalUtils.getMessage("greate");
        } else if (op.equals("m")) {
            conditionSQL += LocalUtils.getMessage("nogreate");
        } else if (op.equals("h")) {
            conditionSQL += LocalUtils.getMessage("noless");
        }
        conditionSQL += value;

        return conditionSQL;
    }

    /**
     * 构造用于输出field类型的JS。
     *
     * @param fieldList
     */
    public static String val2type(List<Map> fieldList) {
        String js = "var val2type = new Array();";
        js += "val2type['OBJECT_ID'] = 'EntityId';";
        for (Map field : fieldList) {
            js += "val2type['" + field.get("id").toString() + "']='" + getType(field.get("schemefieldType").toString()) + "';";
        }
        return js;
    }

    /**
     * Codes not listed here give an empty string.
     */
    public static String getType(String type) {
        String rtnStr = "";
        if ("S".equals(type) || "Y".equals(type)) {
            rtnStr = "Text";
        } else if ("D".equals(type)) {
            rtnStr = "Date";
        } else if ("F".equals(type)) {
            rtnStr = "DateTime";
        } else if ("E".equals(type)) {
            rtnStr = "Email";
        } else if ("N".equals(type)) {
            rtnStr = "Double";
        } else if ("P".equals(type)) {
            rtnStr = "Percent";
        }
        return rtnStr;
    }

    /**
     * 识别参数是否为数字类型
     */
    public boolean isNumber(String exp) {
        // With matches() the whole text must fit: an optional minus, digits and commas, an
        // optional dot, then digits. "-1,234.50" and "12" match, "1e5" and "12a" do not.
        Pattern pattern = Pattern.compile("^-?[0-9,]*\\.?[0-9]*");
        return pattern.matcher(exp).matches();
    }


}
