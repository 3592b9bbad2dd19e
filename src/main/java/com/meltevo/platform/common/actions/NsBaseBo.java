/*
 * Implements IBaseBo by forwarding every operation to the service named by serviceIndex. Each
 * method builds a new ServiceCaller, adds an operateType parameter and its own arguments under
 * fixed names, and executes the caller with the operation name. Because a caller is created on
 * each call, changing serviceIndex through the setter redirects all later calls.
 */
package com.meltevo.platform.common.actions;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.syseg.servicecore.QueryCondition;

import java.util.List;

import org.apache.cayenne.exp.Expression;

public class NsBaseBo implements IBaseBo {

	protected String serviceIndex;

	public NsBaseBo(String serviceIndex) {
		this.serviceIndex = serviceIndex;
	}

	public ServiceResult add(Object obj) throws Exception {
		ServiceCaller caller = new ServiceCaller(this.serviceIndex);
		caller.addParameter("operateType", "add");
		caller.addParameter("obj", obj);
		return caller.execute("add");
	}

	public ServiceResult delete(String id) throws Exception {
		ServiceCaller caller = new ServiceCaller(this.serviceIndex);
		caller.addParameter("operateType", "delete");
		caller.addParameter("id", id);
		return caller.execute("delete");
	}

	public ServiceResult modify(Object obj) throws Exception {
		ServiceCaller caller = new ServiceCaller(this.serviceIndex);
		caller.addParameter("operateType", "modify");
		caller.addParameter("obj", obj);
		return caller.execute("modify");
	}

	/**
	 * This lookup and every listing and search method below run the query operation. The service
	 * tells them apart only by which of id, page, pageSize, queryConditionList or queryExpression
	 * are present.
	 */
	public ServiceResult queryById(String id) throws Exception {
		ServiceCaller caller = new ServiceCaller(this.serviceIndex);
		caller.addParameter("operateType", "query");
		caller.addParameter("id", id);
		return caller.execute("query");
	}

	public ServiceResult queryAll() throws Exception {
		ServiceCaller caller = new ServiceCaller(this.serviceIndex);
		caller.addParameter("operateType", "query");
		return caller.execute("query");
	}

	/**
	 * page and pageSize are passed exactly as given, with no range check; with the action defaults
	 * the service receives page 1 and pageSize 10.
	 */
	public ServiceResult queryAll(int page, int pageSize) throws Exception {
		ServiceCaller caller = new ServiceCaller(this.serviceIndex);
		caller.addParameter("operateType", "query");
		caller.addParameter("page", page);
		caller.addParameter("pageSize", pageSize);
		return caller.execute("query");
	}

	public ServiceResult search(List<QueryCondition> condList) throws Exception {
		ServiceCaller caller = new ServiceCaller(this.serviceIndex);
		caller.addParameter("operateType", "query");
		caller.addParameter("queryConditionList", condList);
		return caller.execute("query");
	}

	public ServiceResult search(List<QueryCondition> condList, int page,
			int pageSize) throws Exception {
		ServiceCaller caller = new ServiceCaller(this.serviceIndex);
		caller.addParameter("operateType", "query");
		caller.addParameter("page", page);
		caller.addParameter("pageSize", pageSize);
		caller.addParameter("queryConditionList", condList);
		return caller.execute("query");
	}

	/**
	 * An Expression is sent under queryExpression, while a QueryCondition list is sent under
	 * queryConditionList, so neither search form sends both.
	 */
	public ServiceResult search(Expression exp) throws Exception {
		ServiceCaller caller = new ServiceCaller(this.serviceIndex);
		caller.addParameter("operateType", "query");
		caller.addParameter("queryExpression", exp);
		return caller.execute("query");
	}

	public ServiceResult search(Expression exp, int page, int pageSize)
			throws Exception {
		ServiceCaller caller = new ServiceCaller(this.serviceIndex);
		caller.addParameter("operateType", "query");
		caller.addParameter("page", page);
		caller.addParameter("pageSize", pageSize);
		caller.addParameter("queryExpression", exp);
		return caller.execute("query");
	}

	public String getServiceIndex() {
		return serviceIndex;
	}

	public void setServiceIndex(String serviceIndex) {
		this.serviceIndex = serviceIndex;
	}

}
