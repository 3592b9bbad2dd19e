/*
 * Serves operations requests through one Struts action: monitor() reads the monitorType parameter
 * and dispatches to a status check, a domain-node reload or an image echo. Each of these returns
 * the result name "monitorInfo". The text shown to the caller travels in the monitorInfo property,
 * read through getMonitorInfo, so any branch that wants output must set it before returning.
 */
package com.meltevo.common;

import com.meltevo.platform.common.CCLog;
import com.opensymphony.xwork2.ActionSupport;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.cayenne.conf.DButil;
import org.apache.struts2.ServletActionContext;

public class CCMonitor extends ActionSupport {
	/**
	 * Result text for the "monitorInfo" view; reloadNodes prefixes it with "1#" after a removal
	 * and leaves "0#" when nothing was removed.
	 */
	private String monitorInfo;

	public String monitor() {
		HttpServletRequest request = ServletActionContext.getRequest();
		String monitorType = request.getParameter("monitorType");
		if ("getAppServerStatus".equals(monitorType)) {
			return getAppServerStatus();
		} else if ("reloadNodes".equals(monitorType)) {
			return reloadNodes(request);
		} else if ("imgTest".equals(monitorType)) {
			return imgTest(request);
		}
		// Reached for a missing or unrecognised monitorType, so the view still gets a value.
		monitorInfo = "none";
		return "monitorInfo";
	}

	public String imgTest(HttpServletRequest request) {
		// Copies the file one byte at a time into the response writer, each byte cast to a char,
		// then flushes and closes the writer; an IOException is only printed, and the same result
		// name is returned either way.
		HttpServletResponse resp = ServletActionContext.getResponse();
		try {
			PrintWriter out = resp.getWriter();
			InputStream is = new FileInputStream("Y:\\me.jpg");
			int b = is.read();
			while (b != -1) {
				out.print((char) b);
				b = is.read();
			}
			out.flush();
			out.close();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return "monitorInfo";
	}

	public String getAppServerStatus() {
		System.out.println("you  are try to monitor me?");
		HttpServletRequest request = ServletActionContext.getRequest();
		String requestIP = request.getLocalAddr();
		String isCCAdmin = request.getParameter("authorId");
		if ("127.0.0.1".equals(requestIP) || "YOUR_ADMIN_AUTHOR_ID".equals(isCCAdmin))
		{
		} else {
			setMonitorInfo("AcmeApp: Sorry! Your request is not allowed!");
		}
		return "monitorInfo";
	}

	public String reloadNodes(HttpServletRequest request) {
		String monitorType = request.getParameter("monitorType");
		String domainNode = request.getParameter("domainNode");
		CCLog.wSystemInfoLogNoUser("运维-Node重载", "开始执行清除Node：" + domainNode);
		monitorInfo = "0#nothing has been done!";
		// monitor() calls this only when monitorType is "reloadNodes", so this guard matters only
		// for direct callers; returning here also skips the closing log entry.
		if (!"reloadNodes".equals(monitorType)) {
			return "monitorInfo";
		} else if ("clearAllExceptCCDOMAIN".equals(domainNode)){
			DButil.removeAllDomainNode();
			monitorInfo = "1#All DomainNode  has removed";
		} else{
			DButil.removeDomainNode(domainNode);
			monitorInfo = "1#DomainNode" + domainNode + " has been removed!";
		}
		CCLog.wSystemInfoLogNoUser("运维-Node重载", "结束执行清除Node：" + domainNode);
		return "monitorInfo";
	}

	public String getMonitorInfo() {
		return monitorInfo;
	}

	public void setMonitorInfo(String monitorInfo) {
		this.monitorInfo = monitorInfo;
	}

}
