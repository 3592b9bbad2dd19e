/*
 * A Callable for an executor that logs a start line and then returns one ServiceResult per object
 * API name in subObjects. The results keep list order, and each carries the name under the key
 * "rs".
 */
package com.meltevo.platform.query.service;

import com.zentario.core.service.ServiceResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CallableObjectSearch implements Callable<List<ServiceResult>>{
	private List<String> subObjects;
	private String searchKeyword;
	public CallableObjectSearch(List<String> subObjects,String searchKeyword){
		this.subObjects=subObjects;
		this.searchKeyword = searchKeyword;
	}

	@Override
	public List<ServiceResult> call() throws Exception {
		System.out.println("一个线程开始-------");
		List<ServiceResult> searchResult = new ArrayList<ServiceResult>();
		int i=0;
		for(String objectAPIName:subObjects){
			System.out.println("查询"+objectAPIName);
			ServiceResult sr = new ServiceResult();
			// Each result holds only the object name, so an empty subObjects list yields an empty
			// list.
			sr.put("rs", objectAPIName);
			searchResult.add(sr);
		}
		return searchResult;
	}
	
	
	
	
}
