/*
 * Handles a user's changes to their own account: the password, and loading or saving their
 * profile. userPWModify has two modes. When an "id" is given, it checks the old password against
 * the stored MD5 hash. Otherwise it changes the session user's password without that check.
 * UserSelfModify either loads the logged-in user, or saves a submitted user after checking that a
 * changed login name is unique. After saving, it re-syncs the session's UserInfo, locale, tab list
 * and app list, notifies the chatter service, and clears role forecast rows when the user opts out
 * of forecasting.
 */
package com.meltevo.platform.ui.setup.service.userself;

import com.zentario.chatter.service.ChatterService;
import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.zentario.core.utils.ConfUtil;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysApp;
import com.meltevo.dbu.oltp.TpSysForecastManager;
import com.meltevo.dbu.oltp.TpSysForecastSHare;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.dbu.opcf.TblOpUser;
import com.meltevo.platform.app.service.AppService;
import com.meltevo.platform.ui.setup.modpasswordPolicy.PasswordPolicyValidate;
import com.meltevo.platform.ui.setup.service.usermanage.UserManageService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.Localizer;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import md5.MD5;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;

public class UserSelfService extends BaseService {

	private static final long serialVersionUID = 1L;

	/**
	 * The mode is chosen by whether "id" is present. Each rejection returns at once with success
	 * false and a message in rtnInfo. Nothing is written unless the password policy accepts the
	 * new password.
	 */
	public ServiceResult userPWModify(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
				if(vs.get("id")!=null){
					String oldpw = (String) vs.get("oldpw");
					List<TpSysUser> list = queryByIdNoSession(TpSysUser.class, (String)vs.get("id"));
					if(list.size()==1){
						TpSysUser user = list.get(0);
						// The stored pwd holds an MD5 hash, so the typed old password is hashed
						// before the comparison.
						if(user.getPwd().equals(MD5.ToMD5(oldpw))){
							// The policy check returns the literal "success" when the password is
							// accepted. Any other string is passed back to the caller unchanged as
							// the failure message.
							String checkstatus =  PasswordPolicyValidate.checkedPasswordInput((String) vs.get("newpw"), vs.getUserInfo().getOrgId(),user);
							if(!"success".equals(checkstatus)){
								sr.setRtnInfo(checkstatus);
								sr.setSuccess(false);
								return sr;
							}
							user.setPwd(MD5.ToMD5((String) vs.get("newpw")));
							user.setLatestPswDate(new Date());
					    	update(user);	
					    	sr.setSuccess(true);
					    	sr.setRtnInfo("密码修改成功！");
					    	return sr;
						}else{
							sr.setRtnInfo("输入的旧密码不正确");
					    	sr.setSuccess(false);
					    	return sr;
						}
					}else{
						sr.setRtnInfo("用户查询出现错误");
					    sr.setSuccess(false);
					    return sr;
					}
				}else{		
					// This branch changes the session user's own password, found through the
					// session's user id, and asks for no old password.
					List<TpSysUser> list = queryByIdNoSession(TpSysUser.class, vs.getUserInfo().getUserId());
					if(list.size()==1){
						TpSysUser user = list.get(0);
						String checkstatus =  PasswordPolicyValidate.checkedPasswordInput((String) vs.get("newpw"), vs.getUserInfo().getOrgId(),user);
				    	if(!"success".equals(checkstatus)){
							sr.setRtnInfo(checkstatus);
							sr.setSuccess(false);
							return sr;
						}				    	
				    	user.setPwd(MD5.ToMD5((String) vs.get("newpw")));
				    	user.setLatestPswDate(new Date());
				    	update(user);
				    	sr.setSuccess(true);
				    	sr.setRtnInfo("密码修改成功！");
					}
					
			    	sr.setSuccess(true);
			    	return sr;
				}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}


	/**
	 * If "user" is absent, it only reads the logged-in user for display. If present, the submitted
	 * TpSysUser is persisted, and the session and related services are brought in line with it.
	 */
	public ServiceResult UserSelfModify(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			if(vs.get("user")!=null){
				TpSysUser user = (TpSysUser) vs.get("user");
				// The stored row is reread so the old login name can be compared with the
				// submitted one.
				List<TpSysUser> list = queryByIdNoSession(TpSysUser.class, user.getId());	

				String loginname = list.get(0).getLoginName();
				Map session = WebUtils.getSession();
				// Uniqueness is checked only when the login name actually changed.
				if (!loginname.equals(user.getLoginName())) {
	    			String version = ConfUtil.getCCPropertie("com.zentario.app.version");
	    			// The version property decides where login names live. On the PRIVATE version,
	    			// that is the local ccuser table. Otherwise it is the public-context TblOpUser
	    			// table.
	    			if ("PRIVATE".equals(version.toUpperCase())) {
		    			List templist = queryBySQL("select id from ccuser where loginname='"+escapeSql(user.getLoginName())+"'");
		    			if(templist.size()>0){
		    				sr.setSuccess(false);
		    				sr.setRtnInfo("登录用户名已经存在");
		    				return sr;
		    			}   		
	    			} else {
	    		    	// The new name must be free in the public table first. Then the public row
	    		    	// keyed by the old name is renamed and committed, before the local user
	    		    	// row is updated.
	    		    	DataContext pbuCtx = DButil.getPublicContext();
	    		    	Expression expopuser = ExpressionFactory.matchExp("username", user.getLoginName());
	    		    	SelectQuery qrOpUser = new SelectQuery(TblOpUser.class, expopuser);
	    		    	List templist = pbuCtx.performQuery(qrOpUser);
		    			if(templist.size()>0){
		    				sr.setSuccess(false);
		    				sr.setRtnInfo("登录用户名已经存在");
		    				return sr;
		    			}   

	    		    	expopuser = ExpressionFactory.matchExp("username", loginname);
	    		    	qrOpUser = new SelectQuery(TblOpUser.class, expopuser);
	    		    	List<TblOpUser> oplist = pbuCtx.performQuery(qrOpUser);
	    		    	if(oplist.size()>0){
	    		    		oplist.get(0).setUsername(user.getLoginName());
	    		    		pbuCtx.commitChanges();
	    		    	}
					} 
				}  
					
				user.setName(user.getLastName()+user.getFirstName());
				
		    	update(user);	
		    	
		    	// Only fields of the session UserInfo that differ are changed, and b records
		    	// whether any did so the object is put back under COMMON_USERINFO.
		    	UserInfo ui = (UserInfo)session.get("COMMON_USERINFO");
		    	boolean b = false;
		    	//用户名变化了
		    	if (!ui.getUserName().equals(user.getLastName()+user.getFirstName())) {
		    		// Null name parts become empty strings before the session user name is built.
		    		if(user.getLastName()==null){
		    			user.setLastName("");
		    		}
		    		if(user.getFirstName()==null){
		    			user.setFirstName("");
		    		}
		    		ui.setUserName(user.getLastName()+user.getFirstName());
		    		b=true;
		    	}
		    	//修改了展示名称
		    	if (!ui.getAlias().equals(user.getAlias())) {
		    		ui.setAlias(user.getAlias());
		    		b=true;
		    	}
		    	//修改了真实名称
		    	if (!ui.getRealName().equals(user.getName())) {
		    		ui.setRealName(user.getName());
		    		b=true;
		    	}
		    	if(b)
		    	session.put("COMMON_USERINFO", ui);
		    	//修改了语言
		    	if(!LocalUtils.getCurrentLanguage().equals(user.getLanguageLocaleKey()))
		    	{
		    		// On a language change, the locale and a new Localizer are installed. The tab
		    		// list is rebuilt by calling appChange for the current COMMON_APPID, and the
		    		// visible apps are reloaded in the new language for the user's profile.
		    		ui.setLanguage(user.getLanguageLocaleKey());
		    		 //创建locale对象
		            Locale locale = new Locale(user.getLanguageLocaleKey());
		            //设置locale
		            LocalUtils.setLocale(locale);

		            Localizer local = new Localizer(user.getLanguageLocaleKey());
		            session.put("COMMON_LOCALE", local);
		            
		            AppService appService = new AppService();
		    		//改变语系之后重新加载面板和列表
		    		ValueSet tempvs = new ValueSet();
		    		tempvs.put("appId", session.get("COMMON_APPID"));
		    		ServiceResult tempsr =  appService.appChange(tempvs);
		    		if (tempsr.isSuccess()) {
		    			session.put("COMMON_TABLIST", tempsr.get("COMMON_TABLIST"));
		    		}
		    		
		    		List<TpSysApp> appList = new ArrayList<TpSysApp>();
		    		String profileId = ui.getProfileId();
		    		String localLang = ui.getLanguage();
		    		String defaultAppId = "";
		    			List<Map> visableApps = appService.getVisibleAppList(localLang, profileId);
		    			for(Map theApp:visableApps){
		    				// Each app map becomes a TpSysApp bean, with its label copied from the
		    				// map's "labelName" entry.
		    				TpSysApp tpSysApp = (TpSysApp)BeanUtils.mapToBean(theApp,TpSysApp.class);
		    				tpSysApp.setApplabel((String)theApp.get("labelName"));
		    				appList.add(tpSysApp);
		    			}

		    		session.put("COMMON_APP_LIST", appList);
		    	}
		    	
			try {
				ChatterService chatservice = new ChatterService();
				vs.put("userid", user.getId());
				vs.put("serviceType", "updateUser");
				// A chatter failure is printed and swallowed, so the profile save still reports
				// success.
				chatservice.execute(vs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				String isf =  user.getIsForeCast();
	 			// Opting out removes the role's forecast manager and share rows. This happens only
	 			// when this user is the role's first listed manager.
	 			if("false".equals(isf)){//修改为不参与预测则自动推荐的表数据都删除
					String uid = user.getId();
					List<TpSysUser> ulist=queryById(TpSysUser.class,uid);
					if(ulist.size()>0){
						String rid = ulist.get(0).getRole();
						List<TpSysForecastManager> fmlist = query(TpSysForecastManager.class,"roleid='"+escapeSql(rid)+"'");
						if(fmlist.size()>0){
							String fmuid = fmlist.get(0).getUserid();
							if(uid.equals(fmuid)&&!"".equals(fmuid)){
								deleteBySQL(TpSysForecastManager.class,"roleid='"+escapeSql(rid)+"'");
								deleteBySQL(TpSysForecastSHare.class,"roleid='"+escapeSql(rid)+"'");
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		    	sr.setSuccess(true);
				return sr;
			}else{
				// For display mode, the user list is enriched with relation names by
				// UserManageService before it is returned.
				List<TpSysUser> list = queryById(TpSysUser.class, WebUtils.getLoginUserId());
				UserManageService ums = new UserManageService();
				list = ums.getRelationName(list);
				sr.put("list", list);
				sr.setSuccess(true);
	    		return sr;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubling the quote keeps a value such as O'Neil inside one SQL literal as 'O''Neil'.
		return value == null ? null : value.replace("'", "''");
	}

}
