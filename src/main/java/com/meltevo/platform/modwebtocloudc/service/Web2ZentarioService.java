/*
 * Generates mobile pages from stored page records and saves web-form submissions as records in an
 * organization's database. Both paths start from a database index: queryOrgDatabase reads it from
 * configuration in private deployments, or otherwise from the index table in the public context.
 * That index opens a user context that is kept in an instance field and replaced on each call.
 * saveRecordForWeb copies form values onto an entity class loaded by name, using reflected
 * setters. It then either updates an existing lead matched by open id, or inserts a new record
 * plus an owner share row.
 */
package com.meltevo.platform.modwebtocloudc.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.utils.ConfUtil;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.dbu.oltp.TpSysWeb2ZentarioPage;
import com.meltevo.dbu.opcf.TblOpDbindex;
import com.meltevo.platform.common.service.ObjectService;
import com.meltevo.platform.layout.component.Validation;
import com.meltevo.platform.object.field.AutoNumSingleton;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.wechat.common.WeixinUtils;
import com.meltevo.platform.wechat.service.WeiOrgService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.util.TimeUtil;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;

public class Web2ZentarioService {
	
	/**
	 * Holds the context of the most recently resolved database; the getters return whatever the
	 * last call stored.
	 */
	private DataContext userContext;
	private DataContext publicContext;

	/**
	 * 按名称查找页面并生成移动端页面
	 */
	public ServiceResult saveNewPage(String orgId,String name) throws Exception{
		ServiceResult sr = new ServiceResult();
		SelectQuery query = null;
		String dbindex = "";
		// When no page matches, this lookup result is returned unchanged, so the caller sees
		// success true with only "dbindex" set.
		sr = queryOrgDatabase(orgId);
		dbindex = (String) sr.get("dbindex");
		userContext = DButil.getUserContext(dbindex);
		Expression exp = ExpressionFactory.matchExp("name", name);
		query = new SelectQuery(TpSysWeb2ZentarioPage.class, exp);
		List<TpSysWeb2ZentarioPage> list = userContext.performQuery(query);
		if(list==null||list.size()==0){
			return sr;
		}
		// If several pages share the name, only the first row returned is used.
		TpSysWeb2ZentarioPage vispage = list.get(0);
		if(vispage!=null){
			boolean flag = WebToZentarioService.generatorPageForMobile(vispage,orgId);
			sr.setSuccess(flag);
		}
		return sr;
	}
	
	/**
	 * 查询组织所在的数据库索引
	 */	    
	public ServiceResult queryOrgDatabase(String orgId) throws Exception{
		SelectQuery query=null;
		ServiceResult sr = new ServiceResult();
		String dbindex="";
		try{
			Expression
			exp = ExpressionFactory.matchExp("organizationId", orgId);
			query = new SelectQuery(TblOpDbindex.class,
					exp);
			// A missing version property makes toUpperCase throw; the exception is printed and
			// rethrown to the caller.
			String version=ConfUtil.getCCPropertie("com.zentario.app.version");
			if("PRIVATE".equals(version.toUpperCase())){
				dbindex = ConfUtil.getCCPropertie("zentario.private.orgnode");
			}else{
				setPublicContext(DButil.getPublicContext());
				List<TblOpDbindex> orgDbindex = publicContext.performQuery(query);
				// An organization with no index row makes get(0) throw, which is rethrown the same
				// way.
				dbindex=orgDbindex.get(0).getDbindexname();
			}
			sr.put("dbindex", dbindex);
			sr.setSuccess(true);
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		return sr;
	}
	
	/**
	 * 保存网页提交的对象记录到数据库
	 */	   
	 public ServiceResult saveRecordForWeb(String dbindex,String orgId,String objApiName,Map datamap){
		 SelectQuery query=null;
		 ServiceResult sr = new ServiceResult();
		 try{
		 	String id="";
		 	userContext = DButil.getUserContext(dbindex);
		 	Expression exp = ExpressionFactory.matchExp("schemetableName", objApiName);
		 	query = new SelectQuery(TpSysObject.class,exp);
		 	setUserContext(DButil.getUserContext(dbindex));;
		 	List<TpSysObject> objlist = (List<TpSysObject>)getUserContext().performQuery(query);
		 	
		 	// objApiName must match a TpSysObject; otherwise get(0) throws, the outer catch
		 	// swallows it, and the result is returned without success set.
		 	TpSysObject obj=(TpSysObject)objlist.get(0);
		 	Expression exp1 = Expression.fromString("schemetableId='"+obj.getId()+"'");
		 	query = new SelectQuery(TpSysSchemetable.class,exp1);
 			List<TpSysSchemetable> stlist = (List<TpSysSchemetable>) getUserContext().performQuery(query);
		 	// Only the first letter is capitalised before the name is parsed into the simple class
		 	// name loaded from com.meltevo.dbu.oltp.
		 	String schemetablename=obj.getDatatableName().substring(0, 1).toUpperCase() +obj.getDatatableName().substring(1);
		 	String objectname=QueryUtils.parseFieldName(schemetablename);
			Class oldCl = Class.forName("com.meltevo.dbu.oltp."+objectname);
			CayenneDataObject object =  (CayenneDataObject)oldCl.newInstance();
			Method[] oldMethod = object.getClass().getSuperclass().getDeclaredMethods();
		 	if(stlist!=null&&stlist.size()>0){
		 		// The first active user with this profile becomes DBMan's acting user and the
		 		// fallback owner of the share row.
		 		exp = Expression.fromString("isusing='1' and profileId='aaa000001'");
		 		query = new SelectQuery(TpSysUser.class,exp);
		 		List<TpSysUser> users = userContext.performQuery(query);
		 		String userid=users.get(0).getId();
		 		DBMan dm=new DBMan(userContext, userid);
		 		for(int i=0;i<stlist.size();i++){
		 			TpSysSchemetable field =stlist.get(i);
		 			if(datamap.containsKey(field.getSchemefieldName())){
		 				// A checkbox-style "on" is rewritten to "true" in datamap before it is
		 				// converted to a string below.
		 				if("B".equals(field.getSchemefieldType())&&"on".equals(datamap.get(field.getSchemefieldName()))){
		 					datamap.put(field.getSchemefieldName(), "true");
		 				}
		 				// For "R" and "L" fields, the "zentario_null" value leaves the property
		 				// unset.
		 				if(("R".equals(field.getSchemefieldType())||"L".equals(field.getSchemefieldType()))&&"zentario_null".equals(datamap.get(field.getSchemefieldName()))){
		 					continue;
		 				}
		 				// These types are cleaned as numbers: "1,234.5" becomes "1234.5", and a
		 				// value that fails Validation.isNumber is skipped rather than rejected.
		 				if("N".equals(field.getSchemefieldType())||"c".equals(field.getSchemefieldType())||"P".equals(field.getSchemefieldType())||
		 						"SCORE".equals(field.getSchemefieldType())){
		 					String sval = (String)datamap.get(field.getSchemefieldName());
		 					if(sval.indexOf(",")!=-1){
		 						sval = sval.replaceAll(",", "");
		 						datamap.put(field.getSchemefieldName(), sval);
		 					}
		 					boolean falg = Validation.isNumber(sval);
		 					if(!falg){
		 						continue;
		 					}
		 				}
			 		   	String dataFieldName=ObjectService.parseFieldName(stlist.get(i).getDatafieldRef());
						// The setter name comes from the parsed datafieldRef with its first letter
						// capitalised, for example "amount" gives "setAmount".
						String methodName="set"+(dataFieldName.charAt(0)+"").toUpperCase()+dataFieldName.substring(1);
						String value=String.valueOf(datamap.get(field.getSchemefieldName()));
						Method method=null;
						// The String setter is tried first, then a Date setter with the value
						// parsed by TimeUtil. If neither exists, the exception reaches the outer
						// catch and the whole save stops.
						try{
				 		    method = object.getClass().getMethod(methodName, new Class[]{String.class});
							method.invoke(object, value);
						}catch(NoSuchMethodException e){
							method = object.getClass().getMethod(methodName, new Class[]{Date.class});
							method.invoke(object, TimeUtil.parseString2Date(value));
						}
		 			}
		 			// This check runs whether or not the field was submitted. It exchanges
		 			// code_weixin for an openid through WeChat's OAuth token endpoint and stores
		 			// the id of a non-deleted lead with that openid. Any failure here is only
		 			// printed, so the save continues.
		 			if("lead_wtd".equals(field.getSchemefieldName())){
		 				try{
			 				String code=(String)datamap.get("code_weixin");
			 				if(code!=null&&!"".equals(code)){
				 				Map<String,String> wxMap=new WeiOrgService().getWeiorgByOrgId(orgId);
				 				String appId=wxMap.get("appId");
				 				String appSecret= wxMap.get("appSecret");
				 				String theurl = "https://api.weixin.qq.com/sns/oauth2/access_token";
				 				String gettheurl = WeixinUtils.httpRequest(theurl, "GET", "appid="+appId+"&secret="+appSecret+"&code="+code+"&grant_type=authorization_code");
				 				JSONObject json = JSONObject.fromObject(gettheurl);
				 				String openid=(String)json.get("openid");
				 				if(openid!=null&&!"".equals(openid)){
				 					List<Map> leads = dm.queryBySQL("select id from lead l where l.openid='"+openid.replace("'", "''")+"' and is_deleted='0'");
				 					if(leads.size()>0){
				 						String dataFieldName=ObjectService.parseFieldName(stlist.get(i).getDatafieldRef());
				 						String methodName="set"+(dataFieldName.charAt(0)+"").toUpperCase()+dataFieldName.substring(1);
				 						String  value  =(String)leads.get(0).get("id");
				 						Method method=null;
				 						try{
				 							method = object.getClass().getMethod(methodName, new Class[]{String.class});
											method.invoke(object, value);
				 						}catch(NoSuchMethodException e){
				 							method = object.getClass().getMethod(methodName, new Class[]{Date.class});
											method.invoke(object, TimeUtil.parseString2Date(value));
				 						}
				 					}
				 				}
			 				}
		 				}catch(Exception  e){
		 					e.printStackTrace();
		 				}
		 			}
		 		}
		 		
				// For data type "V", the name is filled from the next auto-number for this object
				// in this database.
				if(obj.getDataType().equals("V")){
					String autoNum=AutoNumSingleton.getNameFieldCurtNum(obj.getId(), dbindex);
					object.getClass().getMethod("setName", new Class[]{String.class}).invoke(object, autoNum);
				}
				
				String id1="";
				boolean flag=false;
				// For the lead object, a submitted openid_weixin that matches an existing
				// non-deleted lead sets that id, and the record is updated instead of inserted.
				if("lead".equals(obj.getId())){
					String openid=(String)datamap.get("openid_weixin");
					if(openid!=null&&!"".equals(openid)){
						List<Map> leads =dm.queryBySQL("select id from lead l where l.openid='"+openid.replace("'", "''")+"' and is_deleted='0'");
						if(leads.size()>0){
							id1=(String) leads.get(0).get("id");
							object.getClass().getMethod("setId",new Class[]{String.class}).invoke(object, id1);
							flag=true;
						}
					}
				}
				
		 		if(flag){
		 			dm.update(object);
		 		}else{
		 			// insert returns the new id, which becomes the parent id of the share row.
		 			id = dm.insert(object, obj.getPrefix());
		 			String shareTableName="";
		 			// Custom objects use "Tp_c_sharetable" plus schemetablename from index 14 on;
		 			// other objects append "share", so "Account" gives "Accountshare".
		 			if("1".equals(obj.getIscustom())){
		 				shareTableName="Tp_c_sharetable"+schemetablename.substring(14);
		 			}else{
		 				shareTableName=schemetablename.substring(0, 1).toUpperCase()+schemetablename.substring(1)+"share";
		 			}
		 			Class shareCl = Class.forName("com.meltevo.dbu.oltp."+QueryUtils.parseFieldName(shareTableName));
		 			CayenneDataObject share =  (CayenneDataObject)shareCl.newInstance();
		 			String ownerid="";
		 			// The owner comes from the saved object's getOwnerid; if it is null or empty,
		 			// the acting user is used.
		 			ownerid=(String)object.getClass().getMethod("getOwnerid", null).invoke(object, null);
		 			if(ownerid==null||"".equals(ownerid)){
		 				ownerid=userid;
		 			}
					share.getClass().getMethod("setParentid",new Class[]{String.class}).invoke(share, id);
					share.getClass().getMethod("setAccesslevel",new Class[]{String.class}).invoke(share, "All");
					share.getClass().getMethod("setRowcause",new Class[]{String.class}).invoke(share, "Owner");
					share.getClass().getMethod("setUserorgroupid",new Class[]{String.class}).invoke(share, ownerid);
					// The share row is always written with access level All, row cause Owner, and
					// is-deleted 0.
					share.getClass().getMethod("setIsdeleted",new Class[]{Integer.class}).invoke(share, 0);
					dm.insert(share);
		 		}
		 		// Success is set only here; an object with no schema fields falls through to the
		 		// final return with success unset.
		 		sr.setSuccess(true);
		 		return sr;
			}
		}catch(Exception e){
			// Every failure in this method is printed and swallowed, so callers can only detect it
			// through the success flag.
			e.printStackTrace();
		}
		return sr;
	}
	 
	public DataContext getUserContext() {
		return userContext;
	}

	public void setUserContext(DataContext userContext) {
		this.userContext = userContext;
	}

	public DataContext getPublicContext() {
		return publicContext;
	}

	public void setPublicContext(DataContext publicContext) {
		this.publicContext = publicContext;
	}
}
