/*
 * Logs a WeChat user in, either from a submitted TblOpUser or from the DES-encrypted
 * "weixinchatonv" cookie when no logout flag was sent. LoginBo checks the credentials. On success,
 * the result's user, permission, app and data-source entries are copied into the session, form
 * logins get a remember cookie, and the action returns "redirectURL" to rtnURL or the WeChat
 * index. On lockout or failure, a cookie login deletes its cookie. Every failure path returns
 * "success" instead of the redirect.
 */
package com.meltevo.platform.wechat.modlogin;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.SysConstant;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.common.exceptions.ServiceException;
import com.meltevo.dbu.oltp.TpSysTab;
import com.meltevo.dbu.opcf.OpSysMaintenance;
import com.meltevo.dbu.opcf.TblOpUser;
import com.meltevo.platform.login.modlogin.LoginAction;
import com.meltevo.platform.login.modlogin.LoginBo;
import com.meltevo.platform.login.modlogin.DesUtils;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.WebUtils;

import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;

public class WeixinLoginAction extends LoginAction{
	private List leftlist;//用户快捷任务菜单
	private List rightlist;//用户快捷任务菜单
	private String explorer;//用户当前使用的浏览器
	private String operatingSystem;//用户当前使用的操作系统
	/**
	 * Holds the submitted credentials, or is built from the cookie in userLogin; when it is still
	 * null, no login is attempted.
	 */
	private TblOpUser tblOpUser;


	/**
	 * Set from the check result's appName after a successful login.
	 */
	private String appName;
	private List<TpSysTab> tabList;
	private String userLoginName;
	private String lastPwdDate;
	private String loginnum;	/*登出标识，值为logout时不自动登录*/
	/**
	 * isNotice and maintenance live here because their getters and setters override the parent's.
	 */
	private boolean isNotice;
	private OpSysMaintenance maintenance;
	
	@Override
	public String userLogin() {
		String rtnStr = "success";
		try {

			HttpServletRequest request = ServletActionContext.getRequest();
			HttpServletResponse response = ServletActionContext.getResponse();
			String username = "";

			// Remember cookies written by earlier logins are decrypted with this key, so changing
			// it makes existing cookies unreadable.
			DesUtils des =new DesUtils("<DES_KEY>");
			// True when the credentials came from the cookie. It decides whether a failure deletes
			// the cookie and whether a success writes a new one.
			boolean iscooked = false;
			
			if(tblOpUser == null){
				Cookie[] cookies = request.getCookies();
				try{
					if(cookies != null && loginnum == null){			//当不是因为用户主动切换身份退出系统才进行自动登陆
						// Only the first cookie with this name is used; the loop breaks after it
						// even when its value did not parse.
						for (Cookie cook : cookies){
							if("weixinchatonv".equals(cook.getName())){
								// The decrypted value must be username=password. A password
								// containing '=', e.g. "u=p=q", splits into 3 parts, so the cookie
								// is ignored.
								String[] namedandpass = des.decrypt(cook.getValue()).split("=");
								if(namedandpass.length ==2){
									username = namedandpass[0];
									// Assigns the inherited password field so the later steps and
									// cookie writes use the cookie's password.
									password = namedandpass[1];
									tblOpUser = new TblOpUser();
									tblOpUser.setUsername(username);
									tblOpUser.setPwd(password);
									iscooked = true;
								}
								break;	
							}
						}
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		
			// With no credentials, or with loginnum=logout, nothing is checked; a submitted user
			// that comes with the logout flag is not logged in either.
			if(tblOpUser == null || "logout".equals(loginnum) ) { 
				return rtnStr; 
			}
			
			HttpSession httpSession = request.getSession(true);
			// The user object enters the session before the check, so it is present even when the
			// check fails.
			httpSession.setAttribute("user", tblOpUser); 
			
			LoginBo lb=new LoginBo();
			username=tblOpUser.getUsername();
			password=tblOpUser.getPwd();

			ServiceResult sr=lb.checkLogin(tblOpUser, generateLoginHistory(username));
			// Reading via String.valueOf matches both a Boolean true and the string "true"; a
			// missing value becomes "null" and does not match.
			if(  "true".equals(String.valueOf((Object) sr.get("locked"))) ){
				this.addActionMessage("您的登录尝试已失败，用户名密码错误或帐户已锁定！");
				if(iscooked){
					// A cookie with the same name and a max age of 0 tells the browser to drop the
					// stored remember cookie.
					Cookie newcookie = new Cookie("weixinchatonv",des.encrypt(username + "=" +  password));
					newcookie.setMaxAge(0);
					newcookie.setPath("/");
					response.addCookie(newcookie);
				}

				return rtnStr;
			}
			
			if(sr.isSuccess()) {
				// Only form logins write the cookie, so a cookie login does not renew it. The
				// lifetime is 60*60*24*7 = 604800 seconds, i.e. seven days.
				if(!iscooked){
					Cookie newcookie = new Cookie("weixinchatonv",des.encrypt(username + "=" +  password));
					newcookie.setMaxAge(60*60*24*7);
					response.addCookie(newcookie);
				}
				// Copies the named entries from the check result into the session map under the
				// same keys.
				Map session =WebUtils.getSession();
				session.put("COMMON_USERINFO", sr.get("COMMON_USERINFO"));
				session.put("COMMON_PERMIT_SERVICE", sr.get("COMMON_PERMIT_SERVICE"));
				session.put("COMMON_APP_LIST", sr.get("COMMON_APP_LIST"));
				session.put("COMMON_APPID", sr.get("COMMON_APPID"));
				session.put("COMMON_APPNAME", sr.get("COMMON_APPNAME"));
				session.put("COMMON_TABLIST", sr.get("COMMON_TABLIST"));
				session.put("COMMON_TABLELIST", sr.get("COMMON_TABLELIST"));		//系统授权的对象
				session.put("SYSTEMINFO", sr.get("SYSTEMINFO"));
				session.put("COMMON_LOCALE", sr.get("COMMON_LOCALE"));				//多语言下存储用户选择的语言类型
				session.put("DATA_LINK_CF",sr.get("DATA_LINK_CF"));	//数据源配置
				session.put("DATA_LINK_TP",sr.get("DATA_LINK_TP"));
				
				// A static value is overwritten with this request's context path, so it holds
				// whatever the latest successful login set.
				SysConstant.APPPATH = getRequest().getContextPath();

				appName=(String) sr.get("appName");

				AppContext appContext=new AppContext();
				appContext.setTabId("acf000001");
				request.setAttribute("appContext", appContext);

				// Any non-empty status other than "success" fills userLoginName and lastPwdDate;
				// otherwise both stay null.
				if(sr.get("checkedstaus") != null && !"".equals(sr.get("checkedstaus")) && !"success".equals(sr.get("checkedstaus")))
				{
					userLoginName = username;
					lastPwdDate = (String) sr.get("lastPwdDate");
				}
				if("OPERATION".equals(sr.get("SYSTYPE"))){
				}

				// A non-empty rtnURL already on the action takes priority over the default index
				// page; both cases return "redirectURL".
				if(rtnURL != null&&!rtnURL.equals("")){
					System.out.println("将要返回到："+rtnURL);
					return "redirectURL";
				}
				rtnURL = "/WeiXin_index.action";
				return "redirectURL";
			}else {
				// A form failure shows the checker's message, while a cookie failure silently
				// deletes the cookie.
				if(!iscooked){
					this.addActionMessage(sr.getRtnInfo());
				}else{
					Cookie newcookie = new Cookie("weixinchatonv",des.encrypt(username + "=" +  password));
					newcookie.setMaxAge(0);
					newcookie.setPath("/");
					response.addCookie(newcookie);
				}

				return rtnStr;
			}
		} catch (BusiException e) {
			// All three exception types produce the same message and result.
			e.printStackTrace();
			this.addActionMessage("用户名密码错误，或无效的用户！");
			return rtnStr;
		} catch (ServiceException e) {
			e.printStackTrace();
			this.addActionMessage("用户名密码错误，或无效的用户！");
			return rtnStr;
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage("用户名密码错误，或无效的用户！");
			return rtnStr;
		}
	}
	public void setLeftlist(List leftlist) {
		this.leftlist = leftlist;
	}
	public List getLeftlist() {
		return leftlist;
	}
	public void setRightlist(List rightlist) {
		this.rightlist = rightlist;
	}
	public List getRightlist() {
		return rightlist;
	}
	public String getExplorer() {
		return explorer;
	}
	public void setExplorer(String explorer) {
		this.explorer = explorer;
	}
	public String getOperatingSystem() {
		return operatingSystem;
	}
	public void setOperatingSystem(String operatingSystem) {
		this.operatingSystem = operatingSystem;
	}
	/**
	 * 获取登出标识符
	 * @return
	 */
	public String getLoginnum() {
		return loginnum;
	}
	/**
	 * 设置登出标识符
	 * @param loginnum
	 */
	public void setLoginnum(String loginnum) {
		this.loginnum = loginnum;
	}
	/**
	 * 获取密码最后修改日期
	 * @return
	 */
	public String getLastPwdDate() {
		return lastPwdDate;
	}
	/**
	 * 设置密码最后修改日期
	 * @param lastPwdDate
	 */
	public void setLastPwdDate(String lastPwdDate) {
		this.lastPwdDate = lastPwdDate;
	}
	/**
	 * 获取用户登录名
	 * @return
	 */
	public String getUserLoginName() {
		return userLoginName;
	}
	/**
	 * 设置用户登录名
	 * @param userLoginName
	 */
	public void setUserLoginName(String userLoginName) {
		this.userLoginName = userLoginName;
	}
	/**
	 * 获取APP Name
	 * @return
	 */
	public String getAppName() {
		return appName;
	}
	/**
	 * 设置APP Name<br>
	 * @param appName
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}
	/**
	 * 获取用户信息
	 * @return
	 */
	public TblOpUser getTblOpUser() {
		return tblOpUser;
	}
	/**
	 * 设置用户信息
	 * @param tblOpUser
	 */
	public void setTblOpUser(TblOpUser tblOpUser) {
		this.tblOpUser = tblOpUser;
	}

	public List<TpSysTab> getTabList() {
		return tabList;
	}

	public void setTabList(List<TpSysTab> tabList) {
		this.tabList = tabList;
	}

	@Override
	public boolean getIsNotice() {
		return isNotice;
	}

	@Override
	public void setIsNotice(boolean isNotice) {
		this.isNotice = isNotice;
	}

	@Override
	public OpSysMaintenance getMaintenance() {
		return maintenance;
	}

	@Override
	public void setMaintenance(OpSysMaintenance maintenance) {
		this.maintenance = maintenance;
	}

}
