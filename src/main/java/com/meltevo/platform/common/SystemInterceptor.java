/*
 * Times each action invocation, stores the start time in the request attribute
 * "page.generation.startTime" for later readers, and prints the elapsed milliseconds as an HTML
 * comment. If the action throws, nothing is printed.
 */
package com.meltevo.platform.common;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

public class SystemInterceptor extends AbstractInterceptor {

	@Override
	public String intercept(ActionInvocation actionInvocation) throws Exception {
		HttpServletRequest request = ServletActionContext.getRequest();

		long start = System.currentTimeMillis();
		request.setAttribute("page.generation.startTime", start);

		String result = actionInvocation.invoke();

		long end = System.currentTimeMillis();
		System.out.println("<!-- page generation time: " + (end - start)
				+ " ms --> ");

		return result;
	}

}
