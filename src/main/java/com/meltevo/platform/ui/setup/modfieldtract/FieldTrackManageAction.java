/*
 * Dispatches a request on the inherited mode value m to one of three handlers. Each handler
 * creates a FieldTrackMangeBo, calls the field-track service and copies lists from the returned
 * ServiceResult into this action's fields, where the view reads them through the getters. "track"
 * loads all fields, the tracked fields and the type list for objid. "save" sends id and objid and
 * then redirects to the custom object's detail page. "query" loads one record's tracking list by
 * id.
 */
package com.meltevo.platform.ui.setup.modfieldtract;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;

import java.util.List;
import java.util.Map;

public class FieldTrackManageAction extends BaseAction {
	private List<Map> fields; // 所有字段
	private List<Map> tracklist; // 跟踪字段
	private List<Map> typelist; // 跟踪字段类型
	private String objname;
	/**
	 * An unmatched or null m leaves rtnStr empty, so an empty result name is returned; comparing
	 * on the literal keeps a null m from throwing.
	 */
	public String execute() throws Exception {
		String rtnStr = "";
		if ("track".equals(m)) {
			rtnStr = queryFieldToTrack();
		}else if("save".equals(m)){
			rtnStr=saveButton();
		}else if("query".equals(m)){
			rtnStr=query();
		}
		return rtnStr;
	}
	public String queryFieldToTrack() {
		FieldTrackMangeBo bo = new FieldTrackMangeBo();
		ServiceResult sr = null;
		// The current page URL is stored in the inherited rtnURL before the service call, so it is
		// already set when a failed query returns "redirectURL".
		rtnURL = this.getCurPageURL();
		try {
			sr = bo.query(objid);
			if (!sr.isSuccess()) {
				return "redirectURL";
			} else {
				this.fields=(List<Map>)sr.get("fieldlist");
				this.tracklist=(List<Map>)sr.get("tracklist");
				this.typelist=(List<Map>)sr.get("typelist");
				return "tracklist";
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
			return "error";
		}
	}
	public String saveButton()throws Exception{
		try {
			FieldTrackMangeBo bo = new FieldTrackMangeBo();
			ServiceResult sr = bo.save(id, objid);
			if (!sr.isSuccess()) {
				return "error";
			} else {
				// Builds the redirect target from objid; for example, objid 42 gives
				// customObjectSetup.action?objid=42&m=detail.
				rtnURL = "customObjectSetup.action?" + "objid=" + objid
				+ "&m=detail";
				return "redirectURL";
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
			return "error";
		}	
		
	
	}
	
	public String query()throws Exception{
		FieldTrackMangeBo bo = new FieldTrackMangeBo();
		ServiceResult sr = null;
		// This handler has no try block, so exceptions from the service call propagate out of
		// execute.
		sr=bo.queryTrack(id);
		if(sr.isSuccess()){
			this.typelist=(List<Map>)sr.get("distanctlist");
			this.tracklist=(List<Map>)sr.get("list");
			this.objname=(String)sr.get("objname");
			return "detaillist";
		}else{
			return "ERROR";
		}
		
	}
	public List<Map> getTypelist() {
		return typelist;
	}
	public void setTypelist(List<Map> typelist) {
		this.typelist = typelist;
	}
	public String getM() {
		return m;
	}
	public void setM(String m) {
		this.m = m;
	}
	public List<Map> getTracklist() {
		return tracklist;
	}
	public void setTracklist(List<Map> tracklist) {
		this.tracklist = tracklist;
	}
	public List<Map> getFields() {
		return fields;
	}
	public void setFields(List<Map> fields) {
		this.fields = fields;
	}
	public String getObjname() {
		return objname;
	}
	public void setObjname(String objname) {
		this.objname = objname;
	}
	
}
