/*
 * Manages sites stored in tp_sys_site, each tied through enable_page and disabled_page to visual
 * pages of type sitepage. execute picks one method per operationType. The openSite action is not
 * handled there; openSite(dbindex, page) is called directly and resolves which page URL to serve,
 * treating available equal to 1 as enabled. Apart from saveSite and openSite, each method runs SQL
 * through the base service, puts any rows under the key list, and turns an exception into a
 * printed stack trace and a false success flag.
 */
package com.meltevo.platform.ui.setup.service.sitesetupservice;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysSite;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiteSetupService extends BaseService {

	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// A missing or unknown operation type returns the empty result created above.
		String operationType = (String)vs.get("operationType");
		if("saveSite".equals(operationType)) {
			sr = saveSite(vs);
		//openSite 在此不做处理
		}else if("openSite".equals(operationType)) {
			
		}else if("query".equals(operationType)) {
			sr = query(vs);
		}else if("updateAvailable".equals(operationType)) {
			sr = updateAvailable(vs);
		}else if("updateSite".equals(operationType)) {
			sr = updateSite(vs);
		}else if("querySiteById".equals(operationType)) {
			sr = querySiteById(vs);
		}else if("newSite".equals(operationType)) {
			sr = newSite(vs);
		}else if("deleteSite".equals(operationType)) {
			sr = deleteSite(vs);
		}
		return sr;
	}

	/*
	 * 根据站点id查询某个站点信息
	 * */
	public ServiceResult querySiteById(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		String id = vs.get("id").toString();
		try {
			// The rows are returned under list even when the id matches no site.
			String sql = new StringBuilder("select * from tp_sys_site where id='").append(id).append("'").toString();
			List<Map> list = queryBySQL(sql);
			sr.put("list", list);
			sr.setSuccess(true);
		}catch(Exception e) {
			e.printStackTrace();
			sr.setSuccess(false);
		}
		return sr;
	}
	
	
	/*
	 * 删除站点
	 * */
	public ServiceResult deleteSite(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		String id = vs.get("id").toString();
		try {
			String sql = new StringBuilder("delete from tp_sys_site where id='").append(id).append("'").toString();
			// Success only means the statement ran without an exception, not that a site with this
			// id existed.
			queryNoneSelectBySQL(sql);
			sr.setSuccess(true);
		}catch(Exception e) {
			e.printStackTrace();
			sr.setSuccess(false);
		}
		return sr;
	}
	
	/*
	 * 更新站点信息
	 * */
	public ServiceResult updateSite(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		TpSysSite site = (TpSysSite) vs.get("site");
		try {
			// Overwrites availability, name, description and both page ids of the site with
			// site.getId(); if no site is stored under the key site, the getters throw a
			// NullPointerException, which the catch turns into a failed result.
			String sql = new StringBuilder("update tp_sys_site set ").append("available='")
					.append(site.getAvailable()).append("',name='")
					.append(site.getName()).append("',")
					.append("description='").append(site.getDescription())
					.append("',enable_page='").append(site.getEnable_page())
					.append("',disabled_page='").append(site.getDisabled_page())
					.append("' ").append("where id='")
					.append(site.getId()).append("'").toString();
			queryNoneSelectBySQL(sql);
			sr.setSuccess(true);
		}catch(Exception e) {
			e.printStackTrace();
			sr.setSuccess(false);
		}
		return sr;
	}
	
	/*
	 * 更新站点是否可用
	 * */
	public ServiceResult updateAvailable(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		String id = vs.get("id").toString();
		String available = vs.get("available").toString();
		try {
			// available is written as given, while openSite treats only the value 1 as enabled.
			String sql = new StringBuilder("update tp_sys_site set available='").append(available).append("' where id='").append(id).append("'").toString();
			queryNoneSelectBySQL(sql);
			sr.setSuccess(true);
		}catch(Exception e) {
			e.printStackTrace();
			sr.setSuccess(false);
		}
		return sr;
	}
	
	public ServiceResult query(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		try {
			// The join keeps only sites whose enable_page points at a sitepage visual page; other
			// sites are left out.
			String sql = "select s.*,v.name as page_name from tp_sys_site s,tp_sys_visualpage v where s.enable_page=v.id and v.page_type='sitepage'";
			List<Map> list = queryBySQL(sql);
			// With no rows, one placeholder row is returned with a fixed id, the name 站点,
			// available 0 and an empty page_name, so a successful result never has an empty list.
			if(list==null||list.size()<1) {
				if(list==null) {
					list = new ArrayList<Map>();
				}
				Map map = new HashMap();
				map.put("id", "bee201300333202FRG7H");
				map.put("name", "站点");
				map.put("available", "0");
				map.put("page_name", "");
				list.add(map);
			}
			sr.put("list", list);
			sr.setSuccess(true);
		}catch(Exception e) {
			e.printStackTrace();
			sr.setSuccess(false);
		}
		return sr;
	}
	
	/*
	 * 新建站点
	 * */
	public ServiceResult newSite(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		try {
			// Returns the id and label of every sitepage visual page.
			String sql = "select v.id,v.label from tp_sys_visualpage v where v.page_type='sitepage'";
			List<Map> list = queryBySQL(sql);
			sr.put("list", list);
			sr.setSuccess(true);
		}catch(Exception e) {
			e.printStackTrace();
			sr.setSuccess(false);
		}
		return sr;
	}
	
	/*
	 * 保存站点信息
	 * */
	public ServiceResult saveSite(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		TpSysSite site = (TpSysSite) vs.get("site");
		//插入数据
		try {
			// Failures are only printed, and the result is returned with no success flag set
			// either way.
			insertObject(site, "bee");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}
	
	/*
	 * 根据站点页面名称、可用状态，返回对应页面地址
	 * */
	public ServiceResult openSite(String dbindex, String page) {
		ServiceResult sr = new ServiceResult();
		DBMan dbm = new DBMan(dbindex);
		// Resolves the requested page by name among sitepage visual pages through a DBMan bound to
		// dbindex; only the first match is used.
		String vsql = new StringBuilder("select v.id,v.name,v.page_url from tp_sys_visualpage v where v.page_type='sitepage' and name='").append(page).append("'").toString();
		List<Map> vlist = dbm.queryBySQL(vsql);
		if(vlist!=null&&vlist.size()>0) {
			String vid = vlist.get(0).get("id").toString();
			// Finds the site whose enable_page is that page, and again only the first site counts.
			String sql = new StringBuilder("select * from tp_sys_site s where s.enable_page='").append(vid).append("'").toString();
			List<Map> list = dbm.queryBySQL(sql);
			if(list!=null&&list.size()>0) {
				String available = list.get(0).get("available").toString();
				// An enabled site serves the requested page's URL. Otherwise a set disabled_page
				// is looked up and its URL returned; for example, available 0 with disabled_page
				// p2 returns the page_url of visual page p2.
				if("1".equals(available)) {
					sr.put("page_url", vlist.get(0).get("page_url").toString());
					sr.setSuccess(true);
				}else {
					
					// A null disabled_page is treated like an empty one and gives a failed result.
					String disabled_page = list.get(0).get("disabled_page")==null?"":list.get(0).get("disabled_page").toString();
					if(!"".equals(disabled_page)) {
						vsql = new StringBuilder("select v.id,v.name,v.page_url from tp_sys_visualpage v where v.page_type='sitepage' and id='").append(disabled_page).append("'").toString();
						List<Map> disabled_list = dbm.queryBySQL(vsql);
						if(disabled_list!=null&&disabled_list.size()>0) {
							page = disabled_list.get(0).get("page_url").toString();
							sr.put("page_url", page);
							sr.setSuccess(true);
						}else {
							// Fails when disabled_page names no sitepage visual page.
							sr.setSuccess(false);
						}						
					}else {
						sr.setSuccess(false);
					}
				}				
			}else {
				// Fails without a URL when no site uses the requested page.
				sr.setSuccess(false);
			}
		}else {
			sr.setSuccess(false);
		}
		return sr;
							
	}

}
