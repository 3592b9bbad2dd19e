/*
 * Builds calls to the "Tp.Sys.Search" service for the search pages. Each method creates its own
 * ServiceCaller and adds its arguments as named parameters, plus an operatorType equal to the
 * action name passed to execute. It returns the ServiceResult unchanged and lets any exception
 * propagate.
 */
package com.meltevo.platform.query.modquery;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class SearchBo {
	/**
	 * 查询搜索布局信息
	 */
	public ServiceResult querySearchLayoutInfo(String prefix) throws Exception {
		// Only the object prefix is sent; the layout pieces that SearchAction reads come back in
		// the result.
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Search");
		sc.addParameter("prefix", prefix);
		sc.addParameter("operatorType", "querySearchLayoutInfo");	
		return sc.execute("querySearchLayoutInfo");
	}

	/**
	 * Page, pageSize, keyword, prefix, myself, the raw conditions string and the sort settings are
	 * forwarded without checks.
	 */
	public ServiceResult queryList(int page, int pageSize,
			String searchKeyWord, String prefix, String myself,String conditions,String sort,String dir)
			throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Search");
		sc.addParameter("page", page);
		sc.addParameter("pageSize", pageSize);
		sc.addParameter("searchKeyWord", searchKeyWord);
		sc.addParameter("prefix", prefix);
		sc.addParameter("myself", myself);
		sc.addParameter("conditions", conditions);
		sc.addParameter("sort", sort);
		sc.addParameter("dir", dir);
		sc.addParameter("operatorType", "queryList");
		return sc.execute("queryList");
	}
	
	/**
	 * Sends the same parameters as queryList and differs only in the action name "queryTabList".
	 */
	public ServiceResult queryTabList(int page, int pageSize,
			String searchKeyWord, String prefix, String myself,String conditions,String sort,String dir)
			throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Search");
		sc.addParameter("page", page);
		sc.addParameter("pageSize", pageSize);
		sc.addParameter("searchKeyWord", searchKeyWord);
		sc.addParameter("prefix", prefix);
		sc.addParameter("myself", myself);
		sc.addParameter("conditions", conditions);
		sc.addParameter("sort", sort);
		sc.addParameter("dir", dir);
		sc.addParameter("operatorType", "queryTabList");
		return sc.execute("queryTabList");
	}
	
	/**
	 * Only the conditions string is sent; SearchAction reads the outcome from the result's success
	 * flag and message.
	 */
	public ServiceResult checkCondtions(String conditions) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.Search");
		sc.addParameter("conditions", conditions);
		sc.addParameter("operatorType", "checkCondtions");
		return sc.execute("checkCondtions");
	}
}
