package com.zentario.remoteservice.httpservice;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

import com.opensymphony.xwork2.ActionSupport;

/**
 * The HTTP API endpoint {@code /distributor.action}. The upload services (uploadImg, uploadFile,
 * uploadImgMany) are carried out by NTKODocumentFilter before the request gets here; it leaves
 * its JSON answer in the request attribute "jsonData", which this action puts out. Calls need no
 * login session (SessionInterceptor lets this action through); they identify themselves with the
 * binding parameter.
 */
public class CCHTTPAction extends ActionSupport {

	private static final long serialVersionUID = 1L;

	private String ajax;

	@Override
	public String execute() throws Exception {
		HttpServletRequest request = ServletActionContext.getRequest();
		Object jsonData = request.getAttribute("jsonData");
		if (jsonData != null) {
			ajax = jsonData.toString();
		} else {
			String serviceName = request.getParameter(HTTPServiceConstant.REQUEST_PARAMETER_SERVICENAME);
			ajax = new CCHTTPService().constructJSON(false, "无法识别的服务：" + serviceName, "-1").toString();
		}
		return "ajax_rtn";
	}

	public String getAjax() {
		return ajax;
	}
}
