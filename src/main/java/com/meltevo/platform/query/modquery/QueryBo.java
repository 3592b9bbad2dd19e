/*
 * Wraps remote service calls for custom queries, record lookups and ownership changes. Each method
 * builds a fresh ServiceCaller, adds its arguments as named parameters and returns the
 * ServiceResult of execute unchanged, so no state is shared between calls and they can run in any
 * order. Every method aimed at "Tp.Sys.CustomQuery" sends its action name both as the
 * "operatorType" parameter and as the argument to execute, while the two record lookups go to
 * "Tp.Sys.QueryById" instead. Exceptions thrown by the caller are not caught and reach whoever
 * calls these methods.
 */
package com.meltevo.platform.query.modquery;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class QueryBo {

	/**
	 * Paging, sort column and direction, the keyword and the queryData flag are forwarded as
	 * given, with no range or null checks, so a page of 0 or a null sort reaches the service
	 * unchanged.
	 */
	public ServiceResult queryList(String profileId, String prefix,
			String viewId, int page, int pageSize, String sort, String dir,boolean queryData,String searchKeyWord) throws Exception {		
		ServiceCaller sc = new ServiceCaller("Tp.Sys.CustomQuery");
		sc.addParameter("operatorType", "queryList");
		sc.addParameter("profileId", profileId);
		sc.addParameter("prefix", prefix);
		sc.addParameter("viewId", viewId);
		sc.addParameter("page", page);
		sc.addParameter("pageSize", pageSize);
		sc.addParameter("sort", sort);
		sc.addParameter("dir", dir);
		sc.addParameter("queryData", queryData);
		sc.addParameter("searchKeyWord",searchKeyWord);
		return sc.execute("queryList");
	}
	
	/**
	 * Takes the same parameters as queryList except queryData, which is not sent at all, and runs
	 * under the action "listAjax".
	 */
	public ServiceResult listAjax(String profileId, String prefix,
			String viewId, int page, int pageSize, String sort, String dir,String searchKeyWord) throws Exception {		
		ServiceCaller sc = new ServiceCaller("Tp.Sys.CustomQuery");
		sc.addParameter("operatorType", "listAjax");
		sc.addParameter("profileId", profileId);
		sc.addParameter("prefix", prefix);
		sc.addParameter("viewId", viewId);
		sc.addParameter("page", page);
		sc.addParameter("pageSize", pageSize);
		sc.addParameter("sort", sort);
		sc.addParameter("dir", dir);
		sc.addParameter("searchKeyWord",searchKeyWord);
		return sc.execute("listAjax");
	}

	/**
	 * Sends only the profile, prefix and view identifiers, with no paging, sorting or keyword.
	 */
	public ServiceResult newqueryList(String profileId, String prefix,
			String viewId) throws Exception {		
		ServiceCaller sc = new ServiceCaller("Tp.Sys.CustomQuery");
		sc.addParameter("operatorType", "newqueryList");
		sc.addParameter("profileId", profileId);
		sc.addParameter("prefix", prefix);
		sc.addParameter("viewId", viewId);
		return sc.execute("newqueryList");
	}
	
	public ServiceResult queryRecently(String prefix) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.CustomQuery");
		sc.addParameter("operatorType", "queryRecently");
		sc.addParameter("prefix", prefix);
		return sc.execute("queryRecently");
	}
	
	/**
	 * Only the record id is sent; saveChangeOwner is the call that carries the new owner.
	 */
	public ServiceResult changeOwner(String id) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.CustomQuery");
		sc.addParameter("id", id);
		sc.addParameter("operatorType", "changeOwner");
		return sc.execute("changeOwner");
	}

	/**
	 * Takes no input, so the action name is the only parameter sent.
	 */
	public ServiceResult getrelationlist() throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.CustomQuery");
		sc.addParameter("operatorType", "getrelationlist");
		return sc.execute("getrelationlist");
	}
	
	/**
	 * Record, new owner, sendMail flag and relatedids travel in one call; relatedids is a single
	 * string, so any list it holds must already be joined by the caller.
	 */
	public ServiceResult saveChangeOwner(String recordId,boolean sendMail,String newOwnerId,String recordname,String relatedids) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.CustomQuery");
		sc.addParameter("recordname", recordname);
		sc.addParameter("sendMail", sendMail);
		sc.addParameter("recordId", recordId);
		sc.addParameter("newOwnerId", newOwnerId);
		sc.addParameter("relatedids", relatedids);
		sc.addParameter("operatorType", "saveChangeOwner");
		return sc.execute("saveChangeOwner");
	}
	
	/**
	 * 根据记录的id 查询这个记录带所有字段的详细信息
	 * @param recordId  记录id 
	 */
	public ServiceResult getRecordByIdWithPrefix(String recordId) throws Exception {
		// Unlike getRecordByIdWithNoPrefix, no scheme_name is sent and execute receives the action
		// name "queryById".
		ServiceCaller scQuery = new ServiceCaller("Tp.Sys.QueryById");
		scQuery.addParameter("query_record_id", recordId);
		return scQuery.execute("queryById");
	}

	/**
	 * 根据记录的id 查询这个记录带所有字段的详细信息
	 * @param recordId 记录id 
	 */
	public ServiceResult getRecordByIdWithNoPrefix(String recordId,String schemeName) throws Exception {
		// Adds scheme_name to the lookup and uses the no-argument execute, so no action name is
		// supplied here.
		ServiceCaller scQuery = new ServiceCaller("Tp.Sys.QueryById");
		scQuery.addParameter("query_record_id", recordId);
		scQuery.addParameter("scheme_name", schemeName);
		return scQuery.execute();
	}
	
	/**
	 * perPage is forwarded as a String rather than an int as in the other paged calls, and the
	 * action is named "getReleatedlistById" in both places.
	 */
	public ServiceResult queryRelatedlist(String layoutId,String recordId,String relatedlistId,String perPage) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.CustomQuery");
		sc.addParameter("layoutId", layoutId);
		sc.addParameter("recordId", recordId);
		sc.addParameter("relatedlistId", relatedlistId);
		sc.addParameter("operatorType", "getReleatedlistById");
		sc.addParameter("perPage", perPage);
		return sc.execute("getReleatedlistById");
	}
}
