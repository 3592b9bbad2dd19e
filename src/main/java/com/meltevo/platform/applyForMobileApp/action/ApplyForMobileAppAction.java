/*
 * Handles the mobile-number steps of applying for the mobile app: showing the number input page,
 * checking the image code before sending an SMS code, and checking that SMS code. excute
 * dispatches on the inherited m value. The AJAX handlers write a JSON or plain-text reply straight
 * to the response and return null. The image code is read from the session attribute "rand", while
 * the SMS code is looked up in the CCCached cache by mobile number.
 */
package com.meltevo.platform.applyForMobileApp.action;

import com.zentario.core.service.CCCached;
import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.applyForMobileApp.bo.ApplyForMobileAppBo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;

import java.io.IOException;

import net.sf.json.JSONObject;

/**
 * 申请手机
 *
 */
public class ApplyForMobileAppAction extends BaseAction{

	private static final long serialVersionUID = -7428124972787682075L;
	
	/**
	 * JSON keys used by every JSON reply below.
	 */
	private static final String HINT_MESSAGE = "message";
	private static final String HINT_ISSUCCESS = "isSuccess";

	/**
	 * 根据method执行相应的方法
	 */
	@Override
	public String excute() {
		
		// 输入手机号码
		if ("inputMobileNumber".equals(m)) {
			// orgid and gzdcp are passed through unchanged as request attributes for the input
			// page.
			String orgid = this.getRequest().getParameter("orgid");
			String gzdcp = this.getRequest().getParameter("gzdcp");
			this.getRequest().setAttribute("orgid", orgid);
			this.getRequest().setAttribute("gzdcp", gzdcp);
			
			return "inputMobileNumber";
		}
		
		// 发送验证码
		if ("sendAuthCode".equals(m)) {
			
			return sendAuthCode();	
		}
		
		// 校验手机验证码
		if ("registerStart".equals(m)) {
			
			return registerStart();	
		}
		
		// 验证码验证
		if ("verifyRandomCode".equals(m)) {
			
			return verifyRandomCode();	
		}
		
		// Any unknown or missing m yields the "error" result.
		return "error";
	}
	
	/**
	 * 发送验证短信
	 */
	@SuppressWarnings("static-access")
	public String sendAuthCode() {
		try {
		String mobileNumber = this.getRequest().getParameter("mobileNumber");
		String randomCode = this.getRequest().getParameter("randomCode");
		String orgId = this.getRequest().getParameter("orgid");

		String rand = (String) this.getRequest().getSession().getAttribute("rand");
		this.getResponse().setCharacterEncoding("UTF-8");
		
		// The image code is compared ignoring case; with no code in the session the check fails
		// and no SMS is sent.
		if (rand == null || !rand.equalsIgnoreCase(randomCode)) {
			
			JSONObject json = new JSONObject();
			json.put(this.HINT_ISSUCCESS, false);
			json.put(this.HINT_MESSAGE, "图中字符输入不正确。");
			this.getResponse().getWriter().write(json.toString());
			return null;
		}
		
		ApplyForMobileAppBo applyForMobileAppBo = new ApplyForMobileAppBo();
		
		ServiceResult sr = applyForMobileAppBo.sendAuthCode(mobileNumber, orgId);
		
		// The reply depends only on the service result's success flag.
		if (sr.isSuccess()) {
			
			JSONObject json = new JSONObject();
			json.put(this.HINT_ISSUCCESS, true);
			json.put(this.HINT_MESSAGE, "发送成功！");
			this.getResponse().getWriter().write(json.toString());
			return null;
		} else {
			
			JSONObject json = new JSONObject();
			json.put(this.HINT_ISSUCCESS, false);
			json.put(this.HINT_MESSAGE, "发送失败。");
			this.getResponse().getWriter().write(json.toString());
			return null;
		}
		
		
		} catch (Exception e) {
			// Any exception is logged and answered with the same failure JSON as a failed send.
			CCLog.wSystemErrorLogNoUser("sendAuthCode", e);
			
			e.printStackTrace();
			
			try {
				JSONObject json = new JSONObject();
				json.put(this.HINT_ISSUCCESS, false);
				json.put(this.HINT_MESSAGE, "发送失败。");
				this.getResponse().getWriter().write(json.toString());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 校验手机验证码
	 */
	@SuppressWarnings("static-access")
	public String registerStart() {
		try {
		this.getResponse().setCharacterEncoding("UTF-8");
		
		String mobileNumber = this.getRequest().getParameter("mobileNumber");
		String authCode = this.getRequest().getParameter("authCode");
		
		CCCached ccc = CCCached.getInstance();
		String authCode_ccc = (String) ccc.get(mobileNumber);
		
		// The cached code is removed before comparing, so each code can be checked only once; a
		// wrong attempt also discards it and a new code must be sent.
		ccc.remove(mobileNumber);
		
		// A null submitted code fails even when nothing is cached for the number.
		if (authCode != null && authCode.equals(authCode_ccc)) {
			
			JSONObject json = new JSONObject();
			json.put(this.HINT_ISSUCCESS, true);
			json.put("mobileNumber", mobileNumber);
			this.getResponse().getWriter().write(json.toString());
			return null;
		} else {
			
			JSONObject json = new JSONObject();
			json.put(this.HINT_ISSUCCESS, false);
			json.put(this.HINT_MESSAGE, "手机验证码错误。");
			this.getResponse().getWriter().write(json.toString());
			return null;
		}
		
		
		} catch (Exception e) {
			CCLog.wSystemErrorLogNoUser("registerStart", e);
			
			e.printStackTrace();
			
			JSONObject json = new JSONObject();
			json.put(this.HINT_ISSUCCESS, false);
			json.put(this.HINT_MESSAGE, "操作失败，请先刷新重试，如不成功请联系系统管理员获取帮助。");
			
			try {
				this.getResponse().getWriter().write(json.toString());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 验证码验证
	 */
	public String verifyRandomCode() {
		try {
			String rand = (String) this.getRequest().getSession().getAttribute("rand");
			String randomCode = this.getRequest().getParameter("randomCode");
			this.getResponse().setCharacterEncoding("UTF-8");
			
			// Same case-insensitive image code check as sendAuthCode, but the reply is plain
			// "success" or "error" and the session code stays in place.
			if (rand == null || !rand.equalsIgnoreCase(randomCode)) {
			
				this.getResponse().getWriter().write("error");
				return null;
			}
			
			this.getResponse().getWriter().write("success");
		} catch (Exception e) {
			CCLog.wSystemErrorLogNoUser("verifyRandomCode", e);
			try {
				// Any exception is logged and still answered with "error".
				this.getResponse().getWriter().write("error");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		
		return null;
	}
	
}
