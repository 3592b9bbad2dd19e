/*
 * Client for the Tp.Sys.DupeCatcherMerge service. Each method creates a ServiceCaller and adds an
 * operatorType naming the operation, plus that operation's arguments. It then executes the caller
 * under the same operation name and returns the ServiceResult unchanged. The class holds no state,
 * and DuplicationAction creates a new one for each handler call.
 */
package com.meltevo.platform.duplication.modduplication;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysDupecatcher;
import com.meltevo.dbu.oltp.TpSysDupecatcherule;

public class DuplicationBo {

	/**
	 * 查询重复数据;
	 * 
	 * @param prefix
	 * @param page
	 * @param pageSize
	 * @param searchKeyWord
	 * @param isprofile
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryList(String prefix, int page, int pageSize, String searchKeyWord, Boolean isprofile)
			throws Exception {
		// page, pageSize and the boxed isprofile are passed through as given. Paging and keyword
		// matching happen in the service.
		ServiceCaller caller = new ServiceCaller("Tp.Sys.DupeCatcherMerge");
		caller.addParameter("operatorType", "queryList");
		caller.addParameter("prefix", prefix);
		caller.addParameter("page", page);
		caller.addParameter("pageSize", pageSize);
		caller.addParameter("searchKeyWord", searchKeyWord);
		caller.addParameter("isprofile", isprofile);
		return caller.execute("queryList");
	}

	/**
	 * 处理合并重复数据;
	 * 
	 * @param prefix
	 * @param mergeResult
	 * @return
	 * @throws Exception
	 */
	public ServiceResult mergeRecords(String prefix, String mergeResult) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.DupeCatcherMerge");
		caller.addParameter("operatorType", "mergeRecords");
		caller.addParameter("prefix", prefix);
		caller.addParameter("mergeResult", mergeResult);
		return caller.execute("mergeRecords");
	}

	/**
	 * 按查询标识查询筛选器及规则相关数据
	 * 
	 * @param objid
	 * @param filterid
	 * @param queryflag
	 * @return
	 * @throws Exception
	 */
	public ServiceResult query(String objid, String filterid, String queryflag) throws Exception {
		// queryflag selects the query: DuplicationAction uses filterlist, allobjects, editfilter,
		// detailfilter, newrule and editrule. It also decides whether filterid holds a filter id
		// or a rule id; objid is passed as null by every caller in DuplicationAction.
		ServiceCaller caller = new ServiceCaller("Tp.Sys.DupeCatcherMerge");
		caller.addParameter("operatorType", "query");
		caller.addParameter("filterid", filterid);
		caller.addParameter("objid", objid);
		caller.addParameter("queryflag", queryflag);
		return caller.execute("query");
	}

	public ServiceResult saveFilter(TpSysDupecatcher filter) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.DupeCatcherMerge");
		caller.addParameter("operatorType", "saveFilter");
		// The whole bound filter object is sent. The service's result is expected to carry the
		// saved id under "filterid".
		caller.addParameter("filter", filter);
		return caller.execute("saveFilter");
	}

	public ServiceResult delete(String filterid) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.DupeCatcherMerge");
		// Here operatorType and the execute name are both "deletfilter", and every method keeps
		// the two strings identical.
		caller.addParameter("operatorType", "deletfilter");
		caller.addParameter("filterid", filterid);
		return caller.execute("deletfilter");
	}

	public ServiceResult saveRule(TpSysDupecatcherule rule) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.DupeCatcherMerge");
		caller.addParameter("operatorType", "saveRule");
		// The rule is sent as bound. Its filterid must already be set, and nsaverule sets it from
		// the request when one was submitted.
		caller.addParameter("rule", rule);
		return caller.execute("saveRule");
	}

	public ServiceResult deleteRule(String ruleid) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.DupeCatcherMerge");
		caller.addParameter("operatorType", "deleteRule");
		// On success DuplicationAction reads the deleted rule's filter id from the result under
		// "filterid".
		caller.addParameter("ruleid", ruleid);
		return caller.execute("deleteRule");
	}
}
