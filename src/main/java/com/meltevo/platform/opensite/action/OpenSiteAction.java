/*
 * Struts action that decrypts the submitted odbid with DesUtils and asks SiteSetupService to open
 * the requested page. On success it exposes the result's page_url through url; the returned
 * strings are result names.
 */
package com.meltevo.platform.opensite.action;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.login.modlogin.DesUtils;
import com.meltevo.platform.ui.setup.service.sitesetupservice.SiteSetupService;
import com.opensymphony.xwork2.ActionSupport;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

public class OpenSiteAction extends ActionSupport {
	private String siteid;
	private String odbid;
	private String page;
	private String url;

	public String openSite() {
		SiteSetupService service = new SiteSetupService();
		try {
			DesUtils des = new DesUtils();
			ServiceResult sr = service.openSite(des.decrypt(odbid), page);			
			HttpServletRequest request = ServletActionContext.getRequest();
			// Stores odbid as submitted, not decrypted, and does so before checking the result, so
			// it stays in the session even when opening fails.
			request.getSession().putValue("odbid", odbid);
			if (!sr.isSuccess()) {
				return "error";
			}
			url = sr.getString("page_url");
			return "success";
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}		
	}

	public String getSiteid() {
		return siteid;
	}

	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOdbid() {
		return odbid;
	}

	public void setOdbid(String odbid) {
		this.odbid = odbid;
	}

}
