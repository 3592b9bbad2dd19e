/*
 * Drives the workbench pages: execute branches on the inherited m value to one handler. Each
 * handler calls the matching WorkbanchBo method with either the logged-in user id or a field
 * filled through its setter. The setup handler stores the returned list in the list field and
 * returns the setup or error page. The other handlers write a JSON object into the inherited ajax
 * field and return ajax_rtn: success true, or success false with errorMsg after an exception, or
 * an empty object when the service reports failure without throwing.
 */
package com.meltevo.platform.homeitems.workbanch.action;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.WebUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkbanchAction extends BaseAction{

	/**
	 * The handlers share this one instance, which keeps no state and only forwards calls to the
	 * Tp.Sys.Workbanch service.
	 */
	WorkbanchBo bo = new WorkbanchBo();
	
	// 收集返回数据
	private List<Map> list;
	
	/**
	 * Input for queryViewRecords, filled through setViewId.
	 */
	private String viewId;
	
	// display IDs
	private String displayIds;
	// undisplay IDs
	private String undisplayIds;
	
	// config JSON
	private String configJson;
	
    @Override
    public String execute() {
        // A value of m that matches no handler returns an empty result name.
        String retPage = "";
        if("setup".equals(m)){
            retPage = this.queryForSetup();
        }else if("queryViewInfo".equals(m)){
            retPage = this.queryViewInfo();
        }else if("queryViewRecords".equals(m)){
            retPage = this.queryViewRecords();
        }else if("saveWorkbanchItem".equals(m)){
            retPage = saveWorkbanchItem();
        }else if("setItemUnDisplay".equals(m)){
            retPage = this.setItemUnDisplay();
        }else if("setupItem".equals(m)){
            retPage = this.setupItem();
        }
        return retPage;
    }
    
    // 设置视图
    public String queryForSetup() {
        ServiceResult sr = null;
        try{
            sr = bo.queryForSetup(WebUtils.getLoginUserId());
            // A failed result goes to the error page without filling list; an exception goes
            // through handlerException first.
            if(!sr.isSuccess()){
                return "error";
            }
            this.list = (List<Map>)sr.get("list");
        }catch(Exception e){
            handlerException(e);
            return "error";
        }
        return "setup";
    }
    // 加载已设置视图信息
    @SuppressWarnings("unchecked")
	public String queryViewInfo() {
        ServiceResult sr = null;
        Map returnData = new HashMap();
        try{
            sr = bo.queryViewInfo(WebUtils.getLoginUserId());
            if(sr.isSuccess()){
                // list is filled here as well, but the response carries the same data under the
                // data key.
                this.list = (List<Map>)sr.get("list");
                returnData.put("success", true);
                returnData.put("data", this.list);
            }
        }catch(Exception e){
            this.handlerException(e);
            returnData.put("success", false);
            returnData.put("errorMsg", new StringBuilder("query data failed! ").append("Message is: ").append(e.toString()).toString());
        }
        // Gson serializes returnData; errorMsg holds e.toString(), which is the exception class
        // followed by its message.
        Gson json = new Gson();
        this.ajax = json.toJson(returnData);
        return "ajax_rtn";
    }
    // 根据viewid 查询记录数量
    @SuppressWarnings("unchecked")
	public String queryViewRecords(){
        ServiceResult sr = null;
        Map returnData = new HashMap();
        try{
            sr = bo.queryViewRecords(viewId);
            if(sr.isSuccess()){
                // count must come back as an Integer; any other type throws ClassCastException,
                // which the catch reports as success false.
                Integer count = (Integer)sr.get("count");
                returnData.put("success", true);
                returnData.put("count", count);
            }
        }catch(Exception e){
            handlerException(e);
            returnData.put("success", false);
            returnData.put("errorMsg", new StringBuilder("query data failed! ").append("Message is: ").append(e.toString()).toString());
        }
        Gson json = new Gson();
        this.ajax = json.toJson(returnData);
        return "ajax_rtn";
    }
    // 保存视图
    @SuppressWarnings("unchecked")
	public String saveWorkbanchItem(){
        ServiceResult sr = null;
        Map returnData = new HashMap();
        try{
            // configJson is passed on exactly as received, without parsing here.
            sr = bo.saveWorkbanchItem(configJson);
            if(sr.isSuccess()){
                returnData.put("success", true);
            }
        }catch(Exception e){
            handlerException(e);
            returnData.put("success", false);
            returnData.put("errorMsg", new StringBuilder("query data failed! ").append("Message is: ").append(e.toString()).toString());
        }
        Gson json = new Gson();
        this.ajax = json.toJson(returnData);
        return "ajax_rtn";
    }
    // 隐藏项目
    @SuppressWarnings("unchecked")
	public String setItemUnDisplay(){
        ServiceResult sr = null;
        Map returnData = new HashMap();
        try{
            // ids is an inherited field, not one declared in this class.
            sr = bo.setItemUnDisplay(ids);
            if(sr.isSuccess()){
                returnData.put("success", true);
            }
        }catch(Exception e){
            handlerException(e);
            returnData.put("success", false);
            returnData.put("errorMsg", new StringBuilder("query data failed! ").append("Message is: ").append(e.toString()).toString());
        }
        Gson json = new Gson();
        this.ajax = json.toJson(returnData);
        return "ajax_rtn";
    }
    // 显示项目
    @SuppressWarnings("unchecked")
	public String setupItem(){
        ServiceResult sr = null;
        Map returnData = new HashMap();
        
        try{
            // Both id strings go in one service call; either is null if its setter was never
            // called.
            sr = bo.setupItem(displayIds, undisplayIds);
            if(sr.isSuccess()){
                returnData.put("success", true);
            }
        }catch(Exception e){
            handlerException(e);
            returnData.put("success", false);
            returnData.put("errorMsg", new StringBuilder("query data failed! ").append("Message is: ").append(e.toString()).toString());
        }
        Gson json = new Gson();
        this.ajax = json.toJson(returnData);
        return "ajax_rtn";
    }
	
	
	public List<Map> getList() {
		return list;
	}

	public void setList(List<Map> list) {
		this.list = list;
	}

	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	public String getConfigJson() {
		return configJson;
	}

	public void setConfigJson(String configJson) {
		this.configJson = configJson;
	}

	public String getDisplayIds() {
		return displayIds;
	}

	public void setDisplayIds(String displayIds) {
		this.displayIds = displayIds;
	}

	public String getUndisplayIds() {
		return undisplayIds;
	}

	public void setUndisplayIds(String undisplayIds) {
		this.undisplayIds = undisplayIds;
	}
	
}
