/*
 * Handles the site setup screens. Request values bound through the setters are either packed into
 * a TpSysSite or passed as ids to SiteSetupBo, and results are read back into fields (list, siteid
 * and the site fields) for the view. Every handler creates its own SiteSetupBo, catches any
 * exception, prints it and returns ERROR. The four write handlers set rtnURL to siteSetup.action
 * before returning SUCCESS. Save, update, availability and lookup all use one fixed site id, while
 * delete uses the request-bound id.
 */
package com.meltevo.platform.ui.setup.sitesetup;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysSite;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.login.modlogin.DesUtils;
import com.meltevo.util.WebUtils;

import java.util.List;
import java.util.Map;

public class SiteSetupAction extends BaseAction
{
	/**
	 * Request-bound through the overridden accessors below; deleteSite is the only handler that
	 * reads it.
	 */
	private String id;  		
	private String site_name;
	private String description;
	private String available;
	private String enable_page;
	private String disabled_page;
	
	/**
	 * Filled only by query, with the encrypted tenant database index for the view.
	 */
	private String siteid;
	/**
	 * Rows for the view, taken from the service's "list" entry: from query in query, and from
	 * newSite in both newSite and querySiteById.
	 */
	private List<Map> list;
	
	public String saveSite(){
		try{
			SiteSetupBo bo = new SiteSetupBo();
			TpSysSite site = new TpSysSite();
			// the tenant's one site: the id that updateSite, updateAvailable and querySiteById use
			site.setId("bee201300333202FRG7H");
			site.setName(site_name);
			site.setDescription(description);
			site.setAvailable(available);
			site.setEnable_page(enable_page);
			site.setDisabled_page(disabled_page);
			
			// The returned ServiceResult is not inspected, so only a thrown exception turns this
			// into ERROR.
			bo.saveSite(site);
			
			rtnURL = "siteSetup.action";
			return SUCCESS;
		}catch(Exception e){
			e.printStackTrace();
			
			return ERROR;
		}
	}
	
	/**
	 * Changes only the availability of the fixed site, using the request-bound available value.
	 */
	public String updateAvailable(){
		try{
			SiteSetupBo bo = new SiteSetupBo();
			bo.updateAvailable("bee201300333202FRG7H", this.available);			
			rtnURL = "siteSetup.action";
			return SUCCESS;
		}catch(Exception e){
			e.printStackTrace();			
			return ERROR;
		}
	}
	
	public String deleteSite(){
		try{
			SiteSetupBo bo = new SiteSetupBo();
			// Unlike the other writes, the target here is whatever id the request supplied.
			bo.deleteSite(this.id);			
			rtnURL = "siteSetup.action";
			return SUCCESS;
		}catch(Exception e){
			e.printStackTrace();			
			return ERROR;
		}
	}
	
	public String updateSite(){
		try{
			SiteSetupBo bo = new SiteSetupBo();
			TpSysSite site = new TpSysSite();
			site.setId("bee201300333202FRG7H");
			site.setName(site_name);
			site.setDescription(description);
			site.setAvailable(available);
			site.setEnable_page(enable_page);
			site.setDisabled_page("");
			
			bo.updateSite(site);
			
			rtnURL = "siteSetup.action";
			return SUCCESS;
		}catch(Exception e){
			e.printStackTrace();			
			return ERROR;
		}
	}
	
	public String querySiteById(){
		try{
			SiteSetupBo bo = new SiteSetupBo();
			// The service is asked first, but its rows are read only after newSite below; if
			// newSite throws, the site fields stay as the request bound them.
			ServiceResult sr = bo.querySiteById("bee201300333202FRG7H");
			
			list = (List)bo.newSite().get("list");
			
			List sitelist = (List)(sr.get("list"));
			// Only the first row is used, and with no rows the fields keep their bound values.
			// Missing description, available and page values become empty strings. Name has no
			// such fallback, so a row without it throws and the handler returns ERROR.
			if(sitelist!=null && sitelist.size()>0){
				site_name = ((Map)sitelist.get(0)).get("name").toString();
				description = ((Map)sitelist.get(0)).get("description")==null?"":((Map)sitelist.get(0)).get("description").toString();
				available = ((Map)sitelist.get(0)).get("available")==null?"":((Map)sitelist.get(0)).get("available").toString();
				enable_page = ((Map)sitelist.get(0)).get("enable_page")==null?"":((Map)sitelist.get(0)).get("enable_page").toString();
				disabled_page = ((Map)sitelist.get(0)).get("disabled_page")==null?"":((Map)sitelist.get(0)).get("disabled_page").toString();
			}
			return SUCCESS;
		}catch(Exception e){
			e.printStackTrace();			
			return ERROR;
		}
	}
	
	public String query(){
		try{
			SiteSetupBo bo = new SiteSetupBo();
			ServiceResult sr = bo.query();
			
			// opensite.action reads siteid back as the tenant database of the site (SiteSetupService.openSite)
			String dbindex = WebUtils.getLoginUserInfo().getDbIndex();
			DesUtils des = new DesUtils();
			// The tenant database is exposed only in DesUtils-encrypted form.
			siteid = des.encrypt(dbindex);
			
			// The same query result also carries the site rows shown in the listing.
			list = (List)sr.get("list");
			
			return SUCCESS;
		}catch(Exception e){
			e.printStackTrace();			
			return ERROR;
		}
	}
	
	public String newSite(){
		try{
			SiteSetupBo bo = new SiteSetupBo();
			ServiceResult sr = bo.newSite();
			list = (List)sr.get("list");
			
			return SUCCESS;
		}catch(Exception e){
			e.printStackTrace();			
			return ERROR;
		}
	}
	

	/**
	 * These override BaseAction's accessors, so the bound id lands in this class's own id field,
	 * the one deleteSite sends.
	 */
	@Override
	public String getId() {
		return id;
	}
	@Override
	public void setId(String id) {
		this.id = id;
	}
	public String getSite_name() {
		return site_name;
	}
	public void setSite_name(String site_name) {
		this.site_name = site_name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getAvailable() {
		return available;
	}
	public void setAvailable(String available) {
		this.available = available;
	}
	public String getEnable_page() {
		return enable_page;
	}
	public void setEnable_page(String enable_page) {
		this.enable_page = enable_page;
	}
	public String getDisabled_page() {
		return disabled_page;
	}
	public void setDisabled_page(String disabled_page) {
		this.disabled_page = disabled_page;
	}

	public List<Map> getList() {
		return list;
	}

	public void setList(List<Map> list) {
		this.list = list;
	}

	public String getSiteid() {
		return siteid;
	}

	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}
}
