/*
 * Wraps each currency operation as a call to the "Tp.Sys.Currency" service. Every method builds a
 * new ServiceCaller, sets "operationType" to the same name it passes to execute, adds its
 * arguments as named parameters and returns the ServiceResult unchecked. Exceptions propagate to
 * CurrencyManageAction, which turns them, like unsuccessful results, into "error". With no fields,
 * one instance can serve any sequence of calls.
 */
package com.meltevo.platform.ui.setup.currency;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysCurrency;

public class CurrencyManageBo {
	
	/**
	 * 查询货币列表
	 * @return
	 * @throws Exception
	 */
	public ServiceResult getCurrencyList() throws Exception{
		// The action reads "currencyList" and "disCurrencyList" from this result.
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Currency");
		caller.addParameter("operationType", "getCurrencyList");
		return caller.execute("getCurrencyList");
	}
	
	/**
	 * 新建货币界面
	 * @return
	 * @throws Exception
	 */
	public ServiceResult currencyNewPage() throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Currency");
		caller.addParameter("operationType", "newCurrencyPage");
		return caller.execute("newCurrencyPage");
	}
	
	/**
	 *保存新建的货币
	 * @return
	 * @throws Exception
	 */
	public ServiceResult saveNewCurrency(TpSysCurrency currency) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Currency");
		caller.addParameter("operationType", "saveNewCurrency");
		// The whole TpSysCurrency object goes under the "currency" key, the same key
		// modifyCurrency uses.
		caller.addParameter("currency", currency);
		return caller.execute("saveNewCurrency");
	}
	
	/**
	 * 修改汇率界面
	 * @return
	 * @throws Exception
	 */
	public ServiceResult changeCurrencyRatePage() throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Currency");
		caller.addParameter("operationType", "changeCurrencyRatePage");
		return caller.execute("changeCurrencyRatePage");
	}
	
	/**
	 * 修改汇率
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public ServiceResult changeCurrencyRate(String json) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Currency");
		caller.addParameter("operationType", "changeCurrencyRate");
		// The JSON string is forwarded under "json" without being parsed here.
		caller.addParameter("json",json);
		return caller.execute("changeCurrencyRate");
	}
	
	/**
	 * 修改货币界面
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public ServiceResult modifyCurrencyPage(String id) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Currency");
		caller.addParameter("operationType", "modifyCurrencyPage");
		// id is forwarded as given, and the action reads the loaded record from the "currency"
		// result entry.
		caller.addParameter("id", id);
		return caller.execute("modifyCurrencyPage");
	}
	
	/**
	 * 修改货币
	 * @param currency
	 * @return
	 * @throws Exception
	 */
	public ServiceResult modifyCurrency(TpSysCurrency currency) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Currency");
		caller.addParameter("operationType", "modifyCurrency");
		caller.addParameter("currency", currency);
		return caller.execute("modifyCurrency");
	}
	
	/**
	 * 启禁用货币
	 * @param id
	 * @param isEnabled
	 * @return
	 * @throws Exception
	 */
	public ServiceResult enableCurrencyByCode(String id,String isEnabled) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Currency");
		caller.addParameter("operationType", "enableCurrencyByCode");
		caller.addParameter("id", id);
		// isEnabled is passed through as a string, and this layer does not check its value.
		caller.addParameter("isEnabled", isEnabled);
		return caller.execute("enableCurrencyByCode");
	}
	
	/**
	 * 修改自定义本位币页面
	 * @return
	 * @throws Exception
	 */
	public ServiceResult changeCorpCurrencyPage() throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Currency");
		caller.addParameter("operationType", "changeCorpCurrencyPage");
		return caller.execute("changeCorpCurrencyPage");
	}
	
	/**
	 * 修改自定义本位币
	 * @param currencyCode
	 * @return
	 * @throws Exception
	 */
	public ServiceResult changeCorpCurrency(String currencyCode) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Currency");
		caller.addParameter("operationType", "changeCorpCurrency");
		// Only the currency code is sent, not the whole record.
		caller.addParameter("currencyCode",currencyCode);
		return caller.execute("changeCorpCurrency");
	}
	
	/**
	 * 启用货币
	 * @param defaultCurrency
	 * @return
	 * @throws Exception
	 */
	public ServiceResult enableCurrency(String defaultCurrency) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Currency");
		caller.addParameter("operationType", "enableCurrency");
		// CurrencyManageAction calls this only while currency handling is switched off.
		caller.addParameter("defaultCurrency",defaultCurrency);
		return caller.execute("enableCurrency");
	}
	
	/**
	 * 获取所有货币信息
	 * @return
	 * @throws Exception
	 */
	public ServiceResult getAllCurrency() throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Currency");
		// The "currencyInfoList" entry of this result feeds the enable page.
		caller.addParameter("operationType", "getAllCurrency");
		return caller.execute("getAllCurrency");
	}
}
