/*
 * Request builders used by RepeatMergeAction. Each method sends one operation to the
 * Tp.Sys.DupicateCheck service through a new ServiceCaller and hands back the raw ServiceResult,
 * which the action then reads by key, such as obj, objLabel, fieldName_m and groupsnum.
 */
package com.meltevo.platform.dupicatecheck.action;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

import java.util.List;
import java.util.Map;

public class RepeatMergeBo {
public ServiceResult getObjectInfo(String prefix) throws Exception{
	ServiceCaller sc = new ServiceCaller("Tp.Sys.DupicateCheck");
	sc.addParameter("operatorType", "getObjectInfo");
	sc.addParameter("prefix", prefix);
	return sc.execute("getObjectInfo");
}

/**
 * Unlike the other methods, this one adds no operatorType parameter; only the execute argument
 * names the operation. mainRecord carries the merged record JSON that the action reads from the
 * jsonStr request parameter.
 */
public ServiceResult mergeReDate(String mainRecord,String ids,String obj) throws Exception{
	ServiceCaller sc = new ServiceCaller("Tp.Sys.DupicateCheck");
	sc.addParameter("mainRecord", mainRecord);
	sc.addParameter("ids", ids);
	sc.addParameter("obj", obj);
	return sc.execute("mergeReDate");
}

//获取页面重复数据
public ServiceResult getReDataList(String conditionVals,List<Map<String,Object>> rules, String prefix,int page_start,int page_end) throws Exception{
	ServiceCaller sc = new ServiceCaller("Tp.Sys.DupicateCheck");
	sc.addParameter("operatorType", "getReDataList");
	sc.addParameter("prefix", prefix);
	sc.addParameter("conditions", conditionVals);
	sc.addParameter("rules", rules);
	// Start and end are the record numbers the action computes, for example "51" and "100" for
	// page 2 with 50 per page.
	sc.addParameter("start", String.valueOf(page_start));
	sc.addParameter("end", String.valueOf(page_end));
	return sc.execute("getReDataList");
}

public ServiceResult getReDataDetailOneGroup(String objectAPI, String ids) throws Exception{
	ServiceCaller sc = new ServiceCaller("Tp.Sys.DupicateCheck");
	sc.addParameter("operatorType", "getReDataDetailOneGroup");
	sc.addParameter("objectAPI", objectAPI);
	sc.addParameter("ids", ids);
	return sc.execute("getReDataDetailOneGroup");
}

}
