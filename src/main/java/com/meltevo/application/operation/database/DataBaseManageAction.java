/*
 * Struts action that serves database administration requests. index reads the process parameter
 * and hands off to one handler. The handlers that do work run DataBaseInit or DBMgr for the
 * targetDatabaseId parameter and place a timed result message in the inherited ajax field for the
 * ajax_rtn view.
 */
package com.meltevo.application.operation.database;

import com.meltevo.platform.common.actions.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

public class DataBaseManageAction extends BaseAction {

	private static final Log log = LogFactory.getLog(DataBaseManageAction.class);
	
	/**
	 * The process values are distinct, so at most one branch matches; an absent or unknown value
	 * falls through to the mainpage result.
	 */
	public String index() {
		String rtnPage = "mainpage";
		HttpServletRequest request = ServletActionContext.getRequest();
		String process = request.getParameter("process");
		if ("initDatabase".equals(process)) {
			rtnPage = initDatabase(request);
		} 
		if ("clearDatabase".equals(process)) {
			rtnPage = clearDatabase(request);
		}
		if ("batchtablespace".equals(process)) {
			rtnPage = batchtablespace(request);
		}
		if ("test".equals(process)) {
			rtnPage = test(request);
		}
		return rtnPage;
	}
	
	public String test(HttpServletRequest request) {
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		
		ajax = "aaaaaaaaaaaa";
		return "ajax_rtn";
	}
	
	public String initDatabase(HttpServletRequest request) {
		// The XML content type and no-cache header are set before the ajax_rtn view writes the
		// message, so the browser does not reuse an earlier result.
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		
		String targetDatabaseId = request.getParameter("targetDatabaseId");
		long t1 = System.currentTimeMillis();
		DataBaseInit dbi = new DataBaseInit();
		String result = dbi.initZentaRioDatabase(targetDatabaseId);
		long t2= System.currentTimeMillis();
		// Elapsed time is reported in whole seconds by integer division, e.g. 2500 ms reports 2;
		// the result string is appended as returned, empty included.
		ajax="初始化数据库共计耗时："+(t2-t1)/1000+"秒, 【执行结果】："+result;
		return "ajax_rtn";
	}
	
	public String clearDatabase(HttpServletRequest request) {
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		
		String targetDatabaseId = request.getParameter("targetDatabaseId");
		long t1 = System.currentTimeMillis();
		DBMgr dbmgr = new DBMgr();
		String result = dbmgr.clearDataBase(targetDatabaseId);
		long t2= System.currentTimeMillis();
		ajax="注销数据库共计耗时："+(t2-t1)/1000+"秒,【执行结果】："+result;
		return "ajax_rtn";
	}
	
	public String batchtablespace(HttpServletRequest request) {
		return "batchtablespace";
	}
}
