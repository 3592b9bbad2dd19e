/*
 * Authenticates users for web pages, web-service calls and third-party sign-in in two deployment
 * modes. In public mode the login name is looked up in the shared public database to find the
 * organization, its licence and its tenant database. In private mode the organization, licence
 * window and database node come from configuration properties. Once an enabled tenant user
 * matches, the profile and role names are filled in and a UserInfo is built: setWSLogInfo for
 * service calls, or setLogInfo for web sessions, which adds apps, tabs, services and notices. The
 * profile's IP and hour limits are then checked, and the attempt goes to recordLoginHistory, which
 * counts recent failures and locks or releases the account. The methods share state through the
 * context fields and appVersion, so helpers such as addMapResult, checkLoginWithIP and setLogInfo
 * read whatever context the last login step set.
 */
package com.meltevo.platform.common;

import com.caucho.services.server.ServiceContext;
import com.zentario.core.service.CCCached;
import com.zentario.core.service.ServiceResult;
import com.zentario.core.utils.ConfUtil;
import com.zentario.database.mongo.MongoDBService;
import com.meltevo.common.SessionListener;
import com.meltevo.common.SystemInfo;
import com.meltevo.common.UserInfo;
import com.meltevo.common.UserInfoContext;
import com.meltevo.dbu.oltp.TpSysApp;
import com.meltevo.dbu.oltp.TpSysLoginHistory;
import com.meltevo.dbu.oltp.TpSysMyTabs;
import com.meltevo.dbu.oltp.TpSysProfile;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysRole;
import com.meltevo.dbu.oltp.TpSysTask;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.dbu.opcf.OpSysMaintenance;
import com.meltevo.dbu.opcf.TblOpDbindex;
import com.meltevo.dbu.opcf.TblOpLicence;
import com.meltevo.dbu.opcf.TblOpOrganization;
import com.meltevo.dbu.opcf.TblOpUser;
import com.meltevo.platform.common.constant.SysTimeZone;
import com.meltevo.platform.login.service.FindPWService;
import com.meltevo.platform.query.cachedquery.CachedQuery;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.ui.setup.modpasswordPolicy.PasswordPolicyValidate;
import com.meltevo.platform.ui.setup.service.changemydisplay.ChangeMyDisplayService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.KeyUtil;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.Localizer;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import md5.MD5;

import org.apache.cayenne.DataRow;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SQLTemplate;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.query.SortOrder;
import org.apache.struts2.ServletActionContext;

/**
 * Each login method writes the context fields before calling helpers such as addMapResult,
 * checkLoginWithProfile and setLogInfo, which read them back. recordLoginHistory may call
 * backUserLogin, which replaces userContext again in the middle of a login.
 */
public class LoginService {

	/**
	 * Tenant database context. In public mode it comes from the organization's first db index, and
	 * in private mode from the configured node. Every TpSysUser, profile, role, infoset and SQL
	 * template query in this class runs against it.
	 */
	private DataContext userContext;
	/**
	 * Shared database holding TblOpUser, organizations and licences, set by the public-mode paths.
	 * setLogInfo also hands it out as DATA_LINK_CF, so in private mode it holds whatever an
	 * earlier call on this instance left, possibly nothing.
	 */
	private DataContext publicContext;
	/**
	 * Private-mode node context. addMapResult falls back to it when userContext is null, and the
	 * private failure paths pass it to recordLoginHistory.
	 */
	private DataContext defaultContext;
	/**
	 * Shared cache instance. It is read here for the deployment version and written by the
	 * web-service logins with the logged-in UserInfo.
	 */
	CCCached ccc = CCCached.getInstance();
	
	/**
	 * Only loginDistribute overwrites this field, and setLogInfo reads it to decide whether to
	 * look up maintenance notices. An instance that never went through loginDistribute therefore
	 * keeps "public".
	 */
	String appVersion = "public";

	/**
	 * Routes a web login by the cached deployment version: "public" goes to checkLogin and
	 * "private" to checkVPCLogin. "hybrid", any other value and a missing entry (which
	 * String.valueOf turns into the text "null") all return null, so callers must handle a null
	 * result. loginType plays no part in the choice.
	 */
	public ServiceResult loginDistribute(String username, String password,
			TpSysLoginHistory loginhistory, String loginType)
			throws Exception {
		// Stored in the field rather than a local, so the setLogInfo call made later in the same
		// login sees the same version.
		appVersion = String.valueOf(ccc.get("ZENTARIO_APPLICATION_VERSION"));
		if ("public".equals(appVersion)) {
			 return this.checkLogin(username, password, loginhistory);
		}else if ("private".equals(appVersion)) {
			return this.checkVPCLogin(username, password, loginhistory);
			
		}else if ("hybrid".equals(appVersion)) {
			return null;
		}
		return null;

	}

	/**
	 * 用户登陆校验 （通过多租户数据库架构的用户校验）
	 * 
	 * @param username
	 *            用户登录名
	 * @param password
	 *            用户登陆口令
	 * @param loginhistory
	 *            登陆日志
	 * @return ServiceResult
	 * @throws Exception
	 */
	public ServiceResult checkLogin(String username, String password, TpSysLoginHistory loginhistory) throws Exception {

		SelectQuery query = null;
		ServiceResult sr = new ServiceResult();
		try {
			// The lookup uses the name without surrounding whitespace, so " user01 " and "user01"
			// find the same public-database row.
			if (username.length() != username.trim().length()) {
				username = username.trim();
			}
			// Exact-match expression; the name is bound as a value instead of being spliced into
			// an expression string.
			Expression exp = ExpressionFactory.matchExp("username", username);
			query = new SelectQuery(TblOpUser.class, exp);
			// 从公共库中读取用户信息，判断用户和口令是否合法
			setPublicContext(DButil.getPublicContext());
			// Only the first matching public user is used. checkUser then does the licence, tenant
			// database and password work.
			List<TblOpUser> loginUser = getPublicContext().performQuery(query);
			if (loginUser != null && loginUser.size() > 0) {
				sr = checkUser(loginUser.get(0), password, loginhistory);
			} else {
				// Code 0000 with the not-found message. No login history is written for unknown
				// names, because no tenant database is known yet.
				sr.setRtnCode("0000");
				sr.setRtnInfo("用户不存在！");
				sr.setSuccess(false);
			}
			return sr;
		} catch (Exception e) {
			// The stack trace is printed and the exception is rethrown, so database errors reach
			// the caller instead of becoming a failed ServiceResult.
			e.printStackTrace();
			throw e;
		}
	}
	
	/**后台用户模拟登录用（不做数据权限配置）
	 * @param userId
	 * @param dblink 用户登录账户所属文件空间的NODE
	 * @return
	 */
	public ServiceResult backUserLogin(String userId,String dblink) {
		 // Returned untouched when the user is missing or disabled, so a caller reading
		 // COMMON_USERINFO then gets nothing.
		 ServiceResult sr=new ServiceResult();
		 // Replaces this instance's userContext with the given node. Because recordLoginHistory
		 // calls this method, a failed login can switch the context used afterwards.
		 userContext=DButil.getUserContext(dblink);
		 Expression exp = Expression.fromString("id='" + userId+ "'");
		 SelectQuery query=new SelectQuery(TpSysUser.class, exp);
		 List<TpSysUser> tpuser= this.getUserContext().performQuery(query);
		 // No password is checked; any enabled user id yields a UserInfo. This is what lets
		 // recordLoginHistory build one for failed attempts.
		 if(tpuser.size()>0 && tpuser.get(0).getIsusing()){
			TpSysUser backUser = tpuser.get(0);
			// Read from configuration rather than from the cache used by loginDistribute. The
			// comparison ignores case, so "private" and "PRIVATE" both take the
			// configured-organization branch. The property must be set, since toUpperCase is
			// called on it.
			String appVersion = ConfUtil.getCCPropertie("com.zentario.app.version");

			// In private mode the organization name, code and package all come from configuration
			// properties.
			if ("PRIVATE".equals(appVersion.toUpperCase())) {
				String orgname = ConfUtil.getCCPropertie("zentario.private.orgname");
				String orgid = ConfUtil.getCCPropertie("zentario.private.orgcode");
				String orgpackage = ConfUtil.getCCPropertie("zentario.private.orgpackage");
				 sr=setWSLogInfo(backUser,dblink,orgname,orgid,orgpackage);
			}else{
				//获取登录的orgId和orgName和orgPackage的内容
				Expression expuser = Expression.fromString("username='" + backUser.getLoginName().trim()+ "'");
				// In public mode the organization is reached through the public user whose
				// username equals the trimmed tenant login name; the first match is used.
				query= new SelectQuery(TblOpUser.class, expuser);
				setPublicContext(DButil.getPublicContext());
				List<TblOpUser> loginUser = getPublicContext().performQuery(query);
				TblOpUser tblOpUser = loginUser.get(0);
				TblOpOrganization org1=tblOpUser.getOrganization();
				// setWSLogInfo marks the login type as WebService and sets success true.
				sr=setWSLogInfo(backUser,dblink,org1.getOrgname(),org1.getId(),org1.getOrgPackage());
			}
		}
	   return sr;
	}
	
	/**
	 * WebService用户登陆校验
	 * 
	 * @param username
	 *            用户登录名
	 * @param password
	 *            用户登陆口令
	 * @return 成功时返回SessionID，失败时返回"fail#"加错误信息
	 * @throws Exception
	 */
	public String checkWSLogin(String username, String password) throws Exception{
		// A null clientInfo makes the history record use "unknown" for browser, system, source IP
		// and remark.
		return checkWSLogin(username, password,null);
	}
	/**
	 * Only the exact value "private" selects the private path; a missing cache entry or any other
	 * value goes to the public path.
	 */
	public String checkWSLogin(String username, String password,Map clientInfo) throws Exception {
		String appVersion = String.valueOf(ccc.get("ZENTARIO_APPLICATION_VERSION"));
		if ("private".equals(appVersion)) {
			return checkVPCLogin(username,password,clientInfo);
		}
		return checkPBLogin(username,password,clientInfo);
	}
	
	/**
	 * Returns the HTTP session id on success, otherwise "fail#" followed by the message. For
	 * example, a wrong password returns "fail#" plus the wrong-credentials text.
	 */
	public String checkPBLogin(String username, String password,Map clientInfo) throws Exception {
		ServiceResult sr = new ServiceResult();
		
		String appVersion = String.valueOf(ccc.get("ZENTARIO_APPLICATION_VERSION"));
		// The name is trimmed unconditionally here, and the first public match decides the
		// organization.
		Expression expuser = ExpressionFactory.matchExp("username", username.trim());
		SelectQuery query = null;
			query = new SelectQuery(TblOpUser.class, expuser);
			setPublicContext(DButil.getPublicContext());
			List<TblOpUser> loginUser = getPublicContext().performQuery(query);
			if(loginUser!=null && loginUser.size()>0){
				TblOpUser tblOpUser =  loginUser.get(0);
				TblOpOrganization org1=tblOpUser.getOrganization();
				if(org1!=null){
					// The organization's first db index names the tenant database. With none, the
					// result is code 0002.
					List<TblOpDbindex> db=org1.getDbindex();
					if(db!=null && db.size()>0){
						String dbName=db.get(0).getDbindexname();
						setUserContext(DButil.getUserContext(dbName));
						Expression exp = Expression.fromString("loginName='" + tblOpUser.getUsername()+
								"' and pwd='"+MD5.ToMD5(password)+"'");
						// Both the login name and the MD5.ToMD5 form of the password are in the
						// filter. A wrong password and a missing tenant row therefore both give an
						// empty list and land in the 0003 branch.
						query= new SelectQuery(TpSysUser.class, exp);
						List<TpSysUser> tpuser= this.getUserContext().performQuery(query);
						// The request comes from the remote-service call context. Unlike the
						// map-returning variants, there is no fallback to the Struts request here.
						HttpServletRequest request = (HttpServletRequest)ServiceContext.getContextRequest();
						// The forwarded-for header is kept only in the remark; the source IP used
						// for checks comes from clientInfo.
						String headers = request.getHeader("x-forwarded-for");
						TpSysLoginHistory loginHistory = new TpSysLoginHistory();
						// clientInfo is read under the keys explorer, os and ip. The status starts
						// as SUCCESS, and recordLoginHistory replaces it for failed or locked
						// attempts.
						if(clientInfo!=null){
							String explorer = (String)clientInfo.get("explorer");
							String osinfo = (String)clientInfo.get("os");
							String sourceip = (String)clientInfo.get("ip");
							loginHistory.setExplorer(explorer);
							loginHistory.setOperatingSystem(osinfo);
							loginHistory.setLoginUser(username);
							loginHistory.setLoginType("CCWSAPI");
							loginHistory.setStatus("SUCCESS");
							loginHistory.setLoginTime(new Date());
							loginHistory.setSourceIp(sourceip);
							loginHistory.setRemark(clientInfo+"#header:"+headers);
						}else{
							// Without client info the source IP is the text "unknown", which is
							// not empty, so the profile check still runs. If the profile has IP
							// ranges, "unknown" cannot be split into four numbers and the result
							// is INVALID_IP.
							loginHistory.setExplorer("unknown");
							loginHistory.setOperatingSystem("unknown");
							loginHistory.setLoginUser(username);
							loginHistory.setLoginType("CCWSAPI");
							loginHistory.setStatus("SUCCESS");
							loginHistory.setLoginTime(new Date());
							loginHistory.setSourceIp("unknown");
							loginHistory.setRemark("unknown");
						}
						// A row must exist and be marked in use. A disabled user gets the same
						// 0003 message as a wrong password.
						if(tpuser.size()>0 && tpuser.get(0).getIsusing()){
								//防止列表为null时取数据引发异常
								if(tpuser.get(0).getProfileId()!=null && !"".equals(tpuser.get(0).getProfileId().trim())){
									 // The profile name is copied onto the user so setWSLogInfo
									 // can carry it. The profile row is expected to exist whenever
									 // the id is set.
									 query=new SelectQuery(TpSysProfile.class,Expression.fromString("id='" + tpuser.get(0).getProfileId()+ "'"));
									 List<TpSysProfile> userProfile=this.getUserContext().performQuery(query);
									 tpuser.get(0).setProfilename(userProfile.get(0).getProfilename());
								}
								if(tpuser.get(0).getRole()!=null && !"".equals(tpuser.get(0).getRole().trim())){
									// A missing role row leaves the role name unset instead of
									// failing the login.
									query=new SelectQuery(TpSysRole.class,Expression.fromString("roleid='" + tpuser.get(0).getRole()+ "'"));
									List<TpSysRole> userRole=this.getUserContext().performQuery(query);
									if(userRole!=null && userRole.size()>0)
										tpuser.get(0).setRolename(userRole.get(0).getRolename());
								}
								// The tenant database name becomes the UserInfo db index, which
								// DBMan in recordLoginHistory relies on.
								sr=setWSLogInfo(tpuser.get(0),dbName,org1.getOrgname(),org1.getId(),org1.getOrgPackage());
								
								//登陆成功后的操作，放至SESSION，建立SESSION
								HttpSession session = request.getSession();
								// The same UserInfo is stored in the session, bound to the current
								// thread and added to the cache. All three happen before the
								// profile and lock checks below.
								session.setAttribute("COMMON_USERINFO", sr.get("COMMON_USERINFO"));
								UserInfoContext.bindThreadUserInfo((UserInfo)sr.get("COMMON_USERINFO"));
								String sessionID = session.getId();
								UserInfo userInfo = (UserInfo) sr.get("COMMON_USERINFO");
								CCCached ccc = CCCached.getInstance();
								// The cache key is derived by KeyUtil.getKey from the login name
								// alone, with no random part.
								String key = KeyUtil.getKey(tpuser.get(0).getLoginName());
								ccc.add(key, userInfo);
								// 验证登录时间 和IP地址
								if(tpuser.get(0).getProfileId()!=null && !"".equals(tpuser.get(0).getProfileId().trim()) && loginHistory.getSourceIp()!=null && !"".equals(loginHistory.getSourceIp().trim())){
									String pid = tpuser.get(0).getProfileId();
									String logip = loginHistory.getSourceIp();
									String orgtz = org1.getTimeZone();
									String sta = checkLoginWithProfile(pid, logip, orgtz);
									if(sta.equals("SUCCESS")){
										sr.setSuccess(true);
									}
									else if(sta.equals("INVALID_IP")){
										sr.setSuccess(false);
										sr.setRtnInfo("您不在允许登录时间范围内或您的登录IP受到限制。");
									}
									else if(sta.equals("INVALID_HOUR")){
										sr.setSuccess(false);
										sr.setRtnInfo("您不在允许登录时间范围内或您的登录IP受到限制。");
									}
									// setWSLogInfo already set success true, so only INVALID_IP or
									// INVALID_HOUR turn it false and end the login here. Both
									// share one combined message.
									if(!sr.isSuccess()){
										return "fail#"+sr.getRtnInfo();
									}
								}
								// A locked account that gave the right password is passed as
								// LOCKED, so recordLoginHistory can decide whether the lock has
								// run out.
								String status ="SUCCESS";
								if("true".equals(String.valueOf(tpuser.get(0).getIslocked()))){ //用户账户已经锁定
									status = "LOCKED";
								}
								ServiceResult tsr=recordLoginHistory(this.getUserContext(),loginHistory,(UserInfo)sr.get("COMMON_USERINFO"),status,dbName);
								// recordLoginHistory puts "true" under locked when the account
								// stays or becomes locked; the session id is then withheld.
								if("true".equals(tsr.get("locked"))){
									sr.setRtnCode("0003");
									sr.setRtnInfo("您的登录尝试已失败，用户名密码错误或帐户已锁定！");
									return "fail#"+sr.getRtnInfo();
								}
								return sessionID;
						}else{
							sr.setRtnCode("0003");
							sr.setRtnInfo("用户名密码错误，或无效的用户！");
							sr.setSuccess(false);
							// A null UserInfo makes recordLoginHistory build one through
							// backUserLogin, so the failure is still counted against the user.
							ServiceResult tsr=this.recordLoginHistory(this.getUserContext(),loginHistory,null,"ERROR",dbName);
							if("true".equals(tsr.get("locked"))){
								sr.setRtnInfo("您的登录尝试已失败，用户名密码错误或帐户已锁定！");
							}
							return "fail#"+sr.getRtnInfo();
						}
						
					}else{
						// 0002 means the organization has no db index.
						sr.setRtnCode("0002");
						sr.setRtnInfo("数据库错误！");
						sr.setSuccess(false);
						return "fail#"+sr.getRtnInfo();
					}
				}else{
					// 0001 means the public user has no organization.
					sr.setRtnCode("0001");
					sr.setRtnInfo("组织不存在！");
					sr.setSuccess(false);
					return "fail#"+sr.getRtnInfo();
				}
			}else{
				// Unlike the other branches, this one falls through to the common return below,
				// which adds the "fail#" prefix.
				sr.setRtnCode("0000");
				sr.setRtnInfo("用户不存在！");
				sr.setSuccess(false);
			}
		return "fail#"+sr.getRtnInfo();
	}
	
	/**
	 * WebService用户登陆校验，返回会话ID、随机码和ServiceResult
	 * 
	 * @param username
	 *            用户登录名
	 * @param password
	 *            用户登陆口令
	 * @param clientInfo
	 *            客户端信息
	 * @return Map
	 * @throws Exception
	 */
	public Map checkNormalWSLogin(String username, String password,Map clientInfo) throws Exception {
		
		// Same dispatch as checkWSLogin, but the result is a map holding sessionID, ServiceResult
		// and, on success, randomNum.
		String appVersion = String.valueOf(ccc.get("ZENTARIO_APPLICATION_VERSION"));
		if ("private".equals(appVersion)) {
			return checkNormalVPCLogin(username,password,clientInfo);
		}
		return checkNormalPBLogin(username,password,clientInfo);
	}
	
/**
 * Private-mode map variant. Organization, node, time zone and licence window come from
 * configuration, and the password is compared in Java against the stored value rather than in the
 * query.
 */
public Map checkNormalVPCLogin(String username, String password,Map clientInfo) throws Exception {
	
		Map result = new HashMap();
		ServiceResult sr = new ServiceResult();
		SelectQuery query=null;
		String orgCode=ConfUtil.getCCPropertie("zentario.private.orgcode");
		String orgName=ConfUtil.getCCPropertie("zentario.private.orgname");
		String orgNode=ConfUtil.getCCPropertie("zentario.private.orgnode");
		String orgTimezone=ConfUtil.getCCPropertie("zentario.private.timezone");
		String orgPackage=ConfUtil.getCCPropertie("zentario.private.orgpackage");
		String beginDate=ConfUtil.getCCPropertie("zentario.app.private.licence.begindate");
		String endDate=ConfUtil.getCCPropertie("zentario.app.private.licence.enddate");
		String amount=ConfUtil.getCCPropertie("zentario.app.private.licence.amount");
		// Both defaultContext and userContext point at the configured node, so every later helper
		// query in this call hits the same database.
		defaultContext=DButil.getUserContext(orgNode);
		setUserContext(defaultContext);
		String licenceInfo=null;
		// A missing organization code is treated as no licence, giving code 0006.
		if(orgCode!=null){
			
			licenceInfo=orgCode+"#"+beginDate+"#"+endDate+"#"+amount+"#";
		}else{
			sr.setRtnCode("0006");
			sr.setSuccess(false);
			sr.setRtnInfo("未经授权的组织，请联系管理员！");
			result.put("sessionID","fail#"+sr.getRtnInfo());
    		result.put("ServiceResult", sr);
    		return result;
		}
		// The licence dates are parsed from configuration. The login is refused with 0005 when the
		// current time is before the parsed begin instant or after the parsed end instant.
		if(new Date().before(TimeUtil.parseString2Date(beginDate))||new Date().after(TimeUtil.parseString2Date(endDate))){
			sr.setRtnCode("0005");
			sr.setSuccess(false);
			sr.setRtnInfo("您的组织许可证已过期，请联系管理员！");
			// 判断是否超期
			result.put("sessionID","fail#"+sr.getRtnInfo());
    		result.put("ServiceResult", sr);
    		return result;
		}
		// The lookup uses the login name only, without trimming. The password is compared further
		// down.
		Expression myexp = ExpressionFactory.matchExp("loginName", username);
		query = new SelectQuery(TpSysUser.class, myexp);
		List<TpSysUser> userList = defaultContext.performQuery(query);
		if (userList.size()<1) {
			sr.setRtnCode("0000");
			sr.setRtnInfo("用户不存在！");
			sr.setSuccess(false);
			result.put("sessionID","fail#"+sr.getRtnInfo());
    		result.put("ServiceResult", sr);
    		return result;
		}
		//防止列表为null时取数据引发异常
		if(userList.get(0).getProfileId()!=null && !"".equals(userList.get(0).getProfileId().trim())){
			 query=new SelectQuery(TpSysProfile.class,Expression.fromString("id='" + userList.get(0).getProfileId()+ "'"));
			 List<TpSysProfile> userProfile=defaultContext.performQuery(query);
			 userList.get(0).setProfilename(userProfile.get(0).getProfilename());
		}
		if(userList.get(0).getRole()!=null && !"".equals(userList.get(0).getRole().trim())){
			query=new SelectQuery(TpSysRole.class,Expression.fromString("roleid='" + userList.get(0).getRole()+ "'"));
			List<TpSysRole> userRole=defaultContext.performQuery(query);
			if(userRole!=null && userRole.size()>0)
				userList.get(0).setRolename(userRole.get(0).getRolename());
		}
		// The UserInfo is built before the password check, so the failure branch can also pass it
		// to recordLoginHistory.
		sr = setWSLogInfo(userList.get(0), orgNode, orgName, orgCode, orgCode);
		
		//WEBSERVICE获取会话信息的标准方法，如下请质疑，不要随意删除或修改。
		 HttpServletRequest request = (HttpServletRequest)ServiceContext.getContextRequest();
		
		// A plain web request, outside a remote-service call, is taken from Struts instead.
		if(request==null){
			request=ServletActionContext.getRequest();
		}
		String headers = request.getHeader("x-forwarded-for");
		//登陆成功后的操作，放至SESSION，建立SESSION
		HttpSession session =request.getSession();
		session.setAttribute("COMMON_USERINFO", sr.get("COMMON_USERINFO"));
		UserInfoContext.bindThreadUserInfo((UserInfo) sr.get("COMMON_USERINFO"));

		String sessionID = session.getId();
		// 给相关请求用户指定授权
		UserInfo userInfo = (UserInfo) sr.get("COMMON_USERINFO");
		CCCached ccc = CCCached.getInstance();
		// Five random decimal digits such as "04719" are joined and passed through MD5.ToMD5. That
		// digest followed by the login name gives the cache key through KeyUtil.getRadomKey, and
		// the digest itself is returned under randomNum.
		Random r = new SecureRandom();
		String randomNum="";
		for(int i = 0; i < 5; i++){
			randomNum+=r.nextInt(10);
		}
		randomNum = MD5.ToMD5(randomNum);
		String key = KeyUtil.getRadomKey(randomNum+userList.get(0).getLoginName());
		ccc.add(key, userInfo);
		result.put("randomNum", randomNum);
		
		TpSysLoginHistory loginHistory = new TpSysLoginHistory();
		if(clientInfo!=null){
			String explorer = (String)clientInfo.get("explorer");
			String osinfo = (String)clientInfo.get("os");
			String sourceip = (String)clientInfo.get("ip");
			loginHistory.setExplorer(explorer);
			loginHistory.setOperatingSystem(osinfo);
			loginHistory.setLoginUser(username);
			loginHistory.setLoginType("CCWSAPI");
			loginHistory.setStatus("SUCCESS");
			loginHistory.setLoginTime(new Date());
			loginHistory.setSourceIp(sourceip);
			loginHistory.setRemark(clientInfo+"#header:"+headers);
		}else{
			loginHistory.setExplorer("unknown");
			loginHistory.setOperatingSystem("unknown");
			loginHistory.setLoginUser(username);
			loginHistory.setLoginType("CCWSAPI");
			loginHistory.setStatus("SUCCESS");
			loginHistory.setLoginTime(new Date());
			loginHistory.setSourceIp("unknown");
			loginHistory.setRemark("unknown");
		}
		// The stored password must equal the MD5.ToMD5 form of the given password, and the user
		// must be in use.
		if(userList.get(0).getPwd().equals(MD5.ToMD5(password)) && userList.get(0).getIsusing()){
				
				String status ="SUCCESS";
				if("true".equals(String.valueOf(userList.get(0).getIslocked()))){ //用户账户已经锁定
					status = "LOCKED";
				}
				// 验证用户的登陆IP范围和登陆时间范围是否合法
				if(userList.get(0).getProfileId()!=null && !"".equals(userList.get(0).getProfileId().trim()) && loginHistory.getSourceIp()!=null && !"".equals(loginHistory.getSourceIp().trim())){
					String pid = userList.get(0).getProfileId();
					String logip = loginHistory.getSourceIp();
					String orgtz = orgTimezone;
					String sta = checkLoginWithProfile(pid, logip, orgtz);
					if(sta.equals("SUCCESS")){
						sr.setSuccess(true);
					}
					else if(sta.equals("INVALID_IP")){
						sr.setSuccess(false);
						sr.setRtnInfo("IP不在登录范围内！");
					}
					else if(sta.equals("INVALID_HOUR")){
						sr.setSuccess(false);
						sr.setRtnInfo("不在登录时间范围内！");
					}
					if(!sr.isSuccess()){
						result.put("sessionID","fail#"+sr.getRtnInfo());
			    		result.put("ServiceResult", sr);
			    		return result;
					}
				}
				ServiceResult tsr=this.recordLoginHistory(this.getUserContext(),loginHistory,(UserInfo) sr.get("COMMON_USERINFO"),status,orgNode);
				// The locked flag is copied into the returned ServiceResult too, so callers can
				// tell a lock apart from other failures.
				sr.put("locked", tsr.get("locked"));
				if("true".equals(tsr.get("locked"))){
					sr.setRtnCode("0003");
					sr.setRtnInfo("您的登录尝试已失败，用户名密码错误或帐户已锁定！");
					result.put("sessionID","fail#"+sr.getRtnInfo());
		    		result.put("ServiceResult", sr);
		    		return result;
				}
				
				result.put("sessionID",sessionID);
	    		result.put("ServiceResult", sr);
	    		return result;
		}else{
			// The UserInfo built earlier is passed, so recordLoginHistory needs no backUserLogin
			// call. The result is then replaced by a fresh one that carries only the locked flag
			// and the 0003 message.
			ServiceResult tsr=this.recordLoginHistory(defaultContext,loginHistory,(UserInfo) sr.get("COMMON_USERINFO"),"ERROR",orgNode);
			sr = new ServiceResult();
			sr.put("locked", tsr.get("locked"));
			sr.setRtnCode("0003");
			sr.setRtnInfo("用户名密码错误，或无效的用户！");
			sr.setSuccess(false);
			result.put("sessionID","fail#"+sr.getRtnInfo());
    		result.put("ServiceResult", sr);
    		return result;
		}
		
	}

	/**
	 * 用户登陆校验（通过多租户数据库架构的用户校验）
	 * 
	 * @param username
	 *            用户登录名
	 * @param password
	 *            用户登陆口令
	 * @param clientInfo
	 *            客户端信息
	 * @return Map
	 * @throws Exception
	 */

	public Map checkNormalPBLogin(String username, String password,Map clientInfo) throws Exception {
		// Public-mode map variant. It follows the same steps as checkPBLogin, adds a licence check
		// through verifyLicence and uses a random cache key as in checkNormalVPCLogin.
		Map result = new HashMap();
		ServiceResult sr = new ServiceResult();
		
		String appVersion = String.valueOf(ccc.get("ZENTARIO_APPLICATION_VERSION"));
		Expression expuser = ExpressionFactory.matchExp("username", username.trim());
		SelectQuery query = null;
		query = new SelectQuery(TblOpUser.class, expuser);
		setPublicContext(DButil.getPublicContext());
		List<TblOpUser> loginUser = getPublicContext().performQuery(query);
		if(loginUser!=null && loginUser.size()>0){
			TblOpUser tblOpUser =  loginUser.get(0);
			TblOpOrganization org1=tblOpUser.getOrganization();
			if(org1!=null){
				// 加入授权相关信息的验证
				ServiceResult sr_licence = verifyLicence(org1);
				// When the licence check fails, the map holds only ServiceResult and has no
				// sessionID entry, so callers must not assume that key is present.
				if(!sr_licence.isSuccess()){
					result.put("ServiceResult", sr_licence);
					return result;
				}
				List<TblOpDbindex> db=org1.getDbindex();
				if(db!=null && db.size()>0){
					String dbName=db.get(0).getDbindexname();
					setUserContext(DButil.getUserContext(dbName));
					Expression exp = Expression.fromString("loginName='" + tblOpUser.getUsername()+
							"' and pwd='"+MD5.ToMD5(password)+"'");
					query= new SelectQuery(TpSysUser.class, exp);
					List<TpSysUser> tpuser= this.getUserContext().performQuery(query);
					HttpServletRequest request =(HttpServletRequest)ServiceContext.getContextRequest();
					// Falls back to the Struts request when the method is not called through the
					// remote-service context.
					if(request==null){
						request=ServletActionContext.getRequest();
					}
					String headers = request.getHeader("x-forwarded-for");
					TpSysLoginHistory loginHistory = new TpSysLoginHistory();
					if(clientInfo!=null){
						String explorer = (String)clientInfo.get("explorer");
						String osinfo = (String)clientInfo.get("os");
						String sourceip = (String)clientInfo.get("ip");
						loginHistory.setExplorer(explorer);
						loginHistory.setOperatingSystem(osinfo);
						loginHistory.setLoginUser(username);
						loginHistory.setLoginType("CCWSAPI");
						loginHistory.setStatus("SUCCESS");
						loginHistory.setLoginTime(new Date());
						loginHistory.setSourceIp(sourceip);
						loginHistory.setRemark(clientInfo+"#header:"+headers);
					}else{
						loginHistory.setExplorer("unknown");
						loginHistory.setOperatingSystem("unknown");
						loginHistory.setLoginUser(username);
						loginHistory.setLoginType("CCWSAPI");
						loginHistory.setStatus("SUCCESS");
						loginHistory.setLoginTime(new Date());
						loginHistory.setSourceIp("unknown");
						loginHistory.setRemark("unknown");
					}
					
					if(tpuser.size()>0 && tpuser.get(0).getIsusing()){
							//防止列表为null时取数据引发异常
							if(tpuser.get(0).getProfileId()!=null && !"".equals(tpuser.get(0).getProfileId().trim())){
								 query=new SelectQuery(TpSysProfile.class,Expression.fromString("id='" + tpuser.get(0).getProfileId()+ "'"));
								 List<TpSysProfile> userProfile=this.getUserContext().performQuery(query);
								 tpuser.get(0).setProfilename(userProfile.get(0).getProfilename());
							}
							if(tpuser.get(0).getRole()!=null && !"".equals(tpuser.get(0).getRole().trim())){
								query=new SelectQuery(TpSysRole.class,Expression.fromString("roleid='" + tpuser.get(0).getRole()+ "'"));
								List<TpSysRole> userRole=this.getUserContext().performQuery(query);
								if(userRole!=null && userRole.size()>0)
									tpuser.get(0).setRolename(userRole.get(0).getRolename());
							}
							sr=setWSLogInfo(tpuser.get(0),dbName,org1.getOrgname(),org1.getId(),org1.getOrgPackage());
							
							//登陆成功后的操作，放至SESSION，建立SESSION
							HttpSession session = request.getSession();
							session.setAttribute("COMMON_USERINFO", sr.get("COMMON_USERINFO"));
							UserInfoContext.bindThreadUserInfo((UserInfo)sr.get("COMMON_USERINFO"));
							String sessionID = session.getId();
							UserInfo userInfo = (UserInfo) sr.get("COMMON_USERINFO");
							CCCached ccc = CCCached.getInstance();
							// The random key is made and cached, and randomNum placed in the map,
							// before the profile check. If that check then fails, randomNum is
							// still in the returned map.
							Random r = new SecureRandom();
							String randomNum="";
							for(int i = 0; i < 5; i++){
								randomNum+=r.nextInt(10);
							}
							randomNum = MD5.ToMD5(randomNum);
							String key = KeyUtil.getRadomKey(randomNum+tpuser.get(0).getLoginName());
							ccc.add(key, userInfo);
							result.put("randomNum", randomNum);
							// 验证登录时间 和IP地址
							if(tpuser.get(0).getProfileId()!=null && !"".equals(tpuser.get(0).getProfileId().trim()) && loginHistory.getSourceIp()!=null && !"".equals(loginHistory.getSourceIp().trim())){
								String pid = tpuser.get(0).getProfileId();
								String logip = loginHistory.getSourceIp();
								String orgtz = org1.getTimeZone();
								String sta = checkLoginWithProfile(pid, logip, orgtz);
								if(sta.equals("SUCCESS")){
									sr.setSuccess(true);
								}
								else if(sta.equals("INVALID_IP")){
									sr.setSuccess(false);
									sr.setRtnInfo("您不在允许登录时间范围内或您的登录IP受到限制。");
								}
								else if(sta.equals("INVALID_HOUR")){
									sr.setSuccess(false);
									sr.setRtnInfo("您不在允许登录时间范围内或您的登录IP受到限制。");
								}
								if(!sr.isSuccess()){
									result.put("sessionID","fail#"+sr.getRtnInfo());
						    		result.put("ServiceResult", sr);
						    		return result;
								}
							}
							String status ="SUCCESS";
							if("true".equals(String.valueOf(tpuser.get(0).getIslocked()))){ //用户账户已经锁定
								status = "LOCKED";
							}
							ServiceResult tsr=recordLoginHistory(this.getUserContext(),loginHistory,(UserInfo)sr.get("COMMON_USERINFO"),status,dbName);
							if("true".equals(tsr.get("locked"))){
								sr.setRtnCode("0003");
								sr.setRtnInfo("您的登录尝试已失败，用户名密码错误或帐户已锁定！");
								result.put("sessionID","fail#"+sr.getRtnInfo());
					    		result.put("ServiceResult", sr);
					    		return result;
							}
							
							result.put("sessionID",sessionID);
				    		result.put("ServiceResult", sr);
				    		return result;
					}else{
						sr.setRtnCode("0003");
						sr.setRtnInfo("用户名密码错误，或无效的用户！");
						sr.setSuccess(false);
						ServiceResult tsr=this.recordLoginHistory(this.getUserContext(),loginHistory,null,"ERROR",dbName);
						if("true".equals(tsr.get("locked"))){
							sr.setRtnInfo("您的登录尝试已失败，用户名密码错误或帐户已锁定！");
						}
						result.put("sessionID","fail#"+sr.getRtnInfo());
			    		result.put("ServiceResult", sr);
			    		return result;
					}
					
				}else{
					sr.setRtnCode("0002");
					sr.setRtnInfo("数据库错误！");
					sr.setSuccess(false);
					result.put("sessionID","fail#"+sr.getRtnInfo());
		    		result.put("ServiceResult", sr);
		    		return result;
				}
			}else{
				sr.setRtnCode("0001");
				sr.setRtnInfo("组织不存在！");
				sr.setSuccess(false);
				result.put("sessionID","fail#"+sr.getRtnInfo());
	    		result.put("ServiceResult", sr);
	    		return result;
			}
		}else{
			sr.setRtnCode("0000");
			sr.setRtnInfo("用户不存在！");
			sr.setSuccess(false);
			result.put("sessionID","fail#"+sr.getRtnInfo());
    		result.put("ServiceResult", sr);
    		return result;
		}
	}
	

	
	/**
	 * 用户登陆校验（通过多租户数据库架构的用户校验），口令不做MD5加密
	 * 
	 * @param username
	 *            用户登录名
	 * @param password
	 *            用户登陆口令
	 * @param clientInfo
	 *            客户端信息
	 * @return Map
	 * @throws Exception
	 */
	public Map checkNormalPBLoginWithoutMD5(String username, String password,Map clientInfo) throws Exception {
		// Same as checkNormalPBLogin without the licence check, and the password goes into the
		// query unchanged.
		Map result = new HashMap();
		ServiceResult sr = new ServiceResult();
		
		String appVersion = String.valueOf(ccc.get("ZENTARIO_APPLICATION_VERSION"));
		Expression expuser = ExpressionFactory.matchExp("username", username.trim());
		SelectQuery query = null;
			query = new SelectQuery(TblOpUser.class, expuser);
			setPublicContext(DButil.getPublicContext());
			List<TblOpUser> loginUser = getPublicContext().performQuery(query);
			if(loginUser!=null && loginUser.size()>0){
				TblOpUser tblOpUser =  loginUser.get(0);
				TblOpOrganization org1=tblOpUser.getOrganization();
				if(org1!=null){
					List<TblOpDbindex> db=org1.getDbindex();
					if(db!=null && db.size()>0){
						String dbName=db.get(0).getDbindexname();
						setUserContext(DButil.getUserContext(dbName));
						// pwd is matched against the given text as is, bound through matchExp.
						// Callers therefore pass the value already in stored form, which
						// checkNormalPBLogin would produce with MD5.ToMD5.
						Expression exp = ExpressionFactory.matchExp("loginName", tblOpUser.getUsername())
								.andExp(ExpressionFactory.matchExp("pwd", password));
						query= new SelectQuery(TpSysUser.class, exp);
						List<TpSysUser> tpuser= this.getUserContext().performQuery(query);
						HttpServletRequest request = (HttpServletRequest) ServiceContext.getContextRequest();
						if(request==null){
							request=ServletActionContext.getRequest();
						}
						String headers = request.getHeader("x-forwarded-for");
						TpSysLoginHistory loginHistory = new TpSysLoginHistory();
						if(clientInfo!=null){
							String explorer = (String)clientInfo.get("explorer");
							String osinfo = (String)clientInfo.get("os");
							String sourceip = (String)clientInfo.get("ip");
							loginHistory.setExplorer(explorer);
							loginHistory.setOperatingSystem(osinfo);
							loginHistory.setLoginUser(username);
							loginHistory.setLoginType("CCWSAPI");
							loginHistory.setStatus("SUCCESS");
							loginHistory.setLoginTime(new Date());
							loginHistory.setSourceIp(sourceip);
							loginHistory.setRemark(clientInfo+"#header:"+headers);
						}else{
							loginHistory.setExplorer("unknown");
							loginHistory.setOperatingSystem("unknown");
							loginHistory.setLoginUser(username);
							loginHistory.setLoginType("CCWSAPI");
							loginHistory.setStatus("SUCCESS");
							loginHistory.setLoginTime(new Date());
							loginHistory.setSourceIp("unknown");
							loginHistory.setRemark("unknown");
						}
						
						
						if(tpuser.size()>0 && tpuser.get(0).getIsusing()){
								//防止列表为null时取数据引发异常
								if(tpuser.get(0).getProfileId()!=null && !"".equals(tpuser.get(0).getProfileId().trim())){
									 query=new SelectQuery(TpSysProfile.class,Expression.fromString("id='" + tpuser.get(0).getProfileId()+ "'"));
									 List<TpSysProfile> userProfile=this.getUserContext().performQuery(query);
									 tpuser.get(0).setProfilename(userProfile.get(0).getProfilename());
								}
								if(tpuser.get(0).getRole()!=null && !"".equals(tpuser.get(0).getRole().trim())){
									query=new SelectQuery(TpSysRole.class,Expression.fromString("roleid='" + tpuser.get(0).getRole()+ "'"));
									List<TpSysRole> userRole=this.getUserContext().performQuery(query);
									if(userRole!=null && userRole.size()>0)
										tpuser.get(0).setRolename(userRole.get(0).getRolename());
								}
								sr=setWSLogInfo(tpuser.get(0),dbName,org1.getOrgname(),org1.getId(),org1.getOrgPackage());
								
								//登陆成功后的操作，放至SESSION，建立SESSION
								HttpSession session = request.getSession();
								session.setAttribute("COMMON_USERINFO", sr.get("COMMON_USERINFO"));
								UserInfoContext.bindThreadUserInfo((UserInfo)sr.get("COMMON_USERINFO"));

								String sessionID = session.getId();
								UserInfo userInfo = (UserInfo) sr.get("COMMON_USERINFO");
								CCCached ccc = CCCached.getInstance();
								Random r = new SecureRandom();
								String randomNum="";
								for(int i = 0; i < 5; i++){
									randomNum+=r.nextInt(10);
								}
								randomNum = MD5.ToMD5(randomNum);
								String key = KeyUtil.getRadomKey(randomNum+tpuser.get(0).getLoginName());
								ccc.add(key, userInfo);
								result.put("randomNum", randomNum);
								// 验证登录时间 和IP地址
								String status ="SUCCESS";
								if("true".equals(String.valueOf(tpuser.get(0).getIslocked()))){ //用户账户已经锁定
									status = "LOCKED";
								}
								if(tpuser.get(0).getProfileId()!=null && !"".equals(tpuser.get(0).getProfileId().trim()) && loginHistory.getSourceIp()!=null && !"".equals(loginHistory.getSourceIp().trim())){
								String pid = tpuser.get(0).getProfileId();
								String logip = loginHistory.getSourceIp();
								String orgtz = org1.getTimeZone();
								String sta = checkLoginWithProfile(pid, logip, orgtz);
								if(sta.equals("SUCCESS")){
									sr.setSuccess(true);
								}
								else if(sta.equals("INVALID_IP")){
									sr.setSuccess(false);
									sr.setRtnInfo("您不在允许登录时间范围内或您的登录IP受到限制。");
								}
								else if(sta.equals("INVALID_HOUR")){
									sr.setSuccess(false);
									sr.setRtnInfo("您不在允许登录时间范围内或您的登录IP受到限制。");
								}
								if(!sr.isSuccess()){
									result.put("sessionID","fail#"+sr.getRtnInfo());
						    		result.put("ServiceResult", sr);
						    		return result;
								}
							}
							ServiceResult tsr=recordLoginHistory(this.getUserContext(),loginHistory,(UserInfo)sr.get("COMMON_USERINFO"),status,dbName);
							if("true".equals(tsr.get("locked"))){
								sr.setRtnCode("0003");
								sr.setRtnInfo("您的登录尝试已失败，用户名密码错误或帐户已锁定！");
								result.put("sessionID","fail#"+sr.getRtnInfo());
					    		result.put("ServiceResult", sr);
					    		return result;
							}
							
							result.put("sessionID",sessionID);
				    		result.put("ServiceResult", sr);
				    		return result;
						}else{
							sr.setRtnCode("0003");
							sr.setRtnInfo("用户名密码错误，或无效的用户！");
							sr.setSuccess(false);
							ServiceResult tsr=this.recordLoginHistory(this.getUserContext(),loginHistory,null,"ERROR",dbName);
							if("true".equals(tsr.get("locked"))){
								sr.setRtnInfo("您的登录尝试已失败，用户名密码错误或帐户已锁定！");
							}
							result.put("sessionID","fail#"+sr.getRtnInfo());
				    		result.put("ServiceResult", sr);
				    		return result;
						}
						
					}else{
						sr.setRtnCode("0002");
						sr.setRtnInfo("数据库错误！");
						sr.setSuccess(false);
						result.put("sessionID","fail#"+sr.getRtnInfo());
			    		result.put("ServiceResult", sr);
			    		return result;
					}
				}else{
					sr.setRtnCode("0001");
					sr.setRtnInfo("组织不存在！");
					sr.setSuccess(false);
					result.put("sessionID","fail#"+sr.getRtnInfo());
		    		result.put("ServiceResult", sr);
		    		return result;
				}
			}else{
				sr.setRtnCode("0000");
				sr.setRtnInfo("用户不存在！");
				sr.setSuccess(false);
				result.put("sessionID","fail#"+sr.getRtnInfo());
	    		result.put("ServiceResult", sr);
	    		return result;
			}
	}
		
	
	/**
	 * FindPWService.getemail decides the outcome. true maps to "ok" and false to "no", and no
	 * further detail is passed back.
	 */
	public String forgotPassword(String appurl,String dbindex,String username,String lang,Map map){
		FindPWService find = new FindPWService();
		boolean b = find.getemail(appurl, dbindex, username, lang, map);
		
		if(b){
			return "ok";
		}else{
			return "no";
		}
		
	}
	
	public  static UserInfo getWSUserInfo(String binding)
    {
		   // binding must be a key in the SessionListener session map. For an unknown key the
		   // lookup gives null, and reading the attribute then throws.
		   HttpSession session = (HttpSession) SessionListener.getSessionMaps().get(binding);
        UserInfo u =(UserInfo)session.getAttribute("COMMON_USERINFO");
        return u;
    }
	

	/**
     * 系统登陆信息初始化方法
     * @param tpuser
     * @param dbName 用户组 文件空间数据连接标识
     * @param OrgName 用户所在的组织名
     * @param orgId 用户所属的授权组织ID
	 * @param orgPackage 授权组织标识
     * @return 将用户信息封装成为UserInfo 放到ServiceResult中
     */
public ServiceResult setWSLogInfo(TpSysUser tpuser, String dbName,String OrgName,String orgId,String orgPackage) {
	// Copies the tenant user's fields into a new UserInfo without any database access, so it works
	// whatever the context fields hold.
	ServiceResult sr=new ServiceResult();
	UserInfo userInfo=new UserInfo();
	 String firstName=tpuser.getFirstName()==null?"":tpuser.getFirstName();
	 String lastName=tpuser.getLastName()==null?"":tpuser.getLastName();
	 // Joins last name then first name with no separator, treating nulls as empty. Last "Doe" and
	 // first "Jo" give "DoeJo", and both null give "".
	 userInfo.setUserName(lastName+firstName);
	 userInfo.setAlias(tpuser.getAlias());
	 userInfo.setRealName(tpuser.getName());
	 userInfo.setUserId(tpuser.getId());
	 userInfo.setDbIndex(dbName);
	 userInfo.setOrgName(OrgName);
	 userInfo.setOrgId(orgId);
	 userInfo.setOrgPackage(orgPackage);
	 userInfo.setLanguage(tpuser.getLanguageLocaleKey());
	 userInfo.setLoginName(tpuser.getLoginName());
	 userInfo.setRoleId(tpuser.getRole());
	 userInfo.setRoleName(tpuser.getRolename());
	 userInfo.setProfileId(tpuser.getProfileId());
	 userInfo.setProfileName(tpuser.getProfilename());
	 userInfo.setEmail(tpuser.getEmail());
	 userInfo.setPhone(tpuser.getPhone());
	 userInfo.setMobilePhone(tpuser.getMobile());
	 userInfo.setDepartment(tpuser.getDepartment());
	 userInfo.setManagerId(tpuser.getManager());
	 userInfo.setTitle(tpuser.getTitle());
	 // This overload always marks the login as WebService and sets success true.
	 userInfo.setLoginType("WebService");
	 
	 sr.put("COMMON_USERINFO", userInfo);
	 sr.setSuccess(true);
	return sr;
}

/**
 * 系统登陆信息初始化方法
 * @param tpuser
 * @param dbName 用户组 文件空间数据连接标识
 * @param OrgName 用户所在的组织名
 * @param orgId 用户所属的授权组织ID
 * @param orgPackage 授权组织标识
 * @param type 登陆类型
 * @return 将用户信息封装成为UserInfo 放到ServiceResult中
 */
public ServiceResult setWSLogInfo(TpSysUser tpuser, String dbName,String OrgName,String orgId,String orgPackage,String type) {
	// Same copy as the five-argument overload, but with the caller's login type.
	ServiceResult sr=new ServiceResult();
	UserInfo userInfo=new UserInfo();
	 String firstName=tpuser.getFirstName()==null?"":tpuser.getFirstName();
	 String lastName=tpuser.getLastName()==null?"":tpuser.getLastName();
	 userInfo.setUserName(lastName+firstName);
	 userInfo.setAlias(tpuser.getAlias());
	 userInfo.setRealName(tpuser.getName());
	 userInfo.setUserId(tpuser.getId());
	 userInfo.setDbIndex(dbName);
	 userInfo.setOrgName(OrgName);
	 userInfo.setOrgId(orgId);
	 userInfo.setOrgPackage(orgPackage);
	 userInfo.setLanguage(tpuser.getLanguageLocaleKey());
	 userInfo.setLoginName(tpuser.getLoginName());
	 userInfo.setRoleId(tpuser.getRole());
	 userInfo.setRoleName(tpuser.getRolename());
	 userInfo.setProfileId(tpuser.getProfileId());
	 userInfo.setProfileName(tpuser.getProfilename());
	 userInfo.setEmail(tpuser.getEmail());
	 userInfo.setPhone(tpuser.getPhone());
	 userInfo.setMobilePhone(tpuser.getMobile());
	 userInfo.setDepartment(tpuser.getDepartment());
	 userInfo.setManagerId(tpuser.getManager());
	 userInfo.setTitle(tpuser.getTitle());
	 userInfo.setLoginType(type);
	 
	 sr.put("COMMON_USERINFO", userInfo);
	// success is not set here, so it keeps the initial value of a new ServiceResult.
	return sr;
}

	/**
	 * 用户登陆校验（公有云环境）
	 * @param tblOpUser
	 *            公共库中的用户实体
	 * @param password
	 *            用户登陆口令
	 * @param loginhistory
	 *            登陆日志
	 * @return ServiceResult
	 */
	private ServiceResult checkUser(TblOpUser tblOpUser, String password, TpSysLoginHistory loginhistory) throws Exception {
		// Checks run in order: admin flag, organization, licence, tenant database, then
		// credentials. Each failure sets its own return code and stops.
		ServiceResult sr = new ServiceResult();
		SelectQuery query = null;
		// Accounts flagged admin in the public database are refused with success false and no code
		// or message.
		if(tblOpUser.getIsadmin()){
			sr.setSuccess(false);
			return sr;
		}
		
		// SYSTYPE is added before any further check, so later failure results also carry it.
		sr.put("SYSTYPE", "CUSTOMER");
		
		TblOpOrganization org1 = tblOpUser.getOrganization();
		// Prints the organization's db index list to standard output on every call.
		System.out.println("======>"+(org1 != null ? org1.getDbindex() : null));
		if (org1 != null) { // 验证组织是否被授权
			// getValidLicence returns the first enabled licence. With none the result is 0006, and
			// a licence outside its begin and end dates gives 0005.
			TblOpLicence licence = this.getValidLicence(org1.getId());
			if(licence != null){
				String orgCode = licence.getLicencekey();
				String licenceInfo=org1.getId()+"#"+TimeUtil.formatDateNoHour(licence.getBegindate())+"#"+TimeUtil.formatDateNoHour(licence.getEnddate())+"#"+licence.getCount()+"#"+(licence.getLicencetype()!=null?licence.getLicencetype():"");
				if(new Date().before(licence.getBegindate()) || new Date().after(licence.getEnddate())){
					// 判断是否超期
					sr.setRtnCode("0005");
					sr.setSuccess(false);
					sr.setRtnInfo("您的组织许可证已过期，请联系管理员！");
					return sr;
				}
			}else{
				sr.setRtnCode("0006");
				sr.setSuccess(false);
				sr.setRtnInfo("未经授权的组织，请联系管理员！");
				return sr;
			}
			
			List<TblOpDbindex> db = org1.getDbindex();
			if (db != null && db.size() > 0) {
				String dbName = db.get(0).getDbindexname();
				// From here on, userContext is the tenant database for every following query,
				// including those in setLogInfo and checkLoginWithProfile.
				setUserContext(DButil.getUserContext(dbName));
				
				// The login name from the public row and the MD5.ToMD5 form of the password must
				// both match one tenant row.
				Expression exp = Expression.fromString("loginName='"
						+ tblOpUser.getUsername() + "' and pwd='"
						+ MD5.ToMD5(password) + "'");

				query = new SelectQuery(TpSysUser.class, exp);
				List<TpSysUser> tpuser = this.getUserContext().performQuery(query);
				if (tpuser.size() > 0 && tpuser.get(0).getIsusing()) {
					// 防止列表为null时取数据引发异常
					if (tpuser.get(0).getProfileId() != null
							&& !"".equals(tpuser.get(0).getProfileId().trim())) {
						query = new SelectQuery(TpSysProfile.class,
								Expression.fromString("id='"
										+ tpuser.get(0).getProfileId() + "'"));
						List<TpSysProfile> userProfile = this.getUserContext()
								.performQuery(query);
						tpuser.get(0).setProfilename(
								userProfile.get(0).getProfilename());
					}
					if (tpuser.get(0).getRole() != null && !"".equals(tpuser.get(0).getRole().trim())) {
						query = new SelectQuery(TpSysRole.class,
								Expression.fromString("roleid='" + tpuser.get(0).getRole() + "'"));
						List<TpSysRole> userRole = this.getUserContext().performQuery(query);
						// Unlike the web-service variants, a missing role row sets an empty role
						// name here.
						if (userRole.size() > 0)
							tpuser.get(0).setRolename(userRole.get(0).getRolename());
						else
							tpuser.get(0).setRolename("");
					}

					// setLogInfo builds the full web session data: UserInfo, apps, tabs, permitted
					// services, task notice and maintenance notice.
					sr = setLogInfo(tpuser.get(0),dbName,org1.getOrgname(),org1.getId(),org1.getOrgPackage(),org1.getTimeZone());
					
					String status ="SUCCESS";
					if("true".equals(String.valueOf(tpuser.get(0).getIslocked()))){ //用户账户已经锁定
						status = "LOCKED";
					}
					// History is written before the IP and hour check, so a failed check below
					// does not change what was recorded.
					ServiceResult tsr=recordLoginHistory(this.getUserContext(),loginhistory,(UserInfo)sr.get("COMMON_USERINFO"),status,dbName);
					// The locked flag is returned to the caller instead of turning the result into
					// a failure here. simulatorInternerLogin, for one, checks it.
					sr.put("locked", tsr.get("locked"));
					// 验证登录时间 和IP地址
					if(tpuser.get(0).getProfileId()!=null && !"".equals(tpuser.get(0).getProfileId().trim()) && loginhistory.getSourceIp()!=null && !"".equals(loginhistory.getSourceIp().trim())){
						// A failed IP or hour check sets success false but does not return, so the
						// password-policy data is still added below.
						String pid = tpuser.get(0).getProfileId();
						String logip = loginhistory.getSourceIp();
						String orgtz = org1.getTimeZone();
						String sta = checkLoginWithProfile(pid, logip, orgtz);
						if(sta.equals("SUCCESS")){
							sr.setSuccess(true);
						}
						else if(sta.equals("INVALID_IP")){
							sr.setSuccess(false);
							sr.setRtnInfo("IP不在登录范围内！");
						}
						else if(sta.equals("INVALID_HOUR")){
							sr.setSuccess(false);
							sr.setRtnInfo("不在登录时间范围内！");
						}
					}
					try{
						// The password-expiry status is stored under checkedstaus, looked up by
						// organization id. Any exception is printed and ignored, so it never
						// blocks the login.
						String checkedstaus= PasswordPolicyValidate.checkedPasswordExpireDate(tpuser.get(0).getLatestPswDate(),org1.getId());
						sr.put("checkedstaus",checkedstaus);
						if(tpuser.get(0).getLatestPswDate()!=null)
						{
							// The pattern puts the AM/PM marker after the date and uses a 12-hour
							// clock, so 15:07:00 shows as "PM 3:07:00" in an English locale.
							SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd a h:mm:ss");
							sr.put("lastPwdDate", sdf.format(tpuser.get(0).getLatestPswDate())+"");
						}
					}catch (Exception ex)
					{
						ex.printStackTrace();
					}
				} else {
					sr.setRtnCode("0003");
					sr.setRtnInfo("用户名密码错误，或无效的用户！");
					sr.setSuccess(false);
					// A null UserInfo makes recordLoginHistory resolve the user itself. The locked
					// flag is returned alongside code 0003.
					ServiceResult tsr=this.recordLoginHistory(this.getUserContext(),loginhistory,null,"ERROR",dbName);
					sr.put("locked", tsr.get("locked"));
				}
			} else {
				sr.setRtnCode("0002");
				sr.setRtnInfo("数据库错误！");
				sr.setSuccess(false);
			}
		} else {
			sr.setRtnCode("0001");
			sr.setRtnInfo("组织不存在！");
			sr.setSuccess(false);
		}
		return sr;
	}

	/**
	 * 用户登陆校验（私有化部署环境）
	 * @param username
	 *            用户登录名
	 * @param password
	 *            用户登陆口令
	 * @param loginhistory
	 *            登陆日志
	 * @return ServiceResult
	 */
	public ServiceResult checkVPCLogin(String username, String password, TpSysLoginHistory loginhistory) throws Exception {
		
		// Private-mode web login. Configuration supplies the organization and licence window, and
		// the password is compared in Java after the user is loaded by login name.
		ServiceResult sr = new ServiceResult();
		SelectQuery query=null;
		
		String orgCode=ConfUtil.getCCPropertie("zentario.private.orgcode");
		String orgName=ConfUtil.getCCPropertie("zentario.private.orgname");
		String orgNode=ConfUtil.getCCPropertie("zentario.private.orgnode");
		String orgTimezone=ConfUtil.getCCPropertie("zentario.private.timezone");
		String orgPackage=ConfUtil.getCCPropertie("zentario.private.orgpackage");
		String beginDate=ConfUtil.getCCPropertie("zentario.app.private.licence.begindate");
		String endDate=ConfUtil.getCCPropertie("zentario.app.private.licence.enddate");
		String amount=ConfUtil.getCCPropertie("zentario.app.private.licence.amount");
		defaultContext=DButil.getUserContext(orgNode);
		setUserContext(defaultContext);
		String licenceInfo=null;
		if(orgCode!=null){
			licenceInfo=orgCode+"#"+beginDate+"#"+endDate+"#"+amount+"#";
		}else{
			sr.setRtnCode("0006");
			sr.setSuccess(false);
			sr.setRtnInfo("未经授权的组织，请联系管理员！");
			return sr;
		}
		if(new Date().before(TimeUtil.parseString2Date(beginDate))||new Date().after(TimeUtil.parseString2Date(endDate))){
			sr.setRtnCode("0005");
			sr.setSuccess(false);
			sr.setRtnInfo("您的组织许可证已过期，请联系管理员！");
			return sr;
		}
		Expression myexp = ExpressionFactory.matchExp("loginName", username);
		query = new SelectQuery(TpSysUser.class, myexp);
		List<TpSysUser> userList = defaultContext.performQuery(query);
		if (userList.size()<1) {
			sr.setRtnCode("0000");
			sr.setRtnInfo("用户不存在！");
			sr.setSuccess(false);
			return sr;
		}

			// Built before the password comparison, so the failure branch has a UserInfo for
			// recordLoginHistory. As a result, all of setLogInfo's queries run even for a wrong
			// password.
			sr = setLogInfo(userList.get(0), orgNode, orgName, orgCode,
					orgPackage, orgTimezone);
			
			if (userList.get(0).getPwd().equals(MD5.ToMD5(password)) && userList.get(0).getIsusing()) {
				// SYSTYPE is added only when the password is correct.
				sr.put("SYSTYPE", "CUSTOMER");
				
				String status ="SUCCESS";
				if("true".equals(String.valueOf(userList.get(0).getIslocked()))){ //用户账户已经锁定
					status = "LOCKED";
				}
				
				// 验证用户的登陆IP范围和登陆时间范围是否合法
				
				if(userList.get(0).getProfileId()!=null && !"".equals(userList.get(0).getProfileId().trim()) && loginhistory.getSourceIp()!=null && !"".equals(loginhistory.getSourceIp().trim())){
					String pid = userList.get(0).getProfileId();
					String logip = loginhistory.getSourceIp();
					String orgtz = orgTimezone;
					String sta = checkLoginWithProfile(pid, logip, orgtz);
					if(sta.equals("SUCCESS")){
						sr.setSuccess(true);
					}
					else if(sta.equals("INVALID_IP")){
						sr.setSuccess(false);
						sr.setRtnInfo("IP不在登录范围内！");
					}
					else if(sta.equals("INVALID_HOUR")){
						sr.setSuccess(false);
						sr.setRtnInfo("不在登录时间范围内！");
					}
				}
				// As in checkUser, the lock flag is returned rather than failing the login at this
				// point.
				ServiceResult tsr=recordLoginHistory(this.getUserContext(),loginhistory,(UserInfo)sr.get("COMMON_USERINFO"),status,orgNode);
				sr.put("locked", tsr.get("locked"));
				try{
					// Password expiry is checked against the configured organization code.
					String checkedstaus= PasswordPolicyValidate.checkedPasswordExpireDate(userList.get(0).getLatestPswDate(),orgCode);
					sr.put("checkedstaus",checkedstaus);
					if(userList.get(0).getLatestPswDate()!=null)
					{
						SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd a h:mm:ss");
						sr.put("lastPwdDate", sdf.format(userList.get(0).getLatestPswDate())+"");
					}
				}catch (Exception ex)
				{
					ex.printStackTrace();
				}
			} else {
				// recordLoginHistory gets defaultContext, which is the same node as userContext
				// here. The result is then replaced, dropping the session data setLogInfo built.
				ServiceResult tsr=this.recordLoginHistory(defaultContext,loginhistory,(UserInfo) sr.get("COMMON_USERINFO"),"ERROR",orgNode);
				sr = new ServiceResult();
				sr.put("locked", tsr.get("locked"));
				sr.setRtnCode("0003");
				sr.setRtnInfo("用户名密码错误，或无效的用户！");
				sr.setSuccess(false);

			}
		
		return sr;
	}
	

	
	/**
	 * WebService用户登陆校验（私有化部署环境）
	 * @param username
	 *            用户登录名
	 * @param password
	 *            用户登陆口令
	 * @param clientInfo
	 *            客户端信息
	 * @return 成功时返回SessionID，失败时返回"fail#"加错误信息
	 */
	public String checkVPCLogin(String username, String password, Map clientInfo) throws Exception {
		
		// Private-mode web-service login returning the session id or "fail#" plus a message. It
		// mirrors checkNormalVPCLogin but uses a fixed cache key and returns a string.
		ServiceResult sr = new ServiceResult();
		SelectQuery query=null;
		
		String orgCode=ConfUtil.getCCPropertie("zentario.private.orgcode");
		String orgName=ConfUtil.getCCPropertie("zentario.private.orgname");
		String orgNode=ConfUtil.getCCPropertie("zentario.private.orgnode");
		String orgTimezone=ConfUtil.getCCPropertie("zentario.private.timezone");
		String orgPackage=ConfUtil.getCCPropertie("zentario.private.orgpackage");
		String beginDate=ConfUtil.getCCPropertie("zentario.app.private.licence.begindate");
		String endDate=ConfUtil.getCCPropertie("zentario.app.private.licence.enddate");
		String amount=ConfUtil.getCCPropertie("zentario.app.private.licence.amount");
		defaultContext=DButil.getUserContext(orgNode);
		setUserContext(defaultContext);
		String licenceInfo=null;
		if(orgCode!=null){
			licenceInfo=orgCode+"#"+beginDate+"#"+endDate+"#"+amount+"#";
		}else{
			sr.setRtnCode("0006");
			sr.setSuccess(false);
			sr.setRtnInfo("未经授权的组织，请联系管理员！");
			return "fail#"+sr.getRtnInfo();
		}
		if(new Date().before(TimeUtil.parseString2Date(beginDate))||new Date().after(TimeUtil.parseString2Date(endDate))){
			sr.setRtnCode("0005");
			sr.setSuccess(false);
			sr.setRtnInfo("您的组织许可证已过期，请联系管理员！");
			return "fail#"+sr.getRtnInfo();
		}
		Expression myexp = ExpressionFactory.matchExp("loginName", username);
		query = new SelectQuery(TpSysUser.class, myexp);
		List<TpSysUser> userList = defaultContext.performQuery(query);
		if (userList.size()<1) {
			sr.setRtnCode("0000");
			sr.setRtnInfo("用户不存在！");
			sr.setSuccess(false);
			return "fail#"+sr.getRtnInfo();
		}
		//防止列表为null时取数据引发异常
		if(userList.get(0).getProfileId()!=null && !"".equals(userList.get(0).getProfileId().trim())){
			 query=new SelectQuery(TpSysProfile.class,Expression.fromString("id='" + userList.get(0).getProfileId()+ "'"));
			 List<TpSysProfile> userProfile=defaultContext.performQuery(query);
			 userList.get(0).setProfilename(userProfile.get(0).getProfilename());
		}
		if(userList.get(0).getRole()!=null && !"".equals(userList.get(0).getRole().trim())){
			query=new SelectQuery(TpSysRole.class,Expression.fromString("roleid='" + userList.get(0).getRole()+ "'"));
			List<TpSysRole> userRole=defaultContext.performQuery(query);
			if(userRole!=null && userRole.size()>0)
				userList.get(0).setRolename(userRole.get(0).getRolename());
		}
		sr = setWSLogInfo(userList.get(0), orgNode, orgName, orgCode,orgCode);
		
		//WEBSERVICE获取会话信息的标准方法，如下请质疑，不要随意删除或修改。
		 HttpServletRequest request = (HttpServletRequest)ServiceContext.getContextRequest();
		
		// There is no Struts fallback here, so the remote-service context must supply the request.
		String headers = request.getHeader("x-forwarded-for");
		//登陆成功后的操作，放至SESSION，建立SESSION
		HttpSession session =request.getSession();
		session.setAttribute("COMMON_USERINFO", sr.get("COMMON_USERINFO"));
		UserInfoContext.bindThreadUserInfo((UserInfo) sr.get("COMMON_USERINFO"));

		String sessionID = session.getId();
		UserInfo userInfo = (UserInfo) sr.get("COMMON_USERINFO");
		CCCached ccc = CCCached.getInstance();
		// The cache key comes from KeyUtil.getKey and the login name, as in checkPBLogin.
		String key = KeyUtil.getKey(userList.get(0).getLoginName());
		ccc.add(key, userInfo);
		TpSysLoginHistory loginHistory = new TpSysLoginHistory();
		if(clientInfo!=null){
			String explorer = (String)clientInfo.get("explorer");
			String osinfo = (String)clientInfo.get("os");
			String sourceip = (String)clientInfo.get("ip");
			loginHistory.setExplorer(explorer);
			loginHistory.setOperatingSystem(osinfo);
			loginHistory.setLoginUser(username);
			loginHistory.setLoginType("CCWSAPI");
			loginHistory.setStatus("SUCCESS");
			loginHistory.setLoginTime(new Date());
			loginHistory.setSourceIp(sourceip);
			loginHistory.setRemark(clientInfo+"#header:"+headers);
		}else{
			loginHistory.setExplorer("unknown");
			loginHistory.setOperatingSystem("unknown");
			loginHistory.setLoginUser(username);
			loginHistory.setLoginType("CCWSAPI");
			loginHistory.setStatus("SUCCESS");
			loginHistory.setLoginTime(new Date());
			loginHistory.setSourceIp("unknown");
			loginHistory.setRemark("unknown");
		}
		if(userList.get(0).getPwd().equals(MD5.ToMD5(password)) && userList.get(0).getIsusing()){
				
				String status ="SUCCESS";
				if("true".equals(String.valueOf(userList.get(0).getIslocked()))){ //用户账户已经锁定
					status = "LOCKED";
				}
				// 验证用户的登陆IP范围和登陆时间范围是否合法
				if(userList.get(0).getProfileId()!=null && !"".equals(userList.get(0).getProfileId().trim()) && loginHistory.getSourceIp()!=null && !"".equals(loginHistory.getSourceIp().trim())){
					String pid = userList.get(0).getProfileId();
					String logip = loginHistory.getSourceIp();
					String orgtz = orgTimezone;
					String sta = checkLoginWithProfile(pid, logip, orgtz);
					if(sta.equals("SUCCESS")){
						sr.setSuccess(true);
					}
					else if(sta.equals("INVALID_IP")){
						sr.setSuccess(false);
						sr.setRtnInfo("IP不在登录范围内！");
					}
					else if(sta.equals("INVALID_HOUR")){
						sr.setSuccess(false);
						sr.setRtnInfo("不在登录时间范围内！");
					}
					if(!sr.isSuccess()){
						return "fail#"+sr.getRtnInfo();
					}
				}
				ServiceResult tsr=this.recordLoginHistory(this.getUserContext(),loginHistory,(UserInfo)sr.get("COMMON_USERINFO"),status,orgNode);
				sr.put("locked", tsr.get("locked"));
				if("true".equals(tsr.get("locked"))){
					sr.setRtnCode("0003");
					sr.setRtnInfo("您的登录尝试已失败，用户名密码错误或帐户已锁定！");
					return "fail#"+sr.getRtnInfo();
				}
				return sessionID;
		}else{
			ServiceResult tsr=this.recordLoginHistory(defaultContext,loginHistory,(UserInfo) sr.get("COMMON_USERINFO"),"ERROR",orgNode);
			sr = new ServiceResult();
			sr.put("locked", tsr.get("locked"));
			sr.setRtnCode("0003");
			sr.setRtnInfo("用户名密码错误，或无效的用户！");
			sr.setSuccess(false);
			return "fail#"+sr.getRtnInfo();
		}
		
	}

	
	//线上和私有化环境
	private ServiceResult setLogInfo(TpSysUser tpusr, String dbName,String OrgName,String orgId,String orgPackage,String orgTimeZone) throws Exception {
		// Builds a UserInfo plus everything a web session needs. Every query uses userContext or
		// addMapResult, so the caller must already have pointed userContext at the user's
		// database.
		UserInfo userInfo = new UserInfo();
		ServiceResult sr = new ServiceResult();
		String firstName = tpusr.getFirstName() == null ? "" : tpusr.getFirstName();
		String lastName = tpusr.getLastName() == null ? "" : tpusr.getLastName();
		userInfo.setUserName(lastName + firstName);
		userInfo.setAlias(tpusr.getAlias());
		userInfo.setRealName(tpusr.getName());
		userInfo.setUserId(tpusr.getId());
		userInfo.setDbIndex(dbName);
		userInfo.setOrgName(OrgName);
		userInfo.setLoginName(tpusr.getLoginName());
		userInfo.setOrgId(orgId);
		userInfo.setOrgPackage(orgPackage);
		userInfo.setTimeZone(orgTimeZone);
		userInfo.setLanguage(tpusr.getLanguageLocaleKey());
		userInfo.setRoleId(tpusr.getRole());
		userInfo.setRoleName(tpusr.getRolename());
		userInfo.setProfileId(tpusr.getProfileId());
		userInfo.setProfileName(tpusr.getProfilename());
		userInfo.setEmail(tpusr.getEmail());
		userInfo.setPhone(tpusr.getPhone());
		userInfo.setMobilePhone(tpusr.getMobile());
		userInfo.setDepartment(tpusr.getDepartment());
		userInfo.setManagerId(tpusr.getManager());
		userInfo.setTitle(tpusr.getTitle());
		
		//获取用户权限范围中的service
		CachedQuery cq = new CachedQuery(userInfo);
		// Each permitted service row becomes a ServiceContext. String.valueOf turns a missing
		// column into the text "null".
		List<Map> svcList = cq.getAllService();
		List<com.zentario.core.service.ServiceContext> service_list = new ArrayList<com.zentario.core.service.ServiceContext>();
		for (Map svc : svcList) {
			com.zentario.core.service.ServiceContext serviceContext = new com.zentario.core.service.ServiceContext();
			serviceContext.setServiceName(String.valueOf(svc.get("servicename")));
			serviceContext.setServiceClassPath(String.valueOf(svc.get("servicepath")));
			serviceContext.setServiceIndex(String.valueOf(svc.get("serviceindex")));
			serviceContext.setServiceMethod(String.valueOf(svc.get("serviceobject")));
			service_list.add(serviceContext);
		}
		SQLTemplate sqlQuery=null;
		StringBuffer appSql = new StringBuffer("");
		// Selects the apps enabled in the user's profile, ordered by app seq. Each label is the
		// translation in the user's language when a non-default entry exists, and the default
		// label otherwise.
		appSql.append("select t3.label_name,t2.app_state,t.* from  tp_sys_app t,tp_sys_profile_infoset t2, ");
		appSql.append("(select t0.relation_id,t0.isdefault,t0.country ,t0.type,case when t1.label_name is null then t0.label_name else ");
		appSql.append("t1.label_name end as label_name  from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 ");
		appSql.append("on t0.relation_id=t1.relation_id and  t1.country='"+userInfo.getLanguage()+"'  and t1.isdefault='0'  where  t0.isdefault='1') t3 ");
		appSql.append("where t.id=t2.relate_id and t2.isenable='1' and t2.relate_id=t3.relation_id and profile_id='"+tpusr.getProfileId()+"' order by t.seq ");
		 sqlQuery = new SQLTemplate(TpSysApp.class,appSql.toString());
		// addMapResult renames the columns, and the loop below reads them back as labelName,
		// appState and id.
		List<Map> appMapList = addMapResult(sqlQuery);
		String defaultAppId =""; 
		List<TpSysApp> appList = new ArrayList<TpSysApp>();
		for(Map app:appMapList){
			TpSysApp tpSysApp = (TpSysApp) BeanUtils.mapToBean(app,TpSysApp.class);
			tpSysApp.setApplabel((String)app.get("labelName"));
				appList.add(tpSysApp);
			//设置默认APPID、NAME
			if(((String)app.get("appState")).equals("1")){
				defaultAppId = (String)app.get("id");
				sr.put("COMMON_APPID",defaultAppId);
				sr.put("COMMON_APPNAME",tpSysApp.getAppname());
			}
		}
		List<Map> tabMapList = new ArrayList<Map>();
		List<Map> tabMapList2 = new ArrayList<Map>();
		List<Map> newList = new ArrayList<Map>();
		QuickCreateUtilService qcus = new QuickCreateUtilService();
		String uid = tpusr.getId();
		// Fetches the user's saved tab list for the default app, stored as one comma-separated
		// string of ids.
		String sqltabid ="select mt.tabs from tp_sys_MyTabs mt where mt.userid='"+uid+"' and mt.appid='"+defaultAppId+"'";
		sqlQuery = new SQLTemplate(TpSysMyTabs.class,sqltabid.toString());
		List<Map>  seltablist = addMapResult(sqlQuery);
		if(seltablist.size()>0)
		{
			
			String str = "";
			String tabsid = (String) seltablist.get(0).get("tabs");
			// Turns "a,b,c" into "'a','b','c'" for the IN list in ChangeMyDisplayService's SQL. An
			// empty string leaves str empty.
			if(tabsid.length()>0)
			{
				 String[] tabid = tabsid.split(",");
				 for(int i=0;i<tabid.length ;i++ )
				 {
					 if(i==tabid.length-1)
					 {
						 str += "'"+tabid[i]+"'";
					 }else
					 {
						 str += "'"+tabid[i]+"'"+",";
					 }
					 
				 }
				 
			}
				// getsql returns the visible tabs and getsql2 the quick-create entries for those
				// ids, both in the user's language.
				ChangeMyDisplayService cmds = new ChangeMyDisplayService();
				String sqlsel = cmds.getsql(tpusr.getProfileId(),str,tpusr.getLanguageLocaleKey());
				sqlQuery = new SQLTemplate(TpSysApp.class,sqlsel);
				List<Map>  selist = addMapResult(sqlQuery);
				String sqlsel2 = cmds.getsql2(tpusr.getProfileId(), str,tpusr.getLanguageLocaleKey());
				sqlQuery = new SQLTemplate(TpSysApp.class,sqlsel2);
				List<Map>  selist2 = addMapResult(sqlQuery);
				//固定的新窗口
				List<Map> listmap2 = new ArrayList<>();
				// The three fixed entries new, event and task always come first in the
				// quick-create list, with labels from LocalUtils.
				Map map = new HashMap();
				map.put("id", "new");
				map.put("tabName", LocalUtils.getMessage("label.createnew"));
				Map map1 = new HashMap();
				map1.put("id", "event");
				map1.put("tabName", LocalUtils.getMessage("label.event"));
				Map map2 = new HashMap();
				map2.put("id", "task");
				map2.put("tabName", LocalUtils.getMessage("label.task"));
				listmap2.add(map);
				listmap2.add(map1);
				listmap2.add(map2);
				//按用户设置的顺序排列快速新建的tab
				String[] tabids2 = tabsid.split(",");
				for(String s:tabids2)
				{
					for(int i=0;i<selist2.size();i++)
					{
						String stt =(String) selist2.get(i).get("tabid");
						if(s.equals(stt)){
							listmap2.add(selist2.get(i));
							break;
						}
					}
				}
				newList = listmap2;
				
				//按用户设置的顺序排列tab
				List<Map> listmap = new ArrayList<>();
				// Same reordering for the tab bar, matched on id instead of tabid.
				String[] tabids = tabsid.split(",");
				for(String s:tabids)
				{
					for(int i=0;i<selist.size();i++)
					{
						String stt =(String) selist.get(i).get("id");
						if(s.equals(stt)){
							listmap.add(selist.get(i));
							break;
						}
					}
				}
				
				tabMapList = listmap;
				
		}else
		{
			// Without saved tabs, the default app's tabs shown in the profile are listed in the
			// app's seq order. They are limited to tabs whose object the profile may read (operate
			// type starting with 1) or tabs with no object.
			String tabSql = " select t2.*,t3.label_name as tab_name from tp_sys_app_tab t1, tp_sys_tab t2, "
					+ " (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name "
					+ " from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1   on t0.relation_id=t1.relation_id and t1.country='" + userInfo.getLanguage() +
					"' and t1.type='" + "tab" + "' and t1.isdefault='0'" + "  where t0.type='" + "tab" + "' and t0.isdefault='1') t3 " +
					" where t1.tab_id=t2.id and t1.app_id='" + defaultAppId + "'" + " and t2.id in " +
			" (select relate_id from tp_sys_profile_infoset " + " where profile_id='" + tpusr.getProfileId() + "'" + " and info_category='tab' and tab_state='show') " +
					" and t2.id=t3.relation_id" + " and (t2.obj_id in (select relate_id from tp_sys_profile_infoset where info_category = 'object' and obj_operate_type like '1%' and profile_id = '" + tpusr.getProfileId() + "') or t2.obj_id is null) " +
					" order by t1.seq asc"; 
			 sqlQuery = new SQLTemplate(TpSysApp.class,tabSql.toString());
			 tabMapList = addMapResult(sqlQuery);
			
			// The quick-create entries from QuickCreateUtilService are appended after the three
			// fixed ones.
			tabMapList2 = qcus.getQuickListMap(userInfo, sqlQuery,
					defaultAppId);
			Map map = new HashMap();
			Map map1 = new HashMap();
			Map map2 = new HashMap();
			map.put("id", "new");
			map.put("tabName", LocalUtils.getMessage("label.createnew"));
			map1.put("id", "event");
			map1.put("tabName", LocalUtils.getMessage("label.event"));
			map2.put("id", "task");
			map2.put("tabName", LocalUtils.getMessage("label.task"));
			newList.add(map);
			newList.add(map1);
			newList.add(map2);
			newList.addAll(tabMapList2);
		}
		sr.put("COMMON_USERINFO", userInfo);
		sr.put("COMMON_APP_LIST", appList);
		sr.put("COMMON_TABLIST", tabMapList);
		sr.put("COMMON_TABLELIST", newList);
		sr.put("COMMON_PERMIT_SERVICE", service_list);
		// Both contexts go back to the caller, which simulatorInternerLogin copies into the
		// session.
		sr.put("DATA_LINK_CF", getPublicContext());
		sr.put("DATA_LINK_TP", getUserContext());
		Localizer local = new Localizer(userInfo.getLanguage());
		sr.put("COMMON_LOCALE", local);
		SystemInfo sysInfo = new SystemInfo();
        // The page size is fixed at 25.
        sysInfo.setPageSize(25);
        sr.put("SYSTEMINFO",sysInfo);
        
        
        // notice is true when the user owns at least one incomplete task with a reminder set.
        sqlQuery = new SQLTemplate(TpSysTask.class,"select id from tp_sys_task where belongtoid='"+userInfo.getUserId()+"' and is_completed='0' and isremider='true'");
        List<Map> Tasklist = new ArrayList<>();
        Tasklist = addMapResult(sqlQuery);
        if(Tasklist.size()>0){
        	sr.put("notice",true);
        }else{
        	sr.put("notice",false);
        }
        sr.setSuccess(true);
		sr.setRtnInfo("登录成功");
		sr.setRtnPage("success");
		
		
		// Only when appVersion is "public" are the maintenance windows covering the current time
		// read from the public database, latest end first.
		if("public".equals(appVersion)){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date=new Date();
			Expression mainexp = Expression.fromString("isusing='true' and maintenanceEndDate>='"+sdf.format(date)+"'"
					+ " and maintenanceStartDate<='"+sdf.format(date)+"'");
			Ordering ordering=new Ordering("maintenanceEndDate",SortOrder.DESCENDING);
			SelectQuery mainquery=new SelectQuery(OpSysMaintenance.class, mainexp);
			mainquery.addOrdering(ordering);
			List<OpSysMaintenance> mainlist = new ArrayList<>();
			mainlist=DButil.getPublicContext().performQuery(mainquery);
			if(mainlist.size()>0){
				OpSysMaintenance osm= mainlist.get(0);
				// A notice in the user's language is preferred; without one, the first,
				// latest-ending notice is used.
				for (int i = 0; i < mainlist.size(); i++) {
					if(userInfo.getLanguage().equals(mainlist.get(i).getCountry())){
						osm=mainlist.get(i);
						break;
					}
				}
				if(osm.getMaintenanceContext()!=null){
					// replace already covers every newline, so the loop body runs once. Each
					// newline becomes two HTML line breaks.
					while(osm.getMaintenanceContext().indexOf("\n")!=-1){
						osm.setMaintenanceContext(osm.getMaintenanceContext().replace("\n","<br/><br/>"));
					}
					sr.put("maintenance", osm);
					// rtnPage becomes maintenance instead of success, while success stays true.
					sr.setRtnPage("maintenance");
				}
			}
		}
		
		return sr;
	}
	/**
	 * The query already asks for isenable '1'. The loop returns the first such row in database
	 * order, or null when there is none.
	 */
	private TblOpLicence getValidLicence(String orgId){
		Expression exp = Expression.fromString("organizationId='"+orgId+"' and isenable='1'");
		SelectQuery query=new SelectQuery(TblOpLicence.class, exp);
		List<TblOpLicence> licence = DButil.getPublicContext().performQuery(query);
		if(licence != null && licence.size() > 0){
			for(TblOpLicence lic : licence){
				if(lic != null && "1".equals(lic.getIsenable())){
					return lic;
				}
			}
		}
		return null;
	}
	
	/**
	 * Runs the SQL template as raw data rows on userContext, falling back to defaultContext when
	 * userContext is null. Each row becomes a map.
	 */
	public List<Map> addMapResult(SQLTemplate query){
		List<Map> mapList = new ArrayList<Map>();
		query.setFetchingDataRows(true);
		if(this.getUserContext()==null){
			this.setUserContext(this.defaultContext);
		}
		List<DataRow> result = this.getUserContext().performQuery(query);
		for (int i = 0; i < result.size(); i++) {
			// LinkedHashMap keeps the row's column order in the map.
			Map map = new LinkedHashMap();
			DataRow row = (DataRow) result.get(i);
			Set<String> set = row.keySet();
			Iterator it = set.iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				Object o = row.get(key);
				// Column names are lowercased and then passed through QueryUtils.parseFieldName;
				// callers in this class read app_state back as appState.
				map.put(QueryUtils.parseFieldName(key.toLowerCase()), o);
			}
			mapList.add(map);
		}
		return mapList;
		
	}

	 /**
	  * Reads pub.key from the class loader's resource root directory into a byte array. Any
	  * IOException gives null.
	  */
	 public static byte[] getPubKey(){
	        try{          
	        	String path=LoginService.class.getClassLoader().getResource("").getPath();
	        	path+="pub.key";
	        	FileInputStream fis = new FileInputStream(path);
	            FileChannel fileC = fis.getChannel();
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            WritableByteChannel outC = Channels.newChannel(baos);
	            ByteBuffer buffer = ByteBuffer.allocateDirect(1024);
	            int i;
	            while(true){
	                i=fileC.read(buffer);
	                // A read count of 0 or -1 ends the loop. Each chunk of up to 1024 bytes is
	                // flipped, written out, then the buffer is cleared for the next read.
	                if(i==0||i==-1)
	                    break;
	                buffer.flip();
	                outC.write(buffer);
	                buffer.clear();
	            }
	            fis.close();
	            return baos.toByteArray();
	        }catch(IOException IOE){
	            return null;
	        }            
	    }  
	 
	 
	 /**
	  * Reads the file named licence the same way as getPubKey and also prints the bytes as text to
	  * standard output.
	  */
	 public static byte[] getUserLicence(){
	        try{          
	        	String path=LoginService.class.getClassLoader().getResource("").getPath();
	        	path+="licence";
	        	FileInputStream fis = new FileInputStream(path);
	            FileChannel fileC = fis.getChannel();
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            WritableByteChannel outC = Channels.newChannel(baos);
	            ByteBuffer buffer = ByteBuffer.allocateDirect(1024);
	            int i;
	            while(true){
	                i=fileC.read(buffer);
	                if(i==0||i==-1)
	                    break;
	                buffer.flip();
	                outC.write(buffer);
	                buffer.clear();
	            }
	            fis.close();
	            System.out.println(baos);
	            return baos.toByteArray();
	        }catch(IOException IOE){
	            return null;
	        }            
	    }  

	 
	 /**
	  * Prints a path under the class root and reads the licence file, for running by hand.
	  */
	 public static void main(String[] args) {
		String par=LoginService.class.getClassLoader().getResource("").getPath()+"com/meltevo/syseg/servicecore";
		System.out.println(par);
		 getUserLicence();
	}
	 
	 
	public DataContext getUserContext() {
		return userContext;
	}

	/**
	 * The login paths call this before helpers such as addMapResult, checkLoginWithIP and
	 * checkLoginWithTime run.
	 */
	public void setUserContext(DataContext userContext) {
		this.userContext = userContext;
	}

	public DataContext getPublicContext() {
		return publicContext;
	}

	public void setPublicContext(DataContext publicContext) {
		this.publicContext = publicContext;
	}

	public DataContext getDefaultContext() {
		return defaultContext;
	}

	public void setDefaultContext(DataContext defaultContext) {
		this.defaultContext = defaultContext;
	}
	/**
	 * 用户登陆日志记录
	 *@param dtcontext 用户所在库的数据连接
	 *@param loginhis 用户登陆日志对象
	 *@param userInfo 用户对象信息（主要用来确定用户所在的读写库）
	 *@param status 用户登陆状态（成功或者密码失败或者锁定用户尝试登陆）
	 *@param dblink 用户所在用户组 文件空间DB标识
	 *@return ServiceResult
	 */
	public  ServiceResult recordLoginHistory(DataContext dtcontext,TpSysLoginHistory loginhis,UserInfo userInfo,String status,String dblink)
	{
		// Always returns success true; the only signal is locked set to "true" when the account is
		// or becomes locked.
		ServiceResult sr=new ServiceResult();
		try
		{
		  sr.setSuccess(true);
		  // A null history means nothing is recorded and no lock logic runs.
		  if(loginhis==null )
		  {
			  return sr;
		  }
		  // A successful login is stored directly through DBMan with the user's id, so userInfo
		  // must be non-null for this status.
		  if("SUCCESS".equals(status))
		  {
			  loginhis.setStatus(status);
			  loginhis.setUserid(userInfo.getUserId());
			  DBMan dbm=new DBMan(userInfo);
			  dbm.insert(loginhis);
			  return sr;
		  }
		  // For LOCKED and failed attempts, the user row is reloaded by login name from the given
		  // context. An unknown name means nothing is recorded.
		  Expression myexp = ExpressionFactory.matchExp("loginName", loginhis.getLoginUser());
		  SelectQuery query = new SelectQuery(TpSysUser.class, myexp);
		  List<TpSysUser> userList = dtcontext.performQuery(query);
		  SimpleDateFormat sdftime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		  if(userList.size()!=0)
		  {
			//登陆失败时没有传入用户信息，按后台方式取得
			if(userInfo==null)
			{
			   // Failed logins pass no UserInfo, so backUserLogin builds one from the user id.
			   // This also switches this instance's userContext to dblink's database.
			   userInfo = (UserInfo) this.backUserLogin(userList.get(0).getId(), dblink).get("COMMON_USERINFO");
			}
			DBMan dbm=new DBMan(userInfo);
		    loginhis.setUserid(userInfo.getUserId());
			MongoDBService mbs=new MongoDBService();
			// The organization's policy is read through MongoDBService under UNCONFIG and
			// PasswordPolicy by orgId. A value that is missing or not a number keeps its default.
			List<DBObject> dblist= mbs.query("UNCONFIG", "PasswordPolicy", new BasicDBObject("orgId",userInfo.getOrgId()));
			//默认锁定15分钟
			int lockoutPeriod = 15;
			//默认最大错误尝试次数 5
			int maxFailTimes = 5;
			//用户的密码策略中 是否 有设置登陆错误策略
			if(dblist.size()>0)
			{
				try{
					lockoutPeriod = Integer.valueOf(dblist.get(0).get("lockoutPeriod")+"");
				}catch (Exception ex){ex.printStackTrace();}
				try{
					maxFailTimes = Integer.valueOf(dblist.get(0).get("maxFailTimes")+"");
				}catch (Exception ex){ex.printStackTrace();}
			}
			
			// For a locked account, a lockout period of 0 keeps it locked. Otherwise the lock
			// holds while any attempt in the last lockoutPeriod minutes has a status other than
			// FAIL-Password LockOut. With 15 minutes, failures at minutes 0 to 4 lock it; an
			// attempt at minute 10 still sees the earlier failures and stays locked; one at minute
			// 20 sees only the minute-10 lockout record and releases the lock.
			if(userList.get(0).getIslocked()!=null&&userList.get(0).getIslocked())
			{
			   boolean flag = true;
			   if(lockoutPeriod==0)
				{
			      flag = false;
				}else
				{
					Calendar minutebefore15 = Calendar.getInstance();  
			        minutebefore15.add(Calendar.MINUTE,-1*lockoutPeriod);
			       // 查询锁定期间内此用户的登陆记录
			       List<Map> list1=dbm.queryBySQL("select * from (select * from tp_sys_login_history where userid='"+loginhis.getUserid()+"' "
			        		+ " and login_time >= to_date('"+sdftime.format(minutebefore15.getTime())+"','yyyy-MM-dd hh24:mi:ss') order by login_time desc) "
			        		+ " ");
			        if(list1.size()>0)
			        {
			        	Map temap = null;
			        	for(Map m:list1)
			        	{
			        		if(!"FAIL-Password LockOut".equals(m.get("status")))
			        		{
			        			flag =false;
			        			temap = m;
			        			break;
			        		}
			        	}
			  
			        }
			    
				}
			    if(!flag)
			   {
				   // While still locked, the attempt is recorded as FAIL-Password LockOut even if
				   // the password was right.
				   sr.put("locked", "true");
				   loginhis.setStatus("FAIL-Password LockOut");
			   }else
			   {
				   // Once the lock has run out, a correct password (passed as LOCKED) counts as
				   // SUCCESS and a wrong one as FAIL-Invalid Password. The lock flag is then
				   // cleared and committed.
				   if("LOCKED".equals(status))
				   {
					   loginhis.setStatus("SUCCESS");
				   }else
				   {
					   loginhis.setStatus("FAIL-Invalid Password");
				   }
				   // 释放用户 锁定
				   userList.get(0).setIslocked(false);
				   dtcontext.commitChanges();
			   }
				
			}else
			{
				 loginhis.setStatus("FAIL-Invalid Password");
				 // maxFailTimes 0 turns automatic locking off.
				 if(maxFailTimes!=0)
				 {
					//统计最近15分钟内是否连续错误登陆，如果是则锁定该用户的登陆
					 maxFailTimes --;
					 Calendar minutebefore30 = Calendar.getInstance();  
				     minutebefore30.add(Calendar.MINUTE,-15);
					 // Oracle-style to_date and rownum limit the query to the newest maxFailTimes
					 // rows.
					 List<Map> list1=dbm.queryBySQL("select * from (select * from tp_sys_login_history where userid='"+loginhis.getUserid()+"' "
						     + "and login_time >= to_date('"+sdftime.format(minutebefore30.getTime())+"','yyyy-MM-dd hh24:mi:ss')  order by login_time desc)  "
						     + "where rownum<="+maxFailTimes);
					 if(list1.size()==maxFailTimes)
				     {
					   Boolean flag = true;
					   //比较List里面是否存在成功或已锁定的信息
					   for(Map mp:list1)
					   {
						  if("SUCCESS".equals(mp.get("status")))
						  {
							  flag  = false;
							  break;
						  }
						  if("FAIL-Password LockOut".equals(mp.get("status")))
						  {
							  flag  = false;
							  break;
						  }
						  
					   }
					   if(flag)
					   {
						   // The lock is written through the given context, the attempt is
						   // recorded as a lockout, and locked "true" is returned.
						   userList.get(0).setIslocked(true);
						   dtcontext.commitChanges();
						   loginhis.setStatus("FAIL-Password LockOut");
						   sr.put("locked", "true");
					   }
					}
					 
				 }
			}
			//插入登陆历史记录信息
			dbm.insert(loginhis);
		  }
		
		}catch(Exception e)
		{
			// Any exception is printed and swallowed. Success stays true with no locked flag, and
			// possibly no history row is written.
			e.printStackTrace();
		}
		return sr;
	}
	
	/**
	 * Binds the given UserInfo to the current thread through UserInfoContext.
	 */
	public void setUserInfoContext(UserInfo userInfo) {
		UserInfoContext.bindThreadUserInfo(userInfo);
	}
	
	/**
	 * 验证用户允许登陆的IP范围
	 * @param profileld 用户简档ID
	 * @param userLoginIP 用户当前登陆IP
	 * @return ServiceResult
	 */
	public ServiceResult checkLoginWithIP(String profileld,String userLoginIP){
		// Succeeds when the profile has no ipRange rows. Otherwise the user's IP must parse into
		// four numbers and is compared with each range's begin and end.
		ServiceResult sr = new ServiceResult();
		SelectQuery query = null;
		try{
			Expression exp = Expression.fromString("profileId='"
				+ profileld + "' and infoCategory='ipRange'");
		query = new SelectQuery(TpSysProfileInfoset.class, exp);
		List<TpSysProfileInfoset> list = getUserContext().performQuery(query);
		if(list.size()>0){
			//取用户当前登陆IP的各个段值，无法解析时不允许登陆
			String[] userip = userLoginIP.split("\\.");
			int[] userint = new int[4];
			try{
				for(int j=0;j<4;j++){
					userint[j] = Integer.parseInt(userip[j].trim());
				}
			}catch(RuntimeException ex){
				sr.setSuccess(false);
				return sr;
			}
			for(int i=0;i<list.size();i++){
				//取字符串IP地址段的各个段值
				String[] begin = ((String)list.get(i).getIpBegin()).split("\\.");
				String[] end = ((String)list.get(i).getIpEnd()).split("\\.");
				int[] startint = new int[4];
				int[] endint = new int[4];
				for(int j=0;j<4;j++){
					startint[j] = Integer.parseInt(begin[j].trim());
					endint[j] = Integer.parseInt(end[j].trim());
				}
				// A first octet strictly between the range's first octets counts as inside without
				// looking further.
				if(userint[0]>startint[0]&&userint[0]<endint[0]){
					sr.setSuccess(true);
				}else if(userint[0]==startint[0] && userint[0]<endint[0]){
					int startiptotal = startint[0]*256*256*256+startint[1]*256*256+startint[2]*256+startint[3];
					int usertal = userint[0]*256*256*256+userint[1]*256*256+userint[2]*256+userint[3];
					if(usertal>=startiptotal){
						sr.setSuccess(true);
					}
				}else if(userint[0]==startint[0] && userint[0]==endint[0]){
					int startiptotal = startint[0]*256*256*256+startint[1]*256*256+startint[2]*256+startint[3];
					int usertal = userint[0]*256*256*256+userint[1]*256*256+userint[2]*256+userint[3];
					int endptotal = endint[0]*256*256*256+endint[1]*256*256+endint[2]*256+endint[3];
					if(usertal>=startiptotal && usertal<=endptotal){
						sr.setSuccess(true);
					}
				}else{
					sr.setSuccess(false);
				}
			}
		}else{
			sr.setSuccess(true);
		}
		}catch(Exception e){
			e.printStackTrace();
			sr.setSuccess(true);
		}
		return sr;
	}
	
	/**
	 * 验证用户授权的登陆时间范围
	 * @param profileld
	 * @param orgtz 组织时区
	 * @return
	 */
	public ServiceResult checkLoginWithTime(String profileld,String orgtz){
		// Works out the current weekday and hour in the organization's time zone, then checks the
		// profile's loginTime row for that weekday.
		ServiceResult sr = new ServiceResult();
		SelectQuery query = null;
		try{
			Calendar calendar = Calendar.getInstance();
			String usertimezone = "";
			if(orgtz!=null && orgtz!=""){
				// The zone id is taken from characters 1 to 9 of the SysTimeZone entry for the
				// code plus "_ZH". With no entry, the server's local time is used.
				String s = SysTimeZone.gettimezonemap(orgtz+"_ZH");
				if(s != null){
					usertimezone = s.substring(1, 10);
					TimeZone tz = calendar.getTimeZone();  
					// Subtracting the server's offset gives UTC, and adding the organization
					// zone's offset gives its local time in the calendar fields. For example,
					// 15:00 on a server at +8 with an organization at +0 reads as hour 7.
					long cm = System.currentTimeMillis();
					long pm = tz.getOffset(System.currentTimeMillis());
					long gt = cm - pm;
					calendar.setTimeInMillis(gt);    
					SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
					TimeZone ortz = TimeZone.getTimeZone(usertimezone);
					long um = ortz.getOffset(System.currentTimeMillis());
					long ut = gt + um;
					calendar.setTimeInMillis(ut);   
				}
			}
			// Calendar numbers Sunday as 1, so after subtracting one, Sunday is 0 and Saturday is
			// 6.
			int week = calendar.get(Calendar.DAY_OF_WEEK)-1;
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
		
			Expression exp1 = Expression.fromString("profileId='"
					+ profileld + "' and infoCategory='loginTime' and loginDay='"+week+"'");
			query = new SelectQuery(TpSysProfileInfoset.class,exp1);
			List<TpSysProfileInfoset> listtime = getUserContext().performQuery(query);
			if(listtime.size()>0){
				// Only the first row for the day counts. begin 0 allows the whole day; otherwise
				// the hour must be in [begin, end), so 9 to 18 allows 17 but not 18. With no row
				// for the day, login is allowed.
				int begin = Integer.parseInt(listtime.get(0).getLoginBeginhour());
				int end = Integer.parseInt(listtime.get(0).getLoginEndhour());
				if(begin==0){
					sr.setSuccess(true);
				}else{
					if(hour>=begin && hour<end){
						sr.setSuccess(true);
					}else{
						sr.setSuccess(false);
					}
				}
			}else{
				sr.setSuccess(true);
			}
		}catch(Exception e){
			// On an exception success is never set, so it keeps the initial value of a new
			// ServiceResult.
			e.printStackTrace();
		}
		return sr;
	}
	
	/**
	 * Runs the IP check first, then the time check, and returns SUCCESS, INVALID_IP or
	 * INVALID_HOUR for the login methods to turn into messages. Both checks query getUserContext,
	 * so it must already point to the user's database.
	 */
	public String checkLoginWithProfile (String profileld,String userLoginIP,String orgtz){
		ServiceResult sr = new ServiceResult();
		sr = this.checkLoginWithIP(profileld, userLoginIP);
		if(sr.isSuccess()){
			sr = this.checkLoginWithTime(profileld, orgtz);
			if(sr.isSuccess()){
				return "SUCCESS";
			}else{
				return "INVALID_HOUR";
			}
		}else{
			return "INVALID_IP";
		}
	}
	
	/**
	 * Points userContext at dbIndex's database and returns the profile's enabled apps as maps. It
	 * uses the same SQL as setLogInfo with the user's language key.
	 */
	public  List<Map> getAPPList(TpSysUser tpuser,String dbIndex){
		this.userContext=DButil.getUserContext(dbIndex);
		StringBuffer appSql = new StringBuffer("");
		appSql.append("select t3.label_name,t2.app_state,t.* from  tp_sys_app t,tp_sys_profile_infoset t2, ");
		appSql.append("(select t0.relation_id,t0.isdefault,t0.country ,t0.type,case when t1.label_name is null then t0.label_name else ");
		appSql.append("t1.label_name end as label_name  from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 ");
		appSql.append("on t0.relation_id=t1.relation_id and  t1.country='" + tpuser.getLanguageLocaleKey()
				+ "'  and t1.isdefault='0'  where  t0.isdefault='1') t3 ");
		appSql.append("where t.id=t2.relate_id and t2.isenable='1' and t2.relate_id=t3.relation_id and profile_id='"
				+ tpuser.getProfileId() + "' order by t.seq ");
		SQLTemplate sqlQuery=null;
		 sqlQuery = new SQLTemplate(TpSysApp.class,appSql.toString());
		List<Map> appMapList = addMapResult(sqlQuery);
		return appMapList;
	}
	
	/**
	 * Same flow as checkLogin, but hands over to checkUser_wx.
	 */
	private ServiceResult checkLogin_wx(String username, String password, TpSysLoginHistory loginhistory)
			throws Exception {

		SelectQuery query = null;
		ServiceResult sr = new ServiceResult();
		try {
			if (username.length() != username.trim().length()) {
				username = username.trim();
			}
			Expression exp = ExpressionFactory.matchExp("username", username);
			query = new SelectQuery(TblOpUser.class, exp);
			// 从公共库中读取用户信息，判断用户和口令是否合法
			setPublicContext(DButil.getPublicContext());
			List<TblOpUser> loginUser = getPublicContext().performQuery(query);
			if (loginUser != null && loginUser.size() > 0) {
				sr = checkUser_wx(loginUser.get(0), password, loginhistory);
			} else {
				sr.setRtnCode("0000");
				sr.setRtnInfo("用户不存在！");
				sr.setSuccess(false);
			}
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Like checkUser, except the licence checks are nested differently and the password is matched
	 * as given rather than through MD5.ToMD5.
	 */
	private ServiceResult checkUser_wx(TblOpUser tblOpUser, String password, TpSysLoginHistory loginhistory) throws Exception {
		ServiceResult sr = new ServiceResult();
		SelectQuery query = null;
		if(tblOpUser.getIsadmin()){
			sr.setSuccess(false);
			return sr;
		}
		
		sr.put("SYSTYPE", "CUSTOMER");
		
		TblOpOrganization org1 = tblOpUser.getOrganization();
		System.out.println("======>"+(org1 != null ? org1.getDbindex() : null));
		if (org1 != null) { // 验证组织是否被授权
			TblOpLicence licence = this.getValidLicence(org1.getId());
			if(licence!=null){
				String orgCode = licence.getLicencekey();
				String licenceInfo=org1.getId()+"#"+TimeUtil.formatDateNoHour(licence.getBegindate())+"#"+TimeUtil.formatDateNoHour(licence.getEnddate())+"#"+licence.getCount()+"#"+(licence.getLicencetype()!=null?licence.getLicencetype():"");
				if(new Date().before(licence.getBegindate()) || new Date().after(licence.getEnddate())){
					// 判断是否超期
					sr.setRtnCode("0005");
					sr.setSuccess(false);
					sr.setRtnInfo("您的组织许可证已过期，请联系管理员！");
					return sr;
				}
				
				List<TblOpDbindex> db = org1.getDbindex();
				if (db != null && db.size() > 0) {
					String dbName = db.get(0).getDbindexname();
					setUserContext(DButil.getUserContext(dbName));
					// simulatorInternerLogin passes the stored password value, which this
					// expression matches unchanged.
					Expression exp = ExpressionFactory.matchExp("loginName", tblOpUser.getUsername())
							.andExp(ExpressionFactory.matchExp("pwd", password));
					query= new SelectQuery(TpSysUser.class, exp);
				
					List<TpSysUser> tpuser = this.getUserContext().performQuery(query);
					if (tpuser.size() > 0 && tpuser.get(0).getIsusing()) {
						// 防止列表为null时取数据引发异常
						if (tpuser.get(0).getProfileId() != null
								&& !"".equals(tpuser.get(0).getProfileId().trim())) {
							query = new SelectQuery(TpSysProfile.class,
									Expression.fromString("id='"
											+ tpuser.get(0).getProfileId() + "'"));
							List<TpSysProfile> userProfile = this.getUserContext()
									.performQuery(query);
							tpuser.get(0).setProfilename(
									userProfile.get(0).getProfilename());
						}
						if (tpuser.get(0).getRole() != null && !"".equals(tpuser.get(0).getRole().trim())) {
							query = new SelectQuery(TpSysRole.class,
									Expression.fromString("roleid='" + tpuser.get(0).getRole() + "'"));
							List<TpSysRole> userRole = this.getUserContext().performQuery(query);
							if (userRole.size() > 0)
								tpuser.get(0).setRolename(userRole.get(0).getRolename());
							else
								tpuser.get(0).setRolename("");
						}

						sr = setLogInfo(tpuser.get(0),dbName,org1.getOrgname(),org1.getId(),org1.getOrgPackage(),org1.getTimeZone());
						
						String status ="SUCCESS";
						if("true".equals(String.valueOf(tpuser.get(0).getIslocked()))){ //用户账户已经锁定
							status = "LOCKED";
						}
						ServiceResult tsr=recordLoginHistory(this.getUserContext(),loginhistory,(UserInfo)sr.get("COMMON_USERINFO"),status,dbName);
						sr.put("locked", tsr.get("locked"));
						// 验证登录时间 和IP地址
						if(tpuser.get(0).getProfileId()!=null && !"".equals(tpuser.get(0).getProfileId().trim()) && loginhistory.getSourceIp()!=null && !"".equals(loginhistory.getSourceIp().trim())){
							String pid = tpuser.get(0).getProfileId();
							String logip = loginhistory.getSourceIp();
							String orgtz = org1.getTimeZone();
							String sta = checkLoginWithProfile(pid, logip, orgtz);
							if(sta.equals("SUCCESS")){
								sr.setSuccess(true);
							}
							else if(sta.equals("INVALID_IP")){
								sr.setSuccess(false);
								sr.setRtnInfo("IP不在登录范围内！");
							}
							else if(sta.equals("INVALID_HOUR")){
								sr.setSuccess(false);
								sr.setRtnInfo("不在登录时间范围内！");
							}
						}
						try{
							String checkedstaus= PasswordPolicyValidate.checkedPasswordExpireDate(tpuser.get(0).getLatestPswDate(),org1.getId());
							sr.put("checkedstaus",checkedstaus);
							if(tpuser.get(0).getLatestPswDate()!=null)
							{
								SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd a h:mm:ss");
								sr.put("lastPwdDate", sdf.format(tpuser.get(0).getLatestPswDate())+"");
							}
						}catch (Exception ex)
						{
							ex.printStackTrace();
						}
					} else {
						sr.setRtnCode("0003");
						sr.setRtnInfo("用户名密码错误，或无效的用户！");
						sr.setSuccess(false);
						ServiceResult tsr=this.recordLoginHistory(this.getUserContext(),loginhistory,null,"ERROR",dbName);
						sr.put("locked", tsr.get("locked"));
					}
				} else {
					sr.setRtnCode("0002");
					sr.setRtnInfo("数据库错误！");
					sr.setSuccess(false);
				}
			}else{
				sr.setRtnCode("0006");
				sr.setSuccess(false);
				sr.setRtnInfo("未经授权的组织，请联系管理员！");
				return sr;
			}
		} else {
			sr.setRtnCode("0001");
			sr.setRtnInfo("组织不存在！");
			sr.setSuccess(false);
		}
		return sr;
	}
	
	
	/**
	 * Fills a history record with the given browser, system, user and type, the IP from getIpAddr
	 * and the User-Agent as remark. The status is left for recordLoginHistory to set.
	 */
	public TpSysLoginHistory generateLoginHistory(String username,String loginType,String explorer,String operatingSystem){
		 HttpServletRequest request = ServletActionContext.getRequest();
	  	 String headInfo = request.getHeader("User-Agent");
		 String theIp = getIpAddr();
		

		try {
			TpSysLoginHistory loginHistory = new TpSysLoginHistory();
			loginHistory.setExplorer(explorer);
			loginHistory.setOperatingSystem(operatingSystem);
			loginHistory.setLoginUser(username);
			loginHistory.setLoginType(loginType);
			loginHistory.setLoginTime(new Date());
			loginHistory.setSourceIp(theIp);
			loginHistory.setRemark(headInfo);
			return loginHistory;
		} catch (Exception e) {
			e.printStackTrace();
			// On an exception null is returned, and recordLoginHistory then records nothing.
			return null;
		}
	}
	
	public String getIpAddr() {     
        HttpServletRequest request = ServletActionContext.getRequest();       
        String ip = request.getHeader("x-forwarded-for");
        if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {    
            ip = request.getHeader("Proxy-Client-IP");    
        }    
        if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {    
            ip = request.getHeader("WL-Proxy-Client-IP");    
        }    
        if(ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {    
            ip = request.getRemoteAddr();    
        }    
        return ip;    
    }      
	
	
	/**
	 * 
	 * 提供给第三方接口模拟WEB端用户登录所用
	 * 要求前置条件：登录名和密码必须是数据库存在的正式有效的账号信息
	 * @param tsUser 登录用户
	 * @return ServiceResult 
	 */
	public  ServiceResult simulatorInternerLogin(TpSysUser tsUser)
	{
		// Logs a known user into the web session without a login form. The precondition is that
		// tsUser carries an existing login name and its stored password.
		ServiceResult sr=new ServiceResult();
		HttpServletRequest request = ServletActionContext.getRequest();
    	// getSession(true) makes sure a session exists before WebUtils.getSession is used below.
    	HttpSession session =request.getSession(true);
		try
		{
			// A separate instance keeps the contexts set during this login apart from this
			// object's own fields.
			LoginService loginService = new LoginService();  															
			TpSysLoginHistory loginhistory = loginService.generateLoginHistory(tsUser.getLoginName(),"WeiZentaRio","","");
			// The stored password from tsUser goes straight to checkLogin_wx, which matches it
			// unchanged.
			sr=loginService.checkLogin_wx(tsUser.getLoginName(),tsUser.getPwd(),loginhistory);
			// A lock takes priority over every other outcome and replaces the message.
			if ("true".equals(String.valueOf(sr.get("locked")))) { //用户账户已经锁定
				sr.setSuccess(false);
    			sr.setRtnInfo("您的登录尝试已失败，用户名密码错误或帐户已锁定！");
				return sr;
			}else if (!sr.isSuccess()) {
	   			return sr;
			}


			// Copies the session data produced by setLogInfo into the framework session map under
			// the same keys.
			Map session1 = WebUtils.getSession();

        	//登陆成功后的操作，放至SESSION，建立SESSION
			session1.put("COMMON_USERINFO", sr.get("COMMON_USERINFO"));
			session1.put("COMMON_PERMIT_SERVICE", sr.get("COMMON_PERMIT_SERVICE"));
			session1.put("COMMON_APP_LIST", sr.get("COMMON_APP_LIST"));
			session1.put("COMMON_APPID", sr.get("COMMON_APPID"));
			session1.put("COMMON_APPNAME", sr.get("COMMON_APPNAME"));
			session1.put("COMMON_TABLIST", sr.get("COMMON_TABLIST"));
			session1.put("COMMON_TABLELIST",sr.get("COMMON_TABLELIST"));
			session1.put("SYSTEMINFO",    sr.get("SYSTEMINFO"));
			session1.put("COMMON_LOCALE", sr.get("COMMON_LOCALE"));
			session1.put("DATA_LINK_CF",    sr.get(	"DATA_LINK_CF"));
			session1.put("DATA_LINK_TP",    sr.get(	"DATA_LINK_TP"));

			sr.setSuccess(true);
			sr.setRtnInfo("登录成功。");
		}catch(Exception e){
			// Any exception turns into a failed result with the wrong-credentials message.
			e.printStackTrace();
			sr.setSuccess(false);
			sr.setRtnInfo("用户名密码错误，或无效的用户！");
		}
		
		return sr;
	}
	
	/**
	 * 验证用户租用授权
	 * @param username 用户登录名
	 * @return ServiceResult
	 */
	public ServiceResult verifyLicence(String username){
		// Checks the public user, organization and licence without touching a tenant database or
		// the password.
		SelectQuery query = null;
		ServiceResult sr = new ServiceResult();
		if (username.length() != username.trim().length()) {
			username = username.trim();
		}
		Expression exp = ExpressionFactory.matchExp("username", username);
		query = new SelectQuery(TblOpUser.class, exp);
		
		setPublicContext(DButil.getPublicContext());
		List<TblOpUser> loginUser = getPublicContext().performQuery(query);
		TblOpUser tblOpUser = null;
		if (loginUser.size()>0) {
			tblOpUser = loginUser.get(0);
		}else{
			sr.setSuccess(false);
			sr.setRtnInfo("用户名错误，或无效的用户！");
			return sr;
		}
		// Admin accounts are refused with their own message and no code.
		if(tblOpUser.getIsadmin()){
			sr.setSuccess(false);
			sr.setRtnInfo("运营专用，暂不能使用，请联系管理员！");
			return sr;
		}
		
		sr.put("SYSTYPE", "CUSTOMER");
		
		TblOpOrganization org1 = tblOpUser.getOrganization();
		if (org1 == null) {
			sr.setRtnCode("0001");
			sr.setRtnInfo("组织不存在！");
			sr.setSuccess(false);
			return sr;
		}
			// 加入授权相关信息的验证
		TblOpLicence licence = this.getValidLicence(org1.getId());
		// A licence outside its dates gives 0005, and no enabled licence gives 0006. Success is
		// set true only after both checks pass.
		if(licence != null){
			String orgCode = licence.getLicencekey();
			String licenceInfo=org1.getId()+"#"+TimeUtil.formatDateNoHour(licence.getBegindate())+"#"+TimeUtil.formatDateNoHour(licence.getEnddate())+"#"+licence.getCount()+"#"+(licence.getLicencetype()!=null?licence.getLicencetype():"");
			if(new Date().before(licence.getBegindate()) || new Date().after(licence.getEnddate())){
				// 判断是否超期
				sr.setRtnCode("0005");
				sr.setSuccess(false);
				sr.setRtnInfo("您的组织许可证已过期，请联系管理员！");
				return sr;
			}
		}else{
			sr.setRtnCode("0006");
			sr.setSuccess(false);
			sr.setRtnInfo("未经授权的组织，请联系管理员！");
			return sr;
		}
		sr.setSuccess(true);
		return sr;
	}
	

	
	
	/**
	 * Same licence checks for an organization that is already loaded; checkNormalPBLogin calls it
	 * before querying the tenant database.
	 */
	public ServiceResult verifyLicence(TblOpOrganization org){
		ServiceResult sr = new ServiceResult();		
			TblOpLicence licence = this.getValidLicence(org.getId());
			if(licence != null){
				String licenceInfo=org.getId()+"#"+TimeUtil.formatDateNoHour(licence.getBegindate())+"#"+TimeUtil.formatDateNoHour(licence.getEnddate())+"#"+licence.getCount()+"#"+(licence.getLicencetype()!=null?licence.getLicencetype():"");
				if(new Date().before(licence.getBegindate()) || new Date().after(licence.getEnddate())){
					sr.setRtnCode("0005");
					sr.setSuccess(false);
					sr.setRtnInfo("您的组织许可证已过期，请联系管理员！");
					return sr;
				}
			}else{
				sr.setRtnCode("0006");
				sr.setSuccess(false);
				sr.setRtnInfo("未经授权的组织，请联系管理员！");
				return sr;
			}
			
		sr.setSuccess(true);
		return sr;
	}
}
