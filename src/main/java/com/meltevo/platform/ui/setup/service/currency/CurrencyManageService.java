/*
 * Backs the currency setup screens. execute picks one handler from the "operationType" string, and
 * that handler either reads currency rows or writes TpSysCurrency, TpSysCurrencyAdv, user and
 * schema rows through the query, insert, update and delete calls inherited from BaseService. The
 * read queries join tp_sys_currency with tp_sys_currency_info and take a label in the current
 * language from tp_sys_multi_lang, falling back to the info name. Rates are relative to the single
 * company currency, which holds rate 1, and changeCorpCurrency rebases them all when that currency
 * changes. saveNewCurrency, enableCurrencyByCode and enableCurrency run in a TransactionManager
 * transaction; the other writers call update directly.
 */
package com.meltevo.platform.ui.setup.service.currency;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysCurrency;
import com.meltevo.dbu.oltp.TpSysCurrencyAdv;
import com.meltevo.dbu.oltp.TpSysCurrencySetup;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.LocalUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class CurrencyManageService extends BaseService {

	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {
		// An unrecognised or missing operationType falls through every branch, so this fresh
		// result is returned without setSuccess ever being called.
		ServiceResult sr = new ServiceResult();
		String operationType = vs.getString("operationType");
		if ("getCurrencyList".equals(operationType)){
			sr = getCurrencyList(vs);
		} else if ("newCurrencyPage".equals(operationType)){
			sr = newCurrencyPage(vs);
		} else if ("saveNewCurrency".equals(operationType)){
			sr = saveNewCurrency(vs);
		} else if ("changeCurrencyRatePage".equals(operationType)){
			sr = changeCurrencyRatePage(vs);
		} else if ("changeCurrencyRate".equals(operationType)){
			sr = changeCurrencyRate(vs);
		} else if ("modifyCurrencyPage".equals(operationType)){
			sr = modifyCurrencyPage(vs);
		} else if ("modifyCurrency".equals(operationType)){
			sr = modifyCurrency(vs);
		} else if ("enableCurrencyByCode".equals(operationType)){
			sr = enableCurrencyByCode(vs);
		} else if ("changeCorpCurrencyPage".equals(operationType)){
			sr = changeCorpCurrencyPage(vs);
		} else if ("changeCorpCurrency".equals(operationType)){
			sr = changeCorpCurrency(vs);
		} else if ("enableCurrency".equals(operationType)){
			sr = enableCurrency(vs);
		} else if ("getAllCurrency".equals(operationType)){
			sr = getAllCurrency(vs);
		}
		return sr;
	}

	/**
	 * Lists every configured currency, split into enabled and disabled lists. lastmodifyby joins
	 * the modifier's first name and the modification timestamp into one display string; the left
	 * join leaves the user part empty when no user matches.
	 */
	public ServiceResult getCurrencyList(ValueSet vs){
		ServiceResult sr = new ServiceResult();
		String sql = new StringBuilder(" select t0.id, t1.code currency_code, ")
				.append(" case when t2.label_name is null then t1.name else t2.label_name end as currency_name, ")
				.append(" is_company_currency, ")
				.append(" rate, ")
				.append(" is_enabled, ")
				.append(" decimal_digits, ")
				.append(" u.first_name||', ' || to_char(t0.lastmodifydate,'yyyy-MM-dd hh:mi:ss') lastmodifyby")
				.append(" from tp_sys_currency t0 ")
				.append(" inner join tp_sys_currency_info t1 ")
				.append(" 	on t0.currency_code = t1.id")
                .append(" left outer join tp_sys_multi_lang t2 ")
                .append(" 	on t1.id=t2.relation_id and t2.country='")
                .append(escapeSql(LocalUtils.getCurrentLanguage()))
                .append("'")
				.append(" left outer join tp_sys_user u on t0.lastmodifybyid=u.id")
				.append(" order by t1.code")
				.toString();
		List<Map> list = queryBySQL(sql);
		List<Map> currencyList = new ArrayList<Map>();
		List<Map> disCurrencyList = new ArrayList<Map>();
		DecimalFormat format = new DecimalFormat("0.000000");
		for(Map map : list){
			// Replaces the BigDecimal rate in the row map with a six-decimal string, so 0.1234567
			// becomes "0.123457" and 2 becomes "2.000000". The map keys are the camel-case forms
			// of the selected column aliases, for example is_enabled is read as isEnabled.
			map.put("rate", format.format(((java.math.BigDecimal)map.get("rate")).doubleValue()));
			// Only the string "1" counts as enabled; "0", null or any other value puts the row in
			// the disabled list.
			if("1".equals(map.get("isEnabled"))){
				currencyList.add(map);
			}else{
				disCurrencyList.add(map);
			}
		}
		sr.put("currencyList", currencyList);
		sr.put("disCurrencyList", disCurrencyList);
		sr.setSuccess(true);
		return sr;
	}

	public ServiceResult newCurrencyPage(ValueSet vs){
		ServiceResult sr = new ServiceResult();
		// Offers only currency-info entries that are not yet in tp_sys_currency, labelled "code -
		// name", so the same currency cannot be added twice from this page.
		String sql = new StringBuilder(" select t0.id, ")
				.append(" code||' - ' || case when t1.label_name is null then t0.name else t1.label_name end as name ")
				.append(" from tp_sys_currency_info t0 ")
                .append(" left outer join tp_sys_multi_lang t1 ")
                .append(" 	on t0.id=t1.relation_id and t1.country='")
                .append(escapeSql(LocalUtils.getCurrentLanguage()))
                .append("'")
				.append(" where t0.id not in(select currency_code from tp_sys_currency)")
				.append(" order by t0.code")
				.toString();
		List<Map> currencyInfoList = queryBySQL(sql);
		sr.put("currencyInfoList", currencyInfoList);
		sr.setSuccess(true);
		return sr;
	}

	//获取所有货币
	public ServiceResult getAllCurrency(ValueSet vs){
		// Same query as newCurrencyPage but without the NOT IN filter, so currencies that are
		// already configured are included too.
		ServiceResult sr = new ServiceResult();
		String sql = new StringBuilder(" select t0.id, ")
				.append(" code||' - ' || case when t1.label_name is null then t0.name else t1.label_name end as name ")
				.append(" from tp_sys_currency_info t0 ")
                .append(" left outer join tp_sys_multi_lang t1 ")
                .append(" 	on t0.id=t1.relation_id and t1.country='")
                .append(escapeSql(LocalUtils.getCurrentLanguage()))
                .append("'")
				.append(" order by t0.code")
				.toString();
		List<Map> currencyInfoList = queryBySQL(sql);
		sr.put("currencyInfoList", currencyInfoList);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * The submitted currency is stored together with a default advanced-rate row at the same rate,
	 * so both tables start from one value. A failure rolls both inserts back and is rethrown
	 * wrapped in a RuntimeException.
	 */
	public ServiceResult saveNewCurrency(ValueSet vs){
		ServiceResult sr = new ServiceResult();
		TransactionManager tm = TransactionManager.getInstance();
		try{
			tm.beginTransaction();
			TpSysCurrency currency = (TpSysCurrency)vs.get("currency");
			// A currency added here never becomes the company currency; only changeCorpCurrency
			// and enableCurrency set this flag to "1".
			currency.setIsCompanyCurrency("0");
			currency.setIsEnabled("1");
			insert(currency);
			TpSysCurrencyAdv currencyAdv = new TpSysCurrencyAdv();
			currencyAdv.setCurrencyCode(currency.getCurrencyCode());
			currencyAdv.setRate(currency.getRate());
			currencyAdv.setIsDefault("1");
			insert(currencyAdv);
			sr.setSuccess(true);
			tm.commit();
		}catch(Exception e){
			tm.rollback();
			throw new RuntimeException(e);
		}finally{
			tm.close();
		}
		return sr;
	}

	public ServiceResult changeCurrencyRatePage(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		String sql = new StringBuilder(" select  t0.id, ")
				.append(" case when t2.label_name is null then t1.name else t2.label_name end as currency_name, ")
				.append(" rate, ")
				.append(" is_enabled, ")
				.append(" is_company_currency ")
        		.append(" from tp_sys_currency t0 ")
        		.append(" inner join tp_sys_currency_info t1 ")
        		.append(" 	on t0.currency_code = t1.id")
                .append(" left outer join tp_sys_multi_lang t2 ")
                .append(" 	on t1.id=t2.relation_id and t2.country='")
                .append(escapeSql(LocalUtils.getCurrentLanguage()))
                .append("'")
        		.append(" order by t1.code")
        		.toString();
		List<Map> list = queryBySQL(sql);
		List<Map> currencyList = new ArrayList<Map>();
		List<Map> disCurrencyList = new ArrayList<Map>();
		// Stays "" when no row is flagged as the company currency; if several rows are flagged,
		// the last one in code order wins. The company row goes into neither list.
		String mainCurrency = "";
		DecimalFormat format = new DecimalFormat("0.000000");
		for(Map map:list){
			map.put("rate", format.format(((java.math.BigDecimal)map.get("rate")).doubleValue()));
			if("1".equals(map.get("isCompanyCurrency"))){
				mainCurrency = (String)map.get("currencyName");
			}else if("1".equals(map.get("isEnabled"))){
				currencyList.add(map);
			}else{
				disCurrencyList.add(map);
			}
		}
		sr.put("mainCurrency", mainCurrency);
		sr.put("currencyList", currencyList);
		sr.put("disCurrencyList", disCurrencyList);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Expects a JSON array such as [{"id":"a1","value":"0.15"}]. Each element becomes a
	 * TpSysCurrency carrying only an id and a rate, and the whole list goes to a single update
	 * call.
	 */
	public ServiceResult changeCurrencyRate(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		String json = (String)vs.getString("json");
        JSONArray array = JSONArray.fromObject(json);
        List<TpSysCurrency> updateList = new ArrayList<TpSysCurrency>();
        for (int i = 0; i < array.size(); i++) {
        	JSONObject el = array.getJSONObject(i);
        	String id = el.getString("id");
        	String rate = el.getString("value");
        	TpSysCurrency currency = new TpSysCurrency();
        	currency.setId(id);
        	// A non-numeric value throws NumberFormatException here, before update is reached, so
        	// no rate from the batch is written.
        	currency.setRate(new java.math.BigDecimal(rate));
        	updateList.add(currency);
        }
        update(updateList);
		sr.setSuccess(true);
		return sr;
	}

	public ServiceResult modifyCurrencyPage(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		String id = vs.getString("id");
		List<TpSysCurrency> currencyList = queryByIdNoSession(TpSysCurrency.class, id);
		// When the id matches nothing, "currency" is left out of the result but success is still
		// reported.
		if(currencyList.size() > 0){
			sr.put("currency", (TpSysCurrency)currencyList.get(0));
		}
		sr.setSuccess(true);
		return sr;
	}

	public ServiceResult modifyCurrency(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		TpSysCurrency currency = (TpSysCurrency)vs.get("currency");
		update(currency);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Looks the row up by id, despite the method name. The isCompanyCurrency='0' filter means the
	 * company currency can never be enabled or disabled here; if nothing matches, nothing is
	 * written and success is still reported.
	 */
	public ServiceResult enableCurrencyByCode(ValueSet vs) throws Exception{
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		ServiceResult sr = new ServiceResult();
		try{
			String id = vs.getString("id");
			String isEnabled = vs.getString("isEnabled");
			List<TpSysCurrency> currencyList = query(TpSysCurrency.class, new StringBuilder("id='").append(escapeSql(id)).append("' and isCompanyCurrency='0'").toString());
			if(currencyList.size() > 0){
				currencyList.get(0).setIsEnabled(isEnabled);
				update(currencyList.get(0));
				// Disabling a currency moves every user whose currency equals that currency's code
				// over to the company currency's code.
				if("0".equals(isEnabled)){
					List<TpSysUser> userList = query(TpSysUser.class, new StringBuilder("currency='").append(escapeSql(currencyList.get(0).getCurrencyCode())).append("'").toString());
					if(userList.size() > 0){
						// If no company-currency row exists, get(0) throws and the catch rolls the
						// whole change back, including the enable flag.
						List<TpSysCurrency> companyCurrency = query(TpSysCurrency.class, "isCompanyCurrency='1'");
						for(TpSysUser user:userList){
							user.setCurrency(companyCurrency.get(0).getCurrencyCode());
						}
						update(userList);
					}
				}

			}
			tm.commit();
		}catch(Exception e){
			e.printStackTrace();
			tm.rollback();
			throw e;
		}finally{
			tm.close();
		}
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Offers only enabled, non-company currencies as candidates for the new company currency,
	 * relabelled as "code - name"; disabled rows are left out entirely.
	 */
	public ServiceResult changeCorpCurrencyPage(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		String sql = new StringBuilder(" select  t0.id, ")
				.append(" case when t2.label_name is null then t1.name else t2.label_name end as currency_name, ")
				.append(" rate, ")
				.append(" currency_code, ")
				.append(" is_enabled, ")
				.append(" is_company_currency ")
        		.append(" from tp_sys_currency t0 ")
        		.append(" inner join tp_sys_currency_info t1 ")
        		.append(" 	on t0.currency_code = t1.id")
                .append(" left outer join tp_sys_multi_lang t2 ")
                .append(" 	on t1.id=t2.relation_id and t2.country='")
                .append(escapeSql(LocalUtils.getCurrentLanguage()))
                .append("'")
        		.append(" order by t1.code")
        		.toString();
		List<Map> list = queryBySQL(sql);
		List<Map> currencyList = new ArrayList<Map>();
		String mainCurrency = "";
		for(Map map:list){
			if("1".equals(map.get("isCompanyCurrency"))){
				mainCurrency = (String)map.get("currencyName");
			}else if("1".equals(map.get("isEnabled"))){
				map.put("currencyName",map.get("currencyCode")+" - "+map.get("currencyName"));
				currencyList.add(map);
			}
		}
		sr.put("mainCurrency", mainCurrency);
		sr.put("currencyList", currencyList);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Makes the currency with the given code the company currency and rebases every rate on it.
	 * Example: company A at 1, selected B at 0.5 and C at 2 become C = 2 / 0.5 = 4, A = 1 / 0.5 =
	 * 2 and B = 1. The first loop only locates the current and selected rows; the second rescales
	 * the rest.
	 */
	public ServiceResult changeCorpCurrency(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		String currencyCode = vs.getString("currencyCode");
		List<TpSysCurrency> currencyList = query(TpSysCurrency.class);
		TpSysCurrency curCurrency = null;
		TpSysCurrency selectedCurrency = null;
		for(TpSysCurrency currency:currencyList){
			if("1".equals(currency.getIsCompanyCurrency())){
				curCurrency = currency;
			}
			if(currencyCode.equals(currency.getCurrencyCode())){
				selectedCurrency = currency;
			}
		}
		for(TpSysCurrency currency : currencyList){
			// The current and selected company rows are skipped here because they are set
			// separately below: the old company currency gets the reciprocal of the selected rate,
			// and the selected currency gets exactly 1.
			if(!currency.getId().equals(curCurrency.getId())){
				if(!currency.getId().equals(selectedCurrency.getId())){
					// Division is done in double and then wrapped with new BigDecimal(double), so
					// a result such as 1 / 3 is stored with its full binary expansion rather than
					// a rounded decimal.
					double rate = currency.getRate().doubleValue() / selectedCurrency.getRate().doubleValue();
					currency.setRate(new BigDecimal(rate));
				}
			}
		}
		curCurrency.setRate(new BigDecimal(1.0d/selectedCurrency.getRate().doubleValue()));
		curCurrency.setIsCompanyCurrency("0");
		selectedCurrency.setRate(new BigDecimal(1));
		selectedCurrency.setIsCompanyCurrency("1");
		update(currencyList);


		// Advanced rates are split into the old company currency's row, the selected currency's
		// rows and all others. The selected currency's default row sets the rebasing factor
		// rateadv. Its dated non-default rows are replaced by new rows for the old company
		// currency, with the same begin date and reciprocal rate. Example: a selected default rate
		// of 0.5 makes the old company row 2 and turns another row at 2 into 4.
		List<TpSysCurrencyAdv> advcurrencyList = query(TpSysCurrencyAdv.class);
		if(advcurrencyList.size()>0){
			TpSysCurrencyAdv curCurrencyadv = null;
			List<TpSysCurrencyAdv> selectedCurrencyadv = new ArrayList<TpSysCurrencyAdv>();
			List<TpSysCurrencyAdv> otherCurrencyadv = new ArrayList<TpSysCurrencyAdv>();
			List<TpSysCurrencyAdv> delselectedCurrencyadvs = new ArrayList<TpSysCurrencyAdv>();
			List<TpSysCurrencyAdv> newselectedCurrencyadvs = new ArrayList<TpSysCurrencyAdv>();
			for(TpSysCurrencyAdv currency:advcurrencyList){
				if(currency.getCurrencyCode().equals(curCurrency.getCurrencyCode())){
					curCurrencyadv = currency;
				}else{
					if(currencyCode.equals(currency.getCurrencyCode())){
						selectedCurrencyadv.add(currency);
					}else{
						otherCurrencyadv.add(currency);
					}
				}
			}
			// If the selected currency has no default advanced row, this stays 1, so the other
			// currencies' advanced rates are left unchanged.
			double rateadv =1;
			for(TpSysCurrencyAdv currency:selectedCurrencyadv){
				if("1".equals(currency.getIsDefault())){
					rateadv = currency.getRate().doubleValue();
					curCurrencyadv.setRate(new BigDecimal(1.0/rateadv));
					currency.setRate(new BigDecimal(1));
				}else{
					TpSysCurrencyAdv tcay = new TpSysCurrencyAdv();
					tcay.setBeginDate(currency.getBeginDate());
					tcay.setCurrencyCode(curCurrencyadv.getCurrencyCode());
					tcay.setIsDefault("0");
					tcay.setRate(new BigDecimal(1.0/currency.getRate().doubleValue()));
					newselectedCurrencyadvs.add(tcay);
					delselectedCurrencyadvs.add(currency);
				}
			}
			for(TpSysCurrencyAdv currency:otherCurrencyadv){
				double rate = currency.getRate().doubleValue()/rateadv;
				currency.setRate(new BigDecimal(rate));
			}
			// Every fetched row is updated first, including selected rows that are about to be
			// deleted. The replacement rows are then inserted before the non-default selected rows
			// are removed.
			update(advcurrencyList);
			insert(newselectedCurrencyadvs);
			delete(delselectedCurrencyadvs);
		}
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * This is the one-time switch to multi-currency. Within one transaction it creates the setup
	 * record, moves every user to the default currency, enables the currency fields, creates the
	 * company currency at rate 1 with 2 decimal digits and its default advanced rate, and stamps the default currency on every
	 * row of tables of type 2 and 3.
	 */
	public ServiceResult enableCurrency(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		// This single code is written to the setup record, to every user, to the new company
		// currency row and to every row of each type 2 and 3 object table.
		String defaultCurrency = vs.getString("defaultCurrency");
		TransactionManager tm = TransactionManager.getInstance();
		try{
			tm.beginTransaction();

			//创建货币设置记录
			TpSysCurrencySetup setup = new TpSysCurrencySetup();
			setup.setDefaultCurrency(defaultCurrency);
			setup.setEnableCurrency("1");
            setup.setEnableAdvanceCurrency("0");
			insert(setup);

			//更新所有用户货币为默认货币
			List<TpSysUser> users = query(TpSysUser.class);
			for(TpSysUser user:users){
				user.setCurrency(defaultCurrency);
			}
			update(users);

			//启用所有货币字段
			List<TpSysSchemetable> fields = query(TpSysSchemetable.class, "schemefieldName='currency'");
			for(TpSysSchemetable field:fields){
				field.setFieldState("enable");
			}
			update(fields);

			//创建公司货币
			TpSysCurrency currency = new TpSysCurrency();
			currency.setCurrencyCode(defaultCurrency);
			currency.setIsCompanyCurrency("1");
			currency.setIsEnabled("1");
			// The company currency is created with two decimal digits and rate 1. Every other
			// currency's rate is expressed against it.
			currency.setDecimalDigits(new BigDecimal(2));
			currency.setRate(new BigDecimal(1));
			insert(currency);
			// 公司货币的默认高级汇率（与新建货币相同，两表起始汇率一致）
			TpSysCurrencyAdv currencyAdv = new TpSysCurrencyAdv();
			currencyAdv.setCurrencyCode(defaultCurrency);
			currencyAdv.setRate(currency.getRate());
			currencyAdv.setIsDefault("1");
			insert(currencyAdv);

			//更新对象表中货币为默认货币
			List<TpSysObject> objs = query(TpSysObject.class, "tableType in('2','3')");
			for(TpSysObject obj:objs){
				String table = obj.getDatatableName();
				String update = new StringBuilder("update ").append(table).append(" set currency='").append(escapeSql(defaultCurrency)).append("'").toString();
				queryNoneSelectBySQL(update);
			}

			sr.setSuccess(true);
			tm.commit();
		}catch(Exception e){
			// Unlike saveNewCurrency, the original exception is rethrown after rollback instead of
			// being wrapped.
			tm.rollback();
			throw e;
		}finally{
			tm.close();
		}
		return sr;
	}

	//转义单引号，避免拼接到查询语句中的值破坏字符串字面量
	private static String escapeSql(String value){
		// A null value passes through as null. Each quote is doubled, so O'Brien becomes O''Brien
		// inside the quoted literal.
		return value == null ? null : value.replace("'", "''");
	}

}
