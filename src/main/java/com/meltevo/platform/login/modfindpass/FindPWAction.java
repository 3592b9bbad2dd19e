/*
 * Drives password recovery in two steps: Verification checks username and v through FindPWService
 * and moves on to the updatePW result, then updatepass stores userpass as the new password and
 * signs the user in with it. Failures become action messages, with results 'input' and 'updatePW'
 * respectively.
 */
package com.meltevo.platform.login.modfindpass;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.SysConstant;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.login.modlogin.LoginBo;
import com.meltevo.platform.login.service.FindPWService;
import com.meltevo.util.WebUtils;

import java.util.Map;

public class FindPWAction extends BaseAction{
	private String username;

	private String v;

	private String userpass;
	
	public String Verification(){
		this.username=username;
		this.v=v;
		String rtnStr="input";
		FindPWService find=new FindPWService();
		Map m=find.Verification(username, v);
		// A missing success entry throws NullPointerException on unboxing, and nothing here
		// catches it.
		if((Boolean)m.get("success")==true){
			rtnStr="updatePW";
		}else{
			addActionMessage((String)m.get("message"));
		}
		return rtnStr;
	}

	public String updatepass(){
		FindPWService find=new FindPWService();
		// updateNewPW returns the literal 'success' when it succeeds; any other string is shown to
		// the user as the error.
		String str=find.updateNewPW(v, username, userpass);
		if("success".equals(str)){
			//添加直接跳转进首页的方法
			LoginBo lb=new LoginBo();
			try {
				// Logs in with the password just set; a failed check or any exception still falls
				// through to the home redirect below, only without the session entries.
				ServiceResult sr=lb.checkLogin(username,userpass);
				if(sr.isSuccess()){
					Map session = WebUtils.getSession();
					UserInfo ui=(UserInfo)sr.get("COMMON_USERINFO");
					//设置登录类型
					ui.setLoginType("singlelogin");
					session.put("COMMON_USERINFO",ui);
					session.put("COMMON_PERMIT_SERVICE", sr.get("COMMON_PERMIT_SERVICE"));
					session.put("COMMON_APP_LIST", sr.get("COMMON_APP_LIST"));
					session.put("COMMON_APPID", sr.get("COMMON_APPID"));
					session.put("COMMON_APPNAME", sr.get("COMMON_APPNAME"));
					session.put("COMMON_TABLIST", sr.get("COMMON_TABLIST"));
					session.put("SYSTEMINFO", sr.get("SYSTEMINFO"));
					session.put("COMMON_LOCALE", sr.get("COMMON_LOCALE"));
					session.put("DATA_LINK_CF", sr.get("DATA_LINK_CF"));
					session.put("DATA_LINK_TP", sr.get("DATA_LINK_TP"));
					SysConstant.APPPATH = this.getRequest().getContextPath();
				}else{
					this.addActionMessage(sr.getRtnInfo());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Set on every path after a successful update, so the user goes to the home page even
			// if the login step failed.
			rtnURL = "home_mainPage.action";
			return "redirectURL";
		}else{
			addActionMessage(str);
			return "updatePW";
		}
	}

	public String getUserpass() {
		return userpass;
	}

	public void setUserpass(String userpass) {
		this.userpass = userpass;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}
	
}
