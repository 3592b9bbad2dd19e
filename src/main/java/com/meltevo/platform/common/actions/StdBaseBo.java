/*
 * Implements IBaseBo by turning each call into one service invocation. A ServiceCaller is built
 * from one of four configured service index strings, named parameters are added, and its
 * ServiceResult is returned unchanged. Fetch-by-id, both queryAll overloads and every search
 * overload share queryServiceIndex, so those calls differ only in the parameter names they send.
 * Exceptions from the call propagate to the caller, where StdBaseAction turns them into action
 * messages.
 */
package com.meltevo.platform.common.actions;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.syseg.servicecore.QueryCondition;

import java.util.List;

import org.apache.cayenne.exp.Expression;

/**
 * 实现IBaseBo接口，默认调用对应的服务，方法定义详见IBaseBo
 * 
 */
public class StdBaseBo implements IBaseBo {
	/**
	 * Names of the services used by add, delete and modify; the setters can change them after
	 * construction, and each call reads the current value.
	 */
	protected String addServiceIndex;
	protected String deleteServiceIndex;
	protected String modifyServiceIndex;
	/**
	 * Shared by queryById, both queryAll overloads and all four search overloads.
	 */
	protected String queryServiceIndex;
	public StdBaseBo(String addServiceIndex,String deleteServiceIndex,
			String modifyServiceIndex,String queryServiceIndex) {
		this.addServiceIndex=addServiceIndex;
		this.deleteServiceIndex=deleteServiceIndex;
		this.modifyServiceIndex=modifyServiceIndex;
		this.queryServiceIndex=queryServiceIndex;
	}
	
	/**
	 * Sends the entity under "obj"; StdBaseAction reads the new key from the result under "id".
	 */
	public ServiceResult add(Object obj) throws Exception {
		ServiceCaller caller = new ServiceCaller(addServiceIndex);
		caller.addParameter("obj", obj);
		ServiceResult sr = caller.execute();
		return sr;
	}

	public ServiceResult delete(String id) throws Exception {
		ServiceCaller caller = new ServiceCaller(deleteServiceIndex);
		caller.addParameter("id", id);
		ServiceResult sr = caller.execute();
		return sr;
	}

	public ServiceResult modify(Object obj) throws Exception {
		ServiceCaller caller = new ServiceCaller(modifyServiceIndex);
		caller.addParameter("obj", obj);
		ServiceResult sr = caller.execute();
		return sr;
	}

	/**
	 * Sends only "id"; StdBaseAction takes the first row of "objList" from the result.
	 */
	public ServiceResult queryById(String id) throws Exception {
		ServiceCaller caller = new ServiceCaller(queryServiceIndex);
		caller.addParameter("id", id);
		ServiceResult sr = caller.execute();
		return sr;
	}
	/**
	 * Paged form: page and pageSize are sent as boxed ints; StdBaseAction reads "objList",
	 * "totalPage" and "totalCount" from the result.
	 */
	public ServiceResult queryAll(int page,int pageSize) throws Exception {
		ServiceCaller caller = new ServiceCaller(queryServiceIndex);
		caller.addParameter("page", page);
		caller.addParameter("pageSize", pageSize);
		ServiceResult sr = caller.execute();
		return sr;
	}

	/**
	 * Sends no parameters, so neither an id nor paging reaches the service.
	 */
	public ServiceResult queryAll() throws Exception {
		ServiceCaller caller = new ServiceCaller(queryServiceIndex);
		ServiceResult sr = caller.execute();
		return sr;
	}

	/**
	 * Conditions go under "queryConditionList"; the expression overloads below use
	 * "queryExpression" instead, and the paged overloads add page and pageSize.
	 */
	public ServiceResult search(List<QueryCondition> condList) throws Exception {
		ServiceCaller caller = new ServiceCaller(queryServiceIndex);
		caller.addParameter("queryConditionList", condList);
		ServiceResult sr = caller.execute();
		return sr;
	}

	public ServiceResult search(List<QueryCondition> condList,int page,int pageSize) throws Exception {
		ServiceCaller caller = new ServiceCaller(queryServiceIndex);
		caller.addParameter("queryConditionList", condList);
		caller.addParameter("page", page);
		caller.addParameter("pageSize", pageSize);
		ServiceResult sr = caller.execute();
		return sr;
	}

	public ServiceResult search(Expression exp) throws Exception {
		ServiceCaller caller = new ServiceCaller(queryServiceIndex);
		caller.addParameter("queryExpression", exp);
		ServiceResult sr = caller.execute();
		return sr;
	}
	
	public ServiceResult search(Expression exp,int page,int pageSize) throws Exception {
		ServiceCaller caller = new ServiceCaller(queryServiceIndex);
		caller.addParameter("queryExpression", exp);
		caller.addParameter("page", page);
		caller.addParameter("pageSize", pageSize);
		ServiceResult sr = caller.execute();
		return sr;
	}

	public String getAddServiceIndex() {
		return addServiceIndex;
	}

	public void setAddServiceIndex(String addServiceIndex) {
		this.addServiceIndex = addServiceIndex;
	}

	public String getDeleteServiceIndex() {
		return deleteServiceIndex;
	}

	public void setDeleteServiceIndex(String deleteServiceIndex) {
		this.deleteServiceIndex = deleteServiceIndex;
	}

	public String getModifyServiceIndex() {
		return modifyServiceIndex;
	}

	public void setModifyServiceIndex(String modifyServiceIndex) {
		this.modifyServiceIndex = modifyServiceIndex;
	}

	public String getQueryServiceIndex() {
		return queryServiceIndex;
	}

	public void setQueryServiceIndex(String queryServiceIndex) {
		this.queryServiceIndex = queryServiceIndex;
	}

}
