/*
 * Builds the data a session needs right after login and seeds application logos into MongoDB.
 * setLogInfo collects the services the user may call, the profile's enabled apps with labels in
 * the user's language, and a tab list. That list is either the user's saved tabs or the profile
 * defaults for the default app, each headed by three fixed entries. It also adds a
 * pending-reminder flag, paging info and any current maintenance notice, which redirects the
 * result page. addMapResult turns raw SQL rows into maps for both public methods.
 * logincheckapplogo reads image files from disk and inserts a standard default logo and, for an
 * organization with none stored, one logo document per app.
 */
package com.meltevo.platform.login.service;

import com.zentario.core.service.ServiceContext;
import com.zentario.core.service.ServiceResult;
import com.zentario.database.mongo.MongoDBService;
import com.meltevo.common.SystemInfo;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysApp;
import com.meltevo.dbu.oltp.TpSysMyTabs;
import com.meltevo.dbu.oltp.TpSysTask;
import com.meltevo.dbu.opcf.OpSysMaintenance;
import com.meltevo.platform.common.QuickCreateUtilService;
import com.meltevo.platform.query.cachedquery.CachedQuery;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.ui.setup.service.changemydisplay.ChangeMyDisplayService;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.Localizer;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.axis.utils.ByteArrayOutputStream;
import org.apache.cayenne.DataRow;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SQLTemplate;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.query.SortOrder;

public class SingleLoginService {
	
	/**
	 * Builds the login result (services, apps, tabs, reminders, maintenance notice).
	 * 
	 * @param userInfo the user info
	 * @throws Exception the exception
	 */
	public ServiceResult setLogInfo(UserInfo userInfo) throws Exception {
		DataContext context=DButil.getUserContext(userInfo.getDbIndex());
		ServiceResult sr=new ServiceResult();
		// Every login type is overwritten to "singlelogin" except the one value tested here, which
		// is kept as it is.
		if (!"baidu".equals(userInfo.getLoginType())){
			userInfo.setLoginType("singlelogin");
		}
		//登陆时的service处理
		CachedQuery cq=new CachedQuery(userInfo);
		List<Map> svcList=cq.getAllService();
		List<ServiceContext> service_list=new ArrayList<ServiceContext>();
		// Copies each permitted service row into a ServiceContext; String.valueOf turns a missing
		// column into the text "null" rather than null.
		for(Map svc:svcList){
			ServiceContext serviceContext=new ServiceContext();
			serviceContext.setServiceName(String.valueOf(svc.get("servicename")));
			serviceContext.setServiceClassPath(String.valueOf(svc.get("servicepath")));
			serviceContext.setServiceIndex(String.valueOf(svc.get("serviceindex")));
			serviceContext.setServiceMethod(String.valueOf(svc.get("serviceobject")));
			service_list.add(serviceContext);
		}
		
		//登陆时的App和Tab处理
		SQLTemplate sqlQuery=null;
		StringBuffer appSql=new StringBuffer("");
		// The t3 subquery takes each default label and swaps in the user's language label when one
		// exists, through the left join; only apps enabled in the user's profile are kept, ordered
		// by seq.
		appSql.append("select t3.label_name,t2.app_state,t.* from  tp_sys_app t,tp_sys_profile_infoset t2, ");
		appSql.append("(select t0.relation_id,t0.isdefault,t0.country ,t0.type,case when t1.label_name is null then t0.label_name else ");
		appSql.append("t1.label_name end as label_name  from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 ");
		appSql.append("on t0.relation_id=t1.relation_id and  t1.country='"+userInfo.getLanguage()+"'  and t1.isdefault='0'  where  t0.isdefault='1') t3 ");
		appSql.append("where t.id=t2.relate_id and t2.isenable='1' and t2.relate_id=t3.relation_id and profile_id='"+userInfo.getProfileId()+"' order by t.seq ");
		sqlQuery= new SQLTemplate(TpSysApp.class,appSql.toString());
		List<Map> appMapList=addMapResult(context, sqlQuery);
		List<TpSysApp> appList=new ArrayList<TpSysApp>();
		String defaultAppId="";
		for(Map app:appMapList){
			TpSysApp tpSysApp=(TpSysApp) BeanUtils.mapToBean(app, TpSysApp.class);
			// The keys read here, such as "labelName" and "appState", are the ones addMapResult
			// derives from the selected column names.
			tpSysApp.setApplabel((String)app.get("labelName"));
			appList.add(tpSysApp);
			// An app with state "1" becomes the default app; if several match, the last one in seq
			// order wins, and if none does, defaultAppId stays "" and COMMON_APPID is not set.
			if(((String) app.get("appState")).equals("1"))
			{
				defaultAppId=(String) app.get("id");
				sr.put("COMMON_APPID", defaultAppId);		
				sr.put("COMMON_APPNAME", tpSysApp.getAppname());
			}
		}
		List<Map> selist = null,selist2 = null;
		List<Map> tabMapList = new ArrayList<Map>();
		List<Map> tabMapList2 = new ArrayList<Map>();
		List<Map>newList = new ArrayList<Map>();
		QuickCreateUtilService qcus = new QuickCreateUtilService();
		String uid = userInfo.getUserId();
		// Looks up the comma-separated tab ids the user saved for the default app; a row here
		// decides which of the two branches below builds the tab lists.
		String sqltabid = "select mt.tabs from tp_sys_MyTabs mt where mt.userid='"+uid+"' and mt.appid='"+defaultAppId+"'";
		sqlQuery= new SQLTemplate(TpSysMyTabs.class,sqltabid.toString());
		List<Map> seltablist = addMapResult(context, sqlQuery);
		if(seltablist.size()>0)
		{
			String str="";
		String tabsid = (String) seltablist.get(0).get("tabs");
		if(tabsid.length()>0)
		{
		String [] tabid = tabsid.split(",");
	
		// Quotes and joins the saved ids for an SQL IN list, e.g. "a,b,c" becomes "'a','b','c'";
		// an empty saved string leaves str as "".
		for(int i=0;i<tabid.length;i++)
		{
			if(i==tabid.length-1)
			{
				str+="'"+tabid[i]+"'";
			}else{
				str+="'"+tabid[i]+"',";
			}
		}
		}
		ChangeMyDisplayService cmds = new ChangeMyDisplayService();
		String sqlsel =cmds.getsql(userInfo.getProfileId(),str,userInfo.getLanguage());
		sqlQuery= new SQLTemplate(TpSysApp.class,sqlsel.toString());
	    selist = addMapResult(context, sqlQuery);
		String sqlsel2= cmds.getsql2(userInfo.getProfileId(), str, userInfo.getLanguage());
		sqlQuery= new SQLTemplate(TpSysApp.class,sqlsel2.toString());
	    selist2 = addMapResult(context, sqlQuery);
		List<Map> listmap2 = new ArrayList<Map>();
		// The create-new, event and task entries always head the quick list, ahead of any saved
		// tabs.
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
		// Puts selist2 rows into the user's saved order by matching each id against "tabid"; ids
		// with no matching row are skipped, and the first match ends the inner search.
		for(String s:tabsid.split(","))
		{
			for(int i=0;i<selist2.size();i++){
				String stt = (String) selist2.get(i).get("tabid");
				if(s.equals(stt))
				{
					listmap2.add(selist2.get(i));
					break;
				}
			}
		}
		newList = listmap2;
		List<Map> listmap = new ArrayList<Map>();
		// Same ordering for the main tab list, but matched on the "id" column of selist.
		for(String s:tabsid.split(","))
		{
			for(int i=0;i<selist.size();i++){
				String stt = (String) selist.get(i).get("id");
				if(s.equals(stt))
				{
					listmap.add(selist.get(i));
					break;
				}
			}
		}
		tabMapList = listmap; 
		
		}else
		{   
			// Without saved tabs, takes the default app's tabs that the profile shows, keeping
			// only tabs with no object or with an object whose operate type starts with 1, with
			// names in the user's language and ordered by the app's tab sequence.
			String tabSql = " select t2.*,t3.label_name as tab_name from tp_sys_app_tab t1, tp_sys_tab t2,  "
					+" (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name  from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 "
					+"   on t0.relation_id=t1.relation_id and t1.country='"+userInfo.getLanguage()+"' and t1.type='"+"tab"+"' and t1.isdefault='0'"
					+"  where t0.type='"+"tab"+"' and t0.isdefault='1') t3 "
					+" where t1.tab_id=t2.id and t1.app_id='"+defaultAppId+"'"
					+" and t2.id in " 
					+" (select relate_id from tp_sys_profile_infoset "
					+" where profile_id='"+userInfo.getProfileId()+"'"
					+" and info_category='tab' and tab_state='show') "
					+" and t2.id=t3.relation_id"
					+" and (t2.obj_id in (select relate_id from tp_sys_profile_infoset where info_category = 'object' and obj_operate_type like '1%' and profile_id = '"+userInfo.getProfileId()+"') or t2.obj_id is null) ";
			tabSql+=" order by t1.seq asc";
			sqlQuery= new SQLTemplate(TpSysApp.class,tabSql.toString());
			tabMapList = addMapResult(context, sqlQuery);
			// The quick list is built by QuickCreateUtilService from the same query and default
			// app, then appended after the three fixed entries.
			tabMapList2 = qcus.getQuickListMap(userInfo, sqlQuery, defaultAppId);
			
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
		sr.put("COMMON_TABLELIST",newList);
		sr.put("COMMON_PERMIT_SERVICE", service_list);	
		//load common locale
		Localizer local = new Localizer(userInfo.getLanguage());
		sr.put("COMMON_LOCALE",local);		
		
		SystemInfo sysInfo = new SystemInfo();
		// A fixed page size of 25 is sent to the client with every login.
		sysInfo.setPageSize(25);
		sr.put("SYSTEMINFO", sysInfo);
		
		//系统提醒使用
		sqlQuery=new SQLTemplate(TpSysTask.class,"select id from tp_sys_task where belongtoid='"+userInfo.getUserId()+"' and is_completed='0' and isremider='true'");
		List list = new ArrayList();
		list = addMapResult(context, sqlQuery);
		if(list.size()>0)
		{
		sr.put("notice",true);
		}else{
		sr.put("notice",false);	
		}
		sr.setSuccess(true);
		sr.setRtnInfo("登录成功");
		sr.setRtnPage("success");
		//判断系统是否在维护时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		Expression mainexp = Expression.fromString("isusing='true'"
				+ " and maintenanceEndDate>='"+ sdf.format(date) +"'"
				+ " and maintenanceStartDate<='"+ sdf.format(date) +"'");
		Ordering ordering=new Ordering("maintenanceEndDate",SortOrder.DESCENDING);
		SelectQuery mainquery = new SelectQuery(OpSysMaintenance.class,mainexp);
		mainquery.addOrdering(ordering);
		List<OpSysMaintenance>mainlist = new ArrayList<OpSysMaintenance>();
		mainlist = DButil.getPublicContext().performQuery(mainquery);
		if(mainlist.size()>0){
			OpSysMaintenance osm = mainlist.get(0);
			// Prefers the first record whose country equals the user's language and otherwise
			// keeps the latest-ending one.
			for(int i=0;i<mainlist.size();i++){
				if(userInfo.getLanguage().equals(mainlist.get(i).getCountry())){
					osm = mainlist.get(i);
					break;
				}
			}
			// A record with no text is ignored, so the result keeps the "success" page.
			if(osm.getMaintenanceContext()==null){
				return sr;
			}
			// Each newline becomes two HTML line breaks; replace handles every occurrence at once
			// and adds no newline, so the loop body runs once.
			while(osm.getMaintenanceContext().indexOf("\n")!=-1){
					osm.setMaintenanceContext(osm.getMaintenanceContext().replace("\n","<br/><br/>"));
			}
			sr.put("maintenance",osm);
			sr.setRtnPage("maintenance");
			return sr;
		}
		
		return sr;
	}
	
	/**
	 * Runs the query and returns each row as a map keyed by the parsed field name.
	 * 
	 * @param context the data context
	 * @param query the SQL query
	 * @return the rows as maps
	 */
	@SuppressWarnings("unchecked")
	private List<Map> addMapResult(DataContext context,SQLTemplate query){
		// Turns each row into a LinkedHashMap, which keeps column order, with each key lower-cased
		// and passed through QueryUtils.parseFieldName.
		List<Map> mapList=new ArrayList<Map>();
		// Asks Cayenne for raw DataRow results instead of mapped objects, which the key loop below
		// depends on.
		query.setFetchingDataRows(true);
		List<DataRow> result=context.performQuery(query);
		for(int i=0;i<result.size();i++){
			@SuppressWarnings("rawtypes")
			Map map=new LinkedHashMap();
			DataRow row=result.get(i);
			Set<String> set=row.keySet();
			Iterator it=set.iterator();
			while(it.hasNext()){
				String key=(String)it.next();
				Object o=row.get(key);
				map.put(QueryUtils.parseFieldName(key.toLowerCase()), o);
			}
			mapList.add(map);
		}
		return mapList;
	}
	
	/**
	 * Always returns an empty ServiceResult; exceptions from the lookups and file reads are
	 * printed and not passed to the caller.
	 */
	public ServiceResult logincheckapplogo(UserInfo userInfo,String requestURI) throws Exception{
		DataContext context=DButil.getUserContext(userInfo.getDbIndex());
		ServiceResult sr=new ServiceResult();
		try {
			String orgid = userInfo.getOrgId();
			
			MongoDBService mdb = new MongoDBService();
			List<DBObject> stanlogo = mdb.query("UNCONFIG","Org_AppLogo"
					, (DBObject)new BasicDBObject("appType","standard").append("applicationId", "defaultapp"));
			// Inserts the standard default logo only when no standard document for "defaultapp"
			// exists, reading logo.gif from a path built on requestURI with backslash separators.
			if(stanlogo.size()<=0){															//查询所有标准app，如果没有标准APPLogo则添加默认标准app				
				String imgURL = requestURI + "\\images\\cloudcc\\classic\\logo.gif";						//获取系统默认logo地址
				File logofile =new File(imgURL);
				FileInputStream fs = new FileInputStream(logofile);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				BasicDBObject dbo=new BasicDBObject();														//图片存入mongo
				dbo.put("organizationId", "zentario");
				dbo.put("applicationId", "defaultapp");
				dbo.put("appType", "standard");
				try {
					int c;
					byte[] logo = new byte[1024];
					// Copies the file in 1024-byte chunks until read returns -1 at end of file.
					while((c=fs.read(logo))>0){
						out.write(logo,0,c);
					}
					dbo.put("logoImage", out.toByteArray());
					mdb.insert("UNCONFIG","Org_AppLogo", dbo);
					
				} catch (Exception e1) {
					e1.printStackTrace();
				}finally{
					out.close();
					fs.close();
				}
				
			}
			

			List<DBObject> applist = mdb.query("UNCONFIG","Org_AppLogo"
					, (DBObject)new BasicDBObject("organizationId",orgid));
			// One 1024-byte buffer is reused to read every app's file.
			byte[] logo = new byte[1024];
			// Runs only when the organization has no logo documents at all; each app with an image
			// URL gets a "custom" document for this organization.
			if (applist.size()<=0){															//查询没有则将系统所有的自定义+标准推送到mongo数据库中
				SQLTemplate sqlQuery=null;	
				String sql = "select id,imgurl from tp_sys_app where imgurl is not null";
				sqlQuery= new SQLTemplate(TpSysApp.class,sql.toString());
				List<Map> appMapList = addMapResult(context, sqlQuery);
				if(appMapList.size()>0){
					List<DBObject> list = new ArrayList<DBObject>();
					FileInputStream fs = null;
					ByteArrayOutputStream out = null;
					try {
						for (int i=0;i<appMapList.size();i++){
							String appid = (String) appMapList.get(i).get("id");
							String url = (String) appMapList.get(i).get("imgurl");
							// Maps the stored URL onto the file system by swapping slashes for
							// backslashes and prefixing requestURI, e.g. "C:\web" and "/img/a.png"
							// give "C:\web\img\a.png".
							String imgURL = requestURI + url.replace("/", "\\");											//获取应用logo地址
							File logofile =new File(imgURL);
							fs = new FileInputStream(logofile);
							out = new ByteArrayOutputStream();
							BasicDBObject dbo=new BasicDBObject();														//图片存入mongo
							dbo.put("organizationId", orgid);
							dbo.put("applicationId", appid);
							dbo.put("appType", "custom");
							int c;
							while((c=fs.read(logo))>0){
								out.write(logo,0,c);
							}
							dbo.put("logoImage", out.toByteArray());
							list.add(dbo);
						}
						// All documents are inserted in a single call after the loop, so a read
						// failure on any file means none of them are stored.
						mdb.insert("UNCONFIG","Org_AppLogo", list);
					} catch (Exception e1) {
						e1.printStackTrace();
					}finally{
						out.close();
						fs.close();
					}	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}			
		return sr;
		
	}
}
