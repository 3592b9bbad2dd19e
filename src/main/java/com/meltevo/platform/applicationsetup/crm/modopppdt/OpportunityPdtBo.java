/*
 * Wraps every opportunity-product operation as a call to the service "Tp.Sys.OpportunityPdt". Each
 * method creates a new ServiceCaller, adds oppid, any operation-specific parameters and a
 * serviceType naming the operation, executes it by name, and returns the ServiceResult unchanged.
 * Exceptions pass through to the caller. The only state is the static service index, so instances
 * can be created freely per request.
 */
package com.meltevo.platform.applicationsetup.crm.modopppdt;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class OpportunityPdtBo {
/**
 * Shared by all methods as the target service for each new ServiceCaller.
 */
private static String serviceindex = "Tp.Sys.OpportunityPdt";
	
	
	
	/**
	 * Executes under "addProducts", like addProducts below; the two calls differ only by
	 * serviceType and by the proids parameter.
	 */
	public ServiceResult sltProducts(String oppid) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("oppid", oppid);
		caller.addParameter("serviceType", "sltProducts");
		return caller.execute("addProducts");
	}
    /**
     * proids is passed through as a single string, in whatever form the action received it.
     */
    public ServiceResult addProducts(String oppid,String proids) throws Exception {
    	ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("oppid", oppid);
		caller.addParameter("proids", proids);
		caller.addParameter("serviceType", "addProducts");
		return caller.execute("addProducts");
	}
    /**
     * The action uses the returned result both for redirects and, on failure, for "oppName",
     * "pricebookId" and "pricebooksMap".
     */
    public ServiceResult savePricebook(String oppid,String pricebookId) throws Exception {
    	ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("oppid", oppid);
		caller.addParameter("pricebookId", pricebookId);
		caller.addParameter("serviceType", "savePricebook");
		return caller.execute("savePricebook");
	}
	
    /**
     * page and pageSize go to the service as ints, while keyword and conditions go as strings; the
     * result's "ajax" entry becomes the response body.
     */
    public ServiceResult searchProducts(String oppid,int page,int pageSize,String searchKeyWord,String conditonstr) throws Exception {
    	ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("oppid", oppid);
		caller.addParameter("page", page);
		caller.addParameter("pageSize", pageSize);
		caller.addParameter("searchKeyWord", searchKeyWord);
		caller.addParameter("conditonstr", conditonstr);
		caller.addParameter("serviceType", "searchProducts");
		return caller.execute("searchProducts");
	}
    /**
     * Only oppid is sent; the result must provide oppName, pricebookId and pricebooksMap.
     */
    public ServiceResult sltPricebook(String oppid) throws Exception {
    	ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("oppid", oppid);
		caller.addParameter("serviceType", "sltPricebook");
		return caller.execute("sltPricebook");
	}
    /**
     * On failure, the action expects the result to hold the submitted rows under "opppdts".
     */
    public ServiceResult saveProducts(String oppid,String conditonstr) throws Exception {
    	ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("oppid", oppid);
		caller.addParameter("conditonstr", conditonstr);
		caller.addParameter("serviceType", "saveProducts");
		return caller.execute("saveProducts");
	}
    /**
     * The result supplies "oppName" and "opppdts" for the edit view.
     */
    public ServiceResult editProducts(String oppid) throws Exception {
    	ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("oppid", oppid);
		caller.addParameter("serviceType", "editProducts");
		return caller.execute("editProducts");
	}
    /**
     * Mirrors saveProducts, but with serviceType and execute name "saveEproducts".
     */
    public ServiceResult saveEproducts(String oppid,String conditonstr) throws Exception {
    	ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("oppid", oppid);
		caller.addParameter("conditonstr", conditonstr);
		caller.addParameter("serviceType", "saveEproducts");
		return caller.execute("saveEproducts");
	}
    /**
     * Only oppid is sent; the action checks only that this call does not throw.
     */
    public ServiceResult sortPage(String oppid) throws Exception {
    	ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("oppid", oppid);
		caller.addParameter("serviceType", "sortPage");
		return caller.execute("sortPage");
	}
	
}
