package com.meltevo.platform.modcustomforecast.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.ListRange;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.query.service.QueryWidget;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.platform.ui.setup.service.tab.TabService;
import com.meltevo.platform.view.service.ViewService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomForecastService extends BaseService {
 	
	
	/**
	 * 根据视图，条件等，获得当前页的记录，如果传递进来的视图信息中不带有给出当前页，那么给默认返回
	 */
	public ServiceResult queryByView(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		try {
			String startDate=(String)vs.get("startDate");
			String endDate=(String)vs.get("endDate");
			String foredate=(String)vs.get("foredate");
			String foretype=(String)vs.get("foretype");
			String cpxl=(String)vs.get("cpxl");
			String userid=(String)vs.get("userid");
			
			String rqtcondtion=" 1=1 ";
			
			String where=" t0.ownerid='"+String.valueOf(userid).replace("'", "''")+"'";
			
			Map<String, ?> mnMap= queryManager(userid);

			Map<String, ?> manager= (Map<String, ?> )mnMap.get("manager");
			
			if(manager!=null){
				 where=" t0.ownerid in ("+mnMap.get("usersql")+")";
			}
			
			String cpxlsql="";
			if(!"all".equals(cpxl)&&"1".equals(foretype)){
				if(!"".equals(cpxl)){
					
					List<Map>  cpxls=queryBySQL("select id,codevalue from tp_sys_code where id='"+String.valueOf(cpxl).replace("'", "''")+"'");
					String queryxl=cpxl;
					if(cpxls.size()>0){
						queryxl=(String) cpxls.get(0).get("codevalue");
					}
					cpxlsql=" and p.product2 in (select id from product po where po.cpxl='"+String.valueOf(queryxl).replace("'", "''")+"')";
				}else{
				    cpxlsql=" and p.product2 in (select id from product po where po.cpxl is null )";
				 }
			}
			if("1".equals(foredate)){
				
			rqtcondtion+=" and  (((select count(p.id) from opportunitypdt p where t0.id=p.opportunity)=0 " +
			 		" and t0.jsrq >=to_date('"+String.valueOf(startDate).replace("'", "''")+"','yyyy-MM-dd') " +
			 		" and t0.jsrq <to_date('"+String.valueOf(endDate).replace("'", "''")+"','yyyy-MM-dd'))  " +
			 		" or t0.id in (select opportunity from opportunitypdt p where "+
			 		" p.servicedate >=to_date('"+String.valueOf(startDate).replace("'", "''")+"','yyyy-MM-dd') "+
			 		" and p.servicedate <to_date('"+String.valueOf(endDate).replace("'", "''")+"','yyyy-MM-dd') "+cpxlsql+" )  "+
			 				" ) " ;
			}else{
				rqtcondtion+=" and  ((select count(p.id) from opportunitypdt p where t0.id=p.opportunity)=0 " +
				" or t0.id in (select opportunity from opportunitypdt p where  1=1 "+cpxlsql+" )  "+
			 	 " ) " 
			 	 +" and t0.jsrq >=to_date('"+String.valueOf(startDate).replace("'", "''")+"','yyyy-MM-dd') " +
			 		" and t0.jsrq <to_date('"+String.valueOf(endDate).replace("'", "''")+"','yyyy-MM-dd')  ";
			}
			QueryUtilService util = new QueryUtilService();
			
			String profileId = vs.getUserInfo().getProfileId();
			String prefix = "002";//机会对象
			String viewId = null;
			if (vs.get("viewId") != null && !vs.get("viewId").equals("")) {
				viewId = (String) vs.get("viewId");
			}

			int page = (int) vs.get("page");
			int pageSize = (int) vs.get("pageSize");
			String dir = "";
			String sort = "";
			if (vs.get("sort") != null && !vs.get("sort").equals("")) {
				dir = (String) vs.get("dir");
				sort = QueryUtils.restoreFieldName((String) vs.get("sort"));
			}
			List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + prefix + "'");
			if (objList.size() == 0) {  //对象不存在
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;
			}
			String objid = objList.get(0).getId();
			vs.getUserInfo();

			String sql = "";//完整的查询sql
			boolean query = false;
			boolean queryAll = false;
			// 判断当前用户是否有查看该对象的数据的权限,根据角色和访问[accessable权限控制，包括编辑和授权]
			String accessable = objList.get(0).getAccessable(); //0、私有，1、公有，只读，2，公有，可读写   
			boolean hierarchies = objList.get(0).getHierarchies();//对象是否支持层级
			String shareSQL = "";//共享的定义
			String[] arrays = null;

			if ("0".equals(objList.get(0).getIsDeleted())) {//未删除
				List<TpSysProfileInfoset> profileObjServiceList = query(TpSysProfileInfoset.class,
						"profileId='" + profileId + "' and relateId='" + objid + "' and isenable='1'");
				Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
				query = (boolean) permMap.get("query");
				queryAll = (boolean) permMap.get("queryAll");
			}

			if (query || queryAll) {

			} else {
				ValueSet vs1 = new ValueSet();
				Map session = WebUtils.getSession();
				vs1.put("profileId", profileId);
				vs1.put("appId", session.get("COMMON_APPID"));
				TabService tabService = new TabService();
				session.put("COMMON_TABLIST", tabService.getVisibleTabs(vs1).get("tabList"));

				sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
				sr.setSuccess(false);
				return sr;
			}

			// 如果该对象权限为公有，默认权限为查询所有
			if (accessable.equals("1") || accessable.equals("2"))
				queryAll = true;
			
			//只有查询所有或者对于自己拥有的记录有查询权限
			if (queryAll || (!queryAll && query)) {

			} else {
				sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
				sr.setSuccess(false);
				return sr;
			}

			TpSysView curView = null;
			List<TpSysSchemetable> fieldList = null;
            //查询我的赢率一览，和查询所有的机会分开
			if ("allalex".equals(viewId)) {
				arrays = new String[]{"name","khmc","jine","jsrq","jieduan","forecasttype","ownerid"};

				fieldList = query(TpSysSchemetable.class,"(schemefieldName='name' or schemefieldName='khmc' or schemefieldName='jine' or schemefieldName='jsrq' or schemefieldName='jieduan' or schemefieldName='forecasttype' or schemefieldName='ownerid') and schemetableId='" + objList.get(0).getId() + "'");

				List<TpSysSchemetable> fieldList1 =new ArrayList<>();
				for (String fname : arrays) {
					for (TpSysSchemetable ts : fieldList) {
						if(fname.equals(ts.getSchemefieldName())){
							fieldList1.add(ts);
							break;
						}
					}
				}
				fieldList=fieldList1;
			} else {
							// 查询所有视图
				ViewService viewService = new ViewService();
				List<TpSysView> viewList = viewService.getPerViewList(objid + "_forecast");
				// 所有这里需要判断
				if ("00000000000000000000".equals(viewId)) {
					curView = new TpSysView();
					curView.setId("00000000000000000000");
				} else if (viewId != null) {
					boolean flag = false;
					for (TpSysView view : viewList) {
						if (view.getId().equals(viewId)) {
							flag = true;
							curView = view;
							break;
						}
					}
					if (!flag) {
						sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
						return sr;
					}
				}

				SecurityService sec = SecurityService.getIntance();

				boolean canModify = false;
				// 如果不是所有视图
				if (!"00000000000000000000".equals(viewId)) {
					if (viewId != null) {
						canModify = sec.getViewPermission(viewId);
					} else {
						if (viewList.size() > 0)
							canModify = sec.getViewPermission(viewList.get(0).getId());
					}
				}
				sr.put("canModify", canModify);
				fieldList = util.getFieldByViewId(objid, profileId, viewId, viewList);
			}

			List<Map> listObj = new ArrayList<>();
			// 这里作一次判断,视图是必传参数
			if (viewId != null) {
				String searchKeyWord = "";
				if (vs.get("searchKeyWord") != null) {
					searchKeyWord = (String) vs.get("searchKeyWord");//搜索的关键字
				}				

				if ("allalex".equals(viewId)) {
					// 先把查询语句查出来
					StringBuffer sqltr = new StringBuffer();
					//查询总数的语句
					StringBuffer countSql = new StringBuffer("select t0.id " + " from "
							+ objList.get(0).getSchemetableName() + " t0" + " where t0.is_deleted='0' ");
					QueryWidget qw = new QueryWidget();
					sqltr.append(qw.getSearchQuerySQL(new DBMan(userInfo), userInfo.getUserId(),
							objList.get(0).getSchemetableName(), fieldList, false));
					// 需要拼接共享条件
					if (shareSQL != null && !"".equals(shareSQL)) {
						sqltr.append(" and t0.id in (" + shareSQL + ")");
						countSql.append(" and t0.id in (" + shareSQL + ")");
					}
					// 我的机会和管理的机会条件
					sqltr.append(" and " + where);
					countSql.append(" and " + where);					
					//预测日期范围条件 
					sqltr.append(" and " + rqtcondtion);
					countSql.append(" and " + rqtcondtion);
					// 拼接排序
					DBMan dbman = new DBMan(userInfo);
					String orderby = QueryUtilService.getOrderBySQL(dbman, userInfo.getUserId(), fieldList, sort, dir,
							null);
					sqltr.append(orderby);
					try {
						listObj = queryBySQL(sqltr.toString(), countSql.toString(), page, pageSize);
					} catch (Exception ex) {
						sqltr.delete(0, sqltr.length());
						sqltr.append(qw.getDebugSearchQuerySQL(new DBMan(userInfo), userInfo.getUserId(),
								objList.get(0).getSchemetableName(), fieldList, false));
						countSql.delete(0, countSql.length());
						countSql.append("select t0.id " + " from " + objList.get(0).getSchemetableName() + " t0"
								+ " where t0.is_deleted='0' ");
						sqltr.append(shareSQL);
						countSql.append(shareSQL);
						sqltr.append(" and " + rqtcondtion);
						countSql.append(" and " + rqtcondtion);
						sqltr.append(orderby);
						listObj = queryBySQL(sqltr.toString(), countSql.toString(), page, pageSize);
					}
				} else {
					Map map = getPagedQuerySQL(fieldList, objList.get(0), curView, sort, dir, shareSQL,
							searchKeyWord, where,rqtcondtion, false,userid);

					//尝试用正常的模式进行查询，如果能不查询出来，就说明没有问题
					try{
						listObj = queryBySQL((String) map.get("sql"), (String) map.get("countsql"), page, pageSize);	
					}catch(Exception e){
						e.printStackTrace();
						//如果不能查询出来，就使用容错模式
						map = getPagedQuerySQL(fieldList, objList.get(0), curView, sort, dir, shareSQL, searchKeyWord, where, rqtcondtion, true,userid);
						listObj = queryBySQL((String) map.get("sql"), (String) map.get("countsql"), page, pageSize);
						String debugsql=(String) map.get("debugsql");
						for(int i=0;i<listObj.size();i++){
							try{
								List<Map> tlist = queryBySQL(debugsql+"'"+listObj.get(i).get("id")+"'");
								if(tlist.size()>0){
									for(Object o:tlist.get(0).keySet()){
										listObj.get(i).put(o, tlist.get(0).get(o));
									}
								}
							}catch(Exception e2){
								//如果单一取值的时候，仍然出现了问题
								List<String> fieldlist=(List<String>) map.get("debuglist");
								
								for(int k=0;k<fieldlist.size();k++){
									//字段名称
									String fieldapi=fieldlist.get(k).substring(fieldlist.get(k).indexOf(" as ")+4);											
									try{
										List<Map> tlist = queryBySQL("select "+fieldlist.get(k)+" from "+objList.get(0).getSchemetableName()+" t0 where t0.id='"+listObj.get(i).get("id")+"'");
										if(tlist.size()>0){
											listObj.get(i).put(fieldapi, tlist.get(0).get(fieldapi));
										}else{
											listObj.get(i).put(fieldapi, "");
										}
									}catch(Exception e1){
										listObj.get(i).put(fieldapi, "#ERROR");
									}
								}
							}
						}
					}
				}
				sr.put("totalCount", totalCount);
			}
			ListRange<Map> returnList = new ListRange<Map>();
			returnList.setList((List<Map>) listObj);
			returnList.setTotalSize(totalCount);
			returnList.setSuccess(true);

			sr.put("list", returnList);
			sr.setSuccess(true);

		} catch (Exception ex) {
			ex.printStackTrace();
			CCLog.wSystemErrorLog(userInfo, "\u9884\u6d4b-\u89c6\u56fe\u6570\u636e\u67e5\u8be2\u529f\u80fd\u51fa\u9519", ex);
		}
		return sr;
	}

	
	/**
	 * 带条件查询的sql
	 * 
	 */
	public Map getPagedQuerySQL(List<TpSysSchemetable> fieldList, TpSysObject obj, TpSysView view, String sort,
			String dir, String shareSQL, String searchKeyWord, String where,String rqtcondtion, boolean debug,String userid) throws Exception {
		String alias = "t0";
		Map map = new HashMap();
		StringBuffer countSql = new StringBuffer("select t0.id" + " from " + obj.getSchemetableName() + " " + alias
				+ " where " + alias + ".is_deleted='0'");
		QueryWidget qw = new QueryWidget();
		StringBuffer sql = new StringBuffer();
		DBMan dbman = new DBMan(userInfo);
		if (debug) {
			map = qw.getListViewDebugQuerySQL(dbman, userInfo.getUserId(), obj.getSchemetableName(), fieldList, false,
					alias);
			sql.append((String) map.get("sql"));
			List<String> list=(List<String>) map.get("debuglist");
			
			StringBuffer tempsql=new StringBuffer("select id");
			
			for(int i=0;i<list.size();i++){
				tempsql.append(","+list.get(i));
			}
			tempsql.append(" from "+obj.getSchemetableName()+" t0 where t0.id=");
			
			map.put("debugsql", tempsql.toString());
		} else {
			sql.append(qw.getListViewQuerySQL(dbman, userInfo.getUserId(), obj.getSchemetableName(), fieldList, false,
					alias));
		}
		// 需要拼接共享条件
		if (shareSQL != null && !"".equals(shareSQL)) {
			sql.append(" and " + alias + ".id in(" + shareSQL + ")");
			countSql.append(" and " + alias + ".id in(" + shareSQL + ")");
		}

		if (where != null && !"".equals(where)) {
			sql.append(" and "+where);
			countSql.append(" and "+where);
		}
		sql.append(" and " + rqtcondtion);
		countSql.append(" and " + rqtcondtion);
		//只有全体，和个人视图才可以附加筛选
		if(!"00000000000000000000".equals(view.getId())&&"1".equals(view.getFilter())){
			sql.append(" and " + alias + ".ownerid='"+String.valueOf(userid).replace("'", "''")+"' ");
			countSql.append(" and " + alias + ".ownerid='"+String.valueOf(userid).replace("'", "''")+"' ");
		}
		//后边拼接查询条件
		ConditionUtilsService c = new ConditionUtilsService(userInfo);
		
		String condition=c.getWhereSQLFromConditions(view.getId(), obj.getId(), alias);
		
		if(StringUtils.isNotNullAndEmpty(condition.trim())){
			sql.append(" and "+condition);
			countSql.append(" and "+condition);			
		}

		if (searchKeyWord != null && !"".equals(searchKeyWord)) {
			//拼接查询关键字
			String SearchKeySQL = QueryUtilService.getSearchKeySQL(dbman, userInfo.getUserId(), fieldList, searchKeyWord, alias,debug);
			sql.append(" and (" + SearchKeySQL + ")");
			// 后面拼接排序字段
			sql.append(QueryUtilService.getOrderBySQL(dbman, userInfo.getUserId(), fieldList, sort, dir, alias));
			String retcsql = "select " + alias + ".id from (" + sql.toString() + ") " + alias;
			map.put("sql", sql.toString());
			map.put("countsql", retcsql);
		} else {
			sql.append(QueryUtilService.getOrderBySQL(dbman, userInfo.getUserId(), fieldList, sort, dir, alias));
			map.put("sql", sql.toString());
			map.put("countsql", countSql.toString());
		}
		return map;

	}



	public static void main(String[] args) {
		
		Calendar cal = Calendar.getInstance();
		System.out.println("=====>"+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime()));
		
		System.out.println("dq===>"+(cal.get(Calendar.MONTH)+1));
		
		cal.add(Calendar.MONTH,+2);
		
		
		System.out.println("dq+3===>"+(cal.get(Calendar.MONTH)+1));


	}


	public ServiceResult editTotal(ValueSet vs) {		
		ServiceResult sr= new ServiceResult();
		String userid=(String)vs.get("userid");
		
		String	director=(String)vs.get("director");
				
		// 未指定负责人时默认为当前用户
		if(director==null||"".equals(director)){
			
					vs.put("director", userid);
					director=userid;
		}
			if(director!=null&&!"".equals(director)){
				
				return editTotalmNew(vs,sr);
				
				}		
		return sr;
	}


	
}
