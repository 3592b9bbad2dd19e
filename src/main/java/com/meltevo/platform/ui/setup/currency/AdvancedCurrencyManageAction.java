/*
 * Serves the advanced currency setup pages by dispatching on m to handlers that call
 * AdvancedCurrencyManageBo and copy its result entries into fields the view reads. The list
 * handler fills beginDate and endDate from the service, and the detail handler sends those same
 * fields with currencyCode. Rate changes arrive as the json string together with beginDate; when
 * json is null, the same handler writes a plain-text status instead. Enabling and disabling the
 * advanced mode go through one shared service call, guarded by the current setup flag.
 */
package com.meltevo.platform.ui.setup.currency;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysCurrencyAdv;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.common.service.Currency;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

/**
 * 高级币种Action
 */
public class AdvancedCurrencyManageAction extends BaseAction {

	/**
	 * Package-private and created per action instance; every handler goes through it.
	 */
	AdvancedCurrencyManageBo bo = new AdvancedCurrencyManageBo();
	
	// 传递币种列表
	private List<Map> currencyList;
	// 禁用币种列表
	private List<Map> disCurrencyList;
	// 存取币种页面信息列表
	private List<Map> currencyInfoList;
	// 选定日期
	private Date selectedDate;
	// 起始时间
	private Date beginDate;
	// 终止时间
	private Date endDate;
	// 币种代码
	private String currencyCode;
	
	private Map currency;
	
	private TpSysCurrencyAdv obj;
	/**
	 * 记录币种汇率的json串
	 */
	private String json;
	
	/**
	 * 高级币种是否启用
	 */
	private String isEnabledAdv;
	
	private String errorMsg;
	/**
	 * 主币种
	 */
	private String mainCurrency;
	
	@Override
	public String execute() {
		// Stays null when m matches no branch, so execute then returns null.
		String retPage = null;
		if ("currencyList".equals(m)) {
			retPage = queryCurrencyList();
		} else if ("currencyDetail".equals(m)) {
			retPage = currencyDetail();
		} else if ("currencyEditPage".equals(m)) {
			retPage = currencyEditPage();
		} else if ("currencyEditSave".equals(m)) {
			retPage = currencyEditSave();
		} else if ("currencyDelete".equals(m)) {
			retPage = currencyDelete();
		}else if ("currencyAdvEnable".equals(m)) {
			retPage = this.currencyAdvEnable();
		}else if ("currencyAdvUnEnable".equals(m)) {
			retPage = this.currencyAdvUnEnable();
		}else if ("newAdvCurrencyPage".equals(m)) {
			retPage = newAdvCurrencyPage();
		}else if ("changeCurrencyRate".equals(m)) {
			retPage = saveNewCurrencyRate();
		}
		return retPage;
	}
	/**
	 * 保存变化后的币种汇率
	 * @return
	 */
	public String saveNewCurrencyRate(){
		try{
			// The service is called before json is checked, so the null-json path also reaches it
			// and reads its error message.
			ServiceResult sr = bo.saveNewCurrencyRate(json,beginDate);
			if(json == null){
				// With no json the reply is a plain text body, yes or error_dateRate, written
				// straight to the response. Returning null means Struts renders no view after it.
				String status_ = "yes";
				HttpServletResponse rep =ServletActionContext.getResponse();
				rep.setCharacterEncoding("UTF-8");
				if("error_dateRate".equals(sr.getErrorMessage())){
					status_ = "error_dateRate";
				}
				rep.getWriter().append(status_);
				return null;
			}
			if(!sr.isSuccess()){
				// A failed save reopens the new-rate page rather than the error page.
				return "newCurrencyPage";
			}
			rtnURL="currencyAdv.action?m=currencyList";
			return "redirectURL";
		}catch(Exception e){
			this.handlerException(e);
			e.printStackTrace();
			return "error";
		}
	}
	/**
	 * 进入新币种汇率页面
	 * @return
	 */
	private String newAdvCurrencyPage() {
		try{
			ServiceResult sr = bo.currencyNewPage();
			if(!sr.isSuccess()){
				return "error";
			}
			currencyList = (List<Map>) sr.get("currencyList");
			disCurrencyList = (List<Map>) sr.get("disCurrencyList");
			// Both lists and mainCurrency come from the same service result.
			mainCurrency = (String)sr.get("mainCurrency");
			return "newCurrencyPage";
		}catch(Exception e){
			this.handlerException(e);
			return "error";
		}
	}
	private String currencyAdvUnEnable() {
		ServiceResult sr = null;
		try{
			// When isEnabledAdv is null nothing is called and errorMsg is left as it was.
			if(this.isEnabledAdv != null){
				Currency currency = new Currency();
				// The service is called only when the requested flag differs from the setup's
				// current one. For example, requesting 0 while the setup holds 1 makes the call,
				// and requesting 1 while it holds 1 does not.
				if(!"1".equals(this.isEnabledAdv)){
					if("1".equals(currency.getCurrencySetup().getEnableAdvanceCurrency())){
						sr = bo.currencyEnable(this.isEnabledAdv);
					}
				}else{
					if(!"1".equals(currency.getCurrencySetup().getEnableAdvanceCurrency())){
						sr = bo.currencyEnable(this.isEnabledAdv);
					}
				}
				// no is the value meaning no error; an exception replaces it with its message.
				this.errorMsg = "no";
			}
		}catch(Exception ex){
			this.errorMsg = ex.getMessage();
		}
		
		return "currencyUnEnable";
	}
	/**
	 * Same body as currencyAdvUnEnable; only the returned result name differs.
	 */
	private String currencyAdvEnable() {
		ServiceResult sr = null;
		try{
			if(this.isEnabledAdv != null){
				Currency currency = new Currency();
				if(!"1".equals(this.isEnabledAdv)){
					if("1".equals(currency.getCurrencySetup().getEnableAdvanceCurrency())){
						sr = bo.currencyEnable(this.isEnabledAdv);
					}
				}else{
					if(!"1".equals(currency.getCurrencySetup().getEnableAdvanceCurrency())){
						sr = bo.currencyEnable(this.isEnabledAdv);
					}
				}
				this.errorMsg = "no";
			}
		}catch(Exception ex){
			this.errorMsg = ex.getMessage();
		}
		return "currencyEnable";
	}
	/**
	 * 高级币种管理首页方法
	 * 
	 * @return
	 */
	public String queryCurrencyList() {

		ServiceResult sr = null;
		try {
			// selectedDate is passed as given; the service returns the beginDate and endDate that
			// are stored for the view.
			sr = bo.getCurrencyList(selectedDate);
			if(!sr.isSuccess()){
				return "error";
			}
			currencyList = (List<Map>) sr.get("currencyList");
			disCurrencyList = (List<Map>) sr.get("disCurrencyList");
			beginDate = (Date)sr.get("beginDate");
			endDate = (Date)sr.get("endDate");
			
		} catch (Exception e) {
			e.printStackTrace();
			handlerException(e);
			return "error";
		}
		return "currencyList";
	}
	
	public String currencyDetail(){
		ServiceResult sr = null;
		try{
			// Sends the current beginDate and endDate along with currencyCode, so the detail is
			// queried for that range.
			sr = bo.currencyDetail(currencyCode,beginDate,endDate);
			if(!sr.isSuccess()){
				return "error";
			}
			currencyList = (List<Map>) sr.get("currencyList");
			currency = (Map) sr.get("currency");
			// rtnURL keeps the current page URL.
			rtnURL = this.getCurPageURL();
			
		}catch(Exception e){
			this.handlerException(e);
			return "error";
			
		}
		return "currencyDetail";
	}
	public String currencyEditPage(){
		ServiceResult sr = null;
		try{
			sr = bo.currencyEditPage(id);
			if(!sr.isSuccess()){
				return "error";
			}
			currency = (Map) sr.get("currency");
		}catch(Exception e){
			this.handlerException(e);
			return "error";
		}
		return "currencyEditPage";
	}
	
	
	public String currencyEditSave(){
		ServiceResult sr = null;
		try{
			// obj carries the edited record and id names which one to update.
			sr = bo.currencyEditSave(id,obj);
			if(!sr.isSuccess()){
				return "error";
			}
			
		}catch(Exception e){
			this.handlerException(e);
			return "error";
		}
		// rtnURL is not set here, so the redirect uses whatever rtnURL already holds.
		return "redirectURL";
	}
	public String currencyDelete(){
		ServiceResult sr = null;
		try{
			sr = bo.currencyDelete(id);
			if(!sr.isSuccess()){
				return "error";
			}
		}catch(Exception e){
			this.handlerException(e);
			e.printStackTrace();
			return "error";
		}
		return "redirectURL";
	}
	public String getMainCurrency() {
		return mainCurrency;
	}
	public void setMainCurrency(String mainCurrency) {
		this.mainCurrency = mainCurrency;
	}
	public String getJson() {
		return json;
	}
	public void setJson(String json) {
		this.json = json;
	}
	public List<Map> getCurrencyInfoList() {
		return currencyInfoList;
	}

	public void setCurrencyInfoList(List<Map> currencyInfoList) {
		this.currencyInfoList = currencyInfoList;
	}

	@Override
	public String getErrorMsg() {
		return errorMsg;
	}
	@Override
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public String getIsEnabledAdv() {
		return isEnabledAdv;
	}
	public void setIsEnabledAdv(String isEnabledAdv) {
		this.isEnabledAdv = isEnabledAdv;
	}
	public Date getSelectedDate() {
		return selectedDate;
	}
	public void setSelectedDate(Date selectedDate) {
		this.selectedDate = selectedDate;
	}
	public List<Map> getCurrencyList() {
		return currencyList;
	}
	public void setCurrencyList(List<Map> currencyList) {
		this.currencyList = currencyList;
	}
	public Date getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public List<Map> getDisCurrencyList() {
		return disCurrencyList;
	}
	public void setDisCurrencyList(List<Map> disCurrencyList) {
		this.disCurrencyList = disCurrencyList;
	}
	public Map getCurrency() {
		return currency;
	}
	public void setCurrency(Map currency) {
		this.currency = currency;
	}
	public String getCurrencyCode() {
		return currencyCode;
	}
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
	public TpSysCurrencyAdv getObj() {
		return obj;
	}
	public void setObj(TpSysCurrencyAdv obj) {
		this.obj = obj;
	}
}
