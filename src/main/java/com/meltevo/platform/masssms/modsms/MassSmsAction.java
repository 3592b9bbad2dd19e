/*
 * Drives a four-step mass-SMS page flow, and the request's stage value picks the step: list
 * records of one object type, pick a template, confirm how many are selected, then submit. State
 * passes between steps only through fields the page sets on each request, such as prefix,
 * objectId, IdSelected and templateId. The first step fills JSON and list fields for the view. The
 * last step hands the chosen ids and options to MassSMSBo and falls back to the confirm view if
 * that call throws.
 */
package com.meltevo.platform.masssms.modsms;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.DateJsonValueProcessor;
import com.meltevo.common.ListRange;
import com.meltevo.common.SystemInfo;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.query.modquery.QueryBo;
import com.meltevo.platform.ui.setup.modemailtemplate.EmailTemplateBo;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

public class MassSmsAction extends BaseAction{

	private static final long serialVersionUID = 1L;
	MassSMSBo bo;
	
	/**
	 * Defaults to 1, so a request without a stage runs the record-listing step; any value outside
	 * 1 to 4 gives the viewPage result.
	 */
	public int stage=1;
	public String objectId;
	public Date scheduleplandate;
    public int selcount;
    public String prefix;  
    public String viewId;
    public String templateId;
    public String rtnURL;
	
    private boolean saveActivity;
    private String sendoption;
    
    private List<Map> listObj;
    private List<TpSysView> viewList;
    private String objServices;
    private Boolean canModify;
    private String headLabel;
    private String showlist;
    private List templateList;
    
    /**
     * Comma-separated record ids chosen on the listing page; both sendSms and submitpage split it
     * and throw a NullPointerException if it is unset.
     */
    private String IdSelected;
    
    private String sendType;
    
    private String custMsg;
    
    @Override
	public String execute(){
    	if(1==stage){
    		return this.smsToSelect();
    	}else if(2 == stage){
    		return this.templateSelect();
     	}else if(3 == stage){
    		return this.sendSms();
    	}else if(4 == stage){
    		return this.submitpage();
    	}
    	return "viewPage";
    }
    
    /**
     * Runs the listing query for the object whose prefix was sent, with a page size of 2000, and
     * copies its parts into fields the view reads. Any exception is only printed, so the view
     * still renders with whatever fields were set before it.
     */
    public String smsToSelect(){
    	String profileId = WebUtils.getLoginUserInfo().getProfileId();
    	ServiceResult sr = new ServiceResult();
		QueryBo bo = new QueryBo();
		try {
			// objectId keeps the prefix because the submit step passes objectId as the prefix
			// argument to find the object again.
			this.objectId = this.prefix;
			sr = bo.queryList(profileId, prefix, viewId, page, 2000, null, null, false, null);
			objServices = (String) sr.get("objServices");
			rtnURL = getCurPageURL();
			listObj = (List) sr.get("listObj");
			viewList = (List) sr.get("viewList");
			headLabel = JSONArray.fromObject((List) sr.get("headLabel")).toString();
			
			
			ListRange<Map> list = new ListRange<Map>();
			list.setList(listObj);
			// totalCount and pageSize are inherited fields, not values taken from this query's
			// result.
			list.setTotalSize(this.totalCount);
			canModify = (Boolean) sr.get("canModify");
			
			// Assumes a SystemInfo is already in the session under SYSTEMINFO; if it is absent
			// this line throws and the catch leaves ajax unset.
			SystemInfo sysInfo = (SystemInfo)WebUtils.getSession().get("SYSTEMINFO");
			sysInfo.setPageSize(this.pageSize);
			
			JsonConfig config = new JsonConfig();
			config.registerJsonValueProcessor(Timestamp.class,new DateJsonValueProcessor("yyyy-MM-dd HH:mm:ss"));
			ajax = JSONObject.fromObject(list,config).toString();
			
			
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	return "smsToSelect";
    }
    
    /**
     * Loads the template list for the second step; on a failed result it shows the service's
     * message, or a generic unknown-error message when none is given.
     */
    public String templateSelect(){
    	WebUtils.getLoginUserInfo().getProfileId();
    	ServiceResult sr = new ServiceResult();
		EmailTemplateBo bo = new EmailTemplateBo();
		try {
			sr = bo.queryTemplate(true);
			if(sr.isSuccess()){
				templateList=(List)sr.get("list");
			}else{
				if(sr.getRtnInfo()!=null) addActionMessage(sr.getRtnInfo());
				else addActionMessage(LocalUtils.getMessage("message.error.unknown"));
			}
			
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	return "templateSelect";
    }
    
    /**
     * Counts the chosen ids for the confirm view: "a,b,c" gives 3, and "a,b," gives 2 because
     * String.split drops trailing empty strings.
     */
    public String sendSms(){
    	String[] idSelectedList=this.IdSelected.split(",");
    	selcount=idSelectedList.length;
    	return "sendSms";
    }
    
    public String submitpage(){
    	bo = new MassSMSBo();
    	// Copies the split ids into a list in selection order, which is the order the service
    	// walks them in.
    	String[] IDs=this.IdSelected.split(",");
    	List<String> idlist=new ArrayList<String>();
    	for(int i=0;i<IDs.length;i++){
    		idlist.add(IDs[i]);
    	}
    	ServiceResult sr = new ServiceResult();
    	try {
    		// An empty template id becomes null so the service skips both its template lookup and
    		// the per-record template message.
    		sr = bo.massSms(
    				(("".equals(this.templateId))?null:this.templateId), 
    				this.sendoption,
    				this.scheduleplandate,
    				this.saveActivity,
    				idlist,
    				this.custMsg,
    				this.objectId
    				);
			if(sr.isSuccess()){
				Map map=(Map)sr.get("rstmap");
			}
    	} catch (Exception e) {
			e.printStackTrace();
			// On any exception the confirm step runs again, recomputing selcount and returning the
			// sendSms view instead of submitpage.
			return sendSms();
		}
    	return "submitpage";
    }

	public int getStage() {
		return stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public Date getScheduleplandate() {
		return scheduleplandate;
	}

	public void setScheduleplandate(Date scheduleplandate) {
		this.scheduleplandate = scheduleplandate;
	}

	public int getSelcount() {
		return selcount;
	}

	public void setSelcount(int selcount) {
		this.selcount = selcount;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}


	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	@Override
	public String getRtnURL() {
		return rtnURL;
	}

	@Override
	public void setRtnURL(String rtnURL) {
		this.rtnURL = rtnURL;
	}

	public boolean isSaveActivity() {
		return saveActivity;
	}

	public void setSaveActivity(boolean saveActivity) {
		this.saveActivity = saveActivity;
	}

	public String getSendoption() {
		return sendoption;
	}

	public void setSendoption(String sendoption) {
		this.sendoption = sendoption;
	}

	public List<Map> getListObj() {
		return listObj;
	}

	public void setListObj(List<Map> listObj) {
		this.listObj = listObj;
	}

	public List<TpSysView> getViewList() {
		return viewList;
	}

	public void setViewList(List<TpSysView> viewList) {
		this.viewList = viewList;
	}

	public String getObjServices() {
		return objServices;
	}

	public void setObjServices(String objServices) {
		this.objServices = objServices;
	}

	public Boolean getCanModify() {
		return canModify;
	}

	public void setCanModify(Boolean canModify) {
		this.canModify = canModify;
	}

	public String getHeadLabel() {
		return headLabel;
	}

	public void setHeadLabel(String headLabel) {
		this.headLabel = headLabel;
	}

	public String getShowlist() {
		return showlist;
	}

	public void setShowlist(String showlist) {
		this.showlist = showlist;
	}

	public List getTemplateList() {
		return templateList;
	}

	public void setTemplateList(List templateList) {
		this.templateList = templateList;
	}


	public String getIdSelected() {
		return IdSelected;
	}

	public void setIdSelected(String idSelected) {
		IdSelected = idSelected;
	}

	public String getSendType() {
		return sendType;
	}

	public void setSendType(String sendType) {
		this.sendType = sendType;
	}

	public String getCustMsg() {
		return custMsg;
	}

	public void setCustMsg(String custMsg) {
		this.custMsg = custMsg;
	}
    
}
