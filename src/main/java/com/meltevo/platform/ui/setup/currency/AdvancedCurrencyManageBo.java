/*
 * Translates each currency action request into one call on the Tp.Sys.CurrencyAdv service. Each
 * method makes a new ServiceCaller, passes the request's arguments as named parameters and returns
 * the ServiceResult unchanged, leaving exceptions to the caller. In each method the operationType
 * parameter and the execute argument are the same string.
 */
package com.meltevo.platform.ui.setup.currency;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysCurrencyAdv;

import java.util.Date;

public class AdvancedCurrencyManageBo {

	public ServiceResult getCurrencyList(Date selectedDate) throws Exception {

		ServiceCaller caller = new ServiceCaller("Tp.Sys.CurrencyAdv");
		caller.addParameter("operationType", "currencyList");
		// selectedDate is forwarded as is, null included.
		caller.addParameter("selectedDate", selectedDate);
		return caller.execute("currencyList");
	}
	public ServiceResult currencyDetail(String currencyCode,Date beginDate,Date endDate) throws Exception {

		ServiceCaller caller = new ServiceCaller("Tp.Sys.CurrencyAdv");
		caller.addParameter("operationType", "currencyDetail");
		caller.addParameter("currencyCode", currencyCode);
		caller.addParameter("beginDate", beginDate);
		caller.addParameter("endDate", endDate);
		return caller.execute("currencyDetail");
	}
	public ServiceResult currencyEditPage(String id) throws Exception {

		ServiceCaller caller = new ServiceCaller("Tp.Sys.CurrencyAdv");
		caller.addParameter("operationType", "currencyEditPage");
		caller.addParameter("id", id);
		return caller.execute("currencyEditPage");
	}
	public ServiceResult currencyEditSave(String id,TpSysCurrencyAdv currencyAdv) throws Exception {

		ServiceCaller caller = new ServiceCaller("Tp.Sys.CurrencyAdv");
		caller.addParameter("operationType", "currencyEditSave");
		caller.addParameter("id", id);
		// The record travels under the key currencyAdv, while the action holds it as obj.
		caller.addParameter("currencyAdv", currencyAdv);
		return caller.execute("currencyEditSave");
	}
	public ServiceResult currencyDelete(String id) throws Exception {

		ServiceCaller caller = new ServiceCaller("Tp.Sys.CurrencyAdv");
		caller.addParameter("operationType", "currencyDelete");
		caller.addParameter("id", id);
		return caller.execute("currencyDelete");
	}
	public ServiceResult currencyEnable(String isEnabledAdv) throws Exception {

		ServiceCaller caller = new ServiceCaller("Tp.Sys.CurrencyAdv");
		caller.addParameter("operationType", "currencyEnable");
		// Sends the requested flag only; the action has already compared it with the current
		// setup.
		caller.addParameter("isEnabledAdv", isEnabledAdv);
		return caller.execute("currencyEnable");
	}
	/**
	 * 返回新币种页面信息
	 * @return
	 * @throws Exception
	 */
	public ServiceResult currencyNewPage() throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.CurrencyAdv");
		// The operation name is newCurrencyPage, which differs from this method's name.
		caller.addParameter("operationType", "newCurrencyPage");
		return caller.execute("newCurrencyPage");
	}

	/**
	 * 保存新币种汇率
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public ServiceResult saveNewCurrencyRate(String json,Date beginDate)throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.CurrencyAdv");
		caller.addParameter("operationType", "saveNewCurrencyRate");
		// json may be null; in that case the action reads error_dateRate from this call's error
		// message to build its status reply.
		caller.addParameter("beginDate", beginDate);
		caller.addParameter("json", json);
		return caller.execute("saveNewCurrencyRate");
	}
	
}
