/*
 * Builds a redirect to a per-organisation custom JSP for the requested page. controller() rebuilds
 * the query string from the request and checks the page name. It then asks
 * VisualPageBo.saveWeinewjsp to prepare the page and, on success, records the URL with setCtrl and
 * redirects there. Failures set returnMessage and yield "wx_error".
 */
package com.meltevo.platform.wechat.modvisualpage;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.ui.setup.modvisualpage.VisualPageBo;
import com.meltevo.platform.ui.setup.service.visualpage.Controller;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

/**
 * View Page Controller
 */
public class WeixinController extends Controller {

	private String pageLabel;

	public String controller() {
		HttpServletRequest request = ServletActionContext.getRequest();
		String paramstr = "?";
		int i = 0;
		// Each parameter is appended as key=value using its first value from getParameter, with
		// "&" between all but the last. For a=1 and b=2 this gives "?a=1&b=2"; with no parameters
		// the string stays "?" and is not appended.
		for (Object key : request.getParameterMap().keySet()) {

			paramstr = paramstr + (String) key + "="
					+ request.getParameter((String) key).toString();
			if (i != (request.getParameterMap().keySet()).size() - 1) {
				paramstr = paramstr + "&";
			}
			i++;
		}

		HttpServletResponse response = ServletActionContext.getResponse();
		try {
			UserInfo userInfo = WebUtils.getLoginUserInfo();
			String orgPackage = userInfo.getOrgPackage();
			String pageurl = "/customize/page/" + orgPackage + "/" + "wei_"
					+ name + ".jsp";
			if (pageurl != null && isPageName(name)) {
				ServiceResult sr = new ServiceResult();
				VisualPageBo bo = new VisualPageBo();
				sr = bo.saveWeinewjsp(name);
				// pageLabel is read from the result before success is checked, so it is set even
				// when the save fails.
				pageLabel = sr.getString("pageLabel");
				if (sr.isSuccess()) {
					if (!"?".equals(paramstr)) {
						pageurl = pageurl + paramstr;
					}
					setCtrl(pageurl);
					response.sendRedirect(pageurl);
				}
				return "wx_error";
			} else {
				returnMessage = "您访问的页面不存在";
				return "wx_error";
			}
		} catch (IOException e) {
			returnMessage = "您访问的页面不存在";
			return "wx_error";
		} catch (Exception e) {
			returnMessage = "您访问的页面不存在";
			return "wx_error";
		}
	}

	/**
	 * Accepts null, and otherwise rejects any value containing '/', '\', a NUL character or "..",
	 * so name stays a single path segment inside the organisation folder.
	 */
	private static boolean isPageName(String value) {
		return value == null
				|| (value.indexOf('/') < 0 && value.indexOf('\\') < 0
						&& value.indexOf('\0') < 0 && !value.contains(".."));
	}

	public String checkPermissionError() {
		returnMessage = LocalUtils
				.getMessage("label.visualpageaction.errordesc");
		return "wx_error";
	}

	public String getPageLabel() {
		return pageLabel;
	}

	public void setPageLabel(String pageLabel) {
		this.pageLabel = pageLabel;
	}
}
