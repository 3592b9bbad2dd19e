package com.meltevo.platform.modcustomforecast.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysForecastdata;
import com.meltevo.dbu.oltp.TpSysForecasthistory;
import com.meltevo.dbu.oltp.TpSysUserQuotas;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.modcustomforecast.action.ForecastUtils;
import com.meltevo.syseg.servicecore.BaseService;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomForecastService extends BaseService {


	/**
	 * Builds and stores one history row per period for a non-manager user, from the start period
	 * through foreper further periods. A manager is handed to submitManagerNew instead. Any
	 * exception is logged and sr is returned as it stands, with no "error" entry added.
	 */
	private ServiceResult submit(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		try {

			String userid = (String) vs.get("userid");
			if (userid == null || "".equals(userid)) {
				sr.put("error", "no permission");
				return sr;
			}
			// queryPermisson must run first: it fills "foreuser", and a missing entry stops the
			// submit.
			queryPermisson(vs, sr);
			Map foreuser = (Map) sr.get("foreuser");
			if (foreuser == null) {
				sr.put("error", "no permission");
				return sr;
			}
			// 1、检查几年几个月提交的预测
			String foreyear = (String) vs.get("foreyear");
			String foremon = (String) vs.get("foremon");
			String foreper = (String) vs.get("foreper");
			String cpxl = (String) vs.get("cpxl");
			if (userid != null && !"".equals(userid) && foreyear != null) {
				// 查看该用户是否是经理
				Map mnMap = queryManager(userid);
				Map manager = (Map) mnMap.get("manager");
				if (manager != null) {
					//若是经理，调用新规则
					return submitManagerNew(vs,mnMap,userid,sr);

				}
				UserInfo ui = vs.getUserInfo();
				// initcomponent returns the result map that is used from here on. The forecast
				// settings below are read from it.
				sr = initcomponent(sr, ui);
				String isrevenue = (String) sr.get("isrevenue");
				String isquantity = (String) sr.get("isquantity");
				String foreperiod = (String) sr.get("foreperiod");// 月或季度
				String foredate = (String) sr.get("foredate");// 使用结算日期/服务日期
				String foretype = (String) sr.get("foretype");// 是否按产品线预测

				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.DATE, 1);
				cal.set(Calendar.YEAR, Integer.valueOf(foreyear));
				// cal becomes the first day of the start period. In quarter mode, foremon holds a
				// quarter number and is mapped to a month with quarter2Month.
				if ("0".equals(foreperiod))
					cal.set(Calendar.MONTH, Integer.valueOf(foremon) - 1);
				else
					cal.set(Calendar.MONTH,
							ForecastUtils.quarter2Month(Integer.valueOf(foremon)) - 1);
				Integer startnum = 0;
				Integer endnum = 0;
				Calendar enddate = Calendar.getInstance();
				String endyear = "";
				String endmonth = "";
				if ("0".equals(foreperiod)) {
					foreyear = cal.get(Calendar.YEAR) + "";
					foremon = (cal.get(Calendar.MONTH) + 1) + "";
					enddate.set(Calendar.DATE, 1);
					enddate.set(Calendar.YEAR, Integer.valueOf(foreyear));
					enddate.set(Calendar.MONTH, Integer.valueOf(foremon) - 1);
					enddate.add(Calendar.MONTH, Integer.valueOf(foreper));
					endyear = enddate.get(Calendar.YEAR) + "";
					endmonth = (enddate.get(Calendar.MONTH) + 1) + "";
					// Period numbers are yyyyMM with the month zero-padded. For example, 2024-11
					// with foreper 2 gives startnum 202411 and endnum 202501.
					startnum = Integer
							.valueOf(foreyear
									+ (foremon.length() > 1 ? foremon : ("0" + foremon)));
					endnum = Integer.valueOf(endyear
							+ (endmonth.length() > 1 ? endmonth : ("0" + endmonth)));
					// enddate becomes the exclusive upper bound for the date filters. In the
					// example above it moves to 2025-02-01.
					enddate.add(Calendar.MONTH, 1);// 加一个月
				} else {
					// 加了几个季度
					foreyear = cal.get(Calendar.YEAR) + "";
					foremon = ForecastUtils.month2Quarterly(cal.get(Calendar.MONTH) + 1) + "";
					enddate.set(Calendar.DATE, 1);
					enddate.set(Calendar.YEAR, Integer.valueOf(foreyear));
					enddate.set(Calendar.MONTH, cal.get(Calendar.MONTH));
					enddate.add(Calendar.MONTH, Integer.valueOf(foreper) * 3);
					int endjd = ForecastUtils.month2Quarterly(enddate.get(Calendar.MONTH) + 1);
					endyear = enddate.get(Calendar.YEAR) + "";
					endmonth = endjd + "";
					// A quarter is stored as year, "0", quarter. For example, 2024 Q2 gives
					// 202402. This matches the padding used for perioadnumber further down.
					startnum = Integer.valueOf(foreyear + "0" + foremon);
					endnum = Integer.valueOf(endyear + "0" + endmonth);
					int endmth = ForecastUtils.quarter2Month(endjd);
					// enddate moves to the first month of the last quarter, then forward three
					// months, so it is an exclusive bound just past that quarter.
					enddate.set(Calendar.MONTH, Integer.valueOf(endmth) - 1);
					enddate.add(Calendar.MONTH, 3);
				}

				// 预测内容：0 金额，1 数量，2 金额和数量
				String forenum = "0";
				if (!"true".equals(isrevenue) && "true".equals(isquantity))
					forenum = "1";
				else if ("true".equals(isrevenue) && "true".equals(isquantity))
					forenum = "2";

				Map<String, String> currencymap = isDhb(vs.getUserInfo());
				String currency = currencymap.get("gsbz");
				String jinesql = getCurrencyAmount("o","jine",currencymap);
				String totalpricesql = getCurrencyAmount("p","totalprice",currencymap);
				// 设置查询条件
				String foredatasql = "perioadnumber>=" + startnum
						+ " and perioadnumber<=" + endnum
						+ " and forecastor='" + quoteLiteral(userid) + "' and director is null  " +
						"and forecattype='" + foreperiod + "'";
				String quotasql = "periodnumber>=" + startnum
						+ " and periodnumber<=" + endnum
						+ " and userid='" + quoteLiteral(userid) + "' and forecasttype='" + foreperiod + "' ";
				if("1".equals(foretype)){
					// An empty cpxl matches only rows with no product family. "all" leaves quotas
					// unfiltered, but forecast rows are still matched on the literal family value.
					if(!"".equals(cpxl)){
						if(!"all".equals(cpxl)){
							quotasql += " and productFamily='" + quoteLiteral(cpxl) + "'";
						}
						foredatasql += " and productfamily='" + quoteLiteral(cpxl) + "'";
					}else{
						quotasql += " and productFamily is null ";
						foredatasql += " and productfamily is null";
					}
				}else{
					quotasql+= " and productFamily is null ";
					foredatasql += " and productfamily is null";
				}
				List<TpSysForecastdata> castdatas = getForedatas(foredatasql);
				List<TpSysUserQuotas> quotas = getUserquotas(quotasql);

				// 商机的预测类型，为空时按阶段从代码表取
				String forecasttypesql = "case when o.forecasttype is not null then o.forecasttype " +
						" when (select c.forecasttype from tp_sys_code c " +
						"where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null " +
						"and c.codevalue=o.jieduan) is not null " +
						"then (select c.forecasttype from tp_sys_code c " +
						"where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null " +
						"and c.codevalue=o.jieduan) else '' end as forecasttype ";
				String sql = " select o.id,"+jinesql+",jieduan,"+forecasttypesql
						+ ",jsrq from Opportunity o where o.ownerid='" + quoteLiteral(userid) +
						"' and o.is_deleted='0' ";
				sql += " and o.jsrq >=to_date('" + ForecastUtils.formatDate(cal.getTime())
						+ "','yyyy-MM-dd') and " + " o.jsrq <to_date('" + ForecastUtils.formatDate(enddate.getTime())
						+ "','yyyy-MM-dd') ";

				String pdtsql = "select * from (select o.jsrq,"+jinesql+",o.jieduan,"+forecasttypesql
						+ ",p.product2, p.servicedate,p.currency,"+totalpricesql
						+ ",p.quantity,p.opportunity from opportunitypdt p " +
						"left join opportunity o " +
						"on p.opportunity=o.id where p.opportunity is not null " +
						"and o.ownerid='" + quoteLiteral(userid) + "'  and p.is_deleted='0'  ";
				if ("1".equals(foredate)) {
					// 有产品明细的商机按明细的服务日期统计
					sql += " and (select count(p.id) from opportunitypdt p where o.id=p.opportunity)=0 ";
					pdtsql += " and  p.servicedate >=to_date('"
							+ ForecastUtils.formatDate(cal.getTime()) + "','yyyy-MM-dd') and "
							+ " p.servicedate <to_date('" + ForecastUtils.formatDate(enddate.getTime()) + "','yyyy-MM-dd')";
				} else {
					pdtsql += " and  o.jsrq >=to_date('"
							+ ForecastUtils.formatDate(cal.getTime()) + "','yyyy-MM-dd') and "
							+ " o.jsrq <to_date('" + ForecastUtils.formatDate(enddate.getTime()) + "','yyyy-MM-dd')";
				}
				pdtsql += ") p1";
				// Product rows are limited to the chosen product line through its code value. If
				// the code id is not found, no product filter is added.
				if("1".equals(foretype) && !"all".equals(cpxl)){
					//根据产品线的编号找值（查出来的是文本）
					List<Map>  cpxls = queryBySQL("select id,codevalue from tp_sys_code where id='"+quoteLiteral(cpxl)+"'");
					String queryxl = cpxl;
					if(cpxls.size()>0){
						queryxl = (String) cpxls.get(0).get("codevalue");
						pdtsql += " left join product po on p1.product2=po.id where ";
						if(!"".equals(queryxl)){
							pdtsql += " po.cpxl='"+quoteLiteral(queryxl)+"'";
						}else{
							pdtsql += " po.cpxl is null ";
						}
					}
				}
				sr.put("startDate", ForecastUtils.formatDate(cal.getTime()));
				sr.put("endDate", ForecastUtils.formatDate(enddate.getTime()));

				List<Map> opportunitys = queryBySQL(sql);
				List<Map> opppdts = queryBySQL(pdtsql);

				Map<String, List<Map>> opppdtMap = new HashMap<String, List<Map>>();
				// Groups product rows by opportunity id. A null id is grouped under the null key.
				for (Map m : opppdts) {
					String key = (String) m.get("opportunity");
					List<Map> list = null;
					if (opppdtMap.containsKey(key)) {
						list = opppdtMap.get(key);
					} else {
						list = new ArrayList<Map>();
					}
					list.add(m);
					opppdtMap.put(key, list);
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Map<String, BigDecimal> totalForecasts = new HashMap<String, BigDecimal>();

				BigDecimal big = null;
				String tempyear;
				String tempmonth;
				// 将商机信息归为后续处理数据
				for (Map o : opportunitys) {
					String jsrq = o.get("jsrq").toString();
					String jine = o.get("jine") == null ? "0" : (String) o
							.get("jine");
					String forecasttype = o.get("forecasttype") == null ? "" : (String) o.get("forecasttype");
					Calendar jsrqcal = Calendar.getInstance();
					jsrqcal.setTime(sdf.parse(jsrq));
					int year = jsrqcal.get(Calendar.YEAR);
					int month = jsrqcal.get(Calendar.MONTH) + 1;
					if(!"0".equals(foreperiod)){
						month = ForecastUtils.month2Quarterly(month);
					}
					// The key is year, unpadded month or quarter, and forecast type. For example,
					// March 2024 and 已签单 give "20243已签单". The key must match forecastyear +
					// forecastperiod as built further down.
					String key = year + "" + month + forecasttype;
					if (totalForecasts.containsKey(key)) {
						big = totalForecasts.get(key);
					} else {
						big = new BigDecimal(0);
					}
					totalForecasts.put(key, big.add(new BigDecimal(jine)));
				}
				// Product quantities are always summed here. Product amounts are added only under
				// service-date mode, because otherwise the opportunity amount was already counted
				// in the loop above.
				for (Map m : opppdts) {
					String jsrq = m.get("jsrq").toString();
					if ("1".equals(foredate)) {
						jsrq = m.get("servicedate") + "";
					}
					String forecasttype = m.get("forecasttype") == null ? "" :
							(String) m.get("forecasttype");

					Calendar jsrqcal = Calendar.getInstance();
					jsrqcal.setTime(sdf.parse(jsrq));
					int year = jsrqcal.get(Calendar.YEAR);
					int month = jsrqcal.get(Calendar.MONTH) + 1;
					if(!"0".equals(foreperiod)){
						month = ForecastUtils.month2Quarterly(month);
					}
					String key = year + "" + month + forecasttype;
					String keyqnt = year + "" + month + forecasttype + "qnt";
					String jine = m.get("totalprice") == null ? "0" : m
							.get("totalprice") + "";

					String quantity = m.get("quantity") == null ? "0" : (String) m
							.get("quantity");
					//按服务日期
					if("1".equals(foredate)){
						if (totalForecasts.containsKey(key)) {
							big = totalForecasts.get(key);
						} else {
							big = new BigDecimal(0);
						}
						totalForecasts.put(key, big.add(new BigDecimal(jine)));
					}
					if (totalForecasts.containsKey(keyqnt)) {
						big = totalForecasts.get(keyqnt);
					} else {
						big = new BigDecimal(0);
					}
					totalForecasts.put(keyqnt, big.add(new BigDecimal(quantity)));
				}

				/**
				 * 根据申报起始期和申报期数，生成每期的预测记录
				 */

				List<TpSysForecastdata> forecastdatas = new ArrayList<TpSysForecastdata>();
				int intforeper = Integer.valueOf(foreper);// 申报预测期数，加上本期，一共intforeper个共申报intforeper+1张表
				Calendar tempqscal = Calendar.getInstance();// 当前申报期数，循环+1，到最后一个+intforeper
				tempqscal.set(Calendar.DATE, 1);
				tempqscal.set(Calendar.YEAR, Integer.valueOf(foreyear));
				tempqscal.set(Calendar.MONTH, cal.get(Calendar.MONTH));
				for (int i = 0; i < intforeper + 1; i++) {
					boolean flag = true;

					tempyear = tempqscal.get(Calendar.YEAR) + "";
					tempmonth = (tempqscal.get(Calendar.MONTH) + 1) + "";
					if (!"0".equals(foreperiod)) {
						tempmonth = ForecastUtils.month2Quarterly(tempqscal.get(Calendar.MONTH) + 1) + "";
					}

					// An existing stored row for the same year and period is reused, and the first
					// match wins. Otherwise a blank row is created, so every period in the range
					// gets exactly one row.
					for (TpSysForecastdata ca : castdatas) {
						if (tempyear.equals(ca.getForecastyear())
								&& tempmonth.equals(ca.getForecastperiod())) {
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
					if ("0".equals(foreperiod))
						tempqscal.add(Calendar.MONTH, 1);
					else
						tempqscal.add(Calendar.MONTH, 3);// 添加几期

				}

				// 填入对应期的配额，并按币种换算金额
				for (TpSysForecastdata ca : forecastdatas) {

					for (TpSysUserQuotas tq : quotas) {
						if (ca.getForecastyear().equals(tq.getForecastyear())
								&& ca.getForecastperiod().equals(
								tq.getForecastperiod())) {

							// A quota without a currency is taken to be in the company currency.
							if (tq.getCurrency() == null
									|| "".equals(tq.getCurrency())) {
								tq.setCurrency(currency);
							}
							ca.setCurrencystp(currency);
							ca.setQuotaqnt(tq.getQuantity());
							ca.setQuotas(bzzh(
									currencymap,
									tq.getRevenue(),
									tq.getCurrency(), currency));
							break;
						}
					}

					// Amounts stored in ca's own currency are converted to currencystp when the
					// two differ. Empty or "0" values are not converted.
					if (currency != null && !"".equals(currency)) {
						if (ca.getCurrency() == null
								|| "".equals(ca.getCurrency())) {
							ca.setCurrency(currency);
						}
						if (ca.getCurrencystp() == null
								|| "".equals(ca.getCurrencystp())) {
							ca.setCurrencystp(currency);
						}
						if (!ca.getCurrencystp().equals(ca.getCurrency())) {
							if (ca.getQuotas() != null
									&& !"".equals(ca.getQuotas())
									&&!"0".equals(ca.getQuotas()))
								ca.setQuotas(bzzh(currencymap,
										ca.getQuotas(),
										ca.getCurrency(),
										ca.getCurrencystp()));
							if (ca.getBestcaseamt() != null
									&& !"".equals(ca.getBestcaseamt())
									&&!"0".equals(ca.getBestcaseamt()))
								ca.setBestcaseamt(bzzh(currencymap,
										ca.getBestcaseamt(),
										ca.getCurrency(),
										ca.getCurrencystp()));
							if (ca.getBests() != null
									&& !"".equals(ca.getBests())
									&&!"0".equals(ca.getBests()))
								ca.setBests(bzzh(currencymap,
										ca.getBests(),
										ca.getCurrency(),
										ca.getCurrencystp()));
							if (ca.getCommitamt() != null
									&& !"".equals(ca.getCommitamt())
									&&!"0".equals(ca.getCommitamt()))
								ca.setCommitamt(bzzh(currencymap,
										ca.getCommitamt(),
										ca.getCurrency(),
										ca.getCurrencystp()));
							if (ca.getCommits() != null
									&& !"".equals(ca.getCommits())
									&&!"0".equals(ca.getCommits()))
								ca.setCommits(bzzh(currencymap,
										ca.getCommits(),
										ca.getCurrency(),
										ca.getCurrencystp()));
							if (ca.getCloseds() != null
									&& !"".equals(ca.getCloseds())
									&&!"0".equals(ca.getCloseds()))
								ca.setCloseds(bzzh(currencymap,
										ca.getCloseds(),
										ca.getCurrency(),
										ca.getCurrencystp()));
							if (ca.getPipelines() != null
									&& !"".equals(ca.getPipelines())
									&&!"0".equals(ca.getPipelines()))
								ca.setPipelines(bzzh(currencymap,
										ca.getPipelines(),
										ca.getCurrency(),
										ca.getCurrencystp()));
						}

					}

				}

				// 跟商机汇总

				BigDecimal closed = null;
				BigDecimal commit = null;
				BigDecimal best = null;
				BigDecimal pipeline = null;
				BigDecimal closedqnt = null;
				BigDecimal commitqnt = null;
				BigDecimal bestqnt = null;
				BigDecimal pipelineqnt = null;

				List<TpSysForecasthistory> forecasthis = new ArrayList<TpSysForecasthistory>();

				for (TpSysForecastdata ca : forecastdatas) {
					// The product family is overwritten on every row, including reused stored
					// rows.
					ca.setProductfamily(cpxl);
					closed = new BigDecimal(0);
					commit = new BigDecimal(0);
					best = new BigDecimal(0);
					pipeline = new BigDecimal(0);
					closedqnt = new BigDecimal(0);
					commitqnt = new BigDecimal(0);
					bestqnt = new BigDecimal(0);
					pipelineqnt = new BigDecimal(0);

					String key = ca.getForecastyear() + ""
							+ ca.getForecastperiod();

					// 年、月、已签单

					if (totalForecasts.containsKey(key + "已签单")) {
						closed = closed.add(totalForecasts.get(key + "已签单"));
					}
					if (totalForecasts.containsKey(key + "已签单" + "qnt")) {
						closedqnt = closedqnt.add(totalForecasts.get(key + "已签单" + "qnt"));
					}
					// 年、月、承诺额
					if (totalForecasts.containsKey(key + "承诺额")) {
						commit = commit.add(totalForecasts.get(key + "承诺额"));
					}
					if (totalForecasts.containsKey(key + "承诺额" + "qnt")) {
						commitqnt = commitqnt.add(totalForecasts.get(key + "承诺额"+ "qnt"));
					}

					// 年、月、超常发挥
					if (totalForecasts.containsKey(key + "超常发挥")) {
						best = best.add(totalForecasts.get(key + "超常发挥"));
					}
					if (totalForecasts.containsKey(key + "超常发挥" + "qnt")) {
						bestqnt = bestqnt.add(totalForecasts.get(key + "超常发挥"+ "qnt"));
					}

					// The order here is needed. Pipeline takes best and commit before commit
					// absorbs closed, and then best absorbs the new commit. For example, closed
					// 10, commit 20, best 5 and pipeline 7 give pipeline 32, commit 30 and best
					// 35.
					pipeline = pipeline.add(best).add(commit);
					pipelineqnt = pipelineqnt.add(bestqnt).add(commitqnt);
					commit = commit.add(closed);
					commitqnt = commitqnt.add(closedqnt);

					best = best.add(commit);
					bestqnt = bestqnt.add(commitqnt);
					// 年、月、Pipeline
					if (totalForecasts.containsKey(key + "Pipeline")) {
						pipeline = pipeline.add(totalForecasts.get(key
								+ "Pipeline"));
					}
					if (totalForecasts.containsKey(key + "Pipeline" + "qnt")) {
						pipelineqnt = pipelineqnt.add(totalForecasts.get(key
								+ "Pipeline" + "qnt"));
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
						if (ca.getCurrency() == null
								|| "".equals(ca.getCurrency())) {
							ca.setCurrency(currency);
						}
						if (ca.getCurrencystp() == null
								|| "".equals(ca.getCurrencystp())) {
							ca.setCurrencystp(currency);
						}
						// The totals above are in the company currency and are converted when the
						// row's display currency differs.
						if (!currency.equals(ca.getCurrencystp())) {
							ca.setCloseds(bzzh(currencymap,
									ca.getCloseds(),
									currency, ca.getCurrencystp()));
							ca.setCommits(bzzh(currencymap,
									ca.getCommits(),
									currency, ca.getCurrencystp()));
							ca.setBests(bzzh(currencymap,
									ca.getBests(),
									currency, ca.getCurrencystp()));
							ca.setPipelines(bzzh(currencymap,
									ca.getPipelines(),
									currency, ca.getCurrencystp()));

						}

					}

					// Manually entered commit and best-case values replace the computed ones. The
					// isrep flags record that replacement, and the history row later copies them
					// into commitover and bestcaseover.
					if (ca.getCommitamt() != null
							&& !"".equals(ca.getCommitamt())) {
						ca.setCommits(ca.getCommitamt());
						ca.setIsrepcommits("true");
					}
					if (ca.getCommitqnt() != null
							&& !"".equals(ca.getCommitqnt())) {
						ca.setCommitsqnt(ca.getCommitqnt());
						ca.setIsrepcommitsqnt("true");
					}
					if (ca.getBestcaseamt() != null
							&& !"".equals(ca.getBestcaseamt())) {
						ca.setBests(ca.getBestcaseamt());
						ca.setIsrepbests("true");
					}
					if (ca.getBestcaseqnt() != null
							&& !"".equals(ca.getBestcaseqnt())) {
						ca.setBestsqnt(ca.getBestcaseqnt());
						ca.setIsrepbestsqnt("true");
					}
					if (ca.getQuotas() != null
							&& !"".equals(ca.getQuotas())) {
						ca.setQuotas( ca.getQuotas());

					}
					if (ca.getQuotaqnt() != null) {
						"".equals(ca.getQuotaqnt());
					}

					// A single-digit period is zero-padded. For example, year 2024 and period "3"
					// give 202403.
					ca.setPerioadnumber(Integer.valueOf(ca.getForecastyear()
							+ (ca.getForecastperiod().length() == 1 ? ("0" + ca.getForecastperiod()) : ca.getForecastperiod())));

					// 添加到历史表
					TpSysForecasthistory his = new TpSysForecasthistory();
					his.setForecattype(ca.getForecattype());
					his.setForecastyear(ca.getForecastyear());
					his.setForecastperiod(ca.getForecastperiod());
					his.setProductfamily(ca.getProductfamily());
					his.setForecastor(ca.getForecastor());
					his.setQuotas(ca.getQuotas());
					his.setQuotaqnt(ca.getQuotaqnt());
					his.setClosed(ca.getCloseds());
					his.setClosedqnt(ca.getClosedsqnt());
					his.setCommitamt(ca.getCommits());
					his.setCommitamtmark(ca.getCommitamtmark());
					his.setCommitqnt(ca.getCommitsqnt());
					his.setCommitqntmark(ca.getCommitqntmark());
					if ("true".equals(ca.getIsrepcommits()) || "true".equals(ca.getIsrepcommitsqnt())) {
						his.setCommitover("true");
					}
					his.setBestcaseamt(ca.getBests());
					his.setBestcaseamtmark(ca.getBestcaseamtmark());
					his.setBestcaseqnt(ca.getBestsqnt());
					his.setBestcaseqntmark(ca.getBestcaseqntmark());
					if ("true".equals(ca.getIsrepbests()) || "true".equals(ca.getIsrepbestsqnt())) {
						his.setBestcaseover("true");
					}
					his.setPipelineamt(ca.getPipelines());
					his.setPipelineqnt(ca.getPipelinesqnt());
					his.setPerioadnumber(ca.getPerioadnumber());
					his.setCurrency(ca.getCurrencystp());
					his.setForenum(forenum);
					forecasthis.add(his);
				}
				// Only the history rows are inserted here. The rows in forecastdatas are not
				// written by this method.
				insert(forecasthis);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			CCLog.wSystemErrorLog(userInfo, "预测-普通用户预测提交功能出错", ex);
		}
		return sr;
	}

	/**
	 * 保存总预测
	 */
	private ServiceResult saveTotal(ValueSet vs) {


		// Saves one forecast row. The row is updated when it has an id and inserted otherwise.
		ServiceResult sr = new ServiceResult();
		TpSysForecastdata forecast = (TpSysForecastdata) vs.get("forecast");

		try {

			// A director equal to the forecastor is cleared, so the row is saved as the user's own
			// forecast.
			if(forecast.getDirector()!=null&&forecast.getDirector().equals(forecast.getForecastor())){
				forecast.setDirector(null);
			}

			// For a row with a director, a manual amount or quantity is kept only when its option
			// is null or "4". Any other option clears it.
			if(forecast.getDirector()!=null&&!"".equals(forecast.getDirector())){
				if(forecast.getCommitamtoption()!=null&&!"4".equals(forecast.getCommitamtoption())){
					forecast.setCommitamt(null);
				}
				if(forecast.getCommitqntoption()!=null&&!"4".equals(forecast.getCommitqntoption())){
					forecast.setCommitqnt(null);
				}
				if(forecast.getBestcaseamtoption()!=null&&!"4".equals(forecast.getBestcaseamtoption())){
					forecast.setBestcaseamt(null);
				}
				if(forecast.getBestcaseqntoption()!=null&&!"4".equals(forecast.getBestcaseqntoption())){
					forecast.setBestcaseqnt(null);
				}
			}
			if(forecast.getId()!=null && !"".equals(forecast.getId())){
				update(forecast);
			}else{
				// perioadnumber is computed only on insert, using the same yyyyMM padding as
				// submit. Updates keep the stored value.
				forecast.setPerioadnumber(Integer.valueOf(forecast.getForecastyear()
						+ (forecast.getForecastperiod().length() == 1 ? ("0" +
						forecast.getForecastperiod()) : forecast.getForecastperiod())));

				insert(forecast);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			CCLog.wSystemErrorLog(userInfo, "预测-保存优先功能出错", ex);
		}
		return sr;
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String quoteLiteral(String value) {
		// Doubles single quotes for embedding in a quoted SQL literal. For example, it's becomes
		// it''s. A null value returns null.
		return value == null ? null : value.replace("'", "''");
	}




}
