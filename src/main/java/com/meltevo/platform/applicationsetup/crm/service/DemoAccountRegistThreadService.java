/*
 * Carries out demo account registration for one user as a Runnable. run takes the first
 * DemoAccountConfig document whose productType equals the given type and uses its orgId to find
 * the organisation's dbindex name through Cayenne. It then puts the config's login name and the
 * "zh" locale on the user, builds a UserInfo with setWSLogInfo, and has SendEmail send the account
 * details with the config's password. Each step is logged through CCLog. Exceptions from the
 * lookup and send steps are caught and logged inside run, so they never reach the thread that
 * started it.
 */
package com.meltevo.platform.applicationsetup.crm.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.database.mongo.MongoDBService;
import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.dbu.opcf.TblOpDbindex;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.service.emailservice.SendEmail;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

/**
 * DemoAccountRegistThreadService
 *注册一个demo账号的线程
 */
public class DemoAccountRegistThreadService implements Runnable{
	TpSysUser user;
	String type;
	public DataContext context;
	public DemoAccountRegistThreadService(TpSysUser user,String type){
		this.user=user;
		this.type = type;
	}
	
	/**
	 * The config document supplies orgId, userName and userPW; when several share a product type
	 * only the first is used, and when none is found a message is logged and nothing else happens.
	 */
	@Override
	//根据产品类型查找demo账号配置，并发送账号邮件
	public void run() {
		SelectQuery query =null;
		if(user!=null){
			CCLog.wSystemErrorLogNoUser("注册开户", new BusiException("用户信息不为空"));
			try {
				CCLog.wSystemErrorLogNoUser("注册开户", new BusiException("根据产品类型查询所属组织"));
				MongoDBService mdb = new MongoDBService();
				DBObject object= null;
				List<DBObject> dbobjlist = mdb.query("UNCONFIG", "DemoAccountConfig", new BasicDBObject("productType",type));
				CCLog.wSystemErrorLogNoUser("注册开户", new BusiException("所选产品类型为："+type+",该产品对应的配置数："+dbobjlist.size()));
				if(dbobjlist.size()>0){
					object=dbobjlist.get(0);
					String orgId=(String)object.get("orgId");
					String username=(String)object.get("userName");
					String pw=(String)object.get("userPW");
					CCLog.wSystemErrorLogNoUser("注册开户", new BusiException("开始查询组织对应的dbindex,组织id为："+orgId));
					//查询dbindex，dbindexname
					Expression exp = Expression.fromString("organizationId='"+orgId+"'");
					query = new SelectQuery(TblOpDbindex.class, exp);
					 //获取上下文;
					List<TblOpDbindex> orgDbindex= (List<TblOpDbindex>) DButil.getUserContext("CCOA").performQuery(query);
					CCLog.wSystemErrorLogNoUser("注册开户", new BusiException("所查询的TblOpDbindex个数："+orgDbindex.size()));
					// If no dbindex row matches orgId, get(0) throws IndexOutOfBoundsException,
					// which the catch below logs, and no email is sent.
					String database=orgDbindex.get(0).getDbindexname();
					CCLog.wSystemErrorLogNoUser("注册开户", new BusiException("该组织对应的dbindex为："+database));
					CCLog.wSystemErrorLogNoUser("注册开户", new BusiException("开始发送邮件"));
					// These must be set before setWSLogInfo, because that method copies the login
					// name and language from the user into the UserInfo.
					user.setLoginName(username);
					user.setLanguageLocaleKey("zh");
					UserInfo ui=setWSLogInfo(user, database, "", orgId, "");
					//发送邮件
					SendEmail se=new SendEmail(ui);
					ServiceResult srmail=se.sendPublicAccount(user,pw);
					if(!srmail.isSuccess()){
						CCLog.wSystemErrorLogNoUser("注册开户", new BusiException("发送邮件失败"));
					}else{
						CCLog.wSystemErrorLogNoUser("注册开户", new BusiException("发送邮件成功"));
					}
				}else{
					CCLog.wSystemErrorLogNoUser("注册开户", new BusiException("没有查到相应的产品信息"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				CCLog.wSystemErrorLogNoUser("注册开户", e);
			}
		}else{
			CCLog.wSystemErrorLogNoUser("注册开户", new BusiException("用户信息为空"));
		}
	
		
	}
	
	
	
	/**
	 * Copies the user's profile into a new UserInfo with login type "WebService". The user name is
	 * last name followed by first name, with nulls treated as empty, so "Li" and "Wei" give
	 * "LiWei". The organisation name and package come from the arguments and are both empty here.
	 */
	public UserInfo setWSLogInfo(TpSysUser tpuser,String dbName,String OrgName,String orgId,String orgPackage){
		UserInfo userInfo =new UserInfo ();
		String firstName=tpuser.getFirstName()==null?"":tpuser.getFirstName();
		String lastName=tpuser.getLastName()==null?"":tpuser.getLastName();
		userInfo.setUserName(lastName+firstName);
		userInfo.setAlias(tpuser.getAlias());//设置别名
		userInfo.setRealName(tpuser.getName());//设置真实姓名
		userInfo.setUserId(tpuser.getId());//设置用户id
		userInfo.setDbIndex(dbName);//记录用户所属数据中心名称
		userInfo.setOrgName(OrgName);//设置组织名称
		userInfo.setOrgId(orgId);//设置组织id
		userInfo.setOrgPackage(orgPackage);
		userInfo.setLanguage(tpuser.getLanguageLocaleKey());//设置语言
		userInfo.setLoginName(tpuser.getLoginName());
		userInfo.setRoleId(tpuser.getRole());//拥有的crm角色id
		userInfo.setRoleName(tpuser.getRolename());//设置角色名称
		userInfo.setProfileId(tpuser.getProfileId());//设置配置Id
		userInfo.setProfileName(tpuser.getProfilename());
		userInfo.setEmail(tpuser.getEmail());
		userInfo.setPhone(tpuser.getPhone());
		userInfo.setMobilePhone(tpuser.getMobile());
		userInfo.setDepartment(tpuser.getDepartment());
		userInfo.setManagerId(tpuser.getManager());
		userInfo.setTitle(tpuser.getTitle());
		userInfo.setLoginType("WebService");
		return userInfo;
	}
	
}
