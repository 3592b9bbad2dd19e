/*
 * Serves a survey-and-vote feature whose surveys live in weiresearch, options in weiresearchtab
 * and cast votes in weiactor, all reached through a DBMan bound to one database index. Admin-side
 * calls build, list, edit and delete surveys; save writes the survey, rewrites its options and
 * clears old votes, and adds an ownership share row for each inserted record. Voter-side calls run
 * in order: checkWeixinid decides whether the voter must first fill in profile data, polldetail
 * loads the survey with expiry and already-voted flags, and savepoll replaces any earlier vote by
 * that openid and raises option counters. Physical table names, entity classes and column names
 * are looked up at run time from TpSysObject and tp_sys_schemetable metadata, and entities are
 * filled through reflected setters.
 */
package com.meltevo.platform.wechat.modresearch.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.ObjectService;
import com.meltevo.platform.object.field.AutoNumSingleton;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.wechat.common.ApiTools;
import com.meltevo.platform.wechat.service.WeiOrgService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.cayenne.CayenneDataObject;

/**
 * Each instance holds one DBMan, so every query of an instance runs against the database chosen at
 * construction.
 */
public class WeixinResearchService {
	public ServiceResult execute(ValueSet vs) throws Exception {
		return null;
	}
	/**
	 * Database access for all methods; set by either constructor and never replaced afterwards.
	 */
	DBMan dbMan = null;


	/**
	 * Database index of the organisation, set only by the account-id constructor; savepoll passes
	 * it to the auto-number lookup, and with the UserInfo constructor it stays null.
	 */
	private String dbindex;
	/**
	 * Resolves the organisation bound to the official account id and opens DBMan on that
	 * organisation's dbindex, for callers with no logged-in user.
	 */
	public WeixinResearchService(String weixinGZId) throws Exception{
		WeiOrgService weiOrgService = new WeiOrgService();
		// A null map from the lookup would fail with a NullPointerException on the next line, so
		// the account id must be registered.
		Map<String,String> weiOrg_m = weiOrgService.getWeiorgByWeiXinGZId(weixinGZId);
		String dbIndex = weiOrg_m.get("dbindex");
		this.dbindex=dbIndex;
		String orgId = weiOrg_m.get("orgId");
		dbMan = new DBMan(dbIndex);
	}

	/**
	 * For logged-in callers: DBMan is derived from the user's session info and dbindex is left
	 * null.
	 */
	public WeixinResearchService(UserInfo userinfo){
		dbMan =new DBMan(userinfo);
	}
	
	/**
	 * 判断微信id存不存在
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult checkWeixinid(ValueSet vs)throws Exception{
		ServiceResult sr = new ServiceResult();
		String weidyid = vs.getString("weidyid");
		String openid = vs.getString("openid");
		String weixinGZId = vs.getString("weixinGZId");
		
		//1.首先根据weidyid查询weiresearch表判断iscompleteinfo和comurl
		String weiresearchsql = "select * from weiresearch where id='"+escapeSql(weidyid)+"' and is_deleted='0'";
		// Only the first row is read; the id is expected to match at most one survey.
		List<Map> list = dbMan.queryBySQL(weiresearchsql);
		if(list!=null&&list.size()>0){
			Map map = list.get(0);
			String iscompleteinfo = map.get("iscompleteinfo")==null?"":map.get("iscompleteinfo").toString();
			String comurl = map.get("comurl") == null?"":map.get("comurl").toString();
			//comurl须包含http://或者https://
			int index = comurl.indexOf("http://");
			int index2 = comurl.indexOf("https://");
			//2.如果iscompleteinfo是true 则跳转到comurl填写信息
			if("true".equals(iscompleteinfo)&& (index != -1 || index2 != -1)){
				String leadsql = "select id,name,company,phone,dianhua,email from lead where openid='"+escapeSql(openid)+"' and is_deleted='0'";
				List<Map> leadlist = dbMan.queryBySQL(leadsql);
				if(leadlist != null && leadlist.size() > 0){
					//3.如果系统能根据openid查询出来信息 判断name company phone 是否有为空的
					String leadid = leadlist.get(0).get("id").toString();
					sr.put("leadid", leadid);
					String leadname = leadlist.get(0).get("name")==null ? "":leadlist.get(0).get("name").toString();
					String company = leadlist.get(0).get("company")==null ? "":leadlist.get(0).get("company").toString();
					String phone = leadlist.get(0).get("phone")==null ? "":leadlist.get(0).get("phone").toString();
					String dianhua = leadlist.get(0).get("dianhua")==null ? "":leadlist.get(0).get("dianhua").toString();
					String email = leadlist.get(0).get("email")==null ? "":leadlist.get(0).get("email").toString();
					// Phone counts as missing only when both phone and dianhua are empty; name,
					// company and email are each required on their own. For example name "Li",
					// company "A", email "a@b", phone "", dianhua "123" counts as complete.
					if("".equals(leadname) || "".equals(company) || "".equals(email) || ("".equals(phone) && "".equals(dianhua))){
						//4.如果有 表示信息缺失 跳转到comurl填写信息
						sr.setSuccess(true);
						//判断comurl是否有参数 如果有则在参数后追加
						int index3 = comurl.indexOf("?");
						// Parameters are appended only when comurl already has a query string; a
						// comurl without "?" is returned unchanged, with no openid added.
						if(index3 != -1){
							// The three ids are joined as one string and then URL-encoded as a
							// whole, so the form page gets them back as the single extraparams
							// value while openid is also passed on its own.
							String extraparams = "weidyid="+weidyid+"&weixinGZId="+weixinGZId+"&openid="+openid;
							extraparams = new String(extraparams.getBytes("ISO-8859-1"),"UTF-8");
							extraparams=URLEncoder.encode(extraparams, "utf-8");
							comurl = comurl+"&openid="+openid+"&extraparams="+extraparams;
						}
						sr.put("comurl", comurl);
					}else{
						//5.如果没有 表示信息齐全 不传comurl
						sr.setSuccess(false);
					}
				}
			}else{
				sr.setSuccess(false);
			}
		}else{
			sr.setSuccess(false);
		}
		return sr;
	}

	 /**
	  * 删除单个一元微调及明细投票
	  * @param vs
	  * @return
	  * @throws Exception
	  */
	 public ServiceResult delete(ValueSet vs) throws Exception {
	 	ServiceResult sr = new ServiceResult();
	 	String id = vs.getString("id");
		//查一元微调表
		 List<TpSysObject> objList = dbMan.query(TpSysObject.class, "schemetableName='weiresearch'");
		 if (objList.size() == 0) {
			 sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
			 sr.setSuccess(false);
			 return sr;
		 }
		 //查一元微调明细表
		 List<TpSysObject> objList2 = dbMan.query(TpSysObject.class, "schemetableName='weiresearchtab'");
		 if (objList2.size() == 0) {
			 sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
			 sr.setSuccess(false);
			 return sr;
		 }
		 //查投票详情
		 List<TpSysObject> objList3 = dbMan.query(TpSysObject.class, "schemetableName='weiactor'");
		 if (objList3.size() == 0) {
			 sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
			 sr.setSuccess(false);
			 return sr;
		 }

		 // The delete targets use the physical table names from metadata, while the inner
		 // subqueries select ids through the logical names weiresearchtab and weiactor.
		 String deletesql = "delete from "+objList.get(0).getDatatableName()+" where id='"+escapeSql(id)+"'";
		 String deletetabsql = "delete from "+objList2.get(0).getDatatableName()+" "+
		                  "where id in(select id from weiresearchtab where weidyid='"+escapeSql(id)+"')";
		 String deleteweiactorsql = "delete from "+objList3.get(0).getDatatableName()+" "+
		                  "where id in(select id from weiactor where weidyid='"+escapeSql(id)+"')";

		 // The survey row goes first and the child rows after; the child deletes match on weidyid
		 // and not on the parent row, so the order of the three statements does not change what is
		 // removed.
		 dbMan.queryNoneSelectBySQL(deletesql);
		 dbMan.queryNoneSelectBySQL(deletetabsql);
		 dbMan.queryNoneSelectBySQL(deleteweiactorsql);
	 	return sr;
	 }
	 
	 /**
		 * 预发送界面
		 * @param vs
		 * @return
		 * @throws Exception
		 */
		public ServiceResult preSend(ValueSet vs)throws Exception{
			ServiceResult sr = new ServiceResult();
			
			String sql = "select id,name,expiresdate,polltype,stage,img,createdate,createbyid,lastmodifydate,lastmodifybyid from weiresearch";
			
			List<Map> list = dbMan.queryBySQL(sql);
			sr.put("list", list);
			
			return sr;
		}
	 
	 /**
	 * 发送界面
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult send(ValueSet vs)throws Exception{
		ServiceResult sr = new ServiceResult();
		
		String sql = "select id,name,expiresdate,polltype,stage,img,createdate,createbyid,lastmodifydate,lastmodifybyid from weiresearch";
		
		List<Map> list = dbMan.queryBySQL(sql);
		sr.put("list", list);
		
		return sr;
	}
	/**
	 * 查询一元微调返回列表（查询分页）
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryList(ValueSet vs)throws Exception{
		ServiceResult sr = new ServiceResult();
		
		String pagenum = vs.getString("pagenum");
		String searchname = vs.getString("searchname")==null?"":vs.getString("searchname");
		
		if(pagenum==null||"".equals(pagenum)){
			pagenum="1";
		}
		
		int num = Integer.parseInt(pagenum);
		
		// Page window by row number: pagenum 3 gives startpagenum 20 and endpagenum 30, so rows
		// with rn 21 to 30 are returned.
		int startpagenum = 10*(num-1);
		int endpagenum = 10*num;
		int total=0;
		int totalpage=0;
		
		//根据创建人和最后修改人查询名称
		String sql = "select * from (select id,name,expiresdate,polltype,stage,img,createdate,createbyid,lastmodifydate,lastmodifybyid,"+
			"(select name from ccuser c where c.id=w.createbyid) createname,"+
			"(select name from ccuser c where c.id=w.lastmodifybyid) lastmodifyname,"+
			"rownum as rn from weiresearch w where 1=1 and is_deleted='0' order by expiresdate desc) where name like '%"+escapeSql(searchname)+"%'"+
			" and rn>"+startpagenum+" and rn<="+endpagenum;
		
		
		// The count applies the same name filter and is_deleted condition as the list, but has no
		// page window.
		String totalsql = "select count(*) as total from weiresearch where name like '%"+escapeSql(searchname)+"%'"+
						  " and is_deleted='0'";
		List<Map> totalList =dbMan.queryBySQL(totalsql);
		
		if(totalList!=null&&totalList.size()>0){
			total = Integer.parseInt(totalList.get(0).get("total").toString());
			// Ceiling division by the page size of ten: total 25 gives 25/10+1 = 3 pages, total 20
			// gives 2, total 0 gives 0.
			if(total%10>0){
				totalpage=total/10+1;
			}else{
				totalpage=total/10;
			}
		}
		
		// Counts are put as strings, matching the other values the callers read from the result.
		sr.put("total", total+"");
		sr.put("totalpage", totalpage+"");
		
		List<Map> list = dbMan.queryBySQL(sql);
		sr.put("list", list);
		return sr;
	}
	
	/**
	 * 查询一元微调返回列表
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryList()throws Exception{
		ServiceResult sr = new ServiceResult();
		
		ValueSet vs = new ValueSet();
		vs.put("page", "5");
		vs.put("pagenum", "1");
		vs.put("stage", "");
		
		sr = queryWeixinResearchByPage(vs);
		return sr;
	}
	
	/**
	 * 根据id查询原来的一元微调和下面的明细
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult modify(ValueSet vs)throws Exception{
		ServiceResult sr = new ServiceResult();
		
		String id = vs.getString("id");
		
		String sql = "select id,name,expiresdate,polltype,stage,img,iscompleteinfo,comurl,createdate,createbyid,lastmodifydate,lastmodifybyid from weiresearch where id='"+escapeSql(id)+"'";
		
		List<Map> list = dbMan.queryBySQL(sql);
		
		String tabsql = "select * from weiresearchtab where weidyid='"+escapeSql(id)+"'";
		
		List<Map> tablist = dbMan.queryBySQL(tabsql);
		
		
		sr.put("list", list);
		sr.put("tablist", tablist);
		
		return sr;
	}
	
	/**
	 * Pages of ten vote rows for one survey, with the lead name, survey name and chosen option
	 * name resolved by subqueries, under "actorlist", with total and totalpage computed in the
	 * same way as queryList.
	 */
	public ServiceResult queryWeixinactorlist(ValueSet vs)throws Exception{
		ServiceResult sr = new ServiceResult();
		
		String id = vs.getString("weidyid");
		String pagenum = vs.getString("pagenum");
		
		if(pagenum==null||"".equals(pagenum)){
			pagenum="1";
		}
		
		int num = Integer.parseInt(pagenum);
		
		// pagenum 1 gives the window rn 1 to 10; deleted votes are excluded both from the page and
		// from the count.
		int startpagenum = 10*(num-1);
		int endpagenum = 10*num;
		int total=0;
		int totalpage=0;
		
		String sql = "select * from (select t.name,"+
					"(select l.name from lead l where l.id=t.leadid ) as leadname,"+
					"(select r.name from weiresearch r where r.id=t.weidyid ) as weidyname,"+
					"weixinid,polltime,"+
					"(select tab.name from weiresearchtab tab where tab.id=t.weixxid ) as weixxname,"+
					"rownum as rn from weiactor t where t.weidyid='"+escapeSql(id)+"' and is_deleted='0') where rn>"+startpagenum+" and rn<="+endpagenum;
		
		List<Map> list = dbMan.queryBySQL(sql);
		sr.put("actorlist", list);
		
		String totalsql = "select count(*) as total from weiactor where weidyid='"+escapeSql(id)+"' and is_deleted='0'";
		List<Map> totalList =dbMan.queryBySQL(totalsql);
		
		if(totalList!=null&&totalList.size()>0){
			total = Integer.parseInt(totalList.get(0).get("total").toString());
			if(total%10>0){
				totalpage=total/10+1;
			}else{
				totalpage=total/10;
			}
		}
		sr.put("total", total+"");
		sr.put("totalpage", totalpage+"");
		
		return sr;
	}
	
	/**
	 * 投票点进来查询投票明细表
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult polldetail(ValueSet vs)throws Exception{
		ServiceResult sr = new ServiceResult();
		String id = vs.getString("weidyid");
		String openid = vs.getString("openid");
		//判断是否截至
		String isjiezhisql = "select * from weiresearch where id='"+escapeSql(id)+"' and expiresdate>=sysdate";
		List<Map> isjiezhilist = dbMan.queryBySQL(isjiezhisql);
		if(isjiezhilist!=null&&isjiezhilist.size()>0){
			sr.put("isjiezhi", "false");
		}else{
			sr.put("isjiezhi", "true");
		}
		// Without an openid the voter is treated as not having voted.
		if(openid!=null&&!"".equals(openid)){
			String boolsql = "select * from weiactor where weidyid='"+escapeSql(id)+"' and weixinid='"+escapeSql(openid)+"'";
			List<Map> boollist =dbMan.queryBySQL(boolsql);
			if(boollist!=null&&boollist.size()>0){
				sr.put("boolbutton", "true");
			}else{
				sr.put("boolbutton", "false");
			}
		}else{
			sr.put("boolbutton", "false");
		}
		
		String sql = "select id,name,expiresdate,polltype,stage,img,iscompleteinfo,comurl from weiresearch where id='"+escapeSql(id)+"'";
		
		String tabsql = "select * from weiresearchtab where weidyid = '"+escapeSql(id)+"'";
		
		// This count has no is_deleted condition, unlike the count in queryWeixinactorlist.
		String weiactorsql = "select count(*) as total from weiactor where weidyid='"+escapeSql(id)+"'";

		List<Map> list = dbMan.queryBySQL(sql);
		List<Map> tablist = dbMan.queryBySQL(tabsql);
		List<Map> weiactorlist =dbMan.queryBySQL(weiactorsql);
		
		// count(*) always yields one row, so reading index 0 is safe even for a survey with no
		// votes.
		String total = weiactorlist.get(0).get("total").toString();
		
		sr.put("list", list);
		sr.put("tablist", tablist);
		sr.put("total", total);
		
		return sr;
	}
	
	/**
	 * 查询完回来投票保存数据
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult savepoll(ValueSet vs)throws Exception{
		ServiceResult sr = new ServiceResult();
		
		String id = vs.getString("weidyid");
		String tabids = vs.getString("tabids");
		
		String openid = vs.getString("openid");
		String leadid = vs.getString("leadid");
		
		//判断投票数据表是否存在
		List<TpSysObject> objList = dbMan.query(TpSysObject.class, "schemetableName='weiactor'");
		if (objList.size() == 0) {
			sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
			sr.setSuccess(false);
			return sr;
		}
		
		// When the caller passes no leadid, the first lead with this openid is used; if none
		// matches, leadid stays empty and is stored as such.
		if(leadid==null||"".equals(leadid)){
			String leadsql = "select id from lead where openid='"+escapeSql(openid)+"'";
			List<Map> leadlist = dbMan.queryBySQL(leadsql);
			if(leadlist!=null&&leadlist.size()>0){
				leadid = leadlist.get(0).get("id").toString();
			}
		}
		
		//查询投票表需要保存的字段定义
		String weisql2 = "select * from tp_sys_schemetable o where o.schemetable_id='"+objList.get(0).getId()+"' "+ 
							"and o.schemefield_name in('name','weidyid','weixxid','leadid','polltime','weixinid')";
		List<Map> weilist = dbMan.queryBySQL(weisql2);
		
		//如果这个人已经投过一元微调 需要修改原来的投票 投票数-1
		System.out.println("修改原投票记录");
		// Must run before the inserts below, otherwise the new vote rows would match its query and
		// be deleted together with the old ones.
		updatepoll(id,openid,objList.get(0).getDatatableName());
		System.out.println("修改原投票记录结束");
		
		//获取当前的数据库配置
		String dblink = this.dbindex;
		System.out.println(dblink);
		
		// The timestamp is taken once and parsed back to a Date for each row, so every row of one
		// call shares the same polltime.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		Date todaydate = new Date();  
		String today = dateFormat.format(todaydate); 
		
		System.out.println("投票时间:"+today);
		
		//遍历明细id拼出数据
		Method method = null;
		if(tabids!=null&&!"".equals(tabids)){
			String tabarr[] = tabids.split(",");
			for (int tabIndex = 0; tabIndex < tabarr.length; tabIndex++) {
				// The entity class name is the parsed physical table name with its first letter
				// upper-cased and prefixed with the entity package; the same rule is used in save.
				String entityName = QueryUtils.parseFieldName(objList.get(0).getDatatableName());
				entityName = (entityName.charAt(0)+"").toUpperCase()+entityName.substring(1);
				String classname = "com.meltevo.dbu.oltp."+entityName;
				CayenneDataObject obj = (CayenneDataObject) Class.forName(classname).newInstance();
				for(int i=0;i<weilist.size();i++){
					Map map = weilist.get(i);
					String fieldname = map.get("schemefield_name")==null?"":map.get("schemefield_name").toString();
					String datafield_ref = map.get("datafield_ref")==null?"":map.get("datafield_ref").toString();
					datafield_ref = ObjectService.parseFieldName(datafield_ref);
					// The setter name comes from the column: a parsed datafield_ref such as
					// "field3" gives "setField3".
					String methodName = "set"+(datafield_ref.charAt(0)+"").toUpperCase()+datafield_ref.substring(1);
					try {
						method = obj.getClass().getMethod(methodName, String.class);
						if("name".equals(fieldname)){
							String oid = objList.get(0).getId(); 
							// Each vote row gets a fresh auto-number for its name field, looked up
							// by metadata id and the database index.
							String autoNum = AutoNumSingleton.getNameFieldCurtNum(oid, dblink);
							method.invoke(obj, autoNum);
						}
						if("weidyid".equals(fieldname)){
							method.invoke(obj, id);
						}
						if("weixxid".equals(fieldname)){
							method.invoke(obj, tabarr[tabIndex]);
						}
						if("leadid".equals(fieldname)){
							method.invoke(obj, leadid);
						}
						if("weixinid".equals(fieldname)){
							method.invoke(obj, openid);
						}
						if("polltime".equals(fieldname)){
							// polltime is set through a Date setter; the String setter fetched
							// just above is replaced before invoking.
							method = obj.getClass().getMethod(methodName, Date.class);
							method.invoke(obj, TimeUtil.parseString2Date(today));
						}
					} catch (NoSuchMethodException e1) {
						method = obj.getClass().getMethod(methodName,Date.class);
						method.invoke(obj, TimeUtil.parseString2Date(today));
					} 
				}
				dbMan.insert(obj,objList.get(0).getPrefix());
				
				//附加到投票明细表的票数
				System.out.println("增加投票开始");
				// The counter is raised once for each inserted row, so one option listed twice in
				// tabids is counted twice.
				addpoll(tabarr[tabIndex]);
			}
		}
		
		
		
		return sr;
	}
	
	/**
	 * 附加到投票明细表的票数
	 * @param tabid
	 */
	public void addpoll(String tabid){
		String tabsql = "select * from weiresearchtab where id='"+escapeSql(tabid)+"'";
		List<Map> tablist = dbMan.queryBySQL(tabsql);
		if(tablist!=null&&tablist.size()>0){
			String scores = tablist.get(0).get("scores")==null?"":tablist.get(0).get("scores").toString();
			
			List<TpSysObject> objList2 = dbMan.query(TpSysObject.class, "schemetableName='weiresearchtab'");
			String wrtabsql = "select * from tp_sys_schemetable o where o.schemetable_id='"+objList2.get(0).getId()+"' "+ 
								"and o.schemefield_name='scores'";
			
			List<Map> wrtablist = dbMan.queryBySQL(wrtabsql);
			// The physical scores column is read from metadata because the update statement
			// addresses the physical table directly.
			String scoresfieldname = wrtablist.get(0).get("datafield_ref").toString();
			if(scores==null||"".equals(scores)) scores = "0";
			int num = Integer.parseInt(scores);
			num++;
			String updatesql = "update "+objList2.get(0).getDatatableName()+" set "+scoresfieldname+"='"+num+"' where id='"+escapeSql(tabid)+"'";
			dbMan.queryNoneSelectBySQL(updatesql);
			System.out.println("修改票数为:"+num);
		}
	}
	
	/**
	 * 当前账号已经参与过投票 需要将上次的投票-1 并删除当前投票的记录
	 * @param id
	 * @param weixinid
	 * @param tablename
	 */
	public void updatepoll(String id,String weixinid,String tablename){
		String sql = "select * from weiactor where weidyid='"+escapeSql(id)+"' and weixinid='"+escapeSql(weixinid)+"'";
		List<Map> weiactorlist = dbMan.queryBySQL(sql);
		if(weiactorlist!=null&&weiactorlist.size()>0){
			for(int i=0;i<weiactorlist.size();i++){
				Map weimap = weiactorlist.get(i);
				String weixxid = weimap.get("weixxid")==null?"":weimap.get("weixxid").toString();
				
				String tabsql = "select * from weiresearchtab where id='"+escapeSql(weixxid)+"'";
				List<Map> tablist = dbMan.queryBySQL(tabsql);
				if(tablist!=null&&tablist.size()>0){
					String scores = tablist.get(0).get("scores")==null?"":tablist.get(0).get("scores").toString();
					
					// The metadata lookups sit inside the loop, so they run again for each earlier
					// vote.
					List<TpSysObject> objList2 = dbMan.query(TpSysObject.class, "schemetableName='weiresearchtab'");
					String wrtabsql = "select * from tp_sys_schemetable o where o.schemetable_id='"+objList2.get(0).getId()+"' "+ 
										"and o.schemefield_name='scores'";
					
					List<Map> wrtablist = dbMan.queryBySQL(wrtabsql);
					String scoresfieldname = wrtablist.get(0).get("datafield_ref").toString();
					if(!"".equals(scores) && !"0".equals(scores)){
						int num = Integer.parseInt(scores);
						num--;
						String updatesql = "update "+objList2.get(0).getDatatableName()+" set "+scoresfieldname+"='"+num+"' where id='"+escapeSql(weixxid)+"'";
						dbMan.queryNoneSelectBySQL(updatesql);
					}
				}
				
				//删除原来这个人的投票记录
				String deletesql = "delete from "+tablename+" where id='"+weimap.get("id")+"'";
				dbMan.queryNoneSelectBySQL(deletesql);
			}
		}
	}
	
	
	
	/**
	 * 查询一元微调字段对应的数据字段
	 * @return
	 * @throws Exception
	 */
	public ServiceResult preadd()throws Exception{

		ServiceResult sr = new ServiceResult();
		//查一元微调表
		List<TpSysObject> objList = dbMan.query(TpSysObject.class, "schemetableName='weiresearch'");
		if (objList.size() == 0) {
			sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
			sr.setSuccess(false);
			return sr;
		}

		String sql = "select * from tp_sys_schemetable o where o.schemetable_id='"+objList.get(0).getId()+"' "+ 
		"and o.schemefield_name in('expiresdate','polltype','iscompleteinfo','comurl','stage','img')";
		List<Map> list = dbMan.queryBySQL(sql);
		String json="[{";
		if(list!=null&&list.size()>0){
			for(int i=0;i<list.size();i++){
				Map map = list.get(i);
				// The comma is written before every pair after the first, so the string stays
				// valid JSON for any row count.
				if(i==0){
					json+="\""+map.get("schemefield_name")+"\":"+
						  "\""+map.get("datafield_ref")+"\"";
				}else{
					json+=",\""+map.get("schemefield_name")+"\":"+
					  "\""+map.get("datafield_ref")+"\"";
				}
			}
		}
		json+="}]";
		
		sr.put("json", json);
		return sr;
	}
	
	/**
	 * 保存一元微调及明细
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult save(ValueSet vs)throws Exception{
		ServiceResult sr = new ServiceResult();
		try{
			String weiresearchjson = vs.getString("weiresearchjson");
			String id = vs.getString("id");
			// An empty survey payload returns an empty result without touching the database.
			if(!StringUtils.isNotNullAndEmpty(weiresearchjson)) return sr;
			
			JSONArray jsonarray = JSONArray.fromObject(weiresearchjson);
		    if(jsonarray==null||jsonarray.size()==0) return sr;
		    // Only the first object of the array is used; its keys are expected to be physical
		    // column names, as produced by preadd.
		    JSONObject json = jsonarray.getJSONObject(0);
		    
		    //查一元微调表
			List<TpSysObject> objList = dbMan.query(TpSysObject.class, "schemetableName='weiresearch'");
			if (objList.size() == 0) {
				sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;
			}
			
			//获取当前的数据库配置
			WebUtils.getLoginUserInfo().getDbIndex();
			//从json循环取值转成实体类
			String entityName = QueryUtils.parseFieldName(objList.get(0).getDatatableName());
			entityName = (entityName.charAt(0)+"").toUpperCase()+entityName.substring(1);
			String classname = "com.meltevo.dbu.oltp."+entityName;
			CayenneDataObject obj = (CayenneDataObject) Class.forName(classname).newInstance();
			Method method = null;
			for(Object o:json.keySet()){
				String field = o.toString();
				// Every value is cast to String, so a number or boolean in the JSON raises
				// ClassCastException and ends the save through the outer catch.
				String value = (String) json.get(field);
				field = ObjectService.parseFieldName(field);
				String methodName = "set"+(field.charAt(0)+"").toUpperCase()+field.substring(1);
				try {
					method = obj.getClass().getMethod(methodName, String.class);
					method.invoke(obj, value);
				} catch (NoSuchMethodException e1) {
					method = obj.getClass().getMethod(methodName,Date.class);
					method.invoke(obj, TimeUtil.parseString2Date(value));
				} 
			}
			// A non-empty id makes this an update of an existing survey; otherwise the insert
			// returns the new id, which the option rows below link to.
			if(id!=null&&!"".equals(id)){
				dbMan.update(obj);
			}else{
				id = dbMan.insert(obj,objList.get(0).getPrefix());
				//需要分享一下
				String nownerid = WebUtils.getLoginUserId();
				// The share row is granted to the record's ownerid when one is set, and otherwise
				// to the logged-in user.
				if(obj.readProperty("ownerid")!=null&&!"".equals(obj.readProperty("ownerid"))){
					nownerid = (String) obj.readProperty("ownerid");
				}
				String shareTableName = "";
				if ("1".equals(objList.get(0).getIscustom())) {//是自定义表
					// Custom tables keep their share rows in a table named by "tp_c_sharetable"
					// followed by the data table name from index 14 onwards; standard tables
					// append "share".
					shareTableName = "tp_c_sharetable" + objList.get(0).getDatatableName().substring(14);
				} else {
					shareTableName = objList.get(0).getDatatableName() + "share";
				}
				shareTableName = (shareTableName.charAt(0)+"").toUpperCase()+shareTableName.substring(1);
				String shareTableClass = "com.meltevo.dbu.oltp."+QueryUtils.parseFieldName(shareTableName);
				CayenneDataObject share = (CayenneDataObject) Class.forName(shareTableClass).newInstance();
				share.getClass().getMethod("setParentid", String.class).invoke(share, id);
				share.getClass().getMethod("setAccesslevel", String.class).invoke(share, "All");
				share.getClass().getMethod("setRowcause", String.class).invoke(share, "Owner");
				share.getClass().getMethod("setUserorgroupid", String.class).invoke(share, nownerid);
				// Only newly inserted surveys get a share row; an update leaves existing shares as
				// they are.
				share.getClass().getMethod("setIsdeleted", Integer.class).invoke(share, 0);
				dbMan.insert(share);
			}
			
			//查一元微调明细表
			List<TpSysObject> objList2 = dbMan.query(TpSysObject.class, "schemetableName='weiresearchtab'");
			if (objList2.size() == 0) {
				sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;
			}
			
			String wrtabsql = "select * from tp_sys_schemetable o where o.schemetable_id='"+objList2.get(0).getId()+"' "+ 
			"and o.schemefield_name in('weidyid','sortseq','scores')";
			List<Map> wrtablist = dbMan.queryBySQL(wrtabsql);
			String weiresearchtabjson = vs.getString("weiresearchtabjson");
			// An empty option payload returns after the survey itself is saved, leaving any
			// existing options and votes untouched.
			if(weiresearchtabjson==null||"".equals(weiresearchtabjson)) return sr;
			
		    //循环遍历明细表json 拆字符串
		    String strarr[] = weiresearchtabjson.split("'tab'");
		    
		    for (int tabIndex = 0; tabIndex < strarr.length; tabIndex++) {
				String entityName2 = QueryUtils.parseFieldName(objList2.get(0).getDatatableName());
				entityName2 = (entityName2.charAt(0)+"").toUpperCase()+entityName2.substring(1);
				String classname2 = "com.meltevo.dbu.oltp."+entityName2;
				CayenneDataObject obj2 = (CayenneDataObject) Class.forName(classname2).newInstance();
				Method method2 = null;
				String methodName2 = "setName";
				try {
					method2 = obj2.getClass().getMethod(methodName2, String.class);
					method2.invoke(obj2, strarr[tabIndex]);
				} catch (NoSuchMethodException e2) {
					method2 = obj2.getClass().getMethod(methodName2,Date.class);
					method2.invoke(obj2, TimeUtil.parseString2Date(strarr[tabIndex]));
				}
				
				if(wrtablist!=null&&wrtablist.size()>0){
					for(int wrtabIndex=0;wrtabIndex<wrtablist.size();wrtabIndex++){
						Map wrtabmap = wrtablist.get(wrtabIndex);
						String fieldname = wrtabmap.get("schemefield_name")==null?"":wrtabmap.get("schemefield_name").toString();
						String datafield_ref = wrtabmap.get("datafield_ref")==null?"":wrtabmap.get("datafield_ref").toString();
						
						//删除关联id数据
						String delsql = "delete from "+objList2.get(0).getDatatableName()+" where "+datafield_ref+"='"+escapeSql(id)+"'";
						
						
						datafield_ref = ObjectService.parseFieldName(datafield_ref);
						String methodName3 = "set"+(datafield_ref.charAt(0)+"").toUpperCase()+datafield_ref.substring(1);
						
						if(!datafield_ref.equals("")&&"weidyid".equals(fieldname)){
							// On the first option only, all existing options of this survey and
							// all its votes are deleted, so the loop replaces the option set and
							// resets voting instead of adding to it. This happens only when
							// weidyid is among the mapped fields.
							if(tabIndex==0){
								//删除当前weidyid投票预发送记录 投票数据记录
								dbMan.queryNoneSelectBySQL(delsql);
								List<TpSysObject> objList3 = dbMan.query(TpSysObject.class, "schemetableName='weiactor'");
								if (objList3.size() == 0) {
									sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
									sr.setSuccess(false);
									return sr;
								}
								String delweiactorsql = "delete from "+objList3.get(0).getDatatableName()+
										" where id in(select id from weiactor where weidyid='"+escapeSql(id)+"')";
								dbMan.queryNoneSelectBySQL(delweiactorsql);
							}
							try {
								method2 = obj2.getClass().getMethod(methodName3, String.class);
								method2.invoke(obj2, id);
							} catch (NoSuchMethodException e1) {}
						}
						if(!datafield_ref.equals("")&&"sortseq".equals(fieldname)){
							try {
								method2 = obj2.getClass().getMethod(methodName3, String.class);
								method2.invoke(obj2, tabIndex+"");
							} catch (NoSuchMethodException e1) {}
						}
						if(!datafield_ref.equals("")&&"scores".equals(fieldname)){
							try {
								method2 = obj2.getClass().getMethod(methodName3, String.class);
								// New options always start with a score of "0", so an edit
								// discards earlier counts.
								method2.invoke(obj2, "0");
							} catch (NoSuchMethodException e1) {}
						}
					}
				}
				// Every option row is inserted and shared in the same way as the survey above,
				// using its own metadata and the new option id.
				String id2 = dbMan.insert(obj2,objList2.get(0).getPrefix());
				
				//需要分享一下
				String nownerid2 = WebUtils.getLoginUserId();
				if(obj2.readProperty("ownerid")!=null&&!"".equals(obj2.readProperty("ownerid"))){
					nownerid2 = (String) obj2.readProperty("ownerid");
				}
				String shareTableName2 = "";
				if ("1".equals(objList2.get(0).getIscustom())) {//是自定义表
					shareTableName2 = "tp_c_sharetable" + objList2.get(0).getDatatableName().substring(14);
				} else {
					shareTableName2 = objList2.get(0).getDatatableName() + "share";
				}
				shareTableName2 = (shareTableName2.charAt(0)+"").toUpperCase()+shareTableName2.substring(1);
				String shareTableClass2 = "com.meltevo.dbu.oltp."+QueryUtils.parseFieldName(shareTableName2);
				CayenneDataObject share2 = (CayenneDataObject) Class.forName(shareTableClass2).newInstance();
				share2.getClass().getMethod("setParentid", String.class).invoke(share2, id2);
				share2.getClass().getMethod("setAccesslevel", String.class).invoke(share2, "All");
				share2.getClass().getMethod("setRowcause", String.class).invoke(share2, "Owner");
				share2.getClass().getMethod("setUserorgroupid", String.class).invoke(share2, nownerid2);
				share2.getClass().getMethod("setIsdeleted", Integer.class).invoke(share2, 0);
				dbMan.insert(share2);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return sr;
	}
	
	/**
	 * 获取微信access_token
	 * @return
	 * @throws Exception
	 */
	public String getAccess_token()throws Exception{
		
		try{
			String orgId = WebUtils.getLoginUserInfo().getOrgId();
			
			//先根据orgId查询出来wxMap
			WeiOrgService weiorg = new WeiOrgService();
			Map wxMap = weiorg.getWeiorgByOrgId(orgId);
			//取得微信token
			String weiXinGZId = wxMap.get("weixinGZId").toString();
			String appId = wxMap.get("appId").toString();
			String appSecret = wxMap.get("appSecret").toString();
			ServiceResult sr = ApiTools.getAccess_token(weiXinGZId,appId,appSecret);
			String access_token = (String) sr.get("access_token");
			return access_token;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 分页查询微信调研的信息
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryWeixinResearchByPage(ValueSet vs)throws Exception{
		
		ServiceResult sr = new ServiceResult();
		String page = vs.getString("page");
		String pagenum = vs.getString("pagenum");
		String stage = vs.getString("stage");
		
		if(page==null||"".equals(page)){
			page="10";
		}
		if(pagenum==null||"".equals(pagenum)){
			pagenum="1";
		}
		
		int num = Integer.parseInt(page);
		int num2 = Integer.parseInt(pagenum);
		
		// Works like queryList, but with a page size taken from the caller instead of the fixed
		// ten.
		int startpagenum = num*(num2-1);
		int endpagenum = num*num2;
		
		// There is no is_deleted condition here, so deleted surveys are included.
		String sql = " select id,name,expiresdate,polltype,stage,img from "+
					"(select t.* from "+
					"(select id,name,expiresdate,polltype,stage,img,rownum as rn from weiresearch " +
					"where stage like '%"+escapeSql(stage)+"%' order by expiresdate desc ) t where rn>"+startpagenum+" and rn<="+endpagenum+") ";
		
		List<Map> list = dbMan.queryBySQL(sql);
		sr.put("list", list);
		return sr;
	}
	
	/**
	 * 转义SQL字符串字面量中的单引号，null原样返回
	 * @param value
	 * @return
	 */
	private static String escapeSql(String value){
		if(value==null) return null;
		return value.replace("'", "''");
	}

}
