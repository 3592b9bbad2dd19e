/*
 * Decides whether the logged-in user's profile may act on data objects, single records, list views
 * and management permissions, and builds SQL filter fragments that limit list queries to visible
 * records. The constructor resolves the profile id once, and every check reads that profile's
 * enabled row in tp_sys_profile_infoset for the object and decodes its comma-separated
 * operate-type flags. The record checks then narrow by the object's accessable level: owner lists
 * from RoleService, shared ids from GroupService, or the master record of a detail object. Denials
 * throw BusiException with one shared message; filter builders return a SQL fragment, or an empty
 * string or null when no restriction applies. User and role come from WebUtils, so calls need a
 * login context.
 */
package com.meltevo.platform.security;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.expression.ExpressionResolve;
import com.meltevo.platform.common.expression.parse.FunctionParse;
import com.meltevo.platform.common.service.CommonService;
import com.meltevo.platform.ui.setup.service.group.GroupService;
import com.meltevo.platform.ui.setup.service.role.RoleService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安全服务类
 */
public class SecurityService  {

	/**
	 * One query helper shared by every lookup in this instance.
	 */
	BaseService baseService = new BaseService();
	/**
	 * Resolved once when the class loads and reused by every denial, so all record-level failures
	 * carry the same text.
	 */
	public static final String objectDenyErrorMessage = LocalUtils.getMessage("message.error.system.service.permissiondeny");
    
    /**
     * These strings are both the accepted queryType values and the keys of the map built by
     * objPermDecoder; "queryAll" has no constant but is read under that literal.
     */
    public final static String OBJ_ADD          = "add";
    public final static String OBJ_MODIFY       = "modify";
    public final static String OBJ_DELETE       = "delete";
    public final static String OBJ_QUERY        = "query";
    public final static String OBJ_MODIFYALL 	= "modifyAll";
    
	/**
	 * Captured when the instance is built; checkPrivate, getViewPermission and
	 * getListDataCondition use this field, while several other methods read the login user again
	 * into a local variable.
	 */
	private String userid = WebUtils.getLoginUserId();
	/**
	 * Set in the constructor; if the lookup throws it stays null, and the queries below then
	 * append the text "null" as the profile id.
	 */
	private String profileId;

	/**
	 * Builds a new instance on each call, so user and profile are read afresh for each caller
	 * rather than shared.
	 */
	public static SecurityService getIntance(){
		return new SecurityService();
	}


    public SecurityService(){
		// Failure to read the profile is printed and swallowed, so construction never fails on it.
		try {
			CommonService cs = new CommonService();
			profileId = cs.getLoginUserProfileId();
		}catch (Exception e){
			e.printStackTrace();
		}
    }


   /**
    * 验证查询操作
    * @param prefix  对象前缀
    * @param queryType 查询对象服务 参数值:	OBJ_ADD ,OBJ_MODIFY ,OBJ_DELETE  OBJ_QUERY  OBJ_MODIFYALL
    * @return false : 验证不成功   true 验证成功
    * @throws Exception
    * 
    */

   public boolean validateQureyOperation(String profileId, String prefix, String queryType) throws Exception {
		 
		 // Returns false when the profile has no enabled row for the prefix, but throws when a row
		 // exists and denies the operation, so callers can tell "not configured" from "denied".
		 try {
			 //	根据profile id,prefix 对象关系表查找对象操作权限值
	         String sql = new StringBuilder("select t0.id,t0.obj_operate_type from tp_sys_profile_infoset t0, tp_sys_object t1 where t0.profile_id='")
	        		 .append(profileId).append("' and t0.relate_id=t1.id ")
	        		 .append(" and t1.prefix='").append(quoteLiteral(prefix)).append("' and  isenable='1'").toString();
	
	         // The profile id argument, not the field, is used here; only the prefix is passed
	         // through quoteLiteral.
	         List list = baseService.queryBySQL(sql);
	         
	         // Only the first matching row is decoded below.
	         if(list.size()<=0)
	        	 return false;
	        				 	
	         //根据权限组合值objOperateType 生成验证对象权限值
	         Map objPerms  = objPermDecoder((String)(((Map)(list.get(0))).get("objOperateType")));
	         
	         // queryType must be one of the decoder's keys and the stored value must have at least
	         // six fields, otherwise get returns null and the call throws NullPointerException.
	         if(objPerms.get(queryType).equals(false))
	        	 throw new BusiException(LocalUtils.getMessage("message.error.system.service.permissiondeny"));
	         else
	        	 return true;
		} catch (Exception e) {
			// Rethrows unchanged, so a BusiException denial and database errors reach the caller
			// alike.
			throw e;
		}
        
    }

	/**
	 * Splits the stored value on commas and reads positions 0 to 5 as query, add, modify, delete,
	 * queryAll and modifyAll, where only "1" means true. Example: "1,0,1,0,0,1" gives query true,
	 * add false, modify true, delete false, queryAll false, modifyAll true. Extra fields are
	 * ignored; null or fewer than six fields gives an empty map.
	 */
	public Map objPermDecoder(String permissions) {
		//默认权限
		Map m = new HashMap();

		if(permissions!=null) {
			String[] perms = permissions.split(",");
			if (perms.length >= 6) {
                m.put(OBJ_QUERY, perms[0].equals("1"));               
                m.put(OBJ_ADD, perms[1].equals("1"));
                m.put(OBJ_MODIFY, perms[2].equals("1"));               
                m.put(OBJ_DELETE, perms[3].equals("1"));             
                m.put("queryAll", perms[4].equals("1"));               
                m.put(OBJ_MODIFYALL, perms[5].equals("1"));
			}
		}
		return  m ;
	}
    
   /**
    * Unlike the other lookups this one does not filter on isenable, and it returns an empty map
    * when the profile has no row for the object.
    */
   public Map getServices(String objid,String profileId) throws Exception  {
    		Map service = new HashMap();
    	try {
    		//	根据profile id,objid对象查找对象操作权限值
    		List<TpSysProfileInfoset> list= baseService.query(TpSysProfileInfoset.class,new StringBuilder("relateId='")
        			.append(objid).append("' and profileId='").append(profileId).append("'").toString());
    	    if(list.size()>0){
    	    	//根据权限组合值objOperateType 生成验证对象权限值
    	    	 service =objPermDecoder(list.get(0).getObjOperateType());
    	    }

			return service;
		} catch (Exception e) {
			// Logged and then rethrown, so the caller still sees the failure.
			e.printStackTrace();
			throw e;
		}

    }

    /**
     * Routes one operation on one record to its check: modify and query share the read/edit check,
     * delete and modifyAll have their own, add returns without any record check, and any other
     * value throws.
     */
    public void getObjPermission(com.meltevo.dbu.oltp.TpSysObject obj, String queryType, String recordId) throws Exception{	
    	if(queryType.equals(OBJ_MODIFY)){	 		
    		getQueryOrEditPermission(obj,true,recordId);
		}else if(queryType.equals(OBJ_QUERY)){	
			getQueryOrEditPermission(obj,false,recordId);			
		}else if(queryType.equals(OBJ_DELETE)){
			getDeletePermission(obj,recordId);		
		}else if(queryType.equals(OBJ_ADD)){
			//新增不校验记录权限
		}else if(queryType.equals(OBJ_MODIFYALL)){

			getModifyAllPermission(obj,recordId);
		}else{
			throw new BusiException("对象权限操作类型不正确，只能是add, query, delete, modify, modifyAll");
		}
    }
    public void getQueryOrEditPermission(com.meltevo.dbu.oltp.TpSysObject obj,boolean editModel,String recordId) throws Exception{
    	ServiceResult rs = new ServiceResult();
    	// Role and user come from the login context at call time, not from the field.
    	String userRole = WebUtils.getLoginUserInfo().getRoleId();
    	String userid = WebUtils.getLoginUserId();
    	String sql="";
    	// Flags start false, so an object whose isDeleted is not "0" skips the profile lookup and
    	// is denied at the next check.
    	boolean query =false,queryAll =false,modify=false,modifyAll=false;    	
    	String accessable = obj.getAccessable();
    	boolean hierarchiesEnable =obj.getHierarchies();
		if ("0".equals(obj.getIsDeleted())) {
			//获得当前profileId 权限
			List<TpSysProfileInfoset> profileObjServiceList= baseService.query(TpSysProfileInfoset.class,new StringBuilder("profileId='")
					.append(profileId).append("' and relateId='").append(obj.getId()).append("' and isenable='1'").toString());
			// Takes the first enabled row; with none, get(0) throws. The casts assume the decoded
			// map holds Boolean values under these keys.
			Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
			query=(Boolean)permMap.get(OBJ_QUERY);
			queryAll=(Boolean)permMap.get("queryAll");
			modify=(Boolean)permMap.get(OBJ_MODIFY);
			modifyAll=(Boolean)permMap.get(OBJ_MODIFYALL);
		}
		// Reading in any form needs query or queryAll from the profile.
		if(!query&&!queryAll)throw new BusiException(objectDenyErrorMessage);

		// Editing additionally needs modify or modifyAll.
		if(editModel&&!modify&&!modifyAll)throw new BusiException(objectDenyErrorMessage);
    	//访问级别为1或2时可查询全部，为2时可修改全部
		if(accessable.equals("1")||accessable.equals("2")){
			queryAll=true;
			if(accessable.equals("2")){
				modifyAll=true;
			}
		}
		// Example: level "1" with a read request sets queryAll and returns here; level "1" with an
		// edit request and only modify continues to the ownership check.
		if((queryAll&&!editModel)||modifyAll)return;;

		// Reached with partial rights only; what counts as "own" depends on the access level.
		if((!queryAll&&query)||(!modifyAll && modify)){
			
			// Level "0" is handled by checkPrivate: owners in the role's user list or records
			// shared through groups.
			if(accessable.equals("0")){
				
				checkPrivate(userRole,editModel,obj,recordId);
			}else if (accessable.equals("3")){
				
				// Level "3" looks up the field of type 'M' on this object, whose value names the
				// master record.
				String queryParent = "select t0.datafield_ref as datafield from tp_sys_schemetable t0 where t0.schemefield_type='M'and t0.schemetable_id='" + obj.getId() + "'";
				List<Map> parentFieldRef= baseService.queryBySQL(queryParent);
				String parentRecordId ="";
				// The list is checked for null but not for emptiness, so an object without an 'M'
				// field makes get(0) throw.
				if(parentFieldRef!=null)
				{
					List<Map> parentRecord= baseService.queryBySQL("select "+ (String.valueOf(parentFieldRef.get(0).get("datafield"))) + " as parentid from "+obj.getDatatableName()+" where id='"+quoteLiteral(recordId)+"'");
					if(parentRecord!=null){				
						// String.valueOf turns a null column into the text "null", which the next
						// check treats like an empty value.
						parentRecordId =String.valueOf(parentRecord.get(0).get("parentid"));
					}
				}			
				
				// A detail record without a master record is allowed.
				if("null".equals(parentRecordId)||"".equals(parentRecordId)){
					return;
				}else{
					// The first three characters of the master record id are used as the master
					// object's prefix to find its definition.
					TpSysObject parentObj = (TpSysObject)baseService.query(TpSysObject.class,"prefix='"+parentRecordId.substring(0,3)+"'").get(0);
					// Master level "1": reading is allowed, editing needs the detail record's
					// owner in the user list.
					if("1".equals(parentObj.getAccessable())){
						if(editModel){
							RoleService roleService = new RoleService();
							
							String userids="";
							// With hierarchies on, the list holds the users under the role, ready
							// for an IN clause; otherwise it is only the current user, quoted.
							if(hierarchiesEnable){
								userids= roleService.getUsersByRole(userRole);
							}
							else{
								userids=new StringBuilder("'").append(userid).append("'").toString();
							}
							List<Map> record= baseService.queryBySQL("select id from "+obj.getDatatableName() + " where id='"+quoteLiteral(recordId)+"' and ownerid in("+userids+")");
							if(record.size()==0){					
								throw new BusiException(objectDenyErrorMessage);
							}	
						}								
					}else if("2".equals(parentObj.getAccessable())){
						// Master level "2" allows both reading and editing.
						return;
					}else{
						// Any other master level applies the private rule to the master object and
						// master record instead of the detail.
						checkPrivate(userRole,editModel,parentObj,parentRecordId);
					}
						
				}
				return;
				
			}else if(accessable.equals("1")){
				
				// Level "1" forced queryAll to true, so only an edit with plain modify gets here;
				// the record's owner must be in the user list.
				RoleService roleService = new RoleService();
				String userids="";
				if(hierarchiesEnable){
					userids= roleService.getUsersByRole(userRole);
				}
				else{
					userids=new StringBuilder("'").append(userid).append("'").toString();
				}
				List<Map> record= baseService.queryBySQL("select id from "+obj.getDatatableName() + " where id='"+quoteLiteral(recordId)+"' and ownerid in("+userids+")");
				if(record.size()==0){
					throw new BusiException(objectDenyErrorMessage);
				}						
			}			
		}else if(!query){
			// Reached when the partial-rights test above is false; a profile without plain query
			// is denied here.
			throw new BusiException(objectDenyErrorMessage);
		}		
	
    }
    
    /**
     * Builds an OR of conditions that may grant the record and denies when the record matches
     * none; the profile lookup uses the object passed in, which may be a master object.
     */
    public void checkPrivate(String userRole, boolean editModel,com.meltevo.dbu.oltp.TpSysObject obj, String recordId) throws Exception{
    	obj.getHierarchies().booleanValue();
		boolean query =false,queryAll =false,modify=false,modifyAll=false;
		if ("0".equals(obj.getIsDeleted())) {
			//获得当前profileId 权限
			List<TpSysProfileInfoset> profileObjServiceList= baseService.query(TpSysProfileInfoset.class,new StringBuilder("profileId='")
					.append(profileId).append("' and relateId='").append(obj.getId()).append("' and isenable='1'").toString());
			Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
			query=(Boolean)permMap.get(OBJ_QUERY);
			queryAll=(Boolean)permMap.get("queryAll");
			modify=(Boolean)permMap.get(OBJ_MODIFY);
			modifyAll=(Boolean)permMap.get(OBJ_MODIFYALL);
		}
		
		// queryAll is enough for reading and modifyAll for either mode.
		if((queryAll&&!editModel)||modifyAll){
			return;
		}
		
		// Each condition is prefixed with " or " so the first can be cut off when the SQL is
		// assembled.
		String shareSQL ="";
		String userids="";
		RoleService roleService = new RoleService();
			
			// The role's owner list is added whether or not hierarchies are enabled on the object.
			String ownerids=roleService.getUsersByRole(userRole);
			shareSQL=shareSQL+" or ownerid in("+ownerids+")";
			userids=ownerids;
		
		GroupService groupService = new GroupService();	
		
		// Editing asks only for shares with "Write"; reading passes null.
		String sharedRecordIds= groupService.getSharedRecordIds(userid,userRole, obj,editModel?"Write":null);
				
		// Quotes are stripped before splitting; an exact match on the record id adds an id clause,
		// otherwise no share clause is added.
		for(String sharedRecordId : sharedRecordIds.replace("'","").split(",")){
				if(sharedRecordId.equals(recordId)){
					shareSQL=shareSQL+" or id = '"+quoteLiteral(recordId)+"'";
					break;
				}
			}
			
			// substring(3) drops the leading " or"; example: " or ownerid in('u1') or id = 'r9'"
			// becomes " ownerid in('u1') or id = 'r9'".
			String sql = " select count(*) c from "+obj.getDatatableName()+" t1 "+" where id='"+quoteLiteral(recordId)+"' and ("+shareSQL.substring(3)+")";
					        List<Map> list= baseService.queryBySQL(sql);
					        
				        	// The count is cast to BigDecimal, so the database must return that
				        	// type for count(*); zero means no condition matched and the record is
				        	// denied.
				        	if(((java.math.BigDecimal)(list.get(0).get("c"))).intValue()==0)
				        	 
				        		throw new BusiException(objectDenyErrorMessage);
			
    }
    
    /**
     * Needs delete or modifyAll; modifyAll allows every record, plain delete only records the user
     * owns or, at level "3", records below an owned master.
     */
    public void getDeletePermission(com.meltevo.dbu.oltp.TpSysObject obj, String recordId) throws Exception{
    	boolean delete =false,modifyAll=false;
		String accessable = obj.getAccessable();
		boolean hierarchiesEnable =obj.getHierarchies();
    	String userRole = WebUtils.getLoginUserInfo().getRoleId();
    	String userid = WebUtils.getLoginUserId();
		if ("0".equals(obj.getIsDeleted())) {
			//获得当前profileId 权限
			List<TpSysProfileInfoset> profileObjServiceList= baseService.query(TpSysProfileInfoset.class,new StringBuilder("profileId='")
					.append(profileId).append("' and relateId='").append(obj.getId()).append("' and isenable='1'").toString());
			// Only the first enabled row is read; with none, get(0) throws.
			Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
			delete=(Boolean)permMap.get(OBJ_DELETE);
			modifyAll=(Boolean)permMap.get(OBJ_MODIFYALL);
		}
		if(!delete&&!modifyAll)
			throw new BusiException(objectDenyErrorMessage);
		// After the check above, this returns exactly when modifyAll is set.
		if(modifyAll||!delete)
			return;

		RoleService roleService = new RoleService();
		String userids="";
		// Same owner list rule as the read/edit check: role users with hierarchies, else the
		// current user.
		if(hierarchiesEnable){
			userids= roleService.getUsersByRole(userRole);
		}
		else{
			userids=new StringBuilder("'").append(userid).append("'").toString();
		}

				    	// The parenthesis opened here is closed after the optional child clause,
				    	// so that clause joins the owner test with OR.
				    	String querySQL="select id from "+obj.getDatatableName() + " where id='"+quoteLiteral(recordId)+"' and (ownerid in("+userids+")";
				    	String childSQL="";
				    	// Level "3" walks the 'M' fields upward from this object with a CONNECT BY
				    	// query, giving one row per master level.
				    	if(accessable.equals("3")){

							String sql_="select t.*, level from (" +
									"\tselect     distinct o.id obj_id," +
									"     o.label," +
									"     s.lookup_obj parent_id," +
									"     s.schemefield_name, " +
									"\t  s.schemefield_type," +
									"     o.schemetable_name   from tp_sys_schemetable s, tp_sys_object o  where s.schemetable_id=o.id order by o.id desc) t " +
									"connect by t.obj_id=prior t.parent_id and t.schemefield_type='M' " +
									"start with t.obj_id='"+obj.getId()+"' and t.schemefield_type='M'";
							List<Map> list= baseService.queryBySQL(sql_);
							//获得对象路径
							String exp="";

							// Joins field names into a path ending at the owner; rows "a" and "b"
							// give "a__r.b__r.ownerid__c".
							for(int i=0;i<list.size();i++){
								if(i==list.size()-1){
									exp+=(list.get(i).get("schemefieldName")) + "__r.ownerid__c";
								}else{
									exp+=(list.get(i).get("schemefieldName")) + "__r.";
								}
							}			
							ExpressionResolve resolve = new ExpressionResolve(FunctionParse.class, obj.getId());				
							// The resolver turns the path into SQL returned under the "sql" key.
							Map sqlMap = resolve.getCreatedSQL(exp,null,null);
							String sql = sqlMap.get("sql")+"";
							// Keeps the text before the first "where"; if the SQL has no "where",
							// indexOf returns -1 and substring throws.
							childSQL = sql.substring(0,sql.indexOf("where"));
													
							// Filters the subquery's record0 column against the owner list.
							childSQL = "select id from (" + childSQL + ") "+ " where record0 in(" + userids + ")";

					        querySQL=querySQL+" or id in("+childSQL+")"; 
				    	}
				    	querySQL+=")";					        
					    // No returned row means the user neither owns the record nor owns a master
					    // it belongs to.
					    List<Map> record= baseService.queryBySQL(querySQL);;					       
					    if(record.size()==0){
				        	throw new BusiException(objectDenyErrorMessage);
				        }				

    }
    
    /**
     * modifyAll from the profile allows any record; otherwise, including when isDeleted is not
     * "0", the record's owner must be in the user list.
     */
    public void getModifyAllPermission(com.meltevo.dbu.oltp.TpSysObject obj, String recordId) throws Exception{
    	boolean  modifyAll=false;
		boolean hierarchiesEnable =obj.getHierarchies();
    	String userRole = WebUtils.getLoginUserInfo().getRoleId();
    	String userid = WebUtils.getLoginUserId();
		if ("0".equals(obj.getIsDeleted())) {
			//获得当前profileId 权限
			List<TpSysProfileInfoset> profileObjServiceList= baseService.query(TpSysProfileInfoset.class,new StringBuilder("profileId='")
					.append(profileId).append("' and relateId='").append(obj.getId()).append("' and isenable='1'").toString());
			Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
			modifyAll=(Boolean)permMap.get(OBJ_MODIFYALL);
		}

		if(modifyAll)
			return;

		RoleService roleService = new RoleService();
		String userids="";
		if(hierarchiesEnable){
			userids= roleService.getUsersByRole(userRole);
		}
		else{
			userids=new StringBuilder("'").append(userid).append("'").toString();
		}

					    List<Map> record= baseService.queryBySQL("select id from "+obj.getDatatableName() + " where id='"+quoteLiteral(recordId)+"' and ownerid in("+userids+")");
		if(record.size()==0){
			throw new BusiException(objectDenyErrorMessage);
		}

    }
	
  public boolean getManagePermisstion(String premissionCode) {
	 // Counts enabled links from the profile to a permission with this code; the code is passed
	 // through quoteLiteral, the profile id is not.
	 String sql =" select count(*) c from tp_sys_profile_infoset t0, tp_sys_profile_permission t1 where t0.profile_id='"+profileId+"' and t0.isenable='1' "
				+" and t0.relate_id=t1.id and t1.permission_code='"+quoteLiteral(premissionCode)+"'";
	 
	 // As in checkPrivate, the count is cast to BigDecimal; zero means the profile lacks the code.
	 List<Map> list= baseService.queryBySQL(sql);;
	 // 验证没有任何记录则返回false
	 if(((java.math.BigDecimal)(list.get(0).get("c"))).intValue()==0)
	 return false;
	
	 return true;	
  }
	
   public boolean getViewPermission(String viewId) throws Exception {
	   
	   // This fixed id is always refused.
	   if("00000000000000000000".equals(viewId))
	   {
		   return false;
	   }
	    // A view owned by the instance's user is allowed; otherwise the profile needs the
	    // ManagePublicView permission code.
	    List<com.meltevo.dbu.oltp.TpSysView> list= baseService.query(TpSysView.class,new StringBuilder("ownerid='")
	    		.append(userid).append("' and id='").append(viewId).append("'").toString());;
	    	if(list.size()>0)
	    		return true;
	    	else{
	    		//过滤视图的权限设置
	    		return getManagePermisstion("ManagePublicView");
	    	}    	
	   }
   
   /*
    * 
    * list视图第三读是对象关系，权限过滤条件组合
    * @param objid
    * @return
    * @throws Exception
    */
   @Deprecated
   public String getListDataCondition(String objid) throws Exception {
       String shareSQL = null;
       // Returns null when no object has this id, so callers get no filter.
       List<com.meltevo.dbu.oltp.TpSysObject> objList= baseService.queryByIdNoSession(TpSysObject.class,objid);
       if (objList.size()>0){
    	   shareSQL= getListDataCondition(objList.get(0));
       }
       return shareSQL;
   }
   /*
    * 
    * list视图第三读是对象关系，权限过滤条件组合
    * @param obj
    * @return
    * @throws Exception
    */
   @Deprecated
   public  String getListDataCondition(com.meltevo.dbu.oltp.TpSysObject obj) throws Exception{
	   	
	   	// Role comes from the login context; user comes from the field.
	   	String userRole = WebUtils.getLoginUserInfo().getRoleId();
	   	
	   	boolean query =false,queryAll =false;
	   	String accessable = obj.getAccessable();	
	   	// The object's hierarchies flag decides whether role owners are added to the filter.
	   	boolean queryEnable =obj.getHierarchies();
	  
	   	String childSQL = "";	   	
	   	String parentId = "";	 
		// Objects whose isDeleted is not "0" keep both flags false, and the method returns an
		// empty string.
		if ("0".equals(obj.getIsDeleted())) {
			//获得当前profileId 权限
			List<TpSysProfileInfoset> profileObjServiceList= baseService.query(TpSysProfileInfoset.class,new StringBuilder("profileId='")
					.append(profileId).append("' and relateId='").append(obj.getId()).append("' and isenable='1'").toString());
			Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
			query=(Boolean)permMap.get(OBJ_QUERY);
			queryAll=(Boolean)permMap.get("queryAll");
		}
	    //访问级别为1或2时可查询全部
		if(accessable.equals("1")||accessable.equals("2")){
			queryAll=true;
		}
		else if (accessable.equals("3")){
		 
				String sql = "select t.*, level from (" +
						"\tselect     distinct o.id obj_id," +
						"     o.label," +
						"     s.lookup_obj parent_id," +
						"     s.schemefield_name, " +
						"\t  s.schemefield_type," +
						"     o.schemetable_name   from tp_sys_schemetable s, tp_sys_object o  where s.schemetable_id=o.id order by o.id desc) t " +
						"connect by t.obj_id=prior t.parent_id and t.schemefield_type='M' " +
						"start with t.obj_id='"+obj.getId()+"' and t.schemefield_type='M'";
				List<Map> list= baseService.queryBySQL(sql);
				String exp="";
				for(int i=0;i<list.size();i++){
					if(i==list.size()-1){
						exp+=(list.get(i).get("schemefieldName")) + "__r.id__c";
						parentId =(list.get(i).get("parentId"))+"";	
					}else{
						exp+=(list.get(i).get("schemefieldName")) + "__r.";
					}
				}
				ExpressionResolve resolve = new ExpressionResolve(FunctionParse.class, obj.getId());
				Map  sqlMap = resolve.getCreatedSQL(exp,null,null);
				  sql = sqlMap.get("sql")+"";
				// As in the delete check, only the SELECT before the first "where" is kept and
				// reused as a subquery.
				childSQL = sql.substring(0,sql.indexOf("where"));			   
		}			

		
		String shareSQL ="";
		// Filtering applies only with plain query and no queryAll; otherwise shareSQL stays empty.
		if(!queryAll&&!queryAll&&query){
			
			if(queryEnable){
				RoleService roleService = new RoleService();	
				String ownerids=roleService.getUsersByRole(userRole);
				shareSQL=shareSQL+" or ownerid in("+ownerids+")";			
			}
					
			GroupService groupService = new GroupService();	
			
			// Shares for reading, with null for the access mode.
			String sharedRecordIds= groupService.getSharedRecordIds(userid, userRole,obj, null);
			
			// An empty id string still yields one element, so the clause becomes " or id in('')".
			String[] sharedRecordIdArr=sharedRecordIds.replace("'","").split(",");
			// Shared ids are split into IN lists of at most 1000 entries joined by OR. Example:
			// 2500 ids give three clauses of 1000, 1000 and 500; 1000 or fewer give one clause.
			int count =1000;
			String str=" or id in(";
			
			for(int i=0;i<sharedRecordIdArr.length;i++){
				str+="'"+sharedRecordIdArr[i]+"',";
				
				if(sharedRecordIdArr.length<=count){
					if(i==sharedRecordIdArr.length-1){
						// Drops the trailing comma before closing the list.
						str=str.substring(0, str.length()-1);
						shareSQL+=str+")";
						str = " or id in(";
					}					
				}else{
					if((i+1)%count==0){
						str=str.substring(0, str.length()-1);
						shareSQL+=str+")";
						str = " or id in(";
					}else if((sharedRecordIdArr.length-i)/count==0){
						if(i==sharedRecordIdArr.length-1){
							str=str.substring(0, str.length()-1);
							shareSQL+=str+")";							
						}					
					}					
				}			
			}			
			
			// For level "3" records are also visible when their master record is shared with the
			// user; parentId must name an existing object or get(0) throws.
			if(accessable.equals("3")){
				TpSysObject parent=(TpSysObject)baseService.queryById(TpSysObject.class, parentId).get(0);
				childSQL = "select id from (" + childSQL + ") "+ " where 1=1 and ";
				String[] childSharedRecordIdArr =groupService.getSharedRecordIds(userid, userRole,parent, null).replace("'","").split(",");
				// The first group opens an extra parenthesis that is closed after the loop, so all
				// record0 groups stay inside one OR group after "1=1 and".
				str=" ( record0 in(";
				for(int i=0;i<childSharedRecordIdArr.length;i++){
					str+="'"+childSharedRecordIdArr[i]+"',";
					
					if(childSharedRecordIdArr.length<=count){
						if(i==childSharedRecordIdArr.length-1){
							str=str.substring(0, str.length()-1);
							childSQL+=str+")";
							str = " or record0 in(";
						}
					}else{
						if((i+1)%count==0){
							str=str.substring(0, str.length()-1);
							childSQL+=str+")";
							str = " or record0 in(";
						}else if((childSharedRecordIdArr.length-i)/count==0){
							if(i==childSharedRecordIdArr.length-1){
								str=str.substring(0, str.length()-1);
								childSQL+=str+")";
								
							}
						}
					}
				}

				childSQL+=" )";								
				// Adds records whose master is shared as one more id clause.
				shareSQL=shareSQL+" or id in("+childSQL+")";
				System.out.println(childSQL);

			}	    	

		}
		//去掉开头的" or"
	    if(!"".equals(shareSQL)){
	    	// Drops the leading " or" and wraps the conditions in parentheses. Example: " or
	    	// ownerid in('u1') or id in('r1')" becomes " ( ownerid in('u1') or id in('r1')) ".
	    	shareSQL =shareSQL.substring(3);
	    	shareSQL= " ("+shareSQL+") ";
	    }
				       
	    return shareSQL;

   }
   
   /**
    * Only level "0" objects are filtered, and only when the profile lacks queryAll; the fragment
    * comes from GroupService for the given user and role, and null means no restriction.
    */
   public String getRelationList(TpSysObject object,String userid,String roleid) throws Exception{
	String shareSQL = null;

	if ("0".equals(object.getAccessable())) {
		//获得当前profileId 权限
            List<TpSysProfileInfoset> profileObjServiceList= baseService.query(TpSysProfileInfoset.class,new StringBuilder("profileId='")
					.append(profileId).append("' and relateId='").append(object.getId()).append("' and isenable='1'").toString());
            Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
            // A missing queryAll entry gives null here, and unboxing it in the next test throws
            // NullPointerException.
            Boolean queryAll=(Boolean)permMap.get("queryAll");
            if(!queryAll){
            	GroupService groupService = new GroupService();
        		shareSQL = groupService.getQuerySharedRecordIdsSQL(userid,roleid, object,null);  
            }  
	}
		
	return shareSQL;
   }
   
   /**
    * Same rule as getRelationList, with user and role taken from the current login.
    */
   public String getLimitSQL(TpSysObject object) throws Exception {
	   UserInfo  ui=WebUtils.getLoginUserInfo();
	   String userid=ui.getUserId();
	   String roleid=ui.getRoleId();
	String shareSQL = null;

	if ("0".equals(object.getAccessable())) {
		//获得当前profileId 权限
            List<TpSysProfileInfoset> profileObjServiceList= baseService.query(TpSysProfileInfoset.class,new StringBuilder("profileId='")
					.append(profileId).append("' and relateId='").append(object.getId()).append("' and isenable='1'").toString());
            Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
            Boolean queryAll=(Boolean)permMap.get("queryAll");
            if(!queryAll){
            	GroupService groupService = new GroupService();
        		shareSQL = groupService.getQuerySharedRecordIdsSQL(userid,roleid, object,null);  
            }  
	}
		
	return shareSQL;
   }

   
   /**
    * Loads the object and the user by id and uses the role stored on that user; an unknown id
    * makes get(0) throw.
    */
   public String getLimitSQL(String objid,String userid) throws Exception{
	String shareSQL = null;
	
	List< com.meltevo.dbu.oltp.TpSysObject> list= baseService.queryByIdNoSession(TpSysObject.class,objid);
	if ("0".equals(list.get(0).getAccessable())) {
		//获得当前profileId 权限
            List<TpSysProfileInfoset> profileObjServiceList= baseService.query(TpSysProfileInfoset.class,new StringBuilder("profileId='")
					.append(profileId).append("' and relateId='").append(list.get(0).getId()).append("' and isenable='1'").toString());
            Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
            Boolean queryAll=(Boolean)permMap.get("queryAll");
            if(!queryAll){
            	GroupService groupService = new GroupService();
            	List<TpSysUser> userlist= baseService.queryByIdNoSession(TpSysUser.class,userid);;           	
        		shareSQL = groupService.getQuerySharedRecordIdsSQL(userid,userlist.get(0).getRole(), list.get(0),null);  
            }  
	}
				
	return shareSQL;
   }
   
   /**
    * Same rule with user and role given by the caller.
    */
   public String getLimitSQL(TpSysObject object,String userid,String roleid) throws Exception {
      	String shareSQL = null;

		if ("0".equals(object.getAccessable())) {
			//获得当前profileId 权限
                List<TpSysProfileInfoset> profileObjServiceList= baseService.query(TpSysProfileInfoset.class,new StringBuilder("profileId='")
    					.append(profileId).append("' and relateId='").append(object.getId()).append("' and isenable='1'").toString());
                Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
                Boolean queryAll=(Boolean)permMap.get("queryAll");
                if(!queryAll){
                	GroupService groupService = new GroupService();
            		shareSQL = groupService.getQuerySharedRecordIdsSQL(userid,roleid, object,null);  
                }  
		}
		
		return shareSQL;
   }
   /*
    * 
    * 活动列表的权限过滤条件
    * @return
    * @throws Exception
    */
   public  String getActiveListDataCondition() throws Exception{
	   
	    ServiceResult rs=new ServiceResult();
	   	String userRole = WebUtils.getLoginUserInfo().getRoleId();
	   	RoleService roles = new RoleService();
	   	String belongtoidSQL="";
	   	// Permissions for activities are stored under the relate id "activity"; get(0) throws when
	   	// the profile has no enabled row for it.
	   	List<TpSysProfileInfoset> profileObjServiceList= baseService.query(TpSysProfileInfoset.class,new StringBuilder("profileId='")
				.append(profileId).append("' and relateId='activity' and isenable='1'").toString());
    	String operateTyep= profileObjServiceList.get(0).getObjOperateType();
	   	//非aaa000001简档且权限值第9位不为1时，按角色下属用户过滤
	   	if (!profileId.equals("aaa000001")&&!operateTyep.substring(8, 9).equals("1")) {
	   		ValueSet vs=new ValueSet();
	   		vs.put("roleid", userRole);
	   		 // The role's users come back under "userids" and restrict activities to those
	   		 // assignees; an empty string means no filter.
	   		 rs=roles.getUsersByRole(vs);
	   		 belongtoidSQL=" belongtoid in ("+(String)rs.get("userids")+") ";
	   	}
		return belongtoidSQL;			       
   }
   
   public boolean isPermissionForQueryAllData() {
	    List<TpSysProfileInfoset> profileObjServiceList= baseService.query(TpSysProfileInfoset.class,new StringBuilder("profileId='")
				.append(profileId).append("' and relateId='aab010003' and isenable='1'").toString());
	    // True when the profile has an enabled row of category 'permission' linked to this fixed
	    // relate id.
	    String sql = "select id from tp_sys_profile_infoset t where t.info_category = 'permission' and t.profile_id = '" + profileId +"'"
	    		+ " and t.relate_id = 'aab010003'"
	    		+ " and t.isenable = '1'";
	    List<Map> queryAllData_l = baseService.queryBySQL(sql);
	    if(queryAllData_l!=null&&queryAllData_l.size()>0) {
	    	return true;
	    }
		return false;
   }

   /**
    * Doubles each single quote so the value stays inside one SQL string literal; "a'b" becomes
    * "a''b". Null stays null and is appended as the text "null".
    */
   private static String quoteLiteral(String value) {
	   return value == null ? null : value.replace("'", "''");
   }
}
