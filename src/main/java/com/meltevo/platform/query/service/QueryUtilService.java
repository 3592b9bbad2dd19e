/*
 * Builds and runs SQL for list and search screens. It works out which schema fields a view shows
 * to a profile. It turns those fields into select, count, keyword-search and order-by text, and
 * reads object, picklist, label and button metadata. getFieldByViewId yields TpSysSchemetable
 * rows, which feed getPagedQuerySQL or getQuerySQL; those call getQuerySQLByFields,
 * getSearchKeySQL and getOrderBySQL, and getFormulaVals later fills formula columns in fetched
 * rows. The userInfo field, fixed when the instance is built, drives the owner filters, default
 * profile lookups and the services created per call. Localized labels come from joining a default
 * row (isdefault='1') to a row for the current language (isdefault='0') and using the default text
 * when no translated row matches.
 */
package com.meltevo.platform.query.service;

import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysCustomSearchObjects;
import com.meltevo.dbu.oltp.TpSysMultiLang;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.dbu.oltp.TpSysViewField;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.expression.ExpressionResolve;
import com.meltevo.platform.common.expression.parse.FunctionParse;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.common.service.Currency;
import com.meltevo.platform.layout.component.SelectOption;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 查询工具公用类
 */
public class QueryUtilService extends BaseService{

	private static final long serialVersionUID = -6097555073864223235L;
	/**
	 * User whose id and profile feed the owner filters, ConditionUtilsService, DBMan and
	 * ExpressionResolve; getFormulaVals is the one place that allows it to be null.
	 */
	private UserInfo userInfo;
	
	
	/**
	 * Returns a fresh instance on every call, so each one captures whichever login user WebUtils
	 * reports at that moment.
	 */
	public static QueryUtilService getIntance() {
		return new QueryUtilService();
	}
	
	public QueryUtilService() {
		// The user is read once here; later changes to the login user do not reach this instance.
		this.userInfo = WebUtils.getLoginUserInfo();
	}
	
	public QueryUtilService(UserInfo userInfo) {
		this.userInfo = userInfo;
		// Passes the same user to the base class as well, so inherited query helpers and the local
		// field agree.
		this.setUserInfo(userInfo);
	}
	
	// 转义sql字符串常量中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a '...' literal, e.g. O'Brien
		// becomes O''Brien; null stays null, which string concatenation then writes as the text
		// null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 根据视图获取字段
	 * 
	 */
	public List<TpSysSchemetable> getFieldByViewId(String objid, String profileId,
			String viewId, List<TpSysView> viewList) throws Exception {
		// Picks the field source in three steps: a real view id passed in, else the first view in
		// viewList, else only the object's name field. viewList must be non-null unless a real
		// view id is given, and the last branch adds an entry to the caller's list.
		String sql = "";
		if(viewId!=null && !viewId.equals("") && !viewId.equals("00000000000000000000")) {
			// Takes the view's fields minus those the profile marks visible='0' for this object.
			// It joins them to schema rows that are not deleted and are enabled, and keeps the
			// view's seq order; nvl makes this Oracle-dialect SQL.
			sql = " select * from  (select * from tp_sys_view_field t0 where t0.view_id='"+escapeSql(viewId)+"' ";
			sql += " and field_id not in ";
			sql += "(select field_id from tp_sys_profile_field where profile_id='"+escapeSql(profileId)+"' and obj_id='"+escapeSql(objid)+"' and visible='0')";
			sql += " order by seq asc) t2, ";
			sql += " tp_sys_schemetable t1 ";
			sql += " where t1.id=t2.field_id ";
			sql += " and nvl(t1.is_deleted,0)='0'";
			sql += " and t1.field_state='enable'";
			sql += " order by t2.seq";
		} else if(viewList.size()>0){
			//默认选择第一个视图
			viewId = viewList.get(0).getId();
			//按视图查询字段
			sql = " select * from  (select * from tp_sys_view_field t0 where t0.view_id in('"+escapeSql(viewList.get(0).getId())+"') ";
			// Same filtering as the first branch, but applied to the first view in the caller's
			// list.
			sql += " and field_id not in ";
			sql += "(select field_id from tp_sys_profile_field where profile_id='"+escapeSql(profileId)+"' and obj_id='"+escapeSql(objid)+"' and visible='0')";
			sql += " order by seq asc) t2, ";
			sql += " tp_sys_schemetable t1 ";
			sql += " where t1.id=t2.field_id ";
			sql += " and nvl(t1.is_deleted,0)='0'";
			sql += " and t1.field_state='enable'"; 
			sql += " order by t2.seq"; 
		} else {
			//没有视图时只取name字段，并加入"全部"视图
			sql = "select * from tp_sys_schemetable where schemetable_id='"+escapeSql(objid)+"' and schemefield_name='name'";
			// Reached only when no usable view id was passed and viewList is empty, so the
			// caller's list gains one all-records pseudo-view whose label is 全部 for zh and All
			// otherwise.
			if(viewId==null||viewId.equals("")||viewId.equals("00000000000000000000")) {
				TpSysView view = new TpSysView();
				view.setId("00000000000000000000");
				if("zh".equals(LocalUtils.getCurrentLanguage())) {
					view.setLabel("全部");
				} else {
					view.setLabel("All");
				}
				viewList.add(view);
			}
		}
		
		List<Map> list = queryBySQL(sql);
		list.size();

		// Each row becomes a TpSysSchemetable through BeanUtils.mapToBean, in the order the SQL
		// returned.
		List<TpSysSchemetable> fieldList = new ArrayList<TpSysSchemetable>();
		for(Map map : list) {
			fieldList.add((TpSysSchemetable) BeanUtils.mapToBean((Map) map, TpSysSchemetable.class));
		}
		
		return fieldList;
	}

	/**
	 * 取得分页查询的sql和检查总记录数的sql
	 * 
	 */
	public List<String> getPagedQuerySQL(List<TpSysSchemetable> fieldList, 
			TpSysObject obj, String profileId, TpSysView view, String sort,
			String dir, boolean queryAll, String shareSQL, String searchKeyWord) throws Exception { 
		// Returns two strings by position: index 0 is the data SQL with its order by, index 1 is a
		// count SQL that selects only t0.id under the same filters.
		List<String> pagedsqls = new ArrayList<String>();
		
		StringBuffer sbSql = null;
		//获取总页数的sql
		StringBuffer countSql = new StringBuffer("select t0.id from "+ obj.getSchemetableName() +" t0 ");
		//获取数据的sql
		sbSql = new StringBuffer("select ");
		
		//组合sql
		List<TpSysViewField> tlist = query(TpSysViewField.class,"viewId='"+view.getId()+"'");
		// b adds a comma before every apiname except the first, so the select list follows the
		// order the view fields were returned in.
		boolean b = false;
		for(int i=0;i<tlist.size();i++){
			if(b){
				sbSql.append(",");
			}
			sbSql.append(tlist.get(i).getApiname());
			b=true;
		}
		
		// Both statements use alias t0 and the same is_deleted filter, so every later append with
		// the same text narrows data and count alike.
		sbSql.append(" from "+ obj.getSchemetableName() +" t0  where t0.is_deleted='0' ");
		countSql.append(" where t0.is_deleted='0' ");
		
		ConditionUtilsService c = new ConditionUtilsService(userInfo);
		//查询条件相关设置
		String where = c.getWhereSQLFromConditions(view.getId(), obj.getId(), "t0");
		
		//共享过滤条件
		if(shareSQL!=null && !"".equals(shareSQL)) {
			// shareSQL is placed inside t0.id in(...), so it must be a subquery or list that
			// yields record ids.
			sbSql.append(" and t0.id in("+ shareSQL +")");
			countSql.append(" and t0.id in("+ shareSQL +")");
		}
		
		//如果不是全部，则判断是否过滤数据
		if(!"00000000000000000000".equals(view.getId())) {
			//看视图中是否已设置了只有自己的相关条件
			if("1".equals(view.getFilter())){
				// The owner restriction applies only to a real view (not the all-records
				// pseudo-view) whose filter flag is "1".
				sbSql.append(" and ownerid='"+userInfo.getUserId()+"' ");
				countSql.append(" and ownerid='"+userInfo.getUserId()+"' ");				
			}
		}
		
		DBMan dbman = new DBMan(userInfo);
		
		// 搜索关键字
		String searchKeySQL = this.getSearchKeySQL(dbman, userInfo.getUserId(), fieldList, searchKeyWord, null, false);
		sbSql.append(searchKeySQL);
		countSql.append(searchKeySQL);
		
		//条件不为空时，并且不只是空格时
		if(StringUtils.isNotNullAndEmpty(where.trim())) {
			sbSql.append(" and " + where);
			countSql.append(" and " +where);
		}
		
		// Only the data statement is ordered; the count statement needs no ordering.
		String orderbySql = this.getOrderBySQL(dbman, userInfo.getUserId(), fieldList, sort, dir, null);
		sbSql.append(orderbySql);
		
		pagedsqls.add(sbSql.toString());
		pagedsqls.add(countSql.toString());
		
		return pagedsqls;
	}
	
	//取得查询sql（非分页）
	public String getQuerySQL(List<TpSysSchemetable> fieldList, 
			TpSysObject obj, String profileId, TpSysView view, String sort,
			String dir, boolean queryAll, String shareSQL, String searchKeyWord) throws Exception { 
		StringBuffer sbSql = new StringBuffer("");

		//如果排序字段传的是解析后的字段名，要把它转为字段名称，否则查询时会出错
		if(sort != null && !sort.equals("")) {
			for(int i=0; i<fieldList.size(); i++) {
				if(QueryUtils.parseFieldName(fieldList.get(i).getSchemefieldName()).equals(sort)) {
					sort = fieldList.get(i).getSchemefieldName();
					break;
				}
			}
		}
		sbSql.append(this.getQuerySQLByFields(fieldList, obj));
		sbSql.append(" where t0.is_deleted='0'");
		// Opens a (1=1 group that holds the owner test and shareSQL and is closed after them. Here
		// shareSQL is appended as-is, so it must start with its own and/or connective.
		sbSql.append(" and (1=1 ");
		if(!queryAll) {
			// When queryAll is false, only rows owned by the current user are kept.
			sbSql.append(" and ownerid='"+userInfo.getUserId()+"' ");
		}
		
		ConditionUtilsService c = new ConditionUtilsService(userInfo);
		String where = c.getWhereSQLFromConditions(view.getId(), obj.getId(), "t0");
		
		//共享过滤条件
		if(shareSQL!=null && !shareSQL.equals("")) {
			sbSql.append(shareSQL);
		}
		
		sbSql.append(") ");
		
		// Same view-level owner filter as in the paged query, placed after the closing
		// parenthesis.
		if(!"00000000000000000000".equals(view.getId())) {
			if("1".equals(view.getFilter())){
				sbSql.append(" and ownerid='"+userInfo.getUserId()+"' ");
			}
		}
		DBMan dbman = new DBMan(userInfo);
		
		// 搜索关键字
		String searchKeySQL = this.getSearchKeySQL(dbman, userInfo.getUserId(), fieldList, searchKeyWord, null, false);
		sbSql.append(searchKeySQL);
		
		//条件不为空时，并且不只是空格时
		if(StringUtils.isNotNullAndEmpty(where.trim())) {
			sbSql.append(" and "+ where);
		}
		
		// Ordering is resolved against fieldList, so sort must be the raw field name mapped above.
		String orderbySql = this.getOrderBySQL(dbman, userInfo.getUserId(), fieldList, sort, dir, null);
		sbSql.append(orderbySql);
		
		return sbSql.toString();
	}
	
	// 搜索关键字
	public static String getSearchKeySQL(DBMan dbman, String userid, List<TpSysSchemetable> fieldList, String searchKeyWord, String alias, boolean debug) {
		// A null alias means t0, and dots are removed, so "t1." becomes "t1" before being joined
		// with ".column".
		if(alias == null) {
			alias = "t0";
		} else if(alias.indexOf(".") != -1) {
			alias = alias.replace(".", "");
		}
		StringBuffer sbSql = new StringBuffer();
		
		// A null or blank keyword yields an empty string, which leaves the caller's SQL unchanged.
		if(searchKeyWord != null && !"".equals(searchKeyWord.trim())) {
			// Quotes are doubled, then the text is trimmed and uppercased to match the upper(...)
			// columns below, e.g. "  acme " becomes like '%ACME%', a case-insensitive contains.
			searchKeyWord = searchKeyWord.replace("'", "''").trim();
			searchKeyWord = searchKeyWord.toUpperCase();
			
			// hasfrist puts " or " before every clause except the first. The returned text is the
			// bare or-chain, with no enclosing parentheses and no leading connective.
			boolean hasfrist = false;
			for(TpSysSchemetable field : fieldList) {
				// The id field and fields typed D or F are never searched.
				if("id".equalsIgnoreCase(field.getSchemefieldName()) || "D".equals(field.getSchemefieldType()) || "F".equals(field.getSchemefieldType())) {
					continue;
				}
				// Type R always matches against the recordtype column's name in tp_sys_recordtype,
				// whatever the field's own name is.
				if("R".equals(field.getSchemefieldType())) {
					if(hasfrist) {
						sbSql.append(" or ");
					}
					sbSql.append(" upper((select r.name from tp_sys_recordtype r where r.id="+ alias +".recordtype)) " +
							"like '%"+ searchKeyWord +"%'");
					hasfrist = true;
					
					continue;
				}
				if("Y".equals(field.getSchemefieldType()) || "M".equals(field.getSchemefieldType())) {
					// Each Y or M field costs one metadata query to find the lookup object's
					// table; if no object is found, the field adds no clause.
					List<Map> objlist = dbman.queryBySQL("select o.id,o.schemetable_name as apiname from tp_sys_object o where o.id='"+ field.getLookupObj() +"'");
					if(objlist.size() > 0) {
						if(hasfrist) {
							sbSql.append(" or ");
						}
						sbSql.append(" upper((select tt00.name from "+ objlist.get(0).get("apiname") +" tt00 where tt00.id="+ alias +"."+ field.getSchemefieldName() +")) " +
								"like '%"+ searchKeyWord +"%'");
						hasfrist = true;
					}
					
					continue;
				}
				if("C".equals(field.getSchemefieldType()) || "Z".equals(field.getSchemefieldType())) {
					// Type C and Z fields read execute_expression (key executeExpression in the
					// row map) and expand it with QueryWidget.replaceFormulaOrSummary. When debug
					// is true, or the expression is null, they add nothing.
					if(!debug) {
						List<Map> list = dbman.queryBySQL("select s.execute_expression from tp_sys_schemetable s where s.id='"+ field.getId() +"'");
						if(list.size() > 0 && list.get(0).get("executeExpression") != null) {
							if(hasfrist) {
								sbSql.append(" or ");
							}
							sbSql.append(" upper((" + QueryWidget.replaceFormulaOrSummary(dbman, (String)list.get(0).get("executeExpression")) + ")) " +
									"like '%"+ searchKeyWord +"%'");
							hasfrist = true;
						}
					}
					
					continue;
				}
				if(hasfrist) {
					sbSql.append(" or ");
				}
				// Every other type compares the raw column, e.g. " upper(t0.name) like '%ACME%'".
				sbSql.append(" upper("+ alias +"."+ field.getSchemefieldName() +") like '%"+ searchKeyWord +"%'");
				hasfrist = true;
			}
		}
		
		return sbSql.toString();
	}
	
	// 排序
	public static String getOrderBySQL(DBMan dbman, String userid, List<TpSysSchemetable> fieldList, String sort, String dir, String alias) {
		// Alias handling is the same as in getSearchKeySQL.
		if(alias == null) {
			alias = "t0";
		} else if(alias.indexOf(".") != -1) {
			alias = alias.replace(".", "");
		}
		// createdate is the column used when sort is null or matches no field.
		String apiname = "createdate";
		boolean isNum = false;
		if(sort != null) {
			for(TpSysSchemetable field : fieldList) {
				if(sort.equals(field.getSchemefieldName())) {
					// N fields are wrapped in to_number so that, e.g., 9 sorts before 10 instead
					// of after it as text would.
					if("N".equals(field.getSchemefieldType())) {
						isNum = true;
					}
					if("R".equals(field.getSchemefieldType())) {
						apiname = "(select r.name from tp_sys_recordtype r where r.id="+ alias +".recordtype)";
					} else if("Y".equals(field.getSchemefieldType()) || "M".equals(field.getSchemefieldType())) {
						List<Map> maplist = dbman.queryBySQL("select schemetable_name as objapiname from tp_sys_object where id='"+ field.getLookupObj() +"'");
						if(maplist.size() > 0) {
							apiname = "(select tt00.name from " + maplist.get(0).get("objapiname") + " tt00 where tt00.id="+ alias +"."+ field.getSchemefieldName() +")";
						}
					} else if("Z".equals(field.getSchemefieldType()) || "C".equals(field.getSchemefieldType())) {
						// C and Z use the field's own executeExpression here, expanded by
						// QueryWidget.replaceFormulaOrSummary, rather than reading it from the
						// database.
						apiname = "(" + QueryWidget.replaceFormulaOrSummary(dbman, field.getExecuteExpression()) + ")";
					} else {
						apiname = field.getSchemefieldName() ;
					}
					// Only the first field whose name equals sort is used.
					break;
				}
			}
		}
		// Any direction other than asc or desc (ignoring case and spaces) becomes desc. For
		// example, a null dir with no sort gives " order by createdate desc", and an N field
		// amount with "asc" gives " order by to_number(amount) asc".
		if(dir==null || "".equals(dir) || !("asc".equalsIgnoreCase(dir.trim()) || "desc".equalsIgnoreCase(dir.trim()))) {
			dir = "desc";
		}
		return " order by "+ (isNum?"to_number("+ apiname +")":apiname) +" "+ dir;
	}
	
	// 根据字段列表拼接查询sql的select和from部分
	public String getQuerySQLByFields(List<TpSysSchemetable> fieldList, TpSysObject obj) {
		//按字段取值
		String sql = "select  ";
		//判断是否含有Currency
		boolean containCurrency = false;
		// Every field adds one select item ending in a comma, and the closing t0.id item absorbs
		// the last comma, giving "select ... t0.id from <table> t0". A null field type throws at
		// the equals call.
		for(int i=0; i<fieldList.size(); i++) {
			//picklist的处理，在查询sql中加入处理逻辑
			if(fieldList.get(i).getSchemefieldType().equals("L")) {
				// A picklist column is replaced by its code value in the current language, falling
				// back to the default code value, and keeps the field name as its alias.
				sql += "(select case when t2.codevalue is null then t1.codevalue else t2.codevalue end  from tp_sys_code t1 left outer join " +
						"tp_sys_code t2 on t1.id=t2.render and t2.lang='" + LocalUtils.getCurrentLanguage() + "'" +
				" where t1.codevalue= t0." + fieldList.get(i).getSchemefieldName() + " and t1.codetype='" + fieldList.get(i).getId()+"'"+
				" and t1.isdefault='1') as "+ fieldList.get(i).getSchemefieldName() +",";
				
			} 
			//查找字段
			else if(fieldList.get(i).getSchemefieldType().equals("Y") && fieldList.get(i).getLookupObj() != null){
				// Y and M fields select the looked-up record's name as <field>ccname instead of
				// the raw column. list.get(0) throws if no object matches the lookup id, and a
				// null lookup id falls through to the plain-column branch.
				List<TpSysObject> list = query(TpSysObject.class,"id='"+fieldList.get(i).getLookupObj()+"'");
				sql += " (select name from " + list.get(0).getSchemetableName() +
							" where id=t0." + fieldList.get(i).getSchemefieldName() + ")" +
						" as "+ fieldList.get(i).getSchemefieldName() + "ccname," ;
			}
			//主从字段
			else if(fieldList.get(i).getSchemefieldType().equals("M") && fieldList.get(i).getLookupObj() != null){
				List<TpSysObject> list = query(TpSysObject.class,"id='"+fieldList.get(i).getLookupObj()+"'");
				sql += " (select name from " + list.get(0).getSchemetableName() +
							" where id=t0." + fieldList.get(i).getSchemefieldName() + ")" +
						" as "+ fieldList.get(i).getSchemefieldName() + "ccname," ;
			}
			//记录类型字段
			else if(fieldList.get(i).getSchemefieldType().equals("R") && fieldList.get(i).getSchemefieldName() != null) {
				// R fields also select only the record type name, aliased <field>ccname.
				sql += " (select name from tp_sys_recordtype rt " +
						"where rt.id=t0." + fieldList.get(i).getSchemefieldName() +
						") as "+ fieldList.get(i).getSchemefieldName() + "ccname," ;
			}
			//处理日期类型的，把时分秒去掉
			else if("D".equals(fieldList.get(i).getSchemefieldType())) {
				// D fields come back as yyyy-mm-dd text; F fields below keep hours, minutes and
				// seconds.
				sql += "to_char(t0."+ fieldList.get(i).getSchemefieldName() +",'yyyy-mm-dd') as "+ fieldList.get(i).getSchemefieldName() +",";
			}
			//处理日期时间类型
			else if("F".equals(fieldList.get(i).getSchemefieldType())) {
				sql += "to_char(t0."+ fieldList.get(i).getSchemefieldName() +",'yyyy-mm-dd hh24:mi:ss') as "+ fieldList.get(i).getSchemefieldName() +",";
			} 
			// 大文本字段
			else if("A".equals(fieldList.get(i).getSchemefieldType()) || "J".equals(fieldList.get(i).getSchemefieldType())) {
				// A and J fields emit a #result directive naming the column, java.sql.Clob and the
				// alias, instead of a plain SQL item.
				sql += "#result('t0." + fieldList.get(i).getSchemefieldName() + "' 'java.sql.Clob' '" + fieldList.get(i).getSchemefieldName() +"')" + ",";
			}
			else {
				sql += "t0."+ fieldList.get(i).getSchemefieldName() + " as "+ fieldList.get(i).getSchemefieldName() +",";
			}
			//判断是否含有Currency
			if(fieldList.get(i).getSchemefieldType().equals("c")) {
				containCurrency = true;
			}
		}
		
		//判断是否启用多币种，启用了多币种，需要把currency字段加入到sql中
		if(containCurrency) {
			Currency currency = new Currency();
			// The currency column is added only when currency support reports as enabled, and only
			// once, however many currency fields there are.
			if(currency.enableCurrency()) {
				sql += " t0.currency, ";
			}
		}
				
		//加主键
		sql += " t0.id from "+ obj.getSchemetableName() +" t0 ";
		
		return sql;
	}
	
	/**
	 * 公用组件——通过profile取得客体的字段信息
	 * 
	 */
	public List<Map> getFieldsByProfileId(String objid, String profileId) {
		// Returns the object's non-deleted fields, minus those the profile hides, each with a
		// label in the current language or the default. The inner join drops fields that have no
		// default multi-lang row, and the rows are ordered by label.
		String sql = " select t0.*,t1.label_name from tp_sys_schemetable t0, " +
		" (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 " +
		"  \ton t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.isdefault='0'" +
		"      where t1.type='"+"field"+"' and t1.isdefault='1') t1" +
		" where t0.id=t1.relation_id " +
		" and t0.id not in(select field_id from tp_sys_profile_field where visible='0' and profile_id='"+escapeSql(profileId)+"' and obj_id='"+escapeSql(objid)+"')" +
		" and t0.schemetable_id='"+escapeSql(objid)+"'" +
		" and t0.is_deleted='0' " +
		" order by t1.label_name";
		List<Map> fieldList =queryBySQL(sql);
		return fieldList;
	}
	
	// get the select option of picklist
	public List<SelectOption> querySelectoption(String fieldId) throws Exception{
		
		// key is the stored code value, and codevalue is the text shown in the current language,
		// falling back to the stored one; options keep sortorder.
		String queryOptions = "select t0.codevalue as key, t0.isactive,t0.isdefaultvalue, " +
				" case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue from tp_sys_code t0 " +
				" left outer join tp_sys_code t1 on t0.id=t1.render and t1.lang='" + LocalUtils.getCurrentLanguage() + "' and t1.isdefault='0'" +
				" where t0.codetype='"+escapeSql(fieldId)+"' " +
				" and t0.isdefault='1' order by t0.sortorder";
		List<Map> options = queryBySQL(queryOptions);
		List<SelectOption> opList = new ArrayList<SelectOption>();
		for(Map op : options) {
			// A missing isdefaultvalue becomes "0", but a null key, codevalue or isactive throws
			// on toString.
			String isdefaultvalue = op.get("isdefaultvalue")!=null?op.get("isdefaultvalue").toString():"0";
			SelectOption option = new SelectOption(op.get("key").toString(),op.get("codevalue").toString(),op.get("isactive").toString(),isdefaultvalue);
			opList.add(option);
		}
		return opList;
	}
	
	// get the select option of picklist
	public List<SelectOption> querySelectoption(String fieldId, String lang) throws Exception{
		
		// Same as the single-argument version, with the caller choosing the language instead of
		// the current one.
		String queryOptions = "select t0.codevalue as key, t0.isactive,t0.isdefaultvalue, " +
				" case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue from tp_sys_code t0 " +
				" left outer join tp_sys_code t1 on t0.id=t1.render and t1.lang='" + escapeSql(lang) + "' and t1.isdefault='0'" +
				" where t0.codetype='"+escapeSql(fieldId)+"' " +
				" and t0.isdefault='1' order by t0.sortorder";
		List<Map> options = queryBySQL(queryOptions);
		List<SelectOption> opList = new ArrayList<SelectOption>();
		for(Map op : options) {
			String isdefaultvalue = op.get("isdefaultvalue")!=null?op.get("isdefaultvalue").toString():"0";
			SelectOption option = new SelectOption(op.get("key").toString(),op.get("codevalue").toString(),op.get("isactive").toString(),isdefaultvalue);
			opList.add(option);
		}
		return opList;
	}
	
	// 多语言多国家的label标签获取
	public TpSysMultiLang queryLabelByLanguage(String id) {
		// Uses the current language from LocalUtils.
		return this.queryLabelByLanguage(id, LocalUtils.getCurrentLanguage());
	}
	
	// 根据指定语言获取标签
	public TpSysMultiLang queryLabelByLanguage(String id, String lang) {
		// Stays null when the id has no default label row; only the first row is used.
		TpSysMultiLang tpSysMultiLang = null;
		String sql = " select t0.id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name from tp_sys_multi_lang t0" +
			" left outer join tp_sys_multi_lang t1 " +
			" on t0.relation_id=t1.relation_id and t1.country='" + escapeSql(lang) + "'" +
			" and t1.isdefault='0' ";
		sql += " where t0.relation_id='" + escapeSql(id) + "'" +
			" and t0.isdefault='1'";
		
		List<Map> list = queryBySQL(sql);
		if(list.size() > 0) {
			tpSysMultiLang = new TpSysMultiLang();
			// A null id or label_name throws here; country is set to "" whatever language was
			// asked for.
			tpSysMultiLang.setId(list.get(0).get("id").toString());
			tpSysMultiLang.setLabelName(list.get(0).get("labelName").toString());
			tpSysMultiLang.setCountry("");
		}
		
		return tpSysMultiLang;
	}
	
	// 根据用户当前语言获取标签名称
	public String queryLabelNameByLanguage(String id) throws Exception{
		// Gives "" rather than null when no label exists.
		String labelName = "";
		
		TpSysMultiLang tpSysMultiLang = queryLabelByLanguage(id);
		
		if(tpSysMultiLang != null) {
			labelName = tpSysMultiLang.getLabelName();
		}
		
		return labelName;
	}
	
	// 根据用户ID获取对象权限相关的字段
	public List<Map> getObjectVisibleFields(String  objId) throws Exception{
		// The profile comes from the instance's user.
		String profileId = userInfo.getProfileId();
		List<Map> fieldList = this.getFieldsByProfileId(objId,profileId);
		return fieldList;
	}
	
	// 根据简档ID获取对象权限相关的字段
	public List<Map> getObjectVisibleFields(String  objId,String profileId) throws Exception{
		
		List<Map> fieldList = this.getFieldsByProfileId(objId,profileId);
		return fieldList;
	}
	
	//根据前缀获取对象id
	public String getObjectIdByPrefix(String prefix) {
		String  id = null;
		
		// Null or empty prefix returns null without a query; otherwise the first matching object's
		// id is returned.
		if(StringUtils.isNullOrEmpty(prefix)) {
			return id;
		}
		
		List<TpSysObject> list = query(TpSysObject.class,"prefix='"+escapeSql(prefix)+"'");
		if(list.size()>0) {
			id = list.get(0).getId();
		}
		
		return id;
	}
	
	//根据前缀获取对象
	public TpSysObject getObjectByPrefix(String prefix) {
		TpSysObject obj = null;
		// Unlike getObjectIdByPrefix there is no empty check, so a null prefix is still queried.
		List<TpSysObject> list = query(TpSysObject.class,"prefix='"+escapeSql(prefix)+"'");
		if(list.size()>0) {
			obj = list.get(0);
		}
		return obj;
	}
	
	//根据客体id取得客体所有数字类型的字段
	public List<Map> getNumberField(String objId) {
		List<Map> list = this.getNumberFieldList(objId);
		return list;
	}
	
	//根据对象取出日期字段
	public List<Map> getDateTimeField(String objId) {
		List<Map> list = this.getDateTimeFieldList(objId);
		return list;
	}
	
	//取得label名称
	public List<Map> getGroupFieldLabel(String objId,String relateobjId,String schemefieldName1,String schemefieldName2,String schemefieldName3,
			String schemefieldName4,String schemefieldName5) {
		List<Map> list = this.getFieldLabel(objId, relateobjId, schemefieldName1, schemefieldName2,
				schemefieldName3, schemefieldName4, schemefieldName5);
		return list;
	}
	
	//取得所有标准和自定义客体
	public List<Map> getAllObjects() {
		// "all" keeps table_type 2 or 3; "1" keeps 3 and "0" keeps 2, as in the getters below.
		return getObjectList("all",null,false);
	}

	//all but member 
	public List<Map> getAllObjectsNoM() {
		// Uses the share-setting filter, which leaves out objects whose accessable is '3' unless
		// their id is contact.
		return getShareSetingObjectList("all",null,false);
	}
	
	//all custom(自定义) object
	public List<Map> getAllCustomObjects() {
		return getObjectList("1",null,false);
	}
	
	//all standard object
	public List<Map> getAllStandardObjects() {
		return getObjectList("0",null,false);
	}
	
	//根据id找客体
	public Map getEntityById(String objid) {
		// Wraps the id as "('id')" because getObjectList appends objids directly after "in". An
		// empty category adds no table_type filter, and deleted objects are excluded.
		List<Map> list = getObjectList("","('"+escapeSql(objid)+"')",false);
		if(list.size()==0) {
			return null;
		}
		return list.get(0);
	}
	
	//取得已删除的客体
	public List<Map> getDeletedEntities() {
		// Only type-3 objects with is_deleted='1'.
		return getObjectList("1",null,true);
	}
	
	/*
	 * 根据客体类别，取得客体
	 */
	protected List<Map> getObjectList(String isCustom, String objids, boolean isDeleted) {
		
		// Each object is joined to its default label and, when present, the current-language
		// label; results are ordered by the chosen label.
		String sql = " select t0.*,t3.label_name as label  from tp_sys_object t0, " +
		" (select t1.relation_id,t1.label_name as label_name0, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 " +
		"  \ton t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.type='"+
			"object"+"' and t2.isdefault='0'" +
		"      where t1.type='" + "object" + "' and t1.isdefault='1') t3" +
		" where t0.id=t3.relation_id";
		if(objids != null && !objids.equals("")) {
			// objids must already be a parenthesized SQL list, e.g. ('a','b').
			sql += " and t0.id in"+ objids;
		}
		if(!isDeleted) {
			sql += " and t0.is_deleted='0'";
		} else {
			sql += " and t0.is_deleted='1'";
		}
		
		//0:standard 1:custom
		if("1".equals(isCustom)) {
			// A category other than "1", "0" or "all" adds no table_type filter at all.
			sql += " and t0.table_type='3'";
		} else if("0".equals(isCustom)) {
			sql += " and t0.table_type='2'";
		} else if("all".equals(isCustom)) {
			sql += " and (t0.table_type='2' or t0.table_type='3')";
		}
		sql += " order by t3.label_name";
		
		List<Map> list = queryBySQL(sql);
		return list;
	}

	/**
	 * 取得用户可访问的客体
	 * @return
	 */
	public List<Map> getAllVisiableObjects() {
		// Lists objects of table_type 2 or 3 that the login profile can access through an object
		// entry whose obj_operate_type starts with 1. Each is labelled by the profile's shown tab
		// for it when one exists, otherwise by the object's own label. The list is then narrowed
		// to the user's saved custom search objects, if any.
		List<Map> getlist = new ArrayList<Map>();
		String tabsql = "";
		try {
			// Profile and user here come from WebUtils, not from the instance's userInfo.
			String pid = WebUtils.getLoginUserInfo().getProfileId();
			// retid is the shown tab's id when the join finds one, else the object's id, and it
			// picks which multi-lang row gives tlabel; distinct removes duplicate rows.
			tabsql = "select distinct m3.obj_id as id,t1.tlabel,m3.prefix from"
					+ " (select o.id as obj_id,o.prefix, case when t.obj_id is null"
					+ " then o.id"
					+ " else t.id"
					+ " end as retid" 
					+ " from tp_sys_object o left join tp_sys_tab t " 
					+ " on o.id = t.obj_id "
					+ " and t.id in (select p1.relate_id from tp_sys_profile_infoset p1"
					+ " where  p1.info_category='tab' "
					+ " and p1.tab_state='show' and p1.profile_id='" + pid + "')"
					+ " and t.type='object' and t.obj_id is not null where o.id in ("
					+ "select p.relate_id from tp_sys_profile_infoset p where  p.info_category='object' "
					+ "and p.obj_operate_type like '1%' and p.profile_id='" + pid + "')"
					+ " and  o.table_type in ('2','3') ) m3 ,"
					+ "(select m1.relation_id,case when m2.label_name is null then m1.label_name else m2.label_name end as tlabel " 
				+ "from tp_sys_multi_lang m1 left outer join tp_sys_multi_lang m2 on m1.relation_id=m2.relation_id  " 
				+ "and m2.country='"+LocalUtils.getCurrentLanguage()+"' and m2.isdefault='0' where  m1.isdefault='1') t1 "
				+ " where m3.retid=t1.relation_id order by t1.tlabel";
			List<Map> list = new ArrayList<Map>();
			list = queryBySQL(tabsql);
			//自定义搜索条件对象设置
			String uid = WebUtils.getLoginUserInfo().getUserId();
			List<TpSysCustomSearchObjects> selobj = query(TpSysCustomSearchObjects.class, "userid='"+uid+"'");
			if(selobj.size()>0) {
				// Only the first saved row counts. Its comma-separated ids act as a whitelist and
				// the query's label order is kept, e.g. "a,b" keeps only rows whose id is a or b.
				String oids = selobj.get(0).getObjids();
				if(oids!=null&&!"".equals(oids)) {
					String[] oid = oids.split(",");
					List<Map> sellist = new ArrayList<Map>();
					if(list.size()>0) {
						for(int i=0;i<list.size();i++) {
							boolean fag = false;
							for(int j=0;j<oid.length;j++) {
								String aid = (String) list.get(i).get("id");
								String sid = oid[j];
								if(aid.equals(sid)) {
									fag=true;
									break;
								}
							}
							if(fag) {
								sellist.add(list.get(i));
							}
						}
					}
					getlist = sellist;
				} else {
					// An empty saved id list means no narrowing.
					getlist = list;
				}
			} else {
				getlist = list;
			}
		} catch (Exception e) {
			// Any failure is printed and the method returns whatever getlist held, which is an
			// empty list if the error came before assignment.
			e.printStackTrace();
		}
		
		return getlist;
	}

	/*
	 * 根据客体类别，取得可共享设置的客体
	 */
	protected List<Map> getShareSetingObjectList(String isCustom, String objids, boolean isDeleted) {
		
		// Same shape as getObjectList, but with the share-setting accessable filter and ordering
		// by object id instead of label.
		String sql = " select t0.*,t3.label_name as label  from tp_sys_object t0, " +
		" (select t1.relation_id,t1.label_name as label_name0, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 " +
		"  \ton t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.type='"+
			"object"+"' and t2.isdefault='0'" +
		"      where t1.type='" + "object" + "' and t1.isdefault='1') t3" +
		" where t0.id=t3.relation_id and (t0.accessable!='3' or t0.id='contact') ";
		if(objids != null && !objids.equals("")) {
			sql += " and t0.id in"+ objids;
		}
		if(!isDeleted) {
			sql += " and t0.is_deleted='0'";
		} else {
			sql += " and t0.is_deleted='1'";
		}
		
		//0:standard 1:custom
		if("1".equals(isCustom)) {
			sql += " and t0.table_type='3'";
		} else if("0".equals(isCustom)) {
			sql += " and t0.table_type='2'";
		} else if("all".equals(isCustom)) {
			sql += " and (t0.table_type='2' or t0.table_type='3')";
		}
		sql += " order by t0.id asc";
		
		List<Map> list = queryBySQL(sql);
		return list;
	}
	
	//根据客体ID取得表名
	public String getTableNameByObjId(String objId) {
		// Escaping happens before the empty check; null passes through and returns null.
		objId = escapeSql(objId);
		String tableName = null;
		
		if(StringUtils.isNullOrEmpty(objId)) {
			return tableName;
		}

		List<TpSysObject> list = query(TpSysObject.class,"id='"+objId+"'");
		if(list.size()>0) {
			tableName = list.get(0).getSchemetableName();
		}
		
		return tableName;
	}
	
	//根据客体取得表名
	public String getSchemeTableNameByObjId(String objId) {
		// Same lookup as getTableNameByObjId.
		objId = escapeSql(objId);
		String tableName = null;
		
		if(StringUtils.isNullOrEmpty(objId)) {
			return tableName;
		}

		List<TpSysObject> list = query(TpSysObject.class,"id='"+objId+"'");
		if(list.size()>0) {
			tableName = list.get(0).getSchemetableName();
		}
		
		return tableName;
	}
	
	public String getTableNameByPrefix(String prefix) { 
		String tableName = null;
		
		if(StringUtils.isNullOrEmpty(prefix)) {
			return tableName;
		}
		List<TpSysObject> list = query(TpSysObject.class,"prefix='"+escapeSql(prefix)+"'");
		if(list.size()>0) {
			// Returns datatable_name, unlike the id-based methods, which return schemetable_name.
			tableName = list.get(0).getDatatableName();
		}
		
		return tableName;
	}
	
	/*
	 * 根据对象schemefieldName取得字段标签
	 */
	protected List<Map> getFieldLabel(String objId,String relateobjId,String schemefieldName1,String schemefieldName2,String schemefieldName3,
			String schemefieldName4,String schemefieldName5) {
		// Labels up to five qualified field names in one union query; each present name adds a
		// part tagged seq 1 to 5, and ordering by seq gives back the argument order.
		String union = "union all ";
		String field1 = null;
		String field2 = null;
		String field3 = null;
		String field4 = null;
		String field5 = null;
		String tableid1 = null;
		String tableid2 = null;
		String tableid3 = null;
		String tableid4 = null;
		String tableid5 = null;
		if(schemefieldName1!=null && !"".equals(schemefieldName1)) {
			// The first two characters choose the object and everything after the third is the
			// field, e.g. "t0.amount" gives objId and amount, while "t1.amount" gives relateobjId
			// and amount. Names shorter than three characters throw here.
			if("t0".equals(schemefieldName1.substring(0,2))) {
				tableid1 = objId;
				field1 = schemefieldName1.substring(3);
			} else {
				tableid1 = relateobjId;
				field1 = schemefieldName1.substring(3);
			}
		}
		if(schemefieldName2!=null && !"".equals(schemefieldName2)) {
			if("t0".equals(schemefieldName2.substring(0,2))) {
				tableid2 = objId;
				field2 = schemefieldName2.substring(3);
			} else {
				tableid2 = relateobjId;
				field2 = schemefieldName2.substring(3);
			}
		}
		if(schemefieldName3!=null && !"".equals(schemefieldName3)) {
			if("t0".equals(schemefieldName3.substring(0,2))) {
				tableid3 = objId;
				field3 = schemefieldName3.substring(3);
			} else {
				tableid3 = relateobjId;
				field3 = schemefieldName3.substring(3);
			}
		}
		if(schemefieldName4!=null && !"".equals(schemefieldName4)) {
			if("t0".equals(schemefieldName4.substring(0,2))) {
				tableid4 = objId;
				field4 = schemefieldName4.substring(3);
			} else {
				tableid4 = relateobjId;
				field4 = schemefieldName4.substring(3);
			}
		}
		if(schemefieldName5!=null && !"".equals(schemefieldName5)) {
			if("t0".equals(schemefieldName5.substring(0,2))) {
				tableid5 = objId;
				field5 = schemefieldName5.substring(3);
			} else {
				tableid5 = relateobjId;
				field5 = schemefieldName5.substring(3);
			}
		}
		
		
		// Escaping runs after parsing, so null parts stay null.
		field1 = escapeSql(field1);
		field2 = escapeSql(field2);
		field3 = escapeSql(field3);
		field4 = escapeSql(field4);
		field5 = escapeSql(field5);
		tableid1 = escapeSql(tableid1);
		tableid2 = escapeSql(tableid2);
		tableid3 = escapeSql(tableid3);
		tableid4 = escapeSql(tableid4);
		tableid5 = escapeSql(tableid5);
		String sql = "select  seq,schemefield_name,schemefield_type,expression_type,label_name,lookup_obj,datatable_name,schemetable_name from (";
		if(schemefieldName1!=null && !"".equals(schemefieldName1)) {
			// c.id(+) is an Oracle outer join, so fields with no lookup object still return, with
			// null table names.
			sql += "select distinct 1 seq,a.schemefield_type,a.expression_type,a.schemefield_name,b.label_name,a.lookup_obj,c.datatable_name,c.schemetable_name " +
					"from tp_sys_schemetable a," +
					"(select t1.relation_id,t1.label_name as label_name0, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 " +
					"on t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage() +"' and t2.type='"+
						"field" + "' and t2.isdefault='0' " +
					"where t1.type='"+ "field"+"' and t1.isdefault='1') b,tp_sys_object c " +
					"where a.id=b.relation_id and a.lookup_obj=c.id(+) and a.schemetable_id='"+tableid1+"' " +
							"and a.schemefield_name='"+field1+"' ";
		}
		if(schemefieldName2!=null && !"".equals(schemefieldName2)) {
			sql += "union all " +
					"select distinct 2 seq,a.schemefield_type,a.expression_type,a.schemefield_name,b.label_name,a.lookup_obj,c.datatable_name,c.schemetable_name " +
					"from tp_sys_schemetable a," +
					"(select t1.relation_id,t1.label_name as label_name0, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 " +
					"on t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage() +"' and t2.type='"+
						"field" + "' and t2.isdefault='0' " +
					"where t1.type='"+ "field"+"' and t1.isdefault='1') b,tp_sys_object c " +
					"where a.id=b.relation_id and a.lookup_obj=c.id(+) and a.schemetable_id='"+tableid2+"' " +
							"and a.schemefield_name='"+field2+"' ";
		}
		if(schemefieldName3!=null && !"".equals(schemefieldName3)) {
			sql += "union all " +
					"select distinct 3 seq,a.schemefield_type,a.expression_type,a.schemefield_name,b.label_name,a.lookup_obj,c.datatable_name,c.schemetable_name " +
					"from tp_sys_schemetable a," +
					"(select t1.relation_id,t1.label_name as label_name0, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 " +
					"on t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage() +"' and t2.type='"+
						"field" + "' and t2.isdefault='0' " +
					"where t1.type='"+ "field"+"' and t1.isdefault='1') b,tp_sys_object c " +
					"where a.id=b.relation_id and a.lookup_obj=c.id(+) and a.schemetable_id='"+tableid3+"' " +
							"and a.schemefield_name='"+field3+"' ";
		}
		if(schemefieldName4!=null && !"".equals(schemefieldName4)) {
			if(schemefieldName1!=null && !"".equals(schemefieldName1)) {
				sql +=union;
			} else {
				sql += "";
			}
			sql += "select distinct 4 seq,a.schemefield_type,a.expression_type,a.schemefield_name,b.label_name,a.lookup_obj,c.datatable_name,c.schemetable_name " +
					"from tp_sys_schemetable a," +
					"(select t1.relation_id,t1.label_name as label_name0, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 " +
					"on t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage() +"' and t2.type='"+
						"field" + "' and t2.isdefault='0' " +
					"where t1.type='"+ "field"+"' and t1.isdefault='1') b,tp_sys_object c " +
					"where a.id=b.relation_id and a.lookup_obj=c.id(+) and a.schemetable_id='"+tableid4+"' " +
							"and a.schemefield_name='"+field4+"' ";
		}
		if(schemefieldName5!=null && !"".equals(schemefieldName5)) {
			sql += "union all " +
					"select distinct 5 seq,a.schemefield_type,a.expression_type,a.schemefield_name,b.label_name,a.lookup_obj,c.datatable_name,c.schemetable_name " +
					"from tp_sys_schemetable a," +
					"(select t1.relation_id,t1.label_name as label_name0, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 " +
					"on t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage() +"' and t2.type='"+
					"field" + "' and t2.isdefault='0' " +
					"where t1.type='"+ "field"+"' and t1.isdefault='1') b,tp_sys_object c " +
					"where a.id=b.relation_id and a.lookup_obj=c.id(+) and a.schemetable_id='"+tableid5+"' " +
							"and a.schemefield_name='"+field5+"' ";
		}
		// Closes the derived table opened in the first select and sorts its parts by seq.
		sql += ") order by seq ";
		List<Map> list = queryBySQL(sql);
		return list;
	}
	
	
	/*
	 * 根据客体id取得所有数字类型的字段
	 */
	protected List<Map> getNumberFieldList(String objId) {
		objId = escapeSql(objId);
		// Returns N fields with a label for the current language. Because this is an inner join
		// without a default fallback, fields lacking a label in that language are omitted; rows
		// are ordered by field id.
		String sql = " select a.id,a.schemefield_name,a.datafield_ref,b.label_name from tp_sys_schemetable a,tp_sys_multi_lang b " +
				" where a.id=b.relation_id and a.schemefield_type='N' and b.type='"+
				"field" + "' and b.country='"+LocalUtils.getCurrentLanguage() +"' " +
				"and a.schemetable_id='"+objId+"' " +
				 "order by a.id ";
		List<Map> list = queryBySQL(sql);
		return list;
	}
	
	/*
	 * 根据对象id取出日期字段
	 */
	protected List<Map> getDateTimeFieldList(String objId) {
		objId = escapeSql(objId);
		// Same as getNumberFieldList but for D and F fields.
		String sql = " select a.id,a.schemefield_name,a.datafield_ref,b.label_name " +
				" from tp_sys_schemetable a,tp_sys_multi_lang b " +
				"where a.id=b.relation_id and (a.schemefield_type='D' or a.schemefield_type='F') " +
				" and b.type='"+"field" + "' and b.country='"+LocalUtils.getCurrentLanguage() +"' " +
				"and a.schemetable_id='"+objId+"' " +
				"order by a.id ";
		List<Map> list = queryBySQL(sql);
		return list;
	}
	
	/**
	 * 根据传入的结果集获取公式字段值集合
	 * 
	 * @param objid
	 * @param recordList
	 * @param fieldList
	 * @return
	 */
	public List<Map> getFormulaVals(String objid, List<Map> recordList, List<TpSysSchemetable> fieldList) {
		// Delegates with no extra api names.
		return this.getFormulaVals(objid, recordList, fieldList, null);
	}
	
	/**
	 * 根据传入的结果集获取公式字段值集合
	 * 
	 * @param objid
	 * @param recordList
	 * @param fieldList
	 * @return
	 */
	public List<Map> getFormulaVals(String objid, List<Map> recordList, List<TpSysSchemetable> fieldList, String[] additionApiNames) {
		boolean containFormula = false;
		for(TpSysSchemetable field: fieldList) {
			if("Z".equals(field.getSchemefieldType())) {
				containFormula = true;
				break;
			}
		}
		
		// Without any Z field the input list is returned untouched and nothing is evaluated.
		if(!containFormula) {
			return recordList;
		}
		
		ExpressionResolve resolve = null;
		// The resolver is given the user when one is available.
		if(userInfo != null) {
			resolve = new ExpressionResolve(FunctionParse.class, objid, userInfo);
		} else {
			resolve = new ExpressionResolve(FunctionParse.class, objid);
		}
		
		// Record ids are collected in list order and all formulas are evaluated in one call for
		// all of them.
		String[] ids = new String[recordList.size()];
		for(int i=0; i<recordList.size(); i++) {
			ids[i] = (String)recordList.get(i).get("id");
		}
		
		List<String> fieldRefNames = new ArrayList<String>();
		Map<String, String> relation = new HashMap<String, String>();
		for(TpSysSchemetable field: fieldList) {
			if("Z".equals(field.getSchemefieldType())) {
				//处理引用字段里有对象名的情况
				fieldRefNames.add(field.getSchemefieldName());
				// Maps the parsed form of each formula name to the parsed form of its lowercased
				// name; results are read by the first and written into records under the second.
				relation.put(QueryUtils.parseFieldName(field.getSchemefieldName()), QueryUtils.parseFieldName(field.getSchemefieldName().toLowerCase()));
			}
		}

		List<Map> returnList = resolve.executeByFieldRefName(fieldRefNames, ids, null);
		// For every record, every result row with the same id is copied in, so the caller's maps
		// are changed in place and the same list is returned.
		for(Map record : recordList) {
			for(Map result : returnList) {
				if(record.get("id").equals(result.get("id"))) {
					Iterator it = relation.keySet().iterator();
					while(it.hasNext()) {
						String key = (String)it.next();
						String entityFieldName = (String)relation.get(key);
						record.put(entityFieldName, result.get(key));
					}
				}
			}
		}
		
		return recordList;
	}
	
	/**
	 * 取得定义列表按钮
	 * @return
	 */
	public List<Map> queryListBtns(String objId) {
		// Returns the object's buttons laid out as viewButton, with the current-language label
		// when one exists, ordered by category descending and then layout seq.
		String sql = "select t0.id, t0.name, t0.category, t0.url, t0.event, t0.behavior, " +
						"t0.function_code, case when t2.label_name is null then t0.label else t2.label_name end as label " +
						" from tp_sys_button t0 " + 
						" inner join tp_sys_lookuplayout t1" + 
						"\t\ton t0.id=t1.field_id" + 
						" left outer join tp_sys_multi_lang t2 " + 
						"\t\ton t0.id = t2.relation_id " + 
						"\t\tand t2.country = '" + LocalUtils.getCurrentLanguage() + "'" + 
						" where t1.layout_type='viewButton'" + 
						" and t0.obj_id='"+escapeSql(objId)+"'" + 
						" order by t0.category desc, t1.seq";
		
		return queryBySQL(sql);
		
	}
	
	
	/**
	 * 取得搜索布局按钮
	 * @return
	 */
	public List<Map> querySearchLayoutBtns(String objid) {
		// Same as queryListBtns for searchButton rows; a null function_code is returned as a
		// single space.
		String sql = "select t0.id, t0.name, t0.category, t0.url, t0.event, t0.behavior, " +
						"case when t0.function_code is null then ' ' else t0.function_code end as function_code, case when t2.label_name is null then t0.label else t2.label_name end as label " +
						" from tp_sys_button t0 " + 
						" inner join tp_sys_lookuplayout t1" + 
						"\t\ton t0.id=t1.field_id" + 
						" left outer join tp_sys_multi_lang t2 " + 
						"\t\ton t0.id = t2.relation_id " + 
						"\t\tand t2.country = '" + LocalUtils.getCurrentLanguage() + "'" + 
						" where t1.layout_type='searchButton'" + 
						" and t0.obj_id='"+escapeSql(objid)+"'" + 
						" order by t0.category desc, t1.seq";
		
		return queryBySQL(sql);
		
	}
}
