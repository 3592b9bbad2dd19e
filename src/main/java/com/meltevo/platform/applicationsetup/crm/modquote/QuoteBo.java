/*
 * Wraps the remote quote service. Each method builds a new ServiceCaller for the same service
 * index and passes the opportunity id plus its own arguments. It tags the request with a
 * serviceType string and returns the service's ServiceResult unchanged. Apart from the static
 * service index, no state is kept between calls, so this class imposes no call order of its own.
 */
package com.meltevo.platform.applicationsetup.crm.modquote;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysAttachement;

public class QuoteBo {

	/**
	 * Shared by every method, so changing it points all quote calls at a different service.
	 */
	private static String serviceindex = "Tp.Sys.Quote";
	
	//获取商机选择的产品 
	public ServiceResult sltProducts(String oppid) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("oppid", oppid);
		caller.addParameter("serviceType", "sltProducts");
		return caller.execute("addProducts");
	}
	//插入选择的产品
	public ServiceResult addProducts(String oppid, String proids) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("oppid", oppid);
		caller.addParameter("proids", proids);
		caller.addParameter("serviceType", "addProducts");
		return caller.execute("addProducts");
	}
	
	//保存产品价格本
	public ServiceResult savePricebook(String oppid, String pricebookId) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("oppid", oppid);
		caller.addParameter("pricebookId", pricebookId);
		caller.addParameter("serviceType", "savePricebook");
		return caller.execute("savePricebook");
	}
	
	/**
	 * Paging values go through as ints. The keyword and the condition string are forwarded as
	 * received, with no null or empty check here.
	 */
	public ServiceResult searchProducts(String oppid, int page, int pageSize,String searchKeyWord,String conditonstr) throws Exception {
		ServiceCaller serviceCaller = new ServiceCaller(serviceindex);
		serviceCaller.addParameter("oppid", oppid);
		serviceCaller.addParameter("page", page);
		serviceCaller.addParameter("pageSize", pageSize);
		serviceCaller.addParameter("searchKeyWord", searchKeyWord);
		serviceCaller.addParameter("conditonstr", conditonstr);
		serviceCaller.addParameter("serviceType", "searchProducts");
		return serviceCaller.execute("searchProducts");
	}
	
	
	public ServiceResult sltPricebook(String oppid) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("oppid", oppid);
		caller.addParameter("serviceType", "sltPricebook");
		return caller.execute("sltPricebook");
	}
	
	
	/**
	 * Carries a single condition string next to the opportunity id. Any structure inside it is
	 * left for the service to parse.
	 */
	public ServiceResult saveProducts(String oppid, String conditonstr) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("oppid", oppid);
		caller.addParameter("conditonstr", conditonstr);
		caller.addParameter("serviceType", "saveProducts");
		return caller.execute("saveProducts");
	}
	
	
	public ServiceResult editProducts(String oppid) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("oppid", oppid);
		caller.addParameter("serviceType", "editProducts");
		return caller.execute("editProducts");
	}
	
	//编辑后的保存
	public ServiceResult saveEproducts(String oppid, String conditonstr) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		// Same parameter shape as saveProducts; only the serviceType and the executed method name
		// differ.
		caller.addParameter("oppid", oppid);
		caller.addParameter("conditonstr", conditonstr);
		caller.addParameter("serviceType", "saveEproducts");
		return caller.execute("saveEproducts");
	}
	
	/**
	 * syncing and syncingFrom send identical parameters (oppid and step). The service tells them
	 * apart only by serviceType and method name.
	 */
	public ServiceResult syncing(String oppid, String step) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("oppid", oppid);
		caller.addParameter("step", step);
		caller.addParameter("serviceType", "syncing");
		return caller.execute("syncing");
	}
	
	public ServiceResult syncingFrom(String oppid, String step) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("oppid", oppid);
		caller.addParameter("step", step);
		caller.addParameter("serviceType", "syncingFrom");
		return caller.execute("syncingFrom");
	}
	
	
	/**
	 * Only the opportunity id is sent. Everything else the request needs comes from the service
	 * side.
	 */
	public ServiceResult tocreatedPdf(String oppid) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("oppid", oppid);
		caller.addParameter("serviceType", "tocreatedPdf");
		return caller.execute("tocreatedPdf");
	}
	
	/**
	 * The attachment goes over as an object parameter, unlike the string arguments used elsewhere
	 * in this class.
	 */
	public ServiceResult savePdfToQuote(String oppid,TpSysAttachement attachement) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("oppid", oppid);
		caller.addParameter("attachement", attachement);
		caller.addParameter("serviceType", "savePdfToQuote");
		return caller.execute("savePdfToQuote");
	}
	
	
	
}
