package com.meltevo.platform.modcustomforecast.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.zentario.database.mongo.MongoDBService;
import com.meltevo.dbu.oltp.TpSysForecastdata;
import com.meltevo.dbu.oltp.TpSysUserQuotas;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.modcustomforecast.action.ForecastUtils;
import com.meltevo.syseg.servicecore.BaseService;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomForecastService extends BaseService {

	public ServiceResult editTotalmNew(ValueSet vs, ServiceResult sr) {
		try {
			String userid = (String) vs.get("userid");
			String director = (String) vs.get("director");
			Map nmap = this.queryManager(director);
			Map manager = (Map) nmap.get("manager");
			String ownersql = (String) nmap.get("usersql");
			List<Map> zjxs = (List<Map>) nmap.get("zjxs");
			Map<String, Set<String>> xsuserMap = (Map<String, Set<String>>) nmap.get("xsuserMap");
			String forenum = "2";
			String foreyear = (String) vs.get("foreyear");
			String foremon = (String) vs.get("foremon");
			String foreper = (String) vs.get("foreper");
			String foredis = (String) vs.get("foredis");
			String totalType = (String) vs.get("totalType");
			String foreperiod = (String) vs.get("foreperiod");
			String foretype = "0";
			String foredate = "0";
			String cpxl = (String) vs.get("cpxl");
			// 查询预测设置
			MongoDBService dbService = new MongoDBService();
			List<DBObject> dbobjs = dbService.query("UNCONFIG", "ForeCastSettings",
					new BasicDBObject("orgId", vs.getUserInfo().getOrgId()));
			if (dbobjs.size() > 0) {
				DBObject obj = dbobjs.get(0);
				String isrevenue = (String) obj.get("forecastRevenue");
				String isquantity = (String) obj.get("forecastQuantity");
				// 0:预测金额 1:预测数量 2:二者皆有
				if ("true".equals(isquantity) && !"true".equals(isrevenue)) {
					forenum = "1";
				} else if (!"true".equals(isquantity) && "true".equals(isrevenue)) {
					forenum = "0";
				}
				// 预测周期：forecastPeriod
				// 周期数 0:按月 1:按季度
				String foreperiod1 = (String) obj.get("forecastPeriod");
				if ("0".equals(foreperiod) && !foreperiod1.equals(foreperiod)) {
					// 按月预测
					foremon = ForecastUtils.month2Quarterly(Integer.valueOf(foremon)) + "";
					foreperiod = "1";
				} else if ("1".equals(foreperiod) && !foreperiod1.equals(foreperiod)) {
					// 按季度预测
					foremon = ForecastUtils.quarter2Month(Integer.valueOf(foremon)) + "";
					foreperiod = "0";

				}
				foredate = (String) obj.get("forecastDate");
				foretype = (String) obj.get("forecastType");
			}

			// 我的预测要过滤掉下级的数据
			String forecastorsql = " and forecastor='" + sqlLiteral(userid) + "' and director='" + sqlLiteral(director) + "'";
			boolean ismyself = false;
			if (director.equals(userid)) {
				forecastorsql = " and forecastor='" + sqlLiteral(userid) + "' and director is null ";
				ismyself = true;
			}
			String castdatasql = "forecattype='" + sqlLiteral(foreperiod) + "' " + " and forecastyear='" + sqlLiteral(foreyear)
					+ "' and forecastperiod='" + sqlLiteral(foremon) + "' " + forecastorsql;
			if ("1".equals(foretype)) {
				if (!"".equals(cpxl)) {
					castdatasql += " and productfamily='" + sqlLiteral(cpxl) + "'";
				} else {
					castdatasql += " and productFamily is null";
				}
			} else {
				castdatasql += " and productFamily is null";
			}
			Map<String, String> currencymap = isDhb(vs.getUserInfo());
			String currency = currencymap.get("gsbz");
			List<TpSysForecastdata> forecastdatas = getForedatas(castdatasql);
			TpSysForecastdata foredata = new TpSysForecastdata();
			foredata.setCommitamtoption("1");
			foredata.setCommitqntoption("1");
			foredata.setBestcaseamtoption("1");
			foredata.setBestcaseqntoption("1");
			if (forecastdatas.size() > 0) {
				foredata.setId(forecastdatas.get(0).getId());
				if (forecastdatas.get(0).getCommitamtoption() != null
						&& !"".equals(forecastdatas.get(0).getCommitamtoption())) {
					foredata.setCommitamtoption(forecastdatas.get(0).getCommitamtoption());
				}
				foredata.setCommitamtmark(forecastdatas.get(0).getCommitamtmark());
				if (forecastdatas.get(0).getCommitqntoption() != null
						&& !"".equals(forecastdatas.get(0).getCommitqntoption())) {
					foredata.setCommitqntoption(forecastdatas.get(0).getCommitqntoption());
				}
				foredata.setCommitqntmark(forecastdatas.get(0).getCommitqntmark());
				// 已签单
				if (forecastdatas.get(0).getCommitamt() != null && !"".equals(forecastdatas.get(0).getCommitamt())) {
					foredata.setCommitamt(bzzh(currencymap, forecastdatas.get(0).getCommitamt(),
							forecastdatas.get(0).getCurrency(), currency));
					foredata.setCommitamtoption("4");
				}
				if (forecastdatas.get(0).getCommitqnt() != null && !"".equals(forecastdatas.get(0).getCommitqnt())) {
					foredata.setCommitqnt(forecastdatas.get(0).getCommitqnt());
					foredata.setCommitqntoption("4");
				}
				if (forecastdatas.get(0).getBestcaseamtoption() != null
						&& !"".equals(forecastdatas.get(0).getBestcaseamtoption())) {
					foredata.setBestcaseamtoption(forecastdatas.get(0).getBestcaseamtoption());
				}
				if (forecastdatas.get(0).getBestcaseqntoption() != null
						&& !"".equals(forecastdatas.get(0).getBestcaseqntoption())) {
					foredata.setBestcaseqntoption(forecastdatas.get(0).getBestcaseqntoption());
				}
				foredata.setBestcaseamtmark(forecastdatas.get(0).getBestcaseamtmark());
				foredata.setBestcaseqntmark(forecastdatas.get(0).getBestcaseqntmark());
				if (forecastdatas.get(0).getBestcaseamt() != null
						&& !"".equals(forecastdatas.get(0).getBestcaseamt())) {
					foredata.setBestcaseamt(bzzh(currencymap, forecastdatas.get(0).getBestcaseamt(),
							forecastdatas.get(0).getCurrency(), currency));
					foredata.setBestcaseamtoption("4");
				}
				if (forecastdatas.get(0).getBestcaseqnt() != null
						&& !"".equals(forecastdatas.get(0).getBestcaseqnt())) {
					foredata.setBestcaseqnt(forecastdatas.get(0).getBestcaseqnt());
					foredata.setBestcaseqntoption("4");
				}
			}
			
			foredata.setForecastor(userid);
			foredata.setDirector(director);
			foredata.setForecattype(foreperiod);
			foredata.setForecastyear(foreyear);
			foredata.setForecastperiod(foremon);
			foredata.setProductfamily(cpxl);
			foredata.setCurrency(currency);

			Integer perioadnumber = Integer.valueOf(foreyear + (foremon.length() == 1 ? "0" + foremon : foremon));
			if (ismyself) {// 我的预测需要加上配额
				String quotasql = "periodnumber=" + perioadnumber + "  and userid='" + sqlLiteral(userid)
						+ "' and forecasttype ='" + sqlLiteral(foreperiod) + "' ";
				if ("1".equals(foretype)) {
					if (!"".equals(cpxl)) {
						quotasql += " and productFamily='" + sqlLiteral(cpxl) + "'";
					} else {
						quotasql += " and productFamily is null";
					}
				} else {
					quotasql += " and productFamily is null";
				}
				List<TpSysUserQuotas> quotas = getUserquotas(quotasql);
				if (quotas.size() > 0) {
					foredata.setQuotaqnt(quotas.get(0).getQuantity());
					foredata.setQuotas(bzzh(currencymap, quotas.get(0).getRevenue(), quotas.get(0).getCurrency(),
							currency));
				}
			}
			// 获取本周期第一天和下一周期第一天
			Calendar startdate = Calendar.getInstance();
			startdate.set(Calendar.YEAR, Integer.valueOf(foreyear));
			startdate.set(Calendar.DAY_OF_MONTH, 1);
			Calendar enddate = Calendar.getInstance();
			enddate.set(Calendar.YEAR, Integer.valueOf(foreyear));
			enddate.set(Calendar.DAY_OF_MONTH, 1);
			if ("0".equals(foreperiod)) {
				startdate.set(Calendar.MONTH, Integer.valueOf(foremon) - 1);
				enddate.set(Calendar.MONTH, Integer.valueOf(foremon) - 1);
				enddate.add(Calendar.MONTH, 1);
			} else {
				int month = ForecastUtils.quarter2Month(Integer.valueOf(foremon));
				startdate.set(Calendar.MONTH, month - 1);
				enddate.set(Calendar.MONTH, month - 1);
				enddate.add(Calendar.MONTH, 3);
			}
			
			currencymap.put("gsbz", currency);
			
			String jinesql = getCurrencyAmount("o", "jine", currencymap);
			String totalpricesql = getCurrencyAmount("p", "totalprice", currencymap);
			
			String forecasttypesql = "case when o.forecasttype is not null then o.forecasttype  " + 
					"when (select c.forecasttype from tp_sys_code c where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null and c.codevalue=o.jieduan) is not null " + 
					"then (select c.forecasttype from tp_sys_code c where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null and c.codevalue=o.jieduan) else '' end as forecasttype ";
			String sql = " select o.id,o.ownerid," + jinesql +",jieduan,"+ forecasttypesql +",jsrq from Opportunity o where o.ownerid in ("
					+ ownersql + ") and o.is_deleted='0' " + " and o.jsrq >=to_date('" + ForecastUtils.formatDate(startdate.getTime()) + "','yyyy-MM-dd') and "
					+ " o.jsrq <to_date('" + ForecastUtils.formatDate(enddate.getTime()) + "','yyyy-MM-dd') ";
			String pdtsql = "select p1.jine,p1.ownerid,p1.jsrq,p1.jieduan,p1.forecasttype,p1.product2, p1.servicedate,p1.currency,p1.quantity,p1.opportunity,p1.totalprice  from (select o.ownerid,o.jsrq,"
					+ jinesql + ",o.jieduan,"+ forecasttypesql +",p.product2, p.servicedate,p.currency,"+ totalpricesql +",p.quantity,p.opportunity from opportunitypdt p left join opportunity o "
					+ "on p.opportunity=o.id where p.opportunity is not null and o.ownerid in (" + ownersql
					+ ") and p.is_deleted='0'";
			if ("1".equals(foredate)) {
				sql += " and (select count(p.id) from opportunitypdt p where o.id=p.opportunity and is_deleted='0')=0 ";
				pdtsql += " and  p.servicedate >=to_date('" + ForecastUtils.formatDate(startdate.getTime()) + "','yyyy-MM-dd') and "
						+ " p.servicedate <to_date('" + ForecastUtils.formatDate(enddate.getTime()) + "','yyyy-MM-dd')";
			} else {
				pdtsql += " and  o.jsrq >=to_date('" + ForecastUtils.formatDate(startdate.getTime()) + "','yyyy-MM-dd') and "
						+ " o.jsrq <to_date('" + ForecastUtils.formatDate(enddate.getTime()) + "','yyyy-MM-dd')";
			}
			pdtsql += ") p1";
			if ("1".equals(foretype) && !"all".equals(cpxl)) {
				if (!"".equals(cpxl)) {
					List<Map> cpxls = this.queryBySQL("select id,codevalue from tp_sys_code where id='" + sqlLiteral(cpxl) + "'");
					String queryxl = cpxl;
					if (cpxls.size() > 0) {
						queryxl = (String) cpxls.get(0).get("codevalue");
					}
					pdtsql += " left join product po on p1.product2=po.id where po.cpxl='" + sqlLiteral(queryxl) + "'";
				} else {
					pdtsql += " left join product po on p1.product2=po.id where po.cpxl is null ";
				}
			}

			List<Map> opportunitys = this.queryBySQL(sql);
			List<Map> opppdts = this.queryBySQL(pdtsql);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Map<String, BigDecimal> totalForecastsForUs = new HashMap<String, BigDecimal>();
			Map<String, BigDecimal> totalForecasts = new HashMap<String, BigDecimal>();
			BigDecimal big = null;
			// 先统计商机数据
			for (Map o : opportunitys) {
				String jsrq = o.get("jsrq").toString();
				String jine = o.get("jine") == null ? "0" : (String) o.get("jine");
				String ownerid = (String) o.get("ownerid");
				String forecasttype = o.get("forecasttype")==null?"":(String) o.get("forecasttype");
				// 解析时间
				Calendar jsrqcal = Calendar.getInstance();
				jsrqcal.setTime(sdf.parse(jsrq));
				int year = jsrqcal.get(Calendar.YEAR);
				int month = jsrqcal.get(Calendar.MONTH) + 1;
				if (!"0".equals(foreperiod)) {// 按季度
					month = ForecastUtils.month2Quarterly(month);
				}
				String key = ownerid + "_" + year + month + forecasttype;
				if (totalForecastsForUs.containsKey(key)) {
					big = totalForecastsForUs.get(key);
				} else {
					big = new BigDecimal(0);
				}
				totalForecastsForUs.put(key, big.add(new BigDecimal(jine)));
			}
			// 再统计产品数据
			for (Map m : opppdts) {
				String jsrq = m.get("jsrq").toString();
				if ("1".equals(foredate)) {
					jsrq = m.get("servicedate") + "";
				}
				String forecasttype = m.get("forecasttype")==null?"":(String) m.get("forecasttype");
				// 解析时间
				Calendar jsrqcal = Calendar.getInstance();
				jsrqcal.setTime(sdf.parse(jsrq));
				int year = jsrqcal.get(Calendar.YEAR);
				int month = jsrqcal.get(Calendar.MONTH) + 1;
				if (!"0".equals(foreperiod)) {// 按季度
					month = ForecastUtils.month2Quarterly(month);
				}
				String ownerid = (String) m.get("ownerid");
				String key = ownerid + "_" + year + month + forecasttype;
				String keyqnt = ownerid + "_" + year + month + forecasttype + "qnt";
				String jine = m.get("totalprice") == null ? "0" : m.get("totalprice") + "";
				String quantity = m.get("quantity") == null ? "0" : (String) m.get("quantity");
				if ("1".equals(foredate)) {
					if (totalForecastsForUs.containsKey(key)) {
						big = totalForecastsForUs.get(key);
					} else {
						big = new BigDecimal(0);
					}
					totalForecastsForUs.put(key, big.add(new BigDecimal(jine)));// 累加
				}
				if (totalForecastsForUs.containsKey(keyqnt)) {
					big = totalForecastsForUs.get(keyqnt);
				} else {
					big = new BigDecimal(0);
				}
				totalForecastsForUs.put(keyqnt, big.add(new BigDecimal(quantity)));// 累加
			}
			for (String key : totalForecastsForUs.keySet()) {
				String[] keys = key.split("_");
				if (xsuserMap == null || xsuserMap.containsKey(keys[0]) || userid.equals(keys[0])) {
					totalForecasts.put(key, totalForecastsForUs.get(key));
				}
			}
			if (xsuserMap != null) {
				for (String k : xsuserMap.keySet()) {
					String newkey = null;
					for (String key : totalForecastsForUs.keySet()) {
						String[] keys = key.split("_");
						if (xsuserMap.get(k).contains(keys[0])) {
							newkey = k + "_" + keys[1];
							if (totalForecasts.containsKey(newkey)) {
								totalForecasts.put(newkey,
										totalForecasts.get(newkey).add(totalForecastsForUs.get(key)));
							} else {
								totalForecasts.put(newkey, totalForecastsForUs.get(key));
							}
						}
					}
				}
			}

			if (!ismyself) {// 计算未预测数值，我的预测不给
				BigDecimal bigwyx = new BigDecimal(0);
				BigDecimal bigwyxqnt = new BigDecimal(0);
				if ("commit".equals(totalType)) {
					for (String key : totalForecastsForUs.keySet()) {
						if (key.indexOf("承诺额qnt") != -1 || key.indexOf("已签单qnt") != -1) {
							bigwyxqnt = bigwyxqnt.add(totalForecastsForUs.get(key));
						} else {
							if (key.indexOf("承诺额") != -1 || key.indexOf("已签单") != -1) {
								bigwyx = bigwyx.add(totalForecastsForUs.get(key));
							}
						}
					}
				} else {
					if ("best".equals(totalType)) {
						for (String key : totalForecastsForUs.keySet()) {
							if (key.indexOf("超常发挥qnt") != -1 || key.indexOf("承诺额qnt") != -1
									|| key.indexOf("已签单qnt") != -1) {
								bigwyxqnt = bigwyxqnt.add(totalForecastsForUs.get(key));
							} else {
								if (key.indexOf("超常发挥") != -1 || key.indexOf("承诺额") != -1
										|| key.indexOf("已签单") != -1) {
									bigwyx = bigwyx.add(totalForecastsForUs.get(key));
								}
							}
						}
					}
				}
				foredata.setWyxz(bigwyx.toString());
				foredata.setWyxzqnt(bigwyxqnt.toString());
			}

			String foredatasql = " forecattype='" + sqlLiteral(foreperiod) + "' ";
			if ("1".equals(foretype)) {
				if (!"".equals(cpxl)) {
					foredatasql += " and productfamily='" + sqlLiteral(cpxl) + "'";
				} else {
					foredatasql += " and productfamily is null";
				}
			} else {
				foredatasql += " and productfamily is null";
			}
			// 销售总（含他的下级 并其下级预测的一并算上去）
			String key = foredata.getDirector() + "_" + foredata.getForecastyear() + foredata.getForecastperiod();
			BigDecimal bigxsz = new BigDecimal(0);
			BigDecimal bigxszxj = new BigDecimal(0);
			BigDecimal bigxszqnt = new BigDecimal(0);
			BigDecimal bigxszqntxj = new BigDecimal(0);
			Map results1 = new HashMap();
			Map results2 = new HashMap();
			if ("commit".equals(totalType)) {
				Map<String, BigDecimal> oppdatamaps = ForecastUtils.getOppForecastDatas(key, totalForecastsForUs);
				bigxsz = oppdatamaps.get("commit");
				bigxszqnt = oppdatamaps.get("commitqnt");
				if (manager != null) {
					results1 = drillDowns(results1, director, manager, foredatasql, perioadnumber,
							totalForecastsForUs, foreperiod, foredate, foreyear, foremon, currencymap, currency, true,
							false, false, false);
					results2 = drillDowns(results2, director, manager, foredatasql, perioadnumber,
							totalForecastsForUs, foreperiod, foredate, foreyear, foremon, currencymap, currency, false,
							true, false, false);
				}
				bigxszxj = new BigDecimal(
						results1.get("commits") == null ? "0" : results1.get("commits") + "");

				bigxszqntxj = new BigDecimal(
						results2.get("commitsqnt") == null ? "0" : results2.get("commitsqnt") + "");

			} else {
				if ("best".equals(totalType)) {
					Map<String, BigDecimal> oppdatamaps = ForecastUtils.getOppForecastDatas(key, totalForecastsForUs);
					bigxsz = oppdatamaps.get("best");
					bigxszqnt = oppdatamaps.get("bestqnt");
					if (manager != null) {
						results1 = drillDowns(results1, director, manager, foredatasql, perioadnumber,
								totalForecastsForUs, foreperiod, foredate, foreyear, foremon, currencymap, currency,
								false, false, true, false);
						results2 = drillDowns(results2, director, manager, foredatasql, perioadnumber,
								totalForecastsForUs, foreperiod, foredate, foreyear, foremon, currencymap, currency,
								false, false, false, true);
					}
					bigxszxj = new BigDecimal(
							results1.get("bests") == null ? "0" : results1.get("bests") + "");
					bigxszqntxj = new BigDecimal(
							results2.get("bestsqnt") == null ? "0" : results2.get("bestsqnt") + "");
				}
			}

			foredata.setXsz(bigxsz.add(bigxszxj).toString());
			foredata.setXszqnt(bigxszqnt.add(bigxszqntxj).toString());

			// 只查客户经理自己的并且是周期为对应当前周期的预测
			String xszjforedatasql = foredatasql + " and forecastor='" + sqlLiteral(director) + "' " + " and director is null "
					+ " and perioadnumber=" + perioadnumber;
			List<TpSysForecastdata> xszjcastdatas = getForedatas(xszjforedatasql);
			
			foredata.setZjdxsz(bigxsz.add(bigxszxj).toString());
			foredata.setZjdxszqnt(bigxszqnt.add(bigxszqntxj).toString());
			
			if (xszjcastdatas.size() > 0) {
				// 覆盖经理自己的预测数据
				if ("commit".equals(totalType)) {
					// 已签单
					if(xszjcastdatas.get(0).getCommitamt() != null && !"".equals(xszjcastdatas.get(0).getCommitamt())) {
						bigxsz = new BigDecimal(bzzh(currencymap, xszjcastdatas.get(0).getCommitamt(), xszjcastdatas.get(0).getCurrency(), currency));
						foredata.setZjdxsz(bigxsz.toString());
					}
					if(xszjcastdatas.get(0).getCommitqnt() != null && !"".equals(xszjcastdatas.get(0).getCommitqnt())) {
						bigxszqnt = new BigDecimal(xszjcastdatas.get(0).getCommitqnt());
						foredata.setZjdxszqnt(bigxszqnt.toString());
					}
				} else {
					if ("best".equals(totalType)) {
						if(xszjcastdatas.get(0).getBestcaseamt() != null && !"".equals(xszjcastdatas.get(0).getBestcaseamt())) {
							bigxsz = new BigDecimal(bzzh(currencymap, xszjcastdatas.get(0).getBestcaseamt(), xszjcastdatas.get(0).getCurrency(), currency));
							foredata.setZjdxsz(bigxsz.toString());
						}
						if(xszjcastdatas.get(0).getBestcaseqnt() != null && !"".equals(xszjcastdatas.get(0).getBestcaseqnt())) {
							bigxszqnt = new BigDecimal(xszjcastdatas.get(0).getBestcaseqnt());
							foredata.setZjdxszqnt(bigxszqnt.toString());
						}
					}
				}
			}
			System.out.println("=================>" + foredata.getZjdxsz());
			sr.put("foredata", foredata);
			sr.put("foreyear", foreyear);
			sr.put("foremon", foremon);
			sr.put("foreperiod", foreperiod);
			String usersql = "select name,u.id,u.role,(select name from Tp_Sys_Group g where g.type='1' and g.related_id=u.role) as rolename from ccuser u where id ='"
					+ sqlLiteral(director) + "'";
			List<Map> userlist = queryBySQL(usersql);
			Map user = userlist.get(0);
			sr.put("foreuser", user);
		} catch (Exception e) {
			e.printStackTrace();
			CCLog.wSystemErrorLog(userInfo, "预测-编辑预测合计出错", e);
		}
		return sr;
	}

	private static String sqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
