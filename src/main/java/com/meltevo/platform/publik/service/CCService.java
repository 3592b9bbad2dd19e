/*
 * Reads and writes platform object records on behalf of one user, using metadata to decide which
 * table, fields and generated data class apply. Most methods first resolve the object's
 * TpSysObject metadata and field list through CachedQuery, then either build SQL or fill a Cayenne
 * data object by reflection, and run it through a new DBMan bound to the user's data context. Read
 * methods wrap each result row in a CCObject tagged with the object's API name. Single-record
 * writes run inside a TransactionManager transaction and call before and after triggers through
 * TriggerCaller; any trigger message other than "NOERROR_DEFAULT" aborts and rolls back.
 * Share-table methods derive the share table name from the object's data table name and route
 * through the same insert and delete entry points.
 */
package com.meltevo.platform.publik.service;

import com.zentario.core.service.CCThreadPool;
import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysRecentItems;
import com.meltevo.dbu.oltp.TpSysRecycle;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.ObjectService;
import com.meltevo.platform.develop.trigger.TriggerCaller;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.object.Cql;
import com.meltevo.platform.object.field.AutoNumSingleton;
import com.meltevo.platform.object.service.CCObjectService;
import com.meltevo.platform.query.cachedquery.CachedQuery;
import com.meltevo.platform.query.service.CCExpression;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.query.service.QueryWidget;
import com.meltevo.platform.security.CheckService;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.platform.ui.setup.service.group.GroupService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.TimeUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;

import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.log4j.Logger;

/**
 * Holds the user's data context, user id and UserInfo, all captured in the constructor and never
 * reassigned, so an instance always acts for the one user it was built for.
 */
public class CCService {
	
	private Logger logger=Logger.getLogger(CCService.class);
	
	/**
	 * Cayenne context for the user's database index; it is handed to every DBMan and passed to
	 * triggers as "userContext".
	 */
	private DataContext usercontext;
	/**
	 * The user id that each DBMan receives as the acting user; it is the same value as
	 * userInfo.getUserId().
	 */
	private String currentUser;
	private UserInfo userInfo;
	/**
	 * userInfo must not be null, because the constructor dereferences it at once to pick the data
	 * context by database index.
	 */
	public CCService(UserInfo userInfo){
        this.usercontext = DButil.getUserContext(userInfo.getDbIndex());
        this.userInfo=userInfo;
        this.currentUser=userInfo.getUserId();
	}
	/**
	 * 查询对象的全部数据
	 */
	public List<CCObject> cquery(String objectApiName){
		// The comparison is case-insensitive, so "user", "User" and "USER" are all read as
		// "ccuser"; any other name is used as given. A null name throws here, before the try
		// block.
		if("USER".equals(objectApiName.toUpperCase())){
			objectApiName="ccuser";
		}
		// This list is returned empty when anything in the try block fails, because the catch only
		// logs. Callers therefore cannot tell a failure from an object with no rows.
		List<CCObject> cobjList = new ArrayList<CCObject>();
		try {
			// getTargetSysObject returns an empty TpSysObject rather than null when the lookup
			// fails, so the calls that follow see unset metadata.
			TpSysObject sysObject = getTargetSysObject(objectApiName);
			DBMan dm = new DBMan(usercontext, this.currentUser);
			List<TpSysSchemetable> fieldlist=getFieldList(sysObject.getId());
			QueryWidget qw = new QueryWidget();
			String sql = "";
			// A tableType of "1" selects the query builder without is-deleted filtering; any other
			// value uses getQuerySQL with the user id and the true flag.
			if("1".equals(sysObject.getTableType())){
				sql = qw.getQuerySQLNoIsDeleted(dm, objectApiName,fieldlist);
			}else{
				sql = qw.getQuerySQL( dm,userInfo.getUserId(), objectApiName,fieldlist,true);
			}
			List<Map> listObj = new ArrayList<Map>();
			listObj = dm.queryBySQL(sql);
			// Each row map is copied whole into a new CCObject. The keys are whatever column names
			// queryBySQL returns, not the object's field API names.
			for (Map rm : listObj) {
				CCObject ccobj = new CCObject(objectApiName);
				ccobj.putAll(rm);
				cobjList.add(ccobj);
			}
			return cobjList;
		} catch (Exception ex) {
			CCLog.wSystemErrorLog(userInfo,ex.toString(), ex);
			ex.printStackTrace();
		}
		return cobjList;
	}
	/***
	 * 按查询参数取值查询数据，查询条件按SQL编写
	 * @param objectApiName 资源对象APIname
	 * @param expression 查询条件，按SQL编写
	 * @return 查询结果集
	 */
	public List<CCObject> cquery(String objectApiName, String expression){
		if("USER".equals(objectApiName.toUpperCase())){
			objectApiName="ccuser";
		}
		// A null or empty condition becomes " 1=1 ", so the WHERE or AND appended below still
		// yields valid SQL that matches every row the base query returns.
		if(expression==null || "".equals(expression)){
			expression=" 1=1 ";
		}
		List<CCObject> cobjList = new ArrayList<CCObject>();
		try {
			TpSysObject sysObject = getTargetSysObject(objectApiName);
			DBMan dm = new DBMan(usercontext, this.currentUser);

			QueryWidget qw = new QueryWidget();
			List<TpSysSchemetable> fieldlist=getFieldList(sysObject.getId());
			String sql = "";
			// WHERE is appended after the no-is-deleted builder and AND after getQuerySQL. The
			// code therefore relies on the first returning SQL with no WHERE clause and the second
			// returning SQL that already has one. Only this overload passes the user's language to
			// the builders.
			if("1".equals(sysObject.getTableType())){
				sql = qw.getQuerySQLNoIsDeleted(dm, objectApiName,fieldlist,userInfo.getLanguage());
				sql+=" where "+CCExpression.fromString(expression);
			}else{
				sql = qw.getQuerySQL(dm,userInfo.getUserId(), objectApiName,fieldlist,true,null,userInfo.getLanguage());
				sql+=" and "+CCExpression.fromString(expression);
			}
			
			List<Map> listObj = new ArrayList<Map>();
			listObj = dm.queryBySQL(sql);
			for (Map rm : listObj) {
				CCObject ccobj = new CCObject(objectApiName);
				ccobj.putAll(rm);
				cobjList.add(ccobj);
			}
			return cobjList;
		} catch (Exception ex) {
			CCLog.wSystemErrorLog(userInfo,ex.toString(), ex);
			ex.printStackTrace();
		}
		return cobjList;
	}

	/**
	 * 按当前用户简档的对象权限及共享规则查询数据
	 * @param objectApiName 资源对象APIname
	 * @param expression 查询条件表达式
	 * @return 查询结果集
	 */
	public List<CCObject> listObjForPms(String objectApiName, String expression) throws Exception{
		// Unlike the cquery overloads, this method rethrows any failure rather than returning an
		// empty list.
		if("USER".equals(objectApiName.toUpperCase())){
			objectApiName="ccuser";
		}
		if(expression==null || "".equals(expression)){
			expression=" 1=1 ";
		}
		List<CCObject> cobjList = new ArrayList<CCObject>();
		try {
			String profileId = this.userInfo.getProfileId();
			String condition = expression;
			TpSysObject sysObject = getTargetSysObject(objectApiName);
			String objid = sysObject.getId();
			String userRole = this.userInfo.getRoleId();
			String userid = this.userInfo.getUserId();
			String sql = "";
			boolean query = false;
			boolean queryAll = false;
			String accessable = sysObject.getAccessable();
			sysObject.getHierarchies().booleanValue();
			DBMan dm = new DBMan(this.usercontext, this.currentUser);
			// Permissions are read only when the object's isDeleted is "0". For any other value,
			// query and queryAll stay false and the method returns an empty list at the check
			// below.
			if ("0".equals(sysObject.getIsDeleted())) {
				// The first enabled TpSysProfileInfoset row for this profile and object decides
				// the flags. If no such row exists, get(0) throws, and that exception reaches the
				// caller.
				List<TpSysProfileInfoset> profileObjServiceList = dm.query(TpSysProfileInfoset.class, "profileId='" + profileId + "' and relateId='" + objid + "' and isenable='1'");
				Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
				query = ((Boolean)permMap.get("query")).booleanValue();
				queryAll = ((Boolean)permMap.get("queryAll")).booleanValue();
			}

			// A profile with neither query nor queryAll permission gets an empty list, and no data
			// query is run.
			if ((!query) && (!queryAll)) return cobjList;

			// An accessable value of "1" or "2" widens access to queryAll, which skips the share
			// filter below. Any other value keeps the profile's own flags.
			if ((accessable.equals("1")) || (accessable.equals("2"))) {
				queryAll = true;
			}

			String shareSQL = "";
			if (!queryAll) {
				// With only query permission, results are limited to the record ids returned by
				// the SQL that GroupService builds for this user, role and object.
				if (query) {
					GroupService groupService = new GroupService();
					String tempsql = groupService.getQuerySharedRecordIdsSQL(userid, userRole, sysObject, null);
					shareSQL = shareSQL + tempsql;
				} else {
					return cobjList;
				}
			}

			SecurityService.getIntance();

			// The field list is read directly through dm.query here, not through the cached
			// getFieldList used by the other methods.
			List<TpSysSchemetable> fieldList = dm.query(TpSysSchemetable.class, "schemetableId='" + objid + "'");
			boolean containFunc = false;

			QueryWidget qw = new QueryWidget();
			if ("1".equals(sysObject.getTableType()))
				sql = qw.getQuerySQLNoIsDeleted(dm, objectApiName, fieldList);
			else {
				sql = qw.getQuerySQL(dm,userInfo.getUserId(), objectApiName,fieldList,true);
			}

			// The share subquery filters on t0.id, so it relies on the builders aliasing the
			// object's main table as t0.
			if ((shareSQL != null) && (!"".equals(shareSQL)))
				sql = sql + " and t0.id in( " + shareSQL + " )";
			if ((condition != null) && (!"".equals(condition))) {
				sql = sql + " and " + CCExpression.fromString(condition);
			}

			List<Map> listObj = new ArrayList<Map>();

			listObj = dm.queryBySQL(sql);

			// Only the metadata fields are copied, each under its API name. Values are read from
			// the row key that QueryUtils.parseFieldName gives for the lower-cased API name, so
			// with an API name "Name" the lookup key is parseFieldName("name").
			for (Map rm : listObj) {
				CCObject ccobj = new CCObject(objectApiName);
				for (TpSysSchemetable field : fieldList) {
					String apiname = field.getSchemefieldName();
					ccobj.put(apiname, rm.get(QueryUtils.parseFieldName(apiname.toLowerCase())));
				}
				cobjList.add(ccobj);
			}
			return cobjList;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * 按当前用户简档的对象权限及共享规则查询数据（同listObjForPms）
	 */
	public List<CCObject> cqueryWithRoleRight(String objectApiName, String expression) throws Exception{
		// A plain delegate: it behaves exactly like listObjForPms, including rethrowing failures.
		return listObjForPms(objectApiName, expression);
	}

	/***
	 * 条件查询并按指定排序
	 * @param objectApiName 资源对象APIname
	 * @param expression 查询条件表达式
	 * @param ordings 排序表达式
	 * @return 查询结果集
	 */
	public List<CCObject> cquery(String objectApiName, String expression, String ordings){
		if("USER".equals(objectApiName.toUpperCase())){
			objectApiName="ccuser";
		}
		if(expression==null || "".equals(expression)){
			expression=" 1=1 ";
		}
		List<CCObject> cobjList = new ArrayList<CCObject>();
		try {
			TpSysObject sysObject = getTargetSysObject(objectApiName);
			DBMan dm = new DBMan(usercontext, this.currentUser);
			QueryWidget qw = new QueryWidget();
			List<TpSysSchemetable> fieldlist=getFieldList(sysObject.getId());
			String sql = "";
			// The same WHERE-or-AND rule as the two-argument overload applies here, but no
			// language is passed to the builders.
			if("1".equals(sysObject.getTableType())){
				sql = qw.getQuerySQLNoIsDeleted(dm, objectApiName,fieldlist);
				sql+=" where "+CCExpression.fromString(expression);
			}else{
				sql = qw.getQuerySQL(dm,userInfo.getUserId(), objectApiName,fieldlist,true);
				sql+=" and "+CCExpression.fromString(expression);
			}
			
			// Only a space is added before the ordering text, so ordings must carry its own clause
			// keyword. For example, "order by name" gives "... and 1=1 order by name".
			sql+=" "+CCExpression.fromString(ordings);
			List<Map> listObj = new ArrayList<Map>();
			listObj = dm.queryBySQL(sql);
			for (Map rm : listObj) {
				CCObject ccobj = new CCObject(objectApiName);
				ccobj.putAll(rm);
				cobjList.add(ccobj);
			}
			return cobjList;
			
		} catch (Exception ex) {
			CCLog.wSystemErrorLog(userInfo,ex.toString(), ex);
			ex.printStackTrace();
		}
		return cobjList;
	}
	/***
	 * 查询共享表记录
	 * @param objectApiName 资源对象APIname
	 * @param expression 查询条件表达式
	 * @param isDataObject 为false时查询该对象的共享表
	 * @return 查询结果
	 * @throws BusiException 自定义异常
	 */
	public List<CCObject> cquery(String objectApiName, String expression,boolean isDataObject) throws BusiException{
		if("USER".equals(objectApiName.toUpperCase())){
			objectApiName="ccuser";
		}
		logger.info(CCLog.setBeginInfo("CCService.cquery(String,String,boolean)共享表查询", userInfo));
		List<CCObject> cobjList = new ArrayList<CCObject>();
		
		// When isDataObject is true, nothing is queried and an empty list is returned.
		if(!isDataObject){
			TpSysObject sysObject = getTargetSysObject(objectApiName);
			if(sysObject==null) throw new BusiException("无法找到指定的数据对象，请检查传入的数据对象API名称！");
			String shareTableName="";
			// For a custom object (iscustom "1"), the name is "tp_c_sharetable" followed by the
			// data table name from index 14 onward. Any other object appends "share" to the data
			// table name. The first letter is then upper-cased, so "account" becomes
			// "Accountshare".
			if("1".equals(sysObject.getIscustom())){
				shareTableName="tp_c_sharetable"+sysObject.getDatatableName().substring(14);
			}else{
				shareTableName=sysObject.getDatatableName()+"share";
			}
			shareTableName=(shareTableName.charAt(0)+"").toUpperCase()+shareTableName.substring(1);
			try {
				DBMan dm = new DBMan(usercontext, this.currentUser);
				String qrShareTable="select * from "+shareTableName+" where 1=1 ";
				// The expression is appended as raw SQL after " and ". Unlike the data-table
				// queries, it does not pass through CCExpression.fromString.
				if(expression!=null && !"".equals(expression)){
					qrShareTable+=" and "+expression;
					
				}
				
				logger.info(CCLog.setLogInfo("将要执行的共享表查询SQL：", userInfo,qrShareTable));
				List<Map> dataMapList=dm.queryBySQL(qrShareTable);
				for(Map m:dataMapList){
					// Rows are built with the "isShared" argument. insert(CCObject) and
					// delete(List) send a CCObject to share-table handling when get("isShared")
					// returns "isShared".
					CCObject ccobject=new CCObject(objectApiName,"isShared");
					ccobject.putAll(m);
					cobjList.add(ccobject);
				}
			} catch (Exception ex) {
				logger.error(CCLog.setErrorLog("执行CCServic.cquery(String,String,boolean)时发生错误：", userInfo,ex.toString()),ex);
				ex.printStackTrace();
				
			}
		}
		logger.info(CCLog.setEndInfo("CCService.cquery(String,String,boolean)共享表查询", userInfo));
		return cobjList;
	}
	/**
	 * 运行Cql表达式语句
	 * @param objectApiName 资源对象APIname
	 * @param cql cql语句
	 * @return 查询结果集
	 */
	public List<CCObject> cqlQuery(String objectApiName, String cql) {
		if("USER".equals(objectApiName.toUpperCase())){
			objectApiName="ccuser";
		}
		logger.info(CCLog.setBeginInfo("CCService.cqlQuery(String,Cql)", userInfo));
	
			
		List<CCObject> cobjList = new ArrayList<CCObject>();
		// The metadata lookup and DBMan creation sit outside the try block, so any failure there
		// reaches the caller, while failures inside are only logged.
		TpSysObject sysObject = getTargetSysObject(objectApiName);
		DBMan dm = new DBMan(usercontext, this.currentUser);
		try  {
			List<TpSysSchemetable> fieldList= getFieldList(sysObject.getId());
			// The metadata and field list are attached before getCql() is read, and the SQL
			// actually run and logged is whatever getCql() returns at that point.
			Cql cqlObj=new Cql(new StringBuffer(cql));
			cqlObj.setSysObject(sysObject);
			cqlObj.setFieldList(fieldList);
			
			List<Map> listObj = new ArrayList<Map>();
			logger.info(CCLog.setLogInfo("将要执行的cqlQuery(String,Cql)查询语句", userInfo,cqlObj.getCql()));
			listObj = dm.queryBySQL(cqlObj.getCql());
			for (Map rm : listObj) {
				CCObject ccobj = new CCObject(objectApiName);
				ccobj.putAll(rm);
				cobjList.add(ccobj);
			}
		} catch (Exception ex) {
			logger.error(CCLog.setErrorLog("执行CCServic.cqlQuery(String,Cql)时发生错误：", userInfo,ex.toString()),ex);
		}
		logger.info(CCLog.setEndInfo("CCService.cqlQuery(String,Cql)", userInfo));
		return cobjList;
	}
	/**
	 * 获取指定自增序列的下一个值
	 * @param sequenceName 序列名称
	 * @return 下一个序列值，获取失败时为空字符串
	 */
	public String obtainNextCustomSequence(String sequenceName) {
		// CallableService runs on the executor from CCThreadPool while this thread blocks in get()
		// until the task finishes.
		ExecutorService exec = CCThreadPool.getSingleThreadPool();
		CallableService getNextSeq = new CallableService(sequenceName,userInfo);
		String nextSeq = "";
		// The cast relies on submit returning a FutureTask. On any failure or interruption, the
		// empty string set above is returned.
		FutureTask<String> seqTask=(FutureTask<String>) exec.submit(getNextSeq);
		try {
			nextSeq = seqTask.get();
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}  
		return nextSeq;
	}
	/**
	 * 插入数据
	 * @param ccobj 对应对象的CCObject实例
	 * @return 返回包含系统ID的ServiceResult实例
	 * @throws BusiException 
	 */
	public ServiceResult insert(CCObject ccobj) throws BusiException{
		logger.info(CCLog.setBeginInfo("CCService.insert(CCObject)", userInfo));
		// Share-table records take a separate path that runs no triggers and creates no owner
		// share row.
		if("isShared".equals(ccobj.get("isShared"))){//插入共享表数据
			return insertShareObject(ccobj);
		}
		TransactionManager tm = TransactionManager.getInstance(userInfo);
		ServiceResult sr=new ServiceResult();
		// The target object is named by the "CCObjectAPI" entry of the record.
		TpSysObject sysObject = getTargetSysObject((String) ccobj.get("CCObjectAPI"));
		DBMan dm = new DBMan(usercontext, this.currentUser);
		try {
			// The data class name is the data table name with its first letter upper-cased, passed
			// through QueryUtils.parseFieldName and looked up in com.meltevo.dbu.oltp. Each data
			// table therefore needs a generated class there with a public no-argument constructor.
			String schemetablename=(sysObject.getDatatableName().charAt(0)+"").toUpperCase()+sysObject.getDatatableName().substring(1);
			CayenneDataObject obj = (CayenneDataObject) Class.forName("com.meltevo.dbu.oltp."+QueryUtils.parseFieldName(schemetablename)).newInstance();
			
			Method method = null;
			
			List<TpSysSchemetable> fieldList = getFieldList(sysObject.getId());
			for(TpSysSchemetable field:fieldList){
				// Fields of type "Z" or "C" are never copied, and fields with a null value in the
				// record are skipped, so they keep the new object's defaults.
				if("Z".equals(field.getSchemefieldType()) || "C".equals(field.getSchemefieldType())){
					continue;
				}
				if(ccobj.get(field.getSchemefieldName())==null) {
					continue;
				}
				// The setter name is "set" plus the capitalized form of the parsed data field
				// reference. Each value is passed as its String.valueOf text.
				String dataFieldName = ObjectService.parseFieldName(field.getDatafieldRef());
				String methodName = "set"+(dataFieldName.charAt(0) + "").toUpperCase() + dataFieldName.substring(1);
				String value = String.valueOf((Object) ccobj.get(field.getSchemefieldName()));
				method = null;
				try{
					// A String setter is tried first, then a Date setter given
					// TimeUtil.parseString2Date(value). If neither exists, the
					// NoSuchMethodException aborts the whole insert, whereas update(CCObject)
					// skips such a field.
					method = obj.getClass().getMethod(methodName,String.class);
					method.invoke(obj, value);				
				}catch(NoSuchMethodException e){
					method =obj.getClass().getMethod(methodName,Date.class);
					method.invoke(obj, TimeUtil.parseString2Date(value));				
				}
			}
			
			//如果数据对象是视图类型，根据其自动编号规则，获取自动编号值
			if(sysObject.getDataType().equals("V")){
				logger.info(CCLog.setBeginInfo("获取自动编号:"+sysObject.getDatatableName(), userInfo));
				String autoNum = AutoNumSingleton.getNameFieldCurtNum(sysObject.getId(),userInfo.getDbIndex());
				logger.info(CCLog.setEndInfo("获取自动编号:"+sysObject.getDatatableName(), userInfo));
				obj.getClass().getMethod("setName",String.class).invoke(obj,autoNum);
				
			}
			tm.beginTransaction();
		
			//执行Before Insert触发器
			TriggerCaller tc_before=new TriggerCaller(true);
			tc_before.addParameter("triggerTime", "beforeInsert");
			tc_before.addParameter("userContext", usercontext);
			tc_before.addParameter("userInfo", userInfo);
			tc_before.addParameter("objectId", sysObject.getId());
			tc_before.addParameter("record.old", null);
			tc_before.addParameter("record.new", ccobj);
			ServiceResult triggerResult_before=(ServiceResult)tc_before.execute();
			// A null trigger result means nothing to enforce. Any other error message throws, and
			// the catch below rolls back and rethrows a new BusiException with that message, so
			// the ServiceResult set here is not returned.
			if(triggerResult_before!=null){
				if(!"NOERROR_DEFAULT".equals(triggerResult_before.getErrorMessage())){
					sr.setSuccess(false);
					sr.setRtnInfo(triggerResult_before.getErrorMessage());
					sr.put("obj", ccobj);
					throw new BusiException(triggerResult_before.getErrorMessage());
				}
			}
			
			//如果有更改后记录内容，进行记录替换
			if (triggerResult_before!=null ) {
				
				List<Map> fieldRelMaps=dm.queryBySQL("select * from tp_sys_schemetable where schemetable_id='"+sysObject.getId()+"'");
				Map<String,String> fieldRelMap=new HashMap<String,String>();
				// This maps each field's API name to QueryUtils.parseFieldName of its lower-cased
				// data field reference, the key form that ObjectService.retriveObject reads.
				for(Map m:fieldRelMaps){
					
					String theKey=QueryUtils.parseFieldName((((String)m.get("datafieldRef")).toLowerCase()));
					fieldRelMap.put((String)m.get("schemefieldName"), theKey);
				}
				
				Map recordnew=(Map)triggerResult_before.get("record_new");
				
			    String name_new=(String)obj.getClass().getMethod("getName").invoke(obj);
				String recordtype_new=(String)obj.getClass().getMethod("getRecordtype").invoke(obj);
				
				// The trigger's name and recordtype win unless they are null or empty; otherwise
				// the values already on obj, including any auto number, are kept.
				if ("".equals(recordnew.get("name")) || recordnew.get("name")==null) {
					name_new=(String)obj.getClass().getMethod("getName").invoke(obj);
				} else {
					name_new=(String)recordnew.get("name");
				}
				if ("".equals(recordnew.get("recordtype")) || recordnew.get("recordtype")==null){
					recordtype_new=(String)obj.getClass().getMethod("getRecordtype").invoke(obj);
				}  else{
					recordtype_new=(String)recordnew.get("recordtype");
				} 
				recordnew.put("name", name_new);
				recordnew.put("recordtype", recordtype_new);
				
				// Each non-null API-keyed value is copied under its data-field key. For example,
				// recordnew "Phone" = "123" is also stored under the parsed key of Phone's data
				// field reference, and the API-keyed entry is left in place.
				for(String key:fieldRelMap.keySet()){
					if(recordnew.get(key)!=null)
					recordnew.put(fieldRelMap.get(key), recordnew.get(key));
				}
				obj=(CayenneDataObject)ObjectService.retriveObject(obj,recordnew);
			}
		
			logger.info(CCLog.setBeginInfo("执行记录插入insert", userInfo));
			//执行插入对象记录
			String id=dm.insert(obj,sysObject.getPrefix());
			logger.info(CCLog.setEndInfo("执行记录插入insert", userInfo));
			logger.info(CCLog.setBeginInfo("执行记录插入insertshare", userInfo));
			String shareTableName="";
			if("1".equals(sysObject.getIscustom())){
				// schemetablename is already capitalized, so this produces the same share table
				// name as the other share methods. The custom branch gives "Tp_c_sharetable" plus
				// the name from index 14, and the other branch gives the name plus "share".
				shareTableName="Tp_c_sharetable"+ schemetablename.substring(14);
			}else{
				shareTableName=schemetablename.substring(0,1).toUpperCase()+ schemetablename.substring(1)+"share";
			}
			CayenneDataObject shareObject=(CayenneDataObject) Class.forName("com.meltevo.dbu.oltp."+QueryUtils.parseFieldName(shareTableName)).newInstance();
			String ownerid=(String)obj.getClass().getMethod("getOwnerid").invoke(obj);
			// When the new record has no owner, the current user is written as the owner in the
			// share row.
			if(ownerid==null || "".equals(ownerid)){
				ownerid=userInfo.getUserId();
			}
				
			insertShareObject(dm, shareObject, id, ownerid);
			logger.info(CCLog.setEndInfo("执行记录插入insertshare", userInfo));
			sr.put("id", id);
			sr.setSuccess(true);
			
			//执行After Insert触发器
			ObjectService os=new ObjectService(userInfo);
		
			// The saved row is reloaded by its new id and turned into an API-keyed map, so the
			// after-insert trigger sees the values actually stored. The row must be visible here,
			// or om.get(0) throws.
			String qrObjFieldStr="select * from tp_sys_schemetable where schemetable_id='"+sysObject.getId()+"'";
			List<Map> objFieldList=dm.queryBySQL(qrObjFieldStr);
				
			String qrStr="select * from "+sysObject.getDatatableName()+" where id='"+id+"'";
			List<Map> om=dm.queryDataTableBySql(qrStr);
			
			Map newRecord=os.getApiKeyFieldValueMap(objFieldList, om.get(0));
				  
			TriggerCaller tc=new TriggerCaller(true);
			tc.addParameter("triggerTime", "afterInsert");
			tc.addParameter("userContext", usercontext);
			tc.addParameter("userInfo", this.userInfo);
			tc.addParameter("objectId", sysObject.getId());
			tc.addParameter("record.old", null);
			tc.addParameter("record.new", newRecord);
			ServiceResult triggerResult=(ServiceResult)tc.execute();
			if(triggerResult!=null){
				if(!"NOERROR_DEFAULT".equals(triggerResult.getErrorMessage())){
					sr.setSuccess(false);
					sr.setRtnInfo(triggerResult.getErrorMessage());
					throw new BusiException(triggerResult.getErrorMessage());
				}
			}
			
			// The commit happens only after the after-insert trigger passes, so a trigger error
			// undoes the work through the rollback in the catch.
			tm.commit();
		} catch (Exception e) {
			// Every failure, trigger errors included, is rethrown as a BusiException carrying the
			// original message, and the transaction is always closed in finally.
			tm.rollback();
			sr.setSuccess(false);
			logger.error(CCLog.setErrorLog("执行CCService.insert(CCObject)时发生错误：", userInfo,e.toString()),e);
			e.printStackTrace();
			throw new BusiException(e.getMessage());
		}finally{
			tm.close();
		}	
		logger.info(CCLog.setEndInfo("CCService.insert(CCObject)", userInfo));
		return sr;
	}
	/**
	 * Writes the owner share row for a newly inserted record: parentid is the new id, accesslevel
	 * is "All", rowcause is "Owner", userorgroupid is the owner, and isdeleted is 0. The setters
	 * are looked up among the methods declared on the share class's direct superclass. Failures
	 * are caught here and reported only through the returned message, which is empty on success.
	 */
	private String insertShareObject(DBMan dbman, CayenneDataObject shareobject,String newid,String ownerid) {
		String ret="";
		try {
			Method[] sharemethods =shareobject.getClass().getSuperclass().getDeclaredMethods();
			for(int j=0;j<sharemethods.length;j++){
				if("setParentid".equals(sharemethods[j].getName())){
					sharemethods[j].invoke(shareobject, newid);
				}else if("setAccesslevel".equals(sharemethods[j].getName())){
					sharemethods[j].invoke(shareobject, "All");
				}else if("setRowcause".equals(sharemethods[j].getName())){
					sharemethods[j].invoke(shareobject, "Owner");
				}else if("setUserorgroupid".equals(sharemethods[j].getName())){
					sharemethods[j].invoke(shareobject, ownerid);
				}else if("setIsdeleted".equals(sharemethods[j].getName())){
					// The value 0 is passed as an Integer through reflection, so it matches only a
					// setter whose parameter accepts an Integer.
					sharemethods[j].invoke(shareobject, 0);
				}
			}
		
			dbman.insert(shareobject);
		} catch (Exception e) {
			e.printStackTrace();
			ret="插入共享表失败。";
		}
		
		return ret;
	}

	/**
	 * 插入共享表记录(不运行触发器)
	 * @param ccobj 共享表数据
	 * @return 返回包含系统ID的ServiceResult实例
	 * @throws BusiException
	 */
	private ServiceResult insertShareObject(CCObject ccobj) throws BusiException {
		logger.info(CCLog.setBeginInfo("CCService.insertShareObject(CCObject)", userInfo));
	
		ServiceResult sr=new ServiceResult();
		TpSysObject sysObject = getTargetSysObject((String) ccobj.get("CCObjectAPI"));
		

		TransactionManager tm = TransactionManager.getInstance(userInfo);
		
		logger.info(CCLog.setBeginInfo("插入共享表事务开启)", userInfo));
		// The transaction begins before the try block, so a failure while building the class name
		// above leaves no transaction open.
		tm.beginTransaction();
		String shareTableName="";
		if("1".equals(sysObject.getIscustom())){
			shareTableName="tp_c_sharetable"+ sysObject.getDatatableName().substring(14);
		}else{
			shareTableName=sysObject.getDatatableName()+"share";
		}
		shareTableName=(shareTableName.charAt(0)+"").toUpperCase()+shareTableName.substring(1);
		String shareTableClass="com.meltevo.dbu.oltp."+QueryUtils.parseFieldName(shareTableName);
		try{
			DBMan dm=new DBMan(usercontext, this.currentUser);
			Method method = null;
			CayenneDataObject obj = (CayenneDataObject)Class.forName(shareTableClass).newInstance();
			// Only these four keys are copied, and only when the record contains them. Any other
			// entry in the record, including "isShared", is ignored.
			String[] fields={"accesslevel","parentid","rowcause","userorgroupid"};
			for(int i=0;i<fields.length;i++){
				if(!ccobj.containsKey(fields[i])) continue;
				String dataFieldName = ObjectService.parseFieldName(fields[i]);
				String methodName = "set"+(dataFieldName.charAt(0) + "").toUpperCase() + dataFieldName.substring(1);
				String value = String.valueOf((Object) ccobj.get(fields[i]));
				method = null;
				try{
					method = obj.getClass().getMethod(methodName,String.class);
					method.invoke(obj, value);				
				}catch(NoSuchMethodException e){
					method =obj.getClass().getMethod(methodName,Date.class);
					method.invoke(obj, TimeUtil.parseString2Date(value));				
				}
			}
			//执行插入
			String id=dm.insert(obj,sysObject.getPrefix());
			sr.put("id", id);
			sr.setSuccess(true);
			logger.info(CCLog.setBeginInfo("插入共享表事务提交)", userInfo));
			tm.commit();
		} catch (Exception e) {
			tm.rollback();
			logger.error(CCLog.setErrorLog("执行CCService.insertShareObject(CCObject)时发生错误：", userInfo,e.toString()),e);
			throw new BusiException(e.getMessage());
		}finally{
			tm.close();
		}	
		
		logger.info(CCLog.setEndInfo("CCService.insertShareObject(CCObject)", userInfo));
		return sr;
	}
	
	/**
	 * 插入多行数据
	 * @param ccobjs 对应对象的CCObject实例列表
	 * @return 执行结果
	 */
	public ServiceResult insert(List<CCObject> ccobjs) throws BusiException{
		// Builds every object first, then inserts them all with one DBMan call and commits once,
		// so a failure in any record rolls back the whole batch. No triggers run and no share rows
		// are written.
		logger.info(CCLog.setBeginInfo("CCService.insert(List<CCObject>)", userInfo));
		ServiceResult sr=new ServiceResult();
		TransactionManager tm = TransactionManager.getInstance(userInfo);
		tm.beginTransaction();
		// The list must be non-empty. The first record's "CCObjectAPI" decides the object type for
		// every record in the list.
		TpSysObject sysObject = getTargetSysObject((String) ccobjs.get(0).get("CCObjectAPI"));

		List<CayenneDataObject> objs = new ArrayList<CayenneDataObject>();
		DBMan dm=new DBMan(usercontext, this.currentUser);
		try {
			for(CCObject ccobj:ccobjs){
				
				String schemetablename=(sysObject.getDatatableName().charAt(0)+"").toUpperCase()+sysObject.getDatatableName().substring(1);
				CayenneDataObject obj = (CayenneDataObject) Class.forName("com.meltevo.dbu.oltp."+QueryUtils.parseFieldName(schemetablename)).newInstance();
				
				List<TpSysSchemetable> fieldList= getFieldList(sysObject.getId());
				Method method = null;
				for(TpSysSchemetable field:fieldList){
					if("Z".equals(field.getSchemefieldType()) || "C".equals(field.getSchemefieldType())){
						continue;
					}
					if(ccobj.get(field.getSchemefieldName())==null) continue;
					String dataFieldName = ObjectService.parseFieldName(field.getDatafieldRef());
					String methodName = "set"+(dataFieldName.charAt(0) + "").toUpperCase() + dataFieldName.substring(1);
					String value = String.valueOf((Object) ccobj.get(field.getSchemefieldName()));
					method = null;
					// The current user is written as owner inside the field loop, so the owner is
					// set only for records with at least one non-null field that is neither "Z"
					// nor "C" in type.
					method = obj.getClass().getMethod("setOwnerid",String.class);
					method.invoke(obj, userInfo.getUserId());
					try{
						method = obj.getClass().getMethod(methodName,String.class);
						method.invoke(obj, value);				
					}catch(NoSuchMethodException e){
						method =obj.getClass().getMethod(methodName,Date.class);
						method.invoke(obj, TimeUtil.parseString2Date(value));				
					}
				}
				//如果数据对象是视图类型，根据其自动编号规则，获取自动编号值
				if(sysObject.getDataType().equals("V")){
					logger.info(CCLog.setBeginInfo("获取自动编号:"+sysObject.getDatatableName(), userInfo));
					String autoNum = AutoNumSingleton.getNameFieldCurtNum(sysObject.getId(),userInfo.getDbIndex());
					logger.info(CCLog.setEndInfo("获取自动编号:"+sysObject.getDatatableName(), userInfo));
					obj.getClass().getMethod("setName",String.class).invoke(obj,autoNum);
					
				}
				objs.add(obj);
			}
			dm.insert(objs,sysObject.getPrefix());
			tm.commit();
			
		} catch (Exception e) {
			tm.rollback();
			logger.error(CCLog.setErrorLog("执行CCService.insertShareObject(List<CCObject>)时发生错误：", userInfo,e.toString()),e);
			throw new BusiException(e.getMessage());
		}finally{
			tm.close();
		}	
		logger.info(CCLog.setEndInfo("CCService.insert(List<CCObject>)", userInfo));
		return sr;
		
	}
	/**
	 * 更新单条数据
	 * @param ccobj 待更新对象CCObject
	 * @return 返回更新结果
	 */
	public ServiceResult update(CCObject ccobj) throws BusiException{
		// Every failure below, the checks included, is rolled back and rethrown as a BusiException
		// whose text is the exception's toString().
		if(userInfo==null) throw new BusiException("未知的用户，请检查用户登录状态！");
		TransactionManager tm = TransactionManager.getInstance(userInfo);
		ServiceResult sr=new ServiceResult();
		try{
			logger.info(CCLog.setBeginInfo("CCService.update(CCObject)", userInfo));
			tm.beginTransaction();
			
			if(ccobj.get("CCObjectAPI")==null) throw new BusiException("不正确的对象API名称");
			TpSysObject sysObject = getTargetSysObject(String.valueOf((Object) ccobj.get("CCObjectAPI")));
			if(sysObject==null) throw new BusiException("未找到需要更新的对象，请检查传入的对象API名称");
			
			DBMan dm=new DBMan(usercontext, this.currentUser);
			String schemetablename=(sysObject.getDatatableName().charAt(0)+"").toUpperCase()+sysObject.getDatatableName().substring(1);
			// A fresh data object is built holding only the record's non-null field values; the
			// stored row is not fetched into it.
			CayenneDataObject obj = (CayenneDataObject) Class.forName("com.meltevo.dbu.oltp."+QueryUtils.parseFieldName(schemetablename)).newInstance();
				
			List<TpSysSchemetable> fieldList= getFieldList(sysObject.getId());
			Method method = null;
			for(TpSysSchemetable field:fieldList){
				if("Z".equals(field.getSchemefieldType()) || "C".equals(field.getSchemefieldType())){
					continue;
				}
				if(ccobj.get(field.getSchemefieldName())==null) {
					continue;
				}
				String dataFieldName = ObjectService.parseFieldName(field.getDatafieldRef());
				String methodName = "set"+(dataFieldName.charAt(0) + "").toUpperCase() + dataFieldName.substring(1);
				String value = String.valueOf((Object) ccobj.get(field.getSchemefieldName()));
				method = null;
				try{
					method = obj.getClass().getMethod(methodName,String.class);
					method.invoke(obj, value);				
				}catch(NoSuchMethodException e){
					// When a field has neither a String nor a Date setter, the field is skipped
					// and the update goes on.
					try{
						method =obj.getClass().getMethod(methodName,Date.class);
						method.invoke(obj, TimeUtil.parseString2Date(value));				
					}catch(NoSuchMethodException e2){
						continue;
					}
				}
				
			}
			//执行Before Update触发器
			Map oldRecord=null;
			String qrObjFieldStr="select * from tp_sys_schemetable where schemetable_id='"+sysObject.getId()+"'";
			List<Map> objFieldList=dm.queryBySQL(qrObjFieldStr);
			// The stored row is read by the record's "id", escaped through escapeSqlValue. If no
			// row matches, om.get(0) throws and the update fails.
			String qrStr="select * from "+sysObject.getDatatableName()+" where id='"+escapeSqlValue(ccobj.get("id"))+"'";
			List<Map> om=dm.queryDataTableBySql(qrStr);
			
			ObjectService os=new ObjectService(userInfo);
			oldRecord=os.getApiKeyFieldValueMap(objFieldList, om.get(0));
			
			TriggerCaller tc_before=new TriggerCaller(true);
			tc_before.addParameter("triggerTime", "beforeUpdate");
			tc_before.addParameter("userContext", usercontext);
			tc_before.addParameter("userInfo", this.userInfo);
			tc_before.addParameter("objectId", sysObject.getId());
			tc_before.addParameter("record.old", oldRecord);
			tc_before.addParameter("record.new", ccobj);
			ServiceResult triggerResult_before=(ServiceResult)tc_before.execute();
			if(triggerResult_before!=null){
				if(!"NOERROR_DEFAULT".equals(triggerResult_before.getErrorMessage())){
					sr.setSuccess(false);
					sr.setRtnInfo(triggerResult_before.getErrorMessage());
					System.out.println(triggerResult_before.getErrorMessage());
					throw new BusiException(triggerResult_before.getErrorMessage());
				}
			}
			//如果有更改后记录内容，进行记录替换
			if (triggerResult_before!=null) {
				List<Map> fieldRelMaps=dm.queryBySQL("select * from tp_sys_schemetable where schemetable_id='"+sysObject.getId()+"'");
				Map<String,String> fieldRelMap=new HashMap<String,String>();
				for(Map m:fieldRelMaps){
					
					String theKey=QueryUtils.parseFieldName((((String)m.get("datafieldRef")).toLowerCase()));
					fieldRelMap.put((String)m.get("schemefieldName"), theKey);
				}
				
				Map recordnew=(Map)triggerResult_before.get("record_new");
				for(String key:fieldRelMap.keySet()){
					if (recordnew.get(key) != null) {
						recordnew.put(fieldRelMap.get(key), recordnew.get(key));
					}
				}
				obj=(CayenneDataObject)ObjectService.retriveObject(obj,recordnew);
			}

			//执行记录更新
			
			dm.update(obj);
			
			//执行After Update触发器
			TriggerCaller tc_after=new TriggerCaller(true);
			tc_after.addParameter("triggerTime", "afterUpdate");
			tc_after.addParameter("userContext", usercontext);
			tc_after.addParameter("userInfo", this.userInfo);
			tc_after.addParameter("objectId", sysObject.getId());
			tc_after.addParameter("record.old", oldRecord);
			// The after-update trigger receives the caller's original CCObject as the new record,
			// not the trigger's "record_new" map.
			tc_after.addParameter("record.new", ccobj);
			ServiceResult triggerResult_after=(ServiceResult)tc_after.execute();
			if(triggerResult_after!=null){
				if(!"NOERROR_DEFAULT".equals(triggerResult_after.getErrorMessage())){
					sr.setSuccess(false);
					sr.setRtnInfo(triggerResult_after.getErrorMessage());
					throw new BusiException(triggerResult_after.getErrorMessage());
				}
			}
			
			sr.setSuccess(true);
			tm.commit();
		}catch(Exception e){
			tm.rollback();
			sr.setSuccess(false);
			logger.error(CCLog.setErrorLog("执行CCService.update(CCObject)时发生错误：", userInfo,e.getMessage()),e);
			throw new BusiException(e.toString());
		}finally{
			tm.close();
		}
		
		logger.info(CCLog.setEndInfo("CCService.update(CCObject)", userInfo));
		return sr;
	}
	/**
	 * 更新多行数据
	 * @param ccobjs 待更新对象CCObject列表
	 * @return 返回更新结果
	 */
	public ServiceResult update(List<CCObject> ccobjs) throws BusiException{
		
		// Batch update with no triggers. The first record's "CCObjectAPI" decides the object for
		// all records, so the list must be non-empty.
		TransactionManager tm = TransactionManager.getInstance(userInfo);
		tm.beginTransaction();
		
		ServiceResult sr=new ServiceResult();
		TpSysObject sysObject = getTargetSysObject((String) ccobjs.get(0).get("CCObjectAPI"));

		List<CayenneDataObject> objs = new ArrayList<CayenneDataObject>();
		DBMan dm=new DBMan(usercontext, this.currentUser);
		
		try {
			for(CCObject ccobj:ccobjs){
				
				String schemetablename=(sysObject.getDatatableName().charAt(0)+"").toUpperCase()+sysObject.getDatatableName().substring(1);
				CayenneDataObject obj = (CayenneDataObject) Class.forName("com.meltevo.dbu.oltp."+QueryUtils.parseFieldName(schemetablename)).newInstance();
				
				List<TpSysSchemetable> fieldList= getFieldList(sysObject.getId());
				Method method = null;
				for(TpSysSchemetable field:fieldList){
					// The null check comes before the type check here, but the fields skipped are
					// the same as in update(CCObject).
					if(ccobj.get(field.getSchemefieldName())==null) continue;
					if("Z".equals(field.getSchemefieldType()) || "C".equals(field.getSchemefieldType())){
						continue;
					}
					String dataFieldName = ObjectService.parseFieldName(field.getDatafieldRef());
					String methodName = "set"+(dataFieldName.charAt(0) + "").toUpperCase() + dataFieldName.substring(1);
					String value = String.valueOf((Object) ccobj.get(field.getSchemefieldName()));
					method = null;
					try{
						method = obj.getClass().getMethod(methodName,String.class);
						method.invoke(obj, value);				
					}catch(NoSuchMethodException e){
						try{
							method =obj.getClass().getMethod(methodName,Date.class);
							method.invoke(obj, TimeUtil.parseString2Date(value));				
						}catch(NoSuchMethodException e2){
							continue;
						}
					}
				}
				objs.add(obj);
			}
			// All objects are updated in one DBMan call and committed together; any failure rolls
			// back the whole batch.
			dm.update(objs);
			
			tm.commit();
		} catch (Exception e) {
			tm.rollback();
			e.printStackTrace();
			sr.setSuccess(false);
			logger.error(e.getMessage());
			throw new BusiException(e.toString());
		}finally{
			tm.close();
		}	
		
		return sr;
	}
	/**
	 * 删除单条数据
	 * @param ccobj 待删除ccobject
	 * @return 返回删除结果
	 */
	public ServiceResult delete(CCObject ccobj) throws BusiException{
		// The record is soft-deleted: is_deleted is set to '1' and a recycle-bin entry is written,
		// and the row is never removed.
		logger.info(CCLog.setBeginInfo("CCService.delete(CCObject)", userInfo));
		TransactionManager tm = TransactionManager.getInstance(userInfo);
		tm.beginTransaction();
		ServiceResult sr=new ServiceResult();
		TpSysObject sysObject = getTargetSysObject((String) ccobj.get("CCObjectAPI"));
		DBMan dm=new DBMan(usercontext, this.currentUser);
		try{
			
			//执行Before Delete触发器
			Map oldRecord=null;
			// The escaped id is used in every SQL statement below, while the raw id goes to the
			// lock check, the trigger and the recycle record.
			String recordIdValue=escapeSqlValue(ccobj.get("id"));
			String qrObjFieldStr="select * from tp_sys_schemetable where schemetable_id='"+sysObject.getId()+"'";
			List<Map> objFieldList=dm.queryBySQL(qrObjFieldStr);
			String qrStr="select * from "+sysObject.getDatatableName()+" where id='"+recordIdValue+"'";
			List<Map> om=dm.queryDataTableBySql(qrStr);
			
			ObjectService os=new ObjectService(userInfo);
			oldRecord=os.getApiKeyFieldValueMap(objFieldList, om.get(0));
			//数据锁定控制
			CheckService checkService  = new CheckService();
			// The lock applies only when the stored isLocked value equals the string "true" and
			// CheckService does not clear it. Returning here writes nothing, and finally still
			// closes the transaction.
			if("true".equals(om.get(0).get("isLocked")) && !checkService.trustApprovalLocked(sysObject.getId(),(String)ccobj.get("id"))){
				sr.setRtnInfo(LocalUtils.getMessage("message.datalocked"));
				sr.setSuccess(false);
				return sr;
			}
				
			
			TriggerCaller tc_before=new TriggerCaller(true);
			tc_before.addParameter("triggerTime", "beforeDelete");
			tc_before.addParameter("userContext", usercontext);
			tc_before.addParameter("userInfo", this.userInfo);
			// In this trigger call, objectId carries the record's id, whereas every other trigger
			// call in this class passes the object's metadata id.
			tc_before.addParameter("objectId", (Object) ccobj.get("id"));
			tc_before.addParameter("record.old", oldRecord);
			
			ServiceResult triggerResult_before=(ServiceResult)tc_before.execute();
			if(triggerResult_before!=null){
				if(!"NOERROR_DEFAULT".equals(triggerResult_before.getErrorMessage())){
					sr.setSuccess(false);
					sr.setRtnInfo(triggerResult_before.getErrorMessage());
					throw new BusiException(triggerResult_before.getErrorMessage());
				}
			}
			// Recent-item entries for the record are removed whichever branch runs below.
			dm.deleteBySQL(TpSysRecentItems.class, "recordId='"+recordIdValue+"'");
			// For objects whose isMaster is not "master", every lookup field in other tables that
			// points at this record is blanked. For master objects, child rows that look up this
			// object are soft-deleted instead.
			if(!"master".equals(sysObject.getIsMaster())){
				//清空其他对象中引用该记录的查找字段
				String sql = " select datafield_ref,datatable_name from tp_sys_schemetable t0,tp_sys_object t1  where t0.schemetable_id=t1.id  "
						+ "and lookup_obj='"+sysObject.getId()+"'";
				List<Map> list = dm.queryBySQL(sql);
				for (int i = 0; i < list.size(); i++) {
					// The row keys are camel-cased ("datatableName", "datafieldRef") although the
					// SQL selects datatable_name and datafield_ref, so this relies on queryBySQL
					// converting column names to that form.
					String tableName=list.get(i).get("datatableName").toString();
					String fieldName=list.get(i).get("datafieldRef").toString();
					sql="update "+tableName+" set "+fieldName+"='' where "+fieldName+"='"+recordIdValue+"'";
					dm.queryNoneSelectBySQL(sql);
				}
			}else{
				//根据明细表属性，删除明细数据
				StringBuffer sbQr=new StringBuffer("select t0.id,t0.schemefield_name,t0.datafield_ref,t0.schemetable_id,t1.datatable_name,t1.is_master ");
				sbQr.append("from tp_sys_schemetable t0,tp_sys_object t1 ");
				sbQr.append("where lookup_obj='"+sysObject.getId()+"' and t1.id = t0.schemetable_id ");
				List<Map> mdInfo = dm.queryBySQL(sbQr.toString());
				if(mdInfo.size()>0){
					for(Map mdObj :mdInfo){
						String delSql = "update  "+mdObj.get("datatableName")+" set is_deleted='1' where "+mdObj.get("datafieldRef")+" = '"+recordIdValue+"'";
						dm.queryNoneSelectBySQL(delSql);
					}
				}
			}
			//回收站保存数据
			TpSysRecycle recycle = new TpSysRecycle();
			recycle.setRecordId((String)ccobj.get("id"));
			recycle.setType(sysObject.getId());
			// The recycle entry records the id, the object's metadata id as its type, the record
			// name from the old record, the deleting user and the current time.
			recycle.setRecordName((String)oldRecord.get("name"));
			recycle.setDeletedby(userInfo.getUserId());
			recycle.setDeletionDate(new Date());
			dm.insert(recycle);
			
			//逻辑删除真正数据记录
			String updateSql = "update  "+sysObject.getDatatableName()+" set is_deleted='1' where id = '"+recordIdValue+"'";
			dm.queryNoneSelectBySQL(updateSql);
			//执行After Delete触发器
			
			TriggerCaller tc_after=new TriggerCaller(true);
			tc_after.addParameter("triggerTime", "afterDelete");
			tc_after.addParameter("userContext", usercontext);
			tc_after.addParameter("userInfo", this.userInfo);
			tc_after.addParameter("objectId", sysObject.getId());
			tc_after.addParameter("record.old", oldRecord);
			ServiceResult triggerResult_after=(ServiceResult)tc_after.execute();
			if(triggerResult_after!=null){
				if(!"NOERROR_DEFAULT".equals(triggerResult_after.getErrorMessage())){
					sr.setSuccess(false);
					sr.setRtnInfo(triggerResult_after.getErrorMessage());
					throw new BusiException( triggerResult_after.getErrorMessage());
				}
			}
			tm.commit();
		}catch(Exception e){
			tm.rollback();
			e.printStackTrace();
			sr.setSuccess(false);
			logger.error(CCLog.setErrorLog("执行CCService.delete(CCObject)时发生错误：", userInfo,e.getMessage()));
			logger.error(e);
			throw new BusiException(e.toString());
		}finally{
			tm.close();
		}
		
		logger.info(CCLog.setEndInfo("CCService.delete(CCObject)", userInfo));
		return sr;
	}
	/**
	 * 删除多行数据
	 * @param ccobjs 待删除ccobject列表
	 * @return true or false
	 */
	public boolean delete(List<CCObject> ccobjs){
		// Only lists whose first element carries the "isShared" marker are passed on. Every other
		// list, and a null or empty one, returns false without deleting anything.
		if(ccobjs!=null && ccobjs.size()>0){
			if("isShared".equals(ccobjs.get(0).get("isShared"))) return deleteShareObject(ccobjs);
		}
		return false;
	}
	/**
	 * 删除共享表数据，尚未实现，始终返回false
	 * @param ccobjs 待删除共享表数据的ccobject
	 * @return false
	 */
	private boolean deleteShareObject(List<CCObject> ccobjs) {
		
	
		return false;
	}
	/**
	 * 按查询条件删除对象共享表数据
	 * @param objectApiName 资源对象APIname
	 * @param expression 删除条件，不可为空
	 * @throws BusiException 
	 */
	public void deleteShareObjectBySql(String objectApiName,String expression) throws BusiException{
		// Deletes share-table rows that match a raw SQL condition inside a transaction. The share
		// table name is built the same way as in the share-table cquery.
		if("USER".equals(objectApiName.toUpperCase())){
			objectApiName="ccuser";
		}
		logger.info(CCLog.setBeginInfo("CCService.deleteShareObjectBySql(String,String)共享表数据删除", userInfo));
		TpSysObject sysObject = getTargetSysObject(objectApiName);
		if(sysObject==null) throw new BusiException("无法找到指定的数据对象，请检查传入的数据对象API名称！");
		TransactionManager tm = TransactionManager.getInstance(userInfo);
		tm.beginTransaction();
		String shareTableName="";
		if("1".equals(sysObject.getIscustom())){
			shareTableName="tp_c_sharetable"+ sysObject.getDatatableName().substring(14);
		}else{
			shareTableName=sysObject.getDatatableName()+"share";
		}
		shareTableName=(shareTableName.charAt(0)+"").toUpperCase()+shareTableName.substring(1);
		
		try {
			DBMan dm = new DBMan(usercontext, this.currentUser);
			String delShareTable="delete  from "+shareTableName+" where 1=1 ";
			// A blank condition is refused, so this method cannot empty a whole share table. The
			// exception is thrown inside the try block, so the catch logs it and rolls back, and
			// the caller gets no exception.
			if(expression==null || "".equals(expression.trim())){
				throw new BusiException("@CCService[删除共享数据]:不安全的删除操作，请检查删除条件！");
			}else{
				delShareTable+=" and "+expression;
			}
			
			logger.info(CCLog.setLogInfo("将要执行的删除共享表SQL：", userInfo,delShareTable));
			dm.queryNoneSelectBySQL(delShareTable);
			
			tm.commit();
		} catch (Exception ex) {
			tm.rollback();
			logger.error(CCLog.setErrorLog("执行CCService.deleteShareObjectBySql(String,String)时发生错误：", userInfo,ex.getMessage()));
			ex.printStackTrace();
		}finally{
			tm.close();
		}
		logger.info(CCLog.setEndInfo("CCService.deleteShareObjectBySql(String,String)共享表数据删除", userInfo));
	}
	
	
	/**
	 * 自定义对象(MongoDB)的增删改查，见CCObjectService
	 */
	public ServiceResult customService(String objectApiName, String objectType, String operateType, Map data) throws Exception {
		// A pass-through: every argument goes unchanged to CCObjectService.customService01 for
		// this user.
		return new CCObjectService(userInfo).customService01(objectApiName, objectType, operateType, data);
	}

	/**
	 * 获取对象的元数据属性
	 * @param objectApiName 资源对象APIname
	 * @return TpSysObject
	 */
	@SuppressWarnings("unchecked")
	private TpSysObject getTargetSysObject(String objectApiName){
		// Returns the first match from CachedQuery. When the lookup throws, including an empty
		// result list, an unpopulated TpSysObject is returned instead, so callers get no
		// exception.
		CachedQuery cq = new CachedQuery(userInfo);
		TpSysObject sysobj = new TpSysObject();
		try{
			List<TpSysObject> objs = cq.getTargetSysObjectBean(objectApiName);
			sysobj = objs.get(0);
		}catch(Exception e){
			logger.error("找不到要查找的对象："+objectApiName);
		}
		return sysobj;
	}
	@SuppressWarnings("unchecked")
	private List<TpSysSchemetable> getFieldList(String ccObjectId) {
		CachedQuery cq = new CachedQuery(userInfo);
		List<TpSysSchemetable> fieldList = cq.getTargetObjectFields(ccObjectId);
		return fieldList;
	}
	/**
	 * 转义SQL字符串常量中的值
	 */
	private static String escapeSqlValue(Object value) {
		// Doubles each backslash and each single quote for use inside a quoted SQL literal. For
		// example, O'Brien\x becomes O''Brien\\x, and a null value becomes the text "null".
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}
}
