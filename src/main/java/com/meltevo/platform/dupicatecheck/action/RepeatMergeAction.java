/*
 * Web action that finds and merges duplicate records of one object, dispatched by a method string.
 * setcondition resolves the object from its prefix. getReDataList fetches a page of duplicate
 * groups, keeps them as a JSON string in reData_str and resets processedCount. getOneGroupData
 * picks one group out of that string by the 1-based cur_group counter, and showReDataDetail loads
 * full records for chosen ids and sorts their fields for display. mergeReData submits a merge and
 * on success shows a group again through getOneGroupData, so both group steps depend on reData_str
 * and cur_group already holding values. Each handler returns a view name, with "error" on failure
 * or exception.
 */
package com.meltevo.platform.dupicatecheck.action;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.object.CCObject;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.PageHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

public class RepeatMergeAction extends BaseAction {
	/**
	 *重复数据Action
	 */
	private static final long serialVersionUID = 1L;
	private String prefix;//自定义对象前缀
	private String obj;//自定义对象API名称
	private String conditionVals; 
	private String rules;//规则
	@Override
	public String execute() {
		// Any unknown method name yields "error".
		String method=m;
		if("setcondition".equals(method)){
			return setCondition();
		}else if("getReDataList".equals(method)){
			return getReDataList();
		}else if("getOneGroupData".equals(method)){
			return getOneGroupData();
		} else if("showReDataDetail".equals(method)){
			return showReDataDetail();
		} else if("mergeReData".equals(method)){
			return mergeReData();
		}else{
			return "error";
		}
	}
	//保存合并后的重复数据
	private String mergeReData(){
		// Stays "error" unless the merge service reports success; a failed merge sets no message.
		String returnStr="error";
		try{
			String jsonStr=getRequest().getParameter("jsonStr");
			String ids=getRequest().getParameter("ids");
			RepeatMergeBo rmbo = new RepeatMergeBo();
			// obj is the object API name, set through setObj or by an earlier setCondition or
			// getReDataList.
			ServiceResult sr = rmbo.mergeReDate(jsonStr,ids,obj);
			
			if (sr.isSuccess()) {
				// Counts successful merges since the list was last loaded; getReDataList resets it
				// to 0.
				processedCount++;
				
				//id合并成功的提示信息
				setReturnMessage(LocalUtils.getMessage("label.mr.mrSuccess"));
				// Shows the next group. getOneGroupData advances cur_group unless the request has
				// isCurGroup=true, and its view name replaces the default.
				returnStr=getOneGroupData();
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
			CCLog.wSystemErrorLogNoUser("RepeatMergeAction mergeReData",ex);
		}
		return returnStr;
	}
	
	//展示重复数据详情
	private String showReDataDetail(){
		String returnStr="error";
		try{
			String ids=getRequest().getParameter("ids");
			RepeatMergeBo rmbo = new RepeatMergeBo();
			// The result keys reDataDetail_l and fieldName_l hold the records and their field
			// descriptors.
			ServiceResult sr = rmbo.getReDataDetailOneGroup(obj,ids);
			setReDataDetails((List<CCObject>)sr.get("reDataDetail_l"));
			List<Map> fieldName_l=(List<Map>)sr.get("fieldName_l");
			List<Map> fieldNameCopy_l=new ArrayList<Map>();
			// The attribute receives the list object before it is filled, so the name field and
			// the remaining fields added below still appear in it.
			getRequest().setAttribute("fieldName_l", fieldNameCopy_l);
			getRequest().setAttribute("ids", ids);
			getRequest().setAttribute("reDataDetail_l", getReDataDetails());
			Map name_m=null;
			// Walks backwards so that removing index i leaves the indices still to visit
			// unchanged. Each system field moves out to its own request attribute, such as
			// createdate_m, and name is held back so it can be listed first.
			for(int i=fieldName_l.size()-1;i>=0;i--){
				Map fieldName_m=fieldName_l.get(i);
				String schemefieldName=(String)fieldName_m.get("schemefieldName");
				//过滤掉不展示的字段
				if("createdate".equals(schemefieldName)){
					getRequest().setAttribute("createdate_m", fieldName_m);
					fieldName_l.remove(i);
				} else if("createbyid".equals(schemefieldName)){
					getRequest().setAttribute("createbyid_m", fieldName_m);
					fieldName_l.remove(i);
				} else if("lastmodifydate".equals(schemefieldName)){
					getRequest().setAttribute("lastmodifydate_m", fieldName_m);
					fieldName_l.remove(i);
				} else if("lastmodifybyid".equals(schemefieldName)){
					getRequest().setAttribute("lastmodifybyid_m", fieldName_m);
					fieldName_l.remove(i);
				} else if("ownerid".equals(schemefieldName)){
					getRequest().setAttribute("ownerid_m", fieldName_m);
					fieldName_l.remove(i);
				} else if("recordtype".equals(schemefieldName)){
					getRequest().setAttribute("recordtype_m", fieldName_m);
					fieldName_l.remove(i);
				} else if("currency".equals(schemefieldName)){
					getRequest().setAttribute("currency_m", fieldName_m);
					fieldName_l.remove(i);
				} else if("name".equals(schemefieldName)){
					name_m=fieldName_m;
					fieldName_l.remove(i);
				}
			}
			// If no field is named name, the display list starts with the ordinary fields instead.
			if(name_m!=null){
				fieldNameCopy_l.add(name_m);
			}
			
			List<Map> fieldNameSpe_l=new ArrayList<Map>();
			List<Map> fieldNameSelect_l=new ArrayList<Map>();//select
			List<Map> fieldNameLookUp_l=new ArrayList<Map>();//LookUp
			List<Map> fieldNameLookUpMUTI_l=new ArrayList<Map>();//LookUpMUTI
			// A second backward pass splits the rest by schemefieldType: L or Q go to select, Y or
			// M to lookup, MR to multi-lookup. Because the pass runs backwards, each bucket holds
			// its fields in reverse of their order in fieldName_l.
			for(int i=fieldName_l.size()-1;i>=0;i--){
				Map fieldName_m=fieldName_l.get(i);
				String schemefieldType=(String)fieldName_m.get("schemefieldType");
				//按字段类型把选项、查找、多选查找字段单独归类
				if("L".equals(schemefieldType)||"Q".equals(schemefieldType)){
					fieldNameSelect_l.add(fieldName_m);
					fieldName_l.remove(i);
				} else if("Y".equals(schemefieldType)||"M".equals(schemefieldType)){
					fieldNameLookUp_l.add(fieldName_m);
					fieldName_l.remove(i);
				} else if("MR".equals(schemefieldType)){
					fieldNameLookUpMUTI_l.add(fieldName_m);
					fieldName_l.remove(i);
				}
			}
			// Special fields are listed with select first, then lookup, then multi-lookup.
			fieldNameSpe_l.addAll(fieldNameSelect_l);
			fieldNameSpe_l.addAll(fieldNameLookUp_l);
			fieldNameSpe_l.addAll(fieldNameLookUpMUTI_l);
			
			// The fields left over keep their original relative order and follow name.
			fieldNameCopy_l.addAll(fieldName_l);
			getRequest().setAttribute("fieldNameSpe_l", fieldNameSpe_l);
			returnStr="showReDataDetail";
		}
		catch (Exception ex) {
			ex.printStackTrace();
			CCLog.wSystemErrorLogNoUser("RepeatMergeAction showReDataDetail",ex);
		}
		return returnStr;
	}
		
	
	//每一组数据
	private String getOneGroupData(){
		String returnStr="error";
		try {
			// isCurGroup=true keeps the same group, for example after one duplicate is removed;
			// any other value moves on to the next group.
			String isCurGroup=getRequest().getParameter("isCurGroup");//标识删除某条右侧重复数据后，需要获取当前这个组的数据
			if(!"true".equals(isCurGroup)){
				// cur_group is a 1-based group number held as a string; a null or non-numeric
				// value throws here and the method returns "error".
				int curGroup_i=Integer.parseInt(cur_group)+1;
				cur_group=curGroup_i+"";
			}
			// reData_str is the JSON saved by getReDataList, mapping field name to field value to
			// an array of duplicate records, and each value array is one group.
			JSONObject reData_json=JSONObject.fromObject(getReData_str());
			
			// Groups are numbered from 1 across all fields in iteration order. For
			// {"a":{"x":[...],"y":[...]},"b":{"z":[...]}}, x is 1, y is 2 and z is 3, so cur_group
			// "3" selects z.
			int i=1;
			for (Iterator<String> fieldNames_key = reData_json.keys(); fieldNames_key.hasNext();) {
				String fieldName_key = fieldNames_key.next();
				JSONObject reDataOneFieldName_json=(JSONObject)reData_json.get(fieldName_key);
				
				for (Iterator<String> fieldValues_key = reDataOneFieldName_json.keys(); fieldValues_key.hasNext();) {
					String fieldValue_key = fieldValues_key.next();
					if((i+"").equals(cur_group)){
						JSONArray reDataOneGroup_ja = reDataOneFieldName_json.getJSONArray(fieldValue_key);
						// The group becomes a list of maps and is exposed both as that list and as
						// a JSON string of the same list.
						List<Map<String,String>> reDataOneGroup=(List<Map<String,String>>)JSONArray.toList(reDataOneGroup_ja, new HashMap(), new JsonConfig());
						getRequest().setAttribute("reDataOneGroup", reDataOneGroup);
						getRequest().setAttribute("reDataOneGroupJSON", JSONArray.fromObject(reDataOneGroup).toString());
						returnStr="getOneGroupData";
						return returnStr;
					}
					
					i++;
				}
			}
			// If cur_group is past the last group, the view is still returned but no group
			// attributes are set.
			returnStr="getOneGroupData";
			
		} catch (Exception ex) {
			ex.printStackTrace();
			CCLog.wSystemErrorLogNoUser("RepeatMergeAction getOneGroupData",ex);
		}
		return returnStr;
	}
	
	/**
	 * Looks up the object for prefix and stores its API name, id and label for the condition page;
	 * any failure leaves "error".
	 */
	private String setCondition(){
		String returnStr="error";
		try {
			RepeatMergeBo rmbo = new RepeatMergeBo();
			ServiceResult sr = rmbo.getObjectInfo(prefix);
			
			if (sr.isSuccess()) {
				obj=(String)sr.get("obj");
				setObjId(sr.getString("objId"));
				setObjLabel(sr.getString("objLabel"));
				returnStr="repeatCondition";
				
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			CCLog.wSystemErrorLogNoUser("RepeatMergeAction setCondition",ex);
		}
		return returnStr;
	}
	private String getReDataList(){
		String returnStr="error";
		try {
			long startTime = System.currentTimeMillis();//程序起始时间点  
			// Loading a new list starts the merge count over.
			setProcessedCount(0);
			List<Map<String, Object>> rulesList = new ArrayList<Map<String, Object>>();
			// An empty rules string leaves an empty rule list; otherwise rules is parsed as a JSON
			// array of string maps.
			if (!"".equals(rules)) {
				Gson gson = new GsonBuilder().serializeNulls().create();
				rulesList = gson.fromJson(rules,
						new TypeToken<List<Map<String, String>>>() {
						}.getType());
			}
			
			//获取当前页码
			int page=PageHelper.getPageNumberForMin(getPage());
			setPage(page);
			//计算页码对应的记录号
			int page_start=(page-1)*pagesize+1;
			int page_end=page*pagesize;

			RepeatMergeBo rmbo = new RepeatMergeBo();
			ServiceResult sr = rmbo.getReDataList(conditionVals,rulesList,prefix,page_start,page_end);
			
			// The result is also accepted when it carries conditionSQL with the value
			// "conditionSQL", even if isSuccess is false.
			if (sr.isSuccess()||(sr.getString("conditionSQL")!=null&&sr.getString("conditionSQL").equals("conditionSQL"))) {
				obj=(String)sr.get("obj");
				getRequest().setAttribute("objLabel", sr.getString("objLabel"));
				Map<String,Map<String,List<Map>>> fieldName_m=(Map<String,Map<String,List<Map>>>)sr.get("fieldName_m");
				getRequest().setAttribute("fieldName_m", fieldName_m);
				// The groups are kept as JSON in reData_str so getOneGroupData can later pick one
				// group without another service call.
				setReData_str(JSONObject.fromObject(fieldName_m).toString());
				getRequest().setAttribute("totalRecord", (String)sr.get("totalRecord"));
				// totalCount counts groups (groupsnum), not records, so totalPage is a number of
				// pages of groups; totalRecord is passed to the view separately.
				setTotalCount(Integer.parseInt((String)sr.get("groupsnum")));
				setTotalPage(PageHelper.getTotalPage(getTotalCount(), pagesize));
				//计算程序运行时间
				long endTime = System.currentTimeMillis();//程序结束时间  
				// Elapsed milliseconds for the whole list load, including the service call.
				getRequest().setAttribute("cost", endTime-startTime);
				returnStr="getReDataList";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			CCLog.wSystemErrorLogNoUser("RepeatMergeAction getReDataList",ex);
		}
		return returnStr;
	}
	
	//每页数量
	private int pagesize=50;
	private int processedCount=0;//某个记录号处理过的数量
	
	/**
	 * 1-based group number as a string, read and advanced by getOneGroupData.
	 */
	private String cur_group;//当前取哪一组数据
	private String reData_str;//重复数据的字符串
	private String objId;//自定义对象id
	
	/**
	 * Starts empty and is replaced by the records that showReDataDetail loads.
	 */
	private List<CCObject> reDataDetails=new ArrayList<CCObject>();
	

	/**
	 * @return the objLabel
	 */
	public String getObjLabel() {
		return objLabel;
	}
	/**
	 * @param objLabel the objLabel to set
	 */
	public void setObjLabel(String objLabel) {
		this.objLabel = objLabel;
	}
	private String objLabel;//自定义对象标签
	
	

	public List<CCObject> getReDataDetails() {
		return reDataDetails;
	}
	public void setReDataDetails(List<CCObject> reDataDetails) {
		this.reDataDetails = reDataDetails;
	}
	public String getObjId() {
		return objId;
	}
	public void setObjId(String objId) {
		this.objId = objId;
	}
	public String getCur_group() {
		return cur_group;
	}
	public void setCur_group(String cur_group) {
		this.cur_group = cur_group;
	}
	public String getReData_str() {
		return reData_str;
	}
	public void setReData_str(String reData_str) {
		this.reData_str = reData_str;
	}
	public int getProcessedCount() {
		return processedCount;
	}
	public void setProcessedCount(int processedCount) {
		this.processedCount = processedCount;
	}
	public int getPagesize() {
		return pagesize;
	}
	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}
	public String getRules() {
		return rules;
	}
	public void setRules(String rules) {
		this.rules = rules;
	}
	@Override
	public String getConditionVals() {
		return conditionVals;
	}
	@Override
	public void setConditionVals(String conditionVals) {
		this.conditionVals = conditionVals;
	}
	public String getObj() {
		return obj;
	}
	public void setObj(String obj) {
		this.obj = obj;
	}
	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

}
