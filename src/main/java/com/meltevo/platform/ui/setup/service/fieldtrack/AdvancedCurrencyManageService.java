/*
 * Manages dated exchange rates stored in tp_sys_currency_adv alongside the base currency table,
 * with execute routing each request to one handler by operationType. A row with no begin date
 * holds a currency's default rate; currencyEnable seeds these with isDefault "1" when the table is
 * empty. A row with a begin date has isDefault "0" and overrides that rate from its day onward.
 * getCurrencyList finds the span of begin dates that contains a selected day and each currency's
 * rate in it. currencyDetail lists one currency's rows as labelled date ranges, and
 * currencyEditPage reuses it to show a single row.
 */
package com.meltevo.platform.ui.setup.service.fieldtrack;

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
 * 
 *@class AdvancedCurrencyManageService
 *@description 高级币种管理
 */

public class AdvancedCurrencyManageService extends BaseService  {

	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = null;
		String operationType = vs.getString("operationType");
		if("currencyList".equals(operationType)){
			sr = getCurrencyList(vs);
		}else if("currencyDetail".equals(operationType)){
			sr = currencyDetail(vs);
		}else if("currencyEditPage".equals(operationType)){
			sr = currencyEditPage(vs);
		}else if("currencyEditSave".equals(operationType)){
			sr = currencyEditSave(vs);
		}else if("currencyDelete".equals(operationType)){
			sr = currencyDelete(vs);
		}else if("currencyEnable".equals(operationType)){
			sr = currencyEnable(vs);
		}else if("newCurrencyPage".equals(operationType)){
			sr = newCurrencyPage(vs);
		}else if("saveNewCurrencyRate".equals(operationType)){
			sr = saveNewCurrencyRate(vs);
		}
		// sr stays null when operationType matches none of the branches.
		return sr;
	}
	
	/**
	 * Has two modes, chosen by whether json is present. With no json it only checks whether any
	 * rate row already starts on beginDate, adding the error key error_dateRate if one does. With
	 * json it inserts one dated rate row per array element. The check mode never sets success, so
	 * only the error message tells its outcomes apart.
	 */
	private ServiceResult saveNewCurrencyRate(ValueSet vs){
		ServiceResult sr = new ServiceResult();
		
		String json = vs.getString("json");
		Date beginDate = (Date)vs.get("beginDate");
		if(json == null){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The date is formatted as yyyy-MM-dd and rebuilt with to_date, so the time of day in
			// beginDate is dropped before the comparison.
			String sql ="select * from tp_sys_currency_adv d where d.begin_date = "
							+ "to_date('"+sdf.format(beginDate)+"','yyyy-MM-dd')";
			List<Map> yyshjfw=queryBySQL(sql);
			if(yyshjfw.size()>0){
			sr.addErrorMessage("error_dateRate");
			return sr;
			}
			return sr;
		}
		
		// Each element needs an id, used as the currency code, and a value holding the rate as
		// decimal text; {"id":"X","value":"1.25"} becomes a row for X with rate 1.25 starting on
		// beginDate. isDefault "0" marks it as a dated row that currencyDelete may remove.
		JSONArray array = JSONArray.fromObject(json);
		List<TpSysCurrencyAdv> insertList = new ArrayList<TpSysCurrencyAdv>();
		for(int i = 0;i < array.size();i++){
			JSONObject el = array.getJSONObject(i);
			String id = el.getString("id");
			String rate = el.getString("value");
			TpSysCurrencyAdv currency = new TpSysCurrencyAdv();
			currency.setCurrencyCode(id);
			currency.setRate(new BigDecimal(rate));
			currency.setBeginDate(beginDate);
			currency.setIsDefault("0");
			insertList.add(currency);
		}
		
		try {
			insert(insertList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * Lists currencies for the page that enters a new set of dated rates: the company currency's
	 * name is returned on its own as mainCurrency, and only enabled non-company currencies go into
	 * currencyList.
	 */
	private ServiceResult newCurrencyPage(ValueSet vs){
		ServiceResult sr = new ServiceResult();
		// The is_enabled test sits in the ON clause of the outer join to the language labels, so
		// it only decides whether a translated label is used; disabled currencies still come back
		// and are dropped in the loop below. A missing label falls back to the name in
		// tp_sys_currency_info.
		String sql = 
			" select  t0.id,t0.currency_code,  "+
			" case when t2.label_name is null then t1.name else t2.label_name end as currency_name,  "+
			" rate,  "+
			" is_enabled,  "+
			" is_company_currency  "+
			" from tp_sys_currency t0  "+
			" inner join tp_sys_currency_info t1 " +
			" 	on t0.currency_code = t1.id left outer join tp_sys_multi_lang t2 " +
			" 	on t1.id=t2.relation_id  and t0.is_enabled='1' and t2.country='"+LocalUtils.getCurrentLanguage()+"'"+
			" order by t1.code";

		List<Map> list = queryBySQL(sql);
		List<Map> currencyList = new ArrayList<Map>();
		List<Map> disCurrencyList = new ArrayList<Map>();
		String mainCurrency = "";
		DecimalFormat format = new DecimalFormat("0.000000");
		for(Map map : list){
			// Rates are shown with six decimals, so 1.5 becomes 1.500000.
			map.put("rate", format.format(((BigDecimal)map.get("rate")).doubleValue()));
			// If several rows are marked as company currency, the last one read sets mainCurrency.
			if("1".equals(map.get("isCompanyCurrency"))){
				mainCurrency = (String)map.get("currencyName");
			}else{
				if("1".equals(map.get("isEnabled"))){
					currencyList.add(map);
				}
			}
		}
		sr.put("mainCurrency", mainCurrency);
		sr.put("currencyList", currencyList);
		sr.put("disCurrencyList", disCurrencyList);
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * Switches the advanced currency mode in the settings row read from tp_sys_currency_setup. Any
	 * value other than "1" turns it off outside a transaction. "1" turns it on inside one and,
	 * when no rate rows exist yet, copies each currency's current rate as an undated default row.
	 */
	private ServiceResult currencyEnable(ValueSet vs){
		ServiceResult sr = new ServiceResult();
		String isEnabledAdv = (String)vs.get("isEnabledAdv");
		if(!"1".equals(isEnabledAdv)){
			isEnabledAdv = "0";
			try {
				// The condition 1=1 reads all settings rows; only the first is changed, and
				// nothing is done if there are none.
				List<TpSysCurrencySetup> setup = query(TpSysCurrencySetup.class,"1=1");
				if(setup.size() == 0){
					return sr;
				}
				setup.get(0).setEnableAdvanceCurrency("0");
				update(setup.get(0));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return sr;
		}
		
		TransactionManager tm = TransactionManager.getInstance(vs.getUserInfo());
		tm.beginTransaction();
		try {
			List<TpSysCurrencySetup> setup = query(TpSysCurrencySetup.class,"1=1");
			if(setup.size() == 0){
				return sr;
			}
			setup.get(0).setEnableAdvanceCurrency("1");
			update(setup.get(0));
			
			// Seeding only runs on an empty table, so switching the mode off and on again keeps
			// the dated rates already entered.
			List<Map> currencyAdvs = queryBySQL("select id from tp_sys_currency_adv");
			if(currencyAdvs.size() == 0){
				// The currency tempcurrency is left out of seeding. Seeded rows get no begin date,
				// which getCurrencyList and currencyDetail read as the default rate, and isDefault
				// "1", which stops currencyDelete from removing them.
				List<TpSysCurrency> currencyList = query(TpSysCurrency.class,"currencyCode!='tempcurrency'");
				List<TpSysCurrencyAdv> advlist = new ArrayList<TpSysCurrencyAdv>();
				if(currencyList.size() > 0){
					for(TpSysCurrency currency : currencyList){
						TpSysCurrencyAdv currencyAdv = new TpSysCurrencyAdv();
						currencyAdv.setCurrencyCode(currency.getCurrencyCode());
						currencyAdv.setRate(currency.getRate());
						currencyAdv.setIsDefault("1");
						advlist.add(currencyAdv);
					}
					insert(advlist);
				}
			}
			// The flag update and the seeded rows commit together; an exception rolls both back,
			// and close runs on every path.
			tm.commit();
		} catch (Exception e) {
			tm.rollback();
			e.printStackTrace();
		}finally{
			tm.close();
		}
		
		return sr;
	}
	
	/**
	 * 
	 * @Title: getCurrencyList 
	 * @Description: 主页面币种信息
	 */
	public ServiceResult getCurrencyList(ValueSet vs) throws Exception{
		
		// Returns each currency's rate in effect on selectedDate, split into enabled and disabled
		// lists, plus the span [beginDate, endDate] of begin dates around that day. beginDate is
		// null when the day is before every dated row, and endDate is null when the day is on or
		// after the last one.
		ServiceResult sr = new ServiceResult();
		List<Map> resultList = new ArrayList<Map>();
		// With no selectedDate the current moment is used.
		Date selectedDate = (Date)vs.get("selectedDate");
		if(selectedDate==null){
			selectedDate = new Date();
		}
		Calendar c = Calendar.getInstance();
        c.setTime(selectedDate);
		c.set(Calendar.HOUR, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		
		// Ordering by begin date first keeps every per-currency list in group ascending by date,
		// and the LinkedHashSet below keeps the distinct dates ascending too; the span search
		// depends on that order.
		addOrdering("beginDate", "asc");
		addOrdering("currencyCode", "asc");
		List<TpSysCurrencyAdv> currencyAdvList =  query(TpSysCurrencyAdv.class);
		
		// Gives each currency's display name (translated label or fallback name), enabled flag and
		// company flag; the results are matched to these rows by currencyCode at the end.
		String sql = " select distinct t3.is_company_currency, t3.is_enabled, t1.code currency_code,  "+
			" case when t2.label_name is null then t1.name else t2.label_name end as currency_name  "+
			" from tp_sys_currency_adv t0  "+
			" inner join tp_sys_currency_info t1 " +
			" 	on t0.currency_code = t1.id left outer join tp_sys_multi_lang t2 " +
			" 	on t1.id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"'"+
			" left outer join tp_sys_currency t3" +
			"	on t0.currency_code=t3.currency_code"+
			" order by t1.code";

		List<Map> list = queryBySQL(sql);
		
		Set<Date> dateSet = new LinkedHashSet<Date>();
		Map<String,List<TpSysCurrencyAdv>> group = new HashMap<String,List<TpSysCurrencyAdv>>();
		// defaultCurrency holds each currency's undated row, group only its dated rows.
		Map<String,TpSysCurrencyAdv> defaultCurrency = new HashMap<String,TpSysCurrencyAdv>();
		for(TpSysCurrencyAdv currencyAdv  : currencyAdvList){
			if(currencyAdv.getBeginDate() !=null){
				dateSet.add(currencyAdv.getBeginDate());
			}else{
				defaultCurrency.put(currencyAdv.getCurrencyCode(), currencyAdv);
			}
			if(currencyAdv.getBeginDate() !=null){
				if(group.containsKey(currencyAdv.getCurrencyCode())){
					group.get(currencyAdv.getCurrencyCode()).add(currencyAdv);
				}else{
					List<TpSysCurrencyAdv> otherCurrencyList = new ArrayList<TpSysCurrencyAdv>();
					otherCurrencyList.add(currencyAdv);
					group.put(currencyAdv.getCurrencyCode(), otherCurrencyList);
				}
			}
		}
		
		//查出当前日期所在的日期跨度
		Date beginDate = null;
		Date endDate = null;
		List<Date> dateList = new ArrayList<Date>();
		for (Date date : dateSet) {
			dateList.add(date);
		}
		// Example: with distinct dates on days 10 and 20, a selected day 15 is not before day 10
		// but is before day 20, so the loop stops at day 20 with beginDate 10 and endDate 20. A
		// selected day 5 gives only endDate 10, a selected day 25 gives only beginDate 20, and no
		// dated rows leaves both null.
		if(dateList.size()!=0){
			if (compareDate(dateList.get(0), selectedDate) > 0) {
				endDate = dateList.get(0);
			}else if(compareDate(dateList.get(dateList.size()-1), selectedDate)>0){
				// Here the first date is not after the selected day and the last one is, so a hit
				// on a later date always has i of at least 1, and an exact hit is never the last
				// index, keeping i-1 and i+1 in range.
				for (int i = 0; i < dateList.size(); i++) {
					if(compareDate(dateList.get(i), selectedDate)==0){
						beginDate = dateList.get(i);
						endDate = dateList.get(i+1);
						break;
					}else if(compareDate(dateList.get(i), selectedDate)>0){
						beginDate = dateList.get(i-1);
						endDate = dateList.get(i);
						break;
					}
				}
			}else{
				beginDate = dateList.get(dateList.size()-1);
			}
		}
		if (endDate != null) {
			// 结束日期提前一天
			endDate = new Date(endDate.getTime());
			endDate.setDate(endDate.getDate() - 1);
		}
		// Each currency with dated rows gets one result, holding the rate of its row in force over
		// the span.
		Iterator it = group.keySet().iterator();
		while(it.hasNext()){//同一币种下边
			String currenyCode = (String)it.next();
			List<TpSysCurrencyAdv> members = group.get(currenyCode);
			for(int i = 0;i<members.size();i++){//同一币种下的明细
				TpSysCurrencyAdv other = members.get(i);
				// The selected day is before every dated row, and endDate is the day before the
				// earliest date. The first member therefore already passes, and the currency's
				// undated default rate is used.
				if(other.getBeginDate() != null && beginDate == null){
					if(other.getBeginDate().compareTo(endDate) >= 0){
						Map resultMap = new HashMap();
						resultMap.put("currencyCode", other.getCurrencyCode());
						resultMap.put("currencyName", "");
						resultMap.put("isCompany", other.getIsDefault());
						resultMap.put("rate",defaultCurrency.get(other.getCurrencyCode()).getRate());
						resultList.add(resultMap);
						break;
					}
				}else{
					// The selected day is on or after the last date, so the currency's latest
					// dated row, last in its list, gives the rate.
					if(other.getBeginDate() != null && endDate == null){
						Map resultMap = new HashMap();
						resultMap.put("currencyCode", other.getCurrencyCode());
						resultMap.put("currencyName", "");
						resultMap.put("isCompany", other.getIsDefault());
						resultMap.put("rate",members.get(members.size() - 1).getRate());
						resultList.add(resultMap);
						break;
					}
					// A row starting on or before beginDate applies if it is still in force at
					// endDate; nextDate is the day before the following row starts. With rows on
					// days 5, 8 and 20, beginDate 10 and endDate 19, row 5 ends on day 7 and is
					// skipped, while row 8 ends on day 19 and is used. A last row ends at its own
					// begin day and is taken through the second test.
					if(other.getBeginDate() != null && compareDate(other.getBeginDate(), beginDate) <= 0){
						Date nextDate = null;
						if(i < members.size() - 1){
							nextDate = new Date(members.get(i+1).getBeginDate().getTime());
							nextDate.setDate(nextDate.getDate()-1);
						}else{
							nextDate = new Date(other.getBeginDate().getTime());
						}
						//这条分支下一条记录没有右边无限延伸直线
						if(compareDate(nextDate, endDate) >= 0 || (compareDate(nextDate, beginDate)<=0 && i == members.size()-1)){
							Map resultMap = new HashMap();
							resultMap.put("currencyCode", other.getCurrencyCode());
							resultMap.put("currencyName", "");
							resultMap.put("isCompany", other.getIsDefault());
							resultMap.put("rate",other.getRate());
							resultList.add(resultMap);
							break;
						}
					}else if(other.getBeginDate() != null && compareDate(other.getBeginDate(), beginDate) > 0){//推广日期比开始日期还要出
						Map resultMap = new HashMap();
						resultMap.put("currencyCode", other.getCurrencyCode());
						resultMap.put("currencyName", "");
						resultMap.put("isCompany", other.getIsDefault());
						resultMap.put("rate",defaultCurrency.get(other.getCurrencyCode()).getRate());
						resultList.add(resultMap);
						break;
					}
				}
			}
		}
		// Currencies with only an undated row get that rate for any day.
		for(TpSysCurrencyAdv adv : currencyAdvList){
			if(!group.containsKey(adv.getCurrencyCode()) && adv.getBeginDate() == null){
				Map resultMap = new HashMap();
				resultMap.put("currencyCode", adv.getCurrencyCode());
				resultMap.put("currencyName", "");
				resultMap.put("isCompany", adv.getIsDefault());
				resultMap.put("rate",adv.getRate());
				resultList.add(resultMap);
			}
		}
		
		List<Map> currencyList = new ArrayList<Map>();
		List<Map> disCurrencyList = new ArrayList<Map>();
		DecimalFormat format = new DecimalFormat("0.000000");
		// Formats each rate to six decimals and copies the name and flags from the SQL row with
		// the same currencyCode. A result with no match keeps an empty name and goes to the
		// disabled list, since its isEnabled is then null.
		for(Map map : resultList){
			map.put("rate", format.format(((BigDecimal)map.get("rate")).doubleValue()));
			for (Map currencyInfo : list) {
				if(map.get("currencyCode").equals(currencyInfo.get("currencyCode"))){
					map.put("currencyName", currencyInfo.get("currencyName"));
					map.put("isCompanyCurrency", currencyInfo.get("isCompanyCurrency"));
					map.put("isEnabled", currencyInfo.get("isEnabled"));
					break;
				}
			}
			if("1".equals(map.get("isEnabled"))){
				currencyList.add(map);
			}else{
				disCurrencyList.add(map);
			}
		}
		
        sr.put("currencyList", currencyList);
        sr.put("disCurrencyList", disCurrencyList);
        sr.put("beginDate", beginDate);
        sr.put("endDate", endDate);

		sr.setSuccess(true);
		
		return sr;
	}
	
	/**
	 * 
	 * @Title: currencyDetail 
	 * @Description: 币种信息详情
	 */
	public ServiceResult currencyDetail(ValueSet vs) throws Exception{
		// Lists every rate row of one currency with a readable date range, optionally kept to rows
		// whose begin date falls within the given bounds. The first row also supplies the currency
		// header, with mainCurrencyCode taken from the company currency. A code with no rows
		// raises LackRequiredParamsException.
		ServiceResult sr = new ServiceResult();
		String currencyCode = vs.getString("currencyCode");
		Date beginDate = (Date)vs.get("beginDate");
		Date endDate = (Date)vs.get("endDate");
		
		// lastmodifyby joins the editor's first name and the edit time into one text, and rows
		// come sorted by begin date.
		String sql = " select distinct t3.is_company_currency, t3.is_enabled, t1.code currency_code, t0.begin_date, t0.rate, t0.is_default, t0.id, "+
				" u.first_name||', ' || to_char(t0.lastmodifydate,'yyyy-MM-dd hh:mi:ss') lastmodifyby, "+
				" case when t2.label_name is null then t1.name else t2.label_name end as currency_name  "+
				" from tp_sys_currency_adv t0  "+
				" inner join tp_sys_currency_info t1 " +
				" 	on t0.currency_code = t1.id left outer join tp_sys_multi_lang t2 " +
				" 	on t1.id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"'"+
				" left outer join tp_sys_currency t3" +
				"	on t0.currency_code=t3.currency_code"+
                " left outer join tp_sys_user u on t0.lastmodifybyid=u.id"+//最后修改人
				" where t0.currency_code='"+escapeSql(currencyCode)+"'" +
				" order by t1.code, t0.begin_date";
		List<Map> list = queryBySQL(sql);
		List<TpSysCurrency> mainCurrency = query(TpSysCurrency.class,"isCompanyCurrency='1'");
		if(list.size()>0){
			Map record = list.get(0);
			Map currency = new HashMap();
			currency.put("currencyName", record.get("currencyName"));
			currency.put("isCompanyCurrency", record.get("isCompanyCurrency"));
			currency.put("currencyCode", record.get("currencyCode"));
			currency.put("isEnabled", record.get("isEnabled"));
			if(mainCurrency.size()>0){
				currency.put("mainCurrencyCode", mainCurrency.get(0).getCurrencyCode());
			}
			DecimalFormat format = new DecimalFormat("0.000000");
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd"); 
			List<Map> resultList = new ArrayList<Map>();	
			// With several rows the last one is taken as the undated default row, which holds when
			// null begin dates sort last. It is labelled as running until the day before the
			// earliest dated row, so an earliest date on day 10 gives day 9 and before.
			if(list.size() > 1){
				Map firstRecord = list.get(list.size()-1);
				firstRecord.put("rate", format.format(((BigDecimal)firstRecord.get("rate")).doubleValue()));
				Date lastDate = new Date(((Date)list.get(0).get("beginDate")).getTime());
				lastDate.setDate(lastDate.getDate() - 1);
				firstRecord.put("beginDate", 
						sf.format(lastDate) + " "+LocalUtils.getMessage("lable.currencyAdv.andbefordate"));//以前
				firstRecord.put("beginDate_", null);
				
				// The default row is kept when no bounds are given, or when only endDate is given
				// and its range ends by then; any beginDate drops it.
				if(beginDate == null && endDate == null){
					resultList.add(firstRecord);
				}else if(beginDate == null && endDate != null){//右边直线
					if(compareDate(lastDate, endDate) <= 0){
						resultList.add(firstRecord);
					}
				}
				// The remaining rows are dated. Each row's range ends the day before the next row
				// starts, and the last dated row is open-ended. beginDate_ keeps the raw date so
				// the filters compare dates, not labels.
				for(int i = 0;i<list.size()-1;i++){
					Map map = list.get(i);
					map.put("rate", format.format(((BigDecimal)map.get("rate")).doubleValue()));
					map.put("beginDate_", map.get("beginDate"));
					if(i != list.size()-2){
						Date nextDate = ((Date)list.get(i + 1).get("beginDate"));
						nextDate = new Date(nextDate.getTime());
						nextDate.setDate(nextDate.getDate() - 1);
						map.put("beginDate", sf.format(((Date)map.get("beginDate")))
								+" "+ LocalUtils.getMessage("lable.currencyAdv.dao")+" " + sf.format(nextDate));
					}else{
						map.put("beginDate", sf.format(((Date)map.get("beginDate")))+" " + LocalUtils.getMessage("lable.currencyAdv.andafterdate"));
					}
					
					// A row passes when its start lies within whichever bounds are given, both
					// bounds inclusive.
					if(beginDate == null && endDate == null){
						resultList.add(map);
					}else if(beginDate != null && endDate == null){
						if(compareDate((Date)map.get("beginDate_"), beginDate)>=0){
							resultList.add(map);
						}
					}else if(beginDate != null && endDate != null){
						if(compareDate((Date)map.get("beginDate_"), beginDate)>=0 && 
								compareDate((Date)map.get("beginDate_"), endDate)<=0){
							resultList.add(map);
						}
					}else if(beginDate == null && endDate != null){//右边直线
						if(compareDate((Date)map.get("beginDate_"), endDate)<=0){
							resultList.add(map);
						}
					}
				}
			}else{
				// A single row is the default rate with no dated overrides, so it is labelled as
				// always applying.
				Map firstRecord = list.get(0);
				resultList.add(firstRecord);
				firstRecord.put("rate", format.format(((BigDecimal)firstRecord.get("rate")).doubleValue()));
				firstRecord.put("beginDate", LocalUtils.getMessage("lable.currencyAdv.foreverdate"));//永远适用
				firstRecord.put("beginDate_", null);
			}
			
			sr.put("currency", currency);
			sr.put("currencyList", resultList);
			sr.setSuccess(true);
			return sr;
		}else{
			throw new LackRequiredParamsException();//缺少参数
		}
	}
	
	/**
	 * 
	 * @Title: compareDate 
	 * @Description: 比较日期
	 * @return  int date1<date2:-1 
	 * 				date1==date2:  0
	 * 				date1>date2: 1
	 */
	public static int compareDate(Date date1, Date date2) {

	    // Compares full millisecond values, so two dates on the same day at different times are
	    // not equal; a null argument throws NullPointerException.
	    long t1 = date1.getTime();
	    long t2 = date2.getTime();

	    if (t1 > t2)
	        return 1;
	    else if (t1 == t2)
	        return 0;
	    else
	        return -1;
	}
	
	// 转义单引号，防止拼接到查询条件中的值破坏语句
	private static String escapeSql(String value) {
		// Example: a'b becomes a''b, and null is returned as is.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 
	 * @Title: currencyEditPage 
	 * @Description: 编辑页面初始化信息
	 */
	public ServiceResult currencyEditPage(ValueSet vs) throws Exception{
		// Loads the rate row by id and calls currencyDetail for its currency with no date bounds,
		// so every row is listed. It then copies the range label and rate of the row with the same
		// id into the returned currency header.
		ServiceResult sr = new ServiceResult();
		String id = vs.getString("id");
		List<TpSysCurrencyAdv> currencyAdv = query(TpSysCurrencyAdv.class, "id='"+escapeSql(id)+"'");
		if(currencyAdv.size()>0){
			ValueSet vals = new ValueSet();
			vals.put("currencyCode", currencyAdv.get(0).getCurrencyCode() );
			ServiceResult sr_ = currencyDetail(vals);
			if(sr_.isSuccess()){
				List<Map> currencyList = (List<Map>) sr_.get("currencyList");
				Map currency = (Map) sr_.get("currency");
				for(Map map : currencyList){
					if(id.equals(map.get("id"))){
						currency.put("beginDate", map.get("beginDate"));
						currency.put("rate", map.get("rate"));
						break;
					}
				}
				sr.put("currency", currency );
				sr.setSuccess(true);
			}
			return sr;
		}else{
			throw new LackRequiredParamsException();//缺少参数
		}
	}
	
	/**
	 * 
	 * @Title: currencyEditSave 
	 * @Description: 币种保存
	 */
	public ServiceResult currencyEditSave(ValueSet vs) throws Exception{
		// Only the stored row's rate is replaced with the rate on the passed currencyAdv; its
		// begin date and default flag stay as they are. An unknown id raises
		// LackRequiredParamsException.
		ServiceResult sr = new ServiceResult();
		String id = vs.getString("id");
		TpSysCurrencyAdv currencyAdv = (TpSysCurrencyAdv) vs.get("currencyAdv");
		List<TpSysCurrencyAdv> currencyAdvList = query(TpSysCurrencyAdv.class, "id='"+escapeSql(id)+"'");
		if(currencyAdvList.size()>0){
			currencyAdvList.get(0).setRate(currencyAdv.getRate());
			update(currencyAdvList.get(0));
			sr.setSuccess(true);
			return sr;
		}else{
			throw new LackRequiredParamsException();//缺少参数
		}
	}
	/**
	 * 
	 * @Title: currencyDelete 
	 * @Description: 删除推广日期
	 */
	public ServiceResult currencyDelete(ValueSet vs) throws Exception{
		// Only rows with isDefault "0", the dated rows added through saveNewCurrencyRate, may be
		// deleted. Undated default rows raise BusiException with the localised message, and an
		// unknown id raises LackRequiredParamsException.
		ServiceResult sr = new ServiceResult();
		String id = vs.getString("id");
		List<TpSysCurrencyAdv> currencyAdvList = query(TpSysCurrencyAdv.class, "id='"+escapeSql(id)+"'");
		if(currencyAdvList.size()>0){
			TpSysCurrencyAdv currencyAdv = currencyAdvList.get(0);
			if("0".equals(currencyAdv.getIsDefault())){
				delete(currencyAdv);
				sr.setSuccess(true);
				return sr;
			}else{
				throw new BusiException(LocalUtils.getMessage("error.currencyAdv.deleteprecodedate"));//操作禁止，不能删除预置日期
			}
		}else{
			throw new LackRequiredParamsException();//缺少参数
		}
	}

}
