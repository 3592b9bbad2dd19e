/*
 * Handles a web-to-lead submission in Struts. It reads "orgid" from the request and asks
 * WebtoleadBo for that organisation's database index. It then passes the database and the whole
 * request to queryLeadApi, and maps the outcome to SUCCESS or ERROR. rtnURL is copied from returl
 * first, so the result view can read it whatever the outcome.
 */
package com.meltevo.platform.applicationsetup.crm.modwebtolead;

import com.zentario.core.service.ServiceResult;
import com.opensymphony.xwork2.ActionSupport;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

public class WebtoleadAction extends ActionSupport{
	private String returl;
	private String rtnURL;	
	
	public String saveLead() throws UnsupportedEncodingException {
		
		HttpServletRequest request = ServletActionContext.getRequest();
		ServiceResult sr = new ServiceResult();
		WebtoleadBo bo = new WebtoleadBo();
		String database = "";
		String orgId = request.getParameter("orgid");
		request.getParameter("leadres");		
		
		rtnURL = getReturl();
		
		try {
			sr = bo.queryOrgDatabase(orgId);
			if(sr.isSuccess()){
				// A missing "orgDbindex" entry causes a NullPointerException here, which the outer
				// catch turns into ERROR.
				database = sr.get("orgDbindex").toString();
				try {
					// The inner try turns a failure in the lead call into ERROR without reaching
					// the outer handler.
					sr = bo.queryLeadApi(database,request);
					return sr.isSuccess()?SUCCESS:ERROR;
				} catch (Exception e) {
					e.printStackTrace();
					return  ERROR;
				}
			}else{
				return  ERROR;
			}			
		} catch (Exception e) {
			e.printStackTrace();
			return  ERROR;
		}
	}

	public String getRtnURL() {
		return rtnURL;
	}

	public void setRtnURL(String rtnURL) {
		this.rtnURL = rtnURL;
	}

	public String getReturl() {
		return returl;
	}

	public void setReturl(String returl) {
		this.returl = returl;
	}

}
