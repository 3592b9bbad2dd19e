/*
 * Backs a batch-delete page: it lists deletable objects, opens a delete page for one object,
 * serves that object's records as paged JSON, and deletes selected records either in one service
 * call or one at a time. Service calls go through BatchDeleteBo, except the record-by-record
 * delete, which uses QueryService. Object id and type travel between requests as bound properties,
 * and results reach the views through the inherited objlist and ajax fields. Each handler logs
 * caught exceptions with the logged-in user.
 */
package com.meltevo.platform.ui.setup.batchdelete;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.DateJsonValueProcessor;
import com.meltevo.common.ListRange;
import com.meltevo.common.SystemInfo;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.query.service.QueryService;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

import org.apache.struts2.ServletActionContext;

public class BatchDeleteAction extends BaseAction {
	private BatchDeleteBo bo = new BatchDeleteBo();
	
	/**
	 * Holds the current page of records from queryDelDataList, which dataDelList serializes into
	 * ajax.
	 */
	private List datalist;
	private String objname;
	private String objid;//对象id
	private String objtype;//对象类型
	private String today;//当前日期
	private String todaytime;//当前日期时间
	private String conditionVals;//自定义条件
	
	private String deldataid;//需要删除数据的字段id
	private String sucmes;//成功信息
	
	/**
	 * start is a row offset and limit a page size; dataDelList turns them into a 1-based page
	 * number.
	 */
	private int start;
	private int limit;
	private String pname;//参数
	
	//查询对象列表
	public String queryObjList(){
		ServiceResult sr = new ServiceResult();
		
		try{
 		    // An empty object id asks the service for the whole object list; a failed result
 		    // leaves objlist as it was, and the view name is "success" either way.
 		    sr = bo.queryObjectList("");
 		    if(sr.isSuccess()){
 		    	objlist = (List)sr.get("objList");
 		    }
 		   
 		    return "success";
 		    
		}catch(Exception e){
		    UserInfo ui = WebUtils.getLoginUserInfo();
		    CCLog.wSystemErrorLog(ui, e.toString(), e);
			e.printStackTrace();
		}
		return "success";
	}
	
	//进入数据删除页
	public String dataDelPage(){
        ServiceResult sr = new ServiceResult();
        HttpServletRequest request = this.getRequest();
        
        // Id and type come from request parameters here, while the list and delete handlers read
        // them from bound properties.
        String objid = request.getParameter("objid");//对象id
        String objType=request.getParameter("objtype");//对象类型
        
		try
		{
			sr =  bo.queryObjectList(objid);
			if(sr.isSuccess())
				objlist = (List)sr.get("objList");	
		}catch(Exception e)
		{
		    UserInfo ui = WebUtils.getLoginUserInfo();
		    CCLog.wSystemErrorLog(ui, e.toString(), e);
			e.printStackTrace();
		}
		if(objlist!=null){
            this.setObjid(objid);
            this.setObjtype(objType);
            // The first returned object's label names the page, and today and todaytime are
            // stamped for the view.
            this.setObjname(((Map)objlist.get(0)).get("label").toString());
            this.setToday(TimeUtil.getToday());
            this.setTodaytime(TimeUtil.getTodayTime());
		}
		return "dataDelPage";
	}
	
	//分页查询待删除数据，以JSON返回
	public String dataDelList(){
        ServiceResult sr = new ServiceResult();
        HttpServletRequest request = this.getRequest();
        
        String objid = this.getObjid();//对象id
        String objType=this.getObjtype();//对象类型
        String conditionVals = request.getParameter("conditionVals");//自定义条件
        
		try
		{
			// The page number is the offset divided by the size, plus one: start 40 with limit 20
			// gives page 3; a limit of 0 throws ArithmeticException, which the catch turns into
			// "error".
			sr =  bo.queryDelDataList(objid,start/limit+1, limit);
			if(!sr.isSuccess()){
				return "error";
			}
				
			objlist = (List)sr.get("objList");	
			datalist = (List)sr.get("dataList");
			
		    if(objlist!=null){
	            this.setConditionVals(conditionVals);
	            
	            this.setObjid(objid);
	            this.setObjtype(objType);
	            this.setObjname(((Map)objlist.get(0)).get("label").toString());
	            this.setToday(TimeUtil.getToday());
	            this.setTodaytime(TimeUtil.getTodayTime());
			}
			
		    //设置总计条数
		    this.totalCount = (Integer)sr.get("totalCount");
		    
		    // The service's row total is set as the total size next to the current page of rows.
		    ListRange<Map> list = new ListRange<Map>();
		    list.setList(datalist);
		    list.setTotalSize(this.totalCount);
		    
		    // The current pageSize is written into the session's SYSTEMINFO object.
		    SystemInfo sysInfo= (SystemInfo) WebUtils.getSession().get("SYSTEMINFO");
		    sysInfo.setPageSize(this.pageSize);
		    
		    JsonConfig config = new JsonConfig();
	        // Timestamp and Date values are written as "yyyy-MM-dd HH:mm:ss" strings in the JSON.
	        config.registerJsonValueProcessor(Timestamp.class, new DateJsonValueProcessor("yyyy-MM-dd HH:mm:ss"));
	        config.registerJsonValueProcessor(Date.class, new DateJsonValueProcessor("yyyy-MM-dd HH:mm:ss"));

	        this.ajax = JSONObject.fromObject(list,config).toString();
		    
		    return "ajax_rtn";
		   
		}catch(Exception e)
		{
		    UserInfo ui = WebUtils.getLoginUserInfo();
		    CCLog.wSystemErrorLog(ui, e.toString(), e);
			e.printStackTrace();
			return "error";
		}
	}
	
	
	//删除选中的数据
	public String dataDel(){
       ServiceResult sr = new ServiceResult();
       
       String delDataid = this.getDeldataid();//数据id
       String objid = this.getObjid();//对象id
       String objtype = this.getObjtype();//对象类型
       
       // Ids arrive as one comma-separated string that is passed whole to the service; the split
       // only counts them, so "7,8,9" reports 3 deletions.
       String[] dataid = delDataid.split(",");
        
		try
		{
			sr =  bo.deleteData(objid,objtype,delDataid);
			if(!sr.isSuccess()){
				return "error";
			}
				
			this.ajax = "共有 "+dataid.length+" 条记录删除成功！";
			
		    return "ajax_rtn";
		   
		}catch(Exception e)
		{
		    UserInfo ui = WebUtils.getLoginUserInfo();
		    CCLog.wSystemErrorLog(ui, e.toString(), e);
			e.printStackTrace();
			return "error";
		}
	}
	
	//逐条删除选中的数据
	public String dataDelRecycle(){
       ServiceResult sr = new ServiceResult();
       QueryService  querySerivce=new QueryService();
       // One ValueSet is reused, and each pass overwrites its "id" before calling deleteObj.
       ValueSet vs=new ValueSet();
       
       String delDataid = this.getDeldataid();//数据id
       String[] dataid = delDataid.split(",");
       
		try
		{
			HttpServletRequest request=ServletActionContext.getRequest();
			int successnum=0;
			for(int i=0;i<dataid.length;i++)
			{
				//每200条清空请求中的triggerLink属性
				if((i%200)==0){
	            	request.setAttribute("triggerLink",null);
				}
				vs.put("id",dataid[i]);
				sr= querySerivce.deleteObj(vs);
				// Failures are skipped rather than stopping the loop, so the message counts
				// successes only: 3 ids with one failure report 2.
				if(sr.isSuccess()) successnum++;	
			}
			this.ajax = "共有 "+successnum+" 条记录处理成功！";
		    return "ajax_rtn";
		   
		}catch(Exception e)
		{
		    UserInfo ui = WebUtils.getLoginUserInfo();
		    CCLog.wSystemErrorLog(ui, e.toString(), e);
			e.printStackTrace();
			// An exception ends the loop and still returns ajax_rtn, without setting a count
			// message.
			return "ajax_rtn";
		}
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public List getDatalist() {
		return datalist;
	}

	public void setDatalist(List datalist) {
		this.datalist = datalist;
	}

	public String getObjname() {
		return objname;
	}

	public void setObjname(String objname) {
		this.objname = objname;
	}

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	public String getObjtype() {
		return objtype;
	}

	public void setObjtype(String objtype) {
		this.objtype = objtype;
	}

	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}

	public String getTodaytime() {
		return todaytime;
	}

	public void setTodaytime(String todaytime) {
		this.todaytime = todaytime;
	}

	public String getConditionVals() {
		return conditionVals;
	}

	public void setConditionVals(String conditionVals) {
		this.conditionVals = conditionVals;
	}

	public String getDeldataid() {
		return deldataid;
	}

	public void setDeldataid(String deldataid) {
		this.deldataid = deldataid;
	}

	public String getSucmes() {
		return sucmes;
	}

	public void setSucmes(String sucmes) {
		this.sucmes = sucmes;
	}

	
	
}
