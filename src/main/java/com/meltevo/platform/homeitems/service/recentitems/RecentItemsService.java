/*
 * Serves a home page's recently used records: it reads and trims the per-user recent-items table
 * and builds a ten-row record list for one object as both HTML and structured data.
 * getHeadAndValue does most of the work. It reads the object's tab layout fields, then builds one
 * main SQL statement and a plainer fallback statement in parallel. It runs the main one, falls
 * back per column if it fails, resolves multi-lookup names and image formulas, and renders the
 * rows in layout order. addPageUnvisibleData loads extra columns the image formulas may need.
 * Every query is assembled as a string and run through the inherited query methods.
 */
package com.meltevo.platform.homeitems.service.recentitems;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.FormulaImgService;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.query.service.QueryWidget;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.platform.ui.components.ComponentsUtil;
import com.meltevo.platform.ui.setup.service.group.GroupService;
import com.meltevo.platform.ui.setup.service.recordtype.RecordtypeService;
import com.meltevo.platform.ui.setup.service.tab.TabService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.taglib.StarUtil;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class RecentItemsService extends BaseService {
	
    /**
     * Used only by cleanRecentItems, to log the delete statement after it has run.
     */
    private Logger logger = Logger.getLogger(RecordtypeService.class);    
	/**
	 * 获得最近列表的数据（最多10条）
	 * @param userId
	 * @return
	 */
	public List<Map> queryRecentitems(String userId) {
		
		// Starts as an empty list, so a failed query still returns an empty list and never null.
		List<Map> list= new ArrayList<Map>();
		try {						
			String sql = new StringBuilder(
			 "select * from " 
			+"(select t0.id as oid,t3.label_name as label from tp_sys_object t0,  " 
	        +" (select t1.relation_id,t1.label_name as label_name0, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name"
	        +"  from tp_sys_multi_lang t1 "
	        +"  left outer join tp_sys_multi_lang t2 "
	        +"  on t1.relation_id=t2.relation_id and t2.country='zh' and t2.type='object' and t2.isdefault='0' "
	        +"  where t1.type='object' and t1.isdefault='1') t3 "
	        +" where t0.id=t3.relation_id " 
			+" ) o, "
			+" (select t0.*, t1.tab_style "			
			+" from tp_sys_recent_items t0 "
			+" left outer join tp_sys_tab t1 " 
			+" on t0.target_object_id = t1.obj_id where t0.operator = '"+userId+"' ) r "
			+ " where r.target_object_id = o.oid order by operate_time desc "			
			).toString();			
			// The same SQL text goes in as both the first and the second argument, with 1 and 10
			// as the remaining arguments. Any exception is printed and swallowed, so callers
			// cannot tell a failure from an empty history.
			list = queryBySQL(sql, sql, 1, 10);			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 只保留该对象下该用户最近的10条记录
	 * @param objid
	 * @param operator
	 */
	public void cleanRecentItems(String objid,String operator){
		//删除超过10行的数据项
        String condStr = new StringBuilder(" target_object_id = '").append(objid).append("'")
				.append("  and operator = '").append(operator).append("'") .toString();
        // The inner query orders this user's rows for this object by operate_time descending, and
        // rownum < 11 keeps the first ten ids. The outer delete removes every other row that
        // matches the same condition. For example, with 13 rows the 3 oldest are deleted.
        // Repeating condStr on the outer level keeps rows of other users and objects out of the
        // delete.
        String sql = new StringBuilder("delete from tp_sys_recent_items where id not in (")
				.append("select id from (select * ")
				.append("  from tp_sys_recent_items where ").append(condStr)
		        .append("  order by operate_time desc)").append("where rownum < 11) ")
		        .append(" and ").append(condStr).toString();
        // The delete is run through queryBySQL, and its result is ignored.
        queryBySQL(sql);
        // The log line is written after the statement runs, so it is also written when the delete
        // removed nothing.
        logger.info(new StringBuilder("Cleaning recentitems :").append(sql).toString());
	}
	/**
	 * 返回 最近十条记录的数据
	 * */
	public Map getHeadAndValue(UserInfo ui, String prefix,String selvalue){
		// Returns a map with up to four keys: head_lm_wx holds the raw layout field rows, head the
		// header cells, value_lm_wx one entry per record (its id plus the cell values in layout
		// order), and value the HTML rows. selvalue picks the record set: "1" owned records by
		// creation date, "2" owned records by last modification, "0" this user's recent items, and
		// any other value all records the profile may see, newest first. Each mode yields at most
		// ten rows.
		String userid=ui.getUserId();
		Map map=new HashMap();
		// The prefix is quote-escaped before it goes into the filter. If no object matches, the
		// caller gets an empty map with none of the four keys.
		List<TpSysObject> objlist=query(TpSysObject.class," prefix='"+escapeLiteral(prefix)+"'");
		if(objlist.size()<1){
			return map;
		}
		//获取头部字段信息，字段名称放入label
        String tabfieldsql = new StringBuilder(" select  t2.schemefield_length as length,t2.edittype,t2.expression" +
        		" ,t2.aggregate_field as aggregateField,t2.id,t1.label_name as label,t2.schemefield_name as apiname,t2.schemefield_type as type"+
        		",t2.decimal_places as decimailplaces,t2.expression_type as expressiontype"+
        		",t2.execute_expression as executeexpression"+
        		",t2.lookup_obj as lookupobj"+
        		" from tp_sys_lookuplayout t0,tp_sys_multi_lang t1,tp_sys_schemetable t2 " 
        		+" where t0.field_id=t1.relation_id and t1.country='")
        		.append(LocalUtils.getCurrentLanguage()).append("' and type='field'")
        		.append(" and t0.obj_id ='").append(objlist.get(0).getId()).append("'")
        		.append(" and t0.field_id=t2.id and t2.is_deleted='0'")
        		.append(" and t0.layout_type ='tab' and t0.field_id not in(select t3.field_id from tp_sys_profile_field t3 where t3.visible !=1 ")
        		.append(" and t3.profile_id='").append(ui.getProfileId()).append("')")
        		.append(" order by seq asc").toString();        
        // Each row describes one column: apiname, type, decimal places, expression data and the
        // lookup object. Fields that the user's profile marks as not visible are excluded, and seq
        // fixes the column order. The label comes from the current language.
        List<Map> list = queryBySQL(tabfieldsql);
        // The same list object is later used to drive both the SELECT construction and the header
        // cells.
        map.put("head_lm_wx", list);
        // 对字段循环拼接好  sql语句
		StringBuffer head=new StringBuffer();
		// sql is the full statement with currency formatting and formula columns. debugsql selects
		// mostly plain columns, and it is run only if sql fails.
		StringBuffer sql= new StringBuffer("");
		StringBuffer ccsql =new StringBuffer("");
		StringBuffer debugsql= new StringBuffer("");
		StringBuffer debugccsql = new StringBuffer("");
		// Modes "1" and "2" open a wrapping select that is closed by "where rownum < 11" after the
		// ORDER BY. Ordering before limiting is what makes it the newest ten rather than any ten.
		if("1".equals(selvalue)){//我创建的
			sql.append("select * from (select t0.id ");
			debugsql.append("select * from (select t0.id ");
		}else if("2".equals(selvalue)){//我最近修改的
			sql.append("select * from (select t0.id ");
			debugsql.append("select * from (select t0.id ");
		}else if("0".equals(selvalue)){
			// Mode "0" needs no wrapper, because its limit is applied inside the recent-items
			// subquery in the FROM clause.
			sql.append("select t0.id ");
			debugsql.append("select t0.id ");
		}else{
			// Every other mode wraps the query three levels deep. createdate1 is the creation date
			// as text for ordering, rownum is numbered as rn after ordering, and the outer level
			// filters rn < 11.
			sql.append("select * from(select t2.*,rownum as rn from (select t1.* from (select t0.id,to_char(t0.createdate,'yyyy-mm-dd hh24:mi:ss') as createdate1");
			debugsql.append("select * from(select t2.*,rownum as rn from (select t1.* from (select t0.id,to_char(t0.createdate,'yyyy-mm-dd hh24:mi:ss') as createdate1");
		}
		List<Map> maplist=new ArrayList();
		String lang=LocalUtils.getCurrentLanguage();
		// Collects the lookup object ids as a quoted, comma-separated list such as 'a','b'. The
		// later name-subquery replacement needs this list.
		String objids = "";//用于查询查找被引对象名称的sql
		String objids1 = "";
		// Holds "expression as apiname" fragments that are absent from debugsql. In the fallback
		// path each one is evaluated separately per row.
		List<String> debuglist = new ArrayList<String>();//调试支持
		String currency = "";
		String rate = "";
		boolean qiyongcurrency = false;
		boolean needchaxun = true;
		// Multi-currency formatting is used only when every check below passes: a user id, an
		// enabled currency setup row, a currency on the user, and a non-blank rate for it. Any
		// failed check turns it off, and currency columns are then selected raw.
		boolean useMutilCurrency=true;//是否启用多币种功能
		//1:是从系统设置里取出当前币种,汇率；
		//2:是从系统设置  该对象是否开启高级币种功能
		String isUsedAdvCurrecy="no";
		if(useMutilCurrency){
			if(userid!=null&&!"".equals(userid)){
				String csql="select id,enable_advance_currency from tp_sys_currency_setup where enable_currency ='1'";//判断是否启用币种
				List<Map> clist=this.queryBySQL(csql);
				if(clist.size()>0){
					String currencysql="select currency from ccuser where id='"+userid+"'";
					List<Map> currencylist = queryBySQL(currencysql);
					if(currencylist.size()>0){
						// currency is the user's own currency code. Currency columns compare each
						// record's currency against it and also show the amount converted into it.
						currency = (String)currencylist.get(0).get("currency");
						String ratesql = "select rate from tp_sys_currency where currency_code='"+currency+"'";
						List<Map> ratelist = queryBySQL(ratesql);
						if(ratelist.size()>0){
							if(ratelist.get(0).get("rate")!=null&&!"".equals(ratelist.get(0).get("rate"))){
								// Until the advanced branch below overwrites it, rate holds the
								// user's currency rate as a literal number taken from the currency
								// table.
								rate = ratelist.get(0).get("rate")+"";//币种汇率
								useMutilCurrency=true;
								//判断本对象是否开启高级币种，则不走老的流程，走高级流程
								if("1".equals(clist.get(0).get("enable_advance_currency"))){//是否启用高级币种
									if(objlist.size()>0){
										String advSchematable = objlist.get(0).getId();
										// Date-based rates apply only when the setup enables
										// advanced currency and the object id is exactly
										// "opportunity" or "opportunitypdt".
										if("opportunity".equals(advSchematable)){
											isUsedAdvCurrecy="oppAdvCurrency";
										}else if("opportunitypdt".equals(advSchematable)){
											isUsedAdvCurrecy="oppProAdvCurrency";
										}
									}
								}
							}else{
								useMutilCurrency=false;
							}
						}else{		
							useMutilCurrency=false;
						}
					}else{
						useMutilCurrency=false;
					}
				}else{
					useMutilCurrency=false;
				}
			}else{
				useMutilCurrency=false;
			}
		}
		//存储对象类型为  图片 类型 并且 配置了图片对应字段的字段--列表  这里使用 list是因为 可能存在多个字段需要显示
		List<Map> refimageFieldlist = new ArrayList<Map>();
		List<Map> lookupmutiFieldlist = new ArrayList<Map>();
		// Each layout field adds a header cell and a one-entry map keyed by its apiname to
		// maplist. maplist alone decides cell order when the rows are rendered.
		for(int i=0;i<list.size();i++){
			head.append(new StringBuilder("<td>").append(list.get(i).get("label")).append("</td>").toString());
			Map tmap=new HashMap();
			// No column is appended for the id field because t0.id is already the first selected
			// column.
			if("id".equals(list.get(i).get("apiname"))){
				tmap.put("id", list.get(i));
				maplist.add(tmap);
			}else{
				tmap.put(list.get(i).get("apiname"), list.get(i));
				maplist.add(tmap);
				// User reference fields also select the user's name as <apiname>ccname, and the
				// rendering step reads that alias.
				if("ownerid".equals(list.get(i).get("apiname"))){
					sql.append(",t0.ownerid,(select u.name from ccuser u where u.id=t0.ownerid) as owneridccname");
					debugsql.append(",t0.ownerid,(select u.name from ccuser u where u.id=t0.ownerid) as owneridccname");
				}else if("createbyid".equals(list.get(i).get("apiname"))){
					sql.append(",t0.createbyid,(select u.name from ccuser u where u.id=t0.createbyid) as createbyidccname");
					debugsql.append(",t0.createbyid,(select u.name from ccuser u where u.id=t0.createbyid) as createbyidccname") ;
				}else if("lastmodifybyid".equals(list.get(i).get("apiname"))){
					sql.append(",t0.lastmodifybyid,(select u.name from ccuser u where u.id=t0.lastmodifybyid) as lastmodifybyidccname");
					debugsql.append(",t0.lastmodifybyid,(select u.name from ccuser u where u.id=t0.lastmodifybyid) as lastmodifybyidccname");
				}else if("R".equals(list.get(i).get("type"))){//记录类型
					// tempsql ends with "rt.id=", and the next line appends t0.recordtype to
					// complete the comparison. The label comes from the current language, or from
					// the default label when no translation exists.
					String tempsql = new StringBuilder(" select ml3.label_name as name "
							+" from tp_sys_recordtype rt,  "
							+" (select ml1.relation_id,ml1.label_name as label_name0, case when ml2.label_name is null then ml1.label_name else ml2.label_name end as label_name "
							+" from tp_sys_multi_lang ml1 "
							+" left outer join tp_sys_multi_lang ml2 "
						 	+"	on ml1.relation_id=ml2.relation_id and ml2.country='").append(LocalUtils.getCurrentLanguage()).append("' and ml2.type='").append("recordtype").append("' and ml2.isdefault='0'")
						 	.append("      where ml1.type='").append("recordtype").append("' and ml1.isdefault='1') ml3")
					        .append(" where rt.id=ml3.relation_id and rt.id=").toString();
					// The resolved name is exposed as recordtypeccname, which the recordtype cell
					// reads.
					sql.append(new StringBuilder(",t0.recordtype,(").append(tempsql).append("t0.recordtype) as recordtypeccname").toString());
					debugsql.append(new StringBuilder(",t0.recordtype,(").append(tempsql).append("t0.recordtype) as recordtypeccname").toString());
				}else if("D".equals(list.get(i).get("type"))){//日期
					// Dates are selected as text, for example 2024-03-05 as "2024-03-05".
					// Date-times add hh24:mi:ss.
					sql.append(new StringBuilder(",to_char(t0.").append(list.get(i).get("apiname")).append(",'yyyy-mm-dd') as ").append(list.get(i).get("apiname")).toString());
					debugsql.append(new StringBuilder(",to_char(t0.").append(list.get(i).get("apiname")).append(",'yyyy-mm-dd') as ").append(list.get(i).get("apiname")).toString());
				}else if("F".equals(list.get(i).get("type"))){//日期时间
					sql.append(new StringBuilder(",to_char(t0.").append(list.get(i).get("apiname")).append(",'yyyy-mm-dd hh24:mi:ss') as ").append(list.get(i).get("apiname")).toString());
					debugsql.append(new StringBuilder(",to_char(t0.").append(list.get(i).get("apiname")).append(",'yyyy-mm-dd hh24:mi:ss') as ").append(list.get(i).get("apiname")).toString());
				}else if("c".equals(list.get(i).get("type"))){//币种
					//判断是否启用币种
					if(useMutilCurrency){
						// By default the record's own currency rate comes from tp_sys_currency
						// through its currency column.
						String alias = "t0";
						String ratesql = new StringBuilder("(select yyc.rate from tp_sys_currency yyc where yyc.currency_code=")
								.append(alias).append(".currency)").toString();
						// In advanced mode the rate depends on a date. The chosen row is the one
						// with the latest begin_date not after that date. If no such row exists,
						// the row flagged is_default='1' is used.
						if("oppAdvCurrency".equals(isUsedAdvCurrecy)||"oppProAdvCurrency".equals(isUsedAdvCurrecy)){
								String rqfromdate = alias+".jsrq ";
								//业务机会产品取所属业务机会的日期
								if("oppProAdvCurrency".equals(isUsedAdvCurrecy)){
									// For opportunity products the date is read from the parent
									// opportunity's jsrq, not from the product row.
									rqfromdate=" (select jsrq from Opportunity oppa where oppa.id="+alias+".opportunity ) ";
								}
								ratesql = " (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency "
										+ " and ( "+rqfromdate+" >=yyc.begin_date "
										+ " and yyc.begin_date =(select Max(yyc2.begin_date) "
										+ " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )"
										+ " ) ) is null then "
										+ " (select yyc.rate  from tp_sys_currency_adv yyc where "
										+ " yyc.currency_code="+alias+".currency  and yyc.is_default='1') "
										+ " else "
										+ " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency"
										+ " and ( "+rqfromdate+" >=yyc.begin_date "
										+ " and yyc.begin_date >=(select Max(yyc2.begin_date) "
										+ " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)"
										+ " ) ) end)";
								// rate is replaced by an SQL expression for the user's currency on
								// the same date. Because rate is a method-level variable, every
								// later currency column reuses this expression.
								rate =" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"+currency+"'"
										+ " and ( "+rqfromdate+" >=yyc.begin_date "
										+ " and yyc.begin_date =(select Max(yyc2.begin_date) "
										+ " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )"
										+ " ) ) is null then "
										+ " (select yyc.rate  from tp_sys_currency_adv yyc where "
										+ " yyc.currency_code='"+currency+"'  and yyc.is_default='1') "
										+ " else "
										+ " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"+currency+"'"
										+ " and ( "+rqfromdate+" >=yyc.begin_date "
										+ " and yyc.begin_date >=(select Max(yyc2.begin_date) "
										+ " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)"
										+ " ) ) end)";
						}
						// This is a to_char format mask with grouping separators. Each configured
						// decimal place appends a 9 after a point: with 2 decimals the mask ends
						// in "990.99", and with 0 no point is added.
						String formatstr = "999,999,999,999,999,999,990";
						String decimalplaces="0";
						if(list.get(i).get("decimailplaces")==null||"".equals(list.get(i).get("decimailplaces"))){
		
						}else{
							decimalplaces=list.get(i).get("decimailplaces")+"";
							try{
								int decimnums = Integer.valueOf(decimalplaces);
								if(decimnums>0){
									formatstr = formatstr+".";
								}
								for(int a=1 ;a<=decimnums;a++){
									formatstr=formatstr+"9";
								}
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}

						// Values that are null, '0.00' or '0' display as '0'. Any other value is
						// prefixed with its currency code and formatted with the mask.
						sql.append(",case ");
						sql.append(new StringBuilder("when t0.").append(list.get(i).get("apiname")).append(" is null then '0'").toString());
						sql.append(new StringBuilder("when t0.").append(list.get(i).get("apiname")).append("='0.00' then '0'").toString());
						sql.append(new StringBuilder("when t0.").append(list.get(i).get("apiname")).append("='0' then '0'").toString());
						
						// When the record's currency equals the user's currency, only the original
						// amount is shown.
						sql.append(new StringBuilder(" else").append("(case when (t0.currency='").append(currency).append("') then ").toString());
						if(list.get(i).get("decimailplaces") != null && !"".equals(list.get(i).get("decimailplaces"))){
							decimalplaces = list.get(i).get("decimailplaces")+"";
						}
						sql.append(new StringBuilder("t0.currency||' '|| rtrim(ltrim(to_char(t0.").append(list.get(i).get("apiname")).append(",'").append(formatstr).append("')))").toString());
						sql.append(" else ");
						// For other currencies the amount is also converted as amount / record
						// rate * user rate and rounded to the field's decimals. For example, 100
						// at rate 2 with a user rate of 6 shows "A 100 (B 300)".
						sql.append(new StringBuilder("t0.currency||' '|| rtrim(ltrim(to_char(t0.").append(list.get(i).get("apiname")).append(",'").append(formatstr).append("')))||' (")
								.append(currency).append(" '|| rtrim(ltrim(to_char(round((t0.").append(list.get(i).get("apiname")).append("/").append(ratesql)
								.append("*").append(rate).append("),").append(decimalplaces).append("),'").append(formatstr).append("'))) ||')'").toString());
						sql.append(new StringBuilder(" end)").append(" end as ").append(list.get(i).get("apiname")).toString());
					}else{
						sql.append(new StringBuilder(",t0.").append(list.get(i).get("apiname")).toString());
					}
					// The fallback selects the raw stored amount with no formatting.
					debugsql.append(new StringBuilder(",t0.").append(list.get(i).get("apiname")).toString());
				}else if("Y".equals(list.get(i).get("type"))||"M".equals(list.get(i).get("type"))){//关系引用
						if(list.get(i).get("lookupobj")==null){
							// With no lookup object configured, the name column is an empty
							// literal, so the alias still exists for rendering.
							sql.append(new StringBuilder(",t0.").append(list.get(i).get("apiname")).append(",'' as ").append(list.get(i).get("apiname")).append("ccname").toString());
							debugsql.append(new StringBuilder(",t0.").append(list.get(i).get("apiname")).append(",'' as ").append(list.get(i).get("apiname")).append("ccname").toString());
						}else{
							// "lookup#<objectid>" followed by "t0.<apiname>" is a placeholder. It
							// is replaced after the loop with "select ... name ... where id=",
							// which turns it into a scalar name subquery.
							sql.append(new StringBuilder(",t0.").append(list.get(i).get("apiname")).append(",(lookup#").append(list.get(i).get("lookupobj")).append("t0.").append(list.get(i).get("apiname")).append(") as ").append(list.get(i).get("apiname")).append("ccname").toString());
							debugsql.append(new StringBuilder(",t0.").append(list.get(i).get("apiname")).append(",(lookup#").append(list.get(i).get("lookupobj")).append("t0.").append(list.get(i).get("apiname")).append(") as ").append(list.get(i).get("apiname")).append("ccname").toString());
							if("".equals(objids)){
								objids=objids+"'"+list.get(i).get("lookupobj")+"'";
							}else{
								objids=objids+",'"+list.get(i).get("lookupobj")+"'";
							}
						}
					
				}else if("J".equals(list.get(i).get("type"))||"A".equals(list.get(i).get("type"))){//大文本域、文本区域拼接
					// Long text fields are cut to their first 255 characters with dbms_lob.substr
					// so they can be selected as plain strings.
					sql.append(new StringBuilder(",dbms_lob.substr(").append(list.get(i).get("apiname")).append(",255,1) as ").append(list.get(i).get("apiname")).toString());
					
					debugsql.append(new StringBuilder(",dbms_lob.substr(").append(list.get(i).get("apiname")).append(",255,1) as ").append(list.get(i).get("apiname")).toString());
				}else if("L".equals(list.get(i).get("type"))){//选项列表，非中文时按当前语言翻译代码值
					// For Chinese the stored picklist value is shown as is. For other languages a
					// subquery finds the base code row (render '-1', codetype equal to the field
					// id) and its translation in the current language, and falls back to the base
					// value.
					if("zh".equals(lang)){
						sql.append(new StringBuilder(",t0.").append(list.get(i).get("apiname")).toString());
						debugsql.append(new StringBuilder(",t0.").append(list.get(i).get("apiname")).toString());
					}else{
						
						sql.append(new StringBuilder(",(select case when c0.codevalue is null then c1.codevalue else c0.codevalue end ").append(
									"from tp_sys_code c1 left join tp_sys_code c0 on c0.lang='").append(lang).append("' and c0.codetype='").append(list.get(i).get("id")).append("'")
									.append(" and c0.render=c1.id where c1.codevalue=t0.").append(list.get(i).get("apiname")).append(" and c1.codetype='").append(list.get(i).get("id")).append("'")
									.append(" and c1.render='-1') as ").append(list.get(i).get("apiname")).toString());
						debugsql.append(new StringBuilder(",(select case when c0.codevalue is null then c1.codevalue else c0.codevalue end ").append(
								"from tp_sys_code c1 left join tp_sys_code c0 on c0.lang='").append(lang).append("' and c0.codetype='").append(list.get(i).get("id")).append("'")
								.append(" and c0.render=c1.id where c1.codevalue=t0.").append(list.get(i).get("apiname")).append(" and c1.codetype='").append(list.get(i).get("id")).append("'")
								.append(" and c1.render='-1') as ").append(list.get(i).get("apiname")).toString());
					}
				}else if("Z".equals(list.get(i).get("type"))){//表达式类型
					String tempsql = (String)list.get(i).get("executeexpression");

					//表达式引入其它字段时，替换为被引字段的表达式
					StringBuffer sb = new StringBuffer();
					// Each "#REPLACE#...#END#" segment names another field by the characters after
					// the '#' of "#ffe" up to "#END#". The segment is replaced with that field's
					// own expression. The loop runs until no marker is left, so markers brought in
					// by a substituted expression are expanded too.
					while (tempsql.indexOf("#REPLACE#") != -1) {
						List<Map> templist0 = new ArrayList<Map>();
						sb.delete(0, sb.length());
						sb.append(tempsql.substring(tempsql.indexOf("#REPLACE#"), tempsql.indexOf("#END#") + 5));
						templist0 = queryBySQL("select s.execute_expression from tp_sys_schemetable s where s.id='"+ sb.substring(sb.indexOf("#ffe") + 1, sb.indexOf("#END#")) + "'");
						tempsql = tempsql.replace(sb.toString(), (String)templist0.get(0).get("executeExpression"));
					}
					String formatstr = "999,999,999,999,999,999,990";
					String decimalplaces="0";
					if(list.get(i).get("decimailplaces")==null||"".equals(list.get(i).get("decimailplaces"))){
	
					}else{
						decimalplaces=list.get(i).get("decimailplaces")+"";
						try{
							int decimnums = Integer.valueOf(decimalplaces);
							if(decimnums>0){
								formatstr = formatstr+".";
							}
							for(int a=1 ;a<=decimnums;a++){
								formatstr=formatstr+"9";
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				
					// The parentheses keep the expression intact when it is placed inside
					// comparisons, to_char and division below.
					tempsql = "("+tempsql+")";
					// Currency formulas use the same display rules as currency fields, with the
					// expression in place of the column.
					if("c".equals(list.get(i).get("expressiontype"))){//币种
						if(useMutilCurrency){
							//给查询加上   币种转化功能
							String alias = "t0";
							String ratesql = new StringBuilder("(select yyc.rate from tp_sys_currency yyc where yyc.currency_code=")
									.append(alias).append(".currency)").toString();
							if("oppAdvCurrency".equals(isUsedAdvCurrecy)||"oppProAdvCurrency".equals(isUsedAdvCurrecy)){
									String rqfromdate = alias+".jsrq ";
									//业务机会产品取所属业务机会的日期
									if("oppProAdvCurrency".equals(isUsedAdvCurrecy)){
										rqfromdate=" (select jsrq from Opportunity oppa where oppa.id="+alias+".opportunity ) ";
									}
									ratesql = " (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency "
											+ " and ( "+rqfromdate+" >=yyc.begin_date "
											+ " and yyc.begin_date =(select Max(yyc2.begin_date) "
											+ " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )"
											+ " ) ) is null then "
											+ " (select yyc.rate  from tp_sys_currency_adv yyc where "
											+ " yyc.currency_code="+alias+".currency  and yyc.is_default='1') "
											+ " else "
											+ " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency"
											+ " and ( "+rqfromdate+" >=yyc.begin_date "
											+ " and yyc.begin_date >=(select Max(yyc2.begin_date) "
											+ " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)"
											+ " ) ) end)";
									rate =" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"+currency+"'"
											+ " and ( "+rqfromdate+" >=yyc.begin_date "
											+ " and yyc.begin_date =(select Max(yyc2.begin_date) "
											+ " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )"
											+ " ) ) is null then "
											+ " (select yyc.rate  from tp_sys_currency_adv yyc where "
											+ " yyc.currency_code='"+currency+"'  and yyc.is_default='1') "
											+ " else "
											+ " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"+currency+"'"
											+ " and ( "+rqfromdate+" >=yyc.begin_date "
											+ " and yyc.begin_date >=(select Max(yyc2.begin_date) "
											+ " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)"
											+ " ) ) end)";
							}
							sql.append(",case ");
							sql.append(new StringBuilder("when ").append(tempsql).append(" is null then '0'").toString());
							sql.append(new StringBuilder("when ").append(tempsql).append("='0.00' then '0'").toString());
							sql.append(new StringBuilder("when ").append(tempsql).append("='0' then '0'").toString());
							
							sql.append(new StringBuilder(" else").append("(case when (t0.currency='").append(currency).append("') then ").toString());
							sql.append(new StringBuilder("t0.currency||' '||rtrim(ltrim(to_char(").append(tempsql).append(",'").append(formatstr).append("')))").toString());
							sql.append(" else ");
							sql.append(new StringBuilder("t0.currency||' '||rtrim(ltrim(to_char(").append(tempsql).append(",'").append(formatstr).append("')))||' (")
									.append(currency).append(" '||rtrim(ltrim(to_char(round((").append(tempsql).append("/").append(ratesql)
									.append("*").append(rate).append("),").append(decimalplaces).append("),'").append(formatstr).append("')))||')'").toString());
							sql.append(new StringBuilder(" end)").append(" end as ").append(list.get(i).get("apiname")).toString());
						}else{
							sql.append(new StringBuilder(",").append(tempsql).append(" as ").append(list.get(i).get("apiname")).toString());
						}
						// The fallback re-evaluates only the bare expression, so currency
						// formatting is lost on that path.
						debuglist.add(tempsql+" as "+list.get(i).get("apiname"));
					}else if("D".equals(list.get(i).get("expressiontype")) && tempsql.indexOf("to_char")==-1){//日期
						sql.append(new StringBuilder(",to_char(").append(tempsql).append(",'yyyy-mm-dd') as ").append(list.get(i).get("apiname")).toString());
						debuglist.add("to_char("+tempsql+",'yyyy-mm-dd') as "+list.get(i).get("apiname"));
					}else if("F".equals(list.get(i).get("expressiontype")) && tempsql.indexOf("to_char")==-1){//日期时间
						sql.append(new StringBuilder(",to_char(").append(tempsql).append(",'yyyy-mm-dd hh24:mi:ss') as ").append(list.get(i).get("apiname")).toString());
						debuglist.add("to_char("+tempsql+",'yyyy-mm-dd hh24:mi:ss') as "+list.get(i).get("apiname"));
					}else if("P".equals(list.get(i).get("expressiontype")) || "N".equals(list.get(i).get("expressiontype"))){//百分比、数字
						sql.append(new StringBuilder(",rtrim(ltrim(to_char(").append(tempsql).append(",'").append(formatstr).append("'))) as ").append(list.get(i).get("apiname")).toString());
					}else{
						sql.append(new StringBuilder(",").append(tempsql).append(" as ").append(list.get(i).get("apiname")).toString());
						debuglist.add(tempsql+" as "+list.get(i).get("apiname"));
					}
				
				}else if("C".equals(list.get(i).get("type"))){//合计逻辑

					String tempsql = (String)list.get(i).get("executeexpression");
					//表达式引入其它字段时，替换为被引字段的表达式
					StringBuffer sb = new StringBuffer();
					while (tempsql.indexOf("#REPLACE#") != -1) {
						List<Map> templist0 = new ArrayList<Map>();
						sb.delete(0, sb.length());
						sb.append(tempsql.substring(tempsql.indexOf("#REPLACE#"), tempsql.indexOf("#END#") + 5));
						templist0 = queryBySQL("select s.execute_expression from tp_sys_schemetable s where s.id='"+ sb.substring(sb.indexOf("#ffe") + 1, sb.indexOf("#END#")) + "'");
						tempsql = tempsql.replace(sb.toString(), (String)templist0.get(0).get("executeExpression"));
					}
					tempsql = "("+tempsql+")";
					String temptype="";
					// The result type decides the formatting. COUNT aggregates are treated as
					// numbers. Otherwise the second ':' part of aggregatefield is used, and when
					// it is "Z" with four parts, the fourth part. For example, "a:Z:b:D" yields D.
					if("COUNT".equals(list.get(i).get("expressiontype"))){//合计表达式（特殊计算）
						temptype="N";
					}else if(list.get(i).get("aggregatefield")!=null){
						String tempasstr = (String)list.get(i).get("aggregatefield");
						String tempass[] = tempasstr.split(":");
						temptype = tempass[1];
						if("Z".equals(tempass[1]) && tempass.length==4 ){
							temptype = tempass[3];
						}
					}
					if("c".equals(temptype)){//币种
						if(useMutilCurrency){
						//给查询加上   币种转化功能
						String alias = "t0";
						String ratesql = new StringBuilder("(select yyc.rate from tp_sys_currency yyc where yyc.currency_code=")
								.append(alias).append(".currency)").toString();
						if("oppAdvCurrency".equals(isUsedAdvCurrecy)||"oppProAdvCurrency".equals(isUsedAdvCurrecy)){
								String rqfromdate = alias+".jsrq ";
								//业务机会产品取所属业务机会的日期
								if("oppProAdvCurrency".equals(isUsedAdvCurrecy)){
									rqfromdate=" (select jsrq from Opportunity oppa where oppa.id="+alias+".opportunity ) ";
								}
								ratesql = " (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency "
										+ " and ( "+rqfromdate+" >=yyc.begin_date "
										+ " and yyc.begin_date =(select Max(yyc2.begin_date) "
										+ " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )"
										+ " ) ) is null then "
										+ " (select yyc.rate  from tp_sys_currency_adv yyc where "
										+ " yyc.currency_code="+alias+".currency  and yyc.is_default='1') "
										+ " else "
										+ " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency"
										+ " and ( "+rqfromdate+" >=yyc.begin_date "
										+ " and yyc.begin_date >=(select Max(yyc2.begin_date) "
										+ " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)"
										+ " ) ) end)";
								rate =" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"+currency+"'"
										+ " and ( "+rqfromdate+" >=yyc.begin_date "
										+ " and yyc.begin_date =(select Max(yyc2.begin_date) "
										+ " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )"
										+ " ) ) is null then "
										+ " (select yyc.rate  from tp_sys_currency_adv yyc where "
										+ " yyc.currency_code='"+currency+"'  and yyc.is_default='1') "
										+ " else "
										+ " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"+currency+"'"
										+ " and ( "+rqfromdate+" >=yyc.begin_date "
										+ " and yyc.begin_date >=(select Max(yyc2.begin_date) "
										+ " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)"
										+ " ) ) end)";
						}
						sql.append(",case ");
						sql.append(new StringBuilder("when ").append(tempsql).append(" is null then '0'").toString());
						sql.append(new StringBuilder("when ").append(tempsql).append("='0.00' then '0'").toString());
						sql.append(new StringBuilder("when ").append(tempsql).append("='0' then '0'").toString());
						
						sql.append(new StringBuilder(" else").append("(case when (t0.currency='").append(currency).append("') then ").toString());
						// Unlike currency fields, aggregate amounts are concatenated without the
						// to_char mask. Only the converted part is rounded.
						sql.append(new StringBuilder("t0.currency||' '||").append(tempsql).toString());
						sql.append(" else ");
						String decimalplaces="0";
						if(list.get(i).get("decimailplaces")!=null&&!"".equals(list.get(i).get("decimailplaces"))){
							decimalplaces=list.get(i).get("decimailplaces")+"";
						}
						sql.append(new StringBuilder("t0.currency||' '||").append(tempsql).append("||' (").append(currency).append(" '||round((").append(tempsql)
								.append("/").append(ratesql).append("*").append(rate).append("),").append(decimalplaces).append(")||')'").toString());
						sql.append(new StringBuilder(" end)").append(" end as ").append(list.get(i).get("apiname")).toString());
					}else{
						sql.append(new StringBuilder(",").append(tempsql).append(" as ").append(list.get(i).get("apiname")).toString());
					}
					debuglist.add(tempsql+" as "+list.get(i).get("apiname"));
					}else if("D".equals(temptype) && tempsql.indexOf("to_char")==-1){//日期
						sql.append(new StringBuilder(",to_char(").append(tempsql).append(",'yyyy-mm-dd') as ").append(list.get(i).get("apiname")).toString());
						debuglist.add("to_char("+tempsql+",'yyyy-mm-dd') as "+list.get(i).get("apiname"));
					}else if("F".equals(temptype) && tempsql.indexOf("to_char")==-1){//日期时间
						sql.append(new StringBuilder(",to_char(").append(tempsql).append(",'yyyy-mm-dd hh24:mi:ss') as ").append(list.get(i).get("apiname")).toString());
						debuglist.add("to_char("+tempsql+",'yyyy-mm-dd hh24:mi:ss') as "+list.get(i).get("apiname"));
					}else{
					
						// Other aggregate types are selected inside an extra pair of parentheses
						// under the field's apiname.
						sql.append(new StringBuilder(",(").append(tempsql).append(") as ").append(list.get(i).get("apiname")).toString());
						debuglist.add("("+tempsql+") as "+list.get(i).get("apiname"));
					}
					
				}else if("P".equals(list.get(i).get("type"))){
					String formatstr = "999,999,999,999,999,999,990";
					String decimalplaces="0";
					if(list.get(i).get("decimailplaces")==null||"".equals(list.get(i).get("decimailplaces"))){
	
					}else{
						decimalplaces=list.get(i).get("decimailplaces")+"";
						try{
							int decimnums = Integer.valueOf(decimalplaces);
							if(decimnums>0){
								formatstr = formatstr+".";
							}
							for(int a=1 ;a<=decimnums;a++){
								formatstr=formatstr+"9";
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
					// A null percent is treated as '0' before formatting. Neither percent nor
					// number fields are selected in debugsql.
					sql.append(new StringBuilder(",(rtrim(ltrim(to_char(case when t0.").append(list.get(i).get("apiname")).append(" is null then '0' else ").append(list.get(i).get("apiname")).append(" end,'").append(formatstr).append("')))) as ").append(list.get(i).get("apiname")).toString());
				}else if("N".equals(list.get(i).get("type"))){
					String formatstr = "999,999,999,999,999,999,990";
					String decimalplaces="0";
					if(list.get(i).get("decimailplaces")==null||"".equals(list.get(i).get("decimailplaces"))){
	
					}else{
						decimalplaces=list.get(i).get("decimailplaces")+"";
						try{
							int decimnums = Integer.valueOf(decimalplaces);
							if(decimnums>0){
								formatstr = formatstr+".";
							}
							for(int a=1 ;a<=decimnums;a++){
								formatstr=formatstr+"9";
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
					sql.append(new StringBuilder(",(rtrim(ltrim(to_char(t0.").append(list.get(i).get("apiname")).append(",'").append(formatstr).append("')))) as ").append(list.get(i).get("apiname")).toString());
				}else{
					// Any other type is selected as the raw column in both statements.
					sql.append(new StringBuilder(",t0.").append(list.get(i).get("apiname")).toString());
					debugsql.append(new StringBuilder(",t0.").append(list.get(i).get("apiname")).toString());
					//多项选择字段收集主键记录
					if("MR".equals(list.get(i).get("type"))){
						lookupmutiFieldlist.add(list.get(i));
					}else if("IMG".equals(list.get(i).get("type"))&& "ref".equals(list.get(i).get("expressiontype"))
							&& list.get(i).get("expression")!=null&& !"".equals(list.get(i).get("expression"))){//图片对应其它字段
						// An image field is collected here only when its expressiontype is "ref"
						// and it has a non-empty expression. Its value is later recomputed per row
						// from that expression.
						refimageFieldlist.add(list.get(i));
					}
				}
			}
		}
		
		map.put("head", head.toString());
		if("1".equals(selvalue)){//我创建的
			// Only records owned by the user are taken, newest created first, limited to ten. This
			// closes the wrapper opened for mode "1".
			sql.append(new StringBuilder(" from  ").append(objlist.get(0).getSchemetableName()).append(" t0 where t0.is_deleted='0' and t0.ownerid='").append(userid).append("' order by t0.createdate desc)").append("where rownum < 11").toString());
			debugsql.append(new StringBuilder(" from  ").append(objlist.get(0).getSchemetableName()).append(" t0 where t0.is_deleted='0' and t0.ownerid='").append(userid).append("' order by t0.createdate desc)").append("where rownum < 11").toString());
		}else if("2".equals(selvalue)){//我以前 修改的
			// Mode "2" also filters on ownerid, but orders by lastmodifydate.
			sql.append(new StringBuilder(" from  ").append(objlist.get(0).getSchemetableName()).append(" t0 where t0.is_deleted='0' and t0.ownerid='").append(userid).append("' order by t0.lastmodifydate desc)").append("where rownum < 11").toString());
			debugsql.append(new StringBuilder(" from  ").append(objlist.get(0).getSchemetableName()).append(" t0 where t0.is_deleted='0' and t0.ownerid='").append(userid).append("' order by t0.lastmodifydate desc)").append("where rownum < 11").toString());
		}else if("0".equals(selvalue)){
			// The ten most recent recent-item record ids for this object and user are left-joined
			// to the object's table. A recent item whose record no longer exists still produces a
			// row, with null columns.
			sql.append(new StringBuilder(" from (select id from (select ri.record_id as id from tp_sys_recent_items ri where ri.target_object_id = '").append(objlist.get(0).getId()).append("' and operator = '").append(userid).append("' ")
					.append(" order by ri.operate_time desc) where rownum < 11) tt left join ").append(objlist.get(0).getSchemetableName()).append(" t0 on tt.id=t0.id ").toString());
			debugsql.append(new StringBuilder(" from (select id from (select ri.record_id as id from tp_sys_recent_items ri where ri.target_object_id = '").append(objlist.get(0).getId()).append("' and operator = '").append(userid).append("' ")
					.append(" order by ri.operate_time desc) where rownum < 11) tt left join ").append(objlist.get(0).getSchemetableName()).append(" t0 on tt.id=t0.id ").toString());
		}else{
			try{
				String objid = objlist.get(0).getId();
				boolean query = false;
				boolean queryAll = false;
				String accessable = objlist.get(0).getAccessable();
				String hierarchies = objlist.get(0).getHierarchies() ? "1" : "0";
				// The profile id here comes from the logged-in session, not from the ui argument.
				String profileId = WebUtils.getLoginUserInfo().getProfileId();

				//获取profile关系中的操作权限
				if("0".equals(objlist.get(0).getIsDeleted())){
					List<TpSysProfileInfoset> profileObjServiceList =  this.query(TpSysProfileInfoset.class, "profileId='"+profileId+"' and relateId='"+objid+"' and isenable='1'");
					Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());

					query = (Boolean)permMap.get("query") ;
					queryAll = (Boolean)permMap.get("queryAll");
				}


				// Without query or queryAll rights, the session's visible tab list is refreshed
				// and the map is returned with only the header keys, and no values.
				if(query == false && queryAll == false){
					ValueSet vs1 = new ValueSet();
					Map session = WebUtils.getSession();
					vs1.put("profileId", profileId);
					vs1.put("appId", session.get("COMMON_APPID"));
					TabService tabService = new TabService();
					session.put("COMMON_TABLIST", tabService.getVisibleTabs(vs1).get("tabList"));
					return map;
				}

				// accessable "1" or "2" lets the profile see all records, so no share filter is
				// added.
				if(accessable.equals("1") || accessable.equals("2")){
					queryAll = true;
				}
				//数据级权限的自定义SQL
				String shareSQL = "";
				//处理共享记录ID集合
				if(queryAll == false ){
					// A profile with query but not queryAll rights is limited to record ids from
					// the group service's shared-records SQL. That SQL is added as an IN filter
					// below.
					if(queryAll == false && query == true){
						//非queryAll,组过滤
						GroupService groupService = new GroupService();
						String tempsql = groupService.getQuerySharedRecordIdsSQL(ui.getUserId(),
								ui.getRoleId(), objlist.get(0),null);
						shareSQL=shareSQL+tempsql;

					}else if(query == false){
						//没有query与queryAll,直接返回空。
						return map;
					}

				}
				sql.append(new StringBuilder(" from ").
						append(objlist.get(0).getSchemetableName()).
						append(" t0 where t0.is_deleted='0'").toString());
				debugsql.append(new StringBuilder(" from ").
						append(objlist.get(0).getSchemetableName()).
						append(" t0 where t0.is_deleted='0'").toString());
				if(shareSQL != null && !"".equals(shareSQL)){
					sql.append(new StringBuilder(" and t0.id in(").append(shareSQL).append(")").toString());
					debugsql.append(new StringBuilder(" and t0.id in(").append(shareSQL).append(")").toString());
				}

				// createdate1 is text in yyyy-mm-dd hh24:mi:ss form, so sorting it as text
				// descending gives newest first. rn < 11 then keeps ten rows.
				sql.append(")t1 where 1=1 order by t1.createdate1 desc) t2) where rn< 11");
				debugsql.append(")t1 where 1=1 order by t1.createdate1 desc) t2) where rn< 11");
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		//将被引对象的占位符替换为取名称的子查询
		String tempsql = "";
		String debugtempsql="";
		tempsql = sql.toString();
		debugtempsql = debugsql.toString();
		// Each lookup placeholder for an object is replaced everywhere with a name subquery on
		// that object's table. The alias index i keeps aliases distinct, for example "(select
		// tt00.name from T tt00 where tt00.id=t0.owner)".
		if(!"".equalsIgnoreCase(objids)){//被引对象列表不为空，则走子查询逻辑
			List<Map> objlist1=queryBySQL("select o.id,o.schemetable_name as apiname from tp_sys_object o where o.id in("+objids+")");
			for(int i=0;i<objlist1.size();i++){
				String ssql="select tt0"+i+".name from "+objlist1.get(i).get("apiname")+" tt0"+i+" where tt0"+i+".id=";
				tempsql=tempsql.replace("lookup#"+objlist1.get(i).get("id"),ssql);
				debugtempsql=debugtempsql.replace("lookup#"+objlist1.get(i).get("id"),ssql);
			}
		}
		List<Map> valuelist = new ArrayList<Map>();
		try{
			// If the full statement throws, the fallback statement is run instead. Then each
			// debuglist expression is queried separately for each row by id, so one bad formula
			// cannot break the whole list.
			valuelist = queryBySQL(tempsql);
		}catch(Exception e){
			valuelist=queryBySQL(debugtempsql);
			for(int i=0;i<valuelist.size();i++){
				for(int k =0;k<debuglist.size();k++){
						// The column key is the text after the first " as ". For example,
						// "to_char((x),'yyyy-mm-dd') as due" gives "due".
						String fieldapi = debuglist.get(k).substring(debuglist.get(k).indexOf(" as ")+4);
						try{
							List<Map> tlist = queryBySQL("select "+debuglist.get(k)+" from "+objlist.get(0).getSchemetableName()+" t0 where t0.id='"+valuelist.get(i).get("id")+"'");
							if(tlist.size()>0){
								valuelist.get(i).put(fieldapi, tlist.get(0).get(fieldapi));
							}else{
								// A row that is not found yields an empty string. A failing
								// expression yields "#ERROR" in that cell.
								valuelist.get(i).put(fieldapi, "");
							}
						}catch(Exception e2){
							valuelist.get(i).put(fieldapi, "#ERROR");
						}
				}
			}
		}
		//多项选择各项转为名称
		if(lookupmutiFieldlist.size()>0){
			// For each row the ';'-separated ids are turned into an IN list. The names are looked
			// up in the referenced object's table and stored, joined by ';', as <apiname>ccname.
			// Names come in the order the query returns them.
			for(Map dd:valuelist){//数据集合值
				for(Map f1:lookupmutiFieldlist){//字段集合
					if(dd.containsKey(f1.get("apiname"))&&dd.get(f1.get("apiname"))!=null){
						//找到被引对象
						List<TpSysObject> objjects = this.query(TpSysObject.class, "id='"+f1.get("lookupobj")+"'");
						if(objjects.size()>0){
							//组成查询语句
							String lookupmutistr = dd.get(f1.get("apiname"))+"";
							String arrays[] = lookupmutistr.split(";");
							String sql_str="(";
							for(int i=0;i<arrays.length;i++){
								sql_str=sql_str+"'"+arrays[i]+"'";
								if(i!=arrays.length-1){
									sql_str=sql_str+",";
								}
							}
							sql_str=sql_str+")";
							//获取被引对象名称
							List<Map> lookupreds = queryBySQL(new StringBuilder("select id,name from ").append(objjects.get(0).getSchemetableName()).append(" where id in ").append(sql_str).toString());
							String value_names="";//准备存储名称
							for(int i=0;i<lookupreds.size();i++){
								value_names=value_names+lookupreds.get(i).get("name");
								if(i!=lookupreds.size()-1){
									value_names=value_names+";";
								}
							}
							dd.put(f1.get("apiname")+"ccname", value_names);
						}
					}
				}
			}
		}
		//处理图片字段值
		if(refimageFieldlist.size()>0&&valuelist.size()>0){
			// Builds the quoted IN list of every returned row id, for example ('1','2').
			String idlist = "(";
			for(int i = 0;i<valuelist.size();i++){
				idlist = idlist + "'"+valuelist.get(i).get("id")+"'";
				if(i!=valuelist.size()-1){
					idlist = idlist+",";
				}
			}
			idlist = idlist+")";
			List<Map> newdatalist = new ArrayList<Map>();//存储最新的 数据详情值
			// addAll copies references, so newdatalist holds the same map objects as valuelist.
			// Extra columns merged in by addPageUnvisibleData therefore appear in the valuelist
			// rows too.
			newdatalist.addAll(valuelist);
			addPageUnvisibleData(newdatalist, objlist, idlist,ui);
			FormulaImgService vr = new FormulaImgService();
			for(Map dd:newdatalist){
				String ddid = (String)dd.get("id");
				for(Map dd1:valuelist){
					if(ddid.equals(dd1.get("id"))){
						for(Map f1:refimageFieldlist){
							if(dd.containsKey(f1.get("apiname"))){
								//获取计算结果
								String values = vr.recordValidate(ui, objlist.get(0).getId(),dd1, null, (String)f1.get("expression"));
								if(values!=null&& (values.indexOf("#")!=-1 || values.indexOf("=")!=-1)){
									values="";
								}
								dd.put(f1.get("apiname"), values);//值更新
							}
						}
						// Ids are unique per row, so the inner search stops at the first match.
						break;
					}
				}
			}
		}
		StringBuffer value=new StringBuffer();
		//向前台传值：value_lm_wx[]{"id":...,"valueUnit_l_wx":[...]}
		
		List<Map> value_lm_wx = new ArrayList<Map>();
		map.put("value_lm_wx", value_lm_wx);
		// For each row a value_m_wx entry is added to the result before it is filled. Its value
		// list and the HTML cells are appended in maplist order, which keeps them aligned with the
		// header.
		for(int i=0;i<valuelist.size();i++){
			Map<String, Object> value_m_wx = new HashMap<String, Object>();
			List<Object> valueUnit_l_wx = new ArrayList<Object>();
			value_m_wx.put("valueUnit_l_wx", valueUnit_l_wx);
			value_lm_wx.add(value_m_wx);			
			value_m_wx.put("id", valuelist.get(i).get("id"));
			value.append("<tr>");
			for(int j=0;j<maplist.size();j++){	
				for (Object o5 : maplist.get(j).keySet()) {						
						Map fieldMap = (Map)maplist.get(j).get(o5);
						String fieldtype = (String)fieldMap.get("type");
						String edittype = (String)fieldMap.get("edittype");
						String thetype=(String)fieldMap.get("expressiontype");
						if(o5 != null){
							// Keys are lowercased before the row values are read, so the row maps
							// are read by lowercase column names.
							o5 = o5.toString().toLowerCase();
						}						
						if("name".equals(o5)){
								// 主字段名
								value.append(new StringBuilder("<td class='dataCell'><a class='xxx' href='query.action?id=").append(valuelist.get(i).get("id")).append("&m=query'>").append(valuelist.get(i).get(o5)).append("</a></td>").toString());
								valueUnit_l_wx.add(valuelist.get(i).get(o5));
						}else if("Y".equals(fieldtype)||"M".equals(fieldtype)){ //查找关系、Y为单查找，M为多查找
							// Lookup cells show the resolved ccname. A null value, an empty one
							// and the text "null" are all treated as empty.
							if(valuelist.get(i).get(o5)!=null && !"".equals(valuelist.get(i).get(o5)) && !"null".equals(valuelist.get(i).get(o5))){
								//以005开头的记录不生成链接
								if(((String)valuelist.get(i).get(o5)).startsWith("005")){
									if(!"null".equals(valuelist.get(i).get(o5+"ccname"))  && valuelist.get(i).get(o5+"ccname")!=null&& !"".equals(valuelist.get(i).get(o5+"ccname"))){
										value.append(new StringBuilder("<td class='dataCell'>").append(valuelist.get(i).get(o5+"ccname")).append("</td>").toString());
									}else{
										value.append("<td class='dataCell'>&nbsp;</td>");
									}
									valueUnit_l_wx.add(valuelist.get(i).get(o5+"ccname"));
								}else{
									if(!"null".equals(valuelist.get(i).get(o5+"ccname")) && !"".equals(valuelist.get(i).get(o5+"ccname")) && valuelist.get(i).get(o5+"ccname")!=null){
										value.append(new StringBuilder("<td class='dataCell'><a class='xxx' href='query.action?id=").append(valuelist.get(i).get(o5)).append("&m=query'>").append(valuelist.get(i).get(o5+"ccname")).append("</a></td>").toString());
									}else{
										value.append("<td class='dataCell'>&nbsp;</a></td>");
									}
									valueUnit_l_wx.add(valuelist.get(i).get(o5+"ccname"));
								}
							
							}else{
								value.append("<td class='dataCell'>&nbsp;</td>");
								valueUnit_l_wx.add("");
							}

						}else if("recordtype".equals(o5)){ //记录类型
							// The recordtype cell shows recordtypeccname from the subquery, not
							// the stored id.
							if(valuelist.get(i).get(o5)!=null && !valuelist.get(i).get(o5).equals("")){
							
								value.append(new StringBuilder("<td class='dataCell'>").append(valuelist.get(i).get("recordtypeccname")).append("</td>").toString());
								valueUnit_l_wx.add(valuelist.get(i).get("recordtypeccname"));
							}else{
								value.append("<td class='dataCell'>&nbsp;</td>");
								valueUnit_l_wx.add("");
							}
						}else if("B".equals(fieldtype)){ //复选框
							// Only the exact string "true" renders as checked. Any other value
							// shows the unchecked image.
							if(valuelist.get(i).get(o5)!=null && !valuelist.get(i).get(o5).equals("") && "true".equals(valuelist.get(i).get(o5))){
								value.append(new StringBuilder("<td class='dataCell'>").append("<img src='../images/zentario/classic/checkbox_checked.gif'/>").append("</td>").toString());
								valueUnit_l_wx.add("<img src='../images/zentario/classic/checkbox_checked.gif'/>");
							}else{
								value.append(new StringBuilder("<td class='dataCell'>").append("<img src='../images/zentario/classic/checkbox_unchecked.gif'/>").append("</td>").toString());
								valueUnit_l_wx.add("<img src='../images/zentario/classic/checkbox_unchecked.gif'/>");
							}
						}else if("J".equals(fieldtype) || "A".equals(fieldtype)){ // 文本区域
							if(valuelist.get(i).get(o5)!=null && !valuelist.get(i).get(o5).equals("")){						
								value.append(new StringBuilder("<td class='dataCell' style='word-wrap:break-word;word-break:break-all;'>").append(valuelist.get(i).get(o5)).append("</td>").toString());
								valueUnit_l_wx.add(valuelist.get(i).get(o5));
							}else{
								value.append("<td class='dataCell'>&nbsp;</td>");
								valueUnit_l_wx.add("");
							}	
						}else if("MR".equals(fieldtype)){//多项选择查找
							if(valuelist.get(i).get(o5+"ccname")!=null && !valuelist.get(i).get(o5+"ccname").equals("")){						
								value.append(new StringBuilder("<td class='dataCell'>").append(valuelist.get(i).get(o5+"ccname")).append("</td>").toString());
								valueUnit_l_wx.add(valuelist.get(i).get(o5+"ccname"));
							}else{
								value.append("<td class='dataCell'>&nbsp;</td>");
								valueUnit_l_wx.add("");
							}	
						}else if("IMG".equals(fieldtype)){ //图片
							// The stored value is "fileid;width;height". For example, "f1;80;60"
							// gives width 80px and height 60px. With two parts only the width is
							// set, and with one part no style is added.
							if(valuelist.get(i).get(o5)!=null && !valuelist.get(i).get(o5).equals("")){						
								String label = (String)valuelist.get(i).get(o5);
								String[] str_array = label.split(";");
								String docid = str_array[0];
								String style_string="";
								if(str_array.length==2){
									style_string = "style='width:"+str_array[1]+"px;'";
								}else if(str_array.length==3){
									style_string = "style='width:"+str_array[1]+"px;height:"+str_array[2]+"px';";
								}
								value.append(new StringBuilder("<td class='dataCell'><img  src='").append("/querysome.action?m=viewImg&fileid=").append(docid).append("' ").append(style_string).append(" ></td>").toString());
								//值中是简单的img标签，使用时需要解析img标签及对应的文件id
								valueUnit_l_wx.add("<div data-bind='text: leixing1'><img  src='/querysome.action?m=viewImg&fileid="+docid+"' "+style_string+" onload='displayimage(this)' ></div>"); 
							}else{
								value.append("<td class='dataCell'>&nbsp;</td>");
								valueUnit_l_wx.add("");
							}	
						}else if("SCORE".equals(fieldtype)){// 评分
							String field_length = (String)fieldMap.get("length");
							value.append("<td class='dataCell'>");
							String star = "";
							if (valuelist.get(i).get(o5) != null&& !valuelist.get(i).get(o5).equals("")) {				
								// The star component id includes the row index, for example
								// SCORE_3, and takes the field length. An empty score renders as
								// 0.
								star = StarUtil.getStarComponent("SCORE_"+i, field_length, valuelist.get(i).get(o5)+"", "false");				
								value.append(star);	
								valueUnit_l_wx.add(valuelist.get(i).get(o5));
							} else {
								star = StarUtil.getStarComponent("SCORE_"+i, field_length, "0", "false");				
								value.append(star);	
								valueUnit_l_wx.add("0");
							}
							value.append("</td>");
						}else if("P".equals(fieldtype)){// 百分比
							if(valuelist.get(i).get(o5)!=null && !valuelist.get(i).get(o5).equals("")){						
								value.append(new StringBuilder("<td class='dataCell'>").append(valuelist.get(i).get(o5)).append("%</td>").toString());
								valueUnit_l_wx.add(valuelist.get(i).get(o5));
							}else{
								value.append("<td class='dataCell'>&nbsp;</td>");
								valueUnit_l_wx.add("");
							}
						}else if("Z".equals(fieldtype) && "P".equals(thetype)){// 公式
							if(valuelist.get(i).get(o5)!=null && !valuelist.get(i).get(o5).equals("")){						
								value.append(new StringBuilder("<td class='dataCell'>").append(valuelist.get(i).get(o5)).append("%</td>").toString());
								valueUnit_l_wx.add(valuelist.get(i).get(o5));
							}else{
								value.append("<td class='dataCell'>&nbsp;</td>");
								valueUnit_l_wx.add("");
							}
						}else if("U".equals(fieldtype)){//U转化为消息类型
							if(valuelist.get(i).get(o5)!=null && !valuelist.get(i).get(o5).equals("")){		
								ComponentsUtil cu = new ComponentsUtil();
								// The HTML cell shows the value converted by
								// ComponentsUtil.getvalue for the field's edit type, while the
								// value list keeps the raw stored value.
								String f_val = ComponentsUtil.getvalue((String)valuelist.get(i).get(o5), edittype);
								value.append(new StringBuilder("<td class='dataCell'>").append(f_val).append("</td>").toString());
								valueUnit_l_wx.add((String)valuelist.get(i).get(o5));
							}else{
								value.append("<td class='dataCell'>&nbsp;</td>");
								valueUnit_l_wx.add((String)"");
							}	
						}else{
							// 普通字段的值
							if(valuelist.get(i).get(o5)!=null && !valuelist.get(i).get(o5).equals("")){						
								value.append(new StringBuilder("<td class='dataCell'>").append(valuelist.get(i).get(o5)).append("</td>").toString());
								valueUnit_l_wx.add(valuelist.get(i).get(o5));
							}else{
								value.append("<td class='dataCell'>&nbsp;</td>");
								valueUnit_l_wx.add("");
							}	
						}
				}
			}
			value.append("</tr>");
		}
		
		String retstr = value.toString();
		// value holds one <tr> per record. The header row is stored separately under "head".
		map.put("value", retstr);
		return map;
	}
	private static String escapeLiteral(String value){
		// Doubles each single quote so the value can sit inside an SQL string literal. For
		// example, a'b becomes a''b. A null value stays null.
		return value == null ? null : value.replace("'", "''");
	}
	/*公共方法*/
	public void addPageUnvisibleData(List<Map>datamaps,List<TpSysObject> objList,String idlist,UserInfo ui){
		// datamaps must hold at least one row, because its first row's keys decide which fields
		// are already present.
		String tabName = objList.get(0).getDatatableName();
		//获取页面显示字段使用
		Iterator it = datamaps.get(0).keySet().iterator();
		List<String> pageFields = new ArrayList<String>();
		while(it.hasNext()){
			// Keys are mapped back to field names by QueryUtils and lowercased, so they can be
			// compared with lower(datafield_ref) below.
			pageFields.add(QueryUtils.restoreFieldName((String)it.next()).toLowerCase());
		}
		//处理历史字段 该字段不存在与表中！
		if(datamaps.get(0).containsKey("recordtype")
				&&"".equals(datamaps.get(0).get("recordtype"))){
			// An empty recordtype value in the first row removes recordtype from the present
			// fields. The field is then included in the extra query.
			pageFields.remove("recordtype");
		}
		//获取与页面字段的差集，获取查询字段
		String sql = "select id,datafield_ref, default_value from TP_SYS_SCHEMETABLE where SCHEMETABLE_ID='"+objList.get(0).getId()+"'"+
				"    minus "+
				" select id,datafield_ref, default_value from TP_SYS_SCHEMETABLE where SCHEMETABLE_ID='"+objList.get(0).getId()+"'"+
				"    and lower(datafield_ref) in" + QueryUtils.convertStringListToIn(pageFields) ;

		// The MINUS returns the object's fields whose datafield_ref is not among the present
		// fields, which are the ones still to be loaded.
		List<Map> list = queryDataTableBySql(sql);
		List<String> ids = new ArrayList<String>();
		for (Map m : list) {
			ids.add(String.valueOf(m.get("id")));
		}
		if (ids.size() == 0) {
			// If every field is already present, no extra query is run and the rows are unchanged.
			return ;
		}
		//生成差集字段构建查询记录SQL
		String idstr = "(";
		for(int i = 0;i<ids.size();i++){
			idstr = idstr + "'"+ids.get(i)+"'";
			if(i!=ids.size()-1){
				idstr = idstr+",";
			}
		}
		idstr = idstr+")";
		List<TpSysSchemetable> otherFiledList = query(TpSysSchemetable.class, "id in " + idstr);

		QueryWidget qw = new QueryWidget();
		// The query widget builds a select for the missing fields. It is limited to the given
		// record ids by appending an id IN filter.
		String qrSql = qw.getQuerySQL(new DBMan(ui), objList.get(0).getSchemetableName(), otherFiledList);
		qrSql = qrSql+" and id in "+idlist;
		//查询填充列表
		List<Map> oldData = queryBySQL(qrSql);
		// Each row is matched to an extra row by id. Its entries are added, and equal keys are
		// overwritten with the extra query's values.
		for(Map am:datamaps){
			String amid = am.get("id")+"";//如果还用(String)进行类型转换可能会产生类型转换异常
			for(Map om:oldData){//比较两个list获取id相同值
				if(amid.equals(om.get("id"))){
					am.putAll(om);
					break;
				}
			}
		}
	}
	
	/**
	 * 查询searchLayout的基础整理信息
	 * 
	 */
	public ServiceResult querySearchLayoutInfo(String prefix ,UserInfo ui) throws Exception {
		ServiceResult sr = new ServiceResult();
		QueryUtilService util = new QueryUtilService();
		// The object is resolved from its prefix. If none is found, a BusiException is thrown and
		// no result is built.
		TpSysObject obj = util.getObjectByPrefix(prefix);
		
		if(obj==null){
			throw new BusiException("对象不存在");
		}
		String objid = obj.getId();
		// Selects the fields of the object's searchField layout in seq order, with labels in the
		// current language or the default label. The type is kept only for IMG, SCORE, U, Y, M and
		// R, and every other type becomes an empty string.
		String sql = new StringBuilder("select t0.schemefield_name,label name_label ,")
				.append("case when t0.schemefield_type='IMG' then 'IMG' ")
				.append("when t0.schemefield_type='SCORE' then 'SCORE' ")
				.append("when t0.schemefield_type='U' then 'U' ")
				.append("when t0.schemefield_type = 'Y' then 'Y' ")
				.append("when t0.schemefield_type = 'M' then 'M' ")
				.append("when t0.schemefield_type = 'R' then 'R' ")
				.append("else '' end schemefield_type ,")
				.append("t0.schemefield_length,t0.edittype from tp_sys_schemetable t0 inner join tp_sys_lookuplayout t1 ")
				.append("	on t1.field_id=t0.id and t1.obj_id='").append(objid).append("' and t1.layout_type='searchField' ")
				.append("left outer join (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label ")
				.append("  	from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 ") 
				.append("  	on t0.relation_id=t1.relation_id and t1.country='").append(LocalUtils.getCurrentLanguage()).append("' and t1.type='").append("field").append("' and t1.isdefault='0'")
				.append("  	where t0.type='").append("field").append("' and t0.isdefault='1') t2 ")
				.append(" 	on t0.id=t2.relation_id ")
				.append(" where t0.schemetable_id='").append(objid).append("' ")
				.append(" and t0.is_deleted='0' ")
				.append(" order by t1.seq ").toString();
		List<Map> fieldList = queryBySQL(sql);
		SecurityService security = new SecurityService();
		// The object's services for the user's profile are returned alongside the field list.
		// Success is set only after both have been added.
		Map services = security.getServices(objid, ui.getProfileId());
		sr.put("objServices", services);
		sr.put("fieldList", fieldList);
		sr.setSuccess(true);
		return sr;
	}
	
}
