package com.meltevo.platform.modcustomforecast.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysForecastdata;
import com.meltevo.dbu.oltp.TpSysUserQuotas;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.modcustomforecast.action.ForecastUtils;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Service behind the custom forecast screens; this class builds the manager view, which lists each
 * subordinate's forecast per period together with subtotals and a grand total.
 */
public class CustomForecastService extends BaseService {

	/**
	 * 新预测管理人视图
	 */
	@SuppressWarnings("unchecked")
	public ServiceResult viewForecastForManagerNew(ValueSet vs,
			Map mnMap, String userid, ServiceResult sr) {
		// Builds the manager's forecast grid from opportunity and product data, saved forecasts
		// and quotas. Any exception is logged by the catch at the end, and sr is returned with
		// whatever had been filled in up to that point. The zjxs list passed in is changed: the
		// viewer's own row is appended to it.
		try {
			UserInfo ui = vs.getUserInfo();
			Map manager = (Map) mnMap.get("manager");
			String ownersql = (String) mnMap.get("usersql");
			List<Map> zjxs = (List<Map>) mnMap.get("zjxs");
			Map<String, Set<String>> xsuserMap = (Map<String, Set<String>>) mnMap
					.get("xsuserMap");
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

			String forenum = (String) vs.get("forenum");
			String foreyear = (String) vs.get("foreyear");
			String foremon = (String) vs.get("foremon");
			String foreper = (String) vs.get("foreper");
			String foredis = (String) vs.get("foredis");
			String selectab = (String) vs.get("selectab");
			String viewId = (String) vs.get("viewId");
			String cpxl = (String) vs.get("cpxl");
			sr.put("viewId", viewId);
			if (forenum == null) {
				forenum = defnums;
			}
			if (forenum == null) {
				forenum = defnums;
			}
			if (foreper == null) {
				foreper = defdura;
			}
			if (foredis == null) {
				foredis = "0";
			}
			if (cpxl == null) {
				cpxl = defcpxl;
			}
			// 转义单引号，用于拼接SQL
			String cpxlsql = cpxl == null ? null : cpxl.replace("'", "''");
			String usersql = "select name,u.id,u.role,(select name from Tp_Sys_Group g where g.type='1' and g.related_id=u.role) as rolename from ccuser u where id ='"
					+ escapeSqlLiteral(userid) + "'";
			List<Map> userlist = queryBySQL(usersql);
			// An unknown userid leaves the list empty. get(0) then throws, and the catch returns
			// sr with only viewId and the component settings set.
			Map user = userlist.get(0);
			sr.put("foreuser", user);
			Calendar cal = Calendar.getInstance();
			// Day 1 is set before any month is set or added. With a lenient Calendar, setting the
			// month on a day 31 would otherwise roll into the next month. Monthly and quarterly
			// period steps also stay on the first of the month.
			cal.set(Calendar.DAY_OF_MONTH, 1);
			if (foreyear == null) { // 第一次调用，加载默认年份和期间
				// In monthly mode defstart is an offset in months. Otherwise it counts quarters,
				// so "1" moves the start 3 months ahead.
				if ("0".equals(foreperiod)) { // 按月预测
					cal.add(Calendar.MONTH,
							Integer.valueOf(defstart).intValue());
				} else {
					cal.add(Calendar.MONTH,
							Integer.valueOf(defstart).intValue() * 3);
				}
			} else {
				cal.set(Calendar.YEAR, Integer.valueOf(foreyear).intValue());
				if ("0".equals(foreperiod)) { // 按月预测
					cal.set(Calendar.MONTH,
							Integer.valueOf(foremon).intValue() - 1);
				} else {
					cal.set(Calendar.MONTH,
							ForecastUtils.quarter2Month(Integer
									.valueOf(foremon).intValue()) - 1);
				}
			}
			Integer startnum = 0;
			Integer endnum = 0;
			Calendar startdate = Calendar.getInstance();
			Calendar enddate = Calendar.getInstance();
			String endyear = "";
			String endmonth = "";

			if ("0".equals(foreperiod)) {
				foreyear = "" + cal.get(Calendar.YEAR);
				foremon = "" + (cal.get(Calendar.MONTH) + 1);
				startdate.set(Calendar.DAY_OF_MONTH, 1);
				startdate.set(Calendar.YEAR, Integer.valueOf(foreyear)
						.intValue());
				startdate.set(Calendar.MONTH, Integer.valueOf(foremon)
						.intValue() - 1); // 期间按0-11来计算
				enddate.set(Calendar.DAY_OF_MONTH, 1);
				enddate.set(Calendar.YEAR, Integer.valueOf(foreyear)
						.intValue());
				enddate.set(Calendar.MONTH, Integer.valueOf(foremon)
						.intValue() - 1); // 期间按0-11来计算
				enddate.add(Calendar.MONTH, Integer.valueOf(foreper)); // 加上持续时间
				endyear = enddate.get(Calendar.YEAR) + "";
				endmonth = (enddate.get(Calendar.MONTH) + 1) + "";
				// Month numbers are padded to two digits, so month 3 becomes 03. This keeps the
				// yyyyMM numbers in order for the periodnumber range in quotasql.
				startnum = Integer.valueOf(foreyear
						+ (foremon.length() > 1 ? foremon : "0" + foremon));
				endnum = Integer.valueOf(endyear
						+ (endmonth.length() > 1 ? endmonth : "0" + endmonth));
				// endnum is the last period included, while enddate moves one month past it so the
				// SQL can use "<". With foreper 2 starting in month 3, endnum ends at 05, the date
				// bound is the first of month 6, and the loop at 383 shows 3 periods.
				enddate.add(Calendar.MONTH, 1); // 加一个月，用于算日期区间
			} else {
				foreyear = cal.get(Calendar.YEAR) + "";
				foremon = ForecastUtils.month2Quarterly(cal
						.get(Calendar.MONTH) + 1)
						+ "";
				startdate.set(Calendar.DAY_OF_MONTH, 1);
				startdate.set(Calendar.YEAR, Integer.valueOf(foreyear)
						.intValue());
				startdate
						.set(Calendar.MONTH, ForecastUtils.quarter2Month(Integer
								.valueOf(foremon).intValue()) - 1); // 期间按0-11来计算

				enddate.set(Calendar.DAY_OF_MONTH, 1);
				enddate.set(Calendar.YEAR, Integer.valueOf(foreyear)
						.intValue());
				enddate.set(Calendar.MONTH, cal.get(Calendar.MONTH)); // 期间按0-11来计算
				enddate.add(Calendar.MONTH, Integer.valueOf(foreper) * 3); // 加上持续时间
				int endjd = ForecastUtils.month2Quarterly(enddate
						.get(Calendar.MONTH) + 1);
				endyear = enddate.get(Calendar.YEAR) + "";
				endmonth = endjd + "";
				// In quarterly mode the period number is the year, then "0", then the quarter, so
				// quarter 2 gives yyyy02. This matches the padding done in the loop at 397.
				startnum = Integer.valueOf(foreyear + "0" + foremon);
				endnum = Integer.valueOf(endyear + "0" + endmonth);
				int endmth = ForecastUtils.quarter2Month(endjd);
				enddate.set(Calendar.MONTH, Integer.valueOf(endmth) - 1); // 期间按0-11来计算
				enddate.add(Calendar.MONTH, 3); // 加三个月，用于算日期区间
			}
			sr.put("startDate", ForecastUtils.formatDate(startdate.getTime()));
			sr.put("endDate", ForecastUtils.formatDate(enddate.getTime()));

			// currency is the target for every bzzh conversion. It is also the currency given to
			// the rows and totals.
			Map<String, String> currencymap = isDhb(vs.getUserInfo());
			String currency = (String) currencymap.get("gsbz");

			String jinesql = this.getCurrencyAmount("o", "jine", currencymap);
			String totalpricesql = this.getCurrencyAmount("p", "totalprice",
					currencymap);

			String foredatausersql = ownersql;
			// The forecast type on the opportunity is used first. If it is missing, the type
			// configured for the opportunity's stage in tp_sys_code is used, and if neither exists
			// the type is an empty string.
			String forecasttypesql = "case when o.forecasttype is not null then o.forecasttype "
					+ " when (select c.forecasttype from tp_sys_code c where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null and c.codevalue=o.jieduan) is not null then (select c.forecasttype from tp_sys_code c where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null and c.codevalue=o.jieduan) else '' end as forecasttype ";
			// 查机会数据，
			String sql = " select o.id,o.ownerid,"
					+ jinesql
					+ ",jieduan,"
					+ forecasttypesql
					+ ",jsrq,o.currency from Opportunity o where o.ownerid in ("
					+ ownersql
					+ ")"
					+ " and o.is_deleted='0'  "
					+ " and o.jsrq >=to_date('"
					+ ForecastUtils.formatDate(startdate.getTime())
					+ "','yyyy-MM-dd') and "
					+ " o.jsrq <to_date('"
					+ ForecastUtils.formatDate(enddate.getTime())
					+ "','yyyy-MM-dd') ";
			String pdtsql = "select p1.jine,p1.ownerid,p1.jsrq,p1.jieduan,p1.forecasttype,p1.product2, p1.servicedate,p1.currency,p1.quantity,p1.opportunity,p1.totalprice  from (select "
					+ jinesql
					+ ",o.ownerid,\to.jsrq,o.jieduan,"
					+ forecasttypesql
					+ ",p.product2, p.servicedate,p.currency,"
					+ totalpricesql
					+ ",p.quantity,p.opportunity from opportunitypdt p left join opportunity o on p.opportunity=o.id"
					+ " where p.opportunity is not null and o.ownerid in ("
					+ ownersql + ")  and p.is_deleted='0'  ";

			// When foredate is "1", opportunities that have product lines are left out of the
			// opportunity query, and their amounts come from product totalprice, dated by
			// servicedate, in the loop at 274. An opportunity is therefore never counted twice. In
			// the other mode amounts come only from opportunities, and products supply only
			// quantities.
			if ("1".equals(foredate)) {
				sql += " and (select count(p.id) from opportunitypdt p where o.id=p.opportunity)=0 ";
				pdtsql += " and  p.servicedate >=to_date('"
						+ ForecastUtils.formatDate(startdate.getTime())
						+ "','yyyy-MM-dd') and "
						+ " p.servicedate <to_date('"
						+ ForecastUtils.formatDate(enddate.getTime())
						+ "','yyyy-MM-dd')";
			} else {
				pdtsql += " and  o.jsrq >=to_date('"
						+ ForecastUtils.formatDate(startdate.getTime())
						+ "','yyyy-MM-dd') and "
						+ " o.jsrq <to_date('"
						+ ForecastUtils.formatDate(enddate.getTime())
						+ "','yyyy-MM-dd')";
			}
			// The product query is closed as subquery p1 before the optional product join. This
			// lets the cpxl filter apply to rows that have already been limited by date.
			pdtsql += ") p1";
			// "all" applies no product family filter, and "" selects products with no family. Any
			// other value is looked up as a code id, and its codevalue is used. If no code row
			// exists, the escaped cpxl itself is used as the family value.
			if ("1".equals(foretype) && !"all".equals(cpxl)) {
				if (!"".equals(cpxl)) {
					List<Map> cpxls = queryBySQL("select id,codevalue from tp_sys_code where id='"
							+ cpxlsql + "'");
					String queryxl = cpxlsql;
					if (cpxls.size() > 0)
						queryxl = escapeSqlLiteral((cpxls.get(0)).get("codevalue"));
					pdtsql += " left join product po on p1.product2=po.id where po.cpxl='"
							+ queryxl + "'";
				} else {
					pdtsql += " left join product po on p1.product2=po.id where po.cpxl is null";
				}
			}
			List<Map> opportunitys = queryBySQL(sql);
			List<Map> opppdts = queryBySQL(pdtsql);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Map<String, BigDecimal> totalForecastsForUs = new HashMap<String, BigDecimal>();
			Map<String, BigDecimal> totalForecasts = new HashMap<String, BigDecimal>();
			BigDecimal big = null;
			for (Map opportunity : opportunitys) {
				// parse(String) reads only a leading yyyy-MM-dd, so a value that carries a time
				// part still parses.
				String jsrq = opportunity.get("jsrq").toString();
				String jine = (opportunity.get("jine") == null ? "0"
						: (String) opportunity.get("jine"));
				String ownerid = (String) opportunity.get("ownerid");
				String forecasttype = (opportunity.get("forecasttype") == null ? ""
						: (String) opportunity.get("forecasttype"));
				Calendar jsrqcal = Calendar.getInstance();
				jsrqcal.setTime(sdf.parse(jsrq));
				int year = jsrqcal.get(Calendar.YEAR);
				int month = jsrqcal.get(Calendar.MONTH) + 1;
				if (!"0".equals(foreperiod)) {
					month = ForecastUtils.month2Quarterly(month);
				}
				String key = ownerid + "_" + year + month + forecasttype;
				if (totalForecastsForUs.containsKey(key)) {
					big = (BigDecimal) totalForecastsForUs.get(key);
				} else {
					big = new BigDecimal(0);
				}
				totalForecastsForUs.put(key, big.add(new BigDecimal(jine)));
			}
			for (Map m : opppdts) {
				String jsrq = m.get("jsrq").toString();
				if ("1".equals(foredate))
					jsrq = m.get("servicedate") + "";
				String forecasttype = (m.get("forecasttype") == null ? ""
						: (String) m.get("forecasttype"));
				Calendar jsrqcal = Calendar.getInstance();
				jsrqcal.setTime(sdf.parse(jsrq));
				int year = jsrqcal.get(Calendar.YEAR);
				int month = jsrqcal.get(Calendar.MONTH) + 1;
				if (!"0".equals(foreperiod)) {
					month = ForecastUtils.month2Quarterly(month);
				}
				String ownerid = (String) m.get("ownerid");
				String key = ownerid + "_" + year + month + forecasttype;
				String keyqnt = ownerid + "_" + year + month + forecasttype
						+ "qnt";
				String jine = m.get("totalprice") == null ? "0" : (m
						.get("totalprice") + "");
				String quantity = (m.get("quantity") == null ? "0" : (String) m
						.get("quantity"));
				if ("1".equals(foredate)) {
					if (totalForecastsForUs.containsKey(key)) {
						big = (BigDecimal) totalForecastsForUs.get(key);
					} else {
						big = new BigDecimal(0);
					}
					totalForecastsForUs.put(key,
							big.add(new BigDecimal(jine)));
				}
				// Quantities are always taken from product lines, under a key ending in "qnt".
				// Product amounts are added only when foredate is "1" (274).
				if (totalForecastsForUs.containsKey(keyqnt)) {
					big = (BigDecimal) totalForecastsForUs.get(keyqnt);
				} else {
					big = new BigDecimal(0);
				}
				totalForecastsForUs.put(keyqnt,
						big.add(new BigDecimal(quantity)));
			}
			for (String key : totalForecastsForUs.keySet()) {
				String[] keys = key.split("_");
				// When xsuserMap is given, totalForecasts keeps only the viewer's own keys and
				// those of owners that are keys of xsuserMap. When xsuserMap is null, every key is
				// kept.
				if (xsuserMap != null && !xsuserMap.containsKey(keys[0])) {
					if (!userid.equals(keys[0])) {
						continue;
					}
				}
				totalForecasts.put(key, totalForecastsForUs.get(key));
			}

			for (String key : totalForecastsForUs.keySet()) {
				String[] keys = key.split("_");
				if (xsuserMap != null && !xsuserMap.containsKey(keys[0])) {
					if (!userid.equals(keys[0])) {
						continue;
					}
				}
				totalForecasts.put(key, totalForecastsForUs.get(key));
			}
			// 计算销售经理负责的年份月份预测数据总和
			if (xsuserMap != null) {
				for (String k : xsuserMap.keySet()) {
					String newkey = null;
					for (String key : totalForecastsForUs.keySet()) {
						String[] keys = key.split("_");
						// 只累加属于xsuserMap.get(k)的人员的数据
						if ((xsuserMap.get(k)).contains(keys[0])) {
							newkey = k + "_" + keys[1];
							if (totalForecasts.containsKey(newkey)) {
								totalForecasts.put(newkey, totalForecasts
										.get(newkey).add(
												totalForecastsForUs.get(key)));
							} else {
								totalForecasts.put(newkey,
										totalForecastsForUs.get(key));
							}
						}
					}
				}
			}

			String foredatasql = " forecattype='" + foreperiod + "' ";
			String quotasql = "periodnumber>=" + startnum
					+ " and periodnumber<=" + endnum + " and userid='" + escapeSqlLiteral(userid)
					+ "' and forecasttype='" + foreperiod + "' ";

			if ("1".equals(foretype)) {// 产品预测
				if (!"".equals(cpxl)) {
					if (!"all".equals(cpxl)) {
						quotasql += " and productFamily='" + cpxlsql + "'";
					}
					foredatasql += " and productfamily='" + cpxlsql + "'";
				} else {
					quotasql += " and productFamily is null ";
					foredatasql += " and productfamily is null";
				}
			} else {
				quotasql += " and productFamily is null ";
				foredatasql += " and productfamily is null";
			}
			List<TpSysUserQuotas> quotas = getUserquotas(quotasql);

			BigDecimal closed;
			BigDecimal commit;
			BigDecimal best;
			BigDecimal pipeline;
			BigDecimal closedqnt;
			BigDecimal commitqnt;
			BigDecimal bestqnt;
			BigDecimal pipelineqnt;

			BigDecimal closed1;
			BigDecimal commit1;
			BigDecimal best1;
			BigDecimal pipeline1;
			BigDecimal closedqnt1;
			BigDecimal commitqnt1;
			BigDecimal bestqnt1;
			BigDecimal pipelineqnt1;

			List<String> forefyears = new ArrayList<String>();

			// The viewer's row goes last, so in each period the subordinates' rows come before it.
			zjxs.add(user);

			int intforeper = Integer.valueOf(foreper).intValue();
			Calendar tempqscal = Calendar.getInstance();
			tempqscal.set(Calendar.DAY_OF_MONTH, 1);
			tempqscal.set(Calendar.YEAR, Integer.valueOf(foreyear).intValue());
			tempqscal.set(Calendar.MONTH, cal.get(Calendar.MONTH));

			List<TpSysForecastdata> forecastdatas = new ArrayList<TpSysForecastdata>();
			List<TpSysForecastdata> forecastbases = new ArrayList();
			// There are foreper + 1 periods, which covers both the start period and the end
			// period.
			for (int i = 0; i < intforeper + 1; i++) {

				String tempyear = "" + tempqscal.get(Calendar.YEAR);

				String tempmonth = "" + (tempqscal.get(Calendar.MONTH) + 1);

				if (!"0".equals(foreperiod)) { // 按季度预测
					tempmonth = ForecastUtils.month2Quarterly(tempqscal
							.get(Calendar.MONTH) + 1)
							+ "";
				}

				forefyears.add(tempyear + "_" + tempmonth);

				Integer perioadnumber = Integer.valueOf(tempyear
						+ (tempmonth.length() == 1 ? "0" + tempmonth
								: tempmonth));// 期间号判断日期在范围内

				for (Map m : zjxs) {

					// castdatas holds the values the viewer saved for this subordinate, with
					// director set to that subordinate. xszjcastdatas, at 449, holds the
					// subordinate's own saved forecast, where director is null.
					String tempforedatasql = foredatasql + " and forecastor='"
							+ escapeSqlLiteral(userid) + "' " + " and director='" + escapeSqlLiteral(m.get("id"))
							+ "' " + " and perioadnumber=" + perioadnumber;

					List<TpSysForecastdata> castdatas = getForedatas(tempforedatasql);

					TpSysForecastdata cast = new TpSysForecastdata();
					cast.setForecastor(userid);
					cast.setForecastyear(tempyear);
					cast.setForecastperiod(tempmonth);
					cast.setForecattype(foreperiod);
					cast.setPerioadnumber(perioadnumber);

					cast.setCurrency(currency);
					cast.setCurrencystp(currency);
					if (userid.equals(m.get("id"))) {
						cast.setUsername(m.get("name") + " "
								+ LocalUtils.getMessage("label.forecast.forehistory.deopportunity"));// －（自身的商机）
						cast.setDqyh("1");

					} else {
						cast.setDirector((String) m.get("id"));
						cast.setUsername(m.get("name") + " (" + m.get("rolename")
								+ ")");
						if (m.get("ismanager") != null) {// 下级是经理
							cast.setIsmanager("1");
						}
					}
					forecastbases.add(cast);
					String key = m.get("id") + "_" + cast.getForecastyear()
							+ cast.getForecastperiod();
					Map<String, BigDecimal> oppdatamaps = ForecastUtils
							.getOppForecastDatas(key, totalForecasts);
					closed = (BigDecimal) oppdatamaps.get("closed");
					closedqnt = (BigDecimal) oppdatamaps.get("closedqnt");
					commit = (BigDecimal) oppdatamaps.get("commit");
					commitqnt = (BigDecimal) oppdatamaps.get("commitqnt");
					best = (BigDecimal) oppdatamaps.get("best");
					bestqnt = (BigDecimal) oppdatamaps.get("bestqnt");
					pipeline = (BigDecimal) oppdatamaps.get("pipeline");
					pipelineqnt = (BigDecimal) oppdatamaps.get("pipelineqnt");
					cast.setCloseds(closed.toString());
					cast.setClosedsqnt(closedqnt.toString());
					cast.setPipelines(pipeline.toString());
					cast.setPipelinesqnt(pipelineqnt.toString());

					String xszjforedatasql = foredatasql + " and forecastor='"
							+ escapeSqlLiteral(m.get("id")) + "' " + " and director is null "
							+ " and perioadnumber=" + perioadnumber;
					List<TpSysForecastdata> xszjcastdatas = getForedatas(xszjforedatasql);

					// For subordinates, commit and best start from totalForecasts, which includes
					// the team roll-up. Any non-empty value that the subordinate saved then
					// replaces them, converted into the company currency.
					if (!userid.equals(m.get("id"))) {
						cast.setCommitamt(commit.toString());
						cast.setCommitqnt(commitqnt.toString());
						cast.setBestcaseamt(best.toString());
						cast.setBestcaseqnt(bestqnt.toString());
					}
					boolean iscommitamt = false;
					boolean iscommitqnt = false;
					boolean isbestamt = false;
					boolean isbestqnt = false;
					if (xszjcastdatas.size() > 0) {
						if (((xszjcastdatas.get(0)).getCommitamt() != null)
								&& (!"".equals((xszjcastdatas.get(0))
										.getCommitamt()))) {
							cast.setCommitamt(bzzh(currencymap,
									(xszjcastdatas.get(0)).getCommitamt(),
									(xszjcastdatas.get(0)).getCurrency(),
									currency));
							iscommitamt = true;
						}
						if (((xszjcastdatas.get(0)).getCommitqnt() != null)
								&& (!"".equals((xszjcastdatas.get(0))
										.getCommitqnt()))) {
							cast.setCommitqnt((xszjcastdatas.get(0))
									.getCommitqnt());
							iscommitqnt = true;
						}
						if (((xszjcastdatas.get(0)).getBestcaseamt() != null)
								&& (!"".equals((xszjcastdatas.get(0))
										.getBestcaseamt()))) {
							cast.setBestcaseamt(bzzh(currencymap,
									(xszjcastdatas.get(0)).getBestcaseamt(),
									(xszjcastdatas.get(0)).getCurrency(),
									currency));
							isbestamt = true;
						}
						if (((xszjcastdatas.get(0)).getBestcaseqnt() != null)
								&& (!"".equals((xszjcastdatas.get(0))
										.getBestcaseqnt()))) {
							cast.setBestcaseqnt((xszjcastdatas.get(0))
									.getBestcaseqnt());
							isbestqnt = true;
						}
					}
					if (userid.equals(m.get("id"))) {
						cast.setCommits(commit.toString());
						cast.setCommitsqnt(commitqnt.toString());
						cast.setBests(best.toString());
						cast.setBestsqnt(bestqnt.toString());
					} else {
						Map<String, BigDecimal> results1 = null;
						Map<String, BigDecimal> results2 = null;
						Map<String, BigDecimal> results3 = null;
						Map<String, BigDecimal> results4 = null;

						// Fallbacks use totalForecastsForUs, which holds only the subordinate's
						// own opportunities. For a manager, the team's share is added through
						// drillDowns instead. Each boolean flag picks the one measure that a given
						// call computes.
						oppdatamaps = ForecastUtils.getOppForecastDatas(key,
								totalForecastsForUs);

						if ((!iscommitamt) || (!iscommitqnt) || (!isbestamt)
								|| (!isbestqnt)) {
							commit1 = (BigDecimal) oppdatamaps.get("commit");
							commitqnt1 = (BigDecimal) oppdatamaps
									.get("commitqnt");
							best1 = (BigDecimal) oppdatamaps.get("best");
							bestqnt1 = (BigDecimal) oppdatamaps.get("bestqnt");
							if (!iscommitamt) {
								cast.setCommitamt(commit1.toString());
								if ((m.get("ismanager") != null)
										&& (!"".equals(m.get("ismanager")))) {// 每个选中人的导入机会的的商机分级数据）（若选中人有下属，则将包含所有下级递归往下的数据）
									results1 = drillDowns(results1,
											(String) m.get("id"), m,
											foredatasql, perioadnumber,
											totalForecastsForUs, foreperiod,
											foredate, tempyear, tempmonth,
											currencymap, currency, true, false,
											false, false);
								}

								if (results1 != null) {
									cast.setCommitamt(new BigDecimal((String) cast
											.getCommitamt())
											.add(new BigDecimal(
													results1.get("commits") == null ? "0"
															: results1.get(
																	"commits")
																	.toString()))
											+ "");
								}

							}
							if (!iscommitqnt) {
								cast.setCommitqnt(commitqnt1.toString());
								if ((m.get("ismanager") != null)
										&& (!"".equals(m.get("ismanager")))) {
									results2 = drillDowns(results2,
											(String) m.get("id"), m,
											foredatasql, perioadnumber,
											totalForecastsForUs, foreperiod,
											foredate, tempyear, tempmonth,
											currencymap, currency, false, true,
											false, false);
								}

								if (results2 != null) {
									cast.setCommitqnt(new BigDecimal((String) cast
											.getCommitqnt())
											.add(new BigDecimal(
													results2.get("commitsqnt") == null ? "0"
															: results2.get(
																	"commitsqnt")
																	.toString()))
											+ "");
								}

							}
							if (!isbestamt) {
								cast.setBestcaseamt(best1.toString());
								if ((m.get("ismanager") != null)
										&& (!"".equals(m.get("ismanager")))) {
									results3 = drillDowns(results3,
											(String) m.get("id"), m,
											foredatasql, perioadnumber,
											totalForecastsForUs, foreperiod,
											foredate, tempyear, tempmonth,
											currencymap, currency, false,
											false, true, false);
								}

								if (results3 != null) {
									cast.setBestcaseamt(new BigDecimal((String) cast
											.getBestcaseamt())
											.add(new BigDecimal(
													results3.get("bests") == null ? "0"
															: results3.get(
																	"bests")
																	.toString()))
											+ "");
								}

							}

							if (!isbestqnt) {
								cast.setBestcaseqnt(bestqnt1.toString());
								if ((m.get("ismanager") != null)
										&& (!"".equals(m.get("ismanager")))) {
									results4 = drillDowns(results4,
											(String) m.get("id"), m,
											foredatasql, perioadnumber,
											totalForecastsForUs, foreperiod,
											foredate, tempyear, tempmonth,
											currencymap, currency, false,
											false, false, true);
								}

								if (results4 != null) {
									cast.setBestcaseqnt(new BigDecimal((String) cast
											.getBestcaseqnt())
											.add(new BigDecimal(
													results4.get("bestsqnt") == null ? "0"
															: results4.get(
																	"bestsqnt")
																	.toString()))
											+ "");
								}

							}
						}
						// Commit option "1", or no saved row at all, falls back to the
						// subordinate's value in Commitamt. Option "2" adds own opportunities and
						// drillDowns. Option "3" takes the rolled-up total. Otherwise the viewer's
						// typed amount is used and marked "true", and an empty typed amount also
						// falls back. The same scheme is repeated for commit quantity, best amount
						// and best quantity.
						boolean iscommittype1 = false;
						if ((castdatas.size() > 0)
								&& (!"1".equals((castdatas.get(0))
										.getCommitamtoption()))) {
							if ("2".equals((castdatas.get(0))
									.getCommitamtoption())) { // 导入机会的商机分级+下级数据
								commit1 = (BigDecimal) oppdatamaps.get("commit");
								cast.setCommits(commit1.toString());
								// Results from the fallback block are reused, so drillDowns runs
								// at most once per measure for each row.
								if (results1 == null) {
									results1 = drillDowns(results1,
											(String) m.get("id"), m,
											foredatasql, perioadnumber,
											totalForecastsForUs, foreperiod,
											foredate, tempyear, tempmonth,
											currencymap, currency, true, false,
											false, false);
								}
								cast.setCommits(new BigDecimal((String) cast
										.getCommits())
										.add(new BigDecimal(
												results1.get("commits") == null ? "0"
														: results1.get(
																"commits")
																.toString()))
										+ "");
							} else if ("3".equals((castdatas.get(0))
									.getCommitamtoption())) {// 取导入机会的商机分级数据（若选中人有下属，则将包含所有下级递归往下的数据）
								cast.setCommits(commit.toString());
							} else if ((castdatas.get(0).getCommitamt() != null)
									&& (!"".equals((castdatas.get(0))
											.getCommitamt()))) {// 取自己输入的数据
								cast.setCommits(this.bzzh(currencymap, (castdatas.get(0))
										.getCommitamt(), (castdatas.get(0))
										.getCurrency(), currency));
								cast.setIsrepcommits("true");
							} else {
								iscommittype1 = true;
							}
						} else {
							iscommittype1 = true;
						}
						if (iscommittype1) {// 调整类型为仅本期（及商机分级和总计的数据都是自己原始的数据）
							if (iscommitamt) {
								// "self" marks a value that came from the subordinate's own saved
								// forecast, not from opportunity data.
								cast.setIsrepcommits("self");
							}
							cast.setCommits(cast.getCommitamt());
						}
						boolean iscommitqnttype1 = false;
						if ((castdatas.size() > 0)
								&& (!"1".equals((castdatas.get(0))
										.getCommitqntoption()))) {
							if ("2".equals((castdatas.get(0))
									.getCommitqntoption())) { // 导入机会的商机分级+下级数据
								commitqnt1 = (BigDecimal) oppdatamaps
										.get("commitqnt");
								cast.setCommitsqnt(commitqnt1.toString());
								if (results2 == null) {
									results2 = drillDowns(results2,
											(String) m.get("id"), m,
											foredatasql, perioadnumber,
											totalForecastsForUs, foreperiod,
											foredate, tempyear, tempmonth,
											currencymap, currency, false, true,
											false, false);
								}
								cast.setCommitsqnt(new BigDecimal((String) cast
										.getCommitsqnt())
										.add(new BigDecimal(
												results2.get("commitsqnt") == null ? "0"
														: results2.get(
																"commitsqnt")
																.toString()))
										+ "");

							} else if ("3".equals((castdatas.get(0))
									.getCommitqntoption())) {// 取导入机会的商机分级数据（若选中人有下属，则将包含所有下级递归往下的数据）
								cast.setCommitsqnt(commitqnt.toString());
							} else if ((castdatas.get(0).getCommitqnt() != null)
									&& (!"".equals((castdatas.get(0))
											.getCommitqnt()))) {// 取自己输入的数据
								cast.setCommitsqnt((castdatas.get(0))
										.getCommitqnt());
								cast.setIsrepcommitsqnt("true");
							} else {
								iscommitqnttype1 = true;
							}
						} else {
							iscommitqnttype1 = true;
						}
						if (iscommitqnttype1) {// 调整类型为仅本期（及商机分级和总计的数据都是自己原始的数据）
							if (iscommitqnt) {
								cast.setIsrepcommitsqnt("self");
							}
							cast.setCommitsqnt(cast.getCommitqnt());
						}
						boolean isbesttype1 = false;
						if ((castdatas.size() > 0)
								&& (!"1".equals((castdatas.get(0))
										.getBestcaseamtoption()))) {
							if ("2".equals((castdatas.get(0))
									.getBestcaseamtoption())) { // 导入机会的商机分级+下级数据
								best1 = (BigDecimal) oppdatamaps.get("best");
								cast.setBests(best1.toString());
								if (results3 == null) {
									results3 = drillDowns(results3,
											(String) m.get("id"), m,
											foredatasql, perioadnumber,
											totalForecastsForUs, foreperiod,
											foredate, tempyear, tempmonth,
											currencymap, currency, false,
											false, true, false);
								}
								cast.setBests(new BigDecimal((String) cast
										.getBests())
										.add(new BigDecimal(
												results3.get("bests") == null ? "0"
														: results3.get("bests")
																.toString()))
										+ "");
							} else if ("3".equals((castdatas.get(0))
									.getBestcaseamtoption())) {// 取导入机会的商机分级数据（若选中人有下属，则将包含所有下级递归往下的数据）
								cast.setBests(best.toString());
							} else if ((castdatas.get(0).getBestcaseamt() != null)
									&& (!"".equals((castdatas.get(0))
											.getBestcaseamt()))) {// 取自己输入的数据
								cast.setBests(this.bzzh(currencymap, (castdatas.get(0))
										.getBestcaseamt(), (castdatas.get(0))
										.getCurrency(), currency));
								cast.setIsrepbests("true");
							} else {
								isbesttype1 = true;
							}
						} else {
							isbesttype1 = true;
						}
						if (isbesttype1) {// 调整类型为仅本期（及商机分级和总计的数据都是自己原始的数据）
							if (isbestamt) {
								cast.setIsrepbests("self");
							}
							cast.setBests(cast.getBestcaseamt());
						}
						boolean isbestqnttype1 = false;
						if ((castdatas.size() > 0)
								&& (!"1".equals((castdatas.get(0))
										.getBestcaseqntoption()))) {
							if ("2".equals((castdatas.get(0))
									.getBestcaseqntoption())) { // 导入机会的商机分级+下级数据
								bestqnt1 = (BigDecimal) oppdatamaps
										.get("bestqnt");
								cast.setBestsqnt(bestqnt1.toString());
								if (results4 == null) {
									results4 = drillDowns(results4,
											(String) m.get("id"), m,
											foredatasql, perioadnumber,
											totalForecastsForUs, foreperiod,
											foredate, tempyear, tempmonth,
											currencymap, currency, false,
											false, false, true);
								}
								cast.setBestsqnt(new BigDecimal((String) cast
										.getBestsqnt())
										.add(new BigDecimal(
												results4.get("bestsqnt") == null ? "0"
														: results4.get(
																"bestsqnt")
																.toString()))
										+ "");
							} else if ("3".equals((castdatas.get(0))
									.getBestcaseqntoption())) {// 取导入机会的商机分级数据（若选中人有下属，则将包含所有下级递归往下的数据）
								cast.setBestsqnt(bestqnt.toString());
							} else if ((castdatas.get(0).getBestcaseqnt() != null)
									&& (!"".equals((castdatas.get(0))
											.getBestcaseqnt()))) {
								cast.setBestsqnt(castdatas.get(0)
										.getBestcaseqnt());
								cast.setIsrepbestsqnt("true");
							} else {
								isbestqnttype1 = true;
							}
						} else {
							isbestqnttype1 = true;
						}
						if (isbestqnttype1) {// 调整类型为仅本期
							if (isbestqnt) {
								cast.setIsrepbestsqnt("self");
							}
							cast.setBestsqnt(cast.getBestcaseqnt());
						}
					}
				}
				// Both branches keep day 1, so stepping by 1 or 3 months never skips a month.
				if ("0".equals(foreperiod)) { // 按月预测
					tempqscal.add(Calendar.MONTH, 1);
				} else { // 按季度预测
					tempqscal.add(Calendar.MONTH, 3);
				}
			}

			// The first quota with the same year and period wins. A quota without a currency is
			// given the company currency here, which also changes the quota object itself.
			for (TpSysForecastdata ca : forecastbases) {
				for (TpSysUserQuotas tq : quotas) {
					if ((ca.getForecastyear().equals(tq.getForecastyear()))
							&& (ca.getForecastperiod().equals(tq
									.getForecastperiod()))) {
						if ((tq.getCurrency() == null)
								|| ("".equals(tq.getCurrency()))) {
							tq.setCurrency(currency);
						}
						ca.setQuotaqnt(tq.getQuantity());
						ca.setQuotas(bzzh(currencymap, tq.getRevenue(),
								tq.getCurrency(), currency));
						break;
					}
				}
			}

			TpSysForecastdata totaldata = new TpSysForecastdata();
			totaldata.setCurrency(currency);
			totaldata.setCurrencystp(currency);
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

			List<Map> foredatas = new ArrayList<Map>();
			for (String ny : forefyears) {
				String[] nyarry = ny.split("_");
				String nf = nyarry[0];
				String yf = nyarry[1];
				Map nm = new HashMap();
				nm.put("year", nf);
				nm.put("month", yf);
				List<TpSysForecastdata> calist = new ArrayList<TpSysForecastdata>();
				TpSysForecastdata subtotle = new TpSysForecastdata();
				subtotle.setForecastor(userid);
				subtotle.setUsername("subtotal");// 小计
				TpSysForecastdata tzhsubtotle = null;
				TpSysForecastdata tzhsubtotle1 = null;
				for (TpSysForecastdata ca : forecastbases) {
					if ((nf.equals(ca.getForecastyear()))
							&& (yf.equals(ca.getForecastperiod()))) {
						// Every row of a period received the same quota at 818, so assigning it
						// rather than adding gives that period's quota once.
						subtotle.setQuotas(ca.getQuotas());
						subtotle.setQuotaqnt(ca.getQuotaqnt());
						subtotle.setCurrency(ca.getCurrency());
						subtotle.setCurrencystp(ca.getCurrencystp());
						subtotle.setCloseds(ForecastUtils.splusjine(
								subtotle.getCloseds(), ca.getCloseds()));
						subtotle.setClosedsqnt(ForecastUtils.splusjine(
								subtotle.getClosedsqnt(), ca.getClosedsqnt()));
						subtotle.setCommits(ForecastUtils.splusjine(
								subtotle.getCommits(), ca.getCommits()));
						subtotle.setCommitsqnt(ForecastUtils.splusjine(
								subtotle.getCommitsqnt(), ca.getCommitsqnt()));
						subtotle.setBests(ForecastUtils.splusjine(
								subtotle.getBests(), ca.getBests()));
						subtotle.setBestsqnt(ForecastUtils.splusjine(
								subtotle.getBestsqnt(), ca.getBestsqnt()));

						subtotle.setPipelines(ForecastUtils.splusjine(
								subtotle.getPipelines(), ca.getPipelines()));
						subtotle.setPipelinesqnt(ForecastUtils.splusjine(
								subtotle.getPipelinesqnt(),
								ca.getPipelinesqnt()));

						// The viewer's own row has no director. It is kept out of the commit and
						// best sums, and its saved values replace those sums in the adjusted
						// subtotal at 914.
						if ((userid.equals(ca.getForecastor()))
								&& (ca.getDirector() == null)) {
							tzhsubtotle1 = ca;
						} else {
							subtotle.setCommitamt(ForecastUtils.splusjine(
									subtotle.getCommitamt(), ca.getCommitamt()));
							subtotle.setCommitqnt(ForecastUtils.splusjine(
									subtotle.getCommitqnt(), ca.getCommitqnt()));
							subtotle.setBestcaseamt(ForecastUtils.splusjine(
									subtotle.getBestcaseamt(),
									ca.getBestcaseamt()));
							subtotle.setBestcaseqnt(ForecastUtils.splusjine(
									subtotle.getBestcaseqnt(),
									ca.getBestcaseqnt()));
						}

						calist.add(ca);
					}
				}
				calist.add(subtotle);
				tzhsubtotle = cloneForeCastData(subtotle);
				tzhsubtotle.setUsername("tzsubtotal");// 调整后的小计
				if (tzhsubtotle1 != null) {
					if ((tzhsubtotle1.getCommitamt() != null)
							&& (!"".equals(tzhsubtotle1.getCommitamt()))) {
						tzhsubtotle.setCommits(tzhsubtotle1.getCommitamt());
						tzhsubtotle.setIsrepcommits("true");
					}
					if ((tzhsubtotle1.getCommitqnt() != null)
							&& (!"".equals(tzhsubtotle1.getCommitqnt()))) {
						tzhsubtotle.setCommitsqnt(tzhsubtotle1.getCommitqnt());
						tzhsubtotle.setIsrepcommitsqnt("true");
					}
					if ((tzhsubtotle1.getBestcaseamt() != null)
							&& (!"".equals(tzhsubtotle1.getBestcaseamt()))) {
						tzhsubtotle.setBests(tzhsubtotle1.getBestcaseamt());
						tzhsubtotle.setIsrepbests("true");
					}
					if ((tzhsubtotle1.getBestcaseqnt() != null)
							&& (!"".equals(tzhsubtotle1.getBestcaseqnt()))) {
						tzhsubtotle.setBestsqnt(tzhsubtotle1.getBestcaseqnt());
						tzhsubtotle.setIsrepbestsqnt("true");
					}
				}
				tzhsubtotle.setForecattype(foreperiod);
				tzhsubtotle.setForecastyear(nf);
				tzhsubtotle.setForecastperiod(yf);
				tzhsubtotle.setForecastor(userid);
				tzhsubtotle.setDirector(userid);
				tzhsubtotle.setProductfamily(cpxl);
				// Totals are summed from the adjusted subtotal before any formatting runs on it.
				quatos = quatos
						.add(ForecastUtils.toBigNumbers(tzhsubtotle.getQuotas()));
				tclosed = tclosed.add(ForecastUtils.toBigNumbers(tzhsubtotle
						.getCloseds()));
				tcommit = tcommit.add(ForecastUtils.toBigNumbers(tzhsubtotle
						.getCommits()));
				tbest = tbest.add(ForecastUtils.toBigNumbers(tzhsubtotle
						.getBests()));
				tpipeline = tpipeline.add(ForecastUtils.toBigNumbers(tzhsubtotle
						.getPipelines()));

				quatosqnt = quatosqnt.add(ForecastUtils
						.toBigNumbers(tzhsubtotle.getQuotaqnt()));
				tclosedqnt = tclosedqnt.add(ForecastUtils
						.toBigNumbers(tzhsubtotle.getClosedsqnt()));
				tcommitqnt = tcommitqnt.add(ForecastUtils
						.toBigNumbers(tzhsubtotle.getCommitqnt()));
				tbestqnt = tbestqnt.add(ForecastUtils.toBigNumbers(tzhsubtotle
						.getBestsqnt()));
				tpipelineqnt = tpipelineqnt.add(ForecastUtils
						.toBigNumbers(tzhsubtotle.getPipelinesqnt()));
				// The copy in forecastdatas is formatted with foredis, while the rows in calist
				// are formatted with "0". Cloning keeps the two formats apart.
				TpSysForecastdata tpsd = cloneForeCastData(tzhsubtotle);
				ForecastUtils.formatForecast(tpsd, foredis, tpsd
						.getCurrencystp());
				forecastdatas.add(tpsd);

				calist.add(tzhsubtotle);
				for (TpSysForecastdata ca : calist) {
					ForecastUtils.formatForecast(ca, "0", ca.getCurrencystp());
				}
				nm.put("calist", calist);
				foredatas.add(nm);
			}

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

			initOptions(sr, ui, foreperiod, foreyear, isrevenue, isquantity,
					foretype, "1");
			sr.put("foreyear", foreyear);
			sr.put("foremon", foremon);
			sr.put("endyear", endyear);
			sr.put("endmonth", endmonth);
			sr.put("forenum", forenum);
			sr.put("foreper", foreper);
			sr.put("cpxl", cpxl);
			sr.put("forecastdatas", forecastdatas);
			sr.put("foredatas", foredatas);
			sr.put("totaldata", totaldata);// 合计
			sr.put("ismanager", "1");
			// Saved views are loaded only when the view tab is selected.
			if ("1".equals(selectab)) {
				this.queryViews(sr);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			CCLog.wSystemErrorLog(userInfo, "预测-经理预测功能出错", ex);
		}
		return sr;
	}

	/**
	 * 转义单引号，用于拼接SQL字符串常量
	 */
	private static String escapeSqlLiteral(Object value) {
		// A null value becomes the text "null". Doubling each single quote keeps the value inside
		// one SQL string literal.
		return String.valueOf(value).replace("'", "''");
	}
}
