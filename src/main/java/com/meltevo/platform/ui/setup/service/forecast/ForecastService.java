/*
 * Serves the forecast setup screens: `execute` reads `operationType` and passes the request to one
 * handler, which returns a `ServiceResult` with view data or a success flag. Org-wide forecast
 * settings live in one MongoDB `ForeCastSettings` document per `orgId`; `save` writes it, and
 * `getforecast`, `getquotas` and `queryRoleTree` read it. Per-user quotas are `TpSysUserQuotas`
 * rows keyed by an integer period number, which `getquotas` reads as a range and `saveQuotas`
 * writes. Forecast managers and share grants are kept per role id. `saveuserforecast`,
 * `saveforemanager` and `queryRoleTree` delete a role's manager and share rows together when its
 * manager no longer qualifies.
 */
package com.meltevo.platform.ui.setup.service.forecast;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.zentario.database.mongo.MongoDBService;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysCurrency;
import com.meltevo.dbu.oltp.TpSysCurrencySetup;
import com.meltevo.dbu.oltp.TpSysForecastManager;
import com.meltevo.dbu.oltp.TpSysForecastSHare;
import com.meltevo.dbu.oltp.TpSysGroup;
import com.meltevo.dbu.oltp.TpSysRole;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.dbu.oltp.TpSysUserQuotas;
import com.meltevo.platform.ui.setup.service.usermanage.UserManageService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SortOrder;
import org.bson.types.ObjectId;

/**
 * 预测配置服务
 */
public class ForecastService extends BaseService {
    /**
     * Dispatches on the exact, case-sensitive `operationType` text. A value that matches no branch
     * returns a fresh `ServiceResult` with no data. A missing `operationType` makes `toString`
     * throw before any handler runs.
     */
    @Override
    public ServiceResult execute(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        // 获取操作参数
        String operationType = vs.get("operationType").toString();
        if ("save".equals(operationType)) {
            sr = save(vs);
        } else if ("getforecast".equals(operationType)) {
            sr = getforecast(vs);
        } else if ("getquotas".equals(operationType)) {
            sr = getquotas(vs);
        } else if ("saveQuotas".equals(operationType)) {
            sr = saveQuotas(vs);
        } else if ("querytree".equals(operationType)) {
            sr = queryRoleTree(vs);// 获取预测角色信息
        } else if ("getForecastUser".equals(operationType)) {
            sr = getForecastUser(vs);// 获取预测用户
        } else if ("getForecastRoleUser".equals(operationType)) {
            sr = getForecastRoleUser(vs); // 获取角色用户预测信息
        } else if ("getForecastSHare".equals(operationType)) {
            sr = getForecastSHare(vs);
        } else if ("saveuserforecast".equals(operationType)) {
            sr = saveuserforecast(vs);
        } else if ("saveforemanager".equals(operationType)) {
            sr = saveforemanager(vs);
        } else if ("queryUserCollections".equals(operationType)) {
            sr = queryUserCollections(vs); // 用户集合
        } else if ("saveForecastSHare".equals(operationType)) {
            sr = saveForecastSHare(vs);
        } else if ("editshre".equals(operationType)) {
            sr = editshre(vs);
        } else if ("saveeditshre".equals(operationType)) {
            sr = saveeditshre(vs);
        } else if ("deleteshre".equals(operationType)) {
            sr = deleteshre(vs);
        }
        return sr;
    }

    /**
     * @Description 保存
     */
    public ServiceResult save(ValueSet vs) throws Exception {
        // Creates the org's forecast settings document, or replaces it when `id` is sent. When
        // sharing is switched off, it also removes the role share grants. Every setting is stored
        // exactly as the string received.
        ServiceResult sr = new ServiceResult();
        // This handler builds its Mongo service without the `UserInfo` argument that the other
        // handlers pass.
        MongoDBService mng = new MongoDBService();
        try {
            // An `id` that is present and non-empty selects the update path; otherwise a new
            // document is inserted.
            String id = (String) vs.get("id");
            String forecastRevenue = (String) vs.get("forecastRevenue");// 预测收入
            String forecastQuantity = (String) vs.get("forecastQuantity");// 预测数量
            String forecastPeriod = (String) vs.get("forecastPeriod");// 预测期间
            String forecastDate = (String) vs.get("forecastDate");// 预测时间
            String forecastType = (String) vs.get("forecastType");// 预测类型
            String defaultProductFa = (String) vs.get("defaultProductFa");// 默认产品系列
            String defaultRangeStar = (String) vs.get("defaultRangeStar");// 默认范围开始
            String defaultRangeDuration = (String) vs.get("defaultRangeDuration");// 默认范围期间
            String defaultForecastNumbers = (String) vs.get("defaultForecastNumbers");// 默认预测数量
            String enableForecastSharing = (String) vs.get("enableForecastSharing");// 启用预测共享

            // `getquotas` later runs `Integer.parseInt` on `forecastPeriod`, `forecastType`,
            // `defaultRangeStart` and `defaultRangeDuration`. Those values must therefore be
            // integer text, or quota loading fails for the whole org.
            BasicDBObject dbo = new BasicDBObject();
            // Every document carries the caller's org id. Both the update filter here and the
            // reads elsewhere depend on it.
            String oid = vs.getUserInfo().getOrgId();
            dbo.put("orgId", oid);
            dbo.put("forecastRevenue", forecastRevenue);
            dbo.put("forecastQuantity", forecastQuantity);
            dbo.put("forecastPeriod", forecastPeriod);
            dbo.put("forecastDate", forecastDate);
            dbo.put("forecastType", forecastType);
            dbo.put("defaultProductFamily", defaultProductFa);
            dbo.put("defaultRangeStart", defaultRangeStar);
            dbo.put("defaultRangeDuration", defaultRangeDuration);
            dbo.put("defaultForecastNumbers", defaultForecastNumbers);
            dbo.put("enableForecastSharing", enableForecastSharing);
            // The filter matches on both `_id` and `orgId`, so an id belonging to another org
            // updates nothing. A string that is not a valid 24-hex ObjectId throws, and the catch
            // below reports failure.
            if (id != null && !"".equals(id)) {
                mng.update("UNCONFIG", "ForeCastSettings", new BasicDBObject("_id",
                        new ObjectId(id)).append("orgId", oid), dbo);
                sr.setSuccess(true);
            } else {
                // On insert, success is set only when the returned id is non-empty.
                String fid = mng.insertDATA(
                        "UNCONFIG", "ForeCastSettings", dbo);
                if (fid != null && !"".equals(fid)) {
                    sr.setSuccess(true);
                }
            }
            // When sharing is turned off, every share row whose `forecastAccess` is not `'all'` is
            // deleted. The `'all'` rows that `saveforemanager` writes for a role's own manager are
            // kept. The comparison is against the literal text `"false"`, so a null flag removes
            // nothing.
            if ("false".equals(enableForecastSharing)) {
                List<TpSysForecastSHare> list = query(TpSysForecastSHare.class, "forecastAccess !='all'");
                delete(list);
            }
        } catch (Exception e) {
            sr.setSuccess(false);
            e.printStackTrace();
        }
        return sr;
    }

    /**
     * @Description 获取预测
     */
    public ServiceResult getforecast(ValueSet vs) throws Exception {
        // Returns the org settings document as `fmap` (an empty map if none exists) and the
        // localized code list as `clist` for the settings form.
        ServiceResult sr = new ServiceResult();
        Map fmap = new HashMap();
        try {
            UserInfo ui = vs.getUserInfo();
            MongoDBService mng = new MongoDBService(ui);
            String oid = vs.getUserInfo().getOrgId();
            // Only the first matching document is used. `save` keys documents by org, so one per
            // org is expected.
            List<DBObject> flist = mng.query("UNCONFIG",
                    "ForeCastSettings", new BasicDBObject("orgId", oid));
            if (flist.size() > 0) {
                sr.put("fmap", flist.get(0));
            } else {
                sr.put("fmap", fmap);
            }

            // Lists the active default codes of one code type. The left join picks the row
            // translated into the current language (`t1.render` points at the base row), and the
            // base value is the fallback when no translation exists. Rows are sorted numerically
            // on `sortorder`, so "10" sorts after "9". `getquotas` repeats this query for its
            // product-family list.
            String sql = new StringBuilder(
                    "select t0.id as ctid,t0.codetype,case when t1.codevalue is null then t0.codevalue else ")
                    .append("t1.codevalue end as codevalue from tp_sys_code t0 left outer join tp_sys_code t1 on ")
                    .append("t1.render=t0.id and t1.lang='").append(LocalUtils.getCurrentLanguage()).append("' ")
                    .append("where t0.codetype='ffe201100006402HlIN1' and t0.isdefault='1' and t0.isactive='1' ")
                    .append("order by ").append("to_number(t0.sortorder)").toString();
            List<Map> codelist = new ArrayList<Map>();
            codelist = queryBySQL(sql);
            sr.put("clist", codelist);
        } catch (Exception e) {
            // Errors are printed and swallowed, so the caller may get a result that is missing
            // `fmap` or `clist`.
            e.printStackTrace();
        }
        return sr;
    }

    /**
     * @Description 获取个人配额
     */
    public ServiceResult getquotas(ValueSet vs) throws Exception {
        // Builds one user's quota grid. It works out a window of periods from the request and the
        // org settings, loads the stored quota rows in that window, and returns one row per
        // period, padded with zero entries where nothing is stored.
        ServiceResult sr = new ServiceResult();
        try {
            // `month` holds a month number from 1 to 12 for monthly forecasts, or a quarter from 1
            // to 4 for quarterly ones. `fwcd` is how many periods past the first one to show. All
            // three must arrive as `Integer`, or the cast throws and the result comes back empty.
            String userid = (String) vs.get("userid");
            Integer um = (Integer) vs.get("month");
            Integer uy = (Integer) vs.get("year");
            Integer ul = (Integer) vs.get("fwcd");

            // Pinning the day to the 1st stops the later `set(MONTH)` and `add(MONTH)` calls from
            // rolling into the next month. Without it, setting February on the 31st would land in
            // March.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DATE, 1);
            // An explicit year replaces the current year but keeps the current month until `month`
            // is applied further down.
            if (uy != null && !"".equals(uy)) {
                cal.set(Calendar.YEAR, uy);
            }

            // These defaults apply when the org has no settings document: revenue and quantity
            // both shown, monthly type, no start offset, a range of 2, and `p_type` 1.
            String shouru = "true";// 预测收入
            String shuliang = "true";// 预测数量
            int type = 0; // 预测类型 0:按月预测 1:按季预测
            int star = 0; // 预测范围 开始期间
            int fanwei = 2;// 预测范围 期间
            // A non-null `fwcd` overrides the default range. The org's `defaultRangeDuration` can
            // still replace it below when no year is sent.
            if (ul != null && !"".equals(ul)) {
                fanwei = ul;
            }
            int p_type = 1;
            String cpxl = (String) vs.get("cpxl");// 默认产品系列
            UserInfo ui = vs.getUserInfo();
            MongoDBService mng = new MongoDBService(ui);
            String oid = vs.getUserInfo().getOrgId();
            List<DBObject> flist = mng.query("UNCONFIG",
                    "ForeCastSettings", new BasicDBObject("orgId", oid));
            // The org settings override the defaults. A missing or non-numeric period or type
            // field makes `parseInt` throw, and the whole call returns without data.
            if (flist.size() > 0) {
                shouru = (String) flist.get(0).get("forecastRevenue");
                shuliang = (String) flist.get(0).get("forecastQuantity");
                type = Integer.parseInt((String) flist.get(0).get(
                        "forecastPeriod"));
                p_type = Integer.parseInt((String) flist.get(0).get(
                        "forecastType"));
                // With no year sent (first load), the start offset, range length and product
                // family come from the settings. The request's `fwcd` and `cpxl` are then ignored.
                if (uy == null || "".equals(uy)) {
                    star = Integer.parseInt((String) flist.get(0).get(
                            "defaultRangeStart"));
                    fanwei = Integer.parseInt((String) flist.get(0).get(
                            "defaultRangeDuration"));
                    cpxl = (String) flist.get(0).get("defaultProductFamily");
                    // The start offset is counted in periods. For example, with a current month of
                    // June and `star=2`, the calendar moves to August when monthly, or to December
                    // (2×3 months) when quarterly. A negative offset moves back.
                    if (type == 0) {
                        cal.add(Calendar.MONTH, star);
                    } else if (1 == type) {
                        cal.add(Calendar.MONTH, star * 3);
                    }
                }
            }

            // Same localized code query as `getforecast`. Its rows are the product families
            // offered as `CPlist`.
            String sqlCP = new StringBuilder(
                    "select t0.id as ctid,t0.codetype,case when t1.codevalue is null then t0.codevalue else ")
                    .append("t1.codevalue end as codevalue from tp_sys_code t0 left outer join tp_sys_code t1 on ")
                    .append("t1.render=t0.id and t1.lang='").append(LocalUtils.getCurrentLanguage()).append("' ")
                    .append("where t0.codetype='ffe201100006402HlIN1' and t0.isdefault='1' and t0.isactive='1' ")
                    .append("order by ").append("to_number(t0.sortorder)").toString();
            List<Map> codelist = new ArrayList<Map>();
            codelist = queryBySQL(sqlCP);
            sr.put("CPlist", codelist);

            String cpname = "";
            // Resolves the selected family id to its display name by matching `ctid`. The name
            // stays empty when the id is blank or not in the list.
            if (cpxl != null && !"".equals(cpxl)) {
                if(codelist.size()>0){
                    for (int i = 0; i < codelist.size(); i++) {
                        String cid = (String) codelist.get(i).get("ctid");
                        if (cpxl.equals(cid)) {
                            cpname = (String) codelist.get(i).get("codevalue");
                            break;
                        }
                    }
                }
            }
            // `flength` is the range length: the grid holds `flength + 1` periods. `type` 0 means
            // monthly and 1 means quarterly.
            Map quotamap = new HashMap();
            quotamap.put("shouru", shouru);
            quotamap.put("shuliang", shuliang);
            quotamap.put("flength", fanwei);
            quotamap.put("cpxl", cpxl);
            quotamap.put("cpname", cpname);
            quotamap.put("type", type);
            quotamap.put("p_type", p_type);

            // year start
            int year = cal.get(Calendar.YEAR);
            // The year comes from the calendar after any start offset. The offset can therefore
            // move `sel_year` into the next year; for example, November plus 3 months lands in
            // February of the next year.
            quotamap.put("sel_year", year);
            // The year picker always offers five years centred on the selected one, from year−2 to
            // year+2.
            List<Map> mylist = new ArrayList<Map>();
            Map my1 = new HashMap();
            my1.put("ys", year - 2);
            mylist.add(my1);
            Map my2 = new HashMap();
            my2.put("ys", year - 1);
            mylist.add(my2);
            Map my3 = new HashMap();
            my3.put("ys", year);
            mylist.add(my3);
            Map my4 = new HashMap();
            my4.put("ys", year + 1);
            mylist.add(my4);
            Map my5 = new HashMap();
            my5.put("ys", year + 2);
            mylist.add(my5);
            sr.put("yearstar", mylist);

            /* ===========================判断时间 start =========================== */
            int per1 = 0;
            // `per1` and `per2` are the inclusive bounds of the quota query. Monthly periods are
            // encoded as year×100+month. Quarterly periods use the same width, with a zero before
            // the quarter digit, so plain integer comparison orders them across years.
            int per2 = 0;
            // Monthly: picks the start month, then moves forward by the range to find the end
            // month.
            if (type == 0) {
                if (um != null && !"".equals(um)) {
                    // Calendar months are zero-based, hence `um - 1`. Since `year` was read before
                    // this, a chosen month never changes the year.
                    cal.set(Calendar.MONTH, um - 1);
                }
                int sm = cal.get(Calendar.MONTH) + 1;
                quotamap.put("sel_month", sm);
                // Pads a one-digit month, so month 3 of year Y becomes Y03 and not Y3. Without the
                // pad, the bound would lose a digit and compare wrongly.
                if (sm < 10) {
                    per1 = Integer
                            .parseInt(new StringBuilder().append(year)
                                    .append("0").append(sm).toString());
                } else {
                    per1 = Integer.parseInt(new StringBuilder()
                            .append(year).append(sm).toString());
                }

                // The end is `fanwei` months after the start. For example, month 11 with `fanwei`
                // 2 gives `per1` Y11 and `per2` (Y+1)01, three months inclusive.
                cal.add(Calendar.MONTH, fanwei);
                int oyear = cal.get(Calendar.YEAR);
                int osm = cal.get(Calendar.MONTH) + 1;
                if (osm < 10) {
                    per2 = Integer.parseInt(new StringBuilder().append(oyear)
                            .append("0").append(osm).toString());
                } else {
                    per2 = Integer.parseInt(new StringBuilder().append(oyear)
                            .append(osm).toString());
                }

            } else if (1 == type) {
                // Quarterly: a sent quarter from 1 to 4 moves the calendar to that quarter's first
                // month (0, 3, 6 or 9). Without one, the quarter is derived from the current
                // month.
                int fp = 0;
                if (um != null && !"".equals(um)) {
                    fp = um;
                    if (1 == fp) {
                        cal.set(Calendar.MONTH, 0);
                    } else if (2 == fp) {
                        cal.set(Calendar.MONTH, 3);
                    } else if (3 == fp) {
                        cal.set(Calendar.MONTH, 6);
                    } else if (4 == fp) {
                        cal.set(Calendar.MONTH, 9);
                    }
                } else {
                    // Without a requested quarter, the calendar stays on its month inside the
                    // quarter. The end quarter below is still derived from whatever month that
                    // lands on.
                    int sm = cal.get(Calendar.MONTH) + 1;
                    if ((1 == sm) || (2 == sm) || (3 == sm)) {
                        fp = 1;
                    } else if ((4 == sm) || (5 == sm) || (6 == sm)) {
                        fp = 2;
                    } else if ((7 == sm) || (8 == sm) || (9 == sm)) {
                        fp = 3;
                    } else if ((10 == sm) || (11 == sm) || (12 == sm)) {
                        fp = 4;
                    }

                }
                quotamap.put("sel_month", fp);

                // A quarter is always one digit, so the padding zero is fixed. For example,
                // quarter 2 of year Y gives Y02.
                per1 = Integer.parseInt(new StringBuilder().append(year)
                        .append("0").append(fp).toString());

                // Moves forward `fanwei` quarters, then maps the month back to a quarter. For
                // example, starting in October (Q4) with `fanwei` 2, adding 6 months reaches April
                // of Y+1, so `per2` is (Y+1)02.
                cal.add(Calendar.MONTH, fanwei * 3);
                int oyear = cal.get(Calendar.YEAR);
                int osm = cal.get(Calendar.MONTH) + 1;

                // `op` stays 0 only if the month falls outside 1 to 12, which `Calendar` never
                // returns.
                int op = 0;
                if ((1 == osm) || (2 == osm) || (3 == osm)) {
                    op = 1;
                } else if ((4 == osm) || (5 == osm) || (6 == osm)) {
                    op = 2;
                } else if ((7 == osm) || (8 == osm) || (9 == osm)) {
                    op = 3;
                } else if ((10 == osm) || (11 == osm) || (12 == osm)) {
                    op = 4;
                }

                per2 = Integer.parseInt(new StringBuilder()
                        .append(oyear).append("0").append(op).toString());
            }

            /* ===========================判断时间 end =========================== */

            /* ====================== 获取明细 start ======================== */
            String sql = new StringBuilder(
                    "select * from tp_sys_UserQuotas where userid='")
                    .append(sqlLiteral(userid)).append("' and forecasttype='").append(type)
                    .append("'").append("and (periodnumber>=").append(per1)
                    .append(" and periodnumber<=").append(per2).append(")")
                    .toString();

            // With no product family, only rows whose `productFamily` is null are loaded.
            // Family-less quotas are thus kept apart from quotas filed under any family.
            if (cpxl != null && !"".equals(cpxl)) {
                sql = new StringBuilder(sql).append(" and productFamily='")
                        .append(sqlLiteral(cpxl)).append("'").toString();
            } else {
                sql = new StringBuilder(sql)
                        .append(" and productFamily is null ").toString();
            }

            // Each row's `forecastyear` and `forecastperiod` must be integer text, because the
            // matching loops below parse them.
            List<Map> quolist = queryBySQL(sql);// 明细

            // A second calendar walks the grid from its first period, because `cal` has already
            // been moved to the window's end. It repeats the same start logic: the sent year, or
            // the settings offset.
            Calendar ca = Calendar.getInstance();
            ca.set(Calendar.DATE, 1);

            // When a year is sent, `star` is still 0, so no offset applies. The month or quarter
            // is set separately per branch below.
            if (uy != null && !"".equals(uy)) {
                ca.set(Calendar.YEAR, uy);
            } else {
                if (type == 0) {
                    ca.add(Calendar.MONTH, star);
                } else if (1 == type) {
                    ca.add(Calendar.MONTH, star * 3);
                }
            }

            // When `m` is present, amounts are formatted without thousands separators (`getef`)
            // for editing, and the enabled currencies are returned. Otherwise they are formatted
            // with grouping (`getf`) for display.
            String mm = (String) vs.get("m");
            String cuy = "";
            List<Map> currencylist = new ArrayList<Map>();
            // Currency handling applies only when a currency setup row has `enableCurrency` set to
            // 1. Otherwise `cuy` stays empty, and rows without their own currency show an empty
            // currency.
            List<TpSysCurrencySetup> cslist = query(TpSysCurrencySetup.class,
                    "enableCurrency='1'");
            if (cslist.size() > 0) {
                List<TpSysCurrency> clist = query(TpSysCurrency.class,
                        "isCompanyCurrency='1'");
                // `cuy` is the company currency code. Rows that have no currency of their own fall
                // back to it.
                if (clist.size() > 0) {
                    cuy = (String) clist.get(0).getCurrencyCode();
                }

                // The currency list is returned only in edit mode (`m` set), and only when
                // multi-currency is enabled.
                if (mm != null && !"".equals(mm)) {
                    List<TpSysCurrency> curlist = query(TpSysCurrency.class,
                            "isEnabled='1'");
                    if (curlist.size() > 0) {
                        for (int i = 0; i < curlist.size(); i++) {
                            Map cm = new HashMap();
                            cm.put("curr", curlist.get(i).getCurrencyCode());
                            currencylist.add(cm);
                        }
                    }
                    sr.put("currencylist", currencylist);
                }
            }
            // `listmap` always ends with `fanwei + 1` entries, one per period in window order. A
            // period with no stored row gets an empty `qid`, which tells `saveQuotas` to insert
            // instead of update.
            List<Map> listmap = new ArrayList<Map>();
            // When the query found rows, each period is matched against them. When it found none,
            // the else branch emits zero rows without scanning.
            if (quolist.size() > 0) {
                if (type == 0) {
                    if (um != null && !"".equals(um)) {
                        ca.set(Calendar.MONTH, um - 1);
                    }
                    // Monthly grid: the inclusive bound (`i <= fanwei`) matches the `per1`..`per2`
                    // window computed above.
                    for (int i = 0; i <= fanwei; i++) {
                        boolean fag = true;
                        int y = ca.get(Calendar.YEAR);
                        int m = ca.get(Calendar.MONTH) + 1;
                        Map map = new HashMap();
                        // This is a linear scan per period, and the first row matching both year
                        // and month wins. A duplicate row for the same period is never shown.
                        for (int j = 0; j < quolist.size(); j++) {
                            int qy = Integer.parseInt((String) quolist.get(j)
                                    .get("forecastyear"));
                            int qm = Integer.parseInt((String) quolist.get(j)
                                    .get("forecastperiod"));
                            // `m` is the real month from 1 to 12, so it is compared with
                            // `forecastperiod` as stored by `saveQuotas` for monthly rows.
                            if ((y == qy) && (m == qm)) {
                                map.put("qid", quolist.get(j).get("id"));
                                map.put("year", y);
                                map.put("period", m);
                                String cy = (String) quolist.get(j).get(
                                        "currency");
                                if (cy != null && !"".equals(cy)) {
                                    map.put("currency", cy);
                                } else {
                                    map.put("currency", cuy);
                                }

                                String shour = (String) quolist.get(j).get(
                                        "revenue");
                                String shul = (String) quolist.get(j).get(
                                        "quantity");
                                // A blank stored amount is shown as 0. Non-numeric text would make
                                // `Double.valueOf` throw and abort the whole grid.
                                if (shour == null || "".equals(shour)) {
                                    shour = "0";
                                }

                                if (shul == null || "".equals(shul)) {
                                    shul = "0";
                                }

                                // The same amounts feed either formatter. For example, 1234.5
                                // appears as "1234.50" in edit mode and as "1,234.50" otherwise.
                                if (mm != null && !"".equals(mm)) {
                                    map.put("revenue", getef(Double
                                            .valueOf(shour)));
                                    map.put("quantity", getef(Double
                                            .valueOf(shul)));
                                } else {
                                    map.put("revenue", getf(Double.valueOf(shour)));
                                    map.put("quantity", getf(Double.valueOf(shul)));
                                }
                                fag = false;
                                break;
                            }
                        }

                        // No stored row for this period: a zero placeholder in the company
                        // currency is emitted, so the grid has no gaps.
                        if (fag) {
                            map.put("qid", "");
                            map.put("year", y);
                            map.put("period", m);
                            map.put("currency", cuy);
                            if (mm != null && !"".equals(mm)) {
                                map.put("revenue", getef(0));
                                map.put("quantity", getef(0));
                            } else {
                                map.put("revenue", getf(0));
                                map.put("quantity", getf(0));
                            }
                        }

                        listmap.add(map);
                        // Advances one month. The day was pinned to 1, so the step never skips a
                        // month.
                        ca.add(Calendar.MONTH, 1);
                    }
                } else if (1 == type) {
                    // Quarterly grid: a sent quarter moves the walk to that quarter's first month.
                    // Without one, the walk starts from the current (or offset) month and reports
                    // that month's quarter.
                    if ((um != null) && !"".equals(um)) {
                        if (1 == um) {
                            ca.set(Calendar.MONTH, 0);
                        } else if (2 == um) {
                            ca.set(Calendar.MONTH, 3);
                        } else if (3 == um) {
                            ca.set(Calendar.MONTH, 6);
                        } else if (4 == um) {
                            ca.set(Calendar.MONTH, 9);
                        }

                    }

                    // Each step turns the calendar month into its quarter, so rows are matched by
                    // year plus quarter number.
                    for (int i = 0; i <= fanwei; i++) {
                        boolean fag = true;
                        int y = ca.get(Calendar.YEAR);
                        int m = ca.get(Calendar.MONTH) + 1;
                        // Months 1–3 map to quarter 1, 4–6 to 2, 7–9 to 3, and 10–12 to 4.
                        int fp = 0;
                        if ((1 == m) || (2 == m) || (3 == m)) {
                            fp = 1;
                        } else if ((4 == m) || (5 == m) || (6 == m)) {
                            fp = 2;
                        } else if ((7 == m) || (8 == m) || (9 == m)) {
                            fp = 3;
                        } else if ((10 == m) || (11 == m) || (12 == m)) {
                            fp = 4;
                        }
                        Map map = new HashMap();
                        for (int j = 0; j < quolist.size(); j++) {
                            int qy = Integer.parseInt((String) quolist.get(j)
                                    .get("forecastyear"));
                            int qm = Integer.parseInt((String) quolist.get(j)
                                    .get("forecastperiod"));
                            // A quarterly row matches when its `forecastperiod` equals the
                            // computed quarter, so quarter rows must store 1 to 4 and not a month.
                            if ((y == qy) && (fp == qm)) {
                                map.put("qid", quolist.get(j).get("id"));
                                map.put("year", y);
                                map.put("period", fp);
                                String cy = (String) quolist.get(j).get(
                                        "currency");
                                if (cy != null && !"".equals(cy)) {
                                    map.put("currency", cy);
                                } else {
                                    map.put("currency", cuy);
                                }

                                String shour = (String) quolist.get(j).get(
                                        "revenue");
                                String shul = (String) quolist.get(j).get(
                                        "quantity");
                                if (shour == null || "".equals(shour)) {
                                    shour = "0";
                                }

                                if (shul == null || "".equals(shul)) {
                                    shul = "0";
                                }

                                if (mm != null && !"".equals(mm)) {
                                    map.put("revenue", getef(Double
                                            .valueOf(shour)));
                                    map.put("quantity", getef(Double
                                            .valueOf(shul)));
                                } else {
                                    map.put("revenue", getf(Double.valueOf(shour)));
                                    map.put("quantity", getf(Double.valueOf(shul)));
                                }
                                fag = false;
                                break;
                            }
                        }

                        if (fag) {
                            map.put("qid", "");
                            map.put("year", y);
                            map.put("period", fp);
                            map.put("currency", cuy);
                            if (mm != null && !"".equals(mm)) {
                                map.put("revenue", getef(0));
                                map.put("quantity", getef(0));
                            } else {
                                map.put("revenue", getf(0));
                                map.put("quantity", getf(0));
                            }
                        }
                        listmap.add(map);
                        // Advances a whole quarter. For example, May becomes August, which is
                        // quarter 3.
                        ca.add(Calendar.MONTH, 3);
                    }
                }
            } else {
                // No stored rows at all: builds the same window of zero placeholders, with
                // identical period keys, so the view layout does not change.
                if (type == 0) {
                    if (um != null && !"".equals(um)) {
                        ca.set(Calendar.MONTH, um - 1);
                    }
                    for (int i = 0; i <= fanwei; i++) {
                        int y = ca.get(Calendar.YEAR);
                        int m = ca.get(Calendar.MONTH) + 1;
                        Map map = new HashMap();
                        map.put("qid", "");
                        map.put("year", y);
                        map.put("period", m);
                        map.put("currency", cuy);
                        if (mm != null && !"".equals(mm)) {
                            map.put("revenue", getef(0));
                            map.put("quantity", getef(0));
                        } else {
                            map.put("revenue", getf(0));
                            map.put("quantity", getf(0));
                        }
                        listmap.add(map);
                        ca.add(Calendar.MONTH, 1);
                    }
                } else if (1 == type) {
                    if ((um != null) && !"".equals(um)) {
                        if (1 == um) {
                            ca.set(Calendar.MONTH, 0);
                        } else if (2 == um) {
                            ca.set(Calendar.MONTH, 3);
                        } else if (3 == um) {
                            ca.set(Calendar.MONTH, 6);
                        } else if (4 == um) {
                            ca.set(Calendar.MONTH, 9);
                        }

                    }

                    // Quarter placeholders use the same month-to-quarter mapping and the same
                    // 3-month step as the matched branch.
                    for (int i = 0; i <= fanwei; i++) {
                        int y = ca.get(Calendar.YEAR);
                        int m = ca.get(Calendar.MONTH) + 1;
                        int fp = 0;
                        if ((1 == m) || (2 == m) || (3 == m)) {
                            fp = 1;
                        } else if ((4 == m) || (5 == m) || (6 == m)) {
                            fp = 2;
                        } else if ((7 == m) || (8 == m) || (9 == m)) {
                            fp = 3;
                        } else if ((10 == m) || (11 == m) || (12 == m)) {
                            fp = 4;
                        }
                        Map map = new HashMap();
                        map.put("qid", "");
                        map.put("year", y);
                        map.put("period", fp);
                        map.put("currency", cuy);
                        if (mm != null && !"".equals(mm)) {
                            map.put("revenue", getef(0));
                            map.put("quantity", getef(0));
                        } else {
                            map.put("revenue", getf(0));
                            map.put("quantity", getf(0));
                        }

                        listmap.add(map);
                        ca.add(Calendar.MONTH, 3);
                    }
                }
            }
            /* ====================== 获取明细 end ======================== */

            sr.put("listmap", listmap);// 表格内容

            // 获取按钮权限
            String uid = vs.getUserInfo().getUserId();
            // Reads the current user's profile to decide whether the quota buttons are enabled.
            List<TpSysUser> userlist = queryById(TpSysUser.class, uid);
            if (userlist.size() > 0) {
                String pid = userlist.get(0).getProfileId();
                // Reads `isenable` from the profile's setting row, which is linked to the
                // permission whose name is the literal in the subquery. If no such setting row
                // exists, `isenable` is left out of the map.
                String sqlp = new StringBuilder(
                        "select pi.isenable from tp_sys_profile_infoset pi where pi.profile_id='")
                        .append(sqlLiteral(pid))
                        .append("' ")
                        .append("and pi.relate_id=(select pp.id from tp_sys_profile_permission pp where "
                                + "pp.permission_name='管理用户')").toString();
                List<Map> plist = queryBySQL(sqlp);
                if (plist.size() > 0) {
                    String isenable = (String) plist.get(0).get("isenable");
                    quotamap.put("isenable", isenable);
                }
            } else {
                // With no user row, `isenable` is the integer 0, while the found case passes the
                // stored string. Callers must accept both types.
                quotamap.put("isenable", 0);
            }
            // `Map` is stored last. Any exception earlier in the method leaves the result without
            // it, because the catch only prints.
            sr.put("Map", quotamap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sr;
    }

    /**
     * Formats with thousands grouping and exactly two decimals. For example, 1234.5 gives
     * "1,234.50", and null or "" is treated as 0, giving "0.00". Any other non-`Number` object
     * would make `DecimalFormat.format` throw.
     */
    private static String getf(Object o) {
        if (o == null || "".equals(o)) {
            o = 0;
        }
        // A new `DecimalFormat` is built on every call, since instances are not thread-safe and
        // this method is static.
        DecimalFormat df = new DecimalFormat(",##0.00");
        return df.format(o);
    }

    /**
     * Same as `getf` but without grouping: 1234.5 gives "1234.50". This is the form shown in edit
     * fields, so it can be sent back and parsed as a plain number.
     */
    private static String getef(Object o) {
        if (o == null || "".equals(o)) {
            o = 0;
        }
        // The `##0.00` pattern keeps at least one integer digit, so 0.5 prints as "0.50".
        DecimalFormat df = new DecimalFormat("##0.00");
        return df.format(o);
    }

    /**
     * Doubles each single quote so a value can sit inside a quoted SQL literal; for example,
     * `O'Neil` becomes `O''Neil`. Null passes through as null, and `StringBuilder.append` then
     * writes the text "null".
     */
    private static String sqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * @Description 保存个人配额
     */
    public ServiceResult saveQuotas(ValueSet vs) throws Exception {
        // Saves the quota grid that `getquotas` produced. `conditonstr` is a JSON array with one
        // object per grid row. Each row is updated when it carries a `quotasid` and inserted
        // otherwise.
        ServiceResult sr = new ServiceResult();
        try {
            // `type` is the forecast type text ("0" monthly, "1" quarterly), and `sel_c` is the
            // product family id. It may be blank, which is stored as given.
            String userid = (String) vs.get("userid");
            String type = (String) vs.get("type");
            String cp = (String) vs.get("sel_c");

            // No rows sent means nothing is written, but the call still reports success.
            if (vs.get("conditonstr") != null
                    && !"".equals(vs.get("conditonstr"))) {
                String conditionstr = (String) vs.get("conditonstr");
                JSONArray jsas = JSONArray.fromObject(conditionstr);

                // Each element carries `quotasid`, `quotasyear`, `quotasmonth` (a month, or a
                // quarter number), `quotasrevenue`, `quotasquantity`, the `ssrr`/`ssll` flags and
                // `quotasselectcur`.
                for (int i = 0; i < jsas.size(); i++) {
                    JSONObject json = jsas.getJSONObject(i);
                    String qid = (String) json.get("quotasid");
                    String year = (String) json.get("quotasyear");
                    int pm = 0;

                    // `pm` is the numeric period and is used only to build the period number. The
                    // period field itself stores the raw text. A blank month leaves `pm` at 0.
                    if ((String) json.get("quotasmonth") != null
                            && !"".equals((String) json.get("quotasmonth"))) {
                        pm = Integer.parseInt((String) json
                                .get("quotasmonth"));
                    }

                    // A fresh entity is filled for every row, including rows being updated. The id
                    // is assigned just before `update`.
                    TpSysUserQuotas uq = new TpSysUserQuotas();
                    uq.setUserid(userid);
                    uq.setForecasttype(type);
                    uq.setForecastyear(year);
                    uq.setForecastperiod((String) json.get("quotasmonth"));

                    // A blank revenue is stored as "0" only when `ssrr` is "true", meaning revenue
                    // forecasting is shown. Otherwise revenue is left unset.
                    String shour = (String) json.get("quotasrevenue");
                    if (shour != null && !"".equals(shour)) {
                        uq.setRevenue(shour);
                    } else {
                        // `ssrr` and `ssll` mirror the `shouru` and `shuliang` flags that
                        // `getquotas` returned.
                        String ssrr = (String) json.get("ssrr");
                        if ("true".equals(ssrr)) {
                            uq.setRevenue("0");
                        }
                    }

                    String shul = (String) json.get("quotasquantity");
                    if (shul != null && !"".equals(shul)) {
                        uq.setQuantity(shul);
                    } else {
                        String ssll = (String) json.get("ssll");
                        if ("true".equals(ssll)) {
                            uq.setQuantity("0");
                        }
                    }

                    uq.setProductfamily(cp);
                    // Builds the same key that `getquotas` queries: the year text followed by a
                    // two-digit period. For example, year Y with month 3 gives Y03, with month 11
                    // gives Y11, and quarter 2 gives Y02.
                    String number = year;
                    if (pm > 9) {
                        number = new StringBuilder(String.valueOf(number)).append(pm)
                                .toString();
                    } else {
                        number = new StringBuilder(String.valueOf(number)).append("0")
                                .append(pm).toString();
                    }
                    // A blank or non-numeric year makes `parseInt` throw. The catch then reports
                    // failure for the whole batch.
                    uq.setPeriodnumber(Integer.parseInt(number));

                    // A currency is set only when one was chosen. Otherwise `getquotas` later
                    // shows the company currency for this row.
                    String biz = (String) json.get("quotasselectcur");
                    if (biz != null && !"".equals(biz)) {
                        uq.setCurrency(biz);
                    }

                    // `quotasid` is the `qid` from the grid. It is empty for placeholder rows,
                    // which are inserted here.
                    if (qid != null && !"".equals(qid)) {
                        uq.setId(qid);
                        update(uq);
                    } else {
                        insert(uq);
                    }
                }
            }
            // Success is reported whether zero or many rows were written.
            sr.setSuccess(true);
        } catch (Exception e) {
            sr.setSuccess(false);
            e.printStackTrace();
        }
        return sr;
    }

    /**
     * @Title: queryRoleTree
     * @Description: 初始化树形数据
     */
    @SuppressWarnings("rawtypes")
    public ServiceResult queryRoleTree(ValueSet vs) throws Exception {
        // Builds the role tree for the forecast hierarchy page. Each role node carries its parent
        // id, the manager's name, a link to assign or edit the manager, and a share button. Roles
        // whose manager has left the role have their manager and share rows deleted while the tree
        // is built.
        ServiceResult sr = new ServiceResult();
        List<Map> listTree = new ArrayList<Map>();
        JSONArray jsonList = new JSONArray();
        // The org name is read from the web session before the `try`, so a missing session user
        // fails the call directly.
        Map session = WebUtils.getSession();
        String orgname = ((UserInfo) session.get("COMMON_USERINFO"))
                .getOrgName();
        try {
            // Loads only roles whose `currentlevel` is 0 or whose `gap` is 1.
            List<TpSysRole> list = query(TpSysRole.class,
                    "currentlevel = 0 or  gap = 1");
            // 排序
            List<Ordering> orderings = new ArrayList<Ordering>();
            // Sorting by level first, then name, puts lower levels ahead of higher ones, with
            // names alphabetical within a level.
            Ordering ordering = new Ordering("currentlevel",
                    SortOrder.ASCENDING);
            Ordering ordering1 = new Ordering("rolename",
                    SortOrder.ASCENDING);
            orderings.add(ordering);
            orderings.add(ordering1);
            // Sorts the loaded list in memory, not in the query.
            Ordering.orderList(list, orderings);

            // 同一个对象在每次循环中复用
            JSONObject jsonObj = new JSONObject();
            // 查询有预测用户且下级角色多于一个的角色
            String fpjl = "select count(u.id),u.role from tp_sys_user u "
                    + "left join (select count(r.id) as nums,r.parentrole_id from tp_sys_role r group by r.parentrole_id) "
                    + "r1 on u.role=r1.parentrole_id where u.isforecast='true' and r1.nums>1 group by role";
            // Returns the roles that have at least one forecast user and are parent of more than
            // one role. Only these roles get the assign-manager link.
            List<Map> isfpjl = queryBySQL(fpjl);

            // Lists every forecast manager, with the manager user's name and current role. The
            // comparison below uses that role to detect a manager who has moved.
            String forsql = "select f.id,f.userid,f.roleid,u.name,u.role from tp_sys_forecastManager f left join ccuser u on f.userid=u.id";
            List<Map> forelist = new ArrayList<Map>();
            forelist = queryBySQL(forsql);

            UserInfo ui = vs.getUserInfo();
            MongoDBService mng = new MongoDBService(ui);
            String oid = vs.getUserInfo().getOrgId();
            List<DBObject> flist = mng.query("UNCONFIG",
                    "ForeCastSettings", new BasicDBObject("orgId", oid));
            // The share button appears only when the stored flag is exactly "true". With no
            // settings document, sharing counts as off.
            String enablefore = "false";
            if (flist.size() > 0) {
                enablefore = (String) flist.get(0).get("enableForecastSharing");
            }
            // The `JSONObject` is shared across iterations, so each key has to be rewritten for
            // every role. Otherwise a value left over from the previous role would be emitted
            // again.
            for (TpSysRole role : list) {

                jsonObj.put("id", role.getId());
                jsonObj.put("roleid", role.getRoleid());
                jsonObj.put("rolename", role.getRolename());
                // Top-level roles get parent "-1" so the tree has a single root level. Other roles
                // point at their parent role id.
                if (role.getCurrentlevel() == 0) {
                    jsonObj.put("parentid", "-1");
                } else {
                    jsonObj.put("parentid", role.getParentroleId());
                }
                String jrid = role.getRoleid();
                // Sets `fpurl` to a link that calls the page's `editjl` with this role id.
                // Non-matching entries reset it to "", and the first match ends the scan.
                if (isfpjl.size() > 0) {
                    for (int i = 0; i < isfpjl.size(); i++) {
                        String rid = (String) isfpjl.get(i).get("role");
                        if (jrid.equals(rid)) {
                            String fpurl = new StringBuilder(
                                    "<a href=\"#\" style=\"text-decoration: underline;\" onclick=\"editjl('")
                                    .append(jrid)
                                    .append("')\"><font color=\"#6c6c6c\">")
                                    .append(LocalUtils.getMessage("label.forecast.shre.manager"))
                                    .append("</font></a>&nbsp;&nbsp;").toString();
                            jsonObj.put("fpurl", fpurl);
                            break;
                        } else {
                            jsonObj.put("fpurl", "");
                        }
                    }
                } else {
                    jsonObj.put("fpurl", "");
                }

                // This pass can replace `fpurl` with the edit-manager link and fills `jingli`
                // (manager name) and `gx` (share button).
                if (forelist.size() > 0) {
                    for (int i = 0; i < forelist.size(); i++) {
                        String rid = (String) forelist.get(i).get("roleid");
                        String user_role = (String) forelist.get(i).get("role");
                        // A manager row for this role applies only while the manager user is still
                        // in that role. The node then shows the name, an edit link and, if sharing
                        // is on, the `gxurl` button.
                        if (jrid.equals(rid)) {
                            if (rid.equals(user_role)) {
                                String username = (String) forelist.get(i).get("name");
                                jsonObj.put("jingli", username);

                                String bjjl = new StringBuilder("<a href=\"#\" style=\"text-decoration: underline;\" onclick=\"editjl('")
                                        .append(jrid)
                                        .append("')\"><font color=\"#6c6c6c\">")
                                        .append(LocalUtils.getMessage("label.forecast.shre.editmanager"))
                                        .append("</font></a>&nbsp;&nbsp;").toString();
                                jsonObj.put("fpurl", bjjl);
                                if ("true".equals(enablefore)) {
                                    String gx = new StringBuilder(
                                            "<span style=\"border: 1px solid #6c6c6c;\"><a href=\"#\" style=\"text-decoration: underline;\" onclick=\"gxurl('")
                                            .append(jrid)
                                            .append("')\"><font color=\"#6c6c6c\">")
                                            .append(LocalUtils.getMessage("label.share"))
                                            .append("</font></a></span>")
                                            .toString();
                                    jsonObj.put("gx", gx);
                                } else {
                                    jsonObj.put("gx", "");
                                }
                                break;
                            } else {
                                // The manager's user is now in another role, so the manager
                                // assignment and every share row for this role are deleted during
                                // this read.
                                String userid = (String) forelist.get(i).get("userid");
                                deleteBySQL(TpSysForecastManager.class, "userid='" + sqlLiteral(userid) + "' and roleid='"
                                        + sqlLiteral(rid) + "'");
                                deleteBySQL(TpSysForecastSHare.class, "roleid='" + sqlLiteral(rid) + "'");
                            }
                        } else {
                            // Any manager row for a different role clears the name and share
                            // button. A later matching row can still set them before the loop
                            // breaks.
                            jsonObj.put("jingli", "");
                            jsonObj.put("gx", "");
                        }
                    }
                } else {
                    jsonObj.put("jingli", "");
                    jsonObj.put("gx", "");
                }

                // Adds this role's node to the list that is returned as `jsonList`.
                jsonList.add(jsonObj);
            }
            sr.setSuccess(true);
            sr.put("jsonList", jsonList);
            sr.put("orgname", orgname);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike most handlers here, this one rethrows after printing, so the caller sees the
            // failure.
            throw e;

        }
        return sr;
    }

    /**
     * @Description 获得用户
     */
    public ServiceResult getForecastUser(ValueSet vs) throws Exception {
        // Splits the users of role `rid` into forecast users (`rightlist`) and the rest
        // (`leftlist`) for a two-list picker. It also returns the role's group record.
        ServiceResult sr = new ServiceResult();
        try {
            // The role id is placed into query text without escaping.
            String rid = (String) vs.get("rid");
            TpSysGroup g = new TpSysGroup();
            // A group of type '1' whose `relatedId` is the role id is the role's own group. When
            // none exists, an empty `TpSysGroup` is returned so the view always gets a `Group`.
            List<TpSysGroup> glist = query(TpSysGroup.class,
                    "relatedId='" + rid + "' and type='1'");
            if (glist.size() > 0) {
                g = glist.get(0);
            }
            sr.put("Group", g);
            List<TpSysUser> leftlist = new ArrayList<TpSysUser>();
            List<TpSysUser> rightlist = new ArrayList<TpSysUser>();
            // `isForeCast` is compared with the text "true", so null or any other value puts the
            // user in the left list.
            List<TpSysUser> userlist = query(TpSysUser.class, "role='" + rid + "'");
            if (userlist.size() > 0) {
                for (TpSysUser us : userlist) {
                    String isfore = us.getIsForeCast();
                    if ("true".equals(isfore)) {
                        rightlist.add(us);
                    } else {
                        leftlist.add(us);
                    }
                }
            }

            // An empty side gets one entry with id "" and the localized null-value label, so
            // neither list is ever empty.
            if (leftlist.size() < 1) {
                TpSysUser tsu = new TpSysUser();
                tsu.setId("");
                tsu.setName(LocalUtils.getMessage("select.nullvalue"));
                leftlist.add(tsu);
            }
            if (rightlist.size() < 1) {
                TpSysUser tsu = new TpSysUser();
                tsu.setId("");
                tsu.setName(LocalUtils.getMessage("select.nullvalue"));
                rightlist.add(tsu);
            }
            sr.put("leftlist", leftlist);
            sr.put("rightlist", rightlist);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sr;
    }

    /**
     * @Description 保存角色信息
     */
    public ServiceResult saveuserforecast(ValueSet vs) throws Exception {
        // Saves which users of role `rid` are forecast users. `uids` is a comma list of user ids.
        // If the role's current manager is not among them, the manager and share rows are removed
        // first.
        ServiceResult sr = new ServiceResult();
        try {
            String rid = (String) vs.get("rid");
            String uids = (String) vs.get("uids");
            String fmid = "";

            // Only the first manager row for the role is considered.
            List<TpSysForecastManager> list = query(TpSysForecastManager.class, "roleid='" + rid + "'");
            if (list.size() > 0) {
                fmid = list.get(0).getUserid();
            }

            // `fag` becomes true only when the current manager's id appears in `uids`.
            boolean fag = false;
            String str = "";
            if (uids != null && !"".equals(uids)) {
                // Builds a quoted IN list; for example, "a,b" becomes `'a','b'`. Each id is
                // escaped, and a blank `uids` leaves the list empty.
                String[] s = uids.split(",");
                for (int i = 0; i < s.length; i++) {
                    if (i == s.length - 1) {
                        str = str + "'" + sqlLiteral(s[i]) + "'";
                    } else {
                        str = str + "'" + sqlLiteral(s[i]) + "',";
                    }
                    if (fmid != null && !"".equals(fmid)) {
                        if (s[i].equals(fmid)) {
                            fag = true;
                        }
                    }
                }
            }

            // The manager was dropped from the forecast users, so the manager row and all of the
            // role's share rows go.
            if (!fag) {
                deleteBySQL(TpSysForecastManager.class, "roleid='" + sqlLiteral(rid) + "'");
                deleteBySQL(TpSysForecastSHare.class, "roleid='" + sqlLiteral(rid) + "'");
            }

            // Clears the flag for every user in the role first. The updates below then set it only
            // for the selected users, so deselected users lose it.
            if (rid != null && !"".equals(rid)) {
                String delsql = "update tp_sys_user set isforecast='false' where role = '" + sqlLiteral(rid) + "'";
                queryBySQL(delsql);
            }
            // Keeps the retained manager flagged as a forecast user within this role.
            if (fag) {
                String isfsql = "update tp_sys_user set isforecast='true' where id='" + sqlLiteral(fmid)
                        + "' and role = '" + sqlLiteral(rid) + "'";
                queryBySQL(isfsql);
            }
            // With an empty selection, no user stays flagged. The update runs only when at least
            // one id was given.
            if (!"".equals(str)) {
                String upsql = "update tp_sys_user set isforecast='true' where id in(" + str + ") and role='"
                        + sqlLiteral(rid) + "'";
                queryBySQL(upsql);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return sr;
    }

    /**
     * @Description 获取角色用户信息
     */
    public ServiceResult getForecastRoleUser(ValueSet vs) throws Exception {
        // Returns the role's group, its manager (first manager row with name and share setup) and
        // the role's current forecast users as manager candidates.
        ServiceResult sr = new ServiceResult();
        try {
            String rid = (String) vs.get("rid");
            TpSysGroup g = new TpSysGroup();
            List<TpSysGroup> glist = query(TpSysGroup.class,
                    "relatedId='" + rid + "' and type='1'");
            if (glist.size() > 0) {
                g = glist.get(0);
            }
            sr.put("Group", g);

            Map roleuser = new HashMap();
            List<Map> userlist = new ArrayList<Map>();
            // The left join keeps the manager row even if its user no longer exists; in that case
            // `name` is null.
            String forsql = "select f.id,f.userid,f.roleid,f.sharesetup,u.name from tp_sys_forecastManager f "
                    + "left join ccuser u on f.userid=u.id where f.roleid='" + sqlLiteral(rid) + "'";
            List<Map> rolelist = queryBySQL(forsql);
            // With no manager row, `roleuser` is an empty map rather than missing.
            if (rolelist.size() > 0) {
                roleuser.put("id", rolelist.get(0).get("id"));
                roleuser.put("userid", rolelist.get(0).get("userid"));
                roleuser.put("sharesetup", rolelist.get(0).get("sharesetup"));
                roleuser.put("name", rolelist.get(0).get("name"));
            }
            sr.put("roleuser", roleuser);

            // Candidates are only users flagged by `saveuserforecast` and still in this role.
            String seluser = "select id,name from tp_sys_user where isforecast='true' and role='"
                    + sqlLiteral(rid) + "'";
            userlist = queryBySQL(seluser);
            sr.put("userlist", userlist);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sr;
    }

    /**
     * @Description 保存预测经理
     */
    public ServiceResult saveforemanager(ValueSet vs) throws Exception {
        // Sets or clears the forecast manager of role `rid`. Setting one also gives that user an
        // `'all'` share with submit rights and drops their own narrower grants. A blank `uid`
        // removes the manager and every share row of the role.
        ServiceResult sr = new ServiceResult();
        try {
            String rid = (String) vs.get("rid");
            String uid = (String) vs.get("uid");
            String usershre = (String) vs.get("usershre");

            // A non-empty `uid` means assign. Otherwise the else branch deletes the role's manager
            // and shares.
            if (uid != null && !"".equals(uid)) {
                // One manager per role: an existing row's id is reused, so the role's first row is
                // overwritten rather than a second row added.
                List<TpSysForecastManager> list = query(TpSysForecastManager.class,
                        "roleid='" + rid + "'");
                TpSysForecastManager fore = new TpSysForecastManager();
                fore.setUserid(uid);
                fore.setRoleid(rid);
                fore.setSharesetup(usershre);
                if (list.size() > 0) {
                    fore.setId(list.get(0).getId());
                    update(fore);
                } else {
                    insert(fore);
                }
                // Finds any existing `'all'` user share on this role, whichever user it belongs
                // to. A changed manager therefore reuses that row, pointed at the new user.
                List<TpSysForecastSHare> slist = query(
                        TpSysForecastSHare.class,
                        "roleid='" + rid + "' and type='user' and "
                                + "forecastAccess='all'");
                TpSysForecastSHare sh = new TpSysForecastSHare();
                sh.setUserorothid(uid);
                sh.setType("user");
                sh.setForecastAccess("all");
                // The manager always gets submit rights.
                sh.setIsenablesubmit("true");
                // Cause "0" marks the manager's automatic grant. `saveForecastSHare` writes "1"
                // for grants added by hand.
                sh.setCause("0");
                sh.setRoleid(rid);
                if (slist.size() > 0) {
                    sh.setId(slist.get(0).getId());
                    update(sh);
                } else {
                    insert(sh);
                }

                // Removes this user's read or write grants on the role, so the manager is left
                // with just the `'all'` row.
                List<TpSysForecastSHare> tsflist = query(TpSysForecastSHare.class, "roleid='"
                        + rid + "' and userorothid='" + uid + "' and type='user' and forecastAccess in ('read','write')");
                if (tsflist.size() > 0) {
                    delete(tsflist);
                }

            } else {
                // With no manager chosen, nothing on the role is left to share, so both tables are
                // cleared for the role.
                deleteBySQL(TpSysForecastManager.class,
                        "roleid='" + sqlLiteral(rid) + "'");
                deleteBySQL(TpSysForecastSHare.class,
                        "roleid='" + sqlLiteral(rid) + "'");
            }
            sr.setSuccess(true);
        } catch (Exception e) {
            sr.setSuccess(false);
            e.printStackTrace();
        }

        return sr;
    }

    /**
     * @Description 获取共享信息
     */
    public ServiceResult getForecastSHare(ValueSet vs) throws Exception {
        // Lists a role's share grants for display, together with the manager's id (`mid`) and the
        // role's group. User grants come first, followed by role, role-and-subordinate and area
        // grants.
        ServiceResult sr = new ServiceResult();
        try {
            String rid = (String) vs.get("rid");
            // `mid` is empty when the role has no manager row.
            List<TpSysForecastManager> list = query(TpSysForecastManager.class, "roleid='"
                    + rid + "'");
            String mid = "";
            if (list.size() > 0) {
                mid = list.get(0).getUserid();
            }

            sr.put("mid", mid);
            TpSysGroup g = new TpSysGroup();
            List<TpSysGroup> glist = query(TpSysGroup.class,
                    "relatedId='" + rid + "' and type='1'");
            if (glist.size() > 0) {
                g = glist.get(0);
            }
            sr.put("Group", g);

            List<Map> shrelist = new ArrayList<Map>();
            // User grants take their label from the user's name. The left join keeps a grant even
            // if its user is gone, with a null label.
            String sql1 = "select f.*,u.name as label from tp_sys_forecastSHare f "
                    + "left join tp_sys_user u on f.userorothid=u.id where f.roleid='" + sqlLiteral(rid) + "' and f.type='user'";
            // Group grants join on `related_id`, restricted to area groups and type '1' groups.
            // The `g.type` filter in the WHERE clause drops grants with no matching group.
            String sql = "select f.*,g.name as label from tp_sys_forecastSHare f left join tp_sys_group g "
                    + "on f.userorothid=g.related_id where f.roleid='" + sqlLiteral(rid) + "' and f.type in('role','rolesub','area') and g.type in ('area','1')";
            // The two result lists are concatenated into `shrelist`, users first.
            List<Map> um = queryBySQL(sql1);
            List<Map> rm = queryBySQL(sql);
            if (um.size() > 0) {
                for (Map m : um) {
                    shrelist.add(m);
                }
            }
            if (rm.size() > 0) {
                for (Map r : rm) {
                    shrelist.add(r);
                }
            }
            sr.put("shrelist", shrelist);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sr;
    }

    /**
     * 用户集合查询
     */
    @SuppressWarnings({"rawtypes", "unused"})
    public ServiceResult queryUserCollections(ValueSet vs) throws Exception {
        // Builds the choices for the share picker. `data` is a JavaScript-style array literal of
        // `[type, label, 'Type:id', name]` entries, and `list` holds the user entries as id/name
        // maps. The `'Type:id'` value is the token that `saveForecastSHare` parses.
        ServiceResult sr = new ServiceResult();
        try {
            String rid = (String) vs.get("rid");
            TpSysGroup group = new TpSysGroup();
            List<TpSysGroup> glist = query(TpSysGroup.class,
                    "relatedId='" + rid + "' and type='1'");
            if (glist.size() > 0) {
                group = glist.get(0);
            }
            sr.put("Group", group);

            // 判断是否是主角色用户
            String pid = vs.getUserInfo().getProfileId();
            // The hierarchy check on the caller's profile decides the scope. When it is true, only
            // the role's child roles, the area groups and the users in child roles are offered.
            // Otherwise every role and area group, and every user with `isusing` set to '1', is
            // offered.
            UserManageService ums = new UserManageService();
            boolean fag = ums.getUserHierarchyManagement(pid);
            List<Map> usermaplist = new ArrayList<Map>();
            // `data` starts as "[" and each entry appends `"], "`. The trailing separator is
            // trimmed at the end.
            String data = "[";
            if (fag) {
                // Child roles of `rid` each produce two entries, plain `Role` and `RoleAndSub`.
                // All `Role` entries come before all `RoleAndSub` entries.
                List<TpSysRole> rolelist = query(TpSysRole.class, "parentroleId='" + rid + "'");
                String role = "";
                String roleandsub = "";
                for (TpSysRole g : rolelist) {
                    role = role + "['Role', '" + LocalUtils.getMessage("label.role") + " : " + g.getRolename()
                            + "', 'Role:" + g.getRoleid() + "','" + g.getRolename() + "'], ";
                    roleandsub = roleandsub + "['RoleAndSub', '" + LocalUtils.getMessage("label.roleandunderling") + ": "
                            + g.getRolename() + "', 'RoleAndSub:" + g.getRoleid() + "','" + g.getRolename() + "'], ";
                }
                data = data + role;
                data = data + roleandsub;
                // Area groups are sorted by name. The type check inside the loop repeats the query
                // filter.
                Expression groupexp = org.apache.cayenne.exp.Expression
                        .fromString("type='area'");
                Ordering groupordering = new Ordering("name",
                        SortOrder.ASCENDING);
                List<TpSysGroup> groupList = query(TpSysGroup.class, groupexp,
                        groupordering);
                for (TpSysGroup g : groupList) {
                    if (g.getType().equals("area")) {
                        data += "['area', '" + LocalUtils.getMessage("label.area") + ": "
                                + g.getName() + "', 'area:" + g.getRelatedId()
                                + "','" + g.getName() + "'], ";
                    }
                }
                String uid = vs.getUserInfo().getUserId();
                // Selects users whose role's parent is `rid`. The extra clause also admits the
                // current user when that user's role row is `rid` itself.
                String sql = "select u.id,u.name from tp_sys_user u left join tp_sys_role r on u.role=r.roleid "
                        + "where r.parentrole_id='" + sqlLiteral(rid) + "' and ((u.id='" + sqlLiteral(uid) + "' "
                        + "and r.roleid='" + sqlLiteral(rid) + "') or r.roleid!='" + sqlLiteral(rid) + "')";
                List<Map> userlist = queryBySQL(sql);
                // Each user becomes both a picker entry in `data` and an id/name map in the `list`
                // result.
                for (Map u : userlist) {
                    Map<String, String> umap = new HashMap<String, String>();
                    data += "['User', '" + LocalUtils.getMessage("label.user") + " : " + u.get("name")
                            + "', 'User:" + u.get("id") + "','" + u.get("name") + "'], ";
                    umap.put("id", new StringBuilder().append("User:")
                            .append(u.get("id")).toString());
                    umap.put("name", new StringBuilder()
                            .append(LocalUtils.getMessage("label.user"))
                            .append(" : ").append(u.get("name")).toString());
                    usermaplist.add(umap);
                }
            } else {
                // Without hierarchy management, role (type '1'), role-and-subordinate (type '2')
                // and area groups are all offered, sorted by name. Other group types produce no
                // entry.
                Expression groupexp = org.apache.cayenne.exp.Expression
                        .fromString("type='1' or type='2' or type='area'");
                Ordering groupordering = new Ordering("name",
                        SortOrder.ASCENDING);
                List<TpSysGroup> groupList = query(TpSysGroup.class, groupexp,
                        groupordering);
                for (TpSysGroup g : groupList) {
                    if (g.getType().equals("1")) {
                        data += "['Role', '" + LocalUtils.getMessage("label.role") + " : " + g.getName()
                                + "', 'Role:" + g.getRelatedId() + "','" + g.getName() + "'], ";
                    } else if (g.getType().equals("2")) {
                        data += "['RoleAndSub', '" + LocalUtils.getMessage("label.roleandunderling") + ": "
                                + g.getName() + "', 'RoleAndSub:" + g.getRelatedId() + "','" + g.getName() + "'], ";
                    } else if (g.getType().equals("area")) {
                        data += "['area', '" + LocalUtils.getMessage("label.area") + ": "
                                + g.getName() + "', 'area:" + g.getRelatedId()
                                + "','" + g.getName() + "'], ";
                    } else if (g.getType().equals("areaAndSub")) {
                    } else if (g.getType().equals("3")) {
                        // 暂不提供对企业组的操作
                    }
                }
                // Every user with `isusing` set to '1' is offered, sorted by name.
                Expression exphis = org.apache.cayenne.exp.Expression
                        .fromString("isusing='1'");
                Ordering ordering = new Ordering("name", SortOrder.ASCENDING);
                List<TpSysUser> users = query(TpSysUser.class, exphis, ordering);
                for (TpSysUser u : users) {
                    Map<String, String> umap = new HashMap<String, String>();
                    data += "['User', '" + LocalUtils.getMessage("label.user") + " : " + u.getName()
                            + "', 'User:" + u.getId() + "','" + u.getName()
                            + "'], ";
                    umap.put("id", new StringBuilder().append("User:")
                            .append(u.getId()).toString());
                    umap.put("name", new StringBuilder()
                            .append(LocalUtils.getMessage("label.user"))
                            .append(" : ").append(u.getName()).toString());
                    usermaplist.add(umap);
                }
            }
            // Removes the final `", "`. With no entries, `data` is just "[" (length 1), so the
            // result becomes "[]".
            if (data.length() > 1) {
                data = data.substring(0, data.length() - 2);
            }
            data += "]";

            // `list` holds only the user entries, with the same `User:` id prefix as `data`.
            sr.put("list", usermaplist);
            sr.put("data", data);
        } catch (Exception e) {
            sr.setSuccess(false);
            // Failures are flagged and rethrown, not swallowed.
            throw e;
        }
        return sr;
    }

    /**
     * @Description 保存共享信息
     */
    public ServiceResult saveForecastSHare(ValueSet vs) throws Exception {
        // Adds share grants to role `rid` for each selected `'Type:id'` token. Every new row gets
        // the same access (`isfc`) and submit flag (`issub`).
        ServiceResult sr = new ServiceResult();
        try {
            String rid = (String) vs.get("rid");
            // `objids` is a comma list of tokens built by `queryUserCollections`, for example
            // `User:u1,RoleAndSub:r2`.
            String objids = (String) vs.get("objids");
            String isfc = (String) vs.get("isfc");
            String issub = (String) vs.get("issub");
            if (objids != null && !"".equals(objids)) {
                String[] selectitems = objids.split(",");
                // The role's existing grants are loaded once, before the loop. Rows inserted
                // during this call are not added to this list.
                List<TpSysForecastSHare> slist = query(
                        TpSysForecastSHare.class, "roleid='"
                                + rid + "'");
                for (int i = 0; i < selectitems.length; i++) {
                    // Tokens without a colon are skipped. Only the text before the first colon and
                    // the text between the first and second colons are used.
                    if (selectitems[i].indexOf(":") != -1) {
                        String type = selectitems[i].split(":")[0];
                        String value = selectitems[i].split(":")[1];

                        // A token is skipped when an existing row has the same `userorothid` and a
                        // stored type equal to the token prefix, ignoring case.
                        boolean fag = true;
                        if (slist.size() > 0) {
                            Iterator iterator = slist.iterator();
                            while (iterator.hasNext()) {
                                TpSysForecastSHare f = (TpSysForecastSHare) iterator.next();
                                if (value.equals(f.getUserorothid())) {
                                    if (type.equalsIgnoreCase(f.getType())) {
                                        fag = false;
                                        break;
                                    }
                                }
                            }
                        }

                        // New grant rows are marked with cause "1", which distinguishes them from
                        // the manager's automatic grant.
                        if (fag) {
                            TpSysForecastSHare fsh = new TpSysForecastSHare();
                            fsh.setRoleid(rid);
                            fsh.setForecastAccess(isfc);
                            fsh.setIsenablesubmit(issub);
                            fsh.setCause("1");
                            // Maps picker prefixes to stored types: `User` becomes `user`, `Role`
                            // becomes `role`, `RoleAndSub` becomes `rolesub`, and `area` stays
                            // `area`. An unknown prefix leaves the type unset.
                            if ("user".equalsIgnoreCase(type)) {
                                fsh.setType("user");
                            } else if ("role".equalsIgnoreCase(type)) {
                                fsh.setType("role");
                            } else if ("RoleAndSub".equalsIgnoreCase(type)) {
                                fsh.setType("rolesub");
                            } else if ("area".equalsIgnoreCase(type)) {
                                fsh.setType("area");
                            }
                            fsh.setUserorothid(value);
                            insert(fsh);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sr;
    }

    /**
     * @Description 修改共享信息
     */
    public ServiceResult editshre(ValueSet vs) throws Exception {
        // Loads one share grant of role `rid` for the edit form, plus the role's group. Empty
        // entities are returned when either is missing.
        ServiceResult sr = new ServiceResult();
        try {
            String rid = (String) vs.get("rid");
            String shreid = (String) vs.get("shreid");

            TpSysGroup group = new TpSysGroup();
            List<TpSysGroup> glist = query(TpSysGroup.class, "relatedId='" + rid + "' and type='1'");
            if (glist.size() > 0) {
                group = glist.get(0);
            }
            sr.put("Group", group);
            TpSysForecastSHare fore = new TpSysForecastSHare();
            // Requires both the role and the share id to match, so a share id from another role
            // yields the empty entity.
            List<TpSysForecastSHare> forelist = query(TpSysForecastSHare.class, "roleid='" + rid + "' and id='" + shreid + "'");
            if (forelist.size() > 0) {
                fore = forelist.get(0);
            }
            sr.put("fore", fore);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sr;
    }

    /**
     * @Description 保存修改共享
     */
    public ServiceResult saveeditshre(ValueSet vs) throws Exception {
        // Updates the access level and submit flag of one share grant, identified by `shreid`.
        ServiceResult sr = new ServiceResult();
        try {
            String rid = (String) vs.get("rid");
            String shreid = (String) vs.get("shreid");
            String isfc = (String) vs.get("isfc");
            String issub = (String) vs.get("issub");

            // Without a share id nothing is written. The call returns the empty result either way.
            if (shreid != null && !"".equals(shreid)) {
                TpSysForecastSHare tsf = new TpSysForecastSHare();
                tsf.setRoleid(rid);
                tsf.setForecastAccess(isfc);
                tsf.setIsenablesubmit(issub);
                tsf.setId(shreid);
                update(tsf);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sr;
    }

    /**
     * @Description 删除共享
     */
    public ServiceResult deleteshre(ValueSet vs) throws Exception {
        // Deletes one share grant. The role id is part of the condition, so an id belonging to
        // another role deletes nothing.
        ServiceResult sr = new ServiceResult();
        try {
            String rid = (String) vs.get("rid");
            String shreid = (String) vs.get("shreid");
            if (shreid != null && !"".equals(shreid)) {
                // Both values are escaped with `sqlLiteral`. A null `rid` becomes the text "null",
                // which matches no role.
                deleteBySQL(TpSysForecastSHare.class, "id='" + sqlLiteral(shreid) + "' and roleid='" + sqlLiteral(rid) + "'");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sr;
    }
}
