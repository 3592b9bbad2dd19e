/*
 * Lets a user edit and save two per-object layout settings, the tab layout and the quick-create
 * layout, by dispatching on the inherited request parameter m to one of four handlers. The two
 * edit handlers ask TabLayoutBo for the data of the object in objid and copy the result entries
 * into fields that are exposed through getters. The two save handlers send duel1, plus page1 or
 * isquickcreated, back through TabLayoutBo. Each handler returns a result name: the edit view
 * name, "redirectURL" after a save, or "error" when the service reports failure or throws.
 */
package com.meltevo.platform.ui.setup.modtablayout;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;

import java.util.List;
import java.util.Map;

public class TabLayoutAction  extends BaseAction {
  
    

	/**
	 * One instance per action object, shared by all four handlers.
	 */
	TabLayoutBo bo = new TabLayoutBo();
	
	/**
	 * No handler here writes fieldList or selectedFieldList; the edit handlers put the service
	 * entries with those keys into duel_select_0 and duel_select_1 instead.
	 */
	private List<Map> fieldList;
	private List<Map> selectedFieldList;	
	
	
    /**
     * duel1 is the value each save handler sends as the chosen fields; no handler here reads
     * duel0.
     */
    private String duel0;
    private String duel1;
    /**
     * Available (duel_select_0) and selected (duel_select_1) field lists, filled by both edit
     * handlers.
     */
    private List<Map> duel_select_0;
    private List<Map> duel_select_1;
    private Map obj;//对象名称
    private List<Map> pageSetupList;
    private List<Map> pageList;
    /**
     * page1 is sent by tabLayoutSave; no handler here reads page0.
     */
    private String page0;
    private String page1;
    /**
     * Filled from the service by quickCreateLayoutEdit and sent back by quickCreateLayoutSave.
     */
    private String isquickcreated;
    /*
     * 入口，按参数 m 分发
     */
    public String tabLayout(){
        // Stays empty when m matches none of the four names, including when m is null, because
        // equals is called on the literal.
        String rtnStr = "";
        if("tabLayoutEdit".equals(m)){
            rtnStr = queryLookupLayout();	
        }else if("tabLayoutSave".equals(m)){
            rtnStr = tabLayoutSave();
        }else if("quickCreateLayoutEdit".equals(m)){
            rtnStr = quickCreateLayoutEdit();
        }else if("quickCreateLayoutSave".equals(m)){
            rtnStr = quickCreateLayoutSave();
        }
        return rtnStr;
    }
    /*
     * 保存快速创建设置信息
     */
    public String quickCreateLayoutSave(){
        ServiceResult sr = new ServiceResult();
        try{
            // A failure result returns "error" without an action message; only the exception path
            // adds one.
            sr = bo.quickCreateLayoutSave(objid,duel1,isquickcreated);
            if(!sr.isSuccess()){
                return "error";
            }
            return "redirectURL";
        }catch (Exception e) {
            e.printStackTrace();
            this.addActionMessage(e.toString());
            return "error";
        }
    }
    /*
     * 快速创建设置页面初始化
     */
    private String quickCreateLayoutEdit(){
        ServiceResult sr = new ServiceResult();
        try{
            sr = bo.quickCreateLayoutEdit(objid);
            if(!sr.isSuccess()){
                return "error";
            }
            // Runs only after a successful lookup, before any field is filled.
            encodingRtnURL();
            // Unchecked casts: a missing key leaves the field null, and a value of another type
            // throws ClassCastException, which the catch turns into "error".
            duel_select_0 = (List)sr.get("fieldList");
            duel_select_1 = (List)sr.get("selectedFieldList");
            obj = (Map)sr.get("obj");
            isquickcreated = (String)sr.get("isquickcreated");
            return "quickCreateLayoutEdit";
        }catch (Exception e) {
            e.printStackTrace();
            this.addActionMessage(e.toString());
            return "error";
        }
    }
	/*
	 * 查询当前对象的选项卡布局字段设置
	 */
	public String queryLookupLayout(){
		ServiceResult sr = new ServiceResult();
		try{
			// Same lookup pattern as the quick-create page, but this result also carries
			// pageSetupList and pageList.
			sr = bo.queryTabLayoutFieldList(objid);
			if(!sr.isSuccess()){
				return "error";
			}
			encodingRtnURL();
			duel_select_0 = (List)sr.get("fieldList");
			duel_select_1 = (List)sr.get("selectedFieldList");
			pageSetupList = (List)sr.get("pageSetupList");
			pageList = (List)sr.get("pageList");
			obj = (Map)sr.get("obj");
			return "tabLayoutEdit";
		}catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
			return "error";
		}
	}
	
	/*
	 * 保存选项卡布局设置结果
	 */
	public String tabLayoutSave(){
		ServiceResult sr = new ServiceResult();
		try{
			// Sends the tab layout choice as duel1 and the page choice as page1.
			sr = bo.tabLayoutSave(objid,duel1,page1);
			if(!sr.isSuccess()){
				return "error";
			}
			return "redirectURL";
		}catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
			return "error";
		}
	}
	public String getIsquickcreated() {
        return isquickcreated;
    }
    public void setIsquickcreated(String isquickcreated) {
        this.isquickcreated = isquickcreated;
    }
    public List<Map> getFieldList() {
		return fieldList;
	}
	public void setFieldList(List<Map> fieldList) {
		this.fieldList = fieldList;
	}
	public List<Map> getSelectedFieldList() {
		return selectedFieldList;
	}
	public void setSelectedFieldList(List<Map> selectedFieldList) {
		this.selectedFieldList = selectedFieldList;
	}
	public String getDuel0() {
		return duel0;
	}
	public void setDuel0(String duel0) {
		this.duel0 = duel0;
	}
	public String getDuel1() {
		return duel1;
	}
	public void setDuel1(String duel1) {
		this.duel1 = duel1;
	}


	public List<Map> getDuel_select_0() {
		return duel_select_0;
	}


	public void setDuel_select_0(List<Map> duelSelect_0) {
		duel_select_0 = duelSelect_0;
	}


	public List<Map> getDuel_select_1() {
		return duel_select_1;
	}


	public void setDuel_select_1(List<Map> duelSelect_1) {
		duel_select_1 = duelSelect_1;
	}


	public Map getObj() {
		return obj;
	}


	public void setObj(Map obj) {
		this.obj = obj;
	}


	public List<Map> getPageSetupList() {
		return pageSetupList;
	}


	public void setPageSetupList(List<Map> pageSetupList) {
		this.pageSetupList = pageSetupList;
	}


	public List<Map> getPageList() {
		return pageList;
	}


	public void setPageList(List<Map> pageList) {
		this.pageList = pageList;
	}


	public String getPage0() {
		return page0;
	}


	public void setPage0(String page0) {
		this.page0 = page0;
	}


	public String getPage1() {
		return page1;
	}


	public void setPage1(String page1) {
		this.page1 = page1;
	}
	

	
}
