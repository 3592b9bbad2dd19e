/*
 * Passes dashboard queries to the remote service Tp_Sys_Standardashbord. Each method makes a new
 * ServiceCaller, adds every argument under its own name plus a serviceType matching the executed
 * method, and returns the ServiceResult. No state is kept between calls.
 */
package com.meltevo.platform.applicationsetup.crm.modstandardashbord;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class StandardashbordBo {
	
	private String serviceindex = "Tp_Sys_Standardashbord";
	
	/**
	 * Unpaged dashboard load. Null arguments are forwarded as given.
	 */
	public ServiceResult xsld(String department,String ownerid,String startdate,String enddate,String jieduan) throws Exception{
		ServiceCaller caller =  new ServiceCaller(serviceindex);
		caller.addParameter("serviceType", "xsld");
		caller.addParameter("department", department);
		caller.addParameter("ownerid", ownerid);
		caller.addParameter("startdate", startdate);
		caller.addParameter("enddate", enddate);
		caller.addParameter("jieduan", jieduan);
		return caller.execute("xsld");
	}
	
	/**
	 * Paged variant: adds the search keyword, page, pageSize and the sort field and direction to
	 * the xsld filter set.
	 */
	public ServiceResult queryXsldView(String department,String ownerid, String startdate,String enddate,String jieduan,String searchKeyWord, int page, int pageSize,String sort, String dir) throws Exception {
		ServiceCaller caller = new ServiceCaller(serviceindex);
		caller.addParameter("serviceType", "queryXsldView");
		caller.addParameter("department", department);
		caller.addParameter("ownerid", ownerid);
		caller.addParameter("startdate", startdate);
		caller.addParameter("enddate", enddate);
		caller.addParameter("searchKeyWord", searchKeyWord);
		caller.addParameter("jieduan", jieduan);
		caller.addParameter("page", page);
		caller.addParameter("pageSize", pageSize);
		caller.addParameter("sort", sort);
		caller.addParameter("dir", dir);
		return caller.execute("queryXsldView");
	}



}
