/*
 * Serves as the common parent of the Struts 2 actions. It holds request-bound fields that Struts
 * fills through the setters, covering paging, ids, return URLs and login data. Its helpers read
 * the current request through ServletActionContext to rebuild the current page URL, re-decode and
 * URL-encode return URLs, replay request parameters as hidden inputs, check a service against the
 * permitted list in the session, and turn exceptions into action messages. Several helpers share
 * one repair step: a string whose characters all fit ISO-8859-1 is re-read as UTF-8 bytes. The
 * request helpers only work while a Struts request is handled on the current thread.
 */
package com.meltevo.platform.common.actions;

import com.zentario.core.service.ServiceContext;
import com.meltevo.common.exceptions.BaseException;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;
import com.opensymphony.xwork2.ActionSupport;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

public class BaseAction extends ActionSupport {

	public static final String AJAX_RTN = "ajax_rtn";
	public final static String RTN_PAGE = "rtn_page";
	public final static String REDIRECTURL="redirectURL";
	/*分页相关信息*/
	protected int page=1;
	/**
	 * Defaults used when the request sends no paging values: ten rows per page, with page starting
	 * at 1 just above.
	 */
	protected int pageSize=10;
	protected String sort;
	protected String dir;
	protected int totalPage;
	protected int totalCount;
	protected String actions;
	protected String ajax;
	protected List objlist;
	protected String objid;
	protected String id;
	protected String pid;
	protected String ids;
	protected String relationname;
	protected String currentPageURL;
	protected String rtnURL;
	protected String appPath;
	protected String returnMessage;
	protected String returnUrl;
	protected String m;
	protected String setupId;
	protected String createObj;
	protected String errorMsg;
	protected String isSuccess;
	protected String conditionVals;
	protected AppContext appContext;
	public static final String wx_error="wx_error";
	protected String weiXinGZId;
	protected String openId;
	protected String userName;
	protected String password;
	protected String authCode;
	

	/**
	 * Delegates to ActionSupport, which returns SUCCESS, so a subclass that does not override
	 * execute forwards to its success result.
	 */
	public String execute() throws Exception {
		String forwardPage="";
		forwardPage=super.execute();
		return forwardPage;
	}

	/**
	 * Entry method of the actions mapped with method="excute" in struts.xml; they override it.
	 */
	public String excute() {
		return SUCCESS;
	}

	/**
	 * Reads the context path from the live request on every call, so the value of the appPath
	 * field plays no part in what this returns.
	 */
	public String getAppPath() {
		return ServletActionContext.getRequest().getContextPath();
	}

	/**
	 * Ignores its argument and stores the current request's context path instead.
	 */
	public void setAppPath(String appPath) {
		this.appPath = ServletActionContext.getRequest().getContextPath();
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}


	/**
	 * Builds the servlet path plus a query string from every request parameter except rtnURL. It
	 * then URL-encodes the whole string so it can travel as a single parameter value, and keeps
	 * the result in currentPageURL. Only the first value of a multi-valued parameter is used.
	 * Example: path /list.action with page=2 gives /list.action?page=2, which is returned as
	 * %2Flist.action%3Fpage%3D2.
	 */
	public String getCurPageURL() {
		HttpServletRequest request = (HttpServletRequest) ServletActionContext
				.getRequest();

		ServletActionContext.getResponse();
		this.currentPageURL = request.getServletPath() + "?";
		Enumeration enume = request.getParameterNames();

		try {
			while (enume.hasMoreElements()) {
				String paramName = (String) enume.nextElement();
				if (!paramName.equals("rtnURL")) {
					String paraVal = request.getParameter(paramName);
					// The Latin-1 round trip leaves a string unchanged only when every character
					// fits ISO-8859-1. Such a value is taken as UTF-8 bytes that were decoded as
					// Latin-1 and is decoded again, so Ã© becomes é, while plain ASCII stays the
					// same.
					if (paraVal.equals(new String(paraVal.getBytes("ISO-8859-1"),
							"ISO-8859-1"))) {
						paraVal = new String(paraVal.getBytes("ISO-8859-1"),
								"UTF-8");
					}
					String currentPageURL = this.currentPageURL;
					this.currentPageURL = currentPageURL
							+ paramName
							+ "="
							+ URLEncoder.encode(paraVal, "utf-8")
							+ "&";
				}
			}

			// Drops the last character, which is the & after the final parameter, or the ? itself
			// when the request has no parameters.
			this.currentPageURL = this.currentPageURL.substring(0,
					this.currentPageURL.length() - 1);
			this.currentPageURL = URLEncoder.encode(this.currentPageURL,
					"utf-8");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return this.currentPageURL;
	}

	/**
	 * Defaults a null or empty rtnURL to /main.jsp and repairs it with the same Latin-1 check. It
	 * then URL-encodes the value and writes the encoded form back into rtnURL. For example,
	 * /main.jsp comes back as %2Fmain.jsp, and later getRtnURL calls return that encoded text.
	 */
	public String encodingRtnURL() {
		if (rtnURL == null || rtnURL.equals(""))
			rtnURL = "/main.jsp";
		if (rtnURL != null && !rtnURL.equals("")) {
			try {
				if (rtnURL.equals(new String(rtnURL.getBytes("ISO-8859-1"),
						"ISO-8859-1"))) {
					rtnURL = new String(rtnURL.getBytes("ISO-8859-1"), "UTF-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.addActionMessage(e.toString());
			}

		}

		try {
			rtnURL = URLEncoder.encode(rtnURL, "utf-8");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		return rtnURL;
	}

	/**
	 * Returns true only if the session list under COMMON_PERMIT_SERVICE holds a ServiceContext
	 * whose service index equals serviceIndex. Entries of other types are skipped, and the first
	 * match ends the scan. An empty list gives false. An exception, such as one from a missing
	 * list, is caught, added as an action message, and also gives false.
	 */
	public boolean validateService(String serviceIndex){
    	List<ServiceContext> service_list =(List<ServiceContext>)WebUtils.getSession().get("COMMON_PERMIT_SERVICE");
    	boolean flag=false;
    	try{
        	for(int i=0;i<service_list.size();i++){
        		if(service_list.get(i) instanceof ServiceContext){
        			ServiceContext svc=(ServiceContext)service_list.get(i);
        			if(serviceIndex.equals(svc.getServiceIndex())){
        				flag=true;
        				break;
        			}
        		}
        	}
        	if(flag==false){
        		LocalUtils.getMessage("message.error.system.service.permissiondeny");
        	}
        	       	return flag ;
        	
        }catch(Exception e){
			e.printStackTrace();
			this.addActionMessage(e.toString());
		} 
		return flag ;
	}
	
	
	/**
	 * These accessors return the request and response bound to the current Struts call, so they
	 * only give the current request while an action is being processed.
	 */
	public HttpServletRequest getRequest()
	{
		return ServletActionContext.getRequest();
	}
	
	public HttpServletResponse getResponse()
	{
		return ServletActionContext.getResponse();
	}

    /**
     * Writes each request parameter not named in exceptNames as hidden input markup, ending each
     * input with \r, with names and values passed through escapeAttr. A multi-valued parameter
     * gets one input per value, and each id is suffixed with its index: tag=a&tag=b gives ids tag0
     * and tag1, both named tag. exceptNames must not be null.
     */
    public String appendParams(List<String> exceptNames){
	   	 HttpServletRequest request=getRequest();
	   	 Enumeration enume= request.getParameterNames();
	   	 StringBuffer sb=new StringBuffer();
	   	 while(enume.hasMoreElements()){
	   		 String name=(String)enume.nextElement();
	   		 boolean flag=true;
	   		 for(String exceptName:exceptNames){
	   			 if(name.equals(exceptName)){
	   				 flag=false;
	   				 break;
	   			 }
	   		 }
	   		 if(flag){
	   			 String[] values=request.getParameterValues(name);
	   			 String safeName=escapeAttr(name);
	   			 if(values.length>1){
	   				 for(int i=0;i<values.length;i++){
	   					 sb.append("<input type='hidden' id='"+safeName+i+"' name='"+safeName+"' value='"+escapeAttr(values[i])+"'/>\r");
	   				 }
	   			 }else{
	   				 sb.append("<input type='hidden' id='"+safeName+"' name='"+safeName+"' value='"+escapeAttr(values[0])+"'/>\r");
	   			 }
	   		 }
	   	 }
	  
	   	 return sb.toString();
    }

    /* escapes request data written into an HTML attribute */
    private static String escapeAttr(String s){
    	if(s==null){
    		return s;
    	}
    	// '&' is replaced first so the entities added after it are not escaped again. For example,
    	// a<b becomes a&lt;b.
    	return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;")
    			.replace("\"","&quot;").replace("'","&#39;");
    }
   
	/**
	 * Places a new AppContext holding the tab name and style in the request attribute appContext;
	 * the appContext field of this action is left unchanged.
	 */
	public void setCurrentTab(String tabName,String tabStyle){
	    AppContext appContext=new AppContext();
	    appContext.setTabName(tabName);
	    appContext.setTabStyle(tabStyle);
	    getRequest().setAttribute("appContext", appContext);
	}
		
	/**
	 * A BaseException shows its own message, while any other exception is replaced by the generic
	 * localized message, so its text never reaches the page.
	 */
	public void handlerException(Exception e){
		if(e instanceof BaseException){
			this.addActionMessage(e.getMessage());
		}else{
			this.addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
		}
	}
	
	/**
	 * Applies the same Latin-1 to UTF-8 repair as getCurPageURL. Null or empty input comes back
	 * unchanged, and a conversion error is ignored so the input is returned as it was.
	 */
	public String encodeChinese(String str){
		if (str != null && !str.equals(""))
			try {
				if (str.equals(new String(str.getBytes("ISO-8859-1"),
						"ISO-8859-1"))) {
					str = new String(str.getBytes("ISO-8859-1"), "UTF-8");
				}
			} catch (Exception e) {
			}
		return str;

	}
	
	
	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public List getObjlist() {
		return objlist;
	}

	public void setObjlist(List objlist) {
		this.objlist = objlist;
	}

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	public String getRelationname() {
		return relationname;
	}

	public void setRelationname(String relationname) {
		this.relationname = relationname;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public String getActions() {
		return actions;
	}

	public void setActions(String actions) {
		this.actions = actions;
	}

	public String getAjax() {
		return ajax;
	}

	public void setAjax(String ajax) {
		this.ajax = ajax;
	}

	public String getReturnMessage() {
		return returnMessage;
	}

	public void setReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
	}

	/**
	 * Repairs returnUrl with the Latin-1 check and stores the result back in the field before
	 * returning it. A failure leaves the field unchanged and adds the exception text as an action
	 * message.
	 */
	public String getReturnUrl() {
		if (returnUrl != null && !returnUrl.equals(""))
			try {
				if (returnUrl.equals(new String(returnUrl
						.getBytes("ISO-8859-1"), "ISO-8859-1"))) {
					returnUrl = new String(returnUrl.getBytes("ISO-8859-1"),
							"UTF-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.addActionMessage(e.toString());
			}
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public String getCurrentPageURL() {
		return currentPageURL;
	}

	public void setCurrentPageURL(String currentPageURL) {
		this.currentPageURL = currentPageURL;
	}

	public String getRtnURL() {
		return rtnURL;
	}

	public void setRtnURL(String rtnURL) {
		this.rtnURL = rtnURL;
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}

	public String getCreateObj() {
		return createObj;
	}

	public void setCreateObj(String createObj) {
		this.createObj = createObj;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSetupId() {
		return setupId;
	}

	public void setSetupId(String setupId) {
		this.setupId = setupId;
	}

	public String getConditionVals() {
		return conditionVals;
	}

	public void setConditionVals(String conditionVals) {
		this.conditionVals = conditionVals;
	}

	public AppContext getAppContext() {
		return appContext;
	}

	public void setAppContext(AppContext appContext) {
		this.appContext = appContext;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}



	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getWeiXinGZId() {
		return weiXinGZId;
	}

	public void setWeiXinGZId(String weiXinGZId) {
		this.weiXinGZId = weiXinGZId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
