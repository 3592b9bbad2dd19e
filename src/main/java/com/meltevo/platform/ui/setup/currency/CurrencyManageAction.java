/*
 * Handles the currency setup screens. execute picks a handler from the inherited request parameter
 * m, and each handler calls one CurrencyManageBo operation. The handler copies lists or values out
 * of the returned ServiceResult into fields exposed through getters, then returns a result name.
 * Page handlers return their own view names. Save and update handlers return "redirectURL", and
 * may first point rtnURL at a request-supplied address, but only once isLocalURL accepts it. Any
 * exception or unsuccessful result yields "error", and queryCurrencyList and enableCurrency first
 * consult the currency setup flags, which can lead to a different view.
 */
package com.meltevo.platform.ui.setup.currency;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysCurrency;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.common.service.Currency;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 登录货币，使用货币
 */
public class CurrencyManageAction extends BaseAction {
	
	/**
	 * The bo keeps no fields, so each call builds its own service request.
	 */
	CurrencyManageBo bo = new CurrencyManageBo();
	
	/**
	 * Filled from the service entries of the same name by the list and rate pages;
	 * currencyInfoList is filled by the new-currency page and the enable page.
	 */
	private List<Map> currencyList;
	private List<Map> disCurrencyList;
	private List<Map> currencyInfoList;
	
	/**
	 * Currency record bound through setObj for saves and updates, or loaded from the "currency"
	 * result entry in modifyCurrencyPage.
	 */
	private TpSysCurrency obj;
	
	/**
	 * Address for a save-and-new redirect, built in modifyCurrencyPage and also settable from the
	 * request, so it is used only after isLocalURL accepts it.
	 */
	private String saveNewURL;
	private String json;
	private String mainCurrency;
	private String isEnabled;
	private String defaultCurrency;
	private String isEnabledAdv;

	/**
	 * 根据参数m分发到对应的处理方法
	 */
	@Override
	public String execute() {
		// An m that matches no branch leaves this null, so execute returns null.
		String retPage = null;
		if("currencyList".equals(m))
			retPage = queryCurrencyList();
		else if("newCurrencyPage".equals(m))
			retPage = newCurrencyPage();
		else if("saveNewCurrency".equals(m))
			retPage = saveNewCurrency();
		else if("saveAndNewCurrency".equals(m))
			retPage = saveAndNewCurrency();
		else if("changeCurrencyRatePage".equals(m))
			retPage = changeCurrencyRatePage();
		else if("changeCurrencyRate".equals(m))
			retPage = changeCurrencyRate();
		else if("modifyCurrencyPage".equals(m))
			retPage = modifyCurrencyPage();
		else if("modifyCurrency".equals(m) || "modifyAndNewCurrency".equals(m))
			retPage = modifyCurrency();
		else if("enableCurrencyByCode".equals(m))
			retPage = enableCurrencyByCode();
		else if("changeCorpCurrencyPage".equals(m))
			retPage = changeCorpCurrencyPage();
		else if("changeCorpCurrency".equals(m))
			retPage = changeCorpCurrency();
		else if("enableCurrency".equals(m))
			retPage = enableCurrency();

		return retPage;
	}
	
	/**
	 * 查询货币列表动作
	 * @return
	 */
	public String queryCurrencyList(){
		try {
	
			Currency currency = new Currency();
			// When currency handling is not switched on ("1"), the enable page is shown instead of
			// the list, with currencyInfoList taken from getAllCurrency.
			if(!"1".equals(currency.getCurrencySetup().getEnableCurrency())){
				ServiceResult allCurrencyResult = bo.getAllCurrency();
				
				currencyInfoList = (List<Map>) allCurrencyResult.get("currencyInfoList");
				
				return "enableCurrency";
			}

			// With advanced currency on, only a request carrying isEnabledAdv "1" reaches the
			// list, and any other value returns "currencyManage". The flag is then rewritten to
			// "true", so getIsEnabledAdv no longer returns the "1" that was sent.
			if("1".equals(currency.getCurrencySetup().getEnableAdvanceCurrency())){
				if(!"1".equals(isEnabledAdv)){
					return "currencyManage";
				}
				isEnabledAdv = "true";
			}
			
			ServiceResult sr  = bo.getCurrencyList();
			
			if(!sr.isSuccess())  return "error";
			
			currencyList = (List<Map>)sr.get("currencyList");
			disCurrencyList = (List<Map>)sr.get("disCurrencyList");
			
			// Records this list page's address in rtnURL.
			this.rtnURL = getCurPageURL();
		} catch (Exception e) {
			this.handlerException(e);
			return "error";
		}	
		return "currencyList";
	}
	
	
	/**
	 * 新建货币页面动作
	 * @return
	 */
	public String newCurrencyPage(){
		try {
			ServiceResult sr  = bo.currencyNewPage();
			
			if(!sr.isSuccess())  return "error";
			currencyInfoList = (List<Map>)sr.get("currencyInfoList");
			currentPageURL = getRequest().getServletPath()+"?"+getRequest().getQueryString();
		} catch (Exception e) {
			this.handlerException(e);
			return "error";
		}	
		return "newCurrencyPage";
	}
	
	
	/**
	 * 保存新建货币动作
	 * @return
	 */
	public String saveNewCurrency(){
		try {
			ServiceResult sr  = bo.saveNewCurrency(obj);
			if(!sr.isSuccess())  return "error";
		} catch (Exception e) {
			this.handlerException(e);
			return "error";
		}	
		return "redirectURL";
	}
	
	
	/**
	 * 保存并新建货币动作
	 * @return
	 */
	public String saveAndNewCurrency(){
		try {
			ServiceResult sr  = bo.saveNewCurrency(obj);
			if(!sr.isSuccess()) return "error";
			
			// rtnURL changes only for an in-site relative address, and otherwise keeps the value
			// it already had.
			if(isLocalURL(saveNewURL)) this.rtnURL = saveNewURL;
		} catch (Exception e) {
			this.handlerException(e);
			return "error";
		}	
		return "redirectURL";
	}
	
	
	/**
	 * 修改汇率页面
	 * @return
	 */
	public String changeCurrencyRatePage(){
		try {
			ServiceResult sr  = bo.changeCurrencyRatePage();
			
			if(!sr.isSuccess())  return "error";
			
			currencyList = (List<Map>)sr.get("currencyList");
			disCurrencyList = (List<Map>)sr.get("disCurrencyList");
			// mainCurrency is cast to String, so a result of another type throws
			// ClassCastException, which the catch turns into "error".
			mainCurrency = (String)sr.get("mainCurrency");
		} catch (Exception e) {
			this.handlerException(e);
			return "error";
		}	
		return "changeCurrencyRatePage";
	}
	
	
	/**
	 * 修改汇率
	 * @return
	 */
	public String changeCurrencyRate(){
		try {
			// The rate data is forwarded as one unparsed JSON string.
			ServiceResult sr  = bo.changeCurrencyRate(json);
			if(!sr.isSuccess())  return "error";
			
		} catch (Exception e) {
			this.handlerException(e);
			return "error";
		}	
		return "redirectURL";
	}
	
	
	/**
	 * 修改货币页面
	 * @return
	 */
	public String modifyCurrencyPage(){
		try {
			ServiceResult sr  = bo.modifyCurrencyPage(id);
			if(!sr.isSuccess())  return "error";
			
			obj = (TpSysCurrency)sr.get("currency");
			// Links to the new-currency page carrying the current rtnURL, encoded with the
			// platform default charset, so a later modifyAndNewCurrency can move on to creating
			// another currency.
			saveNewURL = "currency.action?m=newCurrencyPage&rtnURL="+URLEncoder.encode(rtnURL);
		} catch (Exception e) {
			this.handlerException(e);
			return "error";
		}	
		return "modifyCurrencyPage";
	}
	
	
	/**
	 * 修改货币
	 * @return
	 */
	public String modifyCurrency(){
		try {
			ServiceResult sr  = bo.modifyCurrency(obj);
			if(!sr.isSuccess())  return "error";
			
			// Only the "modifyAndNewCurrency" variant redirects to saveNewURL, and only when
			// isLocalURL accepts it; plain "modifyCurrency" keeps rtnURL.
			if("modifyAndNewCurrency".equals(m) && isLocalURL(saveNewURL)) rtnURL = saveNewURL;
		} catch (Exception e) {
			this.handlerException(e);
			return "error";
		}	
		return "redirectURL";
	}
	
	/**
	 * 启禁用货币
	 * @return
	 */
	public String enableCurrencyByCode(){
		try {
			// id and isEnabled are forwarded exactly as they arrived in the request.
			ServiceResult sr  = bo.enableCurrencyByCode(id,isEnabled);
			if(!sr.isSuccess())  return "error";
			
		} catch (Exception e) {
			this.handlerException(e);
			return "error";
		}	
		return "redirectURL";
	}
	
	/**
	 * 修改自定义本位币页面
	 * @return
	 */
	public String changeCorpCurrencyPage(){
		try {
			ServiceResult sr  = bo.changeCorpCurrencyPage();
			
			if(!sr.isSuccess())  return "error";
			
			currencyList = (List<Map>)sr.get("currencyList");
			mainCurrency = (String)sr.get("mainCurrency");
		} catch (Exception e) {
			this.handlerException(e);
			return "error";
		}	
		return "changeCorpCurrencyPage";
	}
	
	/**
	 * 修改自定义本位币
	 * @return
	 */
	public String changeCorpCurrency(){
		try {
			// Only the code of obj is sent; if no obj was bound, the NullPointerException is
			// caught below and "error" is returned.
			ServiceResult sr  = bo.changeCorpCurrency(obj.getCurrencyCode());
			if(!sr.isSuccess())  return "error";
			
		} catch (Exception e) {
			this.handlerException(e);
			return "error";
		}	
		return "redirectURL";
	}
	
	
	/**
	 * 启用货币
	 */
	public String enableCurrency(){
		try {
			Currency currency = new Currency();
			// The enable operation runs only while currency handling is off. If it is already on,
			// the handler goes straight to the list, which re-reads the setup flags itself.
			if(!"1".equals(currency.getCurrencySetup().getEnableCurrency())){
				ServiceResult sr  = bo.enableCurrency(defaultCurrency);
				if(sr.isSuccess())
					return queryCurrencyList();
				else
					return "error";
			}else{
				return queryCurrencyList();
			}
			
		} catch (Exception e) {
			this.handlerException(e);
			return "error";
		}	
	}

	/**
	 * 判断地址是否为本站内的相对地址
	 */
	private static boolean isLocalURL(String url){
		// Rejects null, blank, any character below 0x20, a backslash, and a leading "//".
		if(url == null) return false;
		String u = url.trim();
		if(u.length() == 0) return false;
		for(int i = 0; i < u.length(); i++){
			if(u.charAt(i) < 0x20 || u.charAt(i) == '\\') return false;
		}
		if(u.startsWith("//")) return false;
		int colon = u.indexOf(':');
		if(colon < 0) return true;
		int slash = u.indexOf('/');
		int query = u.indexOf('?');
		int hash = u.indexOf('#');
		return (slash >= 0 && slash < colon) || (query >= 0 && query < colon) || (hash >= 0 && hash < colon);
	}

	public String getIsEnabledAdv() {
		return isEnabledAdv;
	}

	/**
	 * Receives the request flag that queryCurrencyList checks for "1".
	 */
	public void setIsEnabledAdv(String isEnabledAdv) {
		this.isEnabledAdv = isEnabledAdv;
	}

	
	public void setCurrencyList(List<Map> currencyList) {
		this.currencyList = currencyList;
	}

	public List<Map> getCurrencyList() {
		return currencyList;
	}

	public List<Map> getCurrencyInfoList() {
		return currencyInfoList;
	}

	public void setCurrencyInfoList(List<Map> currencyInfoList) {
		this.currencyInfoList = currencyInfoList;
	}

	public TpSysCurrency getObj() {
		return obj;
	}

	public void setObj(TpSysCurrency obj) {
		this.obj = obj;
	}

	public String getSaveNewURL() {
		return saveNewURL;
	}

	public void setSaveNewURL(String saveNewURL) {
		this.saveNewURL = saveNewURL;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String getMainCurrency() {
		return mainCurrency;
	}

	public void setMainCurrency(String mainCurrency) {
		this.mainCurrency = mainCurrency;
	}
	
	public String getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(String isEnabled) {
		this.isEnabled = isEnabled;
	}

	public List<Map> getDisCurrencyList() {
		return disCurrencyList;
	}

	public void setDisCurrencyList(List<Map> disCurrencyList) {
		this.disCurrencyList = disCurrencyList;
	}

	public String getDefaultCurrency() {
		return defaultCurrency;
	}

	public void setDefaultCurrency(String defaultCurrency) {
		this.defaultCurrency = defaultCurrency;
	}
}
