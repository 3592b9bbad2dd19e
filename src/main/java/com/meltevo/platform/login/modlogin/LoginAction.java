/*
 * Handles form sign-in: userLogin builds a login-history record from the request, passes it with
 * the submitted credentials to LoginBo.checkLogin, and on success copies the returned entries into
 * the session and runs the layout initialiser. It then returns 'updatepwd', 'maintenance' or
 * 'redirectURL', filling fields such as maintenance, isNotice and the two lists along the way,
 * while a locked or failed check returns 'input' with an action message. getIpAddr supplies the
 * client address for the history record, preferring proxy headers.
 */
package com.meltevo.platform.login.modlogin;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.SysConstant;
import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.common.exceptions.ServiceException;
import com.meltevo.dbu.oltp.TpSysLoginHistory;
import com.meltevo.dbu.oltp.TpSysTab;
import com.meltevo.dbu.opcf.OpSysMaintenance;
import com.meltevo.dbu.opcf.TblOpUser;
import com.meltevo.platform.activity.task.modtask.ActivityManageBo;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.homeitems.modmainpage.MainPageBo;
import com.meltevo.platform.wechat.modweilayout.InitZentarioAppliaction;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.WebUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

public class LoginAction extends BaseAction {

	private static final Log log = LogFactory.getLog(LoginAction.class);
	private String explorer;//浏览器
	private String operatingSystem;//操作系统
	private TblOpUser tblOpUser;
	private String appName;
	private List<TpSysTab> tabList;
	private String userLoginName;
	private String lastPwdDate;
	private boolean isNotice;
	private OpSysMaintenance maintenance;
	/**
	 * leftlist and rightlist come from MainPageBo.queryDisplay and stay unset if that query fails.
	 */
	private List leftlist;
	private List rightlist;

	/**
	 * <method name> : userLogin 
	 * <description> : 用户登录
	 */
	public String userLogin(){
		HttpServletRequest request = ServletActionContext.getRequest();
		// getSession(true) creates a session if none exists; the submitted user object is stored
		// under 'user' before any check, so it stays there even when login fails.
		HttpSession httpSession = request.getSession(true);
		//将用户登录信息存储在HttpSession当中
		httpSession.setAttribute("user", tblOpUser);
		
		String rtnStr = "input";
		LoginBo lb= new LoginBo();
		// This sits outside the try block, so a null tblOpUser throws NullPointerException out of
		// the method.
		String username= tblOpUser.getUsername();
		try {
			// The history record is built before the check and handed to loginDistribute together
			// with the credentials.
			ServiceResult sr=lb.checkLogin(tblOpUser,generateLoginHistory(username));
			// String.valueOf accepts either Boolean true or the string 'true'; a missing entry
			// gives 'null' and falls through.
			if("true".equals(String.valueOf((Object) sr.get("locked")))){
				addActionMessage("您的登录尝试已失败，用户名密码错误或帐户已锁定！");
				return rtnStr;
			}else if(sr.isSuccess()){
				// Copies each result entry into the session map under the same key.
				Map session = WebUtils.getSession();
				session.put("COMMON_USERINFO", sr.get("COMMON_USERINFO"));
				session.put("COMMON_PERMIT_SERVICE", sr.get("COMMON_PERMIT_SERVICE"));
				session.put("COMMON_APP_LIST", sr.get("COMMON_APP_LIST"));
				session.put("COMMON_APPID", sr.get("COMMON_APPID"));
				session.put("COMMON_APPNAME", sr.get("COMMON_APPNAME"));
				session.put("COMMON_TABLIST", sr.get("COMMON_TABLIST"));
				session.put("COMMON_TABLELIST", sr.get("COMMON_TABLELIST"));
				session.put("SYSTEMINFO", sr.get("SYSTEMINFO"));
				session.put("COMMON_LOCALE", sr.get("COMMON_LOCALE"));
				session.put("DATA_LINK_CF", sr.get("DATA_LINK_CF"));
				session.put("DATA_LINK_TP", sr.get("DATA_LINK_TP"));
				// APPPATH is a static field, so each successful login overwrites it for all
				// requests.
				SysConstant.APPPATH = this.getRequest().getContextPath();
				appName = (String) sr.get("appName");
				
				AppContext appContext = new AppContext();
				appContext.setTabId("acf000001");
				request.setAttribute("appContext", appContext);
				
				// Layout initialisation errors are printed and ignored so they cannot fail the
				// login; because this runs before the password-status and maintenance checks, it
				// also happens on those paths.
				try{
				    Map initmap = new HashMap();
		            initmap.put("executeType", "initWeiLayout");
		            initmap.put("dblink", ((UserInfo)(sr.get("COMMON_USERINFO"))).getDbIndex());
				     new InitZentarioAppliaction().execute(initmap);
				  }catch(Exception e1){
				    e1.printStackTrace();
				  }
				
				// 获取登录密码返回状态
				if(!(sr.get("checkedstaus") == null || "".equals(sr.get("checkedstaus"))) 
						&& !"success".equals(sr.get("checkedstaus"))) {
					// Reached when checkedstaus is not null, not empty and not 'success'; null, ''
					// and 'success' all continue. This return comes before rtnURL gets its default
					// and before the maintenance check.
					userLoginName = username;
					lastPwdDate =  (String) sr.get("lastPwdDate");
					return "updatepwd";
				}
				rtnStr=sr.getRtnPage();
				log.info("[INFO]登陆成功");
				
				//运营系统的用户跳转到operation开头的流程
				if("OPERATION".equals(sr.get("SYSTYPE"))){
					rtnStr="operation";
				}
				
				//执行返回URL
				if (rtnURL != null && !rtnURL.equals("")) {
					System.out.println("将要返回到：" + rtnURL);
				} else {
					// A non-empty rtnURL is kept; only null or '' falls back to the home page.
					rtnURL = "/home_mainPage.action";
				}
				
				//判断系统是否维护期间返回对应页面
				if (sr.get("maintenance") != null) {
					// Maintenance takes precedence and returns before the notice and home-page
					// queries run.
					maintenance = (OpSysMaintenance)sr.get("maintenance");
					rtnStr = "maintenance";
					return rtnStr;
				}
				//查询公告
				ActivityManageBo bo = new ActivityManageBo();
				ServiceResult sr1 = bo.getNotice();
				// A missing notice entry throws on unboxing and lands in the generic catch below.
				isNotice = (Boolean)sr1.get("notice");
				
				//查询首页信息
				MainPageBo mbo = new MainPageBo();
				ServiceResult ssr = mbo.queryDisplay();
				if(ssr.isSuccess()){
					leftlist = (List)ssr.get("leftlist");
					rightlist = (List)ssr.get("rightlist");
				}
				return "redirectURL";
			}else {
				addActionMessage(sr.getRtnInfo());
			}
		}catch (BusiException e) {
			// All three exception types produce the same credential message, so the cause shows
			// only in the printed stack trace.
			e.printStackTrace();
			addActionMessage("用户名密码错误，或无效的用户！");
		} catch (ServiceException e) {
			e.printStackTrace();
			addActionMessage("用户名密码错误，或无效的用户！");
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage("用户名密码错误，或无效的用户！");
		}
		return rtnStr;
	}
	
	/**
	 * <method name> : recordLoginHistory 
	 * <description> : 登陆历史信息记录
	 * @param username 用户名称
	 * @param userInfo 用户信息
	 * @param status 状态信息
	 */
	public Boolean recordLoginHistory(String username,UserInfo userInfo,String status){
		// Builds the same record as generateLoginHistory plus the status and passes it to
		// LoginBo.recordLoginHistory; any exception is printed, and the caller gets null in every
		// case.
		LoginBo lb= new LoginBo();
		HttpServletRequest request = ServletActionContext.getRequest();
		String headInfo = request.getHeader("User-Agent");
		String theIp = getIpAddr(request);	
		try {
			TpSysLoginHistory loginHistory = new TpSysLoginHistory();
			loginHistory.setExplorer(explorer);//浏览器
			loginHistory.setOperatingSystem(operatingSystem);//操作系统
			loginHistory.setLoginUser(username);//登录用户
			loginHistory.setLoginType("web");//登录类型  暂定WEB
			loginHistory.setStatus(status);//登录状态转标识   成功失败
			loginHistory.setLoginTime(new Date());//登录时间
			loginHistory.setSourceIp(theIp);
			loginHistory.setRemark(headInfo);
			lb.recordLoginHistory(loginHistory,userInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Takes browser and OS from the action fields, the client IP from getIpAddr and the User-Agent
	 * header as the remark, and leaves status unset. Returns null only if building the record
	 * throws.
	 */
	public TpSysLoginHistory generateLoginHistory(String username){
		HttpServletRequest request = ServletActionContext.getRequest();
		String headInfo = request.getHeader("User-Agent");
		String theIp = getIpAddr(request);	
		try {
			TpSysLoginHistory loginHistory = new TpSysLoginHistory();
			loginHistory.setExplorer(explorer);//浏览器
			loginHistory.setOperatingSystem(operatingSystem);//操作系统
			loginHistory.setLoginUser(username);//登录用户
			loginHistory.setLoginType("web");//登录类型  暂定WEB
			loginHistory.setLoginTime(new Date());//登录时间
			loginHistory.setSourceIp(theIp);
			loginHistory.setRemark(headInfo);
			return loginHistory;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * <method name> : getIpAddr 
	 * <description> : 获取IP地址
	 * 优先取代理请求头中的地址
	 * @param request
	 * @return ip 
	 * String IP地址
	 */
	public String getIpAddr(HttpServletRequest request){
	    // Checks x-forwarded-for, then Proxy-Client-IP, then WL-Proxy-Client-IP, and treats null,
	    // empty or 'unknown' in any letter case as absent. For example, x-forwarded-for 'unknown'
	    // with Proxy-Client-IP set returns the Proxy-Client-IP value. A comma-separated forwarded
	    // list is returned whole.
	    String ip = request.getHeader("x-forwarded-for");
	    if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
	        ip = request.getHeader("Proxy-Client-IP");
	    }
	    if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
	        ip = request.getHeader("WL-Proxy-Client-IP");
	    }
	    if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
	        // Falls back to the socket peer address when no header gave a usable value.
	        ip = request.getRemoteAddr();
	    }
	    return ip;
	}
	
	/**get and set*/
	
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
	
	public String getLastPwdDate() {
		return lastPwdDate;
	}

	public void setLastPwdDate(String lastPwdDate) {
		this.lastPwdDate = lastPwdDate;
	}

	public String getUserLoginName() {
		return userLoginName;
	}

	public void setUserLoginName(String userLoginName) {
		this.userLoginName = userLoginName;
	}

	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public TblOpUser getTblOpUser() {
		return tblOpUser;
	}
	public void setTblOpUser(TblOpUser tblOpUser) {
		this.tblOpUser = tblOpUser;
	}
	public List<TpSysTab> getTabList() {
		return tabList;
	}
	public void setTabList(List<TpSysTab> tabList) {
		this.tabList = tabList;
	}

	/**
	 * Named getIsNotice, so the bean property is isNotice.
	 */
	public boolean getIsNotice() {
		return isNotice;
	}

	public void setIsNotice(boolean isNotice) {
		this.isNotice = isNotice;
	}

	public OpSysMaintenance getMaintenance() {
		return maintenance;
	}

	public void setMaintenance(OpSysMaintenance maintenance) {
		this.maintenance = maintenance;
	}

	public List getLeftlist() {
		return leftlist;
	}

	public void setLeftlist(List leftlist) {
		this.leftlist = leftlist;
	}

	public List getRightlist() {
		return rightlist;
	}

	public void setRightlist(List rightlist) {
		this.rightlist = rightlist;
	}

}
