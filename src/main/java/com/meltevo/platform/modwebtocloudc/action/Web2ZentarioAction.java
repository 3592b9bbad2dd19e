/*
 * Receives public form submissions and turns each into either a stored record or a redirect to a
 * per-organization JSP. When objApiName is present, record2Zentario asks Web2ZentarioService for
 * the organization's database index, copies every request parameter into a map and saves it.
 * Otherwise execute rebuilds the query string, confines the page path to
 * customize/web2cloudcc/page/, creates a missing page through the service and redirects there.
 * Outcomes are the result names redirectURL (target in the inherited rtnURL), success and error.
 */
package com.meltevo.platform.modwebtocloudc.action;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.modwebtocloudc.service.Web2ZentarioService;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

public class Web2ZentarioAction extends BaseAction{

	private String orgId;
	private String name;
	private String objApiName;
	/**
	 * Both entry points run exactly the same logic in execute.
	 */
	public String weixinToZentario(){
		return execute();
	}
	public String webToZentario(){
		return execute();
	}
	@Override
	public String execute() {
		//处理web提交上来的数据
		if(objApiName!=null&&!"".equals(objApiName)){
			return record2Zentario();
		}
		HttpServletRequest request=ServletActionContext.getRequest();
		try {
			String paramstr="?";
			int i=0;
			// Only the first value of each parameter is kept, and only extraparams is URL-encoded;
			// for a=1 and b=2 the string becomes ?a=1&b=2, with no trailing & because the size
			// check skips it after the last key.
			for(Object key:request.getParameterMap().keySet()){
				 String value=request.getParameter((String)key).toString();
				 if("extraparams".equals(key)){
					 value=URLEncoder.encode(value, "UTF-8");
				 }
				 paramstr+=(String)key+"="+value;
				 if(i!=request.getParameterMap().keySet().size()-1){
					 paramstr+="&";
				 }
				 i++;
			}
			ServletActionContext.getResponse();
			String orgPackage=orgId;
			String pageurl="customize/web2cloudcc/page/"+orgPackage+"/"+name+".jsp";
			if(pageurl!=null){
				String root = ServletActionContext.getRequest().getRealPath("/");
				File tempfile = new File(root + pageurl);
				String basePath = new File(root + "customize/web2cloudcc/page/").getCanonicalPath();
				// Comparing canonical paths with a trailing separator rejects orgId or name values
				// whose ../ segments resolve outside the page directory, before any file check or
				// page creation.
				if(!tempfile.getCanonicalPath().startsWith(basePath + File.separator)){
					this.addActionMessage("您访问的页面不存在");
					return "error";
				}
				// A missing page is created by the service; the parameters are appended only if
				// that succeeds, yet the redirect happens either way.
				if(!tempfile.exists()){
					ServiceResult sr=new ServiceResult();
					Web2ZentarioService ws=new Web2ZentarioService();
					sr=ws.saveNewPage(orgId, name);
					if(sr.isSuccess()){
						if(!"?".equals(paramstr)){
							pageurl+=paramstr;
						}
					}
				}else{
					if(!"?".equals(paramstr)){
						pageurl+=paramstr;
					}
				}
				rtnURL=pageurl;
				return "redirectURL";
			}else{
				this.addActionMessage("您访问的页面不存在");
				return "error";
			}
		} catch (IOException e) {
			this.addActionMessage("您访问的页面不存在");
			e.printStackTrace();
		} catch (Exception e) {
			this.addActionMessage("您访问的页面不存在");
			e.printStackTrace();
		}
		return "error";
	}
	public String record2Zentario(){
		try{
			HttpServletRequest request=ServletActionContext.getRequest();
			Web2ZentarioService ws=new Web2ZentarioService();
			ServiceResult sr=ws.queryOrgDatabase(orgId);
			if(sr.isSuccess()){
				String dbindex=(String) sr.get("dbindex");
				Enumeration enume=request.getParameterNames();//获取一个枚举的key集合
				Map datamap=new HashMap();//保存数据的MAP
				while(enume.hasMoreElements()){
					String paramName=(String)enume.nextElement();
		            String paramValue = request.getParameter(paramName);
		            String[] values  = request.getParameterValues(paramName);
		            // Repeated parameters such as checkboxes are joined with semicolons, so c=x
		            // and c=y are stored as x;y.
		            if(values.length>1){
		            	paramValue=joinArray(values,";");
		            }
		            datamap.put(paramName, paramValue);//将key和value放入Map集合中 
				}
				sr=ws.saveRecordForWeb(dbindex, orgId, objApiName, datamap);
				if(sr.isSuccess()){
					if(rtnURL==null||"".equals(rtnURL)){
						return "success";
					}else{
						String extraparams=request.getParameter("extraparams");
						if(extraparams==null||"".equals(extraparams)){
							//直接跳转
						}else{
							// extraparams is appended with & when rtnURL already has a query, so
							// /thanks becomes /thanks?x=1 and /thanks?a=b becomes /thanks?a=b&x=1.
							if(rtnURL.indexOf("?")!=-1){
								rtnURL+="&"+extraparams;
								return "redirectURL";
							}else{
								rtnURL+="?"+extraparams;
							}
						}
						return "redirectURL";
					}
				}else{
					return "error";
				}
			}else{
				//跳转错误页面
				return "error";
			}
		}catch(Exception e){
			this.addActionMessage("您访问的页面不存在");
		}
		return "error";
	}
	/**
	 * For {"a","b"} and ";" it returns a;b, and an empty array gives an empty string.
	 */
	public static String joinArray(String[] array ,String sign){  
    	String result = "";  
    	for(int i =0 ; i < array.length; i++ ) {  
    		result += array[i];  
    		if( i != array.length -1 ) {  
    			result += sign;  
    		} 
    	}  
    	return result;  
    }
	public String getObjApiName() {
		return objApiName;
	}
	public void setObjApiName(String objApiName) {
		this.objApiName = objApiName;
	}
	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
