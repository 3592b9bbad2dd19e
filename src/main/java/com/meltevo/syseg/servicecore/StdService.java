/*
 * Generic add, delete, modify and query service for one Cayenne entity class given at
 * construction, built on BaseService's insert, delete, update and query helpers. Each method reads
 * its inputs from a ValueSet and puts its outputs into a ServiceResult marked successful. On any
 * exception it prints the stack trace and rethrows it. queryObj sets prefetches, orderings and
 * paging on this instance itself before it runs the query.
 */
package com.meltevo.syseg.servicecore;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;

import java.util.ArrayList;
import java.util.List;

import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.exp.Expression;

/**
 * 标准的增删改查封装，业务逻辑较少，直接调用就可以
 */
public class StdService extends BaseService {
	// 对应的Cayenne实体类
	private Class objClass;

	public StdService(Class objClass) {
		this.objClass = objClass;
	}

	/**
	 * 标准的添加
	 */
	public ServiceResult addObj(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			CayenneDataObject obj = (CayenneDataObject) vs.get("obj");
			// insert is given the ValueSet's prefix, and the id it returns is passed back under
			// the key id.
			String id = insert(obj, (String) vs.get("prefix"));
			sr.put("id", id);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 标准的删除
	 */
	public ServiceResult deleteObj(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			delete(objClass, (String) vs.get("id"));
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 标准的修改
	 */
	public ServiceResult modifyObj(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			update((CayenneDataObject) vs.get("obj"));
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 标准的查询
	 */
	public ServiceResult queryObj(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			List list = new ArrayList();

			List<String> paths = (List<String>) vs.get("prefetchPath");
			if (paths != null)
				for (String prefetchPath : paths) {
					this.addPrefetch(prefetchPath);
				}
			String orderby = (String) vs.get("orderby");
			if (orderby != null && !"".equals(orderby)) {
				// orderby is a semicolon-separated list of field,direction pairs. For example
				// "name,asc;age" orders by name ascending and then by age descending, and any
				// direction other than asc or desc becomes desc.
				for (String ordering : orderby.split(";")) {
					String arr[] = ordering.split(",");
					if (arr.length == 2)
						this.addOrdering(arr[0], ((arr[1].equals("asc") || arr[1].equals("desc")) ? arr[1] : "desc"));
					if (arr.length == 1)
						this.addOrdering(arr[0], "desc");
				}
			}

			// Paging is applied only for a non-zero page, and pageSize must then be present as an
			// Integer.
			if (vs.get("page") != null && (Integer) vs.get("page") != 0) {
				this.setPage((Integer) vs.get("page"));
				this.setPageSize((Integer) vs.get("pageSize"));
			}

			// Only one filter is used, chosen in this order: id, then an Expression, then a
			// condition list, and otherwise all rows.
			if (vs.get("id") != null) {
				list = queryById(objClass, (String) vs.get("id"));
			} else if (vs.get("queryExpression") != null) {
				list = query(objClass, (Expression) vs.get("queryExpression"));
			} else if (vs.get("queryConditionList") != null) {
				list = query(objClass, (List) vs.get("queryConditionList"));
			} else {
				list = query(objClass);
			}
			sr.put("objList", list);

			sr.put("totalPage", this.getTotalPage());
			sr.put("totalCount", this.getTotalCount());

			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
}
