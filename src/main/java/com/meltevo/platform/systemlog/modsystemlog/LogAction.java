/*
 * Struts action for the system log pages: it passes request parameters to LogBo and hands results
 * to a view through objlist, or writes JSON straight to the response.
 */
package com.meltevo.platform.systemlog.modsystemlog;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

public class LogAction  extends BaseAction{
	private String logtype;
	private String lgname;
	private String userid;
	
	
	/**
	 * A failed service result or an exception gives "error"; success fills objlist and the return
	 * URL for the view.
	 */
	public String queryLogList(){
		ServiceResult sr=new ServiceResult();
		LogBo bo=new LogBo();
		try {
			sr=bo.queryLogList();
			if(!sr.isSuccess()){
				return "error";
			}		
			objlist=(List)sr.get("objList");
			
			rtnURL=getCurPageURL();
			return "success";
		} catch (Exception ex) {
			ex.printStackTrace();
			return "error";
		}				
	}
	
	public String getLoginHistory(){
		ServiceResult sr=new ServiceResult();
		LogBo bo=new LogBo();
		try {
			sr=bo.queryLoginHistory(logtype,lgname,userid);
			
			// For "csv" the rows go to objlist for the "success" view; any other logtype writes
			// the lgjsons string as UTF-8 and returns null so Struts renders no result.
			if("csv".equals(logtype)){
				this.objlist=(List)sr.get("objList");
				return "success";
			}
			else{
				HttpServletResponse response = ServletActionContext.getResponse();
				response.setCharacterEncoding("UTF-8");
				String jsonstr=(String)sr.get("lgjsons");				
				response.getWriter().print(jsonstr);
				return null;	
			}
			
		} 
		catch (Exception ex) {
			ex.printStackTrace();
			// The error is shown as an action message and null is returned, so no result is
			// rendered.
			addActionMessage(ex.toString());
			return null;
		}		
	}
	
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	public String getLogtype() {
		return logtype;
	}
	public void setLogtype(String logtype) {
		this.logtype = logtype;
	}
	public String getLgname() {
		return lgname;
	}
	public void setLgname(String lgname) {
		this.lgname = lgname;
	}
}
