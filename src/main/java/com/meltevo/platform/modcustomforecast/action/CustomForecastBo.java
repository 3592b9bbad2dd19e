/*
 * Adapts the action's calls to CustomForecastService. Each method copies its arguments into a new
 * ValueSet under keys spelled like the parameters, adds an "action" entry naming the operation,
 * and runs a new CustomForecastService instance. The key strings, not the argument order, are what
 * reach the service, so a renamed parameter keeps working while a changed key string does not.
 * Every method except queryByView returns the ServiceResult without checking it.
 */
package com.meltevo.platform.modcustomforecast.action;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysForecastdata;
import com.meltevo.platform.modcustomforecast.service.CustomForecastService;

/**
 * Holds no fields, so an instance can be created per call, as the action does, or shared.
 */
public class CustomForecastBo {
	public ServiceResult viewForecast(String userid, String forenum, String foreyear, String foremon, String foreper, String foredis, String selectab, String viewId,String cpxl,String foreperiod) {
		ValueSet vs = new ValueSet();
		vs.put("userid", userid);
		vs.put("forenum", forenum);
		vs.put("foreyear", foreyear);
		vs.put("foremon", foremon);
		vs.put("foreper", foreper);
		vs.put("foredis", foredis);
		vs.put("selectab", selectab);
		vs.put("viewId", viewId);
		vs.put("cpxl", cpxl);
		vs.put("foreperiod", foreperiod);
		// Each "action" value equals the name of its method; the service sees only the ValueSet,
		// so this entry is how it tells the operations apart.
		vs.put("action", "viewForecast");
		ServiceResult sr = (new CustomForecastService()).execute(vs);		
		return sr;		
	}

	/**
	 * The only method here that declares throws Exception; queryTabList catches it and turns it
	 * into the error JSON. page and pageSize are autoboxed ints, so they can never be null.
	 */
	public ServiceResult queryByView(String viewId, int page, int pageSize, String sort, String dir, String startDate, String endDate, String foredate, String foretype, String cpxl, String userid) throws Exception {
		ValueSet vs = new ValueSet();
		vs.put("viewId", viewId);
		vs.put("page", page);
		vs.put("pageSize", pageSize);
		vs.put("sort", sort);
		vs.put("dir", dir);
		vs.put("startDate", startDate);
		vs.put("endDate", endDate);
		vs.put("foredate", foredate);
		vs.put("foretype", foretype);
		vs.put("cpxl", cpxl);
		vs.put("userid", userid);
		vs.put("action", "queryByView");
		return (new CustomForecastService()).execute(vs);
	}

	/**
	 * Unlike viewDetail, it sends no currency or foredate, and it sends foreperiod but not
	 * foreper.
	 */
	public ServiceResult editTotal(String userid, String forenum, String foreyear, String foremon, String foreperiod, String foredis, String totalType,String foretype, String cpxl,String director) {
		ValueSet vs = new ValueSet();
		vs.put("userid", userid);
		vs.put("forenum", forenum);
		vs.put("foreyear", foreyear);
		vs.put("foremon", foremon);
		vs.put("foreperiod", foreperiod);
		vs.put("foredis", foredis);
		vs.put("totalType", totalType);
		vs.put("foretype", foretype);
		vs.put("cpxl", cpxl);
		vs.put("director", director);
		vs.put("action", "editTotal");
		ServiceResult sr = (new CustomForecastService()).execute(vs);		
		return sr;
	}

	/**
	 * The whole edited forecast object is passed as a single entry; no user or period keys go with
	 * it.
	 */
	public ServiceResult saveTotal(TpSysForecastdata forecast) {
		ValueSet vs = new ValueSet();
		vs.put("forecast", forecast);
		vs.put("action", "saveTotal");
		ServiceResult sr = (new CustomForecastService()).execute(vs);		
		return sr;
	}

	/**
	 * The widest call, with twelve inputs plus the action; viewDetail in the action reads the
	 * service's "error" entry from its result.
	 */
	public ServiceResult viewDetail(String userid, String forenum, String foreyear, String foremon, String foreperiod, String foredis, String totalType,String foretype, String cpxl ,String currency,String director,String foredate) {
		ValueSet vs = new ValueSet();
		vs.put("userid", userid);
		vs.put("forenum", forenum);
		vs.put("foreyear", foreyear);
		vs.put("foremon", foremon);
		vs.put("foreperiod", foreperiod);
		vs.put("foredis", foredis);
		vs.put("totalType", totalType);
		vs.put("foretype", foretype);
		vs.put("cpxl", cpxl);
		vs.put("currency", currency);
		vs.put("director", director);
		vs.put("foredate", foredate);
		vs.put("action", "viewDetail");
		ServiceResult sr = (new CustomForecastService()).execute(vs);		
		return sr;
	}

	/**
	 * Sends both foreper and foreperiod, but not foredis, although the action puts foredis in the
	 * redirect after submit.
	 */
	public ServiceResult submit(String userid, String forenum, String foreyear, String foremon, String foreper, String cpxl, String foreperiod) {
		ValueSet vs = new ValueSet();
		vs.put("userid", userid);
		vs.put("forenum", forenum);
		vs.put("foreyear", foreyear);
		vs.put("foremon", foremon);
		vs.put("foreper", foreper);
		vs.put("cpxl", cpxl);
		vs.put("foreperiod", foreperiod);
		vs.put("action", "submit");
		ServiceResult sr = (new CustomForecastService()).execute(vs);		
		return sr;		
	}

	/**
	 * Sends selectab and viewId like viewForecast, but no foreperiod.
	 */
	public ServiceResult viewHistory(String userid, String forenum, String foreyear, String foremon, String foreper, String foredis, String selectab, String viewId, String cpxl) {
		ValueSet vs = new ValueSet();
		vs.put("userid", userid);
		vs.put("forenum", forenum);
		vs.put("foreyear", foreyear);
		vs.put("foremon", foremon);
		vs.put("foreper", foreper);
		vs.put("foredis", foredis);
		vs.put("selectab", selectab);
		vs.put("viewId", viewId);
		vs.put("cpxl", cpxl);
		vs.put("action", "viewHistory");
		ServiceResult sr = (new CustomForecastService()).execute(vs);		
		return sr;		
	}
	/**
	 * The opportunity id is the only input; everything editOpp shows comes back in the result.
	 */
	public ServiceResult editOpp(String oppid) {
		ValueSet vs = new ValueSet();
		vs.put("oppid", oppid);
		vs.put("action", "editOpp");
		ServiceResult sr = (new CustomForecastService()).execute(vs);		
		return sr;		
	}
	/**
	 * Values pass through as the request sent them, so a null jsrq, jieduan or oppforetype reaches
	 * the service as null.
	 */
	public ServiceResult saveOpp(String oppid, String jsrq, String jieduan, String oppforetype) {
		ValueSet vs = new ValueSet();
		vs.put("oppid", oppid);
		vs.put("jsrq", jsrq);
		vs.put("jieduan", jieduan);
		vs.put("oppforetype", oppforetype);
		vs.put("action", "saveOpp");
		ServiceResult sr = (new CustomForecastService()).execute(vs);		
		return sr;		
	}
}
