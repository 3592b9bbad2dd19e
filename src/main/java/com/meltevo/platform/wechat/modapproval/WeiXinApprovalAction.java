/*
 * Serves the mobile approval pages: the pending list, as a page or as JSON, the detail of one work
 * item, and the approve, reject, recall and reassign actions. One ApprovalProcessBo serves every
 * request method on the instance. Request parameters arrive through the setters, and the results
 * are read back by the page through the getters. Any retURL a caller sends is used only if
 * isRelativeURL accepts it; otherwise it is replaced by the record's weiquery page. When the back
 * end reports "Manual", the flow goes on through the allocation page, and optiontype tells
 * allocationSp which call to repeat with the chosen approver.
 */
package com.meltevo.platform.wechat.modapproval;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.workflowandapproval.approval.modapproval.ApprovalHistoryToken;
import com.meltevo.platform.workflowandapproval.approval.modapproval.ApprovalProcessBo;
import com.meltevo.util.WebUtils;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class WeiXinApprovalAction extends BaseAction {
	/**
	 * Created once per action instance and used by every handler below.
	 */
	ApprovalProcessBo bo=new ApprovalProcessBo();
	private String one;//搜索字段
	private String two;//搜索关键字
	private String s_time;//时间
    private String e_time;
    /**
     * Page size stays a String and is passed as given to showAllPendingHis.
     */
    private String sv_num;//分页数
	/**
	 * Defaults to 1 when the request does not send a page.
	 */
	private Integer sv_page;//当前页
	
	private List<Map> listmap;//待审批列表
	private Integer alldata;//总条数
	private String workItemId;//工作项id
	private String relatedId;//关联对象id
	private String fprId;//分配审批人id
	private String orfprId;//原审批人id
	private String comments;//意见
	private String retURL;//返回路径
	//仨字段
	private List<Map> sortflist;
	private List<Map> showlist;
	private String rname;
	//关联信息
	private List<Map> relist;
	//审批历史
	private String actionType;//审批状态
	private String optiontype;//审批状态分配审批使用
	private String errorCode;
	private String errorMessage;
	private List<ApprovalHistoryToken> historylist;
	private Boolean isRecalled;
	/**
	 * Gives the pending list as page data in listmap, and the total in alldata. Exceptions end in
	 * wx_error.
	 */
	public String getmangeAllAppRequest(){
		ServiceResult sr = new ServiceResult();
		try{
			if(sv_page==null){
				sv_page=1;
			}
			
			//jsonmsg 送审列表
			//alldata是条数
			sr= bo.showAllPendingHis(one, two, s_time, e_time, sv_num, sv_page);
			listmap=(List<Map>) sr.get("jsonmsg");
			alldata=(Integer) sr.get("alldata");
			return "success";
		}catch(Exception e){
			e.printStackTrace();
	    	
		}
		return "wx_error";
	}
	//待我审批的
	public String getlist(){
		ServiceResult sr = new ServiceResult();
		try{
			if(sv_page==null){
				sv_page=1;
			}
			//jsonmsg 送审列表
			//alldata是条数
			sr= bo.showAllPendingHis(one, two, s_time, e_time, sv_num, sv_page);
			alldata=(Integer) sr.get("alldata");
			List<Map> list = (List<Map>) sr.get("jsonmsg");
			JSONArray jsonList = new JSONArray();
			if(list!=null){
				for(int i=0;i<list.size();i++){
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("objid", (String)list.get(i).get("objid"));
					jsonObj.put("workItemid", (String)list.get(i).get("workItemid"));
					jsonObj.put("objname", (String)list.get(i).get("objname"));
					jsonObj.put("objtype", (String)list.get(i).get("objtype"));
					jsonObj.put("status", (String)list.get(i).get("status"));
					jsonObj.put("actor", (String)list.get(i).get("actor"));
					jsonObj.put("actdate", (String)list.get(i).get("actdate"));
					
					jsonList.add(jsonObj);
				}
			}
			ajax = jsonList.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return "ajax_rtn";
	}
	//重新分配审批人页面
	public String reassign(){
		try {
			if(!isRelativeURL(retURL)){
				retURL="weiquery.action?id="+relatedId+"&m=query";
			}
			//工作项id
			ServiceResult sr = bo.processReassignWorkitem(workItemId);
			orfprId=(String) sr.get("oractorid");//原分配审批人id
			fprId=(String) sr.get("actorid");
			return "success";
		} catch (Exception e) {
			e.printStackTrace();
			return "wx_error";
		}
	}
	//提交重新分配审批人
	public String reassignWorkitem(){
		try {
			// With no new approver chosen, nothing is reassigned, but the user is still
			// redirected.
			if(fprId!=null){
				bo.reassign(workItemId, comments, fprId, getAppPath());//工作项id,意见,分配审批人id
			}
			if(isRelativeURL(retURL)){
				rtnURL=retURL;
			}else{
				rtnURL="weiquery.action?id="+relatedId+"&m=query";
			}
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
			return "wx_error";
		}
	}
	//待我审批中的详情页面
	public String processInstanceWorkitem(){
		try {
			if(!isRelativeURL(retURL)){
				retURL="weiquery.action?id="+relatedId+"&m=query";
			}
			ServiceResult sr = bo.queryobjpagefield(workItemId, relatedId);
			sortflist=(List<Map>) sr.get("sortflist");
			showlist=(List<Map>) sr.get("showlist");
			rname=(String) sr.get("rname");
			
			//关联信息
			sr=bo.queryobjpagerelationlist(workItemId, relatedId);
			if(sr.isSuccess()){
				relist=(List<Map>) sr.get("relist");
			}
			
			//审批历史
			listHistory();
			
			return "success";
		} catch (Exception e) {
			e.printStackTrace();
			return "wx_error";
		}
	}
	//审批历史
	public String listHistory(){
		try {
			ServiceResult sr = bo.displayHistory(relatedId);
			historylist=(List<ApprovalHistoryToken>) sr.get("hislist");
			isRecalled=(Boolean) sr.get("isRecalled");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}
	/**
	 * The three actionType checks are separate ifs, but at most one value can match. An unknown or
	 * null actionType does nothing and just redirects to retURL.
	 */
	public String process(){
		try {
			if(!isRelativeURL(retURL)){
				retURL="weiquery.action?id="+relatedId+"&m=query";
			}
			if("Recalled".equals(actionType)){
				bo.recall(relatedId, comments);
			}
			if("Approved".equals(actionType)){
				ServiceResult sr =bo.approved(workItemId, comments, null, getAppPath());
				String errorcode=(String) sr.get("errorCode");
				// "Manual" means an approver must be chosen by hand. optiontype records which call
				// allocationSp must repeat once fprId is set.
				if("Manual".equals(errorcode)){
					optiontype="approval";
					return "allocation";
				}else if(errorcode!=null&&!"".equals(errorcode)){
					errorCode = errorcode;
					return "wx_error";
				}
			}
			if("Rejected".equals(actionType)){
				ServiceResult sr = bo.rejected(workItemId, comments, null, getAppPath());
				String errorcode=(String) sr.get("errorCode");
				if("Manual".equals(errorcode)){
					optiontype="reject";
					return "allocation";
				}else if(errorcode!=null&&!"".equals(errorcode)){
					errorCode = errorcode;
					return "wx_error";
				}
			}
			rtnURL=retURL;
			return "redirectURL";
		} catch (Exception e) {
			CCLog.wSystemErrorLog(WebUtils.getLoginUserInfo(),e.getMessage(), e);
			e.printStackTrace();
			errorMessage=e.getMessage();
			return "wx_error";
		}
	}
	
	//分配审批人
	public String allocationSp(){
		try {
			if("submit".equals(optiontype)){
				bo.submitForApproval(relatedId, fprId, getAppPath());
			}else if("approval".equals(optiontype)){
				bo.approved(workItemId, comments, fprId, getAppPath());
			}else if("reject".equals(optiontype)){
				bo.rejected(workItemId, comments, fprId, getAppPath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(isRelativeURL(retURL)){
			rtnURL=retURL;
		}else{
			rtnURL="weiquery.action?id="+relatedId+"&m=query";
		}
		return "redirectURL";
	}
	
	//返回路径只允许站内相对地址
	private boolean isRelativeURL(String url){
		// Null or empty counts as not relative, so callers fall back to the record page.
		if(url==null||"".equals(url)){
			return false;
		}
		// Removes whitespace and control characters, then turns backslashes into slashes, before
		// checking. For example, "/\host" becomes "//host" and is rejected as protocol-relative.
		// Anything that begins with a scheme such as "http:" is rejected too, while
		// "weiquery.action?id=1" passes.
		String u = url.replaceAll("[\\s\\x00-\\x1f]", "").replace('\\', '/');
		if(u.startsWith("//")){
			return false;
		}
		return !u.matches("(?s)^[a-zA-Z][a-zA-Z0-9+.\\-]*:.*");
	}
	
	public String getOne() {
		return one;
	}
	public void setOne(String one) {
		this.one = one;
	}
	public String getTwo() {
		return two;
	}
	public void setTwo(String two) {
		this.two = two;
	}
	public String getS_time() {
		return s_time;
	}
	public void setS_time(String s_time) {
		this.s_time = s_time;
	}
	public String getE_time() {
		return e_time;
	}
	public void setE_time(String e_time) {
		this.e_time = e_time;
	}
	public String getSv_num() {
		return sv_num;
	}
	public void setSv_num(String sv_num) {
		this.sv_num = sv_num;
	}
	public Integer getSv_page() {
		return sv_page;
	}
	public void setSv_page(Integer sv_page) {
		this.sv_page = sv_page;
	}
	public List<Map> getListmap() {
		return listmap;
	}
	public void setListmap(List<Map> listmap) {
		this.listmap = listmap;
	}
	public String getWorkItemId() {
		return workItemId;
	}
	public void setWorkItemId(String workItemId) {
		this.workItemId = workItemId;
	}
	public String getRelatedId() {
		return relatedId;
	}
	public void setRelatedId(String relatedId) {
		this.relatedId = relatedId;
	}
	public String getFprId() {
		return fprId;
	}
	public void setFprId(String fprId) {
		this.fprId = fprId;
	}
	public String getOrfprId() {
		return orfprId;
	}
	public void setOrfprId(String orfprId) {
		this.orfprId = orfprId;
	}
	public String getRetURL() {
		return retURL;
	}
	public void setRetURL(String retURL) {
		this.retURL = retURL;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}


	public List<Map> getSortflist() {
		return sortflist;
	}


	public void setSortflist(List<Map> sortflist) {
		this.sortflist = sortflist;
	}


	public List<Map> getShowlist() {
		return showlist;
	}


	public void setShowlist(List<Map> showlist) {
		this.showlist = showlist;
	}


	public String getRname() {
		return rname;
	}


	public void setRname(String rname) {
		this.rname = rname;
	}


	public Integer getAlldata() {
		return alldata;
	}


	public void setAlldata(Integer alldata) {
		this.alldata = alldata;
	}


	public String getActionType() {
		return actionType;
	}


	public void setActionType(String actionType) {
		this.actionType = actionType;
	}


	public String getOptiontype() {
		return optiontype;
	}


	public void setOptiontype(String optiontype) {
		this.optiontype = optiontype;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public List<Map> getRelist() {
		return relist;
	}
	public void setRelist(List<Map> relist) {
		this.relist = relist;
	}
	public List<ApprovalHistoryToken> getHistorylist() {
		return historylist;
	}
	public void setHistorylist(List<ApprovalHistoryToken> historylist) {
		this.historylist = historylist;
	}
	public Boolean getIsRecalled() {
		return isRecalled;
	}
	public void setIsRecalled(Boolean isRecalled) {
		this.isRecalled = isRecalled;
	}
	
	
	
	
}
