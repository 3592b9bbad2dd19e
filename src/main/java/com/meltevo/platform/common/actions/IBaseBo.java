/*
 * Declares the business-object contract that actions call to add, delete, modify and query
 * records, with each call returning a ServiceResult and allowed to throw. The paged variants take
 * page and pageSize, and search filters by either a QueryCondition list or a Cayenne Expression.
 */
package com.meltevo.platform.common.actions;

import com.zentario.core.service.ServiceResult;
import com.meltevo.syseg.servicecore.QueryCondition;

import java.util.List;

import org.apache.cayenne.exp.Expression;

public interface IBaseBo {

	ServiceResult add(Object obj)throws Exception;
	
	ServiceResult delete(String id)throws Exception;
	
	ServiceResult modify(Object obj)throws Exception;
	
	ServiceResult queryById(String id)throws Exception;
	
	ServiceResult queryAll()throws Exception;
	
	ServiceResult queryAll(int page,int pageSize)throws Exception;

	ServiceResult search(List<QueryCondition> condList)throws Exception;
	
	ServiceResult search(List<QueryCondition> condList,int page,int pageSize)throws Exception;
	
	ServiceResult search(Expression exp)throws Exception;
	
	ServiceResult search(Expression exp,int page,int pageSize)throws Exception;
	
}
