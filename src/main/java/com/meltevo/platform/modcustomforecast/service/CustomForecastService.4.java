package com.meltevo.platform.modcustomforecast.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysForecastdata;
import com.meltevo.dbu.oltp.TpSysUserQuotas;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.modcustomforecast.action.ForecastUtils;
import com.meltevo.syseg.servicecore.BaseService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 自定义预测服务.
 */
public class CustomForecastService extends BaseService {

    /**
     * 普通用户预测查看.
     *
     * @param vs
     *            请求参数.
     * @return ServiceResult
     */
    public ServiceResult viewForecast(ValueSet vs) {
        ServiceResult sr = new ServiceResult();
        try {
            /** 预测用户权限 */
            queryPermisson(vs, sr);
            Map foreuser = (Map) sr.get("foreuser");
            // queryPermisson leaves foreuser and userid in sr. A missing foreuser ends the request
            // with "no permission".
            if (foreuser == null) {
                sr.put("error", "no permission");
                return sr;
            }
            String userid = (String) sr.get("userid");
            UserInfo ui = vs.getUserInfo();
            /** 预测用户管理 */
            Map mnMap = queryManager(userid);
            Map manager = (Map) mnMap.get("manager");
            List<Map> zjxs = (List<Map>) mnMap.get("zjxs");
            // A manager with at least one entry in zjxs gets the manager view. Everyone else falls
            // through to the personal forecast below.
            if (manager != null && zjxs.size() > 0) {
                return viewForecastForManagerNew(vs, mnMap, userid, sr);
            }
            /* 初始化参数 */
            sr = this.initcomponent(sr, ui);
            String isrevenue = (String) sr.get("isrevenue");
            String isquantity = (String) sr.get("isquantity");
            String foreperiod = (String) sr.get("foreperiod");
            String foredate = (String) sr.get("foredate");
            String foretype = (String) sr.get("foretype");

            String defnums = (String) sr.get("defnums");
            String defpro = (String) sr.get("defpro");
            String defstart = (String) sr.get("defstart");
            String defdura = (String) sr.get("defdura");
            String defcpxl = (String) sr.get("cpxl");
            /* 更新预测组件 */
            if (vs.get("foreperiod") != null && !"".equals(vs.get("foreperiod"))
                    && !foreperiod.equals(vs.get("foreperiod"))) {
                // A request for a period type other than the configured one is refused with "no
                // fresh" instead of being mixed with the stored setting.
                sr.put("error", "no fresh");
                return sr;
            }

            String forenum = (String) vs.get("forenum");
            String foreyear = (String) vs.get("foreyear");
            String foremon = (String) vs.get("foremon");
            String foreper = (String) vs.get("foreper");
            String foredis = (String) vs.get("foredis");
            /* 是否重新查询viewid */
            String selectab = (String) vs.get("selectab");
            /* 视图id */
            String viewId = (String) vs.get("viewId");
            /* 产品条线 */
            String cpxl = (String) vs.get("cpxl");
            sr.put("viewId", viewId);
            /* 预测条件,从哪个预测时间开始，预测几个时间段 */
            if (forenum == null) {
                forenum = defnums;
            }
            if (forenum == null) {
                forenum = defnums;
            }
            if (foreper == null) {
                foreper = defdura;
            }
            // foredis defaults to "0", the same value used when formatting forecastbases.
            if (foredis == null) {
                foredis = "0";
            }
            if (cpxl == null) {
                cpxl = defcpxl;
            }
            Calendar cal = Calendar.getInstance();
            // Day is pinned to 1 before any month arithmetic. Otherwise setting the month from a
            // 31st would roll over: on 31 January, set(MONTH, FEBRUARY) lands in March in a
            // non-leap year.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            /* 如果是没有选预测时间就是默认 */
            if (foreyear == null) {
                // In quarterly mode defstart counts quarters, so it is multiplied by 3. For
                // example, defstart 1 moves the start ahead three months.
                if ("0".equals(foreperiod)) {
                    cal.add(Calendar.MONTH, Integer.valueOf(defstart));
                } else {
                    cal.add(Calendar.MONTH, Integer.valueOf(defstart) * 3);
                }
            } else {
                cal.set(Calendar.YEAR, Integer.valueOf(foreyear));
                if ("0".equals(foreperiod)) {
                    // foremon is 1-based, while Calendar months are 0-based.
                    cal.set(Calendar.MONTH, Integer.valueOf(foremon) - 1);
                } else {
                    // In quarterly mode foremon carries a quarter number, so it is turned into
                    // that quarter's first month, minus 1 for Calendar's zero-based months.
                    cal.set(Calendar.MONTH, ForecastUtils.quarter2Month(Integer.valueOf(foremon)) - 1);
                }
            }
            Integer startnum = 0;
            Integer endnum = 0;
            Calendar startdate = Calendar.getInstance();
            Calendar enddate = Calendar.getInstance();
            String endyear = "";
            String endmonth = "";
            // foreperiod "0" is monthly. The window covers foreper months after the start month,
            // so for March with foreper 2, startnum ends in 03 and endnum in 05. enddate then
            // moves to the first of June so it can serve as the exclusive upper bound in "jsrq <".
            if ("0".equals(foreperiod)) {
                foreyear = cal.get(Calendar.YEAR) + "";
                foremon = (cal.get(Calendar.MONTH) + 1) + "";
                startdate.set(Calendar.DAY_OF_MONTH, 1);
                startdate.set(Calendar.YEAR, Integer.valueOf(foreyear));
                startdate.set(Calendar.MONTH, Integer.valueOf(foremon) - 1);
                enddate.set(Calendar.DAY_OF_MONTH, 1);
                enddate.set(Calendar.YEAR, Integer.valueOf(foreyear));
                enddate.set(Calendar.MONTH, Integer.valueOf(foremon) - 1);
                enddate.add(Calendar.MONTH, Integer.valueOf(foreper));
                endyear = enddate.get(Calendar.YEAR) + "";
                endmonth = (enddate.get(Calendar.MONTH) + 1) + "";
                // Months are zero-padded to two digits so yyyymm period numbers compare
                // numerically in the range filter.
                startnum = Integer.valueOf(foreyear + (foremon.length() > 1 ? foremon : "0" + foremon));
                endnum = Integer.valueOf(endyear + (endmonth.length() > 1 ? endmonth : "0" + endmonth));
                enddate.add(Calendar.MONTH, 1);
            } else {
                foreyear = cal.get(Calendar.YEAR) + "";
                foremon = ForecastUtils.month2Quarterly((cal.get(Calendar.MONTH) + 1)) + "";
                startdate.set(Calendar.DAY_OF_MONTH, 1);
                startdate.set(Calendar.YEAR, Integer.valueOf(foreyear));
                startdate.set(Calendar.MONTH, ForecastUtils.quarter2Month(Integer.valueOf(foremon)) - 1);
                enddate.set(Calendar.DAY_OF_MONTH, 1);
                enddate.set(Calendar.YEAR, Integer.valueOf(foreyear));
                // The quarterly end is derived from cal's actual month, not the quarter's first
                // month, before foreper quarters are added and the quarter is taken.
                enddate.set(Calendar.MONTH, cal.get(Calendar.MONTH));
                enddate.add(Calendar.MONTH, Integer.valueOf(foreper) * 3);
                int endjd = ForecastUtils.month2Quarterly(enddate.get(Calendar.MONTH) + 1);
                endyear = enddate.get(Calendar.YEAR) + "";
                endmonth = endjd + "";
                // Quarterly period numbers are year, "0", quarter, so quarter 2 becomes yyyy02.
                // This relies on the quarter being a single digit.
                startnum = Integer.valueOf(foreyear + "0" + foremon);
                endnum = Integer.valueOf(endyear + "0" + endmonth);
                int endmth = ForecastUtils.quarter2Month(endjd);
                // enddate is moved to the first month of its quarter and then advanced one
                // quarter. This makes it the first day after the last forecast quarter, which is
                // the exclusive bound.
                enddate.set(Calendar.MONTH, Integer.valueOf(endmth) - 1);
                enddate.add(Calendar.MONTH, 3);
            }
            sr.put("startDate", ForecastUtils.formatDate(startdate.getTime()));
            sr.put("endDate", ForecastUtils.formatDate(enddate.getTime()));
            Map<String, String> currencymap = this.isDhb(vs.getUserInfo());
            String currency = currencymap.get("gsbz");
            String jinesql = this.getCurrencyAmount("o", "jine", currencymap);
            String totalpricesql = this.getCurrencyAmount("p", "totalprice", currencymap);
            // 拼入SQL前转义单引号
            String sqlcpxl = cpxl == null ? null : cpxl.replace("'", "''");
            /* 预测条件，从哪个预测时间开始，预测几个时间段 */
            String foredatasql = "perioadnumber>=" + startnum + " and perioadnumber<=" + endnum + " and forecastor='"
                    + userid + "' and director is null " + " and forecattype='" + foreperiod + "'";
            String quotasql = "periodnumber>=" + startnum + " and periodnumber<=" + endnum + " and userid='" + userid
                    + "' and forecasttype='" + foreperiod + "' ";
            // Only foretype "1" filters by product line. "all" removes the quota filter but still
            // compares productfamily with 'all' on forecast data. An empty cpxl selects rows
            // without a product family, and every other foretype always does.
            if ("1".equals(foretype)) {
                if (!"".equals(cpxl)) {
                    if (!"all".equals(cpxl)) {
                        quotasql += " and productFamily='" + sqlcpxl + "'";
                    }
                    foredatasql += " and productfamily='" + sqlcpxl + "'";
                } else {
                    quotasql += " and productFamily is null ";
                    foredatasql += " and productFamily is null";
                }
            } else {
                quotasql += " and productFamily is null ";
                foredatasql += " and productFamily is null";
            }
            /** 预测基础数据 */
            List<TpSysForecastdata> castdatas = getForedatas(foredatasql);
            List<TpSysUserQuotas> quotas = getUserquotas(quotasql);

            // An opportunity's own forecasttype wins. Otherwise the type mapped from its stage
            // (jieduan) in tp_sys_code is used, and failing that an empty string.
            String forecasttypesql = "case when o.forecasttype is not null then o.forecasttype "
                    + " when (select c.forecasttype from tp_sys_code c where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null"
                    + " and c.codevalue=o.jieduan) is not null then (select c.forecasttype from tp_sys_code c where c.codetype='ffe201100003943eFUc8'"
                    + " and c.forecasttype is not null and c.codevalue=o.jieduan) else '' end as forecasttype ";

            String sql = " select o.id," + jinesql + ",jieduan," + forecasttypesql + ",jsrq,o.currency"
                    + " from Opportunity o where o.ownerid ='" + userid + "' and o.is_deleted='0'  ";
            // 按照时间条件过滤
            sql += " and o.jsrq >=to_date('" + ForecastUtils.formatDate(startdate.getTime()) + "','yyyy-MM-dd') and "
                    + " o.jsrq <to_date('" + ForecastUtils.formatDate(enddate.getTime()) + "','yyyy-MM-dd') ";

            String pdtsql = "select * from (select " + jinesql + ",o.jsrq,o.jieduan," + forecasttypesql
                    + ",p.product2, p.servicedate,p.currency," + totalpricesql + ",p.quantity,p.opportunity"
                    + " from opportunitypdt p left join opportunity o on p.opportunity=o.id "
                    + "where p.opportunity is not null and o.ownerid = '" + userid + "'  and p.is_deleted='0'  ";
            // With foredate "1", product lines are dated by their service date, and opportunities
            // that have any product line are dropped from the opportunity query. Each opportunity
            // is therefore counted either by its own close date or through its products, never
            // both.
            if ("1".equals(foredate)) {
                sql += " and (select count(p.id) from opportunitypdt p where o.id=p.opportunity)=0 ";
                pdtsql += " and  p.servicedate >=to_date('" + ForecastUtils.formatDate(startdate.getTime())
                        + "','yyyy-MM-dd') and " + " p.servicedate <to_date('"
                        + ForecastUtils.formatDate(enddate.getTime()) + "','yyyy-MM-dd')";
            } else {
                pdtsql += " and  o.jsrq >=to_date('" + ForecastUtils.formatDate(startdate.getTime())
                        + "','yyyy-MM-dd') and " + " o.jsrq <to_date('"
                        + ForecastUtils.formatDate(enddate.getTime()) + "','yyyy-MM-dd')";
            }
            pdtsql += ") p1";
            // A product-line filter on products goes through product.cpxl. cpxl is first looked up
            // as a tp_sys_code id and replaced by its codevalue. If no code row exists, the raw
            // cpxl is compared. The where clause on po drops product lines with no matching
            // product, despite the left join.
            if ("1".equals(foretype) && !"all".equals(cpxl)) {
                if (!"".equals(cpxl)) {
                    List<Map> cpxls = queryBySQL(
                            "select id,codevalue from tp_sys_code where id='" + sqlcpxl + "'");
                    String queryxl = cpxl;
                    if (cpxls.size() > 0) {
                        queryxl = (String) cpxls.get(0).get("codevalue");
                    }
                    String sqlqueryxl = queryxl == null ? null : queryxl.replace("'", "''");
                    pdtsql += " left join product po on p1.product2=po.id where po.cpxl='" + sqlqueryxl + "'";
                } else {
                    pdtsql += " left join product po on p1.product2=po.id where po.cpxl is null";
                }

            }
            List<Map> opportunitys = queryBySQL(sql);
            List<Map> opppdts = queryBySQL(pdtsql);

            Map<String, BigDecimal> totalForecasts = ForecastUtils.totalOppAmtAndQnt(opportunitys, opppdts, foreperiod,
                    foredate);

            List<TpSysForecastdata> forecastdatas = new ArrayList<TpSysForecastdata>();
            List<TpSysForecastdata> forecastbases = new ArrayList<TpSysForecastdata>();
            // A non-numeric foreper throws here and ends in the catch block below.
            int intforeper = Integer.valueOf(foreper);
            Calendar tempqscal = Calendar.getInstance();
            tempqscal.set(Calendar.DAY_OF_MONTH, 1);
            tempqscal.set(Calendar.YEAR, Integer.valueOf(foreyear));
            tempqscal.set(Calendar.MONTH, cal.get(Calendar.MONTH));
            // Runs foreper + 1 times, so both ends of startnum..endnum are included. A period with
            // no stored row gets a blank row carrying only user, year, period and type. Every
            // period in the window therefore appears in the output.
            for (int i = 0; i < intforeper + 1; i++) {
                boolean flag = true;
                String tempyear = tempqscal.get(Calendar.YEAR) + "";
                String tempmonth = (tempqscal.get(Calendar.MONTH) + 1) + "";
                if (!"0".equals(foreperiod)) {
                    tempmonth = ForecastUtils.month2Quarterly(tempqscal.get(Calendar.MONTH) + 1) + "";
                }
                for (TpSysForecastdata ca : castdatas) {
                    // Rows are matched on year and period strings. The period is the unpadded
                    // month in monthly mode and the quarter number otherwise, so the two forms
                    // must stay consistent with the stored data.
                    if (tempyear.equals(ca.getForecastyear()) && tempmonth.equals(ca.getForecastperiod())) {
                        forecastdatas.add(ca);
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    TpSysForecastdata ca = new TpSysForecastdata();
                    ca.setForecastor(userid);
                    ca.setForecastyear(tempyear);
                    ca.setForecastperiod(tempmonth);
                    ca.setForecattype(foreperiod);
                    forecastdatas.add(ca);
                }
                if ("0".equals(foreperiod)) {
                    tempqscal.add(Calendar.MONTH, 1);
                } else {
                    tempqscal.add(Calendar.MONTH, 3);
                }
            }
            // Only the first quota matching a period's year and period is used. A quota without a
            // currency is taken to be in the company currency. Its revenue is converted into the
            // company currency, which also becomes the row's display currency.
            for (TpSysForecastdata ca : forecastdatas) {
                for (TpSysUserQuotas tq : quotas) {
                    if (!ca.getForecastyear().equals(tq.getForecastyear())
                            || !ca.getForecastperiod().equals(tq.getForecastperiod())) {
                        continue;
                    }
                    if (tq.getCurrency() == null || "".equals(tq.getCurrency())) {
                        tq.setCurrency(currency);
                    }
                    ca.setCurrencystp(currency);
                    ca.setQuotaqnt(tq.getQuantity());
                    ca.setQuotas(bzzh(currencymap, tq.getRevenue(), tq.getCurrency(), currency));
                    break;
                }
                // Without a company currency, no conversion is attempted for this row.
                if (currency == null || "".equals(currency)) {
                    continue;
                }
                if (ca.getCurrency() == null || "".equals(ca.getCurrency())) {
                    ca.setCurrency(currency);
                }
                if (ca.getCurrencystp() == null || "".equals(ca.getCurrencystp())) {
                    ca.setCurrencystp(currency);
                }
                // Stored amounts are converted from the row's currency to its display currency
                // only when the two differ. Null, empty and "0" values are left untouched.
                if (!ca.getCurrencystp().equals(ca.getCurrency())) {

                    if (ca.getQuotas() != null && !"".equals(ca.getQuotas()) && !"0".equals(ca.getQuotas())) {
                        ca.setQuotas(bzzh(currencymap, ca.getQuotas(), ca.getCurrency(), ca.getCurrencystp()));
                    }

                    if (ca.getBestcaseamt() != null && !"".equals(ca.getBestcaseamt())
                            && !"0".equals(ca.getBestcaseamt())) {
                        ca.setBestcaseamt(bzzh(currencymap, ca.getBestcaseamt(), ca.getCurrency(),
                                ca.getCurrencystp()));
                    }
                    if (ca.getBests() != null && !"".equals(ca.getBests()) && !"0".equals(ca.getBests())) {
                        ca.setBests(bzzh(currencymap, ca.getBests(), ca.getCurrency(), ca.getCurrencystp()));
                    }
                    if (ca.getCommitamt() != null && !"".equals(ca.getCommitamt()) && !"0".equals(ca.getCommitamt())) {
                        ca.setCommitamt(bzzh(currencymap, ca.getCommitamt(), ca.getCurrency(), ca.getCurrencystp()));
                    }
                    if (ca.getCommits() != null && !"".equals(ca.getCommits()) && !"0".equals(ca.getCommits())) {
                        ca.setCommits(bzzh(currencymap, ca.getCommits(), ca.getCurrency(), ca.getCurrencystp()));
                    }
                    if (ca.getCloseds() != null && !"".equals(ca.getCloseds()) && !"0".equals(ca.getCloseds())) {
                        ca.setCloseds(bzzh(currencymap, ca.getCloseds(), ca.getCurrency(), ca.getCurrencystp()));
                    }
                    if (ca.getPipelines() != null && !"".equals(ca.getPipelines()) && !"0".equals(ca.getPipelines())) {
                        ca.setPipelines(bzzh(currencymap, ca.getPipelines(), ca.getCurrency(), ca.getCurrencystp()));
                    }
                }
            }
            // 初始化一些数据
            BigDecimal closed = null;
            BigDecimal commit;
            BigDecimal best;
            BigDecimal pipeline;
            BigDecimal closedqnt = null;
            BigDecimal commitqnt;
            BigDecimal bestqnt;
            BigDecimal pipelineqnt;
            TpSysForecastdata totaldata = new TpSysForecastdata();
            BigDecimal quatos = new BigDecimal(0);
            BigDecimal tclosed = new BigDecimal(0);
            BigDecimal tcommit = new BigDecimal(0);
            BigDecimal tbest = new BigDecimal(0);
            BigDecimal tpipeline = new BigDecimal(0);
            BigDecimal quatosqnt = new BigDecimal(0);
            BigDecimal tclosedqnt = new BigDecimal(0);
            BigDecimal tcommitqnt = new BigDecimal(0);
            BigDecimal tbestqnt = new BigDecimal(0);
            BigDecimal tpipelineqnt = new BigDecimal(0);
            for (TpSysForecastdata ca : forecastdatas) {
                closed = new BigDecimal(0);
                commit = new BigDecimal(0);
                best = new BigDecimal(0);
                pipeline = new BigDecimal(0);

                closedqnt = new BigDecimal(0);
                commitqnt = new BigDecimal(0);
                bestqnt = new BigDecimal(0);
                pipelineqnt = new BigDecimal(0);
                String key = ca.getForecastyear() + ca.getForecastperiod();
                if (totalForecasts.containsKey(key + "已签单")) {
                    closed = closed.add(totalForecasts.get(key + "已签单"));
                }
                if (totalForecasts.containsKey(key + "已签单" + "qnt")) {
                    closedqnt = closedqnt.add(totalForecasts.get(key + "已签单" + "qnt"));
                }
                if (totalForecasts.containsKey(key + "承诺额")) {
                    commit = commit.add(totalForecasts.get(key + "承诺额"));
                }
                if (totalForecasts.containsKey(key + "承诺额" + "qnt")) {
                    commitqnt = commitqnt.add(totalForecasts.get(key + "承诺额" + "qnt"));
                }

                if (totalForecasts.containsKey(key + "超常发挥")) {
                    best = best.add(totalForecasts.get(key + "超常发挥"));
                }
                if (totalForecasts.containsKey(key + "超常发挥" + "qnt")) {
                    bestqnt = bestqnt.add(totalForecasts.get(key + "超常发挥" + "qnt"));
                }
                // Totals are cumulative. Pipeline starts as best plus commit before closed is
                // added, then the stored Pipeline amount is added. Commit then includes closed,
                // and best includes commit. Example: closed 10, commit 20, best 5, Pipeline 7
                // gives commit 30, best 35, pipeline 32.
                pipeline = pipeline.add(best).add(commit);
                pipelineqnt = pipelineqnt.add(bestqnt).add(commitqnt);
                commit = commit.add(closed);
                commitqnt = commitqnt.add(closedqnt);
                best = best.add(commit);
                bestqnt = bestqnt.add(commitqnt);
                if (totalForecasts.containsKey(key + "Pipeline")) {
                    pipeline = pipeline.add(totalForecasts.get(key + "Pipeline"));
                }
                if (totalForecasts.containsKey(key + "Pipeline" + "qnt")) {
                    pipelineqnt = pipelineqnt.add(totalForecasts.get(key + "Pipeline" + "qnt"));
                }
                ca.setCloseds(closed.toString());
                ca.setClosedsqnt(closedqnt.toString());
                ca.setCommits(commit.toString());
                ca.setCommitsqnt(commitqnt.toString());
                ca.setBests(best.toString());
                ca.setBestsqnt(bestqnt.toString());
                ca.setPipelines(pipeline.toString());
                ca.setPipelinesqnt(pipelineqnt.toString());
                if (currency != null && !"".equals(currency)) {
                    if (ca.getCurrency() == null || "".equals(ca.getCurrency())) {
                        ca.setCurrency(currency);
                    }
                    if (ca.getCurrencystp() == null || "".equals(ca.getCurrencystp())) {
                        ca.setCurrencystp(currency);
                    }
                    // Computed amounts are in the company currency and are converted to the row's
                    // display currency here, before any filled-in overrides replace them.
                    if (!currency.equals(ca.getCurrencystp())) {
                        ca.setCloseds(bzzh(currencymap, ca.getCloseds(), currency, ca.getCurrencystp()));
                        ca.setCommits(bzzh(currencymap, ca.getCommits(), currency, ca.getCurrencystp()));
                        ca.setBests(bzzh(currencymap, ca.getBests(), currency, ca.getCurrencystp()));
                        ca.setPipelines(bzzh(currencymap, ca.getPipelines(), currency, ca.getCurrencystp()));
                    }
                }
                // 已填写的承诺额、超常发挥值覆盖计算值
                if (ca.getCommitamt() != null && !"".equals(ca.getCommitamt())) {
                    ca.setCommits(ca.getCommitamt());
                    ca.setIsrepcommits("true");
                }
                if (ca.getCommitqnt() != null && !"".equals(ca.getCommitqnt())) {
                    ca.setCommitsqnt(ca.getCommitqnt());
                    ca.setIsrepcommitsqnt("true");
                }
                if (ca.getBestcaseamt() != null && !"".equals(ca.getBestcaseamt())) {
                    ca.setBests(ca.getBestcaseamt());
                    ca.setIsrepbests("true");
                }
                if (ca.getBestcaseqnt() != null && !"".equals(ca.getBestcaseqnt())) {
                    ca.setBestsqnt(ca.getBestcaseqnt());
                    ca.setIsrepbestsqnt("true");
                }
                // closed and pipeline are summed from the computed company-currency values. commit
                // and best come from the row, possibly overridden, and are converted back to the
                // company currency. Quantities are summed without conversion.
                tclosed = tclosed.add(closed);
                if (currency != null && !"".equals(currency) && !currency.equals(ca.getCurrencystp())) {
                    tcommit = tcommit.add(new BigDecimal(
                            bzzh(currencymap, ca.getCommits(), ca.getCurrencystp(), currency)));
                    tbest = tbest.add(new BigDecimal(bzzh(currencymap, ca.getBests(), ca.getCurrencystp(), currency)));
                } else {
                    tcommit = tcommit.add(new BigDecimal(ca.getCommits()));
                    tbest = tbest.add(new BigDecimal(ca.getBests()));
                }
                tpipeline = tpipeline.add(pipeline);

                tclosedqnt = tclosedqnt.add(closedqnt);
                tcommitqnt = tcommitqnt.add(new BigDecimal(ca.getCommitsqnt()));
                tbestqnt = tbestqnt.add(new BigDecimal(ca.getBestsqnt()));
                tpipelineqnt = tpipelineqnt.add(pipelineqnt);
                if (ca.getQuotas() != null && !"".equals(ca.getQuotas())) {
                    if (currency != null && !"".equals(currency) && !currency.equals(ca.getCurrencystp())) {
                        quatos = quatos.add(new BigDecimal(
                                bzzh(currencymap, ca.getQuotas(), ca.getCurrencystp(), currency)));
                    } else {
                        quatos = quatos.add(new BigDecimal(ca.getQuotas()));
                    }
                    ca.setQuotas(ca.getQuotas());
                }
                if (ca.getQuotaqnt() != null && !"".equals(ca.getQuotaqnt())) {
                    quatosqnt = quatosqnt.add(new BigDecimal(ca.getQuotaqnt()));
                }
                // The snapshot is taken before formatting, so forecastbases is formatted
                // separately below with "0" rather than foredis.
                forecastbases.add(cloneForeCastData(ca));
                ForecastUtils.formatForecast(ca, foredis, ca.getCurrencystp());
            }
            /** 设置合计 */
            totaldata.setCurrency(currency);
            totaldata.setQuotas(quatos.toString());
            totaldata.setCloseds(tclosed.toString());
            totaldata.setCommits(tcommit.toString());
            totaldata.setBests(tbest.toString());
            totaldata.setPipelines(tpipeline.toString());

            totaldata.setQuotaqnt(quatosqnt.toString());
            totaldata.setClosedsqnt(tclosedqnt.toString());
            totaldata.setCommitsqnt(tcommitqnt.toString());
            totaldata.setBestsqnt(tbestqnt.toString());
            totaldata.setPipelinesqnt(tpipelineqnt.toString());
            ForecastUtils.formatForecast(totaldata, foredis, currency);
            for (TpSysForecastdata tf : forecastbases) {
                ForecastUtils.formatForecast(tf, "0", tf.getCurrencystp());
            }
            initOptions(sr, ui, foreperiod, foreyear, isrevenue, isquantity, foretype, "1");
            sr.put("foreyear", foreyear);
            sr.put("foremon", foremon);
            sr.put("endyear", endyear);
            sr.put("endmonth", endmonth);
            sr.put("forenum", forenum);
            sr.put("foreper", foreper);
            sr.put("cpxl", cpxl);
            sr.put("forecastdatas", forecastdatas);
            sr.put("forecastbases", forecastbases);
            sr.put("totaldata", totaldata);
            // Views are queried again only when selectab is "1".
            if ("1".equals(selectab)) {
                queryViews(sr);
            }
        } catch (Exception ex) {
            // Errors are logged only. The caller gets sr with whatever was stored before the
            // failure and no error key.
            ex.printStackTrace();
            CCLog.wSystemErrorLog(userInfo, "预测-普通用户预测查看功能出错", ex);
        }
        return sr;
    }

}
