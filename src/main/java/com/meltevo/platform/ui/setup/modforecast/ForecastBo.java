/*
 * Wraps each forecast setup operation as one call to the service named "Tp.Sys.Forecast". Each
 * method builds a new ServiceCaller, sets operationType, adds its arguments as named parameters,
 * and executes with that same operation name. The ServiceResult comes back unexamined. The class
 * has no fields, so nothing is carried from one call to the next. Some keys sent to the service
 * differ from the Java parameter names. Any exception from the caller propagates to
 * ForecastAction, which catches it.
 */
package com.meltevo.platform.ui.setup.modforecast;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class ForecastBo {
	
	public ServiceResult getforecast() throws Exception{
		// Every method here passes the same string both as operationType and as the execute
		// argument.
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Forecast");
		caller.addParameter("operationType", "getforecast");
		return caller.execute("getforecast");
	}
	
	public ServiceResult save(String id,String forecastRevenue,String forecastQuantity,
			 String forecastPeriod,String forecastDate,String forecastType,
			 String defaultProductFa,String defaultRangeStar,String defaultRangeDuration,
			 String defaultForecastNumbers,String enableForecastSharing) throws Exception{
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Forecast");
		// The keys match ForecastAction's field names without the s_ prefix, so adding a setting
		// needs a key here and an argument in ForecastAction.save.
		caller.addParameter("operationType", "save");
		caller.addParameter("id", id);
		caller.addParameter("forecastRevenue", forecastRevenue);
		caller.addParameter("forecastQuantity", forecastQuantity);
		caller.addParameter("forecastPeriod", forecastPeriod);
		caller.addParameter("forecastDate", forecastDate);
		caller.addParameter("forecastType", forecastType);
		caller.addParameter("defaultProductFa", defaultProductFa);
		caller.addParameter("defaultRangeStar", defaultRangeStar);
		caller.addParameter("defaultRangeDuration", defaultRangeDuration);
		caller.addParameter("defaultForecastNumbers", defaultForecastNumbers);
		caller.addParameter("enableForecastSharing", enableForecastSharing);
		return caller.execute("save");
	}
	
	//维护配额功能
	/**接收参数：
	 *   userid：用户id；
	 *   cpxl：标准产品系列；
	 *   month：月份；
	 *   year：年份；
	 *   fwcd：范围长度；
	 */
	public ServiceResult getquotas(String userid, String cpxl,
			Integer month, Integer year, Integer fwcd, String mode) throws Exception{
		// mode travels under the short key m. month, year and fwcd are sent as Integer objects,
		// which may be null, rather than as strings.
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Forecast");
		caller.addParameter("operationType", "getquotas");
		caller.addParameter("userid", userid);
		caller.addParameter("cpxl", cpxl);
		caller.addParameter("month", month);
		caller.addParameter("year", year);
		caller.addParameter("fwcd", fwcd);
		caller.addParameter("m", mode);
		return caller.execute("getquotas");
	}
	//维护配额保存
	public ServiceResult saveQuotas(String userid, String type, String conditonstr,
			String sel_c) throws Exception{
		// sel_c keeps its page name as the key here, while getquotas sends the same value as cpxl.
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Forecast");
		caller.addParameter("operationType", "saveQuotas");
		caller.addParameter("userid", userid);
		caller.addParameter("type", type);
		caller.addParameter("conditonstr", conditonstr);
		caller.addParameter("sel_c", sel_c);
		return caller.execute("saveQuotas");
	}
	
	//树结构
	public ServiceResult queryRoleTree() throws Exception {
		// ForecastAction reads jsonList, cast to a JSONArray, and orgname from this result.
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Forecast");
		caller.addParameter("operationType", "querytree");
		return caller.execute("querytree");
	}
	
	//已启用的用户
	public ServiceResult getForecastUser(String rid) throws Exception {
		// ForecastAction reads Group, leftlist and rightlist from this result for group rid.
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Forecast");
		caller.addParameter("operationType", "getForecastUser");
		caller.addParameter("rid", rid);
		return caller.execute("getForecastUser");
	}
	
	//启用用户
	public ServiceResult saveuserforecast(String rid, String uids) throws Exception {
		// uids receives the page's objids value as one unsplit string.
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Forecast");
		caller.addParameter("operationType", "saveuserforecast");
		caller.addParameter("rid", rid);
		caller.addParameter("uids", uids);
		return caller.execute("saveuserforecast");
	}
	
	//设置预测共享
	public ServiceResult getForecastRoleUser(String rid) throws Exception {
		// ForecastAction reads Group, roleuser and userlist from this result to fill the manager
		// page.
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Forecast");
		caller.addParameter("operationType", "getForecastRoleUser");
		caller.addParameter("rid", rid);
		return caller.execute("getForecastRoleUser");
	}
	
	//manager的保存
	public ServiceResult saveforemanager(String rid, String uid, String usershre) throws Exception {
		// uid receives whatever objids held on the page, alongside usershre.
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Forecast");
		caller.addParameter("operationType", "saveforemanager");
		caller.addParameter("rid", rid);
		caller.addParameter("uid", uid);
		caller.addParameter("usershre", usershre);
		return caller.execute("saveforemanager");
	}
	
	//共享设置
	public ServiceResult getForecastSHare(String rid) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Forecast");
		caller.addParameter("operationType", "getForecastSHare");
		caller.addParameter("rid", rid);
		return caller.execute("getForecastSHare");
	}
	
	/**
	 * Issues operation queryUserCollections; ForecastAction reads list and data from the result to
	 * build the add page.
	 */
	public ServiceResult addForecastSHare(String rid) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Forecast");
		caller.addParameter("operationType", "queryUserCollections");
		caller.addParameter("rid", rid);
		return caller.execute("queryUserCollections");
	}
	
	//共享预测设置
	public ServiceResult saveForecastSHare(String rid, String objids, String isfc, String issub) throws Exception {
		// isfc and issub receive the action's ycqx and tj, and objids here carries the action's
		// selectedItems value, not its objids field.
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Forecast");
		caller.addParameter("operationType", "saveForecastSHare");
		caller.addParameter("rid", rid);
		caller.addParameter("objids", objids);
		caller.addParameter("isfc", isfc);
		caller.addParameter("issub", issub);
		return caller.execute("saveForecastSHare");
	}
	
	//预测共享编辑页面
	public ServiceResult editshre(String rid, String shreid) throws Exception {
		// Sends rid along with shreid; ForecastAction reads Group and fore back.
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Forecast");
		caller.addParameter("operationType", "editshre");
		caller.addParameter("rid", rid);
		caller.addParameter("shreid", shreid);
		return caller.execute("editshre");
	}
	
	//共享预测删除
	public ServiceResult deleteshre(String rid, String shreid) throws Exception {
		// Uses the same two keys as editshre; ForecastAction does not inspect the result.
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Forecast");
		caller.addParameter("operationType", "deleteshre");
		caller.addParameter("rid", rid);
		caller.addParameter("shreid", shreid);
		return caller.execute("deleteshre");
	}
	
	//共享预测编辑 保存
	public ServiceResult saveeditshre(String rid, String shreid, String isfc, String issub) throws Exception {
		// The parameter layout matches saveForecastSHare, except that shreid takes the place of
		// objids.
		ServiceCaller caller = new ServiceCaller("Tp.Sys.Forecast");
		caller.addParameter("operationType", "saveeditshre");
		caller.addParameter("rid", rid);
		caller.addParameter("shreid", shreid);
		caller.addParameter("isfc", isfc);
		caller.addParameter("issub", issub);
		return caller.execute("saveeditshre");
	}
	
}
