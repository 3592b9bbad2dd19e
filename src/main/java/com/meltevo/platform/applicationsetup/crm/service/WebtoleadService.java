/*
 * Resolves an organization's user database and inserts a web-submitted lead into it, mapping
 * request parameters onto a lead data object by reflection and then adding a matching share
 * record. queryOrgDatabase looks up the organization's database index name in a public or private
 * context chosen from configuration. queryLeadApi takes such an index, reads the lead object's
 * metadata and field definitions, fills a new data object through its setters and hands it to
 * insert. insertObject gets an id from a database sequence when the object has none, copies the
 * object into the given context and commits, rolling back on failure. The three context fields are
 * overwritten by these calls, so addMapResult runs against whatever userContext was last set.
 */
package com.meltevo.platform.applicationsetup.crm.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.utils.ConfUtil;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.opcf.TblOpDbindex;
import com.meltevo.dbu.opcf.TblOpLabel;
import com.meltevo.dbu.opcf.TblOpService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.IDGenerator;
import com.meltevo.util.TimeUtil;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.DataRow;
import org.apache.cayenne.ObjectId;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SQLTemplate;
import org.apache.cayenne.query.SelectQuery;

public class WebtoleadService {
	/**
	 * Set by queryLeadApi to a context for the lead's database index and read by addMapResult;
	 * null until then unless set through setUserContext.
	 */
	private DataContext userContext;
	/**
	 * Replaced on every queryOrgDatabase call by either the private node context or the public
	 * context, depending on configuration.
	 */
	private DataContext publicContext;
	/**
	 * Set by queryLeadApi and passed to insert as an argument; insert and insertObject use only
	 * the context they are given.
	 */
	public DataContext context;//创建dataContext
	/**
	 * 根据企业ID查询用户库ID
	 * @param orgId 企业ID
	 * @return
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public ServiceResult queryOrgDatabase(String orgId) throws Exception {
		SelectQuery query = null;
		ServiceResult sr = new ServiceResult();
		try{
			//判断是不是公有云
			/** 根据公有和私有取出不同的dbindex 公有云填写公有云环境的dbIndex 私有云填写私有云应用的dbIndex **/

			Expression exp = ExpressionFactory.matchExp("organizationId", orgId);
			query = new SelectQuery(TblOpDbindex.class,exp);
			
			String version = ConfUtil.getCCPropertie("com.zentario.app.version");
			// The version setting is upper-cased before comparing, so "private" in any letter case
			// selects the private branch; every other value uses the public context.
			if ("PRIVATE".equals(version.toUpperCase())){
				// 私有云
				String dbIndex = ConfUtil.getCCPropertie("zentario.private.orgnode");
				this.setPublicContext(DButil.getUserContext(dbIndex));
			}else{
				// 公有云
				this.setPublicContext(DButil.getPublicContext());
			}
			
			// Only the first matching row is used; if orgId has no row, get(0) throws
			// IndexOutOfBoundsException, which the catch below prints and rethrows.
			List<TblOpDbindex> orgDbindex = this.getPublicContext().performQuery(query);
			sr.put("orgDbindex", orgDbindex.get(0).getDbindexname());
			sr.setSuccess(true);
			return sr;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}
	
	/**
	 * 插入线索
	 * @param database 用户库索引
	 * @param requst 携带线索字段的请求
	 * @return
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public ServiceResult queryLeadApi(String database,HttpServletRequest requst)throws Exception {
		SelectQuery query = null;
		ServiceResult sr = new ServiceResult();
		try{
			//根据数据中心数据库索引获取一条context
			context = DButil.getUserContext(database);
			// Finds the lead object's metadata by scheme table name, matched ignoring case; only
			// the first result is used below.
			Expression exp = Expression.fromString("schemetableName likeIgnoreCase 'Lead'");
			query = new SelectQuery(TpSysObject.class,exp);
			this.setUserContext(DButil.getUserContext(database));
			List<TpSysObject> objlist = this.getUserContext().performQuery(query);
			
			//查询schemetable
			Expression exp1 = Expression.fromString("schemetableId='"+objlist.get(0).getId()+"'");
			query = new SelectQuery(TpSysSchemetable.class,exp1);
			this.setUserContext(DButil.getUserContext(database));
			List<TpSysSchemetable> stlist = this.getUserContext().performQuery(query);
			
			// Derives the data class from the table name, e.g. "t_lead" becomes "TLead", so
			// com.meltevo.dbu.oltp.TLead is instantiated.
			String objectname = formatField(objlist.get(0).getDatatableName().toLowerCase(),true);	
			CayenneDataObject object=(CayenneDataObject) Class.forName("com.meltevo.dbu.oltp."+objectname).newInstance();
			
			// Only setters declared directly on the superclass are matched below.
			Method[] methods = object.getClass().getSuperclass().getDeclaredMethods();
			
			if (stlist!=null&&stlist.size()>0) {
				for (int i = 0; i < stlist.size(); i++) {
					// A field is copied only when its scheme field name is present as a request
					// parameter; absent parameters leave the property unset.
					if (requst.getParameter(stlist.get(i).getSchemefieldName())!=null) {
						for (int k=0;k<methods.length;k++) {
							// Builds the setter name from the data field reference, e.g.
							// "last_name" becomes "setLastName"; the raw String parameter value is
							// passed to it.
							if (methods[k].getName().equals(formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true))){
								methods[k].invoke(object, requst.getParameter(stlist.get(i).getSchemefieldName()));
							}
							// These audit setters sit inside the per-field loop, so they run again
							// for each matched field and never run when no field parameter is
							// present.
							if (methods[k].getName().equals("setIsDeleted")){
								methods[k].invoke(object, "0");
							}
							if (methods[k].getName().equals("setCreatedate")){
								methods[k].invoke(object, TimeUtil.string2Date(TimeUtil.getTodayTime()));
							}
							if (methods[k].getName().equals("setLastmodifydate")){
								methods[k].invoke(object, TimeUtil.string2Date(TimeUtil.getTodayTime()));
							}
							if (methods[k].getName().equals("setCreatebyid")){
								// Both the creator and modifier ids come from the ownerid request
								// parameter.
								methods[k].invoke(object, requst.getParameter("ownerid"));
							}
							if (methods[k].getName().equals("setLastmodifybyid")){
								methods[k].invoke(object, requst.getParameter("ownerid"));
							}
						}
					}
				}
//				插入web-to-lead
				String id = insert(object,"004",context);
				
//				插入共享
				CayenneDataObject share =(CayenneDataObject) Class.forName("com.meltevo.dbu.oltp."+objectname+"share").newInstance();
				share.getClass().getMethod("setParentid",String.class).invoke(share, id);
				share.getClass().getMethod("setAccesslevel",String.class).invoke(share, "All");
				share.getClass().getMethod("setRowcause",String.class).invoke(share, "Owner");
				share.getClass().getMethod("setUserorgroupid",String.class).invoke(share, requst.getParameter("ownerid"));
				// getMethod needs the exact parameter type, so this setter is looked up with
				// Integer while the other share setters take String.
				share.getClass().getMethod("setIsdeleted",Integer.class).invoke(share, 0);
				// The share is committed in its own insert, after the lead's commit has completed.
				insert(share,"sha",context);
			}
				
			// When no field definitions were found nothing is inserted and success is still
			// reported.
			sr.setSuccess(true);
			return sr;
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}	
	}
	
	/** 
	 * 格式化字段: 下划线后的字符转为大写并去掉下划线，遇到"["停止
	 * @param field 
	 * @param frist 首字符是否大写
	 * @return 
	 */  
	private String formatField(String field,boolean frist){  
		// Copies the first character, upper-cased when frist is true, then drops each underscore,
		// upper-cases the character after it, and stops at the first "["; e.g. ("a_b[1]", true)
		// gives "AB". The first character is never checked, and an empty field throws on
		// substring(0,1).
		String ret = "";  
	    boolean b = false;  
	    if (frist)
	    	ret += field.substring(0,1).toUpperCase();  
	    else
	    	ret += field.substring(0,1);  
	    for(int i =1 ; i < field.length() && !"[".equals(field.substring(i,i + 1)); i ++ ){  
	    	if("_".equals(field.substring(i,i + 1)))  
	    		b = true;  
	    	else if(b){  
	    		ret += field.substring(i,i + 1).toUpperCase();  
	    		b = false;  
	    	}else{  
	    		ret += field.substring(i,i + 1);  
	    	}  
	    }  
	    return ret;  
	}
	/** 
	 * 格式化字段: 以pre为前缀，下划线后的字符转为大写并去掉下划线，遇到"["停止
	 * @param field 
	 * @param pre 前缀
	 * @param frist 首字符是否大写
	 * @return 
	 */  
	private String formatField(String field,String pre,boolean frist){  
		// Same conversion starting from pre, e.g. ("created_by", "get", false) gives
		// "getcreatedBy".
		String ret = pre;  
	    boolean b = false;  
	    if (frist)
	    	ret += field.substring(0,1).toUpperCase();  
	    else
	    	ret += field.substring(0,1);  
	    for(int i =1 ; i < field.length() && !"[".equals(field.substring(i,i + 1)); i ++ ){  
	    	if("_".equals(field.substring(i,i + 1)))  
	    		b = true;  
	    	else if(b){  
	    		ret += field.substring(i,i + 1).toUpperCase();  
	    		b = false;  
	    	}else{  
	    		ret += field.substring(i,i + 1);  
	    	}  
	    }  
	    return ret;  
	}
	
	/**
	 * 将sqlTemplate的结果集组装成一个List< Map< String, Object >>
	 * @param query
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public List<Map> addMapResult(SQLTemplate query){
		List<Map> mapList = new ArrayList<Map>();
		// 设置成取DataRows结果集
		query.setFetchingDataRows(true);	
		// Rows come back as DataRows from userContext, so a user context must have been set first.
		List<DataRow> result = this.getUserContext().performQuery(query);
		for (int i=0;i<result.size();i++) { 	
			Map map = new LinkedHashMap();			
			DataRow row = result.get(i);			
			Set<String> set = row.keySet();
	   
			Iterator it = set.iterator();
      	    while(it.hasNext()){
          		String key = (String)it.next();
          		Object o = row.get(key);
          		// Keys are lower-cased, then converted by QueryUtils.parseFieldName; the
          		// LinkedHashMap keeps the row's column order.
          		map.put(QueryUtils.parseFieldName(key.toLowerCase()),o);
      		}
      	    mapList.add(map);
		}
		return mapList;
	}

	/**
	 * 插入方法适用于新增
	 * @param object：查询关联的对象Customer对象等，数据库中对应的类
	 * @param prefix：数据表ID前缀用于新生成的数据
	 * @return 插入成功的对象id
	 * @throws Exception 
	 */
	public String insert(CayenneDataObject object, String prefix,DataContext context)throws Exception{
		CayenneDataObject persistent = insertObject(object,prefix,context);
		// Reads the id back from the persisted object through its public getId.
		String id = (String)persistent.getClass().getMethod("getId").invoke(persistent);
		return id;
	}
	
	/**
	 * 插入方法适用于新增
	 * @param object：查询关联的对象Customer对象等，数据库中对应的类
	 * @param prefix：数据表ID前缀用于新生成的数据
	 * @return 插入成功的持久化对象
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public CayenneDataObject insertObject(CayenneDataObject object, String prefix,DataContext context)throws Exception{
		String id = "";
		boolean fetchId = true;
		Class c = object.getClass();
		String objid = (String)object.getClass().getMethod("getId").invoke(object);
		
		// A non-empty existing id is kept; only a null or empty id causes a sequence lookup.
		if (objid != null && !objid.equals("")){
			fetchId = false;
			id = objid;
		}

		// Simple class name, e.g. "TLead", used as the entity name if an ObjectId is built below.
		String className= c.getName().substring(c.getName().lastIndexOf(".")+1);
		Map map = new HashMap();
		
		List id_seq = null;
        if(fetchId)
        {
        	// Private deployments take every id from select_id_seq on the configured node through
        	// generateIDForService, ignoring prefix; public deployments pick sequence and
        	// generator by object type, and only the last case uses prefix.
        	String version = ConfUtil.getCCPropertie("com.zentario.app.version");
    		if ("PRIVATE".equals(version.toUpperCase())){
    			// 私有云
    			String dbIndex = ConfUtil.getCCPropertie("zentario.private.orgnode");
    			id_seq = DButil.getUserContext(dbIndex).performQuery("select_id_seq", false);
    			
    			// The sequence query's first row must hold nextval as a BigDecimal, or the cast
    			// fails.
    			id = IDGenerator.generateIDForService(((BigDecimal)((DataRow)id_seq.get(0)).get("nextval")).longValue());
    			
    		}else{
    			// 公有云
    			if(object instanceof TblOpService)
    	          {//serviceId
    				id_seq = DButil.getPublicContext().performQuery("select_service_id_seq", false);
    				id = IDGenerator.generateIDForService(((BigDecimal)((DataRow)id_seq.get(0)).get("nextval")).longValue());
    	          }else if(object instanceof TblOpLabel)
    	          {//label
    	        	  id_seq = DButil.getPublicContext().performQuery("select_label_id_seq", false);
    	        	  id = IDGenerator.generateIDForLabel(((BigDecimal)((DataRow)id_seq.get(0)).get("nextval")).longValue());
    	          }else
    	          {//other id
    	        	  id_seq = DButil.getPublicContext().performQuery("select_id_seq", false);
    	        	  id = IDGenerator.generateID(((BigDecimal)((DataRow)id_seq.get(0)).get("nextval")).longValue(), prefix);
    	          }
    		}
        }
  
		map.put("id",id);
		// A new object registered in the target context receives the copied properties; the
		// caller's object itself is not committed.
		CayenneDataObject persistent = (CayenneDataObject) context.newObject(object.getClass());
		BeanUtils.copyProperties(persistent,object);
		
		// flag stays true when the id came from the object or the superclass declares no setId;
		// then the ObjectId is built from the class name and the id map instead.
		Method[] methods = c.getSuperclass().getDeclaredMethods();
		boolean flag = true;
		if (fetchId){
			for (int i=0;i<methods.length;i++){
				if (methods[i].getName().equals("setId")){
					methods[i].invoke(persistent, id);
					flag = false;
					break;
				}
			}
		}
		
		if (flag)
			persistent.setObjectId(new ObjectId(className, map));
		// A generated id is also written back onto the caller's object, found through getMethod,
		// which includes inherited public methods.
		if (fetchId)
			object.getClass().getMethod("setId",String.class).invoke(object,id);
		
		try{
			context.commitChanges();
		}
		catch(Exception e){
			// Rollback discards all uncommitted changes in this context, not only this object,
			// before the exception is rethrown.
			context.rollbackChanges();
			throw e;
		}
		return persistent;
	}

	/**
	 * @return the userContext
	 */
	public DataContext getUserContext() {
		return userContext;
	}

	/**
	 * @param userContext the userContext to set
	 */
	public void setUserContext(DataContext userContext) {
		this.userContext = userContext;
	}

	/**
	 * @return the publicContext
	 */
	public DataContext getPublicContext() {
		return publicContext;
	}

	/**
	 * @param publicContext the publicContext to set
	 */
	public void setPublicContext(DataContext publicContext) {
		this.publicContext = publicContext;
	}

	/**
	 * @return the context
	 */
	public DataContext getContext() {
		return context;
	}

	/**
	 * @param context the context to set
	 */
	public void setContext(DataContext context) {
		this.context = context;
	}
}
