/*
 * Thin client for the duplicate-check remote services. Each method builds a fresh ServiceCaller,
 * tags the request with an operatorType equal to the operation name, adds its arguments as named
 * parameters and returns the ServiceResult of execute unchanged. No state is kept between calls,
 * so the methods can be called in any order.
 */
package com.meltevo.platform.dupicatecheck.action;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

import java.util.List;
import java.util.Map;

public class DupicateCheckBo {
	//根据对象API名称获取字段与值集合键值对
	public ServiceResult queryFieldsAndValuesList(String prefix) throws Exception {
		ServiceCaller sc = new ServiceCaller("Tp.Sys.DupicateCheck");
		sc.addParameter("operatorType", "queryFieldsAndValuesList");
		sc.addParameter("prefix", prefix);
		return sc.execute("queryFieldsAndValuesList");
	}
	//调用前台方法，中心重复列表的条件查询
		public ServiceResult reCheckObjList(String conditionVals,List<Map<String,Object>> rules, String prefix,int page_start,int page_end) throws Exception{
			ServiceCaller sc = new ServiceCaller("Tp.Sys.DupicateCheck");
			sc.addParameter("operatorType", "reCheckObjList");
			sc.addParameter("prefix", prefix);
			sc.addParameter("conditions", conditionVals);
			sc.addParameter("rules", rules);
			// Page bounds travel as strings under start and end, the same way
			// RepeatMergeBo.getReDataList sends them.
			sc.addParameter("start", String.valueOf(page_start));
			sc.addParameter("end", String.valueOf(page_end));
			return sc.execute("reCheckObjList");
		}
	
	//重复数据查询处理详情列表方法
		public ServiceResult queryList(String prefix,int start,int end,String searchKeyWord,Boolean isprofile) throws Exception{
			ServiceCaller sc = new ServiceCaller("Tp.Sys.DupicateCheck");
			sc.addParameter("operatorType", "queryList");
			sc.addParameter("prefix", prefix);
			// Here the int arguments are sent unconverted and under the names page and pageSize,
			// not start and end.
			sc.addParameter("page", start);
			sc.addParameter("pageSize", end);
			sc.addParameter("searchKeyWord", searchKeyWord);
			sc.addParameter("isprofile", isprofile);
			return sc.execute("queryList");
		}
	//合并对象id的方法
	public ServiceResult mergeRecords(String prefix,String mergeResult) throws Exception{
		// Merging goes to a different service from the other three methods.
		ServiceCaller sc = new ServiceCaller("Tp.Sys.DupeCatcherMerge");
		sc.addParameter("operatorType", "mergeRecords");
		sc.addParameter("prefix", prefix);
		sc.addParameter("mergeResult", mergeResult);
		ServiceResult rs=sc.execute("mergeRecords");
		return rs;
	}

}
