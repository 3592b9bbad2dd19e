/*
 * Completes a single sign-on: main optionally verifies an encrypted loginnum token, takes the
 * UserInfo cached under the key for username, and turns it through SingleLoginService into session
 * entries. It then returns 'maintenance', or 'redirectURL' after loading notice and home-page
 * data, or 'loginpage' on any rejection or error.
 */
package com.meltevo.platform.login.modlogin;

import com.zentario.core.service.CCCached;
import com.zentario.core.service.ServiceResult;
import com.zentario.core.utils.ConfUtil;
import com.meltevo.common.SysConstant;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.opcf.OpSysMaintenance;
import com.meltevo.platform.activity.task.modtask.ActivityManageBo;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.homeitems.modmainpage.MainPageBo;
import com.meltevo.platform.login.service.SingleLoginService;
import com.meltevo.platform.wechat.modweilayout.InitZentarioAppliaction;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.KeyUtil;
import com.meltevo.util.WebUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

public class SingleLoginAction extends BaseAction {

	private static final Log log = LogFactory.getLog(SingleLoginAction.class);

	/**
	 * Only stored and returned; main never reads it.
	 */
	private String randomNum;
	
	private OpSysMaintenance maintenance;
	
	private boolean isNotice; //公告标识符：是否有公告
	
	private List leftlist;

	private List rightlist;
	
	//第三方登录参数
	private String username;
	
	private String appName;
	
	//第三方企业单点登录校验
	private String loginnum;

	/**
	 * <method name> : main 
	 * <description> : 单点登录
	 * 	1.按配置的校验级别校验登录标识
	 * 	2.从缓存中取出用户信息并写入会话
	 */
	public String main(){
		
		String levelstr = ConfUtil.getCCPropertie("com.zentario.app.login.auth.level");
		// A null levelstr also enables the token check, since only an exact '0' or '2' skips it.
		if(!"0".equals(levelstr) && !"2".equals(levelstr)){
			//第三方企业单点登录校验
			try {
				if(loginnum == null || "".equals(loginnum)){
					this.addActionMessage("非法登录！");
					return "loginpage";
				}
				DesUtils des=new DesUtils("DES_KEY_PLACEHOLDER");// 自定义密钥
				String decryption = des.decrypt(loginnum);//解密登录标识
				// Drops the first six characters of the decrypted text; a shorter result throws,
				// and the catch turns that into the 'loginpage' rejection. For example, any six
				// characters followed by 'cclogin' pass.
				String biaoshi = decryption.substring(6);
				if(!"cclogin".equals(biaoshi)){
					this.addActionMessage("非法登录！");
					return "loginpage";
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.addActionMessage("非法登录！");
				return "loginpage";
			}
		}
		
		try {
			// Only null is rejected; an empty username still goes on to the cache lookup.
			if(username == null){
				this.addActionMessage("非法登录！");
				return "loginpage";
			}
			HttpServletRequest request = ServletActionContext.getRequest();
			CCCached ccc = CCCached.getInstance();
			String key = KeyUtil.getKey(username);
			
			// The entry is removed straight after this read and before setLogInfo runs, so it is
			// gone even if the rest of the sign-on fails.
			UserInfo userInfo = (UserInfo) ccc.get(key);
			//销毁缓存
			ccc.remove(key);
			
			SingleLoginService sls = new SingleLoginService();
			try {
				ServiceResult sr = sls.setLogInfo(userInfo);
				//保存用户登录信息
				Map session = WebUtils.getSession();
				// Copies the service result's entries under the same keys; DATA_LINK_CF and
				// DATA_LINK_TP are not among them.
				session.put("COMMON_USERINFO", sr.get("COMMON_USERINFO"));
				session.put("COMMON_PERMIT_SERVICE", sr.get("COMMON_PERMIT_SERVICE"));
				session.put("COMMON_APP_LIST", sr.get("COMMON_APP_LIST"));
				session.put("COMMON_APPID", sr.get("COMMON_APPID"));
				session.put("COMMON_APPNAME", sr.get("COMMON_APPNAME"));
				session.put("COMMON_TABLIST", sr.get("COMMON_TABLIST"));
				session.put("COMMON_TABLELIST", sr.get("COMMON_TABLELIST"));
				session.put("SYSTEMINFO", sr.get("SYSTEMINFO"));
				session.put("COMMON_LOCALE", sr.get("COMMON_LOCALE"));
				SysConstant.APPPATH = this.getRequest().getContextPath();
				appName = (String) sr.get("appName");
				
				AppContext appContext = new AppContext();
				appContext.setTabId("acf000001");
				request.setAttribute("appContext", appContext);
				//执行返回URL
				if (rtnURL != null && !rtnURL.equals("")) {
					System.out.println("将要返回到：" + rtnURL);
				} else {
					rtnURL = "/home_mainPage.action";
				}
				//判断系统是否维护期间返回对应页面
				if (sr.get("maintenance") != null) {
					// Maintenance returns early, so the notice, home-page, logo and layout steps
					// below are skipped.
					maintenance = (OpSysMaintenance)sr.get("maintenance");
					return "maintenance";
				}
				
				//查询公告
				ActivityManageBo bo = new ActivityManageBo();
				ServiceResult sr1 = bo.getNotice();
				isNotice = (Boolean)sr1.get("notice");
				
				//查询首页信息
				MainPageBo mbo = new MainPageBo();
				ServiceResult ssr = mbo.queryDisplay();
				if(ssr.isSuccess()){
					leftlist = (List)ssr.get("leftlist");
					rightlist = (List)ssr.get("rightlist");
				}
				
				// getRealPath("/") gives the web application's file-system root, which
				// logincheckapplogo receives along with the user.
				String requestURI = request.getRealPath("/");
				sls.logincheckapplogo(userInfo,requestURI);
				   
				// Layout initialisation failures are printed and do not stop the redirect; this is
				// the last step before it.
				try{
				    Map initmap = new HashMap();
		            initmap.put("executeType", "initWeiLayout");
		            initmap.put("dblink", userInfo.getDbIndex());
				     new InitZentarioAppliaction().execute(initmap);
				  }catch(Exception e1){
				    e1.printStackTrace();
				  }
				return "redirectURL";
			} catch (Exception e) {
				// Any failure after the cache read lands here and returns 'loginpage' without an
				// action message.
				System.out.println("单点登录出错了");
				e.printStackTrace();
				return "loginpage";
			}
			
		} catch (Exception e) {
			// Catches failures from the cache lookup itself, also without an action message.
			e.printStackTrace();
			return "loginpage";
		}
	}



	public OpSysMaintenance getMaintenance() {
		return maintenance;
	}

	public void setMaintenance(OpSysMaintenance maintenance) {
		this.maintenance = maintenance;
	}

	public String getRandomNum() {
		return randomNum;
	}

	public void setRandomNum(String randomNum) {
		this.randomNum = randomNum;
	}



	public boolean getIsNotice() {
		return isNotice;
	}



	public void setIsNotice(boolean isNotice) {
		this.isNotice = isNotice;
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


	public String getUsername() {
		return username;
	}


	public void setUsername(String username) {
		this.username = username;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getLoginnum() {
		return loginnum;
	}

	public void setLoginnum(String loginnum) {
		this.loginnum = loginnum;
	}
	
	
	
}
