/*
 * Turns amounts in a record's currency into display text that also shows the value converted into
 * the logged-in user's default currency. initCurrencyInfo fills per-instance state: the default
 * currency code, the rate and decimal-digit rows for the two currencies, and the currency setup.
 * The formatting methods run it once per instance and then read that state through getCurrency.
 * Separate helpers list enabled currencies with a default marker, resolve currency names from a
 * lazily cached list, and read the company currency and the enable switch.
 */
package com.meltevo.platform.common.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysCurrencySetup;
import com.meltevo.platform.ui.setup.service.currency.CurrencyManageService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.FormatUtil;
import com.meltevo.util.WebUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.access.DataContext;

/**
 *
 * 获取用户的币种值及币种换算信息
 */
public class Currency {
	/**
	 * The database helper used by every instance query; it is bound to the database chosen by the
	 * constructor.
	 */
	private DBMan man;//数据库公用类
	/**
	 * Holds only the rows for the default currency and the currency passed at initialization, so
	 * one row when they are the same code.
	 */
	private List<Map> currencyList;//币种列表
	private String userDefaultCurrencyCode;//默认币种
	/**
	 * Filled on the first getCurrencyName call that reaches the service and reused afterwards.
	 */
	private List<Map> allCurrencyList;//所有币种列表。（包含停用币种）
	/**
	 * Set by initCurrencyInfo. getCurrencyString initializes only while this is false, so the
	 * currency code given on the first call decides which rates are loaded.
	 */
	boolean isInitCurrencyInfo;//标识是否已初始币种信息
	private TpSysCurrencySetup currencySetup;
	public Currency(){
		// Picks the database of the user logged into the current web session.
		String dblink = WebUtils.getLoginUserInfo().getDbIndex();
		man = new DBMan(dblink);
	}
	
	public Currency(UserInfo u){
		String dblink = u.getDbIndex();
		man = new DBMan(dblink);
	}
	
	public Currency(DataContext context){
		man = new DBMan(context);
	}
	
	public Currency(String dbLink){
		man = new DBMan(dbLink);
	}

	/**
	 * 初始币种信息
	 * @param currencyCode 当前币种
	 */
	public void initCurrencyInfo(String currencyCode){
		//获取当前用户创建交易的默认币种
		String userid  = WebUtils.getLoginUserId();
		// Fills the userDefaultCurrencyCode field as a side effect. The user id always comes from
		// the web session, whatever constructor built this instance.
		getUserDefaultCurrencyCode(userid);
		//2.获取默认币种，当前币种的币种汇率
		currencyList= man.queryBySQL(new StringBuilder("select currency_code, rate, decimal_digits from tp_sys_currency where currency_code in('").append(userDefaultCurrencyCode).append("','").append(currencyCode).append("')").toString());
		//3.获取币种配置信息
		currencySetup = getCurrencySetup();
		//标志币种信息已初始化
		isInitCurrencyInfo = true;
	}
	
	

	/**
	 * 获取币种配置
	 * @return
	 */
	public TpSysCurrencySetup getCurrencySetup(){
		// Only the first setup row is used. With no row an empty setup object is returned instead
		// of null.
		List<TpSysCurrencySetup> tpSysCurrencySetup = man.query( TpSysCurrencySetup.class , "1=1");
		
		if(tpSysCurrencySetup.size() > 0 )
			return tpSysCurrencySetup.get(0);
		return new TpSysCurrencySetup();
	}
	
	/**
	 * 获取用户默认币种代码
	 * @param userid
	 * @return
	 */
	public String getUserDefaultCurrencyCode(String userid){
		List<Map> userDefaultCurrency = man.queryBySQL(new StringBuilder("select currency from tp_sys_user where id='").append(userid).append("'").toString());

		// The field is overwritten only when the user row exists, so otherwise a value left by an
		// earlier call is kept.
		if(userDefaultCurrency.size()>0)
			userDefaultCurrencyCode = (String)userDefaultCurrency.get(0).get("currency");
		// A missing or empty user currency falls back to the first currency flagged as the company
		// currency.
		if(userDefaultCurrencyCode == null || "".equals(userDefaultCurrencyCode)){//获取公司默认币种
			List<Map> def_currency = man.queryBySQL("select currency_code as code from tp_sys_currency where is_company_currency = '1'");
			if(def_currency.size()>0)
				userDefaultCurrencyCode = (String)def_currency.get(0).get("code");
		}
		
		return userDefaultCurrencyCode;
	}
	
	/**
	 * 获取用户默认币种代码
	 * @param userid
	 * @return
	 */
	public static String getUserDefaultCurrencyCode(String userid,BaseService service){
		// Unlike the instance method, there is no company fallback. The result is "" when the user
		// has no row and null when the column is null.
		String userDefaultCurrencyCode = "";
		List<Map> userDefaultCurrency = service.queryBySQL(new StringBuilder("select currency from tp_sys_user where id='").append(userid).append("'").toString());
		if(userDefaultCurrency.size()>0)
			userDefaultCurrencyCode = (String)userDefaultCurrency.get(0).get("currency");
		return userDefaultCurrencyCode;
	}
	
	/**
	 * getCurrencyString 重载,以列表返回
	 * @param createdate  日期
	 * @param configs 对象设置列表(apiname,值):  自动返回结果：apiname:”RM 100.00”
	 * @param currencyCode 币种
	 * @return
	 */
	public Map getCurrencyString(Date createdate,Map configs,String currencyCode){
		// Initializes once for the whole map, so each per-value call below skips initialization.
		// Every map value must be a String holding a number.
		initCurrencyInfo(currencyCode);//初始币种信息
				
		Iterator  it = configs.keySet().iterator();
		Map returnMap = new HashMap();
		while(it.hasNext()){
			String apiName =(String) it.next();
			String val = (String)configs.get(apiName);
			String result = getCurrencyString(createdate,val,currencyCode);
			returnMap.put(apiName,result);
		}
		return returnMap;
	}
	
	
	
	/**美元  $ 100  RMB 650   (￥ 100  RM 650)   
	*@param createdate  发生日期
	*@param val   值
	*@param currencyCode 币种
	*@return
	*/
	public String getCurrencyString(Date createdate,String val,String currencyCode){
		// A null or empty value is returned unchanged without any database access.
		if(val != null && !val.equals("")){
			if(isInitCurrencyInfo == false)
				initCurrencyInfo(currencyCode);//初始币种信息
			//0)不启用币种时，直接返回原值
			if("0".equals(currencySetup.getEnableCurrency()) ){
				return val;
			}
			
			
			String str = "";
			
			//1)查询币种汇率信息
			double val_  =  Double.parseDouble(val);
			// For example, with a value of 100 in USD at rate 1 and a CNY default at rate 6.5, the
			// converted value is 100 * 6.5 / 1 = 650. The text is then USD 100 at USD's digit
			// count, followed by CNY 650 in parentheses.
			Map map = getCurrency(createdate, val_, currencyCode);
		    Double defaultVal = (Double)((Object[])map.get("userDefaultCurrencyCode"))[1];
		    int userDefaultCurrencyDotNum = (Integer) map.get("userDefaultCurrencyDotNum");
		    int currencyDotNum = (Integer) map.get("currencyDotNum");
			
			// When the record already uses the default currency, only one amount is shown,
			// formatted with the default currency's digit count.
			if(userDefaultCurrencyCode.equals(currencyCode)){
				str +=   currencyCode +" " + FormatUtil.formatNumber(val,userDefaultCurrencyDotNum);
			}else{
				str += currencyCode +" "+  FormatUtil.formatNumber(val,currencyDotNum) + " (" + userDefaultCurrencyCode + " " + FormatUtil.formatNumber(defaultVal.doubleValue(),userDefaultCurrencyDotNum) + ")";
			}
			
			return str;
		}
		return val;
	}
	
	
	
	/**
	 * 获取两种币种当前汇率下的币种兑换信息
	 * @param createdate
	 * @param val
	 * @param currencyCode
	 * @return
	 */
	private  Map getCurrency(Date createdate,double val,String currencyCode){
		// Rates and digit counts stay 0 for a code with no row, so a missing record currency makes
		// the later division yield infinity or NaN.
		double userDefaultCurrencyRate=0;
		double currencyRate =0;
		int userDefaultCurrencyDotNum=0;
		int currencyDotNum=0;
		//1.获取币种汇率信息
		for(Map map:currencyList){//应有两条币种记录
			if(userDefaultCurrencyCode.equals((String)map.get("currencyCode"))){
				userDefaultCurrencyRate = ((BigDecimal)map.get("rate")).doubleValue();
				userDefaultCurrencyDotNum = ((BigDecimal)map.get("decimalDigits")).intValue();
				// When both codes are the same, the single row supplies both the default and the
				// record currency values.
				if(currencyCode.equals(userDefaultCurrencyCode)){
					currencyDotNum = userDefaultCurrencyDotNum;
					currencyRate = userDefaultCurrencyRate;
				}
			}else if(currencyCode.equals((String)map.get("currencyCode"))){
				currencyRate = ((BigDecimal)map.get("rate")).doubleValue();
				currencyDotNum = ((BigDecimal)map.get("decimalDigits")).intValue();
			}
		}
		Map map = getCurrency(createdate,val,userDefaultCurrencyCode,userDefaultCurrencyRate,currencyCode,currencyRate);
		map.put("userDefaultCurrencyDotNum", userDefaultCurrencyDotNum);
		map.put("currencyDotNum", currencyDotNum);
		return map;
	}
	 
	/**
	 * 币种兑换信息
	 * @param createdate   日期
	 * @param val         值
	 * @param userDefaultCurrencyCode   默认币种代码
	 * @param userDefaultCurrencyRate   默认币种汇率
	 * @param currencyCode              当前币种
	 * @param currencyRate				当前汇率
	 */
	public Map getCurrency(Date createdate,double val,String userDefaultCurrencyCode,double userDefaultCurrencyRate,String currencyCode,double currencyRate){
		//获取默认币种值
		double defaultVal =  val*userDefaultCurrencyRate/currencyRate;
		// Each entry holds a two-element array of code and amount. The converted default-currency
		// amount is at index 1 under "userDefaultCurrencyCode".
		Map map = new HashMap();
		map.put("currencyCode", new Object[]{currencyCode,val});
		map.put("userDefaultCurrencyCode", new Object[]{userDefaultCurrencyCode,defaultVal});
		return map;
	}
	

	


	/**
	 *	获取开启币种列表
	 *	@return
	 */
	public static  List<Map> getCurrencyList(){
		// Returns an empty list when the service reports failure.
		CurrencyManageService currencyService = new CurrencyManageService();
		ServiceResult sr = currencyService.getCurrencyList( new ValueSet());
		if(sr.isSuccess()){
			String userDefaultCurrencyCode = Currency.getUserDefaultCurrencyCode( WebUtils.getLoginUserId() , currencyService) ;
			// A null code from the user lookup is treated as "", so no currency gets marked as
			// default.
			userDefaultCurrencyCode=userDefaultCurrencyCode==null?"":userDefaultCurrencyCode;
			List<Map> currencyList = (List<Map>)sr.get("currencyList");
			// Each enabled currency row gets a boolean "userDefaultCurrencyCode" entry, true only
			// for the logged-in user's currency.
			for(Map map : currencyList){
				if(userDefaultCurrencyCode.equals(map.get("currencyCode"))){
					map.put("userDefaultCurrencyCode", true);
				}else{
					map.put("userDefaultCurrencyCode", false);
				}
			}
			return currencyList;
		}
		return new ArrayList<Map>();
	}
	/**
	 * 根据币种代码查询名称
	 * @param currencyCode 币种代码
	 * @return
	 */
	public String getCurrencyName(String currencyCode){
		// A null or empty code gives "" without loading anything.
		if(currencyCode == null || currencyCode.equals("")){
			return "";
		}
		String currencyName="";
		if(allCurrencyList!= null){
			for(Map map:allCurrencyList){
				if(currencyCode.equals((String)map.get("currencyCode"))){
					currencyName =(String)map.get("currencyName");
					break;
				}
			}
		}else{//需首次列表
			// On the first call the enabled and disabled lists are merged and cached. If the
			// service fails, nothing is cached and the next call tries again.
			CurrencyManageService currencyService = new CurrencyManageService();
			ServiceResult sr = currencyService.getCurrencyList( new ValueSet());
			if(sr.isSuccess()){
				List<Map> currencyList = (List<Map>)sr.get("currencyList");//开启币种列表
				List<Map> disCurrencyList = (List<Map>)sr.get("disCurrencyList");//未开启币种列表
				// The disabled currencies are appended into the list object returned by the
				// service, and that same list becomes the cache.
				currencyList.addAll(disCurrencyList);
				allCurrencyList = currencyList;
				for(Map map : currencyList){
					if(currencyCode.equals((String)map.get("currencyCode"))){
						currencyName  =(String)map.get("currencyName");
						break;
					}
				}
			}
		}
		return currencyName;
	}
	

	
	/**
	 * 获取公司币种代码(查询数据库)
	 * @return
	 */
	public String getCompanyCurrencyCode(){
		// Returns the first currency flagged as the company currency, or "" when none is flagged.
		String sql = "select currency_code from tp_sys_currency where is_company_currency='1'";
		List<Map> list = man.queryBySQL(sql);
		String currencyCode = "";
		if(list.size()>0){
			currencyCode = (String)list.get(0).get("currencyCode");
		}
		return currencyCode;
	}

	/**
	 * 启用/不启用 币种
	 * @return
	 */
	public boolean enableCurrency(){
		// True only for "1", whereas getCurrencyString skips formatting only for "0", so any other
		// value counts as disabled here but still gets formatted there.
		return "1".equals(getCurrencySetup().getEnableCurrency());
	}



}
