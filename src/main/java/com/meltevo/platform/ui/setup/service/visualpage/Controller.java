/*
 * A Struts action checks a requested page name, has VisualPageBo create the page, and redirects
 * the browser to that page's JSP under the user's organisation package, passing on the request
 * parameters. Every path of doPost returns error; after a successful redirect the response has
 * already been sent. The remaining members are bean accessors for the action's properties.
 */
package com.meltevo.platform.ui.setup.service.visualpage;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.ui.setup.modvisualpage.VisualPageBo;
import com.meltevo.util.WebUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class Controller extends BaseAction{
	private Logger logger = Logger.getLogger(Controller.class);
	protected String ctrl;
	public String Id;
	public String prefix;
	public String name;

	/**
	 * 返回路径
	 */
	public String rrtnUrl(String ctrl) {
		return "";
	}

	/**
	 * Accepts a non-empty name with no slash, backslash or NUL, so the name stays a single path
	 * segment inside the organisation folder.
	 */
	private static boolean isPageName(String pageName) {
		return pageName != null && !pageName.isEmpty()
				&& pageName.indexOf('/') < 0 && pageName.indexOf('\\') < 0
				&& pageName.indexOf('\0') < 0;
	}

	@SuppressWarnings("deprecation")
	public String doPost() {
		HttpServletRequest request = ServletActionContext.getRequest();
		request.setAttribute("Id", Id);
		String paramstr = "?";
		int i = 0;
		// Rebuilds the query string as key=value pairs joined by &: parameters a=1 and b=2 give
		// ?a=1&b=2, and no parameters leave a bare ?. Only the first value of a multi-valued
		// parameter is used.
		for (Object key : request.getParameterMap().keySet()) {
			paramstr += (String) key + "="
					+ request.getParameter((String) key).toString();
			if (i != request.getParameterMap().keySet().size() - 1) {
				paramstr += "&";
			}
			i++;
		}
		HttpServletResponse response = ServletActionContext.getResponse();
		rrtnUrl(ctrl);

		System.out.println("*************************");
		System.out.println(ctrl);
		System.out.println("*************************");
		try {
			//获取组织信息
			UserInfo userInfo  = WebUtils.getLoginUserInfo();//用户信息
			String orgPackage = userInfo.getOrgPackage();
			// 页面路径由组织包名和页面名组成
			String pageurl = "customize/page/" + orgPackage + "/" + name + ".jsp";
			// The name is checked before savenewjsp receives it.
			if (pageurl != null && isPageName(name)) {
				ServiceResult sr = new ServiceResult();
				VisualPageBo bo = new VisualPageBo();
				sr = bo.savenewjsp(name);
				if (sr.isSuccess()) {
					// A bare ? is not appended to the URL.
					if (!"?".equals(paramstr)) {
						pageurl += paramstr;
					}
					response.sendRedirect(pageurl);
				}
			} else {
				this.addActionMessage("您访问的页面不存在");
			}

		} catch (IOException e) {
			logger.error("controller execusing error:" + e.getMessage());
			this.addActionMessage("您访问的页面不存在");
		} catch (Exception e) {
			logger.error("controller execusing error:" + e.getMessage());
			this.addActionMessage("您访问的页面不存在");
		}

		return "error";
	}

	public String getCtrl() {
		return ctrl;
	}

	public void setCtrl(String ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	public String getId() {
		return Id;
	}

	@Override
	public void setId(String id) {
		Id = id;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
