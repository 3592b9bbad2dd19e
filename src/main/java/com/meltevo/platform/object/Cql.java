/*
 * Holds a query string plus an object and a field list, and turns them into SQL on demand through
 * CCExpression.cqlToSql.
 */
package com.meltevo.platform.object;

import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.query.service.CCExpression;

import java.util.List;

public class Cql{

	private String queryStr;
	private List<TpSysSchemetable> fieldList;
	private TpSysObject sysObject;	
	public Cql(StringBuffer qrStr){
		 this.queryStr = qrStr.toString();
	}
	public void setFieldList(List<TpSysSchemetable> fieldList) {
		this.fieldList = fieldList;
	}
	
	public void setSysObject(TpSysObject sysObject) {
		this.sysObject = sysObject;
	}
	/**
	 * Set the field list and the object first, because getCql passes whatever is held when it is
	 * called, including null.
	 */
	public String getCql(){
		String cql = CCExpression.cqlToSql(this.sysObject,this.fieldList,this.queryStr);
		return cql;
	}
}
