/*
 * Backs the administration screens for generated web-form pages, choosing a step from the
 * inherited request field m and falling back to the list for any other value. Each step calls
 * WebToZentarioBo and copies named entries from the returned ServiceResult into fields that the
 * views read. A page is built in order: newpage loads the object's fields, shengcheng generates
 * page source for the selected fields, and save computes the public URL and stores the page. list,
 * detail, edit and delete work on existing pages by id.
 */
package com.meltevo.platform.modwebtocloudc.action;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysWeb2ZentarioPage;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

public class WebToZentarioAction extends BaseAction{

	/**
	 * The business object holds no fields, so one per action instance is enough.
	 */
	WebToZentarioBo bo = new WebToZentarioBo();
	
	private List<TpSysWeb2ZentarioPage> wtclist;	
	private TpSysWeb2ZentarioPage pagedetail;
	private List<Map>	 fieldlist;//page字段列表
	private String pagetype;//表单类型
	private String selectedfields;//勾选的字段list
	private String geturl;
	private String objname;
	@Override
	public String execute() {
		if ("list".equals(m)){
			return getlist();
		}
		if ("delete".equals(m)){
			return deletepage();
		}
		if ("detail".equals(m)){
			return detail();
		}
		if ("new".equals(m)){
			return newpage();
		}
		if ("edit".equals(m)){
			return edit();
		}
		if ("save".equals(m)){
			return save();
		}
		if ("shengcheng".equals(m)){
			return shengcheng();
		}
		return getlist();
	}
	
	/**
	 * Generation runs only when no pagedetail was bound from the request; an existing one is shown
	 * unchanged. If parseResurce fails, the error is printed and the page has no source, but the
	 * generate view is still returned.
	 */
	private String shengcheng(){
		if(pagedetail == null){
			pagedetail = new TpSysWeb2ZentarioPage();
			pagedetail.setPagetype(pagetype);
			pagedetail.setObjid(objid);
			pagedetail.setRtnurl(geturl);
			HttpServletRequest request=ServletActionContext.getRequest();
			String requesturl=request.getRequestURL().toString();
			String domin=requesturl.substring(0,requesturl.indexOf(request.getRequestURI()));
			System.out.println(request.getRequestURL()+"=========>"+domin);
			try{
				ServiceResult sr=bo.parseResurce(domin, objid,selectedfields,pagetype,pagedetail.getRtnurl());
				pagedetail.setPagesource((String)sr.get("pageSource"));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return "generate";
	}
	
	
	public String getlist(){
		try{
			ServiceResult sr=bo.getpagelist(id);
			if(sr.isSuccess()) {
				wtclist=(List)sr.get("pagelist");
				// Here id names the object: it is copied into objid and into the return URL of the
				// setup screen.
				rtnURL="webToZentaRioSetup.action?id="+id;
				objid=id;
				objname=(String)sr.get("objname");
			} else {
				this.addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
				return "error";
			}
		}catch(Exception e){
			e.printStackTrace();
			return "error";
		}
		return "list";
	}
	
	public String deletepage(){
		try{
			ServiceResult sr=bo.delete(id);
			if(sr.isSuccess()) {
				// A submitted rtnURL wins; otherwise the list is rendered again through getlist.
				if(rtnURL!=null&&!"".equals(rtnURL)){
					return "redirectURL";
				}else{
					return getlist();
				}
			} else {
				this.addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
				return "error";
			}
		}catch(Exception e){
			e.printStackTrace();
			return "error";
		}
	}
	
	public String detail(){
		try{
			ServiceResult sr=bo.detail(id);
			if(sr.isSuccess()) {
				pagedetail=(TpSysWeb2ZentarioPage)sr.get("page");
			} else {
				this.addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
				return "error";
			}
		}catch(Exception e){
			e.printStackTrace();
			return "error";
		}
		return "detail";
	}
	public String newpage(){
		try{
			ServiceResult sr=bo.getfieldlist(objid);
			if(sr.isSuccess()) {
				objname=(String)sr.get("objname");
				fieldlist=(List)sr.get("fieldlist");
			} else {
				this.addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
				return "error";
			}
		}catch(Exception e){
			e.printStackTrace();
			return "error";
		}
		return "changefields";
	}
	
	
	public String edit(){
		try{
			ServiceResult sr=bo.queryById(id);
			// Editing reuses the generate view, showing the stored page read from the entry
			// pagedetail.
			pagedetail=(TpSysWeb2ZentarioPage)sr.get("pagedetail");
			return "generate";
		}catch(Exception e){
			e.printStackTrace();
			return "error";
		}
	}
	
	public String save(){
		try{
			ServiceResult sr=new ServiceResult();
			ServletActionContext.getRequest();
			String domin="https://app1.example";
			String orgid=WebUtils.getLoginUserInfo().getOrgId();
			//查询当前组织的 独立域名
			sr=bo.getorgdomain(orgid);
			String domain=(String)sr.get("domain");
			// The fixed host is replaced by the organization's own domain whenever the service
			// returns one other than the literal text domain.
			if(domain!=null&&!"domain".equals(domain)){
				domin=domain;
			}
			String tourl=domin+"/";
			if("mobile".equals(pagedetail.getPagetype())){
				tourl+="weixinToZentario.action?orgId="+orgid+"&name="+pagedetail.getName();
			}else{
				tourl+="webToZentario.action?orgId="+orgid+"&name="+pagedetail.getName();
			}
			pagedetail.setPageurl(tourl);
			sr=bo.savePage(pagedetail);
			if(sr.isSuccess()){
				return "redirectURL";
			}else{
				// On a failed save the service message is shown and the form stays open for
				// another attempt.
				this.addActionMessage(sr.getRtnInfo());
				return "generate";
			}
		}catch(Exception e){
			e.printStackTrace();
			return "error";
		}
	}
	public String getGeturl() {
		return geturl;
	}

	public void setGeturl(String geturl) {
		this.geturl = geturl;
	}
	public String getPagetype() {
		return pagetype;
	}

	public void setPagetype(String pagetype) {
		this.pagetype = pagetype;
	}

	public String getSelectedfields() {
		return selectedfields;
	}

	public void setSelectedfields(String selectedfields) {
		this.selectedfields = selectedfields;
	}

	public List<TpSysWeb2ZentarioPage> getWtclist() {
		return wtclist;
	}

	public void setWtclist(List<TpSysWeb2ZentarioPage> wtclist) {
		this.wtclist = wtclist;
	}

	public TpSysWeb2ZentarioPage getPagedetail() {
		return pagedetail;
	}

	public void setPagedetail(TpSysWeb2ZentarioPage pagedetail) {
		this.pagedetail = pagedetail;
	}

	public List<Map> getFieldlist() {
		return fieldlist;
	}

	public void setFieldlist(List<Map> fieldlist) {
		this.fieldlist = fieldlist;
	}
	public String getObjname() {
		return objname;
	}

	public void setObjname(String objname) {
		this.objname = objname;
	}

	
}
