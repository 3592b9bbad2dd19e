/*
 * Lists deletion log entries. Values bound into objid, startdate and enddate go to
 * MonitorService.queryDeleteLogs, and the returned objects and logs are exposed for the view.
 */
package com.meltevo.platform.ui.setup.modmonitor;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorAtion extends BaseAction {
	/**
	 * These private fields hide BaseAction's m and objid, and the overridden accessors below read
	 * and write these copies instead.
	 */
	private String m;
	private String startdate;
	private String enddate;
	private String objid;
	private List<Map> objects;
	private List<Map> logs;

	@Override
	public String execute() throws Exception {
		if("deleteLog".equals(m)){
			
		}
		// Every value of m ends in the log query, so execute returns success unless something
		// throws.
		return queryDeleteLogs();
		
	}

	/**
	 * 查询删除日志列表
	 */
	private String queryDeleteLogs() {
		ServiceResult sr = new ServiceResult();
		sr = new MonitorService().queryDeleteLogs(objid,startdate,enddate);
		 List<Map> objects1 = (List<Map>) sr.get("objects");
		 logs=(List<Map>) sr.get("logs");
		 objects = new ArrayList<Map>();
		// A placeholder entry with an empty id goes first. An empty objid makes MonitorService
		// skip the object filter, so choosing this entry lists logs for all objects.
		Map m=new HashMap();
		m.put("id", "");
		m.put("label","--无--");
		objects.add(m);
		objects.addAll(objects1);
		return "success";
	}

	@Override
	public String getM() {
		return m;
	}

	@Override
	public void setM(String m) {
		this.m = m;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	@Override
	public String getObjid() {
		return objid;
	}

	@Override
	public void setObjid(String objid) {
		this.objid = objid;
	}

	public List<Map> getObjects() {
		return objects;
	}

	public void setObjects(List<Map> objects) {
		this.objects = objects;
	}

	public List<Map> getLogs() {
		return logs;
	}

	public void setLogs(List<Map> logs) {
		this.logs = logs;
	}

}
