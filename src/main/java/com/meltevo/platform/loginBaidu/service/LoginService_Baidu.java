/*
 * Handles single sign-on for Baidu-app users across the shared public OP database and each
 * organization's own user database. checkLogin checks whether a public TblOpUser row matches a
 * bdUser value. newBaiduUser reads the product's organization, profile and role from MongoDB and
 * picks a free login name through getbdname. It then writes a TpSysUser into the organization's
 * database through insert/insertObject, followed by a public TblOpUser with the same id.
 * LoginUserInfo later follows the same organization-to-database path to build a UserInfo and cache
 * it. getProductType lists the MongoDB product configurations.
 */
package com.meltevo.platform.loginBaidu.service;

import com.zentario.core.service.CCCached;
import com.zentario.core.service.ServiceResult;
import com.zentario.core.utils.ConfUtil;
import com.zentario.database.mongo.MongoDBService;
import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.dbu.opcf.TblOpDbindex;
import com.meltevo.dbu.opcf.TblOpLabel;
import com.meltevo.dbu.opcf.TblOpOrganization;
import com.meltevo.dbu.opcf.TblOpService;
import com.meltevo.dbu.opcf.TblOpUser;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.LoginService;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.IDGenerator;
import com.meltevo.util.KeyUtil;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import md5.MD5;

import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.DataRow;
import org.apache.cayenne.ObjectId;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;

/**
 * 功能描述：与云CC单点登录服务
 */
public class LoginService_Baidu {

	/**
	 * Set only by checkLogin through setPublicContext; the other methods fetch their own public
	 * context locally.
	 */
	private DataContext publicContext;
	/**
	 * Organization-specific user database, overwritten by newBaiduUser and LoginUserInfo, so it
	 * holds whichever database the most recent call resolved.
	 */
	public DataContext context;

	/**
	 * 判断是否有此用户，返回用户sta
	 * 
	 * @param bd_user
	 *            判断的用户的bd_user
	 * @return ServiceResult 包含sta（是否存在此用户）
	 */
	@SuppressWarnings("rawtypes")
	public ServiceResult checkLogin(String bd_user) {
		// If anything below throws, this result is returned with no "sta" entry and without
		// setSuccess(true) having been called.
		ServiceResult sr = new ServiceResult();
		try {
			CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：判断是否存在此用户"));
			// 获取OP系统数据库
			Expression exp = ExpressionFactory.matchExp("bdUser", bd_user);
			SelectQuery query = new SelectQuery(TblOpUser.class, exp);
			// Stores the public context in the field, so getPublicContext afterwards returns the
			// context used by this lookup.
			setPublicContext(DButil.getPublicContext());
			List<TblOpUser> loginUser = getPublicContext().performQuery(query);
			if (loginUser != null && loginUser.size() > 0) {
				CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：存在直接登录系统"));
			    loginUser.get(0).getOrganizationId();
				// Any number of matching rows gives true; duplicates are not distinguished.
				sr.put("sta", true);
			} else {
				CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：不存在此用户"));
				sr.put("sta", false);
			}
			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}

	/**
	 * 根据产品类型所属组织，在op中生成新用户
	 * 账号为name 再加 @company.example，重名时追加随机数字
	 * 密码为name的md5加密
	 * 
	 * @param name
	 *            新建用户的bduser
	 * @param type
	 *            产品类型
	 * @param uname
	 *            用户姓名
	 * @return 生成新用户成功与否
	 */
	@SuppressWarnings({"rawtypes","resource"})
	public ServiceResult newBaiduUser(String name,String type,String uname) {
		ServiceResult sr = new ServiceResult();
		SelectQuery query = null;
		try {
			CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：[newBaiduUser]根据产品类型查询所属组织"));
			MongoDBService mdb = new MongoDBService();
			DBObject object = null;
			// Only the first configuration whose productType equals type is used; its orgId,
			// profileId and roleId drive the rest of the creation.
			List<DBObject> dbobjlist = mdb.query("UNCONFIG", "DemoAccountConfig", new BasicDBObject("productType", type));
			CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：[newBaiduUser]查询产品详细信息"+ dbobjlist));
			if (dbobjlist.size()>0) {
				CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：[newBaiduUser]产品数目"+ dbobjlist.size()));
				object = dbobjlist.get(0);
				String orgId = (String) object.get("orgId");
				String profileId = (String) object.get("profileId");
				String roleId = (String) object.get("roleId");
				
				CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：[newBaiduUser]获取context"));
				DataContext pbuCtx = DButil.getPublicContext();
				// The organization's first dbindex row names its user database; an empty list
				// throws at get(0) and reaches the outer catch, which sets no failure flag or
				// message.
				Expression exps = Expression.fromString("organizationId='"+orgId+"'");
				query = new SelectQuery(TblOpDbindex.class, exps);
				List<TblOpDbindex> orgDbindex = pbuCtx.performQuery(query);
				String database = orgDbindex.get(0).getDbindexname();
				context = DButil.getUserContext(database);

				CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：[newBaiduUser]生成随机用户账号"));
				String numname = name+"@company.example";
				
				CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：[newBaiduUser]检测是否重名"));
				String bdname ="";
				bdname = getbdname(numname,name);
				
				CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：[newBaiduUser]创建用户TpSysUser"));
				try {
					//在自己选择的相关库重中创建用户TpSysUser
					TpSysUser tpuser = new TpSysUser();
					tpuser.setLoginName(bdname);
					tpuser.setLastName(uname);
					tpuser.setName(uname);
					tpuser.setEmail(bdname);
					tpuser.setProfileId(profileId);
					tpuser.setRole(roleId);
					// The hash is taken from name, not from the possibly suffixed login name.
					String password = MD5.ToMD5(name);//密码为name的md5加密
					tpuser.setPwd(password);
					tpuser.setLatestPswDate(new Date());
					tpuser.setIsusing(true);
					tpuser.setEmailEncoding("GB2312");
					tpuser.setLanguageLocaleKey("zh");
					tpuser.setCurrency("CNY");
					tpuser.setUserLicence("1");
					tpuser.setReceiveApprovalEmail("SEND_ALL");
					// insert commits the TpSysUser in the organization context and returns its id;
					// in the public edition a plain object gets a sequence id built with prefix
					// "005". The same id is reused for the public row below.
					String useid = insert(tpuser, "005",context);
					
					CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：[newBaiduUser]创建用户TblOpUser"));
					//在op用户表中创建用户TblOpUser  根据orgid在相关组织下创建
					TblOpUser tblOpUser = (TblOpUser) pbuCtx.newObject(TblOpUser.class);
					tblOpUser.setUsername(bdname);
					tblOpUser.setId(useid);
					tblOpUser.setAlias(name);
					tblOpUser.setOrganizationId(orgId);
					tblOpUser.setIsadmin(false);
					tblOpUser.setBdUser(name);
					pbuCtx.commitChanges();
					sr.setSuccess(true);
					
				} catch (Exception e) {
					e.printStackTrace();
					sr.setSuccess(false);
					sr.addErrorMessage(e+"");
					CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：[newBaiduUser]"+e));
				}
			} else {
				sr.setSuccess(false);
				CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：[newBaiduUser]无此产品类型"));
				sr.addErrorMessage("无此产品类型");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sr;
	
	}
	
	/**
	 * 用户重名检测
	 * 	如果重名，则重新生成name
	 */
	@SuppressWarnings({ "resource", "deprecation" })
	public String getbdname(String numname, String uid) {
		CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：[getbdname]用户名查重方法"));
		DataContext pbuCtx = DButil.getPublicContext();
		try {
			Expression exps = ExpressionFactory.matchExp("username", numname);
			SelectQuery que = new SelectQuery(TblOpUser.class, exps);
			List<TblOpUser> ulist = pbuCtx.performQuery(que);
			if (ulist.size() > 0) {
				CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：[getbdname]如果重名，则重新生成name"));
				Random rm = new Random();
				int s = rm.nextInt(10);
				String uname = uid + s + "@company.example";
				//递归检测
				return getbdname(uname, uid);
			} else {
				CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：[getbdname]没有重名，则返回name"));
				return numname;
			}
		} catch (Exception e) {
			// If the lookup itself fails, the current candidate is returned without being checked.
			e.printStackTrace();
		}
		return numname;
	}
	
	/**
	 * 为userinfo添加所需数据
	 */
	@SuppressWarnings({"deprecation" })
	public ServiceResult LoginUserInfo(String uid) {
		// Login is found by bdUser in the public database, then the organization's database, then
		// the TpSysUser there; the UserInfo produced is cached before returning.
		ServiceResult sr = new ServiceResult();
		CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：[LoginUserInfo]添加UserInfo方法"));
		CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：[LoginUserInfo]根据UID查询userinfo所需信息"));
		try {
			//判断是否存在此用户
			DataContext pbuCtx = DButil.getPublicContext();
			Expression exps = ExpressionFactory.matchExp("bdUser", uid);
			SelectQuery que = new SelectQuery(TblOpUser.class, exps);
			List<TblOpUser> ulist = pbuCtx.performQuery(que);
			CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：[LoginUserInfo]查询是否存在此用户"));
			if (ulist.size() > 0) {
				CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：[LoginUserInfo]存在此用户"));
				//根据上述查询结果，找到orgid，进而找到database, 最后生成userinfo
				Expression exp = Expression.fromString("organizationId='"+ ulist.get(0).getOrganizationId() + "'");
				SelectQuery query = new SelectQuery(TblOpDbindex.class, exp);
				List<TblOpDbindex> orgDbindex = pbuCtx.performQuery(query);
				String database = orgDbindex.get(0).getDbindexname();
				context = DButil.getUserContext(database);
				// Matches on loginName equal to the public username, which newBaiduUser set to the
				// same generated name.
				Expression expss = ExpressionFactory.matchExp("loginName", ulist.get(0).getUsername());
				SelectQuery squery = new SelectQuery(TpSysUser.class, expss);
				List<TpSysUser> userlist = context.performQuery(squery);
				
				if(userlist.size() > 0) {
					CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：[LoginUserInfo]生成userinfo"));
					TblOpOrganization org1 = ulist.get(0).getOrganization();
					LoginService service = new LoginService();
					// The ServiceResult from LoginService replaces sr, and the code below expects
					// it to carry the UserInfo under "COMMON_USERINFO".
					sr = service.setWSLogInfo(userlist.get(0),database,org1.getOrgname(),org1.getId(),org1.getOrgPackage(),"baidu");
					
					CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：[LoginUserInfo]写缓存服务器,并将缓存的key值加密"));
					//将userinfo写入缓存，key值加密
					UserInfo userInfo = (UserInfo)sr.get("COMMON_USERINFO");
					CCCached ccc = CCCached.getInstance();
					// The cache key comes from KeyUtil applied to the login name, while the plain
					// login name is returned to the caller under "username".
					String key = KeyUtil.getKey(userlist.get(0).getLoginName());
					ccc.add(key, userInfo);
					sr.put("username", userlist.get(0).getLoginName());
					sr.setSuccess(true);
				} else {
					// The public user exists but has no TpSysUser with that login name in its
					// organization database.
					sr.setSuccess(false);
				}
			} else {
				sr.setSuccess(false);
				CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：[LoginUserInfo]不存在此用户"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：[LoginUserInfo]"+e));
			sr.setSuccess(false);
		}
		return sr;
	}
	
	/**
	 * 获取产品类型
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public ServiceResult getProductType(){
		ServiceResult sr = new ServiceResult();
		CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("service：[getProductType]根据产品类型查询所属组织"));
		try {
			MongoDBService mdb = new MongoDBService();
			// No filter is passed, so the query covers the DemoAccountConfig collection as a whole
			// rather than one product type.
			List<DBObject> dbobjlist = mdb.query("UNCONFIG", "DemoAccountConfig", null);
			List<Map> maplist = new ArrayList();
			for (DBObject db : dbobjlist) {
				// Copies each document key by key into a plain HashMap, so callers receive
				// ordinary maps instead of MongoDB objects.
				Map map = new HashMap<>();
				for (String str : db.keySet()){
					map.put(str, db.get(str));
				}
				maplist.add(map);
			}
			sr.put("productlist", maplist);
			sr.setSuccess(true);
			return sr;	
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception; the result then has no "productlist" entry.
		return sr;
		
	}
	
	/**
	 * 对象插入
	 * 
	 * @param object
	 *            ,cayenne对象
	 * @return 对象编码
	 */
	public String insert(CayenneDataObject object, String prefix, DataContext context) throws Exception {
		// The id is read back by reflection from the persisted copy, so the object class must
		// expose a public getId returning String.
		CayenneDataObject persistent = this.insertObject(object, prefix,context);
		String id = (String) persistent.getClass().getMethod("getId").invoke(persistent);
		return id;
	}


	/**
	 * Persists a copy of object in context, generating an id only when the object has none, and
	 * commits immediately.
	 */
	public CayenneDataObject insertObject(CayenneDataObject object, String prefix, DataContext context) throws Exception{
		String id = "";
		// 判断是否需要读取ID
		boolean fetchId = true;
		Class c = object.getClass();
		String objid = (String) object.getClass().getMethod("getId").invoke(object);
		// A non-empty existing id is kept and no sequence is queried.
		if (objid == null || objid.equals("")) {
			fetchId = true;
		} else {
			fetchId = false;
			id = objid;
		}
		// 从cayenne Object的对应id自动赋值
		String className = c.getName().substring(c.getName().lastIndexOf(".") + 1);
		Map map = new HashMap();
		List id_seq = null;
		if (fetchId) {
			String version = ConfUtil.getCCPropertie("com.zentario.app.version");
			// The private edition always uses the general sequence from the configured node
			// database with the service id format, whatever the object type or prefix.
			if ("PRIVATE".equals(version.toUpperCase())) {
				// 私有版数据库
				String dbIndex = ConfUtil.getCCPropertie("zentario.private.orgnode");
				id_seq = DButil.getUserContext(dbIndex).performQuery("select_id_seq", false);
				id = IDGenerator.generateIDForService(((BigDecimal) ((DataRow) id_seq.get(0)).get("nextval")).longValue());
			} else {
				// 公有版在Service配置表中插入数据时使用ServiceId
				if (object instanceof TblOpService) {
					id_seq = DButil.getPublicContext().performQuery("select_service_id_seq", false);
					id = IDGenerator.generateIDForService(((BigDecimal) ((DataRow) id_seq.get(0)).get("nextval")).longValue());
				} 
				// 公有版在Label标签表中插入数据时使用LabelId
				else if (object instanceof TblOpLabel) {
					id_seq = DButil.getPublicContext().performQuery("select_label_id_seq", false);
					id = IDGenerator.generateIDForLabel(((BigDecimal) ((DataRow) id_seq.get(0)).get("nextval")).longValue());
				} 
				else {
					// Objects other than services and labels use the general sequence, and their
					// ids are formatted with the caller's prefix.
					id_seq = DButil.getPublicContext().performQuery("select_id_seq", false);
					id = IDGenerator.generateID(((BigDecimal) ((DataRow) id_seq.get(0)).get("nextval")).longValue(), prefix);
				}
			}
		}

		map.put("id", id);
		// A fresh object is registered in the target context and receives the caller object's
		// properties, so the caller's instance itself is not registered.
		CayenneDataObject persistent = (CayenneDataObject) context.newObject(object.getClass());
		// 将对象的属性复制到cayenne对象中
		BeanUtils.copyProperties(persistent, object);
		// 取所有方法，找到设置Id的方法将Id设入cayenne对象，没有设置方法则将id设入objectId
		Method[] methods = c.getSuperclass().getDeclaredMethods();
		boolean flag = true;
		if (fetchId) {
			for (int i = 0; i < methods.length; i++) {
				if (methods[i].getName().equals("setId")) {
					methods[i].invoke(persistent, id);
					flag = false;
					break;
				}
			}
		}
		// Reached when the id came from the object itself or when no setId was found; the ObjectId
		// is then built from the simple class name and the map {"id": id}.
		if (flag) {
			persistent.setObjectId(new ObjectId(className, map));
		}
		// 对象自动赋值Id功能
		if (fetchId) {
			// Writes the generated id back onto the caller's object as well.
			object.getClass().getMethod("setId", String.class).invoke(object, id);
		}
		try {
			context.commitChanges();
		} catch (Exception e) {
			// Rolls back all uncommitted changes in the context, not just this object, before
			// rethrowing to the caller.
			context.rollbackChanges();
			throw e;
		}

		return persistent;
	}

	/**
	 * Null until checkLogin has run on this instance.
	 */
	public DataContext getPublicContext() {
		return publicContext;
	}

	public void setPublicContext(DataContext publicContext) {
		this.publicContext = publicContext;
	}
	
}
