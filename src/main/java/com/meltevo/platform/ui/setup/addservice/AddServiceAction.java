/*
 * Lists, searches, adds, edits and deletes service entries through AddSvs, choosing the operation
 * from the m parameter. Each write path (save, modify, delete) ends by calling list(), so each one
 * renders the refreshed entries held in list2. Form fields are read from the servlet request
 * captured when the action is created.
 */
package com.meltevo.platform.ui.setup.addservice;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.ui.setup.service.addservice.AddSvs;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

public class AddServiceAction extends BaseAction {
	
	AddSvs as = new AddSvs();

	public String doAddService() throws Exception {
		String rtnStr="error";
		   // A null m shows the list; an m that matches none of the names below returns "error".
		   if(this.m == null){
			   rtnStr = list();
		   }else if("save".equals(m)){
			   rtnStr = save();			   
		   }else if("add".equals(m)){
			   rtnStr = addPage();
		   }else if("edit".equals(m)){
			   rtnStr = edit();
		   }else if("search".equals(m)){
			   rtnStr = search();
		   }else if("modify".equals(m)){
			   rtnStr = modify();
		   }else if("delete".equals(m)){
			   rtnStr = delete(this.id);
		   }
		   return rtnStr;
	   }
	   
	   public String addPage(){
		   return "add";
	   }
  
   /**
    * Set during construction, so it holds the request current when this action instance was
    * created; modify fetches its own copy instead.
    */
   HttpServletRequest req = ServletActionContext.getRequest();
   private String id;
   private String search;
   List<Map> list2;
   
	/**
	 * Passes the seven form fields to AddSvs.add; an exception is printed and the list is still
	 * rendered.
	 */
	public String save() {
		ServiceResult sr = new ServiceResult();
		  try{
			   String serviceid = req.getParameter("serviceid");
			   String servicename = req.getParameter("servicename");
			   String serviceindex = req.getParameter("serviceindex");
			   String serviceobject = req.getParameter("serviceobject");
			   String servicepath = req.getParameter("servicepath");			 
			   String servicetype = req.getParameter("servicetype");
			   String servicestatus = req.getParameter("servicestatus");			   
			   sr = as.add(serviceid,servicename, serviceindex, serviceobject, servicepath, servicetype, servicestatus);		  			   
			   
		  }catch(Exception e){
			   e.printStackTrace();
		  }			
		  return list();
	}
	
	public String list()
	{		  	  
		  try{
			  list2 = as.getAllServiceRefresh();
			  // Stores the current page URL in the inherited rtnURL.
			  rtnURL = getCurPageURL();
		  }catch(Exception e){
			   e.printStackTrace(); 
		  }
		  return "list";		  
	}
	
	public String edit(){
		 ServiceResult sr = new ServiceResult();
		 sr = as.edit(id);
		 // The record to edit comes back under the "list" key and reaches the "edit" view through
		 // list2.
		 list2 = (List<Map>)sr.get("list");
		 return "edit";
	}
	
	public String search(){
		 ServiceResult sr = new ServiceResult();
		 try {
			// A string whose characters all survive an ISO-8859-1 round trip is treated as raw
			// bytes and decoded again as UTF-8, so "Ã©" (0xC3 0xA9) becomes "é"; text with wider
			// characters is left unchanged.
			if(search.equals(new String(search.getBytes("ISO-8859-1"),"ISO-8859-1"))){
				search = new String(search.getBytes("ISO-8859-1"),"UTF-8");
		     }
		 } catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		 }
		 
		 sr = as.search(search);	
		 list2 = (List<Map>)sr.get("list");
		 return "list";
	}
	
	public String modify(){
		ServiceResult sr = new ServiceResult();
		 HttpServletRequest req = ServletActionContext.getRequest();
    try{
    	   // The record id is read from the serviceid form field, not from the id property.
    	   String id = req.getParameter("serviceid");
		   String servicename = req.getParameter("servicename");
		   String serviceindex = req.getParameter("serviceindex");
		   String serviceobject = req.getParameter("serviceobject");
		   String servicepath = req.getParameter("servicepath");			 
		   String servicetype = req.getParameter("servicetype");
		   String servicestatus = req.getParameter("servicestatus");	
    	   sr = as.modify(id,servicename, serviceindex, serviceobject, servicepath, servicetype, servicestatus);
	}catch(Exception e){
		   e.printStackTrace();
	}		 
		return list();		
	}
	
	/**
	 * Receives the id bound from the request by the dispatcher, then shows the refreshed list.
	 */
	public String delete(String id){
		ServiceResult sr = new ServiceResult();
		sr = as.delete(id);
		return list();	
	}
	
	public List<Map> getList2() {
		return list2;
	}

	public void setList2(List<Map> list2) {
		this.list2 = list2;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}
    
}
