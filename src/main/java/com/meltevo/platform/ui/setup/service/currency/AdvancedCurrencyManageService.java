/*
 * Manages dated exchange rates stored in tp_sys_currency_adv. execute routes each request by
 * operationType to a handler: list the rates in force on a date, show one currency's rate history
 * as date ranges, edit or delete one rate, switch the advanced mode on or off, or save a batch of
 * rates starting on a new date. Rows with no begin date act as a currency's default rate.
 * Switching the mode on seeds those rows, with isDefault "1", from tp_sys_currency. Dated rows
 * saved here carry isDefault "0". A dated rate holds from its begin date up to the day before the
 * next begin date.
 */
package com.meltevo.platform.ui.setup.service.currency;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.common.exceptions.LackRequiredParamsException;
import com.meltevo.dbu.oltp.TpSysCurrency;
import com.meltevo.dbu.oltp.TpSysCurrencyAdv;
import com.meltevo.dbu.oltp.TpSysCurrencySetup;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.LocalUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 高级外汇管理
 *
 */
public class AdvancedCurrencyManageService extends BaseService {

	/**
	 * Any operationType not matched below leaves sr null, so the caller receives null.
	 */
	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = null;
		String operationType = vs.getString("operationType");
		if ("currencyList".equals(operationType)) {
			sr = this.getCurrencyList(vs);
		} else if ("currencyDetail".equals(operationType)) {
			sr = this.currencyDetail(vs);
		} else if ("currencyEditPage".equals(operationType)) {
			sr = this.currencyEditPage(vs);
		} else if ("currencyEditSave".equals(operationType)) {
			sr = this.currencyEditSave(vs);
		} else if ("currencyDelete".equals(operationType)) {
			sr = this.currencyDelete(vs);
		} else if ("currencyEnable".equals(operationType)) {
			sr = this.currencyEnable(vs);
		} else if ("newCurrencyPage".equals(operationType)) {
			sr = this.newCurrencyPage(vs);
		} else if ("saveNewCurrencyRate".equals(operationType)) {
			sr = this.saveNewCurrencyRate(vs);
		}
		return sr;
	}

	/**
	 * 保存新增的高级外汇
	 * 
	 * @param vs
	 * @return
	 */
	private ServiceResult saveNewCurrencyRate(ValueSet vs) {
		// Has two modes, chosen by whether "json" is present: without it the method only checks
		// for a date clash, and with it the method inserts rows.
		ServiceResult sr = new ServiceResult();
		String json = vs.getString("json");
		Date beginDate = (Date) vs.get("beginDate");
		// Date-clash check: if any advanced row already begins on beginDate, it adds
		// "error_dateRate". Otherwise it returns an empty result without setting success.
		if (json == null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			List<Map> yyshjfw = this.queryBySQL(
					"select * from tp_sys_currency_adv d where d.begin_date = to_date('" + sdf.format(beginDate) + "','yyyy-MM-dd')");
			if (yyshjfw.size() > 0) {
				sr.addErrorMessage("error_dateRate");
				return sr;
			}
			return sr;
		} else {
			// Expects an array of objects shaped like {"id": currency code, "value": rate}. Each
			// value is parsed with new BigDecimal, so "6.5" becomes 6.5. A non-numeric value
			// throws before anything is inserted.
			JSONArray array = JSONArray.fromObject(json);
			List<TpSysCurrencyAdv> insertList = new ArrayList<TpSysCurrencyAdv>();
			for (int i = 0; i < array.size(); i++) {
				JSONObject el = array.getJSONObject(i);
				String id = el.getString("id");
				String rate = el.getString("value");
				TpSysCurrencyAdv currency = new TpSysCurrencyAdv();
				currency.setCurrencyCode(id);
				currency.setRate(new BigDecimal(rate));
				currency.setBeginDate(beginDate);
				// isDefault "0" marks a dated row, which currencyDelete allows to be removed.
				currency.setIsDefault("0");
				insertList.add(currency);
			}
			try {
				this.insert(insertList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			sr.setSuccess(true);
			return sr;
		}
	}

	/**
	 * 新增普通外汇页面
	 * 
	 * @param vs
	 * @return
	 */
	private ServiceResult newCurrencyPage(ValueSet vs) {
		// The localized label comes from tp_sys_multi_lang for the current language, falling back
		// to tp_sys_currency_info.name. The is_enabled test sits in the outer join's ON clause, so
		// it only limits which label rows join. Disabled currencies still come back, and the loop
		// below filters them.
		ServiceResult sr = new ServiceResult();
		String sql = " select  t0.id,t0.currency_code,  case when t2.label_name is null then t1.name else t2.label_name end as currency_name,  rate,  is_enabled,  is_company_currency  from tp_sys_currency t0  inner join tp_sys_currency_info t1  	"
				+ "	on t0.currency_code = t1.id left outer join tp_sys_multi_lang t2 	"
				+ "	on t1.id=t2.relation_id  and t0.is_enabled='1' and t2.country='" + LocalUtils.getCurrentLanguage()
				+ "'" + " order by t1.code";
		List<Map> list = this.queryBySQL(sql);// 查询到多语言的外汇信息和外汇汇率
		List<Map> currencyList = new ArrayList<Map>();
		List<Map> disCurrencyList = new ArrayList<Map>();
		String mainCurrency = "";
		DecimalFormat format = new DecimalFormat("0.000000");
		for (Map map : list) {
			// Formats to six decimals, so 6.5 becomes "6.500000".
			map.put("rate", format.format(((BigDecimal) map.get("rate")).doubleValue()));
			// A company-currency row only supplies the mainCurrency name, and if several match,
			// the last one wins. Only enabled non-company rows are listed, and disCurrencyList
			// stays empty in this method.
			if ("1".equals(map.get("isCompanyCurrency"))) {// 主外汇
				mainCurrency = (String) map.get("currencyName");
			} else if ("1".equals(map.get("isEnabled"))) {// 启用的外汇
				currencyList.add(map);
			}
		}
		sr.put("mainCurrency", mainCurrency);
		sr.put("currencyList", currencyList);
		sr.put("disCurrencyList", disCurrencyList);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * 高级外汇启用或停用
	 * 
	 * @param vs
	 * @return
	 */
	private ServiceResult currencyEnable(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		String isEnabledAdv = (String) vs.get("isEnabledAdv");
		// Any value other than "1", including null, disables the mode. The flag is written on the
		// first setup row only, outside a transaction.
		if (!"1".equals(isEnabledAdv)) {
			isEnabledAdv = "0";
			try {
				@SuppressWarnings("unchecked")
				List<TpSysCurrencySetup> setup = this.query(TpSysCurrencySetup.class, "1=1");
				if (setup.size() != 0) {
					setup.get(0).setEnableAdvanceCurrency("0");
					this.update(setup.get(0));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The flag update and the seeding below share one transaction, so a failure in either
			// rolls back both.
			TransactionManager tm = TransactionManager.getInstance(vs.getUserInfo());
			tm.beginTransaction();
			try {
				@SuppressWarnings("unchecked")
				List<TpSysCurrencySetup> setup = this.query(TpSysCurrencySetup.class, "1=1");
				if (setup.size() == 0) {
					// With no setup row it returns here, and the finally block still closes the
					// transaction manager.
					return sr;
				}
				setup.get(0).setEnableAdvanceCurrency("1");
				this.update(setup.get(0));
				// 先查询是否有高级外汇，如果有就不需要生成了。如果没有就生成。
				@SuppressWarnings("unchecked")
				List<Map> currencyAdvs = this.queryBySQL("select id from tp_sys_currency_adv");
				// Seeding only happens when the table has no rows at all, so switching the mode on
				// again keeps the existing rate history.
				if (currencyAdvs.size() == 0) {
					@SuppressWarnings("unchecked")
					List<TpSysCurrency> currencyList = this.query(TpSysCurrency.class, "currencyCode!='tempcurrency'");
					List<TpSysCurrencyAdv> advlist = new ArrayList<TpSysCurrencyAdv>();
					if (currencyList.size() > 0) {
						for (TpSysCurrency currency : currencyList) {
							TpSysCurrencyAdv currencyAdv = new TpSysCurrencyAdv();
							currencyAdv.setCurrencyCode(currency.getCurrencyCode());
							currencyAdv.setRate(currency.getRate());
							currencyAdv.setIsDefault("1");// 默认汇率
							advlist.add(currencyAdv);
						}
						this.insert(advlist);
					}
				}
				tm.commit();
			} catch (Exception e) {
				tm.rollback();
				e.printStackTrace();
			} finally {
				tm.close();
			}
		}
		return sr;
	}

	/**
	 * 高级外汇列表
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult getCurrencyList(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		List<Map> resultList = new ArrayList<Map>();
		Date selectedDate = (Date) vs.get("selectedDate");
		if (selectedDate == null) {
			selectedDate = new Date();
		}
		Calendar c = Calendar.getInstance();
		c.setTime(selectedDate);
		// 将时分秒,毫秒域清零
		c.set(Calendar.HOUR, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		// The orderings must be added before the query. The interval search and the per-currency
		// scan below both depend on rows arriving with ascending begin dates.
		this.addOrdering("beginDate", "asc");
		this.addOrdering("currencyCode", "asc");
		List<TpSysCurrencyAdv> currencyAdvList = this.query(TpSysCurrencyAdv.class);// 查询到高级外汇按日期排序的列表
		// Gets one row per currency with its localized name and its enabled and company flags from
		// tp_sys_currency. The left join keeps advanced rows that have no tp_sys_currency match,
		// with null flags.
		String sql = " select distinct t3.is_company_currency, t3.is_enabled, t1.code currency_code,  case when t2.label_name is null then t1.name else t2.label_name end as currency_name  from tp_sys_currency_adv t0  inner join tp_sys_currency_info t1  	"
				+ "	on t0.currency_code = t1.id left outer join tp_sys_multi_lang t2 	" + "	on t1.id=t2.relation_id and t2.country='" + LocalUtils.getCurrentLanguage() + "'" + " left outer join tp_sys_currency t3"
				+ "	on t0.currency_code=t3.currency_code" + " order by t1.code";
		List<Map> list = this.queryBySQL(sql);// 查询到多语言的外汇信息和启用状态
		// LinkedHashSet keeps each distinct begin date once, in the ascending order of the query.
		Set<Date> dateSet = new LinkedHashSet<Date>();
		// 分类和定存日期的货币
		Map<String, List<TpSysCurrencyAdv>> group = new HashMap<String, List<TpSysCurrencyAdv>>();
		Map<String, TpSysCurrencyAdv> defaultCurrency = new HashMap<String, TpSysCurrencyAdv>();
		// Undated rows go to defaultCurrency keyed by code, where a later row overwrites an
		// earlier one. Dated rows go into dateSet and into that currency's group list, which stays
		// ascending.
		for (TpSysCurrencyAdv currencyAdv : currencyAdvList) {
			if (currencyAdv.getBeginDate() != null) {
				dateSet.add(currencyAdv.getBeginDate());
			} else {
				defaultCurrency.put(currencyAdv.getCurrencyCode(), currencyAdv);
			}
			if (currencyAdv.getBeginDate() != null) {
				if (group.containsKey(currencyAdv.getCurrencyCode())) {
					group.get(currencyAdv.getCurrencyCode()).add(currencyAdv);
				} else {
					List<TpSysCurrencyAdv> otherCurrencyList = new ArrayList<TpSysCurrencyAdv>();
					otherCurrencyList.add(currencyAdv);
					group.put(currencyAdv.getCurrencyCode(), otherCurrencyList);
				}
			}
		}
		Date beginDate = null;
		Date endDate = null;
		List<Date> dateList = new ArrayList<Date>();
		for (Date date : dateSet) {
			dateList.add(date);
		}
		// Finds the interval around selectedDate, bounded by consecutive begin dates across all
		// currencies. Example with begin dates D1 < D2 < D3: a selected day between D2 and D3
		// gives beginDate D2 and endDate D3. A day before D1 gives only endDate D1. A day on or
		// after D3 gives only beginDate D3. Comparisons use full timestamps, so a selected time
		// later in a day is treated as later than that day's begin date.
		if (dateList.size() != 0) {
			if (compareDate(dateList.get(0), selectedDate) > 0) {
				endDate = dateList.get(0);
			} else if (compareDate(dateList.get(dateList.size() - 1), selectedDate) > 0) {
				for (int i = 0; i < dateList.size(); i++) {
					if (compareDate(dateList.get(i), selectedDate) == 0) {
						beginDate = dateList.get(i);
						endDate = dateList.get(i + 1);
						break;
					} else if (compareDate(dateList.get(i), selectedDate) > 0) {
						// i is at least 1 here. The first branch already handled a first date
						// later than selectedDate, so dateList.get(i - 1) exists.
						beginDate = dateList.get(i - 1);
						endDate = dateList.get(i);
						break;
					}
				}
			} else {
				beginDate = dateList.get(dateList.size() - 1);
			}
		}

		if (endDate != null) {
			// Copying first keeps the entry in dateList unchanged. setDate rolls across month
			// ends, so the first day of a month becomes the previous month's last day. The result
			// is the last day of the interval, inclusive.
			endDate = new Date(endDate.getTime());
			endDate.setDate(endDate.getDate() - 1);// 结束日期也算
		}

		// Picks exactly one rate per currency with dated rows, and each branch ends the scan with
		// break once it adds that rate.
		for (Iterator<String> it = group.keySet().iterator(); it.hasNext();) {
			String currenyCode = (String) it.next();
			List<TpSysCurrencyAdv> members = group.get(currenyCode);
			for (int i = 0; i < members.size(); i++) {
				TpSysCurrencyAdv other = members.get(i);
				// The selected day precedes every dated rate, and every member starts after
				// endDate, so the first member matches and the currency's default rate is used.
				if (other.getBeginDate() != null && beginDate == null) {
					if (other.getBeginDate().compareTo(endDate) >= 0) {// 结束日期还10号，开始日期11号
						Map resultMap = new HashMap();
						resultMap.put("currencyCode", other.getCurrencyCode());
						resultMap.put("currencyName", "");
						resultMap.put("isCompany", other.getIsDefault());
						resultMap.put("rate", defaultCurrency.get(other.getCurrencyCode()).getRate());
						resultList.add(resultMap);
						break;
					}
				} else if (other.getBeginDate() != null && endDate == null) {
					Map resultMap = new HashMap();
					resultMap.put("currencyCode", other.getCurrencyCode());
					resultMap.put("currencyName", "");
					resultMap.put("isCompany", other.getIsDefault());
					resultMap.put("rate", members.get(members.size() - 1).getRate());
					resultList.add(resultMap);
					break;
				} else if (other.getBeginDate() != null && compareDate(other.getBeginDate(), beginDate) <= 0) {
					Date nextDate = null;
					if (i >= members.size() - 1) {
						// 当为最后一个时，也就他启用日期一天了，则true
						nextDate = new Date(other.getBeginDate().getTime());
					} else {
						nextDate = new Date(members.get(i + 1).getBeginDate().getTime());
						nextDate.setDate(nextDate.getDate() - 1);// 一天减1，是区间，不同算
					}
					if (compareDate(nextDate, endDate) >= 0
							|| (compareDate(nextDate, beginDate) <= 0 && i == members.size() - 1)) {
						Map resultMap = new HashMap();
						resultMap.put("currencyCode", other.getCurrencyCode());
						resultMap.put("currencyName", "");
						resultMap.put("isCompany", other.getIsDefault());
						resultMap.put("rate", other.getRate());
						resultList.add(resultMap);
						break;
					}
				} else if (other.getBeginDate() != null && compareDate(other.getBeginDate(), beginDate) > 0) {
					Map resultMap = new HashMap();
					resultMap.put("currencyCode", other.getCurrencyCode());
					resultMap.put("currencyName", "");
					resultMap.put("isCompany", other.getIsDefault());
					resultMap.put("rate", defaultCurrency.get(other.getCurrencyCode()).getRate());
					resultList.add(resultMap);
					break;
				}
			}
		}

		// Currencies that have only an undated row show that default rate. When no dated rows
		// exist at all, every currency lands here.
		for (TpSysCurrencyAdv adv : currencyAdvList) {
			if (!group.containsKey(adv.getCurrencyCode()) && adv.getBeginDate() == null) {
				Map resultMap = new HashMap();
				resultMap.put("currencyCode", adv.getCurrencyCode());
				resultMap.put("currencyName", "");
				resultMap.put("isCompany", adv.getIsDefault());
				resultMap.put("rate", adv.getRate());
				resultList.add(resultMap);
			}
		}
		// 补充币种名称并按启用状态分组
		List<Map> currencyList = new ArrayList<Map>();
		List<Map> disCurrencyList = new ArrayList<Map>();
		DecimalFormat format = new DecimalFormat("0.000000");
		// Names and flags are matched on currencyCode. A result with no match keeps an empty name
		// and a null isEnabled, so it goes to disCurrencyList.
		for (Map map : resultList) {
			map.put("rate", format.format(((BigDecimal) map.get("rate")).doubleValue()));
			for (Map currencyInfo : list) {
				if (map.get("currencyCode").equals(currencyInfo.get("currencyCode"))) {
					map.put("currencyName", currencyInfo.get("currencyName"));
					map.put("isCompanyCurrency", currencyInfo.get("isCompanyCurrency"));
					map.put("isEnabled", currencyInfo.get("isEnabled"));
					break;
				}
			}
			if ("1".equals(map.get("isEnabled"))) {
				currencyList.add(map);
			} else {
				disCurrencyList.add(map);
			}
		}
		sr.put("currencyList", currencyList);
		sr.put("disCurrencyList", disCurrencyList);
		// Either bound may be null. endDate is already the inclusive last day of the interval.
		sr.put("beginDate", beginDate);
		sr.put("endDate", endDate);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * 返回外汇详情页面
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult currencyDetail(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String currencyCode = vs.getString("currencyCode");
		Date beginDate = (Date) vs.get("beginDate");
		Date endDate = (Date) vs.get("endDate");
		// Only this currency's rows come back, ordered by begin_date. The undated default row is
		// expected last, after the dated ones.
		String sql = " select distinct t3.is_company_currency, t3.is_enabled, t1.code currency_code, t0.begin_date, t0.rate, t0.is_default, t0.id,  u.first_name||', ' || to_char(t0.lastmodifydate,'yyyy-MM-dd hh:mi:ss') lastmodifyby,  case when t2.label_name is null then t1.name else t2.label_name end as currency_name  from tp_sys_currency_adv t0  inner join tp_sys_currency_info t1  	"
				+ "	on t0.currency_code = t1.id left outer join tp_sys_multi_lang t2 	" + "	on t1.id=t2.relation_id and t2.country='" + LocalUtils.getCurrentLanguage() + "'" + " left outer join tp_sys_currency t3"
				+ "	on t0.currency_code=t3.currency_code" + " left outer join tp_sys_user u on t0.lastmodifybyid=u.id" + " where t0.currency_code='" + escapeSql(currencyCode) + "'" + " order by t1.code, t0.begin_date";
		List<Map> list = this.queryBySQL(sql);// 查询到多语言的外汇信息和外汇汇率并按日期排序
		@SuppressWarnings("unchecked")
		List<TpSysCurrency> mainCurrency = this.query(TpSysCurrency.class, "isCompanyCurrency='1'");
		// An unknown currency code yields no rows and ends in LackRequiredParamsException.
		if (list.size() > 0) {
			Map record = list.get(0);
			Map currency = new HashMap();
			currency.put("currencyName", record.get("currencyName"));
			currency.put("isCompanyCurrency", record.get("isCompanyCurrency"));
			currency.put("currencyCode", record.get("currencyCode"));
			currency.put("isEnabled", record.get("isEnabled"));
			if (mainCurrency.size() > 0) {
				currency.put("mainCurrencyCode", mainCurrency.get(0).getCurrencyCode());
			}
			DecimalFormat format = new DecimalFormat("0.000000");
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			List<Map> resultList = new ArrayList<Map>();
			if (list.size() > 1) {
				// The last row is treated as the default rate. Rows 0 to size-2 are treated as
				// dated rates in ascending order.
				Map firstRecord = list.get(list.size() - 1);
				firstRecord.put("rate", format.format(((BigDecimal) firstRecord.get("rate")).doubleValue()));
				// If the earliest dated rate starts on day D, the default is labelled as applying
				// on D-1 and before.
				Date lastDate = new Date(((Date) list.get(0).get("beginDate")).getTime());// 最早生效日期的前一天
				lastDate.setDate(lastDate.getDate() - 1);

				firstRecord.put("beginDate", sf.format(lastDate) + " " + LocalUtils.getMessage("lable.currencyAdv.andbefordate"));// 默认汇率适用于该日期及之前
				// beginDate_ keeps the raw Date used for filtering, because beginDate is replaced
				// by display text. For the default row it is null.
				firstRecord.put("beginDate_", null);
				if (beginDate == null && endDate == null) {
					resultList.add(firstRecord);
				} else if (beginDate == null && endDate != null && compareDate(lastDate, endDate) <= 0) {
					resultList.add(firstRecord);
				}
				for (int i = 0; i < list.size() - 1; i++) {
					Map map = list.get(i);
					map.put("rate", format.format(((BigDecimal) map.get("rate")).doubleValue()));

					map.put("beginDate_", map.get("beginDate"));
					if (i != list.size() - 2) {// 取下个计算日期-1天(是区间的日期的概念)
						// This reads row i+1's beginDate while it is still a Date. Row i+1's text
						// only replaces it on the next pass, so this order must stay.
						Date nextDate = (Date) list.get(i + 1).get("beginDate");
						nextDate = new Date(nextDate.getTime());
						nextDate.setDate(nextDate.getDate() - 1);
						map.put("beginDate", sf.format((Date) map.get("beginDate")) + " " + LocalUtils.getMessage("lable.currencyAdv.dao") + " " + sf.format(nextDate));
					} else {
						// Index size-2 is the latest dated rate, so it is open-ended.
						map.put("beginDate", sf.format((Date) map.get("beginDate")) + " " + LocalUtils.getMessage("lable.currencyAdv.andafterdate"));
					}
					if (beginDate == null && endDate == null) {
						resultList.add(map);
					} else if (beginDate != null && endDate == null) {
						if (compareDate((Date) map.get("beginDate_"), beginDate) >= 0) {
							resultList.add(map);
						}
					} else if (beginDate != null && endDate != null) {
						if (compareDate((Date) map.get("beginDate_"), beginDate) >= 0 && compareDate((Date) map.get("beginDate_"), endDate) <= 0) {
							resultList.add(map);
						}
					} else if (beginDate == null && endDate != null) {
						if (compareDate((Date) map.get("beginDate_"), endDate) <= 0) {
							resultList.add(map);
						}
					}
				}
			} else {
				// With a single row, that row is labelled as applying forever, and no date filter
				// is applied.
				Map firstRecord = list.get(0);
				resultList.add(firstRecord);
				firstRecord.put("rate", format.format(((BigDecimal) firstRecord.get("rate")).doubleValue()));
				firstRecord.put("beginDate", LocalUtils.getMessage("lable.currencyAdv.foreverdate"));// 永远
				firstRecord.put("beginDate_", null);
			}
			sr.put("currency", currency);
			sr.put("currencyList", resultList);
			sr.setSuccess(true);
		} else {
			throw new LackRequiredParamsException();
		}
		return sr;
	}

	/**
	 * 外汇编辑页面
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult currencyEditPage(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String id = vs.getString("id");
		@SuppressWarnings("unchecked")
		List<TpSysCurrencyAdv> currencyAdv = this.query(TpSysCurrencyAdv.class, "id='" + escapeSql(id) + "'");
		if (currencyAdv.size() > 0) {
			ValueSet vals = new ValueSet();
			vals.put("currencyCode", currencyAdv.get(0).getCurrencyCode());
			// Calls currencyDetail with only the currency code, so no date filter applies and
			// every row of that currency is labelled. The loop then takes the label and formatted
			// rate of the row whose id matches.
			ServiceResult sr_ = this.currencyDetail(vals);
			if (sr_.isSuccess()) {
				List<Map> currencyList = (List<Map>) sr_.get("currencyList");
				Map currency = (Map) sr_.get("currency");
				for (Map map : currencyList) {
					if (id.equals(map.get("id"))) {
						currency.put("beginDate", map.get("beginDate"));
						currency.put("rate", map.get("rate"));
						break;
					}
				}
				sr.put("currency", currency);
				sr.setSuccess(true);
			}
		} else {
			throw new LackRequiredParamsException();
		}
		return sr;
	}

	/**
	 * 编辑保存
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult currencyEditSave(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String id = vs.getString("id");
		TpSysCurrencyAdv currencyAdv = (TpSysCurrencyAdv) vs.get("currencyAdv");
		@SuppressWarnings("unchecked")
		List<TpSysCurrencyAdv> currencyAdvList = this.query(TpSysCurrencyAdv.class, "id='" + escapeSql(id) + "'");
		if (currencyAdvList.size() > 0) {
			// Only the rate is copied from the submitted object. The begin date and default flag
			// of the stored row stay unchanged.
			currencyAdvList.get(0).setRate(currencyAdv.getRate());
			this.update(currencyAdvList.get(0));
			sr.setSuccess(true);
		} else {
			throw new LackRequiredParamsException();
		}
		return sr;
	}

	/**
	 * 删除外汇
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult currencyDelete(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String id = vs.getString("id");
		@SuppressWarnings("unchecked")
		List<TpSysCurrencyAdv> currencyAdvList = this.query(TpSysCurrencyAdv.class, "id='" + escapeSql(id) + "'");
		if (currencyAdvList.size() > 0) {
			TpSysCurrencyAdv currencyAdv = currencyAdvList.get(0);
			// Only dated rows saved with isDefault "0" can be deleted. A seeded default row raises
			// a BusiException with a localized message instead.
			if ("0".equals(currencyAdv.getIsDefault())) {
				this.delete(currencyAdv);
				sr.setSuccess(true);
			} else {
				throw new BusiException(LocalUtils.getMessage("error.currencyAdv.deleteprecodedate"));
			}
		} else {
			throw new LackRequiredParamsException();
		}
		return sr;
	}

	// date1早于date2返回-1，相等返回0，晚于返回1
	public static int compareDate(Date date1, Date date2) {
		// Compares exact milliseconds, so two times on the same day are unequal. A null argument
		// throws NullPointerException.
		long t1 = date1.getTime();
		long t2 = date2.getTime();
		if (t1 > t2) {
			return 1;
		} else if (t1 == t2) {
			return 0;
		} else {
			return -1;
		}
	}

	// 转义单引号，防止拼接到查询条件中的值破坏语句
	private static String escapeSql(String value) {
		// Doubling each quote keeps the value inside one SQL string literal, so O'Brien becomes
		// O''Brien. A null input returns null, which concatenation turns into the text 'null'.
		return value == null ? null : value.replace("'", "''");
	}

}
