/*
 * Serves the custom forecast pages. execute picks a handler by the request parameter m. Each
 * handler passes its inputs to CustomForecastBo, which wraps them for CustomForecastService, and
 * then copies named entries of the returned ServiceResult into fields whose getters the views
 * read. The fields are therefore both request inputs, filled through setters before execute runs,
 * and view outputs, and a handler often overwrites an input with the value the service sent back.
 * Handlers return a result name that picks the view or redirect. saveOpp and submit set rtnURL for
 * the redirect, and queryTabList writes JSON text to ajax instead of filling view fields.
 */
package com.meltevo.platform.modcustomforecast.action;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.DateJsonValueProcessor;
import com.meltevo.common.ListRange;
import com.meltevo.common.SystemInfo;
import com.meltevo.dbu.oltp.TpSysForecastdata;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.JSONUtils;

/**
 * Holds per-request state in instance fields, so one object serves exactly one request. The result
 * names it returns ("success", "error", "editOpp", "editTotal", "viewDetail", "viewHistory",
 * "redirectURL", "rtnURL", "ajax_rtn") must match the framework's result mapping.
 */
public class CustomForecastAction extends BaseAction {
	private String m;
	private String userid;
	private String forenum;
	private String foreyear;
	private String foremon;
	private String foreper;
	private String foredis;
	private String foretype;
	private String cpxl;
	/**
	 * Filled from the service's "foreuser" entry; viewForecast and viewHistory read its "id" entry
	 * straight away and put it in userid.
	 */
	private Map foreuser;
	private List<Map> qdyearlist;//签单预估 
	private List<Map> qdnumberlist;//签单数字 
	private List<Map> cpxllist;//预估产品线 
	/**
	 * viewForecast copies this lookup value into userid, so on that path it replaces any userid
	 * parameter.
	 */
	private String appraduserlookup___0_lkid;
	private List<TpSysForecastdata> forecastdatas;
	private List<TpSysView> viewList;
	/**
	 * Taken as is from the service's "canModify" entry in viewForecast; it stays null when the
	 * service sends none.
	 */
	private Boolean canModify;
	private String selectab;
	private String viewId;	
	/**
	 * JSON array text, not a list; viewForecast serializes the service's headLabel list into it.
	 */
	private String headLabel;//表格头列表
	private String totalType;
	private TpSysForecastdata forecast;
	/**
	 * Set to "true" only when saveTotal's service call returns without throwing; otherwise it
	 * keeps its request value.
	 */
	private String issaveflag;//保存标志
	private List<Map> detaillist;//预估阶段明细
	private String endyear;
	private String endmonth;
	private List<TpSysForecastdata> forecastbases;
	private String foredate;
	private String startDate;
	private String endDate;
	private String oppid;
	private Map map;
	private Map fieldmap;
	private String objlabel;
	private List<Map> jiedOptions;
	private  List<Map> foreOptions;
	/**
	 * JSON array text that editOpp builds from jiedOptions; it keeps its request value when
	 * jiedOptions is null.
	 */
	private String jsonmsg;
	/**
	 * The value "1" makes saveOpp redirect back to the editOpp page instead of to the plain
	 * rtnURL.
	 */
	private String saveType;
	private String jieduan;
	private String oppforetype;
	private String jsrq;
	
	private String currency;
	private String ismanager;
	private String director;
	private String isEdit;
	private String isSubmit;
	private String isOverried;
	private String viewtype;
	public String getViewtype() {
		return viewtype;
	}
	public void setViewtype(String viewtype) {
		this.viewtype = viewtype;
	}
	public String getIsOverried() {
		return isOverried;
	}
	public void setIsOverried(String isOverried) {
		this.isOverried = isOverried;
	}
	public String getIsEdit() {
		return isEdit;
	}
	public void setIsEdit(String isEdit) {
		this.isEdit = isEdit;
	}
	public String getIsSubmit() {
		return isSubmit;
	}
	public void setIsSubmit(String isSubmit) {
		this.isSubmit = isSubmit;
	}
	public String getDirector() {
		return director;
	}
	public void setDirector(String director) {
		this.director = director;
	}
	public String getIsmanager() {
		return ismanager;
	}
	public void setIsmanager(String ismanager) {
		this.ismanager = ismanager;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getJieduan() {
		return jieduan;
	}
	public void setJieduan(String jieduan) {
		this.jieduan = jieduan;
	}
	public String getOppforetype() {
		return oppforetype;
	}
	public void setOppforetype(String oppforetype) {
		this.oppforetype = oppforetype;
	}
	public String getJsrq() {
		return jsrq;
	}
	public void setJsrq(String jsrq) {
		this.jsrq = jsrq;
	}
	public String getSaveType() {
		return saveType;
	}
	public void setSaveType(String saveType) {
		this.saveType = saveType;
	}
	public String getJsonmsg() {
		return jsonmsg;
	}
	public void setJsonmsg(String jsonmsg) {
		this.jsonmsg = jsonmsg;
	}
	public List<Map> getJiedOptions() {
		return jiedOptions;
	}

	public void setJiedOptions(List<Map> jiedOptions) {
		this.jiedOptions = jiedOptions;
	}

	public List<Map> getForeOptions() {
		return foreOptions;
	}

	public void setForeOptions(List<Map> foreOptions) {
		this.foreOptions = foreOptions;
	}

	public String getObjlabel() {
		return objlabel;
	}

	public void setObjlabel(String objlabel) {
		this.objlabel = objlabel;
	}

	public Map getFieldmap() {
		return fieldmap;
	}

	public void setFieldmap(Map fieldmap) {
		this.fieldmap = fieldmap;
	}

	public Map getMap() {
		return map;
	}

	public void setMap(Map map) {
		this.map = map;
	}

	public String getOppid() {
		return oppid;
	}

	public void setOppid(String oppid) {
		this.oppid = oppid;
	}

	public List<Map> getCpxllist() {
		return cpxllist;
	}

	public void setCpxllist(List<Map> cpxllist) {
		this.cpxllist = cpxllist;
	}

    public String getCpxl() {
		return cpxl;
	}

	public void setCpxl(String cpxl) {
		this.cpxl = cpxl;
	}

	public String getForetype() {
		return foretype;
	}

	public void setForetype(String foretype) {
		this.foretype = foretype;
	}

	public String getForedate() {
		return foredate;
	}

	public void setForedate(String foredate) {
		this.foredate = foredate;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public List<TpSysForecastdata> getForecastbases() {
		return forecastbases;
	}

	public void setForecastbases(List<TpSysForecastdata> forecastbases) {
		this.forecastbases = forecastbases;
	}

	public String getEndyear() {
		return endyear;
	}

	public void setEndyear(String endyear) {
		this.endyear = endyear;
	}

	public String getEndmonth() {
		return endmonth;
	}

	public void setEndmonth(String endmonth) {
		this.endmonth = endmonth;
	}

	public List<Map> getDetaillist() {
		return detaillist;
	}

	public void setDetaillist(List<Map> detaillist) {
		this.detaillist = detaillist;
	}

	public String getIssaveflag() {
		return issaveflag;
	}

	public void setIssaveflag(String issaveflag) {
		this.issaveflag = issaveflag;
	}
  
	public TpSysForecastdata getForecast() {
		return forecast;
	}

	public void setForecast(TpSysForecastdata forecast) {
		this.forecast = forecast;
	}

	public String getTotalType() {
		return totalType;
	}

	public void setTotalType(String totalType) {
		this.totalType = totalType;
	}
  
	public String getHeadLabel() {
		return headLabel;
	}

	public void setHeadLabel(String headLabel) {
		this.headLabel = headLabel;
	}


	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}


	public String getSelectab() {
		return selectab;
	}

	public void setSelectab(String selectab) {
		this.selectab = selectab;
	}

	public Boolean getCanModify() {
		return canModify;
	}

	public void setCanModify(Boolean canModify) {
		this.canModify = canModify;
	}

	public List<TpSysView> getViewList() {
		return viewList;
	}

	public void setViewList(List<TpSysView> viewList) {
		this.viewList = viewList;
	}

	public List<TpSysForecastdata> getForecastdatas() {
		return forecastdatas;
	}

	public void setForecastdatas(List<TpSysForecastdata> forecastdatas) {
		this.forecastdatas = forecastdatas;
	}

	public String getAppraduserlookup___0_lkid() {
		return appraduserlookup___0_lkid;
	}

	public void setAppraduserlookup___0_lkid(String appraduserlookup___0_lkid) {
		this.appraduserlookup___0_lkid = appraduserlookup___0_lkid;
	}
    
	/**
	 * 季度-月
	 */
	private String foreperiod;

	public String getForeperiod() {
		return foreperiod;
	}

	public void setForeperiod(String foreperiod) {
		this.foreperiod = foreperiod;
	}

	public List<Map> getQdyearlist() {
		return qdyearlist;
	}

	public void setQdyearlist(List<Map> qdyearlist) {
		this.qdyearlist = qdyearlist;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
	public Map getForeuser() {
		return foreuser;
	}

	public void setForeuser(Map foreuser) {
		this.foreuser = foreuser;
	}

	public String getForenum() {
		return forenum;
	}

	public void setForenum(String forenum) {
		this.forenum = forenum;
	}

	public String getForeyear() {
		return foreyear;
	}

	public void setForeyear(String foreyear) {
		this.foreyear = foreyear;
	}

	public String getForemon() {
		return foremon;
	}

	public void setForemon(String foremon) {
		this.foremon = foremon;
	}

	public String getForeper() {
		return foreper;
	}

	public void setForeper(String foreper) {
		this.foreper = foreper;
	}

	public String getForedis() {
		return foredis;
	}

	public void setForedis(String foredis) {
		this.foredis = foredis;
	}


	@Override
	public String getM() {
		return m;
	}

	@Override
	public void setM(String m) {
		this.m = m;
	}
    
	public List<Map> getQdnumberlist() {
		return qdnumberlist;
	}

	public void setQdnumberlist(List<Map> qdnumberlist) {
		this.qdnumberlist = qdnumberlist;
	}

	/**
	 * Any m not listed, including null, falls through to viewForecast. selectab defaults to "0"
	 * before dispatch, so viewForecast and viewHistory never pass a null selectab to the service.
	 */
	@Override
	public String execute(){
		if(selectab== null){
			selectab="0";
		}
		if("editTotal".equals(m)){
			return editTotal();
		}else if("saveTotal".equals(m)){
			return saveTotal();
		}else if("view".equals(m)){
			return queryTabList();
		}else if("viewHistory".equals(m)){
			return viewHistory();
		}else if("viewDetail".equals(m)){
			return viewDetail();
		}else if("submit".equals(m)){
			return submit();
		}else if("editOpp".equals(m)){
			return editOpp();
		}else if("saveOpp".equals(m)){
			return saveOpp();
		}else{	
			return viewForecast();
		}
	}
	/**
	 * Saves the fields, ignoring the returned ServiceResult, then redirects. With saveType "1",
	 * the incoming rtnURL is nested as the rtnURL parameter of an editOpp link so that page can
	 * still return to it. For example, "/a?x=1" becomes "...&rtnURL=%2Fa%3Fx%3D1". Any other
	 * saveType leaves rtnURL as sent.
	 */
	private String saveOpp() {
		CustomForecastBo bo  = new CustomForecastBo();
		bo.saveOpp(oppid, jsrq, jieduan, oppforetype);
		
		if("1".equals(saveType)){
			try {
				// Encoding must come before concatenation; otherwise the nested ? and & would be
				// read as parameters of the outer URL.
				rtnURL = URLEncoder.encode(rtnURL,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			rtnURL = "/customforecast.action?m=editOpp&oppid="+encodeParam(oppid)+"&rtnURL="+rtnURL;
		}		
		return "redirectURL";
	}

	/**
	 * String.valueOf turns null into the text "null", so a null value appears as "null" in the
	 * URL, not as an empty parameter. UTF-8 is a charset every JVM must support, so the
	 * empty-string branch is not expected to run.
	 */
	private String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Copies the opportunity, its forecasts and detail rows, the field labels and the option lists
	 * from the service result. It then turns jiedOptions into JSON text for the page. The result
	 * is "editOpp" whether or not the options exist.
	 */
	@SuppressWarnings("unchecked")
	private String editOpp() {
		CustomForecastBo bo = new CustomForecastBo();
		ServiceResult sr =  bo.editOpp(oppid);
		this.forecastdatas = (List<TpSysForecastdata>)sr.get("forecasts");
		this.detaillist = (List<Map>)sr.get("oppdts");
		this.map = (Map)sr.get("opp");
		this.fieldmap = (Map)sr.get("fieldmap");
		this.objlabel = (String)sr.get("objlabel");
		this.jiedOptions = (List<Map>)sr.get("jiedOptions");
		this.foreOptions = (List<Map>)sr.get("foreOptions");
		this.foretype = (String)sr.get("foretype");
		
		
		if(jiedOptions!=null){
			JSONArray  jsonList = new JSONArray();
			for(int i=0; i<jiedOptions.size(); i++){
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("key", jiedOptions.get(i).get("key"));
				jsonObj.put("probability",jiedOptions.get(i).get("probability"));
				// A missing forecasttype becomes "Pipeline" and a missing status becomes "", so
				// neither of these two properties carries null. key and probability pass through
				// unchanged.
				jsonObj.put("forecasttype", jiedOptions.get(i).get("forecasttype")==null?"Pipeline":jiedOptions.get(i).get("forecasttype"));	
				jsonObj.put("status", jiedOptions.get(i).get("status")==null?"":jiedOptions.get(i).get("status"));
				jsonList.add(jsonObj);
			}		
			jsonmsg = jsonList.toString();
			return "editOpp";
		}
		return "editOpp";
	}

	@SuppressWarnings("unchecked")
	private String viewHistory() {
		CustomForecastBo bo = new CustomForecastBo();	
		ServiceResult sr = bo.viewHistory(userid, forenum, foreyear, foremon, foreper, foredis, selectab, viewId, cpxl);
		
		this.foreuser = (Map)sr.get("foreuser");
		this.userid = (String) this.foreuser.get("id");		
		this.qdyearlist =(List<Map>)sr.get("qdyearlist");
		this.qdnumberlist =(List<Map>)sr.get("qdnumberlist");
		if(qdnumberlist==null){
			qdnumberlist=new ArrayList<Map>();
		}
		if(this.foredis == null){
			foredis="0";
		}
		this.foreyear = (String)sr.get("foreyear");
		this.foremon = (String)sr.get("foremon");
		this.endyear = (String)sr.get("endyear");
		this.endmonth = (String)sr.get("endmonth");
		this.forenum = (String)sr.get("forenum");
		this.foreperiod = (String)sr.get("foreperiod");
		this.foreper = (String)sr.get("foreper");		
		this.detaillist = (List<Map>)sr.get("dishistroys");		
		this.foretype = (String)sr.get("foretype");
		this.cpxl = (String)sr.get("cpxl");
		this.cpxllist = (List<Map>)sr.get("cpxllist");
		
		return "viewHistory";
	}
	/**
	 * Submits through the service and redirects to viewHistory, encoding each parameter with
	 * encodeParam. The URL carries userid, foreyear, foremon, foreper and foredis, not forenum,
	 * cpxl or foreperiod. If anything throws, the trace is printed and rtnURL keeps its request
	 * value.
	 */
	private String submit() {
		try {
			CustomForecastBo bo = new CustomForecastBo();
			bo.submit(userid, forenum, foreyear, foremon, foreper, cpxl, foreperiod);
			rtnURL="/customforecast.action?m=viewHistory&userid="+encodeParam(this.userid)+
					"&foreyear="+encodeParam(this.foreyear)+"&foremon="+encodeParam(this.foremon)+"&foreper="+
					encodeParam(this.foreper)+"&foredis="+encodeParam(this.foredis);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "rtnURL";
	}
	@SuppressWarnings("unchecked")
	private String viewDetail() {
		CustomForecastBo bo = new CustomForecastBo();
		ServiceResult sr = null;
		try {
			sr = bo.viewDetail(userid,forenum, foreyear, foremon, foreperiod,foredis, totalType,foretype, cpxl,currency, director,foredate);						
			
			if("no permission".equals(sr.get("error"))){
				this.addActionMessage(LocalUtils.getMessage("message.error.view.badprevilege"));
				return  "error";
			}
			
			this.foreyear = (String)sr.get("foreyear");
			this.foremon = (String)sr.get("foremon");
			this.foreperiod = (String)sr.get("foreperiod");
			this.foreuser = (Map)sr.get("foreuser");	
			this.detaillist =(List<Map>)sr.get("detaillist");			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "viewDetail";
	}
	/**
	 * Returns to the editTotal view so the submitted forecast stays on screen. The ServiceResult
	 * is not inspected; issaveflag only shows that no exception escaped.
	 */
	private String saveTotal() {
		CustomForecastBo bo = new CustomForecastBo();
		ServiceResult sr = null;
		try {
			sr = bo.saveTotal(forecast);
			issaveflag = "true";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "editTotal";
	}

	/**
	 * Loads the stored total under "foredata" into forecast for editing, along with the year,
	 * month and forecast user the service returns. An exception is printed and the editTotal view
	 * is still returned.
	 */
	private String editTotal() {		
			CustomForecastBo bo = new CustomForecastBo();
			ServiceResult sr = null;
			try {			
				sr = bo.editTotal(userid, forenum, foreyear, foremon, foreperiod, foredis,totalType,foretype, cpxl,director);
				this.forecast = (TpSysForecastdata)sr.get("foredata");
				System.out.println("1=============>"+forecast.getZjdxsz());
				this.foreyear = (String)sr.get("foreyear");
				this.foremon = (String)sr.get("foremon");
				this.foreperiod ="foreperiod";
				this.foreuser = (Map)sr.get("foreuser");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "editTotal";
	}

	/**
	 * 预估首页查看按钮动作。
	 */
	@SuppressWarnings("unchecked")
	public String viewForecast(){
		// This runs even when the lookup value is null, in which case the service receives a null
		// userid.
		this.userid = this.appraduserlookup___0_lkid;
		CustomForecastBo bo = new CustomForecastBo();
		ServiceResult sr = null;
		sr = bo.viewForecast(userid, forenum, foreyear, foremon, foreper, foredis, selectab, viewId,cpxl,foreperiod);
		if("no permission".equals(sr.get("error"))){
			this.addActionMessage(LocalUtils.getMessage("message.error.view.badprevilege"));
			return  "error";
		}
		if("no fresh".equals(sr.get("error"))){
			this.addActionMessage(LocalUtils.getMessage("message.error.forecast.setupchange"));
			return  "error";
		}
		this.foreuser = (Map)sr.get("foreuser");
		this.userid = (String) this.foreuser.get("id");		
		this.qdyearlist =(List<Map>)sr.get("qdyearlist");
		this.qdnumberlist =(List<Map>)sr.get("qdnumberlist");
		if(qdnumberlist==null){
			qdnumberlist=new ArrayList<Map>();
		}
		if(this.foredis == null){
			foredis="0";
		}
		if(viewtype ==null){
			viewtype = "forecastuser";
		}
		this.foreyear = (String)sr.get("foreyear");
		this.foremon = (String)sr.get("foremon");
		this.endyear = (String)sr.get("endyear");
		this.endmonth = (String)sr.get("endmonth");
		this.forenum = (String)sr.get("forenum");
		this.foreperiod = (String)sr.get("foreperiod");
		this.foreper = (String)sr.get("foreper");
		this.foretype = (String)sr.get("foretype");
		this.cpxl = (String)sr.get("cpxl");
		this.cpxllist = (List<Map>)sr.get("cpxllist");
		if(cpxllist==null){
			this.cpxllist = new ArrayList<Map>();
		}
		
		this.forecastdatas = (List<TpSysForecastdata>) sr.get("forecastdatas");
		
		this.forecastbases = (List<TpSysForecastdata>) sr.get("forecastbases");
		
		this.viewList = (List<TpSysView>)sr.get("viewList");
		if(this.viewList==null){
			this.viewList = new ArrayList<TpSysView>();
		}
		this.canModify = (Boolean)sr.get("canModify");
		// The header list is stored as JSON array text, which is what the headLabel getter
		// exposes.
		this.headLabel = JSONArray.fromObject((List)sr.get("headLabel")).toString();
		this.viewId = (String)sr.get("viewId");
		this.forecast = (TpSysForecastdata)sr.get("totaldata");
		this.foredate = (String)sr.get("foredate");
		this.startDate = (String)sr.get("startDate");
		this.endDate = (String)sr.get("endDate");
		this.ismanager = (String)sr.get("ismanager");
		// The detail rows for this page come from the service's "foredatas" entry, not from
		// "detaillist".
		this.detaillist =(List<Map>)sr.get("foredatas");
		if(this.detaillist == null){
			this.detaillist = new ArrayList<Map>();
		}
		this.isEdit = (String)sr.get("isEdit");
		this.isSubmit = (String)sr.get("isSubmit");
		this.isOverried = (String)sr.get("isOverried");
		return "success";
	}
	/**
	 * 查询model数据列表，返回json数据
	 */
	public String queryTabList() {
		ServiceResult sr = null;
		try {
			sr = new CustomForecastBo().queryByView(viewId, page, pageSize, sort, dir, startDate, endDate, foredate, foretype, cpxl, userid);
			if (sr.isSuccess()) {
				ListRange list = (ListRange)sr.get("list");
				JsonConfig config=new JsonConfig();
				config.registerJsonValueProcessor(Timestamp.class, new DateJsonValueProcessor("yyyy-MM-dd HH:mm:ss"));
				ajax = JSONObject.fromObject(list,config).toString();
				// The session must hold a SYSTEMINFO entry. If it is missing, the exception lands
				// in the catch block, which replaces the JSON already built with the error object.
				SystemInfo sysInfo = (SystemInfo) WebUtils.getSession().get("SYSTEMINFO");
				sysInfo.setPageSize(pageSize);
			}else{
				// JSONUtils.quote escapes quotes and backslashes in the message, so any text from
				// the service keeps the error object valid JSON; a null message becomes the string
				// "null".
				ajax = "{\"head\":\"\",\"list\":[],\"message\":"+JSONUtils.quote(String.valueOf(sr.getRtnInfo()))+",\"success\":false,\"totalSize\":-1}";
			}
		} catch (Exception e) {
			this.handlerException(e);
			e.printStackTrace();
			ajax = "{\"head\":\"\",\"list\":[],\"message\":"+JSONUtils.quote(String.valueOf(e.getMessage()))+",\"success\":false,\"totalSize\":-1}";
		}
		return "ajax_rtn";
	}
}
