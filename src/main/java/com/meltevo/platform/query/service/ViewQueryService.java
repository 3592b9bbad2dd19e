/*
 * Builds the paged list-view SQL and a matching count SQL for one object and view, scoped to the
 * user given to the constructor. That user's DBMan and id feed every helper call. The select comes
 * from QueryWidget, with extra debug columns on request. Both statements then receive the same
 * share, view-filter and view-condition clauses, and ordering goes only into the main statement.
 */
package com.meltevo.platform.query.service;

import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.syseg.dbmanage.DBMan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewQueryService {
	DBMan dbman;
	UserInfo ui;
	
	public ViewQueryService(UserInfo userInfo){
		ui=userInfo;
		dbman=new DBMan(ui);
	}
	/**
	 * 根据表id和字段list构造分页查询的sql 
	 * @param fieldList
	 * @param obj
	 * @param view
	 * @param sort 排序字段
	 * @param dir 排序方式
	 * @param shareSQL
	 * @param searchKeyWord
	 * @param debug
	 * @return 返回Map{sql, countsql(查询总数的SQL),debuglist(debug字段list)debugsql(verify sql)}
	 * @throws Exception 
	 */
	public Map getPagedQuerySQL(List<TpSysSchemetable> fieldList,TpSysObject obj,TpSysView view,String sort,String dir,String shareSQL,String searchKeyWord,boolean debug) throws Exception{
		// The t0 alias must match the alias passed to QueryWidget, so that every clause appended
		// below applies to both statements.
		String alias="t0";
		Map map=new HashMap();
		StringBuffer countSql=new StringBuffer("select t0.id from "+obj.getSchemetableName()+" "+alias+" where "+alias+".is_deleted='0'");
		
		QueryWidget qw=new QueryWidget();
		StringBuffer sql=new StringBuffer();
		if(debug){
			// In debug mode the map QueryWidget returns becomes the result map, so its sql and
			// debuglist entries are returned as well.
			map=qw.getListViewDebugQuerySQL(dbman,ui.getUserId(), obj.getSchemetableName(), fieldList,false,alias);
			sql.append((String)map.get("sql"));
			List<String> list=(List<String>) map.get("debuglist");
			StringBuffer tempsql=new StringBuffer("select id");
			for(int i=0;i<list.size();i++){
				tempsql.append(",").append(list.get(i));
			}
			// debugsql selects id plus each debug column and ends at t0.id=, so the caller must
			// append a record id.
			tempsql.append(" from "+obj.getSchemetableName()+" t0 where t0.id=");			
			map.put("debugsql", tempsql.toString());
		}else{			
			sql.append(qw.getListViewQuerySQL(dbman,ui.getUserId(), obj.getSchemetableName(), fieldList,false,alias));			
		}		
		if(shareSQL!=null&&!"".equals(shareSQL)){
			sql.append(" and "+alias+".id in("+shareSQL+")");
			countSql.append(" and "+alias+".id in("+shareSQL+")");
		}		
		// Apart from the fixed id compared here, every view gets the istask split for event/task
		// objects. Filter 1 limits it to rows owned by the user and filter 2 to rows the user
		// created.
		if(!"00000000000000000000".equals(view.getId()) ){			
			if("event".equals(obj.getId())){
				sql.append(" and "+alias+".istask='0' ");
				countSql.append(" and "+alias+".istask='0' ");
			}
			if("task".equals(obj.getId())){
				sql.append(" and "+alias+".istask='1' ");
				countSql.append(" and "+alias+".istask='1' ");
			}
			if("1".equals(view.getFilter())){
				sql.append(" and "+alias+".ownerid='"+ui.getUserId()+"' ");
				countSql.append(" and "+alias+".ownerid='"+ui.getUserId()+"' ");
			}
			if("2".equals(view.getFilter())){
				sql.append(" and "+alias+".createbyid='"+ui.getUserId()+"' ");
				countSql.append(" and "+alias+".createbyid='"+ui.getUserId()+"' ");
			}
		}
		
		// 根据该视图中的过滤条件构造过滤条件的SQL
		ConditionUtilsService c = new ConditionUtilsService(ui);
		String where = c.getWhereSQLFromConditions(view.getId(),obj.getId(),alias);
		if(StringUtils.isNotNullAndEmpty(where.trim())) {
			sql.append(" and " + where);
			countSql.append(" and " + where);
		}
		
		if(searchKeyWord!=null && !"".equals(searchKeyWord)){
			// With a keyword, the count query wraps the finished, ordered main query, so the
			// keyword filter also limits the count. Without one, the separately built countSql
			// lacks the ORDER BY.
			String SearchKeySQL=QueryUtilService.getSearchKeySQL(dbman,ui.getUserId(),fieldList,searchKeyWord,alias,debug);
			sql.append(" and ("+SearchKeySQL+")");
			sql.append(QueryUtilService.getOrderBySQL(dbman,ui.getUserId(),fieldList,sort,dir,alias));
			String retcsql="select "+alias+".id from ("+sql.toString()+") "+alias;
			
		
			map.put("sql", sql.toString());
			map.put("countsql",retcsql);
		}else{
			sql.append(QueryUtilService.getOrderBySQL(dbman,ui.getUserId(),fieldList,sort,dir,alias));
			map.put("sql", sql.toString());
			map.put("countsql", countSql.toString());
		}
		
		return map;
	}
}
