/*
 * Builds SELECT statements for a table whose columns are described by metadata rows in
 * tp_sys_schemetable. The field definitions are either read by a where clause or passed in as
 * TpSysSchemetable objects, and each one becomes one or more select-list expressions. The public
 * get...SQL methods only fix a set of boolean flags and hand them to the private add...ToQuerySQL
 * builders. Those builders call packageFieldByMap or packageFieldBySchemetable for the column
 * list, then append "from <table> <alias>" and an optional is_deleted='0' filter. The package
 * methods look up the user's currency and exchange rate through dbman, translate picklists,
 * lookups and record types with subqueries, and resolve the lookup# and #REPLACE#...#END#
 * placeholders they leave behind. In debug mode, formula and summary columns (and currency columns
 * when conversion is on) go into a separate debuglist rather than the select list.
 */
package com.meltevo.platform.query.service;

import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.util.LocalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields, so calls share no state beyond the database reached through the DBMan
 * argument. The static replaceFormulaOrSummary expands placeholders, and the instance methods
 * assemble the statements.
 */
public class QueryWidget {


    /**
     * 替换特殊变量，公式、汇总等
     *
     * @param sql 含 #REPLACE#...#END# 占位的SQL
     * @return 替换后的SQL
     */
    public static String replaceFormulaOrSummary(DBMan dbman, String sql) {
        // Fast path: SQL without any placeholder is returned unchanged and no query is run. A null
        // sql throws NullPointerException here, and so do callers that pass a null stored
        // expression.
        if (sql.indexOf("#REPLACE#") == -1) {
            return sql;
        }


        // Holds the placeholder text being expanded in the current pass. It is emptied at the top
        // of every pass so text from the previous placeholder never leaks into the next search.
        StringBuffer sb = new StringBuffer();
        List<Map> list;
        // Each pass expands only the first remaining placeholder. A stored expression can itself
        // contain #REPLACE# markers, so the loop keeps going until none are left, and nested
        // formulas expand one level per pass.
        while (sql.indexOf("#REPLACE#") != -1) {
            sb.delete(0, sb.length());
            // Takes the text from the first #REPLACE# through the end of the first #END#; the +5
            // is the length of "#END#". For sql "a+#REPLACE#ffe12#END#*2" the buffer becomes
            // "#REPLACE#ffe12#END#".
            sb.append(sql.substring(sql.indexOf("#REPLACE#"), sql.indexOf("#END#") + 5));
            //公式
            list = dbman.queryBySQL("select s.execute_expression from tp_sys_schemetable s where s.id='" + sb.substring(sb.indexOf("#ffe") + 1, sb.indexOf("#END#")) + "'");
            // The id runs from just after the '#' of "#ffe" up to #END#, so "#REPLACE#ffe12#END#"
            // looks up id "ffe12". String.replace swaps every copy of that exact placeholder in
            // one go, so a formula used twice is fetched once. An id with no tp_sys_schemetable
            // row makes list.get(0) throw IndexOutOfBoundsException.
            sql = sql.replace(sb.toString(), (String) list.get(0).get("executeExpression"));
        }

        // Only reached once the loop finds no "#REPLACE#" left, so the result carries no
        // unexpanded markers.
        return sql;
    }

    /**
     * 获得全字段的查询SQL，Z、C字段自动翻译并加入
     *
     * @param objapiname          对象api
     * @param queryAllCLOB        是否查询所有大字段
     * @param fieldwherecondition 查询字段条件（where子句）
     */

    public String getQuerySQL(DBMan dbman, String userid, String objapiname, String fieldwherecondition, boolean queryAllCLOB, boolean queryFieldDependent) {
        // Flag set for the where-clause form. The percent suffix is off, currency conversion is
        // requested, dates come back as text, columns go straight into the select list, and
        // deleted rows are filtered out. Currency conversion only takes effect if the package
        // method can resolve a rate for userid.
        boolean addPercent = false;
        boolean useMutilCurrency = true;
        boolean toCharDate = true;
        boolean debug = false;
        boolean addIsDeleted = true;
        // fieldwherecondition is raw SQL appended right after "from tp_sys_schemetable s ", so it
        // must carry its own where keyword, e.g. " where s.schemetable_id='x'". The table alias is
        // fixed to t0.
        Map map = addNoneToQuerySQL(dbman, userid, objapiname, fieldwherecondition, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, addIsDeleted, "t0");
        String sql = (String) map.get("sql");
        // Runs placeholder expansion over the finished statement. The column list was already
        // expanded inside the package method, so this pass only acts on markers that appear
        // outside it.
        sql = replaceFormulaOrSummary(dbman, sql);
        return sql;
    }

    /**
     * 获得全字段的查询SQL，Z、C字段自动翻译并加入
     *
     * @param objapiname          对象api
     * @param queryAllCLOB        是否查询所有大字段
     * @param fieldwherecondition 查询字段条件（where子句）
     * @param lang                语言
     */

    public String getQuerySQL(DBMan dbman, String userid, String objapiname, String fieldwherecondition, boolean queryAllCLOB, boolean queryFieldDependent, String lang) {
        // Same flags as the overload without lang. The caller's language is handed down instead of
        // being read from LocalUtils, and it decides how L picklists and R record types are
        // labelled.
        boolean addPercent = false;
        boolean useMutilCurrency = true;
        boolean toCharDate = true;
        boolean debug = false;
        boolean addIsDeleted = true;
        // Reaches the lang builder, which fixes isnotdispCurrency to false, so currency columns
        // come out as formatted display text.
        Map map = addNoneToQuerySQL(dbman, userid, objapiname, fieldwherecondition, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, addIsDeleted, "t0", lang);
        String sql = (String) map.get("sql");
        sql = replaceFormulaOrSummary(dbman, sql);
        return sql;
    }

    /**
     * 获得调试的查询SQL，Z、C字段自动翻译并加入
     *
     * @param objapiname          对象api
     * @param queryAllCLOB        是否查询所有大字段
     * @param fieldwherecondition 查询字段条件（where子句）
     */

    public Map getDebugQuerySQL(DBMan dbman, String userid, String objapiname, String fieldwherecondition, boolean queryAllCLOB, boolean queryFieldDependent) {
        // Same flags as the where-clause getQuerySQL except debug is true. The builder's map is
        // returned as is: "sql" lacks the formula, summary and converted currency columns, which
        // sit in "debuglist" as standalone select expressions. No final expansion pass runs over
        // the full statement.
        boolean addPercent = false;
        boolean useMutilCurrency = true;
        boolean toCharDate = true;
        boolean debug = true;
        boolean addIsDeleted = true;
        return addNoneToQuerySQL(dbman, userid, objapiname, fieldwherecondition, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, addIsDeleted, "t0");
    }

    /**
     * 获得全字段的查询SQL，Z、C字段自动翻译并加入
     *
     * @param objapiname   对象api
     * @param fieldlist    字段，来自于元数据
     * @param queryAllCLOB 是否查询所有大字段
     */

    public String getQuerySQL(DBMan dbman, String userid, String objapiname, List<TpSysSchemetable> fieldlist, boolean queryAllCLOB) {
        // Field definitions come from the caller, so no metadata query runs. Unlike the
        // where-clause forms, currency conversion and date formatting are both off: D and F fields
        // come back as native values and c fields as raw columns.
        boolean addPercent = false;
        boolean useMutilCurrency = false;
        boolean toCharDate = false;
        boolean debug = false;
        boolean addIsDeleted = true;
        // Goes to the userid-aware addFieldToQuerySQL, which passes queryAllCLOB through. With
        // false, J and A text fields are shortened to 255 characters.
        Map map = addFieldToQuerySQL(dbman, userid, objapiname, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, addIsDeleted, "t0");
        String sql = (String) map.get("sql");
        sql = replaceFormulaOrSummary(dbman, sql);
        return sql;
    }

    /**
     * 获得全字段的查询SQL，Z、C字段自动翻译并加入
     *
     * @param objapiname   对象api
     * @param fieldlist    字段，来自于元数据
     * @param queryAllCLOB 是否查询所有大字段
     * @param addIsDeleted 是否过滤已删除的记录
     */

    public String getQuerySQL(DBMan dbman, String userid, String objapiname, List<TpSysSchemetable> fieldlist, boolean queryAllCLOB, boolean addIsDeleted, String alias) {
        // addIsDeleted comes from the caller, so false returns deleted rows as well and leaves the
        // statement without any where clause. Currency conversion is requested but only applies
        // when userid is non-empty and the currency tables yield a rate. Dates stay native.
        boolean addPercent = false;
        boolean useMutilCurrency = true;
        boolean toCharDate = false;
        boolean debug = false;
        Map map = addFieldToQuerySQL(dbman, userid, objapiname, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, addIsDeleted, "t0");
        String sql = (String) map.get("sql");
        sql = replaceFormulaOrSummary(dbman, sql);
        return sql;
    }

    /**
     * 获得全字段的查询SQL，Z、C字段自动翻译并加入
     *
     * @param objapiname   对象api
     * @param fieldlist    字段，来自于元数据
     * @param queryAllCLOB 是否查询所有大字段
     * @param lang         语言
     */

    public String getQuerySQL(DBMan dbman, String userid, String objapiname, List<TpSysSchemetable> fieldlist, boolean queryAllCLOB, String alias, String lang) {
        // Dates are formatted as text, currency conversion is off and deleted rows are filtered.
        // lang reaches packageFieldBySchemetable, so L and R fields are labelled for that
        // language; "zh" keeps stored picklist values.
        boolean addPercent = false;
        boolean useMutilCurrency = false;
        boolean toCharDate = true;
        boolean debug = false;
        boolean addIsDeleted = true;
        // Uses the overload that keeps both userid and lang and honours queryAllCLOB as given.
        Map map = addFieldToQuerySQL(dbman, userid, objapiname, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, addIsDeleted, "t0", lang);
        String sql = (String) map.get("sql");
        sql = replaceFormulaOrSummary(dbman, sql);
        return sql;
    }

    /**
     * 获得列表页的全字段查询SQL，Z、C字段自动翻译并加入
     *
     * @param objapiname   对象api
     * @param fieldlist    字段，来自于元数据
     * @param queryAllCLOB 是否查询所有大字段
     * @param alias        表别名
     */

    public String getListViewQuerySQL(DBMan dbman, String userid, String objapiname, List<TpSysSchemetable> fieldlist, boolean queryAllCLOB, String alias) {
        // Same flags as the where-clause getQuerySQL (dates as text, conversion requested, deleted
        // rows hidden), but over a supplied field list. The builder receives the caller's alias
        // and strips any dots from it; a null alias becomes t0.
        boolean addPercent = false;
        boolean useMutilCurrency = true;
        boolean toCharDate = true;
        boolean debug = false;
        boolean addIsDeleted = true;
        Map map = addFieldToQuerySQL(dbman, userid, objapiname, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, addIsDeleted, alias);
        String sql = (String) map.get("sql");
        sql = replaceFormulaOrSummary(dbman, sql);
        return sql;
    }

    /**
     * 获得全字段的查询SQL，Z、C字段自动翻译并加入
     *
     * @param objapiname   对象api
     * @param fieldlist    字段，来自于元数据
     * @param queryAllCLOB 是否查询所有大字段
     * @param alias        表别名
     */

    public String getQuerySQL(DBMan dbman, String userid, String objapiname, List<TpSysSchemetable> fieldlist, boolean queryAllCLOB, String alias) {
        // Differs from getListViewQuerySQL only in toCharDate=false, so D and F columns come back
        // as native date values rather than formatted strings.
        boolean addPercent = false;
        boolean useMutilCurrency = true;
        boolean toCharDate = false;
        boolean debug = false;
        boolean addIsDeleted = true;
        Map map = addFieldToQuerySQL(dbman, userid, objapiname, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, addIsDeleted, alias);
        String sql = (String) map.get("sql");
        sql = replaceFormulaOrSummary(dbman, sql);
        return sql;
    }

    /**
     * 获得调试的全字段查询SQL，Z、C字段自动翻译并加入
     *
     * @param objapiname   对象api
     * @param fieldlist    字段，来自于元数据
     * @param queryAllCLOB 是否查询所有大字段
     * @param alias        表别名
     */

    public Map getDebugQuerySQL(DBMan dbman, String userid, String objapiname, List<TpSysSchemetable> fieldlist, boolean queryAllCLOB, String alias) {
        // Debug counterpart of the alias form with native dates. The caller gets the whole map, so
        // it can combine "sql" with the expressions listed in "debuglist".
        boolean addPercent = false;
        boolean useMutilCurrency = true;
        boolean toCharDate = false;
        boolean debug = true;
        boolean addIsDeleted = true;
        return addFieldToQuerySQL(dbman, userid, objapiname, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, addIsDeleted, alias);
    }

    /**
     * 获得列表页调试的全字段查询SQL，Z、C字段自动翻译并加入
     *
     * @param objapiname   对象api
     * @param fieldlist    字段，来自于元数据
     * @param queryAllCLOB 是否查询所有大字段
     * @param alias        表别名
     */

    public Map getListViewDebugQuerySQL(DBMan dbman, String userid, String objapiname, List<TpSysSchemetable> fieldlist, boolean queryAllCLOB, String alias) {
        // Debug counterpart of getListViewQuerySQL. Dates are formatted as text, so D and F
        // columns in "sql" are strings while debug-only columns are in "debuglist".
        boolean addPercent = false;
        boolean useMutilCurrency = true;
        boolean toCharDate = true;
        boolean debug = true;
        boolean addIsDeleted = true;
        return addFieldToQuerySQL(dbman, userid, objapiname, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, addIsDeleted, alias);
    }

    /**
     * 获得全字段的查询SQL，Z、C字段自动翻译并加入
     *
     * @param objapiname 对象api
     * @param fieldlist  字段，来自于元数据
     */

    public String getQuerySQL(DBMan dbman, String objapiname, List<TpSysSchemetable> fieldlist) {
        // The queryAllCLOB value set here does not decide CLOB handling, because the no-userid
        // builder always passes true and J and A fields become full #result markers. No userid
        // reaches the package method, so its currency check switches conversion off and c fields
        // stay raw columns.
        boolean queryAllCLOB = false;
        boolean addPercent = false;
        boolean useMutilCurrency = true;
        boolean toCharDate = true;
        boolean debug = false;
        boolean addIsDeleted = true;
        // Calls the builder overload without userid, so the currency flags above have no user to
        // resolve a rate for.
        Map map = addFieldToQuerySQL(dbman, objapiname, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, addIsDeleted, "t0");
        String sql = (String) map.get("sql");
        sql = replaceFormulaOrSummary(dbman, sql);
        return sql;
    }

    /**
     * 获得全字段的查询SQL，Z、C字段自动翻译并加入
     *
     * @param objapiname 对象api
     * @param fieldlist  字段，来自于元数据
     * @param lang       语言
     */

    public String getQuerySQL(DBMan dbman, String objapiname, List<TpSysSchemetable> fieldlist, String lang) {
        // Same as the previous method plus an explicit language for picklist and record-type
        // labels. The sentinel "no_lang" would still fall back to the current language.
        boolean queryAllCLOB = false;
        boolean addPercent = false;
        boolean useMutilCurrency = true;
        boolean toCharDate = true;
        boolean debug = false;
        boolean addIsDeleted = true;
        // The no-userid lang builder likewise forces full CLOB markers and ends up with conversion
        // off.
        Map map = addFieldToQuerySQL(dbman, objapiname, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, addIsDeleted, "t0", lang);
        String sql = (String) map.get("sql");
        sql = replaceFormulaOrSummary(dbman, sql);
        return sql;
    }

    /**
     * 获得全字段的查询SQL，不过滤已删除的记录
     *
     * @param objapiname 对象api
     * @param fieldlist  字段，来自于元数据
     */

    public String getQuerySQLNoIsDeleted(DBMan dbman, String objapiname, List<TpSysSchemetable> fieldlist) {
        // All formatting is off and addIsDeleted is false, so the statement ends at "from <table>
        // t0" with no where clause. A caller adding conditions must supply its own where keyword
        // here, but "and ..." on the filtered variants.
        boolean queryAllCLOB = false;
        boolean addPercent = false;
        boolean useMutilCurrency = false;
        boolean toCharDate = false;
        boolean debug = false;
        boolean addIsDeleted = false;
        // No userid is passed, so currency fields would stay raw even if useMutilCurrency were
        // true.
        Map map = addFieldToQuerySQL(dbman, objapiname, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, addIsDeleted, "t0");
        String sql = (String) map.get("sql");
        sql = replaceFormulaOrSummary(dbman, sql);
        return sql;
    }

    /**
     * 获得全字段的查询SQL，不过滤已删除的记录
     *
     * @param objapiname 对象api
     * @param fieldlist  字段，来自于元数据
     * @param lang       语言
     */

    public String getQuerySQLNoIsDeleted(DBMan dbman, String objapiname, List<TpSysSchemetable> fieldlist, String lang) {
        // Like getQuerySQLNoIsDeleted but with D and F values formatted as text and an explicit
        // language. The statement still has no where clause.
        boolean queryAllCLOB = false;
        boolean addPercent = false;
        boolean useMutilCurrency = false;
        boolean toCharDate = true;
        boolean debug = false;
        boolean addIsDeleted = false;
        Map map = addFieldToQuerySQL(dbman, objapiname, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, addIsDeleted, "t0", lang);
        String sql = (String) map.get("sql");
        sql = replaceFormulaOrSummary(dbman, sql);
        return sql;
    }

    /**
     * 获得调试的查询SQL，Z、C字段自动翻译并加入
     *
     * @param objapiname 对象api
     * @param fieldlist  字段，来自于元数据
     */

    public Map getDebugQuerySQL(DBMan dbman, String objapiname, List<TpSysSchemetable> fieldlist) {
        // Debug map for a supplied field list with no user. Currency conversion ends up off, so
        // "debuglist" receives only formula and summary expressions, and c fields stay raw columns
        // in "sql".
        boolean queryAllCLOB = false;
        boolean addPercent = false;
        boolean useMutilCurrency = true;
        boolean toCharDate = true;
        boolean debug = true;
        boolean addIsDeleted = true;
        return addFieldToQuerySQL(dbman, objapiname, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, addIsDeleted, "t0");
    }

    /**
     * 获得详情页的全字段查询SQL，表别名为t0
     *
     * @param objapiname          对象api
     * @param fieldwherecondition 查询字段条件（where子句）
     */

    public String getDetailPageQuerySQL(DBMan dbman, String userid, String objapiname, String fieldwherecondition) {
        // Delegates with the default alias t0.
        return getDetailPageQuerySQL(dbman, userid, objapiname, fieldwherecondition, "t0");
    }

    /**
     * 获得详情页的全字段查询SQL，Z、C字段自动翻译并加入，附带is_locked、createdate、lastmodifydate
     *
     * @param objapiname          对象api
     * @param fieldwherecondition 查询字段条件（where子句）
     */

    public String getDetailPageQuerySQL(DBMan dbman, String userid, String objapiname, String fieldwherecondition, String alias) {
        // Detail pages read whole CLOB values, format dates and convert currency. They also select
        // is_locked, createdate and lastmodifydate through the dedicated builder, with the two
        // dates as 'yyyy-mm-dd hh24:mi:ss' text.
        boolean queryAllCLOB = true;
        boolean addPercent = false;
        boolean useMutilCurrency = true;
        boolean toCharDate = true;
        boolean debug = false;
        boolean addIsDeleted = true;
        // The builder returns a map; only its "sql" string is used here, and it is expanded once
        // more before returning.
        Map map = addIsLockedCreatedateLastModifyDateToQuerySQL(dbman, userid, objapiname, fieldwherecondition, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, addIsDeleted, alias);
        String sql = (String) map.get("sql");
        sql = replaceFormulaOrSummary(dbman, sql);
        return sql;
    }

    /**
     * 获得详情页调试的全字段查询SQL，Z、C字段自动翻译并加入
     *
     * @param objapiname          对象api
     * @param fieldwherecondition 查询字段条件（where子句）
     */

    public Map getDebugDetailPageQuerySQL(DBMan dbman, String userid, String objapiname, String fieldwherecondition, String alias) {
        // Debug form of the detail-page query. "debuglist" holds the formula, summary and
        // converted currency columns, while the extra is_locked and date columns stay in "sql".
        boolean queryAllCLOB = true;
        boolean addPercent = false;
        boolean useMutilCurrency = true;
        boolean toCharDate = true;
        boolean debug = true;
        boolean addIsDeleted = true;
        return addIsLockedCreatedateLastModifyDateToQuerySQL(dbman, userid, objapiname, fieldwherecondition, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, addIsDeleted, alias);
    }

    /**
     * 获得检索用的全字段查询SQL，Z、C字段自动翻译并加入
     *
     * @param objapiname   对象api
     * @param fieldlist    字段，来自于元数据
     * @param queryAllCLOB 是否查询所有大字段
     */

    public String getSearchQuerySQL(DBMan dbman, String userid, String objapiname, List<TpSysSchemetable> fieldlist, boolean queryAllCLOB) {
        // Same flags as the userid where-clause getQuerySQL but over a supplied field list, and it
        // honours queryAllCLOB. Dates come back as text and currency conversion is requested.
        boolean addPercent = false;
        boolean useMutilCurrency = true;
        boolean toCharDate = true;
        boolean debug = false;
        boolean addIsDeleted = true;
        Map map = addFieldToQuerySQL(dbman, userid, objapiname, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, addIsDeleted, "t0");
        String sql = (String) map.get("sql");
        sql = replaceFormulaOrSummary(dbman, sql);
        return sql;
    }

    /**
     * 获得调试模式下检索用的全字段查询SQL，Z、C字段自动翻译并加入
     *
     * @param objapiname   对象api
     * @param fieldlist    字段，来自于元数据
     * @param queryAllCLOB 是否查询所有大字段
     */

    public String getDebugSearchQuerySQL(DBMan dbman, String userid, String objapiname, List<TpSysSchemetable> fieldlist, boolean queryAllCLOB) {
        // Identical to getSearchQuerySQL except debug is true. In debug mode the package method
        // puts formula, summary and converted currency columns into the map's debuglist, and only
        // the map's sql string is returned here.
        boolean addPercent = false;
        boolean useMutilCurrency = true;
        boolean toCharDate = true;
        boolean debug = true;
        boolean addIsDeleted = true;
        Map map = addFieldToQuerySQL(dbman, userid, objapiname, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, addIsDeleted, "t0");
        String sql = (String) map.get("sql");
        sql = replaceFormulaOrSummary(dbman, sql);
        return sql;
    }

    /**
     * 获得报表的字段查询SQL，Z、C字段自动翻译并加入
     *
     * @param objid        对象id
     * @param fieldapi     报表字段api，字符串类型，使用逗号（,）分隔
     * @param queryAllCLOB 是否查询所有大字段
     */

    public String getReportQuerySQL(DBMan dbman, String userid, String objid, String fieldapi, boolean queryAllCLOB) {
        //获得对象的表名
        String objsql = "select schemetable_name as objapiname from tp_sys_object where id='" + quoteLiteral(objid) + "'";
        // Resolves the object id to its table name through tp_sys_object. quoteLiteral doubles
        // embedded quotes, so an id a'b is sent as 'a''b'.
        List<Map> objlist = dbman.queryBySQL(objsql);
        // For an unknown object id an empty string is returned instead of SQL, so callers must
        // check for "" before running the result.
        if (objlist.size() < 1) {
            return "";
        }

        // Restricts the metadata rows to the fields of this object; the condition starts with a
        // space and its own where keyword, as the builder requires.
        String fieldwherecondition = " where s.schemetable_id='" + quoteLiteral(objid) + "'";
        if (fieldapi != null && !"".equals(fieldapi)) {
            // Turns the comma list into a quoted IN list: "name,amount" becomes name','amount, and
            // the clause reads in('name','amount'). Spaces are kept, so "name, amount" yields '
            // amount', which only matches a field name with that leading space.
            fieldapi = quoteLiteral(fieldapi).replace(",", "','");
            fieldwherecondition += " and s.schemefield_name in('" + fieldapi + "')";
        }
        // Currency conversion is on and dates stay native. The trailing true below selects
        // isnotdispCurrency, so currency columns come back as bare numbers plus an extra
        // <apiname>base column holding the unconverted value.
        boolean addPercent = false;
        boolean useMutilCurrency = true;
        boolean toCharDate = false;
        boolean debug = false;
        boolean addIsDeleted = true;

        // Only the first matching object row is used; its schemetable_name, read under the
        // objapiname alias, becomes the table in the from clause.
        Map map = addNoneToQuerySQL(dbman, userid, (String) objlist.get(0).get("objapiname"), fieldwherecondition, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, addIsDeleted, "t0", true);
        String sql = (String) map.get("sql");
        sql = replaceFormulaOrSummary(dbman, sql);
        return sql;
    }

    /**
     * 获得调试的报表字段查询SQL，Z、C字段自动翻译并加入
     *
     * @param objid        对象id
     * @param fieldapi     报表字段api，字符串类型，使用逗号（,）分隔
     * @param queryAllCLOB 是否查询所有大字段
     */

    public Map getDebugReportQuerySQL(DBMan dbman, String userid, String objid, String fieldapi, boolean queryAllCLOB) {
        //获得对象的表名
        String objsql = "select schemetable_name as objapiname from tp_sys_object where id='" + quoteLiteral(objid) + "'";
        // Same object lookup as getReportQuerySQL.
        List<Map> objlist = dbman.queryBySQL(objsql);
        // Unlike the non-debug report method, an unknown object yields null rather than an empty
        // string.
        if (objlist.size() < 1) {
            return null;
        }

        // The where condition is built exactly as in getReportQuerySQL.
        String fieldwherecondition = " where s.schemetable_id='" + quoteLiteral(objid) + "'";
        if (fieldapi != null && !"".equals(fieldapi)) {
            fieldapi = quoteLiteral(fieldapi).replace(",", "','");
            fieldwherecondition += " and s.schemefield_name in('" + fieldapi + "')";
        }
        boolean addPercent = false;
        // Currency conversion is off here, unlike getReportQuerySQL, so isnotdispCurrency has no
        // effect on c fields. Only formula and summary columns reach the debuglist.
        boolean useMutilCurrency = false;
        boolean toCharDate = false;
        boolean debug = true;
        boolean addIsDeleted = true;
        return addNoneToQuerySQL(dbman, userid, (String) objlist.get(0).get("objapiname"), fieldwherecondition, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, addIsDeleted, "t0", true);
    }

    /**
     * 供getQuerySQL等调用，业务逻辑封装
     *
     * @param objapiname          对象api
     * @param fieldwherecondition 查询字段条件（where子句）
     * @param queryAllCLOB        是否查询所有大字段
     * @param toCharDate          日期类型是否需要格式化
     */

    private Map addNoneToQuerySQL(DBMan dbman, String userid, String objapiname, String fieldwherecondition, boolean queryAllCLOB, boolean addPercent, boolean useMutilCurrency, boolean toCharDate, boolean debug, boolean addIsDeleted, String alias) {
        // Alias normalisation shared by every builder: null becomes t0 and all dots are removed,
        // so "t0." becomes "t0" and "a.b" becomes "ab". The result prefixes every column and names
        // the table in the from clause.
        if (alias == null) {
            alias = "t0";
        } else if (alias.indexOf(".") != -1) {
            alias = alias.replace(".", "");
        }

        // The column aliases here are the keys packageFieldByMap reads from each row map (apiname,
        // fieldtype, decimalplaces, lookupobj, expressiontype, executeexpression,
        // schemefieldlength). Renaming one means the row is no longer matched by that key there.
        String fieldSQL = "select s.schemefield_length as schemefieldlength, s.aggregate_field as aggregateField," +
                "s.id,s.schemefield_name as apiname,s.schemefield_type as fieldtype," +
                "s.decimal_places as decimalplaces,s.lookup_obj as lookupobj," +
                "s.expression_type as expressiontype,s.execute_expression as executeexpression" +
                " from tp_sys_schemetable s ";

        // A null or empty condition reads every row of tp_sys_schemetable, which means the fields
        // of all objects. The condition is concatenated exactly as given.
        if (fieldwherecondition != null && !"".equalsIgnoreCase(fieldwherecondition)) {
            fieldSQL += fieldwherecondition;
        }

        // No order by is added, so the database's row order sets the column order of the select
        // list.
        List<Map> fieldlist = dbman.queryBySQL(fieldSQL);
        StringBuffer sql = new StringBuffer("select ");
        // The 9-argument package overload takes the language from LocalUtils and formats currency
        // as display text.
        Map map = packageFieldByMap(dbman, userid, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, alias);
        String tsql = (String) map.get("sql");
        sql.append(tsql);

        // Example result: "select t0.id,t0.name,... from account t0 where t0.is_deleted='0'". When
        // addIsDeleted is true a where clause is always present, so callers extend it with " and
        // ...".
        sql.append(" from " + objapiname + " " + alias);
        if (addIsDeleted) {
            sql.append(" where " + alias + ".is_deleted='0'");
        }
        // The map comes from packageFieldByMap; only its "sql" entry is replaced with the full
        // statement, and "debuglist" is passed back unchanged.
        map.put("sql", sql.toString());

        return map;
    }

    /**
     * 供getReportQuerySQL等调用，业务逻辑封装
     *
     * @param objapiname          对象api
     * @param fieldwherecondition 查询字段条件（where子句）
     * @param queryAllCLOB        是否查询所有大字段
     * @param isnotdispCurrency   是否不需要格式化货币
     */

    private Map addNoneToQuerySQL(DBMan dbman, String userid, String objapiname, String fieldwherecondition, boolean queryAllCLOB, boolean addPercent, boolean useMutilCurrency, boolean toCharDate, boolean debug, boolean addIsDeleted, String alias, Boolean isnotdispCurrency) {
        // Same as the 11-argument builder except that isnotdispCurrency reaches packageFieldByMap.
        // Used by the report methods.
        if (alias == null) {
            alias = "t0";
        } else if (alias.indexOf(".") != -1) {
            alias = alias.replace(".", "");
        }

        String fieldSQL = "select s.schemefield_length as schemefieldlength, s.aggregate_field as aggregateField," +
                "s.id,s.schemefield_name as apiname,s.schemefield_type as fieldtype," +
                "s.decimal_places as decimalplaces,s.lookup_obj as lookupobj," +
                "s.expression_type as expressiontype,s.execute_expression as executeexpression" +
                " from tp_sys_schemetable s ";

        if (fieldwherecondition != null && !"".equalsIgnoreCase(fieldwherecondition)) {
            fieldSQL += fieldwherecondition;
        }

        List<Map> fieldlist = dbman.queryBySQL(fieldSQL);
        StringBuffer sql = new StringBuffer("select ");
        // With isnotdispCurrency true, currency columns become plain rounded numbers with a
        // companion base column instead of display strings.
        Map map = packageFieldByMap(dbman, userid, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, alias, isnotdispCurrency);
        String tsql = (String) map.get("sql");
        sql.append(tsql);

        sql.append(" from " + objapiname + " " + alias);
        if (addIsDeleted) {
            sql.append(" where " + alias + ".is_deleted='0'");
        }
        map.put("sql", sql.toString());

        return map;
    }

    /**
     * 供getQuerySQL调用，业务逻辑封装
     *
     * @param objapiname          对象api
     * @param fieldwherecondition 查询字段条件（where子句）
     * @param queryAllCLOB        是否查询所有大字段
     * @param lang                语言
     */

    private Map addNoneToQuerySQL(DBMan dbman, String userid, String objapiname, String fieldwherecondition, boolean queryAllCLOB, boolean addPercent, boolean useMutilCurrency, boolean toCharDate, boolean debug, boolean addIsDeleted, String alias, String lang) {
        // Same as the first builder but uses the caller's lang for picklist and record-type
        // labels. A value of "no_lang" still falls back to the current language.
        if (alias == null) {
            alias = "t0";
        } else if (alias.indexOf(".") != -1) {
            alias = alias.replace(".", "");
        }

        String fieldSQL = "select s.schemefield_length as schemefieldlength, s.aggregate_field as aggregateField," +
                "s.id,s.schemefield_name as apiname,s.schemefield_type as fieldtype," +
                "s.decimal_places as decimalplaces,s.lookup_obj as lookupobj," +
                "s.expression_type as expressiontype,s.execute_expression as executeexpression" +
                " from tp_sys_schemetable s ";

        if (fieldwherecondition != null && !"".equalsIgnoreCase(fieldwherecondition)) {
            fieldSQL += fieldwherecondition;
        }

        List<Map> fieldlist = dbman.queryBySQL(fieldSQL);
        StringBuffer sql = new StringBuffer("select ");
        // isnotdispCurrency is fixed to false, so currency columns are formatted display strings.
        Map map = packageFieldByMap(dbman, userid, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, alias, lang, false);
        String tsql = (String) map.get("sql");
        sql.append(tsql);

        sql.append(" from " + objapiname + " " + alias);
        if (addIsDeleted) {
            sql.append(" where " + alias + ".is_deleted='0'");
        }
        map.put("sql", sql.toString());

        return map;
    }

    /**
     * 供getDetailPageQuerySQL调用，业务逻辑封装
     *
     * @param objapiname          对象api
     * @param fieldwherecondition 查询字段条件（where子句）
     * @param queryAllCLOB        是否查询所有大字段
     */

    private Map addIsLockedCreatedateLastModifyDateToQuerySQL(DBMan dbman, String userid, String objapiname, String fieldwherecondition, boolean queryAllCLOB, boolean addPercent, boolean useMutilCurrency, boolean toCharDate, boolean debug, boolean addIsDeleted, String alias) {
        // Builder for detail pages; alias handling matches the other builders.
        if (alias == null) {
            alias = "t0";
        } else if (alias.indexOf(".") != -1) {
            alias = alias.replace(".", "");
        }

        // Unlike the other builders, this base string ends at "s" with no trailing space. The
        // condition must therefore start with a space, e.g. " where s.schemetable_id='x'".
        String fieldSQL = "select s.schemefield_length as schemefieldlength, s.aggregate_field as aggregateField," +
                "s.id,s.schemefield_name as apiname,s.schemefield_type as fieldtype," +
                "s.decimal_places as decimalplaces,s.lookup_obj as lookupobj," +
                "s.expression_type as expressiontype,s.execute_expression as executeexpression" +
                " from tp_sys_schemetable s";

        if (fieldwherecondition != null && !"".equalsIgnoreCase(fieldwherecondition)) {
            fieldSQL += fieldwherecondition;
        }

        List<Map> fieldlist = dbman.queryBySQL(fieldSQL);
        StringBuffer sql = new StringBuffer("select ");
        // Uses the language from LocalUtils and formatted currency output.
        Map map = packageFieldByMap(dbman, userid, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, alias);
        String tsql = (String) map.get("sql");
        sql.append(tsql);

        // The three extra columns follow the metadata columns and come before from. They are
        // formatted here regardless of toCharDate, so a metadata field that is itself createdate
        // or lastmodifydate may appear twice under the same name.
        sql.append("," + alias + ".is_locked,to_char(" + alias + ".createdate,'yyyy-mm-dd hh24:mi:ss') as createdate,to_char(" + alias + ".lastmodifydate,'yyyy-mm-dd hh24:mi:ss') as lastmodifydate from " + objapiname + " " + alias);
        if (addIsDeleted) {
            sql.append(" where " + alias + ".is_deleted='0'");
        }
        map.put("sql", sql.toString());

        return map;
    }

    /**
     * 供getQuerySQL调用，业务逻辑封装
     *
     * @param objapiname   对象api
     * @param fieldlist    字段，来自于元数据
     * @param queryAllCLOB 是否查询所有大字段
     */

    private Map addFieldToQuerySQL(DBMan dbman, String userid, String objapiname, List<TpSysSchemetable> fieldlist, boolean queryAllCLOB, boolean addPercent, boolean useMutilCurrency, boolean toCharDate, boolean debug, boolean addIsDeleted, String alias) {
        // No metadata query runs; the supplied TpSysSchemetable list drives the column list
        // directly.
        if (alias == null) {
            alias = "t0";
        } else if (alias.indexOf(".") != -1) {
            alias = alias.replace(".", "");
        }

        StringBuffer sql = new StringBuffer("select ");
        // userid and queryAllCLOB pass through unchanged, so both CLOB shortening and currency
        // conversion can apply.
        Map map = packageFieldBySchemetable(dbman, userid, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, alias);
        String tsql = (String) map.get("sql");
        sql.append(tsql);

        // Same from and is_deleted assembly as the other builders. The alias used here is the
        // normalised one.
        sql.append(" from " + objapiname + " " + alias);
        if (addIsDeleted) {
            sql.append(" where " + alias + ".is_deleted='0'");
        }
        map.put("sql", sql.toString());

        return map;
    }

    /**
     * 供getQuerySQL调用，业务逻辑封装
     *
     * @param objapiname   对象api
     * @param fieldlist    字段，来自于元数据
     * @param queryAllCLOB 是否查询所有大字段
     */

    private Map addFieldToQuerySQL(DBMan dbman, String userid, String objapiname, List<TpSysSchemetable> fieldlist, boolean queryAllCLOB, boolean addPercent, boolean useMutilCurrency, boolean toCharDate, boolean debug, boolean addIsDeleted, String alias, String lang) {
        // Same as the previous builder with an explicit language for L and R fields.
        if (alias == null) {
            alias = "t0";
        } else if (alias.indexOf(".") != -1) {
            alias = alias.replace(".", "");
        }

        StringBuffer sql = new StringBuffer("select ");
        // lang is passed on as given; "no_lang" is resolved inside the package method.
        Map map = packageFieldBySchemetable(dbman, userid, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, alias, lang);
        String tsql = (String) map.get("sql");
        sql.append(tsql);

        sql.append(" from " + objapiname + " " + alias);
        if (addIsDeleted) {
            sql.append(" where " + alias + ".is_deleted='0'");
        }
        map.put("sql", sql.toString());

        return map;
    }

    /**
     * 供getQuerySQL调用，业务逻辑封装，大字段总是完整查询
     *
     * @param objapiname 对象api
     * @param fieldlist  字段，来自于元数据
     */

    private Map addFieldToQuerySQL(DBMan dbman, String objapiname, List<TpSysSchemetable> fieldlist, boolean queryAllCLOB, boolean addPercent, boolean useMutilCurrency, boolean toCharDate, boolean debug, boolean addIsDeleted, String alias) {
        // Builder for field lists without a user.
        if (alias == null) {
            alias = "t0";
        } else if (alias.indexOf(".") != -1) {
            alias = alias.replace(".", "");
        }

        StringBuffer sql = new StringBuffer("select ");
        // userid null makes packageFieldBySchemetable switch currency conversion off. queryAllCLOB
        // is replaced by true, so J and A fields are always emitted as full #result markers
        // whatever the argument says.
        Map map = packageFieldBySchemetable(dbman, null, fieldlist, true, addPercent, useMutilCurrency, toCharDate, debug, alias);
        String tsql = (String) map.get("sql");
        sql.append(tsql);

        sql.append(" from " + objapiname + " " + alias);
        if (addIsDeleted) {
            sql.append(" where " + alias + ".is_deleted='0'");
        }
        map.put("sql", sql.toString());

        return map;
    }

    /**
     * 供getQuerySQL调用，业务逻辑封装，大字段总是完整查询
     *
     * @param objapiname 对象api
     * @param fieldlist  字段，来自于元数据
     */

    private Map addFieldToQuerySQL(DBMan dbman, String objapiname, List<TpSysSchemetable> fieldlist, boolean queryAllCLOB, boolean addPercent, boolean useMutilCurrency, boolean toCharDate, boolean debug, boolean addIsDeleted, String alias, String lang) {
        // Language-aware twin of the previous builder.
        if (alias == null) {
            alias = "t0";
        } else if (alias.indexOf(".") != -1) {
            alias = alias.replace(".", "");
        }

        StringBuffer sql = new StringBuffer("select ");
        // Also passes a null userid and true for queryAllCLOB, so the same CLOB and currency
        // behaviour applies.
        Map map = packageFieldBySchemetable(dbman, null, fieldlist, true, addPercent, useMutilCurrency, toCharDate, debug, alias, lang);
        String tsql = (String) map.get("sql");
        sql.append(tsql);

        sql.append(" from " + objapiname + " " + alias);
        if (addIsDeleted) {
            sql.append(" where " + alias + ".is_deleted='0'");
        }
        map.put("sql", sql.toString());

        return map;
    }

    /**
     * 按字段Map列表封装查询字段SQL
     *
     * @param fieldlist    字段list
     * @param queryAllCLOB 是否查询所有大字段
     * @return 含sql与debuglist的Map
     */

    private Map packageFieldByMap(DBMan dbman, List<Map> fieldlist, boolean queryAllCLOB, boolean addPercent, boolean useMutilCurrency, boolean toCharDate, Boolean debug, String alias) {
        // Shortcut without a user: the null userid disables currency conversion, "no_lang"
        // resolves to the current language, and currency output would be display text.
        return packageFieldByMap(dbman, null, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, alias, "no_lang", false);
    }

    /**
     * 按字段Map列表封装查询字段SQL
     *
     * @param fieldlist    字段list
     * @param queryAllCLOB 是否查询所有大字段
     * @return 含sql与debuglist的Map
     */

    private Map packageFieldByMap(DBMan dbman, String userid, List<Map> fieldlist, boolean queryAllCLOB, boolean addPercent, boolean useMutilCurrency, boolean toCharDate, Boolean debug, String alias) {
        // Keeps userid, uses the current language, and formats currency as display text.
        return packageFieldByMap(dbman, userid, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, alias, "no_lang", false);
    }

    /**
     * 按字段Map列表封装查询字段SQL
     *
     * @param fieldlist    字段list
     * @param queryAllCLOB 是否查询所有大字段
     * @return 含sql与debuglist的Map
     */

    private Map packageFieldByMap(DBMan dbman, String userid, List<Map> fieldlist, boolean queryAllCLOB, boolean addPercent, boolean useMutilCurrency, boolean toCharDate, Boolean debug, String alias, Boolean isnotdispCurrency) {
        // Keeps userid and the caller's isnotdispCurrency, and uses the current language.
        return packageFieldByMap(dbman, userid, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, alias, "no_lang", isnotdispCurrency);
    }

    /**
     * 按字段Map列表封装查询字段SQL
     *
     * @param fieldlist    字段list
     * @param queryAllCLOB 是否查询所有大字段
     * @return 含sql与debuglist的Map
     */

    private Map packageFieldByMap(DBMan dbman, String userid, List<Map> fieldlist, boolean queryAllCLOB, boolean addPercent, boolean useMutilCurrency, boolean toCharDate, Boolean debug, String alias, String lang, Boolean isnotdispCurrency) {
        // The select list always starts with the id column; the loop skips any field named id so
        // it is not selected twice. Every later column is appended with a leading comma, so the
        // buffer never needs trimming.
        StringBuffer sql = new StringBuffer(alias + ".id");

        // The sentinel "no_lang" is replaced by the current language. Any other value, null
        // included, is used as given, and a null concatenates into the SQL as the text null.
        if ("no_lang".equals(lang)) {
            lang = LocalUtils.getCurrentLanguage();
        }

        // currency is the user's currency code and rate that currency's rate as text. Both stay
        // empty unless the lookups below succeed, and in advanced mode rate is later overwritten
        // by a SQL expression.
        String currency = "";
        String rate = "";
        // Takes one of three values: "no", "oppAdvCurrency" or "oppProAdvCurrency". The last two
        // switch every rate lookup to date-effective subqueries on tp_sys_currency_adv.
        String isUsedAdvCurrecy = "no";

        // Conversion stays on only if all of these hold: a userid is given, a
        // tp_sys_currency_setup row has enable_currency='1', the user's ccuser row exists, and
        // tp_sys_currency has a non-empty rate for the user's currency. Any missing step sets
        // useMutilCurrency false, so currency values fall back to raw columns or bare expressions.
        if (useMutilCurrency) {
            if (userid != null && !"".equals(userid)) {
                //是否启用多货币
                String csql = "select id,enable_advance_currency from tp_sys_currency_setup where enable_currency ='1'";
                List<Map> clist = dbman.queryBySQL(csql);
                if (clist.size() > 0) {
                    //获得用户的货币
                    String currencysql = "select currency from ccuser where id='" + userid + "'";
                    List<Map> currencylist = dbman.queryBySQL(currencysql);
                    if (currencylist.size() > 0) {
                        // Only the first matching user row is read; its currency code is also
                        // compared with each record's currency column in the generated CASE
                        // expressions.
                        currency = (String) currencylist.get(0).get("currency");
                        //获得汇率
                        String ratesql = "select rate from tp_sys_currency where currency_code='" + currency + "'";
                        List<Map> ratelist = dbman.queryBySQL(ratesql);
                        if (ratelist.size() > 0) {
                            if (ratelist.get(0).get("rate") != null && !"".equals(ratelist.get(0).get("rate"))) {
                                // The rate is kept in string form, e.g. a numeric 6.5 becomes
                                // "6.5", and spliced into the generated arithmetic.
                                rate = ratelist.get(0).get("rate") + "";
                                useMutilCurrency = true;
                                // Advanced mode depends on the first field only. Its id is looked
                                // up to find the owning schemetable_id, and only "opportunity" and
                                // "opportunitypdt" switch on date-effective rates; any other table
                                // keeps the plain tp_sys_currency rates.
                                if ("1".equals(clist.get(0).get("enable_advance_currency"))) {                            //是否启用高级多货币
                                    // An empty field list never reaches the table lookup, so it
                                    // never enables advanced mode.
                                    if(fieldlist.size()>0) {
                                        String schematablesql = "select schemetable_id  from tp_sys_schemetable where id='" + fieldlist.get(0).get("id") + "'";
                                        List<Map> schematables = dbman.queryBySQL(schematablesql);
                                        if (schematables.size() > 0) {
                                            String advSchematable = (String) schematables.get(0).get("schemetable_id");
                                            if ("opportunity".equals(advSchematable)) {
                                                isUsedAdvCurrecy = "oppAdvCurrency";
                                            } else if ("opportunitypdt".equals(advSchematable)) {
                                                isUsedAdvCurrecy = "oppProAdvCurrency";
                                            }
                                        }
                                    }
                                }
                            } else {
                                useMutilCurrency = false;
                            }
                        } else {
                            useMutilCurrency = false;
                        }
                    } else {
                        useMutilCurrency = false;
                    }
                } else {
                    useMutilCurrency = false;
                }
            } else {
                useMutilCurrency = false;
            }
        }

        // In debug mode, debuglist collects complete select expressions that are left out of sql.
        // objids collects quoted lookup object ids, e.g. 'a','b', for the single table-name query
        // after the loop.
        List debuglist = new ArrayList();
        String objids = "";
        // Each field adds one or more columns. Special API names are checked first, then one fixed
        // field id, then the field type code, and the first match wins. So a field whose apiname
        // is ownerid is handled by name even if its type is Y.
        for (int i = 0; i < fieldlist.size(); i++) {
            if ("id".equals(fieldlist.get(i).get("apiname"))) {
                // id 已在开头加入
            } else if ("name".equals(fieldlist.get(i).get("apiname"))) {
                sql.append("," + alias + ".name");
            } else if ("createdate ".equals(fieldlist.get(i).get("apiname"))) {
                if (toCharDate) {
                    sql.append(",to_char(" + alias + ".createdate,'yyyy-mm-dd hh24:mi:ss') as createdate");
                } else {
                    sql.append("," + alias + ".createdate as createdate");
                }
            } else if ("lastmodifydate".equals(fieldlist.get(i).get("apiname"))) {
                if (toCharDate) {
                    sql.append(",to_char(" + alias + ".lastmodifydate,'yyyy-mm-dd hh24:mi:ss') as lastmodifydate");
                } else {
                    sql.append("," + alias + ".lastmodifydate as lastmodifydate");
                }
            } else if ("ownerid".equals(fieldlist.get(i).get("apiname"))) {
                // User reference fields add the stored id plus a scalar subquery for the user's
                // name under <apiname>ccname. The subquery must return at most one row per id.
                sql.append("," + alias + ".ownerid,(select u.name from ccuser u where u.id=" + alias + ".ownerid) as owneridccname");

            } else if ("createbyid".equals(fieldlist.get(i).get("apiname"))) {
                sql.append("," + alias + ".createbyid,(select u.name from ccuser u where u.id=" + alias + ".createbyid) as createbyidccname");
            } else if ("lastmodifybyid".equals(fieldlist.get(i).get("apiname"))) {
                sql.append("," + alias + ".lastmodifybyid,(select u.name from ccuser u where u.id=" + alias + ".lastmodifybyid) as lastmodifybyidccname");
            } else if ("role".equals(fieldlist.get(i).get("apiname"))) {
                // Role names come only from rows with currentlevel=0 or gap=1, and the join is on
                // roleid rather than id.
                sql.append("," + alias + ".role,(select u.rolename from tp_sys_role u where (currentlevel=0 or gap=1) and u.roleid=" + alias + ".role) as roleccname");
            } else if ("profile".equals(fieldlist.get(i).get("apiname"))) {
                sql.append("," + alias + ".profile,(select u.profilename from tp_sys_profile u where u.id=" + alias + ".profile) as profileccname");
            }else if ("ffe201320292aalexYM".equals(fieldlist.get(i).get("id"))) {
                // For this one field id the value is, in order: the record's own forecasttype when
                // set; otherwise the forecasttype of the code row, in the fixed code type, whose
                // codevalue equals the record's jieduan; otherwise an empty string.
                String forecasttypesql="case when "+alias+".forecasttype is not null then "+alias+".forecasttype "
                        +" when (select c.forecasttype from tp_sys_code c where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null and c.codevalue="+alias+".jieduan) is not null"
                        +" then (select c.forecasttype from tp_sys_code c where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null and c.codevalue="+alias+".jieduan) else '' end" +
                        " as forecasttype ";
                sql.append("," + forecasttypesql);
            }
            else if ("D".equals(fieldlist.get(i).get("fieldtype"))) {
                // D fields become 'yyyy-mm-dd' text when toCharDate is set; F fields below keep
                // the time as well. Without the flag, both are selected natively under their own
                // name.
                if (toCharDate) {
                    sql.append(",to_char(" + alias + "." + fieldlist.get(i).get("apiname") + ",'yyyy-mm-dd') as " + fieldlist.get(i).get("apiname"));
                } else {
                    sql.append("," + alias + "." + fieldlist.get(i).get("apiname") + " as " + fieldlist.get(i).get("apiname"));
                }
            } else if ("F".equals(fieldlist.get(i).get("fieldtype"))) {
                if (toCharDate) {
                    sql.append(",to_char(" + alias + "." + fieldlist.get(i).get("apiname") + ",'yyyy-mm-dd hh24:mi:ss') as " + fieldlist.get(i).get("apiname"));
                } else {
                    sql.append("," + alias + "." + fieldlist.get(i).get("apiname") + " as " + fieldlist.get(i).get("apiname"));
                }
            } else if ("L".equals(fieldlist.get(i).get("fieldtype"))) {

                // For "zh" the stored picklist value is returned as is. Otherwise the subquery
                // finds the base code row c1 (render='-1', codetype equal to the field id,
                // codevalue equal to the stored value) and its translation row c0 in lang
                // (c0.render=c1.id). It returns the translation, or the stored value when none
                // exists.
                if ("zh".equals(lang)) {
                    sql.append("," + alias + "." + fieldlist.get(i).get("apiname") + " as " + fieldlist.get(i).get("apiname"));
                } else {
                    sql.append(",(select case when c0.codevalue is null then c1.codevalue else c0.codevalue end from tp_sys_code c1 left join tp_sys_code c0 on c0.lang='" + lang + "' and c0.codetype='" + fieldlist.get(i).get("id") + "' and c0.render=c1.id where c1.codevalue=" + alias + "." + fieldlist.get(i).get("apiname") + " and c1.codetype='" + fieldlist.get(i).get("id") + "' and c1.render='-1') as " + fieldlist.get(i).get("apiname"));
                }
            } else if ("Q".equals(fieldlist.get(i).get("fieldtype"))) {
                sql.append("," + alias + "." + fieldlist.get(i).get("apiname") + " as " + fieldlist.get(i).get("apiname"));
            } else if ("P".equals(fieldlist.get(i).get("fieldtype"))) {
                // A null percentage becomes '0', or '0%' with addPercent, and a value 12.5 becomes
                // '12.5%'. Without the flag the stored number is returned and null becomes '0'.
                if (addPercent) {
                    sql.append(",case when " + alias + "." + fieldlist.get(i).get("apiname") + " is null then '0%' else " + alias + "." + fieldlist.get(i).get("apiname") + "||'%' end as " + fieldlist.get(i).get("apiname"));
                } else {
                    sql.append(",case when " + alias + "." + fieldlist.get(i).get("apiname") + " is null then '0' else " + alias + "." + fieldlist.get(i).get("apiname") + " end as " + fieldlist.get(i).get("apiname"));
                }
            } else if ("B".equals(fieldlist.get(i).get("fieldtype"))) {
                sql.append("," + alias + "." + fieldlist.get(i).get("apiname") + " as " + fieldlist.get(i).get("apiname"));
            } else if ("U".equals(fieldlist.get(i).get("fieldtype"))) {
                sql.append("," + alias + "." + fieldlist.get(i).get("apiname") + " as " + fieldlist.get(i).get("apiname"));
            } else if ("S".equals(fieldlist.get(i).get("fieldtype"))) {
                sql.append("," + alias + "." + fieldlist.get(i).get("apiname") + " as " + fieldlist.get(i).get("apiname"));
            } else if ("X".equals(fieldlist.get(i).get("fieldtype"))) {
                sql.append("," + alias + "." + fieldlist.get(i).get("apiname") + " as " + fieldlist.get(i).get("apiname"));
            } else if ("J".equals(fieldlist.get(i).get("fieldtype"))) {
                // Without queryAllCLOB, dbms_lob.substr returns the first 255 characters followed
                // by '...'. The dots are added even when the text is shorter, and null becomes an
                // empty string. The #result marker names the column, java.sql.Clob and the output
                // name instead of a SQL expression.
                if (queryAllCLOB) {
                    //按 Clob 读取整个大字段
                    sql.append(",#result('" + alias + "." + fieldlist.get(i).get("apiname") + "' 'java.sql.Clob' '" + fieldlist.get(i).get("apiname") + "')");
                } else {
                    sql.append(",case when " + alias + "." + fieldlist.get(i).get("apiname") + " is null then '' else dbms_lob.substr(" + alias + "." + fieldlist.get(i).get("apiname") + ",255,1)||'...' end as " + fieldlist.get(i).get("apiname"));
                }
            } else if ("A".equals(fieldlist.get(i).get("fieldtype"))) {
                if (queryAllCLOB) {
                    //按 Clob 读取整个大字段
                    sql.append(",#result('" + alias + "." + fieldlist.get(i).get("apiname") + "' 'java.sql.Clob' '" + fieldlist.get(i).get("apiname") + "')");
                } else {
                    sql.append(",case when " + alias + "." + fieldlist.get(i).get("apiname") + " is null then '' else dbms_lob.substr(" + alias + "." + fieldlist.get(i).get("apiname") + ",255,1)||'...' end as " + fieldlist.get(i).get("apiname"));
                }
            } else if ("N".equals(fieldlist.get(i).get("fieldtype"))) {
                sql.append("," + alias + "." + fieldlist.get(i).get("apiname") + " as " + fieldlist.get(i).get("apiname"));
            } else if ("V".equals(fieldlist.get(i).get("fieldtype"))) {
                sql.append("," + alias + "." + fieldlist.get(i).get("apiname") + " as " + fieldlist.get(i).get("apiname"));
            } else if ("Y".equals(fieldlist.get(i).get("fieldtype"))) {
                // Lookups write "(lookup#<objectid><alias>.<field>)", which is turned into a name
                // subquery after the loop; e.g. lookupobj x1 on field acc gives "(lookup#x1t0.acc)
                // as accccname". A null lookupobj or "mutil" yields an empty ccname column
                // instead.
                if (fieldlist.get(i).get("lookupobj") != null&&!"mutil".equals(fieldlist.get(i).get("lookupobj"))) {
                    sql.append("," + alias + "." + fieldlist.get(i).get("apiname")
                            + ",(lookup#" + fieldlist.get(i).get("lookupobj") + alias + "." + fieldlist.get(i).get("apiname")
                            + ") as " + fieldlist.get(i).get("apiname") + "ccname");

                    // The same object id can be added more than once when several fields point to
                    // one object; the IN list and the replace-all after the loop both tolerate
                    // that.
                    if ("".equals(objids)) {
                        objids += "'" + fieldlist.get(i).get("lookupobj") + "'";
                    } else {
                        objids += ",'" + fieldlist.get(i).get("lookupobj") + "'";
                    }
                } else {
                    sql.append("," + alias + "." + fieldlist.get(i).get("apiname")+ ",'' as " + fieldlist.get(i).get("apiname") + "ccname");
                }
            } else if ("M".equals(fieldlist.get(i).get("fieldtype"))) {
                // M fields differ from Y only in that "mutil" is not excluded; a null lookup
                // object still gives an empty ccname column.
                if (fieldlist.get(i).get("lookupobj") == null) {
                    sql.append("," + alias + "." + fieldlist.get(i).get("apiname")
                            + ",'' as " + fieldlist.get(i).get("apiname") + "ccname");
                } else {
                    sql.append("," + alias + "." + fieldlist.get(i).get("apiname")
                            + ",(lookup#" + fieldlist.get(i).get("lookupobj") + alias + "." + fieldlist.get(i).get("apiname")
                            + ") as " + fieldlist.get(i).get("apiname") + "ccname");

                    if ("".equals(objids)) {
                        objids += "'" + fieldlist.get(i).get("lookupobj") + "'";
                    } else {
                        objids += ",'" + fieldlist.get(i).get("lookupobj") + "'";
                    }
                }
            } else if ("E".equals(fieldlist.get(i).get("fieldtype"))) {
                sql.append("," + alias + "." + fieldlist.get(i).get("apiname") + " as " + fieldlist.get(i).get("apiname"));
            } else if ("H".equals(fieldlist.get(i).get("fieldtype"))) {
                sql.append("," + alias + "." + fieldlist.get(i).get("apiname") + " as " + fieldlist.get(i).get("apiname"));
            } else if ("Z".equals(fieldlist.get(i).get("fieldtype"))) {
                // A formula field expands its stored expression for nested markers and wraps it in
                // parentheses. It is then rendered by expressiontype: 'c' as currency, 'D' or 'F'
                // as formatted dates unless the text already contains to_char, and anything else
                // as is.
                String apiname = (String)fieldlist.get(i).get("apiname");
                String executepression = "(" + replaceFormulaOrSummary(dbman, (String) fieldlist.get(i).get("executeexpression")) + ")";
                executepression = executepression.trim();
                if ("c".equals(fieldlist.get(i).get("expressiontype"))) {
                    // Conversion compares against and divides by the record's own currency column,
                    // so the table must have a currency column whenever a currency formula is
                    // selected with conversion on.
                    if (useMutilCurrency) {
                        // ratesql is the record currency's rate, and the shown conversion is
                        // expression / ratesql * rate. With a record rate of 2, a user rate of 7
                        // and a value of 100, the converted figure is 100/2*7 = 350.
                        String ratesql = "(select yyc.rate from tp_sys_currency yyc where yyc.currency_code=" + alias + ".currency)";

                        //指定当前汇率
                        if("oppAdvCurrency".equals(isUsedAdvCurrecy) || "oppProAdvCurrency".equals(isUsedAdvCurrecy)){

                            // In advanced mode the reference date is the record's jsrq. For
                            // opportunitypdt rows it is the jsrq of the Opportunity row that the
                            // record's opportunity column points to.
                            String rqfromdate =alias+".jsrq ";
                            if("oppProAdvCurrency".equals(isUsedAdvCurrecy)){
                                rqfromdate =" (select jsrq from Opportunity oppa where oppa.id="+alias+".opportunity ) ";
                            }
                            // Date-effective rate for the record currency: the tp_sys_currency_adv
                            // row whose begin_date is the latest one not after the reference date.
                            // If that yields null, the row flagged is_default='1' is used instead.
                            ratesql=" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency "+
                                    " and ( "+rqfromdate+" >=yyc.begin_date " +
                                    " and yyc.begin_date =(select Max(yyc2.begin_date)" +
                                    " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )" +
                                    " ) ) is null"+
                                    " then"+
                                    " (select yyc.rate  from tp_sys_currency_adv yyc where "+
                                    " yyc.currency_code="+alias+".currency  and yyc.is_default='1') "+
                                    " else " +
                                    " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency" +
                                    " and ( "+rqfromdate+" >=yyc.begin_date "+
                                    " and yyc.begin_date >=(select Max(yyc2.begin_date) "+
                                    " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)" +
                                    " ) ) end)";

                            // The same date-effective lookup is built for the user's currency and
                            // replaces the numeric rate, so from here on rate is a SQL expression.
                            // It is rebuilt identically for every later currency field.
                            rate=" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"+currency+"'"+
                                    " and ( "+rqfromdate+" >=yyc.begin_date " +
                                    " and yyc.begin_date =(select Max(yyc2.begin_date)" +
                                    " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )" +
                                    " ) ) is null"+
                                    " then"+
                                    " (select yyc.rate  from tp_sys_currency_adv yyc where "+
                                    " yyc.currency_code='"+currency+"'  and yyc.is_default='1') "+
                                    " else " +
                                    " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"+currency+"'" +
                                    " and ( "+rqfromdate+" >=yyc.begin_date "+
                                    " and yyc.begin_date >=(select Max(yyc2.begin_date) "+
                                    " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)" +
                                    " ) ) end)";
                        }
                        if (debug) {
                            // decimalplaces defaults to "0". A non-numeric value is still spliced
                            // into round(), while the swallowed parse failure leaves the format
                            // mask without decimals.
                            String decimalplaces = "0";
                            if (fieldlist.get(i).get("decimalplaces") != null && !"".equals(fieldlist.get(i).get("decimalplaces"))) {
                                decimalplaces = fieldlist.get(i).get("decimalplaces")+"";
                            }

                            // Debug mask: twelve integer digits with group separators, plus a
                            // point and one 9 per decimal place. For example, 2 places give
                            // 999,999,999,999.99.
                            String formatstr = "999,999,999,999";
                            try{
                                int decimnums=Integer.valueOf(decimalplaces);
                                if(decimnums>0){
                                    formatstr+=".";
                                    for(int a=1;a<=decimnums;a++){
                                        formatstr+="9";
                                    }
                                }

                            }catch (Exception e){}
                            // With isnotdispCurrency the value is plain text, converted and
                            // rounded only when the record currency differs from the user's. An
                            // extra <apiname>base expression carries the unconverted value.
                            if(isnotdispCurrency!=null&&isnotdispCurrency){
                                String dsql="case when "+executepression+" is null then '0' when "+executepression+"='0.00' then '0' when "+executepression+"='0' then '0' else(case when ("+alias+".currency='"+currency+"') then ''||"+executepression+
                                        " else ''||round(("+executepression+"/"+ratesql+"*"+rate+"),"+decimalplaces+") end) end as "+fieldlist.get(i).get("apiname");
                                dsql=dsql+","+executepression+" as "+fieldlist.get(i).get("apiname")+"base";
                                debuglist.add(dsql);
                            }else{
                                // Display form: "<record currency> <amount>", plus " (<user
                                // currency> <converted>)" for foreign-currency records, e.g. 'USD
                                // 100.00 (CNY 350.00)'. Null, '0' and '0.00' all show as '0'.
                                String dsql="case when "+executepression+" is null then '0' when "+executepression+"='0.00' then '0' when "+executepression+"='0' then '0' else(case when ("+alias+".currency='"+currency+"') then "+alias+".currency||' '||to_char("+executepression+",'"+formatstr+"')"+
                                        " else "+alias+".currency||' '||to_char("+executepression+",'"+formatstr+"')||' ("+currency+" '||to_char(round(("+executepression+"/"+ratesql+"*"+rate+"),"+decimalplaces+"),'"+formatstr+"')||')' end) end as "+fieldlist.get(i).get("apiname");
                                debuglist.add(dsql);
                            }
                        } else {
                            // Same CASE as the debug form, but written straight into the select
                            // list; the debug flag decides which of the two receives the
                            // expression.
                            sql.append(",case ");
                            sql.append("when " + executepression + " is null then '0'");
                            sql.append("when " + executepression + "='0.00' then '0'");
                            sql.append("when " + executepression + "='0' then '0'");
                            sql.append(" else(case when (" + alias + ".currency='" + currency + "') then ");
                            if(isnotdispCurrency!=null&&isnotdispCurrency) {
                                sql.append("''||"+executepression);
                                sql.append(" else ");
                                String decimalplaces = "0";
                                if (fieldlist.get(i).get("decimalplaces") != null && !"".equals(fieldlist.get(i).get("decimalplaces"))) {
                                    decimalplaces = fieldlist.get(i).get("decimalplaces") + "";
                                }

                                // Only the converted figure is rounded; the same-currency branch
                                // above returns the expression as text without rounding.
                                sql.append("''||round((" + executepression + "/" + ratesql + "*" + rate + ")," + decimalplaces + ")");
                                sql.append(" end) end as " + fieldlist.get(i).get("apiname"));
                                sql.append("," + executepression + " as " + fieldlist.get(i).get("apiname") + "base");
                            }else {

                                // The non-debug mask allows up to 30 integer digits, and the
                                // trailing 0 always shows the units digit. With 2 places, 0.5
                                // renders as 0.50 rather than .50.
                                String formatstr = "999,999,999,999,999,999,999,999,999,990";
                                int intLength = 3;
                                String decimalplaces = "0";
                                if (fieldlist.get(i).get("schemefieldlength") != null && !"".equals(fieldlist.get(i).get("schemefieldlength"))) {
                                    try {
                                        intLength = Integer.parseInt((String) fieldlist.get(i).get("schemefieldlength"));
                                    } catch (Exception e) {
                                    }
                                    for (int a = intLength; a <= 0; a--) {
                                        if (a % 3 == 0) {
                                            formatstr += ",";
                                        }
                                        formatstr += "9";
                                    }
                                }
                                // Each decimal place adds one 9 after a point, e.g. "2" turns the
                                // mask into ...,990.99. A value that does not parse adds nothing,
                                // though it is still used in round().
                                if (fieldlist.get(i).get("decimalplaces") != null && !"".equals(fieldlist.get(i).get("decimalplaces"))) {
                                    decimalplaces = fieldlist.get(i).get("decimalplaces") + "";

                                    try {
                                        int decimnums = Integer.valueOf(decimalplaces);
                                        if (decimnums > 0) {
                                            formatstr += ".";
                                        }
                                        for (int a = 1; a <= decimnums; a++) {
                                            formatstr += "9";
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                                // rtrim(ltrim()) removes the padding that to_char puts around the
                                // number, so the text reads 'USD 1,234.50' rather than 'USD
                                // 1,234.50'.
                                sql.append(alias + ".currency||' '||rtrim(ltrim(to_char(" + executepression + ",'" + formatstr + "')))");
                                sql.append(
                                                " else "
                                        );
                                sql.append(
                                        alias + ".currency||' '||rtrim(ltrim(to_char(" + executepression + ",'" + formatstr + "')))"
                                                + "||' (" + currency + " '||rtrim(ltrim(to_char(round((" + executepression + "/" + ratesql + "*" + rate + ")," + decimalplaces + ")" + ",'" + formatstr + "')))||')'"
                                );
                                sql.append(
                                        " end) end as " + fieldlist.get(i).get("apiname")
                                );
                            }
                        }
                    } else {

                        // With conversion off, the bare formula is selected. In debug mode it goes
                        // to debuglist after one more expansion pass.
                        if (debug) {
                            String dsql=executepression+" as "+apiname;
                            debuglist.add(replaceFormulaOrSummary(dbman,dsql));
                        } else {
                            sql.append("," + executepression + " as " + apiname);
                        }
                    }
                } else if ("D".equals(fieldlist.get(i).get("expressiontype")) && executepression.indexOf("to_char") == -1) {
                    // A formula that already contains to_char skips this branch so it is not
                    // wrapped twice; it then falls through to the plain branch at the end.
                    if (debug) {
                        String dsql="to_char(" + executepression + ",'yyyy-mm-dd') as "+apiname;
                        debuglist.add(replaceFormulaOrSummary(dbman,dsql));
                    } else {
                        sql.append(",to_char(" + executepression + ",'yyyy-mm-dd') as " + apiname);
                    }
                } else if ("F".equals(fieldlist.get(i).get("expressiontype")) && executepression.indexOf("to_char") == -1) {
                    // Same rule for date-time formulas, formatted with hours, minutes and seconds.
                    if (debug) {
                        String dsql="to_char(" + executepression + ",'yyyy-mm-dd hh24:mi:ss') as "+apiname;
                        debuglist.add(replaceFormulaOrSummary(dbman,dsql));
                    } else {
                        sql.append(",to_char(" + executepression + ",'yyyy-mm-dd hh24:mi:ss') as " + apiname);
                    }
                } else {

                    // The plain branch re-reads and re-expands the stored expression and trims it
                    // before adding its own parentheses.
                    executepression = replaceFormulaOrSummary(dbman, (String) fieldlist.get(i).get("executeexpression"));
                    executepression = executepression.trim();

                    if (debug) {
                        String dsql="("+executepression+") as "+apiname;
                        debuglist.add(replaceFormulaOrSummary(dbman,dsql));
                    } else {
                        sql.append(",("+ executepression +") as "+apiname);
                    }
                }
            } else if ("C".equals(fieldlist.get(i).get("fieldtype"))) {
                // Summary fields build their value from the stored expression like formulas do,
                // but the result type comes from the summary definition rather than from
                // expressiontype.
                String apiname = (String)fieldlist.get(i).get("apiname");
                // " and is_deleted='0' )" is appended inside the parentheses, so the stored text
                // must end in a where clause the condition can extend. For example, "select
                // sum(amount) from item where item.parent=t0.id" becomes "(select sum(amount) from
                // item where item.parent=t0.id and is_deleted='0' )".
                String executepression = "(" + replaceFormulaOrSummary(dbman,(String) fieldlist.get(i).get("executeexpression")) + " and is_deleted='0' )";
                String temptype = "";
                // The result type decides formatting: COUNT is numeric; otherwise it is the second
                // ':'-separated part of aggregatefield, or the fourth when the second is Z and
                // there are exactly four parts. "f1:c" gives c and "f1:Z:f2:D" gives D. A value
                // without ':' throws ArrayIndexOutOfBoundsException, while a null one leaves the
                // type empty.
                if ("COUNT".equals(fieldlist.get(i).get("expressiontype"))) {
                    temptype = "N";
                } else if (fieldlist.get(i).get("aggregatefield") != null) {
                    String tempasstr = (String) fieldlist.get(i).get("aggregatefield");
                    String[] tempass = tempasstr.split(":");
                    temptype = tempass[1];
                    if ("Z".equals(tempass[1]) && tempass.length == 4) {
                        temptype = tempass[3];
                    }
                }
                // Currency summaries follow the same conversion and formatting rules as currency
                // formulas, including the advanced date-effective rates.
                if ("c".equals(temptype)) {
                    if (useMutilCurrency) {
                        String ratesql = "(select yyc.rate from tp_sys_currency yyc where yyc.currency_code=" + alias + ".currency)";

                        //指定当前汇率
                        if("oppAdvCurrency".equals(isUsedAdvCurrecy) || "oppProAdvCurrency".equals(isUsedAdvCurrecy)){

                            String rqfromdate =alias+".jsrq ";
                            if("oppProAdvCurrency".equals(isUsedAdvCurrecy)){
                                rqfromdate =" (select jsrq from Opportunity oppa where oppa.id="+alias+".opportunity ) ";
                            }
                            ratesql=" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency "+
                                    " and ( "+rqfromdate+" >=yyc.begin_date " +
                                    " and yyc.begin_date =(select Max(yyc2.begin_date)" +
                                    " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )" +
                                    " ) ) is null"+
                                    " then"+
                                    " (select yyc.rate  from tp_sys_currency_adv yyc where "+
                                    " yyc.currency_code="+alias+".currency  and yyc.is_default='1') "+
                                    " else " +
                                    " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency" +
                                    " and ( "+rqfromdate+" >=yyc.begin_date "+
                                    " and yyc.begin_date >=(select Max(yyc2.begin_date) "+
                                    " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)" +
                                    " ) ) end)";

                            rate=" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"+currency+"'"+
                                    " and ( "+rqfromdate+" >=yyc.begin_date " +
                                    " and yyc.begin_date =(select Max(yyc2.begin_date)" +
                                    " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )" +
                                    " ) ) is null"+
                                    " then"+
                                    " (select yyc.rate  from tp_sys_currency_adv yyc where "+
                                    " yyc.currency_code='"+currency+"'  and yyc.is_default='1') "+
                                    " else " +
                                    " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"+currency+"'" +
                                    " and ( "+rqfromdate+" >=yyc.begin_date "+
                                    " and yyc.begin_date >=(select Max(yyc2.begin_date) "+
                                    " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)" +
                                    " ) ) end)";
                        }

                        if (debug) {
                            String decimalplaces = "0";
                            if (fieldlist.get(i).get("decimalplaces") != null && !"".equals(fieldlist.get(i).get("decimalplaces"))) {
                                decimalplaces = fieldlist.get(i).get("decimalplaces") + "";
                            }

                            String formatstr = "999,999,999,999";
                            try{
                                int decimnums=Integer.valueOf(decimalplaces);
                                if(decimnums>0){
                                    formatstr+=".";
                                    for(int a=1;a<=decimnums;a++){
                                        formatstr+="9";
                                    }
                                }

                            }catch (Exception e){}
                            if(isnotdispCurrency!=null&&isnotdispCurrency){
                                String dsql="case when "+executepression+" is null then '0' when "+executepression+"='0.00' then '0' when "+executepression+"='0' then '0' else(case when ("+alias+".currency='"+currency+"') then ''||"+executepression+
                                        " else ''||round(("+executepression+"/"+ratesql+"*"+rate+"),"+decimalplaces+") end) end as "+fieldlist.get(i).get("apiname");
                                dsql=dsql+","+executepression+" as "+fieldlist.get(i).get("apiname")+"base";
                                debuglist.add(dsql);
                            }else{
                                // The converted part is formatted with the mask plus ".99" and is
                                // not rounded first.
                                String dsql="case when "+executepression+" is null then '0' when "+executepression+"='0.00' then '0' when "+executepression+"='0' then '0' else(case when ("+alias+".currency='"+currency+"') then "+alias+".currency||' '||to_char("+executepression+",'"+formatstr+"')"+
                                        " else "+alias+".currency||' '||to_char("+executepression+",'"+formatstr+"')||' ("+currency+" '||to_char(("+executepression+"/"+ratesql+"*"+rate+"),'"+formatstr+".99')||')' end) end as "+fieldlist.get(i).get("apiname");
                                debuglist.add(dsql);
                            }
                        } else {
                            sql.append(",case ");
                            sql.append("when " + executepression + " is null then '0'");
                            sql.append("when " + executepression + "='0.00' then '0'");
                            sql.append("when " + executepression + "='0' then '0'");
                            sql.append(" else(case when (" + alias + ".currency='" + currency + "') then ");
                            // isnotdispCurrency again yields bare text plus the <apiname>base
                            // column holding the unconverted summary.
                            if(isnotdispCurrency!=null&&isnotdispCurrency) {
                                sql.append("''||"+executepression);
                                sql.append(" else ");
                                String decimalplaces = "0";
                                if (fieldlist.get(i).get("decimalplaces") != null && !"".equals(fieldlist.get(i).get("decimalplaces"))) {
                                    decimalplaces = fieldlist.get(i).get("decimalplaces") + "";
                                }

                                sql.append("''||round((" + executepression + "/" + ratesql + "*" + rate + ")," + decimalplaces + ")");
                                sql.append(" end) end as " + fieldlist.get(i).get("apiname"));
                                sql.append("," + executepression + " as " + fieldlist.get(i).get("apiname") + "base");
                            }else {
                                // Same mask construction as for currency formulas, starting from
                                // 30 integer digits.
                                String formatstr = "999,999,999,999,999,999,999,999,999,990";
                                int intLength = 3;
                                String decimalplaces = "0";
                                if (fieldlist.get(i).get("schemefieldlength") != null && !"".equals(fieldlist.get(i).get("schemefieldlength"))) {
                                    try {
                                        intLength = Integer.parseInt((String) fieldlist.get(i).get("schemefieldlength"));
                                    } catch (Exception e) {
                                    }
                                    for (int a = intLength; a <= 0; a--) {
                                        if (a % 3 == 0) {
                                            formatstr += ",";
                                        }
                                        formatstr += "9";
                                    }
                                }
                                if (fieldlist.get(i).get("decimalplaces") != null && !"".equals(fieldlist.get(i).get("decimalplaces"))) {
                                    decimalplaces = fieldlist.get(i).get("decimalplaces") + "";

                                    try {
                                        int decimnums = Integer.valueOf(decimalplaces);
                                        if (decimnums > 0) {
                                            formatstr += ".";
                                        }
                                        for (int a = 1; a <= decimnums; a++) {
                                            formatstr += "9";
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                                sql.append(alias + ".currency||' '||to_char(" + executepression + ",'" + formatstr + ".99')");
                                sql.append(
                                        " else "
                                );
                                sql.append(
                                        alias + ".currency||' '||ltrim(to_char(" + executepression + ",'" + formatstr + ".99'))"
                                                + "||' (" + currency + " '||ltrim(to_char((" + executepression + "/" + ratesql + "*" + rate + "),'" + formatstr + ".99'))||')'"
                                );
                                sql.append(
                                        " end) end as " + fieldlist.get(i).get("apiname")
                                );
                            }
                        }
                    } else {

                        if (debug) {
                            String dsql=executepression+" as "+apiname;
                            debuglist.add(replaceFormulaOrSummary(dbman,dsql));
                        } else {
                            sql.append("," + executepression + " as " + apiname);
                        }
                    }
                } else if ("D".equals(temptype) && executepression.indexOf("to_char") == -1) {
                    // A summary whose expression already contains to_char skips date formatting
                    // and ends in the fallback branch.
                    if (debug) {
                        String dsql="to_char(" + executepression + ",'yyyy-mm-dd') as "+apiname;
                        debuglist.add(replaceFormulaOrSummary(dbman,dsql));
                    } else {
                        sql.append(",to_char(" + executepression + ",'yyyy-mm-dd') as " + apiname);
                    }
                } else if ("F".equals(temptype) && executepression.indexOf("to_char") == -1) {
                    if (debug) {
                        String dsql="to_char(" + executepression + ",'yyyy-mm-dd hh24:mi:ss') as "+apiname;
                        debuglist.add(replaceFormulaOrSummary(dbman,dsql));
                    } else {
                        sql.append(",to_char(" + executepression + ",'yyyy-mm-dd hh24:mi:ss') as " + apiname);
                    }
                } else {
                    // The fallback selects the re-expanded stored expression in parentheses,
                    // expanding it once more when appending.
                    executepression = replaceFormulaOrSummary(dbman,(String) fieldlist.get(i).get("executeexpression"));
                    if (debug) {
                        String dsql = "(" + executepression + ") as "+apiname;
                        debuglist.add(replaceFormulaOrSummary(dbman,dsql));
                    } else {
                        sql.append(",(" + replaceFormulaOrSummary(dbman, executepression) + ") as "+apiname);
                    }
                }
            } else if ("c".equals(fieldlist.get(i).get("fieldtype"))) {
                // A currency column is rendered like a currency formula but from alias.<field>.
                // With conversion off, the raw column is selected without an explicit alias.
                if (useMutilCurrency) {
                    String ratesql = "(select yyc.rate from tp_sys_currency yyc where yyc.currency_code=" + alias + ".currency)";

                    //指定当前汇率
                    if("oppAdvCurrency".equals(isUsedAdvCurrecy) || "oppProAdvCurrency".equals(isUsedAdvCurrecy)){

                        String rqfromdate =alias+".jsrq ";
                        if("oppProAdvCurrency".equals(isUsedAdvCurrecy)){
                            rqfromdate =" (select jsrq from Opportunity oppa where oppa.id="+alias+".opportunity ) ";
                        }
                        ratesql=" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency "+
                                " and ( "+rqfromdate+" >=yyc.begin_date " +
                                " and yyc.begin_date =(select Max(yyc2.begin_date)" +
                                " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )" +
                                " ) ) is null"+
                                " then"+
                                " (select yyc.rate  from tp_sys_currency_adv yyc where "+
                                " yyc.currency_code="+alias+".currency  and yyc.is_default='1') "+
                                " else " +
                                " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency" +
                                " and ( "+rqfromdate+" >=yyc.begin_date "+
                                " and yyc.begin_date >=(select Max(yyc2.begin_date) "+
                                " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)" +
                                " ) ) end)";

                        rate=" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"+currency+"'"+
                                " and ( "+rqfromdate+" >=yyc.begin_date " +
                                " and yyc.begin_date =(select Max(yyc2.begin_date)" +
                                " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )" +
                                " ) ) is null"+
                                " then"+
                                " (select yyc.rate  from tp_sys_currency_adv yyc where "+
                                " yyc.currency_code='"+currency+"'  and yyc.is_default='1') "+
                                " else " +
                                " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"+currency+"'" +
                                " and ( "+rqfromdate+" >=yyc.begin_date "+
                                " and yyc.begin_date >=(select Max(yyc2.begin_date) "+
                                " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)" +
                                " ) ) end)";
                    }

                    if (debug) {
                        String decimalplaces = "0";
                        if (fieldlist.get(i).get("decimalplaces") != null && !"".equals(fieldlist.get(i).get("decimalplaces"))) {
                            decimalplaces = fieldlist.get(i).get("decimalplaces") + "";
                        }

                        String formatstr = "999,999,999,999";
                        try{
                            int decimnums=Integer.valueOf(decimalplaces);
                            if(decimnums>0){
                                formatstr+=".";
                                for(int a=1;a<=decimnums;a++){
                                    formatstr+="9";
                                }
                            }

                        }catch (Exception e){}

                        if(isnotdispCurrency!=null&&isnotdispCurrency){
                            String dsql="case when "+alias+"."+fieldlist.get(i).get("apiname")+" is null then '0' when "+alias+"."+fieldlist.get(i).get("apiname")+"='0.00' then '0' when "+alias+"."+fieldlist.get(i).get("apiname")+"='0' then '0' else(case when ("+alias+".currency='"+currency+"') then "+alias+"."+fieldlist.get(i).get("apiname")+
                                    " else ''||round(("+alias+"."+fieldlist.get(i).get("apiname")+"/"+ratesql+"*"+rate+"),"+decimalplaces+") end) end as "+fieldlist.get(i).get("apiname");
                            // In this debug form the base column is prefixed with the record
                            // currency, e.g. 'USD 100'.
                            dsql+=","+alias+".currency||' '||"+alias+"."+fieldlist.get(i).get("apiname")+" as "+fieldlist.get(i).get("apiname")+"base";
                            debuglist.add(dsql);
                        }else{
                            // The foreign-currency part rounds the converted value to
                            // decimalplaces before formatting it with the mask.
                            String dsql="case when "+alias+"."+fieldlist.get(i).get("apiname")+" is null then '0' when "+alias+"."+fieldlist.get(i).get("apiname")+"='0.00' then '0' when "+alias+"."+fieldlist.get(i).get("apiname")+"='0' then '0' else(case when ("+alias+".currency='"+currency+"') then "+alias+".currency||' '||to_char("+alias+"."+fieldlist.get(i).get("apiname")+",'"+formatstr+"')"+
                                    " else "+alias+".currency||' '||ltrim(to_char("+alias+"."+fieldlist.get(i).get("apiname")+",'"+formatstr+"'))||' ("+currency+" '||ltrim(to_char(round(("+alias+"."+fieldlist.get(i).get("apiname")+"/"+ratesql+"*"+rate+"),"+decimalplaces+"),'"+formatstr+"'))||')' end) end "+
                                    "as "+fieldlist.get(i).get("apiname");
                            debuglist.add(dsql);
                        }

                    } else {
                        sql.append(",case ");
                        sql.append("when " + alias + "." + fieldlist.get(i).get("apiname") + " is null then '0'");
                        sql.append("when " + alias + "." + fieldlist.get(i).get("apiname") + "='0.00' then '0'");
                        sql.append("when " + alias + "." + fieldlist.get(i).get("apiname") + "='0' then '0'");
                        sql.append(" else(case when (" + alias + ".currency='" + currency + "') then ");
                        if(isnotdispCurrency!=null&&isnotdispCurrency) {
                            // The same-currency case returns the raw number, while the other case
                            // returns it converted and rounded as text.
                            sql.append(alias + "." + fieldlist.get(i).get("apiname"));
                            sql.append(" else ");
                            String decimalplaces = "0";
                            if (fieldlist.get(i).get("decimalplaces") != null && !"".equals(fieldlist.get(i).get("decimalplaces"))) {
                                decimalplaces = fieldlist.get(i).get("decimalplaces") + "";
                            }

                            sql.append("''||round((" + alias + "." + fieldlist.get(i).get("apiname") + "/" + ratesql + "*" + rate + ")," + decimalplaces + ")");
                            sql.append(" end) end as " + fieldlist.get(i).get("apiname"));
                            sql.append("," + alias + "." + fieldlist.get(i).get("apiname") + " as " + fieldlist.get(i).get("apiname") + "base");
                        }else{
                            // Display mask as for formulas. Here only ltrim is applied, so
                            // trailing padding from to_char stays.
                            String formatstr = "999,999,999,999,999,999,999,999,999,990";
                            int intLength = 3;
                            String decimalplaces="0";
                            if (fieldlist.get(i).get("schemefieldlength") != null && !"".equals(fieldlist.get(i).get("schemefieldlength"))) {
                                try {
                                    intLength = Integer.parseInt((String) fieldlist.get(i).get("schemefieldlength"));
                                } catch (Exception e) {
                                }
                                for (int a = intLength; a <= 0; a--) {
                                    if (a % 3 == 0) {
                                        formatstr += ",";
                                    }
                                    formatstr += "9";
                                }
                            }
                            if (fieldlist.get(i).get("decimalplaces") != null && !"".equals(fieldlist.get(i).get("decimalplaces"))) {
                             decimalplaces = fieldlist.get(i).get("decimalplaces") + "";

                                try {
                                    int decimnums = Integer.valueOf(decimalplaces);
                                    if (decimnums > 0) {
                                        formatstr += ".";
                                    }
                                    for (int a = 1; a <= decimnums; a++) {
                                        formatstr += "9";
                                    }
                                } catch (Exception e) {
                                }
                            }

                            sql.append(alias + ".currency||' '||ltrim(" + "to_char(" + alias + "." + fieldlist.get(i).get("apiname") + ",'" + formatstr + "'))");
                            sql.append(" else ");
                            sql.append(
                                    alias + ".currency||' '||ltrim(" + "to_char(" + alias + "." + fieldlist.get(i).get("apiname") + ",'" + formatstr + "'))"
                                            + "||' (" + currency + " '||ltrim(to_char(round((" + alias + "." + fieldlist.get(i).get("apiname") + "/" + ratesql + "*" + rate + ")," + decimalplaces + "),'" + formatstr + "'))||')'"
                            );
                            sql.append(" end) end as " + fieldlist.get(i).get("apiname"));
                        }
                    }
                } else {
                    // Conversion off: the stored value is selected as is, with no currency prefix
                    // or zero handling.
                    sql.append("," + alias + "." + fieldlist.get(i).get("apiname") );
                }

            } else if ("ct".equals(fieldlist.get(i).get("fieldtype"))) {
                // ct fields are selected as is under their own name.
                sql.append("," + alias + "." + fieldlist.get(i).get("apiname") + " as " + fieldlist.get(i).get("apiname"));
            } else if ("R".equals(fieldlist.get(i).get("fieldtype"))) {
                    // Record type adds the stored recordtype and its label under recordtypeccname.
                    // ml1 is the default label row (isdefault='1') and ml2 the label for lang
                    // (isdefault='0', country=lang); the translated label wins when present. The
                    // subquery ends with "rt.id=", and the record's recordtype column completes
                    // it.
                    String tempsql = " select ml3.label_name as name  from tp_sys_recordtype rt,  (select ml1.relation_id,ml1.label_name as label_name0, case when ml2.label_name is null then ml1.label_name else ml2.label_name end as label_name from tp_sys_multi_lang ml1 left outer join tp_sys_multi_lang ml2   " +
                        "\ton ml1.relation_id=ml2.relation_id and ml2.country='" + lang + "' and ml2.type='" + "recordtype" + "' and ml2.isdefault='0'" +
                        "      where ml1.type='" + "recordtype" + "' and ml1.isdefault='1') ml3" +
                        " where rt.id=ml3.relation_id and rt.id=";
                sql.append("," + alias + ".recordtype,(" + tempsql + alias + ".recordtype) as recordtypeccname");

            } else {
                // Unrecognised types are selected as the bare column without an explicit alias.
                sql.append("," + alias + "." + fieldlist.get(i).get("apiname"));
            }
        }

        String ret = sql.toString();
        // All lookup placeholders are resolved with one query over the collected object ids. Ids
        // missing from tp_sys_object keep their lookup# text in the SQL.
        if (!"".equalsIgnoreCase(objids)) {
            //查询所有表名信息
            List<Map> objlist = dbman.queryBySQL("select o.id,o.schemetable_name as apiname from tp_sys_object o where o.id in(" + objids + ")");
            for (int i = 0; i < objlist.size(); i++) {
                // Each object's "lookup#<id>" is replaced everywhere with "select tt0<i>.name from
                // <table> tt0<i> where tt0<i>.id=", where i is its position in the result, so
                // objects get distinct aliases tt00, tt01 and so on. For example,
                // "(lookup#x1t0.acc)" becomes "(select tt00.name from account tt00 where
                // tt00.id=t0.acc)".
                String ssql = "select tt0" + i + ".name from " + objlist.get(i).get("apiname") + " tt0" + i + " where tt0" + i + ".id=";
                ret = ret.replace("lookup#" + objlist.get(i).get("id"), ssql);
            }
        }
        // The result map holds two entries. "sql" is the column list without "select". "debuglist"
        // holds the debug-only expressions and stays empty when debug is false.
        Map map = new HashMap();
        // A placeholder whose id has no tp_sys_schemetable row makes this expansion throw, which
        // aborts the whole build.
        map.put("sql", replaceFormulaOrSummary(dbman, ret));
        map.put("debuglist", debuglist);

        return map;
    }

    /**
     * 按元数据实体列表封装查询字段SQL
     *
     * @param fieldlist    字段list
     * @param queryAllCLOB 是否查询所有大字段
     * @return 含sql与debuglist的Map
     */

    private Map packageFieldBySchemetable(DBMan dbman, List<TpSysSchemetable> fieldlist, boolean queryAllCLOB, boolean addPercent, boolean useMutilCurrency, boolean toCharDate, Boolean debug, String alias) {
        // Shortcut without a user: the null userid switches currency conversion off, and "no_lang"
        // resolves to the current language.
        return packageFieldBySchemetable(dbman, null, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, alias, "no_lang");
    }

    /**
     * 按元数据实体列表封装查询字段SQL
     *
     * @param fieldlist    字段list
     * @param queryAllCLOB 是否查询所有大字段
     * @return 含sql与debuglist的Map
     */

    private Map packageFieldBySchemetable(DBMan dbman, String userid, List<TpSysSchemetable> fieldlist, boolean queryAllCLOB, boolean addPercent, boolean useMutilCurrency, boolean toCharDate, Boolean debug, String alias) {
        // Keeps userid and resolves the language from LocalUtils.
        return packageFieldBySchemetable(dbman, userid, fieldlist, queryAllCLOB, addPercent, useMutilCurrency, toCharDate, debug, alias, "no_lang");
    }

    /**
     * 按元数据实体列表封装查询字段SQL
     *
     * @param fieldlist    字段list
     * @param queryAllCLOB 是否查询所有大字段
     * @return 含sql与debuglist的Map
     */

    private Map packageFieldBySchemetable(DBMan dbman, String userid, List<TpSysSchemetable> fieldlist, boolean queryAllCLOB, boolean addPercent, boolean useMutilCurrency, boolean toCharDate, Boolean debug, String alias, String lang) {
        // Mirrors packageFieldByMap for TpSysSchemetable objects. Name and type tests here use
        // equalsIgnoreCase, except the Z expression type and the C and c field types, where case
        // matters so that C (summary) and c (currency) stay distinct.
        StringBuffer sql = new StringBuffer(alias + ".id");

        // The same "no_lang" sentinel applies; other values, null included, are used as given.
        if ("no_lang".equals(lang)) {
            lang = LocalUtils.getCurrentLanguage();
        }

        String currency = "";
        String rate = "";
        String isUsedAdvCurrecy = "no";

        // Same currency conditions as packageFieldByMap: any missing user, setup row, user
        // currency or rate turns conversion off.
        if (useMutilCurrency) {
            if (userid != null && !"".equals(userid)) {
                //是否启用多货币
                String csql = "select id,enable_advance_currency from tp_sys_currency_setup where enable_currency ='1'";
                List<Map> clist = dbman.queryBySQL(csql);
                if (clist.size() > 0) {
                    //获得用户的货币
                    String currencysql = "select currency from ccuser where id='" + userid + "'";
                    List<Map> currencylist = dbman.queryBySQL(currencysql);
                    if (currencylist.size() > 0) {
                        currency = (String) currencylist.get(0).get("currency");
                        //获得汇率
                        String ratesql = "select rate from tp_sys_currency where currency_code='" + currency + "'";
                        List<Map> ratelist = dbman.queryBySQL(ratesql);
                        if (ratelist.size() > 0) {
                            if (ratelist.get(0).get("rate") != null && !"".equals(ratelist.get(0).get("rate"))) {
                                rate = ratelist.get(0).get("rate") + "";
                                useMutilCurrency = true;
                                // The owning table for advanced mode is read from the first
                                // field's getSchemetableId() directly, so no extra query is made.
                                if ("1".equals(clist.get(0).get("enable_advance_currency"))) {                            //是否启用高级多货币
                                    if(fieldlist.size()>0) {
                                        String advSchematable = fieldlist.get(0).getSchemetableId();
                                        if ("opportunity".equals(advSchematable)) {
                                            isUsedAdvCurrecy = "oppAdvCurrency";
                                        } else if ("opportunitypdt".equals(advSchematable)) {
                                            isUsedAdvCurrecy = "oppProAdvCurrency";
                                        }
                                    }
                                }
                            } else {
                                useMutilCurrency = false;
                            }
                        } else {
                            useMutilCurrency = false;
                        }
                    } else {
                        useMutilCurrency = false;
                    }
                } else {
                    useMutilCurrency = false;
                }
            } else {
                useMutilCurrency = false;
            }
        }

        // Same roles for debuglist and objids as in packageFieldByMap.
        List debuglist = new ArrayList();
        String objids = "";
        // Field order in the supplied list becomes column order, and the same precedence applies:
        // names first, then the fixed field id, then the type code.
        for (int i = 0; i < fieldlist.size(); i++) {
            if ("id".equalsIgnoreCase(fieldlist.get(i).getSchemefieldName())) {
                // id 已在开头加入
            } else if ("name".equalsIgnoreCase(fieldlist.get(i).getSchemefieldName())) {
                sql.append("," + alias + ".name");
            } else if ("createdate ".equalsIgnoreCase(fieldlist.get(i).getSchemefieldName())) {
                if (toCharDate) {
                    sql.append(",to_char(" + alias + ".createdate,'yyyy-mm-dd hh24:mi:ss') as createdate");
                } else {
                    sql.append("," + alias + ".createdate as createdate");
                }
            } else if ("lastmodifydate".equalsIgnoreCase(fieldlist.get(i).getSchemefieldName())) {
                if (toCharDate) {
                    sql.append(",to_char(" + alias + ".lastmodifydate,'yyyy-mm-dd hh24:mi:ss') as lastmodifydate");
                } else {
                    sql.append("," + alias + ".lastmodifydate as lastmodifydate");
                }
            } else if ("ownerid".equalsIgnoreCase(fieldlist.get(i).getSchemefieldName())) {
                sql.append("," + alias + ".ownerid,(select u.name from ccuser u where u.id=" + alias + ".ownerid) as owneridccname");

            } else if ("createbyid".equalsIgnoreCase(fieldlist.get(i).getSchemefieldName())) {
                sql.append("," + alias + ".createbyid,(select u.name from ccuser u where u.id=" + alias + ".createbyid) as createbyidccname");
            } else if ("lastmodifybyid".equalsIgnoreCase(fieldlist.get(i).getSchemefieldName())) {
                sql.append("," + alias + ".lastmodifybyid,(select u.name from ccuser u where u.id=" + alias + ".lastmodifybyid) as lastmodifybyidccname");
            } else if ("role".equalsIgnoreCase(fieldlist.get(i).getSchemefieldName())) {
                sql.append("," + alias + ".role,(select u.rolename from tp_sys_role u where  (currentlevel=0 or gap=1) and u.roleid=" + alias + ".role) as roleccname");
            } else if ("profile".equalsIgnoreCase(fieldlist.get(i).getSchemefieldName())) {
                sql.append("," + alias + ".profile,(select u.profilename from tp_sys_profile u where u.id=" + alias + ".profile) as profileccname");
            }else if ("ffe201320292aalexYM".equalsIgnoreCase(fieldlist.get(i).getId())) {
                String forecasttypesql="case when "+alias+".forecasttype is not null then "+alias+".forecasttype "
                        +" when (select c.forecasttype from tp_sys_code c where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null and c.codevalue="+alias+".jieduan) is not null"
                        +" then (select c.forecasttype from tp_sys_code c where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null and c.codevalue="+alias+".jieduan) else '' end" +
                        " as forecasttype ";
                sql.append("," + forecasttypesql);
            }

            else if ("D".equalsIgnoreCase(fieldlist.get(i).getSchemefieldType())) {
                if (toCharDate) {
                    sql.append(",to_char(" + alias + "." + fieldlist.get(i).getSchemefieldName() + ",'yyyy-mm-dd') as " + fieldlist.get(i).getSchemefieldName());
                } else {
                    sql.append("," + alias + "." + fieldlist.get(i).getSchemefieldName() + " as " + fieldlist.get(i).getSchemefieldName());
                }
            } else if ("F".equalsIgnoreCase(fieldlist.get(i).getSchemefieldType())) {
                if (toCharDate) {
                    sql.append(",to_char(" + alias + "." + fieldlist.get(i).getSchemefieldName() + ",'yyyy-mm-dd hh24:mi:ss') as " + fieldlist.get(i).getSchemefieldName());
                } else {
                    sql.append("," + alias + "." + fieldlist.get(i).getSchemefieldName() + " as " + fieldlist.get(i).getSchemefieldName());
                }
            } else if ("L".equalsIgnoreCase(fieldlist.get(i).getSchemefieldType())) {
                // Only the exact language code "zh" skips translation; the translation subquery
                // matches on the field's getId().
                if ("zh".equals(lang)) {
                    sql.append("," + alias + "." + fieldlist.get(i).getSchemefieldName() + " as " + fieldlist.get(i).getSchemefieldName());
                } else {
                    sql.append(",(select case when c0.codevalue is null then c1.codevalue else c0.codevalue end from tp_sys_code c1 left join tp_sys_code c0 on c0.lang='" + lang + "' and c0.codetype='" + fieldlist.get(i).getId() + "' and c0.render=c1.id where c1.codevalue=" + alias + "." + fieldlist.get(i).getSchemefieldName() + " and c1.codetype='" + fieldlist.get(i).getId() + "' and c1.render='-1') as " + fieldlist.get(i).getSchemefieldName());
                }
            } else if ("Q".equalsIgnoreCase(fieldlist.get(i).getSchemefieldType())) {
                sql.append("," + alias + "." + fieldlist.get(i).getSchemefieldName() + " as " + fieldlist.get(i).getSchemefieldName());
            } else if ("P".equalsIgnoreCase(fieldlist.get(i).getSchemefieldType())) {
                // Percent handling is the same as in the map version.
                if (addPercent) {
                    sql.append(",case when " + alias + "." + fieldlist.get(i).getSchemefieldName() + " is null then '0%' else " + alias + "." + fieldlist.get(i).getSchemefieldName() + "||'%' end as " + fieldlist.get(i).getSchemefieldName());
                } else {
                    sql.append(",case when " + alias + "." + fieldlist.get(i).getSchemefieldName() + " is null then '0' else " + alias + "." + fieldlist.get(i).getSchemefieldName() + " end as " + fieldlist.get(i).getSchemefieldName());
                }
            } else if ("B".equalsIgnoreCase(fieldlist.get(i).getSchemefieldType())) {
                sql.append("," + alias + "." + fieldlist.get(i).getSchemefieldName() + " as " + fieldlist.get(i).getSchemefieldName());
            } else if ("U".equalsIgnoreCase(fieldlist.get(i).getSchemefieldType())) {
                sql.append("," + alias + "." + fieldlist.get(i).getSchemefieldName() + " as " + fieldlist.get(i).getSchemefieldName());
            } else if ("S".equalsIgnoreCase(fieldlist.get(i).getSchemefieldType())) {
                sql.append("," + alias + "." + fieldlist.get(i).getSchemefieldName() + " as " + fieldlist.get(i).getSchemefieldName());
            } else if ("X".equalsIgnoreCase(fieldlist.get(i).getSchemefieldType())) {
                sql.append("," + alias + "." + fieldlist.get(i).getSchemefieldName() + " as " + fieldlist.get(i).getSchemefieldName());
            } else if ("J".equalsIgnoreCase(fieldlist.get(i).getSchemefieldType())) {
                if (queryAllCLOB) {
                    //按 Clob 读取整个大字段
                    sql.append(",#result('" + alias + "." + fieldlist.get(i).getSchemefieldName() + "' 'java.sql.Clob' '" + fieldlist.get(i).getSchemefieldName() + "')");
                } else {
                    sql.append(",case when " + fieldlist.get(i).getSchemefieldName() + " is null then '' else dbms_lob.substr(" + fieldlist.get(i).getSchemefieldName() + ",255,1)||'...' end as " + fieldlist.get(i).getSchemefieldName());
                }
            } else if ("A".equalsIgnoreCase(fieldlist.get(i).getSchemefieldType())) {
                // A text is shortened to 255 characters plus '...', and null becomes an empty
                // string.
                if (queryAllCLOB) {
                    //按 Clob 读取整个大字段
                    sql.append(",#result('" + alias + "." + fieldlist.get(i).getSchemefieldName() + "' 'java.sql.Clob' '" + fieldlist.get(i).getSchemefieldName() + "')");
                } else {
                    sql.append(",case when " + alias + "." + fieldlist.get(i).getSchemefieldName() + " is null then '' else dbms_lob.substr(" + alias + "." + fieldlist.get(i).getSchemefieldName() + ",255,1)||'...' end as " + fieldlist.get(i).getSchemefieldName());
                }
            } else if ("N".equalsIgnoreCase(fieldlist.get(i).getSchemefieldType())) {
                sql.append("," + alias + "." + fieldlist.get(i).getSchemefieldName() + " as " + fieldlist.get(i).getSchemefieldName());
            } else if ("V".equalsIgnoreCase(fieldlist.get(i).getSchemefieldType())) {
                sql.append("," + alias + "." + fieldlist.get(i).getSchemefieldName() + " as " + fieldlist.get(i).getSchemefieldName());
            } else if ("Y".equalsIgnoreCase(fieldlist.get(i).getSchemefieldType())) {
                // Y lookups get a placeholder only when a lookup object is set and is not "mutil";
                // otherwise the ccname column is an empty string.
                if (fieldlist.get(i).getLookupObj() != null&&!"mutil".equals(fieldlist.get(i).getLookupObj())) {
                    sql.append("," + alias + "." + fieldlist.get(i).getSchemefieldName()
                            + ",(lookup#" + fieldlist.get(i).getLookupObj() + alias + "." + fieldlist.get(i).getSchemefieldName()
                            + ") as " + fieldlist.get(i).getSchemefieldName() + "ccname");

                    if ("".equalsIgnoreCase(objids)) {
                        objids += "'" + fieldlist.get(i).getLookupObj() + "'";
                    } else {
                        objids += ",'" + fieldlist.get(i).getLookupObj() + "'";
                    }
                } else {
                    sql.append("," + alias + "." + fieldlist.get(i).getSchemefieldName() + ",'' as " + fieldlist.get(i).getSchemefieldName() + "ccname");
                }
            } else if ("M".equalsIgnoreCase(fieldlist.get(i).getSchemefieldType())) {
                // M fields always get a lookup placeholder and an objids entry; unlike Y there is
                // no check for null or "mutil".
                sql.append("," + alias + "." + fieldlist.get(i).getSchemefieldName()
                        + ",(lookup#" + fieldlist.get(i).getLookupObj() + alias + "." + fieldlist.get(i).getSchemefieldName()
                        + ") as " + fieldlist.get(i).getSchemefieldName() + "ccname");

                if ("".equalsIgnoreCase(objids)) {
                    objids += "'" + fieldlist.get(i).getLookupObj() + "'";
                } else {
                    objids += ",'" + fieldlist.get(i).getLookupObj() + "'";
                }
            } else if ("E".equalsIgnoreCase(fieldlist.get(i).getSchemefieldType())) {
                sql.append("," + alias + "." + fieldlist.get(i).getSchemefieldName() + " as " + fieldlist.get(i).getSchemefieldName());
            } else if ("H".equalsIgnoreCase(fieldlist.get(i).getSchemefieldType())) {
                sql.append("," + alias + "." + fieldlist.get(i).getSchemefieldName() + " as " + fieldlist.get(i).getSchemefieldName());
            } else if ("Z".equalsIgnoreCase(fieldlist.get(i).getSchemefieldType())) {
                // The Z expression is expanded and wrapped in parentheses but not trimmed.
                String executepression = "(" + replaceFormulaOrSummary(dbman, fieldlist.get(i).getExecuteExpression()) + ")";

                if ("c".equals(fieldlist.get(i).getExpressionType())) {
                    if (useMutilCurrency) {
                        String ratesql = "(select yyc.rate from tp_sys_currency yyc where yyc.currency_code=" + alias + ".currency)";

                        //指定当前汇率
                        if("oppAdvCurrency".equals(isUsedAdvCurrecy) || "oppProAdvCurrency".equals(isUsedAdvCurrecy)){

                            String rqfromdate =alias+".jsrq ";
                            if("oppProAdvCurrency".equals(isUsedAdvCurrecy)){
                                rqfromdate =" (select jsrq from Opportunity oppa where oppa.id="+alias+".opportunity ) ";
                            }
                            ratesql=" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency "+
                                    " and ( "+rqfromdate+" >=yyc.begin_date " +
                                    " and yyc.begin_date =(select Max(yyc2.begin_date)" +
                                    " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )" +
                                    " ) ) is null"+
                                    " then"+
                                    " (select yyc.rate  from tp_sys_currency_adv yyc where "+
                                    " yyc.currency_code="+alias+".currency  and yyc.is_default='1') "+
                                    " else " +
                                    " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency" +
                                    " and ( "+rqfromdate+" >=yyc.begin_date "+
                                    " and yyc.begin_date >=(select Max(yyc2.begin_date) "+
                                    " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)" +
                                    " ) ) end)";

                            rate=" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"+currency+"'"+
                                    " and ( "+rqfromdate+" >=yyc.begin_date " +
                                    " and yyc.begin_date =(select Max(yyc2.begin_date)" +
                                    " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )" +
                                    " ) ) is null"+
                                    " then"+
                                    " (select yyc.rate  from tp_sys_currency_adv yyc where "+
                                    " yyc.currency_code='"+currency+"'  and yyc.is_default='1') "+
                                    " else " +
                                    " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"+currency+"'" +
                                    " and ( "+rqfromdate+" >=yyc.begin_date "+
                                    " and yyc.begin_date >=(select Max(yyc2.begin_date) "+
                                    " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)" +
                                    " ) ) end)";
                        }

                        // Debug currency formulas here are trimmed like the non-debug form, and
                        // this version has no isnotdispCurrency handling.
                        if (debug) {
                            String decimalplaces = "0";
                            if (fieldlist.get(i).getDecimalPlaces() != null && !"".equalsIgnoreCase(fieldlist.get(i).getDecimalPlaces())) {
                                decimalplaces = fieldlist.get(i).getDecimalPlaces() + "";
                            }

                            String formatstr = "999,999,999,999";
                            try{
                                int decimnums=Integer.valueOf(decimalplaces);
                                if(decimnums>0){
                                    formatstr+=".";
                                    for(int a=1;a<=decimnums;a++){
                                        formatstr+="9";
                                    }
                                }

                            }catch (Exception e){}
                            // The foreign-currency part rounds to decimalplaces and then formats
                            // with the mask, e.g. 'USD 100.00 (CNY 350.00)'.
                            String dsql="case when "+executepression+" is null then '0' when "+executepression+"='0.00' then '0' when "+executepression+"='0' then '0' else(case when ("+alias+".currency='"+currency+"') then "+alias+".currency||' '||rtrim(ltrim(to_char("+executepression+",'"+formatstr+"')))"+
                                    " else "+alias+".currency||' '||rtrim(ltrim(to_char("+executepression+",'"+formatstr+"')))||' ("+currency+" '||rtrim(ltrim(to_char(round(("+executepression+"/"+ratesql+"*"+rate+"),"+decimalplaces+"),'"+formatstr+"')))||')' end) end"+
                                    " as "+fieldlist.get(i).getSchemefieldName();
                            debuglist.add(dsql);
                        } else {
                            // Same mask logic as in packageFieldByMap, but the decimal digits are
                            // appended outside the decimalplaces check.
                            String formatstr = "999,999,999,999,999,999,999,999,999,990";
                            int intLength = 3;
                            String decimalplaces="0";
                            if (fieldlist.get(i).getSchemefieldLength() != null && !"".equals(fieldlist.get(i).getSchemefieldLength())) {
                                try {
                                    intLength = Integer.parseInt(fieldlist.get(i).getSchemefieldLength());
                                } catch (Exception e) {
                                }
                                for (int a = intLength; a <= 0; a--) {
                                    if (a % 3 == 0) {
                                        formatstr += ",";
                                    }
                                    formatstr += "9";
                                }
                            }
                            if (fieldlist.get(i).getDecimalPlaces() != null && !"".equalsIgnoreCase(fieldlist.get(i).getDecimalPlaces())) {
                                decimalplaces = fieldlist.get(i).getDecimalPlaces() + "";
                            }

                            // When decimalplaces is empty the parse of "0" adds no point and no
                            // digits, so the mask stays integer-only.
                            try {
                                int decimnums = Integer.valueOf(decimalplaces);
                                if (decimnums > 0) {
                                    formatstr += ".";
                                }
                                for (int a = 1; a <= decimnums; a++) {
                                    formatstr += "9";
                                }
                            } catch (Exception e) {
                            }
                            // Null, '0' and '0.00' still show as '0', and the record and user
                            // currencies decide the branch.
                            sql.append(",case ");
                            sql.append("when " + executepression + " is null then '0'");

                            sql.append("when "+ executepression+"='0.00' then '0'");
                            sql.append("when "+(executepression)+"='0' then '0'");
                            sql.append(
                                    " else(case when (" + alias + ".currency='" + currency + "') then "
                            );

                            sql.append(alias+ ".currency||' '||(rtrim(ltrim(to_char("+executepression+",'"+formatstr+"'))))");
                            sql.append(
                                    " else "
                            );
                            sql.append(
                                    alias + ".currency||' '||rtrim(ltrim(to_char(" + executepression + ",'" + formatstr + "')))"
                                            + "||' (" + currency + " '||rtrim(ltrim(to_char(round((" + executepression + "/" + ratesql + "*" + rate + ")," + decimalplaces + ")" + ",'" + formatstr + "')))||')'"
                            );
                            sql.append(
                                    " end) end as " + fieldlist.get(i).getSchemefieldName()
                            );
                        }
                    } else {
                        if (debug) {
                            String dsql=executepression+" as "+fieldlist.get(i).getSchemefieldName();
                            debuglist.add(replaceFormulaOrSummary(dbman,dsql));
                        } else {
                            sql.append("," + executepression + " as " + fieldlist.get(i).getSchemefieldName());
                        }
                    }
                } else if ("D".equals(fieldlist.get(i).getExpressionType()) && executepression.indexOf("to_char") == -1) {
                    if (debug) {
                        String dsql="to_char(" + executepression + ",'yyyy-mm-dd') as "+fieldlist.get(i).getSchemefieldName();
                        debuglist.add(replaceFormulaOrSummary(dbman,dsql));
                    } else {
                        sql.append(",to_char(" + executepression + ",'yyyy-mm-dd') as " + fieldlist.get(i).getSchemefieldName());
                    }
                } else if ("F".equals(fieldlist.get(i).getExpressionType()) && executepression.indexOf("to_char") == -1) {
                    if (debug) {
                        String dsql="to_char(" + executepression + ",'yyyy-mm-dd hh24:mi:ss') as "+fieldlist.get(i).getSchemefieldName();
                        debuglist.add(replaceFormulaOrSummary(dbman,dsql));
                    } else {
                        sql.append(",to_char(" + executepression + ",'yyyy-mm-dd hh24:mi:ss') as " + fieldlist.get(i).getSchemefieldName());
                    }
                } else {
                    if (debug) {
                        String dsql=executepression+" as "+fieldlist.get(i).getSchemefieldName();
                        debuglist.add(replaceFormulaOrSummary(dbman,dsql));
                    } else {
                        sql.append("," + executepression + " as " + fieldlist.get(i).getSchemefieldName());
                    }
                }
            } else if ("C".equals(fieldlist.get(i).getSchemefieldType())) {
                // Summary expressions get the same is_deleted clause inside their parentheses as
                // in the map version.
                String executepression = "(" + replaceFormulaOrSummary(dbman, fieldlist.get(i).getExecuteExpression()) + " and is_deleted='0' )";
                String temptype = "";
                // Result type rule: COUNT means numeric; otherwise the second or, for a four-part
                // Z entry, the fourth ':' part of the aggregate field. A value without ':' throws.
                if ("COUNT".equals(fieldlist.get(i).getExpressionType())) {
                    temptype = "N";
                } else if (fieldlist.get(i).getAggregateField() != null) {
                    String tempasstr = fieldlist.get(i).getAggregateField();
                    String[] tempass = tempasstr.split(":");
                    temptype = tempass[1];
                    if ("Z".equals(tempass[1]) && tempass.length == 4) {
                        temptype = tempass[3];
                    }
                }
                if ("c".equals(temptype)) {
                    if (useMutilCurrency) {
                        String ratesql = "(select yyc.rate from tp_sys_currency yyc where yyc.currency_code=" + alias + ".currency)";

                        //指定当前汇率
                        if("oppAdvCurrency".equals(isUsedAdvCurrecy) || "oppProAdvCurrency".equals(isUsedAdvCurrecy)){

                            String rqfromdate =alias+".jsrq ";
                            if("oppProAdvCurrency".equals(isUsedAdvCurrecy)){
                                rqfromdate =" (select jsrq from Opportunity oppa where oppa.id="+alias+".opportunity ) ";
                            }
                            ratesql=" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency "+
                                    " and ( "+rqfromdate+" >=yyc.begin_date " +
                                    " and yyc.begin_date =(select Max(yyc2.begin_date)" +
                                    " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )" +
                                    " ) ) is null"+
                                    " then"+
                                    " (select yyc.rate  from tp_sys_currency_adv yyc where "+
                                    " yyc.currency_code="+alias+".currency  and yyc.is_default='1') "+
                                    " else " +
                                    " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency" +
                                    " and ( "+rqfromdate+" >=yyc.begin_date "+
                                    " and yyc.begin_date >=(select Max(yyc2.begin_date) "+
                                    " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)" +
                                    " ) ) end)";

                            rate=" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"+currency+"'"+
                                    " and ( "+rqfromdate+" >=yyc.begin_date " +
                                    " and yyc.begin_date =(select Max(yyc2.begin_date)" +
                                    " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )" +
                                    " ) ) is null"+
                                    " then"+
                                    " (select yyc.rate  from tp_sys_currency_adv yyc where "+
                                    " yyc.currency_code='"+currency+"'  and yyc.is_default='1') "+
                                    " else " +
                                    " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"+currency+"'" +
                                    " and ( "+rqfromdate+" >=yyc.begin_date "+
                                    " and yyc.begin_date >=(select Max(yyc2.begin_date) "+
                                    " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)" +
                                    " ) ) end)";
                        }


                        if (debug) {
                            String decimalplaces = "0";
                            if (fieldlist.get(i).getDecimalPlaces() != null && !"".equalsIgnoreCase(fieldlist.get(i).getDecimalPlaces())) {
                                decimalplaces = fieldlist.get(i).getDecimalPlaces() + "";
                            }

                            // Summary currency here concatenates the raw expression without
                            // to_char, so the amount appears in the database's default number
                            // text. Only the converted part is rounded.
                            String dsql="case when "+executepression+" is null then '0' when "+executepression+"='0.00' then '0' when "+executepression+"='0' then '0' else(case when ("+alias+".currency='"+currency+"') then "+alias+".currency||' '||"+executepression+
                                    " else "+alias+".currency||' '||"+executepression+"||' ("+currency+" '||round(("+executepression+"/"+ratesql+"*"+rate+"),"+decimalplaces+")||')' end) end"+
                                    " as "+fieldlist.get(i).getSchemefieldName();
                            debuglist.add(dsql);
                        } else {
                            sql.append(",case ");
                            sql.append("when " + executepression + " is null then '0'");
                            sql.append("when " + executepression + "='0.00' then '0'");
                            sql.append("when " + executepression + "='0' then '0'");
                            sql.append(" else(case when (" + alias + ".currency='" + currency + "') then ");
                            sql.append(
                                    alias + ".currency||' '||(" + executepression + ")"
                            );
                            sql.append(
                                    " else "
                            );

                            // decimalplaces only affects round() in the converted part; this
                            // version builds no format mask.
                            String decimalplaces = "0";
                            if (fieldlist.get(i).getDecimalPlaces() != null && !"".equalsIgnoreCase(fieldlist.get(i).getDecimalPlaces())) {
                                decimalplaces = fieldlist.get(i).getDecimalPlaces() + "";
                            }
                            sql.append(
                                    alias + ".currency||' '||" + executepression
                                            + "||' (" + currency + " '||round((" + executepression + "/" + ratesql + "*" + rate + ")," + decimalplaces + ")||')'"
                            );
                            sql.append(
                                    " end) end as " + fieldlist.get(i).getSchemefieldName()
                            );
                        }
                    } else {
                        if (debug) {
                            String dsql=executepression+" as "+fieldlist.get(i).getSchemefieldName();
                            debuglist.add(replaceFormulaOrSummary(dbman,dsql));
                        } else {
                            sql.append("," + executepression + " as " + fieldlist.get(i).getSchemefieldName());
                        }
                    }
                } else if ("D".equals(temptype) && executepression.indexOf("to_char") == -1) {
                    if (debug) {
                        String dsql="to_char(" + executepression + ",'yyyy-mm-dd') as "+fieldlist.get(i).getSchemefieldName();
                        debuglist.add(replaceFormulaOrSummary(dbman,dsql));
                    } else {
                        sql.append(",to_char(" + executepression + ",'yyyy-mm-dd') as " + fieldlist.get(i).getSchemefieldName());
                    }
                } else if ("F".equals(temptype) && executepression.indexOf("to_char") == -1) {
                    if (debug) {
                        String dsql="to_char(" + executepression + ",'yyyy-mm-dd hh24:mi:ss') as "+fieldlist.get(i).getSchemefieldName();
                        debuglist.add(replaceFormulaOrSummary(dbman,dsql));
                    } else {
                        sql.append(",to_char(" + executepression + ",'yyyy-mm-dd hh24:mi:ss') as " + fieldlist.get(i).getSchemefieldName());
                    }
                } else {
                    // The fallback re-expands the stored expression and appends the is_deleted
                    // clause again inside its own parentheses.
                    executepression = replaceFormulaOrSummary(dbman, fieldlist.get(i).getExecuteExpression());
                    if (debug) {
                        String dsql = "(" + executepression + " and is_deleted='0' " + ") as "+fieldlist.get(i).getSchemefieldName();
                        debuglist.add(replaceFormulaOrSummary(dbman,dsql));
                    } else {
                        sql.append(",(" + executepression + " and is_deleted='0' " + ") as "+fieldlist.get(i).getSchemefieldName());
                    }
                }
            } else if ("c".equals(fieldlist.get(i).getSchemefieldType())) {
                // Currency columns follow the same conversion rules as in the map version when
                // useMutilCurrency survived the checks.
                if (useMutilCurrency) {
                    String ratesql = "(select yyc.rate from tp_sys_currency yyc where yyc.currency_code=" + alias + ".currency)";

                        //指定当前汇率
                        if("oppAdvCurrency".equals(isUsedAdvCurrecy) || "oppProAdvCurrency".equals(isUsedAdvCurrecy)){

                            String rqfromdate =alias+".jsrq ";
                            if("oppProAdvCurrency".equals(isUsedAdvCurrecy)){
                                rqfromdate =" (select jsrq from Opportunity oppa where oppa.id="+alias+".opportunity ) ";
                            }
                            ratesql=" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency "+
                                    " and ( "+rqfromdate+" >=yyc.begin_date " +
                                    " and yyc.begin_date =(select Max(yyc2.begin_date)" +
                                    " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )" +
                                    " ) ) is null"+
                                    " then"+
                                    " (select yyc.rate  from tp_sys_currency_adv yyc where "+
                                    " yyc.currency_code="+alias+".currency  and yyc.is_default='1') "+
                                    " else " +
                                    " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency" +
                                    " and ( "+rqfromdate+" >=yyc.begin_date "+
                                    " and yyc.begin_date >=(select Max(yyc2.begin_date) "+
                                    " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)" +
                                    " ) ) end)";

                            rate=" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"+currency+"'"+
                                    " and ( "+rqfromdate+" >=yyc.begin_date " +
                                    " and yyc.begin_date =(select Max(yyc2.begin_date)" +
                                    " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )" +
                                    " ) ) is null"+
                                    " then"+
                                    " (select yyc.rate  from tp_sys_currency_adv yyc where "+
                                    " yyc.currency_code='"+currency+"'  and yyc.is_default='1') "+
                                    " else " +
                                    " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"+currency+"'" +
                                    " and ( "+rqfromdate+" >=yyc.begin_date "+
                                    " and yyc.begin_date >=(select Max(yyc2.begin_date) "+
                                    " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)" +
                                    " ) ) end)";
                        }

                    if (debug) {
                        String decimalplaces = "0";
                        if (fieldlist.get(i).getDecimalPlaces() != null && !"".equalsIgnoreCase(fieldlist.get(i).getDecimalPlaces())) {
                            decimalplaces = fieldlist.get(i).getDecimalPlaces() + "";
                        }

                        // Debug form: same-currency values show unrounded, while foreign ones get
                        // the rounded converted value in parentheses.
                        String dsql="case when "+alias+"."+fieldlist.get(i).getSchemefieldName()+" is null then '0' when "+alias+"."+fieldlist.get(i).getSchemefieldName()+"='0.00' then '0' when "+alias+"."+fieldlist.get(i).getSchemefieldName()+"='0' then '0' else(case when ("+alias+".currency='"+currency+"') then "+alias+".currency||' '||"+alias+"."+fieldlist.get(i).getSchemefieldName()+
                                " else "+alias+".currency||' '||"+alias+"."+fieldlist.get(i).getSchemefieldName()+"||' ("+currency+" '||round(("+alias+"."+fieldlist.get(i).getSchemefieldName()+"/"+ratesql+"*"+rate+"),"+decimalplaces+")||')' end) end"+
                                " as "+fieldlist.get(i).getSchemefieldName();
                        debuglist.add(dsql);
                    } else {
                        sql.append(",case ");
                        sql.append("when " + alias + "." + fieldlist.get(i).getSchemefieldName() + " is null then '0'");
                        sql.append("when " + alias + "." + fieldlist.get(i).getSchemefieldName() + "='0.00' then '0'");
                        sql.append("when " + alias + "." + fieldlist.get(i).getSchemefieldName() + "='0' then '0'");
                        sql.append(" else(case when (" + alias + ".currency='" + currency + "') then ");
                        String decimalplaces = "0";
                        if (fieldlist.get(i).getDecimalPlaces() != null && !"".equalsIgnoreCase(fieldlist.get(i).getDecimalPlaces())) {
                            decimalplaces = fieldlist.get(i).getDecimalPlaces() + "";
                        }
                        // Same-currency values are rounded to decimalplaces here, e.g. 12.345 with
                        // 2 places gives 'USD 12.35'.
                        sql.append(
                                alias + ".currency||' '|| round(" + alias + "." + fieldlist.get(i).getSchemefieldName() + "," + decimalplaces + ")"
                        );
                        sql.append(
                                " else "
                        );
                        // Foreign-currency values keep the stored number and append the converted
                        // amount rounded to decimalplaces.
                        sql.append(
                                alias + ".currency||' '||" + alias + "." + fieldlist.get(i).getSchemefieldName()
                                        + "||' (" + currency + " '||round((" + alias + "." + fieldlist.get(i).getSchemefieldName() + "/" + ratesql + "*" + rate + ")," + decimalplaces + ")||')'"
                        );

                        sql.append(
                                " end) end as " + fieldlist.get(i).getSchemefieldName()
                        );
                    }
                } else {
                    // Conversion off: the raw column is selected without an explicit alias.
                    sql.append("," + alias + "." + fieldlist.get(i).getSchemefieldName() );
                }
            } else if ("ct".equalsIgnoreCase(fieldlist.get(i).getSchemefieldType())) {
                sql.append("," + alias + "." + fieldlist.get(i).getSchemefieldName() + " as " + fieldlist.get(i).getSchemefieldName());
            } else if ("R".equalsIgnoreCase(fieldlist.get(i).getSchemefieldType())){
                // Same record-type label subquery as in the map version, keyed by lang.
                String tempsql = " select ml3.label_name as name  from tp_sys_recordtype rt,  (select ml1.relation_id,ml1.label_name as label_name0, case when ml2.label_name is null then ml1.label_name else ml2.label_name end as label_name from tp_sys_multi_lang ml1 left outer join tp_sys_multi_lang ml2   " +
                        "\ton ml1.relation_id=ml2.relation_id and ml2.country='" + lang + "' and ml2.type='" + "recordtype" + "' and ml2.isdefault='0'" +
                        "      where ml1.type='" + "recordtype" + "' and ml1.isdefault='1') ml3" +
                        " where rt.id=ml3.relation_id and rt.id=";
                sql.append("," + alias + ".recordtype,(" + tempsql + alias + ".recordtype) as recordtypeccname");
            }else {
                // Unknown types are selected as the bare column.
                sql.append("," + alias + "." + fieldlist.get(i).getSchemefieldName());
            }
        }

        String ret = sql.toString();
        // Lookup placeholders are resolved exactly as in packageFieldByMap, with aliases tt00,
        // tt01 and so on in result order.
        if (!"".equalsIgnoreCase(objids)) {
            //查询所有表名信息
            List<Map> objlist = dbman.queryBySQL("select o.id,o.schemetable_name as apiname from tp_sys_object o where o.id in(" + objids + ")");
            for (int i = 0; i < objlist.size(); i++) {
                String ssql = "select tt0" + i + ".name from " + objlist.get(i).get("apiname") + " tt0" + i + " where tt0" + i + ".id=";
                ret = ret.replace("lookup#" + objlist.get(i).get("id"), ssql);
            }
        }
        // Same result contract as packageFieldByMap: "sql" without "select" and a debuglist that
        // stays empty outside debug mode.
        Map map = new HashMap();
        map.put("sql", replaceFormulaOrSummary(dbman, ret));
        map.put("debuglist", debuglist);

        return map;
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String quoteLiteral(String value) {
        // Doubles each single quote so the value can sit inside a '...' literal, e.g. a'b becomes
        // a''b. A null stays null, and string concatenation then writes it as null.
        return value == null ? null : value.replace("'", "''");
    }

}
